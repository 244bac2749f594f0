package net.brinovia.carts;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.TimestampSet;
import net.brinovia.eclStatus;
import net.brinovia.eclUser;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;

/**
 * An object that represents a list of estimation carts. The list is persisted as one JSON file per eclUser.
 */
public class EstimationCartList implements JSONizable<EstimationCartList>
{
	/**
	 * Starts unsuccessful, so cartsLoaded returns false until the status is replaced with a
	 * successful one.
	 */
	private eclStatus status = new eclStatus(false, "Unloaded EstimationCartList");
	
	// maps the estimation cart IDs to the relevant estimation cart
	private Map<String,EstimationCart> id2EstimationCart = new HashMap<>();
	
	/**
	 * An empty ID means no cart is active.
	 */
	private String activeCartID = "";
	
	private String defaultNotes = "";
	private String defaultImageName = "";
	
	private Double defaultPercentageUnitPriceAdjustment;
	private Double defaultMarginUnitPriceAdjustment;
	
	public boolean cartsLoaded()
	{
		return this.status.isSuccess();
	}
	
	public String getActiveCartID() 
	{
		return activeCartID;
	}

	public void setActiveCartID(String activeCartID) throws Exception 
	{
		this.activeCartID = activeCartID;
	}

	public String getDefaultNotes() 
	{
		return defaultNotes;
	}

	public void setDefaultNotes(String defaultNotes) 
	{
		this.defaultNotes = defaultNotes;
	}

	public String getDefaultImageName() 
	{
		return defaultImageName;
	}

	public void setDefaultImageName(String defaultImageName) 
	{
		this.defaultImageName = defaultImageName;
	}

	public Double getDefaultPercentageUnitPriceAdjustment() {
		return defaultPercentageUnitPriceAdjustment;
	}

	public void setDefaultPercentageUnitPriceAdjustment(Double defaultPercentageUnitPriceAdjustment) {
		this.defaultPercentageUnitPriceAdjustment = defaultPercentageUnitPriceAdjustment;
	}

	public Double getDefaultMarginUnitPriceAdjustment() {
		return defaultMarginUnitPriceAdjustment;
	}

	public void setDefaultMarginUnitPriceAdjustment(Double defaultMarginUnitPriceAdjustment) {
		this.defaultMarginUnitPriceAdjustment = defaultMarginUnitPriceAdjustment;
	}

	public boolean hasDefaultPercentageUnitPriceAdjustment()
	{
		return this.getDefaultPercentageUnitPriceAdjustment() != null && this.getDefaultPercentageUnitPriceAdjustment() > 0.0;
	}
	
	public boolean hasDefaultMarginUnitPriceAdjustment()
	{
		return this.getDefaultMarginUnitPriceAdjustment() != null && this.getDefaultMarginUnitPriceAdjustment() > 0.0;
	}
	
	public Map<String, EstimationCart> getId2EstimationCart() 
	{
		return id2EstimationCart;
	}

	public void setId2EstimationCart(Map<String, EstimationCart> id2EstimationCart) 
	{
		this.id2EstimationCart = id2EstimationCart;
	}	
	
	@JsonIgnore
	public EstimationCart getActiveEstimationCart()
	{
		// Null when no cart is active or when the active ID is no longer in the map.
		return this.getEstimationCart(this.getActiveCartID());
	}
	
	public void addEstimationCart(EstimationCart cart, eclUser user) throws Exception
	{
		this.addEstimationCart(cart, user, false);
	}
	
	public void addEstimationCart(EstimationCart cart, eclUser user, boolean suppressLogging) throws Exception
	{
		// only log as a new estimate
		if(!suppressLogging && !id2EstimationCart.containsKey(cart.getID()))
		{
			cart.logEstimateActivity("Estimate added");
		}
		
		// A cart whose ID is already present replaces the stored cart without a log entry.
		id2EstimationCart.put(cart.getID(), cart);
		
		// automatically set this new cart as the active cart, if it is the first one and is not locked
		if(id2EstimationCart.size() == 1 && !cart.isLocked())
	    {
	    	// The check is on map size, so replacing the only cart with an unlocked one also makes
	    	// it active.
	    	this.activeCartID = cart.getID();
	    }
	
		// With a null user the change stays in memory only. Otherwise the whole list is written
		// out.
		if(user != null)
		{
			saveEstimationCartsToJSON(user);
		}
	}
	
	@JsonIgnore
	public Map<String, EstimationCart> getEstimationCarts()
	{
		return id2EstimationCart;
	}
	
	public EstimationCart getEstimationCart(String id)
	{
		EstimationCart cart = id2EstimationCart.get(id);
		if(cart != null)
		{
			return cart;
		}
		
		return null;
	}
	
	public EstimationCart copyEstimationCart(String id, eclUser user) throws Exception
	{
		EstimationCart cart = this.getEstimationCart(id);
		
		// Returns null when the ID is unknown, and nothing is added or saved in that case.
		EstimationCart copy = null;
		if(cart != null)
		{
			// The copy has a new ID, so adding it logs "Estimate added" and saves the list.
			copy = new EstimationCart(cart);
			copy.setName(cart.getName() + " - Copy");
			copy.setDate(DateUtil.getCurrentLogDateTimeShort());
			
			// carry over the client email from the original cart
			copy.setClientEmail(cart.getClientEmail());
			
			// clear out the timestamp set since it was copied from the original cart
			copy.setTimestamps(new TimestampSet());
			
			// add to the user's list
			this.addEstimationCart(copy, user);
		}
		
		return copy;
	}
	
	public EstimationCart removeEstimationCart(String id) throws Exception
	{
		// Removal happens in memory only, and saveEstimationCartsToJSON persists it. An unknown ID
		// returns null.
		EstimationCart removedCart = this.id2EstimationCart.remove(id);
		
		// clear the active cart ID if the active cart is removed from the list
		if(StringUtil.nullEquals(this.getActiveCartID(), id))
		{
			this.setActiveCartID("");
		}
		
		return removedCart;
	}
	
	public static EstimationCartList loadEstimationCartsFromJSON(eclUser user) throws Exception
	{
		EstimationCartList cartList = new JSONPersister().read(getFileLocation(user), EstimationCartList.class);
		
		if(cartList != null)
		{
			cartList.status = new eclStatus(true, "Loaded EstimationCartList");
			// When the read yields null, an empty list is returned instead, and that list still
			// reports cartsLoaded as false.
			return cartList;
		}
		// if no match is found, just create a new cart list
		else
		{
			return new EstimationCartList();
		}
	}
	
	public void saveEstimationCartsToJSON(eclUser user) throws Exception
	{
		new JSONPersister().upsert(this, getFileLocation(user));
	}
	
	// builds the file location based on the user's info
	public static FileLocation getFileLocation(eclUser user)
	{
		// Each user gets one file, so contact 12 and entity 34 give "12-34-estimationcart" in the
		// admin dir.
		return new FileLocation(user.getContactID() + "-" + user.getEntityID() + "-estimationcart", FileSettings.getAdminDir());
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Only the cart maps are compared. The active cart ID, default notes, default image name
		// and adjustment defaults are ignored.
		if(!(o instanceof EstimationCartList))
		{
			return false;
		}
		
		EstimationCartList other = (EstimationCartList) o;
		
		if(!StringUtil.mapEquals(this.id2EstimationCart, other.id2EstimationCart)) {return false;}
	
		return true;	
	}
}
