package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.promotion.validation.CouponState;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *	Structure class to store status of an XML return.
 *
 *	This class is designed to be used with the Java Beans to provide a 
 *	status of a return from an XML call to the JSP/Java Bean in
 *	a structure for later processing.
 * 
 */
public class eclStatus implements Serializable {
    // Start: Internal variables
    private static final String DEFAULT_MSG = "ok";

    private boolean trace;
    private boolean success;
    private List<String> messages;
    private String code;
    private CouponState couponState;
    // End: Internal variables

    // Start: Constructors/Copy
    public eclStatus() {
        messages = new ArrayList<String>();
        trace = false;
        success = true;
        setDefaultMessage();
        code = "0";
        couponState = CouponState.VALID;
    }

    /**
     * couponState stays null here, unlike the no-argument constructor; a null m leaves no message
     * until getMessage adds "ok".
     */
    public eclStatus(boolean s, String m) {
        messages = new ArrayList<String>();
        trace = false;
        success = s;
        setMessage(m);
        code = "0";
    }

    /**
     * Messages are copied with addMessage, so they keep any quotes; couponState is shared, not
     * copied.
     */
    public eclStatus(eclStatus s) {
        messages = new ArrayList<String>();

        trace = s.isTrace();
        success = s.isSuccess();
        code = s.getCode();
        couponState = s.getCouponState();
        for (String message : s.getMessages()) {
            addMessage(message);
        }
    }

    // End: Constructors/Copy

    // Start: Public Methods
    // debug method here used to print out content of class on command from the
    // program using this class
    public void debug() {
        System.out.println("eclStatus data:");
        System.out.println("success = " + success);
        System.out.println("message = " + getMessage());
        System.out.println("code = " + code);
    }

    // loads the status from the doc and logs the user out on error code 563
    public void loadStatus(eclUser user, Document doc) {
        loadStatus(doc);
        // Code 563 clears both login flags on the user after the status is loaded.
        if (getCode().trim().equals("563")) {
            user.setLoggedIn(false);
            user.setLoggedInAnon(false);
        }
    }

    public void loadStatus(eclUser user, Element docElem) {
        loadStatus(docElem);
        if (getCode().trim().equals("563")) {
            user.setLoggedIn(false);
            user.setLoggedInAnon(false);
        }
    }

    public void loadStatus(Document doc) {
        Element docElem = doc.getDocumentElement();
        loadStatus(docElem);
    }

    /**
     * Starts from failure: a missing StatusResult, attribute list or Success attribute leaves
     * success false while message and code keep their earlier values.
     */
    public void loadStatus(Element docElem) {
        // set to fail as default
        setSuccess(false);
        // if valid element load data
        NodeList statusList = docElem.getElementsByTagName("StatusResult");
        // get the first node and load its data
        if (statusList.getLength() > 0) {
            // get first node
            Element statusNode = (Element) statusList.item(0);
            if (statusNode.hasAttributes()) {
                NamedNodeMap statusAttrs = statusNode.getAttributes();
                // get success
                Node statusAttr = statusAttrs.getNamedItem("Success");
                if (statusAttr != null) {
                    // Only "Yes" in any letter case counts as success; it also resets the message
                    // to "ok" and the code to "0".
                    if (statusAttr.getNodeValue().equalsIgnoreCase("Yes")) {
                        // set success to true
                        setSuccess(true);
                        setMessage(DEFAULT_MSG);
                        setCode("0");
                    } else {
                        // otherwise get the error block to read what happened
                        NodeList msgList = statusNode.getElementsByTagName("ErrorMessage");
                        // A failure without ErrorMessage changes neither message nor code.
                        if (msgList.getLength() > 0) {
                            // get the last one
                            Element msg = (Element) msgList.item(msgList.getLength() - 1);
                            // get code
                            NodeList codes = msg.getElementsByTagName("Code");
                            if (codes.getLength() > 0) {
                                Node ncode = codes.item(0);
                                // The first child must be a Text node (CDATA qualifies); an
                                // element child throws ClassCastException.
                                Text code_data = (Text) ncode.getFirstChild();
                                if (code_data != null) {
                                    setCode(code_data.getNodeValue());
                                }
                            }
                            // get descript
                            NodeList descripts = msg.getElementsByTagName("Description");
                            if (descripts.getLength() > 0) {
                                Node descript = descripts.item(0);
                                Text descript_data = (Text) descript.getFirstChild();
                                if (descript_data != null) {
                                    setMessage(descript_data.getNodeValue());
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    // End: Public Methods

    // Start: Private properties getter/setters

    // There is always a successful (ok) or error message. Exceptions for the
    // success/fail bit and the error code.
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        success = value;
    }

    public String getMessage() {
        // Reading an empty list stores "ok" first, so this getter can change state; only the first
        // message is returned.
        if (messages.isEmpty()) {
            setMessage(DEFAULT_MSG);
        }
        return messages.get(0);
    }

    public void clearMessages() {
        messages.clear();
    }

    public void setMessage(String value) {
        clearMessages();
        // remove any quotes or double quotes from the message
        if (value != null) {
            // Quotes become spaces: it's "x" turns into it s  x . A null value just clears the
            // list.
            messages.add(value.replace('"', ' ').replace('\'', ' '));
        }
    }

    /**
     * Returns the live list; changes made through it affect this status.
     */
    public List<String> getMessages() {
        return messages;
    }

    public void addMessage(String m) {
        messages.add(m);
    }

    private void setDefaultMessage() {
        setMessage(DEFAULT_MSG);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        code = value;
    }
    // public methods

    public void setStatus(boolean s, String m) {
        setSuccess(s);
        setMessage(m);
    }

    /**
     * Copies only success and the first message; code, couponState and further messages stay as
     * they were.
     */
    public void setStatus(eclStatus status) {
        setSuccess(status.isSuccess());
        setMessage(status.getMessage());
    }

    public void setCouponState(CouponState couponState) {
        this.couponState = couponState;
    }

    public CouponState getCouponState() {
        return couponState;
    }

    /**
     * Marks the user logged out and this status failed, replacing all messages.
     */
    public void setSPRestInvalidSessionStatus(eclUser user) {
        user.setLoggedIn(false);
        user.setLoggedInAnon(false);
        setSuccess(false);
        setMessage("Error: Invalid Session Id / you must be logged in to access this function");
    }
}
