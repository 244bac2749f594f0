/*
 * Keeps a saved shopping cart on top of the base cart: ship-to, shipping-address and order-header
 * fields, a list of nested sub-carts and a separate list of additional items. Carts are filled
 * from a sales order, from a query-string URL that encodes the line items, or from an XML element.
 * They are written back out with createDocElement, and the XML and URL forms round-trip through
 * each other. loadProductInfo enriches the existing line items with product, price and
 * availability data, either item by item or through one batched lookup, and getCartDataFilterLSI
 * drops items the search index does not return. Nested carts take part recursively in counting,
 * emptiness checks, copying and XML output.
 */
package net.brinovia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.carts.AbstractCart;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extends the base cart and reads its line items through getCartItem and getCartItemCount, so
 * those items are what the URL, product-loading and merge code work on.
 */
public class eclSavedCart extends net.brinovia.carts.AbstractCart {

	/**
	 * Tag name handed to the base createDocElement for the element this class writes.
	 */
	public static final String CART_ELEMENT_NAME = "SavedCart";

	/**
	 * Ship-to entity ID as text; shipTo below holds the same ID parsed to an int when loaded from
	 * an order.
	 */
	private String shipToID;
	/**
	 * Set by copyFrom and init and compared in equals; getURL and setURL build and parse URL text
	 * instead of reading this field.
	 */
	private String url;
	private String min;
	private String max;
	private String location;
	private String image;
	/**
	 * Starts as "XML"; init leaves it unchanged, and setDataSource accepts null.
	 */
	private String dataSource = "XML";

	/**
	 * Numeric ship-to, parsed with eclSystem.StringToInt from the entity ID or the ShipTo element.
	 */
	private int shipTo;
	private String shipVia;
	private boolean shipComplete;
	private boolean blindShip;
	private String shipComments;
	private String releaseNumber;
	private String customerPO;
	private String orderNotes;
	private String shipInstr;
	
	// specific shipping info to the cart
	private String shipToName;
	private String shipAddrLine1;
	private String shipAddrLine2;
	private String shipCity;
	private String shipState;
	private String shipZip;
	private String shipPhone;
	private String shipEmailAddr;
	private String shipReqDate;
	
	private String orderByName;
	private String orderByEmail;
	private String customerAddr;
	
	//for storing additional items not stored in the url
	private Vector<eclCartItem> additionalItems = new Vector<eclCartItem>();
	
	/**
	 * Nested sub-carts; null when there are none. Counting, hasItems, copying and XML output all
	 * walk it recursively.
	 */
	private eclSavedCartList savedCartList;

	/*---------------------------------------------------------
	eclSavedCart()
	----------------------------------------------------------		
	 Constructor
	*/
	public eclSavedCart() {
		super();
	}
	
	public eclSavedCart(AbstractCart ref) {
		super(ref);
	}

	/*---------------------------------------------------------
	eclSavedCart(eclSavedCart ref)
	----------------------------------------------------------		
	 Copy Constructor - overwites existing data
	*/
	public eclSavedCart(eclSavedCart ref) {
		// Starts from an empty base cart with tracing off, then overwrites every field from ref.
		super();
		setTrace(false);
		copyFrom(ref);
	}

	/*---------------------------------------------------------
	copyFrom(eclSavedCart ref)
	----------------------------------------------------------		
	 Copy primary data from referenced object - overwites existing data
	*/
	public void copyFrom(eclSavedCart ref) {
		// Base fields are copied first, then every field declared here except customerAddr, which
		// copyFrom does not touch.
		super.copyFrom(ref);

		shipToID = ref.getShipToID();
		// ref.getURL() builds its text from ref's current PO, notes, instructions and items, so
		// this field receives that string rather than ref's stored field.
		url = ref.getURL();
		min = ref.getMin();
		max = ref.getMax();
		location = ref.getLocation();
		image = ref.getImage();
		dataSource = ref.getDataSource();

		shipTo = ref.getShipTo();
		shipVia = ref.getShipVia();
		shipComplete = ref.isShipComplete();
		blindShip = ref.isBlindShip();
		shipComments = ref.getShipComments();
		releaseNumber = ref.getReleaseNumber();
		customerPO = ref.getCustomerPO();
		orderNotes = ref.getOrderNotes();
		shipInstr = ref.getShippingInstructions();
		shipToName = ref.getShipToName();
		shipAddrLine1 = ref.getShipAddrLine1();
		shipAddrLine2 = ref.getShipAddrLine2();
		shipCity = ref.getShipCity();
		shipState = ref.getShipState();
		shipZip = ref.getShipZip();
		shipPhone = ref.getShipPhone();
		shipEmailAddr = ref.getShipEmailAddr();
		shipReqDate = ref.getShipReqDate();
		orderByName = ref.getOrderByName();
		orderByEmail = ref.getOrderByEmail();

		// Sub-carts are copied through the list's copy constructor, so this cart does not hold
		// ref's list object; a null list stays null.
		if( ref.getSavedCartList() != null )
			savedCartList = new eclSavedCartList(ref.getSavedCartList());
		else
			savedCartList = (eclSavedCartList) null;
		
		// A fresh vector with each item passed through the eclCartItem copy constructor.
		// ref.getAdditionalItems() must not be null, or the loop throws NullPointerException.
		additionalItems = new Vector<eclCartItem>();
		
		for( eclCartItem item : ref.getAdditionalItems() ) {
			additionalItems.add(new eclCartItem(item));
		}
	}

	/*---------------------------------------------------------
	init()
	----------------------------------------------------------		
	 Resets bean
	*/
	public void init() {
		// Resets every field declared here except dataSource to "", 0, false, null or an empty
		// vector; strings become "" rather than null.
		super.init();

		shipToID = "";
		url = "";
		min = "";
		max = "";
		location = "";
		image = "";

		shipTo = 0;
		shipVia = "";
		shipComplete = false;
		blindShip = false;
		shipComments = "";
		releaseNumber = "";
		customerPO = "";
		orderNotes = "";
		shipInstr = "";
		shipToName = "";
		shipAddrLine1 = "";
		shipAddrLine2 = "";
		shipCity = "";
		shipState = "";
		shipZip = "";
		shipPhone = "";
		shipEmailAddr = "";
		shipReqDate = "";
		orderByName = "";
		orderByEmail = "";

		savedCartList = (eclSavedCartList) null;
		customerAddr = "";
		additionalItems = new Vector<eclCartItem>();
	}

