/*
 * Packs units by weight alone. Units are sorted heaviest first, and each unplaced unit opens a bin
 * that then takes every later unplaced unit still fitting under maxWeightPerBin. Each bin gets a
 * 1x1x1 size, the summed weight and the unit count; maxDimensionPerBin is not read. Units heavier
 * than the limit are collected, and a PackagingException naming them is thrown after the loop.
 */
package net.brinovia.freight.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class WeightBasedPacker implements BinPackerIF{

	@Override
	public BinPackerType getType() {
		return BinPackerType.WeightBasedPacker;
	}

	@Override
	public List<PackingBin> packBins(List<PackableUnit> packableUnits, double maxDimensionPerBin, double maxWeightPerBin)
			throws PackagingException, Exception {
		
		List<PackingBin> allBins = new ArrayList<PackingBin>();
		LinkedList<PackableUnit> orderedUnits = new LinkedList<PackableUnit>(packableUnits);

		/**
		 * Heaviest first
		 */
		Collections.sort(orderedUnits, new Comparator<PackableUnit>() {
			@Override
			public int compare(PackableUnit u1, PackableUnit u2) {
				return Double.compare(u2.getWeight(), u1.getWeight());
			}
			
		});

		List<Integer> packagedUnitIndices = new ArrayList<Integer>();
		List<String> rejectedUnitIDs = new ArrayList<String>();
		
		for (int i=0; i < orderedUnits.size(); i++){
			// Indices refer to positions in the sorted copy, not the caller's list.
			if (packagedUnitIndices.contains(i)){
				continue;
			} else {
				

				PackableUnit unit = orderedUnits.get(i);
				if(unit.getWeight() > maxWeightPerBin){
					rejectedUnitIDs.add(unit.getIdentifier());
				}  
				
				// Once any unit has been rejected, no more bins are opened, and the loop only
				// keeps collecting overweight IDs for the exception.
				if ( rejectedUnitIDs.isEmpty()) {
					double binWeight = unit.getWeight();
					int unitsInBin = 1;
					packagedUnitIndices.add(i);
					
					
					for (int j=i+1; j < orderedUnits.size(); j++){
						if ( packagedUnitIndices.contains(j)){
							continue;
						}  else {
							PackableUnit lighterUnit = orderedUnits.get(j);
							
							// With a limit of 50 and weights 30, 25, 20, 15, the first bin takes
							// 30 and 20, skipping 25 because 55 is over. The second bin takes 25
							// and 15.
							if ( (binWeight + lighterUnit.getWeight()) <= maxWeightPerBin){
								binWeight += lighterUnit.getWeight();
								unitsInBin ++;
								packagedUnitIndices.add(j);
								
							}
							
						}
					}
					
					if (unitsInBin > 0 ){
						allBins.add( new PackingBin(1, 1, 1, binWeight, unitsInBin) );
						
					}
				    
				}
			}
			
			
		}
		
		
		
		if (! rejectedUnitIDs.isEmpty()){
			throw new PackagingException(rejectedUnitIDs);
		}
		
		return allBins;
	}

}
