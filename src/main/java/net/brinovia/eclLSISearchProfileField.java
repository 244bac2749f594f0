package net.brinovia;

import java.io.Serializable;
import java.util.Map;

/**
 * One Cloud LSI search profile: id, name, description, whether it is the default profile, and its
 * field settings keyed by LSI field id.
 */
public class eclLSISearchProfileField implements Serializable {

	/**
	 * The profile with this name is flagged as the default when profiles are loaded.
	 */
	public static String DEFAULT_PROFILE = "Default";

	private Integer id;
	private String name;
	private String description;
	private boolean defaultProfile;
	private Map<String, eclLightSpeedIndexSchemaField> lsifields;

	public eclLSISearchProfileField() {
		id = 0;
		name = "";
		description = "";
		defaultProfile = false;
		lsifields = null;
	}

	public void debug() {
		System.out.println("eclLSISearchProfileField data:");
		System.out.println("id = " + id);
		System.out.println("name = " + name);
		System.out.println("description = " + description);
		System.out.println("defaultProfile = " + defaultProfile);
		if (lsifields != null) {
			for (eclLightSpeedIndexSchemaField field : lsifields.values()) {
				field.debug();
			}
		}
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public boolean isDefaultProfile() { return defaultProfile; }
	public void setDefaultProfile(boolean defaultProfile) { this.defaultProfile = defaultProfile; }

	public Map<String, eclLightSpeedIndexSchemaField> getLsifields() { return lsifields; }
	public void setLsifields(Map<String, eclLightSpeedIndexSchemaField> lsifields) { this.lsifields = lsifields; }

}
