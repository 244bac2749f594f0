/*
 * Holds the outcome of an authorization: a key, a session id, an expiry time in milliseconds and a
 * status. A default instance has expiry 0, no key and a failed "not initialized" status. The
 * protected constructors and setters leave changes to the package and to subclasses.
 */
package net.brinovia.inspect;

import java.io.Serializable;

import net.brinovia.eclStatus;
import net.brinovia.v2.util.DateUtil;

public class Authorization implements Serializable {
    private long expireMs;
    private String authkey = null;
    private String sessionId;
    private eclStatus status;

    public Authorization() {
	this.expireMs = 0;
	this.status = new eclStatus(false, "not initialized");
    }

    //encapsulated constructors
    protected Authorization(String authkey, String sessionId, long expireMs) {
	// this() runs first to set the defaults, which the lines after it then override with a granted
	// status that shows the expiry.
	this();
	this.authkey = authkey;
	this.expireMs = expireMs;
	this.sessionId = sessionId;
	this.status = new eclStatus(true, "access allowed until " + DateUtil.getDateTimeShort(expireMs));
    }
    
    protected Authorization(String msg) {
	this();
	this.status = new eclStatus(false, msg);
    }

    public long getExpireMs() {
	return expireMs;
    }

    protected void setExpireMs(long ts) {
	this.expireMs = ts;
    }

    public String getAuthKey() {
	return authkey;
    }

    protected void setAuthKey(String key) {
	authkey = key;
    }

    public String getSessionId() {
	return sessionId;
    }

    protected void setSessionId(String sessionId) {
	this.sessionId = sessionId;
    }
    
    public eclStatus getStatus() {
	return status;
    }
    
    protected void setStatus(eclStatus status) {
	this.status = status;
    }
    
}
