/*
 * Fetches branches from the ERP for a logged-in user, saves them to Branch.xml in WEB-INF, reloads
 * that file and looks branches up by ID and by name. After the tests the file is deleted and the
 * branches are reloaded, so no saved branch outlives them.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Branches fetched from the ERP, saved to the branch file, loaded back and looked up. */
class eclBranchListTest {
	private static File branchFile;

	@BeforeAll
	static void site() {
		Path site = TestSite.loadWithErp();
		branchFile = site.resolve("WEB-INF").resolve("Branch.xml").toFile();
	}

	@AfterAll
	static void removeBranchFile() {
		branchFile.delete();
		eclBranchList.reloadBranches();
	}

	@Test
	void branchesFetchedFromTheErpAreSavedAndLoadedBack() {
		eclUser user = new eclUser();
		// The fetch runs for a logged-in user.
		user.eclUserLogin("dprice", "summit1");
		eclBranchList.getBranchesFromEclipse(user);
		assertTrue(eclBranchList.getStatus().isSuccess(), eclBranchList.getStatus().getMessage());
		// The ERP answers with three branches.
		assertEquals(3, eclBranchList.getBranchCount());
		assertTrue(eclBranchList.branchFileSave(), eclBranchList.getStatus().getMessage());

		// Reloading reads the saved file, so the counts and lookups below test the file rather
		// than the fetched list.
		eclBranchList.reloadBranches();
		assertTrue(eclBranchList.getConfigLoadState(), eclBranchList.getStatus().getMessage());
		assertEquals(3, eclBranchList.getBranchCount());
		// getBranchName and getBranchAddress take an ID, while getBranch takes a name.
		assertEquals("Boulder", eclBranchList.getBranchName("2"));
		assertEquals("2", eclBranchList.getBranch("Boulder").getBranchID());
		assertEquals("80903", eclBranchList.getBranchAddress("3").getPostalCode());
		assertTrue(eclBranchList.isBranch("Denver Main"));
		// isBranch takes a name, and "99" matches none.
		assertFalse(eclBranchList.isBranch("99"));
		// An unknown ID gives an address with an empty city rather than null.
		assertEquals("", eclBranchList.getBranchAddress("99").getCity());
	}
}
