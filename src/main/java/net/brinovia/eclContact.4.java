package net.brinovia;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.util.StringUtil;

/**
 * Contact record for one user. Plain fields raise setContactUpdateRequired only when their value
 * actually changes, and preference-style values go through updateProperty, which decides whether a
 * contact update or a preference save is flagged.
 */
public class eclContact implements Serializable  
{
	private boolean trace = false;
	private boolean useEntityAddress;
    private Vector<eclTelephone> telephoneList = new Vector<eclTelephone>();
    private String title;
    private String fax;
    private Vector<eclEmailAddress> emailAddressList = new Vector<eclEmailAddress>();
    private Vector<eclCreditCard> creditCardList = new Vector<eclCreditCard>();
    private String webAddress;
    private eclLogin login;
    private UserPropertySet userProperties;
    /**
     * Holds enabledShipToIds. It must be set before any ship-to method runs, or those methods
     * throw a NullPointerException.
     */
    Properties properties;
    
    public void setEnabledShipTosFromUserEdit(boolean allShipTosOriginallyEnabled, boolean allShipTosNewlyEnabled, boolean allShipTosNewlyDisabled, List<String> newlyEnabledShipTos, List<String> newlyDisabledShipTos, eclUser user) {
        
        //Set if all were originally enabled and not all newly disabled, or if all were newly enabled.
        boolean allShipTosEnabledFlagSet = (allShipTosOriginallyEnabled && !allShipTosNewlyDisabled) || allShipTosNewlyEnabled;
        
        // The all-enabled flag covers every ship-to, so the explicit id list is emptied when
        // nothing was disabled.
        if (allShipTosEnabledFlagSet && newlyDisabledShipTos.isEmpty()) {
            
            //All ship-tos enabled and nothing disabled.
            setAllShipTosEnabled(true);
            clearEnabledShipToIds();
        }
        else if (allShipTosEnabledFlagSet && !newlyDisabledShipTos.isEmpty()) {
            // The flag must go off here, because any disabled id means "all" no longer holds. The
            // enabled list is then derived from the disabled ids, since the explicit list is empty
            // while the flag is on.
            setAllShipTosEnabled(false);
            //Build the list of enabled shipTo ids using the list of disabled ids.
            buildAndSetEnabledShipToListFromDisabledShipTos(newlyDisabledShipTos, user);
        }        
        else {
            
            //If the all newly disabled flag has been set.
            if (allShipTosNewlyDisabled) {
                // Everything is reset to off before the per-id edits below are applied.
                setAllShipTosEnabled(false);
                clearEnabledShipToIds();
            }
            // Disables run before enables, so an id that appears in both lists ends up enabled.
            // Ids that StringUtil.hasValue rejects are skipped.
            for (String newlyDisabledShipTo : newlyDisabledShipTos) {
                if (StringUtil.hasValue(newlyDisabledShipTo)) {
                    disableShipTo(newlyDisabledShipTo);
                }
            }
            
            for (String newlyEnabledShipTo : newlyEnabledShipTos) {
                if (StringUtil.hasValue(newlyEnabledShipTo)) {
                    enableShipTo(newlyEnabledShipTo);
                }
            }
        }
    }
    
    public void enableShipTo(String shipToId) {

        // The set ignores a duplicate add. The all-enabled flag is left as it is, so while it is
        // on, this id has no visible effect.
        properties.enabledShipToIds.add(shipToId);
        setSavePrefsRequired();
    }

    public void enableAllShipTos() {
        properties.enabledShipToIds.clear();
        setAllShipTosEnabled(true);
        setSavePrefsRequired();
    }

    public void disableShipTo(String shipToId) {
        
        // Turning the flag off makes the remaining set the whole enabled list. If the flag was on
        // with an empty set, disabling one id leaves none enabled.
        properties.enabledShipToIds.remove(shipToId);
        setAllShipTosEnabled(false);
        setSavePrefsRequired();
    }
    
    public void disableAllShipTos() {
        
        properties.enabledShipToIds.clear();
        setAllShipTosEnabled(false);
        setSavePrefsRequired();
    }
    
    public boolean isShipToIdEnabled(String shipToID) {
        
        // An id rejected by StringUtil.isEmpty is never enabled, even when all ship-tos are
        // enabled.
        return (!StringUtil.isEmpty(shipToID)) && (isAllShipTosEnabled() || properties.enabledShipToIds.contains(shipToID));
    }
    
