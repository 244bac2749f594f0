package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class definition file for Project Quote Kit
 *
 * Contains fields, accessors and mutators for defining a Project Quote Kit
 *
 */
public class eclProjectQuoteKit implements Serializable {
    // Properties
    private int kitId;
    private String unit;
    private int unitQty;
    private String note;
    private Vector products;

    public eclProjectQuoteKit() {
        init();
    }

    /**
     * Initializes the Kit
     *
     */
    public void init() {
        // -1 and 0 are the defaults. Placeholder kits returned by failed lookups carry the same
        // values.
        kitId = -1;
        unit = "";
        unitQty = 0;
        note = "";
        products = new Vector();
    }

    /**
     * The products Vector is the source's own instance, not a copy, so product changes through
     * either kit affect both.
     */
    public void copy(eclProjectQuoteKit copy) {
        init();
        kitId = copy.getKitId();
        unit = copy.getUnit();
        unitQty = copy.getUnitQty();
        note = copy.getNote();
        products = copy.getProducts();
    }

    /**
     * Prints debug info for the Kit to system log
     *
     */
    public void debug() {
        System.out.println("\n------ DEBUG eclProjectQuoteKit ------");
        System.out.println("kitId = " + kitId);
        System.out.println("unit = " + unit);
        System.out.println("unitQty = " + unitQty);
        System.out.println("note = " + note);

        for (int i = 0; i < products.size(); i++) {
            ((eclProjectQuoteKitProduct)products.get(i)).debug();
        }
    }

