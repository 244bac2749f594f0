/*
 * Page names whose strings form the first part of DataLayerBuilderFactory keys; getName supplies
 * that string.
 */
package net.brinovia.tagmanager.datalayer;

/**
 * An enum detailing page names for which events/datalayers can be generated.
 */
public enum PageName {
    ADDITIONAL_PRODUCTS("additional-products"),
    FEATURED_FIND("featured-find"),
    FIND("find"),
    GOOGLE_TAG_MANAGER_HEAD("google-tag-manager-head"),
    ORDER_CONFIRM("order-confirm"),
    PAYMENT("payment"),
    /**
     * No builder is registered under this page, so factory lookups for it return the no-op
     * builder.
     */
    PROCESS_CART("process-cart"),
    PRODUCT("product"),
    QUICK_PAD("quick-pad"),
    RELATED_PRODUCTS("related-products"),
    RETURN_ORDER("return-order"),
    V1_SHOP_CART("shopcart");

    private final String name;
    PageName(final String name) {
    	this.name = name;
    }
    public String getName() {
    	return this.name;
    }
}
