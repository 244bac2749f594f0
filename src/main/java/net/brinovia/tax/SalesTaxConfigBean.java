/*
 * Holds every sales tax setting in one bean that is stored as JSON and read back through a shared
 * JSONPersister. SalesTaxConfig keeps one static instance of it, replaces that instance with the
 * result of readFromJSON when one comes back, and calls writeToJSON to save it. Both calls resolve
 * the same file through getLocation, so the persisted data always sits under the class's simple
 * name in saveDir. The field defaults stand in for settings that were never loaded or saved.
 */
package net.brinovia.tax;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class SalesTaxConfigBean implements JSONizable<SalesTaxConfigBean>
{

	/**
	 * Read once when the class is initialised; because it is public and not final, changing it
	 * moves the file that later getLocation calls, and so later reads and writes, point to.
	 */
	public static String saveDir= eclSystem.getConfigDir();
	/**
	 * One static persister serves readFromJSON, writeToJSON and toString.
	 */
	private static JSONPersister jsonPersister = new JSONPersister();
	
	/**
	 * Any exception from the persister reaches the caller; SalesTaxConfig.configFileLoad catches
	 * it and falls back to the legacy XML path.
	 */
	public static SalesTaxConfigBean readFromJSON() throws Exception
	{
		return jsonPersister.read(getLocation(), SalesTaxConfigBean.class);		
	}	
	
	/**
	 * Upserts, so the same call creates the file the first time and overwrites it on later saves.
	 */
	public void writeToJSON() throws Exception
	{
		jsonPersister.upsert(this, getLocation());	
	}
	
	/**
	 * Builds a new FileLocation on each call from the simple class name and the current saveDir.
	 */
	public static FileLocation getLocation() 
	{
		return new FileLocation(SalesTaxConfigBean.class.getSimpleName(), saveDir);
	}	
	
	/**
	 * Left null by default, so no tax API is active until one is set;
	 * SalesTaxConfig.getActiveTaxAPIString turns null into an empty string.
	 */
	private TaxAPIType activeTaxAPI;
	private String taxJarApiKey = "";
	private String avalaraAccountID = "";
	private String avalaraApiKey = "";
	private String avalaraCompanyCode = "";

	/**
	 * Maps an entity ID to its Avalara exemption code; entries loaded from legacy XML carry the
	 * element name with its "entityID-" prefix removed.
	 */
	private Map<String, String> entityID2AvalaraExemptionCode = new HashMap<String, String>();

	/**
	 * Boolean flags start false; the String setters in SalesTaxConfig also give false for an empty
	 * value.
	 */
	private boolean taxAPIAsEstimator = false;
	private boolean taxAPIAsEstimatorForGuest = false;

	/**
	 * apply TaxAPI WITHIN the order entry only and add the TaxLineItemPartNumber line item to order. No taxJur or Rate nodes created at all.
	 */
	private boolean taxAPIEstimateAsTaxCharge = false;
	
	private String taxLineItemPartNumber = "";	
	private boolean registerTransactions = false;
	private boolean taxAppliedByERP = false;
	
	
	
	public TaxAPIType getActiveTaxAPI() 
	{
		return activeTaxAPI;
	}
	public void setActiveTaxAPI(TaxAPIType activeTaxAPI) 
	{
		this.activeTaxAPI = activeTaxAPI;
	}
	public String getTaxJarApiKey() 
	{
		return taxJarApiKey;
	}
	public void setTaxJarApiKey(String taxJarApiKey) 
	{
		this.taxJarApiKey = taxJarApiKey;
	}
	public String getAvalaraAccountID() 
	{
		return avalaraAccountID;
	}
	public void setAvalaraAccountID(String avalaraAccountID) 
	{
		this.avalaraAccountID = avalaraAccountID;
	}
	public String getAvalaraApiKey() 
	{
		return avalaraApiKey;
	}
	public void setAvalaraApiKey(String avalaraApiKey) 
	{
		this.avalaraApiKey = avalaraApiKey;
	}
	public String getAvalaraCompanyCode() 
	{
		return avalaraCompanyCode;
	}
	public void setAvalaraCompanyCode(String avalaraCompanyCode) 
	{
		this.avalaraCompanyCode = avalaraCompanyCode;
	}
	/**
	 * Hands out the live map, so SalesTaxConfig.setAvalaraExemptionCode changes this bean directly
	 * by calling put.
	 */
	public Map<String, String> getEntityID2AvalaraExemptionCode() 
	{
		return entityID2AvalaraExemptionCode;
	}
	public void setEntityID2AvalaraExemptionCode(Map<String, String> entityID2AvalaraExemptionCode) 
	{
		this.entityID2AvalaraExemptionCode = entityID2AvalaraExemptionCode;
	}
	public boolean isTaxAPIAsEstimator() 
	{
		return taxAPIAsEstimator;
	}
	public void setTaxAPIAsEstimator(boolean taxAPIAsEstimator) 
	{
		this.taxAPIAsEstimator = taxAPIAsEstimator;
	}
	public boolean isTaxAPIAsEstimatorForGuest() 
	{
		return taxAPIAsEstimatorForGuest;
	}
	public void setTaxAPIAsEstimatorForGuest(boolean taxAPIAsEstimatorForGuest) 
	{
		this.taxAPIAsEstimatorForGuest = taxAPIAsEstimatorForGuest;
	}
	public boolean isTaxAPIEstimateAsTaxCharge() 
	{
		return taxAPIEstimateAsTaxCharge;
	}
	public void setTaxAPIEstimateAsTaxCharge(boolean taxAPIEstimateAsTaxCharge) 
	{
		this.taxAPIEstimateAsTaxCharge = taxAPIEstimateAsTaxCharge;
	}
	public String getTaxLineItemPartNumber() 
	{
		return taxLineItemPartNumber;
	}
	public void setTaxLineItemPartNumber(String taxLineItemPartNumber) 
	{
		this.taxLineItemPartNumber = taxLineItemPartNumber;
	}
	public boolean isRegisterTransactions() 
	{
		return registerTransactions;
	}
	public void setRegisterTransactions(boolean registerTransactions) 
	{
		this.registerTransactions = registerTransactions;
	}
	public boolean isTaxAppliedByERP() 
	{
		return taxAppliedByERP;
	}
	public void setTaxAppliedByERP(boolean taxAppliedByERP) 
	{
		this.taxAppliedByERP = taxAppliedByERP;
	}
	

    /**
     * Never throws: a serialisation failure is returned as an error string that carries the
     * exception message.
     */
    @Override
    public String toString() 
    {
    	try 
    	{
    		return jsonPersister.toJSON(this);
    	} 
    	catch (Exception exc)
    	{
    		return "SalesTaxConfigBean.toString() ERROR: " + exc.getMessage();
    	}
    	
    }    	
	
    /**
     * Two beans are equal only when their class matches exactly and every field matches, so a
     * subclass instance never equals a plain bean.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }
        
        SalesTaxConfigBean other = (SalesTaxConfigBean) obj;
                
        if(this.taxAPIAsEstimator != other.taxAPIAsEstimator)
        {
        	return false;
        }
                
        if(this.taxAPIAsEstimatorForGuest != other.taxAPIAsEstimatorForGuest)
        {
        	return false;
        }
        
        if(this.taxAPIEstimateAsTaxCharge != other.taxAPIEstimateAsTaxCharge)
        {
        	return false;
        }
        
        if(this.registerTransactions != other.registerTransactions)
        {
        	return false;
        }
        
        if(this.taxAppliedByERP != other.taxAppliedByERP)
        {
        	return false;
        }
        
        // Objects.equals treats two null strings as equal and a null and an empty string as
        // different.
        if (!Objects.equals(this.taxJarApiKey, other.taxJarApiKey)) 
        {
            return false;
        }
        
        if (!Objects.equals(this.avalaraAccountID, other.avalaraAccountID)) 
        {
            return false;
        }
        
        if (!Objects.equals(this.avalaraApiKey, other.avalaraApiKey)) 
    	{
        	return false;
        }
        
        if (!Objects.equals(this.avalaraCompanyCode, other.avalaraCompanyCode)) 
        {
        	return false;
        }
        
        if (!Objects.equals(this.taxLineItemPartNumber, other.taxLineItemPartNumber)) 
        {
        	return false;
        }

        // Enum constants are singletons, so comparing by reference is enough here, and two null
        // values compare equal.
        if(this.activeTaxAPI != other.activeTaxAPI)
        {
        	return false;
        }
        
        // Map equality compares entries, so two maps with the same pairs in any order match.
        if (!Objects.equals(this.entityID2AvalaraExemptionCode, other.entityID2AvalaraExemptionCode)) 
        {
        	return false;
        }
        
        return true;
    }	
	
}//SalesTaxConfigBean
