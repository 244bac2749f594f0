/*
 * Exposes global product, pricing, sorting, search and availability settings to GraphQL by
 * forwarding each getter to a static method on eclSystem. The class holds no state and has no
 * constructor logic, so instances are interchangeable and each call reads eclSystem at that
 * moment; a settings change shows in the next query without a new instance. Strings come back as
 * eclSystem stores them, Booleans carry its flags, and getPricePrecision is the only Integer.
 */
package net.brinovia.graphql.model.portal.config.product;

import net.brinovia.eclSystem;

public class ProductPortalConfig {
    
    public String getHomeBranchId() {
        return(eclSystem.getHomeBranchID());
    }
    
    /**
     * The include and exclude settings from here to getIncludeBuyPriceLine are passed through as
     * raw strings; any splitting into keywords, branches or lines is left to whoever reads them.
     */
    public String getProductExcludeStatus() {
        return(eclSystem.getProductExcludeStatus());
    }
    
    public String getProductExcludeKeywords() {
        return(eclSystem.getProductExcludeKeywords());
    }
    
    public String getExcludeBranches() {
        return(eclSystem.getExcludeBranches());
    }
    
    public String getProductIncludeKeywords() {
        return(eclSystem.getProductIncludeKeywords());
    }
    
    public String getIncludeBranches() {
        return(eclSystem.getIncludeBranches());
    }
    
    public String getExcludePriceLine() {
        return(eclSystem.getExcludePriceLine());
    }
    
    public String getExcludeBuyLine() {
        return(eclSystem.getExcludeBuyLine());
    }
    
    public String getIncludePriceLine() {
        return(eclSystem.getIncludePriceLine());
    }
    
    public String getIncludeBuyLine() {
        return(eclSystem.getIncludeBuyLine());
    }
    
    public String getHidePriceBuyLine() {
        return(eclSystem.getHidePriceBuyLine());
    }
    
    public String getIncludeBuyPriceLine() {
        return(eclSystem.getIncludeBuyPriceLine());
    }
    
    /**
     * Each flag below is read afresh on every call, with no default applied here.
     */
    public Boolean getIsExcludeCatalogParts() {
        return(eclSystem.isExcludeCatalogParts());
    }
    
    public Boolean getIsExcludeZeroPrice() {
        return(eclSystem.isExcludeZeroPrice());
    }
    
    public Boolean getIsLoadExtendedData() {
        return(eclSystem.isLoadExtendedData());
    }
    
    public Boolean getIsIncludePDWData() {
        return(eclSystem.isIncludePDWData());
    }
    
    public Boolean getIsIncludeCatSearch() {
        return(eclSystem.isIncludeCatSearch());
    }
    
    /**
     * Sort settings are plain strings passed through without validation against each other.
     */
    public String getDefaultSortBy() {
        return(eclSystem.getDefaultSortBy());
    }
    
    public String getAvailSortType() {
        return(eclSystem.getAvailSortType());
    }
    
    public Boolean getIsDisplayListPrice() {
        return(eclSystem.isDisplayListPrice());
    }
    
    /**
     * Returned as eclSystem reports it; this class does no rounding or range check on the
     * precision.
     */
    public Integer getPricePrecision() {
        return(eclSystem.getPricePrecision());
    }
    
    public Boolean getIsUseAltDescription() {
        return(eclSystem.isUseAltDescription());
    }
    
    public Boolean getIsShipToCustomerPartNumbers() {
        return(eclSystem.isShipToCustomerPartNumbers());
    }
    
    public Boolean getIsLSIDrillDownDisplay() {
        return(eclSystem.isLSIDrillDownDisplay());
    }
    
    public Boolean getIsLSIMultiSelectFacets() {
        return(eclSystem.isLSIMultiSelectFacets());
    }
    
    public Boolean getIsCategoryProductCount() {
        return(eclSystem.isCategoryProductCount());
    }
    
    public Boolean getIsCategorySeoText() {
        return(eclSystem.isCategorySeoText());
    }
    
    public Boolean getIsLoginForPricing() {
        return(eclSystem.isLoginForPricing());
    }
    
    public Boolean getIsAnonPriceFromLSI() {
        return(eclSystem.isAnonPriceFromLSI());
    }
    
    /**
     * The availability getters from here to getIsAvailabilityDateRange are independent reads; this
     * class does not combine them, so any dependency between them is up to the consumer.
     */
    public Boolean getIsProductAvailability() {
        return(eclSystem.isProductAvailability());
    }
    
    public Boolean getIsLoginForAvailability() {
        return(eclSystem.isLoginForAvailability());
    }
    
    public Boolean getIsAvailabilityQty() {
        return(eclSystem.isAvailabilityQty());
    }
    
    public Boolean getIsIncludeBranchAvail() {
        return(eclSystem.isIncludeBranchAvail());
    }
    
    public Boolean getIsAvailabilityDate() {
        return(eclSystem.isAvailabilityDate());
    }
    
    public Boolean getIsAvailabilityPlentyDate() {
        return(eclSystem.isAvailabilityPlentyDate());
    }
    
    public Boolean getIsAvailabilityDateRange() {
        return(eclSystem.isAvailabilityDateRange());
    }
    
    /**
     * Back-order and drop-ship texts are returned verbatim from eclSystem.
     */
    public String getBackOrderText() {
        return(eclSystem.getBackOrderText());
    }
    
    public String getDropShipText() {
        return(eclSystem.getDropShipText());
    }
    
}
