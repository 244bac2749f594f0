/*
 * Emits a JavaScript snippet that declares every product as a JSON array. It pushes the entry
 * chosen by the page variable index into clickedProductArr and reports it with
 * universalAnalytics_productClick under the fixed list name 'Featured Products'. The page must
 * define index before the snippet runs.
 */
package net.brinovia.tagmanager.datalayer.featuredfind;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_FeaturedFind_ProductClick extends DataLayerBuilder {

	public static final String PRODUCT_INDEX_VAR = "index";

	@Override
	protected String buildDataLayerInternal() {

		StringBuilder retVal = new StringBuilder();
		retVal.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		retVal.append("var clickedProductArr = [];\n");
		// index is read as a 0-based array index, so index 2 picks the product with position 3.
		retVal.append("clickedProductArr.push(productsArr[").append(PRODUCT_INDEX_VAR).append("]);\n");
		// This list name matches the one the featured-products impressions builder writes.
		retVal.append("universalAnalytics_productClick(clickedProductArr, 'Featured Products');\n");

		return retVal.toString();

	}

	private JSONArray buildProductsArr() {
		JSONArray productsArr = new JSONArray();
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
				productObj.put("position", i + 1);

				productsArr.put(productObj);
			} catch (JSONException e) {
			}
		}

		return productsArr;
	}
}
