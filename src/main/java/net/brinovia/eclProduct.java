/*
 * Holds one product's data and loads it from one of three sources: an XML product inquiry sent
 * through eclSystem, a product list fetched by GetItemProductSelect, or attributes held by an
 * eclLightSpeedIndex. The source is chosen on each call by isLSIOnlyMode and
 * eclSystem.isRestAPIActive, and getStatus reports whether the last lookup succeeded. Many getters
 * read index attributes first while the index is active and fall back to the loaded fields, so the
 * same object answers differently after setLSI or setUser. Include flags must be set before a
 * lookup, because they decide which request elements are sent and which substitute, related and
 * required items are loaded afterwards. copy shares, rather than duplicates, the lists and helper
 * objects of the source product.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Vector;
import net.brinovia.v2.config.ModuleType;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import java.util.Map;
import java.util.Set;
import net.brinovia.external.GetItemProductSelect;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.common.annotations.VisibleForTesting;
import java.util.TreeMap;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.util.LineItemUtil;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.MathUtil;

/**
 * Every list is a raw Vector, so each getter casts its element to the one type its matching setter
 * adds, and these warnings are silenced for the whole class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class eclProduct implements Serializable {
	
    // Module list handed to eclSystem.isXmlTrace in statusCheckERP, deciding whether the REST
    // status check is written to the XML trace file.
    private static final ModuleType [] MODULE_TYPES = { ModuleType.ERP };	
    
    // Boxed zero that getPriceLSI and getListPriceLSI compare a parsed price against; a price
    // equal to it is treated the same as a missing attribute.
    private static final Double DoubleZero = new Double("0.0");
    
    // When true, the XML loader prints each element and unit it reads and newProduct prints the
    // whole reply document; copy does not carry it over.
    private boolean trace;
	// Outcome of the last lookup or load; initProduct replaces it with a fresh failed status, copy
	// shares the source's object, and most paths then update it in place with setStatus.
	private eclStatus status;

	// Stored description, returned only when no index attribute supplies one; getDescription
	// reports "_empty_" instead of a null value.
	private String description;
	private String altDescription;
	// Holds the part number, UPC, catalog number and keywords; setLSI forwards the index to it, so
	// it must exist before setLSI is called, which init guarantees.
	private eclPartID partID;
	// eclUOM entries kept unique by name, ignoring case, because setUOM skips a name already
	// present; defaultUOM and minUOM are positions in this list, and restrictUOM resets defaultUOM
	// to 0 after removing entries.
	private Vector UOMList;
	// Index of the UOM matching the price quantity's unit; set by the XML loader, restrictUOM and
	// loadUOMOptionsPerSellPkgQty, and 0 when nothing matched.
	private int defaultUOM;
	// Loaded volume; getVolume prefers the volume attributes while the index is active.
	private double volume;
	private String volumeUnit;
	// Loaded weight; getWeight prefers weight attributes while the index is active and may update
	// weightUnit from them.
	private double weight;
	private String weightUnit;
	// Only read through getMinSellQty, which overwrites it from the MinSellQty attribute on every
	// call while the index is active; initProduct does not reset it and copy does not copy it.
	private int minSellQty;
	// Parsed from the FETPrice element of the XML reply; debug prints it through
	// eclSystem.DoubleToString.
	private double FETPrice;
	private String buyLine;
	// Price line returned when the index has no _lsi_cn_PriceLine, PriceLine or PRICE_LINE
	// attribute.
	private String priceLine;
	// Loaded value; getStockStatus prefers the Status or STOCK_STATUS attributes while the index
	// is active, and getProductImageFlags compares it against Purge, Delete and NonStock.
	private String stockStatus;
	// Index type such as CATALOG, which the mass search narrows away when the site excludes
	// catalog parts.
	private String indexType;
	private String productType;
	private String productTaxCode;
	// eclProductNote objects, one per Note element; getProductNotes(String) looks them up by
	// description, ignoring case, and that lookup feeds the web limit and warning checks.
	private Vector productNotes;
	// Plain strings, one per Reminder element, joined with spaces by getReminderNotes().
	private Vector reminderNotes;
	// Order history strings; their setters ignore null, so a missing value keeps the previous one.
	private String lastOrderDate;
	private String lastOrderQty;
	private String totalQtyOrdered;
	private String totalTimesOrdered;
	// Lines stored with the delimiter given to setDescriptionLine already in front; newProduct
	// numbers them from 1 when sending.
	private Vector descriptionLines;
	// Sell package quantity from the user's branch extended data; 0 means unset, and getSellPkgQty
	// then reports 1 while calculateInitialQty reads the raw field.
	private int sellPkgQty;
	// UOM index set together with defaultUOM by loadUOMOptionsPerSellPkgQty when a UOM's quantity
	// equals the sell package quantity.
	private int minUOM;
	private int defaultQty;
    // Never null after construction: init substitutes a new eclUser and setUser ignores null;
    // price classes, branch ids and console logging all read it.
    private eclUser wuser;
    // Empty for English or no language, else an underscore and the lower-case code such as "_fr",
    // appended to attribute names by the language-aware lookups.
    private String language;
        
    // May be null; isLSIActive guards every attribute read, and the XML loader detaches it
    // temporarily while reading a reply.
    private eclLightSpeedIndex eclLSI;

	// Null after initProduct; getPrice creates one on first use, and setPrice stores a new
	// eclPricing built from its argument rather than the argument itself.
	private eclPricing price;
	// eclAvailability rows, one per branch kept by a loader; the loaders append to it and only
	// initProduct clears it.
	private Vector availability;
	// Availability summed over the kept branches and expressed in the smallest branch unit; the
	// loaders show the summing rule.
	private eclQuantity totalQuantity;
	// Text shown for overall availability: a quantity with unit, In Stock, a day range, a date,
	// drop ship text or the back-order text.
	private String availDisplay;
	// Null unless the XML reply held MatrixInformation; getPriceMatrix returns a fresh empty
	// object instead of null.
	private eclPriceMatrix matrix;
	// eclKitComponent entries; newProduct sends them and marks the product as a kit when the list
	// is not empty.
	private Vector kitComponentList;
	// eclProductPrice entries that newProduct sends and the XML loader reloads.
	private Vector productPriceList;
	// Created by the XML loader only when isIncludeArrowAPI is true.
	private eclArrowDistAPI arrowAPI;
	private eclCostOfGoods costOfGoods;
	// Boxed so that null can mean no override; when set, it decides isIncludeERPData once the
	// standalone and index checks have passed.
	private Boolean includeERPDataOverride;
	// Include flags decide which Yes/No elements go into the XML inquiry and which extra loads run
	// afterwards; initProduct and copy reset all of them to false.
	private boolean includeClassData;
	private boolean includeImageData;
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
	// eclProdClassData name/value pairs from ProductClassification elements or the PROD.CLASSES
	// column; getClassDataValue looks them up by name, ignoring case.
	private Vector classData;
	private Vector imageData;
	// Created once in init and reset through its own init by initProduct; copy shares the source's
	// object.
	private eclExtendedProduct extendedData;
	private eclKit kitData;
	// eclXRef entries whose grandparent element is Product; searched by description or type for
	// image and data sheet URLs.
	private Vector xRefData;
	// eclRichContent name/value pairs; getRichContentDataValue returns the first value whose name
	// matches, ignoring case.
	private Vector richContentData;
	// Customer part numbers, unique ignoring case; filled from the reply or, when none came back,
	// from the contact's part number mapping.
	private Vector customerPartNumberList;
	// Substitute part numbers, unique by exact match through Vector.contains.
	private Vector substitutePartNumberList;
	// Variance part numbers; loadVarianceProductsLSI replaces the whole Vector with the index's
	// list instead of adding to it.
	private Vector variancePartNumberList;
	// Variant choices built by loadVariants; public like varianceFacetType, so code outside this
	// class can change both directly.
	public Vector<ProductVariant> variants;
	// Schema field name whose values tell the variants apart, set by loadVariants and empty until
	// then.
	public String varianceFacetType;
	// Branch ids sent in RequestedAvailabilityBranchList by both XML inquiry builders when the
	// list is not empty.
	private Vector requestedAvailabilityBranchList;
	// eclRelatedProduct entries unique by part number ignoring case; related and required items
	// from the index are inserted at the front.
	private Vector relatedProductData;
	// eclRecommendedProduct entries unique by part number ignoring case, so an id found in several
	// recommendation lists keeps only its first type.
	private Vector recommendedProductData;
	// Starts at -1 after initProduct; setSortIndex is the only other writer.
	private int sortIndex;
	// Loaded cost, returned only when no Cost or COST attribute is available from an active index.
	private double cost;
	
	// HazMat and Prop 65 information
	private boolean containsHazMat;
	// Holds "TBD" until a warning source is read; setProp65Warning then clears it or stores a long
	// free-text value.
	private String prop65WarningText;
	
/*
	CONSTRUCTOR
*/
	public eclProduct(eclUser user, eclLightSpeedIndex eclLSI) {
		// Every constructor except the copy constructor goes through init, which allocates the
		// collections and then resets them with initProduct.
		init(user, eclLSI);
	}
	
	// Deprecated: starts with a new eclUser and no index, so attribute-based getters fall back to
	// the loaded fields until setLSI is called.
	@Deprecated
	public eclProduct() {
		init(new eclUser(), null);
	}

	// Allocation must come before initProduct, which calls clear and init on these objects and
	// would fail on any that are still null.
	private void init(eclUser user, eclLightSpeedIndex eclLSI) {
		this.eclLSI = eclLSI;
		// A null user is replaced so that later calls such as getUser().getContact() and
		// wuser.getEntity() have an object to work on.
		this.wuser = (user != null ? user : new eclUser());
		
		trace = false;
		UOMList = new Vector();
		availability = new Vector();
		classData = new Vector();
		imageData = new Vector();
		// Pricing and extended data receive this product as their parent; initProduct then sets
		// price back to null, leaving getPrice to rebuild it on demand.
		price = new eclPricing(this);
		extendedData = new eclExtendedProduct(this);
		xRefData = new Vector();
		// Allocated here because initProduct calls kitData.init() instead of creating a new kit.
		kitData = new eclKit(); 
		richContentData = new Vector();
		customerPartNumberList = new Vector();
		substitutePartNumberList = new Vector();
		variancePartNumberList = new Vector();
		varianceFacetType = "";
		variants = new Vector<ProductVariant>();
		requestedAvailabilityBranchList = new Vector();
		relatedProductData = new Vector();
		recommendedProductData = new Vector();
		productNotes = new Vector();
		reminderNotes = new Vector();
		// Optional helpers start as null and are created only by the XML loader when their
		// elements are present.
		matrix = (eclPriceMatrix)null;
		descriptionLines = new Vector();
		kitComponentList = new Vector();
		productPriceList = new Vector();
		arrowAPI = (eclArrowDistAPI)null;
		costOfGoods = (eclCostOfGoods)null;
		
		// Leaves the product with an empty part ID and a failed status until a lookup succeeds.
		initProduct();
	}
	
	/**
	 * Clone a new eclProduct from another product
	 * @param product
	 */
	public eclProduct(eclProduct product) {
		// Skips init, so fields that copy does not assign, among them trace, minSellQty,
		// defaultQty and variants, keep their Java default values.
		this.copy(product);
	}

	/**
	 * Copy the data of another product into this one
	 * @param product
	 */
	public void copy(eclProduct product) {
		// Field-by-field reference assignment: afterwards this product and the source share the
		// same lists, pricing, status, part ID and helper objects, so a change made through either
		// is seen by both.
		partID = product.partID;
		status = product.status;
		description = product.description;
		altDescription = product.altDescription;
		UOMList = product.UOMList;
		defaultUOM = product.defaultUOM;
		volume = product.volume;
		volumeUnit = product.volumeUnit;
		weight = product.weight;
		weightUnit = product.weightUnit;
		FETPrice = product.FETPrice;
		buyLine = product.buyLine;
		priceLine = product.priceLine;
		stockStatus = product.stockStatus;
		indexType = product.indexType;
		productType = product.productType;
		productTaxCode = product.productTaxCode;
		lastOrderDate = product.lastOrderDate;
		lastOrderQty = product.lastOrderQty;
		totalQtyOrdered = product.totalQtyOrdered;
		totalTimesOrdered = product.totalTimesOrdered;
		price = product.price;
		availability = product.availability;
		totalQuantity = product.totalQuantity;
		availDisplay = product.availDisplay;
		descriptionLines = product.descriptionLines;
		kitComponentList = product.kitComponentList;
		productPriceList = product.productPriceList;

		// Only the ERP override is carried across; every other include flag is reset, so a caller
		// who wants substitutes, related items or other extras on the copy must set them again
		// before the next lookup.
		includeERPDataOverride = product.includeERPDataOverride;
		includeClassData = false;
		includeImageData = false;
		includeExtendedData = false;
		includeKitData = false;
		includeXRefData = false;
		includeRichContent = false;
		includeCatalogSearch = false;
		includeSubstitutes = false;
		includeProductNotes = false;
		includeReminderNotes = false;
		includeRelated = false;
		includeArrowAPI = false;
		// Shared, not duplicated: initProduct on either product later clears these same Vectors
		// for both.
		classData = product.classData;
		imageData = product.imageData;
		kitData = product.kitData; 
		extendedData = product.extendedData;
		xRefData = product.xRefData;
		richContentData = product.richContentData;
		customerPartNumberList = product.customerPartNumberList;
		substitutePartNumberList = product.substitutePartNumberList;
		variancePartNumberList = product.variancePartNumberList;
		varianceFacetType = product.varianceFacetType;
		productNotes = product.productNotes;
		reminderNotes = product.reminderNotes;
		requestedAvailabilityBranchList = product.requestedAvailabilityBranchList;
		relatedProductData = product.relatedProductData;
		recommendedProductData = product.recommendedProductData;
		matrix = product.matrix;
		arrowAPI = product.arrowAPI;
		costOfGoods = product.costOfGoods;
		sortIndex = product.sortIndex;
		language = product.language;

		cost = product.cost;

		// HazMat and Prop 65 information
		containsHazMat = product.containsHazMat;
		prop65WarningText = product.prop65WarningText;

		// Index and user come from the source; getProductERP sets both on the fetched product
		// first so they survive the copy.
		eclLSI = product.eclLSI;
		wuser = product.wuser;
		
		// Sell package quantity and minimum UOM index are carried so quantity defaults match the
		// source.
		minUOM = product.minUOM; 
		sellPkgQty = product.sellPkgQty; 
	}

