/*
 * Pairs a payment processor type with a payment mode type and offers static lookups over lists of
 * such pairs. The contains overloads scan the list and return true at the first pair whose chosen
 * side matches by identity, false for an empty list. The two map builders key each pair by one
 * side, so when several pairs share a key the later one in the list wins. Equality compares both
 * enum fields.
 */
package net.brinovia.api.v2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

/**
 * This is how we are going to define which Payment Method for which Payment Mode is accepted by a user
 *
 */
public class PaymentTypePair {

    /**
     * The constructor stores both arguments as given, null included.
     */
    private PaymentProcessorType paymentProcessorType;
    private PaymentMode.Type paymentModeType;

    public PaymentTypePair(PaymentProcessorType paymentProcessorType, PaymentMode.Type paymentModeType) {
        this.paymentProcessorType = paymentProcessorType;
        this.paymentModeType = paymentModeType;
    }

    public PaymentProcessorType getPaymentProcessorType() {
        return paymentProcessorType;
    }

    public PaymentMode.Type getPaymentModeType() {
        return paymentModeType;
    }

    public static boolean contains(List<PaymentTypePair> typePairs, PaymentProcessorType paymentProcessorType){
        for (PaymentTypePair typePair : typePairs) {
            if(typePair.getPaymentProcessorType() == paymentProcessorType){
                return true;
            }
        }
        return false;
    }

    public static boolean contains(List<PaymentTypePair> typePairs, PaymentMode.Type paymentModeType){
        for (PaymentTypePair typePair : typePairs) {
            if(typePair.getPaymentModeType() == paymentModeType){
                return true;
            }
        }
        return false;
    }

    /**
     * E.g. pairs (PAYPAL, CREDITCARD) then (CENPOS, CREDITCARD) map CREDITCARD to the CenPOS pair,
     * because each put overwrites the earlier entry.
     */
    public static Map<PaymentMode.Type, PaymentTypePair> getPaymentMode2Pairs(List<PaymentTypePair> typePairs) {
        Map<PaymentMode.Type, PaymentTypePair> map = new HashMap<>();
        for (PaymentTypePair typePair : typePairs) {
            map.put(typePair.getPaymentModeType(), typePair);
        }
        return map;
    }

    public static Map<PaymentProcessorType, PaymentTypePair> getProcessor2Pairs(List<PaymentTypePair> typePairs) {
        Map<PaymentProcessorType, PaymentTypePair> map = new HashMap<>();
        for (PaymentTypePair typePair : typePairs) {
            map.put(typePair.getPaymentProcessorType(), typePair);
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if(!(o instanceof PaymentTypePair)) return false;
        PaymentTypePair other = (PaymentTypePair)o;
        return getPaymentModeType() == other.getPaymentModeType() && getPaymentProcessorType() == other.getPaymentProcessorType();
    }
}
