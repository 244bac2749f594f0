/*
 * Registers orders with Avalara by calling the inherited submitRequest with its third argument set
 * to true. create and getTaxAPIType let a factory match this class to the Avalara API type and
 * make a fresh instance.
 */
package net.brinovia.tax.registration.avalara;

import com.fasterxml.jackson.databind.JsonNode;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.avalara.AbstractAvalaraUtility;
import net.brinovia.tax.registration.TaxRegisterIF;

public class AvalaraTransactionRegister extends AbstractAvalaraUtility implements TaxRegisterIF {
    public AvalaraTransactionRegister() {}

    @Override
    public TaxRegisterIF create() {
        return new AvalaraTransactionRegister();
    }

    @Override
    public TaxAPIType getTaxAPIType() {
        return TaxAPIType.AVALARA;
    }

    @Override
    public String registerTransaction(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        // Returns the response's id field as text, or an empty string when the response has no id.
        JsonNode response = submitRequest(order, destinationAddress, true, isExempt);
        return response.has("id") ? response.get("id").asText() : "";
    }
}
