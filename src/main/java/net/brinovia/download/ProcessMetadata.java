package net.brinovia.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.TaskTracker;
import net.brinovia.TaskTracker.StatusType;
import net.brinovia.TaskTracker.TaskType;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.eclTask;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Mirrors one TaskTracker into eclTask and stores its state as XML in a name_meta.xml file at each
 * metadata location.
 */
public class ProcessMetadata {

    // Status of the ProcessMetadata object (not a status of the process)
    private eclStatus processMetadataStatus = new eclStatus(false, "ProcessMetadata has not been loaded");
    
    /**
     * Must not be set to null, because fileLoad and fileSave unbox it.
     */
    private Boolean trace = false;
	private String version = "";

    /**
     * Kept when no tracker id is given. updateTask does nothing while the tracker id is empty.
     */
    private TaskTracker taskTracker = new TaskTracker("");
    /**
     * When true, a task that has ended is flagged for removal in eclTask after the final save.
     */
    private boolean removeTaskOnEnd = true;
    
    // The metadata locations that have been defined through addMetadataLocation
    private List<MetadataLocation> metadataLocations = new ArrayList<>();

    /**
     * Has no task tracker, so only the file's contents are loaded. Check getStatus to see whether
     * the load worked.
     */
    public static ProcessMetadata load(String metaFileName, String metadataDir) {
        return load(metaFileName, metadataDir, true);
    }

    /**
     * false only suppresses the warning when no file exists. Parse errors are still alerted.
     */
    public static ProcessMetadata load(String metaFileName, String metadataDir, boolean alertMissingLocations) {
        ProcessMetadata metadata = new ProcessMetadata(metaFileName, metadataDir, ""
                , null, null);
        metadata.fileLoad(alertMissingLocations);
        return metadata;
    }
    
	/**
	 * Has no locations, so fileLoad fails and fileSave writes nothing until addMetadataLocation is
	 * called.
	 */
	public ProcessMetadata() {
	}

    /**
     * ProcessMetadata constructor with one metadata location and a task tracker
     *
     * @param metaFileName
     * @param metadataDir
     * @param processDescription
     * @param taskType
     * @param taskTrackerId
     */
    public ProcessMetadata(String metaFileName, String metadataDir, String processDescription
            , TaskType taskType, String taskTrackerId) {
        // The task is registered in eclTask before the location is added.
        this(processDescription, taskType, taskTrackerId);
        addMetadataLocation(metadataDir, metaFileName);
    }

    /**
	 * ProcessMetadata constructor for a task, no metadata
	 *
	 * @param processDescription
     * @param taskType
     * @param taskTrackerId
	 */
    public ProcessMetadata(String processDescription, TaskType taskType, String taskTrackerId) {
        // With an empty id no task is added to eclTask and the default tracker stays.
        if (!StringUtil.isEmpty(taskTrackerId)) {
            taskTracker = initTask(taskTrackerId, processDescription, taskType);
        }
    }

    public void addMetadataLocation(String metadataDir, String metaFileName) {
        metadataLocations.add(new MetadataLocation(metadataDir, metaFileName));
    }

    private List<MetadataLocation> getMetadataLocations() {
        return metadataLocations;
    }

    public boolean isRemoveTaskOnEnd() {
        return removeTaskOnEnd;
    }

    public void setRemoveTaskOnEnd(boolean removeTaskOnEnd) {
        this.removeTaskOnEnd = removeTaskOnEnd;
    }

    public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

    public TaskTracker getTaskTracker() {
        return taskTracker;
    }

    public eclStatus getStatus() {
        return processMetadataStatus;
    }

    public void setStatus(eclStatus processMetadataStatus) {
        this.processMetadataStatus = processMetadataStatus;
    }

    public Boolean isTrace() {
		return trace;
	}

	public void setTrace(Boolean trace) {
		this.trace = trace;
	}

    /**
     * returns true if TaskTracker cancel has been requested, else false.
     *
     * @return
     */
    public boolean isTaskCancelRequested() {
        return eclTask.isCancelRequested(taskTracker.getTaskTrackerId());
    }

    /**
     * may throw InterruptedException, so it must be handled up the stack
     *
     * @throws InterruptedException
     */
    public void doCancel() throws InterruptedException {
        eclTask.doCancel(taskTracker.getTaskTrackerId());
    }

