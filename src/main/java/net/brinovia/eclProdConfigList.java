/*
 * Keeps a single process-wide, static list of product configurators, plus not-found settings, in
 * an EclProdConfigListBean that is saved as JSON. fileLoad runs under INPUTLOCK, and only while
 * configLoadState is null. It prefers the JSON file; otherwise it imports a legacy XML file,
 * retires it with FileUtil.deprecateFile, and writes the result out as JSON. The add, remove and
 * update methods and the not-found setters change the in-memory bean and then call fileSave, which
 * writes under OUTPUTLOCK. The lookups return the match or a fresh blank configurator, and status
 * holds the result of the last load or rejected add.
 */
package net.brinovia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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

public class eclProdConfigList {

	/**
	 * Null means a load is still needed; init puts it back to null, and only setConfigLoadState
	 * changes it.
	 */
	private static Boolean configLoadState = null;
	private static boolean trace = false;
	/**
	 * Starts as "not performed" and is overwritten by init, by each fileLoad, and by each rejected
	 * addProdConfig.
	 */
	private static eclStatus status = new eclStatus(false, "Product Configurator Initialization has not been performed");
	/**
	 * fileLoad may replace this whole object with the one read from disk, so every accessor reads
	 * it afresh rather than keeping a reference.
	 */
	private static EclProdConfigListBean configBean = new EclProdConfigListBean();
	private static String legacyConfigFileName = "ProdConfig.xml";
	/**
	 * These are separate locks, so loads are serialized only with other loads and saves only with
	 * other saves; a load and a save can overlap.
	 */
	private static final Object INPUTLOCK = new Object();
	private static final Object OUTPUTLOCK = new Object();

	/** Default constructor */
	public eclProdConfigList() {
		// Creating an instance only resets the shared static state through init; there is no
		// per-instance data.
		init();
	}

	public static void init() {
		configBean.init();

		status.setStatus(false, "Product Configurator List not initialized");
		// Setting this back to null makes the next fileLoad do the full load again.
		setConfigLoadState(null);

		configBean.setNotFoundAction("nonstock"); // do not call setNotFoundAction here, it saves to disk
		configBean.setNotFoundPartID("");
	}

	public static void debug() {
		System.out.println(" ");
		System.out.println("*** eclProdConfigList Debug ***");
		System.out.println("trace = " + trace);
		status.debug();

		configBean.debug();
	}

	public static void fileLoad() {
		synchronized (INPUTLOCK) {
			if (!isConfigLoadRequired())
				return;

			// The list is emptied first, so the legacy import below starts from nothing rather
			// than appending to stale entries.
			configBean.getProdConfigList().clear();

			// JSON file
			EclProdConfigListBean beanOnDisk = null;
			try {
				// Both a null result and an exception (after a severe alert) lead to the legacy
				// XML path below.
				beanOnDisk = EclProdConfigListBean.readFromJSON();
			} catch (Exception exc) { // also catch runtime exceptions
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclProdConfigList::fileLoad Exception", "JSON file load exception while parsing input file " + EclProdConfigListBean.getLocation() + " - " + exc.getMessage(), exc);
			}

			boolean success = true;
			String msg = "ok";
			if (beanOnDisk != null) {
				// The bean from disk replaces the in-memory bean outright, not-found settings
				// included.
				configBean = beanOnDisk;
			} else {
				try {
					// When no legacy file exists the import returns at once, and the emptied list
					// is still written out as a new JSON file.
					loadConfigBeanAndDeleteLegacyXML(); // else load legacy site xml files ...
					configBean.writeToJSON(); // and write them to JSON file
				} catch (Exception exc) { // also catch runtime exceptions
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclProdConfigList::fileLoad Exception", "JSON file load exception while parsing input file - " + exc.getMessage(), exc);
					success = false;
					msg = exc.getMessage();
				}
			}

			// Success is recorded whenever either the JSON read or the legacy import plus write
			// worked, even if the JSON read raised an alert first.
			status.setStatus(success, msg);
			if (success)
				eclSystem.logToFile("prodconfig.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "N/A Session" + "\t" + "Debug" + "\t" + "N/A Mfr" + "\t" + "N/A Name" + "\t" + "ProdConfig.xml file loaded");

		}// end synchronized
	}// end fileLoad

	/**
	 * Appends configurators from the legacy XML to configBean, then retires the file. A missing
	 * file is a quiet no-op, and a file without a ProductConfiguratorList element is retired and
	 * reported by throwing.
	 */
	private static void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclProdConfigListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;

		// Open the config file
		File f = new File(configFilePath);
		if (!f.isFile())
			return;

		// Create the DOM parser and build the document.
		DOMParser parser = new DOMParser();
		// do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// External entities and DTD loading were switched off above, so parsing reads only this
		// local file.
		parser.parse(f.getCanonicalPath());
		Document doc = parser.getDocument();
		if (isTrace())
			eclSystem.XMLPrintDoc(doc);

		// Get local values from XML document.
		NodeList main = doc.getElementsByTagName("ProductConfiguratorList");
		if (main.getLength() <= 0) {
			FileUtil.deprecateFile(f);
			throw new Exception("No valid ProductConfiguratorList tags found in XML file " + configFilePath);
		}

		// Only the first ProductConfiguratorList element is read; any further ones are ignored.
		Element _admList = (Element) main.item(0);

		NodeList listItems = _admList.getElementsByTagName("Configurator");
		if (listItems.getLength() > 0) {
			int i;
			Element _admNode;
			for (i = 0; i < listItems.getLength(); i++) {
				_admNode = (Element) listItems.item(i);
				eclProdConfig _admItem = new eclProdConfig();
				_admItem.load(_admNode);
				configBean.getProdConfigList().add(_admItem);
			}
		}

		// These values are read from the document root, not from _admList. Each setter calls
		// fileSave, so the JSON file is written twice here and then again by fileLoad.
		setNotFoundAction(eclSystem.getTextElement(doc.getDocumentElement(), "NotFoundAction", false));
		setNotFoundPartID(eclSystem.getTextElement(doc.getDocumentElement(), "NotFoundPartID", false));

		// The file is retired only after a complete import; a parse exception above leaves it
		// where it is.
		FileUtil.deprecateFile(f);
	}

