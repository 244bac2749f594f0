/*
 * Tracks a long-running task that other code polls and may cancel. It records type, description, a
 * free-text and enum status, a percentage progress string, and start, last-check and end times.
 * The task's own loop reports progress through setProgress and polls isCancelRequested, which also
 * stamps the last-check time. createDocElement and loadDocElement write and read the same XML
 * element names, so a tracker can be stored and rebuilt. printHTML shows a summary that differs
 * for finished and running tasks.
 */
package net.brinovia;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TaskTracker
{
	/**
	 * Each task kind carries a readable label. Lookups by text use the constant name, not the
	 * label.
	 */
	public static enum TaskType {
		DataFeed("Data Feed generation"),
		Download("Download"),
		SiteMapPages("Site Map generation"),
		SiteMapProducts("Product Site Map generation"),
		ProductGroupLoad("Product Groups load"),
		ProductGroupReport("Product Groups report"),
		BackordersByProduct("Backorder By Product"),
		DrilldownReport("Drill Down Report"),
		DrilldownActive("Drill Down Activation"),
		LsiSync("LSI Synchronization"),
		PayOnlineLoad("Pay Online Load"),
		Testing("Testing"),
     	PriceFile("Price File Generation"),
		PriceSheet("Price Sheet Generation"),
     	ProductFileBuilder("Product File Builder"),
      	ProductFileWriter("Product File Writer"),
        PeriodicTask("Periodic Task"),
        Undefined("Undefined"),
        CustomerListImport("Customer List Import"),
        UserListImport("User List Import"),
        SalesOrderListImport("Sales Order List Import"),
		ReorderPadLoad("Reorder Pad Load");

          private String label = null;

          TaskType(final String label)
          {
              this.label = label;
	  }

          public String getLabel() {
              return label;
          }

          /**
           * Matching is exact and case-sensitive on the constant name. Null or unmatched text, and
           * any label text, map to Undefined.
           */
          public static TaskType toTaskType(final String s){
              for(final TaskType status: TaskType.values()){
                  if(status.name().equals(s)){
                      return status;
                  }
              }
              return TaskType.Undefined;

          }
      }

    public static enum StatusType {
        Unknown("Unknown"),
        Cancelled("Cancelled"),
        Starting("Starting"),
        InProgress("In Progress"),
        Complete("Complete"),
        Warning("Warning"),
        Error("Error");

          private String label = null;
          private StatusType(final String label){ this.label=label; }
          public String getLabel() { return label;}
          /**
           * Same rule as toTaskType: exact constant-name match, otherwise Unknown.
           */
          public static StatusType toStatusType(final String s){
              for(final StatusType statusType :StatusType.values()){
                  if(statusType.name().equals(s)){
                      return statusType;
                  }
              }
              return StatusType.Unknown;
          }
    };

    /**
     * Set only through setStatusType or loadDocElement; nothing in this class derives it from
     * progress or completion.
     */
    private StatusType statusType = StatusType.Unknown;

	private String	taskTrackerId;
	private TaskType taskType;
	private boolean cancelRequested;
	private boolean complete;
    private boolean flaggedForRemoval;
	private String description;
	private String sessionId;
	private String remoteAddr;
	/**
	 * Free-text status message, separate from statusType.
	 */
	private String status;
	/**
	 * Progress is kept as a string of a whole percentage so it can be written to XML and HTML
	 * directly.
	 */
	private String progress;
	private int progressTotal;
	/**
	 * rangeMin and rangeMax map this task's progress onto a slice of an overall 0 to 100 scale.
	 */
	private int rangeMin;
	private int rangeMax;
	private long startTime;
	/**
	 * Time of the last isCancelRequested call, used to show how recently the running task checked
	 * in.
	 */
	private long checkTime;
	private long endTime;

	public TaskTracker(final String taskTrackerId)
	{
	  init(taskTrackerId, null, TaskType.Undefined, "");
	}

	public TaskTracker(final String taskTrackerId, final HttpServletRequest request, final TaskType type, final String description)
	{
	  init(taskTrackerId, request, type, description);
	}

	private void init(final String taskTrackerId, final HttpServletRequest request, final TaskType taskType, final String description)
	{
		this.taskTrackerId = taskTrackerId;
		// startTime and checkTime are in milliseconds since the epoch. An endTime of 0 means not
		// finished.
		this.startTime = new java.util.Date().getTime();
		this.checkTime = this.startTime;
		this.endTime = 0;
		this.status = "";
		this.progress = "0";
		// The defaults of total 100 and range 0 to 100 make setProgress(int) store the value
		// unchanged through the fast path.
		this.progressTotal = 100;
		this.rangeMin = 0;
		this.rangeMax = 100;
		this.complete = false;
		this.cancelRequested = false;
        this.flaggedForRemoval = false;
		updateTask(request, taskType, description);
	}

	public void updateTask(final HttpServletRequest request, final TaskType type, final String description)
	{
		setTaskType(type);
		setDescription(description);
		// getSession() on the servlet request creates a session if none exists. Without a request,
		// both the session ID and the address are empty strings.
		sessionId = (request != null) ? request.getSession().getId() : "";
		remoteAddr =  (request != null) ? eclSystem.getEndUserIPAddr(request) : "";
	}

	/* ************************** Accessors ************************** */

	public String getTaskTrackerId()
	{
		return this.taskTrackerId;
	}

	public void setTaskType(final TaskType type)
	{
		this.taskType = type;
	}

	public TaskType getTaskType()
	{
		return taskType;
	}

	public long getStartTime()
	{
		return this.startTime;
	}

	public long getElapsedTime()
	{
		long curtime = new java.util.Date().getTime();
		return curtime - startTime;
	}

	public long getEndTime()
	{
		return this.endTime;
	}

	public long getTimeSinceCheck()
	{
		long curtime = new java.util.Date().getTime();
		return curtime - checkTime;
	}

	public void setCancelRequested()
	{
		this.cancelRequested = true;
		// Cancellation is cooperative: the flag only takes effect when the tracked task polls
		// isCancelRequested and stops itself.
		setStatus("Cancellation requested, waiting for tracked process to handle request");
	}

	public boolean isCancelRequested()
	{
		// Polling doubles as a heartbeat. Each call records the time, which getTimeSinceCheck and
		// printHTML report.
		this.checkTime = new java.util.Date().getTime();
		return this.cancelRequested;
	}

    public void setFlaggedForRemoval()
	{
		this.flaggedForRemoval = true;
	}

	public boolean isFlaggedForRemoval()
	{
		return this.flaggedForRemoval;
	}

	public void setComplete()
	{
		// Records the end time and forces progress to 100, whatever the last setProgress value
		// was.
		this.endTime = new java.util.Date().getTime();
		this.complete = true;
		this.progress = "100";
	}

	public boolean isComplete()
	{
		return this.complete;
	}

	public void setDescription(final String desc)
	{
		this.description = desc;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setStatus(final String msg)
	{
		this.status = msg;
	}

	public String getStatus()
	{
		return this.status;
	}

     /**Returns this tracker statusType.*/
      public StatusType getStatusType() {
          return statusType;
      }

      /**Sets the task progress status type.*/
      public void setStatusType(final StatusType statusType){
          this.statusType=statusType;
      }

      /************************ Progress Accessors ************************/

	/**
	 * Set the min and max percentages that this task must represent in the
	 * overall progress of the total work to be done by an aggregate of child
     * tasks. The progress percentage will be based on the ratio of this
     * min-max range which must add up to 100 for the entire process.
     * <p/>
     * The default min/max range values are 0-100
	 */
	public void setProgressRange(final int min, final int max)
	{
		rangeMin = min;
		rangeMax = max;
	}

	/**
     * Set the total number of iterations this process will take
     *
	 * @param total the total number of iterations for this process
	 */
	public void setProgressTotal(final int total)
	{
		progressTotal = total;
	}

	/**
     * Get the total number of iterations to be completed for this process
	 */
	public int getProgressTotal()
	{
		return progressTotal;
	}

	public void setProgress(int current, final int total)
	{
		// A current value above total is clamped to total, so progress never exceeds rangeMax.
		if (current > total)
			current = total;
		// With the default full range and a total of 100, current is already a percentage and is
		// stored as-is.
		if (rangeMin == 0 && rangeMax == 100 && total == 100)
			progress = String.valueOf(current);
		else
		{
			final Double range = new Double(rangeMax - rangeMin);
			final Double fractionOfRange = new Double(current) / new Double(total);
			final Double percentOfTotal = fractionOfRange * range;
			// Example: with range 20 to 60, current 5 and total 10, the fraction is 0.5, times a
			// range of 40 gives 20.0, so progress is "40". intValue truncates, so 0.99 of a range
			// of 10 yields 9, not 10.
			progress = String.valueOf(rangeMin + percentOfTotal.intValue());
		}
	}

	public void setProgress(final int progress)
	{
		// Scales against the total set by setProgressTotal, which defaults to 100.
		this.setProgress(progress, this.progressTotal);
	}

	public String getProgress()
	{
		return this.progress;
	}


    /************************ Document Methods ************************/

    public Element createDocElement(final Document request, final Element listNode)
	{
		final Element cfg = eclSystem.createElement(request, listNode,  "TaskTracker");

		eclSystem.createTextElement(request, cfg, "TaskTrackerId", this.taskTrackerId);
                eclSystem.createTextElement(request, cfg, "TaskType", getTaskType().name());
		eclSystem.createTextElement(request, cfg, "StatusType", getStatusType().name());
		eclSystem.createTextElement(request, cfg, "Description", getDescription());
		// isCancelRequested also stamps checkTime, so writing the element refreshes the check time
		// before CheckTime is written below.
		eclSystem.createTextElement(request, cfg, "CancelRequested", Boolean.toString(isCancelRequested()));
		eclSystem.createTextElement(request, cfg, "Complete", Boolean.toString(isComplete()));
		eclSystem.createTextElement(request, cfg, "SessionId", this.sessionId);
		eclSystem.createTextElement(request, cfg, "RemoteAddress", this.remoteAddr);
		eclSystem.createTextElement(request, cfg, "Status", getStatus());
		eclSystem.createTextElement(request, cfg, "Progress", getProgress());
		eclSystem.createTextElement(request, cfg, "StartTime", Long.toString(getStartTime()));
		eclSystem.createTextElement(request, cfg, "CheckTime", Long.toString(this.checkTime));
		eclSystem.createTextElement(request, cfg, "EndTime", Long.toString(getEndTime()));

		return cfg;
	}

	public void loadDocElement(final Element taskTrackerElmt)
	{
		this.taskTrackerId = get(taskTrackerElmt, "TaskTrackerId");
                this.taskType = TaskType.toTaskType(get(taskTrackerElmt, "TaskType"));
		this.setStatusType(StatusType.toStatusType(get(taskTrackerElmt, "StatusType")));
		// setCancelRequested overwrites the status message. Status is read further down, so the
		// stored message wins.
		if (getBoolean(taskTrackerElmt, "CancelRequested", false))
			setCancelRequested();
		// setComplete sets endTime to now and progress to 100. The stored Progress and EndTime
		// read afterwards replace those values when present.
		if (getBoolean(taskTrackerElmt, "Complete", false))
			setComplete();
		this.setDescription(get(taskTrackerElmt, "Description"));
		this.sessionId = get(taskTrackerElmt, "SessionId");
		this.remoteAddr = get(taskTrackerElmt, "RemoteAddress");
		this.setStatus(get(taskTrackerElmt, "Status"));
		// Progress is read as raw text, and a missing element gives "". Range and total are not
		// stored in the element, so they keep their current values.
		this.progress = get(taskTrackerElmt, "Progress");

		// Missing time elements leave the times set by the constructor, rather than zeroing them.
		Long startTime = getLong(taskTrackerElmt, "StartTime");
		if (startTime != null)
			this.startTime = startTime;

		Long checkTime = getLong(taskTrackerElmt, "CheckTime");
		if (checkTime != null)
			this.checkTime = checkTime;

		Long endTime = getLong(taskTrackerElmt, "EndTime");
		if (endTime != null)
			this.endTime = endTime;
	}

	private String get(final Element parent, final String elementName)
	{
		// Missing or empty elements both come back as "", so no field loaded through this helper
		// becomes null.
		String s = eclSystem.getTextElement(parent, elementName, false);

		if(!StringUtil.isEmpty(s))
		{
			return s;
		}
		else
		{
			return "";
		}
	}

	private boolean getBoolean(final Element parent, final String elementName, final boolean defaultVal)
	{
		String s = eclSystem.getTextElement(parent, elementName, false);

		if(!StringUtil.isEmpty(s))
		{
			// Boolean.parseBoolean is true only for "true" in any case; any other non-empty text
			// gives false, not the default.
			return Boolean.parseBoolean(s.trim());
		}
		else
		{
			return defaultVal;
		}
	}

	private Long getLong(final Element parent, final String elementName)
	{
		String s = eclSystem.getTextElement(parent, elementName, false);

		if(!StringUtil.isEmpty(s))
		{
			// Non-numeric text throws NumberFormatException out of loadDocElement; only missing or
			// empty text yields null.
			return Long.parseLong(s.trim());
		}
		else
		{
			return null;
		}
	}

    public String printHTML()
	{
        final long nowTime = new java.util.Date().getTime();
		final StringBuilder msg = new StringBuilder("");
		msg.append("<ul style=\"list-style-type:none\">");
        msg.append("<li>Type             = " + this.taskType + "</li>");
		msg.append("<li>Description      = " + this.description + "</li>");
		msg.append("<li>IP address       = " + this.remoteAddr + "</li>");
		msg.append("<li>Session ID       = " + this.sessionId + "</li>");
		msg.append("<li>Task complete    = " + this.complete + "</li>");

        // A finished task shows its full duration from startTime to endTime. A running task shows
        // the time up to its last check, plus how long ago that check was, so a stalled task shows
        // a large gap.
        if(complete)
        {
            msg.append("<li>Task cancelled   = " + this.cancelRequested + "</li>");
            msg.append("<li>Task duration    = " + ((this.endTime - this.startTime) / 1000) + " seconds</li>");
            msg.append("<li>Start time       = " + eclSystem.getDateTimeShort(this.startTime) + " </li>");
            msg.append("<li>End time         = " + eclSystem.getDateTimeShort(this.endTime) + " </li>");
        }
        else
        {
            msg.append("<li>Cancel requested = " + this.cancelRequested + "</li>");
            msg.append("<li>Status           = " + this.status + "</li>");
            msg.append("<li>Progress range   = " + this.rangeMin + "-" + this.rangeMax + "%</li>");
            msg.append("<li>Progress total   = " + this.progressTotal + "</li>");
            msg.append("<li>Progress percent = " + this.progress + "%</li>");
            msg.append("<li>Task duration    = " + ((this.checkTime - this.startTime) / 1000) + " seconds</li>");
            msg.append("<li>Start time       = " + eclSystem.getDateTimeShort(this.startTime) + " </li>");
            msg.append("<li>Last check time  = " + eclSystem.getDateTimeShort(this.checkTime) + " (" + ((nowTime - this.checkTime) / 1000) + " seconds ago)</li>");
        }

		msg.append("</ul>");
		return msg.toString();
	}

}
