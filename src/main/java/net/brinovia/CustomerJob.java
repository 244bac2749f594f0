/*
 * Holds one customer job as string fields plus a load status, filled from a DOM element and
 * written back out as one. loadJob reads a short form of five tags. loadUEJob reads a longer form
 * with different tag names, covering scheduling, contact, order, shipping and note fields, and
 * both finish by replacing the status with a loaded one. createDocElement writes only the five
 * short-form fields under a new JobItem element, using the same tag names loadJob reads. The trace
 * flag is passed to every tag lookup, and debug prints every field to standard output.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializable, so the status field's eclStatus must itself be serializable for an instance to be
 * written out.
 */
public class CustomerJob implements Serializable
{
    /**
     * Passed as the last argument of every eclSystem.getTextElement call in the two load methods;
     * it has no other use here.
     */
    private boolean  trace              = false;
    /**
     * Starts as a not-loaded status from the constructor and is replaced with a loaded one only as
     * the last step of a load.
     */
    private eclStatus status;

    /**
     * These five start empty here and are the only fields loadJob reads and createDocElement
     * writes.
     */
    private String   customerID         = "";
    private String   title              = "";
    private String   jobID              = "";
    private String   desc               = "";
    private String   jobStatus          = "";
    /**
     * The remaining fields are set to empty strings by the constructor, so no getter returns null
     * on a fresh object; a setter or load can still store null if it is passed one.
     */
    private String   activeSchedule     ;
    private String   projectManager     ;
    private String   jobCat             ;
    private String   nextAction         ;
    private String   name               ;
    private String   customerPO         ;
    private String   shippingInstr      ;
    private String   emailAddress       ;
    private String   workPhone          ;
    private String   contactName        ;
    private String   contactEmail       ;
    private String   contactPhone1      ;
    /**
     * orderNumberGen and orderNumber are separate values, which loadUEJob reads from the
     * order_number and OrderNumber tags respectively.
     */
    private String   orderNumberGen     ;
    private String   fixtureType        ;
    private String   sortOrder          ;
    private String   publicJobFixtureQty;
    private String   stockPartNum       ;
    /**
     * Neither load method sets partDesc, so it only changes through setPartDesc.
     */
    private String   partDesc           ;
    private String   addlDesc           ;
    private String   orderNumber        ;
    private String   shipmentDate       ;
    private String   publicJobShipQty   ;
    private String   shipDate           ;
    private String   trackingNum        ;
    private String   externalNote       ;
    private String   internalNote       ;
    private String   shipper            ;
    private String   countryOrigin      ;
    private String   htcCode            ;
    private String   vendorName         ;
    private String   lastRun            ;
    private String   submittalStatus    ; 
    /**
     * Capitalised unlike the other fields; loadUEJob fills both from tags of the same names.
     */
    private String   TrackingURL        ; 
    private String   ShipperName        ; 

    /**
     * Prints each field through its getter in a fixed order, with the output of status.debug
     * inserted after job status. It calls status.debug directly, so status must not have been set
     * to null through setStatus.
     */
    public void debug ()
    {
        System.out.println("CustomerJob data:");
        System.out.println("customer ID = "+getCustomerID());
        System.out.println("title = "+getTitle());
        System.out.println("job ID = "+getJobID());
        System.out.println("desc = "+getDesc());
        System.out.println("job status = "+getJobStatus());
        status.debug();
        System.out.println("active Schedule = "+getActiveSchedule());
        System.out.println("project Manager = "+getProjectManager());
        System.out.println("job Cat = "+getJobCat());
        System.out.println("next Action = "+getNextAction());
        System.out.println("name = "+getName());
        System.out.println("customer PO = "+getCustomerPO());
        System.out.println("shipping Instr = "+getShippingInstr());
        System.out.println("email Address = "+getEmailAddress());
        System.out.println("work Phone = "+getWorkPhone());
        System.out.println("contact Name = "+getContactName());
        System.out.println("contact Email = "+getContactEmail());
        System.out.println("contact Phone1 = "+getContactPhone1());
        System.out.println("order Number Gen = "+getOrderNumberGen());
        System.out.println("fixture Type = "+getFixtureType());
        System.out.println("sort Order = "+getSortOrder());
        System.out.println("public Job Fixture Qty = "+getPublicJobFixtureQty());
        System.out.println("stock Part Num = "+getStockPartNum());
        System.out.println("part Desc = "+getPartDesc());
        System.out.println("addl Desc = "+getAddlDesc());
        System.out.println("order Number = "+getOrderNumber());
        System.out.println("shipment Date = "+getShipmentDate());
        System.out.println("public Job Ship Qty = "+getPublicJobShipQty());
        System.out.println("ship Date = "+getShipDate());
        System.out.println("tracking Num = "+getTrackingNum());
        System.out.println("tracking URL = "+getTrackingURL());
        System.out.println("external Note = "+getExternalNote());
        System.out.println("internal Note = "+getInternalNote());
        System.out.println("shipper = "+getShipper());
        System.out.println("shipper name = "+getShipperName());
        System.out.println("country Origin = "+getCountryOrigin());
        System.out.println("htc Code = "+getHtcCode());
        System.out.println("vendor Name = "+getVendorName());
        System.out.println("last Run = "+getLastRun());
        System.out.println("submittal Status = "+getSubmittalStatus());
    }

