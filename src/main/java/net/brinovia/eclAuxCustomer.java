/*
 * Holds one customer record and moves it between three forms: an XML Customer element, a row of
 * the customer table, and a write back to that table. loadCustomer(Element) and createDocElement
 * use the same tag names, so an element written by one can be read back by the other. Each
 * database method gets its own statement from eclSystem, prints diagnostics and returns false on
 * failure instead of throwing. saveCustomerToDB first calls deleteCustomerFromDB for the same
 * entityID and then writes the current values.
 */
package net.brinovia;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Auxiliary customer record for the data broker.
 */
public class eclAuxCustomer {
	/**
	 * Key used in every database where clause; init sets it to 0, and getCustomerFromDB refuses
	 * ids of 0 or below.
	 */
	private int entityID;
	private String entityName;
	private eclAddress address;
	private String phone;
	private eclName contactName;
	private double sales;
	private eclLogin login;
	private eclEmailAddress email;
	/**
	 * Matched as a substring by the list queries in eclAuxCustomerList when only active customers
	 * are wanted.
	 */
	private String siteCode;
	/**
	 * Stored as "Y"/"N" in the database and as "Yes"/"No" in XML; the two readers interpret
	 * missing or unknown values differently.
	 */
	private boolean active;
		
	/**
	 * The constructor creates the object and initializes the attributes.
	 */
	public eclAuxCustomer() {
		// initialize the customer properties
		entityID = 0;
		entityName = "";
		address = new eclAddress();
		phone = "";
		contactName = new eclName();
		sales = 0.0;
		login = new eclLogin();
		email = new eclEmailAddress();
		
		// init calls init() on address, contactName and login, so those objects must exist before
		// this call or it would fail on null.
		init();
	}
	
	/**
	 * Resets values in place on the held sub-objects, so references already handed out by
	 * getAddress, getContactName and getLogin stay attached to this customer.
	 */
	public void init() {
		entityID = 0;
		entityName = "";
		address.init();
		contactName.init();
		sales = 0.0;
		login.init();

		siteCode = "";
		active = true;
		return;
	}
	
	/**
	 * Prints to standard output and delegates to each sub-object's own debug method for its part.
	 */
	public void debug() {
		System.out.println("eclAuxCustomer data:");
		System.out.println("entityID = " + entityID);
		System.out.println("entityName = " + entityName);
		address.debug();
		contactName.debug();
		System.out.println("sales = " + sales);
		login.debug();
		
		System.out.println("site code = " + siteCode);
		System.out.println("active = " + active);
		return;
	}

	/**
	 * Reads child text elements of a Customer element by tag name, in the layout createDocElement
	 * writes; numbers go through eclSystem's string converters.
	 */
	protected void loadCustomer(Element listNode) {
		setEntityID(eclSystem.StringToInt(eclSystem.getTextElement(listNode,"EntityID")));
		setEntityName(eclSystem.getTextElement(listNode,"EntityName"));
		
		getContactName().setFirstName(eclSystem.getTextElement(listNode,"FirstName"));
		getContactName().setLastName(eclSystem.getTextElement(listNode,"LastName"));

		getAddress().setStreetLineOne(eclSystem.getTextElement(listNode,"Address1"));
		getAddress().setStreetLineTwo(eclSystem.getTextElement(listNode,"Address2"));
		getAddress().setCity(eclSystem.getTextElement(listNode,"City"));
		getAddress().setState(eclSystem.getTextElement(listNode,"State"));
		getAddress().setPostalCode(eclSystem.getTextElement(listNode,"Zip"));
		getAddress().setCountry(eclSystem.getTextElement(listNode,"Country"));

		setPhone(eclSystem.getTextElement(listNode,"Phone"));
		setSales(eclSystem.StringToDouble(eclSystem.getTextElement(listNode,"Sales")));

		getLogin().setLoginID(eclSystem.getTextElement(listNode,"LoginID"));
		getLogin().setPassword(eclSystem.getTextElement(listNode,"Password"));
		getEmail().setAddress(eclSystem.getTextElement(listNode,"Email"));
		
		setSiteCode(eclSystem.getTextElement(listNode,"SiteCode"));
		// Only "Yes" in any letter case marks the customer active; for example "yes" gives true
		// but "Y" gives false, unlike the database reader.
		if (eclSystem.getTextElement(listNode,"Active").equalsIgnoreCase("Yes")) setActive(true); else setActive(false);

		return;		  
	}
	
