/*
 * Exposes a search profile's description, name and default flag to GraphQL, presenting
 * isDefaultProfile under the getIsDefaultProfile getter.
 */
package net.brinovia.graphql.model.portal.lsi;

import net.brinovia.eclLSISearchProfileField;

public class LightSpeedIndexSearchProfileField {

	private eclLSISearchProfileField field;

	public LightSpeedIndexSearchProfileField(eclLSISearchProfileField field){
		super();
		this.field = field;
	}

	public String getDescription(){
		return field.getDescription();
	}

	public String getName(){
		return field.getName();
	}

	public Boolean getIsDefaultProfile(){
		return field.isDefaultProfile();
	}
}
