package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclContact implements Serializable {

    private eclStatus status = new eclStatus();

    private eclName name;
    private eclUser wuser;

    private String multiAccountOwnerLoginID;

    private boolean contactUpdateRequired;
    private boolean savePrefsRequired;
    private PasswordChangeTracker passwordChangeTracker;
    private UserPropertySet userProperties;
    Properties properties;

    /**
     * Enabled ship-tos become the inverse of the disabled list for this user. The old set is
     * cleared first so IDs that are now disabled do not linger.
     */
    public void buildAndSetEnabledShipToListFromDisabledShipTos(final List<String> disabledShipToIds,
                                                                final eclUser user) {
        final List<String> enabledShipToIds = this.buildInverseShipToList(disabledShipToIds, user);
        this.clearEnabledShipToIds();
        for (final String enabledShipToId : enabledShipToIds) this.enableShipTo(enabledShipToId);
    }

    /**
     * Writes to the admin directory as <contactID>.xml; contact 1234 gives 1234.xml.
     */
    public boolean savePrefsToXML(final String site) {
        return updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(), this.getContactID() + ".xml");
    }

    protected boolean savePrefsToXML(final String subDir, final String xmlName) {
        return updateERPContactAndPrefs(getUser(), subDir, xmlName);
    }

    /**
     * Writes the ContactPreferences document to subDir/xmlName and returns true at once when no
     * save is pending. On success it clears the pending flag and sets a success status. On any
     * failure it alerts, sets a failing status and returns false, leaving the flag set so a later
     * call writes again.
     */
    private boolean savePrefsToXMLImpl(final String subDir, final String xmlName) {
        if (!this.isSavePrefsRequired()) {
            return true;
        }
        try {
            final Document request = eclSystem.createDocumentSPXML();
            final Element SP_XML = request.getDocumentElement();

            Element eCP = eclSystem.createElement(request, SP_XML, "ContactPreferences");
            Element esub = eclSystem.createTextElement(request, eCP, "ContactID", this.getContactID());

            esub = eclSystem.createTextElement(request, eCP, "EntityID", this.getEntityID());

            final boolean writeStickyProperties = StringUtil
                    .isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"));

            for (final UserProperty property : UserProperty.values()) {
                // A property is written unless the ERP is Eclipse and it is an Eclipse property
                // (or an extended property while extended user properties are on). Sticky
                // properties are also skipped unless Contact.stickySessionPreferences is yes.
                if (!(eclSystem.getErpSystem().equals("Eclipse") && (property.isEclipseProperty() || (property
                        .isExtendedProperty() && this.isEclipseExtendedUserProperties()))) && !(property
                        .isStickyProperty() && !writeStickyProperties)){
                    // Properties that carry an update property never get their own element.
                    if (property.getUpdateProperty() != null) continue;
                    String val = null;
                    switch (property.getPropertyType()) {
                        case BooleanProperty:
                            val = StringUtil.toYesOrNo(this.userProperties.getBooleanValue(property, ValueType.DerivedValue));
                            break;
                        case DoubleProperty:
                            val = eclSystem.DoubleToString_NoGroup(this.userProperties.getDoubleValue(
                                    property, ValueType.DerivedValue), property.getDigits());
                            break;
                        case IntegerProperty:
                            val = eclSystem.IntToString(this.userProperties.getIntegerValue(property,
                                    ValueType.DerivedValue));
                            break;
                        case StringProperty:
                            val = this.userProperties.getStringValue(property, ValueType.DerivedValue);
                            break;
                        default:
                    }
                    // A null value (an unset string, or a type not matched above) writes no
                    // element at all rather than an empty one.
                    if (val == null) continue;
                    esub = eclSystem.createTextElement(request, eCP, property.name(), val);
                }
            }

            /*
             * Save the shipViaAcctNums list: <ShipViaAcctNumList>
             * <ShipViaAcctNum> <SVID>...</SVID> <AcctNum>...</AcctNum>
             * </ShipViaAcctNumList>
             */

            final Element ShipViaAcctNumList = eclSystem.createElement(request, eCP, "ShipViaAcctNumList");

            String _SVID = "";
            String _AcctNum = "";

            final Set<String> acctNumListKeys = this.getShipViaAcctNumList().keySet();
            for (final String key : acctNumListKeys) {
                // key = ShipViaID like "UPSN"
                _SVID = key;

                // value = ShipViaAcctNum
                _AcctNum = this.getShipViaAcctNumList().get(key);

                // Entries with an empty ShipVia ID are dropped; the account number is written
                // as-is, even when empty.
                if (StringUtil.hasValue(_SVID)) {
                    final Element ShipViaAcctNum = eclSystem.createElement(request, ShipViaAcctNumList,
                            "ShipViaAcctNum");
                    esub = eclSystem.createTextElement(request, ShipViaAcctNum, "SVID", _SVID);
                    esub = eclSystem.createTextElement(request, ShipViaAcctNum, "AcctNum", _AcctNum);
                }
            }

            // The password change tracker appends its own element under ContactPreferences.
            esub = this.passwordChangeTracker.createDocElement(request, eCP);

            // The list element appears only when at least one ship-to is enabled, and null IDs
            // inside it are skipped. AllShipTosEnabled below is always written, so a reader can
            // tell "all" apart from "none listed".
            if (!this.getEnabledShipToIds().isEmpty()) {
                final Element dstlist = eclSystem.createElement(request, eCP, "EnabledShipToList");
                for (final String enabledShipTo : this.getEnabledShipToIds()) {
                    if (enabledShipTo == null) continue;
                    eclSystem.createTextElement(request, dstlist, "ShipToId", enabledShipTo);
                }
            }
            esub = eclSystem.createTextElement(request, eCP, UserProperty.AllShipTosEnabled.name(),
                    StringUtil.toYesOrNo(this.isAllShipTosEnabled()));

            // Classifications and account managers are written only for non-Eclipse ERPs.
            // AccountManagerList is written even when there are no managers.
            if (!eclSystem.getErpSystem().equals("Eclipse")) {
                if (this.getClassifications().size() > 0) {
                    final Element clList = eclSystem.createElement(request, eCP, "ClassificationList");
                    for (final UserClassification item : this.getClassifications().getClassificationMap()
                            .values()) {
                        if (item.isEmpty()) continue;
                        // Only classifications from these three sources are written; those from
                        // any other source are left out of the file.
                        switch (item.getSource()) {
                            case XMLContactPreferences:
                            case UserInput:
                            case Unknown:
                                eclSystem.createTextElement(request, clList, "Classification",
                                        item.getClassificationString());
                                break;
                            default:
                        }
                    }
                }
                final Element accountManagerListHead = eclSystem.createElement(request, eCP, "AccountManagerList");
                for (final eclContact manager : this.properties.accountManagerList)
                    manager.createAccountManagerDocElement(request, accountManagerListHead);
            }

            // In trace mode the full document goes to standard output before the file write.
            if (this.isTrace()) {
                System.out.println("");
                System.out.println("Write Contact Prefs XML to File:");
                eclSystem.XMLPrintDoc(request);
            }

            String fileDir = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + subDir;
            final File XMLFileDir = new File(fileDir);
            // mkdir creates only the last directory level and its result is ignored. A failure
            // here shows up as a failed write below.
            if (!XMLFileDir.exists()) XMLFileDir.mkdir();

            final boolean ok = eclSystem.XMLWriteDoc(request,
                    subDir + FileSettings.getDirSeparator() + xmlName);
            if (!ok) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclContact::savePrefsToXML Error",
                        "Error writing XML to file: " + subDir + FileSettings.getDirSeparator() + xmlName
                                + ". contact: " + this.getContactID() + " " + this.getName().getFirstName()
                                + " " + this.getName().getLastName());
                this.status.setStatus(false, "Error: could not save preferences for "
                        + this.getName().getFirstName() + " " + this.getName().getLastName() + " ("
                        + this.getContactID() + ")");
                return false;
            }
        } catch (final Exception e) {
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclContact::savePrefsToXML Exception",
                    "Error writing XML to file: " + subDir + FileSettings.getDirSeparator() + xmlName
                            + ". contact: " + this.getContactID() + " " + this.getName().getFirstName() + " "
                            + this.getName().getLastName() + " - " + e.getMessage(),
                    e);
            this.status.setStatus(false,
                    "Error: could not save preferences for " + this.getName().getFirstName() + " "
                            + this.getName().getLastName() + " (" + this.getContactID() + ")");
            return false;
        }
        // Cleared only after a successful write, so an error keeps the save pending.
        this.clearSavePrefsRequired();
        this.status.setStatus(true,
                "Contact preferences updated for " + this.getName().getFirstName() + " "
                        + this.getName().getLastName() + " (" + this.getContactID() + ")");

        return true;
    }

    /**
     * True only when the user's entity reports at least one multi-account proxy user for that
     * user.
     */
    public boolean isMultiAccountOwner(final eclUser user) {
        boolean isOwner = true;
        final boolean hasProxyUsers = user.getEntity().getMultiAccountProxyUsers(user).size() > 0;
        isOwner &= hasProxyUsers;
        return isOwner;
    }

    /**
     * A contact is a proxy user when its owner login ID is non-empty; the field must not be null
     * here.
     */
    public boolean isMultiAccountProxyUser(final eclUser user) {
        return this.multiAccountOwnerLoginID.length() > 0;
    }

    public boolean isEclipseExtendedUserProperties() {
        return eclSystem.getErpSystem().equalsIgnoreCase("Eclipse") && eclSystem.isExtendedUserProperties();
    }

    public eclUser getUser() {
        // Creates a blank user on first access, so callers never get null.
        if (this.wuser == null) this.wuser = new eclUser();
        return this.wuser;
    }

    public void setUser(final eclUser user) {
        this.wuser = user;
    }

    public boolean isSavePrefsRequired() {
        return this.savePrefsRequired;
    }

    public void clearSavePrefsRequired() {
        this.savePrefsRequired = false;
    }

    /**
     * Anonymous sessions never mark preferences for saving, so nothing is persisted for them.
     */
    public void setSavePrefsRequired() {
        if (!this.getUser().isLoggedInAnon()) this.savePrefsRequired = true;
    }

    public boolean isContactUpdateRequired() {
        return this.contactUpdateRequired;
    }

    public void clearContactUpdateRequired() {
        this.contactUpdateRequired = false;
    }

    /**
     * As with preferences, anonymous sessions never request a contact update.
     */
    public void setContactUpdateRequired() {
        if (!this.getUser().isLoggedInAnon()) this.contactUpdateRequired = true;
    }

    /**
     * These names are passed to ViewJSON.wrap for the inspection view. A getter renamed or removed
     * on this class must be changed here too.
     */
    private enum GetMethods {
        getAbandonedCartEmail, getAccountManagement, getAccountManagerCount, getActiveAccountManagerCount,
        getAddress, getAllowAccess, getAllowEditShipInfo, getAllowOrder, getBidApproval, getBillTrustOK,
        getBuyersGuide, getBuyLineInclude, getCatalog, getClassification, getClassificationCount,
        getClassificationString, getContactID, getCPNDataSource, getCreditCardCount, getCreditDecisionMaker,
        getCreditLimit, getCurrentCartName, getCurrentWishName, getDefaultPaymentType,
        getDefaultProductSort, getDefaultShipBranch, getDefaultShippingInstructions, getDefaultShipTo,
        getDefaultShipToId, getDefaultShipVia, getDisabled, getDisabledShipToIdCount,
        getDoNotEditShipInfo, getEditProfile, getEmailAddressList, getEnableJobManagementLogin,
        getEntityID, getExternalID, getFax, getGridView, getGroupModification, getHideAccountInquiry,
        getHideOrderHistory, getIsSuperuser, getKeywordInclude, getKeywordRestrict,
        getLastPasswordChangeEpochTime, getMultiAccountOwnerLoginID, getMultiAccountOwnerPassword,
        getName, getOrderConfirmation, getOrderSummary, getPreventBidModification, getPriceLineInclude,
        getPriceLineRestrict, getPriceMarkUpBase, getPriceMarkUpPercent, getProductGroupCount,
        getProductGroupDataSource, getProductsPerPage, getQuickpadLines, getSavedCartCount,
        getSavedQuoteCount, getShipViaAcctNumListCount, getShowAccounting, getShowAvailability,
        getShowImages, getShowMoneySaverAlert, getShowNonStocks, getShowPriceMarkUp, getShowPrices,
        getShowZeroAvailItems, getStatus, getTelephoneList, getTelephoneListgetTitle, getUPSCollectAcctNum,
        getWebAddress, isAbandonedCartEmail, isAccountManagement, isAllowAccess, isAllowEditShipInfo,
        isAllowOrder, isAllShipTosEnabled, isBidApproval, isBillTrustOK, isCreditDecisionMaker, isDisabled,
        isDoNotEditShipInfo, isEditProfile, isEnableJobManagementLogin, isEclipseExtendedUserProperties,
        isForcePasswordChange, isGridView, isGroupModification, isHideAccountInquiry, isHideOrderHistory,
        isIsSuperuser, isNewContact, isOrderConfirmation, isOrderSummary, isPrefsLoaded, isPreventBidModification, isShowAccounting,
        isShowAvailability, isShowImages, isShowMoneySaverAlert, isShowNonStocks, isShowPriceMarkUp,
        isShowPrices, isShowZeroAvailItems
    }


    /**
     * Kept out of Jackson serialization. Any exception is logged at debug level and whatever was
     * added before it is still returned.
     */
    @JsonIgnore
    public Object getViewJSON() {
        final ViewJSON jview = new ViewJSON();
        try {
            jview.put("eclContact.get() methods:",
                    ViewJSON.wrap(this, Stream.of(GetMethods.values()).map(Enum::name).collect(Collectors.toList())));

            // Both property views are wrapped by method name, so each target must keep a
            // getViewJSON method.
            jview.put("User Properties", ViewJSON.wrap(this.userProperties, "getViewJSON"));
            jview.put("User Property Sets", ViewJSON.wrap(this.properties, "getViewJSON"));

        } catch (final Exception ex) {
            eclSystem.alert(LogCategory.System, LogLevel.Debug, "eclContact::getViewJSON Exception", ex.getMessage(),
                    ex);
        }

        return jview;
    }

}
