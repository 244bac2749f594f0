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
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import java.util.Optional;
import net.brinovia.v2.util.MathUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import javax.servlet.http.HttpServletResponse;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.test.TestCache;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.util.XMLUtil;
import org.w3c.dom.Document;
import net.brinovia.sprest.vo.SalesOrderHeader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import net.brinovia.v2.model.user.classifications.UserClassification;
import org.w3c.dom.Text;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;
import org.xml.sax.InputSource;
import net.brinovia.v2.util.DateUtil;
import org.apache.commons.lang3.StringUtils;
import net.brinovia.promotion.evaluation.CouponCodeDiscountList;
import net.brinovia.promotion.evaluation.CouponDiscount;
import net.brinovia.tax.SalesTaxConfig;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.lang.reflect.Method;
import net.brinovia.external.CallRESTAPI;
import org.json.JSONException;
import ponderosa.u2mv.Connection;
import ponderosa.u2mv.ConnectionPool;
import ponderosa.u2mv.Contingency;
import ponderosa.u2mv.result.HeaderDetailResult;
import java.util.LinkedHashMap;
import java.util.Objects;
import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.OrderLineComment;
import ponderosa.u2mv.result.RowResult;
import net.brinovia.v2.persistence.PersisterType;

/**
 * Holds one sales order or cart with its parties, shipping, payment and totals. newSalesOrder
 * returns every field to its empty state.
 */
@SuppressWarnings("serial")
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {
	// STATICS
	/**
	 * Passed to eclSystem.isXmlTrace so XML tracing follows the ERP module setting.
	 */
	private static final ModuleType[] MODULE_TYPES = new ModuleType[]{ModuleType.ERP};

	// PRIVATE
	private boolean trace = false;
	/** status of the last operation on this sales order */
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
	/** Order user object */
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
	/** The order status */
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

	/** holds the list of line items */
	private List<eclOrderLineItem> lineItems;
	/** holds the list of line comments */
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
	private eclOrderLineItem orderLineItem; // Single line item object
	private String logFile;			// name of logfile
	private String courierNo;		// courier number
	private String externalOrderId;	// external order id
	
	private eclRemoteSales remsales;
	/**
	 * Null until loadOrderAttachments has run. It then records whether that run finished without
	 * an aborting error.
	 */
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
	private String p21OrderTypeName; // Set from P21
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
		loadCartDefaults(user, req, sName, restore, true, true, true);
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
		loadCartDefaults(user, req, sName, restore, true, true, true);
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
	 // Part-number matching on and no log file.
	 loadFromTextFile(user, req, orderFile, true, "");
	 }

	 public void loadFromTextFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN) {
	 loadFromTextFile(user, req, orderFile, useEclipsePN, "");
	 }


	private TaxCache taxCache;

	// Load sales order from tab-delimited text file
	public void loadFromTextFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN, String logFile)
	{
		// Results go back through status, not exceptions. Every path below either leaves it "ok"
		// or sets false with a message for the user.
		status.setStatus(true, "ok");

		try 
		{
			BufferedReader fileIn = new BufferedReader(new FileReader(orderFile));
			
			String customerNumber = "0";

			String cartItemURL = "";
			int pcount = 0;
			// When the reader reports nothing ready, this is treated as a read error, not as an
			// empty order.
			if (fileIn.ready()) 
			{
				if (this.isTrace()) System.out.println("csv order file contents:");
				String fileln = fileIn.readLine();
				while (fileln!=null) 
				{
					if (this.isTrace()) System.out.println(fileln);
					Vector<String> lineValues = eclSystem.splitString(fileln, '\t');

					for (int i=0;i<lineValues.size();i++)
					{
						// Removes one pair of enclosing double quotes, so "ABC" with its quotes
						// becomes ABC. Quotes inside the value are kept.
						if (lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\""))
							lineValues.set(i, lineValues.get(i).substring(1, lineValues.get(i).length()-1));
					}

					if (this.isTrace()) 
					{
						for (int i=0;i<lineValues.size();i++) 
							System.out.print(lineValues.elementAt(i) + " ^^^ ");
						System.out.print(" Size: " + lineValues.size() + "\n");
					}
					if (lineValues.size()>=2)
					{
						String keyColumn = lineValues.elementAt(0).trim().toUpperCase();
						String value = lineValues.elementAt(1).trim().toUpperCase();

						// Every key test below is a substring test and none of them excludes
						// another. One key row can fire several setters, and the ifs run top to
						// bottom in the order written.
						if ((keyColumn.indexOf("#")!=0) && (keyColumn.length()>0) && (value.length()>0))
						{						
							if (keyColumn.contains("CUSTOMER NUMBER") || keyColumn.contains("CUSTOMER-NUMBER") || keyColumn.contains("CUSTOMER #"))
								customerNumber = value;
							
							if (keyColumn.contains("ORDERED"))
								this.setOrderedByDescription(value);

							if (keyColumn.contains("PO") || keyColumn.contains("P.O."))
								this.setCustomerPO(value);

							if (keyColumn.contains("REQUIRED"))
								this.setRequiredDate(value);
							
							if (keyColumn.contains("RELEASE"))
								this.setCustomerReleaseNumber(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("NAME"))
								this.getShippingInfo().setEntityName(value);

							// Line 1 also resets line two to "". A LINE 2 row must come after its
							// LINE 1 row in the file, or the line-two value is lost.
							if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("1"))
							{
								this.getShippingInfo().getAddress().setStreetLineOne(value);
								this.getShippingInfo().getAddress().setStreetLineTwo("");
							}

							if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("2"))
								this.getShippingInfo().getAddress().setStreetLineTwo(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("CITY"))
								this.getShippingInfo().getAddress().setCity(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("STATE"))
								this.getShippingInfo().getAddress().setState(value);
								
							if (keyColumn.contains("SHIP") && (keyColumn.contains("ZIP") || keyColumn.contains("POSTAL")))
								this.getShippingInfo().getAddress().setPostalCode(value);

							if (keyColumn.contains("SHIP") && (keyColumn.contains("EMAIL") || keyColumn.contains("E-MAIL")))
								this.getShippingInfo().getEmailAddress().setAddress(value);

							if (keyColumn.contains("SHIP") && keyColumn.contains("PHONE"))
								this.getTelephone().setNumber(value);

							if (keyColumn.contains("SHIPPING") && keyColumn.contains("BRANCH"))
							{
								// There is no break, so when several active branches match by ID
								// or display name, the last one in the branch list wins.
								for (int i=0; i < eclBranchList.getBranchCount(); i++)
								{
									eclBranch _br = eclBranchList.getBranch(i);
									if (_br.isActive(user)) {
										if (StringUtil.nullEquals(_br.getBranchID(), value, false) || StringUtil.nullEquals(_br.getDisplayName(), value, false))
											this.setShippingBranch(_br);
									}
								}
							}

							if (keyColumn.contains("COMMENTS") || keyColumn.contains("INSTRUCTIONS"))
								this.getShippingInfo().setInstructions(value);

							if (keyColumn.contains("SHIP") && (keyColumn.contains("METHOD") || keyColumn.contains("VIA")))
								this.getShippingInfo().setShipVia(this.getShipVias().getShipVia(value));
								
							if (keyColumn.contains("LINE ITEM") || keyColumn.contains("LINE-ITEM"))
							{
								// Get part number and quantity
								if (lineValues.size()>=3)
								{
									String vqty = lineValues.elementAt(2).trim().toUpperCase();
									// Each line item adds numbered query parameters, for example
									// "&addpnum0=A&addqty0=5&adduom0=EA". pcount rises once per
									// LINE ITEM row even when columns are absent, so numbers stay
									// in step with the rows.
									cartItemURL += "&addpnum"+pcount+"="+value+"&addqty"+pcount+"="+vqty;
								}

								// Get UOM
								if (lineValues.size()>=4)
								{
									String vuom = lineValues.elementAt(3).trim().toUpperCase();
									cartItemURL += "&adduom"+pcount+"="+vuom;
								}

								// Get part comment
								if (lineValues.size()>=5)
								{
									String vcomm = lineValues.elementAt(4).trim().toUpperCase();
									cartItemURL += "&addcom"+pcount+"="+vcomm;
								}

								pcount ++;
							}
						}
					}
					fileln = fileIn.readLine();
				}
				// Checked only after every row has been applied, so a rejected file still leaves
				// its header fields set on this order. The default "0" means a file with no
				// customer-number row is rejected unless the user's entity ID is "0". A rejection
				// skips the upload log and the cart restore.
				if (!customerNumber.equalsIgnoreCase(user.getEntityID())) {
			        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Info, "eclSalesOrder:loadFromTextFile Error", "Customer Number mismatch, import file: " + customerNumber + ", user: " + user.getEntityID() + " " + user.getEntity().getEntityName());
					status.setStatus(false, "An incorrect Customer Number is specified in the purchase order file. Please correct and try again.");
					return;
				}
				if (logFile.length()>0)
					eclSystem.logToFile(logFile, "Purchase Order Text File Upload\t"+eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+this.getCustomerPO()+"\t"+orderFile);
				if (pcount>0)
				{
					// numaddbox tells the cart restore how many numbered item slots to read. With
					// two item rows it is "&numaddbox=2", covering indices 0 and 1.
					cartItemURL += "&numaddbox=" + pcount;
					this.restoreCart(user, req,cartItemURL,true,true,eclSystem.isLoadExtendedData(),useEclipsePN, logFile);
				}
				if (this.isTrace()) System.out.println("------------------------------\n");

				fileIn.close();
			} 
			else 
			{
		        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromTextFile Error", "Error opening or reading CSV purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName());
				status.setStatus(false, "File open or read error.");
			}
		} 
		catch(IOException e) 
		{ 
	        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromTextFile Exception", "Error opening or reading CSV purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName() + " - " + e.getMessage(), e);
			status.setStatus(false, e.getMessage());
		}
		return;
	}
	
	// Load sales order from Excel file; the customer number in the file is checked against the user's
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile) {
		this.loadFromExcelFile(user, req, orderFile, true, "");
	}
	
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN) {
		this.loadFromExcelFile(user, req, orderFile, useEclipsePN, "");
	}
	
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN, String logFile)
	{
		status.setStatus(true, "ok");
		
		try 
		{
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(orderFile));
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			String customerNumber = "0";
			
			String cartItemURL = "";
			int pcount = 0;
			HSSFSheet sheet = wb.getSheetAt(0);
			// Physical rows skip empty rows, so the last used row index can exceed their count;
			// scanning to twice the count allows for gaps. With 10 physical rows, indices 0 to 19
			// are read and a row at index 25 is never seen.
			int rows = sheet.getPhysicalNumberOfRows() * 2;
			
			for (int r = 0; r < rows; r++)
			{
				HSSFRow row = sheet.getRow(r);
				if(row == null) continue;

				int cells = row.getPhysicalNumberOfCells();

				if (cells>=2)
				{
					HSSFCell cell = row.getCell((short) 0);
					if (cell == null)
						continue;
					if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						continue;
					String keyColumn = "";

					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
						keyColumn = cell.getStringCellValue().trim().toUpperCase();
					else 
					{
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
							keyColumn = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
						else
							continue;
					}

					cell = row.getCell((short) 1);
					if (cell == null)
						continue;
					if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						continue;
					String value = "";

					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
						value = cell.getStringCellValue().trim().toUpperCase();
					else 
					{
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
							value = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
						else
							continue;
					}		

					if (this.isTrace()) System.out.println("key = "+keyColumn+", value = "+value);
					
					if ((keyColumn.length()>0) && (value.length()>0))
					{
						if (keyColumn.contains("CUSTOMER NUMBER") || keyColumn.contains("CUSTOMER-NUMBER") || keyColumn.contains("CUSTOMER #"))
						{
							// This is the customer number, it should always be the user's customer number
							// If not, the order is rejected
							customerNumber = value;
						}
						
						if (keyColumn.contains("ORDERED"))
							this.setOrderedByDescription(value);	

						if (keyColumn.contains("PO") || keyColumn.contains("P.O."))
							this.setCustomerPO(value);	
						
						if (keyColumn.contains("REQUIRED"))
						{
							try 
							{
								// cell still refers to column B, so the date comes from the value
								// cell. A text cell throws IllegalStateException here, and the
								// required date becomes "". Month and day are zero-padded: month
								// 3, day 7 gives "03/07/" plus the year.
								Date _dt = cell.getDateCellValue();
								Calendar rDate = new GregorianCalendar();
								rDate.setTime(_dt);
								int year = rDate.get(Calendar.YEAR);
								int month = rDate.get(Calendar.MONTH) + 1;
								int day = rDate.get(Calendar.DATE);
								String monthStr;
								if (month < 10) {
									monthStr = "0" + eclSystem.IntToString(month);
								} else {
									monthStr = eclSystem.IntToString(month);
								}
								String dayStr;
								if (day < 10) {
									dayStr = "0" + eclSystem.IntToString(day);
								} else {
									dayStr = eclSystem.IntToString(day);
								}
								// Replaces value, so the matchers that follow on this row see the
								// formatted date, not the raw cell text.
								value = monthStr + "/" + dayStr + "/" + eclSystem.IntToString(year);
							}
							catch (IllegalStateException | IllegalArgumentException e) 
							{
								value = "";
							}
							this.setRequiredDate(value);
						}
						
						if (keyColumn.contains("RELEASE"))
							this.setCustomerReleaseNumber(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("NAME"))
							this.getShippingInfo().setEntityName(value);

						if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("1"))
						{
							this.getShippingInfo().getAddress().setStreetLineOne(value);
							this.getShippingInfo().getAddress().setStreetLineTwo("");
						}
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("2"))
							this.getShippingInfo().getAddress().setStreetLineTwo(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("CITY"))
							this.getShippingInfo().getAddress().setCity(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("STATE"))
							this.getShippingInfo().getAddress().setState(value);
							
						if (keyColumn.contains("SHIP") && (keyColumn.contains("ZIP") || keyColumn.contains("POSTAL")))
							this.getShippingInfo().getAddress().setPostalCode(value);

						if (keyColumn.contains("SHIP") && (keyColumn.contains("EMAIL") || keyColumn.contains("E-MAIL")))
							this.getShippingInfo().getEmailAddress().setAddress(value);

						if (keyColumn.contains("SHIP") && keyColumn.contains("PHONE"))
							this.getTelephone().setNumber(value);
						
						if (keyColumn.contains("COMMENTS") || keyColumn.contains("INSTRUCTIONS"))
							this.getShippingInfo().setInstructions(value);

						if (keyColumn.contains("SHIP") && (keyColumn.contains("METHOD") || keyColumn.contains("VIA")))
							this.getShippingInfo().setShipVia(this.getShipVias().getShipVia(value));

						if (keyColumn.contains("SHIPPING") && keyColumn.contains("BRANCH"))
						{
							for(int i=0; i < eclBranchList.getBranchCount(); i++) {
								eclBranch _br = eclBranchList.getBranch(i);
								if (_br.isActive(user)) {									
									if (StringUtil.nullEquals(_br.getBranchID(), value, false) || StringUtil.nullEquals(_br.getDisplayName(), value, false)) {
										this.setShippingBranch(_br);
									}
								}
							}
						}

						if (keyColumn.contains("LINE ITEM") || keyColumn.contains("LINE-ITEM"))
						{
							// Get part number and quantity
							if (cells>=3)
							{
								cell = row.getCell((short) 2);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vqty = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vqty = cell.getStringCellValue().trim().toUpperCase();
									else 
										vqty = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&addpnum"+pcount+"="+value+"&addqty"+pcount+"="+vqty;
								}
							}
								
							// Get UOM
							if (cells>=4)
							{
								cell = row.getCell((short) 3);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vuom = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vuom = cell.getStringCellValue().trim().toUpperCase();
									else 
										vuom = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&adduom"+pcount+"="+vuom;
								}
							}
								
							// Get part comment
							if (cells>=5)
							{
								cell = row.getCell((short) 4);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vcomm = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vcomm = cell.getStringCellValue().trim().toUpperCase();
									else 
										vcomm = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&addcom"+pcount+"="+vcomm;
								}
							}

							pcount ++;
						}
					}
				}
			}
			
			if (!customerNumber.equalsIgnoreCase(user.getEntityID())) {
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Info, "eclSalesOrder:loadFromExcelFile Error", "Customer Number mismatch, import file: " + customerNumber + ", user: " + user.getEntityID() + " " + user.getEntity().getEntityName());
				status.setStatus(false, "An incorrect Customer Number is specified in the purchase order file. Please correct and try again.");
				return;
			}

			if (logFile.length()>0)
				eclSystem.logToFile(logFile, "Purchase Order Excel File Upload\t"+eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+this.getCustomerPO()+"\t"+orderFile);
			
			if (pcount>0)
			{
				cartItemURL += "&numaddbox=" + pcount;
				this.restoreCart(user, req,cartItemURL,true,true,eclSystem.isLoadExtendedData(),useEclipsePN, logFile);
			}
		}	
		catch(IOException | IllegalStateException | IllegalArgumentException e) 
		{ 
	        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromExcelFile Exception", "Error opening or reading Excel purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName() + " - " + e.getMessage(), e);
			status.setStatus(false, e.getMessage());
		}
		
		return;	
	}
	
	public void saveActiveCart() {
		// Saves under the order's own user.
		this.saveActiveCart(this.getOrderUser());
	}
	
	public void saveActiveCart(eclUser user)
	{
		// The in-memory cart overwrites the version on disk; the lock keeps
		// concurrent saves from corrupting the file
		synchronized(syncLock) {
			// The whole rebuild runs under syncLock. The lock is per instance, so it only orders
			// saves and restores made through this same order object.
			eclSavedCart sc = user.getContact().getActiveCart( user );

			if (sc == null)
				sc = new eclSavedCart();
			else
			{
				// The carts are reloaded from XML before the old active cart is deleted. The new
				// cart then replaces it in the merged list saved at the end.
				this.getOrderUser().getContact().loadSavedCartsFromXML(FileSettings.getAdminDir(), this.getOrderUser().getEntityID() + "-cart");
				user.getContact().deleteActiveCart( user );
			}

			// Copied before init and before refilling, because sc's own list is rebuilt below.
			// Without the copy the dirty check would compare the new items with themselves.
			List<eclCartItem> preexistingItems = new ArrayList<>(sc.getCartItemList());

			sc.init(user);
			sc.setName(eclSystem.getActiveSiteCodeCartName(user));
			sc.setType("cart");
			sc.setEntityID(user.getEntityID());
			sc.setDate(eclSystem.getCurrentDate());
			sc.setContactID(user.getContactID());
			sc.setCustomerPO(this.getCustomerPO());
			sc.setReleaseNumber(getCustomerReleaseNumber());

			for (int i = 0; i < getLineItemCount(); i++)
			{
				// Skip discount, tax and promo line items
				eclOrderLineItem lineItem = getLineItem(i);
				// Discount, tax and promo lines are not written to the saved cart. A restored cart
				// holds only ordinary items.
				if (!(lineItem.isDiscountLineItem() || lineItem.isTaxLineItem() || lineItem.isPromoProduct()))
				{
					eclCartItem _item = new eclCartItem();
					_item.setPartNumber(lineItem.getPartID().getPartNumber());
					_item.setDescription(lineItem.getPartID().getDescription());
					_item.setQuantity(lineItem.getQtyOrdered().getNumber());
					_item.setComment(lineItem.getComment());
					_item.setUOM(lineItem.getQtyOrdered().getUOM());
					sc.addCartItem(_item);
				}
			}

			// Dirty check - compare the cart items before and after any changes:
			List<eclCartItem> newItems = new ArrayList<>(sc.getCartItemList());
			eclCartItem.ItemSorter itemSorter = new eclCartItem.ItemSorter();
			// Both lists are sorted with the same sorter, so a change in item order alone does not
			// count as a change. Equality then rests on eclCartItem's equals.
			Collections.sort(preexistingItems, itemSorter);
			Collections.sort(newItems, itemSorter);

			// If anything has changed, bump details on TIMESTAMPS:
			if (!preexistingItems.equals(newItems)) {
				// Upsert lastModified timestamp:
				sc.timestamps().upsertTimestamp("lastModified");
				// Remove abandonedCartFlagged timestamp:
				sc.timestamps().removeTimestamp("abandonedCartFlagged");
				// Remove emailSent timestamp as well, since any changes warrant a further reminder email:
				sc.timestamps().removeTimestamp("emailSent");
			}

			user.getContact().addSavedCart(sc);
			user.getContact().mergeXMLAndSave(new FileLocation(user.getEntityID() + "-cart", FileSettings.getAdminDir()));
		}
	}

	// Reloads the active cart from disk when the on-disk copy is newer than the one in memory
	public void restoreActiveCart(HttpServletRequest req) {
		// Need to lock anything else while we reload any changes from disk:
		synchronized(syncLock) {
			eclUser orderUser = this.getOrderUser();

			// In-memory active cart, used to decide whether we really need to reload from disk:
			eclSavedCart inMemorySavedCart = orderUser.getContact().getActiveCart(orderUser);

			// The in-memory time is read before the disk load, so the comparison is against the
			// state held when the lock was taken.
			long lastPersistedMs_inMemory = this.getLastPersistedTimeMs(inMemorySavedCart);

			// Load a separate on-disk savedCart list and grab the on-disk active cart from it
			// Note: This list needs to be independent so we don't overwrite the in-memory cart list - we want to compare the two carts
			eclSavedCartList onDiskCartList = new eclSavedCartList();
			// This is a separate list, so loading it does not replace the contact's carts until
			// the reload is certain to happen.
			onDiskCartList.loadSavedCartsFromXML(FileSettings.getAdminDir(), orderUser.getEntityID() + "-cart", "");

			eclSavedCart onDiskSavedCart = onDiskCartList.getActiveCart(orderUser);
			long lastPersistedMs_onDisk = this.getLastPersistedTimeMs(onDiskSavedCart);

			// We only reload the active cart from disk if the persisted time of the disk-cart is later than the in-memory one:
			if (lastPersistedMs_onDisk <= lastPersistedMs_inMemory) {										
				return;
			}

			// Clear out any line items currently in the order before we re-add them from disk
			for (int i = this.getLineItemCount() -1; i >= 0; i--)
			{
				this.deleteLineItem(i);
			}

			// Put the on-disk savedCart list into the in-memory user contact object:
			orderUser.getContact().setSavedCarts(onDiskCartList);

			// Lastly, re-add the items to the order from the active cart:
			eclSavedCart scart = orderUser.getContact().getActiveCart(orderUser);
			// When the disk list has no active cart, an empty cart is restored, so the order ends
			// with no lines.
			if (scart == null)
				scart = new eclSavedCart();												
			this.restoreSavedCart(orderUser, req, scart, true, eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData());
			orderUser.getContact().setCurrentCartName(scart.getName());
		}
	}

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
							//the duplicate alert is only shown for imports from Excel or text files,
							//which reach this method through the 8-argument restoreCart
							StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
							String caller = stackTraceElements[3].getMethodName();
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

