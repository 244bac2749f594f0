package net.brinovia;

import com.google.common.annotations.VisibleForTesting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Product record with optional data sets selected by the include flags. When the LSI is active,
 * several getters prefer product attributes and fall back to fields or defaults. The list getters
 * clamp the index and return a default object or "" on an empty list, never null.
 */
public class eclProduct implements Serializable {

	/**
	 * Compared with equals on a boxed double, so -0.0 does not count as zero here.
	 */
	private final static Double DoubleZero = new Double(0);

	private boolean trace;

	private eclLightSpeedIndex eclLSI;
	private Vector kitComponentList;
	private Vector productPriceList;

	private boolean includeExtendedData;
	private boolean includeKitData;
	private boolean includeXRefData;
	private boolean includeRichContent;
	private boolean includeCatalogSearch;
	private boolean includeSubstitutes;
	private boolean includeProductNotes;
	private boolean includeReminderNotes;
	private boolean includeRelated;
	private boolean includeArrowAPI;

	private eclExtendedProduct extendedData;
	private eclKit kitData;
	private Vector xRefData;
	private Vector richContentData;
	private Vector customerPartNumberList;
	private Vector substitutePartNumberList;
	private Vector variancePartNumberList;
	private Vector requestedAvailabilityBranchList;
	private Vector relatedProductData;
	private int sortIndex;

	private double cost;

	private String removeHTTP(String str) {
		String retStr = str.replaceAll("^(http[s]?://)?", "");

		return retStr;
	}

	@VisibleForTesting
	protected boolean isValidAndUniqueImagePair(URLData URL, String thumbImgURL, String fullImgURL,
			ArrayList foundURLs) {
		boolean valid = false;
		// Both URLs must pass check. getRelativeURL then reflects the last check, the full image,
		// and that relative form is what gets tested for uniqueness.
		if (URL.check(thumbImgURL, false) && URL.check(fullImgURL, false)) {
			fullImgURL = URL.getRelativeURL();

			if (!foundURLs.contains(removeHTTP(fullImgURL))) {
				valid = true;
			}

		}
		return valid;
	}

