/*
 * Keeps one process-wide storefront list in static state: a bean holding the storefront vector,
 * the chosen default storefront, a load status and a three-way load flag. configFileLoad reads the
 * bean from JSON and copies each storefront's server name from the given properties. If nothing is
 * read, it falls back to the StoreFrontList element of the XML system config, writes that to JSON
 * and removes the element from the XML file. configFileSave writes the bean back and pushes the
 * server names into the properties. Lookups return a fresh empty storefront instead of null when
 * nothing matches, and loads and removals re-establish a default storefront.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** eclStoreFrontList.java - Class for storing and retrieving the list of storefronts.
 * 	
 *  The list is kept in a JSON file; a legacy StoreFrontList in the system
 *	xml config file is migrated to JSON on load.
 */	
public class eclStoreFrontList 
{	
	 /**
	  * Points at the current default storefront, or is null when none is chosen;
	  * getDefaultStoreFront returns an empty storefront for null.
	  */
	 static private eclStoreFront					defaultStoreFront;
    static private EclStoreFrontListBean 			configBean = new EclStoreFrontListBean();
    static private eclStatus 						status = new eclStatus(false,"eclStoreFrontList data has not been loaded");
    /**
     * Null means no load since startup or init; true or false records whether the last
     * configFileLoad succeeded, which isConfigLoadRequired tests.
     */
    static private Boolean							configLoadState = null;
 
    public static void debug()
    {
    	System.out.println("eclStoreFrontList data:");
		for (int i = 0; i < getStoreFrontCount(); i++)
		{
			getStoreFront(i).debug();
		}
    }

    
    
    /**
     * Empties the bean in memory only, drops the default and marks a reload as required; nothing
     * is written to disk.
     */
    public static void init()
    {
		configBean.init();
		defaultStoreFront = null;
		setConfigLoadState(null);
    }
    
    public static Boolean getConfigLoadState() { return configLoadState; }
    
    public static Boolean isConfigLoadRequired() {return (configLoadState == null); }

    protected static void setConfigLoadState(Boolean value) { configLoadState = value; }
	
    /** <b>A synchronized method that writes the current storefront list to the JSON file</b>
    *<br><i>Also stores each storefront's server name in the given properties and saves the system config</i>
    *@param silverProps
    *@return true if the list was saved, false if an exception occurred.
    */
    static public boolean configFileSave(Properties silverProps)
    {
    	boolean retval = false;
    	
    	// Locks the same class monitor as configFileLoad, so a save and a load cannot interleave.
    	synchronized(eclStoreFrontList.class)
		{
			try
			{
				// The JSON is written before the properties are touched, so a write failure leaves
				// the properties unchanged and the method returns false.
				configBean.writeToJSON();
				if (SalesTaxConfig.isTrace())
				{
					System.out.println("");
					System.out.println("Write EclStoreFrontList JSON Data to File:");
					System.out.println(configBean.toString());
				}
			
				//store the storefront server names in the silverlake properties file
			    boolean	persistConfig = false;
			    for (eclStoreFront storeFront : configBean.getStoreFronts())
			    {
			    	// Each server name is keyed by storefront name, so a storefront named retail
			    	// is stored as ServerName.retail, the same key configFileLoad reads back.
			    	silverProps.setProperty("ServerName." + storeFront.getName(), storeFront.getServerName());
			    	persistConfig = true;
			    }
			    // The system config is saved only when the list holds at least one storefront.
			    if (persistConfig == true)
			    	eclSystem.saveConfig();
			    	
				retval = true;
			}
			catch (Exception e)
			{ 
				eclSystem.alert( LogCategory.SysConfig
							   , LogLevel.Severe
							   , true
							   , "eclStoreFrontList::configFileSave Exception"
							   , "Exception writing JSON to file: " +  EclStoreFrontListBean.getLocation() + ", " + e.getMessage()
							   , e
							   );
				return (retval);
			}
		}
		return (retval);
    }
    
