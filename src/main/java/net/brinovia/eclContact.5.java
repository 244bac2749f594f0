package net.brinovia;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import net.brinovia.sprest.vo.CustomerPartNumber;
import net.brinovia.sprest.vo.CustomerPartNumberInquiryResponse;
import net.brinovia.sprest.vo.PartNumber;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Per-contact state: user settings backed by userProperties, plus saved carts, product groups,
 * saved quotes and customer part number data, each held in an eclSavedCartList.
 */
public class eclContact implements Serializable {

	private eclStatus status = new eclStatus();

	private eclSavedCartList savedCarts = new eclSavedCartList();
	private eclSavedCartList productGroups = new eclSavedCartList();
	private eclSavedCartList cpnData = new eclSavedCartList();

	/**
	 * Both current names start as "default" until a caller sets another.
	 */
	private String currentCartName = "default";
	private String currentWishName = "default";

	private eclSavedCartList originalCPNData = new eclSavedCartList();

	private eclSavedCartList savedQuotes = new eclSavedCartList();

	/**
	 * Every property getter dereferences this, so it must be set before any of them runs.
	 */
	private UserPropertySet userProperties;

	Properties properties;

	public void setQuickpadLines(String value) {
		// The text is converted to a number and handed to the numeric overload.
		this.setQuickpadLines(eclSystem.StringToInt(value));
	}

	/**
	 * All property getters read the derived value of the setting. Setters go through
	 * updateProperty.
	 */
	public double getPriceMarkUpPercent() { return this.userProperties.getDoubleValue(UserProperty.PriceMarkUpPercent, ValueType.DerivedValue);
	}

	public void setPriceMarkUpPercent(double value) {
		this.updateProperty(UserProperty.PriceMarkUpPercent, value);
	}

	public void setPriceMarkUpPercent(String value) {
		this.updateProperty(UserProperty.PriceMarkUpPercent, eclSystem.StringToDouble(value));
	}

	public double getPriceMarkUpBase() {
		return this.userProperties.getDoubleValue(UserProperty.PriceMarkUpBase, ValueType.DerivedValue);
	}

	public void setPriceMarkUpBase(double value) {
		this.updateProperty(UserProperty.PriceMarkUpBase, value);
	}

	public void setPriceMarkUpBase(String value) {
		this.updateProperty(UserProperty.PriceMarkUpBase, eclSystem.StringToDouble(value));
	}

	public String getCatalog() {
		return this.userProperties.getStringValue(UserProperty.Catalog, ValueType.DerivedValue);
	}

	public void setCatalog(String value) {
		this.updateProperty(UserProperty.Catalog, value);
	}

	/**
	 * The String forms of the boolean settings are "Yes" or "No". The String setters map their
	 * input through StringUtil.isYes.
	 */
	public String getDoNotEditShipInfo() {
		return this.isDoNotEditShipInfo() ? "Yes" : "No";
	}

	public boolean isDoNotEditShipInfo() {
		return this.userProperties.getBooleanValue(UserProperty.DoNotEditShipInfo, ValueType.DerivedValue);
	}

	public String getAllowEditShipInfo() {
		return this.isAllowEditShipInfo() ? "Yes" : "No";
	}

	/**
	 * There is no separate allow-edit property; this is the inverse of DoNotEditShipInfo.
	 */
	public boolean isAllowEditShipInfo() {
		return !this.userProperties.getBooleanValue(UserProperty.DoNotEditShipInfo, ValueType.DerivedValue);
	}

	public void setDoNotEditShipInfo(boolean value) {
		this.updateProperty(UserProperty.DoNotEditShipInfo, value);
	}

	public void setDoNotEditShipInfo(String value) {
		this.updateProperty(UserProperty.DoNotEditShipInfo, StringUtil.isYes(value));
	}

	public String getKeywordRestrict() {
		return this.userProperties.getStringValue(UserProperty.KeywordRestrict, ValueType.DerivedValue);
	}

	public void setKeywordRestrict(String value) {
		this.updateProperty(UserProperty.KeywordRestrict, value);
	}

