/*
 * Lists the kinds of order, each with a display label and a payment flag; the one-argument
 * constructor sets the flag to true, so only APPROVAL and QUOTE need no payment.
 */
package net.brinovia.v2.model.order;

public enum OrderType {
	
	APPROVAL("Approval",false),INVOICE("Invoice"),ORDER("Order"),PUNCHOUT("Punchout"),QUOTE("Quote",false);
	
	private boolean requiresPayment;
	private String label;
	
	OrderType(String label) {
		this(label,true);
	}
	
	OrderType(String label, boolean requiresPayment) {
		this.label = label;
		this.requiresPayment = requiresPayment;
	}
	
	public boolean requiresPayment() {
		return requiresPayment;
	}
	
	public String getLabel() {
		return label;
	}
}
