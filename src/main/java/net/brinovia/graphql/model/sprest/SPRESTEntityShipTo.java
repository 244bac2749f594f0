/*
 * Wraps one ShipToEntity from SPRESTEntity.getShipTos; its scalar getters return fields unchanged,
 * and its address is wrapped when read.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ShipToEntity;

public class SPRESTEntityShipTo {

	private ShipToEntity shipto;

	public SPRESTEntityShipTo(ShipToEntity shipto) {
		this.shipto = shipto;
	}

	public String getBranchId() {
		return shipto.getBranchId();
	}

	public String getEntityId() {
		return shipto.getEntityId();
	}

	public String getEntityName() {
		return shipto.getEntityName();
	}

	/**
	 * Reads getShipToID, which uses an upper-case ID on the source side.
	 */
	public String getShipToId() {
		return shipto.getShipToID();
	}

	public String getErpRequest() {
		return shipto.getErpRequest();
	}

	public String getErpResponse() {
		return shipto.getErpResponse();
	}

	/**
	 * Spelled getAddrsss as it stands. It returns null for a null address, and otherwise a new
	 * SPRESTEntityAddress on every call.
	 */
	public SPRESTEntityAddress getAddrsss() {
		if (shipto.getAddress() == null) {
			return null;
		}
		return new SPRESTEntityAddress(shipto.getAddress());
	}

}