	/**
	 * Appends a new Customer child under listNode and fills it with one text element per field,
	 * then returns that element so callers can add more.
	 */
	protected Element createDocElement(Document request, Element listNode) {
		Element Customer = eclSystem.createElement(request,listNode,"Customer");
		
		eclSystem.createTextElement(request,Customer,"EntityID",eclSystem.IntToString(getEntityID()));
		eclSystem.createTextElement(request,Customer,"EntityName",getEntityName());
		eclSystem.createTextElement(request,Customer,"FirstName",getContactName().getFirstName());
		eclSystem.createTextElement(request,Customer,"LastName",getContactName().getLastName());

		eclSystem.createTextElement(request,Customer,"Address1",getAddress().getStreetLineOne());
		eclSystem.createTextElement(request,Customer,"Address2",getAddress().getStreetLineTwo());
		eclSystem.createTextElement(request,Customer,"City",getAddress().getCity());
		eclSystem.createTextElement(request,Customer,"State",getAddress().getState());
		eclSystem.createTextElement(request,Customer,"Zip",getAddress().getPostalCode());
		eclSystem.createTextElement(request,Customer,"Country",getAddress().getCountry());

		eclSystem.createTextElement(request,Customer,"Phone",getPhone());
		// Uses the two-argument DoubleToString here, while saveCustomerToDB uses the one-argument
		// form, so XML and database text for sales can be formatted differently.
		eclSystem.createTextElement(request,Customer,"Sales",eclSystem.DoubleToString(getSales(),2));

		eclSystem.createTextElement(request,Customer,"LoginID",getLogin().getLoginID());
		eclSystem.createTextElement(request,Customer,"Password",getLogin().getPassword());
		eclSystem.createTextElement(request,Customer,"Email",getEmail().getAddress());

		eclSystem.createTextElement(request,Customer,"SiteCode",getSiteCode());
		// Writes exactly "Yes" or "No", the values loadCustomer(Element) tests for, so activity
		// survives an XML round trip.
		if (isActive()) eclSystem.createTextElement(request,Customer,"Active","Yes"); else eclSystem.createTextElement(request,Customer,"Active","No");
		
	    return Customer;
	}
	
	/**
	 * Get the customer from the database.
	 */
	public boolean getCustomerFromDB(String _entityID) {		
		// Converts the text id first; a result of 0 or below returns false before any connection
		// is opened.
		int _eid = eclSystem.StringToInt(_entityID);
		if (_eid <= 0) {
			System.out.println("eclAuxCustomer::getCustomerFromDB() Exception Error - invalid entityID input <= 0");
			return false;	
		}
		
		try {
			// Reads use dbUserConnect, whereas saveCustomerToDB and deleteCustomerFromDB use
			// dbAdminConnect.
			Statement statement = eclSystem.dbUserConnect();
			if (statement == null) {
				System.out.println("eclAuxCustomer::getCustomerFromDB() Exception Error - problem connecting to the database server");
				return false;				
			}
			else {
				try {
					StringBuffer query = new StringBuffer();
					// Since _eid is an int above 0 at this point, the quoted value in the query
					// text is made only of digits.
					query.append("select * from customer where entityid='" + _eid + "'");
					// When system tracing is on, the query text is appended to database.log before
					// it runs.
					if (eclSystem.isSysTrace()) eclSystem.logToFile("database.log",query.toString());
					ResultSet resultSet = statement.executeQuery(query.toString());

					boolean found = false;
					// Stops at the first row that loads; a row whose loadCustomer call returns
					// false lets the next row be tried. No rows leaves found false.
					while ((resultSet.next()) && (!(found))) {
						found = loadCustomer(resultSet);
					}				
					resultSet.close();
					// The connection is taken from the statement and closed before the statement
					// itself.
					statement.getConnection().close();
					statement.close();

					return found;
				}
				catch(SQLException ex) {
					System.out.println("SQLException: " + ex.getMessage());
					System.out.println("SQLState: " + ex.getSQLState());
					System.out.println("VendorError: " + ex.getErrorCode());
					System.out.println("eclAuxCustomer::getCustomerFromDB() Exception Error");
					System.out.println("SQL Exception Error - communication problem with the database server");
					return false;					
				}			
			}
		}
		catch(Exception e) {
			System.out.println(e);
			System.out.println("eclAuxCustomer::getCustomerFromDB() Exception Error");
			System.out.println("Exception Error - communication problem with the database server");
			return false;
		}
	}

	/**
	 * Load the customer data from the database.
	 */
	public boolean loadCustomer(ResultSet resultSet) {		
		// Reads the row the caller has already positioned with next(); on an SQLException it
		// returns false with the fields read so far already changed.
		try {
			setEntityID(resultSet.getInt("entityid"));
			setEntityName(resultSet.getString("entityname"));
			getContactName().setFirstName(resultSet.getString("firstname"));
			getContactName().setLastName(resultSet.getString("lastname"));
			getAddress().setStreetLineOne(resultSet.getString("address1"));
			getAddress().setStreetLineTwo(resultSet.getString("address2"));
			getAddress().setCity(resultSet.getString("city"));
			getAddress().setState(resultSet.getString("state"));
			getAddress().setPostalCode(resultSet.getString("zip"));
			getAddress().setCountry(resultSet.getString("country"));
			setPhone(resultSet.getString("phone"));
			// Sales is read as text and converted, so the column's string form must be one
			// StringToDouble accepts.
			setSales(eclSystem.StringToDouble(resultSet.getString("sales")));
			getLogin().setLoginID(resultSet.getString("loginid"));
			getLogin().setPassword(resultSet.getString("password"));
			getEmail().setAddress(resultSet.getString("email"));
			setSiteCode(resultSet.getString("sitecode"));
			// A null active column counts as active; only "N" or "n" makes the customer inactive,
			// and anything else, such as "Y" or "", leaves it active.
			String test = resultSet.getString("active");
			if (test == null) setActive(true);
			else if (resultSet.getString("active").equalsIgnoreCase("N")) setActive(false); else setActive(true);

			return true;
		}
		catch(SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclAuxCustomer::loadCustomer() Exception Error");
			System.out.println("SQL Exception Error - communication problem with the database server");
			return false;					
		}			
	}

