/*
 * Holds one event record and moves it between three forms: an XML DOM element, a row of the events
 * table, and the object itself. The record is made of strings, five option flags, an active flag,
 * an int capacity, a list of image names and a list of eclTelephone objects.
 * loadEventData(Element) and createDocElement use the same tag names. loadEventData(ResultSet),
 * getEventFromDB and saveEventToDB map the fields to table columns, and dates pass through
 * eclSystem's SQL and ECL converters in each direction. Every String setter ignores null, and init
 * fills the String fields with "" (status with "draft"), so later trim and isEmpty calls get
 * non-null values. isDisplay and the two URL methods work out visibility and links from the loaded
 * fields.
 */
package net.brinovia;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Serializable, so both Vectors and the eclTelephone objects in telephoneList are
 * serialized with it; eclTelephone must also be serializable for that to work.
 */
public class eclEvent implements Serializable {
    // set true to log to the screen or false to turn off logging
    private boolean trace = false;

    // class members
    private String name;
    /**
     * Acts as the row key: getEventFromDB selects by it, deleteEventFromDB deletes by it,
     * saveEventToDB writes it as the first column, and getRelativeURL puts it into the link.
     */
    private String eventCode;
    private String type;
    private String category;
    /**
     * When read from the table, date strings are held in the form eclSystem.dateSQLToECL returns,
     * and they pass through eclSystem.dateECLtoSQL when saved; the XML methods copy them without
     * conversion.
     */
    private String dateStart;
    private String dateEnd;
    private String time;
    /**
     * Together with publishDate this decides isDisplay; when both are empty, only the active flag
     * counts.
     */
    private String expireDate;
    private String publishDate;
    private String location;
    private String locationDetail;
    private String presentedBy;
    private String presenter;
    private boolean register;
    private boolean cellPhoneField;
    private boolean licenseField;
    private boolean specialMealField;
    private boolean howHeardField;
    /**
     * Travels as text in both XML and the table, through eclSystem.IntToString on the way out;
     * ResultSet.getInt reads a SQL NULL as 0, the same as the init default.
     */
    private int capacity;
    private String contact;
    private String link;
    private String linkText;
    private String description;
    private String copy;
    /**
     * emailAddress, cost and URLTitle move only through XML and the copy constructor. The database
     * methods neither read nor write them, so a database load leaves their earlier values in
     * place.
     */
    private String emailAddress;
    private String cost;
    private String URLTitle;
    /**
     * init sets this to true and it is not one of the table columns, so an object filled only from
     * the database stays active unless set otherwise.
     */
    private boolean active;
    /**
     * Holds eclTelephone objects by reference; the copy constructor puts the same objects into the
     * new list, so editing a telephone through either event changes both.
     */
    private Vector<eclTelephone> telephoneList;
    private String status;
    private String productId;
    private String bullets;
    private String siteCode;
    private String dateTest;
    private String credits;
    private String accommodations;
    private String specials;
    private String image;
    /**
     * Image names in insertion order; setImageItem appends without checking for duplicates, and
     * loadEventData(Element) empties the list before refilling it.
     */
    private Vector<String> imageList;

    /**
     * init starts every event as statusDraft; when either the publish or the expire date is set,
     * isDisplay needs an exact, case-sensitive match with statusApproved.
     */
    public static final String statusSubmitted = "submitted";
    public static final String statusApproved = "approved";
    public static final String statusDraft = "draft";

    /**
     * Both lists must exist before init runs, because init calls clear on them; calling init first
     * would throw NullPointerException.
     */
    public eclEvent() {
        imageList = new Vector<String>();
        telephoneList = new Vector<eclTelephone>();
        init();
    }

