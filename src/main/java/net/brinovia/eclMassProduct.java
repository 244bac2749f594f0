/*
 * Loads, filters and sorts a list of eclProduct records for one user. Part-number,
 * customer-part-number, family, merchandising-group and text searches each end in one of three
 * sources: the LSI alone, the ERP REST lookup through GetItemProductSelect, or a
 * MassProductInquiry XML request built in getMassProductEclipse and parsed by
 * loadMassProductDataEclipse. The include and calculate flags on the instance shape each request
 * and are copied onto per-part eclProduct objects when a bulk request falls short and parts are
 * fetched one at a time. Results collect in the shared products vector and the status field, and
 * most lookups append rather than replace, so init() or clear() separates searches. The narrow*
 * methods then remove entries in place and the sort* methods reorder them.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.brinovia.external.GetItemProductSelect;
import net.brinovia.v2.internal.erp.p21.Prophet21Helper;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds one search session: the flags shape each request, products collects results and status
 * reports the last outcome. Because the class is Serializable, every non-transient field,
 * including the user and LSI references, is part of its serialized form.
 */
public class eclMassProduct implements Serializable {
	/**
	 * When true, search and narrowing methods print per-product keep or remove decisions and list
	 * sizes to standard output.
	 */
	private boolean      trace;
   /**
    * Outcome of the most recent lookup; lookups either change this object through its setters or
    * replace it, and init() resets it to a failure until a lookup succeeds.
    */
   private eclStatus    status;
   /**
    * Sent as EntityID in the XML request only when eCommerceID is empty; if both are set, or both
    * are empty, neither element is sent.
    */
   private String       entityID; 
   /**
    * Sent as ECommerceID only when entityID is empty.
    */
   private String       eCommerceID; 
   /**
    * Server-side sort key; getMassProductEclipse maps priceLH, priceHL, availSort, descriptionAZ,
    * descriptionZA, Price and Description to SortBy and SortDirection elements, and any other
    * value sends no sort element. Local sorting goes through sortProducts instead.
    */
   private String       sortBy;
   /**
    * Running total that setTotalCount adds to; clear() zeroes it, and a response without a
    * MassProductInquiryResponse element also sets it to 0.
    */
   private int          totalCount;
   /**
    * Result list shared by every lookup and narrowing method; most lookups append to it, narrowing
    * removes entries in place, and getProducts hands out this same vector.
    */
   private Vector <eclProduct>products;
   /**
    * When set, lookups end by sorting on description and dropping adjacent entries with equal part
    * numbers, so results no longer follow request order.
    */
   private boolean      removeDuplicates;
   /**
    * May be null, as with the no-argument constructor; isLSIActive checks for null before any LSI
    * call is made.
    */
   private eclLightSpeedIndex eclLSI;
   /**
    * Never null after init, since init substitutes a new eclUser and setUser ignores null.
    */
   private eclUser wuser;

   // indicators to determine which product data to request
	private boolean      calculatePrice;
	/**
	 * Asks for availability in requests and also gates the stock-based filters in
	 * narrowProducts(eclUser).
	 */
	private boolean      calculateAvailability;
	/**
	 * Null means no override: isIncludeERPData then derives the answer from the ERP type, the LSI
	 * and the user's login state.
	 */
	private Boolean      includeERPDataOverride;// Default to eclSystem.isAnonPriceFromLSI()  
	private boolean      includeClassData;
	private boolean      includeImageData;
	private boolean      includeExtendedData;
	private boolean      includeKitData;
	private boolean      includeXRefData;
	private boolean      includeRichContent;
	/**
	 * Both catalog flags become Yes/No elements of the XML request; init() turns catalog products
	 * on and catalog search off.
	 */
	private boolean      includeCatalogSearch;
	private boolean      includeCatalogProducts;
	private boolean      includeSubstitutes;
	private boolean      includeProductNotes;
	private boolean      includeReminderNotes;
	/**
	 * Passed to each eclProductFamily loaded in getMassProductByFamily(user, String, ...); when a
	 * loaded family reports isIncludeProductDescription() false, its member keywords are searched
	 * as well.
	 */
	private boolean      includeFamilyDescription;
	private boolean      includeRelated;
	private boolean      includeArrowAPI;
	/**
	 * Apart from being copied to the temporary instance in the family lookup, refinedSearch and
	 * hideZeroAvailability only become request elements; no local filter reads them.
	 */
	private boolean      refinedSearch;
	private boolean      hideZeroAvailability;
   /**
    * Rewritten by getMassProductEclipse to the first data item, with later part identifiers
    * appended after commas; its error log messages quote it.
    */
   private String       searchString;
   /**
    * Sent as NarrowSearchString only when non-empty.
    */
   private String       narrowSearchString;
	/**
	 * Raw Vector of branch ID strings, sent as RequestedAvailabilityBranchList only when
	 * calculateAvailability is also true; duplicates are kept.
	 */
	private Vector       requestedAvailabilityBranchList;
   
   /**
    * Delegates to init; a null user is replaced by a fresh eclUser so getUser() never returns
    * null.
    */
   public eclMassProduct(eclUser user,
   								eclLightSpeedIndex eclLSI) {
   	init(user, eclLSI);
	}

	/**
	 * Leaves the LSI null, so isLSIActive() and isLSIOnlyMode() are false and lookups go only
	 * through the ERP REST or XML paths.
	 */
	@Deprecated
   public eclMassProduct() {
   	init(new eclUser(), (eclLightSpeedIndex)null);
	}
   
   /**
    * Both vectors are created before init() runs, because init() calls clear() on products and on
    * the branch list; reversing the order would throw a NullPointerException.
    */
   private void init(eclUser user,
   						eclLightSpeedIndex eclLSI) {
   	trace = false;
      products = new Vector <eclProduct>();
      this.requestedAvailabilityBranchList = new Vector();
   	this.eclLSI = eclLSI;
		this.wuser = (user != null) ? user : new eclUser();
   	init();
	}
   
   /**
    * Resets every flag and search string to its default and empties the results, but keeps the
    * user and LSI. Status ends as a failure, so a caller reading it before any lookup sees that
    * nothing was loaded.
    */
   public void init() {
      entityID = "";
      eCommerceID = "";
      sortBy = "";
      calculatePrice = false;
      calculateAvailability = false;
		this.includeERPDataOverride = null;
      includeClassData = false;
      includeImageData = false;
      includeExtendedData = false;
      includeKitData = false;
      includeXRefData = false;
      includeRichContent = false;
      includeCatalogSearch = false;
      includeCatalogProducts = true;
      includeSubstitutes = false;
      includeProductNotes = false;
      includeReminderNotes = false;
      includeFamilyDescription = true;
      includeRelated = false;
      includeArrowAPI = false;
   	refinedSearch = false;
   	hideZeroAvailability = false;
      searchString = "";
      narrowSearchString = "";
      removeDuplicates = false;
      requestedAvailabilityBranchList.clear();

      clear();

      status = new eclStatus(false, "Error: product information has not been loaded");
   }

   /**
    * Drops results and the running total only; flags, search strings and status keep their current
    * values.
    */
   public void clear() {
      products.clear();
      totalCount = 0;
   }

   /**
    * Dumps settings, requested branches and each product's own debug output to standard output;
    * status is printed both first and last.
    */
   public void debug() {
      System.out.println ("trace = " + trace);
      status.debug();

      System.out.println ("calculate price data = " + calculatePrice);
      System.out.println ("caclulate availability = " + calculateAvailability);
      System.out.println ("sort by = " + sortBy);
      System.out.println ("total count = " + totalCount);

      System.out.println ("EntityID = " + entityID);
      System.out.println ("ECommerceID = " + eCommerceID);

      System.out.println ("include ERP data = " + includeERPDataOverride);
      System.out.println ("include class data = " + includeClassData);
      System.out.println ("include image data = " + includeImageData);
      System.out.println ("include extended data = " + includeExtendedData);
      System.out.println ("include external reference data = " + includeXRefData);
      System.out.println ("include rich content (PDW) = " + includeRichContent);
      System.out.println ("include catalog search (PDW) = " + includeCatalogSearch);
      System.out.println ("include catalog products (index) = " + includeCatalogProducts);
      System.out.println ("include substitutes = " + includeSubstitutes);
      System.out.println ("include product notes = " + includeProductNotes);
      System.out.println ("include reminder notes = " + includeReminderNotes);
      System.out.println ("include family description flag = " + includeFamilyDescription);
      System.out.println ("include related product data = " + includeRelated);
      System.out.println ("include arrow api = " + includeArrowAPI);
   	System.out.println ("refine search = " + refinedSearch);
   	System.out.println ("hide zero availability = " + hideZeroAvailability);
      System.out.println ("search string = " + searchString);
      System.out.println ("narrow search = " + narrowSearchString);
      System.out.println ("remove duplicates = " + removeDuplicates);

      for (int i=0; i < getRequestedAvailabilityBranchCount(); i++) {
         System.out.println ("requested availability branch ID = " + (String)requestedAvailabilityBranchList.elementAt(i));
      }


      for (int i=0; i < getProductCount(); i++) {
         getProduct(i).debug();
      }

      status.debug();
   }

   /**
    * Always uses the XML inquiry, whatever the REST or LSI settings, sending the single value in a
    * PartIdentifiers child element named DrillID.
    */
   @Deprecated
   public void getMassProductByDrillID(eclUser user,
                                       String drill,
                                       int startIndex,
                                       int maxResults) {
      Vector sv = new Vector();
      sv.addElement(drill);
      getMassProductEclipse(user, "DrillID", sv, startIndex, maxResults, this.products);
   }

	@Deprecated
   public void getMassProductByPDWMeta(eclUser user,
                                       Vector d,
                                       int startIndex,
                                       int maxResults) {
      // Each entry is expected as metaID:description; getMassProductEclipse skips entries with no
      // colon after the first character.
      getMassProductEclipse(user, "PDWMeta", d, startIndex, maxResults, this.products);
   }

	@Deprecated
   public void getMassProductByPDWMeta(eclUser user,
                                       String d,
                                       int startIndex,
                                       int maxResults) {
      // Commas become '+' before splitting, so "a,b+c" yields three items a, b and c.
      Vector sv = eclSystem.splitString(d.replaceAll(",", "+"), '+');
      getMassProductEclipse(user, "PDWMeta", sv, startIndex, maxResults, this.products);
   }

	@Deprecated
   public void getMassProductByDescription(eclUser user,
                                           Vector d,
                                           int startIndex,
                                           int maxResults) {
      // Vector overloads go straight to getMassProductDeprecated; the String overloads first split
      // on '+' through getMassProduct.
      getMassProductDeprecated(user, "Description", d, startIndex, maxResults);
   }

	@Deprecated
   public void getMassProductByDescription(eclUser user,
                                           String d,
                                           int startIndex,
                                           int maxResults) {
      getMassProduct(user, "Description", d, startIndex, maxResults);
   }

	@Deprecated
   public void getMassProductByKeyWords(eclUser user,
                                        Vector keys,
                                        int startIndex,
                                        int maxResults) {
      getMassProductDeprecated(user, "ProductKeywords", keys, startIndex, maxResults);
   }

	@Deprecated
   public void getMassProductByKeyWords(eclUser user,
                                        String keys,
                                        int startIndex,
                                        int maxResults) {
      getMassProduct(user, "ProductKeywords", keys, startIndex, maxResults);
   }

	@Deprecated
   public void getMassProductByCatalogNumber(eclUser user,
                                             Vector catno,
                                             int startIndex,
                                             int maxResults) {
      getMassProductDeprecated(user, "CatalogNumber", catno, startIndex, maxResults);
   }

	@Deprecated
   public void getMassProductByCatalogNumber(eclUser user,
                                             String catno,
                                             int startIndex,
                                             int maxResults) {
      getMassProduct(user, "CatalogNumber", catno, startIndex, maxResults);
   }
   
	/**
	 * Defaults includeErrorParts to true, so unknown or blank part numbers come back as
	 * placeholder products with a failed status.
	 */
	public void getMassProductByPartNo(eclUser user,
                                      Vector partNums,
                                      int startIndex,
                                      int maxResults) {
		boolean includeErrorParts = true;

      getMassProductByPartNo(user, partNums, startIndex, maxResults, includeErrorParts);
	}
   
