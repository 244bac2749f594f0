/*
 * Runs the user fields (user, me, userToken and anonymous) through the engine and checks their
 * data together with the cleanup list the query fills. A successful login adds one Runnable to
 * that list, and a refused one adds none. The anonymous tests change shared state: the ERP
 * classifications of customer 900 and the AccountAccessConfig anonymous switch. Both are restored
 * in finally blocks so that later tests see the defaults.
 */
package net.brinovia.graphql.datafetcher.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import graphql.ExecutionResult;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.account.AccountAccessConfig;
import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

class UserDataFetchersTest {
	@BeforeAll
	static void engine() {
		TestSite.loadWithErp();
		FakeHttp.startEngine();
	}

	@Test
	void goodLoginAnswersWithTheUserAndQueuesItsLogout() {
		List<Runnable> cleanup = new ArrayList<>();
		ExecutionResult r = FakeHttp.query("{ user(login: \"dprice\", password: \"summit1\") { loginId entityId hello } }", null, cleanup);
		assertEquals(Map.of("user", Map.of("loginId", "dprice", "entityId", "100", "hello", "Dana Price")), r.getData());
		// One entry is added for the single login; the test only counts it and does not run it.
		assertEquals(1, cleanup.size());
	}

	@Test
	void badLoginAnswersNoUserAndQueuesNothing() {
		List<Runnable> cleanup = new ArrayList<>();
		ExecutionResult r = FakeHttp.query("{ user(login: \"sreed\", password: \"wrong\") { loginId } }", null, cleanup);
		assertEquals(Collections.singletonMap("user", null), r.getData());
		assertTrue(cleanup.isEmpty());
	}

	@Test
	void meAnswersWithTheUserOfTheSiteSession() {
		eclUser user = new eclUser();
		user.eclUserLogin("lortiz", "summit2");
		// The user is logged in directly and stored under the session attribute "user", and me
		// answers from that session without being given credentials.
		ExecutionResult r = FakeHttp.query("{ me { loginId isLoggedIn } }", FakeHttp.session(Map.of("user", user)), new ArrayList<>());
		assertEquals(Map.of("me", Map.of("loginId", "lortiz", "isLoggedIn", true)), r.getData());
	}

	@Test
	void userTokenRefusesATokenThatIsNoJwtBeforeAnyLogin() {
		List<Runnable> cleanup = new ArrayList<>();
		ExecutionResult r = FakeHttp.query("{ userToken(cognitoToken: \"not-a-token\") { loginId } }", null, cleanup);
		assertEquals(Collections.singletonMap("userToken", null), r.getData());
		// The error path names the userToken field itself. The empty cleanup list shows that no
		// login took place before the token was refused.
		assertEquals(List.of("userToken"), r.getErrors().get(0).getPath());
		assertTrue(cleanup.isEmpty());
	}

	/** Anonymous customer 900: KEYX and PRICEX on the entity, "priceX=zzcon" on its contact 9001. */
	@Test
	void anonymousTakesTheEntityRestrictionsUnlessTheContactOverridesThem() throws Exception {
		erpClassifications("<ClassificationItem><Name>KEYX</Name><Value>ZZENT</Value></ClassificationItem>"
				+ "<ClassificationItem><Name>PRICEX</Name><Value>ZZENT</Value></ClassificationItem>",
				"<Classification>priceX=zzcon</Classification>");
		try {
			ExecutionResult r = FakeHttp.query("{ anonymous { contact { keywordRestrict priceLineRestrict keywordInclude } } }",
					null, new ArrayList<>());
			// The entity sets KEYX and PRICEX to ZZENT, and the contact sets priceX=zzcon.
			// priceLineRestrict becomes ZZCON, so the contact's value overrides the entity's and
			// comes back upper-cased. keywordRestrict keeps the entity's ZZENT, and
			// keywordInclude, which neither sets, is empty.
			assertEquals(Map.of("anonymous", Map.of("contact",
					Map.of("keywordRestrict", "ZZENT", "priceLineRestrict", "ZZCON", "keywordInclude", ""))), r.getData());
		} finally {
			// Empty lists clear both classification sets, so other tests see customer 900 without
			// restrictions.
			erpClassifications("", "");
		}
	}

	@Test
	void anonymousAnswersNoUserWhenAccountAccessForbidsIt() {
		// The saved settings are loaded first, so the test runs on them with only the anonymous
		// switch changed.
		AccountAccessConfig.configFileLoad();
		AccountAccessConfig.setAllowAnonymousLogin(false);
		List<Runnable> cleanup = new ArrayList<>();
		try {
			ExecutionResult r = FakeHttp.query("{ anonymous { entityId } }", null, cleanup);
			assertEquals(Collections.singletonMap("anonymous", null), r.getData());
			assertTrue(cleanup.isEmpty());
		} finally {
			// The switch is turned back on even when an assertion fails, because the other
			// anonymous test needs anonymous login allowed.
			AccountAccessConfig.setAllowAnonymousLogin(true);
		}
	}

	/** Sets the classifications of anonymous customer 900 and its contact 9001 in the ERP stand-in. */
	private static void erpClassifications(String entity, String contact) throws Exception {
		String xml = "<IDMS-XML><EntityUpdateSubmit><Entity><EntityID>900</EntityID><ClassificationList>" + entity
				+ "</ClassificationList></Entity></EntityUpdateSubmit><ContactUpdateSubmit><Contact><ContactID>9001</ContactID>"
				+ "<ClassificationList>" + contact + "</ClassificationList></Contact></ContactUpdateSubmit></IDMS-XML>";
		// This is a plain HTTP POST outside the GraphQL engine, so the ERP holds the update before
		// the query reads it.
		HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create(eclSystem.getEclServlet())).POST(HttpRequest.BodyPublishers.ofString(xml)).build(),
				HttpResponse.BodyHandlers.ofString());
		// The response body is the failure message, so a refused update shows exactly what came
		// back.
		assertTrue(answer.body().contains("Success=\"Yes\""), answer.body());
	}
}