/**
 * Sales order with header fields, line items, pricing refresh, ERP submission and cart persistence
 * in a cookie. Concurrent refreshCart and submitSalesOrder calls on one instance are serialised on
 * syncLock.
 */

    // tracks the ordered quantity per part number and unit of measure
    private class QuantityTracker
    {
        /**
         * Maps part number to unit of measure to ordered quantity. In refreshCart only the first
         * line per part number is added, so each part holds a single unit of measure there.
         */
        public HashMap<String, HashMap<String, Integer>> quantities = new HashMap<>();

        public QuantityTracker()
        {
        }

        /**
         * A later item with the same part and unit of measure overwrites the stored quantity
         * rather than adding to it.
         */
        public void addQuantity(eclOrderLineItem item)
        {
            String partno = item.getPartID().getPartNumber();
            HashMap<String, Integer> uomToQuantity = quantities.get(partno);
            if (uomToQuantity == null)
            {
                uomToQuantity = new HashMap<>();
                quantities.put(partno, uomToQuantity);
            }
            uomToQuantity.put(item.getQtyOrdered().getUOM(), item.getQtyOrdered().getNumber());
        }

        // returns 1 when no non-zero quantity is known for the part and UOM
        public Integer getQuantity(String partno, String uom)
        {
            HashMap<String, Integer> uomToQuantity = quantities.get(partno);
            if (uomToQuantity == null)
                return 1;
            Integer qty = uomToQuantity.get(uom);
            // Zero is treated like a missing entry, so callers never get a quantity of 0 from
            // here.
            if (qty != null && qty.intValue() != 0)
                return qty;
            return 1;
        }
    }


	public void restoreSavedCart(eclUser user, HttpServletRequest req, eclSavedCart scart)
    {
        restoreSavedCart(user, req, scart, true, true, true);
    }

	public void deleteCart(HttpServletRequest req, HttpServletResponse res)
    {
		deleteCart(req, res, null);
    }
    
	/**
	 * Every line is logged as NOSALE before newSalesOrder() is called. Remote sales logging is
	 * only attempted when remsales is set.
	 */
	public void deleteCart(HttpServletRequest req, HttpServletResponse res, eclUser user)
    {
		String cookieName;
		if(isLoggingEnabled() && getOrderUser() != null)
			for(int i = 0; i < getLineItemCount(); i++)
			{
				logActivity(getOrderUser(), getOrderIP(), "delete cart", getLineItem(i).getQtyOrdered().getNumber(), getLineItem(i).getQtyOrdered().getUOM(), getLineItem(i).getPartID().getPartNumber(), getLineItem(i).getPartID().getExternalID(), getLineItem(i).getPartID().getDescription(), getLineItem(i).getUnitPrice(), getLineItem(i).getExtendedPrice(), "NOSALE");
				if(remsales != null)
					remsales.log(getOrderUser(), "delete cart", getStatus().getMessage() + "-" + getLineItem(i).getQtyOrdered().getNumber() + "\t" + getLineItem(i).getQtyOrdered().getUOM() + "\t" + getLineItem(i).getPartID().getPartNumber(), getOrderIP(), getSessionID());
			}

		newSalesOrder();
		// Without a save name no cookie is touched.
		if(getSaveName() == null)
			return;
		Cookie cookies[] = req.getCookies();
		if(cookies != null)
        {
            for(int i = 0; i < cookies.length; i++)
            {
                if(getSaveName().equalsIgnoreCase(cookies[i].getName()))
                {
                    // The request copy is changed so later reads in this request see "deleted".
                    // The response cookie with max age 0 makes the browser drop it. Names match
                    // case-insensitively, and only the first match is handled.
                    cookies[i].setValue("deleted");
                    cookieName = getSaveName();
                    Cookie c = new Cookie(cookieName, "deleted");
                    c.setMaxAge(0);
                    res.addCookie(c);
                    return;
                }
            }

        }
    }

	public void saveCart(eclUser user, HttpServletRequest req, HttpServletResponse res)
    {
		// Built outside the try so the catch block can include it in the alert.
		String orderdata = getSaveCartURL(user);
        try
        {
            String cookieName;
            if(getSaveName() == null)
            {
                // getSaveName() is null on this path, so the message shows "null" as the cookie
                // name.
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder:saveCart Error", "saveCart called before loadCartDefaults! Want to save cookie: " + getSaveName() + " = " + URLEncoder.encode(orderdata, "UTF-8"));
                return;
            }
            if(user.isTrace())
                System.out.println("saving cookie: " + getSaveName() + " = " + URLEncoder.encode(orderdata, "UTF-8"));
            Cookie cookies[] = req.getCookies();
            if(cookies != null)
            {
                for(int i = 0; i < cookies.length; i++)
                {
                    if(!getSaveName().equalsIgnoreCase(cookies[i].getName()))
                        continue;
                    // Keeps the request's copy of the cookie in step with the value sent back, for
                    // code that reads cookies later in this request.
                    cookies[i].setValue(URLEncoder.encode(orderdata, "UTF-8"));
                    break;
                }

            }
            cookieName = getSaveName();
            // The value is URL-encoded because the query string holds '?', '&', '=' and spaces.
            Cookie c = new Cookie(cookieName, URLEncoder.encode(orderdata, "UTF-8"));
            // 15552000 seconds is 180 days (15552000 / 86400).
            c.setMaxAge(15552000);
            res.addCookie(c);
        }
        catch(UnsupportedEncodingException uee)
        {
            eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::saveCart Exception", "Exception encoding cookie: " + orderdata + " - " + uee.getMessage(), uee);
            uee.printStackTrace();
        }
    }

	public String getSaveCartURL(eclUser user)
    {
         return getSaveCartURL(user, false);
    }

	public String getSaveCartURL(eclUser user, boolean includeBidItems)
    {
        int i, j;

		int shipto = 0;
		if(user.isLoggedIn())
			for(i = 0; i < user.getEntity().getShipToCount(); i++)
			{
				if(!user.getEntity().getShipTo(i).getEntityID().equals(getShipToEntity().getEntityID()))
					continue;
				shipto = i;
				break;
			}

		int shipmethod = 0;
		if(user.isLoggedIn())
			for(j = 0; j < getShipVias().getShipViaCount(); j++)
			{
				if(!getShipVias().getShipVia(j).getShipViaID().equals(getShippingInfo().getShipVia().getShipViaID()))
					continue;
				shipmethod = j;
				break;
			}

        // remove the auto-generated bid note from the "ship instructions" so that it is not included in the returned
        // URL.
        String instructions = getShippingInfo().getInstructions().trim();
        // The " | " form is tried first so the separator is cut along with the note. The bare term
        // covers a note at the start of the instructions. The bid term is upper-cased for the
        // search.
        int bidNoteIdx = instructions.indexOf(" | " + eclSystem.getBidTerm().toUpperCase());
        if (bidNoteIdx < 0)
        {
            bidNoteIdx = instructions.indexOf(eclSystem.getBidTerm().toUpperCase());
        }
        // lastIndexOf makes the final " APPROVED" end the cut.
        int approvedIdx = instructions.lastIndexOf(" APPROVED");
        // only remove the bid note if it has been correctly marked as approved
        if (bidNoteIdx > -1 && approvedIdx > -1 && approvedIdx > bidNoteIdx)
        {
            // 9 is the length of " APPROVED" (a space plus 8 letters), so the cut ends just after
            // the word. With bid term "BID" and instructions "DOCK 2 | BID 7 APPROVED", the cut
            // runs from " | " to the end.
            String bidNote = instructions.substring(bidNoteIdx, approvedIdx + 9);
            instructions = eclSystem.removeSubstring(instructions, bidNote);
        }

        // These values are not URL-encoded, so '+' and '&' are swapped for '^' and '~' to stop
        // them being read as a space and a parameter separator. This requires an order line
        // comment at index 0.
        String orderdata = "?ponumber=" + getCustomerPO().replace('+', '^').replace('&','~') + "&ordernotes=" + getOrderLineComment(0).getComment().replace('\n', ' ').replace('\r', ' ').replace('+', '^').replace('&','~') + "&shipinst=" + instructions.replace('+', '^').replace('&','~');
		// idx counts only the lines written, so parameter suffixes run 0..n-1 with no gaps even
		// when lines are skipped.
		int idx = 0;
		for(int k = 0; k < getLineItemCount(); k++)
		{
			eclOrderLineItem lineItem = getLineItem(k);
			if(!includeBidItems)
			{
				// Outside bid mode, a line that is both price-overridden and edit-restricted is
				// left out. A line with only one of the two flags is kept.
				if(!lineItem.isPriceOverride() || !lineItem.isEditRestrict())
				{
                    // Discount, tax and promo lines are never written, in either mode.
                    if (!lineItem.isDiscountLineItem() && !lineItem.isTaxLineItem() && (!lineItem.isPromoProduct()))
                    {
                        orderdata = orderdata + "&addqty" + idx + "=" + lineItem.getQtyOrdered().getNumber() + "&addpnum" + idx + "=" + lineItem.getPartID().getPartNumber();
                        // A unit-of-measure index of 0 is not written.
                        if (lineItem.getProductUOMIndex() > 0 )
                            orderdata = orderdata + "&adduom" + idx + "=" + lineItem.getProductUOMIndex();

                        if(lineItem.getComment().length() > 0)
                            orderdata = orderdata + "&addcom" + idx + "=" + lineItem.getComment().replace('+', '^').replace('&','~');
                        if(lineItem.getPartID().getDescription().length() > 0)
                            orderdata = orderdata + "&adddesc" + idx + "=" + eclSystem.URLEncode(lineItem.getPartID().getDescription());

                        if (includeBidItems && (lineItem.isEditRestrict() || lineItem.isPriceOverride()))
                        {
                            orderdata = orderdata + "&addbiditem" + idx + "=" + "true";
                            orderdata = orderdata + "&addprice" + idx + "=" + lineItem.getPricing().getCustomerPrice();
                        }
                        else
                        {
                            orderdata = orderdata + "&addbiditem" + idx + "=" + "false";
                        }
                        idx++;
                    }                   
				}
			} else if(!lineItem.isDiscountLineItem() && !lineItem.isTaxLineItem() && !lineItem.isPromoProduct())
			{

				orderdata = orderdata + "&addqty" + idx + "=" + lineItem.getQtyOrdered().getNumber() + "&addpnum" + idx + "=" + lineItem.getPartID().getPartNumber();
				if(lineItem.getProductUOMIndex() > 0 )
					orderdata = orderdata + "&adduom" + idx + "=" + lineItem.getProductUOMIndex();
				if(lineItem.getComment().length() > 0)
					orderdata = orderdata + "&addcom" + idx + "=" + lineItem.getComment().replace('+', '^').replace('&','~');
				if(lineItem.getPartID().getDescription().length() > 0)
					orderdata = orderdata + "&adddesc" + idx + "=" + eclSystem.URLEncode(lineItem.getPartID().getDescription());
				// In bid mode, a bid line also carries its customer price so that price can be
				// restored with the line.
				if(includeBidItems && (lineItem.isEditRestrict() || lineItem.isPriceOverride()))
				{
					orderdata = orderdata + "&addbiditem" + idx + "=" + "true";
					orderdata = orderdata + "&addprice" + idx + "=" + lineItem.getPricing().getCustomerPrice();
				} else
				{
                    orderdata = orderdata + "&addbiditem" + idx + "=" + "false";
				}
                idx++;
			}
		}

		// An order with no written lines returns an empty string, dropping the PO, notes and
		// instructions as well.
		if(idx > 0)
        {
            orderdata = orderdata + "&numaddbox=" + idx;
            // Line breaks from comments are flattened to spaces so the cookie value stays on one
            // line.
            orderdata = orderdata.replaceAll("\\r\\n|\\r|\\n", " ");
        }
		else
			orderdata = "";
		return orderdata;
    }

    public void refreshCart(eclUser user) {
        // An empty pricing entity ID is passed through to the product lookup.
        refreshCart(user, "");
    }

    public void refreshCart(eclUser user, String pricingEntityID)
    {
        refreshCart(user, pricingEntityID, false);
    }

    public void refreshCart(eclUser user, String pricingEntityID, boolean includeExtendedData)
    {
        QuantityTracker qtyTracker;
        Vector<String> partNos;

        synchronized(syncLock)
        {
            partNos = new Vector<>();
            qtyTracker = new QuantityTracker();

            ArrayList<eclOrderLineItem> lineItemList = new ArrayList<>();
            eclOrderLineItem lineItem;
            String partNo;
            for (int i = 0; i < getLineItemCount(); i++)
            {
                lineItem = getLineItem(i);
                partNo = lineItem.getPartID().getPartNumber();

                // Special and price-overridden lines keep their current prices. When a part number
                // repeats, only its first line is refreshed.
                if (!lineItem.isSpecial() && !lineItem.isPriceOverride() && !partNos.contains(partNo))
                {
                    lineItemList.add(lineItem);
                    partNos.addElement(partNo);
                    qtyTracker.addQuantity(lineItem);
                }
            }

            // if there are items to refresh, get the product information
            if (partNos.size() >= 1)
            {
                // The product lookup is skipped entirely when no line qualifies.
                eclMassProduct items = new eclMassProduct(user, getLSI());
                items.setIncludeExtendedData(includeExtendedData);
                items.setEntityID(pricingEntityID);
                items.setCalculatePrice(true);
                items.setLSI(getLSI());

                if (eclSystem.isIncludePDWData())
                {
                    items.setIncludeRichContent(true);
                    items.setIncludeCatalogSearch(true);
                }
                else
                {
                    items.setIncludeRichContent(false);
                    items.setIncludeCatalogSearch(false);
                }

                // All part numbers are fetched in one call, covering the range 0 to size.
                items.getMassProductByPartNo(user, partNos,0, partNos.size(), true);
                if (items.getStatus().isSuccess())
                {
                    net.brinovia.eclProduct thisProduct;

                    // Keyed by part number. If a part number repeats, the last product returned
                    // wins.
                    Map<String, eclProduct> productMap = new HashMap<>();
                    for (eclProduct product : items.getProducts())
                    {
                        productMap.put(product.getPartNumber(), product);
                    }

                    eclQuantity saveQty;
                    for (eclOrderLineItem item : lineItemList)
                    {
                        partNo = item.getPartID().getPartNumber();
                        thisProduct = productMap.get(partNo);

                        // A line whose product is missing or failed keeps its existing pricing.
                        if ((thisProduct != null) && thisProduct.getStatus().isSuccess())
                        {
                            if (includeExtendedData)
                            {
                                item.loadOrderLineItemAttrs(user, thisProduct);
                            }

                            // The ordered quantity is saved before the pricing object is replaced
                            // and set back afterwards.
                            saveQty = item.getPricing().getQuantity();
                            item.setPricing(thisProduct.getPrice());

                            item.getPricing().setQuantity(saveQty);


                            // map the quantity
                            Integer qty = qtyTracker.getQuantity(partNo, saveQty.getUOM());

                            updateQuantity(item, qty.intValue());
                        }
                    }
                }
            }
        }
    }

    /*
     * If there is more than one line item that can be combined, combines them into one line item.
     */
    public void combineMatchingItems() {
        // An explicit iterator is used for the outer loop so the matched outer line can be removed
        // while iterating.
        Iterator<eclOrderLineItem> outerIter = getOrderLineItems().iterator();
        while (outerIter.hasNext()) {
            eclOrderLineItem outerItem = outerIter.next();
            for (eclOrderLineItem innerItem : getOrderLineItems()) {
                if (outerItem.canCombine(innerItem)) {
                    // increment inner items qty and price
                    int qty = outerItem.getQtyOrdered().getNumber() + innerItem.getQtyOrdered().getNumber();
                    innerItem.getQtyOrdered().setNumber(qty);
                    innerItem.getPricing().updateQuantity(qty);

                    // delete outer item
                    outerIter.remove();
                    // The outer line is gone after removal, so its search stops here.
                    break;
                }
            }
        }
    }

	/**
	 * Prints to standard output. Status, both branches, both entities, payment terms, shipping
	 * info, tax exempt code, telephone, additional data, discount, credit card and the export
	 * table must be non-null. Of the dereferenced fields, only orderedBy is checked.
	 */
	public void debug()
    {
        System.out.println("******************************************");
        int i, k, n;
        System.out.println("eclSalesOrder Debug:");
        System.out.println("trace = " + trace);
        status.debug();
        System.out.println("order ID = " + orderID);
        System.out.println("pricing branch: " + pricingBranch.getBranchName() + " ID: " + pricingBranch.getBranchID());
        System.out.println("shipping branch: " + shippingBranch.getBranchName() + " ID: " + shippingBranch.getBranchID());
        System.out.println("bill to entity: " + billToEntity.getEntityID());
        System.out.println("ship to entity: " + shipToEntity.getEntityID());
        System.out.println("customer P.O. = " + customerPO);
        System.out.println("job name = " + jobName);
        System.out.println("print status = " + printStatus);
        System.out.println("print style = " + printStyle);
        System.out.println("customer release number = " + customerReleaseNumber);
        System.out.println("direct customer PO = " + directCustomerPO);
        System.out.println("generation ID = " + generationID);
        System.out.println("orderType = " + orderType.name());
        System.out.println("p21OrderTypeName = " + p21OrderTypeName);
        System.out.println("inside sales person = " + insideSalesPerson);
        System.out.println("internal notes = " + internalNotes);
        System.out.println("invoice number = " + invoiceNumber);
        System.out.println("order date = " + orderDate);
        System.out.println("ordered by description = " + orderedByDescription);
        if(orderedBy != null)
            System.out.println("ordered by contact: " + orderedBy.getContactID());
        System.out.println("order status: " + getOrderStatus().getCode() + " " + getOrderStatus().getStatus());
        System.out.println("outside sales person = " + outsideSalesPerson);
        System.out.println("currency = " + currency);
        paymentTerms.debug();
        System.out.println("required date = " + requiredDate);
        System.out.println("ship date = " + shipDate);
        shippingInfo.debug();
        System.out.println("add ship = " + isAddShipTo());
        System.out.println("express user = " + isExpressUser());
        System.out.println("save credit card data = " + isSaveCC());
        System.out.println("sales source = " + getSalesSource());
        taxExemptCode.debug();
        System.out.println("tax exempt ID = " + taxExemptID);
        System.out.println("tax jurisdiction = " + taxJurisdiction);
        telephone.debug();
        System.out.println("written by = " + writtenBy);
        System.out.println("complete date = " + completeDate);
        addlData.debug();
        System.out.println("..............................");
        System.out.println("Order Line Items:");
        System.out.println("..............................");
        for(n = 0; n < getLineItemCount(); n++)
            getLineItem(n).debug();

        for(int l = 0; l < getOrderLineCommentCount(); l++)
            getOrderLineComment(l).debug();

		System.out.println("..............................");
        System.out.println("sub total = " + getSubTotal());
        System.out.println("tax = " + getTax());
        System.out.println("federal excise tax = " + getFederalExciseTax());
        System.out.println("freight = " + getFreight());
        System.out.println("handling = " + getHandling());
        System.out.println("payment = " + getPayment());
        System.out.println("payment date = " + getPaymentDate());
        discount.debug();
        System.out.println("total = " + getTotal());
        System.out.println("balance due = " + getBalanceDue());
        System.out.println("due date = " + getDueDate());
        System.out.println("payment method = " + getPaymentMethod());
        System.out.println("payment type = " + getPaymentType());
        creditCard.debug();
        System.out.println("user data list:");
        for(k = 0; k < getUserDataCount(); k++)
            getUserData(k).debug();

        System.out.println("images (signature) list:");
        for(i = 0; i < getImageCount(); i++)
            getImage(i).debug();
        System.out.println("save name = " + getSaveName());
        System.out.println("export data = " + getExportData());
        System.out.println("export table data = ");
        for(List<String> row : exportTable){
            for(String field: row){
               System.out.print("\t"+field);
            }
            System.out.println("");
        }
        System.out.println("******************************************");
    }

	public boolean submitPreviewSalesOrder(eclUser user)
    {
        // Preview is only run for an ERP type that reports preview support. Otherwise false is
        // returned and nothing is submitted.
        ERPType erpType = ERPType.getErpType(eclSystem.getErpSystem());
        if (erpType != null && erpType.supportsOrderPreview()) {
            // Saved before the preview so it can be restored if the preview leaves the coupon code
            // empty.
            String savedCouponCode = getCouponCode();
            // tag as preview order
            submitSalesOrder(user, true, false);
            // restore the saved coupon code if the preview left it empty
            if (StringUtil.isEmpty(getCouponCode())){
                setCouponCode(savedCouponCode);
            }
            // reset the subtotal after the preview
            setSubTotal(0.0);
		    // Returns true whenever a preview was attempted, whatever the order status says.
		    return true;
        }else {
            // Preview orders not supported
	        return false;
	    }
    }

	public boolean isPaymentDelayed()
    {
        // Payment is delayed exactly when the order status code equals the configured bid code.
        return isBidOrQuote();
    }

	public boolean isBidOrQuote()
    {
        return StringUtil.nullEquals(eclSystem.getBidCode(), getOrderStatus().getCode(), false);
    }

	public void submitSalesOrder(eclUser user)
    {
		submitSalesOrder(user, false, false);
    }

	public void submitSalesOrder(eclUser user, boolean isPreview, boolean isQuote)
    {
        submitSalesOrder(user, isPreview, isQuote, null);
    }

	/**
	 * captured is only passed to the REST non-preview submission. The shorter overloads pass null.
	 */
	public void submitSalesOrder(eclUser user, boolean isPreview, boolean isQuote, Boolean captured)
    {
        synchronized(syncLock)
        {
            // In test mode the order ID is fixed per entity, so repeated test submits overwrite
            // the same test cache entry.
            boolean isOrderTestMode = eclSystem.isOrderTestMode(user, null);
            if (isOrderTestMode) {
                // override orderID as orderID is used as key for Test Cache
                orderID = "S" + user.getEntityID() + "_TEST";
            }

            // Failure mode returns before any submission, leaving the status false with a message.
            if (eclSystem.isOrderTestFailureMode(user, null)) {
                getStatus().setSuccess(false);
                getStatus().setMessage("OrderTestFailureMode active: Failing order #" + getOrderID());
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::submitSalesOrder Error", "TestFailureMode: Expected failure -" + getStatus().getMessage());
                return;
            }

            // if the RESTAPI Integration is enabled do not run the legacy order submission code
            if (!eclSystem.isRestAPIActive()) {
                Document request = null;
                Document salesOrderSubmitResponse = null;

                // if the user isn't logged in and isn't already logged in as the anonymous user, log in as the anonymous user
                if(!login(user))
                    return;

                // In test mode the request is only cached and never sent, so
                // salesOrderSubmitResponse stays null.
                request = getEclipseSubmitRequest(user, isPreview, isQuote);
                if (isOrderTestMode) {
                    // store in test cache instead of send to ERP
                    TestCache.setTestOrder(orderID, request);
                    if (TempConfigRecord.isXMLTrace(ModuleType.ERP)) {
                        eclSystem.logToFile("XMLTrace.txt", StringUtil.domDocumentToString(request));
                    }
                } else {
                    salesOrderSubmitResponse = eclSystem.XMLSendRequest(request, getStatus(), "", false);
                    parseEclipseSubmitResponse(user, salesOrderSubmitResponse, isPreview);
                }

                // Only non-preview failures raise an alert. The request and response XML are
                // appended when present.
                if (!isPreview && !getStatus().isSuccess()) {
                    String error = "submitSalesOrder for User=" + user.getLoginID()
                            + ", isPreview=" + isPreview
                            + ", isQuote=" + isQuote
                            + ", isRestAPIActive=" + eclSystem.isRestAPIActive()
                            + " failed: " + getStatus().getMessages();
                    if (request != null) {
                        error += "\nXML Request:\n" + XMLUtil.prettify(request);
                    }
                    if (salesOrderSubmitResponse != null) {
                        error += "\nXML Response:\n" + XMLUtil.prettify(salesOrderSubmitResponse);
                    }
                    eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder.submitSalesOrder() failure", error);
                }
            } else {
                // REST API order submission
                if (isPreview) {
                    // Previews go through the ERP tax submission. In test mode neither REST
                    // response is parsed, so the status is left unchanged.
                    SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrderForErpTax(this, user);
                    if (!isOrderTestMode) {
                        parseSPRESTSubmitForErpTaxResponse(response);
                    }
                } else {
                    SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrder(this, user, captured);
                    if (!isOrderTestMode) {
                        parseSPRESTSubmitResponse(user, response);
                    }
                }
            }
        }
    }

    /**
     * Returns false and sets a failed status when the anonymous login does not succeed. A user who
     * is already logged in, or already logged in anonymously, passes unchanged.
     */
    private boolean login(eclUser user)
    {
        // if the user isn't logged in and isn't already logged in as the anonymous user, log in as the anonymous user
        if(!user.isLoggedIn() && !user.isLoggedInAnon()){
			user.eclAnonUserLogin();
            // After a successful anonymous login, the ship-to is replaced with the anonymous
            // entity's default ship-to.
            boolean userOK = user.isLoggedInAnon();
            if (!userOK)
            {
                eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclSalesOrder.login Error", "SalesOrderSubmit Anonymous Account Login Failure: " + user.getStatus().getMessage());
                getStatus().setStatus(false, "SalesOrderSubmit Anonymous Account Login Failure: " + user.getStatus().getMessage());
                return false;
            }

            // set the ship to to the user's anonymous info
            setShipToEntity(user.getEntity().getDefaultShipTo());
        } else if(!user.isLoggedIn() && !user.isLoggedInAnon()){
            eclSystem.alert(LogCategory.Login, LogLevel.Error, "SalesOrderSubmit Invalid Access", "SalesOrderSubmit Invalid Access, called without valid user login");
            getStatus().setStatus(false, "SalesOrderSubmit Invalid Access, called without valid user login");
            return false;
        }

        return true;
    }

/**
 * A sales order that builds Eclipse submit requests and reads Eclipse and SPREST responses back
 * into its own status, totals and IDs.
 */

    /**
     * Builds the Eclipse submit request. isPreview switches the tag to SalesOrderSubmitPreview and
     * leaves out line comments, and isQuote adds a Request for Quote status. Optional header
     * fields are written only when non-empty.
     */
    public Document getEclipseSubmitRequest(eclUser user, boolean isPreview, boolean isQuote) {
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        String tagName = isPreview ? "SalesOrderSubmitPreview" : "SalesOrderSubmit";
        Element SalesOrderSubmit = eclSystem.createElement(request, IDMS_XML, tagName);

        // Logged-in users get the full security element, everyone else the anonymous one.
        if (user.isLoggedIn())
            eclSystem.addSecurityElement(request, SalesOrderSubmit, user);
        else
            eclSystem.addSecurityAnonElement(request, SalesOrderSubmit, user);
        Element SalesOrder = eclSystem.createElement(request, SalesOrderSubmit, "SalesOrder");
        Element OrderHeader = eclSystem.createElement(request, SalesOrder, "OrderHeader");

        eclSystem.createTextElement(request, OrderHeader, "EmailAddress", getShippingInfo().getEmailAddress().getAddress());

        Element BillTo = eclSystem.createElement(request, OrderHeader, "BillTo");
        eclSystem.createTextElement(request, BillTo, "EntityID", getBillToEntity().getEntityID());

        Element ShipTo = eclSystem.createElement(request, OrderHeader, "ShipTo");
        // An empty ship-to entity ID falls back to the bill-to entity, so ShipTo always carries an
        // ID.
        String _shipID = getShipToEntity().getEntityID();
        if (_shipID.isEmpty())
            _shipID = getBillToEntity().getEntityID();
        eclSystem.createTextElement(request, ShipTo, "EntityID", _shipID);

        if (isQuote) {
            eclSystem.createTextElement(request, OrderHeader, "QuoteStatus", "Request for Quote");
        }
        if (!StringUtil.isEmpty(getCustomerPO())) {
            eclSystem.createTextElement(request, OrderHeader, "CustomerPO",
                    getCustomerPO());
        }
        if (!StringUtil.isEmpty(getCustomerReleaseNumber())) {
            eclSystem.createTextElement(request, OrderHeader, "CustomerReleaseNumber",
                    getCustomerReleaseNumber());
        }
        if (!StringUtil.isEmpty(getDirectCustomerPO())) {
            eclSystem.createTextElement(request, OrderHeader, "DirectCustomerPO",
                    getDirectCustomerPO());
        }
        if (!StringUtil.isEmpty(getInsideSalesPerson())) {
            eclSystem.createTextElement(request, OrderHeader, "InsideSalesPerson",
                    getInsideSalesPerson());
        }
        if (!StringUtil.isEmpty(getInternalNotes())) {
            eclSystem.createTextElement(request, OrderHeader, "InternalNotes",
                    getInternalNotes());
        }
        if (!StringUtil.isEmpty(getSalesSource())) {
            eclSystem.createTextElement(request, OrderHeader, "SalesSource",
                    getSalesSource());
        }
        // OrderedBy is added when either the contact ID or the description is set, and only the
        // description is written into it.
        if (!StringUtil.isEmpty(getOrderedBy().getContactID()) || !StringUtil.isEmpty(getOrderedByDescription())) {
            Element OrderedBy = eclSystem.createElement(request, OrderHeader, "OrderedBy");
            eclSystem.createTextElement(request, OrderedBy, "Description",
                    getOrderedByDescription());
        }
        getOrderStatus().createDocElement(request, OrderHeader);

        if (!StringUtil.isEmpty(getOutsideSalesPerson())) {
            eclSystem.createTextElement(request, OrderHeader, "OutsideSalesPerson",
                    getOutsideSalesPerson());
        }
        if (!StringUtil.isEmpty(getPaymentTerms().getCode()))
            getPaymentTerms().createDocElement(request, OrderHeader);

        if (!StringUtil.isEmpty(getPricingBranch().getBranchID())) {
            Element PricingBranch = eclSystem.createElement(request, OrderHeader, "PricingBranch");
            eclSystem.createTextElement(request, PricingBranch, "BranchID", getPricingBranch().getBranchID());
        }
        if (!StringUtil.isEmpty(getShippingBranch().getBranchID())) {
            Element ShippingBranch = eclSystem.createElement(request, OrderHeader, "ShippingBranch");
            eclSystem.createTextElement(request, ShippingBranch, "BranchID", getShippingBranch().getBranchID());
        }
        getShippingInfo().createDocElement(request, OrderHeader);

        // RequiredDate is always sent, whatever getRequiredDate returns.
        Element ReqDate = eclSystem.createElement(request, OrderHeader, "RequiredDate");
        eclSystem.createTextElement(request, ReqDate, "Date", getRequiredDate());

        if (!StringUtil.isEmpty(getTaxExemptCode().getCode()))
            getTaxExemptCode().createDocElement(request, OrderHeader);
        if (!StringUtil.isEmpty(getTaxExemptID())) {
            eclSystem.createTextElement(request, OrderHeader, "TaxExemptID",
                    getTaxExemptID());
        }
        if (!StringUtil.isEmpty(getTaxJurisdiction())) {
            eclSystem.createTextElement(request, OrderHeader, "TaxJurisdiction",
                    getTaxJurisdiction());
        }
        if (!StringUtil.isEmpty(getTelephone().getNumber()))
            getTelephone().createDocElement(request, OrderHeader);
        if (!StringUtil.isEmpty(getWrittenBy())) {
            Element writBy = eclSystem.createElement(request, OrderHeader, "WrittenBy");
            eclSystem.createTextElement(request, writBy, "EclipseID", getWrittenBy());
        }
        if (!StringUtil.isEmpty(getCreditCard().getCardNumber()))
            getCreditCard().createDocElement(request, OrderHeader);
        if (getAddlDataCount() > 0)
            getAddlData().createDocElement(request, OrderHeader);
        if (getUserDataCount() > 0) {
            Element uList = eclSystem.createElement(request, OrderHeader, "UserDataList");
            for (int i = 0; i < getUserDataCount(); i++)
                getUserData(i).createDocElement(request, uList);
        }

        // Line comments go into the same LineItemList after the line items. With no line items no
        // list is created, so comments are not sent either.
        if (getLineItemCount() > 0) {
            Element itemList = eclSystem.createElement(request, SalesOrder, "LineItemList");

            for (int i = 0; i < getLineItemCount(); i++) {
                getLineItem(i).createDocElement(request, itemList);
            }
            // line comments are only sent with a real submit, not with a preview
            if (!isPreview) {

                for (int i=0; i<getOrderLineCommentCount(); i++) {
                    getOrderLineComment(i).createDocElement(request, itemList);
                }
            }

        }
        // The discount element is added on every request, with or without line items.
        getDiscount().createDocElement(request,SalesOrder);
        return request;
    }

    /**
     * Sets the status from a SPREST submit response. A null response, or a failure while loading
     * the header, sets a failed status, logs a cart error and stops.
     */
    private void parseSPRESTSubmitResponse(eclUser user, SalesOrderUpdateResponse salesOrderUpdateResponse){
        if (salesOrderUpdateResponse==null){
            eclSystem.alert(LogCategory.SprestComm,LogLevel.Severe,"submitSalesOrder Exception", "SalesOrderUpdateResponse is null");
            status.setStatus(false,"Exception Error: unable to load status from sales order submit");
            logCartError(getStatus().getMessage());
            return;
        }

        SalesOrderHeader salesOrder = salesOrderUpdateResponse.getSalesOrder();
        try {
            // The returned header is loaded before the success flag is checked, so fields from a
            // rejected response are still copied onto this order.
            setSalesOrder(salesOrder, user);
        } catch (Exception exc){
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "setSalesOrder Exception", exc.getMessage(),exc);
            status.setStatus(false,"Exception Error: unable to load status from sales order submit - " + exc.getMessage());
            logCartError(getStatus().getMessage());
            return;
        }


        if (salesOrderUpdateResponse.getStatus().getSuccess().equalsIgnoreCase("no")){
            status.setStatus(false,salesOrderUpdateResponse.getStatus().getMessage());
        }else{
            // Even when the success flag is not "no", an empty order ID or "0" means no order was
            // created, so it is reported as a failure.
            if (StringUtil.isEmpty(salesOrder.getOrderId())|| "0".equals(salesOrder.getOrderId())){
                status.setStatus(false, "Exception Error: unable to load status from sales order submit");
                logCartError(getStatus().getMessage());
            }else {
                status.setStatus(true, "Ok");
                logCartSuccess();
            }
        }
    }

    private void parseSPRESTSubmitForErpTaxResponse(SalesOrderUpdateResponse salesOrderUpdateResponse){
        // Only a flag that StringUtil.isYes accepts counts as success. The tax is stored both as
        // the double and as the Float cache, and a null tax leaves the cache null.
        if (salesOrderUpdateResponse!=null && StringUtil.isYes(salesOrderUpdateResponse.getStatus().getSuccess())){
            status.setStatus(true,"Ok");
            Double tax = salesOrderUpdateResponse.getSalesOrder().getTax();
            setTax(tax);
            setCachedTax(tax!=null?new Float(tax.doubleValue()):null);
        }else{
            if (salesOrderUpdateResponse==null)
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder::parseSPRESTSubmitForErpTaxResponse Error", "SalesOrderUpdateResponse is null");
            status.setStatus(false, "Exception Error: unable to load status from sales order submit for get Erp Tax");
        }

    }

    /**
     * Reads an Eclipse submit response. A real submit loads the status, order ID and ship date,
     * while a preview only reloads totals and the inside sales person.
     */
    private void parseEclipseSubmitResponse(eclUser user, Document salesOrderSubmitResponse, boolean isPreview) {
        if (salesOrderSubmitResponse == null) {
            eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclSalesOrder::parseEclipseSubmitResponse Error", "Communication problem with the Eclipse server, salesOrderSubmitResponse == null " +
                    "- customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                    " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
            if (!isPreview) logCartError(getStatus().getMessage());
            return;
        }
        // A status that has already failed stops parsing here. As with a null response, the cart
        // error is logged only on a real submit, never on a preview.
        if (!getStatus().isSuccess()) {
            if (!isPreview) logCartError(getStatus().getMessage());
            return;
        }

        NodeList SalesOrderList = salesOrderSubmitResponse.getElementsByTagName("SalesOrder");
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        if (!isPreview) {
            try {
                getStatus().loadStatus(user, salesOrderSubmitResponse);


                if (getStatus().isSuccess()) {
                    setOrderID(eclSystem.getTextElement(SalesOrderNode, "OrderID", isTrace()));

                    NodeList shipDateNode = SalesOrderNode.getElementsByTagName("ShipDate");
                    if (shipDateNode.getLength() > 0)
                        setShipDate(eclSystem.getTextElement((Element) shipDateNode.item(0), "Date", isTrace()));
                }
            } catch (Exception e) {
                eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclSalesOrder::submitSalesOrder Exception", "Unable to load status from sales order submit" +
                        ", customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                        " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() +
                        " - " + e.getMessage(), e);
                getStatus().setStatus(false, "Exception Error: unable to load status from sales order submit");
            }
            logCartSuccess();
        } else {
            // A preview reloads the order totals from the response, which would also replace
            // freight and handling. They are saved here and put back afterwards, so the values
            // already on the order survive the preview.
            double savFreight = getFreight();
            double savHandling = getHandling();
            loadOrderTotals(SalesOrderNode);
            setFreight(savFreight);
            setHandling(savHandling);
            NodeList isalesNode = salesOrderSubmitResponse.getElementsByTagName("InsideSalesPerson");
            if (isalesNode.getLength() > 0)
                setInsideSalesPerson(eclSystem.getTextElement((Element) isalesNode.item(0), "EclipseID", isTrace()));
        }
    }




    public void logCartError(String errorMessage) {
        logCartError(null, errorMessage);
    }

    /**
     * paymentProcessor may be null, as the shorter overloads pass it.
     */
    public void logCartError(String paymentProcessor, String errorMessage) {
        logCartActivity(true, paymentProcessor, errorMessage);
    }

    public void logCartSuccess() {
        logCartSuccess(null);
    }

    public void logCartSuccess(String paymentProcessor) {
        logCartActivity(false, paymentProcessor, null);
    }

    private void logCartActivity(boolean isError, String paymentProcessor, String errorMessage) {
        String activityType;
        if (isError){
            activityType = "error";
        } else {
            activityType = "sale";
        }
        // An error with no message is logged as "Unknown error". A sale always logs an empty
        // message.
        if (StringUtil.isEmpty(errorMessage)) {
            errorMessage = (isError) ? "Unknown error" : "";
        }
        
        String remsalesLogAction = (isError)? "sales error" : "sale";
        String remsalesLogSuffix = (isError)? ("Order Submit Error: " + errorMessage) : "";

        // Nothing is logged when logging is off or there is no order user. Otherwise one activity
        // entry is written per line item, plus one remote sales entry when remsales is set, so an
        // order with no line items logs nothing.
        if (isLoggingEnabled() && (getOrderUser() != null)) {
            eclOrderLineItem lineItem;
            for (int i = 0; i < getLineItemCount(); i++) {
                lineItem = getLineItem(i);
                // When no order ID has been set, errors are logged with "NOSALE" and sales with an
                // empty order ID.
                logActivity(getOrderUser(), getOrderIP(), activityType,
                        lineItem.getQtyOrdered().getNumber(), lineItem.getQtyOrdered().getUOM(),
                        lineItem.getPartID().getPartNumber(), lineItem.getPartID().getExternalID(), lineItem.getPartID().getDescription(),
                        lineItem.getUnitPrice(), lineItem.getExtendedPrice(),
                        (!StringUtil.isEmpty(getOrderID()))? getOrderID() : ((isError)? "NOSALE" : ""),
                        errorMessage,
                        paymentProcessor);

                if (remsales!=null) {
                    remsales.log(getOrderUser(), remsalesLogAction, getStatus().getMessage() + "-" + lineItem.getQtyOrdered().getNumber() + " " + lineItem.getQtyOrdered().getUOM() + " " + lineItem.getPartID().getPartNumber() + remsalesLogSuffix, getOrderIP(), getSessionID());
                }
            }
        }
    }

