/*
 * Holds one product's auxiliary catalog data (descriptions, marketing copy, flags, link and
 * category codes, plus lists of rebates, external reference items, SEO data and name/value extras)
 * and moves it to and from one of two stores. The get, save and delete entry points pick the store
 * by whether eclSystem.getDBConnectURL() is non-empty: either the SQL tables products,
 * product_rebates, product_xrefs and additionaldata, keyed by part number, or an XML file named
 * after the part number under a database subdirectory of the local directory. Reads fill the
 * fields through setters that ignore null, so a value the store does not supply keeps whatever the
 * field held before. The DB save deletes every row for the part number first and then inserts
 * fresh ones. Each operation writes its outcome into the shared eclStatus field, which callers
 * read through getStatus() after the boolean return.
 */
package net.brinovia;

import java.io.File;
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

/**
 * Implements Serializable. The nested lists and helper objects are created once at construction
 * and reset in place by init(), so references handed out by getSEOData() or getAdditionalData()
 * stay the ones the instance uses, unless setSEOData replaces the SEO object.
 */
public class eclAuxProduct implements Serializable {
    
  /**
   * When true, the load, save and delete methods echo SQL text to the console and to database.log,
   * print parsed or built XML documents, and call debug(). init() does not reset it.
   */
  private boolean trace = false;
  /**
   * Outcome of the most recent operation. It starts as a failure saying nothing has been loaded
   * and is replaced by each get, save, delete or child load call.
   */
  private eclStatus status;
  /**
   * Key for every table row and for the XML file name. get, save and delete all refuse values of
   * zero or below.
   */
  private int eclPN;
  private String salesPN;
  private String mfrPN;
  /**
   * Stored as Y/N in SQL and Yes/No in XML. A null column or any other text reads as true.
   */
  private boolean active;
  private String webDescription;
  private String eclDescription;
  private String pStatus;
  private String tagline;
  private String keywords;
  /**
   * Kept in the form returned by eclSystem.dateSQLToECL and converted back with dateECLtoSQL when
   * saved to SQL.
   */
  private String newDate;
  private String manufacturer;
  private String overviewCopy;
  private String copyBullets;
  private String productSpecs;
  private String contents;
  private String warranty;
  private String color;
  private String webColor;
  private String dimensions;
  private String UNSPSC;
  private String UNSPSC_top;
  /**
   * Defaults to false. Only Y in SQL or Yes in XML, in any letter case, turns it on.
   */
  private boolean oversized;
  /**
   * Raw Vector of eclRebate, filled from product_rebates or from a RebateList element, so
   * getRebate casts each element it returns.
   */
  private Vector rebate = new Vector();
  /**
   * Defaults to true. Only N in SQL or No in XML, in any letter case, turns it off.
   */
  private boolean returnable;
  private String restrictions;
  /**
   * Used by excludeExpiredRebates as the text searched for inside each rebate's own site code.
   */
  private String siteCode;
  private String relatedCode;
  private String substituteCode;
  private String correspondingCode;
  private String requiredCode;
  private String categoryCode;
  /**
   * Title, description and keywords map to the seotitle, seodesc and seokey columns in SQL and to
   * an SEO element in XML.
   */
  private eclSEO seoData = new eclSEO();
  /**
   * Raw Vector of eclXRef. In SQL only each name is read from product_xrefs, and each item then
   * loads its own data by that name.
   */
  private Vector xRefs = new Vector();
  /**
   * Name/value pairs stored as one additionaldata row per pair, keyed by part number.
   */
  private eclAddlDataList additional = new eclAddlDataList();

  /**
   * One eclMassAuxProduct per link type. In this class they are only reset by init() and read
   * through the get...Product(index) accessors.
   */
  private eclMassAuxProduct relatedProduct = new eclMassAuxProduct();
  private eclMassAuxProduct subProduct = new eclMassAuxProduct();
  private eclMassAuxProduct corrProduct = new eclMassAuxProduct();
  private eclMassAuxProduct reqProduct = new eclMassAuxProduct();


  /**
   * Starts from the same defaults as init(), so a fresh instance reports a not-loaded failure
   * status until a get succeeds.
   */
  public eclAuxProduct() {

    init();
  }
  
  /**
   * Resets every field except trace, clears the rebate and xref vectors, and re-initialises the
   * helper objects in place. Call it before loading a different part into a reused instance,
   * because the loaders append to the lists and the null-ignoring setters would otherwise keep old
   * strings.
   */
  public void init() {
    
    // The status is reset to failure so an untouched or reset instance cannot be mistaken for a
    // loaded one.
    status = new eclStatus(false, "Error: auxiliary product information has not been loaded");
    eclPN = 0;
    salesPN = "";
    mfrPN = "";
    // The flag defaults match how the loaders treat a missing value: active and returnable start
    // true, and oversized starts false.
    active = true;
    webDescription = "";
    eclDescription = "";
    pStatus = "";
    tagline = "";
    keywords = "";
    newDate = "";
    manufacturer = "";
    overviewCopy = "";
    copyBullets = "";
    productSpecs = "";
    contents = "";
    warranty = "";
    color = "";
    webColor = "";
    dimensions = "";
    UNSPSC = "";
    UNSPSC_top = "";
    oversized = false;
    returnable = true;
    restrictions = "";
    siteCode = "";
    relatedCode = "";
    substituteCode = "";
    correspondingCode = "";
    requiredCode = "";
    categoryCode = "";
    rebate.clear();
    seoData.init();
    xRefs.clear();
    additional.init();
    relatedProduct.init();
    subProduct.init();
    corrProduct.init();
    reqProduct.init();
  }


  /**
   * Prints every scalar field, then each rebate, the SEO data, each xref and the additional data
   * through their own debug methods. getProductFromXMLFile calls it when trace is on.
   */
  public void debug() {

    System.out.println("eclAuxProduct Debug:");
    System.out.println("trace = " + trace);
    status.debug();
    System.out.println("eclipse p/n = " + eclPN);
    System.out.println("sales p/n = " + salesPN);
    System.out.println("mfr p/n = " + mfrPN);
    System.out.println("active = " + active);
    System.out.println("web description = " + webDescription);
    System.out.println("eclipse description = " + eclDescription);
    System.out.println("product status = " + pStatus);
    System.out.println("tagline = " + tagline);
    System.out.println("keywords = " + keywords);
    System.out.println("new date = " + newDate);
    System.out.println("mfr name = " + manufacturer);
    System.out.println("overview copy = " + overviewCopy);
    System.out.println("copy bullets = " + copyBullets);
    System.out.println("product specs = " + productSpecs);
    System.out.println("contents = " + contents);
    System.out.println("warranty = " + warranty);
    System.out.println("color = " + color);
    System.out.println("web color = " + webColor);
    System.out.println("dimensions = " + dimensions);
    System.out.println("UNSPSC = " + UNSPSC);
    System.out.println("UNSPSC_top = " + UNSPSC_top);
    System.out.println("oversized = " + oversized);
    System.out.println("returnable = " + returnable);
    System.out.println("restrictions = " + restrictions);
    System.out.println("site code = " + siteCode);
    System.out.println("related code = " + relatedCode);
    System.out.println("substitute code = " + substituteCode);
    System.out.println("corresponding code = " + correspondingCode);
    System.out.println("required code = " + requiredCode);
    System.out.println("category code = " + categoryCode);
    for (int i = 0; i < getRebateCount(); i++) {
      getRebate(i).debug();
    }
    getSEOData().debug();
    for (int i = 0; i < getXRefCount(); i++) {
      getXRef(i).debug();
    }
    getAdditionalData().debug();
  }


