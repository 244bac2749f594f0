/*
 * Hands out tax registers and tax calculators for a TaxAPIType. A static initialiser stores one
 * prototype of each kind per API type, and every request returns whatever that prototype's
 * create() gives back.
 */
package net.brinovia.tax;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.tax.application.TaxCalculatorIF;
import net.brinovia.tax.application.avalara.AvalaraRateCalculator;
import net.brinovia.tax.application.taxjar.TaxJarRateCalculator;
import net.brinovia.tax.registration.TaxRegisterIF;
import net.brinovia.tax.registration.avalara.AvalaraTransactionRegister;
import net.brinovia.tax.registration.taxjar.TaxJarTransactionRegister;

/**
 * Creates tax registers and tax calculators for a TaxAPIType
 */
public class TaxUtilityFactory
{
	
	private static Map<TaxAPIType, TaxRegisterIF> type2Register = new HashMap<TaxAPIType, TaxRegisterIF>();
	private static Map<TaxAPIType, TaxCalculatorIF> type2Calculator;
	
	/**
	 * Both maps are filled before any lookup, with one entry for each of the two TaxAPIType
	 * constants.
	 */
	static
	{
		type2Register.put(TaxAPIType.AVALARA, new AvalaraTransactionRegister());
		type2Register.put(TaxAPIType.TAXJAR, new TaxJarTransactionRegister());
		
		type2Calculator = new HashMap<TaxAPIType, TaxCalculatorIF>();
		type2Calculator.put(TaxAPIType.AVALARA, new AvalaraRateCalculator());
		type2Calculator.put(TaxAPIType.TAXJAR, new TaxJarRateCalculator());
	}
	
	/**
	 * Keys are compared by identity, so a match is found for any non-null apiType and create() is
	 * called on the stored register.
	 */
	public static TaxRegisterIF getTaxRegister(TaxAPIType apiType) throws Exception
	{		
		for(TaxAPIType thisAPIType : type2Register.keySet())
		{
			if(thisAPIType == apiType)
			{
				return type2Register.get(apiType).create();
			}
		}
		
		// Reached only when apiType is null; name() on null then throws NullPointerException
		// instead of this exception.
		throw new Exception("No TaxRegisterIF with TaxAPIType=" + apiType.name() + " found");	
	}//getTaxRegister()	
	
	/**
	 * Works the same way as getTaxRegister, but over the calculator map.
	 */
	public static TaxCalculatorIF getTaxCalculator(TaxAPIType apiType) throws Exception
	{
		for(TaxAPIType thisAPIType : type2Calculator.keySet())
		{
			if(thisAPIType == apiType)
			{
				return type2Calculator.get(apiType).create();
			}
		}
		
		throw new Exception("No TaxCalculatorIF with TaxAPIType=" + apiType.name() + " found");		
	}//getTaxCalculator()
	
	
}//TaxUtilityFactory
