/*
 * Estimates a sales order's tax by sending it through an order-only checkout with a no-op payment,
 * then copying the returned tax preview onto the order. It returns true only when the checkout and
 * its final order response both succeed and a tax preview is present. A missing ERP type, an ERP
 * without preview support, a failed checkout or any exception all return false.
 */
package net.brinovia.v2.tax.application;

import net.brinovia.api.v2.APITransformer;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.tax.application.OrderTaxApplier;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.controller.CheckoutController;
import net.brinovia.v2.controller.CheckoutExecutor;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.util.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class V2OrderTaxApplier extends OrderTaxApplier {

    /**
     * Messages are logged under the CheckoutExecutor logger name, not this class's.
     */
    Logger log = LogManager.getLogger(CheckoutExecutor.class);

    @Override
    protected boolean submitPreviewSalesOrder(eclSalesOrder eclSalesOrder, eclUser eclUser, ERPType erpType, ExecutionMode executionMode) {
        if (erpType == null) {
            log.error("ERPType is not defined; skipping tax estimation");
            return false;
        }
        if (!erpType.supportsOrderPreview()) {
            return false;
        }

        boolean previewSuccessful = false;
        // The no-op payment processor lets the checkout run without any real payment processing.
        APITransformer transformer = new APITransformer(eclUser, eclSalesOrder, PaymentProcessorType.NOOP);
        try {
            CheckoutRequest checkoutRequest = transformer.toCheckoutRequest(CheckoutType.ORDER_ONLY,
                    executionMode,
                    erpType,
                    OrderType.ORDER,
                    PaymentMode.Type.NOOP,
                    true);
            CheckoutResponse checkoutResponse = new CheckoutController().checkout(checkoutRequest);

            if (checkoutResponse.isSuccess()) {

                OrderResponse orderResponse = checkoutResponse.getFinalOrderResponse();
                // If either check fails, the order's tax fields stay unchanged and false is
                // returned.
                if (orderResponse.isSuccess() && orderResponse.getTaxPreview() != null) {
                    Double tax = orderResponse.getTaxPreview();
                    eclSalesOrder.setTax(tax);
                    // The cached copy is narrowed to float, so 12.345678901 is stored as about
                    // 12.345679.
                    eclSalesOrder.setCachedTax(new Float(tax));
                    previewSuccessful = true;
                }
            } else {
                LogUtil.warning(this, log, "", LogUtil.addERPType(erpType, checkoutResponse.getErrorResponses()));
            }
        } catch (Exception exc) {
            // Any exception is logged and swallowed, so the method returns false instead of
            // throwing.
            LogUtil.error(this, log, exc);
        }

        return previewSuccessful;
    }
}
