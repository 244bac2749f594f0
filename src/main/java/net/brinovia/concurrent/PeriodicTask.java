/*
 * Holds one scheduled script job, its settings and its run history, and executes it when used as a
 * Callable or Runnable. call() passes global, active and already-running checks, builds a query
 * string from scriptId and scriptParams, and hands page, script and query to a ScriptRunner. Then,
 * under a lock shared by all tasks, it logs the outcome, stamps lastExecuted, clears the running
 * flag and persists the whole PeriodicTaskSet. Period, day and minute-of-day live in a
 * PeriodicTaskSchedule that the matching getters and setters forward to. loadFromXML and
 * createDocElement read and write the same element names.
 */
package net.brinovia.concurrent;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.brinovia.Timestamp;
import net.brinovia.TimestampSet;
import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A scheduled task that runs a script from a Java thread
 */
public class PeriodicTask implements Callable<Object>, Runnable 
{  

    public static final String LOG_MESSAGE_VERSION = "1.0";
    /**
     * Every task writes its run log lines to this one file through logToFileFormatted.
     */
    public static final String LOG_FILE_NAME = "periodictasks.txt";
    
    public static final String XML_ELMT_NAME = "PeriodicTask";
    public static final String SCRIPT_ID_PARAM= "scriptid";
    /**
     * isDefaultTask treats any scriptId with this ending as a default task.
     */
    public static final String DEFAULT_ID_SUFFIX = "_default_";


    /**
     * Static, so this one lock serializes the log, timestamp and persist step of every task
     * instance, not just this one.
     */
    private static final Object MUTEX = new Object();

    /* variables that we will persist */
    private String name;
    private String scriptId;
    private PeriodicTaskType type;
    private String pageId;
    private String script;
    /**
     * The copy constructor and copyFrom hand over the source's map object itself through
     * setScriptParams, so both tasks then share one map and edits through either show in the
     * other.
     */
    private Map<String, String> scriptParams = new HashMap<>();
    private boolean active = false;
    private TimestampSet timestamps = new TimestampSet();
    /**
     * Created afresh by init; all period, day and minute-of-day accessors read and write through
     * it.
     */
    private PeriodicTaskSchedule schedule;
    
    /* stuff that we don't need to persist */
    private boolean isRunning = false;
    /**
     * Set only by cancel and not reset by init, so once set, every later call() that reaches the
     * run step ends by throwing.
     */
    private boolean isCancelled = false;


    public PeriodicTask() 
    {
      // Gives a blank task: empty strings, no type, inactive, and a fresh schedule with day 0 and
      // no period or minute.
      init();
    }

    public void cancel()
    {
      // Only records the flag; a run in progress is not stopped, and call() checks the flag after
      // persisting.
      isCancelled = true;
    }


    public PeriodicTask(PeriodicTaskType type, String scriptIdSuffix, String script, 
        String pageId, boolean isActive)
    {
      // Passes the type's default schedule values one by one into the root constructor, so the new
      // task gets its own schedule object rather than the type's.
      this
      (
        createDefaultName(type), type, scriptIdSuffix, script, pageId, isActive,
        type.getDefaultSchedule().getPeriodMs(),   
        type.getDefaultSchedule().getDay(),  
        type.getDefaultSchedule().getMinuteOfDay()
      );
    }

    public PeriodicTask(PeriodicTaskType type, String scriptIdSuffix, String script, 
        String pageId, long periodMs, boolean isActive)
    {
      this(createDefaultName(type), type, scriptIdSuffix, script, pageId, periodMs, isActive);
    }

    public PeriodicTask(PeriodicTaskType type, String scriptIdSuffix, String script, String pageId, 
        boolean isActive, int day, int minuteOfDay)
    {
      this(createDefaultName(type), type, scriptIdSuffix, script, pageId, isActive, day, minuteOfDay);
    }


    public PeriodicTask(String name, PeriodicTaskType type, String scriptIdSuffix, 
        String script, String pageId, long periodMs, boolean isActive) 
    {
      // Period form: day and minute are null, so day falls back to the schedule default of 0 and
      // the period stays set.
      this(name, type, scriptIdSuffix, script, pageId, isActive, Long.valueOf(periodMs), null, null);
    }


