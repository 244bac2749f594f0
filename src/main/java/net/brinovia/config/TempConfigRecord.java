/*
 * Keeps one process-wide record of test and diagnostic settings in a shared bean, reports whether
 * an update changed anything, and resets the settings to defaults. It also persists the record as
 * JSON and appends a tab-separated history line on each save, and schedules a task that resets the
 * record after a set period. configFileLoad loads the record at most once: it prefers the JSON
 * file and otherwise reads the legacy XML file into the current bean and writes that out as JSON.
 * saveAndLog stamps the date, writes the JSON, logs the line built by getLogDetails and restarts
 * the auto-reverter; LogRecord parses those lines back into display values that line up with
 * getLogLabels. Loading, saving and reverting all hold the class lock, and configLoadState records
 * whether a load is still needed.
 */
package net.brinovia.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.brinovia.concurrent.ExecutionManager;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.freight.util.BinPackerIF.BinPackerType;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every field and method is static, so the whole JVM shares one record, and the class object
 * serves as the lock for load, save and automatic revert.
 */
public class TempConfigRecord {

	/**
	 * Stays false with this message until configFileLoad sets it to the load outcome, with the
	 * message "ok" on success or the exception message on failure.
	 */
	private static eclStatus status = new eclStatus(false, "Temporary Configuration Record data has not been loaded");

	/**
	 * Null means a load is still required; true follows a successful load or save; false follows a
	 * failed load. A false value also stops further loads, because isConfigLoadRequired only
	 * checks for null.
	 */
	private static Boolean configLoadState = null;

	/**
	 * configFileLoad replaces this bean outright when the JSON read returns one; every getter and
	 * setter here delegates to whichever bean is current at the time of the call.
	 */
	private static TempConfigRecordBean configBean = new TempConfigRecordBean();

	//utility variables
	private final static String legacyConfigFileName = "TEMP_CFG_RECORD.xml";
	public static final String AUTO_REVERTER_NAME = "AUTO-REVERTER";
	public static final String CONFIG_RECORD_THREAD_POOL_ID = "TempConfigRecord";
	public static final String LOG_FILE_NAME = "tempconfigrecords.txt";
	/**
	 * Handle to the scheduled AutoReverter, which each reschedule cancels before it may create a
	 * new one.
	 */
	private static Future reversionFuture;

	/**
	 * Resets the fields but keeps the tester name, and sets a one-hour (3600 s) reversion period.
	 * Clearing the load state makes the next configFileLoad read from disk again.
	 */
	public static void init(){
		revertToDefaults();
		setModuleTypes(TempConfigRecordBean.DEFAULT_MODULE_TYPES);
		setReversionPeriodSecs(3600);
		setConfigLoadState(null);
	}

	/**
	 * Compares every incoming value with the current one before any setter runs, so the result is
	 * true when at least one field differs. All fields are then written whatever the result.
	 * Nothing is persisted here; saving needs saveAndLog.
	 */
	public static boolean update(String testerName, String testerEmailAddress, boolean orderTestMode, ProcessType paymentTestFailureType, boolean orderTestFailureMode, boolean taxTestMode, boolean validateXML,
			boolean httpRequestTiming, boolean erpRequestTiming, boolean lsiRequestTiming, boolean xmlTrace, boolean consoleLogging,
			String accessListStr, BinPackerType binPackerType, Boolean fraudProtectionTestMode, ModuleType... moduleTypes) {

		// The terms short-circuit, so with only taxTestMode going from false to true the chain
		// stops at that term and returns true.
		boolean changed = !StringUtil.nullEquals(getTesterEmailAddress(), testerEmailAddress, false)
				|| !StringUtil.nullEquals(getTesterName(), testerName, false)
				|| orderTestMode != isOrderTestMode()
				|| taxTestMode != isTaxTestMode()
				|| !Objects.equals(paymentTestFailureType, getPaymentTestFailureType())
				|| orderTestFailureMode != isOrderTestFailureMode()
				|| validateXML != isValidateXML()
				|| httpRequestTiming != isHttpRequestTiming()
				|| erpRequestTiming != isErpRequestTiming()
				|| lsiRequestTiming != isLsiRequestTiming()
				|| consoleLogging != isConsoleLogging()
				|| xmlTrace != isXMLTrace()
				|| !StringUtil.nullEquals(accessListStr, getAccessListString(), false)
				|| !Objects.equals(binPackerType, getBinPackerType())
				|| fraudProtectionTestMode != getFraudProtectionTestMode()
				|| !StringUtil.listEquals(Arrays.asList(moduleTypes), getModuleTypes());

		setTesterName(testerName);
		setTesterEmailAddress(testerEmailAddress);
		setOrderTestMode(orderTestMode);
		setTaxTestMode(taxTestMode);
		setPaymentTestFailureType(paymentTestFailureType);
		setOrderTestFailureMode(orderTestFailureMode);
		setValidateXML(validateXML);
		setHttpRequestTiming(httpRequestTiming);
		setErpRequestTiming(erpRequestTiming);
		setLsiRequestTiming(lsiRequestTiming);
		setConsoleLogging(consoleLogging);
		setXMLTrace(xmlTrace);
		setAccessListString(accessListStr);
		setBinPackerType(binPackerType);
		// Passing no module types stores an empty list, not the defaults.
		setModuleTypes(Arrays.asList(moduleTypes));
		setFraudProtectionTestMode(fraudProtectionTestMode);

		return changed;
	}

