/*
 * Tests the round trip of ship via data. The data is fetched from the ERP for a logged-in user,
 * written to EclShipViaListBean.json under WEB-INF, then read back by the constructor that takes a
 * user. The file is deleted after all tests, so a later run starts without it.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Ship vias fetched from the ERP, saved to the ship via file and loaded from it for a user. */
class eclShipViaListTest {
	private static File shipViaFile;

	@BeforeAll
	static void site() {
		shipViaFile = TestSite.loadWithErp().resolve("WEB-INF").resolve("EclShipViaListBean.json").toFile();
	}

	@AfterAll
	static void removeShipViaFile() {
		shipViaFile.delete();
	}

	@Test
	void shipViasFetchedFromTheErpAreSavedAndLoadedForAUser() {
		eclUser user = new eclUser();
		user.eclUserLogin("sreed", "range1");
		eclShipViaList fetched = new eclShipViaList();
		assertTrue(fetched.loadEclipseShipVia(user), fetched.getStatus().getMessage());
		assertEquals(4, fetched.getShipViaCount());
		assertTrue(fetched.writeShipViaFile());

		// Constructing with a user loads from the file written just above, so the count and field
		// values checked below must match what the ERP returned.
		eclShipViaList loaded = new eclShipViaList(user);
		assertTrue(loaded.getStatus().isSuccess(), loaded.getStatus().getMessage());
		assertTrue(loaded.isShipViaFile());
		assertEquals(4, loaded.getShipViaCount());
		assertEquals("Pick up at the branch", loaded.getShipVia("WILL CALL").getShipViaWebDescription());
		assertEquals("1", loaded.getShipVia("OUR TRUCK").getShipBranchID());
		assertTrue(loaded.getShipVia("OUR TRUCK").getDisplayShipVia());
	}
}
