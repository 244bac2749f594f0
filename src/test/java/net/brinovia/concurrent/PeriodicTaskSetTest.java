/*
 * Tests the periodic task set against the site's task file and a local site that records each page
 * request: saving and reloading tasks, one-off runs, period timing, the global off switch, error
 * logging and migration of the legacy XML file. initializeTasks(true) reads the task file into the
 * shared static set; tests that add tasks delete them again, and the migration test restores the
 * shipped file, so later tests see the shipped set.
 */
package net.brinovia.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.LocalSite;
import net.brinovia.testsupport.TestSite;

class PeriodicTaskSetTest {
	private static Path config;
	private static LocalSite site;

	@BeforeAll
	static void start() {
		// The site's WEB-INF folder holds the task files.
		config = TestSite.load().resolve("WEB-INF");
		site = new LocalSite();
		PeriodicTaskSet.initializeTasks(true);
	}

	@AfterAll
	static void stop() {
		// init resets the static set after the last test.
		PeriodicTaskSet.init();
		site.close();
	}

	@Test
	void rescheduledTaskIsPersistedAndLoadedBack() {
		// This shipped task shows the set was loaded from the file.
		assertNotNull(PeriodicTaskSet.getPeriodicTask("abcart-_default_"), "the shipped task set is loaded");
		// A clock-scheduled datafeed task named "w8"; its script ID is the type prefix plus the
		// name, "datafeed-w8".
		PeriodicTask task = new PeriodicTask(PeriodicTaskType.DATAFEED, "w8", "silver/processDatafeed.jsp", "process-datafeed", false, 3, 90);
		// Parameters are given as a query string and read back below one key at a time.
		task.setScriptParamsString("outbase=feed-&process=runkeyword");
		// Rescheduling also writes the set to the task file.
		PeriodicTaskSet.reschedulePeriodicTask(task);
		try {
			// Reloading from the file proves the task was persisted, not only held in memory.
			PeriodicTaskSet.initializeTasks(true);
			PeriodicTask loaded = PeriodicTaskSet.getPeriodicTask("datafeed-w8");
			assertEquals(task, loaded);
			assertEquals("runkeyword", loaded.getScriptParamValue("process"));
			assertTrue(loaded.isClockSchedule());
		} finally {
			// Deleting in finally keeps the task out of the file even if an assertion fails.
			PeriodicTaskSet.deletePeriodicTask("datafeed-w8");
		}
		assertNull(PeriodicTaskSet.getPeriodicTask("datafeed-w8"));
	}

	@Test
	void taskRunOnceRequestsItsPageWithItsParameters() throws Exception {
		PeriodicTask task = new PeriodicTask(PeriodicTaskType.PRODUCT_SITEMAP, "w8run", "silver/processSiteMapProducts.jsp", "", false, 0, 0);
		// The space in the value is URL-encoded as "+" in the request.
		task.setScriptParam("sitecode", "b2b west");
		assertTrue(PeriodicTaskSet.runTaskOnce(task));
		String request = site.nextRequest();
		assertNotNull(request);
		// The script ID of a one-off run is the type prefix, the name and "runonce-", followed by
		// a suffix.
		assertTrue(request.startsWith("/silver/processSiteMapProducts.jsp?scriptid=prodsitemap-w8run-runonce-"), request);
		assertTrue(request.endsWith("&sitecode=b2b+west"), request);
		// The run records its execution time on the task.
		assertNotNull(task.getLastExecutedTimeMs());
	}

