package net.brinovia.v2.model.erp.sprest;

import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderResponse;

/**
 * An {@link OrderResponse} implementation for the SPREST
 * {@link ERPType}
 */
public class SPRESTOrderResponse extends OrderResponse {

	public SPRESTOrderResponse() {
		setErpType(ERPType.SPREST);
	}
}
