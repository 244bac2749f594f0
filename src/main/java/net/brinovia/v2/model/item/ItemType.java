package net.brinovia.v2.model.item;

/**
 * Kind of an order line: a product, or a tax, freight, handling or discount line.
 */
public enum ItemType {
	PRODUCT,
	TAX,
	FREIGHT,
	HANDLING,
	DISCOUNT
}