    /**
     * Builds an empty, not-yet-loaded job: status carries false with a message, and every string
     * field is empty.
     */
    public CustomerJob()
    {
        status = new eclStatus(false,"Job has not been loaded.");

        activeSchedule      = "";
        projectManager      = "";
        jobCat              = "";
        nextAction          = "";
        name                = "";
        customerPO          = "";
        shippingInstr       = "";
        emailAddress        = "";
        workPhone           = "";
        contactName         = "";
        contactEmail        = "";
        contactPhone1       = "";
        orderNumberGen      = "";
        fixtureType         = "";
        sortOrder           = "";
        publicJobFixtureQty = "";
        stockPartNum        = "";
        partDesc            = "";
        addlDesc            = "";
        orderNumber         = "";
        shipmentDate        = "";
        publicJobShipQty    = "";
        shipDate            = "";
        trackingNum         = "";
        externalNote        = "";
        internalNote        = "";
        shipper             = "";
        countryOrigin       = "";
        htcCode             = "";
        vendorName          = "";
        lastRun             = "";
        submittalStatus     = "";
        TrackingURL         = "";
        ShipperName         = "";
    }

    /**
     * Reads the short form: five child tags, CustomerID, Title, JobID, Desc and JobStatus, each
     * looked up through eclSystem.getTextElement with the trace flag. Fields outside those five
     * keep whatever values they had, so an object reused after loadUEJob keeps its longer-form
     * fields.
     */
    protected void loadJob (Element jobNode)
    {
        setCustomerID(eclSystem.getTextElement(jobNode,"CustomerID",isTrace()));
        setTitle(eclSystem.getTextElement(jobNode,"Title",isTrace()));
        setJobID(eclSystem.getTextElement(jobNode,"JobID",isTrace()));
        setDesc(eclSystem.getTextElement(jobNode,"Desc",isTrace()));
        setJobStatus(eclSystem.getTextElement(jobNode,"JobStatus",isTrace()));
        // The status is marked loaded last, so if any lookup above throws, the status stays as it
        // was.
        setStatus(new eclStatus(true,"Job has been loaded."));
    }

