/*
 * Holds one product's summary data and fills it from a parsed map, building nested detail,
 * document and accessory objects along the way. loadSummary reads keyed values from a
 * LinkedHashMap. It creates a RockwellProductDetail or RockwellProductDocument for each entry of
 * the Details and Documents lists and a recursive RockwellProductSummary for each accessory, and
 * marks status as loaded only when every child loads. Two static helpers fetch JSON over HTTP GET
 * and return it as a map, or null for a non-200/201 response and for most exceptions. debug prints
 * the own fields, then walks the three child vectors.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import net.brinovia.external.ResponseData;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class RockwellProductSummary implements Serializable
{
	/**
	 * Starts as not loaded in the constructor; only a fully successful loadSummary sets it to
	 * loaded, and a failed load leaves it unchanged.
	 */
	private eclStatus status;
	
	/**
	 * Passed to eclSystem.isXmlTrace by both HTTP helpers to decide whether trace lines are
	 * written to XMLTrace.txt.
	 */
	private static final ModuleType[] MODULE_TYPES = new ModuleType[] {
			ModuleType.PRODUCT_CONFIGURATOR
	};
	
	private String prodID;
	private String prodName;
	private String desc;
	private String typicalDel;
	private int qty;
	private boolean groupMarker;
	private String repPhoto;
	private double listPrice;
	private String currency;
	private String discSched;
	private String priceGrpCd;
	private String locale;
    /**
     * These three vectors are raw; debug casts their elements to RockwellProductDetail,
     * RockwellProductDocument and RockwellProductSummary respectively, so any other element type
     * makes debug throw ClassCastException.
     */
    private Vector prodDetails;
    private Vector prodDocuments;
    private Vector prodSummaries;
    
	/**
	 * A boolean value indiciating if to log trace information
	 */
	private boolean trace = false;

	/**
	 * Default constructor.
	 */
	public RockwellProductSummary()
	{
		// Every String starts empty rather than null, so debug and callers can read any field
		// before a load without a null check.
		prodID = "";
		prodName = "";
		desc = "";
		typicalDel = "";
		qty = 0;
		groupMarker = false;
		repPhoto = "";
		listPrice = 0.0;
		currency = "";
		discSched = "";
		priceGrpCd = "";
		locale = "";
		prodDetails = new Vector();
		prodDocuments = new Vector();
		prodSummaries = new Vector();
		status = new eclStatus(false, "Rockwell Product Summary has not been loaded.");
	}

	/*
	 * Print the product summary pieces
	 */
	public void debug(){
	
		System.out.println("Rockwell Product Summary data:");
		System.out.println("Product ID = " + getProdID());
		System.out.println("Product name = " + getProdName());
		System.out.println("description = " + getDesc());
		System.out.println("typical Delivery = " + getTypicalDel());
		System.out.println("quantity = " + getQty());
		System.out.println("group marker = " + getGroupMarker());
		System.out.println("Rep Photo = " + getRepPhoto());
		System.out.println("List Price = " + getListPrice());
		System.out.println("Currency = " + getCurrency());
		System.out.println("Discount Schedule = " + getDiscSched());
		System.out.println("Price Group Code = " + getPriceGrpCd());
		System.out.println("Locale = " + getLocale());
		
		// Children print after the own fields, and each accessory calls its own debug, so a nested
		// tree prints depth-first.
		for (int i=0; i < prodDetails.size(); i++)
	    {

	    	RockwellProductDetail prodDet = (RockwellProductDetail) prodDetails.elementAt(i);
	    	prodDet.debug();	    	
	    	
		}
		
		// Debug the product documents
		for (int i=0; i < prodDocuments.size(); i++)
	    {

	    	RockwellProductDocument prodDoc = (RockwellProductDocument) prodDocuments.elementAt(i);
	    	prodDoc.debug();	    	
	    	
		}
		
		for (int i=0; i < prodSummaries.size(); i++)
	    {

	    	RockwellProductSummary prodSum = (RockwellProductSummary) prodSummaries.elementAt(i);
	    	prodSum.debug();	    	
	    	
		}
		
		status.debug();
		
	}
	
	/**
	 * Returns true only when the map holds GroupMarker and every Details, Documents and
	 * Accessories entry loads. On a false return, scalar fields and children added so far stay in
	 * place. Currency and locale are never read here and keep their prior values.
	 */
	public boolean loadSummary(LinkedHashMap sumMap){
		
		boolean valid = false;
		
		// GroupMarker is the one required key: without it nothing is set and false is returned.
		// Its value must be a Boolean, which is unboxed for setGroupMarker.
		if (sumMap.containsKey("GroupMarker")){
			
			Boolean gm = (Boolean) sumMap.get("GroupMarker");
			this.setGroupMarker(gm);
			
			if (sumMap.containsKey("Product")){
				
				this.setProdID((String) sumMap.get("Product"));			
		
			}
		
			if (sumMap.containsKey("ProductName")){

				this.setProdName((String) sumMap.get("ProductName"));
			}
		
			if (sumMap.containsKey("Description")){
					
				this.setDesc((String) sumMap.get("Description"));
			}
		
			if (sumMap.containsKey("TypicalDelivery")){
					
				this.setTypicalDel((String) sumMap.get("TypicalDelivery"));				
			}
		
			// Numbers arrive as Double; intValue truncates toward zero, so a Qty of 2.9 stores 2
			// and -1.5 stores -1.
			if (sumMap.containsKey("Qty")){
					
				Double quant = (Double) sumMap.get("Qty");	
				this.setQty(quant.intValue());
			}
		
			if (sumMap.containsKey("RepPhoto")){
					
				this.setRepPhoto((String) sumMap.get("RepPhoto"));	
				
			}
		
			// ListPrice keeps the full double with no rounding.
			if (sumMap.containsKey("ListPrice")){
					
				Double lp = (Double) sumMap.get("ListPrice");	
				this.setListPrice(lp);
			}
		
			if (sumMap.containsKey("DS")){
					
				this.setDiscSched((String) sumMap.get("DS"));	
			}
			
			if (sumMap.containsKey("PGC")){
					
				this.setPriceGrpCd((String) sumMap.get("PGC"));	
			}
			
			// Each list element must be a LinkedHashMap. The first detail whose loader returns
			// false ends the method, so with three details where the second fails, only the first
			// stays in prodDetails and false is returned.
			if (sumMap.containsKey("Details")){
				
				ArrayList det = (ArrayList) sumMap.get("Details");
				
				
			    for (int i=0; i < det.size(); i++)
			    {

			    	LinkedHashMap detail = (LinkedHashMap)det.get(i);
			    	RockwellProductDetail rpd = new RockwellProductDetail();
					boolean ret = rpd.loadProdDetail(detail);
					if (!ret){
						return valid;
					}
					
					prodDetails.add(rpd);
					
				}
									

			}
			
			if (sumMap.containsKey("Documents")){			// bring back the documents		
				ArrayList doc = (ArrayList) sumMap.get("Documents");
							
							
				// Same stop-at-first-failure rule as Details; documents loaded before the failing
				// one stay in prodDocuments.
				for (int i=0; i < doc.size(); i++)
				{
					LinkedHashMap docu = (LinkedHashMap)doc.get(i);
					RockwellProductDocument rpdoc = new RockwellProductDocument();
					boolean ret = rpdoc.loadProdDoc(docu);
					if (!ret){
						return valid;
					}				
					prodDocuments.add(rpdoc);							
				}									

			}
			
			// Each accessory is loaded through this same method, so it needs its own GroupMarker
			// key and may recurse into its own Accessories; a failure at any depth makes this
			// summary return false.
			if (sumMap.containsKey("Accessories")){
				
				ArrayList access = (ArrayList) sumMap.get("Accessories");			
				
			    for (int i=0; i < access.size(); i++)
			    {

			    	LinkedHashMap accProd = (LinkedHashMap)access.get(i);
			    	RockwellProductSummary rps = new RockwellProductSummary();
					boolean ret = rps.loadSummary(accProd);
					if (!ret){
						return valid;
					}
					prodSummaries.add(rps);
					
				}
			    								

			}
			
			// Reached only after every present child list has loaded in full.
			this.getStatus().setStatus(true, "Rockwell Product Summary has been loaded");
			
			return true;
		}
		
		return valid;
		
	}

	/*
		Execute a GET request via an HttpURLConnection.
		Return the parsed JSON result as a Map.
	*/
	public static Map<String, String> readJsonFromUrl(String url) throws IOException, InvalidKeyException
	{

			// Declared outside the try so the finally block can disconnect it whichever path the
			// request takes.
			HttpURLConnection c = null;
			
			try 
			{
		
				URL u = new URL( url );
			
				c = (HttpURLConnection) u.openConnection();
				
				c.setRequestMethod( "GET" );
				c.setRequestProperty( "Content-length", "0" );
				c.setUseCaches( false );
				c.setAllowUserInteraction( false );
				// Both limits are 30000 ms, that is 30 seconds, one for opening the connection and
				// one for each read; a timeout surfaces as an IOException and is caught below.
				c.setConnectTimeout( 30000 );
				c.setReadTimeout( 30000 );
				c.connect();
				
				if (eclSystem.isXmlTrace(null, MODULE_TYPES)){
				
					eclSystem.logToFile("XMLTrace.txt", "SPRest Response - " + eclSystem.getCurrentDateTimeShort());
					eclSystem.logToFile("XMLTrace.txt", "CustomerPortal - Connecting to URL - " + u.toString());

				}
			
				// getResponseCode sends the request if needed and blocks until the status line
				// arrives.
				int status = c.getResponseCode();

				// Only 200 and 201 read a body; any other code leaves the switch, and after
				// disconnecting the method returns null.
				switch ( status ) 
				{
					case 200:
					case 201:
					
						BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream())); 
						StringBuilder sb = new StringBuilder(); 
						String line; 
					
						while ((line = br.readLine()) != null) 
						{ 
							// readLine drops line terminators, so a newline is appended to each
							// line and the body text always ends with one.
							sb.append(line+"\n"); 
						}			
				
						br.close();  
            		
            			// The buffered text goes to ResponseData.parseSingleJson, and only the
            			// result part of the parsed response is returned.
            			ResponseData<Map<String, String>> responseData = ResponseData.parseSingleJson(sb.toString());
            			return responseData.getResult();
				}
			} 
			catch ( MalformedURLException ex ) 
			{
				// MalformedURLException must be caught before IOException because it is a
				// subclass; the reverse order would not compile.
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrl Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			catch ( IOException ex ) 
			{
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrl Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			catch ( InvalidKeyException ex ) 
			{
				// Other failures are logged and end in a null return, but an InvalidKeyException
				// is logged and then rethrown with a fixed message, so the caller sees the error
				// instead of null.
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrl Exception", "CallRestAPI exception error: " + ex.toString(), ex);
				throw new InvalidKeyException("Invalid License Keys.");
			}
			catch ( Exception ex ) 
			{
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrl Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			finally 
			{
				// Runs on every path, including after the return in the 200/201 case; a failure to
				// disconnect is only logged.
				if ( c != null ) 
				{
					try 
					{
						c.disconnect();
					} 
					catch ( Exception ex ) 
					{
						eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrl Exception", "CallRestAPI exception error: " + ex.toString(), ex);
					}
		
				}
			}
			// Reached for non-200/201 codes and after each caught exception except
			// InvalidKeyException.
			return null;
	}
	
	/*
		Execute a GET request via an HttpURLConnection.
		Return the parsed JSON value as a Map.
	*/
	public static Map<String, Object> readJsonFromUrlAsObject(String url) throws IOException
	{

			// Same request setup as readJsonFromUrl. The differences are that the raw body is also
			// traced, the whole parsed JSON is returned as a plain map instead of one result
			// field, and nothing is rethrown, so every caught failure ends in null.
			HttpURLConnection c = null;
			
			try 
			{
		
				URL u = new URL( url );
			
				c = (HttpURLConnection) u.openConnection();
				
				c.setRequestMethod( "GET" );
				c.setRequestProperty( "Content-length", "0" );
				c.setUseCaches( false );
				c.setAllowUserInteraction( false );
				c.setConnectTimeout( 30000 );
				c.setReadTimeout( 30000 );
				c.connect();
				
				if (eclSystem.isXmlTrace(null, MODULE_TYPES)){
				
					eclSystem.logToFile("XMLTrace.txt", "SPRest Response - " + eclSystem.getCurrentDateTimeShort());
					eclSystem.logToFile("XMLTrace.txt", "CustomerPortal - Connecting to URL - " + u.toString());

				}
			
				int status = c.getResponseCode();

				switch ( status ) 
				{
					case 200:
					case 201:
					
						BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream())); 
						StringBuilder sb = new StringBuilder(); 
						String line; 
					
						while ((line = br.readLine()) != null) 
						{ 
							sb.append(line+"\n"); 
						}			
				
						br.close();  
            		
						// Logs the entire body text when tracing is on, which readJsonFromUrl does
						// not do.
						if (eclSystem.isXmlTrace(null, MODULE_TYPES)){
				
							eclSystem.logToFile("XMLTrace.txt", "CustomerPortal - Received data from SPRest is: " + sb.toString());

						}
						
            			// parseJsonAsPlainMap receives the same newline-joined text, and its map
            			// is returned as is.
            			Map<String, Object> responseData = ResponseData.parseJsonAsPlainMap(sb.toString());
            			return responseData;
				}
			} 
			catch ( MalformedURLException ex ) 
			{
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrlAsObject Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			catch ( IOException ex ) 
			{
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrlAsObject Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			catch ( Exception ex ) 
			{
				eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrlAsObject Exception", "CallRestAPI exception error: " + ex.toString(), ex);
			} 
			finally 
			{
				if ( c != null ) 
				{
					try 
					{
						c.disconnect();
					} 
					catch ( Exception ex ) 
					{
						eclSystem.alert(LogCategory.ProdConfig, LogLevel.Error,"CallRestAPI::readJsonFromUrlAsObject Exception", "CallRestAPI exception error: " + ex.toString(), ex);
					}
		
				}
			}
			return null;
	}


	/**
	 * Returns the trace.
	 * 
	 * @return boolean
	 */
	public boolean isTrace()
	{
		return trace;
	}

	/**
	 * Sets the trace.
	 * 
	 * @param trace The trace to set
	 */
	public void setTrace(boolean trace)
	{
		this.trace = trace;
	}

	/**
	 * Returns the status.
	 * 
	 * @return eclStatus
	 */
	public eclStatus getStatus()
	{
		return status;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status The status to set
	 */
	public void setStatus(eclStatus status)
	{
		this.status = status;
	}



	/**
	 * Returns the prodID.
	 * 
	 * @return String
	 */
	public String getProdID()
	{
		return prodID;
	}

	/**
	 * Sets the prodID.
	 * 
	 * @param prodID The prodID to set
	 */
	public void setProdID(String prodID)
	{
		this.prodID = prodID;
	}

	public String getProdName()
	{
		return prodName;
	}

	/**
	 * Sets the prodName.
	 * 
	 * @param prodName The prodName to set
	 */
	public void setProdName(String prodName)
	{
		this.prodName = prodName;
	}
	
	/**
	 * Returns the desc.
	 * 
	 * @return String
	 */
	public String getDesc()
	{
		return desc;
	}

	/**
	 * Sets the desc.
	 * 
	 * @param desc The desc to set
	 */
	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	/**
	 * Returns the typicalDel.
	 * 
	 * @return String
	 */
	public String getTypicalDel()
	{
		return typicalDel;
	}

	/**
	 * Sets the typicalDel.
	 * 
	 * @param typicalDel The typicalDel to set
	 */
	public void setTypicalDel(String typicalDel)
	{
		this.typicalDel = typicalDel;
	}
	
	/**
	 * Returns the qty.
	 * 
	 * @return int
	 */
	public int getQty()
	{
		return qty;
	}

	/**
	 * Sets the qty.
	 * 
	 * @param qty The qty to set
	 */
	public void setQty(int qty)
	{
		this.qty = qty;
	}
	
	/**
	 * Sets the qty.
	 * 
	 * @param qty The qty to set
	 */
	public void setQty(String qty)
	{
		
		// The Double from eclSystem.StringToDouble is truncated by intValue, as in loadSummary, so
		// a value of 4.7 stores 4.
		Double val = eclSystem.StringToDouble(qty);
		
		this.qty = val.intValue();
	}
	
	/**
	 * Returns the groupMarker.
	 * 
	 * @return boolean
	 */
	public boolean getGroupMarker()
	{
		return groupMarker;
	}

	/**
	 * Sets the groupMarker.
	 * 
	 * @param groupMarker The groupMarker to set
	 */
	public void setGroupMarker(boolean groupMarker)
	{
		this.groupMarker = groupMarker;
	}
	
	/**
	 * Returns the repPhoto.
	 * 
	 * @return String
	 */
	public String getRepPhoto()
	{
		return repPhoto;
	}

	/**
	 * Sets the repPhoto.
	 * 
	 * @param repPhoto The repPhoto to set
	 */
	public void setRepPhoto(String repPhoto)
	{
		this.repPhoto = repPhoto;
	}
	
	/**
	 * Returns the listPrice.
	 * 
	 * @return double
	 */
	public double getListPrice()
	{
		return listPrice;
	}

	/**
	 * Sets the listPrice.
	 * 
	 * @param listPrice The listPrice to set
	 */
	public void setListPrice(double listPrice)
	{
		this.listPrice = listPrice;
	}
	
	/**
	 * Returns the currency.
	 * 
	 * @return String
	 */
	public String getCurrency()
	{
		return currency;
	}

	/**
	 * Sets the currency.
	 * 
	 * @param currency The currency to set
	 */
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
	
	/**
	 * Returns the discSched.
	 * 
	 * @return String
	 */
	public String getDiscSched()
	{
		return discSched;
	}

	/**
	 * Sets the discSched.
	 * 
	 * @param discSched The discSched to set
	 */
	public void setDiscSched(String discSched)
	{
		this.discSched = discSched;
	}
	
	/**
	 * Returns the priceGrpCd.
	 * 
	 * @return String
	 */
	public String getPriceGrpCd()
	{
		return priceGrpCd;
	}

	/**
	 * Sets the priceGrpCd.
	 * 
	 * @param priceGrpCd The priceGrpCd to set
	 */
	public void setPriceGrpCd(String priceGrpCd)
	{
		this.priceGrpCd = priceGrpCd;
	}
	
	/**
	 * Returns the locale.
	 * 
	 * @return String
	 */
	public String getLocale()
	{
		return locale;
	}

	/**
	 * Sets the locale.
	 * 
	 * @param locale The locale to set
	 */
	public void setLocale(String locale)
	{
		this.locale = locale;
	}	
	
	/**
	 * Returns the prodDetails.
	 * 
	 * @return Vector
	 */
	public Vector getProdDetails()
	{
		// Returns the field itself, not a copy, so changes made by the caller alter this summary
		// and what debug prints.
		return prodDetails;
	}

	/**
	 * Sets the prodDetails.
	 * 
	 * @param prodDetails The prodDetails to set
	 */
	public void setProdDetails(Vector prodDetails)
	{
		// Replaces the vector outright; debug casts every element of it to RockwellProductDetail.
		this.prodDetails = prodDetails;
	}
	
	public Vector getDocuments(){
		// Also the live vector, like getProdDetails.
		return this.prodDocuments;
	}
	
	public void setProdDocuments(Vector prodDocuments){
		this.prodDocuments = prodDocuments;
	}
	
	public Vector getProdSummaries(){
		return this.prodSummaries;
	}
	
	/**
	 * Elements are cast to RockwellProductSummary by debug.
	 */
	public void setProdSummaries(Vector summs){
		this.prodSummaries = summs;
	}


}
