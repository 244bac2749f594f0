/*
 * Builds processor-specific Payment objects from a V1 sales order and user. The get method runs
 * three steps in order. First it obtains a payment: a NoopPayment for NOOP, otherwise one read
 * from the processor's JSON config file, or a fresh instance of the processor's class when that
 * read returns null. Second it attaches a PaymentMode built from the order's card or ACH data.
 * Third it copies the order ID, transaction ID, date, API key, V1 type and total onto the payment.
 * Processor-specific init methods fill extra fields only when the user, order or mode type they
 * read is non-null.
 */
package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.ACHInfo;
import net.brinovia.eclOrderLineComment;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.ACHPaymentMode;
import net.brinovia.v2.model.payment.BillToAccountPaymentMode;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.DirectPaymentMode;
import net.brinovia.v2.model.payment.NoopPayment;
import net.brinovia.v2.model.payment.NoopPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.authnet.AuthNetPayment;
import net.brinovia.v2.model.payment.cenpos.CenPOSPayment;
import net.brinovia.v2.model.payment.elavon.ElavonPayment;
import net.brinovia.v2.model.payment.openpay.OpenPayPayment;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.model.payment.paysimple.PaySimplePayment;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayExpressPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePayment;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class creates instances of {@link Payment}.
 *
 */
public class PaymentFactory {

	private static final Logger log = LogManager.getLogger(PaymentFactory.class);

	/**
	 * The single shared instance handed out by instance(); the private constructor stops code
	 * outside this class from creating others.
	 */
	private static final PaymentFactory instance = new PaymentFactory();

	private PaymentFactory(){}

	public static PaymentFactory instance(){
		return instance;
	}

	/**
	 * Returns whatever Payment.readFromJSON yields for the processor's config location;
	 * loadAndPopulatePayment treats a null result as no config and builds a default instance.
	 */
	public static Payment loadPaymentJSONConfig(PaymentProcessorType type) throws Exception {
		return Payment.readFromJSON(getPaymentConfigFileLocation(type));
	}

	public static FileLocation getPaymentConfigFileLocation(PaymentProcessorType type){
		// The name and the last argument both derive from the lower-cased enum name; e.g. CENPOS
		// yields the arguments "cenpos_config", "WEB-INF" and "cenpos".
		return new FileLocation(type.name().toLowerCase()+"_config", "WEB-INF", type.name().toLowerCase());
	}

	/**
	 * This creates a payment instance given the V1 object {@link eclSalesOrder}. 
	 */
	public Payment get(eclUser user, eclSalesOrder salesOrder, PaymentProcessorType paymentProcessorType, PaymentMode.Type paymentModeType, String paymentTransactionID, boolean isNewCC, boolean isOrderPreview) throws Exception {

		/*
         Payment creation has 3 phases:
         - Create the payment
         - setup Payment Mode
         - Initialize other properties

         The second phase specifically addresses difference in ACH/Baccount/CCard payments.
        */

		//phase 1: Create payment instance
		Payment payment = null;
		// NOOP skips config loading and processor init entirely, so no config file is read for it.
		if(PaymentProcessorType.NOOP == paymentProcessorType){
			//in case there is no payment necessary, we create a simple payment object
			payment = new NoopPayment();
		}else{
			//load and populate for a given user and an order 
			payment = loadAndPopulatePayment(paymentProcessorType, paymentModeType, user, salesOrder);
		}

		//Phase 2: initialize payment with payment mode
		setPaymentMode(salesOrder, payment, paymentModeType, isNewCC);

		//Phase 3: initialize other properties
		payment.setOrderID(salesOrder.getOrderID());
		// These setters run after the config load and the init methods, so values taken from the
		// order replace any that the config supplied for the same fields.
		payment.setPaymentTransactionID(paymentTransactionID);
        payment.setPaymentDate(salesOrder.getPaymentDate());
        // The client API key is looked up per user through eclSystem rather than taken from the
        // order.
        payment.setClientApiKey(eclSystem.getApiKey(user));
		payment.setV1PaymentType(salesOrder.getPaymentType());
		payment.setPaymentAmount(salesOrder.getTotal());

		return payment;
	}

