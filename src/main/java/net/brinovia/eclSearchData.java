/*
 * Holds one search's name, type, data text and inclPN flag as a serializable value object. Callers
 * fill it through either constructor or the setters, read it back through the getters, and can
 * print it to standard output with debug.
 */
package net.brinovia;

import java.io.Serializable;

public class eclSearchData implements Serializable {
    /**
     * Only set and read through setTrace and isTrace; debug does not print it.
     */
    private boolean trace;
    private String name;
    private String type;
    private String data;
    private boolean inclPN;
    //######################################################################
    /** Debug routine to display variables and their values.
    */
    public void debug()
    {
        System.out.println("eclSearchData data:");
        // The no-argument constructor never sets name, so this prints "search name = null" until
        // setName is called.
        System.out.println("search name = "+name);
        System.out.println("search type = "+type);
        System.out.println("search data = "+data);
        System.out.println("include PN = "+inclPN);
    }
    //######################################################################
    /** Constructor to build an eclSearchData.
     */    
    public eclSearchData()
    {
        trace = false;      // Trace for debugging
        // type and data start as empty strings rather than null, unlike name, which stays null.
        type = "";
        data = "";
        inclPN = false;
    }
    //######################################################################
    /** Constructor to build an eclSearchData.
     * @param n search name
     * @param t search type
     * @param d search data 
     * @param p include PN
     */
    public eclSearchData(String n, String t, String d, boolean p)
    {
        // Each argument is stored as given, null included, and trace is left at Java's default of
        // false since this constructor does not assign it.
        this.name = n;
        this.type = t;
        this.data = d;
        this.inclPN = p;
    }
    //    ---------------------------------------------------------------------
    public String getName() {
        return this.name;
    }
    public void setName(String value) {
        this.name = value;
    }
    //    ---------------------------------------------------------------------
    public String getType() {
        return this.type;
    }
    public void setType(String value) {
        this.type = value;
    }
    //    ---------------------------------------------------------------------
    public String getData() {
        return this.data;
    }
    public void setData(String value) {
        this.data = value;
    }
    //    ---------------------------------------------------------------------
    public boolean getInclPN() {
        return this.inclPN;
    }
    public void setInclPN(boolean value) {
        this.inclPN = value;
    }
    //    ---------------------------------------------------------------------
    public boolean isTrace() {
        return this.trace;
    }
    public void setTrace(boolean value) {
        this.trace = value;
    }
    //    ---------------------------------------------------------------------
}
