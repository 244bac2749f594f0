/*
 * Holds one shipping method's rate settings and computes a freight estimate for a sales order,
 * storing the outcome in estimate, handling and a status object. calculateFreight applies
 * eligibility checks first: hazmat, minimum order, per-item size and weight, and the free-shipping
 * threshold. It then normalizes weight and picks a ship-from address before calling
 * executeFreightCalculation. That method dispatches on calcMethod to a carrier client or a
 * weight-plus-percentage formula, then adds handling, enforces the minimum charge and applies
 * discounts. calculateFreightsAsync runs that calculation for an order's active ship vias as
 * ExecutionManager tasks and blocks until they finish, while loadFreight reads the settings from
 * an XML element.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import net.brinovia.concurrent.ExecutionManager;
import net.brinovia.freight.FreightCalcMethod;
import net.brinovia.freight.FreightTable;
import net.brinovia.freight.FreightTableCalculator;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Jackson writes and reads a type property holding the unqualified class name, so a FreightTable
 * round-trips as a FreightTable and everything else as this class.
 */
@JsonTypeInfo(
	    use = JsonTypeInfo.Id.NAME,
	    include = JsonTypeInfo.As.PROPERTY,
	    property = "type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = eclFreight.class),
    @JsonSubTypes.Type(value = FreightTable.class) })
public class eclFreight implements JSONizable<eclFreight> {
	
	// Value returned by getDefaultPercentage, so the no-argument constructor starts percentage at
	// -100.
	protected static final double DEFAULT_FLOOR = -100.0d;
	// Starting threshold and maxDiscountAmount; a threshold this large means almost no subtotal
	// reaches free freight, and a cap this large leaves discounts effectively uncapped.
	protected static final double DEFAULT_CEILING = 9999999.0d;
	
	// Returned by the failed calculation paths and used as the initial estimate;
	// getEstimateDisplay shows it as an empty string because it is below -0.001.
	private static final double ESTIMATE_ERROR = -1.0d;
	
	// Passed to eclSystem.getTextElement while loading; copyTo does not copy it and equals does
	// not compare it.
	private boolean trace;
	
	// Outcome of the last calculation: each return path of calculateFreight sets it, so callers
	// read it to tell a real estimate from an error.
	private eclStatus status;
		
	private String freightID;
	private String carrierCode; 
	private double baseAmount; 
	private double percentage;
	private double handlingBaseAmt;
	private double handlingPercentage;
	private double threshold;
	private double minAmount;
	private double minWeight;
	private double maxWeight;
	private double maxSingleDim;
	private double maxCombinedDim;
	// Selects the branch in executeFreightCalculation, compared ignoring case; a value matching no
	// carrier label falls through to the weight-plus-percentage formula.
	private String calcMethod ;	
	private boolean separateHandling; // whether handling is separate or included in shipping amount
	// Recorded by each calculateFreight call that gets past the early checks: true when some line
	// item broke a size or weight limit.
	private boolean overSize;
	// Last computed freight charge; -1 until calculated, and also set to -1 by
	// calculateFreightsAsync for custom methods that get no server task.
	private double estimate;
	// Handling charged apart from freight; stays zero unless separateHandling is true, apart from
	// the threshold case where it is the handling base amount.
	private double handling;
	
	// Comma-separated codes; when non-empty, a discount applies only to orders whose coupon code
	// matches one of them.
	private String couponCodes;
	private double couponDiscountAmount;
	private double couponDiscountPercentage;
	
	// Upper bound on a single computed discount, in the same units as the freight charge.
	private double maxDiscountAmount;
	// Subtotal an order needs before a discount applies; with no coupon codes it must also be
	// above 0.001 for the automatic discount to run.
	private double minAmountForDiscount;
	// Orders below this subtotal are rejected by calculateFreight before any rate lookup.
	private double minOrderAmount;
	private boolean allowHazMat;
	
	// Filled from the FreightCenter client after a successful FreightCenter rate and printed by
	// debug only for that method; copyTo does not copy these three.
	private String FCrateID;
	private String FCcarrierName;
	private int FCdeliveryDays;
	
	// Starting minAmount for the no-argument constructor, equal to ESTIMATE_ERROR, so the
	// minimum-charge step never raises a non-negative charge.
	protected static double getDefaultMinAmount() {
		return ESTIMATE_ERROR;
	}

	protected static double getDefaultPercentage() {
		return DEFAULT_FLOOR;
	}
	
	protected static double getDefaultThreshold() {
		return DEFAULT_CEILING;
	}
	
	// Default for disablePackageSplitting, also used when the XML element is empty.
	public static final Boolean DEFAULT_DISABLE_PACKAGE_SPLITTING = false;
	private boolean disablePackageSplitting = DEFAULT_DISABLE_PACKAGE_SPLITTING;
	
	

	// Prints every setting and the last result to standard output, then the status; calcMethod
	// must be non-null or the FreightCenter test throws.
	public void debug() {
		System.out.println("eclFreight data:");
		System.out.println("freight ID = " + getFreightID());
		System.out.println("carrierCode = " + getCarrierCode());
		System.out.println("baseAmount = " + getBaseAmount());
		System.out.println("percentage = " + getPercentage());
		System.out.println("handling base amount = " + getHandlingBaseAmt());
		System.out.println("handling percentage = " + getHandlingPercentage());
		System.out.println("threshold = " + getThreshold());
		System.out.println("minAmount = " + getMinAmount());
		System.out.println("minWeight = " + getMinWeight());
		System.out.println("maxWeight = " + getMaxWeight());
		System.out.println("maxSingleDim = " + getMaxSingleDim());
		System.out.println("maxCombinedDim = " + getMaxCombinedDim());
		System.out.println("calcMethod = " + getCalcMethod());	
		System.out.println("separate handling = " + isSeparateHandling());
		System.out.println("oversize = " + overSize);
		System.out.println("allow hazmat = " + allowHazMat);
		System.out.println("estimate = " + getEstimate());
		System.out.println("handling = " + getHandling());
		System.out.println("coupon codes = " + getCouponCodes());
		System.out.println("coupon discount amt = " + getCouponDiscountAmount());
		System.out.println("coupon discount % = " + getCouponDiscountPercentage());
		System.out.println("max discount amt = " + getMaxDiscountAmount());
		System.out.println("min amt before applying discount = " + getMinAmountForDiscount());
		System.out.println("disable package splitting = " + isDisablePackageSplitting());
		if (getCalcMethod().equalsIgnoreCase("FreightCenter")) {
			System.out.println("FC rateId = " + getFCrateID());
			System.out.println("FC carrier name = " + getFCcarrierName());
			System.out.println("FC delivery days = " + getFCdeliveryDays());
		}
		status.debug();
	}