	/**
	 * Feeds update the current tester name, empty email and access list, all flags false, null
	 * failure type, null bin packer, null fraud mode and the default module types. The reversion
	 * period and record date are untouched, and nothing is saved.
	 */
	public static boolean revertToDefaults(){

		return update(getTesterName(), "", false, null, false, false, false, false, false, false, false, false, "", null, null, TempConfigRecordBean.DEFAULT_MODULE_TYPES.toArray(new ModuleType[0]));

	}

	/**
	 * Checks the same values that revertToDefaults writes, except the tester name, so a record
	 * that differs only in tester name counts as reverted. rescheduleAutoReverter and AutoReverter
	 * use this to decide whether a revert is pending.
	 */
	public static boolean isRevertedToDefaults(){

		return isDefaultString(getTesterEmailAddress())
				&& isDefaultString(getAccessListString())
				&& isDefaultBoolean(isOrderTestMode())
				&& isDefaultBoolean(isTaxTestMode())
				&& getPaymentTestFailureType() == null
				&& isDefaultBoolean(isOrderTestFailureMode())
				&& isDefaultBoolean(isValidateXML())
				&& isDefaultBoolean(isHttpRequestTiming())
				&& isDefaultBoolean(isErpRequestTiming())
				&& isDefaultBoolean(isLsiRequestTiming())
				&& isDefaultBoolean(isConsoleLogging())
				&& isDefaultBoolean(isXMLTrace())
				&& getBinPackerType() == null
				&& isDefaultFraudProtectionTestMode(getFraudProtectionTestMode())
				&& StringUtil.listEquals(getModuleTypes(), TempConfigRecordBean.DEFAULT_MODULE_TYPES);

	}

	private static boolean isDefaultString(String s) {

		return StringUtil.nullEquals("", s);
	}

	private static boolean isDefaultBoolean(boolean b) {

		return !b;
	}

	/**
	 * Used on logged text by LogRecord; Boolean.parseBoolean is true only for "true" in any case,
	 * so "false", empty text or anything else counts as default.
	 */
	private static boolean isDefaultBoolean(String s) {

		return isDefaultBoolean(Boolean.parseBoolean(s));
	}

	private static boolean isDefaultFraudProtectionTestMode(Boolean fraudProtectionTestMode) {

		return fraudProtectionTestMode == null;
	}

	public static void setBinPackerType(BinPackerType binPackerType) {
		configBean.setBinPackerType(binPackerType);
	}

	public static BinPackerType getBinPackerType() {
		return configBean.getBinPackerType();
	}

	public static void setXMLTrace(boolean isXMLTraceVar) {
		configBean.setXMLTrace(isXMLTraceVar);
	}

	/**
	 * True only when the trace flag is set and moduleTypesMatch accepts the given types; the
	 * no-argument calls in this class pass an empty array through to StringUtil.moduleTypesMatch.
	 */
	public static boolean isXMLTrace(ModuleType... moduleTypes) {

		return isXMLTraceActive()? moduleTypesMatch(moduleTypes) : false;
	}

