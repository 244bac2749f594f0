/*
 * Tests eclWebTemplate loading the template named by the WebTemplate setting, picking pages by
 * name, and writing style/silver.css. The second test checks two things. A file holding only an
 * empty SP-XML root is refused. The static template status, set to a failure first, becomes
 * success after the next good load.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The site template named by the WebTemplate setting: loaded, its pages picked, its style sheet written. */
class eclWebTemplateTest {
	static Path site;

	@BeforeAll
	static void load() {
		site = TestSite.load();
	}

	@Test
	void templateLoadsItsPagesAndWritesTheStyleSheet() throws Exception {
		eclWebTemplate silver = new eclWebTemplate();
		assertTrue(silver.loadXMLFile(eclSystem.getWebTemplate()));
		eclUser visitor = new eclUser();
		assertTrue(silver.getWebPage(visitor, "home").isActive(visitor));
		assertFalse(silver.getWebPage(visitor, "maintenance").isActive(visitor));
		assertTrue(silver.saveCSSFile());
		String css = Files.readString(site.resolve("style/silver.css"));
		assertTrue(css.contains("font-family: Arial, Helvetica, sans-serif"), css);
	}

	@Test
	void aFileWithoutATemplateIsRefusedAndTheNextLoadReadsTheSiteTemplate() throws Exception {
		Files.writeString(site.resolve("WEB-INF/blank.xml"), "<SP-XML/>");
		// Setting a failed status first makes the success asserted at the end come from the
		// reload, not from the earlier test.
		eclWebTemplate.setStatus(new eclStatus(false, "reload"));
		eclWebTemplate silver = new eclWebTemplate();
		assertFalse(silver.loadXMLFile("WEB-INF", "blank.xml"));
		assertTrue(silver.loadXMLFile(eclSystem.getWebTemplate()));
		assertTrue(eclWebTemplate.getStatus().isSuccess(), eclWebTemplate.getStatus().getMessage());
	}
}
