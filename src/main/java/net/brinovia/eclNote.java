package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * eclNote:
 * Store eclipse Note Resource data
 */
public class eclNote implements Serializable {

    //attributes
    private boolean trace = false;
    private String type;
    private String description;

    /**
     * Both fields start as empty strings rather than null.
     */
    public eclNote() {
        type = "";
        description = "";
    }

    /**
     * print info using System.out.println for debugging
     */
    public void debug() {
        System.out.println("eclNote data:");
        System.out.println("type = " + type);
        System.out.println("description = " + description);
    }

    /*
     * internal method used to load class data from XML document
     */

    protected void loadNote(Element listNode) {

        setType(eclSystem.getTextElement(listNode, "Type", isTrace()));
        setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
    }

    /*
     * internal method used to create class elements in XML document
     */

    protected Element createDocElement(Document request, Element listNode) {

        // Type and Description are always written, even when empty.
        Element mainElement = eclSystem.createElement(request, listNode, "EntityNote");
        eclSystem.createTextElement(request, mainElement, "Type", getType());
        eclSystem.createTextElement(request, mainElement, "Description", getDescription());

        return mainElement;
    }

    /*
     * field accessor methods
     */
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getType() {
        return type;
    }

    /**
     * Unlike the eclName setters, these store values as given, with no trimming and no null check.
     */
    public void setType(String value) {
        type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

}
