/*
 * Keeps one static, shared list of price classes in an EclPriceClassListBean, with an eclStatus
 * that records whether loading succeeded. priceClassFileLoad reads the JSON form through the bean.
 * If that yields nothing, it imports the legacy XML file, deprecates that file, and writes the
 * result out as JSON. Lookups return a new, default eclPriceClass instead of null when nothing
 * matches. Items come back as the live objects in the list. Add, update and remove change only
 * memory until priceClassFileSave writes the bean.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPriceClassList implements Serializable
{
    private static boolean trace = false;
    /**
     * Starts as a failure so the first loadPriceClasses call performs the load.
     */
    private static eclStatus status = new eclStatus(false, "PriceClass List Initialization has not been performed");

    /**
     * Replaced wholesale when a JSON file is read, so callers should not keep a reference to an
     * earlier bean.
     */
    private static EclPriceClassListBean configBean = new EclPriceClassListBean();

    /**
     * Name of the legacy XML config file. If no JSON config exists, this
     * file is read into the Data Bean and then migrated to the JSON format.
     * See priceClassFileLoad().
     */
    private static String legacyConfigFileName = "PriceClasses.xml";

    /**
     * Loading and saving use separate locks, so a save does not wait for a load in progress.
     */
    private static final Object inputLock = new Object();
    private static final Object outputLock = new Object();

    /**
     * Creating an instance resets the shared static list and status, discarding anything already
     * loaded.
     */
    public eclPriceClassList()
    {
        init();
    }

    public static void init()
    {
        configBean.init();
        status.setStatus(false, "Price Class List Initialization has not been performed");
    }

    public static void debug()
    {
        System.out.println("eclPriceClassList data:");
        configBean.debug();
        status.debug();
    }

    /**
     * Does nothing once a load has succeeded. Otherwise it clears the list before loading, so a
     * retry does not add items on top of a failed attempt.
     */
    public static void loadPriceClasses()
    {
        if (!status.isSuccess())
        {
            init();
            priceClassFileLoad();
        }
    }

    /**
     * The check outside the lock skips locking after success. The check inside stops a thread that
     * waited on the lock from loading a second time.
     */
    public static void priceClassFileLoad()
    {
        if (status.isSuccess())
        {
            return;
        }
        synchronized(inputLock)
        {
            if (status.isSuccess())
            {
                return;
            }
            EclPriceClassListBean beanOnDisk = null;
            try
            {
                // A read exception is logged but not recorded as a failure. beanOnDisk stays null,
                // so the legacy XML path below runs instead.
                beanOnDisk = EclPriceClassListBean.readFromJSON();
            } catch (Exception exc) {
                eclSystem.alert(
                    LogCategory.SysConfig, 
                    LogLevel.Severe,
                    true,
                    "eclPriceClassList::priceClassFileLoad Exception",
                     "JSON file load exception while parsing input file "
                     + EclPriceClassListBean.getLocation() + " - "
                     + exc.getMessage(),
                     exc
                );
            }
            boolean success = true;
            String msg = "ok";
            if (beanOnDisk != null)
            {
                configBean = beanOnDisk;
            } else {
                try
                {
                    // When no legacy file exists, the method changes nothing and the current bean
                    // is written out as JSON as it stands.
                    loadConfigBeanAndDeleteLegacyXML();
                    configBean.writeToJSON();
                } catch (Exception exc) {
                    eclSystem.alert(
                        LogCategory.SysConfig,
                        LogLevel.Severe,
                        true,
                        "eclPriceClassList::priceClassFileLoad Exception",
                        "JSON file load exception while parsing input file - " + exc.getMessage(),
                        exc
                    );
                    success = false;
                    msg = exc.getMessage();
                }
            }
            // Success stores the message "ok". A failure stores the exception message, so
            // loadPriceClasses will try again on its next call.
            status.setStatus(success, msg);
        }
    }

    /**
     * Reads the legacy XML configuration file, if present, into the Data
     * Bean and then deprecates the file.
     *
     * @throws Exception
     */
    private static void loadConfigBeanAndDeleteLegacyXML() throws Exception
    {
        // The path is the local directory, then the bean's save directory, then PriceClasses.xml,
        // joined with the system separator.
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclPriceClassListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
        File f = new File(configFilePath);

        if (f.isFile())
        {
            DOMParser parser = new DOMParser();
            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();

            if (isTrace())
            {
                eclSystem.XMLPrintDoc(doc);
            }

            NodeList main = doc.getElementsByTagName("PriceClassList");
            // The file is deprecated even on this failure. The exception then makes
            // priceClassFileLoad record a failed status.
            if (main.getLength() <= 0) {
                FileUtil.deprecateFile(f);
                throw new Exception("No valid PriceClassList tags found in XML file " + configFilePath);
            }

            // The list is cleared only after a PriceClassList root is found, so a parse error or a
            // missing root leaves the bean as it was.
            configBean.init();

            Element _pcList = (Element) main.item(0);
            // This finds all descendant PriceClass elements, so nested elements are added as their
            // own entries too.
            NodeList listItems = _pcList.getElementsByTagName("PriceClass");

            if (listItems.getLength() > 0)
            {
                for (int i = 0; i < listItems.getLength(); i++)
                {
                    Element _pcNode = (Element) listItems.item(i);
                    eclPriceClass _pcItem = new eclPriceClass();
                    _pcItem.loadPriceClassItem(_pcNode);
                    configBean.getPriceClassItems().add(_pcItem);
                }
            }
            FileUtil.deprecateFile(f);
        }
    }

    /**
     * Writes whatever is in memory without checking the load status. It returns false and logs
     * when the write throws.
     */
    public static boolean priceClassFileSave()
    {
        synchronized(outputLock)
        {
            try {
                configBean.writeToJSON();

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write eclPriceClassList JSON Data to File:");
                    System.out.println(configBean.toString());
                }
                return true;
            } catch (Exception exc) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
                    "eclPriceClassList::priceClassFileSave Exception",
                    "Exception writing JSON to file: " + EclPriceClassListBean.getLocation() +
                        ", " + exc.getMessage(),
                        exc);
                return false;
            }
        }
    }

    public static boolean isTrace() { return trace; }
    public static void setTrace(boolean value) { trace = value; }
    public static eclStatus getStatus() { return status; }

    public static int getPriceClassCount()
    {
        return configBean.getPriceClassItems().size();
    }

    /**
     * Out-of-range indexes are clamped. With 3 items, index 7 returns item 2 and index -1 returns
     * item 0. An empty list gives a new default object.
     */
    public static eclPriceClass getPriceClass(int index)
    {
        int count = getPriceClassCount();
        if (count <= 0) {
            return new eclPriceClass();
        }

        if (index < 0) {
            index = 0;
        } else if (index > count - 1) {
            index = count - 1;
        }

        return configBean.getPriceClassItems().get(index);
    }

    /**
     * The first item whose id matches wins. The returned item is the stored object, so changes to
     * it change the list.
     */
    public static eclPriceClass getPriceClass(String value)
    {
        for (eclPriceClass priceClass : configBean.getPriceClassItems())
        {
            if (StringUtil.nullEquals(priceClass.getId(), value))
            {
                return priceClass;
            }
        }
        return new eclPriceClass();
    }

    public static eclPriceClass getPriceClassByName(String value)
    {
        for (eclPriceClass priceClass : configBean.getPriceClassItems())
        {
            if (StringUtil.nullEquals(priceClass.getName(), value))
            {
                return priceClass;
            }
        }
        return new eclPriceClass();
    }

    public static void addPriceClass(eclPriceClass value)
    {
        configBean.getPriceClassItems().add(value);
    }

    /**
     * Relies on the not-found default having an empty id. Only the name, basis and discount are
     * copied; active, multiplier, override, fixed price and access list stay as they were.
     */
    public static void updatePriceClass(eclPriceClass pc)
    {
        eclPriceClass toUpdate = getPriceClass(pc.getId());
        if (!StringUtil.isEmpty(toUpdate.getId()))
        {
            toUpdate.setName(pc.getName());
            toUpdate.setBasis(pc.getBasis());
            toUpdate.setDiscount(pc.getDiscount());
        }
    }

    /**
     * Removes every item whose id matches, not just the first. Using the iterator's remove avoids
     * a ConcurrentModificationException.
     */
    public static void removePriceClass(String id)
    {
        Iterator<eclPriceClass> iter = configBean.getPriceClassItems().iterator();
        while (iter.hasNext())
        {
            eclPriceClass priceClass = iter.next();
            if (StringUtil.nullEquals(priceClass.getId(), id, false))
            {
                iter.remove();
            }
        }
    }

    /**
     * Returns a new list holding the same item objects, so adding or removing entries does not
     * affect the stored list, but editing an item does.
     */
    public static List<eclPriceClass> getPriceClassItems()
    {
        return new ArrayList<>(configBean.getPriceClassItems());
    }

    /**
     * Returns a raw Vector copy that shares the item objects, like getPriceClassItems.
     */
    public static Vector getPriceClassList() {
        return new Vector<>(configBean.getPriceClassItems());
    }
}
