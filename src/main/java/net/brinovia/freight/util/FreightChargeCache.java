package net.brinovia.freight.util;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAddress;
import net.brinovia.v2.util.StringUtil;

/**
 * Remembers the last freight charge together with the inputs that produced it: the packable units,
 * the weight and dimension limits, and the two addresses. Callers store a result through the
 * constructor or updateCache, then pass fresh inputs to useCachedCharge. That method answers true
 * only when a charge is stored and none of the inputs has changed. clear drops all of it.
 */
public class FreightChargeCache {
	
	
	private Double cachedCharge = null;
	
	private Double maxWeight;
	private Double maxDimension;
	private List<PackableUnit> packableUnits = new ArrayList<PackableUnit>();
	
	private eclAddress shipFrom;
	private eclAddress shipTo;
	
	
	public FreightChargeCache(){
		
	}
	
	
	
	
	public FreightChargeCache(List<PackableUnit> packableUnits, Double maxWeight, Double maxDimension, eclAddress shipFrom, eclAddress shipTo, double chargeToCache){
		updateCache( packableUnits,  maxWeight,  maxDimension, shipFrom, shipTo, chargeToCache);
	}
	
	
	public void updateCache(List<PackableUnit> packableUnits, Double maxWeight, Double maxDimension, eclAddress shipFrom, eclAddress shipTo, double chargeToCache){
		// The list is kept by reference, and clear() later empties that same list object.
		this.packableUnits = packableUnits;
		this.maxWeight = maxWeight;
		this.maxDimension=  maxDimension;
		this.shipFrom = shipFrom;
		this.shipTo = shipTo;
		this.cachedCharge = chargeToCache;
	}
	

	public void clear(){
		
		this.maxWeight = null;
		this.maxDimension = null;
		this.cachedCharge = null;
		this.shipFrom = null;
		this.shipTo = null;
		
		packableUnits.clear();
	}
	
	
	
	
	
	/* * * * * * * * * * * *
	 * 
	 *  Check for cache
	 * 
	 * * * * * * * * * * */
	
	
	
	public boolean hasCachedCharge(){
		// A stored charge of 0.0 still counts as cached; only null means nothing is stored.
		return cachedCharge != null;
	}
	
	
	public Double getCachedCharge(){
		return this.cachedCharge;
	}
	
	
	
	public boolean useCachedCharge(List<PackableUnit> packableUnits, Double maxWeight, Double maxDimension, eclAddress shipFrom, eclAddress shipTo){
		return hasCachedCharge() 
			&& !packableUnitsChanged(packableUnits)
			&& !packageRestrictionsChanged(maxWeight, maxDimension)
			&& !shippingChanged(shipFrom, shipTo)
		;
	}
	
	
	public boolean packageRestrictionsChanged(Double maxWeight, Double maxDimension){
		return  !StringUtil.nullEquals(this.maxWeight, maxWeight) 
			 ||	!StringUtil.nullEquals(this.maxDimension, maxDimension)
		;
	}
	
	public boolean packableUnitsChanged(List<PackableUnit> packableUnits){
		// Differing sizes short-circuit before the element-by-element comparison in
		// StringUtil.listEquals.
		return this.packableUnits.size() != packableUnits.size()  || !StringUtil.listEquals(this.packableUnits, packableUnits);
	}
	
	
	
	public boolean shippingChanged(eclAddress shipFrom, eclAddress shipTo){
		return  !StringUtil.nullEquals(this.shipFrom, shipFrom) 
			 || !StringUtil.nullEquals(this.shipTo, shipTo);
	}
	
	
	

}
