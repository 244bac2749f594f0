/*
 * Tracks one contact's coupon usage as a map from coupon code to a usage record holding a use
 * count and a last-used value. Every per-code read or write goes through getUseMetadata, which
 * creates and stores an empty record the first time a code is seen, so even lookups add map
 * entries. canUseCoupon compares the count with a limit, and updateCodeUses records a new use.
 * eclCouponUserList builds users from legacy XML through loadCouponUserFromXML and writes them out
 * with createDocElement. The status field records the outcome of the last XML load and is kept out
 * of JSON by @JsonIgnore on its accessors.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclCouponUser implements JSONizable<eclCouponUser>{
    
    /**
     * Passed to eclSystem.isXmlTrace in traceLog to decide whether trace lines are written.
     */
    private static final ModuleType[] MODULE_TYPES = { ModuleType.PROMOTIONS };
    
    private eclStatus status = new eclStatus();						// information status for method execution
    private String contactID;
    /**
     * Keys are matched exactly by HashMap, so "SAVE10" and "save10" are separate entries with
     * separate counts.
     */
    private Map<String, CouponUsageMetadata> couponCode2Metadata;
    /**
     * No constructor or init sets this, so it stays null until the deprecated setter is called.
     */
    private String singleCouponCodeToSupportAddNumOfUses;
    
    
    public eclCouponUser() {
        init();
    }
    
    
    public eclCouponUser(String contactId) {
        this();
        setContactID(contactId);
    }

    
    /**
     * The map is copied into a new HashMap, so adding or removing codes on the copy leaves the
     * original alone. The CouponUsageMetadata values are the same objects in both maps, so a count
     * changed on one user shows on the other.
     */
    public eclCouponUser(eclCouponUser other) {
        this();
        status = new eclStatus();
        status.setStatus(other.getStatus().isSuccess(), other.getStatus().getMessage());
        setContactID(other.getContactID());
        this.couponCode2Metadata = new HashMap<String, CouponUsageMetadata>(other.couponCode2Metadata);
    }

    
    /**
     * Every constructor reaches this through this(); it resets the contact ID to an empty string
     * and replaces the map with an empty one.
     */
    public void init() {
        status.setStatus(true, "CouponUser initialized.");
        contactID = "";
        couponCode2Metadata = new HashMap<String, CouponUsageMetadata>();
        
    }

    
    @JsonIgnore
    public eclStatus getStatus() {
        return status;
    }

    
    @JsonIgnore
    public void setStatus(eclStatus value) {
        status = value;
    }
    
    
    public String getContactID() {
        return contactID;
    }

    
    public void setContactID(String contactID) {
        this.contactID = contactID;
    }
    
    
    /**
     * Returns the live map rather than a copy; changes made through it change this user.
     */
    public Map<String, CouponUsageMetadata> getCouponCode2Metadata() {
        return couponCode2Metadata;
    }

    
    public void setCouponCode2Metadata(Map<String, CouponUsageMetadata> couponCode2Metadata) {
        this.couponCode2Metadata = couponCode2Metadata;
    }

    
    /**
     * Creates the code's record first if the code has not been seen.
     */
    @JsonIgnore
    public void setLastUsed(String couponCode, String lastUsed){
        getUseMetadata(couponCode).setLastUsed(lastUsed);
    }

    
    /**
     * For an unseen code this stores a new empty record and returns whatever that record starts
     * with.
     */
    @JsonIgnore
    public String getLastUsed(String couponCode){
        return getUseMetadata(couponCode).getLastUsed();
    }
    
    
    @JsonIgnore
    public void setNumTimesUsed(String couponCode, int numTimesUsed) {
        getUseMetadata(couponCode).setNumTimesUsed(numTimesUsed);
    }
    
    
    /**
     * Adds 1 to the number of times used of the coupon code set through
     * setSingleCouponCodeToSupportAddNumOfUses, if one is set.
     */
    @Deprecated
    public void addNumOfUses() {
        if (!StringUtil.isEmpty(singleCouponCodeToSupportAddNumOfUses)) {
            incrementNumTimesUsed(singleCouponCodeToSupportAddNumOfUses);
        }
    }

    
    @Deprecated
    @JsonIgnore
    public void setSingleCouponCodeToSupportAddNumOfUses(String couponCode) {
        this.singleCouponCodeToSupportAddNumOfUses = couponCode;
    }
    
    
    /**
     * Adds one to the code's count, creating its record first when absent.
     */
    public void incrementNumTimesUsed(String couponCode) {
        getUseMetadata(couponCode).incrementNumTimesUsed();
    }
    
    
    @JsonIgnore
    public int getNumTimesUsed(String couponCode) {
        return getUseMetadata(couponCode).getNumTimesUsed();
    }
    
    
    /**
     * Checks whether this user can use this coupon, based on the usage limit
     * passed in.
     * 
     * @param couponCode
     * @param maxNumUses
     * @return empty string if they can use it, date last used otherwise
     */
    public String canUseCoupon(String couponCode, int maxNumUses){
        final String logPrefix = "CustomerPortal - eclCouponUser.canUseCoupon - ";
        traceLog(logPrefix, "Checking if user with contact ID " + getContactID() + " can use coupon code " + couponCode);
        if (maxNumUses == 0) {
            traceLog(logPrefix, "Number of uses is unlimited, user can use this coupon code");
            return "";
        } else if (getNumTimesUsed(couponCode) >= maxNumUses) {
            traceLog(logPrefix, "User has already used this coupon code " + Integer.toString(getNumTimesUsed(couponCode))
                    + " times, and max number of uses is " + Integer.toString(maxNumUses) + "; cannot be used again");
            return getLastUsed(couponCode);
        }
        traceLog(logPrefix, "User can use this coupon code");
        return "";
    }
    
    
    /**
     * Increments this user record's value of number of times this coupon code
     * has been used, and sets the last used date to be now.
     * 
     * @param couponCode
     */
    public void updateCodeUses(String couponCode){
        traceLog("CustomerPortal - eclCouponUser.updateCodeUses - ", "Incrementing number of times coupon code " + couponCode + " has been used for user with contact ID " + getContactID());
        incrementNumTimesUsed(couponCode);
        setLastUsed(couponCode, eclSystem.getCurrentDateTime());
    }

    
    public void debug(){	// print member variables to system.out
        System.out.println("-----------------------------------------" );
        System.out.println("eclCouponUser data:");
        System.out.println("contactId = " + getContactID());
        for(String couponCode : couponCode2Metadata.keySet()){
            CouponUsageMetadata metadata = couponCode2Metadata.get(couponCode);
            System.out.println("couponCode = " + couponCode +
                    "; numTimesUsed = " + metadata.getNumTimesUsed() +
                    "; lastUsed = " + metadata.getLastUsed());
        }
        status.debug();
        System.out.println("----------------------------------------" );
    }

    
    /**
     * Writes a CouponUser element with an encoded contactId attribute and one Coupon child per map
     * entry, each holding NumTimesUsed and LastUsed text elements. Coupon elements follow HashMap
     * iteration order, not insertion order.
     */
    protected Element createDocElement(Document request, Element parentNode) {
        Element CouponUserElement = eclSystem.createElement(request, parentNode, "CouponUser");
        eclSystem.setAttributeEncoded(CouponUserElement, "contactId", getContactID());
        for(String couponCode : couponCode2Metadata.keySet()){
            CouponUsageMetadata metadata = couponCode2Metadata.get(couponCode);
            Element CouponElement = eclSystem.createElement(request, CouponUserElement, "Coupon");
            CouponUserElement.appendChild(CouponElement);
            eclSystem.setAttributeEncoded(CouponElement, "couponCode", couponCode);
            eclSystem.createTextElement(request, CouponElement, "NumTimesUsed", String.valueOf(metadata.getNumTimesUsed()));
            eclSystem.createTextElement(request, CouponElement, "LastUsed", metadata.getLastUsed());
        }
        return CouponUserElement;
    }
    
    
    /**
     * Reads the layout that createDocElement writes. Loading stops at the first missing contactId,
     * missing couponCode or non-integer NumTimesUsed, and sets a failed status. Codes read before
     * the failure stay in the map.
     */
    protected void loadCouponUserFromXML(Element couponUserNode) {
        String contactId = eclSystem.getTextAttribute(couponUserNode, "contactId");
        if (StringUtil.isEmpty(contactId)) {
            eclSystem.alert(LogCategory.Coupon, LogLevel.Debug,
                    "eclCouponUser::loadCouponUserFromXML - no contactId provided", "No contactId provided in XML for eclCouponUser");
            status.setStatus(false, "Exception Error: no contactId provided in XML for eclCouponUser");
            return;
        }
        setContactID(contactId);
        // getElementsByTagName matches Coupon elements at any depth under the node, not only
        // direct children.
        NodeList couponNodes = couponUserNode.getElementsByTagName("Coupon");
        if (couponNodes.getLength() == 0) {
            status.setStatus(true, "XML loaded for couponUser contactId=" + contactId);
            return;
        }
        for (int i = 0; i < couponNodes.getLength(); i++) {
            Node couponNode = couponNodes.item(i);
            String couponCode = eclSystem.getTextAttribute(couponNode, "couponCode");
            if (StringUtil.isEmpty(couponCode)) {
                eclSystem.alert(LogCategory.Coupon, LogLevel.Debug, "eclCouponUser::loadCouponUserFromXML - no couponCode provided for contactId="
                        + contactId, "No couponCode provided for contactId=" + contactId + " in XML for eclCouponUser");
                status.setStatus(false, "Exception Error: no couponCode provided for contactId=" + contactId
                        + " in XML for eclCouponUser");
                return;
            }
            
            // Only direct children are examined, and other element names are skipped. If
            // NumTimesUsed appears twice, the later value wins.
            NodeList childNodes = couponNode.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node childNode = childNodes.item(j);
                if ("NumTimesUsed".equals(childNode.getNodeName())) {
                    String numTimesUsed = childNode.getTextContent();
                    try {
                        // Integer.valueOf accepts "3" but throws NumberFormatException on "3.0" or
                        // " 3", which ends the load.
                        setNumTimesUsed(couponCode, Integer.valueOf(numTimesUsed));
                    } catch (NumberFormatException nfe) {
                        System.out.println("eclCouponUser::loadCouponUserFromXML - " + numTimesUsed + " is not a valid NumTimesUsed value for contactId="
                                + contactId);
                        status.setStatus(false, "Exception Error: " + numTimesUsed + " is not a valid NumTimesUsed value for contactId=" + contactId
                                + " in XML for eclCouponUser");
                        return;
                    }
                } else if ("LastUsed".equals(childNode.getNodeName())) {
                    String lastUsed = childNode.getTextContent();
                    if (lastUsed != null && !"".equals(lastUsed)) {
                        setLastUsed(couponCode, lastUsed);
                    }
                    // a missing or empty LastUsed value is not treated as an error
                }
            }
        }
        // Success is recorded with an empty message, unlike the no-coupon case above.
        status.setStatus(true, "");
    }

    
    @Override
    public String toString() {
        String ret = "contactId=" + getContactID();
        for (String couponCode : couponCode2Metadata.keySet()) {
            ret += "\n  couponCode=" + couponCode;
            CouponUsageMetadata metadata = couponCode2Metadata.get(couponCode);
            ret += ", numTimesUsed=" + metadata.getNumTimesUsed();
            ret += ", lastUsed=" + metadata.getLastUsed();
        }
        return ret;
    }
    
    
    @Override
    public boolean equals(Object o){
        if (o != null && o instanceof eclCouponUser){
            eclCouponUser other = (eclCouponUser) o;
            return toString().equals(other.toString());
        } else {
            return false;
        }
    }
    
    /**
     * Writes to XMLTrace.txt only while XML tracing is on for the PROMOTIONS module.
     */
    private void traceLog(String prefix, String message) {
        if(eclSystem.isXmlTrace(null, MODULE_TYPES)){
            eclSystem.logToFile("XMLTrace.txt", prefix + message);
        }
    }
    

    @JsonIgnore
    private CouponUsageMetadata getUseMetadata(String couponCode) {
        CouponUsageMetadata metadata = couponCode2Metadata.get(couponCode);
        if (metadata == null) {
            metadata = new CouponUsageMetadata();
            couponCode2Metadata.put(couponCode, metadata);
        }
        return metadata;
    }
}
