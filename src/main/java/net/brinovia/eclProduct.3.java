package net.brinovia;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import net.brinovia.external.GetItemProductSelect;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Title: eclProduct Java Class </p>
 * <p>Description: Retrieve product via part# (Cust. or Eclipse) or KeyWords or CatalogNum</p>
 * 
 */

public class eclProduct implements Serializable {
	/**
	 * This holds the outcome of the last request or load, and the send and load steps write to it.
	 */
	private eclStatus status;

	private eclLightSpeedIndex eclLSI; //Used for ERP lookups

	/**
	 * Builds and sends a ProductInquiry for one identifier of the given kind, then loads the first
	 * returned product into this object. Every Include flag is always sent, as either Yes or No.
	 */
	private void getProductEclipse(eclUser user, String method, String data ) {
		Document request = eclSystem.createDocument();
		Element IDMS_XML = request.getDocumentElement();

		Element ProductInquiry = eclSystem.createElement(request, IDMS_XML,"ProductInquiry");
		if ( user.isLoggedIn() ) {
			eclSystem.addSecurityElement(request, ProductInquiry, user);
		} else {
			eclSystem.addSecurityAnonElement(request, ProductInquiry, user);
		}
		Element PartID = eclSystem.createElement(request, ProductInquiry,"PartIdentifiers");
		// The method name is matched case-insensitively. Any other value is used verbatim as the
		// element name under PartIdentifiers, for example "EclipsePartNumber".
		if ( method.equalsIgnoreCase("CustomerPartNumber") ) {
			Element CPNList = eclSystem.createElement(request, PartID,"CustomerPartNumberList");
			//only one CPN is added to the list
			eclSystem.createTextElement(request,CPNList,"CustomerPartNumber", data);
		} else {
			eclSystem.createTextElement(request,PartID,method, data);
		}

        // The branch list element is written only when at least one branch is requested, with one
        // BranchID per branch in index order.
        if( getRequestedAvailabilityBranchCount() > 0 ) {
            Element BranchAvail = eclSystem.createElement(request, ProductInquiry, "RequestedAvailabilityBranchList");
            for(int i=0; i<getRequestedAvailabilityBranchCount(); i++){
                eclSystem.createTextElement(request, BranchAvail, "BranchID", getRequestedAvailabilityBranch(i));
            }
        }
        if ((eclSystem.getProperties().getProperty("UsePricingBranch") != null) && (eclSystem.getProperties().getProperty("UsePricingBranch").equalsIgnoreCase("yes"))) {
        	//the pricing branch is only sent when explicitly enabled by the UsePricingBranch property
        	Element Pricing = eclSystem.createElement(request, ProductInquiry, "PricingBranch");
        	// The pricing branch is always the branch of the user's entity, not one of the
        	// requested availability branches.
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
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminder", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeReminder", "No");
		}
		// A single related flag sets both IncludeRelated and IncludeRelatedProducts to the same
		// value.
		if ( isIncludeRelated() ) {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "Yes");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "No");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "No");
		}
		Document doc = eclSystem.XMLSendRequest(request, status, "", true);
		// The branch maps passed here come from the user and the system, not from the requested
		// availability list.
		loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
	}

	/**
	 * Builds a ProductInquiry from any combination of part number, catalog number, keywords and
	 * description. Each empty argument is left out of PartIdentifiers.
	 */
	private void getProductEclipse(eclUser user, String partnum, String catnum, String keys, String descript) {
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
			// The leading "#" is stripped before sending, so "#AB-100" goes out as
			// CustomerPartNumber "AB-100".
			eclSystem.createTextElement(request,PartID,"CustomerPartNumber", partnum.substring(1));
		} else if ( !partnum.equals("") ) {
			eclSystem.createTextElement(request,PartID,"EclipsePartNumber", partnum);
		}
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
			// As in the other lookup, the related flag sends both related elements with the same
			// value.
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "Yes");
		} else {
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelated", "No");
			ec =  eclSystem.createTextElement(request,ProductInquiry,"IncludeRelatedProducts", "No");
		}
		Document doc = eclSystem.XMLSendRequest(request, status, "", true);

		loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
	}

	/**
	 * Looks up a single part through the ERP service. Any exception is logged with this object's
	 * part number and recorded as a failed status.
	 */
	private void getProductERP(eclUser user, String partnum) {
		Vector<String> partNos = new Vector<>();
		partNos.add( partnum );
        try {
        	Vector<eclProduct> productList = GetItemProductSelect.getProducts(user, partNos, true, true, getLSI());
        	// Both a null and an empty result count as not found, and the failure is recorded in
        	// this object's status.
        	if ( (productList==null) || (productList.isEmpty()) ) {
        		status.setStatus(false, "Product information not found or data cannot be retrieved from the ERP system.");
        	} else {
        		// Only the first product of the returned list is used, even if the ERP lookup
        		// returns several.
        		eclProduct product = productList.get(0);
		        if ( product.getStatus().isSuccess() ) {
                    product.setLSI(eclLSI); //pass the LSI object down so it doesn't get set to null in the copy
                    product.setUser(user);
                    //the CPN is retrieved from the user model when the product has none
                    if(product.getCustomerPartNumberCount() <= 0) {
                        // If the mapping returns an empty string, the product keeps no customer
                        // part number.
                        String _cpn = user.getContact().mapEPNtoCPN(product.getPartID().getPartNumber());
                        if(!_cpn.isEmpty()) {
                            product.setCustomerPartNumber(_cpn);
                        }
                    }
					// The substitute and related flags are read from this object, not from the
					// looked-up product. The related flag loads both related and required
					// products.
					if ( isIncludeSubstitutes() ) {
						product.loadSubstituteProductsLSI(user);
					}
					if ( isIncludeRelated() ) {
						product.loadRelatedProductsLSI(user);
					}
					if ( isIncludeRelated() ) {
						product.loadRequiredProductsLSI(user);
					}
		        	// The ERP result replaces this object's data only when the first product
		        	// reports success. The LSI and user are set on it beforehand so that copy
		        	// keeps them.
		        	copy(product);
		        }
        	}

        } catch (Exception e) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProductERP Exception", "Communication problem with the SPREST data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(),  e);
			status.setStatus(false, "Exception Error: communication problem with the ERP data service");
		}
	}

	/**
	 * Submits this object's fields as a new product for the user's entity, then loads the server's
	 * response into this object.
	 */
	public void newProduct(eclUser user) {
		/*
		 * Registers a new part with the eclipse server, sending only
		 * the required information.
		 */
		setUser(user);
		// setUser has already run, so the user is recorded even when the request is refused. No
		// request is sent in that case.
		if ( !user.isLoggedIn() ) {
    		status.setSuccess(false);
        	status.setMessage("Error: you must be logged in to access this function");
        	return;
    	}
		try {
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
			// New is always Yes. Kit is Yes exactly when kit components are present.
			if (getKitComponentCount() > 0) {
			    ProductID.setAttribute("Kit", "Yes");
			} else {
			    ProductID.setAttribute("Kit", "No");
			}

			if ( getDescriptionLinesCount()>0 ) {
				//create a Product Description Line element
				Element edll = eclSystem.createElement(request, Product, "ProductDescriptionLineList");
				// Line numbers are 1-based, so index 0 is sent as LineNumber "1".
				for (int i = 0; i < getDescriptionLinesCount(); i++) {
					//create a Product Description Line element
					Element ed = eclSystem.createElement(request, edll, "ProductDescriptionLine");
					//add the line number to the element
					eclSystem.createTextElement(request, ed, "LineNumber", eclSystem.IntToString(i+1) );
					//add the text description to the element
					eclSystem.createTextElement(request, ed, "DescriptionValue", getDescriptionLine( i ));
				}
			} else {
			    // The single description is used only when there are no description lines. It is
			    // then sent as line 1.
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
			// The UOMList element is always written, and stays empty when the product has no units
			// of measure.
			_UOMList = eclSystem.createElement(request, Product, "UOMList");
			for (int i = 0; i < getUOMCount(); i++) {
				Element UOM = eclSystem.createTextElement(request, _UOMList, "UOM", getUOM(i).getName() );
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
			// Weight is always sent, unlike the optional fields above that are skipped when empty.
			eclSystem.createTextElement(request, Product, "Weight", eclSystem.DoubleToString( getWeight() ));

			//create a product price list element
			if (getProductPriceCount()>0) {
			    Element ppList = eclSystem.createElement(request, Product, "ProductPriceList");
			    //iterate through the price list
			    //create a price list element
			    for ( int i=0; i<getProductPriceCount(); i++ ) {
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
			// In trace mode the response document is printed before it is loaded.
			if (isTrace()) {
			    eclSystem.XMLPrintDoc(doc);
			}

			// The response is parsed like a lookup result, so the server's view of the new product
			// overwrites this object's fields.
			loadProductDataEclipse(user, doc, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());

        } catch (Exception e) {
			// Every failure while building, sending or loading is logged and reported only through
			// status.
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::newProduct Exception", "Communication problem with the Eclipse data service - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
		}

	}

	/**
	 * Loads a response document using the user's active branches and the system's excluded branch
	 * set.
	 */
	private void loadProductDataEclipse(eclUser user, Document doc, Map<String, eclBranch> activeBranches, Set<String> excludeBranches) {
		setUser(user);
		try {
			// The status is taken from the response itself, so a failure reported by the server
			// leaves the product data unloaded.
			status.loadStatus(user, doc);
			if ( status.isSuccess() ) {

				NodeList productList = doc.getElementsByTagName("Product");
				// Only the first Product element in the response is loaded. item(0) gives null
				// when the response holds no Product element.
				Element productNode = (Element) productList.item(0);
				loadProductDataEclipse( productNode, user, activeBranches, excludeBranches);
			}
		} catch (Exception e) {
			// Any exception during loading is logged and turns into a failed status instead of
			// reaching the caller.
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::loadProductDataEclipse Exception", "Unable to load product data from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(),  e);
			status.setStatus(false, "Exception Error: unable to load product data from the Eclipse data service");
		}
	}

}
