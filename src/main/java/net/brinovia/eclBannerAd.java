package net.brinovia;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *Class for all information related to an Eclipse banner Ad, including status and data.
*/

public class eclBannerAd implements java.io.Serializable {
	/**
	 * When true, queries are appended to database.log, and save and delete also print to the
	 * console.
	 */
	private boolean trace = false;
	private eclStatus status;
	private String image;			// mapped from banners table
	private String type;
	private String name;		// mapped from banners table
	private String description;		// mapped from banners table
	private String target;		// mapped from banners table
	private String targetType;
	
	/**
	 *Constructor
	*/
	public eclBannerAd(){
		// Status stays false until a load reports success.
		status = new eclStatus(false,"banner ad information has not been loaded.");
		init();
	}
	
	/**
	 *Constructor - populate with data from the ad passed into the constructor
	*/
	public eclBannerAd(eclBannerAd bAd){
		// Builds a new status from the source's success flag and message, so the copy does not
		// share the source's status object. trace is not copied and stays false.
		status = new eclStatus(bAd.getStatus().isSuccess(), bAd.getStatus().getMessage());
		image = bAd.getImage();
		type = bAd.getType();
		name = bAd.getName();
		description = bAd.getDescription();
		target = bAd.getTarget();
		targetType = bAd.getTargetType();
	}
	
	/**
	 *Initialize data elements
	*/
	public void init(){
		// Empty strings rather than null, because save calls replace and trim on every field, and
		// the list's duplicate check calls equals on the name.
		image = "";
		type = "";
		name = "";
		description = "";
		target = "";
		targetType = "";
	}
	
	/**
	 *Print the contents of this object to the System output
	*/
	public void debug(){
		System.out.println("eclBannerAd data:");
		status.debug();
		System.out.println("image = " + image);
		System.out.println("type = " + type);
		System.out.println("name = " + name);
		System.out.println("description = " + description);
		System.out.println("target = " + target);
		System.out.println("target type = " + targetType);
	}

	/**
	 *Load information from ECL for the specified banner type and return success/fail (if the data is available)
	*/
	public boolean getBannerAd(eclUser user, String _type){
		// An empty ID means no BannerAdID element is sent, so the inquiry carries only the type.
		return getBannerAd(user, "", _type);
	}
	
	/**
	 *Load information from ECL for the specified banner type and id and return success/fail (if the data is available)
	*/
	public boolean getBannerAd(eclUser user, String _banID, String _type){
		try {
			Document request = eclSystem.createDocument();
			Element IDMS_XML = (Element) request.getDocumentElement();
			Element BannerInquiry;
		
			BannerInquiry = eclSystem.createElement(request, IDMS_XML, "BannerAdInquiry");
			// Logged-in users send their security element; everyone else gets the anonymous one.
			if (user.isLoggedIn()){
				eclSystem.addSecurityElement(request, BannerInquiry, user);
			}
			else{
				eclSystem.addSecurityAnonElement(request, BannerInquiry, user);
			}
			// Empty ID or type values are left out of the inquiry entirely.
			if (_banID.length() > 0)
      	eclSystem.createTextElement(request, BannerInquiry, "BannerAdID", _banID);
			if (_type.length() > 0)
      	eclSystem.createTextElement(request, BannerInquiry, "BannerAdType", _type);

			// send the document to the Eclipse servlet
			Document doc = eclSystem.XMLSendRequest(request, status, "", true);
			loadBannerAd(user, doc);
			// The result is the status set while parsing the response in loadBannerAd.
			return getStatus().isSuccess();
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclBannerAd::getBannerAD - communication problem with the Eclipse server - BannerAdID " + getName());
			getStatus().setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}
		return false;
	}

	/**
	 *Load the external banner document from the given parent node
	*/
	protected eclStatus loadBannerAd(eclUser user, Document doc){
		try {
			// Status is read from the response first. The fields are only touched when it reports
			// success; otherwise they keep their previous values.
			status.loadStatus(user, doc);
			if ( status.isSuccess() ) {
			
				// find the root node
				NodeList mainList = doc.getElementsByTagName("BannerAd");
				// Only the first BannerAd element is used. When there is none, status becomes
				// false and the fields are left unchanged.
				if (mainList.getLength()>0){
					loadBannerAd((Element) mainList.item(0));
					}
				else
				{
					status.setStatus(false, "BannerAd could not be found in the returned XML document.");
				}
			}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclBannerAd::loadBannerAd() - Exception Error: unable to banner ad data from the Eclipse server.");
			status.setStatus(false, "Exception Error: unable to load banner ad data from the Eclipse server");
		}
		return status;
	}