	// Starts with no freight ID, so calculateFreight returns a free, successful result until one
	// is set; estimate starts at ESTIMATE_ERROR and status as not calculated.
	public eclFreight() {
		trace = false;
		freightID = "";
		carrierCode = "";
		baseAmount = 0.0;
		percentage = getDefaultPercentage();	
		threshold = getDefaultThreshold();
		minAmount = getDefaultMinAmount();
		handlingBaseAmt = 0.0d;
		handlingPercentage = 0.0d;
		minWeight = 0.0;
		maxWeight = 0.0;
		maxSingleDim = 0.0;
		maxCombinedDim = 0.0d;
		calcMethod = "";	
		separateHandling = false;
		overSize = false;
		allowHazMat = false;
		estimate = ESTIMATE_ERROR;
		handling = 0.0d;
		couponCodes = "";
		couponDiscountAmount = 0.0d;
		couponDiscountPercentage = 0.0d;
		maxDiscountAmount = DEFAULT_CEILING;
		minAmountForDiscount = 0.0d;
		minOrderAmount = 0.0d;
		disablePackageSplitting = DEFAULT_DISABLE_PACKAGE_SPLITTING;
		status = new eclStatus(false, "Freight estimate has not been calculated.");
	}
	
	// Full constructor including handling settings; the size limits start at zero, which
	// calculateFreight treats as no limit.
	public eclFreight(String id, String code, double base, double perc, double h_base, double h_perc, double thresh, double minamt, double minw, String cmd) {
		trace = false;
		freightID = id;
		carrierCode = code;
		baseAmount = base;
		percentage = perc;
		handlingBaseAmt = h_base;
		handlingPercentage = h_perc;
		threshold = thresh;
		minAmount = minamt;
		minWeight = minw;
		maxWeight = 0.0;
		maxSingleDim = 0.0;
		maxCombinedDim = 0.0d;
		calcMethod = cmd;	
		separateHandling = false;
		overSize = false;
		allowHazMat = false;
		estimate = ESTIMATE_ERROR;
		handling = 0.0d;
		couponCodes = "";
		couponDiscountAmount = 0.0d;
		couponDiscountPercentage = 0.0d;
		maxDiscountAmount = DEFAULT_CEILING;
		minAmountForDiscount = 0.0d;
		minOrderAmount = 0.0d;
		disablePackageSplitting = DEFAULT_DISABLE_PACKAGE_SPLITTING;
		status = new eclStatus(false, "Freight estimate has not been calculated.");
	}
	
	// Same as the ten-argument constructor with both handling amounts at zero.
	public eclFreight(String id, String code, double base, double perc, double thresh, double minamt, double minw, String cmd) {
		trace = false;
		freightID = id;
		carrierCode = code;
		baseAmount = base;
		percentage = perc;
		threshold = thresh;
		minAmount = minamt;
		minWeight = minw;
		maxWeight = 0.0;
		maxSingleDim = 0.0;
		calcMethod = cmd;	
		separateHandling = false;
		overSize = false;
		allowHazMat = false;
		handlingBaseAmt = 0.0d;
		handlingPercentage = 0.0d;
		estimate = ESTIMATE_ERROR;
		handling = 0.0d;
		couponCodes = "";
		couponDiscountAmount = 0.0d;
		couponDiscountPercentage = 0.0d;
		maxDiscountAmount = DEFAULT_CEILING;
		minAmountForDiscount = 0.0d;
		minOrderAmount = 0.0d;
		disablePackageSplitting = DEFAULT_DISABLE_PACKAGE_SPLITTING;
		status = new eclStatus(false, "Freight estimate has not been calculated.");
	}
	
	
	// Minimal constructor for formula pricing: calcMethod is empty, so executeFreightCalculation
	// uses base times weight plus percentage of subtotal, with a minimum charge of zero.
	public eclFreight(String id, double base, double perc, double thresh) {
		trace = false;
		freightID = id;
		carrierCode = "";
		baseAmount = base;
		percentage = perc;
		threshold = thresh;
		handlingBaseAmt = 0.0d;
		handlingPercentage = 0.0d;
		minAmount = 0.0d;
		minWeight = 0.0;
		maxWeight = 0.0;
		maxWeight = 0.0;
		maxSingleDim = 0.0;
		calcMethod = "";	
		separateHandling = false;
		overSize = false;
		allowHazMat = false;
		estimate = ESTIMATE_ERROR;
		handling = 0.0d;
		couponCodes = "";
		couponDiscountAmount = 0.0d;
		couponDiscountPercentage = 0.0d;
		maxDiscountAmount = DEFAULT_CEILING;
		minAmountForDiscount = 0.0d;
		minOrderAmount = 0.0d;
		disablePackageSplitting = DEFAULT_DISABLE_PACKAGE_SPLITTING;
		status = new eclStatus(false, "Freight estimate has not been calculated.");
	}
	
	// Gives the same name Jackson writes in the type property, for example FreightTable for that
	// subclass.
	public String getType() {
		return this.getClass().getSimpleName();
	}
	
	// Builds the copy with the default constructor and fills it through copyTo, so trace and the
	// FreightCenter fields keep their defaults.
	public eclFreight copy() {
		eclFreight out = new eclFreight();
		copyTo(out);
		return out;
	}
	
	// Copies settings and last results through the setters; status is assigned by reference, so
	// both objects share one eclStatus and a later calculation on either changes the status the
	// other reports.
	public void copyTo(eclFreight out) {
		out.setFreightID(getFreightID());
		out.setCarrierCode(getCarrierCode());
		out.setBaseAmount(getBaseAmount());
		out.setPercentage(getPercentage());
		out.setHandlingBaseAmt(getHandlingBaseAmt());
		out.setHandlingPercentage(getHandlingPercentage());
		out.setThreshold(getThreshold());
		out.setMinAmount(getMinAmount());
		out.setMinWeight(getMinWeight());
		out.setMaxWeight(getMaxWeight());
		out.setMaxSingleDim(getMaxSingleDim());
		out.setMaxCombinedDim(getMaxCombinedDim());
		out.setCalcMethod(getCalcMethod());	
		out.setSeparateHandling(separateHandling);
		out.setOverSize(overSize);
		out.setAllowHazMat(allowHazMat);
		out.setEstimate(getEstimate());
		out.setHandling(getHandling());
		out.setCouponCodes(getCouponCodes());
		out.setCouponDiscountAmount(getCouponDiscountAmount());
		out.setCouponDiscountPercentage(getCouponDiscountPercentage());
		out.setMaxDiscountAmount(getMaxDiscountAmount());
		out.setMinAmountForDiscount(getMinAmountForDiscount());
		out.setMinOrderAmount(getMinOrderAmount());
		out.setDisablePackageSplitting(isDisablePackageSplitting());
		out.status = getStatus();
	}
		
