package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Vector;
import net.brinovia.v2.config.ModuleType;

public class eclProduct implements Serializable {
	
    private static final ModuleType [] MODULE_TYPES = { ModuleType.ERP };	
    
    private static final Double DoubleZero = new Double("0.0");
    
    private boolean trace;
	private eclStatus status;

	private String description;
	private String altDescription;
	private eclPartID partID;
	private Vector UOMList;
	private int defaultUOM;
	private double volume;
	private String volumeUnit;
	private double weight;
	private String weightUnit;
	private int minSellQty;
	private double FETPrice;
	private String buyLine;
	private String priceLine;
	private String stockStatus;
	private String indexType;
	private String productType;
	private String productTaxCode;
	private Vector productNotes;
	private Vector reminderNotes;
	private String lastOrderDate;
	private String lastOrderQty;
	private String totalQtyOrdered;
	private String totalTimesOrdered;
	private Vector descriptionLines;
	private int sellPkgQty;
	private int minUOM;
	private int defaultQty;
    private eclUser wuser;
    private String language;
        
    private eclLightSpeedIndex eclLSI;

	private eclPricing price;
	private Vector availability;
	private eclQuantity totalQuantity;
	private String availDisplay;
	private eclPriceMatrix matrix;
	private Vector kitComponentList;
	private Vector productPriceList;
	private eclArrowDistAPI arrowAPI;
	private eclCostOfGoods costOfGoods;
	private Boolean includeERPDataOverride;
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
	private Vector classData;
	private Vector imageData;
	private eclExtendedProduct extendedData;
	private eclKit kitData;
	private Vector xRefData;
	private Vector richContentData;
	private Vector customerPartNumberList;
	private Vector substitutePartNumberList;
	private Vector variancePartNumberList;
	public Vector<ProductVariant> variants;
	public String varianceFacetType;
	private Vector requestedAvailabilityBranchList;
	private Vector relatedProductData;
	private Vector recommendedProductData;
	private int sortIndex;
	private double cost;
	
	// HazMat and Prop 65 information
	private boolean containsHazMat;
	private String prop65WarningText;
	
/*
	CONSTRUCTOR
*/
	public eclProduct(eclUser user, eclLightSpeedIndex eclLSI) {
		init(user, eclLSI);
	}
	
	@Deprecated
	public eclProduct() {
		// This constructor has no lightspeed index, so attribute lookups on it return "".
		init(new eclUser(), null);
	}

	/**
	 * The Vectors, kitData and extendedData must exist before initProduct() runs, because it
	 * clears or reinitializes them rather than recreating them.
	 */
	private void init(eclUser user, eclLightSpeedIndex eclLSI) {
		this.eclLSI = eclLSI;
		// A null user is replaced, so wuser is never null after init.
		this.wuser = (user != null ? user : new eclUser());
		
		trace = false;
		UOMList = new Vector();
		availability = new Vector();
		classData = new Vector();
		imageData = new Vector();
		price = new eclPricing(this);
		extendedData = new eclExtendedProduct(this);
		xRefData = new Vector();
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
		matrix = (eclPriceMatrix)null;
		descriptionLines = new Vector();
		kitComponentList = new Vector();
		productPriceList = new Vector();
		arrowAPI = (eclArrowDistAPI)null;
		costOfGoods = (eclCostOfGoods)null;
		
		initProduct();
	}
	
	/**
	 * Clone a new eclProduct from another product
	 * @param product
	 */
	public eclProduct(eclProduct product) {
		// init() is not run here, so any field that copy() does not assign keeps its Java default
		// of null, 0 or false.
		this.copy(product);
	}

	/**
	 * Copy the data of another product into this one
	 * @param product
	 */
	public void copy(eclProduct product) {
		// This is a shallow copy: every Vector and object field is assigned by reference, so both
		// products share the same lists, pricing and kit data. Clearing or editing one, for
		// example through initProduct(), changes the other too.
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

		// Only the ERP override is carried over. Every other include flag starts false on the
		// copy.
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

		eclLSI = product.eclLSI;
		wuser = product.wuser;
		
		minUOM = product.minUOM; 
		sellPkgQty = product.sellPkgQty; 
	}

/*
	COMMON PRODUCT METHODS
*/

	public void initProduct() {
		partID = new eclPartID();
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
		// "TBD" is the default warning text until real data is set.
		prop65WarningText = "TBD";
		
	}	

