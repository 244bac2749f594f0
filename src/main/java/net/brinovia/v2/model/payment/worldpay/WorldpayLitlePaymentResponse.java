/*
 * Holds a WorldpayLitle payment response: the base response data plus a payment account ID and the
 * payment setup URL that WorldpayLitlePayment.getPaymentSetupURL reads back. Both fields start as
 * empty strings, so a response never given a URL returns "" rather than null.
 */
package net.brinovia.v2.model.payment.worldpay;

import java.util.Objects;

import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.PaymentResponse;

public class WorldpayLitlePaymentResponse extends PaymentResponse{

	private String paymentAccountID = "";
	private String paymentSetupURL = "";
	
	public WorldpayLitlePaymentResponse(){}
	
	public WorldpayLitlePaymentResponse(ProcessType processType){
		super(processType);
	}
	
	public WorldpayLitlePaymentResponse(String errorMessage, Throwable error){
		super(errorMessage, error);
	}

	public String getPaymentAccountID() {
		return paymentAccountID;
	}

	public void setPaymentAccountID(String paymentAccountID) {
		this.paymentAccountID = paymentAccountID;
	}

	public String getPaymentSetupURL() {
		return paymentSetupURL;
	}

	public void setPaymentSetupURL(String paymentSetupURL) {
		this.paymentSetupURL = paymentSetupURL;
	}

	/**
	 * Tests WorldpayLitlePaymentResponse values for equality with the passed object.
	 * 
	 * @param obj
	 *            object to test for equality with this WorldpayLitlePaymentResponse.
	 * @return true if all response values are equal, otherwise, false.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean equals(Object obj){		
		// Base fields must match first; even comparing an object with itself goes through
		// super.equals before the identity shortcut.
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
		WorldpayLitlePaymentResponse other = (WorldpayLitlePaymentResponse) obj;
		
		// Objects.equals accepts nulls, so two responses whose setters were given null still
		// compare equal.
		if (!Objects.equals(this.paymentAccountID, other.paymentAccountID))
			return false;
		if(!Objects.equals(this.paymentSetupURL, other.paymentSetupURL)){
			return false;
		}
		return true;
	}
}
