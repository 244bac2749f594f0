/*
 * Exposes a payment term to GraphQL and wraps its discount in a Discount view only when one is
 * present.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclPaymentTerm;

public class PaymentTerm {
    private eclPaymentTerm term;

    public PaymentTerm(eclPaymentTerm term) {
        this.term = term;
    }

    public String getCode() {
        return this.term.getCode();
    }

    public Discount getDiscount() {
        if (this.term.getDiscount() == null) {
            return null;
        }
        return new Discount(this.term.getDiscount());
    }

    /**
     * The type field carries the term's description, not a separate type value.
     */
    public String getType() {
        return this.term.getDescription();
    }

    public Boolean getIsTrace() {
        return this.term.isTrace();
    }
}
