/*
 * Loads a manufacturer drill-down menu tree from XML, caches each loaded tree by file name in
 * static lists shared by every instance, and turns navigation URLs into positions in that tree.
 * readDrillDownFile fills mddMenu and the lookup map, either from a cached entry or by parsing;
 * getDrillItem then splits a URL into the navTrail segments and walks the tree, and the
 * navTrail2*URL methods rebuild URLs from that trail. writeDrillDownFile serialises a tree back to
 * XML, and the search methods walk the tree collecting drill IDs. Until a read succeeds, status
 * reports failure and mddMenu is an empty item.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serializable, but the loaded trees and their lookup maps sit in static fields, which Java
 * serialization does not write with an instance.
 */
public class eclMfrDrillDown implements Serializable {

  private	boolean trace;
  private	eclStatus status;
  private eclMfrDrillItem mddMenu;
  /**
   * Points at the map in lookupList that belongs to the current tree; keys are upper-cased by
   * addLookup and getLookup.
   */
  private Map<String,eclMfrDrillItem> lookup = new HashMap<String,eclMfrDrillItem>();
	/**
	 * Parallel to lookupList: index i of one pairs with index i of the other, so readDrillDownFile
	 * appends to both and removeDrillMenuItem removes the same index from both.
	 */
	private static Vector mddMenuList;
  private static Vector lookupList = new Vector();
  /**
   * Static counter shared by every instance, starting at 2000 and raised only through
   * setMaxIndexID or incrementMaxIndexID.
   */
  private static long maxIndexID = 2000;
  private String name;
  /**
   * Path segments of the current position as Strings, root first, filled by URL2navTrail and
   * trimmed by getDrillItem.
   */
  private Vector navTrail;
  private String mddFileName;
  private String catalogCode;
  private String topMenuID;
  private String drillParam;
	private boolean useNameDrillID;
  private String dataSource;
  private Vector searchNodes;
  private Vector searchResults;
  private String searchString;
	private String language;
  /**
   * Drill IDs already visited by findActiveSearchNodes; only init clears it, so repeated calls
   * skip IDs seen before.
   */
  private Vector searchIDs;

  /**
   * Static locks, so loading is serialised across all instances and threads and no two threads
   * append the same file to the cache lists; writes are serialised by outputLock.
   */
  private static final Object inputLock = new Object();
  private static final Object outputLock = new Object();

  /**
   * Set by getDrillDowns for each call and read by getChildren as the recursion limit.
   */
  private int max_depth;

  /**
   * Mddmenu starts as an empty item so getDrillMenu never returns null before a load; init then
   * resets the per-request state.
   */
  public eclMfrDrillDown() {
    trace = false;
    drillParam = "ID"; // use ID=XX as default drill parameter
		useNameDrillID = true; // default action is to use name as drillID
    dataSource = "XML"; // use XML as the default data source for drill down data
    navTrail = new Vector();
    searchNodes = new Vector();
    searchIDs = new Vector();
    searchResults = new Vector();
    mddMenu = new eclMfrDrillItem();
    language = "en"; // default language is 2 character iso name of language 
																							//   (e.g. en=english, fr=french)
    mddFileName = "MfrDrillDown.xml"; // using XML file as the drill down data source
    catalogCode = "mfr";
    init();
  }

  /**
   * Setting status to not loaded makes the next readDrillDownFile call load or reattach a tree,
   * because both read methods return at once while status is success.
   */
  public void init() {
    status = new eclStatus(false, "Error: manufacturer drill down menu data has not been loaded");
    name = "";
    topMenuID = "";
    navTrail.clear();
    searchNodes.clear();
    searchIDs.clear();
    searchString = "";
    searchResults.clear();
  }

  /**
   * Prints every setting, list and the whole tree to standard output, ending with the current
   * trail URL.
   */
  public void debug() {
	int i;

	System.out.println("eclMfrDrillDown data:");
	System.out.println("name = " + getName());
	System.out.println("mdd file name = " + getMddFileName());
	System.out.println("catalog code = " + getCatalogCode());
	System.out.println("top menu ID = " + getTopMenuID());
	System.out.println("use name drillID = " + isUseNameDrillID());
	System.out.println("data source = " + getDataSource());
	System.out.println("drill param = " + getDrillParam());
	System.out.println("max drill ID = " + getMaxIndexID());
	System.out.println("searchNodes count" + getSearchNodesCount());
	for (i=0;i<getSearchNodesCount();i++) {
		System.out.println("   search node(" + i + ") = " + getSearchNode(i));
	}
	for (i=0;i<searchIDs.size();i++) {
		System.out.println("   search id(" + i + ") = " + (String)searchIDs.get(i));
	}
	System.out.println("searchString = " + getSearchString());
	System.out.println("searchResults count" + getSearchResultsCount());
	for (i=0;i<getSearchResultsCount();i++) {
		System.out.println("   search results(" + i + ") = " + getSearchResults(i));
	}
	for (i=0;i<getNavTrailCount();i++) {
		System.out.println("   nav trail (" + i + ") = " + getNavTrail(i));
	}
	System.out.println("mdd menu tree:");
	getDrillMenu().debug();
	System.out.println(navTrail2URL());
  };