	public TreeMap<Integer, String[]> getProductImagePairs() {
		TreeMap<Integer, String[]> sortedImages = new TreeMap<Integer, String[]>();
		ArrayList<String> _foundURLs = new ArrayList<String>();
		URLData URL = new URLData(this.getUser(), false);

		String notAvailImg = eclSystem.getNotFoundImage(getUser());
		String fullImgURL;

		if (URL.check(this.getProductImageURL(getUser()), false)) {
			fullImgURL = URL.getRelativeURL();
			_foundURLs.add(removeHTTP(fullImgURL));
		} else {
			fullImgURL = notAvailImg;
		}

		String thumbImgURL = this.getThumbImageURL(getUser());
		if (URL.check(this.getThumbImageURL(getUser()), false)) {
			thumbImgURL = URL.getRelativeURL();
		}

		// The main pair is stored only when the full image resolved and a thumbnail value exists.
		// The thumbnail may still be the unresolved raw value.
		if (!fullImgURL.equals(notAvailImg) && !thumbImgURL.isEmpty()) {
			String[] imgArr = { thumbImgURL, fullImgURL };
			sortedImages.put(0, imgArr); // put main image with index 0

			_foundURLs.add(removeHTTP(fullImgURL));
		}

		// Extra pairs get contiguous keys 1, 2, ... in attribute order, whatever gaps there are in
		// the attribute numbers. Key 0 is present only when the main pair was stored.
		int found = 0;// start at 0 (found > 0 represents continuing images)
		// Reads at most twenty numbered image-pair attributes.
		for (int i = 1; i <= 20; i++) {
			String _num = eclSystem.IntToString(i);
			String _key = "SM_PORTAL_IMAGE_PAIR_" + _num;

			boolean foundMultiValue = false;
			String imgURLStr = this.getAttribute(_key).trim();
			if (imgURLStr.length() > 0) {
				// Check if it's a multi-value key format
				if (eclLSI.isProdAttrMultiValue(_key)) {
					List<String> values;
					values = eclLSI.getProdAttrMultiValue(this.getPartID().getPartNumber(), _key);
					if (values != null && !values.isEmpty()) {
						// One value serves as both thumb and full. With two or more, the first is
						// the thumb, the second the full image, and the rest are ignored.
						String[] imgArr = { values.get(0), values.get(0) };// set
																			// both
						if (values.size() > 1) {
							imgArr[0] = values.get(0);
							imgArr[1] = values.get(1);
						}
						thumbImgURL = imgArr[0];
						fullImgURL = imgArr[1];

						if (isValidAndUniqueImagePair(URL, thumbImgURL, fullImgURL, _foundURLs)) {
							// Keep map of un-duplicated images
							_foundURLs.add(removeHTTP(fullImgURL));

							found++;
							sortedImages.put(found, imgArr);
							foundMultiValue = true;
						}
					}

				}
				// Also reached when the multi-value entry was empty or its pair was invalid or
				// duplicate, so the raw string gets a second chance.
				if (!foundMultiValue) {
					// test to see if we can split this by the separator
					// after a file extension or before "http"
					String separator = eclLSI.getProdAttrSeparator(_key);
					// The separator is placed inside a character class, so any one of its
					// characters splits. The split must follow a 3–4 character extension. Example
					// with separator ",": "t.png,f.png" splits into "t.png" and "f.png".
					String _delim = "(?<=\\.\\w{3,4})[" + separator + "]";// between
																	// "something.jpg"
																	// and
																	// "something2.jpg";
					if (!imgURLStr.matches("(.*)" + _delim + "(.*)")) {
						// Fallback when no extension precedes the separator: split only where the
						// next URL starts with "http".
						_delim = "[" + separator + "](?=http)";// before
																// http
					}
					// if delimiter found
					if (imgURLStr.matches("(.*)" + _delim + "(.*)")) {
						// Limit 2 splits at the first delimiter only; any later ones stay inside
						// the full URL.
						String[] imgURLArr = imgURLStr.split(_delim, 2);
						thumbImgURL = imgURLArr[0].trim();
						fullImgURL = imgURLArr[1].trim();
					} else {
						// if no delimiter assume thumb and full both same
						// place
						// single thumbnail image provided
						thumbImgURL = imgURLStr;
						fullImgURL = imgURLStr;
					}

					// Both URLs should exist - thumbnail may equal full
					String[] imgArr = { thumbImgURL, fullImgURL };

					if (isValidAndUniqueImagePair(URL, thumbImgURL, fullImgURL, _foundURLs)) {
						// Keep map of un-duplicated images
						_foundURLs.add(removeHTTP(fullImgURL));

						found++;
						sortedImages.put(found, imgArr);
					}
				}
			}
		}
		return sortedImages;
	}

	public String getDataSheetURL(boolean returnAbsolute) {
		URLData URL = new URLData(this.getUser(), returnAbsolute);
		String dsURL;

		// Lookup order: <spec dir>/<part number>.pdf, then the two LSI attributes, then
		// cross-references by description. The first hit wins, and "" means nothing was found.
		if (URL.check(eclSystem.getSpecDir() + "/" + this.getPartID().getPartNumber() + ".pdf")) {
			dsURL = URL.getURL();
			return dsURL;
		} else if (isLSIActive()) {
			if (URL.check(getAttribute("SpecificationsSheet"))) {
				dsURL = URL.getURL();
				return dsURL;
			}
			if (URL.check(getAttribute("SM_PRODUCT_DATA_SHEET"))) {
				dsURL = URL.getURL();
				return dsURL;
			}
		}

		if (this.getXRefDataCount() > 0) {
			// Check potential matches in priority order
			dsURL = getXRefURL("MSDS", URL);
			if (!dsURL.isEmpty()) {
				return dsURL;
			} else if (!(dsURL = getXRefURL("CAT", URL)).isEmpty()) {
				return dsURL;
			} else if (!(dsURL = getXRefURL("SPEC", URL)).isEmpty()) {
				return dsURL;
			} else if (!(dsURL = getXRefURL("DATA", URL)).isEmpty()) {
				return dsURL;
			} else if (!(dsURL = getXRefURL("ENGINEERING", URL)).isEmpty()) {
				return dsURL;
			} else if (!(dsURL = getXRefURL("DIMENSIONAL", URL)).isEmpty()) {
				return dsURL;
			}

		}

		return "";
	}

	public String getDataSheetURL() {
		return getDataSheetURL(false);
	}

	public boolean isIncludeXRefData() {
		return this.includeXRefData;
	}

	public void setIncludeXRefData(boolean b) {
		this.includeXRefData = b;
	}

	public int getXRefDataCount() {
		return this.xRefData.size();
	}