    public Vector<eclShipTo> getEnabledShipTos(Vector<eclShipTo> shipTos){//the original list of existing shipTos is passed in
        
        Vector<eclShipTo> filteredShipTos = new Vector<eclShipTo>();
        
        if(isAllShipTosEnabled()){
            
            // This copies the list, so a caller changing the result does not change the list
            // passed in.
            filteredShipTos = new Vector<eclShipTo>(shipTos);               
        }
        else{
        
            for (eclShipTo shipTo : shipTos) {

                if (isShipToIdEnabled(shipTo.getEntityID())) {
                   filteredShipTos.add(shipTo);
                }
            }
        }
        
        return filteredShipTos;
    }
    
    public Set<String> getEnabledShipToIds(){
        
        // Returns the live set. Changes made through it do not raise setSavePrefsRequired.
        return properties.enabledShipToIds;
    }
    
    public void setEnabledShipToIds(Set<String> enabledShipToIds) {
        
        // Keeps the given set itself, so later changes by the caller show up here.
        properties.enabledShipToIds = enabledShipToIds;
        setSavePrefsRequired();
    }
    
    public void clearEnabledShipToIds() {
        
        getEnabledShipToIds().clear();
        setSavePrefsRequired();
    }
    
    /**
     * Returns true only when the value differs from the derived value and a save or update flag
     * was raised. value must be the boxed type that matches the property type, or the cast throws.
     */
    private boolean updateProperty (UserProperty property, Object value) {
        
        boolean valueChanged = false;
        
        switch (property.getPropertyType()) {
            
            case BooleanProperty:
                
                // A null value throws here, because equals is called on it.
                valueChanged = !((Boolean)value).equals(userProperties.getBooleanValue(property, ValueType.DerivedValue));
                break;
            case DoubleProperty:
                
                // Doubles are compared as text at property.getDigits() places, so values that
                // format to the same text count as unchanged.
                String savedString = eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(property, ValueType.DerivedValue), property.getDigits());
                    
                String updateString = eclSystem.DoubleToString_NoGroup((Double)value, property.getDigits());
                
                valueChanged = !StringUtil.nullEquals(savedString, updateString);
                break;
            case IntegerProperty:
                
                valueChanged = !((Integer)value).equals(userProperties.getIntegerValue(property, ValueType.DerivedValue));
                break;
            case StringProperty:
                
                valueChanged = !StringUtil.nullEquals((String)value, userProperties.getStringValue(property, ValueType.DerivedValue));
                break;
            // Other property types never count as changed, so nothing is stored or flagged for
            // them.
            default: break;
        }
                
        if (valueChanged) {
            
            // The derived value is stored before routing. A sticky property with sticky session
            // preferences off is still stored but flags nothing and returns false.
            userProperties.setDerivedValue(property, value);
            
            if (!property.isStickyProperty()) {

                if (property.isExtendedProperty()) {

                    // Extended properties go to the contact record only when
                    // isEclipseExtendedUserProperties is on. Otherwise they are saved as
                    // preferences.
                    if (isEclipseExtendedUserProperties()) {

                        setContactUpdateRequired();
                    }
                    else {
                        setSavePrefsRequired();
                    }
                    return true;//property was handled.
                }
                else if (eclSystem.getErpSystem().equals("Eclipse") && property.isEclipseProperty()) {

                    // Eclipse properties count as contact data only when the ERP system is named
                    // "Eclipse".
                    setContactUpdateRequired();
                }
                else { //Handle all other types of 3DC preferences.
                    setSavePrefsRequired();
                }
                
                return true;//property was handled.
            }
            else {//Is still treated as a 3DC preference when sticky sessions are turned on.
                // A sticky property is saved only when the Contact.stickySessionPreferences
                // setting is yes.
                if (StringUtil.isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"))) {
                    
                    setSavePrefsRequired();
                    return true;//property was handled.
                }
            }
        }
        
