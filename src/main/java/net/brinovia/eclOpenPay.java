/*
 * Charges a sales order through the OpenPay client library, by bank transfer (ACH) or by credit
 * card, and holds the connection settings that those calls need. A payment runs as a chain of
 * calls: check the configuration, create an OpenPay customer from the order, attach a bank account
 * or a card to that customer, then post a charge for the order amount. Each step records its
 * outcome in the shared transactionStatus, and the public doPayment methods stop at the first
 * failure. Settings live in configBean, which the constructor fills through the superclass loader
 * or, for legacy setups, from OpenPay XML files.
 */
package net.brinovia;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import mx.openpay.client.Address;
import mx.openpay.client.BankAccount;
import mx.openpay.client.Card;
import mx.openpay.client.Charge;
import mx.openpay.client.Customer;
import mx.openpay.client.core.OpenpayAPI;
import mx.openpay.client.core.requests.transactions.CreateBankChargeParams;
import mx.openpay.client.core.requests.transactions.CreateCardChargeParams;
import mx.openpay.client.exceptions.OpenpayServiceException;
import mx.openpay.client.exceptions.ServiceUnavailableException;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.openpay.OpenPayPayment;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclOpenPay extends AbstractV1PaymentProcessor {

	/**
	 * Holds the API URL, key, account ID and currency code. Every getter and setter for those
	 * values reads or writes this object, so replacing it in configFileLoad switches all settings
	 * at once.
	 */
	private OpenPayPayment configBean = new OpenPayPayment();
	
	private boolean trace;
	private eclStatus status;		// config status
	private eclStatus transactionStatus;	// status of last transaction
	/**
	 * Only "ACH" or "CC" is ever stored. It chooses which part of the order newCustomer reads
	 * names, address and email from.
	 */
	private String paymentType;

	/**
	 * init must run before configFileLoad so that configBean and status exist when the loader
	 * fills them in.
	 */
	public eclOpenPay() {
		init();
		configFileLoad();
	}
	
	public eclOpenPay(String pay_type) {
		init();
		setPaymentType(pay_type);
		configFileLoad();
	}

	@Override
	public void init() {
		super.init();
		trace = false;
		status = new eclStatus(false, "OpenPay ACH data has not been loaded");
		transactionStatus = new eclStatus(true, "Ok");
		paymentType = "ACH";  // ACH or CC
		configBean.init();
	}

	public String getPaymentType() {
		return paymentType;
	}

	/**
	 * Matching ignores case, and "CREDITCARD" also maps to "CC". Any other value leaves the
	 * current type as it is.
	 */
	public void setPaymentType(String value) 
	{
		if (value.equalsIgnoreCase("ACH")) paymentType = "ACH";
		else if ((value.equalsIgnoreCase("CC")) || (value.equalsIgnoreCase("CREDITCARD"))) paymentType = "CC";
	}

	/**
	 * Must pass before any OpenPay call is made. Once a required value is found missing, status is
	 * marked failed, so every later check fails at the first test until status is replaced.
	 */
	public boolean checkConfiguration()
	{
		if (!status.isSuccess()) {
			// From here on both fields refer to the same object, so a later setStatus on either
			// one changes both.
			transactionStatus = status;
			return false;
		}
		
		if (StringUtil.isEmpty(getApiKey()) || StringUtil.isEmpty(getApiURL()) || StringUtil.isEmpty(getUserId())) {
			status.setStatus(false, "Error: Missing required configuration values.");
			transactionStatus = status;
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds an OpenPay customer from the order and returns its ID, or "" if the configuration or
	 * the service call fails. When api is null, a client is built from the current settings.
	 */
	private String newCustomer(OpenpayAPI api, eclSalesOrder order)
	{
		if (checkConfiguration() == false) return "";
		
		if (api == null) api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		Customer newcustomer = new Customer();
		Address billaddr = new Address();
		Address shipaddr = new Address();
		// ACH orders take billing data from the ACH info, and card orders take it from the credit
		// card record. Both branches fill the same customer fields.
		if (getPaymentType().equalsIgnoreCase("ACH")) {
			billaddr.setLine1(order.getAchInfo().getBillingAddress().getStreetLineOne());
			billaddr.setLine2(order.getAchInfo().getBillingAddress().getStreetLineTwo());
			billaddr.setLine3("");
			billaddr.setCity(order.getAchInfo().getBillingAddress().getCity());
			billaddr.setPostalCode(order.getAchInfo().getBillingAddress().getPostalCode());
			billaddr.setState(order.getAchInfo().getBillingAddress().getState());
			billaddr.setCountryCode(order.getAchInfo().getBillingAddress().getCountry());
			newcustomer.setName(order.getAchInfo().getFirstName());
			newcustomer.setLastName(order.getAchInfo().getLastName());
			String email = order.getAchInfo().getEmailAddress();
			// An empty payer email falls back to the shipping email address, so the customer is
			// always sent some address when the order has one.
			if (StringUtil.isEmpty(email))
			{
				email = order.getShippingInfo().getEmailAddress().getAddress();
			}
			newcustomer.setEmail(email);
			newcustomer.setPhoneNumber(order.getTelephone().getNumber());
			newcustomer.setAddress(billaddr);
		} else {
			billaddr.setLine1(order.getCreditCard().getStreetAddress());
			billaddr.setLine2(order.getCreditCard().getStreetAddress2());
			billaddr.setLine3("");
			billaddr.setCity(order.getCreditCard().getCity());
			billaddr.setPostalCode(order.getCreditCard().getPostalCode());
			billaddr.setState(order.getCreditCard().getState());
			billaddr.setCountryCode(order.getCreditCard().getCountry());
			newcustomer.setName(order.getCreditCard().getCardHolderFirstName());
			newcustomer.setLastName(order.getCreditCard().getCardHolderLastName());
			String email = order.getCreditCard().getEmailAddress();
			if (StringUtil.isEmpty(email))
			{
				email = order.getShippingInfo().getEmailAddress().getAddress();
			}
			newcustomer.setEmail(email);
			newcustomer.setPhoneNumber(order.getTelephone().getNumber());
			newcustomer.setAddress(billaddr);
		}

		Customer customer = null;
		try {
			customer = api.customers().create(newcustomer);
			transactionStatus.setStatus(true, "Ok");
			return customer.getId();
		}
		catch (OpenpayServiceException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay customer", "Error: creating OpenPay customer, " + e.getDescription());
			transactionStatus.setStatus(false, "Error: creating OpenPay customer, " + e.getDescription());
			return "";
		}
		catch (ServiceUnavailableException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay customer", "Error: creating OpenPay customer, " + e.getMessage());
			transactionStatus.setStatus(false, "Error: creating OpenPay customer, " + e.getMessage());
			return "";
		}
	}
	
	/**
	 * Attaches a card to an existing customer and returns the card ID, or "" on failure.
	 * customerId must come from a successful newCustomer call.
	 */
	private String newCreditCard(OpenpayAPI api, String customerId, eclCreditCard card)
	{
		if (checkConfiguration() == false) return "";
		
		if (api == null) api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		Card newcc = new Card();
		// Dashes and spaces are removed, so "4111-1111 1111" is sent as "41111111111".
		newcc.setCardNumber(card.getCardNumber().replaceAll("-", "").replaceAll(" ", ""));
		newcc.setHolderName(card.getCardHolder());
		newcc.setCvv2(card.getCVVCode());
		newcc.setExpirationMonth(card.getExpirationMonth());
		String expyear = card.getExpirationYear();
		// Only the last two digits of a longer year are kept, so "2027" becomes "27". A year of
		// two digits or fewer is passed unchanged.
		if (expyear.length() > 2) expyear = expyear.substring(expyear.length() - 2);
		newcc.setExpirationYear(expyear);
		
		Card opcard = null;
		try {
			opcard = api.cards().create(customerId, newcc);
			transactionStatus.setStatus(true, "Ok");
			return opcard.getId();
		}
		catch (OpenpayServiceException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay credit card", "Error: creating OpenPay credit card, " + e.getDescription());
			transactionStatus.setStatus(false, "Error: creating OpenPay credit card, " + e.getDescription());
			return "";
		}
		catch (ServiceUnavailableException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay credit card", "Error: creating OpenPay credit card, " + e.getMessage());
			transactionStatus.setStatus(false, "Error: creating OpenPay credit card, " + e.getMessage());
			return "";
		}
	}

	/**
	 * Attaches a bank account to the customer and returns the created account object, or null on
	 * any failure. The routing number is sent as the bank code and the account number as the
	 * CLABE.
	 */
	private BankAccount newAccountACH(OpenpayAPI api, String customerId, ACHInfo ach)
	{
		if (checkConfiguration() == false) return null;
		
		if (api == null) api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		BankAccount newach = new BankAccount();
		
		newach.setBankName(ach.getBankName());
		
		// First and last name are joined with one space; for example "Ana" and "Ruiz" give "Ana
		// Ruiz".
		newach.setHolderName(ach.getFirstName() + " " + ach.getLastName());
		newach.setClabe(ach.getAccountNumber());
		newach.setBankCode(ach.getRoutingNumber());
		
		BankAccount opach = null;
		try {
			opach = api.bankAccounts().create(customerId, newach);
			transactionStatus.setStatus(true, "Ok");
			return opach;
		}
		catch (OpenpayServiceException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay ACH account", "Error: creating OpenPay ACH account, " + e.getDescription());
			transactionStatus.setStatus(false, "Error: creating OpenPay ACH account, " + e.getDescription());
			return null;
		}
		catch (ServiceUnavailableException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay ACH account", "Error: creating OpenPay ACH account, " + e.getMessage());
			transactionStatus.setStatus(false, "Error: creating OpenPay ACH account, " + e.getMessage());
			return null;
		}
	}

	/**
	 * Posts a bank charge for payamt with an empty description and order ID. It returns the charge
	 * ID, or "" if the configuration or the service call fails.
	 */
	private String newPaymentACH(OpenpayAPI api, String customerId, BankAccount accountId, BigDecimal payamt)
	{
		if (checkConfiguration() == false) return "";
				
		if (api == null) api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		Charge newpay = new Charge();
		try {
			newpay = api.charges().create(customerId, new CreateBankChargeParams()
					.description("")
					.amount(payamt)
					.orderId(""));
			transactionStatus.setStatus(true, "Ok");
			return newpay.getId();
		}
		catch (OpenpayServiceException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay ACH payment", "Error: creating OpenPay ACH payment, " + e.getDescription());
			transactionStatus.setStatus(false, "Error: creating OpenPay ACH payment, " + e.getDescription());
			return "";
		}
		catch (ServiceUnavailableException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating OpenPay ACH payment", "Error: creating OpenPay ACH payment, " + e.getMessage());
			transactionStatus.setStatus(false, "Error: creating OpenPay ACH payment, " + e.getMessage());
			return "";
		}
	}
	
	/**
	 * Posts a card charge against the stored card ID, in the configured currency and with the
	 * device session ID taken from the order.
	 */
	private String newPaymentCC(OpenpayAPI api, String customerId, String cardId, String sid, BigDecimal payamt)
	{
		if (checkConfiguration() == false) return null;
				
		if (api == null) api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		Charge newpay = new Charge();
		try {
			newpay = api.charges().create(customerId, new CreateCardChargeParams()
				.cardId(cardId)
				.description("")
				.amount(payamt)
				.currency(this.getCurrencyCode())
				.orderId("")
		        .deviceSessionId(sid));
			transactionStatus.setStatus(true, "Ok");
			return newpay.getId();
		}
		catch (OpenpayServiceException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: posting OpenPay CC payment", "Error: posting OpenPay CC payment, " + e.getDescription());
			transactionStatus.setStatus(false, "Error: posting OpenPay CC payment, " + e.getDescription());
			return "";
		}
		catch (ServiceUnavailableException e)
		{
			eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: posting OpenPay CC payment", "Error: posting OpenPay CC payment, " + e.getMessage());
			transactionStatus.setStatus(false, "Error: posting OpenPay CC payment, " + e.getMessage());
			return "";
		}
	}

	/**
	 * Runs customer, bank account and charge in that order, each step using the ID from the one
	 * before. It returns "T" plus the charge ID, or "0" as soon as any step fails.
	 */
	public String doPaymentACH(eclSalesOrder order)
	{
		if (checkConfiguration() == false) return "0";
				
		OpenpayAPI api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		if (api == null) return "0";

		String customerId = newCustomer(api, order);
		// Both tests are needed. A failed configuration check returns "" while transactionStatus
		// still points at the failed config status.
		if ((transactionStatus.isSuccess() == false) || (customerId.isEmpty())) return "0";
		
		BankAccount accountId = newAccountACH(api, customerId, order.getAchInfo());
		if ((transactionStatus.isSuccess() == false) || (accountId == null)) return "0";
		
		// The larger of the e-pay total and the order total is charged. For example, a total of
		// 40.00 with an e-pay total of "55.50" charges 55.50.
		double epay = eclSystem.StringToDouble(order.getEpayTotalAmt());
		double payment = order.getTotal();
		if (epay > payment) payment = epay;
		String paystr = eclSystem.DoubleToString_NoGroup(payment, 2);
		
		// Building the BigDecimal from the 2-place string gives an exact amount such as 55.50,
		// rather than the binary expansion a double would carry.
		BigDecimal payamt = new BigDecimal(paystr);

		String paymentId = newPaymentACH(api, customerId, accountId, payamt);
		if ((transactionStatus.isSuccess() == false) || (paymentId.isEmpty())) return "0";
		
		transactionStatus.setStatus(true, "Ok");
		return "T" + paymentId;
	}

	/**
	 * Same chain as doPaymentACH, but attaches a card. On success it also writes the returned
	 * "T"-prefixed ID onto the order.
	 */
	public String doPaymentCC(eclSalesOrder order)
	{
		if (checkConfiguration() == false) return "0";
		
		OpenpayAPI api = new OpenpayAPI(getApiURL(), getApiKey(), getUserId());
		
		String customerId = newCustomer(api, order);
		if ((transactionStatus.isSuccess() == false) || (customerId.isEmpty())) return "0";
		
		String cardId = newCreditCard(api, customerId, order.getCreditCard());
		if ((transactionStatus.isSuccess() == false) || (cardId.isEmpty())) return "0";
		
		double epay = eclSystem.StringToDouble(order.getEpayTotalAmt());
		double payment = order.getTotal();
		if (epay > payment) payment = epay;
		String paystr = eclSystem.DoubleToString_NoGroup(payment, 2);
		
		BigDecimal payamt = new BigDecimal(paystr);

		String sid = order.getCreditCard().getDeviceId();
		
		String paymentId = newPaymentCC(api, customerId, cardId, sid, payamt);
		if ((transactionStatus.isSuccess() == false) || (paymentId.isEmpty())) return "0";
		
		transactionStatus.setStatus(true, "Ok");
		
		String transactionID = "T" + paymentId;
		order.setPaymentTransactionId(transactionID);
		return transactionID;
	}

	@Override
	public void configFileLoad() {
		// The superclass loader receives status to report into. configBean is replaced only when a
		// bean comes back, so on null the defaults from init stay in place.
		OpenPayPayment loadedBean = (OpenPayPayment) super.configFileLoad(PaymentProcessorType.OPENPAY, status);
		if (loadedBean != null) {
			configBean = loadedBean;
		}
	}
	
	@Override
	protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception {
		String configFilePathPrefix = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir()
				+ eclSystem.getDirSep();
		
		// Both legacy file names are always added to filesToDeprecate, whether or not they exist
		// or load.
		File ccConfigFile = new File(configFilePathPrefix + "OpenPayCC.xml");
		File achConfigFile = new File(configFilePathPrefix + "OpenPayACH.xml");
		
		filesToDeprecate.add(ccConfigFile);
		filesToDeprecate.add(achConfigFile);

		// The card file is tried first, and the ACH file is read only if the card file is missing
		// or has no OpenPay element. The returned bean is configBean as filled by loadOpenPay.
		if (!loadConfigFileXML(ccConfigFile)) {
			loadConfigFileXML(achConfigFile);
		}
		
		return configBean;
	}
	
	/**
	 * Returns false when the path is not a regular file or has no OpenPay element. Parse errors
	 * are thrown to the caller.
	 */
	public boolean loadConfigFileXML(File xmlConfigFile) throws Exception
	{
		if (!xmlConfigFile.isFile()) return false;
		
		DOMParser parser = new DOMParser();
		parser.parse(xmlConfigFile.getCanonicalPath());
		Document doc = parser.getDocument();
		if (isTrace()) eclSystem.XMLPrintDoc(doc);
		
		NodeList main = doc.getElementsByTagName("OpenPay");
		if (main.getLength() <= 0) return false;
		
		// Only the first OpenPay element is read, and any others are ignored.
		loadOpenPay((Element) main.item(0));

		return true;
	}

	public boolean configFileSave() {
		return configFileSave(configBean, isTrace());
	}
	
	/**
	 * Copies the four settings from the element's child text into configBean through the public
	 * setters.
	 */
	protected void loadOpenPay(Element node)
	{
		setApiURL(eclSystem.getTextElement(node, "ApiURL", isTrace()));
		setApiKey(eclSystem.getTextElement(node, "ApiKey", isTrace()));
		setUserId(eclSystem.getTextElement(node, "UserId", isTrace()));
		setCurrencyCode(eclSystem.getTextElement(node, "CurrencyCode", isTrace()));
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		this.trace = value;
	}

	public eclStatus getStatus() {
		return status;
	}

	public void setStatus(eclStatus value) {
		this.status = value;
	}
	
	public eclStatus getTransactionStatus() {
		return transactionStatus;
	}
	public void setTransactionStatus(eclStatus value) {
		this.transactionStatus = value;
	}

	public String getApiURL() {
		return configBean.getApiURL();
	}

	public void setApiURL(String value) {
		configBean.setApiURL(value);
	}

	public String getApiKey() {
		return configBean.getApiKey();
	}

	public void setApiKey(String value) {
		configBean.setApiKey(value);
	}

	/**
	 * The user ID is stored as the bean's account ID.
	 */
	public String getUserId() {
		return configBean.getAccountID();
	}

	public void setUserId(String value) {
		configBean.setAccountID(value);
	}

	public String getCurrencyCode() {
		return configBean.getCurrencyCode();
	}

	public void setCurrencyCode(String value) {
		configBean.setCurrencyCode(value);
	}

}
