/*
 * Holds the site's settings and shared helpers as static state. loadConfig reads silver.properties
 * into props and the SystemConfig children of the config document into the config map, sets the
 * FileSettings directories and loads the storefront list; the getters then read those two stores,
 * and the per-user overloads prefer the user's storefront value through pick. setCfg and the
 * password-tracker setters change the config document, which saveConfig writes back under
 * configLock. XMLSendRequest serializes a request, posts it to the EclServlet URL, parses the
 * reply and can renew a rejected session once. Around these sit rolling log files, number, date,
 * URL and file conversions, JDBC statements and hashing.
 */
package net.brinovia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.email.Emailer;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.ssl.OpenSSLEncrypter;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.internal.erp.eclipse.EclipseTransferUtils;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.CryptionUtil;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.PropertyName;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The static system class: the settings of the site, its directories, the IDMS-XML helpers and
 * transport to the ERP, logging, conversions, dates, JDBC and encryption.
 *
 * The settings are loaded once at start by loadConfig(localDir), with localDir the web app's real
 * path. They come from two files in the config directory (WEB-INF):
 * - silver.properties, holding the names of v2.util.PropertyName (ServerName, EclServlet,
 *   ERPEndpointURL, LicenseKey, LOG.*, Login.*, ...) and any other key read through
 *   getProperties();
 * - eclSystem.ini, an SP-XML document whose SystemConfig element holds the other settings, one
 *   child element each, named as its getter (CompanyName, AnonUser, EncryptedAnonPass, ...).
 *   Older versions of it are upgraded on load by versioning.eclSystemXMLConverter.
 */
public class eclSystem
{
	/**
	 * getConfigPath resolves both file names under the local directory and the config directory.
	 * getConfigFileName also hands out the .ini name.
	 */
	private static final String CONFIG_FILE_NAME = "eclSystem.ini";
	private static final String PROPERTIES_FILE_NAME = "silver.properties";
	/**
	 * alert and traceLog append to this file. Its key for the LOG.* settings is "system", the name
	 * without ".txt", as logToFile derives it.
	 */
	private static final String SYSTEM_LOG = "system.txt";

	/** The version of the system config document that this class reads. */
	private static final AbstractXMLConvertible CONFIG_VERSION = new AbstractXMLConvertible()
	{
		// loadConfig stamps this version into the config document when the file carried another
		// version. It is also passed to XMLConverterFactory.getConverter, together with the type
		// below, to choose the upgrade applied to an older document.
		public String getXMLConvertibleVersion() { return "3.0"; }
		public String getConvertibleType() { return XMLConverterFactory.CONVERTIBLE_TYPE_ECL_SYSTEM; }
	};

	/**
	 * loadConfig, saveConfig, setCfg and the tracker save each hold this lock while they read or
	 * change configDoc. Java monitors are reentrant, so a saveConfig call made inside loadConfig
	 * on the same thread does not block.
	 */
	private static final Object configLock = new Object();
	/**
	 * Only the end of loadConfig sets this to true, after the settings and the storefront list are
	 * in place. If the storefront loading throws, the flag stays false.
	 */
	private static boolean serverInit = false;
	/**
	 * loadConfig replaces this object whole. The login-lockout setters change it in place, and
	 * saveConfig writes it back to silver.properties.
	 */
	private static Properties props = new Properties();
	/**
	 * This starts as an empty SystemConfig document, so getters and setCfg already work before
	 * loadConfig runs. loadConfig replaces it with the parsed file, or with a new empty document
	 * when reading fails.
	 */
	private static Document configDoc = createConfigDocument();
	/**
	 * Maps each SystemConfig child element name to its trimmed text, and cfg reads from it. Being
	 * concurrent, it lets request threads read while setCfg or the two direct setters put values.
	 */
	private static Map<String, String> config = new ConcurrentHashMap<String, String>();
	/**
	 * Holds the master admin's forced-change flag and last change time. loadConfig rebuilds it
	 * from the SystemConfig element, and each of its setters here writes it back through
	 * saveAdminPasswordChangeTracker.
	 */
	private static PasswordChangeTracker adminPasswordChangeTracker = new PasswordChangeTracker();
	/**
	 * loadRedirectMap fills this map, keyed by storefront name. A storefront without a redirects
	 * file has no entry.
	 */
	private static Map<String, RedirectMap> redirectMaps = new ConcurrentHashMap<String, RedirectMap>();

	/** Codes the ERP gives the card types, from the settings VisaCode, MasterCardCode, ... */
	public static String visaCode = "";
	/**
	 * loadConfig copies these card codes from the config map. They keep the last loaded values
	 * until the next load, and because they are public fields, other code can overwrite them in
	 * between.
	 */
	public static String masterCardCode = "";
	public static String americanExpressCode = "";
	public static String discoverCode = "";
	public static String dinersClubCode = "";

