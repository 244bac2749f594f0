package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Menu tree with its own items, banner ads, cross references and search engine settings. It loads
 * from a MenuTree XML file or from the Eclipse server and writes back to XML. menuItem and
 * menuSortIndex are parallel: entry k of menuSortIndex holds, as a string, the position in
 * menuItem of the item shown k-th.
 */
public class eclMenuTree implements Serializable {
	private boolean trace = false; 
	private String name = "";
	private String drillID = ""; 
	private String description = "";
	private String image = "";
	private boolean selectAll;  
	private Vector menuItem;  // <MenuItem></MenuItem>
	private Vector menuSortIndex; 
	private Vector bannerAd; 
	private Vector xRefData; 
	private eclSEO   seo;
	private int maxSplitTreeDepth; 
	private boolean useNameDrillID; 
	private String eclipseDrillID = ""; 
   
    public eclMenuTree() {
    	selectAll = false;
    	// By default drill IDs are built from item names, and directory splitting stops at depth
    	// 10.
    	useNameDrillID = true; 
    	menuItem = new Vector(); 
    	menuSortIndex = new Vector(); 	
    	bannerAd = new Vector(); 
    	xRefData = new Vector(); 
    	this.seo = new eclSEO(); 	
    	maxSplitTreeDepth = 10;   // drill ID depth from which the tree is no longer split into sub-directories
    }
    
    // used for debugging..
    public void debug() {
    	System.out.println("eclMenuTree data:"); 
    	System.out.println("name = "+this.name);
    	System.out.println("drillID = "+this.drillID);
    	System.out.println("description = "+this.description);
    	System.out.println("image = "+this.image); 
    	System.out.println("select all = "+this.selectAll); 
    	System.out.println("use name drillID = "+this.useNameDrillID); 
    	System.out.println("eclipse drill ID = "+this.eclipseDrillID); 
    	for (int i = 0; i < getMenuItemCount(); i++) {
    	    System.out.println("MenuItem"+i+":"); 
    	    getMenuItem(i).debug(); 
    	}
    	for (int i = 0; i < getBannerAdCount(); i++) {
    	    System.out.println("BannerAd"+i+": "+getBannerAd(i));     		
    	}
    	for (int i = 0; i < getXRefDataCount(); i++) {
    		getXRefData(i).debug(); 
    	}
    	System.out.println("Search Engine Settings:"); 
    	this.seo.debug();     	
       	System.out.println("max split tree depth = "+this.maxSplitTreeDepth);     	
    } 

