/*
 * Holds one product note as a description and a text string, read from and written to XML through
 * eclSystem helpers. loadNote fills both fields from the Text and UserDefinedDescription children
 * of a node, and createDocElement writes those same two children under a new Note element, so a
 * loaded note is written back in the same shape.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclProductNote
     implements Serializable {

    private boolean trace = false;
    private String text;
    private String description;

    public eclProductNote() {

        text = "";
        description = "";
    }

    public void debug() {

        System.out.println("eclProductNote data:");
        System.out.println("description = " + description);
        System.out.println("text = " + text);
    }

    protected void loadNote(Element listNode) {

        // The trace flag is passed into each lookup.
        setText(eclSystem.getTextElement(listNode, "Text", isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "UserDefinedDescription", isTrace()));
    }

    /**
     * Appends the Note element under listNode and returns it; description is written before text.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode, "Note");
        Element e = eclSystem.createTextElement(request, mainElement, "UserDefinedDescription", getDescription());
        e = eclSystem.createTextElement(request, mainElement, "Text", getText());
        return mainElement;
    }
// Basic interface call for server software trace and/or user interaction debugging

    public boolean isTrace() {

        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getText() {

        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String value) {
        description = value;
    }
}
