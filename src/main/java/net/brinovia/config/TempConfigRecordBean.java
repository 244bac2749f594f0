/*
 * Holds test and diagnostic settings (test modes, timing and trace flags, tester details, enabled
 * module types, access filter, bin packer choice) and persists them as JSON. All instances share
 * one JSONPersister and a FileLocation named after the class inside saveDir. readFromJSON loads a
 * new instance from there, writeToJSON upserts the current one, and toString renders the same
 * JSON. equals compares all eighteen instance fields.
 */
package net.brinovia.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.brinovia.eclSystem;
import net.brinovia.filter.AccessFilter;
import net.brinovia.freight.util.BinPackerIF;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class TempConfigRecordBean implements JSONizable<TempConfigRecordBean> {

	public static final Double LOG_MESSAGE_VERSION = 6.0;
	/**
	 * Read once from eclSystem when the class loads; it is public and non-final, and getLocation
	 * reads it on every call, so reassigning it moves later reads and writes.
	 */
	public static String saveDir = eclSystem.getConfigDir();

	private static JSONPersister jsonPersister = new JSONPersister();

	/**
	 * 3600 seconds, one hour, is the starting value of reversionPeriodSecs.
	 */
	public final static int DEFAULT_REVERSION_SCHEDULE_SECS = 3600;
	public final static String DEFAULT_STRING = "";
	public final static boolean DEFAULT_BOOLEAN = false;
	/**
	 * A mutable list holding only ALL; this same list object, not a copy, becomes moduleTypes for
	 * every new instance and for setModuleTypes calls given null or an empty list.
	 */
	public final static List<net.brinovia.v2.config.ModuleType> DEFAULT_MODULE_TYPES =
			new ArrayList<net.brinovia.v2.config.ModuleType>(
					Arrays.asList(net.brinovia.v2.config.ModuleType.ALL)
			);

	private String testerName = DEFAULT_STRING;

	private int reversionPeriodSecs = DEFAULT_REVERSION_SCHEDULE_SECS;
	private Long recordDate = null;

	private String testerEmailAddress = DEFAULT_STRING;

	private boolean orderTestMode = DEFAULT_BOOLEAN;
	private boolean taxTestMode = DEFAULT_BOOLEAN;
	private ProcessType paymentTestFailureType = null;
	private boolean orderTestFailureMode = DEFAULT_BOOLEAN;
	private boolean validateXML = DEFAULT_BOOLEAN;
	private boolean isHttpRequestTiming = DEFAULT_BOOLEAN;
	private boolean isErpRequestTiming = DEFAULT_BOOLEAN;
	private boolean isLsiRequestTiming = DEFAULT_BOOLEAN;

	private boolean XMLTrace = DEFAULT_BOOLEAN;
	private boolean consoleLogging = DEFAULT_BOOLEAN;

	private BinPackerIF.BinPackerType binPackerType = null;
	private List<net.brinovia.v2.config.ModuleType> moduleTypes = DEFAULT_MODULE_TYPES;   // This should probably be its own Object

	private AccessFilter accessFilter = new AccessFilter();

	/**
	 * Boolean rather than boolean, so null (the starting value) stays distinct from an explicit
	 * false.
	 */
	private Boolean fraudProtectTestMode = null;

	public TempConfigRecordBean() {
		super();
	}

	public static TempConfigRecordBean readFromJSON() throws Exception {
		// Reads from the same location that writeToJSON upserts to; exceptions from the persister
		// propagate to the caller.
		return jsonPersister.read(getLocation(), TempConfigRecordBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		// Builds a new location on each call from the simple class name and the current saveDir.
		return new FileLocation(TempConfigRecordBean.class.getSimpleName(), saveDir);
	}

	public boolean isOrderTestMode() {
		return orderTestMode;
	}

	public void setOrderTestMode(boolean orderTestMode) {
		this.orderTestMode = orderTestMode;
	}

	public boolean isTaxTestMode() {
		return taxTestMode;
	}

	public void setTaxTestMode(boolean taxTestMode) {
		this.taxTestMode = taxTestMode;
	}

	public ProcessType getPaymentTestFailureType() {
		return paymentTestFailureType;
	}

	public void setPaymentTestFailureType(ProcessType paymentTestFailureType) {
		this.paymentTestFailureType = paymentTestFailureType;
	}

	public boolean isOrderTestFailureMode() {
		return orderTestFailureMode;
	}

	public void setOrderTestFailureMode(boolean orderTestFailureMode) {
		this.orderTestFailureMode = orderTestFailureMode;
	}

	public boolean isValidateXML() {
		return validateXML;
	}

	public void setValidateXML(boolean validateXML) {
		this.validateXML = validateXML;
	}

	@Deprecated
	@JsonIgnore
	public boolean isXMLTiming() { return this.isHttpRequestTiming(); }  // kept for backwards-compatibility reasons

	/**
	 * Setting through the alias changes isHttpRequestTiming directly.
	 */
	@Deprecated
	public void setXMLTiming(boolean XMLTiming) { this.setHttpRequestTiming(XMLTiming); }  // kept for backwards-compatibility reasons

	public boolean isHttpRequestTiming() {
		return isHttpRequestTiming;
	}

	public void setHttpRequestTiming(boolean httpRequestTiming) {
		isHttpRequestTiming = httpRequestTiming;
	}

	public boolean isErpRequestTiming() {
		return isErpRequestTiming;
	}

	public void setErpRequestTiming(boolean erpRequestTiming) {
		isErpRequestTiming = erpRequestTiming;
	}

	public boolean isLsiRequestTiming() {
		return isLsiRequestTiming;
	}

	public void setLsiRequestTiming(boolean lsiRequestTiming) {
		isLsiRequestTiming = lsiRequestTiming;
	}

	public boolean isXMLTrace() {
		return XMLTrace;
	}

	public void setXMLTrace(boolean XMLTrace) {
		this.XMLTrace = XMLTrace;
	}

	public boolean isConsoleLogging() {
		return consoleLogging;
	}

	public void setConsoleLogging(boolean consoleLogging) {
		this.consoleLogging = consoleLogging;
	}

	public BinPackerIF.BinPackerType getBinPackerType() {
		return binPackerType;
	}

	public void setBinPackerType(BinPackerIF.BinPackerType binPackerType) {
		this.binPackerType = binPackerType;
	}

	public String getTesterName() {
		// A stored name that StringUtil.isEmpty rejects reads back as DEFAULT_STRING; the setter
		// itself stores whatever it is given.
		return (!StringUtil.isEmpty(testerName)) ? testerName : DEFAULT_STRING;
	}

	public void setTesterName(String testerName) {
		this.testerName = testerName;
	}

	public int getReversionPeriodSecs() {
		return reversionPeriodSecs;
	}

	public void setReversionPeriodSecs(int reversionPeriodSecs) {
		this.reversionPeriodSecs = reversionPeriodSecs;
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public String getTesterEmailAddress() {
		return (!StringUtil.isEmpty(testerEmailAddress) ? testerEmailAddress : DEFAULT_STRING);
	}

	public void setTesterEmailAddress(String testerEmailAddress) {
		// Input that StringUtil.isEmpty rejects is stored as DEFAULT_STRING, so the email is
		// normalised on the way in as well as on the way out.
		this.testerEmailAddress = (!StringUtil.isEmpty(testerEmailAddress)) ? testerEmailAddress : DEFAULT_STRING;
	}

	public List<net.brinovia.v2.config.ModuleType> getModuleTypes() {
		return this.moduleTypes;
	}

	public void setModuleTypes(List<net.brinovia.v2.config.ModuleType> moduleTypesList) {
		// Null or empty input falls back to the shared default list.
		if ( moduleTypesList==null || moduleTypesList.isEmpty() ) {
			moduleTypesList = DEFAULT_MODULE_TYPES;
		}
		// Sorts in place into the v2 enum's declaration order, so the caller's own list is
		// reordered and then stored by reference.
		Collections.sort(moduleTypesList);
		this.moduleTypes = moduleTypesList;
	}

	public AccessFilter getAccessFilter() {
		return accessFilter;
	}

	public void setAccessFilter(AccessFilter accessFilter) {
		this.accessFilter = accessFilter;
	}

	@Override
	public String toString() {
		try {
			// Uses the same persister as writeToJSON, and returns an error text instead of
			// throwing so that toString never fails.
			return jsonPersister.toJSON(this);
		} catch(Exception exc) {
			return "TempConfigRecordBean.toString() ERROR: " + exc.getMessage();
		}
	}

	public Boolean getFraudProtectTestMode() {
		return fraudProtectTestMode;
	}

	public void setFraudProtectTestMode(Boolean fraudProtectTestMode) {
		this.fraudProtectTestMode = fraudProtectTestMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TempConfigRecordBean other = (TempConfigRecordBean) obj;
		if (reversionPeriodSecs != other.reversionPeriodSecs)
			return false;
		if (orderTestMode != other.orderTestMode)
			return false;
		if (taxTestMode != other.taxTestMode)
			return false;
		if (!Objects.equals(paymentTestFailureType, other.paymentTestFailureType))
			return false;
		if (orderTestFailureMode != other.orderTestFailureMode)
			return false;
		if (validateXML != other.validateXML)
			return false;
		if (isHttpRequestTiming != other.isHttpRequestTiming)
			return false;
		if (isErpRequestTiming != other.isErpRequestTiming)
			return false;
		if (isLsiRequestTiming != other.isLsiRequestTiming)
			return false;
		if (XMLTrace != other.XMLTrace)
			return false;
		if (consoleLogging != other.consoleLogging)
			return false;
		if (fraudProtectTestMode != other.fraudProtectTestMode)
			return false;
		if (!Objects.equals(testerName, other.testerName))
			return false;
		if (!Objects.equals(testerEmailAddress, other.testerEmailAddress))
			return false;
		if (!Objects.equals(recordDate, other.recordDate))
			return false;
		// Module lists go through StringUtil.listEquals; the other object fields use
		// Objects.equals, which also treats two nulls as equal.
		if (!StringUtil.listEquals(moduleTypes, other.moduleTypes)) {
			return false;
		}
		if (!Objects.equals(accessFilter, other.accessFilter))
			return false;
		if (!Objects.equals(binPackerType, other.binPackerType))
			return false;
		return true;
	}
}
