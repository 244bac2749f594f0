/*
 * Holds one rich-content item, made of an ID, a name and a value. It reads them from child
 * elements Name, ID and Value and writes them back under a RichContentItem element.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclRichContent implements Serializable {
	private boolean trace = false;
	private String id = "";
	private String name = "";
	private String value = "";

	public void debug() {
		System.out.println("eclRichContent data:");
		System.out.println("id = "+id);
		System.out.println("name = "+name);
		System.out.println("value = "+value);
	}
	
	protected void loadXMLData(Element listNode) {
		// Each value is trimmed on load, so surrounding whitespace in the XML is not kept.
		setName(eclSystem.getTextElement(listNode, "Name", isTrace()).trim());
		setID(eclSystem.getTextElement(listNode, "ID", isTrace()).trim());
		setValue(eclSystem.getTextElement(listNode, "Value", isTrace()).trim());
	}
	
	protected Element createDocElement(Document request, Element listNode) {
		// The new item is appended under listNode, and its children are written in the order Name,
		// ID, Value.
		Element mainElement = eclSystem.createElement(request, listNode, "RichContentItem");
		eclSystem.createTextElement(request, mainElement, "Name", getName());
		eclSystem.createTextElement(request, mainElement, "ID", getID());
		eclSystem.createTextElement(request, mainElement, "Value", getValue());
		return mainElement;
	}
	
	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		this.trace = value;
	}

	public String getID() {
		return id;
	}

	public void setID(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getValue() {		
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