	/*---------------------------------------------------------
	debug()
	----------------------------------------------------------		
	 Debug Aid, prints bean info and contents
	*/
	public void debug() {

		// Prints base data, each line item, each sub-cart, then the additional items, all to
		// standard output.
		super.debug();

		System.out.println("eclSavedCart data:");
		System.out.println("shipToID = " + shipToID);
		System.out.println("url = " + url);
		System.out.println("min = " + min);
		System.out.println("max = " + max);
		System.out.println("location = " + location);
		System.out.println("image = " + image);
		System.out.println("data source = " + dataSource);

		System.out.println("ship to = "+shipTo);
		System.out.println("ship via = "+shipVia);
		System.out.println("ship complete = "+shipComplete);
		System.out.println("blind ship = "+blindShip);
		System.out.println("ship comments = "+shipComments);
		System.out.println("release number = "+releaseNumber);
		System.out.println("customer PO = "+customerPO);
		System.out.println("order notes = "+orderNotes);
		System.out.println("shipping instructions = "+shipInstr);
		System.out.println("ship to name = "+shipToName);
		System.out.println("shipping addr line 1 = "+shipAddrLine1);
		System.out.println("shipping addr line 2 = "+shipAddrLine2);
		System.out.println("shipping city = "+shipCity);
		System.out.println("shipping state = "+shipState);
		System.out.println("shipping zip code = "+shipZip);
		System.out.println("shipping phone= "+shipPhone);
		System.out.println("shipping email= "+shipEmailAddr);
		System.out.println("shipping required date= "+shipReqDate);
		System.out.println("order by name= "+orderByName);
		System.out.println("order by email= "+orderByEmail);

		// Print collection contents
		for (int i = 0; i < getCartItemCount(); i++) {
			((eclCartItem) getCartItem(i)).debug();
		}

		if( savedCartList != null ) {
			savedCartList.debug();
		}

		System.out.println("customer addr= "+customerAddr);
		
		for( int i=0; i < additionalItems.size(); i++) {
			additionalItems.get(i).debug();
		}
	}

	/**
	 * This function gets item count in this cart including any potential nested sub-carts if the
	 * parameter is true, otherwise does not.
	 * 
	 * @return int - Number of items
	 */
	public int getCartItemCount() {
		// The no-argument form counts only this cart's own line items.
		return this.getCartItemCount(false);
	}
	/**
	 * Returns this cart's own count plus, when includeSubcarts is true, each sub-cart's count with
	 * its own sub-carts included. Example: 3 own items and two sub-carts holding 2 and 4 give 9
	 * with true and 3 with false.
	 */
	public int getCartItemCount(boolean includeSubcarts) {
		int count = super.getCartItemCount();
		
		if( includeSubcarts) {
			if( getSavedCartList() != null ) {
				for( int i=0; i < getSavedCartList().getSavedCartCount(); i++) {
					eclSavedCart subcart = getSavedCartList().getSavedCart(i);
					
					count += subcart.getCartItemCount(true);
				}
			}
		}
		return count;
	}
	
	/**
	 * True if this cart has items itself, otherwise true as soon as any sub-cart, checked
	 * recursively, reports items; false when the sub-cart list is null or empty.
	 */
	public boolean hasItems() {
		if( super.hasItems()) {
			return true;
		}
		// search the sub-carts for items 
		boolean hasSubItems = false;
		if( getSavedCartList() != null ) {
			for( int i=0; i < getSavedCartList().getSavedCartCount(); i++) {
				eclSavedCart subcart = getSavedCartList().getSavedCart(i);
				
				hasSubItems = subcart.hasItems();
				if( hasSubItems ) break;
			}
		}
		return hasSubItems;
	}

	/*---------------------------------------------------------
	loadSavedCart(eclSalesOrder order, String site)
	loadSavedCart(eclSalesOrder order, String site, boolean includeBidItems)
	----------------------------------------------------------		
	 Load the Saved cart from the order object.
	
	   includeBidItems:  this parameter allows for bid items to be included in the
	      saved cart or not.
	*/
	public void loadSavedCart(eclSalesOrder order, String site) {
		// Bid items are left out by default.
		loadSavedCart(order, site, false);
	}
	/**
	 * Copies header, ship-to and address fields from the order and replaces the line items by
	 * parsing the order's save-cart URL through setURL. Each get chain on the order (shipping
	 * info, address, telephone, email) must be non-null. The cart date is set to the current date,
	 * not taken from the order.
	 */
	public void loadSavedCart(eclSalesOrder order, String site, boolean includeBidItems) {
		setEntityID(order.getBillToEntity().getEntityID());
		setContactID(order.getOrderUser().getContactID());
		setURL(order.getSaveCartURL(order.getOrderUser(), includeBidItems));
		// The same ship-to entity ID is stored twice: parsed to int here and as text on the next
		// line.
		setShipTo(eclSystem.StringToInt(order.getShipToEntity().getEntityID()));
		setShipToID(order.getShipToEntity().getEntityID());
		setShipVia(order.getShippingInfo().getShipVia().getShipViaID());
		setShipComments(order.getShippingInfo().getInstructions());
		setReleaseNumber(order.getCustomerReleaseNumber());
		setDate(eclSystem.getCurrentDate());
		setTotal(order.getTotal());
		setShipComplete(order.isShipComplete());
		setBlindShip(order.isBlindShip());
		setSiteCode(site);
		setShipToName(order.getShippingInfo().getEntityName());

		setShipAddrLine1(order.getShippingInfo().getAddress().getStreetLineOne());
		setShipAddrLine2(order.getShippingInfo().getAddress().getStreetLineTwo());
		setShipCity(order.getShippingInfo().getAddress().getCity());
		setShipState(order.getShippingInfo().getAddress().getState());
		setShipZip(order.getShippingInfo().getAddress().getPostalCode());
		setShipPhone(order.getTelephone().getNumber());
		setShipEmailAddr(order.getShippingInfo().getEmailAddress().getAddress());

		setShipReqDate(order.getRequiredDate());
	}

