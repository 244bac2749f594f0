/*
 * Holds one RSS item's title, link, description and publication date as strings. loadRSS fills
 * them from the child elements of an item node, and createDocElement writes them back as an item
 * element with the same child tag names, so the two round-trip.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclRSS implements Serializable
{

	/**
	 * trace is handed to eclSystem.getTextElement in loadRSS.
	 */
	private boolean trace = false;
	private String title;
	private String link;
	private String description;
	private String pubDate;
	private String	dataSource;
	

	public eclRSS()
	{
		init();
	}

	// clone constructor
	public eclRSS(eclRSS ref)
	{
		// This copy leaves trace at its default false instead of taking it from ref.
		this.title = ref.getTitle();
		this.link = ref.getLink();
		this.description = ref.getDescription();
		this.pubDate = ref.getPubDate();
	}
	
	public void init()
	{
		// These empty strings are the values kept by the null-ignoring setters when loadRSS passes
		// them null.
		this.title = "";
		this.link = "";
		this.description = "";
		this.pubDate = "";
	}

	public void debug() 
	{
		System.out.println("eclRSS data:");
		System.out.println("title = " + title);
		System.out.println("link = " + link);
		System.out.println("description = " + description);
		System.out.println("publish date = " + pubDate);

	}

	// Load XML packet from the xml response
	protected void loadRSS(Element listNode)
	{
		setTitle(eclSystem.getTextElement(listNode,"title",isTrace())); 
		setLink(eclSystem.getTextElement(listNode,"link",isTrace())); 
		setDescription(eclSystem.getTextElement(listNode,"description",isTrace())); 
		setPubDate(eclSystem.getTextElement(listNode,"pubDate",isTrace())); 
	}
	
	// Create an "item" DOM Element for the xml request
	protected Element createDocElement(Document request, Element listNode) 
	{
		
		Element Item = eclSystem.createElement(request, listNode,"item");
		
		// Values are written with plain createTextElement, not the Encoded variant that quote
		// configurations use.
		eclSystem.createTextElement(request,Item,"title", getTitle());
		eclSystem.createTextElement(request,Item,"link", getLink());
		eclSystem.createTextElement(request,Item,"description", getDescription());
		eclSystem.createTextElement(request,Item,"pubDate", getPubDate());
		
		return Item;
	}

	public boolean isTrace() {
		return trace;
	}


	public void setTrace(boolean b) {
		trace = b;
	}

	public String getDescription() {
		return description;
	}


	public void setDescription(String value) {
		if ( value != null ) this.description = value;
	}


	public String getLink() {
		return link;
	}


	public void setLink(String value) {
		if ( value != null ) this.link = value;
	}


	public String getPubDate() {
		return pubDate;
	}


	public void setPubDate(String value) {
		// Unlike the other setters, this one stores null as given.
		pubDate = value;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String value) {
		if ( value != null ) this.title = value;
	}
	

}
