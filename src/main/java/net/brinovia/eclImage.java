/*
 * Holds one image record as plain string fields, read from and written to XML through eclSystem's
 * text-element helpers. loadImage and createDocElement use the same child tag names, so an element
 * written by one can be read back by the other, and the type field travels under the tag ItemType.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Image File class
 */

public class eclImage implements Serializable {
	/**
	 * Passed to every getTextElement call during loadImage.
	 */
	private boolean trace = false;
	/**
	 * With no constructor, every field starts as an empty string, so getters return "" until the
	 * field is set or loaded.
	 */
	private String imageID = "";
	private String description = "";
	private String type = "";
	private String profileID = "";
	private String date = "";
	private String url = "";
	private String link = "";
	
	public void debug() {
		System.out.println("eclImage data:");
		System.out.println("image id = "+imageID);
		System.out.println("description = "+description);
		System.out.println("type = "+type);
		System.out.println("profile id = "+profileID);
		System.out.println("date = "+date);
		System.out.println("url = "+url);
		System.out.println("link = "+link);
	}
	
	/**
	 * Each field is overwritten with the text of its named child of listNode.
	 */
	protected void loadImage(org.w3c.dom.Element listNode) {
		setImageID(eclSystem.getTextElement(listNode,"ImageID",isTrace()));
		setDescription(eclSystem.getTextElement(listNode,"Description",isTrace()));
		setType(eclSystem.getTextElement(listNode,"ItemType",isTrace()));
		setProfileID(eclSystem.getTextElement(listNode,"ProfileID",isTrace()));
		setDate(eclSystem.getTextElement(listNode,"Date",isTrace()));
		setURL(eclSystem.getTextElement(listNode,"URL",isTrace()));
		setLink(eclSystem.getTextElement(listNode,"Link",isTrace()));
	}
	
	/**
	 * Appends an EclipseImagingItem child to listNode, with one text child per field, and returns
	 * that new element for the caller to extend.
	 */
	protected Element createDocElement(Document request, Element listNode) {
		Element mainElement = eclSystem.createElement(request,listNode,"EclipseImagingItem");
		eclSystem.createTextElement(request, mainElement, "ImageID",getImageID());
		eclSystem.createTextElement(request, mainElement, "Description",getDescription());
		eclSystem.createTextElement(request, mainElement, "ItemType",getType());
		eclSystem.createTextElement(request, mainElement, "ProfileID",getProfileID());
		eclSystem.createTextElement(request, mainElement, "Date",getDate());
		eclSystem.createTextElement(request, mainElement, "URL",getURL());
		eclSystem.createTextElement(request, mainElement, "Link",getLink());
		return mainElement;
	}
	
	public boolean isTrace() {
		return trace;
	}
	
	public void setTrace(boolean value) {
		trace = value;
	}
	
	public String getImageID() {
		return imageID;
	}
	
	public void setImageID(String value) {
		imageID = value;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String value) {
		description = value;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String value) {
		type = value;
	}
	
	public String getProfileID() {
		return profileID;
	}
	
	public void setProfileID(String value) {
		profileID = value;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String value) {
		date = value;
	}
	
	public String getURL() {
		return url;
	}
	
	public void setURL(String value) {
		url = value;
	}
	
	public String getLink() {
		return link;
	}
	
	public void setLink(String value) {
		link = value;
	}
	
}
