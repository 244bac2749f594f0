/*
 * Keeps an ordered collection of eclAuxCustomer records with an eclStatus describing the outcome
 * of the last operation. It fills the collection from the customer table, either all qualifying
 * rows (loadCustomersFromDB) or a search built from optional criteria (find), or from Customer
 * elements in an XML file, and can write the collection out as an XML file. Loading methods append
 * to whatever the list already holds; init() clears it. includeAll and siteCode, set before a
 * load, decide whether only active rows, optionally within a site code, are read.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * List of auxiliary customer records for the data broker.
 */
public class eclAuxCustomerList implements Serializable {

  /**
   * Passed to eclSystem.isXmlTrace to decide whether XML documents read or written here are
   * printed.
   */
  private static final ModuleType[] MODULE_TYPES = new ModuleType[] {
      ModuleType.ERP
      };

	/**
	 * Replaced by init and updated by each load, find and successful save, so callers check it
	 * after an operation.
	 */
	private eclStatus status;
	/**
	 * When false, database loads only keep rows whose active column is 'Y' or 'y'.
	 */
	private boolean includeAll;
	private String siteCode;
	/**
	 * Raw Vector holding eclAuxCustomer objects; getCustomer casts each element back.
	 */
	private Vector customers;
		
	/**
	 * The constructor creates the object and initializes the attributes.
	 */
	public eclAuxCustomerList() {
		// initialize the list properties
		customers = new Vector();
		// Set only in the constructor, so init() leaves the current includeAll choice in place.
		includeAll = true;
		
		init();
	}
	
	public void init() {
		customers.clear();
		siteCode = "";
		// Starts as a failed status with an explanatory message until some operation reports a
		// result.
		status = new eclStatus(false,"Customer Inquiry has not been performed");
		return;
	}
	
	public void debug() {
		System.out.println("eclAuxCustomerList data:");
		System.out.println("site code = " + siteCode);
		for (int i=0; i<getCustomerCount(); i++) getCustomer(i).debug();
		status.debug();
	}

	/**
	 * Same search with no entity id criterion.
	 */
	public void find(String cname, String fname, String lname, String city, String state, String zip, String phone, String email) {
		find("",cname,fname,lname,city,state,zip,phone,email);
	}
	
