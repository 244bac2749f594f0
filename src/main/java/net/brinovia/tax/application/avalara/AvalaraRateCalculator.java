/*
 * Gives the Avalara-backed tax estimate behind TaxCalculatorIF: calculateTax submits the order
 * through the inherited AvaTax request with commit false and reads totalTax from the reply.
 */
package net.brinovia.tax.application.avalara;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.application.TaxCalculatorIF;
import net.brinovia.tax.avalara.AbstractAvalaraUtility;

public class AvalaraRateCalculator extends AbstractAvalaraUtility implements TaxCalculatorIF {
    public AvalaraRateCalculator() {}

    @Override
    public TaxCalculatorIF create() {
        return new AvalaraRateCalculator();
    }

    /**
     * Prices the order without recording it at Avalara.
     */
    @Override
    public Float calculateTax(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        // A reply without totalTax reads as 0 through path().asDouble(), and the double is then
        // narrowed to float.
        return (float) submitRequest(order, destinationAddress, false, isExempt).path("totalTax").asDouble();
    }
}