    /**
     * checks TaskTracker for a cancel request and raises an exception if one is found
     *
     * @throws InterruptedException
     */
    public void checkTaskCancelled() throws InterruptedException {
        if (isTaskCancelRequested()) {
            doCancel();
        }
    }

    /**
     * marks the TaskTracker as having started with a StatusType = Starting
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskStarting(String statusMsg) {
        return updateTask(StatusType.Starting, statusMsg, null, null);
    }
    /**
     * Both bounds are required. If either is null, nothing is sent and false is returned.
     */
    public boolean setTaskProgressRange(Integer rangeMin, Integer rangeMax) {
        if (rangeMin != null && rangeMax != null) {
            setTaskTrackerRange(rangeMin, rangeMax);
            return true;
        }
        return false;
    }

    /**
     * Updates the TaskTracker total with the supplied total.
     *
     * @param total
     * @return
     */
    public boolean setTaskProgressTotal(Integer total) {
        return updateTask(null, null, null, total);
    }

    /**
     * Updates the TaskTracker current and total.
     *
     * @param current
     * @param total
     * @return
     */
    public boolean setTaskProgress(Integer current, Integer total) {
        return updateTask(null, null, current, total);
    }

    /**
     * Updates just the TaskTracker current.
     *
     * @param current
     * @return
     */
    public boolean setTaskProgress(Integer current) {
        return updateTask(null, null, current, null);
    }

    /**
     * Updates the TaskTracker with a status message.
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskStatus(String statusMsg) {
        return updateTask(null, statusMsg, null, null);
    }

    /**
     * Updates the TaskTracker with a StatusType and status message.
     *
     * @param statusType
     * @param statusMsg
     * @return
     */
    public boolean setTaskStatus(StatusType statusType, String statusMsg) {
        return updateTask(statusType, statusMsg, null, null);
    }

    /**
     * Updates the TaskTracker with a StatusType, status message, and current progress.
     *
     * @param statusType
     * @param statusMsg
     * @param current
     * @return
     */
    public boolean setTaskStatus(StatusType statusType, String statusMsg, int current) {
        return updateTask(statusType, statusMsg, current, null);
    }

    /**
     * Updates the TaskTracker with a StatusType, status message, current and total progress.
     *
     * @param statusType
     * @param statusMsg
     * @param current
     * @param total
     * @return
     */
    public boolean setTaskStatus(StatusType statusType, String statusMsg, int current, int total) {
        return updateTask(statusType, statusMsg, current, total);
    }

    /**
     * Sets the TaskTacker status to complete and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskEndComplete(String statusMsg) {
        // forceTaskEnd makes every setTaskEnd variant return false and end the task, even for
        // Warning.
        return updateTask(StatusType.Complete, statusMsg, null, null, true);
    }

    /**
     * Sets the TaskTacker status to cancelled and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskEndCancelled(String statusMsg) {
        return updateTask(StatusType.Cancelled, statusMsg, null, null, true);
    }

    /**
     * Sets the TaskTacker status to Error and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskEndError(String statusMsg) {
        return updateTask(StatusType.Error, statusMsg, null, null, true);
    }

    /**
     * Sets the TaskTacker status to Warning and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusMsg
     * @return
     */
    public boolean setTaskEndWarning(String statusMsg) {
        return updateTask(StatusType.Warning, statusMsg, null, null, true);
    }

    /**
     * Sets the TaskTacker status to the passed in statusType and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusType
     * @param statusMsg
     * @return
     */
    public boolean setTaskEnd(StatusType statusType, String statusMsg) {
        return updateTask(statusType, statusMsg, null, null, true);
    }

    /**
     * Sets the TaskTacker status to the passed in statusType and updates the TaskTracker statis message.  This is typically used to conclude a task.
     *
     * @param statusType
     * @param statusMsg
     * @return
     */
    public boolean endTaskStatus(StatusType statusType, String statusMsg) {
        return updateTask(statusType, statusMsg, null, null, true);
    }

    /**
     * Returns true if TaskTracker cancel has been requested, else false.
     *
     * @return
     */
    public boolean isTaskTrackerCancelRequested() {
        // Alias of isTaskCancelRequested.
        return isTaskCancelRequested();
    }

