/*
 * Keeps one shared instance each of the 3D and weight-based packers, registered at class load. It
 * returns the first packer whose type matches the request and throws a RuntimeException when none
 * matches.
 */
package net.brinovia.freight.util;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.freight.util.threedbp.ThreeDBinPacker;

public class BinPackerFactory {
	
	private static List<BinPackerIF> binPackers = new ArrayList<BinPackerIF>();
	
	static {
		
		binPackers.add(new ThreeDBinPacker());
		binPackers.add(new WeightBasedPacker());
		
	}
	
	public static BinPackerIF getPacker(BinPackerIF.BinPackerType type){
		for (BinPackerIF binPacker : binPackers){
			if (binPacker.getType() == type){
				return binPacker;
			}
		}
		
		throw new RuntimeException("No BinPackerIF of type="+type+" is available");
		
	}
	
	

}
