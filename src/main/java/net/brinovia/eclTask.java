package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 *
 * A class for storing TaskTracker objects in a static hash map.
 * It can be quite useful to help organize long running processes.
 * 
 */
public class eclTask implements java.io.Serializable 
{
    /**
     * MUTEX is only handed to StringUtil.createID when createKey generates a key; map reads and
     * writes in this class do not lock on it.
     */
    private static Object MUTEX = new Object();
    /**
     * Static, so one map is shared by every caller in the JVM. Entries stay until setComplete or
     * setCancelled with remove, removeTask, removeFlaggedTask or doCleanup take them out. Line 197
     * is the only put, so keys are always Strings and values TaskTrackers.
     */
    private static java.util.Map taskMap = new java.util.HashMap(); 

    /**
     * Gets the task tracker object for a given task.  If the task is not found,
     * a new task is created automatically.  This feature is a convenience to 
     * prevent having to check if the task already exists. 
     * @param key 
     * @return 
     */
    public static TaskTracker getTask(String key)
    {
        // When the key is unknown or empty, the TaskTracker returned below is never put into
        // taskMap. Later lookups by the same key will not see changes made to it.
        if(isExists(key))
        {
            return (TaskTracker)taskMap.get(key);
        }
        return new TaskTracker(key);
    }
    
    public static java.util.List<String> getAllKeys()
    {
        List<String> keys = new ArrayList<String>();

        // Viewing the raw map as typed holds because addTask is the only writer and always stores
        // String to TaskTracker.
        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            keys.add(entry.getKey());
        }
        
