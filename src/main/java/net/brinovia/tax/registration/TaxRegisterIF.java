/*
 * Contract for each tax-service register: it reports its API type, builds a configured instance
 * through create, and registers an order transaction.
 */
package net.brinovia.tax.registration;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.TaxAPIType;

public interface TaxRegisterIF {
    TaxAPIType getTaxAPIType();
    TaxRegisterIF create() throws Exception;
    String registerTransaction(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception;
}
