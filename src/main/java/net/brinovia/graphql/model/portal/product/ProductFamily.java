/*
 * Wraps one eclProductFamily record for the GraphQL layer, reading every value from it on each
 * call rather than copying anything at construction. Scalar getters pass values straight through,
 * while the list getters walk an indexed count-and-get pair on the wrapped record and build a
 * fresh ArrayList each time, so callers can alter the result without touching the record. Member
 * families are wrapped recursively, so a nested family tree is exposed one level per call.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclProductFamily;
import net.brinovia.graphql.model.portal.shared.Status;

public class ProductFamily {

    private eclProductFamily family;

    public ProductFamily(eclProductFamily family){
        this.family = family;
    }

    public String getDescription() { return family.getDescription(); }

    public String getFamilyId() { return family.getFamilyID(); }

    /**
     * Returns null when the record has no status, so the field resolves to null instead of
     * wrapping a null eclStatus.
     */
    public Status getType() {
        if (family.getStatus() == null) return null;
        return new Status(family.getStatus());
    }

    public Boolean getIsTrace() { return family.isTrace(); }

    public Boolean getIsIncludeProductDescription() { return family.isIncludeProductDescription(); }

    public List<String> getMemberBuyLines() {
        int count = family.getMemberBuyLineCount();
        List<String> rValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rValue.add(family.getMemberBuyLine(i));
        }
        return rValue;
    }

    public List<String> getMemberPriceLines() {
        int count = family.getMemberPriceLineCount();
        List<String> rValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rValue.add(family.getMemberPriceLine(i));
        }
        return rValue;
    }

    public List<String> getMemberKeywords() {
        int count = family.getMemberKeywordsCount();
        List<String> rValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rValue.add(family.getMemberKeywords(i));
        }
        return rValue;
    }

    public List<String> getMemberPartIds() {
        int count = family.getMemberPartIDCount();
        List<String> rValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rValue.add(family.getMemberPartID(i));
        }
        return rValue;
    }

    /**
     * Each call makes new ProductFamily wrappers for indices zero to count minus one; a count of
     * zero gives an empty list rather than null.
     */
    public List<ProductFamily> getMemberFamilies() {
        int count = family.getMemberFamilyCount();
        List<ProductFamily> rValue = new ArrayList<ProductFamily>();
        for (int i = 0; i < count; i++) {
            rValue.add(new ProductFamily(family.getMemberFamily(i)));
        }
        return rValue;
    }


}