    /**
     * Reads the longer form, whose tag names differ from the short form: JobID comes from id,
     * Title from JobName, CustomerID from CustNumber and Desc from description. For example, an
     * element with <id>42</id> gives getJobID() the value 42, which createDocElement would later
     * write under JobID. jobStatus and partDesc are not read here and keep their previous values.
     */
    protected void loadUEJob (Element jobNode)
    {
        setJobID(eclSystem.getTextElement(jobNode,"id",isTrace()));
        setTitle(eclSystem.getTextElement(jobNode,"JobName",isTrace()));
        setActiveSchedule(eclSystem.getTextElement(jobNode,"active_schedule",isTrace()));
        setProjectManager(eclSystem.getTextElement(jobNode,"project_manager",isTrace()));
        setJobCat(eclSystem.getTextElement(jobNode,"job_cat",isTrace()));
        setNextAction(eclSystem.getTextElement(jobNode,"next_action",isTrace()));
        setCustomerID(eclSystem.getTextElement(jobNode,"CustNumber",isTrace()));
        setName(eclSystem.getTextElement(jobNode,"name",isTrace()));
        setCustomerPO(eclSystem.getTextElement(jobNode,"customer_po",isTrace()));
        setShippingInstr(eclSystem.getTextElement(jobNode,"shipping_instr",isTrace()));
        setEmailAddress(eclSystem.getTextElement(jobNode,"Email_Address",isTrace()));
        setWorkPhone(eclSystem.getTextElement(jobNode,"WorkPhone",isTrace()));
        setContactName(eclSystem.getTextElement(jobNode,"ContactName",isTrace()));
        // Two email fields are read separately: emailAddress from Email_Address above and
        // contactEmail from EMAIL here.
        setContactEmail(eclSystem.getTextElement(jobNode,"EMAIL",isTrace()));
        setContactPhone1(eclSystem.getTextElement(jobNode,"PHONE1",isTrace()));
        setOrderNumberGen(eclSystem.getTextElement(jobNode,"order_number",isTrace()));
        setFixtureType(eclSystem.getTextElement(jobNode,"fixture_type",isTrace()));
        setSortOrder(eclSystem.getTextElement(jobNode,"sort_order",isTrace()));
        setPublicJobFixtureQty(eclSystem.getTextElement(jobNode,"OrderQty",isTrace()));
        setStockPartNum(eclSystem.getTextElement(jobNode,"stock_pn",isTrace()));
        setDesc(eclSystem.getTextElement(jobNode,"description",isTrace()));
        // setAddl_desc is the setter for addlDesc; its name differs in form from the getter
        // getAddlDesc.
        setAddl_desc(eclSystem.getTextElement(jobNode,"addl_desc",isTrace()));
        setOrderNumber(eclSystem.getTextElement(jobNode,"OrderNumber",isTrace()));
        setShipmentDate(eclSystem.getTextElement(jobNode,"EstShipmentDate",isTrace()));
        setPublicJobShipQty(eclSystem.getTextElement(jobNode,"ShipQty",isTrace()));
        setShipDate(eclSystem.getTextElement(jobNode,"ShipDate",isTrace()));
        setTrackingNum(eclSystem.getTextElement(jobNode,"tracking_number",isTrace()));
        setTrackingURL(eclSystem.getTextElement(jobNode,"TrackingURL",isTrace()));
        setExternalNote(eclSystem.getTextElement(jobNode,"external_note",isTrace()));
        setInternalNote(eclSystem.getTextElement(jobNode,"internal_note",isTrace()));
        setShipper(eclSystem.getTextElement(jobNode,"shipper",isTrace()));
        setShipperName(eclSystem.getTextElement(jobNode,"ShipperName",isTrace()));
        setCountryOrigin(eclSystem.getTextElement(jobNode,"country_origin",isTrace()));
        setHtcCode(eclSystem.getTextElement(jobNode,"htc_code",isTrace()));
        setVendorName(eclSystem.getTextElement(jobNode,"VendorName",isTrace()));
        setLastRun(eclSystem.getTextElement(jobNode,"LastRun",isTrace()));
        setSubmittalStatus(eclSystem.getTextElement(jobNode,"submittal_status",isTrace()));
        // Same final step as loadJob, so both load forms report the same loaded status.
        setStatus(new eclStatus(true,"Job has been loaded."));
    }

    /**
     * Calls eclSystem.createElement with request and listNode to make a JobItem element. It then
     * calls eclSystem.createTextElement with that element for five fields, in the order
     * CustomerID, Title, JobID, Desc, JobStatus, matching the names loadJob reads. Only these five
     * appear in the output; the other fields read by loadUEJob are not included. Returns the
     * JobItem element, not listNode.
     */
    protected Element createDocElement(Document request, Element listNode) 
    {
        Element frt = eclSystem.createElement(request,listNode,"JobItem");
        Element elmt = eclSystem.createTextElement(request,frt,"CustomerID",getCustomerID());
        elmt = eclSystem.createTextElement(request,frt,"Title",getTitle());
        elmt = eclSystem.createTextElement(request,frt,"JobID",getJobID());
        elmt = eclSystem.createTextElement(request,frt,"Desc",getDesc());
        elmt = eclSystem.createTextElement(request,frt,"JobStatus",getJobStatus());
        return frt;
    }

    /**
     * Each lookup reads this at call time, so set it before calling loadJob or loadUEJob.
     */
    public boolean isTrace() { return trace; }
    public void setTrace(boolean newValue) { trace = newValue; }

    /**
     * Returns the current status object itself. This is the constructor's not-loaded status until
     * a load finishes or setStatus replaces it.
     */
    public eclStatus getStatus() { return status; }
    public void setStatus(eclStatus newStatus) { status = newStatus; }

