/*
 * Exposes an eclClassification's name, value and trace flag through getters that forward directly
 * to the wrapped object.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclClassification;

public class Classification {
	private eclClassification cls;

	public Classification(eclClassification cls) {
		this.cls = cls;
	}

	public String getName() {
		return cls.getName();
	}

	public String getValue() {
		return cls.getValue();
	}

	public Boolean getIsTrace() {
		return cls.isTrace();
	}
}