	public void getMassProductByPartNo(eclUser user,
                                      Vector partNums,
                                      int startIndex,
                                      int maxResults,
                                      boolean incErrors) {
      // Defaults to no user filtering of LSI attributes.
      getMassProductByPartNo(user, partNums, startIndex, maxResults, incErrors, false);
	}

	/**
	 * Loads products for a window of part numbers. Entries are normalised and written back into
	 * partNums, then the LSI alone, the ERP REST lookup or the XML inquiry supplies the data. When
	 * the bulk result is shorter than the window, the recovery paths either refetch parts singly
	 * or fill gaps with placeholders, rebuilding the list in request order.
	 */
	public void getMassProductByPartNo(eclUser user,
												  Vector partNums,
												  int startIndex,
												  int maxResults,
												  boolean incErrors,
												  boolean filterLSISearch) {
      this.setUser(user);
      // An empty request counts as success with no products; returning here skips the "no products
      // found" error set at the end.
      if (partNums.size() == 0) {
      	getStatus().setStatus(true, "Ok");
      	return;
      } // end of if ()
      
      // limit is the window size, min(partNums.size() - startIndex, maxResults). With 10 parts,
      // startIndex 4 and maxResults 3, limit is 3 and indexes 4 to 6 are read; with startIndex
      // past the end, limit is negative and the loop runs zero times.
      int limit = partNums.size() - startIndex;
      if (maxResults < limit) {
         limit = maxResults;
      }
      String pnum;
      boolean allPartNosValid = true;

      Vector lpnums = new Vector();
      for (int ii=startIndex; ii < startIndex+limit; ii++) {
         // Spaces become underscores, and the value is written back into partNums below, so the
         // caller's vector changes and the later reorder step compares against these rewritten
         // values.
         pnum = ((String)partNums.elementAt(ii)).replace(' ', '_').trim();
         // A leading '.' is dropped, so ".4521" is looked up as "4521".
         if (StringUtil.startsWith(pnum, ".")) {
            pnum = pnum.substring(1);
         }else if (StringUtil.startsWith(pnum, "#")) {
         	String epn = user.getContact().mapCPNtoEPN(pnum.substring(1));
         	if (StringUtil.isEmpty(epn)) {
         		pnum = pnum.substring(1);
         	}else {
         		pnum = epn;
         	} // end of else
         } // end of else if ()
        	
            
         // Blank or "0" entries are kept only when incErrors is true, so they can become "Product
         // not found" placeholders; otherwise they are skipped and lpnums ends shorter than the
         // window.
         if (StringUtil.isEmpty(pnum) || StringUtil.nullEquals(pnum, "0")) {
         	if (incErrors) {
               partNums.setElementAt(pnum, ii);
               lpnums.addElement(pnum);
            	allPartNosValid = false;
         	} // end of if ()
         }else {
            partNums.setElementAt(pnum, ii);
            lpnums.addElement(pnum);
         }
      }

		// LSI-only mode reads everything from the index, except when
		// eclSystem.isGetStandalonePriceFromSPRest() is true, in which case the ERP branch below
		// runs.
		if (this.isLSIOnlyMode() && !eclSystem.isGetStandalonePriceFromSPRest()) {
			eclUser filterUser = null;
			// With filterLSISearch the user is handed to the LSI so it can filter attributes for
			// that user; otherwise null is passed.
			if (filterLSISearch) {
				filterUser = user;
			}
         // Attributes for all parts are loaded in one call first; each getProductLSI below then
         // reads from what was loaded.
         eclLSI.loadProductAttributes(lpnums, filterUser);

         eclProduct product;
         String partNum;
         for (int i = 0; i < lpnums.size(); i++) {
         	partNum = (String)lpnums.elementAt(i);
         	// Copies this instance's include flags onto the product before it reads its data from
         	// the LSI.
         	product = new eclProduct(this.getUser(), getLSI());
         	product.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
         	product.setIncludeClassData(this.isIncludeClassData());
         	product.setIncludeImageData(this.isIncludeImageData());
         	product.setIncludeExtendedData(this.isIncludeExtendedData());
         	product.setIncludeKitData(this.isIncludeKitData());
         	product.setIncludeXRefData(this.isIncludeXRefData());
         	product.setIncludeRichContent(this.isIncludeRichContent());
         	product.setIncludeCatalogSearch(this.isIncludeCatalogSearch());
         	product.setIncludeSubstitutes(this.isIncludeSubstitutes());
         	product.setIncludeProductNotes(this.isIncludeProductNotes());
         	product.setIncludeReminderNotes(this.isIncludeReminderNotes());
         	product.setIncludeRelated(this.isIncludeRelated());
         	product.setIncludeArrowAPI(this.isIncludeArrowAPI());
         	product.getProductLSI(partNum);
            if (product.getStatus().isSuccess()) {
            	this.setProduct(product);
            }else if (incErrors) {
            	product.initProduct();
            	product.getPartID().setPartNumber(partNum);
            	product.getStatus().setStatus(false, "Product not found.");
            	this.setProduct(product);
            } // end of else if ()
         } // end of for ()
         // Success is set even when no product was added; the count check at the end turns that
         // into an error.
         this.status.setStatus(true, "OK");
      }else {
			// The REST lookup gets the cleaned list, while the XML inquiry gets the whole partNums
			// vector with startIndex and the count of surviving entries, carried in the request as
			// the window.
			if (eclSystem.isRestAPIActive()) {
				getMassProductERP(lpnums, user, filterLSISearch);
			}else {
				getMassProductEclipse(user, "EclipsePartNumber", partNums, startIndex, lpnums.size(), products, filterLSISearch);
			}

      	// Recomputed with the same formula; partNums has not changed size.
      	limit = partNums.size() - startIndex;
      	if (maxResults < limit) {
      		limit = maxResults;
      	}
      	// A short result leads to one of three outcomes: a failure other than 554 with code 541,
      	// 562 or 563 leaves products as they are; any other failure other than 554 refetches part
      	// by part; a success or a 554 failure keeps what came back and fills the gaps with
      	// placeholders in request order.
      	if (this.getProductCount() < limit) {
      		// the mass request failed: look up the missing or failed parts one at a time
      		if (!this.status.isSuccess() && !StringUtil.nullEquals(this.status.getCode(), "554", false)) {
      			if (!StringUtil.nullEquals(this.status.getCode(), "541", false) && !StringUtil.nullEquals(this.status.getCode(), "562", false) && !StringUtil.nullEquals(this.status.getCode(), "563", false)) {
      				// Status is reset before the single lookups, so the combined result reports
      				// success even if some parts still fail.
      				this.status = new eclStatus(true, "ok");
      				// The set holds every entry of partNums, not only the window, and collapses
      				// duplicates; each part number leaves the set once it has been handled.
      				Set<String> partNumsSet = new HashSet(partNums);
      				Map<String, eclProduct> partNumToProduct = new HashMap();
      				for (int i = 0; i < this.products.size(); i++) {
      					eclProduct potentialFailedProduct = this.products.get(i);
      					// Products the bulk call loaded successfully are kept as they are; failed
      					// ones are looked up again one at a time with the same include flags.
      					if (potentialFailedProduct.getStatus().isSuccess()) {
      						partNumsSet.remove(potentialFailedProduct.getPartNumber());
      						partNumToProduct.put(potentialFailedProduct.getPartNumber(), potentialFailedProduct);
      					}else {
      						eclProduct product = new eclProduct(this.getUser(), getLSI());
      						product.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
      						product.setIncludeClassData(this.isIncludeClassData());
      						product.setIncludeImageData(this.isIncludeImageData());
      						product.setIncludeExtendedData(this.isIncludeExtendedData());
      						product.setIncludeKitData(this.isIncludeKitData());
      						product.setIncludeXRefData(this.isIncludeXRefData());
      						product.setIncludeRichContent(this.isIncludeRichContent());
      						product.setIncludeCatalogSearch(this.isIncludeCatalogSearch());
      						product.setIncludeSubstitutes(this.isIncludeSubstitutes());
      						product.setIncludeProductNotes(this.isIncludeProductNotes());
      						product.setIncludeReminderNotes(this.isIncludeReminderNotes());
      						product.setIncludeRelated(this.isIncludeRelated());
      						product.setIncludeArrowAPI(this.isIncludeArrowAPI());
      						product.getProductByPartNo(user, potentialFailedProduct.getPartNumber());
      						
      						partNumsSet.remove(potentialFailedProduct.getPartNumber());
      						
      						// A refetch that still fails is kept only when incErrors is true.
      						if (incErrors || product.getStatus().isSuccess()) {
      							partNumToProduct.put(potentialFailedProduct.getPartNumber(), product);
      						}
      					}
      				}
      				
      				// Whatever remains in the set was never returned by the bulk call, so each is
      				// fetched singly; failures are dropped unless incErrors is true.
      				Iterator<String> it = partNumsSet.iterator();
      				while (it.hasNext()) {
      					String partNo = it.next();
      					eclProduct product = new eclProduct(this.getUser(), getLSI());
      					product.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
      					product.setIncludeClassData(this.isIncludeClassData());
      					product.setIncludeImageData(this.isIncludeImageData());
      					product.setIncludeExtendedData(this.isIncludeExtendedData());
      					product.setIncludeKitData(this.isIncludeKitData());
      					product.setIncludeXRefData(this.isIncludeXRefData());
      					product.setIncludeRichContent(this.isIncludeRichContent());
      					product.setIncludeCatalogSearch(this.isIncludeCatalogSearch());
      					product.setIncludeSubstitutes(this.isIncludeSubstitutes());
      					product.setIncludeProductNotes(this.isIncludeProductNotes());
      					product.setIncludeReminderNotes(this.isIncludeReminderNotes());
      					product.setIncludeRelated(this.isIncludeRelated());
      					product.setIncludeArrowAPI(this.isIncludeArrowAPI());
      					product.getProductByPartNo(user, partNo);
      					it.remove();
      					if (!incErrors && !product.getStatus().isSuccess()) {
      						continue;
      					}
      					partNumToProduct.put(partNo, product);
      				}
      				
      				// Rebuilt in partNums order from the map. A part requested twice yields the
      				// same product object twice, and returned products whose number is not in
      				// partNums are left out.
      				this.products.clear();
      				for (Object partNumObj : partNums) {
      					String partNum = (String)partNumObj;
      					eclProduct found = partNumToProduct.get(partNum);
      					if (found != null) {
      						this.products.add(found);
      					}
      				}
      			}
      		} else {
				// keep the requested order and fill in the parts that were not returned
				this.status = new eclStatus(true, "ok");
				// partNumLookup mirrors products index for index, so indexOf gives the position of
				// the first product with a given part number.
				Vector partNumLookup = new Vector(getProductCount());
				for (int ii = 0; ii < this.products.size(); ii++) {
					partNumLookup.add(getProduct(ii).getPartNumber());
				}
				String partNum;
				Vector <eclProduct> _products = new Vector <eclProduct>();
				// Walks the window in request order. With A, B, C requested and C, A returned, the
				// result is A, a placeholder for B (only with incErrors), then C.
				for (int ii=startIndex; ii < startIndex+limit; ii++) {
					partNum = (String)partNums.elementAt(ii);
      		
					int index = partNumLookup.indexOf(partNum);
					if (index >= 0) {
						eclProduct value = this.products.get(index);
						_products.addElement(value);
					}else if (incErrors) {
						eclProduct product = new eclProduct(user, getLSI());
						product.initProduct();
						product.getPartID().setPartNumber(partNum);
						product.getStatus().setStatus(false, "Product not found.");
						_products.addElement(product);
					} // end of else if ()
				} // end of for ()
      		
				this.products.clear();
				// The field now points at a new vector; a reference obtained earlier from
				// getProducts() is left holding the cleared old one.
				this.products = _products;
			}
      		// Attributes are reloaded for the cleaned part list without a user filter, and only on
      		// this short-result path.
      		if (isLSIActive()) {
      			eclLSI.loadProductAttributes(lpnums);
      		} // end of if ()
      	} // end of if ()
      } // end of else

      // An empty result always ends as an error here, overriding the success set by the paths
      // above.
      if(getProductCount() <= 0){
         this.status= new eclStatus(false, "Error: no products found with these part number(s)");
      }else{
         if (removeDuplicates) {
            // Duplicate removal needs equal part numbers side by side, so the list is first sorted
            // by description.
            sortProducts("description_ascending");
            removeSortedDuplicates();
         }
      }
   }