	/**
	 * Any optional argument may be null, and a processor's init step runs only when the arguments
	 * it reads are present, so passing only the processor type returns a config-backed or default
	 * instance with no order data. AUTHNET and ELAVON get no init step. Any processor not listed
	 * returns the config result unchanged, which may be null.
	 */
	public Payment loadAndPopulatePayment(PaymentProcessorType paymentProcessorType
			, PaymentMode.Type optionalPaymentModeType
			, eclUser optionalUser
			, eclSalesOrder optionalSalesOrder) throws Exception {
		Payment payment = PaymentFactory.loadPaymentJSONConfig(paymentProcessorType);

		// Each cast below assumes the processor's config file deserializes to that processor's own
		// Payment subclass; any other type would throw ClassCastException.
		switch (paymentProcessorType) {
			case CENPOS:{
				if(payment == null){
					payment = new CenPOSPayment();
				}
				if(optionalUser != null){
					initCenPOSPayment((CenPOSPayment)payment, optionalUser);
				}
				break;
			}
			case PAYSIMPLE:{
				if(payment == null){
					payment = new PaySimplePayment();
				}
				if(optionalUser != null && optionalSalesOrder != null && optionalPaymentModeType != null){
					initPaySimplePayment((PaySimplePayment)payment, optionalUser, optionalSalesOrder, optionalPaymentModeType);
				}
				break;
			}
			case WORLDPAY_EXPRESS:{
				if(payment == null){
					payment = new WorldpayExpressPayment();
				}

				if(optionalSalesOrder != null){
					initWorldpayExpressPayment(((WorldpayExpressPayment)payment), optionalSalesOrder);
				}

				break;
			}
			case WORLDPAY_LITLE:{
				if(payment == null){
					payment = new WorldpayLitlePayment();
				}

				if(optionalSalesOrder != null){
					initWorldpayLitlePayment(((WorldpayLitlePayment)payment), optionalSalesOrder);
				}
				break;
			}
			case PAYPAL:{
				if(payment == null){
					payment = new PayPalPayment();
				}
				// PayPal init runs even without an order because initPayPalPayment checks the
				// order itself and always sets useCapture to false.
				initPayPalPayment((PayPalPayment)payment, optionalSalesOrder);
				break;
			}
			case OPENPAY:{
				if(payment == null){
					payment = new OpenPayPayment();
				}
				if(optionalUser != null && optionalSalesOrder != null && optionalPaymentModeType != null){
					initOpenPayPayment((OpenPayPayment)payment, optionalUser, optionalSalesOrder, optionalPaymentModeType);
				}
				break;
			}
			case TOTAL_TRANSACT:{
				if(payment == null){
					payment = new TotalTransactPayment();
				}
				if(optionalSalesOrder != null){
					initTotalTransactPayment((TotalTransactPayment)payment, optionalSalesOrder);
				}
				break;
			}
			case AUTHNET:{
				if(payment == null){
					payment = new AuthNetPayment();
				}
				break;
			}
            case ELAVON:{
                if(payment == null){
                    payment = new ElavonPayment();
                }
                break;
            }
			default:{
				break;
			}
		}

		return payment;
	}

