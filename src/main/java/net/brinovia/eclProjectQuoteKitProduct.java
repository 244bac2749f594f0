package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class definition file for Project Quote Kit Product
 *
 * One product of a Project Quote Kit: its part ID and the version count that tells apart several
 * entries of the same part in one kit.
 *
 */
public class eclProjectQuoteKitProduct implements Serializable {
    // Properties
    private String partId;
    private int partIdCount;

    public eclProjectQuoteKitProduct() {
        partId = "";
        partIdCount = 0;
    }

    /**
     * Prints debug info for the Kit Product to system log
     *
     */
    public void debug() {
        System.out.println("\n------ DEBUG eclProjectQuoteKitProduct ------");
        System.out.println("partId = " + partId);
        System.out.println("partIdCount = " + partIdCount);
    }

    /**
     * Loads the Kit Product from a Product XML element
     *
     */
    protected void loadXML(Element listNode) {
        partId = eclSystem.getTextElement(listNode, "PartId");
        partIdCount = eclSystem.StringToInt(eclSystem.getTextElement(listNode, "PartIdCount"));
    }

    /**
     * Creates the Kit Product XML, read back by loadXML
     *
     * @param request   XML Document representing request data
     * @param listNode  XML Element
     *
     */
    protected Element createXML(Document request, Element listNode) {
        Element Product = eclSystem.createElement(request, listNode, "Product");
        eclSystem.createTextElement(request, Product, "PartId", getPartId());
        eclSystem.createTextElement(request, Product, "PartIdCount", eclSystem.IntToString(getPartIdCount()));
        return(Product);
    }

    /**
     * Returns the part ID of the Kit Product
     *
     */
    public String getPartId() {
        return partId;
    }

    /**
     * Returns the version count of the Kit Product
     *
     */
    public int getPartIdCount() {
        return partIdCount;
    }
}
