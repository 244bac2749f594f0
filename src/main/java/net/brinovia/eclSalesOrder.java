package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.fraudprotection.AbstractFraudProtector;
import net.brinovia.order.OrderService;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.internal.erp.p21.Prophet21Helper;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Holds one sales order or cart with its parties, shipping, payment and totals. newSalesOrder
 * returns every field to its empty state.
 */
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {
	// STATICS
	private static final ModuleType[] MODULE_TYPES = new ModuleType[]{ModuleType.ERP};

	// PRIVATE
	private boolean trace = false;
	private eclStatus status;
	private boolean defaultsLoaded;
	private boolean loggingEnabled = false;
	private String logFileName = "web_cart.log";

	private String orderIP;
	private String orderSessionID;
	private String orderID;
	private String saveName;
	private eclBranch pricingBranch;
	private eclBranch shippingBranch;
	private eclEntity billToEntity;
	private eclEntity shipToEntity;
	private eclUser oUser = null;

	private String customerPO;
	private String printStatus;
	private String printStyle;
	private String customerReleaseNumber;
	private String directCustomerPO;
	private String generationID;
	private String insideSalesPerson;
	private String internalNotes;
	private String invoiceNumber;
	private String invoiceDate;
	private String orderDate;
	private String orderedByDescription;
	private eclContact orderedBy;
	private eclOrderStatus orderStatus;
	private String outsideSalesPerson;
	private String currency;
	private eclPaymentTerm paymentTerms;
	private String requiredDate;
	private String shipDate;
	private String bidExpireDate;
	private eclShippingInfo shippingInfo;
	private eclTaxExemptCode taxExemptCode;
	private String taxExemptID;
	private String taxJurisdiction;
	private eclTelephone telephone;
	private String writtenBy;

	private eclAddlDataList addlData;
	private Vector userDataList;

	private eclCreditCard creditCard;
	private ACHInfo achInfo;
	private eclShipViaList shipvias;
	private eclFreightList freights;
	private Vector imageList;

	private boolean shipComplete;
	private boolean blindShip;
	private boolean addShipTo;
	private boolean expressUser;
	private boolean saveCC;
	private boolean containsBid;

	private String salesSource;
	private String completeDate;
	private eclLightSpeedIndex eclLSI;
	private String viewName = "test";
	private String exportData = "";
	private List<List<String>> exportTable = new ArrayList<List<String>>();
	private String jobName;

	private List<eclOrderLineItem> lineItems;
	private Vector orderLineComments;
	private boolean altDescription = false;

	private double subTotal;
	private double tax;
	private double federalExciseTax;
	private double freight;
	private double handling;
	private double payment;
	private String paymentDate;
	private eclDiscount discount;
	private double total;
	private double balanceDue;
	private String dueDate;
	private String paymentMethod;
	private String paymentType;
	private Vector<eclCoupon> couponsNonFreight;
	private String payPalToken;
	private String payPalPayerId;
	private String paymentTransactionId;
	private String totalTransactConfirmationId;
	private String ePayKey;
	private String ePayTotalAmt;
	private eclOrderLineItem orderLineItem;
	private String logFile;
	private String courierNo;
	private String externalOrderId;
	
	private eclRemoteSales remsales;
	private Boolean attachmentsLoaded;
	private List<String> invoiceNumList = new ArrayList<String>();
	
	private Map<String,String> userDefinedFields = new HashMap<String,String>();
	/**
	 * This returns the live map, so changes by callers change the order.
	 */
	public Map<String, String> getUserDefinedFields() {
		return userDefinedFields;
	}

	/**
	 * A repeated key replaces the earlier value.
	 */
	public void addUserDefinedField(String key, String value) {
		userDefinedFields.put(key, value);
	}
	
	private OrderService orderService = new OrderService();
	
	private String redirectCache; //User defined redirect string
	public String getRedirectCache() {
		return redirectCache;
	}

	public void setRedirectCache(String redirectCache) {
		this.redirectCache = redirectCache;
	}

	private OrderType orderType = OrderType.ORDER;
	private String p21OrderTypeName;
	/**
	 * Each order locks on its own object, so resets of different orders never block each other.
	 */
	private final Object syncLock = new Object(); // Class level, new Object for every instance

	/*
	 * **************************************************************************
	 * CONSTRUCTOR
	 * **************************************************************************
	 */
	public eclSalesOrder() {
		altDescription = false;
		lineItems = new Vector<eclOrderLineItem>();
		orderLineComments = new Vector();
		userDataList = new Vector();
		imageList = new Vector();

		oUser = null;
		attachmentsLoaded = null;

		eclLSI = null;
		// The default save name is also the cookie name the restore looks for.
		saveName = "eclOrder" + eclSystem.getCompanyShort();
		newSalesOrder();
	}

	public eclSalesOrder(eclUser u, String o, String g, String i) {
		altDescription = false;
		lineItems = new Vector<eclOrderLineItem>();
		orderLineComments = new Vector();
		userDataList = new Vector();
		imageList = new Vector();

		oUser = null;
		attachmentsLoaded = null;

		eclLSI = null;
		saveName = "eclOrder" + eclSystem.getCompanyShort();
		newSalesOrder();
		// The order is reset first, then loaded from the given values.
		getSalesOrder(u, o, g, i);
	}

	public void newSalesOrder() {
		newSalesOrder(null, false);
	}

	public void newSalesOrder(HttpServletRequest req, boolean persist) {
		synchronized (syncLock) { // To avoid concurrent invoking
			// With persist, the active cart is cleared before the reset and saved after it, so the
			// stored cart ends up holding the empty order.
			if (persist) {
				clearActiveCart();
			}

			defaultsLoaded = false;

			// Text fields reset to empty strings rather than null.
			orderID = "";
			externalOrderId = "";
			orderIP = "";
			pricingBranch = new eclBranch();
			shippingBranch = new eclBranch();
			billToEntity = new eclEntity();
			shipToEntity = new eclEntity();
			oUser = null;
			attachmentsLoaded = null;

			customerPO = "";
			printStatus = "";
			printStyle = "";
			customerReleaseNumber = "";
			directCustomerPO = "";
			generationID = "";
			insideSalesPerson = "";
			internalNotes = "";
			invoiceNumber = "";
			invoiceDate = "";
			orderDate = "";
			orderedByDescription = "";
			orderedBy = null;
			orderStatus = new eclOrderStatus();
			outsideSalesPerson = "";
			currency = "";
			paymentTerms = new eclPaymentTerm();
			requiredDate = "";
			shipDate = "";
			shippingInfo = new eclShippingInfo();
			taxExemptCode = new eclTaxExemptCode();
			taxExemptID = "";
			taxJurisdiction = "";
			telephone = new eclTelephone();
			writtenBy = "";

			addlData = new eclAddlDataList();
			// These lists are created once in the constructor and cleared in place here.
			userDataList.clear();
			imageList.clear();

			creditCard = new eclCreditCard();
			shipvias = new eclShipViaList();
			freights = new eclFreightList();

			shipComplete = false;
			blindShip = false;
			addShipTo = false;
			expressUser = false;
			// Saving the card is on by default for a new order.
			saveCC = true;
			containsBid = false;

			salesSource = "";
			jobName = "";

			lineItems.clear();
			orderLineComments.clear();
			// Notes are blanked after the line comments are cleared.
			updateOrderNotes("");

			subTotal = 0.0;
			tax = 0.0;
			federalExciseTax = 0.0;
			freight = 0.0;
			handling = 0.0;
			payment = 0.0;
			paymentDate = "";
			discount = new eclDiscount();
			total = 0.0;
			balanceDue = 0.0;
			dueDate = "";
			paymentMethod = "";
			paymentType = "";
			couponsNonFreight = new Vector();
			payPalToken = "";
			payPalPayerId = "";
			paymentTransactionId = "";

			exportData = "";
			// A new list, not clear(), so anyone holding the old table keeps its rows.
			exportTable = new ArrayList<List<String>>();

			// A new cache drops tax values computed for the previous contents.
			taxCache = new TaxCache();

			if (persist) {
				saveActiveCart();
			}

		}
		// These three are reset outside the synchronized block, so a concurrent reader can see the
		// cleared fields before the status is set back to ok.
		p21OrderTypeName = "";
		orderType = OrderType.ORDER;
		this.status = new eclStatus(true, "ok");
	}

	public eclFraudProtectHack getFraudProtect() {
		// Created lazily, one per order; being an inner class it holds a reference to this order.
		if (fraudProtectHack == null) {
			fraudProtectHack = new eclFraudProtectHack();
		}

		return fraudProtectHack;
	}

	private eclFraudProtectHack fraudProtectHack;

	public class eclFraudProtectHack extends eclFraudProtect {

		private AbstractFraudProtector fraudProtector;

		public AbstractFraudProtector build(eclLightSpeedIndex eclLSI,
		                                    eclUser user,
		                                    eclSalesOrder order,
		                                    String elementId,
		                                    String ipAddress,
		                                    String orderSession,
		                                    String cc_addr1,
		                                    String cc_addr2,
		                                    String cc_city,
		                                    String cc_state,
		                                    String cc_zip,
		                                    String cc_lastFour,
		                                    String cc_holder,
		                                    String cc_expMonth,
		                                    String cc_expYear,
		                                    boolean isExpressUser) {
			// The protector is kept so send can reach it; the card country always goes out as US.
			fraudProtector = super.build(eclLSI,
					user,
					order,
					elementId,
					ipAddress,
					orderSession,
					cc_addr1,
					cc_addr2,
					cc_city,
					cc_state,
					"US", // Country always hard-coded
					cc_zip,
					cc_lastFour,
					cc_holder,
					cc_expMonth,
					cc_expYear,
					isExpressUser
			);
			return fraudProtector;
		}

		public void send(String submittedOrderId, boolean isExpressUser) {
			// Sending before build does nothing.
			if(fraudProtector != null) {
				fraudProtector.send(submittedOrderId, isExpressUser);
			}
		}
	}

	/**
	 ***************************************************************************
	 * This method restores any items a user has in their shopping cart from a saved shopping cart
	 * cookie that was created on a prior visit to the site.
	 ***************************************************************************/
	public void loadCartDefaults(eclUser user, HttpServletRequest req) {
		loadCartDefaults(user, req, getSaveName());
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, String sName, boolean logging, String lname,
		boolean restore, boolean needPrice, boolean needAvailability, boolean needMinPkgQty) {

		setLoggingEnabled(logging, lname, user);
		loadCartDefaults(user, req, sName, restore, needPrice, needAvailability, needMinPkgQty);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, String sName, boolean logging, String lname,
		boolean restore) {

		loadCartDefaults(user, req, sName, logging, lname, restore, true, true, true);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, eclSavedCart cart, boolean logging,
		String lname, boolean restore, boolean needPrice, boolean needAvailability, boolean needMinPkgQty) {

		setLoggingEnabled(logging, lname, user);
		loadCartDefaults(user, req, cart, restore, needPrice, needAvailability, needMinPkgQty);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, eclSavedCart cart, boolean logging,
		String lname, boolean restore) {

		loadCartDefaults(user, req, cart, logging, lname, restore, true, true, true);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, String sName) {
		loadCartDefaults(user, req, sName, true);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, String sName, boolean restore) {
		loadCartDefaults(user, req, sName, true, true, true, true);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, String sName, boolean restore,
		boolean needPrice, boolean needAvailability, boolean needMinPkgQty) {

		// A second load on an order that already has defaults or lines starts a fresh order first,
		// so old lines, branches and totals do not carry over.
		if ((isDefaultsLoaded()) || (getLineItemCount() > 0)) {
			newSalesOrder();
		}

		// An empty name keeps the current save name; a null name throws.
		if (sName.length() > 0) {
			setSaveName(sName);
		}

		setOrderUser(user);

		if (req != null) {
			setOrderIP(eclSystem.getEndUserIPAddr(req));
			setSessionID("cart-" + req.getSession().getId());
		}

		if (user.isTrace()) {
			System.out.println("loading default order data: entityid = " + user.getEntityID());
		}

		setOrderedBy(user.getContact());
		shipvias.shipViaLoad(user);
		freights.freightFileLoad();

		if (freights.getStatus().isSuccess()) {
			shipvias.loadShipViaFreight(freights);
		}

		updateBillToAndShipTo();
		// For Prophet 21 the user's entity takes the ship-to's branch. This must follow
		// updateBillToAndShipTo, which picks the ship-to.
		if (Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem())) {
			user.getEntity().setBranchID(getShipToEntity().getBranchID());
		}

        /*
         * If the contact default shipping method is set, default to that method,
         * otherwise default to the first active method on the list.
         */
        if (!StringUtil.isEmpty(user.getContact().getDefaultShipVia())) {
			eclShipVia foundShipVia = findShipViaById(user.getContact().getDefaultShipVia(), getShipVias());
			if (foundShipVia != null) {
				getShippingInfo().setShipVia(foundShipVia);
			}
		}
		// The chosen ship via is replaced when it is inactive for this user or has an empty ID.
		// The first active entry in list order is taken, and if none is active the current one
		// stays.
		if (!getShippingInfo().getShipVia().isActive(user)
			|| getShippingInfo().getShipVia().getShipViaID().length() <= 0) {
			for (int i = 0; i < getShipVias().getShipViaCount(); i++) {
				if (getShipVias().getShipVia(i).isActive(user)) {
					getShippingInfo().setShipVia(getShipVias().getShipVia(i));
					break;
				}
			}
		}

		// The shipping email is taken from the contact's first email address.
		getShippingInfo().getEmailAddress().setAddress(user.getContact().getEmailAddress(0).getAddress());
		if (user.isLoggedIn()) {
			setOrderedByDescription(user.getContactInfo().getName().getFirstName() + " " + user.getContactInfo().getName().getLastName());
			if (user.getContactInfo().getTelephoneListCount() > 0) {
				telephone = new eclTelephone(user.getContactInfo().getTelephone(0));
			}
		}
		getShippingInfo().setInstructions(user.getContactInfo().getDefaultShippingInstructions());
		// A freshly loaded cart starts in bid status B.
		getOrderStatus().setCode("B");
		getOrderStatus().setStatus("B-Bid");
		setOrderDate(eclSystem.getCurrentDate());
		setRequiredDate(eclSystem.getRequiredDate());

		// Pricing and shipping branches come from the user's entity only when the REST API is
		// active.
		if (eclSystem.isRestAPIActive()) {
			setPricingBranch(user.getEntity().getBranchID());
			setShippingBranch(user.getEntity().getBranchID());
		}

		orderService.setOrderWriterByEntityClassification(user);

		if (eclSystem.isRestAPIActive()) {
			setInsideSalesPerson(user.getEntity().getInsideSalesperson());
			setOutsideSalesPerson(user.getEntity().getOutsideSalesperson());
		}

		setFreight(0.0);
		setHandling(0.0);

		// Marked loaded before the restore, so any later load call resets the order first.
		setDefaultsLoaded(true);

		if (restore) {
            /*
             * Restore, if requested, any items a user has in their shopping cart from the
             * saved shopping cart cookie
             */
			boolean restored = false;
			if (user.isTrace()) {
				System.out.println("Looking through cookies");
			}
			// With restore true, req must not be null, because the cookies are read from it even
			// though the earlier IP and session step allows a null request.
			Cookie[] cookies = req.getCookies();
			if (cookies != null) {
				// Cookies are scanned from last to first, and only the first match found is
				// restored, so with duplicate names the one latest in the array wins. The name
				// match ignores case, and the value is URL-decoded before restoreCart reads it.
				for (int i = cookies.length - 1; i >= 0; i--) {
					if (user.isTrace()) {
						System.out.println("Cookie Found: " + cookies[i].getName() + " = " + cookies[i].getValue());
					}

					if (getSaveName().equalsIgnoreCase(cookies[i].getName())) {
						String url = eclSystem.URLDecode(cookies[i].getValue());
						if (!restored) {
							restoreCart(user, req, url, needPrice, needAvailability, needMinPkgQty);
							restored = true;
						}
					}
				}
			}
		}
	}

	/**
	 * IDs match case-insensitively; returns null when none match.
	 */
	private eclShipVia findShipViaById(String shipViaId, eclShipViaList shipVias) {
		for (int i = 0; i < shipVias.getShipViaCount(); i++) {
			if (shipViaId.equalsIgnoreCase(shipVias.getShipVia(i).getShipViaID())) {
				return getShipVias().getShipVia(i);
			}
		}
		return null;
	}

	private void updateBillToAndShipTo() {
		determineAndSetShipTo(getOrderUser());

		// A separate bill-to entity is loaded only when the bill-to ID is non-empty and differs
		// from the entity ID. If it fails to load, the error is logged and the user's own entity
		// is used instead.
		if (!StringUtil.nullEquals(getOrderUser().getEntityID(), getOrderUser().getBillToID()) // No error with NULLs
			&& !StringUtil.isEmpty(getOrderUser().getBillToID())) {
			setBillToEntity(new eclEntity(getOrderUser(), getOrderUser().getBillToID()));

			if (!getBillToEntity().getStatus().isSuccess()) {
				// The BillToID specified cannot be loaded,
				// so the user's own entity is used as the BillTo

				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::updateBillToAndShipTo",
					"Unable to retrieve BillTo entity " + getOrderUser().getBillToID() +
				    " from ERP, using ShipTo entity " + getShipToEntity().getEntityID() + " as BillTo. " +
				    "Error message is : " + getBillToEntity().getStatus().getMessage());

				setBillToEntity(getOrderUser().getEntity());

			}
		} else {
			// The user's BillToID matches their EntityID (or empty, the same thing) so use it
			setBillToEntity(getOrderUser().getEntity());

		}
	}

	/**
	 * Sets the ShippingInfo data based on information captured via ShipTo query and from the currently logged in User.
	 *
	 * @param shipTo valid ShipTo entity with shiptoid populated
	 * @param user logged in user, but shipTo/billTo may be empty
	 */
	public void setShipTo(eclShipTo shipTo, eclUser user) {
		// Copies the ship-to's name, address, email and phone into the shipping info, and sets the
		// ordered-by name from the user.
		getShippingInfo().setEntityName(shipTo.getEntity().getEntityName());
		getShippingInfo().getAddress().setStreetLineOne(shipTo.getAddress().getStreetLineOne());
		getShippingInfo().getAddress().setStreetLineTwo(shipTo.getAddress().getStreetLineTwo());
		getShippingInfo().getAddress().setCity(shipTo.getAddress().getCity());
		getShippingInfo().getAddress().setState(shipTo.getAddress().getState());
		getShippingInfo().getAddress().setCountry(shipTo.getAddress().getCountry());
		getShippingInfo().getAddress().setPostalCode(shipTo.getAddress().getPostalCode());
		getShippingInfo().getEmailAddress().setAddress(shipTo.getEmail());
		getTelephone().setNumber(shipTo.getTelephone());
		setOrderedByDescription(user.getContactInfo().getName().getFullName());
	}

	/**
	 * Selects and sets the ShipTo entity for the given user.
	 */
	public void determineAndSetShipTo(eclUser user) {
		if (eclSystem.isRestAPIShipToQueryActive()) {
			eclShipTo shipTo = user.getDefaultShipToFromShipToQuery();

			// Anonymous users get the queried ship-to's address, name and first email blanked.
			// This edits the returned entity in place.
			if (user.isLoggedInAnon()) {
				eclEntity shipToEntity = shipTo.getEntity();
				shipToEntity.getAddress().init();
				shipToEntity.setEntityName("");
				shipToEntity.getEmailAddress(0).setAddress("");
			}

			setShipToEntity(shipTo);
		} else {
			String spid = user.getContact().getDefaultShipToId();
			// A default ship-to index above zero is tried first by ID, then by index when it is
			// below the ship-to count. If both fail the credit or active check, no ship-to is set
			// and the previous one stays.
			if (user.getContact().getDefaultShipTo() > 0) {
				if (user.getEntity().getShipTo(spid).getEntity().getCredit().isOrderEntryOK()
					&& user.getEntity().getShipTo(spid).isActive()) {
					setShipToEntity(user.getEntity().getShipTo(spid));
				} else if (user.getContact().getDefaultShipTo() < user.getEntity().getShipToCount()) {
					int spidx = user.getContact().getDefaultShipTo();
					if (user.getEntity().getShipTo(spidx).getEntity().getCredit().isOrderEntryOK()
						&& user.getEntity().getShipTo(spidx).isActive()) {
						setShipToEntity(user.getEntity().getShipTo(spidx));
					}
				} else {
					setShipToEntity(user.getEntity().getDefaultShipTo());
				}
			} else {
				setShipToEntity(user.getEntity().getDefaultShipTo());
			}
		}
	}

	/**
	 ***************************************************************************
	 * This method is an alternate form for restoring prior shopping cart items
	 * based on a saved shopping cart
	 ***************************************************************************/
	public void loadCartDefaults(eclUser user, HttpServletRequest req, eclSavedCart sName, boolean restore) {
		loadCartDefaults(user, req, sName, true, true, true, true);
	}

	public void loadCartDefaults(eclUser user, HttpServletRequest req, eclSavedCart sCart, boolean restore,
		boolean needPrice, boolean needAvailability, boolean needMinPkgQty) {

		// Unlike the cookie variant, req is used unconditionally here and must not be null.
		if ((isDefaultsLoaded()) || (getLineItemCount() > 0)) {
			newSalesOrder();
		}

		if (sCart.getName().length() > 0) {
			setSaveName(sCart.getName());
		}
		setOrderUser(user);
		setOrderIP(eclSystem.getEndUserIPAddr(req));
		setSessionID("cart-" + req.getSession().getId());

		if (user.isTrace()) {
			System.out.println("loading default order data: entityid = " + user.getEntityID());
		}
		shipvias.shipViaLoad(user);
		freights.freightFileLoad();
		if (freights.getStatus().isSuccess()) {
			shipvias.loadShipViaFreight(freights);
		}

		updateBillToAndShipTo();

		if (user.isLoggedIn()) {
			setOrderedByDescription(user.getContactInfo().getName().getFirstName() + " " + user.getContactInfo().getName().getLastName());
			if (user.getContactInfo().getTelephoneListCount() > 0) {
				telephone = new eclTelephone(user.getContactInfo().getTelephone(0));
			}
		}
		getShippingInfo().setInstructions(user.getContactInfo().getDefaultShippingInstructions());
		getOrderStatus().setCode("B");
		getOrderStatus().setStatus("B-Bid");
		setOrderDate(eclSystem.getCurrentDate());
		setRequiredDate(eclSystem.getRequiredDate());
		// Anonymous users start with blank shipping info, overriding the instructions set above.
		if (!user.isLoggedIn()) {
			getShippingInfo().init();
		}

		setFreight(0.0);
		setHandling(0.0);

		setDefaultsLoaded(true);

		if (restore) {
			// Items come from the saved cart's URL, not from a cookie.
			restoreCart(user, req, sCart.getURL(), needPrice, needAvailability, needMinPkgQty);
		}
	}

	/**
	 ***************************************************************************
	 * This method loads an Order from a tab/comma-delimited text file.
	 ***************************************************************************/
	 public void loadFromTextFile(eclUser user, HttpServletRequest req, String orderFile) {
	 // The text-file load delegates to the Excel loader, with part-number matching on and an empty
	 // final argument.
	 loadFromExcelFile(user, req, orderFile, true, "");
	 }

	 public void loadFromTextFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN) {
	 loadFromExcelFile(user, req, orderFile, useEclipsePN, "");
	 }


	private TaxCache taxCache;
}
