/*
 * Wraps one EntitiesClassification from SPRESTEntity.getClassifications and exposes its Sno, name,
 * value and entity id unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.EntitiesClassification;

public class SPRESTEntityClassification {

	private EntitiesClassification cls;

	public SPRESTEntityClassification(EntitiesClassification cls) {
		this.cls = cls;
	}

	public Integer getSno() {
		return cls.getSno();
	}

	/**
	 * The source getter here is getClassificationName, which is spelled differently from the one
	 * SPRESTContactClassification calls.
	 */
	public String getName() {
		return cls.getClassificationName();
	}

	public String getValue() {
		return cls.getClassificationValue();
	}

	public String getEntityId() {
		return cls.getEntityId();
	}

}
