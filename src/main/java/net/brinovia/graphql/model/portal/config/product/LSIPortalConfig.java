/*
 * Wraps one eclLightSpeedIndexConfig so GraphQL can read its search settings: Solr URLs, cloud LSI
 * location ids and key, packed attribute names, CSV delimiters, catalogs and flags. Every getter
 * forwards straight to the wrapped object on each call, so values reflect that object's current
 * state and nothing is loaded or copied here.
 */
package net.brinovia.graphql.model.portal.config.product;

import net.brinovia.eclLightSpeedIndexConfig;

public class LSIPortalConfig {
    
    private eclLightSpeedIndexConfig config;
    
    /**
     * The config must be non-null, because every getter dereferences it without a check; it is
     * held by reference, so the caller and this wrapper share the same object.
     */
    public LSIPortalConfig(eclLightSpeedIndexConfig config) {
        this.config = config;
    }
    
    public String getSolrURL() {
        return(config.getSolrURL());
    }
    
    public String getSolrSearchURL() {
        return(config.getSolrSearchURL());
    }
    
    public String getCloudLSILocationId() {
        return(config.getCloudLSILocationId());
    }
    
    public String getCloudLSIERPLocationId() {
        return(config.getCloudLSIERPLocationId());
    }
    
    public String getCloudLSIHierarchyLocationId() {
        return(config.getCloudLSIHierarchyLocationId());
    }
    
    public Boolean getIsUpdateNotify() {
        return(config.isUpdateNotify());
    }
    
    public Boolean getIsPublishCatalog() {
        return(config.isPublishCatalog());
    }
    
    public Boolean getIsCloudLSIDynamicFacets() {
        return(config.isCloudLSIDynamicFacets());
    }
    
    public String getCloudLSIAPIKey() {
        return(config.getCloudLSIAPIKey());
    }
    
    public String getCloudLSIAdditionalParms() {
        return(config.getCloudLSIAdditionalParms());
    }
    
    public String getKeywords() {
        return(config.getKeywords());
    }
    
    public String getPackedAttrName() {
        return(config.getPackedAttrName());
    }
    
    public String getPackedAttrValue() {
        return(config.getPackedAttrValue());
    }
    
    public String getPackedAttrUOM() {
        return(config.getPackedAttrUOM());
    }
    
    public Boolean getIsUseCsv() {
        return(config.isUseCsv());
    }
    
    /**
     * Field and data delimiters are returned as raw strings from the config; no parsing or
     * defaulting happens here.
     */
    public String getFieldDelimiter() {
        return(config.getpFieldDelimiter());
    }
    
    public String getPDataDelimiter() {
        return(config.getpDataDelimiter());
    }
    
    public Boolean getIsUseUploader() {
        return(config.isUseUploader());
    }
    
    /**
     * Catalogs come back as one string from the config, not split into a list.
     */
    public String getCatalogs() {
        return(config.getCatalogs());
    }
    
    public Boolean getIsTrace() {
        return(config.isTrace());
    }
    
    public Boolean getIsCacheQueries() {
        return(config.isCacheQueries());
    }
    
    public Boolean getIsCoundLSI() {
        return(config.isCloudLSI());
    }
    
    public Boolean getIsOldSearch() {
        return(config.isOldSearch());
    }
    
}
