/*
 * Runs three text searches for copper on P_Name through eclEndeca. The site comes from
 * TestSite.load without the ERP. The shortest form searches everything and finds two records. The
 * longer forms add a buy line to keep and a buy line to leave out, and each narrows the result to
 * one record.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.endeca.navigation.ENEQueryResults;
import com.endeca.navigation.ERec;

import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

/** A text search through eclEndeca to the search engine named by the EndecaSearch setting. */
class eclEndecaTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void textSearchWithBuyLineFiltersFindsTheRecords() {
		eclEndeca endeca = new eclEndeca();
		ENEQueryResults all = endeca.doENEQuery("copper", "P_Name", "mode matchall", FakeHttp.post("", null));
		assertEquals(2, all.getNavigation().getTotalNumERecs());

		// GLOBEX as the fourth argument keeps only that buy line's record, whose P_Name is then
		// read back.
		ENEQueryResults globex = endeca.doENEQuery("copper", "P_Name", "mode matchall", "GLOBEX", "", FakeHttp.post("", null));
		assertEquals(1, globex.getNavigation().getTotalNumERecs());
		assertEquals("Copper Pipe 3/4 in", endeca.getEndecaProperty((ERec) globex.getERecs().get(0), "P_Name"));

		// ACME as the fifth argument leaves its record out, one of the two.
		ENEQueryResults notAcme = endeca.doENEQuery("copper", "P_Name", "mode matchall", "", "ACME", FakeHttp.post("", null));
		assertEquals(1, notAcme.getNavigation().getTotalNumERecs());
	}
}
