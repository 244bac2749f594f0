package net.brinovia;

import java.io.Serializable;

/**
 *<p>This class represents a particular keyword or a link of the option string. It is a container for all data fields corresponding
 * to a certain element of search keywords string.
 * 
 * It may be constructed with or without passing actual reference
 * to eclDrillItem object holding references to other eclDrillItems corresponding to the option string
 *  
 *</p>
 */
public class DatafeedSearchItem implements Serializable {

	
	/**
	 * Only the no-argument constructor sets trace explicitly. The others rely on the default,
	 * false.
	 */
	private boolean trace;
	private eclDrillItem PDDitem = null;
	private eclMfrDrillItem MDDitem = null;
	
	private String type;
	private String data;
	private boolean inclPN;



	/**
	 * Prints to standard output. The drill items and trace are not printed.
	 */
	public void debug() 
	{
		System.out.println("DatafeedSearchItem:");
		System.out.println("search type = " + type);
		System.out.println("search data = " + data);
		System.out.println("include PN = " + inclPN);
	}

	public DatafeedSearchItem()
	{
		PDDitem = null;
		MDDitem = null;
		trace = false;
		type = "";
		data = "";
		inclPN = false;
	}

	public DatafeedSearchItem(String t, String d, boolean p)
	{
		PDDitem = null;
		MDDitem = null;
		type = t;
		data = d;
		inclPN = p;
	}
	/**
	 * Sets only PDDitem. MDDitem stays null.
	 */
	public DatafeedSearchItem(eclDrillItem item, String t, String d, boolean p)
	{
		PDDitem = item;
		type = t;

		data = d;
		inclPN = p;
	}

	/**
	 * Sets only MDDitem. PDDitem stays null.
	 */
	public DatafeedSearchItem(eclMfrDrillItem item, String t, String d, boolean p)
	{
	 	MDDitem = item;
		type = t;

		data = d;
		inclPN = p;
	}

	public eclMfrDrillItem getMDDitem() {
		return MDDitem;
	}

	/**
	 * Both overloads are named setDDitem, and the compile-time type of the argument picks which
	 * field is set.
	 */
	public void setDDitem(eclMfrDrillItem item) {
		this.MDDitem = item;
	}

	public eclDrillItem getPDDitem() {
		return PDDitem;
	}

	public void setDDitem(eclDrillItem item) {
		this.PDDitem = item;
	}	


	public String getType() {
		return type;
	}
	public void setType(String value) {
		this.type = value;
	}

	public String getData() {
		return data;
	}
	public void setData(String value) {
		this.data = value;
	}
	
	public boolean getInclPN() {
		return inclPN;
	}
	public void setInclPN(boolean value) {
		this.inclPN = value;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		trace = value;
	}
}
