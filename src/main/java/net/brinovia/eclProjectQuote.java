package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class definition file for Project Quote
 *
 * Contains fields, accessors and mutators for defining a Project Quote
 *
 */
public class eclProjectQuote implements Serializable {
    // Properties
    private String name;
    private String date;
    private String company;
    private String contact;
    private String quoteNum;
    private String note;
    private Vector groups;

    public eclProjectQuote() {
        init();
    }

    /**
     * Initializes the Project Quote
     *
     */
    public void init() {
        name = "";
        date = eclSystem.getCurrentDate();
        company = "";
        contact = "";
        quoteNum = "";
        note = "";
        groups = new Vector();
    }

    /**
     * Makes this quote match the source. The groups Vector is the source's own instance, not a
     * copy, so adding or removing a group through either quote changes both.
     */
    public void copy(eclProjectQuote copy) {
        init();
        name = copy.getName();
        date = copy.getDate();
        company = copy.getCompany();
        contact = copy.getContact();
        quoteNum = copy.getQuoteNum();
        note = copy.getNote();
        groups = copy.getGroups();
    }

    /**
     * Prints debug info for the Project Quote to system log
     *
     */
    public void debug() {
        System.out.println("\n------ DEBUG eclProjectQuote ------");
        System.out.println("name = " + name);
        System.out.println("date = " + date);
        System.out.println("company = " + company);
        System.out.println("contact = " + contact);
        System.out.println("quoteNum = " + quoteNum);
        System.out.println("note = " + note);

        for (int i = 0; i < getGroupCount(); i++) {
            getGroup(i).debug();
        }
    }

    /**
     * Loads the Project Quote from XML
     *
     */
    protected void loadXML(Element listNode) {
        // Only the Name read falls back to an empty string when an exception occurs. A failure
        // reading any later field propagates to the caller.
        try {
            setName(eclSystem.getTextElement(listNode, "Name"));
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuote: XML Load Error on Name");
            setName("");
        }
        setDate(eclSystem.getTextElement(listNode, "Date"));
        setCompany(eclSystem.getTextElement(listNode,"Company"));
        setContact(eclSystem.getTextElement(listNode, "Contact"));
        setQuoteNum(eclSystem.getTextElement(listNode, "QuoteNum"));
        setNote(eclSystem.getTextElement(listNode, "Note"));

        // getElementsByTagName matches Group elements at any depth below listNode, in document
        // order, so the GroupList wrapper written by createXML needs no separate handling. Loaded
        // groups are appended to any groups already held; nothing is cleared first.
        NodeList pList= listNode.getElementsByTagName("Group");
        for (int i=0; i < pList.getLength(); i++) {
            Element pNode=(Element) pList.item(i);
            eclProjectQuoteGroup group = new eclProjectQuoteGroup();
            group.loadXML(pNode);
            addGroup(group);
        }
    }

    /**
     * Creates the Project Quote XML
     *
     * @param request   XML Document representing request data
     * @param listNode  XML Element
     *
     */
    protected Element createXML(Document request, Element listNode) {
        Element elem;

        // Writes a ProjectQuote element under listNode. Name, Company, Contact and Note use
        // createTextElementEncoded. If that throws, an empty element is written instead, so each
        // of those children is always present. Date and QuoteNum are encoded with encodeString and
        // have no such fallback.
        Element Quote = eclSystem.createElement(request, listNode, "ProjectQuote");

        try {
            elem = eclSystem.createTextElementEncoded(request, Quote, "Name", getName());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuote: XML Output Error on Name");
            elem = eclSystem.createTextElement(request, Quote, "Name", "");
        }

        elem = eclSystem.createTextElement(request, Quote, "Date", eclSystem.encodeString(getDate()));
        try {
            elem = eclSystem.createTextElementEncoded(request, Quote, "Company", getCompany());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuote: XML Output Error on Company");
            elem = eclSystem.createTextElement(request, Quote, "Company", "");
        }
        try {
            elem = eclSystem.createTextElementEncoded(request, Quote, "Contact", getContact());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuote: XML Output Error on Contact");
            elem = eclSystem.createTextElement(request, Quote, "Contact", "");
        }
        elem = eclSystem.createTextElement(request, Quote, "QuoteNum", eclSystem.encodeString(getQuoteNum()));
        try {
            elem = eclSystem.createTextElementEncoded(request, Quote, "Note", getNote());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProjectQuote: XML Output Error on Note");
            elem = eclSystem.createTextElement(request, Quote, "Note", "");
        }

        // Groups are nested under a GroupList element in Vector order.
        Element listElem = eclSystem.createElement(request, Quote, "GroupList");
        for ( int i = 0; i < getGroupCount(); i++ ) {
            eclProjectQuoteGroup group = (eclProjectQuoteGroup)groups.get(i);
            group.createXML(request, listElem);
        }

        return(Quote);
    }

