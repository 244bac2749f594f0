/*
 * Read-only GraphQL wrapper around a payment method: each getter forwards to the wrapped object,
 * and getPaymentFee also takes the order amount from the field's GraphQL arguments.
 */
package net.brinovia.graphql.model.portal.order;

import graphql.schema.DataFetchingEnvironment;

/**
 * GraphQL view over a net.brinovia.PaymentMethod. The wrapped type has the same simple name, so
 * it is referenced by its fully qualified name. Every getter delegates to it.
 */
public class PaymentMethod {
    /**
     * Set once by the constructor and read on every call, so it must be non-null for any getter to
     * return a value.
     */
    private net.brinovia.PaymentMethod method;

    public PaymentMethod(net.brinovia.PaymentMethod method) {
        this.method = method;
    }

    public String getAccessList() {
        return this.method.getAccessList();
    }

    public String getDescription() {
        return this.method.getDescription();
    }

    public String getDisplayName() {
        return this.method.getDisplayName();
    }

    /**
     * Renames the wrapped getIndexID to the indexId field.
     */
    public String getIndexId() {
        return this.method.getIndexID();
    }

    public String getInfoLink() {
        return this.method.getInfoLink();
    }

    public String getLogo() {
        return this.method.getLogo();
    }

    public String getProvider() {
        return this.method.getProvider();
    }

    public Double getPaymentFeeBaseAmt() {
        return this.method.getPaymentFeeBaseAmt();
    }

    public Double getPaymentFeePercentage() {
        return this.method.getPaymentFeePercentage();
    }

    /**
     * The amount argument is read as a Number, so either an Int or a Float GraphQL argument works.
     * It is converted to double, and the wrapped method computes the fee from that amount.
     */
    public Double getPaymentFee(DataFetchingEnvironment env) {
        Number amount = env.getArgument("amount");
        return this.method.getPaymentFee(amount.doubleValue());
    }

    public Boolean getIsActive() {
        return this.method.isActive();
    }

    public Boolean getIsCheckout() {
        return this.method.isCheckout();
    }

    public Boolean getIsPayOnline() {
        return this.method.isPayOnline();
    }

    public Boolean getIsTrace() {
        return this.method.isTrace();
    }
}
