package net.brinovia;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.v2.model.user.classifications.EUPClassification;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A contact with preferences held in a UserPropertySet, saved quotes, and a list of account
 * managers. Those managers that qualify (credit decision makers with a higher credit limit) form
 * the active list.
 */
public class eclContact implements Serializable
{	
	private boolean newContact;
	private eclName name;
	
	private String CPNDataSource = "XML";
	
	private eclSavedCartList savedQuotes = new eclSavedCartList();
	
	private String productGroupDataSource = "";
    
	private PasswordChangeTracker passwordChangeTracker;
	
	private UserPropertySet userProperties;
	
	Properties properties;

    /**
     * Used to map a CPN to an EPN
     * @param cpn
     * @return
     */
    public String mapCPNtoEPN(String cpn)
    {
    	// The first case-insensitive match wins. An unknown or null CPN gives an empty string
    	// rather than null.
    	for (int i = 0; i < getCPNData().getCartItemCount(); i++) 
    	{		 
			if (getCPNData().getCartItem(i).getCPN().equalsIgnoreCase(cpn)) 
			{
				return getCPNData().getCartItem(i).getPartNumber();				
			}
		}
    	return "";	
    }
    
    /**
     * Used to map a EPN to a CPN
     * @param epn
     * @return
     */
    public String mapEPNtoCPN(String epn)
    {
    	// Same lookup in reverse: the first case-insensitive part-number match wins, and the
    	// result is an empty string when none matches.
    	for (int i = 0; i < getCPNData().getCartItemCount(); i++) 
    	{		 
			if (getCPNData().getCartItem(i).getPartNumber().equalsIgnoreCase(epn)) 
			{
				return getCPNData().getCartItem(i).getCPN();				
			}
		}
    	return "";    	
    }
    
    public void setSavedQuote(eclSavedCart cart) {
    	savedQuotes.setSavedCart(cart);
    }
    public void deleteSavedQuote(String cartname) {
    	savedQuotes.deleteSavedCart(cartname);
    }
    public void addSavedQuote(eclSavedCart cart) {
    	savedQuotes.addSavedCart(cart);
    }
    public boolean loadSavedQuotesFromXML(String dName, String sName) {
    	savedQuotes.init();
    	return savedQuotes.loadSavedCartsFromXML(dName, sName, "");
    }
    public boolean loadSavedQuotesFromXML(String subDir, String xmlName, String _type) {
    	savedQuotes.init();
    	return savedQuotes.loadSavedCartsFromXML(subDir,xmlName,_type);
    }
	
	public boolean isHideAccountInquiry() {
		return userProperties.getBooleanValue(UserProperty.HideAccountInquiry, ValueType.DerivedValue);
	}

	public String getHideAccountInquiry() {
		return StringUtil.toYesOrNo(isHideAccountInquiry());
	}	

	public void setHideAccountInquiry(boolean hideAccountInquiry) {
		updateProperty(UserProperty.HideAccountInquiry, hideAccountInquiry);
	}

	public void setHideAccountInquiry(String hideAccountInquiry) {
		setHideAccountInquiry(StringUtil.isYes(hideAccountInquiry));
	}

	public boolean isHideOrderHistory() {
		return userProperties.getBooleanValue(UserProperty.HideOrderHistory, ValueType.DerivedValue);
	}

	public String getHideOrderHistory() {
		return StringUtil.toYesOrNo(isHideOrderHistory());
	}

	public void setHideOrderHistory(boolean hideOrderHistory) {
		updateProperty(UserProperty.HideOrderHistory, hideOrderHistory);
	}

	public void setHideOrderHistory(String hideOrderHistory) {
		setHideOrderHistory(StringUtil.isYes(hideOrderHistory));
	}
	
	public boolean isPreventBidModification() {
		return userProperties.getBooleanValue(UserProperty.PreventModification, ValueType.DerivedValue);
	}

	public String getPreventBidModification() {
		return StringUtil.toYesOrNo(isPreventBidModification());
	}

	public void setPreventBidModification(boolean preventBidModification) {
		updateProperty(UserProperty.PreventModification, preventBidModification);
	}

	public void setPreventBidModification(String preventBidModification) {
		setPreventBidModification(StringUtil.isYes(preventBidModification));
	}
	
	public boolean isEnableJobManagementLogin() {
		return userProperties.getBooleanValue(UserProperty.EnableJobManagementLogin, ValueType.DerivedValue);
	}

