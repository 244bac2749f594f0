package net.brinovia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class eclLoginLockout 
{
    /**
     * Both limits are read once when the class loads. The setters change them in memory only until
     * saveSettings writes them back.
     */
    private static int maxNumberOfAttempts = eclSystem.StringToInt(eclSystem.getMaxLoginAttempts());
    private static int lockoutMinutes = eclSystem.StringToInt(eclSystem.getLoginLockoutTimeout());
    private static Map<String, eclLoginAttempt> loginAttempts = new HashMap<>();
    public static final String LOGIN_NOT_ALLOWED_STRING = "Maximum number of login attempts reached.";
    
    public static void debug()
    {
        System.out.println(" ");
        System.out.println("*** eclLoginLockout Debug ***");
        System.out.println("max login attempts = " + maxNumberOfAttempts);
        System.out.println("lockout minutes = " + lockoutMinutes);  
        for(String key : loginAttempts.keySet())
        {
            eclLoginAttempt attempt = loginAttempts.get(key);
            System.out.println("userid = " + attempt.getUserId());
            System.out.println("sessionid = " + attempt.getSessionId());  
            System.out.println("login type = " + attempt.getLoginType()); 
            System.out.println("timestamp = " + attempt.getTimestamp());
        }    
    }
    
    public static boolean allowLogin(String userid, String loginType, String sessionid)
    {
        //only call this before a login attempt, so the current attempt can be recorded
        //if max number is 0 or lockout minutes is 0, then any number of attempts is allowed, so
        //don't bother checking for matches or storing the attempt
        if ((maxNumberOfAttempts != 0) && (lockoutMinutes != 0))
        {
            long now = new java.util.Date().getTime();
            // With lockoutMinutes of 15, this is 900,000 ms before now, so only attempts from the
            // last 15 minutes are counted.
            long lockoutStart = now - (1000*60*lockoutMinutes);
            
            // start at 1, so the current attempt is counted
            int numUserAttempts = 1;
            int numSessionAttempts = 1;
            
            // cycle through all login attempts, count the ones within the lockout period that
            // match this login attempt by login type and user id, and by login type and session id.
            // when a count exceeds the max number of attempts, the login is locked out. While looping,
            // also remove any attempts that are older than the lockout period.
            // only compare sessionid if sessionid length > 0
            Iterator<String> iter = loginAttempts.keySet().iterator();
            while (iter.hasNext()) 
            {
                String key = iter.next();                
                eclLoginAttempt attempt = loginAttempts.get(key);
                String uid = attempt.getUserId();
                String sid = attempt.getSessionId();
                String type = attempt.getLoginType();
                Long timestamp = attempt.getTimestamp();  
                // Expired attempts are removed only here, and only while both limits are non-zero.
                // The other readers of the map can still see entries older than the lockout
                // period.
                if (timestamp < lockoutStart) //older than lockout start time, remove from HashMap
                {
                    iter.remove(); //*can't* remove when using for/in loop
                }
                else
                {
                    if (type.equals(loginType))
                    {
                        // The user id comparison ignores case only when logins are not
                        // case-sensitive. The session id comparison below is always exact.
                        if (uid.equals(userid) || (!eclSystem.isLoginCaseSensitive() && uid.toUpperCase().equals(userid.toUpperCase())))
                        {
                            numUserAttempts++;
                        }
                    }
                    // An empty session id never matches, so numSessionAttempts stays at 1 and only
                    // the per-user count can lock it out.
                    if ((sessionid.length() > 0) && type.equals(loginType))
                    {
                        if (sid.equals(sessionid))
                        {
                            numSessionAttempts++;
                        }
                    }
                }
            }
            
            // With a maximum of 3, two stored matching attempts plus the current one make 3 and
            // the login is allowed. A third stored attempt makes 4 and it is refused. Refused
            // attempts are never stored, so retrying while locked out does not extend the lockout.
            if ((numUserAttempts > maxNumberOfAttempts) || (numSessionAttempts > maxNumberOfAttempts))
            {
                return false; //max attempts reached, don't allow
            }
            else
            {
                //allowing login, store info about it
                eclLoginAttempt currentAttempt = new eclLoginAttempt(userid, sessionid, loginType, now);
                // Two attempts with the same user id and session id in the same millisecond share
                // this key, so the later one replaces the earlier one.
                String attemptKey = userid + sessionid + String.valueOf(now);
                loginAttempts.put(attemptKey, currentAttempt);
                return true;
            }
        }
        else
        {
            return true;
        }
    }
    
    public static void resetAllLockout()
    {
        loginAttempts.clear();
    }
    
    public static void resetUserLockout(String userid, String loginType, String sessionid)
    {
        //cycle through all attempts and remove any that match the login type and user/session pair
        Iterator<String> iter = loginAttempts.keySet().iterator();
        while (iter.hasNext()) 
        {
            String key = iter.next();                
            eclLoginAttempt attempt = loginAttempts.get(key);
            String uid = attempt.getUserId();
            String sid = attempt.getSessionId();
            String type = attempt.getLoginType();
            if (type.equals(loginType))
            {
                if(uid.equals(userid) && sid.equals(sessionid))
                {
                    iter.remove();
                }
            }
        }
        // This also removes every attempt with this session id for all users and login types, so
        // the first loop only clears entries that the session reset would leave.
        resetSessionLockout(sessionid);
    }
    
    public static void resetSessionLockout(String sid)
    {
        // cycle through all attempts and remove any that match the sessionid, regardless of login type
        Iterator<String> iter = loginAttempts.keySet().iterator();
        while (iter.hasNext()) 
        {
            String key = iter.next();   
            eclLoginAttempt attempt = loginAttempts.get(key);
            String sessionid = attempt.getSessionId();
            if (sid.equals(sessionid))
            {
                iter.remove();
            }
        } 
    }
    
    public Vector<eclLoginAttemptGroup> getLoginAttemptGroups()
    {
        // create a vector of login attempt groups based on counts of attempts for unique 
        // login type/user id combinations
        Vector<eclLoginAttemptGroup> loginAttemptGroups = new Vector<>(); 
        for(String key : loginAttempts.keySet())
        {
            eclLoginAttempt attempt = loginAttempts.get(key);
            
            //if a group already exists with the same login type and user id, increment its count
            //otherwise, add a new group to the list
            boolean found = false;
            for (eclLoginAttemptGroup attemptGroup : loginAttemptGroups)
            {
                if (attemptGroup.getLoginType().equals(attempt.getLoginType()))
                {
                    // User ids are grouped with exact matching, whatever the case-sensitivity
                    // setting. Each group keeps the session id of the first attempt seen for it.
                    if (attemptGroup.getUserId().equals(attempt.getUserId()))
                    {
                        attemptGroup.incrementCount();
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
            {
                eclLoginAttemptGroup loginAttemptGroup = new eclLoginAttemptGroup(attempt.getUserId(), attempt.getLoginType(), attempt.getSessionId());
                loginAttemptGroups.add(loginAttemptGroup);
            }
        }
        
        //create a new list of groups that has all groups with counts less than
        //max attempts removed
        Vector<eclLoginAttemptGroup> lockedLoginAttemptGroups = new Vector<>();
        for (eclLoginAttemptGroup group : loginAttemptGroups)
        {
            // A group whose stored count has reached the maximum is listed, which matches
            // allowLogin refusing the next attempt once that many are stored.
            if (group.getCount() >= maxNumberOfAttempts)
            {
                lockedLoginAttemptGroups.add(group);
            }
        }
        return lockedLoginAttemptGroups;
    }
    
    public Vector<eclLoginAttempt> getSessionLoginAttempts(String sessionid)
    {
        Vector<eclLoginAttempt> attempts = new Vector<>();
        if (sessionid.length() == 0){return attempts;}        
        for(String key : loginAttempts.keySet())
        {
            eclLoginAttempt attempt = loginAttempts.get(key);
            // Session ids are compared ignoring case here, unlike the exact match in allowLogin.
            if (sessionid.equalsIgnoreCase(attempt.getSessionId()))
            {
                attempts.add(attempt);
            }
        }
        return attempts;
    }
 
    public Vector<String> getLockedSessionIds()
    {
        Vector<String> lockedSessions = new Vector<>();
        for(String key : loginAttempts.keySet())
        {
            eclLoginAttempt attempt = loginAttempts.get(key);
            if (!lockedSessions.contains(attempt.getSessionId()))
            {
                Vector<eclLoginAttempt> sessionAttempts = getSessionLoginAttempts(attempt.getSessionId());
                if (sessionAttempts.size() >= maxNumberOfAttempts)
                {
                    lockedSessions.add(attempt.getSessionId());
                }
            }
        }
        return lockedSessions;
    }
    
    public static int getMaxNumberOfAttempts()
    {
        return maxNumberOfAttempts;
    }
    
    public static void setMaxNumberOfAttempts(int value)
    {
        maxNumberOfAttempts = value;
    }

    public static int getLockoutMinutes()
    {
        return lockoutMinutes;
    }
    
    public static void setLockoutMinutes(int value)
    {
        lockoutMinutes = value;
    }
    
    public static boolean saveSettings()
    {
        eclSystem.setMaxLoginAttempts(maxNumberOfAttempts);
        eclSystem.setLoginLockoutTimeout(lockoutMinutes);
        // Returns the result of saving the configuration. The two values are set in eclSystem
        // before the save, even if it fails.
        return eclSystem.saveConfig();
    }
}
