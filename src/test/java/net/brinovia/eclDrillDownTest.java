/*
 * Covers menu files: reading one and resolving "ID=|level|level" URLs to nodes and navigation
 * trails. It also covers building menus from the ERP and writing them out, as one file or split
 * into branch files. Written files are read back by a separate object, so each check depends only
 * on what reached disk. A drill item's banner ad list is also loaded.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Menus: a menu file read and URLs resolved to nodes; menus built from the ERP and written to files. */
class eclDrillDownTest {
	/**
	 * Logged in once for all tests; every lookup and ERP call here goes through this user.
	 */
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void menuFileIsLoadedAndUrlsFindTheirNodes() {
		eclDrillDown menu = new eclDrillDown();
		menu.readDrillDownFile("DEPT-DD.xml");
		assertTrue(menu.getStatus().isSuccess(), menu.getStatus().getMessage());
		// Each path segment after ID= is one level, so reaching Copper Pipe under Pipe leaves a
		// trail of two.
		assertEquals("Copper Pipe", menu.getDrillItem(user, "ID=|Pipe|Copper Pipe").getName());
		assertEquals(2, menu.getNavTrailCount());
		// The segment Gate is not the node's full name, yet the Gate Valves node is found.
		assertEquals("Gate Valves", menu.getDrillItem(user, "ID=|Valves|Gate").getName());
		// An unknown last segment falls back to the deepest node found, Fittings, and the trail
		// shrinks to one.
		assertEquals("Fittings", menu.getDrillItem(user, "ID=|Fittings|Nothing").getName());
		assertEquals(1, menu.getNavTrailCount());
	}

	@Test
	void erpMenuIsConvertedToAFileAndSplitIntoBranchFiles() throws Exception {
		eclDrillDown admin = new eclDrillDown();
		// Writes the ERP menu to ERP-DD.xml, which a second object then reads like any menu file.
		admin.convertFromEclipseDrillDown(user, 3, "ERP-DD");
		assertTrue(admin.getStatus().isSuccess(), admin.getStatus().getMessage());
		eclDrillDown menu = new eclDrillDown();
		menu.readDrillDownFile("ERP-DD.xml");
		assertEquals("Ball Valves", menu.getDrillItem(user, "ID=|Valves|Ball Valves").getName());

		// With the split flag set, each branch also gets a file under menus named by its path:
		// Pipe then Copper Pipe becomes Pipe__Copper_Pipe.xml, two underscores between levels and
		// one for each space.
		admin.writeDrillDownFile("ERP-SPLIT", true);
		String pipe = Files.readString(TestSite.load().resolve("menus/Pipe__Copper_Pipe.xml"));
		assertTrue(pipe.contains("<Name>Copper Pipe</Name>"), pipe);
	}

	@Test
	void pddMenuIsWrittenReadAndWalked() {
		eclPDD admin = new eclPDD();
		admin.loadEclipsePDD(user);
		assertTrue(admin.getStatus().isSuccess(), admin.getStatus().getMessage());
		// The file is written unsplit and read back by a separate eclPDD, so the lookups below use
		// only PDDMain.xml.
		admin.writePDDFile("PDDMain", false);

		eclPDD pdd = new eclPDD();
		pdd.readPDDFile("PDDMain.xml");
		assertTrue(pdd.getStatus().isSuccess(), pdd.getStatus().getMessage());
		assertEquals("Gate Valves", pdd.getMenuItem("ID=|Valves|Gate-Valves").getName());
		assertEquals(2, pdd.getMenuTree("ID=|Valves").getMenuItemCount());
	}

	@Test
	void aDrillItemsBannerAdsAreLoadedIntoTheList() {
		eclDrillItem drill = new eclDrillItem();
		drill.addBannerAd("DRILL10");
		eclBannerAdList ads = new eclBannerAdList();
		// The drill item's listed ad DRILL10 is the only one loaded into the list.
		ads.getBannerAds(user, drill, 1, "Drill");
		assertEquals(1, ads.getBannerAdCount());
		assertEquals("Copper pipe in stock", ads.getBannerAd(0).getDescription());
	}
}
