/*
 * Groups repeated login attempts. It keeps the user id, session id and login type of the first
 * occurrence together with a running count of all occurrences.
 */
package net.brinovia;

public class eclLoginAttemptGroup {

	private String userId;
	private String sessionId;
	private String loginType;
	private int count;
	
	public eclLoginAttemptGroup() {
		init();
	}
	
	/**
	 * The parameter order here is userId, loginType, sessionId, which differs from the
	 * eclLoginAttempt constructor.
	 */
	public eclLoginAttemptGroup(String userId, String loginType, String sessionId) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.loginType = loginType;
		// The count starts at 1 because a group is created for an occurrence that has already
		// happened.
		this.count = 1;
	}

	// store the first occurrence but the count of the total occurrences
	public void init() {
		userId = "";
		sessionId = "";
		loginType = "";
		count = 1;
	}
	
	public void debug() {
		System.out.println(" ");
		System.out.println("*** eclLoginAttempt Debug ***");
		System.out.println("userID = " + userId);
		System.out.println("sessionID = " + sessionId);
		System.out.println("login type = " + loginType);
		System.out.println("count = " + count);
	}
	
	/**
	 * Call once for each further occurrence; for example, three attempts end with a count of 3.
	 */
	public void incrementCount() {
		this.count++;
	}
	
	/*  getters and setters */
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String value) {
		this.userId = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String value) {
		this.sessionId = value;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String value) {
		this.loginType = value;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		this.count = value;
	}
}
