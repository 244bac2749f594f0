/*
 * Kinds of processing a response can record, each flagged as a payment process or not: ERROR,
 * ORDER and PING are not, and all the others are.
 */
package net.brinovia.v2.model;

public enum ProcessType {
	
	ERROR(false),
	ORDER(false),
	PING(false),
	
	ACCOUNT_CREATION(true),
	ACCOUNT_DELETION(true),
	ACCOUNT_RETRIEVAL(true),
	AUTHORIZATION(true),
	PAYMENT(true),
	PAYMENT_REVERSAL(true);

	private boolean paymentProcess;

	ProcessType(final boolean paymentProcess) { this.paymentProcess = paymentProcess; }

	public boolean isPaymentProcess() {return this.paymentProcess; }

}
