// Stand-in for the Endeca log server client (a host that can't be had): one log entry, as named
// values.
package com.endeca.logging;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogEntry {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putList(String key, List value) {
        values.put(key, value);
    }
}