	/**
	 * Save the customer data to the database.
	 */
	public boolean saveCustomerToDB() {		
		try {
			// Removes any existing row for this entityID first; its boolean result is not checked,
			// so the insert goes ahead even if the delete failed.
			deleteCustomerFromDB();
			
			Statement statement = eclSystem.dbAdminConnect();
			if (statement == null) {
				System.out.println("eclAuxCustomer::saveCustomerToDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;				
			}

			// The flag is written as "Y" or "N", the values the list queries filter on and
			// loadCustomer(ResultSet) reads back.
			String act = "N";
			if (isActive()) act = "Y";
			
			StringBuffer query = new StringBuffer();
			// The 17 placeholders are bound by position in the same order as the column list, so
			// adding a column means updating both the list and the indices.
			query.append("replace into customer(entityid,entityname,firstname,lastname,address1,address2,city,state,zip,country,phone,sales,loginid,password,email,sitecode,active) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			PreparedStatement insert = statement.getConnection().prepareStatement(query.toString());
			insert.setInt(1, getEntityID());
			// Each text value has single and double quotes turned into spaces and is then trimmed;
			// for example "O'Neil " is stored as "O Neil".
			insert.setString(2, getEntityName().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(3, getContactName().getFirstName().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(4, getContactName().getLastName().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(5, getAddress().getStreetLineOne().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(6, getAddress().getStreetLineTwo().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(7, getAddress().getCity().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(8, getAddress().getState().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(9, getAddress().getPostalCode().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(10, getAddress().getCountry().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(11, getPhone().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(12, eclSystem.DoubleToString(getSales()).replace('\'',' ').replace('\"',' ').trim());
			insert.setString(13, getLogin().getLoginID().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(14, getLogin().getPassword().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(15, getEmail().getAddress().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(16, getSiteCode().replace('\'',' ').replace('\"',' ').trim());
			insert.setString(17, act);
			
			// With tracing on, the printed and logged text is the statement template with its ?
			// placeholders, not the bound values.
			if (eclSystem.isSysTrace()) System.out.println("saveCustomerToDB: " + query.toString());
			if (eclSystem.isSysTrace()) eclSystem.logToFile("database.log",query.toString());
			insert.executeUpdate();
			insert.close();

			statement.getConnection().close();
			statement.close();
			
			return true;
		}
		catch(SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclAuxCustomer::saveCustomerToDB() Exception Error");
			System.out.println("Unable to save customer " + getEntityID() + ", communication problem with the database server");
			return false;					
		}			
	}

	/**
	 * Delete the customer record from the database.
	 */
	public boolean deleteCustomerFromDB() {		
		// Deletes every row whose entityid equals the current value and returns true whether or
		// not any row matched, since the update count is ignored.
		try {
			Statement statement = eclSystem.dbAdminConnect();
			if (statement == null) {
				System.out.println("eclAuxCustomer::deleteCustomerFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;				
			}
		
			StringBuffer query = new StringBuffer();
			query.append("delete from customer where (entityid='" + getEntityID() + "')");
			statement.executeUpdate(query.toString());
			
			// Trace output is written after the delete has already run.
			if (eclSystem.isSysTrace()) System.out.println("customer id = " + getEntityID());
			if (eclSystem.isSysTrace()) System.out.println(query.toString());
			if (eclSystem.isSysTrace()) eclSystem.logToFile("database.log",query.toString());
			
			statement.getConnection().close();
			statement.close();
			
			return true;
		}
		catch(SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclAuxCustomer::deleteCustomerFromDB() Exception Error");
			System.out.println("Unable to customer " + getEntityID() + ", communication problem with the database server");
			return false;					
		}			
	}
 
	public int getEntityID() {
		return entityID;
	}
	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	/**
	 * Returns the held object itself, so changes made through it alter this customer; both
	 * loadCustomer methods fill the address this way.
	 */
	public eclAddress getAddress() {
		return address;
	}
	public void setAddress(eclAddress address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
    public eclName getContactName() {
		return contactName;
	}
    public void setContactName(eclName contactName) {
		this.contactName = contactName;
	}
	public double getSales() {
		return sales;
	}
	public void setSales(double sales) {
		this.sales = sales;
	}
	public eclLogin getLogin() {
		return login;
	}
	public void setLogin(eclLogin login) {
		this.login = login;
	}
	public eclEmailAddress getEmail() {
		return email;
	}
	public void setEmail(eclEmailAddress email) {
		this.email = email;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = value;
	}
}
