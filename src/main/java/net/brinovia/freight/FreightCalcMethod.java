/*
 * Lists the freight calculation methods as enum constants. Each has a display label, an optional
 * activation page name, two package-splitting flags and a list of carrier service codes with
 * display names. Constants built with the three-argument constructor have no activation page and
 * no carrier codes. Because enum constants are single shared instances, any change through
 * setCarrierCodes or the nested code setters is seen by every user in the JVM.
 */
package net.brinovia.freight;

public enum FreightCalcMethod {

	/**
	 * Only USPS_CALC_METHOD has package splitting disabled by default. CUSTOM_CALC_METHOD,
	 * UPS_FREIGHT_CALC_METHOD and USPS_CALC_METHOD do not allow toggling it. UPS_CALC_METHOD and
	 * UPS_FREIGHT_CALC_METHOD share the same activation page name.
	 */
	STD_CALC_METHOD("Standard", true, false)
	,CUSTOM_CALC_METHOD("Custom", false, false)
	,FEDEX_CALC_METHOD("FedEx", "fedexadmin", true, false
					,new FreightCalcCarrierCode("FEDEX_GROUND","FedEx Ground")
					,new FreightCalcCarrierCode("STANDARD_OVERNIGHT","Standard Overnight")
					,new FreightCalcCarrierCode("FIRST_OVERNIGHT","First Overnight")
					,new FreightCalcCarrierCode("FEDEX_2_DAY","FedEx Two Day")
					,new FreightCalcCarrierCode("FEDEX_2_DAY_AM","FedEx Two Day A.M.")
					,new FreightCalcCarrierCode("FEDEX_FIRST_FREIGHT","FedEx First Freight")
	)
	,FREIGHT_TABLE_METHOD("Freight Table", true, false)
	,LOOMIS_CALC_METHOD("Loomis", "loomisadmin", true, false)
	,UPS_CALC_METHOD("UPS", "upsadmin", true, false
			,new FreightCalcCarrierCode("01","UPS Next Day Air")
			,new FreightCalcCarrierCode("02","UPS Second Day Air")
			,new FreightCalcCarrierCode("03","UPS Ground")
			,new FreightCalcCarrierCode("07","UPS Worldwide Express Shipments")
			,new FreightCalcCarrierCode("08","UPS Worldwide Expedited Shipments")
			,new FreightCalcCarrierCode("11","UPS Standard Shipments")
			,new FreightCalcCarrierCode("12","UPS Three-Day Select")
			,new FreightCalcCarrierCode("13","UPS Next Day Air Saver")
			,new FreightCalcCarrierCode("14","UPS Next Day Air Early A.M.")
			,new FreightCalcCarrierCode("54","UPS Worldwide Express Plus")
			,new FreightCalcCarrierCode("59","UPS Second Day Air A.M.")
			,new FreightCalcCarrierCode("65","UPS Saver")
	)			
	,UPS_FREIGHT_CALC_METHOD( "UPS FREIGHT", "upsadmin", false, false
			,new FreightCalcCarrierCode("DEFAULT","Default")
	)
	,USPS_CALC_METHOD( "USPS", "uspsadmin", false, true
			,new FreightCalcCarrierCode("FIRST CLASS","First Class")
			,new FreightCalcCarrierCode("PRIORITY","Priority")
			,new FreightCalcCarrierCode("PRIORITY COMMERCIAL","Priority Commercial")
			,new FreightCalcCarrierCode("PRIORITY MAIL EXPRESS","Priority Mail Express")
			,new FreightCalcCarrierCode("PRIORITY MAIL EXPRESS COMMERCIAL","Priority Mail Express Commercial")
			,new FreightCalcCarrierCode("STANDARD POST","Standard Post")
			,new FreightCalcCarrierCode("MEDIA","Media")
	)
	;
	
	private String label;
	/**
	 * Null for constants built with the three-argument constructor.
	 */
	private String activationWebPage;
	private boolean allowTogglePackageSplitting;
	private boolean defaultPackageSplittingDisabled;
	/**
	 * Never null from the constructors: when no codes are passed, the varargs parameter is an
	 * empty array.
	 */
	private FreightCalcCarrierCode[] carrierCodes;
	
	/**
	 * Delegates with a null activation page and an empty carrier-code array.
	 */
	FreightCalcMethod(String label, boolean allowTogglePackageSplitting, boolean defaultPackageSplittingDisabled) {
		this(label, null, allowTogglePackageSplitting, defaultPackageSplittingDisabled);
	}
	
	FreightCalcMethod(String label, String activationWebPage, boolean allowTogglePackageSplitting, boolean defaultPackageSplittingDisabled, FreightCalcCarrierCode... carrierCodes) {
		this.label = label;
		this.activationWebPage = activationWebPage;
		this.allowTogglePackageSplitting = allowTogglePackageSplitting;
		this.defaultPackageSplittingDisabled = defaultPackageSplittingDisabled;
		this.carrierCodes = carrierCodes;
	}

	public String getLabel() {
		return label;
	}
	
	public String getActivationWebPage() {
		return activationWebPage;
	}

	public boolean isAllowTogglePackageSplitting() {
		return allowTogglePackageSplitting;
	}

	public boolean isPackageSplittingDisabledByDefault() {
		return defaultPackageSplittingDisabled;
	}

	/**
	 * Returns the constant's own array, so changing an element changes it for every caller.
	 */
	public FreightCalcCarrierCode[] getCarrierCodes() {
		return carrierCodes;
	}

	/**
	 * Replaces the codes on the shared constant for the rest of the JVM's life.
	 */
	public void setCarrierCodes(FreightCalcCarrierCode[] carrierCodes) {
		this.carrierCodes = carrierCodes;
	}

	/**
	 * A mutable pair of a service code, as a carrier identifies it, and its display name.
	 */
	public static class FreightCalcCarrierCode {
	
		private String code;
		private String name; 
	
		public FreightCalcCarrierCode(String code, String name) {
			this.code = code;
			this.name = name;
		}
	
		public String getCode() {
			return code;
		}
	
		public void setCode(String code) {
			this.code = code;
		}
	
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
		
	}

}
