/*
 * Checks the search parameters that content fields pass to the site's JSPs. The request is wrapped
 * in a proxy whose getRequestDispatcher hands back a dispatcher that records the page path and the
 * forwarded request instead of running the page. Each test queries as the same logged-in user. It
 * then reads the parameters and session of the last forward to processLSISearch.jsp.
 */
package net.brinovia.graphql.model.portal.cms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import graphql.ExecutionResult;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.graphql.service.GraphQLService;
import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

/** The search commands that the content fields hand to the site's JSPs (recorded, not run). */
class ContentCommandsTest {
	/**
	 * The two lists run in parallel: paths at index i is the page of the forward whose request
	 * sits at index i of forwarded.
	 */
	private final List<String> paths = new ArrayList<>();
	private final List<HttpServletRequest> forwarded = new ArrayList<>();

	@BeforeAll
	static void engine() {
		TestSite.loadWithErp();
		FakeHttp.startEngine();
	}

	/** Runs the query for dprice, recording each JSP forward instead of making it. */
	private ExecutionResult userQuery(String fields) {
		HttpServletRequest base = FakeHttp.post("", null);
		// Every method except getRequestDispatcher passes through to the base request. Any call on
		// the returned dispatcher records the page path from args[0] and the request from
		// fargs[0], then returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (p, m, args) -> !m.getName().equals("getRequestDispatcher")
						? m.invoke(base, args)
						: Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RequestDispatcher.class},
								(d, f, fargs) -> {
									paths.add((String) args[0]);
									forwarded.add((HttpServletRequest) fargs[0]);
									return null;
								}));
		ExecutionResult r = GraphQLService.getInstance().executeGraph(request, FakeHttp.response(new StringWriter()),
				"{ user(login: \"dprice\", password: \"summit1\") { " + fields + " } }", null, new ArrayList<>());
		// A failed query would leave no forward to inspect, so errors fail the test here and show
		// their text.
		assertTrue(r.getErrors().isEmpty(), r.getErrors().toString());
		return r;
	}

	private HttpServletRequest lsiSearch() {
		// lastIndexOf takes the most recent search when one query forwards to the page more than
		// once.
		int i = paths.lastIndexOf("../silver/processLSISearch.jsp");
		assertTrue(i >= 0, paths.toString());
		return forwarded.get(i);
	}

	@Test
	void theSearchTermOfThePageReachesTheSearchOfItsDrillItem() {
		userQuery("page(cmd: {path: \"find\", term: \"valve\"}) { drillItem { content { __typename } } }");
		assertEquals("valve", lsiSearch().getParameter("term"));
	}

	@Test
	void aManufacturerItemSearchesWithTheUserAndIndexOfTheQuery() {
		userQuery("mfrMenu { drillItemAt(index: 0) { content(cmd: {term: \"valve\"}) { __typename } } }");
		HttpServletRequest search = lsiSearch();
		assertEquals("mfr", search.getParameter("ds"));
		// Entity 100 on the session user shows the search ran as the logged-in user.
		assertEquals("100", ((net.brinovia.eclUser) search.getSession().getAttribute("user")).getEntityID());
		assertNotNull(search.getSession().getAttribute("eclLSI"));
	}
}
