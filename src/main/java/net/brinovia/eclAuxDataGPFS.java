/*
 * Loads the pick lists for a step-by-step selection against the "main" table, where each step
 * narrows rows by application, type of head, response, k-factor, temperature, finish and
 * manufacturer. Each getXxxData method runs one query through prepare and getDataFromDB or its own
 * JDBC block, fills a Vector field, and reports success in the returned boolean and in status.
 * getResults then loads full rows into eclAuxDataItemGPFS objects, merges rows that share a
 * sprinkler id, and formats their hazard and finish text. Shared state includes the
 * removeDuplicates flag, which getDataFromDB reads, and finishTable. finishTable must be loaded,
 * by getFinishData or loadFinishTableData, before getResults can turn finish codes into
 * descriptions.
 */
package net.brinovia;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every Vector here holds Strings except displayFinishes, which holds FinishDisplayData, and
 * dataItems, which holds eclAuxDataItemGPFS objects; the debug loops and the lookups cast on that
 * basis.
 */
public class eclAuxDataGPFS implements Serializable
{
// class definition for selection/cross reference data

    private boolean trace = false;
    /**
     * Outcome of the latest load: set to false with a message when a connection or query fails,
     * and to true with "ok" after most successful loads; init starts it as a not-loaded error.
     */
    private eclStatus status;
    /**
     * The selected values are plain holders for callers; within this class only
     * temperatureSelected and finishSelected are read, by getPartNumberFromDB.
     */
    private String categorySelected;
    private String applicationSelected;
    private String typeofheadSelected;
    private String responseSelected;
    private String kfactorSelected;
    private String temperatureSelected;
    private String finishSelected;
    /**
     * Only cleared and handed out here; callers fill it through getMfrsSelected.
     */
    private Vector mfrsSelected;   // string data
    /**
     * The Vectors from applications to manufacturers each hold the latest answer of their loader
     * and are replaced wholesale on every successful load.
     */
    private Vector applications;   // string data
    private Vector typeOfHeads;   // string data
    private Vector responses;   // string data
    private Vector kfactors;   // string data
    private Vector temperatures;   // string data
    /**
     * temperatures split at commas, one display entry per single temperature.
     */
    private Vector displayTemps;   // string data
    private Vector finishes; // string data
    private Vector finishCodes; // string data
    /**
     * Code/description pairs built by getFinishData from the split finish lists and finishTable.
     */
    private Vector displayFinishes; // data item class FinishDisplayData
    private Vector manufacturers;   // string data
    /**
     * Maps finish code to description; loaded at most once while it holds entries, and emptied
     * only by init.
     */
    private Hashtable finishTable;  // string hash table
    /**
     * Read by getDataFromDB after each query; every single-column loader sets it first, and it
     * keeps that value after the call returns.
     */
    private boolean removeDuplicates;  // for results outputs
    /**
     * Filled by loadResultsData, one entry per distinct sprinkler id after merging.
     */
    private Vector dataItems;  // Vector of eclAuxDataItemGPFS Objects
    
    /**
     * The Vectors and the Hashtable are created only here; init just clears them, so references
     * already handed out by the getters stay attached to the live lists after a reset.
     */
    public eclAuxDataGPFS()
    {
        applications = new Vector();
        typeOfHeads = new Vector();
        responses = new Vector();
        kfactors = new Vector();
        temperatures = new Vector();
        displayTemps = new Vector();
        finishes = new Vector();
        finishCodes = new Vector();
        displayFinishes = new Vector();
        manufacturers = new Vector();
        mfrsSelected = new Vector();
        finishTable = new Hashtable();
        dataItems = new Vector();
        
        // Sets the empty selections and the not-loaded status, so a fresh object reports failure
        // until a load succeeds.
        init();
    }
    
    /**
     * Returns the object to its just-built state without reallocating anything; clearing
     * finishTable also forces the next finish lookup to query the database again.
     */
    public void init()
    {
        status = new eclStatus(false,"Error: auxiliary GPFS information has not been loaded");
        categorySelected = "";
        applicationSelected = "";
        typeofheadSelected = "";
        responseSelected = "";
        kfactorSelected = "";
        temperatureSelected = "";
        finishSelected = "";
        
        mfrsSelected.clear();
        applications.clear();
        typeOfHeads.clear();
        responses.clear();
        kfactors.clear();
        temperatures.clear();
        displayTemps.clear();
        finishes.clear();
        finishCodes.clear();
        displayFinishes.clear();
        manufacturers.clear();
        finishTable.clear();
        dataItems.clear();
        
        removeDuplicates = false;
    }
    