   /**
    * Looks up customer part numbers through the XML inquiry only. A leading '#' is stripped in
    * partNums in place, and the first blank or "0" entry stops validation so no bulk request is
    * sent; the fallback below can still fetch parts singly.
    */
   public void getMassProductByCustomerPartNo(eclUser user,
                                              Vector partNums,
                                              int startIndex,
                                              int maxResults,
                                              boolean incErrors) {
      this.setUser(user);
      boolean valid = true;
      for (int i=0; i < partNums.size(); i++) {
         String pnum = ((String)partNums.elementAt(i)).trim();
         if (StringUtil.startsWith(pnum, "#")) {
            partNums.setElementAt(pnum.substring(1), i);
         } // end of if ()
         if (StringUtil.isEmpty(pnum) || StringUtil.nullEquals(pnum, "0")) {
            valid = false;
         	break;
         }
      }

      // Invalid input only sets a failed status here; no request is made.
      if( valid)
         getMassProductEclipse(user, "CustomerPartNumber", partNums, startIndex, maxResults, this.products);
      else
         this.status.setStatus(false, "Error: invalid part number in the product list");

      int limit = partNums.size() - startIndex;
      if (maxResults < limit) {
         limit = maxResults;
      }
  		// Single lookups run when the bulk request failed with a code other than 541 and more than
  		// one part was asked for, or when it succeeded but returned fewer than limit products and
  		// incErrors is set.
  		if ( (!this.status.isSuccess() && !StringUtil.nullEquals(this.status.getCode(), "541", false) && partNums.size() > 1) ||
  				(this.status.isSuccess() && this.getProductCount() < limit && incErrors)) {
     		this.status = new eclStatus(true, "ok");
     		// The list is rebuilt from scratch for the window, one getProductByCustomerPartNo call
     		// per entry; failures are kept only with incErrors.
     		this.products.clear();
     		eclProduct product;
			for (int ii=startIndex; ii < startIndex+limit; ii++) {
				product = new eclProduct(this.getUser(), getLSI());
				product.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
				product.setIncludeClassData(this.isIncludeClassData());
				product.setIncludeImageData(this.isIncludeImageData());
				product.setIncludeExtendedData(this.isIncludeExtendedData());
				product.setIncludeKitData(this.isIncludeKitData());
				product.setIncludeXRefData(this.isIncludeXRefData());
				product.setIncludeRichContent(this.isIncludeRichContent());
				product.setIncludeCatalogSearch(this.isIncludeCatalogSearch());
				product.setIncludeSubstitutes(this.isIncludeSubstitutes());
				product.setIncludeProductNotes(this.isIncludeProductNotes());
				product.setIncludeReminderNotes(this.isIncludeReminderNotes());
				product.setIncludeRelated(this.isIncludeRelated());
				product.setIncludeArrowAPI(this.isIncludeArrowAPI());
				product.getProductByCustomerPartNo(user, (String)partNums.elementAt(ii));
				if (incErrors || product.getStatus().isSuccess()) {
					this.setProduct(product);
				} // end of if ()
     		} // end of for ()
     		if (this.getProductCount() <= 0) {
     			this.status = new eclStatus(false, "Error: no products found with these part number(s)");
     		}
      }
      // Duplicate removal runs whatever the status.
      if (removeDuplicates) {
         sortProducts("description_ascending");
         removeSortedDuplicates();
      }
   }
   
	public void getMassProductByFamily(eclUser user,
   			String familyID) {
		// Defaults: first result at index 0, at most 1000 results.
		int startIndex = 0;
		int maxResults = 1000;
		getMassProductByFamily(user, familyID, startIndex, maxResults);
	}

	public void getMassProductByFamily(eclUser user,
   			String familyID, int maxResults) {
		int startIndex = 0;
		getMassProductByFamily(user, familyID, startIndex, maxResults);
	}

	/**
	 * familyID may hold several family IDs joined by '+'. Each family is loaded and its members
	 * appended; the loop stops once products reaches maxResults, checked only after a family is
	 * added, so the last one can push the count past it.
	 */
	public void getMassProductByFamily(eclUser user,
	   			String familyID, int startIndex, int maxResults) {
	   this.setUser(user);
      Vector familyStr = eclSystem.splitString(familyID, '+');

   	int i;
	   eclProductFamily ePF;

   		for (i=0; i<familyStr.size();i++) {
			ePF = new eclProductFamily();
   			ePF.setIncludeProductDescription(this.isIncludeFamilyDescription());
			ePF.getFamily(user, (String)familyStr.elementAt(i));
	      getMassProductByFamily(user, ePF, startIndex, maxResults);
			if (this.getProductCount() >= maxResults) {
				break;
			} // end of if ()
   		} // end of for ()

		if (removeDuplicates) {
			sortProducts("description_ascending");
			removeSortedDuplicates();
		}
	}
   
	public void getMassProductByFamily(eclUser user,
   			eclProductFamily ePF) {
		int startIndex = 0;
		int maxResults = 1000;
      getMassProductByFamily(user, ePF, startIndex, maxResults);
	}
   
	public void getMassProductByFamily(eclUser user,
   			eclProductFamily ePF, int maxResults) {
		int startIndex = 0;
      getMassProductByFamily(user, ePF, startIndex, maxResults);
	}
   
	/**
	 * Only members not yet in products are requested, so overlapping families do not load a part
	 * twice. Each member is compared against every current product, costing members times products
	 * comparisons.
	 */
	public void getMassProductByFamily(eclUser user,
   			eclProductFamily ePF, int startIndex, int maxResults) {
	   this.setUser(user);
      if (ePF.getStatus().isSuccess()) {
         int i, j;
	      Vector partNums = new Vector();
	   	eclMassProduct tmp;
	   	boolean load;
	      for (i=0;i<ePF.getMemberPartIDCount();i++) {
	   		load = true;
	         for (j=0;j<this.getProductCount();j++) {
	            if (StringUtil.nullEquals(this.getProduct(j).getPartID().getPartNumber(), ePF.getMemberPartID(i), false)) {
	               load = false;
	               break;
	            } // end of if ()
	         } // end of for ()
	   		if (load) {
	   			partNums.addElement(ePF.getMemberPartID(i));
	   		}
	      } // end of for ()

	      // With products already present, the lookup runs on a temporary instance with the same
	      // settings, so its status and result rebuilding don't touch the existing list; its
	      // products are appended only if it succeeded with at least one.
	      if (partNums.size() > 0) {
	      	if (this.getProductCount() > 0) {
	            tmp = new eclMassProduct(this.wuser, this.getLSI());
	            tmp.setCalculateAvailability(this.calculateAvailability);
	            tmp.setCalculatePrice(this.calculatePrice);
					tmp.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
	            tmp.setIncludeClassData(this.includeClassData);
	            tmp.setIncludeImageData(this.includeImageData);
	            tmp.setIncludeExtendedData(this.includeExtendedData);
	            tmp.setIncludeKitData(this.includeKitData);
	            tmp.setIncludeXRefData(this.includeXRefData);
	            tmp.setIncludeRichContent(this.includeRichContent);
	            tmp.setIncludeCatalogSearch(this.includeCatalogSearch);
	            tmp.setIncludeCatalogProducts(this.isIncludeCatalogProducts());
	            tmp.setIncludeSubstitutes(this.includeSubstitutes);
	            tmp.setIncludeProductNotes(this.includeProductNotes);
	            tmp.setIncludeReminderNotes(this.includeReminderNotes);
	            tmp.setIncludeFamilyDescription(this.includeFamilyDescription);
	            tmp.setIncludeRelated(this.includeRelated);
	            tmp.setIncludeArrowAPI(this.includeArrowAPI);
   	         tmp.setRefinedSearch(this.isRefinedSearch());
   	         tmp.setHideZeroAvailability(this.isHideZeroAvailability());
	            tmp.setSearchString(this.getSearchString());
	            tmp.setNarrowSearchString(this.getNarrowSearchString());
	            tmp.setEntityID(this.getEntityID());
	            // incErrors is false, so members that cannot be found are left out rather than
	            // turned into placeholders.
	            tmp.getMassProductByPartNo(user, partNums, startIndex, maxResults, false);
	   			if (tmp.getStatus().isSuccess() && tmp.getProductCount() > 0) {
	   				for (i=0; i < tmp.getProductCount(); i++) {
	   					this.setProduct(tmp.getProduct(i));
	   				} // end of for ()
	   				this.getStatus().setStatus(true, "ok");
	   			} // end of if ()
	      	}else {
	   			// With an empty list the lookup runs on this instance directly, and its status
	   			// becomes the result.
	   			getMassProductByPartNo(user, partNums, startIndex, maxResults, false);
	      	} // end of else
	      } // end of if ()
         // When the family was loaded without product descriptions, its member keywords are
         // searched too and those results are appended.
         if (!ePF.isIncludeProductDescription()) {
				Vector keyWords = new Vector();
				for (i=0;i<ePF.getMemberKeywordsCount();i++) {
					keyWords.addElement(ePF.getMemberKeywords(i));
				}

				if (keyWords.size() > 0) {
	            getMassProductByKeyWords(user, keyWords, startIndex, maxResults);
				} // end of if ()
         } // end of if ()
      }else {
         // A family that failed to load is logged and its message copied into status; nothing is
         // fetched.
         eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclMassProduct::getMassProductByFamily Error",  "Product Family Status Error: " + ePF.getStatus().getMessage());
         this.getStatus().setStatus(false, ePF.getStatus().getMessage());
      }
	}

   public void getMassProductByMerchGroup(eclUser user,
                                          String merchGroupName,
	                                       int startIndex,
	                                       int maxResults) {
   	// No merchandising group type is passed to the LSI.
   	getMassProductByMerchGroup(user, merchGroupName, null, startIndex, maxResults);
	}
   
   public void getMassProductByMerchGroup(eclUser user,
                                          String merchGroupName,
                                          String merchGroupType,
	                                       int startIndex,
	                                       int maxResults) {
		// Requires an active LSI, which returns the part numbers of the collection up to
		// maxResults; without it only an alert is raised and status keeps its previous value.
		if (isLSIActive()) {
			// query the LSI for the part numbers of the collection
			getMassProductByPartNo(user, eclLSI.getProductsForCollection(merchGroupName, merchGroupType, user, maxResults), startIndex, maxResults);
		}else {
			eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclMassProduct::getMassProductByMerchGroup Error", "LSI not initialized for eclMassProduct");
		}
   }

	@Deprecated
   public void massProductSearch(eclUser user,
                                 String search,
                                 int startIndex,
                                 int maxResults) {
      // Each '+' separated term is searched on its own.
      Vector searchStr = eclSystem.splitString(search, '+');
      massProductSearch(user, searchStr, startIndex, maxResults);
   }

	@Deprecated
   public void massProductSearch(eclUser user,
                                 Vector searchList,
                                 int startIndex,
                                 int maxResults) {
      this.setUser(user);

      Vector searchStr;
      int pcount;
		// Terms are searched one after another, and new searches are skipped once the accumulated
		// count reaches maxResults; a single search can still push the count past it.
		for (int k=0;k<searchList.size();k++) {
      	searchStr = new Vector();
      	searchStr.addElement((String)searchList.elementAt(k));
   		pcount =  getProductCount();
   		if (pcount < maxResults) {
   			getMassProductDeprecated(user, "SearchString", searchStr, startIndex, maxResults);
   			if (isTrace()) System.out.println("mass product search results count = " + this.getProductCount());
   		} // end of if ()
		}

      if (removeDuplicates) {
         sortProducts("description_ascending");
         removeSortedDuplicates();
      }

   	if (isTrace()) System.out.println("mass product search results final count = " + this.getProductCount());
   }

	@Deprecated
   public void getMassProduct(eclUser user,
                              String method,
                              String search,
                              int startIndex,
                              int maxResults) {
      // method names both the element sent in the XML request and, in the fallback, which
      // single-product lookup is used.
      Vector data = eclSystem.splitString(search, '+');
   	getMassProductDeprecated(user, method, data, startIndex, maxResults);
   }

	@Deprecated
   public void loadMassProduct(eclUser user, Document doc) {
      loadMassProductDataEclipse(user, doc, this.products);
   }

