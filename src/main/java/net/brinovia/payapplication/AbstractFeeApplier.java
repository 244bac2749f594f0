/*
 * Adds a handling charge to an order, or replaces it, either as the order's handling amount or as
 * a priced line item for the configured handling part, depending on a system setting.
 * addHandlingChargeToOrder always updates the shipping info's charge first. It then either hands
 * off to upsertLineItem, which looks up the product and adjusts a matching line or appends a new
 * one, or writes the order's own handling field.
 */
package net.brinovia.payapplication;

import net.brinovia.eclOrderLineItem;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.StringUtil;

public abstract class AbstractFeeApplier {
	protected boolean addHandlingChargeToOrder(eclSalesOrder order,eclUser user,double handlingCharge,boolean replace){
		// Example, not replacing: an existing 5.00 plus a new 3.00 leaves 8.00 in the shipping
		// info.
		double shippingChargeToAdd = (replace)  ? 0.0 : order.getShippingInfo().getHandlingCharge();
		order.getShippingInfo().setHandlingCharge(handlingCharge+shippingChargeToAdd);

		if( eclSystem.isHandlingAsLineItem() ){
			// Passes only the new charge, because upsertLineItem itself adds the existing line
			// price when replace is false; the order's handling is then zeroed so the charge sits
			// only on the line item.
			upsertLineItem(order,user,eclSystem.getHandlingPartNumber(),handlingCharge,replace);
			order.setHandling(0.0);
			return true;
		}

		double handlingChargeToAdd = (replace) ? 0.0 : order.getHandling();
		order.setHandling(handlingCharge+handlingChargeToAdd);
		return false;
	}
	
	protected void upsertLineItem(eclSalesOrder order,eclUser user,String partNumber,double value,boolean replace){
		double adj_price = value;
		// A zero value returns before any lookup, so an existing line is left as it is even when
		// replace is true.
		if( value == 0.0){ return; }

		eclProduct prod = new eclProduct(user,null);
		prod.setLSI(order.getLSI());
		prod.getProductByPartNo(user,partNumber);

		// If the part number does not resolve to a product, nothing on the order is changed.
		if( prod.getStatus().isSuccess() ){
			for(eclOrderLineItem lineItem : order.getOrderLineItems()){
				if( StringUtil.nullEquals(partNumber,lineItem.getPartID().getPartNumber()) ){
					// Example: an existing customer price of 2.50 and a value of 3.00 give 5.50.
					if( ! replace ){
						// adds pricing to an existing, NOT replace
						adj_price+=lineItem.getPricing().getCustomerPrice();
					}
					lineItem.updatePrice(adj_price);
					return;
				}
			}
			
			// if we get here then we need to add a line item for the product
			order.addLineItem(1, prod);
			// Takes the last index as the line that was just appended.
			int lineNum = order.getLineItemCount()-1;
			eclOrderLineItem lineItem = order.getLineItem(lineNum);
			lineItem.updatePrice(adj_price);
			lineItem.setPriceOverride(true);
			order.updateQuantity(lineNum, 1);
		}
	}
}