	/**
	 *Load the internal banner document from the given parent node
	*/
	protected void loadBannerAd(Element listNode){
		// BannerAdID maps to name. The setters ignore null, so a null lookup leaves that field
		// unchanged.
		setName(eclSystem.getTextElement(listNode, "BannerAdID"));
		setDescription(eclSystem.getTextElement(listNode, "Description"));
		setType(eclSystem.getTextElement(listNode, "BannerAdType"));
		
		// The image is taken from the URL element; createDocElement writes it nested under
		// BannerAdImageURL.
		setImage(eclSystem.getTextElement(listNode, "URL"));
		
		NodeList targNodes = listNode.getElementsByTagName("BannerAdTarget");
		// Target and its Type attribute come only from the first BannerAdTarget. Without one, both
		// keep their prior values.
		if(targNodes.getLength() > 0){
			setTarget(eclSystem.getTextElement(targNodes.item(0)));
			setTargetType(eclSystem.getTextAttribute(targNodes.item(0), "Type"));
		}
		
	}

	/**
	 *Create the external banner document node
	*/
	protected Element createDocElement(Document request, Element listNode){
		// create the local banner Ad data element
		Element BannerAd;
		// Uses the same element names that loadBannerAd(Element) reads, so this node can be loaded
		// back.
		BannerAd = eclSystem.createElement(request, listNode, "BannerAd");

    eclSystem.createTextElement(request, BannerAd, "BannerAdID", getName());
    eclSystem.createTextElement(request, BannerAd, "Description", getDescription());
    eclSystem.createTextElement(request, BannerAd, "BannerAdType", getType());
    Element eURL = eclSystem.createElement(request, BannerAd, "BannerAdImageURL");          
    eURL = eclSystem.createTextElement(request, eURL, "URL", getImage());

    Element Target = eclSystem.createTextElement(request, BannerAd, "BannerAdTarget", getTarget());
    // The target type is written as the Type attribute of BannerAdTarget, matching what
    // loadBannerAd reads.
    eclSystem.setAttributeEncoded(Target, "Type", getTargetType());

    return BannerAd;
	}

