/*
 * Tests the static eclSystem helpers against a site loaded with the ERP stub: settings and
 * directories, building and posting IDMS-XML requests, writing and reparsing encoded XML, and the
 * date, number and password conversions. Tests that change a property put it back in a finally
 * block, because the properties are static and later tests read them.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.apache.xerces.parsers.DOMParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import net.brinovia.testsupport.TestSite;

/** The settings, directories, IDMS-XML transport and conversions of eclSystem. */
class eclSystemTest {
	private static Path site;

	@BeforeAll
	static void site() {
		site = TestSite.loadWithErp();
	}

	@Test
	void settingsAndDirectoriesComeFromTheWebappAndTheLicenceStaysLocked() {
		assertEquals(site.toString(), eclSystem.getLocalDir());
		assertEquals("1.0", eclSystem.getVersion());
		assertEquals("WEB-INF", eclSystem.getConfigDir());
		assertEquals("_admin_", eclSystem.getAdminDir());
		assertEquals("_weblogs_", eclSystem.getLogDir());
		assertEquals("Brinovia Supply", eclSystem.getCompanyName());
		assertEquals("http://localhost:8081/eclservlet", eclSystem.getEclServlet());
		// the stored site password decrypts to the ERP site user's password
		assertEquals("siteuser", eclSystem.getSitePass());
		// The licence stays locked with the site's own settings and with an arbitrary key. The
		// finally block sets the key to empty again.
		assertFalse(eclSystem.isUnLock());
		eclSystem.getProperties().setProperty("LicenseKey", "ANY-KEY-1234");
		try {
			assertFalse(eclSystem.isUnLock());
		} finally {
			eclSystem.getProperties().setProperty("LicenseKey", "");
		}
	}

	@Test
	void anIdmsXmlRequestIsPostedAndItsReplyParsed() {
		Document request = eclSystem.createDocument();
		Element inquiry = eclSystem.createElement(request, request.getDocumentElement(), "BranchListInquiry");
		eclSystem.addSecuritySiteElement(request, inquiry);
		eclStatus status = new eclStatus();
		// Failure is reported through the status object, not by throwing. A good reply lists three
		// branches.
		Document reply = eclSystem.XMLSendRequest(request, status);
		assertTrue(status.isSuccess(), status.getMessage());
		assertEquals(3, reply.getElementsByTagName("BranchID").getLength());
		assertEquals("Denver Main", eclSystem.getTextElement(reply, "BranchName"));
	}

	@Test
	void erpRefusalsAndAnUnreachableServerFailTheStatus() {
		Document request = eclSystem.createDocument();
		Element login = eclSystem.createElement(request, request.getDocumentElement(), "LoginSubmit");
		eclUser user = new eclUser();
		user.setLoginID("dprice");
		user.setPassword("wrong");
		eclSystem.addSecurityLoginElement(request, login, user);
		eclStatus status = new eclStatus();
		eclSystem.XMLSendRequest(request, status);
		assertFalse(status.isSuccess());
		assertEquals("563", status.getCode());

		String servlet = eclSystem.getEclServlet();
		// Pointing EclServlet at port 1 on localhost makes the server unreachable. The call still
		// returns a Document, but one without the response element, and the status fails.
		eclSystem.getProperties().setProperty("EclServlet", "http://localhost:1/eclservlet");
		try {
			eclStatus down = new eclStatus();
			Document reply = eclSystem.XMLSendRequest(request, down);
			assertFalse(down.isSuccess());
			assertEquals(0, reply.getElementsByTagName("LoginSubmitResponse").getLength());
		} finally {
			eclSystem.getProperties().setProperty("EclServlet", servlet);
		}
	}