	/**
	 * Raw trace flag, with no module filter applied.
	 */
	public static boolean isXMLTraceActive(){

		return configBean.isXMLTrace();
	}

	/**
	 * The access list text lives in the bean's access filter, the same object isActive consults
	 * for a user.
	 */
	public static String getAccessListString() {
		return configBean.getAccessFilter().getAccessListStr();
	}

	public static void setAccessListString(String value) {
		configBean.getAccessFilter().setAccessListStr(value);
	}

	public static void setFraudProtectionTestMode(Boolean testMode) {
		configBean.setFraudProtectTestMode(testMode);
	}

	public static Boolean getFraudProtectionTestMode() {
		return configBean.getFraudProtectTestMode();
	}

	public static String getTesterName() {
		return configBean.getTesterName();
	}

	public static void setTesterName(String testerNameVar) {
		configBean.setTesterName(testerNameVar);
	}

	public static boolean isActive(eclUser user) {
		return configBean.getAccessFilter().isActive(user);
	}

	public static Long getRecordDate() {
		return configBean.getRecordDate();
	}

	/**
	 * Returns an empty string when no date is set, rather than formatting null.
	 */
	public static String getRecordDateStr(){

		return configBean.getRecordDate() != null ? DateUtil.getPrettyDateTime(configBean.getRecordDate()) : "";
	}

	public static void setRecordDate(Long recordDateVar) {
		configBean.setRecordDate(recordDateVar);
	}

	/**
	 * Blank input leaves the date null; non-numeric input such as "abc" raises a warning alert and
	 * also leaves it null, so a bad value clears any earlier date.
	 */
	public static void setRecordDateStr(String recordDateStr){

		Long recordDate = null;

		if (! StringUtil.isEmpty(recordDateStr)) {

			try {
				recordDate = Long.parseLong(recordDateStr.trim());
			}
			catch (NumberFormatException nfe) {

				String error = "recordDate '" + recordDateStr.trim() + "' is not a valid epoch time";
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, "TempConfigRecord::setRecordDateStr", error, nfe);
			}
		}

