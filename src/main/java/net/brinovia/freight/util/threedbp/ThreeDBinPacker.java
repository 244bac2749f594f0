package net.brinovia.freight.util.threedbp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.brinovia.freight.util.BinPackerIF;
import net.brinovia.freight.util.PackableUnit;
import net.brinovia.freight.util.PackagingException;
import net.brinovia.freight.util.PackingBin;
import net.brinovia.freight.util.PackingUtil;
import net.brinovia.util.Dimensions;

/**
 * Packs units into the standard boxes of PackingUtil.STD_BIN_DIMENSIONS, in three dimensions.
 * Units are taken largest first and put into the first open box where they still fit (by weight
 * and by a guillotine placement of every unit in that box); otherwise a new box of the largest
 * allowed size is opened. Each box is then shrunk to the smallest allowed size that still holds
 * its units. A box size is allowed when its longest side is within maxDimensionPerBin (0 or less
 * means no limit). Units heavier than maxWeightPerBin or larger than every allowed box are
 * rejected with a PackagingException listing their identifiers.
 */
public class ThreeDBinPacker implements BinPackerIF {

	@Override
	public BinPackerType getType() {
		return BinPackerType.ThreeDBinPacker;
	}

	@Override
	public List<PackingBin> packBins(List<PackableUnit> packableUnits, double maxDimensionPerBin, double maxWeightPerBin)
			throws PackagingException, Exception {

		List<Dimensions> boxes = new ArrayList<Dimensions>();
		for (Dimensions box : PackingUtil.STD_BIN_DIMENSIONS) {
			if (maxDimensionPerBin <= 0 || longestSide(box) <= maxDimensionPerBin) {
				boxes.add(box);
			}
		}
		boxes.sort(Comparator.comparingDouble(ThreeDBinPacker::volume));

		List<PackableUnit> ordered = new ArrayList<PackableUnit>(packableUnits);
		ordered.sort(Comparator.comparingDouble((PackableUnit u) -> volume(u.getDimensions())).reversed());

		List<String> rejectedUnitIDs = new ArrayList<String>();
		for (PackableUnit unit : ordered) {
			if (unit.getWeight() > maxWeightPerBin || largestBoxFor(boxes, unit) == null) {
				rejectedUnitIDs.add(unit.getIdentifier());
			}
		}
		if (!rejectedUnitIDs.isEmpty()) {
			throw new PackagingException(rejectedUnitIDs);
		}

		List<Dimensions> openBoxes = new ArrayList<Dimensions>();
		List<List<PackableUnit>> loads = new ArrayList<List<PackableUnit>>();
		for (PackableUnit unit : ordered) {
			boolean placed = false;
			for (int i = 0; i < loads.size() && !placed; i++) {
				List<PackableUnit> candidate = new ArrayList<PackableUnit>(loads.get(i));
				candidate.add(unit);
				if (weight(candidate) <= maxWeightPerBin && fits(candidate, openBoxes.get(i))) {
					loads.get(i).add(unit);
					placed = true;
				}
			}
			if (!placed) {
				List<PackableUnit> load = new ArrayList<PackableUnit>();
				load.add(unit);
				loads.add(load);
				openBoxes.add(largestBoxFor(boxes, unit));
			}
		}

		List<PackingBin> bins = new ArrayList<PackingBin>();
		for (int i = 0; i < loads.size(); i++) {
			Dimensions box = openBoxes.get(i);
			for (Dimensions smaller : boxes) {
				if (fits(loads.get(i), smaller)) {
					box = smaller;
					break;
				}
			}
			bins.add(new PackingBin(box.getHeight(), box.getWidth(), box.getDepth(), weight(loads.get(i)), loads.get(i).size()));
		}
		return bins;
	}

	private static Dimensions largestBoxFor(List<Dimensions> boxes, PackableUnit unit) {
		for (int i = boxes.size() - 1; i >= 0; i--) {
			if (boxes.get(i).canContain(unit.getDimensions())) {
				return boxes.get(i);
			}
		}
		return null;
	}

	/**
	 * Guillotine placement: each unit (largest first) goes into the first free space that holds it
	 * in some orientation, and the rest of that space is split into three free spaces.
	 */
	private static boolean fits(List<PackableUnit> units, Dimensions box) {
		List<double[]> spaces = new ArrayList<double[]>();
		spaces.add(new double[] {box.getHeight(), box.getWidth(), box.getDepth()});
		for (PackableUnit unit : units) {
			Dimensions d = unit.getDimensions();
			double[][] orientations = {
				{d.getHeight(), d.getWidth(), d.getDepth()}, {d.getHeight(), d.getDepth(), d.getWidth()},
				{d.getWidth(), d.getHeight(), d.getDepth()}, {d.getWidth(), d.getDepth(), d.getHeight()},
				{d.getDepth(), d.getHeight(), d.getWidth()}, {d.getDepth(), d.getWidth(), d.getHeight()}};
			boolean placed = false;
			for (int s = 0; s < spaces.size() && !placed; s++) {
				double[] space = spaces.get(s);
				for (double[] o : orientations) {
					if (o[0] <= space[0] && o[1] <= space[1] && o[2] <= space[2]) {
						spaces.remove(s);
						spaces.add(new double[] {space[0] - o[0], space[1], space[2]});
						spaces.add(new double[] {o[0], space[1] - o[1], space[2]});
						spaces.add(new double[] {o[0], o[1], space[2] - o[2]});
						placed = true;
						break;
					}
				}
			}
			if (!placed) {
				return false;
			}
		}
		return true;
	}

	private static double weight(List<PackableUnit> units) {
		double weight = 0.0D;
		for (PackableUnit unit : units) {
			weight += unit.getWeight();
		}
		return weight;
	}

	private static double volume(Dimensions d) {
		return d.getHeight() * d.getWidth() * d.getDepth();
	}

	private static double longestSide(Dimensions d) {
		return Math.max(d.getHeight(), Math.max(d.getWidth(), d.getDepth()));
	}

}
