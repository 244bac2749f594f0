/*
 * Keeps an in-memory list of filter items, loaded from the active rows of a database table, from
 * FilterItem elements in an XML file, or from a tab-separated cache file, along with a current
 * selection index that can be locked. The database and XML loaders append through addFilterItem
 * without clearing, so call init first to avoid duplicates. The cache-file loader builds a new
 * Vector and swaps it in whole. Each load records success and a message in the shared eclStatus,
 * which callers read through getStatus. Lookups never return null: indexes are clamped, and id or
 * name misses yield a new blank eclFilterItem.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclFilterItemList implements Serializable {
	
	/**
	 * Raw Vector whose elements are cast to eclFilterItem on read.
	 */
	private Vector filters = new Vector();	// eclFilterItems List
	/**
	 * May point past the end after removals or a reload, because nothing here adjusts it;
	 * getCurrentSelection clamps it on read.
	 */
	private int currentSelection = 0;	//  Current selection in Filter Item list
	/**
	 * While true, both selection setters leave currentSelection unchanged; init does not reset it.
	 */
	private boolean locked = false;	//  Flag for locked current selection
	private eclStatus status;	 //  status and message
	/**
	 * Only loadFilterItemsFromFile reads this, and it sets it back to false when done, so tracing
	 * must be re-enabled before each call.
	 */
	private boolean trace;	// for debug messages
	 
	///////////////////////////////////////////////////////////////////////////
	public eclFilterItemList() {
		trace = false;
		// Running init here leaves status as a failure reading "not performed" until a loader
		// succeeds.
		init();
	}
		///////////////////////////////////////////////////////////////////////////
	public void init() {
		// Resets the items and the selection only; the locked and trace flags keep their values.
		filters.clear();
		currentSelection = 0;
		status = new eclStatus(false, "FilterItem Inquiry has not been performed");
	}
	//////////////////////////////////////////////////////////////////////////
	public void debug() {
		System.out.println("eclFilterItemList data:");
		for (int i = 0; i < getFilterItemCount(); i++) {
			getFilterItem(i).debug();
		}
		System.out.println("current selection: " + currentSelection);
		System.out.println("locked: " + locked);
		status.debug();
	}
	///////////////////////////////////////////////////////////////
	public void loadFilterItemsFromDB() {
		try {	
			ResultSet rs = null;			

			Statement Stmt = eclSystem.dbUserConnect();
			
			// A null statement means the connection failed, so the method stops before running any
			// query.
			if (Stmt == null) {
				System.out.println("eclFilterItemList::loadFilterItemsFromDB() Exception Error - problem connecting to the database server");
				status.setStatus(false,"Exception Error - problem connecting to the database server");
				return;
			} 
			try {
						
				// Load all active filter records
				StringBuffer query = new StringBuffer();
				// Matches active flags of either 'Y' or 'y' and sorts the rows by the filters
				// column, so the list order follows that column.
				query.append("select * from filters ");
				query.append(" where ((active='Y' or active='y')");
				query.append(") order by filters");
 
				if (eclSystem.isSysTrace()) {
					eclSystem.logToFile("database.log", query.toString());
				}
				rs = Stmt.executeQuery(query.toString());
				
				int index = 0;
				// Each row becomes one eclFilterItem appended after any items already held.
				while (rs.next()) {			
					eclFilterItem evt = new eclFilterItem();
					evt.loadFilterItem(rs);
					addFilterItem(evt);
				}
				
				rs.close();				
				Stmt.getConnection().close();
				Stmt.close();
				
				// Success is recorded only after every row has been read and the resources closed.
				status.setStatus(true,"ok");
				
			} 
			catch (SQLException ex) {
				// Rows added before an SQL failure stay in the list even though status becomes a
				// failure.
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclFilterItemList::loadFilterItemsFromDB() Exception Error");
				status.setStatus(false,"SQL Exception Error - communication problem with the database server");
			}

		} 
		catch (Exception e) {
			// Catches any other failure, including runtime exceptions thrown while loading a row
			// into an item.
			System.out.println(e);
			System.out.println("eclFilterItemList::loadFilterItemsFromDB() Exception Error");
			status.setStatus(false,"Exception Error - communication problem with the database server");
		}
	}


	
	///////////////////////////////////////////////////////////////
	public boolean loadFilterItemsFromXML(String subDir, String xmlName) {
		String source = "";

		// subDir must not be null because length() is called on it. For example, subDir "data" and
		// xmlName "f.xml" give localDir + sep + "data" + sep + "f.xml"; an empty subDir drops the
		// middle part.
		if (subDir.length()>0) {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		} else {
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		}

		// If the file fails eclSystem.fileReadCheck, the method returns false before any parsing.
		if (!eclSystem.fileReadCheck(source)) {
			status.setStatus(false,"FilterItem XML file not found.");
			return false;
		}			
		
		try {
			
			DOMParser parser = new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(source);
			Document doc = parser.getDocument();
			
			if (eclSystem.isXmlTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}

			// Collects every FilterItem element anywhere in the document, in document order.
			NodeList evtNodes = doc.getElementsByTagName("FilterItem");
			
			for (int i = 0; i < evtNodes.getLength(); i++) {			
				eclFilterItem _evt = new eclFilterItem();
				_evt.loadFilterItem((Element)evtNodes.item(i));
				addFilterItem(_evt);
			}
			// A document that parses but has no FilterItem elements still counts as a failure and
			// returns false.
			if (evtNodes.getLength() > 0) {				
				status.setStatus(true,"ok");
			} else {
				status.setStatus(false,"no current filters were found.");
				return false;
			}
			
		} 
		catch (Exception e) {
			System.out.println(e);
			// Items appended before the exception stay in the list.
			status.setStatus(false,"eclFilterItemList::loadFilterItemsFromXML() Exception Error - communication problem with the XML database");
			
			return false;
			
		}
		
		return true;		
	}

	///////////////////////////////////////////////////////////////	
	
	public boolean saveFilterItemsToXML(String subDir, String extFile) { 
		
		try {
		
			Document request = eclSystem.createDocumentSPXML();
		
			Element SP_XML = request.getDocumentElement();
			// Each item writes its own element under this single FilterItemList element, below the
			// root that createDocumentSPXML builds.
			Element eList = eclSystem.createElement(request, SP_XML, "FilterItemList");
			
			for (int i = 0; i < getFilterItemCount(); i++) {
				getFilterItem(i).createDocElement(request, eList);
			}
		
			if (eclSystem.isXmlTrace()) {
				System.out.println("");	
				System.out.println("Write Filter Item XML to File:");
				eclSystem.XMLPrintDoc(request);
			}
		
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
			File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory level, so localDir must already exist.
			if (!XMLFileDir.exists()) {
				XMLFileDir.mkdir();
			}
						
			// The path passed here is relative (subDir + sep + extFile), while the directory check
			// above used the full localDir path.
			boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile);
		
		
			// Status changes only on success; a write failure or an exception leaves the previous
			// status as it was.
			if (!ok) {
				System.out.println("eclFilterItemList::saveFilterItemsToXML - Error writing XML to file: " + extFile);
			}
			else {
				status.setStatus(true,"ok");
			}
			return ok;
		}
		catch (Exception e) {
			System.out.println(e);
			System.out.println("eclFilterItemList::saveFilterItemsToXML - Error writing menu XML to file: " + extFile);
			return false;
		}
	}

	///////////////////////////////////////////////////////////////
	public boolean loadFilterItemsFromFile(String cacheFile) {
	
		// Rows go into this local Vector, which replaces filters at the end, so this loader
		// replaces the list rather than appending to it.
		Vector items = new Vector();
		boolean rtn = true;

		try {
			// A missing file makes the FileReader constructor throw FileNotFoundException, which
			// the IOException handler catches.
			BufferedReader fileIn = new BufferedReader(new FileReader(cacheFile));
				
			String image = "";  
			String type = "";  
			String name = ""; 
			String description = "";  
			String searchKey = ""; 
			String id = "";  
			boolean active = true;  
			boolean featured = false;  
			String tempBool = "";
	 
			// An empty file, or one not yet readable, takes the else branch below.
			if (fileIn.ready()) { 
				if( isTrace() ) System.out.println("Filter Items csv cache file contents:");
				
				String fileln = fileIn.readLine();
				
				int count = 1;
				while (fileln !=null) {
					if( isTrace() ) System.out.println(fileln);
				
					Vector<String> lineValues = eclSystem.splitString(fileln,'\t', true);
					
					for (int i=0; i<lineValues.size(); i++) {
						// Removes one pair of surrounding double quotes, so a field written as
						// "Red" in quotes becomes Red.
						if (lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\"")) {
							lineValues.set(i, lineValues.get(i).substring(1, lineValues.get(i).length()-1));
						}
					}
		
					if( isTrace() ) {
						for (int i=0; i<lineValues.size(); i++) {
							System.out.print( lineValues.elementAt(i) + " ^^^ " );
						}
						System.out.print(" Size: " + lineValues.size() + "\n");
					}
		
					// Lines with fewer than 8 fields are skipped without notice; fields past the
					// eighth are ignored.
					if (lineValues.size() >= 8) {					
						
						image = lineValues.elementAt(0);
						
						// skip the header line
						if (image.equalsIgnoreCase("IMAGE")) {
							// The next line must be read before continue; otherwise the loop would
							// test the same header line forever.
							fileln = fileIn.readLine();
							continue;
						}
						
						type = lineValues.elementAt(1);
						name = lineValues.elementAt(2);
						description = lineValues.elementAt(3);
						searchKey = lineValues.elementAt(4);
						id = lineValues.elementAt(5);
						
						tempBool = lineValues.elementAt(6);
						// active is true unless the field is "FALSE", and featured below is false
						// unless the field is "TRUE", in any letter case. For example, "no" in
						// both columns gives active true and featured false.
						if (tempBool.equalsIgnoreCase("FALSE")) {
							active = false;
						}
						else {
							active = true;
						}
						
						tempBool = lineValues.elementAt(7);
						if (tempBool.equalsIgnoreCase("TRUE")) {
							featured = true;
						}
						else {
							featured = false;
						}
												
						eclFilterItem fi = new eclFilterItem();						
						
						if (image == null) image = "";
						if (type == null) type = "";
						if (name == null) name = "";
						if (description == null) description = "";
						if (searchKey == null) searchKey = ""; 
						if (id == null) id = "";
						
						fi.setImage(image);
						fi.setType(type);
						fi.setName(name);
						fi.setDescription(description);
						fi.setSearchKey(searchKey);
						fi.setId(id);
						fi.setActive(active);
						fi.setFeatured(featured);
						
						if( isTrace() ) {					
							System.out.println("adding filter item: " + fi.getId() + ", " + fi.getName());
						}
									
						// The item goes into the local list; filters stays untouched until the
						// end.
						items.add(fi);						
					}
					
					fileln = fileIn.readLine();
					
				}	// end while fileln != null
				
				if( isTrace() )  {
					System.out.println("------------------------------\n");
				}
				fileIn.close();
				
				status.setStatus(true, "csv file loaded, ok");
				
			} else {
				eclSystem.alert(LogCategory.FileIO, LogLevel.Info, "eclFilterItemList::loadFilterItemCacheFile Error", "Error opening or reading filter item cache file: " + cacheFile);
				
				// Status is set to success here and in the IOException handler below, yet the
				// method returns false, so callers must check the return value to detect the
				// failure.
				status.setStatus(true, "ok");
				rtn = false;
			}
						
		} 
		catch (IOException e) {
			eclSystem.alert(LogCategory.FileIO, LogLevel.Info, "eclFilterItemList::loadFilterItemCacheFile Exception", 
				"Filter Item cache file IO exception error - " + e.getMessage(), e);
			status.setStatus(true, "ok");
			rtn = false;
		}

		// Runs on every path, so a failed or empty read leaves only the rows parsed before the
		// failure, possibly none.
		filters = items;
		
		setTrace(false);

		return rtn;
	}
	
