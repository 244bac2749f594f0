/*
 * Holds one pricing-matrix record as eleven text fields plus a trace flag, and moves that record
 * to and from XML. loadXML fills the fields from child elements of a given node through
 * eclSystem.getTextElement. createDocElement writes the same fields back as a new
 * MatrixInformation element under a given parent. Both directions use the same tag names, so a
 * record written by one method can be read back by the other. The trace flag is passed to every
 * read, so it has to be set before loadXML for it to have any effect.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implement the matrix pricing information.
 */
public class eclPriceMatrix implements Serializable {

    /**
     * Passed as the trace argument of each eclSystem.getTextElement call in loadXML. It is not
     * written to XML, and it is never copied between instances.
     */
    private boolean trace;
    private String branchTerritory;
    private String customerClass;
    private String typeQuote;
    private String customerNumber;
    private String productGroup;
    private String productNumber;
    private String effectiveDate;
    private String expirationDate;
    /**
     * Kept as text and not parsed as a number. It maps to the XML tag ExpirationQuantity, not
     * ExpirationQty.
     */
    private String expirationQty;
    private String expirationType;
    private String comment;

    /**
     * Delegates to init, so every text field starts as an empty string rather than null.
     */
    public eclPriceMatrix() {
        init();
    }

    /**
     * Public, so an existing instance can be cleared back to empty strings before reuse. Unlike
     * the setters, it also turns trace off.
     */
    public void init() {
        trace = false;
        branchTerritory = "";
        customerClass = "";
        typeQuote = "";
        customerNumber = "";
        productGroup = "";
        productNumber = "";
        effectiveDate = "";
        expirationDate = "";
        expirationQty = "";
        expirationType = "";
        comment = "";
    }

    /**
     * Copies every field through the source's getters except trace, which starts off again.
     * Strings are immutable, so the copy and the source cannot affect each other through these
     * fields. A null source throws NullPointerException at the first getter call.
     */
    public eclPriceMatrix(eclPriceMatrix epm) {
        trace = false;
        branchTerritory = epm.getBranchTerritory();
        customerClass = epm.getCustomerClass();
        typeQuote = epm.getTypeQuote();
        customerNumber = epm.getCustomerNumber();
        productGroup = epm.getProductGroup();
        productNumber = epm.getProductNumber();
        effectiveDate = epm.getEffectiveDate();
        expirationDate = epm.getExpirationDate();
        expirationQty = epm.getExpirationQty();
        expirationType = epm.getExpirationType();
        comment = epm.getComment();
    }

    /**
     * Prints every field except trace to standard output, one labelled line each.
     */
    public void debug() {
        System.out.println("eclPriceMatrix data:");
        System.out.println("branch territory = " + branchTerritory);
        System.out.println("customer class = " + customerClass);
        System.out.println("type quote = " + typeQuote);
        System.out.println("customer number = " + customerNumber);
        System.out.println("product group = " + productGroup);
        System.out.println("product number = " + productNumber);
        System.out.println("effective date = " + effectiveDate);
        System.out.println("expiration date = " + expirationDate);
        System.out.println("expiration qty = " + expirationQty);
        System.out.println("expiration type = " + expirationType);
        System.out.println("comment = " + comment);
    }

    /**
     * Each setter is called with whatever getTextElement returns for its tag. A tag that listNode
     * lacks therefore still overwrites the current value, with whatever that method yields for a
     * missing element, rather than leaving the old value in place.
     */
    protected void loadXML(Element listNode) {

        setBranchTerritory(eclSystem.getTextElement(listNode, "BranchTerritory",
                isTrace()));
        setCustomerClass(eclSystem.getTextElement(listNode, "CustomerClass",
                isTrace()));
        setTypeQuote(eclSystem.getTextElement(listNode, "TypeQuote",
                isTrace()));
        setCustomerNumber(eclSystem.getTextElement(listNode, "CustomerNumber",
                isTrace()));
        setProductGroup(eclSystem.getTextElement(listNode, "ProductGroup",
                isTrace()));
        setProductNumber(eclSystem.getTextElement(listNode, "ProductNumber",
                isTrace()));
        setEffectiveDate(eclSystem.getTextElement(listNode, "EffectiveDate",
                isTrace()));
        setExpirationDate(eclSystem.getTextElement(listNode, "ExpirationDate",
                isTrace()));
        // The tag here is ExpirationQuantity, while the field and accessors say Qty.
        // createDocElement uses the same tag, so renaming it in one method requires renaming it in
        // the other.
        setExpirationQty(eclSystem.getTextElement(listNode, "ExpirationQuantity",
                isTrace()));
        setExpirationType(eclSystem.getTextElement(listNode, "ExpirationType",
                isTrace()));
        setComment(eclSystem.getTextElement(listNode, "Comment",
                isTrace()));
    }

    /**
     * Creates a MatrixInformation element under listNode in the request document and adds one text
     * child per field, with the same tags that loadXML reads. It returns the new MatrixInformation
     * container, not listNode, so the caller can keep adding to it.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element MatrixInformation = eclSystem.createElement(request, listNode,
                "MatrixInformation");
        eclSystem.createTextElement(request, MatrixInformation,
                "BranchTerritory", this.getBranchTerritory());
        eclSystem.createTextElement(request, MatrixInformation,
                "CustomerClass", this.getCustomerClass());
        eclSystem.createTextElement(request, MatrixInformation,
                "TypeQuote", this.getTypeQuote());
        eclSystem.createTextElement(request, MatrixInformation,
                "CustomerNumber", this.getCustomerNumber());
        eclSystem.createTextElement(request, MatrixInformation,
                "ProductGroup", this.getProductGroup());
        eclSystem.createTextElement(request, MatrixInformation,
                "ProductNumber", this.getProductNumber());
        eclSystem.createTextElement(request, MatrixInformation,
                "EffectiveDate", this.getEffectiveDate());
        eclSystem.createTextElement(request, MatrixInformation,
                "ExpirationDate", this.getExpirationDate());
        eclSystem.createTextElement(request, MatrixInformation,
                "ExpirationQuantity", this.getExpirationQty());
        eclSystem.createTextElement(request, MatrixInformation,
                "ExpirationType", this.getExpirationType());
        eclSystem.createTextElement(request, MatrixInformation,
                "Comment", this.getComment());

        return MatrixInformation;
    }

    // Getter / Setter Methods
    public boolean isTrace() {
        return trace;
    }

    /**
     * The flag only affects later loadXML calls; values that were already loaded are not re-read.
     */
    public void setTrace(boolean value) {
        this.trace = value;
    }

    public String getBranchTerritory() {
        return branchTerritory;
    }

    public void setBranchTerritory(String value) {
        this.branchTerritory = value;
    }

    public String getCustomerClass() {
        return customerClass;
    }

    public void setCustomerClass(String value) {
        this.customerClass = value;
    }

    public String getTypeQuote() {
        return typeQuote;
    }

    public void setTypeQuote(String value) {
        this.typeQuote = value;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String value) {
        this.customerNumber = value;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String value) {
        this.productGroup = value;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String value) {
        this.productNumber = value;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String value) {
        this.effectiveDate = value;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }
    
    public String getExpirationQty() {
        return expirationQty;
    }
    
    public void setExpirationQty(String value) {
        this.expirationQty = value;
    }

    public String getExpirationType() {
        return expirationType;
    }

    public void setExpirationType(String value) {
        this.expirationType = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }
}
