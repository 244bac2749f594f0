package net.brinovia.account;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds whether the user must change their password at next login and when it was last set, in
 * epoch milliseconds. It round-trips through XML via loadTrackerData and createDocElement, and
 * through JSON via JSONizable.
 */
public class PasswordChangeTracker
implements JSONizable<PasswordChangeTracker> {
	
	/**
	 * Trace is not copied by the copy constructor, and is not part of the JSON, equals or
	 * toString.
	 */
	private boolean trace = false;
	
	/**
	 * Default value of the flag indicating that on a subsequent login,
	 * the user must change their password.
	 * <p>When the flag is true, the user is allowed to login but 
	 * forced to change their password immediately (it doesn't matter
	 * when the last reset was)
	 */
	public static final boolean DEFAULT_FORCE_PW_CHANGE = false;
	private boolean forcePasswordChange = DEFAULT_FORCE_PW_CHANGE;
	
	/**
	 * The epoch time that the <i>Password</i> value was last set
	 */
	private long lastPasswordChangeEpochTime = System.currentTimeMillis();
	
	public PasswordChangeTracker () {
		// set initial values
		init();
	}
	
	/**
	 * Resets both persisted fields, stamping the current clock time. A freshly reset tracker
	 * therefore counts as having changed its password just now.
	 */
	public void init () {
		trace = false;
		this.forcePasswordChange = DEFAULT_FORCE_PW_CHANGE;
		lastPasswordChangeEpochTime = System.currentTimeMillis();
	}
	
	/**
	 * Creates a copy of the passed in tracker instance
	 * @param tracker the tracker to copy
	 */
	public PasswordChangeTracker (PasswordChangeTracker tracker) {
		trace = false; // tracing needs to be turned on separately for each
		setLastPasswordChangeEpochTime(tracker.getLastPasswordChangeEpochTime());
		setForcePasswordChange(tracker.isForcePasswordChange());
	}
	
	public void debug () {
		System.out.println("PasswordChangeTracker data:");
		System.out.println("last password change epoch time = " + this.getLastPasswordChangeEpochTime());
		System.out.println("force password change = " + this.isForcePasswordChange());
	}

	/**
	 * Extracts the tracker XML information from within the parent node
	 * and assigns the components of the tracker where relevant.
	 * @param parentNode the parent XML node that <i>may</i> contain a <i>PasswordChangeTracker</i>
	 * element
	 */
	public void loadTrackerData (Element parentNode) {
		// getElementsByTagName searches all descendants, not only direct children, and only the
		// first match is read. With no match, both fields keep their current values.
		NodeList addlist = parentNode.getElementsByTagName("PasswordChangeTracker");
		if (addlist.getLength() > 0) {
			// the tracker element serves as the root node for the part of the doc
			// that we will be accessing
			Element trackerNode = (Element)addlist.item(0);
			// force flag
			String force = eclSystem.getTextElement(trackerNode, "ForcePasswordChange");
			// A missing or empty ForcePasswordChange element yields false, as does any text other
			// than "true".
			setForcePasswordChange(force);
			// last password change time
			String time = eclSystem.getTextElement(trackerNode, "LastPasswordChangeEpochTime");
			// An empty time leaves the current value in place. Unparsable text is logged and
			// replaced by the current time.
			setLastPasswordChangeEpochTime(time,"loadTracker");
		}		
	}
	
	/**
	 * Creates an element to hold this tracker data, appends it to
	 * the supplied parent node and returns the newly created node
	 * @param request the main API doc
	 * @param listNode the list node to which the tracker element should
	 * be added
	 * @return the newly created element
	 */
	public Element createDocElement (Document request, Element listNode) {
		// These element names must match the ones read in loadTrackerData, or a written tracker
		// will not load back.
		Element trackerElmt = eclSystem.createElement(request, listNode,
				"PasswordChangeTracker");
		eclSystem.createTextElement(request, trackerElmt, "ForcePasswordChange",
				String.valueOf(isForcePasswordChange()));
		eclSystem.createTextElement(request, trackerElmt, 
				"LastPasswordChangeEpochTime",
				String.valueOf(getLastPasswordChangeEpochTime()));
		return trackerElmt;
	}
	
	@JsonIgnore
	public boolean isTrace() {
		return trace;
	}

	/**
	 * A trace flag; it is not serialized to JSON.
	 * @param value the new trace setting
	 */
	@JsonIgnore
	public void setTrace(boolean value) {
		this.trace = value;
	}
	
	public boolean isForcePasswordChange() {
		return forcePasswordChange;
	}

	public void setForcePasswordChange(boolean forcePasswordChange) {
		this.forcePasswordChange = forcePasswordChange;
	}
	
	/**
	 * Converts the supplied String representation of the force flag to a boolean
	 * and sets the value
	 * @param force the String version (expecting 'true', 'false', or null)
	 */
	public void setForcePasswordChange (String force) {
		// parseBoolean ignores case, so " TRUE " gives true after trimming, while "yes" or "1"
		// give false.
		boolean forcePasswordChange = (StringUtil.isEmpty(force))
			? DEFAULT_FORCE_PW_CHANGE // false
			: Boolean.parseBoolean(force.trim());
		setForcePasswordChange(forcePasswordChange);
	}

	public long getLastPasswordChangeEpochTime() {
		return lastPasswordChangeEpochTime;
	}

	public void setLastPasswordChangeEpochTime(
			long lastPasswordChangeEpochTime) {
		this.lastPasswordChangeEpochTime = lastPasswordChangeEpochTime;
	}
	
	@JsonIgnore
	public void setLastPasswordChangeTimeToNow () {
		this.lastPasswordChangeEpochTime = System.currentTimeMillis();
	}
	
	@JsonIgnore
	private void setLastPasswordChangeEpochTime (String epochTime, String callerInfo) {
		// Null or empty input is skipped without a warning and keeps the existing time.
		if (!StringUtil.isEmpty(epochTime)) {
			try {
				setLastPasswordChangeEpochTime(Long.parseLong(epochTime));
			}
			catch (NumberFormatException nfe) {
				// Because the fallback is "now", an unreadable stored time makes the last change
				// look recent rather than old.
				eclSystem.alert(LogCategory.Login, LogLevel.Warn,
						"PasswordChangeTracker: setLastPasswordChangeEpochTime warning", 
						epochTime + " is not a valid <LastPasswordChangeEpochTime>" +
						" value for " + callerInfo	+ "; setting time to 'now'", nfe);
				setLastPasswordChangeTimeToNow();
			}
		}
	}

	@Override
	public String toString() {
		return "PasswordChangeTracker: lastPasswordChangeEpochTime=" + getLastPasswordChangeEpochTime()
		+ ", forcePasswordChange=" + isForcePasswordChange();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PasswordChangeTracker)) {
			return false;
		}
		PasswordChangeTracker other = (PasswordChangeTracker)o;
		// Only the two persisted fields take part in equality; the trace flag does not.
		return this.getLastPasswordChangeEpochTime() == other.getLastPasswordChangeEpochTime()
		   && this.isForcePasswordChange() == other.isForcePasswordChange();
	}	

}