	public String getEnableJobManagementLogin() {
		return StringUtil.toYesOrNo(isEnableJobManagementLogin());
	}

	public void setEnableJobManagementLogin(boolean enableJobManagementLogin) {
		updateProperty(UserProperty.EnableJobManagementLogin, enableJobManagementLogin);
	}

	public void setEnableJobManagementLogin(String enableJobManagementLogin) {
		setEnableJobManagementLogin(StringUtil.isYes(enableJobManagementLogin));
	}
	
	public boolean isCreditDecisionMaker() {
		return userProperties.getBooleanValue(UserProperty.IsCreditDecisionMaker, ValueType.DerivedValue);
	}

	public String getCreditDecisionMaker() {
		return StringUtil.toYesOrNo(isCreditDecisionMaker());
	}

	public void setIsCreditDecisionMaker(boolean isCreditDecisionMaker) {
		updateProperty(UserProperty.IsCreditDecisionMaker, isCreditDecisionMaker);
	}

	public void setIsCreditDecisionMaker(String isCreditDecisionMaker) {
		setIsCreditDecisionMaker(StringUtil.isYes(isCreditDecisionMaker));
	}
	
	public double getCreditLimit() {
		return userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue);
	}

	public void setCreditLimit(double creditLimit) {
		updateProperty(UserProperty.CreditLimit, creditLimit);
	}
	
	public void setCreditLimit(String creditLimit) {
		Double dLimit;
		// Dollar signs and thousands separators are stripped first, so "$1,250.50" becomes 1250.5.
		// The dollar is escaped because replaceAll takes a regex. Null or unparsable input sets
		// the limit to 0.
		try {dLimit = Double.parseDouble(creditLimit.replaceAll("\\$","").replaceAll(",",""));
		} catch (NullPointerException |NumberFormatException e) {
			dLimit = 0d;
		}
		setCreditLimit(dLimit.doubleValue());
	}

	public void clearAccountManagerList() {
		// A save is flagged only if something was actually removed.
		if (!properties.accountManagerList.isEmpty()) {
			properties.accountManagerList.clear();
			setSavePrefsRequired();
		}
	}
	
	public void addAccountManager(eclContact mgr) {
		for (eclContact c : properties.accountManagerList) {
			// Managers are unique by contact ID, and two null IDs compare equal. A duplicate is
			// ignored and does not flag a save.
			if (StringUtil.nullEquals(c.getContactID(),mgr.getContactID())) return;
		}
		properties.accountManagerList.add(mgr);
		setSavePrefsRequired();
	}
	
	public void removeAccountManager(eclContact mgr) {
		for (eclContact c : properties.accountManagerList) {
			if (StringUtil.nullEquals(c.getContactID(),mgr.getContactID())) {
				// Returning right after the removal keeps the Vector's fail-fast iterator from
				// being advanced past a structural change.
				properties.accountManagerList.remove(mgr);
				setSavePrefsRequired();
				return;
			}
		}
	}
	
	public Vector<eclContact> getAccountManagerList() {
		return properties.accountManagerList;
	}
	
	public int getAccountManagerCount() {
		return properties.accountManagerList.size();
	}
	
	public eclContact getAccountManager(int i) {
		return (eclContact)properties.accountManagerList.elementAt(i);
	}
 	
 	public int getActiveAccountManagerCount() {
 		// Without the REST API no filtering happens, and every stored manager counts as active.
 		if(!eclSystem.isRestAPIActive()) return properties.accountManagerList.size();
 		// Built lazily and reused afterwards. Add and remove do not touch it, so it changes only
 		// when loadActiveAccountManagerList runs again, as syncAccountManagerList does.
 		if (properties.activeManagerList == null) loadActiveAccountManagerList();
 		return properties.activeManagerList.size();
 	}

 	public Vector<eclContact> getActiveAccountManagerList() {
 		if(!eclSystem.isRestAPIActive()) return getAccountManagerList();
 		if (properties.activeManagerList == null) loadActiveAccountManagerList();
 		return properties.activeManagerList;
 	}
 	
 	private void loadActiveAccountManagerList() {
 		// Clearing the existing Vector instead of replacing it keeps lists already returned by
 		// getActiveAccountManagerList in step with the rebuild.
 		if (properties.activeManagerList == null) properties.activeManagerList = new Vector<eclContact>();
 		else properties.activeManagerList.clear();
 		for (int i = 0; i < properties.accountManagerList.size(); i++) {
 	 		eclContact mgr = (eclContact)properties.accountManagerList.get(i);
 			if (isQualifyingAccountManager(mgr)) properties.activeManagerList.add(mgr);
 	 	}
 		Comparator comp = new ContactNameComparator();
 	 	QuickSort.sort(properties.activeManagerList,comp,true);
 	}
 	
 	public boolean isQualifyingAccountManager(eclContact mgr) {
 		// mgr must carry a contact ID, since a null ID on mgr throws here.
 		if (mgr.getContactID().equals(this.getContactID())) return false; // Can't find ourself
 		if (mgr.isDisabled()) return false; // Disabled or Deleted
 		if (!mgr.isCreditDecisionMaker()) return false; // Credit decision maker
 		// The limit must be strictly higher. With this contact at 5000, a manager at 5000 is
 		// rejected and one at 5000.01 is accepted.
 		if (mgr.getCreditLimit() <= this.getCreditLimit()) return false; // Higher credit limit
 		return true;
 	}
 	
	public void syncAccountManagerList(eclUser user, boolean addQualifying) {
		if (!eclSystem.isRestAPIActive()) return;
		// A snapshot is taken before any change so that the contact is written back only if the
		// sync actually altered something.
		Properties priorProperties = new Properties(properties,true);
		
		// Prune defunct and update manager refs
		int mgrCnt = properties.accountManagerList.size();
		int activeCnt = 0;
		// Walks backwards because each kept manager is removed at index i and its refreshed copy
		// is appended at the end. Entries below i never shift, so each original entry is visited
		// exactly once. For [A,B,C] the list ends as [C',B',A'].
		for (int i = (mgrCnt - 1); i >= 0; i--) {
			eclContact listMgr = (eclContact)properties.accountManagerList.get(i);
			String mgrID = listMgr.getContactID();
			eclContact mgr = new eclContact();
			mgr.newContact();
			mgr.getContact(user, mgrID, false);
			// Drop managers that failed to load or whose login and email are both marked deleted
			if (!mgr.getStatus().isSuccess() || (mgr.getLogin().getLoginID().contains("DELETED")&&
							  mgr.getEmailAddress(0).getAddress().contains("DELETED"))) {
				removeAccountManager(listMgr);
			} else {
				// Qualification is counted on the freshly loaded copy, not the stored one, so the
				// current disabled state and credit limits decide.
				if (isQualifyingAccountManager(mgr)) activeCnt++;
				removeAccountManager(listMgr);
				addAccountManager(mgr);
			}
		}
		// Add new qualifying
		if (activeCnt == 0 && addQualifying && user.getWebPage("orderapproval").isActive()) addAllQualifyingAccountManagers(user);
		// Sort/Filter active list
		loadActiveAccountManagerList();

		// Persist only when the manager data differs from the snapshot taken on entry.
		if (!properties.equals(priorProperties)) updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(),getContactID()+".xml");
	}
	
	public void addAllQualifyingAccountManagers(eclUser user) {
		if(!eclSystem.isRestAPIActive()) return;
		for (int i = 0; i < user.getEntity().getContactCount(); i++) {
			String mgrID = user.getEntity().getContact(i);
			eclContact mgr = new eclContact();
			mgr.newContact();
			mgr.setContactID(mgrID);
			mgr.loadPrefsFromXML();
			if (isQualifyingAccountManager(mgr)) {
				// Qualification was checked against the prefs XML alone; the fuller getContact
				// load runs only for candidates that pass. The acceptance test below is the exact
				// negation of the drop test in syncAccountManagerList, so both methods agree on
				// which managers to keep.
				mgr.getContact(user, mgrID, false);
				// Skip managers that failed to load or whose login and email are both marked deleted
				if (mgr.getStatus().isSuccess() && 
				   (!mgr.getLogin().getLoginID().contains("DELETED")||
					!mgr.getEmailAddress(0).getAddress().contains("DELETED"))) {
					addAccountManager(mgr);
				}
			}
		}
 	}

	public String getCPNDataSource() {
		return CPNDataSource;
	}

	public void setCPNDataSource(String CPNDataSource, eclUser user) {
		this.CPNDataSource = CPNDataSource;
		this.setUser(user);
	}
	
	public String getProductGroupDataSource() {
		return productGroupDataSource;
	}

	public void setProductGroupDataSource(String productGroupDataSource, eclUser user) {
		this.productGroupDataSource = productGroupDataSource;
		this.setUser(user);
	}	
	
	/**
	 * Loads contact preferences from XML file, & classification.
	
	 *@return boolean indicating success or failure
	 */
	public boolean loadPreferences(eclUser user) {
		// Load ERP preferences from contact XML
		loadPrefsFromXML(user);
		
		// For Eclipse ERP
		//
		if (eclSystem.getErpSystem().equalsIgnoreCase("Eclipse")) {
			//Override by classifications in the Entity to their properties
			overridePrefsFromERPEntityClassifications(user);
			//Calc any prefs from Classifications in the Contact and add any other Classifications not on Kendall Ignored list
			if(eclSystem.getErpSystem().equals("Eclipse"))
				updatePrefsFromERPContactClassifications();
		}
		
		//done setting preferences. if setSavePrefsRequired() was called as a result
		//we want to undo that.
		clearSavePrefsRequired();
		return true;
	}
	
	
	/**
	 * Overrides contact properties with the values of the entity's classifications (Eclipse ERP)
	 */
	protected void overridePrefsFromERPEntityClassifications(eclUser user) {		
		if (eclSystem.getErpSystem().equalsIgnoreCase("Eclipse")) {
			eclEntity ent = user.getEntity();
			for(EUPClassification classification: EUPClassification.values()) {
				// Only properties marked entity-overrideable are touched.
				if (!classification.getUserProperty().isEntityOverrideable()) continue;
				switch (classification.getUserProperty().getPropertyType()) {
				case BooleanProperty:
					if (ent.hasClassification(classification)) {
						// A negated classification's presence sets the property to false. Absence
						// leaves the property untouched.
						userProperties.setEntityOverride(classification.getUserProperty(), !classification.negateValue());
					}
					break;
				case DoubleProperty:
				case IntegerProperty:
				case StringProperty:
					if (ent.hasClassification(classification)) {
						userProperties.setEntityOverride(classification.getUserProperty(), getClassificationValue(classification));
					}
					break;
				default:
					break;
				}
			}			
		}
	}

	/**
	 * Set list of UserClassifications. Avoid using this method and use
	 * {@link #setClassificationItems(String, net.brinovia.v2.model.user.classifications.UserClassification.Source)}.
	 * Use this only when dealing with existing classifications data structures obtained from other legacy methods.
	 * This method delegates to that one.
	 * @param clist list of classification values.
	 */
	@Deprecated
	public void setClassificationList(Vector<String> clist) {
		// Clears first, so the given list replaces the current classifications rather than merging
		// with them.
		properties.classifications.clear();
		for (String classifyString : clist) {
			setClassificationItems(classifyString, UserClassification.Source.Unknown);
		}
	}

	protected void updatePrefsFromERPContactClassifications() {
		if(isEclipseExtendedUserProperties()) {
			for (EUPClassification classification: EUPClassification.values()) {
				if (!classification.getUserProperty().isContactOverrideable())
					continue;
				// Ignored classifications are dropped and never turned into property overrides.
				if  (getClassifications().isKendallIgnoredClassification(classification)) {
					//remove the classification if we have one
					if (hasClassificationItem(classification)) {
						unsetClassificationItem(classification);
					}				
				}
				else {
					switch (classification.getUserProperty().getPropertyType()) {
					case BooleanProperty:
						if (hasClassificationItem(classification)) {
		                    // AVAIL takes its yes/no from the classification value; every other
		                    // boolean takes its value from presence alone.
		                    if (classification == EUPClassification.AVAIL) {
		                        userProperties.setContactOverride(classification.getUserProperty(), StringUtil.isYes(getClassificationValue(classification)));
			                } else {
			                    userProperties.setContactOverride(classification.getUserProperty(), !classification.negateValue());
			                }
							unsetClassificationItem(classification); // turn it off 
						} else if (classification != EUPClassification.AVAIL) {
							// An absent classification sets the base value to the opposite of what
							// presence would give, e.g. false for a non-negated one. AVAIL keeps
							// whatever base value it had.
							boolean hasVal = classification.negateValue();
							userProperties.setBaseValue(classification.getUserProperty(), hasVal);
						}												
						break;                        
					case DoubleProperty:
                    case IntegerProperty:
                    case StringProperty:
                        // Numeric and string properties need only the key to be present; the value
                        // is then read from it.
                        if (hasClassificationKey(classification)) {
			                userProperties.setContactOverride(classification.getUserProperty(), getClassificationValue(classification));
                            unsetClassificationItem(classification); // turned off
						}
						break;
					default:
						break;
					}
				}
			}
		} else
		{//remove classifications, they shouldn't be here
			for (EUPClassification classification: EUPClassification.values()) 
			{
				if(hasClassificationItem(classification)) {
					unsetClassificationItem(classification);
				}
			}
		}
	}

	/**
	 *  Update properties from classifications present in this contact.
	 * @param classify Classification to process
	 */
	protected void updatePropertyFromContactClassification(UserClassification classify)
	{
		if (!classify.isExtendedUserProperty()) {
			return;
		}
		// Only the first matching EUP classification is applied, and the method returns after it.
		for (EUPClassification classification: EUPClassification.values()) {	
			if (classify.hasKey(classification)) 
			{
				classify.getValue();
				switch (classification.getUserProperty().getPropertyType()) 
				{
				case BooleanProperty:
				{
					updateProperty(classification.getUserProperty(), !classification.negateValue());
					break;
				}
				case DoubleProperty:
				case IntegerProperty:
				case StringProperty:
				{
					updateProperty(classification.getUserProperty(), getClassificationValue(classification));
					break;
				}
				default:
					break;
				}
				return;
			}
		}
	}

	/**
	 * Loads contacts prefs from ERP XML file
	 * @return boolean indicating success or failure
	 */
	public boolean loadPrefsFromXML()
	{
		return loadPrefsFromXML(null);
	}
	
	protected boolean loadPrefsFromXML(eclUser user)
	{	
		return loadPrefsFromXML(FileSettings.getAdminDir(), getContactID() + ".xml", user);
	} 
	
	protected boolean loadPrefsFromXML(String subDir, String xmlName, eclUser user)
	{	
		String source = "";

		// An empty subDir puts the file directly under the local directory.
		if (subDir.length() > 0)
		{
			source = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + subDir + FileSettings.getDirSeparator() + xmlName;
		}
		else
		{
			source = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + xmlName;
		}

		// A missing or unreadable file counts as success. Current values stay, and the save flag
		// is left as it was.
		if (!eclSystem.fileReadCheck(source)) {
			return true;
		}
		try {
			DOMParser parser = new DOMParser();
			// Don't resolve external entities or external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse( source );

			Document doc = parser.getDocument();

			if (isTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}

			// System-wide defaults are set before the per-contact values below so that a contact's
			// own preference overrides them. The ProductsPerPage default applies only when it is
			// positive.
			String showMoneySaver = eclSystem.getProperties().getProperty("DefaultShowMoneySaverAlert");
			userProperties.setBaseValue(UserProperty.ShowMoneySaverAlert, StringUtil.isYes(showMoneySaver));
			String itemsPage = eclSystem.getProperties().getProperty("DefaultProductsPerPage");
			if ((itemsPage != null) && (eclSystem.StringToInt(itemsPage) > 0)) {
				userProperties.setBaseValue(UserProperty.ProductsPerPage, eclSystem.StringToInt(itemsPage));
			}

			NodeList pNodes = doc.getElementsByTagName( "ContactPreferences" );
			// Without a ContactPreferences element, only the defaults above apply.
			if ( pNodes.getLength() <= 0 )
			{
				clearSavePrefsRequired();
				return true;
			}

			// Only the first ContactPreferences element is read.
			Element pNode = (Element) pNodes.item( 0 );
			NodeList nodes = pNode.getChildNodes();
			boolean loadStickyProperties = StringUtil.isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"));

			for (UserProperty property: UserProperty.values()) {
				if (eclSystem.getErpSystem().equals("Eclipse")) {
					// If Eclipse property, skip for Eclipse ERP
					if (property.isEclipseProperty()) continue;
					// If extended property but not using Eclipse Extended User Properties, skip
					if (property.isExtendedProperty() && !isEclipseExtendedUserProperties()) continue;
				}
				// If sticky property but sticky properties not enabled, skip
				if (property.isStickyProperty() && !loadStickyProperties) continue;

				String pref = eclSystem.getTextElement(pNode, property.name());
				// Empty preference values leave the current base value in place.
				if (StringUtil.hasValue(pref)) {
					// Some properties store their value under a different property, given by
					// getUpdateProperty.
					UserProperty propertyToUpdate = ((property.getUpdateProperty() == null) ? property : property.getUpdateProperty());

					switch (property.getPropertyType()) {
						case BooleanProperty:
							userProperties.setBaseValue(propertyToUpdate, StringUtil.isYes(pref));
							break;
						case DoubleProperty:
							userProperties.setBaseValue(propertyToUpdate, eclSystem.StringToDouble(pref));
							break;
						case IntegerProperty:
							userProperties.setBaseValue(propertyToUpdate, eclSystem.StringToInt(pref));
							break;
						case StringProperty:
							userProperties.setBaseValue(propertyToUpdate, pref);
							break;
						default:
							break;
					}
				}
			}

			/*
			 * ShipVia Acct# Map
			 */
			NodeList _shipViaAcctNumList = doc.getElementsByTagName("ShipViaAcctNum");
			// The map is replaced only when the file has entries; a file with none keeps the
			// current map. Entries are searched for in the whole document, not just under
			// ContactPreferences.
			if (_shipViaAcctNumList.getLength() > 0) {
				clearShipViaAcctNumList();
			}
			for (int i=0; i<_shipViaAcctNumList.getLength(); i++) {
				Element shipViaAcctNumEl = (Element) _shipViaAcctNumList.item( i );
				addShipViaAcctNum(eclSystem.getTextElement(shipViaAcctNumEl, "SVID"), eclSystem.getTextElement(shipViaAcctNumEl, "AcctNum"));
			}

			passwordChangeTracker.loadTrackerData(pNode);

			// For a non-Eclipse ERP, read the contact's account managers and classifications from XML
			if (!eclSystem.getErpSystem().equals("Eclipse")) {
				// The stored list is replaced by the XML entries, not merged with them.
				clearAccountManagerList();

				NodeList amListHead = pNode.getElementsByTagName("AccountManagerList");
				if (amListHead.getLength() > 0) {
					Element amListNode = (Element)amListHead.item(0);
					NodeList amItems = amListNode.getElementsByTagName("Contact");
					for (int i = 0; i < amItems.getLength(); i++) {
						Element amNode = (Element)amItems.item(i);
						eclContact manager = new eclContact();
						manager.loadContactData(amNode, UserClassification.Source.XMLContactPreferences);
						addAccountManager(manager);
					}
				}

				// Only direct children of ContactPreferences are checked for ClassificationList.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					if (node.getNodeName().equals("ClassificationList")) {
						getClassifications().loadFromXML(node);
					}
				}
			}

			clearEnabledShipToIds();

			String allShipTosEnabledStr = eclSystem.getTextElement(pNode, UserProperty.AllShipTosEnabled.name());
			// A missing AllShipTosEnabled value means all ship-tos are enabled.
			if (StringUtil.isEmpty(allShipTosEnabledStr)) {
				setAllShipTosEnabled(true);
			}
			else {
			  setAllShipTosEnabled(StringUtil.isYes(allShipTosEnabledStr));
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				 Node node = nodes.item(i);
				 if (node.getNodeName().equals("DisabledShipToList")) {
					 List<String> disabledShipToIds = new ArrayList<String>();
					 NodeList childNodes = node.getChildNodes();
					 for (int j = 0; j < childNodes.getLength(); j++) {
						 Node child = childNodes.item(j);
						 if (child.getNodeName().equals("DisabledShipTo")) {
							 Element el = (Element) child;
							 String disabledShipToId = eclSystem.getTextElement(el, "ShipToId");
							 disabledShipToIds.add(disabledShipToId);
						 }
					 }
					 // Any disabled ship-to turns off the all-enabled flag, even if the file said
					 // yes.
					 if (isAllShipTosEnabled() && !disabledShipToIds.isEmpty()) {
						 setAllShipTosEnabled(false);
					 }
					 buildAndSetEnabledShipToListFromDisabledShipTos(disabledShipToIds, user);
				 } else if (node.getNodeName().equals("EnabledShipToList")) {
					 NodeList childNodes = node.getChildNodes();
					 for (int j = 0; j < childNodes.getLength(); j++) {
						 Node child = childNodes.item(j);
						 if (child.getNodeName().equals("ShipToId")) {
							 enableShipTo(eclSystem.getTextElement(child));
						 }
					 }
				 }
			}
			// A contact limited to specific ship-tos but with none enabled falls back to all
			// enabled, so it never ends up with no usable ship-to.
			if (!isAllShipTosEnabled() && getEnabledShipToIds().isEmpty()) {
				setAllShipTosEnabled(true);
			}

			if (isTrace()) {
				debug();
			}
		} catch (IOException e) {
			clearSavePrefsRequired();
			return true;
		} catch (SAXException e) {
			clearSavePrefsRequired();
			return true;
		}	  

		clearSavePrefsRequired();
		return true;
	} 
}
