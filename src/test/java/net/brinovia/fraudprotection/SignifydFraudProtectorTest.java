/*
 * Tests the fraud protector pointed at a local gateway with a canned reply. It builds a case from
 * a cart, and the send must reach the gateway as exactly one request whose body carries the card
 * BIN. Activation, the key and the URL are set before build, and send is called only after build
 * returns true.
 */
package net.brinovia.fraudprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;

class SignifydFraudProtectorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void theCaseCarriesTheSixDigitBinOfTheCard() {
		try (Gateway signifyd = new Gateway("{\"investigationId\":1}")) {
			SignifydFraudProtector protector = new SignifydFraudProtector();
			protector.setActive(true);
			protector.setApiKey("k1");
			protector.setServiceURL(signifyd.url() + "/cases");
			eclUser user = new eclUser();
			eclSalesOrder cart = Checkouts.cart(user);
			assertTrue(protector.build(null, user, cart, "", "127.0.0.1", "s1", "410 Blake St", "", "Denver", "CO", "US",
					"80205", "1111", "Dana Price", "12", "30", true));
			protector.send("5002", true);
			assertEquals(1, signifyd.requests.size());
			assertTrue(signifyd.requests.get(0).contains("\"BIN\":\"411111\""), signifyd.requests.get(0));
		}
	}
}