    /**
     * Returns true only when the JSON file was read; a successful legacy migration still returns
     * false, and its outcome is recorded only in the load state and status.
     */
    static public boolean configFileLoad(Properties silverProps)
    {
		boolean						success = true, jsonLoaded = false;
		EclStoreFrontListBean 		beanOnDisk;
		String 						msg = "ok";
    	
    	synchronized(eclStoreFrontList.class)
		{
			beanOnDisk = null;
	    	// A read exception is alerted but not rethrown, so beanOnDisk stays null and the code
	    	// falls through to the legacy XML path.
	    	try { beanOnDisk = EclStoreFrontListBean.readFromJSON(); }
	    	catch (Exception exc)
			{
				eclSystem.alert( LogCategory.SysConfig
						       , LogLevel.Severe
						       , true
						       , "eclStoreFrontList::configFileLoad Exception"
						       , "JSON file load exception while parsing input file " + EclStoreFrontListBean.getLocation() 
						         + " - " + exc.getMessage());
			}
	    	
	    	if (beanOnDisk != null)
	    	{
	    		// Replaces the whole bean, so storefront references taken from the previous list
	    		// are no longer part of it.
	    		configBean = beanOnDisk;
				for (eclStoreFront storeFront : configBean.getStoreFronts())
				{
					String propertyServerName = silverProps.getProperty("ServerName." + storeFront.getName());
					// A missing or empty property is stored as "" rather than null.
					storeFront.setServerName(StringUtil.isEmpty(propertyServerName) ? "" : propertyServerName);
				}

				loadDefaultStoreFront();
				jsonLoaded = true;
				
	    	}
			else
			{
				try
				{
					loadConfigBeanFromLegacyXML(silverProps);
					// Writing JSON after the migration makes the next load take the JSON path;
					// when the XML has no StoreFrontList, the current bean is written unchanged.
					configBean.writeToJSON();
				}
				catch (Exception exc)
				{ 
					eclSystem.alert( LogCategory.SysConfig
							       , LogLevel.Severe
							       , true
							       , "eclStoreFrontList::configFileLoad Exception"
							       , "JSON file load exception while parsing input file - " + exc.getMessage()
							       , exc);
					success = false;
					msg = exc.getMessage();
				}
			}
			// Success is false only when the legacy path throws.
			setConfigLoadState(success);
			status.setStatus(success,msg);
		}
    	return (jsonLoaded);
    }
    
    /**
     * Reads StoreFront elements under the first StoreFrontList of the first system config node,
     * and returns unchanged when there is no StoreFrontList. If any storefront fails loadXML, the
     * bean is cleared and the loop stops, so no partial list is kept; the emptied list is still
     * written to JSON and the XML element is still removed.
     */
    private static void loadConfigBeanFromLegacyXML(Properties silverProps) throws Exception
	{
		eclStoreFront 			pItem;
		Element   				pNode;
		Element   				listNode;
		NodeList  				sysNodes;
		NodeList  				pList, storeids;
		
		Document xmlConfigDoc = eclSystem.getConfigDoc();
		sysNodes = eclSystem.getConfigNodeList(xmlConfigDoc);
		listNode = (Element) sysNodes.item(0);
		storeids = listNode.getElementsByTagName("StoreFrontList");
		if (storeids.getLength() == 0)
			return;
		
		Element storeFrontElement = (Element) storeids.item(0);
		pList = storeFrontElement.getElementsByTagName("StoreFront");
		if (pList.getLength() > 0)
		{
			// Clears the current entries so migrated storefronts replace the list instead of being
			// appended to it.
			configBean.init();
			for (int i=0; i < pList.getLength(); i++)
			{
				pNode = (Element) pList.item(i);
				pItem = new eclStoreFront();
				if (pItem.loadXML(pNode, silverProps))
					configBean.getStoreFronts().addElement(pItem);
				else
				{ configBean.init();	break; }
			}
			// With an emptied list this chooses no existing entry, so findInitialDefaultStoreFront
			// generates a storefront with default values, adds it and setDefaultStoreFront writes
			// it to JSON.
			loadDefaultStoreFront();
		}
		configBean.writeToJSON();
		//clear out the StoreFrontList from the system config file
		listNode.removeChild(storeFrontElement);
		// Rewriting the config file without the StoreFrontList element means the migration runs
		// only once.
		eclSystem.XMLWriteDoc(xmlConfigDoc, eclSystem.getConfigDir() + eclSystem.getDirSep() + eclSystem.getConfigFileName());
	}
    
