/*
 * Builds a list of eclMassProduct results, one per search term: each load method copies this
 * object's option flags and IDs onto a new eclMassProduct, runs a lookup and appends the result to
 * the shared massProducts vector. The load methods differ in which lookups they call and how they
 * fall back, for example part number then free-text search, or customer part number, then part
 * number, then search. Options are copied when each entry is created, so set them before loading;
 * only the LSI is pushed to existing entries later. Loads append without clearing, and only init
 * empties the list and resets status.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class eclMassProductList implements Serializable {
	
	private boolean trace = false;
	
	/**
	 * Starts as a failure with a "not performed" message; the load methods set it to success once
	 * the list holds any entry, and only init sets it back.
	 */
	private eclStatus status;
	
	/**
	 * Holds one entry per search term processed, in call order, whether or not its lookup found
	 * anything; successive loads accumulate here.
	 */
	private Vector<eclMassProduct> massProducts;
	
	private String entityID;
	private String eCommerceID;
	private String sortBy;
	/**
	 * Copied to entries only when true, so with false each entry keeps its own default rather than
	 * being told false.
	 */
	private boolean removeDuplicates;
	/**
	 * Shared index handed to every entry; init sets it to null, and setLSI updates entries already
	 * in the list.
	 */
	private eclLightSpeedIndex eclLSI;
	
	private boolean calculatePrice;
	private boolean calculateAvailability;
	private boolean includeClassData;
	private boolean includeImageData;
	private boolean includeExtendedData;
	private boolean includeKitData;
	private boolean includeXRefData;
	private boolean includeRichContent;
	private boolean includeCatalogSearch;
	private boolean includeCatalogProducts;
	private boolean includeRelated;
	private boolean includeArrowAPI;
	/**
	 * Only loadMassProductsByFamily passes this flag on; the other load methods leave each entry's
	 * own value untouched.
	 */
	private boolean includeFamilyDescription;

	private boolean refinedSearch;
	private boolean hideZeroAvailability;
	
	private boolean includeProductNotes;
	private boolean includeSubstitutes;
	
	private String narrowSearchString;
	
	public eclMassProductList() {
		massProducts = new Vector<eclMassProduct> ();
		init();
	}

	/**
	 * Runs loadMassProducts straight after init from index 0, so every option is at its default
	 * (LSI null, only catalog products and family description on); use the no-argument constructor
	 * and the setters to search with other options.
	 */
	public eclMassProductList(eclUser user, Vector searches, boolean inclPN, int maxResults) {
		massProducts = new Vector<eclMassProduct> ();
		init();
		loadMassProducts(user, searches, inclPN, 0, maxResults);
	}
	
	/**
	 * Calls init on each held entry before clearing, so entries still referenced elsewhere are
	 * reset too; trace is not touched. After this, only includeCatalogProducts and
	 * includeFamilyDescription are true.
	 */
	public void init() {
		for (int i=0; i < massProducts.size(); i++) {
			massProducts.elementAt(i).init();
		}
		massProducts.clear();
		entityID = "";
		eCommerceID = "";
		sortBy = "";
		removeDuplicates = false;
		calculatePrice = false;
		calculateAvailability = false;
		includeClassData = false;
		includeImageData = false;
		includeExtendedData = false;
		includeKitData = false;
		includeXRefData = false;
		includeRichContent = false;
		includeCatalogSearch = false;
		includeCatalogProducts = true;
		includeFamilyDescription = true;
		includeRelated = false;		
		includeArrowAPI = false;
		refinedSearch = false;			
		hideZeroAvailability = false;
		includeProductNotes = false;
		includeSubstitutes = false;		
		narrowSearchString = "";
		eclLSI = null;		
		// A new status object replaces the old one, so a reference taken earlier through getStatus
		// keeps its previous value.
		status = new eclStatus(false,"MassProductList Inquiry has not been performed");
	}
	
	/**
	 * Prints the options, then each entry's own debug output, then the status, all to standard
	 * output.
	 */
	public void debug() {
		System.out.println("eclMassProductList data:");
		System.out.println("calculate price data = " + this.calculatePrice);
		System.out.println("caclulate availability = " + this.calculateAvailability);
		System.out.println("include class data = " + this.includeClassData);
		System.out.println("include image data = " + this.includeImageData);
		System.out.println("include extended data = " + this.includeExtendedData);
		System.out.println("include kit data = " + this.includeKitData);
		System.out.println("include xref data = " + this.includeXRefData);
		System.out.println("include PDW rich content = " + this.includeRichContent);
		System.out.println("include catalog search (PDW) = " + this.includeCatalogSearch);
		System.out.println("include catalog products = " + this.includeCatalogProducts);
		System.out.println("include family description flag = " + this.includeFamilyDescription);
		System.out.println("include related product data = " + this.includeRelated);
		System.out.println("include arrow api data = " + this.includeArrowAPI);
		System.out.println("refine search = " + this.refinedSearch);
		System.out.println("hide zero availability = " + this.hideZeroAvailability);
		System.out.println("include product notes = " + this.includeProductNotes);
		System.out.println("include substitute products = " + this.includeSubstitutes);
		System.out.println("narrow search = " + this.narrowSearchString);
		System.out.println("remove duplicates = " + this.removeDuplicates);
		for (int i=0; i < getMassProductCount(); i++) {
			getMassProduct(i).debug();
		}
		status.debug();

	}
	
	/**
	 * Each element of searches is cast to String, so any other element type throws
	 * ClassCastException. Every term yields exactly one entry, appended even when no lookup
	 * succeeds.
	 */
	public void loadMassProducts(eclUser user, Vector searches, boolean inclPN, int startIdx, int maxResults) {
		for (int i=0; i < searches.size(); i++) {
			eclMassProduct mp = new eclMassProduct(user, getLSI());  
			mp.setLSI(eclLSI);
			mp.setCalculateAvailability(isCalculateAvailability());
			mp.setCalculatePrice(isCalculatePrice());
			mp.setIncludeClassData(isIncludeClassData());
			mp.setIncludeImageData(isIncludeImageData());
			mp.setIncludeExtendedData(isIncludeExtendedData());
			mp.setIncludeKitData(isIncludeKitData());
			mp.setIncludeXRefData(isIncludeXRefData());
			mp.setIncludeRichContent(isIncludeRichContent());
			mp.setIncludeCatalogSearch(isIncludeCatalogSearch());
			mp.setIncludeCatalogProducts(isIncludeCatalogProducts());
			mp.setIncludeRelated(isIncludeRelated());
			mp.setIncludeArrowAPI(isIncludeArrowAPI());
			mp.setRefinedSearch(isRefinedSearch());
			mp.setHideZeroAvailability(isHideZeroAvailability());
			mp.setIncludeProductNotes(isIncludeProductNotes());
			mp.setIncludeSubstitutes(isIncludeSubstitutes());
			mp.setNarrowSearchString(getNarrowSearchString());
			mp.setEntityID(getEntityID());			
			mp.setECommerceID(getECommerceID());
			mp.setSortBy(getSortBy());
			// Copies only a true value; see the field note.
			if (isRemoveDuplicates()) {
				mp.setRemoveDuplicates(isRemoveDuplicates());
			}
			
			// A free-text search runs only when inclPN is false and the term does not start with a
			// dot: "ab.c" gives indexOf 2 and an empty term gives -1, so both are searched; ".123"
			// gives 0 and goes to the part-number path, as does any term when inclPN is true.
			if (!inclPN && (((String) searches.elementAt(i)).indexOf('.') != 0) ) { 
				mp.massProductSearch(user, (String) searches.elementAt(i), startIdx, maxResults);
			} else {
				Vector partNums = new Vector<String>();
				partNums.add((String) searches.elementAt(i));
				mp.getMassProductByPartNo(user, partNums, startIdx, maxResults);
				// Falls back to free-text search when the whole lookup failed, or when it returned
				// exactly one product whose own status failed; with two or more products no
				// fallback happens even if some of them failed.
				if (!mp.getStatus().isSuccess() 
						|| (mp.getProductCount() == 1 && mp.getProduct(0).getStatus().isSuccess() == false) ) {
					mp.massProductSearch(user, (String) searches.elementAt(i), startIdx, maxResults);
				}
			}
			setMassProduct(mp);
		}
		
		// The count includes entries from earlier loads, and a term adds an entry even on a failed
		// lookup, so success here means only that the list is non-empty; an empty searches vector
		// on an empty list leaves status unchanged.
		if (getMassProductCount() > 0 ) {
			status.setStatus(true,"ok");
		}
	}

	
	/**
	 * Same option copying as loadMassProducts but with no leading-dot test: with inclPN a term is
	 * tried as a part number and falls back to a keyword lookup, otherwise it goes straight to the
	 * keyword lookup.
	 */
	public void loadMassProductsByKeyword(eclUser user, Vector searches, boolean inclPN, int startIdx, int maxResults) {
		for (int i=0; i < searches.size(); i++) {
			eclMassProduct mp = new eclMassProduct(user, getLSI());  
			mp.setLSI(eclLSI);
			mp.setCalculateAvailability(isCalculateAvailability());
			mp.setCalculatePrice(isCalculatePrice());
			mp.setIncludeClassData(isIncludeClassData());
			mp.setIncludeImageData(isIncludeImageData());
			mp.setIncludeExtendedData(isIncludeExtendedData());
			mp.setIncludeKitData(isIncludeKitData());
			mp.setIncludeXRefData(isIncludeXRefData());
			mp.setIncludeRichContent(isIncludeRichContent());
			mp.setIncludeCatalogSearch(isIncludeCatalogSearch());
			mp.setIncludeCatalogProducts(isIncludeCatalogProducts());
			mp.setIncludeRelated(isIncludeRelated());
			mp.setIncludeArrowAPI(isIncludeArrowAPI());
			mp.setHideZeroAvailability(isHideZeroAvailability());
			mp.setIncludeProductNotes(isIncludeProductNotes());
			mp.setIncludeSubstitutes(isIncludeSubstitutes());
			mp.setRefinedSearch(isRefinedSearch());
			mp.setNarrowSearchString(getNarrowSearchString());
			mp.setEntityID(getEntityID());			
			mp.setECommerceID(getECommerceID());
			mp.setSortBy(getSortBy());
			if (isRemoveDuplicates()) {
				mp.setRemoveDuplicates(isRemoveDuplicates());
			}

			if (inclPN) { 
				Vector partNums = new Vector<String>();
				partNums.add((String) searches.elementAt(i));
				mp.getMassProductByPartNo(user, partNums, startIdx, maxResults);
				// Same fallback test as in loadMassProducts: whole lookup failed, or a single
				// product came back with a failed status.
				if (!mp.getStatus().isSuccess() 
						|| (mp.getProductCount() == 1 && mp.getProduct(0).getStatus().isSuccess() == false) ) {
					//search by keyword
					String _srch = (String)  searches.elementAt(i);
					mp.getMassProductByKeyWords(user, _srch, startIdx, maxResults);
				}
			} else {
				//search by keyword
				String _srch = (String)  searches.elementAt(i);
				mp.getMassProductByKeyWords(user, _srch, startIdx, maxResults);
			}

			setMassProduct(mp);
		}
		if (getMassProductCount() > 0 ) {
			status.setStatus(true,"ok");
		}
	}
	
	/**
	 * Uses a cap of 1000 results per family, starting at index 0.
	 */
	public void loadMassProductsByFamily(eclUser user, Vector families) {
		int startIndex = 0;
		int maxResults = 1000;
		loadMassProductsByFamily(user, families, maxResults);
	}

	/**
	 * Starts at index 0 with the given cap.
	 */
	public void loadMassProductsByFamily(eclUser user, Vector families, int maxResults) {
		int startIndex = 0;
		loadMassProductsByFamily(user, families, startIndex, maxResults);
	}
	
	/**
	 * The only load method that passes includeFamilyDescription on; each family string gets one
	 * entry and one lookup, with no fallback.
	 */
	public void loadMassProductsByFamily(eclUser user, Vector families, int startIndex, int maxResults) {
		for (int i=0; i < families.size(); i++) {
			eclMassProduct mp = new eclMassProduct(user, getLSI());  
			mp.setLSI(eclLSI);
			mp.setCalculateAvailability(isCalculateAvailability());
			mp.setCalculatePrice(isCalculatePrice());
			mp.setIncludeClassData(isIncludeClassData());
			mp.setIncludeImageData(isIncludeImageData());
			mp.setIncludeExtendedData(isIncludeExtendedData());
			mp.setIncludeKitData(isIncludeKitData());
			mp.setIncludeXRefData(isIncludeXRefData());
			mp.setIncludeRichContent(isIncludeRichContent());
			mp.setIncludeCatalogSearch(isIncludeCatalogSearch());
			mp.setIncludeCatalogProducts(isIncludeCatalogProducts());
			mp.setIncludeFamilyDescription(isIncludeFamilyDescription());
			mp.setIncludeRelated(isIncludeRelated());
			mp.setIncludeArrowAPI(isIncludeArrowAPI());
			mp.setHideZeroAvailability(isHideZeroAvailability());
			mp.setIncludeProductNotes(isIncludeProductNotes());
			mp.setIncludeSubstitutes(isIncludeSubstitutes());
			mp.setRefinedSearch(isRefinedSearch());
			mp.setNarrowSearchString(getNarrowSearchString());
			mp.setEntityID(getEntityID());			
			mp.setECommerceID(getECommerceID());
			mp.setSortBy(getSortBy());
			if (isRemoveDuplicates()) {
				mp.setRemoveDuplicates(isRemoveDuplicates());
			}

			mp.getMassProductByFamily(user, (String) families.elementAt(i), startIndex, maxResults);
			setMassProduct(mp);
		}
		if (getMassProductCount() > 0 ) {
			status.setStatus(true,"ok");
		}
	}
	
	
	/**
	 * Tries each term as a customer part number first; if that fails by the usual test, tries it
	 * as a part number when inclPN is set, then falls back to free-text search if the entry still
	 * fails.
	 */
	public void loadMassProductsByCustomerPartNo(eclUser user, Vector searches, boolean inclPN, int startIdx, int maxResults) {
		for (int i=0; i < searches.size(); i++) {
			eclMassProduct mp = new eclMassProduct(user, getLSI());  
			mp.setLSI(eclLSI);
			mp.setCalculateAvailability(isCalculateAvailability());
			mp.setCalculatePrice(isCalculatePrice());
			mp.setIncludeClassData(isIncludeClassData());
			mp.setIncludeImageData(isIncludeImageData());
			mp.setIncludeExtendedData(isIncludeExtendedData());
			mp.setIncludeKitData(isIncludeKitData());
			mp.setIncludeXRefData(isIncludeXRefData());
			mp.setIncludeRichContent(isIncludeRichContent());
			mp.setIncludeCatalogSearch(isIncludeCatalogSearch());
			mp.setIncludeCatalogProducts(isIncludeCatalogProducts());
			mp.setIncludeRelated(isIncludeRelated());
			mp.setIncludeArrowAPI(isIncludeArrowAPI());
			mp.setHideZeroAvailability(isHideZeroAvailability());
			mp.setIncludeProductNotes(isIncludeProductNotes());
			mp.setIncludeSubstitutes(isIncludeSubstitutes());
			mp.setRefinedSearch(isRefinedSearch());
			mp.setNarrowSearchString(getNarrowSearchString());
			mp.setEntityID(getEntityID());			
			mp.setECommerceID(getECommerceID());
			mp.setSortBy(getSortBy());
			if (isRemoveDuplicates()) {
				mp.setRemoveDuplicates(isRemoveDuplicates());
			}

			
			Vector partNums = new Vector<String>();
			partNums.add((String) searches.elementAt(i));
			mp.getMassProductByCustomerPartNo(user, partNums, startIdx, maxResults, false);
			if (!mp.getStatus().isSuccess() 
					|| (mp.getProductCount() == 1 && mp.getProduct(0).getStatus().isSuccess() == false) ) {
				if (inclPN) {
					partNums = new Vector<String>();
					partNums.add((String) searches.elementAt(i));
					mp.getMassProductByPartNo(user, partNums, startIdx, maxResults);
				} 
				// Re-checks the entry after the part-number attempt; when inclPN is false the
				// entry is unchanged, so this test passes and the term goes straight to free-text
				// search.
				if (!mp.getStatus().isSuccess() 
						|| (mp.getProductCount() == 1 && mp.getProduct(0).getStatus().isSuccess() == false) ) {
					mp.massProductSearch(user, (String) searches.elementAt(i), startIdx, maxResults);
				}
			}
			setMassProduct(mp);
		}
		
		if (getMassProductCount() > 0 ) {
			status.setStatus(true,"ok");
		}
	}

	
	/**
	 * Unlike the other loaders, puts all part numbers into one entry rather than one per number,
	 * asking for results 0 up to partNums.size(); an empty vector still adds one entry and marks
	 * status ok.
	 */
	public void loadMassProductsByPartNo(eclUser user, Vector partNums) {
		eclMassProduct mp = new eclMassProduct(user, getLSI());  
		
		mp.setLSI(eclLSI);
		mp.setCalculateAvailability(isCalculateAvailability());
		mp.setCalculatePrice(isCalculatePrice());
		mp.setIncludeClassData(isIncludeClassData());
		mp.setIncludeImageData(isIncludeImageData());
		mp.setIncludeExtendedData(isIncludeExtendedData());
		mp.setIncludeKitData(isIncludeKitData());
		mp.setIncludeXRefData(isIncludeXRefData());
		mp.setIncludeRichContent(isIncludeRichContent());
		mp.setIncludeCatalogSearch(isIncludeCatalogSearch());
		mp.setIncludeCatalogProducts(isIncludeCatalogProducts());
		mp.setIncludeRelated(isIncludeRelated());
		mp.setIncludeArrowAPI(isIncludeArrowAPI());
		mp.setRefinedSearch(isRefinedSearch());
		mp.setHideZeroAvailability(isHideZeroAvailability());
		mp.setIncludeProductNotes(isIncludeProductNotes());
		mp.setIncludeSubstitutes(isIncludeSubstitutes());
		mp.setNarrowSearchString(getNarrowSearchString());
		mp.setEntityID(getEntityID());			
		mp.setECommerceID(getECommerceID());
		mp.setSortBy(getSortBy());	
		if (isRemoveDuplicates()) {
			mp.setRemoveDuplicates(isRemoveDuplicates());
		}
		mp.getMassProductByPartNo(user, partNums, 0, partNums.size());
		setMassProduct(mp);
		if (getMassProductCount() > 0 ) {
			status.setStatus(true,"ok");
		}
	}
	
	// this allows for use of a single search data object
	public void loadMassProductsFromSearchData(eclUser user, Vector<eclSearchData> searches, int startIdx, int maxResults) {
		for (int i=0; i < searches.size(); i++) {
			String searchtype = searches.get(i).getType();
			String searchdata = searches.get(i).getData();
			boolean inclPN;
			
			inclPN = searches.get(i).getInclPN();
			
			if (searchtype.equalsIgnoreCase("keyword")){
				Vector<String> subsearch = new Vector<String>();
				subsearch.add(searchdata);
				loadMassProductsByKeyword(user, subsearch, inclPN, startIdx, maxResults);
			}
			else if (searchtype.equalsIgnoreCase("family")){
				Vector<String> subsearch = new Vector<String>();
				subsearch.add(searchdata);
				loadMassProductsByFamily(user, subsearch, startIdx, maxResults);
			}
			else if (searchtype.equalsIgnoreCase("partno")) {
				Vector<String> subsearch = new Vector<String>();
				subsearch.add(searchdata);
				loadMassProductsByPartNo(user, subsearch);
			}
			else if (searchtype.equalsIgnoreCase("search")) {
				Vector<String> subsearch = new Vector<String>();
				subsearch.add(searchdata);
				loadMassProducts(user, subsearch, inclPN, startIdx, maxResults);
			}
			
			// Also sets success when an unrecognised type follows entries that are already in the
			// list.
			if (getMassProductCount() > 0 && status.isSuccess() == false){
				status.setStatus(true, "ok");
			}
		}
	}

	public eclStatus getStatus() {
		return status;
	}

	public boolean isCalculatePrice() {
		return calculatePrice;
	}

	public void setCalculatePrice(boolean calculatePrice) {
		this.calculatePrice = calculatePrice;
	}

	public boolean isCalculateAvailability() {
		return calculateAvailability;
	}

	public void setCalculateAvailability(boolean calculateAvailability) {
		this.calculateAvailability = calculateAvailability;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getECommerceID() {
		return eCommerceID;
	}

	public void setECommerceID(String eCommerceID) {
		this.eCommerceID = eCommerceID;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public boolean isRemoveDuplicates() {
		return removeDuplicates;
	}

	public void setRemoveDuplicates(boolean removeDuplicates) {
		this.removeDuplicates = removeDuplicates;
	}

	public int getMassProductCount() {
		return massProducts.size();
	}

	/**
	 * Always appends; it never replaces an entry. It sets the entry's LSI to this list's value,
	 * even null, overriding whatever the entry carried.
	 */
	public void setMassProduct(eclMassProduct value) {
		value.setLSI(getLSI()); // we want to set the eclLSI before adding to the list.
		this.massProducts.addElement(value);
	}
	
	public void addMassProduct(eclMassProduct value) {
		setMassProduct(value) ; // same as setMassProduct
	}

	/**
	 * Never throws on a bad index: an empty list returns a new blank entry that is not stored, and
	 * other indexes are clamped, so -3 gives entry 0 and 7 with three entries gives entry 2.
	 */
	public eclMassProduct getMassProduct(int index) {
		if (getMassProductCount() <= 0 ) return new eclMassProduct();
		
		if (index <  0) index = 0; else if (index > getMassProductCount() - 1) {
			index = getMassProductCount() - 1;
		}
		return massProducts.elementAt(index);
	}
	
	/**
	 * Returns the vector itself, so changes made through it affect this list; entries added that
	 * way skip the LSI assignment done by setMassProduct.
	 */
	public Vector<eclMassProduct> getMassProducts() {
		return massProducts;
	}

	public boolean isIncludeClassData() {
		return includeClassData;
	}

	public void setIncludeClassData(boolean includeClassData) {
		this.includeClassData = includeClassData;
	}

	public boolean isIncludeImageData() {
		return includeImageData;
	}

	public void setIncludeImageData(boolean includeImageData) {
		this.includeImageData = includeImageData;
	}

	public boolean isIncludeExtendedData() {
		return includeExtendedData;
	}

	public void setIncludeExtendedData(boolean includeExtendedData) {
		this.includeExtendedData = includeExtendedData;
	}

	public boolean isIncludeKitData() {
		return includeKitData;
	}

	public void setIncludeKitData(boolean includeKitData) {
		this.includeKitData = includeKitData;
	}

	public boolean isIncludeXRefData() {
		return includeXRefData;
	}

	public void setIncludeXRefData(boolean includeXRefData) {
		this.includeXRefData = includeXRefData;
	}
	

	public boolean isIncludeRichContent() {
		return includeRichContent;
	}

	public void setIncludeRichContent(boolean includeRichContent) {
		this.includeRichContent = includeRichContent;
	}

	public boolean isIncludeCatalogSearch() {
		return includeCatalogSearch;
	}

	public void setIncludeCatalogSearch(boolean includeCatalogSearch) {
		this.includeCatalogSearch = includeCatalogSearch;
	}

	public boolean isIncludeCatalogProducts() {
		return includeCatalogProducts;
	}

	public void setIncludeCatalogProducts(boolean includeCatalogProducts) {
		this.includeCatalogProducts = includeCatalogProducts;
	}

	public boolean isIncludeFamilyDescription() {
		return includeFamilyDescription;
	}

	public void setIncludeFamilyDescription(boolean includeFamilyDescription) {
		this.includeFamilyDescription = includeFamilyDescription;
	}

	public boolean isIncludeRelated() {
		return includeRelated;
	}

	public void setIncludeRelated(boolean includeRelated) {
		this.includeRelated = includeRelated;
	}

	public boolean isIncludeArrowAPI() {
		return includeArrowAPI;
	}

	public void setIncludeArrowAPI(boolean includeArrowAPI) {
		this.includeArrowAPI = includeArrowAPI;
	}

	public boolean isIncludeProductNotes() {
		return includeProductNotes;
	}

	public void setIncludeProductNotes(boolean includeProductNotes) {
		this.includeProductNotes = includeProductNotes;
	}

	public boolean isIncludeSubstitutes() {
		return includeSubstitutes;
	}

	public void setIncludeSubstitutes(boolean includeSubstitutes) {
		this.includeSubstitutes = includeSubstitutes;
	}

	public boolean isHideZeroAvailability() {
		return hideZeroAvailability;
	}

	public void setHideZeroAvailability(boolean hideZeroAvailability) {
		this.hideZeroAvailability = hideZeroAvailability;
	}

	public boolean isRefinedSearch() {
		return refinedSearch;
	}

	public void setRefinedSearch(boolean refinedSearch) {
		this.refinedSearch = refinedSearch;
	}

	public String getNarrowSearchString() {
		return narrowSearchString;
	}

	public void setNarrowSearchString(String narrowSearchString) {
		this.narrowSearchString = narrowSearchString;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public eclLightSpeedIndex getLSI() {
		return eclLSI;
	}

	/**
	 * Entries added later get the same index through setMassProduct, so every entry ends up with
	 * the list's current LSI.
	 */
	public void setLSI(eclLightSpeedIndex lsi) {
		this.eclLSI = lsi;
		
		for (int i=0; i<getMassProductCount();i++){
			getMassProduct(i).setLSI(this.eclLSI);
		}
	}
}
