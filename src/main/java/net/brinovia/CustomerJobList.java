/*
 * Keeps an ordered list of customer jobs, filled from one of three file layouts: an XML file with
 * JobList/JobItem elements, a '~'-separated text file with at least 35 fields per line, or an XML
 * export with dataroot/JobDetailQueryFoWebstore records. Each loader records its outcome in the
 * shared status object, which the caller reads through getStatus. The two XML loaders append to
 * whatever the list already holds, while the text loader replaces the list first. The list can be
 * written back out as XML and queried by position, title, order number or job ID.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomerJobList implements Serializable {

    /**
     * When true, loading and saving also print the parsed or built XML, or each raw text line, to
     * standard output.
     */
    private boolean trace = false;
    /**
     * Starts as a failure with a "not loaded" message and is overwritten by each loader;
     * jobFileSave reports only through its return value and leaves this unchanged.
     */
    private eclStatus status;

    /**
     * Untyped Vector whose elements are cast to CustomerJob on every read, so anything else placed
     * in it breaks getJob.
     */
    private Vector jobList = new Vector();

    /**
     * Prints each job and then the current status.
     */
    public void debug() {
        System.out.println("CustomerJobList data:");
        for (int i = 0; i < getJobCount(); i++) {
            getJob(i).debug();
        }
        status.debug();
    }

    public CustomerJobList() {
        status = new eclStatus(false, "Job data has not been loaded");
    }

    /**
     * Appends jobs parsed from an XML file without clearing earlier entries. If the path is not an
     * existing regular file, it returns at once and leaves status untouched.
     */
    public void jobFileLoad(String fullFileName) {

        try {
            // check to make sure the file exists...
            File f = new java.io.File(fullFileName);
            if (!f.isFile()) {
                return;
            }

            // load the XML file
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Both features are set before parse is called, so they apply to this parse.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();

            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }
            // getElementsByTagName searches the whole document in document order, so only the
            // first JobList found is used, wherever it is nested.
            NodeList main = doc.getElementsByTagName("JobList");
            if (main.getLength() > 0) {

                Element freightList = (Element) main.item(0);

                // foreach item 
                NodeList listItems = freightList.getElementsByTagName("JobItem");

                // JobItem elements are collected from every depth below that JobList, not only its
                // direct children.
                if (listItems.getLength() > 0) {

                    for (int i = 0; i < listItems.getLength(); i++) {
                        Element freightNode = (Element) listItems.item(i);
                        CustomerJob freightItem = new CustomerJob();
                        freightItem.loadJob(freightNode);
                        addJob(freightItem);
                    }
                }
                // Success is reported even when the JobList holds no JobItem, leaving the list
                // unchanged.
                status.setStatus(true, "ok");
            } else {
                status.setSuccess(false);
                status.setMessage("Exception Error: no valid Job tags found in XML input file");
            }

        } catch (Exception e) {
            // Any exception, including a failed cast or a parse error, ends the load here; jobs
            // added before the failure stay in the list.
            System.out.println(e);
            System.out.println("CustomerJobList.jobFileLoad - Job File load error: " + fullFileName);
            status.setSuccess(false);
            status.setMessage("Exception Error: unable to parse the job data from file");
        }
    }

    /**
     * Reads '~'-separated lines into a fresh list, taking the first 35 fields of each line by
     * position.
     */
    public void jobFileLoadCSV(String fullFileName) {
        // The list is replaced before the file is opened, so even a failed load leaves it empty; a
        // Vector obtained earlier from getJobList keeps the old contents.
        jobList = new Vector();
        String id = "";
        try {
            // ready() is false for an empty file, so an empty file takes the error branch instead
            // of producing an empty successful load.
            BufferedReader inputFile =
                    new BufferedReader(new FileReader(fullFileName));

            // check for success on reading the datafile...
            if (inputFile.ready()) {
                // read data line by line
                if (trace) {
                    System.out.println("begin Job List data file conversion....");
                }

                // readLine returns null at end of file, which ends the loop; blank lines are
                // skipped.
                String fileln = inputFile.readLine();     // check for EOF

                while (fileln != null) {
                    // write the line
                    if (trace) {
                        System.out.println(fileln);
                    }

                    // if not empty
                    if (fileln.length() != 0) {
                        // For example, the line "J1~Sign~..." with 35 fields gives J1 at index 0
                        // and Sign at index 1.
                        Vector linedata = eclSystem.splitString(fileln, '~', true);
                        // we need at least 35 fields of data...

                        if (linedata.size() < 35) {
                            // Short lines are skipped and reported; fields beyond index 34 are
                            // ignored.
                            System.out.println("Missing data in line: " + fileln);

                            // continue loop
                            fileln = inputFile.readLine();
                            // The next line has to be read before continue, or the loop would test
                            // the same line forever.
                            continue;
                        }

                        // get the job id
                        id = ((String) linedata.elementAt(0)).trim();
                        // Any line whose first field is "id", in any case, is treated as a header
                        // and skipped, wherever it appears in the file.
                        if (id.equalsIgnoreCase("id")) {
                            System.out.println("Skipping Header data: " + fileln);

                            // continue loop
                            fileln = inputFile.readLine();
                            continue;
                        }

                        // we have id and at least 35 fields
                        CustomerJob job = new CustomerJob();
                        // Field positions are fixed, so a column added or moved in the file shifts
                        // every value after it.
                        job.setJobID(((String) linedata.elementAt(0)).trim()); // id
                        job.setTitle(((String) linedata.elementAt(1)).trim());         // title
                        job.setActiveSchedule(((String) linedata.elementAt(2)).trim());   // ActiveSchedule
                        job.setProjectManager(((String) linedata.elementAt(3)).trim());   // ProjectManager
                        job.setJobCat(((String) linedata.elementAt(4)).trim());           // JobCat
                        job.setNextAction(((String) linedata.elementAt(5)).trim());       // NextAction
                        job.setCustomerID(((String) linedata.elementAt(6)).trim());       // CustomerID
                        job.setName(((String) linedata.elementAt(7)).trim());          // CompanyName
                        job.setCustomerPO(((String) linedata.elementAt(8)).trim());       // CustomerPO
                        job.setShippingInstr(((String) linedata.elementAt(9)).trim());    // ShippingInstr
                        job.setEmailAddress(((String) linedata.elementAt(10)).trim());     // EmailAddress
                        job.setWorkPhone(((String) linedata.elementAt(11)).trim());         // WorkPhone
                        job.setContactName(((String) linedata.elementAt(12)).trim());          // ContactName
                        job.setContactEmail(((String) linedata.elementAt(13)).trim());          // ContactEmail
                        job.setContactPhone1(((String) linedata.elementAt(14)).trim());    // ContactPhone1
                        job.setOrderNumberGen(((String) linedata.elementAt(15)).trim());   // OrderNumberGen
                        job.setFixtureType(((String) linedata.elementAt(16)).trim());   // FixtureType
                        job.setSortOrder(((String) linedata.elementAt(17)).trim());     // SortOrder
                        job.setPublicJobFixtureQty(((String) linedata.elementAt(18)).trim());   // PublicJobFixtureQty
                        job.setStockPartNum(((String) linedata.elementAt(19)).trim());      // StockPartNum
                        job.setDesc(((String) linedata.elementAt(20)).trim());              // Desc
                        job.setAddl_desc(((String) linedata.elementAt(21)).trim());         // Addl_desc
                        job.setOrderNumber(((String) linedata.elementAt(22)).trim());       // OrderNumber
                        job.setShipmentDate(((String) linedata.elementAt(23)).trim());      // ShipmentDate
                        job.setPublicJobShipQty(((String) linedata.elementAt(24)).trim());  // PublicJobShipQty
                        job.setShipDate(((String) linedata.elementAt(25)).trim());           // Shipdate
                        job.setTrackingNum(((String) linedata.elementAt(26)).trim());       // TrackingNum
                        job.setExternalNote(((String) linedata.elementAt(27)).trim());      // ExternalNote
                        job.setInternalNote(((String) linedata.elementAt(28)).trim());      // InternalNote
                        job.setShipper(((String) linedata.elementAt(29)).trim());           // Shipper
                        job.setCountryOrigin(((String) linedata.elementAt(30)).trim());     // CountryOrigin
                        job.setHtcCode(((String) linedata.elementAt(31)).trim());           // HtcCode
                        job.setVendorName(((String) linedata.elementAt(32)).trim());        // VendorName
                        job.setLastRun(((String) linedata.elementAt(33)).trim());           // lastrun
                        job.setSubmittalStatus(((String) linedata.elementAt(34)).trim());   // submittalStatus

                        // add to job list
                        jobList.addElement(job);
                    } // not empty

                    // read next line
                    fileln = inputFile.readLine();
                } // end of ready/while
                if (trace) {
                    System.out.println("------------------------------\n");
                }
                inputFile.close();
                // Reported as success even if every line was skipped as short or as a header.
                status.setSuccess(true);
                status.setMessage("ok");
            } else // end of inputfile-ready
            {
                // Error branch for a file that opened but had nothing ready to read.
                System.out.println("CustomerJobList.jobFileLoadCSV - Error opening or reading CSV cache file.");
                status.setSuccess(false);
                status.setMessage("CustomerJobList.jobFileLoadCSV - Error opening or reading CSV cache file.");
            }
        } catch (IOException e) {
            // Catches only IOException, including a missing file from the FileReader constructor;
            // other exceptions propagate to the caller.
            System.out.println(e);
            System.out.println("CustomerJobList.jobFileLoadCSV - Customer Job CSV File load error: " + fullFileName);
            status.setSuccess(false);
            status.setMessage("Exception Error: unable to parse the Customer Job data from CSV file");
        }

    } // end of jobFileLoadCSV

    /**
     * Same flow as jobFileLoad but for the dataroot layout, filling each job through loadUEJob; it
     * also appends and leaves status untouched when the file is missing.
     */
    public void jobFileLoadUE(String fullFileName) {
        try {
            // check to make sure the file exists...
            File f = new java.io.File(fullFileName);
            if (!f.isFile()) {
                return;
            }

            // load the XML file
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();

            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }
            NodeList main = doc.getElementsByTagName("dataroot");
            if (main.getLength() > 0) {

                // This local shadows the jobList field; new jobs still reach the field through
                // addJob.
                Element jobList = (Element) main.item(0);

                // foreach item 
                NodeList listItems = jobList.getElementsByTagName("JobDetailQueryFoWebstore");

                if (listItems.getLength() > 0) {

                    for (int i = 0; i < listItems.getLength(); i++) {
                        Element jobNode = (Element) listItems.item(i);
                        CustomerJob jobItem = new CustomerJob();
                        jobItem.loadUEJob(jobNode);
                        addJob(jobItem);
                    }
                }
                // Success here also covers a dataroot with no matching records.
                status.setStatus(true, "ok");
            } else {
                status.setSuccess(false);
                status.setMessage("Exception Error: no valid dataroot tags found in XML input file");
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("CustomerJobList.jobFileLoadUE - Job File load error: " + fullFileName);
            status.setSuccess(false);
            status.setMessage("Exception Error: unable to parse the job UE data from file");
        }
    }

    /**
     * Builds a fresh XML document from the current list and writes it to fullFileDir plus the
     * platform separator plus fileName, returning whether the write succeeded.
     */
    public boolean jobFileSave(String fullFileDir, String fileName) {
        try {
            // create XML document header
            final Document request = eclSystem.createDocumentSPXML();

            // The job elements are nested under the root element of the new document.
            Element SP_XML = request.getDocumentElement();

            // build the document element
            createDocElement(request, SP_XML);

            // write the xml to file
            if (isTrace()) {
                System.out.println("");
                System.out.println("Write Job XML Data to File:");
                eclSystem.XMLPrintDoc(request);
            }

            // if no directory, make one
            File XMLFileDir = new File(fullFileDir);
            if (!XMLFileDir.exists()) {
                // mkdir creates only the last directory level, so the parent of fullFileDir must
                // already exist for the write to succeed.
                XMLFileDir.mkdir();
            }

            // save the file...
            boolean ok = eclSystem.XMLWriteDoc(request,
                    fullFileDir + eclSystem.getDirSep() + fileName);

            // A failed write is printed here and returned as false.
            if (!ok) {
                System.out.println("CustomerJobList.jobFileSave - Error writing XML to file: " + fullFileDir + eclSystem.getDirSep() + fileName);
            }
            return ok;

        } catch (Exception e) {
            System.out.println(e);
            System.out.println("CustomerJobList.jobFileSave - Exception Error: Error writing XML to file: " + fullFileDir + eclSystem.getDirSep() + fileName);
        }
        // Reached only after an exception, because the try block always returns.
        System.out.println("CustomerJobList.jobFileSave - Error writing XML to file: " + fullFileDir + eclSystem.getDirSep() + fileName);
        return false;
    }

    /**
     * Adds Jobs containing JobList under listNode, lets each job append its own element in list
     * order, and returns the Jobs node.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element jobsNode = eclSystem.createElement(request, listNode, "Jobs");
        Element jobListNode = eclSystem.createElement(request, jobsNode, "JobList");

        // loop thru all 
        for (int i = 0; i < getJobCount(); i++) {
            CustomerJob frt = getJob(i);

            frt.createDocElement(request, jobListNode);
        }
        return jobsNode;
    }

    /**
     * Empties the list but leaves status as it was.
     */
    public void clearList() {
        jobList.clear();
    }

    public int getJobCount() {
        return jobList.size();
    }

    /**
     * Out-of-range indexes are clamped instead of rejected: with 3 jobs, index -2 gives job 0 and
     * index 7 gives job 2. An empty list yields a new blank CustomerJob that is not added to the
     * list.
     */
    public CustomerJob getJob(int index) {
        if (getJobCount() <= 0) {
            return new CustomerJob();
        }
        if (index < 0) {
            index = 0;
        } else {
            if (index > getJobCount() - 1) {
                index = getJobCount() - 1;
            }
        }
        return (CustomerJob) jobList.elementAt(index);
    }

    /**
     * Returns the first job whose title matches ignoring case; an empty title or no match yields a
     * new blank job, and title must not be null.
     */
    public CustomerJob getJob(String title) {
        if (title.length() > 0) {
            // look for title
            for (int i = 0; i < getJobCount(); i++) {
                if (getJob(i).getTitle().equalsIgnoreCase(title)) {
                    return getJob(i);
                }
            }
        }
        return new CustomerJob();
    }

    /**
     * Returns the first match on order number ignoring case, with the same blank-job result for an
     * empty or unmatched value.
     */
    public CustomerJob getJobByOrder(String order) {
        if (order.length() > 0) {
            // look for orderNumber
            for (int i = 0; i < getJobCount(); i++) {
                if (getJob(i).getOrderNumber().equalsIgnoreCase(order)) {
                    return getJob(i);
                }
            }
        }
        return new CustomerJob();
    }

    // returns a cust job list based on order number
    public CustomerJobList getJobsByOrder(String order) {
        // An empty order value gives an empty list; matches are the same CustomerJob objects as in
        // this list, not copies.
        if (order.length() > 0) {
            CustomerJobList jl = new CustomerJobList();

            // look for orderNumber
            for (int i = 0; i < getJobCount(); i++) {
                if (getJob(i).getOrderNumber().equalsIgnoreCase(order)) {
                    jl.addJob(getJob(i));
                }
            }
            return jl;
        }
        return new CustomerJobList();
    }

    /**
     * Collects every job whose ID matches ignoring case into a new list that shares the job
     * objects; an empty ID gives an empty list.
     */
    public CustomerJobList getJobsByJobID(String job) {
        if (job.length() > 0) {
            CustomerJobList jl = new CustomerJobList();

            // look for JobID
            for (int i = 0; i < getJobCount(); i++) {
                if (getJob(i).getJobID().equalsIgnoreCase(job)) {
                    jl.addJob(getJob(i));
                }
            }
            return jl;
        }
        return new CustomerJobList();
    }

    /**
     * No duplicate check is made; the same job can be added more than once.
     */
    public void addJob(CustomerJob value) {
        jobList.addElement(value);
    }

    /**
     * Removes every job whose title matches ignoring case.
     */
    public void removeJob(String value) {
        // remove all jobs with 'value' as the title
        for (int i = getJobCount() - 1; i >= 0; i--) {
            if (getJob(i).getTitle().equalsIgnoreCase(value)) {
                jobList.removeElementAt(i);
            }
        }
        // Releases spare capacity after the removals.
        jobList.trimToSize();
    }

    /**
     * Unlike getJob, the index is not clamped; Vector throws ArrayIndexOutOfBoundsException when
     * it is out of range.
     */
    public void removeJob(int index) {
        jobList.removeElementAt(index);
        jobList.trimToSize();
    }

    /**
     * @return the job list
     */
    public Vector getJobList() {
        // Returns the live Vector, so changes made through it act on this list directly.
        return jobList;
    }

    /**
     * @param jobList the job list to set
     */
    public void setJobList(Vector jobList) {
        // Replaces the list by reference; every element must be a CustomerJob for getJob and the
        // queries to work.
        this.jobList = jobList;
    }

    /**
     * @return the status
     */
    public eclStatus getStatus() {
        // Returns the live status object, updated in place by later loads.
        return status;
    }

    /**
     * @return the trace
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * @param value the trace to set
     */
    public void setTrace(boolean value) {
        // Takes effect on the next load or save.
        trace = value;
    }
}
