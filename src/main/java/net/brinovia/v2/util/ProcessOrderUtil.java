/*
 * Adds one line item to a sales order to record an online invoice payment, using a product looked
 * up by part number with the user and index objects that the constructor stores for every later
 * call.
 */
package net.brinovia.v2.util;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;

public class ProcessOrderUtil {
	eclUser user;
	eclLightSpeedIndex eclLSI;

	public ProcessOrderUtil(eclUser user, eclLightSpeedIndex eclLSI)
	{
		this.user = user;
		this.eclLSI = eclLSI;
	}

	public void addDummyProductToOrderForPayOnline(String dummyPartNo, Double totalPaid, eclSalesOrder order) throws Exception
	{
		eclProduct dummy = new eclProduct(user, eclLSI);
		dummy.setLSI(eclLSI);
		dummy.getProductByPartNo(user, dummyPartNo);
		if (dummy.getStatus().isSuccess())
		{
			dummy.setDescription("Invoice payment");
			Double totalPayAmtNoHandlingD = totalPaid;
			// The looked-up product's customer price is replaced by the full amount paid before
			// the product is added to the order with the argument 1.
			dummy.getPrice().setCustomerPrice(totalPayAmtNoHandlingD);
			order.addLineItem(1, dummy);
		}
		else
		{
			throw new Exception("No payonline product found for partNumber: " + dummyPartNo);
		}
	}

}
