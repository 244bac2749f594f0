package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import net.brinovia.util.StringUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state is static and shared by every instance and thread. Instances hold nothing, so the
 * constructors serve only older calling code.
 */
public class eclBranchList implements Serializable
{
	private static boolean trace = false;
	/**
	 * One status object records the outcome of the most recent load, save or inquiry. It is also
	 * passed to XMLSendRequest, which may update it.
	 */
	private static eclStatus status = new eclStatus(false, "Branch List Inquiry has not been performed");
	private static boolean loadEntityData = false;
	/**
	 * This is three-state: null means not loaded yet or no file found, false means a load was
	 * tried and failed, and true means loaded. Only null lets branchFileLoad try again.
	 */
	private static Boolean configLoadState = null;
	private static String branchFileName = "";
	private static String saveDir = "";
	private static Vector<eclBranch> BranchItems = new Vector<eclBranch>();
	/**
	 * IDs and names share one key space. Keys are trimmed and upper-cased before insertion, and
	 * the comparator also ignores case.
	 */
	private static Map<String, eclBranch> BranchIdOrNameToBranchMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public eclBranchList() {}

	/** Initialize the branch list. */
	public static void initBranchList()
	{
		// Every init, reload or Eclipse fetch resets this flag, so a setLoadEntityData(true) made
		// before such a call does not survive it.
		loadEntityData = false;
		setConfigLoadState(null);
		BranchItems.clear();
		BranchIdOrNameToBranchMap.clear();
		branchFileName = "Branch.xml";
		// This overwrites any earlier setSaveDir value, so a custom directory must be set again
		// after each init.
		saveDir = eclSystem.getConfigDir();
		status.setStatus(false, "Branch List Inquiry has not been performed");
	}

	/** Print debug information regarding the branch list to STDOUT. */
	public static void debug()
	{
		System.out.println("eclBranchList data:");
		System.out.println("load entity data = " + isLoadEntityData());
		System.out.println("load branch file data = " + getConfigLoadState());
		System.out.println("branch file name = " + getBranchFileName());
		System.out.println("save directory = " + getSaveDir());
		for(eclBranch branch : BranchItems)
		{
			branch.debug();
		}
		status.debug();
	}

	/** Whether tracing is enabled when processing the branch list. This outputs the data in the file. */
	public static boolean isTrace() { return trace; }

	/** Enable or disable tracing when processing the branch list. This outputs the data in the file. */
	public static void setTrace(boolean value) { trace = value; }

	/** Returns the branch file load/save/reload status. */
	public static eclStatus getStatus() { return status; }

	/**
	 * Whether the branch list was loaded from a branch file ({@code true})
	 * or not ({@code false}). If {@code null}, the list is not loaded.
	 */
	public static Boolean getConfigLoadState() { return configLoadState; }

	/** Whether config (file/remote) load is required (true) or loaded (false). */
	public static Boolean isConfigLoadRequired() { return (configLoadState == null); }

	/** Sets whether the branch list was loaded from a branch file. */
	private static void setConfigLoadState(Boolean value) { configLoadState = value; }

	/** Get the branch file name, the default is "Branch.xml". */
	public static String getBranchFileName() { return branchFileName; }

	/** Get the directory path where branch data files will be written. */
	public static String getSaveDir() { return saveDir; }

	/** Sets the directory path where branch data files will be written. */
	public static void setSaveDir(String value) { saveDir = value; }

	/** Whether to load branch entity data from Eclipse (true) or not (false). */
	public static boolean isLoadEntityData() { return loadEntityData; }

	/** Set whether to load branch data from Eclipse or not. */
	public static void setLoadEntityData(boolean value) { loadEntityData = value; }

	/** Forcibly reload branch data from the branch file (ie discard current data). */
	public static void reloadBranches()
	{
		// initBranchList sets the load state back to null, so the nested branchFileLoad call
		// cannot short-circuit. Re-entering the monitor from the same thread is allowed.
		synchronized(eclBranchList.class) {
			initBranchList();
			loadBranches();
		}
	}