	public String getPriceLineRestrict() {
		return this.userProperties.getStringValue(UserProperty.PriceLineRestrict, ValueType.DerivedValue);
	}

	public void setPriceLineRestrict(String value) {
		this.updateProperty(UserProperty.PriceLineRestrict, value);
	}

	public String getBuyLineRestrict() {
		return this.userProperties.getStringValue(UserProperty.BuyLineRestrict, ValueType.DerivedValue);
	}

	public void setBuyLineRestrict(String buyLineRestrict) {
		this.updateProperty(UserProperty.BuyLineRestrict, buyLineRestrict);
	}

	public String getKeywordInclude() {
		return this.userProperties.getStringValue(UserProperty.KeywordInclude, ValueType.DerivedValue);
	}

	public void setKeywordInclude(String keywordInclude) {
		this.updateProperty(UserProperty.KeywordInclude, keywordInclude);
	}

	public String getBuyLineInclude() {
		return this.userProperties.getStringValue(UserProperty.BuyLineInclude, ValueType.DerivedValue);
	}

	public void setBuyLineInclude(String buyLineInclude) {
		this.updateProperty(UserProperty.BuyLineInclude, buyLineInclude);
	}

	public String getPriceLineInclude() {
		return this.userProperties.getStringValue(UserProperty.PriceLineInclude, ValueType.DerivedValue);
	}

	public void setPriceLineInclude(String priceLineInclude) {
		this.updateProperty(UserProperty.PriceLineInclude, priceLineInclude);
	}

	public String getBuyersGuide() {
		return this.userProperties.getStringValue(UserProperty.BuyersGuide, ValueType.DerivedValue);
	}

	public void setBuyersGuide(String buyersGuide) {
		this.updateProperty(UserProperty.BuyersGuide, buyersGuide);
	}

	/**
	 * This returns the map held in properties itself, so changes made by the caller change this
	 * contact's entries.
	 */
	public Map<String, String> getShipViaAcctNumList() {
		return this.properties.shipViaAcctNumList;
	}

	public void addShipViaAcctNum(String shipVia, String acctNum) {
		this.properties.shipViaAcctNumList.put(shipVia, acctNum);
	}

	public void removeShipViaAcctNum(String shipVia) {
		this.properties.shipViaAcctNumList.remove(shipVia);
	}

	public void clearShipViaAcctNumList() {
		this.properties.shipViaAcctNumList.clear();
	}

	public int getShipViaAcctNumListCount() {
		return this.properties.shipViaAcctNumList.size();
	}

	public void setUPSCollectAcctNum(String upsAccountNum) { }

	public String getUPSCollectAcctNum() { return ""; }

	public String getDefaultProductSort() {
		return this.userProperties.getStringValue(UserProperty.DefaultProductSort, ValueType.DerivedValue);
	}

	public void setDefaultProductSort(String defaultProductSort) {
		this.updateProperty(UserProperty.DefaultProductSort, defaultProductSort);
	}

	public boolean isGridView() {
		return this.userProperties.getBooleanValue(UserProperty.GridView, ValueType.DerivedValue);
	}

	public String getGridView() {
		return this.isGridView() ? "Yes" : "No";
	}

	public void setIsGridView(boolean isGridView) {
		this.updateProperty(UserProperty.GridView, isGridView);
	}

	public void setIsGridView(String isGridView) {
		this.setIsGridView(StringUtil.isYes(isGridView));
	}

	public String getDefaultShippingInstructions() {
		return this.userProperties.getStringValue(UserProperty.DefaultShippingInstructions, ValueType.DerivedValue);
	}

	public void setDefaultShippingInstructions(String defaultShippingInstructions) {
		this.updateProperty(UserProperty.DefaultShippingInstructions, defaultShippingInstructions);
	}

	/**
	 * The ship-to is stored only as the DefaultShipToId string; this parses it. The int setters
	 * convert back to a string.
	 */
	public int getDefaultShipTo() {
		return eclSystem.StringToInt(this.getDefaultShipToId());
	}