    /**
     * Assigns each field straight from ref's getters instead of through the null-ignoring setters,
     * and does not call init, so the lists are built below instead.
     */
    public eclEvent(eclEvent ref) {
        name = ref.getName();
        eventCode = ref.getEventCode();
        status = ref.getStatus();
        productId = ref.getProductID();
        type = ref.getType();
        category = ref.getCategory();
        dateStart = ref.getDateStart();
        dateEnd = ref.getDateEnd();
        dateTest = ref.getDateTest();
        time = ref.getTime();
        expireDate = ref.getExpireDate();
        publishDate = ref.getPublishDate();
        location = ref.getLocation();
        locationDetail = ref.getLocationDetail();
        presentedBy = ref.getPresentedBy();
        presenter = ref.getPresenter();
        credits = ref.getCredits();
        accommodations = ref.getAccommodations();
        specials = ref.getSpecials();
        register = ref.isRegister();
        cellPhoneField = ref.isCellPhoneField();
        licenseField = ref.isLicenseField();
        specialMealField = ref.isSpecialMealField();
        howHeardField = ref.isHowHeardField();
        capacity = ref.getCapacity();
        contact = ref.getContact();
        image = ref.getImage();
        link = ref.getLink();
        linkText = ref.getLinkText();
        description = ref.getDescription();
        copy = ref.getCopy();
        bullets = ref.getBullets();
        siteCode = ref.getSiteCode();
        emailAddress = ref.getEmailAddress();
        cost = ref.getCost();
        URLTitle = ref.getURLTitle();
        active = ref.isActive();

        // New Vectors keep the lists apart from ref's, but getImageItem and getTelephone return
        // the stored elements, so the telephone objects themselves are shared. Looping up to the
        // counts keeps each index in range, so the clamping in those getters never comes into play
        // here.
        imageList = new Vector<String>();
        for (int i = 0; i < ref.getImageListCount(); i++) {
            setImageItem(ref.getImageItem(i));
        }
        telephoneList = new Vector<eclTelephone>();
        for (int i = 0; i < ref.getTelephoneListCount(); i++) {
            setTelephone(ref.getTelephone(i));
        }
    }

    /**
     * Resets the object so it can be reused: strings become "", the option flags false, active
     * true, capacity 0 and status draft. Both lists are emptied in place, not replaced.
     */
    public void init() {
        name = "";
        eventCode = "";
        status = statusDraft;
        productId = "";
        type = "";
        category = "";
        dateStart = "";
        dateEnd = "";
        dateTest = "";
        time = "";
        expireDate = "";
        publishDate = "";
        location = "";
        locationDetail = "";
        presentedBy = "";
        presenter = "";
        credits = "";
        accommodations = "";
        specials = "";
        register = false;
        cellPhoneField = false;
        licenseField = false;
        specialMealField = false;
        howHeardField = false;
        capacity = 0;
        contact = "";
        image = "";
        link = "";
        linkText = "";
        description = "";
        copy = "";
        bullets = "";
        siteCode = "";
        emailAddress = "";
        cost = "";
        URLTitle = "";
        active = true;

        imageList.clear();
        telephoneList.clear();
    }

    /**
     * Prints every field to standard output whether or not trace is set, then calls debug on each
     * telephone in turn.
     */
    public void debug() {
        System.out.println("eclEvent data:");
        System.out.println("name = " + name);
        System.out.println("eventCode = " + eventCode);
        System.out.println("status = " + status);
        System.out.println("productID = " + productId);
        System.out.println("type = " + type);
        System.out.println("category = " + category);
        System.out.println("start date = " + dateStart);
        System.out.println("end date = " + dateEnd);
        System.out.println("test date = " + dateTest);
        System.out.println("time = " + time);
        System.out.println("expireDate = " + expireDate);
        System.out.println("publishDate = " + publishDate);
        System.out.println("location = " + location);
        System.out.println("location detail = " + locationDetail);
        System.out.println("presented by = " + presentedBy);
        System.out.println("presenter = " + presenter);
        System.out.println("credits = " + credits);
        System.out.println("accommodations = " + accommodations);
        System.out.println("specials = " + specials);
        System.out.println("register required = " + register);
        System.out.println("has cell phone field = " + cellPhoneField);
        System.out.println("has driver license field = " + licenseField);
        System.out.println("has special meal field = " + specialMealField);
        System.out.println("has how you heard field = " + howHeardField);
        System.out.println("capacity = " + capacity);
        System.out.println("contact = " + contact);
        System.out.println("image = " + image);
        System.out.println("link = " + link);
        System.out.println("link text =" + linkText);
        System.out.println("description = " + description);
        System.out.println("copy = " + copy);
        System.out.println("bullets = " + bullets);
        System.out.println("site code = " + siteCode);
        System.out.println("Email Address = " + emailAddress);
        System.out.println("Cost = " + cost);
        System.out.println("URL Title = " + URLTitle);
        System.out.println("active = " + active);
        for (int i = 0; i < imageList.size(); i++)
            System.out.println("image item = " + imageList.elementAt(i));

        for (int i = 0; i < telephoneList.size(); i++)
            telephoneList.elementAt(i).debug();
    }

