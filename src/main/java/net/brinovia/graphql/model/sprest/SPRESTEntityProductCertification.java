/*
 * Wraps one ProductCertification from SPRESTEntity.getProductCertifications.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ProductCertification;

public class SPRESTEntityProductCertification {

	private ProductCertification cer;

	public SPRESTEntityProductCertification(ProductCertification cer) {
		this.cer = cer;
	}

	/**
	 * Each getter drops the ProductCertification prefix from the source getter name, so field,
	 * name and value map to getProductCertificationField, getProductCertificationName and
	 * getProductCertificationValue.
	 */
	public String getField() {
		return cer.getProductCertificationField();
	}

	public String getName() {
		return cer.getProductCertificationName();
	}

	public String getValue() {
		return cer.getProductCertificationValue();
	}

}
