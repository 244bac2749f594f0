/*
 * Represents one estimate: cart items from the base cart, plus client contact details, custom
 * services, an image name, estimator information, notes and a string ID. Pricing runs through the
 * items: quote unit costs are filled from item prices, and each item's customer price is summed
 * with custom-service prices to give the customer total. Lock and email state are not stored as
 * fields. They are read from entries in the cart's TimestampSet, keyed by the locked and emailed
 * types. Copies get a freshly generated ID but share client and service objects with their source.
 */
package net.brinovia.carts;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.brinovia.Timestamp;
import net.brinovia.TimestampSet;
import net.brinovia.eclAddress;
import net.brinovia.eclCartItem;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclName;
import net.brinovia.eclSystem;
import net.brinovia.eclTelephone;
import net.brinovia.eclUser;
import net.brinovia.util.LineItemUtil;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

public class EstimationCart extends AbstractCart<EstimationCartItem> implements JSONizable
{
	/**
	 * Version tag and file name passed with every record written by logEstimateActivity.
	 */
	public static final String LOG_MESSAGE_VERSION = "1.0";
	
	public static final String LOG_FILE_NAME = "estimates.txt";
	
	public static final String CART_ELEMENT_NAME = "EstimationCart";
	
	/**
	 * Keys into the cart's TimestampSet: the presence of a locked entry is what makes isLocked
	 * true, and the emailed entry supplies getLastEmailedTime.
	 */
	public static final String TIMESTAMP_TYPE_LOCKED = "locked";
	public static final String TIMESTAMP_TYPE_EMAILED = "emailed";

	private String ID;
	private String clientEmail = "";
	private String clientCompany = "";
	private eclName clientName = new eclName();
	private eclAddress clientAddress = new eclAddress();
	private List<eclTelephone> clientTelephones = new ArrayList();
	
	private List<CustomService> customServices = new ArrayList<>();
	
	private String imageName = "";
	private String estimatorInformation = "";
	
	private String notes = "";
	
	public EstimationCart()
	{
		// Every constructor leaves the cart with an ID; this one generates a new one.
		this(StringUtil.createID());
	}
	
	public EstimationCart(String id)
	{
		this.setID(id);
	}
	
	/**
	 * Takes the base cart state from ref, then generates its own ID.
	 */
	public EstimationCart(AbstractCart ref) 
	{
		super(ref);
		this.setID(StringUtil.createID());
	}
	
	/**
	 * Tracing is switched off before copying. ID is private here and copyFrom never assigns it, so
	 * the copy keeps its newly generated ID while taking everything else.
	 */
	public EstimationCart(EstimationCart other)
	{
		this.setTrace(false);
		this.setID(StringUtil.createID());
		this.copyFrom(other);
	}
	
	/**
	 * Fields are assigned by reference: the name, address, telephone list and custom-service list
	 * become the same objects as in other, so editing them through either cart changes both.
	 */
	public void copyFrom(EstimationCart other)
	{
		super.copyFrom(other);
		this.clientEmail = other.clientEmail;
		this.clientName = other.clientName;
		this.clientCompany = other.clientCompany;
		this.clientAddress = other.clientAddress;
		this.clientTelephones = other.clientTelephones;
		this.customServices = other.customServices;
		this.imageName = other.imageName;
		this.estimatorInformation = other.estimatorInformation;
		this.notes = other.notes;
	}
	
	/**
	 * Example: estimationCartID "abc" gives localDir/userDownloadDir/abc-estimation-locked.pdf,
	 * with both directories taken from FileSettings and eclSystem for that user.
	 */
	public static final String getPDFPath(eclUser user, String estimationCartID)
	{
		return FileSettings.getLocalDir() + "/" + eclSystem.getUserDownloadDir(user) + "/" + estimationCartID + "-estimation-locked.pdf";
	}
	
