/*
 * Holds an order's tax exemption as six text fields: code, city, county, state, exemption number
 * and expiration date. Each starts as an empty string, and the setters store values as given,
 * without trimming. Equality compares all six fields by value.
 */
package net.brinovia.v2.model.order;

import java.util.Objects;

/**
 * Tax exemption of an order: exemption code, where it applies, its number and expiry date.
 */
public class TaxExemption {
	private String code = "";
	private String city = "";
	private String county = "";
	private String state = "";
	private String exemptionNumber = "";
	/**
	 * Kept as plain text; nothing here parses or checks it as a date.
	 */
	private String expirationDate = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getExemptionNumber() {
		return exemptionNumber;
	}

	public void setExemptionNumber(String exemptionNumber) {
		this.exemptionNumber = exemptionNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TaxExemption other = (TaxExemption) obj;
		// Two exemptions match only when every field matches exactly, case included, so a state of
		// "TX" and one of "tx" differ.
		return Objects.equals(code, other.code) && Objects.equals(city, other.city)
				&& Objects.equals(county, other.county) && Objects.equals(state, other.state)
				&& Objects.equals(exemptionNumber, other.exemptionNumber)
				&& Objects.equals(expirationDate, other.expirationDate);
	}
}
