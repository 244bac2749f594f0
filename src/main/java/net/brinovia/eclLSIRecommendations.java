/*
 * Fetches product recommendations for one product and location from a remote HTTP API and maps the
 * response onto an eclLSIProductRecommendations. The public getRecommendations builds the endpoint
 * path and calls getCloudLSI for the raw body. The private overload then parses that body as a
 * JSON object. The class keeps no state between calls apart from the trace flag, which only turns
 * on printing of the URL and the response.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.brinovia.external.ResponseData;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class eclLSIRecommendations implements Serializable {

	private boolean						trace				= false;
	public static String				SIMILAR				= "Similar";
	public static String				VARIANCE			= "Variance";
	public static String				FBT					= "Fbt";
	
	public eclLSIProductRecommendations getRecommendations(String prodId, String locationId, String solrURL, String apiKey) throws Exception{
		// For prodId "A1" and locationId "7" the path is
		// "/core/7/distribrain/product/A1?viewType=webstore"; both values are inserted as given.
		String resp = getCloudLSI("/core/"+locationId+"/distribrain/product/" + prodId + "?viewType=webstore", solrURL, apiKey);
		// An empty body returns an object whose three lists and prodId are all null.
		if(resp.length() == 0)
			return new eclLSIProductRecommendations(); //exit with empty recommendations.
		
		return getRecommendations(resp);
	}
	
	private String getCloudLSI(String api, String solrURL, String apiKey) throws Exception{
		//This method will return the response body from the given api endpoint.
		String rtn = "";
		// Build the request
		String fullURL = solrURL+"/api"+api;
		
		if(this.isTrace()) System.out.println("Cloud query string = "+fullURL);

		InputStream in = null;
		try{
			// java.net.URL
			URL indexURL = new URL(fullURL);

			// Make the connection and get the response 
			HttpURLConnection urlc = null;
			try{
				// Open the connection
				urlc = (HttpURLConnection) indexURL.openConnection();
			
				try {
					urlc.setRequestMethod("GET");
				}
				catch (ProtocolException e) {
					throw new Exception(" HTTP Method GET not allowed" , e);
				}
				
				urlc.setDoOutput(true);
				urlc.setDoInput(true);
				urlc.setUseCaches(false);
				urlc.setAllowUserInteraction(false);
			
				urlc.setRequestProperty("Content-type", "application/json; charset=UTF-8");
				// The api_key header is added only for a non-empty key; a null apiKey throws here.
				if (apiKey.length()>0) urlc.setRequestProperty ( "api_key", apiKey ); 
			
				//Always use 5 minutes.
				urlc.setReadTimeout(5 * 60 * 1000);
				
				// A zero connect timeout means no limit on connecting; only the read is capped, at
				// five minutes.
				urlc.setConnectTimeout(0);
				urlc.connect();
		
				//Stream the response.
				in = urlc.getInputStream();
				
				// A non-200 status is turned into an exception that the outer catch alerts and
				// wraps.
				if (urlc.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("CloudLSI returned an error: " + urlc.getResponseCode() + ": " + urlc.getResponseMessage()); 
				}

				BufferedReader inbr = new BufferedReader(new InputStreamReader(in));
				String inputLine;
			
				// Body lines are concatenated without separators before the error checks and
				// parsing.
				while ((inputLine = inbr.readLine()) != null){
					rtn += inputLine;
				}
			} 
			catch (IOException e) {
				try {
					eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSIRecommendations::getCloudLSI - Connection returned an error", "eclLSIRecommendations::getCloudLSI - Connection returned an error: " + urlc.getResponseMessage() + ": " +  e.getMessage());
					throw new Exception("Connection returned an error: " + urlc.getResponseMessage());
				}catch (IOException ee) {}
			} 
			finally {
				if (urlc != null){
					urlc.disconnect();
				}
			}
	
			if(this.isTrace()) System.out.println("Cloud Response = "+rtn);

			//Handle the cloud LSI responses.  If the response has a header and contains the text "ERROR:", throw accordingly.
			if(rtn.contains("responseHeader") && rtn.contains("ERROR:")){
				// The full body is used as the message so it appears in the alert below.
				throw new Exception(rtn);
			}
			//Handle the case where the API has returned the springframework error object.
			if(rtn.contains("Whitelabel Error Page")){
				throw new Exception("Generic Error Msg, see CloudLSI logs.");
			}
		} catch(Exception ex){
			// Any exception from the request or the body checks is alerted and rethrown with the
			// prefix "Cloud LSI returned an error: ".
			try {
				eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclLSIRecommendations::getCloudLSI - Cloud LSI returned an error", "eclLSIRecommendations::getCloudLSI - Cloud LSI returned an error: " + ex.getMessage());
				throw new Exception("Cloud LSI returned an error: " + ex.getMessage());
			}catch (IOException ee) {
				return rtn;
			}
		}finally {
			if (in != null) in.close();
		}

		return rtn;
	}
	
	/**
	 * Reads three arrays from the top-level JSON object: "defaultSimilarity", "defaultVarience"
	 * and "defaultFBT". A missing key leaves that list null, and a null or empty map leaves all
	 * three null. prodId is never set here. The casts are unchecked, so a non-string element only
	 * fails when a caller uses it.
	 */
	private eclLSIProductRecommendations getRecommendations(String resp) throws Exception {
		eclLSIProductRecommendations rtn = new eclLSIProductRecommendations();
		Map<String, Object> responseData = ResponseData.parseJsonAsPlainMap(resp);
		if(responseData != null && !responseData.isEmpty()){
			@SuppressWarnings("unchecked")
			List<String> str = (List<String>)responseData.get("defaultSimilarity");
			rtn.setSimilarProducts(str);
			@SuppressWarnings("unchecked")
			List<String> strv = (List<String>)responseData.get("defaultVarience");
			rtn.setVarianceProducts(strv);
			@SuppressWarnings("unchecked")
			List<String> strs = (List<String>)responseData.get("defaultFBT");
			rtn.setFbtProducts(strs);
		}
		
		return rtn;
	}
	
	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

}
