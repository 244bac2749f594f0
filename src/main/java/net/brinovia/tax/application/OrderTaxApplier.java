package net.brinovia.tax.application;

import net.brinovia.api.v2.TransformUtil;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.tax.AbstractOrderTaxUtility;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.TaxUtilityFactory;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * JSP bean "taxapplier": estimates the sales tax of the cart and applies it to the order. With
 * an active tax API used as estimator (for everyone, or for guests only) the API calculates the
 * tax; otherwise the ERP prices it through an order preview. V2OrderTaxApplier runs the preview
 * through the v2 checkout instead.
 */
public class OrderTaxApplier extends AbstractOrderTaxUtility {

    /**
     * Recalculates only when something the tax depends on changed since the last calculation.
     * Returns true when a new tax was applied.
     */
    public boolean applyTax(eclSalesOrder order, eclUser user) {
        boolean isLoggedIn = user.isLoggedIn();
        if (!order.recalculateTax(isLoggedIn)) {
            return false;
        }
        TaxAPIType apiType = SalesTaxConfig.getActiveTaxAPI();
        boolean useTaxAPI = apiType != null
                && (SalesTaxConfig.calculateTaxAsERPBackup(order) || (!isLoggedIn && SalesTaxConfig.isTaxAPIAsEstimatorForGuest()));
        boolean applied = useTaxAPI ? applyTaxAPIEstimate(order, user, apiType)
                : submitPreviewSalesOrder(order, user, TransformUtil.parseERPType(), TransformUtil.parseExecutionMode());
        if (applied) {
            order.updateTaxCacheState(isLoggedIn);
        }
        return applied;
    }

    /**
     * The estimate becomes the order's tax, or, with TaxAPIEstimateAsTaxCharge, a line item of the
     * tax part number.
     */
    protected boolean applyTaxAPIEstimate(eclSalesOrder order, eclUser user, TaxAPIType apiType) {
        try {
            Float tax = TaxUtilityFactory.getTaxCalculator(apiType).calculateTax(order, getDestinationAddress(order), isExempt(user));
            if (SalesTaxConfig.isTaxAPIEstimateAsTaxCharge()) {
                eclProduct taxProduct = new eclProduct(user, order.getLSI());
                taxProduct.getProductByPartNo(user, SalesTaxConfig.getTaxLineItemPartNumber());
                if (!taxProduct.getStatus().isSuccess()) {
                    throw new Exception("Tax line item part number " + SalesTaxConfig.getTaxLineItemPartNumber() + " not found: " + taxProduct.getStatus().getMessage());
                }
                order.addTaxLineItem(taxProduct, apiType.name(), tax);
                order.setTax(0.0);
            } else {
                order.setTax(tax);
            }
            order.setCachedTax(tax);
            return true;
        } catch (Exception exc) {
            eclSystem.alert(LogCategory.TaxCalc, LogLevel.Severe, "OrderTaxApplier::applyTax Exception", apiType.name() + " orderID=" + order.getOrderID(), exc);
            return false;
        }
    }

    /**
     * Lets the ERP price the order through a preview submission, which sets the order's tax.
     */
    protected boolean submitPreviewSalesOrder(eclSalesOrder order, eclUser user, ERPType erpType, ExecutionMode executionMode) {
        return erpType != null && erpType.supportsOrderPreview() && order.submitPreviewSalesOrder(user);
    }
}
