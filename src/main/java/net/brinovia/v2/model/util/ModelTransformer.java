/*
 * Declares two-way conversions for six model types: each type has a to-method that parses a string
 * into the object and a from-method that renders the object as a string. Every method may throw
 * any Exception, so callers must handle failures from whichever implementation they hold.
 * Parameter names mark the checkout, payment and order text as API input and the two settings
 * types as admin input.
 */
package net.brinovia.v2.model.util;

import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.payment.Payment;

/** Conversion between v2.* and API JSON representations */
public interface ModelTransformer {
    public CheckoutRequest toCheckoutRequest(String apiJSON) throws Exception;
    public String fromCheckoutRequest(CheckoutRequest checkoutRequest) throws Exception;
    public CheckoutResponse toCheckoutResponse(String apiJSON) throws Exception;
    public String fromCheckoutResponse(CheckoutResponse checkoutResponse) throws Exception;
    public Payment toPayment(String apiJSON) throws Exception;
    public String fromPayment(Payment payment) throws Exception;
    public Order toOrder(String apiJSON) throws Exception;
    public String fromOrder(Order order) throws Exception;
    public SystemSettings toSystemSettings(String adminJSON) throws Exception;
    public String fromSystemSettings(SystemSettings systemSettings) throws Exception;
    public ConnectionSettings toConnectionSettings(String adminJSON) throws Exception;
    public String fromConnectionSettings(ConnectionSettings connectionSettings) throws Exception;
}
