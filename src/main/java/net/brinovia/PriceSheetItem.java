/*
 * Holds the text fields for one price sheet product row, plus a growing list of extra description
 * lines; every value is stored as given, with no parsing or checks.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class PriceSheetItem implements Serializable
{
	public void debug()
	{
		System.out.println("DatafeedSearchItem:");
	}
	
	/**
	 * The count only sizes the Vector's initial capacity; the list starts empty and grows as lines
	 * are added.
	 */
	public PriceSheetItem(int numDescriptionLines)
	{
		this.numDescriptionLines=numDescriptionLines;
		descrLines = new Vector (this.numDescriptionLines);
	}
	
	public String getUPC()
	{
		return UPC;
	}
		
	public void setUPC(String value)
	{
		this.UPC=value;
	}
	
	public String getPartnum()
	{
		return partnum;
	}
		
	public void setPartnum(String value)
	{
		this.partnum=value;
	}
	
	public String getDescription()
	{
		return description;
	}
		
	public void setDescription(String value)
	{
		this.description=value;
	}
	
	public String getPrice()
	{
		return price;
	}
		
	public void setPrice(String value)
	{
		this.price=value;
	}
	
	public String getUOM()
	{
		return UOM;
	}
		
	public void setUOM(String value)
	{
		this.UOM=value;
	}
	
	public String getPriceline()
	{
		return priceline;
	}
		
	public void setPriceline(String value)
	{
		this.priceline=value;
	}
	
	// Left-justifies the string, padded with spaces to the given length
	private static String fixedLengthString(String string, int length) {
	    return String.format("%1$-"+length+ "s", string);
	}

	/**
	 * Pads the price line with spaces on the right to plLen, then appends the description: price
	 * line AB with plLen 5 gives AB followed by three spaces. A longer price line is kept whole,
	 * not cut.
	 */
	public String getPricelineDesc(int plLen)
	{
		return fixedLengthString(getPriceline(),plLen) + getDescription();
	}
		
	public String getListprice()
	{
		return listprice;
	}
		
	public void setListprice(String value)
	{
		this.listprice=value;
	}
	
	public String getFET()
	{
		return FET;
	}
		
	public void setFET(String value)
	{
		this.FET=value;
	}

	/**
	 * index counts the added lines from 0; an index outside them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getDescriptionLine(int index)
	{
		return (String)descrLines.elementAt(index);
	}
	
	public void addDescriptionLine(String descLine)
	{
		descrLines.addElement(descLine);
	}

	public boolean isTrace()
	{
		return trace;
	}
		
	public void setTrace(boolean value)
	{
		this.trace=value;
	}
	
	private boolean trace;
	
	int numDescriptionLines;
	
	String UPC;
	String partnum;
	String description;
	String price;
	String UOM;
	String priceline;
	String listprice;
	String FET;
	Vector descrLines;
}
