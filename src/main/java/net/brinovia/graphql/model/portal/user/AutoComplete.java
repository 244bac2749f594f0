package net.brinovia.graphql.model.portal.user;

/**
 * One suggestion of User.autoComplete: an entry of the JSON array that autocomplete.jsp prints,
 * [{"label": ..., "value": ...}, ...].
 */
public class AutoComplete {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
