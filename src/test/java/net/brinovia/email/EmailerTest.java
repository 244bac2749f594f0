/*
 * Tests Emailer and EmailUtil against a local SMTP server and a local web site. Both are started
 * once for the class and closed after it. Each test checks its send by taking the next mail queued
 * at the SMTP server, so every send must be followed by reading its mail before the next test's
 * send.
 */
package net.brinovia.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclWebTemplate;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.testsupport.LocalSite;
import net.brinovia.testsupport.LocalSmtp;
import net.brinovia.testsupport.TestSite;

class EmailerTest {
	private static Path site;
	private static LocalSmtp smtp;
	private static LocalSite pages;

	@BeforeAll
	static void start() {
		site = TestSite.load();
		smtp = new LocalSmtp();
		pages = new LocalSite();
	}

	@AfterAll
	static void stop() throws Exception {
		smtp.close();
		pages.close();
	}

	@Test
	void mailGoesThroughTheSiteSmtpServerOncePerRecipient() throws Exception {
		// The To list is split on semicolons and the Bcc list on commas. An address in both lists
		// is delivered once, so the envelope holds three addresses. The Bcc-only address must not
		// appear in the message text.
		assertTrue(new Emailer().sendMail(null, "dana@example.test; lee@example.test", "shop@example.test", "Your order", "lee@example.test,audit@example.test", "<p>Thanks</p>"));
		LocalSmtp.Mail mail = smtp.nextMail();
		assertNotNull(mail);
		assertEquals(Arrays.asList("dana@example.test", "lee@example.test", "audit@example.test"), mail.recipients);
		assertTrue(mail.data.toString().contains("Subject: Your order"), mail.data.toString());
		assertTrue(mail.data.toString().contains("From: shop@example.test"), mail.data.toString());
		assertTrue(mail.data.toString().contains("<p>Thanks</p>"), mail.data.toString());
		assertFalse(mail.data.toString().contains("audit@example.test"), "a Bcc is not shown in the message");
	}

	@Test
	void pageFetchedFromTheSiteIsMailedAsTheBody() throws Exception {
		// sendURL requests the page path from the local site and mails the fetched page as the
		// body. The local site answers with text naming the path it ran.
		assertTrue(new Emailer().sendURL("", "dana@example.test", "shop@example.test", "Order 5", "", "/silver/orderEmail.jsp", "order=5"));
		assertEquals("/silver/orderEmail.jsp", pages.nextRequest());
		assertTrue(smtp.nextMail().data.toString().contains("ran /silver/orderEmail.jsp"));
	}

	@Test
	void testerAddressReceivesAllMailWhileSet() throws Exception {
		// While a tester address is set, the message goes only to that address and the body notes
		// the original To. The finally block clears the address so later tests mail their real
		// recipients.
		TempConfigRecord.setTesterEmailAddress("qa@example.test");
		try {
			assertTrue(new Emailer().sendMail(null, "dana@example.test", "shop@example.test", "Your order", "audit@example.test", "<p>Thanks</p>"));
		} finally {
			TempConfigRecord.setTesterEmailAddress("");
		}
		LocalSmtp.Mail mail = smtp.nextMail();
		assertEquals(Arrays.asList("qa@example.test"), mail.recipients);
		assertTrue(mail.data.toString().contains("TEST MODE: Changed email recipient from to=dana@example.test"), mail.data.toString());
	}

	@Test
	void templateMailHasItsFlagsReplaced() throws Exception {
		Files.createDirectories(site.resolve("content"));
		// The template's EMAIL_SUBJECT line gives the subject. Flags passed as pairs are replaced,
		// and COMPANY_NAME is filled from the site settings. A flag given no value, ORDER_ID here,
		// becomes [N/A].
		Files.write(site.resolve("content/w8_notice_customer.htm"),
				"EMAIL_SUBJECT=Estimate ${ESTIMATE_NAME} from ${COMPANY_NAME}\n<p>Order ${ORDER_ID}</p>\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(EmailUtil.sendEmail(null, null, new eclWebTemplate(), new Emailer(), "w8_notice_customer.htm", "", null,
				new String[] { "dana@example.test" }, "shop@example.test", Pair.of("ESTIMATE_NAME", "Boiler room")));
		String data = smtp.nextMail().data.toString();
		assertTrue(data.contains("Subject: Estimate Boiler room from Brinovia Supply"), data);
		assertTrue(data.contains("<p>Order [N/A]</p>"), data);
	}
}