    /**
     * Updates the TaskTracker with a StatusType, status message, current and total progress.
     *
     * @param statusType
     * @param statusMsg
     * @param current
     * @param total
     * @return
     */
    public boolean updateTaskStatus(StatusType statusType, String statusMsg, int current, int total) {
        // Alias of setTaskStatus.
        return setTaskStatus(statusType, statusMsg, current, total);
    }

    /**
     * Updates the TaskTracker with a StatusType, status message, and current progress.
     *
     * @param statusType
     * @param statusMsg
     * @param current
     * @return
     */
    public boolean updateTaskStatus(StatusType statusType, String statusMsg, int current) {
        return setTaskStatus(statusType, statusMsg, current);
    }

    /**
     * Updates the TaskTracker with the passed in statusType and statusMessage.
     * @param statusType
     * @param statusMsg
     * @param current
     * @param total
     * @return
     */
    private boolean updateTask(StatusType statusType, String statusMsg, Integer current, Integer total) {
        return updateTask(statusType, statusMsg, current, total, false);
    }

    /**
     * Updates the TaskTracker with the passed in statusType and statusMessage.
     * @param statusType
     * @param statusMsg
     * @param current
     * @param total
     * @param forceTaskEnd means you intend to end the task regardless of the statusType.
     * @return true if ok to continue, false if task is complete, error, cancelled, cancel requested or forced to end.
     */
    private boolean updateTask(StatusType statusType, String statusMsg, Integer current, Integer total, boolean forceTaskEnd) {
        // Returns true with no effect while the tracker id is empty. Once the tracker is Complete,
        // every call returns false and neither updates nor saves.
        boolean continueTask = true;

        // Bail if we have no task tracker id to work with
        if (StringUtil.isEmpty(getTaskId())) return continueTask;

        // If we don't have a status type use the one that we are currently at
        if (statusType == null) statusType = getTaskStatus();


        // If task status is already complete get out before we go any further
        if (StatusType.Complete == getTaskStatus()) return false;

        // Determine if we should continue or not, this is only used to pass back to the caller
        if (forceTaskEnd || isTaskCancelRequested() || StatusType.Complete == statusType
                || StatusType.Error == statusType || StatusType.Cancelled == statusType) {
            // Any of these makes the return false. It also switches the step below from updating
            // progress to ending the task.
            continueTask = false;
        }

        // Make sure we don't override the status if we errored so that the error notification gets passed back properly
        if (StatusType.Error != getTaskStatus()) {
            // Once the tracker is in Error, both the status type and the message stay as they are,
            // and statusMsg is dropped.
            setTaskTrackerStatusType(statusType);
            // Example: description "Import", a status labelled "Starting" and statusMsg "3 files"
            // give "Import starting: 3 files".
            String message = getTaskDescription() + " " + statusType.getLabel().toLowerCase();
            if (!StringUtil.isEmpty(statusMsg)) message += ": " + statusMsg;
            setTaskTrackerStatus(message);
        }

        // Update task progress
        if (continueTask) {
            // Progress is sent only while the task continues, so final calls never change current
            // or total.
            if (current != null && total != null) {
                setTaskTrackerProgress(current, total);
            } else if (current != null) {
                setTaskTrackerProgress(current);
            } else if (total != null) {
                setTaskTrackerTotal(total);
            }
        } else {
            // Warning only reaches this point through a forced end or a cancel request, and it is
            // recorded as cancelled. A cancel request with any other non-error status is recorded
            // as complete. Both pass false, so removal is left to the flag below.
            if (StatusType.Error == statusType || StatusType.Warning == statusType || StatusType.Cancelled == statusType) {
                setTaskTrackerCancelled(false);
            } else {
                setTaskTrackerComplete(false);
            }
        }

        // Save file now
        fileSave();

        // Runs after fileSave, so the file already holds the final status. Also flags the task
        // when the tracker reports complete even though continueTask is true.
        if (!continueTask || getTaskTracker().isComplete()) {
            // Remove the task if setup to do so
            if (isRemoveTaskOnEnd()) {
                // Flag the task for removal
                flagTaskTrackerForRemoval();
            }
        }
        return continueTask;
    }
	
	public void fileLoad() {
        fileLoad(true);
    }

