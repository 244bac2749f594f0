/*
 * Wraps a search-profiles config and turns its profile list into LightSpeedIndexSearchProfileField
 * wrappers, returning null when the config has no list.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclLSISearchProfileField;
import net.brinovia.eclLSISearchProfilesConfig;

public class LightSpeedIndexSearchProfilesConfig {

	private eclLSISearchProfilesConfig config;
	public LightSpeedIndexSearchProfilesConfig(eclLSISearchProfilesConfig config){
		super();
		this.config = config;
	}

	/**
	 * Builds a fresh list on each call in the source order; an empty source list gives an empty
	 * result.
	 */
	public List<LightSpeedIndexSearchProfileField> getProfiles(){
		List<eclLSISearchProfileField> list = config.getProfiles();
		if(list == null)
			return null;
		List<LightSpeedIndexSearchProfileField> rValue = new ArrayList<LightSpeedIndexSearchProfileField>();
		list.forEach(obj -> {
			rValue.add(new LightSpeedIndexSearchProfileField(obj));
		});
		return rValue;
	}
}