	/**
	 * Checks status before and after taking the lock so an already loaded instance skips locking;
	 * the nested call takes inputLock again, which Java monitors allow from the same thread.
	 */
	public void readDrillDownFile(String fname) {
		if (status.isSuccess()) return;
		synchronized(inputLock) {
			if (status.isSuccess()) return;
			// need to overwrite the drill down file name with input parameter
			setMddFileName(fname);
			readDrillDownFile();
		}
	}

  public void readDrillDownFile() {

if (status.isSuccess()) return;
synchronized(inputLock) {
if (status.isSuccess()) return;

	// Forced to XML, so a value set earlier through setDataSource is overwritten here and passed
	// into the tree below.
	setDataSource("XML"); // force the data source to be xml

	// Check to see if we already have this drill down data loaded

	if (mddMenuList == null) {
		mddMenuList = new Vector();
	}
	if (lookupList == null) {
		lookupList = new Vector();
	}

	// Reuses a tree already parsed for the same file name, compared case-insensitively, so
	// "mfrdrilldown.xml" matches "MfrDrillDown.xml"; the matching map is taken from the same index
	// and nothing is parsed.
	if (mddMenuList.size() >= 1) {
		int i;
		for (i=0;i<mddMenuList.size();i++) {
			eclMfrDrillItem _pdd = (eclMfrDrillItem) mddMenuList.elementAt(i);
			Map<String,eclMfrDrillItem> _lup = (Map<String,eclMfrDrillItem>) lookupList.elementAt(i);
			if (_pdd != null && _pdd.getMenuFileName().equalsIgnoreCase(getMddFileName())) {
				mddMenu = _pdd;
				lookup = _lup;
				status.setStatus(true,"ok");
				return;
			}
		}
	}

	status.setStatus(false,"initializing");

	try {
		DOMParser parser = new DOMParser();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Reads from local dir, separator, menu dir, separator, file name.
		parser.parse(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + getMddFileName());
		Document doc = parser.getDocument();
		if (isTrace()) eclSystem.XMLPrintDoc(doc);

		// now parse the XML structure
		// Look for the PDD-SYSTEM tag and then for the DrillItem tag

		NodeList mddMain = doc.getElementsByTagName("PDD-SYSTEM");
		// Without a PDD-SYSTEM root the method fails before anything is added to the cache lists.
		if (mddMain.getLength() <= 0) {
			status.setSuccess(false);
			status.setMessage("Exception Error: no valid PDD-SYSTEM tags found in XML input file");
			return;
		}
		Element mddElement = (Element) mddMain.item(0);
		String _catcode = eclSystem.getTextElement(mddElement,"CatalogCode");
		// An empty CatalogCode keeps the current code; the code matters to URL2navTrail, which
		// drops a final segment containing the code followed by "-".
		if (_catcode.length() > 0) setCatalogCode(_catcode);
		// With the default parameter the root drill ID becomes "ID=".
		String drillID = getDrillParam() + "=";
		NodeList mddTree = mddElement.getElementsByTagName("DrillItem");
		if (mddTree.getLength() > 0) {
			eclMfrDrillItem _pdd = new eclMfrDrillItem();
			// The new tree and its map are appended together, keeping the two lists aligned,
			// before loadXMLData fills them; only the first DrillItem found becomes the root.
			mddMenuList.add(_pdd);
			mddMenu = _pdd;
			mddMenu.setMenuFileName(getMddFileName());
			Map<String,eclMfrDrillItem> _lup = new HashMap<String,eclMfrDrillItem>();
			lookupList.add(_lup);
			lookup = _lup;
			Element treeNode = (Element) mddTree.item(0);
			mddMenu.setUseNameDrillID(isUseNameDrillID());
			mddMenu.setDataSource(getDataSource());
			mddMenu.loadXMLData(treeNode,"");
			mddMenu.setDrillID(drillID);
			mddMenu.buildDrillIDs(this);
		} else {
			// With no inline DrillItem the tree comes from the file named in DrillItemFile,
			// fetched from the server name and menu dir joined with "/".
			String menuFileName = eclSystem.getTextElement(mddElement,"DrillItemFile", isTrace());
			if (menuFileName.length() > 0) {
				try {
					DOMParser parserFile = new DOMParser();
					parserFile.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parserFile.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parserFile.parse(eclSystem.getServerName() + "/" + eclSystem.getPddMenuDir() + "/" + menuFileName);
					Document docFile = parserFile.getDocument();
					if (isTrace()) eclSystem.XMLPrintDoc(docFile);
					NodeList mddTreeFile = docFile.getElementsByTagName("DrillItem");
					if (mddTreeFile.getLength() > 0) {
						eclMfrDrillItem _pdd = new eclMfrDrillItem();
						mddMenuList.add(_pdd);
						mddMenu = _pdd;
						// Cached under the main file name, not the DrillItemFile name, so later
						// reads of the main file find it.
						mddMenu.setMenuFileName(getMddFileName());
						Map<String,eclMfrDrillItem> _lup = new HashMap<String,eclMfrDrillItem>();
						lookupList.add(_lup);
						lookup = _lup;
						Element treeNodeFile = (Element)mddTreeFile.item(0);
						mddMenu.setUseNameDrillID(isUseNameDrillID());
						mddMenu.setDataSource(getDataSource());
						mddMenu.loadXMLData(treeNodeFile,"");
						mddMenu.setDrillID(drillID);
						mddMenu.buildDrillIDs();
					}
				} catch (Exception e) {
					System.out.println(e);
					System.out.println("eclMfrDrillDown::readDrillDownFile - Error loading root menu tree from file: " + menuFileName);
				}
			}
		}

		status.setStatus(true,"ok");

	} catch (Exception e) {
		System.out.println(e);
		System.out.println("eclMfrDrillDown::readDrillDownFile - DrillDown File load error: " + eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + getMddFileName());
		status.setSuccess(false);
		status.setMessage("Exception Error: unable to parse the manufacturer drill down menu data");
	}

}

  };