/*
	COMMON PRODUCT METHODS
*/

	public void initProduct() {
		// Resets every loaded value to its empty state and the status to failed; lists are cleared
		// in place rather than replaced.
		partID = new eclPartID();
		// A new status object rather than a reset of the old one, so a status shared through copy
		// keeps its last result.
		status = new eclStatus(false,"Error: product information has not been loaded");
		
		description = "";
		altDescription = "";
		UOMList.clear();
		defaultUOM = 0;
		volume = 0;
		volumeUnit = "";
		weight = 0;
		weightUnit = "";
		FETPrice = 0;
		buyLine = "";
		priceLine = "";
		stockStatus = "";
		indexType = ""; 
		productType = ""; 
		productTaxCode = "";
		productNotes.clear();
		reminderNotes.clear();
		lastOrderDate = "";
		lastOrderQty = "";
		totalQtyOrdered = "";
		totalTimesOrdered = "";
		// Unlike the other helpers, price becomes null here and is recreated by getPrice or by a
		// loader.
		price = (eclPricing)null;
		matrix = (eclPriceMatrix)null;
		arrowAPI = (eclArrowDistAPI)null;
		costOfGoods = (eclCostOfGoods)null;
		availability.clear();
		totalQuantity = new eclQuantity();
		availDisplay = "";
		descriptionLines.clear();
		kitComponentList.clear();
		productPriceList.clear();
		
		// null restores the default decision made by isIncludeERPData.
		includeERPDataOverride = null;
		includeClassData = false;
		includeImageData = false;
		includeExtendedData = false;
		includeKitData = false;
		includeXRefData = false;
		includeRichContent = false;
		includeCatalogSearch = false;
		includeSubstitutes = false;
		includeProductNotes = false;
		includeReminderNotes = false;
		includeRelated = false;
		includeArrowAPI = false;
		
		classData.clear();
		imageData.clear();
		// Kit and extended data are reset through their own init methods, keeping the same
		// objects.
		kitData.init();
		extendedData.init();
		xRefData.clear();
		richContentData.clear();
		customerPartNumberList.clear();
		substitutePartNumberList.clear();
		variancePartNumberList.clear();
		variants.clear();
		requestedAvailabilityBranchList.clear();
		relatedProductData.clear();
		recommendedProductData.clear();
		sortIndex = -1;
		language = "";

		cost = 0.0;
		
		// HazMat and Prop 65 information
		containsHazMat = false;
		// The "TBD" marker tells getProp65WarningText that no warning source has been read yet.
		prop65WarningText = "TBD";
		
	}	

	// Prints the whole product to standard output; null pricing and matrix are reported by a
	// message, and null arrowAPI and costOfGoods are skipped.
	public void debug() {

		System.out.println("trace = " + trace);

		// status exists after init, so it is printed without a null check.
		status.debug();
		System.out.println("description = " + description);
		System.out.println("alt description = " + altDescription);

		// Lines are numbered from 1 in the output while the indexes stay zero-based.
		for(int i=0;i<getDescriptionLinesCount();i++) {
			System.out.println("description line " + (i+1) + " = " + getDescriptionLine(i));
		}

		partID.debug();
		System.out.println("availability display = " + availDisplay);
		System.out.println("total quantity:");
		totalQuantity.debug();

		for(int i=0;i<getAvailabilityCount();i++) { 
			getAvailability(i).debug(); 
		} 
		System.out.println("default uom index = " + defaultUOM);
		for(int i=0;i<getUOMCount();i++) { 
			getUOM(i).debug(); 
		} 
		
		if(price != (eclPricing)null) { 
			price.debug(); 
		}
		else {
			System.out.println("pricing information not available");
		}

		if(matrix != (eclPriceMatrix)null) { 
			matrix.debug(); 
		}
		else {
			System.out.println("price matrix information not available");
		}

		if(arrowAPI != (eclArrowDistAPI)null) { 
			arrowAPI.debug();
		}

		if(costOfGoods != (eclCostOfGoods)null) { 
			costOfGoods.debug();
		}

		for(int i=0;i<getKitComponentCount();i++) {
			getKitComponent(i).debug();
		}

		for(int i=0;i<getProductPriceCount();i++) {
			getProductPrice(i).debug();
		}
				
		totalQuantity.debug();		
		
		System.out.println("volume = " + volume + " unit = " + volumeUnit);
		System.out.println("weight = " + weight + " unit = " + weightUnit);
		System.out.println("FET = " + eclSystem.DoubleToString(FETPrice));
		
		System.out.println("buy line = " + buyLine);
		System.out.println("price line = " + priceLine);
		System.out.println("stock status = " + stockStatus);
		System.out.println("index type = " + indexType);
		System.out.println("product type = " + productType);
		System.out.println("product tax code = " + productTaxCode);
		// The note and reminder Vectors are first printed whole through their toString, then one
		// entry per line.
		System.out.println("product notes = " + productNotes);
		for(int i = 0; i<productNotes.size(); i++) {
			System.out.println("product notes = " + 
			((eclProductNote)productNotes.elementAt(i)).getDescription() + " : " + 
			((eclProductNote)productNotes.elementAt(i)).getText());
		}
		System.out.println("reminder notes = " + reminderNotes);
		for(int i = 0; i<reminderNotes.size(); i++) {
			// Each reminder is stored as a String by setReminderNotes, which this cast relies on.
			System.out.println("reminder notes = " + 
			(String)reminderNotes.elementAt(i));
		}

		System.out.println("last order date = " + lastOrderDate);
		System.out.println("last order quantity = " + lastOrderQty);
		System.out.println("total qty ordered = " + totalQtyOrdered);
		System.out.println("total times ordered = " + totalTimesOrdered);
		
		System.out.println("include ERP data: " + includeERPDataOverride);
			
		System.out.println("include class data: " + includeClassData);
		for(int i = 0;i<getClassDataCount();i++) {
			getClassData(i).debug();
		}

		System.out.println("include image data: " + includeImageData);
		for(int i = 0;i<getImageDataCount();i++) {
			getImageData(i).debug();
		}

		System.out.println("include extended: " + includeExtendedData);
		// Extended and kit data are created in init, so they are printed without a null check.
		getExtendedData().debug();

		System.out.println("include kit data: " + includeKitData);
		getKitData().debug();

		System.out.println("include xRef data:" + includeXRefData);
		for(int i = 0;i<getXRefDataCount();i++) {
			getXRefData(i).debug();
		}

		System.out.println("include rich content (PDW) = " + includeRichContent);
		for(int i = 0;i<getRichContentCount();i++) {
			getRichContentData(i).debug();
		}

		System.out.println("include catalog search (PDW) = " + includeCatalogSearch);
		
		System.out.println("include substitutes = " + includeSubstitutes);
		
		System.out.println("include product notes = " + includeProductNotes);
		
		System.out.println("include reminder notes = " + includeReminderNotes);
		
		System.out.println("include related = " + includeRelated);
		
		System.out.println("include arrow api = " + includeArrowAPI);
		
		System.out.println("include cost = " + cost);

		for(int i = 0;i<getCustomerPartNumberCount();i++) {
			System.out.println("customer part no = " + (String)customerPartNumberList.elementAt(i));
		}

		for(int i = 0;i<getSubstitutePartNumberCount();i++) {
			System.out.println("substitute part no = " + (String)substitutePartNumberList.elementAt(i));
		}

		for(int i = 0;i<getVariancePartNumberCount();i++) {
			System.out.println("variance part no = " + (String)variancePartNumberList.elementAt(i));
		}
		System.out.println("variance facet type= " + varianceFacetType);

		for(int i = 0;i<getRequestedAvailabilityBranchCount();i++) {
			System.out.println("requested availability branch ID = " + (String)requestedAvailabilityBranchList.elementAt(i));
		}
		
		for (int i = 0; i < getRelatedProductDataCount(); i++) {
			getRelatedProductData(i).debug();
		}

		for(int i = 0;i < getRecommendedProductDataCount();i++) {
			getRecommendedProductData(i).debug();
		}

		System.out.println("language = " + language);
		System.out.println("sort index = " + eclSystem.IntToString(sortIndex));
		System.out.println("contains hazmat = " + containsHazMat);
		System.out.println("prop65WarningText = " + prop65WarningText);
	}
	
	// Writes a console.log statement for the browser into the request's console buffer, showing
	// page, part number, call chain, attribute and value; does nothing for an empty value, when
	// console logging is off for the user, or when request data is missing.
	private void consoleLogAttribute(String attribute,String value){
		if(value.isEmpty()){
			return;
		}
		if(this.getUser() != null && eclSystem.isConsoleLogging(this.getUser(),null) && this.getUser().getRequestData() != null){
			// Index 3 of the stack is the method that asked for the attribute: 0 is getStackTrace,
			// 1 this method, 2 getAttribute or getAttributeLang.
			StackTraceElement[] s = Thread.currentThread().getStackTrace();
			// The %c markers around the method name, and later around the attribute, pair with the
			// four style arguments of the console.log call to switch bold on and off.
			StringBuilder callStack = new StringBuilder("%c" + Thread.currentThread().getStackTrace()[3].getMethodName() + "%c()");
			String jspName = "";
			// Walks outward from the caller, putting each new method name in front of the chain,
			// and stops at the _jspService frame, whose file name gives the page name. Example:
			// frames getBrand, show, then _jspService in product_jsp.java give page product.jsp
			// and chain show().%cgetBrand%c().
			for(int i=4;i<s.length;i++){
				if(s[i].getMethodName().contains("_jspService")){
					jspName = s[i].getFileName().replace("_jsp.java", ".jsp");
					break;
				}
				// Consecutive frames with the same method name, such as overloads calling each
				// other, add only one entry.
				if(!s[i].getMethodName().equals(s[i-1].getMethodName())){
					callStack.insert(0,s[i].getMethodName()+ "().");
				}
			}
			
			// Values longer than 120 characters are cut to their first 117 plus three dots, 120 in
			// total.
			if(value.length() > 120){
				value = value.substring(0, 117) + "...";
			}
			// Escaped because the value is placed inside a double-quoted JavaScript string below.
			value = eclSystem.escapeJS(value);
			// The part number column is two characters wider than the part number, so a gap
			// follows it.
			int col2_width = this.getPartID().getPartNumber().length() + 2;
			String line1;
			// Columns are padded with String.format; if the built pattern is rejected, the catch
			// joins the same pieces with fixed spacing instead.
			try{
				line1 = String.format("%-24s", jspName) + " " +
								String.format("%-" + col2_width + "s", this.getPartID().getPartNumber()) + " " +
								String.format("%-50s", callStack.toString()) + " " +
								String.format("%-24s", "%c" + attribute + "%c") + " " +
								value;
			}catch(IllegalFormatException e){
				line1 = jspName + "    " + this.getPartID().getPartNumber() + "    " + callStack.toString() + "    %c" + attribute + "%c        " + value;
			}
			try {
				// The four style strings fill the %c markers in order: bold method, normal text,
				// bold attribute, normal value. Buffer failures are swallowed so they do not
				// propagate into the page.
				this.getUser().getRequestData().appendConsoleLogBuffer("        console.log(\"" + line1 + "\", \"font-weight:bold\", \"font-weight:normal\", \"font-weight:bold;\", \"font-weight:normal;\");\n");
			}catch(Exception e){
				// A failure to append to the console log buffer is ignored
			}
			return;
		}
        // Console logging of attributes is not active, return without doing anything
	}
	
	// Returns the attribute value for this product's part number from the index, or an empty
	// string when no active index is set; every lookup goes through consoleLogAttribute, which
	// ignores empty values.
	public String getAttribute(String attribute) {
		if (!this.isLSIActive())
			return "";
		
		String value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute);
		
		consoleLogAttribute(attribute,value);
		
		return value;
	}

	// Tries the language-specific name first, e.g. Description_fr when language is "_fr", and only
	// when that is empty and a language is set repeats the lookup with the plain name.
	public String getAttributeLang(String attribute){
		if (!this.isLSIActive())
			return "";
		
		//Try first with the language variant
		String value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute + this.language);
		
		consoleLogAttribute(attribute + this.language,value);
		
		if(value.isEmpty() && !this.language.isEmpty()){
			//If using the language variant fails try again with the default value
			value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute);
			consoleLogAttribute(attribute,value);
		}
		return value;
	}
   
    // True when the index holds at least one attribute for the current part number; getProductLSI
    // uses this as its existence test.
    public boolean isInCloudLSI() {
    	if (getLSI() == null)
    		return false;
    	
    	HashMap attrs = getLSI().getProdAttributes(this.getPartID().getPartNumber());
    	
    	if (attrs == null || attrs.size() == 0)
    		return false;
    	
    	return true;
    }
    
    // Both a set index and its own active flag are required; most getters call this before reading
    // attributes.
    public boolean isLSIActive() {
    	return (eclLSI != null && eclLSI.isLSIActive());
    }