    // Load the XML File Data from an XML object
    public void loadXMLData(Element listNode, String parentID, String subDir) {

    	NodeList nd = listNode.getChildNodes(); 	
    
    	Node item_node = null;
    	for (int i = 0; i < nd.getLength(); i++) {
     		item_node = nd.item(i);
     		
     		// Each of these simple fields takes only the first child node as its text, and only
     		// when the element has children.
     		if (item_node.getNodeName().equals("Name")) {
    			if (item_node.hasChildNodes()) {
     				Text the_data = (Text) item_node.getFirstChild();
     				setName(the_data.getNodeValue());     					
    			}
     		}
    		else if (item_node.getNodeName().equals("DrillID")) {
    			if (item_node.hasChildNodes()) {
     				Text the_data = (Text) item_node.getFirstChild();
     				setDrillID(the_data.getNodeValue());
    			}
    		}
    		else if (item_node.getNodeName().equals("Description")) {
    			if (item_node.hasChildNodes()) {
     				Text the_data = (Text) item_node.getFirstChild();
    				setDescription(the_data.getNodeValue());
    			}
     		}
    		else if (item_node.getNodeName().equals("Image")) {
    			if (item_node.hasChildNodes()) {
     				Text the_data = (Text) item_node.getFirstChild();
    				setImage(the_data.getNodeValue());
    			}    			
    		}
    		else if (item_node.getNodeName().equals("SelectAll")) {
    			if (item_node.hasChildNodes()) {
     				Text the_data = (Text) item_node.getFirstChild();
    				// Anything other than "true" or "yes" (any case) sets false.
    				if (the_data.getNodeValue().equalsIgnoreCase("true") || the_data.getNodeValue().equalsIgnoreCase("yes"))
    					setSelectAll(true);
    				else // if no or false  
    					setSelectAll(false); 
    			}
    		}
    		else if (item_node.getNodeName().equals("MenuItem")) {
    			eclMenuItem mitem = new eclMenuItem(); 
    			// The child drill ID is built from parentID, not from this tree's DrillID. The
    			// item is appended only after it has loaded, so buildDrillID sees the list without
    			// it.
    			mitem.loadXMLData(item_node, buildDrillID(parentID), subDir); 
    			setMenuItem(mitem); 
    		}    		
    		else if (item_node.getNodeName().equals("BannerAdList")) {
    			if (item_node.hasChildNodes()) {
     			 	NodeList banList = item_node.getChildNodes();	   			
     			 	for (int j = 0; j < banList.getLength(); j++) {
     					// Each child of BannerAdList is taken as one ad, read from that child's
     					// first text node.
     					Text the_data = (Text) banList.item(j).getFirstChild();
     					addBannerAd(the_data.getNodeValue());
     			 	}
    			}    			
    		}
    		else if (item_node.getNodeName().equals("ExternalReferenceItemList")) {
    			if (item_node.hasChildNodes()) {
   					NodeList xrefList = item_node.getChildNodes();    				
    				for (int j = 0; j < xrefList.getLength(); j++) {
    					eclXRef _xref = new eclXRef(); 
    					_xref.loadXRef((Element)xrefList.item(j)); 
    					addXRefData(_xref); 
    				}
    			}
    		}
    		else if (item_node.getNodeName().equals("SEO")) {
    			this.seo.loadXMLData((Element)item_node); 
    		}    		
     	}    	
    	
    	// if drillID is still empty then use parent drill ID
   		if (getDrillID().trim().equals(""))
   			setDrillID(parentID);    
	}
    
    
    // load the XML data for this menu tree from 
    // an XML menu tree file 
    // pass in the parent's drill ID and also  
    // the sub directory name 
    protected void loadXMLDataFromFile(String subDir, String extFile, String parentID) { 
    	try {
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // An empty subDir reads from the menu directory itself, where writeXMLDataFile puts
            // the file. extFile is used as given, with no extension added.
            if (subDir.length() > 0)
                parser.parse(eclSystem.getLocalDir()+eclSystem.getDirSep()+eclSystem.getPddMenuDir()+eclSystem.getDirSep()+subDir+eclSystem.getDirSep()+extFile);
            else
                parser.parse(eclSystem.getLocalDir()+eclSystem.getDirSep()+eclSystem.getPddMenuDir()+eclSystem.getDirSep()+extFile);
            Document doc = parser.getDocument();

            // print the document to System if trace 
            if (isTrace())
            	eclSystem.XMLPrintDoc(doc); 
            
            NodeList pddTree = doc.getElementsByTagName("MenuTree");

            // Only the first MenuTree element is loaded. A file without one leaves the tree
            // unchanged.
            if (pddTree.getLength() > 0) {
            	Element treeNode = (Element)pddTree.item(0); 
            	loadXMLData(treeNode, parentID, subDir);
          	}
            
            if (isTrace())
            	debug(); 

        } catch (Exception e) {
            System.out.println(e); 
            System.out.println("eclMenuTree::loadXMLDataFromFile - Error loading menu tree from file: "+subDir+"/"+extFile+" from menu item: "+getName());             
        }    	
    }
    