	/**
	 * Writes back to the file name the tree was read from.
	 */
	public void writeDrillDownFile(boolean splitTree) {
		writeDrillDownFile(getMddFileName(),splitTree);
	}

  /**
   * Builds a PDD-SYSTEM document of settings plus the current tree and writes it; a name without
   * ".xml" gets it appended, so "menu" becomes "menu.xml". Failures are printed, not thrown.
   */
  public void writeDrillDownFile(String extFile, boolean splitTree) {

synchronized(outputLock) {

	try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element e0 = eclSystem.createElement(request,SP_XML,"PDD-SYSTEM");
			createDocElement(request,e0,"",splitTree);
			if (isTrace()) {
				System.out.println("");
				System.out.println("Write DrillDown to File:");
				eclSystem.XMLPrintDoc(request);
			}
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir();
			File XMLFileDir=new File(fileDir);
			if (!XMLFileDir.exists()) XMLFileDir.mkdir();
			if (!(extFile.endsWith(".xml"))) extFile += ".xml";
			boolean ok = eclSystem.XMLWriteDoc(request,eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile);
			if (ok == false) {
				System.out.println("eclMfrDrillDown:writeDrillDownFile - Error writing menu tree to file: " + extFile);
			}
	} catch (Exception e) {
		System.out.println(e);
		System.out.println("eclMfrDrillDown::writeDrillDownFile - Error writing menu tree to file: " + extFile);
	}
}

  };

  /**
   * Same as the write above, but serialises the given subtree instead of the loaded root.
   */
  public void writeDrillDownFile(String extFile, eclMfrDrillItem ditem, boolean splitTree) {

synchronized(outputLock) {

	try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element e0 = eclSystem.createElement(request,SP_XML,"PDD-SYSTEM");
			createDocElement(request,e0,ditem,"",splitTree);
			if (isTrace()) {
				System.out.println("");
				System.out.println("Write DrillDown to File:");
				eclSystem.XMLPrintDoc(request);
			}
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir();
			File XMLFileDir=new File(fileDir);
			if (!XMLFileDir.exists()) XMLFileDir.mkdir();
			if (!(extFile.endsWith(".xml"))) extFile += ".xml";
			boolean ok = eclSystem.XMLWriteDoc(request,eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile);
			if (ok == false) {
				System.out.println("eclMfrDrillDown:writeDrillDownFile - Error writing menu tree to file: " + extFile);
			}
	} catch (Exception e) {
		System.out.println(e);
		System.out.println("eclMfrDrillDown::writeDrillDownFile - Error writing menu tree to file: " + extFile);
	}
}

  };

	/**
	 * Emits the settings in a fixed order, UseNameDrillID as "Yes" or "No", then appends the whole
	 * tree through the item's own createDocElement.
	 */
	protected Element createDocElement(Document request,Element PDD_XML,String extFile,boolean splitTree) {
		Element e5;
		eclSystem.createTextElement(request,PDD_XML,"DrillDownMenuDir",eclSystem.getPddMenuDir());
		eclSystem.createTextElement(request,PDD_XML,"DrillDownImageDir",eclSystem.getPddImageDir());
		e5 = eclSystem.createTextElement(request,PDD_XML,"DrillParameter",getDrillParam());
		eclSystem.createTextElement(request,PDD_XML,"DataSource",getDataSource());
		eclSystem.createTextElement(request,PDD_XML,"CatalogCode",getCatalogCode());
		if (isUseNameDrillID()) {
			e5 = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","Yes");
		} else {
			e5 = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","No");
		}
		getDrillMenu().createDocElement(request,PDD_XML,"","",splitTree);
		return PDD_XML;
	};

	/**
	 * Same settings block as above, followed by the passed item's subtree.
	 */
	protected Element createDocElement(Document request,Element PDD_XML,eclMfrDrillItem ditem,String extFile,boolean splitTree) {
		Element e5;
		eclSystem.createTextElement(request,PDD_XML,"DrillDownMenuDir",eclSystem.getPddMenuDir());
		eclSystem.createTextElement(request,PDD_XML,"DrillDownImageDir",eclSystem.getPddImageDir());
		e5 = eclSystem.createTextElement(request,PDD_XML,"DrillParameter",getDrillParam());
		eclSystem.createTextElement(request,PDD_XML,"DataSource",getDataSource());
		eclSystem.createTextElement(request,PDD_XML,"CatalogCode",getCatalogCode());
		if (isUseNameDrillID()) {
			e5 = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","Yes");
		} else {
			e5 = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","No");
		}
		ditem.createDocElement(request,PDD_XML,"","",splitTree);
		return PDD_XML;
	};

  /**
   * With no user, no item is filtered by isActive during the name walk.
   */
  public eclMfrDrillItem getDrillItem(String url) {
		return getDrillItem(null, url);
	}

  /**
   * Tries a direct lookup first: the text after the last category separator, or the whole URL if
   * there is none, is looked up case-insensitively, and on a hit navTrail is rebuilt from that
   * item's own drill ID.
   */
  public eclMfrDrillItem getDrillItem(eclUser user, String url) {

if (url.length() > 0) {

	String key = "";
	int idx = url.lastIndexOf(eclSystem.getCatSepChar());
	if (((idx >= 0) && (url.length() > idx)) || (idx == -1)) {
		key = url.substring(idx+1);
		eclMfrDrillItem _menu = getLookup(key);
		if (_menu != null) {
			URL2navTrail(_menu.getDrillID());
			if (isTrace()) System.out.println("nav trail url from index ID lookup = " + navTrail2URL());
			return _menu;
		}
	}

}

	// Fallback: walk the tree from the root one trail segment at a time.
	URL2navTrail(url);
	if (isTrace()) System.out.println("nav trail url reconstructed = " + navTrail2URL());

	eclMfrDrillItem theMenu = new eclMfrDrillItem();
	theMenu = getDrillMenu();

	boolean found = false;
	boolean stop = false;
	int i=0;
	for (i=0;i<getNavTrailCount() && !stop;i++) {

		found = false;

		// Numeric mode treats a segment as a child index and wraps it by the child count, so 7
		// with 3 children becomes 4, then 1; reaching a leaf returns it at once without trimming
		// the trail.
		if (!isUseNameDrillID()) {
			int select = eclSystem.StringToInt(getNavTrail(i));
			while (select >= theMenu.getDrillItemCount()) {
				select -= theMenu.getDrillItemCount();
				if (select < 0) {
					select = 0;
					break;
				}
			}
			if (select < theMenu.getDrillItemCount()) {
				theMenu = theMenu.getDrillItem(select);
				if (theMenu.getDrillItemCount() > 0) {
					found = true;
				} else {
					found = true;
					stop = true;
					return theMenu;
				}
			} else {
				stop=true;
				return theMenu;
			}
		} else {
			// Name mode tries an exact case-insensitive match after clean4URL, then a child whose
			// name contains the segment; with a user, inactive matches are passed over and the
			// search continues.
			int j;
			for (j=0;j<theMenu.getDrillItemCount();j++) {
				if (eclSystem.clean4URL(getNavTrail(i)).equalsIgnoreCase(eclSystem.clean4URL(theMenu.getDrillItem(j).getName()))) {
					if ((user == null) || (theMenu.getDrillItem(j).isActive(user))) {
						theMenu = theMenu.getDrillItem(j);
						found = true;
						break;
					}
				}
			}
			if (!found) {
				for (j=0;j<theMenu.getDrillItemCount();j++) {
					if (eclSystem.clean4URL(theMenu.getDrillItem(j).getName().toUpperCase()).indexOf(eclSystem.clean4URL(getNavTrail(i).toUpperCase())) >= 0) {
						if ((user == null) || (theMenu.getDrillItem(j).isActive(user))) {
							theMenu = theMenu.getDrillItem(j);
							found = true;
							break;
						}
					}
				}
			}
		}

		// On a miss the trail is cut from the failing segment on, so trail [A, B, X] with X
		// unmatched becomes [A, B] and the item for B is returned.
		if (!found) stop = true;

		if (stop) {
			int j;
			for (j=getNavTrailCount()-1;j>=i;j--) {
				navTrail.removeElementAt(j);
			}
			navTrail.trimToSize();
			return theMenu;
		}

	}
	
	return theMenu;

  };

  /**
   * Depth-first search for the first leaf whose URL, after its first "=", lists code as one token
   * among codes split by commas, spaces or plus signs, compared case-insensitively; returns null
   * when none matches.
   */
  public eclMfrDrillItem searchDrillItem(String code, eclMfrDrillItem node) {

	eclMfrDrillItem theMenu = node;

	for (int i=0;i<theMenu.getDrillItemCount();i++) {

		eclMfrDrillItem di = theMenu.getDrillItem(i);

		if (di.isSubMenu()) {
			eclMfrDrillItem dd = searchDrillItem(code,di);
			if (dd != null) return dd;
		} else {
			int start = di.getURL().indexOf('=');
			if (start < 0) {
				// A URL without "=" also matches when it merely contains code.
				if (di.getURL().indexOf(code) >= 0) return di;
			}
			String codestr = di.getURL().substring(start + 1);
			codestr = codestr.replace(',',' ');
			// Collapses runs of spaces so "a, b" becomes "a  b", then "a b", then "a+b" instead of
			// "a++b".
			codestr = codestr.replaceAll(" ++"," ");
			codestr = codestr.replace(' ','+');
			Vector codeList = eclSystem.splitString(codestr, '+');
			for (int j=0;j<codeList.size();j++) {
				if (code.equalsIgnoreCase((String)codeList.elementAt(j))) return di;
			}
		}

	}

	return null;

  };

  /**
   * Drops the last segment, so [3, 1, 4] gives the separator-prefixed 3 then 1; a trail of one or
   * no segments gives "", and at the top menu the current URL is returned.
   */
  public String navTrail2PrevURL() {

	if (getNavTrailCount() <= 1) return "";
	if (isTopMenu()) return navTrail2URL();

	String url = "";

	for (int i=0;i<getNavTrailCount()-1;i++) {
		url += eclSystem.getCatSepChar() + getNavTrail(i);
	}

	return url;

  }

  /**
   * Adds one to the last segment read as an integer, so [3, 1, 4] ends in 5 instead of 4; other
   * segments are copied unchanged.
   */
  public String navTrail2NextURL() {

	if (getNavTrailCount() <= 0) return "";
	if (isTopMenu()) return navTrail2URL();

	String url = "";

	for (int i=0;i<getNavTrailCount();i++) {
		if (i == getNavTrailCount()-1) {
			url += eclSystem.getCatSepChar() + eclSystem.IntToString(eclSystem.StringToInt(getNavTrail(i)) + 1);
		} else {
			url += eclSystem.getCatSepChar() + getNavTrail(i);
		}
	}

	return url;

  };

  /**
   * Each segment is preceded by the separator, so the result starts with it; an empty trail gives
   * "", which isTopMenu compares with topMenuID.
   */
  public String navTrail2URL() {

	if (getNavTrailCount() <= 0) return "";

	String url = "";

	for (int i=0;i<getNavTrailCount();i++) {
		url += eclSystem.getCatSepChar() + getNavTrail(i);
	}

	return url;

  }

  /**
   * Rebuilds navTrail from a URL, treating commas as separators; a URL with no separator leaves
   * the trail empty.
   */
  public void URL2navTrail(String url) {
 
	navTrail.clear();
  
	if ((url.indexOf(eclSystem.getCatSepChar()) < 0) || (url.indexOf(eclSystem.getCatSepChar()) >= url.length())) return;

	url = url.replace(',',eclSystem.getCatSepChar());

	int next;
	int idx=0;

	// A leading separator is skipped, and any prefix longer than one character before the first
	// separator is dropped, such as "ID=".
	if (url.indexOf(eclSystem.getCatSepChar()) == 0) {
		idx = 1;
	} else if (url.indexOf(eclSystem.getCatSepChar()) > 1) {
		idx = url.indexOf(eclSystem.getCatSepChar()) + 1;
	}

	// Writing the separator as / for illustration, "/A/B/mfr-12" with code "mfr" gives [A, B]; a
	// trailing separator ends the loop, and an empty segment, as in "/A//B", stops parsing after
	// A.
	while (idx >= 0) {
		next = url.indexOf(eclSystem.getCatSepChar(),idx);
		if (next < 0) {
			if (url.substring(idx).indexOf(getCatalogCode() + "-") < 0) {
				setNavTrail(url.substring(idx));
			}
			idx = -1;
		} else if (next >= url.length() - 1) {
			setNavTrail(url.substring(idx,next));
			idx = -1;
		} else if (next <= idx) {
			idx = -1;
		} else {
			setNavTrail(url.substring(idx,next));
			idx = next + 1;
		}
	}

  };

  /**
   * True when the rebuilt trail URL equals topMenuID exactly; with an empty trail and an empty
   * topMenuID it is true.
   */
  public boolean isTopMenu() {
	if (navTrail2URL().equals(getTopMenuID())) {
		return true;
	} else {
		return false;
	}
  };
 
  /**
   * Prefixes the drill parameter, so with defaults a trail [3, 1, 4] gives "ID=" followed by the
   * URL for [3, 1].
   */
  public String getPrevNavURL() {
	return getDrillParam() + "=" + navTrail2PrevURL();
  }

  public String getNextNavURL() {
	return getDrillParam() + "=" + navTrail2NextURL();
  }

  public String getCurrentNavURL() {
	return getDrillParam() + "=" + navTrail2URL();
  }

  /**
   * Builds a breadcrumb such as "Root > A > B" by resolving each trail prefix in turn; every
   * getDrillItem call replaces navTrail, so getDrillItem(nav) restores the full trail before the
   * next pass reads getNavTrail.
   */
  public String getCurrentNavString(){
	String crumbTrail = getDrillMenu().getName();
	String drillId="";
    String nav = navTrail2URL();
	for(int i=0;i<getNavTrailCount();i++){
		drillId += eclSystem.getCatSepChar() + getNavTrail(i);
		crumbTrail += " > " + getDrillItem(drillId).getName();
    getDrillItem(nav);
	}
	return crumbTrail;
  }

  /**
   * The trail is saved and restored because getDrillItem replaces it.
   */
  public String getPrevMenuName() {
	String savurl = navTrail2URL();
	String _name = getDrillItem(navTrail2PrevURL()).getName();
	URL2navTrail(savurl);
	return _name;
  }

  public String getNextMenuName() {
	String savurl = navTrail2URL();
	String _name = getDrillItem(navTrail2NextURL()).getName();
	URL2navTrail(savurl);
	return _name;
  }

  public boolean isTrace() { return trace; };
  public void setTrace(boolean value) { trace = value; }

  public eclStatus getStatus() { return status; }
  public void setStatus(eclStatus value) { status = value; }

  public String getName() { return name; }
  public void setName(String value) { name = value; }

  public String getTopMenuID() { return topMenuID; }
  public void setTopMenuID(String value) { topMenuID = value; }

  public String getDrillParam() { return drillParam; }
  public void setDrillParam(String value) { drillParam = value; }

  private eclMfrDrillItem getDrillMenu() {
	return mddMenu;
  };

  public void setDrillMenu(eclMfrDrillItem value) {
	mddMenu = value;
  };

  /**
   * Counts the cached trees of all instances, not only this one's, and needs a prior read because
   * mddMenuList starts null.
   */
  public int getDrillMenuCount() {
	return mddMenuList.size();
  };

  public eclMfrDrillItem getDrillMenuItem(int idx) {
	return (eclMfrDrillItem) mddMenuList.elementAt(idx);
  };

  /**
   * Removes the first cached tree with a matching name, ignoring case, from both lists at the same
   * index; instances still holding that tree keep using it, and a later read on an instance whose
   * status is not success parses the file again.
   */
  public void removeDrillMenuItem(String fname) {
	if (mddMenuList == null) return;
	int i;
	for (i=0;i<mddMenuList.size();i++) {
		eclMfrDrillItem _pdd = (eclMfrDrillItem) mddMenuList.elementAt(i);
		if (_pdd.getMenuFileName().equalsIgnoreCase(fname)) {
			mddMenuList.removeElementAt(i);
			mddMenuList.trimToSize();
			lookupList.removeElementAt(i);
			lookupList.trimToSize();
			return;
		}
	}
	return;
  };

  public String getMddFileName() { return mddFileName; }
  public void setMddFileName(String value) { mddFileName = value; }

	public boolean isUseNameDrillID() { return useNameDrillID; }
	public void setUseNameDrillID(boolean value) { useNameDrillID = value; }

  public String getDataSource() { return dataSource; }
  public void setDataSource(String value) { dataSource = value; }

  public String getCatalogCode() { return catalogCode; }
  public void setCatalogCode(String value) { catalogCode = value; }

	/**
	 * Static, so a change is seen by every instance.
	 */
	public long getMaxIndexID() { return maxIndexID; }
	public void setMaxIndexID(long value) { maxIndexID = value; }
	public void incrementMaxIndexID() { maxIndexID++; }

  public String getSearchString() { return searchString; }
  public void setSearchString(String value) { searchString = value; }

  /**
   * Keys are upper-cased, so "abc" and "ABC" share one entry and a later addLookup replaces the
   * earlier item.
   */
  public void clearLookup() { lookup.clear(); }
  public void removeLookup(String key) { lookup.remove(key.toUpperCase()); }
  public void addLookup(String key, eclMfrDrillItem item) { lookup.put(key.toUpperCase(), item); }
  public eclMfrDrillItem getLookup(String key) { return (eclMfrDrillItem ) lookup.get(key.toUpperCase()); }

	public String getLanguage() { return language; }
	public void setLanguage(String lang) { language = lang; }

  public int getNavTrailCount() { return navTrail.size(); }

  /**
   * Clamps the index to the trail, so index 5 on three segments returns the third; an empty trail
   * returns "".
   */
  public String getNavTrail(int index) {
	if (getNavTrailCount() <= 0) return "";
	if (index < 0) {
		index = 0;
	} else if (index > getNavTrailCount()-1) {
		index = getNavTrailCount()-1;
	}
	return (String) navTrail.elementAt(index);
  };

  /**
   * Appends a segment rather than replacing the trail.
   */
  public void setNavTrail(String value) { navTrail.addElement(value); }

  public int getSearchNodesCount() { return searchNodes.size(); }

  public String getSearchNode(int index) {
	if (getSearchNodesCount() <= 0) return "";
	if (index < 0) {
		index = 0;
	} else if (index > getSearchNodesCount()-1) {
		index = getSearchNodesCount()-1;
	}
	return (String) searchNodes.elementAt(index);
  };

  public void setSearchNodes(String value) { searchNodes.addElement(value); }

  /**
   * Appends the drill ID of every leaf in depth-first order; submenus themselves are not added and
   * repeats are not removed.
   */
  public void findSearchNodes(eclMfrDrillItem item) {

		for (int i=0;i<item.getDrillItemCount();i++) {
			eclMfrDrillItem subitem = item.getDrillItem(i);
			if (subitem.isSubMenu()) {
				findSearchNodes(subitem);
			} else {
				setSearchNodes(subitem.getDrillID());
			}
		}
  };

  /**
   * Collects drill IDs of active leaves into searchNodes, recording each visited ID in searchIDs
   * so an ID reached again is skipped along with its subtree.
   */
  public void findActiveSearchNodes(eclMfrDrillItem item) {

	for (int i=0;i<item.getDrillItemCount();i++) {

		eclMfrDrillItem subitem = item.getDrillItem(i);

		if (subitem.isActive()) {

			boolean foundID = false;
			for (int j=0; j<searchIDs.size(); j++) {
				String id = (String) searchIDs.get(j);
				if (id.equals(subitem.getDrillID())) {
					foundID = true;
					break;
				}
			}
			if (foundID) continue;
			searchIDs.add(subitem.getDrillID());

			if (subitem.isSubMenu()) {

				findActiveSearchNodes(subitem);

			} else {

				boolean found = false;
				// A leaf whose URL holds both "url=" and "ID=" stands for another tree position:
				// if its own ID is not yet listed, the value after the first "ID=" up to the next
				// "&" is resolved, so "...ID=/A/B&x=1" yields "/A/B"; this resolution also resets
				// navTrail.
				if ((subitem.getURL().indexOf("url=") > -1) && subitem.getURL().indexOf("ID=") > -1) {
					for (int j=0; j<searchNodes.size(); j++) {
						String id = (String) searchNodes.get(j);
						if (id.equals(subitem.getDrillID())) {
							found = true;
							break;
						}
					}
					if (!found) {
						int pos1 = subitem.getURL().indexOf("ID=") + "ID=".length();
						int pos2 = subitem.getURL().indexOf("&", pos1);
						String drillID = "";
						if (pos2 > -1) {
							drillID = subitem.getURL().substring(pos1, pos2);
						} else {
							drillID = subitem.getURL().substring(pos1);
						}
						eclMfrDrillItem newItem = getDrillItem(drillID);
						// A resolved leaf is listed instead of the redirecting item; a resolved
						// menu is searched, and the redirecting item is then listed as well
						// because found stays false.
						if (newItem.getDrillItemCount() == 0) {
							setSearchNodes(newItem.getDrillID());
							found = true;
						} else {
							findActiveSearchNodes(newItem);
						}
					}
				}

				if (!found) setSearchNodes(subitem.getDrillID());

			}

		}

	}

  };

  public int getSearchResultsCount() { return searchResults.size(); }

  /**
   * Clamps the index like getNavTrail; no results return "".
   */
  public String getSearchResults(int index) {
	if (getSearchResultsCount() <= 0) return "";
	if (index < 0) {
		index = 0;
	} else if (index > getSearchResultsCount()-1) {
		index = getSearchResultsCount()-1;
	}
	return (String) searchResults.elementAt(index);
  };

  public void setSearchResults(String value) { searchResults.addElement(value); }

  public void clearSearchResults() {
	setSearchString("");
    searchResults.clear();
  };

  /**
   * Resets earlier results, then searches from the root; the five-flag form below passes false for
   * keywords.
   */
  public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword) {
	clearSearchResults();
	setSearchString(text);
	searchDrillDown(mddMenu,match_all_terms,match_drillid,match_name,match_description,match_keyword);
  };

  public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description) {
	clearSearchResults();
	setSearchString(text);
	searchDrillDown(mddMenu,match_all_terms,match_drillid,match_name,match_description,false);
  };

  /**
   * Terms are the upper-cased search string split on spaces; any-term mode matches when one term
   * occurs in an enabled field, all-term mode fails on the first term that occurs in none, so "AB
   * CD" against name "ABX" matches only in any-term mode.
   */
  public void searchDrillDown(eclMfrDrillItem item, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword) {
  
	Vector search_terms = eclSystem.splitString(getSearchString().toUpperCase(),' ',true);

	for (int i=0;i<item.getDrillItemCount();i++) {
		eclMfrDrillItem subitem = item.getDrillItem(i);
		if (subitem.isActive()) {
			boolean match = false;
			for (int j=0;j<search_terms.size();j++) {
				String term = (String) search_terms.elementAt(j);
				if ( ( (match_drillid && (subitem.getDrillID().toUpperCase().indexOf(term) >= 0)) ||
							(match_name && (subitem.getName().toUpperCase().indexOf(term) >= 0)) ||
							(match_description && (subitem.getDescription().toUpperCase().indexOf(term) >= 0)) ||
							(match_keyword && (subitem.getSEO().getKeywords().toUpperCase().indexOf(term) >= 0)) ) ) {
					if (match_all_terms) {
						match = true;
					} else {
						match = true;
						break;
					}
				} else if (match_all_terms) {
					match = false;
					break;
				}
			}
			// A matching item's drill ID is recorded and its subtree is not searched; an unmatched
			// submenu is searched, and inactive items are skipped with their subtrees. With no
			// terms nothing matches.
			if (match) {
				setSearchResults(subitem.getDrillID());
			} else if (subitem.isSubMenu()) {
				searchDrillDown(subitem,match_all_terms,match_drillid,match_name,match_description,match_keyword);
			}
		}
	}
  };

	/**
	 * Adds children in pre-order and stops when depth passes max_depth: with max_levels 2 the
	 * result holds top, its children and their children; with 0 only top.
	 */
	private void getChildren(eclMfrDrillItem item, int depth, Vector<eclMfrDrillItem> ddvec) {

		if (depth > max_depth) {
			return;
		}

		for (int i=0;i<item.getDrillItemCount();i++) {
			eclMfrDrillItem subitem = item.getDrillItem(i);
			ddvec.add(subitem);
			if (subitem.isSubMenu()) {
				getChildren(subitem, depth + 1, ddvec);
			}
		}

  };

	/**
	 * Returns top first, then its descendants down to max_levels levels, by setting max_depth
	 * before the recursion starts at depth 1.
	 */
	public Vector getDrillDowns(eclMfrDrillItem top, int max_levels) {
		Vector rtn = new Vector();
		rtn.add(top);
		max_depth = max_levels;
		getChildren(top,1,rtn);
		return rtn;

	};

};
