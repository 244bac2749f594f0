/*
 * Wraps a User reached through SPRESTContact.getLogin. Its fields are returned unchanged except
 * the last-login time, which is converted.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.User;

public class SPRESTUser {
	
	private User user;

	public SPRESTUser(User user) {
		this.user = user;
	}
	
	public String getClientId() {
		return user.getClientId();
	}

	public String getContactId() {
		return user.getContactId();
	}

	/**
	 * Reads getEmailid, which uses a lower-case id on the source side.
	 */
	public String getEmailId() {
		return user.getEmailid();
	}

	public String getEntityId() {
		return user.getEntityId();
	}

	public String getPasswordHash() {
		return user.getPasswordHash();
	}

	public String getSessionId() {
		return user.getSessionId();
	}

	public String getUserId() {
		return user.getUserId();
	}

	public String getUserName() {
		return user.getUserName();
	}

	public Boolean getIsUserActive() {
		return user.getIsUserActive();
	}

	/**
	 * Returns getTime() of the stored last-login value. That value must be non-null, since getTime
	 * is called on it directly and null throws NullPointerException.
	 */
	public Long getLastLoginTime() {
		return user.getLastLoginDateTime().getTime();
	}
}
