/*
 * Keeps a product drill-down menu tree and a navigation trail taken from a drill URL, and walks
 * that trail through the tree. The tree is filled in one of two ways: loadEclipsePDD sends a
 * server request and passes the reply to loadPDDData, or readPDDFile reads a local XML file and
 * may load the tree from a second file named in MenuTreeFile. writePDDFile writes the same
 * settings and tree back out. getMenuTree and getMenuItem rebuild navTrail from their URL on every
 * call, so the URL and name helpers all read and overwrite that one shared trail. Load failures
 * are caught and recorded in status.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPDD implements Serializable {

	/**
	 * When true, the parsed or written documents and each rebuilt trail are printed to standard
	 * output.
	 */
	private boolean trace = false;
	private eclStatus status;
	private String name;
	/**
	 * Holds one String token per drill level, in order from the root. Only URL2navTrail fills it,
	 * by appending through setNavTrail.
	 */
	private Vector navTrail;
	private eclMenuTree pddMenu;
	private String pddFileName;
	private String topMenuID;
	/**
	 * Names the query parameter in the generated navigation URLs and prefixes every drill ID.
	 * readPDDFile replaces it with the DrillParameter text.
	 */
	private String drillParam = "ID";
	/**
	 * When true, trail tokens are matched against URL-cleaned item names; when false, they are
	 * read as numeric item indexes.
	 */
	private boolean useNameDrillID = true;
	private boolean useEclipseData = false;