public eclStatus  salesOrderListFileImport  ( eclUser    user, String filePath,HttpServletRequest httpreq, String logfile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		/** Write the logging information to the specified logfile.
		 *  This logfile will contain date & time  stamp and the values from the import file */
		//If the logged in user belongs to a different entity then logout and login with Master User
		
	
		eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "salesOrderList import started");
		 StringBuilder sbe  = new StringBuilder();
		 
		 
			try {	
				
				BufferedReader fileIn  = new BufferedReader(new FileReader(filePath));
				StringBuilder sb = new StringBuilder();
				
				String  strD  =  "~";
				String strEmpty ="";
				String strZero="0";
				String strDoubZero="0.0";
				String Order1 = null; // this is for lineitem comparision

				newSalesOrder();
				
				boolean toSubmit = false;
				int count=0;
				int lineNo=1;
				if (fileIn.ready()) {
					
					String fileln = fileIn.readLine(); //first line is the header line
					fileln = fileIn.readLine();
					
					while (fileln != null && !fileln.trim().equals("")) {
						
						String[] splitElements = fileln.split("\t",-1);
						
						for ( int i=0;i < splitElements.length;i++){
							if(splitElements[i].startsWith("\"") && (splitElements[i].endsWith("\""))){
								splitElements[i]=splitElements[i].substring(1, splitElements[i].length()-1);
							}
						}
						String entityID = splitElements[1] != null ? ((splitElements[1].trim().length()> 30)? splitElements[1].trim().substring(0, 29) :splitElements[1].trim()) : strEmpty ;
						
						if(StringUtil.isEmpty(entityID)){
							fileln = fileIn.readLine();
							continue;
						}
						if (user.isLoggedIn() && !StringUtil.nullEquals(user.getEntityID(),entityID ) ) {
							user.eclUserLogout();
						}
						if(!user.isLoggedIn())		 
							user.eclMasterUserLogin(entityID,strEmpty );	
						
						if(!user.isLoggedIn()){
							fileln = fileIn.readLine();
							continue;
						}
										
						String OrderID=(!StringUtil.isEmpty(splitElements[0]))?splitElements[0].trim():strEmpty;
						
							eclEntity entity = new eclEntity(user,entityID);
				     	 if (StringUtil.isEmpty(entity.getEntityID())) {
				     		 eclSystem.logToFile(logfile,"EntityId - "+ entityID+" doesn't exit in the DB. #orderId - "+OrderID+" is skipped to read from the import file");
				     		if(count==0){
				     			sbe.append("Skipping the following records since the Customer doesn't exit in ERP or DB ");
				     			
				     		}
				     		count++;
				     		sbe.append("Line no : ");
				     		sbe.append(lineNo);
				     		lineNo=lineNo+1;
				     		sbe.append(", #EntityId - "+entityID);
				     		sbe.append(", #orderId - "+OrderID);
				            fileln = fileIn.readLine();
				            continue;
				       }
				setSessionID (user.getSessionID());
				setOrderUser (user);
				sb.append(splitElements[0]);
				sb.append(strD);
				eclOrderLineItem lineItemList = new eclOrderLineItem();
				if(OrderID.equalsIgnoreCase(Order1)){
				eclPartID partId = new eclPartID();
				  //Item No
				sb.append(splitElements[40]);
				sb.append(strD);
				partId.setPartNumber((!StringUtil.isEmpty(splitElements[40]))?((splitElements[40].trim().length()> 100)? splitElements[40].trim().substring(0, 99) :splitElements[40].trim()) : strEmpty);
				//UPC
				sb.append(splitElements[41]);
				sb.append(strD);
				partId.setUPCPrimary((!StringUtil.isEmpty(splitElements[41]))?((splitElements[41].trim().length()> 20)? splitElements[41].trim().substring(0, 19) :splitElements[41].trim()) : strEmpty);
				//Sequence No
				sb.append(splitElements[42]);
				sb.append(strD);
				lineItemList.setLineItemID((!StringUtil.isEmpty(splitElements[42]))?((splitElements[42].trim().length()> 11)? splitElements[42].trim().substring(0, 10) :splitElements[42].trim()) : strEmpty);
				eclQuantity qtyOrd=new eclQuantity();
			    //Qty Ordered	qtyOrd
				sb.append(splitElements[43]);
				sb.append(strD);
				splitElements[43] = (!StringUtil.isEmpty(splitElements[43]))?((splitElements[43].trim().length()> 11)? splitElements[43].trim().substring(0, 10) :splitElements[43].trim()) : strZero;
			    qtyOrd.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[43]) ));
			    //qtyShipped
				eclQuantity qtyShp=new eclQuantity();
				sb.append(splitElements[44]);
				sb.append(strD);
				splitElements[44] = (!StringUtil.isEmpty(splitElements[44]))?((splitElements[44].trim().length()> 11)? splitElements[44].trim().substring(0, 10) :splitElements[44].trim()) : strZero;			
				qtyShp.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[44]) ));
				lineItemList.setQtyShipped(qtyShp);
				 //UnitPrice
				sb.append(splitElements[45]);
				sb.append(strD);
				splitElements[45] = !StringUtil.isEmpty(splitElements[45]) ? splitElements[45].trim() :  strDoubZero;
				lineItemList.setUnitPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[45])));
				
				  //MerchandiseAmount
				sb.append(splitElements[46]);
				sb.append(strD);
				splitElements[46] = !StringUtil.isEmpty(splitElements[46]) ? splitElements[46].trim() : strDoubZero ;
				lineItemList.setExtendedPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[46])));
				//Description
				sb.append(splitElements[47]);
				sb.append(strD);
				partId.setDescription((!StringUtil.isEmpty(splitElements[47]))?((splitElements[47].trim().length()> 255)? splitElements[47].trim().substring(0, 254) :splitElements[47].trim()) : strEmpty);
				lineItemList.setPartID(partId);
				//UOM
				sb.append(splitElements[48]);
				sb.append(strD);
				
				qtyOrd.setUOM((!StringUtil.isEmpty(splitElements[48]))?((splitElements[48].trim().length()> 5)? splitElements[48].trim().substring(0, 4) :splitElements[48].trim()) : strEmpty);	
				lineItemList.setQtyOrdered(qtyOrd);
				
				lineItems.add(lineItemList);
				Order1 = OrderID ;
				toSubmit = true;
				fileln = fileIn.readLine();
				continue;
				}
				else {
					if (Order1 != null) {
						setOrderLineItems(lineItems);
						submitSalesOrder(oUser);
					    if (! getStatus().isSuccess()) {
							eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
							return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
						}
					    newSalesOrder();
						toSubmit = false;
					}

				toSubmit = true;
				//we are in a new order
				lineItems = new Vector<eclOrderLineItem>();
				lineItemList = new eclOrderLineItem();
				
				/* set all required values */
				setSessionID (user.getSessionID());
				setOrderUser (user);
				setOrderID(OrderID);
				Order1 = OrderID ;
				if (Order1.isEmpty()) {
					Order1 = null ;
				}
				
				sb.append(entityID);
				sb.append(strD);
				eclShippingInfo shipInfo = new eclShippingInfo();
				//Entity Name
				sb.append(splitElements[2]);
				sb.append(strD);
				String EntityName = !StringUtil.isEmpty(splitElements[2]) ? ((splitElements[2].trim().length()> 100)? splitElements[2].trim().substring(0, 99) :splitElements[2].trim()) : strEmpty ;
				shipInfo.setEntityName(EntityName);
				//Generation ID
				sb.append(splitElements[3]);
				sb.append(strD);
				setGenerationID(!StringUtil.isEmpty(splitElements[3]) ? splitElements[3].trim() :splitElements[3] );
				//Invoice#
				sb.append(splitElements[4]);
				sb.append(strD);
				setInvoiceNumber(!StringUtil.isEmpty(splitElements[4]) ? splitElements[4].trim() :splitElements[4] );
				//Print status
				sb.append(splitElements[5]);
				sb.append(strD);
				setPrintStatus((!StringUtil.isEmpty(splitElements[5]))?((splitElements[5].trim().length()> 5)? splitElements[5].trim().substring(0, 4) :splitElements[5].trim()) : strEmpty);
				//Customr PO
				
				sb.append(splitElements[7]);
				sb.append(strD);
				setCustomerPO((!StringUtil.isEmpty(splitElements[7]))?((splitElements[7].trim().length()> 30)? splitElements[7].trim().substring(0, 29) :splitElements[7].trim()) : strEmpty);
				//Order Date
				sb.append(splitElements[8]);
				sb.append(strD);
				setOrderDate((!StringUtil.isEmpty(splitElements[8]))?((splitElements[8].trim().length()> 50)? splitElements[8].trim().substring(0, 49) :splitElements[8].trim()) : strEmpty);				
				//ShipToID
				eclEntity shpEntity=new eclEntity();
				sb.append(splitElements[11]);
				sb.append(strD);
				shpEntity.setEntityID((!StringUtil.isEmpty(splitElements[11]))?((splitElements[11].trim().length()> 30)? splitElements[11].trim().substring(0, 29) :splitElements[11].trim()) : strEmpty);
				setShipToEntity(shpEntity);
				//Pricing branch ID
				eclBranch prBranch = new eclBranch();
				sb.append(splitElements[9]);
				sb.append(strD);
				prBranch.setBranchID((!StringUtil.isEmpty(splitElements[9]))?((splitElements[9].trim().length()> 30)? splitElements[9].trim().substring(0, 29) :splitElements[9].trim()) : strEmpty);
				setPricingBranch(prBranch);
				//Shipping BranchID
				eclBranch shpBranch = new eclBranch();
				sb.append(splitElements[10]);
				sb.append(strD);
			    shpBranch.setBranchID((!StringUtil.isEmpty(splitElements[10]))?((splitElements[10].trim().length()> 30)? splitElements[10].trim().substring(0, 29) :splitElements[10].trim()) : strEmpty);
			    setShippingBranch(shpBranch);
				//Required 
				sb.append(splitElements[12]);
				sb.append(strD);
			    setRequiredDate(!StringUtil.isEmpty(splitElements[12]) ? splitElements[12].trim() : strEmpty);
				//ShipDate
			    sb.append(splitElements[13]);
				sb.append(strD);
				setShipDate(!StringUtil.isEmpty(splitElements[13]) ? splitElements[13].trim() : strEmpty);
				//InvoiceDate
				sb.append(splitElements[14]);
				sb.append(strD);
				setInvoiceDate(!StringUtil.isEmpty(splitElements[14]) ? splitElements[14].trim() : strEmpty);
				//Due Date
				sb.append(splitElements[15]);
				sb.append(strD);
				setDueDate(!StringUtil.isEmpty(splitElements[15]) ? splitElements[15].trim() : strEmpty);
				//SalesPerson
				sb.append(splitElements[16]);
				sb.append(strD);
				setOutsideSalesPerson((!StringUtil.isEmpty(splitElements[16]))?((splitElements[16].trim().length()> 50)? splitElements[16].trim().substring(0, 49) :splitElements[16].trim()) : strEmpty);
				//Order By Description
				sb.append(splitElements[17]);
				sb.append(strD);
				setOrderedByDescription((!StringUtil.isEmpty(splitElements[17]))?((splitElements[17].trim().length()> 50)? splitElements[17].trim().substring(0, 49) :splitElements[17].trim()) : strEmpty);
				//Email Address
				eclEmailAddress email=new eclEmailAddress();
				sb.append(splitElements[18]);
				sb.append(strD);
				email.setAddress((!StringUtil.isEmpty(splitElements[18]))?((splitElements[18].trim().length()> 100)? splitElements[18].trim().substring(0, 99) :splitElements[18].trim()) : strEmpty);
				shipInfo.setEmailAddress(email);
				//CurrencyID
				sb.append(splitElements[19]);
				sb.append(strD);
				setCurrency((!StringUtil.isEmpty(splitElements[19]))?((splitElements[19].trim().length()> 10)? splitElements[19].trim().substring(0, 9) :splitElements[19].trim()) : strEmpty);
				//Tax jurisdiction
				sb.append(splitElements[20]);
				sb.append(strD);
				setTaxJurisdiction((!StringUtil.isEmpty(splitElements[20]))?((splitElements[20].trim().length()> 50)? splitElements[20].trim().substring(0, 49) :splitElements[20].trim()) : strEmpty);
				//Internal Notes
				sb.append(splitElements[21]);
				sb.append(strD);
				setInternalNotes((!StringUtil.isEmpty(splitElements[21]))?((splitElements[21].trim().length()> 150)? splitElements[21].trim().substring(0, 149) :splitElements[21].trim()) : strEmpty);
				//WrittenBy
				sb.append(splitElements[22]);
				sb.append(strD);
				setWrittenBy((!StringUtil.isEmpty(splitElements[22]))?((splitElements[22].trim().length()> 20)? splitElements[22].trim().substring(0, 19) :splitElements[22].trim()) : strEmpty);
				//Status
				sb.append(splitElements[23]);
				sb.append(strD);
				String Status = (!StringUtil.isEmpty(splitElements[23]))?((splitElements[23].trim().length()> 5)? splitElements[23].trim().substring(0, 4) :splitElements[23].trim()) : strEmpty;
				if (Status.equalsIgnoreCase("B")){ 
					setPaymentMethod("quote");
				}else{
					setPaymentMethod("order");	
				}
				//OrderSatus
				sb.append(splitElements[24]);
				sb.append(strD);
				getOrderStatus().setCode((!StringUtil.isEmpty(splitElements[24]))?((splitElements[24].trim().length()> 30)? splitElements[24].trim().substring(0, 29) :splitElements[24].trim()) : strEmpty);
				eclTelephone phone=new eclTelephone();
				//PhoneNo
				 sb.append(splitElements[25]);
				 sb.append(strD);
				phone.setNumber((!StringUtil.isEmpty(splitElements[25]))?((splitElements[25].trim().length()> 20)? splitElements[25].trim().substring(0, 19) :splitElements[25].trim()) : strEmpty);
				//Contact Details
				 sb.append(splitElements[26]);
				 sb.append(strD);
				phone.setDescription((!StringUtil.isEmpty(splitElements[26]))?((splitElements[26].trim().length()> 100)? splitElements[26].trim().substring(0, 99) :splitElements[26].trim()) : strEmpty);
				setTelephone(phone);
				//Subtotal
				sb.append(splitElements[27]);
				sb.append(strD);
				splitElements[27] = !StringUtil.isEmpty(splitElements[27]) ? splitElements[27].trim() : strDoubZero; 
				setSubTotal(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[27])));
				//Tax
				sb.append(splitElements[28]);
				sb.append(strD);
				splitElements[28] = !StringUtil.isEmpty(splitElements[28]) ? splitElements[28].trim() : strDoubZero; 
				setTax(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[28])));
				//FederalExcise tax
				sb.append(splitElements[29]);
				sb.append(strD);
				splitElements[29] = !StringUtil.isEmpty(splitElements[29]) ? splitElements[29].trim() : strDoubZero; 
				setFederalExciseTax(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[29])));
				//Freight
			    sb.append(splitElements[30]);
				sb.append(strD);
				splitElements[30] = !StringUtil.isEmpty(splitElements[30]) ? splitElements[30].trim() : strDoubZero; 
				setFreight(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[30])));
				//Handling
				sb.append(splitElements[31]);
				sb.append(strD);
				splitElements[31] = !StringUtil.isEmpty(splitElements[31]) ? splitElements[31].trim() : strDoubZero; 
				setHandling(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[31])));
				//NetOrder
				sb.append(splitElements[32]);
				sb.append(strD);
				setTotalFromExternal((!StringUtil.isEmpty(splitElements[32]))?((splitElements[32].trim().length()> 50)? splitElements[32].trim().substring(0, 49) :splitElements[32].trim()) : strZero);
				//Discout Amount
				eclDiscount discount = new eclDiscount();
				sb.append(splitElements[35]);
				sb.append(strD);
				splitElements[35] = !StringUtil.isEmpty(splitElements[35]) ? splitElements[35].trim() : strDoubZero; 
				discount.setCashDiscountAmount(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[35])));
				setDiscount(discount);
				//ReleaseNumber
				 sb.append(splitElements[38]);
				 sb.append(strD);
				setCustomerReleaseNumber((!StringUtil.isEmpty(splitElements[38]))?((splitElements[38].trim().length()> 25)? splitElements[38].trim().substring(0, 24) :splitElements[38].trim()) : strEmpty);
				//tracking number
				sb.append(splitElements[39]);
				sb.append(strD);
				setCourierNo((!StringUtil.isEmpty(splitElements[39]))?((splitElements[39].trim().length()> 45)? splitElements[39].trim().substring(0, 44) :splitElements[39].trim()) : strEmpty);
				eclPartID partId = new eclPartID();
				  //Item No
				sb.append(splitElements[40]);
				sb.append(strD);
				partId.setPartNumber((!StringUtil.isEmpty(splitElements[40]))?((splitElements[40].trim().length()> 100)? splitElements[40].trim().substring(0, 99) :splitElements[40].trim()) : strEmpty);
				//UPC
				sb.append(splitElements[41]);
				sb.append(strD);
				partId.setUPCPrimary((!StringUtil.isEmpty(splitElements[41]))?((splitElements[41].trim().length()> 20)? splitElements[41].trim().substring(0, 19) :splitElements[41].trim()) : strEmpty);
				//Sequence No
				sb.append(splitElements[42]);
				sb.append(strD);
				lineItemList.setLineItemID((!StringUtil.isEmpty(splitElements[42]))?((splitElements[42].trim().length()> 11)? splitElements[42].trim().substring(0, 10) :splitElements[42].trim()) : strEmpty);

				
				eclQuantity qtyOrd=new eclQuantity();
			 //Qty Ordered	
				sb.append(splitElements[43]);
				sb.append(strD);
				splitElements[43] = (!StringUtil.isEmpty(splitElements[43]))?((splitElements[43].trim().length()> 11)? splitElements[43].trim().substring(0, 10) :splitElements[43].trim()) : strZero;
			    qtyOrd.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[43]) ));
			  //qtyShipped
				eclQuantity qtyShp=new eclQuantity();
				sb.append(splitElements[44]);
				sb.append(strD);
				splitElements[44] = (!StringUtil.isEmpty(splitElements[44]))?((splitElements[44].trim().length()> 11)? splitElements[44].trim().substring(0, 10) :splitElements[44].trim()) : strZero;			
				qtyShp.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[44]) ));
				lineItemList.setQtyShipped(qtyShp);
				 //UnitPrice
				sb.append(splitElements[45]);
				sb.append(strD);
				splitElements[45] = !StringUtil.isEmpty(splitElements[45]) ? splitElements[45].trim() :  strDoubZero;
			    lineItemList.setUnitPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[45])));
				
				  //MerchandiseAmount
				sb.append(splitElements[46]);
				sb.append(strD);
				splitElements[46] = !StringUtil.isEmpty(splitElements[46]) ? splitElements[46].trim() : strDoubZero ;
				lineItemList.setExtendedPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[46])));
				//Description
				sb.append(splitElements[47]);
				sb.append(strD);
				partId.setDescription((!StringUtil.isEmpty(splitElements[47]))?((splitElements[47].trim().length()> 255)? splitElements[47].trim().substring(0, 254) :splitElements[47].trim()) : strEmpty);
				lineItemList.setPartID(partId);
				//UOM
				sb.append(splitElements[48]);
				sb.append(strD);
				
				qtyOrd.setUOM((!StringUtil.isEmpty(splitElements[48]))?((splitElements[48].trim().length()> 5)? splitElements[48].trim().substring(0, 4) :splitElements[48].trim()) : strEmpty);	
				lineItemList.setQtyOrdered(qtyOrd);
				
				lineItems.add(lineItemList);
				
				eclAddress bAdd = new eclAddress();
				//Street1
				sb.append(splitElements[49]);
				sb.append(strD);
				bAdd.setStreetLineOne((!StringUtil.isEmpty(splitElements[49]))?((splitElements[49].trim().length()> 100)? splitElements[49].trim().substring(0, 99) :splitElements[49].trim()) : strEmpty);
				//Street2
				sb.append(splitElements[50]);
				sb.append(strD);
				bAdd.setStreetLineTwo((!StringUtil.isEmpty(splitElements[50]))?((splitElements[50].trim().length()> 100)? splitElements[50].trim().substring(0, 99) :splitElements[50].trim()) : strEmpty);
				//City
				sb.append(splitElements[51]);
				sb.append(strD);
				bAdd.setCity((!StringUtil.isEmpty(splitElements[51]))?((splitElements[51].trim().length()> 30)? splitElements[51].trim().substring(0, 29) :splitElements[51].trim()) : strEmpty);
				//State
				sb.append(splitElements[52]);
				sb.append(strD);
				bAdd.setState((!StringUtil.isEmpty(splitElements[52]))?((splitElements[52].trim().length()> 30)? splitElements[52].trim().substring(0, 29) :splitElements[52].trim()) : strEmpty);
				//PostCode
				sb.append(splitElements[53]);
				sb.append(strD);
				bAdd.setPostalCode((!StringUtil.isEmpty(splitElements[53]))?((splitElements[53].trim().length()> 15)? splitElements[53].trim().substring(0, 14) :splitElements[53].trim()) : strEmpty);
				//Country
				sb.append(splitElements[54]);
				sb.append(strD);
				bAdd.setCountry((!StringUtil.isEmpty(splitElements[54]))?((splitElements[54].trim().length()> 20)? splitElements[54].trim().substring(0, 19) :splitElements[54].trim()) : strEmpty);
				
				entity.setAddress(bAdd);
				setBillToEntity(entity);
				eclAddress shAdd = new eclAddress();
				eclShipVia shipVia = new eclShipVia();
				//Ship Via
				sb.append(splitElements[55]);
				sb.append(strD);
				shipVia.setShipViaID((!StringUtil.isEmpty(splitElements[55]))?((splitElements[55].trim().length()> 30)? splitElements[55].trim().substring(0, 29) :splitElements[55].trim()) : strEmpty);
				shipInfo.setShipVia(shipVia);
				//Street1
				sb.append(splitElements[56]);
				sb.append(strD);
				shAdd.setStreetLineOne((!StringUtil.isEmpty(splitElements[56]))?((splitElements[56].trim().length()> 100)? splitElements[56].trim().substring(0, 99) :splitElements[56].trim()) : strEmpty);
				//Street2
				sb.append(splitElements[57]);
				sb.append(strD);
				shAdd.setStreetLineTwo((!StringUtil.isEmpty(splitElements[57]))?((splitElements[57].trim().length()> 100)? splitElements[57].trim().substring(0, 99) :splitElements[57].trim()) : strEmpty);
				//City
				sb.append(splitElements[58]);
				sb.append(strD);
				shAdd.setCity((!StringUtil.isEmpty(splitElements[58]))?((splitElements[58].trim().length()> 30)? splitElements[58].trim().substring(0, 29) :splitElements[58].trim()) : strEmpty);
				//State
				sb.append(splitElements[59]);
				sb.append(strD);
				shAdd.setState((!StringUtil.isEmpty(splitElements[59]))?((splitElements[59].trim().length()> 30)? splitElements[59].trim().substring(0, 29) :splitElements[59].trim()) : strEmpty);
				//PostCode
				sb.append(splitElements[60]);
				sb.append(strD);
				shAdd.setPostalCode((!StringUtil.isEmpty(splitElements[60]))?((splitElements[60].trim().length()> 15)? splitElements[60].trim().substring(0, 14) :splitElements[60].trim()) : strEmpty);
				//Country
				sb.append(splitElements[61]);
				sb.append(strD);
				shAdd.setCountry((!StringUtil.isEmpty(splitElements[61]))?((splitElements[61].trim().length()> 20)? splitElements[61].trim().substring(0, 19) :splitElements[61].trim()) : strEmpty);
				shipInfo.setAddress(shAdd);
				///Signed by Name
				sb.append(splitElements[62]);
				sb.append(strD);
				shipInfo.setSignedByName((!StringUtil.isEmpty(splitElements[62]))?((splitElements[62].trim().length()> 50)? splitElements[62].trim().substring(0, 49) :splitElements[62].trim()) : strEmpty);
				//Signed for Time
				sb.append(splitElements[63]);
				sb.append(strD);
				shipInfo.setSignedForTime((!StringUtil.isEmpty(splitElements[63]))?((splitElements[63].trim().length()> 50)? splitElements[63].trim().substring(0, 49) :splitElements[63].trim()) : strEmpty);
				//Instruction
				sb.append(splitElements[64]);
				sb.append(strD);
				shipInfo.setInstructions((!StringUtil.isEmpty(splitElements[64]))?((splitElements[64].trim().length()> 250)? splitElements[64].trim().substring(0, 249) :splitElements[64].trim()) : strEmpty);
				setShippingInfo(shipInfo);
				try{
				sb.append(splitElements[65]);
				sb.append(strD);
				setExternalOrderId(!StringUtil.isEmpty(splitElements[65]) ? splitElements[65].trim() : strEmpty);
				}catch(Exception ex)
				{
				eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "External Order Id is not included in the import file"+ ex.toString());
				}
				
				eclSystem.logToFile(logfile,sb.toString());
				sb.setLength(0);
				

				if ( OrderID.equalsIgnoreCase(strEmpty)) {
					setOrderLineItems(lineItems);
					submitSalesOrder(oUser);	
					if (! getStatus().isSuccess()) {
						eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
						return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
					}
				    newSalesOrder();
					toSubmit = false;
                 }
			}
									fileln = fileIn.readLine();
								}
								if ( toSubmit ) {
									setOrderLineItems(lineItems);
									submitSalesOrder(oUser);	
								    if (! getStatus().isSuccess() ) { 
								    	eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
										return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
									}
								    newSalesOrder();
								}
							}
						} catch (IOException iEx) {  
							eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "Problem while processing record: " + iEx.toString());
							status.setStatus (false, "Problem while processing record: " + iEx.toString());
							return new eclStatus (false, "Problem while processing record: " + iEx.toString());
						} 
				eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "salesOrderList import complete");
				
				return new eclStatus (true, sbe.toString());
	}

/** 
 * This object represents a sales order.
 * <p>
 *   Order details are loaded from the ERP, either through an Eclipse XML call
 *   or through the REST API.
 * </p>
 */

  /**
   * This method retrieves the details for a sales order based upon the order
   * number and invoice number.
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   * @param generationID sales GenerationID
   * @param invNum invoice number
   * @param includeAvailability if true the eclSalesOrder will call erp for availability
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID,
                            String invNum, boolean includeAvailability) {
    getSalesOrder(user, orderID, generationID, invNum, includeAvailability, false);
  }

  /**
   * Retrieves the sales order and, if requested, the availability and pricing
   * of its line items. Nothing is done if this order and generation are already loaded.
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID,
                            String invNum, boolean includeAvailability,
                            boolean includePerPrice) {
    synchronized (syncLock){
      // A second call for the same order and generation returns at once, so asking again with
      // other availability or price flags changes nothing.
      if(StringUtil.nullEquals(orderID, this.getOrderID()) &&
              StringUtil.nullEquals(generationID, this.getGenerationID())){
        return;
      }
      getSalesOrder(user, orderID, generationID, invNum);
      if((includeAvailability || includePerPrice) && getStatus().isSuccess()){
        // Replaces the line items with the list merged from all generations before the product
        // lookup. Under the REST API it does nothing and the loaded items stay.
        setSalesOrderGeneration(user, orderID);
        eclMassProduct items = new eclMassProduct(user, getLSI());
        items.setLSI(getLSI());
        Vector part_numbers= new Vector();
        for(int i=0; i<getLineItemCount(); i++){
          eclOrderLineItem lineItem= getLineItem(i);
          // Lines with an empty part number are left out of the request.
          if(!"".equals(lineItem.getPartID().getPartNumber())){
            part_numbers.addElement(lineItem.getPartID().getPartNumber());
          }
        }
        
        if(includeAvailability){
          items.setCalculateAvailability(true);
        } else {
          items.setCalculateAvailability(false);
        }
        
        if(includePerPrice){
          items.setCalculatePrice(true);
          items.setIncludeExtendedData(eclSystem.isLoadExtendedData());
        } else {
          items.setCalculatePrice(false);
          items.setIncludeExtendedData(false);
        }
        items.setIncludeXRefData(true);
        items.setIncludeImageData(true);
        items.getMassProductByPartNo(user, part_numbers, 0, this.getLineItemCount());
        if(items.getStatus().isSuccess()){
          for(int j=0; j<getLineItemCount(); j++){
            // Products that failed leave their line as the ERP returned it.
            if(items.getProduct(j).getStatus().isSuccess()){
              getLineItem(j).loadOrderLineItemAttrs(user, items.getProduct(j));
              if(items.getProduct(j).isAvailabilityData()){
                //only use this if we have detailed avail data (not just the summary)
                getLineItem(j).setQtyAvailable(items.getProduct(j).getTotalQuantity().getNumber());
              }
              // A line already marked "In Stock" by the generation load keeps that label.
              if(!getLineItem(j).getAvailable().equalsIgnoreCase("In Stock")){
                getLineItem(j).setAvailable(items.getProduct(j).getAvailDisplay());
              }
              for(int i=0; i<items.getProduct(j).getAvailabilityCount(); i++){
                getLineItem(j).setAvailability( items.getProduct(j).getAvailability(i));
              }
              for(int jj=0; jj<items.getProduct(j).getUOMCount(); jj++){
                getLineItem(j).setUOM( items.getProduct(j).getUOM(jj));
              }
              // Only the first customer part number is used.
              if(items.getProduct(j).getCustomerPartNumberCount() > 0){
                getLineItem(j).setCustomerPartNumber(items.getProduct(j).getCustomerPartNumber(0));
              }
              // The per-unit price is copied for every product that succeeded, even when pricing
              // was not requested.
              getLineItem(j).getPricing().setPerUOM(items.getProduct(j).getPrice().getPerUOM());
            }
          }
        } else {
          // The product lookup failing is only logged; the order status stays successful.
          eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::getSalesOrder", generateErrorMessage(user, "Error retrieving product data from ERP", items.getStatus().getMessage()));
        }
      }
    }
  }

  /** 
   * This method retrieves the details for a sales order based upon the order
   * number and invoice number.
   * <p>
   *   The order is requested through an Eclipse XML call, or through the REST API
   *   when it is active. If any error occurs, the object's status is set accordingly.
   * </p>
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   * @param generationID sales GenerationID
   * @param invNum invoice number
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID, String invNum) {
    // The ERP type can be null; the invoice number replaces the order ID only when it is set and
    // not "0", and that replaced value is then used as the order ID in both paths.
    ERPType erpType = ERPType.getErpType(eclSystem.getErpSystem());
    // some ERPs look the order up by its invoice number
    if (erpType != null && erpType.isSearchByInvNum() && !StringUtil.isEmpty(invNum)
            && !StringUtil.nullEquals(invNum, "0")) {
      orderID = invNum;
    }
    if(!eclSystem.isRestAPIActive()){
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        setOrderUser(user);

        // if null is passed in, keep the IDs already set on this object
        if (orderID != null) {
          setOrderID(orderID);
        }
        if (generationID != null) {
          setGenerationID(generationID);
        }
        if (invNum != null) {
          setInvoiceNumber(invNum);
        }

        Document request = eclSystem.createDocument();
        /* Root Element */
        Element IDMS_XML = request.getDocumentElement();

        /* Sales Order Name & Values */
        Element SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML, "SalesOrderInquiry");
        if (user.isLoggedIn()) {
          eclSystem.addSecurityElement(request, SalesOrderInquiry, user);
        } else {
          eclSystem.addSecurityAnonElement(request, SalesOrderInquiry, user);
        }
        eclSystem.createTextElement(request, SalesOrderInquiry, "OrderID", getOrderID());
        if (!getGenerationID().equals("")) {
          eclSystem.createTextElement(request, SalesOrderInquiry, "GenerationID", getGenerationID());
        }
        if (!getInvoiceNumber().equals("")) {
          eclSystem.createTextElement(request, SalesOrderInquiry, "InvoiceNumber", getInvoiceNumber());
        }

        // The call writes its result into this.status, which the following checks read.
        doc = eclSystem.XMLSendRequest(request, this.status, "", true);
        boolean isOrderTestMode = eclSystem.isOrderTestMode(user, null);
        // In order test mode the response is parsed even when the call reported failure.
        if (doc != null && (status.isSuccess() || isOrderTestMode)) {
          loadSalesOrderData(user, doc);
          if (isOrderTestMode) {
            // The ERP leaves some fields out of a test order; this fills them in and marks the
            // status successful.
            setMissingEclipseTestFields(orderID, doc);
          }
        } else {
          String errMsg= generateErrorMessage(user, "Error in eclSystem::XMLSendRequest() while retrieving sales order from ERP", status.getMessage());
          eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception ex) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", ex.getMessage());
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::getSalesOrder", errMsg, ex);
        status.setStatus(false,errMsg);
      }
    } else {
      SalesOrderInquiryResponse response = null;
      // The REST call needs a session, so an anonymous login is tried first; if that fails the
      // status is set to failed and nothing is requested.
      if (!user.isLoggedIn() && !user.isLoggedInAnon()) {
        user.eclAnonUserLogin(user.getTomcatID());
        if (!user.isLoggedInAnon()) {
          String errMsg = generateErrorMessage(user, "Could not log in with anonymous user credentials to access sales order");
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
          return;
        }
      }
      try {
        response = SalesOrders.getSalesOrder(orderID, generationID, user.getSessionID(),
                "".equals(getViewName()) ? "test" : getViewName(), user);
        if (StringUtil.isYes(response.getStatus().getSuccess())) {
          SalesOrderHeader salesOrder = response.getSalesOrder();
          setSalesOrder(salesOrder, user);
          status.setStatus(true, "Retrieved orderID=" + orderID + ", generationID=" + generationID);
        } else {
          String errMsg = generateErrorMessage(user, "Error while retrieving sales order from ERP", response.getStatus().getMessage());
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrder:getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception ex) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", ex.getMessage());
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrder:getSalesOrder", errMsg, ex);
        status.setStatus(false,errMsg);
      }
    }
  }

  private void setMissingEclipseTestFields(String orderID, Document doc) {
    // fill in the values a test order comes back without
    setOrderID(orderID);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    Calendar ocal = Calendar.getInstance();
    setOrderDate(sdf.format(ocal.getTime()));
    
    Calendar scal = Calendar.getInstance();
    // Ship date is today plus 7 days; Calendar rolls over month and year ends.
    scal.add(Calendar.DATE, 7);
    setShipDate(sdf.format(scal.getTime()));
    setFreight(this.getShippingInfo().getFreightCharge());
    setHandling(this.getShippingInfo().getHandlingCharge());
    // Forces success so callers treat the test order as loaded.
    status.setSuccess(true);
    status.setMessage("Test Order");

  }

  /** 
   * This method retrieves the details for a sales order based upon the order
   * number generation.
   * <p>
   *   All generations of the order are requested through an Eclipse XML call.
   *   If any error occurs, the object's status is set accordingly.
   * </p>
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   */
  public void setSalesOrderGeneration(eclUser user, String orderID) {
    // Under the REST API this does nothing and the status is left as it was.
    if(!eclSystem.isRestAPIActive()){
      try {
        Document doc;
        setOrderUser(user);

        if (orderID != null) { // if null is passed in, keep the ID already set on this object
          setOrderID(orderID);
        }

        Document request = eclSystem.createDocument();
        /* Root Element */
        Element IDMS_XML = request.getDocumentElement();

        /* Sales Order Name & Values */
        Element SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML, "SalesOrderInquiry");
        if (user.isLoggedIn()) {
          eclSystem.addSecurityElement(request, SalesOrderInquiry, user);
        } else {
          eclSystem.addSecurityAnonElement(request, SalesOrderInquiry, user);
        }
        eclSystem.createTextElement(request, SalesOrderInquiry, "OrderID", getOrderID());
        eclSystem.createTextElement(request, SalesOrderInquiry, "IncludeAllGenerations", "Yes");

        doc = eclSystem.XMLSendRequest(request, this.status, "", true);
        if(status.isSuccess()){
          loadSalesGenerationData(user, doc);
        } else {
          String errMsg= generateErrorMessage(user, "Error in eclSystem::XMLSendRequest() while retrieving sales order from ERP", status.getMessage());
          eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:setSalesOrderGeneration", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception e) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", e.getMessage());
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:setSalesOrderGeneration", errMsg, e);
        status.setStatus(false,errMsg);
      }
    }

  }

  private void loadSalesGenerationData(eclUser user, Document doc) {

    try {
      // Reloads the status from the response, replacing what the send call set.
      status.loadStatus(user, doc);
      if (status.isSuccess()) {

        NodeList SalesOrderList = doc.getElementsByTagName("SalesOrder");
        // Only the first SalesOrder element is read; if it is missing the resulting exception is
        // caught below and set as the status.
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        loadSalesGenerationData(SalesOrderNode);
      }
    } catch (Exception e) {
      String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", e.getMessage());
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:loadSalesGenerationData", errMsg, e);
      status.setStatus(false,errMsg);
    }
  }

  /** 
   * Load the generation values from an XML node
   * @param SalesOrderNode the SalesOrder element of the ERP response
   */
  protected void loadSalesGenerationData(Element SalesOrderNode) {
    // Only the first OrderGenerations element is read; when it is missing this throws, and direct
    // callers must catch that.
    NodeList OrderGenerations = SalesOrderNode.getElementsByTagName("OrderGenerations");
    NodeList GenerationsNode = ((Element) OrderGenerations.item(0)).getElementsByTagName("OrderGeneration");

    // The list is rebuilt from all generations; lines that are neither fully nor partly shipped
    // are not added back.
    lineItems.clear(); // clear the list of items

    // quantity shipped so far, keyed by part number and quantity ordered
    Map<String,Integer> shippedMap= new HashMap<String,Integer>();
    NodeList itemNodes= null;
    // get the Sales Order Header Attributes
    for(int i=0; i< GenerationsNode.getLength(); i++) {
      String _requiredDate= "";
      String _orderDate= "";
      String _shipDate= "";
      String _orderStatus= "";
      NodeList OrderGeneration = ((Element) OrderGenerations.item(0)).getElementsByTagName("OrderGeneration");
      Element GenerationNode = (Element) OrderGeneration.item(i);
      NodeList OrderHeader = GenerationNode.getElementsByTagName("OrderHeader");
      Element HeaderNode = (Element) OrderHeader.item(0);

      NodeList orderDateNode= HeaderNode.getElementsByTagName("OrderDate");
      if(orderDateNode.getLength()>0){
        _orderDate= eclSystem.getTextElement((Element)orderDateNode.item(0),"Date",isTrace());
      }

      NodeList orderStatusNode= HeaderNode.getElementsByTagName("OrderStatus");
      if(orderStatusNode.getLength()>0){
       Element statNode= (Element) orderStatusNode.item(0);
       if(statNode.hasAttributes()){
         NamedNodeMap statAttrs= statNode.getAttributes();
         Node codeAttr= statAttrs.getNamedItem("Code");
         if(codeAttr!=null){
          _orderStatus= codeAttr.getNodeValue();
         }
       }
      }

      NodeList reqDateNode= HeaderNode.getElementsByTagName("RequiredDate");
      if(reqDateNode.getLength()>0){
        _requiredDate= eclSystem.getTextElement((Element)reqDateNode.item(0),"Date",isTrace());
      }

      NodeList shipDateNode= HeaderNode.getElementsByTagName("ShipDate");
      if(shipDateNode.getLength()>0){
        _shipDate= eclSystem.getTextElement((Element)shipDateNode.item(0),"Date",isTrace());
      }

      NodeList itemList;
      //Get the SalesOrder Line items
      itemList = GenerationNode.getElementsByTagName("LineItemList");
      if (itemList.getLength() > 0) {

        itemNodes = ((Element) itemList.item(0)).getElementsByTagName("LineItem");

        for (int j = 0; j < itemNodes.getLength(); j++) {

          eclOrderLineItem line = new eclOrderLineItem();

          line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());
          int _qtyShipped=line.getQtyShipped().getNumber();
          // The key joins part number and quantity ordered, so part "ABC" ordered 12 gives
          // "ABC12"; the same part ordered in another quantity is tracked separately.
          String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();
          if(shippedMap.get(productKey)==null){
            shippedMap.put(productKey,0);
          }
          // Shipped quantity is added up only from generations whose status code is "I", and only
          // for lines not fully shipped within that generation.
          if(_qtyShipped != line.getQtyOrdered().getNumber() &&_orderStatus.equalsIgnoreCase("I")){
            shippedMap.put(productKey,_qtyShipped+shippedMap.get(productKey));
          }

        }
        for (int j = 0; j < itemNodes.getLength(); j++) {

          eclOrderLineItem line = new eclOrderLineItem();

          line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());
          // This checks the order status already held by this object, not the status of the
          // generation.
          if(_shipDate.equalsIgnoreCase(_requiredDate) && line.getQtyOrdered().getNumber()==line.getQtyShipped().getNumber() && !this.getOrderStatus().getCode().equalsIgnoreCase("B")){
            line.setAvailable("In Stock");
          }
          String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();
          eclQuantity qtyShipped=line.getQtyShipped();
          if(line.getQtyShipped().getNumber()!=line.getQtyOrdered().getNumber()){
            // The first pass put every key of this generation into the map, so this lookup is
            // never null; the line's shipped quantity becomes the total across generations, in the
            // ordered unit.
            qtyShipped.setNumber(shippedMap.get(productKey).intValue());
            qtyShipped.setUOM(line.getQtyOrdered().getUOM());
            line.setQtyShipped(qtyShipped);
          }
          // Only lines whose shipped quantity, after the total above, equals the ordered quantity
          // are added here.
          if(line.getQtyShipped().getNumber()==line.getQtyOrdered().getNumber()){
            lineItems.add(line);
            if(line.getQtyOrdered().getNumber()>0){
              line.updateQuantity(line.getQtyOrdered().getNumber());
           }
          }
          // Marked "shipped" only in generations with status "I".
          if(_orderStatus.equalsIgnoreCase("I") && (line.getQtyOrdered().getNumber()==line.getQtyShipped().getNumber() && !this.getOrderStatus().getCode().equalsIgnoreCase("B"))){
          line.setShipStatus("shipped");
          }
        }

        NodeList commentNodes = ((Element) itemList.item(0)).getElementsByTagName("OrderLineComment");
        // Comments are cleared only when this generation has some, so the last generation with
        // comments wins.
        if (commentNodes.getLength() > 0) {
          orderLineComments.clear();
        }
        for (int j = 0; j < commentNodes.getLength(); j++) {

          eclOrderLineComment comment = new eclOrderLineComment();

          comment.loadOrderLineComment((Element) commentNodes.item(j));
          orderLineComments.addElement(comment);
        }

      }
    }
    // add the partially shipped items of the last generation
    if(itemNodes!=null){
      for (int j = 0; j < itemNodes.getLength(); j++) {

        eclOrderLineItem line = new eclOrderLineItem();
        line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());

        String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();

        // The map holds Integer values, so comparing with an int unboxes and compares numbers, not
        // references.
        if(shippedMap.get(productKey)!=line.getQtyOrdered().getNumber()&&shippedMap.get(productKey)>0){
          if (!lineItems.contains(line)){
            lineItems.add(line);
            line.setShipStatus("partial");
          }
          // The quantity is updated even when an equal item is already in the list and this line
          // is not added.
          line.updateQuantity(line.getQtyOrdered().getNumber());
        }

      }
    }
   loadOrderTotals(SalesOrderNode);
   // fall back to the ship date when no due date is given
     if(getDueDate().length()<=0){
     this.setDueDate(getShipDate());
   }
   
   // Payment method and type are cleared after every generation load.
   this.setPaymentMethod("");
   this.setPaymentType("");
}

  /**
   * This method loads the details for a sales order from a parsed Eclipse
   *  DOM xml doc
   *  
   * <p>
   *   The SalesOrder element of the document is used to fill the attributes of this object.
   * </p>
   * 
   * @param user holds information about the eclUser and his/her session
   * @param doc full parsed dom xml document of the Eclipse response
   */
  private void loadSalesOrderData(eclUser user, Document doc) {

    try {
      status.loadStatus(user, doc);
      // As in getSalesOrder, test mode parses the order even when the status reports failure.
      if (status.isSuccess() || eclSystem.isOrderTestMode(user, null)) {

        NodeList SalesOrderList = doc.getElementsByTagName("SalesOrder");
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        loadSalesOrderData(SalesOrderNode);
      }
    } catch (Exception e) {
      String errMsg = generateErrorMessage(user, "Exception while parsing ERP sales order data", e.getMessage());
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::loadSalesOrderData", errMsg, e);
      status.setStatus(false,errMsg);

    }
  }

