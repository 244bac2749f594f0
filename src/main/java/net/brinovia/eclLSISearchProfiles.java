/*
 * Answers search-profile lookups by name or id over the profile list held by an
 * eclLSISearchProfilesConfig, and passes refreshes straight through to that config. Each lookup
 * scans the list in order and returns the first match or null. The status field here is separate
 * from the config's own status.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class eclLSISearchProfiles implements Serializable {
	private boolean							trace		= false;
	private eclStatus 						status 		= new eclStatus();
	private eclLSISearchProfilesConfig	config		= new eclLSISearchProfilesConfig();

	public void debug(){
		System.out.println("eclLSISearchProfiles data:");
		status.debug();
		config.debug();
	}
	
	/**
	 * The connectors map is passed to the config unchanged.
	 */
	public void refreshCloudLSI(String locationId, String solrURL, String apiKey, HashMap connectors) {
		config.refreshCloudLSI(locationId, solrURL, apiKey, connectors);
	}
	
	/**
	 * Matching ignores case, and only profileName is trimmed, so " Default " matches a stored
	 * "default". profileName must not be null.
	 */
	public String getSearchProfileId(String profileName){
		if(config.getProfiles() != null){
			for(eclLSISearchProfileField field : config.getProfiles()){
				if(field.getName().equalsIgnoreCase(profileName.trim()))
					return field.getId().toString();
			}
		}
		
		return null;
	}
	
	/**
	 * A string that Integer.parseInt rejects, such as " 12" with a space or "abc", returns null,
	 * the same result as an id that is not found.
	 */
	public eclLSISearchProfileField getSearchProfile(String profileId){
		try {
			return getSearchProfile(Integer.parseInt(profileId));
		}
		catch(NumberFormatException nfe){
			return null;
		}
	}
	
	public eclLSISearchProfileField getSearchProfile(int profileId){
		if(config.getProfiles() != null){
			for(eclLSISearchProfileField field : config.getProfiles()){
				if(field.getId().intValue() == profileId)
					return field;
			}
		}
		return null;
	}
	
	/**
	 * Returns the config's list itself, not a copy.
	 */
	public List<eclLSISearchProfileField> getProfiles(){
		return config.getProfiles();
	}
	
	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus status) {
		this.status = status;
	}

	public eclLSISearchProfilesConfig getConfig() {
		return config;
	}

	public void setConfig(eclLSISearchProfilesConfig config) {
		this.config = config;
	}

}
