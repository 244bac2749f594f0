package net.brinovia;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

public class eclSalesOrder implements Serializable,Comparable<eclSalesOrder>{

	/* member variables */
	private eclRemoteSales remsales;
	private final Object syncLock = new Object(); //never reassigned and never null

	/**Returns the time the cart was last persisted
	 * @param cart is the saved cart element to get the last persisted cart time of a cart
	 * @return the last persisted time in milliseconds, 0 if unknown
	 */
	private long getLastPersistedTimeMs(eclSavedCart cart) {
		long ts = 0;
		if (null != cart) {
			Timestamp timestamp = cart.getTimestamps().getTimestamp("lastPersisted");
			if (null != timestamp)
				ts = timestamp.getEpochTimeMs();
		}
		return ts;
	}

	/**
	 * Removes the order user's active cart from the saved cart file and saves the file again.
	 */
	public void clearActiveCart() {
		eclUser usr = getOrderUser();
		synchronized (syncLock) {
			String saveDir = FileSettings.getAdminDir();
			String id = usr.getEntityID();
			String file = id + "-cart";
			usr.getContact().loadSavedCartsFromXML(saveDir, file);
			List<String> mergeFails = usr.getContact().deleteActiveCart(usr);
			usr.getContact().mergeXMLAndSave(new FileLocation(file, saveDir), mergeFails.toArray(new String[0]));
		}
	}

	public void restoreCart(eclUser usr, HttpServletRequest req, String importString){
		restoreCart(usr,req,importString,true,true,true);
	}

	public void restoreCart(eclUser usr, HttpServletRequest req, String importString, boolean includePricing, boolean includeAvailability, boolean includeExtData){
		restoreCart(usr,req,importString,includePricing,includeAvailability,includeExtData,true,"");
	}
	public void restoreCart(eclUser usr, HttpServletRequest req, String importString, boolean includePricing, boolean includeAvailability, boolean includeExtData, boolean useEclipsePN){
		restoreCart(usr,req,importString,includePricing,includeAvailability,includeExtData,useEclipsePN,"");
	}

	public void restoreCart(eclUser usr, HttpServletRequest req, String importString, boolean includePricing, boolean includeAvailability, boolean includeExtData, boolean useEclipsePN,String logFile){
		restoreCart(usr,req,importString,(eclSavedCart)null,includePricing,includeAvailability,includeExtData,useEclipsePN,logFile);
	}

