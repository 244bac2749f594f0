package net.brinovia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One TaxExemptCode row read from or written to XML. Every field starts as "" rather than null.
 */
public class eclTaxExemptCode implements java.io.Serializable {

    private boolean trace = false;
    private String code = "";
    private String exemptionNumber = "";
    private String city = "";
    private String state = "";
    private String expirationDate = "";
    private String county = "";

    /**
     * Creates a new instance of eclTaxExemptCode
     */
    public eclTaxExemptCode() {
    }

    /**
     * Prints internal data structure values to standard out.
     *
     */
    public void debug() {
        System.out.println("eclTaxExemptCode data:");
        System.out.println("exemption code = " + code);
        System.out.println("exemption number = " + exemptionNumber);
        System.out.println("city = " + city);
        System.out.println("county = " + county);
        System.out.println("state = " + state);
        System.out.println("expiration = " + expirationDate);
    }

    /**
     * Populates the object internally with data from an input xml row that has
     * already been parsed.
     *
     * @param listNode
     */
    protected void loadTaxExemptCode(Element listNode) {
        // Read all sub-elements into the fields of this object
        setCode(eclSystem.getTextElement(listNode, "Code", isTrace()));
        setExemptionNumber(eclSystem.getTextElement(listNode, "ExemptionNumber", isTrace()));
        setCity(eclSystem.getTextElement(listNode, "City", isTrace()));
        setCounty(eclSystem.getTextElement(listNode, "County", isTrace()));
        setState(eclSystem.getTextElement(listNode, "State", isTrace()));
        // The value is read from an element named Date. createDocElement writes it nested as
        // ExpirationDate/Date.
        setExpirationDate(eclSystem.getTextElement(listNode, "Date", isTrace()));
    }

    /**
     * Populates an external XML document with data from the internal data
     * structure representing a row in a collection. These rows are the data
     * storage for a collection object and can be sent back to be
     * written into a “list” or reloaded into a collection depending on the
     * type.
     *
     * @param request
     * @param listNode
     * @return
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode, "TaxExemptCode");

        // Code and State are always written, even when empty. The other fields are written only
        // when non-empty.
        eclSystem.createTextElement(request, mainElement, "Code", getCode());

        // City takes precedence. County is written only when the city is empty, so a row with both
        // gives output without a County element.
        if (!getCity().equals("")) {
            eclSystem.createTextElement(request, mainElement, "City", getCity());
        }
        // A tax code is specific to a city in which it is valid or a county.
        if (getCity().equals("")) {
            if (!getCounty().equals("")) {
                eclSystem.createTextElement(request, mainElement, "County", getCounty());
            }
        }

        // TODO: verify that state has to be specified
        eclSystem.createTextElement(request, mainElement, "State", getState());

        // An empty exemption number leaves the element out entirely rather than writing an empty
        // one.
        if (!getExemptionNumber().equals("")) {
            eclSystem.createTextElement(request, mainElement, "ExemptionNumber", getExemptionNumber());
        }

        // The date is wrapped in an ExpirationDate element, unlike the flat elements above.
        if (!getExpirationDate().equals("")) {
            Element ExpirationDate = eclSystem.createElement(request, mainElement, "ExpirationDate");
            eclSystem.createTextElement(request, ExpirationDate, "Date", getExpirationDate());
        }
        return mainElement;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getCode() {
        return code;
    }

    /**
     * @param value must be non-empty
     */
    public void setCode(String value) {
        code = value;
    }

    public String getExemptionNumber() {
        return exemptionNumber;
    }

    /**
     * @param value may be empty
     */
    public void setExemptionNumber(String value) {
        exemptionNumber = value;
    }

    public String getCity() {
        return city;
    }

    /**
     * @param value may be empty
     */
    public void setCity(String value) {
        city = value;
    }

    public String getState() {
        return state;
    }

    /**
     * @param value must be non-empty
     */
    public void setState(String value) {
        state = value;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * @param value may be empty
     */
    public void setExpirationDate(String value) {
        expirationDate = value;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String value) {
        county = value;
    }
}