    /**
     * Writes the state to standard output; displayTemps, finishCodes and displayFinishes are not
     * printed.
     */
    public void debug()
    {
        System.out.println("eclAuxDataGPFS Debug:");
        System.out.println("trace = " + trace);
        status.debug();
        System.out.println("category selected = " + categorySelected);
        System.out.println("application selected = " + applicationSelected);
        System.out.println("typeofhead selected = " + typeofheadSelected);
        System.out.println("response selected = " + responseSelected);
        System.out.println("kfactor selected = " + kfactorSelected);
        System.out.println("temperature selected = " + temperatureSelected);
        System.out.println("finish selected = " + finishSelected);

        System.out.println("----- manufacturers selected------");
        for (int i = 0; i < mfrsSelected.size(); i++)
            System.out.println("\tmfr" + i + " = " + (String) mfrsSelected.elementAt(i));

        System.out.println("----- applications ------");
        for (int i = 0; i < applications.size(); i++)
            System.out.println("\tapplication" + i + " = " + (String) applications.elementAt(i));

        System.out.println("----- typeOfHeads ------");
        for (int i = 0; i < typeOfHeads.size(); i++)
            System.out.println("\ttypeOfHead" + i + " = " + (String) typeOfHeads.elementAt(i));

        System.out.println("----- responses ------");
        for (int i = 0; i < responses.size(); i++)
            System.out.println("\tresponse" + i + " = " + (String) responses.elementAt(i));

        System.out.println("----- kfactors ------");
        for (int i = 0; i < kfactors.size(); i++)
            System.out.println("\tkfactor" + i + " = " + (String) kfactors.elementAt(i));

        System.out.println("----- temperatures ------");
        for (int i = 0; i < temperatures.size(); i++)
            System.out.println("\ttemperature" + i + " = " + (String) temperatures.elementAt(i));

        System.out.println("----- finishes ------");
        for (int i = 0; i < finishes.size(); i++)
            System.out.println("\tfinish" + i + " = " + (String) finishes.elementAt(i));

        System.out.println("----- manufacturers ------");
        for (int i = 0; i < manufacturers.size(); i++)
            System.out.println("\tmanufacturer" + i + " = " + (String) manufacturers.elementAt(i));

        System.out.println("remove duplicates = " + removeDuplicates);

        System.out.println("----- data items ------");
        for (int i = 0; i < dataItems.size(); i++)
            ((eclAuxDataItemGPFS)dataItems.elementAt(i)).debug();
    }
    
    // get information from database for cross reference searches
    public boolean getApplicationData()  // get all applications
    {
        // Loads without the extra duplicate pass.
        return getApplicationData(false);
    }
    /**
     * SQL distinct already removes exact repeats; noduplicates adds a trimmed, case-insensitive
     * pass, so "Standard" and "standard " collapse to one entry.
     */
    public boolean getApplicationData(boolean noduplicates)  // get all applications
    {
        setRemoveDuplicates(noduplicates);
        String query = "select distinct application from main order by application";
        return getDataFromDB(applications,"application",query);
    }
    
    public boolean getApplicationData(String typeofhead)
    {
        return getApplicationData(typeofhead,false);
    }
    public boolean getApplicationData(String typeofhead,boolean noduplicates)
    {
        // Set before the query because getDataFromDB reads the flag only after the rows arrive.
        setRemoveDuplicates(noduplicates);
        // Each filter value matches a column equal to it or to it with a trailing underscore; with
        // "=" the underscore is literal, so "Pendent" matches "Pendent" and "Pendent_".
        String query = "select distinct application from main where (type_of_head = ? or type_of_head = ?) order by application";
        // Parameters are bound in the order the placeholders appear, value first and then value
        // plus "_".
        return getDataFromDB(applications,"application",query, typeofhead, typeofhead + "_");
    }
    
    // get information from database for cross reference searches
    public boolean getTypeOfHeadData()
    {
        return getTypeOfHeadData(false);
    }
    public boolean getTypeOfHeadData(boolean noduplicates)
    {
        setRemoveDuplicates(noduplicates);
        String query = "select distinct type_of_head from main order by type_of_head";
        return getDataFromDB(typeOfHeads,"type_of_head",query);
    }
    
    public boolean getTypeOfHeadData(String application)
    {
        return getTypeOfHeadData(application,false);
    }
    /**
     * Reverse of getTypeOfHeadData(): lists the types of head recorded for one application, with
     * or without the underscore suffix.
     */
    public boolean getTypeOfHeadData(String application,boolean noduplicates)
    {
        setRemoveDuplicates(noduplicates);
        String query = "select distinct type_of_head from main where application = ? or application = ? order by type_of_head";
        // The same value-and-underscore pair is used for the application filter.
        return getDataFromDB(typeOfHeads,"type_of_head",query, application, application + "_");
    }
    
    // get information from database for cross reference searches
    public boolean getResponseData(String application, String typeofhead)
    {
        return getResponseData(application, typeofhead, false);
    }
    /**
     * Narrows the responses by both earlier choices; each choice is bound as a pair, so the query
     * takes four parameters.
     */
    public boolean getResponseData(String application, String typeofhead, boolean noduplicates)
    {
        setRemoveDuplicates(noduplicates);
        String query = "select distinct response from main where (application = ? or application = ?"
                                                     +   ") and (type_of_head = ? or type_of_head = ?) "
                                                     +   "order by response";
        return getDataFromDB(responses,"response",query,
                application, application + "_", typeofhead, typeofhead + "_");
    }
    
    // get information from database for cross reference searches
    public boolean getKFactorData(String application, String typeofhead, String response)
    {
        return getKFactorData(application, typeofhead, response, false);
    }
    /**
     * Third step of the narrowing: k-factors for the chosen application, type of head and
     * response, six parameters in all.
     */
    public boolean getKFactorData(String application, String typeofhead, String response, boolean noduplicates)
    {
        setRemoveDuplicates(noduplicates);
        String query = "select distinct k_factor_english from main where " 
                                                + " (application = ? or application = ?) and"
                                                + " (type_of_head = ? or type_of_head = ?) and"
                                                + " (response = ? or response = ?)"
                                                + " order by k_factor_english";
        return getDataFromDB(kfactors,"k_factor_english",query,
                application, application + "_", typeofhead, typeofhead + "_", response, response + "_");
    }
    
