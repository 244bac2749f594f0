/*
 * Read-only view of one product classification entry (category, name, value); unlike its sibling
 * classes, it exposes the trace flag through isTrace.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProdClassData;

public class ProductClassData {
    private eclProdClassData data;

    public ProductClassData(eclProdClassData data) {
        this.data = data;
    }

    public String getCategory() {
		return data.getCategory();
	}

	public String getName() {
		return data.getName();
	}

	public String getValue() {
		return data.getValue();
	}

	public Boolean isTrace() {
		return data.isTrace();
	}

}
