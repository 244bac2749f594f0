/*
 * Wraps a branch's data record, exposing its pricing fields plus the branch itself and its product
 * families as model types.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclBranchData;
import net.brinovia.graphql.model.portal.product.ProductFamily;

public class BranchData {

    private eclBranchData data;

    public BranchData(eclBranchData data) {
        this.data = data;
    }

    public String getCommissionGroup() {
        return data.getCommissionGroup();
    }

    public String getPassAlongDiscount() {
        return data.getPassAlongDiscount();
    }

    public String getPriceSheet() {
        return data.getPriceSheet();
    }

    public Branch getBranch() {
        // Returns null when the record has no branch, so callers get null instead of an empty
        // Branch.
        if (data.getBranch() == null) {
            return null;
        }
        return new Branch(data.getBranch());
    }

    public List<ProductFamily> getFamilies() {
        // Families are wrapped one per index, in order; a zero count yields an empty list.
        int count = data.getFamilyListCount();
        List<ProductFamily> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(new ProductFamily(data.getFamilyList(x)));
        }
        return rValue;
    }

    public Integer getSellPkgQty() {
        return data.getSellPkgQty();
    }

    public Boolean getIsTrace() {
        return data.isTrace();
    }

}