	/**
	 * Out-of-range indexes are clamped to the first or last element. An empty list yields a new
	 * default eclXRef instead of throwing.
	 */
	public eclXRef getXRefData(int index) {
		if (getXRefDataCount() <= 0) {
			return new eclXRef();
		}
		if (index < 0) {
			index = 0;
		} else if (index > getXRefDataCount() - 1) {
			index = getXRefDataCount() - 1;
		}
		return (eclXRef) xRefData.elementAt(index);
	}

	/**
	 * Returns the first case-insensitive description match. When none matches, it returns a new
	 * default object, never null.
	 */
	public eclXRef getXRefData(String desc) {
		for (int i = 0; i < this.getXRefDataCount(); i++) {
			if (this.getXRefData(i).getDescription().equalsIgnoreCase(desc)) {
				return this.getXRefData(i);
			}
		}
		return new eclXRef();
	}

	public void setXRefData(eclXRef value) {
		this.xRefData.addElement(value);
	}

	private Vector getXRefDataList() {
		return this.xRefData;
	}

	public int getRichContentCount() {
		return this.richContentData.size();
	}

	public eclRichContent getRichContentData(int index) {
		if (getRichContentCount() <= 0) {
			return new eclRichContent();
		}
		if (index < 0) {
			index = 0;
		} else if (index > getRichContentCount() - 1) {
			index = getRichContentCount() - 1;
		}
		return (eclRichContent) richContentData.elementAt(index);
	}

	public String getRichContentDataValue(String item) {
		for (int i = 0; i < this.getRichContentCount(); i++) {
			if (item.equalsIgnoreCase(this.getRichContentData(i).getName())) {
				return this.getRichContentData(i).getValue();
			}
		}
		return "";
	}

	public void setRichContentData(eclRichContent value) {
		this.richContentData.addElement(value);
	}

	private Vector getRichContentDataList() {
		return this.richContentData;
	}

	// --------Start of Customer Part Number Property Group----------------------//

	public int getCustomerPartNumberCount() {
		return this.customerPartNumberList.size();
	}

	public String getCustomerPartNumber(int index) {
		if (getCustomerPartNumberCount() <= 0) {
			return "";
		}
		if (index < 0) {
			index = 0;
		} else if (index > getCustomerPartNumberCount() - 1) {
			index = getCustomerPartNumberCount() - 1;
		}
		return (String) customerPartNumberList.elementAt(index);
	}

	/**
	 * Case-insensitive de-duplication; "ab1" is dropped if "AB1" is already present.
	 */
	public void setCustomerPartNumber(String value) {
		for (int i = 0; i < getCustomerPartNumberCount(); i++) {
			if (getCustomerPartNumber(i).equalsIgnoreCase(value)) {
				return;
			}
		}
		customerPartNumberList.addElement(value);
	}

	private Vector getCustomerPartNumberList() {
		return this.customerPartNumberList;
	}

	// ---------End of Customer Part Number Property Group----------------------//

	// --------Start of Substitute Part Number Property Group----------------------//

	public int getSubstitutePartNumberCount() {
		return this.substitutePartNumberList.size();
	}

	public String getSubstitutePartNumber(int index) {
		if (getSubstitutePartNumberCount() <= 0) {
			return "";
		}
		if (index < 0) {
			index = 0;
		} else if (index > getSubstitutePartNumberCount() - 1) {
			index = getSubstitutePartNumberCount() - 1;
		}
		return (String) substitutePartNumberList.elementAt(index);
	}

	public void setSubstitutePartNumber(String value) {
		// Unlike customer part numbers, this check is case-sensitive.
		if (!this.substitutePartNumberList.contains(value)) {
			this.substitutePartNumberList.addElement(value);
		}
	}

	private Vector getSubstitutePartNumberList() {
		return this.substitutePartNumberList;
	}

	// --------Start of Variance Part Number Property Group----------------------//

	public int getVariancePartNumberCount() {
		return this.variancePartNumberList.size();
	}

	public String getVariancePartNumber(int index) {
		if (getVariancePartNumberCount() <= 0) {
			return "";
		}
		if (index < 0) {
			index = 0;
		} else if (index > getVariancePartNumberCount() - 1) {
			index = getVariancePartNumberCount() - 1;
		}
		return (String) variancePartNumberList.elementAt(index);
	}

	/**
	 * No de-duplication; repeated values are all kept.
	 */
	public void setVariancePartNumber(String value) {
		this.variancePartNumberList.addElement(value);
	}