    // get information from database for cross reference searches
    public boolean getTemperatureData(String application, String typeofhead, String response, String kfactor)
    {
        return getTemperatureData(application, typeofhead, response, kfactor, false);
    }
    public boolean getTemperatureData(String application, String typeofhead, String response, String kfactor, boolean noduplicates)
    {
        // Duplicate removal stays off for the raw list, which is queried without distinct or order
        // by; when noduplicates is set, it is applied to the split display list below.
        setRemoveDuplicates(false);
        String query = "select temperature from main where (application = ? or application = ?) "
                                                + "and (type_of_head = ? or type_of_head = ?) "
                                                + "and (response = ? or response = ?) "
                                                + "and (k_factor_english = ? or k_factor_english = ?)";
        
        // On failure the method returns before displayTemps is rebuilt, so the display list keeps
        // its earlier contents.
        if (!getDataFromDB(temperatures,"temperature",query,
                application, application + "_", typeofhead, typeofhead + "_", response, response + "_",
                kfactor, kfactor + "_"))
            return false;
        
        // old gpfs data has entries such as '135F,165F' that need to be separated for
        // display.  However a copy is needed, the getTemperatures() method
        // above is used to query the main gpfs table.
        //
        clearDisplayTemps();
        for (int i = 0; i < getTemperatures().size(); i++)
        {
            // A stored entry such as "135F,165F" becomes two display entries, "135F" and "165F".
            Vector temps = eclSystem.splitString((String)getTemperatures().elementAt(i),',');
            for (int j = 0; j < temps.size(); j++)
                displayTemps.addElement((String)temps.elementAt(j));
        }

        if (noduplicates)
        {
            // removeSortedDuplicates only drops neighbours, so the list is sorted first to bring
            // equal temperatures together.
            Comparator comp = new StringDoubleComparator();
            QuickSort.sort(displayTemps,comp,true);
            removeSortedDuplicates(displayTemps);
        }
        
        return true;
    }
    
    // get information from database for cross reference searches
    public boolean getFinishData(String application, String typeofhead, String response, String kfactor, String temperature)
    {
        return getFinishData(application, typeofhead, response, kfactor, temperature, false);
    }
    /**
     * Builds displayFinishes from the finish lists of the matching rows, translating each code
     * through finishTable.
     */
    public boolean getFinishData(String application, String typeofhead, String response, String kfactor, String temperature, boolean noduplicates)
    {
        setRemoveDuplicates(false);
        // The temperature is matched with like and "%" on both sides, so a choice of "165F" finds
        // rows whose temperature is "135F,165F".
        String query = "select finish from main where "
                                                + "(application = ? or application = ?) "
                                                + "and (type_of_head = ? or type_of_head = ?) "
                                                + "and (response = ? or response = ?) "
                                                + "and (k_factor_english = ? or k_factor_english = ?) "
                                                + "and temperature like ?";

        // If the query fails, neither the finish table nor the display lists are touched.
        if (!getDataFromDB(finishes,"finish",query,
                application, application + "_", typeofhead, typeofhead + "_", response, response + "_",
                kfactor, kfactor + "_", "%" + temperature + "%"))
            return false;

        // old gpfs data has entries such as 'BR,CP/CHR' that need to be separated for
        // display.  However a copy is needed, the getFinishes() method
        // above is used to query the main gpfs table.
        //

        loadFinishTableData();  // auxiliary finish codes

        finishCodes.clear();
        displayFinishes.clear();

        // Each stored finish list is split at commas, so "BR,CP/CHR" yields the codes "BR" and
        // "CP/CHR".
        for (int i = 0; i < getFinishes().size(); i++)
        {
            Vector fin = eclSystem.splitString((String) getFinishes().elementAt(i), ',');
            for (int j = 0; j < fin.size(); j++)
            {
                // Hashtable lookup is exact and case-sensitive; a code missing from the finish
                // table gets no display entry.
                String value = (String)finishTable.get((String)fin.elementAt(j));
                if (value != null)   // check if there is such a thing
                {
                    // Every display entry is given id 0; only code and description carry meaning
                    // here.
                    FinishDisplayData data = new FinishDisplayData(0, (String)fin.elementAt(j), value);
                    displayFinishes.addElement(data);
                }
            }
        }

        if (noduplicates)
        {
            // Sorting by description brings equal descriptions next to each other so the backward
            // pass below can drop the repeats.
            Comparator comp = new FinishDescrComparator();
            QuickSort.sort(displayFinishes, comp, true);

            if (displayFinishes.size() > 0)  // remove duplicate descrs
            {
                String current_descr = "";
                String prev_descr = "";
                String current_code = "";
                String prev_code = "";

                // Walking from the end means removing index i never shifts an entry still to be
                // visited. An entry goes only when both its description and code equal those of
                // the entry after it, ignoring case; of two equal neighbours the earlier one is
                // removed.
                for (int i = displayFinishes.size() - 1; i >= 0; i--)
                {
                    // The index is always in range here, so the clamping in the helper getters
                    // never changes it.
                    current_descr = getFinishDisplayDescr(i);
                    current_code = getFinishDisplayCode(i);
                    if (current_descr.equalsIgnoreCase(prev_descr) &&
                            current_code.equalsIgnoreCase(prev_code))
                    {
                        // prev_descr starts empty, so entries with an empty description are never
                        // treated as duplicates.
                        if (prev_descr.length() > 0) // was previous code a duplicate
                            displayFinishes.removeElementAt(i);
                    }
                    prev_descr = current_descr;
                    prev_code = current_code;

                }
                // Shrinks the capacity to the remaining count after removals.
                displayFinishes.trimToSize(); // release memory
            }
        }
        
        return true;
    }
    
