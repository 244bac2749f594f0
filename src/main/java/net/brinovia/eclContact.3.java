package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.v2.model.user.classifications.EUPClassification;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.model.user.classifications.UserClassificationSet;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.session.ERPEntityCredsKey;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclContact implements Serializable {

    private eclStatus status = new eclStatus();
    private String contactID;
    private boolean newContact;
    private String entityID;
    private eclName name;
    private eclAddress address;
    private eclLogin login;
    private String externalID = "";

    private String multiAccountOwnerLoginID;
    private String multiAccountOwnerPassword;

    private PasswordChangeTracker passwordChangeTracker;

    private UserPropertySet userProperties;

    Properties properties;

    protected Element createDocElement(Document request, Element listNode, boolean includeCC) {
        Element Contact = eclSystem.createElement(request, listNode, "Contact");
        Element ContactID = eclSystem.createTextElement(request, Contact, "ContactID", getContactID());
        if (isNewContact()) {
            ContactID.setAttribute("New", "Yes");
        }
        eclSystem.createTextElement(request, Contact, "EntityID", getEntityID());
        name.createDocElement(request, Contact);

        // if the erp is an eclipse system, this will be populated from the derived
        // values
        if (isEclipseExtendedUserProperties()) {
            Element clList = eclSystem.createElement(request, Contact, "ClassificationList");
            getClassifications().createDocElement(request, clList);
            addExtendedUserPropertyClassificationItems(request, clList);
        }

        // Always written, as "Yes" or "No", so the receiver never has to assume a default.
        if (isUseEntityAddress()) {
            eclSystem.createTextElement(request, Contact, "UseEntityAddress", "Yes");
        } else {
            eclSystem.createTextElement(request, Contact, "UseEntityAddress", "No");
        }
        address.createDocElement(request, Contact);
        // The list element is created even when there are no telephones. The email list below is
        // left out entirely when empty.
        Element TelephoneList = eclSystem.createElement(request, Contact, "TelephoneList");
        for (int i = 0; i < getTelephoneListCount(); i++) {
            getTelephone(i).createDocElement(request, TelephoneList);
        }
        if (!getTitle().equals("")) {
            eclSystem.createTextElement(request, Contact, "Title", getTitle());
        }
        if (getEmailAddressListCount() > 0) {
            Element EmailAddressList = eclSystem.createElement(request, Contact, "EmailAddressList");
            for (int j = 0; j < getEmailAddressListCount(); j++) {
                getEmailAddress(j).createDocElement(request, EmailAddressList);
            }
        }
        // With includeCC the list element is written even when the contact has no cards. Without
        // it the element is left out.
        if (includeCC) {
            Element ccList = eclSystem.createElement(request, Contact, "CreditCardList");
            if (getCreditCardCount() > 0) {
                for (int j = 0; j < getCreditCardCount(); j++) {
                    getCreditCard(j).createDocElement(request, ccList);
                }
            }
        }
        if (!getWebAddress().equals("")) {
            eclSystem.createTextElement(request, Contact, "WebAddress", getWebAddress());
        }

        for (UserProperty property : UserProperty.values()) {

            // deals with eclipse specific derived values
            if (property.isEclipseProperty()) {
                // Only Eclipse properties with a contact-level override and no separate update
                // property are written, so inherited or derived values are never sent from this
                // loop.
                if (userProperties.hasContactOverride(property) && (property.getUpdateProperty() == null )) {
                    String val = null;

                    switch (property.getPropertyType()) {
                        case BooleanProperty:
                            val = StringUtil.toYesOrNo(userProperties.getBooleanValue(property, ValueType.ContactOverride));
                            break;
                        case DoubleProperty:
                            val = eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(property, ValueType.ContactOverride).doubleValue(),
                                property.getDigits());
                            break;
                        case IntegerProperty:
                            val = eclSystem.IntToString(userProperties.getIntegerValue(property, ValueType.ContactOverride));
                            break;
                        case StringProperty:
                            val = userProperties.getStringValue(property, ValueType.ContactOverride);
                            break;
                        default:
                            break;
                    }

                    // A credit limit at or above UNLIMITED_CREDIT replaces the formatted number
                    // with the literal "Unlimited".
                    if (property == UserProperty.CreditLimit && (userProperties.getDoubleValue(property, ValueType.ContactOverride) >= Constants.UNLIMITED_CREDIT)) {
                        val = "Unlimited";
                    }

                    // val stays null for property types the switch does not handle, and then no
                    // element is written.
                    if (val != null) {
                        eclSystem.createTextElement(request, Contact, property.name(), val);
                    }
                }
            }
        }

        // The login block is always the last child of Contact.
        login.createDocElement(request, Contact);

        return Contact;
    }

    protected Element createAccountManagerDocElement(Document request, Element listNode) {
        Element Contact = eclSystem.createElement(request, listNode, "Contact");
        Element ContactID = eclSystem.createTextElement(request, Contact, "ContactID", getContactID());
        if (isNewContact()) {
            ContactID.setAttribute("New", "Yes");
        }
        eclSystem.createTextElement(request, Contact, "EntityID", getEntityID());
        name.createDocElement(request, Contact);
        Element TelephoneList = eclSystem.createElement(request, Contact, "TelephoneList");
        for (int i = 0; i < getTelephoneListCount(); i++) {
            getTelephone(i).createDocElement(request, TelephoneList);
        }
        if (getEmailAddressListCount() > 0) {
            Element EmailAddressList = eclSystem.createElement(request, Contact, "EmailAddressList");
            for (int j = 0; j < getEmailAddressListCount(); j++) {
                getEmailAddress(j).createDocElement(request, EmailAddressList);
            }
        }
        // Disabled; IsCreditDecisionMaker; CreditLimit
        eclSystem.createTextElement(request, Contact, UserProperty.Disabled.name(), getDisabled());
        eclSystem.createTextElement(request, Contact, UserProperty.IsCreditDecisionMaker.name(), StringUtil.toYesOrNo(isCreditDecisionMaker()));
        // A derived limit at or above UNLIMITED_CREDIT is sent as "Unlimited". Any other limit is
        // formatted with CreditLimit's digits and no grouping.
        if (userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue) >= Constants.UNLIMITED_CREDIT) {
            eclSystem.createTextElement(request, Contact, UserProperty.CreditLimit.name(), "Unlimited");
        } else {
            eclSystem.createTextElement(request, Contact, UserProperty.CreditLimit.name(),
                eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue).doubleValue(),
                    UserProperty.CreditLimit.getDigits()));
        }
        return Contact;
    }

    public eclStatus getStatus() {
        return status;
    }

    public eclName getName() {
        return name;
    }

    public void setName(eclName value) {
        // A null value is ignored, so these setters cannot clear the field. The update flag is
        // raised only when the value actually changes.
        if (value != null && !value.equals(name)) {
            name = value;
            setContactUpdateRequired();
        }
    }

    public eclAddress getAddress() {
        return address;
    }

    public void setAddress(eclAddress add) {
        if (add != null && !add.equals(address)) {
            address = add;
            setContactUpdateRequired();
        }
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String d) {
        // nullEquals lets null be stored, and treats null to null as no change, so no update is
        // flagged.
        if (!StringUtil.nullEquals(d, contactID)) {
            contactID = d;
            setContactUpdateRequired();
        }
    }

    public boolean isNewContact() {
        return newContact;
    }

    /**
     * Does not flag a contact update, unlike the other ID setters.
     */
    public void setNewContact(boolean m) {
        newContact = m;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String d) {
        if (!StringUtil.nullEquals(d, entityID)) {
            entityID = d;
            setContactUpdateRequired();
        }
    }

    public String getMultiAccountOwnerLoginID() {
        return multiAccountOwnerLoginID;
    }

    /**
     * The multi-account owner fields never flag an update or a preference save.
     */
    public void setMultiAccountOwnerLoginID(String u) {
        multiAccountOwnerLoginID = u;
    }

    public String getMultiAccountOwnerPassword() {
        return multiAccountOwnerPassword;
    }

    public void setMultiAccountOwnerPassword(String u) {
        multiAccountOwnerPassword = u;
    }

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String d) {
        if (!StringUtil.nullEquals(d, externalID)) {
            externalID = d;
            setContactUpdateRequired();
        }
    }

    public PasswordChangeTracker getPasswordChangeTracker() {
        return passwordChangeTracker;
    }

    public boolean isForcePasswordChange() {
        return getPasswordChangeTracker().isForcePasswordChange();
    }

    public void setForcePasswordChange(boolean forcePasswordChange) {
        // Compares the tracker's value before and after the call, so preferences are only marked
        // for saving when the tracker really changed.
        boolean prev = isForcePasswordChange();
        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
        if (isForcePasswordChange() != prev) {
            setSavePrefsRequired();
        }
    }

    public void setForcePasswordChange(String forcePasswordChange) {
        boolean prev = isForcePasswordChange();
        // The string form is passed to the tracker as-is. A save is flagged only if the resulting
        // flag differs from the previous one.
        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
        if (isForcePasswordChange() != prev) {
            setSavePrefsRequired();
        }
    }

    public long getLastPasswordChangeEpochTime() {
        return getPasswordChangeTracker().getLastPasswordChangeEpochTime();
    }

    public void setLastPasswordChangeEpochTime(long lastPasswordChangeEpochTime) {
        long prev = getLastPasswordChangeEpochTime();
        getPasswordChangeTracker().setLastPasswordChangeEpochTime(lastPasswordChangeEpochTime);
        if (getLastPasswordChangeEpochTime() != prev) {
            setSavePrefsRequired();
        }
    }

    public void setLastPasswordChangeTimeToNow() {
        // Always flags a preference save, even if the stored time does not change.
        getPasswordChangeTracker().setLastPasswordChangeTimeToNow();
        setSavePrefsRequired();
    }

    /**
     * 
     * @return the contact's classifications, each followed by the classification
     *         separator.
     * 
     * @deprecated Renamed to getClassificationString
     */
    @Deprecated
    public String getClassification() {
        String classificationString = getClassificationString();
        return classificationString;
    }

    /**
     * 
     * @return the contact's classifications, each followed by the classification
     *         separator.
     * 
     */
    public String getClassificationString() {
        String classificationSeparator = getClassifications().getClassificationSeparator();

        // An empty separator falls back to ";".
        if (StringUtil.isEmpty(classificationSeparator)) {
            classificationSeparator = ";";
        }

        StringBuilder classificationString = new StringBuilder();

        // Every non-empty item is followed by the separator, so the result has a trailing
        // separator. Key "A" plus pair B=1 gives "A;B=1;". Order follows the map's iteration
        // order.
        for (UserClassification classify : getClassifications().getClassificationMap().values()) {
            if (!classify.isEmpty()) {

                switch (classify.getType()) {
                    case KeyValuePair:
                        classificationString.append(classify.getKey()).append("=").append(classify.getValue()).append(classificationSeparator);
                        break;

                    case Classification:
                        classificationString.append(classify.getKey()).append(classificationSeparator);
                        break;
                }
            }
        }

        return classificationString.toString();
    }
    
    /**
     *
     * @param prop
     * @return true if this user has a classification associated to this extended user property
     */
    public boolean hasClassification(EUPClassification prop) {
        return hasClassification(prop.getName());
    }

    /**
     * 
     * @param classification
     * @return true if this user has a classification associated to this extended user property
     */
    public boolean hasClassification(String classification) {

        // For any classification that maps to a known extended property, the answer comes from the
        // contact's current setting and this stored lookup is ignored. It only decides the result
        // for names that reach the default case.
        boolean found = hasClassificationItem(classification);

        EUPClassification prop = EUPClassification.toExtendedProperty(classification);
        switch (prop) {
            case NOORDERS:
                return !isAllowOrder();

            case NOBIDAPPROVAL:
                return !isBidApproval();

            case NOPRICING:
                return !isShowPrices();

            case NOACCOUNTING:
                return !isAllowAccess();

            case NOACCTINQUIRY:
                return !isShowAccounting();

            case NOACCTMANAGE:
                return !isAccountManagement();

            case NOPROFILE:
                return !isEditProfile();

            case NOGRPMOD:
                return !isGroupModification();

            // Not negated like its neighbours, because the getter already answers the negative
            // question.
            case NOSHIPCHANGE:
                return isDoNotEditShipInfo();

            case NOAVAIL:
                return !isShowAvailability();

            // AVAIL and NOAVAIL always give opposite answers for the same contact.
            case AVAIL:
                return isShowAvailability();

            case DISABLED:
                return isDisabled();

            default:
                break;

            // The restriction and include cases are true when the related setting holds any
            // non-blank value, whatever that value is.
            case KEYX:
                return StringUtil.hasValue(getKeywordRestrict());

            case KEYI:
                return StringUtil.hasValue(getKeywordInclude());

            case PRICEX:
                return StringUtil.hasValue(getPriceLineRestrict());

            case PRICEI:
                return StringUtil.hasValue(getPriceLineInclude());

            case BUYX:
                return StringUtil.hasValue(getBuyLineRestrict());

            case BUYI:
                return StringUtil.hasValue(getBuyLineInclude());

            case BGUIDE:
                return StringUtil.hasValue(getBuyersGuide());
        }

        return found;
    }

    /**
     * Determine if contact has classification item
     *
     * @param prop Classification to look for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationItem(EUPClassification prop) {
        return hasClassificationItem(prop.getName());
    }

    /**
     * Determine if contact has classification item
     *
     * @param classification Classification to look for
     * @return true if found, false otherwise
     */
    private boolean hasClassificationItem(String classification) {
        return getClassifications().contains(classification);
    }

    /**
     * Determine if contact has classification which has key value pair
     *
     * @param prop the prop to check for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationKey(EUPClassification prop) {
        return hasClassificationKey(prop.getName());
    }

    /**
     * Determine if contact has classification which has key value pair
     *
     * @param key the key to check for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationKey(String key) {
        // False both when the key is absent and when it is stored as a plain classification with
        // no value.
        return getClassifications().contains(key) ? getClassifications().getClassification(key).getType() == UserClassification.Type.KeyValuePair : false;
    }

    /**
     * Get classification value given classification key
     *
     * @param prop
     * @return value for prop
     */
    public String getClassificationValue(EUPClassification prop) {
        return getClassificationValue(prop.getName());
    }

    /**
     * Get classification value given classification key
     *
     * @param classificationKey
     * @return value for key
     */
    public String getClassificationValue(String classificationKey) {
        return getClassifications().getClassification(classificationKey).getValue();
    }
    
    /**
     * Set classification string
     *
     * @param classificationsString delimited list of classifications
     */
    @Deprecated
    public void setClassification(String classificationsString) {

        // An empty string removes every classification except those created as ERP custom
        // classifications. A non-empty string is parsed with source Unknown.
        if (StringUtil.isEmpty(classificationsString)) {
            for (UserClassification classify : getClassifications().getClassificationMap().values()) {
                switch (classify.getSource()) {
                    // do not delete erp created
                    case ERPCustomClassification:
                        break;
                    default:
                        getClassifications().removeClassification(classify);
                }
            }
        } else {
            // Parse the Classification
            getClassifications().setClassifications(classificationsString, UserClassification.Source.Unknown);
        }
    }

    /**
     * Get a list of classifications which includes their keys/values
     *
     * @return a list of classifications
     */
    public Vector<String> getClassificationList() {
        Vector<String> classificationVector = new Vector<>();
        // Unlike getClassificationString, this includes empty classifications and adds no
        // separator.
        for (UserClassification classify : getClassifications().getClassificationMap().values()) {
            classificationVector.add(classify.getClassificationString());
        }

        return classificationVector;
    }

    /**
     * The number of classifications
     *
     * @return the classification count
     */
    public int getClassificationCount() {
        return getClassifications().size();
    }

    /**
     * Get classification from the classification list
     *
     * @param index index of classification in list
     * @return the classification with the key/value pair string
     */
    @Deprecated
    public String getClassification(int index) {
        return getClassificationItem(index);
    }

    /**
     * Get classification from the classification list
     *
     * @param index index of classification in list
     * @return the classification with the key/value pair string
     */
    public String getClassificationItem(int index) {
        // The index follows the classification set's own order.
        UserClassification classify = getClassifications().getClassification(index);
        return classify.getClassificationString();
    }

    /**
     *
     * @deprecated The classification list should not be edited outside the getClassifcationItem
     *             method
     */
    @Deprecated
    private void setClassificationStringFromList() {
    }

    /**
     * Set the classification items
     *
     * @param classify classification items separated by a ';'. can have key/value pairs
     * @deprecated Renamed to setClassificationItems
     */
    @Deprecated
    public void setClassificationItem(String classify) {
        setClassificationItems(classify, UserClassification.Source.Unknown);
    }

    /**
     * Set the classification items delimited string
     *
     * @param classifyString a string with the classification items delimited
     * @param source the source of the classification items
     *
     */
    public void setClassificationItems(String classifyString, UserClassification.Source source) {
        // Parses the delimited string into the set first. The extended-property entries it adds
        // are consumed by the loop below and never stay in the set.
        getClassifications().setClassifications(classifyString, source);

        // Copy of the properties taken before any classification is applied, so that the
        // comparison after the loop only sees changes made here.
        Properties priorState = new Properties(properties, false);

        // Each pass applies at most one extended-property classification, removes it, then
        // restarts the scan, because removing it invalidates the values() iterator. The loop ends
        // once no extended-property classification is left, so every pass must remove the one it
        // found.
        while (getClassifications().containsExtendedUserProperty()) {

            for (UserClassification classify : getClassifications().getClassificationMap().values()) {

                if (classify.isExtendedUserProperty()) {

                    // Kendall-ignored classifications are removed below without being turned into
                    // a user property.
                    if (!getClassifications().isKendallIgnoredClassification(classify.getEUPClassification())) {
                        updatePropertyFromContactClassification(classify);
                    }

                    // private classifications are removed after they have been applied to get
                    // converted into user properties
                    getClassifications().removeClassification(classify);
                    // the iterator is modified here, so break so we don't loop again
                    break;
                }
            }
        }

        // The contact and its preferences are written to "<contactID>.xml" in the admin directory
        // only when applying the classifications changed a property. With contact ID "C12" the
        // file is "C12.xml".
        if (!properties.equals(priorState)) {
            updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(), getContactID() + ".xml");
        }
    }

    /**
     * Set a classification key/value pair for the given source
     *
     * @param key the classification key
     * @param value the value of the key
     * @param source the source of that classification
     */
    public void setClassificationItem(String key, String value, UserClassification.Source source) {
        getClassifications().setClassification(key, value, source);
    }

    /**
     * Remove classification item from the list
     *
     * @param classification item to remove
     *
     */
    public void unsetClassificationItem(EUPClassification classification) {
        unsetClassificationItem(classification.getName());
    }

    /**
     * Remove classification item from the list
     *
     * @param classification item to remove
     *
     */
    public void unsetClassificationItem(String classification) {
        getClassifications().removeClassification(classification);
    }

    /**
     * Determine if the classification is in the contact's classification list
     *
     * @param classification the classification to look for
     * @return true if it is, false otherwise
     */
    public boolean isClassificationItem(EUPClassification classification) {
        return isClassificationItem(classification.getName());
    }

    /**
     * Determine if the classification is in the contact's classification list
     *
     * @param classification the classification to look for
     * @return true if it is, false otherwise
     */
    public boolean isClassificationItem(String classification) {
        return getClassifications().contains(classification);
    }

    protected void addExtendedUserPropertyClassificationItems(Document request, Element clList) {

        // only ship private extended properties back to Eclipse
        if (!isEclipseExtendedUserProperties()) {
            return;
        }

        for (EUPClassification classification : EUPClassification.values()) {

            // only ship values that start off as eclipse and convert to erp formatting
            if (classification.updateERP()) {

                switch (classification.getUserProperty().getPropertyType()) {
                    case BooleanProperty: {
                        // A boolean is sent as a bare name, only when true, or only when false for
                        // negated classifications. A null value sends nothing.
                        Boolean value = userProperties.getBooleanValue(classification.getUserProperty(), ValueType.DerivedValue);
                        if (value != null) {
                            if (classification.negateValue()) {
                                if (!value) {
                                    eclSystem.createTextElement(request, clList, "Classification", classification.getName());
                                }
                            } else {
                                if (value) {
                                    eclSystem.createTextElement(request, clList, "Classification", classification.getName());
                                }
                            }
                        }
                        break;
                    }

                    case DoubleProperty:
                        // Numeric and string values are sent as "NAME=value" and only when the
                        // contact has its own override. A derived value of 2 for name X gives
                        // "X=2".
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            Double value = userProperties.getDoubleValue(classification.getUserProperty(), ValueType.DerivedValue);
                            if (value != null) {
                                eclSystem.createTextElement(request, clList, "Classification",
                                    classification.getName() + "=" + eclSystem.DoubleToString(value.doubleValue()));
                            }
                        }
                        break;

                    case IntegerProperty:
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            Integer value = userProperties.getIntegerValue(classification.getUserProperty(), ValueType.DerivedValue);
                            if (value != null) {
                                eclSystem.createTextElement(request, clList, "Classification",
                                    classification.getName() + "=" + eclSystem.IntToString(value.intValue()));
                            }
                            break;
                        } // falls through to the string case when there is no contact override

                    // Reached from the integer case only when there is no override. The same check
                    // then fails, so nothing is written for it.
                    case StringProperty:
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            String value = userProperties.getStringValue(classification.getUserProperty(), ValueType.DerivedValue);

                            // Blank strings are not sent, even with an override.
                            if (StringUtil.hasValue(value)) {
                                eclSystem.createTextElement(request, clList, "Classification", classification.getName() + "=" + value);
                            }
                        }
                        break;

                }
            }
        }
    }

    /**
     * A blank value gives the bare name. Name "A" with value "5" gives "A=5", with an empty value
     * "A".
     */
    protected String getClassificationString(eclClassification classify) {
        if (StringUtil.hasValue(classify.getValue())) {
            return classify.getName() + "=" + classify.getValue();
        } else {
            return classify.getName();
        }
    }

    /**
     * The set lives on the shared properties object, so changes here also change what
     * properties.equals sees.
     */
    private UserClassificationSet getClassifications() {
        return properties.classifications;
    }

    public void initClassificationList() {
        // Clears every classification, including ERP-created ones that setClassification("")
        // keeps.
        getClassifications().clear();
    }

    @Deprecated
    public void clearDisabledShipToIds() {
        enableAllShipTos();
    }

    public int getDisabledShipToIdCount() {
        // These disabled ship-to accessors only log an error and return empty results. Ship-to
        // state is handled by enableShipTo, disableShipTo and isShipToIdEnabled.
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToIdCount", "Method was called even though all references should be removed");
        return 0;
    }

    public String getDisabledShipToId(int index) {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToId", "Method was called even though all references should be removed");
        return "";
    }

    public Vector getDisabledShipToIds() {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToIds", "Method was called even though all references should be removed");
        return new Vector();
    }

    @Deprecated
    public void addDisabledShipToId(String shipTo) {
        disableShipTo(shipTo);
    }

    @Deprecated
    public void setShipToIdDisabled(String shipToID, boolean disable) {
        // Only acts when the requested state differs from the current one.
        if (disable && isShipToIdEnabled(shipToID)) {
            disableShipTo(shipToID);
        } else if (!disable && !isShipToIdEnabled(shipToID)) {
            enableShipTo(shipToID);
        }
    }

    private void updateERPEntityCreds(eclUser user) {
        String apiKey = eclSystem.isRestAPIActive() ? eclSystem.getApiKey(user) : null;
        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(apiKey, user.getLoginID(), user.getPassword());
        ERPEntityCredsKey origEntityCredsKey = (ERPEntityCredsKey) SessionManager.getInstance().getCredKeysPairFor(loginCredsKey).getEntityCredsKey();
    }

    /**
     * Returns the IDs of the entity's active ship-tos minus the excluded ones. Active A, B, C with
     * B excluded gives A, C.
     */
    private List<String> buildInverseShipToList(List<String> excludedShipTos, eclUser user) {

        List<String> inverseShipToIds = new ArrayList<>();

        // A null user is logged and gives an empty list rather than an exception.
        if (user == null) {
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact::buildInverseShipToList", "Cannot build ship-to list due to null user for contact " + getContactID() + ".");
            return inverseShipToIds;
        }

        eclEntity entity = user.getEntity();

        // Ship-tos are fetched page by page only when REST ship-to queries are on and the entity
        // holds fewer than two ship-tos. Each fetched ship-to is stored on the entity.
        if (eclSystem.isRestAPIShipToQueryActive() && entity.getShipToCount() < 2) {
            int pageNo = 0;
            eclShipToList shipTos = user.shipToQuery("", 100, pageNo);

            if (!shipTos.getShipTos().isEmpty()) {
                // Pages of 100 are requested from page 0 until the first empty page.
                do {
                    for (eclShipTo shipTo : shipTos.getShipTos()) {
                        entity.setShipTo(shipTo);
                    }

                    pageNo++;
                    shipTos = user.shipToQuery("", 100, pageNo);
                } while (!shipTos.getShipTos().isEmpty());
            }
        }

        if (entity.getShipToCount() > 0) {
            for (int j = 0; j < entity.getShipToCount(); j++) {
                if (entity.getShipTo(j).isActive()) {
                    inverseShipToIds.add(entity.getShipTo(j).getEntityID());
                }
            }
            // removeAll drops every occurrence of each excluded ID. Inactive ship-tos were never
            // added.
            inverseShipToIds.removeAll(excludedShipTos);

            return inverseShipToIds;
        }

        // Reached only when the entity still has no ship-tos. The empty list is returned after
        // logging.
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact::buildInverseShipToList", "Cannot build ship-to list: no ship-tos on entity " + getEntityID() + " and shipToQuery is inactive.");
        return inverseShipToIds;
    }
}
