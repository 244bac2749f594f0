package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class definition file for Project Quote Group
 *
 * Contains fields, accessors and mutators for defining a Project Quote Group
 *
 */
public class eclProjectQuoteGroup implements Serializable {
    // Properties
    private int groupId;
    private String name;
    private String description;
    private String note;
    private Vector kits;

    public eclProjectQuoteGroup() {
        init();
    }

    /**
     * Initializes the Project Quote Group
     *
     */
    public void init() {
        // -1 is the default id. Placeholder groups returned by failed lookups also carry it.
        groupId = -1;
        name = "";
        description = "";
        note = "";
        kits = new Vector();
    }

    /**
     * The kits Vector is the source's own instance, not a copy, so kit changes through either
     * group affect both.
     */
    public void copy(eclProjectQuoteGroup copy) {
        init();
        groupId = copy.getGroupId();
        name = copy.getName();
        description = copy.getDescription();
        note = copy.getNote();
        kits = copy.getKits();
    }

    /**
     * Prints debug info for the Project Quote Group to system log
     *
     */
    public void debug() {
        System.out.println("\n------ DEBUG eclProjectQuoteGroup ------");
        System.out.println("groupId = " + groupId);
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("note = " + note);

        for (int i = 0; i < getKitCount(); i++) {
            getKit(i).debug();
        }
    }