/**
 * A sales order built from XML. It holds header data, line items, line comments, images, user data
 * and totals.
 */

	/**
	 * Fills this order from a SalesOrder element. SalesOrderNode must contain an OrderHeader.
	 */
	protected void loadSalesOrderData(Element SalesOrderNode)
    {
        Element        e_data;
        Text           s_data;

        // Only the first OrderHeader is read, and every header field below is looked up inside it.
        NodeList       OrderHeader 	   = SalesOrderNode.getElementsByTagName("OrderHeader");
        Element        HeaderNode 		   = (Element) OrderHeader.item(0);

        
        setOrderID(eclSystem.getTextElement(HeaderNode, "OrderID", isTrace()));
        setSalesSource(eclSystem.getTextElement(HeaderNode, "SalesSource", isTrace()));

     // Pricing Branch
        NodeList       priceNode = HeaderNode.getElementsByTagName("PricingBranch");
        if ( priceNode.getLength() > 0 ) 
        {
            // pricingBranch is loaded in place rather than replaced, so it must already exist. The
            // same applies to shippingBranch, paymentTerms, shippingInfo, taxExemptCode,
            // telephone, creditCard, addlData and discount.
            pricingBranch.loadBranch((Element) priceNode.item(0));
        }

     // Shipping Branch
        NodeList       shipNode = HeaderNode.getElementsByTagName("ShippingBranch");
        if ( shipNode.getLength() > 0 ) 
        {
            shippingBranch.loadBranch((Element) shipNode.item(0));
        }
        
     // Bill To.
        NodeList       billNode = HeaderNode.getElementsByTagName("BillTo");
        if ( billNode.getLength() > 0 ) 
        {
            // A new entity replaces any earlier BillTo only when the element is present. Otherwise
            // the previous value stays.
            billToEntity = new eclEntity(); 
            billToEntity.loadEntityData((Element) billNode.item(0)); 
        }

     // Ship To.
        NodeList   shiptoNode     = HeaderNode.getElementsByTagName("ShipTo");
        if ( shiptoNode.getLength() > 0 ) {
     	   shipToEntity = new eclEntity(); 
     	   shipToEntity.loadEntityData((Element) shiptoNode.item(0)); 
     	   setShipToEntity(shipToEntity); 
        }
        
       
        setCustomerPO(eclSystem.getTextElement(HeaderNode, "CustomerPO", isTrace()));
        setPrintStatus(eclSystem.getTextElement(HeaderNode, "PrintStatus", isTrace()));
        setPrintStyle(eclSystem.getTextElement(HeaderNode, "PrintStyle", isTrace()));
        setCustomerReleaseNumber(eclSystem.getTextElement(HeaderNode, "CustomerReleaseNumber", isTrace()));
         
        setDirectCustomerPO(eclSystem.getTextElement(HeaderNode, "DirectCustomerPO", isTrace()));
    
       
        
        setGenerationID(eclSystem.getTextElement(HeaderNode, "GenerationID", isTrace()));

        // Inside Sales Person.
        NodeList   isalesNode     = HeaderNode.getElementsByTagName("InsideSalesPerson");
        if ( isalesNode.getLength() > 0 ) {
            // Only the EclipseID child of InsideSalesPerson is stored.
            setInsideSalesPerson(eclSystem.getTextElement((Element) isalesNode.item(0), "EclipseID",isTrace()));
        }
        

        setInternalNotes(eclSystem.getTextElement(HeaderNode, "InternalNotes", isTrace()));
        

        setInvoiceNumber(eclSystem.getTextElement(HeaderNode, "InvoiceNumber", isTrace()));
        

        NodeList   orderDateNode  = HeaderNode.getElementsByTagName("OrderDate");
        if ( orderDateNode.getLength() > 0 ) {
            setOrderDate(eclSystem.getTextElement((Element) orderDateNode.item(0), "Date", isTrace()));
        }
                
        NodeList   orderedByNode  = HeaderNode.getElementsByTagName("OrderedBy");
        if ( orderedByNode.getLength() > 0 )  {
        	  
        	setOrderedByDescription(eclSystem.getTextElement((Element) orderedByNode.item(0), "Description", isTrace()));
        	
        	// Order By contact..
        	NodeList   contactNode = ((Element)orderedByNode.item(0)).getElementsByTagName("Contact");
        	if  ( contactNode.getLength() > 0 ) {
        		// The contact is replaced only when OrderedBy contains a Contact. It is classified
        		// as ERPCustomClassification.
        		orderedBy = new eclContact();
        		orderedBy.loadContactData((Element) contactNode.item(0), UserClassification.Source.ERPCustomClassification);
        	}

        }
        
        NodeList   orderStatNode  = HeaderNode.getElementsByTagName("OrderStatus");
        if ( orderStatNode.getLength() > 0 ) {
            for (int i = 0; i < orderStatNode.getLength(); i++)
            {
                Element statNode = (Element) orderStatNode.item(i);
                // getElementsByTagName matches every descendant, so only OrderStatus elements that
                // are direct children of the header are applied. If several qualify, the last one
                // wins.
                if (statNode.getParentNode().equals(HeaderNode))
                {
                    // The status text must be the element's first child. An empty element sets the
                    // status to "".
                    s_data = (Text) statNode.getFirstChild();
                    if ( s_data != (Text)  null )
                    {
                    	// Trace output goes to standard output.
                    	if (isTrace())  System.out.println(statNode.getNodeName() + "=" + s_data.getNodeValue());
                    	getOrderStatus().setStatus(s_data.getNodeValue());
                    }
                    else
                    {
                    	if (isTrace()) System.out.println("order status data is missing");
                    	getOrderStatus().setStatus("");
                    }
                    
                    // With no attributes at all, the status code is left as it was. With
                    // attributes but no Code, the code is cleared to "".
                    if ( statNode.hasAttributes())
                    {
                        NamedNodeMap statAttrs = statNode.getAttributes();
                     
                        Node codeAttr = statAttrs.getNamedItem("Code");
                        if ( codeAttr != (Node) null )
                        {
                        	if (isTrace()) System.out.println("Code = " + codeAttr.getNodeValue());
                        	getOrderStatus().setCode(codeAttr.getNodeValue());
                        }
                        else
                        {
                        	if (isTrace()) System.out.println("order status code attribute is missing");
                        	getOrderStatus().setCode("");
                        }
                    }
                }
            }
        }
        
     // Outside Sales Person.
        NodeList   osalesNode = HeaderNode.getElementsByTagName("OutsideSalesPerson");
        if ( osalesNode.getLength() > 0 ) {
            setOutsideSalesPerson(eclSystem.getTextElement((Element) osalesNode.item(0), "EclipseID", isTrace()));
        }
       
        
        setCurrency(eclSystem.getTextElement(HeaderNode, "Currency", isTrace()));
        
        NodeList   payNode  = HeaderNode.getElementsByTagName("PaymentTerms");
        if ( payNode.getLength() > 0 ) {
            paymentTerms.loadPaymentTerm((Element) payNode.item(0));
        }
        
        NodeList   reqDateNode  = HeaderNode.getElementsByTagName("RequiredDate");
        if ( reqDateNode.getLength() > 0 ) {
            setRequiredDate(eclSystem.getTextElement((Element) reqDateNode.item(0), "Date", isTrace()));
        }
        
        NodeList   shipDateNode  = HeaderNode.getElementsByTagName("ShipDate");
        if ( shipDateNode.getLength() > 0 ) {
    	    setShipDate(eclSystem.getTextElement((Element)shipDateNode.item(0), "Date", isTrace()));
        }
            
            NodeList   bidExpireDateNode  = HeaderNode.getElementsByTagName("BidExpireDate");
            if ( bidExpireDateNode.getLength() > 0 ) {
            	setBidExpireDate(eclSystem.getTextElement((Element) bidExpireDateNode.item(0), "Date", isTrace()));
            }

         // InvoiceDueDate.
            NodeList   invDateNode  = HeaderNode.getElementsByTagName("InvoiceDueDate");
            if ( invDateNode.getLength() > 0 ) {
            	setDueDate(eclSystem.getTextElement((Element) invDateNode.item(0), "Date", isTrace()));
            }

          // CompleteDate.
            NodeList   completeDateNode  = HeaderNode.getElementsByTagName("CompleteDate");
            if ( completeDateNode.getLength() > 0 ) {
            		setCompleteDate(eclSystem.getTextElement((Element) completeDateNode.item(0), "Date", isTrace()));
            }	
            
            NodeList   shippingNode  = HeaderNode.getElementsByTagName("ShippingInformation");
            if ( shippingNode.getLength() > 0 ) {
                shippingInfo.loadShippingInfo((Element) shippingNode.item(0));
            }

            NodeList   taxCode  = HeaderNode.getElementsByTagName("TaxExemptCode");
            if ( taxCode.getLength() > 0 ) {
                taxExemptCode.loadTaxExemptCode((Element) taxCode.item(0));
            }
            
            setTaxExemptID(eclSystem.getTextElement(HeaderNode, "TaxExemptID", isTrace()));
            setTaxJurisdiction(eclSystem.getTextElement(HeaderNode, "TaxJurisdiction", isTrace()));
            
            
            NodeList       teleNode  = HeaderNode.getElementsByTagName("Telephone");
            if ( teleNode.getLength() > 0 ) {
          	    // This takes the last Telephone in document order. Because the search covers all
          	    // descendants, that may be one nested inside another header element.
          	    telephone.loadTelephone((Element) teleNode.item(teleNode.getLength()-1));
           }
            
  
            NodeList       writtenNode   = HeaderNode.getElementsByTagName("WrittenBy");
            if ( writtenNode.getLength() > 0 ) {
            	setWrittenBy(eclSystem.getTextElement((Element) writtenNode.item(0), "EclipseID", isTrace()));
           }
            
            

            NodeList     ccNode  = HeaderNode.getElementsByTagName("CreditCard");
            if ( ccNode.getLength() > 0 ) {
        	  // As with Telephone, the last CreditCard found anywhere under the header is loaded.
        	  creditCard.loadCreditCard((Element) ccNode.item(ccNode.getLength()-1));
           }
            
		    NodeList         addlNode = HeaderNode.getElementsByTagName("AddlDataList");
            if (addlNode.getLength() > 0) {
            	addlData.loadAddlData((Element) addlNode.item(0));
            }
            
         
  
            NodeList       userNode  = HeaderNode.getElementsByTagName("UserData");
            // User data and images replace those of an order loaded before into this object.
            userDataList.clear();
            imageList.clear();
            for (int i = 0; i < userNode.getLength(); i++) {
      	      eclUserData data = new eclUserData();
      	      data.loadUserData((Element) userNode.item(i));
      	      
      	      userDataList.addElement(data);
            }
        
            // Images come from exactly one source, checked in this order: ImageIDList, then
            // Attachments, then bare ImageID and FileID elements anywhere under the header.
            NodeList imageIDList = HeaderNode.getElementsByTagName("ImageIDList");
            if (imageIDList.getLength() > 0) 
            {
                NodeList idNodes = ((Element)imageIDList.item(0)).getElementsByTagName("ImageID");
                
                for (int i = 0; i < idNodes.getLength(); i++)
                {
                    Element idNode = (Element) idNodes.item(i);
                    if (idNode.hasAttributes())
                    {
                        NamedNodeMap attrs = idNode.getAttributes();
                        Node sigAttr = attrs.getNamedItem("Sig");
                        // Sig is compared case-insensitively, and only ImageIDs marked as
                        // signatures are kept. Without an Extension attribute they default to bmp.
                        if (sigAttr != (Node)  null && sigAttr.getNodeValue().toUpperCase().equals("YES"))
                        {
                            e_data = idNode;
                            s_data = (Text) e_data.getFirstChild();
        
                            if ( s_data != (Text)  null )
                            {
                                eclImageID data = new eclImageID();
                                data.setSignature(true);
                                data.setFieldName("AttachmentID");
                                data.setImageID(s_data.getNodeValue());
                                Node extAttr = attrs.getNamedItem("Extension");
                                if (extAttr != (Node)  null)
                                {
                                    data.setExtension(extAttr.getNodeValue());
                                }
                                else
                                {
                                    data.setExtension("bmp");
                                }
  
                                imageList.addElement(data);
                            }
                        }
                    }
                }
            }
            else 
            {
            	 NodeList attachList = HeaderNode.getElementsByTagName("Attachments");
                 if (attachList.getLength() > 0) 
                 {
                     NodeList attachNodes = ((Element)attachList.item(0)).getElementsByTagName("Attachment");
                 
                 	 for (int i = 0; i < attachNodes.getLength(); i++)
                 	 {
                 		eclImageID data = new eclImageID();
                 		Element attachNode = (Element) attachNodes.item(i);
                 		String fileId = eclSystem.getTextElement(attachNode,"FileID");
                 		// When FileID is null or empty, the id is read from AttachmentID instead.
                 		// The field name is set only in this fallback case.
                 		if ( (fileId == null) || (fileId.length()==0))
                 		{
                 			data.setFieldName("AttachmentID");
                 			fileId = eclSystem.getTextElement(attachNode,data.getFieldName());
                 		}
                 		data.setImageID(fileId);
                 		// An attachment is kept only if it is a non-empty signature. Description
                 		// must contain SIG or MANIFEST, or Profile must contain SIG, ignoring
                 		// case. For example, "Customer Signature" becomes "CUSTOMER SIGNATURE",
                 		// which contains SIG. All other attachments are dropped.
                 		if (
                 		     ((eclSystem.getTextElement(attachNode,"Description").toUpperCase().indexOf("SIG")>-1)||
                 		     (eclSystem.getTextElement(attachNode,"Description").toUpperCase().indexOf("MANIFEST")>-1)||

                 		     (eclSystem.getTextElement(attachNode,"Profile").toUpperCase().indexOf("SIG")>-1))
                 			
                 			
                 				&& (data.getImageID().length() > 0))
                 		{
                 			data.setExtension("bmp");
                 			data.setSignature(true);
                 			imageList.addElement(data);
                 		}
                 		
                 		
                 	 }           
                 }
                 
                 else
                  
                 {
                	 // Every ImageID and FileID under the header is appended, each parsed by its
                	 // own loadXML.
                	 NodeList imageNode = HeaderNode.getElementsByTagName("ImageID");
                     for (int i = 0; i < imageNode.getLength(); i++) {
                    eclImageID data = new eclImageID();
                    data.loadXML((Element) imageNode.item(i));
                    imageList.addElement(data);                    
                     }
                    
                     NodeList fileNode = HeaderNode.getElementsByTagName("FileID");
                     for (int i = 0; i < fileNode.getLength(); i++) {
                    	 eclImageID data = new eclImageID();
                    data.loadXML((Element) fileNode.item(i));
                    imageList.addElement(data);                    
                     }            
                 }
         }    
         
            // Get Line Items, replacing those of an order loaded before into this object.
            lineItems.clear();
            NodeList itemList = SalesOrderNode.getElementsByTagName("LineItemList");
            if (itemList.getLength() > 0) {
                // Any LineItem descendant of the list counts, including nested ones.
                NodeList itemNodes = ((Element)itemList.item(0)).getElementsByTagName("LineItem");
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    eclOrderLineItem line=new eclOrderLineItem();
                    // isAltDescription is passed through so each line can choose its description.
                    line.loadOrderLineItem((Element) itemNodes.item(i), isAltDescription());
                    lineItems.add(line);
                }

                NodeList commentNodes = ((Element)itemList.item(0)).getElementsByTagName("OrderLineComment");
                // Prior comments are replaced only when the list holds at least one new comment.
                // Otherwise they are kept.
                if ( commentNodes.getLength() > 0) {
                    // clear prior comments.
                    orderLineComments.clear();
                }

                for (int i = 0; i < commentNodes.getLength(); i++) {
                    eclOrderLineComment comment =new eclOrderLineComment();
                    comment.loadOrderLineComment((Element)(commentNodes.item(i)));
                    orderLineComments.addElement(comment);
 				
                }
            }


      // Get Totals.
         loadOrderTotals(SalesOrderNode);

	  // This runs after ShipDate and InvoiceDueDate have been read. With no due date, the due date
	  // becomes the ship date.
	  if ( getDueDate().length() <=0) {
		 setDueDate(getShipDate());
	  }
      // Payment method and type are cleared on every load, whatever the XML holds.
      setPaymentMethod("");
      setPaymentType("");
      
        
    }
    
 
    
    /**
     * Reads the first OrderTotals anywhere under the node. If there is none, every total is left
     * unchanged.
     */
    public void loadOrderTotals(Element SalesOrderNode) {
    	
     // Get Totals.
        NodeList OrderTotals = SalesOrderNode.getElementsByTagName("OrderTotals");
        Element TotalNode = (Element) OrderTotals.item(0);
        if ( TotalNode != null) {

            // Each amount is converted from text with StringToDouble.
            setSubTotal(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Subtotal", isTrace())));

         // Tax fields.
            setTax(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Tax", isTrace())));

            setFederalExciseTax(eclSystem.StringToDouble(
	        		eclSystem.getTextElement(TotalNode, "FederalExciseTax", isTrace())));

            setFreight(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Freight", isTrace())));

            setHandling(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Handling", isTrace())));

            // Payment data.
            NodeList       paymentNode  = TotalNode.getElementsByTagName("Payment");
            if ( paymentNode.getLength() > 0 ) {
            	// Amount and Date come from the first Payment inside the totals. Without a Payment
            	// element, both keep their earlier values.
            	setPayment(eclSystem.StringToDouble( eclSystem.getTextElement((Element)paymentNode.item(0), "Amount",isTrace())));
            	
             	setPaymentDate(eclSystem.getTextElement((Element)paymentNode.item(0), "Date",isTrace()));
            }

            // discount data.
            NodeList       discNode  = TotalNode.getElementsByTagName("Discount");
            if ( discNode.getLength() > 0 ) {
           	  discount.loadDiscount((Element)discNode.item(0));
            }

            // The balance due is taken from the Total element, not computed from the other
            // amounts.
            setBalanceDue(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Total", isTrace())));
        }
    }

	public boolean loadOrderAttachments(eclUser user, String ordernum, String genid, String invnum, String idir)
	{			
		boolean isXmlTrace = eclSystem.isXmlTrace(user, MODULE_TYPES);

		// Each image gets its own request and connection. The first failure that escapes the inner
		// catch aborts the remaining images.
		for(int i=0; i<getImageCount(); i++) 
		{
		   try
		   {	   	
			  Document doc = eclSystem.createDocument();
		      Element root = doc.getDocumentElement();
		      Element mainElement = eclSystem.createElement(doc, root, "OrderAttachmentInquiry");
		      Element securityElement = eclSystem.addSecurityElement(doc, mainElement, user);
		      Element orderIdElement = eclSystem.createTextElement(doc, mainElement, "OrderID", ordernum);
		      if (genid != null && genid.length() > 0)
			  {
		         eclSystem.createTextElement(doc, mainElement, "GenerationID", genid);
			  }		      
		      if (invnum != null && invnum.length() > 0)
			  {
		         eclSystem.createTextElement(doc, mainElement, "InvoiceNumber", invnum);
			  }		      
		      // The element name comes from the image itself, so the request tag can differ per
		      // image.
		      Element imageIdElement = eclSystem.createTextElement(doc, mainElement, getImage(i).getFieldName(), getImage(i).getImageID());
		      
	       	  URL url = new URL(eclSystem.getEclServlet());
		      URLConnection urlConnection = url.openConnection();
		      HttpURLConnection connection = (HttpURLConnection)urlConnection;

		      connection.setRequestProperty("Accept", "text/xml, */*");
		      connection.setRequestProperty("Content-Type", "text/xml");
		      connection.setRequestProperty("Cache-Control", "no-cache");
		      connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");

		      connection.setDoOutput(true);
		      connection.setDoInput(true);
		      connection.setUseCaches(false);
		      connection.setRequestMethod("POST");
	      
		      // All request properties and the POST method must be set before this call, because
		      // getOutputStream opens the connection.
		      OutputStream outStream = connection.getOutputStream();
                OutputFormat format  = new OutputFormat( doc );
                XMLSerializer serializer = new XMLSerializer( outStream, format );
                serializer.serialize( doc );
		      
		      outStream.flush();
		      outStream.close();
  
		      if (eclSystem.isSysTrace() || isXmlTrace)
	    	  {	   	
			      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
	    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
	    	  }
		      
		      // HttpURLConnection throws IOException here for an HTTP error status. That goes to
		      // the outer catch and stops the loop with false.
		      InputStream input = connection.getInputStream(); 
		      
		      boolean error = false;
		      try
		      {
				  InputSource inputSource = new InputSource( input );
				  DOMParser parser = new DOMParser();
				  try
				  {
					  // These features stop the parser from fetching external DTDs or entities
					  // named in the server reply. If the parser does not support them, the
					  // failure is only printed and parsing goes ahead.
					  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);      
					  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			      }
				  catch ( Exception e )		
				  {		   
					  System.out.println( "eclSystem::XMLSendRequest exception external DTD load setting is not available for this parser - " + e.getMessage() );
			      }
		          parser.parse( inputSource );      
		           	        
	    		  doc = parser.getDocument();
	    		  
	    		  if (eclSystem.isSysTrace() || isXmlTrace)
	    		  {	   	
				      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
	    	          eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
	    		  }
    		    
	    		  status.loadStatus(doc);
	 			  if (!status.isSuccess())
	 			  {
	 				 error = true;
	 			  }
	    		   
	 			  // On a failed status the order attachment inquiry is not retried. Instead an
	 			  // ImageRequest for the same image is sent.
	 			  if (!error)
	 			  {
	 			     String img = eclSystem.getLocalDir() + eclSystem.getDirSep() + idir + eclSystem.getDirSep() + getImage(i).getFileName();
				     File imageFile = resolveLocalFile( img );
	   		   
				     // read and write out file content
				     String fileContent = "";
			         doc.getDocumentElement();
			         NodeList contents = doc.getElementsByTagName("Content");
			         if (contents.getLength() > 0)
				     {
			        	Node content = contents.item(0);  
				        // A Content element with no children gives null here, which leaves
				        // fileContent empty.
				        Text contentData = (Text)content.getFirstChild();
				        if( contentData != (Text)null )
				        {
		 	        	   fileContent = contentData.getNodeValue();
				        }
				     }   // Content
	   		   
				     // decode fileContent and write out bytes
				     FileOutputStream fos = new FileOutputStream( imageFile );
	    		   
       		         // Removing line feeds lets the basic decoder accept line-wrapped content. Any
       		         // other character outside the alphabet, such as a carriage return, makes it
       		         // throw, and the MIME decoder is then tried.
       		         fileContent = fileContent.replaceAll("\n", "");
     			     byte[] contentBytes = null; // hold decoded content byte array
     			     try
     			     {
     				    contentBytes = Base64.getDecoder().decode(fileContent );
     			     }
     			     catch (IllegalArgumentException ilex)
     			     {
         				// try mime format - invalid base64 format or extended base64 format (containing line breaks)
             			contentBytes = Base64.getMimeDecoder().decode(fileContent.getBytes());		    			    		  
     			     }
     			     
     			     // Empty or missing Content still leaves an empty file, because the stream was
     			     // already opened.
     			     if( contentBytes.length > 0 )
				     {
				         fos.write( contentBytes );// write decoded content to file
				     }

				     fos.close();              
	  	          } 
	  	          else
		          {		   
	    		     // see if there is another access method before writing to the log.	
			         doc = eclSystem.createDocument();
				     root = doc.getDocumentElement();
				     mainElement = eclSystem.createElement(doc, root, "ImageRequest");
				     securityElement = eclSystem.addSecurityElement(doc, mainElement, user);
				     orderIdElement = eclSystem.createTextElement(doc, mainElement, "OrderID", ordernum);

				     if (genid != null && genid.length() > 0)
					  {
				         eclSystem.createTextElement(doc, mainElement, "GenerationID", genid);
					  }		      
				     if (invnum != null && invnum.length() > 0)
					  {
				         eclSystem.createTextElement(doc, mainElement, "InvoiceNumber", invnum);
					  }		      

				     imageIdElement = eclSystem.createTextElement(doc, mainElement, "ImageID", getImage(i).getImageID());
		      
			       	 url = new URL(eclSystem.getEclServlet());
				     urlConnection = url.openConnection();
				     connection = (HttpURLConnection)urlConnection;

				     connection.setRequestProperty("Accept", "text/xml, */*");
				     connection.setRequestProperty("Content-Type", "text/xml");
				     connection.setRequestProperty("Cache-Control", "no-cache");
				     connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");

				     connection.setDoOutput(true);
				     connection.setDoInput(true);
				     connection.setUseCaches(false);
				     connection.setRequestMethod("POST");
	      
				     outStream = connection.getOutputStream();
		             format  = new OutputFormat( doc );
		             serializer = new XMLSerializer( outStream, format );
		             serializer.serialize( doc );
		      
				     outStream.flush();
				     outStream.close();
	  
				     if (eclSystem.isSysTrace() || isXmlTrace)
			    	  {	   	
					      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
			    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
			    	  }
		      
				     // The reply is read once, so it can be parsed for its status and then written out.
				     input = new java.io.ByteArrayInputStream(connection.getInputStream().readAllBytes());
		      
				     // The reply to the fallback request is judged only by its own status.
				     error = false;
				     try
				     {
						  inputSource = new InputSource( input );
						  parser = new DOMParser();
						  try
						  {
							  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);      
							  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
							  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					      }
						  catch ( Exception e )		
						  {		   
							  System.out.println( "eclSystem::XMLSendRequest exception external DTD load setting is not available for this parser - " + e.getMessage() );
					      }
				          parser.parse( inputSource );      
				           	        
			    		  doc = parser.getDocument();
			    		  
			    		  if (eclSystem.isSysTrace() || isXmlTrace)
		    		      {	   	
						      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
				    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
		    		      }
				    		   
			    		  status.loadStatus(doc);
			 			  if (!status.isSuccess())
			 			  {
	                          error = true;							  
			 			  }
				     }
			         catch ( Exception ex )		
				     {		   
					     System.out.println( "eclSystem::XMLSendRequest exception loading attachement - " + ex.getMessage() );
				     }		   
			    		   
			 		 if (!error)
			    	 {
			 			 String img = eclSystem.getLocalDir() + eclSystem.getDirSep() + idir + eclSystem.getDirSep() + getImage(i).getFileName();
				    	 File imageFile = resolveLocalFile( img );

				    	 FileOutputStream fos = new FileOutputStream( imageFile );

				    	 // Copies the whole reply to the file in 256-byte chunks until read returns -1.
				    	 input.reset();
				    	 int BUF_SIZE = 256;  
				         byte[] buffer = new byte[BUF_SIZE];
				             
				         int bytesRead = -1;
	    		   
				         while( (bytesRead = input.read( buffer) ) > -1 )
				         {	
				            fos.write(buffer, 0, bytesRead); 
				         }
	    		   
				         fos.close(); 
					 } 
	  	       }   
	  	   }
		      catch ( Exception ex )		
			  {		   
				  System.out.println( "eclSystem::XMLSendRequest exception loading attachement - " + ex.getMessage() );
			  }		   
	      
		      input.close();
		   }
		   catch ( Exception e )		
		   {		   
			  eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::loadOrderAttachments Exception", "Communication problem with the Eclipse server, Order #"+this.getOrderID()+" customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
			  // Files written for earlier images stay on disk when a later one fails.
			  attachmentsLoaded = false;
			  return(false);
		   }
		}
		
		// True means every image got through without reaching the outer catch. It does not mean
		// every file was written.
		attachmentsLoaded = true;
		return(true);
	}	


	/**
	 * Resolves an attachment path and refuses anything that falls outside the local directory.
	 */
	private static File resolveLocalFile(String img) throws IOException
	{
		File base = new File(eclSystem.getLocalDir() + eclSystem.getDirSep()).getCanonicalFile();
		File target = new File(img).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling directory that shares the prefix from passing,
		// e.g. base /srv/local/ rejects /srv/local2/x.
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		// Both paths are canonical, so ".." segments in idir or the file name are resolved before
		// this check. A rejected path throws IOException, which reaches the outer catch in
		// loadOrderAttachments and ends the whole load with false.
		if (!target.getPath().startsWith(basePath))
		{
			throw new IOException("Attachment path is outside the local directory: " + img);
		}
		return target;
	}

	public Document createDoc_xCBL(String orNumber)
	{ 
		
		Document xcblDoc = null;
		
		try
		{  
			DOMImplementation dom = DOMImplementationImpl.getDOMImplementation();
			DocumentType docType = dom.createDocumentType("OrderResponse",null,null);
			xcblDoc = dom.createDocument(null, "OrderResponse",docType);
		    Element root = xcblDoc.getDocumentElement();
		   
		   
			 Element orderResponseHeader = eclSystem.createElement(xcblDoc, root, "OrderResponseHeader"); 
		        Element orderResponseNumber = eclSystem.createElement(xcblDoc, orderResponseHeader, "OrderResponseNumber"); 
			       eclSystem.createTextElement(xcblDoc, orderResponseNumber, "BuyerOrderResponseNumber", orNumber);
				 // Issue and reference dates both use the current date at midnight, not a date
				 // taken from the order.
				 eclSystem.createTextElement(xcblDoc, orderResponseHeader, "OrderResponseIssueDate", eclSystem.getYear(eclSystem.getCurrentDate()) + eclSystem.getMonth(eclSystem.getCurrentDate()) + eclSystem.getDay(eclSystem.getCurrentDate()) + "T00:00:00"); 
				 eclSystem.createTextElement(xcblDoc, orderResponseHeader, "OrderResponseDocTypeCoded", "Other"); 
				 
				   Element orderReference = eclSystem.createElement(xcblDoc, orderResponseHeader, "OrderReference"); 
					  Element reference = eclSystem.createElement(xcblDoc, orderReference, "Reference"); 
					       eclSystem.createTextElement(xcblDoc, reference, "RefNum", orNumber);
						 eclSystem.createTextElement(xcblDoc, reference, "RefDate", eclSystem.getYear(eclSystem.getCurrentDate()) + eclSystem.getMonth(eclSystem.getCurrentDate()) + eclSystem.getDay(eclSystem.getCurrentDate()) + "T00:00:00"); 
					  
				 Element sellerParty = eclSystem.createElement(xcblDoc, orderResponseHeader, "SellerParty"); 
					Element sellerParty2 = eclSystem.createElement(xcblDoc, sellerParty, "Party"); 
					   Element sellerPartyID = eclSystem.createElement(xcblDoc, sellerParty2, "PartyID"); 
						  Element sellerIdentifier = eclSystem.createElement(xcblDoc, sellerPartyID, "Identifier"); 
					          Element sellerAgency = eclSystem.createElement(xcblDoc, sellerIdentifier, "Agency"); 
							      eclSystem.createTextElement(xcblDoc, sellerAgency, "AgencyCoded", "Other");
								eclSystem.createTextElement(xcblDoc, sellerIdentifier, "Ident", "SE"); 
								
				 Element buyerParty = eclSystem.createElement(xcblDoc, orderResponseHeader, "BuyerParty"); 
					Element buyerParty2 = eclSystem.createElement(xcblDoc, buyerParty, "Party"); 
					   Element buyerPartyID = eclSystem.createElement(xcblDoc, buyerParty2, "PartyID"); 
						  Element buyerIdentifier = eclSystem.createElement(xcblDoc, buyerPartyID, "Identifier"); 
					          Element buyerAgency = eclSystem.createElement(xcblDoc, buyerIdentifier, "Agency"); 
							      eclSystem.createTextElement(xcblDoc, buyerAgency, "AgencyCoded", "Other");
								eclSystem.createTextElement(xcblDoc, buyerIdentifier, "Ident", "BY"); 
								
				 Element purpose = eclSystem.createElement(xcblDoc, orderResponseHeader, "Purpose"); 
					   eclSystem.createTextElement(xcblDoc, purpose, "PurposeCoded", "Comfirmation");
				 
				 Element response = eclSystem.createElement(xcblDoc, orderResponseHeader, "Response"); 
					   eclSystem.createTextElement(xcblDoc, response, "ResponseTypeCoded", "Accepted");
			 
			 Element orderResponseDetail = eclSystem.createElement(xcblDoc, root, "OrderResponseDetail"); 
				 Element listOfOrderResponseItemDetail = eclSystem.createElement(xcblDoc, orderResponseDetail, "ListOfOrderResponseItemDetail"); 
					 Element orderResponseItemDetail = eclSystem.createElement(xcblDoc, listOfOrderResponseItemDetail, "OrderResponseItemDetail"); 
						 eclSystem.createTextElement(xcblDoc, orderResponseItemDetail, "ItemDetailResponseCoded", "ApprovedAsSubmitted");
			 
			 Element orderResponseSummary = eclSystem.createElement(xcblDoc, root, "OrderResponseSummary"); 
				 Element originalOrderSummary = eclSystem.createElement(xcblDoc, orderResponseSummary, "OriginalOrderSummary"); 
					Element orderSummary = eclSystem.createElement(xcblDoc, originalOrderSummary, "OrderSummary"); 
					   Element totalAmount = eclSystem.createElement(xcblDoc, orderSummary, "TotalAmount"); 
						  Element monetaryValue = eclSystem.createElement(xcblDoc, totalAmount, "MonetaryValue"); 
							 // The total is formatted to two decimals. The currency is always USD.
							 eclSystem.createTextElement(xcblDoc, monetaryValue, "MonetaryAmount", eclSystem.DoubleToString(getTotal(), 2));
							 Element currency = eclSystem.createElement(xcblDoc, monetaryValue, "Currency"); 
							    eclSystem.createTextElement(xcblDoc, currency, "CurrencyCoded", "USD");		
								
			return(xcblDoc);
		}
		catch(Exception e)
		{
			eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "eclSalesOrder::createDoc_xCBL Exception", "Problem creating xCBL export document - " + e.getMessage(), e);
			// Callers must handle a null result. The reason is left in status.
			status.setStatus(false, "Exception Error: problem creating xCBL export document.");
			return(null);
		}
	}
    
	public void approveBid(eclUser user)
	{		    
		// A user who is not logged in gets a failed status and no request is built.
		if (!user.isLoggedIn())
		{
			status.setStatus(false, "Error: you must be logged in to access this function");
			return;
		}
		
	   try
	   {
   	       Document doc = eclSystem.createDocument();
	       Element root = doc.getDocumentElement();
       
	       Element approveBid = eclSystem.createElement(doc, root, "ApproveBid");       
	       Element securityElement = eclSystem.addSecurityElement(doc, approveBid, user);
	       // ApproveBidInfo carries the order ID as text and also holds the BidToApprove and
	       // OrderHeader child elements.
	       Element approveBidInfo = eclSystem.createTextElement(doc, approveBid, "ApproveBidInfo", getOrderID());
 
	       // The order ID is checked only after the request elements are built. An empty ID
	       // returns without sending anything.
	       if (getOrderID().equals("")) 
	       {
	    	   status.setStatus(false, "Invalid Order ID");
	    	   return;
	       }	    	   
	       
	       eclSystem.createTextElement(doc, approveBidInfo, "BidToApprove", getOrderID()); 
	       
	       if (! getGenerationID().equals("")) eclSystem.createTextElement(doc, approveBidInfo, "GenerationID", getGenerationID()); 
	
	       Element orderHeader = eclSystem.createElement(doc, approveBidInfo, "OrderHeader");       
	       getShippingInfo().createDocElement(doc, orderHeader);
	       // Telephone and credit card are included only when their number fields are non-empty.
	       if (! getTelephone().getNumber().equals("")) telephone.createDocElement(doc, orderHeader);
	       if (! getCustomerPO().equals("")) eclSystem.createTextElement(doc, orderHeader, "CustomerPO", getCustomerPO());
	       if (!StringUtil.isEmpty(getCustomerReleaseNumber())) eclSystem.createTextElement(doc, orderHeader, "CustomerReleaseNumber", getCustomerReleaseNumber());	       
	       Element requiredDate = eclSystem.createElement(doc, orderHeader, "RequiredDate"); 
	       eclSystem.createTextElement(doc, requiredDate, "Date", getRequiredDate()); 
	       if (! getCreditCard().getCardNumber().equals("")) creditCard.createDocElement(doc, orderHeader);
	   
	       // The outcome of the send is reported through status. This method returns nothing.
	       eclSystem.XMLSendRequest(doc, status, "", false);	       
	   }
	   catch ( Exception e )		
	   {		   
		  eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::ApproveBid Exception", "Communication problem with the Eclipse server, Bid #"+this.getOrderID()+" customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
	      status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
	   }
	}
	
	public String submitSalesOrderForApproval(eclUser user)
	{
		String orgCartName = "";
		// Same as the two-argument form with no original cart name.
		return submitSalesOrderForApproval(user, orgCartName);
	}
	
	public String submitSalesOrderForApproval(eclUser user, String orgCartName)
	{
		Calendar rightNow = new GregorianCalendar();
		// Date.getMonth is zero-based, hence the +1. No part is zero-padded, so the length varies:
		// Jan 5 09:07:03 gives "15973". Different times can yield the same string, e.g. Jan 11 and
		// Nov 1 both start "111".
		String nowStr = String.valueOf(rightNow.getTime().getMonth()+1);
		nowStr += String.valueOf(rightNow.getTime().getDate());
		nowStr += String.valueOf(rightNow.getTime().getHours());
		nowStr += String.valueOf(rightNow.getTime().getMinutes());
		nowStr += String.valueOf(rightNow.getTime().getSeconds());
	   
		String type = "pending";
		String xmlName = user.getBillToID() + "-" + type;
		
		// Cart name is first_last_stamp, with each name trimmed and inner spaces turned into
		// underscores.
		String newCartName =
			user.getContact().getName().getFirstName().trim().replace(' ', '_') + "_" + 
			user.getContact().getName().getLastName().trim().replace(' ', '_') + "_" + 
			nowStr;

		boolean success =  submitSalesOrderForApproval(user, xmlName, newCartName, orgCartName);
		// An empty return value signals failure to the caller.
		if (!success) { newCartName = ""; }
		
		return newCartName;
	}

	/**
	 * Returns false both when the contact has no active account managers (no approval is needed
	 * and nothing is saved) and when building or saving the pending cart fails. Callers can't tell
	 * the two apart from the result alone.
	 */
	public boolean submitSalesOrderForApproval(eclUser user, String xmlName, String newCartName, String orgCartName){
		boolean success = true;
		boolean saveRequired = false;
		String _type = "pending";
		user.getEntity().loadPendingOrdersFromXML(eclSystem.getAdminDir(), xmlName, _type);
		String _orderedBy = user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName();
		String _reqApprove = "Requested";
		// An earlier type "1" comment ending in "for Approval." or starting with "OMS:" means this
		// order was already submitted once. The new audit line then says "Approved" and keeps the
		// original ordered-by description instead of the current user's name.
		if (getOrderLineCommentCount() > 0){
			for (int i = 0; i < getOrderLineCommentCount(); i++){
				eclOrderLineComment comment = getOrderLineComment(i);
				if (comment.getType().equals("1") && (comment.getComment().contains("for Approval.") || comment.getComment().startsWith("OMS:"))){
					_orderedBy = getOrderedByDescription();
					_reqApprove = "Approved";
					break;
				}
			}
		}
		// Get the list of active managers if there are any
		user.getContact().syncAccountManagerList(user, false);
		Vector<eclContact> managers = user.getContact().getActiveAccountManagerList();
		if (managers.isEmpty()){ // don't need approval
			return false;
		}else{ // put together a list of manager names
			String managerNames = "";
			for (eclContact mgr : managers){
				// Joins manager names with ", ", e.g. three managers give "First Last, First Last,
				// First Last".
				managerNames +=  ((managerNames.length() > 0) ? ", " : "") + mgr.getName().getFirstName() + " " + mgr.getName().getLastName();
			}
			// Append the authorization information to the comments
			if (managerNames.length() > 0){
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");
				java.util.Date date = new java.util.Date();
				sdf.setTimeZone(DateUtil.getActiveTimeZone());
				String nowPretty = sdf.format(date);
				eclOrderLineComment comment = new eclOrderLineComment();				
				comment.setType("1");
				comment.setComment("OMS: " + nowPretty + ": " + _reqApprove + " by " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + ". Submitted to " + managerNames + " for Approval.");
				// This comment is added before the audit string below is built, so it is always
				// the last entry in the cart's order notes.
				setOrderLineComment(comment);			 
			}
			try
			{
				// try to grab original cart so we can get the order by email/name 
				// to save it to the new cart so that on approval the approved message is sent out
				// to all recipients
				eclSavedCart orgCart = new eclSavedCart();
				if(orgCartName.length() >0 ){
					orgCart = user.getEntity().getPendingOrder(orgCartName);
				}
				
				// Set all shopcart info into a saved cart object.
				eclSavedCart scart = new eclSavedCart();
				// The cart is stored under the URL-encoded name, so any later lookup or delete by
				// this name must use the same encoding.
				newCartName = eclSystem.URLEncode(newCartName);
				scart.setName(newCartName);
				scart.setType(_type);
				scart.setEntityID(user.getEntityID());
				scart.setDate(eclSystem.getCurrentDate());


				// by default create the order by email for the current user
				String orderByEmail = orgCart.getOrderByEmail();

				if (getOrderedBy().getEmailAddressListCount() > 0) {
					String orderEmail = getOrderedBy().getEmailAddress(0).getAddress();
					if ( !( orderEmail.isEmpty() ) ) {
						if (!orderByEmail.toLowerCase().contains(orderEmail.toLowerCase()))
						{
							if (!orderByEmail.isEmpty()) {
								orderByEmail = orderByEmail + ",";
							}
							orderByEmail = orderByEmail + orderEmail;
						}
					}
				}

				// add current user email, if not already included 
				String contactEmail = user.getContact().getEmailAddress(0).getAddress();
				if ( !( contactEmail.isEmpty() ) ) {
					if (!orderByEmail.toLowerCase().contains(contactEmail.toLowerCase()))
					{
						if (!orderByEmail.isEmpty()) {
							orderByEmail = orderByEmail + ",";
						}
						orderByEmail = orderByEmail + contactEmail;
					}
				}
				scart.setOrderByEmail(orderByEmail);
				scart.setOrderByName(_orderedBy);

				String authAuditStr = "";
				if (getOrderLineCommentCount() > 0){
					for (int i = 0; i < getOrderLineCommentCount(); i++){
						eclOrderLineComment comment = getOrderLineComment(i);
						if (comment.getType().equals("1") && (comment.getComment().contains("for Approval.") || comment.getComment().startsWith("OMS:"))){
							// Every approval comment on the order is joined with ";", so repeated
							// submissions build up a full trail in the order notes.
							authAuditStr += ((authAuditStr.length() > 0) ? ";" : "") + comment.getComment();
						}
					}
				}
				scart.loadSavedCart(this, "", true);
				scart.setOrderNotes(authAuditStr);
				scart.setShipVia(getShippingInfo().getShipVia().getShipViaID());

				user.getEntity().addPendingOrder(scart);
				// Set only after the cart is in the in-memory list. An exception before this point
				// leaves the pending-orders file unwritten.
				saveRequired = true;

				// if an original cart was specified, then delete it from the list of pending orders 
				// and store the ordered-by name from it to keep the order's sorting the same
				if(!StringUtil.isEmpty(orgCartName)) {
					String orderByName = orgCart.getOrderByName();
					if (!StringUtil.isEmpty(orderByName)) {
						scart.setOrderByName(orderByName); // keep customer's original order name
					}
					// The original cart is removed only after the new one has been added, so an
					// exception above leaves the original still pending.
					user.getEntity().deletePendingOrder(orgCartName);
				}
			}
			catch (Exception ex)
			{
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::submitSalesOrderForApproval Exception", "saved cart name " + newCartName + " " + ex.getMessage(), ex);
				ex.printStackTrace();
				success = false;
			}				
		}

		// The file is rewritten even if an exception happened after the cart was added. This keeps
		// the file in step with the in-memory list.
		if(saveRequired)
		{
			// Update list of pending orders
			if (!user.getEntity().savePendingOrdersToXML(eclSystem.getAdminDir(), xmlName))
			{
				// Sets the order status that getApprovalRedirectURL checks before it clears the
				// order.
				status.setStatus(false, "Unable to save pending order to file " + xmlName);
				eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "eclSalesOrder::submitSalesOrderForApproval()", "Unable to save pending order information to XML database file: " + eclSystem.getAdminDir() + " " + xmlName
						+ " customer: " + user.getEntityID() + " " + user.getEntity().getEntityName()
						+ " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
						);
				success = false;
			}
		}
		return success;
	}
	/**
	 * Returns null when the order needs no approval. Otherwise it returns the approval page, with
	 * cart parameters only when a cart was created.
	 */
	public String getApprovalRedirectURL(HttpServletRequest httpreq, eclUser user){
		// check if this sales order actually requires approval
		String redirectURL = null;
		if(requiresApproval()){
			// fill in default values and automatically send orders to approval list
			redirectURL = "index.jsp?path=orderapproval";
			String approvalCartname = "";
			if (getOrderLineCommentCount() > 0){
				for (int i = 0; i < getOrderLineCommentCount(); i++){
					int found = getOrderLineComment(i).getComment().indexOf("approvalrequired=");
					if (found > -1){
						// Skips the first 17 characters, the length of "approvalrequired=". For
						// example, "approvalrequired=cart7" gives "cart7". This assumes the marker
						// starts the comment.
						approvalCartname = getOrderLineComment(i).getComment().substring("approvalrequired".length() + 1);
						break;
					}
				}
			}
			// do approval save task - save to a new approval cart
			String newCartname = submitSalesOrderForApproval(user, approvalCartname);
			// An empty name means no approval cart was created. The order is then left as is and
			// the URL gets no cart parameters.
			if(!newCartname.isEmpty()){

				// get the shiptoID to make sure it carries over
				String _sid = getShipToEntity().getEntityID();

				// Debug/Log approval Entity info
				String msg = "\n" +
						"user.getEntityID() = " + user.getEntityID() + "\n" + 
						"user.getBillToID() = " + user.getBillToID() + "\n" + 
						"user.getEntity().getEntityID() = " + user.getEntity().getEntityID() + "\n" + 
						"user.getEntity().getBillToID() = " + user.getEntity().getBillToID() + "\n" +
						"user.getContact().getEntityID() = " + user.getContact().getEntityID() + "\n" +
						"ShipTo Count = " + user.getEntity().getShipToCount() + "\n";
				for (int ii = 0; ii < user.getEntity().getShipToCount(); ii++){
					eclShipTo st = user.getEntity().getShipTo(ii);
					msg += "   ShipTo " + ii + ": Entity ID = " + st.getEntity().getEntityID() + ", BillTo ID = " + st.getEntity().getBillToID() + "\n";
				}
				msg += "\n";
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Debug, "Order Approval Configuration", msg);

				// capture the order summary before the sales order is reset below
				String orderTotal = eclSystem.DoubleToDollars(getTotal(), 2);
				String totalItems = eclSystem.IntToString(getLineItemCount());
				String poNumber = getCustomerPO();

				if(getStatus().isSuccess())	{
					// delete sourcecartname
					if(approvalCartname.length() > 0){
						// Loads the pending list from disk first if it is empty. Otherwise the
						// delete and save below would write an empty list over the file.
						if (user.getEntity().getPendingOrderCount() == 0){
							String _type = "pending";
							String xmlName = user.getBillToID() + "-" + _type;
							user.getEntity().loadPendingOrdersFromXML(FileSettings.getAdminDir(), xmlName, _type);
						}
						user.getEntity().deletePendingOrder(approvalCartname);

						// save changes
						user.getEntity().savePendingOrdersToXML(FileSettings.getAdminDir(), user.getBillToID() + "-pending");
					}

					// reset salesorder object so it doesn't have left over info
					newSalesOrder();
					// Anonymous-capable sites share one "<company>cart" save name. Other sites add
					// the contact ID so each contact has its own cart.
					String saveName = eclSystem.getCompanyShort(user.getSiteCode())+"cart";

					if (!eclSystem.isAllowAnonymous(user)) {
						saveName += user.getContactID();
					}

					loadCartDefaults(user, httpreq, saveName, true, "shopcart.txt", false);
					// set Entities to new sales order
					setShipToEntity(user.getEntity().getShipTo(_sid));
				}

				redirectURL += "&cartname=" + newCartname;
				redirectURL += "&ordertotal=" + orderTotal;
				redirectURL += "&totalitem=" +  totalItems;
				redirectURL += "&ponumber=" + poNumber;
				redirectURL += "&processcart=true";
			}
		}
		return redirectURL;
	}
	////////////////////////////////////////////////////////
	//
	//  This is the interface to the eclSalesOrder class.
	//
	////////////////////////////////////////////////////////
	public eclStatus getStatus() {
		return status;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String value) {
		orderID=value;
	}
	public String getSaveName() {
		return saveName;
	}
	public void setSaveName(String value) {
		saveName = value;
	}
	public String getGenerationID() {
		return generationID;
	}
	public void setGenerationID(String value) {
		generationID = value;
	}
	public OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	public String getP21OrderTypeName() {
		return p21OrderTypeName;
	}
	public void setP21OrderTypeName(String p21OrderTypeName) {
		this.p21OrderTypeName = p21OrderTypeName;
	}
	
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public void setInvoiceNumber(String value) {
		invoiceNumber = value;
	}
	public void setPricingBranch(String branchID){
		setPricingBranch(eclBranchList.getBranch(branchID));
	}
	public eclBranch getPricingBranch(){return pricingBranch;}
	public void setPricingBranch (eclBranch value){ pricingBranch = value;}
	/**
	 * The delivery branch is used only when the current ship via allows it, the branch names one,
	 * and that branch is active. In every other case the given branch is kept.
	 */
	public void setShippingBranch(String branchID, boolean useDeliveryBranchIfAvailable){
		if (useDeliveryBranchIfAvailable){
			eclBranch deliveryBranch = getDeliveryBranchIfApplicable(branchID);
			if (deliveryBranch != null){
				branchID = deliveryBranch.getBranchID();
			}
		}
		setShippingBranch(branchID);	
	}
	public void setShippingBranch(String branchID){
		setShippingBranch(eclBranchList.getBranch(branchID));
	}
	public void setShippingBranch(eclBranch branch, boolean useDeliveryBranchIfAvailable){
		if (useDeliveryBranchIfAvailable){
			eclBranch deliveryBranch = getDeliveryBranchIfApplicable(branch);
			if (deliveryBranch != null){
				branch = deliveryBranch;
			}
		}
		setShippingBranch(branch);
	}

	public eclBranch getDeliveryBranchIfApplicable(String origBranchID){
		eclBranch origBranch = eclBranchList.getBranch(origBranchID);
		return getDeliveryBranchIfApplicable(origBranch);
	}
	/**
	 * origBranch must not be null. A non-empty delivery branch ID must resolve to a branch.
	 */
	public eclBranch getDeliveryBranchIfApplicable(eclBranch origBranch){
		if(!getShippingInfo().getShipVia().isUseDeliveryBranch())
		{
			return null;
		}
		String deliveryBranchID = origBranch.getDeliveryBranch();
		if (StringUtil.isEmpty(deliveryBranchID)){
			return null;
		}
		eclBranch deliveryBranch = eclBranchList.getBranch(deliveryBranchID);
		return (deliveryBranch.isActive() ? deliveryBranch : null);
	}
	public void setShippingBranch(eclBranch value){ shippingBranch = value;}
	public eclBranch getShippingBranch(){return shippingBranch;}
	public eclEntity getBillToEntity() {
		return billToEntity;
	}
	public void setBillToEntity(eclEntity value) {
		billToEntity = value;
	}
	public eclEntity getShipToEntity() {
		return shipToEntity;
	}
	/**
	 * The order user is set first so that setShipToEntity also records the ship-to ID on that
	 * user. If no ship-to matches stID, nothing changes.
	 */
	public void setShipToById(eclUser user, String stID){
		setOrderUser(user);
		for (int i = 0; i < user.getEntity().getShipToCount(); i++){
			if (user.getEntity().getShipTo(i).getEntityID().equals(stID)){
				setShipToEntity(user.getEntity().getShipTo(i));
				user.setShipToID(stID);
				break;
			}
		}		
	}
	public void setShipToEntity(eclShipTo value) {
		// shipToEntity must be assigned before the private overload runs, because that overload
		// reads its email, ship vias and default ship via.
		shipToEntity = value.getEntity();
		getShippingInfo().setEntityName(value.getEntity().getEntityName());
		setShipToEntity(new eclAddress(value.getAddress()));
		if (getOrderUser() != null){
			getOrderUser().setShipToID(shipToEntity.getEntityID());
		}
		//RestAPI branch is tracked at the shipto level so need to set branch info when different shipto is selected
		//for WebConnect, pricing/shipping branch determined by billto and session variable respectively 
		if (eclSystem.isRestAPIActive() && !value.getEntity().getBranchID().isEmpty()){
			// Pricing and shipping branch follow the ship-to only under the REST API and only when
			// the ship-to has a branch. Otherwise the current branches stay.
			setPricingBranch(value.getEntity().getBranchID());
			setShippingBranch(value.getEntity().getBranchID());		
		}		
	}
	public void setShipToEntity(eclEntity value) {
		shipToEntity = value;
		getShippingInfo().setEntityName(value.getEntityName());
		setShipToEntity(new eclAddress(value.getAddress()));
		if (getOrderUser() != null){
			getOrderUser().setShipToID(shipToEntity.getEntityID());
		}
		//RestAPI branch is tracked at the shipto level so need to set branch info when different shipto is selected
		//for WebConnect, pricing/shipping branch determined by billto and session variable respectively 
		if (eclSystem.isRestAPIActive() && !value.getBranchID().isEmpty()){
			setPricingBranch(value.getBranchID());
			setShippingBranch(value.getBranchID());		
		}
	}
	/**
	 * Ship via precedence works like this. The pay-online configured method comes first, otherwise
	 * the ship-to default is used. A matching contact default overrides either one. If the result
	 * is inactive, the first active ship via is used.
	 */
	private void setShipToEntity(eclAddress ship_add) {
		getShippingInfo().setAddress(ship_add);
		if (shipToEntity.getEmailAddressCount() <= 0)
			getShippingInfo().getEmailAddress().setAddress("");
		else
			getShippingInfo().getEmailAddress().setAddress(shipToEntity.getEmailAddress(0).getAddress());

		// load all shipVias from SHIPVIA.TXT and set any shipVias eligible for Free Shipping
		getShipVias().init();
		getShipVias().loadShipViaFile();
		getFreights().freightFileLoad();
		if (getFreights().getStatus().isSuccess())
			getShipVias().loadShipViaFreight(getFreights());

		// enable allowed shipping methods from SHIPTO.XML on the shipViaList object
		// which is at the customer level (former behavior)
		// only turn shipVia methods on but let SHIPVIA.TXT control display, not SHIPTO.XML
		for (int i=0; i < shipToEntity.getShipViaIDCount(); i++) {
			for (int j=0; j < getShipVias().getShipViaCount(); j++) {
				String id = shipToEntity.getShipViaID(i);
				// Only the first ship via whose ID matches is turned on.
				if (getShipVias().getShipVia(j).getShipViaID().equalsIgnoreCase(id)) {
					getShipVias().getShipVia(j).setDisplayShipVia(true);
					break;
				}
			}
		}

		// get default ShipVia
		eclShipVia foundShipVia = null;
		// check for pay online default shipping method from escaled.conf first
		if (isPayOnlineOrder() && !StringUtils.isEmpty(eclSystem.getPayOnlineShippingMethod())){
			foundShipVia = findShipViaById(eclSystem.getPayOnlineShippingMethod(), getShipVias());
		// otherwise use shipTo default shipping method (not at the contact level)	
		} else if (!StringUtil.isEmpty(shipToEntity.getDefaultShipVia())){
			foundShipVia = findShipViaById(shipToEntity.getDefaultShipVia(), getShipVias());
		}
		// if a default shipping method is found, set it on the order
		if (foundShipVia != null){
			getShippingInfo().setShipVia(foundShipVia);
		}
		// check if user has a different default shipVia, if so replace the default shipping method with it
		if (getOrderUser() != null && !getOrderUser().getContact().getDefaultShipVia().equals("")){
			// The loop has no break, so if several ship vias match, the last one wins.
			for (int i = 0; i < getShipVias().getShipViaCount(); i++){
				if (getOrderUser().getContact().getDefaultShipVia().equalsIgnoreCase(getShipVias().getShipVia(i).getShipViaID())){
					getShippingInfo().setShipVia(getShipVias().getShipVia(i));
				}
			}
		}

		// if still nothing, set to first active choice
		if (!getShippingInfo().getShipVia().isActive()){
			for (int i = 0; i < getShipVias().getShipViaCount(); i++){
				if (getShipVias().getShipVia(i).isActive()){
					getShippingInfo().setShipVia(getShipVias().getShipVia(i));
					break;
				}
			}
		}	
	}

	/**
	 * Any exception, for example no order user, counts as not a pay-online order.
	 */
	private boolean isPayOnlineOrder() {
		try {
			return StringUtil.nullEquals(getOrderUser().getCurrentPageId(), "payonline", false) 
					|| StringUtil.nullEquals(getOrderUser().getCurrentPageId(), "payaccount", false);
		} catch (Exception e) {
			return false;
		}
	}
	public String getShipViaWebDescription(){
		String shipViaDesc = getShippingInfo().getShipVia().getShipViaID();
		// Falls back to the ship via ID when the web description is empty. The ship via must be
		// found in the list.
		eclShipVia sva = getShipVias().getShipVia(getShippingInfo().getShipVia().getShipViaID());
		if(!sva.getShipViaWebDescription().isEmpty()){
			shipViaDesc = sva.getShipViaWebDescription();
		}
		return shipViaDesc;
	}
	/**
	 * Returns the coupon of the first discount line, or null if there is none.
	 */
	public String getLineItemCouponCode() {
		for (eclOrderLineItem lineItem : lineItems) {
			if (lineItem.isDiscountLineItem()) {
				return lineItem.getCouponCode();
			}
		}
		return null;
	}
	public String findCouponCode() {
		String couponCode = getCouponCode();
		if (StringUtil.isEmpty(couponCode)) {
			couponCode = getLineItemCouponCode();
		}

		// An order-level coupon wins over a line coupon. An empty result becomes null.
		return (!StringUtil.isEmpty(couponCode)) ? couponCode : null;
	}
	public boolean isShipComplete() {
		return shipComplete;
	}
	public void setShipComplete(boolean value) {
		shipComplete = value;
	}
	public boolean isBlindShip() {
		return blindShip;
	}
	public void setBlindShip(boolean value) {
		blindShip = value;
	}

	/**
	 * Returns true as soon as any line is a price override (a bid item), and false for an order
	 * with no lines.
	 */
	public boolean hasBidPricing() {
		for (int i=0; i<getLineItemCount(); i++) {
			if (getLineItem(i).isPriceOverride()) {
				return true;
			}
		}
		return false;
	}
	public boolean isAddShipTo() {
		return addShipTo;
	}
	public void setAddShipTo(boolean value) {
		addShipTo = value;
	}
	public boolean isExpressUser() {
		return expressUser;
	}
	public void setExpressUser(boolean value) {
		expressUser = value;
	}
	public boolean isSaveCC() {
		return saveCC;
	}
	public void setSaveCC(boolean value) {
		saveCC = value;
	}
	public String getCustomerPO() {
		return customerPO;
	}
	public void setCustomerPO(String value) {
		customerPO = value;
	}

	public void createDefaultCustomerPO(){
		// Gives "WEB" followed by the digits of a generated long ID.
		String ts = Long.toString(StringUtil.createLongID());
		setCustomerPO("WEB" + ts);
	}
	public String getPrintStatus() {
		return printStatus;
	}
	public void setPrintStatus(String value) {
		printStatus = value;
	}
	public String getPrintStyle() {
		return printStyle;
	}
	public void setPrintStyle(String value) {
		printStyle = value;
	}
	public String getCustomerReleaseNumber() {
		return customerReleaseNumber;
	}
	public void setCustomerReleaseNumber(String value) {
		customerReleaseNumber = value;
	}
	public String getDirectCustomerPO() {
		return directCustomerPO;
	}
	public void setDirectCustomerPO(String value) {
		directCustomerPO = value;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String value) {
		jobName = value;
	}
	public String getInsideSalesPerson() {
		// Null becomes "", unlike most getters here, which return the field as stored.
		if (insideSalesPerson != null) return insideSalesPerson;
		else return "";
	}
	public void setInsideSalesPerson(String value) {
		insideSalesPerson = value;
	}
	public String getOutsideSalesPerson() {
		if (outsideSalesPerson != null) return outsideSalesPerson;
		else return "";
	}
	public void setOutsideSalesPerson(String value) {
		outsideSalesPerson = value;
	}
	public String getInternalNotes() {
		return internalNotes;
	}
	public void setInternalNotes(String value) {
		internalNotes = value;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String value) {
		orderDate = value;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public void setInvoiceDate(String value) {
		invoiceDate = value;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String value) {
		currency = value;
	}

	public String getRequiredDate() {
		return requiredDate;
	}

	public void setRequiredDate(String value) {
		requiredDate = value;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String value) {
		shipDate = value;
	}

	public String getBidExpireDate() {
		return bidExpireDate;
	}

	public void setBidExpireDate(String value) {
		bidExpireDate = value;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public String getOrderedByDescription(){
		return orderedByDescription;
	}
	public void setOrderedByDescription(String value){
		orderedByDescription = value;
	}
	public eclContact getOrderedBy(){
		// Never returns null. An empty contact is created on first access, which
		// submitSalesOrderForApproval relies on when it reads email addresses.
		if(orderedBy == null){
			orderedBy = new eclContact();
		}
		return orderedBy;
	}
	public void setOrderedBy(eclContact c){
		orderedBy = c;
	}
	public eclOrderStatus getOrderStatus(){
		return orderStatus;
	}
	public void setOrderStatus(eclOrderStatus c){
		orderStatus = c;
	}
	public eclPaymentTerm getPaymentTerms(){
		return paymentTerms;
	}

/**
 * A sales order with its line items, payment, shipping and tax details. The indexed list accessors
 * clamp their index and return blank objects when a list is empty. Line item IDs are kept equal to
 * the 1-based position after adds, sorts and swaps.
 */

	public void setPaymentTerms(eclPaymentTerm p)
	{
		paymentTerms = p;
	}

	public eclShippingInfo getShippingInfo()
	{
		return shippingInfo;
	}

	public void setShippingInfo(eclShippingInfo s)
	{
		shippingInfo = s;
	}

	public eclTaxExemptCode getTaxExemptCode()
	{
		return taxExemptCode;
	}

	public void setTaxExemptCode(eclTaxExemptCode s)
	{
		taxExemptCode = s;
	}

	public String getTaxExemptID()
	{
		return taxExemptID;
	}

	public void setTaxExemptID(String value)
	{
		taxExemptID = value;
	}

	public String getTaxJurisdiction()
	{
		return taxJurisdiction;
	}

	public void setTaxJurisdiction(String value)
	{
		taxJurisdiction = value;
	}

	public eclTelephone getTelephone()
	{
		return telephone;
	}

	public void setTelephone(eclTelephone value)
	{
		telephone = value;
	}

	public String getWrittenBy()
	{
		return writtenBy;
	}

	public void setWrittenBy(String value)
	{
		writtenBy = value;
	}

	// get/set the coupon code from the discount object
	public String getCouponCode()
	{
		return getDiscount().getCouponCode();
	}

	public void setCouponCode(String value)
	{
		getDiscount().setCouponCode(value);
	}

	public eclCreditCard getCreditCard()
	{
		return creditCard;
	}

	public void setCreditCard(eclCreditCard c)
	{
		creditCard = c;
	}

	public ACHInfo getAchInfo()
	{
		return achInfo;
	}

	public void setAchInfo(ACHInfo ach)
	{
		this.achInfo = ach;
	}

	// ShipVias object stuff
	public eclShipViaList getShipVias()
	{
		return shipvias;
	}

	public void setShipVias(eclShipViaList value)
	{
		shipvias = value;
	}

	// Freight object stuff
	public eclFreightList getFreights()
	{
		return freights;
	}

	public void setFreights(eclFreightList value)
	{
		freights = value;
	}

	// get/set the branches from the user's object
	public eclBranchList getBranches()
	{
		return getOrderUser().getBranches();
	}

	public void setBranches(eclBranchList value)
	{
		getOrderUser().setBranches(value);
	}

	// functions for the userDataList vector
	public int getUserDataCount()
	{
		return userDataList.size();
	}

	public eclUserData getUserData(int index)
	{
		// An empty list yields a fresh blank object that is not stored in the list. Out-of-range
		// indexes are clamped, so with 3 entries index 7 returns entry 2 and index -1 returns
		// entry 0.
		if (getUserDataCount() <= 0)
			return new eclUserData();

		if (index < 0)
			index = 0;
		else
			if (index > getUserDataCount()-1)
				index = getUserDataCount()-1;

		return (eclUserData)(userDataList.elementAt(index));
	}

	public void setUserData(eclUserData value)
	{
		userDataList.addElement(value);
	}

	// functions for the imageList vector
	public int getImageCount()
	{
		return imageList.size();
	}

	public eclImageID getImage(int index)
	{
		if (getImageCount() <= 0)
			return new eclImageID();

		if (index < 0)
			index = 0;
		else
			if (index > getImageCount()-1)
				index = getImageCount()-1;

		return (eclImageID)(imageList.elementAt(index));
	}

	/**
	 * Returns the first image marked as a signature, or a new blank image that is not added to the
	 * list.
	 */
	public eclImageID getSignatureImage()
	{
		for(int i=0;i<getImageCount();i++)
		{
			if(getImage(i).isSignature())
			{
				return getImage(i);
			}
		}
		return new eclImageID();
	}

	public void setImage(eclImageID value)
	{
		imageList.addElement(value);
	}

	// functions for the addlData list
	public eclAddlDataList getAddlData()
	{
		return addlData;
	}

	public int getAddlDataCount()
	{
		return addlData.getDataCount();
	}

	public String getAddlData(int index)
	{
		return addlData.getData(index);
	}

	public void setAddlData(String name,String data)
	{
		addlData.setData(name,data);
	}

	// get/set functions for the courier number
	public String getCourierNo()
	{
		return courierNo;
	}

	public void setCourierNo(String courierNo)
	{
		this.courierNo = courierNo;
	}

	// get/set functions for the external order id
	public String getExternalOrderId()
	{
		return externalOrderId;
	}

	public void setExternalOrderId(String externalOrderId)
	{
		this.externalOrderId = externalOrderId;
	}

	// get/set functions for the log file name
	public String getLogFile()
	{
		return logFile;
	}

	public void setLogFile(String logFile)
	{
		this.logFile = logFile;
	}

	// functions for the single line item
	public eclOrderLineItem getOrderLineItem()
	{
		return orderLineItem;
	}

	public void setOrderLineItem(eclOrderLineItem orderLineItem)
	{
		this.orderLineItem = orderLineItem;
	}

	// functions for the lineItems list
	public void setOrderLineItems(List<eclOrderLineItem> lineItems)
	{
		this.lineItems = lineItems;
	}

	public int getLineItemCount()
	{
		return lineItems.size();
	}

	/**
	 * Use getOrderLineItems() instead.
	 */
	@Deprecated
	public List<eclOrderLineItem> getLineItems()
	{
		return getOrderLineItems();
	}	

	public List<eclOrderLineItem> getOrderLineItems()
	{
		return lineItems;
	}

	public boolean hasTaxLineItem()
	{
		for (eclOrderLineItem lineItem : getOrderLineItems())
		{
			if (lineItem.isTaxLineItem())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasLineItemSalesTax()
	{
		for (eclOrderLineItem lineItem : getOrderLineItems())
		{
			// Only tax above 0.001 counts, so a line whose tax is zero or a tiny float remainder
			// does not mark the order as taxed.
			if (lineItem.getLineItemTax() > 0.001)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return The number of line items that are special.
	 */
	public int getSpecialLineItemCount()
	{
		return countItems(true);
	}

	/**
	 * 
	 * @return The number of line items that are not special.
	 */
	public int getNonSpecialLineItemCount()
	{
		return countItems(false);
	}

	/**
	 * Counts items whose special flag equals the argument. Every item falls in exactly one of the
	 * two counts, so they sum to getLineItemCount().
	 */
	private int countItems(boolean special)
	{
		int itemCount = 0;
		for (eclOrderLineItem lineItem : lineItems)
		{
			if (special == lineItem.isSpecial())
			{
				itemCount++;
			}
		}
		return itemCount;
	}

	// Returns the line item at index, clamped to the valid range
	public eclOrderLineItem getLineItem(int index)
	{
		// An empty list returns a new, unstored line item. Other indexes are clamped into range,
		// as in getUserData.
		if (getLineItemCount() <= 0)
		return new eclOrderLineItem();

		if (index < 0) index = 0;
		else if (index > getLineItemCount()-1)
		index = getLineItemCount()-1;

		return lineItems.get(index);
	}

	public void setLineItem(eclOrderLineItem value)
	{
		// Every append renumbers the whole list so line IDs are always the 1-based position as a
		// string, whatever ID the new item was created with.
		lineItems.add(value);

		// fix numbering
		for(int i=0;i<getLineItemCount();i++)
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	public void deleteLineItem(int index)
	{
		// The item's details are read before removal because the activity log needs them
		// afterwards. Activity is logged only when logging is enabled and the order has a user.
		eclOrderLineItem lineItem = getLineItem(index);
		String _pnum  = lineItem.getPartID().getPartNumber();
		String _plain = lineItem.getPartID().getExternalID();
		int    _qty   = lineItem.getQtyOrdered().getNumber();
		String _uom   = lineItem.getQtyOrdered().getUOM();
		double _pr    = lineItem.getUnitPrice();
		double _ex    = lineItem.getExtendedPrice();
		String _pdesc = lineItem.getPartID().getDescription();
		// This uses the raw index, whereas getLineItem above clamps it.
		lineItems.remove(index);
		// Fix numbering.
		for(int i=0; i<getLineItemCount(); i++)
		{
			eclOrderLineItem thisLineItem = getLineItem(i);
			if (!thisLineItem.getLineItemID().equals
					(eclSystem.IntToString(i+1)))
			{
				thisLineItem.setLineItemID(eclSystem.IntToString(i+1));
			}
		}

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "remove",
					_qty, _uom, _pnum, _plain, _pdesc, _pr, _ex, "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), getStatus().getMessage()+"-remove from cart",_qty+" "+ _uom +" "+ _pnum, getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, eclProduct product, String comment)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		// The new line's ID is the next 1-based position. setLineItem renumbers anyway.
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, product, isAltDescription());
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			// The prices are read back from the newly added last line, since they are computed
			// when the line is built rather than taken from the product.
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, eclProduct product)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, product, isAltDescription());
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, int uom, eclProduct product)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, isAltDescription());
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	/**
	 * Unlike the other overloads, this one returns the line it added so the caller can adjust it
	 * further.
	 */
	public eclOrderLineItem addLineItem(int qty, int uom, eclProduct product, String comment) {
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, isAltDescription());
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(uom).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
		return line;
	}
	
	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, int uom, eclProduct product,
			String comment, boolean useAltDes)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, useAltDes);
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(uom).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	
	}

	public boolean removeTaxLineItem() {
		return removeTaxLineItem(SalesTaxConfig.getTaxLineItemPartNumber());
	}

	public boolean removeTaxLineItem(String taxLineItemPartNumber) {
		// An empty part number removes nothing and reports false.
		if(StringUtil.isEmpty(taxLineItemPartNumber)) {
			return false;
		}
		// A tax line may carry the part number in plain or encrypted form, so both are matched.
		// Only the first match is removed.
		String encryptedTaxLineItemPartNumber = eclSystem.encryptProductID(taxLineItemPartNumber);
		Integer index = null;
		for(int i = 0; i < getLineItemCount(); i++) {
			eclOrderLineItem lineItem = getLineItem(i);
			if (lineItem.isTaxLineItem(taxLineItemPartNumber) || lineItem.isTaxLineItem(encryptedTaxLineItemPartNumber)) {
				index = i;
				break;
			}
		}
		boolean removed = false;
		if (index != null) {
			deleteLineItem(index);
			removed = true;
		}
		return removed;
	}

	/**
	 * Adds a line item for the calculated sales tax, replacing an existing
	 * line item of the same tax product.
	 * @param taxProduct The sales tax product.
	 * @param commentSuffix Appended to the line item comment, or null.
	 * @param tax The sales tax amount.
	 */
	public void addTaxLineItem(eclProduct taxProduct, String commentSuffix, Float tax) {
		Integer preexistingIndex = null;
		for (int i = 0; i < getLineItemCount(); i++) {
			eclOrderLineItem item = getLineItem(i);
			if (item.getPartID().getPartNumber().equals(taxProduct.getPartID().getPartNumber())) {
				preexistingIndex = i;
				break;
			}
		}
		if (preexistingIndex != null) {
			// The existing line for the same tax part is removed before the new line's number is
			// taken from the count, so the new line is numbered after the remaining items.
			deleteLineItem(preexistingIndex);
		}
		
		int qty = 1;
		int uom = 0;
		int umqt = 1;
		String comment = "Estimated Tax";
		if (StringUtil.isEmpty(commentSuffix) == false) {
			comment += ": " + commentSuffix;
		}
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(), 
				getLineItemCount() + 1, qty, uom, taxProduct, isAltDescription());
		line.setComment(comment);
		// The tax amount becomes a fixed customer price for a single unit. A null tax throws
		// NullPointerException when it is unboxed.
		line.getPricing().setCustomerPrice(tax.floatValue());
		line.setPriceOverride(true);
		line.getPricing().getQuantity().setUMQT(umqt);
		line.updateQuantity(qty);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() == true && getOrderUser() != null) {
			logActivity(getOrderUser(), getOrderIP(), "tax",
					qty, taxProduct.getUOM(0).getName(),
					taxProduct.getPartID().getPartNumber(),
					taxProduct.getPartID().getExternalID(),
					taxProduct.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null) {
				remsales.log(getOrderUser(), "tax", getStatus().getMessage() + " 1 " + taxProduct.getUOM(0).getName() + " " + taxProduct.getPartID().getPartNumber(), getOrderIP(), getSessionID());
			}
		}
	}

	public void addDiscountLineItem(eclProduct discountProduct, String commentSuffix, CouponCodeDiscountList discountList)
	{
		// A quantity of -1 with the positive total discount as the customer price makes the line
		// reduce the order total.
		int qty = -1;
		int uom = 0;
		int umqt = 1;
		String comment = commentSuffix;

		// The prefix is added only when missing, so a suffix that already carries it is not
		// doubled. An empty or null suffix is left as it is.
		if (StringUtil.isEmpty(comment) == false && comment.startsWith("discount coupon: ") == false)
		{
			comment = "discount coupon: " + comment;
		}

		String couponCode = discountList.getCouponCode();
		double price = discountList.getTotalDiscount();
		List<CouponDiscount> couponDiscounts = discountList.getCouponDiscounts();
		// The distinct coupon user messages become the line item description.
		List<String> userMessages = new ArrayList<String>();
		for (CouponDiscount couponDiscount : couponDiscounts)
		{
			String msg = couponDiscount.getCoupon().getUserMsg();
			if (StringUtil.isEmpty(msg) == false && userMessages.contains(msg) == false)
			{
				userMessages.add(msg);
			}
		}
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(), 
				getLineItemCount() + 1, qty, uom, discountProduct, isAltDescription());
		line.setComment(comment);
		line.getPricing().setCustomerPrice(price);
		line.setPriceOverride(true);
		line.getPricing().getQuantity().setUMQT(umqt);
		line.updateQuantity(qty);
		line.setCouponCode(couponCode);
		line.setPriceOverride(true);

		if (userMessages.isEmpty() == false)
		{
			// Distinct, non-empty coupon messages replace the part description in first-seen
			// order. Messages "A", "B", "A" give "A\n<br/>B".
			line.getPartID().setDescription(StringUtils.join(userMessages, "\n<br/>"));
		}
		
		setLineItem(line);

		// log activity
		if(isLoggingEnabled() == true && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "coupon",
					qty, discountProduct.getUOM(uom).getName(),
					discountProduct.getPartID().getPartNumber(),
					discountProduct.getPartID().getExternalID(),
					discountProduct.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "coupon", getStatus().getMessage()+ "-"+qty+" "+discountProduct.getUOM(0).getName()+" "+discountProduct.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}

	}

	// function that sorts the line item list: item i moves to index sortidx[i]
	public void sortLineItems(Vector sortidx)
	{
		Vector _copy = new Vector();

		for(int i=0;i<getLineItemCount();i++)
		_copy.addElement(getLineItem(i));
		// Only as many items are moved as both the index vector and the list have; items past the
		// end of a shorter sortidx stay where they were unless overwritten.
		for(int i=0;i<sortidx.size() && i<=getLineItemCount()-1;i++)
		{
			// Item i moves to the position named by sortidx[i], so the entries must be numeric
			// strings, each a distinct index below the item count. For items A,B,C and sortidx
			// "2","0","1" the result is B,C,A. Writing from the copy keeps the overwrites from
			// losing items still to be placed.
			lineItems.set(eclSystem.StringToInt((String)sortidx.elementAt(i)),
					(eclOrderLineItem)_copy.elementAt(i));
		}

		// renumber the lineitem list to match
		for(int i=0;i<getLineItemCount();i++)
		if (!getLineItem(i).getLineItemID().equals(eclSystem.IntToString(i+1)))
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	/**
	 * Swaps two line items and renumbers the list.
	 * 
	 * @param idx1
	 * @param idx2
	 */
	public void swapLineItems(int idx1,int idx2)
	{
		// The first item is held aside before its slot is overwritten. The list is then renumbered
		// so IDs match the new positions.
		eclOrderLineItem _oli = getLineItem(idx1);

		lineItems.set(idx1, getLineItem(idx2));
		lineItems.set(idx2, _oli);

		// renumber the lineitem list
		for(int i=0;i<getLineItemCount();i++)
		if (!getLineItem(i).getLineItemID().equals(eclSystem.IntToString(i+1)))
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	/**
	 * Get the number of OrderLineComments
	 * @return eclOrderLineComment count
	 */
	public int getOrderLineCommentCount()
	{
		return orderLineComments.size();
	}

	/**
	 * Remove an element from the vector
	 * @param index
	 */
	public void removeOrderLineCommentByIndex(int index)
	{
		// Unlike the getter, this does not clamp, so an out-of-range index throws
		// ArrayIndexOutOfBoundsException. trimToSize then shrinks the capacity to the new size.
		orderLineComments.removeElementAt(index);
		orderLineComments.trimToSize();
	}

	/**
	 * Get the eclOrderLineComment from the vector
	 * @param index
	 * @return eclOrderLineComment
	 */
	public eclOrderLineComment getOrderLineComment(int index)
	{
		// Same clamping as getUserData: empty gives a new unstored comment, and bad indexes are
		// pulled into range.
		if (getOrderLineCommentCount() <= 0)
		{
			return new eclOrderLineComment();
		}

		if (index < 0) index = 0;
		else if (index > getOrderLineCommentCount()-1) index = getOrderLineCommentCount()-1;

		return (eclOrderLineComment)(orderLineComments.elementAt(index));
	}

	/**
	 * Put object into the vector
	 * @param value
	 */
	public void setOrderLineComment(eclOrderLineComment value)
	{
		orderLineComments.addElement(value);
	}

	/**
	 * Clear the vector
	 */
	private void clearOrderLineComments()
	{
		orderLineComments.clear();
	}

	/**
	 * Parse order notes data to determine handling amt from notes.
	 *
	 * @param orderNotes
	 * @return handling amt
	 */
	public static double parseHandlingFromNotes(String orderNotes)
	{
		double handlingAmt = 0;
		String flagUsed = "Handling charge";

		int index = orderNotes.indexOf(flagUsed);
		// The flag may be split across a line break in the notes, so the newline form is tried
		// when the spaced form is absent.
		if (!orderNotes.contains(flagUsed))
		{
			flagUsed = "Handling\ncharge";
			index = orderNotes.indexOf(flagUsed);
		}
		if (index > -1)
		{
			// The amount is the trimmed text after the flag, up to the first colon. "Handling
			// charge 5.00: paid" yields "5.00", so 5.0. If neither flag is present, the result is
			// 0.
			String handlingAmtStr = orderNotes.substring(index+flagUsed.length()).trim();
			index = handlingAmtStr.indexOf(":");
			if (index > -1)
			{
				handlingAmtStr = handlingAmtStr.substring(0, index);
			}
			handlingAmt = eclSystem.StringToDouble(handlingAmtStr);
		}

		return handlingAmt;
	}

	/**
	 * Parse order notes data to determine total amount without handling charges from notes.
	 *
	 * @param orderNotes
	 * @return total amount
	 */
	public static double parseTotalAmountNoHandlingFromNotes(
			String orderNotes)
	{
		return parseTotalAmountNoHandlingFromNotes(orderNotes, null, null);
	}

	/**
	 * Parse order notes data to determine total amount without handling charges from notes.
	 *
	 * The invoices and amounts found in the notes are added to the given
	 * vectors when they are not null.
	 *
	 * @param orderNotes
	 * @return total amount
	 */
	public static double parseTotalAmountNoHandlingFromNotes(
			String orderNotes,
			Vector invoices,
			Vector amounts)
	{
		double totalAmtNoHandling = 0;

		Vector lineitems = eclSystem.splitString(orderNotes, '/');
		for(int i = 0; i < lineitems.size(); i++)
		{
			String data = (String)lineitems.elementAt(i);
			// If the INVOICE tag is missing, then the string is either invalid or at the beginning.
			int iIndx = data.indexOf("INV:");

			if (iIndx >= 0)
			{
				// Test for valid data on passed in tag
				int cIndx = data.indexOf(',');
				if (cIndx > 0)
				{
					if (invoices != null)
					{
						invoices.addElement(data.substring(iIndx + 4, cIndx));
					}
					// If the AMOUNT tag is missing then we have bad data
					// so assume an amount of zero for this tag
					int aIndx = data.indexOf("AMOUNT:");
					if (aIndx >= 0)
					{
						data = data.substring(aIndx);
						// If there is data past "AMOUNT:" we will use this in the calc, otherwise use zero
						if (data.length() > 7)
						{
							String amount = data.substring(7);
							if (amounts != null)
							{
								amounts.addElement(amount);
							}

							totalAmtNoHandling += eclSystem.StringToDouble(amount);
						}
						else
						{
							// An empty amount after the tag is recorded as "0.0" to keep the
							// pairing but adds nothing to the total.
							if (amounts != null)
							{
								amounts.addElement("0.0");
							}
						}
					}
					else
					{
						if (amounts != null)
						{
							amounts.addElement("0.0");
						}
					}
				}
			}
		}

		return totalAmtNoHandling;
	}

/**
 * Sales order with its totals, payment references and line comments. Collections.sort in
 * parseTextFile orders these through compareTo.
 */

    /**
     * With hideBid set, "Open Bid" is shown as "In-Process", so a bid reads like any other open
     * order.
     */
    public String getWebStatus(boolean hideBid) {
        String stat = getWebStatus();
        if(hideBid) {
            if(stat.equalsIgnoreCase("Open Bid")) {
                stat = "In-Process";
            }
        }
        return stat;
    }
    
    public String getWebStatus() {
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("B")) {
            return "Open Bid";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getBalanceDue()>0.001) {
            return "Open Balance";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getBalanceDue()<.001) {
            return "Completed";
        }
        if(getOrderStatus().getCode().trim().equalsIgnoreCase("X")) {
            return "Cancelled";
        }
        if(getOrderStatus().getCode().trim().length()<=0) {
            return "";
        }
        
        return "In-Process";
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    public boolean isDefaultsLoaded() {
        return defaultsLoaded;
    }
    
    public void setDefaultsLoaded(boolean value) {
        defaultsLoaded = value;
    }
    
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
    
    public void setLoggingEnabled(boolean value) {
        loggingEnabled = value;
    }
    
    public void setLoggingEnabled(boolean value, String fileName) {
        loggingEnabled = value;
        logFileName = fileName;
        // A plain file log has no remote sales target, so updateQuantity only writes the activity
        // log.
        remsales = null;
    }
    
    public void setLoggingEnabled(boolean value, String fileName, eclUser user) {
        loggingEnabled = value;
        logFileName = fileName;
        // The user's salesperson becomes the remote log target, so cart updates are also sent
        // through remsales.log.
        remsales = user.getSalesPerson();
    }
    
    public String getLogFileName() {
        return logFileName;
    }
    
    public void setLogFileName(String value) {
        logFileName = value;
    }
    
    public String getViewName() {
        return viewName;
    } 

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public eclUser getOrderUser() {
        return oUser;
    }
    
    public void setOrderUser(eclUser value) {
        oUser = value;
    }
    
    public String getOrderIP() {
        return orderIP;
    }
    
    public void setOrderIP(String value) {
        orderIP = value;
    }
    
    public String getSessionID() {
        return orderSessionID;
    }
    
    public void setSessionID(String value) {
        orderSessionID = value;
    }


    public void updateQuantity(int i, int qty) {
        updateQuantity(getLineItem(i),qty);
    }
    
    /**
     * The quantity is changed first, so both logs record the new quantity and extended price.
     * Nothing is logged unless logging is enabled and an order user is set.
     */
    public void updateQuantity(eclOrderLineItem lineItem, int qty) {
        lineItem.updateQuantity(qty);
        if(isLoggingEnabled() && getOrderUser()!=null) {
            logActivity(getOrderUser(),
                getOrderIP(),
                "update",
                lineItem.getQtyOrdered().getNumber(),
                lineItem.getQtyOrdered().getUOM(),
                lineItem.getPartID().getPartNumber(),
                lineItem.getPartID().getExternalID(),
                lineItem.getPartID().getDescription(),
                lineItem.getUnitPrice(),
                lineItem.getExtendedPrice(),
                "NOSALE");
                if(remsales!=null) {
                    remsales.log(getOrderUser(),"update cart",getStatus().getMessage()+"-"+qty+" "+lineItem.getQtyOrdered().getNumber()+"\t"+lineItem.getQtyOrdered().getUOM()+"\t"+lineItem.getPartID().getPartNumber(),getOrderIP(),getSessionID());
                }
        }
    }
    
    public String getSalesSource() {
        return salesSource;
    }
    
    public void setSalesSource(String salesSource) {
        this.salesSource = salesSource;
    }

    public Vector<eclCoupon> getCouponsNonFreight() {
        return couponsNonFreight;
    }
    
    public void addCouponNonFreight(eclCoupon couponNonFreight) {
        couponsNonFreight.add(couponNonFreight);
    }

    /**
     * An empty code removes every non-freight coupon. Otherwise only coupons whose code equals
     * couponCode are kept. Removal goes through the iterator so the Vector is not changed under
     * the loop.
     */
    public void maintainCouponNonFreight(String couponCode) {
        if(StringUtil.isEmpty(couponCode)) {
            couponsNonFreight.clear();
        }
        else {
            Iterator<eclCoupon> iter = couponsNonFreight.iterator();
            while(iter.hasNext()) {
                eclCoupon coupon = iter.next();
                if(!StringUtil.nullEquals(couponCode, coupon.getCouponCode())) {
                    iter.remove();
                }
            }
        }
    }

    public String getPayPalPayerId() {
        return payPalPayerId;
    }

    public void setPayPalPayerId(String payPalPayerId) {
        this.payPalPayerId = payPalPayerId;
    }

    public String getPayPalToken() {
        return payPalToken;
    }

    public void setPayPalToken(String payPalToken) {
        this.payPalToken = payPalToken;
    }

    @Deprecated
    public String getAuthnetTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setAuthnetTxId(String id) {
        setPaymentTransactionId(id);
    }

    @Deprecated
    public String getElavonTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setElavonTxId(String id) {
        setPaymentTransactionId(id);
    }

    @Deprecated
    public String getTotalTransactTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setTotalTransactTxId(String id) {
        setPaymentTransactionId(id);
    }

    public void setPaymentTransactionId(String id) {
        paymentTransactionId = id;
    }

    public String getPaymentTransactionId() {
        return paymentTransactionId;
    }

    public String getTotalTransactConfirmationId() {
        return totalTransactConfirmationId;
    }

    public void setTotalTransactConfirmationId(String id) {
        totalTransactConfirmationId = id;
    }

    @Deprecated
    public String getVantivTxId() {
        return getPaymentTransactionId();
    }

    @Deprecated
    public void setVantivTxId(String txId) {
        setPaymentTransactionId(txId);
    }
    /**
     * Returns false until a key has been generated, and again after resetEpayKey.
     */
    public boolean checkEpayKey(String checkKey) {
        return ePayKey!=null && ePayKey.equals(checkKey);
    }

    public boolean isEpayKeyExists() {
        return ePayKey!=null;
    }

    public void resetEpayKey() {
        ePayKey = null;
    }

    /**
     * Each call replaces the stored key with a new random UUID, so a previously issued key stops
     * matching.
     */
    public String generateEasyPaySecurityKey() {
        ePayKey = UUID.randomUUID().toString();
        return ePayKey;
    }

    public String getEpayTotalAmt() {
        return ePayTotalAmt;
    }

    public void setEpayTotalAmt(String ePayTotalAmt) {
        this.ePayTotalAmt = ePayTotalAmt;
    }

    /**
     * Imports tab-delimited orders. If the user is not logged in but has both a login ID and a
     * password, a login is tried first. A failed login sets a false status and returns before the
     * file is opened. Each data row becomes a one-line order, and rows are merged by customer PO.
     */
    public void parseTextFile(String filePath, eclUser user,HttpServletRequest httpreq,String logfile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (!user.isLoggedIn() && user.getLoginID().length()>0 && user.getPassword().length()>0) {
            user.eclUserLogin();
            if (!user.isLoggedIn()) {
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error,"eclSalesOrder.parseTextFile() Login Failure", "SalesOrderSubmit Anonymous Account Login Failure: "+user.getStatus().getMessage());
                getStatus().setStatus(false, "eclSalesOrder.parseTextFile() Login Failure: "+user.getStatus().getMessage());
                return;
            }
        }

        setLogFile(logfile);
        eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder import started");
        String customerPO="";
        try {
            java.io.BufferedReader fileIn = new java.io.BufferedReader(new java.io.FileReader(filePath));
            Vector<String> keyCustomerPO = new Vector<String>();
            Vector<eclSalesOrder> salesOrders = new Vector<eclSalesOrder>();
            // ready() is false for an empty file, so no orders are built and the later loops do
            // nothing.
            if(fileIn.ready()) {
                // first line is the header
                String fileln = fileIn.readLine();
                eclSalesOrder order = new eclSalesOrder();
                fileln = fileIn.readLine();
                String prevOrderID = fileln != null ? fileln.split("\t")[0] : "";
                int lineNo = 1;
                while (fileln != null) {
                    order = getSalesOrder(fileln, user);

                    keyCustomerPO.add(order.getCustomerPO());
                    fileln = fileIn.readLine();
                    salesOrders.add(order);
                }
            }
            fileIn.close();

            // The HashSet drops repeated customer POs, so each PO yields exactly one order. The
            // sort makes the import run in PO order.
            Vector<String> uniqueSalesOrders = new Vector<String>(new HashSet(keyCustomerPO));

            Vector<eclOrderLineItem> lineItemsVector = new Vector<eclOrderLineItem>();
            Vector<eclSalesOrder> orderWithLineItems = new Vector<eclSalesOrder>();
            Collections.sort(salesOrders);
            Collections.sort(uniqueSalesOrders);

            // merge the single-line orders of each customer PO into one order
            for(int i=0;i<uniqueSalesOrders.size();i++) {
                lineItemsVector = new Vector<eclOrderLineItem>();
                String custPO = uniqueSalesOrders.get(i);
                eclSalesOrder salesOrder = null;
                // Every row with this PO gives up its single line item. The last matching row
                // carries the merged order, so its header fields are the ones imported. Its own
                // single item is cleared before the whole list is attached.
                for(int j=0;j<salesOrders.size();j++) {
                    if(custPO.equals(salesOrders.get(j).getCustomerPO())) {
                    lineItemsVector.add(salesOrders.get(j).getOrderLineItem());
                    salesOrder = salesOrders.get(j);
                    salesOrder.setOrderLineItem(null);
                    }
                }
                salesOrder.setOrderLineItems(lineItemsVector);
                orderWithLineItems.add(salesOrder);
            }
            // One history object and one open-order object are reused. Each lookup reloads them
            // for the current PO.
            eclAccountHistory acctHistory = new eclAccountHistory();
            eclOpenOrder openOrders = new eclOpenOrder();
            for(int i=0;i<orderWithLineItems.size();i++) {
                customerPO = orderWithLineItems.get(i).getCustomerPO();
                acctHistory.getAccountHistory(user, user.getEntityID(), customerPO);
                openOrders.getOpenOrdersByOrderDate(user, user.getEntityID(), customerPO);
                   // A PO already in account history or open orders is only logged and never
                   // imported again. This keeps a re-run of the same file from creating
                   // duplicates.
                   if(acctHistory.getHistoryItemCount()>0 || openOrders.getOpenOrderItemCount()>0) {
                      eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder With the customer P.O "+orderWithLineItems.get(i).getCustomerPO()+" already exists");
                   }else{
                     importPO(user, httpreq, orderWithLineItems.get(i));
                   }
            }

        } catch (java.io.IOException iEx)
        {
            // A read failure is logged, and "Order import complete" is still written after it.
            eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tProblem while processing record: "+iEx.toString());
        }
        eclSystem.logToFile(getLogFile(),eclSystem.getCurrentDateTimeShort()+"\tOrder import complete");

    }

    /**
     * Uses the default log file name.
     */
    public void parseTextFile(String filePath, eclUser user,HttpServletRequest httpreq) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        parseTextFile(filePath, user, httpreq, "amazonorders.log");

    }

    /**
     * Order notes live in comment 0 with item ID "0" and type "1". An existing first comment is
     * overwritten rather than kept.
     */
    public void updateOrderNotes(String ordernotes) {
        if (getOrderLineCommentCount()>0) {
            getOrderLineComment(0).setItemID("0");
            getOrderLineComment(0).setType("1");
            getOrderLineComment(0).setComment(ordernotes);
        } else {
            eclOrderLineComment note = new eclOrderLineComment("0",ordernotes);
            note.setType("1");
            setOrderLineComment(note);
        }
    }

    /**
     * Expects at least one line comment to exist.
     */
    public String getOrderNotes() {
       return getOrderLineComment(0).getComment();
    }

    /**
     * A negative index, or one at or past the end, appends instead of inserting.
     */
    public void insertOrderLineComment(eclOrderLineComment value,int index) {
        if (index<0 || index>=getOrderLineCommentCount()) {
            orderLineComments.addElement(value);
        } else {
            orderLineComments.insertElementAt(value,index);
        }
    }

    public boolean isAltDescription() {
        return altDescription;
    }

    public void setAltDescription(boolean value) {
        altDescription = value;
    }

    public void setSubTotal(double value) {
        subTotal = value;
    }

    public double getSubTotal() {
        return getSubTotal(true);
    }

    public double getSubTotal(boolean includeSpecialLineItems) {
        return getSubTotal(includeSpecialLineItems, (String[])null);
    }

    public double getSubTotal(String ... partNumsToSkip) {
        return getSubTotal(true, partNumsToSkip);
    }

    /**
     * A stored subtotal below 0.01 counts as unset, so it is summed from the lines and rounded to
     * the cent. For example, lines of 12.50 and 7.25 give 19.75. A stored subtotal is returned as
     * it is, ignoring both filters. A null skip list skips no part numbers.
     */
    private double getSubTotal(boolean includeSpecialLineItems, String ... partNumsToSkip) {
        List<String> partNumbersToSkip = partNumsToSkip!=null?Arrays.asList(partNumsToSkip):new ArrayList<>();

        if (subTotal<0.01) {
            double subt = 0;

            for (int i=0; i<getLineItemCount();i++) {
                eclOrderLineItem lineItem = getLineItem(i);

                if(includeSpecialLineItems == false && lineItem.isSpecial()) {
                    continue;
                }
                
                if(partNumbersToSkip.contains(lineItem.getPartID().getPartNumber())) {
                    continue;
                }

                subt = subt + lineItem.getExtendedPrice();
            }
            return eclSystem.roundNearestCent(subt);
        } else return subTotal;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double value) {
        tax = value;
    }

    public double getFederalExciseTax() {
        return federalExciseTax;
    }

    public void setFederalExciseTax(double value) {
        federalExciseTax = value;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double value) {
        freight = value;
    }

    public Double getPreciseWeight() {
        return getWeight(true);
    }

    public double getTotalWeight() {
        return getWeight(false);
    }

    /**
     * Special lines are ignored. Each remaining line weighs quantity × UMQT × unit weight, so 3 of
     * a 12-each unit at 0.5 weighs 18. With requireItemWeights, one zero unit weight makes the
     * result null (unknown). Otherwise such a line simply adds nothing.
     */
    private Double getWeight(boolean requireItemWeights) {
        double weight=0.0;
         for(eclOrderLineItem lineItem : getLineItems()) {
            if (lineItem.isSpecial()) continue;
             double thisWeight = lineItem.getUnitWeight();
             if(thisWeight==0 && requireItemWeights) return null;
             weight += (lineItem.getQtyOrdered().getNumber() * lineItem.getQtyOrdered().getUMQT() * thisWeight);
         }

        return weight;
    }

    /**
     * Returns 0 when the order has no lines.
     */
    public double getMaxDimension() {
        double maxDimension = 0;
        for (int i=0; i<getLineItemCount(); i++) {
            double thisMaxDim = getLineItem(i).getMaxDimension();
            if (thisMaxDim > maxDimension) {
                maxDimension = thisMaxDim;
            }
        }
        return maxDimension;
    }

    public double getHandling() {
        return handling;
    }

    public void setHandling(double value) {
        handling = value;
    }

    /**
     * Only the first discount line counts. Its price keeps its sign, because getTotal adds it
     * directly.
     */
    public double getCouponDiscountCharge() {
        double couponDiscount = 0d;

        for(int i = 0 ; i<getLineItemCount(); i++) {
            eclOrderLineItem lineItem = getLineItem(i);
            if(lineItem.isDiscountLineItem()) {
                couponDiscount = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                break;
            }
        }

        return couponDiscount;
    }

    /**
     * A stored handling of about zero counts as not passed in. When handling is carried as a line
     * item, the first handling line supplies it. Leftovers below 0.0001 come back as exactly 0.
     */
    public double getHandlingCharge() {
        double handling = getHandling();

        if(eclSystem.isHandlingAsLineItem() && MathUtil.roundToZero(handling, 0.0001) == 0d) {
            // handling wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isHandlingLineItem()) {
                    handling = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        handling = (MathUtil.roundToZero(handling, 0.0001) == 0d)?0d:handling;
        return handling;
    }

    /**
     * Same rule as handling: the first freight line supplies freight only when freight is carried
     * as a line item and none was stored.
     */
    public double getFreightCharge() {
        double freight = getFreight();

        if(eclSystem.isFreightAsLineItem() && MathUtil.roundToZero(freight, 0.0001) == 0d) {
            // freight wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isFreightLineItem()) {
                    freight = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        freight = (MathUtil.roundToZero(freight, 0.0001) == 0d)?0d:freight;
        return freight;
    }

    /**
     * Unlike freight and handling, tax falls back to the first tax line whatever the system
     * setting.
     */
    public double getTaxCharge() {
        double tax = getTax();

        if(MathUtil.roundToZero(tax, 0.0001) == 0d) {
            // tax wasn't passed in, try to find it from the line items
            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isTaxLineItem()) {
                    tax = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    break;
                }
            }
        }

        tax = (MathUtil.roundToZero(tax, 0.0001) == 0d)?0d:tax;
        return tax;
    }
    /**
     * A payment within 0.001 of zero returns 0 before the discount is read. Otherwise the cash
     * discount is subtracted, which requires a discount to be set.
     */
    public double getPayment() {
        if ((payment<.001 && payment>-.001)) {
            return 0;
        } else {
            return payment-getDiscount().getCashDiscountAmount();
        }
    }

    public void setPayment(double value) {
        payment = value;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String value) {
        paymentDate = value;
    }

    public eclDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(eclDiscount value) {
        discount = value;
    }

    /**
     * The subtotal leaves out special lines because the charges below already come from them. For
     * example, items 100, tax 8, freight 10 and a discount line of -5 give 113.
     */
    public double getTotal() {

        return getSubTotal(false)+getTaxCharge()+getFreightCharge()+getHandlingCharge()+getCouponDiscountCharge()+getFederalExciseTax();
    }

    /**
     * Here any special tax, freight or handling line overrides the stored value, and the last such
     * line wins. Each charge is added only when requested and above 0.001. The coupon discount is
     * never included.
     */
    public double getTotal(boolean includeTax,  boolean includeFederalExciseTax, boolean includeFreight, boolean includeHandling) {

        double total = getSubTotal(false);

        if(includeFederalExciseTax) {
            total += getFederalExciseTax();
        }

        if(includeTax || includeFreight || includeHandling) {
            double tax = getTax();
            double freight = getFreight();
            double handling = getHandling();

            for(int i=0; i<getLineItemCount(); i++) {
                eclOrderLineItem lineItem = getLineItem(i);
                if(lineItem.isSpecial()) {
                    if(lineItem.isTaxLineItem()) {
                        tax = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                    if(lineItem.isFreightLineItem()) {
                        freight = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                    if(lineItem.isHandlingLineItem()) {
                        handling = eclSystem.roundNearestCent(lineItem.getExtendedPrice());
                    }
                }
            }

            if(includeTax && tax>0.001) {
                total += tax;
            }
            if(includeFreight && freight>0.001) {
                total +=freight;
            }
            if(includeHandling && handling>0.001) {
                total +=handling;
            }
        }

        return total;
    }

    public void setTotalFromExternal(String value) {
        total = Double.valueOf(value).doubleValue();
    }

    public void setBalanceDue(double value) {
        balanceDue = value;
    }

    /**
     * A balance within 0.001 of zero is reported as 0. Otherwise a non-zero cash discount is added
     * back when it has a date and eclSystem.isLaterDate(discount date, current date) holds.
     */
    public double getBalanceDue() {
        if ((balanceDue<.001 && balanceDue>-.001) ) {
            return 0;
        } else {
            double balDue = balanceDue;

            if ((getDiscount().getCashDiscountAmount()<-.001 || getDiscount().getCashDiscountAmount()>.001) && getDiscount().getCashDiscountDate().length()>0 && eclSystem.isLaterDate(getDiscount().getCashDiscountDate(),eclSystem.getCurrentDate())) {
                balDue += getDiscount().getCashDiscountAmount();
            }
            return balDue;
        }
    }

    public void setDueDate(String value) {
        dueDate = value;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setPaymentMethod(String value) {
        paymentMethod = value;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentType(String value) {
        paymentType = value;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Precedence runs as follows. First, the first comment from "*** Payment " onward. Then a
     * whole PayPal comment. Then a card's last four digits with its expiry, where a card number
     * shorter than 4 gives "". Then "Bill to my account" for an empty comment. Otherwise the
     * comment itself. Comment 0 must exist.
     */
    public String getPaymentTypeDisplay() {
        String typeDisp = "";
        String code = getPaymentMethod();
        String type = getPaymentType();

        String cmt = getOrderLineComment(0).getComment();
        if(cmt.contains("*** Payment ")) {
            typeDisp= cmt.substring(cmt.indexOf("*** Payment "));
        }
        else if(cmt.contains("PayPal Transaction ")) {
            typeDisp = cmt;
        }
        else if (!getCreditCard().getCardNumber().equalsIgnoreCase("")){
            String number = getCreditCard().getCardNumber();
            String endingnum = number;
            if(number.length()>=4) {
                endingnum = number.substring(number.length()-4,number.length());
                typeDisp = "Credit Card ";
                typeDisp=typeDisp+"Number ending in " + endingnum;
                typeDisp=typeDisp + "Expiration Date " + getCreditCard().getExpirationDate();
            }
        }
        else if(StringUtil.isEmpty(cmt)){
            typeDisp = "Bill to my account";
        }
        else {
            typeDisp = cmt;
        }


        return typeDisp;

    }

/**
 * Builds an order from one tab-separated line, using fixed column positions. String.split drops
 * trailing empty columns, so a line that ends in empty fields is shorter than expected and
 * setValue fills those columns with "" or 0. Any exception is logged and the partly filled order
 * is returned, not thrown.
 */
public eclSalesOrder getSalesOrder(String fileln, eclUser user) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{		
		String[] splitElements = fileln.split("\t");		
		
		eclSalesOrder order = new eclSalesOrder();
		try{ 				
				eclShippingInfo shipInfo = new eclShippingInfo();
				eclTelephone telephone = new eclTelephone();
				eclAddress address = new eclAddress();
				eclEmailAddress email = new eclEmailAddress();
				
				email = new eclEmailAddress();			
				eclOrderLineItem lineItem = new eclOrderLineItem();
				eclPartID partID = new eclPartID();
				eclQuantity qty = new eclQuantity();
				eclFreight freight = new eclFreight();
				eclBranch branch = new eclBranch();
				branch.setBranchID(user.getEntity().getBranchID());
				eclPricing price = new eclPricing();
				
				order      =  (eclSalesOrder)   setValue(order,"CustomerPO",splitElements,         String.class,0);
				order      =  (eclSalesOrder)   setValue(order,"OrderDate",splitElements,         String.class,2);
				order      =  (eclSalesOrder)   setValue(order,"PaymentDate",splitElements,         String.class,3);
																
				email      =  (eclEmailAddress) setValue(email,"Address",splitElements,       String.class,4);
				
				shipInfo      =  (eclShippingInfo)   setValue(shipInfo,"EntityName",splitElements,         String.class,5);
				telephone  =  (eclTelephone)    setValue(telephone,"Number",splitElements,       String.class,6);
				
				// Column 16 is written after column 5 to the same field, so column 16's value is
				// the one kept.
				shipInfo      =  (eclShippingInfo)   setValue(shipInfo,"EntityName",splitElements,         String.class,16);
				address      =  (eclAddress)   setValue(address,"StreetLineOne",splitElements,         String.class,17);
				address      =  (eclAddress)   setValue(address,"StreetLineTwo",splitElements,         String.class,18);
				
				address      =  (eclAddress)   setValue(address,"City",splitElements,         String.class,20);
				address      =  (eclAddress)   setValue(address,"State",splitElements,         String.class,21);
				address      =  (eclAddress)   setValue(address,"PostalCode",splitElements,         String.class,22);
				address      =  (eclAddress)   setValue(address,"Country",splitElements,         String.class,23);															
				
				shipInfo.setAddress(address);
				shipInfo.setEmailAddress(email);
				order.setShippingInfo(shipInfo);
				
				order.setTelephone(telephone);
				
				partID     =  (eclPartID)       setValue(partID,"PartNumber",splitElements,         String.class,7);
				partID     =  (eclPartID)       setValue(partID,"Description",splitElements,        String.class,8);
				
				qty        =  (eclQuantity)     setValue(qty,"Number",splitElements,       int.class,9);
				eclProduct product = new eclProduct();
				// The product lookup uses this object's LSI, so setLSI must be called before
				// getSalesOrder.
				product.setLSI(this.getLSI());
				product.setUser(user);
			    product.getProductByPartNo(user, partID.getPartNumber());
			    qty.setUOM(product.getPrice().getQuantity().getUOM());

				price      =  (eclPricing)      setValue(price,"CustomerPrice",splitElements,        double.class,11);
								
				lineItem.setQtyOrdered(qty);														
				lineItem.setPartID(partID);	
				lineItem.setManufacturer(product.getManufacturer());
				lineItem.setManufacturerPartID(product.getManufacturerPartNumber());
				// This reads column 13 directly, not through setValue, so a missing or empty
				// freight column throws and ends the parse here.
				lineItem.setFreightValue(Double.valueOf(splitElements[13]));
				lineItem.setUnitPrice(price.getCustomerPrice());
				// Extended price is quantity times unit price, for example 3 x 2.50 = 7.50.
				lineItem.setExtendedPrice(qty.getNumber() * price.getCustomerPrice());
				lineItem.loadOrderLineItemAttrs(user, product);
				
				order.setOrderLineItem(lineItem);
				
			}
		         
		catch ( Exception iEx ){

			eclSystem.logToFile(this.getLogFile(),eclSystem.getCurrentDateTimeShort() + "\t" + "problem in getting" + " sales order object :: " + iEx.toString());				
		}
		
		  return order;
		}
	
/**
 * Calls the one-argument setter named "set" + setter whose parameter type is exactly the given
 * type, and returns the same object so callers can reassign it with a cast. An index past the end
 * of the array sets "" for String and 0 for numbers. For int and double, an empty field calls no
 * setter, so the target keeps its current value. Non-numeric text throws NumberFormatException to
 * the caller. Any other type changes nothing.
 */
private static Object setValue(Object obj, String setter, String[] splitter, Class type,int index)
		throws NoSuchMethodException, InvocationTargetException,
		IllegalAccessException {

	if (type == String.class) {
		Method method = obj.getClass().getMethod("set" + setter, type);
		try {
			if (splitter[index] != null) {
				method.invoke(obj, splitter[index]);
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, "");
		}
	}
	if (type == int.class || type == Integer.class) {
		Method method = obj.getClass().getMethod("set" + setter,
				type == int.class ? int.class : Integer.class);
		try {
			if (splitter[index] != null && !"".equals(splitter[index])) {
				method.invoke(obj, Integer.parseInt(splitter[index]));
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, 0);
		}
	}
	if (type == double.class || type == Double.class) {
		Method method = obj.getClass().getMethod("set" + setter,
				type == double.class ? double.class : Double.class);
		try {
			if (splitter[index] != null && !"".equals(splitter[index])) {
				method.invoke(obj, Double.parseDouble(splitter[index]));
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, 0d);
		}
	}
	return obj;
}


	
	
	
	public eclLightSpeedIndex getLSI(){
		return this.eclLSI;
	}
	
	public void setLSI(eclLightSpeedIndex lsi){
		this.eclLSI = lsi;
	}
	
	public String getExportData() {
		return exportData;
	}
	
	/**
	 * Each CRLF-separated row becomes one list of fields split on '|'. The pipe is escaped because
	 * split takes a regex. For example, "a|b\r\nc" adds [a, b] and [c]. Rows are appended, so
	 * exportTable must already be set by clearExportTableData or setExportTableData.
	 */
	public void setExportData(String exportData) {
		this.exportData = exportData;
		List<String> rows = Arrays.asList(exportData.split("\r\n"));
		for (String row : rows) {
			List<String> fields = Arrays.asList(row.split("\\|"));
			
			this.exportTable.add(fields);			
		}
	}
	
	public void addExportData(String s){
		this.exportData += s;
		
		List<String> fields = Arrays.asList(s.split("\\|"));
		this.exportTable.add(fields);
	}
	
	public List<List<String>> getExportTableData() {
		return exportTable;
	}
	
	public void clearExportTableData(){
		this.exportTable = new ArrayList<List<String>> ();
	}
	
	public void setExportTableData(List<List<String>> exportData) {
		this.exportTable = exportData;
	}
	
	public void addExportTableData(List<String> row){
		
		this.exportTable.add(row);
	}

	@Override
	public int compareTo(eclSalesOrder salesOrder) {
		// Orders by customer PO using case-sensitive String ordering. Both POs must be non-null.
		return this.getCustomerPO().compareTo(salesOrder.getCustomerPO());
	}
	
	
	//========================================================================
	public void importPO(eclUser user, HttpServletRequest htreq, eclSalesOrder order){
		// Logs in only when the user is not logged in and both a login ID and a password are
		// present. A failed login sets the status and stops the import.
		if(!user.isLoggedIn() 
				&& user.getLoginID().length()>0 && user.getPassword().length()>0){

			user.eclUserLogin();			
			
			if(!user.isLoggedIn()){

				eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclSalesOrder::importPO Error", "Login Failure - " + user.getStatus().getMessage());
				
				getStatus().setStatus(false, "eclSalesOrder.importPO() Login Failure: " + user.getStatus().getMessage());

				  return;
			}
		}	

		eclSalesOrder loadOrder = new eclSalesOrder();
		try{
		// loads the user cart.
		if(user.getLoginID().length() >0 && user.getPassword().length()>0 ){
			String saveName = eclSystem.getCompanyShort() + "importPO";

			if ( !eclSystem.isAllowAnonymous(user) ){
						saveName = saveName + user.getContactID();
			}
			
			loadOrder.loadCartDefaults(user, htreq, saveName, true, "shopcart.txt", false);
			
			// loadOrder holds the same line item list as the parsed order, not a copy.
			loadOrder.setOrderLineItems(order.getOrderLineItems());

			// Freight is the sum of the per-line freight, for example 5.00 + 2.50 = 7.50. It is
			// stored on the parsed order's shipping info, which reaches loadOrder when that
			// shipping info is assigned below.
			double totalFreight = 0d;
			for (int i = 0; i < order.getOrderLineItems().size(); i++) {
				eclOrderLineItem lineItem = (eclOrderLineItem) order.getOrderLineItems().get(i);
				totalFreight += lineItem.getFreightValue();
			} 
			order.setFreight(totalFreight);																
			order.getShippingInfo().setFreightCharge(totalFreight);
			
			order.setHandling(0);
			order.getShippingInfo().setHandlingCharge(0);

			// order entry ok
			if (user.getContact().getDefaultShipTo() < user.getEntity().getShipToCount()) {
				if (user.getEntity().getShipTo(user.getContact().getDefaultShipTo()).getEntity().getCredit().isOrderEntryOK()){
					loadOrder.setShipToEntity(user.getEntity().getShipTo(user.getContact().getDefaultShipTo()));
				} else {											
					loadOrder.setShipToEntity(user.getEntity().getDefaultShipTo());
				}
			}
			
			// If the contact has a default ship via, use the matching entry from the ship via list.
			if (!user.getContact().getDefaultShipVia().equals("")){
				for (int i=0; i<order.getShipVias().getShipViaCount(); i++) {
					if (user.getContact().getDefaultShipVia().equalsIgnoreCase(loadOrder.getShipVias().getShipVia(i).getShipViaID())) {
						loadOrder.getShippingInfo().setShipVia(loadOrder.getShipVias().getShipVia(i));
						break; // end loop immediately
					}  
				}											
			}
		
		}
		else{
			getStatus().setStatus(false, "Error: missing login data in the XML purchase order document.");
			eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error: missing login data in the XML purchase order document.");
		}
	
		// finds the order info
		if (getStatus().isSuccess()) {
			
			// use the ship-to whose postal code matches the order's shipping address
			for (int i=0; i<user.getEntity().getShipToCount();i++) {
				// The loop has no break, so the last ship-to that can take orders and whose postal
				// code matches wins. It replaces the default chosen above.
				if (user.getEntity().getShipTo(i).getEntity().getCredit().isOrderEntryOK() && (user.getEntity().getShipTo(i).getEntity().getAddress().getPostalCode()).equalsIgnoreCase(order.getShippingInfo().getAddress().getPostalCode())){
					loadOrder.setShipToEntity(user.getEntity().getShipTo(i));
						
				}
			}
		}
					
		// Set the bill to entity and copy the order header data
		loadOrder.setBillToEntity(user.getEntity());
		loadOrder.setCustomerPO(order.getCustomerPO());
		loadOrder.setOrderDate(order.getOrderDate());
		loadOrder.setPaymentDate(order.getPaymentDate());
			
		// This replaces the shipping info loaded from cart defaults, including any ship via set
		// from the contact's default.
		loadOrder.setShippingInfo(order.getShippingInfo());
		
		loadOrder.setTelephone(order.getTelephone());
		loadOrder.setCreditCard(new eclCreditCard());
		loadOrder.setPayment(0d);
		loadOrder.setPaymentDate(null);
		loadOrder.setPaymentMethod(null);
		loadOrder.setPaymentType(null);				
		loadOrder.setPaymentTerms(new eclPaymentTerm());		
						
		// Line item IDs are numbered from 1 in list order. After the loop, i - 1 is the item
		// count: 3 items get IDs 1, 2 and 3, and the log shows 3.
		int i = 1;
		for(Object o : loadOrder.getOrderLineItems()){			
			eclOrderLineItem item = (eclOrderLineItem) o;			
			item.setLineItemID( String.valueOf(i++));			
		}		

		eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "there are " + (i - 1) +" No of line Items found for the customer PO ::" + order.getCustomerPO());				
		
		eclStatus savestat = new eclStatus();
		savestat.setStatus(this.getStatus().isSuccess(), this.getStatus().getMessage());					
				
		if(!savestat.isSuccess()){
			
			this.getStatus().setStatus(savestat.isSuccess(), savestat.getMessage());
		}
		
		// submit the order if all checks passed
		if (getStatus().isSuccess() && order.getLineItemCount()>0) {
			loadOrder.getOrderStatus().setCode(eclSystem.getOrderCode());
			// sets the order status description
			if(eclSystem.getOrderCode().equals("B")){
				loadOrder.getOrderStatus().setStatus("B-Bid");						}
			if(eclSystem.getOrderCode().equals("C")){
				loadOrder.getOrderStatus().setStatus("C-Ship When Complete");				}
			if(eclSystem.getOrderCode().equals("L")){
				loadOrder.getOrderStatus().setStatus("L-Ship When Available");				}
			
			
			loadOrder.getShippingInfo().setInstructions(loadOrder.getShippingInfo().getInstructions() + " **EMAIL: " + loadOrder.getShippingInfo().getEmailAddress().getAddress());	
			// An empty customer PO is replaced with "WEB ORDER".
			if(loadOrder.getCustomerPO().length()<=0){
				loadOrder.setCustomerPO(("WEB ORDER"));
			}
			if(loadOrder.getOrderedByDescription().length()<=0){
				loadOrder.setOrderedByDescription(user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());									}
			eclShipVia shipVia = new eclShipVia();
			// "UPS GROUND" is used as the ship via
			shipVia.setShipViaID("UPS GROUND");			
				
			// This also changes the contact's default ship via, not just this order's.
			user.getContact().setDefaultShipVia("UPS GROUND");
			shipVia.setShipBranchID(user.getEntity().getBranchID());
			loadOrder.getShippingInfo().setShipVia(shipVia);						
				if(loadOrder.getShippingInfo().getShipVia().getShipBranchID().length()>0){
					loadOrder.setShippingBranch(loadOrder.getShippingInfo().getShipVia().getShipBranchID());
					loadOrder.setPricingBranch(user.getEntity().getBranchID());
				}
					if(user.isTrace()){loadOrder.debug();}				
					
					loadOrder.submitSalesOrder(user);
					// Success requires both a successful status and a non-empty order ID.
					if(loadOrder.getStatus().isSuccess() && !loadOrder.getOrderID().equals("")){
						eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + " Order has been Created Successfully for the customer PO :: " +  loadOrder.getCustomerPO() + ", Order ID ::" + loadOrder.getOrderID());
						 
					}
					else{
						eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" +				
								loadOrder.getOrderID() + " " + loadOrder.getStatus().getMessage());
					}
			}
						else if(getStatus().getMessage().toUpperCase().contains("LOGINID")){
							
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: Invalid Login Information---" + user.getLoginID());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Error", "Invalid Login Information - " + user.getLoginID());
						}
						else{
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: eclSalesOrder::importPO exception---" + getStatus().getMessage() +" - " + user.getLoginID());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Error", getStatus().getMessage() + " - " + user.getLoginID());
						}
					}
	 catch (Exception e) {
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: importPO exception " + e.getMessage() +" - " + user.getLoginID() + "--" + e.toString());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Exception", e.getMessage() +" - " + user.getLoginID(), e);				
							
		}
}