	/**
	 * Special line items, as judged by LineItemUtil from the part number, are dropped, and every
	 * remaining item reloads its product data. Removal goes through the iterator so the list can
	 * shrink while it is being walked.
	 */
	public void initializeCartItems(eclUser user, eclLightSpeedIndex eclLSI)
	{
		Iterator<EstimationCartItem> iter = this.getCartItemList().iterator();
		
		while(iter.hasNext())
		{
			EstimationCartItem cartItem = iter.next();
			
			// remove any special line items from the main list
			if(LineItemUtil.isSpecialLineItem(cartItem.getPartNumber()))
			{
				iter.remove();
			}
			// if not a special line item, re-load its product data
			else
			{
				cartItem.loadProductData(user, eclLSI);
			}
		}
	}
	
	/**
	 * Fills only items whose quote unit cost is null and leaves existing costs alone. Returns
	 * whether any item changed; usePricesAsQuoteCosts overwrites every item instead.
	 */
	public boolean adoptUnitCosts()
	{
		boolean adopted = false;
		
		for(EstimationCartItem item : this.getCartItemList())
		{
			if(item.getQuoteUnitCost() == null)
			{
				item.setQuoteUnitCost(item.getPrice());
				adopted = true;
			}
		}
		
		return adopted;
	}
	
	@JsonIgnore
	public boolean isLocked()
	{
		return getLockedTime() != null;
	}
	
	/**
	 * Null when the cart has no locked timestamp; otherwise that timestamp's epoch milliseconds.
	 */
	@JsonIgnore
	public Long getLockedTime()
	{
		Long lockedTime = null;
		
		TimestampSet timestamps = this.getTimestamps();
		Timestamp lockedTimestamp = timestamps.getTimestamp(TIMESTAMP_TYPE_LOCKED);
		if(lockedTimestamp != null)
		{
			lockedTime = lockedTimestamp.getEpochTimeMs();
		}
		
		return lockedTime;
	}

	/**
	 * Same lookup as getLockedTime, keyed by the emailed type.
	 */
	@JsonIgnore
	public Long getLastEmailedTime()
	{
		Long lastEmailedTime = null;
		
		TimestampSet timestamps = this.getTimestamps();
		Timestamp emailedTimestamp = timestamps.getTimestamp(TIMESTAMP_TYPE_EMAILED);
		if(emailedTimestamp != null)
		{
			lastEmailedTime = emailedTimestamp.getEpochTimeMs();
		}
		
		return lastEmailedTime;
	}
	
	/**
	 * Adds quantity times customer price for each item, skipping items whose customer price is
	 * null. It then adds each custom service that has a non-null price. Example: 2 items at 12.50
	 * plus a 30.00 service gives 55.00 before rounding to cents.
	 */
	@JsonIgnore
	public Double getCustomerTotal()
	{
		Double total = new Double(0.0);
		
		for(EstimationCartItem item : this.getCartItemList())
		{
			Double price = item.getCustomerPrice();
			if(price == null)
			{
				continue;
			}
			
			// add the customer price to the total
			total += (item.getQuantity() * price);
		}
		
		for(CustomService customService : this.getCustomServices())
		{
			if(customService.getPrice() != null)
			{
				total += customService.getPrice();
			}
		}
		
		return MathUtil.roundToCents(total);
	}
	
	// each item's product is retrieved before its price is copied
	public void usePricesAsQuoteCosts(eclUser user, eclLightSpeedIndex eclLSI)
	{
		// for every item, copy its price to quote unit cost
		for(EstimationCartItem cartItem : this.getCartItemList())
		{
			cartItem.getProduct(user, eclLSI);
			cartItem.copyPriceToQuoteUnitCost();
		}
	}
	
	/**
	 * Writes one tab-separated record of the message, the cart ID and the cart name, e.g. Estimate
	 * added, then the ID, then the name.
	 */
	public void logEstimateActivity(String message)
	{
		String logMessage = message + "\t" + this.getID() + "\t" + this.getName();
		eclSystem.logToFileFormatted(LOG_FILE_NAME, LOG_MESSAGE_VERSION, logMessage);
	}

	@Override
	protected EstimationCartItem newCartItem()
	{
		return new EstimationCartItem();
	}
	
