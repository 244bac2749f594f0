/*
 * Writes a fraud-protection config that sends guest orders only to a local gateway, then builds
 * protectors for a member order and a guest order. The config file is written before the loaded
 * flag is cleared, so eclFraudProtect reads it fresh. Only the guest protector sends the case, and
 * the gateway records it. Cleanup deactivates the provider, deletes the file and closes the
 * gateway.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.fraudprotection.AbstractFraudProtector;
import net.brinovia.fraudprotection.FraudProtectProvider;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;

class eclFraudProtectTest {
	private static Path config;
	private static Gateway signifyd;

	@BeforeAll
	static void signifydForGuestOrders() throws Exception {
		signifyd = new Gateway("{\"investigationId\":1}");
		config = TestSite.loadWithErp().resolve("WEB-INF").resolve("FraudProtect.xml");
		// AnonOnly set to true limits the provider to guest orders, the rule the test checks.
		Files.writeString(config, "<SP-XML><FraudProtect><Provider>Signifyd</Provider><Active>true</Active>"
				+ "<AnonOnly>true</AnonOnly><ApiKey>k1</ApiKey><ServiceURL>" + signifyd.url() + "/cases</ServiceURL>"
				+ "</FraudProtect></SP-XML>");
		// Clearing the flag makes eclFraudProtect read the file just written instead of a config
		// loaded earlier.
		eclFraudProtect.setConfigFileLoaded(false);
	}

	@AfterAll
	static void noFraudService() throws Exception {
		// The provider is switched off in memory as well as deleting its file, so later tests do
		// not send cases.
		eclFraudProtect.getFraudProtector(FraudProtectProvider.Signifyd).setActive(false);
		Files.deleteIfExists(config);
		signifyd.close();
	}

	/**
	 * Address, card and contact values are fixed; only the guest flag differs between calls.
	 */
	static AbstractFraudProtector build(eclUser user, eclSalesOrder cart, boolean guest) {
		return eclFraudProtect.build(null, user, cart, "", "127.0.0.1", "s1", "410 Blake St", "", "Denver", "CO", "US",
				"80205", "1111", "Dana Price", "12", "30", guest);
	}

	@Test
	void onlyGuestOrdersGoToTheFraudService() {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		// A non-guest order gets the Noop provider, so nothing is sent.
		assertEquals(FraudProtectProvider.Noop, build(user, cart, false).getProvider());

		AbstractFraudProtector protector = build(user, cart, true);
		assertEquals(FraudProtectProvider.Signifyd, protector.getProvider());
		// The guest case for order 5001 is posted once to /cases with that orderId.
		protector.send("5001", true);
		assertEquals(1, signifyd.requests.size());
		assertTrue(signifyd.requests.get(0).startsWith("/cases "), signifyd.requests.get(0));
		assertTrue(signifyd.requests.get(0).contains("\"orderId\":\"5001\""), signifyd.requests.get(0));
	}
}