	/**
	 * Picks the mode by type; a type matching no branch, null included, leaves the NoopPaymentMode
	 * set.
	 */
	private void setPaymentMode(eclSalesOrder salesOrder, Payment payment, PaymentMode.Type paymentModeType, boolean isNewCC) {
		PaymentMode paymentMode = new NoopPaymentMode();
		if(PaymentMode.Type.CREDITCARD == paymentModeType){
			paymentMode = new CreditCardPaymentMode();
			CreditCardPaymentMode ccPaymentMode = (CreditCardPaymentMode) paymentMode;
			// The card is built from the order, while the new-card flag comes from the caller and
			// the save flag from the order.
			CreditCard v2CreditCard = TransformUtil.toCreditCard(salesOrder);
			ccPaymentMode.setCreditCard(v2CreditCard);
			ccPaymentMode.setNewCreditCard(isNewCC);
			ccPaymentMode.setSaveCreditCard(salesOrder.isSaveCC());
		}else if(PaymentMode.Type.ACH == paymentModeType){
			paymentMode = new ACHPaymentMode();
			ACHPaymentMode achPaymentMode = (ACHPaymentMode) paymentMode;
			ACHInfo v1AchInfo = salesOrder.getAchInfo();
			achPaymentMode.setBankAccountNumber(v1AchInfo.getAccountNumber());
			achPaymentMode.setBankName(v1AchInfo.getBankName());
			achPaymentMode.setFirstName(v1AchInfo.getFirstName());
			achPaymentMode.setLastName(v1AchInfo.getLastName());
			achPaymentMode.setRoutingNumber(v1AchInfo.getRoutingNumber());
			achPaymentMode.setBusinessName(v1AchInfo.getBusinessName());
			// The save-account flag is checked first, so an account that is both saved and
			// business becomes SAVINGS; only unsaved business accounts become BUSINESS_CHECKING,
			// and all others CHECKING.
			if(v1AchInfo.isSaveAccount()){
				achPaymentMode.setAccountType(ACHPaymentMode.AccountType.SAVINGS);
			}else if(v1AchInfo.getIsBusinessAccount()){
				achPaymentMode.setAccountType(ACHPaymentMode.AccountType.BUSINESS_CHECKING);
			}else{
				achPaymentMode.setAccountType(ACHPaymentMode.AccountType.CHECKING);
			}
		}else if(PaymentMode.Type.BILL_TO_ACCOUNT == paymentModeType){
			paymentMode = new BillToAccountPaymentMode();
		}else if(PaymentMode.Type.DIRECT == paymentModeType){
			paymentMode = new DirectPaymentMode();
		}
		payment.setPaymentMode(paymentMode);
	}

	private void initPayPalPayment(PayPalPayment payment, eclSalesOrder salesOrder){
		if(salesOrder != null){
			// Both the ship-to name and the shipping address come from the order's shipping info.
			payment.setShipToName(salesOrder.getShippingInfo().getEntityName());
			payment.setOrderItemList(OrderFactory.newItemList(salesOrder));
			payment.setTax(salesOrder.getTax());
			payment.setFreight(salesOrder.getFreight());
			payment.setHandling(salesOrder.getHandling());
			Address shippingAddress = TransformUtil.toAddress(salesOrder.getShippingInfo().getAddress());
			payment.setShippingAddress(shippingAddress);
		}
		//TODO make this dynamic using API Key config
		payment.setUseCapture(false);
	}

	private void initOpenPayPayment(OpenPayPayment payment
			, eclUser user
			, eclSalesOrder salesOrder
			, PaymentMode.Type paymentModeType) {
		// Email falls back from the contact's first address to the order's shipping email, and is
		// set only when non-empty, so otherwise the payment keeps the email it already had.
		String email = null;
		if(user.getContact().getEmailAddressListCount() > 0){
			email = user.getContact().getEmailAddress(0).getAddress();
		}
		if(StringUtil.isEmpty(email)){
			email = salesOrder.getShippingInfo().getEmailAddress().getAddress();
		}
		if(!StringUtil.isEmpty(email)) {
			payment.setEmail(email);
		}
		// The billing address from the order's ACH info is attached only in ACH mode.
		if(PaymentMode.Type.ACH == paymentModeType){
			payment.setAchAddress(TransformUtil.toAddress(salesOrder.getAchInfo().getBillingAddress()));
		}
        payment.setTelephone(salesOrder.getTelephone().getNumber());
	}

	private void initCenPOSPayment(CenPOSPayment payment, eclUser user){
		// Takes the first email address of the user's contact.
		payment.setCustomerEmail(user.getContact().getEmailAddress(0).getAddress());
	}

