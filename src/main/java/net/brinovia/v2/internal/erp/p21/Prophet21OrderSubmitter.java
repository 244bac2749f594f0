/*
 * Adapts the shared SPREST order submission to the Prophet 21 ERP. It fixes the ERP type, refuses
 * orders of any other type, builds one configured submitter per order, and checks credit card
 * fields only for newly entered cards.
 */
package net.brinovia.v2.internal.erp.p21;

import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.OrderSubmitter;
import net.brinovia.v2.internal.erp.sprest.SPRESTOrderSubmitter;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.user.User;

public class Prophet21OrderSubmitter extends SPRESTOrderSubmitter {
    @Override
    protected ERPType getErpType() {
        return ERPType.PROPHET_21;
    }

    @Override
    protected void prevalidateOrder(Order order) throws Exception {
        super.prevalidateOrder(order);
        // Enum constants compare by identity here; an order of another ERP type is refused with
        // both type names in the message.
        if (getErpType() != order.getErpType()) {
            throw new Exception("Order ERPType must be " + getErpType().name() + "; received " + order.getErpType().name());
        }
    }

    @Override
    public OrderSubmitter newSubmitter(User user, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        // Validation runs before the new instance exists, so a refused order throws and no
        // submitter is built; the new one gets all four context objects.
        prevalidateOrder(order);
        Prophet21OrderSubmitter submitter = new Prophet21OrderSubmitter();

        submitter.setUser(user);
        submitter.setOrder(order);
        submitter.setSystemSettings(systemSettings);
        submitter.setConnectionSettings(connectionSettings);

        return submitter;
    }

    @Override
    protected CreditCard verifyCreditCardFields(Payment payment) throws Exception {
        // The cast assumes the payment is by credit card; any other payment mode throws
        // ClassCastException.
        CreditCardPaymentMode creditCardPaymentMode = (CreditCardPaymentMode) payment.getPaymentMode();
        CreditCard portalCreditCard = creditCardPaymentMode.getCreditCard();

        // A saved card is returned without checks; only a new card must carry the fields the
        // template requires.
        if (creditCardPaymentMode.isNewCreditCard()) {
            portalCreditCard.verifyRequiredFields(creditCardTemplate);
        }

        return portalCreditCard;
    }
}
