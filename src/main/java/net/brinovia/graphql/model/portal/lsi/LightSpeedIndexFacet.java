/*
 * Pairs a schema field with a map of string items for GraphQL, and holds the config so the field
 * can be rewrapped as a LightSpeedIndexSchemaField when read.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.List;
import java.util.Map;

import net.brinovia.eclLightSpeedIndexConfig;
import net.brinovia.eclLightSpeedIndexSchemaField;
import net.brinovia.graphql.model.portal.shared.KeyValuePair;

public class LightSpeedIndexFacet {

	private eclLightSpeedIndexSchemaField field;
	private Map<String,String> items;
	private eclLightSpeedIndexConfig config;

	public LightSpeedIndexFacet(eclLightSpeedIndexConfig config,eclLightSpeedIndexSchemaField field,Map<String,String> items){
		super();
		this.field = field;
		this.config = config;
		this.items = items;
	}

	/**
	 * Builds a new wrapper on each call, so repeated reads give distinct objects over the same
	 * field.
	 */
	public LightSpeedIndexSchemaField getField(){
		return new LightSpeedIndexSchemaField(config,field);
	}

	/**
	 * Converts the map with KeyValuePair.fromMap on every read.
	 */
	public List<KeyValuePair> getItems(){
		return KeyValuePair.fromMap(items);

	}
}