	// Note that we are going to use the first valid ProcessMetadata file in the list
	// In other words, if multiple locations are defined, we'll take the first one found.
	public void fileLoad(boolean alertMissingLocations) {
		String msg;
		// With no locations the status records the failure and only a debug message is logged.
		if (getMetadataLocations().isEmpty()) {
			msg = "ProcessMetadata::fileLoad - no metadata locations defined";
			eclSystem.alert(LogCategory.System, LogLevel.Debug, msg, msg);
			processMetadataStatus.setSuccess(false);
			processMetadataStatus.setMessage(msg);
			return;
		}

		try {
			File thisFile;
			File metadataFile = null;
            List<String> missingFiles = new ArrayList<>();
			for (MetadataLocation location : getMetadataLocations()) {
				thisFile = location.getMetadataFile();
				if (thisFile.isFile()) {
					// Note you break here because this is a list of possible locations, the first one we find
					// is the one we will use.
					metadataFile = thisFile;
					break;
				} else {
                    // Used only in the warning below.
                    missingFiles.add(thisFile.getPath());
                }
			}
			
			// If we have no metadata file, get out
			if (metadataFile == null) {
				msg = "ProcessMetadata::fileLoad - metadata locations not found";
                if (alertMissingLocations) {
                    eclSystem.alert(LogCategory.FileIO, LogLevel.Warn, msg, msg + ": " + missingFiles);
                }
				processMetadataStatus.setSuccess(false);
				processMetadataStatus.setMessage(msg);
				return;
			}
			// File load
	        DOMParser parser = new DOMParser();
	        // The parser is given the canonical path of the first existing file.
	        parser.parse(metadataFile.getCanonicalPath());
	        Document doc = parser.getDocument();
	        if (isTrace()) eclSystem.XMLPrintDoc(doc);
	        
	        // Parse and process the data
	        NodeList main = doc.getElementsByTagName("ProcessMetadata");
	        int itemCount = main.getLength();
	        // Only the first ProcessMetadata element is read. Version becomes "" when absent.
	        if ( itemCount<=0 )
	        {
	            processMetadataStatus.setSuccess(false);
	            processMetadataStatus.setMessage("Exception Error: no valid ProcessMetadata tags found in XML input file");
	            return;
	        }
	        Element data = (Element)main.item(0);
	        setVersion(get(data,"Version"));

            NodeList taskTrackerList = data.getElementsByTagName("TaskTracker");
            // Only the first TaskTracker element is loaded. Without one, the current tracker is
            // left unchanged.
            if (taskTrackerList.getLength() > 0) {
                getTaskTracker().loadDocElement((Element)taskTrackerList.item(0));
            }
            processMetadataStatus.setStatus(true,"ok");        
		} catch (Exception e) {
			// Parse and I/O errors are reported through an alert and the status, and are never
			// thrown.
			msg = "ProcessMetadata::fileLoad - ProcessMetadata File load error";
			eclSystem.alert(LogCategory.FileIO, LogLevel.Error, msg, msg +": " + e.getMessage());
			processMetadataStatus.setSuccess(false);
			processMetadataStatus.setMessage(msg);
		}
	}

    /**
     * Writes the same document to every location, and writes nothing when there are no locations.
     * Errors are alerted, never thrown, so updateTask always goes on to its return.
     */
    public void fileSave() {
        String msg;
        try {
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            createDocElement(request, SP_XML);
            if (isTrace()) {
                System.out.println("");
                System.out.println("Write ProcessMetadata XML Data to File:");
                eclSystem.XMLPrintDoc(request);
            }
            boolean ok;
            // A failed write to one location is alerted but does not stop writing the remaining locations.
            for (MetadataLocation location : getMetadataLocations()) {
                ok = eclSystem.XMLWriteDoc(request, location.getMetadataPath());
                if (!ok) {
                    msg = "ProcessMetadata::fileSave - Error writing XML to file";
                    eclSystem.alert(LogCategory.FileIO, LogLevel.Error, msg, msg + ": " + location.getMetadataPath());
                }
            }

        } catch (Exception e) {
            msg = "ProcessMetadata::fileSave - Exception Error: Error writing XML to file(s)";
            eclSystem.alert(LogCategory.FileIO, LogLevel.Error, msg, msg +": " + e.getMessage());
        }
      }

