/*
 * Card details tied to an order by orderId: type, number, holder and names, expiry as one string,
 * authorization type, and a billing street address without a country. It also holds a payment
 * account id and authNetTxId.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CreditCard implements Serializable {
    private String orderId;
    private String creditCardType;
    private String creditCardNumber;
    private String cardHolder;
    private String firstName;
    private String lastName;
    private String expirationDate;
    private String authType;
    private String streetAddress;
    private String streetAddress2;
    private String city;
    private String state;
    private String postalCode;
    private String paymentAccountId;
    private String authNetTxId;
}
