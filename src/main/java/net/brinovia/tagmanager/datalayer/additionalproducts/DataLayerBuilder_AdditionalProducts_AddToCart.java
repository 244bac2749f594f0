/*
 * Turns the inherited product list into a JavaScript snippet that declares productsArr as a JSON
 * array and hands it to universalAnalytics_addToCart. buildDataLayerInternal calls
 * buildProductsArr, which walks products in list order and builds one object per product. Each
 * object's quantity is a page-side expression rather than a literal, so the snippet only runs
 * where the page defines a productQuantities array.
 */
package net.brinovia.tagmanager.datalayer.additionalproducts;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;
import net.brinovia.tagmanager.datalayer.JSONStringWithoutQuotes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_AdditionalProducts_AddToCart extends DataLayerBuilder {

	public static final String PRODUCT_QUANTITIES_JS_VAR = "productQuantities";

	@Override
	protected String buildDataLayerInternal() {

		StringBuilder retVal = new StringBuilder();
		retVal.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		retVal.append("universalAnalytics_addToCart(productsArr);\n");

		return retVal.toString();

	}

	private JSONArray buildProductsArr() {
		JSONArray productsArr = new JSONArray();
		// Advances only for products that are not call-for-price. With A priced, B call-for-price
		// and C priced, the quantities come out as productQuantities[0], 0 and
		// productQuantities[1], so the page array needs one entry per priced product, in order.
		int productQuantitiesIndex = 0;
		for (int i = 0; i < products.size(); i++) {
			JSONObject productObj = new JSONObject();
			eclProduct product = products.get(i);
			String productName = product.getName();
			String productId = product.getPartNumber();
			double productPrice = product.getPrice().getCustomerPrice();
			String productBrand = product.getBrand();
			// Quantity is a JS expression read from the page array, emitted unquoted
			String productQuantity = productIsCallForPrice(productPrice) ? "0" : PRODUCT_QUANTITIES_JS_VAR + "[" + productQuantitiesIndex++ + "]";
			try {
				productObj.put("name", productName);
				productObj.put("id", productId);
				// Price is stored as a string, so 19.99 appears as "19.99" in the output.
				productObj.put("price", String.valueOf(productPrice));
				productObj.put("brand", productBrand);
				productObj.put("category", "");
				productObj.put("variant", "");
				productObj.put("quantity", new JSONStringWithoutQuotes(productQuantity));

				// If any put above throws, this product is left out of the array, but it has
				// already used up its quantity index.
				productsArr.put(productObj);
			} catch (JSONException e) {
			}
		}

		return productsArr;
	}
}
