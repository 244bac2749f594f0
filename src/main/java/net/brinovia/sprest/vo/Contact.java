/*
 * Lombok data holder for one contact as the service sends it. It carries ids, title and email,
 * many settings, and a credit limit. It also nests the name, login, address, account managers,
 * telephones, classifications and stored cards. All object and list fields start as null.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Contact implements Serializable {
    private String contactId;
    private String entityId;
    private String externalId;
    /**
     * The settings from useEntityAddress down to creditDecisionMaker are all Strings with no
     * default, so a value that was never sent reads as null, not false.
     */
    private String useEntityAddress;
    private String title;
    private String emailAddress;
    private String superUser;
    private String disabled;
    private String defaultShipTo;
    private String defaultShipVia;
    private String showPrices;
    private String showAvailability;
    private String allowOrder;
    private String showAccounting;
    private String editProfile;
    private String accountManagement;
    private String groupModification;
    private String orderConfirmation;
    private String orderSummary;
    private String showNonStocks;
    private String showzeroavailItems;
    private String defaultShippingInstructions;
    private String doNotEditShipInfo;
    private String keywordRestrict;
    private String keywordInclude;
    private String buylineRestrict;
    private String buylineInclude;
    private String pricelineRestrict;
    private String pricelineInclude;
    private String defaultPaymentType;
    private String showMoneySaverAlert;
    private String hideOrderHistory;
    private String hideAccountInquiry;
    private String bidApproval;
    private String creditDecisionMaker;
    private Double creditLimit;
    private ContactName name;
    private User login;
    private ContactAddress address;
    private List<ContactAccount> accountManager;
    private List<ContactTelephone> telephone;
    private List<Classification> classification;
    private List<ContactCreditCard> creditCardList;
}