  // get a product from the database or xml files
  public boolean getProduct(int eclPartNum) {

    // Zero or negative part numbers are rejected before any store is touched, and the reason is
    // left in status.
    if (eclPartNum <= 0) {
      status.setStatus(false,"Part number for get request must be greater than zero");
      return false;
    }

    // A non-empty connect URL selects the SQL tables. An empty one falls back to the XML file
    // database/<number>.xml.
    if (eclSystem.getDBConnectURL().length() > 0) {
      return getProductFromDB(eclPartNum);
    } else {
      return getProductFromXMLFile(eclPartNum);
    }
  }

  /**
   * Converts the text part number with eclSystem.StringToInt and then applies the same guard and
   * routing as getProduct(int). The user argument is accepted but not consulted here.
   */
  public boolean getProduct(String partNum, eclUser user) {

    int eclPartNum=eclSystem.StringToInt(partNum);
    if (eclPartNum <= 0) {
      status.setStatus(false,"Part number for get request must be greater than zero");
      return false;
    }

    if (eclSystem.getDBConnectURL().length() > 0) {
      return getProductFromDB(eclPartNum);
    } else {
      return getProductFromXMLFile(eclPartNum);
    }
  }


  // get a product from the SQL database
  public boolean getProductFromDB(int eclPartNum) {

    // Opens a user connection, selects the products row for the part number, and loads the first
    // match through loadProductData(ResultSet). Returns true only when a row was found. SQL errors
    // are handled by the inner catch and any other exception by the outer one; both leave a
    // failure status and return false.
    try {
      Statement statement = eclSystem.dbUserConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::getProductFromDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }
      
      // The part number is set before the query, so it is kept even when no row matches.
      // loadProductData then overwrites it with the column value.
      setEclipsePartNumber(eclPartNum);
      
      try {
        StringBuffer query = new StringBuffer();
        // The number is placed in the text as a quoted literal; for example, 1234 gives
        // partnumber='1234'.
        query.append("select * from products where partnumber='" + eclPartNum + "'");
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        ResultSet resultSet = statement.executeQuery(query.toString());
        boolean found = false;
        // The found flag ends the loop after the first row, so any further rows with the same part
        // number are skipped.
        while ((resultSet.next()) && !found) {
          found = true;
          loadProductData(resultSet);
        }
        resultSet.close();
        // Each DB method gets a fresh connection from eclSystem and closes it before returning on
        // the success path, so nothing is held between calls.
        statement.getConnection().close();
        statement.close();
        if (isTrace()) {
          System.out.println("part number = " + eclPartNum + " found = " + found);
        }
        if (found) {
          status.setStatus(true,"ok");
          return true;
        } else {
          status.setStatus(false,"Part Number " + eclPartNum + " not found.");
          return false;
        }
      } catch (SQLException ex) {
        System.out.println("SQLException: " + ex.getMessage());
        System.out.println("SQLState: " + ex.getSQLState());
        System.out.println("VendorError: " + ex.getErrorCode());
        System.out.println("eclAuxProduct::getProductFromDB() Exception Error");
        status.setStatus(false,"SQL Exception Error - communication problem with the database server");
        return false;
      }

    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclAuxProduct::getProductFromDB() Exception Error");
      status.setStatus(false,"Exception Error - communication problem with the database server");
      return false;
    }

  }

  
  // load the product from a database result row
  protected void loadProductData(ResultSet rs) {

    // Copies one products row into the fields by column name. Null strings are ignored by the
    // setters, so those fields keep their prior values. After the row it runs three more lookups,
    // for rebates, xrefs and additional data, each keyed by the part number just read from this
    // row.
    try {
      setEclipsePartNumber(rs.getInt("partnumber"));
      setSalesPartNumber(rs.getString("salespartnumber"));
      setMfrPartNumber(rs.getString("mfrpartnumber"));
      setManufacturer(rs.getString("manufacturer"));
      String test = rs.getString("active");
      // A null active column means active, and only N in any case marks the product inactive. For
      // example, 'n' gives false, while 'Y' or 'X' gives true.
      if (test == null) {
        setActive(true);
      } else {
        if (rs.getString("active").equalsIgnoreCase("N")) {
          setActive(false);
        } else {
          setActive(true);
        }
      }
      setProductStatus(rs.getString("productstatus"));
      setEclipseDescription(rs.getString("eclipsedescription"));
      setWebDescription(rs.getString("webdescription"));
      setTagline(rs.getString("tagline"));
      setKeywords(rs.getString("keywords"));
      // The SQL date text is converted to the form held in newDate. saveProductToDB converts it
      // back with dateECLtoSQL.
      setNewDate(eclSystem.dateSQLToECL(rs.getString("newdate")));
      setManufacturer(rs.getString("manufacturer"));
      setOverviewCopy(rs.getString("overviewcopy"));
      setCopyBullets(rs.getString("copybullets"));
      setProductSpecs(rs.getString("productspecs"));
      setContents(rs.getString("contents"));
      setWarranty(rs.getString("warranty"));
      setColor(rs.getString("color"));
      setWebColor(rs.getString("webcolor"));
      setDimensions(rs.getString("dimensions"));
      setUNSPSC(rs.getString("unspsc"));
      setUNSPSC_Top(rs.getString("unspsc_top"));
      test = rs.getString("oversized");
      // Oversized takes the reverse default: null or anything other than Y gives false.
      if (test == null) {
        setOversized(false);
      } else {
        if (rs.getString("oversized").equalsIgnoreCase("Y")) {
          setOversized(true);
        } else {
          setOversized(false);
        }
      }
      test = rs.getString("returnable");
      // Returnable behaves like active: only N turns it off, and null keeps it true.
      if (test == null) {
        setReturnable(true);
      } else {
        if (rs.getString("returnable").equalsIgnoreCase("N")) {
          setReturnable(false);
        } else {
          setReturnable(true);
        }
      }
      setRestrictions(rs.getString("restrictions"));
      setSiteCode(rs.getString("sitecode"));
      setRelatedCode(rs.getString("related"));
      setSubstituteCode(rs.getString("substitute"));
      setRequiredCode(rs.getString("required"));
      setCategoryCode(rs.getString("category"));
      // Every field from the row is set before the rebate, xref and additional-data lookups that
      // follow, because those lookups build their queries from getEclipsePartNumber() as set from
      // this row.
      seoData.setTitle(rs.getString("seotitle"));
      seoData.setDescription(rs.getString("seodesc"));
      seoData.setKeywords(rs.getString("seokey"));
      // get rebates
      getRebateFromDB();
      // get external reference data sheets
      getXRefFromDB();
      // get additional data fields
      getAdditionalFromDB(); 
      // The status left by this method comes from this line, not from the three child loaders that
      // run just before it.
      status.setStatus(true,"Ok");
    }
    catch (Exception e) {
      System.out.println(e);
      System.out.println("eclAuxProduct::loadProductData - Exception Error: unable to load product data from the database server");
      status.setStatus(false,"Exception Error: unable to load product data from the database server");
    }
  }


  // get rebates from the SQL database
  protected boolean getRebateFromDB() {

    // Reads the rebate names for this part from product_rebates into new eclRebate objects
    // appended to the list, closes that connection, and then has each rebate load its own details
    // by name. It appends without clearing, so call init() first when reloading an instance.
    try {
      Statement statement = eclSystem.dbUserConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::getRebateFromDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }
      
      try {
        StringBuffer query = new StringBuffer();
        query.append("select * from product_rebates where partnumber='" + getEclipsePartNumber() + "'");
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        ResultSet resultSet = statement.executeQuery(query.toString());
        // Only the rebate column is read here; each eclRebate gets its other fields in the
        // per-rebate lookups after the connection is closed.
        while (resultSet.next()) {
          eclRebate reb = new eclRebate();
          reb.setName(resultSet.getString("rebate"));
          addRebate(reb);
        }
        resultSet.close();
        statement.getConnection().close();
        statement.close();

        // get rebate data from the database
        for (int i = 0; i < getRebateCount(); i++)
          getRebate(i).getRebateFromDB(getRebate(i).getName());

        // Reached after every per-rebate lookup has run. Their individual results do not change
        // what this method returns.
        status.setStatus(true,"ok");
        return true;
      } catch (SQLException ex) {
        System.out.println("SQLException: " + ex.getMessage());
        System.out.println("SQLState: " + ex.getSQLState());
        System.out.println("VendorError: " + ex.getErrorCode());
        System.out.println("eclAuxProduct::getRebateFromDB() Exception Error");
        status.setStatus(false,"SQL Exception Error - communication problem with the database server");
        return false;
      }

    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclAuxProduct::getRebateFromDB() Exception Error");
      status.setStatus(false,"Exception Error - communication problem with the database server");
      return false;
    }
  }

  // exclude expired, inactive and other-site rebates
  public void excludeExpiredRebates() {
    
    // Walks the list from the end, so removeElementAt does not shift elements not yet visited. A
    // rebate is dropped when eclSystem.isLaterDate does not find its end date later than today,
    // when it is inactive, or when this product's site code does not occur inside the rebate's
    // site code. For example, with product site code A, a rebate coded AB is kept (indexOf 0) and
    // one coded C is removed (indexOf -1).
    for (int i=(getRebateCount()-1);i >= 0;i--) {
      if (!eclSystem.isLaterDate(getRebate(i).getEndDate(),eclSystem.getCurrentDate())
       || !getRebate(i).isActive()
       || (getRebate(i).getSiteCode().indexOf(getSiteCode()) < 0)) {
        rebate.removeElementAt(i);
      }
    }
    // Releases spare capacity after the removals; the rebate vector remains the same object.
    rebate.trimToSize();
  }

  
  // get product external reference data sheets from the database
  protected boolean getXRefFromDB() {

    // Same two-phase pattern as getRebateFromDB: collect the xref names from product_xrefs, close
    // the connection, then let each eclXRef load its data by name. It appends to the existing
    // list.
    try {
      Statement statement = eclSystem.dbUserConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::getXRefFromDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }
      
      try {
        StringBuffer query = new StringBuffer();
        query.append("select * from product_xrefs where partnumber='" + getEclipsePartNumber() + "'");
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        ResultSet resultSet = statement.executeQuery(query.toString());
        while (resultSet.next()) {
          eclXRef ref = new eclXRef();
          ref.setName(resultSet.getString("xref"));
          addXRef(ref);
        }
        resultSet.close();
        statement.getConnection().close();
        statement.close();

        // get data sheet data from the database
        for (int i = 0; i < getXRefCount(); i++)
          getXRef(i).getXRefFromDB(getXRef(i).getName());

        status.setStatus(true,"ok");
        return true;
      } catch (SQLException ex) {
        System.out.println("SQLException: " + ex.getMessage());
        System.out.println("SQLState: " + ex.getSQLState());
        System.out.println("VendorError: " + ex.getErrorCode());
        System.out.println("eclAuxProduct::getXRefFromDB() Exception Error");
        status.setStatus(false,"SQL Exception Error - communication problem with the database server");
        return false;
      }

    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclAuxProduct::getXRefFromDB() Exception Error");
      status.setStatus(false,"Exception Error - communication problem with the database server");
      return false;
    }
  }


  // get additional data fields from the database
  protected boolean getAdditionalFromDB() {

    // Passes each additionaldata row's name and value for this part to the shared list's addData.
    // How a repeated name is handled is decided by that list.
    try {
      Statement statement = eclSystem.dbUserConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::getAdditionalFromDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }
      
      try {
        StringBuffer query = new StringBuffer();
        query.append("select * from additionaldata where partnumber='" + getEclipsePartNumber() + "'");
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        ResultSet resultSet = statement.executeQuery(query.toString());
        while (resultSet.next()) {
          getAdditionalData().addData(resultSet.getString("name"),resultSet.getString("value"));
        }
        resultSet.close();
        statement.getConnection().close();
        statement.close();
        status.setStatus(true,"ok");
        return true;
      } catch (SQLException ex) {
        System.out.println("SQLException: " + ex.getMessage());
        System.out.println("SQLState: " + ex.getSQLState());
        System.out.println("VendorError: " + ex.getErrorCode());
        System.out.println("eclAuxProduct::getAdditionalFromDB() Exception Error");
        status.setStatus(false,"SQL Exception Error - communication problem with the database server");
        return false;
      }

    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclAuxProduct::getAdditionalFromDB() Exception Error");
      status.setStatus(false,"Exception Error - communication problem with the database server");
      return false;
    }
  }


  // get product from local XML file
  public boolean getProductFromXMLFile(int eclPartNum) {

    // Maps a part number to a file under the database subdirectory; for example, 1234 reads
    // database/1234.xml, with the separator from eclSystem.getDirSep().
    return getProductFromXMLFile("database",eclSystem.IntToString(eclPartNum) + ".xml");
  }


  /**
   * Unlike saveProductToXMLFile and deleteProductFromXMLFile, which append .xml themselves, this
   * method takes xmlName with its extension already included.
   */
  public boolean getProductFromXMLFile(String subDir, String xmlName) {

    // Joins the local directory, the optional subdirectory and the file name with
    // eclSystem.getDirSep(). An empty subDir reads the file straight from the local directory.
    String source = "";
    if (subDir.length() > 0) {
      source =
          eclSystem.getLocalDir()
            + eclSystem.getDirSep()
          + subDir
            + eclSystem.getDirSep()
          + xmlName;
    } else {
      source =
        eclSystem.getLocalDir()
          + eclSystem.getDirSep()
        + xmlName;
    }

    // A file that fails eclSystem.fileReadCheck is reported as a missing part number, without any
    // parsing.
    if (!eclSystem.fileReadCheck(source)) {
      status.setStatus(false,"part number not found.");
      return false;
    }

    try {
      // Uses the Xerces DOM parser directly. Any parse or I/O exception lands in the catch, which
      // sets a failure status and returns false.
      DOMParser parser = new DOMParser();

      // Parse the XML document from a file.
      parser.parse(source);
  
      // Get the DOM Document object.
      Document doc = parser.getDocument();
      if (isTrace()) eclSystem.XMLPrintDoc(doc);

      // Load the product information
      NodeList auxNodes = doc.getElementsByTagName("AuxProduct");
      // Only the first AuxProduct element is loaded; any further ones in the same file are
      // ignored.
      if (auxNodes.getLength() > 0)
        loadProductData((Element) auxNodes.item(0));

      if (isTrace()) {
        debug();
      }
      
      // On success the status comes from loadProductData. When the file has no AuxProduct element,
      // this returns false without touching status.
      if (auxNodes.getLength() <= 0) return false;

      return true;
      
    } catch (Exception e) {
      System.out.println(e);
      status.setStatus(false,"eclAuxProduct::loadProductFromXMLFile() Exception Error - communication problem with the XML database");
      return false;
    }
  }


  // load the product from the XML document
  protected void loadProductData(Document doc) {
 
    // Hands the first AuxProduct element of a whole document to the Element loader, then sets
    // status to ok, replacing the status that loader set.
    try {
      NodeList productList = doc.getElementsByTagName("AuxProduct");
      Element productNode = (Element) productList.item(0);

      loadProductData(productNode);
      status.setStatus(true,"ok");
    }
    catch (Exception e) {
      System.out.println(e);
      status.setStatus(false,"eclAuxProduct::loadProductData() Exception Error - unable to load product data from the database server");
    }
  }


  // load the product from the XML node 
  protected void loadProductData(Element productNode) {
 
    // Reads each field from a child element's text through eclSystem.getTextElement and passes it
    // to the setters; flags use the words Yes/No here, where SQL uses Y/N. Rebates and xrefs are
    // built from child elements by their own loadRebate and loadXRef methods and appended, so the
    // lists grow on every call. An exception stops loading at that point, keeps the fields already
    // set, and leaves a failure status.
    try {
      setEclipsePartNumber ( eclSystem.StringToInt(
        eclSystem.getTextElement(productNode,"EclipsePartNumber",isTrace())));
      setSalesPartNumber (
        eclSystem.getTextElement(productNode,"SalesPartNumber",isTrace()));
      setMfrPartNumber (
        eclSystem.getTextElement(productNode,"MfrPartNumber",isTrace()));
      // Only No, in any letter case, makes the product inactive; any other text keeps it active.
      if ( eclSystem.getTextElement(productNode,"Active",isTrace()).equalsIgnoreCase("No")) 
        setActive(false); else setActive(true);
      setProductStatus ( eclSystem.getTextElement(productNode,"ProductStatus",isTrace()));
      setEclipseDescription ( eclSystem.getTextElement(productNode,"EclipseDescription",isTrace()));
      setWebDescription ( eclSystem.getTextElement(productNode,"WebDescription",isTrace()));
      // When a description field is still empty after its own element is read, it takes the
      // generic Description element instead. For example, with an empty WebDescription and a
      // Description of Cable, getWebDescription() ends up as Cable.
      if (getEclipseDescription().length() <= 0)
        setEclipseDescription(eclSystem.getTextElement(productNode,"Description",isTrace()));
      if (getWebDescription().length() <= 0)
        setWebDescription(eclSystem.getTextElement(productNode,"Description",isTrace()));
      setTagline ( eclSystem.getTextElement(productNode,"Tagline",isTrace()));
      setKeywords ( eclSystem.getTextElement(productNode,"Keywords",isTrace()));
      // NewDate is a wrapper element whose Date child holds the value. Without a NewDate element
      // the field is left unchanged.
      NodeList newNode = productNode.getElementsByTagName("NewDate");
      if (newNode.getLength() > 0)
        setNewDate(eclSystem.getTextElement((Element)newNode.item(0),"Date",isTrace()));        
      setManufacturer (
        eclSystem.getTextElement(productNode,"Manufacturer",isTrace()));
      setOverviewCopy (
        eclSystem.getTextElement(productNode,"OverviewCopy",isTrace()));
      setCopyBullets (
        eclSystem.getTextElement(productNode,"CopyBullets",isTrace()));
      setProductSpecs (
        eclSystem.getTextElement(productNode,"ProductSpecs",isTrace()));
      setContents (
        eclSystem.getTextElement(productNode,"Contents",isTrace()));
      // Only the first ExternalReferenceItemList is used. Because getElementsByTagName searches
      // all descendants, every ExternalReferenceItem below it at any depth becomes an eclXRef.
      NodeList dsList = productNode.getElementsByTagName("ExternalReferenceItemList");
      if (dsList.getLength() > 0) {
        NodeList dsNodes = ((Element) dsList.item(0)).getElementsByTagName("ExternalReferenceItem");
        for (int k = 0; k < dsNodes.getLength(); k++) {
          Element dNode = (Element) dsNodes.item(k);
          eclXRef ds = new eclXRef();
          ds.loadXRef(dNode);
          addXRef(ds);
        }
      }
      setWarranty (
        eclSystem.getTextElement(productNode,"Warranty",isTrace()));
      setColor( eclSystem.getTextElement(productNode,"Color",isTrace()) );
      setWebColor( eclSystem.getTextElement(productNode,"WebColor",isTrace()) );
      setDimensions ( eclSystem.getTextElement(productNode,"Dimensions",isTrace()) );
      setUNSPSC ( eclSystem.getTextElement(productNode,"UNSPSC",isTrace()) );
      setUNSPSC_Top ( eclSystem.getTextElement(productNode,"UNSPSC_Top",isTrace()) );
      // Oversized is true only for Yes, in any letter case; every other value gives false.
      if (eclSystem.getTextElement(productNode,"Oversized",isTrace()).equalsIgnoreCase("Yes")) setOversized(true); else setOversized(false);
      // Rebates follow the xref pattern: each Rebate under the first RebateList is loaded by
      // eclRebate.loadRebate and appended.
      NodeList rbList = productNode.getElementsByTagName("RebateList");
      if (rbList.getLength() > 0) {
        NodeList rbNodes = ((Element) rbList.item(0)).getElementsByTagName("Rebate");
        for (int k = 0; k < rbNodes.getLength(); k++) {
          Element rNode = (Element) rbNodes.item(k);
          eclRebate rb = new eclRebate();
          rb.loadRebate(rNode);
          addRebate(rb);
        }
      }
      // Returnable defaults the other way from Oversized: only No turns it off.
      if (eclSystem.getTextElement(productNode,"Returnable",isTrace()).equalsIgnoreCase("No")) setReturnable(false); else setReturnable(true);
      setRestrictions ( eclSystem.getTextElement(productNode,"Restrictions",isTrace()) );

      setSiteCode ( eclSystem.getTextElement(productNode,"SiteCode",isTrace()) );
      setRelatedCode ( eclSystem.getTextElement(productNode,"RelatedCode",isTrace()) );
      setSubstituteCode ( eclSystem.getTextElement(productNode,"SubstituteCode",isTrace()) );
      setCorrespondingCode ( eclSystem.getTextElement(productNode,"CorrespondingCode",isTrace()) );
      setRequiredCode ( eclSystem.getTextElement(productNode,"RequiredCode",isTrace()) );
      setCategoryCode ( eclSystem.getTextElement(productNode,"CategoryCode",isTrace()) );
      // The first SEO element, and below it the first AddlDataList, go to their own loaders.
      // item(0) returns null when no such element exists, and that null is passed on unchanged.
      NodeList seos = productNode.getElementsByTagName("SEO");
      seoData.loadXMLData((Element) seos.item(0));
      NodeList addls = productNode.getElementsByTagName("AddlDataList");
      additional.loadAddlData((Element) addls.item(0));
      status.setStatus(true,"Ok");
    }
    catch (Exception e) {
      System.out.println(e);
      status.setStatus(false,"Exception Error: unable to load product data from the Eclipse server");
    }
  }


  // create XML document element from product data
  protected Element createDocElement(Document request, Element listNode) {  

    // create product element
    Element eAux = eclSystem.createElement(request,listNode,"AuxProduct");

    // Eclipse Part Number
    eclSystem.createTextElement(request,eAux,"EclipsePartNumber",eclSystem.IntToString(getEclipsePartNumber()));
    // Sales Part Number
    eclSystem.createTextElement(request,eAux,"SalesPartNumber",getSalesPartNumber());
    // MFR Part Number
    eclSystem.createTextElement(request,eAux,"MfrPartNumber",getMfrPartNumber());
    // Active
    if (isActive()) eclSystem.createTextElement(request,eAux,"Active","Yes");
    else eclSystem.createTextElement(request,eAux,"Active","No");
    // Product Status
    eclSystem.createTextElement(request,eAux,"ProductStatus",getProductStatus());
    // Eclipse Description
    eclSystem.createTextElement(request,eAux,"EclipseDescription",getEclipseDescription());
    // Web Description
    eclSystem.createTextElement(request,eAux,"WebDescription",getWebDescription());
    // Tagline
    eclSystem.createTextElement(request,eAux,"Tagline",getTagline());
    // Keywords
    eclSystem.createTextElement(request,eAux,"Keywords",getKeywords());
    // New date
    Element eNew = eclSystem.createElement(request,eAux,"NewDate");
    // The date is nested in a Date child of a NewDate element, the same shape
    // loadProductData(Element) reads back.
    eclSystem.createTextElement(request,eNew,"Date",getNewDate());
    // Manufacturer
    eclSystem.createTextElement(request,eAux,"Manufacturer",getManufacturer());
    // Overview Copy
    eclSystem.createTextElement(request,eAux,"OverviewCopy",getOverviewCopy());
    // Copy Bullets
    eclSystem.createTextElement(request,eAux,"CopyBullets",getCopyBullets());
    // Product Specs
    eclSystem.createTextElement(request,eAux,"ProductSpecs",getProductSpecs());
    // Contents
    eclSystem.createTextElement(request,eAux,"Contents",getContents());
    // data reference sheet link
    Element eDS = eclSystem.createElement(request,eAux,"ExternalReferenceItemList");
    // The ExternalReferenceItemList element is written even when there are no xrefs, and each
    // eclXRef adds its own child under it.
    for (int i=0;i<getXRefCount();i++) {
      getXRef(i).createDocElement(request,eDS);
    }
    // Warranty
    eclSystem.createTextElement(request,eAux,"Warranty",getWarranty());
    // Color
    eclSystem.createTextElement(request,eAux,"Color",getColor());
    // WebColor
    eclSystem.createTextElement(request,eAux,"WebColor",getWebColor());
    // Dimensions
    eclSystem.createTextElement(request,eAux,"Dimensions",getDimensions());
    // UNSPSC
    eclSystem.createTextElement(request,eAux,"UNSPSC",getUNSPSC());
    // UNSPSC_Top
    eclSystem.createTextElement(request,eAux,"UNSPSC_Top",getUNSPSC_Top());
    // Oversized
    if (isOversized()) eclSystem.createTextElement(request,eAux,"Oversized","Yes");
    else eclSystem.createTextElement(request,eAux,"Oversized","No");
    // rebates
    Element eRL = eclSystem.createElement(request,eAux,"RebateList");
    // Rebates are written the same way, each under a single RebateList element that exists even
    // when empty.
    for (int i=0;i<getRebateCount();i++) {
      getRebate(i).createDocElement(request,eRL);
    }
    // returnable
    if (isReturnable()) eclSystem.createTextElement(request,eAux,"Returnable","Yes");
    else eclSystem.createTextElement(request,eAux,"Returnable","No");
    // restrictions
    eclSystem.createTextElement(request,eAux,"Restrictions",getRestrictions());
    // site codes
    eclSystem.createTextElement(request,eAux,"SiteCode",getSiteCode());
    // The element names and Yes/No flag words written here are the ones loadProductData(Element)
    // looks for, so a saved file reloads the same scalar values.
    eclSystem.createTextElement(request,eAux,"RelatedCode",getRelatedCode());
    eclSystem.createTextElement(request,eAux,"SubstituteCode",getSubstituteCode());
    eclSystem.createTextElement(request,eAux,"CorrespondingCode",getCorrespondingCode());
    eclSystem.createTextElement(request,eAux,"RequiredCode",getRequiredCode());
    eclSystem.createTextElement(request,eAux,"CategoryCode",getCategoryCode());
    // SEO and additional data write their own child elements under the product element, which the
    // loader finds by the SEO and AddlDataList tag names.
    getSEOData().createDocElement(request,eAux);
    getAdditionalData().createDocElement(request,eAux);

    return eAux;
  }


  // save a product to the database or xml files
  public boolean saveProduct() {

    // Refuses non-positive part numbers, then routes like getProduct: SQL when a connect URL is
    // set, otherwise a file; for example, 1234 writes database/1234.xml.
    if (getEclipsePartNumber() <= 0) {
      status.setStatus(false,"Part number for save request must be greater than zero");
      return false;
    }

    if (eclSystem.getDBConnectURL().length() > 0) {
      return saveProductToDB();
    } else {
      return saveProductToXMLFile("database",eclSystem.IntToString(getEclipsePartNumber()));
    }
  }


  // save the product to the database server, used for SQL databases
  public boolean saveProductToDB() {

    try {
      // Uses an admin connection. It first deletes every existing row for this part in all four
      // tables, then inserts the products row, then the rebate, xref and additional-data rows,
      // each child save on its own connection. Only a SQLException from the main insert is caught
      // here.
      Statement statement = eclSystem.dbAdminConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::saveProductToDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }

      // delete the product if it exists
      deleteProductFromDB();

      // Save the product data to the database
      String act; if (isActive()) act = "Y"; else act = "N";
      // Flags are stored as the single letters Y and N, the values loadProductData(ResultSet)
      // tests for.
      String ret; if (isReturnable()) ret = "Y"; else ret = "N";
      String ovs; if (isOversized()) ovs = "Y"; else ovs = "N";
      // Any converted date shorter than ten characters, the length of a yyyy-mm-dd value such as
      // the fallback itself, is replaced by 2000-01-01.
      String dt = eclSystem.dateECLtoSQL(getNewDate());
      if (dt.length() < 10) dt = "2000-01-01";

      StringBuffer query = new StringBuffer();
      // The column list names 32 columns and the placeholder block holds 4 × 8 = 32 question
      // marks. values[] must keep the same order and length, because the loop binds element i to
      // placeholder i+1.
      query.append("insert into products(partnumber,salespartnumber,mfrpartnumber,manufacturer,active,productstatus,newdate,color,webcolor,dimensions,oversized,returnable,sitecode,related,substitute,required,category,keywords,tagline,warranty,restrictions,seotitle,seodesc,seokey,contents,productspecs,overviewcopy,webdescription,eclipsedescription,copybullets,unspsc,unspsc_top) values("
        + "?,?,?,?,?,?,?,?,"
        + "?,?,?,?,?,?,?,?,"
        + "?,?,?,?,?,?,?,?,"
        + "?,?,?,?,?,?,?,?)");
      // Each text value has its single and double quotes turned into spaces and is then trimmed
      // before binding, so the stored text can differ from the field. For example, 12" Cable is
      // stored as 12  Cable, with two spaces.
      String[] values = {
        String.valueOf(getEclipsePartNumber()),
        getSalesPartNumber().replace('\'',' ').replace('"',' ').trim(),
        getMfrPartNumber().replace('\'',' ').replace('"',' ').trim(),
        getManufacturer().replace('\'',' ').replace('"',' ').trim(),
        act,
        getProductStatus().replace('\'',' ').replace('"',' ').trim(),
        dt,
        getColor().replace('\'',' ').replace('"',' ').trim(),
        getWebColor().replace('\'',' ').replace('"',' ').trim(),
        getDimensions().replace('\'',' ').replace('"',' ').trim(),
        ovs,
        ret,
        getSiteCode().replace('\'',' ').replace('"',' ').trim(),
        getRelatedCode().replace('\'',' ').replace('"',' ').trim(),
        getSubstituteCode().replace('\'',' ').replace('"',' ').trim(),
        getRequiredCode().replace('\'',' ').replace('"',' ').trim(),
        getCategoryCode().replace('\'',' ').replace('"',' ').trim(),
        getKeywords().replace('\'',' ').replace('"',' ').trim(),
        getTagline().replace('\'',' ').replace('"',' ').trim(),
        getWarranty().replace('\'',' ').replace('"',' ').trim(),
        getRestrictions().replace('\'',' ').replace('"',' ').trim(),
        getSEOData().getTitle().replace('\'',' ').replace('"',' ').trim(),
        getSEOData().getDescription().replace('\'',' ').replace('"',' ').trim(),
        getSEOData().getKeywords().replace('\'',' ').replace('"',' ').trim(),
        getContents().replace('\'',' ').replace('"',' ').trim(),
        getProductSpecs().replace('\'',' ').replace('"',' ').trim(),
        getOverviewCopy().replace('\'',' ').replace('"',' ').trim(),
        getWebDescription().replace('\'',' ').replace('"',' ').trim(),
        getEclipseDescription().replace('\'',' ').replace('"',' ').trim(),
        getCopyBullets().replace('\'',' ').replace('"',' ').trim(),
        getUNSPSC().replace('\'',' ').replace('"',' ').trim(),
        getUNSPSC_Top().replace('\'',' ').replace('"',' ').trim()
      };

      if (isTrace()) System.out.println("saveProductToDB: " + query.toString());
      if (isTrace()) eclSystem.logToFile("database.log",query.toString());
      // The insert is prepared on the admin statement's connection, and all 32 values, the part
      // number included, are bound as strings.
      PreparedStatement insert = statement.getConnection().prepareStatement(query.toString());
      for (int i = 0; i < values.length; i++) {
        insert.setString(i + 1, values[i]);
      }
      insert.executeUpdate();
      insert.close();

      // This connection is closed before the child saves, each of which opens its own admin
      // connection.
      statement.getConnection().close();
      statement.close();

      // save the rebates
      saveRebateRefsToDB();
      
      // save the external reference items to the database
      saveXRefRefsToDB();      

      // save the addl data to the database
      saveAdditionalToDB();
      
      // This status is set after the child saves finish, so it is the one callers see.
      status.setStatus(true,"ok");
      return true;
      
    } catch (SQLException ex) {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclAuxProduct::saveProductToDB() Exception Error");
      status.setStatus(false,"Unable to save product " + getEclipsePartNumber() + ", communication problem with the database server");
      return false;
    }

  }


  // save joined protuct rebate table to the database server, used for SQL databases
  public boolean saveRebateRefsToDB() {

    // Inserts one product_rebates row per rebate, pairing this part number with the rebate's
    // quote-stripped name, reusing one prepared statement and rebinding both parameters on each
    // pass. It does not delete first, so it depends on saveProductToDB having cleared the part's
    // rows.
    try {
      Statement statement = eclSystem.dbAdminConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::saveRebateRefsToDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }

      StringBuffer query = new StringBuffer();
      query.append("insert into product_rebates(partnumber,rebate) values(?,?)");
      PreparedStatement insert = statement.getConnection().prepareStatement(query.toString());
      // With no rebates the loop runs zero times and the method still returns true with an ok
      // status.
      for (int i = 0; i < getRebateCount(); i++) {
        eclRebate reb = getRebate(i);
        insert.setString(1, String.valueOf(getEclipsePartNumber()));
        insert.setString(2, reb.getName().replace('\'',' ').replace('"',' ').trim());
        if (isTrace()) System.out.println("saveRebateRefsToDB: " + query.toString());
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        insert.executeUpdate();
      }
      insert.close();
      
      statement.getConnection().close();
      statement.close();
      
      status.setStatus(true,"ok");
      return true;
      
    } catch (SQLException ex) {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclAuxProduct::saveRebateRefsToDB() Exception Error");
      status.setStatus(false,"Unable to save product " + getEclipsePartNumber() + ", communication problem with the database server");
      return false;
    }

  }


  // save joined protuct data sheet table to the database server, used for SQL databases
  public boolean saveXRefRefsToDB() {

    // Same shape as saveRebateRefsToDB, for product_xrefs: one row per xref name, inserted without
    // a prior delete, so it belongs after deleteProductFromDB as saveProductToDB orders it.
    try {
      Statement statement = eclSystem.dbAdminConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::saveXRefRefsToDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }

      StringBuffer query = new StringBuffer();
      query.append("insert into product_xrefs(partnumber,xref) values(?,?)");
      PreparedStatement insert = statement.getConnection().prepareStatement(query.toString());
      for (int i = 0; i < getXRefCount(); i++) {
        eclXRef ref = getXRef(i);
        insert.setString(1, String.valueOf(getEclipsePartNumber()));
        insert.setString(2, ref.getName().replace('\'',' ').replace('"',' ').trim());
        if (isTrace()) System.out.println("saveXRefRefsToDB: " + query.toString());
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        insert.executeUpdate();
      }
      insert.close();
      
      statement.getConnection().close();
      statement.close();
      
      status.setStatus(true,"ok");
      return true;
      
    } catch (SQLException ex) {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclAuxProduct::saveXRefRefsToDB() Exception Error");
      status.setStatus(false,"Unable to save product " + getEclipsePartNumber() + ", communication problem with the database server");
      return false;
    }
  }


  // save joined protuct additionaldata table to the database server, used for SQL databases
  public boolean saveAdditionalToDB() {

    // Writes each name/value pair, by index, from the additional-data list into additionaldata,
    // with both strings quote-stripped and trimmed. Rows are only inserted, never updated.
    try {
      Statement statement = eclSystem.dbAdminConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::saveAdditionalToDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }

      StringBuffer query = new StringBuffer();
      query.append("insert into additionaldata(partnumber,name,value) values(?,?,?)");
      PreparedStatement insert = statement.getConnection().prepareStatement(query.toString());
      for (int i = 0; i < getAdditionalData().getDataCount(); i++) {
        insert.setString(1, String.valueOf(getEclipsePartNumber()));
        insert.setString(2, getAdditionalData().getName(i).replace('\'',' ').replace('"',' ').trim());
        insert.setString(3, getAdditionalData().getData(i).replace('\'',' ').replace('"',' ').trim());
        if (isTrace()) System.out.println("saveAdditionalToDB: " + query.toString());
        if (isTrace()) eclSystem.logToFile("database.log",query.toString());
        insert.executeUpdate();
      }
      insert.close();
      
      statement.getConnection().close();
      statement.close();
      
      status.setStatus(true,"ok");
      return true;
      
    } catch (SQLException ex) {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclAuxProduct::saveAdditionalToDB() Exception Error");
      status.setStatus(false,"Unable to save product " + getEclipsePartNumber() + ", communication problem with the database server");
      return false;
    }
  }


  // save the product to an XML file, used for xml file databases
  public boolean saveProductToXMLFile(String subDir, String extFile) {     

    // Builds a fresh document from eclSystem.createDocumentSPXML, adds this product's AuxProduct
    // element under its root through createDocElement, and writes it to subDir/extFile.xml.
    // extFile is given without the extension, which this method adds.
    try {
      // create SP_XML dom document (return XML document)
      Document request = eclSystem.createDocumentSPXML();
      Element SP_XML = request.getDocumentElement();

      // add the data model element to the SP_XML
      createDocElement(request,SP_XML); 

      if (isTrace()) {
        System.out.println("");
        System.out.println("Write Aux Product XML to File:");
        eclSystem.XMLPrintDoc(request);
      }
    
      // write XML document to file
      String fileDir=eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
      // File.mkdir creates only this last directory level, so the local directory itself must
      // already exist.
      File XMLFileDir = new File(fileDir);
      if (!XMLFileDir.exists()) {
        XMLFileDir.mkdir();
      }
      
      // The path passed to XMLWriteDoc is relative to the local directory; for example, subDir
      // database and extFile 1234 give database, the separator, then 1234.xml.
      boolean ok=eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
      if (!ok) {
        status.setStatus(false,"problem writing XML file: " + extFile + ".xml");
        System.out.println("eclAuxProduct::saveProductToXMLFile - Error writing XML to file: " + extFile);
      } else {
        status.setStatus(true,"ok");
      }
      return ok;

    } catch (Exception e) {
      status.setStatus(false,"problem writing XML file: " + extFile + ".xml");
      System.out.println(e);
      System.out.println("eclAuxProduct::saveProductToXMLFile - Error writing menu XML to file: " + extFile);
      return false;
    } 
  }


  // delete the product from the database or xml file
  public boolean deleteProduct() {

    // Same guard and routing as saveProduct; the file branch targets database/<number>.xml.
    if (getEclipsePartNumber() <= 0) {
      status.setStatus(false,"Part number for delete request must be greater than zero");
      return false;
    }

    if (eclSystem.getDBConnectURL().length() > 0) {
      return deleteProductFromDB();
    } else {
      return deleteProductFromXMLFile("database",eclSystem.IntToString(getEclipsePartNumber()));
    }
  }


  // delete the product from the database, used for SQL databases
  public boolean deleteProductFromDB() {

    // Removes the part's rows from products, product_rebates, product_xrefs and additionaldata
    // with four statements on one admin connection. A part with no rows still succeeds, since
    // deleting zero rows is not an error. saveProductToDB calls this before inserting, so a save
    // replaces the part's rows rather than adding to them.
    try {
      Statement statement = eclSystem.dbAdminConnect();
      if (statement == null) {
        System.out.println("eclAuxProduct::deleteProductFromDB() Exception Error - problem connecting to the database server");
        status.setStatus(false,"Exception Error - problem connecting to the database server");
        return false;
      }
      
      StringBuffer query = new StringBuffer();
      // Here the part number is written unquoted, for example partnumber=1234, unlike the quoted
      // form in the select queries.
      query.append("delete from products where (partnumber=" + getEclipsePartNumber() + ")");
      statement.executeUpdate(query.toString());

      StringBuffer query2 = new StringBuffer();
      query2.append("delete from product_rebates where (partnumber=" + getEclipsePartNumber() + ")");
      statement.executeUpdate(query2.toString());

      StringBuffer query3 = new StringBuffer();
      query3.append("delete from product_xrefs where (partnumber=" + getEclipsePartNumber() + ")");
      statement.executeUpdate(query3.toString());

      StringBuffer query4 = new StringBuffer();
      query4.append("delete from additionaldata where (partnumber=" + getEclipsePartNumber() + ")");
      statement.executeUpdate(query4.toString());

      if (isTrace()) {
        System.out.println("part number = " + getEclipsePartNumber());
        System.out.println(query.toString());
        System.out.println(query2.toString());
        System.out.println(query3.toString());
        System.out.println(query4.toString());
      }
      // The SQL text goes to database.log only after all four deletes have run.
      if (isTrace()) eclSystem.logToFile("database.log",query.toString());
      if (isTrace()) eclSystem.logToFile("database.log",query2.toString());
      if (isTrace()) eclSystem.logToFile("database.log",query3.toString());
      if (isTrace()) eclSystem.logToFile("database.log",query4.toString());

      statement.getConnection().close();
      statement.close();
      status.setStatus(true,"ok");
      return true;

    } catch (SQLException ex) {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclAuxProduct::deleteProductFromDB() Exception Error");
      status.setStatus(false,"Unable to delete product " + getEclipsePartNumber() + ", communication problem with the database server");
      return false;
    }
  }


  // delete the product from the file, used for xml file databases
  public boolean deleteProductFromXMLFile(String subDir, String extFile) {     

    // Deletes subDir/extFile.xml under the local directory, and treats a missing file as a
    // failure. It returns true whenever the file existed before delete() was called.
    try {
      // delete the XML document file
      File partFile = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() 
        + subDir + eclSystem.getDirSep() 
        + extFile + ".xml");
    
      if (partFile.exists()) {
        partFile.delete();
        status.setStatus(true,"ok");
        return true;
      } else {
        status.setStatus(false,"Problem deleting product XML file: " + extFile + ".xml - File does not exist.");
        System.out.println("eclAuxProduct::deleteProductFromXMLFile - Error deleting XML file: " + extFile + ".xml - File does not exist.");        
        return false;
      }
    } catch (Exception e) {
      status.setStatus(false,"Exception error deleting product XML file: " + extFile + ".xml");
      System.out.println(e);
      System.out.println("eclAuxProduct::deleteProductFromXMLFile - Error deleting XML file: " + extFile + ".xml");
      return false;
    } 
  }

  
  /* getters & setters */
  
  public boolean isTrace() {
    return trace;
  }

  public void setTrace(boolean trace) {
    this.trace = trace;
  }
  
  public eclStatus getStatus() {
    return status;
  }

  public int getEclipsePartNumber() {
    return eclPN;
  }

  /**
   * Unlike the String setters there is no check here; get, save and delete test for a positive
   * value themselves.
   */
  public void setEclipsePartNumber(int d) {
    eclPN = d;
  }

  public String getSalesPartNumber() {
    return salesPN;
  }

  public void setSalesPartNumber(String d) {
    // This and every String setter below ignore null, so a null from a result column or
    // getTextElement keeps the previous value, while an empty string does clear the field.
    if (d != null) salesPN = d;
  }

  public String getMfrPartNumber() {
    return mfrPN;
  }

  public void setMfrPartNumber(String d) {
    if (d != null) mfrPN = d;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean b) {
    active = b;
  }
         
  public String getProductStatus() {
    return pStatus;
  }

  public void setProductStatus(String d) {
    if (d != null) pStatus = d;
  }

  public String getWebDescription() {
    return webDescription;
  }

  public void setWebDescription(String d) {
    if (d != null) webDescription= d;
  }
     
  public String getEclipseDescription() {
    return eclDescription;
  }

  public void setEclipseDescription(String d) {
    if (d != null) eclDescription = d;
  }

  public String getTagline() {
    return tagline;
  }

  public void setTagline(String d) {
    if (d != null) tagline = d;
  }

  public String getKeywords() {
    return keywords;
  }

  public void setKeywords(String d) {
    if (d != null) keywords = d;
  }
  
  public String getNewDate() {
    return newDate;
  }

  /**
   * saveProductToDB converts this value with dateECLtoSQL, so it should hold the form dateSQLToECL
   * produces.
   */
  public void setNewDate(String b) {
    if (b != null) newDate = b;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String b) {
    if (b != null) manufacturer = b;
  }
 
  public String getOverviewCopy() {
    return overviewCopy;
  }

  public void setOverviewCopy(String b) {
    if (b != null) overviewCopy = b;
  }
 
  public String getCopyBullets() {
    return copyBullets;
  }

  public void setCopyBullets(String b) {
    if (b != null) copyBullets = b;
  }
 
  public String getProductSpecs() {
    return productSpecs;
  }

  public void setProductSpecs(String b) {
    if (b != null) productSpecs = b;
  }

  public String getContents() {
    return contents;
  }
  
  public void setContents(String b) {
    if (b != null) contents = b;
  }


  // data reference sheet link
  public int getXRefCount() {
    return xRefs.size();
  }
  
  /**
   * Never returns null and never throws on a bad index. With an empty list it returns a new
   * eclXRef that is not held in the list, and an out-of-range index is clamped; for example, with
   * 3 items, index -2 gives item 0 and index 7 gives item 2.
   */
  public eclXRef getXRef(int index) {
    if (getXRefCount() <= 0) return new eclXRef();
    if (index < 0) index = 0;
     else if (index > getXRefCount()-1) index = getXRefCount()-1;  
    return (eclXRef) xRefs.elementAt(index);
  }
      
  public void addXRef(eclXRef value) {
    xRefs.addElement(value);
  }

  /**
   * No bounds check here; Vector.setElementAt throws ArrayIndexOutOfBoundsException for an index
   * outside 0..count-1.
   */
  public void setXRef(eclXRef value, int idx) {
    xRefs.setElementAt(value, idx);
  }
    
  /**
   * Out-of-range indexes are ignored. A removal shifts the later items down by one.
   */
  public void deleteXRef(int idx) {
    if (idx >= 0 && idx < getXRefCount()) {
                xRefs.removeElementAt(idx);
            xRefs.trimToSize();
        }
  }

  /**
   * Returns the first xref whose type matches case-insensitively. When none matches, it returns a
   * new empty eclXRef that is not in the list, so changes to it are not kept.
   */
  public eclXRef getXRef(String type) {
    for (int i=0; i < getXRefCount(); i++) {
      if (getXRef(i).getType().equalsIgnoreCase(type)) return getXRef(i);
    }
    return new eclXRef();
  }

  /**
   * Uses the same case-insensitive match as getXRef(String); use it to tell a real match from that
   * method's empty fallback.
   */
  public boolean isXRef(String type) {
    for (int i=0; i < getXRefCount(); i++) {
      if (getXRef(i).getType().equalsIgnoreCase(type)) return true;
    }
    return false;
  }
 
  public String getWarranty() {
    return warranty;
  }

  public void setWarranty(String b) {
    if (b != null) warranty = b;
  }
 
  public String getColor() {
    return color;
  }

  public void setColor(String b) {
    if (b != null) color = b;
  }

  
  public String getWebColor() {
    return webColor;
  }

  public void setWebColor(String b) {
    if (b != null) webColor = b;
  }

  
  public String getUNSPSC() {
    return UNSPSC;
  }

  public void setUNSPSC(String b) {
    if (b != null) UNSPSC = b;
  }

    
  public String getUNSPSC_Top() {
    return UNSPSC_top;
  }

  public void setUNSPSC_Top(String b) {
    if (b != null) UNSPSC_top = b;
  }

  public String getDimensions() {
    return dimensions;
  }

  public void setDimensions(String b) {
    if (b != null) dimensions = b;
  }

  public boolean isOversized() {
    return oversized;
  }

  public void setOversized(boolean b) {
    oversized = b;
  }

  // rebate fields
  public int getRebateCount() {
    return rebate.size();
  }
  
  /**
   * Clamps the index like getXRef(int). An empty list returns a fresh eclRebate that this product
   * does not hold.
   */
  public eclRebate getRebate(int index) {
    if (getRebateCount() <= 0) return new eclRebate();
    if (index < 0) index = 0;
     else if (index > getRebateCount()-1) index = getRebateCount()-1;  
    return (eclRebate) rebate.elementAt(index);
  }
      
  public void addRebate(eclRebate value) {
    rebate.addElement(value);
  }

  /**
   * No bounds check, as in setXRef.
   */
  public void setRebate(eclRebate value, int idx) {
    rebate.setElementAt(value, idx);
  }
    
  /**
   * Invalid indexes are ignored; a removal shifts the later rebates down by one.
   */
  public void deleteRebate(int idx) {
    if (idx >= 0 && idx < getRebateCount()) {
                rebate.removeElementAt(idx);
            rebate.trimToSize();
        }
  }

  
  public boolean isReturnable() {
    return returnable;
  }

  public void setReturnable(boolean b) {
    returnable = b;
  }
 
  public String getRestrictions() {
    return restrictions;
  }

  public void setRestrictions(String b) {
    if (b != null) restrictions = b;
  }
 
  public String getSiteCode() {
    return siteCode;
  }

  /**
   * Set this before calling excludeExpiredRebates, which searches for it inside each rebate's site
   * code.
   */
  public void setSiteCode(String b) {
    if (b != null) siteCode = b;
  }
 
  public String getRelatedCode() {
    return relatedCode;
  }

  public void setRelatedCode(String b) {
    if (b != null) relatedCode = b;
  }
 
  /**
   * Delegates to the related-product list that init() resets. Index handling belongs to that list.
   */
  public eclAuxProduct getRelatedProduct(int index) {
    return relatedProduct.getProduct(index);
  }

  public String getSubstituteCode() {
    return substituteCode;
  }

  public void setSubstituteCode(String b) {
    if (b != null) substituteCode = b;
  }
 
  /**
   * Same delegation as getRelatedProduct, over the substitute list.
   */
  public eclAuxProduct getSubstituteProduct(int index) {
    return subProduct.getProduct(index);
  }

  public String getCorrespondingCode() {
    return correspondingCode;
  }

  public void setCorrespondingCode(String b) {
    if (b != null) correspondingCode = b;
  }
 
  /**
   * Same delegation, over the corresponding-product list.
   */
  public eclAuxProduct getCorrespondingProduct(int index) {
    return corrProduct.getProduct(index);
  }

  public String getRequiredCode() {
    return requiredCode;
  }

  public void setRequiredCode(String b) {
    if (b != null) requiredCode = b;
  }
 
  /**
   * Same delegation, over the required-product list.
   */
  public eclAuxProduct getRequiredProduct(int index) {
    return reqProduct.getProduct(index);
  }

  public String getCategoryCode() {
    return categoryCode;
  }

  public void setCategoryCode(String b) {
    if (b != null) categoryCode = b;
  }

  // SEO data
  public eclSEO getSEOData() {
    return seoData;
  }

  /**
   * Replaces the SEO object. The caller's object is then the one used by loads and saves, and
   * init() resets it in place.
   */
  public void setSEOData(eclSEO b) {
    seoData = b;
  }

  // additional data list of name/value strings
  public eclAddlDataList getAdditionalData() {
    // Returns the live list that the loaders and saveAdditionalToDB work on. There is no setter,
    // so this object is never replaced.
    return additional;
  }
}
