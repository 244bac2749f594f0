/*
 * Copies a freight estimate and handling charge onto a sales order and its shipping info. When the
 * charge is negligible, the estimate and handling are both zeroed. Handling goes through the
 * inherited fee applier only when the freight reports separate handling; otherwise it is zeroed.
 */
package net.brinovia.freight.application;

import net.brinovia.eclFreight;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.payapplication.AbstractFeeApplier;
import net.brinovia.v2.util.StringUtil;

public class OrderFreightApplier extends AbstractFeeApplier{

	
	private final static boolean REPLACE = true;
	

	
	public void applyFreightAndHandling(eclSalesOrder order, eclUser user, eclFreight freight){
		
		// A combined total under 0.0001 counts as no charge, so an estimate of 0.00005 with zero
		// handling clears all four fields.
		if ( (freight.getEstimate() + freight.getHandling()) < .0001){
			order.setFreight(0.0d);
			order.setHandling(0.0d);
			order.getShippingInfo().setFreightCharge(0.0d);
			order.getShippingInfo().setHandlingCharge(0.0d);
		} else { 
			
			if (!freight.isSeparateHandling()){
				order.setHandling(0.0d);
				order.getShippingInfo().setHandlingCharge(0.0d);
			} else {

				super.addHandlingChargeToOrder(order, user, freight.getHandling(), REPLACE);

			}
			
			order.getShippingInfo().setFreightCharge(freight.getEstimate());
			if(eclSystem.isFreightAsLineItem()) {
				String freightPartNumber=eclSystem.getFreightPartNumber();
				
				for (eclOrderLineItem lineItem : order.getOrderLineItems()){
					if (lineItem != null) {
						// The first non-null line item whose part number begins with CLENC causes
						// the freight part number to pass once through StringUtil.encryptProductID
						// before the loop stops.
						if (lineItem.getPartID().getPartNumber().startsWith("CLENC")){
							freightPartNumber = StringUtil.encryptProductID(freightPartNumber);
							break;
						}
					}
				}
				
				super.upsertLineItem(order, user, freightPartNumber, freight.getEstimate(), REPLACE);
				// The charge now lives in the line item, so order-level freight is zeroed.
				order.setFreight(0.0d);
			} else {
				order.setFreight(freight.getEstimate());
			} 
		}

	}	
		
	
}
