/*
 * Read-only GraphQL view of an eclProductCertification; each getter forwards one value, with the
 * trace flag exposed as getIsTrace.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProductCertification;

public class ProductCertification {
    private eclProductCertification cer;

    public ProductCertification(eclProductCertification cer) {
        this.cer = cer;
    }

    public String getField() {
		return cer.getField();
	}

	public String getId() {
		return cer.getId();
	}

	public String getName() {
		return cer.getName();
	}

	public String getValue() {
		return cer.getValue();
	}

	public Boolean getIsTrace() {
		return cer.isTrace();
	}

}