    public PeriodicTask(String name, PeriodicTaskType type, String scriptIdSuffix, 
        String script, String pageId, boolean isActive, int day, int minuteOfDay) 
    {
        // Clock form: the period is null and the minute-of-day is set last, which also clears any
        // period.
        this(name, type, scriptIdSuffix, script, pageId, isActive, null, Integer.valueOf(day), Integer.valueOf(minuteOfDay));
    }

    /* root/private constructor */
    private PeriodicTask(String name, PeriodicTaskType type, String scriptIdSuffix, String script, String pageId, 
      boolean isActive, Long periodMs, Integer day, Integer minuteOfDay) 
    {
      // Runs first so the schedule exists before the schedule setters below forward to it.
      init();
      setName(name);
      // The id is built by the type from the suffix; the copy constructor passes null here and
      // overwrites the id afterwards.
      setScriptId(type.createId(scriptIdSuffix));
      setType(type);
      setScript(script);
      setPageId(pageId);
      setActive(isActive);

      // only one settings needs to be set if both are set they will conflict with each other
      setPeriodMs(periodMs);  
      setDay(day);
      // Order matters: each non-null setter clears the other setting and null ones clear nothing,
      // so with both given minuteOfDay wins; e.g. period 60000 then minute 540 leaves only minute
      // 540.
      setMinuteOfDay(minuteOfDay);
    }


    public PeriodicTask(PeriodicTask periodicTask, String scriptId)
    {
      this
      (
          periodicTask.getName(),
          periodicTask.getType(),
          null,
          periodicTask.getScript(),
          periodicTask.getPageId(),
          periodicTask.isActive(),
          periodicTask.getPeriodMs(),
          periodicTask.getDay(),
          periodicTask.getMinuteOfDay()
      );
      setScriptParams(periodicTask.getScriptParams());
      // Replaces the id derived during construction, so the copy keeps every setting but runs
      // under the given scriptId.
      setScriptId(scriptId);
    }

    public void copyFrom(PeriodicTask periodicTask)
    {
      // init clears this task's timestamps, and none are taken from the source, so the result has
      // no lastExecuted entry.
      init();
      setName(periodicTask.getName());
      setType(periodicTask.getType());
      setScript(periodicTask.getScript());
      setPageId(periodicTask.getPageId());
      setActive(periodicTask.isActive());

      // ultimately only one settings needs to be set if both are set they will conflict with each other
      setPeriodMs(periodicTask.getPeriodMs());  
      setDay(periodicTask.getDay());
      setMinuteOfDay(periodicTask.getMinuteOfDay());

      setScriptParams(periodicTask.getScriptParams());
      setScriptId(periodicTask.getScriptId());
    }


    public void init()
    {
      // Clears the current timestamp set and params map in place rather than creating new ones.
      timestamps().clear();
      getScriptParams().clear();

      setSchedule(new PeriodicTaskSchedule());
      setName("");
      setScriptId("");
      setType(null);
      setScript("");
      setPageId("");
      setActive(false);
    }

    public void debug()
    {
        System.out.println("ScriptRunnable data:");
        System.out.println("name = " + getName());
        System.out.println("scriptId = " + getScriptId());
        // Needs a non-null type, since its label is read here.
        System.out.println("type = " + getType().getLabel());
        System.out.println("script = " + getScript());
        System.out.println("pageId = " + getPageId());
        System.out.println("isActive = " + isActive());
        System.out.println("timestamps= " + timestamps);
        
        getSchedule().debug();
    }


    /**
     * The result of call() is dropped, but a cancellation RuntimeException thrown by call() still
     * propagates.
     */
    public void run()
    {
      call();
    }
    
