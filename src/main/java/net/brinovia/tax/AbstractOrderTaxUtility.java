package net.brinovia.tax;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAddress;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;

/**
 * Base for order tax utilities. Each instance keeps its own list of ERP names that switch the tax
 * destination to the ship-to entity address.
 */
public abstract class AbstractOrderTaxUtility 
{
	// list of ERPs for which tax is calculated on the ship-to address. If this list contains the current ERP, then
	// ShipToEntity.getAddress() is used as the destination address, unless the user is Express in which case the
	// destination address stays Order.getShippingInfo().getAddress().
	private List<String> ERPsUsingShipToForTax = new ArrayList<String>();
	
	/**
	 * Depends only on the user's own exemption flag. A null user throws a NullPointerException.
	 */
	public boolean isExempt(eclUser user)
	{
		if(user.isTaxExempt())
		{
			return true;
		}
		
		return false;
	}//isExempt()
	
	public eclAddress getDestinationAddress(eclSalesOrder order)
	{
		eclAddress destinationAddress= order.getShippingInfo().getAddress();

		// The match uses String.equals, so a listed ERP name must equal eclSystem.getErpSystem()
		// exactly, including case.
		if(!order.isExpressUser() && this.getERPsUsingShipToForTax().contains(eclSystem.getErpSystem()))
		{
			// use the entity ship-to address if not express user and we are an ERP that uses the ship-to address for tax
			destinationAddress= order.getShipToEntity().getAddress();		
		}
		
		return destinationAddress;
	}
	
	/**
	 * Duplicates are kept. A name added twice is still listed after one removeERPUsingShipToForTax
	 * call, because ArrayList.remove drops only the first match.
	 */
	public void addERPUsingShipToForTax(String ERP)
	{
		this.ERPsUsingShipToForTax.add(ERP);
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made by a caller alter this instance's
	 * behaviour.
	 */
	public List<String> getERPsUsingShipToForTax()
	{
		return ERPsUsingShipToForTax;
	}
	
	public boolean removeERPUsingShipToForTax(String ERP)
	{
		return ERPsUsingShipToForTax.remove(ERP);
	}
	
	public void clearERPsUsingShipToForTax()
	{
		ERPsUsingShipToForTax.clear();
	}
	
	
}//AbstractOrderTaxUtility