	// Reads each setting from a child element of freightNode; numeric text goes through
	// eclSystem.StringToDouble.
	protected void loadFreight(Element freightNode) throws Exception {
		
		setFreightID(eclSystem.getTextElement(freightNode, "FreightID", isTrace()));
		setCarrierCode(eclSystem.getTextElement(freightNode, "CarrierCode", isTrace()));
		setBaseAmount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "BaseAmount", isTrace())));
		setPercentage(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "Percentage", isTrace())));
		setHandlingBaseAmt(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "HandlingBaseAmt", isTrace())));
		setHandlingPercentage(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "HandlingPercentage", isTrace())));
		setMinOrderAmount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MinOrderAmount", isTrace())));
		setThreshold(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "Threshold", isTrace())));
		setMinAmount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MinAmount", isTrace())));
		setMinWeight(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MinWeight", isTrace())));
		setMaxWeight(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MaxWeight", isTrace())));
		setMaxSingleDim(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MaxSingleDim", isTrace())));
		setMaxCombinedDim(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MaxCombinedDim", isTrace())));	
		setCalcMethod(eclSystem.getTextElement(freightNode, "CalcMethod", isTrace()));
		// Read without the trace flag; an empty value keeps the default of false, otherwise
		// Boolean.parseBoolean turns any text other than true, in any case, into false.
		String disablePackageSplittingStr = eclSystem.getTextElement(freightNode, "DisablePackageSplitting");
		boolean disablePackageSplitting = !StringUtil.isEmpty(disablePackageSplittingStr) ? 
				Boolean.parseBoolean(disablePackageSplittingStr) : DEFAULT_DISABLE_PACKAGE_SPLITTING;
		setDisablePackageSplitting(disablePackageSplitting);
		
		// Only yes or no, in any case, change separateHandling; any other text leaves the current
		// value.
		String display = eclSystem.getTextElement(freightNode, "SeparateHandling", isTrace());
		if (display.equalsIgnoreCase("yes"))
			setSeparateHandling(true);
		else if (display.equalsIgnoreCase("no"))
			setSeparateHandling(false);
		
		setCouponCodes(eclSystem.getTextElement(freightNode, "CouponCodes", isTrace()));
		setCouponDiscountAmount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "CouponDiscountAmount", isTrace())));
		setCouponDiscountPercentage(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "CouponDiscountPercentage", isTrace())));
		
		
		// getElementsByTagName also searches deeper descendants; when the element is absent the
		// constructor defaults stay: cap at DEFAULT_CEILING and minimum at zero.
		NodeList maxdisc = freightNode.getElementsByTagName("MaxDiscountAmount");
        if (maxdisc.getLength() > 0) 
        	setMaxDiscountAmount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MaxDiscountAmount", isTrace())));
        
        NodeList minamt = freightNode.getElementsByTagName("MinAmountForDiscount");
        if (minamt.getLength() > 0) 
        	setMinAmountForDiscount(eclSystem.StringToDouble(eclSystem.getTextElement(freightNode, "MinAmountForDiscount", isTrace())));
        
        // Same yes/no rule as SeparateHandling: other text leaves allowHazMat unchanged.
        String hazmat = eclSystem.getTextElement(freightNode, "HazMat", isTrace());
		if (hazmat.equalsIgnoreCase("Yes")) 
			setAllowHazMat(true);
		else if (hazmat.equalsIgnoreCase("No"))
			setAllowHazMat(false);
		
	}
	
	// Runs the three-argument overload with no FreightCenter client and returns the stored
	// estimate formatted by getEstimateDisplay.
	public String calculateFreightDisplay(eclSalesOrder order, eclUPS ups) {
		calculateFreight(order, ups, null);
		return getEstimateDisplay();
	}
	
	// Each overload below passes null for the carrier clients it does not take and ends in the
	// eight-argument version.
	public double calculateFreight(eclSalesOrder order, eclUPS ups) {
		return calculateFreight(order, ups, null, null);
	}
	
	public String calculateFreightDisplay(eclSalesOrder order, eclUPS ups, eclFreightCenter fc) {
		calculateFreight(order, ups, fc, null);
		return getEstimateDisplay();
	}
	
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc) {
		return calculateFreight(order, ups, fc, null, null);
	}
	
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur) {
		return calculateFreight(order, ups, fc, pur, null, null);
	}
	
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur, eclFedEx fedex) {
		return calculateFreight(order, ups, fc, pur, fedex, null, null, null);
	}
	
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur, eclFedEx fedex, eclUSPS usps) {
		return calculateFreight(order, ups, fc, pur, fedex, usps, null, null);
	}
	
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur, eclFedEx fedex, eclUSPS usps, eclLoomis loomis) {
		return calculateFreight(order, ups, fc, pur, fedex, usps, loomis, null);
	}
	
	// Runs its checks in a fixed order, each returning before any rate lookup: an empty freight ID
	// gives a free, successful result, while hazmat without allowHazMat and a subtotal below
	// minOrderAmount fail. Failure returns set only the status and return ESTIMATE_ERROR, so
	// estimate and handling keep whatever an earlier call stored.
	public double calculateFreight(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur,
								   eclFedEx fedex, eclUSPS usps, eclLoomis loomis, FreightTableCalculator freightTableCalculator) {
		
		// start optimistically
		boolean oversize = false;
		
		if (getFreightID().isEmpty()) {
			setEstimate(0.0);
			setHandling(0.0);
			status.setStatus(true, "ok");
			return 0.0;
		} else if (order.isContainsHazMat() && !allowHazMat) {
			status.setStatus(false, "Shipment contains hazardous materials and cannot be delivered using this shipping method.");
			return(ESTIMATE_ERROR);
		} else if (order.getSubTotal() < getMinOrderAmount()){
			status.setStatus(false, "Order total must be greater than or equal to " + 
						StringUtil.formatPayAmount(getMinOrderAmount()) + " to use this shipping method.");
			return(ESTIMATE_ERROR);
		}
		
		// loop through cart and see if any items exceed the max dimension or weight
		boolean maxWeightDefined = getMaxWeight() > 0.0001; 
		boolean maxSingleDimDefined = getMaxSingleDim() > 0.0001; 
		boolean maxCombinedDimDefined = getMaxCombinedDim() > 0.0001; 

		if (maxWeightDefined || maxSingleDimDefined || maxCombinedDimDefined) {
			// Limits are checked per unit, using unit weight and item dimensions rather than line
			// quantity; the first breaching item stops the loop.
			for(int i = 0; i < order.getLineItemCount(); i++) {
				eclOrderLineItem lineItem = order.getLineItem(i);
				if (maxWeightDefined && lineItem.getUnitWeight() > getMaxWeight()) {
					oversize = true;
					break;
				} else if (maxSingleDimDefined) {
					// Any one of length, width or depth above the limit makes the item oversize.
					if (lineItem.getLength() > getMaxSingleDim() || lineItem.getWidth() > getMaxSingleDim() || lineItem.getDepth() > getMaxSingleDim()) {
						oversize = true;
						break;
					}
				}
				if (maxCombinedDimDefined) {
					// Length plus girth: an item 10 by 4 by 3 gives 10 + 2*(4+3) = 24, compared
					// against maxCombinedDim.
					double combined = (lineItem.getLength() + 2.0d * (lineItem.getWidth() + lineItem.getDepth()));
					if (combined > getMaxCombinedDim()) {
						oversize = true;
						break;
					}						
				} 	
			}
		}
		
		// overSize is stored on both outcomes, so callers can tell a size failure from other
		// failures.
		if (oversize) { 
			setOverSize(true);		
			status.setStatus(false, "Shipment is oversize and cannot be delivered using this shipping method.");
			return(ESTIMATE_ERROR);
		}
		else
			setOverSize(false);
		
		// Get total weight of shipment
		double totalWeight = order.getTotalWeight();
		
		// if order value is greater than the threshold then no charge for freight
		if (order.getSubTotal() >= (getThreshold() - 0.0001d)) {
			// Free-shipping branch: the 0.0001 tolerance lets a subtotal of 99.99995 meet a
			// threshold of 100; separate handling still charges its base amount but not its
			// percentage.
			setEstimate(0.0);
			if (isSeparateHandling())
				setHandling(getHandlingBaseAmt());	
			else
				setHandling(0.0d);
			status.setStatus(true, "ok");
			return 0.0;
		}
		
		// if actual weight is less than min weight, set to min weight
		if (totalWeight < getMinWeight())
			totalWeight = getMinWeight();	
		
		// if weight is zero, use a minimal weight
		if (totalWeight < 0.0001)
			totalWeight = 0.1;	

		// without package splitting the whole shipment must fit the per-package limits
		double orderMaxDimension = order.getMaxDimension();
		// Without package splitting the whole shipment counts as one package, so total weight
		// (after the minimum-weight and 0.1 adjustments) and the order's largest dimension must
		// fit the per-package limits. Weight is tested first and only the first breach is
		// reported.
		if (isDisablePackageSplitting()) {
			String errorLabel = null;
			Double errorValue = null;
			Double maxAllowedValue = null;
			if (getMaxWeight() > 0 && totalWeight > getMaxWeight()) {
				errorLabel = "weight";
				errorValue = totalWeight;
				maxAllowedValue = getMaxWeight();
			} else if(getMaxSingleDim() > 0 && orderMaxDimension > getMaxSingleDim()) {
				errorLabel = "dimension";
				errorValue = orderMaxDimension;
				maxAllowedValue = getMaxSingleDim();
			}
			if (errorLabel != null) {
				status.setStatus(false, "Shipment " + errorLabel + " " + errorValue + " is greater than max "
						+ errorLabel + " per package " + maxAllowedValue + ". " +
						"Selected shipping method does not support splitting shipments into multiple packages.");
				return(ESTIMATE_ERROR);
			}
		}
		
		// get address to use
		eclAddress shipFromAddr = order.getShippingBranch().getAddress();
		// Ship-from falls back while state or postal code is empty: shipping branch, then the
		// ship-to entity's branch, then the bill-to entity's branch, then the home branch, whose
		// address is used even if still incomplete.
		if ( StringUtil.isEmpty(shipFromAddr.getState()) || StringUtil.isEmpty(shipFromAddr.getPostalCode()) ) {
			shipFromAddr = eclBranchList.getBranchAddress(order.getShipToEntity().getBranchID());
		}
		if ( StringUtil.isEmpty(shipFromAddr.getState()) || StringUtil.isEmpty(shipFromAddr.getPostalCode()) ) {
			shipFromAddr = eclBranchList.getBranchAddress(order.getBillToEntity().getBranchID());
		}
		if ( StringUtil.isEmpty(shipFromAddr.getState()) || StringUtil.isEmpty(shipFromAddr.getPostalCode()) ) {
			shipFromAddr = eclBranchList.getBranchAddress(eclSystem.getHomeBranchID());
		}
		return executeFreightCalculation(order, ups, fc, pur, fedex, usps, loomis, freightTableCalculator, totalWeight, shipFromAddr);
		
	}


	// Dispatches on calcMethod to one rate source, then applies handling, the minimum charge and
	// discounts, storing estimate and handling and setting status ok on success. Only the client
	// matching calcMethod is called, so the others may be null.
	private double executeFreightCalculation(eclSalesOrder order, eclUPS ups, eclFreightCenter fc, eclPurolator pur,
											 eclFedEx fedex, eclUSPS usps, eclLoomis loomis, FreightTableCalculator freightTableCalculator,
											 double totalWeight, eclAddress shipFromAddr) {
		double frt = 0.0;
		double hdl = 0.0d;
		
		if (getCalcMethod().equalsIgnoreCase("UPSFREIGHT") || getCalcMethod().equalsIgnoreCase(FreightCalcMethod.UPS_FREIGHT_CALC_METHOD.getLabel())) {
			// Weight is passed both truncated to int (12.7 becomes 12) and exact, with hdl and frt
			// still zero; no status check follows, so a negative rate is caught only by the shared
			// check further down.
			frt = ups.calculateFreightRate(order, shipFromAddr, carrierCode, baseAmount, (int)totalWeight, totalWeight, hdl, frt, false, false);				
		} else if (getCalcMethod().equalsIgnoreCase(FreightCalcMethod.UPS_CALC_METHOD.getLabel())){
			// Largest length, width and depth across all items, each taken on its own axis.
			double[] dims = getLengthWidthDepth(order);
			double length = dims[0];
			double width = dims[1];
			double depth = dims[2];

			try {
				frt = ups.calculateFreight(order.getShippingInfo().getAddress(), shipFromAddr, getCarrierCode(), order.getSubTotal(), totalWeight, getMaxWeight(), length, width, depth,
						false, false);
			} catch (Exception exc) {
				// Exceptions are folded into the UPS client's status so the single check below
				// handles both failure kinds.
				ups.getStatus().setStatus(false, exc.getMessage());
			}
			if (!ups.getStatus().isSuccess()) {
				status.setStatus(ups.getStatus().isSuccess(), ups.getStatus().getMessage());			
				return ESTIMATE_ERROR;
			}
		
		} else if (getCalcMethod().equalsIgnoreCase(FreightCalcMethod.USPS_CALC_METHOD.getLabel())) {
			double[] dims = getLengthWidthDepth(order);
			double length = dims[0];
			double width = dims[1];
			double depth = dims[2];

			frt = usps.calculateFreight(order.getShippingInfo().getAddress(), getCarrierCode(), 
					totalWeight, length, width, depth);
			if (!usps.getStatus().isSuccess()) {
				status.setStatus(usps.getStatus().isSuccess(), usps.getStatus().getMessage());
				return ESTIMATE_ERROR;
			}
		} else if (getCalcMethod().equalsIgnoreCase("FreightCenter")) {
			// Without a FreightCenter client this branch leaves frt at zero and carries on, so the
			// result is only handling, the minimum charge and discounts.
			if (fc!= null) {
				frt = fc.calculateFreight(order, getCarrierCode());
				if (!fc.getStatus().isSuccess()) {
					status.setStatus(fc.getStatus().isSuccess(), fc.getStatus().getMessage());			
					return ESTIMATE_ERROR;
				} 
				// Rate ID, delivery days and carrier name for this carrier code are stored on this
				// object only after a successful rate.
				setFCrateID(fc.getRateId(getCarrierCode()));
				setFCdeliveryDays(fc.getDeliveryDays(getCarrierCode()));
				setFCcarrierName(fc.getCarrierName(getCarrierCode()));			
			}
		}
		else if (getCalcMethod().equalsIgnoreCase("Purolator")) {
			frt = pur.calculateFreight(order.getShippingInfo().getAddress(), totalWeight, getCarrierCode());
			if (!pur.getStatus().isSuccess()) {
				status.setStatus(pur.getStatus().isSuccess(), pur.getStatus().getMessage());			
				return ESTIMATE_ERROR;
			} 
		}
		else if (getCalcMethod().equalsIgnoreCase(FreightCalcMethod.FEDEX_CALC_METHOD.getLabel())){ // FedEx
			try {
				frt = fedex.calculateFreight(order, shipFromAddr, getCarrierCode(), getMaxSingleDim(), getMaxWeight());				
			} catch (Exception exc) {
				status.setStatus(false, exc.getMessage());
				return ESTIMATE_ERROR;
			}
			if (!fedex.getStatus().isSuccess()) {
				status.setStatus(fedex.getStatus().isSuccess(), fedex.getStatus().getMessage());			
				return ESTIMATE_ERROR;
			} 
			// A negative rate under a success status still counts as service unavailable.
			if (frt < 0) { // error
				status.setStatus(false, getCarrierCode() + " service not available to this destination.");
				return ESTIMATE_ERROR;
			}
		}
		else if (getCalcMethod().equalsIgnoreCase(FreightCalcMethod.FREIGHT_TABLE_METHOD.getLabel())) {
			try {
				// Only a FreightTable can use this method: on any other class the cast throws, and
				// the catch turns that into a failed status.
				frt = freightTableCalculator.calculateFreight((FreightTable)this, order);
			} catch (Exception exc) {
				status.setStatus(false, exc.getMessage());
				return ESTIMATE_ERROR;
			}
			if (!freightTableCalculator.getStatus().isSuccess()) {
				status.setStatus(freightTableCalculator.getStatus().isSuccess(), freightTableCalculator.getStatus().getMessage());
				return ESTIMATE_ERROR;
			}
			if (frt < 0) { // error
				status.setStatus(false, getCarrierCode() + " service not available to this destination.");
				return ESTIMATE_ERROR;
			}
		} else if (getCalcMethod().equalsIgnoreCase(FreightCalcMethod.LOOMIS_CALC_METHOD.getLabel())){	//LOOMIS
			// Same per-axis maxima as getLengthWidthDepth, plus the sum of extended prices passed
			// as the shipment value.
			double length = 0.0;
			double width = 0.0;
			double depth = 0.0;
			double value = 0.0;
			for(int i = 0; i < order.getLineItemCount(); i++) {
				if (order.getLineItem(i).getLength() > length)
					length = order.getLineItem(i).getLength();
				if (order.getLineItem(i).getWidth() > width)
					width = order.getLineItem(i).getWidth();
				if (order.getLineItem(i).getDepth() > depth)
					depth = order.getLineItem(i).getDepth();
				
				value += order.getLineItem(i).getExtendedPrice();
			}
			frt = loomis.calculateFreight(order.getShippingInfo().getAddress(), shipFromAddr, 
					getCarrierCode(), totalWeight, getMaxWeight(), length, width, depth, order.getBillToEntity().getEntityName(), value, order.getShipDate());
			if (!loomis.getStatus().isSuccess()) {
				status.setStatus(loomis.getStatus().isSuccess(), loomis.getStatus().getMessage());
				return ESTIMATE_ERROR;
			}
			if (frt < 0) { // error
				status.setStatus(false, getCarrierCode() + " service not available to this destination.");
				return ESTIMATE_ERROR;
			}
		} else {
			// custom calculation
			frt = (getBaseAmount() * totalWeight) + ((getPercentage()/100.0d) *  order.getSubTotal());
		}
		
		// Catches negative rates from branches without their own check, such as UPS freight or the
		// formula with a negative percentage, and returns that rate as is. Formula example: base
		// 0.5 per weight unit, weight 10, percentage 5 and subtotal 200 give 5 + 10 = 15.
		if (frt < 0.0) { // error
			status.setStatus(false, getCarrierCode() + " service not available to this destination.");
			return frt;
		}
		
		// Handling is either folded into frt or kept in hdl. With frt 15, handling base 2 and
		// handling percentage 10, folding gives 15 + 2 + 1.5 = 18.5; separate handling keeps frt
		// at 15 and sets hdl to 3.5.
		if (!isSeparateHandling()) {
			frt = frt + getHandlingBaseAmt() + ((frt * getHandlingPercentage())/100.0d);
		} else {
			hdl = getHandlingBaseAmt() + ((frt * getHandlingPercentage())/100.0d);	
		}
		
		// The minimum applies to freight plus handling but only frt is raised: with minAmount 25,
		// frt 15 and hdl 3.5, frt becomes 21.5 so the total is 25.
		double freightPlusHandling = frt + hdl;
		
		// raise the freight so that freight plus handling reaches the minimum amount
		if (freightPlusHandling < getMinAmount()) {
			frt +=  getMinAmount() - freightPlusHandling;
		}
		// Discounts reduce frt only, never hdl. With coupon codes, the order's code must equal one
		// entry after trimming, ignoring case; the first match ends the loop whether or not the
		// subtotal qualifies, and no match means no discount.
		if (getCouponCodes().length() > 0) {
			Vector codes = eclSystem.splitString(getCouponCodes(), ',');
			for(int i=0; i < codes.size(); i++) {
				if( ((String)codes.elementAt(i)).trim().equalsIgnoreCase(order.getCouponCode())) {
					if (order.getSubTotal() >= getMinAmountForDiscount()) {
						// A fixed amount plus a percentage of the already-raised frt, capped at
						// maxDiscountAmount and never taking frt below zero: frt 20, amount 5 and
						// 10 percent give 7, a cap of 6 lowers it to 6, leaving 14.
						double disc = getCouponDiscountAmount();
						disc+= (frt * (getCouponDiscountPercentage()/100.0d));
						if (disc > getMaxDiscountAmount())
							disc = getMaxDiscountAmount();
						if (disc >= frt) { // if discount is larger than the estimated freight
							frt = 0.0d;
						} else {
							frt -= disc;
						}
					}
					break;
				}
			}
		} else {
			// With no coupon codes the discount is applied automatically to qualifying subtotals,
			// computed and capped the same way as the coupon discount.
			if (order.getSubTotal() >= getMinAmountForDiscount() && getMinAmountForDiscount() > 0.001) { // min amount must be set & at least big enough so that we know its not the default
				double disc = getCouponDiscountAmount();
				disc+= (frt * (getCouponDiscountPercentage()/100.0d));
				if (disc > getMaxDiscountAmount())
					disc = getMaxDiscountAmount();
				if (disc >= frt) { // if discount is larger than the estimated freight
					frt = 0.0d;
				} else {
					frt -= disc;
				}
			}
		}
		// Only this success path stores estimate and handling.
		setEstimate(frt);
		setHandling(hdl);
		status.setStatus(true, "ok");
		return frt;
	}
	
	// convenience method - receives the order amount and total order weight and uses this for the freight calculation
	public String calculateFreightDisplay(double amount, double weight) {
		calculateFreight(amount, weight);
		return getEstimateDisplay();
	}
	
	// Formula-only pricing from a subtotal and a weight, ignoring calcMethod, carriers, size
	// limits and coupons. Unlike the order path, the minimum replaces frt outright and ignores
	// separate handling: frt 15 with minAmount 25 becomes 25 even when hdl is 3.5. Always ends
	// with status ok.
	public double calculateFreight(double amount, double weight) {
		
		// if order value is greater than the threshold then no charge for freight
		if (amount >= (getThreshold() - 0.0001d)) {
			setEstimate(0.0);
			if (isSeparateHandling())
				setHandling(getHandlingBaseAmt());	
			else
				setHandling(0.0d);
			status.setStatus(true, "ok");
			return 0.0;
		}
		
		// if actual weight is less than min weight, set to min weight
		if (weight < getMinWeight())
			weight = getMinWeight();	
		
		// if weight is zero, use a minimal weight
		if (weight < 0.0001)
			weight = 0.1;
		
		double frt = (getBaseAmount() * weight) + ((getPercentage()/100.0d) *  amount);	
		
		// this section doesn't handle coupon codes

		double hdl = 0.0d;
		if (!isSeparateHandling()) {
			frt = frt + getHandlingBaseAmt() + ((frt * getHandlingPercentage())/100.0d);
		} else {
			hdl = getHandlingBaseAmt() + ((frt * getHandlingPercentage())/100.0d);	
		}
		
		if (frt < getMinAmount())
			frt = getMinAmount();
		
		setEstimate(frt);
		setHandling(hdl);
		
		status.setStatus(true, "ok");
		return frt;
	}
	
	// Tests the calc method of the order's selected ship via rather than this object's own, and
	// books through a new FreightCenter client only for FreightCenter.
	public void bookShipping(eclSalesOrder order) {
		if (order.getShippingInfo().getShipVia().getFreight().getCalcMethod().equalsIgnoreCase("FreightCenter")) {
			eclFreightCenter fc = new eclFreightCenter();
			fc.bookRequest(order);
		}
	}
	
	// Same test as bookShipping; for other methods nothing happens.
	public void updateShippingInfo(eclSalesOrder order) {
		if (order.getShippingInfo().getShipVia().getFreight().getCalcMethod().equalsIgnoreCase("FreightCenter")) {
			eclFreightCenter fc = new eclFreightCenter();
			fc.updateShippingInfo(order);
		}
	}
	
	@JsonIgnore
	public String getEstimateDisplay() {
		return getEstimateDisplay(getEstimate());
	}
	
	@JsonIgnore
	public String getHandlingDisplay() {
		String display = getEstimateDisplay(getHandling()); // free handling is shown as empty
		return (!display.equalsIgnoreCase("FREE") ? display : "");
	}
	
	// Below -0.001, such as ESTIMATE_ERROR, gives an empty string; within 0.001 of zero gives
	// FREE; anything else is formatted: -1 gives empty, 0.0004 gives FREE, 12.5 is formatted as an
	// amount.
	@JsonIgnore
	public String getEstimateDisplay(double value) {
		if (value < -0.001d)
			return "";
		if (value > -0.001d && value < 0.001)
			return "FREE";
		return StringUtil.formatPayAmount(value);
	}
	
	//------- data access --------
	@JsonIgnore
	public eclStatus getStatus() { return status; }

	@JsonIgnore
	public boolean isTrace() { return trace; }

	@JsonIgnore
	public void setTrace(boolean value) { trace = value; }

	public String getFreightID() {
		return freightID;
	}

	public void setFreightID(String value) {
		freightID = value;
	}

	public String getCarrierCode() {
		return carrierCode;
	}

	public void setCarrierCode(String value) {
		carrierCode = value;
	}

	public double getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(double value) {
		baseAmount = value;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double value) {
		percentage = value;
	}
	
	public double getHandlingBaseAmt() {
		return handlingBaseAmt;
	}

	public void setHandlingBaseAmt(double value) {
		handlingBaseAmt = value;
	}

	public double getHandlingPercentage() {
		return handlingPercentage;
	}

	public void setHandlingPercentage(double value) {
		handlingPercentage = value;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double value) {
		threshold = value;
	}

	public double getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(double value) {
		minAmount = value;
	}

	public double getMinWeight() {
		return minWeight;
	}

	public void setMinWeight(double value) {
		minWeight = value;
	}
	
	public double getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(double value) {
		maxWeight = value;
	}
	
	public double getMaxSingleDim() {
		return maxSingleDim;
	}

	public void setMaxSingleDim(double value) {
		maxSingleDim = value;
	}
	
	public double getMaxCombinedDim() {
		return maxCombinedDim;
	}

	public void setMaxCombinedDim(double value) {
		maxCombinedDim = value;
	}

	public String getCalcMethod() {
		return calcMethod;
	}

	public void setCalcMethod(String value) {
		calcMethod = value;
	}	

	public String getCouponCodes() {
		return couponCodes;
	}

	public void setCouponCodes(String value) {
		couponCodes = value;
	}
	
	public double getCouponDiscountAmount() {
		return couponDiscountAmount;
	}

	public void setCouponDiscountAmount(double value) {
		couponDiscountAmount = value;
	}
	
	public double getCouponDiscountPercentage() {
		return couponDiscountPercentage;
	}

	public void setCouponDiscountPercentage(double value) {
		couponDiscountPercentage = value;
	}
	
	public double getMaxDiscountAmount() {
		return maxDiscountAmount;
	}

	public void setMaxDiscountAmount(double value) {
		maxDiscountAmount = value;
	}
	
	
	public double getMinAmountForDiscount() {
		return minAmountForDiscount;
	}

	public void setMinAmountForDiscount(double value) {
		minAmountForDiscount = value;
	}

	public double getMinOrderAmount() {
		return minOrderAmount;
	}

	public void setMinOrderAmount(double value) {
		minOrderAmount = value;
	}
	
	public boolean isSeparateHandling() {
		return separateHandling;
	}

	public void setSeparateHandling(boolean value) {
		separateHandling = value;
	}
	
	public boolean isOverSize() {
		return overSize;
	}

	public void setOverSize(boolean value) {
		overSize = value;
	}

	public boolean isAllowHazMat() {
		return allowHazMat;
	}

	public void setAllowHazMat(boolean value) {
		allowHazMat = value;
	}

	public double getEstimate() {
		return estimate;
	}

	public void setEstimate(double value) {
		estimate = value;
	}

	public double getHandling() {
		return handling;
	}

	public void setHandling(double value) {
		handling = value;
	}

	public String getFCcarrierName() {
		return FCcarrierName;
	}

	public void setFCcarrierName(String FCcarrierName) {
		this.FCcarrierName = FCcarrierName;
	}

	public int getFCdeliveryDays() {
		return FCdeliveryDays;
	}

	public void setFCdeliveryDays(int FCdeliveryDays) {
		this.FCdeliveryDays = FCdeliveryDays;
	}

	public String getFCrateID() {
		return FCrateID;
	}

	public void setFCrateID(String FCrateID) {
		this.FCrateID = FCrateID;
	}

	public boolean isDisablePackageSplitting() {
		return disablePackageSplitting;
	}

	public void setDisablePackageSplitting(boolean disablePackageSplitting) {
		this.disablePackageSplitting = disablePackageSplitting;
	}

	/**
	 * Launches tasks to calculate freights asynchronously.
	 *  Returns the active order freight.
	 */
	public static eclFreight calculateFreightsAsync(boolean isCheckout,
													eclUser user,
													eclSalesOrder order,
													eclUPS ups,
													eclFreightCenter fc,
													eclPurolator pur,
													eclFedEx fedex,
													eclUSPS usps,
													eclLoomis loomis,
													FreightTableCalculator freightTableCalculator) {
		// Makes sure the FreightCenter rate cache is cleared at most once, just before the first
		// FreightCenter task.
		boolean clearFCRates = true;
		// Maps each task to its caller so a failure can be logged with the calc method it belongs
		// to.
		Map<Future, FreightCalcCaller> future2CalcCaller = new HashMap<>();
		// figure out the active freight for the order
		String orderShipViaID = order.getShippingInfo().getShipVia().getShipViaID();
		// Stays null when the order's ship via ID matches no active ship via with a freight ID.
		eclFreight activeOrderFreight = null;
		for (int i=0; i<order.getShipVias().getShipViaCount(); i++) {
			eclShipVia thisShipVia = order.getShipVias().getShipVia(i);
			eclFreight _freight = thisShipVia.getFreight();
			String calculationMethod = _freight.getCalcMethod();
			// Ship vias with no freight ID, or not active for this user and order, get a free, ok
			// result without a task.
			if (!_freight.getFreightID().isEmpty() && thisShipVia.isActive(user, order)) {
				if (StringUtil.nullEquals(orderShipViaID, thisShipVia.getShipViaID(), false)) {
					activeOrderFreight = _freight;
				}
				// Custom methods get no server task and no status change; their estimate is left
				// at -1.
				if (StringUtil.nullEquals(calculationMethod, "custom", false)) {
					_freight.setEstimate(-1.0d); // for client side calculation
					_freight.setHandling(0.0d);
				} else {
					// Non-FreightCenter methods get a task without a FreightCenter client; a
					// FreightCenter method whose fcadmin page is inactive also takes this path, so
					// its base rate stays zero. FreightCenter with fcadmin active is priced only
					// at checkout, with FedEx, USPS and Loomis passed as null.
					if (!StringUtil.nullEquals(calculationMethod, "FreightCenter", false) ||
							!user.getWebPage("fcadmin").isActive()) {
						FreightCalcCaller calcCaller = new FreightCalcCaller(_freight, order, ups, null, pur, fedex, usps, loomis, freightTableCalculator);
						Future f = ExecutionManager.submit("eclFreight", calcCaller);
						future2CalcCaller.put(f, calcCaller);
					} else if (isCheckout) { // FreightCenter rates are only calculated during checkout
						if (clearFCRates) { clearFCRates = false; fc.clearRatesCache(); }
						FreightCalcCaller calcCaller = new FreightCalcCaller(_freight, order, ups, fc, pur, null, null, null, freightTableCalculator);
						Future f = ExecutionManager.submit("eclFreight", calcCaller);
						future2CalcCaller.put(f, calcCaller);
					}
				}
			} else {
				_freight.setEstimate(0.0d);
				_freight.setHandling(0.0d);
				_freight.getStatus().setStatus(true, "ok");
			}
		}
		//We will block until all tasks are done.
		//(get() will block if the result is still being computed, rather than returning null)
		for (Future future : future2CalcCaller.keySet()) {
			try {
				// The returned rate is ignored: each task has already written estimate, handling
				// and status into its own freight object. While running, the tasks share the order
				// and carrier clients.
				future.get();
			} catch (Exception ie) {
				// A failed or interrupted task is logged as a warning and the loop goes on,
				// leaving that freight with whatever estimate and status it held.
				eclSystem.alert(LogCategory.FreightCalc, LogLevel.Warn,
						"Freight calculation interrupted",
						"Freight calculation interrupted for " + future2CalcCaller.get(future).getFreight().getCalcMethod() + ": " + ie.getMessage());				
			}
		}

		return activeOrderFreight;
	}

	// Task wrapper that runs one freight's full eight-argument calculateFreight with fixed
	// arguments; call returns the rate boxed as a Double.
	private static class FreightCalcCaller implements Callable {
		private eclFreight freight;
		private eclSalesOrder order;
		private eclUPS ups;
		private eclFreightCenter fc;
		private eclPurolator pur;
		private eclFedEx fedex;
		private eclUSPS usps;
		private eclLoomis loomis;
		private FreightTableCalculator freightTableCalculator;
		private FreightCalcCaller(eclFreight freight, eclSalesOrder order, eclUPS ups, 
								  eclFreightCenter fc, eclPurolator pur, eclFedEx fedex, eclUSPS usps, eclLoomis loomis,
								  FreightTableCalculator freightTableCalculator) {
			this.freight = freight;
			this.order = order;
			this.ups = ups;
			this.fc = fc;
			this.pur = pur;
			this.fedex = fedex;
			this.usps = usps;
			this.loomis = loomis;
			this.freightTableCalculator = freightTableCalculator;
		}

		private eclFreight getFreight() {
			return freight;
		}

		@Override
		public Object call() {
			return freight.calculateFreight(order, ups, fc, pur, fedex, usps, loomis, freightTableCalculator);
		}
	}
	
	// Compares every setting and last result, with doubles equal within 0.000001; trace and status
	// are left out.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		eclFreight other = (eclFreight) obj;
		if (Math.abs(baseAmount - other.baseAmount) >= 0.000001) return false;
		if (Math.abs(percentage - other.percentage) >= 0.000001) return false;
		if (Math.abs(handlingBaseAmt - other.handlingBaseAmt) >= 0.000001) return false;
		if (Math.abs(handlingPercentage - other.handlingPercentage) >= 0.000001) return false;
		if (Math.abs(threshold - other.threshold) >= 0.000001) return false;
		if (Math.abs(minAmount - other.minAmount) >= 0.000001) return false;
		if (Math.abs(minWeight - other.minWeight) >= 0.000001) return false;
		if (Math.abs(maxWeight - other.maxWeight) >= 0.000001) return false;
		if (Math.abs(maxSingleDim - other.maxSingleDim) >= 0.000001) return false;
		if (Math.abs(maxCombinedDim - other.maxCombinedDim) >= 0.000001) return false;
		if (separateHandling != other.separateHandling) return false;
		if (overSize != other.overSize) return false;
		if (Math.abs(estimate - other.estimate) >= 0.000001) return false;
		if (Math.abs(handling - other.handling) >= 0.000001) return false;
		if (Math.abs(couponDiscountAmount - other.couponDiscountAmount) >= 0.000001) return false;
		if (Math.abs(couponDiscountPercentage - other.couponDiscountPercentage) >= 0.000001) return false;
		if (Math.abs(maxDiscountAmount - other.maxDiscountAmount) >= 0.000001) return false;
		if (Math.abs(minAmountForDiscount - other.minAmountForDiscount) >= 0.000001) return false;
		if (Math.abs(minOrderAmount - other.minOrderAmount) >= 0.000001) return false;
		if (allowHazMat != other.allowHazMat) return false;
		if (FCdeliveryDays != other.FCdeliveryDays) return false;
		if (disablePackageSplitting != other.disablePackageSplitting) return false;
		if (!Objects.equals(freightID, other.freightID)) return false;
		if (!Objects.equals(carrierCode, other.carrierCode)) return false;
		if (!Objects.equals(calcMethod, other.calcMethod)) return false;
		if (!Objects.equals(couponCodes, other.couponCodes)) return false;
		if (!Objects.equals(FCrateID, other.FCrateID)) return false;
		if (!Objects.equals(FCcarrierName, other.FCcarrierName)) return false;
		return true;
	}

	/**
	 * Returns the largest length, width and depth of the order's line items in an array.
	 */
	public static double[] getLengthWidthDepth(eclSalesOrder order) {
		// Maxima are taken per axis and may come from different items: items of 10x2x3 and 4x8x1
		// give {10, 8, 3}; an order with no items gives zeros.
		double length = 0.0;
		double width = 0.0;
		double depth = 0.0;
		
		for (int i = 0; i < order.getLineItemCount(); i++) {
			eclOrderLineItem lineItem = order.getLineItem(i);
			if (lineItem.getLength() > length) {
				length = lineItem.getLength();
			}
			if (lineItem.getWidth() > width) {
				width = lineItem.getWidth();
			}
			if (lineItem.getDepth() > depth) {
				depth = lineItem.getDepth();
			}
		}

		return new double[] {length, width, depth};
	}
}
