package net.brinovia.tax;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclSystem;
import net.brinovia.util.StringUtil;

/**
 * Appends one tab-separated line per third-party tax API call to thirdpartytaxrequests.txt.
 */
public class ThirdPartyTaxLogger 
{
	public static final String LOG_FILE_NAME= "thirdpartytaxrequests.txt";
	private static final String LOG_VERSION= "1.0";
	
	/**
	 * Log a request to a sales tax estimator api. This request can be for either tax registration or tax calculation
	 * and the log file will reflect that.
	 * 
	 * @param apiType type of API being called
	 * @param apiCall name of the method that was called
	 * @param orderID ID of the sales order using this estimator. empty if we were compiling test data and not actually using
	 * an order
	 * @param suffix any other information to store on this record
	 * @param requestTimeMs the # of milliseconds it took to get the response from the API endpoint
	 * @param isTransactionRegistration true if this is a tax registration, false if it is calculation
	 */
	public static void log(TaxAPIType apiType, String apiCall, String orderID, String suffix, long requestTimeMs, boolean isTransactionRegistration)
	{
		// LOG_VERSION is passed with each record and goes with the column order built in
		// getLogDetails. A null apiType throws a NullPointerException before anything is written.
		eclSystem.logToFileFormatted(LOG_FILE_NAME, LOG_VERSION, getLogDetails(apiType, apiCall, orderID, suffix, requestTimeMs, isTransactionRegistration));
		
	}//log
	
	
	/**
	 * Columns are API, kind, milliseconds, test mode, call, order and suffix. For example: TAXJAR,
	 * ESTIMATION, 215, isTaxTestMode=false, apiCall=x, orderID=, then the suffix. A null orderID
	 * prints as "null".
	 */
	private static String getLogDetails(TaxAPIType apiType, String apiCall, String orderID, String suffix, 
			long requestTimeMs, boolean isTransactionRegistration)
	{
		// Keeps a null suffix from printing as "null" in the last column.
		if(StringUtil.isEmpty(suffix)) suffix= "";
		
		return apiType.name()
				+ "\t"
				+ (isTransactionRegistration ? "REGISTRATION" : "ESTIMATION")
				+ "\t"
				+ requestTimeMs
				+ "\tisTaxTestMode=" + TempConfigRecord.isTaxTestMode()
				+ "\tapiCall=" + apiCall
				+ "\torderID=" + orderID
				+ "\t" + suffix
				;
		
	}//getLogDetails()	
	
	
}//ThirdPartyTaxLogger
