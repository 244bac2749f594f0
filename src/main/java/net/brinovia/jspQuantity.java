/*
 * Adds two HTML display strings to a quantity: display holds the number, unit and any
 * unit-multiple suffix, and displayUOM holds the same without the number. Every constructor starts
 * both strings empty. The three-argument constructor then builds them through setDisplay(silver,
 * isSpecialProduct). The string setters overwrite the strings directly without rebuilding them.
 */
package net.brinovia;

import java.io.Serializable;

public class jspQuantity extends eclQuantity implements Serializable {

    protected String display;
    protected String displayUOM;

    public jspQuantity() {
        display = "";
        displayUOM = "";
    }

    public jspQuantity(eclQuantity q) {
        super(q);

        display = "";
        displayUOM = "";
    }

    public jspQuantity(eclQuantity q, eclWebTemplate silver, boolean isSpecialProduct) {
        // Delegating first resets both strings, so setDisplay builds on empty values.
        this(q);
        setDisplay(silver, isSpecialProduct);
    }
    
    
    @Override
    public void debug() {

        super.debug();
        System.out.println("display = " + display);
        System.out.println("displayUOM = " + displayUOM);
    }

    /**
     * Rebuilds both strings from scratch. Special products get only the unit-multiple suffix. For
     * example, 3 BOX with UMQT 12 gives "3&nbsp;BOX&nbsp;(of&nbsp;12)&nbsp;", with "BOX" and "of"
     * translated.
     */
    public void setDisplay(eclWebTemplate silver, boolean isSpecialProduct) {

        // Reset so that calling this again replaces the strings instead of appending to them.
        display = "";
        displayUOM = "";

        if (!isSpecialProduct) {
            // Display Unformatted Quantity

            // setup the quantity
            display += getNumber();
            display += "&nbsp;";

            // setup the uom
            displayUOM += eclSystem.translate(silver.getLanguage(), getUOM());
            displayUOM += "&nbsp;";
            // display gets the translated unit after its number, while displayUOM holds the unit
            // alone.
            display += displayUOM;

        }
        // setup the unit multiple quantity if there is one
        if ((!getUOM().equalsIgnoreCase("each")) && (!getUOM().equalsIgnoreCase("ea")) && (!getUOM().equalsIgnoreCase("pair")) && (!getUOM().equalsIgnoreCase("pr")) && (!getUOM().equalsIgnoreCase("dozen")) && (!getUOM().equalsIgnoreCase("dz")) && (!getUOM().equalsIgnoreCase("feet")) && (!getUOM().equalsIgnoreCase("ft"))
                && (!getUOM().equalsIgnoreCase("inch")) && (!getUOM().equalsIgnoreCase("in")) && (!getUOM().equalsIgnoreCase("cm")) && (!getUOM().equalsIgnoreCase("mm")) && (!getUOM().equalsIgnoreCase("m")) && (!getUOM().equalsIgnoreCase("c"))) {
            // The unit names listed above are matched case-insensitively and never get a suffix. A
            // UMQT of 1 or less also gets none, so "EA" with UMQT 10 shows just the number and the
            // unit.
            if (getUMQT() > 1) {

                String umqt = "";
                umqt += "(";
                umqt += eclSystem.translate(silver.getLanguage(), "of");
                umqt += "&nbsp;";
                umqt += getUMQT();
                umqt += ")&nbsp;";

                // The same suffix goes on both strings. For special products it is their only
                // content.
                display += umqt;
                displayUOM += umqt;
            }
        }
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Stores the value as given. A later setDisplay(silver, ...) call discards it.
     */
    public void setDisplay(String value) {
        this.display = value;
    }

    public String getDisplayUOM() {
        return displayUOM;
    }

    public void setDisplayUOM(String value) {
        this.displayUOM = value;
    }

}