    /**
     * Loads the Kit from XML
     *
     */
    protected void loadXML(Element listNode) {
        setKitId(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "KitId")));
        setUnit(eclSystem.getTextElement(listNode, "Unit"));
        setNote(eclSystem.getTextElement(listNode, "Note"));
        setUnitQty(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "UnitQty")));

        // Matches Product elements at any depth below this Kit, in document order. Each is
        // appended directly to the Vector, as addProduct would; existing products are not cleared.
        NodeList pList= listNode.getElementsByTagName("Product");
        for (int i=0; i < pList.getLength(); i++) {
            Element pNode=(Element) pList.item(i);
            eclProjectQuoteKitProduct prod = new eclProjectQuoteKitProduct();
            prod.loadXML(pNode);
            products.add(prod);
        }
    }

    /**
     * Creates the Kit XML
     *
     * @param request   XML Document representing request data
     * @param listNode  XML Element
     *
     */
    protected Element createXML(Document request, Element listNode) {
        Element elem;

        // Children are written in the order KitId, Unit, Note, UnitQty, then ProductList. KitId
        // and UnitQty are plain text; Unit and Note fall back to an empty element if encoding
        // throws.
        Element Kit = eclSystem.createElement(request, listNode, "Kit");

        elem = eclSystem.createTextElement(request, Kit, "KitId", eclSystem.IntToString(getKitId()));
        try {
            elem = eclSystem.createTextElementEncoded(request, Kit, "Unit", getUnit());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuoteKit: XML Output Error on Unit");
            elem = eclSystem.createTextElement(request, Kit, "Unit", "");
        }
        try {
            elem = eclSystem.createTextElementEncoded(request, Kit, "Note", getNote());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuoteKit: XML Output Error on Note");
            elem = eclSystem.createTextElement(request, Kit, "Note", "");
        }
        elem = eclSystem.createTextElement(request, Kit, "UnitQty", eclSystem.IntToString(getUnitQty()));

        Element listElem = eclSystem.createElement(request, Kit, "ProductList");
        for ( int i = 0; i < products.size(); i++ ) {
            eclProjectQuoteKitProduct prod = (eclProjectQuoteKitProduct)products.get(i);
            prod.createXML(request, listElem);
        }

        return(Kit);
    }

    /**
     * Returns the number of Products belonging to this Kit
     *
     * @return Number of products in this Kit
     *
     */
    public int getProductCount() {
        return products.size();
    }

    /**
     * Returns a specific Product in the Kit
     *
     * @param index Index value for the Product in the Kit
     *
     * @return Kit Product
     *
     */
    public eclProjectQuoteKitProduct getProduct(int index) {
        // With no products this returns a new, unattached product. Otherwise the index is clamped
        // to 0..size-1.
        if(getProductCount() <= 0)
            return new eclProjectQuoteKitProduct();

        if(index < 0)
            index = 0;
        else if(index > getProductCount() - 1)
            index = getProductCount() - 1;

        return (eclProjectQuoteKitProduct)products.elementAt(index);
    }

    /**
     * Returns a specific Product in the Kit
     *
     * @param prodId Part ID for the product in the Kit
     * @param partIdCount Version count for the product in the Kit
     *
     * @return Kit Product
     *
     */
    public eclProjectQuoteKitProduct getProduct(String prodId, int partIdCount) {
        // A product matches only when its part id is equal ignoring case and its version count is
        // equal. The first match is returned; otherwise a new, unattached product.
        for(int i = 0; i < getProductCount(); i++)
            if(getProduct(i).getPartId().equalsIgnoreCase(prodId)
                    && (getProduct(i).getPartIdCount() == partIdCount))
                return getProduct(i);

        return new eclProjectQuoteKitProduct();
    }

    /**
     * Add a new Product to the Kit
     *
     * @param value eclProjectQuoteKitProduct element
     *
     */
    public void addProduct(eclProjectQuoteKitProduct value) {
        products.addElement(value);
    }

    /**
     * Remove a Product with a specific Part ID from the Kit
     *
     * @param partId Part ID to be removed
     * @param partIdCount Version number to be removed
     *
     */
    public void removeProduct(String partId, int partIdCount) {
        // Removes every product matching both part id (ignoring case) and version count. The
        // backward walk keeps unvisited indexes stable.
        for(int i = getProductCount() - 1; i >=0; i--)
            if (getProduct(i).getPartId().equalsIgnoreCase(partId) && (getProduct(i).getPartIdCount() == partIdCount))
                products.removeElementAt(i);

        products.trimToSize();
    }

    /**
     * Remove a Product with a specific Index from the Kit
     *
     * @param i Index of Product to be removed
     *
     */
    public void removeProduct(int i) {
        // This does not clamp the index. An index outside 0..size-1 makes Vector throw
        // ArrayIndexOutOfBoundsException.
        products.removeElementAt(i);
        products.trimToSize();
    }

    /**
     * Returns the next free version count for a Part ID in the Kit
     *
     */
    public int getNewPartIdCount(String prodId) {
        // Returns one more than the highest version count used for prodId, or 0 when there is
        // none: existing counts 0 and 2 give 3. Part ids are compared case-sensitively here,
        // whereas getProduct and removeProduct ignore case, so "ab" and "AB" are counted
        // separately.
        int lastCount = -1;
        for (int i = 0; i < products.size(); i++) {
            eclProjectQuoteKitProduct prod = (eclProjectQuoteKitProduct)products.get(i);
            if (prod.getPartId().equals(prodId)) {
                if (prod.getPartIdCount() > lastCount) {
                    lastCount = prod.getPartIdCount();
                }
            }
        }

        lastCount = lastCount + 1;
        return lastCount;
    }

    /**
     * Returns the kit ID of the Kit
     *
     * @return Kit ID
     *
     */
    public int getKitId() {
        return kitId;
    }

    /**
     * Sets the kit ID of the Kit
     *
     * @param kitId Kit ID
     *
     */
    public void setKitId(int kitId) {
        this.kitId = kitId;
    }

    /**
     * Returns the unit Id of the Kit
     *
     * @return Kit unit id
     *
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Sets the unit id of the Kit
     *
     * @param unit Kit unit id
     *
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the unit qty of the Kit
     *
     * @return Kit unit qty
     *
     */
    public int getUnitQty() {
        return unitQty;
    }

    /**
     * Sets the unit qty of the Kit
     *
     * @param unitQty Kit unit qty
     *
     */
    public void setUnitQty(int unitQty) {
        this.unitQty = unitQty;
    }

    /**
     * Returns the note of the Kit
     *
     * @return Kit note
     *
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the note of the Kit
     *
     * @param note Kit note
     *
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the collection of Products for the Kit
     *
     * @return Kit Products collection
     *
     */
    public Vector getProducts() {
        // Returns the live Vector, so changes made through it change this kit.
        return products;
    }

    /**
     * Sets the collection of Products for the Kit
     *
     * @param products Kit Products collection
     *
     */
    public void setProducts(Vector products) {
        this.products = products;
    }
 }