    // Build the Element doc data for an XML object
    // provide the parent element to attach the object XML data to 
    protected Element createDocElement(Document request, Element PDD_XML, String subDir, String extFile, boolean splitTree) {
        Element mtree = eclSystem.createElement(request, PDD_XML, "MenuTree");
        // DrillID is not written. On reload the tree falls back to the parent ID passed to
        // loadXMLData.
        eclSystem.createTextElement(request, mtree, "Name", getName());        
        eclSystem.createTextElement(request, mtree, "Description", getDescription());
        eclSystem.createTextElement(request, mtree, "Image", getImage());        
        String select = ""; 
        if (isSelectAll())
        	select = "Yes"; 
        else
        	select = "No"; 
        // Written as "Yes"/"No", which loadXMLData reads back, since it accepts "yes" or "true" in
        // any case.
        eclSystem.createTextElement(request, mtree, "SelectAll", select);
        
        Element BAd = eclSystem.createElement(request, mtree, "BannerAdList");
        for (int i = 0; i < getBannerAdCount(); i++) {
            eclSystem.createTextElement(request, BAd, "BannerAd", getBannerAd(i)); 
        }
        Element XRef = eclSystem.createElement(request, mtree, "ExternalReferenceItemList");
        for (int j = 0; j < getXRefDataCount(); j++) {
        	getXRefData(j).createDocElement(request, XRef);         	
        }
        getSEO().createDocElement(request, mtree); 
        // need to output menu items based on the menu sort index
        for (int k = 0; k < getMenuItemCount(); k++) {
        	// Items are written in display order, not storage order. Deleted items stay in memory
        	// but are left out of the file, so they are gone after a reload.
        	int kk = getMenuSortIndex(k); 
        	if (!getMenuItem(kk).isDeleted()) {  // don't write out menu items marked for deletion
            	getMenuItem(kk).createDocElement(request, mtree, subDir, extFile, splitTree); 
        	}
        }        
        return mtree; 
    }    
    
    
    // write this menu tree to an XML file
    public void writeXMLDataFile(String subDir, String extFile, boolean splitTree) {

    	// count the drill ID depth from the category separators
    	int depth = 0; 
    	int index = -1; 
    	// Depth is the number of category separator characters in the drill ID. An ID with three
    	// separators has depth 3, which is below the default limit of 10.
    	while (true) {
    		index = getDrillID().indexOf(eclSystem.getCatSepChar(), index+1); 
    		if (index < 0) break; 
    		depth++; 
    	}
    	
    	// if the drill ID depth reaches the max then set splitTree to false for this tree
    	// all sub-menu items from here forward will be saved in the same sub directory
    	if (depth >= getMaxSplitTreeDepth())
    		splitTree = false; 
    	
    	try { 
	        Document request = eclSystem.createDocumentSPXML();
	        Element SP_XML = request.getDocumentElement();
	        Element e0 = eclSystem.createElement(request, SP_XML, "PDD-SYSTEM");   
	        
	        createDocElement(request, e0, subDir, extFile, splitTree); 
	        
	        // print the request document if trace is on
	        boolean ok = false; 
	        if (isTrace()) {
	           	System.out.println("");
	            System.out.println("Write MenuTree to File doc:");
	            eclSystem.XMLPrintDoc(request);
	        }

	        try {
		        // Create the proper sub-directory to store the file if needed
		        String fileDir = eclSystem.getLocalDir()+eclSystem.getDirSep()+eclSystem.getPddMenuDir()+eclSystem.getDirSep()+subDir; 
	        	File XMLFileDir = new File(fileDir); 
	        	// mkdir creates only the last directory level, and its result is not checked. A
	        	// failed write is reported through XMLWriteDoc's return value.
	        	if (!XMLFileDir.exists())
	        		XMLFileDir.mkdir(); 
		        // An empty subDir writes directly under the menu directory. The ".xml" extension
		        // is added here.
		        if (subDir.length() > 0)	        
		        	ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir()+eclSystem.getDirSep()+subDir+eclSystem.getDirSep()+extFile+".xml");
		        else         
		            ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir()+eclSystem.getDirSep()+extFile+".xml");
		        if (!ok) System.out.println("Error writing menu tree to file: "+extFile);
	            	        
				}
	        	catch (Exception e) { System.out.println("Unable to create sub directory: "+subDir+", XML Write Failed!"); }  
		} 
    	catch (Exception e) { System.out.println(e);
    		System.out.println("eclMenuTree::writeXMLDataFile - Error writing menu tree to file: "+extFile); }
    }    

    
    // build a new drill ID based on the parent ID and the current menu item
    protected String buildDrillID(String parentID) {
    	if (isUseNameDrillID()) {
    		return parentID + eclSystem.getCatSepChar() + eclSystem.clean4URL(getMenuItem(getMenuItemCount()-1).getName());
    	} else { // use numbered drill IDs
           	return parentID + eclSystem.getCatSepChar() + eclSystem.IntToString(getMenuItemCount());
    	}
    	
    }

    
    // Request the drill down data for the given Eclipse drill ID
    // from the Eclipse server and load it into this object
    public void loadEclipseData(eclUser user, String eclID, String parentID) {
        eclStatus status = new eclStatus();  	
    
		try {			 	
		    Document request = eclSystem.createDocument();
		    Element IDMS_XML = request.getDocumentElement();
		    Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "DrillDownInquiry");
		    if (user.isLoggedIn())
		    	eclSystem.addSecurityElement(request, DrillInquiry, user);
		    else 
		    	eclSystem.addSecurityAnonElement(request, DrillInquiry, user); 
		    eclSystem.createTextElement(request, DrillInquiry, "DrillID", eclID);
		    // Depth 1 asks for only the immediate drill items. Deeper levels are loaded separately
		    // by the items.
		    eclSystem.createTextElement(request, DrillInquiry, "DrillDepth", "1");

		    // The status is local and never returned. Callers see failures only in the printed
		    // output.
		    Document doc = eclSystem.XMLSendRequest(request, status, "", true);    
			loadPDDData(user, doc, parentID); 
		}
        catch (Exception e) { 
        	System.out.println(e); 
        	System.out.println("eclMenuTree::loadEclipseData - communication problem with the Eclipse server - DrillID "+eclID); 
        	status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}
	}


    // Load the PDD data for this current object
    // pass the XML PDD Data from the Eclipse server
    private eclStatus loadPDDData(eclUser user, Document doc, String parentID) {
        eclStatus status = new eclStatus();
  		try {
    		status.loadStatus(user, doc);
            if (status.isSuccess()) {     	
                NodeList mainList = doc.getElementsByTagName("DrillItemList");

                if (mainList.getLength() > 0) {
                	NodeList desList = doc.getElementsByTagName("Description"); 
                	// Uses the first Description element anywhere in the response as the tree
                	// name.
                	if (desList.getLength() > 0) 
                		setName(eclSystem.getTextElement(desList.item(0))); 
                	
	                NodeList itemList = ((Element)mainList.item(0)).getElementsByTagName("DrillItem");
	                for (int i = 0; i < itemList.getLength(); i++) {
	                	eclMenuItem mitem = new eclMenuItem();
	                	// The item is appended before buildDrillID runs, so name mode uses this
	                	// item's own name and numbered mode counts it.
	                	setMenuItem(mitem);
	                	mitem.loadEclipseData(user, (Element)itemList.item(i));
	                	mitem.setDrillID(buildDrillID(parentID));
	                	// if this is a sub menu, then use the drill ID as the url
	                	if (mitem.isSubMenu()) {
	                		// A sub menu's URL is its generated drill ID, not a URL sent by the
	                		// server.
	                		mitem.setURL(mitem.getDrillID()); 	
	                	}
	                } 
            	}
            }
        } catch (Exception e) {
        	System.out.println(e);
        	System.out.println("eclMenuTree::loadPDDData() - Exception Error: unable to load drill down data from the Eclipse server."); 
        	status.setStatus(false, "Exception Error: unable to load drill down data from the Eclipse server"); 
        } 
		return status; 
	}

    // load the extended PDD data for this object
    // pass the ecl user and retrieve the extended search engine data from the Eclipse server
    public void loadExtendedEclipseData(eclUser user) {
        eclStatus status = new eclStatus();  	
        
        // Without an Eclipse drill ID no request is sent and nothing changes.
        if (getEclipseDrillID().length() <= 0) {  // not valid, there should be an Eclipse Drill ID specified 
        	status.setStatus(false, "eclMenuTree::loadExtendedEclipseData - Exception Error: Eclipse DrillID information is not available"); 
        	return; 
        }
           	
		try {			 	
		    Document request = eclSystem.createDocument();
		    Element IDMS_XML = request.getDocumentElement();
		    Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "JamestownDrillDownInquiry");
		    if (user.isLoggedIn())
		    	eclSystem.addSecurityElement(request, DrillInquiry, user);
		    else 
		    	eclSystem.addSecurityAnonElement(request, DrillInquiry, user); 
		    eclSystem.createTextElement(request, DrillInquiry, "DrillID", getEclipseDrillID()); // Eclipse drill ID
		    
		    Document doc = eclSystem.XMLSendRequest(request, status, "", true);    
			loadPDDExtendedData(user, doc); 
		}
        catch (Exception e) { 
        	System.out.println(e); 
        	System.out.println("eclMenuTree::loadExtendedEclipseData - communication problem with the Eclipse server - DrillID "+getEclipseDrillID()); 
        	status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}
	}
	
    
    // Load the extended PDD data for this current object
    // pass the XML PDD Data from the Eclipse server
    // this will load long description, cross reference, and search engine data
    private eclStatus loadPDDExtendedData(eclUser user, Document doc) {
        eclStatus status = new eclStatus();
  		try {
    		status.loadStatus(user, doc);
            if (status.isSuccess()) {
            	setDescription(eclSystem.getTextElement(doc, "LongDescription")); 
                // add the cross reference information loaded from the Eclipse server 
                // this will allow menu trees to display the xref links        
                NodeList nref = doc.getElementsByTagName("ExternalReferenceItem");
                // Cross references are appended to any already loaded, not replaced.
                for (int i = 0; i < nref.getLength(); i++) {
               		Element xNode = (Element)nref.item(i);
               		eclXRef xdata = new eclXRef(); 
               		xdata.loadXRef(xNode); 
               		addXRefData(xdata); 
                }      
               	
               	// Search Engine information 
                NodeList seoList = doc.getElementsByTagName("SearchEngineSettings");
                if (seoList.getLength() > 0) {
                	Element seoE = (Element)seoList.item(0); 
                	getSEO().setTitle(eclSystem.getTextElement(seoE, "Title")); 
                	getSEO().setDescription(eclSystem.getTextElement(seoE, "Description")); 
                	NodeList keyList = seoE.getElementsByTagName("Keyword");
                	String keys = ""; 
                	// Keywords are joined with ", ", so three keywords give "a, b, c".
                	for (int i = 0; i < keyList.getLength(); i++) {
                		if (i > 0)
                			keys = keys + ", "; 
                		keys = keys + eclSystem.getTextElement(keyList.item(i));
                	}
                	getSEO().setKeywords(keys); 
                	// Indexing is turned on only when the response includes search engine
                	// settings.
                	getSEO().setIndex(true); 
                }
                
        	}
        } catch (Exception e) {
        	System.out.println(e);
        	System.out.println("eclMenuTree::loadPDDExtendedData() - Exception Error: unable to load drill down data from the Eclipse server."); 
        	status.setStatus(false, "Exception Error: unable to load drill down data from the Eclipse server"); 
        } 
		return status; 
	}
    
    
	public boolean isTrace() {
		return this.trace;
	}
	public void setTrace(boolean value) {
		this.trace = value;
	}	
	
	public String getName() {
		return this.name;
	}
	public void setName(String value) {
		this.name = value;
	}
	
	public String getDrillID() {
		return this.drillID;
	}

	public void setDrillID(String value) {
		this.drillID = value;
	}
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String value) {
		this.description = value;
	}

	public String getImage() {
		return this.image;
	}
	public void setImage(String value) {
		this.image = value;
	}
		
	public boolean isSelectAll() {
		return this.selectAll;
	}
	public void setSelectAll(boolean value) {
		this.selectAll = value;
	}
	
	// Recursively gather the URLs of all items that are not sub menus
	// recursively goes into sub menu trees
	public void loadSelectAllData(Vector searchURLs) { 
    	// Walks items in storage order, not display order, and descends into sub menus depth
    	// first. Items marked deleted are not skipped here.
    	eclMenuItem item = null;
        for (int i = 0; i < getMenuItemCount(); i++) {
        	item = getMenuItem(i);
            if (item.isSubMenu()) {
            	item.getMenuTree().loadSelectAllData(searchURLs);
            }
            else {  // add the item URL
            	searchURLs.addElement(item.getURL());            	
            }
        }        
	}
	
	// get the list of select all keys that need to be added to the URL . 
	// will be in the format of:  drillID&keyword0=key1&keyword1=key2, etc, followed by &numkey=count
	public String getSelectAllURLParams() {
		Vector searchKeys = new Vector(); 
		loadSelectAllData(searchKeys); 	
		String params = getDrillID(); 
		int idx = 0; 
		int idx2 = 0; 
		int numkey = 0; 
     	String key = ""; 
		// Each keyword value runs from just after "keyword=" (8 characters) to the next "&" or the
		// end. The parameter number is the URL's position in the list, so numbers can skip. For
		// example, drill ID D with URLs "x?keyword=red&p=1", "y" and "z?keyword=blue" gives
		// "D&keyword0=red&keyword2=blue&numkey=2".
		for (int i = 0; i < searchKeys.size(); i++) {
			key = (String)searchKeys.elementAt(i);
			idx = key.indexOf("keyword="); 
			if (idx >= 0) {
				numkey++; 
				idx2 = key.indexOf("&", idx+8); 
				if (idx2 > 0)
					params = params+"&"+"keyword"+i+"="+key.substring(idx+8, idx2); 				
				else
					params = params+"&"+"keyword"+i+"="+key.substring(idx+8); 
			}						
		}    
		params = params +"&numkey="+numkey;
		return params;  
	}
		
	// get the amount of menu items that this tree contains
	public int getMenuItemCount() {
		return this.menuItem.size(); 	
	}
	  
	public eclMenuItem getMenuItem(int index) {
		// An empty tree returns a new blank item rather than failing. Out-of-range indexes are
		// clamped to the first or last item.
		if (getMenuItemCount() <= 0) return new eclMenuItem(); 
		if (index < 0) index = 0; 
		else if (index > getMenuItemCount()-1) {
			index = getMenuItemCount()-1; 
		}
		return (eclMenuItem)this.menuItem.elementAt(index);
	}
	public void setMenuItem(eclMenuItem value) {
		this.menuItem.addElement(value); 
		// Keeps menuSortIndex the same length as menuItem. A new item is shown last until it is
		// moved.
		addMenuSortIndex(this.menuItem.size()-1);  // always add to the end of current items 		 
	}
	
	public int getMenuSortIndex(int index) {
		if (getMenuItemCount() <= 0) return 0; 
		if (index < 0) index = 0; 
		else if (index > getMenuItemCount()-1) {
			index = getMenuItemCount()-1; 
		}
		// Clamping is against the menu item count, so this relies on both vectors having the same
		// length. Entries are stored as strings and converted on every read.
		return eclSystem.StringToInt((String)this.menuSortIndex.elementAt(index));
	}
	
	public void addMenuSortIndex(int value) {
		this.menuSortIndex.addElement(eclSystem.IntToString(value)); 
	}
	
	public void setMenuSortIndex(int value, int index) {
		this.menuSortIndex.set(index, eclSystem.IntToString(value));
	}	

	public void moveItemUp(int index) {
		// Position 0 cannot move up, and positions past the end are ignored. This makes index-1 a
		// valid start for the loop below.
		if (index <= 0) return; 
		if (index > getMenuItemCount()-1) return; 
		
		if (isTrace()) {
			System.out.println(""); 
			System.out.println("Move Up "+index+", before.."); 
	        for (int i = 0; i < getMenuItemCount(); i++) {
	            System.out.println("Sort Index["+i+"]="+getMenuSortIndex(i));
	        }
		}

		int swap = getMenuSortIndex(index);
        int swap_pos = index - 1; 
        // is this a deleted sort position?  If so go back until found a valid
        while (getMenuItem(getMenuSortIndex(swap_pos)).isDeleted()) {
        	swap_pos--; 
        	if (swap_pos < 0) return; 
        }
        
        // valid swap position 
		setMenuSortIndex(getMenuSortIndex(swap_pos), index);
		setMenuSortIndex(swap, swap_pos);
        
		if (isTrace()) {
			System.out.println("Move Up, after..");
	        for (int i = 0; i < getMenuItemCount(); i++) {
	            System.out.println("Sort Index["+i+"]="+getMenuSortIndex(i));
	        }
		}
	}
	
	public void moveItemDown(int index) {
		if (index < 0) return; 
		// The last position cannot move down, which makes index+1 a valid start for the loop
		// below.
		if (index >= getMenuItemCount()-1) return; 

		if (isTrace()) {
			System.out.println("");
			System.out.println("Move Down "+index+", before..");		
	        for (int i = 0; i < getMenuItemCount(); i++) {
	            System.out.println("Sort Index["+i+"]="+getMenuSortIndex(i));
	        }
		}

		int swap = getMenuSortIndex(index);
        int swap_pos = index + 1; 
        // is this a deleted sort position?  If so go forward until found a valid 
        while (getMenuItem(getMenuSortIndex(swap_pos)).isDeleted()) {
        	swap_pos++; 
        	// Checked before the next lookup, so the loop never reads past the end. With only
        	// deleted items below, nothing changes.
        	if (swap_pos > getMenuItemCount()-1) return; 
        }        
        
       	setMenuSortIndex(getMenuSortIndex(swap_pos), index);
		setMenuSortIndex(swap, swap_pos);
        
		if (isTrace()) {
			System.out.println("Move Down, after..");		
	        for (int i = 0; i < getMenuItemCount(); i++) {
	            System.out.println("Sort Index["+i+"]="+getMenuSortIndex(i));
	        }
		}
	}


	public int getBannerAdCount() {
		return this.bannerAd.size(); 	
	}
	   
	public String getBannerAd(int index) {
		// With no ads this returns an empty string. Indexes are clamped to the valid range.
		if (getBannerAdCount() <= 0) return ""; 
		if (index < 0) index = 0; 
		else if (index > getBannerAdCount()-1) {
			index = getBannerAdCount()-1; 
		}
		return (String)this.bannerAd.elementAt(index);
	}
	public void addBannerAd(String value) {
		this.bannerAd.addElement(value); 
	}

	
	public int getXRefDataCount() {
		return this.xRefData.size(); 	
	}
	   
	public eclXRef getXRefData(int index) {
		// With no cross references this returns a new blank entry. Indexes are clamped to the
		// valid range.
		if (getXRefDataCount() <= 0) return new eclXRef(); 
		if (index < 0) index = 0; 
		else if (index > getXRefDataCount()-1) {
			index = getXRefDataCount()-1; 
		}
		return (eclXRef)this.xRefData.elementAt(index);
	}
	public void addXRefData(eclXRef value) {
		this.xRefData.addElement(value); 
	}
	
	
	public eclSEO getSEO() {
		return this.seo;
	}
	public void setSEO(eclSEO value) {
		this.seo = value;
	}
	
	
	// drill ID depth from which this menu tree is no longer split into sub-directories
	public int getMaxSplitTreeDepth() {
		return this.maxSplitTreeDepth;
	}
	public void setMaxSplitTreeDepth(int value) {
		this.maxSplitTreeDepth = value;
	}	
	
	// should the drill id use the item name or automatically incremented numbers
	public boolean isUseNameDrillID() {
		return this.useNameDrillID;
	}
	public void setUseNameDrillID(boolean value) {
		this.useNameDrillID = value;
	}

	// return the eclipse drill ID data - used as query value
	public String getEclipseDrillID() {
		return this.eclipseDrillID;
	}
	public void setEclipseDrillID(String value) {
		this.eclipseDrillID = value;
	}
	
}