        return false;//property wasn't updated.
    }

    public boolean isAllShipTosEnabled() {
        return userProperties.getBooleanValue(UserProperty.AllShipTosEnabled, ValueType.DerivedValue);
    }

    public void setAllShipTosEnabled(boolean allShipTosEnabled) {
        updateProperty(UserProperty.AllShipTosEnabled, allShipTosEnabled);
    }
    
    public boolean isUseEntityAddress() {
        return useEntityAddress;
    }

    public void setUseEntityAddress(boolean value) {
        if (value != useEntityAddress) {
            useEntityAddress = value;
            setContactUpdateRequired();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        if (!StringUtil.nullEquals(newTitle, title)) {
            title = newTitle;
            setContactUpdateRequired();
        }
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        if (!StringUtil.nullEquals(fax, this.fax)) {
            this.fax = fax;
            setContactUpdateRequired();
        }
    }

    public int getTelephoneListCount() {
        return telephoneList.size();
    }

    public Vector<eclTelephone> getTelephoneList() {
        return telephoneList;
    }

    /**
     * An empty list gives a new eclTelephone that is not added to the list. Out-of-range indexes
     * are clamped: with 3 entries, i = 7 gives entry 2 and i = -1 gives entry 0.
     */
    public eclTelephone getTelephone(int i) {
        if (getTelephoneListCount() <= 0) {
            return new eclTelephone();
        } 
        else if (i < 0) {
            return telephoneList.elementAt(0);
        } 
        else if (i > getTelephoneListCount() - 1) {
            return telephoneList.elementAt(getTelephoneListCount() - 1);
        } 
        else {
            return telephoneList.elementAt(i);
        }
    }
    
    /**
     * Appends without checking for duplicates or the main/fax positions.
     */
    @Deprecated
    public void setTelephone(eclTelephone value) {
        telephoneList.addElement(value);
        setContactUpdateRequired();
    }
    
    /**
     * Entry 0 is treated as the main phone. An empty list gains it only when its number is
     * non-empty. main must not be null.
     */
    public void setTelephoneMain(eclTelephone main) {
        if(getTelephoneListCount() > 0) {
            if(!StringUtil.nullEquals(main.getNumber(), telephoneList.elementAt(0).getNumber())) {
                
                telephoneList.setElementAt(main, 0);
                setContactUpdateRequired();
            }
        } else {
            if(!StringUtil.isEmpty(main.getNumber())) {
                telephoneList.addElement(main);
                setContactUpdateRequired();
            }
        }
    }
    
    /**
     * Entry 1 is treated as the fax, so a fax is dropped while no main phone exists at entry 0.
     */
    public void setTelephoneFax(eclTelephone fax) {
        if(getTelephoneListCount() == 0) {
            return;
        } else {
            if(getTelephoneListCount() == 1) {
                if(!StringUtil.isEmpty(fax.getNumber())) {
                    telephoneList.addElement(fax);
                    setContactUpdateRequired();
                }
            } else if(getTelephoneListCount() >= 2) {
                    if(StringUtil.isEmpty(fax.getNumber())) {
                        // An empty fax number removes entry 1.
                        telephoneList.remove(1);
                    }
                    else if(!StringUtil.nullEquals(fax.getNumber(), telephoneList.elementAt(1).getNumber())) {
                        telephoneList.setElementAt(fax, 1);
                        setContactUpdateRequired();
                    }
                }
        }
    }
    
    /**
     * A null argument leaves that slot untouched.
     */
    public void setTelephoneNumbers(eclTelephone phone, eclTelephone fax) {
        if(phone != null) {
            setTelephoneMain(phone);
        }
        if(fax != null) {
            setTelephoneFax(fax);
        }
    }
    
    /**
     * A null string leaves that slot untouched.
     */
    public void setTelephoneNumbers(String phone, String fax) {
        if(phone != null) {
            setTelephoneMain(new eclTelephone(phone));
        }
        if(fax != null) {
            setTelephoneFax(new eclTelephone(fax));
        }
    }
    
    /**
     * Flags an update only when something was actually cleared.
     */
    public void initTelephoneList()
    {
        if (telephoneList.size() > 0)
        {
            telephoneList.clear();
            setContactUpdateRequired();
        }
    }

    public int getEmailAddressListCount() {
        return emailAddressList.size();
    }

    public Vector<eclEmailAddress> getEmailAddressList() {
        return emailAddressList;
    }

    /**
     * Same clamping as getTelephone: an empty list gives a new, unattached instance.
     */
    public eclEmailAddress getEmailAddress(int i) {
        if (getEmailAddressListCount() <= 0) {
            return new eclEmailAddress();
        } 
        else if (i < 0) {
            return emailAddressList.elementAt(0);
        } 
        else if (i > getEmailAddressListCount() - 1) {
            return emailAddressList.elementAt(getEmailAddressListCount() - 1);
        } 
        else {
            return emailAddressList.elementAt(i);
        }
    }

    /**
     * Does nothing when an entry equals value, or when its address matches under
     * StringUtil.nullEquals with the true flag. value must not be null once the list has entries.
     */
    public void setEmailAddress(eclEmailAddress value) {
        for (eclEmailAddress e: emailAddressList) {
            if (e.equals(value)) {
                return;
            }
            if (StringUtil.nullEquals(e.getAddress(), value.getAddress(), true)) {
                return;
            }
        }

        emailAddressList.addElement(value);
        setContactUpdateRequired();
    }

    /**
     * Always writes slot 0 with a new eclEmailAddress built from value, even when the content is
     * unchanged.
     */
    public void updateEmailAddress(eclEmailAddress value) {
        if(emailAddressList.isEmpty()) {
            emailAddressList.add(new eclEmailAddress(value));
        } else {
            emailAddressList.set(0, new eclEmailAddress(value));
        }
    }
    
    /**
     * Empty input is ignored. An existing first entry is changed in place, and a null first entry
     * is left alone. The flag is raised only on an add or a real change.
     */
    public void updateEmailAddress(String value) {
        if(StringUtil.isEmpty(value)) {
            return;
        }

        if(emailAddressList.isEmpty()) {
            emailAddressList.add(new eclEmailAddress(value));
        } else {
            eclEmailAddress e = emailAddressList.get(0);
            if(e == null || Objects.equals(e.getAddress(), value)) return;
            e.setAddress(value);
        }
        setContactUpdateRequired();
    }

    public void initEmailList()
    {
        if (emailAddressList.size() > 0)
        {
            emailAddressList.clear();
            setContactUpdateRequired();
        }
    }
    
    public int getCreditCardCount() {
        return creditCardList.size();
    }

    /**
     * Same clamping as getTelephone: an empty list gives a new, unattached card.
     */
    public eclCreditCard getCreditCard(int i) {
        if (getCreditCardCount() <= 0) {
            return new eclCreditCard();
        } 
        else if (i < 0) {
            return creditCardList.elementAt(0);
        } 
        else if (i > getCreditCardCount() - 1) {
            return creditCardList.elementAt(getCreditCardCount() - 1);
        } 
        else {
            return creditCardList.elementAt(i);
        }
    }
    
    /**
     * Cards match on the exact card number and on the holder ignoring case. If several match, the
     * last one found is removed. The new card is always appended at the end, so a replaced card
     * changes position. A null number or holder throws.
     */
    public void setCreditCard(eclCreditCard value) {
        
        eclCreditCard replaceCard = null;
        
        for (eclCreditCard card : creditCardList) {
            
            //Must have same card.
            if (card.getCardNumber().equals(value.getCardNumber()) && card.getCardHolder().equalsIgnoreCase(value.getCardHolder())) {
                replaceCard = card;
            }
        }
        
        if (replaceCard != null) {            
            creditCardList.removeElement(replaceCard);
        }

        creditCardList.addElement(value);
        setContactUpdateRequired();
    }

    /**
     * Flags an update even when the list was already empty.
     */
    public void initCreditCardList() {
        creditCardList.clear();
        setContactUpdateRequired();
    }

    /**
     * Out-of-range indexes are ignored without raising any flag.
     */
    public void removeCreditCard(int idx) {
        if(idx >= 0 && idx < getCreditCardCount()) {
            creditCardList.removeElementAt(idx);
            creditCardList.trimToSize();
            setContactUpdateRequired();
        }
    }
    
    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String newWebAddress) {
        if (!StringUtil.nullEquals(newWebAddress, webAddress)) {
            webAddress = newWebAddress;
            setContactUpdateRequired();
        }
    }

    public boolean isIsSuperuser() {
        return userProperties.getBooleanValue(UserProperty.IsSuperuser, ValueType.DerivedValue);
    }

    public String getIsSuperuser() {
        return (isIsSuperuser()?"Yes":"No");
    }

    public void setIsSuperuser(boolean su) {
        updateProperty(UserProperty.IsSuperuser, su);
    }

    public void setIsSuperuser(String su) {
        updateProperty(UserProperty.IsSuperuser, StringUtil.isYes(su));
    }
    
    public eclLogin getLogin() {
        return login;
    }
    
    public void setLogin(eclLogin value) {
        // A null value is ignored, so login cannot be cleared through this setter.
        if(value != null && !value.equals(login)) {
            login = value;
            
            setContactUpdateRequired();
        }
    }

    /**
     * Does nothing when value is empty or no login exists yet.
     */
    public void updateLoginID(String value) {
        if(!StringUtil.isEmpty(value)) {
            if(login != null && !StringUtil.nullEquals(login.getLoginID(), value)) {
                
                login.setLoginID(value);
                setContactUpdateRequired();
            }
        }
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    /**
     * Tracing is not contact data, so it raises no update flag.
     */
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    public boolean isAllowOrder() {
        return isAllowOrder(ValueType.DerivedValue);
    }

    /**
     * The caller picks which stored value to read. The no-argument form reads the derived value.
     */
    public boolean isAllowOrder(ValueType source) {
        return userProperties.getBooleanValue(UserProperty.AllowOrder, source);
    }

    public String getAllowOrder() {
        return (isAllowOrder()?"Yes":"No");
    }

    public void setAllowOrder(boolean value) {
        updateProperty(UserProperty.AllowOrder, value);
    }

    public void setAllowOrder(String value) {
        setAllowOrder(StringUtil.isYes(value));
    }

    public boolean isBidApproval() {
        return userProperties.getBooleanValue(UserProperty.BidApproval, ValueType.DerivedValue);
    }

    public String getBidApproval() {
        return (isBidApproval()?"Yes":"No");
    }

    public void setBidApproval(boolean value) {
        updateProperty(UserProperty.BidApproval, value);
    }

    public void setBidApproval(String value) {
        setBidApproval(StringUtil.isYes(value));
    }

    public boolean isAllowAccess() {
        return userProperties.getBooleanValue(UserProperty.AllowAccess, ValueType.DerivedValue);
    }

    public String getAllowAccess() {
        return (isAllowAccess()?"Yes":"No");
    }

    public void setAllowAccess(boolean value) {
        updateProperty(UserProperty.AllowAccess, value);
    }

    public void setAllowAccess(String value) {
        setAllowAccess(StringUtil.isYes(value));
    }

    public boolean isShowPrices() {
        return userProperties.getBooleanValue(UserProperty.ShowPrices, ValueType.DerivedValue);
    }

    public String getShowPrices() {
        return (isShowPrices()?"Yes":"No");
    }

    public void setShowPrices(boolean value) {
        updateProperty(UserProperty.ShowPrices, value);
    }

    public void setShowPrices(String value) {
        setShowPrices(StringUtil.isYes(value));
    }

    public boolean isShowAvailability() {
        return userProperties.getBooleanValue(UserProperty.ShowAvailability, ValueType.DerivedValue);
    }

    public String getShowAvailability() {
        return (isShowAvailability()?"Yes":"No");
    }

    public void setShowAvailability(boolean value) {
        updateProperty(UserProperty.ShowAvailability, value);
    }

    public void setShowAvailability(String value) {
        setShowAvailability(StringUtil.isYes(value));
    }

    public boolean isShowImages() {
        return userProperties.getBooleanValue(UserProperty.ShowImages, ValueType.DerivedValue);
    }

    public String getShowImages() {
        return (isShowImages()?"Yes":"No");
    }

    public void setShowImages(boolean value) {
    	updateProperty(UserProperty.ShowImages, value);
    }

    public void setShowImages(String value) {
        setShowImages(StringUtil.isYes(value));
    }

    public boolean isShowAccounting() {
        return userProperties.getBooleanValue(UserProperty.ShowAccounting, ValueType.DerivedValue);
    }

    public String getShowAccounting() {
        return (isShowAccounting()?"Yes":"No");
    }

    public void setShowAccounting(boolean value) {
    	updateProperty(UserProperty.ShowAccounting, value);
    }

    public void setShowAccounting(String value) {
        setShowAccounting(StringUtil.isYes(value));
    }

    public boolean isEditProfile() {
        return userProperties.getBooleanValue(UserProperty.EditProfile, ValueType.DerivedValue);
    }

    public String getEditProfile() {
        return (isEditProfile()?"Yes":"No");
    }

    public void setEditProfile(boolean value) {
    	updateProperty(UserProperty.EditProfile, value);
    }

    public void setEditProfile(String value) {
        setEditProfile(StringUtil.isYes(value));
    }

    public boolean isAccountManagement() {
        return userProperties.getBooleanValue(UserProperty.AccountManagement, ValueType.DerivedValue);
    }

    public String getAccountManagement() {
        return (isAccountManagement()?"Yes":"No");
    }

    public void setAccountManagement(boolean value) {
        updateProperty(UserProperty.AccountManagement, value);
    }

    public void setAccountManagement(String value) {
        setAccountManagement(StringUtil.isYes(value));
    }

    public boolean isGroupModification() {
        return userProperties.getBooleanValue(UserProperty.GroupModification, ValueType.DerivedValue);
    }

    public String getGroupModification() {
        return (isGroupModification()?"Yes":"No");
    }

    public void setGroupModification(boolean value) {
    	updateProperty(UserProperty.GroupModification, value);
    }

    public void setGroupModification(String value) {
    	setGroupModification(StringUtil.isYes(value));
    }

    public boolean isDisabled() {
        return userProperties.getBooleanValue(UserProperty.Disabled, ValueType.DerivedValue);
    }

    public String getDisabled() {
        return (isDisabled()?"Yes":"No");
    }

    public void setDisabled(boolean value) {
	   	updateProperty(UserProperty.Disabled, value);
    }

    public void setDisabled(String value) {
    	setDisabled(StringUtil.isYes(value));
    }

    public boolean isOrderConfirmation() {
        return userProperties.getBooleanValue(UserProperty.OrderConfirmation, ValueType.DerivedValue);
    }

    public String getOrderConfirmation() {
        return (isOrderConfirmation()?"Yes":"No");
    }

    public void setOrderConfirmation(boolean value) {
        updateProperty(UserProperty.OrderConfirmation, value);
    }

    public void setOrderConfirmation(String value) {
        setOrderConfirmation(StringUtil.isYes(value));
    }

    public boolean isAbandonedCartEmail() {
        return userProperties.getBooleanValue(UserProperty.AbandonedCartEmail, ValueType.DerivedValue);
    }

    public String getAbandonedCartEmail() {
        return (isAbandonedCartEmail()?"Yes":"No");
    }

    public void setAbandonedCartEmail(boolean value) {
    	updateProperty(UserProperty.AbandonedCartEmail, value);
    }

    public void setAbandonedCartEmail(String value) {
        setAbandonedCartEmail(StringUtil.isYes(value));
    }

    public boolean isOrderSummary() {
        return userProperties.getBooleanValue(UserProperty.OrderSummary, ValueType.DerivedValue);
    }

    public String getOrderSummary() {
        return (isOrderSummary()?"Yes":"No");
    }

    public void setOrderSummary(boolean value) {
    	updateProperty(UserProperty.OrderSummary, value);
    }

    public void setOrderSummary(String value) {
        setOrderSummary(StringUtil.isYes(value));
    }

    public boolean isShowNonStocks() {
        return userProperties.getBooleanValue(UserProperty.ShowNonStocks, ValueType.DerivedValue);
    }

    public String getShowNonStocks() {
        return (isShowNonStocks()?"Yes":"No");
    }

    public void setShowNonStocks(boolean value) {
    	updateProperty(UserProperty.ShowNonStocks, value);
    }

    public void setShowNonStocks(String value) {
        setShowNonStocks(StringUtil.isYes(value));
    }

    public boolean isShowZeroAvailItems() {
        return userProperties.getBooleanValue(UserProperty.ShowZeroAvailItems, ValueType.DerivedValue);
    }

    public String getShowZeroAvailItems() {
        return (isShowZeroAvailItems()?"Yes":"No");
    }

    public void setShowZeroAvailItems(boolean value) {
    	updateProperty(UserProperty.ShowZeroAvailItems, value);
    }

    public void setShowZeroAvailItems(String value) {
        setShowZeroAvailItems(StringUtil.isYes(value));
    }

    public boolean isShowPriceMarkUp() {
        return userProperties.getBooleanValue(UserProperty.ShowPriceMarkUp, ValueType.DerivedValue);
    }

    public String getShowPriceMarkUp() {
        return (isShowPriceMarkUp()?"Yes":"No");
    }

    public void setShowPriceMarkUp(boolean value) {
    	updateProperty(UserProperty.ShowPriceMarkUp, value);
    }

    public void setShowPriceMarkUp(String value) {
        setShowPriceMarkUp(StringUtil.isYes(value));
    }

    public int getProductsPerPage() {
        return userProperties.getIntegerValue(UserProperty.ProductsPerPage, ValueType.DerivedValue);
    }

    public void setProductsPerPage(int value) {
    	updateProperty(UserProperty.ProductsPerPage, value);
    }

    public void setProductsPerPage(String value) {
        setProductsPerPage(eclSystem.StringToInt(value));
    }

    public int getQuickpadLines() {
        return userProperties.getIntegerValue(UserProperty.QuickPadLines, ValueType.DerivedValue);
    }

    public void setQuickpadLines(int value) {
        updateProperty(UserProperty.QuickPadLines, value);
    }
    
}
