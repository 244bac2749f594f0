package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;
import net.brinovia.v2.util.StringUtil;

/**
 * Product record with plain stored fields. When LSI is active, most getters try LSI attributes in
 * a fixed order and return the first non-empty one, falling back to the stored field only if all
 * are empty.
 */
public class eclProduct implements Serializable {

	private int defaultUOM;
	private double volume;
	private String volumeUnit;
	private double weight;
	private String weightUnit;
	private double FETPrice;
	private String buyLine;
	private String priceLine;
	private String stockStatus;
	private String productType;
	private Vector productNotes;
	private String lastOrderDate;
	private String lastOrderQty;
	private String totalQtyOrdered;
	private String totalTimesOrdered;
	private eclUser wuser;
	private String language;
	private eclLightSpeedIndex eclLSI;
	/**
	 * Boxed so that null means no override; isIncludeERPData then decides from the user and site
	 * settings.
	 */
	private Boolean includeERPDataOverride;
	private boolean includeClassData;
	private boolean includeImageData;
	private Vector classData;
	private Vector imageData;

	private String indexType;
	private String productTaxCode;

	public int getDefaultUOM() { return defaultUOM; }
	public void setDefaultUOM(int value) { defaultUOM = value; }

	// Keeps only the named UOM and makes it the price UOM; returns false if it does not exist
	public boolean restrictUOM(String uname) {
		// Stays -1 unless a UOM matches by name, ignoring case; the first match wins.
		int idx = -1;

		for (int i = 0; i < getUOMCount(); i++) {
			if (getUOM(i).getName().equalsIgnoreCase(uname)) {
				idx = i;
				break;
			}
		}

		if (idx == -1)
			return false;

		// Removes from the end so the lower indices, including idx, stay valid while the loop
		// runs. Afterwards the kept UOM is the only entry, at index 0.
		for (int i = getUOMCount() - 1; i >= 0; i--) {
			if (i != idx)
				removeUOM(i);
		}

		setDefaultUOM(0);
		// Keeps the price quantity in step with the single UOM left, so later pricing uses its
		// name and quantity.
		getPrice().getQuantity().setUOM(getUOM(0).getName());
		getPrice().getQuantity().setUMQT(eclSystem.StringToInt(getUOM(0).getQuantity()));

		return true;
	}

