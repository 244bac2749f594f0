/*
 * Maps keys of the form "page;event;company;storefront" to builder instances, filling the map once
 * in the static block. getDataLayerBuilder builds the full key from its arguments. When a key is
 * not present, it drops the storefront first, then the company, and last the page and event
 * together. It ends on the all-empty key, whose NoopDataLayerBuilder returns "". Every call that
 * matches a key gets the same instance back, so anything stored through populate stays on that
 * instance between calls.
 */
package net.brinovia.tagmanager.datalayer;

import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.tagmanager.datalayer.additionalproducts.DataLayerBuilder_AdditionalProducts_AddToCart;
import net.brinovia.tagmanager.datalayer.additionalproducts.DataLayerBuilder_AdditionalProducts_Impressions;
import net.brinovia.tagmanager.datalayer.additionalproducts.DataLayerBuilder_AdditionalProducts_ProductClick;
import net.brinovia.tagmanager.datalayer.featuredfind.DataLayerBuilder_FeaturedFind_AddToCart;
import net.brinovia.tagmanager.datalayer.featuredfind.DataLayerBuilder_FeaturedFind_Impressions;
import net.brinovia.tagmanager.datalayer.featuredfind.DataLayerBuilder_FeaturedFind_ProductClick;
import net.brinovia.tagmanager.datalayer.find.DataLayerBuilder_Find_AddToCart;
import net.brinovia.tagmanager.datalayer.find.DataLayerBuilder_Find_Impressions;
import net.brinovia.tagmanager.datalayer.find.DataLayerBuilder_Find_ProductClick;
import net.brinovia.tagmanager.datalayer.orderconfirm.DataLayerBuilder_V1OrderConfirm_Checkout;
import net.brinovia.tagmanager.datalayer.orderconfirm.DataLayerBuilder_V1OrderConfirm_Purchase;
import net.brinovia.tagmanager.datalayer.payment.DataLayerBuilder_Payment_Checkout;
import net.brinovia.tagmanager.datalayer.product.DataLayerBuilder_Product_AddToCart;
import net.brinovia.tagmanager.datalayer.product.DataLayerBuilder_Product_Detail;
import net.brinovia.tagmanager.datalayer.quickpad.DataLayerBuilder_QuickPad_AddToCart;
import net.brinovia.tagmanager.datalayer.relatedproducts.DataLayerBuilder_RelatedProducts_AddToCart;
import net.brinovia.tagmanager.datalayer.relatedproducts.DataLayerBuilder_RelatedProducts_Impressions;
import net.brinovia.tagmanager.datalayer.relatedproducts.DataLayerBuilder_RelatedProducts_ProductClick;
import net.brinovia.tagmanager.datalayer.returnorder.DataLayerBuilder_ReturnOrder_Refund;
import net.brinovia.tagmanager.datalayer.shopcart.DataLayerBuilder_V1ShopCart_AddAndRemoveFromCart;
import net.brinovia.tagmanager.datalayer.shopcart.DataLayerBuilder_V1ShopCart_Checkout;
import net.brinovia.tagmanager.datalayer.shopcart.DataLayerBuilder_V1ShopCart_RemoveFromCart;
import net.brinovia.tagmanager.datalayer.tagmanagerhead.DataLayerBuilder_GoogleTagManagerHead_Load;
import net.brinovia.tagmanager.datalayer.tagmanagerhead.DataLayerBuilder_GoogleTagManagerHead_Load_Sandbox;

/**
 * A static factory class responsible for returning the right data layer builder. These
 * are stored in keys of the form "pageId;UAEvent;companyShort;storefrontName"
 *
 */
public class DataLayerBuilderFactory {
    /**
     * Written only during class initialisation and read-only after that; lookups never add
     * entries.
     */
    private static final Map<String, DataLayerBuilder> DATA_LAYER_MAP = new HashMap<>();
    
