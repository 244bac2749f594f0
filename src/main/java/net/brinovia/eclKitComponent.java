package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * One component of a kit. Part number, quantity and spoilage factor travel in kit requests; name,
 * id, prices, width and unit are loaded separately by loadComponentData.
 */
public class eclKitComponent implements Serializable
{
    private boolean trace;               // trace mode on or off
    private String componentPart;        // Eclipse part number of the kit component
    private String componentID;          // component number (database id)
    private String name;                 // name
    private String uom;                  // unit of measure
    private int umqt;                    // quantity per unit of measure
    private int quantity;                // quantity required
    private int width;                   // width required(default 0)
    private double unitPrice;            // materialUnitPrice
    private double minimumCost;          // materialMinimumCost
    private double spoilageFactor;       // spoilage factor percentage(0..1)

    /**
     * Constructor for a kit component object.
     */
    public eclKitComponent() {
        trace = false;
        componentPart = "";
        componentID = "";
        name = "";
        unitPrice = 0;
        minimumCost = 0;
        width = 0;
        quantity = 0;
        // The default unit is "ea" with 1 per unit. It stays until loadComponentData finds a UOM
        // element.
        uom = "ea";
        umqt = 1;
        spoilageFactor = 0.0;
    }

    /**
     * Constructor for an initialized kit component object.
     * @param k the kit component to copy
     */
    public eclKitComponent(eclKitComponent k) {
        copy(k);
    }

    /**
     * Trace is not copied. A component made by the copy constructor keeps the default of false.
     */
    public void copy(eclKitComponent k) {
        componentPart = k.getComponentPart();
        componentID = k.getComponentID();
        name = k.getName();
        unitPrice = k.getUnitPrice();
        minimumCost = k.getMinimumCost();
        width = k.getWidth();
        quantity = k.getQuantity();
        uom = k.getUOM();
        umqt = k.getUMQT();
        spoilageFactor = k.getSpoilageFactor();
    }

    /**
     * This function debugs the contents of the kit component object.
     */
    public void debug()
    {
        System.out.println("eclKitComponent data:");
        System.out.println("component part number = " + componentPart);
        System.out.println("component id = " + componentID);
        System.out.println("name = " + name);
        System.out.println("unit price = " + eclSystem.DoubleToString(unitPrice));
        System.out.println("minimum cost = " + eclSystem.DoubleToString(minimumCost));
        System.out.println("width = " + width);
        System.out.println("quantity = " + quantity);
        System.out.println("UOM = " + uom);
        System.out.println("UMQT = " + umqt);
        System.out.println("spoilage factor = " + spoilageFactor);
    }

    // information loading functions

