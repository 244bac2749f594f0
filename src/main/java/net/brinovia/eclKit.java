package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds two part-number lists for a kit: its own components and the kits that contain it.
 */
public class eclKit implements Serializable
{
    private boolean trace;                               // trace mode on or off
    private Vector componentPart;                        // component part numbers list
    private Vector containedBy;                          // contained by kit part numbers list

    /**
     * Constructor for an empty kit object.
     */
    public eclKit() {
       trace = false;
       // The lists must exist before init, which only clears them.
       componentPart = new Vector();
       containedBy = new Vector();
       init();
    }

    /**
     * This function debugs the contents of the kit object.
     */
    public void debug()
    {
        System.out.println("eclKit data:");
        for (int i = 0; i < getComponentPartCount(); i++)
        {
            System.out.println("component = " + getComponentPart(i));
        }
        for (int i = 0; i < getContainedByCount(); i++)
        {
            System.out.println("contained by = " + getContainedBy(i));
        }
    }

    /**
     * Initialize a kit object.
     */
    public void init()
    {
        // Trace is left as it is.
        componentPart.clear();
        containedBy.clear();
    }

    // information loading functions

    /**
     * This method loads the kit data from the XML document.
     * @param listNode A reference of the parent node
     */
    protected void loadKit(Element listNode)
    {
        Element nNode;
        Node dataNode;
        NodeList nNodeList, componentPartNodeList;

          // load component part numbers
          nNodeList = listNode.getElementsByTagName("ComponentPartList");
          // Only the first ComponentPartList is read, but every EclipsePartNumber below it, at any
          // depth, is added in document order. Items are appended, so call init before reloading
          // to avoid duplicates.
          if (nNodeList.getLength() > 0)
          {
             nNode = (Element)nNodeList.item(0);
             componentPartNodeList = nNode.getElementsByTagName("EclipsePartNumber");
             for (int i = 0; i < componentPartNodeList.getLength(); i++)
             {
                dataNode = componentPartNodeList.item(i);
                addComponentPart(eclSystem.getTextElement(dataNode));
             }
          }

          // load contained by kit part numbers
          nNodeList = listNode.getElementsByTagName("ContainedByKitList");
          // Same rules as the component list: first ContainedByKitList only, appended to what is
          // already held.
          if (nNodeList.getLength() > 0)
          {
             nNode = (Element)nNodeList.item(0);
             componentPartNodeList = nNode.getElementsByTagName("EclipsePartNumber");
             for (int i = 0; i < componentPartNodeList.getLength(); i++)
             {
                dataNode = componentPartNodeList.item(i);
                addContainedBy(eclSystem.getTextElement(dataNode));
             }
          }
    }

    /**
     * This method returns an XML document for the kit object.
     * @param request The XML document that will contain the kit data
     * @param listNode A reference of the parent node in the XML document
     * @return A reference to the inserted main node
     */
    protected Element createDocElement(Document request, Element listNode)
    {
        Element mainElement;
        Element listElement;

        // create main node
        mainElement = eclSystem.createElement(request, listNode, "KitData");
        // save as component part list
        if (getComponentPartCount() > 0)
        {
            listElement = eclSystem.createElement(request, mainElement, "ComponentPartList");
            for (int i = 0; i < getComponentPartCount(); i++)
            {
                eclSystem.createTextElement(request, listElement, "EclipsePartNumber", getComponentPart(i));
            }
        }
        // save as contained by kit list
        else if (getContainedByCount() > 0)
        {
            listElement = eclSystem.createElement(request, mainElement, "ContainedByKitList");
            for (int i = 0; i < getContainedByCount(); i++)
            {
                eclSystem.createTextElement(request, listElement, "EclipsePartNumber", getContainedBy(i));
            }
        }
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
     * This method returns the current count of component part numbers.
     * @return The count of component part numbers
     */
    public int getComponentPartCount() { return componentPart.size(); }
    /**
     * This method returns the a component part number.
     * @param index The index of the component part to get
     * @return The component part number
     */
    public String getComponentPart(int index)
    {
        // Out-of-range indexes are clamped instead of throwing. With 3 parts, -1 reads part 0 and
        // 5 reads part 2. An empty list gives "".
        if (getComponentPartCount() <= 0) return new String("");
        // correct boundary of index
        if (index < 0) index = 0;
        else if (index > getComponentPartCount() - 1) index = getComponentPartCount() - 1;
        return (String)componentPart.elementAt(index);
    }
    /**
     * This method adds a new component part number to the component part list.
     * @param value the new component part number
     */
    public void addComponentPart(String value) { componentPart.addElement(value); }
    /**
     * This method initializes component part numbers.
     */
    public void initComponentPart() { componentPart.clear(); }

    /**
     * This method returns the current count of contained by kit part numbers.
     * @return The count of contained by kit part numbers.
     */
    public int getContainedByCount() { return containedBy.size(); }
    /**
     * This method returns a contained by kit part number.
     * @param index The index of the contained by kit part to get
     * @return The contained by kit part number
     */
    public String getContainedBy(int index)
    {
        // Same clamping as getComponentPart. An empty list gives "".
        if (getContainedByCount() <= 0) return new String("");
        // correct boundary of index
        if (index < 0) index = 0;
        else if (index > getContainedByCount() - 1) index = getContainedByCount() - 1;
        return (String)containedBy.elementAt(index);
    }
    /**
     * This method adds a new contained by kit part number to the contained by kit part list.
     * @param value The new contained by kit part number
     */
    public void addContainedBy(String value) { containedBy.addElement(value); }
    /**
     * This method initializes contained by kit part numbers.
     */
    public void initContainedBy() { containedBy.clear(); }
}
