/*
 * Builds, for each storefront page, the text of JavaScript functions that fill the tag manager
 * data layer for that page's events. Each public generate method gets the page id, company short
 * name and storefront name from the user and collects the page's products. For each event it then
 * makes a JavascriptFunctionWriter, sometimes with local variable lines already written, and
 * passes it to addFunctionDataLayer, which appends the output of a factory-chosen
 * DataLayerBuilder. The rendered functions are joined with newlines, and the head page method
 * returns builder output with no function around it.
 */
package net.brinovia.tagmanager.datalayer.functiongenerator;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.jspOrderLineItemList;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;
import net.brinovia.tagmanager.datalayer.DataLayerBuilderFactory;
import net.brinovia.tagmanager.datalayer.JavascriptFunctionWriter;
import net.brinovia.tagmanager.datalayer.PageName;
import net.brinovia.tagmanager.datalayer.UniversalAnalyticsEvent;
import net.brinovia.tagmanager.datalayer.orderconfirm.DataLayerBuilder_V1OrderConfirm_Purchase;
import net.brinovia.tagmanager.datalayer.returnorder.DataLayerBuilder_ReturnOrder_Refund;
import net.brinovia.tagmanager.datalayer.shopcart.DataLayerBuilder_V1ShopCart_AddAndRemoveFromCart;
import net.brinovia.v2.util.StringUtil;

/**
 * Generic generator; the protected build methods give subclasses a place to change the per-page
 * add-to-cart script.
 */
public class DataLayerFunctionGenerator {