	/*---------------------------------------------------------
	loadSavedCart(Element listNode)
	----------------------------------------------------------		
	 Load saved cart from XML
	*/
	protected void loadSavedCart(Element listNode) {
		// setURL clears and rebuilds the line items from the URL text and also sets PO, notes and
		// instructions; the CustomerPO, OrderNotes and ShippingInstructions reads further down
		// then overwrite those three, since their setters accept any value.
		setURL(eclSystem.getTextElement(listNode, "URL", isTrace()));

		super.loadSavedCart(listNode);

		setShipToID(eclSystem.getTextElement(listNode, "ShipToID", isTrace()));
		setMin(eclSystem.getTextElement(listNode, "Min", isTrace()));
		setMax(eclSystem.getTextElement(listNode, "Max", isTrace()));
		setLocation(eclSystem.getTextElement(listNode, "Location", isTrace()));
		setImage(eclSystem.getTextElement(listNode, "Image", isTrace()));
		setShipTo(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "ShipTo", isTrace())));
		setShipVia(eclSystem.getTextElement(listNode, "ShipVia", isTrace()));

		// Only "Yes", in any case, counts as true; any other text clears the flag. This matches
		// the Yes/No values written by createDocElement.
		if (eclSystem.getTextElement(listNode, "ShipComplete", isTrace()).equalsIgnoreCase("Yes")) {
			setShipComplete(true);
		} else {
			setShipComplete(false);
		}

		if (eclSystem.getTextElement(listNode, "BlindShip", isTrace()).equalsIgnoreCase("Yes")) {
			setBlindShip(true);
		} else {
			setBlindShip(false);
		}

		setShipComments(eclSystem.getTextElement(listNode, "ShipComments", isTrace()));
		setReleaseNumber(eclSystem.getTextElement(listNode, "ReleaseNumber", isTrace()));
		setDataSource(eclSystem.getTextElement(listNode, "DataSource", isTrace()));
		setCustomerPO(eclSystem.getTextElement(listNode, "CustomerPO", isTrace()));
		setOrderNotes(eclSystem.getTextElement(listNode, "OrderNotes", isTrace()));
		setShippingInstructions(eclSystem.getTextElement(listNode, "ShippingInstructions", isTrace()));
		setShipToName(eclSystem.getTextElement(listNode, "ShipToName", isTrace()));
		setShipAddrLine1(eclSystem.getTextElement(listNode, "ShipAddrLine1", isTrace()));
		setShipAddrLine2(eclSystem.getTextElement(listNode, "ShipAddrLine2", isTrace()));
		setShipCity(eclSystem.getTextElement(listNode, "ShipCity", isTrace()));
		setShipState(eclSystem.getTextElement(listNode, "ShipState", isTrace()));
		setShipZip(eclSystem.getTextElement(listNode, "ShipZip", isTrace()));
		setShipPhone(eclSystem.getTextElement(listNode, "ShipPhone", isTrace()));
		setShipEmailAddr(eclSystem.getTextElement(listNode, "ShipEmailAddr", isTrace()));
		setShipReqDate(eclSystem.getTextElement(listNode, "ShipReqDate", isTrace()));
		setOrderByName(eclSystem.getTextElement(listNode, "OrderByName", isTrace()));
		setOrderByEmail(eclSystem.getTextElement(listNode, "OrderByEmail", isTrace()));
		
		timestamps().loadFromXML(listNode);
		
		// getElementsByTagName searches all descendants, and item(0) is the first match in
		// document order. The list is replaced with a new empty one before loading, because
		// getSavedCartList may otherwise be null. With no such element, the sub-cart list becomes
		// null.
		NodeList sclist = listNode.getElementsByTagName("SavedCartItemList");
		if (sclist.getLength() > 0) {
			this.clearSavedCartList();
			Element scListNode = (Element) sclist.item(0);
			getSavedCartList().loadSavedCarts(scListNode);
		} else {
			this.savedCartList = (eclSavedCartList) null;
		}

		setCustomerAddr(eclSystem.getTextElement(listNode, "CustomerAddr", isTrace()));
		
		// Only direct children named AdditionalItems are examined, and only the first of them
		// (break below). Child nodes not named Item, such as whitespace text, are skipped. Each
		// item gets a load order counting from 0 in document order, so three Items receive 0, 1
		// and 2.
		additionalItems.clear();
		NodeList child_nodes = listNode.getChildNodes();
		NodeList item_nodes;
		for(int i=0; i < child_nodes.getLength(); i++) {
			if( child_nodes.item(i).getNodeName().equals("AdditionalItems") ) {
				item_nodes = child_nodes.item(i).getChildNodes();
				int count=0;
				for( int j=0; j < item_nodes.getLength(); j++) {
					if( item_nodes.item(j).getNodeName().equals("Item") ) {
						eclCartItem _item = newCartItem();
						_item.loadCartItem((Element)item_nodes.item(j));
						_item.setLoadOrder(count++);
						additionalItems.add(_item);
					}
				}
				break;
			}
		}
	}

	/*---------------------------------------------------------
	loadProductInfo(eclUser user, boolean includePrice)
	-- CALL loadProductInfo(eclUser user, boolean includePrice, String shipToID)
	----------------------------------------------------------		
	 Pass through for load product info to include pass through shipToID.
	*/
	public eclStatus loadProductInfo(eclUser user, boolean includePrice) {
		// Passes "0" as shipToID. In the batched path below, IDs that do not parse above zero are
		// not set on the lookup.
		return this.loadProductInfo(user, includePrice, "0");
	}
	
	/*---------------------------------------------------------
	loadProductInfo(eclUser user, boolean includePrice, String shipToID)
	-- CALL loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment)
	----------------------------------------------------------		
	 Pass through for load product info to include pass through for matrix
	 comment.
	*/
	public eclStatus loadProductInfo(eclUser user, boolean includePrice, String shipToID) {
		return loadProductInfo(user, includePrice, shipToID, false);
	}
	
	/*---------------------------------------------------------
	loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment)
	-- CALL loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment, eclLightSpeedIndex eclLSI)
	----------------------------------------------------------		
	 Pass through for Load Product Info to allow for pass through of
	 the search index
	*/
	public eclStatus loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment) {
		// A null index is passed on; both lookup paths receive it as it is.
		return loadProductInfo(user, includePrice, shipToID, includeMatrixComment, null);
	}
	
	/*---------------------------------------------------------
	loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment, eclLightSpeedIndex eclLSI)
	-- CALL loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment, eclLightSpeedIndex eclLSI, boolean filterLSISearch)
	----------------------------------------------------------		
	 Pass through for Load Product Info without filtering the search.
	 Loading the product information uses one of two methods:
	    1. If the products have previously been loaded, it runs it one by one
	    2. If they have not been loaded, it executes a mass product search.
	*/
	public eclStatus loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment, eclLightSpeedIndex eclLSI) {
		// The mass lookup runs unfiltered unless the six-argument form is called with
		// filterLSISearch true.
		return this.loadProductInfo(user, includePrice, shipToID, includeMatrixComment, eclLSI, false); 
	}
	
	/**
	 * This is when the basket of products is actually loaded and priced.
	 *
	 * @param user - eclUser User this is for 
	 * @param includePrice - boolean Whether or not to include price info
	 * @param shipToID - String used for pricing
	 * @param includeMatrixComment - boolean Whether or not to include matrix comment
	 * @param eclLSI - eclLightSpeedIndex Search object to reuse
	 * @param filterLSISearch - boolean Whether to filter the mass product search
	 * @return eclStatus - Status of search, Ok means is good, anything else is bad
	 */
	public eclStatus loadProductInfo(eclUser user, boolean includePrice, String shipToID, boolean includeMatrixComment, eclLightSpeedIndex eclLSI, boolean filterLSISearch) {
		// Check for anything to do
		if (getCartItemCount() <= 0) {
			// An empty cart returns success without touching the product-loaded flag.
			return new eclStatus(true, "Ok");
		}

		// If data is loaded already
		if (isProductDataLoaded()) {
			// Refresh details of all items
			for (int i = 0; i < getCartItemCount(); i++) {
				// Get pre-loaded cart item
				eclCartItem ci = getCartItem(i);

				// See if we should reload data
				if ((includePrice && (ci.getPrice() <= 0.00001 || ci.getPriceDisplay().length() <= 0)) 
					|| (ci.getDescription().length() <= 0 || ci.getDescription().equalsIgnoreCase("P21"))) {
					// Create product object
					eclProduct ep = new eclProduct();

					// Set which product data to include
					ep.setIncludeImageData(true);
					// Same data choices as the batched path below; image and cross-reference data
					// on, class, kit and extended data off.
					ep.setIncludeClassData(false);
					ep.setIncludeXRefData(true);
					ep.setIncludeKitData(false);
					ep.setIncludeExtendedData(false);
					if( eclSystem.isIncludePDWData() ) {
						ep.setIncludeRichContent(true);
						ep.setIncludeCatalogSearch(true);
					} else {
						ep.setIncludeRichContent(false);
						ep.setIncludeCatalogSearch(false);
					}
					
					ep.setLSI(eclLSI);
					
					// Load product details
					ep.setUser(user);
					// Looks up one product per item that needs a refresh. An item needs one when
					// pricing is wanted and its price is at most 0.00001 or its price display is
					// empty, or when its description is empty or "P21".
					ep.getProductByPartNo(user, ci.getPartNumber());

					// Check for success
					if (ep.getStatus().isSuccess() && !ep.getDescription().equalsIgnoreCase("P21")) {
						// Set product reference
						ci.setProduct(ep);

						// Copy values from product
						ci.setDescription(ep.getInvoiceDescription());
						// Copies description, catalog number and stock status from the product.
						// The contact's own part-number mapping takes priority over the product's
						// first customer part number.
						ci.setCatalogNumber(ep.getPartID().getCatalogNumber());
						ci.setStockStatus(ep.getStockStatus());

						if (user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()).length() > 0) {
							ci.setCPN(user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()));
						} else if (ep.getCustomerPartNumberCount() > 0) {
							ci.setCPN(ep.getCustomerPartNumber(0));
						}

						// Update price
						ci.setPrice(ep.getPrice().getCustomerPrice() * ((double)ep.getPrice().getPricePer() / (double)ep.getPrice().getQuantity().getUMQT()));
						ci.setPriceDisplay(ep, user);
						ci.setAvailDisplay(ep.getAvailDisplay());
						
						// Set matrix comment
						if (includeMatrixComment) {
							ci.setComment(ep.getPriceMatrix().getComment());
						}
					} else if( ci.getDescription().equalsIgnoreCase("P21") ) { // set off message if in P21
						ci.setAvailable(false);
						ci.setDescription("Product #" + ci.getPartNumber() + " " + ci.getDescription() + " not found. Please call technical support or search for alternate.");
					} else if( ci.getDescription().indexOf("Product #") < 0 ) {
						ci.setAvailable(false);
						ci.setDescription(ci.getDescription() + " Product #" + ci.getPartNumber() + " " + 
							ci.getDescription() + " not found. Please call technical support or search for alternate.");
					} 
				} else if (user.getContact().mapEPNtoCPN(ci.getPartNumber()).length() > 0) {
					// Set customer part number
					ci.setCPN(user.getContact().mapEPNtoCPN(ci.getPartNumber()));
				}
			}

			// Set flag as we have already done this
			setProductDataLoaded(true);

			// Return OK
			return new eclStatus(true, "Ok");
		}

		// Create mass product object
		eclMassProduct eclp = new eclMassProduct(user, eclLSI);
		
		// Set to include prices
		if (includePrice) {
			// Price and availability are computed together or not at all.
			eclp.setCalculatePrice(true);
			eclp.setCalculateAvailability(true);
		} else {
			eclp.setCalculatePrice(false);
			eclp.setCalculateAvailability(false);
		}

		// Set which product data to include
		eclp.setIncludeImageData(true);
		eclp.setIncludeClassData(false);
		eclp.setIncludeXRefData(true);
		eclp.setIncludeKitData(false);
		eclp.setIncludeExtendedData(false);
		
		if( eclSystem.isIncludePDWData() ) {
			eclp.setIncludeRichContent(true);
			eclp.setIncludeCatalogSearch(true);
		} else {
			eclp.setIncludeRichContent(false);
			eclp.setIncludeCatalogSearch(false);
		}
		
		// Pricing is tied to a ship-to entity only when shipToID parses to a value above zero.
		if( eclSystem.StringToInt(shipToID) > 0 ) {
			eclp.setEntityID(shipToID);
		}
		
		eclp.setLSI(eclLSI);
		// Set user
		eclp.setUser(user);

		// Create product list
		Vector pnSet = new Vector();

		// Add all product numbers in cart
		for (int j = 0; j < getCartItemCount(); j++) {
			// Part numbers are collected in cart order, duplicates included, because results are
			// matched back to the items by position.
			pnSet.addElement(getCartItem(j).getPartNumber());
		}

		// Load products in group
		eclp.getMassProductByPartNo(user, pnSet, 0, pnSet.size(), true, filterLSISearch);

		// Check for success
		if (eclp.getStatus().isSuccess()) {
			// Copy results back into cart
			eclCartItem ci;
			eclProduct ep;

			// Product i is assumed to belong to cart item i, which relies on the mass lookup
			// keeping the order of pnSet.
			for (int i = 0; i < getCartItemCount(); i++) {
				// Extract product details
				ep = eclp.getProduct(i);

				// Get pre-loaded cart item
				ci = getCartItem(i);

				// Check for success
				if (ep.getStatus().isSuccess()) {
					// Set reference
					ci.setProduct(ep);

					// Copy values from product
					if (!ep.getDescription().equalsIgnoreCase("P21")) {
						// A "P21" product description is not copied over the item's description.
						ci.setDescription(ep.getInvoiceDescription());
					}
					ci.setCatalogNumber(ep.getPartID().getCatalogNumber());
					ci.setStockStatus(ep.getStockStatus());

					if (user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()).length() > 0) {
						ci.setCPN(user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()));
					} else if (ep.getCustomerPartNumberCount() > 0) {
						ci.setCPN(ep.getCustomerPartNumber(0));
					}

					// Update price
					if (includePrice) {
						// pricePer above 1 scales the price per single unit, as in the refresh
						// path; otherwise the customer price is used as it is. Example: 12.00 with
						// pricePer 5 and UMQT 1 gives 60.00.
						if (ep.getPrice().getPricePer() > 1) {
							ci.setPrice(ep.getPrice().getCustomerPrice() * ((double)ep.getPrice().getPricePer() / (double)ep.getPrice().getQuantity().getUMQT()));
						} else {
							ci.setPrice(ep.getPrice().getCustomerPrice());
						}
						
						ci.setPriceDisplay(ep, user);
						ci.setAvailDisplay(ep.getAvailDisplay());
					}

					if (includeMatrixComment) {
						// Set matrix comment
						ci.setComment(ep.getPriceMatrix().getComment());
					}
				} else if( ci.getDescription().equalsIgnoreCase("P21") ) { // set off message if in P21
					ci.setAvailable(false);
					ci.setDescription("Product #" + ci.getPartNumber() + " " + ci.getDescription() + " not found. Please call technical support or search for alternate.");
				} else if( ci.getDescription().indexOf("Product #") < 0 ) {
					ci.setAvailable(false);
					ci.setDescription(ci.getDescription() + " Product #" + ci.getPartNumber() + " " + 
						ci.getDescription() + " not found. Please call technical support or search for alternate.");
				} 
			}

			// Set flag
			setProductDataLoaded(true);
		}

		// Return status
		return eclp.getStatus();
	}

	/*---------------------------------------------------------
	getCartDataFilterLSI(eclUser user, eclLightSpeedIndex eclLSI)
	----------------------------------------------------------		
	 Take an LSI and filter the contents of a cart
	*/
	public void getCartDataFilterLSI(eclUser user, eclLightSpeedIndex eclLSI) {

		// Does nothing without an index or while the index is inactive.
		if( eclLSI == null )return;
		if( !eclLSI.isLSIActive() ) return;
		
		HashMap allIncludes = eclLSI.getAllIncludes(user);
		
		//parse the natural query into smaller chunks
		int size = getCartItemCount();
		int batch = 100;
		// Part numbers are checked in batches of 100. Example: 250 items give 3 batches covering
		// indexes 0–99, 100–199 and 200–249; in the last batch batchEnd = 250 % 100 + 200 − 1 =
		// 249.
		int batches = (size/batch) + 1;

		int batchStart = -1;
		int batchEnd = -1;
		String prd = "";
		boolean prdFound = false;

		Vector removeProds = new Vector();
		Vector batchProds = new Vector();
		Vector compProds = new Vector();

		for( int i=0; i < batches; i++ ) {
			batchStart = i * batch;
			batchEnd = batchStart + batch - 1;
			if( getCartItemCount() <= batchEnd ) {
				batchEnd = (getCartItemCount() % batch) + batchStart - 1;
			}

			batchProds = new Vector();
			compProds = new Vector();

			String comp_text = "";
			// Joins the batch's part numbers with "+" into one search text and keeps them
			// separately for comparison.
			for(int j=batchStart; j <= batchEnd; j++ ) {
				if( comp_text.length() > 0 )
					comp_text += "+";
				comp_text += getCartItem(j).getPartNumber();

				compProds.addElement(getCartItem(j).getPartNumber());	
			}

			String encoded_text = "";
			try {
				encoded_text = URLEncoder.encode(eclSystem.encodeString(comp_text), "UTF-8");
			} catch(UnsupportedEncodingException uee) {
				System.out.println("Exception encoding events: ");
				uee.printStackTrace();
			}

			// Asks the index for up to batch products matching the joined part numbers. The
			// returned entries are compared below as part-number strings.
			batchProds = eclLSI.loadProducts("text=" + encoded_text.replace('\'','^'), 
				comp_text, "", "default", 0, batch, "PRODUCT", "", "dept", "thumb", false, allIncludes);

			// find mismatch on products to remove
			if( batchProds.size() != compProds.size() ) {
				prd = "";
				prdFound = false;

				for( int j=0; j < compProds.size(); j++ ) {
					prd = (String)compProds.elementAt(j);
					prdFound = false;
					for( int k=0; k < batchProds.size(); k++ ) {
						if( prd.equalsIgnoreCase((String)batchProds.elementAt(k)) ) {
							prdFound = true;
							break;
						}
					}

					if( !prdFound ) removeProds.addElement(prd);
				}
			}	
		}

		// Deletion waits until all batches are scanned, so the getCartItem(j) index positions used
		// during the scan stay valid.
		for( int i=0; i < removeProds.size(); i++ ) 
			deleteCartItem((String)removeProds.elementAt(i));

		return;
	}	

	/*---------------------------------------------------------
	createDocElement(Document request, Element listNode)
	----------------------------------------------------------		
	 Create an XML element for a Cart object
	*/
	public Element createDocElement(Document request, Element listNode) {
		
		// The base class creates and returns the SavedCart element; the fields below are added to
		// it as children.
		Element Cart = super.createDocElement(request, listNode, CART_ELEMENT_NAME);
		
		eclSystem.createTextElement(request, Cart, "ShipToID", getShipToID());
		eclSystem.createTextElement(request, Cart, "Min", getMin());
		eclSystem.createTextElement(request, Cart, "Max", getMax());
		eclSystem.createTextElement(request, Cart, "Location", getLocation());
		eclSystem.createTextElement(request, Cart, "Image", getImage());
		eclSystem.createTextElement(request, Cart, "ShipTo", eclSystem.IntToString(getShipTo()));
		eclSystem.createTextElement(request, Cart, "ShipVia", getShipVia());
		
		// Booleans are written as Yes/No, the values loadSavedCart(Element) reads back.
		if (isShipComplete()) {
			eclSystem.createTextElement(request, Cart, "ShipComplete", "Yes");
		} else {
			eclSystem.createTextElement(request, Cart, "ShipComplete", "No");
		}
		
		if (isBlindShip()) {
			eclSystem.createTextElement(request, Cart, "BlindShip", "Yes");
		} else {
			eclSystem.createTextElement(request, Cart, "BlindShip", "No");
		}
		
		eclSystem.createTextElement(request, Cart, "ShipComments", getShipComments());
		eclSystem.createTextElement(request, Cart, "ReleaseNumber", getReleaseNumber());
		eclSystem.createTextElement(request, Cart, "DataSource", getDataSource());
		eclSystem.createTextElement(request, Cart, "CustomerPO", getCustomerPO());
		eclSystem.createTextElement(request, Cart, "OrderNotes", getOrderNotes());
		eclSystem.createTextElement(request, Cart, "ShippingInstructions", getShippingInstructions());

		// Sub-carts are written recursively under SavedCartItemList only when the list has
		// entries. On reload, a missing list sets getSavedCartList to null, so an empty list comes
		// back as null.
		if( getSavedCartList() != null && getSavedCartList().getSavedCartCount() > 0 ) {
			Element _list = eclSystem.createElement(request, Cart, "SavedCartItemList");

			for(int i=0; i < getSavedCartList().getSavedCartCount(); i++ ) {
				eclSavedCart _cart = getSavedCartList().getSavedCart(i);

				_cart.createDocElement(request, _list);
			}
		}	

		// shipping info
		eclSystem.createTextElement(request, Cart, "ShipToName", getShipToName());
		eclSystem.createTextElement(request, Cart, "ShipAddrLine1", getShipAddrLine1());
		eclSystem.createTextElement(request, Cart, "ShipAddrLine2", getShipAddrLine2());
		eclSystem.createTextElement(request, Cart, "ShipCity", getShipCity());
		eclSystem.createTextElement(request, Cart, "ShipState", getShipState());
		eclSystem.createTextElement(request, Cart, "ShipZip", getShipZip());
		eclSystem.createTextElement(request, Cart, "ShipPhone", getShipPhone());
		eclSystem.createTextElement(request, Cart, "ShipEmailAddr", getShipEmailAddr());
		eclSystem.createTextElement(request, Cart, "ShipReqDate", getShipReqDate());
		eclSystem.createTextElement(request, Cart, "OrderByName", getOrderByName());
		eclSystem.createTextElement(request, Cart, "OrderByEmail", getOrderByEmail());

		// customer addr
		if( customerAddr != null && customerAddr.length() > 0 )
			eclSystem.createTextElement(request, Cart, "CustomerAddr", getCustomerAddr());
		
		//for storing additional items not stored in the url
		if( additionalItems != null && additionalItems.size() > 0 ) {
			// Written as Item children of AdditionalItems, the structure loadSavedCart(Element)
			// reads back into additionalItems.
			Element addItems = eclSystem.createElement(request, Cart, "AdditionalItems");
			for(int i=0; i < additionalItems.size(); i++ ) {
				eclCartItem _item = additionalItems.elementAt(i);
				_item.createDocElement(request, addItems);
			}
		}

		// Timestamps are written last; loadSavedCart(Element) reads them with
		// timestamps().loadFromXML.
		timestamps().createDocElement(request, Cart);
		
		return Cart;
	}

	//properties

	/*---------------------------------------------------------
	getShipToID()
	setShipToID(String value)
	----------------------------------------------------------
	*/
	public String getShipToID() {
		return shipToID;
	}

	/**
	 * Null is ignored and the previous value is kept, as in the other guarded setters below.
	 */
	public void setShipToID(String value) {
		if (value != null) {
			shipToID = value;
		}
	}
	/*---------------------------------------------------------
	getURL()
	setURL(String value)
	----------------------------------------------------------
	*/
	public String getURL() {
		// Rebuilt from the current state on every call. Each parameter is prefixed with "&", and
		// values are appended as they are. Example: PO "A1" and one item with part "X", quantity 2
		// gives "&ponumber=A1&addpnum0=X&addqty0=2…&numaddbox=1".
		String url = "";

		// Store general cart data
		if (!StringUtil.isEmpty(getCustomerPO())) {
			url += "&ponumber=" + getCustomerPO();
		}

		if (!StringUtil.isEmpty(getOrderNotes())) {
			url += "&ordernotes=" + getOrderNotes();
		}

		if (!StringUtil.isEmpty(getShippingInstructions())) {
			url += "&shipinst=" + getShippingInstructions();
		}

		// Store line items
		for (int i = 0; i < getCartItemCount(); i++) {
			// Get item
			eclCartItem item = getCartItem(i);

			// Store
			url += "&addpnum" + i + "=" + item.getPartNumber();
			url += "&addqty" + i + "=" + item.getQuantity();
			url += "&adduom" + i + "=" + item.getUOM();
			url += "&addcpn" + i + "=" + item.getCPN();
			url += "&addcom" + i + "=" + item.getComment();
			url += "&addbiditem" + i + "=" + ((item.isBidItem()) ? "true" : "false");
			url += "&adddesc" + i + "=" + item.getDescription();
			url += "&addprice" + i + "=" + item.getQuotePrice();
		}

		// Store item count
		if (url.length() > 0) {
			// The count is added only when something was written, so a cart with no header data
			// and no items yields "".
			url += "&numaddbox=" + getCartItemCount();
		}

		return url;
	}

	/**
	 * A null value changes nothing. Otherwise PO, notes and instructions are replaced, and the
	 * line-item list is cleared and rebuilt for indexes 0 to numaddbox − 1; indexed parameters
	 * beyond that count are ignored.
	 */
	public void setURL(String value) {
		if (value == null) {
			return;
		}

		// Extract general cart data
		setCustomerPO(eclSystem.getURLParameter(value, "ponumber"));
		setOrderNotes(eclSystem.getURLParameter(value, "ordernotes"));
		setShippingInstructions(eclSystem.getURLParameter(value, "shipinst"));

		// Extract items
		eclCartItem _item;

		getCartItemList().clear();
		int itemCount = eclSystem.StringToInt(eclSystem.getURLParameter(value, "numaddbox"));

		for (int i = 0; i < itemCount; i++) {
			_item = (eclCartItem) newCartItem();
			_item.setPartNumber(eclSystem.getURLParameter(value, "addpnum" + i));
			_item.setQuantity(eclSystem.StringToInt(eclSystem.getURLParameter(value, "addqty" + i)));
			_item.setUOM(eclSystem.getURLParameter(value, "adduom" + i));
			_item.setCPN(eclSystem.getURLParameter(value, "addcpn" + i));
			_item.setComment(eclSystem.getURLParameter(value, "addcom" + i));
			// Only "true", in any case, marks a bid item.
			_item.setBidItem(eclSystem.getURLParameter(value, "addbiditem" + i).equalsIgnoreCase("true"));
			_item.setDescription(eclSystem.getURLParameter(value, "adddesc" + i));
			_item.setQuotePrice(eclSystem.StringToDouble(eclSystem.getURLParameter(value, "addprice" + i)));

			addCartItem(_item);
		}
	}
	/*---------------------------------------------------------
	getMin()
	setMin(String value)
	----------------------------------------------------------
	*/
	public String getMin() {
		return min;
	}

	public void setMin(String value) {
		if (value != null) {
			min = value;
		}
	}
	/*---------------------------------------------------------
	getMax()
	setMax(String value)
	----------------------------------------------------------
	*/
	public String getMax() {
		return max;
	}

	public void setMax(String value) {
		if (value != null) {
			max = value;
		}
	}
	/*---------------------------------------------------------
	getLocation()
	setLocation(String value)
	----------------------------------------------------------
	*/
	public String getLocation() {
		return location;
	}

	public void setLocation(String value) {
		if (value != null) {
			location = value;
		}
	}
	/*---------------------------------------------------------
	getImage()
	setImage(String value)
	----------------------------------------------------------
	*/
	public String getImage() {
		return image;
	}

	public void setImage(String value) {
		if (value != null) {
			image = value;
		}
	}
	/*---------------------------------------------------------
	getDataSource()
	setDataSource(String value)
	----------------------------------------------------------
	*/
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String value) {
		// Unlike most setters here, null is stored.
		dataSource = value;
	}
	/*---------------------------------------------------------
	isShipComplete()
	setShipComplete(boolean value)
	----------------------------------------------------------
	*/
	public boolean isShipComplete() {
		return shipComplete;
	}

	public void setShipComplete(boolean value) {
		shipComplete = value;
	}
	/*---------------------------------------------------------
	isBlindShip()
	setBlindShip(boolean value)
	----------------------------------------------------------
	*/
	public boolean isBlindShip() {
		return blindShip;
	}

	public void setBlindShip(boolean value) {
		blindShip = value;
	}
	/*---------------------------------------------------------
	getShipTo()
	setShipTo(int value)
	----------------------------------------------------------
	*/
	public int getShipTo() {
		return shipTo;
	}

	public void setShipTo(int value) {
		shipTo = value;
	}
	/*---------------------------------------------------------
	getShipVia()
	setShipVia(String value)
	----------------------------------------------------------
	*/
	public String getShipVia() {
		return shipVia;
	}

	public void setShipVia(String value) {
		if (value != null) {
			shipVia = value;
		}
	}
	/*---------------------------------------------------------
	getShipComments()
	setShipComments(String value)
	----------------------------------------------------------
	*/
	public String getShipComments() {
		return shipComments;
	}

	public void setShipComments(String value) {
		if (value != null) {
			shipComments = value;
		}
	}
	/*---------------------------------------------------------
	getReleaseNumber()
	setReleaseNumber(String value)
	----------------------------------------------------------
	*/
	public String getReleaseNumber() {
		return releaseNumber;
	}

	public void setReleaseNumber(String value) {
		if (value != null) {
			releaseNumber = value;
		}
	}
	/*---------------------------------------------------------
	getCustomerPO()
	setCustomerPO(String value)
	----------------------------------------------------------
	*/
	public String getCustomerPO() {
		return customerPO;
	}

	public void setCustomerPO(String value) {
		// Null is stored as it is; getURL checks for empty with StringUtil.isEmpty before writing
		// the value.
		customerPO = value;
	}
	/*---------------------------------------------------------
	getOrderNotes()
	setOrderNotes(String value)
	----------------------------------------------------------
	*/
	public String getOrderNotes() {
		return orderNotes;
	}

	public void setOrderNotes(String value) {
		orderNotes = value;
	}
	/*---------------------------------------------------------
	getCouponCode()
	setCouponCode(String couponCode)
	----------------------------------------------------------
	*/
	@Deprecated
	public String getCouponCode() {
		// Always returns ""; the setter discards its argument.
		return "";
	}

	@Deprecated
	public void setCouponCode(String couponCode) {
		
	}

	/*---------------------------------------------------------
	getShippingInstructions()
	setShippingInstructions(String value)
	----------------------------------------------------------
	*/
	public String getShippingInstructions() {
		return shipInstr;
	}

	/**
	 * Same field as getShipInstr and setShipInstr.
	 */
	public void setShippingInstructions(String value) {
		shipInstr = value;
	}

	public int getItemCount() {
		// Builds the URL from the current state and reads numaddbox back, so it tracks
		// getCartItemCount whenever the URL has any content.
		return eclSystem.StringToInt(eclSystem.getURLParameter(getURL(), "numaddbox"));
	}
		
	public String getPartNumber(int idx) {
		return getPartNumber(idx, (String) null);
	}

	/**
	 * A null URL means the URL is rebuilt from the current state. Callers reading many indexes can
	 * pass one prebuilt URL to avoid rebuilding it per call. The same pattern holds for the
	 * indexed getters below.
	 */
	public String getPartNumber(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "addpnum" + idx);
	}

	public String getQuantity(int idx) {
		return getQuantity(idx, (String) null);
	}

	public String getQuantity(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "addqty" + idx);
	}

	public String getUOM(int idx) {
		return getUOM(idx, (String) null);
	}

	public String getUOM(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "adduom" + idx);
	}

	public String getCPN(int idx) {
		return getCPN(idx, (String) null);
	}

	public String getCPN(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "addcpn" + idx);
	}

	public String getComment(int idx) {
		return getComment(idx, (String) null);
	}

	public String getComment(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "addcom" + idx);
	}

	public boolean isBidItem(int idx) {
		return isBidItem(idx, (String) null);
	}

	public boolean isBidItem(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		// True only for "true" in any case, as written by getURL.
		return eclSystem.getURLParameter(URL, "addbiditem" + idx).equalsIgnoreCase("true");
	}

	public String getDescription(int idx) {
		return getDescription(idx, (String) null);
	}

	public String getDescription(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "adddesc" + idx);
	}

	public String getQuotePrice(int idx) {
		return getQuotePrice(idx, (String) null);
	}

	public String getQuotePrice(int idx, String URL) {
		if (URL == null) {
			URL = getURL();
		}

		return eclSystem.getURLParameter(URL, "addprice" + idx);
	}

	/**
	 * Folds the order's line items into this cart, skipping discount, tax and promo lines. A line
	 * whose part number and UOM both equal those of an existing item, compared case-sensitively,
	 * adds its quantity to the first such item. Example: cart has X/EA qty 2, order has X/EA qty
	 * 3, giving qty 5. Otherwise a new item is appended.
	 */
	public void mergeCart(eclSalesOrder order) {
		eclCartItem _item; 
		eclOrderLineItem _li;
		boolean cartModified = false;
		
		// Loop through line items
		for (int i = 0; i < order.getLineItemCount(); i++) {
			// Get line item
			_li = order.getLineItem(i);

			// Check flag
			if (!_li.isDiscountLineItem() && !_li.isTaxLineItem() && !_li.isPromoProduct() ) {
				// Set that we are modifying this cart
				cartModified = true;

				// See if item is already on our cart or not
				boolean itemMerged = false;

				for (int j = 0; j < getCartItemCount(); j++) {
					// Get cart item
					_item = getCartItem(j);

					// Compare partno/umqt
					if (_item.getPartNumber().equals(_li.getPartID().getPartNumber()) && _item.getUOM().equals(_li.getQtyOrdered().getUOM())) {
						// Update quantity
						_item.setQuantity(_item.getQuantity() + _li.getQtyOrdered().getNumber());

						// Set flag
						itemMerged = true;
						break;
					}
				}

				// If not merged we need to add to end of list
				if (!itemMerged) {
					// Create new item
					_item = (eclCartItem) newCartItem();

					// Copy details
					_item.setPartNumber(_li.getPartID().getPartNumber());
					_item.setDescription(_li.getPartID().getDescription());
					_item.setQuantity(_li.getQtyOrdered().getNumber());
					_item.setUOM(_li.getQtyOrdered().getUOM());
					
					// Add to cart
					addCartItem(_item);
				}
			}
		}
		
		// Any eligible line marks the cart modified. Clearing the abandonment and email-sent
		// stamps lets both happen again for the changed cart.
		if( cartModified ) {
			timestamps().upsertTimestamp("lastModified");
			// ALLOW RE-CHECKING FOR ABANDONMENT IF NEW ITEMS ADDED
			timestamps().removeTimestamp("abandonedCartFlagged");
			// ALLOW RESENDING EMAIL
			timestamps().removeTimestamp("emailSent");
		}
	}

	/**
	 * gets the list of saved carts (not line items)
	 * 
	 * @return the saved Cart List which includes the other cart items
	 */
	public eclSavedCartList getSavedCartList() {
		return savedCartList;
	}

	/**
	 * The cart keeps a reference to the passed list, or null; it is not copied.
	 */
	public void setSavedCartList(eclSavedCartList value) {
		if( value != null )
			savedCartList = new eclSavedCartList();
		savedCartList = value;
	}

	/**
	 * Replaces any sub-carts with a new empty list, which also guarantees getSavedCartList is
	 * non-null afterwards.
	 */
	public void clearSavedCartList() {
		savedCartList = new eclSavedCartList();
	}

	// shipping information getters and setters

	public String getShipAddrLine1() {
		return shipAddrLine1;
	}

	public void setShipAddrLine1(String shipAddrLine1) {
		this.shipAddrLine1 = shipAddrLine1;
	}

	public String getShipAddrLine2() {
		return shipAddrLine2;
	}

	public void setShipAddrLine2(String shipAddrLine2) {
		this.shipAddrLine2 = shipAddrLine2;
	}

	public String getShipCity() {
		return shipCity;
	}

	public void setShipCity(String shipCity) {
		this.shipCity = shipCity;
	}

	public String getShipEmailAddr() {
		return shipEmailAddr;
	}

	public void setShipEmailAddr(String shipEmailAddr) {
		this.shipEmailAddr = shipEmailAddr;
	}

	public String getShipInstr() {
		return shipInstr;
	}

	public void setShipInstr(String shipInstr) {
		this.shipInstr = shipInstr;
	}

	public String getShipPhone() {
		return shipPhone;
	}

	public void setShipPhone(String shipPhone) {
		this.shipPhone = shipPhone;
	}

	public String getShipReqDate() {
		return shipReqDate;
	}

	public void setShipReqDate(String shipReqDate) {
		this.shipReqDate = shipReqDate;
	}

	public String getShipState() {
		return shipState;
	}

	public void setShipState(String shipState) {
		this.shipState = shipState;
	}

	public String getShipToName() {
		return shipToName;
	}

	public void setShipToName(String shipToName) {
		this.shipToName = shipToName;
	}	

	public String getShipZip() {
		return shipZip;
	}

	public void setShipZip(String shipZip) {
		this.shipZip = shipZip;
	}

	public String getOrderByEmail() {
		return orderByEmail;
	}

	public void setOrderByEmail(String orderByEmail) {
		this.orderByEmail = orderByEmail;
	}

	public String getOrderByName() {
		return orderByName;
	}

	public void setOrderByName(String orderByName) {
		this.orderByName = orderByName;
	}

	public Vector<eclCartItem> getAdditionalItems() {
		// Returns the live vector, so changes made by callers alter this cart.
		return additionalItems;
	}

	public void setAdditionalItems(Vector<eclCartItem> additionalItems) {
		// Stores the given vector itself; a null here makes copyFrom and createDocElement behave
		// differently, since copyFrom iterates it without a null check.
		this.additionalItems = additionalItems;
	}

	public String getCustomerAddr() {
		return customerAddr;
	}

	public void setCustomerAddr(String customerAddr) {
		this.customerAddr = customerAddr;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclSavedCart other = (eclSavedCart) obj;
		if (shipTo != other.shipTo)
			return false;
		if (shipComplete != other.shipComplete)
			return false;
		if (blindShip != other.blindShip)
			return false;
		if (!Objects.equals(dataSource, other.dataSource))
			return false;
		if (!Objects.equals(shipToID, other.shipToID))
			return false;
		if (!Objects.equals(url, other.url))
			return false;
		if (!Objects.equals(min, other.min))
			return false;
		if (!Objects.equals(max, other.max))
			return false;
		if (!Objects.equals(location, other.location))
			return false;
		if (!Objects.equals(image, other.image))
			return false;
		if (!Objects.equals(shipVia, other.shipVia))
			return false;
		if (!Objects.equals(shipComments, other.shipComments))
			return false;
		if (!Objects.equals(releaseNumber, other.releaseNumber))
			return false;
		if (!Objects.equals(customerPO, other.customerPO))
			return false;
		if (!Objects.equals(orderNotes, other.orderNotes))
			return false;
		if (!Objects.equals(shipInstr, other.shipInstr))
			return false;
		if (!Objects.equals(shipToName, other.shipToName))
			return false;
		if (!Objects.equals(shipAddrLine1, other.shipAddrLine1))
			return false;
		if (!Objects.equals(shipAddrLine2, other.shipAddrLine2))
			return false;
		if (!Objects.equals(shipCity, other.shipCity))
			return false;
		if (!Objects.equals(shipState, other.shipState))
			return false;
		if (!Objects.equals(shipZip, other.shipZip))
			return false;
		if (!Objects.equals(shipPhone, other.shipPhone))
			return false;
		if (!Objects.equals(shipEmailAddr, other.shipEmailAddr))
			return false;
		if (!Objects.equals(shipReqDate, other.shipReqDate))
			return false;
		if (!Objects.equals(orderByName, other.orderByName))
			return false;
		if (!Objects.equals(orderByEmail, other.orderByEmail))
			return false;
		if (!Objects.equals(customerAddr, other.customerAddr))
			return false;
		if (!Objects.equals(savedCartList, other.savedCartList))
			return false;
		if (!net.brinovia.v2.util.StringUtil.listEquals(additionalItems, other.additionalItems))
			return false;
		
		return true;
	}

}
