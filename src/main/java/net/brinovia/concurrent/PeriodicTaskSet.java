package net.brinovia.concurrent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringMutexFactory;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the list of periodic tasks, loads it from disk (JSON, or the legacy XML file)
 * and schedules each task.
 * initializeTasks() must be called at the proper time.
 * Static methods provided for all persistence.
 */
public class PeriodicTaskSet
{
    private static List<PeriodicTask> DEFAULT_TASKS = new ArrayList<>();

    static
    {
        DEFAULT_TASKS.add(new PeriodicTask(PeriodicTaskType.ABANDONED_CARTS,
                "_default_",
                PeriodicTaskType.ABANDONED_CARTS.getDefaultScript(),
                PeriodicTaskType.ABANDONED_CARTS.getDefaultPageId(),
                true));
    }

    public static TimeUnit SCHEDULING_TIME_UNIT = TimeUnit.SECONDS;

    public static final String PERIODIC_TASK_THREAD_POOL_ID = "PeriodicTasks";

    private static final String RUN_ONCE_FLAG  = "-runonce-";

    private static PeriodicTaskSetBean configBean = new PeriodicTaskSetBean();

    private static String legacyConfigFileName = "PERIODIC_TASKS.xml";

    // the primary cache: maps scriptIds to PeriodicTasks.
    private static Map<String, PeriodicTask> id2ScheduledTask = new HashMap<>();
    private static Map<String, PeriodicTask> id2RunOnceTask   = new HashMap<>();

    private static Map<String, Future> id2Future = new HashMap<>();

    private static eclStatus status;

    private static Boolean initializeState = null;

    public static void init()
    {
        ExecutionManager.stop(PERIODIC_TASK_THREAD_POOL_ID);
        id2ScheduledTask.clear();
        id2RunOnceTask.clear();
        status = new eclStatus(false, "PeriodicTaskSet initialized");
        // Null forces the next initializeTasks() call to reload, even without force.
        setInitializeState(null);
    }

    public static eclStatus getStatus()
    {
        return status;
    }

    /**
     * Writes the data structure and objects contained to output using System.out.println()  - for testing
     */
    public static void debug()
    {
        System.out.println("PeriodicTaskSet data:");

        for (PeriodicTask worker : getPeriodicTasks())
            worker.debug();

        status.debug();
    }