   /**
    * Runs a search by method over data. With the REST API active, the data items are treated as
    * part numbers; otherwise the XML inquiry is used. A failed result with more than one item
    * falls back to one lookup per item.
    */
   @Deprecated
   private void getMassProductDeprecated(eclUser user,
                              String method,
                              Vector data,
                              int startIndex,
                              int maxResults) {
   	this.setUser(user);

   	if (eclSystem.isRestAPIActive()) {
      	Vector lpnums = new Vector();
         for (int i = 0; i < data.size(); i++) {
            // The REST window keeps indexes from startIndex up to but not including maxResults, so
            // startIndex 2 and maxResults 5 keep indexes 2, 3 and 4.
            if (i >= startIndex && i < maxResults) {
               lpnums.addElement(data.elementAt(i));
         	} // end of if ()
         }
   		getMassProductERP(lpnums, user, false);
   		// Status is set to ok after the REST call, replacing whatever getMassProductERP reported,
   		// so the fallback below does not run on this path.
   		status = new eclStatus(true, "ok");
   	}else {
   		getMassProductEclipse(user, method, data, startIndex, maxResults, this.products);
   	} // end of else if ()

	// Every item is looked up singly and added even when its lookup fails, so the list holds one
	// entry per item; methods other than ProductKeywords and CatalogNumber, SearchString included,
	// fall through to a description lookup.
	if ( !status.isSuccess() && data.size() > 1 ) {
			status = new eclStatus(true, "ok");
			products.clear();
   		for (int i=0;i<data.size();i++) {
   			eclProduct product = new eclProduct(this.getUser(), getLSI());
   			product.setIncludeERPDataOverride(this.getIncludeERPDataOverride());
   			product.setIncludeClassData(this.isIncludeClassData());
   			product.setIncludeImageData(this.isIncludeImageData());
   			product.setIncludeExtendedData(this.isIncludeExtendedData());
   			product.setIncludeKitData(this.isIncludeKitData());
   			product.setIncludeXRefData(this.isIncludeXRefData());
   			product.setIncludeRichContent(this.isIncludeRichContent());
   			product.setIncludeCatalogSearch(this.isIncludeCatalogSearch());
   			product.setIncludeSubstitutes(this.isIncludeSubstitutes());
   			product.setIncludeProductNotes(this.isIncludeProductNotes());
   			product.setIncludeReminderNotes(this.isIncludeReminderNotes());
   			product.setIncludeRelated(this.isIncludeRelated());
   			product.setIncludeArrowAPI(this.isIncludeArrowAPI());
   			if (StringUtil.nullEquals(method, "ProductKeywords", false)) { 
   				product.getProductByKeyWords(user, (String)data.elementAt(i));
   			}else if (StringUtil.nullEquals(method, "CatalogNumber", false)) { 
   				product.getProductByCatalogNumber(user, (String)data.elementAt(i));
   			}else {
   				product.getProductByDescription(user, (String)data.elementAt(i));
   			} // end of else if ()
   			this.setProduct(product);
			} // end of for ()
   		// No products at all after the fallback turns status back into an error.
   		if (getProductCount() <= 0) {
   			status = new eclStatus(false, "Error: no products found with this search criteria");
   		}
   	}
      if (removeDuplicates) {
         sortProducts("description_ascending");
         removeSortedDuplicates();
      }
   }

   private void getMassProductEclipse(eclUser user,
												  String method,
												  Vector data,
												  int startIndex,
												  int maxResults,
												  Vector results) {
	   // Convenience overload without user filtering of LSI attributes.
	   getMassProductEclipse(user, method, data, startIndex, maxResults, results, false);
	}
	
