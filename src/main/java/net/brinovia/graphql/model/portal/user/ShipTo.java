/*
 * Wraps an eclShipTo for GraphQL, passing scalar and flag getters through and building new Address
 * and Status wrappers on each call. Entity creates these wrappers from its default, all, active
 * and indexed ship-to lists.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclShipTo;
import net.brinovia.graphql.model.portal.shared.Address;
import net.brinovia.graphql.model.portal.shared.Status;

public class ShipTo {

	private eclShipTo shipTo;

	public ShipTo(eclShipTo shipTo) {
		this.shipTo = shipTo;
	}

	public String getContact() {
		return shipTo.getContact();
	}

	public String getDisplayName() {
		return shipTo.getDisplayName();
	}

	public String getEmail() {
		return shipTo.getEmail();
	}

	public String getEntityId() {
		return shipTo.getEntityID();
	}

	public String getName() {
		return shipTo.getName();
	}

	public String getTelephone() {
		return shipTo.getTelephone();
	}

	public Address getAddress() {
		// Returns null for a missing address instead of wrapping null, so clients see an absent
		// address rather than an empty object.
		if (shipTo.getAddress() == null) return null;

		return new Address(shipTo.getAddress());
	}

	public Status getStatus() {
		
		// Unlike Entity.getStatus, this getter checks for a null source status and returns null,
		// so a missing ship-to status yields no Status object.
		if (shipTo.getStatus() == null) return null;
		
		return new Status(shipTo.getStatus());
	}
	
	public Boolean getIsActive() {
		return shipTo.isActive();
	}

	public Boolean getIsDefaultShip() {
		return shipTo.isDefaultShip();
	}

	public Boolean getIsTrace() {
		return shipTo.isTrace();
	}
}
