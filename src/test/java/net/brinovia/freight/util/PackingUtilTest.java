/*
 * Tests PackingUtil turning order lines into packable units and filling boxes with the packer type
 * passed in. It also tests the rejection of a unit that no box can hold.
 */
package net.brinovia.freight.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclOrderLineItem;
import net.brinovia.freight.util.BinPackerIF.BinPackerType;
import net.brinovia.testsupport.TestSite;

/** Order lines turned into units and packed into boxes by the packer BinPackerFactory hands out. */
class PackingUtilTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	static eclOrderLineItem line(String pn, int qty, double weight, double l, double w, double d) {
		eclOrderLineItem line = new eclOrderLineItem();
		line.getPartID().setPartNumber(pn);
		line.getQtyOrdered().setNumber(qty);
		line.getQtyOrdered().setUMQT(1);
		line.setUnitWeight(weight);
		line.setLength(l);
		line.setWidth(w);
		line.setDepth(d);
		return line;
	}

	@Test
	void threeDPackerBoxesTheLinesWithinWeightAndSize() throws Exception {
		List<PackableUnit> units = PackingUtil.getPackableUnits(
				Arrays.asList(line("10041", 10, 2.5, 4, 3, 3), line("10073", 1, 4, 14, 6, 6)),
				BinPackerType.ThreeDBinPacker, "GROUND");
		// Ten units of the first line and one of the second give 11 units. The total weight is 10
		// × 2.5 + 4 = 29, and with a weight limit of 20 per box that needs at least two boxes,
		// which is the count asserted.
		assertEquals(11, units.size());
		List<PackingBin> bins = PackingUtil.fillPackingBins(24, 20, units, BinPackerType.ThreeDBinPacker);
		double weight = 0;
		int items = 0;
		for (PackingBin bin : bins) {
			weight += bin.getWeight();
			items += bin.getItemCount();
			assertEquals(true, bin.getWeight() <= 20);
		}
		assertEquals(29.0, weight, 0.001);
		assertEquals(11, items);
		assertEquals(2, bins.size());
	}

	@Test
	void unitTooHeavyOrTooLargeForEveryBoxIsRejected() {
		List<PackableUnit> heavy = PackingUtil.getPackableUnits(Arrays.asList(line("10061", 1, 150, 20, 20, 60)),
				BinPackerType.ThreeDBinPacker, "GROUND");
		// The unit's weight of 150 exceeds a limit of 100. Its length of 60 exceeds a size of 24
		// even when the weight limit is 500. So both calls throw.
		assertThrows(PackagingException.class, () -> PackingUtil.fillPackingBins(200, 100, heavy, BinPackerType.ThreeDBinPacker));
		assertThrows(PackagingException.class, () -> PackingUtil.fillPackingBins(24, 500, heavy, BinPackerType.ThreeDBinPacker));
	}
}