	private void initPaySimplePayment(PaySimplePayment payment
			, eclUser user
			, eclSalesOrder salesOrder
			, PaymentMode.Type paymentModeType) throws Exception {
		// Entity and contact IDs come from the order's user, not from the user argument.
		payment.setUserEntityID(salesOrder.getOrderUser().getEntityID());
		payment.setUserContactID(salesOrder.getOrderUser().getContactID());
		payment.setTelephone(salesOrder.getTelephone().getNumber());
		Address shippingAddress = TransformUtil.toAddress(salesOrder.getShippingInfo().getAddress());
		// Billing address and business name start empty, so BILL_TO_ACCOUNT, DIRECT, or ACH with
		// no ACH info ends with an empty Address and "".
		Address billingAddress = new Address();
		String businessName = "";
		// Email precedence: an express user's shipping email, else the contact's first email; in
		// ACH mode a non-empty ACH email overrides either.
		String email = null;
		//TODO should we use express.shipping.email, express.ach.email, regular.ach.email or contact.email?
		if(salesOrder.isExpressUser()){
			email = salesOrder.getShippingInfo().getEmailAddress().getAddress();
		}else if(user.getContact().getEmailAddressListCount() > 0){
			email = user.getContact().getEmailAddress(0).getAddress();
		}
		if(PaymentMode.Type.ACH == paymentModeType){
			if(salesOrder.getAchInfo() != null){
				String achEmail = salesOrder.getAchInfo().getEmailAddress();
				if(!StringUtil.isEmpty(achEmail)){
					email = achEmail;
				}
				businessName = salesOrder.getAchInfo().getBusinessName();
				billingAddress = TransformUtil.toAddress(salesOrder.getAchInfo().getBillingAddress());
				// A saved ACH account clears the shipping address to an empty Address.
				if(salesOrder.getAchInfo().isSaveAccount()){
					shippingAddress = new Address();
				}
			}
		}else if(PaymentMode.Type.CREDITCARD == paymentModeType){
			// Card mode takes the business name from the bill-to entity and the billing address
			// from the card built by TransformUtil; a saved card also clears the shipping address.
			businessName = salesOrder.getBillToEntity().getEntityName();
			billingAddress = TransformUtil.toCreditCard(salesOrder).getAddress();
			if(salesOrder.getCreditCard().isSaveCard()){
				shippingAddress = new Address();
			}
		}
		// A null or empty email is stored as "" and logged; the message names every mode other
		// than credit card as ACH.
		if(StringUtil.isEmpty(email)){
			email = "";
			log.info("No email is available for PaySimple " + (PaymentMode.Type.CREDITCARD == paymentModeType ? "credit card" : "ACH") + " payment");
		}
		payment.setBillingAddress(billingAddress);
		payment.setShippingAddress(shippingAddress);
		payment.setEmail(email);
		payment.setBusinessName(businessName);
	}

	private void initWorldpayExpressPayment(WorldpayExpressPayment payment, eclSalesOrder salesOrder){
		// Uses the first non-empty of order ID, invoice number, direct customer PO and session ID,
		// else "0"; e.g. no ID or invoice but PO "X" gives "X".
		String refNo = "0";
		if(!StringUtil.isEmpty(salesOrder.getOrderID())){
			refNo = salesOrder.getOrderID();
		}else if(!StringUtil.isEmpty(salesOrder.getInvoiceNumber())){
			refNo = salesOrder.getInvoiceNumber();
		}else if(!StringUtil.isEmpty(salesOrder.getDirectCustomerPO())){
			refNo = salesOrder.getDirectCustomerPO();
		}else if(!StringUtil.isEmpty(salesOrder.getSessionID())){
			// Every occurrence of "cart-" is removed, e.g. "cart-42" becomes "42".
			refNo = salesOrder.getSessionID().replaceAll("cart-", "");
		}
		payment.setReferenceNumber(refNo);
		// The company name is set only when the order user and its entity both exist.
		if(salesOrder.getOrderUser() != null && salesOrder.getOrderUser().getEntity() != null){
			payment.setCompanyName(salesOrder.getOrderUser().getEntity().getEntityName());
		}
	}
	
	private void initWorldpayLitlePayment(WorldpayLitlePayment payment, eclSalesOrder salesOrder){
		Address shippingAddress = TransformUtil.toAddress(salesOrder.getShippingInfo().getAddress());
		payment.setShippingAddress(shippingAddress);
	}

	private void initTotalTransactPayment(TotalTransactPayment payment, eclSalesOrder salesOrder){
		// The ACH account number is filled with the bill-to entity's ID.
		payment.setAchAccountNumber(salesOrder.getBillToEntity().getEntityID());
		List<Comment> v2Comments = new ArrayList<Comment>();
		// One Comment per order-line comment, keeping its item ID and text, in index order.
		for (int i = 0; i < salesOrder.getOrderLineCommentCount(); i++) {
			eclOrderLineComment eclComment = salesOrder.getOrderLineComment(i);
			v2Comments.add(new Comment(eclComment.getItemID(), eclComment.getComment()));
		}
		payment.setComments(v2Comments);
	}
}
