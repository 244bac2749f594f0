/*
 * Scores orders for fraud risk with the MaxMind minFraud web service. build gathers buyer account,
 * card, billing and shipping address, order total and line items into a minFraud Transaction and
 * creates a client from the account ID and API key, keeping both plus the order ID in instance
 * fields; send then scores that transaction and logs the risk score. Because the order's data
 * lives on the instance between the two calls, each order needs its own instance, which the
 * factory's cloning gives. In test mode send skips the remote call and logs a score of zero.
 */
package net.brinovia.fraudprotection;

import com.google.common.annotations.VisibleForTesting;
import com.maxmind.minfraud.WebServiceClient;
import com.maxmind.minfraud.exception.InsufficientFundsException;
import com.maxmind.minfraud.exception.MinFraudException;
import com.maxmind.minfraud.request.Account;
import com.maxmind.minfraud.request.Billing;
import com.maxmind.minfraud.request.CreditCard;
import com.maxmind.minfraud.request.CustomInputs;
import com.maxmind.minfraud.request.Device;
import com.maxmind.minfraud.request.Email;
import com.maxmind.minfraud.request.Event;
import com.maxmind.minfraud.request.Order;
import com.maxmind.minfraud.request.Shipping;
import com.maxmind.minfraud.request.Transaction;
import com.maxmind.minfraud.response.ScoreResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MinFraudProtector extends AbstractFraudProtector<MinFraudProtector> {
    public static final String ACCOUNTID_FIELDNAME = "accountID";
    public static final String RISKSCORETHRESHOLD_FIELDNAME = "riskThreshold";

    private String accountID = "";
    /**
     * Not touched by updateFrom, copyFrom or loadConfig, so clones and loaded configs keep 50
     * unless setRiskScoreThreshold is called.
     */
    private int riskScoreThreshold = 50;

    /**
     * These three fields stay null until build runs; send reads the client and transaction.
     */
    private WebServiceClient event_client;
    private Transaction event_transaction;
    private String event_orderID;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public int getRiskScoreThreshold() {
        return riskScoreThreshold;
    }

    public void setRiskScoreThreshold(int riskScoreThreshold) {
        this.riskScoreThreshold = riskScoreThreshold;
    }

    public FraudProtectProvider getProvider() { return FraudProtectProvider.MinFraud; }

    /**
     * Collects every problem before failing, so the user sees them together: a missing apiKey and
     * accountID "abc" give "apiKey is required; accountID must be an integer". A valid accountID
     * is stored even if the apiKey check failed.
     */
    public void updateFrom(Map<String, String[]> parameterMap) throws Exception {
        Exception updateExc = null;

        try {
            super.updateFrom(parameterMap);
        } catch (Exception exc) {
            updateExc = exc;
        }

        // AccountId
        String accountIDStr = StringUtil.getParamValue(ACCOUNTID_FIELDNAME, parameterMap);
        if (!StringUtil.isEmpty(accountIDStr)) {
            try {
                // Parsed only to validate; the ID stays a String. A value past the int range, such
                // as "99999999999", is rejected too.
                Integer.parseInt(accountIDStr);
                setAccountID(accountIDStr);
            } catch (NumberFormatException nfe) {
                updateExc = appendError(updateExc, ACCOUNTID_FIELDNAME + " must be an integer");
            }
        } else {
            updateExc = appendError(updateExc, ACCOUNTID_FIELDNAME + " is required");
        }

        if (updateExc != null) {
            throw updateExc;
        }
    }

    public void copyFrom(MinFraudProtector other) {
        super.copyFrom(other);
        setAccountID(other.getAccountID());
    }

    /**
     * Copies the three shared settings and accountID only; event fields start null, so a clone
     * carries no earlier order.
     */
    public MinFraudProtector clone() {
        MinFraudProtector clone = new MinFraudProtector();
        clone.copyFrom(this);
        return clone;
    }

    public void loadConfig(Element node, boolean isTrace) {
        super.loadConfig(node, isTrace);
        // Same element name that createDocElement writes below, so config round-trips.
        setAccountID(eclSystem.getTextElement(node, "AccountID", isTrace));
    }

    public void createDocElement(Document request, Element listNode) {
        Element fraudProtectElmt = super.createFraudProtectElement(request, listNode);
        eclSystem.createTextElement(request, fraudProtectElmt, "AccountID", getAccountID());
    }

    @Override
    public boolean build(eclLightSpeedIndex eclLSI, eclUser user, eclSalesOrder order, String transactionID,
            String ipAddress, String orderSession, String cc_addr1, String cc_addr2, String cc_city, String cc_state,
            String cc_country, String cc_zip, String cc_lastFour, String cc_holder, String cc_expMonth,
            String cc_expYear, boolean isExpressUser) {
        // Returning false tells the caller nothing was prepared for this buyer.
        if (!fraudProtectionEnabled(isExpressUser)) {
            return false;
        }

        try {
            // Any exception while reading the contact's first email address, the order or the
            // payment fields is caught below, and build reports false.
            String emailAddress = user.getContact().getEmailAddress(0).getAddress();
            event_orderID = order.getOrderID();
            // Integer.valueOf throws NumberFormatException on the default empty accountID, so an
            // unconfigured protector fails here and returns false.
            event_client = new WebServiceClient.Builder(Integer.valueOf(getAccountID()), getApiKey()).build();
            buildTransaction(user, order, emailAddress, transactionID, ipAddress, cc_addr1, cc_addr2, cc_city, cc_state, cc_country, cc_zip, cc_lastFour, cc_holder, cc_expMonth, cc_expYear, isExpressUser);
            return true;
        } catch (Exception e) {
            // Failures include an unresolvable ipAddress from buildTransaction; the error is
            // alerted rather than thrown, matching send's no-exception contract.
            eclSystem.alert(LogCategory.Payment, LogLevel.Error, "MinFraudProtector.build", "Error sending fraud protect call", e);
            return false;
        }
    }

    @Override
    public void send(String submittedOrderId, boolean isExpressUser) {
        // Same test as build, so a buyer skipped at build time is skipped here too.
        if (!fraudProtectionEnabled(isExpressUser)) {
            return;
        }
        try {
            // Stays 0.0 in test mode, where no remote call is made.
            Double riskScore = 0.0;
            if (!isTestMode()) {
                ScoreResponse scoreResponse = event_client.score(event_transaction);
                riskScore = scoreResponse.getRiskScore();
            }

            // The score is only logged here, e.g. "Risk score=37.5/100"; send makes no decision
            // from it.
            log(getProvider(), event_transaction.toString(), "Risk score=" + riskScore + "/100");
        } catch (IOException exc) {
            eclSystem.alert(LogCategory.Payment, LogLevel.Error, "MinFraudProtector.send", "IO error sending fraud protect call", exc);
        } catch (InsufficientFundsException exc) {
            eclSystem.alert(LogCategory.Payment, LogLevel.Error, "MinFraudProtector.send", "Insufficient-funds error sending fraud protect call", exc);
        } catch (MinFraudException exc) {
            eclSystem.alert(LogCategory.Payment, LogLevel.Error, "MinFraudProtector.send", "Unexpected error sending fraud protect call", exc);
        }
    }

    /**
     * Sets event_transaction only at the very end, after every part has been built;
     * InetAddress.getByName throws UnknownHostException for a host name that cannot be resolved.
     */
    private void buildTransaction(eclUser user, eclSalesOrder order, String emailAddress, String transactionID, String ipAddress, String cc_addr1, String cc_addr2, String cc_city, String cc_state, String cc_country, String cc_zip, String cc_lastFour, String cc_holder, String cc_expMonth, String cc_expYear, boolean isExpressUser) throws UnknownHostException {
        String[] firstLastNames = parseFirstLastName(cc_holder);

        CreditCard.Builder ccBuilder = new CreditCard.Builder();
        // With no transactionID passed in, the order's payment transaction ID is used as the card
        // token.
        if (StringUtil.isEmpty(transactionID)) {
            transactionID = order.getPaymentTransactionId();
        }
        if (!StringUtil.isEmpty(transactionID)) {
            // A token the library rejects is dropped and the card is sent without one rather than
            // failing the whole build.
            try {
                ccBuilder = ccBuilder.token(transactionID);
            } catch (IllegalArgumentException ignored) {}
        }
        // If we don't have the complete credit card #, see if we can provide the last 4 digits
        if (StringUtil.isEmpty(cc_lastFour)) {
            cc_lastFour = order.getCreditCard().getLastFourCardNumbers();
        }
        // The last four digits are sent only when present and not equal to
        // Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER.
        if (!StringUtil.isEmpty(cc_lastFour) && !StringUtil.nullEquals(cc_lastFour, Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER)) {
            ccBuilder = ccBuilder.last4Digits(cc_lastFour);
        }

        // Set up the custom input fields
        CustomInputs.Builder customInputsBuilder = new CustomInputs.Builder();
        // cc_transaction_id always comes from the order, even when a transactionID argument was
        // given.
        customInputsBuilder
                .put("is_anonymous_order", isExpressUser)
                .put("cc_exp_month", cc_expMonth)
                .put("cc_exp_year", cc_expYear)
                .put("cc_transaction_id", order.getPaymentTransactionId());
        List<String> partNumbers = new ArrayList<>();
        List<String> quantities = new ArrayList<>();
        List<String> perItemPrices = new ArrayList<>();
        List<String> extendedPrices = new ArrayList<>();
        for (eclOrderLineItem item : order.getOrderLineItems()) {
            // Special items are left out of all four lists together, so index i refers to the same
            // item in each; e.g. items A (2 at 5.0) and B (1 at 3.0) give "A,B", "2,1", "5.0,3.0",
            // "10.0,3.0".
            if (item.isSpecial()) {
                continue;
            }
            partNumbers.add(item.getPartID().getPartNumber());
            quantities.add(String.valueOf(item.getPricing().getQuantity().getNumber()));
            perItemPrices.add(String.valueOf(item.getPricing().getCustomerPrice()));
            extendedPrices.add(String.valueOf(item.getPricing().getExtendedPrice()));
        }
        customInputsBuilder.put("item_part_numbers", String.join(",", partNumbers));
        customInputsBuilder.put("item_quantities", String.join(",", quantities));
        customInputsBuilder.put("item_unit_prices", String.join(",", perItemPrices));
        customInputsBuilder.put("item_extended_prices", String.join(",", extendedPrices));

        // The device is the buyer's IP; billing address2 becomes "" when empty, the total is
        // rounded to cents in USD, the event's transactionId is the order ID, and a missing email
        // sends an empty Email.
        event_transaction = new Transaction.Builder(new Device.Builder(InetAddress.getByName(ipAddress)).build())
                .creditCard(ccBuilder.build())
                .account(
                        new Account.Builder()
                                .userId(user.getContactID())
                                .username(user.getLoginID())
                                .build()
                )
                .billing(
                        new Billing.Builder()
                                .address(cc_addr1)
                                .address2(!StringUtil.isEmpty(cc_addr2) ? cc_addr2 : "")
                                .city(cc_city)
                                .firstName(firstLastNames[0])
                                .lastName(firstLastNames[1])
                                .postal(cc_zip)
                                .region(cc_state)
                                .country(cc_country)
                                .build()
                )
                .shipping(
                        new Shipping.Builder()
                        .address(order.getShippingInfo().getAddress().getStreetLineOne())
                        .address2(order.getShippingInfo().getAddress().getStreetLineTwo())
                        .city(order.getShippingInfo().getAddress().getCity())
                        .region(order.getShippingInfo().getAddress().getState())
                        .postal(order.getShippingInfo().getAddress().getPostalCode())
                        .country(order.getShippingInfo().getAddress().getCountry())
                        .build()
                )
                .order(
                        new Order.Builder()
                        .amount(new BigDecimal(MathUtil.roundToCents(order.getTotal())))
                        .currency("USD")
                        .build()
                )
                .email(StringUtil.isEmpty(emailAddress) ? new Email.Builder().build() : new Email.Builder().address(emailAddress).build())
                .event(new Event.Builder()
                        .shopId(eclSystem.getStoreFront(user).getName())
                        .time(new Date())
                        .transactionId(event_orderID)
                        .type(Event.Type.PURCHASE)
                        .build()
                )
                .customInputs(customInputsBuilder.build())
                .build();
    }

    /**
     * Splits at the last space: "  Mary  Ann   Smith " becomes "Mary Ann Smith" and then ["Mary
     * Ann", "Smith"], while a single word "Cher" gives ["", "Cher"]. A null holder throws at trim,
     * which build catches.
     */
    private String[] parseFirstLastName(String cc_holder) {
        // Trim whitespace first
        cc_holder = cc_holder.trim();

        String[] firstLastName = {"", ""};
        if (!StringUtil.isEmpty(cc_holder)) {
            // Replace consecutive spaces with single spaces first
            while(cc_holder.contains("  ")) { // Contains 2 consecutive spaces
                cc_holder = cc_holder.replace("  ", " ");
            }
            // Split along last space
            int spaceIndex = cc_holder.lastIndexOf(" ");
            // After trimming the first character is not a space, so any space found has an index
            // above zero.
            firstLastName = spaceIndex > 0 ? new String[] {cc_holder.substring(0, spaceIndex), cc_holder.substring(spaceIndex + 1)} : new String[] {"", cc_holder};
        }
        return firstLastName;
    }

    @VisibleForTesting
    protected Transaction getEventTransaction() {
        return this.event_transaction;
    }
}
