/*
 * Holds one product family's description and its member part IDs, sub-families, buy lines, price
 * lines and keywords. getFamily builds a ProductFamilyInquiry request with a security element and
 * the upper-cased family ID, sends it, and passes the reply to loadProductFamilyData. That method
 * checks the returned status and then fills the member lists from the first
 * ProductFamilyInquiryResponse. Member families are themselves instances that carry only an ID and
 * a description, the same two fields createDocElement writes. Each list getter clamps its index
 * and returns an empty value when its list is empty, and status records whether the last request
 * worked.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Product family information with its member part IDs, families, buy lines,
 * price lines and keywords.
 */
public class eclProductFamily implements Serializable {
    private boolean trace = false;      // turn on/off logging output options
    /**
     * Per-instance status. init sets it to failed, and loadStatus and the exception handlers
     * update it, so callers should check it after getFamily.
     */
    private eclStatus status = new eclStatus();

    private String familyID;
    private String description;
    /**
     * Raw Vectors of Strings, except memberFamily, which holds eclProductFamily objects; the
     * getters cast each element on the way out.
     */
    private Vector memberPartID = new Vector();
    private Vector memberFamily = new Vector();
    private Vector memberBuyLine = new Vector();
    private Vector memberPriceLine = new Vector();
    private Vector memberKeywords = new Vector();
    /**
     * init sets this to true; getFamily sends it as IncludeProductDescription Yes or No.
     */
    private boolean includeProductDescription;

    /** Creates a new instance of eclProductFamily */
    public eclProductFamily() {
        init();
    }

    /**
     * Resets every field, so calling it on a loaded instance empties all member lists and marks
     * status as not loaded.
     */
    public void init() {
        familyID = "";
        description = "";
        memberPartID.clear();
        memberFamily.clear();
        memberBuyLine.clear();
        memberPriceLine.clear();
        memberKeywords.clear();
        status.setStatus(false, "Error: product family information has not been loaded");
        includeProductDescription = true;
    }

    public void debug() {
        System.out.println("eclProductFamily data:");
        System.out.println("status: " + status.getMessage());
        System.out.println("family id = " + familyID);
        System.out.println("description = " + description );
        System.out.println("include product description data = " + includeProductDescription );

        for(int i = 0; i < getMemberPartIDCount(); i++){
            System.out.println("member part ID = " + getMemberPartID(i) );
        }

        for(int i = 0; i < getMemberFamilyCount(); i++){
            getMemberFamily(i).debug();
        }

        for(int i = 0; i < getMemberBuyLineCount(); i++){
            System.out.println("member buy line = " + getMemberBuyLine(i) );
        }

        for(int i = 0; i < getMemberPriceLineCount(); i++){
            System.out.println("member price line = " + getMemberPriceLine(i) );
        }

        for(int i = 0; i < getMemberKeywordsCount(); i++){
            System.out.println("member keyword = " + getMemberKeywords(i) );
        }
    }

