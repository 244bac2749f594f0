/*
 * Holds one manufacturer record (text fields, SEO meta data, external references, rebates and a
 * tally of product categories) and moves it between memory and either a SQL database or an XML
 * file. The public getManufacturer, saveManufacturer and deleteManufacturer calls choose the store
 * by whether eclSystem reports a non-empty database connect URL. Otherwise they use an XML file
 * named after the manufacturer under the "database" subdirectory of the local directory. Database
 * reads load the main row first and then use the loaded name to pull cross references and rebates
 * from their own tables, each helper opening and closing its own connection. XML paths pass
 * through isWithinDir before any file is read, written or deleted, and the index getters clamp
 * out-of-range indexes instead of throwing.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclManufacturer implements Serializable {

    // System Mgmt Data
    private boolean trace = false;
    // Manufacturer Data
    private String name;           // Text Manufacturer Name
    /**
     * The image, logo, link, featured code and site code fields are plain strings that init() sets
     * to "" and whose setters ignore null, so after construction they are never null unless set
     * through a path that skips those setters.
     */
    private String image;          // Manufacturer Image File
    private String logo;           // Manufacturer Logo
    private String featuredCode;   // Featured Manufacturer code
    private String link;           // Manufacturer Web Link
    private String description;    // Manufacturer Web Description
    private String tagline;		 // Manufacturer tagline
    private String promoText;      // Promotional Text
    private eclSEO seoData;        // SEO Meta Tag Data
    /**
     * Holds eclXRef items; the loaders append to it without clearing, so loading into an object
     * that already holds data adds to the old list unless init() runs first.
     */
    private Vector xRefs;          // back references to related external data
    /**
     * Holds eclRebate items filled from a RebateList element or the rebates table;
     * excludeExpiredRebates and deleteRebate are the two ways it shrinks.
     */
    private Vector rebate;
    /**
     * Distinct category names, compared ignoring case; the name at index i pairs with the count
     * string at the same index in categoryNumber.
     */
    private Vector category;
    /**
     * Counts stored as decimal strings through eclSystem.IntToString and read back with
     * StringToInt; every add and delete touches both vectors so their lengths stay equal.
     */
    private Vector categoryNumber;
    /**
     * Only read through getFeaturedProduct; none of the loaders or savers here fill or store it.
     */
    private eclMassAuxProduct featuredProduct;
    private String siteCode;	      // Site Code (multi-site support)
    private boolean active;     // Current Manufacturer is turned on/off
    private String featuredMfrImage;     // Image for Featured Manufacturer
    private boolean featuredMfr;   // True if current Manufacturer is Featured Manufacturer

    /**
     * The collections and helper objects must exist before init() runs, because init() calls
     * clear() and init() on them rather than creating them.
     */
    public eclManufacturer() {
        seoData = new eclSEO();
        xRefs = new Vector<>();
        rebate = new Vector<>();
        category = new Vector<>();
        categoryNumber = new Vector<>();
        featuredProduct = new eclMassAuxProduct();

        init();
    }

    /**
     * Copies the text fields and flags, and builds a new eclSEO from the source's. The xRef list
     * is rebuilt by adding the very eclXRef objects the source returns, so both objects share
     * those items. Rebate and category lists start empty, and trace keeps its default of false.
     */
    public eclManufacturer(eclManufacturer ref) {
        image = ref.getImage();
        logo = ref.getLogo();
        featuredCode = ref.getFeaturedCode();
        name = ref.getName();
        link = ref.getLink();
        description = ref.getDescription();
        tagline = ref.getTagline();
        promoText = ref.getPromoText();
        seoData = new eclSEO(ref.getSEOData());

        xRefs = new Vector<>();
        rebate = new Vector<>();
        category = new Vector<>();
        categoryNumber = new Vector<>();
        // Bounded by the source's count, so getXRef's index clamping never changes the index here.
        for (int i = 0; i < ref.getXRefCount(); i++) {
            addXRef(ref.getXRef(i));
        }
        siteCode = ref.getSiteCode();
        active = ref.isActive();
        featuredMfrImage = ref.getFeaturedMfrImage();
        featuredMfr = ref.isFeaturedMfr();
    }

    /**
     * Resets every field except trace to an empty or default value so one object can be reused for
     * another load; active defaults to true and featuredMfr to false.
     */
    public void init() {

        image = "";
        logo = "";
        featuredCode = "";
        name = "";
        link = "";
        description = "";
        tagline = "";
        promoText = "";
        seoData.init();
        xRefs.clear();
        rebate.clear();
        category.clear();
        categoryNumber.clear();
        featuredProduct.init();
        siteCode = "";
        active = true;
        featuredMfrImage = "";
        featuredMfr = false;

    }
    
    /**
     * Writes every field to standard output; each list loop is bounded by its count, so an empty
     * list prints nothing for that list.
     */
    public void debug() {
        System.out.println("eclManufacturer data:");
        System.out.println("image = " + image);
        System.out.println("logo = " + logo);
        System.out.println("featured code = " + featuredCode);
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("tagline = " + tagline);
        System.out.println("promoText =" + promoText);
        System.out.println("link = " + link);
        getSEOData().debug();
        for (int i = 0; i < getXRefCount(); i++) {
            getXRef(i).debug();
        }
        for (int i = 0; i < getRebateCount(); i++) {
            getRebate(i).debug();
        }
        for (int i = 0; i < getCategoryCount(); i++) {
            System.out.println("category = " + getCategory(i) + "(" + getCategoryNumber(i) + ")");
        }
        System.out.println("site code = " + siteCode);
        System.out.println("active = " + active);
        System.out.println("featured manufacturer image = " + featuredMfrImage);
        System.out.println("is featured manufacturer = " + featuredMfr);
    }

    // -----------------------------------------------------
    // Begin XML Functions
    // -----------------------------------------------------
    public boolean getManufacturerFromXMLFile(String mfrName) {

        // Shortcut for the default store: a name of "Acme" is read from
        // <localDir><sep>database<sep>Acme.xml.
        return getManufacturerFromXMLFile("database", mfrName + ".xml");

    }

    /**
     * Returns true only when the file passes both path checks, parses, and contains at least one
     * Manufacturer element; every other outcome prints a message and returns false.
     */
    public boolean getManufacturerFromXMLFile(String subDir, String xmlName) {

        String source = "";
        String baseDir = "";

        // An empty subDir places the file directly in the local directory; subDir "database" with
        // xmlName "Acme.xml" gives <localDir><sep>database<sep>Acme.xml.
        if (subDir.length() > 0) {
            baseDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep();
        } else {
            baseDir = eclSystem.getLocalDir() + eclSystem.getDirSep();
        }
        source = baseDir + xmlName;

        // isWithinDir resolves the path canonically, so a name such as "../x.xml" that climbs out
        // of baseDir is refused before eclSystem.fileReadCheck is consulted; both checks must
        // pass.
        if (!isWithinDir(baseDir, source) || !eclSystem.fileReadCheck(source)) {
            System.out.println("getManufacturerFromXMLFile: manufacturer not found.");
            return false;
        }

        try {

            DOMParser parser = new DOMParser();
            parser.parse(source);
            Document doc = parser.getDocument();

            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            // Load manufacturer
            NodeList nodes = doc.getElementsByTagName("Manufacturer");
            // Only the first Manufacturer element anywhere in the document is loaded; a document
            // with none still gets the trace dump below and then returns false.
            if (nodes.getLength() > 0) {
                loadManufacturer((Element) nodes.item(0));
            }

            if (isTrace()) {
                debug();
            }
            if (nodes.getLength() > 0) {
                return true;
            }

        } catch (Exception e) {
            // Any parse or load failure, including a malformed file, is printed and turned into
            // false rather than thrown to the caller.
            System.out.println(e);
            System.out.println("eclManufacturer::loadManufacturerFromXMLFile() Exception Error - communication problem with the XML database");
            return false;
        }

        return false;

    }

    /**
     * Delegates to the Element overload with the first Manufacturer element in the document; any
     * exception raised while loading is printed here, not passed on.
     */
    protected void loadManufacturer(Document doc) {

        try {

            NodeList manufacturerList;
            Element manufacturerNode;

            manufacturerList = doc.getElementsByTagName("Manufacturer");
            manufacturerNode = (Element) manufacturerList.item(0);
            loadManufacturer(manufacturerNode);

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturer::loadManufacturer() Exception Error - unable to load manufacturer data from the database server");
        }

    }

    /**
     * Fills this object from one Manufacturer element. The string setters ignore null, so a tag
     * for which eclSystem.getTextElement yields null keeps the field's current value.
     */
    protected void loadManufacturer(Element listNode) {

        Element dNode = null;
        NodeList dsList = null;
        NodeList dsNodes = null;
        eclXRef ds = null;
        eclRebate ereb = null;

        setName(eclSystem.getTextElement(listNode, "Name", isTrace()));
        setImage(eclSystem.getTextElement(listNode, "Image", isTrace()));
        setLogo(eclSystem.getTextElement(listNode, "Logo", isTrace()));
        setLink(eclSystem.getTextElement(listNode, "Link", isTrace()));
        setFeaturedCode(eclSystem.getTextElement(listNode, "Featured", isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
        setTagline(eclSystem.getTextElement(listNode, "Tagline", isTrace()));
        setPromoText(eclSystem.getTextElement(listNode, "PromoText", isTrace()));
        setSiteCode(eclSystem.getTextElement(listNode, "SiteCode", isTrace()));

        // The SEO child elements are read by eclSEO itself from the same Manufacturer element.
        getSEOData().loadXMLData(listNode);
        // Only the text Yes, in any letter case, sets active; No, an empty value or any other text
        // clears it. The database loader is looser and treats everything except N as active.
        if (eclSystem.getTextElement(listNode, "Active", isTrace()).equalsIgnoreCase("Yes")) {
            setActive(true);
        } else {
            setActive(false);
        }
        if (eclSystem.getTextElement(listNode, "FeaturedMfr", isTrace()).equalsIgnoreCase("Yes")) {
            setFeaturedMfr(true);
        } else {
            setFeaturedMfr(false);
        }
        // Unlike the other string setters, setFeaturedMfrImage stores null as given.
        setFeaturedMfrImage(eclSystem.getTextElement(listNode, "FeaturedMfrImage", isTrace()));

        // getElementsByTagName searches all descendants, so only the first
        // ExternalReferenceItemList is used; each item is parsed by eclXRef.loadXRef and appended
        // to the existing list.
        dsList = listNode.getElementsByTagName("ExternalReferenceItemList");
        if (dsList.getLength() > 0) {
            dsNodes = ((Element) dsList.item(0)).getElementsByTagName("ExternalReferenceItem");
            for (int k = 0; k < dsNodes.getLength(); k++) {
                dNode = (Element) dsNodes.item(k);
                ds = new eclXRef();
                ds.loadXRef(dNode);
                addXRef(ds);
            }
        }

        // Rebates follow the same pattern: first RebateList only, each Rebate parsed by
        // eclRebate.loadRebate and appended.
        dsList = listNode.getElementsByTagName("RebateList");
        if (dsList.getLength() > 0) {
            dsNodes = ((Element) dsList.item(0)).getElementsByTagName("Rebate");
            for (int k = 0; k < dsNodes.getLength(); k++) {
                dNode = (Element) dsNodes.item(k);
                ereb = new eclRebate();
                ereb.loadRebate(dNode);
                addRebate(ereb);
            }
        }

    }

    /**
     * Appends a Manufacturer element under listNode with one text child per field, using the same
     * tag names loadManufacturer(Element) reads, and returns the new element.
     */
    protected Element createDocElement(Document request, Element listNode) {

        Element Manufacturer = eclSystem.createElement(request, listNode, "Manufacturer");
        eclSystem.createTextElement(request, Manufacturer, "Name", getName());
        eclSystem.createTextElement(request, Manufacturer, "Featured", getFeaturedCode());
        eclSystem.createTextElement(request, Manufacturer, "Image", getImage());
        eclSystem.createTextElement(request, Manufacturer, "Logo", getLogo());
        eclSystem.createTextElement(request, Manufacturer, "Link", getLink());
        eclSystem.createTextElement(request, Manufacturer, "Description", getDescription());
        eclSystem.createTextElement(request, Manufacturer, "Tagline", getTagline());
        eclSystem.createTextElement(request, Manufacturer, "PromoText", getPromoText());
        eclSystem.createTextElement(request, Manufacturer, "SiteCode", getSiteCode());

        getSEOData().createDocElement(request, listNode);

        // Booleans are written as Yes or No, so the loader's Yes test restores them exactly.
        if (isActive()) {
            eclSystem.createTextElement(request, Manufacturer, "Active", "Yes");
        } else {
            eclSystem.createTextElement(request, Manufacturer, "Active", "No");
        }
        if (isFeaturedMfr()) {
            eclSystem.createTextElement(request, Manufacturer, "FeaturedMfr", "Yes");
        } else {
            eclSystem.createTextElement(request, Manufacturer, "FeaturedMfr", "No");
        }
        eclSystem.createTextElement(request, Manufacturer, "FeaturedMfrImage", getFeaturedMfrImage());
        // Both list containers are written even when empty; each item adds its own child element
        // through its createDocElement.
        Element eDS = eclSystem.createElement(request, Manufacturer, "ExternalReferenceItemList");
        for (int i = 0; i < getXRefCount(); i++) {
            getXRef(i).createDocElement(request, eDS);
        }

        eDS = eclSystem.createElement(request, Manufacturer, "RebateList");
        for (int i = 0; i < getRebateCount(); i++) {
            getRebate(i).createDocElement(request, eDS);
        }

        return Manufacturer;
    }

    /**
     * Reads the manufacturer with the given name into this object from whichever store is
     * configured and returns whether it was found.
     */
    public boolean getManufacturer(String mfrName) {

        // An empty name is rejected before either store is touched.
        if (mfrName.length() <= 0) {
            System.out.println("Manufacturer name for get request must be greater than zero");
            return false;
        }

        if (eclSystem.getDBConnectURL().length() > 0) {
            return getManufacturerFromDB(mfrName);
        } else {
            return getManufacturerFromXMLFile(mfrName);
        }

    }

    /**
     * Loads the active manufacturers row with this name, then its cross references and rebates. A
     * site code set on the object before the call narrows the search; the row's own site code then
     * replaces it.
     */
    public boolean getManufacturerFromDB(String _manufacturerName) {

        Statement statement = null;
        PreparedStatement prepared = null;
        ResultSet resultSet = null;
        StringBuffer query = null;
        boolean found = false;

        try {

            statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::getManufacturerFromDB() Exception Error - problem connecting to the database server");
                return false;
            }

            // retrieve manufacturer data
            try {

                // The active test accepts only Y or y; the site code clause is added only when a
                // site code is set, and the binding step below must repeat that same test so the
                // placeholder count matches.
                query = new StringBuffer();
                query.append("select * from manufacturers where name=?");
                query.append(" and (active='Y' or active='y')");
                if (getSiteCode().length() > 0) {
                    query.append(" and sitecode like ?");
                }

                if (isTrace()) {
                    eclSystem.logToFile("database.log", query.toString());
                }

                prepared = statement.getConnection().prepareStatement(query.toString());
                prepared.setString(1, _manufacturerName);
                if (getSiteCode().length() > 0) {
                    // The % wrappers make LIKE match the code anywhere in the stored sitecode; a
                    // site code of "A1" matches a stored value of "A1,B2".
                    prepared.setString(2, "%" + getSiteCode() + "%");
                }
                resultSet = prepared.executeQuery();

                // The loop ends after the first row that loads successfully, so one row fills the
                // object; the cross reference and rebate lookups use the name that row has just
                // set.
                while (resultSet.next() && !found) { // Manufacturer record
                    found = loadManufacturer(resultSet);
                    // Get Manufacturer Reference Data
                    getXRefFromDB();
                    // Get Manufacturer Rebate Data
                    getRebateFromDB();
                }

                // clean up
                resultSet.close();
                // Resources are released only on this success path; an SQLException instead jumps
                // to the catch below, which returns false.
                prepared.close();
                statement.getConnection().close();
                statement.close();

                return found;

            } catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclManufacturer::getManufacturerFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturer::getManufacturerFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }

    }

    /**
     * Copies the current row's columns into this object and returns true, or false on an
     * SQLException. Columns read as null leave the matching fields unchanged because the setters
     * skip null; the SEO values go straight to seoData's setters.
     */
    public boolean loadManufacturer(ResultSet resultSet) {

        try {

            //Build Current Manufacturer object
            setName(resultSet.getString("name"));
            setImage(resultSet.getString("image"));
            setLink(resultSet.getString("link"));
            setFeaturedCode(resultSet.getString("featured"));
            setDescription(resultSet.getString("description"));
            setTagline(resultSet.getString("tagline"));
            setPromoText(resultSet.getString("promotext"));
            seoData.setTitle(resultSet.getString("seotitle"));
            seoData.setDescription(resultSet.getString("seodesc"));
            seoData.setKeywords(resultSet.getString("seokey"));
            setSiteCode(resultSet.getString("sitecode"));
            
            // A null active column counts as active, and only N or n marks the record inactive; Y,
            // an empty string or any other value leaves it active.
            String test = resultSet.getString("active");
            
            if (test == null) {
                setActive(true);
            } else {
                if (resultSet.getString("active").equalsIgnoreCase("N")) {
                    setActive(false);
                } else {
                    setActive(true);
                }
            }
            return true;

        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclManufacturer::loadManufacturer() Exception Error");
            System.out.println("SQL Exception Error - communication problem with the database server");
            return false;
        }

    }

    /**
     * Reads the cross reference names for this manufacturer, appends an eclXRef for each, and then
     * has each one load its own details.
     */
    protected boolean getXRefFromDB() {

        Statement statement = null;
        PreparedStatement prepared = null;
        ResultSet resultSet = null;
        StringBuffer query = null;

        try {

            statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::getXRefFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // retrieve Manufacturer reference list
            try {

                query = new StringBuffer();
                // Matches on getName(), so the manufacturer must already be loaded or named before
                // this runs.
                query.append("select * from manufacturer_xrefs where manufacturer=?");

                if (isTrace()) {
                    eclSystem.logToFile("database.log", query.toString());
                }

                prepared = statement.getConnection().prepareStatement(query.toString());
                prepared.setString(1, getName());
                resultSet = prepared.executeQuery();

                // Only the xref column is read here; the name set on each new eclXRef is what its
                // own lookup uses below.
                while (resultSet.next()) { // reference record
                    eclXRef ref = new eclXRef();
                    ref.setName(resultSet.getString("xref"));
                    addXRef(ref);
                }

                // clean up
                resultSet.close();
                prepared.close();
                statement.getConnection().close();
                statement.close();

                // get Reference Data
                for (int i = 0; i < getXRefCount(); i++) {
                    // Runs after this method's connection is closed. Every item in the list is
                    // refreshed, including any held before the call, and each lookup's result is
                    // ignored, so this method still returns true if one fails.
                    getXRef(i).getXRefFromDB(getXRef(i).getName());
                }

                return true;

            } catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclManufacturer::getXRefFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturer::getXRefFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }

    }

    /**
     * Appends the manufacturer's active rebates, filtered by site code when one is set, and
     * returns true once the query completes.
     */
    protected boolean getRebateFromDB() {
        Statement statement = null;
        PreparedStatement prepared = null;
        ResultSet resultSet = null;
        StringBuffer query = null;

        try {

            statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::getRebateFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // retrieve manufacturer rebate list
            try {

                query = new StringBuffer();
                query.append("select * from rebates where manufacturer=?");
                query.append(" and (active='Y' or active='y')");
                // Same site code rule as the manufacturer query: the clause and the second binding
                // are both guarded by the same non-empty test.
                if (getSiteCode().length() > 0) {
                    query.append(" and (sitecode like ?)");
                }
                if (isTrace()) {
                    eclSystem.logToFile("database.log", query.toString());
                }

                prepared = statement.getConnection().prepareStatement(query.toString());
                prepared.setString(1, getName());
                if (getSiteCode().length() > 0) {
                    prepared.setString(2, "%" + getSiteCode() + "%");
                }
                resultSet = prepared.executeQuery();

                while (resultSet.next()) { // rebate record

                    eclRebate ref = new eclRebate();
                    // A row that eclRebate.loadRebate rejects is skipped rather than failing the
                    // whole load.
                    if (ref.loadRebate(resultSet)) {
                        addRebate(ref);
                    }
                }

                // clean up
                resultSet.close();
                prepared.close();
                statement.getConnection().close();
                statement.close();

                return true;

            } catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclManufacturer::getRebateFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturer::getRebateFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }

    }

    /**
     * Removes every rebate for which eclSystem.subtractDate, given today and the rebate's end
     * date, returns more than days. With days 30, a result of 45 removes the rebate, while exactly
     * 30 keeps it.
     */
    public void excludeExpiredRebates(int days) {

        // Walks from the end so that removing an element never shifts an index the loop still has
        // to visit.
        for (int i = getRebateCount() - 1; i >= 0; i--) {
            if (eclSystem.subtractDate(eclSystem.getCurrentDate(), getRebate(i).getEndDate()) > days) {
                rebate.removeElementAt(i);
            }
        }
        // Releases the spare capacity left by the removals.
        rebate.trimToSize();

    }

    /**
     * Writes this object to whichever store is configured; the name is required because both
     * stores key on it.
     */
    public boolean saveManufacturer() {

        if (getName().length() <= 0) {
            System.out.println("Part number for save request must be greater than zero");
            return false;
        }

        if (eclSystem.getDBConnectURL().length() > 0) {
            return saveManufacturerToDB();
        } else {
            // The XML file is named after the manufacturer, so "Acme" is written to
            // database<sep>Acme.xml, the same file getManufacturer reads.
            return saveManufacturerToXMLFile("database", getName());
        }

    }

    /**
     * Replaces the stored record with this object's fields and rewrites its cross reference rows;
     * returns false if no admin connection is available or an SQLException occurs.
     */
    public boolean saveManufacturerToDB() {

        Statement statement = null;
        PreparedStatement prepared = null;
        StringBuffer query = null;

        try {

            // Removes the existing manufacturers row and all its manufacturer_xrefs rows first, so
            // the xref inserts below start from none; the result of this step is not checked.
            deleteManufacturerFromDB();
            statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::saveManufacturerToDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            String act;
            if (isActive()) {
                act = "Y";
            } else {
                act = "N";
            }

            query = new StringBuffer();

            // The twelve placeholders map in order to the setString calls below, so any added
            // column needs both a name here and a matching binding index.
            query.append("replace into manufacturers(name,image,featured,link,seotitle,seodesc,seokey,description,promotext,tagline,sitecode,active)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,?)");

            if (isTrace()) {
                System.out.println("saveManufacturerToDB: " + query.toString());
            }

            if (isTrace()) {
                eclSystem.logToFile("database.log", query.toString());
            }

            prepared = statement.getConnection().prepareStatement(query.toString());
            // Each text value has single and double quotes turned into spaces and is then trimmed;
            // " O'Neil" is stored as "O Neil".
            prepared.setString(1, getName().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(2, getImage().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(3, getFeaturedCode().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(4, getLink().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(5, getSEOData().getTitle().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(6, getSEOData().getDescription().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(7, getSEOData().getKeywords().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(8, getDescription().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(9, getPromoText().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(10, getTagline().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(11, getSiteCode().replace('\'', ' ').replace('"', ' ').trim());
            prepared.setString(12, act);
            prepared.executeUpdate();
            // Clean Up
            prepared.close();
            statement.getConnection().close();
            statement.close();

            // Save Manufacturer References
            saveXRefRefsToDB();

            // The result of saveXRefRefsToDB is not checked, so success here covers only the
            // manufacturers row.
            return true;

        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclManufacturer::saveManufacturerToDB() Exception Error");
            System.out.println("Unable to save manufacturer " + getName() + ", communication problem with the database server");
            return false;
        }

    }

    /**
     * Inserts one manufacturer_xrefs row per cross reference over a single admin connection. It
     * only inserts, which is why saveManufacturerToDB clears the old rows first.
     */
    public boolean saveXRefRefsToDB() {

        Statement statement = null;
        PreparedStatement prepared = null;
        StringBuffer query = null;
        eclXRef ref = null;

        try {

            statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::saveXRefRefsToDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            for (int i = 0; i < getXRefCount(); i++) {

                ref = getXRef(i);
                query = new StringBuffer();

                query.append("insert into manufacturer_xrefs(manufacturer,xref)"
                        + " values(?,?)");

                if (isTrace()) {
                    System.out.println("saveXRefRefsToDB: " + query.toString());
                }

                if (isTrace()) {
                    eclSystem.logToFile("database.log", query.toString());
                }

                // A fresh prepared statement is created and closed for each reference; an
                // SQLException stops the loop and returns false, leaving earlier inserts as they
                // were.
                prepared = statement.getConnection().prepareStatement(query.toString());
                prepared.setString(1, getName().replace('\'', ' ').replace('"', ' ').trim());
                prepared.setString(2, ref.getName().replace('\'', ' ').replace('"', ' ').trim());
                prepared.executeUpdate();
                prepared.close();

            }

            // Clean Up
            statement.getConnection().close();
            statement.close();

            return true;

        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclManufacturer::saveXRefRefsToDB() Exception Error");
            System.out.println("Unable to save manufacturer " + getName() + ", communication problem with the database server");
            return false;
        }

    }

    /**
     * Serializes this object into a new document and writes it as subDir<sep>extFile.xml,
     * returning whether the write succeeded.
     */
    public boolean saveManufacturerToXMLFile(String subDir, String extFile) {

        // Save data to XML
        try {

            // The document comes from eclSystem.createDocumentSPXML, and the Manufacturer element
            // is attached under its root element.
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            createDocElement(request, SP_XML);
            if (isTrace()) {
                System.out.println("");
                System.out.println("Write Manufacturer XML to File:");
                eclSystem.XMLPrintDoc(request);
            }

            // check for appropriate subdir
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
            // Refuses a file name that would resolve outside the target directory, for example one
            // containing "..".
            if (!isWithinDir(fileDir + eclSystem.getDirSep(), fileDir + eclSystem.getDirSep() + extFile + ".xml")) {
                System.out.println("problem writing XML file: " + extFile + ".xml");
                System.out.println("eclManufacturer::saveManufacturerToXMLFile - Error writing XML to file: " + extFile);
                return false;
            }
            File XMLFileDir = new File(fileDir);
            // mkdir creates only the last directory level, and its result is not checked.
            if (!XMLFileDir.exists()) {
                XMLFileDir.mkdir();
            }

            // XMLWriteDoc receives subDir plus the file name rather than the full fileDir path,
            // and its return value becomes this method's result.
            boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
            if (!ok) {
                System.out.println("problem writing XML file: " + extFile + ".xml");
                System.out.println("eclManufacturer::saveManufacturerToXMLFile - Error writing XML to file: " + extFile);
            }

            return ok;

        } catch (Exception e) {
            System.out.println("problem writing XML file: " + extFile + ".xml");
            System.out.println(e);
            System.out.println("eclManufacturer::saveManufacturerToXMLFile - Error writing menu XML to file: " + extFile);
            return false;
        }

    }

    /**
     * Deletes this manufacturer from the configured store; the name must be set because it selects
     * the row or the file.
     */
    public boolean deleteManufacturer() {

        if (getName().length() <= 0) {
            System.out.println("Manufacturer name for delete request must be greater than zero");
            return false;
        }

        if (eclSystem.getDBConnectURL().length() > 0) {
            return deleteManufacturerFromDB();
        } else {
            return deleteManufacturerFromXMLFile("database", getName());
        }

    }

    /**
     * Deletes the manufacturers row and then its manufacturer_xrefs rows, matching the name
     * exactly as held. It returns true once both statements run, even if neither removed a row.
     */
    public boolean deleteManufacturerFromDB() {

        Statement statement = null;
        PreparedStatement prepared = null;
        StringBuffer query = null;
        StringBuffer query2 = null;

        try {

            statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::deleteManufacturerFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // delete manufacturer data
            query = new StringBuffer();
            query.append("delete from manufacturers where (name=?)");
            prepared = statement.getConnection().prepareStatement(query.toString());
            prepared.setString(1, getName());
            prepared.executeUpdate();
            prepared.close();
            query2 = new StringBuffer();
            query2.append("delete from manufacturer_xrefs where (manufacturer=?)");
            prepared = statement.getConnection().prepareStatement(query2.toString());
            prepared.setString(1, getName());
            prepared.executeUpdate();
            prepared.close();

            // The query text is printed and logged only after both deletes have already run.
            if (isTrace()) {
                System.out.println("manufacturer name = " + getName());
                System.out.println(query.toString());
                System.out.println(query2.toString());
            }

            if (isTrace()) {
                eclSystem.logToFile("database.log", query.toString());
                eclSystem.logToFile("database.log", query2.toString());
            }

            statement.getConnection().close();
            statement.close();

            return true;

        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclManufacturer::deleteManufacturerFromDB() Exception Error");
            System.out.println("Unable to delete manufacturer: " + getName() + ", communication problem with the database server");
            return false;
        }

    }

    /**
     * Returns false when the path falls outside mfrDir or the file does not exist; the result of
     * File.delete() is not checked, so true means the file existed when the call was made.
     */
    public boolean deleteManufacturerFromXMLFile(String subDir, String extFile) {

        // Delete data from XML
        try {

            String mfrDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep();
            File mfrFile = new File(mfrDir + extFile + ".xml");
            if (!isWithinDir(mfrDir, mfrFile.getPath())) {
                System.out.println("Problem deleting manufacturer XML file: " + extFile + ".xml");
                System.out.println("eclManufacturer::deleteManufacturerFromXMLFile - Error deleting XML file: " + extFile + ".xml");
                return false;
            }
            if (mfrFile.exists()) {
                mfrFile.delete();
            } else {
                System.out.println("Problem deleting manufacturer XML file: " + extFile + ".xml - File does not exist.");
                System.out.println("eclManufacturer::deleteManufacturerFromXMLFile - Error deleting XML file: " + extFile + ".xml - File does not exist.");
                return false;
            }

            return true;

        } catch (Exception e) {
            System.out.println("Exception error deleting manufacturer XML file: " + extFile + ".xml");
            System.out.println(e);
            System.out.println("eclManufacturer::deleteManufacturerFromXMLFile - Error deleting XML file: " + extFile + ".xml");
            return false;
        }

    }

    /**
     * Tallies the categories listed on this manufacturer's active products, filtered by site code
     * when one is set, through addCategory. Counts add to any already held, because the category
     * lists are not cleared first.
     */
    public boolean loadProductCategories() {

        Statement statement = null;
        PreparedStatement prepared = null;
        ResultSet resultSet = null;
        StringBuffer query = null;

        try {

            statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out.println("eclManufacturer::getProductCategories() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // retrieve product categories
            try {

                query = new StringBuffer();
                String _cat;

                query.append("select * from products where manufacturer=?");
                query.append(" and (active='Y' or active='y')");
                if (getSiteCode().length() > 0) {
                    query.append(" and sitecode like ?");
                }

                if (isTrace()) {
                    eclSystem.logToFile("database.log", query.toString());
                }

                prepared = statement.getConnection().prepareStatement(query.toString());
                prepared.setString(1, getName());
                if (getSiteCode().length() > 0) {
                    prepared.setString(2, "%" + getSiteCode() + "%");
                }
                resultSet = prepared.executeQuery();

                while (resultSet.next()) {

                    // categories are separated by commas and/or spaces
                    _cat = resultSet.getString("category");
                    // Normalizes the separators: commas become spaces, runs of spaces shrink to
                    // one, and spaces become '+'. "Tools, Garden  Saws" becomes "Tools Garden
                    // Saws" and then "Tools+Garden+Saws", giving three names.
                    _cat = _cat.replace(',', ' ');
                    _cat = _cat.replaceAll(" ++", " ");
                    _cat = _cat.replace(' ', '+');

                    // A leading or trailing separator can produce an empty piece; addCategory
                    // ignores empty strings, so such pieces add nothing.
                    Vector catList = eclSystem.splitString(_cat, '+');
                    for (int i = 0; i < catList.size(); i++) {
                        addCategory((String) catList.elementAt(i));
                    }

                }
                new StringComparator();

                // clean up
                resultSet.close();
                prepared.close();
                statement.getConnection().close();
                statement.close();

                return true;

            } catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclManufacturer::getProductCategories() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturer::getProductCategories() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }

    }

    /**
     * Returns true when path, once canonicalized, lies inside baseDir; any IOException during
     * resolution counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // The trailing separator stops a sibling with the same prefix from passing; without
            // it, base /data/db would accept /data/dbx/a.xml.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // --------------------------------------------------------------------
    // Properties
    // --------------------------------------------------------------------
    public boolean isTrace() {
        // When trace is on, the loaders and savers print parsed documents, the object dump and SQL
        // text, and append SQL to database.log; init() leaves this flag unchanged.
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null is ignored and the old value kept, which lets the XML and database loaders call these
     * setters without checking each column or tag.
     */
    public void setImage(String value) {
        if (value != null) {
            image = value;
        }
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String value) {
        if (value != null) {
            logo = value;
        }
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        if (value != null) {
            link = value;
        }
    }

    public String getFeaturedCode() {
        return featuredCode;
    }

    public void setFeaturedCode(String value) {
        if (value != null) {
            featuredCode = value;
        }
    }

    public eclAuxProduct getFeaturedProduct(int index) {
        // Delegates to featuredProduct, which this class never fills, so results depend entirely
        // on what eclMassAuxProduct holds.
        return featuredProduct.getProduct(index);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (value != null) {
            name = value;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        if (value != null) {
            description = value;
        }
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String value) {
        if (value != null) {
            tagline = value;
        }
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String value) {
        if (value != null) {
            promoText = value;
        }
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String value) {
        if (value != null) {
            siteCode = value;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    public boolean isFeaturedMfr() {
        return featuredMfr;
    }

    public void setFeaturedMfr(boolean value) {
        featuredMfr = value;
    }

    public String getFeaturedMfrImage() {
        return featuredMfrImage;
    }

    public void setFeaturedMfrImage(String value) {
        // Stores null as given, unlike the other string setters.
        featuredMfrImage = value;
    }

    public eclSEO getSEOData() {
        return seoData;
    }

    public void setSEOData(eclSEO value) {
        // Replaces the SEO holder itself; init() and debug() then work on the new object.
        seoData = value;
    }

    public int getXRefCount() {
        return xRefs.size();
    }

    /**
     * Never throws for a bad index: an empty list yields a new, unstored eclXRef, and other
     * indexes are clamped. With three items, index 7 returns item 2 and index -1 returns item 0.
     */
    public eclXRef getXRef(int index) {

        if (getXRefCount() <= 0) {
            return new eclXRef();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getXRefCount() - 1) {
            index = getXRefCount() - 1;
        }

        return (eclXRef) xRefs.elementAt(index);

    }

    public void addXRef(eclXRef value) {

        xRefs.addElement(value);

    }

    public void setXRef(eclXRef value, int idx) {

        // No clamping here; Vector.setElementAt throws for an index outside the list.
        xRefs.setElementAt(value, idx);

    }

    public void deleteXRef(int idx) {

        // Out-of-range indexes are ignored rather than thrown.
        if (idx >= 0 && idx < getXRefCount()) {
            xRefs.removeElementAt(idx);
            xRefs.trimToSize();
        }

    }

    // return specific external reference
    public eclXRef getXRef(String type) {

        // Returns the first reference whose type matches ignoring case; with no match it returns a
        // new eclXRef that is not added to the list.
        for (int i = 0; i < getXRefCount(); i++) {
            if (getXRef(i).getType().equalsIgnoreCase(type)) {
                return getXRef(i);
            }
        }

        return new eclXRef();

    }

    // return if external reference exist
    public boolean isXRef(String type) {

        // Same case-insensitive type match as getXRef(String), used to test for presence without
        // creating an object.
        for (int i = 0; i < getXRefCount(); i++) {
            if (getXRef(i).getType().equalsIgnoreCase(type)) {
                return true;
            }
        }

        return false;

    }

    public int getRebateCount() {

        return rebate.size();

    }

    /**
     * Same clamping as getXRef(int): an empty list yields a new, unstored eclRebate, and other
     * indexes move to the nearest end.
     */
    public eclRebate getRebate(int index) {

        if (getRebateCount() <= 0) {
            return new eclRebate();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getRebateCount() - 1) {
            index = getRebateCount() - 1;
        }

        return (eclRebate) rebate.elementAt(index);

    }

    public void addRebate(eclRebate value) {

        rebate.addElement(value);

    }

    public void setRebate(eclRebate value, int idx) {

        rebate.setElementAt(value, idx);

    }

    public void deleteRebate(int idx) {

        if (idx >= 0 && idx < getRebateCount()) {
            // The rebate's database record is deleted before it leaves the list, so removing a
            // rebate here also removes it from storage.
            getRebate(idx).deleteRebateFromDB();
            rebate.removeElementAt(idx);
            rebate.trimToSize();
        }

    }

    public int getCategoryCount() {

        return category.size();

    }

    public String getCategory(int index) {

        if (getCategoryCount() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getCategoryCount() - 1) {
            index = getCategoryCount() - 1;
        }

        return (String) category.elementAt(index);

    }

    /**
     * Clamped the same way as getCategory, and returns 0 when there are no categories.
     */
    public int getCategoryNumber(int index) {

        if (getCategoryCount() <= 0) {
            return 0;
        }

        if (index < 0) {
            index = 0;
        } else if (index > getCategoryCount() - 1) {
            index = getCategoryCount() - 1;
        }

        return eclSystem.StringToInt((String) categoryNumber.elementAt(index));

    }

    /**
     * Adds a category or, if one already matches ignoring case, increments its count; adding
     * "Saws" then "saws" leaves one entry named "Saws" with count 2. Empty names are ignored.
     */
    public void addCategory(String value) {

        if (value.length() <= 0) {
            return;
        }

        boolean found = false;
        for (int i = 0; i < category.size(); i++) {
            if (getCategory(i).equalsIgnoreCase(value)) {
                found = true;
                // Reads the count as an int, adds one and stores it back as a string at the same
                // index.
                setCategoryNumber(getCategoryNumber(i) + 1, i);
                break;
            }
        }

        if (!found) {
            category.addElement(value);
            categoryNumber.addElement("1");
        }

    }

    public void setCategory(String value, int idx) {

        // Renames in place and leaves the paired count unchanged; Vector throws for an index
        // outside the list.
        category.setElementAt(value, idx);

    }

    public void setCategoryNumber(int value, int idx) {

        categoryNumber.setElementAt(eclSystem.IntToString(value), idx);

    }

    public void deleteCategory(int idx) {

        if (idx >= 0 && idx < getCategoryCount()) {
            // Removes the name and its count at the same index so the two vectors stay aligned.
            category.removeElementAt(idx);
            category.trimToSize();
            categoryNumber.removeElementAt(idx);
            categoryNumber.trimToSize();
        }

    }

    public void deleteCategory(String value) {

        if (value.length() <= 0) {
            return;
        }

        // Removes only the first name that matches ignoring case; addCategory never adds a second
        // one, so one entry is all there is.
        for (int i = 0; i < category.size(); i++) {
            if (getCategory(i).equalsIgnoreCase(value)) {
                deleteCategory(i);
                break;
            }
        }

    }
}
// End of eclManufacturer
// -----------------------------------------------------
