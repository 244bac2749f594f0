/*
 * Wraps one EntitiesShipvia from SPRESTEntity.getShipVias and returns its entity id and ship-via
 * id unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.EntitiesShipvia;

public class SPRESTEntityShipVia {

	private EntitiesShipvia shipvia;

	public SPRESTEntityShipVia(EntitiesShipvia shipvia) {
		this.shipvia = shipvia;
	}

	public String getEntityId() {
		return shipvia.getEntityId();
	}

	public String getShipViaId() {
		return shipvia.getShipViaId();
	}

}
