/*
 * Keeps one process-wide list of product certifications and a match-all flag, read from and
 * written to an XML file under the configuration directory. All state is static, so every instance
 * and caller shares the same list, file name, directory and status. A load runs until it succeeds
 * and then does nothing. It parses the file, sets the flag and builds one item per
 * ProductCertification element, or writes a fresh file when none exists. A save turns the flag and
 * the current items back into XML through createDocElement. Lookups by index, id and name, and
 * add, update and remove, change the list in memory only, and nothing is written until a save is
 * called.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Contains a list of product certification items.
 */
public class eclProductCertificationList implements Serializable {

    private static boolean trace = false;
    /**
     * Starts as failed so the first load call does the work. The load methods treat a successful
     * status as the sign that the file has already been read, and addProductCertification also
     * records its duplicate-name error here.
     */
    private static eclStatus status = new eclStatus(false, "Product Certification List Initialization has not been performed");

    private static String productCertificationFileName = "";
    private static String saveDir = "";
    /**
     * Set from the MatchAllCerts element on load and written back as Yes or No on save.
     */
    private static boolean matchAllCerts = true;

    /**
     * Backing store for every lookup and for the saved file; items keep the order in which they
     * were loaded or added.
     */
    private final static Vector<eclProductCertification> PRODUCT_CERTIFICATION_ITEMS = new Vector<>();

    /**
     * Loads and saves use separate locks, so one load and one save can run at the same time; each
     * lock only stops two loads, or two saves, from overlapping.
     */
    private final static Object INPUT_LOCK = new Object();
    private final static Object OUTPUT_LOCK = new Object();

    /**
     * Creates a new instance of eclProductCertificationList
     */
    public eclProductCertificationList() {
        // init clears the shared static list and resets the file name, directory and flag, so
        // constructing an instance discards any loaded items. Status is left as it was, so a later
        // load call still returns early if an earlier load succeeded.
        init();
    }

    /**
     * Restores the defaults: an empty list, ProductCertifications.xml, the system config directory
     * and match-all on. Status is not changed.
     */
    public static void init() {
        PRODUCT_CERTIFICATION_ITEMS.clear();
        productCertificationFileName = "ProductCertifications.xml";
        saveDir = eclSystem.getConfigDir();
        matchAllCerts = true;
    }

    public static void debug() {
        System.out.println("eclProductCertificationList data:");
        System.out.println("Product Class file name = " + getProductCertificationFileName());
        System.out.println("save directory = " + getSaveDir());
        System.out.println("matchAllCerts = " + isMatchAllCerts());

        for (int i = 0; i < getProductCertificationCount(); i++) {
            getProductCertification(i).debug();
        }

        status.debug();
    }

    public static void loadProductCertifications() {
        // Returns at once after any successful load or file creation. After a failed attempt it
        // retries from a cleared list, because init runs first.
        if (status.isSuccess()) {
            return;
        }

        init();
        productCertificationFileLoad();
    }

    /**
     * Sets the name and then loads, but skips init, so the list and directory keep their current
     * values, and nothing happens if a load has already succeeded.
     */
    public static void ProductCertificationFileLoad(String fname) {
        setProductCertificationFileName(fname);
        productCertificationFileLoad();
    }

