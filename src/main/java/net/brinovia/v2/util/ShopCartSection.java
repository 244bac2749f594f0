/*
 * Fixed set of shopping cart sections, each with a display label returned by getLabel.
 */
package net.brinovia.v2.util;

public enum ShopCartSection {
	NONE("None"),
	SHOPCART("Shopcart"),
	SHIPPING("Shipping"),
	PAYMENT("Payment");

	private String label;

	ShopCartSection(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