    public boolean getMfrData(String application, String typeofhead, String response, String kfactor, String temperature, String finish)
    {
        return getMfrData(application, typeofhead, response, kfactor, temperature, finish, false);        
    }
    /**
     * Lists the manufacturers whose rows match every earlier choice and whose finish list contains
     * the chosen finish as a whole entry.
     */
    public boolean getMfrData(String application, String typeofhead,
                                String response, String kfactor, String temperature, String finish_selected, boolean noduplicates)
    {
        // the old gpfs data stores finish entries as lists such as 'BR,CP/CHR'; the wildcard
        // on finish_selected matches any row containing it, so each row's finishes are
        // checked below for an exact match.

        String query = "select manufacturer, finish from main where " 
            + "(application = ? or application = ?) and "
            + "(type_of_head = ? or type_of_head = ?) and "
            + "(response = ? or response = ?) and "
            + "(k_factor_english = ? or k_factor_english = ?) and "
            + "temperature like ? and finish like ?";

        // The outer try catches connection and other failures; the inner one reports SQL errors
        // separately with state and vendor codes.
        try
        {
            // establish conenction to database server
            Statement statement = eclSystem.dbUserConnect();
            // eclSystem.dbUserConnect returning null counts as a connection failure.
            if (statement == null)
            {
                System.out.println("eclAuxDataGPFS::getMfrData() Exception Error - problem connecting to the database server");
                status.setStatus(false,"Exception Error - problem connecting to the database server");
                return false;
            }
            
            try
            {
                // get data
                if (isTrace())
                    eclSystem.logToFile("database.log",query);
                
                // Ten parameters: the four choices as value/underscore pairs, then the temperature
                // and finish wrapped in "%" for like.
                PreparedStatement ps = prepare(statement, query,
                        application, application + "_", typeofhead, typeofhead + "_", response, response + "_",
                        kfactor, kfactor + "_", "%" + temperature + "%", "%" + finish_selected + "%");
                ResultSet resultSet = ps.executeQuery();

                // Cleared only after the query has run, so a failed prepare or execute leaves the
                // previous list in place.
                manufacturers.clear();
                
                while (resultSet.next())
                {
                    // process data
                    Vector _finishes = eclSystem.splitString(resultSet.getString("finish"),',');
                    for (int i = 0; i < _finishes.size(); i++)
                    {
                        // Example: finish "CP" passes the like filter for "BR,CP/CHR", but the
                        // split entries are "BR" and "CP/CHR", neither equals "CP" ignoring case,
                        // so that row adds nothing.
                        if (finish_selected.equalsIgnoreCase((String)_finishes.elementAt(i)))
                        {
                            manufacturers.addElement(resultSet.getString("manufacturer"));
                            // The break adds a manufacturer at most once per row, even if the
                            // finish appears twice in its list.
                            break;
                        }
                    }
                }
                
                // removeSortedDuplicates removes a name only when an equal one, ignoring case and
                // surrounding spaces, sits right next to it in row order.
                if (noduplicates)
                {
                    removeSortedDuplicates(manufacturers);
                }
                
                // done
                resultSet.close();
                ps.close();
                // The connection is reached through the statement and closed before the statement
                // itself.
                statement.getConnection().close();
                statement.close();
            }
            catch (java.sql.SQLException ex)
            {   // query execution error
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclAuxDataGPFS::getMfrData() Exception Error for manufacturer data ");
                status.setStatus(false,"SQL Exception Error - communication problem with the database server");
                return false;   // get out of here
            }
            
        }
        catch (Exception e)
        {   // connection error
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::getMfrData() Exception Error for manufacturer data ");
            status.setStatus(false,"Exception Error - communication problem with the database server");
            return false;   // get out of here
        }
        
        status.setStatus(true,"ok");
        return true;
    }
    
    /**
     * Loads the complete matching rows for the chosen criteria, limited to the given manufacturers
     * when mfrs is non-empty.
     */
    public boolean getResults(String application, String typeofhead, String response, String kfactor, String temperature, String finish, Vector mfrs)
    {
        StringBuffer query = new StringBuffer("select * from main where " 
            + "(application = ? or application = ?) and "
            + "(type_of_head = ? or type_of_head = ?) and "
            + "(response = ? or response = ?) and "
            + "(k_factor_english = ? or k_factor_english = ?) and "
            + "temperature like ? and finish like ?");

        // params must stay in the same order as the "?" marks in query, since prepare binds them
        // by position.
        Vector params = new Vector();
        params.addElement(application);
        params.addElement(application + "_");
        params.addElement(typeofhead);
        params.addElement(typeofhead + "_");
        params.addElement(response);
        params.addElement(response + "_");
        params.addElement(kfactor);
        params.addElement(kfactor + "_");
        params.addElement("%" + temperature + "%");
        params.addElement("%" + finish + "%");

        // For mfrs ["X", "Y"] this appends " and ( manufacturer = ? or  manufacturer = ?) " and
        // adds "X" and "Y" as the 11th and 12th parameters; an empty mfrs adds no manufacturer
        // filter.
        if (mfrs.size() > 0)
        {
            query.append(" and (");
            for (int i = 0; i < mfrs.size(); i++)
            {
                query.append(" manufacturer = ?");
                params.addElement((String)mfrs.elementAt(i));
                // " or " goes between terms only, never after the last one.
                if (mfrs.size() > i + 1)
                {
                    query.append(" or ");
                }
            }
            query.append(") ");
        }
        
        // The merge in loadResultsData relies on rows with the same sprinkler id arriving next to
        // each other, which this ordering gives.
        query.append(" order by sprinkler_id_number");
        
        try
        {
            // establish conenction to database server
            Statement statement = eclSystem.dbUserConnect();
            if (statement == null)
            {
                System.out.println("eclAuxDataGPFS::getResults() Exception Error - problem connecting to the database server");
                status.setStatus(false,"Exception Error - problem connecting to the database server");
                return false;
            }
            
            try
            {
                // get data
                if (isTrace())
                    eclSystem.logToFile("database.log",query.toString());
                // toArray turns the collected parameters into the varargs array that prepare
                // expects.
                PreparedStatement ps = prepare(statement, query.toString(), (String[]) params.toArray(new String[0]));
                ResultSet resultSet = ps.executeQuery();
                
                // Old items are dropped only after the query runs, so a failed query keeps the
                // previous results.
                dataItems.clear();
                
                // loadResultsData also formats finishes through finishTable, which this method
                // does not load.
                loadResultsData(resultSet);
                
                // done
                resultSet.close();
                ps.close();
                statement.getConnection().close();
                statement.close();
            }
            catch (java.sql.SQLException ex)
            {   // query execution error
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclAuxDataGPFS::getResults() Exception Error for data ");
                status.setStatus(false,"SQL Exception Error - communication problem with the database server");
                return false;   // get out of here
            }
            
        }
        catch (Exception e)
        {   // connection error
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::getResults() Exception Error for data ");
            status.setStatus(false,"Exception Error - communication problem with the database server");
            return false;   // get out of here
        }
        
        status.setStatus(true,"ok");
        return true;
    }
    
