/*
 * Validates credit card payments for Worldpay Litle and carries them out through XML requests sent
 * with EclipseTransferUtils. A payment-setup checkout sends an account setup request and returns a
 * setup ID and a setup URL. Other checkouts with a new card look up a setup by the payment's
 * transaction ID and merge the returned card details into the submitted card. Static template
 * objects are passed to verifyRequiredFields during validation, and the validation path depends on
 * the checkout type. MOCK mode and simulated test failures return before any request is sent.
 */
package net.brinovia.v2.internal.payment.worldpay;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.eclipse.EclipseTransferUtils;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WorldpayLitlePaymentProcessor extends PaymentProcessor {
	
	/**
	 * Used to log validation errors before they are thrown.
	 */
	private static final Logger log = LogManager.getLogger(WorldpayLitlePaymentProcessor.class);
	
	/**
	 * Templates shared by every instance and filled in the static block below; validation compares
	 * cards and addresses against them.
	 */
	private static CreditCard creditCardTemplate = new CreditCard();
	private static CreditCard paymentSetupCreditCardTemplate = new CreditCard();
	private static Address addressTemplate = new Address();
	
	private static final String accountID_sandbox = "YOUR_ACCOUNT_ID";
	private static final String transactionApiURL_sandbox = "https://www.testvantivcnp.com/sandbox/new/sandbox/communicator/online"; 
	
	static {
		// Both card templates get a card holder, and the address template gets a street line and a
		// postal code.
		creditCardTemplate.setCardHolder("dummy", "values");
		
		paymentSetupCreditCardTemplate.setCardHolder("dummy", "values");
		
	
		addressTemplate.setStreetLineOne("dummyvalue");
		addressTemplate.setPostalCode("dummyvalue");
		
		
	}
	
	public WorldpayLitlePaymentProcessor() {

	}

	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.WORLDPAY_LITLE;
	}

	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User u, Payment p, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
		// Same factory pattern as the other processors: an invalid payment throws before a
		// processor is built.
		prevalidatePayment(checkoutID, executionMode, checkoutType, p);
		
		WorldpayLitlePaymentProcessor ipp = new WorldpayLitlePaymentProcessor();
		ipp.setCheckoutID(checkoutID);
		ipp.setUser(u);
		ipp.setPayment(p);
		ipp.setSystemSettings(systemSettings);
		ipp.setConnectionSettings(connectionSettings);
		
		return ipp;
	}

	
	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment payment) throws Exception {
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		
		if(PaymentMode.Type.CREDITCARD != payment.getPaymentMode().getType()) {
			throw new Exception("PaymentMode must be " + PaymentMode.Type.CREDITCARD.getLabel() + "; found " + payment.getPaymentMode().getType().getLabel());
		}
		
		// The card's billing address is checked for every checkout type, before the branch below.
		getCreditCard(payment).getAddress().verifyRequiredFields(addressTemplate);
				
		// Safe only after the credit card mode check above, since this assumes the payment is a
		// WorldpayLitlePayment.
		WorldpayLitlePayment worldpayElementPayment = ((WorldpayLitlePayment)payment);
		
		List<String> missingRequiredFields = new ArrayList<>();
        // Three paths. Payment setup checks the card against the setup template, the shipping
        // address and the callback URL. A new card needs only a transaction ID, because its
        // details come later from the setup query. A stored card is checked against
        // creditCardTemplate.
        if(CheckoutType.PAYMENT_SETUP == checkoutType) {
        	getCreditCard(payment).verifyRequiredFields(paymentSetupCreditCardTemplate);
        	
        	worldpayElementPayment.getShippingAddress().verifyRequiredFields(addressTemplate);
        	
        	if(StringUtil.isEmpty(worldpayElementPayment.getPaymentSetupCallbackURL())) {
                missingRequiredFields.add("paymentCallbackURL");
            }
        } else if(isNewCreditCard(payment)) {
        	if(StringUtil.isEmpty(payment.getPaymentTransactionID())) {
        		missingRequiredFields.add("paymentTransactionID");
        	}
        } else {
    		getCreditCard(payment).verifyRequiredFields(creditCardTemplate);        	
        }
        
        // Missing simple fields are reported together, e.g. "<processor> <checkout> payment is
        // missing required fields: paymentCallbackURL". The error is logged and then thrown.
        if(!missingRequiredFields.isEmpty()) {
        	String error = getProcessorType().getLabel() + " " + checkoutType.getLabel() + " payment is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[0]));
            LogUtil.error(this, log, getCheckoutID(), error);        	
            throw new Exception(error);
        }
       
	}
	
	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		
		// Payment setup returns only the setup response; no payment is processed on this path.
		if(CheckoutType.PAYMENT_SETUP == checkoutType) {
			WorldpayLitlePaymentResponse response = doPaymentSetupCC(executionMode);
			responses.add(response);
	        return responses;	
		}
		
		WorldpayLitlePaymentResponse response = new WorldpayLitlePaymentResponse();
		// For a new card, the default response is replaced by the result of the setup query.
		if(isNewCreditCard(getPayment())) {
			String transactionSetupID = getPayment().getPaymentTransactionID();
			response = loadCreditCardForTransaction(executionMode, transactionSetupID);
			responses.add(response);
		}
		    		
		// For a new card this relabels the query response as PAYMENT, replacing ACCOUNT_RETRIEVAL.
		response.setProcessType(ProcessType.PAYMENT);
		// Success is simply the opposite of a simulated test failure; this method sends no charge
		// request.
		response.setSuccess(!handlePaymentTestFailure(response));
		

        responses.add(response);
        return responses;
	}
	
	private WorldpayLitlePayment getWPPayment() {
		return (WorldpayLitlePayment) super.getPayment();
	}

	/**
	 * Relies on the mode already being checked as a credit card in prevalidatePayment.
	 */
	private boolean isNewCreditCard(Payment payment) {
		return ((CreditCardPaymentMode)payment.getPaymentMode()).isNewCreditCard();
	}
	
	public WorldpayLitlePaymentResponse doPaymentSetupCC(ExecutionMode executionMode) throws Exception {
		WorldpayLitlePaymentResponse spr = new WorldpayLitlePaymentResponse(ProcessType.ACCOUNT_CREATION);
		
		// A simulated failure returns before MOCK handling, so a configured failure applies in
		// MOCK mode too.
		if(handlePaymentTestFailure(spr)) return spr;
		if(ExecutionMode.MOCK == executionMode) {
			// MOCK sets code "0" before the mock fields are filled in.
			spr.setCode("0");
			populateMockResponse(spr);
			return spr;
		}
		
		CreditCard creditCard = getCreditCard(getPayment());

		// The setup data holds card holder, return URL, street and postal code, followed by
		// shipping and billing address blocks. The security element is added under the setup
		// element before the data.
		Document request = XMLUtil.createDocument();
		Element IDMS_XML = request.getDocumentElement();
		Element ElementAccountSetup = XMLUtil.createElement(request, IDMS_XML, "ElementAccountSetup");
		EclipseTransferUtils.addSecurityElement(request, ElementAccountSetup, getUser(), getSystemSettings());
		
		Element Data = XMLUtil.createElement(request, ElementAccountSetup, "ElementAccountSetupData");
		XMLUtil.createTextElement(request, Data, "CardHolder", creditCard.getCardHolder());
		XMLUtil.createTextElement(request, Data, "ReturnUrl", getWPPayment().getPaymentSetupCallbackURL());
		XMLUtil.createTextElement(request, Data, "StreetAddress", creditCard.getAddress().getStreetLineOne());
		XMLUtil.createTextElement(request, Data, "PostalCode", creditCard.getAddress().getPostalCode());

		Element Shipping = XMLUtil.createElement(request, Data, "ShippingInformation");
		EclipseTransferUtils.addEclipseAddress(getWPPayment().getShippingAddress(), request, Shipping);

		Element Billing = XMLUtil.createElement(request, Data, "BillingInformation");
		EclipseTransferUtils.addEclipseAddress(creditCard.getAddress(), request, Billing);

        // Only the first ElementAccountSetupResponse element is read.
        Document doc = EclipseTransferUtils.sendEclipseXMLRequest(getCheckoutID(), request, getSystemSettings(), getConnectionSettings());
        NodeList ElementAccountSetupResponse = doc.getElementsByTagName("ElementAccountSetupResponse");
        Element ElementNode = (Element) ElementAccountSetupResponse.item(0);
        
        spr.setTransactionSetupID(XMLUtil.getTextElement(ElementNode, "ElementSetupId"));
        spr.setPaymentSetupURL(XMLUtil.getTextElement(ElementNode, "ElementSetupUrl"));
        
        // Success is set once the setup ID and URL have been read; no status field in the reply is
        // checked.
        spr.setSuccess(true);
        return spr;
	}

	/**
	 * Looks up a completed setup by its ID; pay() passes the payment's transaction ID as that ID.
	 */
	public WorldpayLitlePaymentResponse loadCreditCardForTransaction(ExecutionMode executionMode, String transactionSetupID) throws Exception {
		WorldpayLitlePaymentResponse spr 
			= new WorldpayLitlePaymentResponse(ProcessType.ACCOUNT_RETRIEVAL);		
		if(handlePaymentTestFailure(spr)) return spr;
		
		if(ExecutionMode.MOCK == executionMode) {
			spr.setTransactionID("mockElementSetup");
			populateMockResponse(spr);
			return spr;
		}
		
		Document request = XMLUtil.createDocument();
		Element IDMS_XML = request.getDocumentElement();
		Element ElementAccountSetup = XMLUtil.createElement(request, IDMS_XML, "ElementSetupQuery");
		EclipseTransferUtils.addSecurityElement(request, ElementAccountSetup, getUser(), getSystemSettings());
		
		XMLUtil.createTextElement(request, ElementAccountSetup, "ElementSetupId", transactionSetupID);
		
        Document doc = EclipseTransferUtils.sendEclipseXMLRequest(getCheckoutID(), request, getSystemSettings(), getConnectionSettings());
        NodeList ElementSetupQueryResponse = doc.getElementsByTagName("ElementSetupQueryResponse");
        Element ElementNode = (Element) ElementSetupQueryResponse.item(0);
        
        // The card parsed from the reply is merged into the payment's own card with updateWith,
        // and that card object is placed on the response.
        CreditCard responseCreditCard = loadCreditCardFromNode(ElementNode);
        CreditCard submittedCreditCard = getCreditCard(getPayment());

        submittedCreditCard.updateWith(responseCreditCard);        
        spr.setCreditCard(submittedCreditCard);
        
        spr.setSuccess(true);
        
        return spr;
	}

	/**
	 * Each card field comes from a child element with a fixed tag name. The address is built from
	 * the street, city, state and postal code elements.
	 */
	private CreditCard loadCreditCardFromNode(Element listNode) {
		CreditCard creditCard = new CreditCard();
        
		setCardType(creditCard,XMLUtil.getTextElement(listNode, "CreditCardType"));
		
        creditCard.setCardNumber(XMLUtil.getTextElement(listNode, "CreditCardNumber"));
        creditCard.setCvv(XMLUtil.getTextElement(listNode, "CVVCode"));
        
        creditCard.setExpirationDate(XMLUtil.getTextElement(listNode, "Date"));
        creditCard.setCardHolder(XMLUtil.getTextElement(listNode, "CardHolder"));
        creditCard.setAuthType(XMLUtil.getTextElement(listNode, "AuthType"));
        creditCard.setPaymentAccountID(XMLUtil.getTextElement(listNode, "ElementPaymentAccountId"));
        
        Address address = new Address();
        address.setStreetLineOne(XMLUtil.getTextElement(listNode, "StreetAddress"));
        address.setCity(XMLUtil.getTextElement(listNode, "City"));
        address.setState(XMLUtil.getTextElement(listNode, "State"));
        address.setPostalCode(XMLUtil.getTextElement(listNode, "PostalCode"));
        
        creditCard.setAddress(address);

        return creditCard;
    }

	/**
	 * Equal only if super.equals agrees and both objects are of exactly this class; no fields
	 * declared here are compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		return true;
	}
	

}
