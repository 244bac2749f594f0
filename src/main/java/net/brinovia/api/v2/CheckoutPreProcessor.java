package net.brinovia.api.v2;

import net.brinovia.eclRemoteSales;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.Payment;

/**
 * Copies v1 order data into the v2 checkout request before submission.
 */
public class CheckoutPreProcessor {
	/**
	 * Preprocess the checkout request model with the v1 data model.
	 * 
	 * @param checkoutRequest
	 * @param salesOrder
	 * @param user
	 * @param remoteSales
	 */
	public static void preprocess(CheckoutRequest checkoutRequest, eclSalesOrder salesOrder, eclUser user, eclRemoteSales remoteSales) {
		
		Order v2Order = checkoutRequest.getOrder();
		Payment v2Payment = checkoutRequest.getPayment();
		
		// update totals and take the payment amount from the order
		OrderFactoryBuilder.getOrderFactory(eclSystem.getCompanyShort()).updateTotals(salesOrder, v2Order);
		// Set after updateTotals so the payment matches the updated v1 total.
		v2Payment.setPaymentAmount(salesOrder.getTotal());
		
		OrderMessageAppender messageAppender = OrderMessageAppenderFactory.getAppender(eclSystem.getCompanyShort());
		if (OrderType.INVOICE == v2Order.getOrderType()) {
			// pay online / bid: mark the order with the bid status code
			salesOrder.getOrderStatus().setCode(eclSystem.getBidCode());
			if (eclSystem.getBidCode().equals("B")) {
				salesOrder.getOrderStatus().setStatus("B-Bid"); // NLS: no const
			}
			
			// update the NOTES/checkout request
			messageAppender.updatePayOnlineNotes(salesOrder, v2Order);
			// Invoice orders are expected to carry at least one line, which holds no price after
			// this.
			Item payOnlineDummyLineItem = v2Order.getItemList().getItem(0);
			payOnlineDummyLineItem.setUnitPrice(0d);
			payOnlineDummyLineItem.setExtendedPrice(0d);
			v2Order.setSubTotal(0d);
			v2Order.setTotal(0d);
			v2Order.setTax(0d);
			v2Order.setHandling(0d);
			v2Order.setFreight(0d);
		}
		
		messageAppender.updateInstructions(salesOrder, v2Order);
			
		// The outside sales person is set only during a remote sales session.
		if (remoteSales.isLoggedIn()) {
			v2Order.setOutsideSalesPerson(remoteSales.getSalesUser().getSalesRepID());
		}
	}
}
