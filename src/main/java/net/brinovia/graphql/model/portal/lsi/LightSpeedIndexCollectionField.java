/*
 * Exposes one collection field of the index as a read-only view for the portal model. Each getter
 * reads the wrapped field when it is called, and getMetaData turns the field's metadata map into
 * key/value pairs through KeyValuePair.fromMap.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.List;

import net.brinovia.eclLSICollectionField;
import net.brinovia.graphql.model.portal.shared.KeyValuePair;

public class LightSpeedIndexCollectionField {

	/**
	 * Every getter reads through this object, so it must not be null.
	 */
	private eclLSICollectionField field;

	public LightSpeedIndexCollectionField(eclLSICollectionField field) {
		this.field = field;
	}
	
	public String getTypeName() {
		return this.field.getCollectionTypeName();
	}
	
	public String getDisplayName() {
		return this.field.getDisplayName();
	}
	
	public Integer getTypeId() {
		return this.field.getCollectionTypeId();
	}
	
	public String getName() {
		return this.field.getName();
	}
	
	public Integer getId() {
		return this.field.getId();
	}
	
	public String getMasterProduct() {
		return this.field.getMasterProduct();
	}

	public List<KeyValuePair> getMetaData() {
		return KeyValuePair.fromMap(this.field.getMetaDatas());
	}
	
}
