/*
 * Tests the temporary config record: test switches with a tester name and a reversion period, an
 * update that reports only real changes, a background thread that returns the switches to their
 * defaults when the period ends, the change log, and migration from the legacy XML file. The
 * record is static and backed by a JSON file in WEB-INF, so its state carries from test to test.
 */
package net.brinovia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.testsupport.TestSite;

class TempConfigRecordTest {
	private static Path config;

	@BeforeAll
	static void site() {
		// WEB-INF is kept for the migration test's file work.
		config = TestSite.load().resolve("WEB-INF");
		TempConfigRecord.init();
		TempConfigRecord.configFileLoad();
	}

	@AfterAll
	static void reset() {
		// After the last test the record is reset and the reversion thread is started again.
		TempConfigRecord.init();
		TempConfigRecord.startReversionThread();
	}

	/**
	 * Calls update with the given order test mode and every other argument fixed, so only
	 * orderTestMode can differ between calls.
	 */
	private static boolean switchOn(boolean orderTestMode) {
		return TempConfigRecord.update("Dana", "qa@example.test", orderTestMode, null, false, false, false, false, false, false, true, false, "", null, null, ModuleType.ALL);
	}

	@Test
	void switchesRevertToTheirDefaultsAfterTheirPeriod() throws Exception {
		assertTrue(switchOn(true));
		// A one-second period lets the reversion happen during the test.
		TempConfigRecord.setReversionPeriodSecs(1);
		// saveAndLog writes the JSON file and adds a log record.
		assertTrue(TempConfigRecord.saveAndLog());
		assertTrue(TempConfigRecordBean.readFromJSON().isOrderTestMode(), "the switch is saved");

		// Polls every 100 ms for up to 50 rounds, about five seconds, while waiting for the
		// reversion thread.
		for (int i = 0; i < 50 && TempConfigRecord.isOrderTestMode(); i++) {
			Thread.sleep(100);
		}
		assertFalse(TempConfigRecord.isOrderTestMode());
		assertFalse(TempConfigRecord.isXMLTraceActive());
		// The reversion is recorded under the automatic reverter's name.
		assertEquals(TempConfigRecord.AUTO_REVERTER_NAME, TempConfigRecord.getTesterName());
		assertFalse(TempConfigRecordBean.readFromJSON().isOrderTestMode(), "the reversion is saved");

		List<TempConfigRecord.LogRecord> records = TempConfigRecord.getLogRecords();
		// The last two log records are the switch and the automatic reversion, in that order.
		TempConfigRecord.LogRecord switched = records.get(records.size() - 2);
		TempConfigRecord.LogRecord reverted = records.get(records.size() - 1);
		// In a record's values, index 0 is the tester name and index 3 the order test mode.
		assertEquals("Dana", switched.getPrettyValues().get(0));
		assertEquals("true", switched.getPrettyValues().get(3));
		assertFalse(switched.isDefaultValue(3));
		assertEquals(TempConfigRecord.AUTO_REVERTER_NAME, reverted.getPrettyValues().get(0));
		assertTrue(reverted.isDefaultValue(3));
	}

	@Test
	void updateReportsOnlyRealChanges() {
		// The first call sets a known state, whatever an earlier test left.
		switchOn(false);
		// An identical update changes nothing and returns false.
		assertFalse(switchOn(false));
		// Only one argument differs, true to false, and that is enough to return true.
		assertTrue(TempConfigRecord.update("Dana", "qa@example.test", false, null, false, false, false, false, false, false, false, false, "", null, null, ModuleType.ALL));
		// The tester e-mail set by update is not a default, so the record does not count as
		// reverted.
		assertFalse(TempConfigRecord.isRevertedToDefaults(), "the tester e-mail is not a default");
		// revertToDefaults returns true because it changes values.
		assertTrue(TempConfigRecord.revertToDefaults());
		assertTrue(TempConfigRecord.isRevertedToDefaults());
	}

	@Test
	void legacyRecordIsMigratedToJson() throws Exception {
		// With the JSON file gone, loading turns to the legacy XML file.
		Files.delete(config.resolve("TempConfigRecordBean.json"));
		Files.write(config.resolve("TEMP_CFG_RECORD.xml"), ("<SP-XML><TempConfigRecord><TesterName>Lee</TesterName>"
				+ "<ReversionPeriodSecs>7200</ReversionPeriodSecs><OrderTestMode>true</OrderTestMode><XMLTrace>true</XMLTrace>"
				+ "<ModuleTypes><ModuleType>ERP</ModuleType><ModuleType>Freight</ModuleType></ModuleTypes>"
				+ "</TempConfigRecord></SP-XML>").getBytes(StandardCharsets.UTF_8));
		try {
			TempConfigRecord.init();
			assertTrue(TempConfigRecord.configFileLoad());
			assertEquals("Lee", TempConfigRecord.getTesterName());
			assertEquals(7200, TempConfigRecord.getReversionPeriodSecs());
			assertTrue(TempConfigRecord.isOrderTestMode());
			// Module names in the XML map to the enum constants, in file order.
			assertEquals(Arrays.asList(ModuleType.ERP, ModuleType.FREIGHT), TempConfigRecord.getModuleTypes());
			assertTrue(TempConfigRecord.isXMLTrace(ModuleType.ERP));
			// XML trace is on only for the modules listed.
			assertFalse(TempConfigRecord.isXMLTrace(ModuleType.PROMOTIONS), "trace is on for the chosen modules only");
			// The XML file is removed once migrated, and its values are written to the JSON file.
			assertFalse(Files.exists(config.resolve("TEMP_CFG_RECORD.xml")));
			assertTrue(TempConfigRecordBean.readFromJSON().isOrderTestMode());
		} finally {
			// Defaults are written back over the migrated values for later runs.
			TempConfigRecord.init();
			TempConfigRecord.saveAndLog();
		}
	}
}
