/*
 * Holds one administrator account: identity text, an encrypted password, eight permission flags, a
 * master flag and a password change tracker. Records are filled from an XML element by
 * loadDocument or from another instance by copy, and toString renders them as JSON through
 * JSONPersister. The password is kept only in encrypted form, and getPassword and setPassword pass
 * it through eclSystem's global decrypt and encrypt calls. When masterAdmin is set, each
 * password-tracking accessor skips the instance tracker and reads or writes the system-wide admin
 * values held by eclSystem instead.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;

public class eclAdminUser implements JSONizable<eclAdminUser> {


    /**
     * Only passed to eclSystem.getTextElement while loading; equals ignores it and JSON output
     * leaves it out.
     */
    private boolean trace = false;

    /**
     * init gives it a fresh StringUtil.createID() value, so each new instance starts with its own
     * id until copy or loadDocument overwrites it.
     */
    private String indexID;

    private String name;

    private String email;

    private String phone;

    private String userID;
    /**
     * Holds the output of eclSystem.encryptStringGlobal; an empty value, as judged by
     * StringUtil.isEmpty, means no password, and getPassword and debug both treat it as blank.
     */
    private String encryptedPassword;

    private boolean superAdmin;
    private boolean contentAdmin;
    private boolean productAdmin;
    private boolean orderAdmin;
    private boolean customerAdmin;
    private boolean salesAdmin;
    private boolean systemAdmin;
    private boolean diagnosticsAdmin;

    /**
     * This is the "original" admin that manages the global AdminPassword. Old System.
     * New ones get their own individual passwords and password change tracking object
     */
    private boolean masterAdmin;

    /**
     * This is the JSON object that tracks the Password change information (last password change, reset password, etc)
     * The original masterAdmin account uses the corresponding master password and tracker in the eclSystem object
     * This becomes the "defacto" password object for the individual eclAdminUser object.
     */
    private PasswordChangeTracker passwordChangeTracker_JSON;


    /**
     * Delegates to init, so a new object starts with empty text fields, all flags false and a
     * tracker of its own.
     */
    public eclAdminUser() {
        init();
    }


    /**
     * Can also reset an existing instance: it installs a new tracker rather than clearing the old
     * one, so any object that shares the previous tracker through copy keeps it.
     */
    public void init() {

        indexID = StringUtil.createID();

        name = "";
        email = "";
        phone = "";

        userID = "";

        // ** Note: Password is blank. It MUST be set before saving.
        // This is the encrypted password...
        encryptedPassword = "";


        // All perm's disabled by default
        superAdmin = false;
        contentAdmin = false;
        productAdmin = false;
        orderAdmin = false;
        customerAdmin = false;
        salesAdmin = false;
        systemAdmin = false;
        diagnosticsAdmin = false;

        masterAdmin = false;

        passwordChangeTracker_JSON = new PasswordChangeTracker();

    }


    public void debug() {

        System.out.println(" ");
        System.out.println("*** eclAdminUser Debug ***");

        System.out.println("indexID = " + indexID);

        System.out.println("name = " + name);
        System.out.println("email = " + email);
        System.out.println("phone = " + phone);

        System.out.println("userID = " + userID);
        // The password itself is never printed
        System.out.println("password = " + (StringUtil.isEmpty(getEncryptedPassword()) ? "" : "********"));

        System.out.println("superAdmin = " + superAdmin);
        System.out.println("contentAdmin = " + contentAdmin);
        System.out.println("productAdmin = " + productAdmin);
        System.out.println("orderAdmin = " + orderAdmin);
        System.out.println("customerAdmin = " + customerAdmin);
        System.out.println("salesAdmin = " + salesAdmin);
        System.out.println("systemAdmin = " + systemAdmin);
        System.out.println("diagnosticsAdmin = " + diagnosticsAdmin);
        System.out.println("masterAdmin = " + masterAdmin);

        // Needs a non-null tracker; the instance tracker is printed even when masterAdmin sends
        // tracking to eclSystem.
        passwordChangeTracker_JSON.debug();
    }

    /**
     * Takes every field except trace from the given instance, indexID included, so the two compare
     * equal afterwards. The password is copied as stored text, with no decrypt and re-encrypt, and
     * the tracker is shared rather than cloned, so changes made through either object show in
     * both.
     */
    public void copy(eclAdminUser copy) {

        indexID = copy.getIndexID();

        name = copy.getName();

        email = copy.getEmail();
        phone = copy.getPhone();

        userID = copy.getUserID();
        encryptedPassword = copy.encryptedPassword;

        superAdmin = copy.isSuperAdmin();
        contentAdmin = copy.isContentAdmin();
        productAdmin = copy.isProductAdmin();
        orderAdmin = copy.isOrderAdmin();
        customerAdmin = copy.isCustomerAdmin();
        salesAdmin = copy.isSalesAdmin();
        systemAdmin = copy.isSystemAdmin();
        diagnosticsAdmin = copy.isDiagnosticsAdmin();
        masterAdmin = copy.isMasterAdmin();

        // Reference
        passwordChangeTracker_JSON = copy.passwordChangeTracker_JSON;
    }

    /**
     * Fills the fields from child elements of listNode, each found by tag name through
     * eclSystem.getTextElement. A flag is true only when its text equals Yes in any case, so "yes"
     * sets a flag while "Y", "No" or empty text clears it. The stored EncryptedPassword is
     * decrypted and handed to setPassword, which encrypts it again with encryptStringGlobal.
     * masterAdmin is always cleared here, whatever the element holds.
     */
    protected void loadDocument(Element listNode) {

        setIndexID(eclSystem.getTextElement(listNode, "IndexID", isTrace()));

        setName(eclSystem.getTextElement(listNode, "Name", isTrace()));

        setEmail(eclSystem.getTextElement(listNode, "Email", isTrace()));
        setPhone(eclSystem.getTextElement(listNode, "Phone", isTrace()));

        setUserID(eclSystem.getTextElement(listNode, "UserID", isTrace()));

        // Store encrypted version in memory, decrypt for use...
        setPassword(eclSystem.decryptStringGlobal(eclSystem.getTextElement(listNode, "EncryptedPassword", isTrace())));


        if (eclSystem.getTextElement(listNode, "SuperAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setSuperAdmin(true);
        } else {
            setSuperAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "ContentAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setContentAdmin(true);
        } else {
            setContentAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "ProductAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setProductAdmin(true);
        } else {
            setProductAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "OrderAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setOrderAdmin(true);
        } else {
            setOrderAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "CustomerAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setCustomerAdmin(true);
        } else {
            setCustomerAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "SalesAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setSalesAdmin(true);
        } else {
            setSalesAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "SystemAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setSystemAdmin(true);
        } else {
            setSystemAdmin(false);
        }

        if (eclSystem.getTextElement(listNode, "DiagnosticsAdmin", isTrace()).equalsIgnoreCase("Yes")) {
            setDiagnosticsAdmin(true);
        } else {
            setDiagnosticsAdmin(false);
        }

        // The Master Admin is not set from the table, but as needed
        setMasterAdmin(false);

        // Load the passwordChangeTracker_JSON record...
        passwordChangeTracker_JSON.loadTrackerData(listNode);
    }


    /**
     * Excluded from JSON so the trace switch is never persisted.
     */
    @JsonIgnore
    public boolean isTrace() {
        return trace;
    }

    @JsonIgnore
    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public String getIndexID() {
        return indexID;
    }

    public void setIndexID(String value) {
        indexID = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String value) {
        userID = value;
    }


    /**
     * Return the ENCRYPTED password
     */

    public String getEncryptedPassword() {
        return encryptedPassword;
    }


    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    /**
     * Returns plain text by decrypting encryptedPassword, or an empty string without calling the
     * decrypter when nothing is stored; it is kept out of JSON so plain text is never serialized.
     */
    @JsonIgnore
    public String getPassword() {

        return !StringUtil.isEmpty(getEncryptedPassword()) ? eclSystem.decryptStringGlobal(getEncryptedPassword()) : "";
    }

    /**
     * Encrypts the given plain text at once and keeps only the result; the plain value is not
     * retained on the object.
     */
    @JsonIgnore
    public void setPassword(String value) {

        setEncryptedPassword(eclSystem.encryptStringGlobal(value));
    }



    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean value) {
        superAdmin = value;
    }

    public boolean isContentAdmin() {
        return contentAdmin;
    }

    public void setContentAdmin(boolean value) {
        contentAdmin = value;
    }

    public boolean isProductAdmin() {
        return productAdmin;
    }

    public void setProductAdmin(boolean value) {
        productAdmin = value;
    }

    public boolean isOrderAdmin() {
        return orderAdmin;
    }

    public void setOrderAdmin(boolean value) {
        orderAdmin = value;
    }

    public boolean isCustomerAdmin() {
        return customerAdmin;
    }

    public void setCustomerAdmin(boolean value) {
        customerAdmin = value;
    }

    public boolean isSalesAdmin() {
        return salesAdmin;
    }

    public void setSalesAdmin(boolean value) {
        salesAdmin = value;
    }

    public boolean isSystemAdmin() {
        return systemAdmin;
    }

    public void setSystemAdmin(boolean value) {
        systemAdmin = value;
    }

    public boolean isDiagnosticsAdmin() {
        return diagnosticsAdmin;
    }

    public void setDiagnosticsAdmin(boolean value) {
        diagnosticsAdmin = value;
    }


    public boolean isMasterAdmin() {
        return masterAdmin;
    }

    /**
     * Changing this flag moves every password-tracking accessor below between the instance tracker
     * and eclSystem's system-wide values; the instance tracker itself is left untouched.
     */
    public void setMasterAdmin(boolean masterAdmin) {
        this.masterAdmin = masterAdmin;
    }

    /**
     * Alias of isMasterAdmin; it is ignored by JSON so the flag is serialized only once, under the
     * masterAdmin name.
     */
    @Deprecated
    @JsonIgnore
    public boolean isTheMasterAdmin() {
        return isMasterAdmin();
    }

    @Deprecated
    @JsonIgnore
    public void setIsTheMasterAdmin(boolean value) {
        setMasterAdmin(value);
    }

    /**
     * Always returns the instance tracker whatever masterAdmin holds; this getter and setter pair
     * is the property that JSON reads and writes.
     */
    public PasswordChangeTracker getPasswordChangeTracker_JSON() {
        return passwordChangeTracker_JSON;
    }

    public void setPasswordChangeTracker_JSON(PasswordChangeTracker passwordChangeTracker) {
        this.passwordChangeTracker_JSON = passwordChangeTracker;
    }

    /**
     * Picks the tracker the account actually uses: eclSystem's admin tracker for the master admin,
     * otherwise the instance one. It is ignored by JSON so it does not duplicate the _JSON
     * property.
     */
    @JsonIgnore
    public PasswordChangeTracker getPasswordChangeTracker() {

        if (masterAdmin) {
            return eclSystem.getAdminPasswordChangeTracker(); // For this one admin, use the system wide, older admin password...
        }

        return getPasswordChangeTracker_JSON();
    }


    /**
     * For the master admin the flag is read straight from eclSystem rather than from its tracker;
     * for anyone else getPasswordChangeTracker returns the instance tracker.
     */
    @JsonIgnore
    public boolean isForcePasswordChange() {

        if (masterAdmin) {
            return eclSystem.isAdminForcePasswordChange(); // For this one admin, use the system wide, older admin password...
        }

        return getPasswordChangeTracker().isForcePasswordChange();
    }

    @JsonIgnore
    public void setForcePasswordChange(boolean forcePasswordChange) {

        if (masterAdmin) {
            eclSystem.setAdminForcePasswordChange(forcePasswordChange); // For this one admin, use the system wide, older admin password...
            return;
        }

        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
    }

    /**
     * String overload; the text is handed on unparsed, and eclSystem or the tracker decides how to
     * read it.
     */
    @JsonIgnore
    public void setForcePasswordChange(String forcePasswordChange) {

        if (masterAdmin) {
            eclSystem.setAdminForcePasswordChange(forcePasswordChange); // For this one admin, use the system wide, older admin password...
            return;
        }

        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
    }


    /**
     * Same routing as isForcePasswordChange: eclSystem holds the master admin's time and the
     * instance tracker holds everyone else's.
     */
    @JsonIgnore
    public long getLastPasswordChangeEpochTime() {

        if (masterAdmin) {
            return eclSystem.getAdminLastPasswordChangeEpochTime(); // For this one admin, use the system wide, older admin password...
        }

        return getPasswordChangeTracker().getLastPasswordChangeEpochTime();
    }

    @JsonIgnore
    public void setLastPasswordChangeEpochTime(long lastPasswordChangeEpochTime) {

        if (masterAdmin) {
            eclSystem.setAdminLastPasswordChangeEpochTime(lastPasswordChangeEpochTime); // For this one admin, use the system wide, older admin password...
            return;
        }

        getPasswordChangeTracker().setLastPasswordChangeEpochTime(lastPasswordChangeEpochTime);
    }

    /**
     * Stamps the current time on whichever store the account uses, so call it only once
     * setMasterAdmin holds its final value.
     */
    @JsonIgnore
    public void setLastPasswordChangeTimeToNow() {

        if (masterAdmin) {
            eclSystem.setAdminLastPasswordChangeTimeToNow(); // For this one admin, use the system wide, older admin password...
            return;
        }

        getPasswordChangeTracker().setLastPasswordChangeTimeToNow();
    }


    // ********************  toString and Supporting Methods ********************************* //

    @Override
    public String toString() {
        // Any exception during serialization becomes an error string, so toString does not throw
        // for it and callers cannot assume the result is valid JSON.
        try {
            return new JSONPersister().toJSON(this);
        } catch (Exception exc) {
            return "eclAdminUser.toString() ERROR: " + exc.getMessage();
        }
    }


    /**
     * Compares every persisted field, including indexID and the encrypted password, but not trace;
     * the tracker is compared with PasswordChangeTracker's own equals. Because encryptedPassword
     * is compared as stored text, two accounts with the same password are equal only when their
     * stored ciphertexts match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals an eclAdminUser.
        if (getClass() != obj.getClass())
            return false;
        eclAdminUser other = (eclAdminUser) obj;
        if (superAdmin != other.superAdmin)
            return false;
        if (contentAdmin != other.contentAdmin)
            return false;
        if (productAdmin != other.productAdmin)
            return false;
        if (orderAdmin != other.orderAdmin)
            return false;
        if (customerAdmin != other.customerAdmin)
            return false;
        if (salesAdmin != other.salesAdmin)
            return false;
        if (systemAdmin != other.systemAdmin)
            return false;
        if (diagnosticsAdmin != other.diagnosticsAdmin)
            return false;
        if (masterAdmin != other.masterAdmin)
            return false;
        if (!Objects.equals(indexID, other.indexID))
            return false;
        if (!Objects.equals(name, other.name))
            return false;
        if (!Objects.equals(email, other.email))
            return false;
        if (!Objects.equals(phone, other.phone))
            return false;
        if (!Objects.equals(userID, other.userID))
            return false;
        if (!Objects.equals(encryptedPassword, other.encryptedPassword))
            return false;
        if (!Objects.equals(passwordChangeTracker_JSON, other.passwordChangeTracker_JSON))
            return false;
        return true;
    }

}
