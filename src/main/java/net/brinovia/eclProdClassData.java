/*
 * Holds one product classification entry as a name, a category and a value. loadProdClassData
 * reads these from an XML node, and createDocElement writes them back as a ProductClassification
 * element using the same three tags.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implement the product classification data.
 */
public class eclProdClassData implements Serializable {

    /**
     * Passed to each getTextElement call, so set it before loadProdClassData for it to take
     * effect.
     */
    private boolean trace = false;

    private String category = "";

    private String name = "";

    private String value = "";

    // Constructor
    public eclProdClassData()
    {
    }

    public void debug() {
        System.out.println("eclProdClassData data:");

        System.out.println("category = " + category);
        System.out.println("name = " + name);
        System.out.println("value = " + value);
    }

    /// protected methods
    protected void loadProdClassData(Element listNode) {
        // Each text read is trimmed before it is stored, so leading and trailing whitespace from
        // the XML is dropped, and createDocElement writes the trimmed text back.
        setName(eclSystem.getTextElement(listNode, "Name",
                isTrace()).trim());
        setCategory(eclSystem.getTextElement(listNode, "Category",
                isTrace()).trim());
        setValue(eclSystem.getTextElement(listNode, "Value",
                isTrace()).trim());
    }

    protected Element createDocElement(Document request, Element listNode) {
        // Returns the new ProductClassification element created under listNode, not listNode
        // itself.
        Element mainElement = eclSystem.createElement(request, listNode, "ProductClassification");

        eclSystem.createTextElement(request, mainElement, "Name", getName());
        eclSystem.createTextElement(request, mainElement, "Category", getCategory());
        eclSystem.createTextElement(request, mainElement, "Value", getValue());

        return mainElement;
    }

    /// public methods
    // Getter/setter methods
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String input) {
        this.value = input;
    }
}
