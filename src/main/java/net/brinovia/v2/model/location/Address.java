package net.brinovia.v2.model.location;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

public class Address {

	private String streetLineOne;
	private String streetLineTwo;
	private String city;
	private String state;
	private String postalCode;
	private String country;

	public Address() {
		streetLineOne = "";
		streetLineTwo = "";
		city = "";
		state = "";
		postalCode = "";
		country = "";
	}

	/**
	 * Copy Constructor
	 *
	 * @param other Address object to be copied over to new Address.
	 */
	public Address(Address other) {
		// Strings are immutable, so copying the references gives an independent Address. A null
		// argument throws NullPointerException.
		this.streetLineOne = other.getStreetLineOne();
		this.streetLineTwo = other.getStreetLineTwo();
		this.city = other.getCity();
		this.state = other.getState();
		this.postalCode = other.getPostalCode();
		this.country = other.getCountry();
	}

	/**
	 * Overwrites the fields of this Address with every non-blank field of the given Address.
	 * Blank/null fields of the given Address leave the current values untouched.
	 *
	 * @param other Address to copy over from
	 */
	public void updateWith(Address other) {
		// Assigns fields directly, so incoming values skip the StringUtil.parse step that the
		// setters apply.
		if (!StringUtil.isEmpty(other.getStreetLineOne())) {
			this.streetLineOne = other.getStreetLineOne();
		}
		if (!StringUtil.isEmpty(other.getStreetLineTwo())) {
			this.streetLineTwo = other.getStreetLineTwo();
		}
		if (!StringUtil.isEmpty(other.getCity())) {
			this.city = other.getCity();
		}
		if (!StringUtil.isEmpty(other.getState())) {
			this.state = other.getState();
		}
		if (!StringUtil.isEmpty(other.getPostalCode())) {
			this.postalCode = other.getPostalCode();
		}
		if (!StringUtil.isEmpty(other.getCountry())) {
			this.country = other.getCountry();
		}
	}

	/**
	 * Method to verify if this address contains information in all "template" required fields.
	 *
	 * @param template Address to use as template for required fields.
	 * @throws Exception if a required field is missing data.
	 */
	public void verifyRequiredFields(Address template) throws Exception {
		// Every missing field is gathered before throwing, so one exception names them all. For
		// example, a template with city and postalCode set, checked against an address lacking
		// both, gives "Address is missing required fields: city, postalCode".
		List<String> missingRequiredFields = new ArrayList<>();
		// Only fields non-empty in the template are required. streetLineTwo is never checked,
		// whatever the template holds.
		if (!StringUtil.isEmpty(template.getStreetLineOne())
				&& StringUtil.isEmpty(this.getStreetLineOne())) {
			missingRequiredFields.add("streetLineOne");
		}
		if (!StringUtil.isEmpty(template.getCity()) && StringUtil.isEmpty(this.getCity())) {
			missingRequiredFields.add("city");
		}
		if (!StringUtil.isEmpty(template.getState()) && StringUtil.isEmpty(this.getState())) {
			missingRequiredFields.add("state");
		}
		if (!StringUtil.isEmpty(template.getPostalCode())
				&& StringUtil.isEmpty(this.getPostalCode())) {
			missingRequiredFields.add("postalCode");
		}
		if (!StringUtil.isEmpty(template.getCountry())
				&& StringUtil.isEmpty(this.getCountry())) {
			missingRequiredFields.add("country");
		}

		if (!missingRequiredFields.isEmpty()) {
			throw new Exception(
					"Address is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[0])));
		}
	}

	/**
	 * returns the streetLineOne + streetLineTwo
	 *
	 * @return streetLineOne, streetLineTwo
	 */
	public String getStreetAddress() {
		String line2 = this.getStreetLineTwo();
		// Line two is appended after a single space only when non-empty. "12 Main St" and "Suite
		// 4" give "12 Main St Suite 4", while an empty line two gives "12 Main St".
		return this.getStreetLineOne() + (StringUtil.isEmpty(line2) ? "" : " " + line2);
	}

	/**
	 * @return the streetLineOne
	 */
	public String getStreetLineOne() {
		return streetLineOne;
	}

	/**
	 * @param streetLineOne the streetLineOne to set
	 */
	public void setStreetLineOne(String streetLineOne) {
		// Every setter passes its input through StringUtil.parse, so the stored value may differ
		// from the argument.
		this.streetLineOne = StringUtil.parse(streetLineOne);
	}

	/**
	 * @return the streetLineTwo
	 */
	public String getStreetLineTwo() {
		return streetLineTwo;
	}

	/**
	 * @param streetLineTwo the streetLineTwo to set
	 */
	public void setStreetLineTwo(String streetLineTwo) {
		this.streetLineTwo = StringUtil.parse(streetLineTwo);
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = StringUtil.parse(city);
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = StringUtil.parse(state);
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param postalCode the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = StringUtil.parse(postalCode);
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = StringUtil.parse(country);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof rejects null and also lets a subclass instance compare equal to an Address.
		if (!(o instanceof Address)) {
			return false;
		}
		Address other = (Address) o;
		return StringUtil.nullEquals(this.getStreetLineOne(), other.getStreetLineOne())
				&& StringUtil.nullEquals(this.getStreetLineTwo(), other.getStreetLineTwo())
				&& StringUtil.nullEquals(this.getCity(), other.getCity())
				&& StringUtil.nullEquals(this.getState(), other.getState())
				&& StringUtil.nullEquals(this.getPostalCode(), other.getPostalCode())
				&& StringUtil.nullEquals(this.getCountry(), other.getCountry());
	}

	@Override
	public String toString() {
		return "Address{" + "streetLineOne=" + streetLineOne + ", streetLineTwo="
				+ streetLineTwo + ", city=" + city + ", state=" + state + ", postalCode=" + postalCode + ", country=" + country + '}';
	}
}
