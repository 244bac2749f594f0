/*
 * Computes a minimum quantity as sellPkgQty divided by shippedUMQT, rounded up and never below 1;
 * for example, 10 and 4 give 3.
 */
package net.brinovia.v2.internal.order;

public class ReturnOrderService {

	public int calculateMinQty(int sellPkgQty, int shippedUMQT) {

		if (sellPkgQty > 0 && shippedUMQT > 0) {
			// always round up
			int minQty = (int) Math.ceil((double) sellPkgQty / (double) shippedUMQT);

			return minQty > 1 ? minQty : 1;
		}

		return 1;
	}
}
