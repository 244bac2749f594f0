/*
 * Holds one node of a drill-down menu tree and moves that tree to and from XML. Each node keeps
 * display fields, a list of child nodes, a separate display-order index over those children,
 * banner ad names, cross references and an index trail of index IDs from the root down.
 * loadXMLData and loadXMLDataFromFile build the tree from parsed XML, recursing into each child
 * DrillItem element. createDocElement and writeXMLDataFile emit the tree again, optionally
 * splitting subtrees into separate files up to a depth limit. Drill IDs are path strings built
 * from the parent's ID by the buildDrillIDs methods, and getBreadCrumb cuts them back to the
 * parent path, so both sides must keep the same format.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Vector;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclMfrDrillItem implements Serializable {

	/**
	 * When true, file loading and writing print the parsed or generated document, and loading also
	 * prints a debug dump of the item.
	 */
	private boolean trace = false;

	private String name;
	private String description;
	private String featured;
	private String imageRoll;
	private String imageUp;
	private String imageOver;
	private String image;
	private String custom1;
	private String custom2;
	private String custom3;
	/**
	 * Package-visible soft-delete flag: deleted children stay in drillItems, but the move methods
	 * pass over them and _buildDrillID does not register them in the drill-down lookup.
	 */
	boolean deleted;
	/**
	 * Once set through setDrillID, held without the "ID=" prefix and with a leading separator
	 * character.
	 */
	private String drillID;
	private String indexID;
	private String url;
	private boolean selectAll;
	private boolean active;
	private Vector drillItems;
	/**
	 * Display order of the children: position p holds, as a decimal string, the index into
	 * drillItems shown at that place. setDrillItem appends each new child's own index, so the
	 * order starts as 0, 1, 2 and is then permuted by the move methods.
	 */
	private Vector sortIndex;
	private eclMfrDrillItem parent;
	private Vector bannerAdName;
	/**
	 * Index IDs from the root down to this node; each child receives its own copy of the parent's
	 * list.
	 */
	private Vector indexTrail;
	private Vector xRefData;
	private eclSEO seo;
	/**
	 * Compared by writeXMLDataFile with the number of separators in the breadcrumb to stop
	 * splitting the tree into files.
	 */
	private int maxSplitTreeDepth;
	private boolean useNameDrillID;
	private boolean subMenu;
	private String menuFileName;
	private String subDir;
	/**
	 * Set true at the end of loadXMLData.
	 */
	private boolean subLoaded;
	/**
	 * Children loaded from XML inherit the parent's value before their own load.
	 */
	private String dataSource;
	private eclUser user;
	private String xDescriptionFile;
	private String accessList;
	private eclManufacturer manufacturer;
	private boolean isManufacturer;
	private int displayLevels;
	private int gridColumns;
	private String lsiSearchProfile;

	/**
	 * Starts with empty strings and empty lists, so a new item's getters return empty values
	 * rather than null; the item is active, names drive drill IDs, the split depth is 10 and the
	 * data source is "XML".
	 */
	public eclMfrDrillItem() {
		this.drillID = "";
		this.indexID = "";
		this.deleted = false;
		this.name = "";
		this.description = "";
		this.featured = "";
		this.imageRoll = "";
		this.imageUp = "";
		this.imageOver = "";
		this.image = "";
		this.custom1 = "";
		this.custom2 = "";
		this.custom3 = "";
		this.url = "";
		this.user = null;
		this.menuFileName = "";
		this.subDir = "";
		this.selectAll = false;
		this.active = true;
		this.useNameDrillID = true;
		this.subMenu = false;
		this.drillItems = new Vector();
		this.parent = null;
		this.sortIndex = new Vector();
		this.bannerAdName = new Vector();
		this.indexTrail = new Vector();
		this.xRefData = new Vector();
		this.seo = new eclSEO();
		this.maxSplitTreeDepth = 10; // default split tree depth
		this.subLoaded = false;
		this.dataSource = "XML";
		this.xDescriptionFile = "";
		this.accessList = "";
		this.manufacturer = new eclManufacturer();
		this.isManufacturer = false;
		this.displayLevels = 0;
		this.gridColumns = 0;
		this.lsiSearchProfile = "";
	}

	/**
	 * Copies the scalar fields, but takes the child list, banner names, index trail, cross
	 * references, SEO, manufacturer and parent by reference, so changes to those through either
	 * object show in both. The copy gets a fresh empty sort index and is never marked deleted.
	 */
	public eclMfrDrillItem(eclMfrDrillItem _d) {
		this.drillID = _d.getDrillID();
		this.indexID = _d.getIndexID();
		this.deleted = false;
		this.name = _d.getName();
		this.description = _d.getDescription();
		this.featured = _d.getFeatured();
		this.imageRoll = _d.getImageRoll();
		this.imageUp = _d.getImageUp();
		this.imageOver = _d.getImageOver();
		this.image = _d.getImage();
		this.custom1 = _d.getCustom1();
		this.custom2 = _d.getCustom2();
		this.custom3 = _d.getCustom3();
		this.url = _d.getURL();
		this.user = _d.getUser();
		this.menuFileName = _d.getMenuFileName();
		this.subDir = _d.getSubDir();
		this.selectAll = _d.isSelectAll();
		this.active = _d.isActive();
		this.useNameDrillID = _d.isUseNameDrillID();
		this.subMenu = _d.isSubMenu();
		this.drillItems = _d.getDrillItemList();
		this.parent = _d.getParent();
		this.sortIndex = new Vector();
		this.bannerAdName = _d.getBannerAdNameList();
		this.indexTrail = _d.getIndexTrailList();
		this.xRefData = _d.getXRefDataList();
		this.seo = _d.getSEO();
		this.maxSplitTreeDepth = _d.getMaxSplitTreeDepth();
		this.subLoaded = _d.isSubLoaded();
		this.dataSource = _d.getDataSource();
		this.xDescriptionFile = _d.getXDescriptionFile();
		this.accessList = _d.getAccessList();
		this.manufacturer = _d.getManufacturer();
		this.isManufacturer = _d.isManufacturer();
		this.displayLevels = _d.getDisplayLevels();
		this.gridColumns = _d.getGridColumns();
		this.lsiSearchProfile = _d.getLsiSearchProfile();
	}

	/**
	 * Prints every field to standard output, then the manufacturer, the cross references and the
	 * SEO settings, and recurses into each child, so the output covers the whole subtree.
	 */
	public void debug() {
		System.out.println("eclMfrDrillItem data:");
		System.out.println("drillID = " + drillID);
		System.out.println("indexID = " + indexID);
		for (int i=0; i<this.getIndexTrailCount(); i++) {
			System.out.println("Index Trail "+i+": " + this.getIndexTrail(i));
		}
		System.out.println("name = " + name);
		System.out.println("description = " + description);
		System.out.println("featured = " + featured);
		System.out.println("imageRoll = " + imageRoll);
		System.out.println("imageUp = " + imageUp);
		System.out.println("imageOver = " + imageOver);
		System.out.println("image = " + image);
		System.out.println("custom1 = " + custom1);
		System.out.println("custom2 = " + custom2);
		System.out.println("custom3 = " + custom3);
		System.out.println("url = " + url);
		System.out.println("deleted = " + deleted);
		System.out.println("has sub menu: " + subMenu);
		System.out.println("select all = " + selectAll);
		System.out.println("active = " + active);
		System.out.println("use name drillID = " + useNameDrillID);
		System.out.println("file sub dir = " + subDir);
		System.out.println("menu file name = " + menuFileName);
		System.out.println("is Manufacturer = " + isManufacturer);
		System.out.println("Manufacturer:");
		this.manufacturer.debug();
		for (int i=0; i<this.getBannerAdCount(); i++) {
			System.out.println("BannerAd"+i+": " + this.getBannerAdName(i));
		}
		for (int i=0; i<this.getXRefDataCount(); i++) {
			this.getXRefData(i).debug();
		}
		System.out.println("Search Engine Settings:");
		this.seo.debug();
		System.out.println("max split tree depth = " + maxSplitTreeDepth);
		System.out.println("detail data loaded = " + subLoaded);
		System.out.println("data source = " + dataSource);
		System.out.println("external description file = " + xDescriptionFile);
		System.out.println("access list = " + accessList);
		System.out.println("number display levels = " + displayLevels);
		System.out.println("number grid columns= " + gridColumns);
		for (int i=0; i<this.getDrillItemCount(); i++) {
			System.out.println("----------------------");
			System.out.println("drillItem"+i+":");
			this.getDrillItem(i).debug();
			System.out.println("----------------------");
		}
		System.out.println("lsiSearchProfile = " + lsiSearchProfile);
	}

	/**
	 * loads MDD from XML Node
	 */
	protected void loadXMLData(Node listNode, String treeSubDir) {
		// The FileSubDir pass must finish before the main pass because each child below is loaded
		// with this node's subDir as its starting directory.
		NodeList children = listNode.getChildNodes();
		// first preset the subDir to parent tree
		this.setSubDir(treeSubDir);
		// now look for a FileSubDir, only update subDir if new value is non-null
		for (int i=0; i<children.getLength(); i++) {
			Node itemNode = children.item(i);
			// A FileSubDir element without text leaves the inherited directory in place.
			if (itemNode.getNodeName().equals("FileSubDir")) {
				if (itemNode.hasChildNodes()) {
					this.setSubDir(eclSystem.getTextElement(itemNode));
				}
			}
		}
		// Second pass: element names are matched exactly and case-sensitively; unknown elements
		// are ignored, and elements without children leave the current value unchanged.
		for (int i=0; i<children.getLength(); i++) {
			Node itemNode = children.item(i);
			if (itemNode.getNodeName(). equals("Name")) {
				if (itemNode.hasChildNodes()) {
					// If reading the text fails, the error is printed and the field is reset to
					// empty instead of the whole load being aborted.
					try {
					this.setName(eclSystem.getTextElement(itemNode));
					} catch (Exception e) {
						System.out.println(e);
						System.out.println("eclMfrDrillItem: XML Load Error on Name");
						this.setName("");
					}
				}
			} else if (itemNode.getNodeName(). equals("Description")) {
				if (itemNode.hasChildNodes()) {
					try {
					this.setDescription(eclSystem.getTextElement(itemNode));
					} catch (Exception e) {
						System.out.println(e);
						System.out.println("eclMfrDrillItem: XML Load Error on Description");
						this.setDescription("");
					}
				}
			} else if (itemNode.getNodeName(). equals("IndexID")) {
				if (itemNode.hasChildNodes()) {
				this.setIndexID(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("Featured")) {
				if (itemNode.hasChildNodes()) {
				this.setFeatured(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("ImageRoll")) {
				if (itemNode.hasChildNodes()) {
				this.setImageRoll(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("ImageUp")) {
				if (itemNode.hasChildNodes()) {
				this.setImageUp(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("ImageOver")) {
				if (itemNode.hasChildNodes()) {
				this.setImageOver(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("Image")) {
				if (itemNode.hasChildNodes()) {
				this.setImage(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("Custom1")) {
				if (itemNode.hasChildNodes()) {
				this.setCustom1(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("Custom2")) {
				if (itemNode.hasChildNodes()) {
				this.setCustom2(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("Custom3")) {
				if (itemNode.hasChildNodes()) {
				this.setCustom3(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("XDescriptionFile")) {
				if (itemNode.hasChildNodes()) {
				this.setXDescriptionFile(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("lsiSearchProfile")) {
				if (itemNode.hasChildNodes()) {
					this.setLsiSearchProfile(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("AccessList")) {
				if (itemNode.hasChildNodes()) {
					this.setAccessList(eclSystem.getTextElement(itemNode));
				}
			} else if (itemNode.getNodeName(). equals("URL")) {
				// A URL marks the item as a leaf. DrillItem elements set subMenu to true, so
				// whichever of the two comes last in document order decides the flag.
				if (itemNode.hasChildNodes()) {
				this.setURL(eclSystem.getTextElement(itemNode));
				this.setSubMenu(false);
				}
			} else if (itemNode.getNodeName(). equals("SelectAll")) {
				if (itemNode.hasChildNodes()) {
					// Only the first child is read and it must be a text node for the cast. "true"
					// or "yes" in any case turns the flag on, and any other text turns it off.
					Text the_data = (Text) itemNode.getFirstChild();
					if ((the_data.getNodeValue().equalsIgnoreCase("true")) ||
						(the_data.getNodeValue().equalsIgnoreCase("yes")))
					{
						this.setSelectAll(true);
					} else {
						this.setSelectAll(false);
					}
				}
			} else if (itemNode.getNodeName(). equals("Active")) {
				if (itemNode.hasChildNodes()) {
					Text the_data = (Text) itemNode.getFirstChild();
					if ((the_data.getNodeValue().equalsIgnoreCase("true")) ||
						(the_data.getNodeValue().equalsIgnoreCase("yes")))
					{
						this.setActive(true);
					} else {
						this.setActive(false);
					}
				}
			} else if (itemNode.getNodeName(). equals("DisplayLevels")) {
				if (itemNode.hasChildNodes()) {
					// Converted with eclSystem.StringToInt; an element without text leaves the
					// previous count, which is 0 for a new item.
					this.setDisplayLevels(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
				}
			} else if (itemNode.getNodeName(). equals("GridColumns")) {
				if (itemNode.hasChildNodes()) {
					this.setGridColumns(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
				}
			} else if (itemNode.getNodeName(). equals("DrillItemList")) {
				// Children may come wrapped in a DrillItemList or directly as DrillItem elements,
				// and both branches build the child the same way.
				NodeList drills = itemNode.getChildNodes();
				for (int j=0; j<drills.getLength(); j++) {
					Node drillNode = drills.item(j);
					if (drillNode.getNodeName(). equals("DrillItem")) {
						if (drillNode.hasChildNodes()) {
							// The child is attached and given this node's data source and naming
							// mode before its own load, so its own children inherit them in turn;
							// it then recurses with this node's subDir.
							eclMfrDrillItem mitem = new eclMfrDrillItem();
							this.setDrillItem(mitem);
							this.setSubMenu(true);
							mitem.setDataSource(this.getDataSource());
							mitem.setUseNameDrillID(this.isUseNameDrillID());
							mitem.setIndexTrailList(indexTrail);
							mitem.addIndexTrail(mitem.getIndexID());
							this._buildDrillID(this.getDrillItemCount()-1);
							mitem.loadXMLData(drillNode, subDir);
						}
					}
				}
			} else if (itemNode.getNodeName(). equals("DrillItem")) {
				// Unlike the wrapped form, a bare DrillItem is accepted even when it has no child
				// nodes.
				eclMfrDrillItem mitem = new eclMfrDrillItem();
				this.setDrillItem(mitem);
				this.setSubMenu(true);
				mitem.setDataSource(this.getDataSource());
				mitem.setUseNameDrillID(this.isUseNameDrillID());
				mitem.setIndexTrailList(indexTrail);
				mitem.addIndexTrail(mitem.getIndexID());
				this._buildDrillID(this.getDrillItemCount()-1);
				mitem.loadXMLData(itemNode, subDir);
			} else if (itemNode.getNodeName(). equals("BannerAdList")) {
				if (itemNode.hasChildNodes()) {
					NodeList banList = itemNode.getChildNodes();
					for (int j=0; j<banList.getLength(); j++) {
						if (banList.item(j).getNodeName(). equals("BannerAd")) {
						Text the_data = (Text) banList.item(j).getFirstChild();
						// Each BannerAd element's text is appended in document order, and
						// duplicates are kept.
						this.addBannerAd(eclSystem.getTextElement(banList.item(j)));
						}
					}
				}
			} else if (itemNode.getNodeName(). equals("ExternalReferenceItemList")) {
				if (itemNode.hasChildNodes()) {
					NodeList xrefList = itemNode.getChildNodes();
					for (int j=0; j<xrefList.getLength(); j++) {
						if (xrefList.item(j).getNodeName(). equals("ExternalReferenceItem")) {
							// Each reference is parsed by eclXRef.loadXRef and appended; the cast
							// requires the matching node to be an element.
							eclXRef _xref = new eclXRef();
							_xref.loadXRef((Element) xrefList.item(j));
							this.addXRefData(_xref);
						}
					}
				}
			} else if (itemNode.getNodeName(). equals("SEO")) {
				// Loads into the existing eclSEO instance instead of replacing it.
				this.seo.loadXMLData((Element) itemNode);
			} else if (itemNode.getNodeName(). equals("Manufacturer")) {
				// A Manufacturer element with content turns the flag on and loads into the
				// existing manufacturer object; an empty element turns the flag off.
				if (itemNode.hasChildNodes()) {
					this.setIsManufacturer(true);
					this.manufacturer.loadManufacturer((Element) itemNode);
				} else {
					this.setIsManufacturer(false);
				}
			}
		}
		// Marks the detail data as loaded even when single fields above failed and were reset.
		this.setSubLoaded(true);
	}

	/**
	 * Load drill item data from an external xml file if referenced
	 */
 	public void loadXMLDataFromFile(String subDir, String extFile, String parentID) {
		// The path joins the local directory, the optional subDir and the file name with the
		// system separator; an empty subDir drops that segment.
		try {
			// call XML document parsing
			DOMParser parser = new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (subDir.length()>0) {
				parser.parse(eclSystem.getLocalDir()+eclSystem.getDirSep()+subDir+eclSystem.getDirSep()+extFile);
			} else {
				parser.parse(eclSystem.getLocalDir()+eclSystem.getDirSep()+extFile);
			}
			Document doc = parser.getDocument();
			if (this.isTrace()) eclSystem.XMLPrintDoc(doc);

			// Only the first DrillItem element in document order is loaded, and the nested ones
			// are reached through loadXMLData's recursion. If the file has none, this item is left
			// unchanged.
			NodeList mddTree = doc.getElementsByTagName("DrillItem");
			if (mddTree.getLength()>0) {
				Element treeNode = (Element) mddTree.item(0);
				this.loadXMLData(treeNode, subDir);
				// After loading, the drill ID is replaced by parentID and each descendant's drill
				// ID is rebuilt from it, so the IDs follow the caller's place in the tree.
				this.setDrillID(parentID);
				this.buildDrillIDs(); // rebuild drill ids from this node
			}

			if (this.isTrace()) this.debug();
		} catch(Exception e) {
			// Any parse or load failure is printed and swallowed; fields that were already read
			// stay set.
			System.out.println(e);
			System.out.println("eclMfrDrillItem::loadXMLDataFromFile - Error loading drill item from file: " + subDir + "/" + extFile + " from drill item: " + this.getName());
		}
	}

	/**
	 * create XML document for this drill item and all active nodes descending from this level
	 */
	protected Element createDocElement(Document request, Element PDD_XML, String fileSubDir, String extFile, boolean splitTree) {
		// Records fileSubDir as this node's subDir first, because the split branch below reads it
		// back through getSubDir.
		this.setSubDir(fileSubDir);
		Element mtree = eclSystem.createElement(request, PDD_XML, "DrillItem");
		Element ele;
		try {
			// Name and Description use the encoding variant. If it throws, an empty element is
			// written so that the document still has every field.
			ele = eclSystem.createTextElementEncoded(request, mtree, "Name", this.getName());
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclMfrDrillItem: XML Output Error on Name");
			ele = eclSystem.createTextElement(request, mtree, "Name", "");
		}
		try {
			ele = eclSystem.createTextElementEncoded(request, mtree, "Description", this.getDescription());
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclMfrDrillItem: XML Output Error on Description");
			ele = eclSystem.createTextElement(request, mtree, "Description", "");
		}
		ele = eclSystem.createTextElement(request, mtree, "Featured", this.getFeatured());
		ele = eclSystem.createTextElement(request, mtree, "IndexID", this.getIndexID());
		ele = eclSystem.createTextElement(request, mtree, "ImageRoll", this.getImageRoll());
		ele = eclSystem.createTextElement(request, mtree, "ImageUp", this.getImageUp());
		ele = eclSystem.createTextElement(request, mtree, "ImageOver", this.getImageOver());
		ele = eclSystem.createTextElement(request, mtree, "Image", this.getImage());
		ele = eclSystem.createTextElement(request, mtree, "Custom1", this.getCustom1());
		ele = eclSystem.createTextElement(request, mtree, "Custom2", this.getCustom2());
		ele = eclSystem.createTextElement(request, mtree, "Custom3", this.getCustom3());
		// Booleans are written as "Yes" and "No", which loadXMLData reads back because it accepts
		// "yes" in any case.
		String select = "";
		if (this.isSelectAll()) {
			select = "Yes";
		} else {
			select = "No";
		}
		ele = eclSystem.createTextElement(request, mtree, "SelectAll", select);
		String active = "";
		if (this.isActive()) {
			active = "Yes";
		} else {
			active = "No";
		}
		ele = eclSystem.createTextElement(request, mtree, "Active", active);
		ele = eclSystem.createTextElement(request, mtree, "XDescriptionFile", this.getXDescriptionFile());
		ele = eclSystem.createTextElement(request, mtree, "lsiSearchProfile", this.getLsiSearchProfile());
		ele = eclSystem.createTextElement(request, mtree, "AccessList", this.getAccessList());
		ele = eclSystem.createTextElement(request, mtree, "DisplayLevels", eclSystem.IntToString(this.getDisplayLevels()));
		ele = eclSystem.createTextElement(request, mtree, "GridColumns", eclSystem.IntToString(this.getGridColumns()));

		// if manufacturer enabled, then create manufacturer
		if (this.isManufacturer) {
			// Emitted only when the flag is set, which matches the load side: only a non-empty
			// Manufacturer element sets the flag.
			this.getManufacturer().createDocElement(request, mtree);
		}

		// The BannerAdList and ExternalReferenceItemList wrappers are always written, even when
		// empty.
		Element BAd = eclSystem.createElement(request, mtree, "BannerAdList");
		for (int i=0; i<this.getBannerAdCount(); i++) {
			eclSystem.createTextElement(request, BAd, "BannerAd", this.getBannerAdName(i));
		}
		Element XRef = eclSystem.createElement(request, mtree, "ExternalReferenceItemList");
		for (int j=0; j<this.getXRefDataCount(); j++) {
			this.getXRefData(j).createDocElement(request, XRef);
		}
		this.getSEO().createDocElement(request, mtree);

		// A leaf writes its URL and a node with a sub menu writes a DrillItemList instead, never
		// both.
		if (!this.isSubMenu()) {
			ele = eclSystem.createTextElement(request, mtree, "URL", this.getURL());
		} else {
			//	Generate split tree data structure
			Element dList = eclSystem.createElement(request, mtree, "DrillItemList");
			// Each position k is mapped through getSortIndex to kk, so children come out in
			// display order rather than insertion order.
			for (int k=0; k<this.getDrillItemCount(); k++) {
				if (!getDrillItem(k).isDeleted()) {
					// output display ordered list
					int kk = this.getSortIndex(k);
					// In split mode the list holds only FileSubDir and DrillItemFile references,
					// and each child is written to its own file; otherwise the child's full
					// element is nested here.
					if (splitTree) {
						String outfile = "";
						// A menu file name loses its last four characters, for example "saws.xml"
						// becomes "saws". Otherwise the name is extFile plus "__" plus the child's
						// name, e.g. "menu__Saws", or only the child's name when extFile is empty.
						// StringUtil.cleanFileName and the ".xml" suffix are applied after that.
						if (this.getDrillItem(kk).getMenuFileName().length()>0) {
							outfile = this.getDrillItem(kk).getMenuFileName().substring(0, this.getDrillItem(kk).getMenuFileName().length()-4);
						} else if (extFile.length()>0) {
							outfile = extFile+"__"+this.getDrillItem(kk).getName();
						} else {
							outfile = this.getDrillItem(kk).getName();
						}
						String cleanfile = StringUtil.cleanFileName(outfile);
						ele = eclSystem.createTextElement(request, dList, "FileSubDir", this.getSubDir());
						ele = eclSystem.createTextElement(request, dList, "DrillItemFile", cleanfile+".xml");
						// write sub file to disk
						if (this.getSubDir().length()>0) {
							this.getDrillItem(kk).writeXMLDataFile(this.getSubDir(),cleanfile, splitTree);
						} else {
							this.getDrillItem(kk).writeXMLDataFile(fileSubDir,cleanfile, splitTree);
						}
					} else {
						// Non-split recursion passes this node's subDir, which equals fileSubDir
						// after the first line of this method.
						ele = getDrillItem(kk).createDocElement(request, dList, subDir, extFile, splitTree);
					}
				}
			}
		}
		return mtree;
	}

	/**
	 * Write this drill item to an XML file
	 */
	public void writeXMLDataFile(String subDir, String extFile, boolean splitTree) {
		// Depth counts the separator characters in the breadcrumb; for example "ID=", separator,
		// "a", separator, "b" gives 2. Once the depth reaches maxSplitTreeDepth (10 by default),
		// this file embeds all descendants instead of splitting further.
		int depth = 0;
		int index = -1;
		while ((index = this.getBreadCrumb().indexOf(eclSystem.getCatSepChar(),index+1)) >= 0) {
			depth++;
		}
		if (depth >= this.getMaxSplitTreeDepth()) {
			// only split tree to the max split depth
			splitTree = false;
		}
		try {
			// The root element from createDocumentSPXML gets a PDD-SYSTEM element that holds this
			// node's DrillItem tree.
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element e0 = eclSystem.createElement(request, SP_XML, "PDD-SYSTEM");
			this.createDocElement(request, e0, subDir, extFile, splitTree);
	
			if (this.isTrace()) {
				System.out.println("");
				System.out.println("Write drill items to File doc:");
				eclSystem.XMLPrintDoc(request);
			}

			try {
				// File.mkdir creates only the last directory of the path, so the directories above
				// it must already exist.
				String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + subDir;
				File XMLFileDir = new File(fileDir);
				if (!XMLFileDir.exists()) {
					XMLFileDir.mkdir();
				}
				boolean ok = false;
				// write document to xml file on disk
				if (subDir.length()>0) {
					ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir()+eclSystem.getDirSep()+subDir+eclSystem.getDirSep()+extFile+".xml");
				} else {
					ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir()+eclSystem.getDirSep()+extFile+".xml");
				}
				// A false result from XMLWriteDoc is only reported, not thrown.
				if (!ok) {
					System.out.println("Error writing drill item to file: "+extFile);
				}
			} catch (Exception e) {
				// Any exception in the write block is reported as a directory failure, whatever
				// its cause.
				System.out.println("Unable to create sub directory: " + subDir + ", XML Write Failed!");
			}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclMfrDrillItem::writeXMLDataFile - Error writing drill item to file: "+extFile);
		}
	}

	/**
	 * Builds one child's drill ID from this node's breadcrumb and registers the child with the
	 * drill-down. The part of the index ID after the first "-" is read with
	 * eclSystem.String36ToLong and raises mdd's maximum index ID when it is larger; an ID without
	 * a "-", or one starting with it, is not counted.
	 */
	private void _buildDrillID(eclMfrDrillDown mdd, int subOption) {
		String bcdrillID = this.getBreadCrumb();
		int idm = this.getDrillItem(subOption).getIndexID().indexOf("-");
		if (idm > 0) {
			if (eclSystem.String36ToLong(this.getDrillItem(subOption).getIndexID().substring(idm+1)) > mdd.getMaxIndexID()) {
				mdd.setMaxIndexID(eclSystem.String36ToLong(this.getDrillItem(subOption).getIndexID().substring(idm+1)));
			}
		}
		// Name mode gives breadcrumb, separator, URL-cleaned name, separator, index ID. The other
		// mode uses the child's position in drillItems in place of the name, so the IDs change
		// when drillItems itself is reordered, for example by sortDrillItems.
		if (isUseNameDrillID()) {
			this.getDrillItem(subOption).setDrillID(bcdrillID+eclSystem.getCatSepChar()+eclSystem.clean4URL(this.getDrillItem(subOption).getName())+eclSystem.getCatSepChar()+this.getDrillItem(subOption).getIndexID());
		} else {
			this.getDrillItem(subOption).setDrillID(bcdrillID+eclSystem.getCatSepChar()+eclSystem.IntToString(subOption)+eclSystem.getCatSepChar()+this.getDrillItem(subOption).getIndexID());
		}
		this.getDrillItem(subOption).setParent(this);
		this.getDrillItem(subOption).setIndexTrailList(this.getIndexTrailList());
		this.getDrillItem(subOption).addIndexTrail(this.getDrillItem(subOption).getIndexID());
		// Deleted children still get IDs, a parent link and an index trail, but they are not added
		// to mdd's lookup.
		if (!this.getDrillItem(subOption).isDeleted()) {
			mdd.addLookup(this.getDrillItem(subOption).getIndexID(), this.getDrillItem(subOption));
		}
	}

	/**
	 * Depth-first: each child's ID is set before its own children are processed, because their IDs
	 * are derived from it.
	 */
	private void _buildDrillIDs(eclMfrDrillDown mdd) {
		for (int i=0; i<getDrillItemCount(); i++) {
			this._buildDrillID(mdd, i);
			this.getDrillItem(i)._buildDrillIDs(mdd);
		}
	}

	/**
	 * A new index ID is assigned when the current one is empty or lacks the lowercased catalog
	 * code plus "-" as a prefix. With code "ABC", "abc-7" is kept and "xyz-7" is replaced.
	 */
	private void _buildIndexID(eclMfrDrillDown mdd) {
		if (this.getIndexID().length() <= 0) {
			this.newIndexID(mdd);
		} else if (!this.getIndexID().startsWith(mdd.getCatalogCode().toLowerCase()+"-")) {
			this.newIndexID(mdd);
		}
	}

	/**
	 * Visits every descendant but not this node itself.
	 */
	private void _buildIndexIDs(eclMfrDrillDown mdd) {
		for (int i=0; i<getDrillItemCount(); i++) {
			this.getDrillItem(i)._buildIndexID(mdd);
			this.getDrillItem(i)._buildIndexIDs(mdd);
		}
	}

	/**
	 * Drill IDs are built first, so every existing, well-formed index ID has raised mdd's maximum
	 * before _buildIndexIDs draws new IDs from it; the new IDs then come out above all the values
	 * that were counted.
	 */
	public void buildDrillIDs(eclMfrDrillDown mdd) {
		this._buildDrillIDs(mdd);
		this._buildIndexIDs(mdd);
	}
	
	/**
	 * Variant without a drill-down: the child's ID extends this node's full getDrillID, which ends
	 * in this node's index ID unless the stored ID already ends with it. A parent with stored ID
	 * separator, "tools" and index ID "abc-1" gives a child named Saws: separator, "tools",
	 * separator, "abc-1", separator, clean4URL("Saws"), once setDrillID has stripped "ID=".
	 */
	private void _buildDrillID(int subOption) {
		if (isUseNameDrillID()) {
			this.getDrillItem(subOption).setDrillID(this.getDrillID()+eclSystem.getCatSepChar()+eclSystem.clean4URL(this.getDrillItem(subOption).getName()));
		} else {
			this.getDrillItem(subOption).setDrillID(this.getDrillID()+eclSystem.getCatSepChar()+eclSystem.IntToString(subOption));
		}
	}

	/**
	 * Recurses depth-first, so each child's ID exists before its own children extend it.
	 */
	private void _buildDrillIDs() {
		for (int i=0; i<getDrillItemCount(); i++) {
			this._buildDrillID(i);
			this.getDrillItem(i)._buildDrillIDs();
		}
	}

	public void buildDrillIDs() {
		this._buildDrillIDs();
	}

	// Interface methods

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

	public boolean isSubLoaded() {
		return this.subLoaded;
	}

	public void setSubLoaded(boolean value) {
		this.subLoaded = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public boolean isSubMenu() {
		return this.subMenu;
	}

	public void setSubMenu(boolean value) {
		this.subMenu = value;
	}

	/**
	 * Example: "ID=", "a", separator, "b", separator becomes separator, "a", separator, "b" before
	 * eclSystem.cleanBreadCrumb runs.
	 */
	public void setDrillID(String value) {
		// remove the "ID=" prefix
		if (value.startsWith("ID=")) {
			value = value.substring(3);
		}
		// insure the breadcrumb separator character leads the value
		if (!value.startsWith(String.valueOf(eclSystem.getCatSepChar()))) value = eclSystem.getCatSepChar()+value;
		// remove trailing terminal character but not leading one
		if (value.endsWith(String.valueOf(eclSystem.getCatSepChar()))) value = value.substring(0,value.length()-1); 
		// clean drill id value
		value = eclSystem.cleanBreadCrumb(value);
		this.drillID = value;
	}

	/**
	 * Adds the "ID=" prefix, and a separator plus the index ID unless the stored ID already ends
	 * with it. An empty indexID is never appended, because every string ends with "".
	 */
	public String getDrillID() {
		String outstr = "ID=";
		outstr += this.drillID;
		// append indexID to drill id for reference if not already present
		if (!this.drillID.endsWith(this.indexID)) outstr += eclSystem.getCatSepChar()+this.indexID;
		return outstr;
	}

	/**
	 * Same result as getDrillID but without the "ID=" prefix.
	 */
	public String getDrillIDValue() {
		String outstr = this.drillID;
		// append indexID to drill id for reference if not already present
		if (!this.drillID.endsWith(this.indexID)) outstr += eclSystem.getCatSepChar()+this.indexID;
		return outstr;
	}

	public String getIndexID() {
		return this.indexID;
	}

	/**
	 * Strips one leading separator, so separator plus "abc-1" is stored as "abc-1".
	 */
	public void setIndexID(String value) {
		if (value.indexOf(eclSystem.getCatSepChar())==0) {
			this.indexID = value.substring(1);
		} else {
			this.indexID = value;
		}
	}

	/**
	 * Increments first, so the new ID uses a maximum that has not been handed out; the suffix is
	 * eclSystem.LongToString36 of that value.
	 */
	public void newIndexID(eclMfrDrillDown mdd) {
		mdd.incrementMaxIndexID();
		this.indexID = mdd.getCatalogCode().toLowerCase()+"-"+eclSystem.LongToString36(mdd.getMaxIndexID());
	}

	/**
	 * Cuts at the last occurrence of separator plus indexID, which gives the parent's path. For
	 * stored ID separator, "tools", separator, "saws" and index "abc-2", getDrillID appends
	 * separator, "abc-2", and the crumb is "ID=", separator, "tools", separator, "saws". With an
	 * empty indexID the search is for a lone separator, so the last segment is cut instead; when
	 * nothing matches, the full ID is returned.
	 */
	public String getBreadCrumb() {
		String ddval = this.getDrillID().replaceFirst("ID=","");
		String slashid = eclSystem.getCatSepChar()+this.getIndexID();
		int idx = ddval.lastIndexOf(slashid);
		if (idx < 0) return "ID="+ddval;
		return "ID="+ddval.substring(0,idx);
	}

	public String getBreadCrumbValue() {
		return this.getBreadCrumb().replaceFirst("ID=", "");
	}

	public String getBreadCrumbDrillID() {
		return this.getBreadCrumb();
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getFeatured() {
		return this.featured;
	}

	public void setFeatured(String value) {
		this.featured = value;
	}

	public String getImageRoll() {
		return this.imageRoll;
	}

	public void setImageRoll(String value) {
		this.imageRoll = value;
	}

	public String getImageUp() {
		return this.imageUp;
	}

	public void setImageUp(String value) {
		this.imageUp = value;
	}

	public String getImageOver() {
		return this.imageOver;
	}

	public void setImageOver(String value) {
		this.imageOver = value;
	}

	public String getImage() {
		return this.image;
	}

	public void setImage(String value) {
		this.image = value;
	}

	/**
	 * Delegates to eclSystem.getDrillDownImageURL with this item's image and the user passed in,
	 * not the stored user.
	 */
	public String getImageURL(eclUser user, String notAvail) {
		return eclSystem.getDrillDownImageURL(this.getImage(), notAvail, user);
	}

	public String getCustom1() {
		return this.custom1;
	}

	public void setCustom1(String value) {
		this.custom1 = value;
	}

	public String getCustom2() {
		return this.custom2;
	}

	public void setCustom2(String value) {
		this.custom2 = value;
	}

	public String getCustom3() {
		return this.custom3;
	}

	public void setCustom3(String value) {
		this.custom3 = value;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String value) {
		this.url = value;
	}

	public boolean isSelectAll() {
		return this.selectAll;
	}

	public void setSelectAll(boolean value) {
		this.selectAll = value;
	}

	/**
	 * A node is visible to the user only if its own flag is on, at least one child is visible when
	 * it has children, and its access list passes. The child check recurses, so a branch whose
	 * leaves are all hidden is hidden too. The access list is passed to AccessFilterTree.fromJSON
	 * on each call, and the result is evaluated for the user.
	 */
	public boolean isActive(eclUser user) {
		if (!isActive()) return false;
		boolean inactive = true;
		eclMfrDrillItem subitem = null;
		for (int i=0; i<this.getDrillItemCount(); i++) {
			subitem = this.getDrillItem(i);
			if (subitem.isActive(user)) {
				inactive = false;
				break;
			}
		}
		if (inactive && (this.getDrillItemCount()>0)) return false;
		// Check access list
		return AccessFilterTree.fromJSON(this.getAccessList()).evaluate(user);
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	public boolean isManufacturer() {
		return this.isManufacturer;
	}

	public void setIsManufacturer(boolean value) {
		this.isManufacturer = value;
	}

	public eclManufacturer getManufacturer() {
		return this.manufacturer;
	}

	public void setManufacturer(eclManufacturer value) {
		this.manufacturer = value;
	}

	/**
	 * load the URLs of all leaf drill items into the given vector
	 */
	public void loadSelectAllData(Vector searchURLs) {
		// Depth-first over all children, whatever their active or deleted state; only leaves
		// without children add URLs, in tree order, and duplicates are kept.
		eclMfrDrillItem item;
		for (int i=0; i<this.getDrillItemCount(); i++) {
			item = this.getDrillItem(i);
			if (item.getDrillItemCount()>0) {
				item.loadSelectAllData(searchURLs);
			} else {
				searchURLs.addElement(item.getURL());
			}
		}
	}

	public void setUser(eclUser value) {
		this.user = value;
	}

	public eclUser getUser() {
		return this.user;
	}

	/**
	 * Starts from this item's drill ID and adds one parameter for each leaf URL that contains
	 * "keyword=", taking the text up to the next "&". The parameter number is the leaf's position,
	 * so gaps appear: leaves "s?keyword=saw&x=1", "page" and "s?keyword=drill" give
	 * "&keyword0=saw&keyword2=drill&numkey=2". numkey counts the matches, not the highest number.
	 */
	public String getSelectAllURLParams() {
		Vector searchKeys = new Vector();
		this.loadSelectAllData(searchKeys);
		String params = this.getDrillID();
		int idx = 0;
		int idx2 = 0;
		int numkey = 0;
		String key = "";
		for (int i=0; i<searchKeys.size(); i++) {
			key = (String) searchKeys.elementAt(i);
			idx = key.indexOf("keyword=");
			if (idx >= 0) {
				numkey += 1;
				// 8 is the length of "keyword=", so the value starts right after it.
				idx2 = key.indexOf("&", idx+8);
				if (idx2 > 0) {
					params += "&keyword"+i+"="+key.substring(idx+8, idx2);
				} else {
					params += "&keyword"+i+"="+key.substring(idx+8);
				}
			}
		}
		params += "&numkey="+numkey;
		return params;
	}

	/******************************************************************************
	 ** drillItems
	 ******************************************************************************/
	public int getDrillItemCount() {
		return this.drillItems.size();
	}

	/**
	 * Out-of-range indexes are clamped to the first or last child. An empty list yields a fresh
	 * detached item rather than null or an exception, so callers cannot tell a miss from a real
	 * child.
	 */
	public eclMfrDrillItem getDrillItem(int index) {
		if (this.getDrillItemCount() <= 0) return new eclMfrDrillItem();
		if (index < 0) {
			index = 0;
		} else if (index > this.getDrillItemCount()-1) {
			index = this.getDrillItemCount()-1;
		}
		return (eclMfrDrillItem) this.drillItems.elementAt(index);
	}

	/**
	 * Links the child to this parent and gives it a copy of this node's index trail plus its own
	 * current index ID. Its position is then appended to the sort index, which keeps that index
	 * the same length as drillItems.
	 */
	public void setDrillItem(eclMfrDrillItem child) {
		child.setParent(this);
		child.setIndexTrailList(this.getIndexTrailList());
		child.addIndexTrail(child.getIndexID());
		this.drillItems.addElement(child);
		this.addSortIndex(this.drillItems.size()-1);
	}

	public eclMfrDrillItem getParent() {
		return this.parent;
	}

	public void setParent(eclMfrDrillItem item) {
		this.parent = item;
	}

	/**
	 * Follows the parent links to the root; a node without a parent is its own top.
	 */
	public eclMfrDrillItem getTop() {
		eclMfrDrillItem _child = this;
		eclMfrDrillItem _parent = this.getParent();
		while (_parent != null) {
			_child = _parent;
			_parent = _child.getParent();
		}
		return _child;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	private Vector getDrillItemList() {
		return this.drillItems;
	}

	public void removeNoImageItems() {
		// Walks backwards so that removing an element does not shift children that are still to be
		// checked.
		for (int i=this.getDrillItemCount()-1; i>=0; i--) {
			if (this.getDrillItem(i).getImage().length() <= 0) this.drillItems.removeElementAt(i);
		}
		this.drillItems.trimToSize();
	}

	public void removeNotActiveItems() {
		for (int i=this.getDrillItemCount()-1; i>=0; i--) {
			if (!this.getDrillItem(i).isActive()) this.drillItems.removeElementAt(i);
		}
		this.drillItems.trimToSize();
	}

	/**
	 * Clamped like getDrillItem; returns 0 when there are no children.
	 */
	public int getSortIndex(int index) {
		if (this.getDrillItemCount() <= 0) return 0;
		if (index < 0) {
			index = 0;
		} else if (index > this.getDrillItemCount()-1) {
			index = this.getDrillItemCount()-1;
		}
		return eclSystem.StringToInt((String) this.sortIndex.elementAt(index));
	}

	public void addSortIndex(int value) {
		this.sortIndex.addElement(eclSystem.IntToString(value));
	}

	/**
	 * Unlike getSortIndex this is not clamped: an index outside the list throws from Vector.set.
	 */
	public void setSortIndex(int value, int index) {
		this.sortIndex.set(index, eclSystem.IntToString(value));
	}

	/**
	 * Swaps this display position with the nearest earlier one whose item is not deleted. With
	 * sort index 0,1,2 and item 1 deleted, moveItemUp(2) passes over position 1 and swaps with 0,
	 * giving 2,1,0. If every earlier item is deleted, nothing changes.
	 */
	public void moveItemUp(int index) {
		// make sure there's something to move
		if (index <= 0) return;

		// make sure it's within range
		if (index > this.getDrillItemCount()-1) return;

		if (this.isTrace()) {
			System.out.println("");
			System.out.println("Move Up "+index+", before..");
			for (int i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}

		int swap = this.getSortIndex(index);
		int swap_pos = index-1;
		while (this.getDrillItem(this.getSortIndex(swap_pos)).isDeleted()) {
			// do not move deleted items 
			// back and recheck position
			swap_pos -= 1;
			if (swap_pos<0) return;
		}
		this.setSortIndex(this.getSortIndex(swap_pos), index);
		this.setSortIndex(swap, swap_pos);

		if (this.isTrace()) {
			System.out.println("Move Up, after..");
			for (int i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}
	}

	/**
	 * Mirror of moveItemUp toward the end: the last position and anything past it are ignored, and
	 * if every later item is deleted, nothing changes.
	 */
	public void moveItemDown(int index) {
		// make sure there's something to move
		if (index < 0) return;

		// make sure it's within range
		if (index >= this.getDrillItemCount()-1) return;

		if (this.isTrace()) {
			System.out.println("");
			System.out.println("Move Down "+index+", before..");
			for (int i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}

		int swap = this.getSortIndex(index);
		int swap_pos = index+1;
		while (this.getDrillItem(this.getSortIndex(swap_pos)).isDeleted()) {
			// do not move deleted items 
			// forward and recheck position
			swap_pos += 1;
			if (swap_pos>this.getDrillItemCount()-1) return;
		}
		this.setSortIndex(this.getSortIndex(swap_pos), index);
		this.setSortIndex(swap, swap_pos);

		if (this.isTrace()) {
			System.out.println("Move Down, after..");
			for (int i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}
	}

	/**
	 * Takes the display entry at fromIndex and puts it just before beforeIndex, shifting the
	 * entries in between; beforeIndex may equal the count to move an entry to the end. With 0,1,2,
	 * moveItem(0,3) gives 1,2,0 and moveItem(2,0) gives 2,0,1. Unlike the single-step moves,
	 * deleted items are not passed over.
	 */
	public void moveItem(int fromIndex, int beforeIndex) {
		int i;

		// make sure there's something to move
		if ( (fromIndex < 0) || (beforeIndex < 0) ) return;

		// make sure it's within range
		if ( (fromIndex > this.getDrillItemCount()-1) || (beforeIndex > this.getDrillItemCount()) ) return;

		// nothing to do if same position
		if ( fromIndex == beforeIndex ) return;

		if (this.isTrace()) {
			System.out.println("");
			System.out.println("Move Item "+fromIndex+" before item "+beforeIndex+", before...");
			for (i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}

		int saveSortIndex = this.getSortIndex(fromIndex);
		// Moving earlier shifts the entries in between one place later. Moving later shifts them
		// one place earlier and places the entry at beforeIndex-1, because taking it out moves the
		// target back by one.
		if ( fromIndex > beforeIndex ) {
			for (i=fromIndex; i>beforeIndex; i--) {
				this.setSortIndex(this.getSortIndex(i-1), i);
			}
			this.setSortIndex(saveSortIndex, beforeIndex);
		} else {
			for (i=fromIndex; i<beforeIndex-1; i++) {
				this.setSortIndex(this.getSortIndex(i+1), i);
			}
			this.setSortIndex(saveSortIndex, beforeIndex-1);
		}

		if (this.isTrace()) {
			System.out.println("Move Item, after..");
			for (i=0; i<this.getDrillItemCount(); i++) {
				System.out.println("Sort Index["+i+"]="+this.getSortIndex(i));
			}
		}
	}

	/******************************************************************************
	 ** banner ads
	 ******************************************************************************/
	public int getBannerAdCount() {
		return this.bannerAdName.size();
	}

	/**
	 * Clamped like getDrillItem; an empty list gives "".
	 */
	public String getBannerAdName(int index) {
		if (this.getBannerAdCount() <= 0) return "";
		if (index < 0) {
			index = 0;
		} else if (index > this.getBannerAdCount()-1) {
			index = this.getBannerAdCount()-1;
		}
		return (String) this.bannerAdName.elementAt(index);
	}
	
	public void addBannerAd(String value) {
		this.bannerAdName.addElement(value);
	}

	/**
	 * Not range-checked: an index outside the list throws.
	 */
	public void setBannerAdName(int index, String value) {
		this.bannerAdName.setElementAt(value, index);
	}

	public void deleteBannerAd(int idx) {
		if ( (idx < 0) || (idx >= this.getBannerAdCount()) ) return;
		this.bannerAdName.removeElementAt(idx);
		this.bannerAdName.trimToSize();
	}

	public Vector getBannerAdNameList() {
		return this.bannerAdName;
	}

	public eclBannerAdList getBannerAds(String type) {
		eclBannerAdList banList = new eclBannerAdList();
		banList.setBannerType(type);
		banList.loadBannerAds(this.user, this.bannerAdName);
		return banList;
	}

	/**
	 * This method pads the banner group with empty names to the requested size.
	 */
	public eclBannerAdList getBannerAds(int count, String type) {
		// Pads with empty names or truncates to exactly count entries. Names a and b give a, b,
		// "", "" for count 4 and only a for count 1; a count of 0 or less gives an empty list. The
		// ads are loaded for the stored user.
		Vector bans = new Vector();
		for (int i=0; i<count; i++) {
			if (i<this.bannerAdName.size()) {
				bans.addElement(this.bannerAdName.elementAt(i));
			} else {
				bans.addElement("");
			}
		}
		eclBannerAdList banList = new eclBannerAdList();
		banList.setBannerType(type);
		banList.loadBannerAds(this.user, bans);
		return banList;
	}

	public Vector getIndexTrailList() {
		return this.indexTrail;
	}

	/**
	 * Copies the given list, so later addIndexTrail calls on this item do not change the parent's
	 * trail.
	 */
	public void setIndexTrailList(Vector trail) {
		this.indexTrail = new Vector(trail);
	}

	public void addIndexTrail(String indexID) {
		this.indexTrail.addElement(indexID);
	}

	/**
	 * A level beyond the trail returns "" instead of throwing; a negative level throws from
	 * Vector.
	 */
	public String getIndexTrail(int level) {
		if (level < this.indexTrail.size()) {
			return (String) this.indexTrail.elementAt(level);
		}
		return "";
	}

	public int getIndexTrailCount() {
		return this.indexTrail.size();
	}

	/**
	 * Only "name" or "name_ascending", in any case, reorders drillItems itself, through QuickSort
	 * with MfrDrillItemNameComparator; any other field leaves the children as they are. In every
	 * case the sort index is then reset to 0..n-1, which discards manual moves.
	 */
	public void sortDrillItems(String field) {
		// do nothing if empty
		if (this.getDrillItemCount()<=0) return;

		Comparator comp = null;
		if ((field.equalsIgnoreCase("name")) || (field.equalsIgnoreCase("name_ascending"))) {
			comp = new MfrDrillItemNameComparator();
			QuickSort.sort(this.drillItems, comp, true);
		}

		for (int i=0; i<this.getDrillItemCount(); i++) {
			this.setSortIndex(i,i);
		}
	}

	/******************************************************************************
	 ** xRefData
	 ******************************************************************************/
	public int getXRefDataCount() {
		return this.xRefData.size();
	}

	/**
	 * Clamped like getDrillItem; an empty list gives a new eclXRef.
	 */
	public eclXRef getXRefData(int index) {
		if (this.getXRefDataCount() <= 0) return new eclXRef();
		if (index < 0) {
			index = 0;
		} else if (index > this.getXRefDataCount()-1) {
			index = this.getXRefDataCount()-1;
		}
		return (eclXRef) this.xRefData.elementAt(index);
	}

	public void addXRefData(eclXRef value) {
		this.xRefData.addElement(value);
	}

	public void setXRefData(eclXRef value, int idx) {
		this.xRefData.setElementAt(value, idx);
	}

	public void deleteXRefData(int idx) {
		if ( (idx < 0) || (idx >= this.getXRefDataCount()) ) return;
		this.xRefData.removeElementAt(idx);
		this.xRefData.trimToSize();
	}

	/**
	 * Live list, which the copy constructor shares.
	 */
	private Vector getXRefDataList() {
		return this.xRefData;
	}

	/******************************************************************************
	** Search Engine Interface
	******************************************************************************/
	public eclSEO getSEO() {
		return this.seo;
	}

	public void setSEO(eclSEO value) {
		this.seo = value;
	}

	public int getMaxSplitTreeDepth() {
		return this.maxSplitTreeDepth;
	}

	public void setMaxSplitTreeDepth(int value) {
		this.maxSplitTreeDepth = value;
	}

	public boolean isUseNameDrillID() {
		return this.useNameDrillID;
	}

	/**
	 * Read by the _buildDrillID methods to choose name-based or position-based segments;
	 * loadXMLData passes it on to each child.
	 */
	public void setUseNameDrillID(boolean value) {
		this.useNameDrillID = value;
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

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String value) {
		this.dataSource = value;
	}

	public String getXDescriptionFile() {
		return this.xDescriptionFile;
	}

	public void setXDescriptionFile(String value) {
		this.xDescriptionFile = value;
	}

	public String getAccessList() {
		return this.accessList;
	}

	/**
	 * Surrounding whitespace is trimmed before storing.
	 */
	public void setAccessList(String value) {
		this.accessList = value.trim();
	}

	public int getDisplayLevels() {
		return this.displayLevels;
	}

	public void setDisplayLevels(int value) {
		this.displayLevels = value;
	}

	public int getGridColumns() {
		return this.gridColumns;
	}

	public void setGridColumns(int value) {
		this.gridColumns = value;
	}

	public String getLsiSearchProfile() {
		return lsiSearchProfile;
	}

	public void setLsiSearchProfile(String lsiSearchProfile) {
		this.lsiSearchProfile = lsiSearchProfile;
	}

}
