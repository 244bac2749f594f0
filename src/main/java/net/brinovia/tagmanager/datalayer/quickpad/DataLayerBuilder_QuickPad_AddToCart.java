/*
 * Generates client-side script that collects add-to-cart data from the quick-pad form rows
 * themselves, without any server product data. The ID prefixes are public so that the page markup
 * and this script share them.
 */
package net.brinovia.tagmanager.datalayer.quickpad;

import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

public class DataLayerBuilder_QuickPad_AddToCart extends DataLayerBuilder {
	
	public static final String ID_PREFIX = "epartnumber";
	public static final String NAME_PREFIX = "name";
	public static final String PRICE_PREFIX = "price";
	public static final String BRAND_PREFIX = "brand";
	
	@Override
	public String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("var productsArr = [];\n");
		// Each element matching input.gtmproductindex holds a row number, and the other fields are
		// found by prefix plus row; for row 3 the script reads #epartnumber3, #name3, #price3,
		// #brand3 and #qty3.
		sb.append("$('input.gtmproductindex').each(function() {\n");
		sb.append("    var row = parseInt($(this).val());\n");
		sb.append("    var productId = $('#").append(ID_PREFIX).append("'+row).val();\n");
		// Rows with an empty part number are skipped, so an unused quick-pad line adds nothing to
		// the array.
		sb.append("    if (productId) {\n");
		sb.append("        var productName = $('#").append(NAME_PREFIX).append("'+row).val();\n");
		// Price and brand stay the strings read from the inputs, while the quantity is run through
		// parseInt.
		sb.append("        var productPrice = $('#").append(PRICE_PREFIX).append("'+row).val();\n");
		sb.append("        var productBrand = $('#").append(BRAND_PREFIX).append("'+row).val();\n");
		sb.append("        var productQuantity = parseInt($('#qty'+row).val());\n");
		sb.append("        productsArr.push({\n");
		sb.append("                          'name': productName,\n");
		sb.append("                          'id': productId,\n");
		sb.append("                          'price': productPrice,\n");
		sb.append("                          'brand': productBrand,\n");
		sb.append("                          'category': '',\n");
		sb.append("                          'variant': '',\n");
		sb.append("                          'quantity': productQuantity,\n");
		sb.append("                         });\n");
		sb.append("    } // else we have an empty quickpad line, so continue to the next\n");
		sb.append("});\n");

		sb.append("universalAnalytics_addToCart(productsArr);\n");
		
		return sb.toString();
	}

}
