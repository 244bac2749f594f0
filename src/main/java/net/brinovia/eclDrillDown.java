/*
 * Holds a product drill-down menu tree and the navigation state for walking it. The tree can be
 * loaded from a local XML file or from server inquiries, or converted from tab-separated and STEP
 * hierarchy exports, and it can be written back out as XML. Trees parsed from files are cached in
 * two static vectors kept parallel by index, one of root items and one of the matching lookup
 * maps, so instances reading the same file share one tree; one static lock serialises loading and
 * another writing. A request URL is split into the navTrail segments, which getDrillItem walks
 * level by level from the root, and search methods fill searchResults with drill IDs. Loading
 * methods report failure through the status object and console output instead of throwing.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;


/**
 * eclDrillDown stores the product drill down navigation menu data for the site.
 * @see eclDrillItem
 */
public class eclDrillDown implements Serializable {

    /**
     * When true, parsed and written XML documents and several lookup steps are printed to standard
     * output.
     */
    private boolean trace;
    /**
     * Set to not-successful by init and to success by a finished load; the read methods return at
     * once while it is successful, so it also serves as this instance's "already loaded" flag.
     */
    private eclStatus status;
    /**
     * Root of the tree that navigation and search walk; after a file read it is the same object
     * held in the static cache, so changes made through it are seen by every instance that read
     * that file.
     */
    private eclDrillItem pddMenu;
    /**
     * Keys are upper-cased by addLookup, so lookups ignore case; a file read replaces this
     * reference with the cached map paired with that file's tree.
     */
    private Map<String,eclDrillItem> lookup = new HashMap<String,eclDrillItem>();
    /**
     * Static cache shared by all instances: entry i is the root item of one parsed menu file and
     * pairs with entry i of lookupList, so any add or remove must touch both vectors at the same
     * index.
     */
    private static Vector pddMenuList = new Vector();
    /**
     * Static lookup maps, paired by index with the root items in pddMenuList.
     */
    private static Vector lookupList = new Vector();
    /**
     * Static counter shared by every instance, starting at 2000 and changed only through its
     * setter and incrementer.
     */
    private static long maxIndexID = 2000;

    private String name;
    /**
     * Path segments of the current position, one per tree level, without separators; filled by
     * URL2navTrail and trimmed by getDrillItem.
     */
    private Vector navTrail;
    private String pddFileName;
    private String catalogCode;
    private String topMenuID;
    /**
     * Name of the URL parameter; navigation URLs take the form drillParam, '=', then the
     * separator-joined trail, e.g. "ID=" followed by the segments.
     */
    private String drillParam;
    /**
     * Chooses how trail segments are matched in getDrillItem: true means each segment is a cleaned
     * item name, false means it is a child position number.
     */
    private boolean useNameDrillID;
    /**
     * Holds "XML", "Eclipse" or an empty string; the name-matching branch of getDrillItem loads
     * sub-items on demand only when it is "Eclipse".
     */
    private String dataSource;
    /**
     * Drill IDs collected by the findSearchNodes methods; they only append, and init is what
     * clears it.
     */
    private Vector searchNodes;
    private Vector searchResults;
    private String searchString;
    private String language;
    /**
     * Drill IDs already visited by findActiveSearchNodes, used to process each ID once even when
     * reached by several paths.
     */
    private Vector searchIDs;
    
    //used to lock the XML input file
    private static final Object inputLock = new Object();
    
    //used to lock the XML output file
    private static final Object outputLock = new Object();

    /**
     * Default Constructor
     */
    public eclDrillDown()   {
        // Defaults are set before init so the vectors exist when init clears them; pddMenu starts
        // as an empty item so navigation before any load still has a root to walk.
        trace = false;
        drillParam = "ID";
        useNameDrillID = true;
        dataSource = "XML";
        navTrail = new Vector();
        searchNodes = new Vector();
        searchIDs = new Vector();
        searchResults = new Vector();
        pddMenu = new eclDrillItem();
        language = "en";
        pddFileName = "DrillDown.xml";
        catalogCode = "dept";
        init();
    }  //eclDrillDown

    /**
     * Resets per-request state but keeps configuration (drill parameter, file name, catalog code,
     * tree); status goes back to not-successful, so the next readDrillDownFile call searches the
     * cache again and re-adopts the shared tree.
     */
    public void init()   {
        status = new eclStatus(false,"Error: product drill down menu data has not been loaded");
        name = "";
        topMenuID = "";
        navTrail.clear();
        searchNodes.clear();
        searchIDs.clear();
        searchString = "";
        searchResults.clear();
    }  //init()

    /**
     * Debug the data in this eclDrillDown object
     */
    public void debug()   {

        // Prints configuration, search state, the nav trail and the whole tree; the final output
        // is the trail rebuilt as a URL fragment.
        System.out.println("eclDrillDown data:");
        System.out.println("name = "+ getName() );
        System.out.println("pdd file name = "+ getPddFileName() );
        System.out.println("catalog code = "+ getCatalogCode() );
        System.out.println("top menu ID = "+ getTopMenuID() );
        System.out.println("use name drillID = "+ isUseNameDrillID() );
        System.out.println("data source = "+ getDataSource() );
        System.out.println("drill param = "+ getDrillParam() );
        System.out.println("max drill ID = "+ getMaxIndexID() );
        System.out.println("searchNodes count"+ getSearchNodesCount() );
        for (int i=0; i < getSearchNodesCount(); i++)
            System.out.println("   search node("+ i +") = "+ getSearchNode(i) );
        for (int i=0; i < searchIDs.size(); i++)
            System.out.println("   search id("+ i +") = "+ searchIDs.get(i) );
        System.out.println("searchString = "+ getSearchString() );
        System.out.println("searchResults count"+ getSearchResultsCount() );
        for (int i=0; i < getSearchResultsCount(); i++)
            System.out.println("   search results("+ i +") = "+ getSearchResults(i) );

        for (int i=0; i < getNavTrailCount(); i++)
            System.out.println("   nav trail ("+ i +") = "+ getNavTrail(i) );

        System.out.println("pdd menu tree:");
        getDrillMenu().debug();
        System.out.println(navTrail2URL());
    }  //debug