    public void fileDelete() {
        for (MetadataLocation location : getMetadataLocations()) {
            // The result of delete is ignored, so a missing file is skipped without notice.
            location.getMetadataFile().delete();
        }
    }

    private Element createDocElement(Document request, Element listNode) {
        Element metaElmt = eclSystem.createElement(request,listNode,"ProcessMetadata");
        eclSystem.createTextElement(request,metaElmt,"Version",getVersion()); 
        getTaskTracker().createDocElement(request, metaElmt);
        return metaElmt;
    }

    private String get(Element parent, String elementName) {
        // A missing or empty element gives "" instead of null.
        String s = eclSystem.getTextElement(parent, elementName, false);
        return !StringUtil.isEmpty(s) ? s : "";
    }

    public boolean setTaskTrackerStatusType(StatusType statusType) {
        return eclTask.setStatusType(taskTracker.getTaskTrackerId(), statusType);
    }

    public boolean setTaskTrackerStatus(String msg) {
        return eclTask.setStatus(taskTracker.getTaskTrackerId(), msg);
    }

    public boolean removeTaskTracker() {
        return eclTask.removeTask(taskTracker.getTaskTrackerId());
    }

    private TaskTracker initTask(String taskTrackerId, String description, TaskType taskType) {
        // The constructor already checks this. Here an empty id keeps the current tracker
        // unchanged.
        if (StringUtil.isEmpty(taskTrackerId)) return taskTracker;
        // Defaults stand in for a missing type or description, so eclTask always gets both.
        if (taskType == null) taskType = TaskType.Undefined;
        if (StringUtil.isEmpty(description)) description = "N/A";
        return eclTask.addTask(taskTrackerId, taskType, description);
    }

    private String getTaskId() {
        return getTaskTracker().getTaskTrackerId();
    }

    public StatusType getTaskStatus() {
        return getTaskTracker().getStatusType();
    }

    private String getTaskDescription() {
        return getTaskTracker().getDescription();
    }

    private boolean setTaskTrackerTotal(Integer total) {
        return eclTask.setProgressTotal(taskTracker.getTaskTrackerId(), total);
    }

    private boolean setTaskTrackerProgress(Integer current) {
        return eclTask.setProgress(taskTracker.getTaskTrackerId(), current);
    }

    private boolean setTaskTrackerProgress(Integer current, Integer total) {
        return eclTask.setProgress(taskTracker.getTaskTrackerId(), current, total);
    }

    private boolean setTaskTrackerRange(Integer rangeMin, Integer rangeMax) {
        return eclTask.setProgressRange(taskTracker.getTaskTrackerId(), rangeMin, rangeMax);
    }

    private boolean setTaskTrackerComplete(boolean remove) {
        return eclTask.setComplete(taskTracker.getTaskTrackerId(), remove);
    }

    private boolean setTaskTrackerCancelled(boolean remove) {
        return eclTask.setCancelled(taskTracker.getTaskTrackerId(), remove);
    }

    private boolean flagTaskTrackerForRemoval() {
        return eclTask.flagTaskForRemoval(taskTracker.getTaskTrackerId());
    }


    /**
     * Turns a data directory and a data file name into the matching metadata file.
     */
    private class MetadataLocation {
        private String locationDir;
        private String locationFileName;

        private MetadataLocation(String locationDir, String locationFileName) {
            // A non-empty directory that doesn't start with the local dir goes through url2File.
            // Empty directories and ones under the local dir are kept as given.
            if (!StringUtil.isEmpty(locationDir) && !locationDir.startsWith(eclSystem.getLocalDir())) {
                locationDir = eclSystem.url2File(locationDir);
            }
            this.locationDir = locationDir;
            // remove extension
            int dotIndex = locationFileName.lastIndexOf(".");
            if (dotIndex > -1) {
                locationFileName = locationFileName.substring(0, dotIndex);
            }
            this.locationFileName = locationFileName + "_meta.xml";
        }

        /**
         * fileLoad and fileDelete use this File, while fileSave writes to getMetadataPath. Both
         * must name the same file.
         */
        public File getMetadataFile() {
            return new File(locationDir, locationFileName);
        }

        public String getMetadataPath() {
            return locationDir + eclSystem.getDirSep() + locationFileName;
        }
    }
}
