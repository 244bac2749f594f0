/*
 * Holds shared freight-calculator helpers: a quote cache in a caller-owned map, keyed by service
 * code with one FreightChargeCache per code, and in-place filtering of packing bins.
 * getCachedFreightValue and cacheFreightQuote read and write that same map, so both must get the
 * same map and service code for a stored quote to be found again.
 */
package net.brinovia.freight;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.brinovia.eclAddress;
import net.brinovia.freight.util.FreightChargeCache;
import net.brinovia.freight.util.PackableUnit;
import net.brinovia.freight.util.PackingBin;

public abstract class AbstractFreightCalculator {

	/**
	 * Returns the stored charge only when the cache for serviceCode accepts these units, limits
	 * and addresses; otherwise returns null. A rejected entry is removed from the map, so the next
	 * cacheFreightQuote call for that code starts a new FreightChargeCache.
	 */
	@JsonIgnore
	protected Double getCachedFreightValue(Map<String, FreightChargeCache> ratesCacheMap, String serviceCode, List<PackableUnit> packableUnits, Double maxWeight, Double maxDimension, eclAddress shipFrom, eclAddress shipTo){
		
		if(ratesCacheMap.containsKey(serviceCode)){
			FreightChargeCache cache = ratesCacheMap.get(serviceCode);
			if(cache.useCachedCharge(packableUnits, maxWeight, maxDimension, shipFrom, shipTo)){
				return cache.getCachedCharge();
			}
			ratesCacheMap.remove(serviceCode);
		}
		return null;
	}
  
    /**
     * Removes bins through the iterator, which avoids a ConcurrentModificationException. A bin is
     * dropped if it weighs under 0.0001, or if requireDimensions is set and it has fewer than
     * three dimensions. For example, a two-dimensional bin weighing 2 is kept unless dimensions
     * are required.
     */
    protected void removeInvalidPackingBins(List<PackingBin> packingBins, boolean requireDimensions){
		Iterator<PackingBin> iter = packingBins.iterator();
		while (iter.hasNext()) {
			PackingBin packingBin = iter.next();
			if ( (requireDimensions && packingBin.getDimensions().dimensionality() < 3) || packingBin.getWeight() < .0001) {
				iter.remove();
			}
		}
	}
	
    protected void cacheFreightQuote(Map<String, FreightChargeCache> ratesCacheMap, String serviceCode, List<PackableUnit> packableUnits, double maxWeight, double maxDimension, double quote, eclAddress shipFrom, eclAddress shipTo){

    	FreightChargeCache cache = ratesCacheMap.get(serviceCode);
    	// The first quote for a service code creates and registers its cache entry.
    	if(cache == null){
    		cache = new FreightChargeCache();
    		ratesCacheMap.put(serviceCode, cache);
    	}
    	// The cache gets new eclAddress objects built from shipFrom and shipTo, not the caller's
    	// instances.
    	cache.updateCache(packableUnits, maxWeight, maxDimension, new eclAddress(shipFrom), new eclAddress(shipTo), quote);
    }
    
}
