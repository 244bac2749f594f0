package net.brinovia.freight.util;

import java.util.Collection;

/**
 * Checked exception whose message lists the product IDs that did not fit within the size or weight
 * limits.
 */
public class PackagingException extends Exception {
	
	public PackagingException(Collection<String> unpackageableProductIDs ){
		super("Some products could not be packaged due to size and/or weight restrictions: "+" productIDs="+unpackageableProductIDs);
	}
	

}
