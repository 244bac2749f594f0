/*
 * Helpers that turn order line items, or a bare weight, into packable units and hand them to a bin
 * packer chosen by type. getPackableUnits expands each line item into one unit per piece, skipping
 * or simplifying items that lack a usable size or weight. fillPackingBins resolves the packer
 * through BinPackerFactory and returns its bins. A packer type configured in TempConfigRecord
 * overrides the one passed in. STD_BIN_DIMENSIONS is a static list of box sizes filled at class
 * load.
 */
package net.brinovia.freight.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSystem;
import net.brinovia.util.Dimensions;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;

public class PackingUtil {
	
	
	/**
	 * Filled once in the static block below; the last entry is marked as the largest.
	 */
	public static List<Dimensions> STD_BIN_DIMENSIONS = new ArrayList<Dimensions>();	
	static {
		
		STD_BIN_DIMENSIONS.addAll(Arrays.asList(
		  new Dimensions( 8, "inches"),
		  new Dimensions( 11, "inches"),
		  new Dimensions( 14, "inches"),
		  new Dimensions( 16, "inches"),
		  new Dimensions( 22, "inches"),
		  new Dimensions( 24, "inches"),
		  new Dimensions( 28, "inches"),
		  new Dimensions( 12, 3, 17.5, "inches"),
		  new Dimensions( 12, 9, 6, "inches"),
		  new Dimensions( 12, 12, 18, "inches"),
		  new Dimensions( 13, 9, 11, "inches"),
		  new Dimensions( 15, 15, 48, "inches"),
		  new Dimensions( 17, 17, 7, "inches"),
		  new Dimensions( 18, 13, 11.75, "inches"),
		  new Dimensions( 20, 20, 12, "inches"),
		  new Dimensions( 20, 20, 20, "inches"),
		  new Dimensions( 23, 17, 12, "inches"),
		  new Dimensions( 24, 24, 18, "inches"),
		  new Dimensions( 108, 108, 130, "inches") //Largest
		));
		
	}


	/**
	 * 
	 * Responsible for calculating the list of PackingBins needed to accommodate a given list of PackableUnits
	 * 
	 * @param maxDimensionPerBin
	 * @param maxWeightPerBin
	 * @param packableUnits
	 * @return
	 * @throws PackagingException 
	 * @throws Exception 
	 */
	public static List<PackingBin> fillPackingBins(double maxDimensionPerBin, double maxWeightPerBin, List<PackableUnit> packableUnits, BinPackerIF.BinPackerType binPackerType) throws PackagingException, Exception{

		// Whenever TempConfigRecord holds a packer type, it replaces the caller's argument.
		if (TempConfigRecord.getBinPackerType() != null){
			binPackerType = TempConfigRecord.getBinPackerType();
		}

		
		// Throws a RuntimeException if no registered packer has the resolved type.
		BinPackerIF binPacker = BinPackerFactory.getPacker(binPackerType);
		
		String msg = "Applying "+binPacker.getType().getLabel()+" freight-estimation method";
		eclSystem.alert(LogCategory.FreightCalc, LogLevel.Debug, msg, msg);
		
		
		return binPacker.packBins(packableUnits, maxDimensionPerBin, maxWeightPerBin);
		
	}
	
	
	
	/**
	 * 
	 * Translate carrier requirements into a list of PackableUnits to be boxed up
	 * 
	 * @param lineItems
	 * @return
	 */
	public static List<PackableUnit> getPackableUnits(Collection<eclOrderLineItem> lineItems, BinPackerIF.BinPackerType binPackerType, String serviceCodeID ){

		List<PackableUnit> packableUnits = new ArrayList<PackableUnit>();
		
		int numSkipped = 0;
		int numSimplified = 0;
		
		
		for (eclOrderLineItem lineItem : lineItems){
			// Special line items are never packed or counted as skipped.
			if (lineItem.isSpecial()){
				continue;
			} else {
				
				
				double weight = lineItem.getUnitWeight();
				// With a weight-requiring packer, a zero unit weight causes the item to be counted
				// as skipped before its dimensions are looked at.
				if (binPackerType.requiresWeight() && weight == 0){
					numSkipped++;
					
					continue;
				}
				
				
				Dimensions dimensions = new Dimensions( lineItem.getLength(), lineItem.getWidth(), lineItem.getDepth() );
				// When dimensionality() reports fewer than three sides, a weightless item is
				// skipped. An item with weight gets a 1x1x1 size instead and is counted as
				// simplified.
				if (dimensions.dimensionality() < 3){
					
					if (weight == 0){
						numSkipped++;
						continue;
					} else {
						dimensions = new Dimensions(1.0d);
						numSimplified++;
					}
				}
				int uomQty = lineItem.getQtyOrdered().getUMQT();
				
				// Each piece becomes its own unit: ordering 2 of a unit of measure holding 6 adds
				// 12 units. All 12 share one Dimensions object, weight and part number.
				for (int i=0; i < lineItem.getQtyOrdered().getNumber(); i++){
					for (int j=0; j < uomQty; j++){
						packableUnits.add( new PackableUnit( dimensions, weight, lineItem.getPartID().getPartNumber()) );
					}
				}
				
				
			}
		}
		
		// Skipped and simplified counts are each logged once at debug level, and only when
		// nonzero.
		if (numSkipped > 0 ){
			String msg = "Skipping "+serviceCodeID+" packing calculation for "+numSkipped+" items";
			eclSystem.alert(LogCategory.FreightCalc, LogLevel.Debug, msg, msg+" that lack "+(binPackerType.requiresWeight() ? "weight" : "dimensions and weight"));
		}
		
		
		if (numSimplified > 0 ){
			String msg = "Simplified "+serviceCodeID+" packing calculation for "+numSimplified+" items";
			eclSystem.alert(LogCategory.FreightCalc, LogLevel.Debug, msg, msg+" by applying dimensions=1x1x1");
		}		
		
		return packableUnits;
		
	}
	
	
	
	
	
	
	

	/**
	 * Null dimensions become 0. The weight is shared evenly over the packages needed to keep each
	 * one within maxWeight.
	 */
	public static List<PackableUnit> getWeightBasedPackableUnits(double weight, double maxWeight, Double length, Double width, Double depth, String id){
		
		if (length == null){ length = 0.0d; }
		if (width == null){ width = 0.0d; }
		if (depth == null){ depth = 0.0d; }
		
		List<PackableUnit> packableUnits = new ArrayList<PackableUnit>();
		// The weight is split evenly over the containers MathUtil reports. If it reports 3 for a
		// weight of 100, each unit gets about 33.33. A count of 0 returns an empty list without
		// dividing.
		int packageCount = MathUtil.containersRequired(weight, maxWeight);
		for(int i = 0; i < packageCount; i++){
			// Unlike getPackableUnits, each unit here gets its own Dimensions object.
			Dimensions dimensions = new Dimensions( length, width, depth );
			packableUnits.add(new PackableUnit(dimensions, weight / packageCount, id));
		}
		
		return packableUnits;
		
		
	}
	


}
