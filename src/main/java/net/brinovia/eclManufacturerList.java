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
* Data Store for a Manufacturer List
*/
public class eclManufacturerList implements Serializable {
	private eclStatus status;
	/**
	 * When true, the database load ignores both the active flag and the site code filter. init()
	 * leaves this flag as it was.
	 */
	private boolean includeAll;
	private String siteCode;
	/**
	 * Holds eclManufacturer entries in load order. Every load appends to this list, so call init()
	 * first when the list should be replaced rather than extended.
	 */
	private Vector manufacturers;
	
	/** 
	* Default Constructor
	*/
	public eclManufacturerList() { 
		manufacturers = new Vector();
        includeAll = false;
		init();
	}
	
	/** 
	* Reinitializes the Data Store to a known state
	*/
	public void init() {
		// Clears the entries and the site code, but keeps includeAll.
		manufacturers.clear();
        siteCode = "";
		// Status reads as not ok until a load or save succeeds.
		status = new eclStatus(false, "Manufacturer Inquiry has not been performed");
	}
	
	/** 
	* Used for debugging purposes: output Data Store content to the system console
	*/
	public void debug() {
		System.out.println("eclManufacturerList data:");
		System.out.println("site code = " + siteCode);
		for(int i=0; i<getManufacturerCount(); i++) getManufacturer(i).debug();
		status.debug();
	}
    
