package net.brinovia.api;

import net.brinovia.eclRemoteSalesUser;
import net.brinovia.v2.util.StringUtil;

/**
 * Flattened remote sales user for query results. Its strings are never null.
 */
public class RemoteSalesUserQueryResult implements QueryResult {

	private String userId;
	private String name;
	private String email;

	/**
	 * The user must be non-null.
	 */
	public RemoteSalesUserQueryResult(eclRemoteSalesUser user) {
		userId = StringUtil.isEmpty(user.getUserID()) ? "" : user.getUserID();
		name = StringUtil.isEmpty(user.getName()) ? "" : user.getName();
		email = StringUtil.isEmpty(user.getEmail()) ? "" : user.getEmail();
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