    static {
    	// The final fallback key ";;;". getDataLayerBuilder relies on this entry to avoid
    	// returning null, so it must stay registered.
    	DATA_LAYER_MAP.put(
    		getBuilderIdentifier("","","",""),
    		new NoopDataLayerBuilder()
    	);
 
	    
	    // Entries with an empty company and storefront match any company and storefront through
	    // the second fallback step.
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.ADDITIONAL_PRODUCTS.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_AdditionalProducts_AddToCart()
	    );
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.ADDITIONAL_PRODUCTS.getName(), UniversalAnalyticsEvent.IMPRESSIONS.getName(), "", ""),
	    	new DataLayerBuilder_AdditionalProducts_Impressions()
	    );
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.ADDITIONAL_PRODUCTS.getName(), UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), "", ""),
	    	new DataLayerBuilder_AdditionalProducts_ProductClick()
	    );
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FEATURED_FIND.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_FeaturedFind_AddToCart()
	    );
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FEATURED_FIND.getName(), UniversalAnalyticsEvent.IMPRESSIONS.getName(), "", ""),
	    	new DataLayerBuilder_FeaturedFind_Impressions()
	    );
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FEATURED_FIND.getName(), UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), "", ""),
	    	new DataLayerBuilder_FeaturedFind_ProductClick()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FIND.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_Find_AddToCart()
	    );
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FIND.getName(), UniversalAnalyticsEvent.IMPRESSIONS.getName(), "", ""),
	    	new DataLayerBuilder_Find_Impressions()
	    );
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.FIND.getName(), UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), "", ""),
	    	new DataLayerBuilder_Find_ProductClick()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.GOOGLE_TAG_MANAGER_HEAD.getName(), UniversalAnalyticsEvent.LOAD.getName(), "", ""),
	    	new DataLayerBuilder_GoogleTagManagerHead_Load()
	    );
	    
	    // The only company-specific entry in the map. For example,
	    // ("google-tag-manager-head","load","sandbox","main") misses the full key and then hits
	    // "google-tag-manager-head;load;sandbox;". Any other company falls through to
	    // "google-tag-manager-head;load;;".
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.GOOGLE_TAG_MANAGER_HEAD.getName(), UniversalAnalyticsEvent.LOAD.getName(), "sandbox", ""),
	    	new DataLayerBuilder_GoogleTagManagerHead_Load_Sandbox()
	    );
	    
	    
	    // On the order-confirm page, the event name alone decides between the checkout builder and
	    // the purchase builder.
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.ORDER_CONFIRM.getName(), UniversalAnalyticsEvent.CHECKOUT.getName(), "", ""),
	    	new DataLayerBuilder_V1OrderConfirm_Checkout()
	    );
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.ORDER_CONFIRM.getName(), UniversalAnalyticsEvent.PURCHASE.getName(), "", ""),
	    	new DataLayerBuilder_V1OrderConfirm_Purchase()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.PAYMENT.getName(), UniversalAnalyticsEvent.CHECKOUT.getName(), "", ""),
	    	new DataLayerBuilder_Payment_Checkout()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.PRODUCT.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_Product_AddToCart()
	    );
	   	
	   	  
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.PRODUCT.getName(), UniversalAnalyticsEvent.DETAIL.getName(), "", ""),
	    	new DataLayerBuilder_Product_Detail()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.QUICK_PAD.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_QuickPad_AddToCart()
	    );
	    
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.RELATED_PRODUCTS.getName(), UniversalAnalyticsEvent.ADD_TO_CART.getName(), "", ""),
	    	new DataLayerBuilder_RelatedProducts_AddToCart()
	    );
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.RELATED_PRODUCTS.getName(), UniversalAnalyticsEvent.IMPRESSIONS.getName(), "", ""),
	    	new DataLayerBuilder_RelatedProducts_Impressions()
	    );
	    
	   	DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.RELATED_PRODUCTS.getName(), UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), "", ""),
	    	new DataLayerBuilder_RelatedProducts_ProductClick()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.RETURN_ORDER.getName(), UniversalAnalyticsEvent.REFUND.getName(), "", ""),
	    	new DataLayerBuilder_ReturnOrder_Refund()
	    );
	    
	    
	    // Keys use the enum's string, so callers must pass "shopcart" as the page id, not
	    // "v1-shop-cart".
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.V1_SHOP_CART.getName(), UniversalAnalyticsEvent.ADD_AND_REMOVE_FROM_CART.getName(), "", ""),
	    	new DataLayerBuilder_V1ShopCart_AddAndRemoveFromCart()
	    );
	    
	    
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.V1_SHOP_CART.getName(), UniversalAnalyticsEvent.CHECKOUT.getName(), "", ""),
	    	new DataLayerBuilder_V1ShopCart_Checkout()
	    );
	    
	    
	    // Separate from addAndRemoveFromCart: each event string selects its own builder on the
	    // same page.
	    DATA_LAYER_MAP.put(
	    	getBuilderIdentifier(PageName.V1_SHOP_CART.getName(), UniversalAnalyticsEvent.REMOVE_FROM_CART.getName(), "", ""),
	    	new DataLayerBuilder_V1ShopCart_RemoveFromCart()
	    );
    }
    
	/**
	 * Returns the shared instance of the desired data layer builder, falling back to less specific keys
	 * and finally to a no-op data layer builder if nothing is found.
	 * @param pageId String The current page name, i.e. "featured-find"
	 * @param UAEvent String The current UA event name, i.e. "addToCart"
	 * @param companyShort String The company shortname
	 * @param storefrontName String The storefront name
	 * @return DataLayerBuilder Data Layer Builder for this particular company, storefront and GTM Event
	 */
	public static DataLayerBuilder getDataLayerBuilder(final String pageId, final String UAEvent, final String companyShort, final String storefrontName) {
	    // Parts are joined as plain text, so a null argument becomes the text "null". That key
	    // never matches, so the lookup falls through to the no-op builder unless the null is
	    // dropped in a fallback step.
	    String builderIdentifier = getBuilderIdentifier(pageId, UAEvent, companyShort, storefrontName);
	
	    if (!DATA_LAYER_MAP.containsKey(builderIdentifier)) {
	    	// First fallback: same page, event and company, for any storefront.
	    	builderIdentifier = getBuilderIdentifier(pageId, UAEvent, companyShort, "");
	    }
	    
	    if (!DATA_LAYER_MAP.containsKey(builderIdentifier)) {
	    	// Second fallback: the page and event entry registered for all companies.
	    	builderIdentifier = getBuilderIdentifier(pageId, UAEvent, "", "");
	    }
	    
	    
	    if (!DATA_LAYER_MAP.containsKey(builderIdentifier)) {
	    	// There is no match on the page alone. A known page with an unregistered event, such
	    	// as ("product","refund",...), gets the no-op builder, not another builder for that
	    	// page.
	    	builderIdentifier = getBuilderIdentifier("", "", "", "");
	    }
	    
	
	    // Never null while the all-empty entry is in the map.
	    return DATA_LAYER_MAP.get(builderIdentifier);
	}
   
    @VisibleForTesting
    protected static String getBuilderIdentifier(final String pageId, final String UAEvent, final String companyShort, final String storefrontName) {
        // The ";" separator is not escaped, so parts that contain ";" can collide. For example,
        // page "a;b" with event "c" gives the same text as page "a" with event "b;c".
        return pageId + ";" + UAEvent + ";" + companyShort + ";" + storefrontName;
    }
}
