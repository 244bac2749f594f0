/*
 * Collects eclAuxProduct search results in one shared list and then lets callers filter, sort and
 * page through them. A search string is split on '+' into alternatives whose results are added
 * together. Each alternative is split on spaces into words that must all match, unless it contains
 * quotes, in which case it is kept as one phrase. Each query goes to the SQL database when a
 * connect URL is configured, and otherwise scans XML product files in a local directory. Searches
 * append to the list without clearing it, so call init() before a fresh search; the narrow methods
 * then remove items in place and sortProducts reorders them.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Vector;

/**
 * This class contains a vector of eclAuxProduct objects.
 */
public class eclMassAuxProduct implements Serializable {

	/**
	 * When true, result counts are printed and the generated SQL is written to database.log.
	 */
	private boolean trace;
	/**
	 * Outcome of the last database load. It starts as a failure until a search or import succeeds.
	 */
	private eclStatus status;
	/**
	 * When non-empty, results are limited to products whose site code contains this text, compared
	 * case-insensitively in the XML path and with LIKE in SQL.
	 */
	private String siteCode;
	/**
	 * Name of the field searchGeneral sorts by; only color, dimensions and manufacturer have any
	 * effect.
	 */
	private String sortBy;
	/**
	 * Raw Vector of eclAuxProduct, shared by every search (append), narrow (remove in place) and
	 * sort call.
	 */
	private Vector products;

	/**
	 * This is the default productlist constructor.
	 */
	public eclMassAuxProduct() {
		trace = false;
		siteCode = "";
		products = new Vector();
		// status must exist before init() runs, because init() calls status.setStatus on it.
		status = new eclStatus(false, "Error: aux product information has not been loaded");
		init();
	}

	/**
	 * Clears the results and sortBy and resets status to the not-loaded failure; siteCode and
	 * trace are kept.
	 */
	public void init()
	{
		sortBy = "";
		products.clear();
		status.setStatus(false, "Error: aux product information has not been loaded");
	}

	public void debug()
	{
		System.out.println("trace = " + trace);
		status.debug();
		System.out.println("site code =" + siteCode);
		System.out.println("sort by = " + sortBy);
		for(int i=0; i<getProductCount(); i++)
		{
			eclAuxProduct p = (eclAuxProduct)getProduct(i);
			p.debug();
		}
	}

	/**
	 * Each vector element is one alternative, and the cap allows 100 results per element, so 3
	 * part numbers give at most 300. A startIndex of 1 keeps results from the first row on.
	 */
	public void getBySalesPartNumber(Vector pnum)
	{
		searchFieldOr(pnum, "salespartnumber", 1, pnum.size()*100);
	}

	public void getByMfrPartNumber(Vector pnum)
	{
		searchFieldOr(pnum, "mfrpartnumber", 1, pnum.size()*100);
	}

