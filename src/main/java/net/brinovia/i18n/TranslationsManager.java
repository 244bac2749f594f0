/*
 * Resolves localized text from layered translations: standard bundles per language and country,
 * plus custom .properties files that may also be scoped to a storefront. getOrderedTreeMaps
 * gathers the non-empty tree maps for a locale and storefront and orders them through
 * i18nCategory.sort. translate reads those maps first to last and takes the first non-empty value,
 * while populate writes them last to first so the same map wins when merging into a map or tree.
 * Alias flags of the form [alias:key] are expanded recursively, with Node chains guarding against
 * cycles. A single instance is built in the static initializer; loadTranslationsData fills the
 * sorted keys and base tree and marks the config as loaded, and init resets that state.
 */
package net.brinovia.i18n;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.phrases.PhrasesUtil;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.PropertiesTree;
import net.brinovia.v2.util.PropertiesTreeMap;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class TranslationsManager {
	
	private static final String STANDARD_PROPERTIES_BASE_NAME = "Translations";
	public static final String CUSTOM_PROPERTIES_BASE_NAME = "CustomTranslations";
	
	/**
	 * Each log call in this class writes to this file, passing LOG_MESSAGE_VERSION as the string
	 * 1.0.
	 */
	public static final String LOG_FILE_NAME = "translations.txt";
	public static final Double LOG_MESSAGE_VERSION = 1.0;
	/**
	 * An alias is written inside a value as [alias:otherKey] and is replaced by otherKey's
	 * translation; the end flag is searched for only after the start flag.
	 */
	public static final String ALIAS_START_FLAG = "[alias:";
	public static final String ALIAS_END_FLAG = "]";
	
	/**
	 * Orders by display language, then display country, as rendered in the JVM's default display
	 * locale, so the order follows names a user reads rather than ISO codes.
	 */
	private static final Comparator<Locale> LOCALE_COMPARATOR = new Comparator<Locale>()
	{
		@Override
		public int compare(Locale loc1, Locale loc2)
		{
			int i = loc1.getDisplayLanguage().compareTo(loc2.getDisplayLanguage());
			if (i == 0)
			{
				i = loc1.getDisplayCountry().compareTo(loc2.getDisplayCountry());
			}
			return i;
		}
	};
	/**
	 * Copy of the JDK locale list, deduplicated and sorted in the static block;
	 * getAvailableLocales(true) returns this same list, so callers share it.
	 */
	private static List<Locale> availableLocales = new ArrayList<Locale>(Arrays.asList(Locale.getAvailableLocales()));
	/**
	 * Distinct language-only locales derived from availableLocales; getAvailableLocales(false)
	 * returns this list.
	 */
	private static List<Locale> availableLangOnlyLocales;
	
	/**
	 * Loads and caches the standard bundles and custom tree maps; every lookup in this class goes
	 * through it.
	 */
	private i18nPropertiesTreeManager treeManager = new i18nPropertiesTreeManager(STANDARD_PROPERTIES_BASE_NAME, CUSTOM_PROPERTIES_BASE_NAME);
	/**
	 * Keys of the default-locale bundle, sorted by sortKeys; replaced on each successful load and
	 * handed out by getKeys as the same list object.
	 */
	private List<String> sortedKeys = new ArrayList<String>();
	private PropertiesTree baseTranslationsTree = null;
	/**
	 * null means not loaded yet, so isConfigLoadRequired returns true; loadTranslationsData sets
	 * it to true and init sets it back to null.
	 */
	private Boolean configLoadState = null;
	
	/**
	 * When set, getOrderedTreeMaps skips all standard maps, so only custom files are consulted.
	 */
	protected boolean IS_TEST_MODE = false;
	
	private static TranslationsManager instance;
	
	/**
	 * Drops a locale whose language and country equal those of the locale just before it in the
	 * JDK list, so adjacent entries that differ only in variant or script collapse; prev still
	 * advances to the removed locale. Both lists are sorted before the instance is built.
	 */
	static
	{
		Set<Locale> languageOnlyLocales = new HashSet<Locale>();
		Locale prev = null;
		for (Iterator<Locale> iter = availableLocales.iterator(); iter.hasNext(); ) {
			Locale thisLocale = iter.next();
			if (prev != null &&
					StringUtil.nullEquals(prev.getLanguage(), thisLocale.getLanguage()) &&
					StringUtil.nullEquals(prev.getCountry(), thisLocale.getCountry())) {
				iter.remove();
			}
			
			prev = thisLocale;
			languageOnlyLocales.add(new Locale(thisLocale.getLanguage()));
		}
		
		Collections.sort(availableLocales, LOCALE_COMPARATOR);
		
		availableLangOnlyLocales = new ArrayList<Locale>(languageOnlyLocales);
		Collections.sort(availableLangOnlyLocales, LOCALE_COMPARATOR);
		languageOnlyLocales.clear();
		
		instance = new TranslationsManager();
	}
	
	private TranslationsManager() {}
	
	/**
	 * Returns the singleton created in the static initializer, so it is set as soon as the class
	 * is loaded.
	 */
	public static TranslationsManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns the manager to its unloaded state: cache emptied, keys and base tree cleared, and
	 * isConfigLoadRequired true again until loadTranslationsData runs.
	 */
	public void init()
	{
		clearCache();
		sortedKeys.clear();
		baseTranslationsTree = null;
		setConfigLoadState(null);
	}
	
	public Boolean getConfigLoadState() {
		return configLoadState;
	}

	public void setConfigLoadState(Boolean configLoadState) {
		this.configLoadState = configLoadState;
	}

	public Boolean isConfigLoadRequired() {
		return configLoadState == null;
	}	
	
	public void clearCache()
	{
		treeManager.clearCache();
	}
	
	public List<String> getKeys()
	{
		return sortedKeys;
	}
	
	public PropertiesTree getBaseTranslationsTree()
	{
		return baseTranslationsTree;
	}
	
	/**
	 * Holds the class lock so concurrent loads don't interleave cache clearing with bundle
	 * loading. The first loop only warms the bundle cache, skipping locales without a bundle. A
	 * failure on the default-locale bundle is logged and leaves sortedKeys and
	 * baseTranslationsTree as they were. The state is still set to true, so isConfigLoadRequired
	 * won't ask for another load after a failure.
	 */
	public void loadTranslationsData()
	{
		synchronized(TranslationsManager.class)
		{
			treeManager.clearCache();
	
			for (Locale locale : getAvailableLocales(true))
			{
				try
				{
					treeManager.getStandardBundle(STANDARD_PROPERTIES_BASE_NAME, locale);
				}
				catch(MissingResourceException exc)
				{
					continue;
				}
			}
			
			ResourceBundle defaultBundle = null;
			try
			{
				defaultBundle = treeManager.getStandardBundle(STANDARD_PROPERTIES_BASE_NAME, Constants.DEFAULT_LOCALE); // Ensure base translations data is defined.
			}
			catch(Exception exc)
			{
				String error = "No standard translations file " + treeManager.getPropertiesFileName(Constants.DEFAULT_LOCALE, "", false) + " found";
				eclSystem.logToFileFormatted(LOG_FILE_NAME, String.valueOf(LOG_MESSAGE_VERSION), getLogDetails(LogLevel.Error, Constants.DEFAULT_LOCALE, "", false, error));
			}
			
			if (defaultBundle != null)
			{
				try
				{
					sortedKeys = sortKeys(defaultBundle.keySet()); // Ensure keys have been defined.
					baseTranslationsTree = getTranslationsTree(Constants.DEFAULT_LOCALE, "", false);
				}
				catch(Exception exc)
				{
					String error = "Failed to create baseTranslationsTree: " + exc.getMessage();
					eclSystem.logToFileFormatted(LOG_FILE_NAME, String.valueOf(LOG_MESSAGE_VERSION), getLogDetails(LogLevel.Error, Constants.DEFAULT_LOCALE, "", false, error));
				}
			}
			
			setConfigLoadState(true);
		}
	}
	
	public List<Locale> getAvailableLocales(boolean includeCountries)
	{
		return includeCountries ? availableLocales : availableLangOnlyLocales;
	}
	
	public List<Locale> getAllManagedLocales(boolean includeCountries)
	{
		return getManagedLocales(includeCountries, false, false);
	}
	
	public List<Locale> getStandardManagedLocales(boolean includeCountries)
	{
		return getManagedLocales(includeCountries, false, true);
	}
	
	public List<Locale> getCustomManagedLocales(boolean includeCountries)
	{
		return getManagedLocales(includeCountries, true, false);
	}
	
	/**
	 * Picks custom files whose name contains the locale's language-country ID followed by
	 * .properties, and splits the text between CustomTranslations_ and .properties on underscores.
	 * One part more than the locale itself has marks a storefront prefix. Example: for the
	 * identifier shop_fr_CA and a locale with a country, three parts give shop; a locale without a
	 * country needs two parts, as in shop_fr.
	 */
	public List<String> getCustomManagedStorefronts(Locale customManagedLocale)
	{
		List<String> customManagedStorefronts = new ArrayList<String>();
		String langAndCountryID = treeManager.getLanguageCountryID(customManagedLocale);
		boolean hasCountry = !StringUtil.isEmpty(customManagedLocale.getCountry());
		for (String fileName : getCustomManagedFileNames())
		{
			if (fileName.contains(langAndCountryID + ".properties"))
			{
				String identifer = StringUtils.substringBetween(fileName, CUSTOM_PROPERTIES_BASE_NAME + "_", ".properties");
				String[] parts = identifer.split("_");
				boolean hasStorefront = hasCountry ? parts.length == 3 : parts.length == 2;
				if (hasStorefront)
				{
					customManagedStorefronts.add(parts[0]);
				}
			}
		}
		
		return customManagedStorefronts;
	}
	
	/**
	 * Duplicates collapse, so fr and fr_CA yield a single fr.
	 */
	public Set<String> getLanguages(List<Locale> locales)
	{
		Set<String> languages = new HashSet<String>();
		for (Locale locale : locales)
		{
			languages.add(locale.getLanguage());
		}
		
		return languages;
	}
	
	public String getCustomPropertiesPath(Locale locale, String storefront)
	{
		return treeManager.getCustomPropertiesPath(locale, storefront);
	}
	
	public String getPropertiesFileName(Locale locale, String storefront, boolean custom)
	{
		return treeManager.getPropertiesFileName(locale, storefront, custom);
	}
	
	/**
	 * Returns a new sorted list; the given collection is left unchanged.
	 */
	public static List<String> sortKeys(Collection<String> keys)
	{
		List<String> sortedKeys = new ArrayList<String>(keys);
		Collections.sort(sortedKeys, PropertiesTreeMap.KEYS_COMPARATOR);
		return sortedKeys;
	}
	
	/**
	 * Builds a fresh tree rooted at ROOT from the layered maps, with each key inserted as a branch
	 * path via upsertBranchPath.
	 */
	public PropertiesTree getTranslationsTree(Locale locale, String storefront, boolean custom)
	{
		PropertiesTree tree = new PropertiesTree("ROOT");
		populateExistingTranslations(tree, locale, storefront, custom);
		return tree;
	}
	
	/**
	 * Merges only the standard default-locale map and the standard map for the locale's language,
	 * ignoring country, storefront and custom files. Null maps are left out, and i18nCategory.sort
	 * decides which one wins.
	 */
	public PropertiesTreeMap getBaseTranslations(Locale locale)
	{
		PropertiesTreeMap keyValuePairs = new PropertiesTreeMap();
		Locale langOnly_Locale = new Locale(locale.getLanguage());
		Map<i18nCategory, Object> treeMaps = new HashMap<i18nCategory, Object>();

		PropertiesTreeMap treeMap = treeManager.getTreeMap(Constants.DEFAULT_LOCALE, "", false);
		if (treeMap != null) {
			treeMaps.put(i18nCategory.STANDARD_DEFAULT, treeMap);
		}
		
		treeMap = treeManager.getTreeMap(langOnly_Locale, "", false);
		if (treeMap != null) {
			treeMaps.put(i18nCategory.STANDARD_LANG, treeMap);
		}
		
		List<PropertiesTreeMap> treeList = i18nCategory.sort(treeMaps);
		populate(keyValuePairs, treeList);
		
		return keyValuePairs;
	}
	
	/**
	 * Expands every [alias:key] in a copy of the input, using the copy itself as the source. An
	 * alias to a key already visited gets its resolved value; one to a later key gets its raw
	 * value, which the loop keeps expanding. When expansion leads back to the value's own key,
	 * CircularReferenceException is thrown. An unclosed start flag stops the loop for that value.
	 * Example: a=[alias:b], b=[alias:a]; resolving a yields [alias:a] and throws.
	 */
	public PropertiesTreeMap resolveAliases(Map<String, String> translations) throws Exception
	{
		PropertiesTreeMap replacementMap = new PropertiesTreeMap();
		replacementMap.putAll(translations);
		
		for (String key : replacementMap.keySet())
		{
			String value = replacementMap.get(key);
			while(value.contains(ALIAS_START_FLAG))
			{
				String aliasKey = getAliasKey(value);
				if (aliasKey == null)
				{
					break;
				}
				
				if (StringUtil.nullEquals(key, aliasKey))
				{				
					throw new CircularReferenceException(key, aliasKey);
				}
				
				String aliasTranslation = replacementMap.get(aliasKey);					
				value = replaceAliasFlag(value, aliasKey, aliasTranslation);
			}
			
			replacementMap.put(key, value);
		}
		
	    return replacementMap;	    
	}
	
	/**
	 * Fills the map twice: first with the standard layers, then with the custom layers for the
	 * storefront, which include the standard layers again. Entries from the second call override
	 * the first.
	 */
	public PropertiesTreeMap getTranslations(Locale locale, String optionalStorefront)
	{
		PropertiesTreeMap keyValuePairs = new PropertiesTreeMap();
		populateExistingTranslations(keyValuePairs, locale, null, false);
		populateExistingTranslations(keyValuePairs, locale, optionalStorefront, true);
		return keyValuePairs;
	}
	
	/**
	 * The equality check runs before a default storefront is normalized to an empty string.
	 * Copying from the default storefront writes an empty destination file. Any other source
	 * overwrites the destination with the source file's contents.
	 */
	public void copyCustomTranslations(Locale locale, String sourceStorefront, String destinationStorefront) throws Exception
	{
		if (StringUtil.nullEquals(sourceStorefront, destinationStorefront)) throw new Exception("Storefronts must differ");
		
		if (eclSystem.isDefaultOrEmptyStorefront(destinationStorefront))
		{
			destinationStorefront = "";
		}
		
		String customDestFilePath = getCustomPropertiesPath(locale, destinationStorefront);
		
		if (eclSystem.isDefaultOrEmptyStorefront(sourceStorefront))
		{
			FileUtil.writeToFile(customDestFilePath, "");
		} else
		{
			String customSourceFilePath = getCustomPropertiesPath(locale, sourceStorefront);
			FileUtils.copyFile(new File(customSourceFilePath), new File(customDestFilePath));
		}
	}
	
	/**
	 * Removes the custom files that CustomPropertiesFileFilter selects for the given languages;
	 * standard translations are not touched.
	 */
	public void deleteTranslations(List<String> languages)
	{
		String customFileDir = i18nPropertiesTreeManager.getCustomPropertiesDir();
		i18nPropertiesTreeManager.CustomPropertiesFileFilter fileFilter = new i18nPropertiesTreeManager.CustomPropertiesFileFilter(languages, CUSTOM_PROPERTIES_BASE_NAME);
		
		File[] filesToDelete = new File(customFileDir).listFiles(fileFilter);
		for (File f : filesToDelete)
		{
			f.delete();
		}
	}
	
	/**
	 * Rewrites the custom file for this locale and storefront from updatedTranslations alone, so
	 * any key left out of the map, or given an empty value, is dropped from the file.
	 * allFilesExistingTranslations is the merged view of every layer, while
	 * thisFileExistingTranslations holds only this file.
	 */
	public void setCustomTranslations(Map<String, String> updatedTranslations, Locale locale, String storefront) throws Exception
	{
		if (eclSystem.isDefaultOrEmptyStorefront(storefront))
		{
			storefront = "";
		}
		
		PropertiesTreeMap allFilesExistingTranslations = new PropertiesTreeMap();
		populateExistingTranslations(allFilesExistingTranslations, locale, storefront, true);
		
		Map<String, String> thisFileExistingTranslations = new HashMap<String, String>();
		PropertiesTreeMap thisFileTreeMap = treeManager.getTreeMap(locale, storefront, true);
		populate(thisFileExistingTranslations, Arrays.asList(thisFileTreeMap));
		
		StringBuffer buf = new StringBuffer();
		for (String key : updatedTranslations.keySet())
		{
			String value = updatedTranslations.get(key);
			if (StringUtil.isEmpty(value))
			{
				continue;
			}
			// Skips a value equal to what the locale already inherits from another layer, unless
			// this file already overrides the key, so no redundant override is written. Example:
			// cart.title inherits Cart; sending Cart adds nothing, while sending Basket writes
			// cart.title=Basket.
			if (allFilesExistingTranslations.containsKey(key) && 
				!thisFileExistingTranslations.containsKey(key) && 
				StringUtil.nullEquals(allFilesExistingTranslations.get(key), value))
			{
				continue;
			}
			
			// Each [alias:key] must name a key in the merged view. Every occurrence of a checked
			// alias is blanked in testValue so the next pass finds the next alias, and an unclosed
			// flag ends the check.
			String testValue = value;
			while(testValue.contains(ALIAS_START_FLAG))
			{
				String aliasKey = getAliasKey(testValue);
				if (aliasKey == null)
				{
					break;
				}				
				if (!allFilesExistingTranslations.containsKey(aliasKey))
				{
					throw new Exception(key + ": " + ALIAS_START_FLAG + aliasKey + ALIAS_END_FLAG + " does not refer to a translation key.");
				}
				
				testValue = replaceAliasFlag(testValue, aliasKey, "");
			}			
			
			// Same pass for ${variable} flags, which must be listed in
			// PhrasesUtil.PHRASE_VARIABLE_FLAGS. The first bad alias or variable throws before
			// anything is written.
			testValue = value;
			while(testValue.contains("${"))
			{
				String variable = getVariableFlag(testValue);
				if (variable == null)
				{
					break;
				}
				if (!PhrasesUtil.PHRASE_VARIABLE_FLAGS.contains(variable))
				{
					throw new Exception(key + ": " + "${" + variable + "}" + " does not refer to a supported variable.");
				}
				
				testValue = replaceVariableFlag(testValue, variable, "");
			}			
			
			// Line breaks become spaces so each entry stays on one line of the file.
			buf.append(key).append("=").append(value.replaceAll("\r|\n", " ")).append("\n");
		}
		
		String customFilePath = getCustomPropertiesPath(locale, storefront);
		FileUtil.writeToFile(customFilePath, buf.toString());
		// Reloads the cached map for this file so later lookups see the new contents.
		treeManager.reloadCustomTreeMap(locale, storefront);
	}
	
	/**
	 * A locale counts as standard-managed when its standard map without a storefront is non-empty.
	 * It counts as custom-managed when a custom file name has a part matching a known language
	 * code. customOnly skips the standard check and nonCustomOnly skips the file scan. The set
	 * removes duplicates before the result is sorted by display name.
	 */
	private List<Locale> getManagedLocales(boolean includeCountries, boolean customOnly, boolean nonCustomOnly)
	{
		Set<Locale> managedLocales = new HashSet<Locale>();
		Set<String> availableLanguages = new HashSet<String>();
		Set<String> availableCountries = new HashSet<String>();
		
		for (Locale locale : getAvailableLocales(includeCountries))
		{
			availableLanguages.add(locale.getLanguage());
			if (includeCountries)
			{
				availableCountries.add(locale.getCountry());
			}
			
			if (!customOnly)
			{
				if (!treeManager.getTreeMap(locale, null, false).isEmpty())
				{
					managedLocales.add(locale);
				}
			}
		}
		
		if (!nonCustomOnly)
		{
			for (String fileName : getCustomManagedFileNames())
			{
				String language = null;
				String country = "";
				// Parts are matched against the codes collected above, so storefront parts that
				// match neither are ignored. Without includeCountries the country set is empty and
				// every result is language-only. Example: shop_de_AT gives de_AT, and shop_de
				// gives de.
				String identifer = StringUtils.substringBetween(fileName, CUSTOM_PROPERTIES_BASE_NAME + "_", ".properties");
				for (String part : identifer.split("_"))
				{
					if (availableLanguages.contains(part))
					{
						language = part;
					} else if (availableCountries.contains(part))
					{
						country = part;
					}
				}
				
				if (language != null)
				{
					managedLocales.add(new Locale(language, country));
				}
			}
		}

		List<Locale> ret = new ArrayList<Locale>(managedLocales);
		Collections.sort(ret, LOCALE_COMPARATOR);
		return ret;
	}
	
	/**
	 * mapOrTree must be a Map<String, String> or a PropertiesTree; any other type fails with
	 * ClassCastException in populate.
	 */
	public void populateExistingTranslations(Object mapOrTree, Locale locale, String storefront, boolean custom)
	{
		if (eclSystem.isDefaultOrEmptyStorefront(storefront))
		{
			storefront = "";
		}
		
		List<PropertiesTreeMap> orderedTreeMaps = getOrderedTreeMaps(locale, storefront, custom);
		populate(mapOrTree, orderedTreeMaps);
	}
	
	/**
	 * Reverses the given list in place, so the map translate would read first is applied last and
	 * overwrites the others. A tree receives each non-empty key as a branch path; a map receives
	 * the entries through putAll.
	 */
	private void populate(Object mapOrTreeToPopulate, List<PropertiesTreeMap> sortedTreeMaps)
	{
		boolean isTree = mapOrTreeToPopulate instanceof PropertiesTree;
		
		Collections.reverse(sortedTreeMaps);
		for (PropertiesTreeMap treeMap : sortedTreeMaps)
		{
			if (!isTree)
			{
				@SuppressWarnings("unchecked")
				Map<String, String> mapToPopulate = (Map<String, String>) mapOrTreeToPopulate;
				mapToPopulate.putAll(treeMap);
			}
			else
			{
				for (String key : treeMap.keySet())
				{
					if (StringUtil.isEmpty(key))
					{
						continue;
					}
					
					String value = treeMap.get(key);
					
					PropertiesTree treeToPopulate = (PropertiesTree) mapOrTreeToPopulate;
					treeToPopulate.upsertBranchPath(key, value);
				}
			}
		}
	}
	
	public String translate(String language, String key, String defaultTranslation, eclUser user, eclSalesOrder order, Pair<String, String>... replacementPairs) throws CircularReferenceException
	{
		return translate(new Locale(language), key, defaultTranslation, user, order, replacementPairs);
	}
	
	/**
	 * Starts the alias chain with a root node for the requested key.
	 */
	public String translate(Locale locale, String key, String defaultTranslation, eclUser user, eclSalesOrder order, Pair<String, String>... replacementPairs) throws CircularReferenceException
	{
		return translate(locale, key, defaultTranslation, user, order, new Node(key, null), replacementPairs);
	}
	
	/**
	 * Looks up the key across the custom and standard layers for the user's storefront, or for no
	 * storefront when there is no user. It expands aliases recursively, then lets PhrasesUtil
	 * replace the remaining flags. A missing key is logged and the default is returned, which is
	 * empty when none is given.
	 */
	private String translate(Locale locale, String key, String defaultTranslation, eclUser user, eclSalesOrder order, Node parentNode, Pair<String, String>... replacementPairs) throws CircularReferenceException
	{
		if (StringUtil.isEmpty(defaultTranslation))
		{
			defaultTranslation = "";
		}
		
		String storefront = ((user != null) && (user.getStoreFront() != null)) ? user.getStoreFront().getName() : "";
		if (eclSystem.isDefaultOrEmptyStorefront(storefront))
		{
			storefront = "";
		}
		
		String translation = null;
		// Stops at the first non-empty value. If none is found, translation holds what the last
		// map gave, which is null when that map lacks the key, and only null leads to the default
		// below.
		for (PropertiesTreeMap treeMap : getOrderedTreeMaps(locale, storefront, true))
		{
			translation = treeMap.containsKey(key) ? treeMap.get(key) : null;
			if (!StringUtil.isEmpty(translation))
			{
				break;
			}
		}
		
		if (translation != null)
		{
			while(translation.contains(ALIAS_START_FLAG))
			{
				String aliasKey = getAliasKey(translation);
				if (aliasKey == null)
				{
					break;
				}
				
				// Each alias extends the chain from the current node, and reaching a key already
				// on the chain is a cycle. Example: a=[alias:b], b=[alias:a] builds a, then b,
				// then a, so a is reported, logged as Severe and thrown.
				Node aliasNode = new Node(aliasKey, parentNode);
				String circularAliasKey = aliasNode.getCircularAliasKey();
				if (circularAliasKey != null)
				{
					CircularReferenceException exc = new CircularReferenceException(key, circularAliasKey);
					eclSystem.logToFileFormatted(LOG_FILE_NAME, String.valueOf(LOG_MESSAGE_VERSION), 
							getLogDetails(LogLevel.Severe, locale, storefront, null, exc.getMessage()));
					throw exc;
				}
				
				// The nested call resolves the alias fully and shares the outer default, so a
				// missing alias key is filled with this call's defaultTranslation; the replacement
				// then removes every occurrence of that flag at once.
				String aliasTranslation = translate(locale, aliasKey, defaultTranslation, user, order, aliasNode, replacementPairs);
				if (aliasTranslation == null)
				{
					aliasTranslation = "";
				}
				
				translation = replaceAliasFlag(translation, aliasKey, aliasTranslation);
			}
			translation = PhrasesUtil.replaceFlags(translation, user, order, null, replacementPairs);
			return translation;
		}
		
		eclSystem.logToFileFormatted(LOG_FILE_NAME, String.valueOf(LOG_MESSAGE_VERSION), 
										getLogDetails(LogLevel.Error, locale, storefront, null, "No translation defined for key=" + key + "; returning default value"));
		
		translation = defaultTranslation;
		return translation;
	}
	
	/**
	 * Gathers at most one map per i18nCategory and leaves out empty ones. Language-only layers are
	 * used only when the locale has a country. With custom set, a non-default storefront also
	 * reads the storefront-free custom files for the locale and its language. The standard
	 * language-only map is used only when the locale's own standard map is empty. Example: fr_CA
	 * with storefront shop can yield custom fr_CA/shop, fr/shop, fr_CA and fr maps, plus standard
	 * fr_CA or fr.
	 */
	private List<PropertiesTreeMap> getOrderedTreeMaps(Locale locale, String storefront, boolean custom)
	{
		if (eclSystem.isDefaultOrEmptyStorefront(storefront))
		{
			storefront = "";
		}
		
		Map<i18nCategory, Object> treeMaps = new HashMap<i18nCategory, Object>();
		
		Locale langOnly_Locale = !StringUtil.isEmpty(locale.getCountry()) ? new Locale(locale.getLanguage()) : null;
		PropertiesTreeMap treeMap = null;
		
		if (custom)
		{
			treeMap = treeManager.getTreeMap(locale, storefront, true);
			if (!treeMap.isEmpty()) {
				treeMaps.put(i18nCategory.CUSTOM_LANG_COUNTRY_STOREFRONT, treeMap);
			}
			
			if (langOnly_Locale != null)
			{
				//skip country
				treeMap = treeManager.getTreeMap(langOnly_Locale, storefront, true);
				if (!treeMap.isEmpty()) {
					treeMaps.put(i18nCategory.CUSTOM_LANG_STOREFRONT, treeMap); 
				}
			}
			
			if (!eclSystem.isDefaultOrEmptyStorefront(storefront))
			{
				//special: storefront uses country's translations
				treeMap = treeManager.getTreeMap(locale, "", true);
				if (!treeMap.isEmpty()) {
					treeMaps.put(i18nCategory.CUSTOM_LANG_COUNTRY, treeMap); 
				}
				
				if (langOnly_Locale != null)
				{
					//special: storefront uses language's translations
					treeMap = treeManager.getTreeMap(langOnly_Locale, "", true);
					if (!treeMap.isEmpty()) {
						treeMaps.put(i18nCategory.CUSTOM_LANG, treeMap); 
					}
				}
			}
		}
		
		//order: STANDARD_LANG_COUNTRY->STANDARD_LANG->STANDARD_DEFAULT 
		if (!IS_TEST_MODE)
		{
			treeMap = treeManager.getTreeMap(locale, "", false);
			if (!treeMap.isEmpty())
			{
				treeMaps.put(i18nCategory.STANDARD_LANG_COUNTRY, treeMap);
				
			} else if (langOnly_Locale != null)
			{
				treeMap = treeManager.getTreeMap(langOnly_Locale, "", false);
				if (!treeMap.isEmpty()) {
					treeMaps.put(i18nCategory.STANDARD_LANG, treeMap);
				}
			}
			
			if (fallBackToDefaultLocale(locale))
			{
				treeMap = treeManager.getTreeMap(Constants.DEFAULT_LOCALE, "", false);
				if (!treeMap.isEmpty()) {
					treeMaps.put(i18nCategory.STANDARD_DEFAULT, treeMap);
				}
			}
		}
		
		return i18nCategory.sort(treeMaps);		
	}
	
	/**
	 * Accepts only names that start with CustomTranslations and end in .properties.
	 */
	private String[] getCustomManagedFileNames()
	{
		String[] customManagedFileNames = new File(i18nPropertiesTreeManager.getCustomPropertiesDir()).list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return (name.startsWith(CUSTOM_PROPERTIES_BASE_NAME)) && (name.endsWith(".properties"));
				
			}
		});
		return customManagedFileNames;
	}
	
	private String getAliasKey(String value)
	{
		return extractWrappedFlag(value, ALIAS_START_FLAG, ALIAS_END_FLAG);
	}
	
	private String getVariableFlag(String value)
	{
		return extractWrappedFlag(value, "${", "}");
	}
	
	/**
	 * Returns the text between the first start marker and the next end marker after it, or null
	 * when either marker is missing; callers rely on null to end their loops. Example: Hi
	 * [alias:name]! gives name.
	 */
	private String extractWrappedFlag(String value, String wrapperBegin, String wrapperEnd)
	{
		int wrapperStartIndex = value.indexOf(wrapperBegin);
		if (wrapperStartIndex < 0)
		{
			return null;
		}
		// look for the closing wrapper only after the opening one
		int wrapperEndIndex = value.indexOf(wrapperEnd, wrapperStartIndex + wrapperBegin.length());
		return wrapperEndIndex >= 0 ? value.substring(wrapperStartIndex + wrapperBegin.length(), wrapperEndIndex) : null;
	}
	
	private String replaceVariableFlag(String value, String variableFlag, String replacement)
	{
		return replaceWrappedFlag(value, variableFlag, replacement, "${", "}");
	}
	
	private String replaceAliasFlag(String value, String aliasKey, String aliasTranslation)
	{
		return replaceWrappedFlag(value, aliasKey, aliasTranslation, ALIAS_START_FLAG, ALIAS_END_FLAG);		 
	}
	
	/**
	 * Replaces every literal occurrence of the full flag, markers included, not just the first.
	 */
	private String replaceWrappedFlag(String value, String wrappedFlag, String replacement, String wrapperBegin, String wrapperEnd)
	{
		return value.replace(wrapperBegin + wrappedFlag + wrapperEnd, replacement);		 
	}
	

	//whether the standard DEFAULT locale translations are used as the last fallback for the given locale
	private boolean fallBackToDefaultLocale(Locale locale)
	{
		// The default locale itself needs no fallback. Another language falls back only when the
		// default language is en. The same language falls back when the default has no country or
		// has this locale's country. Example: with default en_US, fr gives true and en_GB gives
		// false; with default en, en_GB gives true.
		if (locale.equals(Constants.DEFAULT_LOCALE))
			return false;
		else if (!StringUtil.nullEquals(locale.getLanguage(), Constants.DEFAULT_LOCALE.getLanguage()))
			return StringUtil.nullEquals("en", Constants.DEFAULT_LOCALE.getLanguage());
		else
			return StringUtil.isEmpty(Constants.DEFAULT_LOCALE.getCountry()) || 
					StringUtil.nullEquals(Constants.DEFAULT_LOCALE.getCountry(), locale.getCountry());
	}
	
	/**
	 * Builds a tab-separated line of level, file name and message. A null custom flag, which
	 * translate passes, puts a [Custom] prefix on the standard file name; a null locale leaves the
	 * file name empty.
	 */
	private String getLogDetails(LogLevel logLevel, Locale locale, String storefront, Boolean custom, String message)
	{
		if (eclSystem.isDefaultOrEmptyStorefront(storefront))
		{
			storefront = "";
		}
		
		String fileName = "";
		if (locale != null)
		{
			fileName = custom != null ? treeManager.getPropertiesFileName(locale, storefront, custom) : ("[Custom]" + treeManager.getPropertiesFileName(locale, storefront, false));
		}
		
		return logLevel.name() + "\t" + fileName + "\t"+ message;
	}
	
    /**
     * Links each alias key to the key that referenced it, forming the chain from the requested key
     * down to the current alias.
     */
    private class Node {
    	private String id; 
		private Node parentNode;

		private Node(String id, Node parentNode) {
			this.id = id;
			this.parentNode = parentNode;
		}

		private String getCircularAliasKey() {
			return parentReference();
		}

		/**
		 * Walks every ancestor up to the root and returns this node's id if any ancestor has the
		 * same id, else null.
		 */
		private String parentReference() {			
			Node ancestor = parentNode;
			while (ancestor != null) {
				if (StringUtil.nullEquals(id, ancestor.id)) {
					return id;
				}

				ancestor = ancestor.parentNode;
			}
			return null;
		}
	}
}
