/*
 * Holds a product document as a title and a document string, filled from a parsed map by
 * loadProdDoc. The status starts as not loaded and loadProdDoc sets it to loaded; debug prints
 * both fields and then the status.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A Rockwell Product document
 */
public class RockwellProductDocument implements Serializable {
    private boolean trace = false;
    private eclStatus status;
    private String title = "";
    private String document = "" ;

    public void debug() {
        System.out.println("Rockwell Product Document data:");
        System.out.println("title = " + getTitle());
        System.out.println("document = " + getDocument());
        status.debug();
    }

    public RockwellProductDocument() {
        status = new eclStatus(false, "Rockwell Product document has not been loaded.");
    }

    /**
     * Reads "Title" and "Document" as Strings, and absent keys keep the empty defaults. Always
     * marks the status loaded and returns true, even when neither key is present.
     */
    protected boolean loadProdDoc(LinkedHashMap docMap) {
        if (docMap.containsKey("Title")) {
            setTitle((String)docMap.get("Title"));
        }

        if (docMap.containsKey("Document")) {
            setDocument((String)docMap.get("Document"));
        }

        // mark as loaded
        getStatus().setStatus(true, "Rockwell Product Document has been loaded");
        return true;
    }

    // getters and setters
    public boolean isTrace() { return trace; }
    public void setTrace(boolean trace) { this.trace = trace; }
    public eclStatus getStatus() { return status; }
    public void setStatus(eclStatus status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }

}
