package net.brinovia.i18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Enum for controlling the order and type of resource bundle
 * 
 */
public enum i18nCategory {
    CUSTOM_LANG_COUNTRY_STOREFRONT,
    CUSTOM_LANG_STOREFRONT,
    CUSTOM_LANG_COUNTRY,
    CUSTOM_LANG,
    STANDARD_LANG_COUNTRY_STOREFRONT,
    STANDARD_LANG_STOREFRONT,
    STANDARD_LANG_COUNTRY,
    STANDARD_LANG,
    STANDARD_DEFAULT;
    
    //return locale map -> list of sorted objects
    public static List sort(Map<i18nCategory, Object> resources) {
	
	List retList = new ArrayList();
	
	// values() walks the constants in declaration order, so the list runs custom before standard
	// and most specific locale first. Categories absent from the map add nothing.
	for(i18nCategory category : i18nCategory.values()) {
		
	    Object resource = resources.get(category);
	    
	    if(resource != null) {
		retList.add(resource);
	    }
	    
	}
	
	return retList;
	
    }
}
