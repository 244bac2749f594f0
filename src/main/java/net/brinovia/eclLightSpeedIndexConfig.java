/*
 * Holds the LightSpeedIndex settings for one language and, for Cloud LSI, one connector and
 * location; it also sends the index requests that use them. Each load path starts with loadFile
 * (parse XML, then load copies elements into fields) and then applyProperties, so property keys
 * override the file. The Cloud paths then call refreshCloudLSI, which fills the collection and
 * search-profile holders through getCloudLSI. Every request method reads the loaded solrURL,
 * location id, API key and connector, so a load must run before any request. Field lookups walk
 * the five field lists in a fixed order through getAllFields.
 */
package net.brinovia;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import net.brinovia.eclLightSpeedIndexSchemaField.SmartFieldConcatSeparator;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Settings of the LightSpeedIndex search index for one language, and for Cloud LSI one connector
 * and location.
 *
 * Loading: the defaults below, then the XML file &lt;localDir&gt;/&lt;configDir&gt;/getConfigFileName()
 * (root element LightSpeedIndex, one child element per setting, and the field lists
 * MandatoryFields, AdditionalFields, PdwFields, ClassificationFields and AttrFields holding Field
 * elements), then the LSI.* keys of eclSystem.getProperties(). A Cloud LSI connector may have its
 * own file, getCloudLSIConfigFileName().
 *
 * The mandatory fields are positional: 0 product id, 1 keywords, 2 family ids, 3 list price, 4
 * description. The additional fields sit at the af* indexes and are only written and searched
 * when selected. A file entry replaces the default field with the same field id.
 */
public class eclLightSpeedIndexConfig implements Serializable {

	/**
	 * Serves both as the root element that loadFile looks for and as the stem of
	 * getConfigFileName, so "FR" reads "LightSpeedIndex_FR.xml".
	 */
	private static final String CONFIG_FILE_ROOT = "LightSpeedIndex";

	// positions of the additional fields
	public int afAlt = 0;
	/**
	 * These indexes follow the order in which defaultAdditionalFields adds its entries: 0
	 * Alternate Description, 1 Price Line and so on up to 7 Total Hits. mergeFields replaces a
	 * matching field in place, so a file entry keeps its index, while an entry with a new field id
	 * is appended at 8 or later.
	 */
	public int afPriceLine = 1;
	public int afBuyLine = 2;
	public int afStatus = 3;
	public int afUPC = 4;
	public int afFamDesc = 5;
	public int afAvailability = 6;
	public int afTotalHits = 7;

	/**
	 * Prefix of connector-specific attribute names, tried first by eclLightSpeedIndex.getProdAttrValue.
	 */
	public String connectorPrefix = "";

	/**
	 * Never null, because the constructor and the load methods turn null into "".
	 * getConfigFileName builds the file name from it.
	 */
	private String lang = "";
	/**
	 * isTrace reads this flag. It turns on the XML dump in loadFile and the printing of the URL
	 * and response in getCloudLSI.
	 */
	private boolean trace = false;

	// index location and search
	private boolean cloudLSI = false;
	/**
	 * Three states: null means no OldSearch element has been read. isOldSearch treats null as
	 * false, and getOldSearchFlag returns it unchanged.
	 */
	private Boolean oldSearchFlag = null;
	/**
	 * Base of every request: postUpdate posts to solrURL + "/update" and getCloudLSI reads from
	 * solrURL + "/api" + api. The LSI.solrurl property overrides the file.
	 */
	private String solrURL = "";
	/**
	 * getSolrSearchURL falls back to solrURL while this is empty.
	 */
	private String solrSearchURL = "";
	/**
	 * Resolved under eclSystem.getLocalDir(); indexFiles posts the .xml files it finds there.
	 */
	private String productFileDir = "lsi";
	/**
	 * A field id that getRankField resolves through getFieldSchema; when it is empty, getRankField
	 * returns null.
	 */
	private String rankField = "";

	// Cloud LSI
	private String cloudLSIConnector = "";
	private String cloudLSIConnectorType = "";
	/**
	 * Becomes the "/core/<id>" prefix of the Cloud LSI requests made through locationPath.
	 * getCloudLSIFieldGroupFields is the one exception, since it takes its location as an
	 * argument.
	 */
	private String cloudLSILocationId = "";
	private String cloudLSIERPLocationId = "";
	private String cloudLSIHierarchyLocationId = "";
	/**
	 * getCloudLSI sends it as the api_key header only when it is non-empty. refreshCloudLSI also
	 * hands it to the collections and search profiles.
	 */
	private String cloudLSIAPIKey = "";
	private String cloudLSIPublicKey = "";
	/**
	 * Only stored and returned here. getCloudLSIAutoSuggest takes its own parameter string
	 * instead.
	 */
	private String cloudLSIAdditionalParms = "";
	private boolean cloudLSIDynamicFacets = false;
	/**
	 * Holds the outcome of the last configFileLoad or refreshCloudLSI: "SUCCESS" or the failure
	 * message.
	 */
	private String cloudLSIStatus = "";
	/**
	 * Reports failure until resetCloudLSIConnector or configFileLoadCloudLSI runs; configFileLoad
	 * leaves it untouched.
	 */
	private eclStatus cloudLSIConfigLoadStatus = new eclStatus(false, "Cloud LSI configuration has not been loaded");

	// data import settings
	private String autoCommit = "";
	private String backupDir = "";
	/**
	 * The import settings are kept as the file's raw text. Only the three int fields below are
	 * parsed, with eclSystem.StringToInt, and the booleans through StringUtil.isYes.
	 */
	private String batchSize = "";
	private String catalogs = "";
	private String configRequest = "";
	private String configFileNameDB = "";
	private String convertType = "";
	private String dbName = "";
	private String dbPwd = "";
	private String dbUrl = "";
	private String dbUser = "";
	private String driver = "";
	private String pDataDelimiter = "";
	private String pFieldDelimiter = "";
	private String keywords = "";
	private String packedAttrName = "";
	private String packedAttrUOM = "";
	private String packedAttrValue = "";
	private String readOnly = "";
	private String schemaDir = "";
	private String schemaFileName = "";
	private String sqlQuery = "";
	private String tableName = "";
	private String transIsolation = "";
	/**
	 * The int settings start at 0. load passes the current value as text, so an absent element
	 * keeps it.
	 */
	private int maxColumnCount = 0;
	private int maxRows = 0;
	private int minTextDBFieldLength = 0;
	private boolean cacheQueries = false;
	private boolean publishCatalog = false;
	private boolean updateNotify = false;
	private boolean useCsv = false;
	private boolean useEndeca = false;
	private boolean useTextDBFields = false;
	private boolean useUploader = false;