	/** Load branches only from the file on disk, if not already loaded. */
	public static void branchFileLoad() {
		// The first check lets already-loaded callers return without taking the lock.
		if(!isConfigLoadRequired()) { return; } // config already loaded
		
		synchronized(eclBranchList.class) {
			// This is checked again under the lock because another thread may have finished
			// loading while this one waited.
			if(!isConfigLoadRequired()) { return; } // config already loaded

			// Clearing here means every early return below leaves an empty list and an empty map.
			initBranchList();

			// The path is built from the local dir, save dir and file name. For example, "/app" +
			// "/" + "conf" + "/" + "Branch.xml" gives "/app/conf/Branch.xml".
			String branchFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getBranchFileName();

			try {
				File f = new File(branchFilePath);
				// A missing file is not an error. The list stays empty, the state stays null and
				// the status keeps the "not performed" message, so the next call tries again.
				if(f.isFile()) {
					DOMParser parser = new DOMParser();
					// do not resolve external entities or DTDs
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// With this off, a file that names an external DTD in its DOCTYPE still parses
					// without the DTD being fetched.
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					parser.parse(f.getCanonicalPath());
					Document doc = parser.getDocument();
					if(isTrace()) { eclSystem.XMLPrintDoc(doc); }

					// verify the proper branch configuration nodes exist
					NodeList main = doc.getElementsByTagName("Branch");
					// Setting false rather than null stops later branchFileLoad calls from
					// retrying. Only reloadBranches reads the file again.
					if(main.getLength() <= 0) {
						setConfigLoadState(false);
						eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, false, "eclBranchList::branchFileLoad", "Error: No Branch tag exists in " + branchFilePath);
						status.setSuccess(false);
						status.setMessage("Error: no Branch tag exists in XML input file " + branchFilePath);
						return;
					}
					// Only the first Branch element is used. getElementsByTagName searches all
					// descendants, so BranchItem elements are found at any depth below it.
					Element branchList = (Element) main.item(0);
					
					NodeList listItems = branchList.getElementsByTagName("BranchItem");
					if(listItems.getLength() <= 0) {
						eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, false, "eclBranchList::branchFileLoad", "Error: No BranchItem tags exist in " + branchFilePath);
						setConfigLoadState(false);
						status.setSuccess(false);
						status.setMessage("Error: no BranchItems tags exist in XML input file " + branchFilePath);
						return;
					}
					
					// process branch items
					for(int i=0; i<listItems.getLength(); i++) {
						Element branchNode = (Element) listItems.item(i);
						eclBranch branchItem = new eclBranch();
						branchItem.loadBranch(branchNode);
						BranchItems.addElement(branchItem);
					}
					
					// The state becomes true only after every item has loaded. An exception in
					// loadBranch leaves the items added so far in the list.
					setConfigLoadState(true);
					status.setStatus(true, "eclBranchList configuration loaded from " + branchFilePath);
				}
			} catch(Exception ex) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclBranchList::branchFileLoad Exception", "An error occurred while loading branch file " + branchFilePath, ex);
				setConfigLoadState(false);
				status.setSuccess(false);
				status.setMessage("Error - an exception occurred while loading XML branch file " + branchFilePath + " - " + ex.getMessage());
			}
		}
		
		// This also runs after a caught exception or a missing file, and it is skipped by the
		// early returns. In those cases initBranchList has already emptied the map.
		buildBranchMap();
	}

	/** Send request to eclipse and get Branch List data. */
	public static void getBranchesFromEclipse(eclUser user)
	{
		synchronized(eclBranchList.class) {
			// When the REST API is active, getBranchesFromSPRest loads nothing, so the list is
			// left empty and the load state stays null.
			initBranchList(); // discard any previous data
			if(eclSystem.isRestAPIActive()) {
				getBranchesFromSPRest(user);
			} else { // else, use XML to submit request to Eclipse
				try {
					// Create the Branch List request XML
					Document request = eclSystem.createDocument();
					Element IDMS_XML = (Element) request.getDocumentElement();
					Element mainElement = eclSystem.createElement(request, IDMS_XML, "BranchListInquiry");

					// add the security info
					if(user.isLoggedIn()) { eclSystem.addSecurityElement(request, mainElement, user); }
					else { eclSystem.addSecurityAnonElement(request, mainElement, user); }

					// send the request to IDMS and get the response
					Document doc = eclSystem.XMLSendRequest(request, status, "", true);
					loadBranchList(user, doc);

					// The entity inquiry is sent only when entity loading is enabled and the
					// branch inquiry reported success.
					if(isLoadEntityData() && status.isSuccess()) {
						// Create the Entity Inquiry request XML
						Document request2 = eclSystem.createDocument();
						Element IDMS_XML2 = (Element) request2.getDocumentElement();

						// One EntityInquiry is added per branch in list order. loadEntityData
						// pairs the responses with branches by position, so this order must match
						// BranchItems.
						for(eclBranch branch : BranchItems) {
							Element EntityInquiry = eclSystem.createElement(request2, IDMS_XML2, "EntityInquiry");
							eclSystem.addSecurityCompanyElement(request2, EntityInquiry, user);
							eclSystem.createTextElement(request2, EntityInquiry, "EntityID", branch.getBranchID());
						}

						// send the request to IDMS and get the response
						Document doc2 = eclSystem.XMLSendRequest(request2, status, "", true);
						loadEntityData(user, doc2);
					}
					
					setConfigLoadState(true);
					status.setStatus(true, "Branch data successfully retrieved from the Eclipse server");
				} catch(Exception ex) {
					eclSystem.alert(LogCategory.EclipseComm, LogLevel.Severe, true, "eclBranchList::getBranches Exception", "An error occurred while retrieving data from the Eclipse server", ex);
					// The current thread already holds the monitor, so this nested synchronized
					// call proceeds. It reloads the file data before the status below records the
					// failure.
					reloadBranches(); // restore to the default (branch configuration XML file) state
					status.setStatus(false, "Error: an exception occurred while retrieving data from the Eclipse server");
				}
			}
		}
	}	

	/** Send request to the Eclipse REST API and get Branch List data. */
	private static void getBranchesFromSPRest(eclUser user) {
		// loading via the REST API is not implemented, no branch data is loaded
	}
	
	/**
	 * Load branch entity data from the provided document.
	 * @param user the user to be used to load the data
	 * @param doc the XML document to use to load the data
	 */
	private static void loadEntityData(eclUser user, Document doc)
	{
		try
		{
			// The i-th response is applied to the i-th branch. If there are more responses than
			// branches, getBranchReference throws, the exception is caught below, and the
			// remaining responses are dropped.
			NodeList entList = doc.getElementsByTagName("EntityInquiryResponse");
			for(int i=0; i<entList.getLength(); i++)
			{
				// first, load the entity status and verify success
				getBranchReference(i).getEntity().getStatus().loadStatus(user, (Element) entList.item(i));
				if(getBranchReference(i).getEntity().getStatus().isSuccess())
				{
					// next, load the entity data, if available
					NodeList nodeList = ((Element) entList.item(i)).getElementsByTagName("Entity");
					// Only the first Entity element of each response is loaded. A response without
					// one leaves that branch's entity data unchanged.
					if(nodeList.getLength() > 0) { getBranchReference(i).getEntity().loadEntityData((Element) nodeList.item(0)); }
				}
			}
		}
		catch(Exception ex)
		{
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Severe, true, "eclBranchList::loadEntityData Exception", "Error while loading branch entity data from the Eclipse server", ex);
			status.setStatus(false, "Exception while loading branch entity data from the Eclipse server - " + ex.getMessage());
		}
	}

	/**
	 * Load branch data from the provided document. If any error occurs while loading branch data,
	 * then an alert message will be generated and {@code status} will store the error.
	 * @param user the user to be used to load the data
	 * @param doc the XML document to use to load the data
	 */
	private static void loadBranchList(eclUser user, Document doc)
	{
		try
		{
			// Branch elements are read only when the response status reports success. Otherwise
			// the list stays empty.
			status.loadStatus(user, doc);
			if(status.isSuccess())
			{
				// This searches the whole response document, so Branch elements at any depth
				// become list entries.
				NodeList branchList = doc.getElementsByTagName("Branch");
				for(int i=0; i<branchList.getLength(); i++)
				{
					Element branchNode = (Element) branchList.item(i);
					eclBranch branch = new eclBranch();
					branch.loadBranch(branchNode);
					BranchItems.addElement(branch);
				}
			}
		}
		catch(Exception ex)
		{
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Severe, true, "eclBranchList::loadBranchList Exception", "An error occurred while loading branch data returned from the Eclipse server", ex);
			status.setStatus(false, "Error: An exception occurred while loading branch list data from the Eclipse server");
		}
		
		// The map is rebuilt even after a failure, so it always reflects whatever the list now
		// holds.
		buildBranchMap();
	}

	/**
	 * Save the branch file to disk.
	 * Note that this does not save entity data (only static data), nor does it check the date on existing files.
	 */
	public static boolean branchFileSave()
	{
		synchronized(eclBranchList.class)
		{
			String branchFileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
			String branchFilePath = branchFileDir + eclSystem.getDirSep() + getBranchFileName();

			try
			{
				Document request = eclSystem.createDocumentSPXML();
				Element SP_XML = (Element) request.getDocumentElement();
				createDocElement(request, SP_XML);

				if(isTrace())
				{
					System.out.println("");
					System.out.println("Write branch XML Data to File:");
					eclSystem.XMLPrintDoc(request);
				}

				// create the directories if they do not exist
				File XMLFileDir = new File(branchFileDir);
				if(!XMLFileDir.exists())
				{
					// mkdir creates only the last directory level. If a parent is missing,
					// creation fails, an alert is raised, and the write below is still attempted.
					XMLFileDir.mkdir();
					if(!XMLFileDir.exists()) { eclSystem.alert(LogCategory.FileIO, LogLevel.Severe, true, "eclBranchList::branchFileSave Error", "Could not create directory " + branchFilePath); }
				}

				// write the document to disk
				boolean ok = eclSystem.XMLWriteDoc(request, getSaveDir() + eclSystem.getDirSep() + getBranchFileName());
				if(ok) { status.setStatus(true, "eclBranchList configuration saved to " + branchFilePath); }
				else
				{
					eclSystem.alert(LogCategory.FileIO, LogLevel.Severe, true, "eclBranchList::branchFileSave Error", "Error while writing branch entity XML to " + branchFilePath);
					status.setStatus(false, "Error while writing branch XML to " + branchFilePath);
				}
				return ok;
			}
			catch(Exception e)
			{
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclBranchList::branchFileSave Exception", "Exception while writing branch XML to " + branchFilePath + " - " + e.getMessage(), e);
				status.setStatus(false, "Exception while writing branch XML to " + branchFilePath + " - " + e.getMessage());
				return false;
			}
		}
	}

	/** Given a request document and a root node, create the BranchList XML from the data in this object. */
	private static Element createDocElement(Document request, Element listNode)
	{
		// The Branch wrapper element is what branchFileLoad looks for. It must stay the outer tag
		// for a saved file to load again.
		Element e0 = eclSystem.createElement(request, listNode, "Branch");
		Element e1 = eclSystem.createElement(request, e0, "BranchList");

		for(eclBranch branch : BranchItems)
		{
			// A branch whose serialization throws is left out of the file without any alert.
			try { branch.createDocElement(request, e1); } catch(Exception e) {};
		}
		return e0;
	}
	
	/** Rebuild the internal map of branch ID/name to branch references from the branch list. */
	private static void buildBranchMap() {
		// Names are inserted after every ID, so an ID always wins over another branch's identical
		// name. Within each pass the earlier list entry wins. Example: if A has ID "01" and B has
		// name "01", then "01" resolves to A, and B is reachable only by its own ID.
		BranchIdOrNameToBranchMap.clear();
		
		// setup the branch ID map
		for(eclBranch branch : BranchItems) {
			String branchID = StringUtil.trimToUpperCase(branch.getBranchID());
			// Blank IDs and names are not mapped, so such branches are reachable only by index.
			if(StringUtil.hasValue(branchID)) {
				if(!BranchIdOrNameToBranchMap.containsKey(branchID)) { BranchIdOrNameToBranchMap.put(branchID, branch); }
				else { eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::buildBranchMap", "Skipping duplicate branch ID '" + branch.getBranchID() + "'"); }
			}
		}

		// setup the branch name map
		for(eclBranch branch : BranchItems) {
			String branchName = StringUtil.trimToUpperCase(branch.getBranchName());
			if(StringUtil.hasValue(branchName)) {
				if(!BranchIdOrNameToBranchMap.containsKey(branchName)) { BranchIdOrNameToBranchMap.put(branchName, branch); }
				else { eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::buildBranchMap", "Skipping branch name '" + branch.getBranchName() + "' - duplicates name or ID"); }
			}
		}
	}

	/**
	 * Gets an instance of a branch. If out of range, throws an IndexOutOfBoundsException.
	 * @param branchIndex the index of the branch to get
	 */
	private static eclBranch getBranchReference(int branchIndex) throws IndexOutOfBoundsException
	{
		try
		{
			eclBranch branch = (eclBranch) BranchItems.elementAt(branchIndex);
			// A null slot yields a fresh empty branch instead of null, so index-based callers
			// never get null from here.
			return (branch == null) ? new eclBranch() : branch;
		}
		catch(IndexOutOfBoundsException ex)
		{
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclBranch::getBranchReference", "index " + branchIndex + " out of bounds, branch list length is " + BranchItems.size(), ex);
			// The alert above logs the index and the list size. The rethrown exception carries no
			// message, so callers such as getBranch(int) can catch it.
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Given a branch ID or name, try to find a branch matching the branch ID
	 * or name given. If it exists, return a reference to it.
	 * If not found, will return {@code null}, so callers should
	 * make sure to check and handle a {@code null} branch reference.
	 *
	 * @return the branch with the {@code branchIdOrName} identifier, or {@code null} if not found
	 */
	private static eclBranch getBranchReference(String branchIdOrName) {
		try {
			// The key is normalised the same way buildBranchMap normalises it. Any exception
			// during the lookup is treated as not found.
			return BranchIdOrNameToBranchMap.get(StringUtil.trimToUpperCase(branchIdOrName));
		} catch(Exception ex) {
			return null;
		}
	}
	
	/**
	 * Given a branch website ID, try to find a branch matching the branch
	 * website ID. If it exists, return a reference to it.
	 * If not found, will return {@code null}, so callers should
	 * make sure to check and handle a {@code null} branch reference.
	 *
	 * @return the branch with the {@code branchWebsiteID} identifier, or {@code null} if not found
	 */
	private static eclBranch getBranchReferenceByWebsiteID(String branchWebsiteID) {
		if(StringUtil.hasValue(branchWebsiteID)) {
			// This is a linear scan. Only the argument is trimmed, and each stored website ID is
			// compared as it is, with no trimming or case folding.
			branchWebsiteID = StringUtil.trim(branchWebsiteID);
			for(eclBranch branch : BranchItems) {
				if(StringUtil.nullEquals(branchWebsiteID, branch.getBranchWebsiteID())) { return branch; }
			}
		}
		return null;
	}
	
	/**
	 * Add a branch to the list.
	 * A new item will be added only if no websiteID or ID match is found.
	 * If matches are found, an alert will be generated and no update will occur.
	 * Callers MUST save the branch list to disk via a call to {@link #branchFileSave()}.
	 * @param value the branch to add
	 * @return {@code true} if an item was added, {@code false} if not
	 */
	public static boolean addBranch(eclBranch value) {
		// A null branch, or one with an empty ID or website ID, is rejected without an alert.
		if((value != null) && !StringUtil.isEmpty(value.getBranchID()) && !StringUtil.isEmpty(value.getBranchWebsiteID())) {
			boolean updated = false;
			eclBranch branch = null;
			int matchWebsiteID = -1, matchBranchID = -1;
			// Both website ID and branch ID are compared trimmed and case-folded. Each match index
			// ends up holding the last matching position.
			for(int ii=0; ii<getBranchCount(); ii++) {
				branch = getBranchReference(ii);
				if(StringUtil.nullEquals(StringUtil.trimToUpperCase(value.getBranchWebsiteID()), StringUtil.trimToUpperCase(branch.getBranchWebsiteID()))) {
					matchWebsiteID = ii;
				}
				if(StringUtil.nullEquals(StringUtil.trimToUpperCase(value.getBranchID()), StringUtil.trimToUpperCase(branch.getBranchID()))) {
					matchBranchID = ii;
				}
			}
			if((matchWebsiteID < 0) && (matchBranchID < 0)) {
				// Names are not checked here. A new branch whose name equals an existing key is
				// still added, but buildBranchMap skips its name with a warning.
				BranchItems.add(value);
				buildBranchMap();
				updated = true;
			} else if((matchWebsiteID >= 0) && (matchBranchID >= 0)) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::addMatch", "Warning: branch " + matchWebsiteID + " with websiteID " + value.getBranchWebsiteID() + " already exists");
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::addMatch", "Warning: branch " + matchBranchID + " with branchID " + value.getBranchID() + " already exists");
			} else if((matchWebsiteID >= 0)) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::addMatch", "Warning: branch " + matchWebsiteID + " with websiteID " + value.getBranchWebsiteID() + " already exists");
			} else if((matchBranchID >= 0)) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, true, "eclBranchList::addMatch", "Warning: branch " + matchBranchID + " with branchID " + value.getBranchID() + " already exists");
			}
			return updated;
		} else { return false; }
	}

	/**
	 * Update a branch in the list.
	 * The branch matching the website ID is replaced, unless another branch already has the same ID.
	 * A new item will not be added and no modifications will occur if no website ID match is found.
	 * If other matches are found, an alert will be generated and no update will occur.
	 * Callers MUST save the branch list to disk via a call to {@link #branchFileSave()}.
	 * @param value the branch to update
	 * @return {@code true} if an item was updated, {@code false} if not
	 */
	public static boolean updateBranch(eclBranch value) {
		// A null branch, or one with an empty ID or website ID, is rejected without an alert.
		if((value != null) && !StringUtil.isEmpty(value.getBranchID()) && !StringUtil.isEmpty(value.getBranchWebsiteID())) {
			boolean updated = false;
			eclBranch branch = null;
			int matchWebsiteID = -1, matchBranchID = -1;
			for(int ii=0; ii<getBranchCount(); ii++) {
				// check for all possible matches
				branch = getBranchReference(ii);
				
				if(StringUtil.nullEquals(StringUtil.trimToUpperCase(value.getBranchWebsiteID()), StringUtil.trimToUpperCase(branch.getBranchWebsiteID()))) {
					matchWebsiteID = ii;
				}
				if(StringUtil.nullEquals(StringUtil.trimToUpperCase(value.getBranchID()), StringUtil.trimToUpperCase(branch.getBranchID()))) {
					matchBranchID = ii;
				}
			}
			
			if(matchWebsiteID < 0) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, true, "eclBranchList::updateBranch", "Error: no match found for websiteID" + value.getBranchWebsiteID());
			} else if(matchBranchID < 0 || matchBranchID == matchWebsiteID) { // update (replace in list)
				BranchItems.set(matchWebsiteID, value);
				BranchItems.trimToSize();
				buildBranchMap();
				updated = true;
			} else {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, true, "eclBranchList::updateBranch", "Error: branch " + matchBranchID + " with ID " + value.getBranchID() + " already exists");
			}
			return updated;
		} else { return false; }
	}
	
	/**
	 * Remove a branch from the list.
	 * Note that this removes all branches with a matching branch ID.
	 * Callers MUST save the branch list to disk via a call to {@link #branchFileSave()}.
	 * @param branchID the ID of the branch to remove
	 * @return {@code true} if a branch was removed, {@code false} if no branch was found and removed
	 */
	public static boolean removeBranch(String branchID) {
		boolean updated = false;
		// The loop walks backwards so removing an element does not shift the indices still to be
		// visited.
		for(int ii=getBranchCount()-1; ii >= 0; ii--) {
			// This comparison ignores case but does not trim, unlike the map lookups. A null
			// argument never matches, so nothing is removed.
			if(getBranchReference(ii).getBranchID().equalsIgnoreCase(branchID)) {
				BranchItems.removeElementAt(ii);
				updated = true;
			}
		}
		if(updated) { BranchItems.trimToSize(); buildBranchMap(); }
		return updated;
	}
	
	/**
	 * Remove a branch from the list.
	 * Note that this removes all branches with a matching branch website ID.
	 * Callers MUST save the branch list to disk via a call to {@link #branchFileSave()}.
	 * @param branchWebsiteID the website ID of the branch to remove
	 * @return {@code true} if a branch was removed, {@code false} if no branch was found and removed
	 */
	public static boolean removeBranchByWebsiteID(String branchWebsiteID) {
		boolean updated = false;
		for(int ii=getBranchCount()-1; ii >= 0; ii--) {
			// This comparison ignores case but does not trim. A null argument never matches, so
			// nothing is removed.
			if(getBranchReference(ii).getBranchWebsiteID().equalsIgnoreCase(branchWebsiteID)) {
				BranchItems.removeElementAt(ii);
				updated = true;
			}
		}
		if(updated) { BranchItems.trimToSize(); buildBranchMap(); }
		return updated;
	}	

	/**
	 * Return {@code true} if a branch exists for the given branch ID or name.
	 * Any branch can exist, regardless of active status will return valid.
	 */
	public static boolean isBranch(String branchIdOrName) {
		if(StringUtil.hasValue(branchIdOrName)) {
			// This matches on either a branch ID or a branch name, because both are keys in the
			// same map.
			return BranchIdOrNameToBranchMap.containsKey(StringUtil.trimToUpperCase(branchIdOrName));
		} else { return false; }
	}
	
	/**
	 * Return {@code true} if the branch identified by the branch ID or name
	 * given is active, or {@code false} if the branch doesn't exist.
	 */
	public static boolean isBranchActive(String branchIdOrName) {
		try {
			// An unknown ID or name makes getBranchReference return null. The resulting
			// NullPointerException is what turns that into false.
			return getBranchReference(branchIdOrName).isActive();
		} catch(IndexOutOfBoundsException | NullPointerException ex) { return false; }
	}

	/**
	 * Return {@code true} if the branch identified by the branch ID or name
	 * given is active for the given user, or {@code false} if the branch
	 * doesn't exist.
	 */
	public static boolean isBranchActive(String branchIdOrName, eclUser user) {
		try {
			return getBranchReference(branchIdOrName).isActive(user);
		} catch(IndexOutOfBoundsException | NullPointerException ex) { return false; }
	}

	/**
	 * Return {@code true} if the branch identified by the given index is
	 * active, or {@code false} if the branch doesn't exist.
	 */
	public static boolean isBranchActive(int branchIndex) {
		try {
			// An out-of-range index also raises an alert inside getBranchReference before false is
			// returned.
			return getBranchReference(branchIndex).isActive();
		} catch(IndexOutOfBoundsException | NullPointerException ex) { return false; }
	}

	/**
	 * Return {@code true} if the branch identified by the given index is
	 * active for the given user, or {@code false} if the branch doesn't exist.
	 */
	public static boolean isBranchActive(int branchIndex, eclUser user) {
		try {
			return getBranchReference(branchIndex).isActive(user);
		} catch(IndexOutOfBoundsException | NullPointerException ex) { return false; }
	}
	
	/**
	 * Return a new Map of &lt;String branchID, eclBranch branch&gt;
	 * containing a copy of each active branch for the provided user.
	 * This excludes the branch ID's provided in the {@code excludeBranches}
	 * excludes set, can be null or empty to include all active branches for the user.
	 * 
	 * @param user the user whose entitled branches should be included
	 * @param excludeBranches set of branch IDs to exclude
	 * @return the case-insensitive map of branches for the given user
	 */
	public static Map<String, eclBranch> getActiveBranchByUserAndExcludeSet(eclUser user, Set<String> excludeBranches) {
		// The result is keyed by the raw branch ID in a case-insensitive map. IDs that differ only
		// in case collapse, and the later branch in the list wins.
		Map<String, eclBranch> userBranchIdToBranchMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		if((excludeBranches == null) || excludeBranches.isEmpty()) {
			for(eclBranch branch : BranchItems) {
				if(branch.isActive(user)) { userBranchIdToBranchMap.put(branch.getBranchID(), new eclBranch(branch)); }
			}
		} else {
			for(eclBranch branch : BranchItems) {
				// The exclusion uses the given set's own contains, so matching is exact unless the
				// caller passes a case-insensitive set.
				if(branch.isActive(user) && !excludeBranches.contains(branch.getBranchID())) {
					userBranchIdToBranchMap.put(branch.getBranchID(), new eclBranch(branch));
				}
			}
		}
		return userBranchIdToBranchMap;
	}
	
	/**
	 * Returns a new object containing the branch identified by the branch ID
	 * or name given, or empty if the branch doesn't exist.
	 */
	public static eclBranch getBranch(String branchIdOrName)
	{
		return new eclBranch(getBranchReference(branchIdOrName));
	}

	/**
	 * Returns a new object containing the branch identified by the given index,
	 * or empty if the branch doesn't exist.
	 */
	public static eclBranch getBranch(int branchIndex)
	{
		// An out-of-range index gives an empty branch rather than an exception.
		try { return new eclBranch(getBranchReference(branchIndex)); }
		catch(IndexOutOfBoundsException ex) { return new eclBranch(); }
	}

	/**
	 * Returns a new object containing the branch identified by the given branch
	 * website ID, or empty if the branch doesn't exist.
	 */
	public static eclBranch getBranchByWebsiteID(String branchWebsiteID) {
		return new eclBranch(getBranchReferenceByWebsiteID(branchWebsiteID));
	}
	
	/**
	 * Returns the branch address for the branch identified by the given branch
	 * ID or name, or empty if the branch doesn't exist.
	 */
	public static eclAddress getBranchAddress(String branchIdOrName)
	{
		// An unknown ID or name gives null from getBranchReference. The NullPointerException from
		// that is mapped to an empty address.
		try { return new eclAddress(getBranchReference(branchIdOrName).getBranchAddress()); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return new eclAddress(); }
	}

	/**
	 * Returns the branch address for the branch identified by the given index,
	 * or empty if the branch doesn't exist.
	 */
	public static eclAddress getBranchAddress(int branchIndex)
	{
		try { return new eclAddress(getBranchReference(branchIndex).getBranchAddress()); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return new eclAddress(); }
	}

	/**
	 * Returns the remit address for the branch identified by the given branch
	 * ID or name, or empty if the branch doesn't exist.
	 */
	public static eclAddress getBranchRemitAddress(String branchIdOrName)
	{
		try { return new eclAddress(getBranchReference(branchIdOrName).getRemitAddress()); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return new eclAddress(); }
	}

	/**
	 * Returns the remit address for the branch identified by the given index,
	 * or empty if the branch doesn't exist.
	 */
	public static eclAddress getBranchRemitAddress(int branchIndex)
	{
		try { return new eclAddress(getBranchReference(branchIndex).getRemitAddress()); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return new eclAddress(); }
	}
	
	/** Returns the number of branches in the list. */
	public static int getBranchCount()
	{
		return BranchItems.size();
	}

	/**
	 * Returns the default delivery branch for production stock from the branch
	 * identified by the given branch ID or name.
	 */
	public static String getBranchDeliveryBranch(String branchIdOrName) {
		// The string getters return an empty string both for an unknown ID or name and for an
		// out-of-range index.
		try { return getBranchReference(branchIdOrName).getDeliveryBranch(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/**
	 * Returns the default delivery branch for production stock from the branch
	 * identified by the given index.
	 */
	public static String getBranchDeliveryBranch(int branchIndex) {
		try { return getBranchReference(branchIndex).getDeliveryBranch(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	/**
	 * Get the name suitable for display from the branch identified by the
	 * branch ID or name.
	 */
	public static String getBranchDisplayName(String branchIdOrName) {
		try { return getBranchReference(branchIdOrName).getDisplayName(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/**
	 * Get the name suitable for display from the branch identified by the
	 * given index.
	 */
	public static String getBranchDisplayName(int branchIndex) {
		try { return getBranchReference(branchIndex).getDisplayName(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/** Returns the branch ID of the branch identified by the given index. */
	public static String getBranchID(int branchIndex)
	{
		try { return getBranchReference(branchIndex).getBranchID(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/**
	 * Returns the branch name of the branch identified by the given branch ID
	 * or name.
	 */
	public static String getBranchName(String branchIdOrName)
	{
		try { return getBranchReference(branchIdOrName).getBranchName(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/** Returns the branch name of the branch identified by the given index. */
	public static String getBranchName(int branchIndex)
	{
		try { return getBranchReference(branchIndex).getBranchName(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	/**
	 * Return the LSI search profile identifier configured for the branch
	 * identified by the given branch name or ID.
	 * Note: see {@code BranchItem.SearchProfile} help for more
	 * information on LSI search profiles.
	 */
	public static String getBranchLsiSearchProfile(String branchIdOrName) {
		try { return getBranchReference(branchIdOrName).getLsiSearchProfile(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	/**
	 * Return the LSI search profile identifier configured for the branch
	 * identified by the given index.
	 * Note: see {@code BranchItem.SearchProfile} help for more
	 * information on LSI search profiles.
	 */
	public static String getBranchLsiSearchProfile(int branchIndex) {
		try { return getBranchReference(branchIndex).getLsiSearchProfile(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	/** Returns the SearchFilter of the branch identified by the given branch ID/name. */
	public static String getBranchSearchFilter(String branchIdOrName)
	{
		try { return getBranchReference(branchIdOrName).getSearchFilter(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}

	/** Returns the SearchFilter of the branch identified by the given index. */
	public static String getBranchSearchFilter(int branchIndex)
	{
		try { return getBranchReference(branchIndex).getSearchFilter(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	/** Returns the website ID of the branch identified by the given index. */
	public static String getBranchWebsiteID(int branchIndex) {
		try { return getBranchReference(branchIndex).getBranchWebsiteID(); }
		catch(IndexOutOfBoundsException | NullPointerException ex) { return ""; }
	}
	
	// ===================
	// DEPRECATED METHODS
	// ===================
	
	/** Creates and loads a branch list (only loads from the branch file on disk). */
	@Deprecated
	public eclBranchList(eclUser user) { branchFileLoad(); }

	/** Initialize the branch list. */
	@Deprecated
	public static void init() { initBranchList(); }
	
	/** Forcibly reload branch data from the branch file (ie discard current data). */
	@Deprecated
	public static void reloadBranches(eclUser user) { reloadBranches(); }
	
	/** Load branches only from the file on disk, if not already loaded. */
	@Deprecated
	public static void loadBranches(eclUser user) { branchFileLoad(); }
	
	/** Load branches only from the file on disk, if not already loaded. */
	@Deprecated
	public static void loadBranches() { branchFileLoad(); }
	
	/** Load branches only from the file on disk, if not already loaded. */
	@Deprecated
	public static void getBranches(eclUser user) { branchFileLoad(); }
	
	/** Load branches only from the file on disk, if not already loaded. */
	@Deprecated
	public static void branchFileLoad(eclUser user) { branchFileLoad(); }

	/**
	 * Given a branch ID or name, returns a new object containing the branch
	 * identified by the given branch name or ID, or empty if the branch doesn't exist.
	 */
	@Deprecated
	public static eclBranch getHomeBranch(String branchIdOrName) { return getBranch(branchIdOrName); }
	
	/**
	 * This is true only after a successful file or Eclipse load. Both null and false report false.
	 */
	@Deprecated
	public static boolean isLoadBranchFileData() { return Boolean.TRUE.equals(configLoadState); }

	/**
	 * This setter cannot restore null, so after it is called branchFileLoad skips reloading until
	 * initBranchList runs.
	 */
	@Deprecated
	public static void setLoadBranchFileData(boolean value) { setConfigLoadState(value); }
}
