/*
 * Starts its own ERP server process from stubs/erp on a free port, points the EclServlet setting
 * at it for this class and restores the old value afterwards. The single test writes a
 * tab-separated user file into the loaded site, logs in a site user and imports the file. It then
 * checks the summary message, the updated contact as seen through a fresh login, and the per-row
 * reasons written to the import log under _weblogs_.
 */
package net.brinovia.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.testsupport.TestSite;

/** Runs against a private ERP stand-in, so the contacts it writes stay out of the shared one. */
class UserImporterTest {
	private static Process erp;
	private static String oldServlet;
	private static Path site;

	@BeforeAll
	static void privateErp() throws Exception {
		site = TestSite.load();
		int port;
		// The ServerSocket only asks the OS for an unused port number; it is closed at once so
		// that the ERP process can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		erp = new ProcessBuilder(java, "stubs/erp/ErpStandIn.java", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls up to 300 times at 100 ms, about 30 seconds, until a connection succeeds; if none
		// does, the loop simply ends and setup continues without an error.
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("localhost", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		// The previous value is kept so stopErp can put it back, since every test class works on
		// the same eclSystem properties.
		oldServlet = eclSystem.getProperties().getProperty("EclServlet");
		eclSystem.getProperties().setProperty("EclServlet", "http://localhost:" + port + "/eclservlet");
	}

	@AfterAll
	static void stopErp() {
		eclSystem.getProperties().setProperty("EclServlet", oldServlet);
		erp.destroy();
	}

	/**
	 * Builds one data row of 33 tab-joined columns, empty except index 0 entity ID, 1 contact ID,
	 * 2 first name, 3 last name, 4 title, 5 email, 8 login and 9 a fixed masked value.
	 */
	private static String row(String entityID, String contactID, String first, String last, String title, String email, String login) {
		String[] columns = new String[33];
		Arrays.fill(columns, "");
		columns[0] = entityID;
		columns[1] = contactID;
		columns[2] = first;
		columns[3] = last;
		columns[4] = title;
		columns[5] = email;
		columns[8] = login;
		columns[9] = "************";
		return String.join("\t", columns);
	}

	@Test
	void fileRowsUpdateErpContactsAndBadRowsAreSkipped() throws Exception {
		Path file = site.resolve("w8-users.txt");
		// The first line is a header of 34 columns; the three rows after it appear in the log as
		// #1 to #3. Row 1 names existing contact 2001 of entity 200, row 2 has no contact ID and
		// so needs a new ERP contact, and row 3 names entity 999.
		Files.write(file, Arrays.asList(String.join("\t", Collections.nCopies(34, "H")),
				row("200", "2001", "Sam", "Reed", "Managing owner", "sam@frontrangeplumbing.example", "sreed"),
				row("200", "", "Kim", "Ng", "Buyer", "kim@frontrangeplumbing.example", "kng"),
				row("999", "", "No", "Body", "", "nobody@example.test", "nobody")), StandardCharsets.UTF_8);
		eclUser siteUser = new eclUser();
		// The import runs as a logged-in site user; if the login fails, the assert message carries
		// the login status text.
		siteUser.eclMasterUserLogin("900", "9002");
		assertTrue(siteUser.isLoggedIn(), siteUser.getStatus().getMessage());

		eclStatus status = UserImporter.importUsersFromTabDelimitedFile(siteUser, file.toString(), null, "w8-import.txt", false);

		assertTrue(status.isSuccess(), status.getMessage());
		// The counts follow from the rows: only row 1, which has a contact ID, is updated, and
		// rows 2 and 3 are skipped.
		assertEquals("Web User Import complete, some records skipped: 0 users created, 1 user updated, 2 records could not be processed.", status.getMessage());
		eclUser sam = new eclUser();
		// Logging in with the imported login shows the update reached the ERP: the first name and
		// title come back as written in row 1.
		sam.eclUserLogin("sreed", "range1");
		assertEquals("Sam", sam.getContact().getName().getFirstName());
		assertEquals("Managing owner", sam.getContact().getTitle());
		String log = new String(Files.readAllBytes(site.resolve("_weblogs_/w8-import.txt")), StandardCharsets.UTF_8);
		// a new contact is created through SPRest, which stops here without a licence key
		assertTrue(log.contains("#2 - Record skipped: ERP contact creation failed, entityID=200"), log);
		assertTrue(log.contains("#3 - Record skipped: ERP login failed for Entity ID=999"), log);
	}
}
