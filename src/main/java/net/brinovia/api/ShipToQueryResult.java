/*
 * Flattens an eclShipTo into a result: display name, entity id, the linked entity's name, default
 * and active flags, and the address fields. The String setters store "" for any value
 * StringUtil.isEmpty reports as empty; the two flags are stored exactly as given.
 */
package net.brinovia.api;

import net.brinovia.eclShipTo;
import net.brinovia.v2.util.StringUtil;

public class ShipToQueryResult implements QueryResult {
	
	private String displayName = "";
	private String entityId = "";
	private String entityName = "";
	/**
	 * Both flags stay false when the no-argument constructor is used and no setter runs.
	 */
	private boolean isDefault = false;
	private boolean isActive = false;
	private String streetLineOne = "";
	private String streetLineTwo = "";
	private String city = "";
	private String state = "";
	private String postalCode = "";
	private String country = "";
	
	public ShipToQueryResult () {
	}
	
	/**
	 * Reads from the ship-to, its entity and its address; a null value for any of these throws
	 * NullPointerException partway through, after earlier fields are already set.
	 */
	public ShipToQueryResult (eclShipTo shipTo) {
		setDisplayName(shipTo.getDisplayName());
		setEntityId(shipTo.getEntityID());
		// The entity name comes from the linked entity object, while the entity id is read from
		// the ship-to itself.
		setEntityName(shipTo.getEntity().getEntityName());
		setIsDefault(shipTo.isDefaultShip());
		setIsActive(shipTo.isActive());
		// getAddress() is called once per field, so all address values come from whatever object
		// it returns on each call.
		setStreetLineOne(shipTo.getAddress().getStreetLineOne());
		setStreetLineTwo(shipTo.getAddress().getStreetLineTwo());
		setCity(shipTo.getAddress().getCity());
		setState(shipTo.getAddress().getState());
		setPostalCode(shipTo.getAddress().getPostalCode());
		setCountry(shipTo.getAddress().getCountry());
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Same rule as every String setter here: empty input becomes "", anything else is kept
	 * unchanged, without trimming.
	 */
	public void setDisplayName(String displayName) {
		if (StringUtil.isEmpty(displayName)) {
			this.displayName = "";
		}
		else {
			this.displayName = displayName;
		}
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		if (StringUtil.isEmpty(entityId)) {
			this.entityId = "";
		}
		else {
			this.entityId = entityId;
		}
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		if (StringUtil.isEmpty(entityName)) {
			this.entityName = "";
		}
		else {
			this.entityName = entityName;
		}
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Setter name carries the "Is" prefix, while the matching getter is isDefault.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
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
