package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.PaymentMethodConfig;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclAddress;
import net.brinovia.eclCreditCard;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.util.CheckoutRules;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Utility functions for transforming older structures into newer ones.
 */
public class TransformUtil {
	
	/**
	 * Determines whether the Use-Capture flag is set for the payment processor.
	 * 
	 * @param processorType - the payment processor type for which we need to check the Use-Capture flag
	 * @return true if Use-Capture is set, otherwise false
	 */
	public static boolean isUseCapture(PaymentProcessorType processorType) {
		// Capture defaults to on, so a processor whose JSON config is missing (null) or fails to
		// load is treated as using capture.
		boolean isUseCapture = true;
		
		if(PaymentProcessorType.AUTHNET == processorType){
			isUseCapture = eclSystem.isCaptureAuthorizeNet();
		} else if(PaymentProcessorType.NOOP == processorType) {
			// We don't need/want to check capture for NOOP
			isUseCapture = false;
		} else {
			try {
				// The JSON config is read on every call, and getApplicablePaymentPairs calls this
				// once per pair.
				Payment configuredPayment = PaymentFactory.instance().loadPaymentJSONConfig(processorType);

				if(configuredPayment != null){
					isUseCapture = configuredPayment.isUseCapture();
				}
			
			} catch(Exception exc){
				String msg = "Failed to load JSON configuration for " + processorType.name();
				eclSystem.alert(LogCategory.Checkout, LogLevel.Warn, msg,
													 	  msg + ": " + exc.getMessage(), exc);
			}
		}

		return isUseCapture;
	}
	
	/**
	 * Gets the applicable payment methods based on configuration and rules.
	 * 
	 * @return a List of PaymentTypePair instances that are configured <strong>and</strong> applicable
	 */
	public static List<PaymentTypePair> getApplicablePaymentPairs(eclUser user, OrderType orderType) {
		// The configured order of the pairs is kept; a pair is only dropped when capture is
		// required and its processor does not use capture.
		List<PaymentTypePair> applicablePairs = new ArrayList<PaymentTypePair>();
		
		for(PaymentTypePair pair : getConfiguredPaymentPairs(user, orderType)){
			// The ERP type is re-read and parsed for every pair.
			if(CheckoutRules.requiresCapture(pair.getPaymentProcessorType(), parseERPType(), pair.getPaymentModeType())) {
				if(isUseCapture(pair.getPaymentProcessorType())) {
					// Capture is required, so only include the pair when its processor uses capture
					applicablePairs.add(pair);
				}
			} else {
				// We don't require capture, so we can just use this pair (which is allowed based on configuration)
				applicablePairs.add(pair);
			}
		}

		return applicablePairs;
	}
	