	public double getVolume() {
		// Check LSI data first
		if (isLSIActive()) {
			String value = "";

			// LSI product attribute
			value = getAttribute("volume");
			// Spellings are tried in this order; a non-empty value stops the search even if it
			// does not parse as a number.
			if (value.length() > 0)
				return eclSystem.StringToDouble(value);

			value = getAttribute("Volume");
			if (value.length() > 0)
				return eclSystem.StringToDouble(value);

			value = getAttribute("VOLUME");
			if (value.length() > 0)
				return eclSystem.StringToDouble(value);
		}

		// Check legacy data
		return volume;
	}
	public void setVolume(double v) { volume = v; }
	public String getVolumeUnit() {
		// Return LSI data first
		if (isLSIActive()) {
			String value = "";

			// LSI product attribute with language
			if (!language.isEmpty()) {
				value = getAttribute("Volume" + language);
				if (value.length() > 0) {
					return value;
				}
			}

			// LSI product attribute
			value = getAttribute("VolumeUnit");
			if (value.length() > 0) {
				return value;
			}

			value = getAttribute("VOLUME_UNIT");
			if (value.length() > 0) {
				return value;
			}
		}

		// Return legacy data
		return volumeUnit;
	}
	public void setVolumeUnit(String u) { volumeUnit = u; }
	public double getWeight() {
		// CLSI
		if (isLSIActive()) {
			String value = "";

			// PacWeight takes priority over every spelling of weight.
			value = getAttribute("PacWeight");
			if (value.length() > 0) {
				double _weight = eclSystem.StringToDouble(value);
				// A value at or near zero is taken as unparsed text such as "12 lb". The text
				// before the first space becomes the weight (12) and the rest becomes the stored
				// unit ("lb"). This getter therefore changes weightUnit as a side effect.
				if (_weight <= 1e-07) {
					// parse a unit such as "lb" or "kg" attached to the weight value.
					int idx = value.trim().indexOf(" ");
					if (idx > 0 && value.length() > (idx + 1)) {
						_weight = eclSystem.StringToDouble(value.substring(0, idx));
						setWeightUnit(value.substring(idx + 1));
					}
				}
				return _weight;
			}

			// Same parsing as PacWeight; only reached when PacWeight is empty.
			value = getAttribute("weight");
			if (value.length() > 0) {
				double _weight = eclSystem.StringToDouble(value);
				if (_weight <= 1e-07) {
					// parse a unit such as "lb" or "kg" attached to the weight value.
					int idx = value.trim().indexOf(" ");
					if (idx > 0 && value.length() > (idx + 1)) {
						_weight = eclSystem.StringToDouble(value.substring(0, idx));
						setWeightUnit(value.substring(idx + 1));
					}
				}
				return _weight;
			}

			value = getAttribute("Weight");
			if (value.length() > 0) {
				double _weight = eclSystem.StringToDouble(value);
				if (_weight <= 1e-07) {
					// parse a unit such as "lb" or "kg" attached to the weight value.
					int idx = value.trim().indexOf(" ");
					if (idx > 0 && value.length() > (idx + 1)) {
						_weight = eclSystem.StringToDouble(value.substring(0, idx));
						setWeightUnit(value.substring(idx + 1));
					}
				}
				return _weight;
			}

			value = getAttribute("WEIGHT");
			if (value.length() > 0) {
				double _weight = eclSystem.StringToDouble(value);
				if (_weight <= 1e-07) {
					// parse a unit such as "lb" or "kg" attached to the weight value.
					int idx = value.trim().indexOf(" ");
					if (idx > 0 && value.length() > (idx + 1)) {
						_weight = eclSystem.StringToDouble(value.substring(0, idx));
						setWeightUnit(value.substring(idx + 1));
					}
				}
				return _weight;
			}
		}

		// process data (non-TE, non-CLSI)
		return weight;
	}
	public void setWeight(double w) { weight = w; }
	public String getWeightUnit() {
		// CLSI
		if (isLSIActive()) {
			String value = "";

			// LSI product attribute with language
			if (!language.isEmpty()) {
				// The language-specific unit outranks every generic unit attribute. A unit stored
				// by getWeight is returned only if none of these attributes is set.
				value = getAttribute("Weight" + language);
				if (value.length() > 0) {
					return value;
				}
			}

			value = getAttribute("PacWeightUnit");
			if (value.length() > 0) {
				return value;
			}

			value = getAttribute("WeightUnit");
			if (value.length() > 0) {
				return value;
			}

			value = getAttribute("WEIGHT_UNIT");
			if (value.length() > 0) {
				return value;
			}
		}

		// process data (non-TE, non-CLSI)
		return weightUnit;
	}
	/**
	 * Null is ignored, so the previous value is kept; the same applies to the other setters that
	 * check for null.
	 */
	public void setWeightUnit(String u) { if (u != null) weightUnit = u; }

