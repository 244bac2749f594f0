/*
 * Builds and caches key/value maps of localized text from two sources: custom .properties files
 * read line by line from a WEB-INF directory (or the build path when the server name contains
 * localhost), and standard bundles loaded through ResourceBundle. getTreeMap picks the source by
 * its custom flag, keys the cache by file path or by base name plus language and country, and
 * returns the cached map on later calls. reloadCustomTreeMap drops one custom entry and rebuilds
 * it, while clearCache empties both the JDK bundle cache and this map. CustomPropertiesFileFilter
 * picks custom files by base-name prefix and language.
 */
package net.brinovia.i18n;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Scanner;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.PropertiesTreeMap;
import net.brinovia.v2.util.StringUtil;

public class i18nPropertiesTreeManager {
    
    /**
     * With the no-fallback control, a missing bundle for the requested locale does not fall back
     * to the JVM default locale; only that locale's own candidates, such as de_AT, then de, then
     * the base bundle, are searched.
     */
    private static final ResourceBundle.Control BUNDLE_CONTROL = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
    
    /**
     * Cached maps are handed to every caller as the same instance, so callers must treat them as
     * read-only.
     */
    private Map<String, PropertiesTreeMap> id2TreeMap = new HashMap();
    
    private String standardPropertiesBaseName;
    private String customPropertiesBaseName;
    
    public i18nPropertiesTreeManager(String standardPropertiesBaseName, String customPropertiesBaseName) {
	this.standardPropertiesBaseName = standardPropertiesBaseName;
	this.customPropertiesBaseName = customPropertiesBaseName;
    }
    
    //clear built-in cache of RBs
    public void clearCache() {
	ResourceBundle.clearCache();
	id2TreeMap.clear();
    }
    
    public static String getCustomPropertiesDir() {
	String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + "WEB-INF";
	
	//for local dev the files are read from the build path
	if(StringUtil.containsIgnoreCase(eclSystem.getServerName(), "localhost")) {
	    fileDir = FileUtil.webPathToBuildPath(fileDir, eclSystem.getDirSep());
	}
	
	return fileDir;
    }
    
    public String getCustomPropertiesPath(Locale locale, String subcategory) {
	return getCustomPropertiesDir() + eclSystem.getDirSep() + getPropertiesFileName(locale, subcategory, true);
    }
    
    public String getPropertiesFileName(Locale locale, String subcategory, boolean custom) {
	// Example: custom base "custom", subcategory "email" and locale fr_CA give
	// "custom_email_fr_CA.properties"; with custom false the subcategory is ignored.
	return getPropertiesBaseName(subcategory, custom) + "_" + getLanguageCountryID(locale) + ".properties";
    }
    
    private String getPropertiesBaseName(String subcategory, boolean custom) {
	return custom ? customPropertiesBaseName + (!StringUtil.isEmpty(subcategory) ? "_" + subcategory : "") : standardPropertiesBaseName;
    }
    
    public String getLanguageCountryID(Locale locale) {
	// A locale with no country yields just the language, such as "fr" rather than "fr_".
	return locale.getLanguage() + (!StringUtil.isEmpty(locale.getCountry()) ? "_" + locale.getCountry() : "");
    }
    
    public void reloadCustomTreeMap(Locale locale, String subcategory) {
	String id = getCustomPropertiesPath(locale, subcategory);
	// The entry is removed first so that getTreeMap gets past its cache check and rereads the
	// file; if the reread map is empty, nothing is put back.
	id2TreeMap.remove(id);
	getTreeMap(locale, subcategory, true);
    }
    
    public PropertiesTreeMap getTreeMap(Locale locale, String subcategory, boolean custom) {
	
	PropertiesTreeMap treeMap = new PropertiesTreeMap();
	String id = null;
	
	if(custom) {
	    
	    id = getCustomPropertiesPath(locale, subcategory);
	    
	    //need to be careful that treeMap entries aren't edited as multiple threads reference them
	    if(id2TreeMap.containsKey(id)) {
		return id2TreeMap.get(id);
	    }
	    
	    //load props from file; exceptions are ignored
	    try(Scanner scanner = new Scanner(new File(id))) {
		while(scanner.hasNext()) {
		    
		    String line = scanner.nextLine();
		    
		    if(StringUtil.isEmpty(line)) {
			continue;
		    }
		    
		    int index = line.indexOf("=");
		    
		    // An index below 1 skips lines with no "=" and lines that begin with "=", which have
		    // an empty key.
		    if(index < 1) {
			continue;
		    }
		    
		    String key = line.substring(0, index);
		    
		    if(key.length() == line.trim().length()) {
			continue;
		    }
		    
		    // The value is everything after the first "=", so "a=b=c" stores key "a" with value
		    // "b=c"; the key is not trimmed, so "a = b" stores key "a ".
		    String value = line.substring(key.length() + 1);
		    
		    if(StringUtil.isEmpty(value)) {
			continue;
		    }
		    
		    treeMap.put(key, value.replaceAll("\r|\n", " "));
		}
	    } catch(IOException e) {
		//ignored
	    }
	    
	} else {
	    
	    id = getStandardBundleID(locale);
	    
	    //need to be careful that treeMap entries aren't edited as multiple threads reference them
	    if(id2TreeMap.containsKey(id)) {
		return id2TreeMap.get(id);
	    }
	    
	    try {
		ResourceBundle standardBundle = getStandardBundle(standardPropertiesBaseName, locale);
		
		for(String key : standardBundle.keySet()) {
		    String value = standardBundle.getString(key);
		    
		    if(StringUtil.isEmpty(key)) {
			continue;
		    }
		    
		    // Bundle values can carry line breaks from escapes in the file; these become spaces,
		    // as in the custom path.
		    treeMap.put(key, value.replaceAll("\r|\n", " "));
		}
	    } catch(MissingResourceException e) {
		//ignored
	    }
	}
	
	//only put if there is a resource associated; otherwise there's a chance of "misses" clogging the map
	if(!treeMap.isEmpty()) {
	    id2TreeMap.put(id, treeMap);
	}
	
	return treeMap;
    }
    
    //standard = packaged .properties bundled with source code
    public ResourceBundle getStandardBundle(String bundleBaseName, Locale locale) {
	return ResourceBundle.getBundle(bundleBaseName, locale, BUNDLE_CONTROL);
    }
    
    private String getStandardBundleID(Locale locale) {
	return standardPropertiesBaseName + "_" + getLanguageCountryID(locale);
    }
    
    public static class CustomPropertiesFileFilter implements FilenameFilter {

	private List<String> targetLanguages;
	private String customPropertiesBaseName;
	
	public CustomPropertiesFileFilter() {
	    
	}
	
	public CustomPropertiesFileFilter(List<String> targetLanguages, String customPropertiesBaseName) {
	    this.targetLanguages = targetLanguages;
	    this.customPropertiesBaseName = customPropertiesBaseName;
	}
	
	@Override
	public boolean accept(File dir, String name) {
	    
	    // Example: base "custom" with targetLanguages ["fr"] accepts
	    // "custom_email_fr_CA.properties", since "_fr" may appear anywhere in the name; a null
	    // list accepts every file with the prefix and extension.
	    boolean accept = name.startsWith(customPropertiesBaseName) && name.endsWith(".properties");
	    
	    if(!accept) {
		return false;
	    } else if(targetLanguages == null) {
		return true;
	    }
	    
	    for(String lang : targetLanguages) {
		if(name.contains("_" + lang)) {
		    return true;
		}
	    }
	    
	    return false; //if we gotten here then no match
	}
	
    }
}