	/**
	 * Builds the pairs in a fixed order: ACH providers, credit card providers, bill-to-account,
	 * then the provider-only entries. One processor can appear twice, once per mode (for example
	 * AUTHNET with ACH and with CREDITCARD).
	 */
	private static List<PaymentTypePair> getConfiguredPaymentPairs(eclUser user, OrderType orderType) {
		List<PaymentTypePair> typePairs = new ArrayList<PaymentTypePair>();

		// ACH and CreditCard providers are only checked when their payment type is active; a
		// provider active under an inactive type is left out.
		if(PaymentMethodConfig.getPaymentMethodByType("ACH", user, orderType).isActive()) {
			if(PaymentMethodConfig.getPaymentMethodByProvider("AuthNetECheck", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.AUTHNET, PaymentMode.Type.ACH));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("CenPOSACH", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.CENPOS, PaymentMode.Type.ACH));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("ElavonACH", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.ELAVON, PaymentMode.Type.ACH));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("PaySimpleACH", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.PAYSIMPLE, PaymentMode.Type.ACH));
			}
		}
		if(PaymentMethodConfig.getPaymentMethodByType("CreditCard", user, orderType).isActive()) {
			if(PaymentMethodConfig.getPaymentMethodByProvider("AuthNetCC", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.AUTHNET, PaymentMode.Type.CREDITCARD));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("CenPOSCC", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.CENPOS, PaymentMode.Type.CREDITCARD));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("ElavonCC", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.ELAVON, PaymentMode.Type.CREDITCARD));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("OpenPayCC", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.OPENPAY, PaymentMode.Type.CREDITCARD));
			}
			if(PaymentMethodConfig.getPaymentMethodByProvider("PaySimpleCC", user, orderType).isActive()) {
				typePairs.add(new PaymentTypePair(PaymentProcessorType.PAYSIMPLE, PaymentMode.Type.CREDITCARD));
			}
		}
		if(PaymentMethodConfig.getPaymentMethodByType("PayAccount", user, orderType).isActive()) {
			typePairs.add(new PaymentTypePair(PaymentProcessorType.NOOP, PaymentMode.Type.BILL_TO_ACCOUNT));
		}
		// PayPal, TotalTransact, WorldpayExpress and EclipseElement are checked by provider only,
		// with no payment-type check.
		if(PaymentMethodConfig.getPaymentMethodByProvider("PayPal", user, orderType).isActive()) {
			typePairs.add(new PaymentTypePair(PaymentProcessorType.PAYPAL, PaymentMode.Type.DIRECT));
		}
		if(PaymentMethodConfig.getPaymentMethodByProvider("TotalTransact", user, orderType).isActive()) {
			typePairs.add(new PaymentTypePair(PaymentProcessorType.TOTAL_TRANSACT, PaymentMode.Type.ACH));
		}
		if(PaymentMethodConfig.getPaymentMethodByProvider("WorldpayExpress", user, orderType).isActive() 
				&& eclSystem.isUseWorldpay()){
			typePairs.add(new PaymentTypePair(PaymentProcessorType.WORLDPAY_EXPRESS, PaymentMode.Type.CREDITCARD));
		}
		// The EclipseElement provider maps to WORLDPAY_LITLE and needs either the Element or the
		// Element AVS system flag.
		if(PaymentMethodConfig.getPaymentMethodByProvider("EclipseElement", user, orderType).isActive() 
				&& (eclSystem.isUseElement() || eclSystem.isUseElementAVS())){
			typePairs.add(new PaymentTypePair(PaymentProcessorType.WORLDPAY_LITLE, PaymentMode.Type.CREDITCARD));
		}
		
		return typePairs;
	}
	
	/**
	 * @return the ERPType translated from eclSystem.getErpSystem().
	 */
	public static ERPType parseERPType() {
		// Surrounding whitespace in the stored ERP system value is ignored before the lookup.
		return ERPType.getErpType(eclSystem.getErpSystem().trim());
	}

	/**
	 * @return the ExecutionMode based on current indicator(s).
	 */
	public static ExecutionMode parseExecutionMode() {
		return TempConfigRecord.isOrderTestMode() ? ExecutionMode.SANDBOX : ExecutionMode.STANDARD;
	}
	
	/**
	 * Transforms the v1 address into a v2 {@link Address} structure.
	 * @param v1Address
	 */
	public static Address toAddress(eclAddress v1Address) {
		// A null v1 address yields an empty Address rather than null.
		Address v2Address = new Address();

		if(null == v1Address){
			return v2Address;
		}
		
		v2Address.setCity(v1Address.getCity());
		v2Address.setCountry(v1Address.getCountry());
		v2Address.setPostalCode(v1Address.getPostalCode());
		v2Address.setState(v1Address.getState());
		
		v2Address.setStreetLineOne(v1Address.getStreetLineOne());
		v2Address.setStreetLineTwo(v1Address.getStreetLineTwo());
		
		return v2Address;
	}

	/**
	 * Updates the V1 {@link eclCreditCard} with values from the V2 {@link CreditCard} if those V1 values
	 * don't already exist.
	 * 
	 * @param v1CreditCard
	 * @param v2CreditCard
	 */
	public static void updateCreditCard(eclCreditCard v1CreditCard, CreditCard v2CreditCard) {
		// Only set the V1 values where not already set
		if(StringUtil.isEmpty(v1CreditCard.getAuthType())) {
			v1CreditCard.setAuthType(v2CreditCard.getAuthType());
		}
		if(StringUtil.isEmpty(v1CreditCard.getCVVCode())) {
			v1CreditCard.setCVVCode(v2CreditCard.getCvv());
		}
		if(StringUtil.isEmpty(v1CreditCard.getDeviceId())) {
			v1CreditCard.setDeviceId(v2CreditCard.getDeviceID());
		}

		// Initialize card holder name from v2 card if empty.
		String cardHolderFirstName = StringUtil.isEmpty(v1CreditCard.getCardHolderFirstName()) ? 
				v2CreditCard.getCardHolderFirstName() : v1CreditCard.getCardHolderFirstName();
		String cardHolderLastName = StringUtil.isEmpty(v1CreditCard.getCardHolderLastName()) ?
				v2CreditCard.getCardHolderLastName() : v1CreditCard.getCardHolderLastName();
		v1CreditCard.setCardHolder(cardHolderFirstName, cardHolderLastName);

		if(StringUtil.isEmpty(v1CreditCard.getCardNumber())) {
			v1CreditCard.setCardNumber(v2CreditCard.getCardNumber());
		}
		// Missing v1 address fields are taken from the v2 card's address.
		if(StringUtil.isEmpty(v1CreditCard.getCity())) {
			v1CreditCard.setCity(v2CreditCard.getAddress().getCity());
		}
		if(StringUtil.isEmpty(v1CreditCard.getCountry())) {
			v1CreditCard.setCountry(v2CreditCard.getAddress().getCountry());
		}
		if(StringUtil.isEmpty(v1CreditCard.getDescription())) {
			v1CreditCard.setDescription(v2CreditCard.getDescription());
		}
		if(StringUtil.isEmpty(v1CreditCard.getExpirationMonth())) {
			v1CreditCard.setExpirationMonth(v2CreditCard.getExpirationMonthVal());
		}
		if(StringUtil.isEmpty(v1CreditCard.getExpirationYear())) {
			v1CreditCard.setExpirationYear(v2CreditCard.getExpirationYearVal());
		}
		if(StringUtil.isEmpty(v1CreditCard.getPaymentAccountID())) {
			v1CreditCard.setPaymentAccountID(v2CreditCard.getPaymentAccountID());
		}
		if(StringUtil.isEmpty(v1CreditCard.getPostalCode())) {
			v1CreditCard.setPostalCode(v2CreditCard.getAddress().getPostalCode());
		}
		if(StringUtil.isEmpty(v1CreditCard.getState())) {
			v1CreditCard.setState(v2CreditCard.getAddress().getState());
		}
		if(StringUtil.isEmpty(v1CreditCard.getStreetAddress())) {
			v1CreditCard.setStreetAddress(v2CreditCard.getAddress().getStreetLineOne());
		}
		if(StringUtil.isEmpty(v1CreditCard.getStreetAddress2())) {
			v1CreditCard.setStreetAddress2(v2CreditCard.getAddress().getStreetLineTwo());
		}
	}

	/**
	 * Transforms the credit card of the v1 sales order into a v2 {@link CreditCard} structure.
	 * 
	 * @param salesOrder
	 */
	public static CreditCard toCreditCard(eclSalesOrder salesOrder) {
		// salesOrder must be non-null; a sales order without a card yields an empty CreditCard.
		eclCreditCard v1CreditCard = salesOrder.getCreditCard();
		CreditCard v2CreditCard = new CreditCard();

		if(null == v1CreditCard){
			return v2CreditCard;
		}
		
		// The description comes from the order notes, not from the v1 card.
		v2CreditCard.setDescription(salesOrder.getOrderNotes());
		v2CreditCard.setAuthType(v1CreditCard.getAuthType());
		v2CreditCard.setCardHolder(v1CreditCard.getCardHolder());
		String cardType = v1CreditCard.getCardType();
		
		// Known card names are swapped for the codes configured in eclSystem; any other value
		// passes through unchanged.
		if(StringUtil.nullEquals("Visa", cardType, false)){
			cardType = eclSystem.getVisaCode();
		} else if(StringUtil.nullEquals("Mastercard", cardType, false)){
			cardType = eclSystem.getMasterCardCode();
		} else if(StringUtil.nullEquals("Amex", cardType, false)){
			cardType = eclSystem.getAmericanExpressCode();
		} else if(StringUtil.nullEquals("Discover", cardType, false)){
			cardType = eclSystem.getDiscoverCode();
		}
		
		// If the configured code is empty, the original name is kept, so "Visa" with no Visa code
		// stays "Visa".
		if(StringUtil.isEmpty(cardType)){
			cardType = v1CreditCard.getCardType();
		}

		v2CreditCard.setCardType(cardType);
		v2CreditCard.setCvv(v1CreditCard.getCVVCode());
		v2CreditCard.setExpirationDate(v1CreditCard.getExpirationDate());
		v2CreditCard.setExpirationMonth(v1CreditCard.getExpirationMonth());
		v2CreditCard.setExpirationYear(v1CreditCard.getExpirationYear());
		v2CreditCard.setCardNumber(v1CreditCard.getCardNumber());
		// A device ID is always set; fall back to a placeholder when the v1 card has none.
		String deviceID = v1CreditCard.getDeviceId();
		if(StringUtil.isEmpty(deviceID)){
			deviceID = "deviceid";
		}
		v2CreditCard.setDeviceID(deviceID);
		v2CreditCard.setPaymentAccountID(v1CreditCard.getPaymentAccountID());
		
		// Build the v2 address from the address fields of the v1 card.
		eclAddress v1Address = new eclAddress(); // Initialize empty, convenient for defaulting missing elements
		v1Address.setCity(v1CreditCard.getCity());
		v1Address.setState(v1CreditCard.getState());
		v1Address.setCountry(v1CreditCard.getCountry());
		v1Address.setPostalCode(v1CreditCard.getPostalCode());
		v1Address.setStreetLineOne(v1CreditCard.getStreetAddress());
		v1Address.setStreetLineTwo(v1CreditCard.getStreetAddress2());

		// toAddress gets a non-null address here, so every field is copied, even empty ones.
		v2CreditCard.setAddress(toAddress(v1Address));
		
		return v2CreditCard;
	}

}
