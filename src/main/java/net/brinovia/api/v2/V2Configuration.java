package net.brinovia.api.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclSystem;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the V2 configuration and persists it as JSON.
 * 
 * NOTE: configFileLoad() should be called during initial app load.
 */
public class V2Configuration {
	private static final Logger log = LogManager.getLogger(V2Configuration.class);
	/**
	 * Index 0 is the default version of every new bean, so the first entry must stay the default.
	 */
	public static List<String> versions = new ArrayList<String>();
	
	// Versions must be filled before the bean is created, since the bean defaults to the first version
	static {
		versions.add("1.0");
		versions.add("2.0");
	}
	
	/**
	 * Must stay below the static block: static initializers run in textual order, and the bean's
	 * field initializer reads versions.get(0), which would throw on an empty list.
	 */
	private static V2ConfigurationBean configBean = new V2ConfigurationBean();
	
	// This is only used for loading the outdated XML-based config.
	private static String legacyConfigFileName = "V2Config.xml";
	
	/**
	 * null means not loaded yet; it is set to true only after a successful load. init() resets it
	 * so the next configFileLoad() reads from disk again.
	 */
	private static Boolean configLoadState = null;

	public static void init(){
		setConfigLoadState(null);
	}
	
	// Convenience method
	public static boolean isV2Active(){
		// True for any version starting with "2", such as "2.0"; "1.0" gives false.
		return configBean.getVersion().startsWith("2");
	}
	
	public static boolean allowGuestCheckout() {
		return configBean.isAllowGuestCheckout();
	}

	public static void setAllowGuestCheckout(boolean allowGuestCheckout, boolean configFileSave) throws Exception {
		configBean.setAllowGuestCheckout(allowGuestCheckout);
		if(configFileSave){
			configFileSave();
		}
	}

	public static boolean customerPORequired() {
		return configBean.isCustomerPORequired();
	}

	public static void setCustomerPORequired(boolean requireCustomerPO, boolean configFileSave) throws Exception {
		configBean.setCustomerPORequired(requireCustomerPO);
		if(configFileSave){
			configFileSave();
		}
	}

	public static ExecutionMode getDefaultExecutionMode() {
		return configBean.getDefaultExecutionMode();
	}

	public static void setDefaultExecutionMode(ExecutionMode executionMode, boolean configFileSave) throws Exception {
		// A null mode is ignored and nothing is saved.
		if(null != executionMode){
			configBean.setDefaultExecutionMode(executionMode);
			if(configFileSave){
				configFileSave();
			}
		}
	}
	
	public static String getVersion() {
		return configBean.getVersion();
	}

	public static void setVersion(String newVersion, boolean saveToDisk) throws Exception {
		if(StringUtil.isEmpty(newVersion)){
			throw new Exception("Version cannot be empty; valid versions are " + versions);
		}
		// Only the trimmed value is checked against the list of supported versions.
		if(!versions.contains(newVersion.trim())){
			throw new Exception("Version " + newVersion.trim() + " is not supported; valid versions are " + versions);
		}
		configBean.setVersion(newVersion);
		if(saveToDisk){
			configFileSave();
		}
	}

	public static Boolean getConfigLoadState() {
		return configLoadState;
	}

	/**
	 * Determines whether the record still has to be loaded from persisted storage
	 */
	public static Boolean isConfigLoadRequired() {
		return configLoadState == null;
	}

