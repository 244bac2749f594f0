/*
 * Holds credit details (description, currency, limit, available amount, an order-entry flag and
 * terms) filled from a DOM element by loadCredit. The description comes from a Description child
 * element. The other values come from optional attributes, so a missing attribute leaves that
 * field at its current value. The trace flag only switches console output during loading.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class eclCredit implements Serializable{

	/**
	 * Also passed to eclSystem.getTextElement when the description is read.
	 */
	private boolean trace = false;
	private String description = "";
	private String currency = "";
	private double creditLimit = 0.0;
	private double creditAvailable = 0.0;
	/**
	 * Kept as a boolean but set from text through setOrderEntryOK.
	 */
	private boolean orderEntryOK = false;
	private String terms = "";

	public void debug(){	// print member variables to system.out
		System.out.println("eclCredit data:" );
		System.out.println("description = " + description);
		System.out.println("currency = " + currency);
		System.out.println("credit limit = " + creditLimit);
		System.out.println("credit available = " + creditAvailable);
		System.out.println("order entry ok = " + orderEntryOK);
		System.out.println("terms = " + terms);
	}
	       
	/**
	 * Fields are overwritten only when their attribute is present, so loading a second element
	 * onto the same object can mix values from both.
	 */
	protected void loadCredit(Element creditNode) {

        // load description from the Description child element

		setDescription(eclSystem.getTextElement(creditNode, "Description", isTrace()));

        // load credit info from the node's attributes

		if (creditNode.hasAttributes()) {
			// An element with no attributes loads only the description.
			NamedNodeMap creditAttrs = creditNode.getAttributes();
			Node currencyAttr = creditAttrs.getNamedItem("Currency");
			if (currencyAttr != null) {
				if (isTrace()) System.out.println("currency = " + currencyAttr.getNodeValue());
				setCurrency(currencyAttr.getNodeValue());
			} else {
				if (isTrace()) System.out.println("no currency attribute");
			}
			Node limitAttr = creditAttrs.getNamedItem("CreditLimit");
			if (limitAttr != null) {
				if (isTrace()) System.out.println("credit limit = " + limitAttr.getNodeValue());
				// Attribute text is turned into a number by eclSystem.StringToDouble;
				// CreditAvailable below is handled the same way.
				setCreditLimit(eclSystem.StringToDouble(limitAttr.getNodeValue()));
			} else {
				if (isTrace()) System.out.println("no credit limit attribute");
			}
			Node availAttr = creditAttrs.getNamedItem("CreditAvailable");
			if (availAttr != null) {
				if (isTrace()) System.out.println("credit available = " + availAttr.getNodeValue());
				setCreditAvailable(eclSystem.StringToDouble(availAttr.getNodeValue()));
			} else {
				if (isTrace()) System.out.println("no credit available attribute");
			}
			Node entryAttr = creditAttrs.getNamedItem("OrderEntryOK");
			if (entryAttr != null) {
				if (isTrace()) System.out.println("order entry ok = " + entryAttr.getNodeValue());
				// The attribute text goes through StringUtil.isYes, and any value it does not
				// accept as yes leaves the flag false.
				setOrderEntryOK(entryAttr.getNodeValue());
			} else {
				if (isTrace()) System.out.println("no order entry ok attribute");
			}
			Node termsAttr = creditAttrs.getNamedItem("Terms");
			if (termsAttr != null) {
				if (isTrace()) System.out.println("terms = " + termsAttr.getNodeValue());
				setTerms(termsAttr.getNodeValue());
			} else {
				if (isTrace()) System.out.println("no terms attribute");
			}
		}
	}       

	public boolean isTrace() { return trace; }
	public void setTrace(boolean value){ trace = value; }

	public String getDescription() { return description; }
	public void setDescription(String value){ description = value; }

	public String getCurrency() { return currency; }
	public void setCurrency(String value){ currency = value; }

	public double getCreditLimit() { return creditLimit; }
	public void setCreditLimit(double value){ creditLimit = value; }

	public double getCreditAvailable() { return creditAvailable; }
	public void setCreditAvailable(double value){ creditAvailable = value; }

	public boolean isOrderEntryOK() { return orderEntryOK; }
	/**
	 * Gives the flag as "Yes" or "No" text, while isOrderEntryOK gives the boolean.
	 */
	public String getOrderEntryOK() { return (orderEntryOK ? "Yes" : "No"); }
	public void setOrderEntryOK(String value){ orderEntryOK = StringUtil.isYes(value); }

	public String getTerms() { return terms; }
	public void setTerms(String value){ terms = value; }
}
