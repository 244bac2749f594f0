/*
 * Builds the shop's product objects from a product-inquiry response fetched over the REST API.
 * getProducts trims a leading dot from each requested ID, asks getProductData for one response,
 * and turns each returned product into an eclProduct. Along the way it merges per-branch stock
 * into branch and total quantities, picks availability display text, and copies UOM, pricing,
 * dimension, attribute, related, substitute and kit data. getProductPricing turns the response
 * pricing into per-unit prices and quantity breaks, reading per-price UOM overrides from the
 * LightSpeed index when the product is in the web catalog. The remaining static helpers read
 * property-mapped values out of the shared json map.
 */
package net.brinovia.external;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.brinovia.eclAvailability;
import net.brinovia.eclBranch;
import net.brinovia.eclBranchData;
import net.brinovia.eclKitComponent;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclPricing;
import net.brinovia.eclProduct;
import net.brinovia.eclQuantity;
import net.brinovia.eclQuantityBreak;
import net.brinovia.eclRelatedProduct;
import net.brinovia.eclRichContent;
import net.brinovia.eclSystem;
import net.brinovia.eclUOM;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.Attributes;
import net.brinovia.sprest.vo.Availability;
import net.brinovia.sprest.vo.Pricing;
import net.brinovia.sprest.vo.Product;
import net.brinovia.sprest.vo.ProductInquiryResponse;
import net.brinovia.sprest.vo.QuantityBreak;
import net.brinovia.sprest.vo.RelatedProducts;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SubstituteProducts;
import net.brinovia.sprest.vo.Uom;
import net.brinovia.v2.internal.erp.p21.Prophet21Helper;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.json.JSONException;

/**
 * Get and populate product data from SPREST API
 */
public class GetItemProductSelect  {    
    
    /**
     * Shared static map that getString, getInt and getDouble read, after ReadProps has turned a
     * logical name into the map's key.
     */
    static Map<String, String> json; // product JSON data, looked up by property name
    