	/**
	 * Returns false after a severe alert if writing fails; callers such as setNotFoundAction pass
	 * this result on.
	 */
	public static boolean fileSave() {
		synchronized (OUTPUTLOCK) {
			try {
				configBean.writeToJSON();

				if (isTrace()) {
					System.out.println("");
					System.out.println("Write eclProdConfigList JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;

			} catch (Exception exc) { // also catch runtime exceptions
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclProdConfigList::fileSave Exception ", "Exception writing JSON to file: " + EclProdConfigListBean.getLocation() + ", " + exc.getMessage(), exc);
				return false;
			}
		}
	}

	/** Sorts the configurator list */
	protected static void sortList() {
		// Sorts the shared list in place, unlike getArray, which sorts a copy.
		Collections.sort(configBean.getProdConfigList(), new ProdConfigComparator());
	}

	/** Returns a copy of all configurators */
	public static List<eclProdConfig> getRemoteProdConfigList() {
		// Only the list is new; its elements are the live configurators, so changing one changes
		// the shared list.
		return new ArrayList<eclProdConfig>(configBean.getProdConfigList());
	} // end getRemoteProdConfigList

	/** This method will return a configurator based on the index passed in */
	public static eclProdConfig getProdConfig(int index) {
		// Out-of-range indexes are clamped rather than rejected. With 3 configurators, index -2
		// gives item 0 and index 7 gives item 2; an empty list gives a new blank configurator that
		// is not added.
		int count = getProdConfigCount();

		if (count <= 0)
			return new eclProdConfig(); // Return an 'empty' product configurator
		else if (index < 0)
			return configBean.getProdConfigList().get(0); // Return the first configurator
		else if (index > count - 1)
			return configBean.getProdConfigList().get(count - 1); // This will return the last configurator
		else
			return configBean.getProdConfigList().get(index); // Otherwise return the configurator at the index
	}

	public static eclProdConfig getProdConfig(String mfr, String name) {
		for (eclProdConfig config : configBean.getProdConfigList()) {
			// The first configurator whose name and manufacturer both match under nullEquals is
			// returned; no match gives a new blank configurator, not null.
			if (StringUtil.nullEquals(name, config.getName(), false) && StringUtil.nullEquals(mfr, config.getManufacturer(), false)) {
				return config;
			}
		}

		return new eclProdConfig();
	}

	public static eclProdConfig getProdConfig(String id) {
		for (eclProdConfig config : configBean.getProdConfigList()) {
			if (StringUtil.nullEquals(id, config.getID(), false)) {
				return config;
			}
		}

		return new eclProdConfig();
	}

	/**
	 * Rejects the value if any entry has the same ID, or the same name and manufacturer. A
	 * rejection only sets status and skips the save, and a successful add leaves status unchanged.
	 */
	public static void addProdConfig(eclProdConfig value) {
		for (eclProdConfig config : configBean.getProdConfigList()) {
			if (StringUtil.nullEquals(value.getID(), config.getID(), false)) {
				status.setStatus(false, "Product Configurator " + value.getID() + " already exists.");
				return;
			}

			if (StringUtil.nullEquals(value.getName(), config.getName(), false) && StringUtil.nullEquals(value.getManufacturer(), config.getManufacturer(), false)) {
				status.setStatus(false, value.getManufacturer() + " Product Configurator " + value.getName() + " already exists.");
				return;
			}
		}

		configBean.getProdConfigList().add(value);


		eclSystem.logToFile("prodconfig.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "N/A Session" + "\t" + "Debug" + "\t" + "N/A Mfr" + "\t" + "N/A Name" + "\t" + "ProdConfig.xml - prodConfig added");
		// write back to file
		fileSave();
	}

	/**
	 * Remove then add. If the add is rejected, for example because another entry already has the
	 * new name and manufacturer, the entry for id stays removed, and that removal has already been
	 * saved.
	 */
	public static void updateProdConfig(String id, eclProdConfig config) {
		removeProdConfig(id);
		addProdConfig(config);
	}

	/** This method will remove the eclProductConfigurator based on ID */
	public static void removeProdConfig(String id) {
		Iterator<eclProdConfig> iter = configBean.getProdConfigList().iterator();
		while (iter.hasNext()) {
			// Only the first entry with a matching ID is removed; the save and log below run even
			// when nothing matched.
			if (StringUtil.nullEquals(id, iter.next().getID(), false)) {
				iter.remove();
				break;
			} // end if to remove admin item
		} // end while loop to process editing of the list

		// write back to file
		fileSave();

		eclSystem.logToFile("prodconfig.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "N/A Session" + "\t" + "Debug" + "\t" + "N/A Mfr" + "\t" + "N/A Name" + "\t" + "ProdConfig.xml - prodConfig removed");

		return;
	} // end removeProdConfig

	public static ArrayList<eclProdConfig> getArray() {
		// Returns a sorted copy and leaves the order of the shared list untouched.
		ProdConfigComparator comp = new ProdConfigComparator();
		ArrayList<eclProdConfig> list = new ArrayList<eclProdConfig>(configBean.getProdConfigList());
		Collections.sort(list, comp);

		return list;
	} // end getArray

	public static Vector<String> getManufacturers() {
		Vector<String> mfrs = new Vector<String>();
		for (eclProdConfig config : configBean.getProdConfigList()) {
			// Collects distinct manufacturers in list order; Vector.contains uses equals, so names
			// that differ only in case are kept as separate entries.
			if (!mfrs.contains(config.getManufacturer())) {
				mfrs.add(config.getManufacturer());
			}
		}

		return mfrs;
	}

	public static boolean isTrace() {
		return trace;
	}

	public static void setTrace(boolean value) {
		eclProdConfigList.trace = value;
	} // end setTrace

	public static eclStatus getStatus() {
		return status;
	}

	public static int getProdConfigCount() {
		return configBean.getProdConfigList().size();
	} // end getProdConfigCount

	public static String getNotFoundAction() {
		return configBean.getNotFoundAction();
	}

	/**
	 * Every change is saved at once, and the method returns whether that save worked.
	 */
	public static boolean setNotFoundAction(String value) {
		configBean.setNotFoundAction(value);
		return fileSave();
	}

	public static String getNotFoundPartID() {
		return configBean.getNotFoundPartID();
	}

	public static boolean setNotFoundPartID(String value) {
		configBean.setNotFoundPartID(value);
		return fileSave();
	}

	public static Boolean getConfigLoadState() {
		return configLoadState;
	}

	/**
	 * True only while configLoadState is null, whatever non-null value it later holds.
	 */
	public static Boolean isConfigLoadRequired() {
		return (configLoadState == null);
	}

	protected static void setConfigLoadState(Boolean value) {
		eclProdConfigList.configLoadState = value;
	}
} // end eclProdConfigList
