package net.brinovia;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Description: This class will exist in the eclFilterList.  <br />
 * Usage: Public
 * 
 * @see eclFilterList
 */
public class eclFilterItem implements Serializable {
    /**
     * When true, the database methods write the SQL text to database.log, and the save and delete
     * paths also print it.
     */
    private boolean trace = false;

    private String name;
    private String id;
    private String image;
    private String type;
    private String description;
    private String searchKey;
    private boolean active;
    private boolean featured;

    /**
     * Description:  Constructor.  This class will exist as a filter item within the 
     * eclFilterList class.
     * 
     * @see eclFilterList
     */
    public eclFilterItem() {
        init();
    }

    /**
     * Description:  This is a constructor method that you can pass in the reference 
     * of the class you want to duplicate
     * 
     * @param ref  (eclFilterItem)
     * 
     * @see eclFilterItem
     */
    public eclFilterItem(eclFilterItem ref) {
        // Every field except trace is copied, and trace keeps its default of false. Init is not
        // called because every other field is assigned here. ref must not be null.
        image = ref.getImage();
        type = ref.getType();
        name = ref.getName();
        description = ref.getDescription();
        id = ref.getId();
        searchKey = ref.getSearchKey();
        active = ref.isActive();
        featured = ref.isFeatured();        
    }

    /**
     * Description:  This method initialize this class data elements.
     */
    public void init() {
    	// Active starts true and featured false. The strings start empty so the save path can call
    	// replace and trim on them.
    	image = "";
        type = "";
        name = "";
        description = "";
        searchKey = "";
        id = "";
        active = true;
        featured = false;
    }

    /**
     * Description:  This is a debug method for this class data elements.
     */
    public void debug() {
        System.out.println("eclFilterItem data:");
        System.out.println("image = " + image);
        System.out.println("type = " + type);
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("searchKey = " + searchKey);
        System.out.println("id =" + id);
        System.out.println("active = " + active);
        System.out.println("featured = " + featured);
    }

    /**
     * Description:  This method loads all data elements from the XML element to
     * the private class properties.
     * 
     * @param listNode (Element)
     */
    protected void loadFilterItem(Element listNode) {
        // The setters ignore null, so a null text keeps the current value. Active and Featured
        // become true only for "Yes" (case ignored), and any other value gives false. Init and the
        // database load, by contrast, default active to true.
        setName(eclSystem
                .getTextElement(listNode, "Name", isTrace()));
        setImage(eclSystem
                .getTextElement(listNode, "Image", isTrace()));
        setType(eclSystem
                .getTextElement(listNode, "Type", isTrace()));
        setId(eclSystem
                .getTextElement(listNode, "Id", isTrace()));
        setSearchKey(eclSystem
                .getTextElement(listNode, "SearchKey", isTrace()));
        setDescription(eclSystem
                .getTextElement(listNode, "Description", isTrace()));
        if (eclSystem.getTextElement(listNode, "Active", isTrace())
                .equalsIgnoreCase("Yes")) {
            setActive(true);
        } else {
            setActive(false);
        }
        if (eclSystem.getTextElement(listNode, "Featured", isTrace())
                .equalsIgnoreCase("Yes")) {
            setFeatured(true);
        } else {
            setFeatured(false);
        }
    }


    /**
     * Description: This method builds an Document Element for the current class
     * settings.
     * 
     * @param request (Document)
     * @param listNode (Element)
     * @return (Element)
     */
    protected Element createDocElement(Document request, Element listNode) {
        // Active and Featured are written as Yes or No, the forms loadFilterItem(Element) accepts.
        Element Filter = eclSystem.createElement(request, listNode,
                "FilterItem");
        eclSystem.createTextElement(request, Filter, "Name", getName());
        eclSystem.createTextElement(request, Filter, "Id", getId());
        eclSystem.createTextElement(request, Filter, "SearchKey", getSearchKey());
        eclSystem.createTextElement(request, Filter, "Type", getType());
        eclSystem.createTextElement(request, Filter, "Image", getImage());
        eclSystem.createTextElement(request, Filter, "Description", getDescription());
        if (isActive() == true) {
            eclSystem.createTextElement(request, Filter, "Active",
                    "Yes");
        } else {
            eclSystem.createTextElement(request, Filter, "Active",
                    "No");
        }
        if (isFeatured() == true) {
            eclSystem.createTextElement(request, Filter, "Featured",
                    "Yes");
        } else {
            eclSystem.createTextElement(request, Filter, "Featured",
                    "No");
        }
    
        return Filter;
    }

