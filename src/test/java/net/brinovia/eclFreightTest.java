/*
 * Sets up a TRUCK price table linked to the OUR TRUCK ship via, as the admin pages do, and checks
 * that a cart is priced by it. The remaining tests apply eclFreight's rules directly to carts of
 * ball valve 10041: weight tables, formula rates, handling, minimums, thresholds, hazmat, size
 * limits and coupons. The carrier tests hand calculateFreight one service object in its own
 * argument slot and expect that carrier's rate. Cleanup empties the freight file and removes the
 * added ship via.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.freight.FreightTable;
import net.brinovia.freight.FreightTableCalculator;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;

/** Freight for a cart: a price table set up as the admin pages do, then the rules of eclFreight. */
class eclFreightTest {
	/**
	 * The sreed login whose carts and ship via are priced here.
	 */
	static eclUser user;

	@BeforeAll
	static void site() throws Exception {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("sreed", "range1");
		eclBranchList.getBranchesFromEclipse(user);

		FreightTable table = new FreightTable();
		table.setFreightID("TRUCK");
		table.setCalcMethod("Freight Table");
		// Two bands: 12.50 up to 50 and 20 up to 250.
		table.setTableEntries(new String[] { "50", "250" }, new String[] { "12.50", "20" });
		eclFreightList freights = new eclFreightList();
		// The freight file is loaded first, so adding TRUCK keeps what it already held.
		freights.freightFileLoad();
		freights.addFreight(table);
		assertTrue(freights.freightFileSave());

		eclShipViaList vias = new eclShipViaList();
		vias.loadShipViaFile();
		eclFreight link = new eclFreight();
		link.setFreightID("TRUCK");
		// The ship via refers to the TRUCK table only through the freight ID set on link.
		vias.addShipVia(new eclShipVia("OUR TRUCK", "Branch delivery", true, link));
		assertTrue(vias.writeShipViaFile());
	}

	/** Leaves the site's freight and ship via lists empty again for the other tests. */
	@AfterAll
	static void unsetFreight() {
		// A list saved without loading writes an empty freight file; the ship vias are loaded
		// first, so only OUR TRUCK is removed.
		eclFreightList freights = new eclFreightList();
		freights.freightFileSave();
		eclShipViaList vias = new eclShipViaList();
		vias.loadShipViaFile();
		vias.removeShipVia("OUR TRUCK");
		vias.writeShipViaFile();
	}

	/** A cart of quantity of ball valve 10041 (11.92 each, 2.5 lb, 4 x 3 x 3 in). */
	static eclSalesOrder cart(int qty) {
		eclSalesOrder order = new eclSalesOrder();
		order.loadCartDefaults(user, null, "", false);
		eclProduct p = new eclProduct();
		p.getProductByPartNo(user, "10041");
		// addLineItem returns the new line, which gets 2.5 lb a unit; ten valves weigh 25 lb and
		// cost 119.20.
		order.addLineItem(qty, 0, p, "").setUnitWeight(2.5);
		return order;
	}

	@Test
	void tableFreightIsPricedForTheCartsShipVia() {
		eclSalesOrder order = cart(10);
		// The cart defaults to OUR TRUCK, so TRUCK prices it: the 119.20 subtotal is above 50 and
		// up to 250, giving 20, while a 25 lb weight would have fallen in the 12.50 band.
		eclFreight freight = eclFreight.calculateFreightsAsync(false, user, order, null, null, null, null, null, null,
				new FreightTableCalculator());
		assertEquals("OUR TRUCK", order.getShippingInfo().getShipVia().getShipViaID());
		assertTrue(freight.getStatus().isSuccess(), freight.getStatus().getMessage());
		assertEquals(20.0, freight.getEstimate(), 0.001);
	}

