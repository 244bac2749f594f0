/*
 * Describes a related product: part number, type, suggested quantity, a list of branch
 * territories, and required and split-shipment flags. loadXMLData fills these fields from the
 * child elements of a DOM element. Territories build up in a vector that init() clears.
 * setBranchTerritory appends rather than replaces. The trace flag is passed to each text lookup
 * during loading.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclRelatedProduct
    implements Serializable
{

    /**
     * init() does not reset trace.
     */
    private boolean trace = false;
    private String  partNumber;
    private String  type;
    /**
     * Created at declaration so the constructor's init() call can clear it.
     */
    private Vector branchTerritoryList = new Vector();
    private int     suggestedQuantity;
    private boolean required;
    private boolean splitShipment;

    public eclRelatedProduct()
    {
        init();
    }

    public void init()
    {
        partNumber = "";
        type = "";
        suggestedQuantity = 0;
        branchTerritoryList.clear();
        required = false;
        splitShipment = false;
    }

    public void debug()
    {

        System.out.println("eclRelatedProduct data:");
        System.out.println("  partNumber = " + partNumber);
        System.out.println("  type = " + type);
        System.out.println("  suggested quantity = " + suggestedQuantity);
        System.out.println("  branch territory list --------");

        for (int i = 0; i < branchTerritoryList.size(); i++)
        {
            System.out.println("      branch territory= "
                               + (String) branchTerritoryList.elementAt(i));
        }
        System.out.println("  required flag = " + required);
        System.out.println("  split shipment = " + splitShipment);
    }

    /**
     * Each value is looked up by child name through eclSystem.getTextElement and trimmed.
     * Territories are appended, so calling this twice without init() doubles the territory list.
     */
    protected void loadXMLData(Element listNode)
    {

        setPartNumber(eclSystem
                .getTextElement(listNode, "EclipsePartNumber", isTrace())
                .trim());

        setType(eclSystem.getTextElement(listNode, "Type", isTrace()).trim());
        // The trimmed SuggestedQuantity text is converted by eclSystem.StringToInt.
        setSuggestedQuantity(
            eclSystem
                .StringToInt(eclSystem
                    .getTextElement(listNode, "SuggestedQuantity", isTrace())
                    .trim()));

        // Collects BranchTerritory descendants at any depth, in document order.
        NodeList bNodes = listNode.getElementsByTagName("BranchTerritory");

        for (int i = 0; i < bNodes.getLength(); i++)
        {
            setBranchTerritory(eclSystem.getTextElement(bNodes.item(i)));
        }
        // Only the trimmed text "1" sets the flag. Any other text, such as "Y" or "true", clears
        // it.
        if (eclSystem
                .getTextElement(listNode, "RequiredFlag", isTrace())
                .trim()
                .equalsIgnoreCase("1"))
        {
            setRequired(true);
        }
        else
        {
            setRequired(false);
        }
        // Uses the same "1" rule as the required flag.
        if (eclSystem
                .getTextElement(listNode, "SplitShipment", isTrace())
                .trim()
                .equalsIgnoreCase("1"))
        {
            setSplitShipment(true);
        }
        else
        {
            setSplitShipment(false);
        }
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }
    
    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String value) {
        this.partNumber = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public int getSuggestedQuantity() {
        return suggestedQuantity;
    }

    public void setSuggestedQuantity(int value) {
        this.suggestedQuantity = value;
    }

    public boolean isSplitShipment() {
        return splitShipment;
    }

    public void setSplitShipment(boolean value) {
        this.splitShipment = value;
    }

    public String getBranchTerritory(int index)
    {

        // An empty list returns "" instead of throwing.
        if (getBranchTerritoryCount() <= 0)
        {
            return "";
        }

        // Clamps the index. With 2 territories, index 5 returns element 1 and index -3 returns
        // element 0.
        if (index < 0)
        {
            index = 0;
        }
        else if (index > getBranchTerritoryCount() - 1)
        {
            index = getBranchTerritoryCount() - 1;
        }

        return ((String) branchTerritoryList.elementAt(index));
    }

    public int getBranchTerritoryCount()
    {

        return (branchTerritoryList.size());
    }

    /**
     * Despite the setter name, this appends one territory and keeps the existing ones.
     */
    public void setBranchTerritory(String value)
    {

        branchTerritoryList.addElement(value);
    }

}
