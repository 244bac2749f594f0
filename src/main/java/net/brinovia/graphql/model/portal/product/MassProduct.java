/*
 * Read-only view of a mass product search. The wrapped eclMassProduct carries both the request
 * settings (search strings, sort order, include and calculate flags, requested branches) and the
 * results (products, status, total count). Getters forward to it on every call: list getters copy
 * indexed entries into new lists, and the status is wrapped or returned as null. Since nothing is
 * cached, each getter reflects whatever state the record holds when it runs.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclMassProduct;
import net.brinovia.graphql.model.portal.shared.Status;

public class MassProduct {
    private eclMassProduct mass;
    public MassProduct(eclMassProduct mass) {
        this.mass = mass;
    }
    public String getECommerceId() {
        return this.mass.getECommerceID();
    }
    public String getEntityId() {
        return this.mass.getEntityID();
    }
    public String getNarrowSearchString() {
        return this.mass.getNarrowSearchString();
    }
    public String getSearchString() {
        return this.mass.getSearchString();
    }
    public String getSortBy() {
        return this.mass.getSortBy();
    }
    /**
     * Returns null rather than a Status wrapping null when the record holds no status, so callers
     * must test for null before reading it.
     */
    public Status getStatus() {
        if(this.mass.getStatus() == null) {
            return null;
        }
        else {
            return new Status(this.mass.getStatus());
        }
    }
    /**
     * Copies requested branch identifiers in index order into a new list, and a count of 0 gives
     * an empty list.
     */
    public List<String> getRequestedAvailabilityBranchs() {
        int count = this.mass.getRequestedAvailabilityBranchCount();
        List<String> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(this.mass.getRequestedAvailabilityBranch(idx));
        }
        return rValue;
    }
    /**
     * Wraps each product in a new Product on every call, so two calls return distinct lists and
     * distinct Product objects over the same records. For a product count of 3 the result holds
     * products 0, 1 and 2 in order.
     */
    public List<Product> getProducts() {
        int count = this.mass.getProductCount();
        List<Product> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(new Product(this.mass.getProduct(idx)));
        }
        return rValue;
    }
    /**
     * This and the flag getters that follow return the record's boolean boxed as a Boolean, and
     * none is combined with another here.
     */
    public Boolean getIsCalculateAvailability() {
        return this.mass.isCalculateAvailability();
    }
    public Boolean getIsCalculatePrice() {
        return this.mass.isCalculatePrice();
    }
    public Boolean getIsHideZeroAvailability() {
        return this.mass.isHideZeroAvailability();
    }
    public Boolean getIsIncludeArrowAPI() {
        return this.mass.isIncludeArrowAPI();
    }
    public Boolean getIsIncludeCatalogProducts() {
        return this.mass.isIncludeCatalogProducts();
    }
    public Boolean getIsIncludeCatalogSearch() {
        return this.mass.isIncludeCatalogSearch();
    }
    public Boolean getIsIncludeClassData() {
        return this.mass.isIncludeClassData();
    }
    public Boolean getIsIncludeExtendedData() {
        return this.mass.isIncludeExtendedData();
    }
    public Boolean getIsIncludeFamilyDescription() {
        return this.mass.isIncludeFamilyDescription();
    }
    public Boolean getIsIncludeImageData() {
        return this.mass.isIncludeImageData();
    }
    public Boolean getIsIncludeKitData() {
        return this.mass.isIncludeKitData();
    }
    public Boolean getIsIncludeProductNotes() {
        return this.mass.isIncludeProductNotes();
    }
    public Boolean getIsIncludeRelated() {
        return this.mass.isIncludeRelated();
    }
    public Boolean getIsIncludeReminderNotes() {
        return this.mass.isIncludeReminderNotes();
    }
    public Boolean getIsIncludeRichContent() {
        return this.mass.isIncludeRichContent();
    }
    public Boolean getIsIncludeSubstitutes() {
        return this.mass.isIncludeSubstitutes();
    }
    public Boolean getIsIncludeXRefData() {
        return this.mass.isIncludeXRefData();
    }
    public Boolean getIsRefinedSearch() {
        return this.mass.isRefinedSearch();
    }
    public Boolean getIsTrace() {
        return this.mass.isTrace();
    }
    /**
     * The total is read from the record rather than counted from getProducts, so it is not tied to
     * the size of that list.
     */
    public Integer getTotalCount() {
        return this.mass.getTotalCount();
    }
}