//////////////////////////////////////////////////////////////////////////	
	public int getFilterItemCount() {
		return filters.size();
	}
//////////////////////////////////////////////////////////////////////////
	public eclFilterItem getFilterItem(int index) {
		// On an empty list a new blank item is returned; it is not added to the list.
		if (getFilterItemCount() <= 0) {
			return new eclFilterItem();
		}
		// safety check for out of bounds
		if (index < 0) {
			index = 0;
		}
		else if (index > getFilterItemCount()-1) {
			index = getFilterItemCount()-1;
		}
		return (eclFilterItem)filters.elementAt(index);
	}
//////////////////////////////////////////////////////////////////////////
	public eclFilterItem getFilterItem(String value) {
		// The first item whose id matches, ignoring case, wins; if none matches, a blank item
		// comes back instead of null.
		for (int i=0; i<getFilterItemCount(); i++) {
			if (getFilterItem(i).getId().equalsIgnoreCase(value)) {
				return getFilterItem(i);
			}
		}
		return new eclFilterItem();
	}
//////////////////////////////////////////////////////////////////////////
	public eclFilterItem getFilterItemByName(String value) {
		for (int i=0; i<getFilterItemCount(); i++) {
			if (getFilterItem(i).getName().equalsIgnoreCase(value)) {
				return getFilterItem(i);
			}
		}
		return new eclFilterItem();
	}