    /**
     * This method loads the kit component data from the XML document.
     * @param listNode A reference of the parent node
     */
    protected void loadXMLData(Element listNode)
    {
        // load component part from kit data
        setComponentPart(eclSystem.getTextElement(listNode, "EclipsePartNumber"));
        // Reads the same three tags that createDocElement writes, so a written component loads
        // back its part, quantity and spoilage factor.
        setQuantity(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "ComponentQuantity")));
        setSpoilageFactor(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "ComponentSpoilageFactor")));
    }

    /**
     * This method loads the kit component data from an XML document.
     * @param listNode A reference of the parent node
     */
    public void loadComponentData(Element listNode)
    {
        Element uomNode;
        Text uomText;
        NamedNodeMap nAttrs;
        Node qtyAttr;
        NodeList uomList;

        // load kit component data
        setName(eclSystem.getTextElement(listNode, "Name"));
        // Material details use their own tag names. PartNumber here and EclipsePartNumber in
        // loadXMLData both set componentPart, and the later load wins.
        setComponentID(eclSystem.getTextElement(listNode, "ComponentID"));
        setComponentPart(eclSystem.getTextElement(listNode, "PartNumber"));
        setUnitPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "UnitPrice")));
        setMinimumCost(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "MinimumCost")));
        setSpoilageFactor(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "SpoilageFactor")));
        setWidth(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "MaterialWidth")));
        // get unit of measure
        uomList = listNode.getElementsByTagName("UOM");
        // Only the first UOM element counts. With none, uom and umqt keep their previous values.
        if (uomList.getLength() > 0)
        {
            uomNode = (Element)uomList.item(0);
            // The first child must be a text node. A UOM element with no child gives an empty
            // unit.
            uomText = (Text)uomNode.getFirstChild();
            if (uomText != (Text)null) setUOM(uomText.getNodeValue());
            else setUOM("");
            // UMQT changes only when UOM has attributes. Then a missing UMQT attribute resets it
            // to 1, while a UOM with no attributes at all keeps the old value.
            if (uomNode.hasAttributes())
            {
                nAttrs = uomNode.getAttributes();
                qtyAttr = nAttrs.getNamedItem("UMQT");
                if (qtyAttr != (Node)null) setUMQT(eclSystem.StringToInt(qtyAttr.getNodeValue()));
                else setUMQT(1);
            }
        }
    }

    /**
     * This method returns an XML document for the kit component data.
     * @param request The XML document that will contain the kit component data
     * @param listNode A reference of the parent node in the XML document
     * @return A reference to the inserted main node
     */
    protected Element createDocElement(Document request, Element listNode)
    {
        Element mainElement;

        // create main node
        mainElement = eclSystem.createElement(request, listNode, "KitComponent");

        // save as component part data
        eclSystem.createTextElement(request, mainElement, "EclipsePartNumber", getComponentPart());
        eclSystem.createTextElement(request, mainElement, "ComponentQuantity", eclSystem.IntToString(getQuantity()));
        eclSystem.createTextElement(request, mainElement, "ComponentSpoilageFactor", eclSystem.DoubleToString(getSpoilageFactor()));

        return mainElement;
    }

    // get/set functions

    /**
     * This method returns the current trace mode value.
     * @return The trace mode value
     */
    public boolean isTrace() { return trace; }
    /**
     * This method sets the trace mode value.
     * @param value The new trace mode value
     */
    public void setTrace(boolean value) { trace = value; }

    /**
     * This method set the Eclipse part number of the kit component.
     * @param value The Eclipse part number
     */
    public void setComponentPart(String value) { componentPart = value; }
    /**
     * This method returns the Eclipse part number of the kit component.
     * @return The Eclipse part number
     */
    public String getComponentPart() { return componentPart; }

    /**
     * This method set the component id of the kit component.
     * @param value The component id
     */
    public void setComponentID(String value) { componentID = value; }
    /**
     * This method returns the component id of the kit component.
     * @return The component id
     */
    public String getComponentID() { return componentID; }

    /**
     * This method sets the component quantity.
     * @param value The new component quantity
     */
    public void setQuantity(int value) { quantity = value; }
    /**
     * This method returns the current component quantity value.
     * @return The current component quantity
     */
    public int getQuantity() { return quantity; }

    /**
     * This method gets the material unit of measure.
     * @return The material unit of measure.
     */
    public String getUOM() { return uom; }
    /**
     * This method sets the material unit of measure.
     * @param value The new unit of measure
     */
    public void setUOM(String value) { uom = value; }

    /**
     * This method gets the material quantity per unit of measure.
     * @return The material quantity per unit of measure.
     */
    public int getUMQT() { return umqt; }
    /**
     * This method sets the material quantity per unit of measure.
     * @param value The new quantity per unit of measure
     */
    public void setUMQT(int value) { umqt = value; }

    /**
     * This method sets the material name.
     * @param value The new material name
     */
    public void setName(String value) { name = value; }
    /**
     * This method returns the material name.
     * @return The material name
     */
    public String getName() { return name; }

    /**
     * This method sets the material width.
     * @param value The new material width
     */
    public void setWidth(int value) { width = value; }
    /**
     * This method returns the material width.
     * @return The material width
     */
    public int getWidth() { return width; }

    /**
     * This method sets the material unit price.
     * @param value The new material unit price
     */
    public void setUnitPrice(double value) { unitPrice = value; }
    /**
     * This method returns the material unit price.
     * @return The material unit price
     */
    public double getUnitPrice() { return unitPrice; }

    /**
     * This method sets the material minimum cost.
     * @param value The new material minimum cost
     */
    public void setMinimumCost(double value) { minimumCost = value; }
    /**
     * This method returns the current material minimum cost.
     * @return The material minimum cost
     */
    public double getMinimumCost() { return minimumCost; }

    /**
     * This method sets the component spoilage factor.
     * @param value The new component spoilage factor
     */
    public void setSpoilageFactor(double value) { spoilageFactor = value; }
    /**
     * This method returns the component spoilage factor percentage.
     * @return The component spoilage factor percentage
     */
    public double getSpoilageFactor() { return spoilageFactor; }
}
