package net.brinovia.freight.util;

import java.util.List;

/**
 * Contract for packing algorithms that turn packable units into bins under per-bin dimension and
 * weight limits. It also has an enum naming each algorithm with a display label.
 */
public interface BinPackerIF {
	
	
	public List<PackingBin> packBins(List<PackableUnit> packableUnits, double maxDimensionPerBin, double maxWeightPerBin) throws PackagingException, Exception;
	public BinPackerType getType();
	
	
	public enum BinPackerType{
		
		ThreeDBinPacker("3D Bin Packing Service", false),
		WeightBasedPacker("Weight allocation", true);
		
		
		private String label;
		/**
		 * Only the weight allocation type sets this to true, and PackingUtil.getPackableUnits then
		 * skips items whose unit weight is zero.
		 */
		private boolean requiresWeight = false;
		
		private BinPackerType(String label, boolean requiresWeight){
			this.label = label;
			this.requiresWeight = requiresWeight;
		}
		
		public String getLabel() {
			return label;
		}
		
		
		public boolean requiresWeight(){
			return this.requiresWeight;
		}
		
	}


}