	// fields
	private Vector<eclLightSpeedIndexSchemaField> mandatoryFields = defaultMandatoryFields();
	private Vector<eclLightSpeedIndexSchemaField> additionalFields = defaultAdditionalFields();
	/**
	 * The mandatory and additional lists come from the default builders on every instance, so
	 * mergeFields changes only this object. The pdw, classification and attribute lists start
	 * empty and a load replaces them as a whole.
	 */
	private Vector<eclLightSpeedIndexSchemaField> pdwFields = new Vector<eclLightSpeedIndexSchemaField>();
	private Vector<eclLightSpeedIndexSchemaField> classificationFields = new Vector<eclLightSpeedIndexSchemaField>();
	private Vector<eclLightSpeedIndexSchemaField> attrFields = new Vector<eclLightSpeedIndexSchemaField>();
	/**
	 * External (connector or ERP) attribute name to index field id.
	 */
	private HashMap<String, String> nameMap = new HashMap<String, String>();

	/**
	 * These start empty and are filled by refreshCloudLSI. getFacet uses the search profiles for
	 * fields this configuration does not list.
	 */
	private eclLSICollections cloudLSICollections = new eclLSICollections();
	private eclLSISearchProfiles cloudLSISearchProfiles = new eclLSISearchProfiles();
	private eclLSIRecommendations cloudLSIRecommendations = new eclLSIRecommendations();

	/**
	 * Only the language is set. All settings keep their defaults until one of the load methods
	 * runs.
	 */
	public eclLightSpeedIndexConfig(String lang) {
		this.lang = (lang == null) ? "" : lang;
	}

	/**
	 * Connectors are kept per language: for a language other than English the name gets the
	 * language as suffix, "ec2PWeb" in FR gives "ec2PWeb_FR". A missing name gives "", the
	 * connector of a non-cloud configuration.
	 */
	public static String getLanguageSpecificConnectorName(String connectorName, String lang) {
		// A null, empty or whitespace-only name gives "" whatever the language.
		if (connectorName == null || connectorName.trim().length() == 0) {
			return "";
		}
		// A blank language, or "EN" in any case, leaves the name unchanged.
		if (lang == null || lang.trim().length() == 0 || lang.trim().equalsIgnoreCase("EN")) {
			return connectorName;
		}
		// The language is trimmed and upper-cased, so "ec2PWeb" with " fr " gives "ec2PWeb_FR".
		return connectorName + "_" + lang.trim().toUpperCase();
	}

	/**
	 * The order of the adds fixes the mandatory positions described on the class. mergeFields
	 * swaps a loaded field in at the position of the default with the same field id, so the
	 * positions hold after a load.
	 */
	private static Vector<eclLightSpeedIndexSchemaField> defaultMandatoryFields() {
		Vector<eclLightSpeedIndexSchemaField> v = new Vector<eclLightSpeedIndexSchemaField>();
		v.add(new eclLightSpeedIndexSchemaField("Product ID", "ProductID", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 50, true, "prodid", true));
		v.add(new eclLightSpeedIndexSchemaField("Keywords", "Keywords", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 255, true, "keywords", false));
		v.add(new eclLightSpeedIndexSchemaField("Family IDs", "FamilyIDs", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 255, true, "familyids", false));
		v.add(new eclLightSpeedIndexSchemaField("List Price", "ListPrice", eclLightSpeedIndexSchemaField.neither, eclLightSpeedIndexSchemaField.db_float, 4, true, "listprice", true));
		v.add(new eclLightSpeedIndexSchemaField("Description", "Description", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 255, true, "description", true));
		return v;
	}

	/**
	 * The order of the adds must match the af* indexes declared above. Reordering these entries
	 * without updating those indexes would make them point at the wrong fields.
	 */
	private static Vector<eclLightSpeedIndexSchemaField> defaultAdditionalFields() {
		Vector<eclLightSpeedIndexSchemaField> v = new Vector<eclLightSpeedIndexSchemaField>();
		v.add(new eclLightSpeedIndexSchemaField("Alternate Description", "AltDescription", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 255, false, "altdescription", true));
		v.add(new eclLightSpeedIndexSchemaField("Price Line", "PriceLine", eclLightSpeedIndexSchemaField.both, eclLightSpeedIndexSchemaField.db_str, 50, false, "priceline", false));
		v.add(new eclLightSpeedIndexSchemaField("Buy Line", "BuyLine", eclLightSpeedIndexSchemaField.both, eclLightSpeedIndexSchemaField.db_str, 50, false, "buyline", false));
		v.add(new eclLightSpeedIndexSchemaField("Stock Status", "StockStatus", eclLightSpeedIndexSchemaField.both, eclLightSpeedIndexSchemaField.db_str, 20, false, "stockstatus", false));
		v.add(new eclLightSpeedIndexSchemaField("UPC", "UPC", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 50, false, "upc", true));
		v.add(new eclLightSpeedIndexSchemaField("Family Description", "FamilyDescription", eclLightSpeedIndexSchemaField.searchable, eclLightSpeedIndexSchemaField.db_str, 255, false, "familydesc", false));
		v.add(new eclLightSpeedIndexSchemaField("Availability", "Availability", eclLightSpeedIndexSchemaField.neither, eclLightSpeedIndexSchemaField.db_int, 4, false, "availability", false));
		v.add(new eclLightSpeedIndexSchemaField("Total Hits", "TotalHits", eclLightSpeedIndexSchemaField.neither, eclLightSpeedIndexSchemaField.db_int, 4, false, "totalhits", false));
		return v;
	}

	/**
	 * Prints only the size of each field list, not the fields, and then the Cloud load status.
	 */
	public void debug() {
		System.out.println("eclLightSpeedIndexConfig data:");
		System.out.println("lang = " + lang + ", cloudLSI = " + cloudLSI + ", oldSearch = " + oldSearchFlag);
		System.out.println("solrURL = " + solrURL + ", solrSearchURL = " + solrSearchURL + ", productFileDir = " + productFileDir);
		System.out.println("cloudLSIConnector = " + cloudLSIConnector + ", type = " + cloudLSIConnectorType + ", locationId = " + cloudLSILocationId);
		System.out.println("cloudLSIStatus = " + cloudLSIStatus);
		System.out.println("fields: mandatory = " + mandatoryFields.size() + ", additional = " + additionalFields.size()
				+ ", pdw = " + pdwFields.size() + ", classification = " + classificationFields.size() + ", attr = " + attrFields.size());
		cloudLSIConfigLoadStatus.debug();
	}

	//===========================================================
	//=== Loading ====================
	//===========================================================

	/**
	 * Loads the non-cloud configuration for a language. cloudLSIStatus becomes "SUCCESS" when the
	 * file was read, "FAILED: ..." when there is none (the defaults and properties are used) and
	 * "ERROR: ..." when it could not be parsed.
	 */
	public void configFileLoad(String lang) {
		// A null language becomes "" before getConfigFileName uses it.
		this.lang = (lang == null) ? "" : lang;
		eclStatus loaded = loadFile(getConfigFileName());
		applyProperties();
		// Set after the load, so a CloudLSI element in the file cannot turn a non-cloud load into
		// a cloud one.
		cloudLSI = false;
		// On failure the status is loadFile's message, which begins "FAILED:" when the file is
		// missing and "ERROR:" when parsing failed.
		cloudLSIStatus = loaded.isSuccess() ? "SUCCESS" : loaded.getMessage();
	}

