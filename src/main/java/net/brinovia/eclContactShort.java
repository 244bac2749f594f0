/*
 * Holds a contact's short description and one eclTelephone. It reads both from an XML DOM element
 * and writes them back as a ContactShort element built with eclSystem helpers.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclContactShort implements Serializable
{
	private boolean trace					=false;

	private String description;
	private eclTelephone telephone;
	
	public eclContactShort()
	{
		this.description="";
		this.telephone=new eclTelephone();
	}

	/**
	 * The phone string is passed to the new telephone's setNumber; the description is stored as
	 * given.
	 */
	public eclContactShort(String name,String phone)
	{
		this.description=name;
		this.telephone=new eclTelephone();
		this.telephone.setNumber(phone);
	}

	public void debug() {
		System.out.println("eclContactShort data:");
		System.out.println("description = "+description);
		telephone.debug();
	}
		
	/**
	 * getElementsByTagName searches all descendants, so the first Telephone element at any depth
	 * is loaded into the existing telephone. With none present, the telephone keeps its current
	 * values.
	 */
	protected void loadContactShort(Element listNode) {
		setDescription(eclSystem.getTextElement(listNode,"Description",isTrace()));
		NodeList teleNode=listNode.getElementsByTagName("Telephone");
		if (teleNode.getLength()>0) getTelephone().loadTelephone((Element)teleNode.item(0));
	}
	
	/**
	 * Appends a ContactShort element to listNode, holding a Description child followed by the
	 * telephone's own element, and returns the new element.
	 */
	protected Element createDocElement(Document request,Element listNode) {
		Element mainElement=eclSystem.createElement(request,listNode,"ContactShort");
		eclSystem.createTextElement(request,mainElement,"Description",getDescription());
		getTelephone().createDocElement(request,mainElement);
		return mainElement;
	}


	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}
	/**
	 * Returns the held object, not a copy, so changes through it change this contact and what
	 * createDocElement writes.
	 */
	public eclTelephone getTelephone()
	{
		return this.telephone;
	}
}
