/*
 * Adapts one eclLightSpeedIndexConfig into GraphQL field values: each getter either returns the
 * wrapped config's value as is or converts it into the portal's own model types. Methods taking a
 * DataFetchingEnvironment read named query arguments and pass them to the config, so the argument
 * names here must match the schema. Schema-field results are wrapped in LightSpeedIndexSchemaField
 * together with this same config, which later resolvers such as getPriority need. Map results
 * become KeyValuePair or KeyValuesPair lists, and the list-building code here returns null when
 * the config returns null.
 */
package net.brinovia.graphql.model.portal.lsi;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.brinovia.eclLSISearchProfiles;
import net.brinovia.eclLightSpeedIndexConfig;
import net.brinovia.eclLightSpeedIndexSchemaField;
import net.brinovia.graphql.model.portal.shared.KeyValuePair;
import net.brinovia.graphql.model.portal.shared.KeyValuesPair;
import net.brinovia.graphql.model.portal.shared.Status;

public class LightSpeedIndexConfig {

	/**
	 * The only state; every resolver reads through it, and it is handed on to each
	 * LightSpeedIndexSchemaField built here.
	 */
	private eclLightSpeedIndexConfig config;

	public LightSpeedIndexConfig(eclLightSpeedIndexConfig config){

		super();
		this.config = config;
	}

	public String getAutoCommit(){
		return config.getAutoCommit();
	}

	public String getBackupDir(){
		return config.getBackupDir();
	}

	public String getBatchSize(){
		return config.getBatchSize();
	}

	public String getCatalogs(){
		return config.getCatalogs();
	}

	public String getCloudLSIAPIKey(){
		return config.getCloudLSIAPIKey();
	}

	public String getCloudLSIAdditionalParms(){
		return config.getCloudLSIAdditionalParms();
	}

	public String getCloudLSIConfigFileName(){
		return config.getCloudLSIConfigFileName();
	}

	public String getCloudLSIConnector(){
		return config.getCloudLSIConnector();
	}

	public String getCloudLSIConnectorType(){
		return config.getCloudLSIConnectorType();
	}

	public String getCloudLSIERPLocationId(){
		return config.getCloudLSIERPLocationId();
	}

	public String getCloudLSIHierarchyLocationId(){
		return config.getCloudLSIHierarchyLocationId();
	}

	public String getCloudLSILocationId(){
		return config.getCloudLSILocationId();
	}

	public String getCloudLSIPublicKey(){
		return config.getCloudLSIPublicKey();
	}

	public String getCloudLSIStatus(){
		return config.getCloudLSIStatus();
	}

	/**
	 * Wraps the config's load status in the shared Status type on every call.
	 */
	public Status getCloudLSIConfigLoadStatus(){
		return new Status(config.getCloudLSIConfigLoadStatus());
	}


	public String getConfigFileName(){
		return config.getConfigFileName();
	}

	public String getConfigRequest(){
		return config.getConfigRequest();
	}


	public String getConfigFileNameDB(){
		return config.getConfigFileNameDB();
	}

	public String getConvertType(){
		return config.getConvertType();
	}

	public String getDbName(){
		return config.getDbName();
	}

	public String getDbPwd(){
		return config.getDbPwd();
	}

	public String getDbUrl(){
		return config.getDbUrl();
	}

	public String getDbUser(){
		return config.getDbUser();
	}

	public String getDriver(){
		return config.getDriver();
	}

	/**
	 * The wrapped accessors start with a lower-case p, while these getters capitalise it, and the
	 * GraphQL field name follows these getters.
	 */
	public String getPDataDelimiter(){
		return config.getpDataDelimiter();
	}

	public String getPFieldDelimiter(){
		return config.getpFieldDelimiter();
	}

	public String getKeywords(){
		return config.getKeywords();
	}

	public String getPackedAttrName(){
		return config.getPackedAttrName();
	}

	public String getPackedAttrUOM(){
		return config.getPackedAttrUOM();
	}

	public String getPackedAttrValue(){
		return config.getPackedAttrValue();
	}

	public String getProductFileDir(){
		return config.getProductFileDir();
	}


	public String getReadOnly(){
		return config.getReadOnly();
	}

	public String getSchemaDir(){
		return config.getSchemaDir();
	}

	public String getSchemaFileName(){
		return config.getSchemaFileName();
	}


	public String getSolrSearchURL(){
		return config.getSolrSearchURL();
	}
	public String getSolrURL(){
		return config.getSolrURL();
	}

	public String getSqlQuery(){
		return config.getSqlQuery();
	}

	public Integer getMaxColumnCount(){
		return config.getMaxColumnCount();
	}

	public Integer getMaxRows(){
		return config.getMaxRows();
	}

	public Integer getMinTextDBFieldLength(){
		return config.getMinTextDBFieldLength();
	}

	public Boolean getOldSearchFlag(){
		return config.getOldSearchFlag();
	}

	public String getTableName(){
		return config.getTableName();
	}

	public String getTransIsolation(){
		return config.getTransIsolation();
	}