	/**
	 *Load information from internal database and return success/fail (if the data is available)
	*/
	public boolean getBannerAdFromDB(String _banName, String _banType){
		Statement	statement;
		PreparedStatement	select;
		ResultSet	resultSet;
		StringBuffer query = new StringBuffer();
		int count = 0;
		
		try {
			statement = eclSystem.dbUserConnect();
			if (statement == null ){
				System.out.println("eclBannerAd::getBannerAdFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			try {
				// if they are looking for an exact banner name, we don't need to do a random pull
				if(_banName.length() > 0){
					query = new StringBuffer();
					query.append("select * from banners where name=?");
					if(isTrace()) eclSystem.logToFile("database.log", query.toString());
					select = statement.getConnection().prepareStatement(query.toString());
					select.setString(1, _banName);
					resultSet = select.executeQuery();
					boolean found = false;
					// Stops at the first row that loads. A row whose load fails falls through to
					// the next row with the same name.
					while(resultSet.next() && !found){
						found = loadBannerAd(resultSet);
					}

					// close the database connection
					resultSet.close();
					select.close();
					statement.getConnection().close();
					statement.close();

					return found;
				} else{

					query = new StringBuffer();
					query.append("select * from banners where type=?");
					if(isTrace()) eclSystem.logToFile("database.log", query.toString());
					// scrollable so the result set can be rewound after counting
					select = statement.getConnection().prepareStatement(query.toString(),
							ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					select.setString(1, _banType);
					resultSet = select.executeQuery();
		
					// First pass only counts rows, because the random pick needs the total before
					// choosing.
					while(resultSet.next()){
						count++;
					}

					// get a random banner
					int rcount = java.lang.Math.abs((new java.util.Random()).nextInt() % count) + 1;
					boolean found = false;
					// Rewinds after the counting pass. This only works because the statement was
					// prepared TYPE_SCROLL_INSENSITIVE.
					resultSet.beforeFirst();
					// Steps through rows up to and past the chosen one, but only row rcount is
					// loaded into this object.
					for(int i = 0;i < count;i++){
						resultSet.next();
						if(i+1 == rcount){
							found = loadBannerAd(resultSet);
						}
					}

					// close the database connection
					resultSet.close();
					select.close();
					statement.getConnection().close();
					statement.close();

					return found;
				}
			} catch (SQLException ex) {
				// handle any errors
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
				System.out.println("eclBannerAd::getBannerAdFromDB() Exception Error");
				System.out.println("SQL Exception Error - communication problem with the database server");
				return false;
			}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclBannerAd::getBannerAdFromDB() Exception Error");
			System.out.println("Exception Error - communication problem with the database server");
			return false;
		}
	}

	/**
	 *Load the object from the specified resultset
	*/
	public boolean loadBannerAd(ResultSet resultSet){
		
		try { 
			//get banner from current record
			setName(resultSet.getString("name"));
			setType(resultSet.getString("type"));
			setImage(resultSet.getString("image"));
			setDescription(resultSet.getString("description"));
			setTarget(resultSet.getString("target"));
			setTargetType(resultSet.getString("target_type"));
			// Returns true once every column read succeeds, even if some were NULL.
			return true;
		} catch (SQLException ex){
			// handle any errors
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclBanner::loadBannerAd() Exception Error");
			System.out.println("SQL Exception Error - communication problem with the database server");
			return false;
		}
	}

	/**
	 *Save the current bannerAd to the database and return success/failure
	*/
	public boolean saveBannerAdToDB(){
		Statement	statement;
		PreparedStatement	update;
		StringBuffer query = new StringBuffer();
		
		try {
			// Writes use the admin connection; reads in getBannerAdFromDB use the user connection.
			statement = eclSystem.dbAdminConnect();
			if (statement == null ){
				System.out.println("eclBannerAd::saveBannerAdToDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			
			query = new StringBuffer();
			// REPLACE INTO overwrites a row only where a primary or unique key collides; otherwise
			// it inserts a new row.
			query.append("replace into banners (name,type,image,description,target,target_type)");
			query.append(" values(?,?,?,?,?,?)");
			if (isTrace()) System.out.println("saveBannerAdToDB: " + query.toString());
			if (isTrace()) eclSystem.logToFile("database.log", query.toString());

			update = statement.getConnection().prepareStatement(query.toString());
			// quotes are replaced with spaces
			update.setString(1, getName().replace('\'',' ').replace('"',' ').trim());
			update.setString(2, getType().replace('\'',' ').replace('"',' ').trim());
			update.setString(3, getImage().replace('\'',' ').replace('"',' ').trim());
			update.setString(4, getDescription().replace('\'',' ').replace('"',' ').trim());
			update.setString(5, getTarget().replace('\'',' ').replace('"',' ').trim());
			update.setString(6, getTargetType().replace('\'',' ').replace('"',' ').trim());
			update.executeUpdate();

			// close the database connection
			update.close();
			statement.getConnection().close();
			statement.close();
		} catch (SQLException ex) {
			// handle any errors
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclBannerAd::saveBannerAdToDB() Exception Error");
			System.out.println("Unable to save Banner Ad " + getName() + ", communication problem with the database server");
			return false;
		}
		return true;
	}

	/**
	 *Delete the current bannerAd from the database and return success/failure
	*/
	public boolean deleteBannerAdFromDB(){
		Statement	statement;
		PreparedStatement	delete;
		StringBuffer query = new StringBuffer();
		
		try {
			statement = eclSystem.dbAdminConnect();
			if (statement == null ){
				System.out.println("eclBannerAd::deleteBannerAdFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
				return false;
			}
			
			query = new StringBuffer();
			// Removes every row with this name. Matching zero rows still returns true.
			query.append("delete from banners where (name=?)");
			delete = statement.getConnection().prepareStatement(query.toString());
			delete.setString(1, getName());
			delete.executeUpdate();

			if (isTrace()) System.out.println("banner name = " + getName());
			if (isTrace()) System.out.println(query.toString());
			if (isTrace()) eclSystem.logToFile("database.log", query.toString());

			// close the database connection
			delete.close();
			statement.getConnection().close();
			statement.close();
		} catch (SQLException ex) {
			// handle any errors
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclRebate::deleteRebateDataFromDB() Exception Error");
			System.out.println("Unable to delete banner ad " + getName() + ", communication problem with the database server");
			return false;
		}
		return true;
	}

		/**
		 *Get the trace setting
		*/
		public boolean isTrace() { return trace; }
		/**
		 *Set the trace flag
		*/
		public void setTrace(boolean value) { trace = value; }
		/**
		 *Return the Status object
		*/
		public eclStatus getStatus() { return status; }
		/**
		 *Set the status object
		*/
		public void setStatus(eclStatus value) { status = value; }
		/**
		 *Return the image
		*/
		public String getImage() { return image; }
		/**
		 *Set the image
		*/
		public void setImage(String value) { if ( value != null ) image = value; }
		
		/**
		 *Return the type
		*/
		public String getType() { return type; }
		/**
		 *Set the type
		*/
		public void setType(String value) { if ( value != null ) type = value; }
		
		/**
		 *Return the name
		*/
		public String getName() { return name; }
		/**
		 *Set the name
		*/
		public void setName(String value) { if ( value != null ) name = value; }
		
		/**
		 *Return the description
		*/
		public String getDescription() { return description; }
		/**
		 *Set the description
		*/
		public void setDescription(String value) { if ( value != null ) description = value; }
		
		/**
		 *Return the target
		*/
		public String getTarget() { return target; }
		/**
		 *Set the target
		*/
		public void setTarget(String value) { if ( value != null ) target = value; }
		
		/**
		 *Return the target type
		*/
		public String getTargetType() { return targetType; }
		/**
		 *Set the target type
		*/
		public void setTargetType(String value) { if ( value != null ) targetType = value; }
}
