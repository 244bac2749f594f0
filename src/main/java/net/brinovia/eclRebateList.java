/*
 * Keeps an in-memory list of eclRebate objects, filled from a database query or from an XML file,
 * and can write the list back out as XML. Both load methods append to the vector, and init()
 * clears it. Call init() (or build a new object) before reloading, or the results pile up. Loads
 * and successful saves record their outcome in the shared eclStatus. The database load reads
 * includeAll and siteCode, so set those before calling it. getRebate clamps its index, so a read
 * never throws.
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

public class eclRebateList
    implements Serializable
{

    /**
     * Raw Vector of eclRebate objects in load order. It is filled only through addRebate, so
     * readers cast each element back to eclRebate.
     */
    private Vector rebates;
    private eclStatus status;
    /**
     * When true, the database query returns every row and ignores the active flag and siteCode.
     */
    private boolean includeAll;
    /**
     * Empty means no site filter. Otherwise it is matched as a substring of the sitecode column.
     */
    private String siteCode;

    public eclRebateList()
    {
        rebates = new Vector();
        includeAll = false;
        // includeAll is set before init() and init() never touches it, so the flag survives later
        // init() calls.
        init();
    }

    public void init()
    {

        // Clearing here keeps a reload from appending to the previous results.
        rebates.clear();
        siteCode = "";
        // Status reads as failure until a load succeeds, so checking it before any load reports
        // false.
        status = new eclStatus(false, "Rebate Inquiry has not been performed");
    }

    public void debug()
    {

        System.out.println("eclRebateList data:");
        System.out.println("site code = " + siteCode);

        // Goes through getRebate, which clamps the index, rather than reading the vector directly.
        for (int i = 0; i < getRebateCount(); i++)
        {
            ((eclRebate) getRebate(i)).debug();
        }

        status.debug();
    }
    
    /**
     * Load rebates from database
     */
    public void loadRebatesFromDB()
    {
        try
        {
            // A null Statement signals a failed connection. That is checked before building the
            // query.
            Statement statement = eclSystem.dbUserConnect();

            if (statement == null)
            {
                System.out.println("eclRebateList::loadRebatesFromDB() Exception Error - problem connecting to the database server");

                status.setStatus(false, "Exception Error - problem connecting to the database server");
                return;
            }

            try {
                // Build the search query
                StringBuffer query = new StringBuffer();
                // Records whether the ? placeholder was appended, so the parameter is bound only
                // when the SQL has one.
                boolean siteFilter = false;
                
                query.append("select * from rebates ");
                // includeAll skips the WHERE clause entirely, so inactive rebates and all sites
                // are returned.
                if (isIncludeAll())
                {
                    query.append(" order by rebates.manufacturer");
                }
                else
                {
                    // Accepts the active flag in either case. The parenthesis opened here is
                    // closed at the final append, after the optional site clause.
                    query.append(" where ((active='Y' or active='y')");
                   
                    // Filter by site code if specified
                    if (getSiteCode().length() > 0) {
                        // With siteCode "NW" the SQL becomes "... where ((active='Y' or
                        // active='y') and (sitecode like ?)) order by rebates.manufacturer", and
                        // "%NW%" is bound to the placeholder.
                        query.append(" and (sitecode like ?)");
                        siteFilter = true;
                    }
                    query.append(") order by rebates.manufacturer");
                }
                // The logged text shows the ? placeholder, not the bound site value.
                if (eclSystem.isSysTrace()) { eclSystem.logToFile("database.log", query.toString()); }
                
                // Prepared on the statement's own connection, so siteCode is passed as a bound
                // parameter and is never spliced into the SQL text.
                PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());
                if (siteFilter) {
                    // The % wildcards on both sides match siteCode anywhere in the column, for
                    // example "NW" inside "SE,NW".
                    prepared.setString(1, "%" + getSiteCode() + "%");
                }
                ResultSet resultSet = prepared.executeQuery();
               
                
                int index = 0;
                // Each row is appended after whatever the list already holds; nothing is cleared
                // here.
                while (resultSet.next())
                {
                    // A new eclRebate per row, filled from the result set's current row.
                    eclRebate evt = new eclRebate();
                    
                    // Load this rebate
                    evt.loadRebate(resultSet);
                    
                    // Add to the rebates list
                    addRebate(evt);

                }

                // close the database objects
                resultSet.close();
                prepared.close();
                statement.getConnection().close();
                statement.close();
                
                // set the eclRebateList status - passed query
                status.setStatus(true, "ok");
            }
            catch (SQLException ex)
            {
                // Any SQLException from the query, the row loads or the closes ends up here.
                // Rebates appended before the failure stay in the list while status reports
                // failure.
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());

                System.out.println("eclRebateList::loadRebatesFromDB() Exception Error");

                status.setStatus(false, "SQL Exception Error - communication problem with the database server");
            }
        }
        catch (Exception e)
        {
            // The outer catch handles exceptions thrown before or outside the inner try's SQL
            // handling.
            System.out.println(e);
            System.out.println("eclRebateList::loadRebatesFromDB() Exception Error");
            status.setStatus(false, "Exception Error - communication problem with the database server");
        }
    }

    
    /**
     * Load rebates from an XML file in the local directory
     */
    public boolean loadRebatesFromXML(String subDir,
            String xmlName, String _type)
    {

        // Becomes false when the file is missing, when no RebateItem elements exist, or when any
        // exception is thrown.
        boolean success = true;

        eclRebate _evt;

        String source = "";

        // For subDir "data" and xmlName "rebates.xml", the path is localDir + sep + "data" + sep +
        // "rebates.xml". An empty subDir drops the middle segment.
        if (subDir.length() > 0)
        {
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir
                     + eclSystem.getDirSep() + xmlName;
        }
        else
        {
            source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
        }
        // Returns before parsing, leaving the list untouched.
        if (!eclSystem.fileReadCheck(source))
        {
            status.setStatus(false, "Rebate XML file not found.");
            return false;
        }

        try
        {
            DOMParser parser = new DOMParser();

            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // The features above were set before this call, so they apply to this parse.
            parser.parse(source);

            Document doc = parser.getDocument();

            if (eclSystem.isXmlTrace()) eclSystem.XMLPrintDoc(doc);

            // getElementsByTagName searches the whole document at any depth and returns the
            // matches in document order.
            NodeList evtNodes = doc.getElementsByTagName("RebateItem");

            for (int i = 0; i < evtNodes.getLength(); i++)
            {
                _evt = new eclRebate();

                // Each node is cast to Element, loaded by eclRebate.loadRebate, and appended to
                // the existing list.
                _evt.loadRebate((Element) evtNodes.item(i));
                addRebate(_evt);
            }
            // With zero items, the method returns false and the list is not changed by this call.
            if (evtNodes.getLength() > 0)
            {
                // success
                status.setStatus(true, "ok");
            }
            else
            {
                // no rebates
                success = false;
                status.setStatus(false, "no current rebates were found.");
            }

        }
        catch (Exception e)
        {
            // Rebates added before the exception stay in the list.
            System.out.println(e);
            status.setStatus(false, "eclRebateList::loadRebatesFromXML() "
                             + "Exception Error - communication problem with "
                             + "the XML database");

            success = false;
        }

        return success;
    }

    
    /**
     * Write the rebate list to an XML file
     *
     * @param subDir
     * @param extFile
     *
     * @return true if the file was written
     */
    public boolean saveRebatesToXML(String subDir, String extFile)
    {

        boolean ok = true;

        try
        {
            // The document root comes back from createDocumentSPXML. A RebateItemList element goes
            // under it, and each rebate then appends its own element.
            Document request = eclSystem.createDocumentSPXML();
            Element  SP_XML  = request.getDocumentElement();

            Element eList = eclSystem.createElement(request, SP_XML,
                                "RebateItemList");

            for (int i = 0; i < getRebateCount(); i++)
            {

                eclRebate _evt = (eclRebate) getRebate(i);

                // Each rebate builds its own child element under eList.
                _evt.createDocElement(request, eList);
            }
            if (eclSystem.isXmlTrace())
            {
                System.out.println("");
                System.out.println("Write Aux Product XML to File:");
                eclSystem.XMLPrintDoc(request);
            }
            
            // make sure data directory exists
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep()
                             + subDir;

            File XMLFileDir = new File(fileDir);

            // mkdir creates only the last path level, so localDir itself must already exist.
            if (!XMLFileDir.exists())
            {
                XMLFileDir.mkdir();
            }
            // ".xml" is appended here, so extFile should have no extension. For example, subDir
            // "data" and extFile "rebates" give "data" + sep + "rebates.xml".
            if (!eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep()
                                       + extFile + ".xml"))
            {
                // On this path only the return value reports the failure; status keeps its earlier
                // value.
                System.out.println("eclRebateList::saveRebatesToXML - "
                        +          "Error writing XML to file: " + extFile);
                ok = false;
            }
            else
            {
                status.setStatus(true, "ok");
                ok = true;
            }

        }
        catch (Exception e)
        {
            System.out.println(e);
            System.out.println("eclRebateList::saveRebatesToXML - "
                               + "Error writing menu XML to file: " + extFile);
            ok = false;
        }

        return (ok);
    }
    
    /**
     * @return the siteCode
     */
    public String getSiteCode() {
        return siteCode;
    }

    /**
     * @param siteCode the siteCode to set
     */
    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
    
    /**
     * @return the includeAll
     */
    public boolean isIncludeAll() {
        return includeAll;
    }

    /**
     * @param value the includeAll to set
     */
    public void setIncludeAll(boolean value) {
        includeAll = value;
    }

    
    /**
     * @return rebates.size()
     */
    public int getRebateCount() {
        return rebates.size();
    }
    
    /**
     * Returns the rebate at the given index, clamped to the list bounds
     *
     * @param index
     *
     * @return the rebate, or a new empty rebate if the list is empty
     */
    public eclRebate getRebate(int index)
    {

        // An empty list yields a new blank eclRebate instead of null. That object is not added to
        // the list.
        if (getRebateCount() <= 0)
        {
            return new eclRebate();
        }

        // Out-of-range indexes are clamped. With 3 rebates, index 7 returns element 2 and index -1
        // returns element 0.
        if (index < 0)
        {
            index = 0;
        }
        else if (index > getRebateCount() - 1)
        {
            index = getRebateCount() - 1;
        }

        return ((eclRebate) rebates.elementAt(index));
    }

    /**
     * @return the rebates list
     */
    public Vector getRebateList()
    {

        // Returns the live vector, so changes made through it change this list.
        return (rebates);
    }

    
    /**
     * @param value the rebate to add
     */
    public void addRebate(eclRebate value) {
        
        // Appends at the end with no duplicate check.
        rebates.addElement(value);
    }

    
    /**
     * @return the status
     */
    public eclStatus getStatus() {
        return status;
    }

}