    /**
     * Loads the drill down menu structure from the Eclipse Web Server
     * @param user eclUser object contains the web user data
     */
    public void loadEclipseDrillDown(eclUser user) {

        // Marks the source as "Eclipse" before the tree is built, so the root item receives it and
        // later lookups may load sub-items from the server.
        setDataSource("Eclipse");

        try {
            // Builds an inquiry document with one DrillDownInquiry element carrying logged-in or
            // anonymous security data depending on the user, and a DrillDepth of 1; levels not yet
            // loaded are fetched later where getDrillItem and eclTrail2URL call loadEclipseData.
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();
            Element DrillInquiry= eclSystem.createElement(request, IDMS_XML, "DrillDownInquiry");

            if (user.isLoggedIn())
                eclSystem.addSecurityElement(request, DrillInquiry, user);
            else           
                eclSystem.addSecurityAnonElement(request, DrillInquiry, user);

            eclSystem.createTextElement(request, DrillInquiry,"DrillDepth","1");
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);

            // The prefix is the parameter name plus '=', "ID=" by default, and becomes the root's
            // drill ID.
            String drillID = getDrillParam() +"=";
            pddMenu = new eclDrillItem();
	    pddMenu.setUseNameDrillID(isUseNameDrillID());
            pddMenu.setDataSource(getDataSource());
            pddMenu.setUser(user);
            pddMenu.setDrillID(drillID);
            // The whole response document goes to the new root; any exception from the request or
            // the load lands in the catch below and leaves status not-successful.
            pddMenu.loadPDDData(user, doc);

        } catch(Exception e) {
	    System.out.println(e);
            System.out.println("eclDrillDown::loadEclipseDrillDown - communication problem with the Eclipse server");
            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
	}

    }  //loadEclipseDrillDown()

    /**
     * Loads the drill down menu structure from the Eclipse Web Server
     * @param user eclUser object contains the web user data
     * @param eclDrill String contains the Eclipse drill down menu ID to be loaded
     */
    public void loadEclipseDrillDown(eclUser user, String eclDrill) {

        // Same request as the overload without an ID, plus a DrillID element naming the menu to
        // inquire about; the error message includes that ID.
        setDataSource("Eclipse");

        try {
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();
            Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "DrillDownInquiry");

            if (user.isLoggedIn())
                eclSystem.addSecurityElement(request, DrillInquiry, user);
            else
                eclSystem.addSecurityAnonElement(request, DrillInquiry, user);

            eclSystem.createTextElement(request, DrillInquiry,"DrillID",eclDrill);
            eclSystem.createTextElement(request, DrillInquiry,"DrillDepth","1");
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);

            String drillID = getDrillParam() +"=";
            pddMenu = new eclDrillItem();
            pddMenu.setUseNameDrillID(isUseNameDrillID());
            pddMenu.setDataSource(getDataSource());

            pddMenu.setUser(user);
            pddMenu.setDrillID(drillID);
            pddMenu.loadPDDData(user, doc);

        } catch(Exception e) {
            System.out.println(e);
            System.out.println("eclDrillDown::loadEclipseDrillDown - communication problem with the Eclipse server. Drill ID = "+ eclDrill);
            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
        }

    }  //loadEclipseDrillDown()

    /**
     * Fetches the tree from the server to the given depth, builds it into pddMenu and writes it as
     * XML to extFile. The data source is set to empty first, so the root built here and the
     * written DataSource element carry no "Eclipse" marker. The file is written only when status
     * ends successful, so a missing response element or a failed request leaves any existing file
     * untouched.
     */
    public void convertFromEclipseDrillDown(eclUser user, int drillDepth, String extFile) {

        setDataSource("");

        try {
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();
            Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "DrillDownInquiry");

            if (user.isLoggedIn())
                eclSystem.addSecurityElement(request, DrillInquiry, user);
            else
                eclSystem.addSecurityAnonElement(request, DrillInquiry, user);

            eclSystem.createTextElement(request, DrillInquiry,"DrillDepth", eclSystem.IntToString(drillDepth) );
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);

            // Without a DrillDownInquiryResponse element the method returns with status
            // not-successful and writes nothing.
            NodeList pddMain = doc.getElementsByTagName("DrillDownInquiryResponse");
            if (pddMain.getLength() <= 0)   {
		status.setSuccess(false);
                status.setMessage("Exception Error: no valid DrillDownInquiryResponse tag found in IDMS-XML document");          
                return;
            }
            Element pddElement = (Element) pddMain.item(0);

            String drillID = getDrillParam() +"=";

            // getElementsByTagName returns DrillItem elements at any depth in document order, so
            // item(0) is the outermost one and is taken as the root; if there is none, pddMenu is
            // kept, status still becomes ok and the existing tree is written.
            NodeList pddTree = pddElement.getElementsByTagName("DrillItem");
            if (pddTree.getLength() > 0)   {
                Element treeNode = (Element) pddTree.item(0);
                pddMenu = new eclDrillItem();
		pddMenu.setUseNameDrillID(isUseNameDrillID());
                pddMenu.setDataSource(getDataSource());

                pddMenu.setUser(user);
                // Drill IDs are built only after the children are loaded and the root's prefix is
                // set, since buildDrillIDs works from both.
                pddMenu.loadEclipsePDDData(treeNode);
                pddMenu.setDrillID(drillID);
                pddMenu.buildDrillIDs();
            }
            status.setStatus(true,"ok");
            
        } catch(Exception e) {
            System.out.println(e);
            System.out.println("eclDrillDown::loadEclipseDrillDown - communication problem with the Eclipse server");
            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");

	}

        if (status.isSuccess())
            writeDrillDownFile(extFile, false);

    }  //convertFromEclipseDrillDown()

    /**
     * Read the drill down menu data from the specified input XML file
     * @param String fname file name of the XML input file
     * @param String catcode String contains the catalog code of the XML file
     */
    public void readDrillDownFile(String fname, String catcode) {

        // The unsynchronised check saves taking the lock once this instance has loaded.
        if (status.isSuccess())
            return;

        // Request the lock:
        // if we did not get the lock, someone else is working with the pddMenuList ...
        synchronized (inputLock) {
            
            // since we may have been waiting for the lock, rethink the status of this
            // eclDrillDown object!
            if (status.isSuccess())
                return;
            
            // Both values are set while holding the lock so the no-argument read sees them; a
            // CatalogCode element in the file can still replace the catalog code.
            setCatalogCode(catcode);
            setPddFileName(fname);
            // The no-argument read locks inputLock again; Java monitors are reentrant, so the
            // thread already holding it continues without blocking.
            readDrillDownFile();
            
        } // synchronized-wrapper ens, when the block is left, we release the lock

    } //readDrillDownFile()

    /**
     * Read the drill down menu data from the specified input XML file
     * @param String fname file name of the XML input file
     */
    public void readDrillDownFile(String fname)  {

        if (status.isSuccess())
            return;

        // Request the lock:
        // if we did not get the lock, someone else is working with the pddMenuList ...
        synchronized (inputLock) {
            
            // since we may have been waiting for the lock, rethink the status of this
            // eclDrillDown object!
            if (status.isSuccess())
                return;
            
            // Only the file name changes here; the catalog code stays as configured unless the
            // file supplies one.
            setPddFileName(fname);
            readDrillDownFile();

        } // synchronized-wrapper ens, when the block is left, we release the lock

    } //readDrillDownFile()

    /**
     * Read the drill down menu data from the specified input XML file
     */
    public void readDrillDownFile()  {
        
        // Do not execute this procedure if the status is success.
        // The reason: this procedure may have been called multiple times by mulitiple treads/requests
        // and then searching the pddMenu, lookup for the specific menuFileName may be time consuming.
        if (status.isSuccess())
            return;
        
        // Request the lock:
        // if we did not get the lock, someone else is working with the pddMenuList ...
        synchronized (inputLock) {
            
            // since we may have been waiting for the lock, rethink the status of this
            // eclDrillDown object!
            if (status.isSuccess())
                return;

            // Reading a file switches the source to "XML", so name-matching lookups in
            // getDrillItem do not call loadEclipseData afterwards.
            setDataSource("XML");

            // The static vectors are recreated if null so the cache scan and the additions below
            // can use them.
            if (pddMenuList == null)
                pddMenuList = new Vector();

            if (lookupList == null)
                lookupList = new Vector();

            // Scans the cache for a root whose menu file name equals the requested one ignoring
            // case; a hit adopts that shared tree and its paired lookup map without parsing, e.g.
            // instances reading "DrillDown.xml" and "drilldown.xml" end up with the same tree
            // object.
            if (pddMenuList.size() >= 1)    {
                for (int i=0; i<pddMenuList.size(); i++)    {
                    //Check the list of pddMenus
                    eclDrillItem _pdd = (eclDrillItem) pddMenuList.elementAt(i);
                    Map<String,eclDrillItem> _lup = (Map) lookupList.elementAt(i);
                    if (_pdd != null)   {
                        if (_pdd.getMenuFileName().equalsIgnoreCase(getPddFileName()))   {
                            pddMenu = _pdd;
                            lookup = _lup;
                            status.setStatus(true,"ok");
                            return;
                        }
                    }
                }
            }

            // Marks the load as in progress; each early return below leaves status not-successful.
            status.setStatus(false,"initializing");

            try {
                // The three features turn off external general entities, external parameter
                // entities and loading of an external DTD, so the parse reads only the named
                // file's own content.
                DOMParser parser = new DOMParser();
                //do not resolve external entities
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The path is the local dir, separator, menu dir, separator and file name.
                parser.parse(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + getPddFileName());
                Document doc = parser.getDocument();
                if (isTrace()) eclSystem.XMLPrintDoc(doc);

                NodeList pddMain = doc.getElementsByTagName("PDD-SYSTEM");

                // Without a PDD-SYSTEM element nothing is added to the cache and status stays
                // not-successful.
                if (pddMain.getLength() <= 0)   {
                    status.setSuccess(false);
                    status.setMessage("Exception Error: no valid PDD-SYSTEM tags found in XML input file");
                    return;
                }

                Element pddElement = (Element) pddMain.item(0);

                // A non-empty CatalogCode in the file overrides the configured one; URL2navTrail
                // uses it to drop a final segment containing that code followed by '-'.
                String _catcode = eclSystem.getTextElement(pddElement, "CatalogCode");
                if (_catcode.length() > 0)
                    setCatalogCode(_catcode);

                String drillID = getDrillParam() +"=";
                NodeList pddTree = pddElement.getElementsByTagName("DrillItem");

                // The new root and a new empty map are appended to the two static vectors
                // together, keeping their indices paired, and are cached under this file name
                // before being filled; this branch calls the buildDrillIDs overload that receives
                // this instance, while the DrillItemFile branch below calls the one without it.
                if (pddTree.getLength() > 0)   {
                    eclDrillItem _pdd = new eclDrillItem();
                    pddMenuList.add(_pdd);

                    pddMenu = _pdd;
                    pddMenu.setMenuFileName(getPddFileName());

                    Map<String,eclDrillItem> _lup = new HashMap<String,eclDrillItem>();
                    lookupList.add(_lup);
                    lookup = _lup;

                    Element treeNode = (Element) pddTree.item(0);
                    pddMenu.setUseNameDrillID(isUseNameDrillID());
                    pddMenu.setDataSource(getDataSource());
                    pddMenu.loadXMLData(treeNode,"");
                    pddMenu.setDrillID(drillID);
                    pddMenu.buildDrillIDs(this);
                }   else    {

                    // With no DrillItem elements, the file may name a separate menu file in
                    // DrillItemFile; it is fetched from the server name plus the menu dir, not
                    // from the local dir, and its tree is cached under the outer file name, not
                    // the inner one.
                    String menuFileName = eclSystem.getTextElement(pddElement, "DrillItemFile", isTrace());
                    if (menuFileName.length() > 0)    {
                        try {
                            DOMParser parserFile = new DOMParser();
                            //do not resolve external entities
                            parserFile.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            parserFile.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            parserFile.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                            parserFile.parse(eclSystem.getServerName() +"/"+ eclSystem.getPddMenuDir() +"/"+ menuFileName);
                            Document docFile = parserFile.getDocument();
                            if (isTrace()) eclSystem.XMLPrintDoc(docFile);

                            NodeList pddTreeFile = docFile.getElementsByTagName("DrillItem");

                            if (pddTreeFile.getLength() > 0)   {
                                eclDrillItem _pdd = new eclDrillItem();
                                pddMenuList.add(_pdd);

                                pddMenu = _pdd;
                                pddMenu.setMenuFileName(getPddFileName());

                                Map<String,eclDrillItem> _lup = new HashMap<String,eclDrillItem>();
                                lookupList.add(_lup);
                                lookup = _lup;

                                Element treeNodeFile = (Element) pddTreeFile.item(0);
                                pddMenu.setUseNameDrillID(isUseNameDrillID());
                                pddMenu.setDataSource(getDataSource());
                                pddMenu.loadXMLData(treeNodeFile,"");
                                pddMenu.setDrillID(drillID);
                                pddMenu.buildDrillIDs();
                            }
                        } catch(Exception e) {
                                System.out.println(e);
                                System.out.println("eclDrillDown::readDrillDownFile - Error loading root menu tree from file: "+ menuFileName);
                          }

                    }

                }
                // Also reached when the file has neither DrillItem nor DrillItemFile, in which
                // case status is ok and nothing was added to the cache.
                status.setStatus(true,"ok");

            } catch(Exception e) {
                    System.out.println(e);
                    System.out.println("eclDrillDown::readDrillDownFile - DrillDown File load error: "+ eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + getPddFileName());
                    status.setSuccess(false);
                    status.setMessage("Exception Error: unable to parse the product drill down menu data");
              }

        } // synchronized-wrapper ens, when the block is left, we release the lock   
    }  //readDrillDownFile()

    /**
     * Write all the drill down menu data to an XML file
     * @param boolean splitTree parameter determining whether the menu structure is saved in a single file, or split into multiple files
     */
    public void writeDrillDownFile(boolean splitTree) {

        // Writes under the current pddFileName, which after a file read is the file the tree came
        // from.
        writeDrillDownFile( getPddFileName(), splitTree );

    } //writeDrillDownFile()

    /**
     * Write all the drill down menu data to an XML file
     * @param String extFile name of the file to write the menu structure data
     * @param boolean splitTree parameter determining whether the menu structure is saved in a single file, or split into multiple files
     */
    public void writeDrillDownFile(String extFile, boolean splitTree) {
        // Request the lock:
        // if we did not get the lock, someone else is working with the pddMenuList ...
        synchronized (outputLock) {

            // Builds an SP-XML document whose PDD-SYSTEM element holds this instance's settings
            // and the pddMenu tree, makes sure the menu directory exists, then writes the
            // document; splitTree is passed on to the item's createDocElement.
            try {
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();
                Element pddXML = eclSystem.createElement(request, SP_XML, "PDD-SYSTEM");
                createDocElement(request, pddXML, "", splitTree);

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write DrillDown to File:");
                    eclSystem.XMLPrintDoc(request);
                }

                //check whether the menu directory exists and if not, create it before saving the menu data
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir();
                // File.mkdir creates only the last directory level, so the local dir above it must
                // already exist.
                File XMLFileDir = new File(fileDir);
                if (!XMLFileDir.exists())
                    XMLFileDir.mkdir();

                // The extension is added only when missing and the test is case-sensitive, e.g.
                // "DEPT-DD" becomes "DEPT-DD.xml", "a.xml" stays, and "a.XML" becomes "a.XML.xml".
                if (!extFile.endsWith(".xml"))
                    extFile += ".xml";

                // A false result from XMLWriteDoc is only printed; the caller receives nothing.
                boolean ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile);
                if (!ok)
                    System.out.println("eclDrillDown:writeDrillDownFile - Error writing menu tree to file: "+ extFile);

            } catch(Exception e) {
                    System.out.println(e);
                    System.out.println("eclDrillDown::writeDrillDownFile - Error writing menu tree to file: "+ extFile);
              }        

        } // synchronized-wrapper ens, when the block is left, we release the lock       
    }  //writeDrillDownFile()

    /**
     * Write all the drill down menu data to an XML file
     * @param String extFile name of the file to write the menu structure data
     * @param eclDrillItem ditem top level product drill down menu item to write to file
     * @param boolean splitTree parameter determining whether the menu structure is saved in a single file, or split into multiple files
     */
    public void writeDrillDownFile(String extFile, eclDrillItem ditem, boolean splitTree) {    
        // Request the lock:
        // if we did not get the lock, someone else is working with the pddMenuList ...
        synchronized (outputLock) {

            // Same steps as the two-argument writer but serialises the given item instead of
            // pddMenu; the settings written around it still come from this instance.
            try {
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();
                Element pddXML = eclSystem.createElement(request, SP_XML, "PDD-SYSTEM");
                createDocElement(request, pddXML, ditem,"", splitTree);

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write DrillDown to File:");
                    eclSystem.XMLPrintDoc(request);
                }

                //check whether the menu directory exists and if not, create it before saving the menu data
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir();
                File XMLFileDir = new File(fileDir);
                if (!XMLFileDir.exists())
                    XMLFileDir.mkdir();

                if (!extFile.endsWith(".xml"))
                    extFile += ".xml";

                boolean ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile);
                if (!ok)
                    System.out.println("eclDrillDown:writeDrillDownFile - Error writing menu tree to file: "+ extFile);

            } catch(Exception e) {
                System.out.println(e);
                System.out.println("eclDrillDown::writeDrillDownFile - Error writing menu tree to file: "+ extFile);

            }

        } // synchronized-wrapper ens, when the block is left, we release the lock            
    }  //writeDrillDownFile()

    /**
     * Create a Document Object Model for the drill down menu structure
     * @param Document request document object to all elements are added to
     * @param Element PDD_XML
     * @param eclDrillItem ditem top level product drill down menu item to build document for
     * @param String extFile
     * @param boolean splitTree
     * @return Element Document object root node
     */
    protected Element createDocElement(Document request, Element PDD_XML, eclDrillItem ditem, String extFile, boolean splitTree) {

        // The settings are written as text children in a fixed order: menu dir, image dir, drill
        // parameter, data source, catalog code, and UseNameDrillID as "Yes" or "No"; the item's
        // own elements follow, and readDrillDownFile later reads CatalogCode back from this
        // PDD-SYSTEM element.
        Element element = eclSystem.createTextElement(request, PDD_XML,"DrillDownMenuDir", eclSystem.getPddMenuDir());
        element = eclSystem.createTextElement(request, PDD_XML,"DrillDownImageDir", eclSystem.getPddImageDir());
        element = eclSystem.createTextElement(request, PDD_XML,"DrillParameter", getDrillParam() );
        element = eclSystem.createTextElement(request, PDD_XML,"DataSource", getDataSource() );
        element = eclSystem.createTextElement(request, PDD_XML,"CatalogCode", getCatalogCode() );
        if ( isUseNameDrillID() )
            element = eclSystem.createTextElement(request, PDD_XML,"UseNameDrillID", "Yes" );
        else
            element = eclSystem.createTextElement(request, PDD_XML,"UseNameDrillID", "No" );

        ditem.createDocElement(request, PDD_XML, "", "", splitTree);
        return PDD_XML;
    } //createDocElement()

    /**
     * Create a Document Object Model for the drill down menu structure
     * @param Document request document object to all elements are added to
     * @param Element PDD_XML
     * @param String extFile
     * @param boolean splitTree
     * @return Element Document object root node
     */
    protected Element createDocElement(Document request, Element PDD_XML, String extFile, boolean splitTree) {

        // Same layout as the overload above, with pddMenu as the item.
        Element element = eclSystem.createTextElement(request, PDD_XML,"DrillDownMenuDir", eclSystem.getPddMenuDir());
        element = eclSystem.createTextElement(request, PDD_XML,"DrillDownImageDir", eclSystem.getPddImageDir());
        element = eclSystem.createTextElement(request, PDD_XML,"DrillParameter", getDrillParam() );
        element = eclSystem.createTextElement(request, PDD_XML,"DataSource", getDataSource() );
        element = eclSystem.createTextElement(request, PDD_XML,"CatalogCode", getCatalogCode() );
        if ( isUseNameDrillID() )
            element = eclSystem.createTextElement(request, PDD_XML,"UseNameDrillID", "Yes" );
        else
            element = eclSystem.createTextElement(request, PDD_XML,"UseNameDrillID", "No" );

        getDrillMenu().createDocElement(request,PDD_XML,"","",splitTree);
        return PDD_XML;
    } //createDocElement()
    
    /**
     * Retrieves an eclDrillItem object located by the URL parameters
     * @param String url URL parameters denoting the requested drill down menu item
     * @return eclDrillItem menu item associated with the drill down URL
     */
    public eclDrillItem getDrillItem(String url) {
        // A null user lets every item pass the activity checks in the name-matching walk.
        return getDrillItem(null, url);

    }  //getDrillItem()

    /**
     * Retrieves an eclDrillItem object located by the URL parameters
     * @param eclUser user web user making the request
     * @param String url URL parameters denoting the requested drill down menu item
     * @return eclDrillItem menu item associated with the drill down URL
     */
    public eclDrillItem getDrillItem(eclUser user, String url) {

        // First tries the lookup map with the text after the last separator; taking '/' as the
        // separator, "/Tools/Saws" gives key "Saws", and a url with no separator is used whole. A
        // hit rebuilds navTrail from the item's drill ID and returns the item without walking the
        // tree. An empty url skips this and goes to the walk, where URL2navTrail leaves the trail
        // empty and the root is returned.
        if (url.length() > 0) {
            String key = "";
            int idx = url.lastIndexOf(eclSystem.getCatSepChar());
            // A url ending in the separator gives an empty key here.
            if ( ((idx >= 0) && (url.length() > idx)) || (idx == -1) ) {
                key = url.substring(idx+1);
                eclDrillItem _menu = getLookup(key);
                if (_menu != null)  {
                    //Need to update the navTrail
                    URL2navTrail(_menu.getDrillID());
                    if (isTrace()) System.out.println("nav trail url from index ID lookup = "+ navTrail2URL() );
                    return _menu;
                }
            }
        }

        // Otherwise the tree is walked from the root, one trail segment per level; the result is
        // the deepest item reached, so a path that stops matching returns the last matched
        // ancestor, or the root.
        URL2navTrail(url);
        if (isTrace()) System.out.println("nav trail url reconstructed = "+ navTrail2URL() );
        eclDrillItem theMenu = new eclDrillItem();
        theMenu = getDrillMenu();

        boolean found = false;
        boolean stop = false;
        
        for (int i=0; (i < getNavTrailCount()) && !stop; i++)   {
            
            found = false;
            
            // Numeric mode: the segment is a child position, and positions at or beyond the child
            // count wrap by repeated subtraction, e.g. with 3 children "7" becomes 4 and then 1.
            if (!isUseNameDrillID()) {
                int select = eclSystem.StringToInt( getNavTrail(i) );
                
                while (theMenu.getDrillItemCount() > 0 && select >= theMenu.getDrillItemCount()) {
                    select -= theMenu.getDrillItemCount();
                    if ( select < 0 )   {
                        select = 0;
                        break;
                    }
                }
                if ( select < theMenu.getDrillItemCount() ) {
                    theMenu = theMenu.getDrillItem(select);
                    // In numeric mode sub-items are loaded on demand whatever the data source.
                    if ( !theMenu.isSubLoaded() ) 
                        theMenu.loadEclipseData();
                    // Reaching an item with no children ends the walk there; in numeric mode any
                    // later trail segments are left in navTrail.
                    if (theMenu.getDrillItemCount() > 0)
                        found = true;
                    else    {
                        found = true;
                        stop = true;
                        break;
                    }
                }   else    {
                    stop = true;
                    break;
                }
            }   else    {
                // Name mode tries two passes over the children in order: an exact case-insensitive
                // match of the clean4URL forms, then a match where the cleaned, upper-cased
                // segment occurs inside a cleaned, upper-cased child name; a non-null user limits
                // both passes to items active for that user. E.g. segment "saw" with no child
                // named "saw" matches a child named "Hand Saws" in the second pass.
                for (int j=0; j < theMenu.getDrillItemCount(); j++)    {
                    //Try to find a drilldown item that matches exactly
                    if ( ( eclSystem.clean4URL(getNavTrail(i)).equalsIgnoreCase(eclSystem.clean4URL(theMenu.getDrillItem(j).getName())) ) && ((user == null) || ((user != null) && theMenu.getDrillItem(j).isActive(user))) ) {
                        theMenu = theMenu.getDrillItem(j);
                        if ( !theMenu.isSubLoaded() && getDataSource().equalsIgnoreCase("Eclipse") )
                            theMenu.loadEclipseData();
                        found = true;
                        break;
                    }
                }
                if ( !found )    {
                    //Try to find a drilldown item that contains the full string (this is a last resort attempt)
                    for (int j=0; j < theMenu.getDrillItemCount(); j++)    {
                        if ( ( (eclSystem.clean4URL(theMenu.getDrillItem(j).getName().toUpperCase()).indexOf(eclSystem.clean4URL(getNavTrail(i).toUpperCase())) >= 0) && ((user == null) || ((user != null) && theMenu.getDrillItem(j).isActive(user))) ) ) {
                            theMenu = theMenu.getDrillItem(j);
                            if ( !theMenu.isSubLoaded() && getDataSource().equalsIgnoreCase("Eclipse") )
                                theMenu.loadEclipseData();
                            found = true;
                            break;
                        }
                    }
                }
                if ( !found )   {
                    stop = true;
                }

                // When no child matches, the trail is cut back to the segments already matched, so
                // navTrail2URL afterwards describes the item returned.
                if (stop)   {
                    //Trim the rest of the nav trail from the item
                    for (int j = (getNavTrailCount() - 1); j >= i; j--) {
                        navTrail.removeElementAt(j);
                    }
                    navTrail.trimToSize();
                    break;
                }
            }
        }
        
        return theMenu;
    }  //getDrillItem()

    /**
     * Depth-first search under node for the first leaf whose URL carries code. The text after the
     * first '=' has commas turned into spaces, runs of spaces collapsed and spaces turned into
     * '+', then is split on '+' and each piece compared ignoring case; e.g. "keyword=A12, B7+C3"
     * becomes "A12+B7+C3" and code "b7" matches. A URL without '=' matches when it contains code
     * anywhere. Returns null when no leaf matches.
     */
    public eclDrillItem searchDrillItem(String code, eclDrillItem node)  {

        eclDrillItem theMenu = node;

        for (int i = 0; i < theMenu.getDrillItemCount(); i++)    {
            eclDrillItem di = theMenu.getDrillItem(i);
            if (di.isSubMenu())  {
                eclDrillItem dd = searchDrillItem(code, di);
                if (dd != null)
                    return dd;
            }   else    {
                    int start = di.getURL().indexOf('=');
                    if ( (start < 0) && (di.getURL().indexOf(code) >= 0) )   {
                        return di;
                    }
                    String codestr = di.getURL().substring(start+1);
                    codestr = codestr.replace(',',' ');
                    codestr = codestr.replaceAll(" ++", " ");
                    codestr = codestr.replace(' ','+');
                    Vector codeList = eclSystem.splitString(codestr,'+');
                    for (int j = 0; j < codeList.size(); j++)    {
                        if (code.equalsIgnoreCase((String) codeList.elementAt(j) ) )  {
                            return di;
                        }
                    }
            }
        }

        return null;
    }  //searchDrillItem

    /**
     * Translates a URL with eclDrill1, eclDrill2, ... parameters into this class's navigation URL.
     * Each level's value is matched ignoring case against the Eclipse drill IDs of the current
     * item's children and replaced by the separator plus the cleaned child name, or plus its
     * position in numeric mode. Reading stops at the first level whose parameter comes back empty;
     * an unmatched value returns the original URL at level 1, or the part translated so far at
     * deeper levels.
     */
    public String eclTrail2URL(String eclURL)   {

        eclDrillItem theMenu = getDrillMenu();
        String transURL = getDrillParam() +"=";
        int level = 0;
        boolean next = true;
        boolean found = false;

        while(next)   {
            level++;
            String drill = eclSystem.getURLParameter(eclURL, "eclDrill"+ eclSystem.IntToString(level) );
            if (drill.length() > 0)   {
                found = false;
                for (int j=0; j < theMenu.getDrillItemCount(); j++)    {
                    if ( drill.equalsIgnoreCase(theMenu.getDrillItem(j).getEclipseDrillID()) ) {
                        if (isUseNameDrillID())
                            transURL += eclSystem.getCatSepChar() +  eclSystem.clean4URL( theMenu.getDrillItem(j).getName() ) ;
                        else
                            transURL += eclSystem.getCatSepChar() + eclSystem.IntToString(j);
                        theMenu = theMenu.getDrillItem(j);
                        // Children of the matched item are loaded on demand so the next level's
                        // value can be matched against them.
                        if ( !theMenu.isSubLoaded() )
                            theMenu.loadEclipseData();
                        found = true;
                        break;
                    }
                }   
                if (!found)   {
                    next = false;
                    if (level == 1)
                        return eclURL;
                    else
                        return transURL;
                }
            }   else    {
                    //Nothing to translate
                    next = false;
                    return transURL;
                }
        }

        return transURL;
    }  //eclTrail2URL

    /**
     * Builds the parent's fragment: every trail segment but the last, each preceded by the
     * separator, e.g. trail [Tools, Saws] gives the separator plus "Tools". A trail of one segment
     * or none gives "", and when the trail equals topMenuID the current fragment is returned
     * unchanged.
     */
    public String navTrail2PrevURL()    {

        if (getNavTrailCount() <= 1)
            return "";

        if (isTopMenu())
            return navTrail2URL();

        String url = "";
        for (int i=0; i< getNavTrailCount() -1; i++)    {
            url += eclSystem.getCatSepChar() + getNavTrail(i);
        }
        return url;

    } //navTrail2PrevURL()


    /**
     * Builds the next sibling's fragment for numeric trails: the last segment is parsed with
     * StringToInt and incremented, e.g. trail [2, 4] gives separator, "2", separator, "5"; an
     * empty trail gives "" and the top menu returns its own fragment.
     */
    public String navTrail2NextURL()    {

	if (getNavTrailCount() <= 0)
            return "";

        if (isTopMenu())
            return navTrail2URL();

        String url = "";
        for (int i=0; i< getNavTrailCount(); i++)  {
            if (i == getNavTrailCount()-1)
                url += eclSystem.getCatSepChar() + eclSystem.IntToString( eclSystem.StringToInt( getNavTrail(i) ) + 1 );
            else
                url += eclSystem.getCatSepChar() + getNavTrail(i);
        }
        return url;

    } //navTrail2NextURL()


    /**
     * Joins the segments with the separator placed before each, e.g. [Tools, Saws] gives
     * "/Tools/Saws" taking '/' as the separator; an empty trail gives "".
     */
    public String navTrail2URL()    {

	if (getNavTrailCount() <= 0)
            return "";

        String url = "";
        for (int i=0; i< getNavTrailCount(); i++)
            url += eclSystem.getCatSepChar() + getNavTrail(i);

        return url;
        
    } //navTrail2URL()

    /**
     * Rebuilds navTrail from a URL fragment, always clearing it first; a url without any separator
     * leaves it empty. Commas count as separators. Parsing starts after the first separator when
     * it sits at position 0 or beyond position 1, so a prefix such as "ID=" is skipped; a
     * separator at position 1 leaves the start at 0, making the single character before it the
     * first segment.
     */
    public void URL2navTrail(String url)    {

        navTrail.clear();

        //Add check for string between productSeparators
        if ((url.indexOf(eclSystem.getCatSepChar()) < 0) || (url.indexOf(eclSystem.getCatSepChar()) >= url.length()))
            return;

        //Replace , with productSeperator
        url = url.replace(',',eclSystem.getCatSepChar());

        int next, idx = 0;

        if (url.indexOf(eclSystem.getCatSepChar()) == 0)
            idx = 1;
        else if (url.indexOf(eclSystem.getCatSepChar()) > 1)
            idx = url.indexOf(eclSystem.getCatSepChar()) +1;

        // Each separator-delimited piece is appended. The final piece is dropped when it contains
        // the catalog code plus '-', e.g. with code "dept" the url "ID=/Tools/dept-12" yields
        // [Tools]. A trailing separator ends the loop after the piece before it, and two adjacent
        // separators end it early, e.g. "/a//b" yields [a].
        while ( idx >= 0) {
            next = url.indexOf(eclSystem.getCatSepChar(),idx);
            if ( next < 0) {
                if (url.substring(idx).indexOf(getCatalogCode() +"-") < 0)
                    setNavTrail(url.substring(idx));
                break;
            }
            if (next >= (url.length()-1)) {
                setNavTrail(url.substring(idx, next));
                break;
            }
            if (next <= idx) {
                //Shouldn't ever get here, but just in case
                break;
            }
            setNavTrail(url.substring(idx, next));
            idx = next +1;
        }

    } // URL2navTrail()


    /**
     * True only when the rebuilt trail fragment equals topMenuID exactly, e.g. topMenuID "/5" with
     * trail [5] taking '/' as the separator.
     */
    public boolean isTopMenu()    {

        if ( navTrail2URL().equals(getTopMenuID()) )
            return true;
        else
            return false;

    } //isTopMenu()


    public String getPrevNavURL()    {
            // Prefixes the parent fragment with the parameter name and '=', e.g. "ID=" plus the
            // fragment; with one segment or none the result is just "ID=".
            return getDrillParam() +"="+ navTrail2PrevURL();
    } //getPrevNavURL()

    public String getNextNavURL()   {
            // Same form with the next sibling's fragment.
            return getDrillParam() +"="+ navTrail2NextURL();
    } //getNextNavURL()

    public String getCurrentNavURL()    {
            // Same form with the current fragment.
            return getDrillParam() +"="+ navTrail2URL();
    } //getCurrentNavURL()

    /**
     * Builds a breadcrumb from the root's name and the name of the item at each trail prefix,
     * joined by " > ", e.g. "Catalog > Tools > Saws". Each prefix lookup goes through
     * getDrillItem, which rewrites navTrail, so the full fragment saved in nav is looked up again
     * after every step to restore the trail and the loop bound.
     */
    public String getCurrentNavString()    {

        String crumbTrail = getDrillMenu().getName();
        String drillId = "";

        String nav = navTrail2URL();

        for (int i=0; i< getNavTrailCount(); i++)   {

	    drillId = drillId + eclSystem.getCatSepChar() + getNavTrail(i);
            crumbTrail = crumbTrail +" > "+ getDrillItem(drillId).getName();
            //restore the nav trail changed by the lookup above
            getDrillItem(nav);

        }

        return crumbTrail;

    } //getCurrentNavString()

    /**
     * The parent is looked up only for its name; navTrail is then rebuilt from the saved fragment
     * because getDrillItem replaced it.
     */
    public String getPrevMenuName(){
        String savurl = navTrail2URL();
        String _name = getDrillItem(navTrail2PrevURL()).getName();
        URL2navTrail(savurl);
        return _name;
    }

    /**
     * Same as getPrevMenuName for the next sibling, restoring navTrail afterwards.
     */
    public String getNextMenuName(){
        String savurl = navTrail2URL();
        String _name = getDrillItem(navTrail2NextURL()).getName();
        URL2navTrail(savurl);
        return _name;
    }

    //getter for isTrace
    public boolean isTrace() {
        return trace;
    }
    //setter for isTrace
    public void setTrace(boolean value) {
        trace = value;
    }
    //getter for status
    public eclStatus getStatus() {
        return status;
    }
    //setter for status
    public void setStatus(eclStatus value) {
        status = value;
    }
    //getter for name
    public String getName() {
        return name;
    }
    //setter for name
    public void setName(String value) {
        name = value;
    }

    //getter for topMenuID
    public String getTopMenuID() {
        return topMenuID;
    }
    //setter for topMenuID
    public void setTopMenuID(String value) {
        topMenuID = value;
    }
    //getter for drillParam
    public String getDrillParam() {
        return drillParam;
    }
    //setter for drillParam
    public void setDrillParam(String value) {
        drillParam = value;
    }
    //getter for pddMenu
    private eclDrillItem getDrillMenu() {
        // Private, so outside code reaches the root only through the search and navigation
        // methods.
        return pddMenu;
    }
    //setter for pddMenu
    public void setDrillMenu(eclDrillItem value) {
        // Replaces the root for this instance only; the static cache keeps whatever entry it holds
        // for the file.
        pddMenu = value;
    }
    //count for pddMenuList
    public int getDrillMenuCount() {
        // Counts the static cache, i.e. roots parsed by any instance.
        return pddMenuList.size();
    }
    //getter for pddMenuList
    public eclDrillItem getDrillMenuItem(int idx)  {
        // Reads from the static cache by index; an index outside the vector throws
        // ArrayIndexOutOfBoundsException.
        return (eclDrillItem) pddMenuList.elementAt(idx);
    }
    /**
     * Removes the cached tree for a file name, matched ignoring case, from both static vectors at
     * the same index so they stay paired; instances already holding that tree keep their
     * references, and a later read of the name after init parses the file again.
     */
    public void removeDrillMenuItem(String fname) {
        for (int i=0; i<pddMenuList.size(); i++)    {
            if (pddMenuList == null)
                return;
            eclDrillItem _pdd = (eclDrillItem) pddMenuList.elementAt(i);
            if (_pdd.getMenuFileName().equalsIgnoreCase(fname))   {
                pddMenuList.removeElementAt(i);
                pddMenuList.trimToSize();
                lookupList.removeElementAt(i);
                lookupList.trimToSize();
                return;
            }
        }
    }

    //getter for pddFileName
    public String getPddFileName() {
        return pddFileName;
    }
    //setter for pddFileName
    public void setPddFileName(String value) {
        pddFileName = value;
    }

    //getter for useNameDrillID
    public boolean isUseNameDrillID() {
        return useNameDrillID;
    }
    //setter for useNameDrillID
    public void setUseNameDrillID(boolean value) {
        useNameDrillID = value;
    }
    //getter for dataSource
    public String getDataSource() {
        return dataSource;
    }
    //setter for dataSource
    public void setDataSource(String value) {
        dataSource = value;
    }
    //getter for catalogCode
    public String getCatalogCode() {
        return catalogCode;
    }
    //setter for catalogCode
    public void setCatalogCode(String value) {
        catalogCode = value;
    }

    //getter for maxIndexID
    public long getMaxIndexID() {
        // Static value, so the same counter is read by every instance.
        return maxIndexID;
    }
    //setter for maxIndexID
    public void setMaxIndexID(long value) {
        // Sets the shared counter for all instances at once.
        maxIndexID = value;
    }
    //incrementer for maxIndexID
    public void incrementMaxIndexID() {
        // Increments the shared counter; a plain ++ on a static field, not guarded by either lock.
        maxIndexID++;
    }
    
    //getter for searchString
    public String getSearchString() {
        return searchString;
    }
    //setter for searchString
    public void setSearchString(String value) {
        searchString = value;
    }

    //clear method for lookup
    public void clearLookup() {
        // Clears the map this instance points at, which after a file read is the shared cached map
        // for that file.
        lookup.clear();
    }

    //remover for lookup
    public void removeLookup(String key) {
        // Keys are upper-cased on every remove, add and get, so e.g. addLookup("abc", x) and then
        // getLookup("ABC") returns x.
        lookup.remove(key.toUpperCase());
    }

    //setter/adder for lookup
    public void addLookup(String key, eclDrillItem item) {        
        lookup.put(key.toUpperCase(), item);
    }

    //getter for lookup
    public eclDrillItem getLookup(String key) {
        // Returns null when the upper-cased key is absent, which sends getDrillItem on to the tree
        // walk.
        return lookup.get(key.toUpperCase());
    }

    //getter for language
    public String getLanguage() {
        return language;
    }

    //setter for language
    public void setLanguage(String lang)    {
        language = lang;
    }
    
    //count for navTrail
    public int getNavTrailCount() {
        // Number of levels in the current position; zero means the root.
        return navTrail.size();
    }
    
    //getter for navTrail
    public String getNavTrail(int index) {
        // Out-of-range indexes are clamped instead of throwing, e.g. -1 reads segment 0 and 9 on a
        // three-segment trail reads segment 2; an empty trail returns "".
        if (getNavTrailCount() <= 0)
            return "";

        if (index < 0)
            index = 0;
        else    {
            if (index > (getNavTrailCount()-1))
                index = getNavTrailCount()-1;
        }
        return (String) navTrail.elementAt(index);
    }
    //setter/adder for navTrail
    public void setNavTrail(String value) {
        // Appends a segment at the end of the trail.
        navTrail.addElement(value);
    }

    //count for searchNodes
    public int getSearchNodesCount() {
        // Number of drill IDs collected by the findSearchNodes methods since the last init.
        return searchNodes.size();
    }

    //getter for searchNodes
    public String getSearchNode(int index) {
        // Clamps the index the same way as getNavTrail; an empty list returns "".
        if (getSearchNodesCount() <= 0)
            return "";

        if (index < 0)
            index = 0;
        else    {
            if (index > (getSearchNodesCount()-1))
                index = getSearchNodesCount()-1;
        }
        return (String) searchNodes.elementAt(index);
    }
    //setter/adder for searchNodes
    public void setSearchNodes(String value) {
        // Appends; duplicates are not checked here.
        searchNodes.addElement(value);
    }

    public void findSearchNodes(eclDrillItem item)  {
        // Passes a null user to the two-argument walk.
        findSearchNodes(item, null);
    }  //findSearchNodes

    /**
     * Depth-first walk appending the drill ID of each available leaf under item to searchNodes; a
     * submenu that is not available for the user is skipped with everything below it, and results
     * accumulate across calls until init clears them.
     */
    public void findSearchNodes(eclDrillItem item, eclUser user)  {

        for (int i = 0; i < item.getDrillItemCount(); i++)    {
            
            eclDrillItem subitem = item.getDrillItem(i);

            if (subitem.isAvailable(user)) {
                if (subitem.isSubMenu())
                    findSearchNodes(subitem, user);
                else
                    setSearchNodes(subitem.getDrillID());
            }
        }
    }  //findSearchNodes

    public void findActiveSearchNodes(eclDrillItem item)  {
        // Passes a null user to the two-argument walk.
        findActiveSearchNodes(item, null);
    }  //findActiveSearchNodes
    
    /**
     * Depth-first walk over active items that records each drill ID in searchIDs and skips IDs
     * seen before, so repeated items are handled once. Leaves are appended to searchNodes unless
     * their URL holds both "url=" and "ID=": such a leaf refers to another menu position, which is
     * resolved through getDrillItem and either added itself when it has no children or walked in
     * turn.
     */
    public void findActiveSearchNodes(eclDrillItem item, eclUser user)  {

        for (int i = 0; i < item.getDrillItemCount(); i++)    {
            eclDrillItem subitem = item.getDrillItem(i);

            if (subitem.isActive(user)) {
                boolean foundID = false;

                for (int j = 0; j < searchIDs.size(); j++)    {
                    String id = (String) searchIDs.get(j);
                    if ( id.equals(subitem.getDrillID()) )    {
                        foundID = true;
                        break;
                    }
                }
                
                if (!foundID)   {
                    searchIDs.add(subitem.getDrillID());
                    if (subitem.isSubMenu())    {
                        findActiveSearchNodes(subitem, user);
                    } else  {
                        boolean found = false;
                        
                        if ( (subitem.getURL().indexOf("url=") > -1) && (subitem.getURL().indexOf("ID=") > -1) ) {
                            for (int j = 0; j < searchNodes.size(); j++)    {
                                String id = (String) searchNodes.get(j);
                                if ( id.equals(subitem.getDrillID()) )    {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                // Takes the text after the first "ID=" up to the next '&' or the
                                // end, e.g. "url=x&ID=/Tools/Saws&y=1" gives "/Tools/Saws".
                                int pos1 = subitem.getURL().indexOf("ID=") + "ID=".length();
                                int pos2 = subitem.getURL().indexOf("&", pos1);
                                String drillID = "";

                                if (pos2 > -1)
                                    drillID = subitem.getURL().substring(pos1, pos2);
                                else
                                    drillID = subitem.getURL().substring(pos1);

                                // getDrillItem rewrites navTrail as a side effect of resolving
                                // this ID.
                                eclDrillItem newItem = getDrillItem(drillID);
                                
                                if (newItem.getDrillItemCount() == 0)   {
                                    setSearchNodes(newItem.getDrillID());
                                    found = true;
                                }   else
                                        findActiveSearchNodes(newItem, user);
                            }
                        }
                        
                        if (!found)
                            setSearchNodes(subitem.getDrillID());
                    }
                }
            }
        }
    }  //findActiveSearchNodes

    //count for searchResults
    public int getSearchResultsCount() {
        // Number of drill IDs found by the last search.
        return searchResults.size();
    }

    //getter for searchResults
    public String getSearchResults(int index) {
        // Clamps the index the same way as getNavTrail; an empty result list returns "".
        if (getSearchResultsCount() <= 0)
            return "";

        if (index < 0)
            index = 0;
        else    {
            if (index > (getSearchResultsCount()-1))
                index = getSearchResultsCount()-1;
        }
        return (String) searchResults.elementAt(index);
    }
    //setter/adder for searchResults
    public void setSearchResults(String value) {
        // Appends a drill ID; the search methods call it once per matching item.
        searchResults.addElement(value);
    }

    //Clear method for searchResults
    public void clearSearchResults()   {
        // Clears both the string and the results; every driver overload calls this first, so
        // results never carry over between searches started through them.
        setSearchString("");
        searchResults.clear();
    }  //clearSearchResults

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword)   {
        // Runs the six-flag item overload from the root, which passes a null user and no
        // check_all_items.
        clearSearchResults();
        setSearchString(text);
        searchDrillDown(pddMenu, match_all_terms, match_drillid, match_name, match_description, match_keyword);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description)   {
        // Keyword matching is switched off in this overload.
        searchDrillDown(text, match_all_terms, match_drillid, match_name, match_description, null);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, eclUser user)   {
        // Starts from the root with keyword matching off and check_all_items false.
        clearSearchResults();
        setSearchString(text);
        searchDrillDown(pddMenu, match_all_terms, match_drillid, match_name, match_description, false, user, false);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(String text, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, eclUser user, boolean check_all_items)   {
        // Same as the overload above but passes check_all_items through, so matching submenus can
        // also be searched below.
        clearSearchResults();
        setSearchString(text);
        searchDrillDown(pddMenu, match_all_terms, match_drillid, match_name, match_description, false, user, check_all_items);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(eclDrillItem item, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword)   {
        // Adds a null user.
        searchDrillDown(item, match_all_terms, match_drillid, match_name, match_description, match_keyword, null);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults --driver
    public void searchDrillDown(eclDrillItem item, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword, eclUser user)   {
        // Adds check_all_items as false.
        searchDrillDown(item, match_all_terms, match_drillid, match_name, match_description, match_keyword, user, false);
    }  //searchDrillDown

    //Search method to find DrillID's that contain a searchString and store in searchResults
    public void searchDrillDown(eclDrillItem item, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword, eclUser user, boolean check_all_items)   {

        // Splits the upper-cased search string on spaces into terms and tests each active child of
        // item. With match_all_terms every term must appear in at least one enabled field,
        // otherwise one term in one field suffices; e.g. "hand saw" with all terms and names only
        // matches "Hand Saws" but not "Hand Drills". Matching children go to searchResults, and
        // submenus are searched further only when they did not match, unless check_all_items is
        // set. The terms are recomputed from the stored search string on every recursive call.
        Vector search_terms = eclSystem.splitString(getSearchString().toUpperCase(), ' ', true);

        for (int i = 0; i < item.getDrillItemCount(); i++)    {
            eclDrillItem subitem = item.getDrillItem(i);

            if (subitem.isActive(user)) {
                boolean match = false;

                for (int j = 0; j < search_terms.size(); j++)   {
                    String term = (String) search_terms.elementAt(j);
                    if ((match_drillid && (subitem.getDrillID().toUpperCase().indexOf(term) >= 0)) ||
                            (match_name && (subitem.getName().toUpperCase().indexOf(term) >= 0)) ||
                            (match_description && (subitem.getDescription().toUpperCase().indexOf(term) >= 0)) ||
                            (match_keyword && (subitem.getSEO().getKeywords().toUpperCase().indexOf(term) >= 0)) ){
                        if (!match_all_terms)   {
                            match = true;
                            break;
                        } else
                            match = true;
                    } else  {
                        if (match_all_terms)   {
                            match = false;
                            break;
                        }
                    }
                }

                if (match)   {
                    setSearchResults(subitem.getDrillID());                    
                }
                
                if (subitem.isSubMenu())    {
                    if (!match || check_all_items)
                        searchDrillDown(subitem, match_all_terms, match_drillid, match_name, match_description, match_keyword, user, check_all_items);
                }
            }
        }
    }  //searchDrillDown

    /*  Search method to find DrillID's that contain a searchString and store in searchResults
     *  using Light-speed Index (LSI)
     *
     *  Return:
     *  false - LSI not active, fall through to normal search
     *  true  - LSI active and search results were loaded
     *  
     *  Parameters:
     *  text - the text to search for in the LSI
     *  eclLSI - the LSI to use for the search
     *  user -  the current client web user
     * 
     */
    public boolean searchDrillDownLSI(String text, eclLightSpeedIndex eclLSI, eclUser user)   {
        // Passes no department string, so the codes come only from the index facets.
        return searchDrillDownLSI(text, eclLSI, user, null);
    }
    /*  Search method to find DrillID's that contain a searchString and store in searchResults
     *  using Light-speed Index (LSI)
     *
     *  Return:
     *  false - LSI not active, fall through to normal search
     *  true  - LSI active and search results were loaded
     *  Parameters:
     *  user -  the current client web user
     *  deptIdStr - the DEPTCODE_ALL for this Modeling search
     * 
     */

    public boolean searchDrillDownLSI(eclUser user, String deptIdStr)   {
        // Passes no index, so the department codes come only from deptIdStr.
        return searchDrillDownLSI(null, null, user, deptIdStr);
    }
    
    /*  Search method to find DrillID's that contain a searchString and store in searchResults
     *  using Light-speed Index (LSI)
     *
     *  Return:
     *  false - LSI not active, fall through to normal search
     *  true  - LSI active and search results were loaded
     *  Parameters:
     *  text - the text to search for in the LSI
     *  eclLSI - the LSI to use for the search
     *  user -  the current client web user
     *  deptIdStr - the DEPTCODE_ALL for this Modeling search
     * 
     */
    private boolean searchDrillDownLSI(String text, eclLightSpeedIndex eclLSI, eclUser user, String deptIdStr)   {
        // Returns false, with results left empty, when the index is inactive, has no facets, or no
        // code path resolves to an active item; otherwise returns true even if no leaf matched.
        // Code lists come from the keys of the DEPTCODE_ALL facet, or from deptIdStr when no index
        // is given. Each list is split on ';' into paths and each path on ',' into IDs; the first
        // ID picks the top item, and all paths under one top item are joined with ';' in drillMap.
        clearSearchResults();
        setSearchString(text);
        
        // check if LSI Search function mis active
        if (eclLSI != null) {
            if (!eclLSI.isLSIActive())
                return false;
        }
        
        // Store the search results linked to the top level drill down
        HashMap<String, String> drillMap = new HashMap<String, String>();        
        
        // Store all the deptcode_all entries from the LSI
        List<String> deptIdsList = new ArrayList<String>();
        
        if (eclLSI != null) {
            // get the LSI field which we need to get the dept codes
            // note: the order of the entries should always start at the top level and work down the tree in sequence
            HashMap<eclLightSpeedIndexSchemaField, LinkedHashMap> facets = eclLSI.getFacets();
            
            if ( facets == null || facets.size() == 0)
                return false;
            else { 
                Object[] keys = facets.keySet().toArray();
                if (keys == null || keys.length == 0)
                    return false;
            
                for (int i = 0; i < keys.length; i++) {
                    eclLightSpeedIndexSchemaField facetKey = (eclLightSpeedIndexSchemaField) keys[i];
                    
                    if (facetKey.getFieldId().equalsIgnoreCase("DEPTCODE_ALL")) {
                        LinkedHashMap values = facets.get(facetKey);
                        Object[] valueEntries = values.keySet().toArray();
                        for (int j = 0; j < valueEntries.length; j++) {
                            deptIdsList.add((String) valueEntries[j]);
                        }
                    }
                }
            }
        }
        else if (deptIdStr != null) {//just use the external list if eclLSI is null
            deptIdsList.add(deptIdStr);
        }
        // now go through the entries and build a map drill down menu items by the top level entry, keyed by base drill ID
        // each map entry should have a list of full deptcodes_ALL sperated by a semi-colin
        if (!deptIdsList.isEmpty()) {
            for ( String deptIdList : deptIdsList ) {//for list of drill id (all ancestors)
                String[] fullDDs = deptIdList.split( ";" );//create array of the full dd strings by semi colon
                
                for (String fullDD : fullDDs) {//for each full dd
                    String[] deptIds = fullDD.split( "," );//slice by comma to get deptIds 
                    
                    if ( deptIds.length > 0 ) {
                        // getDrillItem resolves the first ID through the lookup map or, failing
                        // that, as a trail; it also rewrites navTrail.
                        eclDrillItem topDD = getDrillItem( user,deptIds[0] );//11013,11076,62623,15032
                        if ( topDD.isActive( user ) ) {//make sure it is active
                            // Keyed by the resolved item's drill ID, e.g. paths "A,B" and "A,C"
                            // under the same top item are stored as "A,B;A,C".
                            String storeDDs = drillMap.get( topDD.getDrillID() );
                            if ( storeDDs == null )
                                storeDDs = fullDD;
                            else
                                storeDDs += ";" + fullDD;
                            
                            drillMap.put( topDD.getDrillID(),storeDDs );
                        }
                    }
                }
            }
        }
        
        // Check that the produced map of query results is in fact populated. If not, return false.
        if (drillMap.isEmpty())
            return false;

        // Now go through the eclipse drill down menu and fill out the search results appropriatly        
        for (int i = 0; i < pddMenu.getDrillItemCount(); i++)    {
            // Only the root's direct children are checked against the map; a top-level leaf is
            // added only when the stored string equals its drill ID ignoring case, i.e. a single
            // path consisting of just that ID.
            eclDrillItem topLevel = pddMenu.getDrillItem(i);
            
            if (topLevel.isActive(user)) {
                String ddIDs = drillMap.get(topLevel.getDrillID());
                                
                if ( ddIDs != null ) {//The map contains the current menu item!
                    if ( topLevel.isSubMenu() )
                        setSearchResultsByLeafDrillID(topLevel, ddIDs, user);
                    else {//current menu item does not have any children - then comparison must be exact
                        if ( topLevel.getDrillID().equalsIgnoreCase( ddIDs ) )
                            setSearchResults(topLevel.getDrillID());
                    }
                }                
            }
        }
        return true;
    }  //searchDrillDownLSI

    /**
     * Descends into active submenus whose index ID occurs in ddIDs and adds active leaves whose
     * index ID occurs there; the test is String.contains on the whole joined string rather than a
     * comparison against each split ID.
     */
    private void setSearchResultsByLeafDrillID(eclDrillItem item, String ddIDs, eclUser user )  {
        for (int i = 0; i < item.getDrillItemCount(); i++)    {
            
            eclDrillItem subitem = item.getDrillItem(i);

            if (subitem.isActive(user)) {
                if (subitem.isSubMenu())    {
                    if ( ddIDs.contains( subitem.getIndexID() ) )//compare the index id
                        setSearchResultsByLeafDrillID(subitem,ddIDs,user);//check subitems - recursion
                } else if ( ddIDs.contains( subitem.getIndexID() ) ) {//does the dd set contain the leaf index id?
                        setSearchResults(subitem.getDrillID());                                        
                }
            }
        }
    }  //setSearchResultsByLeafDrillID

    
    // a class variable set in the top level of the recursion:
    // the maxDepth of drill down recursion
    private int max_depth;
    
    // recursive method for: collect the subitems until recursionDepth runs over max Depth
    private void getChildren(eclDrillItem item, int depth, Vector<eclDrillItem> ddvec) {
        // Appends children in depth-first pre-order; a call entered past max_depth returns at
        // once, so items at depth max_depth are added but their children are not.
        if ( depth > max_depth )
            return;
        //Loop through items
        for (int i = 0; i < item.getDrillItemCount(); i++)    {
            eclDrillItem subitem = item.getDrillItem(i);           
            ddvec.add( subitem );//add subitem 
            if ( subitem.isSubMenu() )
                getChildren(subitem, depth+1, ddvec );//find children if not at deepest level.
        }
    }
    
    /**
     * Returns top followed by its descendants, e.g. max_levels 2 gives top, its children and its
     * grandchildren, while max_levels 0 or less gives only top. max_depth is stored on the
     * instance for getChildren to read during this call.
     */
    public Vector getDrillDowns(eclDrillItem top, int max_levels) {
        Vector rtn = new Vector();
        rtn.add( top );
        max_depth = max_levels;//set max recursion depth.
        getChildren(top, 1, rtn );//enter recursion at level 1.
        
        return rtn;       
    } 
    
    /**
     * Reads every line of the cache file into the result with double quotes removed, e.g. the line
     * "A-1","x" becomes A-1,x; the file path is the cache directory, separator and cache name.
     */
    public Vector getPartNumbersFromCache(String cacheName, String cacheDirectory) {
        
        Vector rtn = new Vector();
        
        // Open input CSV file and verify amount of lines
        try{
            String fileName = cacheDirectory + eclSystem.getDirSep() + cacheName;
            BufferedReader fileIn = new BufferedReader( new FileReader(fileName) );
                        
            // Read cache file into array
            if( fileIn.ready() ){//if file opened
                if(isTrace()) System.out.println("cache file contents:");
                String fileln="";
                fileln = fileIn.readLine(); 
                int count = 0;
                while( fileln != null){
                    fileln = fileln.replace("\"",""); //Remove double quotes
                    rtn.add( fileln );
                    count++;
                    if(isTrace()) System.out.println("adding product: "+fileln);
                    fileln = fileIn.readLine();
                }
                if(isTrace()) System.out.println("------------------------------\n"); 
                fileIn.close();
            }
            else{
                System.out.println("eclDrillDown::getPartNumbersFromCache - Error opening or reading CSV cache file.");
                status.setStatus(true,"ok");                
            }
        }catch( IOException e ){
            System.out.println("eclDrillDown::getPartNumbersFromCache - CSV Exception Error");
            System.out.println(e);
            status.setStatus(true,"ok");       
        }
        
        return rtn;
    }
    
    /**
     * Copies orgName.xml to newName.xml in the menu dir, both names given without extension.
     * Returns false, touching no file, when the names are equal ignoring case or either name is
     * empty.
     */
    public boolean copyDrillDownFile(String orgName, String newName) {
        if (orgName.equalsIgnoreCase(newName))
            return false;
        
        if (orgName.length() <= 0 || newName.length() <= 0)
            return false;
        
        try {
            File orgFile = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + orgName + ".xml");
            File newFile = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + newName + ".xml");
            // Opening the target with FileOutputStream truncates any existing content before
            // transferFrom copies source.size() bytes from position 0.
            if (!newFile.exists())
                newFile.createNewFile();
			
            FileChannel source = null;
            FileChannel destination = null;

            // The inner finally closes whichever channels were opened, even when the transfer
            // throws.
            try {
                source = new FileInputStream(orgFile).getChannel();
                destination = new FileOutputStream(newFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            }
            finally {
                if (source != null)
                    source.close();
                if (destination != null)
                    destination.close();
            }
        } catch (IOException e) {
            System.out.println("eclDrillDown::copyDrillDownFile - IO Exception");
            e.printStackTrace();
        }
        
        return true;
    } //copyDrillDownFile()
    
    /**
     * Converts a tab-separated export into a menu tree written to DEPT-DD.xml. Lines with fewer
     * than six fields are reported and skipped, as are lines whose sixth field is not PLX ignoring
     * case; fields 0, 2, 3 and 4 become the row's key, parent key, code and description. Rows
     * whose key equals their parent key are top level. Returns "success", an error text when the
     * reader is not ready, or the IOException message.
     */
    public String importTradeServicesDrillDown(String fullFileName, String specialsMenu, String specialsFamily)   {
        String rtn = "success";
        
        Vector topLevel = new Vector();
        Vector allSubLevels = new Vector();
        
        // Open input CSV file and verify amount of lines
        try{
            BufferedReader inputFile = new BufferedReader( new FileReader(fullFileName) );
                        
            // Read cache file into array
            if( inputFile.ready() ){//if file opened
                if(trace) System.out.println("begin drill down data file conversion....");
                String fileln="";
                fileln = inputFile.readLine(); 
                while( fileln != null){
                    if (trace) System.out.println(fileln);
                    Vector linedata = eclSystem.splitString(fileln,'\t', true);
                    
                    if (linedata.size() < 6)  {
                        System.out.println("Missing data in line, items:"+ linedata.size()+" :"+ fileln);
                        fileln = inputFile.readLine();  //read next line                        
                        continue;
                    }
                    
                    String commType = (String) linedata.elementAt(5);
                    if ( !commType.equalsIgnoreCase("PLX") )   {                        
                        fileln = inputFile.readLine();  //read next line
                        continue;
                    }
                    
                    ddStruct ln = new ddStruct((String) linedata.elementAt(0), (String) linedata.elementAt(2), (String) linedata.elementAt(3), (String) linedata.elementAt(4));
                    if (ln.commPik.equals(ln.commParentPik))
                        topLevel.add(ln);    
                    else
                        allSubLevels.add(ln);
                    
                    fileln = inputFile.readLine();  //read next line
                        
                }
                if(trace) System.out.println("------------------------------\n"); 
                inputFile.close();                                

                if(trace) System.out.println("Top Level size = " + topLevel.size() + ", Sube Level size = " + allSubLevels.size());
                
                // A separate instance holds the converted tree, leaving this object's own menu and
                // state unchanged; its root is an active submenu named "Import Category List" with
                // name drill IDs.
                eclDrillDown cvtMenu = new eclDrillDown();
                cvtMenu.init();
                cvtMenu.setName("Import Category List");
                cvtMenu.setUseNameDrillID(true);
                cvtMenu.setDrillParam("ID");
                
                eclDrillItem top = new eclDrillItem();
                top.setActive(true);
                top.setName("Import Category List");
                top.setDescription("");
                top.setSelectAll(false);
                top.setSubMenu(true);
                cvtMenu.setDrillMenu(top);
                
                // An optional specials leaf is added first, e.g. menu "Specials" with family "SP"
                // gets URL "family=SP".
                if (specialsMenu.length() > 0)  {
                    eclDrillItem sub = new eclDrillItem();
                    sub.setActive(true);
                    sub.setName(specialsMenu);
                    sub.setDescription("Browse our extensive selection of "+ sub.getName() );
                    sub.setSelectAll(false);
                    sub.setSubMenu(false);
                    sub.setURL("family="+ specialsFamily);
                    top.setDrillItem(sub);
                }
                
                createDrillDown(top, topLevel, allSubLevels);
                
                // Written with the new instance's settings, including its default data source
                // "XML" and catalog code "dept".
                cvtMenu.writeDrillDownFile("DEPT-DD", false);
            }
            else{                
                rtn = "importTradeServicesDrillDown - Error opening or reading CSV cache file.";  
                System.out.println(rtn);
            }
            
        }catch( IOException e ){
            System.out.println("importTradeServicesDrillDown - CSV Exception Error");
            System.out.println(e.getMessage());
            rtn = e.getMessage();
        }        
        
        return rtn;
    }
    
    /**
     * Attaches one item per row in list order. A row with child rows becomes a submenu built from
     * them recursively; a row without becomes a leaf with URL keyword= its code. E.g. rows
     * (10,10,A,Tools) and (11,10,B,Saws) give submenu Tools holding leaf Saws with "keyword=B".
     */
    private void createDrillDown(eclDrillItem top, Vector topLevel, Vector allSubLevels)    {
        for (int i=0; i < topLevel.size(); i++) {
            ddStruct topDD = (ddStruct) topLevel.get(i);
            
            eclDrillItem sub = new eclDrillItem();
                sub.setActive(true);
                sub.setName(topDD.commDesc);
                sub.setDescription("Browse our extensive selection of "+ sub.getName() +" products");
                sub.setSelectAll(false);                                            
                
                Vector subLevels = getSubLevels(topDD.commPik, allSubLevels);
            
                if (subLevels.size() > 0)   {
                    sub.setSubMenu(true);                    
                    createDrillDown(sub, subLevels, allSubLevels);
                } else  {
                    sub.setSubMenu(false);
                    sub.setURL("keyword="+ topDD.commCode);
                }            
                
                top.setDrillItem(sub);
        }
        
    }  //createDrillDown()
    
    /**
     * Returns the rows whose parent key equals commPik, in file order; each call scans the whole
     * list.
     */
    private Vector getSubLevels(String commPik, Vector subLevels)   {
        Vector rtn = new Vector();
        
        for (int i = 0; i < subLevels.size(); i++)    {
            ddStruct level = (ddStruct) subLevels.get(i);
            if ( commPik.equals(level.commParentPik) )
                rtn.add(level);
            
        }
        
        return rtn;
        
    }  //getSubLevels()
    
    /**
     * One imported row: its own key, its parent key, its code and its description.
     */
    class ddStruct    {
        public String commPik;
        public String commParentPik;
        public String commCode;
        public String commDesc;
        
        public ddStruct (String cPik, String cpPik, String cc, String cd)    {
            commPik = "";
            commParentPik = "";
            commCode = "";
            commDesc = "";
            
            commPik = cPik;
            commParentPik = cpPik;
            commCode = cc;
            commDesc = cd;
        }        
    }  //class ddStruct    
    
    /**
     * Parses a STEP XML export: the first Assets element gives a map from asset ID to image URL,
     * and the first Classifications element gives the category tree, from which English and French
     * menus are built and written. Returns true only when createSTEPDrilldowns succeeds; a missing
     * file, a missing section or a parse error is logged to logFileName with a timestamp and an
     * ERROR tag and gives false.
     */
    public boolean importSTEPDrillDown(String fullFileName, String logFileName, String imageLocationDomain)   {
        boolean rtn = false;
        
        try {
            File f = new File(fullFileName);
            if (f.isFile()) {
                
                DOMParser parser = new DOMParser();
                //do not resolve external entities
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(f.getCanonicalPath());
                Document doc = parser.getDocument();
                if (isTrace()) eclSystem.XMLPrintDoc(doc);
                
                NodeList assets = doc.getElementsByTagName("Assets");
                
                if (assets.getLength() <= 0)   {                    
                    eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tException Error: no valid Assets tags found in XML input file");
                    return rtn;
                }
                Element assetData = (Element) assets.item(0);
                HashMap imageLocations = getSTEPAssets(logFileName, assetData, imageLocationDomain);
                
                NodeList main = doc.getElementsByTagName("Classifications");
                
                if (main.getLength() <= 0)   {                    
                    eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tException Error: no valid Classification tags found in XML input file");
                    return rtn;	
                }
                Element classData = (Element) main.item(0);
                rtn = createSTEPDrilldowns(logFileName, classData, imageLocations); 
                
            } else	{
                    eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tUnable to find STEP Hierarchy file: " + fullFileName);
                }
            
        } catch (Exception e) {
            e.printStackTrace();
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tException Error: unable to parse the STEP Hierarchy data from file: " + e.getMessage());            
        }
        
        return rtn;
    }  //importSTEPDrillDown()
    
    /**
     * Maps each Asset's ID attribute to imageLocationDomain followed by the text of its
     * AssetPushLocation whose ConfigurationID is WebCategoryImages, e.g. domain "D" and text
     * "/cat/1.jpg" give "D/cat/1.jpg". Assets without a push location are logged and not mapped,
     * and an empty map is logged as an error but still returned.
     */
    private HashMap getSTEPAssets(String logFileName, Element assetData, String imageLocationDomain)  {
        HashMap rtn = new HashMap();
        NodeList assets = assetData.getElementsByTagName("Asset");
        if (assets.getLength() <= 0)   {                    
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Asset tags found in STEP Hierarchy file.");
            return rtn;
        }
        
        
        String id = "";
        String location = "";
        
        for (int i = 0; i < assets.getLength(); i++) 	{
            Element assetNode = (Element) assets.item(i);
            if ( assetNode.hasAttributes() )	{
                    NamedNodeMap assetAttrs = assetNode.getAttributes();
                    Node idAttr = assetAttrs.getNamedItem("ID");
                    if (idAttr != null )	
                    	id = idAttr.getNodeValue();
            }
            
            NodeList locations= assetNode.getElementsByTagName("AssetPushLocation");
            if (locations.getLength() <= 0)   {                    
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo AssetPushLocation tags for Asset " + id + " found in STEP Hierarchy file.");
            } else	{
                for (int j = 0; j < locations.getLength(); j++) 	{
                    Element locNode = (Element) locations.item(j);
                    if ( locNode.hasAttributes() ) {
                            NamedNodeMap locAttrs = locNode.getAttributes();
                            Node locAttr = locAttrs.getNamedItem("ConfigurationID");
                            if (locAttr != null )	{
                                String type = locAttr.getNodeValue();
                                if (type.equalsIgnoreCase("WebCategoryImages")) {
                                    Text value_data =(Text) locNode.getFirstChild();
                                    if (value_data != null)           
                                        location = imageLocationDomain + value_data.getNodeValue(); // Add domain for image path
                                }
                            }
                    }                    
                }
                if ( (id.length() > 0) && (location.length() > 0) )
                    rtn.put(id, location);
                else    {
                        if (id.length() <= 0)   {                    
                            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo ID tags for Asset " + i + " found in STEP Hierarchy file.");
                        }
                        if (location.length() <= 0)   {                    
                            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Location tags for Asset " + i + ", " + id + " found in STEP Hierarchy file.");
                        }                                
                    }
            }
        }
        if (rtn.isEmpty())
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tUnable to retrieve location information from Asset tags found in STEP Hierarchy file.");
        
        return rtn;
    }  //getSTEPAssets()
    
    /**
     * Takes the first Classification under Classifications as the top root and scans every
     * Classification below it, at any depth in document order, for one whose UserTypeID is
     * Web_root. Its leading Name children give the English and French menu names and its
     * Classification children become the menu items. Both current files are copied to -OLD names
     * before the new menus are written.
     */
    private boolean createSTEPDrilldowns(String logFileName, Element classData, HashMap imageLocations)  {
        
        NodeList topRootClassification = classData.getElementsByTagName("Classification");
        
        if (topRootClassification.getLength() <= 0)   {                    
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Top Root Classification found in STEP Hierarchy file.");
            return false;
        }
        
        Element topRootNode = (Element) topRootClassification.item(0);
        NodeList rootClassification = topRootNode.getElementsByTagName("Classification");
        
        if (rootClassification.getLength() <= 0)   {                    
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Root Classification found in STEP Hierarchy file.");
            return false;
        }
        
        eclDrillDown enMenu = new eclDrillDown();
        eclDrillDown frMenu = new eclDrillDown();
        
        //Loop through root classifications
        for (int i = 0; i < rootClassification.getLength(); i++) 	{
            Element rootNode = (Element) rootClassification.item(i);
            
            //Check UserTypeId
            if ( rootNode.hasAttributes() )	{
                    NamedNodeMap rootAttrs = rootNode.getAttributes();
                    Node idAttr = rootAttrs.getNamedItem("UserTypeID");
                    if (idAttr != null ) {
                        String id = idAttr.getNodeValue();
                        if ( id.equalsIgnoreCase("Web_root") )	{
                            
                            //Parse Children node
                            NodeList rootChildNodes = rootNode.getChildNodes();
                            
                            if (rootChildNodes.getLength() > 0) {
                                // Reads Name children until the first other element, skipping
                                // whitespace text nodes. A Name with QualifierID CA_FR sets the
                                // French name, one with another qualifier or none sets the English
                                // name, and a Name with no attributes sets both; e.g. Name "Tools"
                                // plus Name QualifierID="CA_FR" "Outils" gives Tools and Outils.
                                // classStart ends up at the first non-Name element.
                                int classStart = 0;
                                String ddName = "";
                                String stdName = "";
                                String enName = "";
                                String frName = "";
                                
                                for (int j = 0; j < rootChildNodes.getLength(); j++) 	{
                                    String lang = "";
                                    Node childNode = rootChildNodes.item(j);
                                    if ( !childNode.getNodeName().equalsIgnoreCase("#text") )	{
                                        if ( childNode.getNodeName().equalsIgnoreCase("Name") ) {
                                            Text value_data =(Text) childNode.getFirstChild();
                                            if (value_data != null)           
                                                ddName = value_data.getNodeValue();
                                            
                                            if (ddName != null) {
                                                if ( childNode.hasAttributes() )	{
                                                    NamedNodeMap nameAttrs = childNode.getAttributes();
                                                    Node langID = nameAttrs.getNamedItem("QualifierID");
                                                    if (langID != null )	
                                                    	lang = langID.getNodeValue();
                                                    else
                                                        lang = "EN";
                                                    
                                                    if (lang.equalsIgnoreCase("CA_FR"))
                                                        frName = ddName;
                                                    else
                                                        enName = ddName;
                                                 } else  {     // Set en and std name
                                                        lang = "EN";
                                                        enName = ddName;
                                                        frName = ddName;
                                                    }
                                            }
                                            
                                        } else  {
                                               classStart = j;
                                               break;
                                            }
                                    }
                                }
                                
                                // The French name falls back to the English one when absent.
                                if (frName.length() <= 0)
                                    frName = enName;
                                
                                if (enName.length() <= 0)   {
                                    eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tAttribute English Name not found in STEP Hierarchy file for Root Node.");
                                } else  {
                                        // Both menus use numeric drill IDs and get an active
                                        // submenu root named in their language; the break at the
                                        // end stops the scan after the first Web_root that has an
                                        // English name.
                                        eclDrillItem enTop = new eclDrillItem();
                                        eclDrillItem frTop = new eclDrillItem();

                                        //Create En menu
                                        enMenu.init();
                                        enMenu.setName(enName);
                                        enMenu.setUseNameDrillID(false);
                                        enMenu.setDrillParam("ID");
                                        enTop.setActive(true);
                                        enTop.setName(enName);
                                        enTop.setDescription("");
                                        enTop.setSelectAll(false);
                                        enTop.setSubMenu(true);
                                        enMenu.setDrillMenu(enTop);

                                        //Create Fr menu
                                        frMenu.init();
                                        frMenu.setUseNameDrillID(false);
                                        frMenu.setDrillParam("ID");
                                        frMenu.setName(frName);
                                        frTop.setActive(true);
                                        frTop.setName(frName);
                                        frTop.setDescription("");
                                        frTop.setSelectAll(false);
                                        frTop.setSubMenu(true);
                                        frMenu.setDrillMenu(frTop);

                                        // Starts after the names; only Classification children
                                        // become menu items.
                                        for (int k = classStart; k < rootChildNodes.getLength(); k++) 	{
                                            Node childNode = rootChildNodes.item(k);
                                            if ( childNode.getNodeName().equalsIgnoreCase("Classification") )
                                                createSTEPDrillDownItems(logFileName, enTop, frTop, childNode, imageLocations);                                            
                                        }
                                        
                                        break;
                                    }
                                
                            } else  {
                                    eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tWeb Root Classification does not contain any children found in STEP Hierarchy.");
                                }
                        }
                    } else  {
                        // A classification with attributes but no UserTypeID ends the whole import
                        // with false before anything is written.
                        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tRoot Classification does not have UserTypeID.");
                        return false;
                    }
            }
        }
        
        // Backs up both current files before they are overwritten; the menus are written even when
        // no Web_root was found, in which case they hold the default empty roots.
        copyDrillDownFile("DEPT-DD", "DEPT-DD-OLD");
        copyDrillDownFile("DEPT-DD-FR", "DEPT-DD-FR-OLD");
        
        enMenu.writeDrillDownFile("DEPT-DD", false);
        frMenu.writeDrillDownFile("DEPT-DD-FR", false);
        
        return true;
    }  //createSTEPDrilldowns()
        
    /**
     * Turns one Classification into a pair of items, one under enTop and one under frTop. Its
     * children are read in phases: Name elements, then AssetCrossReference elements, then MetaData
     * elements, then child Classifications, each phase ending at the first element of another
     * kind. A classification without child Classifications becomes a leaf with URL keyword= its ID
     * attribute. Returns false, adding nothing, when it has no children or no English name.
     */
    private boolean createSTEPDrillDownItems(String logFileName, eclDrillItem enTop, eclDrillItem frTop, Node classification, HashMap imageLocations)   {  
        String keywordID = "";
        
        if ( classification.hasAttributes() )	{
                NamedNodeMap nameAttrs = classification.getAttributes();
                Node keywordNode =nameAttrs.getNamedItem("ID");
                if (keywordNode != null )	
                    keywordID = keywordNode.getNodeValue();                
        }
        
        NodeList childNodes = classification.getChildNodes();
        
        if (childNodes.getLength() <= 0)   {
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tClassification " + keywordID + " does not contain any children found in STEP Hierarchy.");
            return false;
        }
        
        int assetStart = 0;
        String ddName = "";
        String enName = "";
        String frName = "";
        Node childNode;
        
        // Same name rules as in createSTEPDrilldowns; assetStart becomes the index of the first
        // non-Name element.
        for (int i = 0; i < childNodes.getLength(); i++) 	{
            String lang = "";
            childNode = childNodes.item(i);
            
            if ( !childNode.getNodeName().equalsIgnoreCase("#text") )	{
                if ( childNode.getNodeName().equalsIgnoreCase("Name") ) {
                        Text value_data =(Text) childNode.getFirstChild();
                        if (value_data != null)           
                            ddName = value_data.getNodeValue();

                        if (ddName != null) {
                            if ( childNode.hasAttributes() )	{
                                NamedNodeMap nameAttrs = childNode.getAttributes();
                                Node langID = nameAttrs.getNamedItem("QualifierID");
                                if (langID != null ) 
                                    lang = langID.getNodeValue();
                                else
                                    lang = "EN";

                                if (lang.equalsIgnoreCase("CA_FR"))  
                                    frName = ddName;
                                else    	
                                    enName = ddName;
                            } else  {     // Set en 
                                    lang = "EN";
                                    enName = ddName;
                                    frName = ddName;
                                }
                        }                    
                } else  {
                        assetStart = i;
                        break;
                    }
            }
        }
        
        if (frName.length() <= 0)
            frName = enName;
        
        if (enName.length() <= 0)   {
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tAttribute English Name not found in STEP Hierarchy file for Classification " + keywordID + ".");
            return false;         
        }
        
        //Loop through assets
        String imageLocation = "";
        int metaStart = assetStart;
        
        for (int i = assetStart; i < childNodes.getLength(); i++) 	{
            childNode = childNodes.item(i);
            
            if ( !childNode.getNodeName().equalsIgnoreCase("#text") )	{
                 // Only the Primary Image reference sets the image, through the AssetID looked up
                 // in the getSTEPAssets map; a reference without attributes, or any other element,
                 // ends this phase.
                 if ( childNode.getNodeName().equalsIgnoreCase("AssetCrossReference") )	{
                    if ( childNode.hasAttributes() )    {
                        NamedNodeMap nameAttrs = childNode.getAttributes();
                        Node typeAttr = nameAttrs.getNamedItem("Type");
                        if (typeAttr != null)   {
                            String type = typeAttr.getNodeValue();
                            if ( type.equalsIgnoreCase("Primary Image") )    {
                                Node assetAttr =nameAttrs.getNamedItem("AssetID");
                                if (assetAttr != null) {
                                    String assetID = assetAttr.getNodeValue();
                                    if ( imageLocations.get(assetID) != null )    {
                                        imageLocation = (String) imageLocations.get(assetID);                                        
                                    }
                                }
                            }
                        }                                
                    } else  {
                        metaStart = i;
                        break;
                    }
                 } else  {
                        metaStart = i;
                        break;
                    }                
            }
        }
        
        
        //Loop through meta data
        int classStart = metaStart;
        String desc = "";
        String enDesc = "";
        String frDesc = "";
        String stdDesc = "";
        
        for (int i = metaStart; i < childNodes.getLength(); i++) 	{
            childNode = childNodes.item(i);
            
            if ( !childNode.getNodeName().equalsIgnoreCase("#text") )	{
                 // Value elements inside a ValueGroup, or directly under MetaData, are sorted by
                 // QualifierID into English, French and std.lang.all descriptions. After each
                 // child, an empty English description takes the std value, and an empty French
                 // one takes std or else English; e.g. only std.lang.all "Hand tools" gives both
                 // descriptions "Hand tools".
                 if ( childNode.getNodeName().equalsIgnoreCase("MetaData") )	{
                    NodeList valueGroupNodes = childNode.getChildNodes();
                    if (valueGroupNodes.getLength() <= 0)   {
                        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Meta Data Value Group for Classification " + keywordID + " found in STEP Hierarchy file.");
                    } else	{
                            Node valueGroupNode;                            
                            for (int j = 0; j < valueGroupNodes.getLength(); j++) 	{
                                valueGroupNode = valueGroupNodes.item(j);
                                
                                if ( !valueGroupNode.getNodeName().equalsIgnoreCase("#text") )	{
                                    if ( valueGroupNode.getNodeName().equalsIgnoreCase("ValueGroup") )	{
                                        NodeList valueNodes = valueGroupNode.getChildNodes();
                                        
                                        if (valueNodes.getLength() <= 0)   {
                                            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tNo Meta Data Value Group Values for Classification " + keywordID + " found in STEP Hierarchy file.");
                                            continue;
                                        } else  {
                                                Node valueNode;                            
                                                for (int k = 0; k < valueNodes.getLength(); k++) 	{
                                                    valueNode = valueNodes.item(k);
                                                    
                                                    if ( (!valueNode.getNodeName().equalsIgnoreCase("#text")) && (valueNode.getNodeName().equalsIgnoreCase("Value")) ) {
                                                        if ( valueNode.hasAttributes() )	{
                                                            NamedNodeMap nameAttrs = valueNode.getAttributes();
                                                            Node typeAttr = nameAttrs.getNamedItem("QualifierID");
                                                            if (typeAttr != null)   {
                                                               String type = typeAttr.getNodeValue();
                                                               Text value_data =(Text) valueNode.getFirstChild();
                                                               if (value_data != null)
                                                                   desc = value_data.getNodeValue();
                                                                    
                                                               if (desc != null)    {
                                                                   if (type.equalsIgnoreCase("EN"))
                                                                       enDesc = desc;
                                                                   else if (type.equalsIgnoreCase("CA_FR"))
                                                                           frDesc = desc;
                                                                       else if (type.equalsIgnoreCase("std.lang.all"))
                                                                                stdDesc = desc;
                                                               }
                                                            }                                                    
                                                        }
                                                    }
                                                }
                                            }
                                    } else  {
                                            if (valueGroupNode.getNodeName().equalsIgnoreCase("Value") )	
                                                if (valueGroupNode.hasAttributes()) {
                                                    NamedNodeMap nameAttrs = valueGroupNode.getAttributes();
                                                    Node typeAttr = nameAttrs.getNamedItem("QualifierID");
                                                    if (typeAttr != null)   {
                                                       String type = typeAttr.getNodeValue();
                                                       Text value_data =(Text) valueGroupNode.getFirstChild();
                                                       if (value_data != null)
                                                           desc = value_data.getNodeValue();
                                                          
                                                       if (desc != null)    {
                                                           if (type.equalsIgnoreCase("EN"))
                                                               enDesc = desc;
                                                           else if (type.equalsIgnoreCase("CA_FR"))
                                                                   frDesc = desc;
                                                           else if (type.equalsIgnoreCase("std.lang.all"))
                                                                   stdDesc = desc;
                                                       }                                                                                                  
                                                    }
                                                }                                        
                                        }
                                
                                    if (enDesc.length() <= 0)   
                                        enDesc = stdDesc;

                                    if (frDesc.length() <= 0)   {                                        
                                        if (stdDesc.length() <= 0)
                                            frDesc = enDesc;
                                        else
                                            frDesc = stdDesc;
                                    }    
                                }
                            }                            
                        }                    
                 } else  {
                        classStart = i;
                        break;
                    }                
            }
        }
        
        // Done looping nodes, Add sub-menu to top level
        eclDrillItem enSub = new eclDrillItem();
        eclDrillItem frSub = new eclDrillItem();
       
        enSub.setActive(true);
        enSub.setName(enName);
        enSub.setDescription(enDesc);
        enSub.setImage(imageLocation);
        enSub.setSelectAll(false);
        enSub.setSubMenu(true);        
        enTop.setDrillItem(enSub);
        
        frSub.setActive(true);
        frSub.setName(frName);
        frSub.setDescription(frDesc);
        frSub.setImage(imageLocation);
        frSub.setSelectAll(false);
        frSub.setSubMenu(true);        
        frTop.setDrillItem(frSub);
        
        //Loop through sub classifications
        boolean leafNode = true;
        for (int i = classStart; i < childNodes.getLength(); i++) 	{
            childNode = childNodes.item(i);
            
            if ( !childNode.getNodeName().equalsIgnoreCase("#text") )	{
                 if ( childNode.getNodeName().equalsIgnoreCase("Classification") )	{
                    leafNode = false;
                    createSTEPDrillDownItems(logFileName, enSub, frSub, childNode, imageLocations);
                 }                
            }
        }        
        
        // The leaf URL uses the classification's ID attribute, e.g. ID "C42" gives "keyword=C42",
        // matching the keyword URLs of the tab-separated import.
        if (leafNode)   {
            enSub.setSubMenu(false);
            enSub.setURL("keyword="+ keywordID);
            
            frSub.setSubMenu(false);
            frSub.setURL("keyword="+ keywordID);
        }
        
        return true;
        
    }  //createSTEPDrillDownItems()
    
}  //eclDrillDown()