	public double getFETPrice() { return FETPrice; }
	public void setFETPrice(double p) { FETPrice = p; }
	public String getBuyLine() {
		// Return CLSI data if exist else return process data (non-TE, non-CLSI)
		if (isLSIActive()) {
			String _value = getAttributeLang("BuyLine");
			if (_value.length() > 0) {
				return _value;
			}

			// LSI product attribute(s)
			_value = getAttribute("BUY_LINE");
			if (_value.length() > 0) {
				return _value;
			}
		}

		// process data (non-TE, non-CLSI)
		return buyLine;
	}
	public void setBuyLine(String b) { if (b != null) buyLine = b; }
	public String getPriceLine() {
		// Return CLSI data if exist else return process data (non-TE, non-CLSI)
		if (isLSIActive()) {
			// LSI system attribute
			String _value = getAttribute("_lsi_cn_PriceLine");
			if (_value.length() > 0) {
				return _value;
			}

			// LSI product attribute(s)
			_value = getAttributeLang("PriceLine");
			if (_value.length() > 0) {
				return _value;
			}
			_value = getAttribute("PRICE_LINE");
			if (_value.length() > 0) {
				return _value;
			}
		}

		// process data (non-TE, non-CLSI)
		return priceLine;
	}
	public void setPriceLine(String b) { if (b != null) priceLine = b; }
	public String getStockStatus() {
		// Return CLSI data if exist else return process data (non-TE, non-CLSI)
		if (isLSIActive()) {
			String _value = getAttributeLang("Status");
			if (_value.length() > 0) {
				return _value;
			}

			// LSI product attribute(s)
			_value = getAttribute("STOCK_STATUS");
			if (_value.length() > 0) {
				return _value;
			}
		}

		// process data (non-TE, non-CLSI)
		return stockStatus;
	}
	public void setStockStatus(String b) { if (b != null) stockStatus = b; }
	public String getIndexType() {
		// If CLSI, return data from the 'IndexType' attribute
		if (isLSIActive()) {
			String value = getAttribute("IndexType");
			if (value.length() > 0)
				return value;

			value = getAttribute("INDEX_TYPE");
			if (value.length() > 0)
				return value;
		}

		// Otherwise, default to process data
		return indexType;
	}
	public void setIndexType(String b) { indexType = b; }
	public String getProductType() {
		// If established, return data from the 'ProductType' attribute
		if (isLSIActive()) {
			String value = getAttributeLang("ProductType");
			if (value.length() > 0)
				return value;

			value = getAttribute("PRODUCT_TYPE");
			if (value.length() > 0)
				return value;
		}

		// Otherwise, default to process data
		return productType;
	}
	public void setProductType(String b) { productType = b; }
	public String getProductTaxCode() {
		// If established, return data from the '_lsi_cn_Product_Tax_Code' attribute
		if (getLSI() != null && getLSI().isLSIActive()) {
			String value = getAttributeLang("_lsi_cn_Product_Tax_Code");
			if (value.length() > 0)
				return value;

			value = getAttribute("_lsi_cn_Product_Tax_Code");
			if (value.length() > 0)
				return value;
		}

		return productTaxCode;
	}
	public void setProductTaxCode(String b) { productTaxCode = b; }
	public String getProductNotes() {
		String notes = "";

		for(int i = 0; i < productNotes.size(); i++) {
			// Each note becomes "description=text;". For example, notes A/1 and B/2 give
			// "A=1;B=2;".
			notes+=((eclProductNote)productNotes.elementAt(i)).getDescription() + "=" + ((eclProductNote)productNotes.elementAt(i)).getText() + ";";
		}

		return notes.trim();
	}
	/**
	 * Matches the description ignoring case and returns the first hit's text, or "" if none
	 * matches; item must not be null.
	 */
	public String getProductNotes(String item) { for(int i = 0; i < getProductNotesCount(); i++) { if (item.equalsIgnoreCase(getProductNotes(i).getDescription())) return getProductNotes(i).getText(); } return ""; }
	public void setProductNotes(String d, String t) {
		eclProductNote pn = new eclProductNote();

		pn.setDescription(d);
		pn.setText(t);

		productNotes.add(pn);
	}
	public int getProductNotesCount() { return productNotes.size(); }
	/**
	 * An out-of-range index returns a new empty note that is not added to the list.
	 */
	public eclProductNote getProductNotes(int idx) { if (idx >= 0 && idx < getProductNotesCount()) return (eclProductNote)productNotes.elementAt(idx); return new eclProductNote(); }
	/**
	 * Returns the live Vector, so changes to it change this product.
	 */
	public Vector getProductNotesList() { return productNotes; }
	private Vector reminderNotes;
	public String getReminderNotes() {
		String notes = "";

		for(int i = 0; i < reminderNotes.size(); i++) {
			// Reminder notes are joined with single spaces; trim drops the trailing one.
			notes+=(String)reminderNotes.elementAt(i) + " ";
		}

		return notes.trim();
	}
	public void setReminderNotes(String b) { reminderNotes.add(b); }
	public int getReminderNotesCount() { return reminderNotes.size(); }
	public String getReminderNotes(int idx) { if (idx >= 0 && idx < getReminderNotesCount()) return (String)reminderNotes.elementAt(idx); return ""; }
	public Vector getReminderNotesList() { return reminderNotes; }

