package net.brinovia.tax;

/**
 * Supported tax APIs 
 */
public enum TaxAPIType
{
	/**
	 * Config text is upper-cased and matched to these names, so renaming a constant breaks stored
	 * settings.
	 */
	AVALARA,
	TAXJAR
	;
	
}//TaxAPIType
