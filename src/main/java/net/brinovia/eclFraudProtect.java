/*
 * Holds a class-wide registry of fraud protectors, one per FraudProtectProvider, loaded from and
 * saved to an XML config file, and picks the active one for each order. All state here is static
 * and shared by every caller: the provider map, the status, the loaded flag, the file name and the
 * save directory. build loads the config on first use, then returns a Noop protector when the load
 * failed, the order is an INVOICE, no protector is active, or the per-order build fails. update
 * copies settings into the registry and, when the incoming protector is active, switches off the
 * others.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.fraudprotection.AbstractFraudProtector;
import net.brinovia.fraudprotection.FraudProtectProvider;
import net.brinovia.fraudprotection.FraudProtectorFactory;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclFraudProtect implements Serializable {
	
	private static String configFileName = "FraudProtect.xml";
	/**
	 * Set from eclSystem.getConfigDir() when the class is initialised.
	 */
	private static String saveDir = eclSystem.getConfigDir();	//  default save directory - relative to the local directory
	
	/**
	 * Once true, configFileLoad returns at once, so a changed file or file name has no effect
	 * until this is cleared through setConfigFileLoaded.
	 */
	private static boolean configFileLoaded = false;	//  flag to track if XML File has been loaded yet
	private boolean isBuilt = false;	// flag to track if build has been performed
	
	private static boolean trace = false;
	/**
	 * Starts as a failure, so build returns the Noop protector until a load succeeds.
	 */
	private static eclStatus status = new eclStatus(false, "Fraud Protection admin data has not been loaded");
	
	/**
	 * A HashMap, so iteration order is unspecified; this order decides which protector
	 * getActiveFraudProtector returns when more than one is active, and the element order in saved
	 * files.
	 */
	private static Map<FraudProtectProvider, AbstractFraudProtector> fraudProtectors = new HashMap<FraudProtectProvider, AbstractFraudProtector>();

	public static void update(AbstractFraudProtector fraudProtector) {
		// Taken before the loop, because the loop may put the provider into the map and change the
		// answer.
		final boolean isManaged = isManaged(fraudProtector.getProvider());

		for (FraudProtectProvider provider : FraudProtectProvider.values()) {
			// Returns the registered protector, or the factory's protector when the provider has
			// none in the map.
			AbstractFraudProtector protector = eclFraudProtect.getFraudProtector(provider);

			if (protector.getProvider() == fraudProtector.getProvider()) {
				// Settings go into that protector. If the provider was not in the map, that
				// protector is registered, so update can add new providers.
				protector.copyFrom(fraudProtector);

				if (!isManaged) {
					fraudProtectors.put(protector.getProvider(), protector);
				}
			}
			else if (fraudProtector.isActive()) {
				// For providers missing from the map, this change reaches only the
				// factory-supplied object and is not registered.
				protector.setActive(false);
			}
		}
	}
	
	public static AbstractFraudProtector build(
			eclLightSpeedIndex eclLSI,
			eclUser user,
			eclSalesOrder order,
			String elementId,
			String ipAddress,
			String orderSession,
			String cc_addr1,
			String cc_addr2,
			String cc_city,
			String cc_state,
			String cc_country,
			String cc_zip,
			String cc_lastFour,
			String cc_holder,
			String cc_expMonth,
			String cc_expYear,
			boolean isExpressUser) {

		final AbstractFraudProtector noopProtector = FraudProtectorFactory.getFraudProtector(FraudProtectProvider.Noop);

		if (!isConfigFileLoaded()) {
			configFileLoad();
		}

		// This also covers a missing config file, because configFileLoad returns early in that
		// case without setting status to success.
		if (!getStatus().isSuccess()) {
			return noopProtector;
		}

		// no need to check for fraud on INVOICE orders
		if (OrderType.INVOICE == order.getOrderType()) {
			return noopProtector;
		}

		final AbstractFraudProtector protector = getActiveFraudProtector();

		if (protector == null) {
			return noopProtector;
		}

		// build runs on a clone, not on the protector stored in the shared map.
		final AbstractFraudProtector clone = protector.clone();
		final boolean built = clone.build(eclLSI, user, order, elementId, ipAddress, orderSession, cc_addr1, cc_addr2, cc_city, cc_state, cc_country, cc_zip, cc_lastFour, cc_holder, cc_expMonth, cc_expYear, isExpressUser);

		return built ? clone : noopProtector;
	}

	public static void configFileLoad(String fname) {
		// The new name is ignored if a config is already loaded, because configFileLoad then
		// returns at once.
		setConfigFileName(fname);
		configFileLoad();
	}

	public static void configFileLoad() {
		if (isConfigFileLoaded()) {
			status.setStatus(true, "config file loaded");
			return;
		}

		// Resolves to localDir + sep + saveDir + sep + configFileName.
		final String xmlFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir() + eclSystem.getDirSep() + getConfigFileName();
		
		try {
			final File f = new File(xmlFilePath);
			// A missing file returns with status and the loaded flag unchanged, so a later call
			// tries again.
			if (!f.isFile()) return;

			final DOMParser parser = new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(f.getCanonicalPath());

			final Document doc = parser.getDocument();

			if (TempConfigRecord.isXMLTrace()) {
				eclSystem.logToFile("XMLTrace.txt", "Loading Fraud Protection XML Data from File");
				eclSystem.logToFile("XMLTrace.txt", StringUtil.domDocumentToString(doc));
			}

			final NodeList fraudProtectNodeList = doc.getElementsByTagName("FraudProtect");

			if (fraudProtectNodeList.getLength() > 0) {
				// Entries are cleared only once at least one FraudProtect element is found;
				// otherwise the registry keeps its previous entries.
				fraudProtectors.clear();

				for (int i=0; i<fraudProtectNodeList.getLength(); i++) {
					Element node = (Element)fraudProtectNodeList.item(i);

					// valueOf throws on an unknown provider name; the handler below catches it,
					// leaving the map cleared and holding only the providers added before that
					// element.
					FraudProtectProvider provider = FraudProtectProvider.valueOf(eclSystem.getTextElement(node, "Provider", isTrace()));
					AbstractFraudProtector protector = FraudProtectorFactory.getFraudProtector(provider);
					protector.loadConfig(node, isTrace());
					fraudProtectors.put(protector.getProvider(), protector);
				}

				// If only one fraudProtector exists in the config file and it is Signifyd
				// and no 'Active' tag is specified, activate Signifyd
				final AbstractFraudProtector signifydProtector = fraudProtectors.get(FraudProtectProvider.Signifyd);

				// For example, a file holding one FraudProtect element with Provider Signifyd and
				// no Active element anywhere inside it makes Signifyd active.
				if (getActiveFraudProtector() == null
						&& fraudProtectors.size() == 1
						&& signifydProtector != null
						&& ((Element)fraudProtectNodeList.item(0)).getElementsByTagName("Active").getLength() == 0) {
					signifydProtector.setActive(true);
				}

				status.setStatus(true, "ok");
				setConfigFileLoaded(true);

			} else {
				// The loaded flag stays false, so the next call parses the file again.
				status.setSuccess(false);
				status.setMessage("Exception Error: no valid  tags found in XML input file");
			}
		}
		catch (Exception e) {
			final String alertMessage = "FraudProtect File load error: " + xmlFilePath;
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclFraudProtect.configFileLoad", alertMessage, e);
			status.setSuccess(false);
			status.setMessage("Exception Error: unable to parse the FraudProtect CC data from file");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean configFileSave() {
		try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			
			// Writes one element per registered provider directly under the root, in map iteration
			// order.
			for (AbstractFraudProtector fraudProtector : fraudProtectors.values()) {
				fraudProtector.createDocElement(request, SP_XML);
			}

			if (TempConfigRecord.isXMLTrace()) {
				eclSystem.logToFile("XMLTrace.txt", "Writing Fraud Protection XML Data to File");
				eclSystem.logToFile("XMLTrace.txt", StringUtil.domDocumentToString(request));
			}

			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
			File XMLFileDir = new File(fileDir);
			if (!XMLFileDir.exists()) {
				XMLFileDir.mkdir();
			}
			
			// The path passed here is relative to localDir, while the directory check above used
			// the full path; status is not changed by saving.
			boolean ok = eclSystem.XMLWriteDoc(request, getSaveDir() + eclSystem.getDirSep() + getConfigFileName());

			if (!ok) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclFraudProtect.configFileSave", "Error writing XML to file: " + getConfigFileName());
			}

			return ok;
		}
		catch (Exception e) {
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclFraudProtect.configFileSave", "Exception writing XML to file: " + getConfigFileName(), e);
			return false;
		}
	}

	/////////////  setters and  getters  ///////////////////////////////
	public static String getConfigFileName() { return configFileName; }

	public static void setConfigFileName(String configFileName) {
		eclFraudProtect.configFileName = configFileName;
	}

	public static String getSaveDir() { return saveDir; }
	
	/**
	 * An instance method that sets the static directory, so it changes the save directory for
	 * every caller.
	 */
	public void setSaveDir(String saveDir) {
		eclFraudProtect.saveDir = saveDir;
	}

	public static boolean isTrace() { return trace; }

	public static void setTrace(boolean value) { trace = value; }

	public static eclStatus getStatus() { return status; }

	public static void setStatus(eclStatus value) { status = value; }
	
	public static boolean isConfigFileLoaded() { return configFileLoaded; }

	public static void setConfigFileLoaded(boolean configFileLoaded) {
		eclFraudProtect.configFileLoaded = configFileLoaded;
	}

	public static List<AbstractFraudProtector> getFraudProtectors() {
		// The list is a new copy, but the protectors in it are the shared registered objects.
		return new ArrayList<AbstractFraudProtector>(fraudProtectors.values());
	}

	public static AbstractFraudProtector getFraudProtector(FraudProtectProvider provider) {
		final AbstractFraudProtector protector = fraudProtectors.get(provider);
		return protector != null ? protector : FraudProtectorFactory.getFraudProtector(provider);
	}

	public static AbstractFraudProtector getActiveFraudProtector() {
		// Returns the first active protector in map iteration order, or null when none is active.
		for (AbstractFraudProtector protector : fraudProtectors.values()) {
			if (protector.isActive()) {
				return protector;
			}
		}

		return null;
	}

	private static boolean isManaged(FraudProtectProvider provider) {
		return fraudProtectors.containsKey(provider);
	}
}
