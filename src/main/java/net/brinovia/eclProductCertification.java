/*
 * Holds one product certification entry (id, name, field and value pair, active flag) and moves it
 * to and from a ProductCertification XML element. The XML_* constants are shared by the reader and
 * the writer, so tag names stay the same in both directions. Active is stored as Yes or No text:
 * the writer emits one of the two, and the reader treats any text other than No, in any case, as
 * active.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclProductCertification implements Serializable {
	/**
	 * Set to true by the constructor, so the getTextElement lookups in the loader pass trace on
	 * unless setTrace(false) is called first.
	 */
	private boolean trace;
	private boolean active = false;
	private String id = "";
	private String name = "";
	private String field = ""; // internal field name
	private String value = ""; // value for the field name

	private static final String XML_TAG_NAME = "ProductCertification";
	private static final String XML_ACTIVE_ELEMENT_NAME = "Active";
	private static final String XML_ID_ELEMENT_NAME = "ID";
	private static final String XML_NAME_ELEMENT_NAME = "Name";
	private static final String XML_FIELD_ELEMENT_NAME = "Field";
	private static final String XML_VALUE_ELEMENT_NAME = "Value";

	public eclProductCertification() {
		trace = true;
		init();
	}

	/**
	 * Resets the data fields to inactive and empty but leaves trace as it is.
	 */
	public void init() {
		active = false;
		id = "";
		name = "";
		field = "";
		value = "";
	}

	public void debug() {
		System.out.println("eclProductCertification data:");
		System.out.println("Name = " + name);
		System.out.println("ID = " + id);
		System.out.println("Active = " + active);
		System.out.println("Field = " + field);
		System.out.println("Value = " + value);
	}

	protected void loadProductCertificationItem(Element listNode) {
		listNode.getElementsByTagName(XML_TAG_NAME);
		setId(eclSystem.getTextElement(listNode, XML_ID_ELEMENT_NAME, isTrace()));

		// Only text equal to "No", ignoring case, clears the flag; "no", "Yes", "" or "false" all
		// give active = true. This lookup does not pass the trace flag.
		if (eclSystem.getTextElement(listNode, XML_ACTIVE_ELEMENT_NAME).equalsIgnoreCase("No")) {
			setActive(false);
		} else {
			setActive(true);
		}

		setName(eclSystem.getTextElement(listNode, XML_NAME_ELEMENT_NAME, isTrace()));
		setField(eclSystem.getTextElement(listNode, XML_FIELD_ELEMENT_NAME, isTrace()));
		setValue(eclSystem.getTextElement(listNode, XML_VALUE_ELEMENT_NAME, isTrace()));
	}

	protected Element createDocElement(Document request, Element listNode) {
		Element productCertification = eclSystem.createElement(request, listNode, XML_TAG_NAME);
		// Fields are written with plain createTextElement, in the order ID, Active, Name, Field,
		// Value.
		eclSystem.createTextElement(request, productCertification, XML_ID_ELEMENT_NAME, getId());

		// Writes the exact word "No" that the loader checks for, so an inactive entry reads back
		// as inactive.
		if (isActive()) {
			eclSystem.createTextElement(request, productCertification, XML_ACTIVE_ELEMENT_NAME, "Yes");
		} else {
			eclSystem.createTextElement(request, productCertification, XML_ACTIVE_ELEMENT_NAME, "No");
		}

		eclSystem.createTextElement(request, productCertification, XML_NAME_ELEMENT_NAME, getName());
		eclSystem.createTextElement(request, productCertification, XML_FIELD_ELEMENT_NAME, getField());
		eclSystem.createTextElement(request, productCertification, XML_VALUE_ELEMENT_NAME, getValue());

		return productCertification;
	}

	public String getId() {
		return id;
	}

	public void setId(String anId) {
		this.id = anId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean act) {
		this.active = act;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getField() {
		return field;
	}

	public void setField(String value) {
		this.field = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

}
