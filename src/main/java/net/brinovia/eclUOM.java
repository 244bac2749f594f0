package net.brinovia;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * eclUOM is a class for managing a UOM configuration item.
 * This configuration item holds the information for a UOM
 * or Unit of Measure.
 */
@Data
@Builder
@AllArgsConstructor
public class eclUOM implements Serializable {
    /**
     * Only the no-argument constructor sets every string to ""; the builder and the all-arguments
     * constructor can leave fields null, and getDisplayUOM then fails on a null name or quantity.
     */
    private boolean trace;
    private String name;
    private String displayName;
    private String quantity;
    private String type;
    private String OCIName;
    private String cXMLName;
    private String xCBLName;
    private String CINXName;

    /**
     * The constructor for the eclUOM class.
     */
    public eclUOM() {
        trace = false;
        name = "";
        quantity = "";
        displayName = "";
        type = "";
        OCIName = "";
        cXMLName = "";
        xCBLName = "";
        CINXName = "";
    }

    /**
     * <p>
     * Constructor to clone a eclUOM object from an existing eclUOM
     * object.
     *
     * @param      ref    The reference object to be cloned.
     */
    public eclUOM(eclUOM ref) {
        // Strings are immutable, so sharing the references still gives a copy that is independent
        // of ref.
        trace = ref.isTrace();
        name = ref.getName();
        quantity = ref.getQuantity();
        displayName = ref.getDisplayName();
        type = ref.getType();
        OCIName = ref.getOCIName();
        cXMLName = ref.getCXMLName();
        xCBLName = ref.getXCBLName();
        CINXName = ref.getCINXName();
    }

    /**
     * The debug method for the eclUOM class. The method prints the UOM data for the
     * eclUOM object to the default output device.
     */
    public void debug() {
        System.out.println("eclUOM data:");

        System.out.println("UOM Name = " + name);
        System.out.println("UOM Quantity = " + quantity);
        System.out.println("Display Name = " + displayName);
        System.out.println("Type = " + type);
        System.out.println("OCI Name = " + OCIName);
        System.out.println("cXML Name = " + cXMLName);
        System.out.println("xCBL Name = " + xCBLName);
        System.out.println("CINX Name = " + CINXName);
    }

    /**
     * The name is read only from the first child node. Quantity is changed only when the element
     * has attributes: no attributes keeps the previous quantity, while attributes without UMQT set
     * it to "".
     */
    protected void loadUOM(Element uomNode) {
        // load the uom name data
        Text data = (Text) uomNode.getFirstChild();

        if (data != (Text) null) {
            if (isTrace())
                System.out.println(uomNode.getNodeName() + "=" + data.getNodeValue());

            setName(data.getNodeValue());
        } else
            setName("");

        // load the uom quantity data
        if (uomNode.hasAttributes()) {
            NamedNodeMap nAttrs = uomNode.getAttributes();
            Node qtyAttr = nAttrs.getNamedItem("UMQT");

            if (qtyAttr != (Node) null) {
                if (isTrace())
                    System.out.println("UMQT = " + qtyAttr.getNodeValue());

                setQuantity(qtyAttr.getNodeValue());
            } else
                setQuantity("");
        }
    }

    /**
     * Only the first UOM element found at any depth is read. If there is none, name and quantity
     * keep their previous values.
     */
    protected void loadUOMItem(Element listNode) {
        NodeList uomNode = listNode.getElementsByTagName("UOM");
        if (uomNode.getLength() > 0) {
            Element uNode = (Element) uomNode.item(0);
            loadUOM(uNode);
        }

        setDisplayName(eclSystem.getTextElement(listNode, "DisplayName", isTrace()));
        setType(eclSystem.getTextElement(listNode, "Type", isTrace()));
        setOCIName(eclSystem.getTextElement(listNode, "OCIName", isTrace()));
        setCXMLName(eclSystem.getTextElement(listNode, "CXMLName", isTrace()));
        setXCBLName(eclSystem.getTextElement(listNode, "XCBLName", isTrace()));
        setCINXName(eclSystem.getTextElement(listNode, "CINXName", isTrace()));
    }

    protected Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode, "UOMItem");

        // UMQT is always written, even when empty, so a saved item reloads with quantity "" rather
        // than keeping an earlier value.
        Element UOM = eclSystem.createTextElement(request, mainElement, "UOM", getName());
        UOM.setAttribute("UMQT", getQuantity());
        eclSystem.createTextElement(request, mainElement, "DisplayName", getDisplayName());
        eclSystem.createTextElement(request, mainElement, "Type", getType());
        eclSystem.createTextElement(request, mainElement, "OCIName", getOCIName());
        eclSystem.createTextElement(request, mainElement, "CXMLName", getCXMLName());
        eclSystem.createTextElement(request, mainElement, "XCBLName", getXCBLName());
        eclSystem.createTextElement(request, mainElement, "CINXName", getCINXName());

        return mainElement;
    }

    /**
     * Returns HTML text because of the non-breaking spaces. For example, name "BOX" with quantity
     * "12" gives "BOX&nbsp;(of&nbsp;12)".
     */
    public String getDisplayUOM() {
        // return UOM name with quantity
        String displayUOM;
        // This is an exact string match, so "01" or " 1" falls through to the later checks. The
        // unit names below are compared ignoring case.
        if (quantity.equals("1")) {
            // no need for quantity text
            displayUOM = name;
        } else if (name.equalsIgnoreCase("each") ||
                name.equalsIgnoreCase("ea") ||
                name.equalsIgnoreCase("each") ||
                name.equalsIgnoreCase("pair") ||
                name.equalsIgnoreCase("pr") ||
                name.equalsIgnoreCase("dozen") ||
                name.equalsIgnoreCase("dz") ||
                name.equalsIgnoreCase("feet") ||
                name.equalsIgnoreCase("ft") ||
                name.equalsIgnoreCase("inch") ||
                name.equalsIgnoreCase("in") ||
                name.equalsIgnoreCase("cm") ||
                name.equalsIgnoreCase("mm") ||
                name.equalsIgnoreCase("m") ||
                name.equalsIgnoreCase("c")) {
            // these units are shown without the quantity
            displayUOM = name;
        } else {
            displayUOM = name + "&nbsp;(of&nbsp;" + quantity + ")";
        }

        return displayUOM;
    }
}
