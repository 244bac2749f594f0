package net.brinovia;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 ********************************************************************************
 * eclXRef is a standard java object (not a java bean).
 * This object tracks data related to an external reference, including its
 * url, type, name, description and link; the data can be loaded from XML or
 * from the database.
 ********************************************************************************
*/
public class eclXRef implements Serializable
{
  // internal variables
  private boolean trace = false;

  private String url;
  private String type;
  private String name;
  private String description;
  private String link;
  /**
   * init() resets the other five strings but not dataSource, which the constructors set. Its
   * setter, unlike the others, stores null.
   */
  private String dataSource;


  /**
  ********************************************************************************
  * eclXRef - constructor method.
  ********************************************************************************
  */
  public eclXRef()
  {
    // default data source is XML
    dataSource = "XML";
    
    // perform class level init
    init();
  }

  /**
   * Copies all six strings, dataSource included. The trace flag is not copied and stays false.
   */
  public eclXRef(eclXRef ref)
  {
    url = ref.getURL();
    type = ref.getType();
    name = ref.getName();
    description = ref.getDescription();
    link = ref.getLink();
    dataSource = ref.getDataSource();
  }

  /**
  ********************************************************************************
  * init - class level init method just sets default values for all data.
  ********************************************************************************
  */
  public void init()
  {
    url = "";
    type = "";
    name = "";
    description = "";
    link = "";
  }

  /**
  ********************************************************************************
  * debug - development diagnostics method.
  ********************************************************************************
  */
  public void debug()
  {
    System.out.println("eclXRef data:");
    System.out.println("url = " + url);
    System.out.println("type = " + type);
    System.out.println("name = " + name);
    System.out.println("description = " + description);
    System.out.println("link = " + link);
    System.out.println("data source = " + dataSource);
  }
  
  /**
  ********************************************************************************
  * loadXRef - populates the object state based on the Element node
  * provided by the caller
  * 
  * @param   listNode - element node from a DOM XML document
  *********************************************************************************
  */
  protected void loadXRef(Element listNode)
  {
    setURL(eclSystem.getTextElement(listNode, "URL", isTrace()));
    setType(eclSystem.getTextElement(listNode, "Type", isTrace()));
    setName(eclSystem.getTextElement(listNode, "Name", isTrace()));
    setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
    setLink(eclSystem.getTextElement(listNode, "Link", isTrace()));
    setDataSource(eclSystem.getTextElement(listNode, "DataSource", isTrace()));

    // if we have a name and the xref is flagged as coming from the
    // DB, get the rest of its information from the db
    if (getName().length() > 0 &&
        getDataSource().equalsIgnoreCase("DB"))
    {
      // The lookup runs only for a non-empty name whose DataSource is "DB", in any letter case.
      // Database columns then overwrite URL, type, name, description and link read from XML,
      // except where a column is null. If no row matches, the XML values stay.
      getXRefFromDB(getName());
    }
  }


  /**
  ********************************************************************************
  * createDocElement - creates an XML document element for an external
  * reference list element.
  * 
  * @param   request - the current document being created
  * @param   listNode - top level "external reference list" node to which content is added
  * 
  * @return  Element - the "ExternalReferenceItem" node created under the list node
  *********************************************************************************
  */
  protected Element createDocElement(Document request, Element listNode)
  {
    // Writes the same six tags that loadXRef(Element) reads, DataSource included, so a DB-sourced
    // entry is fetched from the database again when loaded back.
    Element XRef = eclSystem.createElement(request, listNode, "ExternalReferenceItem");
    eclSystem.createTextElement(request, XRef, "URL", getURL());
    eclSystem.createTextElement(request, XRef, "Type", getType());
    eclSystem.createTextElement(request, XRef, "Name", getName());
    eclSystem.createTextElement(request, XRef, "Description", getDescription());
    eclSystem.createTextElement(request, XRef, "Link", getLink());
    eclSystem.createTextElement(request, XRef, "DataSource", getDataSource());
    // return to caller
    return XRef;
  }