    public static void productCertificationFileLoad() {
        if (status.isSuccess()) {
            return;
        }
        synchronized (INPUT_LOCK) {
            // The check is repeated inside the lock so that a thread which waited while another
            // thread loaded the file returns, instead of appending the same items a second time.
            if (status.isSuccess()) {
                return;  // prevent object with reentrancy on multi-thread from loading file
            }
            try {
                // For example, with a local directory /app, separator "/", save directory conf and
                // the default name, the file read is /app/conf/ProductCertifications.xml.
                File f = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getProductCertificationFileName());
                if (f.isFile()) {
                    DOMParser parser = new DOMParser();
                    // do not resolve external entities or DTDs
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    parser.parse(f.getCanonicalPath());
                    Document doc = parser.getDocument();

                    if (isTrace()) {
                        eclSystem.XMLPrintDoc(doc);
                    }

                    // Only "No", compared without case, turns match-all off, so "no" and "NO"
                    // clear the flag while "Yes" or any other text leaves it on.
                    if (eclSystem.getTextElement(doc, "MatchAllCerts").equalsIgnoreCase("No")) {
                        setMatchAllCerts(false);
                    } else {
                        setMatchAllCerts(true);
                    }

                    NodeList main = doc.getElementsByTagName("ProductCertificationList");
                    // On this path the flag has already been set from the file, but no items are
                    // added and status stays failed, so the next load call tries again.
                    if (main.getLength() <= 0) {
                        status.setSuccess(false);
                        status.setMessage("Exception Error: no valid ProductCertification tags found in XML input file");
                        return;
                    }

                    // Walk the list
                    Element _pcList = (Element) main.item(0);
                    // Only the first ProductCertificationList is used; getElementsByTagName
                    // matches ProductCertification elements at any depth inside it, in document
                    // order.
                    NodeList listItems = _pcList.getElementsByTagName("ProductCertification");
                    // Items are appended without clearing first, so the list has to be empty
                    // beforehand (loadProductCertifications makes sure of this through init), or
                    // entries are repeated.
                    if (listItems.getLength() > 0) {
                        for (int i = 0; i < listItems.getLength(); i++) {
                            Element _pcNode = (Element) listItems.item(i);
                            eclProductCertification _pcItem = new eclProductCertification();
                            _pcItem.loadProductCertificationItem(_pcNode);
                            PRODUCT_CERTIFICATION_ITEMS.addElement(_pcItem);
                        }
                    }

                    status.setStatus(true, "ProductCertification File data loaded");
                } else {
                    // With no file, the current in-memory state is written out to create one. The
                    // load then counts as successful whatever the save returns.
                    productCertificationFileSave();
                    status.setStatus(true, "ProductCertification data File initialized");
                }
            } catch (IOException | SAXException e) {
                // On a read or parse error the full path goes into a severe alert and status is
                // marked failed, so a later call tries the load again.
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclProductCertificationList::ProductCertificationFileLoad Exception", "ProductCertification File load error: " + eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getProductCertificationFileName() + " - " + e.getMessage(), e);
                status.setSuccess(false);
                status.setMessage("Exception Error: unable to parse the ProductCertification data from file");
            }
        }
    }

    public static void productCertificationFileSave(String fname) {
        setProductCertificationFileName(fname);
        productCertificationFileSave();
    }

    public static boolean productCertificationFileSave() {
        // Only one save at a time builds and writes a document.
        synchronized (OUTPUT_LOCK) {
            try {
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();
                createDocElement(request, SP_XML);

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write ProductCertification XML Data to File:");
                    eclSystem.XMLPrintDoc(request);
                }

                // make sure the directory exists
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
                File XMLFileDir = new File(fileDir);
                // File.mkdir creates only the last directory in the path, so the local directory
                // must already exist for this step to create the save directory.
                if (!XMLFileDir.exists()) {
                    XMLFileDir.mkdir();
                }

                boolean ok = eclSystem.XMLWriteDoc(request, getSaveDir() + eclSystem.getDirSep() + getProductCertificationFileName());
                // A false write result raises an alert and is then returned. Any exception thrown
                // while building or writing is caught below and also gives false.
                if (!ok) {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclProductCertificationList::productCertificationFileSave Error", "Error: Error writing XML to file: " + getProductCertificationFileName());
                }

                return ok;
            } catch (Exception e) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclProductCertificationList::productCertificationFileSave Exception", "Error: Error writing XML to file: " + getProductCertificationFileName(), e);
            }
        }

        return false;
    }

    /**
     * Writes MatchAllCerts as Yes or No, then a ProductCertificationList element that holds each
     * item in list order, and returns that list element. This is the same layout the load reads
     * back.
     */
    protected static Element createDocElement(Document request, Element listNode) {
        if (isMatchAllCerts()) {
            eclSystem.createTextElement(request, listNode, "MatchAllCerts", "Yes");
        } else {
            eclSystem.createTextElement(request, listNode, "MatchAllCerts", "No");
        }

        Element e0 = eclSystem.createElement(request, listNode, "ProductCertificationList");

        for (int i = 0; i < getProductCertificationCount(); i++) {
            eclProductCertification productCertification = getProductCertification(i);
            productCertification.createDocElement(request, e0);
        }

        return e0;
    }

    public static boolean isTrace() {
        return trace;
    }

    public static void setTrace(boolean value) {
        trace = value;
    }

    public static eclStatus getStatus() {
        return status;
    }

    public static String getProductCertificationFileName() {
        return productCertificationFileName;
    }

    public static void setProductCertificationFileName(String value) {
        productCertificationFileName = value;
    }

    public static String getSaveDir() {
        return saveDir;
    }

    public static void setSaveDir(String value) {
        saveDir = value;
    }

    // IDMS data item methods
    public static int getProductCertificationCount() {
        return PRODUCT_CERTIFICATION_ITEMS.size();
    }

    public static eclProductCertification getProductCertification(int index) {
        // Out-of-range requests never throw. An empty list gives a new blank item that is not
        // stored, and other indexes are clamped, so with three items index -2 returns item 0 and
        // index 7 returns item 2.
        if (getProductCertificationCount() <= 0) {
            return new eclProductCertification();
        }

        if (index < 0) {
            return PRODUCT_CERTIFICATION_ITEMS.elementAt(0);
        } else if (index > getProductCertificationCount() - 1) {
            return PRODUCT_CERTIFICATION_ITEMS.elementAt(getProductCertificationCount() - 1);
        } else {
            return PRODUCT_CERTIFICATION_ITEMS.elementAt(index);
        }
    }

    /**
     * Returns the first item whose id matches the trimmed value, or a new blank item that is not
     * in the list. A null value throws NullPointerException from trim.
     */
    public static eclProductCertification getProductCertification(String value) {
        for (int i = 0; i < getProductCertificationCount(); i++) {
            if (StringUtil.nullEquals(value.trim(), getProductCertification(i).getId(), false)) {
                return getProductCertification(i);
            }
        }
        return new eclProductCertification();
    }

    /**
     * Searches the list for a cert with the provided name. Returns an empty
     * cert if the named cert is not found.
     */
    public static eclProductCertification getProductCertificationByName(String value) {
        for (int i = 0; i < getProductCertificationCount(); i++) {
            if (StringUtil.nullEquals(value.trim(), getProductCertification(i).getName(), false)) {
                return getProductCertification(i);
            }
        }
        return new eclProductCertification();
    }

    public static void addProductCertification(eclProductCertification cert) {
        // Names are kept unique. A found item is recognised by a non-empty name, and a clash
        // records a failed status and leaves the list unchanged. A successful add does not touch
        // status.
        eclProductCertification existing = eclProductCertificationList.getProductCertificationByName(cert.getName());

        if (existing.getName().length() != 0) {
            status.setStatus(false, "A product certification with that name already exists.");
            return;
        }

        PRODUCT_CERTIFICATION_ITEMS.addElement(cert);
    }

    public static void updateProductCertification(eclProductCertification pc) {
        // The incoming item only supplies values. The stored item with the same id is changed in
        // place, and an unmatched id, seen as an empty id on the blank result, changes nothing.
        eclProductCertification toUpdate = eclProductCertificationList.getProductCertification(pc.getId());

        if (!toUpdate.getId().isEmpty()) {
            toUpdate.setName(pc.getName());
            toUpdate.setField(pc.getField());
            toUpdate.setValue(pc.getValue());
        }
    }

    public static void removeProductCertification(String id) {
        // Walking backward means removeElementAt only shifts entries that have already been
        // checked. Every item whose id matches, ignoring case, is removed, duplicates included,
        // and trimToSize then shrinks the storage.
        for (int i = getProductCertificationCount() - 1; i >= 0; i--) {
            if (getProductCertification(i).getId().equalsIgnoreCase(id)) {
                PRODUCT_CERTIFICATION_ITEMS.removeElementAt(i);
            }
        }
        PRODUCT_CERTIFICATION_ITEMS.trimToSize();
    }

    /**
     * @return the productCertificationItems
     */
    public static List<eclProductCertification> getProductCertificationItems() {
        // Collections.list copies the elements into a new ArrayList, so changes to the returned
        // list do not reach the shared list.
        List<eclProductCertification> list = Collections.list(PRODUCT_CERTIFICATION_ITEMS.elements());
        return list;
    }

    /**
     * @return the productCertificationItems
     */
    public static Vector<eclProductCertification> getProductCertificationList() {
        // Returns the shared Vector itself, so any change made through it acts on the stored list
        // directly.
        return PRODUCT_CERTIFICATION_ITEMS;
    }

    /**
     * @return the matchAllCerts
     */
    public static boolean isMatchAllCerts() {
        return matchAllCerts;
    }

    /**
     * @param matchAllCerts the matchAllCerts to set
     */
    public static void setMatchAllCerts(boolean matchAllCerts) {
        eclProductCertificationList.matchAllCerts = matchAllCerts;
    }
}
