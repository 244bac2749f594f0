/*
 * Runs the JDBC-backed jobs against the site database. Each test writes rows through the same
 * classes the site uses, reads them back through a list or finder, and checks which rows come
 * back. All test rows carry the KEY prefix or part number 987001 or 987002. cleanUp deletes rows
 * by that prefix or those numbers after every test, so tests do not see each other's rows. The sql
 * helper is used both by cleanUp and by tests that insert rows the classes cannot write
 * themselves, such as campaigns and sprinkler data.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The JDBC jobs against the site database (MariaDB with WEB-INF/db/schema.sql); rows are removed after each test. */
class DatabaseJobsTest {
	private static final String KEY = "w8-test";

	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Tables keyed by text are cleared by the KEY prefix; the product tables below are keyed
		// by part number, which cannot carry the prefix, so they are cleared by the two fixed part
		// numbers instead.
		sql("delete from filters where name like ?", KEY + "%");
		sql("delete from events where eventcode like ?", KEY + "%");
		sql("delete from banners where name like ?", KEY + "%");
		sql("delete from emaillist where email like ?", KEY + "%");
		sql("delete from rebates where name like ?", KEY + "%");
		sql("delete from manufacturers where name like ?", KEY + "%");
		sql("delete from manufacturer_xrefs where manufacturer like ?", KEY + "%");
		sql("delete from xrefs where name like ?", KEY + "%");
		sql("delete from customer where entityname like ?", KEY + "%");
		for (String table : new String[] { "products", "product_rebates", "product_xrefs", "additionaldata" }) {
			sql("delete from " + table + " where partnumber in (?,?)", "987001", "987002");
		}
		sql("delete from campaigns where campaigncode like ?", KEY + "%");
		sql("delete from main where mfg_key like ?", KEY + "%");
	}

	/** Runs one statement with its values bound, on the site's admin connection. */
	static void sql(String query, String... values) throws Exception {
		// Each call takes a fresh admin statement and closes its connection in finally, so every
		// statement runs on its own connection and none is left open after a failing update.
		Statement statement = eclSystem.dbAdminConnect();
		try (PreparedStatement prepared = statement.getConnection().prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so values[0] binds the first ? in the query.
				prepared.setString(i + 1, values[i]);
			}
			prepared.executeUpdate();
		} finally {
			statement.getConnection().close();
		}
	}

	@Test
	void filterItemSavedIsLoadedBackByTheList() {
		eclFilterItem item = new eclFilterItem();
		item.setName(KEY + "-brand");
		item.setId("F77");
		item.setType("brand");
		item.setFeatured(true);
		assertTrue(item.saveFilterItemToDB());

		eclFilterItemList list = new eclFilterItemList();
		list.loadFilterItemsFromDB();
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		eclFilterItem loaded = list.getFilterItemByName(KEY + "-brand");
		assertEquals("F77", loaded.getId());
		assertTrue(loaded.isFeatured());
	}

	@Test
	void eventListHoldsTheUnexpiredEventsOfItsType() {
		saveEvent(KEY + "-open", "12/31/2099");
		saveEvent(KEY + "-past", "01/01/2001");

		eclEventList list = new eclEventList();
		// Events are loaded by type; both events have type KEY, and only the one that has not
		// expired comes back, so the count is 1 and the far-future expiry date is kept as text.
		list.loadEventsFromDB(KEY);
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		assertEquals(1, list.getEventCount());
		assertEquals(KEY + "-open", list.getEvent(0).getEventCode());
		assertEquals("12/31/2099", list.getEvent(0).getExpireDate());
	}

	private static void saveEvent(String code, String expires) {
		eclEvent event = new eclEvent();
		event.setEventCode(code);
		event.setType(KEY);
		event.setName("Open house");
		event.setExpireDate(expires);
		assertTrue(event.saveEventToDB());
	}

	@Test
	void bannerAdOfATypeIsPickedFromTheDatabase() {
		eclBannerAd ad = new eclBannerAd();
		ad.setName(KEY + "-banner");
		ad.setType(KEY);
		ad.setImage("images/spring.png");
		assertTrue(ad.saveBannerAdToDB());

		eclBannerAd picked = new eclBannerAd();
		// The banner is picked by type alone (KEY); only one ad of that type exists, so its image
		// is the one returned.
		assertTrue(picked.getBannerAdFromDB("", KEY));
		assertEquals("images/spring.png", picked.getImage());
	}

	@Test
	void emailListOfATypeIsLoadedFromTheDatabase() {
		eclEmailListItem item = new eclEmailListItem();
		item.getEmail().setAddress(KEY + "@example.test");
		item.getName().setFirstName("Dana");
		item.setType(KEY);
		item.setSubscribe(true);
		assertTrue(item.saveToDB());

		eclEmailList list = new eclEmailList();
		// The list holds the e-mail items of type KEY; first name and subscribe flag come back
		// from the database row.
		list.loadFromDB(KEY);
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		assertEquals(1, list.getItemCount());
		assertEquals("Dana", list.getItem(0).getName().getFirstName());
		assertTrue(list.getItem(0).isSubscribe());
	}

	@Test
	void manufacturerIsLoadedWithItsReferencesAndActiveRebates() {
		eclXRef sheet = new eclXRef();
		sheet.setName(KEY + "-sheet");
		sheet.setURL("docs/sheet.pdf");
		// The reference is saved with its URL here; the manufacturer below names it only by name,
		// so the URL read back after loading comes from the xrefs table.
		assertTrue(sheet.saveXRefToDB());
		saveRebate(KEY + "-rebate", true);
		saveRebate(KEY + "-old", false);

		eclManufacturer mfr = new eclManufacturer();
		mfr.setName(KEY + "-mfr");
		mfr.setTagline("Built to last");
		eclXRef ref = new eclXRef();
		ref.setName(KEY + "-sheet");
		mfr.addXRef(ref);
		assertTrue(mfr.saveManufacturer());

		eclManufacturer loaded = new eclManufacturer();
		// Loading a manufacturer brings in its references and only its active rebates: of the two
		// rebates saved, "-old" is inactive and is not counted.
		assertTrue(loaded.getManufacturer(KEY + "-mfr"));
		assertEquals("Built to last", loaded.getTagline());
		assertEquals(1, loaded.getXRefCount());
		assertEquals("docs/sheet.pdf", loaded.getXRef(0).getURL());
		assertEquals(1, loaded.getRebateCount());
		assertEquals(KEY + "-rebate", loaded.getRebate(0).getName());

		eclManufacturerList list = new eclManufacturerList();
		list.loadManufacturersFromDB();
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		// The list holds objects that have to be cast; the site may already have other
		// manufacturers, so the test only checks that this one is among them.
		assertTrue(list.getManufacturerList().stream().anyMatch(m -> ((eclManufacturer) m).getName().equals(KEY + "-mfr")));
	}

	@Test
	void manufacturerListSavedAsXmlIsLoadedBack() {
		eclManufacturer mfr = new eclManufacturer();
		mfr.setName(KEY + "-xml");
		eclRebate rebate = new eclRebate();
		rebate.setName(KEY + "-rebate");
		rebate.setManufacturer(KEY + "-xml");
		mfr.addRebate(rebate);
		eclManufacturerList list = new eclManufacturerList();
		list.addManufacturer(mfr);
		// Saved under the name KEY-list in the "database" directory; the load below asks for
		// KEY-list.xml, so the save adds the .xml extension.
		assertTrue(list.saveManufacturersToXML("database", KEY + "-list"));

		eclManufacturerList loaded = new eclManufacturerList();
		assertTrue(loaded.loadManufacturersFromXML("database", KEY + "-list.xml", ""), loaded.getStatus().getMessage());
		assertEquals(1, loaded.getManufacturerCount());
		assertEquals(KEY + "-xml", loaded.getManufacturer(0).getName());
		assertEquals(1, loaded.getManufacturer(0).getRebateCount());
	}

	private static void saveRebate(String name, boolean active) {
		eclRebate rebate = new eclRebate();
		rebate.setName(name);
		rebate.setManufacturer(KEY + "-mfr");
		rebate.setEndDate("12/31/2099");
		rebate.setActive(active);
		assertTrue(rebate.saveRebateToDB());
	}

	@Test
	void rebateListHoldsTheActiveRebates() {
		saveRebate(KEY + "-rebate", true);
		saveRebate(KEY + "-old", false);

		eclRebateList list = new eclRebateList();
		// Other active rebates may already be in the database, so names are collected and checked
		// for membership rather than by count or position.
		list.loadRebatesFromDB();
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		Vector<String> names = new Vector<>();
		for (int i = 0; i < list.getRebateCount(); i++) {
			names.add(list.getRebate(i).getName());
		}
		assertTrue(names.contains(KEY + "-rebate"));
		assertFalse(names.contains(KEY + "-old"));
		assertEquals("12/31/2099", list.getRebate(names.indexOf(KEY + "-rebate")).getEndDate());
	}

	@Test
	void auxProductSavedIsFoundBySearchWithItsAdditionalData() {
		eclAuxProduct product = new eclAuxProduct();
		product.setEclipsePartNumber(987001);
		product.setManufacturer("Acme");
		product.setWebDescription("Brass ball valve w8zq");
		product.getAdditionalData().addData("Size", "3/4 in");
		assertTrue(product.saveProduct(), product.getStatus().getMessage());

		eclMassAuxProduct found = new eclMassAuxProduct();
		// Both search words occur in the web description, and the rare word w8zq makes this
		// product the only hit, so the count is exactly 1.
		found.searchGeneral("w8zq valve", 1, 10);
		assertTrue(found.getStatus().isSuccess(), found.getStatus().getMessage());
		assertEquals(1, found.getProductCount());
		eclAuxProduct loaded = (eclAuxProduct) found.getProduct(0);
		assertEquals(987001, loaded.getEclipsePartNumber());
		// getData(0) is the value of the first additional-data pair, "3/4 in" for "Size", stored
		// with the product.
		assertEquals("3/4 in", loaded.getAdditionalData().getData(0));
	}

	@Test
	void newAuxProductsAreFoundByTheirAgeInDays() {
		// Today's date in the same month/day/year form the other product uses, so one product is
		// new and the other is years old.
		saveProduct(987001, new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()));
		saveProduct(987002, "01/01/2001");

		eclMassAuxProduct found = new eclMassAuxProduct();
		// Asks for products whose new date lies within the last 30 days: 987001, dated today,
		// matches and 987002 does not.
		found.searchNewDate("30", 1, 10);
		assertTrue(found.getStatus().isSuccess(), found.getStatus().getMessage());
		Vector<Integer> parts = new Vector<>();
		for (int i = 0; i < found.getProductCount(); i++) {
			parts.add(found.getProduct(i).getEclipsePartNumber());
		}
		assertTrue(parts.contains(987001));
		assertFalse(parts.contains(987002));
	}

	private static void saveProduct(int partNumber, String newDate) {
		saveProduct(partNumber, newDate, "", "");
	}

	private static void saveProduct(int partNumber, String newDate, String manufacturer, String categories) {
		eclAuxProduct product = new eclAuxProduct();
		product.setEclipsePartNumber(partNumber);
		product.setNewDate(newDate);
		product.setManufacturer(manufacturer);
		product.setCategoryCode(categories);
		assertTrue(product.saveProduct(), product.getStatus().getMessage());
	}

	@Test
	void manufacturerCountsTheCategoriesOfItsProducts() {
		saveProduct(987001, "", KEY + "-mfr", "Valves, Fittings");
		saveProduct(987002, "", KEY + "-mfr", "valves");

		eclManufacturer mfr = new eclManufacturer();
		mfr.setName(KEY + "-mfr");
		// Categories are split on the comma and counted without regard to case: "Valves, Fittings"
		// and "valves" give Valves 2 and Fittings 1, and the first spelling seen, "Valves", is
		// kept.
		assertTrue(mfr.loadProductCategories());
		assertEquals(2, mfr.getCategoryCount());
		assertEquals("Valves", mfr.getCategory(0));
		assertEquals(2, mfr.getCategoryNumber(0));
		assertEquals("Fittings", mfr.getCategory(1));
		assertEquals(1, mfr.getCategoryNumber(1));
	}

	@Test
	void auxCustomerIsFoundByCompanyName() {
		eclAuxCustomer customer = new eclAuxCustomer();
		customer.setEntityID(987001);
		customer.setEntityName(KEY + " Plumbing");
		customer.getAddress().setCity("Tulsa");
		assertTrue(customer.saveCustomerToDB());

		eclAuxCustomerList list = new eclAuxCustomerList();
		// Only the company name is given; "w8-test plumb" finds "w8-test Plumbing", so the match
		// ignores case and needs only the start of the name.
		list.find(KEY + " plumb", "", "", "", "", "", "", "");
		assertTrue(list.getStatus().isSuccess(), list.getStatus().getMessage());
		assertEquals(1, list.getCustomerCount());
		assertEquals("Tulsa", list.getCustomer(0).getAddress().getCity());

		eclAuxCustomer byId = new eclAuxCustomer();
		assertTrue(byId.getCustomerFromDB("987001"));
		assertEquals(KEY + " Plumbing", byId.getEntityName());
	}

	@Test
	void marketingCampaignIsReadByItsCode() throws Exception {
		// Campaigns are inserted by SQL; the end date is stored in year-month-day form and comes
		// back from getDateEnd as month/day/year, and the "Y" flag is read as enabled.
		sql("insert into campaigns(campaigncode,name,date_start,date_end,enabled,popup) values(?,?,?,?,?,?)",
				KEY + "-spring", "Spring sale", "2024-03-01", "2024-03-31", "Y", "N");

		eclMarketingCampaign campaign = new eclMarketingCampaign();
		assertTrue(campaign.getCampaignFromDB(KEY + "-spring"));
		assertEquals("Spring sale", campaign.getName());
		assertEquals("03/31/2024", campaign.getDateEnd());
		assertTrue(campaign.isEnabled());
	}

	@Test
	void sprinklerHeadResultsMergeTheHazardsOfOneHead() throws Exception {
		for (String hazard : new String[] { "Light", "Ordinary" }) {
			// Two rows that are identical except for their hazard; the finder returns them as one
			// item.
			sql("insert into main(mfg_key,manufacturer,application,type_of_head,response,k_factor_english,temperature,finish,hazard,sprinkler_id_number)"
					+ " values(?,?,?,?,?,?,?,?,?,?)", KEY, "Acme", "Wet", "Pendent", "Quick", "5.6", "155F", "Chrome", hazard, "SIN-1");
		}

		eclAuxDataGPFS finder = new eclAuxDataGPFS();
		assertTrue(finder.getTypeOfHeadData("Wet"));
		assertTrue(finder.getTypeOfHeads().contains("Pendent"));
		// The empty strings and empty Vector leave the remaining criteria unset; the single result
		// carries both hazards joined by " / " in row order.
		assertTrue(finder.getResults("Wet", "Pendent", "Quick", "5.6", "", "", new Vector()));
		assertEquals(1, finder.getDataItems().size());
		assertEquals("Light / Ordinary", ((eclAuxDataItemGPFS) finder.getDataItems().get(0)).getHazard());
	}
}
