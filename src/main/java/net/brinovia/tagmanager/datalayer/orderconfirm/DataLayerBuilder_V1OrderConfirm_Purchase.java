/*
 * Builds the purchase script for the order-confirm page from the inherited products list, and
 * offers a static helper that loads those products for an order. getOrderProducts turns order line
 * items into product objects whose total quantity is overwritten with the ordered quantity.
 * buildProductsArr then reads that quantity back, so the helper's result is meant to be the
 * products this builder serialises. The emitted script reads order details from a page variable
 * and passes the serialised product array to the purchase call.
 */
package net.brinovia.tagmanager.datalayer.orderconfirm;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclProduct;
import net.brinovia.eclUser;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_V1OrderConfirm_Purchase extends DataLayerBuilder {
	
	public static final String ORDER_INFO_JS_VAR = "orderInfo";
	

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		sb.append("var productsArr = ").append(buildProductsArr().toString()).append(";\n");
		// The page variable named by ORDER_INFO_JS_VAR must exist before this line runs, because
		// it is passed by name next to the product array defined just above.
		sb.append("universalAnalytics_purchase(").append(ORDER_INFO_JS_VAR).append(", productsArr);\n");
		return sb.toString();
	}
	
	
	/**
	 * Serialises each product in list order; a product whose put throws JSONException is left out
	 * of the array, so the array can be shorter than products.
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
			// This is the ordered quantity when products came from getOrderProducts, which
			// overwrites each product's total quantity.
			final int productQuantity = product.getTotalQuantity().getNumber();
			try {
				productObj.put("name", productName);
				productObj.put("id", productId);
				// The price is sent as a string, for example 12.5 becomes "12.5", unlike the
				// detail and impressions builders, which put the number itself.
				productObj.put("price", String.valueOf(productPrice));
				productObj.put("brand", productBrand);
				productObj.put("category", "");
				productObj.put("variant", "");
				productObj.put("quantity", productQuantity);
				productsArr.put(productObj);
			} catch (JSONException exc) {
				continue; // ...hope there are other items in the array... cannot recover otherwise
			}
		}
		return productsArr;
	}
	
	
	/**
	 * Special line items are skipped, and part numbers and ordered quantities are collected in two
	 * lists that grow together, so entry i of one belongs with entry i of the other.
	 */
	public static List<eclProduct> getOrderProducts(eclUser user, eclLightSpeedIndex eclLSI, List<eclOrderLineItem> itemList) {
		final Vector<String> orderProductIds = new Vector<String>();
		final List<Integer> orderProductQuantities = new ArrayList<Integer>();
		final eclMassProduct massProduct = new eclMassProduct(user, eclLSI);
		for (final eclOrderLineItem lineItem : itemList) {
			if (lineItem.isSpecial()) {
				// we cannot do anything with these
				continue;
			}
			orderProductIds.add(lineItem.getPartID().getPartNumber());
			orderProductQuantities.add(lineItem.getQtyOrdered().getNumber());
		}
		// The upper bound passed is the full line item count, special items included, not the
		// number of part numbers collected.
		massProduct.getMassProductByPartNo(user, orderProductIds, 0, itemList.size());
		final List<eclProduct> orderProducts = new ArrayList<eclProduct>();
		// the ordered quantity replaces each product's total quantity
		for (int i = 0; i < massProduct.getProductCount(); i++) {
			orderProducts.add(massProduct.getProduct(i));
			// The i-th loaded product is given the i-th collected quantity, so this relies on the
			// products coming back in the order their part numbers were added; setNumber changes
			// the product's own quantity object.
			orderProducts.get(i).getTotalQuantity().setNumber(orderProductQuantities.get(i));
		}
		return orderProducts;
	}

}