	protected static void setConfigLoadState(Boolean configLoadState) {
		V2Configuration.configLoadState = configLoadState;
	}


	
	/**
	 * Saves the member variable information to the settings file on disk for persistence.
	 */
	public static void configFileSave() {
		// Holds the same lock as configFileLoad so a save and a load do not overlap. Write errors
		// are alerted, never thrown.
		synchronized (V2Configuration.class) {
			try {
				configBean.writeToJSON();
			} catch (Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
						"V2Configuration::configFileSave Exception",
						"V2Configuration::configFileSave - exception writing JSON to file: " + V2ConfigurationBean.getLocation() 
						+ ", " + exc.getMessage(), exc);
			}
		}
	}

	/**
	 * Loads this config instance from disk, if not already loaded.
	 * 
	 */
	public static void configFileLoad() throws Exception{
		// Fast check without the lock, repeated inside it so two threads do not both load.
		if(!isConfigLoadRequired()){
			return;
		}
		
		synchronized (V2Configuration.class) {
			if(!isConfigLoadRequired()){
				return;
			}
			
			V2ConfigurationBean beanOnDisk = null;
			try {
				// A JSON read failure only alerts; the legacy XML is tried next.
				beanOnDisk = V2ConfigurationBean.readFromJSON();
			} catch (Exception exc) {
				// Doesn't matter what the exception is if it fails to load, we're going
				// to try loading in from the old XML. If there is an exception after that
				// then it'll be raised
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
						"V2Configuration::loadFromXML Exception",
						"V2Configuration::loadFromXML - V2Configuration JSON file load exception while parsing input file " + V2ConfigurationBean.getLocation() 
						+ " - " + exc.getMessage(), exc);
			}
		
			
			// A JSON record, when present, wins, and the legacy XML is never read.
			if (beanOnDisk != null) {
				configBean = beanOnDisk;
			} else {
				String savePath = getSavePath();
				try {
					// With no legacy XML the current defaults are written, so the next load finds
					// JSON. On failure the load state stays null and a later call retries.
					loadConfigBeanAndDeleteLegacyXML(savePath);
					// Always write the record to JSON, whether or not the legacy XML existed
					configBean.writeToJSON();
				} catch (Exception e) {
					String message = "Failed to load " + savePath;
					LogUtil.error(V2Configuration.class, log, "", message, e);
					throw new Exception(message, e);
				}
			}
			
			setConfigLoadState(true);
		}
	}
	
	private static void loadConfigBeanAndDeleteLegacyXML(String savePath) throws Exception {
		File saveFile = new File(savePath);
		// A missing file leaves the bean unchanged.
		if(!saveFile.exists()){
			return; // We're not going to create a record if it doesn't exist in the XML
		}
		
		DOMParser parser = new DOMParser();
		// Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(savePath);
		Document doc = parser.getDocument();

		// This checks if the Nodes are present and returns count if there is no
		// count then it will automatically return 0
		NodeList parentNodes = doc.getElementsByTagName("Configuration");
		// Without a Configuration element no values change, but the file is still deprecated.
		if (parentNodes.getLength() > 0) {
			Element parentNode = (Element) parentNodes.item(0);

			// An empty or unsupported version throws here, before deprecateFile, so the XML is
			// kept.
			setVersion(XMLUtil.getTextElement(parentNode, "Version"), false);
			
			String allowGuestCheckoutStr = XMLUtil.getTextElement(parentNode, "AllowGuestCheckout");
			// Boolean.valueOf gives true only for "true" in any case; any other text means false.
			Boolean allowGuestCheckout = !StringUtil.isEmpty(allowGuestCheckoutStr) ? 
					Boolean.valueOf(allowGuestCheckoutStr) : false;
			setAllowGuestCheckout(allowGuestCheckout, false);
			
			String customerPORequiredStr = XMLUtil.getTextElement(parentNode, "CustomerPORequired");
			Boolean customerPORequired = !StringUtil.isEmpty(customerPORequiredStr) ?
					Boolean.valueOf(customerPORequiredStr) : false;
			setCustomerPORequired(customerPORequired, false);

			String defaultExecutionModeStr = XMLUtil.getTextElement(parentNode, "DefaultExecutionMode");
			// Case-insensitive, so "sandbox" gives SANDBOX; an unknown name throws
			// IllegalArgumentException.
			ExecutionMode defaultExecutionMode = !StringUtil.isEmpty(defaultExecutionModeStr) ? 
					ExecutionMode.valueOf(defaultExecutionModeStr.toUpperCase()) : V2ConfigurationBean.DEFAULT_EXECUTION_MODE;
			setDefaultExecutionMode(defaultExecutionMode, false);
		}

		FileUtil.deprecateFile(saveFile);
	}

	private static String getSavePath(){
		// Example: local dir, separator, config dir, separator, "V2Config.xml".
		return eclSystem.getLocalDir() + eclSystem.getDirSep() + V2ConfigurationBean.saveDir 
				+ eclSystem.getDirSep() + legacyConfigFileName;
	}

}
