package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclUserData;

/**
 * The {@code UserData} class wraps an {@code eclUserData}.
 *
 * @see net.brinovia.eclUserData
 */
public class UserData {

	private eclUserData data;

	public UserData(eclUserData data) {
		this.data = data;
	}

	public String getData() {
		return data.getData();
	}

	public String getName() {
		return data.getName();
	}

	public Boolean getIsTrace() {
		return data.isTrace();
	}

}