    /**
     * Returns the number of Groups belonging to this Project Quote
     *
     * @return Number of Groups in this Project Quote
     *
     */
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Returns a specific Group in the Project Quote
     *
     * @param index Index value for the Group in the Project Quote
     *
     * @return Project Quote Group
     *
     */
    public eclProjectQuoteGroup getGroup(int index) {
        // With no groups this returns a new default group that is not added to the quote. An
        // out-of-range index is clamped to the nearest end: with 3 groups, index 7 returns group 2
        // and index -1 returns group 0.
        if(getGroupCount() <= 0)
            return new eclProjectQuoteGroup();

        if(index < 0)
            index = 0;
        else if(index > getGroupCount() - 1)
            index = getGroupCount() - 1;

        return (eclProjectQuoteGroup)groups.elementAt(index);
    }

    /**
     * Returns the Group with a specific Group ID in the Project Quote
     *
     * @param id Group ID for specific Group in the Project Quote
     *
     * @return Project Quote Group
     *
     */
    public eclProjectQuoteGroup getGroupWithId(int id) {
        // Returns the first match. On a miss it returns a new, unattached group whose id is -1, so
        // a miss on id -1 looks the same as a hit.
        for(int i = 0; i < getGroupCount(); i++)
            if(getGroup(i).getGroupId() == id)
                return getGroup(i);

        return new eclProjectQuoteGroup();
    }

    /**
     * Add a new Group to the Project Quote
     *
     * @param value eclProjectQuoteGroup element
     *
     */
    public void addGroup(eclProjectQuoteGroup value) {
        groups.addElement(value);
    }

    /**
     * Remove a Group with a specific Group ID from the Project Quote
     *
     * @param id Group ID to be removed
     *
     */
    public void removeGroupWithId(int id) {
        // Walks from the end so that removing an element never shifts one not yet visited. Every
        // group with the id is removed, and trimToSize then shrinks capacity to the new size.
        for(int i = getGroupCount() - 1; i >=0; i--)
            if(getGroup(i).getGroupId() == id)
                groups.removeElementAt(i);

        groups.trimToSize();
    }

    /**
     * Remove a Group with a specific Index from the Project Quote
     *
     * @param i Index of Group to be removed
     *
     */
    public void removeGroup(int i) {
        // Unlike getGroup, this does not clamp the index. An index outside 0..size-1 makes Vector
        // throw ArrayIndexOutOfBoundsException.
        groups.removeElementAt(i);
        groups.trimToSize();
    }

    /**
     * Returns the name of the Project Quote
     *
     * @return Project Quote name
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the Project Quote
     *
     * @param name Project Quote name
     *
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the date of the Project Quote
     *
     * @return Project Quote date
     *
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the date of the Project Quote
     *
     * @param date Project Quote date
     *
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the company of the Project Quote
     *
     * @return Project Quote company
     *
     */
    public String getCompany() {
        return company;
    }

    /**
     * Sets the company of the Project Quote
     *
     * @param company Project Quote company
     *
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Returns the contact of the Project Quote
     *
     * @return Project Quote contact
     *
     */
    public String getContact() {
        return contact;
    }

    /**
     * Sets the contact of the Project Quote
     *
     * @param contact Project Quote contact
     *
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returns the quote number of the Project Quote
     *
     * @return Project Quote quote number
     *
     */
    public String getQuoteNum() {
        return quoteNum;
    }

    /**
     * Sets the quote number of the Project Quote
     *
     * @param quoteNum Project Quote quote number
     *
     */
    public void setQuoteNum(String quoteNum) {
        this.quoteNum = quoteNum;
    }

    /**
     * Returns the notes attached to the Project Quote
     *
     * @return Project Quote notes
     *
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the note attached to the Project Quote
     *
     * @param note Project Quote notes
     *
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns a collection of the Groups of the Project Quote
     *
     * @return Project Quote Groups
     *
     */
    public Vector getGroups() {
        // Returns the live Vector, so changes made through it change this quote.
        return groups;
    }

    /**
     * Sets the collection of the Groups of the Project Quote
     *
     * @param groups Project Quote Groups
     *
     */
    public void setGroups(Vector groups) {
        // Keeps the passed Vector itself, so later changes by the caller show up here. Other
        // methods cast its elements to eclProjectQuoteGroup.
        this.groups = groups;
    }
}
