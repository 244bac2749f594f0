/*
 * Represents one email list entry: contact name, contact ID, type, list code, email address and a
 * subscribe flag. The entry can be read from and written to an EmailListItem XML element, loaded
 * from an emaillist row by contact or by address, and saved to or deleted from that table. The
 * subscribe flag is written as Yes/No in XML and Y/N in the database. saveToDB first deletes every
 * row with the entry's address and then writes one row, so the address decides which stored row
 * this entry replaces. Setters ignore null, so a null value leaves the field as it was.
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

/**
 * Class eclEmailListItem defines a single email list entry.
 */
public class eclEmailListItem
	implements Serializable
{
    /**
     * Controls the database.log lines and the extra console output in the database methods; the
     * copy constructor does not carry it over, so copies have it false.
     */
    private boolean trace;
    private eclName name;
    private String contactID;
    private String type;
    private String listCode;
    private eclEmailAddress email;
    private boolean subscribe;
    
	// Constructors
   	public eclEmailListItem() {
   	    trace= false;
        name= new eclName();
      	email= new eclEmailAddress();
	   	init();
	}
	
	/**
	 * The new item gets its own name and address objects built from ref's instead of sharing ref's
	 * objects. A null ref throws.
	 */
	public eclEmailListItem(eclEmailListItem ref) {
	    name= new eclName(ref.getName());
	    contactID= ref.getContactID();
	    type= ref.getType();
	    listCode= ref.getListCode();
	    email= new eclEmailAddress(ref.getEmail());
	    subscribe= ref.isSubscribe();
	}
	
	public void init()
	{
	    name.init();
	    // Default contact ID is the text "0", and new entries start subscribed.
	    contactID= "0";
   	    type= "";
	    listCode= "";
	    email.init();
	    subscribe= true;
	}
	
	public void debug()
	{
	    System.out.println("eclEmailListItem data:");
	    name.debug();
	    System.out.println("contactID = " + contactID);
	    System.out.println("type = " + type);
	    System.out.println("list code = " + listCode);
  	    email.debug();
	    System.out.println("subscribe status = " + subscribe);
	}
	
	// XML Load Methods
	protected void loadDocElement(Element listNode)
    {
		// load the list item ContactName Node
		NodeList namelist= listNode.getElementsByTagName("ContactName");
		// getElementsByTagName searches all descendants, so the first ContactName anywhere below
		// this node is used. When none exists, the current name is kept rather than reset.
		if(namelist.getLength() > 0) {
		    Element nameNode= (Element)namelist.item(0);
	    	getName().init();
    		getName().loadName(nameNode);
  		}
    	
    	// The setters ignore null, so a null result keeps the earlier value.
    	setContactID( eclSystem.getTextElement(listNode, "ContactID"));
       	setType( eclSystem.getTextElement(listNode, "Type"));
    	setListCode( eclSystem.getTextElement(listNode, "ListCode"));
		
		// load the list item EmailAddress Node
		NodeList emailList= listNode.getElementsByTagName("EmailAddress");
		if(emailList.getLength() > 0) {
	    	getEmail().init();
    		getEmail().loadEmailAddress((Element)emailList.item(0));
  		}

		// Only "Yes" in any case subscribes; every other value unsubscribes.
		if( eclSystem.getTextElement(listNode, "Subscribe", isTrace()).equalsIgnoreCase("Yes") ) {
			setSubscribe(true);
		} else {
			setSubscribe(false);
	    }
	}
	
	// XML Create Methods
	protected Element createDocElement(Document request, Element listNode)
    {
	    // Children are written in the order name, ContactID, Type, ListCode, email address,
	    // Subscribe.
	    Element Email= eclSystem.createElement(request, listNode, "EmailListItem");
	    
	    Element esub;
	    esub= name.createDocElement(request, Email);
	    esub= eclSystem.createTextElement(request, Email, "ContactID", getContactID());
    	esub= eclSystem.createTextElement(request, Email, "Type", getType());
    	esub= eclSystem.createTextElement(request, Email, "ListCode", getListCode());
	    esub= getEmail().createDocElement(request, Email);
	    if( isSubscribe() ) {
	        esub= eclSystem.createTextElement(request, Email, "Subscribe", "Yes");
	    } else {
	        esub= eclSystem.createTextElement(request, Email, "Subscribe", "No");
	    }
	    
	    return Email;
	}

	// DB Load Methods
	public boolean getContactFromDB(String contact)
	{
		// Uses the user connection for reads; the admin connection is used only by saveToDB and
		// deleteFromDB.
		try {
			Statement statement = eclSystem.dbUserConnect();
			if(statement == null)
			{
				System.out.println("eclEmailListItem::getFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			try {
				StringBuffer query = new StringBuffer();
				query.append("select * from emaillist where contact=?");
				if(isTrace()) eclSystem.logToFile("database.log", query.toString());
				PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
				prepared.setString(1, contact);
				ResultSet resultSet = prepared.executeQuery();
				boolean found= false;
					
				// The loop ends after the first row, so only that row is loaded. found tells the
				// caller whether any row matched.
				while (resultSet.next() && !found) {
				    found= true;
					loadData(resultSet);
				}
				
				resultSet.close();
				prepared.close();
				statement.getConnection().close();
				statement.close();
				return found;
			} catch (SQLException ex) {
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclEmailListItem::getFromDB() Exception Error");
				System.out.println("SQL Exception Error - communication problem with the database server");
				return false;
			}
		} catch(Exception e) {
			System.out.println(e);
			System.out.println("eclEmailListItem::getFromDB() Exception Error");
			System.out.println("Exception Error - communication problem with the database server");
			return false;
		}
	}

	public boolean getEmailFromDB(String email)
	{
		try {
			Statement statement = eclSystem.dbUserConnect();
			if(statement == null)
			{
				System.out.println("eclEmailListItem::getFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			try {
				StringBuffer query = new StringBuffer();
				// Looks the entry up by its address; as in getContactFromDB, only the first
				// matching row is loaded.
				query.append("select * from emaillist where (email=?)");
				if(isTrace()) eclSystem.logToFile("database.log", query.toString());
				PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
				prepared.setString(1, email);
				ResultSet resultSet = prepared.executeQuery();
				boolean found= false;
					
				while (resultSet.next() && !found) {
				    found= true;
					loadData(resultSet);
				}
				
				resultSet.close();
				prepared.close();
				statement.getConnection().close();
				statement.close();
				return found;
			} catch (SQLException ex) {
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclEmailListItem::getFromDB() Exception Error");
				System.out.println("SQL Exception Error - communication problem with the database server");
				return false;
			}
		} catch(Exception e) {
			System.out.println(e);
			System.out.println("eclEmailListItem::getFromDB() Exception Error");
			System.out.println("Exception Error - communication problem with the database server");
			return false;
		}
	}

	public void loadData(ResultSet resultSet)
	{
		try {
			// A null column leaves the matching field unchanged, because these setters ignore
			// null.
			setContactID(resultSet.getString("contact"));
			getName().setFirstName(resultSet.getString("fname"));
			getName().setLastName(resultSet.getString("lname"));
		   	setType(resultSet.getString("type"));
		   	setListCode(resultSet.getString("listcode"));
			getEmail().setAddress(resultSet.getString("email"));
			getEmail().setType(resultSet.getString("emailtype"));
			getEmail().setHTMLPref(resultSet.getString("emailpref"));
			
			// "Y" in any case subscribes; null or any other value unsubscribes.
			if( resultSet.getString("subscribe") == null) {
			    setSubscribe(false);
			} else if( resultSet.getString("subscribe").equalsIgnoreCase("Y")) {
			    setSubscribe(true);
			} else {
			    setSubscribe(false);
			}
		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclEmailListItem::loadData() Exception Error");
			System.out.println("SQL Exception Error - communication problem with the database server");
			return;
		}
	}

	// DB Save Methods
	public boolean saveToDB()
	{
		try {
			// Removes every row with this address, whatever its type, before the insert; the
			// result is not checked, so the save goes ahead even if the delete failed.
			deleteFromDB();
			
			Statement statement = eclSystem.dbAdminConnect();
			if(statement == null)
			{
				System.out.println("eclEmailListItem::saveToDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}

			String reg;
			if(isSubscribe())
				reg= "Y";
			else
				reg= "N";
			
			StringBuffer query = new StringBuffer();
			// MySQL REPLACE deletes any existing row that conflicts on a unique key before
			// inserting.
			query.append("replace into emaillist(contact,fname,lname,type,listcode,email,emailtype,emailpref,subscribe) values(?,?,?,?,?,?,?,?,?)");
				
			if(isTrace()) System.out.println("saveToDB: " + query.toString());
			if(isTrace()) eclSystem.logToFile("database.log", query.toString());
			PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
			// The contact ID goes through eclSystem.StringToInt and back to text, so the stored
			// value is in integer form.
			prepared.setString(1, String.valueOf(eclSystem.StringToInt(getContactID())));
			// Single and double quotes become spaces and the result is trimmed: "O'Brien" is
			// stored as "O Brien".
			prepared.setString(2, getName().getFirstName().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(3, getName().getLastName().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(4, getType().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(5, getListCode().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(6, getEmail().getAddress().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(7, getEmail().getType().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(8, getEmail().getHTMLPref().replace('\'',' ').replace('"',' ').trim());
			prepared.setString(9, reg);
			prepared.executeUpdate();
			prepared.close();
		
			statement.getConnection().close();
			statement.close();
			
			return true;
		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclEmailListItem::saveToDB() Exception Error");
			System.out.println("Unable to save " + getName().getFirstName() + " " + getName().getLastName()
			    + ", communication problem with the database server");
			return false;
		}
	}
	
	// Delete all entries with this item's email address
	public boolean deleteFromDB()
	{
		try {
			Statement statement = eclSystem.dbAdminConnect();
			if(statement == null)
			{
				System.out.println("eclEmailListItem::deleteFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			
			StringBuffer query = new StringBuffer();
			query.append("delete from emaillist where (email=?)");
			PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
			// The address is bound as held, without the quote replacement that saveToDB applies.
			prepared.setString(1, getEmail().getAddress());
            prepared.executeUpdate();
            prepared.close();
            
			// Trace output comes after the delete has already run.
			if(isTrace()) { System.out.println("email = " + getEmail().getAddress()); System.out.println(query.toString()); }
			if(isTrace()) eclSystem.logToFile("database.log", query.toString());

			statement.getConnection().close();
			statement.close();
			
			return true;
		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclEmailListItem::deleteFromDB() Exception Error");
			System.out.println("Unable to delete event " + getName().getFirstName() + " " + getName().getLastName()
			    + ", communication problem with the database server");
			return false;
		}
	}


    
	// Properties
    public boolean isTrace() { return trace; }
    public void setTrace(boolean value) { trace= value; }
    
	public eclName getName() { return name; }
	/**
	 * Null is ignored, so name and email always refer to an object and loadDocElement can call
	 * init on them.
	 */
	public void setName(eclName value) { if(value != null) name= value; }
	
	public String getType() { return type; }
	public void setType(String value) { if(value != null) type= value; }
	
    public String getContactID() { return contactID; }
    public void setContactID(String value) { if(value != null) contactID= value; }
    
    public String getListCode() { return listCode; }
    public void setListCode(String value) { if(value != null) listCode= value; }

	public eclEmailAddress getEmail() { return email; }
	public void setEmail(eclEmailAddress value) { if(value != null) email= value; }
	
	public boolean isSubscribe() { return subscribe; }
	public void setSubscribe(boolean value) { subscribe= value; }
}
