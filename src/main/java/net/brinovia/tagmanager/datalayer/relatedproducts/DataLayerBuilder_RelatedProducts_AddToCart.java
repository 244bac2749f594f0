/*
 * Builds the add-to-cart script for related products, serialising the inherited products list.
 * Each quantity is a JavaScript reference into a page array named productQuantities, filled in by
 * the browser, so that array must hold one entry per product that is not call-for-price, in
 * product order.
 */
package net.brinovia.tagmanager.datalayer.relatedproducts;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;
import net.brinovia.tagmanager.datalayer.JSONStringWithoutQuotes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_RelatedProducts_AddToCart extends DataLayerBuilder {
	
	public static final String PRODUCT_QUANTITIES_JS_VAR = "productQuantities";
	

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		sb.append("universalAnalytics_addToCart(productsArr);\n");
		
		return sb.toString();
	}
	
	
	/**
	 * The index only advances for products that are not call-for-price, so the JavaScript array is
	 * expected to contain no entries for those products.
	 */
	private JSONArray buildProductsArr() {
		final JSONArray productsArr = new JSONArray();

		int productQuantitiesIndex = 0;
		
		for (int i = 0; i < products.size(); i++) {
			final JSONObject productObj = new JSONObject();
			final eclProduct product = products.get(i);

			final String productName = product.getName();
			final String productId = product.getPartNumber();
			final double productPrice = product.getPrice().getCustomerPrice();	
			final String productBrand = product.getBrand();

			// call-for-price products get a quantity of 0 and use up no entry of the JS quantities array
			final String productQuantity = productIsCallForPrice(productPrice) ? "0" : "productQuantities[" + productQuantitiesIndex++ + "]";
			
			try {
				productObj.put("name", productName);
				productObj.put("id", productId);
				productObj.put("price", String.valueOf(productPrice));
				productObj.put("brand", productBrand);
				productObj.put("category", "");
				productObj.put("variant", "");
				// The quantity text is wrapped in JSONStringWithoutQuotes, so the reference or the
				// 0 is not put as a plain string value.
				productObj.put("quantity", new JSONStringWithoutQuotes(productQuantity));
				productsArr.put(productObj);
			} catch (JSONException exc) {
				continue; // ...hope there are other items in the array... cannot recover otherwise
			}
		}
		return productsArr;
	}

}
