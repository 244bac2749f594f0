/*
 * Holds one menu entry: its display text, images, link, banner ads, cross-reference items and
 * search-engine settings, plus whether it opens a sub menu. The entry is filled either from a menu
 * XML node by loadXMLData or from a drill-down response by loadEclipseData;
 * loadExtendedEclipseData then sends a second request for the long description, cross references
 * and SEO settings. createDocElement writes the entry back out as a MenuItem element, and a sub
 * menu is either nested inline or written to its own file and referenced by name. The child
 * eclMenuTree is built lazily by getMenuTree from menuFileName or eclipseDrillID, so subDir,
 * drillID and those two fields must be set before the tree is first requested.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclMenuItem implements Serializable {

	private boolean trace = false;
	
	private String name;
	private String description;
	private String imageRoll;
	private String imageUp;
	private String imageOver;
	private String image;
	/**
	 * Package-visible, unlike the other fields, so classes in net.brinovia can read it without
	 * going through isDeleted.
	 */
	boolean deleted = false;
	/**
	 * The link as written out, built from the raw value plus part of the parent drill ID, or
	 * replaced by the drill ID itself for sub menus; rawURL keeps the text exactly as read from
	 * the file.
	 */
	private String url;
	private String rawURL;
	private eclSEO seo;
	
	private boolean subMenu;
	/**
	 * Stays null until a MenuTree element is read or getMenuTree loads it on demand.
	 */
	private eclMenuTree menuTree;

	
	private String menuFileName;
	private String eclipseDrillID;
	private String subDir;
	/**
	 * The parent's drill ID string; the part after its first '?' is appended to plain URLs, and
	 * sub menu items use the whole string as their URL.
	 */
	private String drillID;
	
	private eclUser user;
	/**
	 * Holds eclXRef objects; bannerAd holds Strings, both kept in the order they were added.
	 */
	private Vector xRefData;
	private Vector bannerAd;
		
	/**
	 * Strings start empty rather than null because later code tests length() and concatenates
	 * them, and seo is created here so the loaders and createDocElement can call it without a null
	 * check.
	 */
	public eclMenuItem() {
		
		name = "";
		description = "";
		imageRoll = "";
		imageUp = "";
		imageOver= "";
		image = "";
		url = "";
		rawURL = "";
		seo = new eclSEO();
		subMenu = false;
		menuTree = null;

		user = null;
		
		menuFileName = "";
		eclipseDrillID = "";
		
		subDir = "";
		drillID = "";
		
		xRefData = new Vector();
		bannerAd = new Vector();
	}
	
	public void debug(){

		System.out.println("eclMenuItem data:");
		
		System.out.println("name = " + this.name);
		System.out.println("description = " + this.description);
		System.out.println("imageRoll = " + this.imageRoll);
		System.out.println("imageUp = " + this.imageUp);
		System.out.println("imageOver = " + this.imageOver);
		System.out.println("image = " + this.image);
		System.out.println("deleted = " + this.deleted);
		System.out.println("url = " + url);
		System.out.println("raw url = " + rawURL);
		
		for (int i=0; i<this.getXRefDataCount(); i++) {
			this.getXRefData(i).debug();
		}
		
		for (int i=0; i<this.getBannerAdCount(); i++) {
			System.out.println("banner ad: " + this.getBannerAd(i));
		}
		
		System.out.println("Search Engine Settings:");
		this.seo.debug();
		
		System.out.println("has sub menu: " + subMenu);
		System.out.println("file sub dir = " + subDir);
		System.out.println("parent drill ID = " + drillID);
		System.out.println("menu file name = " + menuFileName);
		System.out.println("eclipse drill ID = " + this.eclipseDrillID);

		// Reads the menuTree field directly instead of calling getMenuTree, so printing an item
		// does not trigger a lazy load of its sub menu.
		if (isSubMenu()) {
			System.out.println("Sub Menu Tree:");
			if (menuTree != null) { menuTree.debug(); }
			else { System.out.println("Sub Menu Tree not yet loaded (on demand)"); }
		}
		
	}
	
	/**
	 * Each text value is taken from the child element's first node, cast to Text. The subDir and
	 * drillID arguments are stored first; the separate FileSubDir pass then overrides subDir
	 * before the main loop, so a MenuTree child is handed the item's own directory even if
	 * FileSubDir appears after it.
	 */
	protected void loadXMLData(Node listNode, String drillID, String treeSubDir) {
		
		Text the_data;
		NodeList children = listNode.getChildNodes();
		
		setSubDir(treeSubDir);
		setDrillID(drillID);
		
		// Do sub dir stuff first
		for (int i = 0; i < children.getLength(); i++) {
			Node itemNode = children.item(i);        
			
			if (itemNode.getNodeName().equals("FileSubDir")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setSubDir(the_data.getNodeValue());
				}
			} 
		}
		
		for (int i = 0; i < children.getLength(); i++) {
			Node itemNode = children.item(i);        
			
			if (itemNode.getNodeName().equals("Name")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setName(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("Description")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setDescription(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("ImageRoll")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setImageRoll(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("ImageUp")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setImageUp(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("ImageOver")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setImageOver(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("Image")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setImage(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("URL")) {
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					// The drill ID's query part is appended, e.g. raw "page.jsp?x=1" with drillID
					// "menu.jsp?drill=5" gives "page.jsp?x=1&drill=5". If drillID has no '?',
					// indexOf returns -1 and the whole drillID is appended.
					setURL(the_data.getNodeValue() + "&" + drillID.substring(drillID.indexOf("?") + 1));
					setRawURL(the_data.getNodeValue());
				}
			} else if (itemNode.getNodeName().equals("MenuTree")) {
				// Children are handled in document order, so a URL element that comes after this
				// one sets the URL again and replaces the drill ID set below.
				setMenuTree(new eclMenuTree());
				menuTree.loadXMLData((Element)itemNode, drillID, getSubDir());
				setSubMenu(true);
				
				// Reset the URL to the drill ID
				setURL(drillID);
			} else if (itemNode.getNodeName().equals("MenuTreeFile")) {
				// Only the file name is stored here; getMenuTree reads the tree from that file
				// when it is first needed.
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setMenuFileName(the_data.getNodeValue());
					setSubMenu(true);
					
					// Reset the URL to the drill ID
					setURL(drillID);
				}
			} else if (itemNode.getNodeName().equals("EclipseDrillID")) {
				// Marks a sub menu whose tree getMenuTree fetches later by this drill ID.
				if (itemNode.hasChildNodes()) {
					the_data = (Text) itemNode.getFirstChild();
					setEclipseDrillID(the_data.getNodeValue());
					setSubMenu(true);
				
					// Reset the URL to the drill ID
					setURL(drillID);
				}
			} else if (itemNode.getNodeName().equals("BannerAdList")) {
				if (itemNode.hasChildNodes()) {
					NodeList banList = itemNode.getChildNodes();
					// Each child of the list supplies one banner ad string, appended in document
					// order.
					for (int j=0; j<banList.getLength(); j++) {
						the_data = (Text) banList.item(j).getFirstChild();
						addBannerAd(the_data.getNodeValue());
					}
				}
			} else if (itemNode.getNodeName().equals("ExternalReferenceItemList")) {
				if (itemNode.hasChildNodes()) {
					eclXRef _xref;
					NodeList xrefList = itemNode.getChildNodes();
					// Every child is cast to Element and loaded into its own eclXRef.
					for (int j=0; j<xrefList.getLength(); j++) {
						_xref = new eclXRef();
						_xref.loadXRef((Element)xrefList.item(j));
						addXRefData(_xref);
					}
				}
			} else if (itemNode.getNodeName().equals("SEO")) {
				seo.loadXMLData((Element)itemNode);
			}           
		}

	}
	
	/**
	 * The user is kept because later lazy loads and requests for this item send it along. DrillID,
	 * ImageURL and Description fill the drill ID, image and name. When FamilyID elements are
	 * present, the item becomes a plain link whose URL joins them with '+', e.g. ids 12 and 40
	 * give "family=12+40". Otherwise it is a sub menu whose tree is fetched later by drill ID.
	 */
	protected void loadEclipseData(eclUser user, Element item) {
		
		setUser(user);
		
		setEclipseDrillID(eclSystem.getTextElement(item, "DrillID"));
		setImage(eclSystem.getTextElement(item, "ImageURL"));
		setName(eclSystem.getTextElement(item, "Description"));
		
		NodeList familyList = item.getElementsByTagName("FamilyID");
		if (familyList.getLength() > 0) {
			// this is not displayed as a sub menu - just a normal drill down
			String _url = "family=";
			for (int j=0; j<familyList.getLength(); j++) {
				_url += eclSystem.getTextElement((Element)familyList.item(j));
				if (j < familyList.getLength()-1) {
					_url += "+";
				}
			}
			
			setURL(_url);
			setSubMenu(false);
		}
		else {
			// this is a sub menu
			setSubMenu(true);
		}
		
	}

	/**
	 * Builds an inquiry document holding a security element and the drill ID, sends it through
	 * eclSystem.XMLSendRequest and passes the reply to loadPDDExtendedData. Without a drill ID it
	 * returns before any request is made. Exceptions are printed and not rethrown, so the item
	 * keeps whatever data it already had.
	 */
	public void loadExtendedEclipseData(eclUser user) {
		
		Document doc;
		System.out.println("loadExtendedDrillData drillid = " 
				+ this.getEclipseDrillID());
		
		Element DrillInquiry;
		eclStatus status = new eclStatus();
		
		if (this.getEclipseDrillID().length() <= 0) {
			status.setStatus(false, "eclMenuItem::loadExtendedEclipseData" + 
           			" - Exception Error: Eclipse DrillID information is not available");
			return;
		}
		
		try {
		
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();

			DrillInquiry =
				eclSystem.createElement(request, IDMS_XML, "JamestownDrillDownInquiry");

			// user must be non-null here, since isLoggedIn is called on it to choose a logged-in
			// or anonymous security element.
			if (user.isLoggedIn())
				eclSystem.addSecurityElement(request, DrillInquiry, user);
			else
				eclSystem.addSecurityAnonElement(request, DrillInquiry, user);
			eclSystem.createTextElement(request, DrillInquiry, "DrillID", 
					this.getEclipseDrillID());
			doc = eclSystem.XMLSendRequest(request, status, "", true);
			this.loadPDDExtendedData(user, doc);

		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclMenuItem::loadExtendedEclipseData" + 
           			" - communication problem with the Eclipse server");

			status.setStatus(false, "Exception Error: communication problem with the Eclipse server");

		}

	}
	
	
	/**
	 * Applies the reply only when its status reports success. getElementsByTagName searches the
	 * whole document, so every ExternalReferenceItem at any depth is appended; calling this twice
	 * would add the same items again.
	 */
	private eclStatus loadPDDExtendedData(eclUser user, Document doc) {

		eclStatus status = new eclStatus();
		Element xNode;
		eclXRef xdata;

		try {
			
			status.loadStatus(user, doc);
			if (status.isSuccess()) {
				
				this.setDescription(eclSystem.getTextElement(doc, "LongDescription"));
				
				NodeList nref = doc.getElementsByTagName("ExternalReferenceItem");

				for (int i=0; i<nref.getLength(); i++) {

					xNode = (Element) nref.item(i);
					xdata = new eclXRef();
					xdata.loadXRef(xNode);

					this.addXRefData(xdata);
					
				}
				
				// Get SEO Data
				NodeList seoList = doc.getElementsByTagName("SearchEngineSettings");
				
				if (seoList.getLength() > 0) {
					
					// Only the first SearchEngineSettings element is used, and having one at all
					// switches indexing on.
					Element seoE = (Element)seoList.item(0);

					this.getSEO().setTitle(eclSystem.getTextElement(seoE, "Title"));
					this.getSEO().setDescription(eclSystem.getTextElement(seoE, "Description"));
					NodeList keyList = seoE.getElementsByTagName("Keyword");
					String keys = "";
					// Keywords are joined with ", ", e.g. "a", "b", "c" become "a, b, c"; with no
					// Keyword elements the string stays empty.
					for (int i=0; i<keyList.getLength(); i++) {
						if (i>0) {
							keys += ", ";
						}
						keys += eclSystem.getTextElement(keyList.item(i));
					}
					this.getSEO().setKeywords(keys);
				
					this.getSEO().setIndex(true);
					
				}
				
			}
			
		} catch (Exception e) {
			
			System.out.println(e);
			System.out.println("eclMenuItem::loadPDDExtendedData()" + 
        			" - Exception Error: unable to load drill down data from the Eclipse server.");

			status.setStatus(false, "Exception Error: unable to load drill down data from " + 
					"the Eclipse server");

		}
		
		return status;
		
	}
	
	
	/**
	 * Fetches the extended data first when the description is still empty and a drill ID exists.
	 * Name, Description, the images and both list elements are always written, the lists even when
	 * empty. Then one of three cases follows: a split sub menu written to its own file, a sub menu
	 * nested inline, or a plain link with its SEO settings.
	 */
	protected Element createDocElement(Document request, Element PDD_XML, 
			String fileSubDir, String extFile, boolean splitTree) {

		Element e1, e2;
		
		// Load Eclipse data if not already loaded
		if (getDescription().length() <= 0) {
			if (getEclipseDrillID().length() > 0) {
				loadExtendedEclipseData(user);
			}
		}		
		
        Element mitem = eclSystem.createElement(request, PDD_XML, "MenuItem");
        e1 = eclSystem.createTextElement(request, mitem, "Name", this.getName());
        e2 = eclSystem.createTextElement(request, mitem, "Description", this.getDescription());
        e1 = eclSystem.createTextElement(request, mitem, "ImageRoll", this.getImageRoll());
        e1 = eclSystem.createTextElement(request, mitem, "ImageUp", this.getImageUp());
        e1 = eclSystem.createTextElement(request, mitem, "ImageOver", this.getImageOver());
        e1 = eclSystem.createTextElement(request, mitem, "Image", this.getImage());
        
        Element BAd = eclSystem.createElement(request, mitem, "BannerAdList");
        for (int i=0; i<getBannerAdCount(); i++) {
        	e1 = eclSystem.createTextElement(request, BAd, "BannerAd", getBannerAd(i));
        }
        
        Element XRef = eclSystem.createElement(request, mitem, "ExternalReferenceItemList");
        for (int j=0; j<getXRefDataCount(); j++) {
        	this.getXRefData(j).createDocElement(request, XRef);
        }
        
        if (isSubMenu()) {
        	
        	// An item with a drill ID always splits, whatever splitTree was passed in. Its file
        	// name becomes the drill ID plus ".xml", and getMenuTree here may load the tree before
        	// the drill ID is copied onto it.
        	if (getEclipseDrillID().length() > 0) {
        		e1 = eclSystem.createTextElement(request, mitem, "EclipseDrillID", 
        				getEclipseDrillID());
        		
        		setMenuFileName(getEclipseDrillID() + ".xml");
        		getMenuTree().setEclipseDrillID(getEclipseDrillID());
        		
        		splitTree = true;
        	}
        	
        	if (splitTree) {
        		
        		// The base file name comes from the first source that is present, e.g. "D100.xml"
        		// gives "D100"; with extFile "main" and name "Tools" it is "main__Tools";
        		// otherwise it is just the name.
        		String outfile = "";
        		if (getMenuFileName().length() > 0) {
        			outfile = getMenuFileName().substring(0, getMenuFileName().length()-4);
        		} else if (extFile.length() > 0) {
        			outfile = extFile + "__" + getName();
        		} else {
        			outfile = getName();
        		}
        		
	        	// Load Eclipse data if not already loaded
	        	if (this.getMenuTree().getName().length() <= 0) {
	        		if (this.getMenuTree().getEclipseDrillID().length() > 0) {
	        			this.getMenuTree().loadEclipseData(user, getEclipseDrillID(), this.getDrillID());
	        		}
	        	}
	        	if (this.getMenuTree().getDescription().length() <= 0) {
	        		if (this.getMenuTree().getEclipseDrillID().length() > 0) {
	        			this.getMenuTree().loadExtendedEclipseData(user);
	        		}
	        	}

	        	String cleanfile = StringUtil.cleanFileName(outfile);
	        	
	        	e2 = eclSystem.createTextElement(request, mitem, "FileSubDir", 
	        			this.getSubDir());
	        	e1 = eclSystem.createTextElement(request, mitem, "MenuTreeFile", 
	        			cleanfile + ".xml");
	        	
	        	// The file goes into the item's own subDir when one is set, otherwise into the
	        	// directory the caller passed.
	        	if (getSubDir().length() > 0) {
	        		this.getMenuTree().writeXMLDataFile(getSubDir(), cleanfile, splitTree);
	        	} else {
	        		this.getMenuTree().writeXMLDataFile(fileSubDir, cleanfile, splitTree);
	        	}
	        	
        	} else {

        		// Non-split sub menus are nested as a child element of this MenuItem, with no
        		// directory or file prefix.
        		e1 = this.getMenuTree().createDocElement(request, mitem, "", "", false);
        	
        	}
        	
        } else {

        	this.getSEO().createDocElement(request, mitem);

        	// Cuts from the last '&' to undo the drill suffix added by loadXMLData, e.g.
        	// "page.jsp?x=1&drill=5" becomes "page.jsp?x=1". The test is idx > 0, so a URL that
        	// starts with '&' or contains none is written unchanged, as is a family URL.
        	int idx = getURL().lastIndexOf("&");
        	if (idx > 0) {
        		e1 = eclSystem.createTextElement(request, mitem, "URL", getURL().substring(0, idx));
        	} else {
        		e1 = eclSystem.createTextElement(request, mitem, "URL", getURL());
        	}
        	
        }

		return mitem;

	}

	public boolean isTrace() {
		return this.trace;
	}
	
	public void setTrace(boolean value) {
		this.trace = value;
	}
	
	public boolean isDeleted() {
		return this.deleted;
	}
	
	public void setDeleted(boolean value) {
		this.deleted = value;
	}

	public boolean isSubMenu() {
		return this.subMenu;
	}
	
	public void setSubMenu(boolean value) {
		this.subMenu = value;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getImageRoll() {
		return imageRoll;
	}

	public void setImageRoll(String value) {
		this.imageRoll = value;
	}

	public String getImageUp() {
		return imageUp;
	}

	public void setImageUp(String value) {
		this.imageUp = value;
	}

	public String getImageOver() {
		return imageOver;
	}

	public void setImageOver(String value) {
		this.imageOver = value;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String value) {
		
		this.image = value;
		
	}

	public String getURL() {
		return url;
	}

	public void setURL(String value) {
		this.url = value;
	}

	public String getRawURL() {
		return rawURL;
	}

	public void setRawURL(String value) {
		this.rawURL = value;
	}

	public String getDrillID() {
		
		return this.drillID;
	}
	
	public void setDrillID(String value) {
		
		this.drillID = value;
	}

	public eclSEO getSEO() {
		
		return seo;
	}
	
	public void setSEO(eclSEO value) {
		
		this.seo = value;
	}
	
	
	/**
	 * Builds the tree at most once and caches it. A menu file name takes priority over a drill ID;
	 * with neither, an empty tree is cached and returned. setMenuTree(null) lets the next call
	 * load it again.
	 */
	public eclMenuTree getMenuTree() {
		
		if (menuTree == null) {
			menuTree = new eclMenuTree();
        	if (getMenuFileName().length() > 0) {
				menuTree.loadXMLDataFromFile(getSubDir(), getMenuFileName(), getDrillID());
        	} else if (getEclipseDrillID().length() > 0) {
	        	menuTree.loadEclipseData(user, getEclipseDrillID(), this.getDrillID());
	        	menuTree.setEclipseDrillID(getEclipseDrillID());
        	}
		}
		return menuTree;
	}

	public void setMenuTree(eclMenuTree value) {
		this.menuTree = value;
	}

	public void setUser(eclUser value) {
		this.user = value;
	}
	
	public eclUser getUser() {
		return this.user;
	}

	public String getSubDir() {
		return this.subDir;
	}

	public void setSubDir(String value) {
		this.subDir = value;
	}

	public String getMenuFileName() {
		return this.menuFileName;
	}
	
	public void setMenuFileName(String value) {
		this.menuFileName = value;
	}
	
	public String getEclipseDrillID() {
		return this.eclipseDrillID;
	}
	
	public void setEclipseDrillID(String value) {
		this.eclipseDrillID = value;
	}
	
	public int getBannerAdCount() {
		return bannerAd.size();
	}
	
	/**
	 * Clamps the index instead of throwing, e.g. with three ads index 7 returns the third and -1
	 * the first; with no ads it returns an empty string.
	 */
	public String getBannerAd(int index) {
		
		if (getBannerAdCount() <= 0) return "";
		
		// validate index
		if (index < 0) {
			index = 0;
		} else if (index > (getBannerAdCount() - 1)) {
			index = getBannerAdCount() - 1;
		}
		
		return (String)bannerAd.elementAt(index);
		
	}
	
	public void addBannerAd(String value) {
		bannerAd.addElement(value);
	}
	
	public int getXRefDataCount() {
		return xRefData.size();
	}
	
	public eclXRef getXRefData(int index) {

		// With no items it returns a new eclXRef that is not added to the list, so callers always
		// get a non-null object; other indexes are clamped as in getBannerAd.
		if (getXRefDataCount() <= 0) return new eclXRef();
		
		// validate index
		if (index < 0) {
			index = 0;
		} else if (index > (getXRefDataCount() - 1)) {
			index = getXRefDataCount() - 1;
		}
		
		return (eclXRef)xRefData.elementAt(index);
		
	}
	
	public void addXRefData(eclXRef value) {
		xRefData.addElement(value);
	}
	
}
