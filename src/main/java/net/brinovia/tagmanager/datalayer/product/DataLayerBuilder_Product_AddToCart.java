/*
 * Builds the add-to-cart script for a single product page from the inherited singleProduct, with
 * the quantity left to be read in the browser.
 */
package net.brinovia.tagmanager.datalayer.product;

import net.brinovia.tagmanager.datalayer.DataLayerBuilder;
import net.brinovia.tagmanager.datalayer.JSONStringWithoutQuotes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_Product_AddToCart extends DataLayerBuilder {
	
	public static final String PRODUCT_QUANTITY_JS_VAR = "productQuantity";
	

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		sb.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		sb.append("universalAnalytics_addToCart(productsArr);\n");
		return sb.toString();
	}

	
	/**
	 * Returns a one-element array, or an empty array if any put throws, because the product is
	 * only added to the array at the end of the try block; being protected, a subclass can replace
	 * it.
	 */
	protected JSONArray buildProductsArr() {
		final JSONArray productsArr = new JSONArray();
		final String productName = singleProduct.getName();
		final String productId = singleProduct.getPartNumber();
		final double productPrice = singleProduct.getPrice().getCustomerPrice();	
		final String productBrand = singleProduct.getBrand();
		
		final JSONObject productObj = new JSONObject();
		try {
			productObj.put("name", productName);
			productObj.put("id", productId);
			productObj.put("price", String.valueOf(productPrice));
			productObj.put("brand", productBrand);
			productObj.put("category", "");
			productObj.put("variant", "");
			// The quantity is the JavaScript expression parseInt(productQuantity), wrapped in
			// JSONStringWithoutQuotes rather than put as a plain string, so it is read from the
			// page variable when the script runs.
			productObj.put("quantity", new JSONStringWithoutQuotes("parseInt(" + PRODUCT_QUANTITY_JS_VAR + ")"));
			productsArr.put(productObj);
		} catch (JSONException exc) {
			// nothing for now
		}
		
		return productsArr;
	}
}