    public Object call() 
    {
      String response = null;
      String error = null;

      // fail fast if periodic tasks are disabled globally
      if (PeriodicTaskSet.isGloballyDisabled())
        return "PeriodicTasks are disabled with the System Property SP.PeriodicTasksDisabled=true";

      // fail fast if this instance is not enabled
      if (!isActive())
      {
        // Inactive runs are still written to the task log, with the error column false.
        logToFileFormatted("Skipping execution" + getLogDetails(false));
        return "Task " + getScriptId() + " is not active; skipping execution";
      } 

      // fail fast if this instance is already running 
      if (PeriodicTaskSet.isScriptAlreadyRunning(this))
        return "A task equivalent to " + getScriptId() + " is already running; skipping execution";

      // Set only after the three early returns, so those paths leave the flag, the lastExecuted
      // time and the run-once entry untouched.
      setIsRunning(true);
      
      // run the script, catch any errors, and add it to the response
      try 
      {
        // Example: scriptId T1 with param msg="a b" gives "scriptid=T1&msg=a+b"; only values are
        // URL-encoded, keys and the id go in as they are, and HashMap order decides param order.
        String queryParams = "scriptid=" + getScriptId();
        Map<String, String> scriptParams = getScriptParams();
        for (String key : scriptParams.keySet())
        {
          queryParams += "&" + key + "=" + URLEncoder.encode(scriptParams.get(key), "UTF-8");
        }

        // Protected factory, so a subclass can supply its own runner.
        ScriptRunner runner = newScriptRunner();

        response = runner.run(getPageId(), getScript(), queryParams);

        // A runner-reported error is rethrown so it takes the same Throwable path below, with the
        // response text as the message.
        if (runner.isError())
          throw new Exception(response);
      }
      catch (InterruptedException x)
      {
        // mark this task as cancelled
        cancel();
      }
      catch (Throwable t) 
      {
        // notify developer of error
        Throwable cause = t.getCause() != null ? t.getCause() : t;
        // The message plus StringUtil's stack trace, with depth argument 10, of the cause when
        // present, else of t itself.
        error = t.getMessage() + ": " 
            + StringUtil.getStackTrace(cause, 10);
        logFailedExecution(error);
      }
      //finally so that our tasks is persisted regardless of success or failure
      finally 
      {
        // Runs after success, failure or interruption alike, so every run that got this far is
        // logged, stamped and persisted.
        synchronized(MUTEX)
        {
          try
          {
            // log the outcome to the task log file
            boolean isError = error != null;
            // The outcome text is followed by the tab-separated fields from getLogDetails.
            logToFileFormatted((isError ? "ERROR: " + error : "Task executed") + getLogDetails(isError));

            // update when this task was last executed; then persist
            setLastExecutedTimeMs();

            setIsRunning(false);

            // Comes after the timestamp update and the flag reset, so the saved state holds the
            // new lastExecuted time.
            PeriodicTaskSet.persist();
          }
          catch (Throwable t)
          {
            // make this a "catch all" for any errors when persisting fails
            eclSystem.alert
            (
              LogCategory.PeriodicTask, 
              LogLevel.Warn, 
              "Failed to complete PeriodicTaskSet for scriptId=" + scriptId, 
              StringUtil.getStackTrace(t, 3), 
              t
            );
          }
        }
      }
    
      // remove this from the list of RunOnce tasks in case it was one, even when cancelled
      try
      {
        // Checked only after persisting, so a cancelled run still records its time before the
        // throw replaces the normal return.
        if (isCancelled)
          throw new RuntimeException("Task " + getScriptId() + " is cancelled");
      }
      finally
      {
        // Runs whether or not the cancellation throw happens.
        PeriodicTaskSet.clearRunOnceTask(getScriptId());
      }
      // Holds the runner's output, including its text when the runner reported an error; null if
      // run threw before returning.
      return response;
    }

    @JsonIgnore
    public void setIsRunning(boolean isRunning)
    {
      this.isRunning = isRunning;
    }

    @JsonIgnore
    public boolean isRunning()
    {
      return isRunning;
    }

    protected ScriptRunner newScriptRunner()
    {
      return new ScriptRunner();
    }
    
    protected void logToFileFormatted(String message)
    {
      eclSystem.logToFileFormatted(LOG_FILE_NAME, LOG_MESSAGE_VERSION, message);
    }
    