	@Test
	void weightTableChargesByCartWeightAndRefusesItemsWithoutWeight() throws Exception {
		FreightTable table = new FreightTable();
		table.setFreightID("WT");
		table.setCalcMethod("Freight Table");
		table.setTableType(FreightTable.FreightTableType.WEIGHT_BASED);
		table.setTableEntries(new String[] { "10", "30" }, new String[] { "8", "15" });
		// 25 lb falls in the band up to 30, so the charge is 15; 5 lb in the first band gives 8.
		assertEquals(15.0, table.calculateFreight(cart(10), null, null, null, null, null, null, new FreightTableCalculator()), 0.001);
		assertEquals(8.0, table.calculateFreight(cart(2), null, null, null, null, null, null, new FreightTableCalculator()), 0.001);
		// 50 lb is beyond the last band, so the charge is 0 rather than a refusal.
		assertEquals(0.0, table.calculateFreight(cart(20), null, null, null, null, null, null, new FreightTableCalculator()), 0.001);
		eclSalesOrder unweighed = cart(2);
		unweighed.getLineItem(0).setUnitWeight(0);
		// A line with zero weight makes the weight table refuse with -1 and a failed status.
		assertEquals(-1.0, table.calculateFreight(unweighed, null, null, null, null, null, null, new FreightTableCalculator()), 0.001);
		assertFalse(table.getStatus().isSuccess());
	}

	/** A formula freight of 0.50 a pound plus 10% of the subtotal. */
	static eclFreight formula() {
		eclFreight f = new eclFreight("STD", 0.5, 10, 9999999);
		// With the minimum at -1, the prices below are not raised, e.g. 24.42 for ten valves.
		f.setMinAmount(-1);
		return f;
	}

	static double price(eclFreight f, eclSalesOrder order) {
		// Only the formula prices here; every carrier service argument is null.
		return f.calculateFreight(order, null, null, null, null, null, null, null);
	}

	@Test
	void formulaAddsHandlingAndMinimum() {
		eclFreight f = formula();
		// 0.5 × 25 lb = 12.50, plus 10% of 119.20 = 11.92, gives 24.42.
		assertEquals(0.5 * 25 + 11.92, price(f, cart(10)), 0.001);
		f.setHandlingBaseAmt(3);
		f.setHandlingPercentage(10);
		// Handling of 3 plus 10% of the 24.42 freight (2.442) is added: 29.862.
		assertEquals(24.42 + 3 + 2.442, price(f, cart(10)), 0.001);
		f.setSeparateHandling(true);
		// Separate handling leaves the freight at 24.42 and keeps the 5.442 in getHandling.
		assertEquals(24.42, price(f, cart(10)), 0.001);
		assertEquals(5.442, f.getHandling(), 0.001);
		f.setMinAmount(40);
		// The minimum of 40 covers freight plus separate handling, so the freight becomes 40 −
		// 5.442 = 34.558.
		assertEquals(40 - 5.442, price(f, cart(10)), 0.001);
	}

	@Test
	void thresholdMakesFreightFreeButKeepsSeparateHandling() {
		eclFreight f = formula();
		f.setThreshold(100);
		f.setSeparateHandling(true);
		f.setHandlingBaseAmt(4);
		// The 119.20 subtotal reaches the threshold of 100, so the freight is 0 while the handling
		// of 4 stays.
		assertEquals(0.0, price(f, cart(10)), 0.001);
		assertEquals(4.0, f.getHandling(), 0.001);
		// Two valves (23.84) stay below the threshold: 0.5 × 5 lb + 10% of 23.84 = 4.884, with
		// handling not included.
		assertEquals(2.5 + 2.384, price(f, cart(2)), 0.001);
	}

	@Test
	void hazmatMinimumOrderAndSizeRefuseTheShipVia() {
		eclSalesOrder hazardous = cart(2);
		hazardous.getLineItem(0).setContainsHazMat(true);
		eclFreight f = formula();
		// A hazmat line refuses the ship via with -1 until setAllowHazMat permits it.
		assertEquals(-1.0, price(f, hazardous), 0.001);
		assertTrue(f.getStatus().getMessage().contains("hazardous"));
		f.setAllowHazMat(true);
		assertTrue(price(f, hazardous) > 0);

		eclFreight min = formula();
		min.setMinOrderAmount(500);
		// The 119.20 subtotal is under the 500 minimum order, so the ship via is refused.
		assertEquals(-1.0, price(min, cart(10)), 0.001);
		assertFalse(min.getStatus().isSuccess());

		eclSalesOrder big = cart(1);
		big.getLineItem(0).setLength(30);
		eclFreight size = formula();
		size.setMaxSingleDim(24);
		// A 30 in length exceeds the 24 in single-dimension limit, so the result is -1 and
		// isOverSize is set.
		assertEquals(-1.0, price(size, big), 0.001);
		assertTrue(size.isOverSize());
	}