    /**
     * Turns each row into an eclAuxDataItemGPFS, merges rows that share a sprinkler id, then
     * rewrites hazard and finish text for display.
     */
    protected void loadResultsData(ResultSet rs)
    {
        try
        {
            while (rs.next())
            {
                // Each item gets every column of the row through its setter, read by column name.
                eclAuxDataItemGPFS item = new eclAuxDataItemGPFS();
                
                item.setMfgKey(rs.getString("mfg_key"));
                item.setManufacturer(rs.getString("manufacturer"));
                item.setApplication(rs.getString("application"));
                item.setTypeOfHead(rs.getString("type_of_head"));
                item.setHazard(rs.getString("hazard"));
                item.setResponse(rs.getString("response"));
                item.setOrificeEnglish(rs.getString("orifice_english"));
                item.setOrificeMetric(rs.getString("orifice_metric"));
                item.setKFactorEnglish(rs.getString("k_factor_english"));
                item.setKFactorMetric(rs.getString("k_factor_metric"));
                item.setElement(rs.getString("element"));
                item.setNPTEnglish(rs.getString("npt_english"));
                item.setNPTMetric(rs.getString("npt_metric"));
                item.setTemperature(rs.getString("temperature"));
                item.setFinish(rs.getString("finish"));
                item.setApprovals(rs.getString("approvals"));
                item.setModel(rs.getString("model"));
                item.setPressureEnglish(rs.getString("pressure_english"));
                item.setTechDataSheet(rs.getString("tech_data_sheet"));
                item.setSpecialSpacingEnglish(rs.getString("special_spacing_english"));
                item.setSpecialSpacingMetric(rs.getString("special_spacing_ metric"));
                item.setMinimumSpacingEnglish(rs.getString("minimum_spacing_english"));
                item.setMinimumSpacingMetric(rs.getString("minimum_spacing_ metric"));
                item.setTemperatureMetric(rs.getString("temperature_metric"));
                item.setEscutcheon(rs.getString("escutcheon"));
                item.setNotes(rs.getString("notes"));
                item.setSprinklerIDNumber(rs.getString("sprinkler_id_number"));
                item.setWrench(rs.getString("wrench"));
                item.setCabinet(rs.getString("cabinet"));
                item.setTakeoutEnglish(rs.getString("takeout_english"));
                item.setTakeoutMetric(rs.getString("takeout_metric"));
                item.setCompany(rs.getString("company"));
                item.setPN(rs.getString("PN"));
                item.setWhse(rs.getString("whse"));
                item.setNomenclature(rs.getString("nomenclature"));
                item.setCost(rs.getString("cost"));
                item.setRetail(rs.getString("retail"));
                item.setType(rs.getString("type"));
                item.setWeight(rs.getString("weight"));
                item.setUnits(rs.getString("units"));
                item.setAltPN(rs.getString("altPN"));
                item.setCode(rs.getString("code"));
                item.setPressureMetric(rs.getString("pressure_metric"));
                item.setDryHeadLengthEnglish(rs.getString("dry_head_length_english"));
                item.setDryHeadLengthMetric(rs.getString("dry_head_length_metric"));
                item.setDryDropLengthsMinMaxIncrement(rs.getString("dry_drop_lengths_min_max_increment"));
                item.setMaxSpacingEnglish(rs.getString("max_spacing_english"));
                item.setOlds(rs.getString("old#'s"));
                item.setPreviousHydra(rs.getString("previous_hydra_#"));
                item.setObsolete(rs.getString("obsolete"));

                // Marks the item itself as loaded.
                item.getStatus().setStatus(true,"Ok");

                // Kept in row order, which is sprinkler id order, as the merge below needs.
                dataItems.addElement(item);
            }
        }
        catch (Exception e)
        {
            // Rows added before a failure stay in dataItems, and the merge and formatting below
            // still run on them.
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::loadResultsData - Exception Error: unable to load result data from the database server");
            status.setStatus(false,"Exception Error: unable to load result data from the database server");
        }

        // merge records with the same sprinkler id number, combining their hazard fields

        if (dataItems.size() <= 0)  // check on record count
            return;
        
        // algorithm:
        // since the query returns the results ordered by sprinkler_id_number
        // for duplicates for this field, the previous and current values will be matches;
        // the current record's hazard is added to the following record and the current one removed
        //
        String current_value = "";
        String prev_value = "";

        // Backward walk: with ids [A, A, B] and hazards [h1, h2, h3], index 2 sets prev to B;
        // index 1 sets prev to A; index 0 matches, so h1 is appended to index 1, giving "h2,h1",
        // and index 0 is removed.
        for (int i = dataItems.size() - 1; i >= 0; i--)
        {
            eclAuxDataItemGPFS current_di = (eclAuxDataItemGPFS)dataItems.elementAt(i);
            current_value = current_di.getSprinklerIDNumber();
            // Ids are compared ignoring case, so "ab1" and "AB1" merge.
            if (current_value.equalsIgnoreCase(prev_value))
            {
                // Rows with an empty sprinkler id are never merged.
                if (prev_value.length() > 0) // was previous number a duplicate
                {
                    // A blank hazard is not appended, which avoids an empty entry in the list.
                    if (current_di.getHazard().trim().length() > 0)
                    {
                        // The surviving row sits at i + 1, and after the removal it shifts down to
                        // i, so a third row with the same id is merged into it on the next step.
                        eclAuxDataItemGPFS prev_di = (eclAuxDataItemGPFS)dataItems.elementAt(i + 1);
                        prev_di.setHazard(prev_di.getHazard() + "," + current_di.getHazard());
                    }
                    // The row is removed whether or not its hazard was copied.
                    dataItems.removeElementAt(i);
                }
            }
            prev_value = current_value;
        }
        dataItems.trimToSize(); // release memory

        // sort hazard field and format for display
        for (int i = 0; i < dataItems.size(); i++)
        {
            // Hazards of "B,A" become "A / B"; a single hazard keeps its text unchanged.
            eclAuxDataItemGPFS di = (eclAuxDataItemGPFS)dataItems.elementAt(i);
            Vector hazard = eclSystem.splitString(di.getHazard(),',');
            if (hazard.size() > 1)
            {
                // sort hazard values in place, then recreate string
                Comparator comp = new StringComparator();
                // Sorted so the joined text is in a fixed order whatever the row order was.
                QuickSort.sort(hazard, comp, true);
                
                // now create output format
                StringBuffer str = new StringBuffer();
                for (int j = 0; j < hazard.size(); j++)
                {
                    str.append((String)hazard.elementAt(j));
                    if (j < hazard.size() - 1)
                        str.append(" / ");
                }
                // put formatted data back into the object
                di.setHazard(str.toString());
            }
        }

        // final formatting here for the finish fields;
        // replace the old codes with their descriptions
        for (int i = 0; i < dataItems.size(); i++)
        {
            eclAuxDataItemGPFS di = (eclAuxDataItemGPFS)dataItems.elementAt(i);
            // Only finish lists with more than one entry are rewritten; a single code is left as
            // the code.
            Vector _finish = eclSystem.splitString(di.getFinish(),',');
            if (_finish.size() > 1)
            {
                // now create output format
                StringBuffer str = new StringBuffer();
                for (int j = 0; j < _finish.size(); j++)
                {
                    // finishTable must be loaded beforehand; a code with no description adds no
                    // text, but its " / " separator is still appended.
                    String value = (String)finishTable.get((String)_finish.elementAt(j));
                    if (value != null)   // check if there is such a thing
                        str.append(value);
                    if (j < _finish.size() - 1)
                        str.append(" / ");
                }
                // put formatted data back into the object
                di.setFinish(str.toString());
            }
        }
    
    }

