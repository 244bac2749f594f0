/*
 * Holds one catalogue product: its id, Eclipse part number, short and long descriptions, and an
 * ordered list of picture ids. Picture ids are appended with setPicture and read back by index,
 * while the other fields are plain getter and setter pairs.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class GAProduct implements Serializable {

    private String id;
    private String eclipsePN;
    private String shortDesc;
    private String longDesc;
    /**
     * Vector of String ids kept in the order setPicture added them; duplicates are kept.
     */
    private Vector pictureIDs;

    public GAProduct() {

        id = "";
        eclipsePN = "";
        shortDesc = "";
        longDesc = "";

        pictureIDs = new Vector();
    }

    /**
     * Prints the scalar fields first and then one line per stored picture id.
     */
    public void debug () {

        System.out.println("GAXMLPRODUCT1: Product data:");
        System.out.println("GAXMLPRODUCT2\tid = " + getID());
        System.out.println("GAXMLPRODUCT3\teclipse part number = " + getEclipsePN());
        System.out.println("GAXMLPRODUCT4\tshort description = " + getShortDesc());
        System.out.println("GAXMLPRODUCT5\tlong description = " + getLongDesc());

        for (int i = 0;i < pictureIDs.size(); i++)
            System.out.println("GAXMLPRODUCTS6\tpicture id = " + (String)pictureIDs.elementAt(i));
    }

    public void setID(String id) { this.id = id; }
    public String getID() { return id; }
    public void setEclipsePN(String eclipsePN) { this.eclipsePN = eclipsePN; }
    public String getEclipsePN() { return eclipsePN; }
    public void setShortDesc(String shortDesc) { this.shortDesc = shortDesc; }
    public String getShortDesc() { return shortDesc; }
    public void setLongDesc(String longDesc) { this.longDesc = longDesc; }
    public String getLongDesc() { return longDesc; }

    public int getPictureIDCount() { return pictureIDs.size(); }
    /**
     * Clamps the index into range: with three ids, -1 returns the first and 5 returns the third.
     * With no ids it returns an empty string instead of throwing.
     */
    public String getPictureID(int index) {

        if (getPictureIDCount() <= 0) return "";

        if (index < 0) index = 0;
        else if (index > getPictureIDCount() - 1) index = getPictureIDCount() - 1;

        return ((String)pictureIDs.elementAt(index));
    }

    /**
     * Appends without any check, so the same id added twice appears twice.
     */
    public void setPicture (String id) { pictureIDs.addElement(id); }
}
