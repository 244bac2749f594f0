/*
 * Holds one comment tied to an order line by item ID, with a type and text that all start as empty
 * strings. Equality compares the three fields by value, so separately built comments with the same
 * ID, type and text count as equal, which list lookups such as contains rely on.
 */
package net.brinovia.v2.model.item;

import java.util.Objects;

/**
 * A comment on an order line: the line item it belongs to, an optional type and its text.
 */
public class Comment {
	private String itemID = "";
	private String type = "";
	private String text = "";

	public Comment() {}

	public Comment(String itemID, String text) {
		// Leaves the type empty, so new Comment("12", "note") equals new Comment("12", "",
		// "note").
		this(itemID, "", text);
	}

	public Comment(String itemID, String type, String text) {
		this.itemID = itemID;
		this.type = type;
		this.text = text;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Comment other = (Comment) obj;
		return Objects.equals(itemID, other.itemID) && Objects.equals(type, other.type) && Objects.equals(text, other.text);
	}
}
