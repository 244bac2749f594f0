/*
 * Holds the settings every fraud-check provider shares (active flag, anonymous-only flag and API
 * key), and loads them from request parameters, an XML config node or another instance, and writes
 * them back as XML. Subclasses name their provider, prepare a request in build from an order and
 * payment details, and submit it in send; in the shown subclass build stores what send later
 * reads, so build must come first on the same instance. Shared helpers decide whether a check
 * applies to a buyer, write request and response to a tab-delimited log file, and chain validation
 * messages.
 */
package net.brinovia.fraudprotection;

import java.util.Map;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * T is the concrete subclass itself, so clone returns and copyFrom accepts that exact type, and a
 * subclass can copy its own extra fields after calling super.copyFrom.
 */
public abstract class AbstractFraudProtector<T extends AbstractFraudProtector> {
    public static final String LOG_FILE_NAME = "fraudprotection.txt";
    private static final String LOG_FIELD_DELIMITER = "\t";
    private static final String LOG_VERSION = "1.0";
    public static final String ACTIVE_FIELDNAME = "active";
    public static final String ANONONLY_FIELDNAME = "anonOnly";
    public static final String APIKEY_FIELDNAME = "apiKey";
    public static final String PROVIDER_FIELDNAME = "provider";
    public static final String ACTIVE_ELMT_NAME = "Active";
    public static final String FRAUD_PROTECT_ELMT_NAME = "FraudProtect";
    public abstract FraudProtectProvider getProvider();
    public abstract boolean build(eclLightSpeedIndex eclLSI, eclUser user, eclSalesOrder order, String transactionID, String ipAddress, String orderSession, String cc_addr1, String cc_addr2, String cc_city, String cc_state, String cc_country, String cc_zip, String cc_lastFour, String cc_holder, String cc_expMonth, String cc_expYear, boolean isExpressUser);
    /**
     * The send method should not throw an exception; errors are reported instead.
     */
    public abstract void send(String submittedOrderId, boolean isExpressUser);

    public abstract T clone();
    public abstract void createDocElement(Document request, Element listNode);

    private boolean active;
    private boolean anonOnly = false;
    private String apiKey = "";

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAnonOnly(boolean anonOnly) { this.anonOnly = anonOnly; }

    public boolean isAnonOnly() { return anonOnly; }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() { return apiKey; }

    /**
     * Boolean.parseBoolean gives false for a missing or non-"true" value, so an absent checkbox
     * turns the flag off. Both flags are set before the apiKey check, so on "apiKey is required"
     * they are already changed while the old key is kept.
     */
    public void updateFrom(Map<String, String[]> parameterMap) throws Exception {
        String errors = "";

        String activeStr = StringUtil.getParamValue(ACTIVE_FIELDNAME, parameterMap);
        setActive(Boolean.parseBoolean(activeStr));

        String anonOnlyStr = StringUtil.getParamValue(ANONONLY_FIELDNAME, parameterMap);
        setAnonOnly(Boolean.parseBoolean(anonOnlyStr));

        String apiKeyStr = StringUtil.getParamValue(APIKEY_FIELDNAME, parameterMap);
        if (!StringUtil.isEmpty(apiKeyStr)) {
            setApiKey(apiKeyStr);
        } else {
            throw new Exception("apiKey is required");
        }
    }

    public void copyFrom(T other) {
        setActive(other.isActive());
        setAnonOnly(other.isAnonOnly());
        setApiKey(other.getApiKey());
    }

    /**
     * Reads the same element names that createFraudProtectElement writes, so a saved config reads
     * back unchanged.
     */
    public void loadConfig(Element node, boolean isTrace) {
        setActive(Boolean.parseBoolean(eclSystem.getTextElement(node, ACTIVE_ELMT_NAME, isTrace)));
        setAnonOnly(Boolean.parseBoolean(eclSystem.getTextElement(node, "AnonOnly", isTrace)));
        setApiKey(eclSystem.getTextElement(node, "ApiKey", isTrace));
    }

    protected boolean isTestMode() {
        // Test mode is on whenever any value is configured, true or false; the value only picks
        // the canned response in log.
        return TempConfigRecord.getFraudProtectionTestMode() != null;
    }
    
    protected void log(FraudProtectProvider provider, String request, String response) {
        // For example, a configured false value logs "Test Mode: FRAUDULENT" in place of the real
        // response.
        if (isTestMode()) {
            // In test mode, we store a custom string as the response instead, for differentiation
            response = "Test Mode: " + (TempConfigRecord.getFraudProtectionTestMode() ? "NOT FRAUDULENT" : "FRAUDULENT");
        }

        // Each entry is provider, request and response, each followed by a tab, e.g.
        // "MinFraud<TAB>req<TAB>resp<TAB>".
        eclSystem.logToFileFormatted(LOG_FILE_NAME, LOG_VERSION, provider.name() + LOG_FIELD_DELIMITER + request + LOG_FIELD_DELIMITER + response + LOG_FIELD_DELIMITER);
    }

    protected Element createFraudProtectElement(Document request, Element listNode) {
        Element fraudProtectElmt = eclSystem.createElement(request, listNode, FRAUD_PROTECT_ELMT_NAME);
        eclSystem.createTextElement(request, fraudProtectElmt, "Provider", getProvider().name());
        eclSystem.createTextElement(request, fraudProtectElmt, ACTIVE_ELMT_NAME, String.valueOf(isActive()));
        eclSystem.createTextElement(request, fraudProtectElmt, "AnonOnly", String.valueOf(isAnonOnly()));
        eclSystem.createTextElement(request, fraudProtectElmt, "ApiKey", getApiKey());
        return fraudProtectElmt;
    }

    protected boolean fraudProtectionEnabled(boolean isExpressUser) {
        // The check is skipped only when anonOnly is on and the buyer is not an express user; e.g.
        // anonOnly=true, isExpressUser=false gives false.
        return !isAnonOnly() || isExpressUser;
    }

    protected Exception appendError(Exception exc, String newError) {
        // Keeps messages only, not causes: null plus "a" gives "a", then adding "b" gives "a; b".
        return exc == null ? new Exception(newError) : new Exception(exc.getMessage() + "; " + newError);
    }

}
