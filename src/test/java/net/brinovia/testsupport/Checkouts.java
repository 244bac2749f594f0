package net.brinovia.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.api.v2.APITransformer;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

/** Carts of a logged-in ERP user and the checkout requests the program builds from them. */
public final class Checkouts {
	private Checkouts() {
	}

	/** A cart of customer 100 (login dprice) with two of product 10001 and a card on it. */
	public static eclSalesOrder cart(eclUser user) {
		user.eclUserLogin("dprice", "summit1");
		eclSalesOrder cart = new eclSalesOrder();
		cart.loadCartDefaults(user, null, "", false, true, true, true);
		eclProduct product = new eclProduct(user, null);
		product.getProductByPartNo(user, "10001");
		cart.addLineItem(2, product);
		cart.getCreditCard().setCardType("Visa");
		cart.getCreditCard().setCardNumber("4111111111111111");
		cart.getCreditCard().setCVVCode("123");
		cart.getCreditCard().setCardHolder("Dana", "Price");
		cart.getCreditCard().setExpirationDate("12/31/2030");
		cart.getCreditCard().setStreetAddress("410 Blake St");
		cart.getCreditCard().setCity("Denver");
		cart.getCreditCard().setState("CO");
		cart.getCreditCard().setPostalCode("80205");
		cart.getCreditCard().setCountry("US");
		return cart;
	}

	/** The request of a payment-and-order checkout of the cart in the given mode, with a new card. */
	public static CheckoutRequest request(eclUser user, eclSalesOrder cart, PaymentProcessorType processor,
			PaymentMode.Type mode, ExecutionMode executionMode) throws Exception {
		return request(user, cart, processor, mode, executionMode, "");
	}

	/** The same, for a payment set up earlier under the given transaction ID (a token). */
	public static CheckoutRequest request(eclUser user, eclSalesOrder cart, PaymentProcessorType processor,
			PaymentMode.Type mode, ExecutionMode executionMode, String transactionID) throws Exception {
		return new APITransformer(executionMode, user, cart, CheckoutType.PAYMENT_AND_ORDER, processor, mode,
				transactionID, true)
				.toCheckoutRequest(CheckoutType.PAYMENT_AND_ORDER, executionMode, ERPType.ECLIPSE, OrderType.ORDER,
						mode, false);
	}

	/**
	 * Writes the processor's settings, WEB-INF/<type>/<type>_config.json, into the test site; they
	 * stay until removePaymentConfigs.
	 */
	public static void paymentConfig(PaymentProcessorType type, String json) {
		try {
			Files.createDirectories(configFile(type).getParent());
			Files.writeString(configFile(type), json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void removePaymentConfigs() throws IOException {
		for (PaymentProcessorType type : PaymentProcessorType.values()) {
			Files.deleteIfExists(configFile(type));
		}
	}

	private static Path configFile(PaymentProcessorType type) {
		String name = type.name().toLowerCase();
		return Paths.get(eclSystem.getLocalDir()).resolve("WEB-INF").resolve(name).resolve(name + "_config.json");
	}
}