	public void setDefaultShipTo(int defaultShipToIndex) {
		this.setDefaultShipToId(defaultShipToIndex);
	}

	public void setDefaultShipTo(String defaultShipTo) {
		this.setDefaultShipToId(defaultShipTo);
	}

	public String getDefaultShipToId() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipToId, ValueType.DerivedValue);
	}

	public void setDefaultShipToId(String defaultShipToId) {
		this.updateProperty(UserProperty.DefaultShipToId, defaultShipToId);
	}

	public void setDefaultShipToId(int defaultShipToId) {
		this.setDefaultShipToId(eclSystem.IntToString(defaultShipToId));
	}

	public String getDefaultShipBranch() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipBranch, ValueType.DerivedValue);
	}

	public void setDefaultShipBranch(String defaultShipBranch) {
		this.updateProperty(UserProperty.DefaultShipBranch, defaultShipBranch);
	}

	public String getDefaultShipVia() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipVia, ValueType.DerivedValue);
	}

	public void setDefaultShipVia(String defaultShipVia) {
		this.updateProperty(UserProperty.DefaultShipVia, defaultShipVia);
	}

	public String getDefaultPaymentType() {
		return this.userProperties.getStringValue(UserProperty.DefaultPaymentType, ValueType.DerivedValue);
	}

	public void setDefaultPaymentType(String defaultPaymentType) {
		this.updateProperty(UserProperty.DefaultPaymentType, defaultPaymentType);
	}

	public boolean isPrefsLoaded() {
		// All three must hold: a payment type with a value, a ship-via with a value, and a default
		// ship-to that parses to zero or more.
		return StringUtil.hasValue(this.getDefaultPaymentType()) && this.getDefaultShipTo() >= 0 && StringUtil.hasValue(this.getDefaultShipVia());
	}

	public boolean isShowMoneySaverAlert() {
		return this.userProperties.getBooleanValue(UserProperty.ShowMoneySaverAlert, ValueType.DerivedValue);
	}

	public String getShowMoneySaverAlert() {
		return this.isShowMoneySaverAlert() ? "Yes" : "No";
	}

	public void setShowMoneySaverAlert(boolean showMoneySaverAlert) {
		this.updateProperty(UserProperty.ShowMoneySaverAlert, showMoneySaverAlert);
	}

	public void setShowMoneySaverAlert(String showMoneySaverAlert) {
		this.setShowMoneySaverAlert(StringUtil.isYes(showMoneySaverAlert));
	}

	public boolean isBillTrustOK() {
		return this.userProperties.getBooleanValue(UserProperty.BillTrustOK, ValueType.DerivedValue);
	}

	public String getBillTrustOK() {
		return this.isBillTrustOK() ? "Yes" : "No";
	}

	public void setBillTrustOK(boolean billTrustOK) {
		this.updateProperty(UserProperty.BillTrustOK, billTrustOK);
	}

	public void setBillTrustOK(String billTrustOK) {
		this.setBillTrustOK(StringUtil.isYes(billTrustOK));
	}

	public int getSavedCartCount() { return this.savedCarts.getSavedCartCount(); }

	public eclSavedCart getSavedCart(int i) {
		return this.savedCarts.getSavedCart(i);
	}

	public eclSavedCart getSavedCart(String cName) {
		return this.savedCarts.getSavedCart(cName);
	}

	public int getSavedCartIndex(String name) {
		return this.savedCarts.getSavedCartIndex(name);
	}

	public eclSavedCart getActiveCart(eclUser user) {
		return this.savedCarts.getActiveCart(user);
	}

	public int getProductGroupCount() { return this.productGroups.getSavedCartCount(); }

	public eclSavedCart getProductGroup(int i) {
		return this.productGroups.getSavedCart(i);
	}

	public eclSavedCart getProductGroup(String cName) {
		return this.productGroups.getSavedCart(cName);
	}

	public int getProductGroupIndex(String cName) {
		return this.productGroups.getSavedCartIndex(cName);
	}

	/**
	 * Always returns element 0. If nothing is loaded, an empty placeholder with the same fields
	 * used by the load methods is created and kept, so later calls return that same cart.
	 */
	public eclSavedCart getCPNData() {
		// create an empty part number list on first access
		if (this.cpnData.getSavedCartCount() <= 0) {
			eclSavedCart _sc = new eclSavedCart();
			_sc.setContactID(this.getContactID());
			_sc.setDataSource("XML");
			_sc.setDate(eclSystem.getCurrentDate());
			_sc.setDescription("Customer Part Numbers");
			_sc.setEntityID(this.getEntityID());
			_sc.setName("Customer Part Numbers");
			_sc.setType("CPN");
			this.cpnData.setSavedCart(_sc);
		}
		return this.cpnData.getSavedCart(0);
	}

	public int getSavedQuoteCount() { return this.savedQuotes.getSavedCartCount(); }

	public eclSavedCart getSavedQuote(int i) {
		return this.savedQuotes.getSavedCart(i);
	}

	public eclSavedCart getSavedQuote(String cName) {
		return this.savedQuotes.getSavedCart(cName);
	}

	public String getCurrentCartName() { return this.currentCartName; }

	public void setCurrentCartName(String cartName) { this.currentCartName = cartName; }

	public String getCurrentWishName() { return this.currentWishName; }

	public void setCurrentWishName(String wishName) { this.currentWishName = wishName; }

	public void setSavedCarts(eclSavedCartList savedCarts) { this.savedCarts = savedCarts; }
	public eclSavedCartList getSavedCarts() { return this.savedCarts; }
	
	public void setSavedCart(eclSavedCart cart) { 
		this.savedCarts.setSavedCart(cart); 
	}
	
	public List<String> deleteActiveCart(eclUser user) { 
		return this.savedCarts.deleteActiveCart(user); 
	}
	
	public List<String> deleteSavedCart(String cartname) { 
		return this.savedCarts.deleteSavedCart(cartname); 
	}
	
	public void addSavedCart(eclSavedCart cart) {
		this.savedCarts.addSavedCart(cart);
    }
    
	public boolean loadSavedCartsFromXML(String dName, String sName) {
		// The current carts are dropped before loading, whatever the outcome of the load.
		this.savedCarts.init();
		return this.savedCarts.loadSavedCartsFromXML(dName, sName, "");
	}
	
	public boolean savedCartsToXML(String subDir, String xmlName) {
		return this.savedCarts.saveCartsToXML(subDir, xmlName);
	}

	public boolean mergeXMLAndSave(FileLocation fileLocation, String... cartNamesToDelete) {
		return this.savedCarts.mergeXMLAndSave(fileLocation, cartNamesToDelete);
	}

	public boolean loadSavedCartsFromXML(String subDir, String xmlName, String _type) {
		this.savedCarts.init();
		return this.savedCarts.loadSavedCartsFromXML(subDir, xmlName, _type);
	}

	public void setProductGroup(eclSavedCart cart) {
		this.productGroups.setSavedCart(cart);
	}

	public boolean deleteProductGroup(String cartname) {
		boolean rtn = true;
		// Only when the product group source is "Eclipse" (any case) is the remote delete tried
		// first. The local list drops the group only if that succeeds. With any other source the
		// local delete always runs and true is returned.
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.deleteProductGroupFromEclipse(cartname);
		}
		if (rtn) {
			this.productGroups.deleteSavedCart(cartname);
		}
		return rtn;
	}

	public boolean deleteProductGroup(eclSavedCart cart) {
		boolean rtn = true;
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.deleteProductGroupFromEclipse(cart);
		}
		if (rtn) {
			this.productGroups.deleteSavedCart(cart.getName());
		}
		return rtn;
	}

	public boolean addProductGroup(eclSavedCart cart) {
		boolean rtn = true;
		// Same order as delete: with an Eclipse source the group joins the local list only after
		// the remote create succeeds, so a false return leaves the list unchanged.
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.addProductGroupToEclipse(cart);
		}
		if (rtn) {
			this.productGroups.addSavedCart(cart);
		}
		return rtn;
	}

	public boolean loadProductGroups() {
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			return this.loadProductGroupsFromEclipse();
		}
		// The file name is the user's entity ID plus "-grps", e.g. entity 1234 gives "1234-grps",
		// loaded with type "all".
		return this.loadProductGroupsFromXML(FileSettings.getAdminDir(), this.getUser().getEntityID() + "-grps", "all");
	}
	
	/**
	 * This goes through the three-argument overload with an empty type, so the Eclipse source
	 * check still applies there.
	 */
	public boolean loadProductGroupsFromXML(String dName, String sName) {
		this.productGroups.init();
		return this.loadProductGroupsFromXML(dName, sName, "");
	}
	
	public boolean loadProductGroupsFromEclipse() {
		this.productGroups.init();
		eclProductGroups pg = new eclProductGroups();
		// The list is replaced by whatever the load returned before the status is checked, so a
		// false return still leaves that result in place. The init() above works on the old list
		// object.
		this.productGroups = pg.loadProductGroups(this.getUser());
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.loadProductGroupsFromEclipse() failed");
			return false;
		}
		return true;
	}
	
	public boolean saveProductGroups() {
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			// Each group is pushed to Eclipse one by one and per-group failures are ignored. The
			// return value reflects only the XML save, which runs for every data source.
			for (int i = 0; i < this.productGroups.getSavedCartCount(); i++) {
				this.updateProductGroupInEclipse(this.productGroups.getSavedCart(i));
			}
		}
		return this.productGroups.saveCartsToXML(FileSettings.getAdminDir(), this.getUser().getEntityID() + "-grps");
	}

	public boolean deleteProductGroupFromEclipse(String groupName) {
		eclProductGroups pg = new eclProductGroups();
		pg.deleteProductGroup(this.getUser(), groupName);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.deleteProductGroupFromEclipse() - failed for group " + groupName);
			return false;
		} else {
			System.out.println("eclContact.addProductGroupToEclipse() deleted group " + groupName);
			return true;
		}
	}
	
	public boolean deleteProductGroupFromEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.deleteProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.deleteProductGroupFromEclipse() - failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.addProductGroupToEclipse() deleted group " + cart.getName());
			}
			return true;
		}
	}
	
	public boolean addProductGroupToEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.createProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.addProductGroupToEclipse() failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.addProductGroupToEclipse() added group " + cart.getName());
			}
			return true;
		}
	}

	public boolean updateProductGroupInEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.updateProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.updateProductGroupInEclipse() - failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.updateProductGroupInEclipse() updated group " + cart.getName());
			}
			return true;
		}
	}

	public boolean productGroupsToXML(String subDir, String xmlName) {
		return this.productGroups.saveCartsToXML(subDir, xmlName);
	}

	public boolean loadProductGroupsFromXML(String subDir, String xmlName, String _type) {
		this.productGroups.init();
		// Despite the name, an Eclipse source takes precedence and subDir, xmlName and _type are
		// then ignored.
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			return this.loadProductGroupsFromEclipse();
		} else {
			return this.productGroups.loadSavedCartsFromXML(subDir, xmlName, _type);
		}
	}

	public void sortProductGroupsByName() {
		this.productGroups.sortSavedCarts("name_ascending");
	}
	
	public void setCPNData(eclSavedCart cart) {
		// cpnData is cleared first, so it holds only the given cart afterwards.
		this.cpnData.init();
		this.cpnData.setSavedCart(cart);
	}

	public void deleteCPNData() {
		this.cpnData.init();
	}
	
	public boolean loadCustomerPartNumbers(String eid) {
		this.cpnData.init();
		// The REST API setting outranks the CPN data source setting. This method always returns
		// true; an ERP failure shows only through status.
		if (eclSystem.isRestAPIActive()) {
			loadCPNFromErp(eid, this.getUser());
		} else {
			if (this.getCPNDataSource().equalsIgnoreCase("Eclipse") || this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
				this.loadCPNFromEclipse(eid);
			} else {
				boolean ok = this.cpnData.loadSavedCartsFromXML(FileSettings.getAdminDir(), eid + "-cpn", "all");
				// When the XML load fails, an empty placeholder cart is installed, so index 0 of
				// cpnData is filled after this path.
				if (!ok) {
					eclSavedCart _sc = new eclSavedCart();
					_sc.setContactID(this.getContactID());
					_sc.setDataSource("XML");
					_sc.setDate(eclSystem.getCurrentDate());
					_sc.setDescription("Customer Part Numbers");
					_sc.setEntityID(this.getEntityID());
					_sc.setName("Customer Part Numbers");
					_sc.setType("CPN");
					this.cpnData.setSavedCart(_sc);
				}
			}
		}
		return true;
	}
	
	public boolean loadCPNFromXML(String dName, String sName) {
		this.cpnData.init();
		// Unlike the product group two-argument load, this one uses type "all".
		return this.loadCPNFromXML(dName, sName, "all");
	}
	
	public boolean loadCPNFromXML(String subDir, String xmlName, String _type) {
		this.cpnData.init();
		if (this.getCPNDataSource().equalsIgnoreCase("Eclipse") || this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			// An Eclipse or EclipseV2 source loads by this contact's entity ID and ignores subDir,
			// xmlName and _type.
			this.loadCPNFromEclipse(this.getEntityID());
		} else {
			boolean ok = this.cpnData.loadSavedCartsFromXML(subDir, xmlName, _type);
			if (!ok) {
				eclSavedCart _sc = new eclSavedCart();
				_sc.setContactID(this.getContactID());
				_sc.setDataSource("XML");
				_sc.setDate(eclSystem.getCurrentDate());
				_sc.setDescription("Customer Part Numbers");
				_sc.setEntityID(this.getEntityID());
				_sc.setName("Customer Part Numbers");
				_sc.setType("CPN");
				this.cpnData.setSavedCart(_sc);
			}
		}
		return true;
	}

	/**
	 * Any exception is logged and sets status to false. cpnData is set only after the whole list
	 * is built, so a failure leaves it as the caller's init() left it.
	 */
	private void loadCPNFromErp(String eid, eclUser user) {
		try {
			CustomerPartNumberInquiryResponse customerPartNumberInquiryResponse = getCPNDetails(eid, user);
			List<PartNumber> pnList = customerPartNumberInquiryResponse.getPartNumberList();
			eclSavedCart sc = new eclSavedCart();
			sc.setContactID(this.getContactID());
			sc.setDataSource("ERP");
			sc.setDate(eclSystem.getCurrentDate());
			sc.setDescription("Customer Part Numbers");
			sc.setEntityID(this.getEntityID());
			sc.setName("Customer Part Numbers");
			sc.setType("CPN");
			Vector<String> pnSet = new Vector<String>();
			for (PartNumber pn : pnList) {
				// Load order restarts at 0 for every part number, so a part with three customer
				// part numbers gives items numbered 0, 1 and 2.
				int j = 0;
				String prodID = pn.getPartNum();
				String prodDesc = pn.getDescription();
				String cpntag = "CustomerPN";
				String cpnlisttag = "CustomerPNList";
				// A part with no customer part numbers adds no cart items.
				for (CustomerPartNumber cpn : pn.getCustomerPartNumberList()) {
					eclCartItem item = new eclCartItem();
					item.setPartNumber(prodID);
					item.setDescription(prodDesc);
					item.setCPN(cpn.getCustomerPartNum());
					item.setLoadOrder(j);
					sc.addCartItem(item);
					j++;
				}
				pnSet.addElement(prodID);
			}
			this.cpnData.setSavedCart(sc);
			// originalCPNData is filled only on this ERP path. It gets its own eclSavedCart
			// instance built from sc rather than the same reference as cpnData.
			this.originalCPNData.setSavedCart(new eclSavedCart(sc));
		} catch (Exception e) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclContact::loadCPNFromErp Exception", "Communication problem with the sprest server, contact: " + this.getContactID() + " " + this.getName().getFirstName() + " " + this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the sprest server");
		}
	}
}
