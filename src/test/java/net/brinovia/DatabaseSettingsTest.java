/*
 * Checks how the JDBC jobs behave when the site settings change: with no database URL,
 * manufacturers are kept as XML files in the site's database directory. With an unreachable
 * database, the jobs fail and report a status message instead. Each test builds a temporary site
 * whose settings differ from the shipped ones only in DBConnectURL, and loads it into the global
 * system config. That is why the test site is loaded again after all tests.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The database settings that the JDBC jobs rest on: a site with no database, and one whose database is down. */
class DatabaseSettingsTest {
	@AfterAll
	static void backToTheSite() {
		// The system config is global, so the regular test site is loaded again for test classes
		// that run after this one.
		TestSite.load();
	}

	/** Loads a site whose settings are the shipped ones with this DBConnectURL. */
	private static Path siteWithDatabase(String url) throws Exception {
		Path site = Files.createTempDirectory("db-site");
		Files.createDirectories(site.resolve("WEB-INF"));
		String ini = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/eclSystem.ini")), StandardCharsets.UTF_8);
		// The pattern [^<]* matches whatever value the shipped file has, empty or not, so only the
		// content of the element is replaced.
		Files.write(site.resolve("WEB-INF/eclSystem.ini"), ini.replaceAll("<DBConnectURL>[^<]*</DBConnectURL>",
				"<DBConnectURL>" + url + "</DBConnectURL>").getBytes(StandardCharsets.UTF_8));
		eclSystem.loadConfig(site.toString());
		return site;
	}

	@Test
	void withoutADatabaseManufacturersAreKeptInXmlFiles() throws Exception {
		Path site = siteWithDatabase("");
		eclManufacturer mfr = new eclManufacturer();
		mfr.setName("Acme");
		mfr.setTagline("Built to last");
		eclXRef sheet = new eclXRef();
		sheet.setName("catalog");
		mfr.addXRef(sheet);
		assertTrue(mfr.saveManufacturer());
		// With no URL, saving writes database/Acme.xml under the temporary site.
		assertTrue(Files.exists(site.resolve("database/Acme.xml")));

		eclManufacturer loaded = new eclManufacturer();
		assertTrue(loaded.getManufacturer("Acme"));
		assertEquals("Built to last", loaded.getTagline());
		assertEquals("catalog", loaded.getXRef(0).getName());
		assertTrue(loaded.deleteManufacturer());
		// After the delete, a fresh lookup of the same name fails, so the delete removed the
		// stored file content as well.
		assertFalse(new eclManufacturer().getManufacturer("Acme"));
	}

	@Test
	void aDatabaseThatIsDownFailsTheJobsWithAStatus() throws Exception {
		// Port 1 on localhost is expected to refuse connections, so every job fails at connect
		// time.
		siteWithDatabase("jdbc:mariadb://localhost:1/brinovia");
		eclFilterItemList filters = new eclFilterItemList();
		filters.loadFilterItemsFromDB();
		assertFalse(filters.getStatus().isSuccess());
		assertEquals("Exception Error - problem connecting to the database server", filters.getStatus().getMessage());
		eclFilterItem item = new eclFilterItem();
		item.setName("w8-down");
		assertFalse(item.saveFilterItemToDB());
	}
}
