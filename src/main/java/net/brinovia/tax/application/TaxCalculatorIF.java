package net.brinovia.tax.application;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;

/**
 * Calculates an order's sales tax with a third-party tax API (see TaxUtilityFactory).
 */
public interface TaxCalculatorIF {
    TaxCalculatorIF create() throws Exception;
    /**
     * The tax to collect for the order shipped to the destination address.
     */
    Float calculateTax(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception;
}
