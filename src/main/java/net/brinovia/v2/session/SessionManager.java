/*
 * Holds one process-wide table that maps a pair of ERP login and entity credential keys to an ERP
 * session ID, plus each session ID's creation and last-used times. Static factories build the
 * keys, putting DUMMY_APIKEY in place of an API key that has no value. The public lookups, updates
 * and removals lock on SessionManager.class, so the three maps change together; clearAll is the
 * only mutator that takes no lock. set stores a pair's session ID and, at most about once per
 * staleAgeMs, purges every session unused for longer than staleAgeMs. Lookups by a single key wrap
 * it in a pair whose other side is null.
 */
package net.brinovia.v2.session;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    // variables
    public static final String DUMMY_APIKEY = "default";

    // singleton
    private SessionManager() {
    }
    /**
     * Created eagerly when the class loads, so getInstance always returns this one instance.
     */
    private static SessionManager instance = new SessionManager();
    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Starts at construction time, so the first purge in set cannot run until more than staleAgeMs
     * after that.
     */
    private long lastPurgeTimeMs = System.currentTimeMillis();
    /**
     * 86,400,000 ms is 24 hours; it serves both as the idle age after which a session is dropped
     * and as the minimum gap between purges.
     */
    private long staleAgeMs = 86400000L;
    /**
     * Holds one session ID per credential pair; several pairs can share an ID, which is why
     * replaceSessionID scans every entry.
     */
    private Map<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>, String> creds2SessionID = new HashMap<>();
    private Map<String, Long> sessionID2CreationTime = new HashMap<>();
    /**
     * Refreshed on every successful lookup and read by purgeOldSessionIDs to decide which sessions
     * are stale.
     */
    private Map<String, Long> sessionID2LastUsedTime = new HashMap<>();

    /**
     * Takes effect on the next set call, both for the purge interval check and for the idle-age
     * test inside the purge.
     */
    public void setStaleAgeMs(long staleAgeMs) {
        this.staleAgeMs = staleAgeMs;
    }

    public static ERPLoginCredsKey createLoginCredsKey(String apiKey, String username, String password) {
        return new ERPLoginCredsKey(StringUtil.hasValue(apiKey) ? apiKey : DUMMY_APIKEY, username, password);
    }

    /**
     * Returns the site-user subtype only when eclSystem.isEclipseAPIActive() is true and
     * activeCustomer has a value; otherwise it returns a plain login key and drops activeCustomer.
     */
    public static ERPLoginCredsKey createLoginCredsKey(String apiKey, String username, String password, String activeCustomer) {
        if (eclSystem.isEclipseAPIActive() && StringUtil.hasValue(activeCustomer))
            return new ERPSiteUserCredsKey(StringUtil.hasValue(apiKey) ? apiKey : DUMMY_APIKEY, username, password, activeCustomer);

        return new ERPLoginCredsKey(StringUtil.hasValue(apiKey) ? apiKey : DUMMY_APIKEY, username, password);
    }

    /**
     * For a site user this returns null when eclSystem.isRestAPIActive() is true, and otherwise
     * builds the key with an empty contact ID; other users keep their contactID.
     */
    public static ERPEntityCredsKey createEntityCredsKey(String apiKey, String contactID, String entityID, boolean isSiteUser) {        
        if (isSiteUser) {
            if (eclSystem.isRestAPIActive()) {
                return null;
            }
            return SessionManager.createEntityCredsKey(apiKey, "", entityID);
        }
        return SessionManager.createEntityCredsKey(apiKey, contactID, entityID);
    }
    public static ERPEntityCredsKey createEntityCredsKey(String apiKey, String contactID, String entityID) {
        return new ERPEntityCredsKey(StringUtil.hasValue(apiKey) ? apiKey : DUMMY_APIKEY, contactID, entityID);
    }

    /**
     * Unlike the ERP factories, this passes apiKey through unchanged, so an empty key is not
     * replaced by DUMMY_APIKEY.
     */
    public static JobManagementCredsKey createJobManagerCredsKey(String apiKey, String username, String password) {
        return new JobManagementCredsKey(apiKey, username, password);
    }

    public String getSessionID(ERPLoginCredsKey loginCredsKey, ERPEntityCredsKey entityCredsKey) {
        synchronized (SessionManager.class) {
            return getSessionID(new SessionCredsKeyPair(loginCredsKey, entityCredsKey));
        }
    }

    public String getSessionID(SessionCredsKey credsKey) {
        synchronized (SessionManager.class) {
            return getSessionID(createHalfPair(credsKey));
        }
    }

    /**
     * Callers must already hold the class lock. The last-used time is refreshed only on a hit, so
     * every successful lookup postpones purging of that session.
     */
    private String getSessionID(SessionCredsKeyPair pair) {
        String sessionID = creds2SessionID.get(pair);
        if (StringUtil.hasValue(sessionID)) {
            sessionID2LastUsedTime.put(sessionID, System.currentTimeMillis());
        }
        return sessionID;
    }

    public boolean replaceSessionID(ERPLoginCredsKey loginCredsKey, String newSessionID) {
        synchronized (SessionManager.class) {
            // Looks up by the login key alone (through the single-key overload, which also
            // refreshes that session's last-used time), then rewrites every pair that holds the ID
            // it found.
            return replaceSessionID(getSessionID(loginCredsKey), newSessionID);
        }
    }

    /**
     * Replaces the username and password in every stored login key whose
     * username and password match the original ones.
     *
     * @param origUsername - username to look for
     * @param origPassword - password to look for
     * @param newUsername - username to replace with
     * @param newPassword - password to replace with
     * @return - number of keys updated in this call
     */
    public int updateLoginCredsKeys(String origUsername, String origPassword, String newUsername, String newPassword) {
        // Changes the matching keys in place without removing or re-adding their map entries. If
        // no stored login key has both the original username and password (compared with
        // StringUtil.nullEquals), the result is 0.
        synchronized (SessionManager.class) {
            int numUpdated = 0;
            Iterator<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>> iter = creds2SessionID.keySet().iterator();
            while (iter.hasNext()) {
                SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> credsKeyPair = iter.next();
                ERPLoginCredsKey thisLoginCredsKey = credsKeyPair.getLoginCredsKey();
                String thisUsername = thisLoginCredsKey.getUsername();
                String thisPassword = thisLoginCredsKey.getPassword();
                if (StringUtil.nullEquals(thisUsername, origUsername) && StringUtil.nullEquals(thisPassword, origPassword)) {
                    thisLoginCredsKey.setUsername(newUsername);
                    thisLoginCredsKey.setPassword(newPassword);
                    numUpdated++;
                }
            }

            return numUpdated;
        }
    }

    public boolean replaceSessionID(String oldSessionID, String newSessionID) {
        synchronized (SessionManager.class) {
            boolean replaced = false;

            // An empty old ID returns false right away, and no times are recorded for the new ID.
            if (StringUtil.isEmpty(oldSessionID)) {
                return replaced;
            }

            Iterator<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>> iter = creds2SessionID.keySet().iterator();
            while (iter.hasNext()) {
                SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> credsKeyPair = iter.next();
                String thisSessionID = creds2SessionID.get(credsKeyPair);
                // Every pair that held the old ID is pointed at the new one; for example, two
                // pairs sharing the old ID both change and the result is true.
                if (StringUtil.nullEquals(oldSessionID, thisSessionID)) {
                    creds2SessionID.put(credsKeyPair, newSessionID);
                    replaced = true;
                }
            }

            // The new ID gets fresh creation and last-used times even when no pair held the old ID
            // and the result is false.
            long currentMs = DateUtil.getCurrentMs();
            sessionID2CreationTime.put(newSessionID, currentMs);
            sessionID2LastUsedTime.put(newSessionID, currentMs);
            return replaced;
        }
    }

    public SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> getCredKeysPairFor(SessionCredsKey credsKey) {
        synchronized (SessionManager.class) {
            // A null key, or a type createHalfPair does not handle, gives a null probe, which
            // matches no stored pair.
            SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> halfPair = createHalfPair(credsKey);
            // return the stored key pair instance that matches the half pair
            Iterator<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>> iterator = creds2SessionID.keySet().iterator();
            while (iterator.hasNext()) {
                SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> keyPair = iterator.next();
                if (keyPair.equals(halfPair)) {
                    return keyPair;
                }
            }
            // A pair of two nulls, never null itself, is returned when nothing matches, so callers
            // can call its getters without a null check.
            return new SessionCredsKeyPair<>(null, null);
        }
    }

    public void set(ERPLoginCredsKey loginCredsKey, ERPEntityCredsKey entityCredsKey, String sessionID) {
        synchronized (SessionManager.class) {
            // Fails fast with a RuntimeException; a null entity key is allowed and is stored as
            // the right side of the pair.
            if (loginCredsKey == null || !loginCredsKey.isPopulated()) {
                throw new RuntimeException("A populated ERPLoginCredsKey must be provided");
            }
            long currentMs = System.currentTimeMillis();

            // Example with the default age: a set made 90,000,000 ms after the last purge exceeds
            // 86,400,000, so stale sessions are dropped before the new entry is added.
            if ((currentMs - lastPurgeTimeMs) > staleAgeMs) {
                purgeOldSessionIDs(currentMs);
            }

            // remove any entries with this set of user creds
            clear(loginCredsKey, entityCredsKey);
            // Any earlier entry for the same pair has just been removed, so the pair now maps to
            // exactly this session ID, and the ID's times start at currentMs.
            creds2SessionID.put(new SessionCredsKeyPair<>(loginCredsKey, entityCredsKey), sessionID);
            sessionID2CreationTime.put(sessionID, currentMs);
            sessionID2LastUsedTime.put(sessionID, currentMs);
        }
    }

    public void updateKey(ERPLoginCredsKey origKey, ERPLoginCredsKey newKey) {
        updateCredsKey(origKey, newKey);
    }

    public void updateKey(ERPEntityCredsKey origKey, ERPEntityCredsKey newKey) {
        updateCredsKey(origKey, newKey);
    }

    /**
     * origKey's type decides which side of each pair is compared and replaced; newKey must be the
     * matching subtype, or the cast throws ClassCastException. The pair is changed in place, so
     * the session ID stays with it.
     */
    private void updateCredsKey(SessionCredsKey origKey, SessionCredsKey newKey) {
        synchronized (SessionManager.class) {
            boolean loginCreds = SessionCredsType.LoginCreds == origKey.getSessionCredsType();
            Iterator<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>> iter = creds2SessionID.keySet().iterator();
            while (iter.hasNext()) {
                SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> credsKeyPair = iter.next();
                ERPLoginCredsKey thisLoginCredsKey = credsKeyPair.getLoginCredsKey();
                ERPEntityCredsKey thisEntityCredsKey = credsKeyPair.getEntityCredsKey();
                boolean isEqual = loginCreds ? origKey.equals(thisLoginCredsKey) : origKey.equals(thisEntityCredsKey);
                if (isEqual) {
                    if (loginCreds) {
                        credsKeyPair.setLeft((ERPLoginCredsKey) newKey);
                    } else {
                        credsKeyPair.setRight((ERPEntityCredsKey) newKey);
                    }
                }
            }
        }
    }

    public void clearAll() {
        creds2SessionID.clear();
        sessionID2CreationTime.clear();
        sessionID2LastUsedTime.clear();
    }

    /**
     * Removes only the map entry for the half pair; the session's time entries stay until a purge
     * finds them stale.
     */
    public void clear(SessionCredsKey credsKey) {
        synchronized (SessionManager.class) {
            creds2SessionID.remove(createHalfPair(credsKey));
        }
    }

    public void clear(ERPLoginCredsKey loginCredsKey, ERPEntityCredsKey entityCredsKey) {
        synchronized (SessionManager.class) {
            creds2SessionID.remove(new SessionCredsKeyPair(loginCredsKey, entityCredsKey));
        }
    }

    /**
     * Login and site-user keys go on the left and entity keys on the right; a null key or any
     * other type gives null.
     */
    private SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> createHalfPair(SessionCredsKey credsKey) {
        if (credsKey == null) {
            return null;
        }
        switch (credsKey.getSessionCredsType()) {
            case LoginCreds:
            case SiteUserCreds:
                return new SessionCredsKeyPair<>((ERPLoginCredsKey) credsKey, null);
            case EntityCreds:
                return new SessionCredsKeyPair<>(null, (ERPEntityCredsKey) credsKey);
        }
        return null;
    }

    /**
     * Runs in two passes: first it drops stale IDs from both time maps and collects them, then it
     * drops every pair that points at a collected ID.
     */
    private void purgeOldSessionIDs(long currentMs) {
        synchronized (SessionManager.class) {
            List<String> removedSessionIDs = new ArrayList<>();

            Iterator<Map.Entry<String, Long>> iter = sessionID2LastUsedTime.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> entry = iter.next();
                String sessionID = entry.getKey();
                long lastTimeUsed = entry.getValue();
                // Example with the default age: a session last used 25 hours (90,000,000 ms) ago
                // exceeds 86,400,000 ms and is removed.
                if ((currentMs - lastTimeUsed) > staleAgeMs) {
                    // remove from this map
                    iter.remove();
                    sessionID2CreationTime.remove(sessionID);
                    removedSessionIDs.add(sessionID);
                }
            }

            Iterator<Map.Entry<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>, String>> iter2 = creds2SessionID.entrySet().iterator();
            while (iter2.hasNext()) {
                Map.Entry<SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey>, String> entry = iter2.next();
                String sessionID = entry.getValue();
                if (removedSessionIDs.contains(sessionID)) {
                    iter2.remove();
                }
            }

            // Resets the interval that set checks before the next purge.
            lastPurgeTimeMs = currentMs;
        }
    }

    @Override
    public String toString() {
        try {
            JSONArray sessionArray = new JSONArray();

            for (SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> keyPair : creds2SessionID.keySet()) {
                ERPLoginCredsKey loginCredsKey = keyPair.getLeft();
                ERPEntityCredsKey entityCredsKey = keyPair.getRight();

                JSONObject sessionObj = new JSONObject();
                // Replaces the JSONObject's private field named map with a LinkedHashMap, so the
                // keys keep the order in which they are put when printed; the same step is
                // repeated for each nested object.
                Field sessionChangeMap = sessionObj.getClass().getDeclaredField("map");
                sessionChangeMap.setAccessible(true);
                sessionChangeMap.set(sessionObj, new LinkedHashMap<>());
                sessionChangeMap.setAccessible(false);

                if (loginCredsKey != null) {
                    JSONObject loginCredsObj = new JSONObject();
                    Field loginChangeMap = loginCredsObj.getClass().getDeclaredField("map");
                    loginChangeMap.setAccessible(true);
                    loginChangeMap.set(loginCredsObj, new LinkedHashMap<>());
                    loginChangeMap.setAccessible(false);
                    loginCredsObj.put("CredsType", loginCredsKey.getSessionCredsType());
                    loginCredsObj.put("ApiKey", loginCredsKey.getERPApiKey());
                    loginCredsObj.put("Username", loginCredsKey.getUsername());
                    // The password is added only when eclSystem.getServerName() contains
                    // "localhost", ignoring case.
                    if (StringUtil.containsIgnoreCase(eclSystem.getServerName(), "localhost")) { // only on localhost
                        loginCredsObj.put("Password", loginCredsKey.getPassword());
                    }
                    if (loginCredsKey.getSessionCredsType() == SessionCredsType.SiteUserCreds) {
                        loginCredsObj.put("ActiveCustomer", loginCredsKey.getActiveCustomer());
                    }
                    sessionObj.put("ERPLoginCreds", loginCredsObj);
                }

                if (entityCredsKey != null) {
                    JSONObject entityCredsObj = new JSONObject();
                    Field entityChangeMap = entityCredsObj.getClass().getDeclaredField("map");
                    entityChangeMap.setAccessible(true);
                    entityChangeMap.set(entityCredsObj, new LinkedHashMap<>());
                    entityChangeMap.setAccessible(false);
                    entityCredsObj.put("ContactID", entityCredsKey.getContactID());
                    entityCredsObj.put("EntityID", entityCredsKey.getEntityID());
                    sessionObj.put("ERPEntityCreds", entityCredsObj);
                }

                String sessionID = creds2SessionID.get(keyPair);
                sessionObj.put("SessionID", sessionID);

                Long creationTime = sessionID2CreationTime.get(sessionID);
                // Times are printed with DateUtil.getLogDateTimeShort, or as "N/A" when the
                // session ID has no recorded time.
                sessionObj.put("CreationTime", (creationTime != null) ? DateUtil.getLogDateTimeShort(creationTime) : "N/A");

                Long lastUsedTime = sessionID2LastUsedTime.get(sessionID);
                sessionObj.put("LastUsedTime", (lastUsedTime != null) ? DateUtil.getLogDateTimeShort(lastUsedTime) : "N/A");

                Long sessionAge = DateUtil.getCurrentMs() - creationTime;
                // Milliseconds are turned into whole seconds by integer division; for example, a
                // session created 90,500 ms ago shows 90.
                sessionObj.put("SessionAge", sessionAge / 1000);

                sessionArray.put(sessionObj);
            }

            JSONObject registeredIds = new JSONObject();
            registeredIds.put("Session stale age", staleAgeMs / 1000);
            registeredIds.put("Registered sessionIDs", sessionArray);

            return registeredIds.toString();
        } catch (JSONException | IllegalAccessException | NoSuchFieldException ex) {
            // Any JSON or reflection failure makes the whole summary an empty string rather than a
            // partial result.
            return "";
        }
    }
}
