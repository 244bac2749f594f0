/*
 * Holds one descriptor: a description string and a list of string values, filled from a parsed
 * key/value map. Its status starts as not loaded and loadProdDescriptor sets it to loaded; debug
 * prints the fields and then the status.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

/***
 * A Rockwell Product Descriptor
 */
public class RockwellProductDescriptor implements Serializable {
    private boolean trace = false;
    private eclStatus status;
    private String description = "";
    /**
     * Grows across repeated loads, since loadProdDescriptor appends rather than replaces.
     */
    private Vector values = new Vector();

    public void debug() {
        System.out.println("Rockwell Product descriptor data:");
        System.out.println("description = " + getDescription());
        for (int i = 0; i < values.size(); i++)
            System.out.println("value = " + (String)values.elementAt(i));
        status.debug();
    }

    public RockwellProductDescriptor() {
        status = new eclStatus(false, "Rockwell Product Descriptor has not been loaded.");
    }

    /**
     * Reads "Description" as a String and "Values" as an ArrayList of Strings. A missing key
     * leaves the current value in place, and a value of another type fails the cast. Always marks
     * the status loaded and returns true.
     */
    protected boolean loadProdDescriptor(LinkedHashMap descMap) {
        if (descMap.containsKey("Description")) {
            setDescription((String)descMap.get("Description"));
        }

        if (descMap.containsKey("Values")) {
            ArrayList vals = (ArrayList)descMap.get("Values");
            for (int i = 0; i < vals.size(); i++) {
                String val = (String)vals.get(i);
                values.add(val);
            }
        }

        // mark as loaded
        getStatus().setStatus(true, "Rockwell Product Descriptor has been loaded");
        return true;
    }

    // getters and setters
    public boolean isTrace() { return trace; }
    public void setTrace(boolean trace) { this.trace = trace; }
    public eclStatus getStatus() { return status; }
    public void setStatus(eclStatus status) { this.status = status; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Vector getValues() { return values; }
    public void setValues(Vector values) { this.values = values; }
}