    // prepares the query on the statement's connection and binds the values to its placeholders in order
    private PreparedStatement prepare(Statement statement, String query, String... params) throws SQLException
    {
        // Placeholders count from 1 in JDBC, hence i + 1; the prepared statement uses the same
        // connection the statement came from.
        PreparedStatement ps = statement.getConnection().prepareStatement(query);
        for (int i = 0; i < params.length; i++)
            ps.setString(i + 1, params[i]);
        return ps;
    }
    
    /**
     * Runs a single-column query, replaces data with the values of columnname, and applies the
     * removeDuplicates pass when that flag is set.
     */
    private boolean getDataFromDB(Vector data, String columnname, String query, String... params)
    {
        // used for retrieval of single column queries such as "select distinct columnname from main order by columnname"

        try
        {
            // establish conenction to database server
            Statement statement = eclSystem.dbUserConnect();
            // A null statement means no connection; data is left untouched.
            if (statement == null)
            {
                System.out.println("eclAuxDataGPFS::getDataFromDB() Exception Error - problem connecting to the database server");
                status.setStatus(false,"Exception Error - problem connecting to the database server");
                return false;
            }
            
            
            try
            {
                // get data
                if (isTrace())
                    eclSystem.logToFile("database.log",query);
                // The params array is bound in order to the query's placeholders.
                PreparedStatement ps = prepare(statement, query, params);
                // data is cleared only after the query succeeds, so a failed call keeps its old
                // contents.
                ResultSet resultSet = ps.executeQuery();
                
                // clear any previous data
                data.clear();

                while (resultSet.next())
                {
                    // process data
                    data.addElement(resultSet.getString(columnname));
                }
                
                // The pass removes only neighbouring duplicates, which is why the loader queries
                // end in "order by" on the same column.
                if (removeDuplicates)
                    removeSortedDuplicates(data);
                
                // done
                resultSet.close();
                ps.close();
                // The connection is closed as well as the statement, so each call uses a fresh
                // connection.
                statement.getConnection().close();
                statement.close();
            }
            catch (java.sql.SQLException ex)
            {   // query execution error
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclAuxDataGPFS::getDataFromDB() Exception Error for data " + columnname);
                status.setStatus(false,"SQL Exception Error - communication problem with the database server");
                return false;   // get out of here
            }
            
        }
        catch (Exception e)
        {   // connection error
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::getDataFromDB() Exception Error for data " + columnname);
            status.setStatus(false,"Exception Error - communication problem with the database server");
            return false;   // get out of here
        }
        
        status.setStatus(true,"ok");
        return true;
    }