	/**
	 * Loads the connector's own file, getCloudLSIConfigFileName(). getCloudLSIConfigLoadStatus()
	 * tells whether it was found and read; when it was, the Cloud LSI collections and search
	 * profiles are fetched.
	 */
	public void resetCloudLSIConnector(String connectorName) {
		// Must be set before loadFile, because getCloudLSIConfigFileName builds the file name from
		// it: "ec2PWeb" gives "CloudLSI_ec2PWeb.xml".
		cloudLSIConnector = (connectorName == null) ? "" : connectorName;
		// Set before the load because load uses the current value as the default for the CloudLSI
		// element, so a file without that element keeps true.
		cloudLSI = true;
		cloudLSIConfigLoadStatus = loadFile(getCloudLSIConfigFileName());
		// Set again because load may have replaced the connector with the file's CloudLSIConnector
		// element; the argument wins.
		cloudLSIConnector = (connectorName == null) ? "" : connectorName;
		// When the file is missing or unreadable, no properties are applied, nothing is fetched
		// and cloudLSIStatus stays as it was.
		if (cloudLSIConfigLoadStatus.isSuccess()) {
			applyProperties();
			// Forced back to true because the file's CloudLSI element may have set it to false.
			cloudLSI = true;
			refreshCloudLSI();
		}
	}

	/**
	 * Loads the language's configuration as a Cloud LSI configuration for the location (a null
	 * location keeps the configured one), then fetches the collections and search profiles. The
	 * connector set by resetCloudLSIConnector is kept.
	 */
	public void configFileLoadCloudLSI(String lang, String locationId) {
		this.lang = (lang == null) ? "" : lang;
		// Saved because load may overwrite the connector with the file's CloudLSIConnector
		// element. It is restored only when non-empty, so before any resetCloudLSIConnector the
		// file's value is kept.
		String connector = cloudLSIConnector;
		// Reads the language file from getConfigFileName, not the connector's own file.
		cloudLSIConfigLoadStatus = loadFile(getConfigFileName());
		applyProperties();
		// Set after the load and the properties, so neither can switch Cloud mode off.
		cloudLSI = true;
		if (connector.length() > 0) {
			cloudLSIConnector = connector;
		}
		// Only null keeps the configured location; an empty string replaces it.
		if (locationId != null) {
			cloudLSILocationId = locationId;
		}
		refreshCloudLSI();
	}

	/**
	 * Fetches the collections and search profiles of the location. cloudLSIStatus becomes
	 * "SUCCESS", or "FAILED: ..." when Cloud LSI could not be reached.
	 */
	private void refreshCloudLSI() {
		// The collections are fetched before the profiles. If the profile step fails, the
		// collections already hold the new data while the status says FAILED.
		try {
			cloudLSICollections.refreshCloudLSI(cloudLSILocationId, solrURL, cloudLSIAPIKey);
			cloudLSISearchProfiles.refreshCloudLSI(cloudLSILocationId, solrURL, cloudLSIAPIKey,
					new HashMap<String, String>(getCloudConnectorConfiguration(false)));
			cloudLSIStatus = "SUCCESS";
		} catch (Exception e) {
			// The status gets the exception's message, including the wrapped messages that
			// getCloudLSI builds.
			cloudLSIStatus = "FAILED: " + e.getMessage();
		}
	}

