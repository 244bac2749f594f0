/*
 * Exposes one freight option's rates, limits, coupon effects and carrier details through getters
 * that read the wrapped freight object on each call. Instances come from FreightList, either for
 * every entry or for one looked up by identifier.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclFreight;
import net.brinovia.graphql.model.portal.shared.Status;

public class Freight {

    private eclFreight freight;

    public Freight(eclFreight freight) {
        this.freight = freight;
    }

    public Double getBaseAmount() {
        return freight.getBaseAmount();
    }

    public String getCalcMethod() {
        return freight.getCalcMethod();
    }

    public String getCarrierCode() {
        return freight.getCarrierCode();
    }

    public String getCouponCodes() {
        return freight.getCouponCodes();
    }

    public Double getCouponDiscountAmount() {
        return freight.getCouponDiscountAmount();
    }

    public Double getCouponDiscountPercentage() {
        return freight.getCouponDiscountPercentage();
    }

    public Double getEstimate() {
        return freight.getEstimate();
    }

    /**
     * Estimate and handling each come in a numeric form and a display form. Both are read from the
     * freight object, and nothing here formats one from the other.
     */
    public String getEstimateDisplay() {
        return freight.getEstimateDisplay();
    }

    /**
     * The FC-prefixed getters map to the wrapped object's FCcarrierName, FCdeliveryDays and
     * FCrateID accessors; only the capitalization of the exposed names differs.
     */
    public String getFCCarrierName() {
        return freight.getFCcarrierName();
    }

    /**
     * Returns a primitive int, unlike the boxed numeric getters around it, so the declared result
     * is never null.
     */
    public int getFCDeliveryDays() {
        return freight.getFCdeliveryDays();
    }

    public String getFCRateId() {
        return freight.getFCrateID();
    }

    public String getFreightId() {
        return freight.getFreightID();
    }

    public Double getHandling() {
        return freight.getHandling();
    }

    public String getHandlingDisplay() {
        return freight.getHandlingDisplay();
    }

    public Double getHandlingBaseAmt() {
        return freight.getHandlingBaseAmt();
    }

    public Double getHandlingPercentage() {
        return freight.getHandlingPercentage();
    }

    public Double getMaxCombinedDim() {
        return freight.getMaxCombinedDim();
    }

    public Double getMaxDiscountAmount() {
        return freight.getMaxDiscountAmount();
    }

    public Double getMaxSingleDim() {
        return freight.getMaxSingleDim();
    }

    public Double getMaxWeight() {
        return freight.getMaxWeight();
    }

    public Double getMinAmount() {
        return freight.getMinAmount();
    }

    public Double getMinAmountForDiscount() {
        return freight.getMinAmountForDiscount();
    }

    public Double getMinOrderAmount() {
        return freight.getMinOrderAmount();
    }

    public Double getMinWeight() {
        return freight.getMinWeight();
    }

    public Double getPercentage() {
        return freight.getPercentage();
    }

    public Double getThreshold() {
        return freight.getThreshold();
    }

    public Status getStatus() {
        // Status is wrapped anew on each call, with no null check on the value passed in.
        return new Status(freight.getStatus());
    }

}