   /**
    * Builds a MassProductInquiry XML request from the current flags, sends it, appends parsed
    * products to results and, with an active LSI, loads their index attributes. data must hold at
    * least one element: elementAt(0) runs before the try block, so an empty vector throws to the
    * caller.
    */
   private void getMassProductEclipse(eclUser user,
												  String method,
												  Vector data,
												  int startIndex,
												  int maxResults,
												  Vector results,
												  boolean filterLSISearch) {
      // Users who are neither allowed anonymous access nor logged in get a failed status and no
      // request; status is changed through its setters, not replaced.
      this.setUser(user);
      // first make sure the user is logged in
      if (!eclSystem.isAllowAnonymous(user) && !user.isLoggedIn()) {
         status.setSuccess(false);
         status.setMessage("Error: you must be logged in to access this function");
         return;
      } // end of if ()

      // record the first data item as the search string
      this.setSearchString((String)data.elementAt(0));

      try {
         Document request = eclSystem.createDocument();
         Element IDMS_XML = request.getDocumentElement();

         Element ProductInquiry = eclSystem.createElement(request, IDMS_XML, "MassProductInquiry");

         // A logged-in user gets the full security element and an anonymous session the anonymous
         // one; with neither, the thrown exception lands in the catch below and becomes a
         // communication error.
         if (user.isLoggedIn()) {
            eclSystem.addSecurityElement(request, ProductInquiry, user);
         }else if (user.isLoggedInAnon()) {
            eclSystem.addSecurityAnonElement(request, ProductInquiry, user);
         }else {
         	throw new Exception ("unable to retrive product data, neither isLoggedIn() and isLoggedInAnon() are true");
         } // end of else if ()

			// A SearchString request sends only the first data item; the others are ignored.
			if (StringUtil.nullEquals(method, "SearchString", false)) {
				eclSystem.createTextElement(request, ProductInquiry, "SearchString", (String)data.elementAt(0));
			}else {
				Element PartIDList = eclSystem.createElement(request, ProductInquiry, "PartIdentifiersList");
				Element PartID;
				Element Meta;
				Element PdwList;
				// All PDW entries go into one PartIdentifiers element. Each is split at its first
				// colon, so "12:Red:Blue" sends ID "12" and description "Red:Blue"; an entry that
				// starts with a colon or has none is skipped.
				if (StringUtil.nullEquals(method, "PDWMeta", false)) {
					PartID = eclSystem.createElement(request, PartIDList, "PartIdentifiers");

					// each entry is "metaID:description"
					PdwList = eclSystem.createElement(request, PartID, "PDWMetaList");
					String msearch;
					int idx;
					for (int i=0;i<data.size();i++) {
						msearch = (String)data.elementAt(i);
						idx = msearch.indexOf(":");
						if (idx > 0) {
							Meta = eclSystem.createElement(request, PdwList, "PDWMeta");
							eclSystem.createTextElement(request, Meta, "PDWMetaID", msearch.substring(0, idx));
							eclSystem.createTextElement(request, Meta, "PDWDescription", msearch.substring(idx+1));
						} // end of if ()
					} // end of for ()
				}else if (StringUtil.nullEquals(method, "CustomerPartNumber")) { 
					PartID = eclSystem.createElement(request, PartIDList, "PartIdentifiers");

					PdwList = eclSystem.createElement(request, PartID, "CustomerPartNumberList");
					for (int i=0;i<data.size();i++) {
						String pnum = ((String)data.elementAt(i)).trim();
						if (StringUtil.startsWith(pnum, "#")) {
							pnum = pnum.substring(1);
						} // end of if ()
						eclSystem.createTextElement(request, PdwList, "CustomerPartNumber", pnum);
					} // end of for ()
				}else { 
					String pnum;
					for (int i=0;i<data.size();i++) {
						// For internal part numbers a leading '.' is removed in data itself, so
						// the caller's vector changes too.
						if (StringUtil.nullEquals(method, "EclipsePartNumber")) { 
							pnum = ((String)data.elementAt(i)).trim();
							if (StringUtil.startsWith(pnum, ".")) {
								data.setElementAt(pnum.substring(1), i);
							} // end of if ()
						} // end of if ()
						PartID = eclSystem.createElement(request, PartIDList, "PartIdentifiers");
						eclSystem.createTextElement(request, PartID, method, (String)data.elementAt(i));
						if (i > 0) {
							this.setSearchString(this.getSearchString() + "," + (String)data.elementAt(i));
						}
					} // end of for ()
				} // end of else
			}
         // The pricing branch is the user's entity branch and is sent only when the
         // UsePricingBranch property is a yes value.
         if (StringUtil.isYes(eclSystem.getProperties().getProperty("UsePricingBranch"))) {
            Element Pricing = eclSystem.createElement(request, ProductInquiry, "PricingBranch");
            eclSystem.createTextElement(request, Pricing, "BranchID", user.getEntity().getBranchID());
         } // end of if ()

         // EntityID and ECommerceID are exclusive; exactly one must be non-empty for either to be
         // sent.
         if (!StringUtil.isEmpty(getEntityID()) && StringUtil.isEmpty(getECommerceID())) {
            eclSystem.createTextElement(request, ProductInquiry, "EntityID", getEntityID());
         }else if (StringUtil.isEmpty(getEntityID()) && !StringUtil.isEmpty(getECommerceID())) {
            eclSystem.createTextElement(request, ProductInquiry, "ECommerceID", getECommerceID());
         } // end of else if ()

         // priceLH and priceHL map to Price ascending and descending, descriptionAZ and
         // descriptionZA to Description ascending and descending; availSort, Price and Description
         // send SortBy without a direction.
         if (StringUtil.nullEquals(getSortBy(), "priceLH", false)) {
			  eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Price");
         eclSystem.createTextElement(request, ProductInquiry, "SortDirection", "Ascending");
         }else if (StringUtil.nullEquals(getSortBy(), "priceHL", false)) {
						eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Price");
         eclSystem.createTextElement(request, ProductInquiry, "SortDirection", "Descending");
         }else if (StringUtil.nullEquals(getSortBy(), "availSort", false)) {
						eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Availability");
         }else if (StringUtil.nullEquals(getSortBy(), "descriptionAZ", false)) {
					eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Description");
         eclSystem.createTextElement(request, ProductInquiry, "SortDirection", "Ascending");
         }else if (StringUtil.nullEquals(getSortBy(), "descriptionZA", false)) {
						eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Description");
         eclSystem.createTextElement(request, ProductInquiry, "SortDirection", "Descending");
         }else if (StringUtil.nullEquals(getSortBy(), "Price", false) ) {
					eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Price");
         }else if (StringUtil.nullEquals(getSortBy(), "Description", false)) {
					eclSystem.createTextElement(request, ProductInquiry, "SortBy", "Description");
         } // end of else if ()

			// Part-number lookups for a user who is not logged in, when anonymous prices come from
			// the LSI, ask for no price and no availability whatever calculatePrice and
			// calculateAvailability say.
			boolean anonPriceFromLSI = eclSystem.isAnonPriceFromLSI(user);
			String cp;
			if (StringUtil.nullEquals(method, "EclipsePartNumber") && anonPriceFromLSI && !user.isLoggedIn()) {
				cp = "No";
			}else if (isCalculatePrice()) {
				cp = "Yes";
			}else {
				cp = "No";
			} // end of else if ()
         eclSystem.createTextElement(request, ProductInquiry, "CalculatePriceData", cp);
			String ca;
			if (StringUtil.nullEquals(method, "EclipsePartNumber") && anonPriceFromLSI && !user.isLoggedIn()) {
				ca = "No";
			}else if (isCalculateAvailability()) {
				ca = "Yes";
			}else {
				ca = "No";
			} // end of else if ()
         eclSystem.createTextElement(request, ProductInquiry, "CalculateAvailabilityData", ca);

         // Branch IDs are sent only when availability is being calculated.
         if (getRequestedAvailabilityBranchCount() > 0 && isCalculateAvailability()) {
            Element BranchAvail = eclSystem.createElement(request, ProductInquiry, "RequestedAvailabilityBranchList");
            for (int i=0; i < getRequestedAvailabilityBranchCount(); i++) {
            	eclSystem.createTextElement(request, BranchAvail, "BranchID", getRequestedAvailabilityBranch(i));
            } // end of for ()
         } // end of if ()

			// The window travels in the request as StartIndex and MaxResults elements.
			eclSystem.createTextElement(request, ProductInquiry, "StartIndex", eclSystem.IntToString(startIndex));
			eclSystem.createTextElement(request, ProductInquiry, "MaxResults", eclSystem.IntToString(maxResults));
			
		  Element ec;
		  // Each include flag becomes a Yes/No element; includeRelated drives both IncludeRelated
		  // and IncludeRelatedProducts.
		  if (this.isIncludeClassData()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeClassificationData", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeClassificationData", "No");
		  } // end of else if ()
		  if (this.isIncludeImageData()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeEclipseImagingData", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeEclipseImagingData", "No");
		  } // end of else if ()
		  if (this.isIncludeExtendedData()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExtendedProductData", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExtendedProductData", "No");
      	} // end of else if ()
		  if (this.isIncludeKitData()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeKitData", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeKitData", "No");
		  } // end of else if ()
		  if (this.isIncludeXRefData()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExternalReferenceData", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExternalReferenceData", "No");
      	} // end of else if ()
		  if (this.isIncludeRichContent()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRichContent", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRichContent", "No");
      	} // end of else if ()
		  if (this.isIncludeCatalogSearch()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeCatalogSearch", "Yes");
		  }else {
		  	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeCatalogSearch", "No");
      	} // end of else if ()
		  if (this.isIncludeCatalogProducts()) {
		  	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeCatalogProducts", "Yes");
		  }else {
		  	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeCatalogProducts", "No");
		  } // end of else if ()
		  if (this.isIncludeSubstitutes()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeSubstitutes", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeSubstitutes", "No");
		  } // end of else if ()
		  if (this.isIncludeProductNotes()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeNotes", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeNotes", "No");
		  } // end of else if ()
		  if (this.isIncludeReminderNotes()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeReminder", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeReminder", "No");
		  } // end of else if ()
		  if (this.isIncludeRelated()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelated", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelated", "No");
		  } // end of else if ()
		  if (this.isIncludeRelated()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelatedProducts", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelatedProducts", "No");
		  } // end of else if ()
		  if (this.isRefinedSearch()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "RefinedSearch", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "RefinedSearch", "No");
      	} // end of else if ()
		  if (this.isHideZeroAvailability()) {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "HideZeroAvailability", "Yes");
		  }else {
      	ec = eclSystem.createTextElement(request, ProductInquiry, "HideZeroAvailability", "No");
      	} // end of else if ()
      	// Sent only when a narrowing string has been set.
      	if (!StringUtil.isEmpty(this.getNarrowSearchString())) {
      		ec = eclSystem.createTextElement(request, ProductInquiry, "NarrowSearchString", this.getNarrowSearchString());
      	} // end of if ()

         // submit the request
         Document doc = eclSystem.XMLSendRequest(request, status, "", true);

         // load the response here
         loadMassProductDataEclipse(user, doc, results);

			
			// After parsing, LSI attributes are loaded for every product now in this.products,
			// which is the list getProductCount reads, not necessarily results; with
			// filterLSISearch the user narrows that load.
			if (isLSIActive()) {
				Vector lpnums = new Vector();
				for (int i = 0; i < getProductCount(); i++) {
					lpnums.addElement(getProduct(i).getPartNumber());
		   	} // end of for ()
				eclUser filterUser = null;
				if (filterLSISearch) {
					filterUser = user;
				}
				eclLSI.loadProductAttributes(lpnums, filterUser);
		 	} // end of if ()
      }catch (Exception e) {
         // Any exception, including the one thrown above, is logged with the method and search
         // string and turns status into a failure; products appended before it remain.
         eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getMassProduct Exception",  "Communication problem with the Eclipse data service, Search Method: " + method + " Data: " + getSearchString() + " - " + e.getMessage(), e);
         status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
   }
   
   /**
    * Loads products through GetItemProductSelect. With an active LSI, attributes are loaded first;
    * each returned product is then tied to this LSI and user, enriched, and appended whether or
    * not its own status succeeded.
    */
   private void getMassProductERP(Vector partnos, eclUser user, boolean filterLSISearch) {
   	if (isLSIActive()) {
   		eclUser filterUser = null;
   		if (filterLSISearch) {
   			filterUser = user;
   		}
         eclLSI.loadProductAttributes(partnos, filterUser);
   	} // end of if ()
		try {
			 // Status starts as Ok, so a normal run needs no further update; only a null list or
			 // an exception changes it.
			 status.setStatus(true, "Ok");
			 Vector <eclProduct> productList = null;
			 productList = GetItemProductSelect.getProducts(user, partnos, this.isCalculatePrice(), this.isCalculateAvailability(), this.getLSI());
			 // A null list is a failure with no products added; an empty list stays a success and
			 // adds 0 to totalCount.
			 if (productList == null) {
					status.setStatus(false, "Info: eclMassProduct::getMassProductERP, Empty Product List Returned by GetItemProductSelect.getProducts()");
					return;
			 } // end of if ()
			 eclProduct product;
			 for (int i = 0; i < productList.size(); i++) {
				 product = (eclProduct)productList.get(i);
				 product.setLSI(this.eclLSI);
				 product.setUser(user);

				 if (product.getStatus().isSuccess()) {
		   		 // Products without a customer part number get one mapped by the contact from the
		   		 // internal part number, when a mapping exists.
		   		 if (product.getCustomerPartNumberCount() <= 0) {
		   			 String _cpn = user.getContact().mapEPNtoCPN(product.getPartID().getPartNumber());
		   			 if (!StringUtil.isEmpty(_cpn)) {
		   				 product.setCustomerPartNumber(_cpn);
		   			 }
						}
		   			
		   			if (this.isIncludeSubstitutes()) {
		   				product.loadSubstituteProductsLSI(user);
		   			 } // end of if ()
		   			if (this.isIncludeRelated()) {
		   				product.loadRelatedProductsLSI(user);
		   			 } // end of if ()
                // includeRelated also loads required products.
                if (this.isIncludeRelated()) {
		   				product.loadRequiredProductsLSI(user);
		   			 } // end of if ()
				 } // end of if()
				 // Failed products are appended too, so callers see them with their own status.
				 this.setProduct(product);
			 } // end of for ()
			 // setTotalCount adds, so repeated calls accumulate the number of returned products.
			 this.setTotalCount(productList.size());
	      } catch (Exception e) {
	         eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclMassProduct::getMassProductERP() Exception",  "Unable to load mass product data from the External system, " + e.getMessage(), e);
	         status.setStatus(false, "eclMassProduct::getMassProductERP exception, unable to load mass product data from the ERP data service");
	      }
	}
	
   /**
    * Reads status from the response, then builds one eclProduct per Product element and appends it
    * to results. getElementsByTagName searches the whole document, so Product elements at any
    * depth count.
    */
   private void loadMassProductDataEclipse(eclUser user,
   													  Document doc,
   													  Vector results) {
      this.setUser(user);

      try {
         status.loadStatus(user, doc);
         if (status.isSuccess()) {
            NodeList respHead = (NodeList) doc.getElementsByTagName("MassProductInquiryResponse");
            if (respHead.getLength() > 0) {
         		Element respNode = (Element) respHead.item(0);
               // setTotalCount adds UnfilteredProductCount to the running total, so the count
               // grows across calls until clear().
               setTotalCount(eclSystem.StringToInt(eclSystem.getTextElement(respNode, "UnfilteredProductCount",  isTrace())));
            }else {
               totalCount = 0;
            } // end of if/else ()

            NodeList productList = (NodeList) doc.getElementsByTagName("Product");
            int productLength = productList.getLength();
            if (productLength > 0) {
               // load in the Products data
            	for (int j = 0; j < productLength; j++) {
                  Element productNode = (Element) productList.item(j);
							eclProduct productData = new eclProduct(this.getUser(), getLSI());
            		// Only the arrow API, related and substitute flags are set on each product
            		// before it loads.
            		if (this.isIncludeArrowAPI()) {
            			productData.setIncludeArrowAPI(true);
            		} // end of if ()
            		productData.setIncludeRelated(this.isIncludeRelated());
            		productData.setIncludeSubstitutes(this.isIncludeSubstitutes());
							// Each product loads from its node with the user's active branches and
							// the system-wide excluded branch set.
							productData.loadProductDataEclipse(productNode, user, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
							// Each parsed product is marked ok regardless of what its node held.
							productData.getStatus().setStatus(true, "ok");
							results.addElement(productData);
               } // end of for ()

            } // end of if (
         } // end of if ()

      }catch (Exception e) {
         eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::loadMassProductDataEclipse() Exception",  "Unable to load mass product data from the Eclipse server, Search: " + getSearchString() + " - " + e.getMessage(), e);
         status.setStatus(false, "eclMassProduct::getMassProductEclipse() exception, unable to load mass product data from the ERP data service");
      }
   }

   /**
    * Applies the configured filters in a fixed order, each removing products in place:
    * delete-status stock, excluded stock statuses, keyword excludes then includes, price line and
    * buy line excludes then includes, include branches, catalog index type, zero price and zero
    * stock. For each pair, the system setting runs before the contact's own.
    */
   public void narrowProducts(eclUser user) {
   	// Products marked DELETE with no stock are removed first, only when availability is both
   	// enabled for the user and calculated.
   	if (eclSystem.isProductAvailability(user) && this.isCalculateAvailability()) {
   		narrowProductsByDeleteNoStock();
   	} // end of if ()

   	// Each excluded stock status is removed by its own pass.
   	if (!StringUtil.isEmpty(eclSystem.getProductExcludeStatus())) {
   		Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeStatus(), ',');
   		String _status;
   		for (int i=0; i < excludes.size(); i++) {
   			_status = (String)excludes.elementAt(i);
   			narrowProductsByStockStatus(_status, false);
   		} // end of for ()
   	} // end of if ()

   	if (!StringUtil.isEmpty(eclSystem.getProductExcludeKeywords())) {
   		Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeKeywords(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByKeywords(excludes, false);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getKeywordRestrict())) {
   		Vector excludes = eclSystem.splitString(user.getContact().getKeywordRestrict(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByKeywords(excludes, false);
   		} // end of if ()
   	} // end of if ()

   	// Include lists run as separate passes, so a product must match at least one keyword from each
   	// list: with a system include of PIPE and a contact include of COPPER, only products matching
   	// both survive.
   	if (!StringUtil.isEmpty(eclSystem.getProductIncludeKeywords())) {
   		Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
   		if (includes.size() > 0) {
   			narrowProductsByKeywords(includes, true);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getKeywordInclude())) {
   		// The contact's include keywords may be separated by '+' or ','.
   		Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude().replace('+', ','), ',');
   		if (includes.size() > 0) {
   			narrowProductsByKeywords(includes, true);
   		} // end of if ()
   	} // end of if ()

   	// Price line and buy line filters follow the same pattern: system then contact exclusions,
   	// then inclusions that must each be satisfied.
   	if (!StringUtil.isEmpty(eclSystem.getExcludePriceLine())) {
   		Vector excludes = eclSystem.splitString(eclSystem.getExcludePriceLine(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByPriceLine(excludes, false);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getPriceLineRestrict())) {
   		Vector excludes = eclSystem.splitString(user.getContact().getPriceLineRestrict(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByPriceLine(excludes, false);
   		} // end of if ()
   	} // end of if ()

   	if (!StringUtil.isEmpty(eclSystem.getIncludePriceLine())) {
   		Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(), ',');
   		if (includes.size() > 0) {
   			narrowProductsByPriceLine(includes, true);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getPriceLineInclude())) {
   		Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(), ',');
   		if (includes.size() > 0) {
   			narrowProductsByPriceLine(includes, true);
   		} // end of if ()
   	} // end of if ()

   	if (!StringUtil.isEmpty(eclSystem.getExcludeBuyLine())) {
   		Vector excludes = eclSystem.splitString(eclSystem.getExcludeBuyLine(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByBuyLine(excludes, false);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getBuyLineRestrict())) {
   		Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(), ',');
   		if (excludes.size() > 0) {
   			narrowProductsByBuyLine(excludes, false);
   		} // end of if ()
   	} // end of if ()

   	if (!StringUtil.isEmpty(eclSystem.getIncludeBuyLine())) {
   		Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(), ',');
   		if (includes.size() > 0) {
   			narrowProductsByBuyLine(includes, true);
   		} // end of if ()
   	} // end of if ()
   	if (!StringUtil.isEmpty(user.getContact().getBuyLineInclude())) {
   		Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(), ',');
   		if (includes.size() > 0) {
   			narrowProductsByBuyLine(includes, true);
   		} // end of if ()
   	} // end of if ()

   	// Only the system include branches are applied here, without the home-branch filter.
   	if (!StringUtil.isEmpty(eclSystem.getIncludeBranches())) {
   		narrowProductsByBranch();
   	} // end of if ()

   	// Products whose index type is CATALOG are removed when catalog parts are excluded.
   	if (eclSystem.isExcludeCatalogParts()) {
   		narrowProductsByIndexType("CATALOG", false);
   	} // end of if ()

   	// Products priced from -100000 to 0.001 inclusive are removed when zero prices are hidden
   	// system-wide or for the entity, and only when prices were calculated.
   	if ((eclSystem.isExcludeZeroPrice() || user.getEntity().isHideZeroPrice()) && this.isCalculatePrice()) {
   		narrowProductsByPrice(-100000.00, 0.001, false);
   	} // end of if ()

   	// Products whose total quantity is below 1 are removed unless the contact shows
   	// zero-availability items.
   	if (!user.getContact().isShowZeroAvailItems() && eclSystem.isProductAvailability(user) && this.isCalculateAvailability()) {
   		narrowProductsByInStock(1, true);
   	} // end of if ()
   }

   /**
    * Keeps products with filter in any text field covered by "all": description, alt description,
    * catalog number, part number, part ID description, keywords and primary UPC.
    */
   public void narrowProducts(String filter) {
   	String field = "all";
   	boolean keep = true;
   	narrowProducts(field, filter, this.products, keep);
   }

   public void narrowProducts(String filter, String field) {
   	boolean keep = true;
   	narrowProducts(field, filter, this.products, keep);
   }

   /**
    * Removes products with filter in any of those text fields; failed products are kept, since
    * they never match.
    */
   public void excludeProducts(String filter) {
   	String field = "all";
   	boolean keep = false;
   	narrowProducts(field, filter, this.products, keep);
   }


   /**
    * match is passed as keep: true keeps matching products, false removes them. The same holds for
    * the other narrowProductsBy* wrappers below.
    */
   public void narrowProductsByDescription(String filter, boolean match) {
   	String field = "description";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByDescription(Vector filters, boolean match) {
   	String field = "description";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByAltDescription(String filter, boolean match) {
   	String field = "alt_description";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByAltDescription(Vector filters, boolean match) {
   	String field = "alt_description";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByCatalogNumber(String filter, boolean match) {
   	String field = "catalog_number";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByCatalogNumber(Vector filters, boolean match) {
   	String field = "catalog_number";
   	narrowProducts(field, filters, this.products, match);
   }


   /**
    * The String form matches part numbers as a substring; the Vector form below compares whole
    * trimmed part numbers.
    */
   public void narrowProductsByPartNumber(String filter, boolean match) {
   	String field = "part_number";
   	narrowProducts(field, filter, this.products, match);
   }

   /**
    * Each filter must equal a part number after trimming, so "12" does not match "1234" here.
    */
   public void narrowProductsByPartNumber(Vector filters, boolean match) {
   	String field = "part_number";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByPartIDDescription(String filter, boolean match) {
   	String field = "partid_description";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByPartIDDescription(Vector filters, boolean match) {
   	String field = "partid_description";
   	narrowProducts(field, filters, this.products, match);
   }


   /**
    * Keywords are matched as a case-insensitive substring of the part ID keywords.
    */
   public void narrowProductsByKeywords(String filter, boolean match) {
   	String field = "keywords";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByKeywords(Vector filters, boolean match) {
   	String field = "keywords";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByUPCPrimary(String filter, boolean match) {
   	String field = "upc_primary";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByUPCPrimary(Vector filters, boolean match) {
   	String field = "upc_primary";
   	narrowProducts(field, filters, this.products, match);
   }


   /**
    * field is compared with each classification entry's name, and filter is searched in that
    * entry's value.
    */
   public void narrowProductsByClassifyData(String field, String filter, boolean match) {
   	narrowProductsByClassifyData(field, filter, this.products, match);
   }


   /**
    * Stock status is compared whole, not as a substring.
    */
   public void narrowProductsByStockStatus(String filter, boolean match) {
   	String field = "stock_status";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByStockStatus(Vector filters, boolean match) {
   	String field = "stock_status";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByPriceLine(String filter, boolean match) {
   	String field = "priceline";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByPriceLine(Vector filters, boolean match) {
   	String field = "priceline";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByBuyLine(String filter, boolean match) {
   	String field = "buyline";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByBuyLine(Vector filters, boolean match) {
   	String field = "buyline";
   	narrowProducts(field, filters, this.products, match);
   }


   public void narrowProductsByIndexType(String filter, boolean match) {
   	String field = "index_type";
   	narrowProducts(field, filter, this.products, match);
   }

   public void narrowProductsByIndexType(Vector filters, boolean match) {
   	String field = "index_type";
   	narrowProducts(field, filters, this.products, match);
   }


   /**
    * Keeps or drops products whose description starts with filter.
    */
   public void narrowProductsByDescStart(String filter, boolean match) {
   	String field = "desc_start";
   	narrowProducts(field, filter, this.products, match);
   }



   /**
    * Both bounds are inclusive.
    */
   public void narrowProductsByPrice(double low, double high, boolean match) {
   	narrowProductsByPrice(low, high, this.products, match);
   }

   /**
    * Products match when their total quantity is at least qty.
    */
   public void narrowProductsByInStock(int qty, boolean match) {
   	narrowProductsByInStock(qty, this.products, match);
   }

	/**
	 * Removes products marked DELETE that have no stock. Each successful product's price quantity
	 * is set to 1 before its quantity is read, which changes the product. With an empty branchID,
	 * a successful product matches when its total quantity is zero or less and its stock status is
	 * DELETE.
	 */
	public void narrowProductsByDeleteNoStock(String branchID) {
    	Vector <eclProduct>plist = this.products;

    	boolean keep = false;
    	boolean match = false;
      eclProduct item;
      
      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;

         item = (eclProduct)plist.elementAt(i);
         if (item.getStatus().isSuccess()) {
         	item.getPrice().getQuantity().setNumber(1);
         	if (StringUtil.isEmpty(branchID) && item.getTotalQuantity().getNumber() <= 0 && StringUtil.nullEquals(item.getStockStatus(), "DELETE", false)) {
               match = true;
            } // end of if ()
         }else {
         	if (item.getAvailability(branchID).getNowQuantity().getNumber() <= 0 && StringUtil.nullEquals(item.getStockStatus(), "DELETE", false)) {
               match = true;
            } // end of if ()
         } // end of else

         if (isTrace()) {
         	if (match) {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()

      } // end of for ()
    	plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
	}

	public void narrowProductsByDeleteNoStock() {
		// Uses an empty branch ID, so the total quantity across branches is checked.
		narrowProductsByDeleteNoStock("");
	}

   /**
    * Keeps (keep true) or removes (keep false) products where filter appears in the chosen field.
    * Text fields are matched case-insensitively as substrings; priceline, buyline, stock_status
    * and index_type compare whole values. Products whose status failed never match, so keep true
    * removes them and keep false keeps them.
    */
   private void narrowProducts(String field, String filter, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;

      // Walking backwards lets removeElementAt run without shifting entries still to be visited.
      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "description", false)) && 
					!StringUtil.isEmpty((item.getDescription())) && 
					item.getDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "alt_description", false)) && 
					!StringUtil.isEmpty(item.getAltDescription()) && 
					item.getAltDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "catalog_number", false))&& 
					!StringUtil.isEmpty(item.getPartID().getCatalogNumber()) && 
					item.getPartID().getCatalogNumber().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "part_number", false)) && 
					!StringUtil.isEmpty(item.getPartID().getPartNumber()) && 
					item.getPartID().getPartNumber().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "partid_description", false)) &&
					!StringUtil.isEmpty(item.getPartID().getDescription()) &&
					item.getPartID().getDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "keywords", false)) &&
					!StringUtil.isEmpty(item.getPartID().getKeywords()) && 
					item.getPartID().getKeywords().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            // first_keyword is never covered by "all"; the keyword string must begin with filter,
            // so "VALVE BRASS" matches "valve" but not "brass".
            if (!match && StringUtil.nullEquals(field, "first_keyword", false) && 
					!StringUtil.isEmpty(item.getPartID().getKeywords()) && 
					item.getPartID().getKeywords().toUpperCase().indexOf(filter.toUpperCase()) == 0) {
               match = true;
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "upc_primary", false)) &&
					!StringUtil.isEmpty(item.getPartID().getUPCPrimary()) && 
					item.getPartID().getUPCPrimary().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
               match = true;
            }

            // priceline, buyline, stock_status and index_type are also never covered by "all".
            if (!match && StringUtil.nullEquals(field, "priceline", false) && 
					StringUtil.nullEquals(item.getPriceLine(), filter, false)) {
               match = true;
            }

            if (!match && StringUtil.nullEquals(field, "buyline", false) && 
					StringUtil.nullEquals(item.getBuyLine(), filter, false)) {
               match = true;
            }

            if( !match && StringUtil.nullEquals(field, "stock_status", false) && 
					StringUtil.nullEquals(item.getStockStatus(), filter, false)) {
               match = true;
            }

            if( !match && StringUtil.nullEquals(field, "index_type", false) && 
					StringUtil.nullEquals(item.getIndexType(), filter, false)) {
               match = true;
            }

            if( !match && StringUtil.nullEquals(field, "desc_start", false) && 
					!StringUtil.isEmpty(item.getDescription()) && 
					StringUtil.startsWith(item.getDescription(), filter)) {
               match = true;
            }
         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         // Removal rule: with keep, non-matches go; without keep, matches go.
         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      // Releases spare capacity left by the removals.
      plist.trimToSize();
   }
   
   /**
    * Same as the single-filter version, but a product matches when any filter matches, and
    * part_number requires an exact trimmed value.
    */
   private void narrowProducts(String field, Vector filters, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;

      eclProduct item;

      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;

         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "description", false)) && 
					!StringUtil.isEmpty(item.getDescription())) {

					// The loop keeps scanning after a hit; match only ever turns true.
					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "alt_description", false)) && 
					!StringUtil.isEmpty(item.getAltDescription())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getAltDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "catalog_number", false))&& 
					!StringUtil.isEmpty(item.getPartID().getCatalogNumber())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getPartID().getCatalogNumber().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "part_number", false)) && 
					!StringUtil.isEmpty(item.getPartID().getPartNumber())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (StringUtil.nullEquals(item.getPartID().getPartNumber().trim(), filter.trim(), false)) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "partid_description", false)) && 
					!StringUtil.isEmpty(item.getPartID().getDescription())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getPartID().getDescription().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "keywords", false)) &&
					!StringUtil.isEmpty(item.getPartID().getKeywords())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getPartID().getKeywords().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && StringUtil.nullEquals(field, "first_keyword", false) && 
					!StringUtil.isEmpty(item.getPartID().getKeywords())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getPartID().getKeywords().toUpperCase().indexOf(filter.toUpperCase()) == 0) {
							match = true;
						}
					}
            }

            if (!match && (StringUtil.nullEquals(field, "all", false) || StringUtil.nullEquals(field, "upc_primary", false)) &&
					!StringUtil.isEmpty(item.getPartID().getUPCPrimary())) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (item.getPartID().getUPCPrimary().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
							match = true;
						}
					}
            }

            if (!match && StringUtil.nullEquals(field, "priceline", false)) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (StringUtil.nullEquals(item.getPriceLine(), filter, false)) {
							match = true;
						}
					}
            }

            if (!match && StringUtil.nullEquals(field, "buyline", false)) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (StringUtil.nullEquals(item.getBuyLine(), filter, false)) {
							match = true;
						}
					}
            }

            if( !match && StringUtil.nullEquals(field, "stock_status", false)) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (StringUtil.nullEquals(item.getStockStatus(), filter, false)) {
							match = true;
						}
					}
            }

            if( !match && StringUtil.nullEquals(field, "index_type", false)) {

					for (int j=0; j<filters.size(); j++) {
						String filter = (String)filters.elementAt(j);
						if (StringUtil.nullEquals(item.getIndexType(), filter, false)) {
							match = true;
						}
					}
            }

         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
   }

   /**
    * field is compared with each classification entry's name and filter searched
    * case-insensitively in its value; the first hit stops the scan.
    */
   private void narrowProductsByClassifyData(String field, String filter, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;

      for (int i=plist.size()-1; i >= 0;i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            for (int j=0; j < item.getClassDataCount(); j++) {
               if (!match && StringUtil.nullEquals(field, item.getClassData(j).getName(), false) && item.getClassData(j).getValue().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
                  match = true;
                  break;
               } // end of if ()
            } // end of for ()
         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
   }

   /**
    * Matches products whose customer price, read after setting the price quantity to 1, lies
    * within the inclusive range.
    */
   private void narrowProductsByPrice(double range_low, double range_high, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;

      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            item.getPrice().getQuantity().setNumber(1);
            if (item.getPrice().getCustomerPrice() >= range_low && item.getPrice().getCustomerPrice() <= range_high) {
               match = true;
            } // end of if ()
         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }

   /**
    * Matches products with a total quantity of at least qty; as in the price filter, the price
    * quantity is set to 1 first.
    */
   private void narrowProductsByInStock(int qty, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;
      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            item.getPrice().getQuantity().setNumber(1);
            if (item.getTotalQuantity().getNumber() >= qty) {
               match = true;
            } // end of if ()
         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }

   public void narrowProductsByFamily(String family, boolean keep) {
      narrowProductsByFamily(family, this.products, keep);
   }

   /**
    * A product matches when any branch data entry lists a family whose ID equals filter; the break
    * ends only the inner loop, and match stays true for the rest.
    */
   private void narrowProductsByFamily(String filter, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;
      String family;

      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            for (int j=0; j < item.getExtendedData().getBranchDataCount(); j++) {
               for (int k=0; k < item.getExtendedData().getBranchData(j).getFamilyListCount(); k++) {
                  family = item.getExtendedData().getBranchData(j).getFamilyList(k).getFamilyID();
                  if (StringUtil.nullEquals(family, filter, false)) {
                     match = true;
                     break;
                  } // end of if ()
               } // end of for ()
            } // end of for ()
         } // end of if ()

         if (isTrace()) {
         	if (match) {
         		System.out.println("removing p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }

   public void narrowProductsByFamilyGroup() {
      narrowProductsByFamilyGroup(this.products);
   }

   /**
    * For each family whose ID starts with "PG!", keeps one product, the one with the smallest
    * numeric part number, in the slot of the last group member. With 300, 100 and 200 all in PG!A:
    * 200 becomes head first; at 100 the head's slot is overwritten with 100 and the current entry
    * dropped, giving 300, 100; then 300 is dropped, leaving 100.
    */
   private void narrowProductsByFamilyGroup(Vector <eclProduct>plist) {
      boolean match = false;
      eclProduct item;
      String family;
      Vector families = new Vector();
      Vector <eclProduct>headprod = new Vector <eclProduct>();


      for (int i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
            for (int j=0; j < item.getExtendedData().getBranchDataCount(); j++) {
               for (int k=0; k < item.getExtendedData().getBranchData(j).getFamilyListCount(); k++) {
                  family = item.getExtendedData().getBranchData(j).getFamilyList(k).getFamilyID();

							if( StringUtil.startsWith(family,"PG!")){
								for (int l=0;l<families.size();l++) {
							      if (StringUtil.nullEquals(family, (String)families.elementAt(l), false)) {
							         match = true;
									// Part numbers are compared as integers through StringToInt.
									if (eclSystem.StringToInt(item.getPartID().getPartNumber()) < 
										 eclSystem.StringToInt(headprod.elementAt(l).getPartID().getPartNumber())) {
										 // The lower-numbered product replaces the head in its
										 // slot in plist and becomes the new head; the current
										 // index is then removed below.
										 for (int m=plist.size()-1;m >= 0; m--) {
											 if (eclSystem.StringToInt(plist.elementAt(m).getPartID().getPartNumber()) == 
												 eclSystem.StringToInt(headprod.elementAt(l).getPartID().getPartNumber())) {
												 plist.setElementAt(item, m);
											 }
										 }
										 headprod.setElementAt(item, l);
									}
							         break;
							      } // end of if ()
								}
								// The first product seen for a group becomes its head and is kept.
								if (!match) {
									families.addElement(family);
									headprod.addElement(item);
								}
							} // end of if ()
						} // end of for ()
               } // end of for ()
            } // end of if ()

            if (isTrace()) {
            	if (match) {
            		System.out.println("removing p/n " + item.getPartID().getPartNumber());
            	}else {
            		System.out.println("keeping p/n " + item.getPartID().getPartNumber());
            	} // end of else
            } // end of if ()

            // Products without a PG! family, and failed ones, are never removed here.
            if (match) {
               plist.removeElementAt(i);
            } // end of if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }

	/**
	 * Keeps products stocked in an include branch, then of those only the ones with availability
	 * at the user's home branch.
	 */
	public void narrowProductsToHomeAndIncludeBranches(eclUser user) {

		narrowProductsByIncludeBranch(this.products, true);
		narrowProductsByHomeBranch(user, this.products, true);
	}

	public void narrowProductsByBranch() {
		narrowProductsByIncludeBranch(this.products, true);
	}

	public void narrowProductsByExcludeBranch(boolean keep) {
	}

   /**
    * Keeps products with availability in one of the comma-separated include branches. Products
    * with no availability entries hit continue and so always stay; failed products never match and
    * are removed.
    */
   private void narrowProductsByIncludeBranch(Vector <eclProduct>plist, boolean keep) {
      if (StringUtil.isEmpty(eclSystem.getIncludeBranches())){
         return;
      } // end of if ()

      Vector includes= eclSystem.splitString(eclSystem.getIncludeBranches(), ',');
      boolean match = false;
      eclProduct item;

      int i, j, k;
      for (i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
   			if (item.getAvailabilityCount() <= 0) {
   				continue;
   			} // end of if ()

            for (j=0; j < item.getAvailabilityCount(); j++) {
               for (k=0; k < includes.size(); k++) {
               	if(isTrace()) System.out.println("narrow in br: " + (String)includes.elementAt(k) + " " + item.getAvailability(j).getBranchID());
                  if (StringUtil.nullEquals(item.getAvailability(j).getBranchID(), (String)includes.elementAt(k), false)) {
                     match = true;
                     break;
                  }
               } // end of for ()

               if (match) {
                  break;
               } // end of if ()
            } // end of for ()
         } // end of if ()

         if (isTrace()) {
         	if ((!match && keep) || (match && !keep)) {
         		System.out.println("narrow by include branch delete p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("narrow by include branch save p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }
    
   /**
    * Same rule, with the user's entity branch as the only branch.
    */
   private void narrowProductsByHomeBranch(eclUser user, Vector <eclProduct>plist, boolean keep) {
      boolean match = false;
      eclProduct item;

      int i, j;
      for (i=plist.size()-1; i >= 0; i--) {
         match = false;
         item = (eclProduct)plist.elementAt(i);

         if (item.getStatus().isSuccess()) {
   			if (item.getAvailabilityCount() <= 0) {
   				continue;
   			} // end of if ()

            for (j=0; j < item.getAvailabilityCount(); j++) {
                  if (StringUtil.nullEquals(item.getAvailability(j).getBranchID(), user.getEntity().getBranchID(), false)) {
                     match = true;
                     break;
                  } // end of if ()

               if (match) {
                  break;
               } // end of if ()
            } // end of for ()
         } // end of if ()

         if (isTrace()) {
         	if ((!match && keep) || (match && !keep)) {
         		System.out.println("narrow by home branch delete p/n " + item.getPartID().getPartNumber());
         	}else {
         		System.out.println("narrow by home branch save p/n " + item.getPartID().getPartNumber());
         	} // end of else
         } // end of if ()

         if (!match && keep) {
            plist.removeElementAt(i);
         }else if (match && !keep) {
            plist.removeElementAt(i);
         } // end of else if ()
      } // end of for ()
      plist.trimToSize();
      if (isTrace()) System.out.println("narrowed product list size " + plist.size());
   }

   /**
    * Sorts in place by key. Keys without a suffix sort ascending, availability always sorts
    * descending, and an unknown key leaves the order unchanged.
    */
   public void sortProducts(String field) {
      if (getProductCount() <= 0) {
         return;
      } // end of if ()

      if (StringUtil.nullEquals(field, "price", false) || StringUtil.nullEquals(field, "price_ascending", false)){
         Comparator comp = new ProductPriceComparator();
         QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "price_descending", false)) {
         Comparator comp = new ProductPriceComparator();
         QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "altdescription", false) || StringUtil.nullEquals(field, "altdescription_ascending", false)) {
         Comparator comp = new ProductAltDescriptionComparator();
         QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "altdescription_descending", false)) {
         Comparator comp = new ProductAltDescriptionComparator();
         QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "description", false) || StringUtil.nullEquals(field, "description_ascending", false)) {
         Comparator comp = new ProductDescriptionComparator();
         QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "description_descending", false)) {
         Comparator comp = new ProductDescriptionComparator();
         QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "availability", false)) {
         Comparator comp = new ProductAvailabilityComparator();
         QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "stockstatus", false) || StringUtil.nullEquals(field, "stockstatus_ascending", false)) {
				// Stock status uses two switches: the comparator flag is true only for
				// stockstatus_descending and stockstatus_ascending_descending, and the QuickSort
				// direction is true only for stockstatus, stockstatus_ascending and
				// stockstatus_ascending_descending.
				Comparator comp = new ProductStockStatusComparator(false);
            QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "stockstatus_descending", false)) {
				Comparator comp = new ProductStockStatusComparator(true);
            QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "stockstatus_ascending_descending", false)) {
				Comparator comp = new ProductStockStatusComparator(true);
            QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "stockstatus_descending_descending", false)) {
				Comparator comp = new ProductStockStatusComparator(false);
            QuickSort.sort(this.products, comp, false);
		}else if (StringUtil.nullEquals(field, "qtybreakprice", false) || StringUtil.nullEquals(field, "qtybreakprice_ascending", false)) {
			Comparator comp = new ProductQtyBreakPriceComparator();
			QuickSort.sort(this.products, comp, true);
		}else if (StringUtil.nullEquals(field, "qtybreakprice_descending", false)) {
			Comparator comp = new ProductQtyBreakPriceComparator();
			QuickSort.sort(this.products, comp, false);
      }else if (StringUtil.nullEquals(field, "sortindex_ascending", false)) {
         Comparator comp = new ProductSortIndexComparator();
         QuickSort.sort(this.products, comp, true);
      }else if (StringUtil.nullEquals(field, "lastorderdate_descending", false)) {
         Comparator comp = new ProductLastOrderDateComparator();
         QuickSort.sort(this.products, comp, false);
   	} else if (StringUtil.nullEquals(field, "partnumber", false) || StringUtil.nullEquals(field, "partnumber_ascending", false)) {
   		Comparator comp = new ProductPartNumberComparator();
   		QuickSort.sort(this.products, comp, true);
   	} else if (StringUtil.nullEquals(field, "partnumber_descending", false)) {
   		Comparator comp = new ProductPartNumberComparator();
   		QuickSort.sort(this.products, comp, false);
   	} else if (StringUtil.nullEquals(field, "customerpartnumber", false) || StringUtil.nullEquals(field, "customerpartnumber_ascending", false)) {
   		Comparator comp = new ProductCustomerPartNumberComparator();
   		QuickSort.sort(this.products, comp, true);
   	} else if (StringUtil.nullEquals(field, "customerpartnumber_descending", false)) {
   		Comparator comp = new ProductCustomerPartNumberComparator();
   		QuickSort.sort(this.products, comp, false);
   	} else if (StringUtil.nullEquals(field, "quantity_descending", false)) {
   		Comparator comp = new ProductQtyNumberComparator();
   		QuickSort.sort(this.products, comp, false);
   	}
   }

   // for this sort, all products with the passed in keyword are listed first
   // in the order of the key_ascending flag/switch, after which all the
   // products without the keyword value are presented in order of the
   // desc_ascending flag/switch.
   public void sortProductsByKeyword(String keyword, boolean key_ascending, boolean desc_ascending) {
      // Two sorts run over the same vector, the second starting from the order the first left.
      if (getProductCount() <= 0) {
         return;
      } // end of if ()

			Comparator comp1 = new ProductKeywordComparator(keyword, true, key_ascending);
			QuickSort.sort(this.products, comp1, desc_ascending);

			Comparator comp2 = new ProductKeywordComparator(keyword, false, key_ascending);
			QuickSort.sort(this.products, comp2, desc_ascending);
   }

   // for this sort, all products with the passed in price line are listed first
   // in the order of the pl_ascending flag/switch, after which all the
   // products without the price line value are presented in order of the
   // desc_ascending flag/switch.
   public void sortProductsByPriceLine(String priceline, boolean pl_ascending, boolean desc_ascending) {
      // As with the keyword sort, the second pass starts from the order the first pass produced.
      if (getProductCount() <= 0) {
         return;
      } // end of if ()

			Comparator comp1 = new ProductPriceLineComparator(priceline, true, pl_ascending);
			QuickSort.sort(this.products, comp1, desc_ascending);

			Comparator comp2 = new ProductPriceLineComparator(priceline, false, pl_ascending);
			QuickSort.sort(this.products, comp2, desc_ascending);
   }


	public void sortProductsByClassification (String classvar, boolean desc_ascending) {
      // desc_ascending is passed straight through as the QuickSort direction.
      if (getProductCount() <= 0) {
         return;
      } // end of if ()
			
			Comparator comp1 = new ProductClassComparator(classvar);
			QuickSort.sort(this.products, comp1, desc_ascending);
	}

	public void sortProductsByClassificationInt (String classvar, boolean desc_ascending) {
      // Same as sortProductsByClassification but with ProductClassComparatorInt.
      if (getProductCount() <= 0) {
         return;
      } // end of if ()
			
			Comparator comp1 = new ProductClassComparatorInt(classvar);
			QuickSort.sort(this.products, comp1, desc_ascending);
	}

   /**
    * Returns the live status object; callers that change it change this instance's status.
    */
   public eclStatus getStatus() {
      return status;
   }

   public boolean isCalculatePrice() {
      return calculatePrice;
   }
   
   public void setCalculatePrice(boolean p) {
      this.calculatePrice = p;
   }

   public boolean isCalculateAvailability() {
      return calculateAvailability;
   }

   public void setCalculateAvailability(boolean c) {
      this.calculateAvailability = c;
   }

   public String getEntityID() {
      return entityID;
   }

   public void setEntityID(String e) {
      this.entityID = e;
   }
   
   public String getECommerceID() {
      return eCommerceID;
   }

   public void setECommerceID(String e) {
      this.eCommerceID = e;
   }

   public String getSortBy() {
      return sortBy;
   }

   public void setSortBy(String d) {
      this.sortBy = d;
   }

   public int getTotalCount() {
      return totalCount;
   }

   /**
    * Adds d to the running total; with a total of 5, setTotalCount(3) gives 8. Only clear(),
    * init() and a response without a result header reset it.
    */
   public void setTotalCount(int d) {
      totalCount = totalCount + d;
   }

   public int getProductCount() {
      return products.size();
   }

   /**
    * Attaches this instance's LSI and user to the product when they are set, then appends it; the
    * product itself is changed, not copied.
    */
   public void setProduct(eclProduct value) {
      if (getLSI() != null) {
       	value.setLSI(this.getLSI());
   	} // end of if ()
    	if (getUser() != null) {
        	value.setUser(this.getUser());
    	} // end of if ()
      products.addElement(value);
   }

   /**
    * Adopts the given vector, so narrowing and sorting then change the caller's vector directly.
    */
   public void setProducts(Vector <eclProduct>prods) {
      products = prods;
   }

   public Vector <eclProduct> getProducts() {
      return products;
   }

   /**
    * Out-of-range indexes are clamped, so index 7 with three products returns element 2; on an
    * empty list a new eclProduct is returned and not stored.
    */
   public eclProduct getProduct(int index) {
      if (getProductCount() <= 0) {
         return new eclProduct();
      } // end of if ()

      if (index < 0) {
         index = 0;
      }else if (index > getProductCount()-1) {
         index = getProductCount()-1;
      } // end of else if ()
      return (eclProduct)products.elementAt(index);
   }

   public void removeProduct (int idx) {
		// Out-of-range indexes are ignored.
		if (idx >= 0 && idx < getProductCount()) {
	   		products.removeElementAt(idx);
	   		products.trimToSize();
		}
	}

   /**
    * Removes entries whose trimmed part number equals the next entry's, walking backwards, so only
    * adjacent duplicates go and the last of each run stays: A, A, B, A becomes A, B, A.
    */
   public void removeSortedDuplicates() {
      if (getProductCount() <= 0) {
         return;
      } // end of if ()

      String pid = "";
      String prev_pid = "";
      eclProduct product;

      for (int i=getProductCount()-1; i >= 0; i--) {
         product = getProduct(i);
         pid = product.getPartID().getPartNumber().trim();

         if (StringUtil.nullEquals(pid, prev_pid, false)) {
            products.removeElementAt(i);
         } // end of if ()

         prev_pid = pid;
      } // end of for ()

      products.trimToSize();
   }
   
   /**
    * Decides whether ERP data is wanted, checking in order: a Standalone ERP never; the ERP type
    * recognised by the helper check only when price or availability is calculated; no active LSI
    * always; then the override; then a missing user always; otherwise the user's login state.
    */
   private boolean isIncludeERPData() {
   	
   	if (StringUtil.nullEquals(eclSystem.getErpSystem(), "Standalone", false)) {
    		return false;
    	} // end of if ()
   	
   	if (Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem())) {
   		// For Prophet 21, ERP data is only requested for pricing or availability
   		if (!this.isCalculatePrice() && !this.isCalculateAvailability()) {
   			return false;
   		} // end of if ()
   	} // end of if ()
   	
		if (isLSIActive() == false) {
	   	// LSI search is not active so data should come from the ERP
			return true;
		}
		if (this.includeERPDataOverride != null) {
   		return this.includeERPDataOverride.booleanValue();
   	} // end of if ()
		
		if (wuser == null) {
	   	// no user known, default to ERP data
	   	return true;
		}

		// A logged-in user always gets ERP data; an anonymous one only when anonymous prices are
		// not taken from the LSI.
		return wuser.isLoggedIn() || !eclSystem.isAnonPriceFromLSI(wuser);
   }

   public Boolean getIncludeERPDataOverride() {
   	return this.includeERPDataOverride;
   }

   public void setIncludeERPDataOverride(Boolean b) {
      this.includeERPDataOverride = b;
   }

   /**
    * Boxes the value into the override, so the null default only returns through
    * setIncludeERPDataOverride(null) or init().
    */
   @Deprecated
   public void setIncludeERPData(boolean b) {
   	setIncludeERPDataOverride(b);
   }
   
   /**
    * True only with an active LSI and no ERP data; getMassProductByPartNo then reads from the
    * index unless standalone prices come from SP REST.
    */
   public boolean isLSIOnlyMode() {
    	return isLSIActive() && !isIncludeERPData();
   } // end of isLSIOnlyMode()
	
   public boolean isLSIActive() {
    	// Null-safe check used before LSI calls.
    	return this.eclLSI != null && this.eclLSI.isLSIActive();
   } // end of isLSIActive()

   public boolean isIncludeClassData() {
      return includeClassData;
   }

   public void setIncludeClassData(boolean b) {
      this.includeClassData = b;
   }

   public boolean isIncludeImageData() {
      return includeImageData;
   }

   public void setIncludeImageData(boolean b) {
      this.includeImageData = b;
   }

   public boolean isIncludeExtendedData() {
      return includeExtendedData;
   }

   public void setIncludeExtendedData(boolean b) {
      this.includeExtendedData = b;
   }

   public boolean isIncludeKitData() {
      return includeKitData;
   }

   public void setIncludeKitData(boolean b) {
      this.includeKitData = b;
   }

   public boolean isIncludeXRefData() {
      return includeXRefData;
   }

   public void setIncludeXRefData(boolean b) {
      this.includeXRefData = b;
   }

   public boolean isIncludeRichContent() {
      return includeRichContent;
   }

   public void setIncludeRichContent(boolean b) {
      this.includeRichContent = b;
   }

   public boolean isIncludeCatalogSearch() {
      return includeCatalogSearch;
   }

   public void setIncludeCatalogSearch(boolean b) {
      this.includeCatalogSearch = b;
   }

   public boolean isIncludeCatalogProducts() {
      return includeCatalogProducts;
   }

   public void setIncludeCatalogProducts(boolean b) {
      this.includeCatalogProducts = b;
   }

   public boolean isIncludeSubstitutes() {
      return includeSubstitutes;
   }

   public void setIncludeSubstitutes(boolean b) {
      this.includeSubstitutes = b;
   }

   public boolean isIncludeProductNotes() {
      return includeProductNotes;
   }

   public void setIncludeProductNotes(boolean b) {
      this.includeProductNotes = b;
   }

   public boolean isIncludeReminderNotes() {
      return includeReminderNotes;
   }

   public void setIncludeReminderNotes(boolean b) {
      this.includeReminderNotes = b;
   }

   public boolean isIncludeFamilyDescription() {
      return includeFamilyDescription;
   }

   public void setIncludeFamilyDescription(boolean b) {
      this.includeFamilyDescription = b;
   }

   public boolean isRemoveDuplicates() {
      return removeDuplicates;
   }

   public void setRemoveDuplicates(boolean b) {
      this.removeDuplicates = b;
   }

   public boolean isIncludeRelated() {
      return includeRelated;
   }

   public void setIncludeRelated(boolean b) {
      this.includeRelated = b;
   }

   public boolean isIncludeArrowAPI() {
      return includeArrowAPI;
   }

   public void setIncludeArrowAPI(boolean b) {
      this.includeArrowAPI = b;
   }

   public boolean isRefinedSearch() {
      return this.refinedSearch;
   }

   public void setRefinedSearch(boolean b) {
      this.refinedSearch = b;
   }

   public boolean isHideZeroAvailability() {
      return this.hideZeroAvailability;
   }

   public void setHideZeroAvailability(boolean b) {
      this.hideZeroAvailability = b;
   }

   public String getSearchString() {
      return searchString;
   }

   public void setSearchString(String b) {
      this.searchString = b;
   }

   public String getNarrowSearchString() {
      return narrowSearchString;
   }

   public void setNarrowSearchString(String b) {
      this.narrowSearchString = b;
   }

	public int getRequestedAvailabilityBranchCount() {
		return requestedAvailabilityBranchList.size();
	}

	/**
	 * Clamps the index like getProduct and returns an empty string when no branch is set.
	 */
	public String getRequestedAvailabilityBranch (int index) {
		if (getRequestedAvailabilityBranchCount() <= 0) {
			return "";
		} // end of if ()

		if (index < 0) {
			index = 0;
		}else if (index > getRequestedAvailabilityBranchCount()-1) {
			index = getRequestedAvailabilityBranchCount()-1;
		} // end of else if ()

		return (String)requestedAvailabilityBranchList.elementAt(index);
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public void setRequestedAvailabilityBranch (String value) {
		requestedAvailabilityBranchList.addElement(value);
	}

	public void remRequestedAvailabilityBranch (int value) {
		// Vector.removeElementAt throws ArrayIndexOutOfBoundsException for an index outside the
		// list.
		requestedAvailabilityBranchList.removeElementAt(value);
		requestedAvailabilityBranchList.trimToSize();
	}

	/**
	 * Removes only the first matching entry.
	 */
	public void remRequestedAvailabilityBranch (String value) {
		for (int i=0; i<getRequestedAvailabilityBranchCount(); i++) {
			if (StringUtil.nullEquals(getRequestedAvailabilityBranch(i), value, false)) {
				requestedAvailabilityBranchList.removeElementAt(i);
				requestedAvailabilityBranchList.trimToSize();
				break;
			} // end of if ()
		} // end of for ()
	}

	/**
	 * Get the Trace value.
	 * @return value.
	 */
	public boolean isTrace() {
		return this.trace;
	}
	
	/**
	 * Set the Trace value.
	 * @param newTrace The new Trace value.
	 */
	public void setTrace(boolean newTrace) {
		this.trace = newTrace;
	}

    /**
     * Get the LSI value.
     * @return the LSI value.
     */
    public eclLightSpeedIndex getLSI() {
        return this.eclLSI;
    }
    
    /**
     * Set the LSI value.
     * @param lsi The new LSI value.
     */
    public void setLSI(eclLightSpeedIndex lsi) {
        // Also hands the new LSI to every product already loaded, unlike setUser.
        this.eclLSI = lsi;
        for (int i=0; i < getProductCount(); i++) {
            getProduct(i).setLSI(getLSI());
        } // end of for ()
    }

    /**
     * Get the Eclipse User value.
     * @return the Eclipse User value.
     */
    public eclUser getUser() {
        return this.wuser;
    }
    
    /**
     * Set the Eclipse User value.
     * @param user The new Eclipse User value.
     */
    public void setUser(eclUser user) {
        // Null is ignored and the current user kept; products already loaded keep the user they
        // had.
        if (user != null) {
            this.wuser = user;
        } // end of if ()
    }
}
