/*
 * Looks up a freight charge for a sales order in a FreightTable by comparing the order's weight or
 * subtotal against the table keys. It records the outcome in a status object that starts out
 * reporting that no data has been loaded.
 */
package net.brinovia.freight;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclStatus;

public class FreightTableCalculator {

	/**
	 * Each calculateFreight call overwrites this status, so a reused calculator reports only its
	 * latest call.
	 */
	private eclStatus status = new eclStatus(false, "Freight table data has not been loaded");

	public eclStatus getStatus() {
		return status;
	}

	/**
	 * Returns the charge of the first key, in table order, that is not below the order value. With
	 * {10=5, 50=8, 100=12}, a value of 30 gives 8. A value of 150 matches nothing, so the status
	 * stays successful and 0 is returned.
	 */
	public double calculateFreight(FreightTable freightTable, eclSalesOrder order) throws Exception {

		// shall we compare on 'order amount' or 'weight'?
		boolean isWeightBased = (FreightTable.FreightTableType.WEIGHT_BASED == freightTable.getTableType());

		Double orderAttribValue = isWeightBased ? order.getPreciseWeight().doubleValue() : order.getSubTotal(false);

		if (isWeightBased && orderAttribValue == null) {
			this.getStatus().setStatus(false, "Freight calculation failed: Some order items lack weight values");
			return (Double) null;
		}

		// compare order values to table entry cost levels
		Double charge = null;
		for (Double tableAttribValue : freightTable.getTable().keySet()) {
			Double tableCharge = (Double) freightTable.getTable().get(tableAttribValue);
			if (orderAttribValue <= tableAttribValue) {
				charge = tableCharge;
				break;
				// table is sorted, so don't look any higher for a match
			}
		}
		// The label only appears in the status message.
		String label = (isWeightBased ? "weight" : "price");
		if (charge == null) {
			this.getStatus().setStatus(true, "Order did not match entries in " + label + "-based freight table; returning charge=0");
		} else {
			this.getStatus().setStatus(true, "Order matched entry in " + label + "-based freight table with charge=" + charge);
		}

		return (charge != null ? charge.doubleValue() : 0d);

	}

}
