package net.brinovia.v2.model.payment.totaltransact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.util.StringUtil;

/**
 * Payment Type Name: TotalTransact
 * 
 * Payment Credential Type Name: TotalTransact
 * 
 * One Step Payment
 *
 */
public class TotalTransactPayment extends Payment{

	/**
	 * Keys read from the configuration map by setConfigurationParameters. Renaming one changes
	 * which stored parameter is read.
	 */
	public static final String API_URL_PARAM_KEY = "apiURL";
	public static final String CLIENT_ID_PARAM_KEY = "clientID";
	public static final String CLIENT_CODE_PARAM_KEY = "clientCode";
	
	private String apiURL = "";
	private String clientID = "";
	private String clientCode = "";
	private String achAccountNumber = "";
	private List<Comment> comments = new ArrayList<Comment>();	
	
	
	/**
	 * Sets all member variables to the values defined at the top of this
	 * class. Clears all member collections.
	 */
	public void init(){
		// The parent resets its own fields first. The fields below are then set back to the same
		// empty values their declarations give.
		super.init();
		
		setApiURL("");
		setClientID("");
		setClientCode("");
		setAchAccountNumber("");
		// The existing list is cleared in place rather than replaced, so a list handed in through
		// setComments is emptied as well.
		this.comments.clear();
	}
	
	@Override
	public PaymentProcessorType getPaymentProcessorType() {
		return PaymentProcessorType.TOTAL_TRANSACT;
	}
	
	/**
	 * Creates a new instance of this {@link Payment} sub-class and returns 
	 * it.
	 * 
	 * @return new {@link Payment} object.
	 */
	@Override
	public Payment create(){
		return new TotalTransactPayment();
	}

	/**
	 * Sets all configuration parameters defined for the payment configuration
	 * object.
	 * 
	 * @param paramKey2Values Map of Configuration parameter key to parameter
	 * 		  values.
	 */
	@Override
	public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
		// The lookups run in the order apiURL, clientID, clientCode. If one throws, the setters
		// before it have already run and the later ones have not.
		setApiURL(getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramKey2Values));
		setClientID(getRequiredConfigurationParameter(CLIENT_ID_PARAM_KEY, paramKey2Values));
		setClientCode(getRequiredConfigurationParameter(CLIENT_CODE_PARAM_KEY, paramKey2Values));
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = StringUtil.parse(clientID);
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = StringUtil.parse(clientCode);
	}

	public String getApiURL() {
		return apiURL;
	}

	public void setApiURL(String apiURL) {
		this.apiURL = StringUtil.parse(apiURL);
	}

	public String getAchAccountNumber() {
		return achAccountNumber;
	}

	public void setAchAccountNumber(String achAccountNumber) {
		this.achAccountNumber = achAccountNumber;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Tests payment object values for equality with the passed object.
	 * 
	 * @param obj
	 *            object to test for equality with this {@link TotalTransactPayment}.
	 * @return true if all payment values are equal, otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		// The parent comparison runs first, and a false there ends the test before the identity
		// and class checks. Only after it passes are the four strings and the comment list
		// compared.
		boolean equals = super.equals(obj);
		if(!equals){
			return false;
		}
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TotalTransactPayment other = (TotalTransactPayment) obj;
		if (!Objects.equals(this.clientID, other.clientID))
			return false;
		if (!Objects.equals(this.clientCode, other.clientCode))
			return false;
		if (!Objects.equals(this.apiURL, other.apiURL))
			return false;		
		if (!Objects.equals(this.achAccountNumber, other.achAccountNumber))
			return false;
		
		if(!StringUtil.listEquals(this.comments, other.comments)){
			return false;
		}		
		return true;
	}
	
}