    public String getTitle() { return title; }
    public void setTitle(String newTitle) { title = newTitle; }

    /**
     * customerID is filled by loadJob from CustomerID and by loadUEJob from CustNumber.
     */
    public String getCustomerID() { return customerID; }
    public void setCustomerID(String newCustomerID) { customerID = newCustomerID; }

    /**
     * jobID is filled by loadJob from JobID and by loadUEJob from id.
     */
    public String getJobID() { return jobID; }
    public void setJobID(String newJobID) { jobID = newJobID; }

    public String getDesc() { return desc; }
    public void setDesc(String newDesc) { desc = newDesc; }

    /**
     * jobStatus is set only by loadJob and setJobStatus; loadUEJob leaves it unchanged.
     */
    public String getJobStatus() { return jobStatus; }
    public void setJobStatus(String newJobStatus) { jobStatus = newJobStatus; }

    public String getActiveSchedule() 
    {
        return activeSchedule;
    }

    public void setActiveSchedule(
        String active_schedule) 
    {
        this.activeSchedule = active_schedule;
    }
    
    public String getProjectManager() 
    {
        return projectManager;
    }
    
    public void setProjectManager(
        String project_manager) 
    {
        this.projectManager = project_manager;
    }
    
    public String getJobCat() 
    {
        return jobCat;
    }
    
    public void setJobCat(
        String job_cat) 
    {
        this.jobCat = job_cat;
    }
    
    public String getNextAction() 
    {
        return nextAction;
    }
    
    public void setNextAction(
                            String next_action) 
    {
        this.nextAction = next_action;
    }
    
    /**
     * Read by loadUEJob from the lowercase name tag; it is separate from contactName and
     * vendorName.
     */
    public String getName() 
    {
        return name;
    }
    
    public void setName(String name) 
    {
        this.name = name;
    }
    
    public String getCustomerPO() 
    {
        return customerPO;
    }
    public void setCustomerPO(String customer_po) 
    {
        this.customerPO = customer_po;
    }
    
    public String getShippingInstr() 
    {
        return shippingInstr;
    }
    public void setShippingInstr(
        String shipping_instr) 
    {
        this.shippingInstr = shipping_instr;
    }
    
    //Email_Address
    public String getEmailAddress() 
    {
        return emailAddress;
    }
    public void setEmailAddress(
        String emailAddress) 
    {
        this.emailAddress = emailAddress;
    }
    
    public String getWorkPhone() 
    {
        return workPhone;
    }
    public void setWorkPhone(
        String workPhone) 
    {
        this.workPhone = workPhone;
    }
    
    public String getContactName() 
    {
        return contactName;
    }
    public void setContactName(
        String contactName) 
    {
        this.contactName = contactName;
    }
    
    public String getContactEmail() 
    {
        return contactEmail;
    }
    public void setContactEmail(
        String contactEmail) 
    {
        this.contactEmail = contactEmail;
    }
    
    public String getContactPhone1() 
    {
        return contactPhone1;
    }
    public void setContactPhone1(
        String contactPhone1) 
    {
        this.contactPhone1 = contactPhone1;
    }
    
    public String getOrderNumberGen() 
    {
        return orderNumberGen;
    }
    public void setOrderNumberGen(
        String orderNumberGen) 
    {
        this.orderNumberGen = orderNumberGen;
    }
    
    public String getFixtureType() 
    {
        return fixtureType;
    }
    public void setFixtureType(
        String fixtureType) 
    {
        this.fixtureType = fixtureType;
    }
    
    public String getSortOrder() 
    {
        return sortOrder;
    }
    public void setSortOrder(
        String sortOrder) 
    {
        this.sortOrder = sortOrder;
    }
    
    /**
     * Holds the OrderQty tag text as a string. No numeric check is made, so any text, including an
     * empty string, is kept as given.
     */
    public String getPublicJobFixtureQty() 
    {
        return publicJobFixtureQty;
    }
    public void setPublicJobFixtureQty(
        String publicJobFixtureQty) 
    {
        this.publicJobFixtureQty = publicJobFixtureQty;
    }
    
    public String getStockPartNum() 
    {
        return stockPartNum;
    }
    public void setStockPartNum(
        String stockPartNum) 
    {
        this.stockPartNum = stockPartNum;
    }
    