// Product lookup by search text, description, keywords, catalog number and part number,
// and the shared retrieval routines.

    //***** public methods *****

    // Search String should be one of the following:
    // - Customer Part Number (#)
    // - Eclipse Part Number
    // - catalog number
    // - UPC Primary or UPC Secondary
    // - a word or words entered together like a Google search.
    public void getProductBySearchString(eclUser user, String searchString)
    {
        // Lookup order: customer part number mapping first, then an index text search whose hits
        // are tried as part numbers, otherwise a filtered mass search ranked by matching passes,
        // or a direct part number lookup when the REST API is active.
        setUser(user);
        //first assume that it is a WebPartNum by calling this
        getProductByCustomerPartNo(user, searchString);

        // A successful mapping ends the search; otherwise its failed status is overwritten by one
        // of the later steps.
        if (getStatus().isSuccess())
            return;

        //if there is no web partnumber look for maybe it is a LSI keyword
        if (this.isLSIActive())
        {
            // Include settings for the user, passed unchanged to loadProducts.
            HashMap allIncludes = this.eclLSI.getAllIncludes(user);
            // Starts on; the quote, asterisk and cloud checks below can turn it off or back on.
            boolean wildcard = true; //append an asterisk to each search word for LSI
            // The caret is turned back when the text is URL-encoded for loadProducts, where
            // apostrophes are written as carets again.
            searchString = searchString.replace('^', '\''); //to search for 1/2 enter ^ will be converted to '
            //if search string starts with a single or double quoted string do not wildcard, or don't wildcard if cloud LSI
            if (searchString.startsWith("'") || searchString.startsWith("\"")) wildcard = false;
            else if (searchString.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;
            else if (this.eclLSI.getConfiguration().isCloudLSI()) wildcard = false;

            // Words are separated by '+' and rebuilt below into comp_text with the same separator.
            Vector search_text = eclSystem.splitString(searchString, '+', false);
            //add a wildcard to each search text string
            String comp_text = "";
            // The wildcard flag carries over from word to word: a quoted word turns it off for
            // itself and for later words, until a word containing an asterisk turns it back on for
            // a non-cloud index.
            for (int i=0; i < search_text.size(); ++i)
            {
                String _search_item = (String)search_text.elementAt(i);
                // The original word is kept so it can be searched next to its normalized form.
                String orgstext = _search_item;
                //change quot to double quotes if there
                _search_item = _search_item.replaceAll("&quot;", "\"");
                //if text starts with a single or double quoted string do not wildcard - that stops other quoted strings with wildcards.
                if (_search_item.startsWith("'") || _search_item.startsWith("\"")) wildcard = false;
                //if it already contains an asterisk and LSI is not cloud, wildcard it
                else if (_search_item.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;

                // Normalizes a word for a prefix search: lower case, the separators '-', '_', '/',
                // '[', ']' and '.' removed, endings trimmed, then a trailing asterisk.
                if (wildcard)
                {
                    _search_item = _search_item.toLowerCase();
                    _search_item = _search_item.replace("-", "");
                    _search_item = _search_item.replace("_", "");
                    _search_item = _search_item.replace("/", "");
                    _search_item = _search_item.replace("[", "");
                    _search_item = _search_item.replace("]", "");
                    _search_item = _search_item.replace(".", "");

                    // Endings are checked in sequence on the already shortened word, each only
                    // above a minimum length, so several can go: "fittings" drops "s" to
                    // "fitting", then "ing" to "fitt", and becomes "fitt*".
                    if (_search_item.length() > 2 && _search_item.endsWith("s")) _search_item = _search_item.substring(0, _search_item.length() - 1);
                    if (_search_item.length() > 4 && _search_item.endsWith("ing")) _search_item = _search_item.substring(0, _search_item.length() - 3);
                    if (_search_item.length() > 4 && _search_item.endsWith("ion")) _search_item = _search_item.substring(0, _search_item.length() - 3);
                    if (_search_item.length() > 3 && _search_item.endsWith("ed")) _search_item = _search_item.substring(0, _search_item.length() - 2);
                    if (_search_item.length() > 3 && _search_item.endsWith("er")) _search_item = _search_item.substring(0, _search_item.length() - 2);
                    // The "e" and "y" rules need only three characters, so "pipe" becomes "pip".
                    if (_search_item.length() > 2 && _search_item.endsWith("e")) _search_item = _search_item.substring(0, _search_item.length() - 1);
                    if (_search_item.length() > 2 && _search_item.endsWith("y")) _search_item = _search_item.substring(0, _search_item.length() - 1);

                    // A word that already ends with an asterisk does not get a second one.
                    if (!_search_item.endsWith("*")) _search_item += "*";
                }

                // Example: "Brass+Fittings" yields "bras*+Brass+fitt*+Fittings" here, before the
                // final normalization below.
                if (i > 0) comp_text += "+";
                comp_text += _search_item;
                if (wildcard) comp_text += "+" + orgstext;
            }

            //change quot to double quotes if there
            comp_text = comp_text.replaceAll("&quot;", "\"");

            //if text starts with a single or double quoted string do not wildcard - that stops other quoted strings with wildcards.
            if (comp_text.startsWith("'") || comp_text.startsWith("\"")) wildcard = false;
            //if it already contains an asterisk and LSI is not cloud, wildcard it
            else if (comp_text.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;
            // The joined text is checked again by its first character and asterisks; if still
            // wildcarded it is lower-cased and stripped of '-', '_' and '.', so the example
            // becomes "bras*+brass+fitt*+fittings".
            if (wildcard)
            {
                comp_text = comp_text.toLowerCase();
                comp_text = comp_text.replace("-", "");
                comp_text = comp_text.replace("_", "");
                comp_text = comp_text.replace(".", "");
            }

            try
            {
                // Runs the index search for the joined text, URL-encoded as UTF-8 with apostrophes
                // written as carets; the hits are read back through getStoredProdIds.
                eclLSI.loadProducts("text=" + URLEncoder.encode(comp_text.replace('\'','^'), "UTF-8"), comp_text, "", "default", 0, 20, "GENERAL", "", "dept", "thumb", false, allIncludes);
            }
            catch (UnsupportedEncodingException e)
            {
                // On encoding failure the lookup fails with the joined search text in the message.
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProductBySearchString Exception", "UnsupportedEncodingException error. Search: " + comp_text + " - " + e.getMessage(), e);
                status.setStatus(false, "UnsupportedEncodingException Error: Encoding problem. Search: " + comp_text);
                return;
            }

            Vector prod_ids = eclLSI.getStoredProdIds();

            //try each product returned by LSI until one loads
            if (eclLSI.getStatus().isSuccess() && prod_ids.size() > 0)
            {
                // Each hit is tried in turn as a part number and the first that loads ends the
                // search; if none loads, the status of the last attempt is left.
                for (int i = 0; i < prod_ids.size(); ++i)
                {
                    getProductByPartNo(user, (String)prod_ids.get(i));
                    if (getStatus().isSuccess())
                        return;//first successful product wins and stops lookup
                }
                return;
            }
            else
            {
                // Reached when the index search failed or returned no ids.
                getStatus().setStatus(false, "Unable to find product in LSI");
            }
        }
        else //not LSI - then search for part in Eclipse by description
        {
            // Without an active index, a description search runs through eclMassProduct, unless
            // the REST API is active, in which case the raw text is tried as a part number.
            if (!eclSystem.isRestAPIActive()) 
            {
                try
                {
                    // A separate mass search object with the current user and no index; it takes
                    // over this product's include flags and always calculates price and
                    // availability.
                    eclMassProduct _emp = new eclMassProduct(getUser(), null);
                    _emp.setCalculateAvailability(true); //get product availability
                    _emp.setCalculatePrice(true); //get product price
                    _emp.setIncludeClassData(isIncludeClassData());
                    _emp.setIncludeImageData(isIncludeImageData());
                    _emp.setIncludeExtendedData(isIncludeExtendedData());
                    _emp.setIncludeKitData(isIncludeKitData());
                    _emp.setIncludeProductNotes(isIncludeProductNotes()); //Eclipse comments
                    _emp.setIncludeRelated(isIncludeRelated()); //load related product items 
                    _emp.setIncludeArrowAPI(isIncludeArrowAPI());
                    _emp.setIncludeReminderNotes(isIncludeReminderNotes());
                    _emp.setIncludeRichContent(isIncludeRichContent());
                    _emp.setIncludeSubstitutes(isIncludeSubstitutes());
                    _emp.setIncludeXRefData(isIncludeXRefData());
                    //if site config excludes catalog parts then exclude them
                    if (eclSystem.isExcludeCatalogParts())
                        _emp.setIncludeCatalogProducts(false);

                    // Searches for the raw text; the calls below then narrow its result set before
                    // a single product is chosen.
                    _emp.massProductSearch(user, searchString, 0, 100);
                    if (_emp.getStatus().isSuccess() && _emp.getProductCount() >= 1)
                    {
                        // Each filter is a comma-separated setting applied only when non-empty;
                        // site settings come before the contact's own, and the boolean is false
                        // for the exclude and restrict lists and true for the include lists.
                        if (eclSystem.getProductExcludeStatus().length() > 0)
                        {
                            // Each listed stock status is narrowed separately.
                            Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeStatus(), ',');
                            for (int i = 0; i < excludes.size(); ++i)
                            {
                                String _status = (String)excludes.elementAt(i);
                                _emp.narrowProductsByStockStatus(_status, false);
                            }
                        }
                        if (eclSystem.getProductExcludeKeywords().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeKeywords(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByKeywords(excludes, false);
                        }
                        if (user.getContact().getKeywordRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getKeywordRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByKeywords(excludes, false);
                        }
                        if (eclSystem.getProductIncludeKeywords().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByKeywords(includes, true);
                        }
                        if (user.getContact().getKeywordInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByKeywords(includes, true);
                        }
                        if (eclSystem.getExcludePriceLine().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getExcludePriceLine(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByPriceLine(excludes, false);
                        }
                        if (user.getContact().getPriceLineRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getPriceLineRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByPriceLine(excludes, false);
                        }
                        if (eclSystem.getIncludePriceLine().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByPriceLine(includes, true);
                        }
                        if (user.getContact().getPriceLineInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByPriceLine(includes, true);
                        }
                        if (eclSystem.getExcludeBuyLine().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getExcludeBuyLine(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByBuyLine(excludes, false);
                        }
                        if (user.getContact().getBuyLineRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByBuyLine(excludes, false);
                        }
                        if (eclSystem.getIncludeBuyLine().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByBuyLine(includes, true);
                        }
                        if (user.getContact().getBuyLineInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByBuyLine(includes, true);
                        }
                        // Branch narrowing takes no argument and runs only when the site lists
                        // include branches.
                        if (eclSystem.getIncludeBranches().length() > 0)
                            _emp.narrowProductsByBranch();
                        //remove vendor catalog parts
                        if (eclSystem.isExcludeCatalogParts())
                            _emp.narrowProductsByIndexType("CATALOG", false);
                    }

                    // After narrowing, exactly one product is copied in directly without any
                    // ranking.
                    if (_emp.getStatus().isSuccess() && _emp.getProductCount() == 1)
                    {
                        copy(_emp.getProduct(0));
                        getStatus().setStatus(true, "OK");
                    }
                    else if (_emp.getStatus().isSuccess() && _emp.getProductCount() > 1)
                    {
                        // With several results, seven passes pick the first product meeting ever
                        // looser rules: description, then keywords, starting with the whole search
                        // word; description, then keywords, starting with the text at all; primary
                        // UPC prefix; description, then keywords, containing the text.
                        for (int i = 0; i < _emp.getProductCount(); i++) //description starts with the search text as a whole word
                        {
                            // Example: search "Pipe" matches description "PIPE CAP 1/2": 4 is less
                            // than its length, the first 4 characters equal the search ignoring
                            // case, and the fifth character is a space.
                            if (searchString.length() < _emp.getProduct(i).getPartID().getDescription().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getDescription().substring(0, searchString.length())) && _emp.getProduct(i).getPartID().getDescription().substring(searchString.length(), searchString.length() + 1).equals(" "))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //keywords start with the search text as a whole word
                        {
                            if (searchString.length() < _emp.getProduct(i).getPartID().getKeywords().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getKeywords().substring(0, searchString.length())) && _emp.getProduct(i).getPartID().getKeywords().substring(searchString.length(), searchString.length() + 1).equals(" "))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //description starts with the search text
                        {
                            // '<=' here lets a description exactly equal to the search text match
                            // as well.
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getDescription().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getDescription().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //keywords start with the search text
                        {
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getKeywords().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getKeywords().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //primary UPC starts with the search text
                        {
                            // Matches a primary UPC that starts with the search text, ignoring
                            // case.
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getUPCPrimary().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getUPCPrimary().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        // The containment passes use indexOf, so unlike the prefix passes they are
                        // case-sensitive.
                        for (int i = 0; i < _emp.getProductCount(); i++)
                        {
                            if (_emp.getProduct(i).getPartID().getDescription().indexOf(searchString) >= 0)
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++)
                        {
                            if (_emp.getProduct(i).getPartID().getKeywords().indexOf(searchString) >= 0)
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }

                        // Several results survived narrowing but none passed any ranking rule.
                        getStatus().setStatus(false, "Product Not Found.");
                    }
                    else if (_emp.getStatus().isSuccess() && _emp.getProductCount() == 0)
                    {
                        // The search succeeded but left no products after narrowing.
                        getStatus().setStatus(false, "Product Not Found.");
                    }
                    else
                    {
                        //if the search text is 12 to 14 characters long, retry with it trimmed to 11 characters in case it is a UPC with check digits
                        if (searchString.length()<15 && searchString.length()>11)
                        {
                            // Trims a 12 to 14 character text to 11 characters and searches again:
                            // 14 keeps positions 2 to 12, 13 keeps 1 to 11 and 12 keeps 0 to 10.
                            // The checks run in order, so after one trim the others no longer
                            // apply; e.g. "012345678905" becomes "01234567890".
                            if (searchString.length ()==14)
                                searchString = searchString.substring (2,13);
                            if (searchString.length ()==13)
                                searchString = searchString.substring (1,12);
                            if (searchString.length () == 12)
                                searchString = searchString.substring (0,11);
                            // The retry starts the whole search again, including the customer part
                            // lookup; an 11-character text is outside the trimming range, so it
                            // cannot retry a second time.
                            getProductBySearchString (user, searchString);
                        }
                        else
                            getStatus().setStatus(_emp.getStatus().isSuccess(), _emp.getStatus().getMessage());
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the mass search path fails the lookup with a fixed message
                    // and logs the search text.
                    eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProductBySearchString Exception", "Communication problem with the Eclipse data service, Search: " + searchString + " - " + e.getMessage(), e);
                    status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
                }
            }
            else //sales portal web service api
                getProductByPartNo(user, searchString);
        }
    }

    //get object from Eclipse by description
    public void getProductByDescription(eclUser user, String description)
    {
        // Thin entry point like the two below: each passes a fixed search method name to
        // getProduct, which chooses between the index, XML and REST paths.
        getProduct(user, "Description", description);
    }

    //get object from Eclipse by keywords
    public void getProductByKeyWords(eclUser user, String keys)
    {
        getProduct(user, "ProductKeywords", keys);
    }

    //get object from Eclipse by catalog number
    public void getProductByCatalogNumber(eclUser user, String catno)
    {
        getProduct(user, "CatalogNumber", catno);
    }

    //get object from Eclipse or LSI by Eclipse part number or if "#" start by Customer Part Number
    public void getProductByPartNo(eclUser user, String partno)
    {
        // A leading '#' marks a customer part number; getProduct strips it and redirects to
        // getProductByCustomerPartNo.
        if (partno.startsWith("#"))
            getProduct(user, "CustomerPartNumber", partno);
        else
            getProduct(user, "EclipsePartNumber", partno);
    }

    //get object from Eclipse by Customer Part Number
    public void getProductByCustomerPartNo(eclUser user, String cpn)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // One leading '#' is stripped, so "#ABC" and "ABC" look up the same customer number.
        if (cpn.startsWith("#")) cpn = cpn.substring(1);
        // The contact's mapping table is asked first; an empty result means no mapping exists for
        // this customer number.
        String epn = user.getContact().mapCPNtoEPN(cpn);
        // A mapped number is looked up as a regular part number; otherwise only the XML path can
        // search by customer number, while the index-only and REST paths report not found.
        if (!StringUtil.isEmpty(epn)) getProduct(user, "EclipsePartNumber", epn); //map Web Part Number to Eclipse Part Number
        else
        {
            if (isLSIOnlyMode())
                getStatus().setStatus(false, "Product not found.");
            else if (eclSystem.isRestAPIActive()) //Sales Portal Web Service API
                getStatus().setStatus(false, "Product not found.");
            else
            {
                //check Eclipse for the customer part number
                getProductEclipse(user, "CustomerPartNumber", cpn);
            }
        }
    }

    /* user is a user object
    method is the search type, e.g. EclipsePartNumber, CustomerPartNumber, CatalogNumber, ProductKeywords or Description
    data is the string of what the user is trying to look up
     */
    private void getProduct(eclUser user, String method, String data)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // With a '#', the customer number is redirected to the mapping lookup; without one, the
        // CustomerPartNumber method continues below with the data unchanged.
        if (method.equalsIgnoreCase("CustomerPartNumber") && data.startsWith("#"))
        {
            data = data.substring(1);
            getProductByCustomerPartNo(user, data);
            return;
        }
        else if (method.equalsIgnoreCase("EclipsePartNumber"))
        {
            // A leading '.' on a part number is dropped before the number is stored in the part
            // ID.
            if (data.startsWith("."))
                data = data.substring(1);
            getPartID().setPartNumber(data);
        }

        // The index is used only in index-only mode when standalone prices are not taken from the
        // REST service; otherwise the XML path runs unless the REST API is active.
        if (isLSIOnlyMode() && !eclSystem.isGetStandalonePriceFromSPRest())
        {
            // LSI Retrieval
            try
            {
                // The search data is passed on as a part number here, whatever the method.
                getProductLSI(data);
            }
            catch(Exception e)
            {
                // The log text shows the method with EclipsePartNumber shortened to PartNumber.
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the LSI data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the LSI data service");
            }
        }
        else if (!eclSystem.isRestAPIActive())
        {
            try
            {
                // Exceptions from building, sending or parsing the XML request all end in the same
                // failed status.
                getProductEclipse(user, method, data);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the Eclipse data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
            }
        }
        else // Sales Portal Web Service API
        {
            try
            {
                // The REST path takes only the data string; the method name is not passed on.
                getProductERP(user, data);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the SPREST data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the ERP data service");
            }
        }
    }

    // Looks a product up by part number; catnum, keys and descript are only passed on to the Eclipse lookup
    public void getProduct(eclUser user, String partnum, String catnum, String keys, String descript)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // An empty part number fails immediately without touching any data source.
        if (StringUtil.isEmpty(partnum))
        {
            status.setSuccess(false);
            status.setMessage("Error: attempt to retrieve product with empty partnum");
            return;
        }
        else if (partnum.startsWith("#"))
        {
            // A customer part number goes to the mapping lookup, and catnum, keys and descript are
            // then ignored.
            partnum = partnum.substring(1);
            getProductByCustomerPartNo(user, partnum);
            return;
        }
        else if (partnum.startsWith("."))
            partnum = partnum.substring(1);

        // The cleaned number is stored before any path runs, so the error logs below can show it.
        getPartID().setPartNumber(partnum);

        // Unlike the method-based overload, this one uses the index whenever isLSIOnlyMode is
        // true, with no standalone price check.
        if (isLSIOnlyMode())
        {
            // LSI Retrieval
            try
            {
                getProductLSI(partnum);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the LSI data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the LSI data service");
            }
        }
        else if (!eclSystem.isRestAPIActive())
        {
            // Eclipse Retrieval
            try
            {
                // Only this path uses catnum, keys and descript; the builder calls equals on them,
                // so they must not be null.
                getProductEclipse(user, partnum, catnum, keys, descript);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the Eclipse data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
            }
        }
        else // Sales Portal Web Service API
        {
            try
            {
                // The REST path looks up by part number only.
                getProductERP(user, partnum);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the SPRest data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the ERP data service");
            }
        }
    }

/**
 * <p>Title: eclProduct Java Class </p>
 * <p>Description: Retrieve product via part# (Cust. or Eclipse) or KeyWords or CatalogNum</p>
 * 
 */

	private void getProductEclipse(eclUser user, String method, String data ) {
		// Builds a ProductInquiry request holding security, one part identifier, optional branch
		// elements and a Yes/No element per include flag, sends it with XMLSendRequest, which
		// records the outcome in status, and loads the reply into this product.
		Document request = eclSystem.createDocument();
		Element IDMS_XML = request.getDocumentElement();

		Element ProductInquiry = eclSystem.createElement(request, IDMS_XML,"ProductInquiry");
		// Logged-in users send full security; anonymous visitors send the anonymous form for the
		// same user object.
		if ( user.isLoggedIn() ) {
			eclSystem.addSecurityElement(request, ProductInquiry, user);
		} else {
			eclSystem.addSecurityAnonElement(request, ProductInquiry, user);
		}
		Element PartID = eclSystem.createElement(request, ProductInquiry,"PartIdentifiers");
		// A customer number is wrapped in a CustomerPartNumberList with a single entry.
		if ( method.equalsIgnoreCase("CustomerPartNumber") ) {
			Element CPNList = eclSystem.createElement(request, PartID,"CustomerPartNumberList");
			//only one CPN is added to the list
			eclSystem.createTextElement(request,CPNList,"CustomerPartNumber", data);
		} else {
			// Any other method name becomes the element name, e.g. CatalogNumber, ProductKeywords
			// or Description.
			eclSystem.createTextElement(request,PartID,method, data);
		}

        // Branch ids are sent only when the caller has requested some through
        // setRequestedAvailabilityBranch.
        if( getRequestedAvailabilityBranchCount() > 0 ) {
            Element BranchAvail = eclSystem.createElement(request, ProductInquiry, "RequestedAvailabilityBranchList");
            for(int i=0; i<getRequestedAvailabilityBranchCount(); i++){
                eclSystem.createTextElement(request, BranchAvail, "BranchID", getRequestedAvailabilityBranch(i));
            }
        }
        // The property is compared ignoring case, so "YES" and "yes" both enable it; a missing
        // property leaves the element out.
        if ((eclSystem.getProperties().getProperty("UsePricingBranch") != null) && (eclSystem.getProperties().getProperty("UsePricingBranch").equalsIgnoreCase("yes"))) {
        	//the pricing branch is only sent when explicitly enabled by the UsePricingBranch property
        	Element Pricing = eclSystem.createElement(request, ProductInquiry, "PricingBranch");
        	// The pricing branch is the user's entity branch.
        	eclSystem.createTextElement(request,Pricing, "BranchID", user.getEntity().getBranchID());
     	}
		Element ec;
        // Every include flag always produces an element, Yes or No, so the service gets an
        // explicit answer for each.
        if ( isIncludeClassData() ) {
			eclSystem.createTextElement(request,ProductInquiry,"IncludeClassificationData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeClassificationData", "No");
		}
		if ( isIncludeImageData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeEclipseImagingData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeEclipseImagingData", "No");
		}
		if ( isIncludeExtendedData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExtendedProductData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExtendedProductData", "No");
		}
		if ( isIncludeKitData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeKitData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeKitData", "No");
		}
		if ( isIncludeXRefData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExternalReferenceData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExternalReferenceData", "No");
		}
		if ( isIncludeRichContent() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRichContent", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRichContent", "No");
		}
		if ( isIncludeCatalogSearch() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeCatalogSearch", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeCatalogSearch", "No");
		}
		if ( isIncludeSubstitutes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeSubstitutes", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeSubstitutes", "No");
		}
		if ( isIncludeProductNotes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeNotes", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeNotes", "No");
		}
		// In this builder the reminder flag is sent as IncludeReminder; the five-argument builder
		// sends IncludeReminderNotes.
		if ( isIncludeReminderNotes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminder", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminder", "No");
		}
		// The related flag is sent under two element names, IncludeRelated and
		// IncludeRelatedProducts, with the same value.
		if ( isIncludeRelated() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "Yes");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "No");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "No");
		}
		// XMLSendRequest records the service result in status before the reply is parsed.
		Document doc = eclSystem.XMLSendRequest(request, status, "", true);
		// The user's active branches decide which availability rows the loader keeps.
		loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
	}

	private void getProductEclipse(eclUser user, String partnum, String catnum, String keys, String descript) {
		// Same request as the method-based builder, except that each non-empty identifier among
		// part number, catalog number, keywords and description is sent together under
		// PartIdentifiers.
		Document request = eclSystem.createDocument();
		Element IDMS_XML = request.getDocumentElement();

		Element ProductInquiry = eclSystem.createElement(request, IDMS_XML,"ProductInquiry");
		if ( user.isLoggedIn() ) {
			eclSystem.addSecurityElement(request, ProductInquiry, user);
		} else {
			eclSystem.addSecurityAnonElement(request, ProductInquiry, user);
		}
		Element PartID = eclSystem.createElement(request, ProductInquiry,"PartIdentifiers");
		//partnum can be either cpn or epn.  They are differentiated by using a leading "#"
		if ( !partnum.equals("") && partnum.substring(0,1).equals("#") ) {
			eclSystem.createTextElement(request,PartID,"CustomerPartNumber", partnum.substring(1));
		} else if ( !partnum.equals("") ) {
			eclSystem.createTextElement(request,PartID,"EclipsePartNumber", partnum);
		}
		// Empty strings leave an identifier out; the arguments must be non-null.
		if ( !catnum.equals("") ) {
			eclSystem.createTextElement(request,PartID,"CatalogNumber", catnum);
		}
		if ( !keys.equals("") ) {
			eclSystem.createTextElement(request,PartID,"ProductKeywords", keys);
		}
		if ( !descript.equals("") ) {
			eclSystem.createTextElement(request,PartID,"Description", descript);
		}
        if( getRequestedAvailabilityBranchCount() > 0 ) {
            Element BranchAvail = eclSystem.createElement(request, ProductInquiry, "RequestedAvailabilityBranchList");
            for(int i=0; i<getRequestedAvailabilityBranchCount(); i++){
                eclSystem.createTextElement(request, BranchAvail, "BranchID", getRequestedAvailabilityBranch(i));
            }
        }
        if ((eclSystem.getProperties().getProperty("UsePricingBranch") != null) && (eclSystem.getProperties().getProperty("UsePricingBranch").equalsIgnoreCase("yes"))) {
        	//the pricing branch is only sent when explicitly enabled by the UsePricingBranch property
        	Element Pricing = eclSystem.createElement(request, ProductInquiry, "PricingBranch");
        	eclSystem.createTextElement(request,Pricing, "BranchID", user.getEntity().getBranchID());
     	}
		Element ec;
        if ( isIncludeClassData() ) {
			eclSystem.createTextElement(request,ProductInquiry,"IncludeClassificationData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeClassificationData", "No");
		}
		if ( isIncludeImageData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeEclipseImagingData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeEclipseImagingData", "No");
		}
		if ( isIncludeExtendedData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExtendedProductData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExtendedProductData", "No");
		}
		if ( isIncludeKitData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeKitData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeKitData", "No");
		}
		if ( isIncludeXRefData() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExternalReferenceData", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeExternalReferenceData", "No");
		}
		if ( isIncludeRichContent() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRichContent", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRichContent", "No");
		}
		if ( isIncludeCatalogSearch() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeCatalogSearch", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeCatalogSearch", "No");
		}
		if ( isIncludeSubstitutes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeSubstitutes", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeSubstitutes", "No");
		}
		if ( isIncludeProductNotes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeNotes", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeNotes", "No");
		}
		if ( isIncludeReminderNotes() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminderNotes", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminderNotes", "No");
		}
		if ( isIncludeRelated() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "Yes");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "No");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "No");
		}
		Document doc = eclSystem.XMLSendRequest(request, status, "", true);

		loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
	}

	// Fetches the product through GetItemProductSelect and copies it in when its status is
	// successful; an empty or null list sets a failed status, while an unsuccessful product leaves
	// this product's status as it was.
	private void getProductERP(eclUser user, String partnum) {
		Vector<String> partNos = new Vector<>();
		// The lookup takes a list, here with a single part number.
		partNos.add( partnum );
        try {
        	Vector<eclProduct> productList = GetItemProductSelect.getProducts(user, partNos, true, true, getLSI());
        	if ( (productList==null) || (productList.isEmpty()) ) {
        		status.setStatus(false, "Product information not found or data cannot be retrieved from the ERP system.");
        	} else {
        		eclProduct product = productList.get(0);
		        if ( product.getStatus().isSuccess() ) {
                    product.setLSI(eclLSI); //pass the LSI object down so it doesn't get set to null in the copy
                    // The user is set too, so the related and substitute loads below and the copy
                    // see it.
                    product.setUser(user);
                    //the CPN is retrieved from the user model when the product has none
                    if(product.getCustomerPartNumberCount() <= 0) {
                        String _cpn = user.getContact().mapEPNtoCPN(product.getPartID().getPartNumber());
                        if(!_cpn.isEmpty()) {
                            product.setCustomerPartNumber(_cpn);
                        }
                    }
					// Extra index-based loads run on the fetched product because copy then takes
					// its lists; the related flag triggers both the related and the required
					// loads.
					if ( isIncludeSubstitutes() ) {
						product.loadSubstituteProductsLSI(user);
					}
					if ( isIncludeRelated() ) {
						product.loadRelatedProductsLSI(user);
					}
					if ( isIncludeRelated() ) {
						product.loadRequiredProductsLSI(user);
					}
		        	// copy resets this product's include flags, which is why they are read above,
		        	// before the copy.
		        	copy(product);
		        }
        	}

        } catch (Exception e) {
			// Any exception, including one from the index loads, fails the lookup with a fixed
			// message.
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProductERP Exception", "Communication problem with the SPREST data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(),  e);
			status.setStatus(false, "Exception Error: communication problem with the ERP data service");
		}
	}

	// Sends the product's current fields as a ProductNewSubmit request and reloads this object
	// from the reply; it refuses to run for a user who is not logged in.
	public void newProduct(eclUser user) {
		/*
		 * Registers a new part with the eclipse server, sending only
		 * the required information.
		 */
		setUser(user);
		if ( !user.isLoggedIn() ) {
    		status.setSuccess(false);
        	status.setMessage("Error: you must be logged in to access this function");
        	return;
    	}
		try {
			// The request is built from the getters, so while the index is active values such as
			// description and weight may come from index attributes.
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();
			//Document Head
			Element ProductNew = eclSystem.createElement(request, IDMS_XML, "ProductNewSubmit");

			//security
			eclSystem.addSecurityElement(request, ProductNew, user);

			// Begin Product
			Element Product = eclSystem.createElement(request, ProductNew, "Product");
			//create an entity ID element
			eclSystem.createTextElement(request, Product, "EntityID", user.getEntityID());

			//create the product ID elements
			Element ProductID = eclSystem.createElement(request, Product, "ProductID");
			//if the product is a kit, mark it
			ProductID.setAttribute("New", "Yes");
			// A product with at least one kit component is marked as a kit.
			if (getKitComponentCount() > 0) {
			    ProductID.setAttribute("Kit", "Yes");
			} else {
			    ProductID.setAttribute("Kit", "No");
			}

			if ( getDescriptionLinesCount()>0 ) {
				//create a Product Description Line element
				Element edll = eclSystem.createElement(request, Product, "ProductDescriptionLineList");
				for (int i = 0; i < getDescriptionLinesCount(); i++) {
					//create a Product Description Line element
					Element ed = eclSystem.createElement(request, edll, "ProductDescriptionLine");
					//add the line number to the element
					eclSystem.createTextElement(request, ed, "LineNumber", eclSystem.IntToString(i+1) );
					//add the text description to the element
					eclSystem.createTextElement(request, ed, "DescriptionValue", getDescriptionLine( i ));
				}
			} else {
			    if (!getDescription().equals("")) {
			        Element edll = eclSystem.createElement(request, Product, "ProductDescriptionLineList");
			        //create a Product Description Line element
			        Element ed = eclSystem.createElement(request, edll, "ProductDescriptionLine");
			        //add the line number to the element
			        eclSystem.createTextElement(request, ed, "LineNumber", "1");
			        //add the text description to the element
			        eclSystem.createTextElement(request, ed, "DescriptionValue", getDescription() );
			    }
			}
			// Optional fields are sent only when non-empty.
			if (!getAltDescription().equals("")) {
			    eclSystem.createTextElement(request, Product, "AlternateDescription", getAltDescription() );
			}
			if (!getProductType().equals("")) {
			    eclSystem.createTextElement(request, Product, "ProductType", getProductType() );
			}
			if (!getStockStatus().equals("")) {
			    eclSystem.createTextElement(request, Product, "StockStatus", getStockStatus() );
			}
			if (!getIndexType().equals("")) {
			    eclSystem.createTextElement(request, Product, "IndexType", getIndexType() );
			}

			//create a Product UOM element for each UOM on the Product
			Element _UOMList;
			// The UOM list element is always sent, empty when the product has no UOMs.
			_UOMList = eclSystem.createElement(request, Product, "UOMList");
			for (int i = 0; i < getUOMCount(); i++) {
				Element UOM = eclSystem.createTextElement(request, _UOMList, "UOM", getUOM(i).getName() );
				// Each UOM carries its quantity per unit in the UMQT attribute.
				UOM.setAttribute("UMQT", getUOM(i).getQuantity());
			}
			if (!getPriceLine().equals("")) {
			    eclSystem.createTextElement(request, Product, "PriceLine", getPriceLine());
			}
			if (!getBuyLine().equals("")) {
			    eclSystem.createTextElement(request, Product, "BuyLine", getBuyLine());
			}
			if (!getPartID().getUPCPrimary().equals("")) {
			    eclSystem.createTextElement(request, Product, "UniformProductCode", getPartID().getUPCPrimary());
			}
			if (!getExtendedData().getLength().equals("")) {
			    eclSystem.createTextElement(request, Product, "Length", getExtendedData().getLength());
			}
			if (!getExtendedData().getWidth().equals("")) {
			    eclSystem.createTextElement(request, Product, "Width", getExtendedData().getWidth());
			}
			if (!getExtendedData().getDepth().equals("")) {
			    eclSystem.createTextElement(request, Product, "Depth", getExtendedData().getDepth());
			}
			// Weight is always sent, formatted through eclSystem.DoubleToString, even when it is
			// zero.
			eclSystem.createTextElement(request, Product, "Weight", eclSystem.DoubleToString( getWeight() ));

			//create a product price list element
			if (getProductPriceCount()>0) {
			    Element ppList = eclSystem.createElement(request, Product, "ProductPriceList");
			    //iterate through the price list
			    //create a price list element
			    for ( int i=0; i<getProductPriceCount(); i++ ) {
			        // Each price and each kit component writes its own XML under the list element.
			        getProductPrice( i ).createDocElement(request, ppList);
			    }
			}
			//create a kit component element listing and its kit component
			//elements if the product is a kit.
			if (getKitComponentCount() > 0) {
			    Element kcList = eclSystem.createElement(request, Product, "KitComponentList");
			    //iterate through the component list
			    for ( int i=0; i<getKitComponentCount(); i++ ) {
			        getKitComponent( i ).createDocElement(request, kcList);
			    }
			}

			Document doc = eclSystem.XMLSendRequest(request, status, "", false);
			if (isTrace()) {
			    eclSystem.XMLPrintDoc(doc);
			}

			// The reply is loaded like an inquiry reply, so the product ends up holding whatever
			// the service returned for the new part.
			loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());

        } catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::newProduct Exception", "Communication problem with the Eclipse data service - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
		}

	}

	// Reads the reply's status into status and, on success, loads the first Product element; any
	// exception while doing so leaves a failed status.
	private void loadProductDataEclipse(eclUser user, Document doc, Map<String, eclBranch> activeBranches, Set<String> excludeBranches) {
		setUser(user);
		try {
			status.loadStatus(user, doc);
			if ( status.isSuccess() ) {

				NodeList productList = doc.getElementsByTagName("Product");
				// Only the first Product element is used, even if the reply contains several.
				Element productNode = (Element) productList.item(0);
				loadProductDataEclipse( productNode, user, activeBranches, excludeBranches);
			}
		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::loadProductDataEclipse Exception", "Unable to load product data from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(),  e);
			status.setStatus(false, "Exception Error: unable to load product data from the Eclipse data service");
		}
	}



    // imports data from the Eclipse data feed
    protected void loadProductDataEclipse(Element productNode, eclUser user, Map<String, eclBranch> activeBranches, Set<String> excludeBranches)
    {
        // The index is detached while the reply is read, so getters used here, such as
        // getPartID().getKeywords() and isDropShip, see only loaded data; it is restored before
        // the related and substitute loads, which need it.
        eclLightSpeedIndex _storeLSI = getLSI();
        setLSI(null);
        
        // Run on a freshly initialized product: availability, notes, reminders, class, image,
        // reference, rich content and customer part entries are appended, not replaced, and only
        // UOMs, customer parts and substitutes skip repeats.
        try
        {
            // Entity text left in the value as "&apos;" is turned into a plain apostrophe. The
            // same is done for every description field below.
            setDescription(eclSystem.getTextElement(productNode, "Description", this.isTrace()).replaceAll("&apos;", "\'"));
        }
        catch (Exception e)
        {
            // Each field has its own try block, so one bad field is logged as a warning and
            // blanked while loading continues.
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load product description from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            setDescription("");
        }

        try
        {
            setAltDescription(eclSystem.getTextElement(productNode, "AlternateDescription", this.isTrace()).replaceAll("&apos;", "\'"));
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load product alternate description from the Eclipse data service, part #"  + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            setAltDescription("");
        }
        
        try
        {
            // DescriptionLine1, DescriptionLine2 and so on are read until the first missing
            // number; getElementsByTagName searches all descendants, not only direct children.
            int lineno = 1;
            while (productNode.getElementsByTagName("DescriptionLine" + lineno).getLength() > 0)
            {
                String descLineText = eclSystem.getTextElement(productNode, "DescriptionLine" + lineno, this.isTrace());
                descLineText = descLineText.replaceAll("&apos;", "\'");
                setDescriptionLine(descLineText);              
                lineno++;
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load multiple product description lines from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            // On failure the partial list is dropped rather than kept half-filled.
            descriptionLines.clear();
        }

        try
        {
            // ProductDescriptionLine entries, when present, replace any lines gathered from the
            // numbered elements.
            NodeList productDescrLineNodes = productNode.getElementsByTagName("ProductDescriptionLine");
            if (productDescrLineNodes.getLength() > 0)
                initDescriptionLines();

            for ( int k=0; k < productDescrLineNodes.getLength(); k++ )
            {
                Element pdLineNode = (Element) productDescrLineNodes.item(k);
                String descLineText = eclSystem.getTextElement(pdLineNode, "DescriptionValue", this.isTrace());
                descLineText = descLineText.replaceAll("&apos;", "\'");
                setDescriptionLine(descLineText);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load multiple product description lines from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            descriptionLines.clear();
        }         

        try
        {
                                
            // eclipse identifiers
            getPartID().setUPCPrimary(eclSystem.getTextElement(productNode, "UniformProductCode", this.isTrace()));
            // The first PartIdentifiers element fills the part ID, and a ProductID element then
            // overrides the part number.
            NodeList partids = productNode.getElementsByTagName("PartIdentifiers");
            if (partids.getLength() > 0)
                partID.loadPartID((Element) partids.item(0));
            
            NodeList productID = productNode.getElementsByTagName("ProductID");
            if (productID.getLength() > 0)
                partID.setPartNumber(eclSystem.getTextElement(productNode, "ProductID", this.isTrace()));
  
            // total quantity
            totalQuantity.setNumber(0);
            // Starts at 0 EA with 1 per unit; the first kept branch replaces all three values.
            totalQuantity.setUMQT(1);
            totalQuantity.setUOM("EA");
            
            // False until the first kept branch has seeded the total.
            boolean initialbrload = false;
            // Each BranchAvailability element becomes a row; rows outside the active branch map
            // are dropped, and a null map keeps every row.
            NodeList avNodes = productNode.getElementsByTagName("BranchAvailability");
            for (int j=0; j< avNodes.getLength(); j++)
            {
                eclAvailability avail = new eclAvailability();
                // The row is filled from its element before the branch filter decides whether to
                // keep it.
                avail.loadAvailability((Element) avNodes.item(j));
                
                // only branches in the active set count (all branches when no set is given)
                boolean includeBranch = (activeBranches == null || activeBranches.containsKey(avail.getBranchID()));
                if (includeBranch)
                {
                    availability.addElement(avail);
                    if (!initialbrload )
                    {
                        totalQuantity.setNumber(avail.getNowQuantity().getNumber());
                        totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                        totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                        initialbrload=true;
                    }
                    else
                    {
                        // Later branches are summed in single units, the smaller unit kept, and
                        // the sum divided back into that unit. Example: 3 of unit 12 plus 2 of
                        // unit 12 gives 3*12+2*12=60, the unit stays 12, and 60/12=5; adding 5 of
                        // unit 1 instead gives 36+5=41 in unit 1.
                        totalQuantity.setNumber((totalQuantity.getNumber() * totalQuantity.getUMQT()) + (avail.getNowQuantity().getNumber() * avail.getNowQuantity().getUMQT()));
                        if ( avail.getNowQuantity().getUMQT() < totalQuantity.getUMQT() )
                        {
                            totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                            totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                        }
                        if ( totalQuantity.getNumber() > 0 && totalQuantity.getUMQT() > 1 )
                        {
                            totalQuantity.setNumber(totalQuantity.getNumber() / totalQuantity.getUMQT());
                        }
                    }                            
                }
            }
            
            // Display is chosen in order: no rows gives Call for Avail; a positive total gives
            // quantity and unit or In Stock per site setting; then drop ship text; then a day
            // range or the date itself when dates are enabled; otherwise the back-order text.
            setAvailDisplay("Call for Avail");
            if (!isAvailabilityData())
                setAvailDisplay("Call for Avail");
            else
            {
                if (totalQuantity.getNumber() > 0)
                {
                    // The site setting chooses between the numeric total with its unit and plain
                    // In Stock.
                    if(eclSystem.isAvailabilityQty())
                        setAvailDisplay(getTotalQuantity().getNumber()+" "+getTotalQuantity().getUOM());
                    else
                        setAvailDisplay("In Stock");
                }
                else if (isDropShip()) 
                    setAvailDisplay(eclSystem.getDropShipText());
                else if (eclSystem.isAvailabilityDateRange())
                {
                    String date = getEarliestStockDate();
                    // Only a 10-character date is used. subtractDate against today is bucketed at
                    // 2, 5, 8, 14 and 60 or less; e.g. 7 fails 5 and passes 8, giving "5-8 days".
                    // Above 60 the display keeps Call for Avail.
                    if(date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
                    {
                        if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=2)
                            setAvailDisplay("1-2 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=5)
                            setAvailDisplay("3-5 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=8)
                            setAvailDisplay("5-8 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=14)
                            setAvailDisplay("1-2 weeks");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=60)
                            setAvailDisplay("2-4 weeks");
                    }
                    else
		            setAvailDisplay(eclSystem.getBackOrderText());
                        
                }
                else if (eclSystem.isAvailabilityDate())
                {
                    // The date text may itself be "Call for Avail" when no usable date exists.
                    setAvailDisplay(getEarliestStockDate());
                }
                else
                {
                    setAvailDisplay(eclSystem.getBackOrderText());
                }
            }            
 
            // UOMs are collected from every UOMList element; setUOM drops names already present,
            // so the first occurrence wins.
            NodeList uomListNodes = productNode.getElementsByTagName("UOMList");
            for ( int k=0; k<uomListNodes.getLength(); k++)
            {
                Element uListNode = (Element) uomListNodes.item(k);
                NodeList uomNodes = uListNode.getElementsByTagName("UOM");
                for( int kk=0; kk<uomNodes.getLength(); kk++)
                {
                    Element uNode = (Element) uomNodes.item(kk);
                    eclUOM uom = new eclUOM();
                    uom.loadUOM(uNode);
                    setUOM(uom);
                }
            }
            
            
            NodeList pricing = productNode.getElementsByTagName("Pricing");
            if (pricing.getLength() > 0)
            {
                Element pricingNode = (Element) pricing.item(0);
                // A new pricing object replaces any earlier one whenever a Pricing element is
                // present.
                price = new eclPricing(this);
                
                // The first PricingUOM anywhere in the product gives its first UOM as the
                // per-price unit, set before loadPricing runs on the Pricing element.
                NodeList puomnodes = productNode.getElementsByTagName("PricingUOM");
                if (puomnodes.getLength() > 0)
                {
                    Element puNode = (Element) puomnodes.item(0);
                    
                    NodeList uomnodes = puNode.getElementsByTagName("UOM");
                    if (uomnodes.getLength() > 0)
                    {
                        Element _puom = (Element) uomnodes.item(0);
                        eclUOM uom = new eclUOM();
                        uom.loadUOM(_puom);
                        price.setPerUOM(uom);
                    }
                }
                
                // Pricing values come from the first Pricing element.
                price.loadPricing(pricingNode);               
                
                // set default UOM
                defaultUOM=0;
                
                // defaultUOM becomes the index of the first UOM whose name equals the price
                // quantity's unit, compared case-sensitively, or stays 0.
                for (int ii = 0; ii< getUOMCount(); ii++)
                {
                    if ( price.getQuantity().getUOM().equals(getUOM(ii).getName()))
                    {
                        defaultUOM=ii;
                        break;
                    }                    
                }

            } 
            
            NodeList productprice = productNode.getElementsByTagName("ProductPrice");
            // Product prices are cleared first, so they reflect only this reply.
            initProductPriceList();
            for ( int i=0; i<productprice.getLength(); i++)
            {
                Element ppNode = (Element) productprice.item(i);
                eclProductPrice ppdata = new eclProductPrice();
                ppdata.loadXMLData(ppNode);
                setProductPrice(ppdata);
            }
            
            NodeList mxinfo = productNode.getElementsByTagName("MatrixInformation");
            if (mxinfo.getLength() > 0)
            {
                Element matrixNode = (Element) mxinfo.item(0);
                matrix = new eclPriceMatrix();
                matrix.loadXML(matrixNode);
            }       

            // Read only when the include flag is set, from the whole product element.
            if (isIncludeArrowAPI())
            {
                arrowAPI = new eclArrowDistAPI();
                arrowAPI.loadXMLData(productNode);
            }
            
            // Cost of goods is created only when the element exists; getCostOfGoods otherwise
            // returns a throwaway empty object.
            NodeList costs = productNode.getElementsByTagName("CostOfGoods");
            if (costs.getLength() > 0)
            {
                Element costNode = (Element) costs.item(0);
                costOfGoods = new eclCostOfGoods();
                costOfGoods.loadCostOfGoods(costNode);
            }
            
            NodeList volumeNodes = productNode.getElementsByTagName("Volume");
            if (volumeNodes.getLength()>0)
            {
                Element volumeNode = (Element) volumeNodes.item(0);
                // The first Volume element's text is parsed as a number; its Unit attribute sets
                // the unit, an element with other attributes but no Unit blanks it, and one with
                // no attributes keeps the previous unit.
                Text v_data = (Text) volumeNode.getFirstChild();
                if (v_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(volumeNode.getNodeName()+"="+v_data.getNodeValue());
                    
                    setVolume(eclSystem.StringToDouble(v_data.getNodeValue()));
                }
                if (volumeNode.hasAttributes())
                {
                    NamedNodeMap volumeAttrs = volumeNode.getAttributes();
                    Node volAttr = volumeAttrs.getNamedItem("Unit");
                    if (volAttr != ((Node)null))
                    {
                        if (this.isTrace())
                            System.out.println("volume unit="+volAttr.getNodeValue());
                        
                        setVolumeUnit(volAttr.getNodeValue());
                    }
                    else
                    {
                        if (this.isTrace())
                            System.out.println("volume unit attribute missing");
                        
                        setVolumeUnit("");
                    }
                }
            }

            // Weight follows the same rules as volume.
            NodeList weightNodes = productNode.getElementsByTagName("Weight");
            if (weightNodes.getLength()>0)
            {
                Element weightNode = (Element) weightNodes.item(0);
                Text w_data = (Text) weightNode.getFirstChild();
                if (w_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(weightNode.getNodeName()+"="+w_data.getNodeValue());
                    
                    setWeight(eclSystem.StringToDouble(w_data.getNodeValue()));
                }
                if (weightNode.hasAttributes())
                {
                    NamedNodeMap wAttrs = weightNode.getAttributes();
                    Node wAttr = wAttrs.getNamedItem("Unit");
                    if (wAttr != ((Node)null))
                    {
                        if (this.isTrace())
                            System.out.println("weight unit="+wAttr.getNodeValue());
                        
                        setWeightUnit(wAttr.getNodeValue());
                    }
                    else
                    {
                        if (this.isTrace())
                            System.out.println("weight unit attribute missing");
                        
                        setWeightUnit("");
                    }
                }
            }
            
            setFETPrice(eclSystem.StringToDouble(eclSystem.getTextElement(productNode, "FETPrice", this.isTrace())));
            setBuyLine(eclSystem.getTextElement(productNode, "BuyLine", this.isTrace()));
            setPriceLine(eclSystem.getTextElement(productNode, "PriceLine", this.isTrace()));
            // Status is read first, and a StockStatus element, when present, replaces it.
            setStockStatus(eclSystem.getTextElement(productNode, "Status", this.isTrace()));
            setCost(eclSystem.StringToDouble(eclSystem.getTextElement(productNode, "Cost", this.isTrace())));
            
            NodeList stockStatusNodes = productNode.getElementsByTagName("StockStatus");
            if (stockStatusNodes.getLength() > 0)
                setStockStatus(eclSystem.getTextElement(productNode, "StockStatus", this.isTrace()));
            
            setIndexType(eclSystem.getTextElement(productNode, "IndexType", this.isTrace()));
            setProductType(eclSystem.getTextElement(productNode, "ProductType", this.isTrace()));
            
            // Every Note element gives a description and text pair; every Reminder gives only its
            // text.
            NodeList pnotes = productNode.getElementsByTagName("Note");
            for ( int i=0; i<pnotes.getLength(); i++)
            {
                setProductNotes(eclSystem.getTextElement((Element) pnotes.item(i), "UserDefinedDescription"),
                        eclSystem.getTextElement((Element) pnotes.item(i), "Text"));
            }
            
            NodeList rmnotes = productNode.getElementsByTagName("Reminder");
            for (int i=0; i<rmnotes.getLength(); i++)
            {
                setReminderNotes(eclSystem.getTextElement((Element) rmnotes.item(i), "Text", this.isTrace()));
            }
            
            NodeList nclass = productNode.getElementsByTagName("ProductClassification");
            for ( int i=0; i<nclass.getLength(); i++)
            {
                Element cNode = (Element) nclass.item(i);
                eclProdClassData cdata = new eclProdClassData();
                cdata.loadProdClassData(cNode);
                setClassData(cdata);
            }      
 
            // Only imaging items whose grandparent is a Product element are kept; items nested
            // under other structures are skipped.
            NodeList nimg = productNode.getElementsByTagName("EclipseImagingItem");
            for ( int i=0; i<nimg.getLength(); i++)
            {
                Element iNode = (Element) nimg.item(i);
                Node pNode = iNode.getParentNode().getParentNode();
                if (pNode.getNodeName().equalsIgnoreCase("Product"))
                {
                    eclImage idata = new eclImage();
                    idata.loadImage(iNode);
                    setImageData(idata);
                }
            }
            
            // Dimensions are read straight from the product element before ExtendedProductData is
            // loaded.
            getExtendedData().setWidth(eclSystem.getTextElement(productNode, "Width", this.isTrace()));
            getExtendedData().setLength(eclSystem.getTextElement(productNode, "Length", this.isTrace()));
            getExtendedData().setDepth(eclSystem.getTextElement(productNode, "Depth", this.isTrace()));
            NodeList elist = productNode.getElementsByTagName("ExtendedProductData");
            if (elist.getLength() > 0)
            {
                Element eNode = (Element) elist.item(0);
                extendedData.loadExtendedProduct(eNode);
                // Needs the extended data just loaded, because it reads the branch's sell package
                // quantity from it.
                loadUOMOptionsPerSellPkgQty();
            }
            // A non-empty MSDS sheet number, or HAZMAT in the keywords in any case, marks the
            // product; otherwise the flag is explicitly cleared.
            if ((extendedData.getHazard().getMSDSSheetNumber().length() > 0) || (getPartID().getKeywords().toUpperCase().contains("HAZMAT")))
                setContainsHazMat(true);
            else
                setContainsHazMat(false);
            
            NodeList klist = productNode.getElementsByTagName("KitData");
            if (klist.getLength() > 0)
            {
                Element kNode = (Element) klist.item(0);
                kitData.loadKit(kNode);
            }
            
            NodeList nkitcomp = productNode.getElementsByTagName("KitComponent");
            // Kit components are cleared first and reloaded from this reply.
            initKitComponentList();
            for ( int i=0; i<nkitcomp.getLength(); i++)
            {
                Element kcNode = (Element) nkitcomp.item(i);
                eclKitComponent kcdata = new eclKitComponent();
                kcdata.loadXMLData(kcNode);
                setKitComponent(kcdata);
            }    
            
            // External references follow the same grandparent rule as images.
            NodeList nref = productNode.getElementsByTagName("ExternalReferenceItem");
            for ( int i=0; i<nref.getLength(); i++)
            {
                Element xNode = (Element) nref.item(i);
                Node pNode = xNode.getParentNode().getParentNode();
                
                if (pNode.getNodeName().equalsIgnoreCase("Product"))
                {
                    eclXRef xdata = new eclXRef();
                    xdata.loadXRef(xNode);
                    setXRefData(xdata);
                }
            }
 
            NodeList nrich = productNode.getElementsByTagName("RichContentItem");
            for ( int i=0; i<nrich.getLength(); i++)
            {
                Element rNode = (Element) nrich.item(i);
                eclRichContent rdata = new eclRichContent();
                rdata.loadXMLData(rNode);
                setRichContentData(rdata);
            }           
            
            // Any CustomerPartNumber element under the product is used; setCustomerPartNumber
            // skips repeats, ignoring case.
            NodeList cpnlist = productNode.getElementsByTagName("CustomerPartNumber");
            for ( int i=0; i<cpnlist.getLength(); i++)
            {
                Element cNode = (Element) cpnlist.item(i);
                Text c_data = (Text) cNode.getFirstChild();
                if (c_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(cNode.getNodeName()+"="+c_data.getNodeValue());
                    
                    setCustomerPartNumber(c_data.getNodeValue());
                } 
            }
            
            // load mapped CPN if no customer part number was returned in the data feed
            if ( getCustomerPartNumberCount() <= 0 )
            {
                // Falls back to the contact's mapping of this part number when the reply carried
                // none.
                String _cpn = user.getContact().mapEPNtoCPN(getPartID().getPartNumber());
                if ( !_cpn.isEmpty() )
                    setCustomerPartNumber(_cpn);
            }
                        
            NodeList sublist = productNode.getElementsByTagName("Substitute");
            for ( int i=0; i<sublist.getLength(); i++)
            {
                Element sNode = (Element) sublist.item(i);
                setSubstitutePartNumber(eclSystem.getTextElement(sNode, "EclipsePartNumber", this.isTrace()));
            }
            
            NodeList rlist = productNode.getElementsByTagName("RelatedProduct");
            for ( int i=0; i<rlist.getLength(); i++)
            {
                Element rNode = (Element) rlist.item(i);
                eclRelatedProduct rdata = new eclRelatedProduct();
                rdata.loadXMLData(rNode);
                // Related entries with a blank part number are skipped.
                if ( !rdata.getPartNumber().trim().isEmpty() )
                    setRelatedProductData(rdata);
            }

        }
        catch (Exception e)
        {
            // A failure in the main block leaves the fields read so far and a failed status.
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::loadProductDataEclipse Exception", 
                            "Unable to load product data from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            status.setStatus(false, "Exception Error: unable to load product data from the Eclipse data service");
        }
        
        // Restored after the catch, so the index is put back even when loading failed.
        setLSI(_storeLSI);
        
        // Substitutes and related items are added from the index after the reply; the related flag
        // also triggers the required-items load, which marks or inserts required entries.
        if (isIncludeSubstitutes())
            loadSubstituteProductsLSI(user);
        
        if (isIncludeRelated())
            loadRelatedProductsLSI(user);
        
        if (isIncludeRelated())
            loadRequiredProductsLSI(user);
        
        
    }

        
    @Deprecated
    public void getProductLSI(eclUser user, eclLightSpeedIndex lsi, String partno, boolean includeERPPricing)
    {
        // Deprecated: the pricing flag is ignored and the call goes to the three-argument form.
        getProductLSI(user, lsi, partno);
    }
    
    public void getProductLSI(eclUser user, eclLightSpeedIndex lsi, String partno)
    {
        // Fails without changing the stored index or user when no active index is supplied.
        if ( (lsi == null || !lsi.isLSIActive()) )
        {
            getStatus().setStatus(false, "Cannot retrieve product - LSI inactive.");
            return;
        }
        
        // use the supplied LSI
        setLSI(lsi);
        
        setUser(user);
        
        getProductLSI(partno);
    }

    public void getProductLSI(String partno)
    {   
        // Requires an index already set through setLSI.
        if ( !isLSIActive() )
        {
            getStatus().setStatus(false, "Cannot retrieve product - LSI inactive.");
            return;            
        }
    
        // The part number is stored before the existence check, so it stays set even when the
        // product is not found.
        getPartID().setPartNumber(partno);
        
        // The contact's mapped customer number is added before the product is known to exist.
        String _cpn = getUser().getContact().mapEPNtoCPN(getPartID().getPartNumber());
        if ( !_cpn.isEmpty() )
            setCustomerPartNumber(_cpn);
            
        // Existence is judged by the presence of any attribute for the part number.
        if (isInCloudLSI())
        {
            loadProductLSI();
            
            if (isIncludeSubstitutes())
                loadSubstituteProductsLSI(getUser());

            if (isIncludeRelated())
                loadRelatedProductsLSI(getUser());

            if (isIncludeRelated())
                loadRequiredProductsLSI(getUser());
            
            getStatus().setStatus(true, "Ok");
            return;
        }
        else 
            getStatus().setStatus(false, "Product not found.");  
    }

    @Deprecated
    public void loadDataFromLSI(eclUser user, eclLightSpeedIndex lsi, String partno)
    {
        // Deprecated alias of the three-argument getProductLSI.
        getProductLSI(user, lsi, partno);
    }

	// Builds availability, UOM and pricing from index attributes alone, then blanks ERP-only
	// fields such as buy line, stock status, order history, weight and dimensions.
	private void loadProductLSI() {
		String partNumber = getPartNumber();
		
		// Description fields are blanked because, while the index is active, their getters read
		// attributes instead.
		setDescription("");
		setAltDescription("");
		getPartID().setCatalogNumber("");
		getPartID().setUPCPrimary("");
		
		boolean is_dropship = false;
		// Guard for direct calls; getProductLSI has already checked the index.
		if (!isLSIActive()) {
			status.setStatus(false,"LSI not active, cannot load product from LSI data service");
			return;
		}
		
		if (!eclLSI.isProduct(partNumber)) {
			status.setStatus(false,"Product not found in LSI Catalog");
			return;
		}
		
		// The price unit defaults to ea and its quantity to 1 when the attributes are missing or
		// zero.
		String _uom = getPriceUOMLSI();
		if (StringUtil.isEmpty(_uom)) _uom = "ea";
		Integer _umqt = getPriceUOMQtyLSI();
		if ((_umqt == null) || (_umqt == 0)) _umqt = 1;
		
		// Drop ship is on only for Yes or Y, ignoring case.
		String attrVal = getAttribute("DropShip");
		if ((attrVal != null) && (!attrVal.isEmpty())) {
			if (attrVal.equalsIgnoreCase("Yes") || attrVal.equalsIgnoreCase("Y")) {is_dropship = true;}
		}
		
		//compute total quantity and availability
		eclQuantity totalQuantity = getTotalQuantity();
		// Starts at 1 in the price unit; the first kept branch row replaces number, unit quantity
		// and unit.
		totalQuantity.setNumber(1);
		totalQuantity.setUMQT(_umqt);
		totalQuantity.setUOM(_uom);
		boolean initialbrload = false;
		// LinkedHashMap keeps the branch list order, so rows and the total are built in that
		// order.
		Map<String, Integer> branchAvail = new LinkedHashMap<String, Integer>();
		for (int ii = 0; ii < eclBranchList.getBranchCount(); ii++) {
			String branchID = eclBranchList.getBranchID(ii);
			// Per-branch quantities come from attributes named Availability_ plus the branch id; a
			// branch without one gets no row.
			Integer _quant = getBranchAvailabilityLSI(branchID);
			if (_quant != null) branchAvail.put(branchID, _quant);
		}
		// With no per-branch attributes, the plain Availability attribute becomes a single total
		// row.
		if (branchAvail.isEmpty()) {
			Integer _quant = getAvailabilityLSI_Integer();
			if (_quant != null) branchAvail.put("_total_avail_", _quant);
		}
		if (branchAvail.size() > 0) {
			for ( Map.Entry<String, Integer> _avail : branchAvail.entrySet()) {
			    eclAvailability avail = new eclAvailability();
			    // The placeholder key marks the total row, which gets an empty branch id and name.
			    if (_avail.getKey().equals("_total_avail_")) {
			      avail.setBranchID("");
			      avail.setBranchName("");
			    } else {
			      avail.setBranchID(_avail.getKey());
			      avail.setBranchName(eclBranchList.getBranchName(_avail.getKey()));
			    }
			    // Rows built from attributes carry no more or plenty dates.
			    avail.setMoreDate("");
			    avail.setPlentyDate("");
			    eclQuantity q = new eclQuantity();
			    q.setNumber(_avail.getValue());
			    q.setUOM(_uom);
			    q.setUMQT(_umqt);
			    avail.setNowQuantity(q);
			    // Each row gets its own display text by the same ideas as the total, with finer
			    // buckets.
			    avail.setAvailDisplay("Call for Avail");
			    if (avail.getNowQuantity().getNumber() > 0) {
			      if (eclSystem.isAvailabilityQty()) {
			        avail.setAvailDisplay( avail.getNowQuantity().getNumber() + " " + avail.getNowQuantity().getUOM() );
							} else {
						  	avail.setAvailDisplay( "In Stock" );
						  }
				} else {
			      // A drop ship product with no quantity shows the site's drop ship text.
			      if (is_dropship) {
			        avail.setAvailDisplay(eclSystem.getDropShipText());
				  } else
				     if (eclSystem.isAvailabilityDateRange()){
				     	String date = avail.getEarliestStockDate();
				     	// Row buckets are 2, 5, 8, 10 (7-10 days), 14, 21 (2-3 weeks) and 60 days
				     	// or less, with Call for Avail beyond; a date not 10 characters long also
				     	// gives Call for Avail.
				     	if ( (date.length() != 10) || (date.equalsIgnoreCase("Call for Avail")) ) {
				     		avail.setAvailDisplay("Call for Avail");
				     	} else {
				     		if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 2) {
				     			avail.setAvailDisplay("1-2 days");
				     		} else
				     			if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 5) {
				     				avail.setAvailDisplay("3-5 days");
				     			} else
				     				if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 8) {
				     					avail.setAvailDisplay("5-8 days");
				     				} else
				     					if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 10) {
				     						avail.setAvailDisplay("7-10 days");
				     					} else
				     						if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 14) {
				     							avail.setAvailDisplay("1-2 weeks");
				     						} else
				     							if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 21) {
				     								avail.setAvailDisplay("2-3 weeks");
				     							} else
				     								if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 60) {
				     									avail.setAvailDisplay("2-4 weeks");
				     								} else {
				     									avail.setAvailDisplay("Call for Avail");
				     								}
				     	}
			    } else
			    	if (eclSystem.isAvailabilityDate()) {
			    		avail.setAvailDisplay(avail.getEarliestStockDate());
			    	} else {
			    		avail.setAvailDisplay(eclSystem.getBackOrderText());
			    	}
			    }
			    boolean includeBranch = true;
				//allow custom exclude branch list by comma-delimited branch names
				if (includeBranch) {
					// Rows whose branch name equals, ignoring case, an entry of the site's
					// comma-separated exclude list are dropped; the total row has an empty name
					// and is never dropped.
					Vector excludes = eclSystem.splitString(eclSystem.getExcludeBranches(),',');
					for (int ii = 0; ii < excludes.size(); ii++) {
						String term = (String)excludes.elementAt(ii);
						// Empty names and empty exclude entries never match.
						if ((!avail.getBranchName().isEmpty()) && (!term.isEmpty())) {
							if (avail.getBranchName().equalsIgnoreCase(term)) includeBranch = false;
						}
					}
				}
				
				if (includeBranch) {
					setAvailability(avail);	          	        		
					
					// Totals are combined with the same single-unit rule as the XML loader.
					if (!initialbrload) {
						totalQuantity.setNumber(avail.getNowQuantity().getNumber());
						totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
						totalQuantity.setUOM(avail.getNowQuantity().getUOM());
						initialbrload = true;
					} else {
						totalQuantity.setNumber(((totalQuantity.getNumber() * totalQuantity.getUMQT()) + (avail.getNowQuantity().getNumber() * avail.getNowQuantity().getUMQT())));
						if (avail.getNowQuantity().getUMQT() < totalQuantity.getUMQT()) {
							totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
							totalQuantity.setUOM(avail.getNowQuantity().getUOM());
						}
						if ((totalQuantity.getNumber() > 0) && (totalQuantity.getUMQT() > 1))
							totalQuantity.setNumber(totalQuantity.getNumber() / totalQuantity.getUMQT());
					}
				}
			} //for
		}
		//end compute availability
		
		//compute overall availability
		setAvailDisplay("Call for Avail");
		if (totalQuantity.getNumber() > 0){
			if (eclSystem.isAvailabilityQty()){
				setAvailDisplay( getTotalQuantity().getNumber() + " " + getTotalQuantity().getUOM() );
			} else { 
				setAvailDisplay( "In Stock");
			}
		} else {
		    // A null date is treated as empty so the length checks below work.
		    String date = getEarliestStockDate();
		    if (date == null) date = "";
				if (is_dropship) {
					setAvailDisplay(eclSystem.getDropShipText());
				} else
				if (eclSystem.isAvailabilityDateRange()) {
					// Same buckets as the XML loader; above 60 days the display stays Call for
					// Avail.
					if ( (date.length() == 10) && (!date.equalsIgnoreCase("Call for Avail")) ) {
						if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 2)
							setAvailDisplay("1-2 days");
						else
							if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 5)
								setAvailDisplay("3-5 days");
							else
								if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 8)
									setAvailDisplay("5-8 days");
								else
									if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 14)
										setAvailDisplay("1-2 weeks");
									else
										if (eclSystem.subtractDate(date,eclSystem.getCurrentDate()) <= 60)
											setAvailDisplay("2-4 weeks");
					}else{
						setAvailDisplay(eclSystem.getBackOrderText());
					}
				} else
					if (eclSystem.isAvailabilityDate() && (date.length() == 10) && (!date.equalsIgnoreCase("Call for Avail"))) {
						// The plain date is shown only when it is a 10-character date, not the
						// Call for Avail text.
						setAvailDisplay(getEarliestStockDate());
					} else {
						setAvailDisplay(eclSystem.getBackOrderText());
					}
		}
		
		//uom
		eclUOM uom = new eclUOM();
		// A single UOM is built from the price unit and added unless a UOM of that name already
		// exists.
		uom.setName(_uom);
		uom.setDisplayName(_uom);
		uom.setQuantity(eclSystem.IntToString(_umqt));
		setUOM(uom);
		
		//pricing
		price = new eclPricing(this);
		// The per-price unit defaults to the price unit.
		String _puom = getPerPriceUOMLSI();
		if (StringUtil.isEmpty(_puom)) _puom = _uom;
		Integer _pumqt = getPerPriceUOMQtyLSI();
		if ((_pumqt == null) || (_pumqt == 0)) {
			// Without a per-price quantity, units named C, HF, HP, HU, TC, LC or WC get 100, M,
			// TF, TH, TP, LM or WM get 1000, ignoring case, and others take the price unit
			// quantity.
			if (_puom.equalsIgnoreCase("C") || _puom.equalsIgnoreCase("HF") || _puom.equalsIgnoreCase("HP") || 
				_puom.equalsIgnoreCase("HU") || _puom.equalsIgnoreCase("TC") || _puom.equalsIgnoreCase("LC") || _puom.equalsIgnoreCase("WC")) {
				_pumqt = 100;
			} else
				if (_puom.equalsIgnoreCase("M") || _puom.equalsIgnoreCase("TF") || _puom.equalsIgnoreCase("TH") || 
					_puom.equalsIgnoreCase("TP") || _puom.equalsIgnoreCase("LM") || _puom.equalsIgnoreCase("WM")) {
					_pumqt = 1000;
				} else {
					_pumqt = _umqt;
				}
		}
		eclUOM puom = new eclUOM();
		puom.setName(_puom);
		puom.setDisplayName(_puom);
		puom.setQuantity(eclSystem.IntToString(_pumqt));
    	price.setPerUOM(puom);
    	eclQuantity q = new eclQuantity();
    	q.setNumber(1);
    	q.setUMQT(_umqt);
    	q.setUOM(_uom);
    	// The price quantity is one of the price unit.
    	price.setQuantity(q);
    	// The currency is fixed for index-only pricing.
    	price.setCurrency("US$");

        double _listprice = getListPriceLSI();
  	    double _custprice = getPriceLSI();
      	// Attribute prices are divided by the price unit quantity; e.g. a list price of 12.00 with
      	// quantity 12 is stored as 1.00.
      	price.setListPrice(_listprice / _umqt);
      	price.setCustomerPrice(_custprice / _umqt);
        //apply any price class adjustments
        eclPriceClass _epc = wuser.getEntity().getPriceClass(this);
        // A non-empty price class id means the user's entity has an adjustment: basis override
        // uses the multiplier as the price, an override class uses its fixed price, else the
        // attribute named by the basis is multiplied. E.g. an attribute value of 50 with
        // multiplier 0.8 gives 40, stored divided by the unit quantity.
        if (!_epc.getId().isEmpty()) { //user is affected
        	if (_epc.getBasis().equalsIgnoreCase("override")) {
        		_custprice = _epc.getMultiplier();
        	} else if (_epc.isOverride()) { //fixed price
        		_custprice = _epc.getFixedPrice();
        	} else { //field value * factor = sell
        		_custprice = eclSystem.StringToDouble(eclLSI.getProdAttrValue(partNumber, _epc.getBasis()).trim());
        		_custprice *= _epc.getMultiplier();
        	}
        	price.setCustomerPrice(_custprice / _umqt);
        }
        price.setExtendedPrice(price.getCustomerPrice() / _umqt);

    	// setPrice stores a new eclPricing built from this one, with this product as parent.
    	setPrice(price);
    	
    	setBuyLine("");
    	setPriceLine("");
    	setStockStatus("");
    	setLastOrderDate("");
    	setTotalQtyOrdered("");
    	setTotalTimesOrdered("");
    	
    	//dims
    	setWeightUnit("");
    	// Weight is zeroed, but getWeight reads weight attributes while the index is active.
    	setWeight(0.00);
    	getExtendedData().setLength("");
    	getExtendedData().setWidth("");
    	getExtendedData().setDepth("");
    	
		// Success is set only here; the early returns above leave their failure messages.
		getStatus().setStatus(true, "OK");
	}
	
	// Gets related part numbers from the cloud Related collection, else from the RelatedProductID
	// attribute split on commas when it has any, otherwise on spaces; each new part is inserted at
	// the front, so "A,B,C" ends up as C, B, A ahead of existing entries, and repeats are skipped.
	protected void loadRelatedProductsLSI(eclUser user) {
		if (isLSIActive()) { //load from CloudLSI
		    Vector<String> _plist = null;
		    if (getLSI().getConfiguration().isCloudLSI()) {
		    	_plist = getLSI().getProductsForCollectionType(getPartID().getPartNumber(), "Related", user);
		    }
		    if ((_plist == null) || (_plist.size() == 0)) {
				//load from attribute	        		
				String value = getAttribute("RelatedProductID");
				if (value.length() > 0) {
		    		if ( value.indexOf(",") >= 0 ) {
		    			_plist = eclSystem.splitString(value, ',');
		    		} else {
		    			_plist = eclSystem.splitString(value, ' ');
		    		}
				}
			}
			if ((_plist != null) && (_plist.size() > 0)) {
				for (int i = 0; i < _plist.size(); i++) {
					String _prod = (String) _plist.elementAt(i);
				    eclRelatedProduct rdata = new eclRelatedProduct();
				    rdata.setPartNumber(_prod);
				    rdata.setSuggestedQuantity(1);
				    rdata.setRequired(false);
				    // Insertion at index 0 puts index-based entries ahead of those from the reply;
				    // blank part numbers are skipped.
				    if (!rdata.getPartNumber().trim().isEmpty()) setRelatedProductData(0, rdata);
				}
			}
		}
	}
	
	// Required parts come from the Required collection or the RequiredProductID attribute; an
	// existing related entry with the same part number, ignoring case, is marked required,
	// otherwise a new required entry is inserted at the front.
	protected void loadRequiredProductsLSI(eclUser user) {
		if (isLSIActive()) { //load from CloudLSI
		    Vector<String> _plist = null;
		    if (getLSI().getConfiguration().isCloudLSI()) {
		    	_plist = getLSI().getProductsForCollectionType(getPartID().getPartNumber(), "Required", user);
		    }
		    if ((_plist == null) || (_plist.size() == 0)) {
				//load from attribute	        		
				String value = getAttribute("RequiredProductID");
				if (value.length() > 0) {
		    		if ( value.indexOf(",") >= 0 ) {
		    			_plist = eclSystem.splitString(value, ',');
		    		} else {
		    			_plist = eclSystem.splitString(value, ' ');
		    		}
				}
			}
			if ((_plist != null) && (_plist.size() > 0)) {
				for (int i = 0; i < _plist.size(); i++) {
					String _prod = (String) _plist.elementAt(i);
					boolean found = false;
					for (int j = 0; j < getRelatedProductDataCount(); j++) {
						if (getRelatedProductData(j).getPartNumber().equalsIgnoreCase(_prod)) {
							found = true;
							getRelatedProductData(j).setRequired(true);
						}
					}
					if (!found) {
				    	eclRelatedProduct rdata = new eclRelatedProduct();
				    	rdata.setPartNumber(_prod);
				    	rdata.setSuggestedQuantity(1);
				    	rdata.setRequired(true);
				    	if (!rdata.getPartNumber().trim().isEmpty()) setRelatedProductData(0, rdata);
					}
				}
			}
		}
	}
	
	// Substitutes from the cloud collection are replaced by the SubstituteProductID attribute list
	// when that attribute is non-empty; each part is then added unless already present.
	protected void loadSubstituteProductsLSI(eclUser user) {
		Vector<String> _plist = null;
    	if (isLSIActive()) { //load from CloudLSI
    	    if (getLSI().getConfiguration().isCloudLSI()) {
    	    	_plist = getLSI().getProductsForCollectionType(getPartID().getPartNumber(), "Substitute", user);
    	    }
    		String value = getAttribute("SubstituteProductID");
    		// Split on commas when the value has any, otherwise on spaces.
    		if (value.length() > 0) {
    			if ( value.indexOf(",") >= 0 ) {
    				_plist = eclSystem.splitString(value, ',');
				} else {
					_plist = eclSystem.splitString(value, ' ');
				}
			}
    		if (_plist != null) for (String pn: _plist) setSubstitutePartNumber(pn);
    	}
	}

	/********************************************************************************************************************************************
	 *  Load LSI Variance products into the local Variance variable
	 ********************************************************************************************************************************************/
	public void loadVarianceProductsLSI(eclUser user, boolean includeProduct) {
		// Replaces the variance list with the index's Variance collection, asking it to include
		// this product when includeProduct is true; with no result the previous list is kept.
		Vector<String> _plist = null;
    	if (isLSIActive()) {
    		if (getLSI().getConfiguration().isCloudLSI()) {
    			_plist = getLSI().getProductsForCollectionType(getPartID().getPartNumber(), "Variance", user,includeProduct);
    			if ((_plist == null) || (_plist.size() == 0)) {
    				return;
    			} else
    				for (String p: _plist) {
    					variancePartNumberList = _plist;
    				}
    		}
    	}
    }
	
	// The default form leaves this product out of its own variance list.
	public void loadVarianceProductsLSI(eclUser user) {
		loadVarianceProductsLSI(user, false);
	}
	
	// Merges the similar, variance and FBT recommendation lists, filters them through
	// filterCloudLSIProducts for the user, then adds one entry per kept id; an id in several lists
	// keeps only the first type tried, SIMILAR, then VARIANCE, then FBT, because duplicates are
	// skipped.
	public void loadRecommendedProductsLSI(eclUser user) {
		if (isLSIActive() && getLSI().getConfiguration().isCloudLSI()) {
			eclLSIProductRecommendations recommendations = getLSI().getRecommendedProducts(getPartID().getPartNumber());
			if (recommendations != null) {
				List<String> allRecommended = new ArrayList<String>();
				if (recommendations.getSimilarProducts() != null) allRecommended.addAll(recommendations.getSimilarProducts());
				if (recommendations.getVarianceProducts() != null) allRecommended.addAll(recommendations.getVarianceProducts());
				if (recommendations.getFbtProducts() != null) allRecommended.addAll(recommendations.getFbtProducts());
				List<String> filteredRecommended = getLSI().filterCloudLSIProducts(allRecommended, user);
				for  (String id : filteredRecommended) {
					if (recommendations.getSimilarProducts() != null && recommendations.getSimilarProducts().contains(id)) setRecommendedProductData(new eclRecommendedProduct(id, eclLSIRecommendations.SIMILAR));
					if (recommendations.getVarianceProducts() != null && recommendations.getVarianceProducts().contains(id)) setRecommendedProductData(new eclRecommendedProduct(id, eclLSIRecommendations.VARIANCE));
					if (recommendations.getFbtProducts() != null && recommendations.getFbtProducts().contains(id)) setRecommendedProductData(new eclRecommendedProduct(id, eclLSIRecommendations.FBT));
				}
			}
		}
	}
	
    /**
     * Loads the Variants field with the product's variants.
     *
     * @param user The user.
     * @param sortOrder "smart", or a sort prefix ("alpha", "numeric", "price"); a trailing "HL" sorts descending.
     * @return True if the variants were able to be loaded successfully.
     */
    public boolean loadVariants( eclUser user, String sortOrder )
    {
        // Clears the variants, loads the variance parts including this product, fetches them all
        // through eclMassProduct, picks a facet that tells them apart, builds the variants and
        // sorts them; returns false at the first step that fails.
        setUser( user );
        getVariants().clear();
        if (!isLSIActive()) return false;

        setUser(user);
        
    	// The mass loader shares this product's user and index and loads only price and
    	// availability.
    	eclMassProduct varItems = new eclMassProduct(getUser(), getLSI());
        
        loadVarianceProductsLSI(user,true);
        //need to include ourself in the list... "true" above will do that.
        
        if (getVariancePartNumberCount() == 0) return false;


        varItems.setLSI(eclLSI);
        varItems.setIncludeImageData(false);
        varItems.setIncludeClassData(false);
        varItems.setIncludeXRefData(false);
        varItems.setIncludeKitData(false);
        varItems.setIncludeRichContent(false);
        varItems.setIncludeExtendedData(false);
        varItems.setCalculatePrice(true);
        varItems.setCalculateAvailability(true);

        Vector varParts = new Vector();
        for ( int i = 0; i < getVariancePartNumberCount(); i++ )
        {
            varParts.addElement( getVariancePartNumber(i) );
        }
        // All variance parts are requested at once; a failed mass lookup ends the method.
        varItems.getMassProductByPartNo(user, varParts, 0, getVariancePartNumberCount());
        if (!varItems.getStatus().isSuccess()) return false;

        //First determine variance value type (ex: MEDIUM, LARGE)
        Set<String> attrValues = new LinkedHashSet<String>();
        HashMap attrs = eclLSI.getProdAttributes(getPartID().getPartNumber());
        // A product with no attributes in the index has no facet to choose from.
        if (attrs.size() == 0) return false;


        // When several fields qualify, the first in the HashMap's iteration order is used.
        Set names = attrs.keySet();
        String pid;
        String value;
        Iterator nItr = names.iterator();
        while (nItr.hasNext()) {
            pid = (String)nItr.next();
            value = (String)attrs.get(pid);
            eclLightSpeedIndexSchemaField _field = eclLSI.getConfiguration().getFacet(pid);
            // A field qualifies only if it is facetable, single-valued, has a value on this
            // product, and gives every variance part a distinct, non-empty value.
            if ((_field != null) && (_field.isFacetable()) && (!_field.isMultiValued()) && (!StringUtil.isEmpty(value))) {
                for ( int i = 0; i < getVariancePartNumberCount(); i++ )
                {
                    String attrVal = eclLSI.getProdAttrValue((String)varParts.get(i), pid);
                    // A blank value, or a repeat that add rejects, disqualifies the field; the set
                    // is cleared so the check below skips it. E.g. sizes S, M, L qualify, while S,
                    // M, M fail at the second M.
                    if ((attrVal.isEmpty()) || (!attrValues.add(attrVal))) {
                        attrValues.clear();
                        break;
                    }
                }
                if (!attrValues.isEmpty()) {
                    setVarianceFacetType(_field.getFieldName());
                    getVariants().clear();
                    for ( int i = 0; i < varParts.size(); i++ )
                    {
                        String attrVal = eclLSI.getProdAttrValue((String)varParts.get(i), pid);
                        // Each part is paired with the mass result at the same position and takes
                        // the attribute value as its title.
                        ProductVariant variant = new ProductVariant((String)varParts.get(i), attrVal, varItems.getProduct(i));
                        getVariants().add(variant);
                    }
                    break;
                }
            }
        }

        if (getVariants().isEmpty()) return false;

        // "smart" means figure out whether numeric or alpha
        if ( sortOrder.equalsIgnoreCase( "smart" ) )
        {
            // Smart sort is numeric only when every title parses to a non-zero number, e.g. "10",
            // "12", "14"; any title such as "S" or "0" makes it alphabetical.
            int numericCount = 0;
            for ( ProductVariant variant : getVariants() )
            {
                if ( eclSystem.StringToDouble( variant.getTitle() ) != 0 )
                {
                    numericCount++;
                }
            }
            sortOrder = numericCount == getVariants().size() ? "numericLH" : "alphaLH";
        }

        // A trailing HL, in any case, sorts descending; e.g. "priceHL" sorts by price descending,
        // and an unknown prefix uses the Maintain method.
        boolean ascending = !sortOrder.toUpperCase().endsWith( "HL" );
        ProductVariantComparator.SortMethod sortMethod;
        if ( sortOrder.toLowerCase().startsWith( "alpha" ) )
        {
            sortMethod = ProductVariantComparator.SortMethod.TitleAlpha;
        }
        else if ( sortOrder.toLowerCase().startsWith( "numeric" ) )
        {
            sortMethod = ProductVariantComparator.SortMethod.TitleNumeric;
        }
        else if ( sortOrder.toLowerCase().startsWith( "price" ) )
        {
            sortMethod = ProductVariantComparator.SortMethod.Price;
        }
        else
        {
            sortMethod = ProductVariantComparator.SortMethod.Maintain;
        }
        Comparator comp = new ProductVariantComparator( sortMethod );

        QuickSort.sort( getVariants(), comp, ascending );
        return true;
    }
    
	// Default delimiters are '|' between entries and '~' between a name and its value.
	protected void loadProductDataMap(Map<String,String> productDataMap) {
		loadProductDataMap(productDataMap, "|","~");
	}


    
    /**
     * Initializes the product values from a map
     * <P>
     * @param productDataMap product values keyed by CSV column name
     * @param pFieldDelimiter separator between name/value entries
     * @param pDataDelimiter separator between a name and its value
     */    
    
     protected void loadProductDataMap(Map<String, String> productDataMap, String pFieldDelimiter, String pDataDelimiter)
     {
       Element productNode = null;
   
       // The part number comes from the "ECL PN" column; the other columns are read by fixed names
       // below.
       this.getPartID().setPartNumber(productDataMap.get("ECL PN"));
       try
       {
         // A missing column makes replaceAll throw on null, and the catch turns that into an empty
         // description.
         this.setDescription( productDataMap.get("PROD DESC LSI").replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
         //log an error
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setDescription("");
       } //end of try/catch
       try
       {
         this.setAltDescription( productDataMap.get("ALT.DESC.LSI").replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product alternate description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setAltDescription("");
       } //end of try/catch

       try
       {
         // UPC, keywords, catalog number and description are set from their columns without null
         // checks.
         this.getPartID().setUPCPrimary( productDataMap.get("UPC") );
         this.getPartID().setKeywords( productDataMap.get("KEYWORDS LSI") );
         // flag hazardous materials by keyword
         if (this.getKeywords().toUpperCase().contains("HAZMAT"))
         {
           // Only sets the flag; keywords without HAZMAT leave it as it was.
           containsHazMat = true;
         }
           
         this.getPartID().setCatalogNumber( productDataMap.get("Catalog") );
         this.getPartID().setDescription( productDataMap.get("PROD DESC LSI") );
         
         //Load quantity using the eclQuantity object.
         try 
         {             
            // Anything that is not a whole number, including a missing column, gives 0.
            this.totalQuantity.setNumber(Integer.parseInt(productDataMap.get("Avail")));                                
         }     
         catch (Exception nfe)
         {
            this.totalQuantity.setNumber(0);
         }
         //make sure to set UM on the quantity object as well as the UMQT
         this.totalQuantity.setUMQT(1);
         // Map data has no units, so the total is in EA with 1 per unit.
         this.totalQuantity.setUOM("EA");
         
         this.setAvailDisplay("Call for Avail");
         // The display follows the same order as the XML loader; isAvailabilityData and isDropShip
         // read the availability rows already in the list, which this loader does not add to.
         if (!this.isAvailabilityData())
         {
            //no availability data: display "Call for Avail"
            this.setAvailDisplay("Call for Avail");
         }
         else if (this.totalQuantity.getNumber() > 0)
         {
            //the system config setting,'AvailabilityQty', determines whether to display In Stock or the actual qty.
            if (eclSystem.isAvailabilityQty())
            {
               this.setAvailDisplay(this.getTotalQuantity().getNumber()+" "+this.getTotalQuantity().getUOM());
            }
            else
            {
               //display "In Stock".
               this.setAvailDisplay("In Stock");
            }
         }
         else if (this.isDropShip())
         {
            this.setAvailDisplay(eclSystem.getDropShipText());
         }
         //ONLY if there is NO quantity data .... then we can USE the date info.
         //use current date to convert to a number of days between the two dates which are STRINGS.
         else if (eclSystem.isAvailabilityDateRange())
         {
            String date = this.getEarliestStockDate();
            //first check: if this is a VALID date string:
            if (date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
            {
               //use subtractDate() to convert the dateDiff to a number of days.
               if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2)
               {
                  this.setAvailDisplay("1-2 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5)
               {
                  this.setAvailDisplay("3-5 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8)
               {
                  this.setAvailDisplay("5-8 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14)
               {
                  this.setAvailDisplay("1-2 weeks");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60)
               {
                  this.setAvailDisplay("2-4 weeks");
               }
            }
            else
            {
               this.setAvailDisplay(eclSystem.getBackOrderText());
            }
         }
         else if (eclSystem.isAvailabilityDate())
         {
            this.setAvailDisplay(this.getEarliestStockDate());
         }
         else
         {
            this.setAvailDisplay(eclSystem.getBackOrderText());
         }

         // An Avail value holding both delimiters, such as "01~5|02~3" with the defaults, is shown
         // as given instead of the computed text.
         if (productDataMap.get( "Avail" ) != null &&
           productDataMap.get( "Avail" ).contains(pFieldDelimiter) &&
           productDataMap.get( "Avail" ).contains(pDataDelimiter) )
         {
            this.setAvailDisplay(productDataMap.get( "Avail" ));
         }
         
       // The list price is also used as the customer price; a missing or unparsable LIST sets both
       // to 0.
       price = new eclPricing(this);
   //Price
       try
       {
         price.setListPrice( Double.parseDouble(productDataMap.get("LIST")) );
         //customer price = list price
         price.setCustomerPrice( Double.parseDouble(productDataMap.get("LIST")) );
       } //price or price type are invalid
       catch (Exception dpe)
       {
         // the price could not be parsed, so fall back to zero
          price.setListPrice(0D);
          price.setCustomerPrice(0D);
       } //end of try/catch
   //BuyLine
       this.setBuyLine(productDataMap.get("Buy Line"));
   //Price Line
       this.setPriceLine(productDataMap.get("Price Line"));
   //Stock Status
       this.setStockStatus(productDataMap.get("Stat"));
   //Hits
       try
       {
         // Integer.valueOf also throws NumberFormatException for a missing (null) value, so either
         // case is logged and the previous count kept.
         this.setTotalTimesOrdered(Integer.valueOf(productDataMap.get("Hits")).toString());
       }
       catch(NumberFormatException e)
       {
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Invalid data when loading Hits from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
       }
       //get the product class data.

       String prodClasses = productDataMap.get("PROD.CLASSES");
       if (prodClasses != null)
       {
         //split into name/value entries
         String productClasses[] = prodClasses.split("\\" + pFieldDelimiter);

         for (String prodClass : productClasses)
         {
           String productClass[] = prodClass.split("\\" + pDataDelimiter);

           eclProdClassData cdata = new eclProdClassData();
           if (productClass != null && productClass.length == 2)
           {
             cdata.setName(productClass[0]);
             cdata.setValue(productClass[1]);
           this.setClassData(cdata);
           }
         }
       }
       
       // get rich content data
       String prodMetas = productDataMap.get("PDW.META.LSI");
       // Rich content pairs come from the PDW.META.LSI column with the same splitting rules.
       if (prodMetas != null)
       {
         //split into name/value entries
         String productMetas[] = prodMetas.split("\\" + pFieldDelimiter);

         for (String prodMeta : productMetas)
         {
           String productMeta[] = prodMeta.split("\\" + pDataDelimiter);

           eclRichContent rdata = new eclRichContent();
           if (productMeta != null && productMeta.length == 2)
           {
             rdata.setName(productMeta[0]);
             rdata.setValue(productMeta[1]);
           this.setRichContentData(rdata);
           }
         }
       }

     // Reached only when no unexpected exception occurred; the inner parse failures were handled
     // locally.
     status.setStatus(true, "Product loaded from Map successfully");
       } 
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclProduct::loadProductDataMap Exception", 
           "Unable to load product data from CSV data, part #" + this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //log a failure status
         this.status.setStatus(false, "Exception Error: unable to load product data from CSV data");
       } 
   } // loadProductDataMap()
     
     
     /**
      * Initializes the product values from a map
      *
      * @param productDataMap product values keyed by CSV column name
      * @param metaProps maps product field names to CSV column names
      */
     protected void loadProductDataMap(Map<String, String> productDataMap, Properties metaProps)
     {
       // Same loader, but every column name is looked up through metaProps, so product fields can
       // come from any CSV column names.
       Element productNode = null;

       // An unmapped field gives a null column name, and the data map is then asked for that null
       // key.
       this.getPartID().setPartNumber(productDataMap.get(metaProps.get("uniqueId")));
       try
       {
         this.setDescription( productDataMap.get(metaProps.get("description")).replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
         //log an error
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setDescription("");
       } //end of try/catch
       try
       {
         this.setAltDescription( productDataMap.get(metaProps.get("altDescription")).replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product alternate description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setAltDescription("");
       } //end of try/catch

       try
       {
         this.getPartID().setUPCPrimary( productDataMap.get(metaProps.get("UPC")) );
         this.getPartID().setKeywords( productDataMap.get(metaProps.get("keyword")) );
         this.getPartID().setCatalogNumber( productDataMap.get(metaProps.get("catalog")) );
         this.getPartID().setDescription( productDataMap.get(metaProps.get("description")) );

         //Load quantity using the eclQuantity object.
         try
         {
            this.totalQuantity.setNumber(Integer.parseInt(productDataMap.get(metaProps.get("availability"))));
         }
         catch (Exception nfe)
         {
            this.totalQuantity.setNumber(0);
         }
         //make sure to set UM on the quantity object as well as the UMQT
         this.totalQuantity.setUMQT(1);
         // The unit comes from the mapped UOM column, defaulting to EA; the unit quantity is still
         // 1.
         this.totalQuantity.setUOM( (productDataMap.get(metaProps.get("UOM")) != null) ? productDataMap.get(metaProps.get("UOM")) : "EA" );


         this.setAvailDisplay("Call for Avail");
         if (!this.isAvailabilityData())
         {
            //no availability data: display "Call for Avail"
            this.setAvailDisplay("Call for Avail");
         }
         else if (this.totalQuantity.getNumber() > 0)
         {
            //the system config setting,'AvailabilityQty', determines whether to display In Stock or the actual qty.
            if (eclSystem.isAvailabilityQty())
            {
               this.setAvailDisplay(this.getTotalQuantity().getNumber()+" "+this.getTotalQuantity().getUOM());
            }
            else
            {
               //display "In Stock".
               this.setAvailDisplay("In Stock");
            }
         }
         else if (this.isDropShip())
         {
            this.setAvailDisplay(eclSystem.getDropShipText());
         }
         //ONLY if there is NO quantity data .... then we can USE the date info.
         //use current date to convert to a number of days between the two dates which are STRINGS.
         else if (eclSystem.isAvailabilityDateRange())
         {
            String date = this.getEarliestStockDate();
            //first check: if this is a VALID date string:
            if (date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
            {
               //use subtractDate() to convert the dateDiff to a number of days.
               if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2)
               {
                  this.setAvailDisplay("1-2 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5)
               {
                  this.setAvailDisplay("3-5 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8)
               {
                  this.setAvailDisplay("5-8 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14)
               {
                  this.setAvailDisplay("1-2 weeks");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60)
               {
                  this.setAvailDisplay("2-4 weeks");
               }
            }
            else
            {
               this.setAvailDisplay(eclSystem.getBackOrderText());
            }
         }
         else if (eclSystem.isAvailabilityDate())
         {
            this.setAvailDisplay(this.getEarliestStockDate());
         }
         else
         {
            this.setAvailDisplay(eclSystem.getBackOrderText());
         }


       price = new eclPricing(this);
   //Price
       try
       {
         price.setListPrice( Double.parseDouble(productDataMap.get(metaProps.get("listPrice"))) );
         //customer price falls back to the list price
         price.setCustomerPrice( Double.parseDouble((productDataMap.get(metaProps.get("customerPrice")) != null)
                                                      ? productDataMap.get(metaProps.get("customerPrice"))
                                                      : productDataMap.get(metaProps.get("listPrice"))) );
       } //price or price type are invalid
       catch (Exception dpe)
       {
         // the price could not be parsed, so fall back to zero
          price.setListPrice(0D);
          // Either price failing to parse sets both prices to 0.
          price.setCustomerPrice(0D);
       } //end of try/catch
   //BuyLine
       this.setBuyLine(productDataMap.get(metaProps.get("buyLine")));
   //Price Line
       this.setPriceLine(productDataMap.get(metaProps.get("priceLine")));

       //get the classification data.
       String prodClasses = productDataMap.get(metaProps.get("classification"));
       if (prodClasses != null)
       {
       //split into name/value entries
       String productClasses[] = prodClasses.split("\\|");

       for (String prodClass : productClasses)
       {
         String productClass[] = prodClass.split("\\~");

         eclProdClassData cdata = new eclProdClassData();
         if (productClass != null && productClass.length == 2)
         {
           cdata.setName(productClass[0]);
           cdata.setValue(productClass[1]);
         this.setClassData(cdata);
         }
       }
       }

       // get the content of the extended data
       String prodMetas = productDataMap.get(metaProps.get("extended"));
       // The mapped extended column feeds rich content entries, not the extended data object.
       if (prodMetas != null)
       {
       //split into name/value entries
       String productMetas[] = prodMetas.split("\\|");

       for (String prodMeta : productMetas)
       {
         String productMeta[] = prodMeta.split("\\~");

         eclRichContent rdata = new eclRichContent();
         if (productMeta != null && productMeta.length == 2)
         {
           rdata.setName(productMeta[0]);
           rdata.setValue(productMeta[1]);
         this.setRichContentData(rdata);
         }
       }
       }

     status.setStatus(true, "Product loaded from Map successfully");
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclProduct::loadProductDataMap Exception",
           "Unable to load product data from CSV data, part #" + this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //log a failure status
         this.status.setStatus(false, "Exception Error: unable to load product data from CSV data");
       }
   } // loadProductDataMap()
     
     
   // True when any branch entry of the extended data lists a family id equal to the value,
   // ignoring case.
   public boolean isProductInFamily(String value)
   {
      for(int j=0; j<this.getExtendedData().getBranchDataCount(); j++)
      {
         for(int k=0; k<this.getExtendedData().getBranchData(j).getFamilyListCount(); k++)
         {
            String family = this.getExtendedData().getBranchData(j).getFamilyList(k).getFamilyID();
            if(family.equalsIgnoreCase(value))
            {
               return true;
            }
         }
      }
      return false;
   }  

   // True when any availability row has Stock set to Yes, ignoring case.
   public boolean isStock()
   {
      boolean stock = false;
      for(int i=0; i<this.getAvailabilityCount(); i++)
      {
         if(this.getAvailability(i).getStock().equalsIgnoreCase("Yes"))
         {
            stock = true;
            break;
         }
      }
      return stock;
   }
   
   // The index DropShip attribute, Yes or Y, wins; only without it are the availability rows
   // checked for a drop ship row.
   public boolean isDropShip()
   {
     // if the LSI DropShip attribute is set, the product is drop ship.
     boolean dropShip = false;
     if (this.isLSIActive())
     {
        String attrVal = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(),"DropShip");
        if (attrVal != null && !attrVal.isEmpty() && (attrVal.equalsIgnoreCase("Yes") || attrVal.equalsIgnoreCase("Y") ) )
           dropShip = true;
     }
     
     // ONLY look at availability.isDropShip() if the LSI check failed.
     if (!dropShip)
     {   
        for(int i=0; i<this.getAvailabilityCount(); i++)
        {
           if(this.getAvailability(i).isDropShip())
           {
              dropShip = true;
              break;
           }
        }
     }
     return dropShip;
   }
  
   
   // Price is hidden by a HIDEPRICE keyword or by a buy line listed in the site's hide-price
   // setting.
   public boolean isHidePrice()
   {
       return ( isHidePriceKeyword() || isHidePriceBuyLine() );
   }
   
   public boolean isHidePriceKeyword()
   {
       // Case-sensitive: only upper-case HIDEPRICE in the keywords counts.
       return getKeywords().contains("HIDEPRICE");
   }

   
   public boolean isHidePriceBuyLine()
   {
       // Matches the trimmed buy line as a whole entry of the comma-separated setting: "ABC"
       // matches "XYZ,ABC" but not "ABCD,XYZ", and an entry preceded by a space after its comma
       // does not match.
       String keyword = getBuyLine().trim();
       String string = eclSystem.getHidePriceBuyLine().trim();
       
       if ( keyword.isEmpty() || string.isEmpty() ) return false;
       
       // match the buy line as a whole entry of the comma separated list
       String regex = "(,|^)"+ Pattern.quote(keyword) +"(,|$)";
       // Pattern.quote keeps characters of the buy line from acting as regex syntax.
       Pattern pattern = Pattern.compile(regex);
       Matcher matcher = pattern.matcher(string);

       boolean b = matcher.find();
       return b;
   }

   public eclStatus getStatus()
   {
      return status;
   }

   // With the index active, tries the language Description, then PROD_DESC, then prod_desc; only
   // then the stored value, or "_empty_" when it is null.
   public String getDescription()
   {
       if ( isLSIActive() )
       {
           // Get description from the language specific attribute
           String _value = this.getAttributeLang("Description");
           if (_value.length() > 0)
               return _value;

           // if that fails, use the PROD_DESC attribute
           _value = this.getAttribute("PROD_DESC");
           if (_value.length() > 0)
               return _value;

           // if that fails, use the prod_desc attribute
           _value = this.getAttribute("prod_desc");
           if (_value.length() > 0)
               return _value;
       }
     
     if(description == null)
     {
      //log when no product description is set
      eclSystem.alert(LogCategory.Product, LogLevel.Info, false, "eclProduct::getDescription", "no description found for part: " + this.getPartID().getPartNumber());
      return "_empty_";
     }
      return description;
   }

   public void setDescription(String d)
   {
      this.description = d;
   }

   
   // Same pattern with AltDesc and PROD_ALT_DESC; the setter below ignores null, so the stored
   // value cannot be set to null through it.
   public String getAltDescription()
   {
      if ( isLSIActive() )
      {
          // Get description from the language specific attribute
          String _value = this.getAttributeLang("AltDesc");
          if (_value.length() > 0)
              return _value;

          // if that fails, use the PROD_ALT_DESC attribute
          _value = this.getAttribute("PROD_ALT_DESC");
          if (_value.length() > 0)
              return _value;
      }
    return altDescription;
   }

   public void setAltDescription(String d)
   {
         if (d != null) { this.altDescription = d;}
   }

   
   //use getDescriptionLine(index) to return a description line based on its index value;
   public int getDescriptionLinesCount()
   {
      return descriptionLines.size();
   }

   public String getDescriptionLine(int index)
   {
      //line count is 0 based.
      if(this.getDescriptionLinesCount() <= 0)
      {
         return "";
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getDescriptionLinesCount() - 1)
      {
         index = this.getDescriptionLinesCount() - 1; //line count is 0 based.
      }
      return (String) descriptionLines.elementAt(index);
   }

   private Vector getDescriptionLinesList()
   {
      return descriptionLines;
   }

   public void setDescriptionLine(String description)
   {
      // Adds the text as one line with no prefix.
      setDescriptionLine(description, false, -1, -1, "");
   }

   public void setDescriptionLine(String description, String delimiter)
   {
      setDescriptionLine(description, false, -1, -1, delimiter);
   }

    /**
     *
     * @param description The description line to be parsed.
     * @param allowMultipleLines Whether this description should be parsed into multiple lines.
     * @param maxLineLen If allowMultipleLines is true, this is the maximum number of characters per line.
     * @param maxLines If allowMultipleLines is true, this is the maximum number of lines to parse this description into
     * @param delimiter The text put in front of each stored line.
     */
   public void setDescriptionLine(String description, boolean allowMultipleLines, int maxLineLen, int maxLines, String delimiter)
   {
      // Single-line mode stores the text as given, prefixed by the delimiter.
      if(!allowMultipleLines)
      {
         descriptionLines.addElement(delimiter+description);
      }
      else if(description.length() > 0)
      {
         // Splits into at most maxLines lines at the last space before maxLineLen, or at
         // maxLineLen when there is none; text past the last allowed line is dropped, and the
         // split space starts the next line. E.g. "RED BRASS BALL VALVE" with 10 and 3 gives "RED
         // BRASS", " BALL", " VALVE".
         String tempDesc = description;
         //i is 0 based, so we want to start at i = 0, and go to less than maxLines.
         for(int i=0; i<maxLines; i++)
         {
            //on every line but the first, a single character delimiter gets a '+' appended to mark continuation lines.
            if (i > 0 && delimiter.length() == 1)
            {
               // On continuation lines a one-character delimiter gains a '+', e.g. "-" becomes
               // "-+"; it then has two characters, so the '+' is added only once.
               delimiter = delimiter + '+';
         }

         if(tempDesc.length() <= maxLineLen)
         {
            descriptionLines.addElement(delimiter+tempDesc);
            break; //if the length is <= max len, then we're done processing:
         }
         int startindex = 0;
         int index = 0;
         /* As long as our index is less than max length
            find the next index that we can split on */
         while(index < maxLineLen && index >= 0)
         {
            // The search starts one past the last split point, so a leading space is not taken as
            // a split.
            index = tempDesc.indexOf(' ', startindex+1);
            if (index < maxLineLen && index >= 0)
            {
               startindex = index;
            }
         }
         if(startindex == 0)
         {
            // No usable space: the line is cut hard at maxLineLen.
            startindex = maxLineLen;
         }
         descriptionLines.addElement(delimiter+tempDesc.substring(0, startindex));
         if(startindex < tempDesc.length())
         {
            tempDesc = tempDesc.substring(startindex);
         }
         else
         {
            tempDesc = "";
         }
      } //end of for loop to parse the line out into more lines.
      } //end of else if (we do have some text to split)
   }

   public void initDescriptionLines()
   {
      descriptionLines.clear();
   }

   public eclPartID getPartID()
   {
      return partID;
   }

   // when LSI is active, the minimum sell quantity comes from the MinSellQty attribute
   public int getMinSellQty()
   {
     // Reads MinSellQty on each call while the index is active and stores it, so the field keeps
     // the last index value after the index is detached.
     if ( this.isLSIActive() )
     {
         int value = eclSystem.StringToInt(getAttribute("MinSellQty"));
         minSellQty = value;
     }
     return minSellQty;     
   }
   
   // Never null after initProduct, and the loaders update it in place, so a caller holding it sees
   // later loads.
   public eclQuantity getTotalQuantity()
   {
      return totalQuantity;
   }

   /** Returns the earliest stock date. */
   public String getEarliestStockDate()
   {
      // Considers every row, or only the user's home branch row when home-branch dates are
      // enabled; the first 10-character date is kept and replaced whenever isLaterDate(kept,
      // candidate) holds. No date, or a year before the current one, gives "Call for Avail".
      String date = "";
      for(int j=0; j<this.getAvailabilityCount(); j++)
      {
         eclAvailability brAvail = this.getAvailability(j);
         if(!eclSystem.isUseHomeBranchStockDate() || StringUtil.nullEquals(brAvail.getBranchID(), this.getUser().getEntity().getBranchID()))
         {
            String brdate = brAvail.getEarliestStockDate();
            //1st case, if there is no current date and there is a brdate with valid length of 10, then use brdate.
            if(date.length() == 0 && brdate.length() == 10)
            {
               date = brdate;
            } /* For all other cases, we only want to use a valid 10 digit date string: */
            else if(date.length() == 10 && brdate.length() == 10)
            {
               if(eclSystem.isLaterDate(date, brdate))
               {
                  date = brdate;
               }
            }
         }
      }
      /* If there is no date, or its year is before the current year, then there was no
         correct date to use.  So tell the user to call for avail            */
      if(date.length() == 0 ||
         (eclSystem.StringToInt(eclSystem.getYear(date)) <
          eclSystem.StringToInt(eclSystem.getYear(eclSystem.getCurrentDate()))))
      {
         date = "Call for Avail";
      }
      return date;
   }

   public void setAvailDisplay(String value)
   {
      this.availDisplay = value;
   }
   
   public String getAvailDisplay()
   {
      return this.availDisplay;
   }

   // True when at least one availability row exists, whatever its quantity.
   public boolean isAvailabilityData()
   {
      if(availability.size() > 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public int getAvailabilityCount()
   {
      return availability.size();
   }

   // An empty list returns a new empty row rather than null; other indexes are clamped to the
   // first or last row.
   public eclAvailability getAvailability(int index)
   {
      if(this.getAvailabilityCount() <= 0)
      {
         return new eclAvailability();
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getAvailabilityCount() - 1)
      {
         index = this.getAvailabilityCount() - 1; //line count is 0 based.
      }
      return (eclAvailability) availability.elementAt(index);
   }

   // Delegates to the home-branch lookup and its fallbacks.
   public eclAvailability getAvailability(String brID)
   {
      return getHomeBranchAvailability(brID);
   }

   /** Home Branch ID will select which select branch availability to display.
    *  If no branch matches the passed branch ID, the first available branch
    *  will be utilized instead.
    */
   public eclAvailability getHomeBranchAvailability(String brID)
   {
      // Returns the row for the branch id, else the first row, else a new empty row.
      for(int i=0; i<getAvailabilityCount(); i++)
      {
         if(brID.equals(getAvailability(i).getBranchID()))
         {
            return getAvailability(i);
         }
      }
      if(getAvailabilityCount() > 0)
      {
         return getAvailability(0);
      }
      return new eclAvailability();
   }

   public void setAvailability(eclAvailability a)
   {
      availability.addElement(a);
   }

   private Vector getAvailabilityList()
   {
      return availability;
   }

   public eclPricing getPrice()
   {
      // Creates and stores pricing lazily, so the result is never null.
      if(price == (eclPricing)null)
      {
         setPrice(new eclPricing(this));
         return price;
      }
      return price;
   }

   // The argument's parent is set here and a new eclPricing built from it is stored; later changes
   // must go through getPrice to reach the stored object.
   public void setPrice(eclPricing p)
   {
      p.setParent(this);
      price = new eclPricing(p);
   }

   public eclPriceMatrix getPriceMatrix()
   {
      if(matrix == (eclPriceMatrix)null)
      {
         // The fallback objects here and in the two getters below are not stored, so changes made
         // to them are lost.
         return new eclPriceMatrix();
      }
      return matrix;
   }

   public eclArrowDistAPI getArrowDistAPI()
   {
      if(arrowAPI == (eclArrowDistAPI)null)
      {
         return new eclArrowDistAPI();
      }
      return arrowAPI;
   }

   public eclCostOfGoods getCostOfGoods()
   {
      if(costOfGoods == (eclCostOfGoods)null)
      {
         return new eclCostOfGoods();
      }
      return costOfGoods;
   }

   public int getUOMCount()
   {
      return UOMList.size();
   }

   public eclUOM getUOM(int index)
   {
      if(this.getUOMCount() <= 0)
      {
         return new eclUOM();
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getUOMCount() - 1)
      {
         index = this.getUOMCount() - 1; //line count is 0 based.
      }
      return (eclUOM) UOMList.elementAt(index);
   }

   // Case-insensitive name search; -1 when absent.
   public int getUOMIndex(String u)
   {
   int result = -1;
       for (int i=0; i<getUOMCount(); i++)
    {
        eclUOM uom = (eclUOM) UOMList.elementAt(i);
        if (uom.getName().equalsIgnoreCase(u))
        {
          result = i;
          break;
        }
    }
       return result;
   }

   // Skips a UOM whose name already exists, ignoring case, so the first one added is kept.
   public void setUOM(eclUOM u)
   {
      //verify it doesn't already exist.
      if (getUOMIndex(u.getName()) == -1)
      {
         UOMList.addElement(u);
      }
   }

   public void removeUOM(int idx)
   {
    // Out-of-range indexes are ignored; defaultUOM and minUOM are not adjusted.
    if (idx>=0 && idx<getUOMCount())
    {
            UOMList.removeElementAt(idx);
        UOMList.trimToSize();
    }
   }

   private Vector getUOMList()
   {
      return UOMList;
   }
   
   // Exact, case-sensitive name match, unlike getUOMIndex; a new empty UOM comes back when none
   // matches.
   public eclUOM getUOMByName(String uomName)
   {   
     List<eclUOM> uomList = this.getUOMList();
     for (eclUOM uom : uomList)
     {
       if (uom.getName().equals(uomName))
         return uom;
     }
     return new eclUOM();
   }

    public void sortUOMList() {
        // Sorts the list in place, ascending by UomComparator; stored UOM indexes are not updated.
        Comparator comp = new UomComparator();
        QuickSort.sort(this.UOMList, comp, true);

    }


	public int getDefaultUOM() { return defaultUOM; }
	public void setDefaultUOM(int value) { defaultUOM = value; }

	// Keeps only the named UOM and makes it the price UOM; returns false if it does not exist
	public boolean restrictUOM(String uname) {
		// Keeps only the named UOM, ignoring case, and makes it the default and the price
		// quantity's unit; returns false and changes nothing when the name is absent.
		int idx = -1;

		for (int i = 0; i < getUOMCount(); i++) {
			if (getUOM(i).getName().equalsIgnoreCase(uname)) {
				idx = i;
				break;
			}
		}

		if (idx == -1)
			return false;

		// Removal runs from the end so that indexes of entries not yet visited do not shift; the
		// kept UOM ends at index 0.
		for (int i = getUOMCount() - 1; i >= 0; i--) {
			if (i != idx)
				removeUOM(i);
		}

		setDefaultUOM(0);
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

			// Tries PacWeight, weight, Weight and WEIGHT; the first non-empty attribute is
			// returned.
			value = getAttribute("PacWeight");
			if (value.length() > 0) {
				double _weight = eclSystem.StringToDouble(value);
				// A value parsing to about zero but holding a space is split into number and unit;
				// e.g. if "5 lb" parses to 0, "5" gives the weight and "lb" is stored through
				// setWeightUnit, so this getter can change the weight unit.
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
				// The language-specific unit uses Weight plus the suffix, e.g. Weight_fr, ahead of
				// PacWeightUnit, WeightUnit and WEIGHT_UNIT.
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
	// Null is ignored, keeping the previous unit.
	public void setWeightUnit(String u) { if (u != null) weightUnit = u; }

	public double getFETPrice() { return FETPrice; }
	public void setFETPrice(double p) { FETPrice = p; }
	public String getBuyLine() {
		// Return CLSI data if exist else return process data (non-TE, non-CLSI)
		if (isLSIActive()) {
			// Language-aware BuyLine first, then BUY_LINE, then the stored value.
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
	// The _lsi_cn_PriceLine attribute takes precedence over the language-aware PriceLine and the
	// PRICE_LINE attributes.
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
			// Language-aware Status first, then STOCK_STATUS, then the stored value.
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
			// Checked only with an active index, language form first.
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
	// Joins notes as description=text; pairs, e.g. "Color=Red;Size=L;".
	public String getProductNotes() {
		String notes = "";

		for(int i = 0; i < productNotes.size(); i++) {
			notes+=((eclProductNote)productNotes.elementAt(i)).getDescription() + "=" + ((eclProductNote)productNotes.elementAt(i)).getText() + ";";
		}

		return notes.trim();
	}
	// Returns the first note whose description matches, ignoring case, or an empty string.
	public String getProductNotes(String item) { for(int i = 0; i < getProductNotesCount(); i++) { if (item.equalsIgnoreCase(getProductNotes(i).getDescription())) return getProductNotes(i).getText(); } return ""; }
	public void setProductNotes(String d, String t) {
		eclProductNote pn = new eclProductNote();

		pn.setDescription(d);
		pn.setText(t);

		// Notes are appended without a duplicate check.
		productNotes.add(pn);
	}
	public int getProductNotesCount() { return productNotes.size(); }
	public eclProductNote getProductNotes(int idx) { if (idx >= 0 && idx < getProductNotesCount()) return (eclProductNote)productNotes.elementAt(idx); return new eclProductNote(); }
	public Vector getProductNotesList() { return productNotes; }
	// Joins reminders with spaces and trims the trailing one.
	public String getReminderNotes() {
		String notes = "";

		for(int i = 0; i < reminderNotes.size(); i++) {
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
			// Decision order: a Standalone ERP system never uses ERP data, an inactive index
			// always does, then an explicit override, then a missing user means yes, and finally
			// true for a logged-in user, or for an anonymous one when isAnonPriceFromLSI is false.
			return false;
		}

		// If CLSI is not active, then get ERP data
		if (!isLSIActive()) {
			return true;
		}

		// An explicitly set override takes precedence
		if (includeERPDataOverride != null) {
			// The override is consulted only after the standalone and inactive-index checks, so it
			// cannot change either of those outcomes.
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
	// Deprecated: a boolean always becomes a non-null override.
	@Deprecated
	public void setIncludeERPData(boolean b) { setIncludeERPDataOverride(b); }

	// Determines whether LSI is active and ERP data is not included
	public boolean isLSIOnlyMode() {
		// Index-only mode decides whether lookups skip the XML and REST paths.
		return isLSIActive() && !isIncludeERPData();
	}

	public boolean isIncludeClassData() { return includeClassData; }
	public void setIncludeClassData(boolean b) { includeClassData = b; }
	public int getClassDataCount() { return classData.size(); }
	// Same clamping as the other indexed getters; an empty list gives a new object.
	public eclProdClassData getClassData(int index) {
		if (getClassDataCount() <= 0)
			return new eclProdClassData();

		if (index < 0)
			index = 0;
		else if (index > (getClassDataCount() - 1))
			index = getClassDataCount() - 1;

		return (eclProdClassData)classData.elementAt(index);
	}
	// First class entry whose name matches, ignoring case; an empty string when none.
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
	// First image whose description matches, ignoring case; a new empty image when none.
	public eclImage getImageData(String desc) {
		for (int i = 0; i < getImageDataCount(); i++) {
			if (getImageData(i).getDescription().equalsIgnoreCase(desc))
				return getImageData(i);
		}

		return new eclImage();
	}
	public void setImageData(eclImage value) { imageData.addElement(value); }
	private Vector getImageDataList() { return imageData; }
	// Tries images whose upper-cased description or profile id contains the item, so items are
	// passed in upper case; a bare file name without "HTTP" or "/" is placed in the image
	// directory, and the first URL that passes URL.check is returned.
	private String getImageDataURL(String item, URLData URL) { for(int i = 0; i < getImageDataCount(); i++) { eclImage image = getImageData(i); if (image.getDescription().toUpperCase().contains(item) || image.getProfileID().toUpperCase().contains(item)) { String _url = image.getURL(); if (!_url.toUpperCase().contains("HTTP") && !_url.contains("/")) _url = eclSystem.getImageDir() + "/" + _url; _url = eclSystem.fixDoubleHttp(_url); if (URL.check(_url)) { return URL.getURL(); } } } return ""; }

	// Same search over cross-references, matched by description or type.
	private String getXRefURL(String item, URLData URL) { for(int i = 0; i < getXRefDataCount(); i++) { eclXRef xref = getXRefData(i); if (xref.getDescription().toUpperCase().contains(item) || xref.getType().toUpperCase().contains(item)) { String _url = xref.getURL(); if (!_url.toUpperCase().contains("HTTP") && !_url.contains("/")) _url = eclSystem.getImageDir() + "/" + _url; _url = eclSystem.fixDoubleHttp(_url); if (URL.check(_url)) { return URL.getURL(); } } } return ""; }

	// Thumbnail image URL getter
	public String getThumbImageURL(eclUser user, boolean returnAbsolute) {

		// Find image based on common file names
		URLData URL = new URLData(user, returnAbsolute);
		// Thumbnail search order: files named after the part number with .jpg, .gif or .png in the
		// thumbnail directory, index attributes, image data, cross-references, rich content, then
		// the full product image.
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".jpg")) return URL.getURL();
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".gif")) return URL.getURL();
		if (URL.check(eclSystem.getThumbImageDir() + "/" + getPartID().getPartNumber() + ".png")) return URL.getURL();

		String imgURL; // declare variable once for reuse

		// Inspect LSI Data (if active)
		if (isLSIActive()) {
			// Check LSI product attributes
			if (URL.check(getAttribute("ImageThumb"))) return URL.getURL();
			// A missing thumbnail attribute falls back to the full image attributes.
			if (URL.check(getAttribute("IMAGE_THUMB")))
				return URL.getURL();

			// If image does not exist, try the ImageFull
			if (URL.check(getAttribute("ImageFull"))) return URL.getURL();
			if (URL.check(getAttribute("IMAGE_FULL")))
				return URL.getURL();
		}

		// Image data is searched by keyword in priority order THUMB, IMAGE, PICTURE, WOE.
		if (getImageDataCount() > 0) {
			// Image Data
			if (!(imgURL = getImageDataURL("THUMB", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("IMAGE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("PICTURE", URL)).isEmpty()) { return imgURL; }
			if (!(imgURL = getImageDataURL("WOE", URL)).isEmpty()) { return imgURL; }
		}

		// Cross Reference Data
		if (getXRefDataCount() > 0) {
			// Cross-references are searched from the most specific XML THUMB down to WOE.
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
	// Relative URLs by default.
	public String getThumbImageURL(eclUser user) { return getThumbImageURL(user, false); }
	public String getThumbImageURL() { return getThumbImageURL(getUser()); }

	// Full quality product image URL getter
	public String getProductImageURL(eclUser user, boolean returnAbsolute) {

		// Check common file names
		URLData URL = new URLData(user, returnAbsolute);
		// The full image search mirrors the thumbnail one with FULL keywords and ends with an
		// empty string instead of a further fallback.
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

		// No image was found anywhere.
		return "";
	}
	public String getProductImageURL(eclUser user) { return getProductImageURL(user, false); }
	public String getProductImageURL() { return getProductImageURL(getUser()); }

	/**
	 * Copies the price UOM and its quantity from the stored CLSI product attributes into the price.
	 */
	public void copyCLSIAttributes() {
		// Reads the attributes of the first product id stored by the last index search, not this
		// product's part number, so a search returning at least one id must have run first.
		HashMap<String, String> attributes = eclLSI.getProdAttributes(eclLSI.getStoredProdIds().get(0).toString());
		// The price unit name comes from _lsi_cn_PriceUOM when present.
		if(attributes.containsKey("_lsi_cn_PriceUOM")) {
			this.getPrice().getQuantity().setUOM(attributes.get("_lsi_cn_PriceUOM"));
		}
		if(attributes.containsKey("PRICE_UOM_QTY")) {
			// A numeric value is the unit quantity; any other value is taken as a UOM name whose
			// quantity is used.
			if (StringUtil.isNumeric(attributes.get("PRICE_UOM_QTY"))) {
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(attributes.get("PRICE_UOM_QTY")));
			} else {
				eclUOM uom = this.getUOMByName(attributes.get("PRICE_UOM_QTY"));
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(uom.getQuantity()));
			}
		}

		// Runs after PRICE_UOM_QTY, so when both exist this one decides the unit quantity.
		if(attributes.containsKey("_lsi_cn_PriceUOMQty")) {
			if (StringUtil.isNumeric(attributes.get("_lsi_cn_PriceUOMQty"))) {
				this.getPrice().getQuantity().setUMQT(Integer.valueOf(attributes.get("_lsi_cn_PriceUOMQty")));
			} else {
				eclUOM uom = this.getUOMByName(attributes.get("_lsi_cn_PriceUOMQty"));
				// A UOM quantity that is not a whole number leaves 1.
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
		// Large image order: directory files, then ImageLarge, IMAGE_LARGE, ImageFull and
		// IMAGE_FULL attributes, then LARGE image data and cross-references, then rich content.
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
			if (!(imgURL = getImageDataURL("LARGE", URL)).isEmpty()) { return imgURL; }
		}

		// Cross Reference Data
		if (getXRefDataCount() > 0) {
			String xrefImgURL = "";
			if (!(xrefImgURL = getXRefURL("LARGE", URL)).isEmpty()) { return xrefImgURL; }
		}

		// Rich Content Data
		if (URL.check(eclSystem.fixDoubleHttp(imgURL = getRichContentDataValue("Large Image URL")))) return URL.getURL();

		return "";
	}
	public String getLargeImageURL() { return getLargeImageURL(false); }


	private String removeHTTP(String str) {
		String retStr = str.replaceAll("^(http[s]?://)?", "");

		return retStr;
	}

	// Both URLs must pass check without the absolute option; the full URL is then reduced to its
	// relative form and must not match, without scheme, any URL already found.
	@VisibleForTesting
	protected boolean isValidAndUniqueImagePair(URLData URL, String thumbImgURL, String fullImgURL,
			ArrayList foundURLs) {
		boolean valid = false;
		if (URL.check(thumbImgURL, false) && URL.check(fullImgURL, false)) {
			fullImgURL = URL.getRelativeURL();

			if (!foundURLs.contains(removeHTTP(fullImgURL))) {
				valid = true;
			}

		}
		return valid;
	}

	// Key 0 holds the main thumb/full pair when a full product image exists; keys 1 and up hold
	// accepted pairs from SM_PORTAL_IMAGE_PAIR_1 to _20, numbered in acceptance order, so skipped
	// attributes leave no gaps.
	public TreeMap<Integer, String[]> getProductImagePairs() {
		TreeMap<Integer, String[]> sortedImages = new TreeMap<Integer, String[]>();
		ArrayList<String> _foundURLs = new ArrayList<String>();
		URLData URL = new URLData(this.getUser(), false);

		// Placeholder image used when no full product image exists.
		String notAvailImg = eclSystem.getNotFoundImage(getUser());
		String fullImgURL;

		// The main image is recorded so attribute pairs pointing at it are skipped as duplicates.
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

		// Without a real full image, or with an empty thumbnail, no main pair is stored and key 0
		// stays empty.
		if (!fullImgURL.equals(notAvailImg) && !thumbImgURL.isEmpty()) {
			String[] imgArr = { thumbImgURL, fullImgURL };
			sortedImages.put(0, imgArr); // put main image with index 0

			_foundURLs.add(removeHTTP(fullImgURL));
		}

		int found = 0;// start at 0 (found > 0 represents continuing images)
		for (int i = 1; i <= 20; i++) {
			String _num = eclSystem.IntToString(i);
			String _key = "SM_PORTAL_IMAGE_PAIR_" + _num;

			boolean foundMultiValue = false;
			// Attribute lookups need an active index; without one getAttribute returns empty and
			// the attribute is skipped.
			String imgURLStr = this.getAttribute(_key).trim();
			if (imgURLStr.length() > 0) {
				// Check if it's a multi-value key format
				if (eclLSI.isProdAttrMultiValue(_key)) {
					List<String> values;
					values = eclLSI.getProdAttrMultiValue(this.getPartID().getPartNumber(), _key);
					if (values != null && !values.isEmpty()) {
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
				// Plain values are split into thumb and full by the attribute's separator.
				if (!foundMultiValue) {
					// test to see if we can split this by the separator
					// after a file extension or before "http"
					String separator = eclLSI.getProdAttrSeparator(_key);
					// First tries a separator right after a 3 to 4 character extension, e.g.
					// "a.jpg,b.jpg" with ',' splits into "a.jpg" and "b.jpg"; then a separator
					// directly before http; with neither, the whole value serves as both.
					String _delim = "(?<=\\.\\w{3,4})[" + separator + "]";// between
																	// "something.jpg"
																	// and
																	// "something2.jpg";
					if (!imgURLStr.matches("(.*)" + _delim + "(.*)")) {
						_delim = "[" + separator + "](?=http)";// before
																// http
					}
					// if delimiter found
					if (imgURLStr.matches("(.*)" + _delim + "(.*)")) {
						// Limit 2 keeps any further separators inside the full URL.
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

	// Data sheet order: a PDF named after the part number in the spec directory, then the
	// SpecificationsSheet and SM_PRODUCT_DATA_SHEET attributes, then cross-references by keyword.
	public String getDataSheetURL(boolean returnAbsolute) {
		URLData URL = new URLData(this.getUser(), returnAbsolute);
		String dsURL;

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

		// Cross-reference keywords are tried in priority order MSDS, CAT, SPEC, DATA, ENGINEERING,
		// DIMENSIONAL.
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

	// Clamped like the other indexed getters.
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

	// First reference whose description matches, ignoring case; a new empty one when none.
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

	// An empty string for an empty list; other indexes are clamped.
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

	public void setCustomerPartNumber(String value) {
		// Skips a value already present, ignoring case.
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
		// Vector.contains uses equals, so this check is case-sensitive, unlike customer part
		// numbers.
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

	public void setVariancePartNumber(String value) {
		// Appended without a duplicate check.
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

	public void remRequestedAvailabilityBranch(int value) {
		// Vector throws ArrayIndexOutOfBoundsException for an index outside the list.
		this.requestedAvailabilityBranchList.removeElementAt(value);
		this.requestedAvailabilityBranchList.trimToSize();
	}

	public void remRequestedAvailabilityBranch(String value) {
		// Removes only the first match, ignoring case.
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

	// Skips a part number already present, ignoring case.
	public void setRelatedProductData(eclRelatedProduct value) {
		for (int i = 0; i < this.getRelatedProductDataCount(); i++) {
			if (value.getPartNumber().equalsIgnoreCase(this.getRelatedProductData(i).getPartNumber())) {
				return;
			}
		}
		this.relatedProductData.addElement(value);
	}

	// Inserts at the given position unless the part number is already present; the index loaders
	// pass 0 to put entries at the front.
	public void setRelatedProductData(int idx, eclRelatedProduct value) {
		for (int i = 0; i < this.getRelatedProductDataCount(); i++) {
			if (value.getPartNumber().equalsIgnoreCase(this.getRelatedProductData(i).getPartNumber())) {
				return;
			}
		}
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

	// Cleared by the XML loader before kit components are reloaded.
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

	// Cleared by the XML loader before product prices are reloaded.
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

	// Created in init, so it is non-null unless replaced through setExtendedData.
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

	// The Cost and COST attributes take precedence while the index is active.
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

	// Language-aware InvoiceDesc, else the description chain of getDescription.
	public String getInvoiceDescription() {
		if (isLSIActive()) {
			String value = getAttributeLang("InvoiceDesc");
			if (value.length() > 0) {
				return value;
			}
		}
		return this.getDescription();
	}

	// Long description attributes come first; without them the alternate description replaces the
	// description when it is non-empty and the site enables it.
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
		String longdesc = getDescription();
		if (getAltDescription().length() > 0 && eclSystem.isUseAltDescription()) {
			longdesc = getAltDescription();
		}
		return longdesc;
	}

	// Index-based only; empty without an active index.
	public String getFamilies() {
		if (isLSIActive()) {
			String value = getAttribute("Families");
			if (value.length() > 0) {
				return value;
			}
		}
		return "";
	}

	// 0.0 when the index is inactive, the attribute is missing, or it parses to zero.
	public double getPriceLSI() {
		if (isLSIActive()) {
			String value = getAttribute("Price");
			if (value.length() > 0) {
				double _price = eclSystem.StringToDouble(value);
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

	// 0 when missing or zero; loadProductLSI maps 0 to 1.
	private Integer getPriceUOMQtyLSI() {
		if (isLSIActive()) {
			String value = getAttribute("PriceUOMQty").trim();
			Integer _umqt = eclSystem.StringToInteger(value);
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
		// Missing availability reads as 0 here.
		Integer _avail = getAvailabilityLSI_Integer();
		return (_avail == null) ? 0 : _avail.intValue();
	}

	// null distinguishes a missing attribute from a zero quantity, which decides whether
	// loadProductLSI builds a total row.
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

	// Returns label/value rows for display: the user's or delivery branch row first when the
	// display type asks for it, then the overall row; errors are logged and return whatever rows
	// were built.
	public ArrayList getAvailabilityDisplayList(eclUser user) {
		ArrayList<String[]> availList = new ArrayList<String[]>();
		try {
			// The configured display type applies only to logged-in users on sites showing
			// quantities; everyone else gets "total".
			String availType = ((user.isLoggedIn() && eclSystem.isAvailabilityQty())
					&& !StringUtil.isEmpty(eclSystem.getAvailDisplayType()) ? eclSystem.getAvailDisplayType() : "total");

			// The overall row always shows when quantities are hidden, and for the types total and
			// both.
			boolean showTotalAvail = !eclSystem.isAvailabilityQty()
					|| StringUtil.nullEquals(availType, "total", false) || StringUtil.nullEquals(availType, "both", false);

			boolean showHomeBranchAvail = StringUtil.nullEquals(availType, "branch", false)
					|| StringUtil.nullEquals(availType, "both", false);

			if (showHomeBranchAvail) {
				String userBranchID = user.getEntity().getBranchID();
				String deliveryBranchID = eclBranchList.getBranchDeliveryBranch(userBranchID);

				// The delivery branch of the user's branch is used when the site enables delivery
				// overrides and one is configured; getAvailability(String) falls back to the first
				// row when that branch has none.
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
			// The attribute name is Availability_ plus the trimmed branch id.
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

	// Name order: index name attributes, the class NAME value, then a shortened description.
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
			// Semicolons and commas become spaces; the replacement keeps the length, so positions
			// found in the raw description still fit.
			desc = desc.replaceAll(";", " ").replaceAll(",", " ");
			// When the company short name equals a fixed code, the whole cleaned description is
			// used.
			if (eclSystem.getCompanyShort().equals("GES")){ return desc; }
			try{
				// Name is the description up to the second word break, skipping runs of spaces
				int indx = getDescription().indexOf(" ");
				// Takes the description up to its second space, stepping past runs of spaces:
				// "BALL VALVE 1/2 IN" gives "BALL VALVE", "BALL  VALVE X" gives "BALL  VALVE", and
				// a two-word "BALL VALVE" gives "BALL".
				if ( indx >= 0) {
					value = desc.substring(0, indx);
					int indx2 = desc.indexOf(" ", indx + 1);
					if ( indx2 >= 0) {
						// substring(indx+1, indx2+1) is a lone space exactly when the next space
						// directly follows, so the loop steps past doubled spaces.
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
				// Without any space the whole description is used.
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

	// Title order: language Title, the attribute named by the LSI.title property, TITLE, Title,
	// title, PC_TITLE, PDW_TITLE, then class TITLE, rich content TITLE and finally getName.
	public String getTitle(){
		String title = "";
		getPartID().getPartNumber();
		if (isLSIActive() ) {
			if (!language.isEmpty()) {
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

	// Sets the index permanently before reading the title.
	public String getTitle(eclLightSpeedIndex _eclLSI){
		setLSI(_eclLSI);
		return getTitle();
	}


	// SEOTitleOverride, then SEOTitle, then the description; double quotes become &quot; so the
	// result fits inside an HTML attribute.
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

	// Index attributes first, then class data under the same two names.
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

	// Brand attributes first, then getManufacturer, which also tries brand names after
	// manufacturer names.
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
	// Without an active index the part number is returned; for a part known to the index the
	// _portal_id_plain_ attribute is used, otherwise StringUtil.decryptProductID of the part
	// number; an empty result falls back to the part number.
	public String getExternalID(){
		String productID = getPartID().getPartNumber();
		if (!isLSIActive()) { return productID; }
		String externalID = "";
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
		// Example: part 123 with URL title ball-valve starts as
		// "index.jsp?path=product&part=123&title=ball-valve" before RewriteURL and url2Absolute.
		String _url = eclSystem.RewriteURL("index.jsp?path=product&part=" + getPartNumber() + getURLTitleParameter(),eclLSI);
		return eclSystem.url2Absolute(wuser,_url);
	}
	// The SEO title falls back to getName, unlike getAltTitle, which falls back to the
	// description.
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
	// Order: SEODescription, class META.DESC, long description, description; the result is
	// trimmed.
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
	// Order: SEOKeywords, class META.WORDS, part keywords; the result is trimmed.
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

	// The URLTitle attribute, else the lower-cased SEO title, always passed through clean4URL.
	public String getURLTitle(){
		String value = "";
		if (isLSIActive() ) {
			value = getAttribute("URLTitle").trim();
		}
		if (value.isEmpty()){
			value = getSEOTitle().toLowerCase();
		}
		value = eclSystem.clean4URL(value);
		return value;
	}

	// Empty when there is no title, so no &title= parameter is added.
	public String getURLTitleParameter(){
		String value = getURLTitle();
		if (!value.isEmpty() ){
			value = "&title=" + value;
		}
		return value;
	}

	// Tries four spellings of the feature attribute.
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
	// Also forwards the index to the part ID, which must already exist.
	public void setLSI(eclLightSpeedIndex lsi){
		this.eclLSI = lsi;
		this.partID.setLSI(lsi);
	}

	public eclUser getUser(){ return wuser; }

	// Null is ignored. The language suffix is "_" plus the lower-cased code for any language other
	// than English, e.g. "FR" gives "_fr"; English or empty gives none.
	public void setUser(eclUser user){
		if(user==null){
			return;
		}
		wuser = user;
		if (!getUser().getLanguage().isEmpty() && ((!getUser().getLanguage().equalsIgnoreCase("en")))) {
			language = "_" + getUser().getLanguage().toLowerCase();
		} else {
			language = "";
		}
	}

	// Reads the Web Limit Qty note, upper-cased, as ';'-separated sets; a set containing
	// IGNOREMINQTY: lists comma-separated entity ids after its first colon. E.g.
	// "G1;IGNOREMINQTY:1001,1002" returns true for entity 1001.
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
						// Entity ids compare ignoring case.
						if(entityID.equalsIgnoreCase(user.getEntityID())){ return true; }
					}
				}
			}
		}
		return false;
	}

	// @return String web limit value for the product, ignores values that contain "IGNOREMINQTY:"
	public String getProductLimitGroups(eclUser user){
		// Joins the sets without IGNOREMINQTY:, each ending in a comma: "A,B;IGNOREMINQTY:9;C"
		// gives "A,B,C,".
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
	public String getProp65WarningText()    { if(prop65WarningText.equals("TBD")){ isProp65Warning(); }
		return prop65WarningText;
	}



	public boolean isContainsHazMat() {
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
		if(getStatus().getCode().equals("554")){ return true; }
		return false;
	}

	private Vector getRecommendedProductData() { return this.recommendedProductData; }

	public eclRecommendedProduct getRecommendedProductData(int index) {
		if(getRecommendedProductDataCount() <= 0) { return new eclRecommendedProduct(); }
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
		if(type == null || type.isEmpty() ) { return recommendedProductData; }
		Vector rtn = new Vector();
		for (int i = 0; i < getRecommendedProductDataCount(); i++) {
			if(getRecommendedProductData(i).getType().equalsIgnoreCase(type)) { rtn.add(getRecommendedProductData(i)); }
		}
		return rtn;
	}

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
