/*
 * Holds the credentials and customer details for a payment of the PAYSIMPLE processor type. The
 * class extends Payment directly rather than TwoStepPayment. setConfigurationParameters fills
 * userID, apiKey and apiURL from a configuration parameter map, while the customer fields and the
 * two addresses are filled through their own setters. toString serialises the whole object to
 * JSON, and equals adds the fields declared here to the superclass comparison.
 */
package net.brinovia.v2.model.payment.paysimple;

import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.util.StringUtil;

public class PaySimplePayment extends Payment
{
	/**
	 * Keys looked up in the configuration map by setConfigurationParameters.
	 */
	public static final String USER_ID_PARAM_KEY = "userID";
	public static final String API_KEY_PARAM_KEY = "apiKey";
	public static final String API_URL_PARAM_KEY = "apiURL";
	
	private String userID = "";
	private String apiKey = "";
	private String apiURL = "";
	private String telephone = "";
	private String userEntityID = "";
	private String userContactID = "";
	private String businessName = "";
	private String email = "";
	private Address billingAddress = new Address();
	private Address shippingAddress = new Address();

	
	@Override
	public void init()
	{
		// The superclass reset runs first. Each field is then cleared, and fresh Address objects
		// replace the old ones, so an Address obtained earlier from a getter is no longer the one
		// held.
		super.init();
		this.setUserID("");
		this.setApiKey("");
		this.setApiURL("");
		this.setTelephone("");
		this.setUserEntityID("");
		this.setBusinessName("");
		this.setEmail("");
		this.setBillingAddress(new Address());
		this.setShippingAddress(new Address());
	}

	
	@Override    
	public PaymentProcessorType getPaymentProcessorType()
	{
		return PaymentProcessorType.PAYSIMPLE;
	}
	
	@Override
	public Payment create()
	{
		// Returns a new instance without running init.
		return new PaySimplePayment();
	}	
	

	@Override
	public void setConfigurationParameters(Map<String, String[]> paramsMap) throws Exception
	{
		// Applied in order, so an exception from a later lookup leaves the earlier values already
		// set on this object.
		this.setUserID(this.getRequiredConfigurationParameter(USER_ID_PARAM_KEY, paramsMap));
		this.setApiKey(this.getRequiredConfigurationParameter(API_KEY_PARAM_KEY, paramsMap));
		this.setApiURL(this.getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramsMap));
	}
	
	
	public String getUserID()
	{
		return userID;
	}
	public void setUserID(String userID)
	{
		// Text setters store the StringUtil.parse result, whereas the address setters keep the
		// reference given, so later changes to that Address show through this payment.
		this.userID = StringUtil.parse(userID);
	}
	
	public String getApiKey()
	{
		return apiKey;
	}
	public void setApiKey(String apiKey)
	{
		this.apiKey = StringUtil.parse(apiKey);
	}
	
	public String getApiURL()
	{
		return apiURL;
	}
	public void setApiURL(String apiURL)
	{
		this.apiURL = StringUtil.parse(apiURL);
	}

	public String getTelephone()
	{
		return telephone;
	}
	public void setTelephone(String telephone)
	{
		this.telephone = StringUtil.parse(telephone);
	}
	
	public String getUserEntityID()
	{
		return userEntityID;
	}
	public void setUserEntityID(String userEntityID)
	{
		this.userEntityID = StringUtil.parse(userEntityID);
	}

	public String getUserContactID()
	{
		return userContactID;
	}
	public void setUserContactID(String userContactID)
	{
		this.userContactID = StringUtil.parse(userContactID);
	}

	public String getBusinessName()
	{
		return businessName;
	}
	public void setBusinessName(String businessName)
	{
		this.businessName = StringUtil.parse(businessName);
	}

	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = StringUtil.parse(email);
	}

	public Address getBillingAddress()
	{
		return billingAddress;
	}
	public void setBillingAddress(Address billingAddress)
	{
		this.billingAddress = billingAddress;
	}

	public Address getShippingAddress()
	{
		return shippingAddress;
	}
	public void setShippingAddress(Address shippingAddress)
	{
		this.shippingAddress = shippingAddress;
	}
	

	@Override
	public String toString()
	{
		try
		{
			// A new JSONPersister is built on each call; any exception is turned into an error
			// text instead of propagating out of toString.
			return new JSONPersister().toJSON(this);
		}
		catch( Exception exc )
		{
			return "PaySimplePayment.toString() ERROR: " + exc.getMessage(); 
		}
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		// The superclass comparison runs before the identity, null and class checks, so every
		// argument, null included, reaches it first; the exact-class check below then keeps
		// subclass instances unequal.
		if (!super.equals(obj))
			return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaySimplePayment other = (PaySimplePayment) obj;
		
		if (!Objects.equals(this.userID, other.userID)) return false;
		if (!Objects.equals(this.apiKey, other.apiKey)) return false;
		if (!Objects.equals(this.apiURL, other.apiURL)) return false;
		if (!Objects.equals(this.telephone, other.telephone)) return false;
		if (!Objects.equals(this.businessName, other.businessName)) return false;
		if (!Objects.equals(this.email, other.email)) return false;
		if (!Objects.equals(this.userEntityID, other.userEntityID)) return false;
		if (!Objects.equals(this.userContactID, other.userContactID)) return false;
		if (!Objects.equals(this.billingAddress, other.billingAddress)) return false;
		if (!Objects.equals(this.shippingAddress, other.shippingAddress)) return false;
		return true;
	}
	
}