//
//	-----------------------------
//  constructor:
//	-----------------------------
//
	public eclPDD() {
		// The Vector must exist before init runs, because init clears it.
		this.navTrail = new Vector(); //dynamic array to hold the drill down url tokens
		this.init();
	}

	/**
	 * Resets the object to the not-loaded state and installs a new empty menu tree. drillParam and
	 * the two use flags are left as they are.
	 */
	public void init() {
		this.status = new eclStatus(false,"Error: product drill down menu data has not been loaded");
		this.name = "";
		this.pddFileName = "PDDMain.xml";
		this.topMenuID = "";
		this.navTrail.clear();
		this.pddMenu = new eclMenuTree();
	}

	public void debug() {
		System.out.println("eclPDD data:");
		System.out.println("name = " + this.getName());
		System.out.println("pdd page = " + this.getPddPage());
		System.out.println("pdd file name = " + this.getPddFileName());
		System.out.println("top menu ID = " + this.getTopMenuID());
		System.out.println("use name drillID = " + this.isUseNameDrillID());
		System.out.println("use eclipse data = " + this.isUseEclipseData());
		System.out.println("drill param = " + this.getDrillParam());

		System.out.println("pdd menu tree:");
		this.getPDDMenu().debug();

		System.out.println(this.navTrail2URL());
	}

	/**
	 * Sets name-based drill IDs first, so that loadPDDData builds each item ID from its name. Any
	 * exception ends as a failed status.
	 */
	public void loadEclipsePDD(eclUser user) {
		this.useEclipseData = true;
		this.useNameDrillID = true;
		try {
	
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();
			Element DrillInquiry = eclSystem.createElement(request, IDMS_XML,"DrillDownInquiry");
			if(user.isLoggedIn()) {
				eclSystem.addSecurityElement(request,DrillInquiry,user);
			}else {
				eclSystem.addSecurityAnonElement(request,DrillInquiry,user);
			}
			// Asks for one level of the drill-down only; deeper levels are not part of this reply.
			String drillLevel = "1";
			eclSystem.createTextElement(request,DrillInquiry,"DrillDepth",drillLevel);
			Document doc = eclSystem.XMLSendRequest(request, this.status, "", true);
			// Passes the reply on even when the request failed, because loadPDDData decides
			// success from the reply's own status.
			this.loadPDDData(user,doc);
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclPDD::loadEclipsePDD - communication problem with the Eclipse server");
			this.status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
		}
		return;
	}

	/**
	 * Goes on only if the status loaded from the reply reports success. Items come only from the
	 * first DrillItemList, but the tree name is the first Description found anywhere in the
	 * document.
	 */
	private void loadPDDData(eclUser user,Document doc) {
		try {
			this.status.loadStatus(user,doc);
            if(this.status.isSuccess()) {
				NodeList mainList = doc.getElementsByTagName("DrillItemList");
				if(mainList.getLength() > 0) {
					NodeList desList = doc.getElementsByTagName("Description");
					if(desList.getLength() > 0) {
						this.pddMenu.setName(eclSystem.getTextElement(desList.item(0)));
					}
					NodeList itemList = ((Element)mainList.item(0)).getElementsByTagName("DrillItem");
					for(int i=0;i<itemList.getLength();i++) {
						eclMenuItem mitem = new eclMenuItem();
						// The item joins the tree before its data is loaded, so an exception
						// partway through can leave a partly filled item in the menu.
						this.pddMenu.setMenuItem(mitem);
						mitem.loadEclipseData(user,(Element)itemList.item(i));
						if(this.isUseNameDrillID()) {
							// With drillParam ID, an item whose name clean4URL turns into Widgets
							// gets the ID "ID=,Widgets". In index mode, the third item gets
							// "ID=,2".
							mitem.setDrillID(this.getDrillParam() + "=," + eclSystem.clean4URL(mitem.getName()));
						}else {
							mitem.setDrillID(this.getDrillParam() + "=," + eclSystem.IntToString(i));
						}
						// Only submenu items get a URL, and it is their drill ID; leaf items keep
						// whatever URL their own data gave them.
						if(mitem.isSubMenu()) mitem.setURL(mitem.getDrillID());
					}
				}
			}
        } catch (Exception e) {
	        System.out.println(e);
			System.out.println("eclPDD::loadPDDData - unable to load product data from the Eclipse server");
			this.status.setStatus(false,"Exception Error: unable to load product data from the Eclipse server");
        }
	}

	public void readPDDFile(String fname) {
		this.useEclipseData = false;
		this.setPddFileName(fname);
		this.readPDDFile();
	}

	/**
	 * Reads the settings and tree from the local PDD file. Success is set only after the
	 * PDD-SYSTEM settings have been copied and the tree has been loaded.
	 */
	public void readPDDFile() {

		this.useEclipseData = false;
			
		try {

			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The path uses the menu directory as it stands now. The PDDMenuDir value read further
			// down takes effect only for the MenuTreeFile path and for later calls.
			parser.parse(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + this.getPddFileName());
		
			Document doc = parser.getDocument();

			if(this.isTrace()) eclSystem.XMLPrintDoc(doc);

			NodeList pddMain = doc.getElementsByTagName("PDD-SYSTEM");
			// A document with no PDD-SYSTEM element leaves the tree untouched and reports failure.
			if(pddMain.getLength() <= 0) {
				this.status.setSuccess(false);
				this.status.setMessage("Exception Error: no valid PDD-SYSTEM tags found in XML input file");
				return;
			}
			Element pddElement = (Element)pddMain.item(0);
			// These three values are stored in eclSystem's shared settings rather than in this
			// object, so they change for every user of eclSystem.
			eclSystem.setPddPage(eclSystem.getTextElement(pddElement,"PDDPage"));
			eclSystem.setPddImageDir(eclSystem.getTextElement(pddElement,"PDDImageDir"));
			eclSystem.setPddMenuDir(eclSystem.getTextElement(pddElement,"PDDMenuDir"));
			this.setDrillParam(eclSystem.getTextElement(pddElement,"DrillParameter"));
			// Only the text Yes, in any letter case, turns the flag on; missing or other text
			// turns it off.
			if(eclSystem.getTextElement(pddElement,"UseEclipseData").equalsIgnoreCase("Yes")) {
				this.setUseEclipseData(true);
			}else {
				this.setUseEclipseData(false);
			}
			if(eclSystem.getTextElement(pddElement,"UseNameDrillID").equalsIgnoreCase("Yes")) {
				this.setUseNameDrillID(true);
			}else {
				this.setUseNameDrillID(false);
			}

			// Unlike loadPDDData, this prefix has no trailing comma. loadXMLData builds the child
			// IDs from it.
			String drillID = this.getDrillParam() + "=";

			NodeList pddTree = pddElement.getElementsByTagName("MenuTree");
			if(pddTree.getLength() > 0) {
				Element treeNode = (Element)pddTree.item(0);
				// The tree gets the flag before loading, so its items are built in the same drill
				// ID mode that this object uses for lookups.
				this.pddMenu.setUseNameDrillID(this.isUseNameDrillID());
				this.pddMenu.loadXMLData(treeNode,drillID,"");
			}else {
				// An inline MenuTree takes priority; this external file is read only when none is
				// present.
				String menuFileName = eclSystem.getTextElement(pddElement,"MenuTreeFile",this.isTrace());
				if(menuFileName.length() > 0) {
					try {
						DOMParser parserFile = new DOMParser();
						// do not resolve external entities or DTDs
						parserFile.setFeature("http://xml.org/sax/features/external-general-entities", false);
						parserFile.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						parserFile.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						// This path is built from the server name with "/" separators, not from
						// the local directory and getDirSep.
						parserFile.parse(eclSystem.getServerName() + "/" + eclSystem.getPddMenuDir() + "/" + menuFileName);
						Document docFile = parserFile.getDocument();
						if(this.isTrace()) eclSystem.XMLPrintDoc(docFile);
						NodeList pddTreeFile = docFile.getElementsByTagName("MenuTree");
						if(pddTreeFile.getLength() > 0) {
							Element treeNodeFile = (Element)pddTreeFile.item(0);
							this.pddMenu.setUseNameDrillID(this.isUseNameDrillID());
							this.pddMenu.loadXMLData(treeNodeFile,drillID,"");
						}
					} catch (Exception e) {
						System.out.println(e);
						System.out.println("eclPDD::readPDDFile - Error loading root menu tree from file: " + menuFileName);
					}
				}
			}
			this.status.setStatus(true,"ok");
		
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclPDD::readPDDFile - PDD File load error: " + eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + this.getPddFileName());
 			this.status.setSuccess(false);
			this.status.setMessage("Exception Error: unable to parse the product drill down menu data");
		}
	}

	/**
	 * Writes the settings, and either the inline tree or a reference to a split tree file, to
	 * extFile.xml in the menu directory. Errors are only printed and never reach status.
	 */
	public void writePDDFile(String extFile,boolean splitTree) {

		Document request = null;
		try {
			request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element pddSystem = eclSystem.createElement(request, SP_XML,"PDD-SYSTEM");
			this.createDocElement(request,pddSystem,"",splitTree);
			if(this.isTrace()) {
				System.out.println("");
				System.out.println("Write PDD to File:");
				eclSystem.XMLPrintDoc(request);
			}
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir();
			File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory, so the local directory must already exist.
			if(!XMLFileDir.exists()) XMLFileDir.mkdir();
			boolean ok = eclSystem.XMLWriteDoc(request,eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile + ".xml");
			if(!ok) {
				System.out.println("eclPDD:writePDDFile - Error writing menu tree to file: " + extFile);
			}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclPDD::writePDDFile - Error writing menu tree to file: " + extFile);
		}
		return;
	}

	/**
	 * Writes the same tags that readPDDFile reads back, so the written file can be loaded again.
	 * Returns the element it was given.
	 */
	protected Element createDocElement(Document request,Element PDD_XML,String extFile,boolean splitTree) {
		Element pageElement = eclSystem.createTextElement(request,PDD_XML,"PDDPage",eclSystem.getPddPage());
		pageElement = eclSystem.createTextElement(request,PDD_XML,"PDDMenuDir",eclSystem.getPddMenuDir());
		pageElement = eclSystem.createTextElement(request,PDD_XML,"PDDImageDir",eclSystem.getPddImageDir());
		Element drillElement = eclSystem.createTextElement(request,PDD_XML,"DrillParameter",this.getDrillParam());
		if(this.isUseEclipseData()) {
			drillElement = eclSystem.createTextElement(request,PDD_XML,"UseEclipseData","Yes");
		}else {
			drillElement = eclSystem.createTextElement(request,PDD_XML,"UseEclipseData","No");
		}
		if(this.isUseNameDrillID()) {
			drillElement = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","Yes");
		}else {
			drillElement = eclSystem.createTextElement(request,PDD_XML,"UseNameDrillID","No");
		}
		// With splitTree, the tree goes to its own file. If extFile is Main and the tree name is
		// Tools, the file is Main__Tools; with an empty extFile it is just Tools, in each case
		// after cleanFileName.
		if(splitTree) {
			String outfile = "";
			if(extFile.length() > 0) {
				outfile = extFile + "__" + this.getPDDMenu().getName();
			}else {
				outfile = this.getPDDMenu().getName();
			}
			String cleanfile = StringUtil.cleanFileName(outfile);
			pageElement = eclSystem.createTextElement(request,PDD_XML,"MenuTreeFile",cleanfile + ".xml");
			this.getPDDMenu().writeXMLDataFile("",cleanfile,splitTree);
		}else {
			this.getPDDMenu().createDocElement(request,PDD_XML,"","",false);
		}
		return PDD_XML;
	}
		
	/**
	 * Walks the trail from the root and returns the deepest submenu reached. An empty trail
	 * returns the root; a token that matches nothing stops the walk at the current menu.
	 */
	public eclMenuTree getMenuTree(String url) {

		this.URL2navTrail(url);
		if(this.isTrace()) System.out.println("nav trail url reconstructed = " + this.navTrail2URL());

		eclMenuTree theMenu = this.getPDDMenu();
		boolean found = false;
		boolean stop = false;
		for(int i=0;i<this.getNavTrailCount() && !stop;i++) {
			found = false;
			if(!this.isUseNameDrillID()) {
				int select = eclSystem.StringToInt(this.getNavTrail(i));
				// Index tokens wrap around the item count: with 3 items, token 7 becomes 4 and
				// then 1.
				while(select >= theMenu.getMenuItemCount()) {
					select = select - theMenu.getMenuItemCount();
					if(select < 0) {
						select = 0;
						break;
					}
				}
				if(select < theMenu.getMenuItemCount()) {
					eclMenuItem item = theMenu.getMenuItem(select);
					// In index mode, a leaf item ends the walk and the menu that holds it is
					// returned.
					if(item.isSubMenu()) {
						theMenu = item.getMenuTree();
						found = true;
					}else {
						found = true;
						stop = true;
						break;
					}
				}else {
					stop = true;
					break;
				}
			}else {
				// An exact match, ignoring case, against the URL-cleaned name is tried first. In
				// name mode, a leaf match does not move into a submenu, so the next token is
				// searched in the same menu.
				for(int j = 0; j < theMenu.getMenuItemCount(); j++) {
					if(this.getNavTrail(i).equalsIgnoreCase(eclSystem.clean4URL(theMenu.getMenuItem(j).getName()))) {
						eclMenuItem item = theMenu.getMenuItem(j);
						if(item.isSubMenu()) {
							theMenu = item.getMenuTree();
						}
						found = true;
						break;
					}
				}
				if(!found) {
					// Then comes a substring match: the token wid selects the first item whose
					// cleaned upper-case name contains WID, such as Widgets.
					for(int j = 0; j < theMenu.getMenuItemCount(); j++) {
						if(eclSystem.clean4URL(theMenu.getMenuItem(j).getName().toUpperCase()).indexOf(this.getNavTrail(i).toUpperCase()) >= 0) {
							eclMenuItem item = theMenu.getMenuItem(j);
							if(item.isSubMenu()) {
								theMenu = item.getMenuTree();
							}
							found = true;
							break;
						}
					}
				}
				if(!found) {
					stop = true;
					break;
				}
			}
		}

		return theMenu;
	}

	/**
	 * Follows the same walk as getMenuTree but returns the last item matched. With an empty trail,
	 * or when nothing matches, it returns the new empty item created here.
	 */
	public eclMenuItem getMenuItem(String url) {

		eclMenuTree theMenu = new eclMenuTree();
		eclMenuItem theItem = new eclMenuItem();

		this.URL2navTrail(url);
		if(this.isTrace()) System.out.println("nav trail url reconstructed = " + this.navTrail2URL());

		theMenu = this.getPDDMenu();
		boolean found = false;
		boolean stop = false;
		for(int i=0;i<this.getNavTrailCount() && !stop;i++) {
			found = false;
			if(!this.isUseNameDrillID()) {
				int select = eclSystem.StringToInt(this.getNavTrail(i));
				while(select >= theMenu.getMenuItemCount()) {
					select = select - theMenu.getMenuItemCount();
					if(select < 0) {
						select = 0;
						break;
					}
				}
				if(select < theMenu.getMenuItemCount()) {
					theItem = theMenu.getMenuItem(select);
					if(theItem.isSubMenu()) {
						theMenu = theItem.getMenuTree();
						found = true;
					}else {
						found = true;
						stop = true;
						break;
					}
				}else {
					stop = true;
					break;
				}
			}else {
				for(int j = 0; j < theMenu.getMenuItemCount(); j++) {
					if(this.getNavTrail(i).equalsIgnoreCase(eclSystem.clean4URL(theMenu.getMenuItem(j).getName()))) {
						theItem = theMenu.getMenuItem(j);
						if(theItem.isSubMenu()) {
							theMenu = theItem.getMenuTree();
						}
						found = true;
						break;
					}
				}
				if(!found) {
					for(int j = 0; j < theMenu.getMenuItemCount(); j++) {
						if(eclSystem.clean4URL(theMenu.getMenuItem(j).getName().toUpperCase()).indexOf(this.getNavTrail(i).toUpperCase()) >= 0) {
							theItem = theMenu.getMenuItem(j);
							if(theItem.isSubMenu()) {
								theMenu = theItem.getMenuTree();
							}
							found = true;
							break;
						}
					}
				}
				if(!found) {
					stop = true;
					break;
				}
			}
		}
		return theItem;
	}

	/**
	 * Drops the last token. With S as the separator, the trail a,b,c gives SaSb; a trail of zero
	 * or one tokens gives an empty string, and the top menu gives its own URL.
	 */
	public String navTrail2PrevURL() {
		if(this.getNavTrailCount() <= 1) return "";
		if(this.isTopMenu()) return this.navTrail2URL();
		String url = "";
		for(int i = 0; i < this.getNavTrailCount() - 1; i++) {
			url = url + eclSystem.getCatSepChar() + this.getNavTrail(i);
		}
		return url;
	}

	/**
	 * Adds one to the last token as a number, so the trail 2,5 gives S2S6. It is meant for
	 * index-mode trails.
	 */
	public String navTrail2NextURL() {
		if(this.getNavTrailCount() <= 0) return "";
		if(this.isTopMenu()) return this.navTrail2URL();
		String url = "";
		for(int i = 0; i < this.getNavTrailCount(); i++) {
			if(i == this.getNavTrailCount() - 1) {
				url = url + eclSystem.getCatSepChar() + eclSystem.IntToString(eclSystem.StringToInt(this.getNavTrail(i)) + 1);
			}else {
				url = url + eclSystem.getCatSepChar() + this.getNavTrail(i);
			}
		}
		return url;
	}

	/**
	 * Every token, the first included, is preceded by the separator, so the result starts with it.
	 */
	public String navTrail2URL() {
		if(this.getNavTrailCount() <= 0) return "";
		String url = "";
		for(int i = 0; i < this.getNavTrailCount(); i++) {
			url = url + eclSystem.getCatSepChar() + this.getNavTrail(i);
		}
		return url;
	}

	/**
	 * Splits the URL into tokens at the separator. With no separator, the trail stays empty. A
	 * separator at index 0 is skipped: SaSb gives a,b. When the first separator is at index 2 or
	 * later, everything up to it is dropped, so ID=SaSb also gives a,b. A separator at exactly
	 * index 1 keeps the leading character, so xSa gives x,a.
	 */
	public void URL2navTrail(String url) {
		
		this.navTrail.clear();
		if(url.indexOf(eclSystem.getCatSepChar()) < 0 || url.indexOf(eclSystem.getCatSepChar()) >= url.length()) return;

		int idx = 0;
		if(url.indexOf(eclSystem.getCatSepChar()) == 0) {
			idx = 1;
		}else if(url.indexOf(eclSystem.getCatSepChar()) > 1) {
			idx = url.indexOf(eclSystem.getCatSepChar()) + 1;
		}

		while(idx >= 0) {
			int next = url.indexOf(eclSystem.getCatSepChar(),idx);
			if(next < 0) {
				// A trailing separator gives a final empty token.
				this.setNavTrail(url.substring(idx));
				idx = -1;
				break;
			}else {
				this.setNavTrail(url.substring(idx,next));
				idx = next + 1;
			}
		}

		return;
	}

	/**
	 * topMenuID starts empty, so after init an empty trail counts as the top menu.
	 */
	public boolean isTopMenu() {
		if(this.navTrail2URL().equals(this.getTopMenuID())) {
			return true;
		}
		return false;
	}

	/**
	 * Produces the page, then ?, the drill parameter and =, followed by the trail without its last
	 * level.
	 */
	public String getPrevNavURL() {
		return this.getPddPage() + "?" + this.getDrillParam() + "=" + navTrail2PrevURL();
	}

	public String getNextNavURL() {
		return this.getPddPage() + "?" + this.getDrillParam() + "=" + navTrail2NextURL();
	}

	public String getCurrentNavURL() {
		return this.getPddPage() + "?" + this.getDrillParam() + "=" + navTrail2URL();
	}
    
	/**
	 * Builds a breadcrumb of the root name and then each level's menu name, joined by " > ". Each
	 * getMenuTree call on a prefix rebuilds navTrail from that prefix, so the call that follows
	 * restores the full trail before the loop reads the count and the next token.
	 */
	public String getCurrentNavString() {
		String crumbTrail = this.getPDDMenu().getName();
		String drillId = "";
		String nav = this.navTrail2URL();
		for(int i=0;i<this.getNavTrailCount();i++) {
			drillId = drillId + eclSystem.getCatSepChar() + this.getNavTrail(i);
			crumbTrail = crumbTrail + " > " + this.getMenuTree(drillId).getName();
			this.getMenuTree(nav);
		}
		return crumbTrail;
	}

	/**
	 * getMenuTree overwrites navTrail, so the current trail is saved as a URL and rebuilt
	 * afterwards.
	 */
	public String getPrevMenuName() {
		String _savurl = this.navTrail2URL();
		String _name = this.getMenuTree(this.navTrail2PrevURL()).getName();
		this.URL2navTrail(_savurl);
		return _name;
	}

	/**
	 * navTrail2NextURL is computed before the lookup changes the trail. The restore then puts the
	 * original trail back.
	 */
	public String getNextMenuName() {
		String _savurl = this.navTrail2URL();
		String _name = this.getMenuTree(this.navTrail2NextURL()).getName();
		this.URL2navTrail(_savurl);
		return _name;
	}

	public boolean isTrace() {return(this.trace);}
	public void setTrace(boolean value) {this.trace = value;}
	public eclStatus getStatus() {return(this.status);}
	public void setStatus(eclStatus value) {this.status = value;}
	public String getName() {return(this.name);}
	public void setName(String value) {this.name = value;}
	public String getTopMenuID() {return(this.topMenuID);}
	public void setTopMenuID(String value) {this.topMenuID = value;}
	public String getDrillParam() {return(this.drillParam);}
	public void setDrillParam(String value) {this.drillParam = value;}
	public String getPddPage() {return(eclSystem.getPddPage());}
	public void setPddPage(String value) {eclSystem.setPddPage(value);}
	private eclMenuTree getPDDMenu() {return(this.pddMenu);}
	public void setPDDMenu(eclMenuTree value) {this.pddMenu = value;}
	public String getPddFileName() {return(this.pddFileName);}
	public void setPddFileName(String value) {this.pddFileName = value;}
	public boolean isUseNameDrillID() {return(this.useNameDrillID);}
	public void setUseNameDrillID(boolean value) {this.useNameDrillID = value;}
	public boolean isUseEclipseData() {return(this.useEclipseData);}
	public void setUseEclipseData(boolean value) {this.useEclipseData = value;}

	public int getNavTrailCount() {return(this.navTrail.size());} 
	/**
	 * Clamps the index: an empty trail gives "", a negative index gives the first token, and an
	 * index past the end gives the last.
	 */
	public String getNavTrail(int index) {
		if(this.getNavTrailCount() <= 0) return "";
		if(index < 0) index = 0;
		else if(index > this.getNavTrailCount() - 1) index = this.getNavTrailCount() - 1;
		return((String)this.navTrail.elementAt(index));
	}
	public void setNavTrail(String value) {this.navTrail.addElement(value);}
	
}
