/*
 * Wraps one schema field for GraphQL together with the config it came from. Most getters pass
 * values straight through; getSQLDataType and getPriority read query arguments first. getPriority
 * also passes the held config to the field, so the priority it returns can depend on the search
 * profile chosen in the query.
 */
package net.brinovia.graphql.model.portal.lsi;

import graphql.schema.DataFetchingEnvironment;

import net.brinovia.eclLightSpeedIndexConfig;
import net.brinovia.eclLightSpeedIndexSchemaField;

public class LightSpeedIndexSchemaField {

	private eclLightSpeedIndexSchemaField schema;
	/**
	 * Used only by getPriority, which passes it to the wrapped field.
	 */
	private eclLightSpeedIndexConfig config;

	public LightSpeedIndexSchemaField(eclLightSpeedIndexConfig config,eclLightSpeedIndexSchemaField schema){
		super();
		this.schema = schema;
		this.config = config;
	}

	public String getDataType(){
		return schema.getDataType();
	}

	public String getFieldId(){
		return schema.getFieldId();
	}

	public String getFieldName(){
		return schema.getFieldName();
	}

	public String getFieldType(){
		return schema.getFieldType();
	}

	public String getGroupId(){
		return schema.getGroupId();
	}

	public String getGroupName(){
		return schema.getGroupName();
	}

	public String getLsiId(){
		return schema.getLsiId();
	}

	public String getSQLDataType(DataFetchingEnvironment env){
		// Assigned to a primitive boolean, so the isTextField argument must be present, since a
		// null fails on unboxing; maxTextLength stays boxed and may be null.
		boolean isTextField = env.getArgument("isTextField");
		Integer maxTextLength = env.getArgument("maxTextLength");
		return schema.getSQLDataType(isTextField,maxTextLength);
	}

	public Integer getDataLen(){
		return schema.getDataLen();
	}

	public Integer getDisplaySort(){
		return schema.getDisplaySort();
	}

	/**
	 * searchProfileId may be null if the query omits it; it goes to the field with the config
	 * unchanged.
	 */
	public Integer getPriority(DataFetchingEnvironment env){
		String searchProfileId = env.getArgument("searchProfileId");
		return schema.getPriority(searchProfileId,config);
	}

	public Integer getSQLDataLen(){
		return schema.getSQLDataLen();
	}

	/**
	 * Both separator getters dereference getSeparator() directly, so they rely on the field having
	 * a separator.
	 */
	public String getSeparatorLabel(){
		return schema.getSeparator().getLabel();
	}

	public String getSeparatorLabelSymbol(){
		return schema.getSeparator().getSymbol();
	}
}