	//main method
	public void restoreCart(eclUser usr, HttpServletRequest req, String importString, eclSavedCart savedCart, boolean includePricing, boolean includeAvailability, boolean includeExtData, boolean useEclipsePN,String logFile) {
		synchronized (syncLock) {
			if (usr.isTrace())
				System.out.println("restoring " + this.getSaveName() + " data: " + importString);

			boolean useSavedCart = savedCart != null;

			if (StringUtil.isEmpty(importString) && !useSavedCart)
				return;
			if (!StringUtil.isEmpty(importString) && useSavedCart) {
				throw new RuntimeException("Either optionalURL or optionalCart must be defined, but not both");
			}
			String eachfield;

			boolean restorePending = false;

			eachfield = useSavedCart ? savedCart.getCustomerPO() : eclSystem.getURLParameter(importString, "ponumber");
			eachfield = handleReservedChars(eachfield);
			if (!StringUtil.isEmpty(eachfield)) {
				setCustomerPO(eachfield);
				restorePending = true;
			}

			eachfield = useSavedCart ? savedCart.getOrderNotes() : eclSystem.getURLParameter(importString, "ordernotes");
			eachfield = handleReservedChars(eachfield);
			if (!StringUtil.isEmpty(eachfield)) {
				updateOrderNotes(eachfield);
				restorePending = true;
			}

			eachfield = useSavedCart ? savedCart.getShippingInstructions() : eclSystem.getURLParameter(importString, "shipinst");
			eachfield = handleReservedChars(eachfield);
			if (!StringUtil.isEmpty(eachfield)) {
				getShippingInfo().setInstructions(eachfield);
				restorePending = true;
			}

			String numAddBoxStr = "";
			if(!useSavedCart)
				numAddBoxStr = eclSystem.getURLParameter(importString, "numaddbox");

			if ((useSavedCart && savedCart.getCartItemCount() > 0) || (!useSavedCart && !StringUtil.isEmpty(numAddBoxStr)))
				restorePending = true;

			if (restorePending) {
				Vector<String> add_products = new Vector<String>();
				Vector<Integer> add_quantity = new Vector<Integer>();
				Vector<String> add_uom = new Vector<String>();
				Vector<String> add_price = new Vector<String>();
				Vector<String> add_comment = new Vector<String>();
				Vector<String> add_desc = new Vector<String>();
				Vector<String> add_biditem = new Vector<String>();
				Vector<String> add_line = new Vector<String>();

				eclMassProduct items = new eclMassProduct(usr, getLSI());
				items.setIncludeImageData(true);
				items.setIncludeXRefData(true);
				items.setCalculatePrice(includePricing);
				items.setCalculateAvailability(includeAvailability);
				items.setIncludeExtendedData(includeExtData);
				boolean useSPIN = eclSystem.isIncludePDWData();
				items.setIncludeRichContent(useSPIN);
				items.setIncludeCatalogSearch(useSPIN);
				items.setIncludeClassData(true);
				items.setIncludeProductNotes(true);
				items.setLSI(getLSI());
				if(eclSystem.StringToInt(getShipToEntity().getEntityID())>0)
					items.setEntityID(getShipToEntity().getEntityID());

				//numAddBox: the number of add boxes to read from the saved cart or the import string
				int numAddBox;
				numAddBox =  useSavedCart? savedCart.getCartItemCount() : (StringUtil.isEmpty(numAddBoxStr) ? 0 : MathUtil.stringToInt(numAddBoxStr));

				eclCartItem item = null;

				for (int i=0; i < numAddBox; i++){
					item = useSavedCart ? savedCart.getCartItem(i) : null;
					String addpnum, addlnum, addbiditem;
					String adduom,addcom,addqty,addprice,adddesc;
					int addqty_parsed = 0;
					if(useSavedCart) {
						addqty_parsed = item.getQuantity();
					}
					else {
						addqty = eclSystem.getURLParameter(importString, "addqty" + i);
						if(!StringUtil.isEmpty(addqty))
							addqty_parsed = MathUtil.stringToInt(addqty);
					}
					addpnum = useSavedCart ? item.getPartNumber() : eclSystem.getURLParameter(importString, "addpnum" + i);
					adduom = useSavedCart ? item.getUOM() : eclSystem.getURLParameter(importString, "adduom" + i);
					addcom = useSavedCart ? item.getComment() : eclSystem.getURLParameter(importString, "addcom" + i);
					addlnum = useSavedCart ? "" : eclSystem.getURLParameter(importString, "addlnum" + i);
					addbiditem = useSavedCart ? String.valueOf(item.isBidItem()) : eclSystem.getURLParameter(importString, "addbiditem" + i);
					addprice = useSavedCart ? MathUtil.toString(item.getQuotePrice(),2) : eclSystem.getURLParameter(importString, "addprice" + i);
					adddesc = useSavedCart ? item.getDescription() : eclSystem.getURLParameter(importString, "adddesc" + i);

					if(addqty_parsed > 0 && !StringUtil.isEmpty(addpnum) && !StringUtil.nullEquals(addpnum, "Enter P/N")){
						add_products.addElement(addpnum.trim());
						add_quantity.addElement(addqty_parsed);
						add_uom.addElement(!StringUtil.isEmpty(adduom) ? adduom.trim() : "0");
						add_comment.addElement(!StringUtil.isEmpty(addcom) ? handleReservedChars(addcom) : "");
						add_line.addElement(!StringUtil.isEmpty(addlnum) ? addlnum.trim() : "");
						add_biditem.addElement(!StringUtil.isEmpty(addbiditem)? addbiditem.trim() : "");
						add_price.addElement(!StringUtil.isEmpty(addprice) ? addprice.trim() : "");
						add_desc.addElement(!StringUtil.isEmpty(adddesc) ? adddesc.trim() : "");
					}
				}

				if (add_products.size()>0){

					items.setIncludeImageData(true);
					items.setIncludeXRefData(true);
					if (includePricing)
						items.setCalculatePrice(true);
					else
						items.setCalculatePrice(false);
					if (includeAvailability)
						items.setCalculateAvailability(true);
					else
						items.setCalculateAvailability(false);

					if (includeExtData)
						items.setIncludeExtendedData(true);
					else
						items.setIncludeExtendedData(false);

					if (eclSystem.isIncludePDWData()) {
						items.setIncludeRichContent(true);
						items.setIncludeCatalogSearch(true);
					} else {
						items.setIncludeRichContent(false);
						items.setIncludeCatalogSearch(false);
					}
					items.setIncludeClassData(true);
					items.setIncludeProductNotes(true);

					if(eclSystem.StringToInt(getShipToEntity().getEntityID())>0)
						items.setEntityID(getShipToEntity().getEntityID());

					//if we need to use eclipse to map the input partnum to canonical form
					if (useEclipsePN)
						items.getMassProductByPartNo(usr, add_products, 0, add_products.size(), true);
					if(items.getStatus().isSuccess() && useEclipsePN) {

						//retry products not found by part number with a search string lookup
						for(int i=0; i<add_products.size(); i++) {
							if(!items.getProduct(i).getStatus().isSuccess()) {
								items.getProduct(i).initProduct();
								items.setIncludeImageData(true);
								items.setIncludeXRefData(true);
								if (includePricing)
									items.setCalculatePrice(true);
								else
									items.setCalculatePrice(false);
								if (includeAvailability)
									items.setCalculateAvailability(true);
								else
									items.setCalculateAvailability(false);

								if (includeExtData)
									items.setIncludeExtendedData(true);
								else
									items.setIncludeExtendedData(false);
								items.setIncludeClassData(true);
								items.setIncludeProductNotes(true);
								items.getProduct(i).getProductBySearchString(usr, add_products.elementAt(i));
								if (!items.getProduct(i).getStatus().isSuccess()) {
									if (getStatus().getMessage().equalsIgnoreCase("ok")) {
										String tempString = items.getProduct(i).getStatus().getMessage();
										if (tempString.endsWith(".")) {
											tempString = tempString.substring(0,tempString.length() -1);
										}
										getStatus().setMessage(tempString + " for "+ add_products.elementAt(i));
									}
									else{
										getStatus().setMessage(getStatus().getMessage()+", "+ add_products.elementAt(i));
									}
								}
							}
							if (logFile.length() > 0) {
								eclSystem.logToFile(logFile, (new Date().getTime()) + "\t" + "Line:" + (i+1) + "\t" + add_products.elementAt(i)+ "\t" + add_quantity.elementAt(i)+ "\t" + add_uom.elementAt(i)+ "\t" + add_comment.elementAt(i)+"\t"+items.getProduct(i).getPartID().getPartNumber()+"\t"+items.getProduct(i).getStatus().isSuccess());
							}
						}
					}
					else { //look up each product by search string
						items.getStatus().setStatus(true,"ok");
						for(int i=0; i<add_products.size(); i++) {
							eclProduct _ep = new eclProduct();
							_ep.initProduct();
							// give eclProduct some required values so it won't break
							_ep.setLSI(getLSI());
							_ep.setUser(usr);
							_ep.setIncludeImageData(true);
							_ep.setIncludeXRefData(true);
							if (includeExtData)
								_ep.setIncludeExtendedData(true);
							else
								_ep.setIncludeExtendedData(false);
							_ep.setIncludeClassData(true);
							_ep.setIncludeProductNotes(true);
							_ep.getProductBySearchString(usr, add_products.elementAt(i));
							if (! _ep.getStatus().isSuccess()) {
								if (getStatus().getMessage().equalsIgnoreCase("ok")) {
									String tempString = _ep.getStatus().getMessage();
									if (tempString.endsWith(".")) {
										tempString = tempString.substring(0,tempString.length() -1);
									}
									getStatus().setMessage(tempString + " for: "+ add_products.elementAt(i));
								}
								else{
									getStatus().setMessage(getStatus().getMessage()+", "+ add_products.elementAt(i));
								}
							}
							items.setProduct(_ep);
							if (logFile.length() > 0) {
								eclSystem.logToFile(logFile, (new Date().getTime()) + "\t" + "Line:" + (i+1) + "\t" + add_products.elementAt(i)+ "\t" + add_quantity.elementAt(i)+ "\t" + add_uom.elementAt(i)+ "\t" + add_comment.elementAt(i)+"\t"+_ep.getPartID().getPartNumber() + "\t" + _ep.getStatus().isSuccess());
							}
						}
					}
					if (items.getStatus().isSuccess()){
						String duplicateItemAlertMsg = "The following products were listed multiple times in the import file. Each one has been added only once with the appropriate quantity:";
						boolean containsDuplicateItems = false;
						for (int i = 0;i < add_products.size();i++){
							eclProduct product = items.getProduct(i);
							if (product.getStatus().isSuccess()){
								boolean mode = isLoggingEnabled();
								setLoggingEnabled(false);
								String _uom = add_uom.elementAt(i);
								//a unit of measure given by name is mapped to its index
								if (_uom.length() > 0 && eclSystem.StringToInt(_uom) == 0){
									for (int x= 0;x < product.getUOMCount();x++){
										if (_uom.equalsIgnoreCase(product.getUOM(x).getName())){
											_uom = eclSystem.IntToString(x);
											break;
										}
									}
								}

								boolean duplicateEntry = false;
								for (int x = 0;x < getLineItemCount();x++){
									eclOrderLineItem lineItem = getLineItem(x);
									if (!StringUtil.nullEquals(lineItem.getPartID().getPartNumber(), product.getPartID().getPartNumber())
											|| lineItem.getProductUOMIndex() != eclSystem.StringToInt(_uom))
										continue;

									//same product and unit with a different comment is added as a new line
									if (!StringUtil.nullEquals(lineItem.getComment(), add_comment.elementAt(i), false))
										break;

									duplicateEntry = true;
									containsDuplicateItems = true;
									int newQty = add_quantity.elementAt(i) + lineItem.getQtyOrdered().getNumber();
									lineItem.updateQuantity(newQty);
									if (!StringUtil.containsIgnoreCase(duplicateItemAlertMsg, product.getDescription())){
										duplicateItemAlertMsg += " " + product.getDescription() + ",";
									}
								}
								if (!duplicateEntry){

									addLineItem(add_quantity.elementAt(i), eclSystem.StringToInt(_uom), product, add_comment.elementAt(i));
									if (add_line.elementAt(i).length()>0 && !getLineItem(getLineItemCount()-1).getLineItemID().equalsIgnoreCase(add_line.elementAt(i))){
										getLineItem(getLineItemCount()- 1).setLineItemID(add_line.elementAt(i));

										if (!getLineItem(getLineItemCount() - 1).getComment().isEmpty()){
											getLineItem(getLineItemCount()- 1).setComment("Line Number: " + add_line.elementAt(i) + " " + getLineItem(getLineItemCount() - 1).getComment());
										}else{
											getLineItem(getLineItemCount()- 1).setComment("Line Number: " + add_line.elementAt(i));
										}

									}
									//check if the user is logged in and sellpkgqty is greater than 0, then set it
									if (usr.isLoggedIn() && product.getExtendedData().getBranchData(usr.getEntity().getBranchID()).getSellPkgQty() > 0){
										getLineItem(getLineItemCount()- 1).setSellPkgQty(product.getExtendedData().getBranchData(usr.getEntity().getBranchID()).getSellPkgQty());
									}
									String addBidItem = add_biditem.elementAt(i);
									if(addBidItem.equalsIgnoreCase("true")){
										getLineItem(getLineItemCount() - 1).setPriceOverride(true);
										getLineItem(getLineItemCount() - 1).setEditRestrict(true);
									}

									String addPrice = add_price.elementAt(i);
									if(!addPrice.equalsIgnoreCase("") && Math.abs(eclSystem.StringToDouble(addPrice)) > .000001) {
										//price per unit
										getLineItem(getLineItemCount()-1).getPricing().setCustomerPrice((eclSystem.StringToDouble(addPrice)/getLineItem(getLineItemCount()-1).getPricing().getQuantity().getUMQT()));
										getLineItem(getLineItemCount() - 1).updateQuantity(add_quantity.elementAt(i));
									}

									String addDesc = add_desc.elementAt(i);
									if(!addDesc.equalsIgnoreCase("")) {
										getLineItem(getLineItemCount()-1).getPartID().setDescription(addDesc);
									}
								}
								setLoggingEnabled(mode);
							}
						}
						if (containsDuplicateItems){
							//the duplicate alert is only shown for imports from Excel or text files
							StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
							String caller = stackTraceElements[2].getMethodName();
							if (StringUtil.nullEquals(caller, "loadFromExcelFile") || StringUtil.nullEquals(caller, "loadFromTextFile")){
								duplicateItemAlertMsg = duplicateItemAlertMsg.substring(0,duplicateItemAlertMsg.length() - 1) ;
								String msg = (StringUtil.isEmpty(getStatus().getMessage())|| StringUtil.nullEquals(getStatus().getMessage(), "OK", false))?  duplicateItemAlertMsg : getStatus().getMessage() + "\\r\\n\\n" + duplicateItemAlertMsg ;
								getStatus().setStatus(true, msg);
							}
						}
					}else{
						getStatus().setStatus(false, items.getStatus().getMessage());
					}

				} // end of if (add_products.size()>0)
			}

			if (isLoggingEnabled())
				for (int i=0;i<getLineItemCount();i++){
					logActivity(usr, eclSystem.getEndUserIPAddr( req ), "restore", getLineItem(i).getQtyOrdered().getNumber(), getLineItem(i).getQtyOrdered().getUOM(), getLineItem(i).getPartID().getPartNumber(), getLineItem(i).getPartID().getExternalID(), getLineItem(i).getPartID().getDescription(), getLineItem(i).getUnitPrice(), getLineItem(i).getExtendedPrice(), "NOSALE");
					if (remsales != null)
						remsales.log(getOrderUser(), "restore cart", getStatus().getMessage() + "-" + getLineItem(i).getQtyOrdered().getNumber() + " " + getLineItem(i).getQtyOrdered().getUOM() + " " + getLineItem(i).getPartID().getPartNumber(), getOrderIP(), getSessionID());
				}
		}
	}

