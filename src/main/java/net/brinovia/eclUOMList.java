/*
 * Keeps one shared, static list of eclUOM entries that is read from an XML configuration file and
 * can be written back to it. configLoadState drives a double-checked load: while it is null, the
 * first caller to get the class lock builds the path localDir/saveDir/UOMFileName, parses its
 * first UOMList element and turns each UOMItem into an eclUOM through loadUOMItem. If the file is
 * absent, the current list is saved to create it. The outcome is recorded in status, and later
 * load calls do nothing until init sets the state back to null.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclUOMList implements Serializable {
    /**
     * Shared by every caller; when true, the parsed and the written XML documents are printed.
     */
    private static boolean trace = false;
    private static eclStatus status = new eclStatus(false, "UOM List Initialization has not been performed");

    /**
     * Three states: null means a load is still needed, true means the file was read or created,
     * false means the load failed. Only null triggers a load, so a failed load is not retried
     * until init runs again.
     */
    private static Boolean configLoadState = null;         // used to check to make sure the config
    // file was loaded only once

    private static String UOMFileName = "";
    private static String saveDir = "";

    private static Vector UOMItems = new Vector();

    public eclUOMList() {
        // Each new instance calls init, which clears the shared list that every other caller also
        // sees.
        init();
    }

    public static void init() {
        synchronized (eclUOMList.class) {
            // Setting null here is what lets the next loadUOMs or UOMFileLoad read the file again;
            // the file name also goes back to "UOM.xml", discarding any name set earlier.
            setConfigLoadState(null);          // used to check to make sure the config
            // file was loaded only once
            UOMItems.clear();
            UOMFileName = "UOM.xml";
            saveDir = eclSystem.getConfigDir();
            status.setStatus(false, "UOM List Initialization has not been performed");
        }
    }

    public static void debug() {
        System.out.println("eclUOMList data:");
        System.out.println("UOM file name = " + getUOMFileName());
        System.out.println("save directory = " + getSaveDir());

        for (int i = 0; i < getUOMCount(); i++) {
            getUOM(i).debug();
        }

        status.debug();
    }

    public static void loadUOMs() {
        // The unlocked check skips the lock once a load has happened; the check repeated inside
        // the lock stops two threads from both loading.
        if (!isConfigLoadRequired()) {
            return;
        }
        synchronized (eclUOMList.class) {
            if (isConfigLoadRequired()) {
                // Clear out old load
                init();

                UOMFileLoadImpl();
            }
        }
    }

    /**
     * If a load has already happened, the new name is only stored and no file is read.
     */
    public static void UOMFileLoad(String fname) {
        setUOMFileName(fname);
        UOMFileLoad();
    }

    public static void UOMFileLoad() {
        if (!isConfigLoadRequired()) {
            return;
        }
        synchronized (eclUOMList.class) {
            if (isConfigLoadRequired()) {
                UOMFileLoadImpl();
            }
        }
    }

    private static void UOMFileLoadImpl() {
        // For example, localDir "/app", separator "/", saveDir "config" and the default name give
        // "/app/config/UOM.xml".
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getUOMFileName();

        try {
            File f = new File(configFilePath);

            if (f.isFile()) {
                DOMParser parser = new DOMParser();
                // do not resolve external entities or DTDs
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(f.getCanonicalPath());
                Document doc = parser.getDocument();

                if (isTrace())
                    eclSystem.XMLPrintDoc(doc);

                NodeList main = doc.getElementsByTagName("UOMList");
                // Without a UOMList element the state becomes false and the method returns,
                // leaving the list as it was.
                if (main.getLength() <= 0) {
                    setConfigLoadState(false);
                    status.setSuccess(false);
                    status.setMessage("Error: no valid UOM tags found in XML input file");

                    // log the error
                    eclSystem.alert(
                            LogCategory.SysConfig,
                            LogLevel.Warn,
                            false,
                            "eclUOMList::UOMFileLoad Error",
                            "UOM File load warning in file " + configFilePath + " - no valid UOM tags found in XML input file");
                    return;
                }
                Element _uomList = (Element) main.item(0);

                // Matches UOMItem elements at any depth under the first UOMList, in document
                // order.
                NodeList listItems = _uomList.getElementsByTagName("UOMItem");
                if (listItems.getLength() > 0) {
                    for (int i = 0; i < listItems.getLength(); i++) {
                        Element _uomNode = (Element) listItems.item(i);

                        eclUOM _uomItem = new eclUOM();
                        _uomItem.loadUOMItem(_uomNode);

                        // Items are appended, so an entry whose name is already in the list is
                        // kept as a second entry.
                        UOMItems.addElement(_uomItem);
                    }
                }

                setConfigLoadState(true);          // used to check to make sure the config
                // file was loaded only once
                status.setStatus(true, "UOM File data loaded");
            } else {
                // need to init the UOM file with our current data
                UOMFileSave();

                setConfigLoadState(true);          // used to check to make sure the config
                // file was loaded only once
                status.setStatus(true, "UOM data File initialized");
            }

            setConfigLoadState(true);          // used to check to make sure the config
            // file was loaded only once
        } catch (Exception e) {
            // Any item parsed before the exception stays in the list.
            setConfigLoadState(false);          // used to check to make sure the config
            // file was loaded only once
            status.setSuccess(false);
            status.setMessage("Exception Error: unable to parse the UOM data from file");

            // log the error
            eclSystem.alert(
                    LogCategory.SysConfig,
                    LogLevel.Severe,
                    true,
                    "eclUOMList::UOMFileLoad Exception",
                    "UOM File load error in file " + eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() +
                            eclSystem.getDirSep() + getUOMFileName() + " - " + e.getMessage(),
                    e);
        }
    }

    public static void UOMFileSave(String fname) {
        setUOMFileName(fname);
        UOMFileSave();
    }

    /**
     * The lock keeps the list steady while the document is built from it.
     */
    public static boolean UOMFileSave() {
        synchronized (eclUOMList.class) {
            try {
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();

                createDocElement(request, SP_XML);

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write UOM XML Data to File:");
                    eclSystem.XMLPrintDoc(request);
                }

                // make sure the data dir exists
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
                File XMLFileDir = new File(fileDir);
                // mkdir creates only the last directory, so the path up to saveDir must already
                // exist.
                if (!XMLFileDir.exists())
                    XMLFileDir.mkdir();

                // The directory check above includes localDir, but the path passed here starts at
                // saveDir.
                boolean ok = eclSystem.XMLWriteDoc(request, getSaveDir() + eclSystem.getDirSep() + getUOMFileName());
                if (!ok) {
                    System.out.println("eclCatalogList::UOMFileSave - Error writing XML to file: " + getUOMFileName());
                    eclSystem.alert(
                            LogCategory.SysConfig,
                            LogLevel.Severe,
                            true,
                            "eclUOMList::UOMFileSave Error",
                            "eclUOMList::UOMFileSave - error writing XML to file " + getUOMFileName());
                }

                // False when the write reports failure; an exception also ends with false below.
                return ok;
            } catch (Exception e) {
                // log the error
                eclSystem.alert(
                        LogCategory.SysConfig,
                        LogLevel.Severe,
                        true,
                        "eclUOMList::UOMFileSave Exception",
                        "eclUOMList::UOMFileSave - exception writing XML to file " + getUOMFileName() + " - " + e.getMessage(),
                        e);
            }

            return false;
        }
    }

    /**
     * Adds one UOMItem child per entry, in list order, under a new UOMList element.
     */
    protected static Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode, "UOMList");

        for (int i = 0; i < getUOMCount(); i++) {
            eclUOM _uom = getUOM(i);
            _uom.createDocElement(request, mainElement);
        }

        return mainElement;
    }

    /* *******************************************************************
     * Implemented properties and methods for class eclUOMList follow.
     * ******************************************************************* */
    public static boolean isTrace() {
        return trace;
    }

    public static void setTrace(boolean value) {
        trace = value;
    }

    public static eclStatus getStatus() {
        return status;
    }

    public static String getUOMFileName() {
        return UOMFileName;
    }

    public static void setUOMFileName(String value) {
        UOMFileName = value;
    }

    public static String getSaveDir() {
        return saveDir;
    }

    public static void setSaveDir(String value) {
        saveDir = value;
    }

    public static int getUOMCount() {
        return UOMItems.size();
    }

    public static eclUOM getUOM(int index) {
        // An empty list gives a new blank eclUOM rather than null.
        if (getUOMCount() <= 0) {
            return new eclUOM();
        }

        // An index out of range is clamped: with 3 items, -2 reads item 0 and 7 reads item 2.
        if (index < 0)
            index = 0;
        else if (index > getUOMCount() - 1)
            index = getUOMCount() - 1;

        return (eclUOM) UOMItems.elementAt(index);
    }

    public static eclUOM getUOM(String value) {
        for (int i = 0; i < getUOMCount(); i++) {
            // The match is exact and case-sensitive and returns the first hit; a null value throws
            // a NullPointerException once the list has entries.
            if (value.equals(getUOM(i).getName())) {
                return getUOM(i);
            }
        }

        // return empty
        return new eclUOM();
    }

    // add a UOM to the vector
    public static void addUOM(eclUOM value) {
        UOMItems.addElement(value);
    }

    // remove a UOM from the vector
    public static void removeUOM(String value) {
        // Walking backwards means a removal never shifts an index still to be visited; every entry
        // that matches, ignoring case, is removed, so "EA" removes both "ea" and "Ea".
        for (int i = getUOMCount() - 1; i >= 0; i--) {
            if (getUOM(i).getName().equalsIgnoreCase(value)) {
                UOMItems.removeElementAt(i);
            }
        }

        // set the buffer to the minimum required size
        UOMItems.trimToSize();
    }

    public static Boolean getConfigLoadState() {
        return configLoadState;
    }

    public static Boolean isConfigLoadRequired() {
        // Stays false after a failed load, so this reports no load needed until init resets it.
        return (configLoadState == (Boolean) null);
    }

    protected static void setConfigLoadState(Boolean value) {
        configLoadState = value;
    }
}