    public String getPartDesc() 
    {
        return partDesc;
    }
    public void setPartDesc(
        String partDesc) 
    {
        this.partDesc = partDesc;
    }

    /**
     * @return String return the addlDesc
     */
    public String getAddlDesc() {
        return addlDesc;
    }

    /**
     * @param addlDesc the addlDesc to set
     */
    public void setAddl_desc(String addlDesc) {
        // Stores into addlDesc; loadUEJob calls this with the addl_desc tag text.
        this.addlDesc = addlDesc;
    }
    
    public String getOrderNumber() 
    {
        return orderNumber;
    }
    public void setOrderNumber(
        String orderNumber) 
    {
        this.orderNumber = orderNumber;
    }

    /**
     * shipmentDate, read from EstShipmentDate, and shipDate, read from ShipDate, are distinct
     * fields, and debug prints them separately.
     */
    public String getShipmentDate() 
    {
        return shipmentDate;
    }
    public void setShipmentDate(String shipmentDate) 
    {
        this.shipmentDate = shipmentDate;
    }
    
    public String getPublicJobShipQty() 
    {
        return publicJobShipQty;
    }
    public void setPublicJobShipQty(
        String publicJobShipQty) 
    {
        this.publicJobShipQty = publicJobShipQty;
    }
    
    public String getShipDate() 
    {
        return shipDate;
    }
    public void setShipDate(String shipDate) 
    {
        this.shipDate = shipDate;
    }
    
    /**
     * trackingNum comes from the tracking_number tag, while the separate TrackingURL field comes
     * from the TrackingURL tag.
     */
    public String getTrackingNum() 
    {
        return trackingNum;
    }
    public void setTrackingNum(
        String trackingNum) 
    {
        this.trackingNum = trackingNum;
    }

    /**
     * @return the externalNote
     */
    public String getExternalNote() {
        return externalNote;
    }

    /**
     * @param externalNote the externalNote to set
     */
    public void setExternalNote(String externalNote) {
        this.externalNote = externalNote;
    }

    
    /**
     * @return the internalNote
     */
    public String getInternalNote() {
        return internalNote;
    }

    /**
     * @param internalNote the internalNote to set
     */
    public void setInternalNote(String internalNote) {
        this.internalNote = internalNote;
    }
    
    /**
     * @return the shipper
     */
    public String getShipper() {
        // shipper holds the lowercase shipper tag's text; ShipperName is a separate field filled
        // from the ShipperName tag.
        return shipper;
    }

    /**
     * @param shipper the shipper to set
     */
    public void setShipper(String shipper) {
        this.shipper = shipper;
    }
    
    /**
     * @return the countryOrigin
     */
    public String getCountryOrigin() {
        return countryOrigin;
    }

    /**
     * @param countryOrigin the countryOrigin to set
     */
    public void setCountryOrigin(String countryOrigin) {
        this.countryOrigin = countryOrigin;
    }
    
    /**
     * @return the htcCode
     */
    public String getHtcCode() {
        return htcCode;
    }

    /**
     * @param htcCode the htcCode to set
     */
    public void setHtcCode(String htcCode) {
        this.htcCode = htcCode;
    }
    
    /**
     * @return the VendorName 
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * @param vendorName
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
    
    /**
     * @return the lastRun 
     */
    public String getLastRun() {
        return lastRun;
    }

    /**
     * @param lastRun the lastRun to set
     */
    public void setLastRun(String lastRun) {
        this.lastRun = lastRun;
    }
    
    /**
     * @return the submittal_status 
     */
    public String getSubmittalStatus() {
        // submittalStatus comes from the submittal_status tag and is independent of both jobStatus
        // and the eclStatus held in status.
        return submittalStatus;
    }

    /**
     * @param submittalStatus the submittal_status to set
     */
    public void setSubmittalStatus(String submittalStatus) {
        this.submittalStatus = submittalStatus;
    }
 
    /**
     * @return the ShipperName
     */
    public String getShipperName() {
        // Returns the capitalised ShipperName field, which debug prints right after shipper.
        return ShipperName;
    }

    /**
     * @param shippername
     */
    public void setShipperName(String shippername) {
        this.ShipperName = shippername;
    }

    public String getTrackingURL() {
        // TrackingURL is read by loadUEJob and printed by debug, but it is not among the five tags
        // createDocElement writes.
        return TrackingURL;
    }
    public void setTrackingURL(String trackurl) {
        this.TrackingURL = trackurl;
    }
}
