/*
 * Configures a two-step card or check payment through the CenPOS hosted form.
 * setConfigurationParameters fills in the account, secret key, email and capture flag.
 * requiresPaymentSetup decides whether the customer must visit the form, and getPaymentSetupURL
 * builds the form's address from the processor response, an encoded callback URL and the payment
 * mode name. When the form posts back, the shared CALLBACK_PARSER reads the token, expiry, holder
 * name and masked number from the request parameters. getAPIUrl, requiresPaymentSetup and
 * getPaymentSetupURL all dereference getPaymentMode(), so a payment mode must be set before any of
 * them is called.
 */
package net.brinovia.v2.model.payment.cenpos;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.PaymentSetupCallbackParser;
import net.brinovia.v2.model.payment.TwoStepPayment;
import net.brinovia.v2.util.StringUtil;

public class CenPOSPayment extends TwoStepPayment {

    public static final String SECRET_KEY_PARAM_KEY = "secretKey";
    public static final String EMAIL_PARAM_KEY = "email";
    public static final boolean DEFAULT_USE_CC_CAPTURE_VALUE = true;

    public final static String apiURL = "https://www3.cenpos.net/simplewebpay";

    @Override
    public void init() {
        // The superclass resets its own state first, and then the key and email are returned to
        // empty strings.
        super.init();
        this.setSecretKey("");
        this.setCustomerEmail("");
    }


    /**
     * A single stateless instance is shared by every CenPOSPayment, and each of its methods works
     * only from the paramsMap it is passed.
     */
    public static final PaymentSetupCallbackParser CALLBACK_PARSER = new PaymentSetupCallbackParser() {
        @Override
        public boolean supportsIFrame() {
            return true;
        }

        @Override
        public String parseTransactionID(Map<String, String[]> paramsMap) throws Exception {
            // The TokenID value is URL-encoded as UTF-8 so it can sit inside a query string;
            // parseError is the method that reports an empty TokenID.
            return URLEncoder.encode(getTransactionID(paramsMap), "UTF-8");
        }

        @Override
        @JsonIgnore
        public Map<String, String> getExtraQueryParams(Map<String, String[]> paramsMap) {
            // Each card detail is added only when it is present, so the returned map may be empty
            // but is never null.
            Map<String, String> extraQueryParams = new HashMap<>();
            String expiryDate = getCCExpirationDate(paramsMap);


            // Expiration date is a two-digit month followed by the year
            if (!StringUtil.isEmpty(expiryDate)) {
                // The expiry must start with a two-digit month. For example, "0927" gives
                // EXP_MONTH "09" and EXP_YEAR "27", and "092027" gives EXP_YEAR "2027". A
                // non-empty value shorter than two characters makes substring throw.
                extraQueryParams.put("EXP_MONTH", expiryDate.substring(0,2));
                extraQueryParams.put("EXP_YEAR", expiryDate.substring(2));
            }

            String nameOnCard = getNameOnCard(paramsMap);

            if (!StringUtil.isEmpty(nameOnCard)) {
                extraQueryParams.put("CCHOLDER", nameOnCard);
            }

            String maskedCCNumber = getMaskedCCNumber(paramsMap);

            if (!StringUtil.isEmpty(maskedCCNumber)) {
                extraQueryParams.put("CCNO", maskedCCNumber);
            }

            return extraQueryParams;
        }

        @Override
        public String parseError(Map<String, String[]> paramsMap) {
            // An empty TokenID is the only error detected here; a null return means no error was
            // found.
            if (StringUtil.isEmpty(getTransactionID(paramsMap))) {
                return "CenPOS transaction ID was not provided";
            }

            return null;
        }

        private String getTransactionID(Map<String, String[]> paramsMap) {
            return StringUtil.getParamValue("TokenID", paramsMap);
        }

        private String getCCExpirationDate(Map<String, String[]> paramsMap) {
            return StringUtil.getParamValue("CardExpirationDate", paramsMap);
        }

        private String getMaskedCCNumber(Map<String, String[]> paramsMap) {
            return StringUtil.getParamValue("ProtectedCardNumber", paramsMap);
        }

        private String getNameOnCard(Map<String, String[]> paramsMap) {
            return StringUtil.getParamValue("NameonCard", paramsMap);
        }
    };


    public static String getAPIUrlSuffix(PaymentMode.Type paymentModeType) {
        // Every type other than CREDITCARD, including null, maps to "/checks".
        return (paymentModeType == PaymentMode.Type.CREDITCARD ?  "/cards" : "/checks");
    }

    @JsonIgnore
    public String getAPIUrl() {
        // For example, a CREDITCARD mode yields apiURL followed by "/cards".
        return CenPOSPayment.apiURL + getAPIUrlSuffix(this.getPaymentMode().getType());
    }

    private String secretKey = "";

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    private String customerEmail = "";

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }


    @Override
    @JsonIgnore
    public PaymentProcessorType getPaymentProcessorType() {
        return PaymentProcessorType.CENPOS;
    }

    @Override
    public Payment create() {
        return new CenPOSPayment();
    }



    @Override
    public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
        // useCapture becomes true only when its value is "true" in any letter case, because
        // Boolean.parseBoolean turns every other string into false.
        this.setAccountID(getRequiredConfigurationParameter("accountID", paramKey2Values));
        this.setSecretKey(getRequiredConfigurationParameter(SECRET_KEY_PARAM_KEY, paramKey2Values));
        this.setCustomerEmail(getRequiredConfigurationParameter(EMAIL_PARAM_KEY, paramKey2Values));
        this.setUseCapture(Boolean.parseBoolean(getRequiredConfigurationParameter("useCapture", paramKey2Values)));
    }


    @Override
    public boolean requiresPaymentSetup() throws Exception {
        // For cards, setup is needed only when the card is new, so a stored card skips the hosted
        // form; every non-card mode always needs it. The cast relies on a CREDITCARD mode being a
        // CreditCardPaymentMode.
        return (PaymentMode.Type.CREDITCARD == this.getPaymentMode().getType() ?
                    ((CreditCardPaymentMode)this.getPaymentMode()).isNewCreditCard() :
                    true
                );
    }

    @Override
    @JsonIgnore
    public String getPaymentSetupURL(ExecutionMode executionMode, PaymentResponse paymentResponse) throws Exception {
        // The response must be a CenPOSPaymentResponse, or the cast throws ClassCastException. The
        // callback URL is encoded so that its own query characters don't break this query, and
        // paymentmode carries the enum constant name, such as CREDITCARD.
        return ((CenPOSPaymentResponse) paymentResponse).getCenPOSPaymentMethodSubmitterURL() +
               "?callbackurl=" + URLEncoder.encode(getPaymentSetupCallbackURL(), "UTF-8") +
               "&paymentmode=" + this.getPaymentMode().getType().name();

    }


    @Override
    public PaymentSetupCallbackParser callbackParser() {
        return CALLBACK_PARSER;
    }


    @Override
    public boolean equals(Object obj) {
        // The superclass fields are compared first; after that only the secret key and email are
        // compared, and Objects.equals makes those comparisons null-safe.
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

        CenPOSPayment other = (CenPOSPayment) obj;

        if (!Objects.equals(this.secretKey, other.secretKey)) {
            return false;
        } else if (!Objects.equals(this.customerEmail, other.customerEmail)) {
            return false;
        }

        return true;
    }
}