	private String handleReservedChars(String input){
		return !StringUtil.isEmpty(input) ? input.replace('^','+').replace('~','&') : input;
	}

	//restore the saved cart
	public void restoreSavedCart(eclUser usr, HttpServletRequest req, eclSavedCart cart, boolean includePricing, boolean includeAvailability, boolean includeExtData){
		getShippingInfo().setInstructions(cart.getShipComments());
		setCustomerReleaseNumber(cart.getReleaseNumber());
		if(eclSystem.isRestAPIActive() && eclSystem.isRestAPIShipToQueryActive()) {
			eclShipToList apiShipToQueryList = usr.shipToQuery("", 10, 0);
			if(apiShipToQueryList.getStatus().isSuccess()) {
				Optional<eclShipTo> shipTo = apiShipToQueryList.getShipTos().stream().filter(s -> s.getEntity().getEntityID().equals(cart.getShipToID())).findFirst();
				if (shipTo.isPresent()) {
					setShipToEntity(shipTo.get().getEntity());
				}
				else {
					// use the default shipTo if the shipToID doesn't match with any of the shipTos returned from call
					setShipToEntity(usr.getDefaultShipToFromShipToQuery());
				}
			}
		}
		else {
			if(!StringUtil.isEmpty(cart.getShipToID())) {
				setShipToEntity(getBillToEntity().getShipTo(cart.getShipToID()));
			}
			else if (cart.getShipTo()>0)
				setShipToEntity(usr.getEntity().getShipTo(cart.getShipTo()));
		}
		if (!StringUtil.isEmpty(cart.getShipVia()))
			getShippingInfo().setShipVia(getShipVias().getShipVia(cart.getShipVia()));
		setShipComplete(cart.isShipComplete());
		setBlindShip(cart.isBlindShip());
		if (!StringUtil.isEmpty(cart.getShipToName())){
			getShippingInfo().setEntityName(cart.getShipToName());
			getShippingInfo().getAddress().setStreetLineOne(cart.getShipAddrLine1());
			getShippingInfo().getAddress().setStreetLineTwo(cart.getShipAddrLine2());
			getShippingInfo().getAddress().setCity(cart.getShipCity());
			getShippingInfo().getAddress().setState(cart.getShipState());
			getShippingInfo().getAddress().setPostalCode(cart.getShipZip());
			getShippingInfo().getEmailAddress().setAddress(cart.getShipEmailAddr());
			setRequiredDate(cart.getShipReqDate());
			setOrderedByDescription(cart.getOrderByName());
			eclOrderLineComment comment= new eclOrderLineComment(); //approvalrequired
			comment.setComment("approvalrequired=" + cart.getName());
			comment.setType("999");
			setOrderLineComment(comment);
		}
		restoreCart(usr,req,null,cart,includePricing,includeAvailability,includeExtData,true,"");
	}
}
