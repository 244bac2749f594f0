/*
 * Holds one comment attached to an order line: the line item ID, an optional comment type and the
 * comment text. loadOrderLineComment fills these fields from an XML element, and createDocElement
 * writes them back as an OrderLineComment element with a nested comment list, so a written element
 * can be read back in.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclOrderLineComment  implements Serializable {
	private boolean trace = false;
	private String itemID;
	private String type;
	private String comment;
	
	public eclOrderLineComment()
	{
		itemID = "";
		type = "";
		comment = "";
	}

	/**
	 * The type defaults to "", so createDocElement writes no Type attribute for comments built
	 * this way.
	 */
	public eclOrderLineComment(String item, String text)
	{
		itemID = item;
		type = "";
		comment = text;
	}
	
	public eclOrderLineComment(String item, String ctype, String text)
	{
		itemID = item;
		type = ctype;
		comment = text;
	}
	
	public void debug()
	{
		System.out.println("eclOrderLineComment data:");
		System.out.println("line item ID = " + itemID);
		System.out.println("line item type = " + type);
		System.out.println("line item comment = " + comment);
	}
	
	/**
	 * The type is read from the first LineItemComment found anywhere under the node, which
	 * includes one nested in a LineItemCommentList. A missing or empty Type attribute leaves the
	 * current type unchanged.
	 */
	protected void loadOrderLineComment(Element listNode)
	{
		setItemID(eclSystem.getTextElement(listNode, "LineItemID", isTrace()));
		setComment(eclSystem.getTextElement(listNode, "LineItemComment", isTrace()));
		
		NodeList lic = listNode.getElementsByTagName("LineItemComment");
		if (lic.getLength() > 0) {
			Node licNode = lic.item(0);
			if (licNode.hasAttributes()) {
				String type = eclSystem.getTextAttribute(licNode, "Type");
				if (!StringUtil.isEmpty(type)) {
					setType(type);
				}
			}
		}
		
	}
	
	/**
	 * Appends OrderLineComment with LineItemID and a LineItemCommentList holding one
	 * LineItemComment. Type is set as an attribute only when it is not "".
	 */
	protected Element createDocElement(Document request, Element listNode)
	{
		Element OrderLineComment = eclSystem.createElement(request, listNode, "OrderLineComment");

		eclSystem.createTextElement(request, OrderLineComment, "LineItemID", getItemID());

		Element clist = eclSystem.createElement(request, OrderLineComment, "LineItemCommentList");
		Element lcom = eclSystem.createTextElement(request, clist, "LineItemComment", getComment());
		
		if (!getType().equals("")) {
			eclSystem.setAttributeEncoded(lcom, "Type", getType());
		}

		return OrderLineComment;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		this.trace = value;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String value) {
		this.itemID = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		this.comment = value;
	}

}