    private static void loadDefaultStoreFront()
	{
    	// Takes the first storefront flagged as default. Resetting through init also sets the load
    	// state back to null, so isConfigLoadRequired then reports true. When no flag is found,
    	// setDefaultStoreFront clears every other flag and writes JSON.
    	defaultStoreFront = null;
		for (eclStoreFront storeFront : configBean.getStoreFronts())
		{
			if (storeFront.isDefault())
			{
				defaultStoreFront = storeFront;
				break;
			}
		}
		
		//a list holding only the generated default storefront is reset
		if (getStoreFrontCount() == 1 && StringUtil.nullEquals(getStoreFront(0).getName(), "default-storefront", false))
			eclStoreFrontList.init();
		else
		if (defaultStoreFront == null)
			eclStoreFrontList.setDefaultStoreFront(eclStoreFrontList.findInitialDefaultStoreFront());
		
	}

    /**
     * Returns the bean's live vector, so changes made through it alter the stored list.
     */
    @JsonIgnore public Vector<eclStoreFront> getStoreFronts() { return configBean.getStoreFronts(); }
    
	@JsonIgnore public static int getStoreFrontCount() { return configBean.getStoreFronts().size(); }

	@JsonIgnore public static eclStoreFront getStoreFront(int index)
	{
		// An empty list yields a new empty storefront. Out-of-range indexes are clamped: with 3
		// storefronts, -2 reads index 0 and 7 reads index 2.
		if (getStoreFrontCount() <= 0)
			return(new eclStoreFront());
		
		if (index < 0)
			index = 0;
		else
			if (index > getStoreFrontCount() - 1)
				index = getStoreFrontCount() - 1;
		
		return ((eclStoreFront) configBean.getStoreFronts().elementAt(index));
	}
	
	@JsonIgnore public static eclStoreFront getStoreFrontById(String id)
	{
		// An empty id returns a fresh empty storefront without scanning; ids are matched
		// case-insensitively.
		if (StringUtil.isEmpty(id))
			return(new eclStoreFront());

		for (int i = 0; i < getStoreFrontCount(); i++)
			if (getStoreFront(i).getStoreFrontId().equalsIgnoreCase(id))
				return(getStoreFront(i));
		
		return(new eclStoreFront());
	}

	@JsonIgnore public static eclStoreFront getStoreFront(String value)
	{
		// Returns the first case-insensitive name match, or an empty storefront; a null value
		// matches nothing because equalsIgnoreCase(null) is false.
		for (int i = 0; i < getStoreFrontCount(); i++)
			if (getStoreFront(i).getName().equalsIgnoreCase(value))
				return(getStoreFront(i));
		
		return(new eclStoreFront());
	}

	/**
	 * Among storefronts whose name equals the user's site code and which are active for that user,
	 * returns the first whose access list contains "include" in any case. Otherwise it returns the
	 * last such match, or an empty storefront. With matches A (list "exclude") then B (list ""), B
	 * is returned; if A's list were "Include", A would be returned at once.
	 */
	@JsonIgnore public static eclStoreFront getStoreFront(eclUser user)
	{
		String		listName;
		eclStoreFront rsf = new eclStoreFront();
		
		for (int i = 0; i < getStoreFrontCount(); i++)
		{
			if (getStoreFront(i).getName().equalsIgnoreCase(user.getSiteCode()))
				if (getStoreFront(i).isActive(user))
				{
					rsf = getStoreFront(i);
					listName = getStoreFront(i).getAccessList().toLowerCase();
					if (listName.contains("include"))
						return(rsf);
				}
		}
		return(rsf);
	}
	
