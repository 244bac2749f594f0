/*
 * Checks that three JSON-backed config lists survive a save and reload from the test site's
 * WEB-INF directory: datafeed configs, store fronts and, from a legacy XML file, datafeeds again.
 * The lists are static, so each test calls init to empty the in-memory list before loading, which
 * forces the values to come back from disk. Each test restores the files it touched in a finally
 * block, so later tests and runs start from the same files.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The config lists kept as JSON in the config directory. */
class ConfigListsTest {
	/**
	 * The test site's WEB-INF directory, where the lists keep their JSON files and the legacy XML
	 * file; set once before any test runs.
	 */
	private static Path config;

	@BeforeAll
	static void site() {
		config = TestSite.load().resolve("WEB-INF");
	}

	@Test
	void datafeedSavedIsLoadedBack() {
		eclDatafeedConfigList.loadDatafeedConfigs();
		eclDatafeedConfig feed = new eclDatafeedConfig();
		feed.setId("w8-feed");
		feed.setName("Google shopping");
		feed.setFields("partnumber,price");
		feed.setStockFilter(true);
		eclDatafeedConfigList.addDatafeedConfig(feed);
		assertTrue(eclDatafeedConfigList.fileSave());

		// init empties the in-memory list, so the following load can only find the feed through
		// the file that fileSave wrote.
		eclDatafeedConfigList.init();
		eclDatafeedConfigList.loadDatafeedConfigs();
		try {
			assertTrue(eclDatafeedConfigList.getStatus().isSuccess(), eclDatafeedConfigList.getStatus().getMessage());
			assertEquals(feed, eclDatafeedConfigList.getDatafeedConfig("w8-feed"));
		} finally {
			// Removal and the second save sit in finally, so the feed file is rewritten without
			// the test feed even when an assertion fails.
			eclDatafeedConfigList.removeDatafeedConfig("w8-feed");
			eclDatafeedConfigList.fileSave();
		}
	}

	@Test
	void legacyDatafeedFileIsMigratedToJson() throws Exception {
		Path json = config.resolve("EclDatafeedConfigListBean.json");
		// The JSON file is deleted first; the load below then has only the legacy XML file to
		// read.
		Files.deleteIfExists(json);
		Files.write(config.resolve("DatafeedConfigs.xml"), ("<SP-XML><DatafeedConfigList><DatafeedConfig><Id>old</Id>"
				+ "<Name>Old feed</Name><Active>Yes</Active><StockFilter>No</StockFilter></DatafeedConfig></DatafeedConfigList></SP-XML>")
				.getBytes(StandardCharsets.UTF_8));
		try {
			// With only the XML present, loading converts it: Active "Yes" becomes true, the XML
			// file is deleted and the entries are written to the JSON file, as the next four
			// assertions check.
			eclDatafeedConfigList.init();
			eclDatafeedConfigList.loadDatafeedConfigs();
			assertEquals("Old feed", eclDatafeedConfigList.getDatafeedConfig("old").getName());
			assertTrue(eclDatafeedConfigList.getDatafeedConfig("old").isActive());
			assertFalse(Files.exists(config.resolve("DatafeedConfigs.xml")));
			assertTrue(new String(Files.readAllBytes(json), StandardCharsets.UTF_8).contains("Old feed"));
		} finally {
			Files.deleteIfExists(json);
			eclDatafeedConfigList.init();
		}
	}

	@Test
	void storeFrontSavedIsLoadedBackWithItsServerName() {
		eclStoreFront west = new eclStoreFront();
		west.setName("w8west");
		west.setServerName("http://localhost:8090");
		west.setCompanyName("Brinovia West");
		eclStoreFrontList.addStoreFront(west);
		try {
			// Saving also writes the server name into the system properties under "ServerName."
			// plus the store front's name, which the next assertion reads back.
			assertTrue(eclStoreFrontList.configFileSave(eclSystem.getProperties()));
			assertEquals("http://localhost:8090", eclSystem.getProperties().getProperty("ServerName.w8west"));

			eclStoreFrontList.init();
			assertTrue(eclStoreFrontList.configFileLoad(eclSystem.getProperties()));
			eclStoreFront loaded = eclStoreFrontList.getStoreFront("w8west");
			assertEquals("Brinovia West", loaded.getCompanyName());
			assertEquals("http://localhost:8090", loaded.getServerName());
		} finally {
			// Both the store front list and the system properties are cleaned up and saved,
			// because the save above wrote to each of them.
			eclStoreFrontList.removeStoreFront("w8west");
			eclStoreFrontList.configFileSave(eclSystem.getProperties());
			eclSystem.getProperties().remove("ServerName.w8west");
			eclSystem.saveConfig();
		}
	}
}