    /**
     * Looks up a part number by model together with the currently selected temperature and finish;
     * setTemperatureSelected and setFinishSelected must be called first. Returns "" when nothing
     * matches or on failure, where status also records the error.
     */
    public String getPartNumberFromDB(String model)
    {
        // note: uses the select temperature and finish
        String query = "select ECLIPSE_ITEM_# from eclipse where MODEL_# = ?"
                    + " and TEMPERATURE = ? and FINISH = ?";        
        String partNo = "";

        try
        {
            // establish conenction to database server
            Statement statement = eclSystem.dbUserConnect();
            if (statement == null)
            {
                System.out.println("eclAuxDataGPFS::getPartNumberFromDB() Exception Error - problem connecting to the database server");
                status.setStatus(false,"Exception Error - problem connecting to the database server");
                return "";
            }
            
            
            try
            {
                // get data
                if (isTrace())
                    eclSystem.logToFile("database.log",query);
                // Three parameters, all matched with "=", so the selections must equal the stored
                // TEMPERATURE and FINISH exactly.
                PreparedStatement ps = prepare(statement, query, model, getTemperatureSelected(), getFinishSelected());
                ResultSet resultSet = ps.executeQuery();
                
                // Only the first matching row is used.
                if (resultSet.next())
                    partNo = resultSet.getString("ECLIPSE_ITEM_#");
                
                if (isTrace())
                    System.out.println("Part Number found = " + partNo);
                    
                // done
                resultSet.close();
                ps.close();
                statement.getConnection().close();
                statement.close();
            }
            catch (java.sql.SQLException ex)
            {   // query execution error
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclAuxDataGPFS::getPartNumberFromDB() Exception Error for data " + "ECLIPSE_ITEM_#");
                status.setStatus(false,"SQL Exception Error - communication problem with the database server");
                return "";   // get out of here
            }
            
        }
        catch (Exception e)
        {   // connection error
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::getPartNumberFromDB() Exception Error for data " + "ECLIPSE_ITEM_#");
            status.setStatus(false,"Exception Error - communication problem with the database server");
            return "";   // get out of here
        }
        
        return partNo;
    }    

    /**
     * Fills finishTable from the finish table; once it holds entries, later calls return true
     * without querying.
     */
    public boolean loadFinishTableData()
    {
        // process finish fields and replace the old codes with their descriptions;
        // the table is loaded only once

        if (finishTable.size() > 0)
            return true;
        
        try
        {
            // establish conenction to database server
            Statement statement = eclSystem.dbUserConnect();
            if (statement == null)
            {
                System.out.println("eclAuxDataGPFS::getFinishTableData() Exception Error - problem connecting to the database server");
                status.setStatus(false, "Exception Error - problem connecting to the database server");
                return false;
            }

            try
            {   // get data
                // This query takes no parameters, so a plain Statement is used instead of prepare.
                String query = "select mfgcode, finish from finish";
                
                if (isTrace())
                    eclSystem.logToFile("database.log", query);
                ResultSet resultSet = statement.executeQuery(query);

                while (resultSet.next())
                {
                    // A later row with the same code replaces the earlier description.
                    finishTable.put(resultSet.getString("mfgcode"),resultSet.getString("finish"));
                }

                // done
                resultSet.close();
                statement.getConnection().close();
                statement.close();
            }
            catch (java.sql.SQLException ex)
            {   // query execution error
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclAuxDataGPFS::getFinishTableData() Exception Error for data");
                status.setStatus(false, "SQL Exception Error - communication problem with the database server");
                return false;   // get out of here
            }
        }
        catch (Exception e)
        {   // connection error
            System.out.println(e);
            System.out.println("eclAuxDataGPFS::getFinishTableData() Exception Error for data");
            status.setStatus(false, "Exception Error - communication problem with the database server");
            return false;   // get out of here
        }

        status.setStatus(true, "ok");
        return true;
    }
    
    /**
     * Removes neighbouring repeats, comparing trimmed values and ignoring case, keeping the later
     * one of each pair. Example: ["A", "a ", "B"] becomes ["a ", "B"]; the surviving element is
     * not itself trimmed.
     */
    public void removeSortedDuplicates(Vector data)
    {
        if (data.size() <= 0)  // check on record count
            return;
        
        // algorithm:
        // since the data is ordered by the column,
        // duplicates are adjacent, so the previous and current values will match;
        // the earlier of each matching pair is removed
        //
        String current_value = "";
        String prev_value = "";
        
        for (int i = data.size() - 1; i >= 0; i--)
        {
            // Each element is cast to String, so data must hold only Strings.
            current_value = ((String) data.elementAt(i)).trim();
            if (current_value.equalsIgnoreCase(prev_value))
            {
                // Empty or all-blank values are never removed, since prev_value has to be
                // non-empty.
                if (prev_value.length() > 0) // was previous number a duplicate
                    data.removeElementAt(i);
            }
            prev_value = current_value;
        }
        // Shrinks the capacity after removals.
        data.trimToSize(); // release memory
    }

    public boolean isTrace()
    {
        return trace;
    }