    public void getFamily(eclUser user, String family) {
        try {
            Document request = eclSystem.createDocument();

            Element IDMS_XML = request.getDocumentElement();
            Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "ProductFamilyInquiry");
            // Logged-in users get a full security element and others an anonymous one; both are
            // built from the same user object.
            if ( user.isLoggedIn() ) {
                eclSystem.addSecurityElement(request, EntityInquiry, user);
            } else {
                eclSystem.addSecurityAnonElement(request, EntityInquiry, user);
            }
            if(isIncludeProductDescription())
                eclSystem.createTextElement(request, EntityInquiry, "IncludeProductDescription", "Yes");
            else
                eclSystem.createTextElement(request, EntityInquiry, "IncludeProductDescription", "No");

            // The family ID is sent upper-cased, so "abc" and "ABC" ask for the same family. A
            // null family throws here, and the catch below sets a failed status.
            eclSystem.createTextElement(request, EntityInquiry, "FamilyID", family.toUpperCase());

            // The returned document goes straight to loadProductFamilyData, which reloads status
            // from it before reading any data.
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);
            loadProductFamilyData(user, doc);
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProductFamily::getFamily - Exception Error: communication problem with the Eclipse server");
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }
    }

    private void loadProductFamilyData(eclUser user, Document doc) {
        try {
            status.loadStatus(user, doc);
            // Data is read only when the reply's status is successful. A reply with no
            // ProductFamilyInquiryResponse changes nothing but status.
            if (status.isSuccess()) {
                NodeList top = doc.getElementsByTagName("ProductFamilyInquiryResponse");
                if (top.getLength() > 0) {
                    loadProductFamilyData((Element)top.item(0));
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclProductFamily::loadProductFamilyData - Exception Error: communication problem with the Eclipse server");
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }
    }

    /**
     * Member lists are appended to without being cleared, so a second load adds to them. Part IDs
     * are deduplicated, but the other lists keep repeats.
     */
    protected void loadProductFamilyData(Element doc) {
        setDescription(eclSystem.getTextElement(doc, "Description"));

        // load the list of primary product IDs
        NodeList epList = doc.getElementsByTagName("ProductList");
        // Product elements are taken from the first ProductList only; each one adds the text of
        // its EclipsePartNumber child.
        if(epList.getLength() > 0){
            Element epNode = (Element)epList.item(0);
            NodeList pList = epNode.getElementsByTagName("Product");
            for(int i = 0; i < pList.getLength(); i++){
                addMemberPartID(eclSystem.getTextElement((Element)pList.item(i), "EclipsePartNumber"));
            }
        }

        // load part IDs given as a plain part number list
        epList = doc.getElementsByTagName("EclipsePartNumberList");
        // Both sources of part numbers go through addMemberPartID, so a part listed in both places
        // is stored once.
        if(epList.getLength() > 0){
            Element epNode = (Element)epList.item(0);
            NodeList pList = epNode.getElementsByTagName("EclipsePartNumber");
            for(int i = 0; i < pList.getLength(); i++){
                addMemberPartID(eclSystem.getTextElement(pList.item(i)));
            }
        }

        // load the list of primary product family IDs
        NodeList epfList = doc.getElementsByTagName("ProductFamily");
        // getElementsByTagName searches all descendants of the response, so every ProductFamily
        // element at any depth becomes a member family. Each one loads only its ID and
        // description.
        for(int i = 0; i < epfList.getLength(); i++){
            eclProductFamily pf = new eclProductFamily();
            pf.loadProductFamilyID((Element)epfList.item(i));

            addMemberFamily(pf);
        }

        // load the list of buy and price line IDs for this family
        NodeList eplList = doc.getElementsByTagName("LineList");
        // Buy lines and price lines are both read from the first LineList only.
        if(eplList.getLength() > 0){
            Element eplNode = (Element)eplList.item(0);
            NodeList pbList = eplNode.getElementsByTagName("BuyLine");
            for(int i = 0; i < pbList.getLength(); i++){
                addMemberBuyLine(eclSystem.getTextElement(pbList.item(i)));
            }

            NodeList ppList = eplNode.getElementsByTagName("PriceLine");
            for(int i = 0; i < ppList.getLength(); i++){
                addMemberPriceLine(eclSystem.getTextElement(ppList.item(i)));
            }
        }

        // load the list of product keywords for this family
        NodeList ekwList = doc.getElementsByTagName("ProductKeywordsList");
        if(ekwList.getLength() > 0){
            Element ekwNode = (Element)ekwList.item(0);
            NodeList kwList = ekwNode.getElementsByTagName("ProductKeywords");
            for(int i = 0; i < kwList.getLength(); i++){
                addMemberKeywords(eclSystem.getTextElement(kwList.item(i)));
            }
        }
    }

    /**
     * Reads only FamilyID and Description, passing the trace flag to getTextElement; this is the
     * reading side of createDocElement.
     */
    protected void loadProductFamilyID(Element doc) {
        setFamilyID(eclSystem.getTextElement(doc,"FamilyID",isTrace()));
        setDescription(eclSystem.getTextElement(doc,"Description",isTrace()));
    }

    /**
     * Writes a ProductFamily element with FamilyID and Description only; the member lists are not
     * written.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode,"ProductFamily");
        eclSystem.createTextElement(request, mainElement,"FamilyID",getFamilyID());
        eclSystem.createTextElement(request, mainElement,"Description",getDescription());

        return mainElement;
    }

    // data item methods
    public boolean isTrace() {
        return trace;
    }
    public void setTrace(boolean value) {
        trace = value;
    }
    public eclStatus getStatus() {
        return status;
    }

    public String getFamilyID(){
        return familyID;
    }

    public void setFamilyID(String value){
        familyID = value;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String value){
        description = value;
    }

    // member part IDs included in the family
    public int getMemberPartIDCount() {
        return memberPartID.size();
    }

    public String getMemberPartID(int index) {
        // With two part IDs, index -1 returns the first and index 9 the second; an empty list
        // gives "" rather than throwing.
        if (getMemberPartIDCount() <= 0)
            return new String("");
        if (index < 0)
            index = 0;
        else if (index > getMemberPartIDCount() - 1)
            index = getMemberPartIDCount() - 1;
        return (String)memberPartID.elementAt(index);
    }

    /**
     * Add a member part ID to the list
     *
     * If the part ID to be added is already in the list,
     * then it is not duplicated.
     */
    public void addMemberPartID(String value){
        // Empty values are skipped, and a null value throws NullPointerException. The length check
        // uses the raw value, while the comparison and the stored value use the trimmed text, so
        // with "ABC" held, " abc " is rejected as a duplicate.
        if(value.length() <= 0)
            return;

        for(int i = 0; i < getMemberPartIDCount(); i++){
            if(getMemberPartID(i).equalsIgnoreCase(value.trim()))
                return;
        }

        memberPartID.addElement(value.trim());
    }

    /**
     * Initialize the list of member part IDs
     */
    public void initMemberPartID(){
        memberPartID.clear();
    }

    // member family IDs included in the family
    public int getMemberFamilyCount() {
        return memberFamily.size();
    }

    public eclProductFamily getMemberFamily(int index) {
        // Uses the same clamping as the part IDs. On an empty list it returns a new family that is
        // not stored and whose status reads not loaded.
        if (getMemberFamilyCount() <= 0)
            return new eclProductFamily();
        if (index < 0)
            index = 0;
        else if (index > getMemberFamilyCount() - 1)
            index = getMemberFamilyCount() - 1;
        return (eclProductFamily)memberFamily.elementAt(index);
    }

    public void addMemberFamily(eclProductFamily value){
        memberFamily.addElement(value);
    }

    public void initMemberFamily(){
        memberFamily.clear();
    }

    // member buy line IDs included in the family
    public int getMemberBuyLineCount() {
        return memberBuyLine.size();
    }

    public String getMemberBuyLine(int index) {
        if (getMemberBuyLineCount() <= 0)
            return new String("");
        if (index < 0)
            index = 0;
        else if (index > getMemberBuyLineCount() - 1)
            index = getMemberBuyLineCount() - 1;
        return (String)memberBuyLine.elementAt(index);
    }

    public void addMemberBuyLine(String value){
        // Unlike addMemberPartID, this does no trimming, empty check or duplicate check, so blanks
        // and repeats are kept in arrival order.
        memberBuyLine.addElement(value);
    }

    public void initMemberBuyLine(){
        memberBuyLine.clear();
    }

    // member price line IDs included in the family
    public int getMemberPriceLineCount() {
        return memberPriceLine.size();
    }

    public String getMemberPriceLine(int index) {
        if (getMemberPriceLineCount() <= 0)
            return new String("");
        if (index < 0)
            index = 0;
        else if (index > getMemberPriceLineCount() - 1)
            index = getMemberPriceLineCount() - 1;
        return (String)memberPriceLine.elementAt(index);
    }

    public void addMemberPriceLine(String value){
        memberPriceLine.addElement(value);
    }

    public void initMemberPriceLine(){
        memberPriceLine.clear();
    }

    // member keywords included in the family
    public int getMemberKeywordsCount() {
        return memberKeywords.size();
    }

    public String getMemberKeywords(int index) {
        if (getMemberKeywordsCount() <= 0)
            return new String("");
        if (index < 0)
            index = 0;
        else if (index > getMemberKeywordsCount() - 1)
            index = getMemberKeywordsCount() - 1;
        return (String)memberKeywords.elementAt(index);
    }

    public void addMemberKeywords(String value){
        // Keywords are stored exactly as given, repeats included.
        memberKeywords.addElement(value);
    }

    public void initMemberKeywords(){
        memberKeywords.clear();
    }

    public boolean isIncludeProductDescription(){
        return includeProductDescription;
    }

    public void setIncludeProductDescription(boolean b){
        includeProductDescription = b;
    }
    
}