	@JsonIgnore public static eclStoreFront getDefaultStoreFront() 
	{ 
		// Never returns null: a missing default logs a debug alert and yields an empty storefront.
		if (defaultStoreFront == null)
		{
			eclSystem.alert( LogCategory.System
					       , LogLevel.Debug  
					       , "eclStoreFrontList:getDefaultStoreFront"
					       , "No default storefront has been set on the storefront list." );
			return(new eclStoreFront());
		}
		else
			return (defaultStoreFront); 
	}
	
	@JsonIgnore public static void setDefaultStoreFront(eclStoreFront storeFrontInList) 
	{ 
		// The id scan clears the default flag on every non-matching storefront before it knows
		// whether the id exists. An unknown id therefore leaves the list unflagged and returns
		// early, while defaultStoreFront keeps its old reference.
		boolean	foundStoreFront = false;
		
		for (eclStoreFront storeFront : configBean.getStoreFronts())
		if (StringUtil.nullEquals(storeFront.getStoreFrontId(),storeFrontInList.getStoreFrontId()))
			foundStoreFront = true;
		else
			storeFront.setDefaultState(false); 

		if (foundStoreFront == false)
		{
			eclSystem.alert( LogCategory.System
					       , LogLevel.Error
					       , true  
					       , "eclStoreFrontList::setDefaultStoreFront Error"
					       , "Submitted StoreFront with ID=" + storeFrontInList.getStoreFrontId() + " not found; new default StoreFront not set" );
			return; 
		}
		
		// The previous default object is unflagged as well, which covers a previous default that
		// is no longer in the list.
		if (defaultStoreFront != null)
			defaultStoreFront.setIsDefault(false);
		
		storeFrontInList.setIsDefault(true);
		defaultStoreFront = storeFrontInList;
		// Persists the change immediately; a write failure is alerted, but the new default stays
		// set in memory.
		try { configBean.writeToJSON(); }
		catch (Exception exc)
		{ 
			eclSystem.alert( LogCategory.SysConfig
					       , LogLevel.Severe
					       , true
					       , "eclStoreFrontList::setDefaultStoreFront Exception"
					       , "Exception writing JSON to file: " +  EclStoreFrontListBean.getLocation() + ", " + exc.getMessage()
					       , exc);
			return;
		}
	}
	
