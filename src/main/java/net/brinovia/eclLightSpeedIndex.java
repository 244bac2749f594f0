/*
 * Builds search requests for a Solr-style product index, which is either a locally hosted instance
 * or a cloud API, sends them over HTTP and turns the XML replies into product ids, per-product
 * attribute maps and facet counts. A caller first picks a configuration with setConfiguration,
 * which reuses or creates an entry in a static list shared by every instance. The main
 * loadProducts overload then turns page and search strings, include maps, user restrictions and
 * facet selections into one query string. The low-level loadProducts(data, ...) fetches that query
 * and processResponse fills storedProdAttrs, facets and totalCount. getAllIncludes sets the
 * per-user restriction and filter fields that later queries read, so call order matters. The same
 * state also drives export of product batches to XML files for indexing and collection lookups.
 */
package net.brinovia;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.LogTiming;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Per-session search state: one instance remembers the last search, the product attribute cache
 * and the user's filters, while the config list below is shared by all instances.
 */
public class eclLightSpeedIndex implements Serializable {
	
	/**
	 * Passed to eclSystem.isXmlTrace so query strings and raw responses are copied to XMLTrace.txt
	 * only when tracing is on for this module.
	 */
	private static final ModuleType[] MODULE_TYPES = new ModuleType[] {ModuleType.CLOUD_LSI};
	/**
	 * Static and shared across every instance: createConfig appends to it, loadSessionConfig scans
	 * it under LSIConfigLoadLock, and clearConfigurations empties it for all sessions at once.
	 */
	private static final ArrayList<eclLightSpeedIndexConfig> configList = new ArrayList<eclLightSpeedIndexConfig>();
	/**
	 * Config used by every query; null until setConfiguration or getConfiguration runs. Most
	 * methods read this field directly rather than through getConfiguration, so a configuration
	 * must be chosen before they are called.
	 */
	private eclLightSpeedIndexConfig sessionConfig;
	/**
	 * When true, search parameters, query strings and per-product progress are printed to standard
	 * output.
	 */
	private boolean trace;
	/**
	 * File names found by retrieveLSIfiles; addProductFile appends to whatever list is current.
	 */
	private Vector productFiles;
	/**
	 * Rebuilt by each processResponse: keys are schema field objects, values are LinkedHashMaps of
	 * facet value to count string in reply order.
	 */
	private HashMap facets;
	/**
	 * Outcome of the last operation. loadProducts may replace the object outright on a header
	 * error, so a reference taken earlier through getStatus can go stale.
	 */
	private eclStatus status;
	/**
	 * numFound of the last reply that carried a result element; replies without one leave the
	 * previous value in place.
	 */
	private int totalCount;
	/**
	 * Ids returned by the last high-level search; the same Vector object is handed back to the
	 * caller of loadProducts.
	 */
	private Vector storedProdIds;
	/**
	 * storedOrgSearch through storedDisplay hold the parameters of the last search whose page
	 * string had no "TEXT=.", so the short loadProducts overloads can replay it with a new page,
	 * sort or facet set.
	 */
	private String storedOrgSearch;
	private String storedSolrSearch;
	private String storedNarrows;
	private String storedSort;
	private int storedStart;
	private int storedNumItems;
	private String storedSearchType;
	private String storedFacets;
	private String storedDrillSet;
	private String storedDisplay;
	/**
	 * Attribute cache keyed by product id. An empty map marks a product that was looked up and not
	 * found, which stops repeat queries and lets isProductInCache tell the two cases apart.
	 */
	private Map<String,Map<String,Object>> storedProdAttrs;
	/**
	 * Include map of the last remembered search, reused by the refine overloads and by the
	 * collection queries.
	 */
	private HashMap storedIncludes;
	/**
	 * Branch id of the last user passed to getAllIncludes; used to pick a branch availability sort
	 * field.
	 */
	private String homeBranch;
	/**
	 * Profile id of the last high-level search; processResponse uses it for facet lookup when
	 * called with the "-1" placeholder.
	 */
	private String storedSearchProfileId;

	/**
	 * The four restriction strings are comma-separated value lists that the exclude builders turn
	 * into negative filters; getAllIncludes refreshes them from the user's contact.
	 */
	private String keywordRestrictions = "";
	private String buyLineRestrictions = "";
	private String priceLineRestrictions = "";
	/**
	 * Set to "no" when non-stock items should stay visible: a "NonStock" value in a
	 * comma-separated exclude-status list is then skipped.
	 */
	private String stockRestrictions = "";
	/**
	 * Extra filter clauses joined with "&&": sent as raw fqsearch parameters on cloud, or spliced
	 * into the query with "&&" turned into "AND" locally.
	 */
	private String customFilters = "";
	/**
	 * Include filters of the form "field:value", where the value may hold comma-separated (all
	 * must match) or plus-separated (any may match) alternatives.
	 */
	private Vector customIncludeFilters;
	/**
	 * Set after setConfiguration loads a config; while false, isProduct accepts any id and
	 * statusCheckLSI reports success without contacting the index.
	 */
	boolean LSIActive = false;

	/**
	 * Strings start empty rather than null because the refine overloads call contains and length
	 * on the stored values before any search has run.
	 */
	public eclLightSpeedIndex() {
		trace = false;
		sessionConfig = null;		
		productFiles = new Vector();
		facets = new HashMap();
		status = new eclStatus();
		totalCount = 0;
		storedProdIds = new Vector();
		storedOrgSearch = "";
		storedSolrSearch = "";
		storedNarrows = "";
		storedSort = "";
		storedStart = 0;
		storedNumItems = 0;
		storedSearchType = "";
		storedFacets = "";
		storedDrillSet = "";
		storedDisplay = "";
		storedProdAttrs = new HashMap<>();
		storedIncludes = new HashMap();
		customIncludeFilters = new Vector();	
		storedSearchProfileId = "";
	}
	
	/**
	 * Prints every config in the shared static list, so output includes configurations loaded by
	 * other sessions.
	 */
	public void debug(){
		System.out.println("eclLightSpeedIndex data:");
		System.out.println("totalCount = "+ totalCount);
		System.out.println("LSIActive = "+ LSIActive);
		for( eclLightSpeedIndexConfig config : configList ){
			config.debug();
		}
		
		status.debug();
	}

	//===========================================================
	//=== Config Management ====================
	//===========================================================
    private eclLightSpeedIndexConfig createConfig(String lang, String locationId, boolean isCloudLSI, String connectorName, boolean createNew) {        
        // createConfig builds a fresh config for the language; a null locationId is logged as a
        // warning but the config is still created. Cloud configs first try the named connector and
        // fall back to the file-based cloud load only when that status is unsuccessful; others
        // load from the config file. The result is appended to the shared list without checking
        // for an equal entry.
        if(locationId == null) {
            eclSystem.alert(LogCategory.LsiComm, LogLevel.Warn, false, "eclLightSpeedIndex::createConfig",
                    "Creating config with null locationId: " + 
                    "|lang=" + lang + "|locationId=" + locationId + "|connectorName=" + connectorName + "|isCloudLSI=" + isCloudLSI);            
        }

        eclLightSpeedIndexConfig config = new eclLightSpeedIndexConfig(lang);
        
        if( isCloudLSI ){
            config.resetCloudLSIConnector(connectorName);
            if( !config.getCloudLSIConfigLoadStatus().isSuccess() ){
                config.configFileLoadCloudLSI(lang, locationId);
            }
        }
        else {
            config.configFileLoad(lang);
        }
        
        // Appended unconditionally, so repeated createNew calls leave several entries for the same
        // connector and location.
        configList.add(config);   
        eclSystem.alert(LogCategory.LsiComm, LogLevel.Debug, false,
                "eclLightSpeedIndex::loadSessionConfig", "Created new LSI configuration:" + 
                "config=" + config + 
                "|lang=" + lang + "|locationId=" + locationId + 
                "|connectorName=" + connectorName + "|isCloudLSI=" + isCloudLSI);
        return config;
    }
	
    /**
     * Scans the shared list for the first config whose connector equals connectorName and whose
     * location matches ignoring case; a null locationId matches any location. createNew skips the
     * scan so a new config is always built. Callers hold LSIConfigLoadLock.
     */
    private void loadSessionConfig(String lang, String locationId, boolean isCloudLSI, String connectorName, boolean createNew) {
		boolean found = false;
		eclLightSpeedIndexConfig config;
		
		if( !createNew ){
			for( Iterator it =  configList.iterator(); it.hasNext(); ) {
				config = (eclLightSpeedIndexConfig)it.next();
				if( config.getCloudLSIConnector().equals(connectorName) &&
					(locationId==null||config.getCloudLSILocationId().equalsIgnoreCase(locationId)) ) {
						sessionConfig = config;
						found = true;
						eclSystem.alert(LogCategory.LsiComm, LogLevel.Debug, false,
						        "eclLightSpeedIndex::loadSessionConfig", "Using existing LSI configuration:" + 
						        "sessionConfig=" + sessionConfig + 
						        "|lang=" + lang + "|locationId=" + locationId + 
						        "|connectorName=" + connectorName + "|isCloudLSI=" + isCloudLSI);
						break;							
				}
			}
		}
		
		if( !found ){
		    sessionConfig = createConfig(lang, locationId, isCloudLSI, connectorName, createNew);
		}

	}
	
	/**
	 * Non-cloud shortcut: no location or connector, no forced reload.
	 */
	public void setConfiguration(String lang){
		setConfiguration(lang, false);
	}

	/**
	 * Passes null location and connector, so the early-return check in the five-argument overload
	 * compares nulls.
	 */
	public void setConfiguration(String lang, boolean isCloudLsi){
	    setConfiguration(lang, isCloudLsi, null, null);
	}
	
	public void setConfiguration(eclUser user, String lang, boolean isCloudLsi) {
	    setConfiguration(user, lang, isCloudLsi, false);
	}
	
	/**
	 * Only cloud setups look up the user's catalog id and connector; otherwise both stay null.
	 */
	public void setConfiguration(eclUser user, String lang, boolean isCloudLsi, boolean createNew) {
	    // Use the user's catalog and connector for Cloud LSI
	    String locationId = null;
	    String connectorName = null;
	    if(isCloudLsi) {
            locationId = eclSystem.getLsiCatalogID(user);
            connectorName = eclSystem.getLsiConnector(user);	        
	    }
	    
	    setConfiguration(lang, isCloudLsi, locationId, connectorName, createNew);
	}

	/**
	 * Serialises config lookup and creation on the static configList for all instances that go
	 * through setConfiguration.
	 */
	private static final Object LSIConfigLoadLock = new Object();
    public void setConfiguration(String lang, boolean isCloudLsi, String locationId, String connectorName) {
        setConfiguration(lang, isCloudLsi, locationId, connectorName, false);
    }
    
    /**
     * The connector name is made language-specific first, so both the reuse check and the list
     * scan compare the adjusted name. Only location and connector are compared: lang and
     * isCloudLSI play no part in the early return.
     */
    public void setConfiguration(String lang, boolean isCloudLSI, String locationId, String connectorName, boolean createNew){
	    connectorName = eclLightSpeedIndexConfig.getLanguageSpecificConnectorName(connectorName, lang);	    
	    if( sessionConfig != null && 
	  	      StringUtil.nullEquals(locationId, sessionConfig.getCloudLSILocationId()) && 
	  	      StringUtil.nullEquals(connectorName, sessionConfig.getCloudLSIConnector()) &&
	  	      !createNew) {
	            // Do not overwrite existing config with matching params
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Debug, false,
                        "eclLightSpeedIndex::setConfiguration", "Using existing LSI configuration:" + 
                        "sessionConfig=" + sessionConfig + 
                        "|lang=" + lang + "|locationId=" + locationId + 
                        "|connectorName=" + connectorName + "|isCloudLSI=" + isCloudLSI);	  	      
		    return;
	    }
	    