	private Vector getVariancePartNumberList() {
		return this.variancePartNumberList;
	}

	// --------Start of Requested Availability Branch Property
	// Group----------------------//

	public int getRequestedAvailabilityBranchCount() {
		return this.requestedAvailabilityBranchList.size();
	}

	public String getRequestedAvailabilityBranch(int index) {
		if (getRequestedAvailabilityBranchCount() <= 0) {
			return "";
		}
		if (index < 0) {
			index = 0;
		} else if (index > getRequestedAvailabilityBranchCount() - 1) {
			index = getRequestedAvailabilityBranchCount() - 1;
		}
		return (String) requestedAvailabilityBranchList.elementAt(index);
	}

	public void setRequestedAvailabilityBranch(String value) {
		this.requestedAvailabilityBranchList.addElement(value);
	}

	/**
	 * Unlike the getters, the index is not clamped, so an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void remRequestedAvailabilityBranch(int value) {
		this.requestedAvailabilityBranchList.removeElementAt(value);
		this.requestedAvailabilityBranchList.trimToSize();
	}

	/**
	 * Removes only the first case-insensitive match.
	 */
	public void remRequestedAvailabilityBranch(String value) {
		for (int i = 0; i < this.getRequestedAvailabilityBranchCount(); i++) {
			if (this.getRequestedAvailabilityBranch(i).equalsIgnoreCase(value)) {
				this.requestedAvailabilityBranchList.removeElementAt(i);
				this.requestedAvailabilityBranchList.trimToSize();
				return;
			}
		}
	}

	private Vector getRequestedAvailabilityBranchList() {
		return this.requestedAvailabilityBranchList;
	}

	// --------------------[java] eclRelatedProduct
	// ----------------------------------------//

	public int getRelatedProductDataCount() {
		return this.relatedProductData.size();
	}

	public eclRelatedProduct getRelatedProductData(int index) {
		if (getRelatedProductDataCount() <= 0) {
			return new eclRelatedProduct();
		}
		if (index < 0) {
			index = 0;
		} else if (index > getRelatedProductDataCount() - 1) {
			index = getRelatedProductDataCount() - 1;
		}
		return (eclRelatedProduct) relatedProductData.elementAt(index);
	}

	/**
	 * Skips any value whose part number matches an existing entry case-insensitively. The value's
	 * part number must be non-null.
	 */
	public void setRelatedProductData(eclRelatedProduct value) {
		for (int i = 0; i < this.getRelatedProductDataCount(); i++) {
			if (value.getPartNumber().equalsIgnoreCase(this.getRelatedProductData(i).getPartNumber())) {
				return;
			}
		}
		this.relatedProductData.addElement(value);
	}

	public void setRelatedProductData(int idx, eclRelatedProduct value) {
		for (int i = 0; i < this.getRelatedProductDataCount(); i++) {
			if (value.getPartNumber().equalsIgnoreCase(this.getRelatedProductData(i).getPartNumber())) {
				return;
			}
		}
		// Vector.add throws if idx is negative or greater than the current size.
		this.relatedProductData.add(idx, value);
	}

	private Vector getRelatedProductData() {
		return this.relatedProductData;
	}

	// --------------------------[java]
	// eclKitComponent--------------------------

	public int getKitComponentCount() {
		return this.kitComponentList.size();
	}

	public eclKitComponent getKitComponent(int index) {
		if (getKitComponentCount() <= 0) {
			return new eclKitComponent();
		}
		if (index < 0) {
			index = 0;
		} else if (index > getKitComponentCount() - 1) {
			index = getKitComponentCount() - 1;
		}
		return (eclKitComponent) kitComponentList.elementAt(index);
	}

	public void setKitComponent(eclKitComponent value) {
		this.kitComponentList.addElement(value);
	}

	public void initKitComponentList() {
		this.kitComponentList.clear();
	}

	private Vector getKitComponentList() {
		return this.kitComponentList;
	}

	// -------------------[java] eclProductPrice ----------------------//

	public int getProductPriceCount() {
		return this.productPriceList.size();
	}

	public eclProductPrice getProductPrice(int index) {
		if (getProductPriceCount() <= 0) {
			return new eclProductPrice();
		}
		if (index < 0) {
			index = 0;
		} else if (index > getProductPriceCount() - 1) {
			index = getProductPriceCount() - 1;
		}
		return (eclProductPrice) productPriceList.elementAt(index);
	}