//////////////////////////////////////////////////////////////////////////	
	public eclFilterItem getCurrentFilterItem() {
		// A negative selection passes through getCurrentSelection unchanged and is then clamped to
		// 0 by getFilterItem.
		int index = getCurrentSelection();
		
		return getFilterItem(index);	
		
	}
//////////////////////////////////////////////////////////////////////////
	public void removeFilterItem(String value) {
		// Walking backwards means a removal never shifts indexes not yet visited, so every
		// matching item is removed; currentSelection is not adjusted.
		for (int i=getFilterItemCount()-1; i>=0; i--) {
			if (getFilterItem(i).getId().equalsIgnoreCase(value)) {
				filters.removeElementAt(i);
			}
		}
		filters.trimToSize();
	}
//////////////////////////////////////////////////////////////////////////
	public void removeFilterItemByName(String value) {
		for (int i=getFilterItemCount()-1; i>=0; i--) {
			if (getFilterItem(i).getName().equalsIgnoreCase(value)) {
				filters.removeElementAt(i);
			}
		}
		filters.trimToSize();
	}
//////////////////////////////////////////////////////////////////////////
	public boolean isFilterItem(String value) {
		for (int i=getFilterItemCount()-1; i>=0; i--) {
			if (getFilterItem(i).getId().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}
//////////////////////////////////////////////////////////////////////////
	public Vector getFilterItemList() {
		// Returns the live Vector itself, so changes made by the caller alter this list.
		return filters;
	}
//////////////////////////////////////////////////////////////////////////	
	public void addFilterItem(eclFilterItem value) {
		filters.addElement(value);
	}
//////////////////////////////////////////////////////////////////////////

	public boolean isTrace() {
		return trace;
	}
//////////////////////////////////////////////////////////////////////////
	public void setTrace(boolean value) {
		trace = value;
	}
//////////////////////////////////////////////////////////////////////////
	public eclStatus getStatus() {
		return status;
	}

//////////////////////////////////////////////////////////////////////////
	public int getCurrentSelection() {
		// safety net for range check on current selection
		if (currentSelection < getFilterItemCount()) {
			// A selection at or past the end returns the last index: with 3 items and a selection
			// of 5 it returns 2. An empty list returns -1.
			return currentSelection;
		}
		return getFilterItemCount()-1;
	}
//////////////////////////////////////////////////////////////////////////
	public void setCurrentSelection(int value) {
		if (!isLocked()) {
			// The value is not range-checked; out-of-range selections are clamped only when read.
			currentSelection = value;
		}
	}
//////////////////////////////////////////////////////////////////////////
	public void setCurrentSelectionByName(String value) {
		if (isLocked()) return;
		// The first item whose name matches, ignoring case, becomes the selection; if none
		// matches, the selection is unchanged.
		for (int i=0; i<getFilterItemCount(); i++) {
			if (getFilterItem(i).getName().equalsIgnoreCase(value)) {
				currentSelection = i;
				break;
			}
		}
	}
//////////////////////////////////////////////////////////////////////////
	public boolean isLocked() {
		return locked;
	}
//////////////////////////////////////////////////////////////////////////
	public void setLocked(boolean value) {
		locked = value;
	}
////////////////////////////////////////////////////////////////////////////
}