	public String getLastOrderDate() { return lastOrderDate; }
	public void setLastOrderDate(String b) { if (b != null) lastOrderDate = b; }
	public String getLastOrderQty() { return lastOrderQty; }
	public void setLastOrderQty(String b) { if (b != null) lastOrderQty = b; }
	public String getTotalQtyOrdered() { return totalQtyOrdered; }
	public void setTotalQtyOrdered(String b) { if (b != null) totalQtyOrdered = b; }
	public String getTotalTimesOrdered() { return totalTimesOrdered; }
	public void setTotalTimesOrdered(String b) { if (b != null) totalTimesOrdered = b; }

	// Determines whether to get / show data from an ERP
	private boolean isIncludeERPData() {
		// If the ERP system is set to 'Standalone', then pricing information isn't required
		if (eclSystem.getErpSystem().equalsIgnoreCase("Standalone")) {
			return false;
		}

		// If CLSI is not active, then get ERP data
		if (!isLSIActive()) {
			return true;
		}

		// An explicitly set override takes precedence
		if (includeERPDataOverride != null) {
			return includeERPDataOverride;
		}

		// Without a user, get ERP data
		if (wuser == null) {
			return true;
		}

		// Does the CLSI site have ERP pricing activated for Logged in Users or Anonymous Users?
		return wuser.isLoggedIn() || !eclSystem.isAnonPriceFromLSI(wuser);
	}

	public Boolean getIncludeERPDataOverride() { return includeERPDataOverride; }
	public void setIncludeERPDataOverride(Boolean b) { includeERPDataOverride = b; }
	@Deprecated
	public void setIncludeERPData(boolean b) { setIncludeERPDataOverride(b); }

	// Determines whether LSI is active and ERP data is not included
	public boolean isLSIOnlyMode() {
		return isLSIActive() && !isIncludeERPData();
	}

	public boolean isIncludeClassData() { return includeClassData; }
	public void setIncludeClassData(boolean b) { includeClassData = b; }
	public int getClassDataCount() { return classData.size(); }
	/**
	 * Never fails on a bad index. An empty list gives a new empty item, and the index is clamped:
	 * -1 reads index 0, and anything past the end reads the last item.
	 */
	public eclProdClassData getClassData(int index) {
		if (getClassDataCount() <= 0)
			return new eclProdClassData();

		if (index < 0)
			index = 0;
		else if (index > (getClassDataCount() - 1))
			index = getClassDataCount() - 1;

		return (eclProdClassData)classData.elementAt(index);
	}
	/**
	 * Name match ignores case; the first match wins and "" means not found.
	 */
	public String getClassDataValue(String item) { for(int i = 0; i < getClassDataCount(); i++) { if (item.equalsIgnoreCase(getClassData(i).getName())) return getClassData(i).getValue(); } return ""; }
	public void setClassData(eclProdClassData value) { classData.addElement(value); }
	private Vector getClassDataList() { return classData; }

	public boolean isIncludeImageData() { return includeImageData; }
	public void setIncludeImageData(boolean b) { includeImageData = b; }
	public int getImageDataCount() { return imageData.size(); }
	public eclImage getImageData(int index) {
		if (getImageDataCount() <= 0)
			return new eclImage();

		if (index < 0)
			index = 0;
		else if (index > (getImageDataCount() - 1))
			index = getImageDataCount() - 1;

		return (eclImage)imageData.elementAt(index);
	}
	public eclImage getImageData(String desc) {
		for (int i = 0; i < getImageDataCount(); i++) {
			if (getImageData(i).getDescription().equalsIgnoreCase(desc))
				return getImageData(i);
		}

		return new eclImage();
	}
	public void setImageData(eclImage value) { imageData.addElement(value); }
	private Vector getImageDataList() { return imageData; }
	/**
	 * item is compared with upper-cased description and profile ID, so it must be upper case to
	 * match. A bare file name, with no "HTTP" and no "/", gets the image directory prefixed:
	 * "a.jpg" becomes imageDir + "/a.jpg". Returns the first candidate that URL.check accepts,
	 * otherwise "".
	 */
	private String getImageDataURL(String item, URLData URL) { for(int i = 0; i < getImageDataCount(); i++) { eclImage image = getImageData(i); if (image.getDescription().toUpperCase().contains(item) || image.getProfileID().toUpperCase().contains(item)) { String _url = image.getURL(); if (!_url.toUpperCase().contains("HTTP") && !_url.contains("/")) _url = eclSystem.getImageDir() + "/" + _url; _url = eclSystem.fixDoubleHttp(_url); if (URL.check(_url)) { return URL.getURL(); } } } return ""; }

