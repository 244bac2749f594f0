/*
 * Holds the connection settings for an Elavon payment. setConfigurationParameters reads the
 * account, API URL, user ID, merchant ID, PIN and capture flag from a request-style parameter map.
 * Each string setter passes its value through StringUtil.parse before storing it. init returns
 * these settings and the sales tax to their empty or zero defaults after the superclass init. Two
 * instances are equal only when the superclass agrees and every Elavon field matches.
 */
package net.brinovia.v2.model.payment.elavon;

import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.util.StringUtil;

public class ElavonPayment extends Payment {
    public static final String API_KEY_PARAM_KEY = "apiKey";
    public static final String API_URL_PARAM_KEY = "apiURL";
    public static final String MERCHANT_ID_PARAM_KEY = "merchantID";
    public static final String PIN_PARAM_KEY = "pin";
    public static final String USER_ID_PARAM_KEY = "userID";
    
    @Override
    public void init() {
        super.init();
        // Sales tax is reset together with the connection settings, even though it is not a
        // configuration value.
        this.setSalesTax(0d);
        this.setElavonUserID("");
        this.setPin("");
        this.setMerchantID("");
        this.setApiURL("");
    }

    @Override
    public PaymentProcessorType getPaymentProcessorType() {
        return PaymentProcessorType.ELAVON;
    }

    @Override
    public Payment create() {
        return new ElavonPayment();
    }

    @Override
    public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
        // useCapture becomes true only for "true" in any letter case. Sales tax is not read here;
        // it keeps its current value.
        this.setAccountID(getRequiredConfigurationParameter("accountID", paramKey2Values));
        this.setApiURL(getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramKey2Values));
        this.setElavonUserID(getRequiredConfigurationParameter(USER_ID_PARAM_KEY, paramKey2Values));
        this.setMerchantID(getRequiredConfigurationParameter(MERCHANT_ID_PARAM_KEY, paramKey2Values));
        this.setPin(getRequiredConfigurationParameter(PIN_PARAM_KEY, paramKey2Values));
        this.setUseCapture(Boolean.parseBoolean(getRequiredConfigurationParameter("useCapture", paramKey2Values)));
    }


    /**
     * This is not read from configuration: it starts at 0 and changes only through setSalesTax.
     */
    private double salesTax = 0d;

    public double getSalesTax() {
        return salesTax;
    }

    public void setSalesTax(double salesTax) {
        this.salesTax = salesTax;
    }

    /**
     * The string fields start empty, and every setter stores StringUtil.parse of its argument
     * rather than the raw value.
     */
    private String elavonUserID = "";

    public String getElavonUserID() {
        return elavonUserID;
    }

    public void setElavonUserID(String elavonUserID) {
        this.elavonUserID = StringUtil.parse(elavonUserID);
    }

    private String apiURL = "";

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = StringUtil.parse(apiURL);
    }

    private String pin = "";

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = StringUtil.parse(pin);
    }

    private String merchantID = "";

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = StringUtil.parse(merchantID);
    }



    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        ElavonPayment other = (ElavonPayment) obj;

        // Comparing the raw bits makes NaN equal to NaN and treats 0.0 and -0.0 as different,
        // which == would not do.
        if (Double.doubleToLongBits(this.salesTax) != Double.doubleToLongBits(other.salesTax)) {
            return false;
        } else if (!Objects.equals(this.elavonUserID, other.elavonUserID)) {
            return false;
        } else if (!Objects.equals(this.apiURL, other.apiURL)) {
            return false;
        } else if (!Objects.equals(this.pin, other.pin)) {
            return false;
        } else if (!Objects.equals(this.merchantID, other.merchantID)) {
            return false;
        }

        return true;
    }

}
