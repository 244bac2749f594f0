/*
 * Holds one basis name and price value pair and moves it to and from DOM XML through eclSystem
 * helpers. loadXMLData reads the BasisName and PriceValue child text into the fields, and
 * createDocElement appends a Price element carrying the same two children.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclPrice implements Serializable
{
	private boolean trace = false;
	private String basisName;
	private double priceValue;

	public eclPrice()
	{
		this.basisName = "";
		this.priceValue = 0.0;
	}

	/**
	 * Copies only the basis name and price value, so the copy's trace flag stays false.
	 */
	public eclPrice(eclPrice _p)
	{
		this.basisName = _p.getBasisName();
		this.priceValue = _p.getPriceValue();
	}

	public void debug()
	{
		System.out.println("eclPrice data:");
		System.out.println("basis name = " + this.basisName);
		System.out.println("price value = " + this.priceValue);
	}

	protected void loadXMLData(Element listNode)
	{
		// The trace flag is passed to each text lookup.
		this.setBasisName(eclSystem.getTextElement(listNode, "BasisName", this.isTrace()));
		this.setPriceValue(eclSystem.StringToDouble(
			eclSystem.getTextElement(listNode, "PriceValue", this.isTrace()) ) );
	}

	protected Element createDocElement(Document request, Element listNode)
	{
		Element Price;

		Price = eclSystem.createElement(request, listNode, "Price");

		eclSystem.createTextElement(request, Price, "BasisName", this.getBasisName() );

		// The value is written with 6 passed as the digit count, through the no-group conversion.
		eclSystem.createTextElement(request, Price, "PriceValue", eclSystem.DoubleToString_NoGroup(this.getPriceValue(), 6) );

		return Price;
	}

	public boolean isTrace() { return this.trace; }

	public void setTrace(boolean value) { this.trace = value; }

	public String getBasisName() { return this.basisName; }

	public void setBasisName(String value) { this.basisName = value; }

	public double getPriceValue() { return this.priceValue; }

	public void setPriceValue(double value) { this.priceValue = value; }
}
