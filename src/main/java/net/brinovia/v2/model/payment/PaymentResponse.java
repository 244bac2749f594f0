/*
 * Carries the outcome of a payment call: transaction identifiers and status, the card used, and
 * free-form extra notes. Jackson reads and writes it polymorphically, using a "type" property to
 * pick one of the listed processor-specific subclasses. After processing, addFinalComments records
 * which processor and mode were used, and addPaymentCommentsTo then turns the non-empty fields and
 * those notes into Comment entries on a caller's list without adding equal ones twice.
 */
package net.brinovia.v2.model.payment;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.payment.cenpos.CenPOSPaymentResponse;
import net.brinovia.v2.model.payment.paypal.PayPalPaymentResponse;
import net.brinovia.v2.model.payment.paysimple.PaySimplePaymentResponse;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPaymentResponse;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePaymentResponse;
import net.brinovia.v2.util.StringUtil;

@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.PROPERTY, 
		property = "type" )
@JsonSubTypes({
		@JsonSubTypes.Type(value = PayPalPaymentResponse.class ),
		@JsonSubTypes.Type(value = PaySimplePaymentResponse.class ),
		@JsonSubTypes.Type(value = TotalTransactPaymentResponse.class ),
		@JsonSubTypes.Type(value = WorldpayLitlePaymentResponse.class ),
		@JsonSubTypes.Type(value = CenPOSPaymentResponse.class )})
public class PaymentResponse extends ModelResponse {
	
	private String transactionStatus = "", transactionStatusCode = "";
	private String transactionID = "";

	// A set, so adding the same note twice keeps one copy, and iteration order is not fixed; the
	// getter hands out this live set, so callers can add notes directly.
	private final Set<String> additionalComments = new HashSet<String>();
	public Set<String> getAdditionalComments() {
		return additionalComments;
	}
	
	private String transactionSetupID = "";
	private CreditCard creditCard = new CreditCard();
	
	public PaymentResponse() {
		// The cast picks the String overload among the one-argument constructors, so the process
		// type becomes PAYMENT with no message.
		this((String)null);
	}
	
	public PaymentResponse(CreditCard creditCard) {
		this((String)null);
		setCreditCard(creditCard);
	}
	
	// Unlike the message constructors, this one keeps the given process type rather than forcing
	// PAYMENT.
	public PaymentResponse(ProcessType type) {
		super(type);
	}
	
	public PaymentResponse(String message) {
		this(message, null);
	}
	
	public PaymentResponse(String errorMessage, Throwable error) {
		super(errorMessage, error);
		setProcessType(ProcessType.PAYMENT);
	}
	
	@Override
	public String getType(){
		return getClass().getSimpleName();
	}
	
	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}
	
	public CreditCard getCreditCard() {
		return creditCard;
	}
	
	// Needs the processor, its payment and payment mode, and this response's credit card to be
	// non-null; the card number is stored only in masked form.
	public void addFinalComments(PaymentProcessor processor) {
		additionalComments.add("*** Payment by " 
				+ processor.getProcessorType().getLabel() + " " 
				+ processor.getPayment().getPaymentMode().getType().getLabel() + " ***");
		if(!StringUtil.isEmpty(getCreditCard().getCardNumber())) {
			additionalComments.add("creditCard=" + StringUtil.maskCardNumber(getCreditCard().getCardNumber()));
		}
	}
	
	public void addPaymentCommentsTo(List<Comment> comments) {
		if(!StringUtil.isEmpty(getTransactionID())) {
			// Each field below is added only when non-empty and only if the list holds no equal
			// Comment, so repeated calls do not duplicate entries; for example transactionID "T1"
			// yields the text "transactionID=T1".
			Comment comment = new Comment("0", "3", "transactionID=" + getTransactionID());
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		if(!StringUtil.isEmpty(getTransactionSetupID())) {
			Comment comment = new Comment("0", "1", "transactionSetupID=" + getTransactionSetupID());
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		if(!StringUtil.isEmpty(getCode())) {
			Comment comment = new Comment("0", "1", "paymentCode=" + getCode());
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		if(!StringUtil.isEmpty(getTransactionStatus())) {
			Comment comment = new Comment("0", "1", "transactionStatus=" + getTransactionStatus());
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		if(!StringUtil.isEmpty(getTransactionStatusCode())) {
			Comment comment = new Comment("0", "1", "transactionStatusCode=" + getTransactionStatusCode());
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		String paymentAccountID = getCreditCard().getPaymentAccountID();
		if(!StringUtil.isEmpty(paymentAccountID)) {
			Comment comment = new Comment("0", "1", "paymentAccountID=" + paymentAccountID);
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
		if(!additionalComments.isEmpty ()) {
			// The set is rendered with its collection toString, e.g. "Additional info: [a, b]";
			// since set order may vary, the text, and with it the duplicate check, depends on that
			// order.
			Comment comment = new Comment("0", "1", "Additional info: " + additionalComments);
			if(!comments.contains(comment)) {
				comments.add(comment);
			}
		}
		
	}
	
	public String getTransactionStatus() {
		return transactionStatus;
	}
	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	
	public String getTransactionStatusCode() {
		return transactionStatusCode;
	}
	public void setTransactionStatusCode(String transactionStatusCode) {
		this.transactionStatusCode = transactionStatusCode;
	}

	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	
	public String getTransactionSetupID() {
		return transactionSetupID;
	}
	public void setTransactionSetupID(String transactionSetupID) {
		this.transactionSetupID = transactionSetupID;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The superclass check runs first, then identity, null and class; additionalComments is
		// not compared, so responses that differ only in notes are equal.
		if(!super.equals(obj)) {
			return false;
		} else if(this == obj) {
			return true;
		} else if(obj == null) {
			return false;
		} else if(getClass() != obj.getClass()) {
			return false;
		}
		PaymentResponse other = (PaymentResponse) obj;
		if(!Objects.equals (transactionID, other.transactionID)) {
			return false;
		} else if(!Objects.equals(transactionStatus, other.transactionStatus)) {
			return false;
		} else if(!Objects.equals (transactionStatusCode, other.transactionStatusCode)) {
			return false;
		} else if(!Objects.equals (transactionSetupID, other.transactionSetupID)) {
			return false;
		} else if(!Objects.equals (creditCard, other.creditCard)) {
			return false;
		}
		return true;
	}
}