    /**
     * Returns one eclProduct per returned product, skipping "emptyProduct" entries. Returns null
     * when the response is missing, has no product list or reports "No" success, and also for an
     * exception whose message equals the session/API-key text. Any other exception is logged and
     * the products built so far are returned. The productIDs vector is changed in place.
     */
    public static Vector<eclProduct> getProducts(eclUser user,
                               Vector<String> productIDs,
                               boolean includePrice,
                               boolean includeAvailability,
                               eclLightSpeedIndex eclLSI) {
        Vector<eclProduct> eclProductList = new Vector<>();
        // Tells whether the current product's running total has been seeded from its first
        // included branch; reset for each product.
        boolean initialbrload;
        // strip starting . from productIDs
    	
    	for (int i = 0; i < productIDs.size(); i++)
        {
            // A leading dot is removed only when something follows it: ".ABC" becomes "ABC", while
            // "." is left as it is.
            String temp = productIDs.get(i);
            if (temp.startsWith(".")&&(temp.length() > 1)) {
                productIDs.set(i, temp.substring(1));
            }
        }
        
        try {
            ProductInquiryResponse productData = getProductData(user, productIDs, includePrice, includeAvailability);
            // A "No" success status (in any letter case) counts as failure even when a product
            // list is present.
            if(productData == null || productData.getProductList() == null || productData.getStatus().getSuccess().equalsIgnoreCase("No")) {
            	eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "GetItemProductSelect:getProducts ", "fail status returned for product data");

                return null;
            }
             
            // Fetched once and reused for every branch of every product.
            Set<String> excludeBranches = eclSystem.getExcludeBranchesSet();
            for (Product p: productData.getProductList()) { // iterate through all products 
        		
            	// Placeholder entries in the response carry this product ID and produce no
            	// eclProduct.
            	if(p.getProductId().equals("emptyProduct")) {
            		continue;
            	}
            	
                eclProduct product = new eclProduct();

                product.setLSI(eclLSI);
                product.setUser(user);
                product.getPartID().setPartNumber(p.getProductId());
                product.setDescription(p.getDescription());
                product.setAltDescription(p.getAltDescription());

                product.getPartID().setCatalogNumber(p.getCatalogNumber());
                product.getPartID().setUPCPrimary(p.getUpcPrimary());
                // An empty customer item code leaves the product's existing customer part number
                // untouched.
                if(!StringUtil.isEmpty(p.getCustomerItemCode())) {
                	product.setCustomerPartNumber(p.getCustomerItemCode());
                }
    			
    			String partNumber = product.getPartID().getPartNumber();
                boolean inWebCatalog = false;
                // Catalog membership is checked only when an LSI is given and active; it gates the
                // drop-ship lookup, the per-price UOM overrides in getProductPricing and the
                // incomplete-data status below.
                if(eclLSI != null && eclLSI.isLSIActive() ) {
                	inWebCatalog = eclLSI.isProduct(partNumber);
                }

    			//Drop Ship
    			boolean isDropship = false;
    			if (inWebCatalog) {
    		         String dropShipAttr = eclLSI.getProdAttrValue(partNumber, "DropShip");
    		         isDropship = StringUtil.isYes(dropShipAttr);
    			}
    			
    			// The total starts at zero eaches with UMQT 1, so a product with no included
    			// branch keeps a zero total.
    			eclQuantity totalQuantity = product.getTotalQuantity();
    			totalQuantity.setNumber(0);
    			totalQuantity.setUMQT(1);
    			totalQuantity.setUOM("ea");

    			initialbrload = false;

    			// Pricing is kept only when the customer price is positive; branch now-quantities
    			// are converted into pricing units only in that case.
    			Pricing voPricing = null;
    			if(p.getPricing() != null && p.getPricing().getCustomerPrice() > 0) {
                    voPricing = p.getPricing();
                }
                if (p.getAvailability() != null) { //populate branch info 
                	for(Availability voAvailability:p.getAvailability()) {

                		eclAvailability avail = new eclAvailability();
                        avail.setBranchID(voAvailability.getBranchID());
                        avail.setBranchName(voAvailability.getBranchName());
                        avail.setMoreDate(voAvailability.getMoreDate());
                        avail.setPlentyDate(voAvailability.getPlentyDate());
                        
                        eclQuantity q = new eclQuantity();
                        // Converts eaches into pricing units by integer division: a now-quantity
                        // of 50 with a pricing UMQT of 12 gives 4.
                        if (voPricing != null && voPricing.getPricingQuantity().getUmqt() > 1) {
                            q.setNumber((int) voAvailability.getNowQty() / voPricing.getPricingQuantity().getUmqt());
                        } else {
                            q.setNumber((int) voAvailability.getNowQty());
                        }

                        if (StringUtil.hasValue(voAvailability.getNowUom())) {
                            q.setUOM(voAvailability.getNowUom());
                            q.setUMQT(avail.getNowQuantity().getUMQT());
                        } else {
                            q.setUOM("ea");
                            q.setUMQT(1);
                        }
                        avail.setNowQuantity(q);
                        // Default text, overwritten below whenever a rule applies.
                        avail.setAvailDisplay("Call for Avail");
                        // A positive now-quantity shows either "number UOM" (for example "4 ea")
                        // or "In Stock", depending on the system setting.
                        if (avail.getNowQuantity().getNumber() > 0) {
                            if (eclSystem.isAvailabilityQty()) {
                                avail.setAvailDisplay(avail.getNowQuantity().getNumber()+" "+ avail.getNowQuantity().getUOM());
                            } else {
                                avail.setAvailDisplay("In Stock");
                            }
                        } else {
                        	// With no stock here, drop-ship text takes priority over date-based
                        	// and back-order text.
                        	if(isDropship) {
                                avail.setAvailDisplay(eclSystem.getDropShipText());
                        	} else if (eclSystem.isAvailabilityDateRange()) {
                                String date = avail.getEarliestStockDate();
                                // Only a ten-character date is bucketed; anything else shows "Call
                                // for Avail".
                                if (date.length() == 10 && !date.equalsIgnoreCase("Call for Avail")){ 
                                    // Buckets the days until stock arrives: 4 days gives "3-5
                                    // days", 12 gives "1-2 weeks", 30 gives "2-4 weeks", and more
                                    // than 60 gives "Call for Avail".
                                    if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2) { // within 2 days
                                        avail.setAvailDisplay("1-2 days");
                                    } else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5) { // within 5 days
                                        avail.setAvailDisplay("3-5 days");
                                    } else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8) { // within 8 days
                                        avail.setAvailDisplay("5-8 days");
                                    }else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 10) { // within 10 days
                                        avail.setAvailDisplay("7-10 days");
                                    }else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14) { // within 14 days
                                        avail.setAvailDisplay("1-2 weeks");
                                    }else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 21) { // within 21 days
                                        avail.setAvailDisplay("2-3 weeks");
                                    }else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60) { // within 60 days
                                        avail.setAvailDisplay("2-4 weeks");
                                    }else{
                                        avail.setAvailDisplay("Call for Avail");    
                                    }
                                } else {
                                    avail.setAvailDisplay("Call for Avail");               
                                }                    
                            } else if (eclSystem.isAvailabilityDate()) {
                                avail.setAvailDisplay(avail.getEarliestStockDate());
                            } else {
                            	avail.setAvailDisplay(eclSystem.getBackOrderText());
                            }	
                        }
                        
                        
                        boolean includeBranch = true;
                        
                        
                        // A branch is dropped when it is not among the user's active branches, or
                        // when it is inactive for this user while having both an ID and a name.
                        eclBranch _br = (eclBranch) user.getActiveBranches().get(avail.getBranchID());
                        if (_br == null || (!_br.isActive(user) && !_br.getBranchID().isEmpty() && !_br.getBranchName().isEmpty()))
                            includeBranch = false;
                        if (includeBranch && avail.getBranchID().isEmpty())
                            includeBranch = excludeBranches.contains(avail.getBranchID());

                        
                        if (includeBranch) {
                            eclAvailability _av = product.getAvailability(avail.getBranchID());
                            // A lookup that comes back with the same branch ID means this branch
                            // is already on the product, so the quantities are merged. Otherwise
                            // the new entry is added.
                            if (_av.getBranchID().equalsIgnoreCase(avail.getBranchID())) {
                                // Merging happens only for a positive incoming quantity. Existing
                                // stock is summed (3 + 2 gives 5); a zero existing entry takes the
                                // incoming quantity, dates and display text.
                                if (avail.getNowQuantity().getNumber() > 0) {
                                    if (_av.getNowQuantity().getNumber() > 0) {
                                    	_av.getNowQuantity().setNumber(_av.getNowQuantity().getNumber() + avail.getNowQuantity().getNumber());
                                        if (eclSystem.isAvailabilityQty()) {
                                            _av.setAvailDisplay(_av.getNowQuantity().getNumber()+" "+_av.getNowQuantity().getUOM());
                                        } else {
                                            _av.setAvailDisplay("In Stock");
                                        }
                                    } else {
                                    	_av.getNowQuantity().setNumber(avail.getNowQuantity().getNumber());
                                        _av.setMoreDate(avail.getMoreDate());
                                        _av.setPlentyDate(avail.getPlentyDate());
                                        _av.setAvailDisplay(avail.getAvailDisplay());
                                    }
                                }
                            } else {
                                product.setAvailability(avail);
                            }

                            // The first included branch seeds the total with its own number, UMQT
                            // and UOM.
                            if (!initialbrload) {
                            	totalQuantity.setNumber(avail.getNowQuantity().getNumber());
                                totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                                totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                                
                    			initialbrload = true;
                            } else {
                            	// Later branches are added in eaches and the smaller UMQT is kept.
                            	// 3 at UMQT 12 plus 10 at UMQT 1 gives 46 at UMQT 1. 3 at UMQT 12
                            	// plus 2 at UMQT 12 gives 60 eaches, which is divided back to 5 at
                            	// UMQT 12.
                            	totalQuantity.setNumber(totalQuantity.getNumber()*totalQuantity.getUMQT() + avail.getNowQuantity().getNumber()*avail.getNowQuantity().getUMQT());
                            	if(avail.getNowQuantity().getUMQT() < totalQuantity.getUMQT()) {
                            		totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                            		totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                                }
                            	if((totalQuantity.getNumber() > 0) && (totalQuantity.getUMQT()>1)) {
            						totalQuantity.setNumber(totalQuantity.getNumber()/totalQuantity.getUMQT());
                            	}
                            }
                        }

                	}

                	
    				// When every branch was filtered out, one placeholder availability with an
    				// empty quantity is added so the product still has an entry to display.
    				if (product.getAvailabilityCount() == 0) {
    					eclAvailability avail = new eclAvailability();
    					avail.setNowQuantity(new eclQuantity());

    					if(isDropship) {
    						avail.setAvailDisplay(eclSystem.getDropShipText());
                    	} else if (eclSystem.isAvailabilityDateRange() || eclSystem.isAvailabilityDate()) {
    						avail.setAvailDisplay("Call for Avail");
    					} else {
    						avail.setAvailDisplay(eclSystem.getBackOrderText());
    					}
    					product.setAvailability(avail);
    				}
    			}

                // The product-level display follows the same rules as the branch level, but uses
                // the summed total and the product's earliest stock date.
                product.setAvailDisplay("Call for Avail");
                if (totalQuantity.getNumber() > 0) {
    				if (eclSystem.isAvailabilityQty()) {
                        product.setAvailDisplay(product.getTotalQuantity().getNumber()+" "+product.getTotalQuantity().getUOM());
                    } else {
                        product.setAvailDisplay("In Stock");
                    }
    			} else {
    				// A null date becomes "", which fails the length check and falls through to
    				// back-order text.
    				String date = product.getEarliestStockDate();
    				if (date == null) {
    					date = "";
    				}
    				if(isDropship) {
                        product.setAvailDisplay(eclSystem.getDropShipText());
                	} else if (eclSystem.isAvailabilityDateRange()) {
    					// The bands here skip the 10- and 21-day steps. A date more than 60 days
    					// away sets nothing and keeps "Call for Avail" from above.
    					if ( date.length() == 10 && !date.equalsIgnoreCase("Call for Avail")){ 
							if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2) { // within 2 days
								product.setAvailDisplay("1-2 days"); 
							}else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5) { // within 5 days
								product.setAvailDisplay("3-5 days"); 
							}else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8) { // within 8 days
								product.setAvailDisplay("5-8 days");
							}else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14) { // within 14 days
								product.setAvailDisplay("1-2 weeks");
							}else if (eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60) { // within 60 days
								product.setAvailDisplay("2-4 weeks");
							}
    					}else{
    						product.setAvailDisplay(eclSystem.getBackOrderText());		                        
    					}
    				}else if (eclSystem.isAvailabilityDate()) {
    					if ( date.length() == 10 && !date.equalsIgnoreCase("Call for Avail")){ 
    						product.setAvailDisplay(product.getEarliestStockDate());
    					}else{
    						product.setAvailDisplay(eclSystem.getBackOrderText());		                        
    					}
    				}else{
    					product.setAvailDisplay(eclSystem.getBackOrderText());
    				}
    			}

                // set uomList
                
                if(p.getUomList() != null && p.getUomList().size() > 0) {
                	
                	// Each UOM's name is also used as its display name, and its UMQT is stored as
                	// text. The list is sorted once after all UOMs are added.
                	for(Uom voUom: p.getUomList()) {
                		eclUOM uom = new eclUOM();
                		uom.setName(voUom.getName());
                		uom.setDisplayName(voUom.getName());
                		uom.setQuantity(""+voUom.getUmqt());
                		product.setUOM(uom);
                	}
                	
                	// Sort UOM's
                	product.sortUOMList();
                }
                
                //set product price contains Pricing in it also
                if (p.getPricing() != null && p.getPricing().getCustomerPrice() > 0) {

                	// Full pricing is built only for a positive customer price. Otherwise only the
                	// response's UOM name and quantity are copied into the default price quantity.
                	product.setPrice(getProductPricing(user,p,eclLSI, inWebCatalog));
                    
                } else if (p.getPricing() != null && !StringUtil.isEmpty(p.getPricing().getUomName())) {
                    product.getPrice().getQuantity().setUOM(p.getPricing().getUomName());
                    product.getPrice().getQuantity().setUMQT(p.getPricing().getQuantity());
                }
                
                // check defaultUOMIndex
    			product.setDefaultUOM(product.getUOMIndex(product.getPrice().getQuantity().getUOM()));
    			
                product.setBuyLine(p.getBuyLine());
                product.setPriceLine(p.getPriceLine());
                product.setStockStatus(p.getStockStatus());
                product.setLastOrderDate(p.getLastOrderDate());
                product.setTotalQtyOrdered(""+p.getTotalQtyOrdered());
                product.setTotalTimesOrdered(""+p.getTotalTimesOrdered());
    			
    			// A missing sell-package quantity defaults to 1 and is written back onto the
    			// response object before being copied to the branch data.
    			eclBranchData bd = new eclBranchData(product); // create branch object and populate sellPkgQty
                
                if(p.getSellPkgQty()==null){
                	p.setSellPkgQty(1);
                }
                bd.setSellPkgQty(p.getSellPkgQty());
    			
                product.getExtendedData().addBranchData(bd);
      			
    			//Shipping weight
                product.setWeightUnit(p.getWeightUnit());
                // The weight unit is always copied; the weight only when present.
                if(p.getWeight() != null) {
                	product.setWeight(p.getWeight());
                }
    			
    			//Length
    			if(p.getLength() != null) {
    				// Dimensions are stored as text, for example 12.5 becomes "12.5"; missing ones
    				// are left unset.
    				product.getExtendedData().setLength(Double.toString(p.getLength()));
    			}
    			//Width
    			if(p.getWidth() != null) {
    				product.getExtendedData().setWidth(Double.toString(p.getWidth()));
    			}
    			//Depth
    			if(p.getDepth() != null) {
    				product.getExtendedData().setDepth(Double.toString(p.getDepth()));
    			}

    			//Attributes
                if(p!= null && p.getAttributes() != null && p.getAttributes().size() > 0){
    	            //set attrName and attrValue
                	for(Attributes a: p.getAttributes()) {
                		// Each name/value attribute becomes one rich-content entry.
                		eclRichContent rc = new eclRichContent();
                		rc.setName(a.getName());
                		rc.setValue(a.getValue());
                		product.setRichContentData(rc);
                	}
                }

    			//Related Products
                if (p.getRelatedProducts() != null && p.getRelatedProducts().size() > 0) {
                	for(RelatedProducts rp:p.getRelatedProducts()) {
                		// Each related product keeps its part number, required and split-shipment
                		// flags, suggested quantity and type.
                		eclRelatedProduct r= new eclRelatedProduct();
                		r.setPartNumber(rp.getPartNumber());
                		r.setRequired(rp.getRequired());
                		r.setSplitShipment(rp.getSplitShipment());
                		r.setSuggestedQuantity(rp.getSuggestedQuantity());
                		r.setType(rp.getType());
                		product.setRelatedProductData(r);
                	}
                }
                if (p.getSubstituteProducts() != null) {
                	for(SubstituteProducts sp: p.getSubstituteProducts()) {
                		// Only the part number of each substitute is kept.
                		product.setSubstitutePartNumber(sp.getPartNumber());
                	}
                }
                // set kit component
                
                if(p.getKitComponent() != null) {
                	// The single kit component from the response is copied field by field.
                	eclKitComponent kc = new eclKitComponent();
                	kc.setComponentID(p.getKitComponent().getComponentId());
                	kc.setComponentPart(p.getKitComponent().getComponentPart());
                	kc.setMinimumCost(p.getKitComponent().getMinimumCost());
                	kc.setName(p.getKitComponent().getName());
                	kc.setQuantity(p.getKitComponent().getQuantity());
                	kc.setSpoilageFactor(p.getKitComponent().getSpoilageFactor());
                	kc.setUMQT(p.getKitComponent().getUmqt());
                	kc.setUnitPrice(p.getKitComponent().getUnitPrice());
                	kc.setUOM(p.getKitComponent().getUom());
                	kc.setWidth(p.getKitComponent().getWidth());
                	product.setKitComponent(kc);
                }
                
    			// The product is marked incomplete only when it is in the web catalog, the ERP is
    			// a Prophet21 type, and either pricing is missing or availability was requested
    			// but not returned. Every other product gets status OK.
    			if(inWebCatalog && (p.getPricing() == null || ((includeAvailability) && (p.getAvailability() == null))) &&  
    					Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem()) ) {
    	    		eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, "GetItemProductSelect::getProducts", "Incomplete data returned for Product ID: "+product.getPartID().getPartNumber());
    				product.getStatus().setStatus(false, "incomplete data returned from API");
    			} else {
    				product.getStatus().setStatus(true, "OK");
    			}
    			eclProductList.add(product);
            }
            
        } catch(Exception ex) {
            if( "Invalid SessionID / API Key".equalsIgnoreCase(ex.getMessage())){
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "GetItemProductSelect::getProducts", "Invalid SessionID/APIKey "+ex.getMessage()+".");
    			return null;
            }
            
            // The same failure is logged at Info level for Prophet21-type ERPs and at Error level
            // for any other ERP.
            if( Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem())){                
                 eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, "GetItemProductSelect::getProducts", "communication problem with the sprest or no data found: " +StringUtil.getStackTrace(ex,8));
            } else {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "GetItemProductSelect::getProducts", "communication problem with the sprest or no data found: " +StringUtil.getStackTrace(ex,8));
            }
        }
        // After a non-session exception, this holds only the products finished before the failure,
        // which can be none.
        return eclProductList;
    }
    
    /**
     * Builds pricing from the response. Every price is divided by the pricing-quantity UMQT, and
     * every quantity break is copied for all API keys but one. For catalog products, unless prices
     * come from standalone REST, the per-price UOM and quantity come from LSI attributes.
     */
    private static eclPricing getProductPricing(eclUser user,Product p, eclLightSpeedIndex eclLSI,boolean inWebCatalog) {
    	Pricing voPricing = p.getPricing();
    	
    	eclPricing price = new eclPricing();
    	eclUOM uom = new eclUOM();
    	uom.setName(voPricing.getUomName());
    	uom.setQuantity(""+voPricing.getQuantity());
    	price.setPerUOM(uom);
        // The per-UOM set above from the response is replaced only in this branch.
        if (inWebCatalog && (!eclSystem.isGetStandalonePriceFromSPRest())) { //get pricing for the product in webcatalog
            String _puom = eclLSI.getProdAttrValue(p.getProductId(), "PerPriceUOM").trim();
            // A blank PerPriceUOM attribute falls back to the response's UOM name.
            if (_puom.trim().isEmpty())
            	_puom = voPricing.getUomName();

            int _pumqt = eclSystem.StringToInt(eclLSI.getProdAttrValue(p.getProductId(), "PerPriceUOMQty").trim());

            // A numeric _lsi_cn_PriceUOMQty replaces PerPriceUOMQty. Other text is treated as a
            // UOM name and resolved through the product's UOM list; with no match, the quantity
            // comes from an empty Uom.
            if (eclLSI.getProdAttrValue(p.getProductId(), "_lsi_cn_PriceUOMQty").trim() != null) {
            	if (StringUtil.isNumeric(eclLSI.getProdAttrValue(p.getProductId(), "_lsi_cn_PriceUOMQty").trim())) {
                	_pumqt = eclSystem.StringToInt(eclLSI.getProdAttrValue(p.getProductId(), "_lsi_cn_PriceUOMQty").trim());
            	} else {
            		
            		Uom perUOM = getUOMByName(p.getUomList(), eclLSI.getProdAttrValue(p.getProductId(), "_lsi_cn_PriceUOMQty").trim());
                    _pumqt = perUOM.getUmqt();
                    
                }
        	}

            // A zero quantity is inferred from the UOM code: per-hundred codes give 100,
            // per-thousand codes give 1000 (for example "M" gives 1000), and anything else uses
            // the response's pricing quantity.
            if (_pumqt == 0) {
                // per-hundred units
                if ((_puom.equalsIgnoreCase("C")) ||
                    (_puom.equalsIgnoreCase("HF")) ||
                    (_puom.equalsIgnoreCase("HP")) ||
                    (_puom.equalsIgnoreCase("HU")) ||
                    (_puom.equalsIgnoreCase("TC")) ||
                    (_puom.equalsIgnoreCase("LC")) ||
                    (_puom.equalsIgnoreCase("WC")))
                    _pumqt = 100;
                // per-thousand units
                else if ((_puom.equalsIgnoreCase("M")) ||
                        (_puom.equalsIgnoreCase("TF")) ||
                        (_puom.equalsIgnoreCase("TH")) ||
                        (_puom.equalsIgnoreCase("TP")) ||
                        (_puom.equalsIgnoreCase("LM")) ||
                        (_puom.equalsIgnoreCase("WM")))
                    _pumqt = 1000;
                else {
                    _pumqt = voPricing.getQuantity();
                }
            }
            eclUOM puom = new eclUOM();
            puom.setName(_puom);
            puom.setDisplayName(_puom);
            puom.setQuantity(eclSystem.IntToString(_pumqt));
            price.setPerUOM(puom);
        }

        // Pricing Quantity
        int umqt = voPricing.getPricingQuantity().getUmqt();
        // Forcing a non-positive UMQT to 1 keeps the divisions below from dividing by zero or
        // flipping the sign; a warning is logged.
        if (umqt <= 0) {
            umqt = 1;    // must have a perUMQT of 1
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "PricingQuantity umqt missing For Product: " + p.getProductId(), "pricingQuantity umqt is 0");
        }
        eclQuantity q = new eclQuantity();
        q.setNumber(voPricing.getPricingQuantity().getNumber());
        q.setUMQT(umqt);
        q.setUOM(voPricing.getPricingQuantity().getUom());
        price.setQuantity(q);
        
        
        price.setCurrency(voPricing.getCurrency());
        // Prices become per-unit: a list price of 24.00 with UMQT 12 stores 2.00.
        price.setListPrice(voPricing.getListPrice()/umqt);
        price.setCustomerPrice(voPricing.getCustomerPrice()/umqt);
        price.setExtendedPrice(voPricing.getExtendedPrice()/umqt);

        // Round prices, scaling by the pricing umqt when the per-UOM quantity exceeds 1
        double listPrice = 0;
        double customerPrice = 0;
        double extendedPrice = 0;
        
        if (eclSystem.StringToInt(price.getPerUOM().getQuantity()) > 1) {
        	listPrice = ((eclSystem.roundPrice(listPrice*voPricing.getPricingQuantity().getUmqt())/voPricing.getPricingQuantity().getUmqt()));	
        	customerPrice = ((eclSystem.roundPrice(customerPrice*voPricing.getPricingQuantity().getUmqt())/voPricing.getPricingQuantity().getUmqt()));	
        	extendedPrice = ((eclSystem.roundPrice(extendedPrice*voPricing.getPricingQuantity().getUmqt())/voPricing.getPricingQuantity().getUmqt()));	
        	
        } else {
        	listPrice = (eclSystem.roundPrice(listPrice));
        	customerPrice = (eclSystem.roundPrice(customerPrice));
        	extendedPrice = (eclSystem.roundPrice(extendedPrice));
        }
        
        
        
        // Quantity breaks are skipped for one fixed API key only.
        if (!eclSystem.getApiKey(user).equalsIgnoreCase("Northwind")) { // price break if condition
        	if (p.getQuantityBreakList() != null && p.getQuantityBreakList().size() > 0) {
                for(QuantityBreak qb : p.getQuantityBreakList()) {
                	eclQuantityBreak qtyBreak = new eclQuantityBreak();
                	// A break price of zero or less is stored as 1. Non-numeric text makes
                	// parseDouble throw NumberFormatException, which reaches the caller.
                	qtyBreak.setPrice( (Double.parseDouble(qb.getPrice()) > 0)?Double.parseDouble(qb.getPrice()):1);
                	eclQuantity qty = new eclQuantity();
                	qty.setNumber(qb.getNumber());
                	qty.setUMQT(qb.getUmqt());
                	qty.setUOM(qb.getUom());
                	qtyBreak.setQuantity(qty);
                	price.setQuantityBreak(qtyBreak);
                }
            }
        }
		return price;
    }
    
    /**
     * Fetches the product JSON through CallRESTAPI and returns its inquiry payload. A missing
     * payload together with a "no" auth status throws an exception whose message ends in the
     * invalid-session text. IOException and JSONException are logged, not rethrown.
     */
    public static ProductInquiryResponse getProductData(eclUser user, Vector productIDs, boolean includePrice,
        boolean includeAvailability) throws Exception {

        SPRestResponse sPRestResponse = null;

        try {
        	
            sPRestResponse = CallRESTAPI.getProductJSON(user,
                productIDs,
                includePrice,
                includeAvailability);

            if (sPRestResponse.getSprestResponse() == null && 
            	sPRestResponse.getAuthStatus() != null && 
            	"no".equalsIgnoreCase(sPRestResponse.getAuthStatus().getSuccess())) {

                throw new Exception("GetItemProductSelect::GetProductData: Invalid SessionID / API Key");
            }

        } catch (IOException ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "GetItemProductSelect::GetProductData", "Error while connecting to the API "+ex);
        } catch (JSONException ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "GetItemProductSelect::GetProductData", "Error while parsing the JSON object "+ex);
        }
        return (ProductInquiryResponse) sPRestResponse.getSprestResponse();
    }
    
    
    /**
     * Returns the first UOM whose name matches exactly, case-sensitively, or a new empty Uom when
     * none matches.
     */
    public static Uom getUOMByName(List<Uom> uomList, String uomName) {
    	for(Uom uom:uomList) {
    		if(uom.getName().equals(uomName)) {
    			return uom;
    		}
    	}
    	return new Uom();
    }
    
    /**
     * Turns a missing property into "" so callers never receive null.
     */
    public static String getProps(String name) {
        if (ReadProps.getProps(name) == null) {
            return "";
        } else {
            return ReadProps.getProps(name);
        }
    }
    
    /**
     * Maps null to "" and returns every other string unchanged.
     */
    public static String checkNull(String obj) {
        if (obj == null) {
            return "";
        }
        return obj;
    }
    
    /**
     * Resolves the logical name to a json key through ReadProps, then returns that value, or ""
     * when absent.
     */
    public static String getString(String obj) {
        String param = ReadProps.getProps(obj);
        String value = json.get(param);
        return checkNull(value);
    }
    
    /**
     * An absent value gives 0. Text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getInt(String obj) {
        String param = ReadProps.getProps(obj);
        String value = json.get(param);
        if (value == null) {
            return 0;
        } else {
            return Integer.valueOf(value);
        }
    }
    
    /**
     * An absent value gives 0.0. Unparsable text makes Double.valueOf throw NumberFormatException.
     */
    public static double getDouble(String obj) {
        String param = ReadProps.getProps(obj);
        String value = json.get(param);
        if (value == null) {
            return 0;
        } else {
            return Double.valueOf(value);
        }
    }
    
    
}