	public void setProductPrice(eclProductPrice value) {
		this.productPriceList.addElement(value);
	}

	public void initProductPriceList() {
		this.productPriceList.clear();
	}

	private Vector getProductPriceList() {
		return this.productPriceList;
	}

	// -- Getters and Setters for the Include Properties of eclProduct----

	public boolean isIncludeExtendedData() {
		return this.includeExtendedData;
	}

	public void setIncludeExtendedData(boolean b) {
		this.includeExtendedData = b;
	}

	public eclExtendedProduct getExtendedData() {
		return this.extendedData;
	}

	public void setExtendedData(eclExtendedProduct b) {
		this.extendedData = b;
	}

	public boolean isIncludeKitData() {
		return this.includeKitData;
	}

	public void setIncludeKitData(boolean b) {
		this.includeKitData = b;
	}

	public eclKit getKitData() {
		return this.kitData;
	}

	public void setKitData(eclKit b) {
		this.kitData = b;
	}

	public boolean isIncludeRichContent() {
		return this.includeRichContent;
	}

	public void setIncludeRichContent(boolean b) {
		this.includeRichContent = b;
	}

	public boolean isIncludeCatalogSearch() {
		return this.includeCatalogSearch;
	}

	public void setIncludeCatalogSearch(boolean b) {
		this.includeCatalogSearch = b;
	}

	public boolean isIncludeSubstitutes() {
		return this.includeSubstitutes;
	}

	public void setIncludeSubstitutes(boolean b) {
		this.includeSubstitutes = b;
	}

	public boolean isIncludeProductNotes() {
		return this.includeProductNotes;
	}

	public void setIncludeProductNotes(boolean b) {
		this.includeProductNotes = b;
	}

	public boolean isIncludeReminderNotes() {
		return this.includeReminderNotes;
	}

	public void setIncludeReminderNotes(boolean b) {
		this.includeReminderNotes = b;
	}

	public boolean isIncludeRelated() {
		return this.includeRelated;
	}

	public void setIncludeRelated(boolean b) {
		this.includeRelated = b;
	}

	public boolean isIncludeArrowAPI() {
		return this.includeArrowAPI;
	}

