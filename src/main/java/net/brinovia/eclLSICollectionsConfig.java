/*
 * Loads the active collections for one location from a remote HTTP API and keeps them, with a
 * status, for callers to look up. refreshCloudLSI calls getCloudLSIConnections, which fetches the
 * JSON body through getCloudLSI and turns it into eclLSICollectionField objects in getCollections.
 * Only after that succeeds does refreshCloudLSI replace the list and set a success status. If any
 * step throws, the earlier list and status stay as they were. init, run by the constructor, starts
 * with an empty list and a false status, so lookups work before the first refresh.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.external.ResponseData;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class eclLSICollectionsConfig implements Serializable {

	private boolean							trace;
	private eclStatus						status;
	private List<eclLSICollectionField>		collections;
	
	public eclLSICollectionsConfig(){
		init();
	}
	
	public void init(){
		this.trace = false;
		// A false status tells callers that no successful load has happened yet.
		this.status = new eclStatus(false, "LSI Collection Config object not initialized.");
		this.collections = new ArrayList<eclLSICollectionField>();
	}
	
	public void debug(){
		System.out.println("eclLSICollectionConfig data:");
		status.debug();
		if(collections != null){
			for(eclLSICollectionField col : collections){
				col.debug();
			}
		}
	}
	
	public void refreshCloudLSI(String locationId, String solrURL, String apiKey) throws Exception{
		// Fetching into a local list first means an exception here leaves the current collections
		// and status unchanged.
		List<eclLSICollectionField> tmpCollections = getCloudLSIConnections(locationId, solrURL, apiKey);
		this.collections = tmpCollections;
		this.status = new eclStatus(true, "Collections successfully loaded");
	}
	
	public List<eclLSICollectionField> getCloudLSIConnections(String locationId, String solrURL, String apiKey) throws Exception{
		// For locationId "12" this path becomes "/core/12/collectionsforcore", and getCloudLSI
		// prefixes it with solrURL + "/api".
		String resp = getCloudLSI("/core/"+locationId+"/collectionsforcore", solrURL, apiKey);
		// An empty body gives an empty list, not a parse attempt.
		if(resp.length() == 0)
			return new ArrayList<eclLSICollectionField>(); //exit with an empty list.
		
		return getCollections(resp);
	}
	
	public String getCloudLSI(String api, String solrURL, String apiKey) throws Exception{
		//This method will return the response body from the given api endpoint.
		String rtn = "";
		// Build the request
		String fullURL = solrURL+"/api"+api;
		
		if(this.isTrace()) System.out.println("Cloud query string = "+fullURL);

		InputStream in = null;
		try{
			// java.net.URL
			URL indexURL = new URL(fullURL);

			// Make the connection and get the response 
			HttpURLConnection urlc = null;
			try{
				// Open the connection
				urlc = (HttpURLConnection) indexURL.openConnection();
			
				try {
					urlc.setRequestMethod("GET");
				}
				catch (ProtocolException e) {
					throw new Exception(" HTTP Method GET not allowed" , e);
				}
				
				urlc.setDoOutput(true);
				urlc.setDoInput(true);
				urlc.setUseCaches(false);
				urlc.setAllowUserInteraction(false);
			
				urlc.setRequestProperty("Content-type", "application/json; charset=UTF-8");
				// The api_key header is sent only when the key is non-empty, and apiKey must not
				// be null because length() is called on it.
				if (apiKey.length()>0) urlc.setRequestProperty ( "api_key", apiKey ); 
			
				//Always use 5 minutes.
				urlc.setReadTimeout(5 * 60 * 1000);
				
				// Per HttpURLConnection, a connect timeout of zero means wait without limit; only
				// reads are bounded by the five-minute timeout.
				urlc.setConnectTimeout(0);
				urlc.connect();
		
				//Stream the response.
				in = urlc.getInputStream();
				
				// A status other than 200 becomes an exception, which the outer catch logs and
				// wraps again.
				if (urlc.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("CloudLSI returned an error: " + urlc.getResponseCode() + ": " + urlc.getResponseMessage()); 
				}

				BufferedReader inbr = new BufferedReader(new InputStreamReader(in));
				String inputLine;
			
				// Lines are joined with no separator, so line breaks are dropped from the body;
				// JSON parses the same without them.
				while ((inputLine = inbr.readLine()) != null){
					rtn += inputLine;
				}
			} 
			catch (IOException e) {
				try {
					eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSICollectionsConfig::getCloudLSI - Connection returned an error", "eclLSICollectionsConfig::getCloudLSI - Connection returned an error: " + urlc.getResponseMessage() + ": " +  e.getMessage());
					throw new Exception("Connection returned an error: " + urlc.getResponseMessage());
				}catch (IOException ee) {}
			} 
			finally {
				if (urlc != null){
					urlc.disconnect();
				}
			}
	
			if(this.isTrace()) System.out.println("Cloud Response = "+rtn);

			//Handle the cloud LSI responses.  If the response has a header and contains the text "ERROR:", throw accordingly.
			if(rtn.contains("responseHeader") && rtn.contains("ERROR:")){
				// The whole body becomes the exception message, so the error text reaches the
				// alert raised below.
				throw new Exception(rtn);
			}
			//Handle the case where the API has returned the springframework error object.
			if(rtn.contains("Whitelabel Error Page")){
				throw new Exception("Generic Error Msg, see CloudLSI logs.");
			}
		} catch(Exception ex){
			// Every exception from the block above, including the ones it throws itself, is
			// alerted and then rethrown with the prefix "Cloud LSI returned an error: ".
			try {
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSICollectionsConfig::getCloudLSI - Cloud LSI returned an error", "eclLSICollectionsConfig::getCloudLSI - Cloud LSI returned an error: " + ex.getMessage());
				throw new Exception("Cloud LSI returned an error: " + ex.getMessage());
			}catch (IOException ex2) {
				return rtn;
			}
		}finally {
			// The response stream is closed here on both normal and error paths.
			if (in != null) in.close();
		}

		return rtn;
	}

	/**
	 * Parses a JSON array and keeps only entries whose "active" is true; that key must be present,
	 * or unboxing the null fails. Each kept entry needs id, name, displayName, masterProduct, a
	 * "collectionType" object with id and name, and a "collectionMetadatas" list. Each metadata
	 * item is stored under its collectionTypeMetadata name, so
	 * {collectionTypeMetadata:{name:"color"}, value:"red"} gives "color" -> "red", and a later
	 * duplicate name overwrites an earlier one. When the metadata list is empty, setMetaDatas is
	 * not called.
	 */
	@SuppressWarnings("unchecked")
	private List<eclLSICollectionField> getCollections(String resp) throws Exception {
		List<eclLSICollectionField> tmpCollections = new ArrayList<eclLSICollectionField>();
		Map<String, Object>[] responseData = ResponseData.parseJsonAsMapArray(resp);
		for (Map<String, Object> mp: responseData) {
			if ((Boolean)mp.get("active")) {
				eclLSICollectionField collection = new eclLSICollectionField();
				collection.setId((Integer)mp.get("id"));
				collection.setName((String)mp.get("name"));
				collection.setDisplayName((String)mp.get("displayName"));
				collection.setMasterProduct((String)mp.get("masterProduct"));
				Map<String, Object> collectionType = (Map<String, Object>)mp.get("collectionType");
				collection.setCollectionTypeId((Integer)collectionType.get("id"));
				collection.setCollectionTypeName((String)collectionType.get("name"));		
				List<Map<String, Object>> metadatas = (List<Map<String, Object>>)mp.get("collectionMetadatas");
				if (!metadatas.isEmpty()) {
					Map<String, String> metaDatas = new HashMap<String, String>();
					for (Map<String, Object> md: metadatas) {
						Map<String, Object> metadatatypes = (Map<String, Object>)md.get("collectionTypeMetadata");
						if (!metadatatypes.isEmpty()) {
							metaDatas.put((String)metadatatypes.get("name"), (String)md.get("value"));							
						}
					}
					collection.setMetaDatas(metaDatas);
				}
				tmpCollections.add(collection);
			}
		}
		return tmpCollections;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/**
	 * Returns the held list itself, so changes made by callers affect every later lookup.
	 */
	public List<eclLSICollectionField> getCollections() {
		return collections;
	}

	public void setCollections(List<eclLSICollectionField> collections) {
		this.collections = collections;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus status) {
		this.status = status;
	}

}
