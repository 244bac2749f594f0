/*
 * Drops one product request into the site's cinx queue directory, runs
 * eclCINX.processQueuedRequests, and checks what the local gateway received. The queued XML names
 * the gateway as its PostUrl. An answer arriving there with the same BomId, a 200 code and the
 * part's stock status shows that the request was read, priced at the ERP and posted back. The
 * queued file must be gone once it has been processed.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;

/** A queued CINX product request: priced at the ERP and the answer posted back to CINX. */
class eclCINXTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void aQueuedProductRequestIsPricedAndPostedBack() throws Exception {
		try (Gateway cinx = new Gateway("ok")) {
			// The cinx directory under the site root is created first, so the write also works on
			// a fresh site.
			Path queued = Files.createDirectories(TestSite.load().resolve("cinx")).resolve("1-CINX.xml");
			Files.writeString(queued, "<CinxErpIntegration><ProcessingParameters><BomId>B7</BomId><PostUrl>" + cinx.url()
					+ "/bom</PostUrl></ProcessingParameters><Login><LoginID>dprice</LoginID><Password>summit1</Password></Login>"
					+ "<Items count=\"1\"><Item><EclipsePartNumber>10043</EclipsePartNumber><Quantity>2</Quantity><UOM>ea</UOM></Item></Items>"
					+ "</CinxErpIntegration>");
			new eclCINX().processQueuedRequests();

			assertEquals(1, cinx.requests.size());
			String answer = cinx.requests.get(0);
			// The gateway records each request starting with its path, so "/bom " shows the answer
			// went to the PostUrl read from the queued XML.
			assertTrue(answer.startsWith("/bom ") && answer.contains("<BomId>B7</BomId>") && answer.contains("<Code>200</Code>")
					&& answer.contains("<EclipsePartNumber>10043</EclipsePartNumber>") && answer.contains("<Status>Stock</Status>"), answer);
			// Processing consumes the queued file, so its absence is part of the expected result.
			assertFalse(Files.exists(queued));
		}
	}
}