	/** 
	* Load the Manufacturer list from tables in the connected SQL database 
	*/
    public void loadManufacturersFromDB() {
        // Appends matching manufacturer rows, sorted by name, and records the outcome in status
        // instead of throwing.
        try {
			Statement statement = eclSystem.dbUserConnect();
            if(statement == null) {
                System.out.println("eclManufacturerList::loadManufacturersFromDB() Exception Error - problem connecting to the database server");
				status.setStatus(false, "Exception Error - problem connecting to the database server");
				return;
            }
            try {
				StringBuffer query = new StringBuffer();
                query.append("select * from manufacturers ");
                // Without include-all, only rows whose active column is Y or y are kept. A
                // non-empty site code also adds a LIKE filter.
                if(isIncludeAll())
                	query.append(" order by manufacturers.name");
                else
                	query.append(" where ((active='Y' or active='y')" + (getSiteCode().length() > 0 ? " and (sitecode like ?)" : "") + ") order by manufacturers.name");
				if(eclSystem.isSysTrace()) eclSystem.logToFile("database.log", query.toString());
				PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
				// The parameter is bound under the same test that added the placeholder, so the
				// two conditions must change together. For example, site code AB becomes %AB%,
				// which also matches XAB1, and any % or _ in the code acts as a wildcard.
				if(!isIncludeAll() && getSiteCode().length() > 0) prepared.setString(1, "%" + getSiteCode() + "%");
				ResultSet resultSet = prepared.executeQuery();
				int index = 0;
				while(resultSet.next()) {
                    eclManufacturer evt = new eclManufacturer();
					evt.loadManufacturer(resultSet);
					addManufacturer(evt);
                }
				resultSet.close();
				prepared.close();
				statement.getConnection().close();
				statement.close();
                // Status is ok even when no rows matched.
                status.setStatus(true, "ok");
            }
            catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclManufacturerList::loadManufacturersFromDB() Exception Error");
				status.setStatus(false, "SQL Exception Error - communication problem with the database server");
            }
        }
        catch(Exception e) {
            System.out.println(e);
            System.out.println("eclManufacturerList::loadManufacturersFromDB() Exception Error");
			status.setStatus(false, "Exception Error - communication problem with the database server");
        }
    }

	/**
	* Read Manufacturer list data from an XML document residing in the local file system
	*/
	public boolean loadManufacturersFromXML(String subDir, String xmlName, String _type) {
        String source = "";
		if(subDir.length() > 0)
        	source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		else
        	source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		if(!eclSystem.fileReadCheck(source)) {
 			status.setStatus(false, "Manufacturer XML file not found.");
 			return false;
 		}
        try {
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(source);
            Document doc = parser.getDocument();
			if(eclSystem.isXmlTrace()) eclSystem.XMLPrintDoc(doc);
            // Reads every ManufacturerItem element at any depth and appends each one to the
            // current list.
            NodeList evtNodes = doc.getElementsByTagName("ManufacturerItem");
            for (int i = 0; i < evtNodes.getLength(); i++) {
                eclManufacturer _evt = new eclManufacturer();
                _evt.loadManufacturer((Element)evtNodes.item(i));
                addManufacturer(_evt);
            }
			// A file that parses but holds no items returns false and sets status to not ok. Items
			// from earlier loads stay in the list.
			if(evtNodes.getLength() > 0) {
		 		status.setStatus(true, "ok");
		 		return true;
		 	}
		 	else { 
		 		status.setStatus(false, "no current manufacturers were found.");
		 		return false;
		 	}
        }
        catch (Exception e) {
			System.out.println(e);
			status.setStatus(false, "eclManufacturerList::loadManufacturersFromXML() Exception Error - communication problem with the XML database");
	 		return false;
        }
	}
    
    /**
	* Write Manufacturer list data to an XML document residing in the local file system
	*/
	public boolean saveManufacturersToXML(String subDir, String extFile) {
		try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			Element eList = eclSystem.createElement(request, SP_XML, "ManufacturerItemList");
			for(int i=0; i<getManufacturerCount(); i++) request.renameNode(getManufacturer(i).createDocElement(request, eList), null, "ManufacturerItem");
			if(eclSystem.isXmlTrace()) {
				System.out.println("");
				System.out.println("Write Aux Product XML to File:");
				eclSystem.XMLPrintDoc(request);
			}
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
			File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory level, so the local directory must already
			// exist.
			if(!XMLFileDir.exists()) XMLFileDir.mkdir();
			boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
			// Status is set only on success. A failed write leaves the previous status in place.
			if(!ok) {
				System.out.println("eclManufacturerList::saveManufacturersToXML - Error writing XML to file: " + extFile);
			}
			else
				status.setStatus(true, "ok");
			return ok;
		}
		catch(Exception e) {
			System.out.println(e);
			System.out.println("eclManufacturerList::saveManufacturersToXML - Error writing menu XML to file: " + extFile);
			return false;
		}
	}

	/**
	* Retrieve the currently specified site code
	* @return The current site code
	*/
	public String getSiteCode() { return siteCode; }

	/**
	* Set the current site code to be something other than the default
	*/
	public void setSiteCode(String value) { siteCode = value; }
    
    /**
    * Get the Include All flag
    * @return True if all manufacturers are to be included, otherwise false
    */
    public boolean isIncludeAll() { return includeAll; }
    /**
    * Set the Include All flag
    */
    public void setIncludeAll(boolean value) { includeAll = value; }

	/**
	* Retrieve the number of Manufacturers stored in this data store
	* @return The number of Manufacturers
	*/
	public int getManufacturerCount() { return manufacturers.size(); }
	/**
	* Retrieve a Manufacturer from this data store
	* @param index
	* @return The requested Manufacturer
	*/
	public eclManufacturer getManufacturer(int index) {
		// An empty list returns a new eclManufacturer that is not stored, never null.
		if(getManufacturerCount() <= 0) return new eclManufacturer();
		// Out-of-range indexes are clamped. With 3 entries, index 7 returns entry 2 and index -1
		// returns entry 0.
		if(index < 0) index = 0; else if (index >  (getManufacturerCount() - 1)) index = getManufacturerCount() - 1;
		return (eclManufacturer)manufacturers.elementAt(index);
	}
	/**
	* Retrieve the Manufacturer list from this data store
	* @return The list of Manufacturers in a Vector
	*/
	public Vector getManufacturerList() { return manufacturers; }
    /**
	* Add a Manufacturer to this data store
	* @param value The Manufacturer to store
	*/
	public void addManufacturer(eclManufacturer value) { manufacturers.addElement(value); }
	
	public eclStatus getStatus() { return status; }
}