	/**
	 * Same rules as getImageDataURL, but matches the cross-reference description or type.
	 */
	private String getXRefURL(String item, URLData URL) { for(int i = 0; i < getXRefDataCount(); i++) { eclXRef xref = getXRefData(i); if (xref.getDescription().toUpperCase().contains(item) || xref.getType().toUpperCase().contains(item)) { String _url = xref.getURL(); if (!_url.toUpperCase().contains("HTTP") && !_url.contains("/")) _url = eclSystem.getImageDir() + "/" + _url; _url = eclSystem.fixDoubleHttp(_url); if (URL.check(_url)) { return URL.getURL(); } } } return ""; }

	// Thumbnail image URL getter
	public String getThumbImageURL(eclUser user, boolean returnAbsolute) {

		// Find image based on common file names
		URLData URL = new URLData(user, returnAbsolute);
		// Files named after the part number in the thumbnail directory outrank all attribute and
		// list data; the extensions are tried as .jpg, .gif, then .png.
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".jpg")) return URL.getURL();
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".gif")) return URL.getURL();
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".png")) return URL.getURL();

		String imgURL; // declare variable once for reuse

		// Inspect LSI Data (if active)
		if (isLSIActive()) {
			// Check LSI product attributes
			if (URL.check(getAttribute("ImageThumb"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_THUMB")))
				return URL.getURL();

			// If image does not exist, try the ImageFull
			if (URL.check(getAttribute("ImageFull"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_FULL")))
				return URL.getURL();
		}

		if (getImageDataCount() > 0) {
			// Image Data
			if (!(imgURL = getImageDataURL("THUMB", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("IMAGE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("PICTURE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("WOE", URL)).isEmpty()) { return imgURL; }
		}

		// Cross Reference Data
		if (getXRefDataCount() > 0) {
			// "XML THUMB" is tried before "THUMB" because any item containing "XML THUMB" would
			// also match "THUMB"; this order gives those items priority.
			if (!(imgURL = getXRefURL("XML THUMB", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("THUMB", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("IMAGE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("PICTURE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("WOE", URL)).isEmpty()) { return imgURL; }
		}

		// Rich Content Data
		if (URL.check(eclSystem.fixDoubleHttp(imgURL = getRichContentDataValue("Thumb Image URL")))) return URL.getURL();

		// If an image still has not been found, fall back to the full product image
		return getProductImageURL();
	}
	public String getThumbImageURL(eclUser user) { return getThumbImageURL(user, false); }
	public String getThumbImageURL() { return getThumbImageURL(getUser()); }

	// Full quality product image URL getter
	public String getProductImageURL(eclUser user, boolean returnAbsolute) {

		// Check common file names
		URLData URL = new URLData(user, returnAbsolute);
		if (URL.check(eclSystem.getImageDir() + "/" + getPartID().getPartNumber() + ".jpg")) return URL.getURL();
		if (URL.check(eclSystem.getImageDir() + "/" + getPartID().getPartNumber() + ".gif")) return URL.getURL();
		if (URL.check(eclSystem.getImageDir() + "/" + getPartID().getPartNumber() + ".png")) return URL.getURL();

		String imgURL; // declare variable once for reuse

		// Inspect LSI Data (if active)
		if (isLSIActive()) {
			// Check LSI product attributes
			if (URL.check(getAttribute("ImageFull"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_FULL"))) return URL.getURL();
		}

		if (getImageDataCount() > 0) {
			// Image Data
			if (!(imgURL = getImageDataURL("FULL", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("IMAGE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("PICTURE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("WOE", URL)).isEmpty()) { return imgURL; }
		}

		// Cross Reference Data
		if (getXRefDataCount() > 0) {
			if (!(imgURL = getXRefURL("XML FULL", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("FULL", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("IMAGE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("PICTURE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getXRefURL("WOE", URL)).isEmpty()) { return imgURL; }
		}

		// Rich Content Data
		if (URL.check(eclSystem.fixDoubleHttp(imgURL = getRichContentDataValue("Full Image URL")))) return URL.getURL();

		return "";
	}
	public String getProductImageURL(eclUser user) { return getProductImageURL(user, false); }
	public String getProductImageURL() { return getProductImageURL(getUser()); }

	/**
	 * Copies the price UOM and its quantity from the stored CLSI product attributes into the price.
	 */
	public void copyCLSIAttributes() {
		// Needs eclLSI set and at least one stored product id, and reads attributes only for the
		// first id.
		HashMap<String, String> attributes = eclLSI.getProdAttributes(eclLSI.getStoredProdIds().get(0).toString());
		if(attributes.containsKey("_lsi_cn_PriceUOM")) {
			this.getPrice().getQuantity().setUOM(attributes.get("_lsi_cn_PriceUOM"));
		}
		// A non-numeric value is treated as a UOM name, and that UOM's quantity is used.
		if(attributes.containsKey("PRICE_UOM_QTY")) {
			if (StringUtil.isNumeric(attributes.get("PRICE_UOM_QTY"))) {
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(attributes.get("PRICE_UOM_QTY")));
			} else {
				eclUOM uom = this.getUOMByName(attributes.get("PRICE_UOM_QTY"));
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(uom.getQuantity()));
			}
		}

		// Runs after PRICE_UOM_QTY, so when both are present this attribute's quantity is the one
		// kept. A UOM quantity that is not a number falls back to 1.
		if(attributes.containsKey("_lsi_cn_PriceUOMQty")) {
			if (StringUtil.isNumeric(attributes.get("_lsi_cn_PriceUOMQty"))) {
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(attributes.get("_lsi_cn_PriceUOMQty")));
			} else {
				eclUOM uom = this.getUOMByName(attributes.get("_lsi_cn_PriceUOMQty"));
				int quantity = 1;
				try {
					quantity = Integer.valueOf(uom.getQuantity());
				} catch (NumberFormatException nFEx) { }
				this.getPrice().getQuantity().setUMQT(quantity);
			}
		}
	}

	// Large product image URL getter
	public String getLargeImageURL(boolean returnAbsolute) {

		// Check common file names
		URLData URL = new URLData(getUser(), returnAbsolute);
		// Looks for files named after the part number in the large image directory, in the same
		// .jpg, .gif, .png order.
		if (URL.check(eclSystem.getLargeImageDir() + "/" + getPartID().getPartNumber() + ".jpg")) return URL.getURL();
		if (URL.check(eclSystem.getLargeImageDir() + "/" + getPartID().getPartNumber() + ".gif")) return URL.getURL();
		if (URL.check(eclSystem.getLargeImageDir() + "/" + getPartID().getPartNumber() + ".png")) return URL.getURL();

		String imgURL; // declare variable once for reuse

		// Inspect LSI Data (if active)
		if (isLSIActive()) {
			// Check LSI product attributes
			if (URL.check(getAttribute("ImageLarge"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_LARGE"))) return URL.getURL();
			if (URL.check(getAttribute("ImageFull"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_FULL"))) return URL.getURL();
		}

		// Image Data
		if (getImageDataCount() > 0) {
			// Only "LARGE" entries are searched; there is no IMAGE or PICTURE fallback here.
			if (!(imgURL = getImageDataURL("LARGE", URL)).isEmpty()) { return imgURL; }
		}

		// Cross Reference Data
		if (getXRefDataCount() > 0) {
			String xrefImgURL = "";
			if (!(xrefImgURL = getXRefURL("LARGE", URL)).isEmpty()) { return xrefImgURL; }
		}

		// Rich Content Data
		if (URL.check(eclSystem.fixDoubleHttp(imgURL = getRichContentDataValue("Large Image URL")))) return URL.getURL();

		// Returns "" rather than falling back to the product image.
		return "";
	}
	public String getLargeImageURL() { return getLargeImageURL(false); }

}