/**
 * Modifies an existing order: in U2Mv by locking it, updating its header, and unlocking it,
 * or through the REST API by submitting it and reloading it.
 * 
 * @param user The user object making the call
 */
public void modifySalesOrder(eclUser user) {

	// When the REST API is active, the change goes through it. Otherwise U2Mv is used, and it must
	// be active.
	if (!eclSystem.isRestAPIActive()) {
		
		String message = "";
		eclSalesOrder salesOrder = this;
		String sessionID = user.getSessionID();
		
		if (!eclSystem.isU2MvActive()) {
			
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "modifySalesOrder: U2Mv System is not active", "eclSalesOrder::modifySalesOrder: U2Mv System is not active, transaction failed.");
			getStatus().setStatus(false, "Error: U2Mv System is not active, unable to modify sales order.");
			
			return;
		}
		
		HeaderDetailResult order;
		Connection conn = ConnectionPool.getConnection();
		
		try {
			// The order is locked under the user's session. The same session ID is passed to
			// unLockOrder.
			order = lockOrder(conn, salesOrder.getOrderID(), user);
		
			if (isTrace()) 
				System.out.println("Updating order ...");
		
			order = updateHeader(conn, order, user, salesOrder);
			
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
	
			getStatus().setStatus(true, "Ok");
	
		} catch (Contingency c) {

			eclSystem.U2MvLogException(c);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Modify Order Contingency Error", "Ponderosa U2Mv Modify Order Error: " + c.getFullMessage());
			getStatus().setStatus(false, "Modify Order Contingency Error: " + c.getFullMessage());
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
			
			conn.close();			
			
		} catch (Exception e) {
			
			eclSystem.U2MvLogException(e);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Modify Order Error", "Ponderosa U2Mv Modify Order Error: " + e.getMessage(), e);
			getStatus().setStatus(false, "Modify Order Error: " + e.getMessage());
		}
	}
	else {
		try {			
			
			//-- Step 1: submit the order
			SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrder(this, user);			
			SalesOrderHeader salesOrder = response.getSalesOrder();
			
			//-- Step 2. get the sales order object
			SalesOrderInquiryResponse responseObj = SalesOrders.getSalesOrder(salesOrder.getOrderId(), String.valueOf(salesOrder.getGenerationId()), user.getSessionID(), getViewName(), user);
			//-- Step 3. populate this order from the returned sales order
			salesOrder = responseObj.getSalesOrder();
			
			// Repopulates this object from the order as the API returns it after the update.
			setSalesOrder(salesOrder, user);
			getStatus().setStatus(true, "Ok");
		
		} catch(Exception ex) {
			 
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder::modifySalesOrder Exception", "Error - " + ex.getMessage(),ex);
			getStatus().setStatus(false, "Modify Order Error: " + ex.getMessage());
		}
	}	
}
	
	
/**
 * Deletes an order: in U2Mv by locking it, updating it with status B and a comment line, and unlocking it,
 * or through the REST API.
 * 
 * @param user The user object making the call
 */
