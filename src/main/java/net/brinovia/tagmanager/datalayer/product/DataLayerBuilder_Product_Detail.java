/*
 * Builds the product-detail script for singleProduct: a one-element array assigned to detailArr
 * and passed to the detail call with an empty second argument.
 */
package net.brinovia.tagmanager.datalayer.product;

import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_Product_Detail extends DataLayerBuilder {

	@Override	
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		sb.append("detailArr = ").append(buildProductsArr().toString()).append(";\n");
		sb.append("universalAnalytics_productDetail(detailArr, '');\n");
		return sb.toString();
	}
	
	
	/**
	 * Unlike the add-to-cart version, this puts the price as a number and sets no quantity; if any
	 * put throws, an empty array is returned.
	 */
	private JSONArray buildProductsArr() {
		final JSONArray productsArr = new JSONArray();
		final String productName = singleProduct.getName();
		final String productId = singleProduct.getPartNumber();
		final double productPrice = singleProduct.getPrice().getCustomerPrice();	
		final String productBrand = singleProduct.getBrand();
		
		final JSONObject productObj = new JSONObject();
		try {
			productObj.put("name", productName);
			productObj.put("id", productId);
			productObj.put("price", productPrice);
			productObj.put("brand", productBrand);
			productObj.put("category", "");
			productObj.put("variant", "");
			productsArr.put(productObj);
		} catch (JSONException exc) {
			// nothing for now
		}
		
		return productsArr;
	}
}
