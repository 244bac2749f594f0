/*
 * Holds an address's six text fields as a query result, filled from an eclAddress or through
 * setters. Every setter stores "" for any value StringUtil.isEmpty reports as empty, so an empty
 * value always reads back as "".
 */
package net.brinovia.api;

import net.brinovia.eclAddress;
import net.brinovia.v2.util.StringUtil;

public class AddressQueryResult implements QueryResult {
	
	private String streetLineOne = "";
	private String streetLineTwo = "";
	private String city = "";
	private String state = "";
	private String postalCode = "";
	private String country = "";
	
	/**
	 * Leaves all six fields at their "" defaults until setters are called.
	 */
	public AddressQueryResult () {
	}
	
	/**
	 * Copies through the setters so empty source values are normalised; a null address throws
	 * NullPointerException on the first call.
	 */
	public AddressQueryResult (eclAddress address) {
		setStreetLineOne(address.getStreetLineOne());
		setStreetLineTwo(address.getStreetLineTwo());
		setCity(address.getCity());
		setState(address.getState());
		setPostalCode(address.getPostalCode());
		setCountry(address.getCountry());
	}
	
	public String getStreetLineOne() {
		return streetLineOne;
	}
	public void setStreetLineOne(String streetLineOne) {
		if (StringUtil.isEmpty(streetLineOne)) {
			this.streetLineOne = "";
		}
		else {
			this.streetLineOne = streetLineOne;
		}
	}
	public String getStreetLineTwo() {
		return streetLineTwo;
	}
	public void setStreetLineTwo(String streetLineTwo) {
		if (StringUtil.isEmpty(streetLineTwo)) {
			this.streetLineTwo = "";
		}
		else {
			this.streetLineTwo = streetLineTwo;
		}
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		if (StringUtil.isEmpty(city)) {
			this.city = "";
		}
		else {
			this.city = city;
		}
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		if (StringUtil.isEmpty(state)) {
			this.state = "";
		}
		else {
			this.state = state;
		}
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		if (StringUtil.isEmpty(postalCode)) {
			this.postalCode = "";
		}
		else {
			this.postalCode = postalCode;
		}
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		if (StringUtil.isEmpty(country)) {
			this.country = "";
		}
		else {
			this.country = country;
		}
	}
	
	
}
