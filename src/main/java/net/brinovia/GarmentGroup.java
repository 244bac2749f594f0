/*
 * Holds one garment variant's descriptive attributes, its part number and image URL as strings,
 * and finds the variant matching a set of attribute values. Objects are built either empty or from
 * ten values, and getGarmentPartnum reads the stored values through the getters. The lookup scans
 * a Vector of these objects in order and never returns null. A miss yields an empty object whose
 * fields are all "".
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class GarmentGroup implements Serializable
{
	private String displaypart;
	private String size;
	private String color;
	private String length;
	private String waist;
	private String inseam;
	private String width;
	private String gender;
	private String partnum;
	private String imgurl;
	
	/**
	 * Every field starts as "", so getters on this object return "" rather than null;
	 * getGarmentPartnum returns such an object when nothing matches.
	 */
	public GarmentGroup() {
		displaypart = "";
		size = "";
		color = "";
		length = "";
		waist = "";
		inseam = "";
		width = "";
		gender = "";
		partnum = "";
		imgurl = "";
	}
	
	/**
	 * Values are stored exactly as given, including null or untrimmed text, which affects matching
	 * in getGarmentPartnum.
	 */
	public GarmentGroup(String displaypart, String size, String color, String length, String waist, String inseam, String width, String gender, String partnum, String imgurl) {
		this.displaypart = displaypart;
		this.size = size;
		this.color = color;
		this.length = length;
		this.waist = waist;
		this.inseam = inseam;
		this.width = width;
		this.gender = gender;
		this.partnum = partnum;
		this.imgurl = imgurl;
	}
	
	public void debug() {
		System.out.println("Garment Group:");
		System.out.println("displaypart = " + displaypart);
		System.out.println("size = " + size);
		System.out.println("color = " + color);
		System.out.println("length = " + length);
		System.out.println("waist = " + waist);
		System.out.println("inseam = " + inseam);
		System.out.println("width = " + width);
		System.out.println("gender = " + gender);
		System.out.println("partnum = " + partnum);
		System.out.println("imgurl = " + imgurl);
	}
	
	/**
	 * Returns the first element whose eight attributes all match; partnum and imgurl are not
	 * compared. Only the arguments are trimmed, and the comparison ignores case. For example, size
	 * " M " matches a stored "m", but a stored " M" never matches. A null argument throws
	 * NullPointerException at trim, and an element that is not a GarmentGroup throws
	 * ClassCastException.
	 */
	public static GarmentGroup getGarmentPartnum(Vector garmentList, String displaypart, String size, String color, String length, String waist, String inseam, String width, String gender) {
		for (int i = 0; i < garmentList.size(); i++) {
			GarmentGroup _grp = (GarmentGroup) garmentList.elementAt(i);
			if (
					displaypart.trim().equalsIgnoreCase(_grp.getDisplaypart()) && size.trim().equalsIgnoreCase(_grp.getSize()) && color.trim().equalsIgnoreCase(_grp.getColor())
					&& length.trim().equalsIgnoreCase(_grp.getLength()) && waist.trim().equalsIgnoreCase(_grp.getWaist()) && inseam.trim().equalsIgnoreCase(_grp.getInseam())
					&& width.trim().equalsIgnoreCase(_grp.getWidth()) && gender.trim().equalsIgnoreCase(_grp.getGender())
				) {
				return _grp;
			}
		}
		
		// An empty list or a miss ends here, so getPartnum() on the result gives "".
		return new GarmentGroup();
	}
	
	public String getDisplaypart() {
		return displaypart;
	}

	public String getSize() {
		return size;
	}

	public String getColor() {
		return color;
	}

	public String getLength() {
		return length;
	}

	public String getWaist() {
		return waist;
	}

	public String getInseam() {
		return inseam;
	}

	public String getWidth() {
		return width;
	}

	public String getGender() {
		return gender;
	}

	public String getPartnum() {
		return partnum;
	}

	public String getImgurl() {
		return imgurl;
	}
}