	/**
	 * Returns the current default if there is one. Otherwise it scans from last to first over
	 * storefronts that are active, not punchout-only and without an access list. Because later
	 * hits overwrite, the lowest index wins in each group, and a server-name match beats a blank
	 * server name. If eligible index 0 has a blank server name and eligible index 2 matches, index
	 * 2 is returned. With no candidate, it generates a storefront with default values and appends
	 * it to the list.
	 */
	private static eclStoreFront findInitialDefaultStoreFront()
	{
		if (defaultStoreFront != null)
			return(defaultStoreFront);
		
		eclStoreFront	storefrontI = null, storefrontWithDomain = null, storefrontWithoutDomain = null;

		eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "eclSystem.getServerName(): " + eclSystem.getServerName());
		//define the default storefront; {the one that's active, not punchout-only, has no AccessList, and is bound to this servername or has no ServerName} 
		//				     OR	{generate a default storefront and add it to the list}
		for (int i = getStoreFrontCount()-1; i >= 0; i--)
		{
			storefrontI = getStoreFront(i);
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "Storefront");
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "i = " + i);
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "isActive = " + storefrontI.isActive());
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "isPunchoutRequired() = " + storefrontI.isPunchoutRequired());
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "accessList = " + storefrontI.getAccessList());
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "serverName = " + storefrontI.getServerName());
			if (storefrontI.isActive() && 
				storefrontI.isPunchoutRequired() == false &&
				StringUtil.isEmpty(storefrontI.getAccessList()) )
			{
				// The name comparison ignores case.
				if (storefrontI.getServerName().equalsIgnoreCase(eclSystem.getServerName()) )
				{
					storefrontWithDomain = storefrontI;
					eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "is default candidate with domain match");
				}
				else
					if (StringUtil.isEmpty(storefrontI.getServerName()) )
					{
						storefrontWithoutDomain = storefrontI;
						eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "is default candidate without domain match");
					}
			}
		}
		
		if (storefrontWithDomain != null)
		{ 
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "Setting " + storefrontWithDomain.getName() + " as default storefront (domain matched)"); 
			return (storefrontWithDomain); 
		}
		
		if (storefrontWithoutDomain != null)
		{ 
			eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "Setting " + storefrontWithoutDomain.getName() + " as default storefront (no domain)"); 
			return (storefrontWithoutDomain);
		}
		
		eclSystem.traceLog("eclStoreFrontList.findInitialDefaultStoreFront - ", "No default storefront candidates found, generating one");
		eclStoreFront initialDefault = new eclStoreFront();
		initialDefault.setDefaultStoreFrontValues();
		// Appended only in memory; setDefaultStoreFront writes it when the result is passed there.
		addStoreFront(initialDefault);
		return (initialDefault);
	}
		
	public static void addStoreFront(eclStoreFront value) { configBean.getStoreFronts().addElement(value); }
	
	/**
	 * Removes every storefront whose name matches case-insensitively, scanning backwards so
	 * removeElementAt never shifts an index still to be visited. When the default is removed, or
	 * none was set, a new one is chosen and setDefaultStoreFront writes the whole bean to JSON;
	 * otherwise the removal stays in memory only.
	 */
	public static void removeStoreFront(String value) 
	{ 
		eclStoreFront	storefrontI;
		for (int i = getStoreFrontCount()-1; i >= 0; i--)
		{
			storefrontI = getStoreFront(i);
			if (storefrontI.getName().equalsIgnoreCase(value))
			{
				configBean.getStoreFronts().removeElementAt(i); 
				if (storefrontI.isDefault())
					defaultStoreFront = null;
			}
		}
		if (defaultStoreFront == null)
		{
			setDefaultStoreFront(findInitialDefaultStoreFront());
		}
		// Releases the vector capacity freed by the removals.
		configBean.getStoreFronts().trimToSize(); 
	}
	
	/**
	 * Removes storefronts by case-insensitive id with the same backward scan and default
	 * reselection as removeStoreFront; a null id matches nothing.
	 */
	public static void removeStoreFrontById(String id) 
	{ 
		eclStoreFront	storefrontI;
		for (int i = getStoreFrontCount()-1; i >= 0; i--)
		{
			storefrontI = getStoreFront(i);
			if (storefrontI.getStoreFrontId().equalsIgnoreCase(id))
			{
				configBean.getStoreFronts().removeElementAt(i); 
				if (storefrontI.isDefault())
					defaultStoreFront = null;
			}
		}
		if (defaultStoreFront == null)
		{
			setDefaultStoreFront(findInitialDefaultStoreFront());
		}
		configBean.getStoreFronts().trimToSize(); 
	}
	
		
	/**
	 * Uses the same case-insensitive name match as getStoreFront(String), but answers with a
	 * boolean instead of an empty placeholder.
	 */
	public static boolean isStoreFront(String value) 
	{
		for (int i = getStoreFrontCount()-1; i >= 0; i--)
			if (getStoreFront(i).getName().equalsIgnoreCase(value))
				return(true);
		
		return(false); 
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// Null and objects of another class are never equal; the same instance always is.
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclStoreFrontList other = (eclStoreFrontList) obj;
		if (!Objects.equals(defaultStoreFront, defaultStoreFront))
			return false;
		if (!Objects.equals(configBean, configBean))
			return false;
		return true;
	}
	
}
