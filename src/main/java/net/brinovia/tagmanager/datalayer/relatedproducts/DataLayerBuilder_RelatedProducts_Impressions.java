/*
 * Builds the product-impressions script for the related-products list, serialising each inherited
 * product with the list name "Related Products" and a position, then passing the array to the
 * impressions call.
 */
package net.brinovia.tagmanager.datalayer.relatedproducts;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_RelatedProducts_Impressions extends DataLayerBuilder {

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("impressionsArr = ").append(buildImpressions().toString()).append(";\n");
		sb.append("universalAnalytics_productImpressions(impressionsArr);\n");
		
		return sb.toString();
	}
	
	
	/**
	 * Price goes in as a number here, not as a string, and no quantity is set.
	 */
	private JSONArray buildImpressions() {
		final JSONArray impressions = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			final JSONObject productObj = new JSONObject();
			final eclProduct product = products.get(i);

			final String productName = product.getName();
			final String productId = product.getPartNumber();
			final double productPrice = product.getPrice().getCustomerPrice();	
			final String productBrand = product.getBrand();
			try {
				productObj.put("name", productName);
				productObj.put("id", productId);
				productObj.put("price", productPrice);
				productObj.put("brand", productBrand);
				productObj.put("category", "");
				productObj.put("variant", "");
				productObj.put("list", "Related Products");
				// Positions are 1-based and taken from the index in products, so for three
				// products they are 1, 2 and 3; if a product is dropped by the catch, the later
				// ones keep their numbers and a gap is left.
				productObj.put("position", (i + 1));
				impressions.put(productObj);
			} catch (JSONException exc) {
				continue; // ...hope there are other items in the array... cannot recover otherwise
			}
		}
		return impressions;
	}
}
