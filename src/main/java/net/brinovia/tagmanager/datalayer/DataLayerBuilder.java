package net.brinovia.tagmanager.datalayer;

import java.util.List;

import net.brinovia.eclProduct;
import net.brinovia.eclUser;

/**
 * Base class for data layer builders; subclasses supply the data layer content.
 */
public abstract class DataLayerBuilder {
	/**
	 * Indicates if this instance has been populated or not
	 */
	protected boolean populated = false;
	
	protected eclUser user;
	protected eclProduct singleProduct;
	protected List<eclProduct> products;
	
	/**
	 * Builds the data layer.  Requires the object to have been populated.
	 * @return the data layer string
	 */
	public String buildDataLayer() {
		// Only the populated flag is checked; user, singleProduct and products may still be null.
		if (!populated) {
			throw new IllegalStateException("Error: The 'populate' method must be called before the 'buildDataLayer' method.");
		}
		return buildDataLayerInternal();
	}
	
	protected abstract String buildDataLayerInternal();
	 
	/**
	 * Each call overwrites all three fields and leaves populated true. Factory instances are
	 * shared, so a later call replaces data for every holder.
	 */
	public void populate(final eclUser user, final eclProduct singleProduct, final List<eclProduct> products) {
		this.user = user;
		this.products = products;
		this.singleProduct = singleProduct;
		populated = true;
	}
	
	/**
	 * Returns whether a given price represents a call-for-price product (a price of effectively zero)
	 * @param productPrice the product's price
	 * @return true if the product is call-for-price
	 */
	public boolean productIsCallForPrice(double productPrice) {
		// Tolerance is ±0.000001: 0.0000005 counts as call-for-price, 0.01 does not.
		return (productPrice <= 0.000001 && productPrice >= -0.000001);
	}
}
