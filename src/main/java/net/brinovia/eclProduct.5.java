package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import net.brinovia.v2.util.StringUtil;

@SuppressWarnings({"rawtypes", "unchecked"})
public class eclProduct implements Serializable{
	
	private eclStatus status;
	private eclUser wuser;
	private eclLightSpeedIndex eclLSI;
	private eclPricing price;
	private Vector variancePartNumberList;
	
	// Fills this product from LSI data for getPartNumber(). Description, alternate description,
	// catalog number and UPC are cleared before any check, so an early return leaves them empty
	// with a failed status.
	private void loadProductLSI() {
		String partNumber = getPartNumber();
		
		setDescription("");
		setAltDescription("");
		getPartID().setCatalogNumber("");
		getPartID().setUPCPrimary("");
		
		boolean is_dropship = false;
		if (!isLSIActive()) {
			status.setStatus(false,"LSI not active, cannot load product from LSI data service");
			return;
		}
		
		if (!eclLSI.isProduct(partNumber)) {
			status.setStatus(false,"Product not found in LSI Catalog");
			return;
		}
		
		// Missing UOM defaults to "ea". A missing or zero UOM quantity becomes 1, which keeps the
		// price divisions below from dividing by zero.
		String _uom = getPriceUOMLSI();
		if (StringUtil.isEmpty(_uom)) _uom = "ea";
		Integer _umqt = getPriceUOMQtyLSI();
		if ((_umqt == null) || (_umqt == 0)) _umqt = 1;
		
		String attrVal = getAttribute("DropShip");
		if ((attrVal != null) && (!attrVal.isEmpty())) {
			if (attrVal.equalsIgnoreCase("Yes") || attrVal.equalsIgnoreCase("Y")) {is_dropship = true;}
		}
		
		//compute total quantity and availability
		eclQuantity totalQuantity = getTotalQuantity();
		totalQuantity.setNumber(1);
		totalQuantity.setUMQT(_umqt);
		totalQuantity.setUOM(_uom);
		boolean initialbrload = false;
		Map<String, Integer> branchAvail = new LinkedHashMap<String, Integer>();
		// Only branches that return a non-null quantity are recorded, in branch-list order.
		for (int ii = 0; ii < eclBranchList.getBranchCount(); ii++) {
			String branchID = eclBranchList.getBranchID(ii);
			Integer _quant = getBranchAvailabilityLSI(branchID);
			if (_quant != null) branchAvail.put(branchID, _quant);
		}
		// With no branch data, one total figure is stored under the "_total_avail_" key, and that
		// entry gets an empty branch ID and name.
		if (branchAvail.isEmpty()) {
			Integer _quant = getAvailabilityLSI_Integer();
			if (_quant != null) branchAvail.put("_total_avail_", _quant);
		}
		if (branchAvail.size() > 0) {
			for ( Map.Entry<String, Integer> _avail : branchAvail.entrySet()) {
			    eclAvailability avail = new eclAvailability();
			    if (_avail.getKey().equals("_total_avail_")) {
			      avail.setBranchID("");
			      avail.setBranchName("");
			    } else {
			      avail.setBranchID(_avail.getKey());
			      avail.setBranchName(eclBranchList.getBranchName(_avail.getKey()));
			    }
			    avail.setMoreDate("");
			    avail.setPlentyDate("");
			    eclQuantity q = new eclQuantity();
			    q.setNumber(_avail.getValue());
			    q.setUOM(_uom);
			    q.setUMQT(_umqt);
			    avail.setNowQuantity(q);
			    avail.setAvailDisplay("Call for Avail");
			    if (avail.getNowQuantity().getNumber() > 0) {
			      if (eclSystem.isAvailabilityQty()) {
			        avail.setAvailDisplay( avail.getNowQuantity().getNumber() + " " + avail.getNowQuantity().getUOM() );
							} else {
						  	avail.setAvailDisplay( "In Stock" );
						  }
				} else {
			      if (is_dropship) {
			        avail.setAvailDisplay(eclSystem.getDropShipText());
				  } else
				     if (eclSystem.isAvailabilityDateRange()){
				     	String date = avail.getEarliestStockDate();
				     	// Only a 10-character date other than "Call for Avail" is turned into a
				     	// day range. A gap over 60 days also shows "Call for Avail".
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
					Vector excludes = eclSystem.splitString(eclSystem.getExcludeBranches(),',');
					for (int ii = 0; ii < excludes.size(); ii++) {
						String term = (String)excludes.elementAt(ii);
						// An empty branch name (the total entry) never matches the exclude list,
						// so it is always kept.
						if ((!avail.getBranchName().isEmpty()) && (!term.isEmpty())) {
							if (avail.getBranchName().equalsIgnoreCase(term)) includeBranch = false;
						}
					}
				}
				
				if (includeBranch) {
					setAvailability(avail);	          	        		
					
					// The first included branch sets the total's number, UMQT and UOM as they are.
					if (!initialbrload) {
						totalQuantity.setNumber(avail.getNowQuantity().getNumber());
						totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
						totalQuantity.setUOM(avail.getNowQuantity().getUOM());
						initialbrload = true;
					} else {
						// Both sides are converted to base units with the current total UMQT
						// before it may be lowered, so this line must stay first. Example: 2 at
						// UMQT 12 plus 6 at UMQT 6 gives 24 + 36 = 60, UMQT becomes 6, and 60 / 6
						// = 10.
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
		// The overall ranges have fewer buckets than the per-branch ones above. When no bucket
		// matches, the "Call for Avail" set just before stays.
		if (totalQuantity.getNumber() > 0){
			if (eclSystem.isAvailabilityQty()){
				setAvailDisplay( getTotalQuantity().getNumber() + " " + getTotalQuantity().getUOM() );
			} else { 
				setAvailDisplay( "In Stock");
			}
		} else {
		    String date = getEarliestStockDate();
		    if (date == null) date = "";
				if (is_dropship) {
					setAvailDisplay(eclSystem.getDropShipText());
				} else
				if (eclSystem.isAvailabilityDateRange()) {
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
						setAvailDisplay(getEarliestStockDate());
					} else {
						setAvailDisplay(eclSystem.getBackOrderText());
					}
		}
		
		//uom
		eclUOM uom = new eclUOM();
		uom.setName(_uom);
		uom.setDisplayName(_uom);
		uom.setQuantity(eclSystem.IntToString(_umqt));
		setUOM(uom);
		
		//pricing
		price = new eclPricing(this);
		String _puom = getPerPriceUOMLSI();
		if (StringUtil.isEmpty(_puom)) _puom = _uom;
		Integer _pumqt = getPerPriceUOMQtyLSI();
		// With no per-price UOM quantity, the first group of codes defaults to 100, the second
		// group to 1000, and anything else to the stock UOM quantity.
		if ((_pumqt == null) || (_pumqt == 0)) {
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
    	price.setQuantity(q);
    	price.setCurrency("US$");

        double _listprice = getListPriceLSI();
  	    double _custprice = getPriceLSI();
      	// Prices are divided by the UOM quantity. Example: a list price of 24.00 with UMQT 12 is
      	// stored as 2.00.
      	price.setListPrice(_listprice / _umqt);
      	price.setCustomerPrice(_custprice / _umqt);
        //apply any price class adjustments
        eclPriceClass _epc = wuser.getEntity().getPriceClass(this);
        // An empty price class ID means no class applies to this user. A basis of "override" uses
        // the multiplier itself as the price, isOverride() uses the fixed price, and otherwise the
        // product attribute named by the basis is multiplied. Example: attribute 10.00 times 1.2
        // gives 12.00 before the UOM division.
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

    	setPrice(price);
    	
    	// These fields get no value from LSI, so they are reset to empty or zero.
    	setBuyLine("");
    	setPriceLine("");
    	setStockStatus("");
    	setLastOrderDate("");
    	setTotalQtyOrdered("");
    	setTotalTimesOrdered("");
    	
    	//dims
    	setWeightUnit("");
    	setWeight(0.00);
    	getExtendedData().setLength("");
    	getExtendedData().setWidth("");
    	getExtendedData().setDepth("");
    	
		// Success is reported only after every field above has been set.
		getStatus().setStatus(true, "OK");
	}
	
	// Cloud LSI "Related" collection first. If that is empty or not cloud, the RelatedProductID
	// attribute is split on commas when it has any, otherwise on spaces. Entries blank after
	// trimming are skipped.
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
				    if (!rdata.getPartNumber().trim().isEmpty()) setRelatedProductData(0, rdata);
				}
			}
		}
	}
	
	// A required part that already matches a related entry (ignoring case) is flagged required
	// instead of being added again. Running this after loadRelatedProductsLSI is what prevents
	// duplicates.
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
	
	// Unlike the related and required loaders, a non-empty SubstituteProductID attribute replaces
	// the cloud list instead of only filling in for an empty one. Entries are not checked for
	// blanks.
	protected void loadSubstituteProductsLSI(eclUser user) {
		Vector<String> _plist = null;
    	if (isLSIActive()) { //load from CloudLSI
    	    if (getLSI().getConfiguration().isCloudLSI()) {
    	    	_plist = getLSI().getProductsForCollectionType(getPartID().getPartNumber(), "Substitute", user);
    	    }
    		String value = getAttribute("SubstituteProductID");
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
		// A null or empty cloud result returns without touching the stored variance list, so an
		// earlier list is kept.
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
	
	// Loads the variance list without including this product itself.
	public void loadVarianceProductsLSI(eclUser user) {
		loadVarianceProductsLSI(user, false);
	}
	
	// The three lists are merged so they can be filtered in one call. Each surviving ID is then
	// tagged once per list it came from, so an ID found in several lists gives several entries.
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
        // Variants are cleared before the LSI check, so a false return always leaves them empty.
        setUser( user );
        getVariants().clear();
        if (!isLSIActive()) return false;

        setUser(user);
        
    	eclMassProduct varItems = new eclMassProduct(getUser(), getLSI());
        
        // Passing true puts this product in the variance list, so it becomes one of its own
        // variants.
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
        varItems.getMassProductByPartNo(user, varParts, 0, getVariancePartNumberCount());
        if (!varItems.getStatus().isSuccess()) return false;

        //First determine variance value type (ex: MEDIUM, LARGE)
        Set<String> attrValues = new LinkedHashSet<String>();
        // The facet is chosen from this product's own attributes. No attributes means no variants.
        HashMap attrs = eclLSI.getProdAttributes(getPartID().getPartNumber());
        if (attrs.size() == 0) return false;


        Set names = attrs.keySet();
        String pid;
        String value;
        Iterator nItr = names.iterator();
        // HashMap iteration order is undefined. When several attributes qualify, which one is
        // picked is not fixed.
        while (nItr.hasNext()) {
            pid = (String)nItr.next();
            value = (String)attrs.get(pid);
            eclLightSpeedIndexSchemaField _field = eclLSI.getConfiguration().getFacet(pid);
            // Only facetable, single-valued attributes with a value on this product are tried.
            if ((_field != null) && (_field.isFacetable()) && (!_field.isMultiValued()) && (!StringUtil.isEmpty(value))) {
                for ( int i = 0; i < getVariancePartNumberCount(); i++ )
                {
                    String attrVal = eclLSI.getProdAttrValue((String)varParts.get(i), pid);
                    // Every variant needs a non-empty value that no other variant shares. One
                    // blank or duplicate rejects this attribute and moves on to the next.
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
                        // Each part is paired with varItems.getProduct(i) by index, in the order
                        // the parts were requested.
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
            int numericCount = 0;
            for ( ProductVariant variant : getVariants() )
            {
                // A numeric sort is chosen only when every title converts to a nonzero value. A
                // single title that converts to 0 switches to alphabetical.
                if ( eclSystem.StringToDouble( variant.getTitle() ) != 0 )
                {
                    numericCount++;
                }
            }
            sortOrder = numericCount == getVariants().size() ? "numericLH" : "alphaLH";
        }

        // A trailing "HL" in any case sorts descending. A prefix not listed falls through to
        // Maintain.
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
    
	protected void loadProductDataMap(Map<String,String> productDataMap) {
		// Uses "|" and "~" as the default delimiters.
		loadProductDataMap(productDataMap, "|","~");
	}
	
	
}
