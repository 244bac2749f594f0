/*
 * Posts JSON bodies through GraphQLServlet.service using a proxied request and a response that
 * writes into a StringWriter, then compares the exact JSON written out. The second test checks
 * that the variables object in the body binds $l in the query.
 */
package net.brinovia.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSystem;
import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

class GraphQLServletTest {
	@BeforeAll
	static void engine() {
		TestSite.loadWithErp();
		FakeHttp.startEngine();
	}

	private static String post(String body) throws Exception {
		StringWriter out = new StringWriter();
		new GraphQLServlet().service(FakeHttp.post(body, null), FakeHttp.response(out));
		return out.toString();
	}

	@Test
	void aPostedQueryIsAnsweredFromTheCodeAsJson() throws Exception {
		// The expected text is the whole response body, so the key order and spacing of the output
		// must match exactly.
		assertEquals("{\"data\":{\"version\":\"" + eclSystem.getVersion() + "\",\"hello\":\"world\",\"example\":{\"name\":\"example\"}}}",
				post("{\"query\":\"{ version hello example { name } }\"}"));
	}

	@Test
	void theVariablesOfThePostReachTheQuery() throws Exception {
		assertEquals("{\"data\":{\"user\":{\"loginId\":\"dprice\"}}}",
				post("{\"query\":\"query($l: String!) { user(login: $l, password: \\\"summit1\\\") { loginId } }\","
						+ "\"variables\":{\"l\":\"dprice\"}}"));
	}
}