	@Test
	void periodTaskWaitsOutTheRestOfItsPeriodAfterARecentRun() throws Exception {
		// This constructor takes a period in milliseconds, here one hour.
		PeriodicTask recent = new PeriodicTask(PeriodicTaskType.GENERIC, "w8recent", "silver/recent.jsp", "", 3600000L, true);
		// Marking the task as just run puts its next run an hour away.
		recent.setLastExecutedTimeMs();
		PeriodicTask never = new PeriodicTask(PeriodicTaskType.GENERIC, "w8never", "silver/never.jsp", "", 3600000L, true);
		try {
			PeriodicTaskSet.reschedulePeriodicTask(recent);
			PeriodicTaskSet.reschedulePeriodicTask(never);
			String request = site.nextRequest();
			assertNotNull(request);
			// The never-run task is requested right away.
			assertTrue(request.startsWith("/silver/never.jsp?scriptid=generic-w8never"), request);
			// No second request within 500 ms shows the recent task waits out the rest of its
			// period.
			assertNull(site.nextRequest(500), "the recently run task waits");
		} finally {
			PeriodicTaskSet.deletePeriodicTask("generic-w8recent");
			PeriodicTaskSet.deletePeriodicTask("generic-w8never");
		}
	}

	@Test
	void noTaskRunsWhilePeriodicTasksAreDisabled() throws Exception {
		// The system property switches every periodic task off; it is cleared in finally so other
		// tests run normally.
		System.setProperty("SP.PeriodicTasksDisabled", "Yes");
		try {
			PeriodicTask task = new PeriodicTask(PeriodicTaskType.GENERIC, "w8off", "silver/bestSellerCache.jsp", "", true, 0, 0);
			// While disabled, runTaskOnce returns false and call returns a message saying so.
			assertFalse(PeriodicTaskSet.runTaskOnce(task));
			assertTrue(((String) task.call()).contains("disabled"));
		} finally {
			System.clearProperty("SP.PeriodicTasksDisabled");
		}
	}

	@Test
	void failedPageIsLoggedAsAnError() throws Exception {
		PeriodicTask task = new PeriodicTask(PeriodicTaskType.GENERIC, "w8fail", "silver/fail.jsp", "", true, 0, 0);
		task.call();
		assertNotNull(site.nextRequest());
		// The run log is in the _weblogs_ folder beside WEB-INF.
		String log = new String(Files.readAllBytes(config.getParent().resolve("_weblogs_/periodictasks.txt")), StandardCharsets.UTF_8);
		// The log holds the page reply behind "ERROR: " and the task's script ID as a
		// tab-separated field.
		assertTrue(log.contains("ERROR: ran /silver/fail.jsp"), log);
		assertTrue(log.contains("\tgeneric-w8fail\t"), log);
	}

	@Test
	void legacyTaskFileIsMigratedToJson() throws Exception {
		Path json = config.resolve("PeriodicTaskSetBean.json");
		byte[] shipped = Files.readAllBytes(json);
		// Without the JSON file, loading falls back to the legacy XML file.
		Files.delete(json);
		Files.write(config.resolve("PERIODIC_TASKS.xml"), ("<SP-XML><PeriodicTaskSet><PeriodicTask><Name>Feed</Name>"
				+ "<ScriptID>datafeed-old</ScriptID><Type>Datafeed</Type><PageID></PageID><Script>silver/processDatafeed.jsp</Script>"
				+ "<IsActive>false</IsActive><Day>2</Day><MinuteOfDay>300</MinuteOfDay>"
				+ "<ScriptParams><ScriptParam><Key>outbase</Key><Value>old-</Value></ScriptParam></ScriptParams>"
				+ "</PeriodicTask></PeriodicTaskSet></SP-XML>").getBytes(StandardCharsets.UTF_8));
		try {
			// Loading converts the XML task, writes it to the JSON file and deletes the XML file.
			PeriodicTaskSet.initializeTasks(true);
			PeriodicTask task = PeriodicTaskSet.getPeriodicTask("datafeed-old");
			assertNotNull(task);
			assertEquals(300, task.getMinuteOfDay());
			assertEquals("old-", task.getScriptParamValue("outbase"));
			assertFalse(Files.exists(config.resolve("PERIODIC_TASKS.xml")));
			assertTrue(new String(Files.readAllBytes(json), StandardCharsets.UTF_8).contains("datafeed-old"));
		} finally {
			// The shipped JSON is written back and reloaded so later tests see the shipped tasks.
			Files.write(json, shipped);
			PeriodicTaskSet.initializeTasks(true);
		}
	}
}
