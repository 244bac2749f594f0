package net.brinovia.external;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * Loads one of several properties files from the local config directory into a single shared
 * static Properties object. Each load*() method clears props, switches propFileName and reloads.
 * Only the most recently loaded file's keys are therefore visible through getProps.
 */
public class ReadProps{
    public static Properties props = new Properties();
    static String propFileName = "ProductMapping.properties";

    public static void loadPropValues() {
	// The path is built as localDir + sep + configDir + sep + fileName.
	File f = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir() + eclSystem.getDirSep() + propFileName);
	FileInputStream fileInput = null;

	try {
	    fileInput = new FileInputStream(f);
	    props.load(fileInput);
	    fileInput.close();
	} catch (FileNotFoundException ex) {
	    eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "",
		    ex.getMessage());
	} catch (IOException ex) {
	    eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "",
		    ex.getMessage());
	}
    }
    
    public static void loadSilverProps(){
    	props.clear();
    	propFileName = "silver.properties";
	loadPropValues();
    }

    public static void loadProductMapping() {
	props.clear();
	propFileName = "ProductMapping.properties";
	loadPropValues();
    }

    public static void loadUserMapping() {
	props.clear();
	propFileName = "UserMapping.properties";
	loadPropValues();
    }

    public static void loadOrderMapping() {
	props.clear();
	propFileName = "OrderMapping.properties";
	loadPropValues();
    }

    /**
     * A key that is absent yields "" rather than null, so callers can compare without a null
     * check.
     */
    public static String getProps(String name) {
	if (props != null) {
	    return props.get(name) == null ? "" : props.get(name).toString();
	} else {
	    return "";
	}
    }

	/**
	 * Reloads silver.properties on every call and leaves props holding that file afterwards.
	 * Mappings loaded earlier must be reloaded before they are read again. Only "yes", in any
	 * letter case, returns true.
	 */
	public static boolean checkRESTApi() {
		loadSilverProps();

		boolean isRESTApi = false;

		final String restApi = getProps("RESTAPIActive");

		if (restApi != null && restApi.equalsIgnoreCase("yes"))
			isRESTApi = true;
		
		return isRESTApi;
	}
}