  /**
  ********************************************************************************
  * getXRefFromDB - retrieves an XRef from the database.
  ********************************************************************************
  */
  public boolean getXRefFromDB(String _xrefName)
  {
    try
    {
      Statement statement = eclSystem.dbUserConnect();

      if (statement == null)
      {
        System.out.println("eclXref::getXRefFromDB() Exception Error - problem connecting to the database server");
        System.out.println("Exception Error - problem connecting to the database server");
        return false;
      }
  
      try
      {
        StringBuffer query = new StringBuffer();
        query.append("select * " +
                     "from xrefs " +
                     "where name=?");

        if (isTrace())
          eclSystem.logToFile("database.log", query.toString());

        // process query results
        PreparedStatement select = statement.getConnection().prepareStatement(query.toString());
        // The name is bound as a parameter, so it reaches the query as a value, not as SQL text.
        select.setString(1, _xrefName);
        ResultSet resultSet = select.executeQuery();
        // Rows are tried until one loads. When several rows share the name, only the first row
        // whose columns can be read is used, and a row that fails is skipped for the next.
        boolean found = false;

        // move through the records until we find one or run out
        while (resultSet.next() && ! found)
        {
          // sets "found" to true if record is valid
          found = loadXRef(resultSet);
        }  // next line of data
  
        resultSet.close();
        select.close();
        // The connection comes from the statement returned by dbUserConnect, so it is closed here
        // along with that statement.
        statement.getConnection().close();
        statement.close();

        // negative result
        if (! found) return false;
        // True only when a row was found and loaded into this object.
        return true;
      }
      catch (SQLException ex)
      {
        System.out.println("SQLException: " + ex.getMessage());
        System.out.println("SQLState: " + ex.getSQLState());
        System.out.println("VendorError: " + ex.getErrorCode());
        System.out.println("eclXRef::getXRefFromDB() Exception Error");
        System.out.println("SQL Exception Error - communication problem with the database server");
        statement.getConnection().close();
        statement.close();
        return false;
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
      System.out.println("eclXRef::getXRefFromDB() Exception Error");
      System.out.println("Exception Error - communication problem with the database server");
      return false;
    }
  }  

  /**
  ********************************************************************************
  * loadXRef - loads the object with data from the database query resultset passed to it. 
  ********************************************************************************
  */
  public boolean loadXRef(ResultSet resultSet)
  {
    // Reads the current row by column name and leaves dataSource unchanged. A null column keeps
    // the existing field, because the setters ignore null. Returns false only when a column read
    // throws SQLException.
    try
    {
      // name
      setName(resultSet.getString("name"));
      // url
      setURL(resultSet.getString("url"));
      // type
      setType(resultSet.getString("type"));
      // description
      setDescription(resultSet.getString("description"));
      // link
      setLink(resultSet.getString("link"));
      return true;
    }
    catch (SQLException ex)
    {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclXRef::loadXRef() Exception Error");
      System.out.println("SQL Exception Error - communication problem with the database server");
      return false;
    }
  }

  /**
  ********************************************************************************
  * saveXRefToDB - saves the XRef data to the database;
  * creates it if it does not exist.
  ********************************************************************************
  */
  public boolean saveXRefToDB()
  {
    try 
    {
      // Any existing row with this name is first removed over a separate connection. The result is
      // not checked, so the save goes ahead even when the delete fails.
      deleteXRefFromDB();

      Statement statement = eclSystem.dbAdminConnect();
  
      if (statement == null)
      {
        System.out.println("eclXRef::saveXRefToDB() Exception Error - problem connecting to the database server");
        System.out.println("Exception Error - problem connecting to the database server");
        return false;
      }
  
      StringBuffer query = new StringBuffer();

      // REPLACE INTO inserts the row, first removing any existing row that clashes on a unique
      // key. The data source is not stored.
      query.append("replace into xrefs(name,type,url,link,description) " +
                   "values(?,?,?,?,?)");

      if (isTrace())
        System.out.println("saveXRefToDB: " + query.toString());
      
      if (isTrace())
        eclSystem.logToFile("database.log", query.toString());

      PreparedStatement update = statement.getConnection().prepareStatement(query.toString());
      // Single and double quotes become spaces and both ends are trimmed before storing. A type of
      // " bolt's " is stored as "bolt s", so the stored text can differ from the field.
      update.setString(1, getName().replace('\'',' ').replace('\"',' ').trim());
      update.setString(2, getType().replace('\'',' ').replace('\"',' ').trim());
      update.setString(3, getURL().replace('\'',' ').replace('\"',' ').trim());
      update.setString(4, getLink().replace('\'',' ').replace('\"',' ').trim());
      update.setString(5, getDescription().replace('\'',' ').replace('\"',' ').trim());
      update.executeUpdate();
      update.close();
      statement.getConnection().close();
      statement.close();

      return true;

    }
    catch (SQLException ex)
    {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclXRef::saveXRefToDB() Exception Error");
      System.out.println("Unable to save XRef " + getName() +
                         ", communication problem with the database server");
      return false;
    }
  }  

  /**
  ********************************************************************************
  * deleteXRefFromDB - removes the eclXRef data from the database.
  ********************************************************************************
  */
  public boolean deleteXRefFromDB()
  {
    try
    {
      Statement statement = eclSystem.dbAdminConnect();
      
      if (statement == null)
      {
        System.out.println("eclXRef::deleteXRefFromDB() Exception Error - problem connecting to the database server");
        System.out.println("Exception Error - problem connecting to the database server");
        return false;
      }
  
      // remove xref record
      StringBuffer query = new StringBuffer();
  
      query.append("delete from xrefs " +
                   "where (name=?)");

      PreparedStatement delete = statement.getConnection().prepareStatement(query.toString());
      // Removes every row with exactly this name. Returns true even when no row matched.
      delete.setString(1, getName());
      delete.executeUpdate();
      delete.close();
      if (isTrace())
      {
        System.out.println("xref name = " + getName());
        System.out.println (query.toString());
      }
      
      if (isTrace())
        eclSystem.logToFile("database.log", query.toString());

      statement.getConnection().close();
      statement.close();

      return true;
    }
    catch (SQLException ex)
    {
      System.out.println("SQLException: " + ex.getMessage());
      System.out.println("SQLState: " + ex.getSQLState());
      System.out.println("VendorError: " + ex.getErrorCode());
      System.out.println("eclXRef::deleteXRefFromDB() Exception Error");
      System.out.println("Unable to delete xref " + getName() +
                         ", communication problem with the database server");
      return false;
    }
  }

  // --------------------------------------------------------------------------
  // GET and SET methods below this point
  // --------------------------------------------------------------------------

  /**
  ********************************************************************************
  * isTrace - returns the value of the "trace" variable
  *
  * @return    trace - the value of this variable.
  ********************************************************************************
  */
  public boolean isTrace()
  {
    return trace;
  }

  /**
  ********************************************************************************
  * setTrace - sets the value of the class "trace" variable.
  *
  * @param     value - new value to assign to this property.
  ********************************************************************************
  */
  public void setTrace(boolean value)
  {
    trace = value;
  }

  /**
  ********************************************************************************
  * getURL - returns the value of the "url" variable
  *
  * @return    url - the value of this variable.
  ********************************************************************************
  */
  public String getURL()
  {
    return url;
  }

  /**
  ********************************************************************************
  * setURL - sets the value of the class "url" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setURL(String value)
  {
    if (null != value)
        url = value;
  }

  /**
  ********************************************************************************
  * getType - returns the value of the "type" variable
  *
  * @return    type - the value of this variable.
  ********************************************************************************
  */
  public String getType()
  {
    return type;
  }

  /**
  ********************************************************************************
  * setType - sets the value of the class "type" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setType(String value)
  {
    if (null != value)
        type = value;
  }

  /**
  ********************************************************************************
  * getName - returns the value of the "name" variable
  *
  * @return    name - the value of this variable.
  ********************************************************************************
  */
  public String getName()
  {
    return name;
  }

  /**
  ********************************************************************************
  * setName - sets the value of the class "name" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setName(String value)
  {
    // A null value is ignored and the previous value kept. Every String setter in this class
    // except setDataSource follows this rule.
    if (null != value)
        name = value;
  }  

  /**
  ********************************************************************************
  * getDescription - returns a String of the "description" variable.
  *
  * @return    description - the value of this variable.
  ********************************************************************************
  */
  public String getDescription()
  {
    return description;
  }

  /**
  ********************************************************************************
  * setDescription - sets the value of the class "description" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setDescription(String value)
  {
    if (null != value)
        description = value;
  }

  /**
  ********************************************************************************
  * getLink - returns a String of the "link" variable.
  *
  * @return    link - the value of this variable.
  ********************************************************************************
  */
  public String getLink()
  {
    return link;
  }

  /**
  ********************************************************************************
  * setLink - sets the value of the class "link" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setLink(String value)
  {
    if (null != value)
        link = value;
  }
  
  /**
  ********************************************************************************
  * getDataSource - returns the value of the "dataSource" variable
  *
  * @return    dataSource - the value of this variable.
  ********************************************************************************
  */
  public String getDataSource()
  {
    return dataSource;
  }

  /**
  ********************************************************************************
  * setDataSource - sets the value of the class "dataSource" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setDataSource(String value)
  {
    // Stores the value as given, null included, unlike the other setters.
    dataSource = value;
  }
}  // end of class

// end of file