    public void setTrace(boolean trace)
    {
        this.trace = trace;
    }

    /**
     * The same object is reused and updated by every load; callers see its later changes.
     */
    public eclStatus getStatus()
    {
        return status;
    }

    public String getCategorySelected()
    {
        return categorySelected;
    }

    public void setCategorySelected(String t)
    {
        categorySelected = t;
    }

    public String getApplicationSelected()
    {
        return applicationSelected;
    }

    public void setApplicationSelected(String t)
    {
        applicationSelected = t;
    }

    public String getTypeofHeadSelected()
    {
        return typeofheadSelected;
    }

    public void setTypeofHeadSelected(String t)
    {
        typeofheadSelected = t;
    }

    public String getResponseSelected()
    {
        return responseSelected;
    }

    public void setResponseSelected(String t)
    {
        responseSelected = t;
    }

    public String getKFactorSelected()
    {
        return kfactorSelected;
    }

    public void setKFactorSelected(String t)
    {
        kfactorSelected = t;
    }

    public String getTemperatureSelected()
    {
        return temperatureSelected;
    }

    public void setTemperatureSelected(String t)
    { 
        temperatureSelected = t;
    }

    public String getFinishSelected()
    {
        return finishSelected;
    }

    public void setFinishSelected(String f)
    { 
        finishSelected = f;
    }

    /**
     * Returns the live Vector, so callers add selected manufacturers directly to it.
     */
    public Vector getMfrsSelected()
    {
        return mfrsSelected;
    }

    public void clearMfrsSelected()
    {
        mfrsSelected.clear();
    }

    public Vector getApplications()
    {
        return applications;
    }

    public void clearApplications()
    {
        applications.clear();
    }

    public Vector getTypeOfHeads()
    {
        return typeOfHeads;
    }

    public void clearTypeOfHeads()
    {
        typeOfHeads.clear();
    }

    public Vector getResponses()
    {
        return responses;
    }

    public void clearResponses()
    {
        responses.clear();
    }

    public Vector getKFactors()
    {
        return kfactors;
    }

    public void clearKFactors()
    {
        kfactors.clear();
    }

    public Vector getTemperatures()
    {
        return temperatures;
    }

    public void clearTemperatures()
    {
        temperatures.clear();
    }

    public Vector getDisplayTemps()
    {
        return displayTemps;
    }
    public void clearDisplayTemps()
    {
        displayTemps.clear();
    }

    public Vector getFinishes()
    {
        return finishes;
    }

    public void clearFinishes()
    {
        finishes.clear();
    }

    public Vector getDisplayFinishes()
    {
        return displayFinishes;
    }
    public void clearDisplayFinishes()
    {
        displayFinishes.clear();
    }

    public Vector getFinishCodes()
    {
        return finishCodes;
    }

    public Vector getMfrs()
    {
        return manufacturers;
    }

    public void clearMfrs()
    {
        manufacturers.clear();
    }

    public Vector getDataItems()
    {
        return dataItems;
    }
    
    public void clearDataItems()
    {
        dataItems.clear();
    }

    public boolean isRemoveDuplicates()
    {
        return removeDuplicates;
    }

    public void setRemoveDuplicates(boolean b)
    {
        removeDuplicates = b;
    }

    // utility methods
    public String getFinishDisplayCode(int index)
    {
        // The index is clamped: with three entries, 7 becomes 2 and -1 becomes 0; an empty list
        // gives "".
        if (getDisplayFinishes().size() <= 0)
            return "";

        if (index < 0)
            index = 0;
        else if (index > getDisplayFinishes().size() - 1)
        {
            index = getDisplayFinishes().size() - 1;
        }
        return ((FinishDisplayData)getDisplayFinishes().elementAt(index)).getFinishCode();

    }

    /**
     * Same clamping as getFinishDisplayCode, returning the description instead of the code.
     */
    public String getFinishDisplayDescr(int index)
    {
        if (getDisplayFinishes().size() <= 0)
            return "";

        if (index < 0)
            index = 0;
        else if (index > getDisplayFinishes().size() - 1)
        {
            index = getDisplayFinishes().size() - 1;
        }
        return ((FinishDisplayData)getDisplayFinishes().elementAt(index)).getFinishDescription();

    }

    // class for the formatted finishes display vector
    public class FinishDisplayData implements Serializable
    {
        /**
         * Set to 0 by getFinishData; kept for callers that assign their own ids.
         */
        private int id;
        private String code;
        private String description;

        public FinishDisplayData()
        {
            id = 0;
            code = "";
            description = "";
        }

        /**
         * Arguments are the id, then the code, then the description.
         */
        public FinishDisplayData(int id, String c, String d)
        {
            this.id = id;
            code = c;
            description = d;
        }

        public void setFinishID(int id)
        {
            this.id = id;
        }

        public int getFinishID()
        {
            return id;
        }

        public void setFinishCode(String c)
        {
            code = c;
        }

        public String getFinishCode()
        {
            return code;
        }

        public void setFinishDescription(String d)
        {
            description = d;
        }

        public String getFinishDescription()
        {
            return description;
        }

    }

    // comparators
    private class FinishDescrComparator implements Comparator
    {
        /**
         * Compares descriptions with String.compareTo, which is case-sensitive; a null description
         * throws NullPointerException.
         */
        @Override
        public int compare(Object a, Object b)
        {
            FinishDisplayData item_a = (FinishDisplayData)a;
            FinishDisplayData item_b = (FinishDisplayData)b;

            String str1 = item_a.getFinishDescription();
            String str2 = item_b.getFinishDescription();

            return str1.compareTo(str2);
        }
    }

}