    private void logFailedExecution(String message)
    {
      String msg = "Failed to execute script=" + scriptId;
      // The alert detail is the summary followed by the error text.
      eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Error, msg, (msg + ": " + message));
    }


    //////////////////////////////////
    // Schedule-Related Methods
    //////////////////////////////////

    private void setSchedule(PeriodicTaskSchedule schedule)
    {
      this.schedule = schedule;
    }

    public PeriodicTaskSchedule getSchedule()
    {
      return schedule;
    }


    //////////////////////////////////
    // Standard Get/Set Methods
    //////////////////////////////////

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getScriptId()
    {
      return scriptId;
    }

    public void setScriptId(String name)
    {
      this.scriptId = name;
    }

    public PeriodicTaskType getType()
    {
      return type;
    }

    public void setType(PeriodicTaskType type)
    {
      this.type = type;
    }

    public String getPageId()
    {
      return pageId;
    }

    public void setPageId(String pageId)
    {
      // A null page id is stored as "".
      this.pageId = pageId != null ? pageId : "";
    }

    public String getScript()
    {
      return script;
    }

    public void setScript(String script)
    {
      // Whatever StringUtil.isEmpty reports as empty is stored as "".
      this.script = !StringUtil.isEmpty(script) ? script : "";
    }


    @JsonIgnore
    public Map<String, String> getScriptParams()
    {
      return scriptParams;
    }

    @JsonIgnore
    public String getScriptParamValue(String key)
    {
      return scriptParams.get(key);
    }
    
    // return a "standard" query params string
    public String getScriptParamsString()
    {
      // Values are not encoded here, unlike in call(); e.g. {a=1, b=2} gives "&a=1&b=2" in HashMap
      // order, then the leading "&" is dropped.
      String paramsString = "";
      for (String key : scriptParams.keySet())
      {
        paramsString += "&" + key + "=" + scriptParams.get(key);
      }

      if (paramsString.length() > 0)
         paramsString = paramsString.substring(1);

      return paramsString;
    }
    
    // set the script params using a "standard" query params string
    public void setScriptParamsString(String queryParamsStr)
    {
      // Clears first, so an empty or null string leaves no params.
      scriptParams.clear();
      
      if (StringUtil.isEmpty(queryParamsStr))
          return;
      
      String[] params = queryParamsStr.split("&");
      for (String paramPair: params)
      {
        // Splits on every "=", so "k=x=y" keeps only "x", while "k" or "k=" gives the value "".
        String[] keyAndValue = paramPair.split("=");
        String value = keyAndValue.length > 1 && !StringUtil.isEmpty(keyAndValue[1]) ? keyAndValue[1] : "";
        setScriptParam(keyAndValue[0], value);
      }
    }

    @JsonIgnore
    public void setScriptParams(Map<String, String> scriptParams)
    {
      this.scriptParams = scriptParams;
    }

    @JsonIgnore
    public void setScriptParam(String key, String value)
    {
      // An empty key or a null value removes the entry instead of storing it; an empty value is
      // still stored.
      if (StringUtil.isEmpty(key) || value == null)
        scriptParams.remove(key);
      else
        scriptParams.put(key, value);
    }

    public boolean isActive()
    {
      return active;
    }

    @Deprecated
    @JsonIgnore
    public void setIsActive(boolean active)
    {
      setActive(active);
    }

    public void setActive(boolean active)
    {
      this.active = active;
    }

    public Long getPeriodMs()
    {
      return getSchedule().getPeriodMs();
    }

    public void setPeriodMs(Long periodMs)
    {
      getSchedule().setPeriodMs(periodMs);
    }

    public Integer getMinuteOfDay()
    {
      return getSchedule().getMinuteOfDay();
    }

    public void setMinuteOfDay(Integer minuteOfDay)
    {
      getSchedule().setMinuteOfDay(minuteOfDay);
    }

    public Integer getDay()
    {
      return getSchedule().getDay();
    }

    public void setDay(Integer day)
    {
      getSchedule().setDay(day);
    }

    /**
     * A clock schedule is one whose minuteOfDay is set.
     */
    public boolean isClockSchedule()
    {
        return getSchedule().isClockSchedule();
    }

    public TimestampSet getTimestamps()
    {
        return timestamps;
    }

    public void setTimestamps(TimestampSet timestamps)
    {
        this.timestamps = timestamps;
    }

    public TimestampSet timestamps()
    {
      // Returns the same object as getTimestamps.
      return timestamps;
    }

    @JsonIgnore
    public Long getLastExecutedTimeMs()
    {
      // Null when no lastExecuted entry exists, e.g. for a new task or one just reset by init.
      Timestamp lastExccuted = timestamps().getTimestamp("lastExecuted");
      return lastExccuted != null ? lastExccuted.getEpochTimeMs() : null;
    }

    @JsonIgnore
    public void setLastExecutedTimeMs()
    {
      // Writes the lastExecuted entry, replacing any earlier one; call() does this after every run
      // that gets past the early checks.
      timestamps().upsertTimestamp("lastExecuted");
    }

    @JsonIgnore
    public boolean isDefaultTask()
    {
        // Needs a non-null scriptId; e.g. "cleanup_default_" counts as a default task.
        return getScriptId().endsWith(DEFAULT_ID_SUFFIX);
    }

    ///////////////////////////////
    // Utility Methods 
    ///////////////////////////////

    private String getLogDetails(boolean isError)
    {
        // Tab-separated columns in fixed order: name, id, type label, script, period, day, minute,
        // active, last run, error flag; a null period, minute or last run prints as an empty
        // column.
        return "\t" + getName() 
          + "\t" + getScriptId()
          + "\t" + getType().getLabel()
          + "\t" + getScript()
          + "\t" + (getPeriodMs() != null ? getPeriodMs() : "") 
          + "\t" + getDay()
          + "\t" + (getMinuteOfDay() != null ? getMinuteOfDay() : "") 
          + "\t" + isActive()
          + "\t" + (getLastExecutedTimeMs() != null ? getLastExecutedTimeMs() : "")
          + "\t" + isError;
    }

    private static String createDefaultName(PeriodicTaskType type)
    { 
      // A type labelled X gives the name "Default X".
      return 
          "Default " + type.getLabel();
    }

    protected void loadFromXML(Element listNode)
    {
        // Unlike the schedule fields below, these are always overwritten, and init is not called
        // first.
        setName(eclSystem.getTextElement(listNode,"Name"));
        setScriptId(eclSystem.getTextElement(listNode,"ScriptID"));

        String typeLabel = eclSystem.getTextElement(listNode, "Type").trim();
        PeriodicTaskType type = PeriodicTaskType.fromLabel(typeLabel);
        // An unknown label keeps the current type and only raises a warning.
        if (type != null)
        {
          setType(type);
        }
        else
        {
          String msg = "PeriodicTask: scriptId=" + getScriptId() + " has invalid type=" + typeLabel;
          eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Warn, msg, msg);
        }

        setPageId(eclSystem.getTextElement(listNode,"PageID").trim());
        setScript(eclSystem.getTextElement(listNode,"Script").trim());
        setActive(Boolean.parseBoolean(eclSystem.getTextElement(listNode,"IsActive").trim()));

        String dayStr = eclSystem.getTextElement(listNode,"Day");

        // Absent or empty schedule elements keep their current values; since MinuteOfDay is
        // applied last, a record with both PeriodMs and MinuteOfDay loads as a clock schedule.
        if (!StringUtil.isEmpty(dayStr))
          setDay(Integer.parseInt(dayStr.trim()));

        String periodStr = eclSystem.getTextElement(listNode,"PeriodMs");
        if (!StringUtil.isEmpty(periodStr))
          setPeriodMs(Long.parseLong(periodStr.trim()));  
        
        String minuteOfDayStr = eclSystem.getTextElement(listNode,"MinuteOfDay");
        if (!StringUtil.isEmpty(minuteOfDayStr))
          setMinuteOfDay(Integer.parseInt(minuteOfDayStr.trim()));
        
        timestamps.loadFromXML(listNode);


        // ScriptParams
        NodeList paramsNodeList = listNode.getElementsByTagName("ScriptParams");
        // getElementsByTagName searches all descendants and only the first match is used; with
        // none, the existing params stay as they are.
        if (paramsNodeList.getLength() <= 0)
          return;

        // Load the Script Params
        Node scriptParamsNode = paramsNodeList.item(0);
        // Each child is one ScriptParam; whitespace text nodes have no children, so their key
        // stays null and they are skipped.
        NodeList paramElmts = scriptParamsNode.getChildNodes();
        for (int i = 0; i < paramElmts.getLength(); i++)
        {
          String key = null;
          String value = null;

          NodeList paramChildNodes = paramElmts.item(i).getChildNodes();
          for (int j = 0; j < paramChildNodes.getLength(); j++)
          {
            Node childNode = paramChildNodes.item(j);
            String nodeName = childNode.getNodeName();
            String nodeValue = childNode.getTextContent();
            if (StringUtil.nullEquals(nodeName, "Key"))
              key = nodeValue;
            else if (StringUtil.nullEquals(nodeName, "Value"))
              value = nodeValue;
          }
          // A Key with no Value is stored as ""; a repeated key overwrites the earlier one, and an
          // empty key is dropped by setScriptParam.
          if (key != null)
            setScriptParam(key, value != null ? value : "");
        }  
    }

    public Element createDocElement(Document request, Element listNode)
    {
      // Writes the same element names that loadFromXML reads back.
      Element periodicTaskElmt = eclSystem.createElement(request,listNode,"PeriodicTask");
      eclSystem.createTextElement(request,periodicTaskElmt, "Name", getName());
      eclSystem.createTextElement(request,periodicTaskElmt, "ScriptID", getScriptId());
      eclSystem.createTextElement(request,periodicTaskElmt, "Type", getType().getLabel());
      eclSystem.createTextElement(request,periodicTaskElmt, "PageID", getPageId());
      eclSystem.createTextElement(request,periodicTaskElmt, "Script", getScript());
      eclSystem.createTextElement(request,periodicTaskElmt, "IsActive", Boolean.toString(isActive()));

      // Day is always written, then exactly one of MinuteOfDay or PeriodMs, matching the
      // schedule's either/or rule.
      eclSystem.createTextElement(request,periodicTaskElmt, "Day", Integer.toString(getDay()));
      
      if (isClockSchedule())
        eclSystem.createTextElement(request,periodicTaskElmt, "MinuteOfDay", String.valueOf(getMinuteOfDay()));
      else
        eclSystem.createTextElement(request,periodicTaskElmt, "PeriodMs", String.valueOf(getPeriodMs())); 
      

      Element scriptParamsElmt = eclSystem.createElement(request,periodicTaskElmt,"ScriptParams");
      for (String key : getScriptParams().keySet()) 
      {
        Element scriptParamElmt = eclSystem.createElement(request,scriptParamsElmt,"ScriptParam");
        eclSystem.createTextElement(request,scriptParamElmt, "Key", key);
        eclSystem.createTextElement(request,scriptParamElmt, "Value", getScriptParams().get(key));
      }

      timestamps.createDocElement(request,periodicTaskElmt);

      return periodicTaskElmt;
    }

    // NOTE: scriptEquals only checks the "run" parameters and not period, day or minuteOfDay
    public boolean scriptEquals(PeriodicTask other)
    {
        // Ignores name, id, type, page and schedule, so two tasks running the same script with
        // equal params match.
        return 
          this.getScript().equals(other.getScript()) && 
          StringUtil.mapEquals(this.getScriptParams(), other.getScriptParams());
    }

    @Override
    public boolean equals(Object other)
    {
      if ((other instanceof PeriodicTask) == false)
        return false;

      PeriodicTask pt = (PeriodicTask)other;

      // pageId and timestamps are not part of this comparison.
      return 
          StringUtil.nullEquals(this.getName(), pt.getName()) &&
          StringUtil.nullEquals(this.getType(), pt.getType()) && 
          StringUtil.nullEquals(this.getScript(), pt.getScript()) && 
          StringUtil.nullEquals(this.getScriptId(), pt.getScriptId()) && 
          StringUtil.nullEquals(this.getPeriodMs(), pt.getPeriodMs()) && 
          StringUtil.nullEquals(this.getDay(), pt.getDay()) && 
          StringUtil.nullEquals(this.getMinuteOfDay(), pt.getMinuteOfDay()) && 
          StringUtil.nullEquals(this.isActive(), pt.isActive()) &&
          StringUtil.mapEquals(this.getScriptParams(), pt.getScriptParams()); 
    }
}
