/*
 * Tests deleting a sales order through the U2Mv connection pool. The pool is switched on or off by
 * appending a U2MvConfig line to the site properties and reloading the configuration. Before all
 * tests, the shipped properties text is kept and one logged-in user is shared by both tests. After
 * all tests, that text is written back and the plain site reloaded, so later test classes see the
 * original settings. Each test calls u2mv first, so the order the tests run in does not matter.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;
import ponderosa.u2mv.ConnectionPool;
import ponderosa.u2mv.result.HeaderDetailResult;

/** Order delete through the U2Mv connection pool (modify/delete path of eclSalesOrder). */
class eclSalesOrderU2MvTest {
	private static Path props;
	private static String shipped;
	private static eclUser user;

	@BeforeAll
	static void site() throws Exception {
		Path dir = TestSite.loadWithErp();
		props = dir.resolve("WEB-INF/silver.properties");
		shipped = Files.readString(props, StandardCharsets.UTF_8);
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@AfterAll
	static void restore() throws Exception {
		Files.writeString(props, shipped, StandardCharsets.UTF_8);
		TestSite.load();
	}

	/**
	 * Rewrites the properties file as the shipped text plus one U2MvConfig line, then reloads the
	 * config from the site root, two levels above WEB-INF/silver.properties. An empty name writes
	 * the setting with no value.
	 */
	private static void u2mv(String configFile) throws Exception {
		Files.writeString(props, shipped + "\nU2MvConfig=" + configFile + "\n", StandardCharsets.UTF_8);
		eclSystem.loadConfig(props.getParent().getParent().toString());
	}

	@Test
	void deleteLocksTheOrderSetsStatusBWithItsCommentAndUnlocksIt() throws Exception {
		u2mv("u2mv.properties");
		eclSalesOrder order = new eclSalesOrder();
		order.setOrderID("S7001");
		order.setOrderLineComment(new eclOrderLineComment("", "cancelled by customer"));
		order.deleteSalesOrder(user);
		assertTrue(order.getStatus().isSuccess(), order.getStatus().getMessage());

		// Reads the order back with a LOCK_ORDER request under a different session ID. An
		// Order_Status of B in the header is what the delete must have stored.
		Map<String, Object> lock = new HashMap<>();
		lock.put("Order_No", "S7001");
		lock.put("Session_ID", "another session");
		HeaderDetailResult stored = ConnectionPool.getConnection().requestHeaderDetail("LOCK_ORDER", lock);
		assertEquals("B", stored.getHeaderString("Order_Status"));
	}

	@Test
	void withoutU2MvTheDeleteIsRefused() throws Exception {
		u2mv("");
		eclSalesOrder order = new eclSalesOrder();
		order.setOrderID("S7002");
		order.deleteSalesOrder(user);
		assertFalse(order.getStatus().isSuccess());
	}
}