	@Test
	void encodedTextSurvivesAWrittenAndReadDocument() throws Exception {
		// Text containing angle brackets, a quote and an ampersand is written through the encoding
		// helpers and reparsed with a separate Xerces parser. Only a correct encode-and-decode
		// round trip gives back the original strings. A missing element reads as an empty string.
		Document doc = eclSystem.createDocumentSPXML();
		Element item = eclSystem.createElement(doc, doc.getDocumentElement(), "Item");
		eclSystem.createTextElementEncoded(doc, item, "Name", "Pipe <1/2\"> & fittings");
		eclSystem.setAttributeEncoded(item, "Note", "a < b");
		assertTrue(eclSystem.XMLWriteDoc(doc, eclSystem.getAdminDir() + "/xmltest.xml"));

		DOMParser parser = new DOMParser();
		parser.parse(new File(site.toFile(), "_admin_/xmltest.xml").getPath());
		Element read = (Element) parser.getDocument().getElementsByTagName("Item").item(0);
		assertEquals("Pipe <1/2\"> & fittings", eclSystem.getTextElement(read, "Name"));
		assertEquals("a < b", eclSystem.getTextAttribute(read, "Note"));
		assertEquals("", eclSystem.getTextElement(read, "Missing"));
	}

	@Test
	void datesConvertBetweenTheErpAndSqlForms() {
		// 2024 is a leap year, so 03/01 minus 02/28 is 2 days. Adding one day to 12/31/2023 rolls
		// into the next year. An equal date counts as later. The two-digit year 24 expands to
		// 2024.
		assertEquals(2, eclSystem.subtractDate("03/01/2024", "02/28/2024"));
		assertEquals("01/01/2024", eclSystem.addDaysToDate("12/31/2023", 1));
		assertTrue(eclSystem.isLaterDate("01/02/2024", "12/31/2023"));
		assertTrue(eclSystem.isLaterDate("12/31/2023", "12/31/2023"));
		assertFalse(eclSystem.isLaterDate("12/30/2023", "12/31/2023"));
		assertEquals("03/05/2024", eclSystem.formatDate("3/5/24"));
		assertEquals("2024", eclSystem.getYear("3/5/24"));
		assertEquals("05", eclSystem.getDay("3/5/24"));
		assertEquals("03/05/2024", eclSystem.dateSQLToECL("2024-03-05 10:15:00"));
		assertEquals("2024-03-05", eclSystem.dateECLtoSQL("3/5/2024"));
		assertEquals("", eclSystem.dateECLtoSQL(""));
	}

	@Test
	void numbersParseLeniently() {
		// StringToInt truncates 12.7 to 12 and gives 0 for words. StringToDouble trims spaces and
		// drops grouping commas. roundPrice takes 2.345 up to 2.35. splitString keeps the empty
		// field only when the third argument is true.
		assertEquals(12, eclSystem.StringToInt("12.7"));
		assertEquals(0, eclSystem.StringToInt("twelve"));
		assertEquals(1234.5, eclSystem.StringToDouble(" 1,234.5 "));
		assertEquals(0.0, eclSystem.StringToDouble("n/a"));
		assertEquals("1,234.50", eclSystem.DoubleToString(1234.5));
		assertEquals("1234.57", eclSystem.DoubleToString_NoGroup(1234.567, 2));
		assertEquals(2.35, eclSystem.roundPrice(2.345));
		assertEquals("[a, , b]", eclSystem.splitString("a,,b", ',', true).toString());
		assertEquals("[a, b]", eclSystem.splitString("a,,b", ',').toString());
	}

	@Test
	void storedPasswordsEncryptAndDecryptBack() {
		// The non-ASCII character checks that the round trip keeps it. Empty text encrypts to
		// empty, and text that was never encrypted decrypts to null.
		String secret = eclSystem.encryptStringGlobal("Pässwort-1");
		assertNotEquals("Pässwort-1", secret);
		assertEquals("Pässwort-1", eclSystem.decryptStringGlobal(secret));
		assertEquals("", eclSystem.encryptStringGlobal(""));
		assertNull(eclSystem.decryptStringGlobal("not encrypted!"));
	}
}
