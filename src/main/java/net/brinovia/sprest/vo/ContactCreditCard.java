/*
 * One stored card of a contact: holder and holder name parts, type, number, expiry both as one
 * field and as month and year, billing address, and a payment account id, all as Strings.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactCreditCard implements Serializable {
    private String contactId;
    private String authType;
    private String cardHolder;
    private String cardHolderFirstName;
    private String cardHolderLastName;
    private String cardType;
    private String cardNumber;
    private String expirationDate;
    private String expirationMonth;
    private String expirationYear;
    private String streetAddress;
    private String streetAddress2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String paymentAccountId;
}