	/**
	 * The config's is* accessors are exposed as getIs* getters, so the GraphQL property carries
	 * the Is prefix.
	 */
	public Boolean getIsCacheQueries(){
		return config.isCacheQueries();
	}

	public Boolean getIsCloudLSI(){
		return config.isCloudLSI();
	}

	public Boolean getIsCloudLSIDynamicFacets(){
		return config.isCloudLSIDynamicFacets();
	}

	public Boolean getIsOldSearch(){
		return config.isOldSearch();
	}

	public Boolean getIsPublishCatalog(){
		return config.isPublishCatalog();
	}

	public Boolean getIsTrace(){
		return config.isTrace();
	}

	public Boolean getIsUpdateNotify(){
		return config.isUpdateNotify();
	}

	public Boolean getIsUseCsv(){
		return config.isUseCsv();
	}

	public Boolean getIsUseEndeca(){
		return config.isUseEndeca();
	}

	public Boolean getIsUseTextDBFields(){
		return config.isUseTextDBFields();
	}

	public Boolean getIsUseUploader(){
		return config.isUseUploader();
	}

	/**
	 * Goes through vectorToList, so a null Vector gives null and each element is paired with this
	 * config.
	 */
	public List<LightSpeedIndexSchemaField> getAdditionalFields(){
		return vectorToList(config.getAdditionalFields());
	}

	/**
	 * The flag is read from the argument named userERP, so the schema must declare it with that
	 * spelling. Both values pass to the config unchecked and are null when the query omits them.
	 */
	public List<LightSpeedIndexSchemaField> getAllCloudLSIFields(DataFetchingEnvironment env) throws Exception{
		String mode = env.getArgument("mode");
		Boolean useERP = env.getArgument("userERP");
		return vectorToList(config.getAllCloudLSIFields(useERP,mode));
	}

	public List<LightSpeedIndexSchemaField> getAttrFields(){
		return vectorToList(config.getAttrFields());
	}

	public List<LightSpeedIndexSchemaField> getAttrFieldsSortByGroup(){
		return vectorToList(config.getAttributesSortedByGroup());
	}

	public List<LightSpeedIndexSchemaField> getClassificationFields(){
		return vectorToList(config.getClassificationFields());
	}

	/**
	 * Returns null without consulting the config when no fieldId argument was given, and null
	 * again when the config finds no field for that id.
	 */
	public LightSpeedIndexSchemaField getAttrField(DataFetchingEnvironment env){
		String fieldId = env.getArgument("fieldId");
		if(fieldId == null){
			return null;
		}
		eclLightSpeedIndexSchemaField schema = config.getAttrField(fieldId);
		if(schema == null){
			return null;
		}
		return new LightSpeedIndexSchemaField(config,schema);
	}

	public List<KeyValuePair> getAttrStats(){
		return KeyValuePair.fromMap(config.getAttributeStats());
	}

	/**
	 * All four arguments pass through unchecked; the config's map result is converted to a
	 * KeyValuesPair list.
	 */
	public List<KeyValuesPair> getAutoSuggest(DataFetchingEnvironment env){
		String term = env.getArgument("term");
		Integer count = env.getArgument("count");
		Integer extra = env.getArgument("extra");
		String additionalParas = env.getArgument("additionalParas");
		return KeyValuesPair.fromMap(config.getCloudLSIAutoSuggest(term, count, extra, additionalParas));
	}

	/**
	 * Reads the same userERP argument as getAllCloudLSIFields and converts the returned map to
	 * key/value pairs.
	 */
	public List<KeyValuePair> getCloudConnectorConfiguration(DataFetchingEnvironment env) throws Exception{
		Boolean useERP = env.getArgument("userERP");
		return KeyValuePair.fromMap(config.getCloudConnectorConfiguration(useERP));
	}

	public LightSpeedIndexCollections getCloudLSICollections(){
		return new LightSpeedIndexCollections(config.getCloudLSICollections());
	}

	public List<String> getCloudLSIConnectorNames(){
		return config.getCloudLSIConnectorNames();
	}

	/**
	 * Returns Object, so whatever the config yields reaches GraphQL unconverted; a missing
	 * locationId or fieldGroupName short-circuits to null.
	 */
	public Object getCloudLSIFieldGroupFields(DataFetchingEnvironment env){
		String locationId = env.getArgument("locationId");
		String fieldGroupName = env.getArgument("fieldGroupName");
		if(locationId == null || fieldGroupName == null){
			return null;
		}
		return config.getCloudLSIFieldGroupFields(locationId,fieldGroupName);
	}

	public List<String> getCloudLSIFieldGroups(){
		return config.getCloudLSIFieldGroups();
	}

	/**
	 * The config returns a List here rather than a Vector, so the conversion is done inline
	 * instead of through vectorToList; the ArrayList is presized to the source size.
	 */
	public List<LightSpeedIndexSchemaField> getCloudLSIFields(DataFetchingEnvironment env) throws Exception{
		Boolean useERP = env.getArgument("userERP");
		List<eclLightSpeedIndexSchemaField> fields = config.getCloudLSIFields(useERP);
		if(fields == null)
			return null;
		List<LightSpeedIndexSchemaField> rValue = new ArrayList<LightSpeedIndexSchemaField>(fields.size());
		fields.forEach(obj -> {
			rValue.add(new LightSpeedIndexSchemaField(config,obj));
		});
		return rValue;
	}

