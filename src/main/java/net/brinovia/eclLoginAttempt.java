/*
 * Records one login attempt: user id, session id, login type and a timestamp. init resets the
 * three strings to empty and the timestamp to zero.
 */
package net.brinovia;

public class eclLoginAttempt {
	
	private String userId;
	private String sessionId;
	private String loginType;
	private long timestamp;
	
	public eclLoginAttempt() {
		init();
	}
	
	/**
	 * timestamp arrives as a boxed Long and is unboxed into a long, so passing null throws
	 * NullPointerException. The parameter order is userId, sessionId, loginType.
	 */
	public eclLoginAttempt(String userId, String sessionId, String loginType, Long timestamp) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.loginType = loginType;
		this.timestamp = timestamp;
	}
	
	public void init() {
		userId = "";
		sessionId = "";
		loginType = "";
		timestamp = 0;
	}
	
	public void debug() {
		System.out.println(" ");
		System.out.println("*** eclLoginAttempt Debug ***");
		System.out.println("userID = " + userId);
		System.out.println("sessionID = " + sessionId);
		System.out.println("login type = " + loginType);
		System.out.println("timestamp = " + timestamp);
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
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long value) {
		this.timestamp = value;
	}
	
}
