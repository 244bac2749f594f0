/*
 * Holds the bank account details and flags for an ACH payment as a serializable bean. The no-arg
 * constructor calls init, which sets every string to empty, creates a fresh eclAddress, and sets
 * the defaults: not agreed, business account, account not saved. Setters store values as given,
 * with no checks or trimming. Calling init again resets any entered data to those defaults.
 */
package net.brinovia;

import java.io.Serializable;

public class ACHInfo implements Serializable {

    // bank account info
    private String accountNumber;
    private String businessName;
    private String bankName;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String routingNumber;
    private eclAddress billingAddress;
    private boolean isAgree;
    private boolean isBusinessAccount;
    private boolean saveAccount;

    /**
     * Creates a new instance of ACHInfo
     */
    public ACHInfo() {
        init();
    }

    public void init() {
        accountNumber = "";
        businessName = "";
        bankName = "";
        firstName = "";
        lastName = "";
        emailAddress = "";
        routingNumber = "";
        billingAddress = new eclAddress();
        isAgree = false;
        // New instances count as business accounts, so a personal account needs an explicit
        // setIsBusinessAccount(false).
        isBusinessAccount = true;
        saveAccount = false;
    }

    public String getAccountNumber() {
        return (accountNumber);
    }

    public void setAccountNumber(String value) {
        accountNumber = value;
    }

    public String getBusinessName() {
        return (businessName);
    }

    public void setBusinessName(String value) {
        businessName = value;
    }

    public String getBankName() {
        return (bankName);
    }

    public void setBankName(String value) {
        bankName = value;
    }

    public String getFirstName() {
        return (firstName);
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public String getLastName() {
        return (lastName);
    }

    public void setLastName(String value) {
        lastName = value;
    }

    public String getEmailAddress() {
        return (emailAddress);
    }

    public void setEmailAddress(String value) {
        emailAddress = value;
    }

    public String getRoutingNumber() {
        return (routingNumber);
    }

    public void setRoutingNumber(String num) {
        routingNumber = num;
    }

    public boolean getIsAgree() {
        return (isAgree);
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public boolean getIsBusinessAccount() {
        return (isBusinessAccount);
    }

    public void setIsBusinessAccount(boolean bizAccount) {
        isBusinessAccount = bizAccount;
    }

    public boolean isSaveAccount() {
        return (saveAccount);
    }

    public void setSaveAccount(boolean value) {
        saveAccount = value;
    }

    /**
     * Stores the caller's reference as given, including null, which replaces the address that init
     * created.
     */
    public void setBillingAddress(eclAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
    
    public eclAddress getBillingAddress() {
        return billingAddress;
    }

}
