/*
 * Builds the product-click script for related products: the whole products list is serialised, and
 * the browser picks the clicked entry using a page variable. Only that one entry is passed to the
 * click call, under the same list name used by the impressions builder.
 */
package net.brinovia.tagmanager.datalayer.relatedproducts;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_RelatedProducts_ProductClick extends DataLayerBuilder {
	
	public static final String PRODUCT_INDEX_VAR = "index";
	

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		sb.append("var clickedProductArr = [];\n");
		// The page variable named by PRODUCT_INDEX_VAR is used as a 0-based index into
		// productsArr, while each entry's position field is 1-based, so index 0 selects position
		// 1.
		sb.append("clickedProductArr.push(productsArr[").append(PRODUCT_INDEX_VAR).append("]);\n");
		sb.append("universalAnalytics_productClick(clickedProductArr, 'Related Products');\n");
		
		return sb.toString();
	}
	
	
	/**
	 * Array slots follow products only while no put throws; a product dropped by the catch shifts
	 * every later entry down one slot, although their position values stay the same.
	 */
	private JSONArray buildProductsArr() {
		final JSONArray productsArr = new JSONArray();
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
				productObj.put("position", (i + 1));
				productsArr.put(productObj);
			} catch (JSONException exc) {
				continue; // ...hope there are other items in the array... cannot recover otherwise
			}
		}
		return productsArr;
	}

}
