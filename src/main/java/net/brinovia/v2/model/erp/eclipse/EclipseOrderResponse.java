/*
 * Carries an Eclipse ERP order response: the returned EclipseOrder, the payment amount and date,
 * the balance due and the XML DOM request document. Both constructors tag the response as
 * ERPType.ECLIPSE.
 */
package net.brinovia.v2.model.erp.eclipse;

import java.util.Objects;

import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderResponse;

import org.w3c.dom.Document;

/**
 * An {@link OrderResponse} implementation for Eclipse
 * {@link ERPType}
 */
public class EclipseOrderResponse extends OrderResponse{

	private EclipseOrder responseOrder;
	private double payment = 0.00;
	private String paymentDate = "";
	private double balanceDue = 0.00;
	private Document requestDocument;
	
	public EclipseOrderResponse(){
		// Both the plain constructor and the error constructor set the type, so success and error
		// responses alike report ECLIPSE.
		setErpType(ERPType.ECLIPSE);		
	};
	
	/**
	 * Instantiate a new {@link EclipseOrderResponse} 
	 * error response with the provided error message and {@link Throwable} source error
	 */
	public EclipseOrderResponse(String errorMessage, Throwable source){
		super(errorMessage, source);
		setErpType(ERPType.ECLIPSE);
	}

	public EclipseOrder getResponseOrder() {
		return responseOrder;
	}

	public void setResponseOrder(EclipseOrder responseOrder) {
		this.responseOrder = responseOrder;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public double getBalanceDue() {
		return balanceDue;
	}

	public void setBalanceDue(double balanceDue) {
		this.balanceDue = balanceDue;
	}

	public Document getRequestDocument() {
		return requestDocument;
	}

	public void setRequestDocument(Document requestDocument) {
		this.requestDocument = requestDocument;
	}

	@Override
	public boolean equals(Object obj) {
		// A false from OrderResponse.equals ends the check before the identity, null and class
		// tests run.
		if (!super.equals(obj)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EclipseOrderResponse other = (EclipseOrderResponse) obj;
		// Bit-pattern comparison: two NaN amounts match, while 0.0 and -0.0 do not.
		if (Double.doubleToLongBits(this.payment) != Double.doubleToLongBits(other.payment)) {
			return false;
		}
		if (Double.doubleToLongBits(this.balanceDue) != Double.doubleToLongBits(other.balanceDue)) {
			return false;
		}
		if (!Objects.equals(this.paymentDate, other.paymentDate)) {
			return false;
		}
		// Delegates to EclipseOrder.equals, so every field that method checks must match. Two null
		// response orders count as equal.
		if (!Objects.equals(this.responseOrder, other.responseOrder)) {
			return false;
		}
		return true;
	}

}