		setRecordDate(recordDate);
	}

	public static String getTesterEmailAddress() {
		return configBean.getTesterEmailAddress();
	}

	public static void setTesterEmailAddress(String testerEmailAddressVar) {
		configBean.setTesterEmailAddress(testerEmailAddressVar);
	}

	public static boolean isOrderTestMode() {
		return configBean.isOrderTestMode();
	}

	public static void setOrderTestMode(boolean isOrderTestModeVar) {
		configBean.setOrderTestMode(isOrderTestModeVar);
	}

	public static boolean isTaxTestMode() {
		return configBean.isTaxTestMode();
	}

	public static void setTaxTestMode(boolean isTaxTestModeVar) {
		configBean.setTaxTestMode(isTaxTestModeVar);
	}

	public static ProcessType getPaymentTestFailureType() {
		return configBean.getPaymentTestFailureType();
	}

	public static void setPaymentTestFailureType(ProcessType paymentTestFailureType) {
		configBean.setPaymentTestFailureType(paymentTestFailureType);
	}

	public static boolean isOrderTestFailureMode() {
		return configBean.isOrderTestFailureMode();
	}

	public static void setOrderTestFailureMode(boolean isOrderTestFailureModeVar) {
		configBean.setOrderTestFailureMode(isOrderTestFailureModeVar);
	}

	public static boolean isValidateXML() {
		return configBean.isValidateXML();
	}

	public static void setValidateXML(boolean isValidateXMLVar) {
		configBean.setValidateXML(isValidateXMLVar);
	}

	public static boolean isHttpRequestTiming() {
		return configBean.isHttpRequestTiming();
	}

	public static void setHttpRequestTiming(boolean isHttpRequestTimingVar) {
		configBean.setHttpRequestTiming(isHttpRequestTimingVar);
	}

	public static boolean isErpRequestTiming() {
		return configBean.isErpRequestTiming();
	}

	public static void setErpRequestTiming(boolean isErpRequestTimingVar) {
		configBean.setErpRequestTiming(isErpRequestTimingVar);
	}

	public static boolean isLsiRequestTiming() {
		return configBean.isLsiRequestTiming();
	}

	public static void setLsiRequestTiming(boolean isLsiRequestTimingVar) {
		configBean.setLsiRequestTiming(isLsiRequestTimingVar);
	}

	public static boolean isConsoleLogging() {
		return configBean.isConsoleLogging();
	}

	public static void setConsoleLogging(boolean isConsoleLoggingVar){
		configBean.setConsoleLogging(isConsoleLoggingVar);
	}

	/**
	 * Compares the configured module types with the given ones through
	 * StringUtil.moduleTypesMatch.
	 */
	public static boolean moduleTypesMatch(ModuleType... moduleTypes) {

		return StringUtil.moduleTypesMatch(getModuleTypes(), moduleTypes);
	}

	public static List<ModuleType> getModuleTypes(){

		return configBean.getModuleTypes();
	}

	public static void setModuleTypes(List<ModuleType> moduleTypesList){

		configBean.setModuleTypes(moduleTypesList);

	}

	public static int getReversionPeriodSecs() {
		return configBean.getReversionPeriodSecs();
	}

	/**
	 * Returns whether the value differs; setting 3600 when it is already 3600 returns false but
	 * still writes it. A running auto-reverter keeps its old period until the next reschedule.
	 */
	public static boolean setReversionPeriodSecs(int reversionPeriodSecsVar) {

		boolean changed = configBean.getReversionPeriodSecs() != reversionPeriodSecsVar;
		configBean.setReversionPeriodSecs(reversionPeriodSecsVar);

		return changed;
	}

	/**
	 * Builds the history line body. LogRecord reads these values in this order from column 2
	 * onward, so adding or reordering a field needs matching changes there and in getLogLabels.
	 * The last three fields print as empty text when null.
	 */
	private static String getLogDetails() {
		StringBuilder sb = new StringBuilder();
		sb.append(getTesterName()); sb.append("\t");
		sb.append(getRecordDate()); sb.append("\t");
		sb.append(getTesterEmailAddress()); sb.append("\t");
		sb.append(isOrderTestMode()); sb.append("\t");
		sb.append(isValidateXML()); sb.append("\t");
		sb.append(isHttpRequestTiming()); sb.append("\t");
		sb.append(isErpRequestTiming()); sb.append("\t");
		sb.append(isLsiRequestTiming()); sb.append("\t");
		sb.append(isConsoleLogging()); sb.append("\t");
		// This is the module-filtered isXMLTrace with no types passed, not the raw flag.
		sb.append(isXMLTrace()); sb.append("\t");
		// The list prints as "[A, B]". LogRecord strips the brackets and maps each entry back with
		// ModuleType.valueOf, so entries must print by enum name.
		sb.append(getModuleTypes()); sb.append("\t");
		sb.append(getAccessListString()); sb.append("\t");
		sb.append(getReversionPeriodSecs()); sb.append("\t");
		sb.append(isOrderTestFailureMode()); sb.append("\t");
		sb.append(isTaxTestMode()); sb.append("\t");
		sb.append(getBinPackerType() != null ? getBinPackerType().getLabel() : ""); sb.append("\t");
		sb.append(getFraudProtectionTestMode() != null ? getFraudProtectionTestMode() : ""); sb.append("\t");
		sb.append(getPaymentTestFailureType() != null ? getPaymentTestFailureType().name() : "");

		return sb.toString();
	}

	public static List<String> getLogLabels(){

		return LogRecord.getLogLabels();
	}

	/**
	 * Returns an empty list when the log file is missing, unreadable or empty. Reading stops at
	 * the first empty line or end of file. On an IOException, an alert is raised and the records
	 * parsed so far are returned.
	 */
	public static List<LogRecord> getLogRecords() {

		List<LogRecord> records = new ArrayList<LogRecord>();

		String logFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getLogDir() + eclSystem.getDirSep() + TempConfigRecord.LOG_FILE_NAME;

		if (eclSystem.fileReadCheck(logFilePath)) {

			BufferedReader reader = null;

			try {

				reader = new BufferedReader(new FileReader(logFilePath));
				if (reader.ready()) {

					String logLine = reader.readLine();
					while (! StringUtil.isEmpty(logLine)) { // stop at the first empty line or end of file

						// A line whose version differs from the current log version still becomes
						// a LogRecord, but with empty value lists.
						LogRecord logRecord = new LogRecord(logLine);
						if (logRecord != null) {

							records.add(logRecord);
						}
						logLine = reader.readLine();
					}
				}
			}
			catch (IOException ioe) {

				String error = "Failed to read " + logFilePath;
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "TempConfigRecord::getLogRecords", error + ": " + StringUtil.getStackTrace(ioe, 4));
			}
			finally {

				if (reader != null) {
					// Close failures are ignored because the records are already collected.
					try { reader.close(); } catch (Exception e) {}
				}
			}
		}

		return records;
	}

	private static String getXmlSubDir() {

		StringBuilder sb = new StringBuilder();
		sb.append(eclSystem.getConfigDir());
		sb.append(eclSystem.getDirSep());

		return sb.toString();
	}

	private static String getXmlSourceDir() {

		StringBuilder sb = new StringBuilder();
		sb.append(eclSystem.getLocalDir());
		sb.append(eclSystem.getDirSep());
		sb.append(getXmlSubDir());

		return sb.toString();
	}

	/**
	 * Full path of the legacy XML file: local directory, then the config directory, then the
	 * legacy file name.
	 */
	private static String getXmlSource() {

		StringBuilder sb = new StringBuilder();
		sb.append(getXmlSourceDir());
		sb.append(eclSystem.getDirSep());
		sb.append(legacyConfigFileName);

		return sb.toString();
	}

	/**
	 * Double-checked loading: the first check skips the lock once loaded, and the second, inside
	 * the lock, covers a thread that loaded while this one waited. Returns false both when no load
	 * was needed and when loading failed.
	 */
	public static boolean configFileLoad() {

		if (! isConfigLoadRequired()) {
			return false;
		}

		synchronized(TempConfigRecord.class) {

			if (! isConfigLoadRequired()) {
				return false;
			}

			TempConfigRecordBean beanOnDisk = null;

			try {
				// A failed JSON read only raises an alert; beanOnDisk stays null and control falls
				// through to the legacy XML path.
				beanOnDisk = TempConfigRecordBean.readFromJSON();
			} catch (Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,true,
						"TempConfigRecord::configFileLoad Exception",
						"TempConfigRecord::configFileLoad - TempConfigRecord JSON file load exception while parsing input file " + TempConfigRecordBean.getLocation() + " - "
								+ exc.getMessage(), exc);
			}

			boolean success = true;
			String msg = "ok";
			if (beanOnDisk != null) {
				// The JSON bean replaces the current one, so values set in memory before loading
				// are discarded.
				configBean = beanOnDisk;
			} else {
				try {
					// Fills the current bean from the legacy XML, if present, then writes it as
					// JSON so later loads take the JSON branch. With no XML file, the in-memory
					// values are written as they stand and the load still counts as a success.
					loadConfigBeanAndDeleteLegacyXML();
					configBean.writeToJSON();
				} catch (Exception exc) {
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,true,
							"TempConfigRecord::configFileLoad Exception", "TempConfigRecord::configFileLoad - TempConfigRecord JSON file load exception while parsing input file - "
									+ exc.getMessage(), exc);
					success = false;
					msg = exc.getMessage();
				}

			}

			// A failure stores false, which isConfigLoadRequired treats as loaded, so no retry
			// happens until init or another caller resets the state to null.
			setConfigLoadState(success);
			status.setStatus(success, msg);
			return success;
		}

	}

	/**
	 * Applies each XML field through the public setters onto the current bean. The bin packer
	 * type, fraud mode and payment failure type are not read, so they keep their current values. A
	 * missing file raises only an info alert and returns without changing anything.
	 */
	private static void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		//attempt to load XML config, if exists, and delete legacy XML file

		String source = getXmlSource();
		if (! eclSystem.fileReadCheck(source)) {
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Info, false, "TempConfigRecord::configFileLoad", "file " + source + " not found");
			return ;
		}

		File f = new File(source);

		// These features stop the parser from fetching external entities or an external DTD while
		// reading the file.
		DOMParser parser = new DOMParser();
		// do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(source);
		Document doc = parser.getDocument();

		// Evaluated against the in-memory record before any XML value is applied.
		if (isXMLTrace()) {
			eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
		}

		NodeList main = doc.getElementsByTagName("TempConfigRecord");
		// The file goes through FileUtil.deprecateFile before the exception is thrown, so
		// configFileLoad records a failed load.
		if (main.getLength() <= 0) {
			FileUtil.deprecateFile(f);
			throw new Exception("No TempConfigRecord tag found in XML input file " + legacyConfigFileName);
		}
		// Only the first TempConfigRecord element is used.
		Element elmt = (Element) main.item(0);

		setTesterName(eclSystem.getTextElement(elmt, "TesterName"));
		setTesterEmailAddress(eclSystem.getTextElement(elmt, "TesterEmailAddress"));
		setRecordDateStr(eclSystem.getTextElement(elmt, "RecordDate"));
		// A missing or non-numeric period throws NumberFormatException here. The fields set above
		// keep their new values, and the file is not deprecated.
		setReversionPeriodSecs(Integer.parseInt(eclSystem.getTextElement(elmt, "ReversionPeriodSecs")));
		setOrderTestMode(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "OrderTestMode")));
		setTaxTestMode(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "TaxTestMode")));
		setOrderTestFailureMode(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "OrderTestFailureMode")));
		setValidateXML(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "ValidateXML")));
		setHttpRequestTiming(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "HttpRequestTiming")));
		setErpRequestTiming(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "ErpRequestTiming")));
		setLsiRequestTiming(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "LsiRequestTiming")));
		setConsoleLogging(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "ConsoleLogging")));
		setXMLTrace(Boolean.parseBoolean(eclSystem.getTextElement(elmt, "XMLTrace")));
		setAccessListString(eclSystem.getTextElement(elmt, "AccessList"));

		// Labels are mapped with ModuleType.getByLabel, and unknown labels are dropped. A missing
		// ModuleTypes element yields an empty list, not the defaults.
		List<ModuleType> _moduleTypes = new ArrayList<ModuleType>();

		NodeList sub = elmt.getElementsByTagName("ModuleTypes");
		if (sub.getLength() > 0) {
			Element moduleTypesList = (Element) sub.item(0);

			NodeList listItems = moduleTypesList.getElementsByTagName("ModuleType");
			if (listItems.getLength() > 0) {
				for (int i = 0; i < listItems.getLength(); i++) {
					Element typeNode = (Element) listItems.item(i);
					ModuleType type = ModuleType.getByLabel(eclSystem.getTextElement(typeNode));

					if (type != null) {
						_moduleTypes.add(type);
					}
				}
			}
		}

		setModuleTypes(_moduleTypes);

		// Reached only after every field has been applied.
		FileUtil.deprecateFile(f);
	}

	// get the load status
	public static eclStatus getStatus() {
		return status;
	}


	/**
	 * Saves and logs the record, rescheduling the auto-reverter on success.
	 * @return true if the record was saved
	 */
	public static boolean saveAndLog() {

		boolean success;

		// Holding the class lock keeps a save from interleaving with configFileLoad or an
		// AutoReverter run.
		synchronized(TempConfigRecord.class) {

			success = internalSaveAndLog();
			if (success) {

				// Restarts the countdown from this save; with a 3600 s period, the next automatic
				// revert comes an hour later. If the saved record is already at defaults, the old
				// task is cancelled and no new one is scheduled.
				rescheduleAutoReverter();
			}
		}

		return success;
	}

	public static void startReversionThread() {

		synchronized(TempConfigRecord.class) {
			// Decides from the in-memory record at call time, so calling this before the record is
			// loaded schedules against whatever the bean holds then.
			rescheduleAutoReverter();
		}
	}

	/**
	 * Both callers hold the class lock. The date is stamped first so the JSON and the log line
	 * carry the same time. On failure, the new date stays in memory and false is returned.
	 */
	private static boolean internalSaveAndLog() {

		setRecordDate(System.currentTimeMillis());

		try {

			configBean.writeToJSON();

			if (isXMLTrace()) {
				eclSystem.logToFile("XMLTrace.txt", "Write TempConfigRecord JSON to File:\n" + configBean.toString());
			}

			// The version is written as text, and LogRecord compares it numerically with this same
			// constant.
			eclSystem.logToFileFormatted(LOG_FILE_NAME, String.valueOf(TempConfigRecordBean.LOG_MESSAGE_VERSION), getLogDetails());

			// Marking the record as loaded stops a later configFileLoad from replacing the saved
			// in-memory values with the disk copy.
			setConfigLoadState(true);
			return true;
		}
		catch (Exception e) {

			String error = "TempConfigRecord::internalSaveAndLog - Error writing JSON to " + TempConfigRecordBean.getLocation();
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, error, error + ": " + e.getMessage(), e);

		}

		return false;
	}

	/**
	 * One parsed history line held as two parallel lists: display text and whether each value is
	 * at its default. Position i matches position i of getLogLabels.
	 */
	public static class LogRecord {

		private List<String> prettyValues;
		private List<Boolean> isDefaultValueList;

		private LogRecord(String logLine) {

			this.prettyValues = new ArrayList<String>();
			this.isDefaultValueList = new ArrayList<Boolean>();

			// String.split drops trailing empty strings, so a line whose final fields are empty
			// has fewer parts; the length checks below rely on this.
			String[] parts = logLine.split("\t");
			Double logVersionDouble = null;
			String logMessageVersion = parts[0];

			if (! StringUtil.isEmpty(logMessageVersion)) {
				try { logVersionDouble = Double.parseDouble(logMessageVersion); }
				catch (Exception e) {

					eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, "Invalid log-message version", logMessageVersion + " is not a valid log-message version", e);
				}
			}

			// Only lines written with exactly the current version are parsed; all others leave
			// both lists empty.
			if (logVersionDouble != null && Double.compare(logVersionDouble, TempConfigRecordBean.LOG_MESSAGE_VERSION) == 0) {

				// Column 0 is the version and column 1 is not shown, so values start at column 2.
				int index = 2;
				// Tester name and date are always flagged as default, so they are never marked as
				// changed.
				prettyValues.add(parts[index]); isDefaultValueList.add(true); index++; // Tester Name
				prettyValues.add(DateUtil.getPrettyDateTime(Long.parseLong(parts[index].trim()))); isDefaultValueList.add(true); index++; // Date
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultString(parts[index])); index++; // Test Email
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Order Test Mode
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Validate XML
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Http Timing
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // ERP Timing
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // LSI Timing
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Console Logging
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // API Data Trace

				String moduleTypesArrayStr = parts[index];
				index++;

				// Strips the brackets: "[A, B]" becomes "A, B", which splits into "A" and " B"
				// before trimming. An unknown name makes valueOf throw IllegalArgumentException.
				String moduleTypesListStr = moduleTypesArrayStr.substring(1, moduleTypesArrayStr.length() - 1);
				List<String> moduleTypeLabels = new ArrayList<String>();
				for (String typeName : moduleTypesListStr.split(",")) {
					if (typeName.trim().isEmpty()) { // an empty module list logs as "[]"
						continue;
					}
					moduleTypeLabels.add(ModuleType.valueOf(typeName.trim()).getLabel());
				}

				prettyValues.add(moduleTypeLabels.toString());
				// Compares the raw logged text with the default list's text, so the same types in
				// a different order count as non-default.
				isDefaultValueList.add(StringUtil.nullEquals(TempConfigRecordBean.DEFAULT_MODULE_TYPES.toString(), moduleTypesArrayStr));

				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultString(parts[index])); index++;

				String reversionPeriodSecs = parts[index].trim(); // Reversion Period
				index++;

				// Drops any fractional part: "5400.0" becomes 5400, which integer division shows
				// as "1 hours".
				int dotIndex = reversionPeriodSecs.indexOf(".");
				if (dotIndex > -1) { // strip off fractional part
					reversionPeriodSecs = reversionPeriodSecs.substring(0, dotIndex);
				}

				prettyValues.add(Integer.parseInt(reversionPeriodSecs)/3600 + " hours"); isDefaultValueList.add(true);
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Order Test Failure Mode
				prettyValues.add(parts[index]); isDefaultValueList.add(isDefaultBoolean(parts[index])); index++; // Tax Test Mode

				// The length check lets shorter lines parse. index still advances, so each later
				// column keeps its position. A skipped field leaves both lists shorter than the
				// labels.
				if (parts.length > index) {												// bin packer type is an added field so won't always have a value
					prettyValues.add(parts[index]); isDefaultValueList.add(StringUtil.isEmpty(parts[index]));
				}
				index++; // bin packer type

				if (parts.length > index) { // fraud protection test mode is an added field so won't always have a value

					String fraudProtectionTestMode = parts[index];
					String prettyValue = "";

					if (! StringUtil.isEmpty(fraudProtectionTestMode)) {

						// parseBoolean true shows "NOT FRAUDULENT" and anything else non-empty
						// shows "FRAUDULENT"; empty stays empty and counts as default.
						prettyValue = Boolean.parseBoolean(fraudProtectionTestMode)? "NOT FRAUDULENT" : "FRAUDULENT";
					}

					prettyValues.add(prettyValue); isDefaultValueList.add(StringUtil.isEmpty(parts[index]));
				}
				index++;

				if (parts.length > index) { // payment test failure type is an added field so won't always have a value
					prettyValues.add(parts[index]); isDefaultValueList.add(StringUtil.isEmpty(parts[index]));
				}
			}
		}

		public List<String> getPrettyValues() {
			return prettyValues;
		}

		/**
		 * Throws IndexOutOfBoundsException for positions this line did not fill, such as every
		 * position of a version-mismatched line.
		 */
		public boolean isDefaultValue(int index) {
			return isDefaultValueList.get(index);
		}

		/**
		 * Eighteen labels in the same order the constructor fills values; "API Data Trace" is the
		 * logged XML trace flag.
		 */
		private static List<String> getLogLabels(){

			return Arrays.asList(
								 	"Tester Name",
									"Date",
									"Test Email",
									"Order Test Mode",
									"Validate XML",
									"Http Timing",
									"ERP Timing",
									"LSI Timing",
									"Console Logging",
									"API Data Trace",
									"Active Modules",
									"Access List",
									"Reversion Period",
									"Order Test Failure Mode",
									"Tax Test Mode",
									"Freight Estimation Method",
									"Fraud Protection Test Mode",
									"V2 Payment Test Failure Type");
		}
	}

	/**
	 * Callers hold the class lock. cancel(true) may interrupt a run in progress. The new task's
	 * first delay and its repeat interval are both the reversion period in seconds.
	 */
	private static void rescheduleAutoReverter() {

		if (reversionFuture != null) {

			reversionFuture.cancel(true);
		}

		if (! isRevertedToDefaults()) {

			reversionFuture = ExecutionManager.scheduleAtFixedRate(CONFIG_RECORD_THREAD_POOL_ID, new AutoReverter(), getReversionPeriodSecs(), getReversionPeriodSecs(), TimeUnit.SECONDS);
		}
	}

	/**
	 * Runs at a fixed rate. It loads the record if still needed, then resets and saves only when
	 * something is non-default. It does not reschedule itself, so later runs find defaults and do
	 * nothing.
	 */
	private static class AutoReverter implements Runnable {

		@Override
		public void run() {

			synchronized(TempConfigRecord.class) {

				// load the record from disk first if it has not been loaded yet
				configFileLoad();

				if (! isRevertedToDefaults()) {

					revertToDefaults();
					// revertToDefaults keeps the existing tester name, so this name is set
					// afterwards to mark the revert as automatic in the log.
					setTesterName(AUTO_REVERTER_NAME);
					internalSaveAndLog();
				}
			}
		}
	}

	public static Boolean getConfigLoadState() {
		return configLoadState;
	}

	public static Boolean isConfigLoadRequired() {
		return configLoadState == null;
	}

	/**
	 * init passes null here to force the next configFileLoad to read from disk.
	 */
	protected static void setConfigLoadState(Boolean value) {
		configLoadState = value;
	}
}