public void deleteSalesOrder(eclUser user) {
	
	if (!eclSystem.isRestAPIActive()) {
	
		String message = "";
		eclSalesOrder salesOrder = this;
		String sessionID = user.getSessionID();
		
		if (!eclSystem.isU2MvActive()) {
			
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::deleteSalesOrder error", "U2Mv System is not active, transaction failed.");
			getStatus().setStatus(false, "Error: U2Mv System is not active, unable to delete sales order.");
			return;
		}
		
		HeaderDetailResult order;
		Connection conn = ConnectionPool.getConnection();
		
		try {
			order = lockOrder(conn, salesOrder.getOrderID(), user);
			
			Map<String,Object> header = new HashMap<String, Object>(); // header fields
			List <Map<String,Object>> detail = new ArrayList<Map<String,Object>>(); // line items in the detail
			Map<String,Object> line = null;
			
			if (isTrace())
				System.out.println("Deleting order ...");
			
			header.put("Order_No", order.getHeaderString("Order_No"));
			// The generation comes from the lock result and defaults to 0 when absent.
			header.put("Generation", order.getHeaderInt("Generation",0));
			header.put("Session_ID", user.getSessionID());
			// The delete is sent as an update that sets order status B.
			header.put("Order_Status", "B");
			// The status is set to Ok before the update is sent. A failure overwrites it in the
			// catch blocks.
			getStatus().setStatus(true, "Ok");
			
			// The lock is kept through the update, so the unlock call that follows is what
			// releases it.
			header.put("Retain_Lock", true); // keep the lock
			// comment line
			line = new HashMap<String, Object>();
			line.put("Item_Code", "C");
			// Uses the first order line comment as the description of the added comment line. This
			// needs at least one comment line on the order.
			line.put("Description", getOrderLineComment(0).getComment());
			detail.add(line);
			
			order = conn.submitHeaderDetail("UPDATE_ORDER", header, detail);					
			
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);	
	
			getStatus().setStatus(true, "Ok");
	
		} catch (Contingency c) {
			eclSystem.U2MvLogException(c);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Delete Order Contingency Error", "Ponderosa U2Mv Delete Order Error: " + c.getFullMessage());
			getStatus().setStatus(false, "Delete Order Contingency Error: " + c.getFullMessage());
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
			conn.close();			
			
		} catch (Exception e) {
			eclSystem.U2MvLogException(e);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Delete Order Error", "Ponderosa U2Mv Delete Order Error: " + e.getMessage(), e);
			getStatus().setStatus(false, "Delete Order Error: " + e.getMessage());
		}
	}
	else {
		try {
			//-- Send the delete request
			CallRESTAPI.deleteSalesOrder(this.getOrderID(), user);
			
			getStatus().setStatus(true, "Ok");						
	        
		}
		catch(IOException ex){
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error while connecting to the API - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());
		}
		catch(JSONException ex) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error while parsing the JSON object - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());			
		} catch(Exception ex) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());
		}
	}
}

	/**
	 * Helper function for: deleteSalesOrder, modifySalesOrder
	* Issues a header detail request to lock a sales order
	* 
	* @param conn The database connection
	* @param orderNo The order number
	* @param user The user object making the request
	* @return The header detail result
	* @throws Contingency
	*/
	HeaderDetailResult lockOrder(Connection conn, String orderNo, eclUser user) throws Contingency {
		// The lock request carries only the order number and the user's session ID.
		Map <String,Object> request = new HashMap<String, Object>(); // header request 
		
		request.put("Order_No", orderNo);
		request.put("Session_ID", user.getSessionID());
		
		return conn.requestHeaderDetail("LOCK_ORDER", request);		
	}

