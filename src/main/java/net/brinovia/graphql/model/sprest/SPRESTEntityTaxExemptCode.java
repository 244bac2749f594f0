/*
 * Wraps one Taxexemptcode from SPRESTEntity.getTaxExemptCodes; all six fields are Strings returned
 * as stored.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.Taxexemptcode;

public class SPRESTEntityTaxExemptCode {

	private Taxexemptcode code;

	public SPRESTEntityTaxExemptCode(Taxexemptcode code) {
		this.code = code;
	}

	public String getCity() {
		return code.getCity();
	}

	public String getCode() {
		return code.getCode();
	}

	public String getEntityId() {
		return code.getEntityId();
	}

	/**
	 * Exemption number and expiration date come from the all-lower-case getExemptionnumber and
	 * getExpirationdate; the date stays an unparsed String.
	 */
	public String getExemptionNumber() {
		return code.getExemptionnumber();
	}

	public String getExpirationDate() {
		return code.getExpirationdate();
	}

	public String getState() {
		return code.getState();
	}

}
