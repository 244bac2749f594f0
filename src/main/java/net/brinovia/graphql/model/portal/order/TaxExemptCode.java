/*
 * Read-only view of a tax-exemption record: each getter forwards straight to the eclTaxExemptCode
 * given to the constructor, so values reflect the record at call time and a null record makes
 * every getter throw.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclTaxExemptCode;

public class TaxExemptCode {
    private eclTaxExemptCode tax;
    public TaxExemptCode(eclTaxExemptCode tax) {
        this.tax = tax;
    }
    public String getCity() {
        return this.tax.getCity();
    }
    public String getCode() {
        return this.tax.getCode();
    }
    public String getCounty() {
        return this.tax.getCounty();
    }
    public String getExemptionNumber() {
        return this.tax.getExemptionNumber();
    }
    public String getExpirationDate() {
        return this.tax.getExpirationDate();
    }
    public Boolean getIsTrace() {
        return this.tax.isTrace();
    }
}
