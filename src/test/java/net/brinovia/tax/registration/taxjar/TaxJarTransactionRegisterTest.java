/*
 * Registers a transaction for an order with an empty address and expects the call to throw. It
 * then reads the last line of the third-party tax log. That line must mark a REGISTRATION of
 * createOrder carrying the order's ID, showing that a refused registration is still logged.
 */
package net.brinovia.tax.registration.taxjar;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.tax.ThirdPartyTaxLogger;
import net.brinovia.testsupport.TestSite;

class TaxJarTransactionRegisterTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void aRegistrationRefusedForItsAddressIsLoggedAsARegistration() throws Exception {
		eclSalesOrder order = new eclSalesOrder();
		order.setOrderID("W8-REG-1");
		assertThrows(Exception.class, () -> new TaxJarTransactionRegister().registerTransaction(order, new eclAddress(), false));
		List<String> log = Files.readAllLines(Paths.get(eclSystem.getLocalDir(), eclSystem.getLogDir(), ThirdPartyTaxLogger.LOG_FILE_NAME));
		// Only the last line is checked, because the failed call just made writes the newest
		// entry.
		String last = log.get(log.size() - 1);
		assertTrue(last.contains("\tREGISTRATION\t") && last.contains("apiCall=createOrder\torderID=W8-REG-1"), last);
	}
}
