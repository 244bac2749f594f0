/*
 * Checks the payment method config, first converted from a legacy XML file into JSON. Access lists
 * and flags then decide which processor and payment type each user and order type is offered, and
 * a method's fee ends up as handling in the order total. The methods are loaded once for the class
 * from the written XML, and the JSON file is deleted afterwards. Both tests read the same static
 * config.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.api.v2.PaymentTypePair;
import net.brinovia.api.v2.TransformUtil;
import net.brinovia.payment.application.PaymentFeeApplier;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class PaymentMethodConfigTest {
	/**
	 * WEB-INF of the ERP test site, where the legacy XML is written and the converted JSON
	 * appears.
	 */
	private static Path webInf;

	@BeforeAll
	static void paymentMethods() throws Exception {
		webInf = TestSite.loadWithErp().resolve("WEB-INF");
		// the legacy file, taken over into JSON on the first load
		Files.writeString(webInf.resolve("PaymentMethods.xml"), "<SP-XML><PaymentMethodList>"
				+ "<PaymentMethod><Provider>AuthNetCC</Provider><AccessList>INCLUDE:CUSTOMER=200</AccessList></PaymentMethod>"
				+ "<PaymentMethod><Provider>ElavonCC</Provider><AccessList>EXCLUDE:CUSTOMER=200</AccessList>"
				+ "<PaymentFeeBaseAmt>1.50</PaymentFeeBaseAmt><PaymentFeePercentage>3</PaymentFeePercentage></PaymentMethod>"
				+ "<PaymentMethod><Provider>BillToAccount</Provider><Checkout>No</Checkout><PayOnline>Yes</PayOnline></PaymentMethod>"
				+ "</PaymentMethodList></SP-XML>");
		// The first load reads PaymentMethods.xml and takes it over into
		// PaymentMethodConfigBean.json, which noPaymentMethods deletes.
		PaymentMethodConfig.loadPaymentMethods(true);
	}

	@AfterAll
	static void noPaymentMethods() throws Exception {
		Files.deleteIfExists(webInf.resolve("PaymentMethodConfigBean.json"));
		// init clears the static config in memory, so later classes see no payment methods.
		PaymentMethodConfig.init();
	}

	static eclUser user(String login, String password) {
		eclUser user = new eclUser();
		user.eclUserLogin(login, password);
		return user;
	}

	@Test
	void accessListsAndFlagsChooseThePaymentsOffered() {
		assertTrue(PaymentMethodConfig.getStatus().isSuccess(), PaymentMethodConfig.getStatus().getMessage());
		assertEquals(3, PaymentMethodConfig.getPaymentMethodCount());
		eclUser summit = user("dprice", "summit1"), frontRange = user("sreed", "range1");

		// AuthNet is offered only to customer 200 and Elavon to everyone else, so summit gets
		// Elavon only and frontRange gets AuthNet only, which means frontRange's customer is 200
		// and summit's is not.
		assertEquals(List.of(new PaymentTypePair(PaymentProcessorType.ELAVON, PaymentMode.Type.CREDITCARD)),
				TransformUtil.getApplicablePaymentPairs(summit, OrderType.ORDER));
		assertEquals(List.of(new PaymentTypePair(PaymentProcessorType.AUTHNET, PaymentMode.Type.CREDITCARD)),
				TransformUtil.getApplicablePaymentPairs(frontRange, OrderType.ORDER));
		// bill to account: paying invoices online, not at checkout
		assertEquals(List.of(new PaymentTypePair(PaymentProcessorType.NOOP, PaymentMode.Type.BILL_TO_ACCOUNT)),
				TransformUtil.getApplicablePaymentPairs(summit, OrderType.INVOICE));
		// With Checkout set to No, bill-to-account is not active at checkout even for a user who
		// can pay invoices with it.
		assertFalse(PaymentMethodConfig.getCheckoutPaymentMethodByType("PayAccount", summit).isActive(summit));
	}

	@Test
	void theFeeOfThePaymentMethodIsChargedAsHandlingInTheOrderTotal() throws Exception {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		double subTotal = cart.getSubTotal();
		Double fee = PaymentMethodConfig.getCheckoutPaymentMethodByProvider("ElavonCC", user).getPaymentFee(subTotal);
		// The fee is the base amount plus 3 percent of the subtotal, rounded to cents: for a
		// subtotal of 40.00, 150 + 120 = 270 cents, or 2.70.
		assertEquals(Math.round(150 + subTotal * 3) / 100.0, fee, 0.001);

		// The fee is applied to the cart before the order is built, so the order shows it as
		// handling and adds it to the total.
		new PaymentFeeApplier().applyPaymentFee(cart, user, fee);
		Order order = Checkouts.request(user, cart, PaymentProcessorType.NOOP, PaymentMode.Type.BILL_TO_ACCOUNT,
				ExecutionMode.STANDARD).getOrder();
		assertEquals(fee, order.getHandling(), 0.001);
		assertEquals(subTotal + fee, order.getTotal(), 0.001);
	}
}
