/*
 * ERP system kinds, each with three capability flags and one or more display labels; getErpType
 * maps a label back to its constant.
 */
package net.brinovia.v2.model.erp;

import java.util.Arrays;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

public enum ERPType {

	ACUMATICA("Acumatica"),
	COVESTONE(true, false, false, "Covestone"),
	DDI("DDI"),
	INFOR_ION(true, true, "Infor ION"),
	INFOR_SXE("Infor SXE"),
	PROPHET_21("Prophet 21", "Profit 21", "Prophet 21 Cloud"),
	QUICKBOOKS_ONLINE("Quickbooks Online"),
	QUICKBOOKS_ENTERPRISE("Quickbooks Enterprise"),
	STANDALONE(true, false, false, "Standalone"),
	VANTAGE_GROUP("Vantage Group", "Vantage"),
	FSG(true, true, "FSG"),
	XIMPLE(true, true, "Ximple"),
	SPREST("SPREST"),
	ECLIPSE(false, true, false, "Eclipse");

	/**
	 * These initializers run before each constructor body. Only isSearchByInvNum keeps its default
	 * unless the four-flag constructor sets it, as it does for COVESTONE, STANDALONE and ECLIPSE.
	 */
	private boolean isSPREST = true;
	private boolean supportsOrderPreview = false;
	private boolean isSearchByInvNum = true; // Flag to indicate if can search/interact with ERP by entering the invoice number

	private List<String> labels;

	/**
	 * Label-only constants get isSPREST true and supportsOrderPreview false, as with DDI.
	 */
	ERPType(final String... labels) { this(true, false, labels); }

	ERPType(
		final boolean isSPREST,
		final boolean supportsOrderPreview,
		final String... labels) {
		this.isSPREST = isSPREST;
		this.supportsOrderPreview = supportsOrderPreview;
		this.labels = Arrays.asList(labels);
	}

	ERPType(
		final boolean isSPREST,
		final boolean supportsOrderPreview,
		final boolean isSearchByInvNum,
		final String... labels) {
		this.isSPREST = isSPREST;
		this.supportsOrderPreview = supportsOrderPreview;
		this.isSearchByInvNum = isSearchByInvNum;
		this.labels = Arrays.asList(labels);
	}

	public List<String> getLabels() { return this.labels; }

	public boolean isSPREST() { return this.isSPREST; }

	public boolean supportsOrderPreview() { return this.supportsOrderPreview; }

	public boolean isSearchByInvNum() { return this.isSearchByInvNum; }

	/**
	 * Constants are checked in declaration order, and the first whose labels
	 * StringUtil.containsIgnoreCase matches wins, so "Vantage" gives VANTAGE_GROUP; with no match
	 * the result is null.
	 */
	public static ERPType getErpType(final String label) {
		for(ERPType type : ERPType.values()) {
			if(StringUtil.containsIgnoreCase(type.getLabels(), label)) return type;
		}
		return null;
	}

}
