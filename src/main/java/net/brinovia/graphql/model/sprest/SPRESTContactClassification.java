/*
 * Wraps one Classification from a contact's list and exposes its Sno, name, value and contact id
 * unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.Classification;

public class SPRESTContactClassification {

	private Classification cls;

	public SPRESTContactClassification(Classification cls) {
		this.cls = cls;
	}

	public Integer getSno() {
		return cls.getSno();
	}

	/**
	 * Reads getClassficationName, spelled that way on the source type; renaming it there breaks
	 * this call.
	 */
	public String getName() {
		return cls.getClassficationName();
	}

	public String getValue() {
		return cls.getClassificationValue();
	}

	public String getContactId() {
		return cls.getContactId();
	}

}
