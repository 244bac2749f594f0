/*
 * Records a completed sales order with the tax service configured as active.
 * registerTaxTransaction checks its preconditions, takes the destination address and the user's
 * exemption status from inherited helpers, asks TaxUtilityFactory for the register matching the
 * active API, and logs whether a transaction ID came back.
 */
package net.brinovia.tax.registration;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.tax.AbstractOrderTaxUtility;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.tax.TaxUtilityFactory;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class OrderTaxRegister extends AbstractOrderTaxUtility {
    public OrderTaxRegister() {
    }

    public void registerTaxTransaction(eclSalesOrder order, eclUser user) {
        // Nothing is registered unless the user is logged in or the order is an express order,
        // payment is not delayed, an active tax API is set and registration is enabled.
        if (!user.isLoggedIn() && !order.isExpressUser()) {
            return;
        }
        if (order.isPaymentDelayed()) {
            return;
        }
        if (SalesTaxConfig.getActiveTaxAPI() == null) {
            return;
        }
        if (!SalesTaxConfig.isRegisterTransactions()) {
            return;
        }
        try {
            eclAddress destinationAddress = getDestinationAddress(order);
            String transactionID = TaxUtilityFactory.getTaxRegister(SalesTaxConfig.getActiveTaxAPI()).registerTransaction(order, destinationAddress, isExempt(user));
            String apiName = SalesTaxConfig.getActiveTaxAPI().name();

            // A null ID, such as the one returned for a TaxJar order bound outside the US, is
            // logged as skipped.
            if (transactionID != null) {
                eclSystem.alert(LogCategory.TaxCalc, LogLevel.Debug, "registerTaxTransaction success", "registerTaxTransaction success: orderID=" + order.getOrderID() + "; " + apiName + " transaction ID=" + transactionID);
            } else {
                eclSystem.alert(LogCategory.TaxCalc, LogLevel.Debug, "registerTaxTransaction success", "registerTaxTransaction with " + apiName + " skipped for orderID=" + order.getOrderID());
            }
        } catch (Exception exc) {
            // Failures are logged as Severe with the API name and order ID and not rethrown, so
            // callers never get an exception from registration.
            eclSystem.alert(LogCategory.TaxCalc, LogLevel.Severe, "OrderTaxRegister::registerTaxTransaction Exception", SalesTaxConfig.getActiveTaxAPI().name() + " orderID=" + order.getOrderID(), exc);
        }
    }
}