    /*
        Initialize:
        loads the task configuration from disk (JSON, or the legacy XML file in the config or admin directory),
        schedules each task,
        adds and schedules any missing default tasks
    */
    public static void initializeTasks(boolean force)
    {
        // Unsynchronized fast path; the check is repeated under the class lock because another
        // thread may have finished initializing while this one waited. A non-null state, true or
        // false, counts as initialized.
        if (!force && !isInitializeRequired())
            return;

        synchronized (PeriodicTaskSet.class)
        {
            if (!force && !isInitializeRequired())
                return;

            // Stops the thread pool and empties both task maps, so a forced re-initialization
            // starts from scratch rather than merging into the old tasks.
            init();

            String legacySource = null;
            String source = getXmlSource();
            if (!eclSystem.fileReadCheck(source))
            {
                // check admin directory
                source = source.replace(eclSystem.getConfigDir(), eclSystem.getAdminDir());
                legacySource = source;
            }

            // Always writes the JSON file as a side effect, so after the first run the XML file is
            // no longer read.
            boolean merged = mergeFromDisk(source);

            if (merged)
            {
                setInitializeState(true);
            }
            else
            {
                eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Warn, false, "PeriodicTaskSet::initializeTasks",
                        "XML config file " + getXmlSource() + " does not exist");
                setInitializeState(false);
            }

            // Every task loaded from disk is scheduled here, including defaults already stored on
            // disk. The loop below schedules only defaults that were newly added, so no task is
            // scheduled twice.
            for (PeriodicTask task : getPeriodicTasks())
                schedule(task);

            // Merge default tasks - schedule them too
            boolean upsertedDefaultTask = false;
            for (PeriodicTask defaultTask : DEFAULT_TASKS)
            {
                // doReplace is false, so a stored default task keeps its on-disk settings. The
                // DEFAULT_TASKS instance itself is put into the map and becomes the live task.
                if (upsertPeriodicTask(defaultTask, false))
                {
                    upsertedDefaultTask = true;
                    schedule(defaultTask);
                }
            }

            if (upsertedDefaultTask)
            {
                persist();
                // Adding a default marks initialization as successful even when nothing could be
                // loaded from disk.
                setInitializeState(true);

                if (legacySource != null)
                {
                    FileUtil.deprecateFile(new File(legacySource));
                }
            }
        }
    }

    public static Collection<PeriodicTask> getPeriodicTasks()
    {
        // A live view of the map, not a copy. Adding or removing tasks while a caller iterates it
        // throws ConcurrentModificationException.
        return id2ScheduledTask.values();
    }

    public static Collection<PeriodicTask> getDefaultPeriodicTasks()
    {
        List<PeriodicTask> defaultTasks = new ArrayList<>();
        for (PeriodicTask task : getPeriodicTasks())
        {
            if (task.isDefaultTask())
                defaultTasks.add(task);
        }
        return defaultTasks;
    }

    public static Collection<PeriodicTask> getPeriodicTasks(PeriodicTaskType type)
    {
        List<PeriodicTask> tasksWithType = new ArrayList<>();
        for (PeriodicTask task : getPeriodicTasks())
        {
            if (task.getType() == type)
                tasksWithType.add(task);
        }
        return tasksWithType;
    }

    public static PeriodicTask getPeriodicTask(String id)
    {
        return id2ScheduledTask.get(id);
    }

    /**
     * Replaces the map contents without cancelling or scheduling anything. With duplicate
     * scriptIds, the last task in the list wins.
     */
    public static void setPeriodicTasks(List<PeriodicTask> periodicTasks)
    {
        id2ScheduledTask.clear();
        for (PeriodicTask periodicTask : periodicTasks)
            id2ScheduledTask.put(periodicTask.getScriptId(), periodicTask);
        debugPeriodicTasks();
    }

    public static void toggleIsActive(String scriptId, boolean newIsActive)
    {
        if (StringUtil.isEmpty(scriptId))
            return;

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            try
            {
                PeriodicTask task = getPeriodicTask(scriptId);
                if (task == null)
                    return;

                // Persists only on an actual change. The existing scheduled future is left as it
                // is.
                if (task.isActive() != newIsActive)
                {
                    task.setActive(newIsActive);
                    persist();
                }
            }
            finally
            {
                StringMutexFactory.clear(scriptId);
            }
        }
    }

    public static void deletePeriodicTask(String scriptId)
    {
        if (StringUtil.isEmpty(scriptId))
            return;

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            try
            {
                // The scheduled future and a running clone are cancelled even when no task with
                // this id is registered. The file is rewritten only if a task was actually
                // removed.
                PeriodicTask task = id2ScheduledTask.remove(scriptId);
                cancelSubsequentExecution(scriptId);
                // Takes the same id mutex again; Java monitors are reentrant, so this does not
                // deadlock.
                clearRunOnceTask(scriptId);

                if (task != null)
                {
                    task.cancel();
                    persist();
                }
            }
            finally
            {
                StringMutexFactory.clear(scriptId);
                debugPeriodicTasks();
            }

        }
    }

    public static void clearRunOnceTask(final String scriptId)
    {
        if (StringUtil.isEmpty(scriptId))
            return;

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            String runOnceId = scriptId;

            // The id can either refer to a run-once task itself (containing -runonce-<ID>), or just a "normal" task.
            if (!isRunOnce(runOnceId))
            {
                // Find the first run-once task derived from this script id
                for (String id : id2RunOnceTask.keySet())
                {
                    if (id.startsWith(scriptId + RUN_ONCE_FLAG))
                    {
                        runOnceId = id;
                        break;
                    }
                }
            }

            // If no clone matched, runOnceId is still the plain id without the flag, and nothing
            // is cancelled.
            if (isRunOnce(runOnceId))
            {
                Future future = id2Future.remove(runOnceId);
                if (future != null)
                {
                    eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::clearRunOnceTask",
                            "Thread " + Thread.currentThread().getId() + ": Removed ScriptID=" + runOnceId + "; Future "
                                    + future.toString());

                    // cancel(true) interrupts the clone if it is already executing.
                    future.cancel(true); // Interrupt it
                }
                else
                {
                    eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::clearRunOnceTask",
                            "Thread " + Thread.currentThread().getId() + ": Failed to remove ScriptID=" + runOnceId);
                }

                PeriodicTask runOnceTask = id2RunOnceTask.remove(runOnceId);
                if (runOnceTask != null)
                {
                    runOnceTask.setIsRunning(false);
                    eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::clearRunOnceTask",
                            "Thread " + Thread.currentThread().getId() + ": Removed RunOnceTask=" + runOnceId);
                }
                else
                {
                    eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::clearRunOnceTask",
                            "Thread " + Thread.currentThread().getId() + ": Failed to remove RunOnceTask=" + runOnceId);
                }
            }
            StringMutexFactory.clear(scriptId);
            debugFutureMap();
        }
    }

    /**
     * Submits the given task to run immediately and only once:
     *
     * 1. Does nothing if periodic tasks are globally disabled or the script is already running.
     * 2. Submits a clone of the task whose scriptId is a composite key of the original scriptId, a flag
     *    and a random ID, so the same task can be run multiple times. clearRunOnceTask() connects an
     *    original script with any clones that might still be running when the original task is removed.
     *
     * @return true if a new task was queued
     */
    public static boolean runTaskOnce(PeriodicTask task)
    {
        if (isGloballyDisabled())
        {
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Info, "PeriodicTaskSet::runTaskOnce",
                    "Thread " + Thread.currentThread().getId() + ": Scheduled task not run, globally disabled - " + task.getScriptId() + " \"" + task.getName() + "\": "
                            + task.getScript() + "?" + task.getScriptParamsString());

            return false;
        }

        String scriptId = task.getScriptId();

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            try
            {
                // Checked while holding the base id mutex, so two concurrent calls for the same
                // task cannot both pass the check. Scripts are compared rather than ids, so a
                // running scheduled task of the same type also blocks the run.
                if (isScriptAlreadyRunning(task))
                    return false;

                // To be able to run the same job multiple times, we need to make the scriptId unique (see clearRunOnceTask)
                String runOnceScriptId = scriptId + RUN_ONCE_FLAG + StringUtil.createID();
                PeriodicTask clone = new PeriodicTask(task, runOnceScriptId);
                clone.setActive(true);
                Future future = ExecutionManager.submit(PERIODIC_TASK_THREAD_POOL_ID, clone);

                synchronized (StringMutexFactory.getMutex(runOnceScriptId))
                {
                    // A clone that has already finished is not registered, so the run-once maps
                    // only hold clones that may still be running. Registration happens under the
                    // clone's own id mutex so it cannot interleave with clearRunOnceTask for that
                    // id.
                    if (!future.isDone())
                    {
                        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::runTaskOnce",
                                "Thread " + Thread.currentThread().getId() + ": Scheduled task " + task.getScriptId() + " \"" + task.getName() + "\": "
                                        + task.getScript() + "?" + task.getScriptParamsString());

                        id2Future.put(runOnceScriptId, future);
                        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::runTaskOnce",
                                "Thread " + Thread.currentThread().getId() + ": Put Future " + future.toString());

                        // We keep track of running tasks so that we can clear them if they happen to
                        // be deleted while they're still running.
                        id2RunOnceTask.put(runOnceScriptId, clone);
                        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::runTaskOnce",
                                "Thread " + Thread.currentThread().getId() + ": Put Run Once task " + runOnceScriptId + "; " + clone.toString());
                    }
                    StringMutexFactory.clear(runOnceScriptId);
                }

                // The timestamp is set on the original task, not the clone, and persisted. It
                // feeds the delay calculation in schedule().
                task.setLastExecutedTimeMs();
                persist();

                return true; // new task queued

            }
            finally
            {
                StringMutexFactory.clear(scriptId);
                debugFutureMap();
            }
        }
    }

    public static boolean isGloballyDisabled()
    {
        // Read on every call, so setting the system property takes effect at runtime.
        return StringUtil.isYes(System.getProperty("SP.PeriodicTasksDisabled"));
    }

    public static boolean isRunOnce(String scriptId)
    {
        // Matches the flag anywhere in the id, not only as a suffix.
        return (!StringUtil.isEmpty(scriptId)) && scriptId.contains(RUN_ONCE_FLAG);
    }

    public static boolean isTaskRunning(String scriptId)
    {
        if (StringUtil.isEmpty(scriptId))
            return false;

        boolean isTaskRunning = false;

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            // Run-once tasks are not registered in the persistent task map,
            // so their status has to be obtained from the run-once map instead.
            PeriodicTask task = getPeriodicTask(scriptId);
            // Run-once clones are looked up only when no scheduled task has this id.
            if (task == null)
            {
                task = id2RunOnceTask.get(scriptId);
            }
            isTaskRunning = (task != null) && task.isRunning();
            StringMutexFactory.clear(scriptId);
        }

        return isTaskRunning;
    }

    /**
     * True if a task with the same script is running (ids ignored), either as a run-once task
     * or as a scheduled task of the same type.
     *
     * @param task the task to check for
     * @return true if a task with the same script is running
     */
    public static boolean isScriptAlreadyRunning(PeriodicTask task)
    {
        for (PeriodicTask runOnceTask : id2RunOnceTask.values())
        {
            if (runOnceTask.isRunning() && task.scriptEquals(runOnceTask))
            {
                return true;
            }
        }

        // Only scheduled tasks of the same type as the given task are compared.
        for (PeriodicTask otherTask : getPeriodicTasks(task.getType()))
        {
            if (otherTask.isRunning() && task.scriptEquals(otherTask))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isScriptAlreadyRunning(String scriptId)
    {
        PeriodicTask task = getPeriodicTask(scriptId);
        if (task == null)
        {
            task = id2RunOnceTask.get(scriptId);
        }

        return ((task != null) && isScriptAlreadyRunning(task));
    }

    /**
     * Strips away the run-once suffix (-runonce-<ID>), if present.
     * @param scriptId the script id
     * @return the base script id
     */
    public static String toBaseScriptId(String scriptId)
    {
        // For example, "abc-runonce-XYZ" becomes "abc". The id is cut at the first occurrence of
        // the flag.
        if (isRunOnce(scriptId))
            scriptId = scriptId.substring(0, scriptId.indexOf(RUN_ONCE_FLAG));
        return scriptId;
    }

    /**
     * "Commits" the changes made to a PeriodicTask:
     * - Any existing scheduled execution for the scriptId is immediately cancelled
     * - The task is added, or the contents of an existing task with the same scriptId are updated, and the
     *   configuration is written to disk immediately.
     * - The task is then scheduled again.
     * All of this happens while holding the lock on the scriptId.
     */
    public static void reschedulePeriodicTask(PeriodicTask task)
    {
        String scriptId = task.getScriptId();

        synchronized (StringMutexFactory.getMutex(scriptId))
        {
            try
            {
                // Cancels the old future before the settings change, so the previous schedule
                // cannot fire with the new settings.
                cancelSubsequentExecution(scriptId);

                upsertPeriodicTask(task, true); // Overwrite any stale version of the task
                persist();

                schedule(task);
            }
            finally
            {
                StringMutexFactory.clear(scriptId);
            }
        }
    }

    private static boolean mergeFromDisk(String xmlSource)
    {
        // JSON takes precedence. XML is read only when the JSON file is missing or fails to parse,
        // and a successfully imported XML file is deprecated.
        boolean merged = mergeFromJSON();
        if (!merged)
        {
            merged = mergeFromXML(xmlSource);
            if (merged)
            {
                FileUtil.deprecateFile(new File(xmlSource));
            }
        }

        persist(); // create JSON

        return merged;
    }

    private static boolean mergeFromJSON()
    {
        try
        {
            PeriodicTaskSetBean beanOnDisk = (PeriodicTaskSetBean) PeriodicTaskSetBean.readFromJSON();
            if (beanOnDisk == null)
            {
                // No JSON file yet; the caller falls back to the legacy XML file.
                return false;
            }

            for (PeriodicTask task : beanOnDisk.getPeriodicTasks())
            {
                // Tasks upserted before an exception stay in the map even though false is
                // returned.
                upsertPeriodicTask(task, true);
            }

        }
        catch (Exception exc)
        {
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "PeriodicTaskSet::mergeFromJSON Exception",
                    "PeriodicTaskSet::mergeFromDisk - PeriodicTaskSet JSON file load exception while parsing input file " + PeriodicTaskSetBean.getLocation()
                            + " - " + exc.getMessage(), exc);

            return false;
        }

        return true;
    }

    private static boolean mergeFromXML(String xmlSource)
    {
        if (!eclSystem.fileReadCheck(xmlSource))
        {
            String alert = "Periodic Tasks file " + legacyConfigFileName + " not found.";
            // A missing XML file still sets the status to true; it is not treated as an error.
            status.setStatus(true, alert);

            // Notice this doesn't have to be fatal
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::mergeFromDisk", alert);

            return false;
        }

        try
        {
            DOMParser parser = new DOMParser();
            // Do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(xmlSource);
            Document doc = parser.getDocument();
            if (eclSystem.isXmlTrace())
                eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);

            // Only the first PeriodicTaskSet element is read, and only its direct PeriodicTask
            // children. Text and comment nodes have other node names, so the Element cast is only
            // reached for elements.
            NodeList scriptList = doc.getElementsByTagName("PeriodicTaskSet");
            int scriptsFound = 0;

            if (scriptList.getLength() > 0)
            {
                Node firstNode = scriptList.item(0);
                Node childNode;
                NodeList childNodes = firstNode.getChildNodes();

                for (int i = 0; i < childNodes.getLength(); i++)
                {
                    childNode = childNodes.item(i);
                    String tag = childNode.getNodeName();

                    if (tag.equals("PeriodicTask"))
                    {
                        PeriodicTask periodicTask = new PeriodicTask();
                        periodicTask.loadFromXML((Element) childNode);

                        upsertPeriodicTask(periodicTask, true);
                        scriptsFound++;
                    }
                }
            }

            // A file with zero tasks counts as a failed load.
            if (scriptsFound > 0)
            {
                status.setStatus(true, "ok");
                return true;
            }
            else
            {
                String alert = " No periodic tasks found when loading XML from " + legacyConfigFileName + " - ";
                status.setStatus(false, alert);

                eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Warn, "PeriodicTaskSet::mergeFromXML", alert);
            }
        }
        catch (Exception e)
        {
            String alert = "Exception loading XML from " + legacyConfigFileName + " - " + e.getMessage();
            status.setStatus(false, alert);

            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "PeriodicTaskSet::mergeFromXML Exception", alert, e);
        }

        return false;
    }

    private static void schedule(PeriodicTask task)
    {
        Future future = null;

        // Clock-scheduled tasks ignore the period and last execution time.
        if (task.isClockSchedule())
        {
            // Clock schedule: runs at the task's day and minute of day
            future = ExecutionManager.scheduleAt(PERIODIC_TASK_THREAD_POOL_ID, task, task.getDay(), task.getMinuteOfDay());
        }
        else
        {
            // Period schedule: the first run is delayed by whatever remains of the period since the last execution

            Long executionPeriodMs = task.getPeriodMs();
            Long lastExecutedMs = task.getLastExecutedTimeMs();

            long executionDelayMs = 0;

            // With no recorded last execution, or when a full period has already passed, the first
            // run starts immediately. Since runTaskOnce stores the last execution time, a manual
            // run also pushes back the next scheduled run after a restart.
            if (lastExecutedMs != null)
            {
                long msSinceLastExecution = System.currentTimeMillis() - lastExecutedMs;
                if (msSinceLastExecution < executionPeriodMs)
                {
                    executionDelayMs = executionPeriodMs - msSinceLastExecution;
                }
            }

            // Delays are passed in whole seconds to match SCHEDULING_TIME_UNIT, and sub-second
            // remainders are dropped. For example, a period of 3 600 000 ms with the last run 1
            // 000 500 ms ago gives 2 599 500 ms, so the delay is 2599 s and the period is 3600.
            // Changing the unit requires changing the divisor.
            future = ExecutionManager.scheduleAtFixedRate(PERIODIC_TASK_THREAD_POOL_ID, task, executionDelayMs/1000, executionPeriodMs/1000, SCHEDULING_TIME_UNIT);
        }

        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::schedule",
                "Thread " + Thread.currentThread().getId() + ": Scheduled task " + task.getScriptId() + " \"" + task.getName() + "\": "
                        + task.getScript() + "?" + task.getScriptParamsString());

        // Any future previously mapped to this scriptId is overwritten
        id2Future.put(task.getScriptId(), future);
        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::schedule",
                "Thread " + Thread.currentThread().getId() + ": Put Future " + future.toString());

        debugFutureMap();
    }

    // Adds the task if its scriptId is not registered yet; otherwise, if doReplace is set and the two tasks
    // are not equal, copies the new settings into the existing task. Returns true if anything changed.
    private static boolean upsertPeriodicTask(PeriodicTask periodicTask, boolean doReplace)
    {
        // See if we have a task with same scriptId already registered, in which case we may need to update its settings
        PeriodicTask preexistingTask = getPeriodicTask(periodicTask.getScriptId());

        if (preexistingTask != null)
        {
            // The existing instance is updated in place, so references held elsewhere and its
            // scheduled future stay attached to it. Equal tasks are not reported as changed.
            if (doReplace && !preexistingTask.equals(periodicTask))
            {
                preexistingTask.copyFrom(periodicTask);

                return true; // task upserted
            }
        }
        else
        {
            id2ScheduledTask.put(periodicTask.getScriptId(), periodicTask);
            debugPeriodicTasks();
            return true; // task added
        }

        return false; // no change
    }

    private static void cancelSubsequentExecution(String scriptId)
    {
        if (StringUtil.isEmpty(scriptId))
            return;

        // The future is removed before it is cancelled, so a second call for the same id finds
        // nothing to cancel.
        Future future = id2Future.remove(scriptId);
        if (future != null)
        {
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::cancelSubsequentExecution",
                "Thread "+ Thread.currentThread().getId() + ": Removed ScriptID="+scriptId+"; Future " + future.toString());
            future.cancel(true);
        }
        else
        {
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::cancelSubsequentExecution",
                "Thread "+ Thread.currentThread().getId() + ": Failed to remove ScriptID="+scriptId);
        }

        debugFutureMap();
    }

    private static String getXmlSubDir()
    {
        return eclSystem.getConfigDir() + eclSystem.getDirSep();
    }

    private static String getXmlSourceDir()
    {
        return eclSystem.getLocalDir() + eclSystem.getDirSep() + getXmlSubDir();
    }

    private static String getXmlSource()
    {
        return getXmlSourceDir() + eclSystem.getDirSep() + legacyConfigFileName;
    }

    /**
     * Writes the current tasks to the JSON configuration file, unless periodic tasks are globally disabled.
     */
    public static void persist()
    {
        // While disabled, changes stay in memory only and are lost on re-initialization.
        if (isGloballyDisabled())
        {
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Info, "PeriodicTaskSet::persist",
                    "Thread "+ Thread.currentThread().getId() + "- globally disabled, configuration not peristed");
            return;
        }

        try
        {
            configBean.setPeriodicTasks(getPeriodicTasks());
            configBean.writeToJSON();
            status.setStatus(true, "ok");
        }
        catch (Exception e)
        {
            // Logged only, not rethrown
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "PeriodicTaskSet::persist",
                    "Exception writing JSON to " + PeriodicTaskSetBean.getLocation() + " - " + e.getMessage(), e);
        }

    }

    /**
     * @return true if the task set has not been initialized yet.
     */
    public static Boolean isInitializeRequired()
    {
        return initializeState == null;
    }

    /**
     * Sets the initialization state; null means initialization is required.
     * @param newState the new state to set.
     */
    protected static void setInitializeState(Boolean newState)
    {
        initializeState = newState;
    }


    /**
     * Logs all currently configured tasks at debug level, for internal testing
     */
    @SuppressWarnings("unchecked")
    protected static void debugPeriodicTasks()
    {
        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::debugPeriodicTasks",
            "Thread "+ Thread.currentThread().getId() + ": Count=" + id2ScheduledTask.size());

        Iterator it = id2ScheduledTask.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<String, PeriodicTask> entry = (Map.Entry<String, PeriodicTask>) it.next();
            PeriodicTask task = entry.getValue();
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::debugPeriodicTasks",
                "Thread "+ Thread.currentThread().getId() + ": ID=" + entry.getKey() + "; " + task.getScript() + "?" + task.getScriptParamsString());
        }
    }

    /**
     * Logs all mapped Futures at debug level, for internal testing
     */
    @SuppressWarnings("unchecked")
    protected static void debugFutureMap()
    {
        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::debugFutureSet",
                "Thread "+ Thread.currentThread().getId() + ": Count=" + id2Future.size());

        Iterator it = id2Future.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<String, Future> entry = (Map.Entry<String, Future>) it.next();
            Future future = entry.getValue();
            eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "PeriodicTaskSet::debugFutureSet",
                "Thread "+ Thread.currentThread().getId() + ": ID=" + entry.getKey() + "; " + future.toString() +
                    (future.isCancelled() ? " Cancelled " : " Not Cancelled ") + (future.isDone() ? " Done " : " Not Done "));
        }
    }


}
