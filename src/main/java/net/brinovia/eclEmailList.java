/*
 * Holds a collection of email list entries, kept unique by address regardless of letter case,
 * which can be filled from the emaillist database table or from an XML file and written back to
 * XML, optionally filtered by a type value. Each load or save records its outcome in a shared
 * status object, which init resets to a "not performed" failure. Loads append to the items already
 * held rather than replacing them, so call init first to start from an empty list.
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

public class eclEmailList
	implements Serializable
{
	private boolean trace;
	/**
	 * Outcome of the most recent load or save; init replaces it, and the load and save methods
	 * update it in place through setStatus.
	 */
	private eclStatus status;
	/**
	 * Holds eclEmailListItem objects in insertion order; addItem keeps their addresses unique
	 * ignoring case.
	 */
	private Vector	items;
	
	public eclEmailList() {
		items = new Vector();
		
		trace= false;
		init();
	}
	
	/**
	 * Clears the items and sets a failure status, so getStatus reports no success until a load or
	 * save sets it.
	 */
	public void init() {
		
		items.clear();
		status= new eclStatus(false, "Email List Inquiry/Load has not been performed");
	}
	
	public void debug()
	{
		System.out.println("eclEmailList data:");
		for(int i= 0; i < getItemCount(); i++) {
			getItem(i).debug();
		}
		
		status.debug();
	}
	
	// Load email list from the SQL database
	//
	public void loadFromDB(String _type)
	{
		// A null statement from the user connection ends the load with a failure status and leaves
		// the items untouched.
		try {
			Statement statement = eclSystem.dbUserConnect();
			if(statement == null)
			{
				System.out.println("eclEmailList::loadEmailsFromDB() Exception Error - problem connecting to the database server");
				status.setStatus(false, "Exception Error - problem connecting to the database server");
				return;
			}
			try {
				StringBuffer query = new StringBuffer();
				// An empty type or "all" in any case selects every row; any other value is bound
				// as the type parameter. A null type throws here and is reported through the outer
				// catch.
				boolean allTypes= _type.equalsIgnoreCase("") || _type.equalsIgnoreCase("all");
				
				if(allTypes)
					query.append("select * from emaillist ");
				else
					query.append("select * from emaillist where (type=?) ");
				
				// The logged text holds the ? placeholder, not the bound type value.
				eclSystem.logToFile("database.log", query.toString());
				
				PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
				if(!allTypes)
					prepared.setString(1, _type);
				ResultSet resultSet = prepared.executeQuery();
				int index= 0;
				
				while(resultSet.next()) {
					eclEmailListItem ei = new eclEmailListItem();
					// addItem drops a row whose address matches one already held, so for duplicate
					// addresses the first row returned wins.
					ei.loadData(resultSet);
					addItem(ei);
				}
		
				resultSet.close();
				prepared.close();
				statement.getConnection().close();
				statement.close();

				// Success is reported even when the query returns no rows.
				status.setStatus(true, "ok");
				
			} catch (SQLException ex) {
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclEmailList::loadFromDB() Exception Error");
				status.setStatus(false, "SQL Exception Error - communication problem with the database server");
			}
		} catch(Exception e) {
			System.out.println(e);
			System.out.println("eclEmailList::loadFromDB() Exception Error");
			status.setStatus(false, "Exception Error - communication problem with the database server");
		}
	}

	public boolean loadFromXML(String subDir, String xmlName, String _type)
	{
		String source= "";
		// With subDir "mail" the path is local dir, separator, "mail", separator, xmlName; with an
		// empty subDir it is the local dir, separator, xmlName.
		if(subDir.length() > 0) {
			source= eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		} else {
			source= eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		}
		
		// A missing or unreadable file fails without parsing.
		if( !eclSystem.fileReadCheck(source) ) {
			status.setStatus(false, "Email XML file not found.");
			return false;
		}
		
		try {
			DOMParser parser= new DOMParser();
			parser.parse(source);
			
			Document doc= parser.getDocument();
            if(eclSystem.isXmlTrace()) eclSystem.XMLPrintDoc(doc);
            
			// Matches EmailListItem elements at any depth in the document.
			NodeList evtNodes= doc.getElementsByTagName("EmailListItem");
		
			for( int i= 0; i < evtNodes.getLength(); i++ ) {
				
				eclEmailListItem _evt= new eclEmailListItem();
				_evt.loadDocElement((Element)evtNodes.item(i));
				
				// Same filter as loadFromDB, applied per element after parsing; kept items still
				// pass through addItem's address check.
				if(_type.equals("") || _type.equalsIgnoreCase("all") || _evt.getType().equalsIgnoreCase(_type))
					addItem(_evt);
				
       		}
			
			// Success depends on the total count of EmailListItem elements, not on how many were
			// kept: three elements with none matching the type return true with nothing added.
			if(evtNodes.getLength() > 0) {
				status.setStatus(true, "ok");
				return true;
			} else {
				status.setStatus(false, "no current items were found.");
				return false;
			}
		} catch(Exception e) {
			System.out.println(e);
			status.setStatus(false, "eclEmailList::loadFromXML() Exception Error - communication problem with the XML database");
			return false;
		}
	}

	public boolean saveToXML(String subDir, String extFile, String _type)
	{
		try {
			Document request= eclSystem.createDocumentSPXML();
			Element SP_XML= request.getDocumentElement();

			Element eList= eclSystem.createElement(request, SP_XML, "EmailList");
			
			for(int i= 0; i < getItemCount(); i++) {
				eclEmailListItem _evt= (eclEmailListItem)getItem(i);
				
				if(_type.equals("") || _type.equalsIgnoreCase("all") || _evt.getType().equalsIgnoreCase(_type))
					getItem(i).createDocElement(request, eList);
			}
            
            if(eclSystem.isXmlTrace()) {
				System.out.println("");
				System.out.println("Write Email List to File:");
				eclSystem.XMLPrintDoc(request);
			}
			
			// Only the last directory level is created if missing; XMLWriteDoc receives subDir
			// plus the file name.
			String fileDir= eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
			File XMLFileDir= new File(fileDir);
			if(!XMLFileDir.exists()) {
				XMLFileDir.mkdir();
			}
			boolean ok= eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile);
			// A failed write leaves the status unchanged.
			if( !ok ) {
				System.out.println("eclEmailList::saveToXML - Error writing XML to file: " + extFile);
			} else {
				status.setStatus(true, "ok");
			}
			
			return ok;
		} catch(Exception e) {
			System.out.println(e);
			System.out.println("eclEmailList::saveToXML - Error writing menu XML to file: " + extFile);
			return false;
		}
	}
    
    public int getItemCount() {
    	return items.size();
    }
    
    /**
     * An empty list yields a new blank item that is not stored. Other indexes are clamped: with 3
     * items, -5 gives item 0 and 10 gives item 2.
     */
    public eclEmailListItem getItem(int index) {
    	if(getItemCount() <= 0) {
			return new eclEmailListItem();
		} else if(index < 0) {
			index= 0;
		} else if(index > (getItemCount() - 1)) {
			index= getItemCount() - 1;
		}
    	return (eclEmailListItem)items.elementAt(index);
    }
    
    /**
     * Builds a new Vector of the items whose type matches ignoring case; it holds the same item
     * objects as this list.
     */
    public Vector getItems(String value) {
        Vector list= new Vector();
        for(int i= 0; i < getItemCount(); i++) {
            if(getItem(i).getType().equalsIgnoreCase(value)) {
                list.addElement(getItem(i));
            }
        }
        return list;
   }
    
    /**
     * Returns the internal Vector itself, so additions made through it skip addItem's address
     * check.
     */
    public Vector getItemList() {
    	return items;
    }
    
    public void addItem(eclEmailListItem value) {
    	boolean found= false;
    	for(int i= 0; i < getItemCount(); i++)
		{
			if( getItem(i).getEmail().getAddress().equalsIgnoreCase( value.getEmail().getAddress() )) {
    			found= true;
			}
		}
		if(!found) {
			items.addElement(value);
		}
    }
    
    // Replace the first item with the same email address, or add it if not found
    public void replaceItem(eclEmailListItem value) {
    	// A match is replaced at its existing position; the early return means found is still
    	// false whenever the loop ends.
    	boolean found= false;
    	for(int i= 0; i < getItemCount(); i++)
		{
			if( getItem(i).getEmail().getAddress().equalsIgnoreCase( value.getEmail().getAddress() )) {
    			found= true;
				items.setElementAt(value, i);
				return;
			}
		}
		if(!found) {
			items.addElement(value);
		}
    }
    
    public void removeItem(String email) {
		// Walks backwards so removing an element does not shift indexes that have not been visited
		// yet; removes every item whose address matches ignoring case.
		for(int i= getItemCount() - 1; i >= 0; i--)
		{
			if( getItem(i).getEmail().getAddress().equalsIgnoreCase( email )) {
				items.removeElementAt(i);
			}
		}
		items.trimToSize();
	}

    /**
     * Returns the live status object, which later loads and saves change in place.
     */
    public eclStatus getStatus() {
    	return status;
    }

}