    /**
     * Fills the object from one event element by tag name. Since each String setter skips null, a
     * null from eclSystem.getTextElement leaves that field as it was instead of blanking it. The
     * date, time, flag, capacity, cost and active lookups also pass isTrace() to the helper.
     */
    protected void loadEventData(Element listNode) {
        setName(eclSystem.getTextElement(listNode, "Name"));
        setEventCode(eclSystem.getTextElement(listNode, "EventCode"));
        setStatus(eclSystem.getTextElement(listNode, "Status"));
        setProductID(eclSystem.getTextElement(listNode, "ProductID"));
        setType(eclSystem.getTextElement(listNode, "Type"));
        setCategory(eclSystem.getTextElement(listNode, "Category"));
        setDateStart(eclSystem.getTextElement(listNode, "DateStart", isTrace()));
        setDateEnd(eclSystem.getTextElement(listNode, "DateEnd", isTrace()));
        setDateTest(eclSystem.getTextElement(listNode, "DateTest", isTrace()));
        setTime(eclSystem.getTextElement(listNode, "Time", isTrace()));
        setExpireDate(eclSystem.getTextElement(listNode, "ExpireDate", isTrace()));
        setPublishDate(eclSystem.getTextElement(listNode, "PublishDate", isTrace()));

        setLocation(eclSystem.getTextElement(listNode, "Location"));
        setLocationDetail(eclSystem.getTextElement(listNode, "LocationDetail"));
        setPresentedBy(eclSystem.getTextElement(listNode, "PresentedBy"));
        setPresenter(eclSystem.getTextElement(listNode, "Presenter"));

        setCredits(eclSystem.getTextElement(listNode, "Credits"));
        setAccommodations(eclSystem.getTextElement(listNode, "Accommodations"));
        setSpecials(eclSystem.getTextElement(listNode, "Specials"));
        // The boolean setters have no null check, so each flag and active are overwritten on every
        // load with whatever StringUtil.isYes returns, even when the String fields above kept
        // their old values.
        setRegister(StringUtil.isYes(eclSystem.getTextElement(listNode, "Register", isTrace())));
        setCellPhoneField(StringUtil.isYes(eclSystem.getTextElement(listNode, "CellPhoneField", isTrace())));
        setLicenseField(StringUtil.isYes(eclSystem.getTextElement(listNode, "LicenseField", isTrace())));
        setSpecialMealField(StringUtil.isYes(eclSystem.getTextElement(listNode, "SpecialMealField", isTrace())));
        setHowHeardField(StringUtil.isYes(eclSystem.getTextElement(listNode, "HowHeardField", isTrace())));
        // The Capacity text is turned into the int field by eclSystem.StringToInt, the counterpart
        // of the IntToString call used when writing.
        setCapacity(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "Capacity", isTrace())));
        setContact(eclSystem.getTextElement(listNode, "Contact"));
        setImage(eclSystem.getTextElement(listNode, "Image"));
        setLink(eclSystem.getTextElement(listNode, "Link"));
        setLinkText(eclSystem.getTextElement(listNode, "LinkText"));
        setDescription(eclSystem.getTextElement(listNode, "Description"));
        setCopy(eclSystem.getTextElement(listNode, "Copy"));
        setBullets(eclSystem.getTextElement(listNode, "Bullets"));
        setSiteCode(eclSystem.getTextElement(listNode, "SiteCode"));
        setEmailAddress(eclSystem.getTextElement(listNode, "EmailAddress"));
        setCost(eclSystem.getTextElement(listNode, "Cost", isTrace()));
        setURLTitle(eclSystem.getTextElement(listNode, "URLTitle"));
        setActive(StringUtil.isYes(eclSystem.getTextElement(listNode, "Active", isTrace())));

        // getElementsByTagName searches all descendants in document order, so ImageItem elements
        // are found inside the ImageList wrapper that createDocElement writes. initImageList runs
        // first so that loading twice does not add the images again.
        NodeList imgList = listNode.getElementsByTagName("ImageItem");
        initImageList();
        for (int i = 0; i < imgList.getLength(); i++) {
            Node imgNode = imgList.item(i);
            setImageItem(eclSystem.getTextElement(imgNode));
        }

        // Each Telephone element is cast to Element, loaded into a new eclTelephone and appended
        // directly to the Vector; this is the same append that setTelephone does.
        NodeList teleList = listNode.getElementsByTagName("Telephone");
        initTelephoneList();
        for (int i = 0; i < teleList.getLength(); i++) {
            Element teleNode = (Element) teleList.item(i);
            eclTelephone teleItem = new eclTelephone();
            teleItem.loadTelephone(teleNode);

            telephoneList.addElement(teleItem);
        }
    }

    /**
     * Creates an EventItem element through eclSystem.createElement with listNode as the parent
     * argument, adds one child per field using the tag names loadEventData(Element) reads, and
     * returns it. Text fields go through createTextElementEncoded, while dates, time, credits,
     * cost, capacity and the flags use createTextElement.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element Event = eclSystem.createElement(request, listNode, "EventItem");
        eclSystem.createTextElementEncoded(request, Event, "Name", this.getName());
        eclSystem.createTextElementEncoded(request, Event, "EventCode", this.getEventCode());
        eclSystem.createTextElementEncoded(request, Event, "Status", this.getStatus());
        eclSystem.createTextElementEncoded(request, Event, "ProductID", this.getProductID());
        eclSystem.createTextElementEncoded(request, Event, "Type", this.getType());
        eclSystem.createTextElementEncoded(request, Event, "Category", this.getCategory());
        // Booleans are written as the words Yes and No here, unlike the single letters Y and N
        // that saveEventToDB stores.
        if (this.isActive())
            eclSystem.createTextElement(request, Event, "Active", "Yes");
        else
            eclSystem.createTextElement(request, Event, "Active", "No");
        eclSystem.createTextElement(request, Event, "DateStart", this.getDateStart());
        eclSystem.createTextElement(request, Event, "DateEnd", this.getDateEnd());
        eclSystem.createTextElement(request, Event, "DateTest", this.getDateTest());
        eclSystem.createTextElement(request, Event, "Time", this.getTime());
        eclSystem.createTextElement(request, Event, "ExpireDate", this.getExpireDate());
        eclSystem.createTextElement(request, Event, "PublishDate", this.getPublishDate());
        eclSystem.createTextElementEncoded(request, Event, "Location", this.getLocation());
        eclSystem.createTextElementEncoded(request, Event, "LocationDetail", this.getLocationDetail());
        eclSystem.createTextElementEncoded(request, Event, "PresentedBy", this.getPresentedBy());
        eclSystem.createTextElementEncoded(request, Event, "Presenter", this.getPresenter());
        eclSystem.createTextElement(request, Event, "Credits", this.getCredits());
        eclSystem.createTextElementEncoded(request, Event, "Accommodations", this.getAccommodations());
        eclSystem.createTextElementEncoded(request, Event, "Specials", this.getSpecials());
        if (this.isRegister())
            eclSystem.createTextElement(request, Event, "Register", "Yes");
        else
            eclSystem.createTextElement(request, Event, "Register", "No");
        if (this.isCellPhoneField())
            eclSystem.createTextElement(request, Event, "CellPhoneField", "Yes");
        else
            eclSystem.createTextElement(request, Event, "CellPhoneField", "No");
        if (this.isLicenseField())
            eclSystem.createTextElement(request, Event, "LicenseField", "Yes");
        else
            eclSystem.createTextElement(request, Event, "LicenseField", "No");
        if (this.isSpecialMealField())
            eclSystem.createTextElement(request, Event, "SpecialMealField", "Yes");
        else
            eclSystem.createTextElement(request, Event, "SpecialMealField", "No");
        if (this.isHowHeardField())
            eclSystem.createTextElement(request, Event, "HowHeardField", "Yes");
        else
            eclSystem.createTextElement(request, Event, "HowHeardField", "No");
        eclSystem.createTextElement(request, Event, "Capacity", eclSystem.IntToString(this.getCapacity()));
        eclSystem.createTextElementEncoded(request, Event, "Contact", this.getContact());
        eclSystem.createTextElementEncoded(request, Event, "EmailAddress", this.getEmailAddress());
        eclSystem.createTextElement(request, Event, "Cost", this.getCost());
        eclSystem.createTextElementEncoded(request, Event, "URLTitle", this.getURLTitle());

        eclSystem.createTextElementEncoded(request, Event, "Image", this.getImage());
        eclSystem.createTextElementEncoded(request, Event, "Link", this.getLink());
        eclSystem.createTextElementEncoded(request, Event, "LinkText", this.getLinkText());
        eclSystem.createTextElementEncoded(request, Event, "Description", this.getDescription());
        eclSystem.createTextElementEncoded(request, Event, "Copy", this.getCopy());
        eclSystem.createTextElementEncoded(request, Event, "Bullets", this.getBullets());
        eclSystem.createTextElementEncoded(request, Event, "SiteCode", this.getSiteCode());

        // Image names and telephones go inside ImageList and TelephoneList children; each
        // telephone adds its own element under TelephoneList through its own createDocElement.
        Element IList = eclSystem.createElement(request, Event, "ImageList");
        for (int i = 0; i < this.getImageListCount(); i++)
            eclSystem.createTextElementEncoded(request, IList, "ImageItem", this.getImageItem(i));

        Element TelephoneList = eclSystem.createElement(request, Event, "TelephoneList");
        for (int i = 0; i < this.getTelephoneListCount(); i++)
            this.getTelephone(i).createDocElement(request, TelephoneList);

        return Event;
    }

    /**
     * Loads the first events row whose eventcode equals _eventCode into this object and returns
     * true. It returns false when no connection is made, no row matches, or an exception reaches
     * its catch blocks. It connects through eclSystem.dbUserConnect, while save and delete use
     * dbAdminConnect.
     */
    public boolean getEventFromDB(String _eventCode) {
        try {
            Statement statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out.println("eclEvent::getEventFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }
            try {

                // This string is built only for the trace log; the query that runs is the
                // parameterised one below, with the code bound as a value.
                StringBuffer query = new StringBuffer();
                query.append("select * from events where eventcode='" + _eventCode + "'");
                if (isTrace())
                    eclSystem.logToFile("database.log", query.toString());

                PreparedStatement prepared = statement.getConnection().prepareStatement("select * from events where eventcode=?");
                prepared.setString(1, _eventCode);
                ResultSet resultSet = prepared.executeQuery();
                boolean found = false;
                // found ends the loop after one row, so with duplicate codes only the first row
                // returned is loaded; the condition still calls next once more before it tests
                // found.
                while (resultSet.next() && !found) {
                    found = true;
                    // loadEventData catches its own SQLException, so a failure while reading
                    // columns still leaves found true, and this method returns true with a partly
                    // filled object.
                    loadEventData(resultSet);
                }

                resultSet.close();
                prepared.close();
                // The Connection behind the Statement is closed first, then the Statement itself.
                statement.getConnection().close();
                statement.close();
                return found;

            } catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());

                System.out.println("eclEvent::getEventFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclEvent::getEventFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }
    }

    /**
     * Reads the current row into the fields, so the caller must already have moved the cursor with
     * next(). getString returns null for a SQL NULL, and the setter then keeps the existing value;
     * for example, a NULL location after init stays "" instead of becoming null.
     */
    public void loadEventData(ResultSet resultSet) {
        try {
            setEventCode(resultSet.getString("eventcode"));
            setStatus(resultSet.getString("status"));
            setProductID(resultSet.getString("productid"));
            setName(resultSet.getString("name"));
            setType(resultSet.getString("type"));
            setCategory(resultSet.getString("category"));

            // Each date column is passed through eclSystem.dateSQLToECL, the counterpart of the
            // dateECLtoSQL calls in saveEventToDB.
            setDateStart(eclSystem.dateSQLToECL(resultSet.getString("date_start")));
            setDateEnd(eclSystem.dateSQLToECL(resultSet.getString("date_end")));
            setDateTest(eclSystem.dateSQLToECL(resultSet.getString("date_test")));
            setExpireDate(eclSystem.dateSQLToECL(resultSet.getString("date_expire")));
            setPublishDate(eclSystem.dateSQLToECL(resultSet.getString("date_publish")));

            setTime(resultSet.getString("time"));
            setLocation(resultSet.getString("location"));
            setLocationDetail(resultSet.getString("locationdetail"));
            setPresentedBy(resultSet.getString("presentedby"));
            setPresenter(resultSet.getString("presenter"));

            setCredits(resultSet.getString("credits"));
            setAccommodations(resultSet.getString("accommodations"));
            setSpecials(resultSet.getString("specials"));
            setRegister(StringUtil.isYes(resultSet.getString("register")));
            setCellPhoneField(StringUtil.isYes(resultSet.getString("cellphonefield")));
            setLicenseField(StringUtil.isYes(resultSet.getString("licensefield")));
            setSpecialMealField(StringUtil.isYes(resultSet.getString("specialmealfield")));
            setHowHeardField(StringUtil.isYes(resultSet.getString("howheardfield")));

            setCapacity(resultSet.getInt("capacity"));
            setContact(resultSet.getString("contact"));

            setImage(resultSet.getString("image"));
            setLink(resultSet.getString("link"));
            setLinkText(resultSet.getString("linktext"));
            setDescription(resultSet.getString("description"));
            setCopy(resultSet.getString("copy"));
            setBullets(resultSet.getString("bullets"));
            setSiteCode(resultSet.getString("sitecode"));
        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());

            System.out.println("eclEvent::loadEventData() Exception Error");
            System.out.println("SQL Exception Error - communication problem with the database server");
        }
    }

    /**
     * Writes this event as one events row. It first deletes any row with the same eventCode on its
     * own admin connection, then opens a second admin connection and runs a replace statement with
     * 33 bound values. The boolean that deleteEventFromDB returns is ignored, so the replace runs
     * even after a failed delete; if the replace then fails, false is returned with the earlier
     * row already deleted.
     */
    public boolean saveEventToDB() {
        try {
            deleteEventFromDB();

            Statement statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out.println("eclEvent::saveEventToDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // The flags are stored as the single letters Y and N, not the Yes and No words used in
            // XML.
            String reg = (isRegister() ? "Y" : "N");
            String cellphonefield = (isCellPhoneField() ? "Y" : "N");
            String licensefield = (isLicenseField() ? "Y" : "N");
            String specialmealfield = (isSpecialMealField() ? "Y" : "N");
            String howheardfield = (isHowHeardField() ? "Y" : "N");

            StringBuffer query = new StringBuffer();

            // The column list and the placeholders each hold 33 entries (three rows of ten plus
            // three), and the setString calls below must follow the same order. Adding a column
            // means adding one name, one ? and one setString at the matching position.
            query.append("replace into events(" +
                    "eventcode," +
                    "status," +
                    "productid," +
                    "name," +
                    "type," +
                    "category," +
                    "date_start," +
                    "date_end," +
                    "date_test," +
                    "date_expire," +
                    "date_publish," +
                    "time," +
                    "location," +
                    "locationdetail," +
                    "presentedby," +
                    "presenter," +
                    "credits," +
                    "accommodations," +
                    "specials," +
                    "register," +
                    "cellphonefield," +
                    "licensefield," +
                    "specialmealfield," +
                    "howheardfield," +
                    "capacity," +
                    "contact," +
                    "image," +
                    "link," +
                    "linktext," +
                    "description," +
                    "copy," +
                    "bullets," +
                    "sitecode)" +
                    " values(" +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?" +
                    ")");

            if (isTrace())
                System.out.println("saveEventToDB: " + query.toString());
            if (isTrace())
                eclSystem.logToFile("database.log", query.toString());

            PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
            // p starts at 1 because JDBC parameter indexes start at 1, and it ends at 34 after the
            // last call. Every value is trimmed, which relies on the getters never returning null.
            int p = 1;
            prepared.setString(p++, getEventCode().trim());
            prepared.setString(p++, getStatus().trim());
            prepared.setString(p++, getProductID().trim());
            prepared.setString(p++, getName().trim());
            prepared.setString(p++, getType().trim());
            prepared.setString(p++, getCategory().trim());
            // The date is converted by eclSystem.dateECLtoSQL before trim is called, so that
            // method must return a non-null string even for an empty date.
            prepared.setString(p++, eclSystem.dateECLtoSQL(getDateStart()).trim());
            prepared.setString(p++, eclSystem.dateECLtoSQL(getDateEnd()).trim());
            prepared.setString(p++, eclSystem.dateECLtoSQL(getDateTest()).trim());
            prepared.setString(p++, eclSystem.dateECLtoSQL(getExpireDate()).trim());
            prepared.setString(p++, eclSystem.dateECLtoSQL(getPublishDate()).trim());
            prepared.setString(p++, getTime().trim());
            prepared.setString(p++, getLocation().trim());
            prepared.setString(p++, getLocationDetail().trim());
            prepared.setString(p++, getPresentedBy().trim());
            prepared.setString(p++, getPresenter().trim());
            prepared.setString(p++, getCredits().trim());
            prepared.setString(p++, getAccommodations().trim());
            prepared.setString(p++, getSpecials().trim());
            prepared.setString(p++, reg);
            prepared.setString(p++, cellphonefield);
            prepared.setString(p++, licensefield);
            prepared.setString(p++, specialmealfield);
            prepared.setString(p++, howheardfield);
            prepared.setString(p++, eclSystem.IntToString(getCapacity()).trim());
            prepared.setString(p++, getContact().trim());
            prepared.setString(p++, getImage().trim());
            prepared.setString(p++, getLink().trim());
            prepared.setString(p++, getLinkText().trim());
            prepared.setString(p++, getDescription().trim());
            prepared.setString(p++, getCopy().trim());
            prepared.setString(p++, getBullets().trim());
            prepared.setString(p++, getSiteCode().trim());
            prepared.executeUpdate();
            prepared.close();
            statement.getConnection().close();
            statement.close();
            return true;

        } catch (SQLException ex) {
            // Only SQLException is caught here; any runtime exception from the helpers or the trim
            // calls goes up to the caller instead of becoming false.
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());

            System.out.println("eclEvent::saveEventToDB() Exception Error");
            System.out.println("Unable to save Event " + getName() + ", communication problem with the database server");
            return false;
        }
    }

    /**
     * Deletes every events row whose eventcode equals the current eventCode, which is bound
     * untrimmed, whereas saveEventToDB trims it. It returns true once the statement has run,
     * whether or not any row matched, since the count from executeUpdate is not used.
     */
    public boolean deleteEventFromDB() {
        try {
            Statement statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out.println("eclEvent::deleteEventFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // This literal query is built only for trace output and the log file; the prepared
            // statement below is what runs.
            StringBuffer query = new StringBuffer();
            query.append("delete from events where (eventcode='" + getEventCode() + "')");

            PreparedStatement prepared = statement.getConnection().prepareStatement("delete from events where (eventcode=?)");
            prepared.setString(1, getEventCode());
            prepared.executeUpdate();
            prepared.close();
            if (isTrace()) {
                System.out.println("event name = " + getName());
                System.out.println(query.toString());
            }
            if (isTrace())
                eclSystem.logToFile("database.log", query.toString());

            statement.getConnection().close();
            statement.close();
            return true;
        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());

            System.out.println("eclEvent::deleteEventFromDB() Exception Error");
            System.out.println("Unable to delete event " + getName() + ", communication problem with the database server");
            return false;
        }

    }

    /*
     * checks the date against the pub/expire dates.  If the publish date
     * is not set and the expiration date is not set, it uses the active status.
     */
    public boolean isDisplay() {
        //check to see if pub and ex dates are set
        if (publishDate.isEmpty() && expireDate.isEmpty()) {
            // With both dates blank, status makes no difference: an active draft event still
            // returns true here.
            return isActive();
        }

        // compare publish and expire dates to today
        int publishToNow = DateUtil.compareToNow(publishDate);
        int expireToNow = DateUtil.compareToNow(expireDate);

        // All four conditions must hold: active, status exactly "approved", a publishToNow of zero
        // or less, and an expireToNow above zero. For example, an active submitted event with
        // dates set returns false.
        return isActive() && status.equals(statusApproved) && publishToNow <= 0 &&
                expireToNow > 0;
    }

    // Accessors
    public boolean isTrace() {
        return trace;
    }

    /**
     * Turns on the console and database.log output in the database methods, and is passed to
     * eclSystem.getTextElement for some tags; the copy constructor does not copy it, so a copy
     * starts with false.
     */
    public void setTrace(boolean value) {
        trace = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Like every String setter here, this ignores a null argument and keeps the earlier value, so
     * setName(null) after init leaves name as "".
     */
    public void setName(String value) {
        if (value != null)
            name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        if (value != null)
            type = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        if (value != null)
            category = value;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String value) {
        if (value != null)
            eventCode = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        if (value != null)
            status = value;
    }

    public String getProductID() {
        return productId;
    }

    public void setProductID(String value) {
        if (value != null)
            productId = value;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String value) {
        if (value != null)
            dateStart = value;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String value) {
        if (value != null)
            dateEnd = value;
    }

    public String getDateTest() {
        return dateTest;
    }

    public void setDateTest(String value) {
        if (value != null)
            dateTest = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        if (value != null)
            time = value;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String value) {
        if (value != null)
            expireDate = value;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String value) {
        if (value != null)
            publishDate = value;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresentedBy(String value) {
        if (value != null)
            presentedBy = value;
    }

    public String getPresentedBy() {
        return presentedBy;
    }

    public void setPresenter(String value) {
        if (value != null)
            presenter = value;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String value) {
        if (value != null)
            credits = value;
    }

    public String getAccommodations() {
        return accommodations;
    }

    public void setAccommodations(String value) {
        if (value != null)
            accommodations = value;
    }

    public String getSpecials() {
        return specials;
    }

    public void setSpecials(String value) {
        if (value != null)
            specials = value;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean value) {
        register = value;
    }

    public boolean isCellPhoneField() {
        return cellPhoneField;
    }

    public void setCellPhoneField(boolean value) {
        cellPhoneField = value;
    }

    public boolean isLicenseField() {
        return licenseField;
    }

    public void setLicenseField(boolean value) {
        licenseField = value;
    }

    public boolean isSpecialMealField() {
        return specialMealField;
    }

    public void setSpecialMealField(boolean value) {
        specialMealField = value;
    }

    public boolean isHowHeardField() {
        return howHeardField;
    }

    public void setHowHeardField(boolean value) {
        howHeardField = value;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Accepts any int, including negative ones; no range is checked here or when loading.
     */
    public void setCapacity(int value) {
        capacity = value;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String value) {
        if (value != null)
            contact = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        if (value != null)
            location = value;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String value) {
        if (value != null)
            locationDetail = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        if (value != null)
            description = value;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        if (value != null)
            link = value;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String value) {
        if (value != null)
            linkText = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String value) {
        if (value != null)
            image = value;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String value) {
        if (value != null)
            copy = value;
    }

    public String getBullets() {
        return bullets;
    }

    public void setBullets(String value) {
        if (value != null)
            bullets = value;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String value) {
        if (value != null)
            siteCode = value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    public int getImageListCount() {
        return imageList.size();
    }

    /**
     * Clamps the index instead of throwing: with three items, index -1 returns item 0 and index 5
     * returns item 2, and an empty list gives "".
     */
    public String getImageItem(int index) {
        if (getImageListCount() <= 0)
            return ""; // this is an empty array
        if (index < 0)
            return imageList.elementAt(0);
        if (index > getImageListCount() - 1)
            return imageList.elementAt(getImageListCount() - 1);

        return imageList.elementAt(index);
    }

    /**
     * Appends rather than replaces, whatever the name suggests; Vector also accepts null, so a
     * null argument is stored as an item.
     */
    public void setImageItem(String value) {
        imageList.addElement(value);
    }

    /**
     * Empties the list; loadEventData(Element) calls this before appending, so repeated loads do
     * not pile up items.
     */
    public void initImageList() {
        imageList.clear();
    }

    public int getTelephoneListCount() {
        return telephoneList.size();
    }

    /**
     * Clamps like getImageItem; for an empty list it returns a new eclTelephone that is not
     * stored, so changes made to that object are lost.
     */
    public eclTelephone getTelephone(int index) {
        if (getTelephoneListCount() <= 0)     // this is an empty array
            return new eclTelephone();
        if (index < 0)
            return telephoneList.elementAt(0);
        if (index > getTelephoneListCount() - 1)
            return telephoneList.elementAt(getTelephoneListCount() - 1);

        return telephoneList.elementAt(index);
    }

    /**
     * Appends the given object itself, not a copy, so later changes to it show up in this event's
     * list.
     */
    public void setTelephone(eclTelephone value) {
        telephoneList.addElement(value);
    }

    public void initTelephoneList() {
        telephoneList.clear();
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String value) {
        if (value != null)
            emailAddress = value;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String value) {
        if (value != null)
            cost = value;
    }

    public String getURLTitle() {
        return URLTitle;
    }

    public void setURLTitle(String value) {
        if (value != null)
            URLTitle = value;
    }

    /**
     * Builds a link from three names taken from properties, with the defaults eventdetail, events
     * and code; a property replaces its default only when it is present and non-empty. With no
     * properties, code ABC and an empty URL title, the string is
     * index.jsp?path=eventdetail&code=ABC&p=events before eclSystem.RewriteURL handles it.
     */
    public String getRelativeURL() {
        String page = "eventdetail";
        if (eclSystem.getProperties().getProperty("Event.detail") != null && eclSystem.getProperties().getProperty("Event.detail").length() > 0) {
            page = eclSystem.getProperties().getProperty("Event.detail");
        }

        String parent = "events";
        if (eclSystem.getProperties().getProperty("Event.parent") != null && eclSystem.getProperties().getProperty("Event.parent").length() > 0) {
            parent = eclSystem.getProperties().getProperty("Event.parent");
        }

        String codeParam = "code";
        if (eclSystem.getProperties().getProperty("Event.code") != null && eclSystem.getProperties().getProperty("Event.code").length() > 0) {
            codeParam = eclSystem.getProperties().getProperty("Event.code");
        }

        String _url = "index.jsp?path=" + page + "&" + codeParam + "=" + getEventCode() + "&p=" + parent;
        // The title parameter is added only when URLTitle is non-empty, which relies on it never
        // being null.
        if (!getURLTitle().isEmpty()) {
            _url += "&title=" + getURLTitle();
        }
        _url = eclSystem.RewriteURL(_url);
        return _url;
    }

    /**
     * Puts the result of eclSystem.getServerName(user, true) and a slash in front of the relative
     * link.
     */
    public String getAbsoluteURL(eclUser user) {
        String _url = this.getRelativeURL();
        _url = eclSystem.getServerName(user, true) + "/" + _url;
        return _url;
    }
}