	@Test
	void freightCouponTakesItsDiscountOnlyForItsCode() {
		eclFreight f = formula();
		f.setCouponCodes("SHIP5, FREESHIP");
		f.setCouponDiscountAmount(5);
		eclSalesOrder order = cart(10);
		order.setCouponCode("freeship");
		// Codes are split at the comma and matched without regard to case, so "freeship" takes 5
		// off 24.42; any other code leaves the price unchanged.
		assertEquals(24.42 - 5, price(f, order), 0.001);
		order.setCouponCode("OTHER");
		assertEquals(24.42, price(f, order), 0.001);
	}

	@Test
	void upsGroundFreightIsRatedThroughEclUps() {
		eclSalesOrder order = cart(1);
		// One 600 lb line makes up the weight of the UPS freight request; 144 is the rate expected
		// from the site's UPS settings.
		order.getLineItem(0).setUnitWeight(600);
		eclUPS ups = new eclUPS();
		ups.configFileLoad();
		eclFreight f = new eclFreight("LTL", 0, 0, 9999999);
		f.setCalcMethod("UPS FREIGHT");
		f.setCarrierCode("DEFAULT");
		double frt = f.calculateFreight(order, ups, null, null, null, null, null, null);
		assertTrue(f.getStatus().isSuccess(), f.getStatus().getMessage());
		assertEquals(144.0, frt, 0.001);
	}

	@Test
	void loomisGroundIsRatedThroughEclLoomis() {
		eclSalesOrder order = cart(10);
		eclLoomis loomis = new eclLoomis();
		loomis.configFileLoad();
		eclFreight f = new eclFreight("LOOMIS", 0, 0, 9999999);
		f.setCalcMethod("Loomis");
		f.setCarrierCode("GROUND");
		// eclLoomis goes in the seventh slot; the expected 25.25 is 12 + 0.35 × 25 + 4.5, where 25
		// is the cart's weight in pounds.
		double frt = f.calculateFreight(order, null, null, null, null, null, loomis, null);
		assertTrue(f.getStatus().isSuccess(), f.getStatus().getMessage());
		assertEquals(12.0 + 0.35 * 25 + 4.5, frt, 0.001);
	}

	/** USPS on a local service that charges 4 plus 1 per lb of the package weight sent (lb and oz). */
	@Test
	void uspsIsRatedForTheCartsWeightThroughEclUsps() {
		try (Gateway service = new Gateway(request -> {
			// Turns the pounds and ounces in the request into pounds, e.g. 25 lb 0 oz gives 25 and
			// a rate of 29; with no match the weight is 0 and the rate 4.
			Matcher m = Pattern.compile("<Pounds>(.*)</Pounds><Ounces>(.*)</Ounces>").matcher(request);
			double lb = m.find() ? Double.parseDouble(m.group(1)) + Double.parseDouble(m.group(2)) / 16 : 0;
			return "<RateV4Response><Package ID=\"0\"><Rate>" + (4 + lb) + "</Rate></Package></RateV4Response>";
		})) {
			eclUSPS usps = new eclUSPS();
			usps.setServiceURL(service.url());
			usps.setZipOrigination("80202");
			eclFreight f = new eclFreight("MAIL", 0, 0, 9999999);
			f.setCalcMethod("USPS");
			f.setCarrierCode("PRIORITY");
			// eclUSPS goes in the sixth slot; an answer of 29 shows that the cart's 25 lb reached
			// the service.
			double frt = f.calculateFreight(cart(10), null, null, null, null, usps, null, null);
			assertTrue(f.getStatus().isSuccess(), f.getStatus().getMessage());
			assertEquals(4 + 25.0, frt, 0.001);
		}
	}
}
