/*
 * Builds a JavaScript snippet that assigns a JSON array of impressions to impressionsArr and calls
 * universalAnalytics_productImpressions. Each inherited product becomes one object with a numeric
 * price, empty category and variant, and the fixed list name "Search Results".
 */
package net.brinovia.tagmanager.datalayer.find;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_Find_Impressions extends DataLayerBuilder {

	@Override
	protected String buildDataLayerInternal() {

		StringBuilder retVal = new StringBuilder();
		// With no var, this assigns to an impressionsArr in page scope, or to a global in
		// non-strict JavaScript.
		retVal.append("impressionsArr = ").append(buildImpressions().toString()).append(";\n");
		retVal.append("universalAnalytics_productImpressions(impressionsArr);\n");

		return retVal.toString();

	}

	private JSONArray buildImpressions() {
		JSONArray impressions = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			JSONObject productObj = new JSONObject();
			eclProduct product = products.get(i);
			String productName = product.getName();
			String productId = product.getPartNumber();
			double productPrice = product.getPrice().getCustomerPrice();
			String productBrand = product.getBrand();
			try {
				productObj.put("name", productName);
				productObj.put("id", productId);
				productObj.put("price", productPrice);
				productObj.put("brand", productBrand);
				productObj.put("category", "");
				productObj.put("variant", "");
				productObj.put("list", "Search Results");
				// Position is 1-based, so the fifth product gets 5. Products skipped by a
				// JSONException keep their numbers.
				productObj.put("position", i + 1);

				impressions.put(productObj);
			} catch (JSONException e) {
			}
		}
		return impressions;
	}
}
