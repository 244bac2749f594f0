package net.brinovia;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookups over the collections held in config. Until a refresh loads them the list is empty, so
 * every lookup returns null.
 */
public class eclLSICollections implements Serializable {

	private boolean							trace		= false;
	private eclStatus						status		= new eclStatus();
	private eclLSICollectionsConfig			config		= new eclLSICollectionsConfig();
	
	/**
	 * Row count sent by getSearchQuery when the caller passes -1 for rows.
	 */
	private static int						MAX_ROW_COUNT		= 100;
	static public String					COLLECTIONS_FIELD	= "_lsi_collections_"; 
	
	//Only *known* collection type names.
	private static String					TYPE_QUICKBUY		= "QuickBuy";

	public void debug(){
		System.out.println("eclLSICollections data:");
		status.debug();
		config.debug();
	}
	
	public void refreshCloudLSI(String locationId, String solrURL, String apiKey) throws Exception{
		config.refreshCloudLSI(locationId, solrURL, apiKey);
	}
	
	public String getCollectionId(String collectionName){
		//This generic method will find the first instance of a collection name *regardless* of type.
		return getCollectionId(collectionName, null);
	}

	/**
	 * Fields are checked in list order, and the first match wins. Display name is tried before
	 * name. Comparisons ignore case, and a null type matches any type.
	 */
	public String getCollectionId(String collectionName, String type){
		//This method will find the collection based on *name* and *type*.
		if(config.getCollections() != null){
			for(eclLSICollectionField field : config.getCollections()){
				//The (type != null) check will leave type restrictions off if we do not have a type passed.
				if(type != null && !field.getCollectionTypeName().equalsIgnoreCase(type))
					continue;
				if(field.getDisplayName().equalsIgnoreCase(collectionName))
					return field.getId().toString();
				if(field.getName().equalsIgnoreCase(collectionName))
					return field.getId().toString();
			}
		}
		
		return null;
	}

	public eclLSICollectionField getCollection(int collectionId){
		//This method will find the collection based on ID.
		if(config.getCollections() != null){
			for(eclLSICollectionField field : config.getCollections()){
				if(field.getId().intValue() == collectionId)
					return field;//We want the whole object.
			}
		}
		return null;
	}
	
	/**
	 * Returns null for empty input. Returns "" when no id matches the type. Example: "5,7" with id
	 * 5 of the given type and 7 not gives "5". An id repeated in the input is repeated in the
	 * output. Each id must be a bare integer, since parseInt does not trim.
	 */
	public String getCollectionIdsForProductAndType(String productCollectionIds, String collectionType) throws NumberFormatException{
		//This method takes product specific collection ids, and a type to use for filtering, and will return a
		//comma sep. list of collection ids for the given type, which the product was in.
		if(productCollectionIds == null || productCollectionIds.trim().length() == 0 || config.getCollections() == null || config.getCollections().size() == 0)
			return null;
		
		String rtn = "";
		
		String[] ids = null;
		//Handle the possibility of the ids coming in a space delim. string.
		if(productCollectionIds.indexOf(",") >= 0){
			ids = productCollectionIds.split(",");
		}
		else{
			ids = productCollectionIds.split(" ");
		}
		
		String id = null;
		for(int i = 0; i < ids.length; i++){
			id = ids[i];
			for(eclLSICollectionField field : config.getCollections()){
				if(field.getCollectionTypeName().equalsIgnoreCase(collectionType) && field.getId().equals(Integer.parseInt(id)) ){
					rtn += (rtn.length() > 0 ? "," : "") + id;
				}
			}
		}
		
		return rtn;
	}
	
	/**
	 * Only the ids are URL-encoded; the other values are appended as given. Example: ids "5,7" and
	 * rows -1 give q=_lsi_collections_:(5+OR+7) and rows=100.
	 */
	public String getSearchQuery(String collectionIds, String locationId, String connectorType, String connector, int rows) throws Exception{
		if(collectionIds == null || collectionIds.length() == 0)
			return null;
		
		StringBuilder query = new StringBuilder();
		query.append("search?locationId=").append(locationId);

		query.append("&q=").append(eclLSICollections.COLLECTIONS_FIELD).append(":(");
		
		String[] ids = collectionIds.split(",");
		int count = 0;
		for(String id : ids){
			query.append(count > 0 ? "+OR+" : "");
			query.append(URLEncoder.encode(id, "UTF-8"));
			count++;
		}
		query.append(")");
		
		query.append("&wt=xml&omitHeader=false&connector=").append(connectorType).append("&connectorProfile=").append(connector).append("&start=0");
		query.append("&rows=").append(rows != -1 ? rows : MAX_ROW_COUNT);
		query.append("&collectionSearch=true");
		
		return query.toString();
	}
	
	/**
	 * Unlike the lookups above, this and getCollectionNames need a non-null collection list.
	 */
	public List<String> getQuickBuyCollectionNames(){
		List<String> rtn = new ArrayList<String>();
		for(eclLSICollectionField field : this.config.getCollections()){
			if(!field.getCollectionTypeName().equalsIgnoreCase(eclLSICollections.TYPE_QUICKBUY))
				continue;
			rtn.add(field.getName());
		}
		return rtn;
	}
	
	/**
	 * Returns display names, while getQuickBuyCollectionNames returns names.
	 */
	public List<String> getCollectionNames(String collectionType){
		List<String> rtn = new ArrayList<String>();
		for(eclLSICollectionField field : this.config.getCollections()){
			if(!field.getCollectionTypeName().equalsIgnoreCase(collectionType))
				continue;
			rtn.add(field.getDisplayName());
		}
		return rtn;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus status) {
		this.status = status;
	}

	public eclLSICollectionsConfig getConfig() {
		return config;
	}

	public void setConfig(eclLSICollectionsConfig config) {
		this.config = config;
	}
	
}
