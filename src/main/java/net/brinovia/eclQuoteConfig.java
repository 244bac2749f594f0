/*
 * Holds one quote configuration: a ship-to entity ID and name, a logo file name, and four lists of
 * named items that each carry a dollar and a percent amount. loadConfigData fills it from a
 * ConfigItem XML element. createDocElement writes it back with the same tag names, so output from
 * one can be read by the other. All four lists share the inner QuoteConfigItem type and are
 * handled by four near-identical blocks, so a change to one list's tags or number format must be
 * repeated for the other three. Both constructors allocate the lists before anything clears or
 * fills them.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclQuoteConfig implements Serializable
{
	// --------------------------------------------------
	// internal quote configuration
	// this defines a configuration for internal
	// quoting module.
	// --------------------------------------------------

	private boolean trace;
	private String 	shipToEntityID; // base entity on which this configuration applies to
	private String 	shipToEntityName; // base entity name
	private String 	logoImage; // image file name to be used for quotes
	/**
	 * Each of the four Vectors is expected to hold only QuoteConfigItem objects, because debug and
	 * createDocElement cast every element. Anything else placed in a list through a setter or
	 * getter throws ClassCastException there.
	 */
	private Vector 	straightMarkup;	// list of straight markup items
	private Vector 	gpMarkup;	// list of GP markup items
	private Vector 	taxItems;	// list of tax items
	private Vector	additionalItems; // list of additional items


	// ------------------------------------------------------
	// Public Functions
	// ------------------------------------------------------
	public eclQuoteConfig() {
		// trace is passed to eclSystem.getTextElement for the amount fields in loadConfigData.
		// init does not touch it, so it survives a reset.
		trace = false;
		
		// The lists must exist before init runs, since init calls clear() on each of them.
		straightMarkup = new Vector();	
		gpMarkup = new Vector();	
		taxItems = new Vector();	
		additionalItems = new Vector();	

		init();
	}

	// clone constructor
	public eclQuoteConfig(eclQuoteConfig org) {
		trace = org.isTrace();
		 
		// Vector.clone copies the list but not its items, so both configurations share the same
		// QuoteConfigItem objects, and those items keep org as their enclosing instance. Editing
		// an item through one configuration changes the other, while adding or removing items does
		// not.
		straightMarkup = (Vector) org.getStraightMarkup().clone();	
		gpMarkup = (Vector) org.getGpMarkup().clone();	
		taxItems = (Vector) org.getTaxItems().clone();	
		additionalItems = (Vector) org.getAdditionalItems().clone();	
		
		// Strings are immutable, so copying the references is enough here.
		shipToEntityID = org.getShipToEntityID();
		shipToEntityName = org.getShipToEntityName();
		logoImage = org.getLogoImage();
	}

	/**
	 * Resets to blank strings and empty lists, leaving trace as it was. The lists are cleared in
	 * place, so a Vector handed in through a setter or taken out through a getter is emptied as
	 * well.
	 */
	public void init() {

		shipToEntityID = "";
		shipToEntityName = "";
		logoImage = "";
		
		straightMarkup.clear();	
		gpMarkup.clear();	
		taxItems.clear();	
		additionalItems.clear();	
	}

	// Diagnostics:
	public void debug() {
		
		System.out.println("eclQuoteConfig data:");
		System.out.println("shipTo ID = " + shipToEntityID);
		System.out.println("shipTo Name = " + shipToEntityName);
		System.out.println("logo = " + logoImage);
				
		// Items from all four lists are printed one after another with no per-list heading, so the
		// output does not show which list an item came from.
		for (int j = 0; j < straightMarkup.size(); j++) {
			QuoteConfigItem item = (QuoteConfigItem) straightMarkup.get(j);
			item.debug();
		}
		
		for (int j = 0; j < gpMarkup.size(); j++) {
			QuoteConfigItem item = (QuoteConfigItem) gpMarkup.get(j);
			item.debug();
		}
		
		for (int j = 0; j < taxItems.size(); j++) {
			QuoteConfigItem item = (QuoteConfigItem) taxItems.get(j);
			item.debug();
		}
		
		for (int j = 0; j < additionalItems.size(); j++) {
			QuoteConfigItem item = (QuoteConfigItem) additionalItems.get(j);
			item.debug();
		}

	}

	// Load configuration data from an XML element
	protected void loadConfigData(Element listNode)
	{
		// Header values are read without the trace flag; only the amount fields below pass it.
		setShipToEntityID(eclSystem.getTextElement(listNode,"ShipToID"));
		setShipToEntityName(eclSystem.getTextElement(listNode,"ShipToName"));
		setLogoImage(eclSystem.getTextElement(listNode,"LogoImage"));
				
		// getElementsByTagName searches all descendants in document order. It therefore finds
		// items inside the StraightMarkupList wrapper written by createDocElement without that
		// wrapper being looked up, and it would match the tag at any deeper level too.
		NodeList sList = listNode.getElementsByTagName("StraightMarkupItem");
		
		// Clearing first makes a reload replace the list rather than append to it. If no tag
		// matches, the list ends up empty.
		straightMarkup.clear();
		for(int loop = 0; loop < sList.getLength(); loop++)
		{
			Element node = (Element) sList.item(loop);
			QuoteConfigItem item = new QuoteConfigItem();
						
			item.setName(eclSystem.getTextElement(node, "Name"));
			// The amount text goes through eclSystem.StringToDouble, so how a missing or
			// non-numeric value is handled is decided there.
			item.setDollar(eclSystem.StringToDouble(eclSystem.getTextElement(node, "DollarAmt", isTrace()))); 
			item.setPercent(eclSystem.StringToDouble(eclSystem.getTextElement(node, "PercentageAmt", isTrace()))); 
			
			straightMarkup.add(item);
		}
		
		// The GP, tax and additional blocks below repeat the straight markup steps, each with its
		// own item tag name.
		NodeList gList = listNode.getElementsByTagName("GPMarkupItem");
		
		gpMarkup.clear();
		for(int loop = 0; loop < gList.getLength(); loop++)
		{
			Element node = (Element) gList.item(loop);
			QuoteConfigItem item = new QuoteConfigItem();
						
			item.setName(eclSystem.getTextElement(node, "Name"));
			item.setDollar(eclSystem.StringToDouble(eclSystem.getTextElement(node, "DollarAmt", isTrace()))); 
			item.setPercent(eclSystem.StringToDouble(eclSystem.getTextElement(node, "PercentageAmt", isTrace()))); 
			
			gpMarkup.add(item);
		}
		
		NodeList tList = listNode.getElementsByTagName("TaxItem");
		
		taxItems.clear();
		for(int loop = 0; loop < tList.getLength(); loop++)
		{
			Element node = (Element) tList.item(loop);
			QuoteConfigItem item = new QuoteConfigItem();
						
			item.setName(eclSystem.getTextElement(node, "Name"));
			item.setDollar(eclSystem.StringToDouble(eclSystem.getTextElement(node, "DollarAmt", isTrace()))); 
			item.setPercent(eclSystem.StringToDouble(eclSystem.getTextElement(node, "PercentageAmt", isTrace()))); 
			
			taxItems.add(item);
		}
		
		NodeList aList = listNode.getElementsByTagName("AdditionalItem");
		
		additionalItems.clear();
		for(int loop = 0; loop < aList.getLength(); loop++)
		{
			Element node = (Element) aList.item(loop);
			QuoteConfigItem item = new QuoteConfigItem();
						
			item.setName(eclSystem.getTextElement(node, "Name"));
			item.setDollar(eclSystem.StringToDouble(eclSystem.getTextElement(node, "DollarAmt", isTrace()))); 
			item.setPercent(eclSystem.StringToDouble(eclSystem.getTextElement(node, "PercentageAmt", isTrace()))); 
			
			additionalItems.add(item);
		}

	}



	// create a DOM element holding this configuration
	protected Element createDocElement(Document request, Element listNode) 
	{
		
		// Appends a new ConfigItem child to listNode and returns it. The caller owns both the
		// document and listNode.
		Element configItem = eclSystem.createElement(request, listNode,"ConfigItem");
				
		// Header strings and item names go through createTextElementEncoded. Amounts are first
		// formatted by DoubleToString_NoGroup with a precision argument of 2, then passed through
		// encodeString before createTextElement.
		eclSystem.createTextElementEncoded(request,configItem,"ShipToID",getShipToEntityID());
		eclSystem.createTextElementEncoded(request,configItem,"ShipToName",getShipToEntityName());
		eclSystem.createTextElementEncoded(request,configItem,"LogoImage",getLogoImage());

		// Each list gets its wrapper element even when it is empty. Items are written in list
		// order, so loadConfigData reads them back in the same order.
		Element sList = eclSystem.createElement(request, configItem, "StraightMarkupList");
		for ( int j = 0; j < getStraightMarkup().size(); j++ )
		{
			Element sItem = eclSystem.createElement(request, sList, "StraightMarkupItem");
			QuoteConfigItem item = (QuoteConfigItem) getStraightMarkup().get(j);
			
			eclSystem.createTextElementEncoded(request,sItem,"Name",item.getName());
			eclSystem.createTextElement(request,sItem,"DollarAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getDollar(),2)));
			eclSystem.createTextElement(request,sItem,"PercentageAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getPercent(),2)));
		}
		
		Element gList = eclSystem.createElement(request, configItem, "GPMarkupList");
		for ( int j = 0; j < getGpMarkup().size(); j++ )
		{
			Element sItem = eclSystem.createElement(request, gList, "GPMarkupItem");
			QuoteConfigItem item = (QuoteConfigItem) getGpMarkup().get(j);
			
			eclSystem.createTextElementEncoded(request,sItem,"Name",item.getName());
			eclSystem.createTextElement(request,sItem,"DollarAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getDollar(),2)));
			eclSystem.createTextElement(request,sItem,"PercentageAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getPercent(),2)));
		}

		Element tList = eclSystem.createElement(request, configItem, "TaxList");
		for ( int j = 0; j < getTaxItems().size(); j++ )
		{
			Element sItem = eclSystem.createElement(request, tList, "TaxItem");
			QuoteConfigItem item = (QuoteConfigItem) getTaxItems().get(j);
			
			eclSystem.createTextElementEncoded(request,sItem,"Name",item.getName());
			eclSystem.createTextElement(request,sItem,"DollarAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getDollar(),2)));
			eclSystem.createTextElement(request,sItem,"PercentageAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getPercent(),2)));
		}
		
		Element aList = eclSystem.createElement(request, configItem, "AdditionalList");
		for ( int j = 0; j < getAdditionalItems().size(); j++ )
		{
			Element sItem = eclSystem.createElement(request, aList, "AdditionalItem");
			QuoteConfigItem item = (QuoteConfigItem) getAdditionalItems().get(j);
			
			eclSystem.createTextElementEncoded(request,sItem,"Name",item.getName());
			eclSystem.createTextElement(request,sItem,"DollarAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getDollar(),2)));
			eclSystem.createTextElement(request,sItem,"PercentageAmt",eclSystem.encodeString(eclSystem.DoubleToString_NoGroup(item.getPercent(),2)));
		}
		
		return configItem;
	}
	

	/**
	 * Replaces the list with count new items, each with an empty name and zero amounts. A count of
	 * zero or less leaves the list empty.
	 */
	public void loadStraightMarkup(int count)
	{
		straightMarkup.clear();	
		
		for ( int j=0; j < count; j++ ) {
			QuoteConfigItem item = new QuoteConfigItem();
			straightMarkup.add(item);
		}
	}


	/**
	 * Same pattern as loadStraightMarkup, applied to the GP list.
	 */
	public void loadGPMarkup(int count)
	{
		gpMarkup.clear();	
		
		for ( int j=0; j < count; j++ ) {
			QuoteConfigItem item = new QuoteConfigItem();
			gpMarkup.add(item);
		}
	}


	/**
	 * Same pattern as loadStraightMarkup, applied to the tax list.
	 */
	public void loadTaxItems(int count)
	{
		taxItems.clear();	
		
		for ( int j=0; j < count; j++ ) {
			QuoteConfigItem item = new QuoteConfigItem();
			taxItems.add(item);
		}
	}


	/**
	 * Same pattern as loadStraightMarkup, applied to the additional list.
	 */
	public void loadAdditionalItems(int count)
	{
		additionalItems.clear();	
		
		for ( int j=0; j < count; j++ ) {
			QuoteConfigItem item = new QuoteConfigItem();
			additionalItems.add(item);
		}
	}


	// ---------------------------------------------------------
	// access methods
	// ---------------------------------------------------------

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean b) {
		trace = b;
	}

	/**
	 * The getters return the live Vector rather than a copy, so any change the caller makes shows
	 * up in this configuration.
	 */
	public Vector getAdditionalItems() {
		return additionalItems;
	}

	/**
	 * The setters keep the passed Vector itself. A null here makes init, debug and
	 * createDocElement throw NullPointerException.
	 */
	public void setAdditionalItems(Vector additionalItems) {
		this.additionalItems = additionalItems;
	}

	public Vector getGpMarkup() {
		return gpMarkup;
	}

	public void setGpMarkup(Vector gpMarkup) {
		this.gpMarkup = gpMarkup;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public String getShipToEntityID() {
		return shipToEntityID;
	}

	public void setShipToEntityID(String shipToEntityID) {
		this.shipToEntityID = shipToEntityID;
	}

	public String getShipToEntityName() {
		return shipToEntityName;
	}

	public void setShipToEntityName(String shipToEntityName) {
		this.shipToEntityName = shipToEntityName;
	}

	public Vector getStraightMarkup() {
		return straightMarkup;
	}

	public void setStraightMarkup(Vector straightMarkup) {
		this.straightMarkup = straightMarkup;
	}

	public Vector getTaxItems() {
		return taxItems;
	}

	public void setTaxItems(Vector taxItems) {
		this.taxItems = taxItems;
	}



	// ---------------------------------------------------------
	// contained class for items
	// ---------------------------------------------------------
	public class QuoteConfigItem implements Serializable 
	{
	
		/**
		 * QuoteConfigItem is a non-static inner class. Each item therefore holds a reference to
		 * the configuration that created it, and serializing an item serializes that configuration
		 * too. The defaults (empty name, zero amounts) are what the load...(count) methods add.
		 */
		private String 	name = "";
		private double 	percent = 0.0;
		private double 	dollar = 0.0;

		// -------------------------------------
		// Diagnostics
		// -------------------------------------

		public void debug() {
			System.out.println("QuoteConfigItem data:");
			System.out.println("name = " + name);
			System.out.println("percent = " + percent);
			System.out.println("dollar = " + dollar);
		}

		public double getDollar() {
			return dollar;
		}


		public void setDollar(double dollar) {
			this.dollar = dollar;
		}


		public String getName() {
			return name;
		}


		public void setName(String name) {
			this.name = name;
		}


		public double getPercent() {
			return percent;
		}


		public void setPercent(double percent) {
			this.percent = percent;
		}
		
	}
	

}