    /**
     * Description:  This method does a database connect and pulls the named filter item 
     * from the database.
     * 
     * @param _filterName
     * @return boolean:  success or fail
     */
    public boolean getFilterItemFromDB(String _filterName) {
        // This looks the filter up by exact name through the user connection and loads the first
        // row that reads without error. If no row matches, it returns false and leaves the fields
        // unchanged. The outer catch also covers failures from dbUserConnect itself.
        try {
            Statement statement = eclSystem.dbUserConnect();
            if (statement == null) {
                System.out
                        .println("eclFilterItem::getFilterItemFromDB() Exception Error - problem connecting to the database server");
                return false;
            } else {
                try {

                    boolean found = false;
                    StringBuffer query = new StringBuffer();

                    query.append("select * from filters where name=?");

                    if (isTrace() == true) {
                        eclSystem.logToFile("database.log", query.toString()); // debug
                    }

                    PreparedStatement prepared = statement.getConnection()
                            .prepareStatement(query.toString());
                    prepared.setString(1, _filterName);
                    ResultSet resultSet = prepared.executeQuery();

                    // stop at the first row that loads successfully
                    while (resultSet.next() && !found) {
                        found = loadFilterItem(resultSet);
                    }
                    resultSet.close();
                    prepared.close();
                    // This closes the underlying connection, so the statement from dbUserConnect
                    // cannot be used again after this call.
                    statement.getConnection().close();
                    statement.close();

                    if (found == true) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (SQLException ex) {
                    System.out.println("SQLException: " + ex.getMessage());
                    System.out.println("SQLState: " + ex.getSQLState());
                    System.out.println("VendorError: " + ex.getErrorCode());
                    System.out.println("eclFilterItem::getFilterItemFromDB() Exception Error");
                    System.out.println("SQL Exception Error - communication problem with the database server");
                    return false;
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclFilterItem::getFilterItemFromDB() Exception Error");
            System.out
            .println("Exception Error - communication problem with the database server");
            return false;
        }
    }

    /**
     * This reads the current row only, so the caller must already have moved the cursor onto it.
     * Null text columns leave the current value unchanged because the setters ignore null.
     */
    public boolean loadFilterItem(ResultSet resultSet) {
        try {
        	setName(resultSet.getString("name"));
        	setImage(resultSet.getString("image"));
        	setType(resultSet.getString("type"));
        	setId(resultSet.getString("id"));
        	setSearchKey(resultSet.getString("searchkey"));
        	setDescription(resultSet.getString("description"));

            // A NULL value, or any value other than N (case ignored), means active. For example,
            // "n" gives false, while "Y", "X" and NULL give true.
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
            // This uses the same rule as active, so a NULL featured column gives true even though
            // init defaults featured to false.
            test = resultSet.getString("featured");
            if (test == null) {
                setFeatured(true);
            } else {
                if (resultSet.getString("featured").equalsIgnoreCase("N")) {
                    setFeatured(false);
                } else {
                    setFeatured(true);
                }
            }
            return true;
        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out.println("eclFilterItem::loadFilterItem() Exception Error");
            System.out
                    .println("SQL Exception Error - communication problem with the database server");
            return false;
        }
    }

    /**
     * Description:  This method pushes the filter information from the class to the database.
     * 
     * @return boolean:  success or fail
     */
    public boolean saveFilterItemToDB() {
        // This first deletes every row with this name and ignores whether that worked, then writes
        // with MySQL-style replace into. Only SQLException is caught here. Name, type, id, search
        // key, image and description must be non-null, and init and the setters keep them so.
        try {
            deleteFilterItemFromDB(); // delete it from the db
            Statement statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out
                        .println("eclFilterItem::saveFilterItemToDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            } else {
                String act,fea;
                if (isActive() == true){
                    act = "Y";
                } else {
                    act = "N";
                }
                if (isFeatured() == true){
                    fea = "Y";
                } else {
                    fea = "N";
                }
                StringBuffer query = new StringBuffer();
                query
                        .append("replace into filters"
                                + "(name,type,id,searchkey,image,description,active,featured) "
                                + "values(?,?,?,?,?,?,?,?)");

                if (isTrace() == true) {
                    System.out.println("saveFilterItemToDB: " + query.toString());
                }
                if (isTrace() == true) {
                    eclSystem.logToFile("database.log", query.toString()); // debug
                }

                PreparedStatement prepared = statement.getConnection()
                        .prepareStatement(query.toString());
                // Single and double quotes become spaces and the ends are trimmed, so a name "
                // O'Neil " is stored as "O Neil" and no longer equals getName().
                prepared.setString(1, getName().replace('\'', ' ').replace('"',
                        ' ').trim());
                prepared.setString(2, getType().replace('\'', ' ').replace('"',
                        ' ').trim());
                prepared.setString(3, getId().replace('\'', ' ').replace('"',
                        ' ').trim());
                prepared.setString(4, getSearchKey().replace('\'', ' ').replace('"',
                        ' ').trim());
                prepared.setString(5, getImage().replace('\'', ' ').replace('"',
                        ' ').trim());
                prepared.setString(6, getDescription().replace('\'', ' ').replace('"',
                        ' ').trim());
                // These are stored as Y or N. loadFilterItem(ResultSet) treats anything but N as
                // true.
                prepared.setString(7, act);
                prepared.setString(8, fea);
                prepared.executeUpdate();
                prepared.close();

                statement.getConnection().close();
                statement.close();
                return true;

            }
        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out
                    .println("eclFilterItem::saveFilterItemToDB() Exception Error");
            System.out
                    .println("Unable to save filter " + getName() + ", communication problem with the database server");
            return false;
        }
    }

    /**
     * Description: This method deletes the current filter from the database server.
     * 
     * @return  boolean:  success or fail
     */
    public boolean deleteFilterItemFromDB() {
        // This removes all rows with the current name and returns true even when none matched.
        // Only SQLException is caught.
        try {
            Statement statement = eclSystem.dbAdminConnect();
            if (statement == null) {
                System.out
                        .println("eclFilterItem::deleteFilterItemFromDB() Exception Error - problem connecting to the database server");
                System.out.println("Exception Error - problem connecting to the database server");
                return false;
            } else {

                StringBuffer query = new StringBuffer();
                query.append("delete from filters where (name=?)");

                PreparedStatement prepared = statement.getConnection()
                        .prepareStatement(query.toString());
                prepared.setString(1, getName());
                prepared.executeUpdate();
                prepared.close();

                if (isTrace() == true) {
                    System.out.println("filter name = " + getName());
                    System.out.println(query.toString());
                }
                if (isTrace() == true) {
                    eclSystem.logToFile("database.log", query.toString()); // debug
                }

                statement.getConnection().close();
                statement.close();

                return true;

            }
        } catch (SQLException ex) {
            System.out.println("SQLException: " + ex.getMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
            System.out
                    .println("eclFilterItem::deleteFilterItemFromDB() Exception Error");
            System.out
                    .println("Unable to filter " + getName() + ", communication problem with the database server");
            return false;
        }
    }

    /**
     * Description:  This property is used to return the current value for the class trace setting.
     * @return
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * Description:  This property is used to set the class trace value.
     * @param value (boolean): true or false
     */
    public void setTrace(boolean value) {
        trace = value;
    }


    /**
     * Description:  This property returns the image element of the image filter.
     * 
     * @return String
     */
	public String getImage() {
		return image;
	}

    /**
     * Description:  This sets the image element of the image filter.
     * 
     * @param _image String
     */
	public void setImage(String _image) {
		// Null is ignored, so the field keeps its previous non-null value. The other string
		// setters in this class follow the same rule.
		if(_image != null)
			this.image = _image;
	}

    /**
     * Description:  This property returns the type of the image filter.
     * 
     * @return String
     */
	public String getType() {
		return type;
	}

    /**
     * Description:  This sets the type of the image filter.
     * 
     * @param _type String
     */
	public void setType(String _type) {
		if(_type != null)
			this.type = _type;
	}


    /**
     * Description:  This property returns the name of the image filter.
     * 
     * @return String
     */
	public String getName() {
		return name;
	}


    /**
     * Description:  This sets the name of the image filter.
     * 
     * @param _name String
     */
	public void setName(String _name) {
		if(_name != null)
			this.name = _name;
	}


    /**
     * Description:  This property returns the id of the image filter.
     * 
     * @return String
     */
	public String getId() {
		return id;
	}


    /**
     * Description:  This sets the id of the image filter.
     * 
     * @param _id String
     */
	public void setId(String _id) {
		if(_id != null)
			this.id = _id;
	}


    /**
     * Description:  This property returns the search key of the image filter.
     * 
     * @return String
     */
	public String getSearchKey() {
		return searchKey;
	}


    /**
     * Description:  This sets the search key of the image filter.
     * 
     * @param _searchKey String
     */
	public void setSearchKey(String _searchKey) {
		if(_searchKey != null)
			this.searchKey = _searchKey;
	}

    /**
     * Description:  This property returns the description of the image filter.
     * 
     * @return String
     */
	public String getDescription() {
		return description;
	}

    /**
     * Description:  This sets the description of the image filter.
     * 
     * @param _description String
     */
	public void setDescription(String _description) {
		if(_description != null)
			this.description = _description;
	}


    /**
     * Description:  This property returns the active state of the image filter.
     * 
     * @return boolean
     */
	public boolean isActive() {
		return active;
	}

    /**
     * Description:  This property sets the active state of the image filter.
     * 
     * @param _active boolean
     */
	public void setActive(boolean _active) {
		this.active = _active;
	}

    /**
     * Description:  This property returns the featured state of the image filter.
     * 
     * @return boolean
     */
	public boolean isFeatured() {
		return featured;
	}

    /**
     * Description:  This property sets the featured state of the image filter.
     * 
     * @param _featured boolean
     */
	public void setFeatured(boolean _featured) {
		this.featured = _featured;
	}

}
