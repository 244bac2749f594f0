/*
 * Read-only view of extended product data forwarding to the wrapped eclExtendedProduct. Scalar
 * fields pass through as strings or Booleans, and the hazard record is wrapped in Hazzard or
 * returned as null. Both list getters build a fresh ArrayList by indexing the record from 0 up to
 * a count it reports. Each call rebuilds its result, so callers may modify a returned list without
 * affecting the record or later calls.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclExtendedProduct;
import net.brinovia.graphql.model.portal.order.BranchData;

public class ExtendedProduct {
    private eclExtendedProduct eProduct;
    public ExtendedProduct(eclExtendedProduct eProduct) {
        this.eProduct = eProduct;
    }
    public String getCountryOfMfg() {
        return this.eProduct.getCountryOfMfg();
    }
    public String getDefaultDirectVendor() {
        return this.eProduct.getDefaultDirectVendor();
    }
    public String getDepth() {
        return this.eProduct.getDepth();
    }
    public String getDutyHarmonizingCode() {
        return this.eProduct.getDutyHarmonizingCode();
    }
    public String getERouteTimeMin() {
        return this.eProduct.getERouteTimeMin();
    }
    public String getERouteSpecialVolume() {
        return this.eProduct.getERouteSpecialVolume();
    }
    public String getLength() {
        return this.eProduct.getLength();
    }
    public String getOriginalTreadDepth() {
        return this.eProduct.getOriginalTreadDepth();
    }
    public String getWidth() {
        return this.eProduct.getWidth();
    }
    /**
     * Null-checks before wrapping, so a product with no hazard record resolves to null rather than
     * a Hazzard around null.
     */
    public Hazzard getHazard() {
        if(this.eProduct.getHazard() == null) {
            return null;
        }
        else {
            return new Hazzard(this.eProduct.getHazard());
        }
    }
    /**
     * Copies the second buy lines in index order into a new list on each call, and a count of 0
     * gives an empty list. For a count of 2 the list holds the record's entries 0 and 1, in that
     * order.
     */
    public List<String> getSecondBuyLines() {
        int count = this.eProduct.getSecondBuyLineCount();
        List<String> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(this.eProduct.getSecondBuyLine(idx));
        }
        return rValue;
    }
    public List<BranchData> getBranchData() {
        int count = this.eProduct.getSecondBuyLineCount();
        List<BranchData> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(new BranchData(this.eProduct.getBranchData(idx)));
        }
        return rValue;
    }
    public Boolean getIsContainsHazMat() {
        return this.eProduct.isContainsHazMat();
    }
    public Boolean getIsDirectShipItem() {
        return this.eProduct.isDirectShipItem();
    }
    public Boolean getIsPrepaidFET() {
        return this.eProduct.isPrepaidFET();
    }
    public Boolean getIsTrace() {
        return this.eProduct.isTrace();
    }
}
