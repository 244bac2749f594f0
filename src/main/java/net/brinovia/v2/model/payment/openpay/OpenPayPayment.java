/*
 * Holds the settings and customer contact data for an OpenPay payment. setConfigurationParameters
 * fills in the account, API key, API URL and currency code from a parameter map. The ACH address,
 * email and telephone are set separately through their own setters. init clears the URL and key
 * and puts the currency back to USD after the superclass init. equals matches only when the
 * superclass agrees and all six OpenPay fields compare equal.
 */
package net.brinovia.v2.model.payment.openpay;

import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.util.StringUtil;

public class OpenPayPayment extends Payment {

    public static final String API_KEY_PARAM_KEY = "apiKey";
    public final static String API_URL_PARAM_KEY = "apiURL";
    public final static String CURRENCY_CODE_PARAM_KEY  = "currencyCode";

    @Override
    public void init() {
        super.init();
        this.setApiURL("");
        this.setApiKey("");
        this.setCurrencyCode("USD");
    }

    @Override
    public PaymentProcessorType getPaymentProcessorType() {
        return PaymentProcessorType.OPENPAY;
    }

    @Override
    public Payment create() {
        return new OpenPayPayment();
    }

    @Override
    public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
        this.setAccountID(getRequiredConfigurationParameter("accountID", paramKey2Values));
        // Only these four keys come from configuration; email, telephone and the ACH address keep
        // their current values.
        this.setApiKey(getRequiredConfigurationParameter(API_KEY_PARAM_KEY, paramKey2Values));
        this.setApiURL(getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramKey2Values));
        // Unlike the other string setters, setCurrencyCode stores its value without
        // StringUtil.parse, so the configured code is kept exactly as given.
        this.setCurrencyCode(getRequiredConfigurationParameter(CURRENCY_CODE_PARAM_KEY, paramKey2Values));
    }


    private String apiURL = "";

    public String getApiURL() {
        return apiURL;
    }

    /**
     * Like setApiKey, setEmail and setTelephone, this stores StringUtil.parse of the argument
     * rather than the raw string.
     */
    public void setApiURL(String apiURL) {
        this.apiURL = StringUtil.parse(apiURL);
    }


    private String apiKey = "";

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = StringUtil.parse(apiKey);
    }

    /**
     * This starts as a new Address rather than null. setAchAddress stores whatever reference it is
     * passed, and equals compares the field through Address.equals.
     */
    private Address achAddress = new Address();

    public Address getAchAddress() {
        return achAddress;
    }

    public void setAchAddress(Address achAddress) {
        this.achAddress = achAddress;
    }


    private String email = "";

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = StringUtil.parse(email);
    }


    private String telephone = "";

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = StringUtil.parse(telephone);
    }


    /**
     * The default is USD both here and in init, so a new or re-initialized payment uses USD until
     * it is configured.
     */
    private String currencyCode = "USD";

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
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

        OpenPayPayment other = (OpenPayPayment) obj;

        // Objects.equals keeps each comparison null-safe, which matters for achAddress because its
        // setter accepts null.
        if (!Objects.equals(this.apiURL, other.apiURL)) {
            return false;
        } else if (!Objects.equals(this.apiKey, other.apiKey)) {
            return false;
        } else if (!Objects.equals(this.achAddress, other.achAddress)) {
            return false;
        } else if (!Objects.equals(this.email, other.email)) {
            return false;
        } else if (!Objects.equals(this.telephone, other.telephone)) {
            return false;
        } else if (!Objects.equals(this.currencyCode, other.currencyCode)) {
            return false;
        }

        return true;
    }

}
