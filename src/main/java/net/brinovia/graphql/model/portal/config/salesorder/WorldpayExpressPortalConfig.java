/*
 * Exposes the setup and transaction values of a wrapped WorldpayExpressProcessor through getters
 * that query the processor on every call, so values such as ticket numbers, response codes and
 * transaction status reflect its state at the moment a field is read.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.WorldpayExpressProcessor;
import net.brinovia.graphql.model.portal.shared.Status;

public class WorldpayExpressPortalConfig {
    /**
     * Package-private and set once in the constructor; every getter delegates to it.
     */
    WorldpayExpressProcessor worldpay;
    public WorldpayExpressPortalConfig(final WorldpayExpressProcessor worldpay) {
        this.worldpay = worldpay;
    }

    public String getAcceptorId() {
        return worldpay.getAcceptorId();
    }

    public String getAccountId() {
        return worldpay.getAccountId();
    }

    public String getAccountToken() {
        return worldpay.getAccountToken();
    }

    public String getApiURL() {
        return worldpay.getApiURL();
    }

    public String getApplicationId() {
        return worldpay.getApplicationId();
    }

    public String getApplicationName() {
        return worldpay.getApplicationName();
    }

    public String getApplicationVersion() {
        return worldpay.getApplicationVersion();
    }

    public String getCommentType() {
        return worldpay.getCommentType();
    }

    public String getCurrencyCode() {
        return worldpay.getCurrencyCode();
    }

    public String getHostedApiURL() {
        return worldpay.getHostedApiURL();
    }

    public String getLaneNumber() {
        return worldpay.getLaneNumber();
    }

    public String getNextTicketNumber() {
        return worldpay.getNextTicketNumber();
    }

    /**
     * Read at call time along with the message below, so two reads may differ if the processor's
     * values change between them.
     */
    public String getResponseCode() {
        return worldpay.getResponseCode();
    }

    public String getResponseMessage() {
        return worldpay.getResponseMessage();
    }

    public String getReturnURL() {
        return worldpay.getReturnURL();
    }

    public String getServicesId() {
        return worldpay.getServicesId();
    }

    /**
     * Only the general status is wrapped in a new Status; getTransactionStatus below returns its
     * raw String.
     */
    public Status getStatus() {
        return new Status(worldpay.getStatus());
    }

    public String getTerminalId() {
        return worldpay.getTerminalId();
    }

    public String getTicketNumber() {
        return worldpay.getTicketNumber();
    }

    public String getTransactionSetupId() {
        return worldpay.getTransactionSetupId();
    }

    /**
     * Returned as a raw String, alongside the separate status code from getTransactionStatusCode.
     */
    public String getTransactionStatus() {
        return worldpay.getTransactionStatus();
    }

    public String getTransactionStatusCode() {
        return worldpay.getTransactionStatusCode();
    }

    public Boolean getIsTrace() {
        return worldpay.isTrace();
    }

    /**
     * Read from the processor on each call, like the trace flag above.
     */
    public Boolean getIsUseCapture() {
        return worldpay.isUseCapture();
    }
}