/**
 * Class for Displaying and Sending Orders
 */


/**
 * UnLock the Ponderosa Order.
 * return any message.
**/
private String unLockOrder( Connection conn, String orderNo, String sessionID )
{
	// Empty string means the unlock succeeded or there was no lock to release; otherwise it holds
	// the contingency message. Contingencies are never rethrown.
	String message = "";

	Map<String, Object> request = new HashMap<String, Object>();
	request.put( "Order_No", orderNo );
	request.put( "Session_ID", sessionID );

	try
	{
		conn.sendRequest("UNLOCK_ORDER", request);
	}
	catch( Contingency c )
	{
		// NO_LOCK means the order was already unlocked, so it is neither logged nor alerted and is
		// not an error.
		if ( ! c.getCode().equals( "NO_LOCK" ) )
		{
			eclSystem.U2MvLogException( c );
			eclSystem.alert( LogCategory.EclipseComm, LogLevel.Warn,
							 "U2Mv Modify Order Contingency Warning",
							 "Ponderosa U2Mv Modify Order Warning unable to Unlock Order: " + c.getFullMessage() );

			message = c.getFullMessage();
		}
	}
	return message;
}


/**
 * Update Order via U2Mv.
 *
 * @param conn the U2Mv Connection
 * @param order the original locked ponderosa order
 * @param user the current User
 * @param salesOrder the sales order to populate from.
 * @return the updated order.
**/
HeaderDetailResult updateHeader( Connection conn, HeaderDetailResult order, eclUser user, eclSalesOrder salesOrder )
	throws Contingency
{
	Map<String, Object> header = new HashMap<String, Object>();
	List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();


	// header information
	header.put( "Order_No", order.getHeaderString( "Order_No" ) );
	// A missing Generation is sent as 0.
	header.put( "Generation", order.getHeaderInt( "Generation", 0 ) );
	header.put( "Session_ID", user.getSessionID() );

	// LinkedHashMap keeps the address keys in insertion order. Address is a two-element list:
	// street line one, then street line two.
	Map<String, Object> shipAddress = new LinkedHashMap<String, Object>();
	shipAddress.put( "Name", salesOrder.getShippingInfo().getEntityName() );
	shipAddress.put( "Address", Arrays.asList( 	salesOrder.getShippingInfo().getAddress().getStreetLineOne(),
												salesOrder.getShippingInfo().getAddress().getStreetLineTwo() ) );
	shipAddress.put( "City", salesOrder.getShippingInfo().getAddress().getCity() );
	shipAddress.put( "State", salesOrder.getShippingInfo().getAddress().getState() );
	shipAddress.put( "Zip", salesOrder.getShippingInfo().getAddress().getPostalCode() );
	shipAddress.put( "Country", salesOrder.getShippingInfo().getAddress().getCountry() );
	header.put( "Shipping_Address", shipAddress );
	header.put( "Shipping_Instr", salesOrder.getShippingInfo().getInstructions() );
	header.put( "Customer_PO", salesOrder.getCustomerPO() );
	header.put( "Release_No", salesOrder.getCustomerReleaseNumber() );
	header.put( "Order_Status", salesOrder.getOrderStatus().getCode() );
	header.put( "Ship_Date", salesOrder.getShipDate() );
	header.put( "Ship_Via", salesOrder.getShippingInfo().getShipVia().getShipViaID() );


	// detail information.
	int j = 0;
	List<eclOrderLineItem> lineItems = salesOrder.getOrderLineItems();
	// Ordered merge of the locked server rows against the local line items. Each server row is
	// compared with the local item at cursor j: on a matching ID (case ignored) the row is updated
	// and j advances, otherwise the server row is sent as a delete and j stays. Example: server
	// A,B,C and local A,C give update A, delete B, update C. Local items never matched to a row
	// are not sent.
	for (int i = 0; i < order.totalRows(); i++ )
	{
		RowResult row = order.getRowResult( i );
		eclOrderLineItem lineItem;

		// Once the local items run out, a blank item stands in, so every remaining server row goes
		// down the delete branch.
		if ( j < lineItems.size() )
			lineItem = lineItems.get( j );
		else
			lineItem = new eclOrderLineItem();

		Map<String, Object> line = new HashMap<String, Object>();

		String lineID = (String)row.getValue( "Line_Item_ID" );
		if ( lineID.equalsIgnoreCase( lineItem.getLineItemID() ) )
		{
			// Line Item ID is the same, so just update it.
			line.put( "Line_Item_ID", lineItem.getLineItemID() );
			line.put( "Item_Code", "P" );
			line.put( "Product_ID", lineItem.getPartID().getPartNumber() );
			line.put( "Order_Qty", lineItem.getQtyOrdered().getNumber() );
			line.put( "Sell_Unit", lineItem.getQtyOrdered().getUOM() );
			j++;
			detail.add( line );
		}
		else
		{
			// the Line Item numbers are not the same, so delete it.
			String key = String.valueOf( i + 1 );

			line.put( "Line_Item_ID", lineID );
			line.put( "Delete", true );
			detail.add( line );
		}
	}

	// Return Header without Unlocking the order.
	header.put( "Retain_Lock", true );

	return conn.submitHeaderDetail("UPDATE_ORDER", header, detail );
}




/**
 * populate the orderItem from the sales order and the current user.
 *
 * @param salesOrder - the sales order represents a view order
 * @param user - current logged in user.
**/

