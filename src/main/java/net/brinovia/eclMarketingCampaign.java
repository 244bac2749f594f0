/*
 * Holds one marketing campaign's settings and moves them between a database row, an XML element
 * and in-memory copies. getCampaignFromDB runs a parameterised lookup by campaign code and fills
 * the object through loadCampaignData(ResultSet), while loadCampaignData(Element) and
 * createDocElement read and write the same fields as XML child elements. isActive combines the
 * enabled flag with an optional start/end date window, hasAccess evaluates the access list as a
 * JSON filter tree against a user, and log appends one tab-separated line per event to a marketing
 * log. The string setters skip null, so the string fields never hold null.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Java Object for Marketing Campaigns
*/
public class eclMarketingCampaign implements Serializable {
	/**
	 * Only controls whether getCampaignFromDB writes its query to the database log; it is not
	 * carried by either copy path and is ignored by equals.
	 */
	private boolean trace = false;
	private String name = "";
	private String campaignCode = "";
	private String dateStart = "";
	private String dateEnd = "";
	private boolean campaignEnabled = false;
	private String accessList = "";
	private String trigger = "";
	private String redirect = "";
	private String content = "";
	private boolean isPopup = false;

    public eclMarketingCampaign() {
        this.trace = false;
        init();
    }
    
    /**
     * Assigns fields directly instead of through the null-skipping setters, which is sound because
     * the source's getters can never return null; trace is not copied and stays at its false
     * default.
     */
    public eclMarketingCampaign(eclMarketingCampaign ref) {
	    name = ref.getName();
	    campaignCode = ref.getCampaignCode();
	    dateStart = ref.getDateStart();
	    dateEnd = ref.getDateEnd();
	    campaignEnabled = ref.isEnabled();
	    accessList = ref.getAccessList();
	    trigger = ref.getTrigger();
	    redirect = ref.getRedirect();
	    content = ref.getContent();
	    isPopup = ref.isPopup();
    }
    
    /**
     * Resets every campaign field but leaves trace as it is, so a traced object stays traced after
     * reuse.
     */
    public void init() {
        name = "";
        campaignCode = "";
	    dateStart = "";
	    dateEnd = "";
	    campaignEnabled = false;
	    accessList = "";
	    trigger = "";
	    redirect = "";
	    content = "";
	    isPopup = false;
    }
    
    /**
     * Unlike the copy constructor, this goes through the setters; the new object starts from
     * init(), so its trace flag is false whatever this object's flag is.
     */
    public eclMarketingCampaign copy() {
	    eclMarketingCampaign copy = new eclMarketingCampaign();
	    copy.setName(name);
	    copy.setCampaignCode(campaignCode);
	    copy.setDateStart(dateStart);
	    copy.setDateEnd(dateEnd);
	    copy.setEnabled(campaignEnabled);
	    copy.setAccessList(accessList);
	    copy.setTrigger(trigger);
	    copy.setRedirect(redirect);
	    copy.setContent(content);
	    copy.setPopup(isPopup);
	    return copy;
    }
    
    public void debug() {
        System.out.println("eclCampaign data:");
        System.out.println("name = " + name);
        System.out.println("campaignCode = " + campaignCode);
        System.out.println("start date = " + dateStart);
        System.out.println("end date = " + dateEnd);
        System.out.println("enabled = " + campaignEnabled);
        System.out.println("accessList = " + accessList);
        System.out.println("trigger = " + trigger);
        System.out.println("redirect = " + redirect);
        System.out.println("content = " + content);
        System.out.println("popup = " + isPopup);
    }
    
    /**
     * Each field comes from the child element of the same name; Enabled and Popup become true only
     * when StringUtil.isYes accepts their text, and createDocElement writes these two as Yes or
     * No.
     */
    protected void loadCampaignData(Element listNode) {
        setName(eclSystem.getTextElement(listNode, "Name"));
        setCampaignCode(eclSystem.getTextElement(listNode, "CampaignCode"));
        setDateStart(eclSystem.getTextElement(listNode, "DateStart"));
	    setDateEnd(eclSystem.getTextElement(listNode, "DateEnd"));
	    setEnabled(StringUtil.isYes(eclSystem.getTextElement(listNode, "Enabled")));
	    setAccessList(eclSystem.getTextElement(listNode, "AccessList"));
	    setTrigger(eclSystem.getTextElement(listNode, "Trigger"));
	    setRedirect(eclSystem.getTextElement(listNode, "Redirect"));
	    setContent(eclSystem.getTextElement(listNode, "Content"));
	    setPopup(StringUtil.isYes(eclSystem.getTextElement(listNode, "Popup")));
    }
    
