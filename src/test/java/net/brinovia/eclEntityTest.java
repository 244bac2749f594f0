/*
 * Checks customer inquiry, the ship-tos a login brings, and creating and changing customers at the
 * ERP. Changes are confirmed by a new inquiry or a new login, so they must have reached the ERP.
 * Calls made with an eclUser that never logged in must fail. The REST company lookup runs with a
 * system property switched on, and that property is reset afterwards.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Customer (entity) inquiry, its ship-tos, and new and updated customers at the ERP. */
class eclEntityTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void inquiryLoadsAShipToWithItsBillTo() {
		eclUser user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
		// Ship-to 101 comes back with the ID of its bill-to customer, 100.
		eclEntity shipTo = new eclEntity(user, "101");
		assertTrue(shipTo.getStatus().isSuccess(), shipTo.getStatus().getMessage());
		assertEquals("Summit Mechanical - North Yard", shipTo.getEntityName());
		assertEquals("Denver", shipTo.getAddress().getCity());
		assertEquals("100", shipTo.getBillToID());
	}

	@Test
	void theLoginLoadsEveryShipToWithOneDefault() {
		eclUser user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
		List<String> ids = new ArrayList<>();
		int defaults = 0;
		for (int i = 0; i < user.getEntity().getShipToCount(); i++) {
			eclShipTo shipTo = user.getEntity().getShipTo(i);
			ids.add(shipTo.getEntityID());
			defaults += shipTo.isDefaultShip() ? 1 : 0;
			// Each ship-to must carry a loaded customer record, not only an ID.
			assertFalse(shipTo.getEntity().getEntityName().isEmpty(), shipTo.getEntityID());
		}
		// containsAll allows extra ship-tos beyond these three, but exactly one may be the
		// default.
		assertTrue(ids.containsAll(List.of("100", "101", "102")), ids.toString());
		assertEquals(1, defaults);
	}

	@Test
	void aNewCustomerIsCreatedUpdatedAndGivenAShipTo() {
		eclUser user = TestCustomers.register();
		assertNotEquals("", user.getEntityID());

		eclEntity entity = user.getEntity();
		entity.setEntityName("Renamed Co");
		entity.updateEntity(user);
		assertTrue(entity.getStatus().isSuccess(), entity.getStatus().getMessage());
		// A new inquiry rather than the edited object shows that the rename reached the ERP.
		assertEquals("Renamed Co", new eclEntity(user, user.getEntityID()).getEntityName());

		eclEntity shipTo = new eclEntity();
		shipTo.setEntityName("Golden Job Site");
		shipTo.getAddress().setCity("Golden");
		// The ship-to is created under the user's customer, which becomes its bill-to.
		shipTo.newShipToEntity(user);
		assertTrue(shipTo.getStatus().isSuccess(), shipTo.getStatus().getMessage());
		assertEquals(user.getEntityID(), shipTo.getBillToID());

		eclUser again = new eclUser();
		again.eclUserLogin(user.getLoginID(), TestCustomers.PASSWORD);
		// A new login lists the ship-to, found by the ID the ERP assigned to it.
		assertEquals("Golden Job Site", again.getEntity().getShipTo(shipTo.getEntityID()).getEntity().getEntityName());
	}

	@Test
	void changesNeedALogin() {
		eclEntity entity = new eclEntity();
		entity.updateEntity(new eclUser());
		assertFalse(entity.getStatus().isSuccess());
		entity.newShipToEntity(new eclUser());
		assertFalse(entity.getStatus().isSuccess());
	}

	@Test
	void theCompanyOverRestReportsWhyItsSiteLoginFailed() {
		// RESTAPIActive is a shared system property; the finally block resets it so it does not
		// leak into later tests.
		eclSystem.getProperties().setProperty("RESTAPIActive", "Yes");
		try {
			eclEntity company = new eclEntity();
			// With no site login, the company lookup over REST fails, and the status carries the
			// reason.
			company.getCompanyEntity(new eclUser());
			assertFalse(company.getStatus().isSuccess());
			assertTrue(company.getStatus().getMessage().contains("Invalid System Security Key"), company.getStatus().getMessage());
		} finally {
			eclSystem.getProperties().setProperty("RESTAPIActive", "No");
		}
	}
}