     /**
      * The base copy runs first. The four estimation fields are carried over only when both items
      * are EstimationCartItem, so a plain eclCartItem on either side receives just the base
      * fields.
      */
     @Override
	protected void copyCartItem(eclCartItem fromCartItem, eclCartItem toCartItem)
	{
		super.copyCartItem(fromCartItem, toCartItem);

		if(fromCartItem instanceof EstimationCartItem && toCartItem instanceof EstimationCartItem)
		{
			EstimationCartItem fromEstimationCartItem = (EstimationCartItem) fromCartItem;
			EstimationCartItem toEstimationCartItem = (EstimationCartItem) toCartItem;
			
			toEstimationCartItem.setPercentageUnitPriceAdjustment(fromEstimationCartItem.getPercentageUnitPriceAdjustment());
			toEstimationCartItem.setMarginUnitPriceAdjustment(fromEstimationCartItem.getMarginUnitPriceAdjustment());
			toEstimationCartItem.setQuotePrice(fromEstimationCartItem.getQuotePrice());
			toEstimationCartItem.setQuoteUnitCost(fromEstimationCartItem.getQuoteUnitCost());
		}
	}

     @Override
	public String getType()
     {
     	return EstimationCart.class.getSimpleName();
     }

	public String getID()
	{
		return ID;
	}

	public void setID(String ID)
	{
		this.ID = ID;
	}

	public String getClientEmail() {
		return clientEmail;
	}
	
	public String getClientCompany() 
	{
		return clientCompany;
	}

	public void setClientCompany(String clientCompany) {
		this.clientCompany = clientCompany;
	}

	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}

	public eclName getClientName() {
		return clientName;
	}

	public void setClientName(eclName clientName) {
		this.clientName = clientName;
	}

	public eclAddress getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(eclAddress clientAddress) {
		this.clientAddress = clientAddress;
	}

	public List<eclTelephone> getClientTelephones() {
		return clientTelephones;
	}

	/**
	 * Wraps the varargs in a new ArrayList, so the stored list can grow, unlike the fixed-size
	 * view Arrays.asList returns.
	 */
	public void setClientTelephones(eclTelephone... clientTelephones) 
	{
		this.clientTelephones = new ArrayList<eclTelephone>(Arrays.asList(clientTelephones));
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getEstimatorInformation() {
		return estimatorInformation;
	}

	public void setEstimatorInformation(String estimatorInformation) {
		this.estimatorInformation = estimatorInformation;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<CustomService> getCustomServices() {
		return customServices;
	}
	
	

	public void setCustomServices(List<CustomService> customServices) {
		this.customServices = customServices;
	}
	
	/**
	 * Sorts a copy by service name in case-sensitive String order, leaving the stored
	 * customServices list untouched.
	 */
	public List<CustomService> orderedCustomServices()
	{
		List<CustomService> sortedServices = new ArrayList<>(this.customServices);
		
		Collections.sort(sortedServices, new Comparator<CustomService>()
		{
			@Override
			public int compare(CustomService s1, CustomService s2)
			{
				return s1.getServiceName().compareTo(s2.getServiceName());
			}
		});
		
		return sortedServices;
	}

	/**
	 * Comparison starts with the base cart's equals. The for(;;) acts as a breakable block: any
	 * mismatched field breaks out to return false, and only passing every check reaches return
	 * true.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!super.equals(o))
		{
			return false;
		}
		
		if(!(o instanceof EstimationCart))
		{
			return false;
		}
		
		EstimationCart other = (EstimationCart) o;
		
		for(;;)
		{
			if(!StringUtil.nullEquals(this.ID, other.ID)) {break;}
			if(!StringUtil.listEquals(this.clientTelephones, other.clientTelephones)) {break;}
			if(!StringUtil.listEquals(new ArrayList<>(this.customServices), new ArrayList<>(other.customServices))) {break;}
			if(!StringUtil.nullEquals(this.clientName, other.clientName)) {break;}
			if(!StringUtil.nullEquals(this.clientEmail, other.clientEmail)) {break;}
			if(!StringUtil.nullEquals(this.clientCompany, other.clientCompany)) {break;}
			if(!StringUtil.nullEquals(this.clientAddress, other.clientAddress)) {break;}
			if(!StringUtil.nullEquals(this.estimatorInformation, other.estimatorInformation)) {break;}
			if(!StringUtil.nullEquals(this.notes, other.notes)) {break;}
			
			return true;
		}
		
		return false;
	}
	
	
}
