/*
 * Computes an order's tax through TaxJar. create builds an instance keyed with the configured
 * TaxJar API key. calculateTax checks the shipping branch's address as origin and the destination
 * address before handing the order to the inherited calculate. Any failure along that path is
 * converted by TaxJarUtil.parseException, logged as a non-registration taxForOrder call with its
 * elapsed time, and rethrown.
 */
package net.brinovia.tax.application.taxjar;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.ThirdPartyTaxLogger;
import net.brinovia.tax.application.TaxCalculatorIF;
import net.brinovia.tax.taxjar.AbstractTaxJarUtility;
import net.brinovia.tax.taxjar.TaxJarUtil;

public class TaxJarRateCalculator extends AbstractTaxJarUtility implements TaxCalculatorIF {
    public TaxJarRateCalculator() {
    }

    private TaxJarRateCalculator(String taxJarApiKey) throws Exception {
        super(taxJarApiKey);
    }

    @Override
    public TaxCalculatorIF create() throws Exception {
        return new TaxJarRateCalculator(SalesTaxConfig.getTaxJarApiKey());
    }

    @Override
    public Float calculateTax(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        // The start time lets the error log carry how long the failed attempt took.
        long start = System.currentTimeMillis();
        try {
            verifyAddress(order.getShippingBranch().getAddress(), /*isOriginAddress=*/true);
            verifyAddress(destinationAddress, /*isOriginAddress=*/false);
            return calculate(order, destinationAddress, isExempt);
        } catch (Exception exc) {
            // The caller receives the converted exception, not the original one.
            Exception e = TaxJarUtil.parseException(exc, SalesTaxConfig.getTaxJarApiKey());
            ThirdPartyTaxLogger.log(TaxAPIType.TAXJAR, "taxForOrder", order.getOrderID(), "error=" + e.getMessage(), System.currentTimeMillis() - start, /*isTransactionRegistration=*/false);
            throw e;
        }
    }
}
