/*
 * Holds the process-wide list of user defined order fields in one static bean and moves it to and
 * from a JSON file. init() clears the list and marks it unloaded; listFileLoad() then reads the
 * file at most once until the next init(), and listFileSave() writes the current list. The load
 * state is a three-valued Boolean: null means not yet loaded, true means a successful load and
 * false a failed one. The status object mirrors the outcome with a message. getOrderFields,
 * setField and remove act directly on the current bean without locking.
 */
package net.brinovia.v2.orderfield;

import java.util.Map;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserDefinedFieldList {
    
    private static final Logger log = LogManager.getLogger(UserDefinedFieldList.class);
    
    private static eclStatus status = new eclStatus(false, "User Defined List data has not been loaded");
    
    private static boolean trace = false;
    
    /**
     * Only null triggers a load, so a failed load, recorded as false, is not retried until init()
     * resets the state.
     */
    private static Boolean listLoadState = null;
    
    /**
     * Replaced wholesale when a file is read, so a map obtained earlier from getOrderFields may
     * belong to the old bean.
     */
    private static UserDefinedFieldListBean userDefinedListBean = new UserDefinedFieldListBean();
    
    /**
     * Resetting the state before clearing makes the next listFileLoad read the file again and
     * replace the cleared bean.
     */
    public static void init() {
        setListLoadState(null);
        userDefinedListBean.init();
    }
    
    public static boolean listFileSave() {
        synchronized(UserDefinedFieldList.class)
        {
            try
            {
                userDefinedListBean.writeToJSON();
                
                if(isTrace())
                {
                    System.out.println("");
                    System.out.println("Write UserDefinedList JSON Data to File:");
                    System.out.println(userDefinedListBean.toString());
                }
                
                return true;
            }
            catch(Exception e)
            {
                // On failure, a severe alert names the file location and false is returned; the
                // list in memory is left as it was.
                eclSystem.alert(LogCategory.SysConfig,
                                LogLevel.Severe,
                                true,
                                "UserDefinedList::listFileSave Exception ",
                                "Exception writing JSON to file: " + UserDefinedFieldListBean.getLocation() + ", " + e.getMessage(),
                                e);
                
                return false;
            }
        }
    }
    
    public static void listFileLoad()
    {
        // A cheap unlocked check runs first, then the same check repeats under the lock, so two
        // threads arriving together load the file only once.
        if(!isListLoadRequired())
            return;
        
        synchronized(UserDefinedFieldList.class)
        {
            if(!isListLoadRequired())
                return;
            
            boolean success = true;
            String msg = "ok";
            UserDefinedFieldListBean beanOnDisk = null;
            
            try {
                beanOnDisk = UserDefinedFieldListBean.readFromJSON();
            } catch(Exception exc) {
                eclSystem.alert(LogCategory.SysConfig,
                        LogLevel.Severe,
                        true,
                        "userDefinedListBean::listFileLoad Exception",
                        "JSON file load exception while parsing input file " + UserDefinedFieldListBean.getLocation() + " - " + exc.getMessage(),
                        exc);
                success = false;
                msg = exc.getMessage();
            }
            
            // On a read failure beanOnDisk stays null and the previous list is kept; a read that
            // returns null also keeps it, yet is recorded as a success.
            if(beanOnDisk != null) {
                userDefinedListBean = beanOnDisk;
            }
            
            setListLoadState(success);
            status.setStatus(success, msg);
        }
        
    }
    
    /**
     * Returns the bean's own map rather than a copy, so changes made through it alter the list
     * that listFileSave writes.
     */
    public static Map<Integer, UserDefinedField> getOrderFields() {
        return userDefinedListBean.getOrderFieldListBean();
    }
    
    public static void remove(int id) {
        userDefinedListBean.remove(id);
    }
    
    public static void setField(int id, UserDefinedField field) {
        userDefinedListBean.setUserDefinedField(id, field);
    }
    
    public static String getSaveDir() { return UserDefinedFieldListBean.saveDir; }

    public static eclStatus getStatus() {
        return status;
    }

    public static void setStatus(eclStatus status) {
    }

    public static boolean isTrace() {
        return trace;
    }

    public static void setTrace(boolean trace) {
        UserDefinedFieldList.trace = trace;
    }

    /**
     * if listLoadState = NULL, list has not yet been loaded
     * @return the listLoadState
     */
    public static Boolean getListLoadState() {
        return listLoadState;
    }
    
    /**
     * 
     * @return true = load required, false = load not required
     */
    public static Boolean isListLoadRequired() {
        return (listLoadState == null ? true : false);
    }

    /**
     * @param listLoadState the listLoadState to set
     */
    protected static void setListLoadState(Boolean listLoadState) {
        UserDefinedFieldList.listLoadState = listLoadState;
    }
    
}
