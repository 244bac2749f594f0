/*
 * Holds the result of a TotalTransact payment: the base response data plus a transaction
 * confirmation ID, which it can copy into a list of order comments. Equality first defers to the
 * base response comparison, then also requires an equal confirmation ID.
 */
package net.brinovia.v2.model.payment.totaltransact;

import java.util.List;
import java.util.Objects;

import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.util.StringUtil;

public class TotalTransactPaymentResponse extends PaymentResponse{

	private String transactionConfirmationID = "";
	
	public TotalTransactPaymentResponse(CreditCard creditCard){
		super(creditCard);
		// Responses built from a card are tagged as the payment process type; the error
		// constructor leaves the process type to the superclass.
		setProcessType(ProcessType.PAYMENT);
	}
	
	public TotalTransactPaymentResponse(String errorMessage, Throwable error){
		super(errorMessage, error);
	}
	
	/**
	 * Adds the payment comments of this object to the specified list.
	 * 
	 * @param comments list the comments are added to
	 */
	@Override
	public void addPaymentCommentsTo(List<Comment> comments){		
		super.addPaymentCommentsTo(comments);

		// An empty ID adds nothing. Otherwise a "transactionConfirmationID=<id>" comment is built
		// and added only when contains() finds no equal comment, so repeated calls on one list do
		// not duplicate it.
		if(!StringUtil.isEmpty(getTransactionConfirmationID())){
			// add transactionConfirmationId to order comments
			Comment comment = new Comment("0", "1", "transactionConfirmationID=" + getTransactionConfirmationID());
			if(!comments.contains(comment)){
				comments.add(comment);
			}
		}
	}

	public String getTransactionConfirmationID() {
		return transactionConfirmationID;
	}

	public void setTransactionConfirmationID(String transactionConfirmationID) {
		this.transactionConfirmationID = transactionConfirmationID;
	}

	@Override
	public boolean equals(Object obj) {
		// The base comparison runs before the identity and class checks, so any base-field
		// mismatch returns false first.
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
		TotalTransactPaymentResponse other = (TotalTransactPaymentResponse) obj;
		if (!Objects.equals(this.transactionConfirmationID, other.transactionConfirmationID))
			return false;
		return true;
	}

	
}
