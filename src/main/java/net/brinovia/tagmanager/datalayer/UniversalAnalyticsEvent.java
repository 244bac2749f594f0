package net.brinovia.tagmanager.datalayer;

/**
 * An enum detailing the Google Universal Analytics event names for which data layers can be built.
 */
public enum UniversalAnalyticsEvent {
    /**
     * These names form the second part of DataLayerBuilderFactory keys, so renaming a value
     * changes which builder is found.
     */
    ADD_TO_CART("addToCart"),
    ADD_AND_REMOVE_FROM_CART("addAndRemoveFromCart"),
    CHECKOUT("checkout"),
    DETAIL("detail"),
    IMPRESSIONS("impressions"),
    LOAD("load"),
    PRODUCT_CLICK("productClick"),
    PURCHASE("purchase"),
    REFUND("refund"),
    REMOVE_FROM_CART("removeFromCart");

    private final String name;
    UniversalAnalyticsEvent(final String name) {
    	this.name = name;
    }
    public String getName() { return this.name; }
}
