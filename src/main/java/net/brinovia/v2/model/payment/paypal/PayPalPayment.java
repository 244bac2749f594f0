/*
 * Holds the configuration and order details for a two-step hosted PayPal checkout, and builds the
 * redirect URL for its second step. setConfigurationParameters fills the API credentials and
 * hosting URL from a request-style parameter map. getPaymentSetupURL then joins the hosting URL,
 * or the fixed sandbox host in test mode, with the setup ID from a PaymentResponse. When the
 * hosted page returns, CALLBACK_PARSER reads the token or the err parameter.
 * setPaymentSetupCallbackURL builds a cancel URL whose err=cancelled suffix is what parseError
 * later reports. Order items, shipping data and the tax, freight and handling amounts are carried
 * as plain state and take part in equals.
 */
package net.brinovia.v2.model.payment.paypal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.item.ItemList;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.PaymentSetupCallbackParser;
import net.brinovia.v2.model.payment.TwoStepPayment;
import net.brinovia.v2.util.StringUtil;

public class PayPalPayment extends TwoStepPayment
{		
	/**
	 * Used in place of the configured payPalURL whenever the execution mode reports test mode.
	 */
	private static final String PAYPAL_HOSTED_API_URL_sandbox = "https://www.sandbox.paypal.com";

	/**
	 * One stateless parser shared by all instances; it reads the raw callback map, where each key
	 * may carry several values, through StringUtil.getParamValue.
	 */
	public static final PaymentSetupCallbackParser CALLBACK_PARSER = new PaymentSetupCallbackParser()
	{
		@Override
		public boolean supportsIFrame()
		{
			return false;
		}
		@Override
		public String parseTransactionID(Map<String, String[]> paramsMap) throws Exception
		{
			// The token is the setup ID the hosted page hands back; an empty or missing one makes
			// the callback fail here rather than carrying a blank ID further.
			String transactionID = StringUtil.getParamValue("token", paramsMap);
			if( StringUtil.isEmpty(transactionID) )
				throw new Exception("No PayPal token was generated");
			return transactionID;
		}
		@Override
		public Map<String, String> getExtraQueryParams(Map<String, String[]> paramsMap)
		{
			// A new empty map on each call, so no extra parameters are forwarded and a caller that
			// adds entries cannot affect later calls.
			return new HashMap<String, String>();
		}
		@Override
		public String parseError(Map<String, String[]> paramsMap)
		{
			// The cancel URL built in setPaymentSetupCallbackURL sets this to cancelled; an absent
			// value yields the empty string rather than null.
			String errorCode = StringUtil.getParamValue("err", paramsMap);
			return !StringUtil.isEmpty(errorCode) ? errorCode : "";
		}
	};

	/**
	 * Keys looked up in the configuration map by setConfigurationParameters; renaming one changes
	 * what the configuration must supply.
	 */
	public static final String API_URL_PARAM_KEY = "apiURL";   
	public static final String SIGNATURE_PARAM_KEY = "signature";
	public static final String VERSION_PARAM_KEY = "version"; 
	public static final String COMMENT_TYPE_PARAM_KEY = "commentType";
	public static final String USERNAME_PARAM_KEY = "username";
	public static final String PASSWORD_PARAM_KEY = "password";
	public static final String CURRENCY_CODE_PARAM_KEY = "currencyCode";
	public static final String PAYPAL_URL_PARAM_KEY = "payPalURL";
	public static final String SHOW_CART_PARAM_KEY = "showCart";
	
	/**
	 * Kept in step with the setup callback URL by setPaymentSetupCallbackURL, and empty until that
	 * is called with a non-empty URL.
	 */
	private String cancelURL = "";
	/**
	 * Order amounts carried with the payment; equals compares them with exact double equality.
	 */
	private double tax = 0.0; 
	private double freight = 0.0; 
	private double handling = 0.0; 
	private String apiURL = ""; 
	private String apiSignature = "";
	private String apiVersion = "";
	private String commentType = "3";
	private String companyUserName = ""; 
	private String companyPassword = "";
	private String currencyCode = "";
	private String payPalURL = "";
	private boolean showCartInPayPalUI = true;
	private String shipToName = ""; 
	private Address shippingAddress = new Address(); 
	private ItemList orderItemList = new ItemList(); 
	
