/*
 * Read-only view of a price-matrix entry that forwards each getter to the wrapped eclPriceMatrix.
 * Every field, including the effective and expiration dates and the expiration quantity, is
 * returned as the record's string. This class does no date or number parsing and never checks
 * whether an entry is currently in force.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclPriceMatrix;

public class PriceMatrix {
    private eclPriceMatrix matrix;
    public PriceMatrix(eclPriceMatrix matrix) {
        this.matrix = matrix;
    }
    public String getBranchTerritory() {
        return this.matrix.getBranchTerritory();
    }
    public String getComment() {
        return this.matrix.getComment();
    }
    public String getCustomerClass() {
        return this.matrix.getCustomerClass();
    }
    public String getCustomerNumber() {
        return this.matrix.getCustomerNumber();
    }
    public String getEffectiveDate() {
        return this.matrix.getEffectiveDate();
    }
    public String getExpirationDate() {
        return this.matrix.getExpirationDate();
    }
    public String getExpirationQty() {
        return this.matrix.getExpirationQty();
    }
    public String getExpirationType() {
        return this.matrix.getExpirationType();
    }
    public String getProductGroup() {
        return this.matrix.getProductGroup();
    }
    public String getProductNumber() {
        return this.matrix.getProductNumber();
    }
    public String getTypeQuote() {
        return this.matrix.getTypeQuote();
    }
    public Boolean getIsTrace() {
        return this.matrix.isTrace();
    }
}