	    // Lookup and the LSIActive flag change together under the shared lock; LSIActive is set
	    // once a config is assigned, whatever its load status reports.
	    synchronized (LSIConfigLoadLock) {
            loadSessionConfig(lang, locationId, isCloudLSI, connectorName, createNew);
            LSIActive = true;
        }
	}
	
	/**
	 * Clears the static list for every session, but other instances keep their current
	 * sessionConfig reference until they next change configuration.
	 */
	public void clearConfigurations(){
		sessionConfig = null;
		configList.clear();
		eclSystem.alert(LogCategory.LsiComm, LogLevel.Info, false, 
		        "eclLightSpeedIndex::clearConfigurations", "configList and sessionList cleared");
	}
	
	/**
	 * Falls back to a non-cloud English configuration when none has been chosen.
	 */
	public eclLightSpeedIndexConfig getConfiguration() {
		if (sessionConfig==null)setConfiguration("EN");
		return sessionConfig;
	}
	//=======================================================/
	
	public Vector loadProducts(String pageString, String searchString, String narrowstr, String sort, int startIndex, int numItems, String searchType, String allFacets, String drillSet, String display) {
		// Same as the full search but with facets requested and an empty include map.
		return loadProducts(pageString, searchString, narrowstr, sort, startIndex, numItems, searchType, allFacets, drillSet, display, true);
	}
	
	/**
	 * Replays the last remembered search with a new facet selection. A drill-down page string
	 * ("dd=") whose search lacks "ID=" gets that prefix. This path goes through the overload that
	 * passes an empty include map, so storedIncludes is replaced by that empty map unless the
	 * stored page string holds "TEXT=.".
	 */
	public Vector loadProducts(String allFacets) {
		String searchString = storedSolrSearch;
		//for PDW facet search with an old pdw search string
		if( storedOrgSearch.contains("dd=") && !searchString.contains("ID="))
			searchString = "ID=" + searchString;
		return loadProducts(storedOrgSearch, searchString, storedNarrows, storedSort, storedStart, storedNumItems, storedSearchType, allFacets, storedDrillSet, storedDisplay, true);
	}

	/**
	 * Refines the last search with new narrow, sort, paging and facets while keeping its search
	 * type and storedIncludes; no search profile is sent.
	 */
	public Vector loadProducts(String narrowstr, String sort, int startIndex, int numItems, String allFacets, String drillSet, String display, boolean doFacet) {
		String searchString = storedSolrSearch;
		//for PDW facet search with an old pdw search string
		if( storedOrgSearch.contains("dd=") && !searchString.contains("ID="))
			searchString = "ID=" + searchString;
		return loadProducts(storedOrgSearch, searchString, narrowstr, sort, startIndex, numItems, storedSearchType, allFacets, drillSet, display, doFacet, storedIncludes, null);
	}

	/**
	 * As the overload above but with an explicit search profile id.
	 */
	public Vector loadProducts(String narrowstr, String sort, int startIndex, int numItems, String allFacets, String drillSet, String display, boolean doFacet, String searchProfileId) {
		String searchString = storedSolrSearch;
		//for PDW facet search with an old pdw search string
		if( storedOrgSearch.contains("dd=") && !searchString.contains("ID="))
			searchString = "ID=" + searchString;
		return loadProducts(storedOrgSearch, searchString, narrowstr, sort, startIndex, numItems, storedSearchType, allFacets, drillSet, display, doFacet, storedIncludes, searchProfileId);
	}

	
	/**
	 * Uses a fresh empty include map and no search profile.
	 */
	public Vector loadProducts(String pageString, String searchString, String narrowstr, String sort, int startIndex, int numItems, String searchType, String allFacets, String drillSet, String display, boolean doFacet) {
		return loadProducts(pageString, searchString, narrowstr, sort, startIndex, numItems, searchType, allFacets, drillSet, display, doFacet, new HashMap(), null);
	}
	
	public Vector loadProducts(String pageString, String searchString, String narrowstr, String sort, int startIndex, int numItems, String searchType, String allFacets, String drillSet, String display, boolean doFacet, HashMap includes) {
		return loadProducts(pageString, searchString, narrowstr, sort, startIndex, numItems, searchType, allFacets, drillSet, display, doFacet, includes, null);
	}
	
	/**
	 * Custom include filters are applied unless a caller of the longest overload asks otherwise.
	 */
	public Vector loadProducts(String pageString, String searchString, String narrowstr, String sort, int startIndex, int numItems, String searchType, String allFacets, String drillSet, String display, boolean doFacet, HashMap includes, String searchProfileId) {
		return loadProducts(pageString, searchString, narrowstr, sort, startIndex, numItems, searchType, allFacets, drillSet, display, doFacet, includes, searchProfileId, false);
	}

	/**
	 * Core query builder. Splits the request into typed segments, turns each into a
	 * field-qualified clause with includes folded in, joins them with OR, adds local exclusions,
	 * then appends narrow, include/exclude filter parameters, sort, paging, facet and cloud extras
	 * before calling the low-level loadProducts. Results replace storedProdIds; failures leave a
	 * failure status and an empty Vector.
	 */
	public Vector loadProducts(String pageString, String searchString, String narrowstr, String sort, int startIndex, int numItems, String searchType, String allFacets, String drillSet, String display, boolean doFacet, HashMap includes, String searchProfileId, boolean ignoreCustomFilters) {

		if( trace ) {
			System.out.println( "LSI search parms: pageString = "+ pageString + ", searchString = "+ searchString + 
				", narrowstr = "+ narrowstr + ", sort = "+ sort + ", start = " + startIndex + ", rows = " + numItems + 
				", searchType = "+ searchType + ", allFacets = "+ allFacets + 
				", drillSet = " + drillSet + ", display = " + display + ", doFacet = " + doFacet + ", searchProfileId = " + searchProfileId + 
				", ignoreCustomFilters = " + ignoreCustomFilters + ", includes = "+ includes );
		}
		
		if(eclSystem.isXmlTrace(null,MODULE_TYPES)) {
			eclSystem.logToFile("XMLTrace.txt", "LSI search parms = "+ pageString + ", searchString = "+ searchString + 
					", narrowstr = "+ narrowstr + ", sort = "+ sort + ", start = " + startIndex + ", rows = " + numItems + 
					", searchType = "+ searchType + ", allFacets = "+ allFacets + 
					", drillSet = " + drillSet + ", display = " + display + ", doFacet = " + doFacet + ", searchProfileId = " + searchProfileId + 
					", ignoreCustomFilters = " + ignoreCustomFilters + ", includes = "+ includes, true );			
		}
		
		// Stored before the PRODUCT shortcut so processResponse can resolve "-1" to this profile
		// during the request below.
		storedSearchProfileId = searchProfileId;
		Vector rtn = new Vector();
		// PRODUCT lookups skip the first character of searchString and treat the rest as an id.
		// With no profile or the default profile and a non-empty cached attribute map, the id is
		// returned at once with totalCount 1 and no query is sent.
		if( searchType.equalsIgnoreCase("PRODUCT") && searchString.length() > 1 ) {
			String prodId = searchString.substring(1);
			Map<String,Object> spa = storedProdAttrs.get(prodId);
			if( (searchProfileId==null || searchProfileId.equals(eclLSISearchProfileField.DEFAULT_PROFILE)) && spa!=null && !spa.isEmpty() ) {
				if( !storedProdIds.contains(prodId) )
					storedProdIds.add(prodId);
				rtn.add( prodId );
				status.setStatus(true,"ok");
				totalCount = 1;
				return rtn;
			}
			// A PRODUCT search that reaches the index is sent without a profile, though
			// storedSearchProfileId keeps the value given.
			searchProfileId = null;
		}
		// Collapses runs of spaces and runs of plus signs and trims, e.g. "a   b++c " becomes "a
		// b+c".
		pageString = pageString.replaceAll("( )+", " ").replaceAll("(\\+)+", "+").trim();
		searchString = searchString.replaceAll("( )+", " ").replaceAll("(\\+)+", "+").trim();		
		// Page strings containing "TEXT=." in any case are not remembered, so refine calls keep
		// replaying the previous search; for them only a leading "." is removed from the search
		// string.
		if( pageString.toUpperCase().indexOf("TEXT=.") == -1 ){
			storedOrgSearch = pageString;
			storedSolrSearch = searchString;
			storedSearchType = searchType;
			storedNarrows = narrowstr;
			storedSort = sort;
			storedStart = startIndex;
			storedNumItems = numItems;
			storedFacets = allFacets;
			storedDrillSet = drillSet;
			storedDisplay = display;
			storedIncludes = includes;
		}
		else {
			if( searchString.indexOf(".") == 0 )
				searchString = searchString.substring(1);
		}
		// The newer cloud syntax joins words with a plain space; the local index and old cloud
		// syntax need an explicit AND.
		String andOperator = " AND ";
		if( sessionConfig.isCloudLSI() && !sessionConfig.isOldSearch() )
			andOperator = " ";
		String modifiedSearchStr = "";
		// Starts as success; later steps set failure only on a missing type or an unknown
		// merchandising group.
		status.setStatus(true,"ok");

		Vector searches = new Vector();
		// A drill-down page string is taken as starting with "dd=", and the rest is split on '^'
		// into "TYPE:=:=value" segments; any other type becomes one such segment. E.g.
		// "dd=KEYWORD:=:=pipe^FAMILY:=:=12" gives two segments whose clauses are joined with OR.
		if( searchType.equalsIgnoreCase("DRILLDOWN") ) {
			searches = eclSystem.splitString(pageString.substring("dd=".length()),'^');
		}
		else {
			searches.add( searchType + ":=:=" + searchString );
		}
		for( int j = 0; j < searches.size(); j++ ) {
			String temp = (String)searches.get(j);
			int pos1 = 0;
			pos1 = temp.indexOf(":=:=");
			// Segments without the ":=:=" separator are skipped silently.
			if( pos1 != -1 ) {
				searchType = temp.substring(0,pos1);
				searchString = temp.substring(pos1+4);
				
				// Local index text fields carry a "_text" suffix; cloud uses the bare field ids.
				String searchExt = "_text";
				String multipleSearchFieldOperator = " OR ";
				
				if( sessionConfig.isCloudLSI() ) {
					searchExt = "";
				}
				
				// Unknown types search a field named after the type. Known types map to mandatory
				// field positions: 0 product id (also PARTNUM), 1 keyword, 2 family; GENERAL uses
				// the catch-all search_field.
				String searchField = searchType + searchExt;
				if( searchType.equalsIgnoreCase("GENERAL") ) {
					searchField = "search_field";
				}
				if( searchType.equalsIgnoreCase("PRODUCT") ) {
					searchField =	((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() + searchExt;
				}
				if( searchType.equalsIgnoreCase("KEYWORD") ) {
					searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId() + searchExt;
				}
				if( searchType.equalsIgnoreCase("FAMILY") ) {
					searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(2)).getLsiId() + searchExt;
				}
				if( searchType.equalsIgnoreCase("PARTNUM") ) {
					searchField =	((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() + searchExt;
				}
				if( searchType.equalsIgnoreCase("MERCHGROUP") ) {
					searchField =	"merchgroup";
				}

				// PDWMETA and FIELDSEARCH values hold "field:value" parts joined by [OR] or [AND]
				// in any case. When both markers appear, [OR] wins and the [AND] text stays inside
				// the parts.
				if( searchType.equalsIgnoreCase("PDWMETA") || searchType.equalsIgnoreCase("FIELDSEARCH") ) {
					searchString = searchString.replaceAll("\\[or\\]", "[OR]").replaceAll("\\[and\\]", "[AND]");
					String operation = " OR ";
					Vector sv = new Vector();

					if( searchString.indexOf("[OR]") > -1 ) {
						String[] tempArray = searchString.split("\\[OR\\]");
						for( int l = 0; l < tempArray.length; l++ ) {
							sv.add(tempArray[l]);
						}
						operation = " OR ";
					}
					else {
						if( searchString.indexOf("[AND]") > -1 ) {
							String[] tempArray = searchString.split("\\[AND\\]");
							for( int l = 0; l < tempArray.length; l++ ) {
								sv.add(tempArray[l]);
							}
							operation = " AND ";
						}
						else
							sv.add(searchString);
					}
					String metaStr = "";
					for( int i = 0; i < sv.size(); i++ ) {
						// Reset per part so a field chosen for one part does not carry over to the
						// next.
						searchField = "";
						String msearch = (String)sv.elementAt(i);
						int idx = msearch.indexOf(":");
						// Only a colon after at least one character names a field; a leading colon
						// sends the whole part to the field-less branch below.
						if( idx > 0 ) {
							// The segment before the first colon names the field to search; look it up
							// among the configured field lists by name or id.
							String fieldName = msearch.substring(0,idx).trim();
							// Lookup order: PDW field by name, attribute field, PDW field ids,
							// then mandatory, additional, attribute and classification lists by
							// name or id. The first match wins.
							if( !fieldName.equalsIgnoreCase("GENERAL") && !fieldName.equalsIgnoreCase("ALL_FIELDS")) {
								eclLightSpeedIndexSchemaField field = sessionConfig.getPdwFieldByName(fieldName);
								if( field == null ) {
								    field = sessionConfig.getAttrField(fieldName);
								}
								if( field == null ) {
							          Iterator itr = sessionConfig.getPdwFields().iterator();
							          eclLightSpeedIndexSchemaField tempField;
							          while( itr.hasNext() ) {
							            tempField = (eclLightSpeedIndexSchemaField)itr.next();
							            if( tempField.getFieldId().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							          }
								}
								if( field == null ) {
							          Iterator itr = sessionConfig.getMandatoryFields().iterator();
							          eclLightSpeedIndexSchemaField tempField;
							          while( itr.hasNext() ) {
							            tempField = (eclLightSpeedIndexSchemaField)itr.next();
							            if( tempField.getFieldName().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							            if( tempField.getFieldId().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							          }
								}
								if( field == null ) {
							          Iterator itr = sessionConfig.getAdditionalFields().iterator();
							          eclLightSpeedIndexSchemaField tempField;
							          while( itr.hasNext() ) {
							            tempField = (eclLightSpeedIndexSchemaField)itr.next();
							            if( tempField.getFieldName().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							            if( tempField.getFieldId().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							          }
								}
								if( field == null ) {
							          Iterator itr = sessionConfig.getAttrFields().iterator();
							          eclLightSpeedIndexSchemaField tempField;
							          while( itr.hasNext() ) {
							            tempField = (eclLightSpeedIndexSchemaField)itr.next();
							            if( tempField.getFieldName().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							            if( tempField.getFieldId().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							          }
								}
								if( field == null ) {
							          Iterator itr = sessionConfig.getClassificationFields().iterator();
							          eclLightSpeedIndexSchemaField tempField;
							          while( itr.hasNext() ) {
							            tempField = (eclLightSpeedIndexSchemaField)itr.next();
							            if( tempField.getFieldName().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							            if( tempField.getFieldId().equalsIgnoreCase(fieldName) ) {
							            	field = tempField;
							            	break;
							            }
							          }
								}
								// Searchable fields get the text suffix; others are queried by
								// their bare id. An unmatched name falls back to search_field
								// below.
								if( field != null ) {
									if( field.isSearchable() )
										searchField = field.getLsiId() + searchExt;
									else
										searchField = field.getLsiId();
								}
							}
							else {
								searchField = "search_field";
							}
							if( searchField.length() == 0 )
								searchField = "search_field";
							// On cloud the catch-all field is left unqualified, so the clause
							// becomes a bare "(value)".
							if( getConfiguration().isCloudLSI() && searchField.equalsIgnoreCase("search_field") )
								searchField = "";
							
							String searchValue = msearch.substring(idx+1).trim();
							boolean wildcard = false;
							// A trailing "*" builds two alternatives: a lowered value with "-",
							// "_", "/", "[", "]" and "." removed and passed through the suffix
							// checks, and the original value minus the star. E.g. with no
							// includes, "pipe-fit*" on field F gives "(((F:(pipefit*))) OR
							// ((F:(pipe\-fit))))".
							if( searchValue.endsWith("*") ) {
								wildcard = true;
								String orgValue = searchValue.substring(0, searchValue.length()-1);
								searchValue = searchValue.toLowerCase();
								searchValue = searchValue.replace("-", "");
								searchValue = searchValue.replace("_", "");
								searchValue = searchValue.replace("/", "");
								searchValue = searchValue.replace("[", "");
								searchValue = searchValue.replace("]", "");
								searchValue = searchValue.replace(".", "");
								if( searchValue.length() > 2 && searchValue.endsWith("s") )
									searchValue = searchValue.substring(0, searchValue.length()-1);
								if( searchValue.length() > 4 && searchValue.endsWith("ing") )
									searchValue = searchValue.substring(0, searchValue.length()-3);
								if( searchValue.length() > 4 && searchValue.endsWith("ion") )
									searchValue = searchValue.substring(0, searchValue.length()-3);
								if( searchValue.length() > 3 && searchValue.endsWith("ed") )
									searchValue = searchValue.substring(0, searchValue.length()-2);
								if( searchValue.length() > 3 && searchValue.endsWith("er") )
									searchValue = searchValue.substring(0, searchValue.length()-2);
								if( searchValue.length() > 2 && searchValue.endsWith("e") )
									searchValue = searchValue.substring(0, searchValue.length()-1);
								if( searchValue.length() > 2 && searchValue.endsWith("y") )
									searchValue = searchValue.substring(0, searchValue.length()-1);
								
								String fullStr = searchField +(searchField.length()>0?":":"") +"("+ escapeSpecialChars(searchValue.replaceAll("\\s", andOperator))+")";
								String newStr = addAllIncludes(fullStr, includes, searchExt);
								
								fullStr = searchField +(searchField.length()>0?":":"") +"("+ escapeSpecialChars(orgValue.replaceAll("\\s", andOperator))+")";
								String newOrgStr = addAllIncludes(fullStr, includes, searchExt);
								
								searchValue = "(("+ newStr +")"+ multipleSearchFieldOperator +"("+ newOrgStr +"))";
							}
							else {
								// Without a wildcard, a value with an inner space is escaped and
								// quoted as a phrase; a single word is sent unescaped.
								if( searchValue.indexOf(" ") > 0 ) {
									searchValue = "\""+ escapeSpecialChars(searchValue) +"\"";
								}
								String fullStr = searchField +(searchField.length()>0?":":"") +"("+ searchValue+")";
								searchValue = addAllIncludes(fullStr, includes, searchExt);
							}

							// Parts are joined with the operator chosen by the split; a "(" opens
							// before the first of several parts and is closed after the loop.
							if( metaStr.length() > 0 )
								metaStr += operation;
							if( sv.size() > 1 && i == 0 )
								metaStr += "(";
							metaStr += searchValue;
						}
						else {
							// Parts without a field are joined with OR, whatever operator the
							// split chose, and search the catch-all field.
							if( metaStr.length() > 0 )
								metaStr += multipleSearchFieldOperator;
							searchField = "search_field";
							if( getConfiguration().isCloudLSI() ) 
								searchField = "";
							String fullStr = searchField+ (searchField.length()>0?":":"") +"("+ escapeSpecialChars(msearch) +")";
							metaStr += fullStr;
						}
					}
					if( sv.size() > 1 )
						metaStr = metaStr + ")";

					// Segments from a drill-down are OR-ed together.
					if( modifiedSearchStr.length() > 0 && metaStr.length() > 0 ) 
						modifiedSearchStr += multipleSearchFieldOperator;
					modifiedSearchStr += metaStr;
				}
				else if( searchField.toUpperCase().startsWith("MERCHGROUP") ) {
					// A merchandising group name is resolved to a collection id; page strings
					// starting with "ID" ask for the "DrillDown" collection type. An unresolved
					// name ends the search with a failure status before any request.
					String merchGroupType = null;
					if( pageString.toUpperCase().startsWith("ID")) {
						merchGroupType = "DrillDown";
					}
					String searchValue = getConfiguration().getCloudLSICollections().getCollectionId(searchString, merchGroupType);
					if( searchValue == null || searchValue.length() == 0 ) {  //no merch group found
						status.setStatus(false,"Unable to find Merchandising Group for "+searchString);
						return rtn;
					}
					modifiedSearchStr += getConfiguration().getCloudLSICollections().COLLECTIONS_FIELD +":"+ searchValue;
				}
				else {
					// searchField equals the bare suffix only when the type was empty: locally ""
					// + "_text" equals "_text". On cloud both are "", so an empty type matches
					// here as well.
					if( searchField.equals(searchExt) ) { // missing search type
						status.setStatus(false,"Missing search type.");
						return rtn;
					}
					if( getConfiguration().isCloudLSI() && searchField.equalsIgnoreCase("search_field") ) {
						searchField = "";
					}
					if( modifiedSearchStr.length() > 0 ) 
						modifiedSearchStr += multipleSearchFieldOperator;
					// Plus-separated terms each get their own clause, OR-ed inside one pair of
					// parentheses. A term starting with a quote is treated as a phrase and its
					// first and last characters are replaced by fresh quotes. E.g. locally with
					// keyword field K and no includes, "pipe+elbow tee" gives "(((K_text:(pipe))
					// OR (K_text:(elbow AND tee)))".
					if( searchString.contains("+") ) {
						modifiedSearchStr += "(";
						String[] searchStrs = searchString.split("\\+");
						for( int i = 0; i < searchStrs.length; i++ ) {
							String searchStr = searchStrs[i];
							if( searchStr.startsWith("\"")) {
								searchStr = "\""+ escapeSpecialChars(searchStr.substring(1,searchStr.length()-1))+"\"";
							}
							else {
								searchStr = escapeSpecialChars(searchStr.replaceAll("\\s", andOperator));
							}
							String fullStr = searchField +(searchField.length()>0?":":"") +"("+ searchStr + ")";
							String newStr = addAllIncludes(fullStr, includes, searchExt);
							if( i > 0 )
								modifiedSearchStr += multipleSearchFieldOperator;
							modifiedSearchStr += newStr;
						}
						modifiedSearchStr += ")";
					}
					else { 
						// Multi-word KEYWORD and FAMILY values become a phrase unless a quote
						// already starts or ends them. On cloud with the new syntax andOperator is
						// a single space, so any such value takes the parenthesised branch
						// instead.
						if( (searchType.equalsIgnoreCase("KEYWORD")||searchType.equalsIgnoreCase("FAMILY")||searchType.equalsIgnoreCase("PDWMETA")) && searchString.indexOf(" ") > -1 ) {
							if( getConfiguration().isCloudLSI() && searchString.toUpperCase().contains(andOperator) )
								searchString = "("+ escapeSpecialChars(searchString) +")";
							else {
								if( !searchString.startsWith("\"") && !searchString.endsWith("\"") ) {
									searchString = "\""+ escapeSpecialChars(searchString) +"\"";
								}
							}
						}
						else {
							// For other types, "&quot;" entities are turned back into quotes first
							// so an HTML-escaped phrase is recognized. Unquoted text drops
							// stand-alone "&" and "-" tokens and joins the words with the AND
							// operator, so on non-cloud "pipe & fitting" gives "(pipe AND
							// fitting)".
							if( searchString.contains(" ") ) {
								// &quot; entities are converted first, so an HTML-escaped phrase
								// reaches the quote test below.
								searchString = searchString.replaceAll("&quot;", "\"");
								if( searchString.startsWith("\"")) {
									searchString = "\""+ escapeSpecialChars(searchString.substring(1,searchString.length()-1))+"\"";
								}
								else {
									if( searchString.contains(" & ") )
										searchString = searchString.replaceAll(" & ", " ");
									if( searchString.contains(" - ") )
										searchString = searchString.replaceAll(" - ", " ");
									searchString = escapeSpecialChars(searchString.replaceAll("\\s+", andOperator));
								}
								searchString = "("+ searchString +")";
							}
							else {
								searchString = escapeSpecialChars(searchString);
							}
						}
						// Field-qualified clause, then include filters folded in by
						// addAllIncludes, which only changes it for the local index.
						String fullStr = searchField+ (searchField.length()>0?":":"") + searchString;
						String newStr = addAllIncludes(fullStr, includes, searchExt);
						modifiedSearchStr += newStr;
					}
				}
			}
		}
		// Whole query in parentheses so local exclusions appended next apply to every segment.
		modifiedSearchStr = "(" + modifiedSearchStr + ")";
		modifiedSearchStr = excludeByProductFilters(modifiedSearchStr);
		String search = "";
		try{
			// The local index takes a request-handler parameter; cloud builds an API path with
			// "facet_search" or "search" plus location, connector type and profile.
			String parms = "qt=lightspeed";
			if( sessionConfig.isCloudLSI() ) {
				String lsiSearchType = "facet_search";
				if( !doFacet )
					lsiSearchType = "search";
				parms = lsiSearchType+ "?locationId="+ sessionConfig.getCloudLSILocationId() +"&wt=xml&omitHeader=false&connector="+ sessionConfig.getCloudLSIConnectorType() +"&connectorProfile="+ sessionConfig.getCloudLSIConnector() + "&includeOnlyDynamicFields=true&dynamicFacets="+ sessionConfig.isCloudLSIDynamicFacets();
			}
			// Cloud GENERAL searches drop every parenthesis from the query. This runs before the
			// placeholder restore below, so parentheses from user text survive as escaped
			// characters.
			if( getConfiguration().isCloudLSI() && searchType.equalsIgnoreCase("GENERAL") )
				modifiedSearchStr = modifiedSearchStr.replaceAll("\\(","").replaceAll("\\)","");

			// escapeSpecialChars writes '(' and '!' as [op] and ')' as [cp] so steps that add or
			// strip grouping cannot touch them; here they become the escaped characters "\(" and
			// "\)".
			modifiedSearchStr = modifiedSearchStr.replaceAll("\\[op\\]","\\\\(").replaceAll("\\[cp\\]","\\\\)");
			if( trace ) System.out.println("Modified Search String = " + modifiedSearchStr );
			search = parms + "&q=" + URLEncoder.encode(modifiedSearchStr, "UTF-8");
			// Narrow strings are ';'-separated; e.g. "brass;lead free" becomes "brass AND lead AND
			// free" locally, escaped and sent as narrowBy.
			if( !StringUtil.isEmpty(narrowstr)) {
				String modifiedNarrowStr = escapeSpecialChars(getNarrowString(narrowstr).trim().replaceAll("\\s", andOperator)); //keep reserved characters out of search
				search = search + "&narrowBy=" + URLEncoder.encode(modifiedNarrowStr, "UTF-8");
			}
			// Filter parameters come back already URL-encoded, so the placeholders appear as
			// %5Bop%5D and %5Bcp%5D and are replaced by an unencoded "\(" or "\)".
			if( getConfiguration().isCloudLSI() ) {
				search += addAllIncludesCloudLSI(includes, ignoreCustomFilters).replaceAll("\\%5Bop\\%5D","\\\\(").replaceAll("\\%5Bcp\\%5D","\\\\)");
				search += excludeByProductFiltersCloudLSI().replaceAll("\\%5Bop\\%5D","\\\\(").replaceAll("\\%5Bcp\\%5D","\\\\)");
			}
			// Sort names map to fields: default/defaulta use the rank field, price sorts mandatory
			// position 3, description sorts position 4 with a "_sort" suffix locally. A plain
			// "default" also runs through the else chain and reaches the fallback, whose contains
			// check stops a second sort parameter.
			String sortExt = "_sort";
			if( sort.length() > 0 ) {
				if( getConfiguration().isCloudLSI() ) {
					sortExt = "";
				}
				if( sort.equalsIgnoreCase("default") ) {
					eclLightSpeedIndexSchemaField rankField = sessionConfig.getRankField();
					if( rankField != null )
						search += "&sort=" + URLEncoder.encode(rankField.getLsiId(), "UTF-8") + "+desc";
				}
				if( sort.equalsIgnoreCase("defaulta") ) {
					eclLightSpeedIndexSchemaField rankField = sessionConfig.getRankField();
					if( rankField != null )
						search += "&sort=" + URLEncoder.encode(rankField.getLsiId(), "UTF-8") + "+asc";
				}
				else {
					if( sort.equalsIgnoreCase("priceLH") ) {
						search += "&sort=" + URLEncoder.encode(((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(3)).getLsiId(), "UTF-8") + "+asc";
					}
					else {
						if( sort.equalsIgnoreCase("priceHL") ) {
							search += "&sort=" + URLEncoder.encode(((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(3)).getLsiId(), "UTF-8") + "+desc";
						}
						else {
							if( sort.equalsIgnoreCase("descriptionAZ") ) {
								search += "&sort=" + URLEncoder.encode(((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(4)).getLsiId(), "UTF-8") + sortExt + "+asc";
							}
							else {
								if( sort.equalsIgnoreCase("descriptionZA") ) {
									search += "&sort=" + URLEncoder.encode(((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(4)).getLsiId(), "UTF-8") + sortExt + "+desc";
								}
								else {
									// The status field is used when selected, replaced by the
									// availability field when that is in range and selected. For
									// availSort on cloud with branch sort type and a home branch,
									// a searchable "AVAILABILITY_<branch>" attribute wins, e.g.
									// home branch " 12 " gives AVAILABILITY_12.
									if( sort.equalsIgnoreCase("availSort") || sort.equalsIgnoreCase("totalAvailSort") ){
										String sortField = null;
										if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).isSelected() ) {
											sortField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).getLsiId();
										}
										if( sessionConfig.afAvailability > -1 && sessionConfig.getAdditionalFields().size() > sessionConfig.afAvailability  ) {
											if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).isSelected() ) {
												sortField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).getLsiId();
											}
										}
										if( sort.equalsIgnoreCase("availSort") && getConfiguration().isCloudLSI() && eclSystem.getAvailSortType().equals("branch") &&
										        homeBranch != null && homeBranch.trim().length() > 0 ) {
											String bSortField = "AVAILABILITY_"+ homeBranch.trim();
											eclLightSpeedIndexSchemaField availConfig = sessionConfig.getAttrField(bSortField);
											if( availConfig != null && availConfig.isSearchable() )
												sortField = bSortField;
										}
										if( sortField != null && sortField.length() > 0 )
											search += "&sort=" + URLEncoder.encode(sortField, "UTF-8") + "+desc";
									}
									else {
										// Most popular uses the total-hits additional field only
										// when its index is in range and the field is selected;
										// otherwise no sort is sent.
										if( sort.equalsIgnoreCase("mostPop") ) {
											if( sessionConfig.afTotalHits > -1 && sessionConfig.getAdditionalFields().size() > sessionConfig.afTotalHits  ) {
												if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afTotalHits)).isSelected() ) {
													String sortField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afTotalHits)).getLsiId();
													search += "&sort=" + URLEncoder.encode(sortField, "UTF-8") + "+desc";
												}
											}
										}
										else { // unknown sort: fall back to rank
											// Unknown sort names fall back to the rank field,
											// descending.
											if( !search.contains("&sort=")) {
												eclLightSpeedIndexSchemaField rankField = sessionConfig.getRankField();
												if( rankField != null )
													search += "&sort=" + URLEncoder.encode(rankField.getLsiId(), "UTF-8") + "+desc";
											}
										}
									}
								}
							}
						}
					}
				}
				// Cloud sorts get relevance as a tie-breaker, e.g. "&sort=F+desc,+score+desc".
				if( sessionConfig.isCloudLSI() && search.contains("&sort=") ) {
					search += ",+score+desc";
				}
			}
		}
		catch (UnsupportedEncodingException uee){
			// An encoding failure is logged and the search continues with whatever parameters were
			// built before it.
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, false,
			        "eclLightSpeedIndex.loadProducts(): Exception encoding search string",
			        "eclLightSpeedIndex.loadProducts(): Exception encoding search string: " + uee.getMessage(), uee);            

		}
		// Paging is added outside the try so it is sent even when encoding failed above.
		search += "&start="+startIndex+"&rows="+numItems;
		String fc = getFacetSearch(allFacets, doFacet).replaceAll("\\%5Bop\\%5D","\\\\(").replaceAll("\\%5Bcp\\%5D","\\\\)");
		search += fc;
		// Configured cloud extras are appended as given. intelligentSearch is switched off unless
		// this is a GENERAL search from a page string starting with "text=". The profile id is
		// appended without URL encoding.
		if( sessionConfig.isCloudLSI() ) {
			String additionalParms = sessionConfig.getCloudLSIAdditionalParms();
			if( additionalParms != null && additionalParms.length() > 0 ) {
				if( !searchType.equalsIgnoreCase("GENERAL") || !pageString.toLowerCase().startsWith("text=")) {
					additionalParms = additionalParms.replaceAll("&intelligentSearch=true", "&intelligentSearch=false");
				}
				search += additionalParms;
			}
			if( searchProfileId != null ) {
				search += "&searchProfileId="+ searchProfileId;
			}
		}
		// Any failure in the request or parse gives an "Invalid Search String." status and an
		// empty result.
		try {
			rtn = loadProducts(search, startIndex, numItems, searchProfileId);
		}
		catch(Exception e){
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::loadProducts Exception", "Exception loading products: " + e.getMessage(),e);
			status.setStatus(false,"Invalid Search String.");
		}
		// The returned Vector is also kept as storedProdIds, so clearing the cache later empties
		// the caller's Vector too.
		storedProdIds = rtn;
		return rtn;
	}
	
	/**
	 * Builds negative "&fqsearch=-" parameters, each holding a URL-encoded "field:value": system
	 * exclude keywords, the user's keyword restrictions, excluded stock statuses, buy lines and
	 * price lines, plus PDW products when PDW data is off. Values with spaces are quoted. E.g.
	 * keyword restrictions "ABC, big box" on field K give
	 * "&fqsearch=-K%3AABC&fqsearch=-K%3A%22big+box%22".
	 */
	private String excludeByProductFiltersCloudLSI() throws UnsupportedEncodingException {
		StringBuilder rtn = new StringBuilder();
		String stockField = "";
		String priceLineField = "";
		String buyLineField = "";

		// Stock, price line and buy line fields come from the additional list only when it has
		// more than three entries; otherwise those exclusions are skipped because their field
		// names stay empty.
		if( sessionConfig.getAdditionalFields().size() > 3 ) {
			stockField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).getLsiId();
			priceLineField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).getLsiId();
			buyLineField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).getLsiId();
		}
		// The keyword field is mandatory position 1; both keyword exclusion sources need it
		// non-empty.
		String keywordField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId();
		if( keywordField.length() > 0 ) {
			if( eclSystem.getProductExcludeKeywords().length() > 0 ) {
				if( eclSystem.getProductExcludeKeywords().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getProductExcludeKeywords().split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ? 
								"\""+ escapeSpecialChars(values[i].trim()) +"\"" : escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(keywordField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (eclSystem.getProductExcludeKeywords().trim().contains(" ")) ? 
							"\""+ escapeSpecialChars(eclSystem.getProductExcludeKeywords().trim()) +"\"" : escapeSpecialChars(eclSystem.getProductExcludeKeywords().trim());
					String fq = URLEncoder.encode(keywordField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
			if( keywordRestrictions.length() > 0 ) {
				if( keywordRestrictions.indexOf(",") >= 0 ) {
					String[] values = keywordRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ? 
								"\""+ escapeSpecialChars(values[i].trim()) +"\""	: escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(keywordField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (keywordRestrictions.trim().contains(" ")) ?
									"\""+ escapeSpecialChars(keywordRestrictions.trim()) +"\""
								:	escapeSpecialChars(keywordRestrictions.trim());
					String fq = URLEncoder.encode(keywordField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
		}
		// Stock exclusions also need a system exclude-status list.
		if( stockField.length() > 0 && eclSystem.getProductExcludeStatus().length() > 0 ) {
			if( eclSystem.getProductExcludeStatus().indexOf(",") >= 0 ) {
				String[] values = eclSystem.getProductExcludeStatus().split(",");
				for( int i = 0; i < values.length; i++ ) {
					// A "NonStock" entry is skipped when the user's stock restriction is "no", but
					// only in a comma-separated list; a single configured status is always
					// excluded.
					if( !(values[i].equalsIgnoreCase("NonStock") && stockRestrictions.equalsIgnoreCase("No")) ) {
						String value = (values[i].trim().contains(" ")) ?
								"\""+ escapeSpecialChars(values[i].trim()) +"\"" : escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(stockField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
			}
			else {
				String value = (eclSystem.getProductExcludeStatus().trim().contains(" ")) ?
						"\""+ escapeSpecialChars(eclSystem.getProductExcludeStatus().trim()) +"\"" : escapeSpecialChars(eclSystem.getProductExcludeStatus().trim());
				String fq = URLEncoder.encode(stockField + ":" + value, "UTF-8");
				rtn.append("&fqsearch=-").append(fq);
			}
		}
		if( buyLineField.length() > 0 ) {
			if( eclSystem.getExcludeBuyLine().length() > 0 ) {
				if( eclSystem.getExcludeBuyLine().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getExcludeBuyLine().split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ?
								"\""+ escapeSpecialChars(values[i].trim()) +"\""	: escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(buyLineField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (eclSystem.getExcludeBuyLine().trim().contains(" ")) ?
									"\""+ escapeSpecialChars(eclSystem.getExcludeBuyLine().trim()) +"\""
								:	escapeSpecialChars(eclSystem.getExcludeBuyLine().trim());
					String fq = URLEncoder.encode(buyLineField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
			if( buyLineRestrictions.length() > 0 ) {
				if( buyLineRestrictions.indexOf(",") >= 0 ) {
					String[] values = buyLineRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ?
								"\""+ escapeSpecialChars(values[i].trim()) +"\""	: escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(buyLineField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (buyLineRestrictions.trim().contains(" ")) ?
									"\""+ escapeSpecialChars(buyLineRestrictions.trim()) +"\""
								:	escapeSpecialChars(buyLineRestrictions.trim());
					String fq = URLEncoder.encode(buyLineField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
		}
		if( priceLineField.length() > 0 ) {
			if( eclSystem.getExcludePriceLine().length() > 0 ) {
				if( eclSystem.getExcludePriceLine().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getExcludePriceLine().split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ?
								"\""+ escapeSpecialChars(values[i].trim()) +"\""	: escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(priceLineField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (eclSystem.getExcludePriceLine().trim().contains(" ")) ?
									"\""+ escapeSpecialChars(eclSystem.getExcludePriceLine().trim()) +"\""
								:	escapeSpecialChars(eclSystem.getExcludePriceLine().trim());
					String fq = URLEncoder.encode(priceLineField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
			if( priceLineRestrictions.length() > 0 ) {
				if( priceLineRestrictions.indexOf(",") >= 0 ) {
					String[] values = priceLineRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						String value = (values[i].trim().contains(" ")) ?
								"\""+ escapeSpecialChars(values[i].trim()) +"\""	: escapeSpecialChars(values[i].trim());
						String fq = URLEncoder.encode(priceLineField + ":" + value, "UTF-8");
						rtn.append("&fqsearch=-").append(fq);
					}
				}
				else {
					String value = (priceLineRestrictions.trim().contains(" ")) ?
									"\""+ escapeSpecialChars(priceLineRestrictions.trim()) +"\""
								:	escapeSpecialChars(priceLineRestrictions.trim());
					String fq = URLEncoder.encode(priceLineField + ":" + value, "UTF-8");
					rtn.append("&fqsearch=-").append(fq);
				}
			}
		}
		// Products whose id field matches the phrase "PDW~" are filtered out unless PDW data is
		// included.
		if( !eclSystem.isIncludePDWData() ) {
			String prodIdField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId();
			String fq = URLEncoder.encode(prodIdField + ":\"PDW~\"", "UTF-8");
			rtn.append("&fqsearch=-").append(fq);
		}
		// Custom filter clauses are split on "&&" and each is sent as its own fqsearch parameter,
		// with no leading '-' and no further encoding.
		if( customFilters.length() > 0 ) {
			String[] filters = customFilters.split("&&");
			boolean exclude = false;
			for( String filter : filters ) {
				if( filter.trim().length() == 0 )
					continue;
				rtn.append("&fqsearch=").append(filter.trim());
			}
		}
		return rtn.toString();
	}
	
	/**
	 * Local-index form of the exclusions: each value becomes " AND -field_text:\"value\"" appended
	 * to the query string, quoted whether or not it has spaces. Cloud queries are returned
	 * unchanged because they use the fqsearch builder instead.
	 */
	private String excludeByProductFilters(String orgSearchStr) {
		String rtn = orgSearchStr;
		if( getConfiguration().isCloudLSI() ) // disable for Cloud LSI
			return rtn;
		String stockField = "";
		String priceLineField = "";
		String buyLineField = "";

		// Restriction fields are always suffixed here because this path runs only for the local
		// index.
		String searchExt = "_text";
		String andOperator = "AND";
		
		// Same more-than-three guard as the cloud builder: with fewer additional fields only
		// keyword and PDW exclusions are added.
		if( sessionConfig.getAdditionalFields().size() > 3 ) {
			stockField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).getLsiId() + searchExt;
			priceLineField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).getLsiId() + searchExt;
			buyLineField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).getLsiId() + searchExt;
		}
		String keywordField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId() + searchExt;
		if( keywordField.length() > 0 ) {
			if( eclSystem.getProductExcludeKeywords().length() > 0 ) {
				if( eclSystem.getProductExcludeKeywords().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getProductExcludeKeywords().split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ keywordField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else {
					rtn += " "+ andOperator +" -"+ keywordField +":\""+ escapeSpecialChars(eclSystem.getProductExcludeKeywords().trim()) +"\"";
				}
			}
			if( keywordRestrictions.length() > 0 ) {
				if( keywordRestrictions.indexOf(",") >= 0 ) {
					String[] values = keywordRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ keywordField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else {
					rtn += " "+ andOperator +" -"+ keywordField +":\""+ escapeSpecialChars(keywordRestrictions.trim()) +"\"";
				}
			}
		}
		if( stockField.length() > 0 && eclSystem.getProductExcludeStatus().length() > 0 ) {
			if( eclSystem.getProductExcludeStatus().indexOf(",") >= 0 ) {
				String[] values = eclSystem.getProductExcludeStatus().split(",");
				for( int i = 0; i < values.length; i++ ) {
					// A "NonStock" entry is kept visible when the user's stock restriction is
					// "no".
					if( !(values[i].equalsIgnoreCase("NonStock") && stockRestrictions.equalsIgnoreCase("No")) )
						rtn += " "+ andOperator +" -"+ stockField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
				}
			}
			else{
				rtn += " "+ andOperator +" -"+ stockField +":\""+ escapeSpecialChars(eclSystem.getProductExcludeStatus().trim()) +"\"";
			}
		}
		if( buyLineField.length() > 0 ) {
			if( eclSystem.getExcludeBuyLine().length() > 0 ) {
				if( eclSystem.getExcludeBuyLine().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getExcludeBuyLine().split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ buyLineField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else{
					rtn += " "+ andOperator +" -"+ buyLineField +":\""+ escapeSpecialChars(eclSystem.getExcludeBuyLine().trim()) +"\"";
				}
			}
			if( buyLineRestrictions.length() > 0 ) {
				if( buyLineRestrictions.indexOf(",") >= 0 ) {
					String[] values = buyLineRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ buyLineField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else{
					rtn += " "+ andOperator +" -"+ buyLineField +":\""+ escapeSpecialChars(buyLineRestrictions.trim()) +"\"";
				}
			}
		}
		if( priceLineField.length() > 0 ) {
			if( eclSystem.getExcludePriceLine().length() > 0 ) {
				if( eclSystem.getExcludePriceLine().indexOf(",") >= 0 ) {
					String[] values = eclSystem.getExcludePriceLine().split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ priceLineField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else{
					rtn += " "+ andOperator +" -"+ priceLineField +":\""+ escapeSpecialChars(eclSystem.getExcludePriceLine().trim()) +"\"";
				}
			}
			if( priceLineRestrictions.length() > 0 ) {
				if( priceLineRestrictions.indexOf(",") >= 0 ) {
					String[] values = priceLineRestrictions.split(",");
					for( int i = 0; i < values.length; i++ ) {
						rtn += " "+ andOperator +" -"+ priceLineField +":\""+ escapeSpecialChars(values[i].trim()) +"\"";
					}
				}
				else{
					rtn += " "+ andOperator +" -"+ priceLineField +":\""+ escapeSpecialChars(priceLineRestrictions.trim()) +"\"";
				}
			}
		}
		// Product ids equal to the phrase "PDW~" are excluded unless PDW data is included.
		if( !eclSystem.isIncludePDWData() ) {
			String prodIdField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() + searchExt;
			rtn += " "+ andOperator +" -"+ prodIdField +":\"PDW~\""; 
		}
		// Custom filters are appended directly with "&&" turned into "AND".
		if( customFilters.length() > 0 ) {
			rtn += customFilters.replaceAll("&&", "AND");
		}
		return rtn;
	}
	
	/**
	 * Cloud includes become positive fqsearch parameters. Each include-map key's values form one
	 * filter on the field chosen by the key prefix, OR-ed and bracketed when there are several.
	 * E.g. "BUYLINE0" with ["ABC","DEF"] on field B gives "&fqsearch=B%3A%28ABC+OR+DEF%29". Custom
	 * include filters follow unless ignoreCustomFilters is set.
	 */
	private String addAllIncludesCloudLSI(HashMap<String,String[]> allIncludes, boolean ignoreCustomFilters) throws UnsupportedEncodingException {
		// Nothing to add when there are neither includes nor custom filters.
		if( allIncludes.size() <= 0 && customIncludeFilters.size() <= 0 )
			return "";
		StringBuilder rtn = new StringBuilder();				
		List<String> rtns = new ArrayList<String>();
		
		// HashMap key order is unspecified, so the order of the generated parameters can vary
		// between runs.
		Set types = allIncludes.keySet();
		Iterator tItr = types.iterator();
		while( tItr.hasNext() ) {
			String searchField = "";
			String searchType = (String)tItr.next();
			// Keys starting KEYWORD, FAMILY, BUYLINE or PRICELINE pick their field; any other
			// prefix leaves the field empty and the filter reads ":value".
			if( searchType.startsWith("KEYWORD") )
				searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId();
			else {
				if( searchType.startsWith("FAMILY") )
					searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(2)).getLsiId();
				else {
					if( searchType.startsWith("BUYLINE")  )
						searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).getLsiId();
					else {
						if( searchType.startsWith("PRICELINE")  )
							searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).getLsiId();
					}
				}
			}
			String [] include = (String[])allIncludes.get(searchType);
			String value = "";
			// Parentheses are added only once a second value is joined, so a single value is sent
			// bare.
			boolean encloseInParens = false;
			for( int j=0; j<include.length; j++ ){
				String in = include[j].trim();
				if( in.length()>0 ) {
					in = (in.contains(" ")) ? "\""+ escapeSpecialChars(in) +"\""	: escapeSpecialChars(in);
					if( value.length() > 0 ) {
						value += " OR ";
						encloseInParens = true;
					}
					value += in;
				}
			}
			if( encloseInParens ) value = "("+ value +")";
			rtns.add( "&fqsearch="+ URLEncoder.encode(searchField + ":" + value, "UTF-8") );
		}
		if( !ignoreCustomFilters && customIncludeFilters.size() > 0 ) {
			for( int i = 0; i < customIncludeFilters.size(); i++ ) {
				String filter = (String)customIncludeFilters.get(i);
				ArrayList<String> newRtns = new ArrayList();
				String searchField = "";
				String searchValue = filter;
				// A custom filter's field is the text before its first colon; without a colon the
				// field is empty.
				if( filter.contains(":") ) {
					searchField = filter.substring(0, filter.indexOf(":"));
					searchValue = filter.substring(filter.indexOf(":")+1).trim();
				}
				// Comma-separated values each become their own fqsearch parameter.
				if( searchValue.contains(",") ) {
					String[] values = searchValue.split(",");
					for( int j = 0; j < values.length; j++ ) {
						String value = values[j].trim();
						value = (value.contains(" ")) ? "\""+ escapeSpecialChars(value) +"\""	: escapeSpecialChars(value);
						rtns.add( "&fqsearch="+ URLEncoder.encode(searchField + ":" + value, "UTF-8") );
					}
				}
				else if( searchValue.contains("+") ) {
					// Plus-separated values form a single OR-ed filter.
					String[] values = searchValue.split("\\+");
					String allValues = "";
					for( int j = 0; j < values.length; j++ ) {
						String value = values[j].trim();
						value = (value.contains(" ")) ? "\""+ escapeSpecialChars(value) +"\""	: escapeSpecialChars(value);
						if( allValues.length() > 0 ) allValues += " OR ";
						allValues += value;
					}
					rtns.add( "&fqsearch="+ URLEncoder.encode(searchField + ":" + allValues, "UTF-8") );
				}
				else{
					searchValue = (searchValue.contains(" ")) ? "\""+ escapeSpecialChars(searchValue) +"\""	: escapeSpecialChars(searchValue);
					rtns.add( "&fqsearch="+ URLEncoder.encode(searchField + ":" + searchValue, "UTF-8") );
				}
			}
		}
		for( int i=0; i<rtns.size(); i++ ) {
			String r = rtns.get(i);
			rtn.append(r);
		}
		return rtn.toString();
	}
	
	
	/**
	 * Wraps the clause in parentheses and, for the local index only, folds includes and custom
	 * include filters into it. Each include value forks a copy of the clause AND-ed with that
	 * value, and successive keys AND onto every copy, so the copies form an OR of alternatives.
	 * E.g. S = "K_text:(pipe)" with KEYWORD0 ["ABC","DEF"] on field W gives "(K_text:(pipe) AND
	 * W_text:(ABC)) OR (K_text:(pipe) AND W_text:(DEF))".
	 */
	private String addAllIncludes(String searchStr, HashMap allIncludes, String searchExt) {
		String andOperator = " AND ";
		StringBuilder rtn = new StringBuilder();
		rtn.append("(").append(searchStr).append(")");
		if( !getConfiguration().isCloudLSI() && (allIncludes.size()>0 || customIncludeFilters.size() > 0) ) {
			ArrayList rtns = new ArrayList();
			// Each alternative starts with an open parenthesis that is closed when the
			// alternatives are joined at the end.
			rtns.add("(" + searchStr );
			
			Set types = allIncludes.keySet();
			Iterator tItr = types.iterator();
	
			while( tItr.hasNext() ) {
				String searchField = "";
				String searchType = (String)tItr.next();
				if( searchType.startsWith("KEYWORD") )
					searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId() + searchExt;
				else {
					if( searchType.startsWith("FAMILY") )
						searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(2)).getLsiId() + searchExt;
					else {
						if( searchType.startsWith("BUYLINE")  )
							searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).getLsiId() + searchExt;
						else {
							if( searchType.startsWith("PRICELINE")  )
								searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).getLsiId() + searchExt;
						}
					}
				}
				// The colon is included in searchField so an unknown key prefix yields just
				// "(value)" with no field.
				if( searchField.length() > 0 ) { 
					searchField = searchField +":(";
				}
				else
					searchField = searchField + "(";
				ArrayList newRtns = new ArrayList();
				String [] include = (String[])allIncludes.get(searchType);
					
				// Blank values are ignored; if every value of a key is blank the list of
				// alternatives ends up empty and the method returns the plain "(S)" without any
				// includes.
				for( int j=0; j<include.length; j++ )
				{
					String in = include[j].trim();
					if( in.length() > 0 ) {
						for( int k = 0; k < rtns.size(); k++ ) {
							String r = (String)rtns.get(k);
							// Spaces inside an include value become AND, so a multi-word value
							// must match all its words.
							newRtns.add( r + andOperator + searchField + escapeSpecialChars(in.replaceAll("\\s", andOperator)) + ")" );
						}	
				    }
				}	
				// The forked list replaces the old one, so the next key multiplies the
				// alternatives again.
				rtns.clear();
				for( int k = 0; k < newRtns.size(); k++ ) {
					rtns.add((String)newRtns.get(k));
				}	
			}
			if( customIncludeFilters.size() > 0 ) {
				for( int i = 0; i < customIncludeFilters.size(); i++ ) {
					String filter = (String)customIncludeFilters.get(i);
					ArrayList<String> newRtns = new ArrayList();
					// A custom include filter's field keeps its colon, e.g. "brand:" from
					// "brand:Acme"; without a colon the catch-all field is used.
					String searchField = "search_field:";
					if( getConfiguration().isCloudLSI() )
						searchField = "";
					String searchValue = filter;
					if( filter.contains(":") ) {
						searchField = filter.substring(0, filter.indexOf(":")+1);
						searchValue = filter.substring(filter.indexOf(":")+1).trim();
					}
					// Comma values are AND-ed one after another onto every alternative, so all
					// must match.
					if( searchValue.contains(",") ) {
						String[] values = searchValue.split(",");
						for( int j = 0; j < values.length; j++ ) {
							String value = values[j];
							newRtns = new ArrayList<String>(); 
							for( int k = 0; k < rtns.size(); k++ ) {
								String r = (String)rtns.get(k);
								newRtns.add( r + andOperator + searchField + "(" + escapeSpecialChars(value) + ")" );
							}
							rtns.clear();
							for( int k = 0; k < newRtns.size(); k++ ) {
								rtns.add((String)newRtns.get(k));
							}
						}
					}
					else {
						// Plus values fork the alternatives, so any one may match.
						if( searchValue.contains("+") ) {
							String[] values = searchValue.split("\\+");
							for( int j = 0; j < values.length; j++ ) {
								String value = values[j];
								for( int k = 0; k < rtns.size(); k++ ) {
									String r = (String)rtns.get(k);
									newRtns.add( r + andOperator + searchField + "(" + escapeSpecialChars(value) + ")" );
								}
							}
							rtns.clear();
							for( int k = 0; k < newRtns.size(); k++ ) {
								rtns.add((String)newRtns.get(k));
							}	
						}
						else {
							newRtns = new ArrayList<String>(); 
							for( int k = 0; k < rtns.size(); k++ ) {
								String r = (String)rtns.get(k);
								newRtns.add( r + andOperator + searchField + "(" + escapeSpecialChars(searchValue) + ")");
							}
							rtns.clear();
							for( int k = 0; k < newRtns.size(); k++ ) {
								rtns.add((String)newRtns.get(k));
							}
						}
					}
				}
			}
			// Alternatives replace the plain wrapped clause only when at least one survived.
			if( rtns.size()>0 )
				rtn = new StringBuilder();
			for( int i = 0; i < rtns.size(); i++ ) {
				if( rtn.length() > 0 )
					rtn.append(" OR ");
				String r = (String)rtns.get(i);
				rtn.append( r ).append( ")");						
			}	
		}
		return rtn.toString();
	}
	
	
	/* Load up product data from eclipse and save to an XML file on disk */
	public String createXMLFromEclipse(eclUser user,  String startProdNum, String endProdNum) {
		// Exports products in a numeric part-number range to one XML "add" document under the
		// product file directory, named "<start>-<end>.xml", and returns "<count>:<errors>".
		// Non-numeric or empty bounds return a message before any work.
		String errMsg = "";
		int count = 0;
		try {
			if( startProdNum.length() == 0 || endProdNum.length() == 0 )
				return "The start/end part number ranges are not valid.";
			// Parsed only to validate the range; NumberFormatException sends the caller the range
			// message.
			new Integer( startProdNum );
			new Integer( endProdNum );
		}
		catch ( NumberFormatException nfe ) {
			return "The start/end part number ranges are not valid.";
		}
		String fileName = startProdNum + "-" + endProdNum + ".xml";
		try {
			DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
			DocumentType docType = impl.createDocumentType("add", null, null);
			Document request = impl.createDocument(null, "add", docType);	
	    	Element add = request.getDocumentElement();
			eclMassProduct eclDB = new eclMassProduct(user,this);
			int spnum = eclSystem.StringToInt(startProdNum);
			int epnum = eclSystem.StringToInt(endProdNum);
			// Products are fetched ten part numbers at a time. E.g. 1 to 25 gives batches 1-10,
			// 11-20 and 21-25, the last of which ends the loop; a start above the end gives one
			// empty batch.
			int eclbuffer = 10;
			Vector pList = new Vector();
			boolean finished = false;
			while( !finished )
			{
				int batch = epnum - spnum + 1;
				if( batch > eclbuffer )
				{
					batch = eclbuffer;
					finished = false;
				}
				else
					finished = true;
				pList.clear();
				for( int i = spnum; i < spnum+batch ; i++ )
					pList.addElement( eclSystem.IntToString(i) );
				// The mass-product request is re-initialised each batch and asked for prices and
				// extended data; class data, rich content and availability are requested only when
				// the config uses them.
				eclDB.init();
				eclDB.setCalculatePrice(true);
				eclDB.setIncludeExtendedData(true);

				if( sessionConfig.getClassificationFields().size() > 0  ) { //everything for now
					eclDB.setIncludeClassData(true);
				}
				if( sessionConfig.getPdwFields().size() > 0  ) { 
					eclDB.setIncludeRichContent(true);
				}
				// Unlike the keyword export, this reads the availability field without a size
				// check, so the additional list must reach that index.
				if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).isSelected() )
					eclDB.setCalculateAvailability(true);

				// The part-number list is passed as the whole request window, from 0 to its size.
				eclDB.getMassProductByPartNo(user, pList, 0, pList.size(), true);
				if( trace )
					System.out.println("Light Speed Index, processing part numbers: " + spnum + " to " + eclSystem.IntToString(spnum+batch-1) );
				eclProduct eclP = new eclProduct(user,this);
				for( int i = 0; i < eclDB.getProductCount(); i++ )
				{
					// A failed batch stops processing that batch's products, but the outer loop
					// still moves on to the next range.
					if( eclDB.getStatus().isSuccess() ) {
						eclP = eclDB.getProduct(i);
						if( trace )
							System.out.println("Product #"+eclP.getPartID().getPartNumber()+" Eclipse:"+eclP.getStatus().isSuccess()+" " +eclP.getStatus().getMessage());

						if( !eclP.getStatus().getCode().equals("554") ) { // 554 marks an invalid product
							
							// Valid products go into the shared document; failures are recorded in
							// the returned error text with their position in the batch.
							if( eclP.getStatus().isSuccess() )
							{
								addProductToXML(request, add, eclP);
								count++;
							}
							else
								errMsg += "Product #"+i+" " +eclP.getStatus().isSuccess()+" " +eclP.getStatus().getMessage();
						}
					} else {
						if( trace )
							System.out.println("Light Speed Index, batch failure: " + spnum + " to " + eclSystem.IntToString(spnum+batch-1) +":"+ eclDB.getStatus().getMessage());
						break;
					}
				}
				spnum += batch;
			}

			// The directory is created if missing before the write; a write failure is only
			// printed, while success sets an ok status.
			File dir = new File(eclSystem.getLocalDir()+eclSystem.getDirSep()+ sessionConfig.getProductFileDir());
			if (!dir.exists()) {
				dir.mkdir();
			}
			boolean ok = eclSystem.XMLWriteDoc(request, sessionConfig.getProductFileDir()+ eclSystem.getDirSep()+ fileName);
			if (!ok) {
				System.out.println("eclLSI.createXMLFileFromEclipse - Error writing XML to file: "+ sessionConfig.getProductFileDir()+ eclSystem.getDirSep()+ fileName);
			}
			else {
				status.setStatus(true, "ok");
			}
	
		}
		catch(Exception e){
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::createXMLFromExclipse Exception", e.getMessage(), e);
		}
		return count+":"+errMsg ;
	}
	
	/**
	 * Keyword export with pages of 100 products.
	 */
	public String createXMLFromEclipseByKeyword(eclUser user,  String keyword) {
		return createXMLFromEclipseByKeyword(user, keyword, 100 );
	}
	
	/**
	 * Exports products matching a keyword search, page by page, into numbered files
	 * "<name><n>.xml" and returns "<count>:<errors>". Each page gets its own document.
	 */
	public String createXMLFromEclipseByKeyword(eclUser user,  String keyword, int batchSize) {
		String errMsg = "";
		int count = 0;
		if( keyword.length() == 0 )
			return "The keyword is not valid.";
		// The file stem drops spaces and turns commas into underscores, e.g. "pipe, elbow" becomes
		// "pipe_elbow", giving pipe_elbow0.xml, pipe_elbow1.xml and so on.
		String fileName = keyword.trim().replace(" ", "").replace(",", "_");	
		try {
			eclMassProduct eclDB = new eclMassProduct(user,this);
			int beginningProd = 0;
			Vector pList = new Vector();
			boolean finished = false;
			int fileCount = 0;
			int trueProdCount = 0;
			while(  !finished ) {
				DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
				DocumentType docType = impl.createDocumentType("add", null, null);
				Document request = impl.createDocument(null, "add", docType);	
		    	Element add = request.getDocumentElement();
				
				eclDB.init();
				eclDB.setCalculatePrice(true);
				eclDB.setIncludeExtendedData(true);
				if( sessionConfig.getClassificationFields().size() > 0  ) { //everything for now
					eclDB.setIncludeClassData(true);
				}
				if( sessionConfig.getPdwFields().size() > 0  ) { 
					eclDB.setIncludeRichContent(true);
				}
				if( sessionConfig.getAdditionalFields().size() > sessionConfig.afAvailability  ) {
					if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).isSelected() )
						eclDB.setCalculateAvailability(true);
				}
				// Requests batchSize products starting at the running offset.
				eclDB.getMassProduct(user, "SearchString", keyword, beginningProd, batchSize);
				if( trace )
					System.out.println("Light Speed Index, processing keyword(s): " + keyword +" for products "+ beginningProd +" to "+ (beginningProd + batchSize) );
				
				// On a failed page trueProdCount keeps its previous value, so whether the loop
				// ends then depends on the last successful page.
				if( !eclDB.getStatus().isSuccess() ) {
					System.out.println("Light Speed Index, batch failure: " + beginningProd + " to " + (beginningProd + batchSize) +":"+ eclDB.getStatus().getMessage());
				}
				else
					trueProdCount = eclDB.getProductCount();

				eclProduct eclP = new eclProduct(user,this);
				// Products are added only while the batch status stays successful.
				for( int i = 0; i < eclDB.getProductCount() && eclDB.getStatus().isSuccess(); i++ ) {
					eclP = eclDB.getProduct(i);
					if( trace )
						System.out.println("Product #"+eclP.getPartID().getPartNumber()+" Eclipse:"+eclP.getStatus().isSuccess()+" " +eclP.getStatus().getMessage());
					if( eclP.getStatus().isSuccess() )	{
						addProductToXML( request, add, eclP );
						count++;
					}
					else
						errMsg += "Product #"+i+" " +eclP.getStatus().isSuccess()+" " +eclP.getStatus().getMessage();
				}
				beginningProd += batchSize;
				// A short page ends the export; a full page triggers another request at the next
				// offset.
				if( trueProdCount < batchSize ) finished = true;
				File dir = new File(eclSystem.getLocalDir()+eclSystem.getDirSep()+ sessionConfig.getProductFileDir());
				if (!dir.exists()) {
					dir.mkdir();
				}
				// Each page is written even if it holds no products, and fileCount advances with
				// every page.
				boolean ok = eclSystem.XMLWriteDoc(request, sessionConfig.getProductFileDir()+ eclSystem.getDirSep()+ fileName + fileCount +".xml");
				if (!ok) {
					System.out.println("eclLSI.createXMLFileFromEclipseByKeyword - Error writing XML to file: "+ sessionConfig.getProductFileDir()+ eclSystem.getDirSep()+ fileName);
				}
				else {
					status.setStatus(true, "ok");
				}
				fileCount++;
			}
		}
		catch( Exception e ) {
			String emsg = "Exception in eclLightSpeedIndex.createXMLFileFromEclipseByKeyword(): "+ e.toString();
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::createXMLFileFromEclipseByKeyword Exception", "Exception in eclLightSpeedIndex.createXMLFileFromEclipseByKeyword(): "+ e.toString(), e);
			status.setStatus(false, emsg);
			errMsg += emsg;
		}
		return count+":"+errMsg ;
	}
	
	/**
	 * Appends one "doc" element with a "field" child per indexed value, each named by its LSI id.
	 * Mandatory positions 0 to 4 are part number, keywords, family ids, list price and
	 * description; selected additional fields, and classification and PDW values that are
	 * non-empty, follow.
	 */
	private void addProductToXML(Document request, Element add, eclProduct eclP) throws IOException {
		// Get family data
		
		String familyIds="";
		String familyDescs="";
		// Family ids and descriptions from every branch are joined with spaces, skipping text
		// already contained in the growing string.
		for (int i=0; i < eclP.getExtendedData().getBranchDataCount();i++) {
			eclBranchData branch = eclP.getExtendedData().getBranchData(i);
			for (int j=0; j < branch.getFamilyListCount(); j++) {
				eclProductFamily family = branch.getFamilyList(j);
				if( !familyIds.contains(family.getFamilyID())) familyIds += family.getFamilyID() + " ";
				if( !familyDescs.contains(family.getDescription())) familyDescs += family.getDescription() + " ";
			}
		}
				
		Element doc = eclSystem.createElement(request, add, "doc");
		Element prodId = eclSystem.createTextElement(request, doc, "field",eclP.getPartID().getPartNumber());
		prodId.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() );
		Element keywords = eclSystem.createTextElement(request, doc, "field",eclP.getPartID().getKeywords());
		keywords.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(1)).getLsiId() );
		Element famIds = eclSystem.createTextElement(request, doc, "field", familyIds);
		famIds.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(2)).getLsiId() );
		// List price is written with two decimals and no grouping separators.
		Element price = eclSystem.createTextElement(request, doc, "field",eclSystem.DoubleToString_NoGroup(eclP.getPrice().getListPrice(),2));
		price.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(3)).getLsiId() );
		Element prodDesc = eclSystem.createTextElement(request, doc, "field",eclP.getDescription());
		prodDesc.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(4)).getLsiId() );
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAlt)).isSelected() ) {
			Element altDesc = eclSystem.createTextElement(request, doc, "field",eclP.getAltDescription());
			altDesc.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAlt)).getLsiId() );
		}
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).isSelected() ) {
			Element priceline = eclSystem.createTextElement(request, doc, "field",eclP.getPriceLine());
			priceline.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afPriceLine)).getLsiId() );
		}
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).isSelected() ) {
			Element buyline = eclSystem.createTextElement(request, doc, "field",eclP.getBuyLine());
			buyline.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afBuyLine)).getLsiId() );
		}
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).isSelected() ) {
			Element stat = eclSystem.createTextElement(request, doc, "field",eclP.getStockStatus());
			stat.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afStatus)).getLsiId() );
		}
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afUPC)).isSelected() ) {
			Element upc = eclSystem.createTextElement(request, doc, "field",eclP.getPartID().getUPCPrimary());
			upc.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afUPC)).getLsiId() );
		}
		if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afFamDesc)).isSelected() ) {
			Element famDesc = eclSystem.createTextElement(request, doc, "field",familyDescs);
			famDesc.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afFamDesc)).getLsiId() );
		}
		// Availability alone is guarded by a size check; the other additional fields are read by
		// index directly.
		if( sessionConfig.getAdditionalFields().size() > sessionConfig.afAvailability  ) {
			if( ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).isSelected() ) {
				Element avail = eclSystem.createTextElement(request, doc, "field",eclSystem.IntToString(eclP.getTotalQuantity().getNumber()));
				avail.setAttribute("name", ((eclLightSpeedIndexSchemaField)sessionConfig.getAdditionalFields().get(sessionConfig.afAvailability)).getLsiId() );
			}
		}
		// Classification and PDW values are looked up by field id and written only when non-empty.
		Iterator itr = sessionConfig.getClassificationFields().iterator();
		while( itr.hasNext() ) {
			eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
			if( eclP.getClassDataValue(field.getFieldId()).length() > 0 ) {
				Element cfield = eclSystem.createTextElement(request, doc, "field",eclP.getClassDataValue(field.getFieldId()));
				cfield.setAttribute("name", field.getLsiId() );
			}
		}
		Iterator pitr = sessionConfig.getPdwFields().iterator();
		while( pitr.hasNext() ) {
			eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)pitr.next();
			if( eclP.getRichContentDataValue(field.getFieldId()).length() > 0 ) {
				Element pfield = eclSystem.createTextElement(request, doc, "field",eclP.getRichContentDataValue(field.getFieldId()));
				pfield.setAttribute("name", field.getLsiId() );
			}
		}
	}

    /**
     * Rebuilds the file list from the product file directory, keeping regular files ending ".xml"
     * or ".XML"; other casings are ignored. A missing directory gives an empty list.
     */
    public Vector retrieveLSIfiles() {
    		productFiles = new Vector();
			//list up the files in the data dir
			File dir = new File( eclSystem.getLocalDir()+eclSystem.getDirSep()+ sessionConfig.getProductFileDir() );
			if( dir.isDirectory() ) {
				File[] files = dir.listFiles(); 
				for( int i = 0; i < files.length; i++ ) {
					File file = files[i];
					if (file.isFile()) {
						// Only the bare name is stored, not the directory path.
						String fileName = file.getName();
						if( fileName.endsWith(".xml") || fileName.endsWith(".XML") )
							addProductFile(fileName);
					}
				}
			}
		return getProductFiles();
	}
	
	/**
	 * Deletes one file from the product file directory and returns "" on success or a message
	 * otherwise.
	 */
	public String deleteLSIfile(String fileName) {
		String rtn = "";
		try{
			File baseDir = new File( eclSystem.getLocalDir()+eclSystem.getDirSep()+ sessionConfig.getProductFileDir() );
			File target = new File( eclSystem.getLocalDir()+eclSystem.getDirSep()+ sessionConfig.getProductFileDir() + eclSystem.getDirSep() + fileName );
			// Canonical paths resolve "..", so a name such as "../conf.xml" that lands outside the
			// directory is refused before any delete.
			String basePath = baseDir.getCanonicalPath();
			// A trailing separator stops a sibling directory whose name merely starts with the
			// base name from passing the prefix test.
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (!target.getCanonicalPath().startsWith(basePath)) {
				rtn = "Unable to delete "+ fileName;
				return rtn;
			}
			if (!target.exists()) {
				rtn = "File " + sessionConfig.getProductFileDir() + eclSystem.getDirSep() + fileName + " not found!";
				return rtn;
			}
			if( !target.delete() )
				rtn = "Failed to delete " + fileName;
		}
		catch (SecurityException e) {
			rtn = "Unable to delete "+ fileName +" "+ e.getMessage();
		}
		catch (IOException e) {
			rtn = "Unable to delete "+ fileName +" "+ e.getMessage();
		}
		return rtn;
	}
	
	/**
	 * With the index inactive every id counts as a product; otherwise the id must have a non-empty
	 * attribute map, fetched on a cache miss.
	 */
	public boolean isProduct( String prodID ) {
		boolean thisprod = true;
		if( isLSIActive() ) {
			HashMap amap = getProdAttributes(prodID);
			if( amap.isEmpty() ) 
				thisprod = false;
		}
		return thisprod;
	}
	
	/**
	 * Fetches one product's attributes unless an entry, even an empty one, is already cached. The
	 * query goes through the low-level loadProducts, so processResponse also replaces facets and
	 * totalCount from the last search.
	 */
	private void loadProductAttributes(String prodId ) {
		if (prodId != null && prodId.length() > 0) {
			Map<String,Object> rtn = storedProdAttrs.get(prodId);
			if( rtn != null ) return;
			String modifiedSearchStr = "";
			status.setStatus(true,"ok");
			String ext = "_text";
			if( sessionConfig.isCloudLSI() ) {
				ext = "";
			}
			// Mandatory position 0 is the product id field; the suffix is added only for the local
			// index.
			String searchField =	((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() + ext; 
			// have to escape special characters.
			modifiedSearchStr = searchField+":"+escapeSpecialChars(prodId);
			String search = "";
			if( sessionConfig.isCloudLSI() ) {
				search = "search?locationId="+ sessionConfig.getCloudLSILocationId() +"&wt=xml&omitHeader=false&connector="+ sessionConfig.getCloudLSIConnectorType() +"&connectorProfile="+ sessionConfig.getCloudLSIConnector();
			}
			else
				search = "qt=lightspeed";
			// URL-encode the query
			try {
				search += "&q=" + URLEncoder.encode(modifiedSearchStr, "UTF-8");
			}
			catch (UnsupportedEncodingException uee){
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex.loadProductAttributes(): Exception encoding search string",
				        "eclLightSpeedIndex.loadProductAttributes(): Exception encoding search string: " + uee.getMessage(), uee);
			}
			
			try{
				if( sessionConfig.isCloudLSI() ) {
					String additionalParms = sessionConfig.getCloudLSIAdditionalParms();
					if( sessionConfig.getCloudLSIAdditionalParms() != null && sessionConfig.getCloudLSIAdditionalParms().length() > 0 ) 
						additionalParms = sessionConfig.getCloudLSIAdditionalParms();
					search += additionalParms;
				}
				// processResponse stores attributes for every returned doc; an id the index does
				// not return gets an empty map so later lookups skip the query.
				loadProducts(search, 0, 1);
				rtn = storedProdAttrs.get(prodId);
				if( rtn == null ) {
					rtn = new HashMap();
					storedProdAttrs.put(prodId, rtn);
				}
			}
			catch(Exception e){
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::loadProductAttributes Exception", e.getMessage(), e);
				status.setStatus(false,"Invalid Search String.");
			}
		}
		else
			status.setStatus(false,"loadProductAttributes: invalid product Id.");
	}
	
	/**
	 * Without a user, no include or exclude filters are added to the lookup.
	 */
	public void loadProductAttributes(Vector prodIDs) {
		loadProductAttributes(prodIDs, (eclUser) null);
	}

	/**
	 * Bulk attribute load: if every id is cached nothing is sent; otherwise all the ids, cached
	 * ones included, are re-queried in chunks of 100. Each chunk is one OR query, e.g. "(F:a OR
	 * F:b)", with rows equal to the chunk size.
	 */
	public void loadProductAttributes(Vector prodIDs, eclUser user) {
		boolean loadFromLSI = false;
		Map<String,Object> rtn;
		String _prd;
		int maxProductsPerRequest = 100;
		List<List<String>> prodIDSublists;
		
		// Check for cached prod attrs
		for (int i = 0; i < prodIDs.size(); i++) {
			// One cache miss is enough to trigger the reload.
			_prd = (String) prodIDs.elementAt(i);
			rtn = storedProdAttrs.get(_prd);
			if( rtn == null ) {
				loadFromLSI = true;
				break;
			}
		}
		if (!loadFromLSI) {
		    return;
		}

		// Get details from LSI
		String ext = "_text";
		if (sessionConfig.isCloudLSI()) {
			ext = "";
		}
		String searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() + ext;
		String searchStart;
		if (sessionConfig.isCloudLSI()) {
            searchStart = "search?locationId="+ sessionConfig.getCloudLSILocationId() 
                +"&wt=xml&omitHeader=false&connector="+ sessionConfig.getCloudLSIConnectorType() 
                +"&connectorProfile="+ sessionConfig.getCloudLSIConnector();
		}
		else {
		    searchStart = "qt=lightspeed";		    
		}
		
		// Break product list into chunks to keep search strings short
		prodIDSublists = new ArrayList<List<String>>();
		// subList views over the caller's Vector; e.g. 250 ids give chunks of 100, 100 and 50.
		for (int i = 0; i < prodIDs.size(); i += maxProductsPerRequest) {
		    int endIndex = Math.min(i + maxProductsPerRequest, prodIDs.size());
		    prodIDSublists.add(prodIDs.subList(i, endIndex));
		}
		
		// Search each chunk
		for (List<String> prodIDSublist : prodIDSublists) {
	        // Build part of the query
	        List<String> searchTerms = new ArrayList<String>();
	        for (int i = 0; i < prodIDSublist.size(); i++) {
	            if (i == 0) {
	                searchTerms.addAll(Arrays.asList("(", searchField, ":", escapeSpecialChars(prodIDSublist.get(i))));
	            }
	            else {
	                searchTerms.addAll(Arrays.asList(" OR ", searchField, ":", escapeSpecialChars(prodIDSublist.get(i))));
	            }
	        }
	        if( searchTerms.size() <= 0 ) {
	            status.setStatus(false,"loadProductAttributes: invalid product list.");
	            return;
	        }
	        searchTerms.add(")");
	        status.setStatus(true,"ok");
	        
	        List<String> search = new ArrayList<String>();
	        
	        // Build search from parts
	        search.add(searchStart);
	        
	        // Add the partial prod search
	        try {
	            search.add("&q=" + URLEncoder.encode(StringUtil.join("", searchTerms), "UTF-8"));
	        }
	        catch (UnsupportedEncodingException uee){
	            eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex.loadProductAttributes(): Exception encoding search string",
	                    "eclLightSpeedIndex.loadProductAttributes(): Exception encoding search string: " + uee.getMessage(), uee);
	        }
	        
	        try{
	            // Set start and rows params
	            search.add("&start=0&rows=" + prodIDSublist.size());
	            
	            // Add in include/exclude filters
	            if (sessionConfig.isCloudLSI()) {
	                // On cloud with a user, the user's includes and exclusions are applied, so
	                // filtered-out products end up cached as empty maps. getAllIncludes also
	                // resets this instance's restriction fields.
	                if (user != null) {
	                    HashMap includes = getAllIncludes(user);
	                    search.add(addAllIncludesCloudLSI(includes, false));	                    
	                    search.add(excludeByProductFiltersCloudLSI());
	                }

	                // Add in additional params
	                String additionalParms = sessionConfig.getCloudLSIAdditionalParms();
	                if( sessionConfig.getCloudLSIAdditionalParms() != null && sessionConfig.getCloudLSIAdditionalParms().length() > 0 ) 
	                    additionalParms = sessionConfig.getCloudLSIAdditionalParms();
	                search.add(additionalParms);
	            }
	            
	            // Perform LSI search
	            loadProducts(StringUtil.join("", search), 0, prodIDSublist.size());
	            
	            // Store product attributes in cache (including empty hashmap for prods not found)
	            for (int i = 0; i < prodIDSublist.size(); i++) {
	                // Ids the index did not return are cached as empty maps, marking them as not
	                // found.
	                _prd = prodIDSublist.get(i);
	                rtn = storedProdAttrs.get(_prd);
	                if (rtn == null) {
	                    rtn = new HashMap();
	                    storedProdAttrs.put(_prd, rtn);
	                }
	            }                
	        }
	        catch(Exception e){
	            eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::loadProductAttributes Exception", e.getMessage(), e);
	            status.setStatus(false,"Invalid Search String.");
	        }		    
		    
		}
	}	
	
	/**
	 * "-1" marks "no profile": processResponse then reads the cloud field list and resolves facets
	 * with the stored profile.
	 */
	public Vector loadProducts(String data, int startIndex, int numItems) throws Exception {
		return loadProducts(data, startIndex, numItems, "-1");
	}
	
	/**
	 * Sends a prepared query and parses the reply. Cloud requests without a location id and
	 * queries over 15000 characters are rejected with an empty result. The URL is the config's
	 * search URL plus "/select?" locally or "/api/" on cloud, then the query.
	 */
	@SuppressWarnings("deprecation")
	public Vector loadProducts(String data, int startIndex, int numItems, String searchProfileId) throws Exception {
		Vector rtn = new Vector();

		long starttime = new Date().getTime();
		if (sessionConfig.isCloudLSI() && (sessionConfig.getCloudLSILocationId()==null||sessionConfig.getCloudLSILocationId().trim().isEmpty())) {
		    String errMsg = "eclLightSpeedIndex.loadProducts(): Search not processed: Missing locationid.";
            eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex.loadProducts(): LSI search error",errMsg);
            LogTiming.logIntervalLsi("LSI.loadProducts", "numReturned=" + rtn.size(), "LSI search error", null, starttime);			
			return rtn;
		}

		// Oversized queries are logged with their first 300 and last 200 characters.
		final int MAX_SEARCH_STRING = 15000;
		if (data.length() > MAX_SEARCH_STRING) {
            String errMsg = "eclLightSpeedIndex.loadProducts(): Search not processed: Search string too long: "
				+ data.length() + ": "+ data.substring(0,300) + "..." + data.substring(data.length()-200);
            eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex.loadProducts(): LSI search error",errMsg);
            LogTiming.logIntervalLsi("LSI.loadProducts", "numReturned=" + rtn.size(), "LSI search error", null, starttime);
            return rtn;
		}
		String parms = "/select?";
		if( sessionConfig.isCloudLSI() ) {
			parms = "/api/";
		}
		String fullURL = sessionConfig.getSolrSearchURL() + parms  + data;

		if( trace ) System.out.println("LSI query string = " + fullURL );
		if(eclSystem.isXmlTrace(null,MODULE_TYPES)) {
			eclSystem.logToFile("XMLTrace.txt", "LSI query string = " + fullURL, true );
		}
		URL indexURL = new URL(fullURL);
		
		// open the connection
		HttpURLConnection urlc = null;
		try {
			// A GET request; cloud requests carry the config's API key as the api_key header, and
			// reads time out after 60 seconds.
			urlc = (HttpURLConnection) indexURL.openConnection();
			
			try {
				urlc.setRequestMethod("GET");
			
			} catch (ProtocolException e) {
				throw new Exception("Shouldn't happen: HttpURLConnection doesn't support GET??", e);
			}
			
				// this is so we can write to the connection
				urlc.setDoOutput(true);
				urlc.setDoInput(true);
			
			// cache not needed
			urlc.setUseCaches(false);
			
			urlc.setAllowUserInteraction(false);
			
			// headers
			urlc.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
			
			// Set cloud solr api key
			if (sessionConfig.isCloudLSI()) {
				urlc.setRequestProperty("api_key", sessionConfig.getCloudLSIAPIKey());
			}

			// Set read timeout
			urlc.setReadTimeout(60000);
			
			// send the request!
			urlc.connect();
			
			InputStream in = urlc.getInputStream();
			try {
				// The config parses the stream into a DOM document; the stream is closed in the
				// finally block below.
				Document response = sessionConfig.readResponse(in);
			if( trace || eclSystem.isXmlTrace(null,MODULE_TYPES)) {
				eclSystem.XMLWriteDoc(response, eclSystem.getLogDir() + eclSystem.getDirSep()+"XMLTrace.txt", true );
			}
				
				// A non-empty header message means the index reported an error: status is replaced
				// and an empty result returned without parsing docs.
				String headerRtn = sessionConfig.processResponseHeader(response);
				if( headerRtn.length() > 0 ) {
					status = new eclStatus(false, headerRtn); //stop the program and report error
					LogTiming.logIntervalLsi("LSI.loadProducts", "numReturned=" + rtn.size(), "Error", null, starttime);
					return rtn;
				}
				rtn = processResponse(response, startIndex, numItems, searchProfileId);
			}
			catch (IOException e) {
				throw new Exception("IOException while reading response", e);
			}
			finally {
				if (in != null) in.close();
			}
		LogTiming.logIntervalLsi("LSI.loadProducts", "numReturned=" + rtn.size(), "Success", null, starttime);
		return rtn;
		}
		catch (IOException e) {
		    // Report the response message sent back with the failed request
			e.printStackTrace();
			// The server's response message is added to the logged and rethrown error; if reading
			// that message fails too, the method returns the empty result instead of throwing.
			try {
		        String errMsg = "eclLightSpeedIndex.loadProducts(): LSI returned an error:"+ urlc.getResponseMessage() +": "+ e.getMessage();
		        eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::loadProducts Exception", errMsg, e);
			
				throw new Exception(errMsg, e);
			} catch (IOException e1) {
				LogTiming.logIntervalLsi("LSI.loadProducts", "numReturned=" + rtn.size(), "Exception", null, starttime);
				return rtn;
			}
		}
		finally {
			// The connection is released on every path, including early returns.
			if( urlc != null ) urlc.disconnect();
		}
	}
	
	/**
	 * Cloud only: asks the API to build a category hierarchy for a catalog from a named file and
	 * parses the JSON reply as a list of strings. Both values are placed in the path without
	 * encoding; an empty reply throws.
	 */
	public List<String> retrieveCategoryHierarchy(String catalog, String fileName) throws Exception {
		if(!sessionConfig.isCloudLSI()) {
			throw new Exception("Only available for CloudLSI");
		}
		
		String apiCall = "/core/" + catalog + "/generateCategoryHierarchy?filename=" + fileName;		
		String response = sessionConfig.getCloudLSI(apiCall);
		
		if(response == null || response.trim().length() == 0) {
			throw new Exception("No Category Hierarchy found for catalog " + catalog + " in file " + fileName);
		}
		
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(response, new TypeReference<List<String>>() { });
	}
	
	public void removeOldConnector() throws Exception {
		//only remove the ec2ndPhaseWeb connector on the production site
		if( !eclSystem.isProduction() ) return;
		if(!sessionConfig.isCloudLSI()) {
			return;
		}
		
		// The API reply is not examined.
		String apiCall = "/core/" + sessionConfig.getCloudLSILocationId() + "/removeconnector?connectorname=ec2ndPhaseWeb";		
		sessionConfig.getCloudLSI(apiCall);
	}
	
	/**
	 * Parses a reply into product ids in document order, caching each doc's attributes and
	 * rebuilding facets. On cloud without a profile it also reads field definitions from the
	 * response header and hands them to the config. Any parse error is logged and rethrown.
	 */
	private Vector processResponse(Document response, int startIndex, int numItems, String searchProfileId) throws Exception {
		Vector prodNums = new Vector();
		try {
			NodeList resultList = response.getElementsByTagName("result");
			Element el;
			NodeList strings;
			NodeList longs;
			NodeList ints;
			NodeList floats;
			NodeList facetValues;
			NodeList facetLists;
			NodeList facetCounts;
			NodeList arrays;
			Element str;
			Element it;
			Element flt;
			Element fLst;
			Element lst;
			
			if (resultList.getLength() > 0) {
				el = (Element)resultList.item(0);
				// Zero matches set a failure status but parsing continues, so facets are still
				// rebuilt.
				totalCount = eclSystem.StringToInt(el.getAttribute("numFound"));
				if( totalCount == 0 )
					status.setStatus(false, "No matching products found.");
			}
			
			HashMap cloudLSIFields = new HashMap();
			HashMap cloudLSINameMap = new HashMap();

			// Field definitions are read only when no real profile is in use (null, empty or
			// "-1").
			if( sessionConfig.isCloudLSI() && (searchProfileId==null||searchProfileId.length()==0||searchProfileId.equals("-1")) ) {
				NodeList fields;
				NodeList fieldAttrsList;
				NodeList fieldList;
				Element fieldListNode;
				Element fieldElement;
				Element fieldAttr;
				
				NodeList nl = response.getElementsByTagName("lst");
				for( int i = 0; i < nl.getLength(); i++ ) {
					el = (Element)nl.item(i);
					if( el.getAttribute("name").equalsIgnoreCase("responseHeader") ) {
						fields = el.getElementsByTagName("lst");
						for( int l = 0; l < fields.getLength(); l++ ) {
							fieldListNode = (Element)fields.item(l);
							// Only the "LSIFields" list inside the response header is read; the
							// scan stops after the first one.
							if( fieldListNode.getAttribute("name").equalsIgnoreCase("LSIFields") ) {
								fieldList = fieldListNode.getElementsByTagName("lst");
								for( int j = 0; j < fieldList.getLength(); j++ ) {
									fieldElement = (Element)fieldList.item(j);
									String fieldId = fieldElement.getAttribute("name");
									eclLightSpeedIndexSchemaField field = new eclLightSpeedIndexSchemaField();
									field.setLsiId(fieldId);
									field.setFieldId(fieldId);
									fieldAttrsList =  fieldElement.getElementsByTagName("str");
									boolean valid = true;
									String externalName = null;
									for( int k = 0; k < fieldAttrsList.getLength(); k++ ) {
										valid = true;
										fieldAttr = (Element)fieldAttrsList.item(k);
										if( fieldAttr.getFirstChild() != null ) {
											String attrId = fieldAttr.getAttribute("name");
											String attrValue = fieldAttr.getFirstChild().getNodeValue();
											if( attrId.equalsIgnoreCase("display_name") ) {
												// A display name containing "_text" discards the
												// whole field; otherwise underscores become spaces,
												// e.g. "Pipe_Size" shows as "Pipe Size".
												if( attrValue.indexOf("_text") > -1 ) {
													valid = false;
													break;
												}
												// Priority and display order ignore values that are
												// not integers.
												field.setFieldName(attrValue.replace("_", " "));
											}
											if( attrId.equalsIgnoreCase("priority") ) {
												try{
													field.setPriority(Integer.valueOf(attrValue));
												}
												catch(NumberFormatException nfe) {}
											}
											if( attrId.equalsIgnoreCase("display_order") ) {
												try{
													field.setDisplaySort(Integer.valueOf(attrValue));
												}
												catch(NumberFormatException nfe) {}
											}
											if( attrId.equalsIgnoreCase("displayable") && attrValue.equalsIgnoreCase("true") ) {
												field.setDisplayable(true);
											}
											if( attrId.equalsIgnoreCase("facetable") && attrValue.equalsIgnoreCase("true") ) {
												field.setFieldType(eclLightSpeedIndexSchemaField.facetable);
											}
											if( attrId.equalsIgnoreCase("group") ) {
												field.setGroupId(attrValue);
												field.setGroupName(attrValue);
											}
											if( attrId.equalsIgnoreCase("external_name") ) {
												externalName = attrValue;
											}
										}
									}
									// An external name that differs from the field id is recorded
									// so lookups by that name resolve to the id.
									if( valid ) {
										cloudLSIFields.put(fieldId, field);
										if (externalName != null  && ! externalName.equals(fieldId)) {
										    cloudLSINameMap.put(externalName, fieldId);
										}
									}
								}
								break;
							}
						}
					}
				}
			}
			
			NodeList prodList = response.getElementsByTagName("doc");
			// Docs are matched to products by the mandatory product id field.
			String lsiID = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId();
			String prodId;
			for( int i = 0; i < prodList.getLength(); i++ ) {
				Element ProductNode = (Element)prodList.item(i);	
				// The tag search is recursive, so nameless str children of arr elements are met
				// here too and skipped by the empty-name test; the arr loop gathers them as lists.
				strings = ProductNode.getElementsByTagName("str"); 
				Map<String,Object> attributes = new HashMap<String,Object>();
				prodId = "";
				for( int j = 0; j < strings.getLength(); j++ ) {
					str = (Element)strings.item(j);
					if( str.getFirstChild() != null ) {
						// The id string is both added to the result and stored in the attribute
						// map.
						if( str.getAttribute("name").equals(lsiID) ) {
							prodId = str.getFirstChild().getNodeValue();
							prodNums.add(prodId);
						}
						else {
							// Other "_text" copies and nameless strings are not cached.
							if( str.getAttribute("name").endsWith("_text") || str.getAttribute("name").length() == 0 )
								continue;
						}
						attributes.put(str.getAttribute("name"),str.getFirstChild().getNodeValue());
					}
				} 
				floats = ProductNode.getElementsByTagName("float");
				for( int j = 0; j < floats.getLength(); j++ ) {
					flt = (Element)floats.item(j);
					// The relevance score is left out of the attributes.
					if( flt.getFirstChild() != null && !flt.getAttribute("name").equalsIgnoreCase("score") ) {
						attributes.put(flt.getAttribute("name"),flt.getFirstChild().getNodeValue());
					}
				}
				longs = ProductNode.getElementsByTagName("long");
				for( int j = 0; j < longs.getLength(); j++ ) {
					it = (Element)longs.item(j);
					if( it.getFirstChild() != null ) {
						// A long-typed id is added to the result but, unlike a string id, not
						// stored as an attribute.
						if( it.getAttribute("name").equals(lsiID) ) {
							prodId = it.getFirstChild().getNodeValue();
							prodNums.add(prodId);
						}
						else {
							attributes.put(it.getAttribute("name"),it.getFirstChild().getNodeValue());
						}
					}
				}
				ints = ProductNode.getElementsByTagName("int");
				for( int j = 0; j < ints.getLength(); j++ ) {
					it = (Element)ints.item(j);
					if( it.getFirstChild() != null ) {
							attributes.put(it.getAttribute("name"),it.getFirstChild().getNodeValue());
					}
				}
				arrays = ProductNode.getElementsByTagName("arr");
				for( int j = 0; j < arrays.getLength(); j++ ) {
					it = (Element)arrays.item(j);
					if( it.getFirstChild() != null ) {
							String name = it.getAttribute("name");
							List<String> value = new ArrayList<String>();
							NodeList strs = it.getElementsByTagName("str");
							for( int k = 0; k < strs.getLength(); k++ ) {
								Element astr = (Element)strs.item(k);
								if( astr.getFirstChild() != null ) {
									value.add(astr.getFirstChild().getNodeValue());
								}
							}
							attributes.put(name,value);
					}
				}
				// A doc without an id field is cached under the empty string.
				storedProdAttrs.put(prodId, attributes);
			}
			// Runs even when no definitions were read, e.g. with a real profile, and then passes
			// empty maps.
			if( sessionConfig.isCloudLSI() ) {
				sessionConfig.updateFieldConfig(cloudLSIFields, cloudLSINameMap);
			}
			facets = new HashMap();
			facetCounts = response.getElementsByTagName("lst");
			for( int i = 0; i < facetCounts.getLength(); i++ ) {
				lst = (Element)facetCounts.item(i);
				// Each nested list under facet_fields becomes one facet: value name to count
				// string, in reply order.
				if( lst.getFirstChild() != null && lst.getAttribute("name").equalsIgnoreCase("facet_fields") ) {
					facetLists = lst.getElementsByTagName("lst");
					for( int j = 0; j < facetLists.getLength(); j++ ) {
						fLst = (Element)facetLists.item(j);
						if( fLst.getFirstChild() != null ) {
							LinkedHashMap facetValueList = new LinkedHashMap();
							facetValues = fLst.getElementsByTagName("int");
							for( int k = 0; k < facetValues.getLength(); k++ ) {
								Element facetInt = (Element)facetValues.item(k);
								if( facetInt.getFirstChild() != null ) {
										facetValueList.put(facetInt.getAttribute("name"), facetInt.getFirstChild().getNodeValue());
								}
							}
							// Profile for facet lookup: null stays null, "-1" becomes the stored
							// profile, anything else is used as given.
							eclLightSpeedIndexSchemaField facet = sessionConfig.getFacet(fLst.getAttribute("name"), searchProfileId==null?searchProfileId:(searchProfileId.equals("-1")?storedSearchProfileId : searchProfileId));
							// Facets whose schema field has an empty name are dropped.
							if( facet.getFieldName().length() > 0 )
								facets.put(facet, facetValueList);
						}
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
			String errMsg = "eclLightSpeedIndex.processResponse(): Exception while reading product response: "+ e.getMessage();
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::processResponse Exception", errMsg, e);			
			throw new Exception(errMsg, e);
		}
		return prodNums;
	}
		
	/**
	 * The flag is ignored; both forms escape the same way.
	 */
	private String escapeSpecialChars(String s, boolean isCloudLSI) {
		return escapeSpecialChars(s);
	}
	/**
	 * Backslash-escapes query syntax characters and writes '(' and '!' as [op] and ')' as [cp],
	 * which loadProducts turns back into escaped parentheses after it has added or stripped its
	 * own grouping. E.g. "a-b (c)" gives "a\-b [op]c[cp]". '*', '+', '&', '|' and '/' pass
	 * through, which the wildcard search depends on.
	 */
	private String escapeSpecialChars(String s){
		StringBuffer sb = new StringBuffer();
	    int n = s.length();
	    for (int i = 0; i < n; i++) {
	      char c = s.charAt(i);
	      switch (c) {
	        // These characters are part of the query syntax and must be escaped
	        case '\\': case '-':  
	        case ':': case '^': case '[': case ']': case '"':
	        case '{': case '}': case '~': case '?':
	          sb.append("\\" + c);
	          break;
	        case '!':
	        case '(':
	        	sb.append("[op]");
	        	break;
	        case ')':
	        	sb.append("[cp]");
	        	break;
	        default:
	          sb.append(c);
		  }
	    }
	    return sb.toString();

	}
	

	/**
	 * Builds facet parameters. Selections in allFacets are ":::"-separated "field:.:value" pairs;
	 * duplicates are dropped and values of the same field are OR-ed into one fq. E.g.
	 * "brand:.:Acme:::brand:.:Zeta" gives one fq "brand:\"Acme\" OR brand:\"Zeta\"", URL-encoded.
	 * Local requests also list facetable fields; cloud requests send only the filters.
	 */
	private String getFacetSearch(String allFacets, boolean doFacet) {
		String facetString = "";
		if( doFacet ) {
			String facetSubString = "";
			boolean toFacet = false;
			try {
				HashMap tagNames = new HashMap();
				HashMap fqStrings = new HashMap();
				String facetFiltersStr = "";
				if( allFacets.length() > 0 ) {
					String[] facetFilters = allFacets.split(":::");
					List<String> cleanFF = new ArrayList<String>();
					for (int i = 0; i < facetFilters.length; i++) {
						if (!cleanFF.contains(facetFilters[i]))
							cleanFF.add(facetFilters[i]);
					}
					String orOperator = "OR";
					for (String ff : cleanFF) {
						// The field name is escaped; the value keeps its surrounding quotes as
						// plain text.
						String[] facetFilter = ff.split(":.:");
						String fqString = (String)fqStrings.get(facetFilter[0]);
						if( fqString == null ) {
							fqStrings.put(facetFilter[0], URLEncoder.encode(escapeSpecialChars(facetFilter[0]) +":\""+ escapeSpecialChars(facetFilter[1],false) + "\"","UTF-8"));
						}
						else {
							fqStrings.put(facetFilter[0], fqString + URLEncoder.encode(escapeSpecialChars(" "+ orOperator +" "),"UTF-8") + URLEncoder.encode(escapeSpecialChars(facetFilter[0]) +":\""+ escapeSpecialChars(facetFilter[1],false) + "\"","UTF-8"));
						}
					}
					Set keys = fqStrings.keySet();
					Iterator fqItr = keys.iterator();
					int fqCount = 0;
					while( fqItr.hasNext() ) {
						String fieldId = (String)fqItr.next();
						String tag = "";
						// For multi-select facets each filtered field gets a tag f0, f1, ... in
						// map iteration order, e.g. "&fq={!tag%3Df0}...", so facet counts can
						// exclude that field's own filter.
						if( eclSystem.isLSIMultiSelectFacets() ) {
							String tagName = "f"+fqCount;
							if( tagNames.get(fieldId) == null )
								tagNames.put(fieldId, tagName);
							else 
								tagName = (String)tagNames.get(fieldId);
							tag = "{!tag" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							fqCount++;
						}
						facetFiltersStr += "&fq="+ tag + (String)fqStrings.get(fieldId);
					}
				}
				if(  !sessionConfig.isCloudLSI() ) {
					Iterator itr = sessionConfig.getMandatoryFields().iterator();
					while( itr.hasNext() ) {
						eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
						// A facet field whose filter was tagged gets "{!ex=tag}" so its counts
						// ignore its own selection; additional fields must also be selected.
						if( field.isFacetable() ) {
							toFacet = true;
							String tag = "";
							if( eclSystem.isLSIMultiSelectFacets() ) {
								String tagName = (String)tagNames.get(field.getLsiId());
								if( tagName != null && tagName.length() > 0 )
									tag = "{!ex" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							}
							facetSubString += "&facet.field="+ tag + URLEncoder.encode(field.getLsiId(),"UTF-8");
						}
					}
					itr = sessionConfig.getAdditionalFields().iterator();
					while( itr.hasNext() ) {
						eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
						if( field.isFacetable() && field.isSelected() ) {
							toFacet = true;
							String tag = "";
							if( eclSystem.isLSIMultiSelectFacets() ) {
								String tagName = (String)tagNames.get(field.getLsiId());
								if( tagName != null && tagName.length() > 0 )
									tag = "{!ex" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							}
							facetSubString += "&facet.field="+ tag + URLEncoder.encode(field.getLsiId(),"UTF-8");
						}
					}
					itr = sessionConfig.getClassificationFields().iterator();
					while( itr.hasNext() ) {
						eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
						if( field.isFacetable() ) {
							toFacet = true;
							String tag = "";
							if( eclSystem.isLSIMultiSelectFacets() ) {
								String tagName = (String)tagNames.get(field.getLsiId());
								if( tagName != null && tagName.length() > 0 )
									tag = "{!ex" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							}
							facetSubString += "&facet.field="+ tag + URLEncoder.encode(field.getLsiId(),"UTF-8");
						}
					}
					itr = sessionConfig.getPdwFields().iterator();
					while( itr.hasNext() ) {
						eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
						if( field.isFacetable() ) {
							toFacet = true;
							String tag = "";
							if( eclSystem.isLSIMultiSelectFacets() ) {
								String tagName = (String)tagNames.get(field.getLsiId());
								if( tagName != null && tagName.length() > 0 )
									tag = "{!ex" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							}
							facetSubString += "&facet.field="+ tag + URLEncoder.encode(field.getLsiId(),"UTF-8");
						}
					}
					itr = sessionConfig.getAttrFields().iterator();
					while( itr.hasNext() ) {
						eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField)itr.next();
						if( field.isFacetable() ) {
							toFacet = true;
							String tag = "";
							if( eclSystem.isLSIMultiSelectFacets() ) {
								String tagName = (String)tagNames.get(field.getLsiId());
								if( tagName != null && tagName.length() > 0 )
									tag = "{!ex" + URLEncoder.encode("=","UTF-8") + tagName + "}";
							}
							facetSubString += "&facet.field="+ tag + URLEncoder.encode(field.getLsiId(),"UTF-8");
						}
					}
				}
				// Cloud gets only the filter queries; the server chooses which facets to return.
				if( sessionConfig.isCloudLSI() ) {
					facetString = facetFiltersStr;
				}
				else {
					// The local facet block is sent only if at least one field is facetable;
					// facet.mincount=1 hides zero counts.
					if( toFacet ) {
						facetString = "&facet=true&facet.mincount=1"+ facetSubString;
						facetString += facetFiltersStr;						
					}
				}
			}
			catch (UnsupportedEncodingException uee){
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::getFacetSearch Exception", "Exception encoding facet search: " + uee.getMessage(), uee);                                
			}
		}
		return facetString;
	}

	
	/**
	 * Turns ';'-separated narrow filters into one space-separated string with a leading space,
	 * e.g. "a;b;c" gives " a b c"; an empty input gives "".
	 */
	private String getNarrowString(String allNarrowStrs) {
		String narrowStr = "";
		if( allNarrowStrs.length() > 0 ) {
			String[] narrowFilters = allNarrowStrs.split(";");
			for( int i = 0; i < narrowFilters.length; i++ )
				narrowStr += narrowFilters[i] +" ";

			narrowStr = " "+ narrowStr.trim();
		}
		return narrowStr;
	}
	
    /**
     * Picks a cloud search profile: department drill item first, then manufacturer drill item,
     * then the user's storefront, then the user's branch. Each step needs a non-blank profile
     * name; null means none applies.
     */
    public String getSearchProfileId(eclDrillItem deptdrillItem, eclMfrDrillItem mfrdrillItem, eclUser user) {
		if( deptdrillItem != null && deptdrillItem.getLsiSearchProfile() != null && deptdrillItem.getLsiSearchProfile().trim().length() > 0 ) {
			return getConfiguration().getCloudLSISearchProfiles().getSearchProfileId(deptdrillItem.getLsiSearchProfile());
		} else {
			if( mfrdrillItem != null && mfrdrillItem.getLsiSearchProfile() != null && mfrdrillItem.getLsiSearchProfile().trim().length() > 0 ) {
				return getConfiguration().getCloudLSISearchProfiles().getSearchProfileId(mfrdrillItem.getLsiSearchProfile());
			} else {
			    // Check store front and branch for LSI search profile
				if( user.getStoreFront() != null && user.getStoreFront().getLsiSearchProfile() != null && user.getStoreFront().getLsiSearchProfile().trim().length() > 0 ) {
					return getConfiguration().getCloudLSISearchProfiles().getSearchProfileId(user.getStoreFront().getLsiSearchProfile());
				}
			}
		}
		if (user.getEntity() != null) {
			if (user.getEntity().getBranchID() != null) {
				String searchProfile = eclBranchList.getBranchLsiSearchProfile(user.getEntity().getBranchID());
				if (StringUtil.hasValue(searchProfile)) {
					return getConfiguration().getCloudLSISearchProfiles().getSearchProfileId(searchProfile);
				}
			}
		}
		return null;
    }
	
	/**
	 * Non-stock items stay visible when the user has the non-stock override.
	 */
	public HashMap getAllIncludes(eclUser user){
		return getAllIncludes(user, (eclFilterItemList)null, user.isNonStockFilterOverride() ? "no" : "");
	}
	
	/**
	 * The branch list is ignored.
	 */
	@Deprecated
	public HashMap getAllIncludes(eclUser user, eclBranchList branches, eclFilterItemList filters, String stock){
		return getAllIncludes(user, filters, stock);
	}

	/**
	 * Resets this instance's filters from the user, then builds the include map. Restrictions come
	 * from the contact; storefront and branch search codes are added to the custom include filters
	 * without duplicates. Keys are a prefix plus a shared counter, e.g. system keywords "A+B,C"
	 * give KEYWORD0 → [A,B] and KEYWORD1 → [C]; each array lists alternatives.
	 */
	public HashMap getAllIncludes(eclUser user, eclFilterItemList filters, String stock){
		setCustomIncludeFilters(user.getCustomIncludeFilters());
		setCustomFilters(user.getCustomFilters());
		if( stock == null )
			stock = "";
		// "no" or "false" in any case keeps non-stock items; anything else clears the restriction.
		if( stock.equalsIgnoreCase("no") || stock.equalsIgnoreCase("false") )
			setStockRestrictions("no");
		else
			setStockRestrictions("");
			
		if( user != null ) {
			if( user.getContact().getKeywordRestrict().length() > 0 ) {
				setKeywordRestrictions( user.getContact().getKeywordRestrict() );
			} else {
				setKeywordRestrictions("");
			}
			if( user.getContact().getBuyLineRestrict().length() > 0 ) {
				setBuyLineRestrictions( user.getContact().getBuyLineRestrict() );
			} else {
				setBuyLineRestrictions("");
			}
			if( user.getContact().getPriceLineRestrict().length() > 0 ) {
				setPriceLineRestrictions( user.getContact().getPriceLineRestrict() );
			} else {
				setPriceLineRestrictions("");
			}
			
			//add storefront filters -- filter search to all products associated with Storefront
			Vector customIncludes = getCustomIncludeFilters();
			if( customIncludes == null )
				customIncludes = new Vector();
			setCustomIncludeFilters(customIncludes);
			
			if( eclSystem.getStoreFrontCount() > 0 ) {
				String storeFrontSearchFilters = eclSystem.getStoreFront(user).getSearchCode().trim();
				if( !storeFrontSearchFilters.isEmpty() ) {
					String[] searchFilters = storeFrontSearchFilters.split(",");
					for( String searchFilter : searchFilters ) {
						if( !customIncludes.contains(searchFilter.trim()) )
							customIncludes.add(searchFilter.trim());
					}
				}
			}
	        
			//add branch filters -- filter search to all products associated with branch's entities
			if( eclBranchList.getBranchCount() > 0 ) {
				// homeBranch is refreshed here and used later by the availability sort.
				homeBranch = user.getEntity().getBranchID();
				String branchSearchFilters = eclBranchList.getBranchSearchFilter(homeBranch).trim();
				if( !branchSearchFilters.isEmpty() ) {
					String[] searchFilters = branchSearchFilters.split(",");
					for( String searchFilter : searchFilters ) {
						if( !customIncludes.contains(searchFilter.trim()) )
							customIncludes.add(searchFilter.trim());
					}
				}
			}
			setCustomIncludeFilters(customIncludes);
		}
		HashMap allIncludes = new HashMap();
		
		// One counter across all sources keeps keys unique, so later sources never overwrite
		// earlier ones.
		int counter = 0;
		if( eclSystem.getProductIncludeKeywords().length() > 0 ) {
			Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "KEYWORD"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		if( user != null && user.getContact().getKeywordInclude().length() > 0 ) {
			Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "KEYWORD"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		if( eclSystem.getIncludeBuyLine().length() > 0 ) {
			Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "BUYLINE"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		if( user != null && user.getContact().getBuyLineInclude().length() > 0 ) {
			Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "BUYLINE"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		if( eclSystem.getIncludePriceLine().length() > 0 ) {
			Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "PRICELINE"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		if( user != null && user.getContact().getPriceLineInclude().length() > 0 ) {
			Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "PRICELINE"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		// A current filter-list selection adds keyword includes from its search key.
		if( filters != null && filters.getCurrentSelection() > 0 ) {
			Vector includes = eclSystem.splitString(filters.getCurrentFilterItem().getSearchKey(),',');
			for( int j = 0; j < includes.size(); j++ ) {
				allIncludes.put( "KEYWORD"+(counter++), ((String)includes.elementAt(j)).split("\\+"));
			}
		}
		// Must run after the custom filters were reset from the user above, so certification
		// clauses are appended once per call instead of piling up.
		setProductRestrictions(user);
		return allIncludes;
	}
	
	/**
	 * Appends exclusions for product certifications the user's entity lacks. Names are compared
	 * trimmed and case-insensitively. For a missing certification, each comma-separated value
	 * gives "-field:value", URL-encoded and quoted when spaced, joined with " && ". E.g. field
	 * CERT with "UL,CSA Listed" gives "-CERT:UL && -CERT:%22CSA+Listed%22".
	 */
	private void setProductRestrictions(eclUser user) {
		String orgCustFilters = getCustomFilters();
		
		Vector<eclProductCertification> certs = eclProductCertificationList.getProductCertificationList();
		List<eclProductCertification> userCerts = user.getEntity().getProductCertificationList();
		
		if( certs != null ) {
			String custFilters = "";
			for(eclProductCertification cert : certs) {
				boolean found = false;
				if( userCerts != null ) {
					for(eclProductCertification userCert : userCerts ) {
						if( userCert.getName() == null || cert.getName() == null ) continue;
						if( userCert.getName().trim().equalsIgnoreCase(cert.getName().trim()) ) {
							found = true;
							break;
						}
					}
				}
				// Certifications without a value or field add nothing.
				if( !found ) {
					if( cert.getValue() != null && cert.getValue().length() > 0 && cert.getField() != null && cert.getField().length() > 0 ) {
						String[] certValues = cert.getValue().split(",");
						for( String certValue : certValues ) {
							if( certValue != null && certValue.trim().length() > 0 ) {
								String quote = "";
								if( custFilters.length() > 0 ) 
									custFilters += " && ";
								if( certValue.trim().contains(" ") ) {
									quote = "\"";
								}
								try {
									custFilters += "-"+ cert.getField().trim() +":"+ URLEncoder.encode(quote + escapeSpecialChars(certValue.trim()) + quote,"UTF-8");
								} catch (UnsupportedEncodingException e) {
								}
							}
						}
					}
				}
				else {
					// Unless all certifications must match, holding any one of them drops every
					// certification clause built so far and stops the loop.
					if( !eclProductCertificationList.isMatchAllCerts() ) {
						custFilters = "";
						break;
					}
				}
			}
			// Certification clauses are joined to the user's own custom filters with " && ".
			if( orgCustFilters.length() > 0 && custFilters.length() > 0 ) {
				orgCustFilters += " && ";
			}
			if( custFilters.length() > 0 ) {
				orgCustFilters += custFilters;
			}
		}
		setCustomFilters(orgCustFilters);
	}
	
	public String indexFiles(){
		return sessionConfig.indexFiles();
	}

	public String clearAllIndexes(){
		return sessionConfig.clearAllIndexes();
	}
	
	/**
	 * Loads a named collection's products under the user's filters. storedIncludes is replaced by
	 * those filters; an unknown collection gives an empty Vector.
	 */
	public Vector getProductsForCollection(String collectionName, String collectionType, eclUser user, int rows) {
		storedIncludes = getAllIncludes(user);
		String collectionId = getConfiguration().getCloudLSICollections().getCollectionId(collectionName, collectionType);
		if( collectionId != null ) {
			try{
				return getProductsForCollections(collectionId, null, rows);
			}
			catch(Exception e){
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::getProductsForCollection Exception", "eclLightSpeedIndex.getProductsForCollection(name, user): Exception loading products for collection "+ collectionName +" : " + e.getMessage(),e);
				status.setStatus(false,"Invalid Search String.");
			}
		}
		return new Vector();
	}
	
	/**
	 * Recommendation failures are logged and an empty recommendations object is returned.
	 */
	public eclLSIProductRecommendations getRecommendedProducts(String prodId){
	    try {
	        return getConfiguration().getCloudLSIRecommendations().getRecommendations(
	        		prodId,
	                getConfiguration().getCloudLSILocationId(),
	                getConfiguration().getSolrURL(),
	                getConfiguration().getCloudLSIAPIKey()
	                );
	    }
	    catch(Exception e) {
	        eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSI::getRecommendedProducts Exception",      		                
	                "PartID:" + prodId + " URL:" + getConfiguration().getSolrURL() + " Exception: " + e.getMessage(), e);
	    }
	    return new eclLSIProductRecommendations();
	}
		
	
	/**
	 * The product itself is left out of the results.
	 */
	public Vector getProductsForCollectionType(String prodId, String collectionType, eclUser user) {
		return getProductsForCollectionType(prodId, collectionType, user, false);
	}
	
	/**
	 * Finds products sharing a collection of a given type with prodId, under the user's filters.
	 * The product's collections attribute is a space-separated id list; for Related, Required and
	 * Substitute types, a collection with a master product is kept only if that master, decrypted
	 * or raw, equals prodId. E.g. "4 7" where 7 has another master gives "4".
	 */
	public Vector getProductsForCollectionType(String prodId, String collectionType, eclUser user, boolean includeProduct) {
		if( prodId != null ) {
			storedIncludes = getAllIncludes(user);
			try{
			    String prodCollectionIds = getProdAttrValue(prodId, getConfiguration().getCloudLSICollections().COLLECTIONS_FIELD );
			    String validatedProdCollectionIds = prodCollectionIds;
			    
			    // Check master product entries
			    if (prodCollectionIds != null && ! prodCollectionIds.isEmpty()) {
		            validatedProdCollectionIds = "";
	                // Ids that are not integers are skipped.
	                String[] colIds = prodCollectionIds.split(" ");
	                for(String colId: colIds) {
	                    try {
	                        eclLSICollectionField colField = getConfiguration().getCloudLSICollections().getCollection(Integer.parseInt(colId));
	                        if (colField != null) {
	                            if (colField.getMasterProduct() != null && ! colField.getMasterProduct().isEmpty() && supportsMasterProduct(collectionType)) {
	                                String pid = StringUtil.decryptProductID(colField.getMasterProduct());
	                                if (pid.equals(prodId)) {
	                                    if (validatedProdCollectionIds.length() > 0) {
	                                        validatedProdCollectionIds += " ";
	                                    }
	                                    validatedProdCollectionIds += colField.getId().toString();                                    
	                                }
                                    else if (colField.getMasterProduct().equals(prodId)) {
                                        // try without decrypting
                                        if (validatedProdCollectionIds.length() > 0) {
                                            validatedProdCollectionIds += " ";
                                        }
                                        validatedProdCollectionIds += colField.getId().toString();                                    
                                    }
	                            }
	                            else {
	                                if (validatedProdCollectionIds.length() > 0) {
	                                    validatedProdCollectionIds += " ";
	                                }
	                                validatedProdCollectionIds += colField.getId().toString();	                                	                                
	                            }
	                        }
	                    }
	                    catch (NumberFormatException nfe) {
	                        // skip non-numeric collection ids
	                    }
	                }
			    }
	            
				String collectionId = getConfiguration().getCloudLSICollections().getCollectionIdsForProductAndType(validatedProdCollectionIds, collectionType);
				// Exclude the product itself from the results unless it should be included
				if(includeProduct) {
					// A null prodId turns off the self-exclusion filter in
					// getProductsForCollections.
					prodId = null;
				}
				if( collectionId != null && collectionId.length() > 0 ){
					return getProductsForCollections(collectionId, prodId, -1);
				}
			}
			catch(Exception e){
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::getProductsForCollectionType Exception", 
				        "eclLightSpeedIndex.getProductsForCollectionType(): Exception loading products for product "+ prodId +" and collectionType "+ collectionType +" : " + e.getMessage(),e);
				status.setStatus(false,"Invalid Search String.");
			}
		}
		return new Vector();
	}
	
	/**
	 * Only these three collection types honour the master-product rule.
	 */
	private boolean supportsMasterProduct(String collectionType) {
	    if (collectionType.equalsIgnoreCase("Related") || collectionType.equalsIgnoreCase("Required") || collectionType.equalsIgnoreCase("Substitute")) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Builds a cloud collection query, adds storedIncludes and exclusions, optionally excludes
	 * prodId with "&&fqsearch=-field:id" (unencoded), then appends the configured extras.
	 */
	private Vector getProductsForCollections(String collectionIds, String prodId, int rows) throws Exception {
		String solrQuery = getConfiguration().getCloudLSICollections().getSearchQuery(collectionIds, sessionConfig.getCloudLSILocationId(), sessionConfig.getCloudLSIConnectorType(), sessionConfig.getCloudLSIConnector(), rows);
		if( storedIncludes != null ) {
			solrQuery += addAllIncludesCloudLSI(storedIncludes, false);
		}
		solrQuery += excludeByProductFiltersCloudLSI();
		if( prodId != null )
			solrQuery += "&&fqsearch=-"+ ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId() +":"+ prodId;
		solrQuery += sessionConfig.getCloudLSIAdditionalParms();
		
		// Paging comes from the collection query itself, so zero start and count are passed
		// through.
		return loadProducts(solrQuery, 0, 0);
	}
	
	//Filter the supplied list of prod IDs as per include/exclude filters
	public List<String> filterCloudLSIProducts(List<String> prodIDs, eclUser user) {
	    
        // Returns the ids from prodIDs that the index still returns under the user's filters, in
        // input order. storedIncludes is replaced, and each chunk of 100 ids is one OR query. A
        // chunk whose request fails contributes no ids.
        List<String> rtn = new ArrayList<String>();

        // Use user info to load includes/excludes
        storedIncludes = getAllIncludes(user);
        
        // Basic search params for different query chunks
        String searchField = ((eclLightSpeedIndexSchemaField)sessionConfig.getMandatoryFields().get(0)).getLsiId();
        String searchStart = "search?locationId="+ sessionConfig.getCloudLSILocationId() 
            +"&wt=xml&omitHeader=false&connector="+ sessionConfig.getCloudLSIConnectorType() 
            +"&connectorProfile="+ sessionConfig.getCloudLSIConnector();

        int maxProductsPerRequest = 100;
        List<List<String>> prodIDSublists = new ArrayList<List<String>>();
        for (int i = 0; i < prodIDs.size(); i += maxProductsPerRequest) {
            int endIndex = Math.min(i + maxProductsPerRequest, prodIDs.size());
            prodIDSublists.add(prodIDs.subList(i, endIndex));
        }
        
        // Search each chunk
        for (List<String> prodIDSublist : prodIDSublists) {
            // Build part of the query
            List<String> searchTerms = new ArrayList<String>();
            for (int i = 0; i < prodIDSublist.size(); i++) {
                if (i == 0) {
                    searchTerms.addAll(Arrays.asList("(", searchField, ":", escapeSpecialChars(prodIDSublist.get(i))));
                }
                else {
                    searchTerms.addAll(Arrays.asList(" OR ", searchField, ":", escapeSpecialChars(prodIDSublist.get(i))));
                }
            }
            if( searchTerms.size() <= 0 ) {
                status.setStatus(false,"filterCloudLSIProducts: invalid product list.");
                return rtn;
            }
            searchTerms.add(")");            
            status.setStatus(true,"ok");
            
            List<String> search = new ArrayList<String>();
            
            // Build search from parts
            search.add(searchStart);
            
            // Add the partial prod search
            try {
                search.add("&q=" + URLEncoder.encode(StringUtil.join("", searchTerms), "UTF-8"));
            }
            catch (UnsupportedEncodingException uee){
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::filterCloudLSIProducts Exception", "eclLightSpeedIndex.filterCloudLSIProducts(): Exception encoding search string: " + uee.getMessage(), uee);                
            }
            
            try{ 
                // Set start and rows params
                search.add("&start=0&rows=" + prodIDSublist.size());
                
                // Add in include/exclude filters
                if (storedIncludes != null) {
                    search.add(addAllIncludesCloudLSI(storedIncludes, false));
                }
                search.add(excludeByProductFiltersCloudLSI());

                // Add in additional params
                String additionalParms = "";
                if( sessionConfig.getCloudLSIAdditionalParms() != null && sessionConfig.getCloudLSIAdditionalParms().length() > 0 ) 
                    additionalParms = sessionConfig.getCloudLSIAdditionalParms();
                search.add(additionalParms);
                
                // Perform LSI search
                Vector filteredProds = loadProducts(StringUtil.join("", search), 0, prodIDSublist.size());
                
                // Ids are kept in the caller's order, not the index's ranking.
                for (String id : prodIDSublist) {
                    if (filteredProds.contains(id)) {
                        rtn.add(id);
                    }
                }
            }
            catch(Exception e){
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndex::filterCloudLSIProducts Exception", e.getMessage(), e);
                status.setStatus(false,"Invalid Search String.");
            }
        }
        return rtn;
    }

	public eclStatus getStatus() {
		return status;
	}
	
	public void setStatus( eclStatus stat ) {
		status = stat;
	}

	public boolean isTrace() {
		return trace;
	}
	
	public void setTrace( boolean tr ) {
		trace = tr;
	}

	public Vector getProductFiles() {
		return productFiles;
	}
	
	public void addProductFile(String fileName) {
		productFiles.add(fileName);
	}
	
	public int getTotalCount() {
		return totalCount;
	}

	public HashMap getFacets() {
		return facets;
	}
	
	public String getStoredFacets() {
		return storedFacets;
	}

	public String getStoredNarrows() {
		return storedNarrows;
	}

	public int getStoredNumItems() {
		return storedNumItems;
	}

	public String getStoredOrgSearch() {
		return storedOrgSearch;
	}

	public Vector getStoredProdIds() {
		return storedProdIds;
	}

	/**
	 * Replaces the Vector instead of clearing it, so a Vector returned earlier by loadProducts
	 * keeps its ids.
	 */
	public void clearProdIds() {
		storedProdIds = new Vector();
	}

	public String getStoredSearchType() {
		return storedSearchType;
	}

	public String getStoredSolrSearch() {
		return storedSolrSearch;
	}

	public int getStoredStart() {
		return storedStart;
	}

	public String getStoredSort() {
		return storedSort;
	}
	public String getStoredDisplay() {
		return storedDisplay;
	}
	public String getStoredDrillSet() {
		return storedDrillSet;
	}
	/**
	 * Returns a string-valued copy of a product's attributes, loading them on a cache miss. "" and
	 * "0" count as no product and give an empty map; editing the returned map does not touch the
	 * cache.
	 */
	public HashMap getProdAttributes(String prodId) {
		if (!prodId.isEmpty() && !prodId.equalsIgnoreCase("0")) {
			Map<String,Object> rtn = storedProdAttrs.get(prodId);
			if( rtn == null ) {
				loadProductAttributes(prodId);
				rtn = storedProdAttrs.get(prodId);
				if( rtn == null ) {
					rtn = new HashMap<String,Object>();
					storedProdAttrs.put(prodId, rtn);
				}
			}
			HashMap rtnHM = convertToStringHashMap(rtn);
			return rtnHM;
		}
		return new HashMap();
	}

	/**
	 * String values are copied, lists are joined with the field's separator, and null or other
	 * value types are dropped.
	 */
	private HashMap<String,String> convertToStringHashMap(Map<String,Object> objMap){
		HashMap<String,String> rtnHM = new HashMap<String,String>();
		Set<String> fields = objMap.keySet();
		for( String field : fields ) {
			Object mapValue = objMap.get(field);
			if( mapValue == null )
				continue;
			if( mapValue instanceof String ) {
				rtnHM.put(field, (String)mapValue);
			}
			else {
				if( mapValue instanceof List ) {
					@SuppressWarnings("unchecked")
					List<String> values = (List<String>)mapValue;
					rtnHM.put(field,convertAttributeListToString(values, field));
				}
			}
		}
		return rtnHM;
	}
	
	/**
	 * Joins values with the field's configured separator, e.g. ["a","b"] with ";" gives "a;b".
	 */
	private String convertAttributeListToString(List<String> values, String field) {
		String valueStr = "";
		String separator = getProdAttrSeparator(field);
		for( String value : values ) {
			if( valueStr.length() > 0 )
				valueStr += separator;
			valueStr += value;
		}
		return valueStr;
	}
	
	/**
	 * A single space is used when the field has no schema or separator symbol.
	 */
	public String getProdAttrSeparator(String fieldId) {
		eclLightSpeedIndexSchemaField fieldSchema = getConfiguration().getFieldSchema(fieldId);
		String separator = " ";
		if( fieldSchema != null && fieldSchema.getSeparator() != null && fieldSchema.getSeparator().getSymbol() != null )
			separator = fieldSchema.getSeparator().getSymbol();
		return separator;
	}
	public boolean isProdAttrMultiValue(String name) {
		eclLightSpeedIndexSchemaField fieldSchema = getConfiguration().getFieldSchema(name);
		if( fieldSchema != null && fieldSchema.isMultiValued() )
			return true;
		else
			return false;
	}
	/**
	 * Only list-valued attributes are returned; a single string value gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getProdAttrMultiValue(String prodId, String name) {
		Object value = getProdAttrVal(prodId, name, true);
		if( value != null && value instanceof List )
			return (List<String>)value;
		return new ArrayList<String>();
	}
	
	public String getProdAttrValue(String prodId, String name) {
		return getProdAttrValue(prodId, name, true);
	}
	
	/**
	 * Lists are joined with the separator of the requested name, not of any name-map target.
	 */
	public String getProdAttrValue(String prodId, String name, boolean ckConnector) {
		Object value = getProdAttrVal(prodId, name, ckConnector);
		if( value != null ) {
			if( value instanceof String ) 
				return (String)value;
			if( value instanceof List )
				return convertAttributeListToString((List<String>)value, name);
		}
		return "";
	}
	
	/**
	 * With ckConnector, tries the connector prefix plus name, then the bare name, each passed
	 * through the config's name map. E.g. with prefix P, "brand" tries "Pbrand" then "brand". A
	 * missing attribute gives null; an empty or "0" id gives "".
	 */
	@SuppressWarnings("unchecked")
	private Object getProdAttrVal(String prodId, String name, boolean ckConnector) {
		String orgName = name;
		if( ckConnector )
			name = sessionConfig.connectorPrefix + name;
		if (!prodId.isEmpty() && !prodId.equalsIgnoreCase("0")) {
			Map<String,Object> _hm;
			Object _av;
			_hm = getProdAttrs(prodId);
			if( sessionConfig.getNameMap() != null && sessionConfig.getNameMap().size() > 0 && sessionConfig.getNameMap().containsKey(name) )
				name = (String)sessionConfig.getNameMap().get(name);
			_av = _hm.get(name);
			if( _av == null && ckConnector ) {
				name = orgName;
				if( sessionConfig.getNameMap() != null && sessionConfig.getNameMap().size() > 0 && sessionConfig.getNameMap().containsKey(name) )
					name = (String)sessionConfig.getNameMap().get(name);
				_av = _hm.get(name);
			}
			return _av;
		} 
		return "";
	}
	
	/**
	 * Same cache-or-load rule as getProdAttributes but returns the cached map itself, without
	 * conversion.
	 */
	@SuppressWarnings("unchecked")
	private Map<String,Object> getProdAttrs(String prodId) {
		if (!prodId.isEmpty() && !prodId.equalsIgnoreCase("0")) {
			Map<String,Object> rtn = storedProdAttrs.get(prodId);
			if( rtn == null ) {
				loadProductAttributes(prodId);
				rtn = storedProdAttrs.get(prodId);
				if( rtn == null ) {
					rtn = new HashMap();
					storedProdAttrs.put(prodId, rtn);
				}
			}
			return rtn;
		} 
		return new HashMap();
	}
	
	public String getBuyLineRestrictions() {	return buyLineRestrictions; }
	public void setBuyLineRestrictions(String buyLineRestrictions) { this.buyLineRestrictions = buyLineRestrictions; }
	public String getKeywordRestrictions() {	return keywordRestrictions;	}
	public void setKeywordRestrictions(String keywordRestrictions) { this.keywordRestrictions = keywordRestrictions; }
	public String getPriceLineRestrictions() { return priceLineRestrictions; }
	public void setPriceLineRestrictions(String priceLineRestrictions) { this.priceLineRestrictions = priceLineRestrictions; }
	public String getStockRestrictions() { return stockRestrictions; }
	public void setStockRestrictions(String stockRestrictions) { this.stockRestrictions = stockRestrictions; }
	public String getCustomFilters() {	return customFilters; }
	/**
	 * Clauses are joined with "&&"; see the exclude builders for how they are sent.
	 */
	public void setCustomFilters(String value) { customFilters = value; }
	public Vector getCustomIncludeFilters() { return customIncludeFilters; }
	public void setCustomIncludeFilters(Vector customIncludeFilters) {
		this.customIncludeFilters = customIncludeFilters;
	}
	
	public boolean isLSIActive() {
		return LSIActive;
	}

	public void setLSIActive(boolean LSIActive) {
		this.LSIActive = LSIActive;
	}

	/**
	 * Reachability check: an inactive index passes. The config is reselected from the template's
	 * language and whether its "cloudlsiadmin" page is active. The config's status text is read in
	 * upper case: ERROR fails first, then SUCCESS passes, FAILED triggers a zero-row probe, any
	 * other text passes, and an empty status fails.
	 */
	public boolean statusCheckLSI(eclWebTemplate silver) {
		//a quick status check to see if the LSI is reachable
		if( !isLSIActive() )
			return true;
		setConfiguration(silver.getLanguage(), silver.getWebPage("cloudlsiadmin").isActive());
		// setConfiguration does not reset status, so this reflects whatever operation last set it.
		if( !getStatus().isSuccess() )
			return false;
		String cloudlsiStatus = getConfiguration().getCloudLSIStatus().toUpperCase();
		if( cloudlsiStatus.length() > 0 ) {
			if( cloudlsiStatus.contains("ERROR") ) {
				return false;
			}
			if( cloudlsiStatus.contains("SUCCESS") ) {
				return true;
			}
			if( cloudlsiStatus.contains("FAILED")	) {
				// The probe matches everything with no rows; it passes only if totalCount is
				// non-zero afterwards.
				String lsiParms = "search?locationId="+ getConfiguration().getCloudLSILocationId() +"&q=*&wt=xml&rows=0&omitHeader=false";
				try{
					String additionalParms = sessionConfig.getCloudLSIAdditionalParms();
					if( sessionConfig.getCloudLSIAdditionalParms() != null && sessionConfig.getCloudLSIAdditionalParms().length() > 0 ) 
						additionalParms = sessionConfig.getCloudLSIAdditionalParms();
					lsiParms += additionalParms;
					loadProducts(lsiParms, 0, 0);
					if( getTotalCount() != 0 ) {
						return true;
					}
					else {
						return false;
					}
				}
				catch( Exception ie ) {
					return false;
				}		
			}
			return true;
		}
		return false;
	}

	public void setStoredProdIds(Vector storedProdIds) {
		this.storedProdIds = storedProdIds;
	}
	
	public void setStoredOrgSearch(String storedOrgSearch) {
		this.storedOrgSearch = storedOrgSearch;
	}
	
	public void setStoredSolrSearch(String storedSolrSearch) {
		this.storedSolrSearch = storedSolrSearch;
	}
	
	public void setStoredNarrows(String storedNarrows) {
		this.storedNarrows = storedNarrows;
	}

	public void setStoredSort(String storedSort) {
		this.storedSort = storedSort;
	}

	public void setStoredStart(int storedStart) {
		this.storedStart = storedStart;
	}
	
	public void setStoredNumItems(int storedNumItems) {
		this.storedNumItems = storedNumItems;
	}

	public void setStoredSearchType(String storedSearchType) {
		this.storedSearchType = storedSearchType;
	}
	
	public void setStoredFacets(String storedFacets) {
		this.storedFacets = storedFacets;
	}

	public void setStoredDrillSet(String storedDrillSet) {
		this.storedDrillSet = storedDrillSet;
	}

	public void setStoredDisplay(String storedDisplay) {
		this.storedDisplay = storedDisplay;
	}

	/**
	 * Replaces the whole attribute cache.
	 */
	public void setStoredProdAttrs(HashMap storedProdAttrs) {
		this.storedProdAttrs = storedProdAttrs;
	}

	public void setStoredIncludes(HashMap storedIncludes) {
		this.storedIncludes = storedIncludes;
	}

	public HashMap getStoredIncludes() {
		return storedIncludes;
	}
	
	/**
	 * Clears in place, so the Vector returned by the last loadProducts call is emptied too.
	 */
	public void clearProdCache() {
		storedProdIds.clear();
		storedProdAttrs.clear();
	}
	
	public void removeFromProdCache(String prodId) {
		if( storedProdAttrs.containsKey(prodId) )
			storedProdAttrs.remove(prodId);
	}

	public String getStoredSearchProfileId() {
		return storedSearchProfileId;
	}

	public void setStoredSearchProfileId(String storedSearchProfileId) {
		this.storedSearchProfileId = storedSearchProfileId;
	}

    /**
     * Three-way answer: null if the id was never looked up, false if it was looked up and not
     * found, true if attributes are cached.
     */
    public Boolean isProductInCache(String prodId) { 
        HashMap attrs = (HashMap)storedProdAttrs.get(prodId);
        if (attrs == null) {
            return null;
        }
        if (attrs.isEmpty()) {
            return false;
        }
        return true;
    }
	
	/**
	 * Sets the session's config.
	 * 
	 * @param sessionConfig config to use
	 */
	@Deprecated
	protected void setSessionConfig(eclLightSpeedIndexConfig sessionConfig) {
	    // Bypasses the shared config list and its lock and leaves LSIActive unchanged.
	    this.sessionConfig = sessionConfig;
	}
}
