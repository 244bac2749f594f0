/*
 * Represents one rebate (name, type, manufacturer, image, link, start and end dates, description,
 * copy, site code and an active flag) and copies it between XML elements, the rebates database
 * table and memory. loadRebate(Element) and createDocElement read and write a Rebate element whose
 * dates sit inside nested StartDate and EndDate Date children and whose active flag is Yes/No.
 * getRebateFromDB, loadRebate(ResultSet), saveRebateToDB and deleteRebateFromDB use eclSystem
 * connections and prepared statements keyed on name, storing active as Y/N. Every setter ignores
 * null, so a missing source value leaves a field at its init default or its earlier value.
 */
package net.brinovia;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclRebate implements Serializable  {

    /**
     * Enables query logging to database.log and console output; the copy constructor does not
     * carry it over, so copies start with it false.
     */
    private boolean             trace = false;
    private String              name;
    private String              image;
    private String              type;
    private String              manufacturer;
    private String              description;
    private String              copy;
    private String              link;
    /**
     * Held in the form eclSystem.dateSQLToECL produces; saveRebateToDB converts it back with
     * dateECLtoSQL.
     */
    private String              startDate;
    private String              endDate;
    private String              siteCode;
    private boolean             active;

    // -----------------------------------------
    // constructor eclRebate
    // -----------------------------------------
    public eclRebate() {

        init();

    }
    // -----------------------------------------
    // constructor eclRebate
    // intialize from an existing eclRebate object
    // -----------------------------------------
    public eclRebate(eclRebate ref) {

        image        = ref.getImage();
        type         = ref.getType();
        name         = ref.getName();
        description  = ref.getDescription();
        copy         = ref.getCopy();
        startDate    = ref.getStartDate();
        endDate      = ref.getEndDate();
        link         = ref.getLink();
        manufacturer = ref.getManufacturer();
        siteCode    = ref.getSiteCode();
        active       = ref.isActive();

    }
    // -----------------------------------------
    // method init
    // initialize existing eclRebate
    // -----------------------------------------
    public void init() {

        image        = "";
        type         = "";
        name         = "";
        description  = "";
        copy         = "";
        startDate    = "";
        endDate      = "";
        link         = "";
        manufacturer = "";
        siteCode     = "";
        // New rebates default to active.
        active       = true;

    }
    // -----------------------------------------
    // method debug
    // dump out eclRebate data to console.
    // -----------------------------------------
    public void debug() {

    	System.out.println("eclRebate data:");
        System.out.println("image = " + image);
        System.out.println("type = " + type);
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("copy = " + copy);
        System.out.println("start date = " + startDate);
        System.out.println("end date = " + endDate);
        System.out.println("link = " + link);
        System.out.println("manufacturer =" + manufacturer);
        System.out.println("site code = " + siteCode);
        System.out.println("active = " + active);

    }
    // -----------------------------------------
    // method loadRebate
    // loads information from an XML Element
    // -----------------------------------------
    protected void loadRebate(Element listNode) {

       	// Each field comes from the child element of that name via eclSystem.getTextElement.
       	setName(eclSystem.getTextElement(listNode,"Name",isTrace()));

        setImage(eclSystem.getTextElement(listNode,"Image",isTrace()));

       	setLink(eclSystem.getTextElement(listNode,"Link",isTrace()));

       	setType(eclSystem.getTextElement(listNode,"Type",isTrace()));

       	setManufacturer(eclSystem.getTextElement(listNode,"Manufacturer",isTrace()));

       	setDescription(eclSystem.getTextElement(listNode,"Description",isTrace()));

       	setCopy(eclSystem.getTextElement(listNode,"Copy",isTrace()));

		// get start date
		NodeList startDateNode = listNode.getElementsByTagName("StartDate");
		// Only runs when a StartDate element exists; otherwise startDate keeps its current value.
		// The Date text is read from inside the first StartDate found.
		if ( startDateNode.getLength() > 0 ) {
			setStartDate(eclSystem.getTextElement((Element)startDateNode.item(0),"Date",isTrace()));
		}

		// get end date
		NodeList endDateNode = listNode.getElementsByTagName("EndDate");
		if ( endDateNode.getLength() > 0 ) {
			setEndDate(eclSystem.getTextElement((Element)endDateNode.item(0),"Date",isTrace()));
		}

		setSiteCode(eclSystem.getTextElement(listNode,"SiteCode",isTrace()));

		// check active flag
		if ( eclSystem.getTextElement(listNode,"Active",isTrace()).equalsIgnoreCase("Yes") ) {
			setActive(true);
		} else {
			setActive(false);
		}

    }
    // -----------------------------------------
    // method createDocElement
    // creates a eclRebate XML file element
    // -----------------------------------------
	protected Element createDocElement(Document request, Element listNode) {

		// Builds a Rebate child under listNode and returns it. Because the loader looks children
		// up by tag name, the order of the elements written here does not matter for reading them
		// back.
		Element Rebate = eclSystem.createElement(request,listNode,"Rebate");

		eclSystem.createTextElement(request, Rebate,"Name", this.getName());

		eclSystem.createTextElement(request, Rebate,"Manufacturer", this.getManufacturer());

		eclSystem.createTextElement(request, Rebate,"Type", this.getType());

		// Dates are nested one level down, matching what loadRebate(Element) expects.
		Element sDate = eclSystem.createElement(request,Rebate,"StartDate");
		eclSystem.createTextElement(request, sDate,"Date", this.getStartDate());

		Element eDate = eclSystem.createElement(request,Rebate,"EndDate");
		eclSystem.createTextElement(request, eDate,"Date", this.getEndDate());

		eclSystem.createTextElement(request, Rebate,"Image", this.getImage());

		eclSystem.createTextElement(request, Rebate,"Link", this.getLink());

		eclSystem.createTextElement(request, Rebate,"Description", this.getDescription());

		eclSystem.createTextElement(request, Rebate,"Copy", this.getCopy());

		eclSystem.createTextElement(request, Rebate,"SiteCode", this.getSiteCode());

		// Written as Yes/No so that loadRebate(Element) reads the same flag back.
		if (this.isActive()) {
			eclSystem.createTextElement(request, Rebate,"Active", "Yes");
		} else {
			eclSystem.createTextElement(request, Rebate,"Active", "No");
		}

		return Rebate;

	}
    // -----------------------------------------
    // method getRebateFromDB
    // -----------------------------------------
    public boolean getRebateFromDB(String _rebateName) {

        try {
            // Reads go through the user connection, while saveRebateToDB and deleteRebateFromDB
            // use the admin one.
            Statement statement = eclSystem.dbUserConnect();
            if(statement==null) {
                System.out.println("eclRebate::getRebateFromDB() Exception Error - problem connecting to the database server");
                return false;
            }
            try {
                StringBuffer query = new StringBuffer();
                query.append("select * from rebates where name=?");
                if (this.isTrace()) eclSystem.logToFile("database.log",query.toString() + " : " + _rebateName);

                PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
                // The name is bound as a parameter, not joined into the SQL text.
                prepared.setString(1, _rebateName);
                ResultSet resultSet = prepared.executeQuery();
                boolean found = false;
                // Stops at the first row that loads without an SQLException; if a row fails, the
                // next one is tried. With several rows of the same name, the first successful one
                // wins.
                while(resultSet.next() && (found == false)) {
                    found = loadRebate(resultSet);
                }
                resultSet.close();
                prepared.close();

                statement.getConnection().close();
                statement.close();

                // False when no row matched or none loaded.
                return found;

            } catch(SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclRebate::getRebateFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }

        } catch (Exception e) {

            System.out.println(e);
            System.out.println("eclRebate::getRebateFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }

    }
    // -----------------------------------------
    // method loadRebate
    // -----------------------------------------
    public boolean loadRebate(ResultSet resultSet) {

        // Null columns are skipped by the setters, so those fields keep their earlier values. The
        // date columns pass through eclSystem.dateSQLToECL before they are stored.
        try {
            setName(resultSet.getString("name"));
            setImage(resultSet.getString("image"));
            setLink(resultSet.getString("link"));
            setType(resultSet.getString("type"));
            setManufacturer(resultSet.getString("manufacturer"));
            setStartDate(eclSystem.dateSQLToECL(resultSet.getString("startdate")));
            setEndDate(eclSystem.dateSQLToECL(resultSet.getString("enddate")));
            setDescription(resultSet.getString("description"));
            setCopy(resultSet.getString("copy"));
            setSiteCode(resultSet.getString("sitecode"));

            // A null column or any value other than "N" or "n" means active: null gives true, "n"
            // gives false and "Y" gives true.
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

        } catch(SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclRebate::loadRebate() Exception Error");
            System.out.println("SQL Exception Error - communication problem with the database server");
            return false;
        }

    }
    // -----------------------------------------
    // method saveRebateToDB
    // -----------------------------------------
    public boolean saveRebateToDB() {

        try {

            // first delete the rebate from the database
            this.deleteRebateFromDB();

            Statement statement = eclSystem.dbAdminConnect();
            if(statement==null) {
                System.out.println("eclRebate::saveRebateToDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            // Any converted date shorter than ten characters, such as one from an empty startDate,
            // is replaced with a fixed fallback date so the column always gets a full date string.
            String sdt = eclSystem.dateECLtoSQL(this.getStartDate());
            if (sdt.length() < 10) sdt = "2000-01-01";

            String edt = eclSystem.dateECLtoSQL(this.getEndDate());
            if (edt.length() < 10) edt = "2000-01-01";

            // must convert the boolean active variable into Y/N flag
            String act = "";
            if (this.isActive()) act = "Y";
            else act = "N";

            StringBuffer query = new StringBuffer();
            // The eleven placeholders follow the column order, matching setString indexes 1 to 11
            // below.
            query.append("replace into rebates(name,type,manufacturer,image,link,startdate,enddate,description,copy,sitecode,active) values(?,?,?,?,?,?,?,?,?,?,?)");

            if (this.isTrace()) System.out.println("saveRebateToDB: " + query.toString());
            if (this.isTrace()) eclSystem.logToFile("database.log",query.toString());

            PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
            // Single and double quotes become spaces and the result is trimmed: Joe's "Deal"
            // becomes "Joe s  Deal". The same cleaning applies to every text column except the
            // dates and the active flag.
            prepared.setString(1, this.getName().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(2, this.getType().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(3, this.getManufacturer().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(4, this.getImage().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(5, this.getLink().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(6, sdt);
            prepared.setString(7, edt);
            prepared.setString(8, this.getDescription().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(9, this.getCopy().replace('\'',' ').replace('"',' ').trim());
            prepared.setString(10, this.getSiteCode().replace('\'',' ').replace('"',' ').trim());
            // Active is stored as Y/N here, which is the form loadRebate(ResultSet) reads.
            prepared.setString(11, act);
            prepared.executeUpdate();
            prepared.close();

            // The statement's connection is closed after the prepared statement, so each save
            // opens and releases its own connection.
            statement.getConnection().close();
            statement.close();

            return true;

        } catch(SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclRebate::saveRebateToDB() Exception Error");
            System.out.println("Unable to save rebate " + getName() + ", communication problem with the database server");
            return false;
        }
    }
    // -----------------------------------------
    // method deleteRebateFromDB
    // -----------------------------------------
    public boolean deleteRebateFromDB() {

        try {

        	// Deletes use the admin connection, the same kind that saveRebateToDB uses.
        	Statement statement = eclSystem.dbAdminConnect();
            if(statement==null) {
                System.out.println("eclRebate::deleteRebateFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }

            StringBuffer query = new StringBuffer();
            query.append("delete from rebates where (name=?)");
            PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
            // Uses the name exactly as held, without the quote cleaning that saveRebateToDB
            // applies.
            prepared.setString(1, this.getName());
            prepared.executeUpdate();
            prepared.close();

            // Trace output is printed after the delete has already run.
            if (this.isTrace()) {
                System.out.println("rebate name = " + this.getName());
                System.out.println(query.toString());
            }

            if (this.isTrace()) eclSystem.logToFile("database.log",query.toString());

            statement.getConnection().close();
            statement.close();

            // Returns true whether or not any row matched, since executeUpdate's row count is not
            // read.
            return true;

        } catch(SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclRebate::deleteRebateFromDB() Exception Error");
            System.out.println("Unable to rebate " + getName() + ", communication problem with the database server");
            return false;
        }
    }
    // -----------------------------------------
    // method Is/Set Trace
    // -----------------------------------------
    public  boolean isTrace() {
        return trace;
    }
    public  void setTrace(boolean value) {
        trace = value;
    }
    // -----------------------------------------
    // method getimage
    // -----------------------------------------
    public  String getImage() {
        return image;
    }
    // -----------------------------------------
    // method setImage
    // -----------------------------------------
    public void setImage(String value) {
        if (value != null) image = value;
    }
    // -----------------------------------------
    // method getLink
    // -----------------------------------------
    public  String getLink() {
        return link;
    }
    // -----------------------------------------
    // method setLink
    // -----------------------------------------
    public void setLink(String value) {
        if (value != null) link = value;
    }
    // -----------------------------------------
    // method getType
    // -----------------------------------------
    public  String getType() {
        return type;
    }
    // -----------------------------------------
    // method setType
    // -----------------------------------------
    public void setType(String value) {
        if (value != null) type = value;
    }
    // -----------------------------------------
    // method getName
    // -----------------------------------------
    public  String getName() {
        return name;
    }
    // -----------------------------------------
    // method setName
    // -----------------------------------------
    public void setName(String value) {
        if (value != null) name = value;
    }
    // -----------------------------------------
    // method getDescription
    // -----------------------------------------
    public  String getDescription() {
        return description;
    }
    // -----------------------------------------
    // method setDescription
    // -----------------------------------------
    public void setDescription(String value) {
        if (value != null) description = value;
    }
    // -----------------------------------------
    // method getCopy
    // -----------------------------------------
    public  String getCopy() {
        return copy;
    }
    // -----------------------------------------
    // method setCopy
    // -----------------------------------------
    public void setCopy(String value) {
        if (value != null) copy = value;
    }
    // -----------------------------------------
    // method getManufacturer
    // -----------------------------------------
    public  String getManufacturer() {
        return manufacturer;
    }
    // -----------------------------------------
    // method setManufacturer
    // -----------------------------------------
    public void setManufacturer(String value) {
        if (value != null) manufacturer = value;
    }
    // -----------------------------------------
    // method getStartDate
    // -----------------------------------------
    public  String getStartDate() {
        return startDate;
    }
    // -----------------------------------------
    // method setStartDate
    // -----------------------------------------
    public void setStartDate(String value) {
        if (value != null) startDate = value;
    }
    // -----------------------------------------
    // method getEndDate
    // -----------------------------------------
    public  String getEndDate() {
        return endDate;
    }
    // -----------------------------------------
    // method setEndDate
    // -----------------------------------------
    public void setEndDate(String value) {
        if (value != null) endDate = value;
    }
    // -----------------------------------------
    // method getSiteCode
    // -----------------------------------------
    public  String getSiteCode() {
        return siteCode;
    }
    // -----------------------------------------
    // method setSiteCode
    // -----------------------------------------
    public void setSiteCode(String value) {
        if (value != null) siteCode = value;
    }
    // -----------------------------------------
    // method Is/Set Active
    // -----------------------------------------
    public  boolean isActive() {
        return active;
    }
    public  void setActive(boolean value) {
        active = value;
    }

}
