/*
 * Holds a titled group of RockwellProductDescriptor objects built from a parsed map.
 * loadProdDetail creates one descriptor per nested map under "Descriptors" and passes each map to
 * loadProdDescriptor. debug prints the title, then each descriptor, then this object's status.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

/***
 * A Rockwell Product Detail
 */
public class RockwellProductDetail implements Serializable {
    private boolean trace = false;
    private eclStatus status;
    private String title = "";
    /**
     * Elements are RockwellProductDescriptor instances; debug casts each one to that type.
     */
    private Vector descriptors = new Vector();

    public void debug() {
        System.out.println("Rockwell Product Detail data:");
        System.out.println("title = " + getTitle());
        for (int i = 0; i < descriptors.size(); i++) {
            RockwellProductDescriptor desc = (RockwellProductDescriptor)descriptors.elementAt(i);
            desc.debug();
        }
        status.debug();
    }

    public RockwellProductDetail() {
        status = new eclStatus(false, "Rockwell Product Detail has not been loaded.");
    }

    /**
     * "Descriptors" must be an ArrayList of LinkedHashMap entries. A missing "Title" or
     * "Descriptors" key leaves the defaults and still counts as loaded.
     */
    protected boolean loadProdDetail(LinkedHashMap detMap) {
        boolean valid = false;
        if (detMap.containsKey("Title")) {
            setTitle((String)detMap.get("Title"));
        }

        if (detMap.containsKey("Descriptors")) {
            ArrayList des = (ArrayList)detMap.get("Descriptors");
            for (int i = 0; i < des.size(); i++) {
                LinkedHashMap descript = (LinkedHashMap)des.get(i);
                RockwellProductDescriptor rpd = new RockwellProductDescriptor();
                boolean ret =  rpd.loadProdDescriptor(descript);
                // If a descriptor fails to load, this returns false with the status still not
                // loaded and keeps any descriptors already added.
                if (ret == false) { return valid; }

                // add Rockwell Product Descriptor to vector
                descriptors.add(rpd);
            }
        }

        // mark as loaded
        getStatus().setStatus(true, "Rockwell Product Detail has been loaded");
        return true;
    }

    // getters and setters
    public boolean isTrace() { return trace; }
    public void setTrace(boolean trace) { this.trace = trace; }
    public eclStatus getStatus() { return status; }
    public void setStatus(eclStatus status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Vector getDescriptors() { return descriptors; }
    public void setDescriptors(Vector descriptors) { this.descriptors = descriptors; }
}
