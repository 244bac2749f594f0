/*
 * Carries a telephone's number, code and description as a query result; each setter stores "" for
 * any value StringUtil.isEmpty reports as empty.
 */
package net.brinovia.api;

import net.brinovia.eclTelephone;
import net.brinovia.v2.util.StringUtil;

public class TelephoneQueryResult implements QueryResult {
	
	private String number = "";
	private String code = "";
	private String description = "";
	
	public TelephoneQueryResult () {
	}
	
	/**
	 * Copies through the setters so empty values become ""; a null telephone throws
	 * NullPointerException.
	 */
	public TelephoneQueryResult (eclTelephone telephone) {
		setNumber(telephone.getNumber());
		setCode(telephone.getCode());
		setDescription(telephone.getDescription());
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		if (StringUtil.isEmpty(number)) {
			this.number = "";
		}
		else {
			this.number = number;
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		if (StringUtil.isEmpty(code)) {
			this.code = "";
		}
		else {
			this.code = code;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (StringUtil.isEmpty(description)) {
			this.description = "";
		}
		else {
			this.description = description;
		}
	}
	
	

}