	/**
	 * Emits three functions in order: impressions with no parameters, then productClick and
	 * addToCart, which each take an index. All three share the same capped product list, so the
	 * builder's product positions match the page's item indices.
	 */
	public String generateAdditionalProductsPageFunctions(eclUser user, int maxItems, eclMassProduct massProduct, String listTitle, String formPrefix) {
		String pageId = PageName.ADDITIONAL_PRODUCTS.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		List<eclProduct> additionalProducts = new ArrayList<eclProduct>();
		// Caps the list at whichever is smaller, so maxItems 8 with 5 products yields 5, and
		// maxItems 3 with 5 products yields 3.
		int maxFeaturedProducts = Math.min(maxItems, massProduct.getProductCount());
		for (int i = 0; i < maxFeaturedProducts; ++i) {
			additionalProducts.add(massProduct.getProduct(i));
		}
		
		StringBuilder sb = new StringBuilder();
		JavascriptFunctionWriter functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_additionalProducts_impressions");
		// The title is placed inside a single-quoted literal, so it is escaped first. A title such
		// as O'Brien would otherwise end the string early and break the whole script.
		functionWriter.append("var ").append("listTitle").append(" = '").append(escapeJavascriptString(listTitle)).append("';\n");
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.IMPRESSIONS.getName(), companyShort, siteCode, user, null, additionalProducts)).append("\n");

		// A fresh writer is needed for each function because a writer keeps everything appended to
		// it, and reuse would carry the previous function's body forward.
		functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_additionalProducts_productClick", "index");
		functionWriter.append("var ").append("listTitle").append(" = '").append(escapeJavascriptString(listTitle)).append("';\n");
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), companyShort, siteCode, user, null, additionalProducts)).append("\n");

		functionWriter = buildAdditionalProductsAddToCartFunctionWriter(additionalProducts, formPrefix);
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, null, additionalProducts)).append("\n");

		return sb.toString();
	}


	/**
	 * The generated script makes one zero entry per product, then overwrites only the clicked
	 * index with the quantity read from the form named formPrefix plus that index. For example,
	 * with 3 products, prefix "addl" and index 1, the result is [0, qty, 0], where qty comes from
	 * form "addl1". A non-numeric field gives NaN from parseInt.
	 */
	protected JavascriptFunctionWriter buildAdditionalProductsAddToCartFunctionWriter(List<eclProduct> additionalProducts, String formPrefix) {
		JavascriptFunctionWriter functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_additionalProducts_addToCart", "index");
		functionWriter.append("var ").append("productQuantities").append(" = [];\n");
		for (int i = 0; i < additionalProducts.size(); ++i) {
			functionWriter.append("productQuantities").append(".push(0);\n");
		}
		// The prefix is escaped because it is embedded in a single-quoted form name that is joined
		// to index in the browser.
		functionWriter.append("productQuantities").append("[index] = parseInt(document.forms['").append(escapeJavascriptString(formPrefix)).append("'+index].addqty0.value);\n");
		return functionWriter;
	}


	/**
	 * Same three-function layout as the additional-products page, with no listTitle variable and
	 * with the product count capped in the same way.
	 */
	public String generateFeaturedFindPageFunctions(eclUser user, int maxItems, eclMassProduct massProduct) {
		String pageId = PageName.FEATURED_FIND.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		List<eclProduct> featuredProducts = new ArrayList<eclProduct>();
		int maxFeaturedProducts = Math.min(maxItems, massProduct.getProductCount());
		for (int i = 0; i < maxFeaturedProducts; ++i) {
			featuredProducts.add(massProduct.getProduct(i));
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_featuredFindX_impressions"), pageId, UniversalAnalyticsEvent.IMPRESSIONS.getName(), companyShort, siteCode, user, null, featuredProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_featuredFindX_productClick","index"), pageId, UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), companyShort, siteCode, user, null, featuredProducts)).append("\n");

		JavascriptFunctionWriter functionWriter = buildFeaturedFindAddToCartFunctionWriter(featuredProducts);
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, null, featuredProducts)).append("\n");
		return sb.toString();
	}


	protected JavascriptFunctionWriter buildFeaturedFindAddToCartFunctionWriter(List<eclProduct> featuredProducts) {
		JavascriptFunctionWriter functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_featuredFindX_addToCart", "index");
		functionWriter.append("var ").append("productQuantities").append(" = [];\n");
		for (int i = 0; i < featuredProducts.size(); ++i) {
			functionWriter.append("productQuantities").append(".push(0);\n");
		}
		// The form name prefix is fixed at 'specialsBox', so the page's forms must be named
		// specialsBox0, specialsBox1, and so on, in product order.
		functionWriter.append("productQuantities").append("[index] = parseInt(document.forms['specialsBox'+index].addqty0.value);\n");			
		return functionWriter;
	}


	/**
	 * Unlike the featured and related pages, the addToCart function takes productQuantities as a
	 * parameter from the page rather than building the array itself.
	 */
	public String generateFindPageFunctions(eclUser user, int maxItemsOnPage, eclMassProduct massProduct) {
		String pageId = PageName.FIND.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		int count = massProduct.getProductCount();
		List<eclProduct> gtmProducts = new ArrayList<eclProduct>();
		// Stops at whichever bound is reached first: maxItemsOnPage or the number of products
		// actually held.
		for (int prodIndex = 0; prodIndex < maxItemsOnPage && prodIndex < count; ++prodIndex) {
			gtmProducts.add(massProduct.getProduct(prodIndex));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_impressions"), pageId, UniversalAnalyticsEvent.IMPRESSIONS.getName(), companyShort, siteCode, user, null, gtmProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_productClick","index"), pageId, UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), companyShort, siteCode, user, null, gtmProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_addToCart","productQuantities"), pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, null, gtmProducts)).append("\n");
		return sb.toString();
	}


	/**
	 * Emits a purchase function over the order's products, then a checkout function that takes
	 * checkoutStep and passes no product list.
	 */
	public String generateOrderConfirmPageFunctions(eclUser user, eclSalesOrder order, eclLightSpeedIndex eclLSI) {
		String pageId = PageName.ORDER_CONFIRM.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();

		List<eclProduct> purchasedProducts = DataLayerBuilder_V1OrderConfirm_Purchase.getOrderProducts(user, eclLSI, order.getOrderLineItems());
		
		StringBuilder sb = new StringBuilder();
		JavascriptFunctionWriter functionWriter = buildOrderConfirmPurchaseFunctionWriter(order); 
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.PURCHASE.getName(), companyShort, siteCode, user, null, purchasedProducts)).append("\n");
		// The null product list means the checkout builder gets only user, page and event context.
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_orderConfirmX_checkout", "checkoutStep"), pageId, UniversalAnalyticsEvent.CHECKOUT.getName(), companyShort, siteCode, user, null, null)).append("\n");
		return sb.toString();
	}


	/**
	 * Declares an orderInfo object literal that the purchase builder's output can reference,
	 * because it is written into the same function body before the data layer text.
	 */
	protected JavascriptFunctionWriter buildOrderConfirmPurchaseFunctionWriter(eclSalesOrder order) {
		JavascriptFunctionWriter functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_orderConfirmX_purchase");
		functionWriter.append("var ").append("orderInfo").append(" = {\n");
		functionWriter.append("'id': '").append(order.getOrderID()).append("',\n");
		functionWriter.appendLine("'affiliation': 'eCommerce',");
		// Monetary values are formatted to two decimal places and emitted as quoted strings, not
		// numbers.
		functionWriter.append("'revenue': '").append(eclSystem.DoubleToString(order.getTotal(), 2)).append("',\n");
		functionWriter.append("'tax': '").append(eclSystem.DoubleToString(order.getTaxCharge(), 2)).append("',\n");
		functionWriter.append("'shipping': '").append(eclSystem.DoubleToString(order.getFreightCharge(), 2)).append("',\n");
		// An order with no coupon code gets an empty string rather than a missing key, so the
		// object's shape stays the same.
		functionWriter.append("'coupon': '").append(StringUtil.isEmpty(order.findCouponCode()) ? "" : escapeJavascriptString(order.findCouponCode())).append("'\n");
		functionWriter.appendLine("};");
		return functionWriter;
	}


	/**
	 * A single checkout function with no parameters and no product data.
	 */
	public String generatePaymentPageFunctions(eclUser user) {
		String pageId = PageName.PAYMENT.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_payment_checkout"), pageId, UniversalAnalyticsEvent.CHECKOUT.getName(), companyShort, siteCode, user, null, null)).append("\n");
		return sb.toString();
	}


	/**
	 * Both functions describe one product via the singleProduct argument. The addToCart function
	 * takes the chosen quantity as productQuantity.
	 */
	public String generateProductPageFunctions(eclUser user, eclProduct product) {
		String pageId = PageName.PRODUCT.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
	
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_detail"), pageId, UniversalAnalyticsEvent.DETAIL.getName(), companyShort, siteCode, user, product, null)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_addToCart", "productQuantity"), pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, product, null)).append("\n");

		return sb.toString();
	}


	/**
	 * Only user and page context reach the builder here, because no product or list is passed.
	 */
	public String generateQuickPadPageFunctions(eclUser user) {
		String pageId = PageName.QUICK_PAD.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_quickPadX_addToCart"), pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, null, null)).append("\n");
		return sb.toString();
	}


	/**
	 * Takes the products at positions 0 through maxItems minus 1, in order.
	 */
	public String generateRelatedProductsPageFunctions(eclUser user, int maxItems, eclMassProduct massProduct) {
		String pageId = PageName.RELATED_PRODUCTS.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		
		List<eclProduct> relatedProducts = new ArrayList<eclProduct>();
		for (int i = 0; i < maxItems; ++i) {
			relatedProducts.add(massProduct.getProduct(i));
		}
	
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_relatedProductsX_impressions"), pageId, UniversalAnalyticsEvent.IMPRESSIONS.getName(), companyShort, siteCode, user, null, relatedProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_relatedProductsX_productClick","index"), pageId, UniversalAnalyticsEvent.PRODUCT_CLICK.getName(), companyShort, siteCode, user, null, relatedProducts)).append("\n");

		JavascriptFunctionWriter functionWriter = buildRelatedProductsAddToCartFunctionWriter(relatedProducts);
		sb.append(addFunctionDataLayer(functionWriter, pageId, UniversalAnalyticsEvent.ADD_TO_CART.getName(), companyShort, siteCode, user, null, relatedProducts)).append("\n");
		return sb.toString();
	}


	/**
	 * Same array-of-zeros scheme as the other add-to-cart writers, but with the form prefix fixed
	 * at 'relatedform'.
	 */
	protected JavascriptFunctionWriter buildRelatedProductsAddToCartFunctionWriter(List<eclProduct> relatedProducts) {
		JavascriptFunctionWriter functionWriter = new JavascriptFunctionWriter("populateGTMDataLayer_relatedProductsX_addToCart", "index");
		functionWriter.append("var ").append("productQuantities").append(" = [];\n");
		for (int i = 0; i < relatedProducts.size(); ++i) {
			functionWriter.append("productQuantities").append(".push(0);\n");
		}
		functionWriter.append("productQuantities").append("[index] = parseInt(document.forms['relatedform'+index].addqty0.value);\n");			
		return functionWriter;
	}


	/**
	 * One refund function that takes the order id and per-product quantities as parameters;
	 * products come from the return line items.
	 */
	public String generateReturnOrderDetailsPageFunctions(eclUser user, eclLightSpeedIndex eclLSI, jspOrderLineItemList itemList) {
		String pageId = PageName.RETURN_ORDER.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();

		List<eclProduct> returnProducts = DataLayerBuilder_ReturnOrder_Refund.getReturnProducts(user, eclLSI, itemList);
		
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_returnOrderDetails_refund", "orderId", "productQuantities"), pageId, UniversalAnalyticsEvent.REFUND.getName(), companyShort, siteCode, user, null, returnProducts)).append("\n");
		return sb.toString();
	}


	/**
	 * Returns only the builder's data layer text for the load event, with no JavaScript function
	 * around it and no product data.
	 */
	public String generateTagManagerHeadPageJSON(eclUser user) {
		String pageId = PageName.GOOGLE_TAG_MANAGER_HEAD.getName();
		String UAEvent = UniversalAnalyticsEvent.LOAD.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		
		DataLayerBuilder builder = DataLayerBuilderFactory.getDataLayerBuilder(pageId, UAEvent, companyShort, siteCode);
		builder.populate(user, null, null);
		return builder.buildDataLayer();
		
	}


	/**
	 * Three functions share the cart's product list. The first has no parameters and covers
	 * additions and removals, the second takes the indices of removed items, and the third covers
	 * checkout.
	 */
	public String generateV1ShopCartPageFunctions(eclUser user, eclLightSpeedIndex eclLSI, jspOrderLineItemList itemList) {
		String pageId = PageName.V1_SHOP_CART.getName();
		String companyShort = eclSystem.getCompanyShort(user);
		String siteCode = eclSystem.getStoreFront(user).getName();
		
		List<eclProduct> shopCartProducts = DataLayerBuilder_V1ShopCart_AddAndRemoveFromCart.getShopCartProducts(user, eclLSI, itemList);
		
		StringBuilder sb = new StringBuilder();
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_shopCartX_addAndRemoveFromCart"), pageId, UniversalAnalyticsEvent.ADD_AND_REMOVE_FROM_CART.getName(), companyShort, siteCode, user, null, shopCartProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_shopCartX_removeFromCart", "productsRemovedIndexArr"), pageId, UniversalAnalyticsEvent.REMOVE_FROM_CART.getName(), companyShort, siteCode, user, null, shopCartProducts)).append("\n");
		sb.append(addFunctionDataLayer(new JavascriptFunctionWriter("populateGTMDataLayer_shopCartX_checkout"), pageId, UniversalAnalyticsEvent.CHECKOUT.getName(), companyShort, siteCode, user, null, shopCartProducts)).append("\n");
		return sb.toString();
	}

	
	/**
	 * Gets a new builder for each call, keyed by page, event, company and storefront, and
	 * populates it. Its output is appended after any lines already in the writer, so variables
	 * such as listTitle, productQuantities or orderInfo come earlier in the same function body.
	 * Returns the writer's rendered text.
	 */
	private String addFunctionDataLayer(JavascriptFunctionWriter functionWriter, String pageId, String UAEvent, String companyShort, String siteCode, eclUser user, eclProduct singleProduct, List<eclProduct> productList) {
		DataLayerBuilder builder = DataLayerBuilderFactory.getDataLayerBuilder(pageId, UAEvent, companyShort, siteCode);
		builder.populate(user, singleProduct, productList);
		functionWriter.append(builder.buildDataLayer());
		return functionWriter.toString();
	}


	private static String escapeJavascriptString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				// U+2028 and U+2029 are escaped because older JavaScript engines treat them as
				// line terminators inside string literals.
				case '<': case '>': case '&': case '\u2028': case '\u2029':
					escaped.append(String.format("\\u%04X", (int) c));
					break;
				default:
					if (c < 0x20) {
						escaped.append(String.format("\\u%04X", (int) c));
					} else {
						escaped.append(c);
					}
			}
		}
		return escaped.toString();
	}

}
