/*
 * Checks the portal GraphQL field against the site's admin list. The setup saves one system admin
 * and reloads the list. One test then queries companyName with the matching password and expects
 * the site's company name back. The other uses a wrong password and expects null.
 */
package net.brinovia.graphql.datafetcher.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.EclAdminListBean;
import net.brinovia.eclAdminList;
import net.brinovia.eclAdminUser;
import net.brinovia.eclSystem;
import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

class PortalSystemDataFetcherTest {
	/** An admin of the site's admin list, saved as the admin pages save it; no list is loaded yet. */
	@BeforeAll
	static void siteWithAnAdmin() throws Exception {
		// The site must be loaded before the engine starts, because startEngine reads the schema
		// from the site that TestSite loaded.
		TestSite.loadWithErp();
		FakeHttp.startEngine();
		eclAdminUser admin = new eclAdminUser();
		admin.setUserID("tadmin");
		admin.setPassword("portal-pw");
		admin.setSystemAdmin(true);
		EclAdminListBean list = new EclAdminListBean();
		list.getAdminUsers().add(admin);
		// The list is written before eclAdminList.init runs, so init loads a list that already
		// holds this admin.
		list.writeToJSON();
		eclAdminList.init();
	}

	/**
	 * The password goes into the query text unescaped, so it must not contain a double quote.
	 */
	private static Object portal(String password) {
		return FakeHttp.query("{ portal(login: \"tadmin\", password: \"" + password + "\") { companyName } }", null,
				new ArrayList<>()).getData();
	}

	@Test
	void anAdminOfTheAdminListGetsThePortalSettings() {
		assertEquals(Map.of("portal", Map.of("companyName", eclSystem.getCompanyName())), portal("portal-pw"));
	}

	@Test
	void aWrongPasswordGetsNoPortal() {
		// Map.of rejects null values, so singletonMap expresses a portal key that is present with
		// a null value.
		assertEquals(Collections.singletonMap("portal", null), portal("wrong"));
	}
}