	/**
	 * After the search, results are sorted by sortBy. An empty or unknown sortBy leaves them in
	 * database or file order.
	 */
	public void searchGeneral(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "all", startIndex, maxResults);
		sortProducts(getSortBy());
	}

	/**
	 * Each '+' term is parsed to an int and looked up, and one eclAuxProduct is appended per term
	 * whatever getProduct returned. Callers should check each item's own status; narrowProducts
	 * drops items whose status is not success.
	 */
	public void searchEclipsePartNumber(String search, eclUser user)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		String part;
		for(int i=0; i<searchStr.size(); i++)
		{
			part = (String)searchStr.elementAt(i);
            eclAuxProduct eclP = new eclAuxProduct();
			if(eclP.getProduct(eclSystem.StringToInt(part)))
				this.products.addElement(eclP);
			else
				this.products.addElement(eclP);
		}
		getStatus().setStatus(true, "ok");
	}

	public void searchMfrPartNumber(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "mfrpartnumber", startIndex, maxResults);
	}

	public void searchSalesPartNumber(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "salespartnumber", startIndex, maxResults);
	}

	public void searchManufacturer(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "manufacturer", startIndex, maxResults);
	}

	public void searchDescription(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "webdescription", startIndex, maxResults);
	}

	public void searchColor(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "color", startIndex, maxResults);
	}

	public void searchCategory(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "category", startIndex, maxResults);
	}

	public void searchKeywords(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "keywords", startIndex, maxResults);
	}

	public void searchNewDate(String search, int startIndex, int maxResults)
	{
		Vector searchStr = eclSystem.splitString(search, '+');
		searchFieldOr(searchStr, "newdate", startIndex, maxResults);
	}

	/**
	 * Runs one query per alternative and appends its results. Once the list holds maxResults
	 * items, later alternatives are skipped; for "red+blue" with a cap of 10, a red query that
	 * fills 10 slots means blue is never queried. startIndex is applied to each alternative
	 * separately, not to the combined list.
	 */
	private void searchFieldOr(Vector searchList, String field, int startIndex, int maxResults)
	{
		int pcount;

		for(int k=0; k<searchList.size(); k++)
		{
			String searchStr = (String)searchList.elementAt(k);

			//stop searching if we already have enough results
			pcount = getProductCount();
			if(pcount < maxResults)
			{
				searchFieldAnd(searchStr, field, startIndex, maxResults);
				if(isTrace()) System.out.println("mass aux product search results count = " + getProductCount());
			}
		}

		if(isTrace()) System.out.println("mass aux product search results final count = " + getProductCount());
	}

	/**
	 * A quoted term such as "red cap" has its quotes turned into spaces and its leading spaces
	 * stripped, then is searched as the single phrase "red cap". An unquoted red cap becomes the
	 * two words red and cap, and both must match.
	 */
	private void searchFieldAnd(String search, String field, int startIndex, int maxResults)
	{
		Vector searchStr;

		/* if filter contains quotes, search for the item without splitting the string */
		if(search.indexOf('"') >= 0 || search.indexOf('\'') >= 0)
		{
			search = search.replace('"', ' ');
			search = search.replace('\'', ' ');
			while(search.indexOf(' ')==0) search = search.substring(1);
			searchStr = new Vector();
			searchStr.addElement(search.trim());
			searchFieldAnd(searchStr, field, startIndex, maxResults);
		}
		/* if no quotes found, search on all the words in the filter */
		else
		{
			searchStr = eclSystem.splitString(search, ' ');
			searchFieldAnd(searchStr, field, startIndex, maxResults);
		}
	}

	/**
	 * An empty word list sets a failure status and runs no query, so the existing results are left
	 * alone.
	 */
	private void searchFieldAnd(Vector searchList, String field, int startIndex, int maxResults)
	{

		//see if query list is empty.
		if(searchList.size() <= 0)
		{
			status.setStatus(false, "eclMassAuxProduct::searchGeneralAnd - search vector list is empty, nothing to search with.");
			return;
		}

		// A non-empty connect URL selects the database; otherwise the XML files under the local
		// directory are used.
		if(eclSystem.getDBConnectURL().length() > 0)
		{
			//Connect to SQL database to get products from
			getProductsFromDB(searchList, field, startIndex, maxResults);
		}
		else
		{
			//Get products from XML files
			getProductsFromXMLFile("database", field, searchList, startIndex, maxResults);
		}

		if(isTrace()) System.out.println("mass aux product search results final count = " + getProductCount());
	}

	/**
	 * Builds one parameterized SELECT in which every word must match, plus the active flag and the
	 * optional site filter. Rows are copied into products starting at startIndex, skipping part
	 * numbers already in the list, until the list holds maxResults.
	 */
	private void getProductsFromDB(Vector searchList, String field, int startIndex, int maxResults)
	{
		Statement statement;
		PreparedStatement pstmt;
		ResultSet resultSet;
		StringBuffer query;
		Vector params;
		int index;

		try
		{
			statement = eclSystem.dbUserConnect();
			if(statement == null)
			{
				System.out.println("eclMassAuxProduct::getProductsFromDB() Exception Error - problem connecting to the database server");
				status.setStatus(false, "Exception Error - problem connecting to the database server");
				return;
			}

			try
			{
				query = new StringBuffer();
				/* values bound to the query placeholders, in order */
				params = new Vector();

				/* get all the data */
				if(field.equalsIgnoreCase("all"))
				{
					// With "all", each word matches if it equals partnumber or salespartnumber
					// exactly or appears inside any of the other seven columns. So 2 words bind 18
					// values, plus one more when a site code is set.
					query.append("select * from products where (");
					for(int i=0; i<searchList.size(); i++)
					{
						String term = (String)searchList.elementAt(i);
						query.append("(partnumber=? or ");
						params.addElement(term);
						query.append(" salespartnumber=? or ");
						params.addElement(term);
						query.append(" mfrpartnumber like ? or ");
						params.addElement("%" + term + "%");
						query.append(" manufacturer like ? or ");
						params.addElement("%" + term + "%");
						query.append(" color like ? or ");
						params.addElement("%" + term + "%");
						query.append(" category like ? or ");
						params.addElement("%" + term + "%");
						query.append(" keywords like ? or ");
						params.addElement("%" + term + "%");
						query.append(" webdescription like ? or ");
						params.addElement("%" + term + "%");
						query.append(" eclipsedescription like ?)");
						params.addElement("%" + term + "%");
						if(i<(searchList.size()-1)) query.append(" and ");
					}
					query.append(" and (active='Y' or active='y')"); //only return active products
					if(getSiteCode().length() > 0)
					{
						query.append(" and sitecode like ?");
						params.addElement("%" + getSiteCode() + "%");
					}
					query.append(")");
				}
				/* get the new date list */
				else if(field.equalsIgnoreCase("newdate"))
				{
					query.append("select * from products where (");
					for(int i=0; i<searchList.size(); i++)
					{
						// Each newdate word is a day count, bound as a string: rows match when
						// newdate is no older than today minus that many days.
						query.append(field + " >= DATE_SUB(CURDATE(),INTERVAL ? DAY)");
						params.addElement((String)searchList.elementAt(i));
						if(i<(searchList.size()-1)) query.append(" and ");
					}
					query.append(" and (active='Y' or active='y')"); //only return active products
					if(getSiteCode().length() > 0)
					{
						query.append(" and sitecode like ?");
						params.addElement("%" + getSiteCode() + "%");
					}
					query.append(")");
				}
				/* get everything other the all inclusive list */
				else
				{
					query.append("select * from products where (");
					for(int i=0; i<searchList.size(); i++)
					{
						// The column name is inserted as text rather than bound; every caller in
						// this class passes a fixed column name.
						query.append(field + " like ?");
						params.addElement("%" + (String)searchList.elementAt(i) + "%");
						if(i<(searchList.size()-1)) query.append(" and ");
					}
					query.append(" and (active='Y' or active='y')"); //only return active products
					if(getSiteCode().length() > 0)
					{
						query.append(" and sitecode like ?");
						params.addElement("%" + getSiteCode() + "%");
					}
					query.append(")");
				}

				if(isTrace()) eclSystem.logToFile("database.log", query.toString());
				pstmt = statement.getConnection().prepareStatement(query.toString());
				// JDBC parameter indexes start at 1, hence p+1.
				for(int p=0; p<params.size(); p++) pstmt.setString(p+1, (String)params.elementAt(p));
				resultSet = pstmt.executeQuery();
				// index counts every returned row, so startIndex 21 skips rows 1 to 20. Rows that
				// are skipped as duplicates still count toward that offset.
				index = 0;
				while(resultSet.next())
				{
					eclAuxProduct eaux = new eclAuxProduct();
					eaux.loadProductData(resultSet);

					/* if the start index has been reached or passed, begin adding results */
					if(++index >= startIndex)
					{
						/* make sure there are no duplicates! */
						boolean add = true;
						for(int i=0; i<this.products.size(); i++)
						{
							eclAuxProduct p = (eclAuxProduct)this.products.elementAt(i);
							// This is a linear scan of the whole list, so results from earlier
							// alternatives are also never added twice.
							if(p.getEclipsePartNumber() == eaux.getEclipsePartNumber())
							{
								add = false;
								break;
							}
						}

						if(add) this.products.addElement(eaux);
					}

					/* get out if we have enough results */
					if(this.products.size() >= maxResults) break;
				}
				resultSet.close();
				pstmt.close();
				statement.getConnection().close();
				statement.close();
				status.setStatus(true, "ok");
				return;
			}
			catch (SQLException ex)
			{
				// handle any errors
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclMassAuxProduct::getProductsFromDB() Exception Error");
				// Products appended before the error stay in the list even though status now
				// reports a failure.
				status.setStatus(false, "SQL Exception Error - communication problem with the database server");
				return;
			}
		}
		catch (Exception e)
		{
			// handle any errors
			System.out.println(e);
			System.out.println("eclMassAuxProduct::getProductsFromDB() Exception Error");
			status.setStatus(false, "Exception Error - communication problem with the database server");
			return;
		}
	}

	/**
	 * Loads every file in localDir/subDir, creating the directory if it is missing, in which case
	 * nothing is found. A file matches when each word is found, case-insensitively, inside at
	 * least one field allowed by field, and the product is active and fits the site code. Unlike
	 * the database path, this adds no duplicate check and never sets status.
	 */
	private void getProductsFromXMLFile(String subDir, String field, Vector searchList, int startIndex, int maxResults)
	{
		File[] dbFiles;
		eclAuxProduct item;
		String filter;
		boolean match;
		int index;

		try
		{
			File dbDir = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir);
			if(!dbDir.exists()) dbDir.mkdir();
			dbFiles = dbDir.listFiles();
			index = 0;

			/* loop through all the XML files fitting the filter critera */
			for(int i=0; i<dbFiles.length; i++)
			{
				item = new eclAuxProduct();
				match = false;
				item.init();

				if(item.getProductFromXMLFile(subDir, dbFiles[i].getName()))
				{
					/* make sure all specified filters are valid */
					for(int k=0; k<searchList.size(); k++)
					{
						// Each word is checked on its own: the fields are tried in order until one
						// contains it, and the break below rejects the file at the first word no
						// field contains.
						match = false;

						filter = (String)searchList.elementAt(k);
						filter.trim();

						// The eclipse part number is compared as a substring of its decimal text,
						// so the word 12 matches part 4123.
						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("eclipsepartnumber")) &&
								eclSystem.IntToString(item.getEclipsePartNumber()).length() > 0 &&
								eclSystem.IntToString(item.getEclipsePartNumber()).toUpperCase().indexOf(filter.toUpperCase()) >= 0)
							match = true;

						if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("salespartnumber")) &&
								item.getSalesPartNumber().length() > 0 &&
								item.getSalesPartNumber().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("mfrpartnumber")) &&
								item.getMfrPartNumber().length() > 0 &&
								item.getMfrPartNumber().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("manufacturer")) &&
								item.getManufacturer().length() > 0 &&
								item.getManufacturer().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("webdescription")) &&
								item.getWebDescription().length() > 0 &&
								item.getWebDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("color")) &&
								item.getColor().length() > 0 &&
								item.getColor().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("category")) &&
								item.getCategoryCode().length() > 0 &&
								item.getCategoryCode().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						if(!match && (field.equalsIgnoreCase("all") ||
								field.equalsIgnoreCase("keywords")) &&
								item.getKeywords().length() > 0 &&
								item.getKeywords().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						// The eclipse description is searched only for "all".
						if(!match && field.equalsIgnoreCase("all") &&
								item.getEclipseDescription().length() > 0 &&
								item.getEclipseDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

						// Here a newdate word must be a date string of at least 10 characters, and
						// it is passed with the item's date to isLaterDate.
						if(!match && field.equalsIgnoreCase("newdate") &&
								item.getNewDate().length() >= 10 && filter.length() >= 10 &&
								eclSystem.isLaterDate(item.getNewDate(), filter)) match = true;

						/* if any of the filters fail, don't match */
						if(!match) break;
					}

					/* make sure the item is active and the site is correct */
					if(!item.isActive()) match = false;
					// Items that pass the word checks are still rejected if inactive or if their
					// site code does not contain ours.
					if(getSiteCode().length() > 0 && item.getSiteCode().toUpperCase().indexOf(getSiteCode().toUpperCase()) < 0) match = false;

					/* if we have a match, save it */
					if(match)
					{
						/* if the start index has been reached or passed, begin adding results */
						if(++index >= startIndex) products.addElement(item);
					}

					/* get out if we have enough results */
					if(products.size() >= maxResults) return;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("eclMassAuxProduct:getProductsFromXMLFile database directory error.\r\n" + e.toString());
		}
	}

	/**
	 * Copies every readable XML product file in localDir/xmlDir into the database through
	 * saveProductToDB. Files that fail to load are skipped, and status is not changed.
	 */
	public void insertDBFromXML(String xmlDir)
	{
		File[] dbFiles;
		eclAuxProduct item;

		try
		{
			File dbDir = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlDir);
			if(!dbDir.exists()) dbDir.mkdir();
			dbFiles = dbDir.listFiles();

			/* loop through all the XML files in the directory */
			for(int i=0; i<dbFiles.length; i++)
			{
				item = new eclAuxProduct();
				item.init();

				if(item.getProductFromXMLFile(xmlDir, dbFiles[i].getName()))
				{
					item.saveProductToDB();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("eclMassAuxProduct:insertDBFromXML database directory error.\r\n" + e.toString());
		}
	}

	/**
	 * Writes every row of products, with no active or site filter, to an XML file in xmlDir named
	 * after its eclipse part number. The query is logged whether or not trace is on.
	 */
	public void insertDBFromSQL(String xmlDir)
	{
		Statement statement;
		ResultSet resultSet;
		StringBuffer query;
		int index;

		try
		{
			statement = eclSystem.dbUserConnect();
			if(statement == null)
			{
				System.out.println("eclMassAuxProduct::insertDBFromSQL() Exception Error - problem connecting to the database server");
				status.setStatus(false, "Exception Error - problem connecting to the database server");
				return;
			}

			try
			{
				query = new StringBuffer();

				/* get all the data */
				query.append("select * from products");

				eclSystem.logToFile("database.log", query.toString());
				resultSet = statement.executeQuery(query.toString());
				index = 0;
				while(resultSet.next())
				{
					eclAuxProduct eaux = new eclAuxProduct();
					eaux.loadProductData(resultSet);
					eaux.saveProductToXMLFile(xmlDir, eclSystem.IntToString(eaux.getEclipsePartNumber()));
				}
				resultSet.close();
				statement.getConnection().close();
				statement.close();
				status.setStatus(true, "ok");
				return;
			}
			catch (SQLException ex)
			{
				// handle any errors
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclMassAuxProduct::insertDBFromSQL() Exception Error");
				status.setStatus(false, "SQL Exception Error - communication problem with the database server");
				return;
			}
		}
		catch (Exception e)
		{
			// handle any errors
			System.out.println(e);
			System.out.println("eclMassAuxProduct::insertDBFromSQL() Exception Error");
			status.setStatus(false, "Exception Error - communication problem with the database server");
			return;
		}
	}

	/**
	 * The whole filter string is used as one term across all fields, with no splitting on '+' or
	 * spaces.
	 */
	public void narrowProducts(String filter)
	{
		String field = "all";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByManufacturer(String filter)
	{
		String field = "manufacturer";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByDescription(String filter)
	{
		// "description" matches the web description only.
		String field = "description";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByColor(String filter)
	{
		String field = "color";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByCategory(String filter)
	{
		String field = "category";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByNewDate(String filter)
	{
		String field = "newdate";
		narrowProducts(field, filter, this.products);
	}

	public void narrowProductsByKeywords(String filter)
	{
		String field = "keywords";
		narrowProducts(field, filter, this.products);
	}

	/**
	 * '+' is treated like a space here, so every word must match. For red+cap, a pass with red is
	 * followed by a pass with cap, and only items containing both words survive.
	 */
	public void narrowProducts(String field, String filter)
	{
		filter = filter.replace('+', ' ');

		/* if filter contains quotes, search for the item without splitting the string */
		if(filter.indexOf('"') >= 0 || filter.indexOf('\'') >= 0)
		{
			filter = filter.replace('"', ' ');
			filter = filter.replace('\'', ' ');
			while(filter.indexOf(" ")==0) filter = filter.substring(1);
			this.narrowProducts(field, filter.trim(), this.products);
		}
		/* if no quotes found, search on all the words in the filter */
		else
		{
			Vector searchStr = eclSystem.splitString(filter, ' ');
			for(int i=0; i<searchStr.size(); i++) this.narrowProducts(field, ((String)searchStr.elementAt(i)).trim(), this.products);
		}
	}

	/**
	 * Removes from plist every item in which no field allowed by field contains filter,
	 * case-insensitively. Items whose own status is not success are always removed, and an
	 * unrecognised field name removes everything.
	 */
	private void narrowProducts(String field, String filter, Vector plist)
	{
		eclAuxProduct item;
		boolean match = false;


		// Walking backwards means removeElementAt(i) only shifts elements that have already been
		// checked.
		for(int i=(plist.size()-1); i>=0; i--)
		{
			match = false;
			item = (eclAuxProduct)plist.elementAt(i);

			if(item.getStatus().isSuccess())
			{
				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("manufacturer")) &&
						item.getManufacturer().length() > 0 &&
						item.getManufacturer().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("description")) &&
						item.getWebDescription().length() > 0 &&
						item.getWebDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("color")) &&
						item.getColor().length() > 0 &&
						item.getColor().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("category")) &&
						item.getCategoryCode().length() > 0 &&
						item.getCategoryCode().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("keywords")) &&
						item.getKeywords().length() > 0 &&
						item.getKeywords().toUpperCase().indexOf(filter.toUpperCase()) >= 0) match = true;

				// Under "all", a filter of 10 or more characters can also keep an item through
				// isLaterDate on its new date.
				if(!match && (field.equalsIgnoreCase("all") || field.equalsIgnoreCase("newdate")) &&
						item.getNewDate().length() >= 10 && filter.length() >= 10 &&
						eclSystem.isLaterDate(item.getNewDate(), filter)) match = true;
			}

			if(isTrace())
			{
				if(match) System.out.println("keeping p/n " +item.getEclipsePartNumber());
				else System.out.println("removing p/n " + item.getEclipsePartNumber());
			}

			if(!match) plist.removeElementAt(i);
		}
		// Releases the spare capacity left behind by the removals.
		plist.trimToSize();
	}

	/**
	 * Only color, dimensions and manufacturer select a comparator; any other name leaves the list
	 * as it is.
	 */
	public void sortProducts(String field)
	{
		if(field.equalsIgnoreCase("color"))
		{
			Comparator comp = new AuxProductColorComparator();
			QuickSort.sort(this.products, comp);
		}

		else if(field.equalsIgnoreCase("dimensions"))
		{
			Comparator comp = new AuxProductDimComparator();
			QuickSort.sort(this.products, comp);
		}

		else if(field.equalsIgnoreCase("manufacturer"))
		{
			Comparator comp = new AuxProductMfrComparator();
			QuickSort.sort(this.products, comp);
		}
	}

	public eclStatus getStatus()
	{
		return this.status;
	}

	public String getSortBy()
	{
		return this.sortBy;
	}
	public void setSortBy(String d)
	{
		this.sortBy = d;
	}

	public String getSiteCode()
	{
		return this.siteCode;
	}
	public void setSiteCode(String d)
	{
		this.siteCode = d;
	}

	public int getProductCount()
	{
		return this.products.size();
	}

	/**
	 * Appends to the list; it never replaces an existing item.
	 */
	public void setProduct(eclAuxProduct value)
	{
		this.products.addElement(value);
	}

	/**
	 * Out-of-range indexes are clamped: with 4 items, -3 gives item 0 and 10 gives item 3. An
	 * empty list returns a new blank product that is not added to the list.
	 */
	public eclAuxProduct getProduct(int index)
	{
		if(getProductCount() <= 0) return new eclAuxProduct();
		if(index < 0) index = 0;
		if(index > getProductCount()-1) index = getProductCount()-1;
		return (eclAuxProduct)this.products.elementAt(index);
	}

	/**
	 * Returns the live Vector itself, so changes made by the caller change this object's results.
	 */
	public Vector getProductList()
	{
		return this.products;
	}

	public boolean isTrace()
	{
		return trace;
	}

	public void setTrace(boolean trace)
	{
		this.trace = trace;
	}



}