	@Override
	public void init()
	{
		// The superclass reset runs first, then the configuration fields get their defaults.
		super.init(); 
		this.setApiSignature("");
		this.setApiURL("");
		this.setCommentType("3");
		this.setCompanyUserName("");
		this.setCompanyPassword("");
		// A fresh init gives USD, while a constructed instance that has not been through init
		// keeps the empty field default.
		this.setCurrencyCode("USD");
		this.setPayPalURL("");
		this.setShowCartInPayPalUI(true); 
	}	
	
	@Override    
	public PaymentProcessorType getPaymentProcessorType()
	{
		return PaymentProcessorType.PAYPAL;
	}
	
	@Override
	public Payment create()
	{
		// init is not run here, so the new instance holds the field initialisers' values, for
		// example an empty currency code.
		return new PayPalPayment();
	}	
	
	@Override
	public void setConfigurationParameters(Map<String, String[]> paramsMap) throws Exception
	{
		this.setApiURL(this.getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramsMap));
		this.setApiSignature(this.getRequiredConfigurationParameter(SIGNATURE_PARAM_KEY,paramsMap));
		this.setApiVersion(this.getRequiredConfigurationParameter(VERSION_PARAM_KEY, paramsMap));
		this.setCommentType(this.getRequiredConfigurationParameter(COMMENT_TYPE_PARAM_KEY, paramsMap));
		this.setCompanyUserName(this.getRequiredConfigurationParameter(USERNAME_PARAM_KEY, paramsMap));
		this.setCompanyPassword(this.getRequiredConfigurationParameter(PASSWORD_PARAM_KEY, paramsMap));
		this.setCurrencyCode(this.getRequiredConfigurationParameter(CURRENCY_CODE_PARAM_KEY, paramsMap));		
		this.setPayPalURL(this.getRequiredConfigurationParameter(PAYPAL_URL_PARAM_KEY, paramsMap));
		// Boolean.parseBoolean gives true only for true in any letter case, so a value such as yes
		// or 1 turns the cart display off.
		this.setShowCartInPayPalUI(Boolean.parseBoolean(this.getRequiredConfigurationParameter(SHOW_CART_PARAM_KEY, paramsMap)));
	}
	
	@Override
	public String getPaymentSetupURL(ExecutionMode executionMode, PaymentResponse paymentResponse) throws Exception
	{
		// Test mode always uses the sandbox host and ignores payPalURL; live mode uses payPalURL
		// as given, so a trailing slash there would produce a double slash before the path.
		String hostedApiURL = ( executionMode.isTestMode() ? PAYPAL_HOSTED_API_URL_sandbox : this.getPayPalURL() );
		// The setup ID is URL-encoded as UTF-8 so it stays one query value, e.g. a b+c becomes
		// a+b%2Bc; the checked encoding exception is why the method declares throws Exception.
		String url = hostedApiURL + "/cgi-bin/webscr?cmd=_express-checkout&token=" + 
				 URLEncoder.encode(paymentResponse.getTransactionSetupID(), "UTF-8");
		return url;
	}
	 
	public String getApiURL()
	{
		return apiURL;
	}

	public void setApiURL(String apiURL)
	{
		// Text setters here store the result of StringUtil.parse, while setPayPalURL further down
		// stores its argument as given.
		this.apiURL = StringUtil.parse(apiURL);
	}

	public String getCommentType()
	{
		return commentType;
	}

	public void setCommentType(String commentType)
	{
		this.commentType = StringUtil.parse(commentType);
	}

	public String getCompanyUserName()
	{
		return companyUserName;
	}

	public void setCompanyUserName(String companyUserName)
	{
		this.companyUserName = StringUtil.parse(companyUserName);
	}

	public String getCompanyPassword()
	{
		return companyPassword;
	}

	public void setCompanyPassword(String companyPassword)
	{
		this.companyPassword = StringUtil.parse(companyPassword);
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = StringUtil.parse(currencyCode);
	}

	public String getApiVersion()
	{
		return apiVersion;
	}

	public void setApiVersion(String apiVersion)
	{
		this.apiVersion = StringUtil.parse(apiVersion);
	}

	public String getApiSignature()
	{
		return apiSignature;
	}

	public void setApiSignature(String apiSignature)
	{
		this.apiSignature = StringUtil.parse(apiSignature);
	}
	
	public String getCancelURL()
	{
		return cancelURL;
	}

	public void setCancelURL(String cancelURL)
	{
		this.cancelURL = StringUtil.parse(cancelURL);
	}
	
	public boolean isShowCartInPayPalUI()
	{
		return showCartInPayPalUI;
	}

	public void setShowCartInPayPalUI(boolean showCartInPayPalUI)
	{
		this.showCartInPayPalUI = showCartInPayPalUI;
	}

	public double getTax()
	{
		return tax;
	}

	public void setTax(double tax)
	{
		this.tax = tax;
	}

	public double getFreight()
	{
		return freight;
	}

	public void setFreight(double freight)
	{
		this.freight = freight;
	}

	public double getHandling()
	{
		return handling;
	}

	public void setHandling(double handling)
	{
		this.handling = handling;
	}

	public String getPayPalURL()
	{
		return payPalURL;
	}

	public void setPayPalURL(String payPalURL)
	{
		this.payPalURL = payPalURL;
	}
	
	public String getShipToName()
	{
		return shipToName;
	}

	public void setShipToName(String shipToName)
	{
		this.shipToName = StringUtil.parse(shipToName);
	}

	public Address getShippingAddress()
	{
		return shippingAddress;
	}

	public void setShippingAddress(Address shippingAddress)
	{
		this.shippingAddress = shippingAddress;
	}

	public ItemList getOrderItemList()
	{
		return orderItemList;
	}

	public void setOrderItemList(ItemList orderItemList)
	{
		this.orderItemList = orderItemList;
	}

	
	@Override
	public void setPaymentSetupCallbackURL(String paymentSetupCallbackURL)
	{
		// The superclass stores the URL first. The cancel URL is that URL plus err=cancelled after
		// an ampersand, so it fits a URL that already has a query, e.g. ?id=7 becomes
		// ?id=7&err=cancelled. An input that StringUtil.isEmpty reports as empty sets it to the
		// empty string.
		super.setPaymentSetupCallbackURL(paymentSetupCallbackURL);
		this.setCancelURL(!StringUtil.isEmpty(paymentSetupCallbackURL) ? paymentSetupCallbackURL + "&err=cancelled" : "");
	}

	
	@Override
	public boolean equals(Object obj)
	{
		// Equality comes only from the fields declared in this class, after an exact-class check,
		// so an instance of a subclass never equals a PayPalPayment.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PayPalPayment other = (PayPalPayment) obj;
		
		if (!Objects.equals(this.cancelURL, other.cancelURL)) return false;
		if (!Objects.equals(this.payPalURL, other.payPalURL)) return false;
		if (!Objects.equals(this.apiURL, other.apiURL)) return false;
		if (!Objects.equals(this.commentType, other.commentType)) return false;
		if (!Objects.equals(this.companyUserName, other.companyUserName)) return false;
		if (!Objects.equals(this.companyPassword, other.companyPassword)) return false;
		if (!Objects.equals(this.apiSignature, other.apiSignature)) return false;
		if (!Objects.equals(this.apiVersion, other.apiVersion)) return false;
		if (!Objects.equals(this.currencyCode, other.currencyCode)) return false;
		if (!Objects.equals(this.shipToName, other.shipToName)) return false;
		if (!Objects.equals(this.shippingAddress, other.shippingAddress)) return false;
		if (!Objects.equals(this.orderItemList, other.orderItemList)) return false;
		
		// Primitive fields use exact comparison, so amounts of 0.1+0.2 and 0.3 make two payments
		// unequal.
		if (this.showCartInPayPalUI !=  other.showCartInPayPalUI) return false;
		if (this.tax !=  other.tax) return false;
		if (this.freight !=  other.freight) return false;
		if (this.handling !=  other.handling) return false;
		return true;
	}
	
}