public void setSalesOrder(SalesOrderHeader salesOrder, eclUser user) throws Exception
{

	this.setOrderUser( user );

	if(salesOrder.getOrderId()!=null)
	{
		this.setOrderID( salesOrder.getOrderId() );
	}
	if(salesOrder.getGenerationId()!=null)
	{
		this.setGenerationID( eclSystem.DoubleToString_NoGroup(salesOrder.getGenerationId(),0 ) );
	}
	if(salesOrder.getInvoiceNumber()!=null)
	{
		this.setInvoiceNumber( salesOrder.getInvoiceNumber() );
	}
	if(salesOrder.getExternalOrderId() != null)
	{
		this.setExternalOrderId(salesOrder.getExternalOrderId());
	}
	if (salesOrder.getInvoiceNoList() != null){
		this.setInvoiceNumList(salesOrder.getInvoiceNoList());
	}

	if (salesOrder.getOrderTypeName() != null){
		this.setP21OrderTypeName(salesOrder.getOrderTypeName());
	}
	eclEntity billTo = new eclEntity();
	billTo.setEntityID(salesOrder.getBillToEntity().getEntityId());
	billTo.setEntityName(salesOrder.getBillToEntity().getEntityName());
	eclAddress address = new eclAddress();
	address.setCity(salesOrder.getBillToEntity().getAddress().getCity());
	address.setCountry(salesOrder.getBillToEntity().getAddress().getCountry());
	address.setState(salesOrder.getBillToEntity().getAddress().getState());
	address.setPostalCode(salesOrder.getBillToEntity().getAddress().getPostalCode());
	address.setStreetLineOne(salesOrder.getBillToEntity().getAddress().getStreetLineOne());
	address.setStreetLineTwo(salesOrder.getBillToEntity().getAddress().getStreetLineTwo());
	billTo.setAddress(address);
	this.setBillToEntity(billTo);
	this.getTelephone().setNumber(salesOrder.getTelephoneNumber());
	this.getOrderedBy().setContactID(salesOrder.getContactId());
	this.getOrderedBy().setExternalID(salesOrder.getExternalId());
	// Uses the order's ship-to entity ID, or the user's own entity ID when that is empty.
	this.setShipToEntity(user.getEntity().getShipTo(!StringUtil.isEmpty(salesOrder.getShipToEntityId()) ? salesOrder.getShipToEntityId(): user.getEntityID()));
	this.setCourierNo(!StringUtil.isEmpty(salesOrder.getCourierNo()) ? salesOrder.getCourierNo() : "");
	this.setOrderID(salesOrder.getOrderId());
	this.setJobName(salesOrder.getJobName());
	this.setGenerationID(eclSystem.DoubleToString_NoGroup(salesOrder.getGenerationId(), 0));
	this.setCustomerPO(salesOrder.getCustomerPo());
	this.setTax(salesOrder.getTax());
	// A null freight is stored as 0.00.
	this.setFreight((salesOrder.getFreight() != null) ? salesOrder.getFreight() : 0.00);
	this.setHandling(salesOrder.getHandling());
	this.setInternalNotes(salesOrder.getInternalNotes());
	this.setWrittenBy(salesOrder.getSalesSource());
	this.getPaymentTerms().setDescription(salesOrder.getPaymentDesc());
	
	eclOrderStatus orderStatus = new eclOrderStatus();
	orderStatus.setCode(salesOrder.getStatusCode());
	orderStatus.setStatus(salesOrder.getStatusText());
	this.setOrderStatus(orderStatus);
	this.setOrderDate(!StringUtil.isEmpty(salesOrder.getOrderDate()) ? salesOrder.getOrderDate(): "");
	this.setCustomerReleaseNumber(!StringUtil.isEmpty(salesOrder.getReleaseNumber()) ? salesOrder.getReleaseNumber(): "");
	this.setInvoiceDate(!StringUtil.isEmpty(salesOrder.getInvoiceDate()) ? salesOrder.getInvoiceDate(): "");

	this.setOrderedByDescription(!StringUtil.isEmpty(salesOrder.getOrderedBy()) ? salesOrder.getOrderedBy():"");

	eclBranch branch = new eclBranch();

	// An empty branch ID leaves a blank branch rather than a lookup by ID. The same applies to the
	// pricing branch.
	if(!StringUtil.isEmpty(salesOrder.getShippingBranchId()))
	{
		this.setShippingBranch(salesOrder.getShippingBranchId());
	}
	else
	{
		this.setShippingBranch(new eclBranch());
	}

	if(!StringUtil.isEmpty(salesOrder.getPricingBranchId()))
	{
		this.setPricingBranch(salesOrder.getPricingBranchId());
	}
	else
	{
		this.setPricingBranch(new eclBranch());
	}

	this.setShipDate(!StringUtil.isEmpty(salesOrder.getShipDate()) ? salesOrder.getShipDate():"");
	this.setDueDate(!StringUtil.isEmpty(salesOrder.getInvoiceDueDate()) ? salesOrder.getInvoiceDueDate():"");
	this.setRequiredDate(!StringUtil.isEmpty(salesOrder.getRequiredDate()) ? salesOrder.getRequiredDate():"");

	eclShippingInfo shipInfo = new eclShippingInfo();
	// Overwritten below by the shipping information's entity name when that information is
	// present.
	shipInfo.setEntityName(!StringUtil.isEmpty(salesOrder.getShipToEntity().getEntityName())? salesOrder.getShipToEntity().getEntityName(): "");
	// set ShippingAddress
	if (salesOrder.getShippingInformation()!=null){
	shipInfo.getAddress().setStreetLineOne(!StringUtil.isEmpty(salesOrder.getShippingInformation().getStreetLineOne())? salesOrder.getShippingInformation().getStreetLineOne():"");
	shipInfo.getAddress().setStreetLineTwo(!StringUtil.isEmpty(salesOrder.getShippingInformation().getStreetLineTwo())? salesOrder.getShippingInformation().getStreetLineTwo():"");
	shipInfo.getAddress().setCity(!StringUtil.isEmpty(salesOrder.getShippingInformation().getCity())? salesOrder.getShippingInformation().getCity():"");
	shipInfo.getAddress().setCountry(!StringUtil.isEmpty(salesOrder.getShippingInformation().getCountry())? salesOrder.getShippingInformation().getCountry():"");
	shipInfo.getAddress().setPostalCode(!StringUtil.isEmpty(salesOrder.getShippingInformation().getPostalCode())? salesOrder.getShippingInformation().getPostalCode():"");
	shipInfo.getAddress().setState(!StringUtil.isEmpty(salesOrder.getShippingInformation().getState())? salesOrder.getShippingInformation().getState():"");
	//set Shipping info
	shipInfo.setEntityName(!StringUtil.isEmpty(salesOrder.getShippingInformation().getEntityName())? salesOrder.getShippingInformation().getEntityName():"");
	shipInfo.setSignedByName(!StringUtil.isEmpty(salesOrder.getShippingInformation().getSignedByName())? salesOrder.getShippingInformation().getSignedByName():"");
	shipInfo.setInstructions(!StringUtil.isEmpty(salesOrder.getShippingInformation().getInstructions())? salesOrder.getShippingInformation().getInstructions():"");
	shipInfo.getEmailAddress().setAddress(!StringUtil.isEmpty(salesOrder.getEmailAddress()) ? salesOrder.getEmailAddress(): "");
// For the ERP system compared here, the courier number may hold several tracking IDs separated by
// whitespace. A shipment is built per token, all with the same ship-via courier; "A1 B2" gives
// shipments A1 and B2. Other systems keep the whole string as one shipment ID.
if ((eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE")) && (!StringUtil.isEmpty(salesOrder.getCourierNo()))
			 )
			 {

				String courierNoString = salesOrder.getCourierNo();
				String [] shipViaStrings = courierNoString.split("\\s+");
				for(String courierNo : shipViaStrings)
				{
					eclShipment shipment = new eclShipment();
					shipment.setCourier(!StringUtil.isEmpty(salesOrder.getShippingInformation().getShipViaId()) ? salesOrder.getShippingInformation().getShipViaId(): "");
					shipment.setShippingID(courierNo);
					shipInfo.setShipment(shipment);
				}

			 }
			 else if(!StringUtil.isEmpty(salesOrder.getCourierNo())) {
				 eclShipment shipment = new eclShipment();
				 shipment.setCourier(!StringUtil.isEmpty(salesOrder.getShippingInformation().getShipViaId()) ? salesOrder.getShippingInformation().getShipViaId(): "");
				 shipment.setShippingID(!StringUtil.isEmpty(salesOrder.getCourierNo()) ? salesOrder.getCourierNo(): "");
				 shipInfo.setShipment(shipment);
			 }
	}
	this.setShippingInfo(shipInfo);


	eclDiscount diss = new eclDiscount();
	diss.setCashDiscountAmount(salesOrder.getDiscountAmount());
	diss.setCashDiscountPercentage(salesOrder.getPercentage());
	this.setDiscount(diss);

	eclShipVia shipVia = new eclShipVia();
	if (salesOrder.getShippingInformation()!=null)
	{
		shipVia.setShipViaID(salesOrder.getShippingInformation().getShipViaId());
	}
	shipInfo.setShipVia(shipVia);
	// For the one API key compared here, the outside salesperson is always blank.
	if(eclSystem.getApiKey(user).equalsIgnoreCase("STIHL"))
	{
		this.setOutsideSalesPerson("");
	}
	else
	{
	 	this.setOutsideSalesPerson(salesOrder.getOutsideSalesPerson());
	}
	eclPaymentTerm payTerm = new eclPaymentTerm();
	payTerm.setDescription(salesOrder.getPaymentDesc());
	this.setPaymentTerms(payTerm);
	// Cleared first so that calling this again rebuilds the line items rather than appending to
	// them.
	this.getOrderLineItems().clear();


		for(int i =0 ;i<salesOrder.getOrderLineItems().size();i++)
		{
			LineItems item = salesOrder.getOrderLineItems().get(i);
			eclOrderLineItem lineItem = new eclOrderLineItem();
			
			eclPartID partID = new eclPartID();
			partID.setPartNumber(item.getProductId());
			eclAvailability availability = new eclAvailability();
			availability.setAvailDisplay(item.getAvailable());
			lineItem.setAvailability(availability);
			partID.setUPCPrimary(item.getUpcCode());
			partID.setDescription(item.getProdDesc());
			lineItem.setPartID(partID);
			lineItem.setManufacturer(item.getManufacturer());
			lineItem.setManufacturerPartID(item.getManufacturerPartNumber());
			lineItem.setLineItemID(item.getLineItemId().toString());
			
			lineItem.setComment(!StringUtil.isEmpty(item.getComment())? item.getComment():"") ;
			lineItem.setSerials(!StringUtil.isEmpty(item.getSerials()) ? item.getSerials(): "");
			lineItem.setUNSPSC(!StringUtil.isEmpty(item.getUNSPSC()) ? item.getUNSPSC(): "");
			lineItem.setAddonInfo(item.getAddonInfo());
			lineItem.setTrackingInfoList(item.getTrackingInfo());
			eclQuantity qtyOrdered = new eclQuantity();
			qtyOrdered.setNumber(item.getQtyOrdered());
			// The unit of measure comes from the quantity when that is non-empty, and from the
			// item-level value otherwise. The same rule applies to the shipped quantity and the
			// UOM below.
			if(!"".equals(item.getQuantity().getUom()))
				qtyOrdered.setUOM(item.getQuantity().getUom());
			 else
				qtyOrdered.setUOM(item.getUom());
			qtyOrdered.setUMQT(item.getQuantity().getUmqt());
			// A unit multiplier of zero or less becomes 1, for example 0 -> 1.
			if(qtyOrdered.getUMQT()<=0)
			{
				qtyOrdered.setUMQT(1);
			}
			lineItem.setQtyOrdered(qtyOrdered);

			eclQuantity qtyShipped = new eclQuantity();
			qtyShipped.setNumber(item.getQtyShipped());
			
			if(!"".equals(item.getQuantity().getUom()))
				 qtyShipped.setUOM(item.getQuantity().getUom());
			 else
				qtyShipped.setUOM(item.getUom());
			qtyShipped.setUMQT(item.getQuantity().getUmqt());
			if(qtyShipped.getUMQT()<=0)
			{
				qtyShipped.setUMQT(1);
			}
			lineItem.setQtyShipped(qtyShipped);
			
			if ((eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || (eclSystem.getErpSystem().equalsIgnoreCase("Covestone"))) && (getOrderStatus().getCode().equalsIgnoreCase("S") || getOrderStatus().getCode().equalsIgnoreCase("I") || getOrderStatus().getCode().equalsIgnoreCase("C")))
			 {
				lineItem.setQtyShipped(qtyOrdered);
			 }

			// Ship status uses the raw item counts, not the quantity replaced above. Ordered 5 and
			// shipped 5 gives "shipped", 5 and 2 gives "partial", and 5 and 0 leaves the status
			// unset. Both null counts as equal.
			if( Objects.equals(item.getQtyOrdered(), item.getQtyShipped()) )
				{
					lineItem.setShipStatus("shipped");
				}
					else
					{
						if(item.getQtyShipped().intValue()!=0)
						{
							lineItem.setShipStatus("partial");
						}
					}


			lineItem.setUnitPrice(item.getUnitPrice());
			lineItem.setListPrice(item.getListPrice());
			lineItem.setExtendedPrice(item.getExtendedPrice());
			
			eclUOM uom = new eclUOM();
			// The display unit always has quantity "1", whichever source supplies its name.
			if (item.getQuantity().getUom().isEmpty()){
				uom.setName(item.getUom());
				uom.setDisplayName(item.getUom());
				uom.setQuantity("1");
			} else {
				
				uom.setName(item.getQuantity().getUom());
				uom.setDisplayName(item.getQuantity().getUom());
				uom.setQuantity("1");
			}
			lineItem.setUOM(uom);
			// The customer part number is mapped from the ERP part number through the user's
			// contact.
			lineItem.setCustomerPartNumber(user.getContact().mapEPNtoCPN(partID.getPartNumber()));
			
			this.getOrderLineItems().add(lineItem);
		}
	this.setCurrency(salesOrder.getCurrency());
	this.setSubTotal(salesOrder.getSubTotal());
	this.setFederalExciseTax(salesOrder.getFederalExciseTax());
	this.setHandling(salesOrder.getHandling());

	// Comments are rebuilt from scratch. Entries with an empty type are dropped.
	this.clearOrderLineComments();
	for (OrderLineComment olc : salesOrder.getOrderLineComments()){
		if (!"".equals(olc.getType())){
			eclOrderLineComment eolc = new eclOrderLineComment();
			eolc.setComment(olc.getComment());
			eolc.setType(olc.getType());
			this.setOrderLineComment(eolc);
		}
	}
	// load product attributes for the line items.
	eclMassProduct items = new eclMassProduct( user, this.getLSI() );
	items.setLSI( this.getLSI() );
	Vector part_numbers = new Vector();

	// Lines with an empty part number are left out of the lookup.
	for( int ii = 0; ii < this.getLineItemCount(); ii++ )
		{
			if( !("".equals(this.getLineItem( ii ).getPartID().getPartNumber())))
			{
				part_numbers.addElement( this.getLineItem( ii ).getPartID().getPartNumber() );
			}
		}
	items.setCalculateAvailability(false);
	items.setCalculatePrice(false);
	items.getMassProductByPartNo(user, part_numbers, 0, this.getLineItemCount());

	// Attributes are loaded only when the whole lookup succeeds, and then only for each product
	// that succeeded. Lines without a successful lookup keep what they had.
	if( items.getStatus().isSuccess() )
	{
		for( int jj = 0; jj < this.getLineItemCount(); jj++ )
		{
			if( items.getProduct( jj ).getStatus().isSuccess() )
			{
				this.getLineItem( jj ).loadOrderLineItemAttrs( user, items.getProduct( jj ) );
			}
		}
	}
}
/**
 * True when any line carries hazardous material; false for an order with no lines.
 */
public boolean isContainsHazMat()
{
	for( int i = 0; i < this.getLineItemCount(); i++ )
		{
			if( this.getLineItem( i ).isContainsHazMat() )
			{
				return true;
			}
		}
	return false;
}
/**
 * The last argument is true only when the subtotal is negative.
 */
public jspOrderLineItemList loadDisplayLineItemList( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, String pageID, boolean presale )
{
	return( JSPOrderLineItemFactory.createViewLineItemList( this.lineItems, silver, user, eclLSI, pageID, presale, this.getSubTotal()<0 ) );
}
public jspDataShopCart loadShopCartData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	// Serializes building the shopping cart page on this order, so two requests on the same order
	// do not build it concurrently.
	synchronized( syncLock )
	{
		jspDataShopCart pageData = new jspDataShopCart();

		jspOrderLineItemList viewItemList = this.loadDisplayLineItemList( silver, user, eclLSI, "shopcart", true );
		pageData.setLineItemList( viewItemList );
		// Every special line type is copied from the built list onto the page data.
		for( SpecialLineItemType specialType : SpecialLineItemType.getSpecialTypes() )
			pageData.addSpecialLine( specialType, viewItemList.getSpecialLine( specialType ) );
		return( pageData );
	}
}
public jspDataOrderConfirm loadOrderConfirmData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, boolean isOrderSummary )
{
	jspDataOrderConfirm pageData = new jspDataOrderConfirm();

	jspOrderLineItemList viewItemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderconfirm", isOrderSummary );
	pageData.setLineItemList( viewItemList );
	for( SpecialLineItemType specialType : SpecialLineItemType.getSpecialTypes() )
		pageData.addSpecialLine( specialType, viewItemList.getSpecialLine( specialType ) );
	return( pageData );
}
public jspDataOrderEmail loadOrderEmailData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderEmail pageData = new jspDataOrderEmail();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderemail", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public jspDataOrderDetails loadOrderDetailsData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderDetails pageData = new jspDataOrderDetails();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderdetails", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public jspDataOrderInvoice loadOrderInvoiceData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderInvoice pageData = new jspDataOrderInvoice();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderinvoice", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public void setContainsBid(boolean val) {
	this.containsBid = val;
}
public boolean containsBid(){
	return this.containsBid;
}
/**
 * True only when a line has both a price override and edit restriction. A line with just one of
 * them does not count, and an order with no lines gives false.
 */
public boolean containsPriceOverride() {
	int idx = 0;
	// Check to see if there is any price overrides.
	for( int k = 0; k < this.getLineItemCount(); k++ )
	{
		if( this.getLineItem( k ).isPriceOverride() &&
			this.getLineItem( k ).isEditRestrict()
		)
		{
			return true;
		}
	}
		return false;
}

/**
 * Sales order information
 */
    
    /** Accessor: Get true if this order requires approval, false otherwise */
    public boolean requiresApproval()
    {
        // With no user attached, no approval is ever required.
        if (oUser == null) return false;
        
        //  Express users don't require their orders to be approved
        if (isExpressUser()) return false;

        //  Approval page inactive or no assigned acct managers - no approval needed
        if (!oUser.getWebPage("orderapproval").isActive()) return false;
        // With no active account manager there is no one to approve, so approval is skipped.
        if (oUser.getContact().getActiveAccountManagerList().size() == 0) return false;

        //  User is not allowed to place orders
        if (!oUser.isAllowOrder())
        {
            // Once the checks above pass, a user barred from ordering always needs approval,
            // whatever the amount.
            return true;
        }

        //  User is allowed to place orders; compare their order subtotal vs. their credit limit
        return oUser.getContact().getCreditLimit() < getSubTotal();
    }
    
    /** 
    * Accessor: Get true if the order (might have) has multiple subTotal items.
    * The assumption here is invoices are generated from orders where multiple
    * subTotal items can exist.
    * */
    public boolean hasMultipleSubtotalItems()
    {
        // Thresholds treat rounding residue as zero. Freight and handling count only when they are
        // not already shown as line items.
        return ( (getFederalExciseTax()> 0.00001)
         || (getTax() > 0.0001) || ( !eclSystem.isFreightAsLineItem() && (getFreight()> 0.0001) )
         || ( !eclSystem.isHandlingAsLineItem() && (getHandling()> 0.0001) )
         || (getDiscount().getCashDiscountAmount()> 0.0001) && (getDiscount().getCashDiscountDate().length() > 0)
         && (eclSystem.isLaterDate(eclSystem.getCurrentDate(), getDiscount().getCashDiscountDate()) ));
    }

    /**
     * Log activity to system log
     */
    private void logActivity(eclUser user, String ipAddress, String activityType, int qty, String uom, String prodId, String plainId, String desc, double unitPrice, double extPrice, String activityResult)
    {
        // The error message and payment processor are passed as null.
        logActivity(user, ipAddress, activityType, qty, uom, prodId, plainId, desc, unitPrice, extPrice, activityResult, null, null);
    }
    
    /**
     * Log activity to system log, with error message and payment processor
     */
    private void logActivity(eclUser user, String ipAddress, String activityType, int qty, String uom, String prodId, String plainId, String desc, double unitPrice, double extPrice, String activityResult, String errorMessage, String paymentProcessor)
    {
        // This builds one tab-separated record whose field order is the column layout. Adding,
        // removing or moving a field shifts every later column.
        StringBuilder msg = new StringBuilder();

        // The log format version is always the first field.
        msg.append("1.0").append("\t");                                                                 // Log version
        msg.append(eclSystem.getCurrentDateTimeShort()).append("\t");                                    // Timestamp
        msg.append(user.getEntityID()).append("\t");                                                     // Entity ID
        msg.append(user.getEntity().getEntityName().toUpperCase()).append("\t");                         // Company name
        msg.append(ipAddress).append("\t");                                                             // IP address
        msg.append(activityType).append("\t");                                                          // Activity type
        msg.append(qty).append("\t");                                                                   // Quantity
        msg.append(uom).append("\t");                                                                   // UOM
        msg.append(prodId).append("\t");                                                                // Product ID
        msg.append(eclSystem.DoubleToString(unitPrice,2)).append("\t");                                 // Unit price
        msg.append(eclSystem.DoubleToString(extPrice, 2)).append("\t");                                 // Ext price
        msg.append(getLineItemCount()).append("\t");                                                    // Line item count
        msg.append(eclSystem.DoubleToString(getSubTotal(),2)).append("\t");                             // Subtotal
        msg.append(activityResult).append("\t");                                                        // Activity result
        msg.append(getSessionID()).append("\t");                                                        // Session ID
        msg.append(plainId).append("\t");                                                               // Plain ID

        // Uppercasing first lets one pattern remove the quote entity in any case, and everything
        // outside A-Z, 0-9, space and underscore is dropped, so tabs in the description can't
        // split the record. For example, "Widget &quot;A&quot; 3/4" becomes "WIDGET A 34".
        String cleanDesc = desc.toUpperCase().replaceAll("&QUOT;", "").replaceAll("[^A-Z0-9 _]+", "").trim();  // Prod desc
        // Long descriptions are cut to 150 characters after cleanup.
        if (cleanDesc.length() > 150) cleanDesc = cleanDesc.substring(0,150);
        msg.append(cleanDesc).append("\t");

        msg.append(getCouponCode()).append("\t");                                                          // Coupon code

        if (activityType.equalsIgnoreCase("sale"))
        {
            // Quotes are written as BID in this log.
            String orderStatus = getOrderType().name();
            //  Log file only shows "BID" for bid vs. quote
            if (OrderType.QUOTE == getOrderType())
                orderStatus = "BID";

            // A "bid only" or "quote only" note, in any case, in the first line comment or in the
            // internal notes also logs the sale as BID.
            if (getOrderLineComment(0).getComment().toLowerCase().contains("bid only") || getOrderLineComment(0).getComment().toLowerCase().contains("quote only"))
               orderStatus = "BID";
            if (getInternalNotes().toLowerCase().contains("bid only") || getInternalNotes().toLowerCase().contains("quote only"))
               orderStatus = "BID";
            msg.append(orderStatus).append("\t");                                                             // Sale type
            msg.append(getPaymentMethod()).append("\t");
        }
        else
        {
            // Non-sale activity writes CART plus an empty payment field, so the column count
            // matches the sale branch.
            msg.append("CART").append("\t");                                                                  // Sale type
            msg.append("\t");
        } // end if

        // With no branch ID, both the branch ID and branch name fields read "undefined".
        if (!StringUtil.isEmpty(user.getEntity().getBranchID()))
        {
            msg.append(user.getEntity().getBranchID().toUpperCase()).append("\t");                                                   // Branch ID

            String displayName = eclBranchList.getBranchDisplayName(user.getEntity().getBranchID());
            msg.append(!StringUtil.isEmpty(displayName) ? displayName : "undefined");                                                // Branch name, if any
        }
        else
        {
            msg.append("undefined").append("\t");                                                                   // No Branch ID
            msg.append("undefined");                                                                                // No Branch name
        } // end if

        eclSystem.appendStoreFrontToLogMessage(user, msg);
        // The branch name is written with no tab of its own, so this tab closes that field after
        // the store-front text is appended.
        msg.append("\t");

        //  Sales person
        String salesPerson = user.getEntity().getOutsideSalesperson();
        // The outside salesperson is preferred, with the inside salesperson as fallback. The
        // empty-string default keeps the literal "null" out of the record.
        if (StringUtil.isEmpty(salesPerson)) salesPerson = user.getEntity().getInsideSalesperson();
        if (StringUtil.isEmpty(salesPerson)) salesPerson = "";
        msg.append(salesPerson).append("\t");

        // This is the last field, so it has no trailing tab.
        msg.append(System.currentTimeMillis());                                                         // Millisecond time

        // Only the shopcart.txt log receives the error message and payment processor. Other log
        // files get the record alone.
        if (StringUtil.nullEquals(getLogFileName(), "shopcart.txt"))
        {
            //  Separate function for 'shopcart.txt'
            eclSystem.logShopCartEvent(user, msg.toString(), errorMessage, paymentProcessor);
        }
        else
            eclSystem.logToFile(getLogFileName(), msg.toString());
    }

    /** Get cartPersisterType based on user and/or order */
    public PersisterType getActiveCartPersisterType(boolean expressUser)
    {
        //  if order contains a priceoverride, set to none
        if (containsPriceOverride())
            return PersisterType.None;

        // Guest, anonymous and express sessions take the guest cookie before any punchout check.
        // OCI and Ariba apply only to fully logged-in users.
        if (!getOrderUser().isLoggedIn() || getOrderUser().isLoggedInAnon() || expressUser)
            return PersisterType.GuestCookie;
        else
        {
            //  Attempt to support OCI
            if (getOrderUser().isOCI_active())
            {
                    // An active OCI session takes precedence over Ariba.
                    return PersisterType.PunchoutCookie;
            }

            // ********************************************************************************************
            // * Dont let Ariba users mess with their cart unless we are going through the Ariba process. *
            // ********************************************************************************************

            //  Attempt to support Ariba
            if(getOrderUser().isAriba_active())
            {
                //  Dont touch/disturb their cart
                if(StringUtil.nullEquals(getOrderUser().getAriba().getOperationMode(), "inspect",false))
                    return PersisterType.None;

                //  Interact with their cart
                return PersisterType.PunchoutCookie;
            }

            //  anything else supported implicitly
            return PersisterType.GenericStandard;
        }
    }
    
    /**
     * Determines if tax should be recalculated based off of state that can change based on order.
     */
    public boolean recalculateTax(boolean userIsLoggedIn) {
    	// An order with no positive subtotal is never recalculated, whatever the cache says.
    	return taxCache.recalculateTax(userIsLoggedIn) && getSubTotal() > 0.0001;
    }
    
    public void updateTaxCacheState(boolean userIsLoggedIn) {
    	taxCache.updateState(userIsLoggedIn);
    }
    
    /**
     * This stays null until a value is stored with setCachedTax.
     */
    public Float getCachedTax() {
    	return taxCache.getCalculatedTax();
    }
    
    public void setCachedTax(Float tax) {
    	taxCache.setCalculatedTax(tax);
    }
    
    public List<String> getInvoiceNumList(){
        // This returns the live list, so changes by the caller change this order.
        return this.invoiceNumList;
    }
    
    public void setInvoiceNumList( List<String> theInvoiceNumList ){
        // This stores the caller's list itself, so the list is shared afterwards.
        this.invoiceNumList = theInvoiceNumList;
    }
    
    /**
     * The field starts null, so callers must check before unboxing.
     */
    public Boolean areAttachmentsLoaded() {
    	return attachmentsLoaded;
    }
    
    /**
     * Class intended to cache state that might affect tax calculation.
     */
    private class TaxCache {
    	/** Private Members */
    	private String shippingBranchID;
    	private Double subTotal;
    	private Double freightCharge;
    	private eclAddress shippingInfoAddress;
    	private eclAddress shipToAddress;
    	private String taxJarAPIKey;
    	private String taxLineItemPartNumber;
    	private Boolean userWasLoggedIn;
    	private Boolean useTaxAPIAsEstimator;
    	private Boolean useTaxAPIAsEstimatorForGuest;
    	private Float calculatedTax;
    	
    	/** Constructor */
    	public TaxCache() {
    		// Subtotal and freight start at 0.0 and every other snapshot field starts null. Any
    		// non-null current value therefore reports a change on the first check.
    		subTotal = 0.0;
    		freightCharge = 0.0;
    		calculatedTax = null;
    	}
    	
    	/** 
    	 * Indicates whether state has changed that might require tax recalculation. 
    	 */
    	public boolean recalculateTax(Boolean userIsLoggedIn) {
    		// Each flag compares live order or config state with the snapshot taken by
    		// updateState. Any single difference asks for recalculation.
    		boolean shippingBranchChanged = !StringUtil.nullEquals(getShippingBranch().getBranchID(), shippingBranchID);
    		boolean shippingInfoAddressChanged = !StringUtil.nullEquals(getShippingInfo().getAddress(), shippingInfoAddress);
    		boolean shipToAddressChanged = !StringUtil.nullEquals(getShipToEntity().getAddress(), shipToAddress);
    		boolean taxJarAPIKeyChanged = !StringUtil.nullEquals(SalesTaxConfig.getTaxJarApiKey(), taxJarAPIKey);
    		boolean taxLineItemPartNumberChanged = !StringUtil.nullEquals(SalesTaxConfig.getTaxLineItemPartNumber(), taxLineItemPartNumber);
    		boolean useTaxAPIAsEstimatorForGuestChanged = !StringUtil.nullEquals(SalesTaxConfig.isTaxAPIAsEstimatorForGuest(), useTaxAPIAsEstimatorForGuest);
    		boolean taxAPIAsEstimatorChanged = !StringUtil.nullEquals(SalesTaxConfig.isTaxAPIAsEstimator(), useTaxAPIAsEstimator);
    		boolean userStateChanged = !StringUtil.nullEquals(userIsLoggedIn,userWasLoggedIn);
    		// This must use the same getSubTotal form as updateState, or the snapshot and the
    		// current value would never match.
    		boolean subTotalChanged = subTotal != getSubTotal(true, SalesTaxConfig.getTaxLineItemPartNumber());
    		boolean freightChargeChanged = freightCharge != getShippingInfo().getFreightCharge();
    		
    		return  shippingBranchChanged ||
    				shippingInfoAddressChanged ||
    				shipToAddressChanged ||
    				taxJarAPIKeyChanged || 
    				taxLineItemPartNumberChanged ||
    				useTaxAPIAsEstimatorForGuestChanged ||
    				taxAPIAsEstimatorChanged ||
    				userStateChanged ||
    				subTotalChanged ||
    				freightChargeChanged;
    	}
    	
    	/**
    	 * Updates local state with current state.
    	 */
    	public void updateState(Boolean userIsLoggedIn) {
    		setShippingBranchID(getShippingBranch().getBranchID());
    		setShippingInfoAddress(getShippingInfo().getAddress());
    		setShipToAddress(getShipToEntity().getAddress());
    		setTaxJarAPIKey(SalesTaxConfig.getTaxJarApiKey());
    		setTaxLineItemPartNumber(SalesTaxConfig.getTaxLineItemPartNumber());
    		setUseTaxAPIAsEstimatorForGuest(SalesTaxConfig.isTaxAPIAsEstimatorForGuest());
    		setUseTaxAPIAsEstimator(SalesTaxConfig.isTaxAPIAsEstimator());
    		setUserWasLoggedIn(userIsLoggedIn);
    		// The same call form as in recalculateTax keeps the two subtotals comparable.
    		setSubTotal(getSubTotal(true, SalesTaxConfig.getTaxLineItemPartNumber()));
    		setFreightCharge(getShippingInfo().getFreightCharge());
    	}
    	
    	/** Setters */
    	public void setShippingBranchID(String shippingBranchID) {
    		this.shippingBranchID = shippingBranchID;
    	}
    	
    	public void setSubTotal(Double subtotal) {
    		this.subTotal = subtotal;
    	}
    	
    	public void setFreightCharge(Double freightCharge) {
    		this.freightCharge = freightCharge;
    	}
    	
    	public void setShippingInfoAddress(eclAddress shippingInfoAddress) {
    		// This keeps its own eclAddress instance rather than the order's, so a later change to
    		// the order's address is seen as a difference.
    		this.shippingInfoAddress = new eclAddress(shippingInfoAddress);
    	}
    	
    	public void setShipToAddress(eclAddress shipToAddress) {
    		this.shipToAddress = new eclAddress(shipToAddress);
    	}
    	
    	public void setTaxJarAPIKey(String taxJarAPIKey) {
    		this.taxJarAPIKey = taxJarAPIKey;
    	}

    	public void setTaxLineItemPartNumber(String taxLineItemPartNumber) {
    		this.taxLineItemPartNumber = taxLineItemPartNumber;
    	}
    	
    	public void setUseTaxAPIAsEstimatorForGuest(Boolean useTaxAPIAsEstimatorForGuest) {
    		this.useTaxAPIAsEstimatorForGuest = useTaxAPIAsEstimatorForGuest;
    	}
    	
    	public void setUserWasLoggedIn(Boolean userIsLoggedIn) {
    		this.userWasLoggedIn = userIsLoggedIn;
    	}
    	
    	public void setUseTaxAPIAsEstimator(Boolean useTaxAPIAsEstimator) {
    		this.useTaxAPIAsEstimator = useTaxAPIAsEstimator;
    	}
    	
    	/** Getter and Setter for Calculated Tax */
    	public void setCalculatedTax(Float tax) {
    		this.calculatedTax = tax;
    	}
    	
    	public Float getCalculatedTax() { return this.calculatedTax; }
    }
    
    /**
     * Generates a relevant error message. Utility function to centralize formatting.
     */
    private String generateErrorMessage(eclUser user, String baseMsg) {
        return generateErrorMessage(user, baseMsg, null);
    }
    
    /**
     * Only non-empty values are appended, each as "; Key=value". For example, "Save failed" with
     * order ID 42 gives "Save failed; OrderID=42". The entity and contact are null-checked, but
     * the user itself must not be null.
     */
    private String generateErrorMessage(eclUser user, String baseMsg, String errMsg) {
        StringBuilder msg = new StringBuilder(baseMsg);
        
        if (StringUtil.hasValue(errMsg)) { msg.append("; message='").append(errMsg).append("'"); }
        if (StringUtil.hasValue(getViewName())) { msg.append("; ViewName=").append(getViewName()); }
        if (StringUtil.hasValue(getOrderID())) { msg.append("; OrderID=").append(getOrderID()); }
        if (StringUtil.hasValue(getGenerationID())) { msg.append("; GenerationID=").append(getGenerationID()); }
        if (StringUtil.hasValue(getInvoiceNumber())) { msg.append("; InvoiceNumber=").append(getInvoiceNumber()); }
        if (StringUtil.hasValue(user.getEntityID())) { msg.append("; EntityID=").append(user.getEntityID()); }
        if (StringUtil.hasValue(user.getContactID())) { msg.append("; ContactID=").append(user.getContactID()); }
        if (user.getEntity() != null && StringUtil.hasValue(user.getEntity().getEntityName())) { msg.append("; EntityName=").append(user.getEntity().getEntityName()); }
        if (user.getContact() != null && user.getContact().getName() != null && StringUtil.hasValue(user.getContact().getName().getFirstName())) { msg.append("; FirstName=").append(user.getContact().getName().getFirstName()); }
        if (user.getContact() != null && user.getContact().getName() != null && StringUtil.hasValue(user.getContact().getName().getLastName())) { msg.append("; LastName=").append(user.getContact().getName().getLastName()); }
        // The session ID comes from getTomcatID.
        if (StringUtil.hasValue(user.getTomcatID())) { msg.append("; SessionID=").append(user.getTomcatID()); }       
        
        return msg.toString();
    }

}
