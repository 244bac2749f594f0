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

/**
 * The is a top level product drill down class.
 * If the sub menu flag is true then the drill item list must
 * contain a set of drill items. If the sub menu flag is false then the drill
 * item list must be empty and the URL must contain the list of search criteria
 * to be sent to the search engine.
 */
public class eclDrillItem implements Serializable {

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
    boolean deleted;
    private int itemCount;
    private String drillID;
    private String indexID;  //local drill ID
    private String url;
    private boolean selectAll;
    private boolean active;
    private Vector drillItems;                  //Drill Items
    private Vector sortIndex;                   //Sort Index for Drill Items
    private eclDrillItem parent;
    private Vector bannerAdName;
    private Vector indexTrail;         //Trail of indexID's from parent to root
    private Vector xRefData;           //External Reference list
    private eclSEO seo;
    private int maxSplitTreeDepth;
    private boolean useNameDrillID;
    private boolean subMenu;
    private String menuFileName;           //Menu File Name if Submenu uses a child menu file
    private String eclipseDrillID;
    private String subDir;
    private boolean subLoaded;
    private boolean extDataLoaded;
    private String dataSource;
    private eclUser user;

    private String xDescriptionFile;
    private String accessList;
    private int displayLevels;
    private int gridColumns;
    private String lsiSearchProfile;

    /**
     * Main constructor
     *
     */
    public eclDrillItem() {
        drillID = "";
        indexID = "";
        deleted = false;
        itemCount = 0;
        name = "";
        description = "";
        featured = "";
        imageRoll = "";
        imageUp = "";
        imageOver = "";
        image = "";
        custom1 = "";
        custom2 = "";
        custom3 = "";
        url = "";
        user = null;
        menuFileName = "";
        eclipseDrillID = "";
        subDir = "";
        selectAll = false;
        active = true;
        useNameDrillID = true;
        subMenu = false;
        drillItems = new Vector();
        parent = null;
        sortIndex = new Vector();
        bannerAdName = new Vector();
        indexTrail = new Vector();
        xRefData = new Vector();
        seo = new eclSEO();
        maxSplitTreeDepth = 10;
        subLoaded = false;
        extDataLoaded = false;
        dataSource = "XML"; //XML
        xDescriptionFile = "";
        accessList = "";
        displayLevels = 0;
        gridColumns = 0;
        lsiSearchProfile = "";
    }

    public eclDrillItem(eclDrillItem _d) {

        drillID = _d.getDrillID();
        indexID = _d.getIndexID();
        deleted = false;
        name = _d.getName();
        description = _d.getDescription();
        featured = _d.getFeatured();
        imageRoll = _d.getImageRoll();
        imageUp = _d.getImageUp();
        imageOver = _d.getImageOver();
        image = _d.getImage();
        custom1 = _d.getCustom1();
        custom2 = _d.getCustom2();
        custom3 = _d.getCustom3();
        url = _d.getURL();
        user = _d.getUser();
        menuFileName = _d.getMenuFileName();
        subDir = _d.getSubDir();
        selectAll = _d.isSelectAll();
        active = _d.isActive();
        useNameDrillID = _d.isUseNameDrillID();
        subMenu = _d.isSubMenu();
        drillItems = _d.getDrillItemList();
        parent = _d.getParent();
        sortIndex = new Vector();   //Keep new sort index
        bannerAdName = _d.getBannerAdNameList();
        indexTrail = _d.getIndexTrailList();
        xRefData = _d.getXRefDataList();
        seo = _d.getSEO();
        maxSplitTreeDepth = _d.getMaxSplitTreeDepth();
        subLoaded = _d.isSubLoaded();
        dataSource = _d.getDataSource();

        xDescriptionFile = _d.getXDescriptionFile();
        accessList = _d.getAccessList();
        displayLevels = _d.getDisplayLevels();
        gridColumns = _d.getGridColumns();
        lsiSearchProfile = _d.getLsiSearchProfile();
    }

    public void debug() {

        System.out.println("eclDrillItem data:");
        System.out.println("drillID = " + drillID);
        System.out.println("indexID = " + indexID);
        for (int i = 0; i < getIndexTrailCount(); i++) {
            System.out.println("Index Trail " + i + ": " + getIndexTrail(i));
        }
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("featured = " + featured);
        System.out.println("item count = " + itemCount);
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
        System.out.println("eclipse drill ID = " + eclipseDrillID);
        System.out.println("file sub dir = " + subDir);
        System.out.println("menu file name = " + menuFileName);
        System.out.println("number display levels = " + displayLevels);
        System.out.println("number grid columns= " + gridColumns);
        for (int i = 0; i < getBannerAdCount(); i++) {
            System.out.println("BannerAd" + i + ": " + getBannerAdName(i));
        }
        for (int i = 0; i < getXRefDataCount(); i++) {
            getXRefData(i).debug();
        }
        System.out.println("Search Engine Settings:");
        seo.debug();
        System.out.println("max split tree depth = " + maxSplitTreeDepth);
        System.out.println("detail data loaded = " + subLoaded);
        System.out.println("extended ecl data loaded = " + extDataLoaded);
        System.out.println("data source = " + dataSource);

        System.out.println("external description file = " + xDescriptionFile);
        System.out.println("access list = " + accessList);

        for (int i = 0; i < getDrillItemCount(); i++) {
            System.out.println("----------------------");
            System.out.println("drillItem" + i + ":");
            getDrillItem(i).debug();
            System.out.println("----------------------");
        }

        System.out.println("lsiSearchProfile = " + lsiSearchProfile);
    }