    /**
     * Appends a CampaignItem child under listNode and returns it so the caller can rename or
     * extend it; names, codes, access list, trigger, redirect and content go through the encoded
     * writer, while dates and the two flags are written as plain text.
     */
    protected Element createDocElement(Document request, Element listNode) {
		Element campaign = eclSystem.createElement(request, listNode, "CampaignItem");
		eclSystem.createTextElementEncoded(request, campaign, "Name", getName());
        eclSystem.createTextElementEncoded(request, campaign, "CampaignCode", getCampaignCode());
        eclSystem.createTextElement(request, campaign, "DateStart", getDateStart());
        eclSystem.createTextElement(request, campaign, "DateEnd", getDateEnd());
        if(isEnabled())
            eclSystem.createTextElement(request, campaign, "Enabled", "Yes");
        else
             eclSystem.createTextElement(request, campaign, "Enabled", "No");
        eclSystem.createTextElementEncoded(request, campaign, "AccessList", getAccessList());
        eclSystem.createTextElementEncoded(request, campaign, "Trigger", getTrigger());
        eclSystem.createTextElementEncoded(request, campaign, "Redirect", getRedirect());
        eclSystem.createTextElementEncoded(request, campaign, "Content", getContent());
        if(isPopup())
            eclSystem.createTextElement(request, campaign, "Popup", "Yes");
        else
            eclSystem.createTextElement(request, campaign, "Popup", "No");
		return campaign;
	}

    /**
     * Returns true only when at least one row matches; fields are filled in place, so on false
     * they keep whatever values the object already had.
     */
    public boolean getCampaignFromDB(String _campaignCode) {
        try {
            Statement statement = eclSystem.dbUserConnect();
            if(statement == null) {
                System.out.println("eclCampaign::getCampaignFromDB() Exception Error - problem connecting to the database server");
				System.out.println("Exception Error - problem connecting to the database server");
                return false;
            }
            try {
                String query = "select * from campaigns where campaigncode=?";
                if(isTrace()) eclSystem.logToFile("database.log", query);
                PreparedStatement prepared = statement.getConnection().prepareStatement(query);
                prepared.setString(1, _campaignCode);
                ResultSet resultSet = prepared.executeQuery();
                boolean found = false;
                // next() is evaluated before the found test, so with duplicate codes the cursor
                // advances once more, but only the first row is ever loaded.
                while(resultSet.next() && !found) {
                    found = true;
                    loadCampaignData(resultSet);
                }
                resultSet.close();
                prepared.close();
                statement.getConnection().close();
                statement.close();
                return found;
            }
            catch (SQLException ex) {
                System.out.println("SQLException: " + ex.getMessage());
                System.out.println("SQLState: " + ex.getSQLState());
                System.out.println("VendorError: " + ex.getErrorCode());
                System.out.println("eclCampaign::getCampaignFromDB() Exception Error");
                System.out.println("SQL Exception Error - communication problem with the database server");
                return false;
            }
        }
        catch(Exception e) {
            System.out.println(e);
            System.out.println("eclCampaign::getCampaignFromDB() Exception Error");
            System.out.println("Exception Error - communication problem with the database server");
            return false;
        }
    }
    
