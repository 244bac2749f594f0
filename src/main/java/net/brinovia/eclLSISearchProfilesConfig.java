/*
 * Loads the search profiles for one location from a remote LSI service over HTTP and turns the
 * JSON reply into eclLSISearchProfileField objects that carry their schema fields. refreshCloudLSI
 * drives the work. getCloudLSISearchProfiles builds the request path, getCloudLSI sends the GET
 * and returns the body as one string, and getSearchProfiles parses that string. While parsing,
 * getSearchProfiles maps each field's LSI id onto a core field id through the connectors map. The
 * profile list and an eclStatus are the shared state, and init resets them to an empty list and a
 * not-initialized status.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brinovia.external.ResponseData;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class eclLSISearchProfilesConfig implements Serializable   {

	private boolean trace;

	private eclStatus status;
	private List<eclLSISearchProfileField> profiles;

	public eclLSISearchProfilesConfig() {
		init();
	}

	public void init() {
		this.trace = false;

		// Until refreshCloudLSI or setStatus runs, the status reports failure with this message.
		this.status = new eclStatus(false, "LSI SearchProfile Config object not initialized.");

		this.profiles = new ArrayList<eclLSISearchProfileField>();
	}

	public void debug() {

		System.out.println("eclLSISearchProfileConfig data:");

    	this.status.debug();

		if (profiles != null) {
			for (eclLSISearchProfileField profile : profiles) {
				profile.debug();
			}
		}
	}
	
	// refresh the searchprofile information from cloudsi
	public void refreshCloudLSI(String locationId, String solrURL, String apiKey, HashMap connectors) {
		
		// A failed fetch reaches this point only as an empty list, so the list is still replaced
		// and the status still set to loaded even when no profiles came back.
		List<eclLSISearchProfileField> tmpProfiles = getCloudLSISearchProfiles(locationId, solrURL, apiKey, connectors);			

		this.profiles = tmpProfiles;
		this.status = new eclStatus(true, "SearchProfiles successfully loaded");			

	}
	
	
    public List<eclLSISearchProfileField> getCloudLSISearchProfiles(String locationId, String solrURL, String apiKey, HashMap connectors) {
    	
        String resp = null;

        // Any exception from the fetch or the parse ends as an empty list, including a bad cast on
        // an unexpected JSON value; only fetch errors have already been logged, inside
        // getCloudLSI.
        try
    	{

    		// getCloudLSI prefixes this path with solrURL plus "/api", so for location 42 the full
    		// address ends in "/api/core/42/searchprofiles?abreviate=true".
    		resp = getCloudLSI("/core/" + locationId + "/searchprofiles?abreviate=true", solrURL, apiKey);

    		// A missing or empty body gives an empty list rather than an error.
    		if (resp == null || resp.length() == 0) {
    				return new ArrayList<eclLSISearchProfileField>();
    		} else {
    			return getSearchProfiles(resp, connectors);
    		}

    	}
    	catch (Exception ex) {
    		// exceptions are handled by the called functions
        	return new ArrayList<eclLSISearchProfileField>();

    	}

    }

    /**
     * Sends a GET to solrURL + "/api" + api and returns the body with all its lines joined. Any
     * failure is logged through eclSystem.alert and rethrown with the prefix "Cloud LSI returned
     * an error: ", including a non-200 status or an error marker in the body.
     */
    public String getCloudLSI(String api, String solrURL, String apiKey) throws Exception
    {
    	String rtn = "";

    	InputStream in = null;
		String fullURL = solrURL + "/api" + api;

       	if (isTrace())
    		System.out.println("Cloud query string = " + fullURL);
       	
    	try {
    		URL indexURL = new URL(fullURL);

    		HttpURLConnection urlc = null;

    	    try {
    	        urlc = (HttpURLConnection) indexURL.openConnection();

    			try{
    			    urlc.setRequestMethod("GET");
    			}
    			catch (ProtocolException e) {
    			    // The ProtocolException is kept as the cause, but the outer catch below
    			    // rethrows only its message.
    			    throw new Exception(" HTTP Method GET not allowed", e);
    			}

    			urlc.setDoOutput(true);
    			urlc.setDoInput(true);
    			urlc.setUseCaches(false);
    			urlc.setAllowUserInteraction(false);
    			urlc.setRequestProperty("Content-type", "application/json; charset=UTF-8");
    			// The api_key header is sent only when the key is non-empty.
    			if (apiKey.length() > 0)
    				urlc.setRequestProperty("api_key", apiKey);

    			// The read timeout is 300000 ms, which is five minutes, while a connect timeout of
    			// zero lets the connection attempt wait without limit.
    			urlc.setReadTimeout(300000);
    			urlc.setConnectTimeout(0);

    			urlc.connect();

    			in = urlc.getInputStream();

    			// HttpURLConnection's getInputStream throws an IOException for statuses of 400 and
    			// above, so those end in the IOException handler; this check handles the other
    			// non-200 codes, such as 204.
    			if (urlc.getResponseCode() != 200)
    				throw new Exception("CloudLSI returned an error: " + urlc.getResponseCode() +
    						": " + urlc.getResponseMessage());
    			else {

    			    BufferedReader inbr = new BufferedReader(new InputStreamReader(in));

    			    String inputLine;

    			    // readLine strips line terminators, so a body of "{" and "}" on two lines
    			    // becomes "{}".
    			    while ((inputLine = inbr.readLine()) != null)
    			    	rtn = rtn + inputLine;
    			}

    	    }
    	    catch(IOException e) { throw new Exception("Connection returned an error: " +
    	    		urlc.getResponseMessage() + ": " + e.getMessage()); }
    	    finally {
    	        // disconnect runs on success and on failure, after the body has already been
    	        // copied into rtn.
    	        if (urlc != null) {
    	        	urlc.disconnect();
    	        }
    	    }

        	if (this.isTrace())
        		System.out.println("Cloud Response = " + rtn);

    		// A body that has a response header and an "ERROR:" marker is thrown whole as the
    		// message, even though the status was 200.
    		if (rtn.contains("responseHeader") && rtn.contains("ERROR:"))
    			throw new Exception(rtn);

    		// A generic error page body is replaced by a short message that points to the
    		// service's logs.
    		if (rtn.contains("Whitelabel Error Page"))
    			throw new Exception("Generic Error Msg, see CloudLSI logs.");

        	return rtn;
    	}
    	catch(Exception e) {
    		eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSISearchProfilesConfig::getCloudLSI - "  +
    				"Cloud LSI returned an error", e.getMessage());
    		throw new Exception("Cloud LSI returned an error: " + e.getMessage());
    	}
    	finally  {
    		// in is still null when the connection failed before the stream was opened.
    		if (in != null)
    			in.close();
    	}

    }

    /**
     * Parses the JSON array so that each element becomes one profile with id, name, description
     * and a map of schema fields keyed by their resolved LSI id. In connectors, the keys are core
     * field ids and the values are LSI ids.
     */
    private List<eclLSISearchProfileField> getSearchProfiles(String resp, HashMap connectors) throws Exception {
    	
    	List<eclLSISearchProfileField> tmpProfiles = new ArrayList<eclLSISearchProfileField>();
    	
        Collection<String> connectorLsiFieldIds = connectors.values();
        Set<String> connectorLSIKeys = connectors.keySet();

    	Map<String, Object>[] responseData = ResponseData.parseJsonAsMapArray(resp);
    	
    	for(Map<String, Object> mp : responseData) {
    		eclLSISearchProfileField profile = new eclLSISearchProfileField();
    		profile.setId((Integer)mp.get("id"));
    		profile.setName((String)mp.get("name"));
    		profile.setDescription((String)mp.get("description"));
    		// A profile is flagged as default only when its name equals DEFAULT_PROFILE exactly; a
    		// missing name throws here, and the caller turns that into an empty list.
    		if (profile.getName().equals(eclLSISearchProfileField.DEFAULT_PROFILE)) {
    			profile.setDefaultProfile(true);
    		}
			
    		List<Map<String, Object>> lsifields = (List<Map<String, Object>>)mp.get("lsiFields");
			// A profile with no lsiFields keeps whatever field map eclLSISearchProfileField starts
			// with.
			if (lsifields != null && !lsifields.isEmpty()) {
				
				Map<String, eclLightSpeedIndexSchemaField> fieldMap = new HashMap<String, eclLightSpeedIndexSchemaField>();
				for(Map<String, Object> field : lsifields) {
					eclLightSpeedIndexSchemaField lsiField = new eclLightSpeedIndexSchemaField();
					boolean categorizable = false;
					boolean searchable = false;
					// Keys are matched in any order and unknown keys are ignored; a value of the
					// wrong type throws ClassCastException.
					for(Map.Entry<String,Object> entry : field.entrySet()) {
						if (entry.getKey().equals("name")) {
							lsiField.setFieldId((String)entry.getValue());
						} 
						if (entry.getKey().equals("id")) {
							// The numeric id is stored as text so it can be compared with the
							// string values in connectors.
							lsiField.setLsiId( ((Integer)entry.getValue()).toString() );
						} 
						if (entry.getKey().equals("displayName")) {
							lsiField.setFieldName((String)entry.getValue());
						}
						if (entry.getKey().equals("type")) {
							lsiField.setFieldType((String)entry.getValue());
						}
						if (entry.getKey().equals("priority")) {
							lsiField.setPriority((Integer)entry.getValue());
						} 	
						if (entry.getKey().equals("displayOrder")) {
							lsiField.setDisplaySort((Integer)entry.getValue());
						}
						if (entry.getKey().equals("displayable")) {
							lsiField.setDisplayable((Boolean)entry.getValue());
						}
						if (entry.getKey().equals("categorizable")) {
							categorizable = (Boolean)entry.getValue();
						}
						if (entry.getKey().equals("searchable")) {
							searchable = (Boolean)entry.getValue();
						}
						if (entry.getKey().equals("attributeGroupList")) {		
							// the group list arrives as a single string
							String group = (String)entry.getValue();
							if (group != null) {
								// For example, "Color??Size" becomes "Color,Size", and that same
								// string serves as both the group id and the group name.
								group = group.replace("??", ",");
								lsiField.setGroupId(group);
								lsiField.setGroupName(group);
							}														
						}
					}
					
					// match up lsi field to the corresponding core field id
					boolean found = false;
					// Example: with connectors {"F12" -> "7"}, a field whose id is 7 gets the LSI
					// id "F12"; checking the values first skips the key scan when there is no
					// match.
					if (connectorLsiFieldIds.contains(lsiField.getLsiId())) {
						for(String key : connectorLSIKeys) {
							if (connectors.get(key).equals(lsiField.getLsiId())) {
								lsiField.setLsiId( key );
								found = true;
								break;
							}
						}
					} 
					// An unmatched field falls back to its "name" value, so a field with id 9 and
					// name "color" that is absent from connectors is keyed "color".
					if (!found) {
						lsiField.setLsiId(lsiField.getFieldId());
					}
					
					// This overrides any "type" read above: both flags give Both, searchable alone
					// gives Searchable, categorizable alone gives Categorizable, and neither gives
					// Neither; a missing flag counts as false.
					lsiField.setFieldType( (searchable && categorizable) ? eclLightSpeedIndexSchemaField.both : ((searchable) ? eclLightSpeedIndexSchemaField.searchable : ((categorizable) ? eclLightSpeedIndexSchemaField.facetable : eclLightSpeedIndexSchemaField.neither)));
					
					// When two fields resolve to the same LSI id, only the later one stays in the
					// map.
					fieldMap.put(lsiField.getLsiId(), lsiField);
				}
				profile.setLsifields(fieldMap);
			}
    				
    		tmpProfiles.add(profile);
    	}

    	return tmpProfiles;
    }
    
    /* setters and getters */

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public List<eclLSISearchProfileField> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<eclLSISearchProfileField> profiles) {
		this.profiles = profiles;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus status) {
		this.status = status;
	}
	
}