        return keys;
    }
    
    public static java.util.List<String> getAllKeys(TaskTracker.TaskType type)
    {
        List<String> keys = new ArrayList<String>();

        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            if(task.getTaskType().equals(type))
            {
                keys.add(entry.getKey());
            }
        }
        
        return keys;
    }
    
    /**
     * Active means not complete. A task whose cancel was requested stays active until it is marked
     * complete or removed.
     */
    public static java.util.List<String> getActiveKeys()
    {
        List<String> keys = new ArrayList<String>();

        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            if(!task.isComplete())
            {
                keys.add(entry.getKey());
            }
        }
        
        return keys;
    }
    
    public static java.util.List<String> getActiveKeys(TaskTracker.TaskType type)
    {
        List<String> keys = new ArrayList<String>();

        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            if(StringUtil.nullEquals(task.getTaskType(), type) && !task.isComplete())
            {
                keys.add(entry.getKey());
            }
        }
        
        return keys;
    }
    
    /**
     * Like every key query here, this returns a new list. Callers can remove entries from taskMap
     * while walking the result without disturbing an iteration over the map itself.
     */
    public static java.util.List<String> getCompleteKeys()
    {
        List<String> keys = new ArrayList<String>();

        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            if(task.isComplete())
            {
                keys.add(entry.getKey());
            }
        }
        
        return keys;
    }
    
    public static java.util.List<String> getCompleteKeys(TaskTracker.TaskType type)
    {
        List<String> keys = new ArrayList<String>();

        java.util.Map<String,TaskTracker> map = taskMap;
        for(java.util.Map.Entry<String, TaskTracker> entry : map.entrySet())
        {
            TaskTracker task = entry.getValue();
            if(task.getTaskType().equals(type) && task.isComplete())
            {
                keys.add(entry.getKey());
            }
        }
        
        return keys;
    }
    
    /**
     * Creates and registers a new task and returns the 
     * corresponding key.
     * @return 
     */
    public static String createKey()
    {
        // get a unique ID, synchronized on the mutex
        String key = StringUtil.createID(MUTEX);
        
        // create a new task instance with the given key
        eclTask.addTask(key, TaskTracker.TaskType.Undefined, "Initializing");
        
        // By the time the key is returned it is already registered, so isExists(key) is true and
        // setters on it succeed.
        return key;
    }
    
    /**
     * Checks if a given task is registered.
     * @param key
     * @return 
     */
    public static boolean isExists(String key)
    {
        // Keys that StringUtil.isEmpty treats as empty always report false without reaching the
        // map.
        return StringUtil.isEmpty(key) ? false : taskMap.containsKey(key);
    }

    /**
     * Checks if a given task is complete.
     * @param key
     * @return 
     */
    public static boolean isComplete(String key)
    {
        // return false if key not found
        return isExists(key) ? getTask(key).isComplete() : false;
    }
    
    /**
     * Adds a new task to the list of tasks, or updates the existing task with
     * the given key. It is assumed that the client will call the cleanup
     * methods.
     * @param key
     * @param request
     * @param type
     * @param description
     * @return 
     */
    public static boolean addTask(String key, HttpServletRequest request, TaskTracker.TaskType type, String description)
    {
        // An existing tracker is updated in place rather than replaced, so references callers
        // already hold stay the ones in the map.
        if(isExists(key))
        {
            // lookup task and update attributes
            getTask(key).updateTask(request, type, description);
        }
        else
        {
            // create a new task instance with the given values
            TaskTracker task = new TaskTracker(key, request, type, description);
            taskMap.put(key, task);
        }
        
        // Always true; both branches either succeed or throw.
        return true;
    }

    /**
     * Adds a new task to the list of tasks, or updates the existing task with
     * the given key. It is assumed that the client will call the cleanup
     * methods.
     * @param key
     * @param type
     * @param description
     * @return 
     */
    public static TaskTracker addTask(String key, TaskTracker.TaskType type, String description)
    {
        // go ahead add a new task
        eclTask.addTask(key, null, type, description);
        
        // return the task object
        return eclTask.getTask(key);
    }
    
    /**
     * Adds a new task to the list of tasks, or updates the existing task with
     * the given key. It is assumed that the client will call the cleanup
     * methods.
     * @param key
     * @return 
     */
    public static TaskTracker addTask(String key)
    {
        // go ahead add a new task
        eclTask.addTask(key, null, null, null);
        
        // return the task object
        return eclTask.getTask(key);
    }
    
    /**
     * Sets the completion flag for a given task.
     * 
     * @param key
     * @param remove Option flag to remove the task from the task hash map.
     * @return 
     */
    public static boolean setComplete(String key, boolean remove)
    {
        // check if key exists
        if ( !isExists(key) )
        {
            // Nothing is flagged for unknown keys, and false tells the caller so.
            return false;
        }

        // Removal skips setComplete. A caller still holding the tracker sees it as incomplete.
        if(remove)
        {
            // remove the completed task from memory immediately
            taskMap.remove(key);
        }
        else
        {
            // mark the task as complete
            TaskTracker task = getTask(key);
            task.setComplete();
        }
        
        return true;
    }
    
    /**
     * Sets the cancelled flag for a given task.  Marks a task as complete and sets
     * the status type to cancelled. 
     * 
     * @param key
     * @param remove Option flag to remove the task from the task hash map.
     * @return 
     */
    public static boolean setCancelled(String key, boolean remove)
    {
        // check if key exists
        if ( !isExists(key) )
        {
            return false;
        }

        TaskTracker task = getTask(key);
        // The status type is set before the branch so it is recorded on the tracker even when the
        // entry is removed right after.
        task.setStatusType(TaskTracker.StatusType.Cancelled);

        if(remove)
        {
            // remove the completed task from memory immediately
            taskMap.remove(key);
        }
        else
        {
            // mark the task as complete
            task.setComplete();
        }
        
        return true;
    }
    
    /**
     * Flags a task as requested for cancellation. 
     * 
     * @param key
     * @return 
     */
    public static boolean requestCancel(String key)
    {
        // check if key exists
        if ( !isExists(key) )
        {
            return false;
        }

        // request cancellation
        getTask(key).setCancelRequested();
        // This only raises a flag. The running work notices it through checkCancel or
        // isCancelRequested.
        return true;
    }                
    
    /**
     * Cancel request all tasks of the given type.
     * 
     * @param taskType
     * @return The number of tasks that were flagged for cancellation.
     */
    public static int requestCancel(TaskTracker.TaskType taskType)
    {
        return requestCancel(taskType, null);
    }
    
    /**
     * Cancel request all tasks of the given type.
     * 
     * @param taskType
     * @param currentTaskKey  Exclude the current task from canceling.  Set to null to cancel all including self.
     * @return The number of tasks that were flagged for cancellation.
     */
    public static int requestCancel(TaskTracker.TaskType taskType, String currentTaskKey)
    {
        int count = 0;
        
        // get active tasks of this type
        List<String> active = getActiveKeys(taskType);
        
        for(String key : active)
        {
            // A null currentTaskKey excludes nothing, so the caller's own task is flagged too.
            if( (currentTaskKey != null) && key.equals(currentTaskKey) )
            {
                continue;
            }            
            
            // The key list is a snapshot. A task removed since then makes requestCancel return
            // false and is not counted.
            if(requestCancel(key))
            {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Checks if a task has been requested for cancellation.
     * 
     * @param key
     * @return 
     */
    public static boolean isCancelRequested(String key)
    {
        return isExists(key) ? getTask(key).isCancelRequested() : false;
    }


    /**
     * Checks for a cancel request and may throw an 
     * InterruptedException exception that should be caught by the main 
     * parent thread. 
     * 
     * @param key The identifier that was used to register the task.
     * @throws InterruptedException
     */
    public static void checkCancel(String key) throws InterruptedException
    {
        // Returns normally unless the task is registered, incomplete and has a cancel request; in
        // that case doCancel throws.
        if(isExists(key))
        {
            if(isCancelRequested(key))
            {
                doCancel(key);
            }
        }
    }
    
    /**
     * Interrupts a task.  The task should be registered prior to being called. 
     * The status updated with a message indicating the task has been interrupted.
     * 
     * @param key The identifier that was used to register the task.
     * @param msg A description about the reason for the interruption.
     * @return 
     * @throws InterruptedException
     */
    public static boolean doCancel(String key, String msg) throws InterruptedException
    {
        // exit if task doesn't exist
        if(!isExists(key))
        {
            // This method never returns true: it returns false in one of three cases, or it throws
            // at the end.
            return false;
        }

        // exit if task is already complete
        if(getTask(key).isComplete())
        {
            return false;
        }
        
        // exit if task hasn't been requested to end
        if(!getTask(key).isCancelRequested())
        {
            return false;
        }

        // provide a nice status msg for the interruption
        getTask(key).setStatus(msg);
        // Progress is pushed to the end of a 1 to 100 range with a total of 100, so a reading
        // shows 100 of 100 rather than where the work stopped. The task is not marked complete
        // here.
        getTask(key).setProgressRange(1, 100);
        getTask(key).setProgressTotal(100);
        getTask(key).setProgress(100);

        // write log msg indicating the task has been interrupted
        eclSystem.alert(LogCategory.System, LogLevel.Info, "eclTask.doCancel()", "Task " + key + " of type " + getTask(key).getTaskType() + " interrupted");

        // The thread's interrupt flag is not set. The caller unwinds by catching this exception.
        throw new InterruptedException();        
    }

    /**
     * Interrupts a task.  The task should be registered prior to being called. 
     * The status updated with a message indicating the task has been interrupted.
     * 
     * @param key The identifier that was used to register the task.
     * @throws InterruptedException 
     */
    public static void doCancel(String key) throws InterruptedException
    {
        doCancel(key, "Operation Cancelled");
    }
    
    /**
     * Gets the number of tasks that are currently running.
     * @param taskType
     * @return 
     */
    public static int getActiveCount(TaskTracker.TaskType taskType)
    {
        List<String> keys = getActiveKeys(taskType);
        return keys.size();
    }
    
    /**
     * Gets the number of tasks that have completed their process.
     * @param taskType
     * @return 
     */
    public static int getCompleteCount(TaskTracker.TaskType taskType)
    {
        List<String> keys = getCompleteKeys(taskType);
        return keys.size();
    }
    
    /**
     * Gets the total number of tasks of the given type.
     * @param taskType
     * @return 
     */
    public static int getCount(TaskTracker.TaskType taskType)
    {
        List<String> keys = getAllKeys(taskType);
        return keys.size();
    }
    
    /**
     * Gets the total number of tasks that are currently held in memory.
     * @return 
     */
    public static int getCount()
    {
        // Includes completed tasks that have not been cleaned up yet.
        return taskMap.size();
    }
    
    /**
     * Set the description field for a given task.
     * 
     * @param key
     * @param msg
     * @return 
     */
    public static boolean setDescription(String key, String msg)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            return false;
        }
        
        // update description field
        getTask(key).setDescription(msg);
        
        return true;
    }
    
    /**
     * Gets the description field for a given task.
     * @param key
     * @return 
     */
    public static String getDescription(String key)
    {
        if(!isExists(key))
        {
            // Unknown keys and an empty description both give "", so callers cannot tell them
            // apart.
            return "";
        }
        return getTask(key).getDescription();
    }
    
    /**
     * Set the status field for a given task.
     * 
     * @param key
     * @param msg
     * @return 
     */
    public static boolean setStatus(String key, String msg)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            return false;
        }
        
        // update status field
        getTask(key).setStatus(msg);
        
        return true;
    }
    
    /**
     * Set the status type for a given task.
     * 
     * @param key
     * @param statusType
     * @return 
     */
    public static boolean setStatusType(String key, TaskTracker.StatusType statusType)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            return false;
        }
        
        // update status type field
        getTask(key).setStatusType(statusType);
        
        return true;
    }
    
    /**
     * Gets the status field for a given task.
     * @param key
     * @return 
     */
    public static String getStatus(String key)
    {
        return isExists(key) ? getTask(key).getStatus() : "";
    }
    
    /**
     * Sets the target total of expected actions that will be performed.
     * @param key
     * @param total
     * @return 
     */
    public static boolean setProgressTotal(String key, int total)
    {
        // return false if key doesn't exist
        if( !isExists(key) )
        {
            return false;
        }
        
        // return false for invalid inputs
        if( total < 1 )
        {
            return false;
        }

        // go for it!
        getTask(key).setProgressTotal(total);
        
        return true;
    }
    
    /**
     * Gets the target total of expected actions that will be performed.
     * @param key
     * @return 
     */
    public static int getProgressTotal(String key)
    {
        // return 0 if key doesn't exist
        if( !isExists(key) )
        {
            return 0;
        }
        
        return getTask(key).getProgressTotal();
    }
    
    /**
     * Specify the range of progress to monitor.  For example,
     * if the results are going to be split into several chunks, 
     * the range can be set to 40 to 80, allowing the other 40% 
     * to be covered by other processes.
     * 
     * @param key
     * @param min
     * @param max
     * @return 
     */
    public static boolean setProgressRange(String key, int min, int max)
    {
        // return false if key doesn't exist
        if( !isExists(key) )
        {
            return false;
        }
        
        // return false for invalid inputs
        if( max <= min )
        {
            return false;
        }
        if( max > 100 )
        {
            return false;
        }
        if( min < 0 )
        {
            return false;
        }

        // go for it!
        getTask(key).setProgressRange(min, max);
        
        return true;
    }
    
    /**
     * Sets the progress for a given task from a current count and a total.
     * 
     * @param key
     * @param current
     * @param total
     * @return 
     */
    public static boolean setProgress(String key, int current, int total)
    {
        // return false if key doesn't exist
        if( !isExists(key) )
        {
            return false;
        }
        
        // progress calculated from the given total
        getTask(key).setProgress(current, total);
        
        return true;
    }
    
    /**
     * Sets the progress for a given task based on usage of a pre-set progress total.
     * 
     * @param key
     * @param current
     * @return 
     */
    public static boolean setProgress(String key, int current)
    {
        // return false if key doesn't exist
        if( !isExists(key) )
        {
            return false;
        }
        
        // a method that depends on using a preset progress total
        getTask(key).setProgress(current);
        
        return true;
    }
    
    /**
     * Gets the progress for a given task.
     * 
     * @param key
     * @return 
     */
    public static String getProgress(String key)
    {
        return isExists(key) ? getTask(key).getProgress() : "";
    }
    
    /**
     * Gets the current elapsed time for a given task.
     * 
     * @param key
     * @return 
     */
    public static String getElapsedTime(String key)
    {
        // return empty string if key doesn't exist
        if( !isExists(key) )
        {
            return "";
        }
        
        // Worked example: 3,725,400 ms gives 3725 s, which is 1 h, 125 s left, so 2 m and 5 s,
        // formatted "01h02m05s". 65,000 ms gives "01m05s" and 999 ms gives "00s". Fractions of a
        // second are dropped, and %02d is a minimum width, so 100 or more hours print three
        // digits.
        long millisecs = getTask(key).getElapsedTime();
        long totalSecs = millisecs/1000;
        long hours = totalSecs / 3600;
        long minutes = (totalSecs % 3600) / 60;
        long seconds = totalSecs % 60;
        String timeString;
    
        if (hours > 0) 
        {
            timeString = String.format("%02dh%02dm%02ds", hours, minutes, seconds);
        } 
        else if (minutes > 0) 
        {
            timeString = String.format("%02dm%02ds", minutes, seconds);
        } 
        else 
        {
            timeString = String.format("%02ds", seconds);
        }
    
        return timeString;
    }
    
    /**
     * Creates a value describing the time between wait checks.
     * 
     * @param key
     * @return 
     */
    public static int getCheckInterval(String key)
    {
        // return -1 if key doesn't exist
        if( !isExists(key) )
        {
            // -1 means no further waiting checks: the key is unknown or the task is complete.
            return -1;
        }
        
        // exit for completed tasks
        if(isComplete(key))
        {
            return -1;
        }
        
        long millisecs = getTask(key).getElapsedTime();
        long totalSecs = millisecs/1000;
        
        // The interval grows with elapsed time: under 10 s gives 1, under 30 s gives 2, under 60 s
        // gives 3, under 5 minutes gives 5, and anything longer gives 10. A task running 45 s
        // returns 3.
        if (totalSecs < 10)
        {
            return 1;
        }
        if(totalSecs < 30)
        {
            return 2;
        }
        if(totalSecs < 60)
        {
            return 3;
        }
        if(totalSecs < 60*5)
        {
            return 5;
        }
        
        // otherwise
        return 10;
    }

    /**
     * Run task cleanup on tasks by type, successful and abandoned tasks are managed separately.
     * 
     * @param taskType  Clear tasks of the following type.
     * @param abandonedTimeAllowed  Clear tasks that have been abandoned for more than this many seconds.  Set at 0 to clean up only complete tasks. 
     * @return The total number of completed and abandoned tasks cleaned up.
     */
    public static int doCleanup(TaskTracker.TaskType taskType, long abandonedTimeAllowed)
    {
        // Completed tasks of the type are always removed, whatever abandonedTimeAllowed is.
        int count = 0;
        
        // get complete tasks of this type
        List<String> complete = getCompleteKeys(taskType);

        // Keys come from a separate list, so removing entries from taskMap inside this loop is
        // allowed.
        for(String key : complete)
        {
            // clear successful tasks right away
            taskMap.remove(key);
            count++;
        }
        
        // Zero limits cleanup to completed tasks; active ones are kept however long they have gone
        // unchecked.
        if(abandonedTimeAllowed == 0)
        {
            return count;
        }
        
        // get active tasks of this type
        List<String> active = getActiveKeys(taskType);
        
        for(String key : active)
        {
            // allow other tasks to stay open until max wait time
            TaskTracker task = getTask(key);
            // abandonedTimeAllowed is in seconds and is scaled by 1000 for this comparison. For
            // example, 300 removes a task unchecked for more than 300,000. Abandoned tasks are
            // dropped without being marked complete.
            if(task.getTimeSinceCheck() > 1000 * abandonedTimeAllowed)
            {
                taskMap.remove(key);
                count++;
            }
        }

        return count;
    }
    
    /**
     * Remove a task from memory.  Only completed tasks can be removed.
     * 
     * @param key
     * @return 
     */
    public static boolean removeTask(String key)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            // Unknown keys and incomplete tasks are both refused, so a running task cannot be
            // dropped through this method.
            return false;
        }
        
        // return false if key not complete
        if(!isComplete(key))
        {
            return false;
        }
        
        // remove the completed task from memory immediately
        taskMap.remove(key);

        return true;
    }

    /**
     * Remove a task from memory if flagged for removal.  
     * Only completed tasks can be removed.
     * 
     * @param key
     * @return 
     */
    public static boolean removeFlaggedTask(String key)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            return false;
        }
        
        // return false if key not complete
        if(!isComplete(key))
        {
            return false;
        }
        
        // return false if not flagged for removal
        if( !getTask(key).isFlaggedForRemoval() )
        {
            // A completed task stays in memory until flagTaskForRemoval has been called for it.
            return false;
        }
        
        // remove the completed task from memory immediately
        taskMap.remove(key);

        return true;
    }
    
    /**
     * Mark a task to be removed from memory.  Only completed tasks can be removed.
     * 
     * @param key
     * @return 
     */
    public static boolean flagTaskForRemoval(String key)
    {
        // return false if key doesn't exist
        if(!isExists(key))
        {
            return false;
        }
        
        // return false if key not complete
        if(!isComplete(key))
        {
            // Only completed tasks can be flagged, so removeFlaggedTask's completion check holds
            // for anything flagged here.
            return false;
        }
        
        // flag task for removal
        getTask(key).setFlaggedForRemoval();
        
        return true;
    }
    
    /**
     * Get all tasks as an html list.
     * 
     * @param taskType
     * @param includeActive
     * @param includeComplete
     * @return 
     */
    public static String getDebugHTML(TaskTracker.TaskType taskType, boolean includeActive, boolean includeComplete)
    {
        // get list of tasks to display
        java.util.List<String> keys;
        // Which list is shown depends on the two flags. With neither set, nothing is rendered, not
        // even the header.
        if(includeActive && includeComplete)
        {
            keys = getAllKeys(taskType);
        }
        else if(includeActive)
        {
            keys = getActiveKeys(taskType);
        }
        else if(includeComplete)
        {
            keys = getCompleteKeys(taskType);
        }
        else
        {
            return "";
        }

        StringBuilder msg = new StringBuilder("");
        msg.append("<b>Type " + taskType + " (" + keys.size() + ")</b>");
        if(includeComplete)
        {
            // The type-wide Clear link appears only when completed tasks are part of the listing.
            msg.append(" <a target=\"_blank\" href=\"../silver/taskCleanup.jsp?type=" + taskType + "\">Clear</a>");
        }
        msg.append("<br>");

        msg.append("<ul style=\"list-style: none;\">");
        
        // An empty list still renders the header with a count of 0 and an empty list element.
        if(keys.size() > 0)
        {
            for( String key : keys )
            {
                // If the task was removed after the keys were listed, getTask returns an
                // unregistered tracker rather than null.
                TaskTracker task = getTask(key);
                if(task.isComplete())
                {
                    msg.append("<li>Key: " + key + " <a target=\"_blank\" href=\"../silver/taskCleanup.jsp?key=" + key + "\">Clear</a>");
                }
                else
                {
                    msg.append("<li>Key: " + key + " <a target=\"_blank\" href=\"../silver/taskRequestCancel.jsp?key=" + key + "\">Cancel</a>");
                }
                msg.append(task.printHTML() + "</li>");
            }
        }
        
        msg.append("</ul>");
        
        return msg.toString();
    }
}