	public void setIncludeArrowAPI(boolean b) {
		this.includeArrowAPI = b;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int value) {
		this.sortIndex = value;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/**
	 * "Cost" wins over "COST". The stored field is used only when the LSI is inactive or both
	 * attributes are empty.
	 */
	public double getCost() {
		if (isLSIActive()) {
			String value = getAttribute("Cost");
			if (value.length() > 0) {
				return eclSystem.StringToDouble(value);
			}
			// fall back to the upper-case key
			value = getAttribute("COST");
			if (value.length() > 0) {
				return eclSystem.StringToDouble(value);
			}
		}
		return this.cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getInvoiceDescription() {
		if (isLSIActive()) {
			// The language-specific attribute takes precedence; an empty value falls back to the
			// plain description.
			String value = getAttributeLang("InvoiceDesc");
			if (value.length() > 0) {
				return value;
			}
		}
		return this.getDescription();
	}

	public String getLongDescription() {
		if (isLSIActive()) {
			String value = getAttributeLang("LongDesc");
			if (value.length() > 0) {
				return value;
			}
			// Check alternate key
			value = getAttribute("LONG_DESC");
			if (value.length() > 0) {
				return value;
			}
		}
		// The alternate description replaces the plain one only when it is non-empty and the
		// system setting enables it.
		String longdesc = getDescription();
		if (getAltDescription().length() > 0 && eclSystem.isUseAltDescription()) {
			longdesc = getAltDescription();
		}
		return longdesc;
	}

	public String getFamilies() {
		if (isLSIActive()) {
			String value = getAttribute("Families");
			if (value.length() > 0) {
				return value;
			}
		}
		return "";
	}

	public double getPriceLSI() {
		if (isLSIActive()) {
			String value = getAttribute("Price");
			if (value.length() > 0) {
				double _price = eclSystem.StringToDouble(value);
				// A parsed zero is treated as unset, though the result is 0.0 either way. NaN and
				// -0.0 are returned as parsed.
				if (!DoubleZero.equals(_price)) {
					return _price;
				}
			}
		}
		return 0.0;
	}

	public double getListPriceLSI() {
		if (isLSIActive()) {
			String value = getAttribute("ListPrice");
			if (value.length() > 0) {
				double _price = eclSystem.StringToDouble(value);
				if (!DoubleZero.equals(_price)) {
					return _price;
				}
			}
		}
		return 0.0;
	}

	private String getPriceUOMLSI() {
		if (isLSIActive()) {
			String value = getAttribute("PriceUOM").trim();
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private Integer getPriceUOMQtyLSI() {
		if (isLSIActive()) {
			String value = getAttribute("PriceUOMQty").trim();
			Integer _umqt = eclSystem.StringToInteger(value);
			// The null check comes first, so the unboxing in the zero comparison cannot throw.
			// Zero is treated as unset.
			if (_umqt != null && _umqt != 0) {
				return _umqt;
			}
		}
		return 0;
	}

	private String getPerPriceUOMLSI() {
		if (isLSIActive()) {
			String value = getAttribute("PerPriceUOM").trim();
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private Integer getPerPriceUOMQtyLSI() {
		if (isLSIActive()) {
			String value = getAttribute("PerPriceUOMQty").trim();
			Integer _umqt = eclSystem.StringToInteger(value);
			if (_umqt != null && _umqt != 0) {
				return _umqt;
			}
		}
		return 0;
	}

	public int getAvailabilityLSI() {
		Integer _avail = getAvailabilityLSI_Integer();
		// Collapses an absent attribute and a real 0 into 0. Use the Integer variant to tell them
		// apart.
		return (_avail == null) ? 0 : _avail.intValue();
	}

	private Integer getAvailabilityLSI_Integer() {
		if (isLSIActive()) {
			String value = getAttribute("Availability");
			Integer _avail = eclSystem.StringToInteger(value);
			if (_avail != null) {
				return _avail;
			}
		}
		return null;
	}

	public ArrayList getAvailabilityDisplayList(eclUser user) {
		ArrayList<String[]> availList = new ArrayList<String[]>();
		try {
			// Falls back to "total" unless the user is logged in, quantity availability is on and
			// a display type is configured.
			String availType = ((user.isLoggedIn() && eclSystem.isAvailabilityQty())
					&& !StringUtil.isEmpty(eclSystem.getAvailDisplayType()) ? eclSystem.getAvailDisplayType() : "total");

			// When quantity availability is off, total is always shown. An unrecognised display
			// type with quantity on shows neither, giving an empty list.
			boolean showTotalAvail = !eclSystem.isAvailabilityQty()
					|| StringUtil.nullEquals(availType, "total", false) || StringUtil.nullEquals(availType, "both", false);

			boolean showHomeBranchAvail = StringUtil.nullEquals(availType, "branch", false)
					|| StringUtil.nullEquals(availType, "both", false);

			if (showHomeBranchAvail) {
				String userBranchID = user.getEntity().getBranchID();
				String deliveryBranchID = eclBranchList.getBranchDeliveryBranch(userBranchID);

				// The delivery branch replaces the user's branch only when the override is enabled
				// and the user's branch maps to a non-empty delivery branch.
				if (eclSystem.isDeliveryAvailabilityOverride() && !StringUtil.isEmpty(deliveryBranchID)) {
					String[] branchAvailData = { "Delivery Branch", this.getAvailability(deliveryBranchID).getAvailDisplay() };
					availList.add(branchAvailData);
				} else {
					String[] branchAvailData = { "Your Branch",
							this.getAvailability(user.getEntity().getBranchID()).getAvailDisplay() };
					availList.add(branchAvailData);
				}
			}
			if (showTotalAvail) {
				String[] totalAvailData = { "Availability", this.getAvailDisplay() };
				availList.add(totalAvailData);
			}
		} catch (Exception e) {
			eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclProduct:getAvailabilityDisplayList()",
					"Exception " + e.getMessage(), e);
		}
		return availList;
	}

	private Integer getBranchAvailabilityLSI(String branchID) {
		if (isLSIActive()) {
			// The key is "Availability_" plus the trimmed branch ID, e.g. "Availability_12".
			// branchID must be non-null.
			String value = getAttribute("Availability_" + branchID.trim());
			Integer _avail = eclSystem.StringToInteger(value);
			if (_avail != null) {
				return _avail;
			}
		}
		return null;
	}

	public int getTotalHits() {
		if (isLSIActive()) {
			String value = getAttribute("TotalHits");
			if (value.length() > 0) {
				return eclSystem.StringToInt(value);
			}
		}
		return 0;
	}
}