	public LightSpeedIndexSchemaField getCloudLSIPrimaryKey(DataFetchingEnvironment env) throws Exception{
		Boolean useERP = env.getArgument("userERP");
		eclLightSpeedIndexSchemaField field = config.getCloudLSIPrimaryKey(useERP);
		if(field == null){
			return null;
		}
		return new LightSpeedIndexSchemaField(config,field);
	}

	/**
	 * Fetches the config's recommendations source, then asks it for one product's recommendations
	 * with the four query arguments passed through unchecked.
	 */
	public LightSpeedIndexProductRecommendations getRecommendations(DataFetchingEnvironment env) throws Exception{
		String  prodId   = env.getArgument("prodId");
		String  locationId = env.getArgument("locationId");
		String solrURL = env.getArgument("solrURL");
		String apiKey = env.getArgument("apiKey");
		return new LightSpeedIndexProductRecommendations(config.getCloudLSIRecommendations().getRecommendations(prodId,locationId,solrURL,apiKey));
	}

	/**
	 * A null profiles object becomes null rather than a wrapper around null.
	 */
	public LightSpeedIndexSearchProfiles getCloudLSISearchProfiles() throws Exception{
		eclLSISearchProfiles profiles = config.getCloudLSISearchProfiles();
		if(profiles == null)
			return null;
		return new LightSpeedIndexSearchProfiles(profiles);
	}

	/**
	 * The facet lookup takes both the facet id and the search profile id; a miss returns null.
	 */
	public LightSpeedIndexSchemaField getFacet(DataFetchingEnvironment env) throws Exception{
		String  facetId   = env.getArgument("facetId");
		String  searchProfileId = env.getArgument("searchProfileId");
		eclLightSpeedIndexSchemaField field = config.getFacet(facetId,searchProfileId);
		if(field == null)
			return null;
		return new LightSpeedIndexSchemaField(config,field);
	}

	public LightSpeedIndexSchemaField getFieldSchema(DataFetchingEnvironment env) throws Exception{
		String  fieldId   = env.getArgument("fieldId");
		eclLightSpeedIndexSchemaField field = config.getFieldSchema(fieldId);
		if(field == null)
			return null;
		return new LightSpeedIndexSchemaField(config,field);
	}

	public List<KeyValuePair> getNameMap() throws Exception{
		return KeyValuePair.fromMap(config.getNameMap());
	}

	public LightSpeedIndexSchemaField getRankField() throws Exception{
		eclLightSpeedIndexSchemaField field = config.getRankField();
		if(field == null)
			return null;
		return new LightSpeedIndexSchemaField(config,field);
	}

	public List<LightSpeedIndexSchemaField> getMandatoryFields() throws Exception{
		return vectorToList(config.getMandatoryFields());
	}

	/**
	 * groupId and groupName both pass to the config, and either may be null if the query omits it.
	 */
	public List<LightSpeedIndexSchemaField> getDisplayableFields(DataFetchingEnvironment env) throws Exception{
		String  groupId   = env.getArgument("groupId");
		String  groupName = env.getArgument("groupName");
		return vectorToList(config.getDisplayableFields(groupId, groupName));
	}

	public List<LightSpeedIndexSchemaField> getPdwFields() throws Exception{
		return vectorToList(config.getPdwFields());
	}

	public LightSpeedIndexSchemaField getPdwFieldByName(DataFetchingEnvironment env) throws Exception{
		String  fieldName   = env.getArgument("fieldName");
		eclLightSpeedIndexSchemaField field = config.getPdwFieldByName(fieldName);
		if(field == null)
			return null;
		return new LightSpeedIndexSchemaField(config,field);
	}

	public List<LightSpeedIndexSchemaField> getGroupedFields(DataFetchingEnvironment env) throws Exception{
		String  groupId   = env.getArgument("groupId");
		String  groupName   = env.getArgument("groupName");
		return vectorToList(config.getGroupedFields(groupId, groupName));
	}

	public List<LightSpeedIndexSchemaField> getSearchableFields() throws Exception{
		return vectorToList(config.getSearchableFields());
	}

	/**
	 * Shared conversion for the Vector-returning config methods: keeps element order, pairs each
	 * record with this config and maps a null Vector to null; an empty Vector gives an empty list.
	 */
	private List<LightSpeedIndexSchemaField> vectorToList(Vector<eclLightSpeedIndexSchemaField> vector){
		if(vector == null)
			return null;
		List<LightSpeedIndexSchemaField> rValue = new ArrayList<LightSpeedIndexSchemaField>(vector.size());
		for(eclLightSpeedIndexSchemaField record : vector){
			rValue.add(new LightSpeedIndexSchemaField(config,record));
		}
		return rValue;
	}

}
