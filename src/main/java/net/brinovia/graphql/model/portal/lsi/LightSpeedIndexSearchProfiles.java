/*
 * Adapts a search-profiles object for GraphQL: status, config and the profile list each come back
 * as portal wrappers, or null when the wrapped value is null. Two lookups fetch a single profile,
 * one by the profileId string argument and one by the index integer argument, through two
 * overloads of getSearchProfile.
 */
package net.brinovia.graphql.model.portal.lsi;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclLSISearchProfileField;
import net.brinovia.eclLSISearchProfiles;
import net.brinovia.eclLSISearchProfilesConfig;
import net.brinovia.eclStatus;
import net.brinovia.graphql.model.portal.shared.Status;

public class LightSpeedIndexSearchProfiles {

	private eclLSISearchProfiles profile;

	public LightSpeedIndexSearchProfiles(eclLSISearchProfiles profile){
		super();
		this.profile = profile;
	}

	/**
	 * A null status from the wrapped object stays null instead of becoming an empty Status.
	 */
	public Status getStatus(){
		eclStatus status = profile.getStatus();
		if(status == null)
			return null;
		return new Status(status);
	}

	public LightSpeedIndexSearchProfilesConfig getConfig(){
		eclLSISearchProfilesConfig config = profile.getConfig();
		if(config == null)
			return null;
		return new LightSpeedIndexSearchProfilesConfig(config);
	}

	/**
	 * Builds a new list on each call, keeping the wrapped list's order and wrapping every element.
	 */
	public List<LightSpeedIndexSearchProfileField> getProfiles(){
		List<eclLSISearchProfileField> config = profile.getProfiles();
		if(config == null)
			return null;
		List<LightSpeedIndexSearchProfileField> rValue = new ArrayList<LightSpeedIndexSearchProfileField>();
		config.forEach(obj -> {
			rValue.add(new LightSpeedIndexSearchProfileField(obj));
		});
		return rValue;
	}

	/**
	 * A profileId that matches nothing gives null.
	 */
	public LightSpeedIndexSearchProfileField getProfileById(DataFetchingEnvironment env){
		String profileId = env.getArgument("profileId");
		eclLSISearchProfileField field = profile.getSearchProfile(profileId);
		if(field == null)
			return null;
		return new LightSpeedIndexSearchProfileField(field);
	}

	/**
	 * The Integer type of index picks the numeric overload of getSearchProfile rather than the
	 * String one used by getProfileById.
	 */
	public LightSpeedIndexSearchProfileField getProfileAt(DataFetchingEnvironment env){
		Integer index = env.getArgument("index");
		eclLSISearchProfileField field = profile.getSearchProfile(index);
		if(field == null)
			return null;
		return new LightSpeedIndexSearchProfileField(field);
	}

}
