/*
 * Holds the configured list of ship vias and loads it from one of three sources: a JSON file on
 * disk, a legacy ShipVias.xml file that is migrated to JSON and moved away, or a ShipViaInquiry
 * request to the Eclipse server. shipViaLoad chooses the source, and the status object records the
 * outcome of the last load for callers. File reads and writes lock on the class object, so
 * instances in one JVM do not reach the file at the same time. Lookups return a new detached
 * eclShipVia when nothing matches, and the list can be reordered, extended and merged with freight
 * detail.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclShipViaList implements Serializable {

    /**
     * When true, the parsed legacy XML and the written JSON are printed.
     */
    private boolean trace = false;
    /**
     * Outcome of the last load or write; it starts as a failure saying that no inquiry has been
     * made.
     */
    private eclStatus status;
    /**
     * Set only by loadShipViaFile and writeShipViaFile; true once the list came from the JSON file
     * or was saved to it.
     */
    private boolean shipViaFile;

    /**
     * Owns the ship via list itself; it is replaced as a whole when the JSON file is read.
     */
    private EclShipViaListBean configBean = new EclShipViaListBean();

    /**
     * Older XML file name, looked up in the same save directory the JSON bean uses.
     */
    private static String legacyConfigFileName = "ShipVias.xml"; 
            
    public void debug() {
        System.out.println("eclShipViaList data:");
        configBean.debug();
        System.out.println("file found = " + this.isShipViaFile());
        status.debug();
    }
    
    public eclShipViaList() {
        init();
    }
    
    public eclShipViaList(eclUser user) {
        init();
        shipViaLoad(user);
    }
    
    // object init
    public void init() {
        // Resets the bean, clears the file flag and puts status back to its not-yet-loaded
        // failure.
        configBean.init();
        shipViaFile = false;
        status = new eclStatus(false, "Ship Via Inquiry has not been performed");
    }

    // data loader methods
    public void shipViaLoad(eclUser user) {
        // Without anonymous access, a user who is not logged in gets a failed status and nothing
        // is loaded.
        if (!eclSystem.isAllowAnonymous(user) && !user.isLoggedIn()) {
            status.setSuccess(false);
            status.setMessage("Error: you must be logged in to access this function");
            return;
        }
        // The server is asked only when no file could be loaded: REST setups go to loadErpShipVia,
        // the rest to the XML inquiry.
        if (!loadShipViaFile()) {
            if (eclSystem.isRestAPIActive()) {
                loadErpShipVia(user);
            } else {
                loadEclipseShipVia(user);
            }
        }
        else {
            // display the ship vias assigned to the user's entity
            for (int i = 0; i < user.getEntity().getShipViaIDCount(); i++) {
                 // An ID that is not in the list matches a new detached object from getShipVia, so
                 // setting its flag changes nothing in the list.
                 this.getShipVia(user.getEntity().getShipViaID(i)).setDisplayShipVia(true);
            }
        }
    }

    public boolean loadShipViaFile() {
        // Shares the class-wide lock with writeShipViaFile, so a read or migration on one thread
        // cannot overlap a write on another.
        synchronized (eclShipViaList.class) {

            EclShipViaListBean beanOnDisk = null;
            try {
                // A failed JSON read is reported but not rethrown; beanOnDisk stays null and the
                // legacy path below runs instead.
                beanOnDisk = EclShipViaListBean.readFromJSON();
            } catch (Exception exc) {
                eclSystem.alert(   // send system alert with exception details
                        LogCategory.SysConfig, LogLevel.Severe,    // log categories and levels
                        true,
                        "eclShipViaList::loadShipViaFile Exception", 
                        "JSON file load exception while parsing input file " + EclShipViaListBean.getLocation() + " - " + exc.getMessage(), 
                        exc    // use this exception class for stack trace
                        );            
            }

            if (beanOnDisk != null) {
                configBean = beanOnDisk;
                // After the bean from disk replaces the current one, each freight object is given
                // the bean's freight ID so the two copies agree.
                for (eclShipVia shipVia : configBean.getShipVias()) {
                    shipVia.getFreight().setFreightID( shipVia.getFreightID() );
                }
                setShipViaFile(true);
            }
            else {
                try {
                    // Migration path: the legacy XML is added to the current bean, which is then
                    // saved as JSON. If no legacy file exists the helper returns without changes,
                    // so the current bean is written and the load still counts as a success.
                    loadConfigBeanAndDeleteLegacyXML();
                    
                    // Since reading JSON failed (beanOnDisk == null), write the data we loaded from the XML file to JSON
                    configBean.writeToJSON();
                    
                    setShipViaFile(true);
                }
                catch(Exception exc) {
                    eclSystem.alert(   // send system alert with exception details
                            LogCategory.SysConfig, LogLevel.Severe,    // log categories and levels
                            true,
                            "eclShipViaList::loadShipViaFile Exception", 
                            "File load exception while parsing input file - " + exc.getMessage(), 
                            exc    // use this exception class for stack trace
                            );            
                    // Any failure while reading the XML or writing the JSON leaves the list marked
                    // unloaded, which sends shipViaLoad to the server.
                    setShipViaFile(false);
                }
            }

            // setup normal status object values
            if (this.isShipViaFile()) {
                this.status.setStatus(true, "ok");
            }
            else {
                this.status.setStatus(false, "Failed to load eclShipViaList");
            }

        }

        // Returns the status just set from the file flag, so it always matches isShipViaFile.
        return status.isSuccess();
    }
    
    private void loadConfigBeanAndDeleteLegacyXML() throws Exception {
        // Joins the local directory, the bean's save directory and the legacy file name with the
        // system separator.
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclShipViaListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
        File f = new File(configFilePath);
        if (!f.isFile()) return; // silently return (nowhere to load config data from)

        DOMParser parser = new DOMParser();  // create the DOM parser for the request
        // do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.parse(f.getCanonicalPath());
        Document doc = parser.getDocument();
        if (this.isTrace()) eclSystem.XMLPrintDoc(doc);

        // make sure the root tag is the ShipVias
        NodeList main = doc.getElementsByTagName("ShipVias");
        // A file without a ShipVias element is moved aside before the exception is thrown, and
        // that exception makes loadShipViaFile report failure.
        if (main.getLength() <= 0) {
            FileUtil.deprecateFile(f);  // move away bad file
            throw new Exception("No valid ShipVias tags found in XML file " + configFilePath);
        }

        // load in the ShipVias data
        Element shipViaList = (Element)main.item(0);
        // Only the first ShipVias element is read; getElementsByTagName finds ShipVia elements at
        // any depth beneath it, in document order, and each one is appended after the entries the
        // list already holds.
        NodeList listItems = shipViaList.getElementsByTagName("ShipVia");
        if (listItems.getLength() > 0) {
            for (int i = 0; i < listItems.getLength(); i++) {
                Element shipViaNode = (Element)listItems.item(i);
                eclShipVia shipViaItem = new eclShipVia();    // create new ship via
                shipViaItem.loadShipVia(shipViaNode);         // parse data into class
                this.addShipVia(shipViaItem);                 // add to class shipVias
            }
        }

        // The file is moved away only after every entry has been parsed; an exception thrown
        // earlier leaves it in place.
        FileUtil.deprecateFile(f);    // move away old file
    }

    public boolean loadErpShipVia(eclUser user) {
        return true;
    }
    
    public boolean loadEclipseShipVia(eclUser user) {
        // Under the REST API no XML inquiry is sent, and the call reports success without loading
        // anything.
        if (eclSystem.isRestAPIActive()) {
            return true;
        }
        try {
            Document request = eclSystem.createDocument(); // create a new document
            Element IDMS_XML = request.getDocumentElement();  // the root element

            // header elements
            Element ShipViaInquiry = eclSystem.createElement(request, IDMS_XML, "ShipViaInquiry");
            // Logged-in users send their own security element; everyone else sends the anonymous
            // one.
            if (user.isLoggedIn()) {
                eclSystem.addSecurityElement(request, ShipViaInquiry, user);
            }
            else {
                eclSystem.addSecurityAnonElement(request, ShipViaInquiry, user);
            }

            // send the request to the server and get the response
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);
            // A null response forces a failed status, so the check below returns false.
            if (doc == null) {
                // log error message
                eclSystem.alert(                   // send system alert
                        LogCategory.EclipseComm, LogLevel.Error, // log categories and levels
                        "eclShipViaList::loadEclipseShipVia Error", // error title
                        "No response received from server request");

                // setup status object
                status.setSuccess(false);
                status.setMessage("No response received from server request");
            }

            // load in status and shipvia data
            if (!status.isSuccess()) {
                return false;
            }

            // The response carries its own status, so the list can stay unchanged even though this
            // returns true.
            loadShipViaData(user, doc);
            return true;
            
        } catch (Exception e) {

            // log exception error message
            eclSystem.alert(                   // send system alert with exception details
                    LogCategory.EclipseComm, LogLevel.Error,     // log categories and levels
                    "eclShipViaList::loadEclipseShipVia Exception", // exception message
                    "Communication problem with the Eclipse server, " + e.getMessage(), e); // use this exception class for stack trace

            // setup status object
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }

        return false;
    }
    
    /**
     * Reads the status from the response first, and only when that status reports success is the
     * list cleared and rebuilt from every ShipVia element. If an exception occurs partway, the
     * list keeps the entries added before it and the status turns to failure.
     */
    private void loadShipViaData(eclUser user, Document doc) {
        try {
            // extract the status code and message
            this.status.loadStatus(user, doc);

            if (this.status.isSuccess()) {

                // clear the current list
                configBean.init();

                // get ship via data
                NodeList shipList = doc.getElementsByTagName("ShipVia");
                for (int i = 0; i < shipList.getLength(); i++) {
                    Element shipNode = (Element) shipList.item(i);
                    eclShipVia shipViaItem = new eclShipVia();
                    shipViaItem.loadShipVia(shipNode);
                    configBean.getShipVias().add(shipViaItem);
                }
            }
        } catch (Exception e) {
            // log exception error message
            eclSystem.alert(                   // send system alert with exception details
                    LogCategory.EclipseComm, LogLevel.Error, // log categories and levels
                    "eclShipViaList::loadShipViaData Exception", // exception message
                    "Unable to load ship via list from the Eclipse server, " + e.getMessage(), e);

            // setup status object
            status.setStatus(false, "Exception Error: unable to load ship via list from the Eclipse server");
        }        
    }
    
    // merge loaded freightList values into existing shipVia list
    public void loadShipViaFreight(eclFreightList freightList) {
        // Each ship via takes a copy of the first freight whose ID matches its own ignoring case,
        // and setFreight also rewrites the bean's freight ID from that copy. Ship vias with no
        // match keep their freight, and each one's freight ID must be non-null for the comparison.
        for (int i = 0; i < getShipViaCount(); i++) {
           eclShipVia shipVia = getShipVia(i);
           // insert freight detail into freight class
           String freightID = shipVia.getFreight().getFreightID();
           for (int j = 0; j < freightList.getFreightCount(); j++) {
               eclFreight freight = freightList.getFreight(j);
               if (freightID.equalsIgnoreCase(freight.getFreightID())) {
                   shipVia.setFreight(freight.copy());
                   break;
               }
           }
        }
    }
    
    public boolean writeShipViaFile() {
        // Uses the same class lock as loadShipViaFile. On success the file flag is set; on failure
        // the error is reported, the flag is cleared and false is returned.
        synchronized (eclShipViaList.class) {
            
            try {
                configBean.writeToJSON();
                if (this.isTrace()) {
                    System.out.println("");
                    System.out.println("Write eclShipViaList JSON Data to File:");
                    System.out.println(configBean.toString());
                }
                this.setShipViaFile(true);
                return true;
            }
            catch (Exception e) {
                eclSystem.alert(   // send system alert with exception details
                        LogCategory.SysConfig, LogLevel.Severe,    // log categories and levels
                        true,
                        "eclShipViaList::writeShipViaFile Exception", 
                        "eclShipViaList::writeShipViaFile - exception writing JSON to file: " + EclShipViaListBean.getLocation() + ", " + e.getMessage(), 
                        e    // use this exception class for stack trace
                        );
                this.setShipViaFile(false);
                return false;
            }

        }
    }
    
    @Deprecated
    protected Element createDocElement(Document request, Element listNode) {
        Element e0 = eclSystem.createElement(request, listNode, "ShipVias");
        Element e1 = eclSystem.createElement(request, e0,        "ShipViaList");
        for (eclShipVia shipVia : configBean.getShipVias()) {
            shipVia.createDocElement(request, e1, true);
        }
        return e0;
    }

    // property methods
    public int getShipViaCount() {
        return configBean.getShipVias().size();
    }

    /**
     * An empty list yields a new detached object; otherwise the index is clamped, so with three
     * entries index 7 gives entry 2 and index -4 gives entry 0.
     */
    public eclShipVia getShipVia(int index) {
        List<eclShipVia> shipVias = configBean.getShipVias();
        if (getShipViaCount() <= 0) {
            return new eclShipVia();
        }
        
        // validate index
        if (index < 0) {
            index = 0;
        }
        else if (index > getShipViaCount() - 1) {
            index = getShipViaCount() - 1;
        }
        return shipVias.get(index);
    }

    /**
     * Returns the first ship via whose description matches; on a miss it returns a new detached
     * object, and changes made to that object never reach the list.
     */
    public eclShipVia getShipViaByDescription(String value) {
        for (eclShipVia shipVia : configBean.getShipVias()) {
            if (StringUtil.nullEquals(shipVia.getShipViaDescription(), value, false)) {
                return shipVia;
            }
        }
        return new eclShipVia();
    }
    
    /**
     * Same lookup as above, but by ship via ID.
     */
    public eclShipVia getShipVia(String value) {
        for (eclShipVia shipVia : configBean.getShipVias()) {
            if (StringUtil.nullEquals(shipVia.getShipViaID(), value, false)) {
                return shipVia;
            }
        }
        return new eclShipVia();
    }
    
    public void addShipVia(eclShipVia value) {
        configBean.getShipVias().add(value);
    }
        
    /**
     * An index at or past the end appends the entry; a negative index adds nothing.
     */
    public void addShipVia(eclShipVia value, int index) {
        List<eclShipVia> shipVias = configBean.getShipVias();
        if (index >= shipVias.size()) {
            shipVias.add(value);
        }
        else if (index >= 0) {
            shipVias.add(index, value);
        }
    }
        
    /**
     * Finds the first entry whose ID equals id exactly and inserts a copy of it at index, then
     * scans from the end and removes the first other entry with that ID. For example, moving C to
     * 0 in [A, B, C] inserts C' to give [C', A, B, C], and the scan then removes the old C at
     * position 3, leaving [C', A, B]. An unknown id changes nothing.
     */
    public void moveShipVia(String id, int index) {
        int curr_index = -1;
        for(int i = 0; i< getShipViaCount(); i++) {
            if(id.equals(getShipVia(i).getShipViaID())) {
                curr_index = i;
                break;
            }
        }
        if (curr_index<0) {
            return;
        }
        eclShipVia addSV = new eclShipVia(getShipVia(curr_index));
        List<eclShipVia> shipVias = configBean.getShipVias();
        if (index >= shipVias.size()) {
            shipVias.add(addSV);
        }
        else if (index >= 0) {
            shipVias.add(index, addSV);
        }
        
        for(int i = getShipViaCount()-1; i >= 0; i--) {
            if(i!=index && StringUtil.nullEquals(getShipVia(i).getShipViaID(),id,false)) {
                shipVias.remove(i);
                break;
            }
        }
        
    }
    
    /**
     * Only the first entry with a matching ID is removed.
     */
    public void removeShipVia(String shipViaID) {
        Iterator<eclShipVia> iter = configBean.getShipVias().iterator();
        while (iter.hasNext()) {
            eclShipVia shipVia = iter.next();
            if (StringUtil.nullEquals(shipVia.getShipViaID(), shipViaID, false)) {
                iter.remove();
                break;
            }
        }
    }
        
    public boolean isShipViaFile() {
        return shipViaFile;
    }
    private void setShipViaFile(boolean value) {
        shipViaFile = value;
    }

    public eclStatus getStatus() {
        return status;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    /**
     * Two lists are equal when their beans are equal; status, trace and the file flag are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        eclShipViaList other = (eclShipViaList) obj;
        if (!Objects.equals(this.configBean, other.configBean)) {
            return false;
        }
        return true;
    }
}