    /**
     * An SQLException on any column stops the remaining assignments, leaving earlier fields
     * updated and later ones unchanged; the error is only printed, so getCampaignFromDB still
     * reports the row as found.
     */
    public void loadCampaignData(ResultSet resultSet) {
        try {
            setCampaignCode(resultSet.getString("campaigncode"));
            setName(resultSet.getString("name"));
            // Both dates pass through eclSystem.dateSQLToECL, and isActive later parses the stored
            // text as MM/dd/yyyy.
            setDateStart(eclSystem.dateSQLToECL(resultSet.getString("date_start")));
            setDateEnd(eclSystem.dateSQLToECL(resultSet.getString("date_end")));
            String enable = resultSet.getString("enabled");
            setEnabled(StringUtil.isYes(enable));
            setAccessList(resultSet.getString("accesslist"));
            setTrigger(resultSet.getString("trigger"));
            setRedirect(resultSet.getString("redirect"));
            setContent(resultSet.getString("content"));
            String popup = resultSet.getString("popup");
            setPopup(StringUtil.isYes(popup));
        }
        catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("eclCampaign::loadCampaignData() Exception Error");
			System.out.println("SQL Exception Error - communication problem with the database server");
        }
    }
    
    /**
     * With no dates at all the result is just the enabled flag; otherwise a missing bound becomes
     * Long.MIN_VALUE or Long.MAX_VALUE, giving an open-ended window on that side.
     */
    public boolean isActive() {
	    if(dateStart.isEmpty() && dateEnd.isEmpty())
	    	return isEnabled();
	    long today = new Date().getTime();
	    long start, end;
	    start = Long.MIN_VALUE;
	    end = Long.MAX_VALUE;
        // Each date is parsed as midnight at the start of that day in a fixed GMT-7 zone, so the
        // end bound is the first instant of the end day and later times that day already count as
        // past the window.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-7"));
        // If the start date fails to parse, the end date is never parsed, both bounds keep their
        // extreme defaults and the result falls back to the enabled flag alone; if only the end
        // fails, the window has a start but no end.
        try {
            if(dateStart.length() > 0) start = sdf.parse(dateStart).getTime();
            if(dateEnd.length() > 0) end = sdf.parse(dateEnd).getTime();
        } catch (ParseException ex) {
        	eclSystem.alert(LogLevel.Error, "eclMarketingCampaign::isActive Exception", "Could not parse start/end time for " + name + ": " + ex.getMessage(), ex);
        }
	    return isEnabled() && today >= start && today <= end;
    }

    /**
     * The access list text is parsed from JSON into a new filter tree on every call before being
     * evaluated against the user.
     */
    public boolean hasAccess(eclUser user) {
        return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
    }
    
    /**
     * A null user logs none for login, contact and entity name with an empty entity ID, and a null
     * request logs a fixed placeholder address and n/a as the session; a null or empty status is
     * logged as ok.
     */
    public void log(HttpServletRequest request, eclUser user, String status, String msg) {
        String userID = "none";
        String userLogin = "none";
        String entityID = "";
        String entityName = "none";
        if(user != null) {
            userID = user.getContactID();
            userLogin = user.getLoginID();
            entityID = user.getEntityID();
            entityName = user.getEntity().getEntityName();
        }
        String statusMsg = status;
        if(status == null || status.length() == 0) statusMsg = "ok";
        String ipaddr = "0.0.0.0.0.0.0.0";
        String session = "n/a";
        if(request != null) {
            ipaddr = eclSystem.getEndUserIPAddr(request);
            // getSession() with no argument creates a session when the request has none, so
            // logging can start a new session.
            session = request.getSession().getId();
        }
        // Columns are: time, login, contact ID in parentheses, entity name, entity ID in
        // parentheses, address, session ID, status, campaign name and message.
        eclSystem.logToFile("marketing.txt", eclSystem.getCurrentDateTimeShort() + "\t" + userLogin + "\t(" + userID + ")" + "\t" + entityName + "\t(" + entityID + ")" + "\t" + ipaddr + "\t" + session + "\t" + statusMsg + "\t" + name + "\t" + msg);
    }
    
    /**
     * Keeps the trace flag out of JSON output.
     */
    @JsonIgnore
    public boolean isTrace() { return trace; }
    @JsonIgnore
    public void setTrace(boolean value) { this.trace = value; }
    
    public String getName() { return name; }
    /**
     * Null is ignored here and in the other string setters, so the previous value is kept.
     */
    public void setName(String value) { if(value != null) this.name = value; } 
    
    public String getCampaignCode() { return campaignCode; }
    public void setCampaignCode(String value) { if(value != null) this.campaignCode = value; } 
    
    public String getDateStart() { return dateStart; }
    public void setDateStart(String value) { if(value != null) this.dateStart = value; } 
    
    public String getDateEnd() { return dateEnd; }
    public void setDateEnd(String value) { if(value != null) this.dateEnd = value; } 
    
    /**
     * This pair is the JSON-visible form of the enabled flag.
     */
    public boolean isCampaignEnabled() {
        return campaignEnabled;
    }

    public void setCampaignEnabled(boolean campaignEnabled) {
        this.campaignEnabled = campaignEnabled;
    }

    /**
     * These aliases are hidden from JSON so the flag is serialised only once, through the
     * campaignEnabled accessors; getEnabled gives the Yes or No text.
     */
    @JsonIgnore
    public boolean isEnabled() { return isCampaignEnabled(); }
    @JsonIgnore
    public String getEnabled() { return this.isCampaignEnabled() ? "Yes" : "No"; }
    @JsonIgnore
    public void setEnabled(boolean value) { setCampaignEnabled(value); }
    
    public String getTrigger() { return trigger; }
    public void setTrigger(String value) { if(value != null) this.trigger = value; } 
    
    public String getAccessList() { return accessList; }
    public void setAccessList(String value) { if(value != null) this.accessList = value; } 
    
    public String getRedirect() { return redirect; }
    public void setRedirect(String value) { if(value != null) this.redirect = value; } 
    
    public String getContent() { return content; }
    public void setContent(String value) { if(value != null) this.content = value; } 
    
    public boolean isPopup() { return isPopup; }
    public void setPopup(boolean value) { this.isPopup = value; } 

    /**
     * Compares every campaign field except trace, so a traced and an untraced copy of the same
     * campaign are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        final eclMarketingCampaign other = (eclMarketingCampaign) obj;
        if (this.campaignEnabled != other.campaignEnabled) { return false; }
        if (!Objects.equals(this.name, other.name)) { return false; }
        if (!Objects.equals(this.campaignCode, other.campaignCode)) { return false; }
        if (!Objects.equals(this.dateStart, other.dateStart)) { return false; }
        if (!Objects.equals(this.dateEnd, other.dateEnd)) { return false; }
        if (!Objects.equals(this.accessList, other.accessList)) { return false; }
        if (!Objects.equals(this.trigger, other.trigger)) { return false; }
        if (!Objects.equals(this.redirect, other.redirect)) { return false; }
        if (!Objects.equals(this.content, other.content)) { return false; }
        return this.isPopup == other.isPopup;
    }
}