    /**
     * Loads the Project Quote Group from XML
     *
     */
    protected void loadXML(Element listNode) {
        setGroupId(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "GroupId")));
        setName(eclSystem.getTextElement(listNode, "Name"));
        setDescription(eclSystem.getTextElement(listNode,"Description"));
        setNote(eclSystem.getTextElement(listNode, "Note"));

        // Matches Kit elements at any depth below this Group, including those inside KitList, in
        // document order. Kits are appended; existing kits are not cleared.
        NodeList pList= listNode.getElementsByTagName("Kit");
        for (int i=0; i < pList.getLength(); i++) {
            Element pNode=(Element) pList.item(i);
            eclProjectQuoteKit kit = new eclProjectQuoteKit();
            kit.loadXML(pNode);
            addKit(kit);
        }
    }

    /**
     * Creates the Project Quote Group XML
     *
     * @param request   XML Document representing request data
     * @param listNode  XML Element
     *
     */
    protected Element createXML(Document request, Element listNode) {
        Element elem;

        // Writes a Group element under listNode. GroupId is written as plain text with no
        // fallback. Name, Description and Note fall back to an empty element if encoding throws,
        // so those children are always present.
        Element Group = eclSystem.createElement(request, listNode, "Group");

        elem = eclSystem.createTextElement(request, Group, "GroupId", eclSystem.IntToString(getGroupId()));
        try {
            elem = eclSystem.createTextElementEncoded(request, Group, "Name", getName());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuoteGroup: XML Output Error on Name");
            elem = eclSystem.createTextElement(request, Group, "Name", "");
        }
        try {
            elem = eclSystem.createTextElementEncoded(request, Group, "Description", getDescription());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuoteGroup: XML Output Error on Description");
            elem = eclSystem.createTextElement(request, Group, "Description", "");
        }
        try {
            elem = eclSystem.createTextElementEncoded(request, Group, "Note", getNote());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuoteGroup: XML Output Error on Note");
            elem = eclSystem.createTextElement(request, Group, "Note", "");
        }

        // Kits are nested under KitList in Vector order.
        Element listElem = eclSystem.createElement(request, Group, "KitList");
        for ( int i = 0; i < getKitCount(); i++ ) {
            eclProjectQuoteKit kit = (eclProjectQuoteKit)kits.get(i);
            kit.createXML(request, listElem);
        }

        return(Group);
    }

    /**
     * Returns the number of Kits belonging to this Project Quote Group
     *
     * @return Number of Kits in this Project Quote Group
     *
     */
    public int getKitCount() {
        return kits.size();
    }

    /**
     * Returns a specific Kit in the Project Quote Group
     *
     * @param index Index value for the Kit in the Project Quote Group
     *
     * @return Project Quote Kit
     *
     */
    public eclProjectQuoteKit getKit(int index) {
        // With no kits this returns a new, unattached kit. Otherwise the index is clamped: with 2
        // kits, index 5 returns kit 1 and index -3 returns kit 0.
        if(getKitCount() <= 0)
            return new eclProjectQuoteKit();

        if(index < 0)
            index = 0;
        else if(index > getKitCount() - 1)
            index = getKitCount() - 1;

        return (eclProjectQuoteKit)kits.elementAt(index);
    }

    /**
     * Returns a specific Kit in the Project Quote Group
     *
     * @param id Kit ID for the Kit in the Project Quote
     *
     * @return Project Quote Kit
     *
     */
    public eclProjectQuoteKit getKitWithId(int id) {
        // Returns the first match. On a miss it returns a new, unattached kit whose id is -1.
        for(int i = 0; i < getKitCount(); i++)
            if(getKit(i).getKitId() == id)
                return getKit(i);

        return new eclProjectQuoteKit();
    }

    /**
     * Returns a specific Kit in the Project Quote Group
     *
     * @param unit Unit of the Kit in the Project Quote
     *
     * @return Project Quote Kit
     *
     */
    public eclProjectQuoteKit getKit(String unit) {
        // The unit comparison ignores case, so "ab" and "AB" select the same kit. The first match
        // wins; on a miss a new kit with an empty unit is returned.
        for(int i = 0; i < getKitCount(); i++)
            if(getKit(i).getUnit().equalsIgnoreCase(unit))
                return getKit(i);

        return new eclProjectQuoteKit();
    }

    /**
     * Add a new Kit to the Project Quote Group
     *
     * @param value eclProjectQuoteKit element
     *
     */
    public void addKit(eclProjectQuoteKit value) {
        kits.addElement(value);
    }

    /**
     * Remove a Kit with a specific unit from the Project Quote Group
     *
     * @param unit Unit of Kit to be removed
     *
     */
    public void removeKit(String unit) {
        // Removes every kit whose unit matches, ignoring case. The backward walk keeps the indexes
        // of unvisited kits stable.
        for(int i = getKitCount() - 1; i >=0; i--)
            if(getKit(i).getUnit().equalsIgnoreCase(unit))
                kits.removeElementAt(i);

        kits.trimToSize();
    }

    /**
     * Remove a Kit with a specific Kit ID from the Project Quote Group
     *
     * @param id Kit ID of Kit to be removed
     *
     */
    public void removeKitWithId(int id) {
        // Removes every kit with the id. The backward walk keeps the indexes of unvisited kits
        // stable.
        for(int i = getKitCount() - 1; i >=0; i--)
            if(getKit(i).getKitId() == id)
                kits.removeElementAt(i);

        kits.trimToSize();
    }

    /**
     * Remove a Kit with a specific index from the Project Quote Group
     *
     * @param i Index of Kit to be removed
     *
     */
    public void removeKit(int i) {
        // This does not clamp the index. An index outside 0..size-1 makes Vector throw
        // ArrayIndexOutOfBoundsException.
        kits.removeElementAt(i);
        kits.trimToSize();
    }

    /**
     * Returns the group ID of the Project Quote Group
     *
     * @return Project Quote Group ID
     *
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Sets the group ID of the Project Quote Group
     *
     * @param groupId Project Quote Group ID
     *
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the name of the Project Quote Group
     *
     * @return Project Quote Group name
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the Project Quote Group
     *
     * @param name Project Quote Group name
     *
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the description of the Project Quote Group
     *
     * @return Project Quote Group description
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the Project Quote Group
     *
     * @param description Project Quote Group description
     *
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the notes attached to the Project Quote Group
     *
     * @return Project Quote Group notes
     *
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the notes attached to the Project Quote Group
     *
     * @param note Project Quote Group notes
     *
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the Kits collection of the Project Quote Group
     *
     * @return Project Quote Kits
     *
     */
    public Vector getKits() {
        // Returns the live Vector, so changes made through it change this group.
        return kits;
    }

    /**
     * Sets the Kits collection of the Project Quote Group
     *
     * @param kits Project Quote Kits
     *
     */
    public void setKits(Vector kits) {
        this.kits = kits;
    }
}
