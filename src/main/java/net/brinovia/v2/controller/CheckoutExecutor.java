/*
 * Runs one checkout. It checks that the order and payment agree, takes payment when the checkout
 * type, order type and payment mode call for it, and submits the order to an ERP only while
 * checkoutResponse.isSuccess() still holds. All results collect in one CheckoutResponse.
 * Exceptions are caught and recorded as an ERROR response rather than thrown. If the checkout ends
 * unsuccessful and a payment processor was created, that processor is asked to revert. The Payment
 * and Order passed in are modified along the way: the transaction ID is set, and comments and
 * internal notes are added.
 */
package net.brinovia.v2.controller;

import java.util.List;

import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.OrderSubmitter;
import net.brinovia.v2.internal.erp.OrderSubmitterFactory;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.internal.payment.PaymentProcessorFactory;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.erp.eclipse.EclipseOrderResponse;
import net.brinovia.v2.model.erp.sprest.SPRESTOrderResponse;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckoutExecutor
{
    Logger log = LogManager.getLogger(CheckoutExecutor.class);

    public CheckoutExecutor()
    {
    }

    /**
     * Unpacks the request into the parameter form of process. A null request throws a
     * NullPointerException here, which CheckoutController catches.
     */
    public CheckoutResponse process(CheckoutRequest checkoutRequest) throws Exception
    {
        return process(checkoutRequest.getCheckoutID(), 
                checkoutRequest.getCheckoutType(), 
                checkoutRequest.getExecutionMode(), 
                checkoutRequest.getUser(), 
                checkoutRequest.getPayment(), 
                checkoutRequest.getOrder(), 
                checkoutRequest.getSystemSettings(), 
                checkoutRequest.getConnectionSettings());
    }
    
    public CheckoutResponse process(String checkoutID, CheckoutType checkoutType, ExecutionMode executionMode, User user, Payment payment, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception
    {
        // Declared outside the try so the reversal step below can still reach the processor when
        // submitOrder throws after payment.
        PaymentProcessor paymentProcessor = null;

        // Created before the try so that errors and any reversal response are added to the same
        // object that is returned.
        CheckoutResponse checkoutResponse = new CheckoutResponse(checkoutID);
        try
        {
            prevalidateCheckout(checkoutType, order, payment);

            paymentProcessor = submitPayment(checkoutID, checkoutType, executionMode, checkoutResponse, user, payment, order, systemSettings, connectionSettings);

            if (checkoutResponse.isSuccess())
                submitOrder(checkoutID, checkoutType, executionMode, checkoutResponse, user, payment, order, systemSettings, connectionSettings);
        }
        catch (Exception exc)
        {
            // The error names the processor and payment mode only when payment was in scope,
            // giving "Error processing <processor label> <mode label> payment". Otherwise it stays
            // "Error processing" before the checkout type and order details are added.
            String suffix = "";
            if (checkoutType.includesPayment() && order.getOrderType().requiresPayment())
                suffix += " " + payment.getPaymentProcessorType().getLabel() + " " + payment.getPaymentMode().getType().getLabel() + " payment";

            String error = "Error processing" + suffix;
            error = LogUtil.addCheckoutType(checkoutType, error);
            error = LogUtil.addOrderDetails(order, error);

            ModelResponse errorResponse = new ModelResponse(error, exc);
            errorResponse.setProcessType(ProcessType.ERROR);
            checkoutResponse.addResponse(errorResponse);
        }

        // Reached both after a caught exception and after an unsuccessful payment or order
        // response. paymentProcessor is non-null only if submitPayment returned normally after
        // attempting payment, because an exception inside it skips the assignment.
        if (!checkoutResponse.isSuccess())
        {
            if (paymentProcessor != null)
            {
                // A null reversal response is skipped, so nothing is added when the processor
                // returns no reversal.
                PaymentResponse reversalResponse = paymentProcessor.revert(executionMode, checkoutResponse);
                if (reversalResponse != null)
                    checkoutResponse.addResponse(reversalResponse);
            }

            // Logs all error responses together with the order details, once per unsuccessful
            // checkout.
            LogUtil.error(this, log, checkoutID, LogUtil.addOrderDetails(order, checkoutResponse.getErrorResponses()));
        }

        return checkoutResponse;
    }

    /**
     * Returns null when the guard fails, which process treats as nothing to revert. Every
     * PaymentResponse from pay is added to the checkout response. When the checkout is still
     * successful, the final payment response receives the processor's closing comments, and its
     * non-empty transaction ID is copied onto the Payment so that the order submission later reads
     * it.
     */
    protected PaymentProcessor submitPayment(String checkoutID, CheckoutType checkoutType, ExecutionMode executionMode, CheckoutResponse checkoutResponse, User user, Payment payment, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception
    {
        PaymentProcessor paymentProcessor = null;

        // If checkoutType includes payment and Payment type is internal or external we execute a payment
        if (checkoutResponse.isSuccess() && order.getOrderType().requiresPayment() && checkoutType.includesPayment() && payment.getPaymentMode().getType().supportsPayment())
        {
            paymentProcessor = PaymentProcessorFactory.instance().get(checkoutID, executionMode, checkoutType, user, payment, systemSettings, connectionSettings);

            List<PaymentResponse> responses = paymentProcessor.pay(executionMode, checkoutType);

            for (PaymentResponse paymentResponse : responses)
            {
                checkoutResponse.addResponse(paymentResponse);
            }

            if (checkoutResponse.isSuccess() && checkoutResponse.getFinalPaymentResponse() != null)
            {
                checkoutResponse.getFinalPaymentResponse().addFinalComments(paymentProcessor);

                if (!StringUtil.isEmpty(checkoutResponse.getFinalPaymentResponse().getTransactionID()))
                    payment.setPaymentTransactionID(checkoutResponse.getFinalPaymentResponse().getTransactionID());
            }
        }

        return paymentProcessor;
    }

    /**
     * Does nothing unless the response is still successful and the checkout type includes an
     * order. In order-test-failure mode it adds an OrderResponse carrying an exception that names
     * the order ID, then returns without building any OrderSubmitter.
     */
    protected void submitOrder(String checkoutID, CheckoutType checkoutType, ExecutionMode executionMode, CheckoutResponse checkoutResponse, User user, Payment payment, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception
    {
        if (checkoutResponse.isSuccess() && checkoutType.includesOrder())
        {
            if (systemSettings.isOrderTestFailureMode())
            {
                // A null ERP type picks SPRESTOrderResponse, because the Eclipse branch requires a
                // non-null ERP type that is not SP REST.
                OrderResponse orderErrorResponse = order.getErpType() != null && !order.getErpType().isSPREST() ? new EclipseOrderResponse() : new SPRESTOrderResponse();
                orderErrorResponse.setError(new Exception("OrderTestFailureMode active: Failing order #" + order.getOrderID()));
                checkoutResponse.addResponse(orderErrorResponse);
                
                return;
            }
            
            boolean includesPayment = checkoutType.includesPayment();
            // For paying checkouts, comments derived from the payment responses for this processor
            // and mode type are added to the order lines and internal notes before the submitter
            // is built, so they are part of the order it receives.
            if (includesPayment)
            {
                List<Comment> paymentComments = checkoutResponse.getOrderCommentFromPayment(payment.getPaymentProcessorType(), payment.getPaymentMode().getType());
                order.addOrderLineComments(paymentComments);
                order.setInternalNotes(paymentComments);
            }
            OrderSubmitter orderSubmitter = OrderSubmitterFactory.instance().get(user, order, systemSettings, connectionSettings);

            // Passing the Payment lets the submitter build a transaction note from it; the
            // two-argument overload submits with a null payment instead.
            checkoutResponse.addResponse(                
                    includesPayment ? orderSubmitter.submitSalesOrder(checkoutID, executionMode, payment) 
                                    : orderSubmitter.submitSalesOrder(checkoutID, executionMode));
        }
    }

    /**
     * Check if the checkoutType that was sent in the request aligns with the 
     * objects given in the request
     * 
     * @param checkoutType
     * @param order
     * @param payment
     */
    protected void prevalidateCheckout(CheckoutType checkoutType, Order order, Payment payment) throws Exception
    {
        // Only checkouts that include both payment and order are checked. The orderIDs are
        // compared with StringUtil.nullEquals, and a mismatch throws before any payment is
        // attempted, so process records it as an error.
        if (checkoutType.includesPayment() && checkoutType.includesOrder())
        {
            if (!StringUtil.nullEquals(order.getOrderID(), payment.getOrderID()))
                throw new Exception("Order's orderID and payment's orderID must match and do not: order has " + order.getOrderID() + "; payment has " + payment.getOrderID());
        }
    }
}
