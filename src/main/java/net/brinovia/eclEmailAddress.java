/*
 * Holds one email address with optional type and HTML-preference values, read from and written to
 * an EmailAddress XML element. Setters trim input and ignore null. equals compares all three
 * values, and @JsonIgnore keeps trace out of JSON.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclEmailAddress implements Serializable {

    /* Instance attributes */
    private boolean trace = false;
    private String address;
    private String type;
    private String HTMLPref;

    public eclEmailAddress() {
	init();
    }
    public eclEmailAddress(String mailadd) {
	this();
	setAddress(mailadd);
    }
    /**
     * Copies the three values straight from the source, bypassing the trimming setters.
     */
    public eclEmailAddress(eclEmailAddress value) {
	init();
	this.address = value.getAddress();
	this.type = value.getType();
	this.HTMLPref = value.getHTMLPref();
    }
    public void init() {
	address = "";
	type = "";
	HTMLPref = "";
    }
    public void debug() {
	System.out.println("eclEmailAddress data:");
	 System.out.println("address = " + address);
	 System.out.println("type = " + type);
	 System.out.println("HTML pref = " + HTMLPref);
    }
    /**
     * The address comes from the element's text and the other two values from its Type and
     * HTMLPref attributes. A null from any read keeps the current value, because the setters skip
     * null.
     */
    protected void loadEmailAddress(Element emailNode) {
        setAddress(eclSystem.getTextElement(emailNode));
        setType(eclSystem.getTextAttribute(emailNode, "Type"));
        setHTMLPref(eclSystem.getTextAttribute(emailNode, "HTMLPref"));
    }
    protected Element createDocElement(Document request, Element listNode) {
 	// Type and HTMLPref become attributes only when non-empty, so an address with neither is
 	// written as a bare text element.
 	Element mainElement = eclSystem.createTextElement(request, listNode, "EmailAddress", getAddress());
 	if (!getType().equals("")) eclSystem.setAttributeEncoded(mainElement, "Type", getType());
        if (!getHTMLPref().equals("")) eclSystem.setAttributeEncoded(mainElement, "HTMLPref", getHTMLPref());
 	return mainElement;
    }

    @JsonIgnore
    public boolean isTrace() {
	return trace;
    }

    @JsonIgnore
    public void setTrace(boolean value) {
	trace = value;
    }
    public String getAddress() {
	return address;
    }
    public void setAddress(String value) {
	if (value != null)
	    address = value.trim();
    }
    public String getType() {
	return type;
    }
    public void setType(String value) {
	if (value != null)
	    type = value.trim();
    }
    public String getHTMLPref() {
	return HTMLPref;
    }
    public void setHTMLPref(String value) {
	if (value != null)
	    HTMLPref = value.trim();
    }

    @Override
    public boolean equals(Object o) {
	// Requires the exact same class, so a subclass instance never equals a plain eclEmailAddress;
	// each field is compared through StringUtil.nullEquals.
	if (this == o)
	    return true;
	if (o == null)
	    return false;
	if (getClass() != o.getClass())
	    return false;
	eclEmailAddress e = (eclEmailAddress) o;
	return StringUtil.nullEquals(e.getAddress(), this.getAddress()) &&
		StringUtil.nullEquals(e.getType(), this.getType()) &&
		StringUtil.nullEquals(e.getHTMLPref(), this.getHTMLPref());
    }
}