    /**
     * Loads the drill down from the XMML data element for the given drill
     * down key.
     *
     * @param listNode - Node of XML PDD File that contains the drill down data to be loaded
     * @param treeSubDir - the sub sirectory used for PDD Files
     */
    protected void loadXMLData(Node listNode, String treeSubDir) {

        Node itemNode;
        NodeList children;

        children = ((Node) listNode).getChildNodes();

        setSubDir(treeSubDir);
        for (int i = 0; i < children.getLength(); i++) {
            itemNode = (Node) children.item(i);
            if (itemNode.getNodeName().equals("FileSubDir")) {
                if (itemNode.hasChildNodes()) {
                    setSubDir(eclSystem.getTextElement(itemNode));
                }
            }
        }

        for (int i = 0; i < children.getLength(); i++) {
            itemNode = (Node) children.item(i);
            if (itemNode.getNodeName().equals("Name")) {
                if (itemNode.hasChildNodes()) {
                    setName(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Description")) {
                if (itemNode.hasChildNodes()) {
                    setDescription(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("IndexID")) {
                if (itemNode.hasChildNodes()) {
                    setIndexID(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Featured")) {
                if (itemNode.hasChildNodes()) {
                    setFeatured(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("ItemCount")) {
                if (itemNode.hasChildNodes()) {
                    setItemCount(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
                }
            } else if (itemNode.getNodeName().equals("ImageRoll")) {
                if (itemNode.hasChildNodes()) {
                    setImageRoll(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("ImageUp")) {
                if (itemNode.hasChildNodes()) {
                    setImageUp(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("ImageOver")) {
                if (itemNode.hasChildNodes()) {
                    setImageOver(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Image")) {
                if (itemNode.hasChildNodes()) {
                    setImage(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Custom1")) {
                if (itemNode.hasChildNodes()) {
                    setCustom1(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Custom2")) {
                if (itemNode.hasChildNodes()) {
                    setCustom2(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Custom3")) {
                if (itemNode.hasChildNodes()) {
                    setCustom3(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("XDescriptionFile")) {
                if (itemNode.hasChildNodes()) {
                    setXDescriptionFile(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("lsiSearchProfile")) {
                if (itemNode.hasChildNodes()) {
                    setLsiSearchProfile(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("AccessList")) {
                if (itemNode.hasChildNodes()) {
                    setAccessList(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("URL")) {
                if (itemNode.hasChildNodes()) {
                    setURL(eclSystem.getTextElement(itemNode));
                    setSubMenu(false);
                }
            } else if (itemNode.getNodeName().equals("SelectAll")) {
                if (itemNode.hasChildNodes()) {
                    Text the_data = (Text) itemNode.getFirstChild();
                    if (the_data.getNodeValue().equalsIgnoreCase("true") || the_data.getNodeValue().equalsIgnoreCase("yes")) {
                        setSelectAll(true);
                    } else {
                        setSelectAll(false);
                    }
                }
            } else if (itemNode.getNodeName().equals("Active")) {
                if (itemNode.hasChildNodes()) {
                    Text the_data = (Text) itemNode.getFirstChild();
                    if (the_data.getNodeValue().equalsIgnoreCase("true") || the_data.getNodeValue().equalsIgnoreCase("yes")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                }
            } else if (itemNode.getNodeName().equals("DisplayLevels")) {
                if (itemNode.hasChildNodes()) {
                    setDisplayLevels(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
                }
            } else if (itemNode.getNodeName().equals("GridColumns")) {
                if (itemNode.hasChildNodes()) {
                    setGridColumns(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
                }
            } else if (itemNode.getNodeName().equals("DrillItemList")) {
                eclDrillItem mitem;
                NodeList drills = itemNode.getChildNodes();
                for (int j = 0; j < drills.getLength(); j++) {
                    Node drillNode = drills.item(j);
                    if (drillNode.getNodeName().equals("DrillItem")) {
                        if (drillNode.hasChildNodes()) {
                            mitem = new eclDrillItem();
                            setDrillItem(mitem);
                            setSubMenu(true);   //This makes SubMenu true
                            mitem.setDataSource(getDataSource());
                            mitem.setUseNameDrillID(isUseNameDrillID());
                            mitem.loadXMLData(drillNode, subDir);
                        }
                    }
                }
            } else if (itemNode.getNodeName().equals("DrillItem")) {
                eclDrillItem mitem;

                mitem = new eclDrillItem();
                setDrillItem(mitem);
                setSubMenu(true);   //This makes SubMenu true
                mitem.setDataSource(getDataSource());
                mitem.setUseNameDrillID(isUseNameDrillID());
                mitem.loadXMLData(itemNode, subDir);
            } else if (itemNode.getNodeName().equals("BannerAdList")) {
                NodeList banList;
                if (itemNode.hasChildNodes()) {
                    banList = itemNode.getChildNodes();
                    for (int j = 0; j < banList.getLength(); j++) {
                        if (banList.item(j).getNodeName().equals("BannerAd")) {
                            Text the_data = (Text) banList.item(j).getFirstChild();
                            addBannerAd(eclSystem.getTextElement(banList.item(j)));
                        }
                    }
                }
            } else if (itemNode.getNodeName().equals("ExternalReferenceItemList")) {
                NodeList xrefList;
                if (itemNode.hasChildNodes()) {
                    xrefList = itemNode.getChildNodes();
                    for (int j = 0; j < xrefList.getLength(); j++) {
                        if (xrefList.item(j).getNodeName().equals("ExternalReferenceItem")) {
                            eclXRef _xref = new eclXRef();
                            _xref.loadXRef((Element) xrefList.item(j));
                            addXRefData(_xref);
                        }
                    }
                }
            } else if (itemNode.getNodeName().equals("SEO")) {
                seo.loadXMLData((Element) itemNode);
            }
        }
        setSubLoaded(true);
    }

    /**
     * Uses the external product description file to populate this drill down item.
     * @param subDir the sub directory for the XML File. Set to "" to skip this entry
     * @param extFile the file name of the searchable drill down description file
     * @param parentID the drill ID applied to this product.
     */
    public void loadXMLDataFromFile(String subDir, String extFile, String parentID) {

        try {
            DOMParser parser = new DOMParser();
            Document doc;

            Element treeNode;
            NodeList pddTree;

            if (subDir.length() > 0) {
                parser.parse(eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + extFile);
            } else {
                parser.parse(eclSystem.getLocalDir() + eclSystem.getDirSep() + extFile);
            }

            doc = parser.getDocument();
            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            pddTree = doc.getElementsByTagName("DrillItem");
            if (pddTree.getLength() > 0) {
                treeNode = (Element) pddTree.item(0);
                loadXMLData(treeNode, subDir);

                setDrillID(parentID);
                buildDrillIDs();
            }

            if (isTrace()) {
                debug();
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem::loadXMLDataFromFile - Error loading drill item from file: " + subDir + "/" + extFile + " from drill item: " + getName());
        }
    }

    protected Element createDocElement(Document request, Element PDD_XML, String fileSubDir, String extFile, boolean splitTree) {

        Element mtree, ele, BAd;
        String cleanfile;

        setSubDir(fileSubDir);
        mtree = eclSystem.createElement(request, PDD_XML, "DrillItem");

        try {
            ele = eclSystem.createTextElementEncoded(request, mtree, "Name", getName());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem: XML Output Error on Name");
            ele = eclSystem.createTextElement(request, mtree, "Name", "");
        }

        try {
            ele = eclSystem.createTextElementEncoded(request, mtree, "Description", getDescription());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem: XML Output Error on Description");
            ele = eclSystem.createTextElement(request, mtree, "Description", "");
        }

        ele = eclSystem.createTextElement(request, mtree, "Featured", getFeatured());
        ele = eclSystem.createTextElement(request, mtree, "IndexID", getIndexID());

        ele = eclSystem.createTextElement(request, mtree, "ImageRoll", getImageRoll());
        ele = eclSystem.createTextElement(request, mtree, "ImageUp", getImageUp());
        ele = eclSystem.createTextElement(request, mtree, "ImageOver", getImageOver());
        ele = eclSystem.createTextElement(request, mtree, "Image", getImage());

        ele = eclSystem.createTextElement(request, mtree, "Custom1", getCustom1());
        ele = eclSystem.createTextElement(request, mtree, "Custom2", getCustom2());
        ele = eclSystem.createTextElement(request, mtree, "Custom3", getCustom3());

        String select = "";
        if (isSelectAll()) {
            select = "Yes";
        } else {
            select = "No";
        }
        ele = eclSystem.createTextElement(request, mtree, "SelectAll", select);
        String active = "";
        if (isActive()) {
            active = "Yes";
        } else {
            active = "No";
        }
        ele = eclSystem.createTextElement(request, mtree, "Active", active);

        ele = eclSystem.createTextElement(request, mtree, "XDescriptionFile", getXDescriptionFile());
        ele = eclSystem.createTextElement(request, mtree, "lsiSearchProfile", getLsiSearchProfile());

        ele = eclSystem.createTextElement(request, mtree, "AccessList", getAccessList());

        ele = eclSystem.createTextElement(request, mtree, "DisplayLevels", eclSystem.IntToString(getDisplayLevels()));
        ele = eclSystem.createTextElement(request, mtree, "GridColumns", eclSystem.IntToString(getGridColumns()));

        BAd = eclSystem.createElement(request, mtree, "BannerAdList");
        for (int i = 0; i < getBannerAdCount(); i++) {
            ele = eclSystem.createTextElement(request, BAd, "BannerAd", getBannerAdName(i));
        }

        eclXRef xref;
        Element XRef = eclSystem.createElement(request, mtree, "ExternalReferenceItemList");
        for (int j = 0; j < getXRefDataCount(); j++) {
            xref = getXRefData(j);
            xref.createDocElement(request, XRef);
        }

        getSEO().createDocElement(request, mtree);

        if (getEclipseDrillID().length() > 0) {
            ele = eclSystem.createTextElement(request, mtree, "EclipseDrillID", getEclipseDrillID());
            splitTree = true;
        }

        if (!isSubMenu()) {
            ele = eclSystem.createTextElement(request, mtree, "URL", getURL());
        } else {

            Element dList = eclSystem.createElement(request, mtree, "DrillItemList");
            for (int k = 0; k < getDrillItemCount(); k++) {
                int kk = getSortIndex(k);
                if (!getDrillItem(kk).isDeleted()) {
                    if (!getDrillItem(kk).isSubLoaded() && getDataSource().equalsIgnoreCase("Eclipse")) {
                        getDrillItem(kk).loadEclipseData();
                    }
                    if (!getDrillItem(kk).isExtDataLoaded() && getDataSource().equalsIgnoreCase("Eclipse")) {
                        getDrillItem(kk).loadExtendedEclipseData(user);
                    }

                    if (splitTree) {

                        String outfile = "";
                        if (getDrillItem(kk).getMenuFileName().length() > 0) {
                            outfile = getDrillItem(kk).getMenuFileName().substring(0, getDrillItem(kk).getMenuFileName().length() - 4);
                        } else if (extFile.length() > 0) {
                            outfile = extFile + "__" + getDrillItem(kk).getName();
                        } else if (getDrillItem(kk).getEclipseDrillID().length() > 0) {
                            outfile = getDrillItem(kk).getEclipseDrillID();
                        } else {
                            outfile = getDrillItem(kk).getName();
                        }
                        cleanfile = StringUtil.cleanFileName(outfile);
                        ele = eclSystem.createTextElement(request, dList, "FileSubDir", getSubDir());
                        ele = eclSystem.createTextElement(request, dList, "DrillItemFile", cleanfile + ".xml");

                        if (getSubDir().length() > 0) {
                            getDrillItem(kk).writeXMLDataFile(getSubDir(), cleanfile, splitTree);
                        } else {
                            getDrillItem(kk).writeXMLDataFile(fileSubDir, cleanfile, splitTree);
                        }

                    } else {

                        ele = getDrillItem(kk).createDocElement(request, dList, subDir, extFile, splitTree);

                    }

                }
            }
        }
        return mtree;
    }

    /**
     * This checks the Breadcrumb length to determine if the cat tree should
     * be split at this level. The maximum split tree level in the drill
     * down manager.
     *
     * @param subDir - the sub directory for the product drill item file
     * @param extFile - the drill file to write for this item and its children
     * @param splitTree - true says create a new file for this item and its children
     */
    public void writeXMLDataFile(String subDir, String extFile, boolean splitTree) {

        Document request;
        Element SP_XML, e0;
        boolean ok;

        int depth = 0;
        int index = -1;
        while (true) {
            index = getBreadCrumb().indexOf(eclSystem.getCatSepChar(), index + 1);
            if (index < 0) {
                break;
            }
            depth++;
        }
        if (depth >= getMaxSplitTreeDepth()) {
            splitTree = false;
        }
        try {
            request = eclSystem.createDocumentSPXML();
            SP_XML = request.getDocumentElement();
            e0 = eclSystem.createElement(request, SP_XML, "PDD-SYSTEM");
            createDocElement(request, e0, subDir, extFile, splitTree);

            if (isTrace()) {
                System.out.println("");
                System.out.println("Write drill items to File doc:");
                eclSystem.XMLPrintDoc(request);
            }
            try {
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getPddMenuDir() + eclSystem.getDirSep() + subDir;
                File XMLFileDir = new File(fileDir);
                if (!XMLFileDir.exists()) {
                    XMLFileDir.mkdir();
                }

                ok = false;
                if (subDir.length() > 0) {
                    ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + extFile + ".xml");
                } else {
                    ok = eclSystem.XMLWriteDoc(request, eclSystem.getPddMenuDir() + eclSystem.getDirSep() + extFile + ".xml");
                }

                if (!ok) {
                    System.out.println("Error writing drill item to file: " + extFile);
                }

            } catch (Exception e) {
                System.out.println("Unable to create sub directory: " + subDir + ", XML Write Failed!");
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem::writeXMLDataFile - Error writing drill item to file: " + extFile);
            return;
        }
    }

    /**
     * Converts drill ID at drill item to index ID
     *
     * @param subOption
     */
    private void _buildDrillID(eclDrillDown pdd, int subOption) {

        String bcdrillID;
        int idm;

        bcdrillID = getBreadCrumb();

        idm = getDrillItem(subOption).getIndexID().indexOf("-");
        if (idm > 0) {
            if (eclSystem.String36ToLong(getDrillItem(subOption).getIndexID().substring(idm + 1)) > pdd.getMaxIndexID()) {
                pdd.setMaxIndexID(eclSystem.String36ToLong(getDrillItem(subOption).getIndexID().substring(idm + 1)));
            }
        }

        if (isUseNameDrillID()) {
            getDrillItem(subOption).setDrillID(bcdrillID + eclSystem.getCatSepChar()
                    + eclSystem.clean4URL(getDrillItem(subOption).getName())
                    + eclSystem.getCatSepChar() + getDrillItem(subOption).getIndexID());

        } else {
            getDrillItem(subOption).setDrillID(bcdrillID + eclSystem.getCatSepChar() + eclSystem.IntToString(subOption)
                    + eclSystem.getCatSepChar() + getDrillItem(subOption).getIndexID());
        }
        getDrillItem(subOption).setParent(this);

        //Add index trail
        getDrillItem(subOption).setIndexTrailList(getIndexTrailList());
        getDrillItem(subOption).addIndexTrail(getDrillItem(subOption).getIndexID());

        if (!getDrillItem(subOption).isDeleted()) {
            pdd.addLookup(getDrillItem(subOption).getIndexID(), getDrillItem(subOption));
        }
    }

    /**
     * Converts drill IDs to index IDs
     */
    private void _buildDrillIDs(eclDrillDown pdd) {

        for (int i = 0; i < getDrillItemCount(); i++) {
            _buildDrillID(pdd, i);
            getDrillItem(i)._buildDrillIDs(pdd);
        }

    }

    /**
     * Generates the index ID for the item if necessary
     * @param pdd
     */
    private void _buildIndexID(eclDrillDown pdd) {
        if (getIndexID().length() <= 0) {
            newIndexID(pdd);
        } else if (!getIndexID().startsWith(pdd.getCatalogCode().toLowerCase() + "-")) {
            newIndexID(pdd);
        }
    }

    /**
     * Generates the index IDs for the items if necessary
     */
    private void _buildIndexIDs(eclDrillDown pdd) {
        for (int i = 0; i < getDrillItemCount(); i++) {
            getDrillItem(i)._buildIndexID(pdd);
            getDrillItem(i)._buildIndexIDs(pdd);
        }
    }

    /**
     * Converts drill IDs to index IDs
     */
    public void buildDrillIDs(eclDrillDown pdd) {
        _buildDrillIDs(pdd);
        _buildIndexIDs(pdd);
    }

    /**
     * Converts drill ID at drill item to name drill ID
     *
     * @param subOption
     */
    private void _buildDrillID(int subOption) {

        if (isUseNameDrillID()) {
            getDrillItem(subOption).setDrillID(getDrillID() + eclSystem.getCatSepChar()
                    + eclSystem.clean4URL(getDrillItem(subOption).getName()));
        } else {
            getDrillItem(subOption).setDrillID(getDrillID() + eclSystem.getCatSepChar() + eclSystem.IntToString(subOption));
        }
    }

    /**
     * Converts drill IDs to names drill IDs for tree from this drill item.
     */
    private void _buildDrillIDs() {

        for (int i = 0; i < getDrillItemCount(); i++) {
            _buildDrillID(i);
            getDrillItem(i)._buildDrillIDs();
        }

    }

    /**
     * Converts drill IDs to names drill IDs for tree from this drill item.
     */
    public void buildDrillIDs() {
        _buildDrillIDs();
    }

    /**
     * Loads drill item from Eclipse using Eclipse drill ID found on this drill item
     *
     */
    public void loadEclipseData() {
        loadEclipseData(getUser(), getEclipseDrillID());
    }

    /**
     * Loads drill item from Eclipse using drill ID provided.
     *
     * @param user provides the Eclipse security and session
     */
    private void loadEclipseData(eclUser user, String eclID) {

        eclStatus status = new eclStatus();
        try {
            Document doc;
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();
            Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "DrillDownInquiry");

            if (user.isLoggedIn()) {
                eclSystem.addSecurityElement(request, DrillInquiry, user);
            } else {
                eclSystem.addSecurityAnonElement(request, DrillInquiry, user);
            }

            //request xml: <DrillDownInquiry><DrillID>DrillID</DrillID><DrillDepth>value</DrillDepth></DrillDownInquiry>
            eclSystem.createTextElement(request, DrillInquiry, "DrillID", eclID);
            eclSystem.createTextElement(request, DrillInquiry, "DrillDepth", "1");
            doc = eclSystem.XMLSendRequest(request, status, "", true);
            loadPDDData(user, doc);
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem::loadEclipseData - communication problem with the Eclipse server - DrillID "+eclID);
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }

    }

    /**
     * Processes PDD inquiry response from Eclipse
     */
    protected eclStatus loadPDDData(eclUser user, Document doc) {

        eclStatus status = new eclStatus();
        try {
            status.loadStatus(user, doc);
            if (status.isSuccess()) {

                Node DItem;
                Element DElem;
                NodeList itemList = doc.getElementsByTagName("DrillItem");
                DItem = (Node) itemList.item(0);
                DElem = (Element) DItem;
                loadEclipseItemData(user, DElem);

                Node itemNode;
                NodeList children;
                eclDrillItem mitem;
                NodeList mainList = doc.getElementsByTagName("DrillItemList");
                if (mainList.getLength() > 0) {

                    children = mainList.item(0).getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        itemNode = (Node) children.item(i);
                        if (itemNode.getNodeName().equals("DrillItem")) {
                            mitem = new eclDrillItem();
                            setDrillItem(mitem);
                            mitem.setDataSource(getDataSource());
                            mitem.setUseNameDrillID(isUseNameDrillID());

                            mitem.loadEclipseItemData(user, (Element) itemNode);
                            //Add index trail
                            mitem.setIndexTrailList(indexTrail);
                            mitem.addIndexTrail(mitem.getIndexID());

                            _buildDrillID(getDrillItemCount() - 1);
                            if (mitem.isSubMenu()) {
                                mitem.setURL(mitem.getBreadCrumb());
                            }
                        }
                    }
                }

                setSubLoaded(true);
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclDrillItem::loadPDDData() - Exception Error: unable to load drill down data from the Eclipse server.");
            status.setStatus(false, "Exception Error: unable to load drill down data from the Eclipse server");
        }
        return status;
    }

    /**
     * This is a new load routine dedicated to supporting new structure of PDDi tree
     * @param listNode
     */
    protected void loadEclipsePDDData(Node listNode) {

        Node itemNode;
        NodeList children;
        int i, j;

        children = ((Node) listNode).getChildNodes();
        for (i = 0; i < children.getLength(); i++) {
            itemNode = (Node) children.item(i);

            if (itemNode.getNodeName().equals("ImageURL")) {
                if (itemNode.hasChildNodes()) {
                    setImage(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("ItemCount")) {
                if (itemNode.hasChildNodes()) {
                    setItemCount(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
                }
            } else if (itemNode.getNodeName().equals("Description")) {
                if (itemNode.hasChildNodes()) {
                    setName(eclSystem.getTextElement(itemNode));
                    setDescription("Browse our extensive selection of " + getName() + " products");
                }
            } else if (itemNode.getNodeName().equals("Featured")) {
                if (itemNode.hasChildNodes()) {
                    setFeatured(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("DrillItemList")) {
                eclDrillItem mitem;
                NodeList drills = itemNode.getChildNodes();
                for (int j2 = 0; j2 < drills.getLength(); j2++) {
                    Node drillNode = drills.item(j2);
                    if (drillNode.getNodeName().equals("DrillItem")) {
                        if (drillNode.hasChildNodes()) {
                            mitem = new eclDrillItem();
                            setDrillItem(mitem);
                            setSubMenu(true);   //This makes SubMenu true
                            mitem.setDataSource(getDataSource());
                            mitem.setUseNameDrillID(isUseNameDrillID());
                            mitem.loadEclipsePDDData(drillNode);
                        }
                    }
                }
            } else if (itemNode.getNodeName().equals("DrillItem")) {
                eclDrillItem mitem;

                mitem = new eclDrillItem();
                setDrillItem(mitem);
                setSubMenu(true);   //This makes SubMenu true
                mitem.setDataSource(getDataSource());
                mitem.setUseNameDrillID(isUseNameDrillID());
                mitem.loadEclipsePDDData(itemNode);
            } else if (itemNode.getNodeName().equals("DrillDataList")) {
                if (!subMenu) {

                    String key, _url;

                    //Search using FamilyID
                    NodeList familyList = ((Element) itemNode).getElementsByTagName("FamilyID");
                    if (familyList.getLength() > 0) {
                        _url = "family=";
                        for (j = 0; j < familyList.getLength(); j++) {
                            _url += eclSystem.getTextElement((Element) familyList.item(j));
                            //If this is not the last category then add a delimiter
                            if (j < familyList.getLength() - 1) {
                                _url += "+";
                            }
                        }
                        setURL(_url);
                    }

                    //Search using PDWMeta
                    NodeList pdwList = ((Element) itemNode).getElementsByTagName("PDWMeta");
                    if (pdwList.getLength() > 0) {
                        _url = "pdwmeta=";
                        for (j = 0; j < pdwList.getLength(); j++) {
                            _url += eclSystem.getTextElement((Element) pdwList.item(j), "PDWMetaID");
                            _url += ":" + eclSystem.getTextElement((Element) pdwList.item(j), "Description");
                            //If this is not the last category then add a delimiter
                            if (j < pdwList.getLength() - 1) {
                                _url += "+";
                            }
                        }
                        setURL(_url);
                    } else {
                        //Search using Keywords
                        NodeList keywordList = ((Element) itemNode).getElementsByTagName("ProductKeywords");
                        if (keywordList.getLength() > 0) {
                            _url = "keyword=";
                            for (j = 0; j < keywordList.getLength(); j++) {
                                key = eclSystem.getTextElement((Element) keywordList.item(j)).trim();
                                _url += key;
                                //If this is not the last category then add a delimiter
                                if (j < keywordList.getLength() - 1) {
                                    _url += "+";
                                }
                            }
                            setURL(_url);
                        }
                    }
                    setSubMenu(false);

                }

            }
        }
    }

    /**
     * This loads Eclipse drill item for the indicated item. This routine will set up this
     * drill item to reference its drill items once Eclipse data is read, but does
     * not read any of the referenced drill items.
     *
     * This is a new load routine dedicated to supporting new structure of PDDi tree
     * @param item
     */
    protected void loadEclipseItemData(eclUser user, Element item) {

        setUser(user);

        String key, _url;
        Node itemNode;
        NodeList children;
        int i, j;

        setSubMenu(true);

        children = ((Node) item).getChildNodes();
        for (i = 0; i < children.getLength(); i++) {
            itemNode = (Node) children.item(i);

            if (itemNode.getNodeName().equals("ImageURL")) {
                if (itemNode.hasChildNodes()) {
                    setImage(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("ItemCount")) {
                if (itemNode.hasChildNodes()) {
                    setItemCount(eclSystem.StringToInt(eclSystem.getTextElement(itemNode)));
                }
            } else if (itemNode.getNodeName().equals("DrillID")) {
                if (itemNode.hasChildNodes()) {
                    setEclipseDrillID(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Description")) {
                if (itemNode.hasChildNodes()) {
                    setName(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("Featured")) {
                if (itemNode.hasChildNodes()) {
                    setFeatured(eclSystem.getTextElement(itemNode));
                }
            } else if (itemNode.getNodeName().equals("DrillItemList")) {
                setSubMenu(true);
            } else if (itemNode.getNodeName().equals("DrillDataList")) {

                //Search using FamilyID
                NodeList familyList = ((Element) itemNode).getElementsByTagName("FamilyID");
                if (familyList.getLength() > 0) {
                    _url = "family=";
                    for (j = 0; j < familyList.getLength(); j++) {
                        _url += eclSystem.getTextElement((Element) familyList.item(j));
                        //If this is not the last category then add a delimiter
                        if (j < familyList.getLength() - 1) {
                            _url += "+";
                        }
                    }
                    setURL(_url);
                }

                //Search using PDWMeta
                NodeList pdwList = ((Element) itemNode).getElementsByTagName("PDWMeta");
                if (pdwList.getLength() > 0) {
                    _url = "pdwmeta=";
                    for (j = 0; j < pdwList.getLength(); j++) {
                        _url += eclSystem.getTextElement((Element) pdwList.item(j), "PDWMetaID");
                        _url += ":" + eclSystem.getTextElement((Element) pdwList.item(j), "Description");
                        //If this is not the last category then add a delimiter
                        if (j < pdwList.getLength() - 1) {
                            _url += "+";
                        }
                    }
                    setURL(_url);
                } else {
                    //Search using Keywords
                    NodeList keywordList = ((Element) itemNode).getElementsByTagName("ProductKeywords");
                    if (keywordList.getLength() > 0) {
                        _url = "keyword=";
                        for (j = 0; j < keywordList.getLength(); j++) {
                            key = eclSystem.getTextElement((Element) keywordList.item(j)).trim();
                            _url += key;
                            //If this is not the last category then add a delimiter
                            if (j < keywordList.getLength() - 1) {
                                _url += "+";
                            }
                        }
                        setURL(_url);
                    }
                }
                setSubMenu(false);

            }
        }
    }

    /**
     * Loads extended Eclipse drill down information - See loadExtendedEclipseData(User)
     * @return True = Success, False = System error occurred during read.
     */
    public boolean loadExtendedEclipseData() {
        return loadExtendedEclipseData(getUser());
    }

    /**
     * Loads extended Eclipse drill down information for the current branch using the EclipseDrillID provided on this item.
     * @param user the current requesting user information needed by Eclipse to access the PDD database.
     * @return True = Success, False = System error occurred during read.
     */
    public boolean loadExtendedEclipseData(eclUser user) {

        eclStatus status = new eclStatus();

        if (getEclipseDrillID().length() <= 0) {
            status.setStatus(false, "eclDrillItem::loadExtendedEclipseData - Exception Error: Eclipse DrillID information is not available");
        } else {

            try {
                Document doc;

                Document request = eclSystem.createDocument();
                Element IDMS_XML = request.getDocumentElement();
                Element DrillInquiry = eclSystem.createElement(request, IDMS_XML, "JamestownDrillDownInquiry");

                if (user.isLoggedIn()) {
                    eclSystem.addSecurityElement(request, DrillInquiry, user);
                } else {
                    eclSystem.addSecurityAnonElement(request, DrillInquiry, user);
                }

                eclSystem.createTextElement(request, DrillInquiry, "DrillID", getEclipseDrillID());
                doc = eclSystem.XMLSendRequest(request, status, "", true);
                status = loadPDDExtendedData(user, doc);

            } catch (Exception e) {
                System.out.println(e);
                System.out.println("eclDrillItem::loadExtendedEclipseData - communication problem with the Eclipse server - DrillID " + getEclipseDrillID());
                status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
            }

        }
        return status.isSuccess();
    }

    /**
     * Processes the Extended  PDD inquiry response from Eclipse
     */
    private eclStatus loadPDDExtendedData(eclUser user, Document doc) {

        eclStatus status = new eclStatus();

        if (isExtDataLoaded()) {
            status.setStatus(true, "ok");
        } else {

            try {
                status.loadStatus(user, doc);
                if (status.isSuccess()) {

                    setDescription(eclSystem.getTextElement(doc, "LongDescription"));

                    NodeList bad = doc.getElementsByTagName("BannerAdID");
                    for (int i = 0; i < bad.getLength(); i++) {
                        addBannerAd(eclSystem.getTextElement(bad.item(i)));
                    }

                    NodeList nref = doc.getElementsByTagName("ExternalReferenceItem");
                    for (int i = 0; i < nref.getLength(); i++) {
                        eclXRef xdata;
                        Element xNode = (Element) nref.item(i);
                        xdata = new eclXRef();
                        xdata.loadXRef(xNode);
                        addXRefData(xdata);
                    }

                    NodeList seoList = doc.getElementsByTagName("SearchEngineSettings");
                    if (seoList.getLength() > 0) {
                        Element seoE = (Element) seoList.item(0);
                        getSEO().setTitle(eclSystem.getTextElement(seoE, "Title"));
                        getSEO().setDescription(eclSystem.getTextElement(seoE, "Description"));
                        NodeList keyList = seoE.getElementsByTagName("Keyword");
                        String keys = "";
                        for (int i = 0; i < keyList.getLength(); i++) {
                            if (i > 0) {
                                keys += ", ";
                            }
                            keys += eclSystem.getTextElement(keyList.item(i));
                        }
                        getSEO().setKeywords(keys);
                        getSEO().setIndex(true);
                    }
                }
                setExtDataLoaded(true);
            } catch (Exception e) {
                System.out.println(e);
                System.out.println("eclDrillItem::loadPDDExtendedData() - Exception Error: unable to load extended drill down data from the Eclipse server. Drill ID = " + getEclipseDrillID());
                status.setStatus(false, "Exception Error: unable to load extended drill down data. Drill ID = " + getEclipseDrillID());
            }
        }
        return status;
    }

    /**
     * Returns the trace status for the Drill Down class
     * @return true = trace is on
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     *  Turns the trace on or off. The trace will provide expanded
     *  message output to help with debugging system errors.
     *  Set to false for normal practice.
     *
     * @param value - (true - trace on, false - trace off)
     */
    public void setTrace(boolean value) {
        trace = value;
    }

    /**
     * Gets flag to delete this drill item for menu set. When this is a sub-menu,
     * this flag tells whether to include this item when converting the item
     * into a search key for the full product list.
     * @return true = item is deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Sets flag to delete this drill item for menu set. When this is a sub-menu,
     * this flag tells whether to include this item when converting the item
     * into a search key for the full product list.
     *
     * @param value - Yes  - Item will be deleted, No - Item will be included
     */
    public void setDeleted(boolean value) {
        deleted = value;
    }

    public boolean isSubLoaded() {
        return subLoaded;
    }

    public void setSubLoaded(boolean value) {
        subLoaded = value;
    }

    public boolean isExtDataLoaded() {
        return extDataLoaded;
    }

    public void setExtDataLoaded(boolean value) {
        extDataLoaded = value;
    }

    /**
     * Reads the Name for this product menu item
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Reads the number of products found for this item when a submenu, 0 for product item without a submenu
     * @return Item count
     */
    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int value) {
        itemCount = value;
    }

    /**
     * Reads the Has Sub Menu flag that indicates whether this drill down item should have a submenu
     */
    public boolean isSubMenu() {
        return subMenu;
    }

    public void setSubMenu(boolean value) {
        subMenu = value;
    }

    /**
     * sets unique menu ID derived from drill path of menu tree.
     *
     * @param value - unique menu ID derived from drill path of menu tree.
     */
    public void setDrillID(String value) {

        if (value.startsWith("ID=")) {
            value = value.substring(3);
        }
        if (!value.startsWith(eclSystem.getCatSepChar() + "")) {
            value = eclSystem.getCatSepChar() + value;
        }
        if (value.endsWith(eclSystem.getCatSepChar() + "")) {
            value = value.substring(0, value.length() - 1);
        }
        value = eclSystem.cleanBreadCrumb(value);

        drillID = value;
    }

    /**
     * Gets unique menu ID derived from drill path and index id of menu tree.
     *
     * @return unique menu ID derived from drill path and index id of menu tree
     */
    public String getDrillID() {
        String outstr = "ID=";

        outstr += drillID;
        if (!drillID.endsWith(indexID)) {
            outstr += eclSystem.getCatSepChar() + indexID;
        }

        return outstr;
    }

    /**
     * Gets unique menu ID derived from drill path and index id of menu tree.
     *
     * @return unique menu ID derived from drill path and index id of menu tree. This value has
     *  no url link parameter (ID=) and is used to provide the drill ID to other possible
     *  tools that might need to link to the top level drill.
     */
    public String getDrillIDValue() {

        String outstr = drillID;

        if (!drillID.endsWith(indexID)) {
            outstr += eclSystem.getCatSepChar() + indexID;
        }

        return outstr;
    }

    /**
     * Gets index ID for the item
     *
     * @return index ID for the item
     */
    public String getIndexID() {
        return indexID;
    }

    /**
     * Sets index ID for the menu item
     *
     * @param value index ID for the menu item
     */
    public void setIndexID(String value) {
        if (value.indexOf(eclSystem.getCatSepChar()) == 0) {
            indexID = value.substring(1);
        } else {
            indexID = value;
        }
    }

    /**
     * Generates a new index ID for the item
     */
    public void newIndexID(eclDrillDown pdd) {
        pdd.incrementMaxIndexID();
        indexID = pdd.getCatalogCode().toLowerCase() + "-" + eclSystem.LongToString36(pdd.getMaxIndexID());
    }

    /**
     * Shows the bread crumb trail in the heading for this drill item in the format:
     *    LinkParameter=CatTree:&CatTree:&....CatTree
     * @return A string formatting the heading for this drill item.
     */
    public String getBreadCrumb() {
        String ddval = getDrillID().replaceFirst("ID=", "");
        String slashid = eclSystem.getCatSepChar() + getIndexID();
        int idx = ddval.lastIndexOf(slashid);
        if (idx < 0) {
            return "ID=" + ddval;
        } else {
            return "ID=" + ddval.substring(0, idx);
        }
    }

    public String getBreadCrumbValue() {
        return getBreadCrumb().replaceFirst("ID=", "");
    }

    public String getBreadCrumbDrillID() {
        return getBreadCrumb();
    }

    /**
     * Reads the Longer Description of the Menu Item
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * Reads the featured category that this drill item should appear on - Main, Sale, etc.
     */
    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String value) {
        featured = value;
    }

    /**
     * Reads the Image Roll image URL location for this menu item. If the image file is not in the default image directory,
     * a full URL path is required.
     */
    public String getImageRoll() {
        return imageRoll;
    }

    public void setImageRoll(String value) {
        imageRoll = value;
    }

    /**
     * Reads the Image Up image URL location for this menu item. If the image file is not in the default image directory,
     * a full URL path is required.
     */
    public String getImageUp() {
        return imageUp;
    }

    public void setImageUp(String value) {
        imageUp = value;
    }

    /**
     * Reads the Image Over image URL location for this menu item. If the image file is not in the default image directory,
     * a full URL path is required.
     */
    public String getImageOver() {
        return imageOver;
    }

    public void setImageOver(String value) {
        imageOver = value;
    }

    /**
     * Reads the Product Image suffix for this menu item.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String value) {
        image = value;
    }

    /**
     * Generates the full image URL for this item.
     *
     * @param user - eclUser Eclipse connection infomation
     * @return full url of image
     */
    public String getImageURL(eclUser user, String notAvail) {
        return eclSystem.getDrillDownImageURL(getImage(), notAvail, user);
    }

    /**
     * Reads the custom 1 field value from the item
     */
    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String value) {
        custom1 = value;
    }

    /**
     * Reads the custom 2 field value from the item
     */
    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String value) {
        custom2 = value;
    }

    /**
     * Reads the custom 3 field value from the item
     */
    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String value) {
        custom3 = value;
    }

    /**
     * Reads the URL parameters used to conduct a product search for this menu item.
     */
    public String getURL() {
        return url;
    }

    /**
     * Sets the URL parameters used to conduct a product search for this menu item.
     *
     * @param value - the search parameters as separate name value pairs
     */
    public void setURL(String value) {
        url = value;
    }

    /**
     * Reads the Select All flag. If true then the MSL Menu will allow selecting
     * all products for this drill item.
     *
     * @return true - Select All Available, false - Select All not available
     */
    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean value) {
        selectAll = value;
    }

    /**
     * True if active and available. This checks active status and availability - for user.
     * Availability checks all sub-items (if any) and the access list for the item chain.
     * A false for all sub-items will override any true value for this item.
     *
     * @param user
     * @return true = item is active and available
     */
    public boolean isActive(eclUser user) {
        if (!isActive()) {
            return false;
        }
        if (user == null) {
            return true;
        }
        return isAvailable(user);
    }

    /**
     * True if available. This checks all sub-items (if any) and the access list
     * for the item chain. A false for all sub-items will override any true
     * value for this item.
     *
     * @param user
     * @return true = item is available
     */
    public boolean isAvailable(eclUser user) {
        if (user == null) {
            return true;
        }

        // Check all subitems return true if one or more available
        boolean notavail = true;
        eclDrillItem subitem;

        for (int i = 0; i < getDrillItemCount(); i++) {
            subitem = getDrillItem(i);
            if (subitem.isAvailable(user)) {
                notavail = false;
                break;
            }
        }
        if (notavail && getDrillItemCount() > 0) {
            return false;
        }

        // Not available if access list is not there
        return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
    }

    /**
     * Return the active flag. The active flag controls whether the menu
     * item is shown to customers. This is useful to discontinuing a product
     * group, but should be used in combination with the other discontinued
     * flags to eliminate this menu item from Google.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set the active falg. The active flag controls whether the menu
     * item is shown to customers. This is useful to discontinuing a product
     * group, but should be used in combination with the other discontinued
     * flags to eliminate this menu item from Google.
     *
     * @param value - yes - the item is shown to customers.
     *   no - the item is not shown to customers
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Creates a list of URL parameters for returning list of all products
     * associated with this drill item.
     */
    public void loadSelectAllData(Vector searchURLs) {

        eclDrillItem item;

        for (int i = 0; i < getDrillItemCount(); i++) {
            item = (eclDrillItem) getDrillItem(i);
            if (item.getDrillItemCount() > 0) {
                item.loadSelectAllData(searchURLs);
            } else {
                searchURLs.addElement(item.getURL());
            }
        }

    }

    public void setUser(eclUser value) {
        user = value;
    }

    public eclUser getUser() {
        return user;
    }

    /**
     * Generates a list of URL parameters for returning list of all products
     * associated with this item. Set numkey=0 when there are no valid search
     * keywords returned.
     *
     * @return A string list of URL parameters for returning list of all products
     *  associated with this item.
     */
    public String getSelectAllURLParams() {
        Vector searchKeys = new Vector();

        loadSelectAllData(searchKeys);

        String params = getDrillID();
        int idx = 0, idx2 = 0, numkey = 0;
        String key = "";
        for (int i = 0; i < searchKeys.size(); i++) {
            key = (String) searchKeys.elementAt(i);

            idx = key.indexOf("keyword=");
            if (idx >= 0) {
                numkey++;
                idx2 = key.indexOf("&", idx + 8);
                if (idx2 > 0) {
                    params += "&keyword" + i + "=" + key.substring(idx + 8, idx2);
                } else {
                    params += "&keyword" + i + "=" + key.substring(idx + 8);
                }
            }
        }
        params += "&numkey=" + numkey;

        return params;
    }

    /**
     * Returns the number of sub menu items for this menu item, 0 if this item
     * has no sub menu.
     */
    public int getDrillItemCount() {
        return drillItems.size();
    }

    public eclDrillItem getDrillItem(int index) {
        if (getDrillItemCount() <= 0) {
            return new eclDrillItem();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getDrillItemCount() - 1) {
            index = getDrillItemCount() - 1;
        }

        return (eclDrillItem) drillItems.elementAt(index);
    }

    public void setDrillItem(eclDrillItem child) {
        child.setParent(this);

        //Add index trail
        child.setIndexTrailList(getIndexTrailList());
        child.addIndexTrail(child.getIndexID());

        drillItems.addElement(child);

        addSortIndex(drillItems.size() - 1);

    }

    /**
     * Return parent element
     *
     * @return parent eclDrillItem element
     */
    public eclDrillItem getParent() {
        return parent;
    }

    /**
     * Sets parent for this eclDrillItem
     *
     * @param parent eclDrillItem element
     */
    public void setParent(eclDrillItem item) {
        parent = item;
    }

    /**
     * Find the top element in this tree
     *
     * @return the top eclDrillItem that contains this item somewhere in its tree
     */
    public eclDrillItem getTop() {
        eclDrillItem _child = this;
        eclDrillItem _parent = getParent();
        while (_parent != null) {
            _child = _parent;
            _parent = _child.getParent();
        }
        return _child;
    }

    /**
     * Returns the list of drill items for this drill item if this item has
     * a submenu, otherwise returns an empty list.
     */
    private Vector getDrillItemList() {
        return drillItems;
    }

    /**
     * Removes all of the  empty items from the list of drill items.
     * Empty is presumed to be an item that has no products under it.
     */
    public void removeEmptyItems() {

        for (int i = getDrillItemCount() - 1; i >= 0; i--) {
            if (getDrillItem(i).getItemCount() <= 0) {
                drillItems.removeElementAt(i);
            }
        }
        drillItems.trimToSize();
    }

    /**
     * Removes all of the items that have no image from the list of drill items.
     */
    public void removeNoImageItems() {

        for (int i = getDrillItemCount() - 1; i >= 0; i--) {
            if (getDrillItem(i).getImage().length() <= 0) {
                drillItems.removeElementAt(i);
            }
        }
        drillItems.trimToSize();
    }

    /**
     * Removes all of the  Not Active items from the list of drill items.
     * Not Active is presumed to be a drill item that is not to be reported on a browsing or site menu.
     *
     */
    public void removeNotActiveItems() {

        for (int i = getDrillItemCount() - 1; i >= 0; i--) {
            if (!getDrillItem(i).isActive()) {
                drillItems.removeElementAt(i);
            }
        }
        drillItems.trimToSize();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Utilities to provide drill item sort capabilities.
    //  Sort Index is needed to allow the source XML file order to be listed in
    //  a different order without actually changing the order of nodes in the
    //  XML File.
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * getSortIndex: returns the drill down index number for the order position provided
     * @param the order position to return index number for
     * @return
     */
    public int getSortIndex(int index) {
        if (getDrillItemCount() <= 0) {
            return (0);
        }

        if (index < 0) {
            index = 0;
        } else if (index > getDrillItemCount() - 1) {
            index = getDrillItemCount() - 1;
        }
        return eclSystem.StringToInt((String) sortIndex.elementAt(index));
    }

    /**
     * add a drill down item to order position. Used to create initial order list.
     * @param value
     */
    public void addSortIndex(int value) {
        sortIndex.addElement(eclSystem.IntToString(value));
    }

    /**
     * Adds the drill down item index number to a specific order position. Replaces the existing
     * item, if any in that position
     * @param value
     * @param index
     */
    public void setSortIndex(int value, int index) {
        sortIndex.set(index, eclSystem.IntToString(value));
    }

    /**
     * move drill down item up one order position.
     * @param index
     */
    public void moveItemUp(int index) {

        int i;

        if (index <= 0) {
            return;
        }
        if (index > getDrillItemCount() - 1) {
            return;
        }

        if (isTrace()) {
            System.out.println("");
            System.out.println("Move Up " + index + ", before..");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }

        int swap = getSortIndex(index);
        int swap_pos = index - 1;

        while (getDrillItem(getSortIndex(swap_pos)).isDeleted()) {
            swap_pos = swap_pos - 1;
            if (swap_pos < 0) {
                return;
            }
        }

        setSortIndex(getSortIndex(swap_pos), index);
        setSortIndex(swap, swap_pos);
        if (isTrace()) {
            System.out.println("Move Up, after..");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }
    }

    /**
     * move drill down item down one order position.
     * @param index
     */
    public void moveItemDown(int index) {

        int i;

        if (index < 0) {
            return;
        }
        if (index >= getDrillItemCount() - 1) {
            return;
        }

        if (isTrace()) {
            System.out.println("");
            System.out.println("Move Down " + index + ", before..");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }

        int swap = getSortIndex(index);
        int swap_pos = index + 1;

        while (getDrillItem(getSortIndex(swap_pos)).isDeleted()) {
            swap_pos = swap_pos + 1;
            if (swap_pos > getDrillItemCount() - 1) {
                return;
            }
        }

        setSortIndex(getSortIndex(swap_pos), index);
        setSortIndex(swap, swap_pos);
        if (isTrace()) {
            System.out.println("Move Down, after..");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }
    }

    /**
     * move drill down item to a particular position. The move always assumes the previous
     * item in the sort order is to stay at that order position. The old position item, fromIndex,
     * will move to the indicated position where that item moves down.
     *
     * @param fromIndex
     * @param beforeIndex
     */
    public void moveItem(int fromIndex, int beforeIndex) {

        int i, saveSortIndex;

        if ((fromIndex < 0) || (beforeIndex < 0)) {
            return;
        }

        if ((fromIndex > getDrillItemCount() - 1) || (beforeIndex > getDrillItemCount())) {
            return;
        }
        if (fromIndex == beforeIndex) {
            return;
        }

        if (isTrace()) {
            System.out.println("");
            System.out.println("Move Item " + fromIndex + " before item " + beforeIndex + ", before...");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }

        saveSortIndex = getSortIndex(fromIndex);
        if (fromIndex > beforeIndex) {
            for (i = fromIndex; i > beforeIndex; i--) {
                setSortIndex(getSortIndex(i - 1), i);
            }
            setSortIndex(saveSortIndex, beforeIndex);
        } else {
            for (i = fromIndex; i < beforeIndex - 1; i++) {
                setSortIndex(getSortIndex(i + 1), i);
            }
            setSortIndex(saveSortIndex, beforeIndex - 1);
        }

        if (isTrace()) {
            System.out.println("Move Item, after..");
            for (i = 0; i < getDrillItemCount(); i++) {
                System.out.println("Sort Index[" + i + "]=" + getSortIndex(i));
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Banner Ad Functions
    // ----------------------------------------------------------------------------------------------------------------
    /**
     * Returns the number of Banner Ad References on the item
     */
    public int getBannerAdCount() {
        return bannerAdName.size();
    }

    public String getBannerAdName(int index) {
        if (getBannerAdCount() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getBannerAdCount() - 1) {
            index = getBannerAdCount() - 1;
        }
        return (String) bannerAdName.elementAt(index);
    }

    /**
     * Adds a Banner Ad Reference to the item
     */
    public void addBannerAd(String value) {
        bannerAdName.addElement(value);
    }

    public void setBannerAdName(int index, String value) {
        bannerAdName.setElementAt(value, index);
    }

    public void deleteBannerAd(int idx) {

        if ((idx >= 0) && (idx < getBannerAdCount())) {
            bannerAdName.removeElementAt(idx);
            bannerAdName.trimToSize();
        }
    }

    public Vector getBannerAdNameList() {
        return bannerAdName;
    }

    /**
     * returns a list of Banner Ads for this Drill Item. All available banners
     * will be returned if no parameter value is provided.
     *
     * @param type (left, right, top, bottom)
     * @return A list of available Banners for this item
     */
    public eclBannerAdList getBannerAds(String type) {

        eclBannerAdList banList;

        banList = new eclBannerAdList();
        banList.setBannerType(type);

        banList.loadBannerAds(user, bannerAdName);
        return banList;
    }

    /**
     * returns a list of Banner Ads for this Drill Item. All available banners
     * will be returned if the count provided is greater than or equal to the
     * number provided in the array. Otherwise, the count returned will be
     * the same as the count provided.
     *
     * @param count - requested count of banners to return
     * @param type - (left, right, top, bottom)
     * @return A list (possibly empty) of available Banners for this item
     */
    public eclBannerAdList getBannerAds(int count, String type) {

        Vector bans = new Vector();
        for (int i = 0; i < count; i++) {
            if (i < bannerAdName.size()) {
                bans.addElement(bannerAdName.elementAt(i));
            } else {
                bans.addElement("");
            }
        }

        eclBannerAdList banList = new eclBannerAdList();
        banList.setBannerType(type);

        banList.loadBannerAds(user, bans);
        return banList;
    }

    /**
     * Get the indexTrail variable (a Vector) containing all parent Index IDs
     * @return the indexTrail vector
     */
    public Vector getIndexTrailList() {
        return indexTrail;
    }

    /**
     * Set the indexTrail variable (a Vector) containing all parent Index IDs
     * @param trail the indexTrail vector
     */
    public void setIndexTrailList(Vector trail) {
        indexTrail = new Vector(trail);
    }

    /**
     * Adds the index ID of this (parent) Eclipse Drill Item to indexTrail vector
     *  @param indexID the index ID of this (Parent) Eclipse Drill Item
     */
    public void addIndexTrail(String indexID) {
        indexTrail.addElement(indexID);
    }

    /**
     * Return the Index ID of a point on the trail from the current item to the top of the index tree
     *
     * @param level the relative level when going up the index tree from this item, where 0 points to this items index
     * @return the Index ID for the level requested. Empty string returned if a level greater than the
     * index tree limit is requested.
     */
    public String getIndexTrail(int level) {
        if (level < indexTrail.size()) {
            return (String) indexTrail.elementAt(level);
        } else {
            return "";
        }
    }

    /**
     * get number of items in the indexTrail
     * @return number of items in indexTrail
     */
    public int getIndexTrailCount() {
        return indexTrail.size();
    }

    /**
     * Sorts the Drill Items by name when the field is "name" or "name_ascending";
     * any other field keeps the current order. The sort index is reset in both cases.
     *
     * @param field - sort field (name, name_ascending)
     */
    public void sortDrillItems(String field) {

        Comparator comp;

        if (getDrillItemCount() <= 0) {
            return;
        }

        if (field.equalsIgnoreCase("name") || field.equalsIgnoreCase("name_ascending")) {
            comp = new DrillItemNameComparator();
            QuickSort.sort(drillItems, comp, true);
        }

        // Reset Sort Index to match the sorted drill items
        for (int i = 0; i < getDrillItemCount(); i++) {
            setSortIndex(i, i);
        }
    }

    public int getXRefDataCount() {
        return xRefData.size();
    }

    public eclXRef getXRefData(int index) {
        if (getXRefDataCount() <= 0) {
            return new eclXRef();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getXRefDataCount() - 1) {
            index = getXRefDataCount() - 1;
        }

        return (eclXRef) xRefData.elementAt(index);
    }

    private Vector getXRefDataList() {
        return xRefData;
    }

    public void addXRefData(eclXRef value) {
        xRefData.addElement(value);
    }

    public void setXRefData(eclXRef value, int idx) {
        xRefData.setElementAt(value, idx);
    }

    public void deleteXRefData(int idx) {
        if ((idx >= 0) && (idx < getXRefDataCount())) {
            xRefData.removeElementAt(idx);
            xRefData.trimToSize();
        }
    }

    public eclSEO getSEO() {
        return seo;
    }

    public void setSEO(eclSEO value) {
        seo = value;
    }

    /**
     * get the maximum depth (tree levels) that splitting tree will create files rather
     * than nesting. Use this setting to determine number of levels of tree to include
     * in each file.
     *
     * @return maximum tree depth before splitting tree into different file.
     */
    public int getMaxSplitTreeDepth() {
        return maxSplitTreeDepth;
    }

    /**
     * Set the maximum depth (tree levels) that splitting tree will create files rather
     * than nesting. Set this number high enough to include the levels required by a
     * tree in each file. Suggested starting setting = 10. If menus are cut off, then
     * increase the number. Try to use the lowest number possible that allows all levels
     * to be included in each file.
     *
     * @param value maximum tree depth before splitting tree into different file.
     */
    public void setMaxSplitTreeDepth(int value) {
        maxSplitTreeDepth = value;
    }

    /**
     * name drill IDs are cleaned name with / (choose) indexID
     * appended at end. This is the main link parameter. Numeric IDs
     * use PDD trees within trees to create the name IDs. PDD is only
     * used by Eclipse Installer on an XML build.
     *
     * @return the current value of useNameDrillID
     */
    public boolean isUseNameDrillID() {
        return useNameDrillID;
    }

    /**
     * name drill IDs are cleaned name with / (choose) indexID
     * appended at end. This is the main link parameter. Numeric IDs
     * use Eclipse PDD trees within trees to create the name IDs.
     * Eclipse PDD is only used by Eclipse Installer on an XML build.
     *
     * @param value set to true to use name drill IDs - ie. PDD is not needed
     */
    public void setUseNameDrillID(boolean value) {
        useNameDrillID = value;
    }

    /**
     * Eclipse drill IDs are specific to the context a category is used by
     * drill down item in Eclipse's ECL system.
     *
     * @return the current value of eclipseDrillID
     */
    public String getEclipseDrillID() {
        return eclipseDrillID;
    }

    /**
     * Eclipse drill IDs are specific to the context a category is used by
     * drill down item in Eclipse's ECL system.
     *
     * @param value eclipseDrillID
     */
    public void setEclipseDrillID(String value) {
        eclipseDrillID = value;
    }

    /**
     * the sub directory used when looking for PDD menu files
     *
     * @return the current value of subDir
     */
    public String getSubDir() {
        return subDir;
    }

    /**
     * the sub directory used when looking for PDD menu files
     *
     * @param value the new subDIR value
     */
    public void setSubDir(String value) {
        subDir = value;
    }

    /**
     * the menu file name used when looking for PDD menu files
     *
     * @return the current value of menuFileName
     */
    public String getMenuFileName() {
        return menuFileName;
    }

    /**
     * the menu file name used when looking for PDD menu files
     *
     * @param value the new menuFileName value
     */
    public void setMenuFileName(String value) {
        menuFileName = value;
    }

    /**
     * datasource
     *
     * @return the current value of dataSource
     */
    public String getDataSource() {
        return dataSource;
    }

    /**
     * datasource
     *
     * @param value newdatasource value
     */
    public void setDataSource(String value) {
        dataSource = value;
    }

    /**
     * external description file
     *
     * @return value current value of description file
     */
    public String getXDescriptionFile() {
        return xDescriptionFile;
    }

    /**
     * external description file
     *
     * @param value new value of external description source
     */
    public void setXDescriptionFile(String value) {
        xDescriptionFile = value;
    }

    public String getAccessList() {
        return accessList;
    }

    public void setAccessList(String value) {
        accessList = value.trim();
    }

    /**
     * Numbers of levels to display in the menu. 0 = no setting
     *
     * @return the number of levels to display in the menu
     */
    public int getDisplayLevels() {
        return displayLevels;
    }

    public void setDisplayLevels(int value) {
        displayLevels = value;
    }

    /**
     * Numbers of columns to display top menu in the menu. 0 = no setting
     *
     * @return the number of columns to display top menu
     */
    public int getGridColumns() {
        return gridColumns;
    }

    public void setGridColumns(int value) {
        gridColumns = value;
    }

	public String getLsiSearchProfile() {
		return lsiSearchProfile;
	}

	public void setLsiSearchProfile(String lsiSearchProfile) {
		this.lsiSearchProfile = lsiSearchProfile;
	}
}
