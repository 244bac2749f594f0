/*
 * Registers US-bound orders with TaxJar. registerTransaction validates the shipping branch's
 * origin address and then the destination, and uses doRegisterTransaction to decide whether to
 * send anything. The inherited register builds and submits the createOrder request. create returns
 * an instance holding a TaxJar client built from the configured key.
 */
package net.brinovia.tax.registration.taxjar;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.ThirdPartyTaxLogger;
import net.brinovia.tax.registration.TaxRegisterIF;
import net.brinovia.tax.taxjar.AbstractTaxJarUtility;
import net.brinovia.tax.taxjar.TaxJarUtil;
import net.brinovia.util.GeoUtil;
import net.brinovia.v2.util.StringUtil;

public class TaxJarTransactionRegister extends AbstractTaxJarUtility implements TaxRegisterIF {
    public TaxJarTransactionRegister() {
    }

    private TaxJarTransactionRegister(String taxJarApiKey) throws Exception {
        super(taxJarApiKey);
    }

    @Override
    public TaxRegisterIF create() throws Exception {
        return new TaxJarTransactionRegister(SalesTaxConfig.getTaxJarApiKey());
    }

    @Override
    public TaxAPIType getTaxAPIType() {
        return TaxAPIType.TAXJAR;
    }

    @Override
    public String registerTransaction(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        long start = System.currentTimeMillis();
        try {
            verifyAddress(order.getShippingBranch().getAddress(), /*isOriginAddress=*/true);
            verifyAddress(destinationAddress, /*isOriginAddress=*/false);
            // A destination outside the US returns null rather than throwing, and the caller logs
            // that as a skipped registration.
            return doRegisterTransaction(destinationAddress) ? register(order, destinationAddress, isExempt) : null;
        } catch (Exception exc) {
            // A 401 or 403 from TaxJar is replaced by a key message, then logged with the elapsed
            // milliseconds and rethrown.
            Exception e = TaxJarUtil.parseException(exc, SalesTaxConfig.getTaxJarApiKey());
            ThirdPartyTaxLogger.log(TaxAPIType.TAXJAR, "createOrder", order.getOrderID(), "error=" + e.getMessage(), System.currentTimeMillis()-start, /*isTransactionRegistration=*/true);
            throw e;
        }
    }

    protected boolean doRegisterTransaction(eclAddress destinationAddress) throws Exception {
        String destinationCountryCode = GeoUtil.parseCountryCode(destinationAddress.getCountry());
        // A destination counts as US when its parsed country code is US or, failing that, when
        // GeoUtil.isUSTerritory accepts its state.
        boolean destinationIsUS = StringUtil.nullEquals("US", destinationCountryCode, false);
        if (!destinationIsUS) {
            destinationIsUS = GeoUtil.isUSTerritory(destinationAddress.getState());
        }
        return destinationIsUS;
    }
}
