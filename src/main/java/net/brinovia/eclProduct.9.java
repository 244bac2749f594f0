package net.brinovia;

import com.google.common.annotations.VisibleForTesting;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import net.brinovia.external.CallRESTAPI;
import net.brinovia.util.LineItemUtil;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

public class eclProduct implements Serializable {
	private static final ModuleType[] MODULE_TYPES = {ModuleType.ERP};

    private eclPartID partID;
	private int sellPkgQty;
	private int minUOM;
    private eclUser wuser;
	private String language;
	private eclLightSpeedIndex eclLSI;
	public Vector<ProductVariant> variants;
	public String varianceFacetType;

	private Vector recommendedProductData;
	private boolean containsHazMat;
	private String prop65WarningText;
	public String getName(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttributeLang("Name");
			if (value.length() > 0){ return value; }
			value = getAttribute("NAME");
			if (value.length() > 0){ return value; }
			value = getAttribute("ProductName");
			if (value.length() > 0){ return value; }
			value = getAttribute("PRODUCT_NAME");
			if (value.length() > 0){ return value; }
		}
		value = getClassDataValue("NAME");
		if (value.length() > 0 ){
			return value;
		} else if (value.length() <= 0 ){
			// Separators in the description are replaced with spaces before it is used as the name
			String desc = getDescription();
			// Replacement is one character for one, so positions in desc match positions in the
			// description.
			desc = desc.replaceAll(";", " ").replaceAll(",", " ");
			if (eclSystem.getCompanyShort().equals("GES")){ return desc; }
			try{
				// Name is the description up to the second word break, skipping runs of spaces
				int indx = getDescription().indexOf(" ");
				if ( indx >= 0) {
					value = desc.substring(0, indx);
					int indx2 = desc.indexOf(" ", indx + 1);
					if ( indx2 >= 0) {
						// Runs of spaces are skipped so the name still ends at the second word.
						// "Hex  Bolt Zinc" gives indx 3 and then 4, indx2 9, and the name "Hex
						// Bolt". A single-space "Hex Bolt" gives just "Hex".
						while (desc.substring(indx + 1, indx2 + 1).equals(" ") && indx2 + 1 < desc.length()) {
							indx = indx2;
							indx2 = desc.indexOf(" ", indx + 1);
							if(indx2 < 0) {
								break;
							}
						}
						if(indx2 > 0) {
							value = desc.substring(0, indx2);
						}
					}
				}
				if (value.length() <= 0 ){
					if (desc.length() > 20){
						value = desc;
					}else{
						value = desc;
					}
				}
			}catch (Exception e){
				value = "";
			}
			if (value.length() <= 0 ){
				value = desc;
			}
		}
		return value;
	}

	public String getTitle(){
		String title = "";
		getPartID().getPartNumber();
		if (isLSIActive() ) {
			if (!language.isEmpty()) {
				// language holds a suffix like "_fr" set by setUser, so this reads "Title_fr". It
				// is empty for English.
				title = getAttribute("Title" + language);
				if (title.length() > 0){ return title; }
			}
			// Optional attribute name configured in the LSI.title property
			if (eclSystem.getProperties().getProperty("LSI.title") != null && eclSystem.getProperties().getProperty("LSI.title").length() > 0) {
				title = getAttribute(eclSystem.getProperties().getProperty("LSI.title"));
			}
			if (title.length() <= 0) { title = getAttribute("TITLE"); }
			if (title.length() <= 0) { title = getAttribute("Title"); }
			if (title.length() <= 0) { title = getAttribute("title"); }
			if (title.length() <= 0) { title = getAttribute("PC_TITLE"); }
			if (title.length() <= 0) { title = getAttribute("PDW_TITLE"); }
			if (title.length() > 0){ return title; }
		}
		title = getClassDataValue("TITLE");
		if (title.length() <= 0) { title = getRichContentDataValue("TITLE"); }
		if (title.length() <= 0) { title = getName(); }
		return title;
	}

	public String getTitle(eclLightSpeedIndex _eclLSI){
		setLSI(_eclLSI);
		return getTitle();
	}


	public String getAltTitle(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("SEOTitleOverride");
			if (value.isEmpty()){
				value = getAttribute("SEOTitle");
			}
		}
		if (value.isEmpty()){
			value = getDescription();
		}
		// double quotes are escaped for use inside HTML attributes
		return value.replaceAll("\"", "&quot;").trim();
	}

	public String getUNSPSC(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("UNSPSC");
			if (value.length() > 0){ return value; }
			value = getAttribute("UNSPSC_CODE");
			if (value.length() > 0){ return value; }
		}
		value = getClassDataValue("UNSPSC");
		if (value.length() > 0){ return value; }
		value = getClassDataValue("UNSPSC_CODE");
		return value;
	}

	public String getBrand(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("SM_BRAND");
			if (value.length() > 0){ return value; }
			value = getAttribute("BRAND_NAME");
			if (value.length() > 0){ return value; }
			value = getAttribute("Brand");
			if (value.length() > 0){ return value; }
			value = getAttribute("BRAND");
			if (value.length() > 0){ return value; }
		}
		// Without a brand attribute the manufacturer is used, which also checks brand attributes
		// after the manufacturer ones.
		return getManufacturer();
	}

	public String getManufacturer(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("ManufacturerName");
			if (value.length() > 0){ return value; }
			value = getAttribute("MANUFACTURER_NAME");
			if (value.length() > 0){ return value; }
			value = getAttribute("Manufacturer");
			if (value.length() > 0){ return value; }
			value = getAttribute("MANUFACTURER");
			if (value.length() > 0){ return value; }
			value = getAttribute("BRAND_NAME");
			if (value.length() > 0){ return value; }
			value = getAttribute("Brand");
			if (value.length() > 0){ return value; }
			value = getAttribute("BRAND");
			if (value.length() > 0){ return value; }
		}
		value = getClassDataValue("Manufacturer");
		return value;
	}

	public String getManufacturerLogo(){
		if (isLSIActive() ) {
			String value = "";
			value = getAttribute("ManufacturerLogo");
			if (value.length() > 0){ return value; }
			value = getAttribute("MANUFACTURER_LOGO");
			if (value.length() > 0){ return value; }
		}
		return "";
	}
	public String getManufacturerPartNumber(){ return getCatalogNumber(); }
	public String getUPC(){ return getPartID().getUPCPrimary(); }
	public String getCatalogNumber(){ return getPartID().getCatalogNumber(); }
	public String getKeywords(){ return getPartID().getKeywords(); }
	public String getPartNumber(){ return getPartID().getPartNumber(); }
	public String getExternalID(){
		String productID = getPartID().getPartNumber();
		if (!isLSIActive()) { return productID; }
		String externalID = "";
		// LSI products use the plain portal ID. Other part numbers are decrypted, and an empty
		// result falls back to the part number.
		if(getLSI().isProduct(productID)) {
			externalID = getAttribute("_portal_id_plain_");
		} else {
			externalID = StringUtil.decryptProductID(productID);
		}
		if(externalID.isEmpty()){
			return productID;
		}
		return externalID;
	}
	public String getCanonicalURL(){
		String _url = eclSystem.RewriteURL("index.jsp?path=product&part=" + getPartNumber() + getURLTitleParameter(),eclLSI);
		return eclSystem.url2Absolute(wuser,_url);
	}
	public String getSEOTitle(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("SEOTitleOverride");
			if (value.isEmpty()){
				value = getAttribute("SEOTitle");
			}
		}
		if (value.isEmpty()){
			value = getName();
		}
		return value.trim();
	}
	public String getSEODescription(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("SEODescription");
		}
		if (value.isEmpty()){
			value = getClassDataValue("META.DESC");
		}
		if (value.isEmpty()){
			value = getLongDescription();
		}
		if (value.isEmpty()){
			value = getDescription();
		}
		return value.trim();
	}
	public String getSEOKeywords(){
		String value = "";
		if (getLSI() != null && getLSI().isLSIActive() ) {
			value = getAttribute("SEOKeywords");
		}
		if (value.isEmpty() ) {
			value = getClassDataValue("META.WORDS");
		}
		if (value.isEmpty()){
			value = getKeywords();
		}
		return value.trim();
	}

	public String getURLTitle(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("URLTitle").trim();
		}
		// Without a URLTitle attribute the lower-cased SEO title is used, then cleaned for URLs.
		if (value.isEmpty()){
			value = getSEOTitle().toLowerCase();
		}
		value = eclSystem.clean4URL(value);
		return value;
	}

	public String getURLTitleParameter(){
		String value = getURLTitle();
		// An empty title adds nothing, so the URL has no title parameter.
		if (!value.isEmpty() ){
			value = "&title=" + value;
		}
		return value;
	}

	public String getFeatureBenefits(){
		if (isLSIActive() ) {
			String value = getAttribute("FeatureBenefit");
			if (value.length() > 0){ return value; }
			value = getAttribute("FeaturesBenefits");
			if (value.length() > 0){ return value; }
			value = getAttribute("FEATURESBENEFITS");
			if (value.length() > 0){ return value; }
			value = getAttribute("FEATURES/BENEFITS");
			if (value.length() > 0){ return value; }
		}
		return "";
	}

	public eclLightSpeedIndex getLSI(){return this.eclLSI;}
	public void setLSI(eclLightSpeedIndex lsi){
		// partID must already exist, since it receives the same index.
		this.eclLSI = lsi;
		this.partID.setLSI(lsi);
	}

	public eclUser getUser(){ return wuser; }

	/**
	 * A null user is ignored and the previous user and language stay in place.
	 */
	public void setUser(eclUser user){
		if(user==null){
			return;
		}
		wuser = user;
		// English and an empty language give no suffix. Others become "_" plus the lowercase code.
		if (!getUser().getLanguage().isEmpty() && ((!getUser().getLanguage().equalsIgnoreCase("en")))) {
			language = "_" + getUser().getLanguage().toLowerCase();
		} else {
			language = "";
		}
	}

	public boolean ignoreMinQty(eclUser user) {
		// return true for web limit quantity values that include "IGNOREMINQTY:" text, only if it contains the entityID.
		if (getProductNotes("Web Limit Qty").length() > 0){
			String webLimitValue = getProductNotes("Web Limit Qty").toUpperCase();
			if(!webLimitValue.contains("IGNOREMINQTY:")){ return false; }
			Vector sets = new Vector();
			sets = eclSystem.splitString(webLimitValue, ';', false);
			for(int ii = 0;ii<sets.size();ii++){
				String set = (String) sets.elementAt(ii);
				if(set.contains("IGNOREMINQTY:")){
					// comma separated entity IDs after the prefix
					String entityString = set.substring(set.indexOf(":")+1);
					Vector entities = new Vector();
					entities = eclSystem.splitString(entityString, ',', false);
					for(int jj=0;jj<entities.size();jj++){
						String entityID = (String) entities.elementAt(jj);
						if(entityID.equalsIgnoreCase(user.getEntityID())){ return true; }
					}
				}
			}
		}
		return false;
	}

	// @return String web limit value for the product, ignores values that contain "IGNOREMINQTY:"
	public String getProductLimitGroups(eclUser user){
		String groupString = "";
		if (getProductNotes("Web Limit Qty").length() > 0){
			String webLimitValue = getProductNotes("Web Limit Qty");
			Vector sets = eclSystem.splitString(webLimitValue, ';', false);
			for(int ii = 0;ii < sets.size(); ii++){
				String set = (String) sets.elementAt(ii);
				if(!set.toUpperCase().contains("IGNOREMINQTY:")){
					groupString += set;
					if(!groupString.endsWith(",")){
						groupString += ",";
					}
				}
			}
		}
		return groupString;
	}


	//******  Product Notes Section ******//
	// Check for prop65 warning
	public boolean isProp65Warning(){
		// Sources are checked in order: LSI attributes, then product notes, then class data. The
		// first non-empty value decides, so a "no" stops the search even if a later source says
		// yes.
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("Prop65Warning");
			if (value.length() > 0){ return setProp65Warning(value); }
			value = getAttribute("PROP65WARNING");
			if (value.length() > 0){ return setProp65Warning(value); }
			value = getAttribute("P65Warning");
			if (value.length() > 0){ return setProp65Warning(value); }
			value = getAttribute("P65WARNING");
			if (value.length() > 0){ return setProp65Warning(value); }
		}
		value = getProductNotes("Prop65Warning");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getProductNotes("PROP65WARNING");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getProductNotes("P65Warning");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getProductNotes("P65WARNING");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getProductNotes("California Prop65 Warning Msg");
		if (value.length() > 0){ return setProp65Warning(value); }

		value = getClassDataValue("Prop65Warning");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getClassDataValue("PROP65WARNING");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getClassDataValue("P65Warning");
		if (value.length() > 0){ return setProp65Warning(value); }
		value = getClassDataValue("P65WARNING");
		if (value.length() > 0){ return setProp65Warning(value); }
		return false;
	}
	/**
	 * Clears any earlier text first. Yes/true give true with no text. Any other value over 10
	 * characters is itself the warning text, and shorter unrecognised values give false.
	 */
	private boolean setProp65Warning(String value){
		prop65WarningText = "";
		if(value.equalsIgnoreCase("no")){ return false; }
		if(value.equalsIgnoreCase("false")){ return false;}
		if(value.equalsIgnoreCase("yes")){ return true;}
		if(value.equalsIgnoreCase("true")){ return true;}
		// a longer value is taken as the warning text itself
		if(value.length() > 10) {
			prop65WarningText = value;
			return true;
		}
		return false;
	}
	/**
	 * "TBD" in the text triggers a lookup, which replaces the text.
	 */
	public String getProp65WarningText()    { if(prop65WarningText.equals("TBD")){ isProp65Warning(); }
		return prop65WarningText;
	}



	public boolean isContainsHazMat() {
		// Once true, the flag is kept and the keyword and extended-data checks are no longer run.
		if(!containsHazMat){
			if(getPartID().getKeywords().toUpperCase().contains("HAZMAT")){
					setContainsHazMat(true);
			} else if(getExtendedData().isContainsHazMat()){
					setContainsHazMat(true);
			}
		}
		return containsHazMat;
	}
	protected void setContainsHazMat(boolean _containsHazMat) {
		this.containsHazMat = _containsHazMat;
	}

	public String getVarianceFacetType() {
		return varianceFacetType;
	}
	public void setVarianceFacetType(String val) {
		varianceFacetType = val;
	}
	public Vector<ProductVariant> getVariants() {
		return variants;
	}

	/**
	 * All optional data is turned off so the lookup only tests whether the ERP answers. 3000 is
	 * the part used when no status-check ID is configured.
	 */
	public boolean statusCheckERP(eclUser user){
		String pid = eclSystem.getStatusCheckID();
		if(pid.isEmpty()){ pid = "3000"; }

		initProduct();
		setIncludeImageData(false);
		setIncludeClassData(false);
		setIncludeXRefData(false);
		setIncludeKitData(false);
		setIncludeRichContent(false);
		setIncludeSubstitutes(false);
		setIncludeExtendedData(false);
		setIncludeProductNotes(false);
		setIncludeReminderNotes(false);
		setIncludeRelated(false);
		if (eclSystem.isRestAPIActive()) {
			if (eclSystem.isXmlTrace(user, MODULE_TYPES)) { eclSystem.logToFile("XMLTrace.txt", "eclProduct - statusCheckERP() - pid - " + pid); }
			return CallRESTAPI.statusCheckERP(user, pid);
		}
		getProductByPartNo(user,pid);
		if(getStatus().isSuccess()){ return true; }
		// Status code 554 also counts as the ERP being up.
		if(getStatus().getCode().equals("554")){ return true; }
		return false;
	}

	private Vector getRecommendedProductData() { return this.recommendedProductData; }

	public eclRecommendedProduct getRecommendedProductData(int index) {
		if(getRecommendedProductDataCount() <= 0) { return new eclRecommendedProduct(); }
		// An out-of-range index is clamped: with 3 entries, 7 reads index 2 and -1 reads index 0.
		// With no entries a new empty product is returned.
		if (index < 0) { index = 0; } else if (index > getRecommendedProductDataCount() - 1) { index = getRecommendedProductDataCount() - 1; }
		return (eclRecommendedProduct) this.recommendedProductData.elementAt(index);
	}

	public void setRecommendedProductData(eclRecommendedProduct _product) {
		//check if part is already included in items. If it is then don't add it
		for (int i = 0; i < getRecommendedProductDataCount(); i++) {
			if (_product.getPartNumber().equalsIgnoreCase(getRecommendedProductData(i).getPartNumber())) { return; }
		}
		this.recommendedProductData.addElement(_product);
	}

	public int getRecommendedProductDataCount() { return this.recommendedProductData.size(); }

	public Vector getRecommendedProducts(String type) {
		// Without a type the stored vector itself is returned, so changes to it affect this
		// product.
		if(type == null || type.isEmpty() ) { return recommendedProductData; }
		Vector rtn = new Vector();
		for (int i = 0; i < getRecommendedProductDataCount(); i++) {
			if(getRecommendedProductData(i).getType().equalsIgnoreCase(type)) { rtn.add(getRecommendedProductData(i)); }
		}
		return rtn;
	}

	/**
	 * The first type in list order that matches wins. The result is [type name, label], or an
	 * empty array when nothing applies.
	 */
	public String[] getProductImageFlags(eclUser user, List<String> activeFlagTypesList) {
		String[] retStr = new String[0];

		for (String type : activeFlagTypesList) {
			if (StringUtil.nullEquals(type, Constants.ProductImageFlagType.DISCONTINUED.name(),false)) {
				if (StringUtil.nullEquals(getStockStatus(), "Purge",false) || StringUtil.nullEquals(getStockStatus(),"Delete",false)) {
					retStr = new String[] { Constants.ProductImageFlagType.DISCONTINUED.name(), Constants.ProductImageFlagType.DISCONTINUED.getLabel()};
					break;
				}
			} else if (StringUtil.nullEquals(type, Constants.ProductImageFlagType.SALE.name(),false)) {
				String merchgroup = "Sale Items";
				// Loads up to 9999 products of the "Sale Items" merchandise group on every call
				// for a SALE flag.
				Vector saleProdList = eclLSI.loadProducts("", merchgroup, "", "", 0, 9999, "MERCHGROUP", "", "dept", "thumb");
				if (saleProdList.contains(getPartID().getPartNumber())) {
					retStr = new String[] { Constants.ProductImageFlagType.SALE.name(), Constants.ProductImageFlagType.SALE.getLabel() };
					break;
				}
			} else if (StringUtil.nullEquals(type, Constants.ProductImageFlagType.SUBSTITUTES.name())) {
				if (getSubstitutePartNumberCount() > 0) {
					retStr = new String[] { Constants.ProductImageFlagType.SUBSTITUTES.name(), Constants.ProductImageFlagType.SUBSTITUTES.getLabel() };
					break;
				}
			} else if (StringUtil.nullEquals(type, Constants.ProductImageFlagType.STOCK.name())) {
				int min_stock = MathUtil.stringToInt(eclSystem.getMinStockFlagValue());
				int max_stock = MathUtil.stringToInt(eclSystem.getMaxStockFlagValue());
				// The low-stock test runs first, so if the minimum is not below the maximum, "Only
				// N Left" takes precedence.
				if (getTotalQuantity().getNumber() <= min_stock) {
					retStr = new String[] { Constants.ProductImageFlagType.STOCK.name(), "Only " + getTotalQuantity().getNumber() + " Left" };
					break;
				} else if ((getTotalQuantity().getNumber() >= max_stock) && !StringUtil.nullEquals(getStockStatus(), "NonStock",false)) {
					retStr = new String[] { Constants.ProductImageFlagType.STOCK.name(), "Lots in Stock" };
					break;
				}
			}
		}
		return retStr;
	}

	public boolean isTaxLineItem() {
		return LineItemUtil.isTaxLineItem(getPartID().getPartNumber());
	}

	public boolean isFreightLineItem() {
		// Only applies when freight is configured to be billed as a line item.
		return eclSystem.isFreightAsLineItem() && LineItemUtil.isFreightLineItem(getPartID().getPartNumber());
	}

	public boolean isHandlingLineItem() {
		return eclSystem.isHandlingAsLineItem() && LineItemUtil.isHandlingLineItem(getPartID().getPartNumber());
	}

	public boolean isSpecialItem() {
		return isTaxLineItem() || isFreightLineItem() || isHandlingLineItem();
	}

	public boolean isProductConfiguratorStandInItem() {
		return StringUtil.nullEquals(eclProdConfigList.getNotFoundAction(), "specialPart", false) &&
				LineItemUtil.isProductConfiguratorStandInItem(getPartID().getPartNumber());
	}

	public int getSellPkgQty() {
		// A package quantity of 0 is reported as 1.
		return sellPkgQty != 0 ? sellPkgQty : 1;
	}

	public void setSellPkgQty(int sellPkgQty) {
		this.sellPkgQty = sellPkgQty;
	}

	public int getMinUOM() {
		return minUOM;
	}

	public void setMinUOM(int minUOM) {
		this.minUOM = minUOM;
	}

	/**
	 * initialQty is always >= 1
	 */
	public int calculateInitialQty() {
		int initialQty = (int) Math.ceil((double) sellPkgQty / getPrice().getQuantity().getUMQT());
		return initialQty > 1 ? initialQty : 1;
	}

	@VisibleForTesting
	protected void loadUOMOptionsPerSellPkgQty() {
		setSellPkgQty(getExtendedData().getBranchData(wuser.getEntity().getBranchID()).getSellPkgQty());
		// The UOM whose quantity equals the SellPkgQty becomes the default and minimum when it is larger than the current one
		for (int i = 0; i < getUOMCount(); i++) {
			if (eclSystem.StringToInt(getUOM(i).getQuantity()) == sellPkgQty) {
				eclUOM minEclUOM = getUOM(i);
				// After the first switch UMQT equals SellPkgQty, so later UOMs with the same
				// quantity no longer pass this test and the first match is kept.
				if (Integer.valueOf(minEclUOM.getQuantity()) > getPrice().getQuantity().getUMQT()) {
					getPrice().getQuantity().setUOM(minEclUOM.getName());
					getPrice().getQuantity().setUMQT(Integer.valueOf(minEclUOM.getQuantity()));
					setDefaultUOM(i);
					setMinUOM(i);
				}
			}
		}
	}

}