	private eclStatus loadFile(String fileName) {
		// Example: local dir, separator, config dir, separator, then "LightSpeedIndex_FR.xml" for
		// language FR.
		String path = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir() + eclSystem.getDirSep() + fileName;
		File f = new File(path);
		// A missing file is not logged. The returned status starts with "FAILED:" and no setting
		// changes.
		if (!f.isFile()) {
			return new eclStatus(false, "FAILED: no LSI configuration file " + path);
		}
		try {
			DOMParser parser = new DOMParser();
			// These features stop the parser from reading external entities and external DTDs, so
			// only the file's own content is parsed.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();
			if (isTrace()) eclSystem.XMLPrintDoc(doc);
			// Searches the whole document by tag name and uses the first match.
			NodeList main = doc.getElementsByTagName(CONFIG_FILE_ROOT);
			if (main.getLength() <= 0) {
				return new eclStatus(false, "ERROR: no " + CONFIG_FILE_ROOT + " element in " + path);
			}
			load((Element) main.item(0));
			return new eclStatus(true, "ok");
		} catch (Exception e) {
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndexConfig::loadFile Exception",
					"Unable to load LSI configuration file " + path + ": " + e.getMessage(), e);
			return new eclStatus(false, "ERROR: unable to load LSI configuration file " + path + ": " + e.getMessage());
		}
	}

	private void load(Element root) {
		// Each setting uses its current value as the default, so an absent element keeps the
		// earlier default or the value of a previous load.
		cloudLSI = flag(root, "CloudLSI", cloudLSI);
		// OldSearch changes the flag only when the element is present; otherwise the earlier null
		// or value stays.
		String old = text(root, "OldSearch", null);
		if (old != null) oldSearchFlag = StringUtil.isYes(old);
		solrURL = text(root, "SolrURL", solrURL);
		solrSearchURL = text(root, "SolrSearchURL", solrSearchURL);
		productFileDir = text(root, "ProductFileDir", productFileDir);
		rankField = text(root, "RankField", rankField);
		connectorPrefix = text(root, "ConnectorPrefix", connectorPrefix);

		cloudLSIConnector = text(root, "CloudLSIConnector", cloudLSIConnector);
		cloudLSIConnectorType = text(root, "CloudLSIConnectorType", cloudLSIConnectorType);
		cloudLSILocationId = text(root, "CloudLSILocationId", cloudLSILocationId);
		cloudLSIERPLocationId = text(root, "CloudLSIERPLocationId", cloudLSIERPLocationId);
		cloudLSIHierarchyLocationId = text(root, "CloudLSIHierarchyLocationId", cloudLSIHierarchyLocationId);
		cloudLSIAPIKey = text(root, "CloudLSIAPIKey", cloudLSIAPIKey);
		cloudLSIPublicKey = text(root, "CloudLSIPublicKey", cloudLSIPublicKey);
		cloudLSIAdditionalParms = text(root, "CloudLSIAdditionalParms", cloudLSIAdditionalParms);
		cloudLSIDynamicFacets = flag(root, "CloudLSIDynamicFacets", cloudLSIDynamicFacets);

		autoCommit = text(root, "AutoCommit", autoCommit);
		backupDir = text(root, "BackupDir", backupDir);
		batchSize = text(root, "BatchSize", batchSize);
		catalogs = text(root, "Catalogs", catalogs);
		configRequest = text(root, "ConfigRequest", configRequest);
		configFileNameDB = text(root, "ConfigFileNameDB", configFileNameDB);
		convertType = text(root, "ConvertType", convertType);
		dbName = text(root, "DbName", dbName);
		dbPwd = text(root, "DbPwd", dbPwd);
		dbUrl = text(root, "DbUrl", dbUrl);
		dbUser = text(root, "DbUser", dbUser);
		driver = text(root, "Driver", driver);
		pDataDelimiter = text(root, "DataDelimiter", pDataDelimiter);
		pFieldDelimiter = text(root, "FieldDelimiter", pFieldDelimiter);
		keywords = text(root, "Keywords", keywords);
		packedAttrName = text(root, "PackedAttrName", packedAttrName);
		packedAttrUOM = text(root, "PackedAttrUOM", packedAttrUOM);
		packedAttrValue = text(root, "PackedAttrValue", packedAttrValue);
		readOnly = text(root, "ReadOnly", readOnly);
		schemaDir = text(root, "SchemaDir", schemaDir);
		schemaFileName = text(root, "SchemaFileName", schemaFileName);
		sqlQuery = text(root, "SqlQuery", sqlQuery);
		tableName = text(root, "TableName", tableName);
		transIsolation = text(root, "TransIsolation", transIsolation);
		// The current int is passed as text for the default, so an absent element round-trips
		// through StringToInt unchanged.
		maxColumnCount = eclSystem.StringToInt(text(root, "MaxColumnCount", String.valueOf(maxColumnCount)));
		maxRows = eclSystem.StringToInt(text(root, "MaxRows", String.valueOf(maxRows)));
		minTextDBFieldLength = eclSystem.StringToInt(text(root, "MinTextDBFieldLength", String.valueOf(minTextDBFieldLength)));
		cacheQueries = flag(root, "CacheQueries", cacheQueries);
		publishCatalog = flag(root, "PublishCatalog", publishCatalog);
		updateNotify = flag(root, "UpdateNotify", updateNotify);
		useCsv = flag(root, "UseCsv", useCsv);
		useEndeca = flag(root, "UseEndeca", useEndeca);
		useTextDBFields = flag(root, "UseTextDBFields", useTextDBFields);
		useUploader = flag(root, "UseUploader", useUploader);

		// Mandatory and additional fields are merged into their current lists. The other three
		// lists are replaced, so a file without PdwFields leaves pdwFields empty even after an
		// earlier load filled it.
		mergeFields(mandatoryFields, loadFields(root, "MandatoryFields"));
		mergeFields(additionalFields, loadFields(root, "AdditionalFields"));
		pdwFields = loadFields(root, "PdwFields");
		classificationFields = loadFields(root, "ClassificationFields");
		attrFields = loadFields(root, "AttrFields");

		// The map is replaced only when a NameMap element exists. Entries are keyed by the
		// "external" attribute, a missing attribute gives the key "", and for duplicate names the
		// last entry wins.
		NodeList names = root.getElementsByTagName("NameMap");
		if (names.getLength() > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			NodeList entries = ((Element) names.item(0)).getElementsByTagName("Name");
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				map.put(entry.getAttribute("external"), entry.getTextContent().trim());
			}
			nameMap = map;
		}
	}

	/**
	 * Site settings in silver.properties win over the file: LSI.solrurl, LSI.solrsearchurl,
	 * LSI.apikey, LSI.additionalparms, LSI.locationid, LSI.erplocationid, LSI.hierarchylocationid,
	 * LSI.backupdir, LSI.schemadir, LSI.cachequeries, LSI.dbdriver, LSI.dbname, LSI.dbpwd,
	 * LSI.dburl, LSI.dbuser and LSI.tablename.
	 */
	private void applyProperties() {
		// With no properties at all, the file and default values stand.
		Properties props = eclSystem.getProperties();
		if (props == null) return;
		// The current value is the default, so an absent key keeps it, while a key present with an
		// empty value sets "".
		solrURL = props.getProperty("LSI.solrurl", solrURL);
		solrSearchURL = props.getProperty("LSI.solrsearchurl", solrSearchURL);
		cloudLSIAPIKey = props.getProperty("LSI.apikey", cloudLSIAPIKey);
		cloudLSIAdditionalParms = props.getProperty("LSI.additionalparms", cloudLSIAdditionalParms);
		cloudLSILocationId = props.getProperty("LSI.locationid", cloudLSILocationId);
		cloudLSIERPLocationId = props.getProperty("LSI.erplocationid", cloudLSIERPLocationId);
		cloudLSIHierarchyLocationId = props.getProperty("LSI.hierarchylocationid", cloudLSIHierarchyLocationId);
		backupDir = props.getProperty("LSI.backupdir", backupDir);
		schemaDir = props.getProperty("LSI.schemadir", schemaDir);
		// The current flag is turned into text as the default and goes through StringUtil.isYes
		// like a property value.
		cacheQueries = StringUtil.isYes(props.getProperty("LSI.cachequeries", String.valueOf(cacheQueries)));
		driver = props.getProperty("LSI.dbdriver", driver);
		dbName = props.getProperty("LSI.dbname", dbName);
		dbPwd = props.getProperty("LSI.dbpwd", dbPwd);
		dbUrl = props.getProperty("LSI.dburl", dbUrl);
		dbUser = props.getProperty("LSI.dbuser", dbUser);
		tableName = props.getProperty("LSI.tablename", tableName);
	}

	/**
	 * Takes the first element with this tag anywhere below root and trims its text. An absent
	 * element gives dflt, and an empty element gives "" rather than dflt, which is how the callers
	 * that pass null tell absence apart.
	 */
	private static String text(Element root, String tag, String dflt) {
		NodeList nl = root.getElementsByTagName(tag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : dflt;
	}

	/**
	 * An absent element keeps dflt; any text present is judged by StringUtil.isYes.
	 */
	private static boolean flag(Element root, String tag, boolean dflt) {
		String value = text(root, tag, null);
		return value == null ? dflt : StringUtil.isYes(value);
	}

	/**
	 * A Field element carries its settings as attributes: name, id, lsiId, type, dataType, len,
	 * selected, displayable, priority, displaySort, multiValued, separator (a label such as
	 * "Comma") and group.
	 */
	private static Vector<eclLightSpeedIndexSchemaField> loadFields(Element root, String listTag) {
		// A missing list element gives an empty vector, which load assigns as is to the replaced
		// lists.
		Vector<eclLightSpeedIndexSchemaField> fields = new Vector<eclLightSpeedIndexSchemaField>();
		NodeList lists = root.getElementsByTagName(listTag);
		if (lists.getLength() <= 0) {
			return fields;
		}
		// Only the first element with the list tag is used, and every Field element below it is
		// read in document order.
		NodeList fieldNodes = ((Element) lists.item(0)).getElementsByTagName("Field");
		for (int i = 0; i < fieldNodes.getLength(); i++) {
			Element e = (Element) fieldNodes.item(i);
			// When valueOfLabel returns null, as for a missing or unknown label, the field uses
			// Space.
			SmartFieldConcatSeparator separator = SmartFieldConcatSeparator.valueOfLabel(e.getAttribute("separator"));
			// Only an absent or empty len falls back to db_len_default; any other text goes
			// through StringToInt.
			int len = e.getAttribute("len").length() > 0 ? eclSystem.StringToInt(e.getAttribute("len")) : eclLightSpeedIndexSchemaField.db_len_default;
			eclLightSpeedIndexSchemaField field = new eclLightSpeedIndexSchemaField(e.getAttribute("name"), e.getAttribute("id"),
					e.getAttribute("type"), e.getAttribute("dataType"), len, StringUtil.isYes(e.getAttribute("selected")), e.getAttribute("lsiId"),
					StringUtil.isYes(e.getAttribute("displayable")), eclSystem.StringToInt(e.getAttribute("priority")),
					eclSystem.StringToInt(e.getAttribute("displaySort")), StringUtil.isYes(e.getAttribute("multiValued")),
					separator == null ? SmartFieldConcatSeparator.Space : separator);
			// The one group attribute sets both the group id and the group name, which
			// getGroupedFields matches.
			field.setGroupId(e.getAttribute("group"));
			field.setGroupName(e.getAttribute("group"));
			fields.add(field);
		}
		return fields;
	}

	/**
	 * For each loaded field, the first existing field whose id matches, ignoring case, is
	 * replaced; otherwise the field is appended. Example: a loaded "upc" replaces "UPC" at index
	 * 4, so afUPC stays valid, while "Brand" is appended at index 8. If "Brand" appears twice in
	 * the file, the second copy replaces the first.
	 */
	private static void mergeFields(Vector<eclLightSpeedIndexSchemaField> fields, Vector<eclLightSpeedIndexSchemaField> loaded) {
		for (eclLightSpeedIndexSchemaField field : loaded) {
			int index = -1;
			for (int i = 0; i < fields.size() && index < 0; i++) {
				if (fields.get(i).getFieldId().equalsIgnoreCase(field.getFieldId())) {
					index = i;
				}
			}
			if (index >= 0) {
				fields.set(index, field);
			} else {
				fields.add(field);
			}
		}
	}

	/**
	 * Takes the index fields reported in a Cloud LSI search response as the attribute fields, and
	 * its external names as the name map. An empty report leaves both as they are.
	 */
	public void updateFieldConfig(HashMap fields, HashMap names) {
		// A null or empty map leaves attrFields as it is. Each value is cast to a schema field.
		if (fields != null && !fields.isEmpty()) {
			Vector<eclLightSpeedIndexSchemaField> updated = new Vector<eclLightSpeedIndexSchemaField>();
			for (Object field : fields.values()) {
				updated.add((eclLightSpeedIndexSchemaField) field);
			}
			// HashMap order is arbitrary, so the fields are sorted by field name, with null names
			// first.
			updated.sort(Comparator.comparing(eclLightSpeedIndexSchemaField::getFieldName, Comparator.nullsFirst(Comparator.naturalOrder())));
			attrFields = updated;
		}
		if (names != null && !names.isEmpty()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (Object key : names.keySet()) {
				// Keys and values are cast to String.
				map.put((String) key, (String) names.get(key));
			}
			nameMap = map;
		}
	}

	//===========================================================
	//=== Requests ====================
	//===========================================================

	public Document readResponse(InputStream in) throws Exception {
		// Uses the same entity and DTD settings as loadFile and reads the stream as UTF-8.
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		InputSource source = new InputSource(in);
		source.setEncoding("UTF-8");
		parser.parse(source);
		return parser.getDocument();
	}

	/**
	 * Returns the error the index reports in a response, or "" when there is none: a non-zero
	 * status in the responseHeader, a header text holding "ERROR:", or the msg of an error list.
	 */
	public String processResponseHeader(Document response) {
		// Checks every lst element in document order. A non-zero status is only recorded, so a
		// later "ERROR:" text or error msg replaces it. Example: status 500 together with an error
		// msg "bad field" returns "bad field".
		String rtn = "";
		NodeList lists = response.getElementsByTagName("lst");
		for (int i = 0; i < lists.getLength(); i++) {
			Element lst = (Element) lists.item(i);
			String name = lst.getAttribute("name");
			if (name.equalsIgnoreCase("responseHeader")) {
				for (Node child = lst.getFirstChild(); child != null; child = child.getNextSibling()) {
					// Skips the text and whitespace nodes between the header's elements.
					if (!(child instanceof Element)) continue;
					Element e = (Element) child;
					String value = e.getTextContent().trim();
					if (e.getTagName().equals("int") && e.getAttribute("name").equals("status") && !value.equals("0")) {
						rtn = "LSI returned status " + value;
					}
					// Any str child of the header whose text contains "ERROR:" is returned whole,
					// right away.
					if (e.getTagName().equals("str") && value.contains("ERROR:")) {
						return value;
					}
				}
			}
			// An error list returns its first msg. Without a msg, a generic text is used only when
			// no status was recorded.
			if (name.equalsIgnoreCase("error")) {
				NodeList strs = lst.getElementsByTagName("str");
				for (int j = 0; j < strs.getLength(); j++) {
					Element str = (Element) strs.item(j);
					if (str.getAttribute("name").equals("msg")) {
						return str.getTextContent().trim();
					}
				}
				if (rtn.length() == 0) rtn = "LSI returned an error";
			}
		}
		return rtn;
	}

	/**
	 * GET solrURL + "/api" + api with the api_key header; returns the body. An HTTP error, or a
	 * body holding a responseHeader with "ERROR:", throws.
	 */
	public String getCloudLSI(String api) throws Exception {
		// Example: for api "/core/<location>/connectors" the request goes to solrURL +
		// "/api/core/<location>/connectors".
		String fullURL = solrURL + "/api" + api;
		if (isTrace()) System.out.println("Cloud query string = " + fullURL);
		HttpURLConnection urlc = (HttpURLConnection) new URL(fullURL).openConnection();
		try {
			urlc.setRequestMethod("GET");
			urlc.setRequestProperty("Content-type", "application/json; charset=UTF-8");
			if (cloudLSIAPIKey.length() > 0) urlc.setRequestProperty("api_key", cloudLSIAPIKey);
			// Five-minute read timeout; no connect timeout is set here.
			urlc.setReadTimeout(5 * 60 * 1000);
			// Only HTTP 200 counts as success; getResponseCode is the call that sends the request.
			if (urlc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("CloudLSI returned an error: " + urlc.getResponseCode() + ": " + urlc.getResponseMessage());
			}
			String rtn;
			try (InputStream in = urlc.getInputStream()) {
				rtn = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (isTrace()) System.out.println("Cloud Response = " + rtn);
			// Any body containing both "responseHeader" and "ERROR:" anywhere is treated as an
			// error.
			if (rtn.contains("responseHeader") && rtn.contains("ERROR:")) {
				throw new Exception(rtn);
			}
			return rtn;
		} catch (Exception e) {
			eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLightSpeedIndexConfig::getCloudLSI - Cloud LSI returned an error",
					"eclLightSpeedIndexConfig::getCloudLSI - " + fullURL + ": " + e.getMessage());
			throw new Exception("Cloud LSI returned an error: " + e.getMessage(), e);
		} finally {
			// Runs after success and failure alike.
			urlc.disconnect();
		}
	}

	/**
	 * Posts every XML product file of the product file dir to the index's update handler, then
	 * commits. Returns a summary, or the error that stopped the run.
	 */
	public String indexFiles() {
		// Refused for Cloud LSI, which has no local product files.
		if (isCloudLSI()) return "Not available for Cloud LSI";
		File dir = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + getProductFileDir());
		// Matches ".xml" in any case. listFiles returns null when the directory is missing or is
		// not a directory.
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".xml"));
		if (files == null) return "Product file directory " + getProductFileDir() + " not found";
		int count = 0;
		try {
			// Files are posted in the order listFiles returns them. The first failure stops the
			// loop, and the files already posted get no commit from this method.
			for (File file : files) {
				postUpdate(Files.readAllBytes(file.toPath()));
				count++;
			}
			// One commit after all files, not one per file.
			postUpdate("<commit/>".getBytes(StandardCharsets.UTF_8));
			return count + " files indexed";
		} catch (Exception e) {
			return "Error indexing after " + count + " files: " + e.getMessage();
		}
	}

	/**
	 * Deletes every document of the index and commits.
	 */
	public String clearAllIndexes() {
		if (isCloudLSI()) return "Not available for Cloud LSI";
		try {
			// The query matches every document; the commit that follows applies the delete.
			postUpdate("<delete><query>*:*</query></delete>".getBytes(StandardCharsets.UTF_8));
			postUpdate("<commit/>".getBytes(StandardCharsets.UTF_8));
			return "All indexes cleared";
		} catch (Exception e) {
			return "Error clearing indexes: " + e.getMessage();
		}
	}

	/**
	 * Posts the bytes as they are, as text/xml. Any status other than 200 throws, and the response
	 * body is not read.
	 */
	private void postUpdate(byte[] body) throws IOException {
		HttpURLConnection urlc = (HttpURLConnection) new URL(solrURL + "/update").openConnection();
		try {
			urlc.setRequestMethod("POST");
			urlc.setDoOutput(true);
			urlc.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
			try (OutputStream out = urlc.getOutputStream()) {
				out.write(body);
			}
			if (urlc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("LSI returned " + urlc.getResponseCode() + ": " + urlc.getResponseMessage());
			}
		} finally {
			urlc.disconnect();
		}
	}

	//===========================================================
	//=== Cloud LSI metadata ====================
	//===========================================================

	private String locationPath(String locationId) {
		return "/core/" + locationId;
	}

	private static String encode(String value) throws IOException {
		// Null becomes "". The value is form-encoded, so a space becomes "+".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/**
	 * Suggestions for a partly typed term: "spellcheck" and "suggestions" lists. A failure gives
	 * an empty map.
	 */
	public Map<String, List<String>> getCloudLSIAutoSuggest(String term, int count, int extra, String additionalParms) {
		Map<String, List<String>> rtn = new HashMap<String, List<String>>();
		try {
			// additionalParms is appended without encoding, so each parameter in it must start
			// with "&".
			String resp = getCloudLSI(locationPath(cloudLSILocationId) + "/autosuggest?q=" + encode(term) + "&rows=" + count
					+ "&extra=" + extra + "&connectorProfile=" + encode(cloudLSIConnector) + (additionalParms == null ? "" : additionalParms));
			// The response must be a JSON object whose values are string arrays.
			Map<String, List<String>> terms = new ObjectMapper().readValue(resp, new TypeReference<Map<String, List<String>>>() { });
			// A missing key becomes an empty list, so on success both keys are always present.
			rtn.put("spellcheck", terms.get("spellcheck") != null ? terms.get("spellcheck") : new ArrayList<String>());
			rtn.put("suggestions", terms.get("suggestions") != null ? terms.get("suggestions") : new ArrayList<String>());
		} catch (Exception e) {
			// On any failure the map is cleared, so it holds neither key.
			rtn.clear();
		}
		return rtn;
	}

	/**
	 * The connector's field mapping, connector field id to LSI field id; with useERP the ERP
	 * field names are used.
	 */
	public Map<String, String> getCloudConnectorConfiguration(Boolean useERP) throws Exception {
		// A null useERP is sent as false.
		String resp = getCloudLSI(locationPath(cloudLSILocationId) + "/connectorconfiguration?connectorname=" + encode(cloudLSIConnector)
				+ "&erp=" + Boolean.TRUE.equals(useERP));
		Map<String, String> rtn = new LinkedHashMap<String, String>();
		// A blank body gives an empty map rather than a parse error.
		if (resp.trim().length() == 0) return rtn;
		Map<String, Object> config = new ObjectMapper().readValue(resp, new TypeReference<Map<String, Object>>() { });
		for (Map.Entry<String, Object> entry : config.entrySet()) {
			// Values are turned into text and null into "". The LinkedHashMap keeps the response
			// order.
			rtn.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
		return rtn;
	}

	/**
	 * Any failure gives an empty list.
	 */
	public List<String> getCloudLSIConnectorNames() {
		try {
			String resp = getCloudLSI(locationPath(cloudLSILocationId) + "/connectors");
			return new ObjectMapper().readValue(resp, new TypeReference<List<String>>() { });
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	public List<String> getCloudLSIFieldGroups() {
		try {
			String resp = getCloudLSI(locationPath(cloudLSILocationId) + "/fieldgroups");
			return new ObjectMapper().readValue(resp, new TypeReference<List<String>>() { });
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	/**
	 * The fields of one field group as Cloud LSI returns them (parsed JSON), or null on failure.
	 */
	public Object getCloudLSIFieldGroupFields(String locationId, String fieldGroupName) {
		// Uses the given location, not cloudLSILocationId. Any failure gives null.
		try {
			String resp = getCloudLSI(locationPath(locationId) + "/fieldgroup/" + encode(fieldGroupName) + "/fields");
			return new ObjectMapper().readValue(resp, Object.class);
		} catch (Exception e) {
			return null;
		}
	}

	public List<eclLightSpeedIndexSchemaField> getCloudLSIFields(Boolean useERP) throws Exception {
		// Returns the same fields as getAllCloudLSIFields with no mode, copied into an ArrayList.
		return new ArrayList<eclLightSpeedIndexSchemaField>(getAllCloudLSIFields(useERP, null));
	}

	/**
	 * The index fields of the location; mode narrows them as Cloud LSI defines it. Each field is
	 * described as in the search profiles: name, id, displayName, priority, displayOrder,
	 * displayable, searchable, categorizable, attributeGroupList and primaryKey.
	 */
	public Vector<eclLightSpeedIndexSchemaField> getAllCloudLSIFields(Boolean useERP, String mode) throws Exception {
		Vector<eclLightSpeedIndexSchemaField> rtn = new Vector<eclLightSpeedIndexSchemaField>();
		for (Map<String, Object> field : getCloudLSIFieldMaps(useERP, mode)) {
			rtn.add(toSchemaField(field));
		}
		return rtn;
	}

	/**
	 * The field Cloud LSI flags as primary key, or null.
	 */
	public eclLightSpeedIndexSchemaField getCloudLSIPrimaryKey(Boolean useERP) throws Exception {
		// Only a JSON boolean true matches; a string "true" does not. The first match wins.
		for (Map<String, Object> field : getCloudLSIFieldMaps(useERP, null)) {
			if (Boolean.TRUE.equals(field.get("primaryKey"))) {
				return toSchemaField(field);
			}
		}
		return null;
	}

	private List<Map<String, Object>> getCloudLSIFieldMaps(Boolean useERP, String mode) throws Exception {
		// Example: "/core/<location>/fields?erp=false", with "&mode=" plus the encoded mode when
		// one is given.
		String resp = getCloudLSI(locationPath(cloudLSILocationId) + "/fields?erp=" + Boolean.TRUE.equals(useERP)
				+ (mode == null ? "" : "&mode=" + encode(mode)));
		// A blank body gives an empty list.
		if (resp.trim().length() == 0) return new ArrayList<Map<String, Object>>();
		return new ObjectMapper().readValue(resp, new TypeReference<List<Map<String, Object>>>() { });
	}

	private static eclLightSpeedIndexSchemaField toSchemaField(Map<String, Object> map) {
		eclLightSpeedIndexSchemaField field = new eclLightSpeedIndexSchemaField();
		// A missing name gives "". The id and displayName fall back to the field id, so a map
		// {name:"color"} gives field id, LSI id and field name all "color".
		field.setFieldId(map.get("name") == null ? "" : String.valueOf(map.get("name")));
		field.setLsiId(map.get("id") == null ? field.getFieldId() : String.valueOf(map.get("id")));
		field.setFieldName(map.get("displayName") == null ? field.getFieldId() : String.valueOf(map.get("displayName")));
		// A non-numeric or missing priority or displayOrder leaves the field's default.
		if (map.get("priority") instanceof Number) field.setPriority(((Number) map.get("priority")).intValue());
		if (map.get("displayOrder") instanceof Number) field.setDisplaySort(((Number) map.get("displayOrder")).intValue());
		field.setDisplayable(Boolean.TRUE.equals(map.get("displayable")));
		boolean searchable = Boolean.TRUE.equals(map.get("searchable"));
		boolean categorizable = Boolean.TRUE.equals(map.get("categorizable"));
		// Searchable and categorizable gives both, only searchable gives searchable, only
		// categorizable gives facetable, and neither gives neither.
		field.setFieldType((searchable && categorizable) ? eclLightSpeedIndexSchemaField.both
				: searchable ? eclLightSpeedIndexSchemaField.searchable
				: categorizable ? eclLightSpeedIndexSchemaField.facetable : eclLightSpeedIndexSchemaField.neither);
		if (map.get("attributeGroupList") != null) {
			// Each "??" in the group list becomes ",". The result is stored as both the group id
			// and the group name.
			String group = String.valueOf(map.get("attributeGroupList")).replace("??", ",");
			field.setGroupId(group);
			field.setGroupName(group);
		}
		return field;
	}

	//===========================================================
	//=== Field lookups ====================
	//===========================================================

	private List<eclLightSpeedIndexSchemaField> getAllFields() {
		// The order sets lookup precedence: mandatory, additional, pdw, classification, then
		// attribute fields. The first match wins.
		List<eclLightSpeedIndexSchemaField> all = new ArrayList<eclLightSpeedIndexSchemaField>(mandatoryFields);
		all.addAll(additionalFields);
		all.addAll(pdwFields);
		all.addAll(classificationFields);
		all.addAll(attrFields);
		return all;
	}

	/**
	 * The field with this index id (or field id), searched in every list; null if none.
	 */
	public eclLightSpeedIndexSchemaField getFieldSchema(String fieldId) {
		// Two passes: an LSI id match in any list wins over a field id match. If field A in the
		// attribute list has LSI id "x" and an earlier field B has field id "x", A is returned.
		if (fieldId == null) return null;
		for (eclLightSpeedIndexSchemaField field : getAllFields()) {
			if (fieldId.equalsIgnoreCase(field.getLsiId())) return field;
		}
		for (eclLightSpeedIndexSchemaField field : getAllFields()) {
			if (fieldId.equalsIgnoreCase(field.getFieldId())) return field;
		}
		return null;
	}

	public eclLightSpeedIndexSchemaField getFacet(String facetId) {
		return getFacet(facetId, null);
	}

	/**
	 * The field behind a facet id. A field the configuration does not know is taken from the
	 * search profile when it has it; otherwise a blank field (empty name) is returned.
	 */
	public eclLightSpeedIndexSchemaField getFacet(String facetId, String searchProfileId) {
		// Search profiles are consulted only when the configuration has no such field and a
		// non-blank profile id is given.
		eclLightSpeedIndexSchemaField field = getFieldSchema(facetId);
		if (field == null && searchProfileId != null && searchProfileId.trim().length() > 0) {
			eclLSISearchProfileField profile = cloudLSISearchProfiles.getSearchProfile(searchProfileId);
			if (profile != null && profile.getLsifields() != null) {
				field = profile.getLsifields().get(facetId);
			}
		}
		// Never returns null; callers get an empty field instead.
		return field != null ? field : new eclLightSpeedIndexSchemaField();
	}

	public eclLightSpeedIndexSchemaField getRankField() {
		// An empty rankField returns null without a lookup.
		return rankField.length() > 0 ? getFieldSchema(rankField) : null;
	}

	public eclLightSpeedIndexSchemaField getAttrField(String fieldId) {
		for (eclLightSpeedIndexSchemaField field : attrFields) {
			// Only the attribute fields are checked, matching the LSI id or the field id, ignoring
			// case.
			if (field.getLsiId().equalsIgnoreCase(fieldId) || field.getFieldId().equalsIgnoreCase(fieldId)) return field;
		}
		return null;
	}

	public eclLightSpeedIndexSchemaField getPdwFieldByName(String fieldName) {
		for (eclLightSpeedIndexSchemaField field : pdwFields) {
			// Matches the display name, ignoring case, among the pdw fields only; none gives null.
			if (field.getFieldName().equalsIgnoreCase(fieldName)) return field;
		}
		return null;
	}

	/**
	 * Fields of a group: those whose group id contains groupId or whose group name contains
	 * groupName. With both empty, every field.
	 */
	public Vector<eclLightSpeedIndexSchemaField> getGroupedFields(String groupId, String groupName) {
		// Uses substring matching, so groupId "A" also matches a field whose group is "AB". A
		// field matches when either its id or its name test passes.
		boolean anyGroup = (groupId == null || groupId.length() == 0) && (groupName == null || groupName.length() == 0);
		Vector<eclLightSpeedIndexSchemaField> rtn = new Vector<eclLightSpeedIndexSchemaField>();
		for (eclLightSpeedIndexSchemaField field : getAllFields()) {
			if (anyGroup
					|| (groupId != null && groupId.length() > 0 && field.getGroupId().contains(groupId))
					|| (groupName != null && groupName.length() > 0 && field.getGroupName().contains(groupName))) {
				rtn.add(field);
			}
		}
		return rtn;
	}

	public Vector<eclLightSpeedIndexSchemaField> getDisplayableFields(String groupId, String groupName) {
		Vector<eclLightSpeedIndexSchemaField> rtn = new Vector<eclLightSpeedIndexSchemaField>();
		for (eclLightSpeedIndexSchemaField field : getGroupedFields(groupId, groupName)) {
			// Filters getGroupedFields, so the same group rules apply.
			if (field.isDisplayable()) rtn.add(field);
		}
		return rtn;
	}

	public Vector<eclLightSpeedIndexSchemaField> getSearchableFields() {
		Vector<eclLightSpeedIndexSchemaField> rtn = new Vector<eclLightSpeedIndexSchemaField>();
		for (eclLightSpeedIndexSchemaField field : getAllFields()) {
			if (field.isSearchable()) rtn.add(field);
		}
		return rtn;
	}

	/**
	 * The attribute fields ordered by group name, then field name.
	 */
	public Vector<eclLightSpeedIndexSchemaField> getAttributesSortedByGroup() {
		Vector<eclLightSpeedIndexSchemaField> rtn = new Vector<eclLightSpeedIndexSchemaField>(attrFields);
		// Sorts a copy, so attrFields keeps its order. Null group or field names sort first.
		rtn.sort(Comparator.comparing(eclLightSpeedIndexSchemaField::getGroupName, Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparing(eclLightSpeedIndexSchemaField::getFieldName, Comparator.nullsFirst(Comparator.naturalOrder())));
		return rtn;
	}

	/**
	 * How many attribute fields there are, and how many of them are searchable, facetable and
	 * displayable.
	 */
	public Map<String, String> getAttributeStats() {
		// A field can count in more than one of the three totals.
		int searchable = 0, facetable = 0, displayable = 0;
		for (eclLightSpeedIndexSchemaField field : attrFields) {
			if (field.isSearchable()) searchable++;
			if (field.isFacetable()) facetable++;
			if (field.isDisplayable()) displayable++;
		}
		Map<String, String> stats = new LinkedHashMap<String, String>();
		stats.put("total", String.valueOf(attrFields.size()));
		stats.put("searchable", String.valueOf(searchable));
		stats.put("facetable", String.valueOf(facetable));
		stats.put("displayable", String.valueOf(displayable));
		return stats;
	}

	//===========================================================
	//=== Getters ====================
	//===========================================================

	public String getConfigFileName() {
		// Example: "" or "en" gives "LightSpeedIndex.xml", and "fr" gives
		// "LightSpeedIndex_FR.xml".
		return CONFIG_FILE_ROOT + ((lang.length() == 0 || lang.equalsIgnoreCase("EN")) ? "" : "_" + lang.toUpperCase()) + ".xml";
	}

	public String getCloudLSIConfigFileName() {
		// Built from the connector as stored, so an empty connector gives "CloudLSI_.xml".
		return "CloudLSI_" + cloudLSIConnector + ".xml";
	}

	/**
	 * The live vectors are returned, so a caller's changes alter this configuration and the
	 * lookups.
	 */
	public Vector<eclLightSpeedIndexSchemaField> getMandatoryFields() { return mandatoryFields; }
	public Vector<eclLightSpeedIndexSchemaField> getAdditionalFields() { return additionalFields; }
	public Vector<eclLightSpeedIndexSchemaField> getPdwFields() { return pdwFields; }
	public Vector<eclLightSpeedIndexSchemaField> getClassificationFields() { return classificationFields; }
	public Vector<eclLightSpeedIndexSchemaField> getAttrFields() { return attrFields; }
	public HashMap<String, String> getNameMap() { return nameMap; }

	public eclLSICollections getCloudLSICollections() { return cloudLSICollections; }
	public eclLSISearchProfiles getCloudLSISearchProfiles() { return cloudLSISearchProfiles; }
	public eclLSIRecommendations getCloudLSIRecommendations() { return cloudLSIRecommendations; }

	public boolean isCloudLSI() { return cloudLSI; }
	public Boolean getOldSearchFlag() { return oldSearchFlag; }
	/**
	 * Null counts as false.
	 */
	public boolean isOldSearch() { return Boolean.TRUE.equals(oldSearchFlag); }
	public String getSolrURL() { return solrURL; }
	/**
	 * An empty search URL falls back to solrURL.
	 */
	public String getSolrSearchURL() { return solrSearchURL.length() > 0 ? solrSearchURL : solrURL; }
	public String getProductFileDir() { return productFileDir; }

	public String getCloudLSIConnector() { return cloudLSIConnector; }
	public String getCloudLSIConnectorType() { return cloudLSIConnectorType; }
	public String getCloudLSILocationId() { return cloudLSILocationId; }
	public String getCloudLSIERPLocationId() { return cloudLSIERPLocationId; }
	public String getCloudLSIHierarchyLocationId() { return cloudLSIHierarchyLocationId; }
	public String getCloudLSIAPIKey() { return cloudLSIAPIKey; }
	public String getCloudLSIPublicKey() { return cloudLSIPublicKey; }
	public String getCloudLSIAdditionalParms() { return cloudLSIAdditionalParms; }
	public boolean isCloudLSIDynamicFacets() { return cloudLSIDynamicFacets; }
	public String getCloudLSIStatus() { return cloudLSIStatus; }
	public eclStatus getCloudLSIConfigLoadStatus() { return cloudLSIConfigLoadStatus; }

	public String getAutoCommit() { return autoCommit; }
	public String getBackupDir() { return backupDir; }
	public String getBatchSize() { return batchSize; }
	public String getCatalogs() { return catalogs; }
	public String getConfigRequest() { return configRequest; }
	public String getConfigFileNameDB() { return configFileNameDB; }
	public String getConvertType() { return convertType; }
	public String getDbName() { return dbName; }
	public String getDbPwd() { return dbPwd; }
	public String getDbUrl() { return dbUrl; }
	public String getDbUser() { return dbUser; }
	public String getDriver() { return driver; }
	public String getpDataDelimiter() { return pDataDelimiter; }
	public String getpFieldDelimiter() { return pFieldDelimiter; }
	public String getKeywords() { return keywords; }
	public String getPackedAttrName() { return packedAttrName; }
	public String getPackedAttrUOM() { return packedAttrUOM; }
	public String getPackedAttrValue() { return packedAttrValue; }
	public String getReadOnly() { return readOnly; }
	public String getSchemaDir() { return schemaDir; }
	public String getSchemaFileName() { return schemaFileName; }
	public String getSqlQuery() { return sqlQuery; }
	public String getTableName() { return tableName; }
	public String getTransIsolation() { return transIsolation; }
	public int getMaxColumnCount() { return maxColumnCount; }
	public int getMaxRows() { return maxRows; }
	public int getMinTextDBFieldLength() { return minTextDBFieldLength; }
	public boolean isCacheQueries() { return cacheQueries; }
	public boolean isPublishCatalog() { return publishCatalog; }
	public boolean isUpdateNotify() { return updateNotify; }
	public boolean isUseCsv() { return useCsv; }
	public boolean isUseEndeca() { return useEndeca; }
	public boolean isUseTextDBFields() { return useTextDBFields; }
	public boolean isUseUploader() { return useUploader; }

	public boolean isTrace() { return trace; }

}
