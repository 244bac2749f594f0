/*
 * Maps string keys to Futures and drops entries in two ways: putFuture first evicts every tracked
 * key whose insertion time is older than expirationAgeMs, and getFuture removes an entry once its
 * future is done or cancelled, while still returning it that last time. A side map records
 * insertion times in milliseconds. Entries added through plain put are not tracked and never age
 * out.
 */
package net.brinovia.concurrent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class SelfExpiringFuturesMap extends HashMap {

    private Map<Long, List<String>> insertionEpochTime2Keys = new HashMap<>();
    private Long expirationAgeMs;

    public SelfExpiringFuturesMap(Long expirationAgeMs) {
        this.expirationAgeMs = expirationAgeMs;
    }

    public Future putFuture(String key, Future value) {
        this.cleanup(key);
        return (Future) super.put(key, value);
    }

    public Future getFuture(Object key) {
        Future f = (Future) super.get(key);
        if (f!=null) {
            if ( f.isCancelled() || f.isDone() ) {
                this.remove(key);
            }
        }
        return f;
    }


    private void cleanup(String key) {
        long now = System.currentTimeMillis();

        Set<Long> insertionTimes = this.insertionEpochTime2Keys.keySet();
        List<Long> insertionTimesList = new ArrayList(insertionTimes);
        Collections.sort(insertionTimesList);

        for (Long insertionTime : insertionTimesList) {
            // Times are sorted ascending, so the first one still young enough ends the scan; with
            // a 1000 ms age at now=5000, keys from 3000 are evicted and the scan stops at 4500.
            if (now - insertionTime > this.expirationAgeMs) {
                for (String oldKey : this.insertionEpochTime2Keys.get(insertionTime)) {
                    this.remove(oldKey);
                }
                this.insertionEpochTime2Keys.remove(insertionTime);
            } else {
                break;
            }
        }

        List<String> keys = this.insertionEpochTime2Keys.get(now);
        if (keys==null) {
            keys = new ArrayList<>();
            this.insertionEpochTime2Keys.put(now, keys);
        }

        keys.add(key);
    }
}