	/**
	 * This dereferences status, partID, totalQuantity, extendedData and kitData without null
	 * checks, so it relies on initProduct() or copy() having set them.
	 */
	public void debug() {

		System.out.println("trace = " + trace);

		status.debug();
		System.out.println("description = " + description);
		System.out.println("alt description = " + altDescription);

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
		System.out.println("product notes = " + productNotes);
		// productNotes elements must be eclProductNote, and reminderNotes elements must be String,
		// or these casts throw.
		for(int i = 0; i<productNotes.size(); i++) {
			System.out.println("product notes = " + 
			((eclProductNote)productNotes.elementAt(i)).getDescription() + " : " + 
			((eclProductNote)productNotes.elementAt(i)).getText());
		}
		System.out.println("reminder notes = " + reminderNotes);
		for(int i = 0; i<reminderNotes.size(); i++) {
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
	
	private void consoleLogAttribute(String attribute,String value){
		// Empty values are never logged. The value must not be null.
		if(value.isEmpty()){
			return;
		}
		// Logging only happens when there is a user with request data and console logging is
		// enabled for that user.
		if(this.getUser() != null && eclSystem.isConsoleLogging(this.getUser(),null) && this.getUser().getRequestData() != null){
			StackTraceElement[] s = Thread.currentThread().getStackTrace();
			// Frame 0 is getStackTrace, 1 is this method and 2 is getAttribute or
			// getAttributeLang, so frame 3 is the code that asked for the attribute. The two %c
			// markers pair with the first two style strings in the console.log call.
			StringBuilder callStack = new StringBuilder("%c" + Thread.currentThread().getStackTrace()[3].getMethodName() + "%c()");
			String jspName = "";
			// Walks outward from the caller's caller and prepends each method name. A frame with
			// the same name as the one just below it is skipped, so repeated names appear once.
			// The walk stops at the first _jspService frame, whose generated file name gives the
			// page name.
			for(int i=4;i<s.length;i++){
				if(s[i].getMethodName().contains("_jspService")){
					jspName = s[i].getFileName().replace("_jsp.java", ".jsp");
					break;
				}
				if(!s[i].getMethodName().equals(s[i-1].getMethodName())){
					callStack.insert(0,s[i].getMethodName()+ "().");
				}
			}
			
			// Caps the logged value at 120 characters, for example a 200-character value becomes
			// its first 117 characters plus "...".
			if(value.length() > 120){
				value = value.substring(0, 117) + "...";
			}
			// The value is embedded inside a double-quoted JavaScript string in the console.log
			// line, so it is escaped after truncation.
			value = eclSystem.escapeJS(value);
			// The part-number column is as wide as the part number plus two spaces of padding.
			int col2_width = this.getPartID().getPartNumber().length() + 2;
			String line1;
			try{
				line1 = String.format("%-24s", jspName) + " " +
								String.format("%-" + col2_width + "s", this.getPartID().getPartNumber()) + " " +
								String.format("%-50s", callStack.toString()) + " " +
								String.format("%-24s", "%c" + attribute + "%c") + " " +
								value;
			}catch(IllegalFormatException e){
				// If padding with String.format fails, the same fields are joined with fixed
				// spacing instead.
				line1 = jspName + "    " + this.getPartID().getPartNumber() + "    " + callStack.toString() + "    %c" + attribute + "%c        " + value;
			}
			try {
				// The four style strings match the four %c markers in order: bold and normal
				// around the method name, then bold and normal around the attribute name.
				this.getUser().getRequestData().appendConsoleLogBuffer("        console.log(\"" + line1 + "\", \"font-weight:bold\", \"font-weight:normal\", \"font-weight:bold;\", \"font-weight:normal;\");\n");
			}catch(Exception e){
				// A failure to append to the console log buffer is ignored
			}
			return;
		}
        // Console logging of attributes is not active, return without doing anything
	}
	
	public String getAttribute(String attribute) {
		// Without an active index every attribute reads as "", and nothing is logged.
		if (!this.isLSIActive())
			return "";
		
		String value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute);
		
		consoleLogAttribute(attribute,value);
		
		return value;
	}

	public String getAttributeLang(String attribute){
		if (!this.isLSIActive())
			return "";
		
		//Try first with the language variant
		String value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute + this.language);
		
		consoleLogAttribute(attribute + this.language,value);
		
		// The language is appended directly to the attribute name, so "desc" with language "fr" is
		// looked up as "descfr". The plain name is retried only when a language is set, because
		// otherwise it would repeat the same lookup.
		if(value.isEmpty() && !this.language.isEmpty()){
			//If using the language variant fails try again with the default value
			value = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(), attribute);
			consoleLogAttribute(attribute,value);
		}
		return value;
	}
   
    public boolean isInCloudLSI() {
    	// This only checks that an index object exists, not that it is active. It returns true
    	// when the index holds at least one attribute for this part number.
    	if (getLSI() == null)
    		return false;
    	
    	HashMap attrs = getLSI().getProdAttributes(this.getPartID().getPartNumber());
    	
    	if (attrs == null || attrs.size() == 0)
    		return false;
    	
    	return true;
    }
    
    public boolean isLSIActive() {
    	return (eclLSI != null && eclLSI.isLSIActive());
    }

}