	/**
	 * Find the customer records in the database.
	 */
	public void find(String eid, String cname, String fname, String lname, String city, String state, String zip, String phone, String email) {
		// Builds one where clause from the non-empty criteria joined by "and", collecting a bind
		// value for each ? in the same pass. For example, includeAll false, siteCode "A" and cname
		// "acme" give "where ((active='Y' or active='y') and (sitecode like ?) and (entityname
		// like ?))" with values "%A%" and "%ACME%".
		try {
			Statement statement = eclSystem.dbAdminConnect();
			if (statement == null) {
				System.out.println("eclAuxCustomerList::find() Exception Error - problem connecting to the database server");
				status.setStatus(false,"Exception Error - problem connecting to the database server");
				return;				
			}
			else {
				try {
					StringBuffer query = new StringBuffer();
					query.append("select * from customer ");

					Vector params = new Vector();
					// True until the first condition is added; it decides whether the next
					// condition opens the clause with " where ( " or joins with " and ".
					boolean virgin = true;
					if (!(isIncludeAll())) {
						query.append(" where ((active='Y' or active='y')");
						if (getSiteCode().length() > 0) {
							query.append(" and (sitecode like ?)");
							// The site code is wrapped in % for a substring match but, unlike the
							// other criteria, is neither trimmed nor uppercased.
							params.addElement("%" + getSiteCode().replace('\'',' ') + "%");
						}
						virgin = false;
					}
					
					if (cname.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(entityname like ?)");
						// Text criteria have quotes turned into spaces, are trimmed, uppercased
						// and wrapped in %, so " acme " matches names containing ACME.
						params.addElement("%" + cname.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (eid.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						// The id goes into the text as an integer literal and adds no entry to
						// params, so placeholder numbering for later criteria is unaffected.
						query.append("(entityid=" + eclSystem.StringToInt(eid) + ")");
						virgin = false;
					}
					if (fname.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(firstname like ?)");
						params.addElement("%" + fname.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (lname.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(lastname like ?)");
						params.addElement("%" + lname.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (city.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(city like ?)");
						params.addElement("%" + city.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (state.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(state like ?)");
						params.addElement("%" + state.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (zip.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(zip like ?)");
						params.addElement("%" + zip.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (phone.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(phone like ?)");
						params.addElement("%" + phone.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}
					if (email.length() > 0) {
						if (virgin) query.append(" where ( "); else query.append(" and ");
						query.append("(email like ?)");
						params.addElement("%" + email.replace('\'',' ').trim().toUpperCase() + "%");
						virgin = false;
					}

					// Closes the outer parenthesis opened by whichever branch started the clause.
					if (!(virgin)) query.append(")");
					
					query.append(" order by customer.entityname");
		
					// no where clause - exit
					if (virgin) {
						statement.getConnection().close();
						statement.close();
						status.setStatus(false,"no search criteria specified.");
						return;
					}
					if (eclSystem.isSysTrace()) eclSystem.logToFile("database.log",query.toString());
					PreparedStatement select = statement.getConnection().prepareStatement(query.toString());
					// Parameters are bound from index 1 in the order they were added, which
					// matches the order of ? marks in the text.
					for (int i=0; i<params.size(); i++) select.setString(i + 1, (String)params.elementAt(i));
					ResultSet resultSet = select.executeQuery();

					int index = 0;				
					// Each row becomes a new customer appended after any already in the list, in
					// entity-name order.
					while (resultSet.next()) {
						eclAuxCustomer evt = new eclAuxCustomer();
						evt.loadCustomer(resultSet);
						addCustomer(evt);
					}

					resultSet.close();
					statement.getConnection().close();
					statement.close();
					
					status.setStatus(true,"ok");
					return;
				}
				catch(SQLException ex) {
					System.out.println("SQLException: " + ex.getMessage());
					System.out.println("SQLState: " + ex.getSQLState());
					System.out.println("VendorError: " + ex.getErrorCode());
					System.out.println("eclAuxCustomerList::find() Exception Error");
					status.setStatus(false,"SQL Exception Error - communication problem with the database server - " + ex.getMessage());
					return;				
				}			
			}
		}
		catch(Exception e) {
			System.out.println(e);
			System.out.println("eclAuxCustomerList::find() Exception Error");
			status.setStatus(false,"Exception Error - communication problem with the database server - " + e.getMessage());
			return;
		}
	}
	
	/**
	 * Get the customer list from the database.
	 */
	public void loadCustomersFromDB() {
		try {
			// Uses dbUserConnect, whereas find uses dbAdminConnect.
			Statement statement = eclSystem.dbUserConnect();
			if (statement == null) {
				System.out.println("eclAuxCustomerList::loadCustomersFromDB() Exception Error - problem connecting to the database server");
				status.setStatus(false,"Exception Error - problem connecting to the database server");
				return;				
			}
			else {
				try {
					StringBuffer query = new StringBuffer();
					query.append("select * from customer ");
					
					String siteParam = null;
					// includeAll true reads every row; otherwise only active rows, further limited
					// to sitecode containing siteCode when it is non-empty.
					if (isIncludeAll()) {
						query.append(" order by customer.entityname");
					}
					else {
						query.append(" where ((active='Y' or active='y')");
						if (getSiteCode().length() > 0) {
							query.append(" and (sitecode like ?)");
							// siteParam stays null when no placeholder was added, so nothing is
							// bound below.
							siteParam = "%" + getSiteCode().replace('\'',' ') + "%";
						}
						query.append(") order by customer.entityname");
					}
					if (eclSystem.isSysTrace()) eclSystem.logToFile("database.log",query.toString());
					PreparedStatement select = statement.getConnection().prepareStatement(query.toString());
					if (siteParam != null) select.setString(1, siteParam);
					ResultSet resultSet = select.executeQuery();

					int index = 0;				
					while (resultSet.next()) {
						eclAuxCustomer evt = new eclAuxCustomer();
						evt.loadCustomer(resultSet);
						addCustomer(evt);
					}

					resultSet.close();
					statement.getConnection().close();
					statement.close();
					
					status.setStatus(true,"ok");
					return;
				}
				catch(SQLException ex) {
					System.out.println("SQLException: " + ex.getMessage());
					System.out.println("SQLState: " + ex.getSQLState());
					System.out.println("VendorError: " + ex.getErrorCode());
					System.out.println("eclAuxCustomerList::loadCustomersFromDB() Exception Error");
					status.setStatus(false,"SQL Exception Error - communication problem with the database server - " + ex.getMessage());
					return;				
				}			
			}
		}
		catch(Exception e) {
			System.out.println(e);
			System.out.println("eclAuxCustomerList::loadCustomersFromDB() Exception Error");
			status.setStatus(false,"Exception Error - communication problem with the database server - " + e.getMessage());
			return;
		}
	}

	/**
	 * Load all of the customers from the XML file.
	 * 
	 */
	public boolean loadCustomersFromXML(String subDir, String xmlName, String _type) {
		String source = "";
		// For example subDir "data" and xmlName "cust.xml" give the local directory, a separator,
		// "data", a separator, then "cust.xml"; an empty subDir drops the middle part.
		if (subDir.length() > 0) source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		else source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		if (!(eclSystem.fileReadCheck(source))) {
			status.setStatus(false,"Customer XML file not found.");
			return false;
		}
		
		try {
			DOMParser parser = new DOMParser();
			parser.parse(source);

			Document doc = parser.getDocument();
			if (eclSystem.isXmlTrace(null, MODULE_TYPES)) eclSystem.XMLPrintDoc(doc);
		    
		    // Collects every Customer element anywhere in the document, in document order, and
		    // loads each into a new customer appended to the list.
		    NodeList evtNodes = doc.getElementsByTagName("Customer");
		    for ( int i = 0; i < evtNodes.getLength(); i++) {
				eclAuxCustomer _evt = new eclAuxCustomer();
				_evt.loadCustomer((Element) evtNodes.item(i));
				addCustomer(_evt);
		    }

		    // Succeeds only if at least one Customer element was found; otherwise the status is
		    // false and the list is left unchanged.
		    if (evtNodes.getLength() > 0) {
				status.setStatus(true,"ok");
				return true;
		    }
		    status.setStatus(false,"no current customers were found.");
			return false;
		}
		catch (Exception e) {
			System.out.println(e); 
			status.setStatus(false,"eclAuxCustomerList::loadCustomersFromXML() Exception Error - communication problem with the XML database");
			return false;
		}
	}
		
	/**
	 * Save all of the customers to the XML file.
	 * returns: true = success, false = failure 
	 */
	public boolean saveCustomersToXML(String subDir, String extFile) {	
		try {
			Document request = null;
			Element SP_XML = null;
			Element eList = null;
					
			// create response document
			request = eclSystem.createDocumentSPXML(); 					
			// The list is written under a CustomerList element beneath the document's root, one
			// Customer element per entry via createDocElement.
			SP_XML  = request.getDocumentElement();

			eList = eclSystem.createElement(request,SP_XML,"CustomerList");
							
			for (int i=0; i<getCustomerCount(); i++) {
				getCustomer(i).createDocElement(request,eList);
			}
					
			// echo XML document for debug
			if (eclSystem.isXmlTrace(null, MODULE_TYPES)) {
				System.out.println("");
				System.out.println("Write Aux Product XML to File:");
				eclSystem.XMLPrintDoc(request);						
			}
					
			// setup or verify output directory
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
			File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory level, so the local directory itself must
			// already exist.
			if (!(XMLFileDir.exists())) XMLFileDir.mkdir();
					
			// save XML document to file
			boolean ok = eclSystem.XMLWriteDoc(request,subDir + eclSystem.getDirSep() + extFile + ".xml");
			// On failure only a message is printed; the status keeps its previous value.
			if (!ok) {
				System.out.println("eclAuxCustomerList::saveCustomersToXML - Error writing XML to file: " + extFile);							
		  	}
			else {
				status.setStatus(true,"ok");
			}
				
			return ok;
		} 
		catch (Exception e) { 
			System.out.println(e);
			System.out.println("eclAuxCustomerList::saveCustomersToXML - Error writing menu XML to file: " + extFile);							
			return false;
		} 
	}
	
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String value) {
		siteCode = value;
	}

	public boolean isIncludeAll() {
		return includeAll;
	}
	public void setIncludeAll(boolean value) {
		includeAll = value;
	}

	public int getCustomerCount() {
		return customers.size();
	}
	
	public eclAuxCustomer getCustomer(int index) {
		// An empty list yields a fresh blank customer rather than null, and an out-of-range index
		// is clamped; for example with 3 customers, index 7 returns the third and -1 returns the
		// first.
		if (getCustomerCount() <= 0) return new eclAuxCustomer();

		if (index < 0) index = 0;
		else if (index > (getCustomerCount() - 1)) index = getCustomerCount() - 1;		

		return (eclAuxCustomer)customers.elementAt(index);
	}
	
	/**
	 * Returns the internal Vector itself, so changes made through it alter this list.
	 */
	public Vector getCustomerList() {
		return customers;
	}

	public void addCustomer(eclAuxCustomer value) {
		customers.addElement(value);
	}

	public eclStatus getStatus() {
		return status;
	}
}