	/** Log key (the log file name without .txt) to its label, one per LOG.<key>Logging setting. */
	public static final Map<String, String> LOGGING_LABEL = new LinkedHashMap<String, String>();
	/**
	 * Runs once at class load. It walks PropertyName in enum order, and the LinkedHashMap keeps
	 * that order for anything listing the labels.
	 */
	static
	{
		for (PropertyName name : PropertyName.values())
		{
			String key = name.getPropertyName();
			// Only names shaped LOG.<key>Logging qualify. A name with the LOG. prefix but another
			// suffix is skipped.
			if (key.startsWith("LOG.") && key.endsWith("Logging"))
			{
				// Cuts the 4-character "LOG." prefix and the "Logging" suffix. For example,
				// "LOG.web_searchLogging" gives the key "web_search", which matches the
				// web_search.txt name used by logWebSearchEvent, and the label "web search".
				key = key.substring(4, key.length() - "Logging".length());
				LOGGING_LABEL.put(key, key.replace('_', ' '));
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Loading and saving the settings
	//////////////////////////////////////////////////////////////////////////////////////////

	/** Loads the settings on the first request when the start has not done it. */
	public static void loadConfig(HttpServletRequest request)
	{
		// Resolves the web app root from the servlet context. This method does not test
		// isServerInit, so each call reloads every setting.
		loadConfig(request.getServletContext().getRealPath("/"));
	}

	/**
	 * Loads the settings from myLocalDir/WEB-INF, sets the directories of FileSettings and loads
	 * the storefront list. Called once at start with the web app's real path.
	 */
	public static void loadConfig(String myLocalDir)
	{
		// The whole reload runs under configLock, so setCfg, saveConfig or a tracker save on
		// another thread cannot interleave with it.
		synchronized (configLock)
		{
			String dir = myLocalDir;
			// Strips trailing separators so that getConfigPath can add exactly one. For example,
			// "/srv/app//" becomes "/srv/app". The length > 1 test keeps a bare "/" intact.
			while (dir.length() > 1 && (dir.endsWith("/") || dir.endsWith(File.separator)))
			{
				dir = dir.substring(0, dir.length() - 1);
			}
			// getConfigPath builds its result from these three FileSettings values, so they must
			// be set before the two files are opened below.
			FileSettings.setLocalDir(dir);
			FileSettings.setDirSeparator(File.separator);
			FileSettings.setConfigDir(FileSettings.DEFAULT_CONFIG_DIR);

			// The properties are loaded into a new object and swapped in afterwards. A missing or
			// unreadable file leaves an empty set, so every prop() getter returns "" and the
			// logging getters use their defaults.
			Properties newProps = new Properties();
			File propFile = new File(getConfigPath(PROPERTIES_FILE_NAME));
			try (InputStream in = new FileInputStream(propFile))
			{
				newProps.load(in);
			}
			catch (Exception e)
			{
				// The log directory is not set yet at this point, so the message goes to standard
				// output rather than through alert.
				System.out.println("eclSystem::loadConfig - cannot read " + propFile + ": " + e.getMessage());
			}
			props = newProps;

			File configFile = new File(getConfigPath(CONFIG_FILE_NAME));
			try
			{
				// The parser has external general entities, external parameter entities and
				// external DTD loading switched off, so parsing reads only the file itself.
				DOMParser parser = new DOMParser();
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(configFile.getCanonicalPath());
				Document doc = parser.getDocument();
				// A document without SystemConfig is treated like an unreadable file. That lets
				// the code below always take item(0) of the SystemConfig list.
				if (doc.getElementsByTagName("SystemConfig").getLength() == 0)
				{
					throw new Exception("no SystemConfig element");
				}
				configDoc = doc; // the converter may saveConfig() the document while converting it
				// The version is read before convert runs, because convert can change the
				// document. The comparison after the conversion then decides whether the upgraded
				// document is stamped and written back.
				String oldVersion = XMLUtil.getVersionFromXML(doc);
				// The converter hands back the document at CONFIG_VERSION. configDoc takes that
				// result, which need not be the same object as doc.
				configDoc = XMLConverterFactory.getConverter(CONFIG_VERSION, doc).convert(doc);
				// Only a file whose version differs from CONFIG_VERSION, including one with no
				// version, is stamped and rewritten. A current file is not rewritten on each
				// start.
				if (!CONFIG_VERSION.getXMLConvertibleVersion().equals(oldVersion))
				{
					CONFIG_VERSION.addVersionToXML(configDoc);
					// This writes only the .ini file, not silver.properties as saveConfig does.
					XMLWriteDoc(configDoc, getConfigPath(CONFIG_FILE_NAME));
				}
			}
			catch (Exception e)
			{
				System.out.println("eclSystem::loadConfig - cannot read " + configFile + ": " + e.getMessage());
				// Any failure here, whether a missing file, a parse error, no SystemConfig or a
				// converter error, falls back to an empty document. Every cfg setting then reads
				// as "", and later setCfg calls start a new document.
				configDoc = createConfigDocument();
			}

			// Each element child becomes one entry, and the node-type test skips text and comment
			// nodes between them. When an element name repeats, put keeps the text of the last
			// one.
			Map<String, String> newConfig = new ConcurrentHashMap<String, String>();
			Element sysNode = (Element) getConfigNodeList(configDoc).item(0);
			for (Node child = sysNode.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// getTextElement(Node) uses only the first child node's value and unescapes
					// it; the value is then trimmed. An element with no text gives "".
					newConfig.put(child.getNodeName(), getTextElement(child).trim());
				}
			}
			config = newConfig;
			// A new tracker is built on each load, so a reload starts from fresh state rather than
			// updating the previous tracker.
			adminPasswordChangeTracker = new PasswordChangeTracker();
			adminPasswordChangeTracker.loadTrackerData(sysNode);

			// These FileSettings directories come from the config map, so they are set only after
			// that map is swapped in. A missing setting passes "".
			FileSettings.setAdminDir(cfg("AdminDir"));
			FileSettings.setVirtualDirLink(cfg("VirtualDirLink"));
			FileSettings.setVirtualDirTarget(cfg("VirtualDirTarget"));
			// A failure to set the log directory is printed, and the load goes on with the rest.
			try
			{
				FileSettings.setLogDir(cfg("LogDir"));
			}
			catch (Exception e)
			{
				System.out.println("eclSystem::loadConfig - cannot make the log directory: " + e.getMessage());
			}

			visaCode = cfg("VisaCode");
			masterCardCode = cfg("MasterCardCode");
			americanExpressCode = cfg("AmericanExpressCode");
			discoverCode = cfg("DiscoverCode");
			dinersClubCode = cfg("DinersClubCode");

			// The storefront list is reset and then loaded from props, so this must follow the
			// props swap above. serverInit becomes true only when both calls return normally.
			eclStoreFrontList.init();
			eclStoreFrontList.configFileLoad(props);
			setServerInit(true);
		}
	}

	/** Writes the system config document and silver.properties back to the config directory. */
	public static boolean saveConfig()
	{
		// Writes the .ini file first and then the properties file. The second write is tried even
		// when the first fails, and a failure of either one makes the result false.
		synchronized (configLock)
		{
			boolean ok = XMLWriteDoc(configDoc, getConfigPath(CONFIG_FILE_NAME));
			try (OutputStream out = new FileOutputStream(getConfigPath(PROPERTIES_FILE_NAME)))
			{
				// Properties.store writes every key in escaped form under a timestamp comment
				// line, with no fixed key order. Comments and the layout of the file as it was
				// edited are not kept.
				props.store(out, null);
			}
			catch (Exception e)
			{
				alert(LogCategory.SysConfig, LogLevel.Severe, "eclSystem::saveConfig Exception", "Error writing " + PROPERTIES_FILE_NAME, e);
				ok = false;
			}
			return ok;
		}
	}

	/** An empty system config document. */
	private static Document createConfigDocument()
	{
		// XMLUtil gives the document its SP-XML root, and this adds one empty SystemConfig child
		// for getConfigNodeList().item(0) to find.
		Document doc = XMLUtil.createDocumentSPXML();
		XMLUtil.createElement(doc, doc.getDocumentElement(), "SystemConfig");
		return doc;
	}

	public static Document getConfigDoc() { return configDoc; }
	public static String getConfigFileName() { return CONFIG_FILE_NAME; }
	public static NodeList getConfigNodeList() { return getConfigNodeList(configDoc); }
	/**
	 * Searches the whole document by tag name. The callers in this class use only item(0).
	 */
	public static NodeList getConfigNodeList(Document doc) { return doc.getElementsByTagName("SystemConfig"); }

	public static boolean isServerInit() { return serverInit; }
	public static void setServerInit(boolean value) { serverInit = value; }

	/** The silver.properties settings. */
	public static Properties getProperties() { return props; }

	private static String getConfigPath(String fileName)
	{
		// For example, local dir "/srv/app", separator "/" and config dir "WEB-INF" give
		// "/srv/app/WEB-INF/eclSystem.ini".
		return getLocalDir() + getDirSep() + getConfigDir() + getDirSep() + fileName;
	}

	/** A SystemConfig setting, "" when missing. */
	private static String cfg(String name)
	{
		// This never returns null, so the getters can hand the value to isYes, StringToInt or
		// firstChar without a null test.
		String value = config.get(name);
		return value != null ? value : "";
	}

	/**
	 * What counts as yes is decided by StringUtil.isYes on the text returned by cfg.
	 */
	private static boolean isCfg(String name) { return StringUtil.isYes(cfg(name)); }

	/** Sets a SystemConfig setting, in memory and in the config document that saveConfig writes. */
	private static void setCfg(String name, String value)
	{
		// Updates the map and the document together, so getters see the value at once and the next
		// saveConfig writes it. Nothing is written to disk here.
		synchronized (configLock)
		{
			config.put(name, value);
			Element sysNode = (Element) getConfigNodeList().item(0);
			// getElementsByTagName searches every descendant, so the first element of that name
			// below SystemConfig, in document order, gets the new text. When there is none, a new
			// child is appended.
			NodeList nodes = sysNode.getElementsByTagName(name);
			if (nodes.getLength() > 0)
			{
				nodes.item(0).setTextContent(value);
			}
			else
			{
				XMLUtil.createTextElement(configDoc, sysNode, name, value);
			}
		}
	}

	/** A silver.properties setting, "" when missing. */
	private static String prop(PropertyName name)
	{
		// The value is trimmed, so stray blanks after a value in silver.properties do not reach
		// URLs, keys or flag tests.
		return props.getProperty(name.getPropertyName(), "").trim();
	}

	private static boolean isProp(PropertyName name) { return StringUtil.isYes(prop(name)); }

	/** The storefront of the user, or null when the user has none. */
	private static eclStoreFront storeFront(eclUser user)
	{
		// A null user gives a null storefront, so the per-user getters fall back to the system
		// value when they are called without a user.
		return user != null ? user.getStoreFront() : null;
	}

	/** The storefront's value when it has one, else the system's. */
	private static String pick(String storeFrontValue, String systemValue)
	{
		// An empty storefront value, as StringUtil.isEmpty judges it, does not override. For
		// example, a storefront company name of "" yields the system CompanyName.
		return !StringUtil.isEmpty(storeFrontValue) ? storeFrontValue : systemValue;
	}

	/** The value of the user's storefront when it has one, else the system's. */
	private static String pick(eclUser user, Function<eclStoreFront, String> storeFrontValue, String systemValue)
	{
		// The accessor runs only when a storefront exists, so no eclStoreFront getter is called on
		// null.
		eclStoreFront sf = storeFront(user);
		return sf != null ? pick(storeFrontValue.apply(sf), systemValue) : systemValue;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Directories
	//////////////////////////////////////////////////////////////////////////////////////////

	public static String getLocalDir() { return FileSettings.getLocalDir(); }
	public static String getDirSep() { return FileSettings.getDirSeparator(); }
	public static String getConfigDir() { return FileSettings.getConfigDir(); }
	/**
	 * The admin, log and virtual-link directories come from FileSettings, as set by loadConfig.
	 * The directories below are SystemConfig settings, read from the map on each call.
	 */
	public static String getAdminDir() { return FileSettings.getAdminDir(); }
	public static String getLogDir() { return FileSettings.getLogDir(); }
	public static String getVirtualDirLink() { return FileSettings.getVirtualDirLink(); }
	public static String getInfoDir() { return cfg("InfoDir"); }
	public static String getImageDir() { return cfg("ImageDir"); }
	public static String getThumbImageDir() { return cfg("ThumbImageDir"); }
	public static String getLargeImageDir() { return cfg("LargeImageDir"); }
	public static String getMfrImageDir() { return cfg("MfrImageDir"); }
	public static String getSpecDir() { return cfg("SpecDir"); }
	public static String getIconDir() { return cfg("IconDir"); }
	public static String getBannerDir() { return cfg("BannerDir"); }
	public static String getDownloadDir() { return cfg("DownloadDir"); }
	public static String getPddMenuDir() { return cfg("PddMenuDir"); }
	/**
	 * The three Pdd setters go through setCfg, so they also update the config document that the
	 * next saveConfig writes.
	 */
	public static void setPddMenuDir(String value) { setCfg("PddMenuDir", value); }
	public static String getPddImageDir() { return cfg("PddImageDir"); }
	public static void setPddImageDir(String value) { setCfg("PddImageDir", value); }
	public static String getPddPage() { return cfg("PddPage"); }
	public static void setPddPage(String value) { setCfg("PddPage", value); }

	/** The admin's download directory, as an absolute path. */
	public static String getAdminDownloadDir() { return getLocalDir() + getDirSep() + getDownloadDir() + getDirSep() + getAdminDir(); }

	/** The user's own download directory (relative URL), named by a hash of the login. */
	public static String getUserDownloadDir(eclUser user)
	{
		// The folder name is the hex HMAC_MD5 of contact, login and entity joined by "^". It stays
		// the same for one login only while LicenseKey and CompanyID, the key material of
		// HMAC_MD5, are unchanged.
		return getDownloadDir() + "/" + HMAC_MD5(user.getContactID() + "^" + user.getLoginID() + "^" + user.getEntityID());
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Settings
	//////////////////////////////////////////////////////////////////////////////////////////

	public static String getVersion() { return cfg("Version"); }
	public static String getCompanyID() { return cfg("CompanyID"); }
	public static String getCompanyName() { return cfg("CompanyName"); }
	/**
	 * The user overloads return the storefront's value when the user has a storefront and that
	 * value is not empty. Otherwise they return the system setting.
	 */
	public static String getCompanyName(eclUser user) { return pick(user, eclStoreFront::getCompanyName, getCompanyName()); }
	public static String getCompanyShort() { return cfg("CompanyShort"); }
	public static String getCompanyShort(eclUser user) { return pick(user, eclStoreFront::getCompanyShort, getCompanyShort()); }
	public static String getCompanyShort(String siteCode)
	{
		// A site code looks up its storefront in the list, while an empty code returns the system
		// value without any lookup.
		return StringUtil.isEmpty(siteCode) ? getCompanyShort() : pick(eclStoreFrontList.getStoreFront(siteCode).getCompanyShort(), getCompanyShort());
	}
	public static String getSiteCode() { return cfg("SiteCode"); }
	public static String getCustom() { return cfg("Custom"); }
	public static String getTerritory() { return cfg("Territory"); }
	public static String getHomeBranchID() { return cfg("HomeBranchID"); }
	public static String getWebContactID() { return cfg("WebContactID"); }
	/**
	 * ERPSystem, LicenseKey and the other prop() getters read silver.properties, not the
	 * SystemConfig document, so setCfg never changes them.
	 */
	public static String getErpSystem() { return prop(PropertyName.ERPSystem); }
	public static String getLicenseKey() { return prop(PropertyName.LicenseKey); }
	public static String getCharacterEncoding() { return prop(PropertyName.CharacterEncoding); }
	public static String getDomainName() { return prop(PropertyName.DomainName); }
	public static String getWebTemplate() { return prop(PropertyName.WebTemplate); }
	public static String getU2MvConfigFile() { return prop(PropertyName.U2MvConfig); }
	/**
	 * U2Mv counts as active exactly when its config file property is not empty.
	 */
	public static boolean isU2MvActive() { return !StringUtil.isEmpty(getU2MvConfigFile()); }
	public static boolean isProduction() { return isProp(PropertyName.Production); }
	public static boolean isURLRewrite() { return isProp(PropertyName.URLRewrite); }
	public static boolean isSSL_Enabled() { return isProp(PropertyName.SSL_Enabled); }
	public static String getRewriteVersion() { return cfg("RewriteVersion"); }
	/**
	 * Single-character settings use the first character of the text, and an empty setting gives
	 * the default. For example, "ab" gives 'a' and "" gives '/'.
	 */
	public static char getRewriteChar() { return firstChar(cfg("RewriteChar"), '/'); }
	public static char getSpaceChar() { return firstChar(cfg("SpaceChar"), '-'); }
	public static char getCatSepChar() { return firstChar(cfg("CatSepChar"), '|'); }
	/**
	 * alert turns this text into a LogLevel to use as its threshold.
	 */
	public static String getAlertLevel() { return cfg("AlertLevel"); }
	public static String getFullThemeName() { return cfg("FullThemeName"); }
	public static String getMobileThemeName() { return cfg("MobileThemeName"); }
	public static String getCustomerTemplate() { return cfg("CustomerTemplate"); }
	public static String getCustomerTemplate(eclUser user) { return pick(user, eclStoreFront::getCustomerTemplate, getCustomerTemplate()); }
	public static String getNotFoundImage() { return cfg("NotFoundImage"); }
	public static String getNotFoundImage(eclUser user) { return pick(user, eclStoreFront::getNotFoundImage, getNotFoundImage()); }
	public static String getThumbImageWidth() { return cfg("ThumbImageWidth"); }
	public static String getThumbImageHeight() { return cfg("ThumbImageHeight"); }
	public static String getFullImageWidth() { return cfg("FullImageWidth"); }
	public static String getFullImageHeight() { return cfg("FullImageHeight"); }
	public static String getStatusCheckID() { return cfg("StatusCheckID"); }
	public static String getJobManagementURL() { return cfg("JobManagementURL"); }
	public static String getCognitoPoolID() { return cfg("CognitoPoolID"); }
	public static String getLsiUrl() { return cfg("LsiUrl"); }
	/**
	 * The catalog ID and connector fall back to SystemConfig settings that have no plain getter of
	 * their own.
	 */
	public static String getLsiCatalogID(eclUser user) { return pick(user, eclStoreFront::getLsiCatalogID, cfg("LsiCatalogID")); }
	public static String getLsiConnector(eclUser user) { return pick(user, eclStoreFront::getLsiConnector, cfg("LsiConnector")); }
	public static String getEndecaSearch() { return cfg("EndecaSearch"); }
	public static String getEndecaLogging() { return cfg("EndecaLogging"); }
	public static String getBillTrustID() { return cfg("BillTrustID"); }
	public static String getBillTrustKey() { return cfg("BillTrustKey"); }
	public static String getAuthorizeNetUser() { return cfg("AuthorizeNetUser"); }
	public static String getAuthorizeNetKey() { return cfg("AuthorizeNetKey"); }
	public static boolean isEnableAuthorizeNet() { return isCfg("EnableAuthorizeNet"); }
	public static boolean isCaptureAuthorizeNet() { return isCfg("CaptureAuthorizeNet"); }
	public static boolean isTestSandboxAuthorizeNet() { return isCfg("UseSandboxAuthorizeNet"); }
	/**
	 * Changes only the in-memory map, not the config document. saveConfig therefore does not write
	 * it, and the next loadConfig brings back the file's value.
	 */
	public static void setUseTestSandboxAuthorizeNet(boolean value) { config.put("UseSandboxAuthorizeNet", StringUtil.toYesOrNo(value)); }
	public static String getWorldpayTransactionURL() { return cfg("WorldpayTransactionURL"); }
	public static String getWorldpayServiceURL() { return cfg("WorldpayServiceURL"); }
	public static String getWorldpayHostedURL() { return cfg("WorldpayHostedURL"); }
	public static boolean isUseWorldpay() { return isCfg("UseWorldpay"); }
	public static boolean isUseElement() { return isCfg("UseElement"); }
	public static boolean isUseElementAVS() { return isCfg("UseElementAVS"); }

	// ---- ERP connection ----
	public static String getEclServlet() { return prop(PropertyName.EclServlet); }
	/**
	 * postXML posts to the EclServlet URL. ERPEndpointURL is a separate property that nothing in
	 * this class reads besides this getter.
	 */
	public static String getERPEndPointURL() { return prop(PropertyName.ERPEndpointURL); }
	public static String getProxyHost() { return cfg("ProxyHost"); }
	public static String getProxyPort() { return cfg("ProxyPort"); }
	public static String getNetworkUser() { return cfg("NetworkUser"); }
	public static String getNetworkPass() { return cfg("NetworkPass"); }
	public static boolean isUseSessionID() { return isCfg("UseSessionID"); }
	/**
	 * RESTAPIActive is a silver.properties entry, while the API switches next to it are
	 * SystemConfig settings.
	 */
	public static boolean isRestAPIActive() { return isProp(PropertyName.RESTAPIActive); }
	public static boolean isRestAPIShipToQueryActive() { return isCfg("RestAPIShipToQueryActive"); }
	public static boolean isEclipseAPIActive() { return isCfg("EclipseAPIActive"); }
	public static boolean isJobManagementActive() { return isCfg("JobManagementActive"); }
	public static boolean isGetStandalonePriceFromSPRest() { return isCfg("GetStandalonePriceFromSPRest"); }
	public static String getApiKey() { return prop(PropertyName.ApiKey); }
	public static String getApiKey(eclUser user) { return pick(user, eclStoreFront::getRESTApiKey, getApiKey()); }
	public static String getSiteUser() { return cfg("SiteUser"); }
	/**
	 * The site, test, anonymous and admin passwords are stored encrypted under Encrypted* names
	 * and are decrypted with the global key on each call.
	 */
	public static String getSitePass() { return decryptStringGlobal(cfg("EncryptedSitePass")); }
	public static String getTestUser() { return cfg("TestUser"); }
	public static String getTestPass() { return decryptStringGlobal(cfg("EncryptedTestPass")); }
	public static String getAnonUser() { return cfg("AnonUser"); }
	public static String getAnonUser(eclUser user) { return pick(user, eclStoreFront::getAnonUser, getAnonUser()); }
	public static String getAnonPass(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		// The storefront's anonymous password is used only when that storefront names its own
		// anonymous user. Combined with getAnonUser(user), the user name and password therefore
		// come from the same place; otherwise the system's decrypted password is used.
		return sf != null && !StringUtil.isEmpty(sf.getAnonUser()) ? sf.getAnonPass() : decryptStringGlobal(cfg("EncryptedAnonPass"));
	}
	public static String getMasterAdminUser() { return cfg("AdminUser"); }
	public static String getMasterAdminPass() { return decryptStringGlobal(cfg("EncryptedAdminPass")); }

	// ---- SPRest API paths and parameter names ----
	public static String getCustomerLoginAPIStr() { return "/customerlogin"; }
	public static String getSiteUserUpdateAPIStr() { return "/siteUserUpdate/"; }
	public static String getLostPasswordAPIStr() { return "/lostPassword/"; }
	public static String getProductInquiryAPIStr() { return "/productInquiry/"; }
	public static String getCustomerInquiryAPIStr() { return "/customerInquiry/"; }
	public static String getCustomerNewAPIStr() { return "/customerNew/"; }
	public static String getCustomerNewShipToAPIStr() { return "/customerNewShipTo/"; }
	public static String getCustomerUpdateAPIStr() { return "/customerUpdate/"; }
	public static String getCustomerListAPIStr() { return "/customerList/"; }
	public static String getUpdateShipToAPIStr() { return "/updateShipTo/"; }
	public static String getShipToQueryAPIStr() { return "/shipToQuery/"; }
	public static String getContactInquiryAPIStr() { return "/contactInquiry/"; }
	public static String getContactNewAPIStr() { return "/contactNew/"; }
	public static String getContactUpdateAPIStr() { return "/contactUpdate/"; }
	public static String getContactListAPIStr() { return "/contactList/"; }
	public static String getContactSearchAPIStr() { return "/contactSearch/"; }
	public static String getCustomerPartNumberInquiryAPIStr() { return "/customerPartNumberInquiry/"; }
	public static String getCustomerPartNumberUpdateAPIStr() { return "/customerPartNumberUpdate/"; }
	public static String getCustomerPartNumberDeleteAPIStr() { return "/customerPartNumberDelete/"; }
	public static String getSalesOrderNewAPIStr() { return "/saveSalesOrderNew/"; }
	public static String getSalesTaxInquiryAPIStr() { return "/salesTaxInquiry/"; }
	public static String getSalesOrderInquiryAPIStr() { return "/salesOrderInquiry/"; }
	public static String getSalesOrderListAPIStr() { return "/salesOrderList/"; }
	public static String getSalesOrderDeleteAPIStr() { return "/salesOrderDelete/"; }
	public static String getOrderHistoryAPIStr() { return "/orderHistory/"; }
	public static String getOrderHistoryBySearchAPIStr() { return "/orderHistoryBySearch/"; }
	public static String getOpenOrdersAPIStr() { return "/openOrders/"; }
	public static String getOpenOrdersBySearchAPIStr() { return "/openOrdersBySearch/"; }
	public static String getOpenQuotesAPIStr() { return "/openQuotes/"; }
	public static String getOpenBidsBySearchAPIStr() { return "/openBidsBySearch/"; }
	public static String getAccountInquiryAPIStr() { return "/accountInquiry/"; }
	public static String getErpcheckAPIStr() { return "/erpcheck/"; }
	public static String getSprestVersionAPIStr() { return "/getSPRestVersion"; }
	/**
	 * Only the start-date and as-of-date pieces open a query with "?". The others continue it with
	 * "&", so one of those two must come first.
	 */
	public static String getStartDateAPIStr() { return "?startDate="; }
	public static String getEndDateAPIStr() { return "&endDate="; }
	public static String getSearchAPIStr() { return "&search="; }
	public static String getShipToAPIStr() { return "&shipTo="; }
	public static String getAsOfDateAPIStr() { return "?asOfDate="; }
	public static String getSessionIdAPIStr() { return "&sessionId="; }
	public static String getSlash1Str() { return "/"; }
	public static String getStrEmpty() { return ""; }
	/**
	 * These are parameter names used in REST requests, as opposed to path pieces.
	 */
	public static String getApikeyStr() { return "api_key"; }
	public static String getSessionIdStr() { return "session_id"; }
	public static String getUsernameStr() { return "username"; }
	public static String getPasswordStr() { return "password"; }
	public static String getEmailIdStr() { return "emailid"; }

	// ---- Database ----
	public static String getDBDriverName() { return cfg("DBDriverName"); }
	public static String getDBConnectURL() { return cfg("DBConnectURL"); }
	/**
	 * DBPass and the admin database password are returned as stored. Unlike the Encrypted* site
	 * passwords, nothing decrypts them.
	 */
	public static String getDBPass() { return cfg("DBPass"); }
	public static String getDBAdminUser() { return cfg("DBAdminUser"); }
	public static String getDBAdminPass() { return cfg("DBAdminPass"); }

	// ---- E-mail and phones ----
	public static String getMailServer() { return prop(PropertyName.MailServer); }
	/**
	 * The mail server and e-mail login come from silver.properties, but a storefront can override
	 * each of them.
	 */
	public static String getMailServer(eclUser user) { return pick(user, eclStoreFront::getMailServer, getMailServer()); }
	public static String getEmailUser() { return prop(PropertyName.EmailUser); }
	public static String getEmailUser(eclUser user) { return pick(user, eclStoreFront::getEmailUser, getEmailUser()); }
	public static String getEmailPass() { return prop(PropertyName.EmailPass); }
	public static String getEmailPass(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		// Pairs the password with getEmailUser(user): the storefront's password is used only when
		// the storefront names its own e-mail user.
		return sf != null && !StringUtil.isEmpty(sf.getEmailUser()) ? sf.getEmailPass() : getEmailPass();
	}
	public static String getEmailCC() { return cfg("EmailCC"); }
	public static String getEmailCC(eclUser user) { return pick(user, eclStoreFront::getEmailCC, getEmailCC()); }
	public static String getReceiptEmail() { return cfg("ReceiptEmail"); }
	public static String getReceiptEmail(eclUser user) { return pick(user, eclStoreFront::getReceiptEmail, getReceiptEmail()); }
	public static String getSalesEmail() { return cfg("SalesEmail"); }
	public static String getSalesEmail(eclUser user) { return pick(user, eclStoreFront::getSalesEmail, getSalesEmail()); }
	public static String getSupportEmail() { return cfg("SupportEmail"); }
	public static String getSupportEmail(eclUser user) { return pick(user, eclStoreFront::getSupportEmail, getSupportEmail()); }
	public static String getWebEmail() { return cfg("WebEmail"); }
	public static String getWebEmail(eclUser user) { return pick(user, eclStoreFront::getWebmasterEmail, getWebEmail()); }
	public static String getAccountEmail() { return cfg("AccountEmail"); }
	public static String getOrderNotificationEmail() { return cfg("OrderNotificationEmail"); }
	public static String getOrderNotificationEmail(eclUser user) { return pick(user, eclStoreFront::getOrderNotificationEmail, getOrderNotificationEmail()); }
	public static String getAbandonedCartBCCEmail() { return cfg("AbandonedCartBCCEmail"); }
	public static String getPaymentEmail() { return cfg("PaymentEmail"); }
	public static String getPaymentEmail(eclUser user) { return pick(user, eclStoreFront::getPaymentEmail, getPaymentEmail()); }
	public static String getSalesPhone() { return cfg("SalesPhone"); }
	public static String getSupportPhone() { return cfg("SupportPhone"); }
	public static String getSupportPhone(eclUser user) { return pick(user, eclStoreFront::getSupportPhone, getSupportPhone()); }
	public static String getGoogleAdWordsID() { return prop(PropertyName.GoogleAdWordsID); }
	public static String getGoogleAnalyticsID(eclUser user) { return pick(user, eclStoreFront::getGoogleAnalyticsID, prop(PropertyName.GoogleAnalyticsID)); }
	public static String getGoogleAnalyticsID(String siteCode)
	{
		// An empty site code skips the storefront lookup. Otherwise the storefront's ID is used
		// when it is not empty, with the property as the fallback.
		return StringUtil.isEmpty(siteCode) ? prop(PropertyName.GoogleAnalyticsID)
			: pick(eclStoreFrontList.getStoreFront(siteCode).getGoogleAnalyticsID(), prop(PropertyName.GoogleAnalyticsID));
	}

	// ---- Orders and products ----
	public static String getOrderCode() { return cfg("OrderCode"); }
	public static String getBidCode() { return cfg("BidCode"); }
	public static String getBidTerm() { return cfg("BidTerm"); }
	/**
	 * The day counts parse through StringToInt, so a missing or non-numeric setting gives 0.
	 */
	public static int getBidExpireDays() { return StringToInt(cfg("BidExpireDays")); }
	public static int getReturnExpireDays() { return StringToInt(cfg("ReturnExpireDays")); }
	public static int getStatementEndDay() { return StringToInt(cfg("StatementEndDay")); }
	public static int getDefaultRequiredDateOffset() { return StringToInt(cfg("DefaultRequiredDateOffset")); }
	public static int getAbandonedCartAgeDays() { return StringToInt(cfg("AbandonedCartAgeDays")); }
	public static boolean sendAbandonedCartEmails() { return isCfg("SendAbandonedCartEmails"); }
	public static String getCCAuthType() { return cfg("CCAuthType"); }
	public static String getPayOnlineShippingMethod() { return cfg("PayOnlineShippingMethod"); }
	public static String getExternalShipViaIDSource() { return cfg("ExternalShipViaIDSource"); }
	public static String getFreightPartNumber() { return cfg("FreightPartNumber"); }
	public static String getHandlingPartNumber() { return cfg("HandlingPartNumber"); }
	public static boolean isFreightAsLineItem() { return isCfg("FreightAsLineItem"); }
	public static boolean isHandlingAsLineItem() { return isCfg("HandlingAsLineItem"); }
	public static String getOrderWriter() { return cfg("OrderWriter"); }
	/**
	 * Like the sandbox setter above, this changes only the map and not the config document, so
	 * saveConfig does not keep it.
	 */
	public static void setOrderWriter(String value) { config.put("OrderWriter", value); }
	/**
	 * These return the public fields that loadConfig copies, not the map, so an assignment to a
	 * field shows here.
	 */
	public static String getVisaCode() { return visaCode; }
	public static String getMasterCardCode() { return masterCardCode; }
	public static String getAmericanExpressCode() { return americanExpressCode; }
	public static String getDiscoverCode() { return discoverCode; }
	public static String getDinersClubCode() { return dinersClubCode; }
	public static boolean isMasterCard() { return isCfg("MasterCard"); }
	public static boolean isAmericanExpress() { return isCfg("AmericanExpress"); }
	public static boolean isDiscover() { return isCfg("Discover"); }
	public static boolean isDinersClub() { return isCfg("DinersClub"); }
	public static boolean isAllowCCMaint() { return isCfg("AllowCCMaint"); }
	public static boolean isCartImageDisplay() { return isCfg("CartImageDisplay"); }
	public static boolean isDisplayOrderComments() { return isCfg("DisplayOrderComments"); }
	public static boolean isDisplayListPrice() { return isCfg("DisplayListPrice"); }
	public static boolean isSelectOrderStatus() { return isCfg("SelectOrderStatus"); }
	public static boolean isSelectShipToByAddress() { return isCfg("SelectShipToByAddress"); }
	public static boolean isShippingBranchSelect() { return isCfg("ShippingBranchSelect"); }
	public static boolean isShowRequiredDate() { return isCfg("ShowRequiredDate"); }
	public static boolean isEmailAcknowledgement() { return isCfg("EmailAcknowledgement"); }
	public static boolean isUseCoupons() { return isCfg("UseCoupons"); }
	public static boolean isDropShip() { return isCfg("DropShip"); }
	public static boolean isReorderCache() { return isCfg("ReorderCache"); }
	public static boolean isTwoCharCountryCode() { return isCfg("TwoCharCountryCode"); }
	public static boolean isExtendedUserProperties() { return isCfg("ExtendedUserProperties"); }
	public static boolean isInnovoProductGroups() { return isCfg("InnovoProductGroups"); }
	public static boolean isCustomerCanAnswer() { return isCfg("CustomerCanAnswer"); }
	public static boolean isCookieBufferActive() { return isCfg("CookieBufferActive"); }
	public static boolean isLoginCaseSensitive() { return isCfg("LoginCaseSensitive"); }
	public static boolean isShipToCustomerPartNumbers() { return isCfg("ShipToCustomerPartNumbers"); }
	public static String getPriceDigits() { return cfg("PriceDigits"); }
	/**
	 * An empty PriceDigits gives 2 digits. A non-numeric value gives 0 through StringToInt, and
	 * roundPrice then rounds to whole units.
	 */
	public static int getPricePrecision() { return StringUtil.isEmpty(getPriceDigits()) ? 2 : StringToInt(getPriceDigits()); }
	public static boolean isPriceRoundUp() { return isCfg("PriceRoundUp"); }
	public static String getDropShipText() { return cfg("DropShipText"); }
	public static String getBackOrderText() { return cfg("BackOrderText"); }
	public static String getAvailDisplayType() { return cfg("AvailDisplayType"); }
	public static String getAvailSortType() { return cfg("AvailSortType"); }
	public static String getDefaultSortBy() { return cfg("DefaultSortBy"); }
	public static String getMinStockFlagValue() { return cfg("MinStockFlagValue"); }
	public static String getMaxStockFlagValue() { return cfg("MaxStockFlagValue"); }
	public static String getHidePriceBuyLine() { return cfg("HidePriceBuyLine"); }
	public static String getProductIncludeKeywords() { return cfg("ProductIncludeKeywords"); }
	public static String getProductExcludeKeywords() { return cfg("ProductExcludeKeywords"); }
	public static String getProductExcludeStatus() { return cfg("ProductExcludeStatus"); }
	public static String getIncludePriceLine() { return cfg("IncludePriceLine"); }
	public static String getExcludePriceLine() { return cfg("ExcludePriceLine"); }
	public static String getIncludeBuyLine() { return cfg("IncludeBuyLine"); }
	public static String getExcludeBuyLine() { return cfg("ExcludeBuyLine"); }
	public static String getIncludeBuyPriceLine() { return cfg("IncludeBuyPriceLine"); }
	public static String getIncludeBranches() { return cfg("IncludeBranches"); }
	public static String getExcludeBranches() { return cfg("ExcludeBranches"); }
	/**
	 * Splits a comma list and drops empty parts. For example, "01,,02" gives {"01", "02"}, and an
	 * empty setting gives an empty set.
	 */
	public static Set<String> getExcludeBranchesSet() { return new HashSet<String>(splitString(getExcludeBranches(), ',')); }
	public static boolean isProductCatalog() { return isCfg("ProductCatalog"); }
	public static boolean isProductCatalog(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		// A user with a storefront gets the storefront's flag even when it is false. The system
		// setting applies only when there is no storefront, unlike pick, which falls back on an
		// empty value.
		return sf != null ? sf.isProductCatalog() : isProductCatalog();
	}
	public static boolean isECommerce() { return isCfg("ECommerce"); }
	public static boolean isECommerce(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		return sf != null ? sf.isECommerce() : isECommerce();
	}
	public static boolean isProductAvailability() { return isCfg("ProductAvailability"); }
	public static boolean isProductAvailability(eclUser user)
	{
		// Example: with ProductAvailability yes and the storefront requiring login for
		// availability, a logged-out user gets false and a logged-in user gets true.
		return isProductAvailability() && (!isLoginForAvailability(user) || user.isLoggedIn());
	}
	public static boolean isLoginForAvailability() { return isCfg("LoginForAvailability"); }
	private static boolean isLoginForAvailability(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		return sf != null ? sf.isLoginForAvailability() : isLoginForAvailability();
	}
	public static boolean isLoginForPricing() { return isCfg("LoginForPricing"); }
	public static boolean isLoginForPricing(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		return sf != null ? sf.isLoginForPrice() : isLoginForPricing();
	}
	public static boolean isAllowAnonymous(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		// Without a storefront, the answer comes from AccountAccessConfig rather than a
		// SystemConfig setting.
		return sf != null ? sf.isAllowAnonymous() : net.brinovia.account.AccountAccessConfig.allowAnonymousLogin();
	}
	public static boolean isAnonPriceFromLSI() { return isCfg("AnonPriceFromLSI"); }
	public static boolean isAnonPriceFromLSI(eclUser user)
	{
		eclStoreFront sf = storeFront(user);
		return sf != null ? sf.isAnonPriceFromLSI() : isAnonPriceFromLSI();
	}
	public static boolean isSubmitQuote() { return isCfg("SubmitQuote"); }
	public static boolean isShowProductImageFlags() { return isCfg("ShowProductImageFlags"); }
	public static boolean isSendUnencryptedPassword() { return isCfg("SendUnencryptedPassword"); }
	public static boolean isAvailabilityQty() { return isCfg("AvailabilityQty"); }
	public static boolean isAvailabilityDate() { return isCfg("AvailabilityDate"); }
	public static boolean isAvailabilityDateRange() { return isCfg("AvailabilityDateRange"); }
	public static boolean isAvailabilityPlentyDate() { return isCfg("AvailabilityPlentyDate"); }
	public static boolean isDeliveryAvailabilityOverride() { return isCfg("DeliveryAvailabilityOverride"); }
	public static boolean isIncludeBranchAvail() { return isCfg("IncludeBranchAvail"); }
	public static boolean isUseHomeBranchStockDate() { return isCfg("UseHomeBranchStockDate"); }
	public static boolean isUseAltDescription() { return isCfg("UseAltDescription"); }
	public static boolean isIncludeCatSearch() { return isCfg("IncludeCatSearch"); }
	public static boolean isIncludePDWData() { return isCfg("IncludePDWData"); }
	public static boolean isLoadExtendedData() { return isCfg("LoadExtendedData"); }
	public static boolean isExcludeZeroPrice() { return isCfg("ExcludeZeroPrice"); }
	public static boolean isExcludeCatalogParts() { return isCfg("ExcludeCatalogParts"); }
	public static boolean isLSIMultiSelectFacets() { return isCfg("LSIMultiSelectFacets"); }
	public static boolean isLSIDrillDownDisplay() { return isCfg("LSIDrillDownDisplay"); }
	public static boolean isCategoryProductCount() { return isCfg("CategoryProductCount"); }
	public static boolean isCategorySeoText() { return isCfg("CategorySeoText"); }

	// ---- Storefronts ----
	public static eclStoreFront getStoreFront(eclUser user) { return eclStoreFrontList.getStoreFront(user); }
	public static int getStoreFrontCount() { return eclStoreFrontList.getStoreFrontCount(); }
	public static eclStoreFrontList getStoreFrontList() { return new eclStoreFrontList(); }
	public static boolean isDefaultOrEmptyStorefront(String storefront)
	{
		// An empty name, the default site code or the name of the default storefront all count as
		// the default storefront.
		return StringUtil.isEmpty(storefront) || StringUtil.nullEquals(storefront, eclStoreFront.DEFAULT_SITE_CODE, false)
			|| StringUtil.nullEquals(storefront, eclStoreFrontList.getDefaultStoreFront().getName(), false);
	}
	/** The name of the contact's active cart among the saved carts of its entity. */
	public static String getActiveCartName(eclUser user) { return "active-cart-" + user.getContactID(); }
	/** The same, per storefront. */
	public static String getActiveSiteCodeCartName(eclUser user)
	{
		// Example: contact "C12" on site code "west" gives "active-cart-C12-west". With no site
		// code, the result is just "active-cart-C12".
		return StringUtil.isEmpty(user.getSiteCode()) ? getActiveCartName(user) : getActiveCartName(user) + "-" + user.getSiteCode();
	}
	/** Loads the redirect map of a storefront, configDir/<storefront>-redirects.txt, when there is one. */
	public static void loadRedirectMap(String storefront)
	{
		// The file sits in the config directory. Storefront "west", for example, reads
		// west-redirects.txt there.
		File mapFile = new File(getConfigPath(storefront + "-redirects.txt"));
		if (mapFile.isFile())
		{
			redirectMaps.put(storefront, new RedirectMap(mapFile, false));
		}
		else
		{
			// When the file has gone, the previous map is removed, so its redirects stop applying
			// after this reload.
			redirectMaps.remove(storefront);
		}
	}

	// ---- Server ----
	public static String getServerName()
	{
		String name = prop(PropertyName.ServerName);
		// Removes every trailing slash, so callers can append "/path" and get exactly one slash.
		while (name.endsWith("/"))
		{
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}
	public static String getServerName(String siteCode)
	{
		return StringUtil.isEmpty(siteCode) ? getServerName() : pick(eclStoreFrontList.getStoreFront(siteCode).getServerName(), getServerName());
	}
	public static String getServerName(eclUser user) { return pick(user, eclStoreFront::getServerName, getServerName()); }
	/** With secure set and SSL enabled, the https form. */
	public static String getServerName(eclUser user, boolean secure)
	{
		String name = getServerName(user);
		return secure && isSSL_Enabled() ? name.replace("http://", "https://") : name;
	}
	/** "//host/" of the server name, lower case, for matching URLs of this site. */
	public static String getServerMatch() { return "//" + getHost(getServerName()).toLowerCase() + "/"; }
	/**
	 * A storefront's own match string, when not empty, replaces the one built from the system
	 * server name.
	 */
	public static String getServerMatch(eclUser user) { return pick(user, eclStoreFront::getServerMatch, getServerMatch()); }
	/** The host of a URL, between "//" and the next "/". */
	public static String getHost(String url)
	{
		int start = url.indexOf("//");
		start = start >= 0 ? start + 2 : 0;
		int end = url.indexOf('/', start);
		return end >= 0 ? url.substring(start, end) : url.substring(start);
	}
	public static boolean isSecure(HttpServletRequest request) { return request.isSecure(); }
	public static String getEndUserIPAddr(HttpServletRequest request)
	{
		String forwarded = request.getHeader("X-Forwarded-For");
		// Takes the first entry of the comma-separated header, trimmed, so "a, b" gives "a".
		// Without the header, the socket's remote address is used.
		return !StringUtil.isEmpty(forwarded) ? forwarded.split(",")[0].trim() : request.getRemoteAddr();
	}
	public static String getReferrer(HttpServletRequest request)
	{
		// A null request or a missing header gives "", never null.
		String referrer = request != null ? request.getHeader("Referer") : null;
		return referrer != null ? referrer : "";
	}
	/** The request parameter with markup characters removed, or null when absent. */
	public static String getURLParameter(HttpServletRequest request, String name)
	{
		return getURLParameter(request, name, true);
	}
	public static String getURLParameter(HttpServletRequest request, String name, boolean clean)
	{
		String value = request.getParameter(name);
		// Cleaning removes <, > and double quotes. A missing parameter stays null, and clean false
		// returns the raw value.
		return value != null && clean ? value.replaceAll("[<>\"]", "") : value;
	}
	/** As getURLParameter, also without quotes, parentheses and semicolons. */
	public static String getURLParameterStrict(HttpServletRequest request, String name)
	{
		String value = getURLParameter(request, name, true);
		// On top of the cleaning above, this also removes single quotes, parentheses and
		// semicolons.
		return value != null ? value.replaceAll("['();]", "") : null;
	}
	/** The value of name in a "name=value&..." query string, or "". */
	public static String getURLParameter(String query, String name) { return StringUtil.getURLParameter(query, name); }
	public static String getRequestQueryString(HttpServletRequest request) { return getRequestQueryString(request, false); }
	public static String getRequestQueryString(HttpServletRequest request, boolean decode)
	{
		// A request without a query string gives "" rather than null. With decode set, the string
		// is URL-decoded as UTF-8.
		String query = request.getQueryString();
		if (query == null)
		{
			return "";
		}
		return decode ? URLDecode(query) : query;
	}
	public static void saveCookie(HttpServletRequest request, HttpServletResponse response, String name, String value)
	{
		// The value is URL-encoded, so readers must URL-decode it. The path is the context path,
		// or "/" for a root app, and the cookie lasts 365 days, given in seconds.
		Cookie cookie = new Cookie(name, URLEncode(value));
		cookie.setPath(StringUtil.isEmpty(request.getContextPath()) ? "/" : request.getContextPath());
		cookie.setMaxAge(365 * 24 * 60 * 60);
		response.addCookie(cookie);
	}
	public static void deleteCookie(HttpServletRequest request, HttpServletResponse response, String name)
	{
		// A max age of 0 tells the browser to drop the cookie. The path is built the same way as
		// in saveCookie, because a cookie is replaced only when its name and path match.
		Cookie cookie = new Cookie(name, "");
		cookie.setPath(StringUtil.isEmpty(request.getContextPath()) ? "/" : request.getContextPath());
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	// ---- Login lockout and the master admin ----
	public static String getMaxLoginAttempts() { return prop(PropertyName.Login_dot_MaxLoginAttempts); }
	/**
	 * The login-lockout limits are silver.properties entries. The setters change props in memory,
	 * and saveConfig writes them to the file.
	 */
	public static void setMaxLoginAttempts(int value) { props.setProperty(PropertyName.Login_dot_MaxLoginAttempts.getPropertyName(), IntToString(value)); }
	public static String getLoginLockoutTimeout() { return prop(PropertyName.Login_dot_LoginLockoutTimeout); }
	public static void setLoginLockoutTimeout(int value) { props.setProperty(PropertyName.Login_dot_LoginLockoutTimeout.getPropertyName(), IntToString(value)); }
	public static PasswordChangeTracker getAdminPasswordChangeTracker() { return adminPasswordChangeTracker; }
	public static boolean isAdminForcePasswordChange() { return adminPasswordChangeTracker.isForcePasswordChange(); }
	/**
	 * Each tracker setter writes the tracker into the config document and saves both files at
	 * once.
	 */
	public static void setAdminForcePasswordChange(boolean value) { adminPasswordChangeTracker.setForcePasswordChange(value); saveAdminPasswordChangeTracker(); }
	public static void setAdminForcePasswordChange(String value) { adminPasswordChangeTracker.setForcePasswordChange(value); saveAdminPasswordChangeTracker(); }
	public static long getAdminLastPasswordChangeEpochTime() { return adminPasswordChangeTracker.getLastPasswordChangeEpochTime(); }
	public static void setAdminLastPasswordChangeEpochTime(long value) { adminPasswordChangeTracker.setLastPasswordChangeEpochTime(value); saveAdminPasswordChangeTracker(); }
	public static void setAdminLastPasswordChangeTimeToNow() { adminPasswordChangeTracker.setLastPasswordChangeTimeToNow(); saveAdminPasswordChangeTracker(); }

	/** Puts the master admin's tracker into the config document and saves it. */
	private static void saveAdminPasswordChangeTracker()
	{
		synchronized (configLock)
		{
			// The old PasswordChangeTracker element is removed and a new one added, so
			// SystemConfig keeps a single tracker element that reflects the current values.
			Element sysNode = (Element) getConfigNodeList().item(0);
			NodeList nodes = sysNode.getElementsByTagName("PasswordChangeTracker");
			if (nodes.getLength() > 0)
			{
				sysNode.removeChild(nodes.item(0));
			}
			adminPasswordChangeTracker.createDocElement(configDoc, sysNode);
		}
		// saveConfig runs after this lock is released and then takes configLock itself. A setCfg
		// from another thread in between is saved along with the tracker.
		saveConfig();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Licence
	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The licence check (settings LicenseKey and ExpireDate). A valid key is one issued for this
	 * site and its ExpireDate; how the issuer validates it is not part of this code, so no key is
	 * taken as valid and the answer is false: the SPRest paths then answer "Invalid System
	 * Security Key".
	 */
	public static boolean isUnLock()
	{
		return false;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Test modes, tracing and timing (TempConfigRecord)
	//////////////////////////////////////////////////////////////////////////////////////////

	/** The temporary test settings apply to this user (any, when null) and these modules (any, when none). */
	private static boolean isTempConfigActive(eclUser user, ModuleType... moduleTypes)
	{
		// A null user matches every user, and a null or empty module list matches every module.
		// Otherwise the user test and the module test of TempConfigRecord must both pass.
		return (user == null || TempConfigRecord.isActive(user))
			&& (moduleTypes == null || moduleTypes.length == 0 || TempConfigRecord.moduleTypesMatch(moduleTypes));
	}

	public static boolean isSysTrace() { return isCfg("SysTrace"); }
	/**
	 * The XMLTrace property turns tracing on for everyone. The temporary record turns it on for
	 * everyone in this form, but in the user form below only for the users and modules it covers.
	 */
	public static boolean isXmlTrace() { return isProp(PropertyName.XMLTrace) || TempConfigRecord.isXMLTraceActive(); }
	public static boolean isXmlTrace(eclUser user, ModuleType... moduleTypes)
	{
		return isProp(PropertyName.XMLTrace) || (TempConfigRecord.isXMLTraceActive() && isTempConfigActive(user, moduleTypes));
	}
	public static boolean isXmlTiming() { return isCfg("XMLTiming"); }
	public static boolean isHttpRequestTiming() { return TempConfigRecord.isHttpRequestTiming(); }
	public static boolean isErpRequestTiming() { return TempConfigRecord.isErpRequestTiming(); }
	public static boolean isLsiRequestTiming() { return TempConfigRecord.isLsiRequestTiming(); }
	public static boolean isConsoleLogging() { return TempConfigRecord.isConsoleLogging(); }
	public static boolean isConsoleLogging(eclUser user, ModuleType... moduleTypes) { return isConsoleLogging() && isTempConfigActive(user, moduleTypes); }
	/**
	 * The OrderTestMode setting applies to everyone. The temporary record applies to everyone in
	 * this form, and in the user form only where isTempConfigActive agrees.
	 */
	public static boolean isOrderTestMode() { return isCfg("OrderTestMode") || TempConfigRecord.isOrderTestMode(); }
	public static boolean isOrderTestMode(eclUser user, ModuleType... moduleTypes)
	{
		return isCfg("OrderTestMode") || (TempConfigRecord.isOrderTestMode() && isTempConfigActive(user, moduleTypes));
	}
	public static boolean isOrderTestFailureMode(eclUser user, ModuleType... moduleTypes)
	{
		// Failure mode has no permanent setting and comes only from the temporary record.
		return TempConfigRecord.isOrderTestFailureMode() && isTempConfigActive(user, moduleTypes);
	}
	public static ProcessType getPaymentTestFailureType(eclUser user, ModuleType... moduleTypes)
	{
		// Returns null when the temporary settings do not apply to this user and these modules.
		return isTempConfigActive(user, moduleTypes) ? TempConfigRecord.getPaymentTestFailureType() : null;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// IDMS-XML documents
	//////////////////////////////////////////////////////////////////////////////////////////

	public static Document createDocument() { return XMLUtil.createDocument(); }
	public static Document createDocumentSPXML() { return XMLUtil.createDocumentSPXML(); }
	public static Document createDocumentCXML() { return XMLUtil.createDocumentCXML(); }
	public static Document createDocumentXCBL() { return XMLUtil.createDocumentXCBL(); }
	public static Document createDocumentRSS() { return XMLUtil.createDocumentRSS(); }
	public static Document createDocumentGoDataFeed() { return XMLUtil.createDocumentGoDataFeed(); }
	public static Document createDocumentCinxErpIntegration() { return XMLUtil.createDocumentCinxErpIntegration(); }

	public static Element createElement(Document request, Element parentNode, String name)
	{
		return XMLUtil.createElement(request, parentNode, name);
	}

	public static Element createTextElement(Document request, Element parentNode, String name, String value)
	{
		return XMLUtil.createTextElement(request, parentNode, name, value);
	}

	/** The value is stored with its markup characters as entities; getTextElement reads it back. */
	public static Element createTextElementEncoded(Document request, Element parentNode, String name, String value)
	{
		// The value is HTML-escaped first, so "<b>" is stored as the text "&lt;b&gt;".
		// getTextElement(Node) undoes that layer with unescapeHtml.
		return XMLUtil.createTextElement(request, parentNode, name, encodeString(value));
	}

	public static CDATASection createCDATASection(Document request, Element parentNode, String value)
	{
		return XMLUtil.createCDATASection(request, parentNode, value);
	}

	public static void setAttributeEncoded(Element element, String name, String value)
	{
		// encodeString turns null into "", so the attribute is always set.
		element.setAttribute(name, encodeString(value));
	}

	/** The text of the first element named item below listNode, "" when there is none. */
	public static String getTextElement(Element listNode, String item)
	{
		return XMLUtil.getTextElement(listNode, item);
	}

	public static String getTextElement(Element listNode, String item, boolean trace)
	{
		String value = XMLUtil.getTextElement(listNode, item);
		if (trace)
		{
			// The trace goes to standard output, not to a log file.
			System.out.println(item + " = " + value);
		}
		return value;
	}

	public static String getTextElement(Document doc, String item)
	{
		// Searches below the document's root element.
		return XMLUtil.getTextElement(doc.getDocumentElement(), item);
	}

	/** The text of the node itself, "" when it has none. */
	public static String getTextElement(Node node)
	{
		// Only the first child is read. A first child that is an element has a null value, so
		// mixed content starting with an element gives "".
		if (node == null || node.getFirstChild() == null || node.getFirstChild().getNodeValue() == null)
		{
			return "";
		}
		return StringUtil.unescapeHtml(node.getFirstChild().getNodeValue());
	}

	public static String getTextAttribute(Node node, String name)
	{
		if (node == null || node.getAttributes() == null || node.getAttributes().getNamedItem(name) == null)
		{
			return "";
		}
		// A missing node, a node without attributes or a missing attribute gives "". Otherwise the
		// value is HTML-unescaped like element text.
		return StringUtil.unescapeHtml(node.getAttributes().getNamedItem(name).getNodeValue());
	}

	public static void XMLPrintDoc(Document doc)
	{
		System.out.println(XMLUtil.prettify(doc));
	}

	public static void XMLDocDebug(Document doc)
	{
		XMLPrintDoc(doc);
	}

	/** Writes the document to a file, given relative to the local directory or absolute. */
	public static boolean XMLWriteDoc(Document doc, String fileName)
	{
		// append false means the file is overwritten.
		return XMLWriteDoc(doc, fileName, false);
	}

	public static boolean XMLWriteDoc(Document doc, String fileName, boolean append)
	{
		try
		{
			// file2Absolute resolves a relative name, and the missing parent directories are made
			// first. Any failure is logged under FileIO and reported as false rather than thrown.
			File file = new File(file2Absolute(fileName));
			FileUtil.makePathToParent(file);
			XMLUtil.XMLWriteDoc(doc, file, append);
			return true;
		}
		catch (Exception e)
		{
			alert(LogCategory.FileIO, LogLevel.Error, "eclSystem::XMLWriteDoc Exception", "Error writing XML to " + fileName, e);
			return false;
		}
	}

	/** True unless XML validation is on and the document does not parse back once written. */
	public static boolean isXMLValid(Document doc)
	{
		// With the temporary ValidateXML switch off, every document counts as valid and nothing is
		// serialized or parsed.
		if (!TempConfigRecord.isValidateXML())
		{
			return true;
		}
		try
		{
			// Serializes the document to a string and parses it back. A parse error logs a warning
			// with its message and gives false.
			new DOMParser().parse(new InputSource(new StringReader(XMLUtil.makeXMLString(doc))));
			return true;
		}
		catch (Exception e)
		{
			alert(LogCategory.System, LogLevel.Warn, "eclSystem::isXMLValid", "Invalid XML: " + e.getMessage());
			return false;
		}
	}

	// ---- Security elements of a request ----

	/** The user's own credentials: the ERP session when sessions are used, else the login. */
	public static Element addSecurityElement(Document request, Element parentNode, eclUser user)
	{
		// A site user sends the site login for its customer unless ERP sessions are in use. Other
		// users, and site users when sessions are on, send their own credentials key and session
		// ID.
		if (user.isSiteUser() && !isUseSessionID())
		{
			return addSecuritySitePassElement(request, parentNode, user);
		}
		return EclipseTransferUtils.addSecurityElement(request, parentNode, user.createLoginCredsKey(), user.getSessionID(), isUseSessionID());
	}

	/** The anonymous login of the user's storefront. */
	public static Element addSecurityAnonElement(Document request, Element parentNode, eclUser user)
	{
		// The user name and password come from the storefront or the system as a pair, by the rule
		// in getAnonPass.
		return EclipseTransferUtils.addSecurityLoginElement(request, parentNode, getAnonUser(user), getAnonPass(user));
	}

	/** The login being made by the user. */
	public static Element addSecurityLoginElement(Document request, Element parentNode, eclUser user)
	{
		return EclipseTransferUtils.addSecurityLoginElement(request, parentNode, user.getLoginID(), user.getPassword());
	}

	/** The site user acting for the user's customer. */
	public static Element addSecuritySitePassElement(Document request, Element parentNode, eclUser user)
	{
		// Sends the site user and password together with the user's entity ID.
		return EclipseTransferUtils.addSecuritySitePassElement(request, parentNode, getSiteUser(), getSitePass(), user.getEntityID());
	}

	/** The site's own login, for company data. */
	public static Element addSecurityCompanyElement(Document request, Element parentNode, eclUser user)
	{
		// The user argument is not read, so every user gets the site's own login.
		return addSecuritySiteElement(request, parentNode);
	}

	public static Element addSecuritySiteElement(Document request, Element parentNode)
	{
		return EclipseTransferUtils.addSecurityLoginElement(request, parentNode, getSiteUser(), getSitePass());
	}

	// ---- Transport ----

	public static Document XMLSendRequest(Document request, eclStatus status)
	{
		// Defaults to no checkout ID, no session renewal and no active customer.
		return XMLSendRequest(request, status, "", false, "");
	}

	public static Document XMLSendRequest(Document request, eclStatus status, String checkoutID, boolean renewSession)
	{
		return XMLSendRequest(request, status, checkoutID, renewSession, "");
	}

	/**
	 * Posts the request as text/xml to the EclServlet setting and returns the parsed reply; status
	 * takes the reply's StatusResult. When the reply rejects the session (code 563) and
	 * renewSession is set, the session is renewed from the retry credentials of the request (for
	 * activeCustomer, when given) and the request sent once more. On a failure status is set
	 * false and an empty IDMS-XML document returned.
	 */
	public static Document XMLSendRequest(Document request, eclStatus status, String checkoutID, boolean renewSession, String activeCustomer)
	{
		if (isXmlTrace())
		{
			// The request is traced before it is sent and is tagged with checkoutID, so it can be
			// paired with its reply in XMLTrace.txt.
			logToFile("XMLTrace.txt", "Request " + checkoutID + ":\n" + XMLUtil.prettify(request));
		}
		// The timing measures only the post and the parse of the reply; tracing comes before and
		// after it.
		long start = System.currentTimeMillis();
		try
		{
			Document reply = postXML(request);
			if (isXmlTiming())
			{
				// Logs the name of the root element's first child and the elapsed milliseconds,
				// separated by a tab.
				logToFile("idms_xml_timing.txt", request.getDocumentElement().getFirstChild().getNodeName() + "\t" + (System.currentTimeMillis() - start));
			}
			if (isXmlTrace())
			{
				logToFile("XMLTrace.txt", "Reply " + checkoutID + ":\n" + XMLUtil.prettify(reply));
			}
			// status must hold the first reply's code before the renewal test reads it.
			loadReplyStatus(reply, status);
			// Renewal is tried at most once, and only when the caller asks for it and the code is
			// one that EclipseTransferUtils treats as bad credentials or session.
			if (renewSession && EclipseTransferUtils.isInvalidCredentialsOrSession(status.getCode()))
			{
				// getSessionRenewalRequest fills this array, and its four entries are then used to
				// build the login key for the renewed session.
				String[] creds = new String[4];
				Document renewal = EclipseTransferUtils.getSessionRenewalRequest(request, status.getCode(), 1, creds, activeCustomer);
				// With no renewal request, the first reply and its failure status are returned.
				if (renewal != null)
				{
					Document renewalReply = postXML(renewal);
					loadReplyStatus(renewalReply, status);
					// After a successful renewal, the new session ID is written into the original
					// request and the request is sent again, so status reflects the second reply.
					// If the renewal fails, status holds the renewal's failure while reply is
					// still the first one.
					if (status.isSuccess())
					{
						ERPLoginCredsKey credsKey = SessionManager.createLoginCredsKey(creds[0], creds[1], creds[2], creds[3]);
						EclipseTransferUtils.upsertSessionID(request, renewalReply, credsKey);
						reply = postXML(request);
						loadReplyStatus(reply, status);
					}
				}
			}
			return reply;
		}
		catch (Exception e)
		{
			// Any transport or parse exception is logged, marks status as failed with its message,
			// and returns an empty document instead of null.
			alert(LogCategory.EclipseComm, LogLevel.Error, "eclSystem::XMLSendRequest Exception", "Communication problem with the ERP server " + getEclServlet() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse server - " + e.getMessage());
			return createDocument();
		}
	}

	/** Success with "ok" when the reply has no StatusResult to tell otherwise. */
	private static void loadReplyStatus(Document reply, eclStatus status)
	{
		NodeList results = reply.getElementsByTagName("StatusResult");
		// Only a first StatusResult with a Success attribute is handed to loadStatus. A reply
		// without StatusResult, or whose first one lacks the attribute, counts as success with
		// "ok".
		if (results.getLength() > 0 && ((Element) results.item(0)).hasAttribute("Success"))
		{
			status.loadStatus(reply);
		}
		else
		{
			status.setStatus(true, "ok");
		}
	}

	private static Document postXML(Document request) throws Exception
	{
		// The proxy settings are JVM-wide system properties, so they apply to every
		// HttpURLConnection in the process and stay set after this call. An empty ProxyHost leaves
		// any existing value alone.
		if (!StringUtil.isEmpty(getProxyHost()))
		{
			System.setProperty("http.proxyHost", getProxyHost());
			if (!StringUtil.isEmpty(getProxyPort()))
			{
				System.setProperty("http.proxyPort", getProxyPort());
			}
		}
		// Each request opens a new connection. An EclServlet value that is not a full URL makes
		// this throw, and XMLSendRequest catches it.
		HttpURLConnection connection = (HttpURLConnection) new URL(getEclServlet()).openConnection();
		try
		{
			connection.setRequestProperty("Accept", "text/xml, */*");
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			// Allows 60000 ms to connect and 300000 ms (five minutes) to read the reply.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(300000);
			try (OutputStream out = connection.getOutputStream())
			{
				// The document is serialized straight into the request body, with an OutputFormat
				// built from the document itself.
				new XMLSerializer(out, new OutputFormat(request)).serialize(request);
			}
			try (InputStream in = connection.getInputStream())
			{
				DOMParser parser = new DOMParser();
				// The reply is parsed with the external DTD and external entities off, as the
				// config file is.
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.parse(new InputSource(in));
				return parser.getDocument();
			}
		}
		finally
		{
			// Runs in finally, so the connection is released even when serialization or parsing
			// throws.
			connection.disconnect();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Logging
	//////////////////////////////////////////////////////////////////////////////////////////

	public static void alert(LogLevel level, String title, String message)
	{
		// These shorter forms use the Unspecified category and send no mail.
		alert(LogCategory.Unspecified, level, false, title, message, null);
	}

	public static void alert(LogLevel level, String title, String message, Throwable t)
	{
		alert(LogCategory.Unspecified, level, false, title, message, t);
	}

	/** level is a LogLevel name; sendMail also mails the alert to the support address. */
	public static void alert(String level, boolean sendMail, String title, String message)
	{
		// The level text goes through LogLevel.toLogLevel, and the category is System.
		alert(LogCategory.System, LogLevel.toLogLevel(level), sendMail, title, message, null);
	}

	public static void alert(LogCategory category, LogLevel level, String title, String message, ViewJSON... views)
	{
		alert(category, level, false, title, message, null, views);
	}

	public static void alert(LogCategory category, LogLevel level, String title, String message, Throwable t, ViewJSON... views)
	{
		alert(category, level, false, title, message, t, views);
	}

	public static void alert(LogCategory category, LogLevel level, boolean sendMail, String title, String message)
	{
		alert(category, level, sendMail, title, message, null);
	}

	/**
	 * Writes the alert to system.txt when its level reaches the AlertLevel setting; with sendMail
	 * it is also mailed to the support address.
	 */
	public static void alert(LogCategory category, LogLevel level, boolean sendMail, String title, String message, Throwable t, ViewJSON... views)
	{
		// The threshold is the AlertLevel setting, turned into a LogLevel the same way. An alert
		// below it is neither logged nor mailed.
		if (!level.satisfiesThreshold(LogLevel.toLogLevel(getAlertLevel())))
		{
			return;
		}
		StringBuilder text = new StringBuilder();
		// Builds one tab-separated line of level, category, title and message, then the stack
		// trace from StringUtil.getStackTrace(t, 10), then each view.
		text.append(level.name()).append('\t').append(category.name()).append('\t').append(title).append('\t').append(message);
		if (t != null)
		{
			text.append('\t').append(StringUtil.getStackTrace(t, 10));
		}
		for (ViewJSON view : views)
		{
			text.append('\t').append(view);
		}
		// The line goes through logToFile, so the LOG.systemLogging setting can switch it off and
		// system.txt rolls like the other logs.
		logToFile(SYSTEM_LOG, text.toString());
		if (isConsoleLogging())
		{
			System.out.println(text);
		}
		// Mail needs both a support address and a mail server. It is sent from the web address,
		// with the short company name, level and title as subject, through Emailer.sendMailThread.
		if (sendMail && !StringUtil.isEmpty(getSupportEmail()) && !StringUtil.isEmpty(getMailServer()))
		{
			new Emailer().sendMailThread(getSupportEmail(), getWebEmail(), getCompanyShort() + " " + level.name() + " Alert: " + title, "", text.toString());
		}
	}

	/** Writes a line to the alert log only while system tracing is on. */
	public static void traceLog(String prefix, String message)
	{
		if (isSysTrace())
		{
			// This skips the AlertLevel threshold; only the SysTrace setting decides.
			logToFile(SYSTEM_LOG, prefix + message);
		}
	}

	public static void U2MvLogException(Exception e)
	{
		alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Exception", e.getMessage(), e);
	}

	public static void logUserRegistration(String message) { logToFile("UserRegistration.txt", message); }

	public static void logWebSearchEvent(eclUser user, String message)
	{
		logToFile("web_search.txt", user.getSiteCode() + "\t" + user.getLoginID() + "\t" + message);
	}

	/** The cart record with its error message and payment processor, either of which may be null. */
	public static void logShopCartEvent(eclUser user, String message, String errorMessage, String paymentProcessor)
	{
		// The user argument is not read. Null error or processor text becomes "", so the line
		// always has three tab-separated fields.
		logToFile("shopcart.txt", message + "\t" + (errorMessage != null ? errorMessage : "") + "\t" + (paymentProcessor != null ? paymentProcessor : ""));
	}

	/** Appends a tab and the user's storefront to a log line. */
	public static void appendStoreFrontToLogMessage(eclUser user, StringBuilder msg)
	{
		// An empty site code is written as "undefined".
		msg.append("\t").append(StringUtil.isEmpty(user.getSiteCode()) ? "undefined" : user.getSiteCode());
	}

	/** Appends "time\ttext" to the log file of that name in the log directory. */
	public static void logToFile(String fileName, String text)
	{
		logToFile(fileName, text, true);
	}

	public static void logToFile(String fileName, String text, boolean timeStamp)
	{
		// The key is the file name without ".txt". For example, "shopcart.txt" gives "shopcart",
		// whose LOG.shopcartLogging setting can switch the file off.
		String key = fileName.endsWith(".txt") ? fileName.substring(0, fileName.length() - 4) : fileName;
		// getLoggingOn defaults to "Yes", so only a setting that StringUtil.isNo accepts stops the
		// write.
		if (StringUtil.isNo(getLoggingOn(key)))
		{
			return;
		}
		File file = new File(getLocalDir() + getDirSep() + getLogDir() + getDirSep() + fileName);
		// Every log write and roll in this class holds this one static lock, so two threads never
		// roll the same file at once or interleave their lines.
		synchronized (LOGGING_LABEL)
		{
			// The roll check runs before each write, so the line lands in the new file once the
			// old one has moved.
			rollLog(file, key);
			writeLine(file, timeStamp ? DateUtil.getCurrentLogDateTimeMsShort() + "\t" + text : text, true);
		}
	}

	/** "version\ttime\ttext" to the log file of that name: the version leads, as readers of these logs expect. */
	public static void logToFileFormatted(String fileName, String version, String text)
	{
		// The time stamp is placed after the version by hand, so logToFile is told not to add its
		// own in front.
		logToFile(fileName, version + "\t" + DateUtil.getCurrentLogDateTimeMsShort() + "\t" + text, false);
	}

	/** Writes a line to dir/fileName, dir relative to the local directory or absolute. */
	public static void logToFile(String dir, String fileName, String text)
	{
		logToFile(dir, fileName, text, true);
	}

	public static void logToFile(String dir, String fileName, String text, boolean append)
	{
		// This form bypasses the logging switch and rolling, and its directory is resolved through
		// file2Absolute instead of the log directory.
		File file = new File(file2Absolute(dir) + getDirSep() + fileName);
		synchronized (LOGGING_LABEL)
		{
			writeLine(file, text, append);
		}
	}

	private static void writeLine(File file, String text, boolean append)
	{
		FileUtil.makePathToParent(file);
		// Each call opens, writes one line and closes the file. FileWriter uses the platform
		// charset, and write errors go only to standard output.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file, append)))
		{
			out.write(text);
			out.newLine();
		}
		catch (Exception e)
		{
			System.out.println("eclSystem::logToFile - cannot write " + file + ": " + e.getMessage());
		}
	}

	/** Moves the log to .1, .2, ... once it passes its RollSize (MB) or RollDays. */
	private static void rollLog(File file, String key)
	{
		// Example: RollSize 5 rolls once the file passes 5,242,880 bytes, and RollDays 7 once it
		// was last modified over 604,800,000 ms ago. The long factors keep large sizes from
		// overflowing int. A 0 or missing value turns that test off, and with both off the file
		// never rolls.
		int rollSize = getLoggingRollSize(key);
		int rollDays = getLoggingRollDays(key);
		if (!file.isFile() || !((rollSize > 0 && file.length() > rollSize * 1024L * 1024L)
			|| (rollDays > 0 && System.currentTimeMillis() - file.lastModified() > rollDays * 86400000L)))
		{
			return;
		}
		// At least one backup is kept, even when NumBackups is 0 or missing.
		int backups = Math.max(getLoggingNumBackups(key), 1);
		// Example with 3 backups: .3 is deleted, .2 becomes .3, .1 becomes .2 and the live file
		// becomes .1. The next write then creates a new file.
		new File(file.getPath() + "." + backups).delete();
		for (int i = backups - 1; i >= 1; i--)
		{
			new File(file.getPath() + "." + i).renameTo(new File(file.getPath() + "." + (i + 1)));
		}
		file.renameTo(new File(file.getPath() + ".1"));
	}

	public static String getLoggingLabel(String key) { return LOGGING_LABEL.get(key); }
	/**
	 * Defaults to "Yes", so a log with no setting is written.
	 */
	public static String getLoggingOn(String key) { return props.getProperty("LOG." + key + "Logging", "Yes"); }
	/**
	 * A missing or non-numeric value gives 0. For RollDays and RollSize that turns the rule off,
	 * and for NumBackups rollLog still keeps one.
	 */
	public static Integer getLoggingRollDays(String key) { return StringToInt(props.getProperty("LOG." + key + "RollDays")); }
	public static Integer getLoggingRollSize(String key) { return StringToInt(props.getProperty("LOG." + key + "RollSize")); }
	public static Integer getLoggingNumBackups(String key) { return StringToInt(props.getProperty("LOG." + key + "NumBackups")); }
	public static Long getLogFileSize(String key)
	{
		// File.length gives 0 when the file does not exist.
		return new File(getLocalDir() + getDirSep() + getLogDir() + getDirSep() + key + ".txt").length();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Conversions
	//////////////////////////////////////////////////////////////////////////////////////////

	private static char firstChar(String value, char orElse)
	{
		// The value must not be null, which holds for every caller here because cfg never returns
		// null.
		return value.length() > 0 ? value.charAt(0) : orElse;
	}

	/** 0 when the text is no number; a fraction is cut off. */
	public static int StringToInt(String value)
	{
		// MathUtil.stringToInt gives null for text that is not a number, and this turns it into 0.
		// A 0 result therefore cannot tell a real 0 from bad input.
		Integer i = MathUtil.stringToInt(value);
		return i != null ? i : 0;
	}

	/** null when the text is no number. */
	public static Integer StringToInteger(String value) { return MathUtil.stringToInt(value); }

	public static long StringToLong(String value)
	{
		try
		{
			// Trims first. Null, blank or non-numeric text gives 0.
			return Long.parseLong(value.trim());
		}
		catch (Exception e)
		{
			return 0L;
		}
	}

	public static double StringToDouble(String value) { return MathUtil.stringToDouble(value); }
	public static String IntToString(int value) { return String.valueOf(value); }
	public static String DoubleToString(double value) { return MathUtil.toString(value, 2); }
	public static String DoubleToString(double value, int digits) { return MathUtil.toString(value, digits); }
	public static String DoubleToString_NoGroup(double value) { return MathUtil.toStringNoDelimiters(value, 2); }
	public static String DoubleToString_NoGroup(double value, int digits) { return MathUtil.toStringNoDelimiters(value, digits); }

	public static String DoubleToStringLanguage(double value, int digits, String language)
	{
		// Uses the locale's grouping and exactly the given number of fraction digits. For example,
		// 1234.5 with 2 digits and "en" gives "1,234.50".
		return format(NumberFormat.getInstance(getLocale(language)), value, digits);
	}

	public static String DoubleToDollars(double value, int digits) { return DoubleToDollarsLanguage(value, digits, ""); }
	/**
	 * The empty language means Locale.US, and "en" becomes en-US in getLocale, so both give US
	 * formatting.
	 */
	public static String DoubleToDollars_EN(double value, int digits) { return DoubleToDollarsLanguage(value, digits, "en"); }

	public static String DoubleToDollarsLanguage(double value, int digits, String language)
	{
		// Example: 1234.5 with 2 digits and "" gives "$1,234.50" in Locale.US.
		return format(NumberFormat.getCurrencyInstance(getLocale(language)), value, digits);
	}

	private static String format(NumberFormat format, double value, int digits)
	{
		// Minimum and maximum are set equal, so the fraction is padded or rounded, with
		// NumberFormat's half-even default, to exactly that many places: 2.5 with 0 digits gives
		// "2".
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
		return format.format(value);
	}

	/** The locale of a language code in the US, or of "en_US" style codes; US English by default. */
	private static Locale getLocale(String language)
	{
		if (StringUtil.isEmpty(language))
		{
			return Locale.US;
		}
		// Splits at "_" or "-". For example, "fr" gives fr-US and "fr_CA" gives fr-CA; the country
		// defaults to US, not to the language's own country.
		String[] parts = language.split("[_-]");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "US");
	}

	/** Rounds to the price precision, up when PriceRoundUp is set, else half up. */
	public static double roundPrice(double price)
	{
		// Going through String.valueOf rounds the decimal text rather than the binary double. For
		// example, 2.675 at 2 digits gives 2.68 half up, where the exact double would give 2.67.
		// With PriceRoundUp, 2.671 gives 2.68 and -2.671 gives -2.68, away from zero.
		return new java.math.BigDecimal(String.valueOf(price)).setScale(getPricePrecision(),
			isPriceRoundUp() ? java.math.RoundingMode.UP : java.math.RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundNearestCent(double value) { return MathUtil.roundToCents(value); }
	/**
	 * For example, 35 gives "z" and 36 gives "10".
	 */
	public static String LongToString36(long value) { return Long.toString(value, 36); }

	public static long String36ToLong(String value)
	{
		try
		{
			// The base-36 parse is case-insensitive. Bad or null input gives 0.
			return Long.parseLong(value.trim(), 36);
		}
		catch (Exception e)
		{
			return 0L;
		}
	}

	/** The whole-number digits of a quantity: "12.00" gives "12". */
	public static String RemoveDecimalAndSpecialCharac(String value)
	{
		// Example: " -12.50 " gives "-12" and "1,200.00" gives "1200". The minus is kept only when
		// the trimmed whole part starts with it.
		int dot = value.indexOf('.');
		String whole = dot >= 0 ? value.substring(0, dot) : value;
		return (whole.trim().startsWith("-") ? "-" : "") + whole.replaceAll("[^0-9]", "");
	}

	/** Splits at sep; empty parts are kept only with keepEmpty. */
	public static Vector<String> splitString(String value, char sep, boolean keepEmpty)
	{
		Vector<String> parts = new Vector<String>();
		if (value == null)
		{
			return parts;
		}
		int start = 0;
		// The loop runs one past the end so the last part is emitted. For example, "a,,b," gives
		// [a, "", b, ""] with keepEmpty and [a, b] without it, while "" with keepEmpty gives [""].
		for (int i = 0; i <= value.length(); i++)
		{
			if (i == value.length() || value.charAt(i) == sep)
			{
				String part = value.substring(start, i);
				if (keepEmpty || part.length() > 0)
				{
					parts.add(part);
				}
				start = i + 1;
			}
		}
		return parts;
	}

	public static Vector<String> splitString(String value, char sep) { return splitString(value, sep, false); }
	/**
	 * The List forms return the same Vector that splitString builds.
	 */
	public static List<String> splitStringToList(String value, char sep) { return splitString(value, sep, false); }
	public static List<String> splitStringToList(String value, char sep, boolean keepEmpty) { return splitString(value, sep, keepEmpty); }

	public static String removeSubstring(String value, String sub) { return value.replace(sub, ""); }

	public static String URLEncode(String value)
	{
		try
		{
			// Encodes as UTF-8 form data, with "+" for spaces: "a b&c" gives "a+b%26c". On an
			// exception the input is returned unchanged.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (Exception e)
		{
			return value;
		}
	}

	public static String URLDecode(String value)
	{
		try
		{
			// A malformed % sequence makes the decoder throw, and the original text is then
			// returned.
			return URLDecoder.decode(value, "UTF-8");
		}
		catch (Exception e)
		{
			return value;
		}
	}

	/** Markup characters as HTML entities. */
	public static String encodeString(String value) { return value != null ? StringEscapeUtils.escapeHtml4(value) : ""; }
	public static String decodeString(String value) { return StringUtil.unescapeHtml(value); }
	public static String unescapeHtml(String value) { return StringUtil.unescapeHtml(value); }
	public static String escapeJS(String value) { return StringEscapeUtils.escapeEcmaScript(value); }

	/** Turns the entities of encoded markup back into tags. */
	public static StringBuffer unencodeTags(StringBuffer value)
	{
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
		return new StringBuffer(value.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
	}

	/** A name as it stands in a URL: blanks as the space character, only URL-safe characters. */
	public static String clean4URL(String value)
	{
		// Spaces become SpaceChar, and then anything other than a letter, digit, '_', '.', '-' or
		// that character is dropped. For example, "Pipe & Fitting 2" with '-' gives
		// "Pipe--Fitting-2".
		String space = String.valueOf(getSpaceChar());
		return value.trim().replace(" ", space).replaceAll("[^A-Za-z0-9_.\\-" + java.util.regex.Pattern.quote(space) + "]", "");
	}

	/** A bread crumb without markup. */
	public static String cleanBreadCrumb(String value) { return value.replaceAll("<[^>]*>", "").trim(); }

	/** "http://http://host" gives "http://host". */
	public static String fixDoubleHttp(String url) { return url.replaceFirst("^(?i)(https?://)+(https?://)", "$2"); }

	/** A path on this site as a full URL. */
	public static String promoteHttp(String path)
	{
		// The scheme test ignores case. Any other path is joined to the server name with one
		// slash, so "/img/a.png" and "img/a.png" give the same URL.
		if (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://"))
		{
			return path;
		}
		return getServerName() + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** index.jsp?path=page&... as its search-engine form when URLRewrite is on. */
	public static String RewriteURL(String url)
	{
		// Only URLs starting with "index.jsp?" are rewritten. Each name=value pair is added to a
		// URLBuilder, and then path and part move into the URL path, in that order.
		if (!isURLRewrite() || !url.startsWith("index.jsp?"))
		{
			return url;
		}
		URLBuilder builder = new URLBuilder();
		for (String param : url.substring("index.jsp?".length()).split("&"))
		{
			builder.addParam(param, true);
		}
		builder.moveParamToPath("path");
		builder.moveParamToPath("part");
		return builder.getURL();
	}

	/**
	 * The index argument is not read; the result is that of the one-argument form.
	 */
	public static String RewriteURL(String url, eclLightSpeedIndex lsi) { return RewriteURL(url); }

	/** The canonical URL of the current page: the product's for a product, else the page's. */
	public static String getCanonicalURL(eclWebTemplate silver, HttpServletRequest request, eclDrillDown deptMenu, eclMfrDrillDown mfrMenu, eclUser user, eclProduct product)
	{
		// A product with a part number gives its product page, with the number URL-encoded.
		// Otherwise the current page's ID is used. The result is prefixed with the https form of
		// the server name when SSL is on.
		String pn = product.getPartID().getPartNumber();
		String url = !StringUtil.isEmpty(pn) ? "index.jsp?path=product&part=" + URLEncode(pn)
			: "index.jsp?path=" + silver.getCurrentPage().getPageID();
		return getServerName(user, true) + "/" + RewriteURL(url);
	}

	/** The drill-down image, or notAvail when it is not found. */
	public static String getDrillDownImageURL(String image, String notAvail, eclUser user)
	{
		// An empty image gives notAvail at once.
		if (StringUtil.isEmpty(image))
		{
			return notAvail;
		}
		// A name containing "//" or starting with "/" is used as it stands, while a bare name is
		// placed under PddImageDir. urlCheck then decides between it and notAvail.
		String url = image.contains("//") || image.startsWith("/") ? image : getPddImageDir() + "/" + image;
		return urlCheck(user, url) ? url : notAvail;
	}

	public static String translate(String language, String key) { return eclTranslator.getTranslation(language, key); }

	//////////////////////////////////////////////////////////////////////////////////////////
	// Files and URLs
	//////////////////////////////////////////////////////////////////////////////////////////

	/** Whether the file can be read, here or under the virtual directory or build path. */
	public static boolean fileReadCheck(String fileName)
	{
		// True when FileUtil.fileReadCheck finds a readable location, which it signals with a
		// non-null result.
		return FileUtil.fileReadCheck(fileName, FileSettings.getVirtualDirLink(), FileSettings.getVirtualDirTarget(), getLocalDir(), getDirSep()) != null;
	}

	public static String file2Absolute(String fileName) { return FileUtil.file2Absolute(fileName); }

	/** A URL path of this site as a file path. */
	public static String rel2File(String relativeURL)
	{
		// Cuts off the query and fragment, drops one leading slash and turns slashes into the
		// separator. With "/", "/img/a.png?v=2" gives localDir + "/img/a.png".
		String path = relativeURL.split("[?#]")[0];
		path = path.startsWith("/") ? path.substring(1) : path;
		return getLocalDir() + getDirSep() + path.replace("/", getDirSep());
	}

	/** A URL of this site, or a path on it, as a file path. */
	public static String url2File(String url)
	{
		// Matches "//host/" against the lower-cased URL and keeps what follows it as the site
		// path. Without a match, the whole text is treated as a site path.
		int idx = url.toLowerCase().indexOf(getServerMatch());
		return rel2File(idx >= 0 ? url.substring(idx + getServerMatch().length()) : url);
	}

	/** A file under the local directory as a URL of this site. */
	public static String file2URL(String fileName) { return file2URL(null, fileName); }

	public static String file2URL(eclUser user, String fileName)
	{
		// Cuts the local directory prefix and turns separators into "/". On Windows, localDir +
		// "\img\a.png" gives the server name + "/img/a.png".
		String path = fileName.startsWith(getLocalDir()) ? fileName.substring(getLocalDir().length()) : fileName;
		path = path.replace(getDirSep(), "/");
		return getServerName(user, true) + (path.startsWith("/") ? path : "/" + path);
	}

	/** A URL relative to this site as an absolute one. */
	public static String url2Absolute(eclUser user, String url)
	{
		// Any text containing "//" counts as already absolute, including the protocol-relative
		// form "//host/x".
		if (url.contains("//"))
		{
			return url;
		}
		return getServerName(user, true) + "/" + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** Whether a URL of this site is found on disk; other URLs count as found. */
	public static boolean urlCheck(String url) { return urlCheck(null, url); }
	public static boolean urlCheck(eclUser user, String url) { return new URLData(user, true).check(url); }

	/** Whether files of the web path are found under the build path instead. */
	public static boolean doWebPathToBuildPath(String localDir)
	{
		String buildPath = FileUtil.webPathToBuildPath(localDir + getDirSep(), getDirSep());
		// True only when the build-path mapping gives a different path and that directory exists.
		return !buildPath.equals(localDir + getDirSep()) && new File(buildPath).isDirectory();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Dates (MM/dd/yyyy)
	//////////////////////////////////////////////////////////////////////////////////////////

	public static String getCurrentDate() { return DateUtil.getCurrentDate(); }
	public static String getCurrentDateTime() { return DateUtil.getCurrentDateTime(); }
	public static String getCurrentDateTimeShort() { return DateUtil.getCurrentDateTimeShort(); }
	public static String getDateTimeShort(long time) { return DateUtil.getDateTimeShort(time); }
	public static String getDatePast1M() { return getDatePastMonths(1); }
	public static String getDatePast3M() { return getDatePastMonths(3); }

	public static String getDatePastMonths(int months)
	{
		Calendar date = new GregorianCalendar();
		// Calendar.add clamps the day to the target month. For example, the 31st minus one month
		// into a 30-day month gives the 30th.
		date.add(Calendar.MONTH, -months);
		return CalendarToDate(date);
	}

	/** A start date before any order. */
	public static String getOldDate() { return "01/01/1980"; }
	/**
	 * The offset is DefaultRequiredDateOffset. A missing setting gives 0, which means today.
	 */
	public static String getRequiredDate() { return getRequiredDate(getDefaultRequiredDateOffset()); }
	public static String getRequiredDate(int days) { return addDaysToDate(getCurrentDate(), days); }

	public static String CalendarToDate(Calendar date)
	{
		// Calendar months are 0-based, so 1 is added before formatting.
		return DateUtil.getEclipseDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar toCalendar(String date)
	{
		// getDayMonthYear returns day, month and year in that order. A day of 0 is taken as the
		// 1st, and the month is made 0-based. GregorianCalendar is lenient, so month 13 rolls over
		// into January of the next year.
		int[] dmy = DateUtil.getDayMonthYear(date.trim());
		return new GregorianCalendar(dmy[2], dmy[1] - 1, dmy[0] > 0 ? dmy[0] : 1);
	}

	public static String addDaysToDate(String date, int days)
	{
		Calendar cal = toCalendar(date);
		// The added days carry across month and year ends. Negative days go back in time.
		cal.add(Calendar.DAY_OF_MONTH, days);
		return CalendarToDate(cal);
	}

	/** Days from date2 to date1. */
	public static int subtractDate(String date1, String date2)
	{
		// The difference is rounded rather than truncated, so 23 hours across a daylight-saving
		// change still count as one day.
		long ms = toCalendar(date1).getTimeInMillis() - toCalendar(date2).getTimeInMillis();
		return (int) Math.round(ms / 86400000.0);
	}

	/** Whether date1 is the same as or later than date2. */
	public static boolean isLaterDate(String date1, String date2) { return DateUtil.compareTo(date1, date2) >= 0; }

	/** A date as MM/dd/yyyy, e.g. "3/5/24" gives "03/05/2024"; "" stays "". */
	public static String formatDate(String date)
	{
		return StringUtil.isEmpty(date) ? "" : CalendarToDate(toCalendar(date));
	}

	/**
	 * Reads the fixed positions of MM/dd/yyyy: 0-2 for the month, 3-5 for the day and 6 onward for
	 * the year.
	 */
	public static String getYear(String date) { return formatDate(date).substring(6); }
	public static String getMonth(String date) { return formatDate(date).substring(0, 2); }
	public static String getDay(String date) { return formatDate(date).substring(3, 5); }

	/** yyyy-MM-dd to MM/dd/yyyy. */
	public static String dateSQLToECL(String date) { return date == null ? "" : DateUtil.DayStringToUSString(date.length() > 10 ? date.substring(0, 10) : date); }

	/** MM/dd/yyyy to yyyy-MM-dd. */
	public static String dateECLtoSQL(String date) { return StringUtil.isEmpty(date) ? "" : DateUtil.USStringToDayString(formatDate(date)); }

	//////////////////////////////////////////////////////////////////////////////////////////
	// Database
	//////////////////////////////////////////////////////////////////////////////////////////

	/** A statement on the site database (DBConnectURL, DBUser, DBPass); the caller closes its connection. */
	public static Statement dbUserConnect() { return dbConnect(cfg("DBUser"), getDBPass()); }

	/** A statement with the admin login (DBAdminUser, DBAdminPass). */
	public static Statement dbAdminConnect() { return dbConnect(getDBAdminUser(), getDBAdminPass()); }

	private static Statement dbConnect(String user, String pass)
	{
		try
		{
			// The driver class is loaded only when one is named; JDBC 4 drivers on the class path
			// register themselves. The connection behind the returned Statement stays open until
			// the caller closes it. Failures are logged and give null.
			if (!StringUtil.isEmpty(getDBDriverName()))
			{
				Class.forName(getDBDriverName());
			}
			Connection connection = DriverManager.getConnection(getDBConnectURL(), user, pass);
			return connection.createStatement();
		}
		catch (Exception e)
		{
			alert(LogCategory.Database, LogLevel.Error, "eclSystem::dbConnect Exception", "Cannot connect to " + getDBConnectURL() + " - " + e.getMessage(), e);
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Encryption
	//////////////////////////////////////////////////////////////////////////////////////////

	public static String encryptStringGlobal(String value) { return CryptionUtil.encryptStringGlobal(value); }
	/**
	 * The global encrypt and decrypt pair are used for the Encrypted* passwords that the getters
	 * above read.
	 */
	public static String decryptStringGlobal(String value) { return CryptionUtil.decryptStringGlobal(value); }

	/** Encrypted with the licence key. */
	public static String encryptString(String value)
	{
		// Removes all whitespace, such as line breaks in the encrypted text, so the value fits on
		// one line. A null result stays null.
		String encrypted = new OpenSSLEncrypter().encrypt(value);
		return encrypted != null ? encrypted.replaceAll("\\s", "") : null;
	}

	public static String encryptProductID(String productID) { return StringUtil.encryptProductID(productID); }
	public static String decryptProductID(String productID) { return StringUtil.decryptProductID(productID); }

	/** Hex HMAC-MD5 of the value, keyed by the licence key and company. */
	public static String HMAC_MD5(String value)
	{
		try
		{
			// The key is LicenseKey and CompanyID joined by "^" as UTF-8 bytes. The output is 32
			// lower-case hex characters, the 16-byte MAC. Errors are logged and give "".
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec((getLicenseKey() + "^" + getCompanyID()).getBytes("UTF-8"), "HmacMD5"));
			return HexFormat.of().formatHex(mac.doFinal(value.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			alert(LogCategory.Encryption, LogLevel.Error, "eclSystem::HMAC_MD5 Exception", e.getMessage(), e);
			return "";
		}
	}
}
