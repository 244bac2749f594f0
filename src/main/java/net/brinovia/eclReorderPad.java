/*
 * Loads a customer's reorder pad, meaning the products they ordered before, either by sending a
 * ReorderPadInquiry XML request to the ERP server or by parsing that customer's file in a reorder
 * cache directory. It can then fill in descriptions from the index object and fetch ERP prices in
 * batches. The same cache directory is scanned to build three derived files: a best-seller list
 * summed by part number, per-ship-to recommender lists and a customer list, and each can be built
 * on a background thread through run(). Loaders fill the fields reorderItems, bestSellingItems,
 * userProductMap and customerList, and createCacheFile reads them back. The productsLoaded and
 * pricingLoaded flags, checked inside syncLock, stop a load or pricing pass from repeating once it
 * has succeeded, so products must be loaded before retrieveErpPricing has anything to price.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.brinovia.sprest.vo.Entities;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements Runnable so one cache build can run on its own thread; the *Bg methods put their
 * arguments into fields because run() takes none.
 */
public class eclReorderPad implements Runnable
{
	/**
	 * When true, progress messages, raw cache lines and parsed fields are printed to standard
	 * output.
	 */
	private boolean trace;

	/**
	 * Result of the most recent step; init starts it as a failure with a "not performed" message,
	 * and each loader overwrites it.
	 */
	private eclStatus status;
	/**
	 * Customer whose pad was last requested; init sets it to "0", and the XML and cache loaders
	 * both overwrite it with their entID argument.
	 */
	private String entityID;
	/**
	 * Products on the pad. They are filled by loadReorderPad or a cache file, narrowed by the
	 * index filter and priced by retrieveErpPricing.
	 */
	private eclMassProduct reorderItems;
	/**
	 * Directory that file reads and writes resolve under eclSystem.getLocalDir(). init sets an
	 * admin-dir path, and loadReorderPadProducts replaces it with "reorder" when caching is on.
	 */
	private String cacheDir;
	/**
	 * Chooses the cache file over the live XML inquiry inside getReorderPadData; a failed cache
	 * load turns it back off.
	 */
	private boolean useCache;
	/**
	 * Set only when at least one product was loaded, so an empty result lets a later call try
	 * again.
	 */
	private boolean productsLoaded;
	/**
	 * Set after a full ERP pricing pass, or by a cache load whose rows already carry prices;
	 * retrieveErpPricing skips its work while it is true.
	 */
	private boolean pricingLoaded;
	private eclMassProduct bestSellingItems;
	/**
	 * Null until getCustomerListFromReorderCache or setCustomerList assigns it, so the customer
	 * cache and getEclCustomerList depend on one of those running first.
	 */
	private List < Entities > customerList;
	/**
	 * Thread started most recently by a *Bg method; destroy() acts on it.
	 */
	private Thread bsthread;
	/**
	 * Start date handed to the background build.
	 */
	private String bsstart;
	private String bscache;
	/**
	 * Ship-to key mapped to that customer's products for the recommender cache. init does not
	 * clear it, so entries from earlier scans stay.
	 */
	private Map < String, Vector > userProductMap = new HashMap< String, Vector >();
	
	/**
	 * Selects the build in run(): "Best Seller", "Recommender" or "Customer List", compared
	 * ignoring case.
	 */
	String cacheToRun;
	/**
	 * Reset to "" at the start of every getProductsFromFile call and set only from legacy SHIP-TO
	 * title lines; the recommender scan uses it as the map key.
	 */
	String masterShipTo;
	/**
	 * Index object given to every new eclProduct; the include filters in this class use it when it
	 * is non-null and active.
	 */
	private eclLightSpeedIndex eclLSI;
	/**
	 * User given to new products and mass lookups; it stays null after the no-argument constructor
	 * or init().
	 */
	private eclUser eclUser;
	/**
	 * Shared monitor for loading and pricing, so concurrent callers on one instance do not fill
	 * reorderItems twice.
	 */
	private final Object syncLock = new Object();

	/**
	 * Prints the entity, the debug output of each pad item, both load flags and the status; it
	 * assumes init has created status.
	 */
	public void debug()
	{
		System.out.println("eclReorderPad data");
		System.out.println("entity id = " + getEntityID());
		for (int i = 0; i < getReorderItemsCount(); i++)
		{
			System.out.println("reorderItems("+i+"):");
			getReorderItem(i).debug();
		}
		System.out.println("products loaded = " + isProductsLoaded() );		
		System.out.println("pricing loaded = " + isPricingLoaded() );		
		status.debug();
	}

	/**
	 * Creates an empty pad with no user; nothing loads until a getReorderPadData or
	 * loadReorderPadProducts call.
	 */
	public eclReorderPad() 
	{
		trace = false;
		init();
	}

	/**
	 * Loads the pad at once through the older two-argument path, so descriptions are not filled
	 * from the index; a user who is not logged in gets a failed status and no request is sent.
	 */
	public eclReorderPad(eclUser user) 
	{
		trace = false;
		init();
		
		if ( !user.isLoggedIn() )
		{
			status.setSuccess( false );
			status.setMessage( "Error: you must be logged in to access this function" );
		}
		else
			getReorderPadData(user);

	}

	/**
	 * Resets with no user, so getUser() returns null until setUser is called.
	 */
	public void init()
	{
		init(null);
	}
	
	/**
	 * Resets all per-pad state. Both product containers get the given user or a fresh eclUser when
	 * it is null, but the eclUser field keeps the null. userProductMap and customerList are left
	 * as they were.
	 */
	public void init(eclUser user)
	{
		useCache = false;
		cacheDir = eclSystem.getAdminDir() + "reorder";
		entityID = "0";
		reorderItems = new eclMassProduct(user != null ? user : new eclUser(), null);
		status = new eclStatus(false,"Reorder Pad Inquiry has not been performed");
		bestSellingItems = new eclMassProduct(user != null ? user : new eclUser(), null);
		bsstart = "";
		bscache = "";
		eclLSI = null;
		eclUser = user;
		pricingLoaded = false;
		productsLoaded = false;
	}

	/**
	 * Forwards to the two-argument form, which sends the user's own entity ID and no index.
	 */
	@Deprecated
	public void getReorderPadData(eclUser user) 
	{
		getReorderPadData(user, null);
	}
	
	/**
	 * Calls the three-argument loader with the user's own entity ID and a null index, so
	 * loadProductDescriptions does not run.
	 */
	@Deprecated
	public void getReorderPadData(eclUser user, String entID) 
	{
		getReorderPadData(user, user.getEntityID(), null);
	}
	
	/**
	 * Main loader, guarded by double-checked locking on productsLoaded. It sets entityID, loads
	 * from the cache file or the XML inquiry depending on useCache, then fills descriptions when
	 * an index is given. A failed or empty cache load leaves productsLoaded false and clears
	 * useCache, so calling it again goes to the live inquiry; loadReorderPadProducts relies on
	 * this.
	 */
	public void getReorderPadData(eclUser user, String entID, eclLightSpeedIndex eclLSI)
	{
		// Cheap check outside the lock so callers after a successful load return without blocking.
		if ( isProductsLoaded() )
			return;

		synchronized(syncLock)
		{
			// Checked again after the lock is taken, because another thread may have finished
			// loading while this one waited.
			if ( isProductsLoaded() )
				return;
			
			try 
			{
				// Both loaders below replace this value with entID, so the final entityID is the
				// requested customer.
				setEntityID(user.getEntityID());

				if (isUseCache())
				{
					loadReorderPadCache(user, entID);
				}
				else
				{
					getXMLReorderPadData(user, entID);
				}
		
				// Descriptions are filled only when the caller passes an index.
				if ( eclLSI != null )
				{
					loadProductDescriptions(user, eclLSI);
				}
			} 
			catch (Exception ex)
			{
				// Any exception from loading or from the descriptions ends here; it is logged with
				// the customer name and reported through status, and productsLoaded keeps whatever
				// value the loader left.
				eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::getReorderPadData Exception", 
						"Unable to load Reorder Pad product data - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName(), ex);
				status.setSuccess(false);
				status.setMessage("Error: unable to load reorderpad data from the Eclipse server");
			}
		}
	}
	
	/**
	 * Sends every pad part number to the index in one loadProductAttributes call, then visits each
	 * product once with the index attached.
	 */
	private void loadProductDescriptions( eclUser user, eclLightSpeedIndex eclLSI )
	{
		// Load up LSI Products Attributes
		Vector<String> prodIDs = new Vector<String>();
		
		for(eclProduct item : reorderItems.getProducts() )
			prodIDs.add(item.getPartNumber());
		
		eclLSI.loadProductAttributes(prodIDs, user);
		
		for(eclProduct item : reorderItems.getProducts() )
		{
			// The description getter runs while the index is attached, and the setter stores its
			// result before the index is set back to null.
			item.setLSI(eclLSI);
			item.setDescription(item.getDescription());
			item.setLSI(null);
		}
	}
	
	/**
	 * Loads the pad without the index, then, when the index is active, looks up the part numbers
	 * in batches of 100 against every include the user has. Parts the search does not return are
	 * collected and excluded from reorderItems at the end.
	 */
	public void getReorderPadDataFilterLSI(eclUser user, String entID, eclLightSpeedIndex eclLSI) 
	{
		getReorderPadData(user, entID);
		
		// filter out the products that are not in the include files
		if ( eclLSI != null && eclLSI.isLSIActive() )
		{
			HashMap allIncludes = eclLSI.getAllIncludes( user );

			int batch = 100;
			// For example, 250 products give 250 / 100 + 1 = 3 batches, starting at indexes 0, 100
			// and 200.
			int batches = ( reorderItems.getProductCount() / batch ) + 1;
			int batchStart = -1;
			int batchEnd = -1;
			Vector removeProds = new Vector();
			Vector batchProds = new Vector();
			Vector compProds = new Vector();	
					
			for ( int i = 0; i < batches; i++ )
			{
				batchStart = i * batch;
				batchEnd = (batchStart + batch) - 1;
				if ( reorderItems.getProductCount() < batchEnd )
					batchEnd = ( reorderItems.getProductCount() % batch ) + batchStart;
				batchProds = new Vector();
				compProds = new Vector();
				String comp_text = "";
				// Builds the search text as part numbers joined with "+", for example "A1+B2+C3",
				// and keeps the same numbers in compProds for the comparison below.
				for ( int j = batchStart; j <= batchEnd; j++ )
				{
					if ( comp_text.length() > 0 )
						comp_text += "+";
					comp_text += ( reorderItems.getProduct(j).getPartID().getPartNumber() );
					compProds.addElement(reorderItems.getProduct(j).getPartID().getPartNumber());
				}
				
				//Search for the products
				String encoded_text = "";
				try
				{
					// UTF-8 is a charset every Java runtime must support, so the catch below is
					// not expected to run.
					encoded_text  = URLEncoder.encode(eclSystem.encodeString(comp_text), "UTF-8");
				}
				catch (UnsupportedEncodingException uee)
				{ 
					System.out.println("Exception encoding events: ");
					uee.printStackTrace();
				}
				// Asks the index for up to one batch of products matching the text, limited by
				// allIncludes; the returned vector holds part number strings that are compared
				// below.
				batchProds = eclLSI.loadProducts("text=" + encoded_text.replace('\'', '^'), comp_text, "", "default", 0, batch, "PRODUCT", "", "dept", "thumb", false, allIncludes );
				// When the counts match, every part in the batch counts as found and nothing is
				// compared.
				if ( batchProds.size() != compProds.size() )
				{
					//Remove the product
					String prd = "";
					boolean prdFound = false;
					// Each requested part is looked for in the results ignoring case; parts with
					// no match are queued for removal.
					for ( int j  = 0; j < compProds.size(); j++ )
					{
						prd = ( String )compProds.elementAt(j);
						prdFound = false;
						for ( int k = 0; k < batchProds.size(); k++ )
						{
							if ( prd.equalsIgnoreCase(( String )batchProds.elementAt(k)) )
							{
								prdFound = true;
								break;
							}
						}
						if ( !prdFound )
							removeProds.addElement(prd);
					}
				}
			}

			// Exclusions run after all batches, so removing items does not shift the indexes the
			// batch loop reads.
			for ( int i = 0; i < removeProds.size(); i++ )
			{
				reorderItems.excludeProducts( ( String )removeProds.elementAt(i) );
			}
		}
	}

	/**
	 * Builds a request document with a ReorderPadInquiry element under the root, the user's
	 * security element and an EntityID element, sends it, and gives the response to
	 * loadReorderPad. Users who are not logged in get a failed status and no request.
	 */
	public void getXMLReorderPadData(eclUser user, String entID)
	{
		if ( !user.isLoggedIn() )
		{
			status.setSuccess( false );
			status.setMessage( "Error: you must be logged in to access this function" );
			return;
		}

		try
		{
			// Set before sending, so entityID names the requested customer even when the request
			// fails.
			setEntityID(entID);
			Document request = eclSystem.createDocument(); 
			Element IDMS_XML = request.getDocumentElement();

			Element ReorderInquiry = eclSystem.createElement( request, IDMS_XML, "ReorderPadInquiry");
			eclSystem.addSecurityElement(request, ReorderInquiry, user);
			eclSystem.createTextElement(request, ReorderInquiry, "EntityID", entID);
			// status is passed to XMLSendRequest, and loadReorderPad then loads it again from the
			// response document.
			Document doc = eclSystem.XMLSendRequest(request, status, "", true);

			loadReorderPad(user, doc);
		} 
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclReorderPad::getReorderPadData Exception", 
					"Communication problem with the Eclipse server, Customer: " + entID + " " + user.getEntity().getEntityName(), e);
			status.setSuccess(false);
			status.setMessage("Error: communication problem with the Eclipse server");
		}
	}
	
	/**
	 * Entry point that picks the source. When the system enables the reorder cache it tries the
	 * "reorder" cache first and falls back to the live inquiry if that fails or yields no items.
	 * Returns the final status success, or true at once if products are already loaded.
	 */
	public boolean loadReorderPadProducts(eclUser user, String entID, eclLightSpeedIndex eclLSI)
	{
		if ( isProductsLoaded() )
			return true;
		
		// check to see if we should use the cached reorder pad files
    	if ( eclSystem.isReorderCache() )
    	{
    		setUseCache(true);
    		// Replaces the admin-dir path set by init, so files resolve under the local dir plus
    		// "reorder".
    		setCacheDir("reorder");
  			getReorderPadData(user, entID, eclLSI);

    		// The retry reaches the inquiry because a failed cache load clears useCache and leaves
    		// productsLoaded false. The call above is skipped when productsLoaded is set.
    		if ( !getStatus().isSuccess() || getReorderItemsCount() <= 0 )
    		{
    			setUseCache(false);
    	   		getReorderPadData(user, entID, eclLSI);
    	   	}
    	}
    	else
    	{
    		setUseCache(false);
    		getReorderPadData(user, entID, eclLSI);
    	}
    	
    	return getStatus().isSuccess();
	}

	/**
	 * Loads status from the response and, only on success, turns each ReorderPadItem that has a
	 * Product child into a product. Items without a Product are skipped. Exceptions are logged and
	 * turn status into a failure.
	 */
	private void loadReorderPad(eclUser user, Document doc) 
	{
		try
		{
			status.loadStatus(user, doc);

			if (status.isSuccess()) 
			{
				// getElementsByTagName searches the whole response tree, so ReorderPadItem
				// elements are found at any depth.
				NodeList reorderList = doc.getElementsByTagName("ReorderPadItem");
				
				for (int i = 0; i < reorderList.getLength(); i++) 
				{
					Element reorderNode = (Element) reorderList.item(i);

					NodeList productList = reorderNode.getElementsByTagName("Product");

					if (productList.getLength() > 0) 
					{
						eclProduct productItem = new eclProduct(user, getLSI()); 
						// Only the first Product element of an item is used.
						Element productNode = (Element) productList.item(0);

						// Product data is loaded against the user's active branches with the
						// system's excluded branches removed.
						productItem.loadProductDataEclipse( productNode, user, user.getActiveBranches(), eclSystem.getExcludeBranchesSet() );
						productItem.getStatus().setStatus( true, "ok" );
						// The total quantity comes from the ReorderPadItem element itself, not
						// from the Product; getQuantity and getSuggestedQty return it.
						productItem.getTotalQuantity().loadQuantity(reorderNode);

						NodeList lastOrderList = reorderNode.getElementsByTagName("LastOrder");

						// Only the first LastOrder element is read, and an empty date or quantity
						// leaves the product's existing value in place.
						if (lastOrderList.getLength() > 0) 
						{
							String lastDate = eclSystem.getTextElement((Element)lastOrderList.item(0),"LastDate");
							if ( !lastDate.equalsIgnoreCase("") )
								productItem.setLastOrderDate(lastDate);
							String lastQty = eclSystem.getTextElement((Element)lastOrderList.item(0),"LastQuantity");
							if ( !lastQty.equalsIgnoreCase("") )
								productItem.setLastOrderQty(lastQty);
						}

						reorderItems.setProduct(productItem);
					}
				}
				
				// An empty but successful response leaves productsLoaded false, so later calls ask
				// again.
				if ( reorderItems.getProductCount() > 0 )
					setProductsLoaded(true);
			}

		} 
		catch (Exception e) 
		{
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclReorderPad::loadReorderPad Exception", 
					"Unable to load reorder data from the Eclipse server, Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName(), e);
			status.setSuccess(false);
			status.setMessage("Error: unable to load reorder data from the Eclipse server");
		}
	}
	
	/**
	 * Copies ERP prices onto pad items, guarded by double-checked locking on the product count and
	 * pricingLoaded. It reuses one eclMassProduct set to calculate price only, with availability,
	 * rich content and other extras turned off. A failure is logged, status becomes a failure and
	 * pricingLoaded stays false, so the next call retries.
	 */
	public void retrieveErpPricing(eclUser user)
	{
		if ( reorderItems.getProductCount() > 0 && !isPricingLoaded() )
		{
			synchronized(syncLock)
			{
				if ( reorderItems.getProductCount() > 0 && !isPricingLoaded() )
				{
					try
					{
						reorderItems.getStatus().setStatus(true,"ok");
						
						Vector<String> partNumVector = new Vector<String>();
						
						for (eclProduct reorderItem : reorderItems.getProducts())
							partNumVector.add(reorderItem.getPartNumber());

						eclMassProduct massProduct = new eclMassProduct(getUser(), null);
						massProduct.setCalculatePrice(true);
						massProduct.setCalculateAvailability(false);
						massProduct.setIncludeRichContent(false);
						massProduct.setIncludeCatalogSearch(false);
						massProduct.setIncludeImageData( false );
						massProduct.setIncludeClassData( false );
						massProduct.setIncludeXRefData( false );
						massProduct.setIncludeKitData( false );
						massProduct.setIncludeExtendedData( false );
						massProduct.setRemoveDuplicates(false);
					
						Map<String, eclProduct> productMap = new HashMap<String, eclProduct>();
						// The batch size is one more than a twentieth of the part count, kept
						// between 10 and 50. For example, 100 parts give 1 + 5 = 6, raised to 10;
						// 400 give 21; 2000 give 101, lowered to 50.
						int batchSize = Math.min( Math.max( 1 + partNumVector.size() / 20, 10), 50);						

						for ( int startIndex = 0; partNumVector.size() - startIndex > 0; )
						{ 
							Vector<String> partNumBatch = new Vector<String>();							
							// The last batch shrinks to what is left. For example, 45 parts at
							// size 10 go out as 10, 10, 10, 10 and then 5.
							batchSize = Math.min( partNumVector.size() - startIndex, batchSize);
							for ( int ii = startIndex; ii < startIndex + batchSize; ii++ )
								partNumBatch.add( partNumVector.elementAt(ii) );

							massProduct.getMassProductByPartNo( user, partNumBatch, 0, batchSize, false );
							for ( eclProduct product : massProduct.getProducts())
								productMap.put(product.getPartNumber(), product);

							// Every pad item is checked against this batch's map; items from other
							// batches find no entry and keep their current price.
							for ( eclProduct reorderItem : reorderItems.getProducts() )
							{
								String partNum = reorderItem.getPartNumber();
								eclProduct product = productMap.get(partNum);
								// Parts the lookup did not return, and products with a null price,
								// leave the item's price as it was.
								if ( product != null )
								{
									eclPricing pricing = product.getPrice();
									if ( pricing != null )
										reorderItem.setPrice(pricing);
								}
							}						

							// Cleared so the next batch's map and results hold only that batch's
							// products.
							productMap.clear();
							massProduct.clear();
							
							startIndex += batchSize;
						
							// Moves on while parts remain; otherwise the loop ends.
							if ( partNumVector.size() > startIndex )
								continue;
							
							break;
						}

						// Reached only when every batch finished without an exception.
						setPricingLoaded(true);
					} 
					catch (Exception ex)
					{
						eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::loadReorderPad Exception", 
								"Unable to load product pricing data from the ERP - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName(), ex);
						status.setSuccess(false);
						status.setMessage("Error: unable to load pricing data from the Eclipse server");
					}
				}
			}
		}
	}
	
	/**
	 * Reads the customer's cache file and, when it yields products, marks both products and
	 * pricing as loaded. When it yields nothing, useCache is cleared and status fails so the
	 * caller can fall back to the live inquiry.
	 */
	public void loadReorderPadCache(eclUser user, String entID)
	{
		if ( !user.isLoggedIn() )
		{
			status.setSuccess( false );
			status.setMessage( "Error: you must be logged in to access this function" );
			return;
		}
		
		setEntityID(entID);
		
		// No bill-to/ship-to check and an empty start date, so only getProductsFromFile's date-age
		// rules filter the rows.
		Vector products = getProductsFromFile( entID+".csv", false, "" );
		
		if ( products != null && products.size() > 0 )
			reorderItems.setProducts(products);

		if ( reorderItems.getProductCount() > 0 )
		{
			reorderItems.getStatus().setStatus(true,"ok");
			setProductsLoaded(true);
			// Cache rows carry the last price paid, so this flag makes retrieveErpPricing skip the
			// ERP lookup.
			setPricingLoaded(true);
			status.setStatus(true,"ok");
		}
		else
		{
			setUseCache(false);
			status.setSuccess(false);
			status.setMessage("Products not loaded from reorder pad cache");
		}
	}

	/**
	 * Same as the five-argument form with no description filters.
	 */
	public void getBestSellers(String fileName, String startDate, int minQty, int maxProducts) 
	{
		getBestSellers(fileName, startDate, minQty, maxProducts,new Vector());
	}
	
	/**
	 * Fills bestSellingItems from a best-seller cache file under the local dir and cacheDir. A
	 * null or empty name means "bestSellerCache.csv". If the file is absent, bestSellingItems is
	 * left as it was.
	 */
	public void getBestSellers(String fileName, String startDate, int minQty, int maxProducts, Vector descFilters) 
	{
		System.currentTimeMillis();
		
		if ( fileName == null || fileName.length() == 0 )
		{
			fileName = "bestSellerCache.csv";
			if ( isTrace() ) System.out.println("eclReorderPad.getBestSellers() using default file name bestSellerCache.csv");
		}
		
	    File f = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() + eclSystem.getDirSep() + fileName);

	    if( f.isFile() )
	    {
	    	if ( isTrace() ) System.out.println("Getting Best Sellers from Cache: " + fileName);
	    	getProductsFromBestSellerCache( eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() + eclSystem.getDirSep() + fileName, startDate, minQty, maxProducts, descFilters );
	    }
	    
		if (isTrace()) 
		{
			for (int i=0; i<bestSellingItems.getProductCount(); i++) 
			{
				eclProduct p = bestSellingItems.getProduct(i);
				System.out.println("prod = "+ p.getPartID().getPartNumber() + ", qty = " + p.getPrice().getQuantity().getNumber() );
			}
		}

		System.currentTimeMillis();
	}
    
    /**
     * Builds the list from all reorder cache files with no buyline filter, and writes the file
     * only when it has at least one product.
     */
    public void createBestSellerCache(String fileName, String startDate)
    {
		if ( isTrace() ) System.out.println("Creating Best Sellers Cache from Reorder Caches: ");
		getBestSellersFromReorderCache( startDate, "", getUser(), 0);
		
	    if ( bestSellingItems.getProductCount() > 0 )
	    {
	    	createBestSellerCacheFile( fileName );
	    }
    }

    /**
     * Passes a null user, so the buyline filter in the scan is skipped and every ship-to keeps all
     * its products.
     */
    public void createRecommenderCache(String fileName, String startDate)
    {
        if ( isTrace() ) System.out.println("Creating Recommenders Cache from Reorder Caches: ");
        getRecommendersFromReorderCache( startDate, "", null, 0);
        
        if ( userProductMap.size() > 0 )
        {
            createRecommenderCacheFile( fileName );
        }
	}

    /**
     * Rebuilds customerList from the cache files and writes it only when it found at least one
     * customer.
     */
    public void createCustomerListCache(String fileName, String startDate)
    {
        if ( isTrace() ) System.out.println("Creating CustomerList Cache from Reorder Caches: ");
        getCustomerListFromReorderCache( startDate );
        
        if ( customerList.size() > 0 )
        {
            createCustomerListCacheFile( fileName );
        }
    }
    
    /**
     * Like createBestSellerCache, but keeps only products whose buy line appears in
     * buylineIncludes, up to bestSellerCount of them in quantity order.
     */
    public void createBestSellerCacheIncludeBuyLines(String fileName, String startDate, String buylineIncludes, eclUser user, int bestSellerCount)
    {
		if ( isTrace() ) System.out.println("Creating Best Sellers Cache from Reorder Caches: ");
		getBestSellersFromReorderCache( startDate, buylineIncludes, user, bestSellerCount);
		
	    if ( bestSellingItems.getProductCount() > 0 )
	    {
	    	createBestSellerCacheFile( fileName );
	    }
    }

    /**
     * Like createRecommenderCache, but filters each ship-to's products by buy line and caps each
     * list at bestSellerCount.
     */
    public void createRecommenderCacheIncludeBuyLines(String fileName, String startDate, String buylineIncludes,
            eclUser user, int bestSellerCount)
    {
        if ( isTrace() ) System.out.println("Creating Recommenders Cache from Reorder Caches: ");
        getRecommendersFromReorderCache( startDate, buylineIncludes, user, bestSellerCount);
        
        if ( userProductMap.size() > 0 )
        {
            createRecommenderCacheFile( fileName );
        }
    }
    
    /**
     * Saves the arguments in fields and starts a minimum-priority thread whose run() builds the
     * best-seller cache. Another *Bg call on the same instance before run() reads the fields
     * changes what that thread builds.
     */
    public void createBestSellerCacheBg(String fileName, String startDate)
    {
		if ( isTrace() ) System.out.println("Creating Best Sellers Cache from Reorder Caches ");
		bsstart = startDate;
		bscache = fileName;
		cacheToRun = "Best Seller";
		bsthread = new Thread(this);
		bsthread.setPriority(Thread.MIN_PRIORITY);
		bsthread.start();
    }

    /**
     * Same pattern as createBestSellerCacheBg, selecting the recommender build.
     */
    public void createRecommenderCacheBg(String fileName, String startDate)
    {
        if ( isTrace() ) System.out.println("Creating Best Sellers Cache from Reorder Caches ");
        bsstart = startDate;
        cacheToRun = "Recommender";
        bscache = fileName;
        bsthread = new Thread(this);
        bsthread.setPriority(Thread.MIN_PRIORITY);
        bsthread.start();
	 }

    /**
     * Same pattern, selecting the customer-list build.
     */
    public void createCustomerListCacheBg(String fileName, String startDate)
    {
        if ( isTrace() ) System.out.println("Creating Customer List Cache from Reorder Caches ");
        bsstart = startDate;
        cacheToRun = "Customer List";
        bscache = fileName;
        bsthread = new Thread(this);
        bsthread.setPriority(Thread.MIN_PRIORITY);
        bsthread.start();
     }
    
	/**
	 * Chooses the build from cacheToRun; any other value builds nothing and only prints the trace
	 * lines.
	 */
	public void run()
	{
		if ( isTrace() ) System.out.println("Creating Best Sellers Cache from Reorder Caches, background thread start ");
		if(cacheToRun.equalsIgnoreCase("Recommender"))
		    createRecommenderCache( bscache, bsstart );
		else if(cacheToRun.equalsIgnoreCase("Best Seller"))
	        createBestSellerCache( bscache, bsstart );
		else if(cacheToRun.equalsIgnoreCase("Customer List"))
            createCustomerListCache( bscache, bsstart );
		if ( isTrace() ) System.out.println("Creating "+ cacheToRun +" Cache from Reorder Caches, finished ");
	}
	
	/**
	 * Stops the thread from the most recent *Bg call, so it needs one of those calls first;
	 * bsthread is null until then.
	 */
	public void destroy()
	{
		bsthread.stop();
	}
    
    /**
     * Reads best-seller rows written as description|part|quantity|date and strips surrounding
     * double quotes from each field. It adds rows whose date is later than startDate, whose
     * quantity is at least minQty and whose description contains no filter string, stopping after
     * maxProducts products. For example, with minQty 10 a row with quantity "12" is kept and one
     * with "8" is skipped.
     */
    private void getProductsFromBestSellerCache(String fileName, String startDate, int minQty, int maxProducts, Vector descFilters)
    {
        try
        {
			BufferedReader fileIn = new BufferedReader( new FileReader(fileName) );
	        // ready() is false for an empty file, which is logged while status is still set to ok,
	        // so a missing list is not reported to callers as a failure.
	        if (fileIn.ready())
	        {
				if ( isTrace() )
					System.out.println("bestseller csv cache file contents:");

	        	String fileln = fileIn.readLine();
		        //fileln can also be null, if the bestseller cache is present but no records exists in it
	        	int count = 0;
	        	
	        	// count rises only for added products, so skipped rows do not use up maxProducts.
	        	while (fileln != null && count < maxProducts )
                {
	        		Vector<String> lineValues = eclSystem.splitString( fileln, '|' );
                    for(int i=0; i<lineValues.size();i++){
                        if(lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\"")){
                         lineValues.set(i,lineValues.get(i).substring(1,lineValues.get(i).length()-1));
                        }
                    }
                    // skip title lines containing BEST
                    String title = lineValues.get(0);
                    // Any first field that contains BEST in any case is treated as a title line,
                    // which covers the "Best Seller List:" header that createCacheFile writes.
                    if(title.toUpperCase().indexOf("BEST") >-1){
                        fileln = fileIn.readLine();
                        continue;
                    }

                    // Field 3 is the date and field 2 the quantity; both checks run before the
                    // description filters.
                    if ( eclSystem.isLaterDate(lineValues.get(3), startDate) && eclSystem.StringToInt(lineValues.get(2)) >= minQty )
                    {
                		eclProduct prod = new eclProduct(getUser(), getLSI());
                		
                		// screen out bad descriptions 
                		boolean remove = false;
                		for(int i =0;i<descFilters.size();i++){
                            // Filters are plain substrings matched case-sensitively inside the
                            // description.
                            if(lineValues.get(0).indexOf((String )descFilters.get(i)) >-1){
                                remove = true;
                                break;
                            }
                        }
                		
						if (remove)
						{
							fileln = fileIn.readLine();
							continue;
						}
                		
                		prod.getPartID().setDescription(lineValues.get(0));
                		prod.getPartID().setPartNumber(lineValues.get(1));
                		eclPricing pricing = new eclPricing();
                		// The summed quantity lives in the price's quantity, where the trace
                		// output and createCacheFile read it back.
                		pricing.getQuantity().setNumber(eclSystem.StringToInt(lineValues.get(2)));
                		prod.setPrice( pricing );
                		prod.setLastOrderDate(lineValues.get(3));
                		prod.getStatus().setStatus(true,"ok");
                		bestSellingItems.setProduct(prod);
                		count++;
                		
                		if (isTrace()) 
                			System.out.println("adding product: "+ prod.getPartID().getPartNumber() + ", " + prod.getPartID().getDescription() + ", " + prod.getPrice().getQuantity().getNumber() );
                	}
        		
					fileln = fileIn.readLine();
        		}

				if ( isTrace() )
					System.out.println("------------------------------\n");

				fileIn.close();
        	}
        	else
        	{
				eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::getProductsFromBestSellerCache Error", 
						"Error opening or reading best seller cache file." );
	        	status.setStatus( true,"ok" );
        	}
        }
        catch (IOException e) 
        {
			// IO errors are logged and status is set to ok, the same as an unreadable file above.
			eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::getProductsFromBestSellerCache Exception", 
					"Best Seller cache File IOException - ", e);
        	status.setStatus( true,"ok" );
        }
    }
    
    /**
     * Scans every file in the cache directory modified later than startDate (default
     * eclSystem.getDatePast3M()) whose name ends in ".csv". It reads each with the bill-to/ship-to
     * check on and merges products by part number ignoring case, summing last-ordered quantities
     * and keeping the later order date. For example, part A100 with quantity 5 in one file and 3
     * in another becomes one entry with 8. The result is sorted by quantity, then optionally
     * filtered by buy line and by index includes.
     */
    private void getBestSellersFromReorderCache(String startDate, String buylineIncludes, eclUser user, int bestSellerCount)
    {
		if ( startDate == null || startDate.length() == 0 )
		{
			startDate = eclSystem.getDatePast3M();
			if ( isTrace() ) System.out.println("eclReorderPad.getBestSellersFromReorderCache() using default date of 3 months");
		}
		
		Vector bsProds = new Vector();
		File fullCacheDir = new File ( eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() ) ;
	    if ( fullCacheDir.isDirectory() )
	    {
		    File[] files = fullCacheDir.listFiles();
		    for(int i = 0; i < files.length; i++) 
		    {
	            File file = files[i];
	            if( file.isFile() )
	            {
	            	// get the file date
	            	Calendar date = new GregorianCalendar();
	            	// The file's modification time is the date tested, so older files are skipped
	            	// without being opened.
	            	date.setTimeInMillis( file.lastModified() );
	            	String fileDate = eclSystem.CalendarToDate(date);
	            	
	            	if ( eclSystem.isLaterDate(fileDate, startDate) )
	            	{
		            	String fileName = file.getName();
		            	
		            	// only use reorder cache files with csv extension
		            	String ext = fileName.length() > 4 ? fileName.substring( fileName.length() - 4, fileName.length() ) : "";
		            	if ( fileName.length() > 4 && ext.equalsIgnoreCase(".csv") )
		            	{
							if (isTrace()) System.out.println("Reorder fileName = " + fileName);
		            		// true makes getProductsFromFile stop at files whose bill-to and
		            		// ship-to differ, so only those where they match are counted.
		            		Vector products = getProductsFromFile( fileName, true, startDate );
		            		if ( products.size() > 0 )
		            		{
		            			Iterator<eclProduct> itr = products.iterator();
		            			while ( itr.hasNext() )
		            			{
		            				eclProduct product = itr.next();
		            				boolean found = false;
		            				Iterator<eclProduct> bsItr = bsProds.iterator();
		            				while ( bsItr.hasNext() )
		            				{
		            					eclProduct bsProd = bsItr.next();
			            				// Linear search of the merged list for each product, so
			            				// work grows with the product count times the merged list
			            				// size.
			            				if ( bsProd.getPartID().getPartNumber().equalsIgnoreCase(product.getPartID().getPartNumber()) )
			            				{
			            					// update the date if it is newer
			            					if ( eclSystem.isLaterDate( product.getLastOrderDate(), bsProd.getLastOrderDate()) )
			            						bsProd.setLastOrderDate(product.getLastOrderDate());

			            					// update the qty
			            					eclQuantity qty = bsProd.getPrice().getQuantity();
			            					qty.setNumber(qty.getNumber() + product.getPrice().getQuantity().getNumber());
			            					if (isTrace()) System.out.println( "Update bestseller = "+ bsProd.getPartID().getPartNumber() + ", " + bsProd.getPrice().getQuantity().getNumber() );
			            					found = true;
			            					break;
			            				}
		            				}
		            				
		            				if ( !found )
		            				{
		            					if (isTrace()) System.out.println( "Add bestseller = "+ product.getPartID().getPartNumber() + ", " + product.getPrice().getQuantity().getNumber() );
			            				bsProds.add(product);
		            				}
		            			}
		            			// bsProds is the same vector each time, so after the last file the
		            			// container holds every merged product.
		            			bestSellingItems.setProducts(bsProds);
		            		}
		            	}
	            	}
	            }
		    }

		    if ( bestSellingItems.getProductCount() > 0 )
		    	bestSellingItems.sortProducts( "quantity_descending" );

		    // filter by buylines if requested
		    if ( buylineIncludes != null && buylineIncludes.length() > 0  &&
		    	 user != null && bestSellerCount > 0 )
		    {
		    	Vector filteredProds = new Vector();
		    	boolean ok = false;
		    	
		    	for ( int i = 0; i < bestSellingItems.getProductCount(); i++ )
		    	{
		    		eclProduct product = bestSellingItems.getProduct(i);
		    		
		    		eclProduct _ep = new eclProduct(getUser(), getLSI());
					_ep.initProduct();
					_ep.setIncludeExtendedData(false);
					_ep.getProductByPartNo( user, product.getPartID().getPartNumber() );
					if ( !_ep.getStatus().isSuccess() )
						continue;
					
					ok = true;
					
					// indexOf of an empty string is 0, so a product with an empty buy line passes
					// any non-empty include string.
					if ( buylineIncludes.indexOf(_ep.getBuyLine()) == -1 ) 
					{
						if (isTrace())
							System.out.println("Part not added " + _ep.getPartID().getPartNumber() + ", " + _ep.getBuyLine());
						continue;
					}

					filteredProds.add(product);
					if (isTrace())
						System.out.println("Part added " + _ep.getPartID().getPartNumber() + ", " + _ep.getBuyLine() + ", " + filteredProds.size());

					if ( filteredProds.size() >= bestSellerCount )
						break;
		    	}
		    	
		    	// When nothing matches, the unfiltered list is kept and an alert is raised; ok
		    	// tells apart "every lookup failed" and "looked up but no buy line matched".
		    	if ( filteredProds.size() > 0 )
		    	{
		    		bestSellingItems.setProducts(filteredProds);
		    	}
		    	else
		    	{
		    		String msg = "Unable to retrieve products from Eclipse to peform buyline filter on Best Seller Cache.";
		    		if ( ok )
		    			msg = "All products in Reorder Cache do not contain BuyLines: " + buylineIncludes + ", so the Best Seller Cache is not filtered by these buylines.";
					eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::getBestSellersFromReorderCache", msg);
		    	}
		    }

		    // filter out the products that are not in the include files
		    if ( !eclSystem.getIncludeBuyPriceLine().equalsIgnoreCase("") && eclLSI != null && eclLSI.isLSIActive() )
		    {
		    	String saveBuyLines = user.getContact().getBuyLineInclude();
		    	String savePriceLines = user.getContact().getPriceLineInclude();
		    	user.getContact().setPriceLineInclude( eclSystem.getIncludeBuyPriceLine() );
		    	
		    	HashMap allIncludes = eclLSI.getAllIncludes( user );

				int batch = 100;
				// Same batching as getReorderPadDataFilterLSI: batches of 100 part numbers, each
				// searched in the index with the include map, and unreturned parts collected into
				// removeProds.
				int batches = ( bestSellingItems.getProductCount() / batch ) + 1;
				int batchStart = -1;
				int batchEnd = -1;
				Vector removeProds = new Vector();
				Vector batchProds = new Vector();
				Vector compProds = new Vector();	
						
				for ( int i = 0; i < batches; i++ )
				{
					batchStart = i * batch;
					batchEnd = (batchStart + batch) - 1;
					if ( bestSellingItems.getProductCount() < batchEnd )
						batchEnd = ( bestSellingItems.getProductCount() % batch ) + batchStart;
					batchProds = new Vector();
					compProds = new Vector();
					String comp_text = "";
					for ( int j = batchStart; j <= batchEnd; j++ )
					{
						if ( comp_text.length() > 0 )
							comp_text += "+";
						comp_text += ( bestSellingItems.getProduct(j).getPartID().getPartNumber() );
						compProds.addElement(bestSellingItems.getProduct(j).getPartID().getPartNumber());
					}
					
					//Search for the products
					String encoded_text = "";
					try
					{
						encoded_text  = URLEncoder.encode(eclSystem.encodeString(comp_text), "UTF-8");
					}
					catch (UnsupportedEncodingException uee)
					{ 
						System.out.println("Exception encoding product IDs: ");
						uee.printStackTrace();
					}
					batchProds = eclLSI.loadProducts("text=" + encoded_text.replace('\'', '^'), comp_text, "", "default", 0, batch, "PRODUCT", "", "dept", "thumb", false, allIncludes );
					if ( batchProds.size() != compProds.size() )
					{
						//Remove the product
						String prd = "";
						boolean prdFound = false;
						for ( int j  = 0; j < compProds.size(); j++ )
						{
							prd = ( String )compProds.elementAt(j);
							prdFound = false;
							for ( int k = 0; k < batchProds.size(); k++ )
							{
								if ( prd.equalsIgnoreCase(( String )batchProds.elementAt(k)) )
								{
									prdFound = true;
									break;
								}
							}
							if ( !prdFound )
								removeProds.addElement(prd);
						}
					}
				}
				
				//Remove bad products
				bestSellingItems.narrowProductsByPartNumber(removeProds, false);
				
				// Restores both saved values, so the user's contact settings are the same after
				// the filter as before it.
				user.getContact().setBuyLineInclude( saveBuyLines );
				user.getContact().setPriceLineInclude( savePriceLines );
	    	}
		    
	    }
    }

    /**
     * Scans the same .csv files by modification date but reads them without the bill-to/ship-to
     * check and stores each file's products under masterShipTo. That key is set only from legacy
     * SHIP-TO title lines, so other files use the empty string, and a later file with the same key
     * replaces an earlier one. Optional per-entry buyline filtering follows the best-seller rules.
     */
    private void getRecommendersFromReorderCache(String startDate, String buylineIncludes, eclUser user, int recommenderCount)
    {
        if ( startDate == null || startDate.length() == 0 )
        {
            startDate = eclSystem.getDatePast3M();
            if ( isTrace() ) System.out.println("eclReorderPad.getBestSellersFromReorderCache() using default date of 3 months");
        }
        
        File fullCacheDir = new File ( eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() ) ;
        if ( fullCacheDir.isDirectory() )
        {
            File[] files = fullCacheDir.listFiles();
            for(int i = 0; i < files.length; i++) 
            {
                File file = files[i];
                if( file.isFile() )
                {
                    // get the file date
                    Calendar date = new GregorianCalendar();
                    date.setTimeInMillis( file.lastModified() );
                    String fileDate = eclSystem.CalendarToDate(date);
                    
                    if ( eclSystem.isLaterDate(fileDate, startDate) )
                    {
                        String fileName = file.getName();
                        
                        // only use reorder cache files with csv extension
                        String ext = fileName.length() > 4 ? fileName.substring( fileName.length() - 4, fileName.length() ) : "";
                        if ( fileName.length() > 4 && ext.equalsIgnoreCase(".csv") )
                        {
                            if (isTrace())
                                System.out.println("Reorder fileName = " + fileName);
                            Vector products = getProductsFromFile( fileName, false, startDate );
                            if ( products.size() > 0 )
                            {
                                // masterShipTo was set by the getProductsFromFile call just above,
                                // so it names the file just read.
                                userProductMap.put(masterShipTo,products);
                            }
                        }
                    }
                }
            }

            // filter by buylines if requested
            if ( buylineIncludes != null && buylineIncludes.length() > 0  &&
                 user != null && recommenderCount > 0 )
            {
                
                // Putting a new value for a key that already exists does not change the HashMap's
                // structure, so replacing entries while iterating over entrySet is allowed.
                for(Map.Entry<String, Vector> item:userProductMap.entrySet()){
                    Vector filteredProds = new Vector();
                    boolean ok = false;
                    String key = item.getKey();
                    Vector products = ( Vector )item.getValue();   

                    for ( int i = 0; i < products.size(); i++ )
                    {
                        eclProduct product = (eclProduct) products.get(i);
                        
                        eclProduct _ep = new eclProduct(getUser(), getLSI());
                        _ep.initProduct();
                        _ep.setIncludeExtendedData(false);
                        _ep.getProductByPartNo( user, product.getPartID().getPartNumber() );
                        if ( !_ep.getStatus().isSuccess() )
                            continue;
                        
                        ok = true;
                        
                        if ( buylineIncludes.indexOf(_ep.getBuyLine()) == -1 ) 
                        {
                            if (isTrace())
                                System.out.println("Part not added " + _ep.getPartID().getPartNumber() + ", " + _ep.getBuyLine());
                            continue;
                        }

                        filteredProds.add(product);
                        if (isTrace())
                            System.out.println("Part added " + _ep.getPartID().getPartNumber() + ", " + _ep.getBuyLine() + ", " + filteredProds.size());

                        if ( filteredProds.size() >= recommenderCount )
                        break;
                    }
                    
                    // An entry with no matches keeps its unfiltered products and raises an alert,
                    // as in the best-seller filter.
                    if ( filteredProds.size() > 0 )
                    {
                        userProductMap.put(key, filteredProds);
                    }
                    else
                    {
                        String msg = "Unable to retrieve products from Eclipse to peform buyline filter on recommender Cache.";
                        if ( ok )
                            msg = "All products in Reorder Cache do not contain BuyLines: " + buylineIncludes + ", so the recommender Cache is not filtered by these buylines.";
                        eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::getRecommendersFromReorderCache", msg);
                    }
                }
               
            }

        }
    }
    /**
     * Rebuilds customerList from the .csv files modified later than startDate (default
     * eclSystem.getDatePast3M()), taking one customer from each file. Duplicate entity names keep
     * only the first one found, so two customers with the same name but different IDs appear once.
     * The order follows File.listFiles, which is not guaranteed to be sorted.
     */
    public void getCustomerListFromReorderCache(String startDate)
    {
        if ( startDate == null || startDate.length() == 0 )
        {
            startDate = eclSystem.getDatePast3M();
            if ( isTrace() ) System.out.println("eclReorderPad.getCustomerListFromReorderCache() using default date of 3 months");
        }
        
        // A fresh list each call, so nothing from an earlier build remains.
        customerList = new Vector<Entities>();
        File fullCacheDir = new File ( eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() ) ;
        if ( fullCacheDir.isDirectory() )
        {
            File[] files = fullCacheDir.listFiles();
            
            Vector<String> custNames = new Vector<String>();
            
            for(int i = 0; i < files.length; i++) 
            {
                File file = files[i];
                if( file.isFile() )
                {
                    // get the file date
                    Calendar date = new GregorianCalendar();
                    date.setTimeInMillis( file.lastModified() );
                    String fileDate = eclSystem.CalendarToDate(date);
                    
                    if ( eclSystem.isLaterDate(fileDate, startDate) )
                    {
                        String fileName = file.getName();
                        
                        // only use reorder cache files with csv extension
                        String ext = fileName.length() > 4 ? fileName.substring( fileName.length() - 4, fileName.length() ) : "";
                        if ( fileName.length() > 4 && ext.equalsIgnoreCase(".csv") )
                        {
                            if (isTrace())
                                System.out.println("Reorder fileName = " + fileName);
                                        
                            Entities cust = getCustomerFromReorderCacheFile( fileName);
                            
                            if ( cust != null && !custNames.contains(cust.getEntityName()))
                            {
                                customerList.add(cust);
                                custNames.add(cust.getEntityName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the identifying line of one cache file. Names without "SHIPTO-" are treated as the
     * legacy format, and its first line that contains CN# gives the customer. Other files use the
     * first line split on "|": field 0 is the bill-to ID, field 1 its name and field 4 the inside
     * salesperson. Returns null when the file has no usable line, is not ready or cannot be read.
     */
    private Entities getCustomerFromReorderCacheFile(String cacheFileName){
         
        try
        {
            boolean legacy = false;
            char delimiter = '|';
            String dir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() + eclSystem.getDirSep();
            
            if(! cacheFileName.contains("SHIPTO-")){
                    legacy = true;
                    delimiter = '\t';
            }

            File cacheFile = new File( dir + cacheFileName );
            BufferedReader fileIn = new BufferedReader( new FileReader(cacheFile) );
            
            String custName = "",custID="";

            if (fileIn.ready())
            {
                if ( isTrace() )
                    System.out.println("reorder csv cache file contents:");

                int lineNo = 1;
                String fileln = fileIn.readLine();
                                
                while ( fileln != null )
                {
                    if ( isTrace() )
                        System.out.println(fileln);

                    // 18 is the length of either "Bill-To Customer :" or "Ship-To Customer :". For
                    // example, "Ship-To Customer : NORTH YARD CN# 1234" gives the name "NORTH
                    // YARD" and ID "1234". A CN# line with neither label keeps the name empty.
                    if(legacy && fileln.contains("CN#")){
                        if(fileln.startsWith("Bill-To Customer :"))
                             custName = fileln.substring(fileln.indexOf("Bill-To Customer :")+18,fileln.indexOf("CN#")).trim();
                        else if(fileln.startsWith("Ship-To Customer :"))
                             custName = fileln.substring(fileln.indexOf("Ship-To Customer :")+18,fileln.indexOf("CN#")).trim();
                        
                        custID = fileln.substring(fileln.indexOf("CN#") + 3).trim();
                        Entities ent = new Entities();
                        ent.setEntityName(custName);
                        ent.setEntityId(custID);
                        
                        if (isTrace())
                            System.out.println("adding entity: "+ ent.getEntityName() + " " + ent.getEntityId() );
                        
                        fileIn.close();
                        return ent;
                        
                    }
                    else if(! legacy && lineNo == 1) {
                        Vector<String> lineValues = eclSystem.splitString( fileln, '|', true );
                        for(int i = 0; i < lineValues.size(); i++) {
                            if(lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\"")) {
                                    lineValues.set(i,lineValues.get(i).substring(1,lineValues.get(i).length()-1));
                            }
                        }
                        
                        String billToID   = lineValues.elementAt(0);
                        String billToName = lineValues.elementAt(1);
                        String salesrepID = lineValues.elementAt(4);
                        
                        Entities ent = new Entities();
                        ent.setEntityName(billToName);
                        ent.setEntityId(billToID);
                        ent.setInsideSalesperson(salesrepID);
                        
                        if(isTrace())
                            System.out.println("adding entity: " + ent.getEntityName() + " " + ent.getEntityId());
                        
                        fileIn.close();
                        return ent;
                    }
                    
                    fileln = fileIn.readLine();
                    lineNo++;
                }

                if ( isTrace() )
                    System.out.println("------------------------------\n");

                fileIn.close();
            }
            else
            {
                eclSystem.alert(LogCategory.ReorderPad, LogLevel.Info, "eclReorderPad::loadReorderPadCacheFile Error", 
                        "Error opening or reading reorderpad cache file: " + cacheFile );
                // The error is logged and status set to ok; the caller only sees the null return.
                status.setStatus( true,"ok" );
                return null;
            }
        } catch (IOException e)
        {
            eclSystem.alert(LogCategory.ReorderPad, LogLevel.Info, "eclReorderPad::loadReorderPadCacheFile Exception", 
                    "Reorderpad cache file IO exception error - " + e.getMessage(), e );
            status.setStatus( true,"ok" );
        }
         
        return null;
     }
    
    /**
     * Resolves the file name first: names already starting with "SHIPTO-" are used as they are;
     * others get that prefix, and if that file does not exist the bare name is tried and read as
     * the tab-separated legacy format. For example, "1234.csv" tries "SHIPTO-1234.csv" and then
     * "1234.csv". Returns the products read, in file order; a missing file makes the FileReader
     * throw, which returns an empty vector.
     */
    private Vector getProductsFromFile(String cacheFileName, boolean ckBillShipTos, String startDate)
    {
    	Vector rtn = new Vector();
    	
    	try
    	{
            boolean legacy = false;
            char delimiter = '|';
            String dir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() + eclSystem.getDirSep();
            
            File cacheFile;
            
            if(cacheFileName.indexOf("SHIPTO-") == 0){
                    cacheFile = new File( dir + cacheFileName );
            }
            else{
                    cacheFile = new File( dir + "SHIPTO-" + cacheFileName );
            }
                    
            // if the new filename isnt found try the legacy cache name
            if ( !cacheFile.exists() )                    
            {                 
                    cacheFile = new File( dir + cacheFileName );
                    if ( cacheFile.exists() )
                    {
                            legacy = true;
                    	    delimiter = '\t';
                    }
            }
                    
            BufferedReader fileIn = new BufferedReader( new FileReader(cacheFile) );
            
            String token, eclpn = "", cpm = "", pdes = "",uom="",sugQty = "",lastQty = "", lastDate="", lastPrice = "";

            String totalQty = "", totalHits = "",billTo="",shipTo="";
            
            // Cleared per file so a ship-to from an earlier file is never used as this file's key.
            masterShipTo = "";
            if (fileIn.ready())
            {
                if ( isTrace() )
                    System.out.println("reorder csv cache file contents:");

                String fileln = fileIn.readLine();
                int count = 1;
                int lineNo = 1;
                
                while ( fileln != null )
                {
                    if ( isTrace() )
                        System.out.println(fileln);

                    // Fields are split on the chosen delimiter and stripped of surrounding double
                    // quotes before either format is parsed.
                    Vector<String> lineValues = eclSystem.splitString( fileln, delimiter, true );
                    for(int i = 0; i < lineValues.size(); i++) {
                        if(lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\"")) {
                                lineValues.set(i,lineValues.get(i).substring(1,lineValues.get(i).length()-1));
                        }
                    }
                    if (isTrace()) {
                        for(int i = 0; i < lineValues.size(); i++) {
                            System.out.print(lineValues.elementAt(i) + " ^^^ ");
                        }
                        System.out.print(" Size: " + lineValues.size() + "\n");
                    }
                    if(legacy)
                    {
                        // Legacy product rows have at least 7 fields: 0 description, 1 last date,
                        // 2 last price, 3 last quantity, 4 suggested quantity, 5 UOM and 6 "PN#"
                        // plus the part number, with optional 7 customer part number and 8–9 total
                        // quantity and times ordered.
                        if ( lineValues.size() >= 7 )
                        {
                            // The bill-to and ship-to values come from earlier title lines, so a
                            // mismatch stops the whole file at its first product row and returns
                            // only what was read before it.
                            if ( ckBillShipTos && ! billTo.equalsIgnoreCase(shipTo) )
                            {
                            	if ( isTrace() )
                            		 System.out.println("Non-matching bill="+billTo+", ship="+shipTo);

                                break;
                            }
                            
                            token = lineValues.elementAt(6);
                            
                            if (token.length() > 3 && token.indexOf("PN#") == 0)
                            {
                                eclpn = token.substring(3);
                                pdes = lineValues.elementAt(0);
                                // The first 11 characters of the description field are dropped;
                                // shorter values become empty.
                                pdes = pdes.length() > 11 ? pdes.substring(11) : "";
                                lastDate = lineValues.elementAt(1);

                                // Rows with no date, or where subtractDate of the current date and
                                // the last date exceeds 365, are skipped whatever startDate is.
                                if (lastDate.isEmpty() || eclSystem.subtractDate(eclSystem.getCurrentDate(), lastDate) > 365)
                                {
                                	fileln = fileIn.readLine(); // get next part number
                                	lineNo++;
                                	continue;
                                }

                                lastPrice = lineValues.elementAt(2);
                                lastQty = lineValues.elementAt(3);
                                sugQty = lineValues.elementAt(4);
                                uom = lineValues.elementAt(5);
                                cpm = lineValues.size() >= 8 ? lineValues.elementAt(7) : "";
                                
                                if ( lineValues.size() >= 10)
                                {
					                totalQty = lineValues.elementAt(8);
					                totalHits = lineValues.elementAt(9);
                                }
                                else
                                {
                                    totalQty = "";
                                    totalHits = "";
                                }
                                
                                // With a start date, the row must also be later than it and have a
                                // positive last quantity.
                                if ( startDate.length() > 0 && (!eclSystem.isLaterDate(lastDate, startDate) || eclSystem.StringToInt( lastQty ) <= 0) )
                                {
                                	if ( isTrace() )
                                		System.out.println("Product is too old: "+ lastDate + " or no qty = " + lastQty);

                                	fileln = fileIn.readLine(); // get next part number
                                	lineNo++;
                                	continue;
                                }
                                
                                eclProduct ep = new eclProduct(getUser(), getLSI());
                                // count rises only for kept products, so sortIndex numbers them 1,
                                // 2, 3 in file order.
                                ep.setSortIndex( count++ );
                                ep.getPartID().setPartNumber(eclpn);
                                ep.getPartID().setDescription(pdes);

                                eclPricing price = new eclPricing();
                                price.setCustomerPrice(eclSystem.StringToDouble(lastPrice));
                                price.getQuantity().setNumber(eclSystem.StringToInt(lastQty));
                                price.getQuantity().setUOM(uom);
                                price.setLoaded(true);
                                ep.setPrice( price );
                                ep.getTotalQuantity().setNumber(eclSystem.StringToInt(sugQty));
                                ep.setLastOrderDate( lastDate );
                                ep.setTotalQtyOrdered( totalQty );
                                ep.setTotalTimesOrdered( totalHits );
                                
                                if ( cpm.length() > 0 )
                                {
                                	// The customer part number is appended to the keywords as well
                                	// as stored on the product.
                                	ep.getPartID().setKeywords(ep.getPartID().getKeywords() + " " + cpm);
                                	ep.setCustomerPartNumber(cpm);
                                }
                                
                                ep.getStatus().setStatus( true,"ok" );
                                
                                // pick up the additional description lines
                                boolean moredes = true;
                                
                                // Following lines with one or two fields and a non-empty first
                                // field are treated as more description and appended with a space.
                                // The first line that fails this test, or the end of the file,
                                // ends the loop.
                                while ( moredes )
                                {
                                	fileln = fileIn.readLine();
                                	lineNo++;
                                    if ( fileln == null )
                                    {
                                    	moredes = false;
                                    	break;
                                    }
                                	lineValues.clear();
                                	lineValues.trimToSize();
                                	lineValues = eclSystem.splitString( fileln, delimiter );
                                    if ( fileln.length() > 0 &&
                                    	 lineValues.size() <= 2 &&
                                         lineValues.size() >= 1 )
	                                {
	                                    pdes = lineValues.elementAt(0);
	                                    if ( pdes.length() > 0 ) 
	                                    {
	                                    	if ( isTrace())  System.out.println("    more desc found: "+pdes);
	                                    	ep.getPartID().setDescription(ep.getPartID().getDescription() + " " + pdes);
	                                    }
	                                    else
	                                    {
	                                    	moredes = false;
	                                    }
	                                }
	                                else
	                                {
		                                moredes = false;
	                                }
                                }
    
                                if (isTrace()) 
                                	System.out.println("adding product: "+ ep.getPartID().getPartNumber() + ", " + ep.getPartID().getDescription() + ", , " + ep.getPartID().getKeywords());
                                
                                rtn.add(ep);
                            }
                            
                        }
                        else if(lineValues.size() == 1){
                            String title = lineValues.get(0);
                            if(title.toUpperCase().indexOf("BEST") >-1){
							   if ( isTrace() )
								   System.out.println("Ignoring Best Selling Cache.");

                               break; //skip processing file.

                            } 
                            
                            if(title != null && title.toUpperCase().indexOf("SHIP-TO") >-1){
                                int index = title.indexOf(":");
                            	masterShipTo = title.substring(index+1).trim();
                            }

                            if (ckBillShipTos)
                            {
                            	String field = lineValues.elementAt(0);

                            	if(field.toUpperCase().indexOf("BILL-TO") >-1){
                                    int index = field.indexOf(":");
     	                            billTo = field.substring(index+1).trim();
                                }
                                
                            	if(field.toUpperCase().indexOf("SHIP-TO") >-1){
                            		int index = field.indexOf(":");
 	                                shipTo = field.substring(index+1).trim();
 	                                masterShipTo = shipTo;
                                }

                            }
                        }
                    }
                    else if(! legacy)
                    {
                    	// The new format has no customer part number or order totals, so they are
                    	// cleared for every row.
                    	cpm = "";                   	
    					totalQty = "";
    					totalHits = "";
    					
                    	if ( lineNo == 1 )
                    	{
                            String billToID   = lineValues.elementAt(0);
                            String billToName = lineValues.elementAt(1);
                            String shipToID = lineValues.elementAt(2);
                            String shipToName = lineValues.elementAt(3);
                            
        					if ( ckBillShipTos && (! billToID.equalsIgnoreCase(shipToID) || ! billToName.equalsIgnoreCase(shipToName)) )
        					{
        						if ( isTrace() )
        						{
        							System.out.println("Non-matching bill="+billToName+" "+billToID+", ship="+shipToName+" "+shipToID);
        						}
        						break;
        					}
                    	}
                    	else if ( lineNo >= 3 )
                    	{                    	            	
 
	                        eclpn = lineValues.elementAt(0);
	                        pdes = lineValues.elementAt(1);
	                        lastDate = lineValues.elementAt(2);
	                                             
	                        // Same rule as the legacy format: rows with an empty date or more than
	                        // 365 from subtractDate are skipped.
	                        if (lastDate.isEmpty()  || eclSystem.subtractDate(eclSystem.getCurrentDate(), lastDate) > 365) {
	                           fileln = fileIn.readLine(); // get next part number
	                           lineNo++;
	                           continue;
                        	}


	                        lastPrice = lineValues.elementAt(3);
	                        lastQty = lineValues.elementAt(4);
	                        uom = lineValues.elementAt(5);
	                                
	                        // assemble the product object
	                        eclProduct ep = new eclProduct(getUser(), getLSI());
	                        // set products into a sort order by date
	                        ep.setSortIndex( count++ );
	                        ep.getPartID().setPartNumber(eclpn);
	                        ep.getPartID().setDescription(pdes);
	
	                        eclPricing price = new eclPricing();
	                        price.setCustomerPrice(eclSystem.StringToDouble(lastPrice));
	                        price.getQuantity().setNumber(eclSystem.StringToInt(lastQty));
	                        price.getQuantity().setUOM(uom);
	                        price.setLoaded(true);
	                        ep.setPrice( price );
	                        ep.getTotalQuantity().setNumber(eclSystem.StringToInt(sugQty));
	                        ep.setLastOrderDate( lastDate );
	                        ep.setTotalQtyOrdered( totalQty );
	                        ep.setTotalTimesOrdered( totalHits );
	                        
	                        if ( cpm.length() > 0 )
	                        {
	                        	ep.getPartID().setKeywords(ep.getPartID().getKeywords() + " " + cpm);
	                        	ep.setCustomerPartNumber(cpm);
	                        }
	                        
	                        ep.getStatus().setStatus( true,"ok" );
	
	                        if (isTrace()) 
	                        	System.out.println("adding product: "+ ep.getPartID().getPartNumber() + ", " + ep.getPartID().getDescription() + ", , " + ep.getPartID().getKeywords());
	                        
	                        rtn.add(ep);
                    	}
                    }

                    fileln = fileIn.readLine(); // get next part number
                    lineNo++;
                }

                if ( isTrace() )
                    System.out.println("------------------------------\n");

                fileIn.close();
                return rtn;
            }
            else
            {
                // ready() is false for an empty file; status is set to ok and an empty vector
                // returned, so the caller just finds no products.
                eclSystem.alert(LogCategory.ReorderPad, LogLevel.Info, "eclReorderPad::loadReorderPadCacheFile Error", 
                        "Error opening or loading reorderpad cache file: " + cacheFile );
                status.setStatus( true,"ok" );
                return rtn;
            }
        } catch (IOException e)
        {
            eclSystem.alert(LogCategory.ReorderPad, LogLevel.Info, "eclReorderPad::loadReorderPadCacheFile Exception", 
                    "Reorderpad cache file IO exception error - " + e.getMessage(), e );
            status.setStatus( true,"ok" );
            return rtn;
        }
    }
    
	/**
	 * Writes bestSellingItems in the description|part|quantity|date layout that
	 * getProductsFromBestSellerCache reads back.
	 */
	public void createBestSellerCacheFile( String fileName ) 
	{
		createCacheFile( fileName, "BESTSELLER" );
	}

	/**
	 * Writes one "shipTo,part,timesOrdered,qtyOrdered" line for every product in userProductMap.
	 */
	public void createRecommenderCacheFile( String fileName ) 
	{
		createCacheFile( fileName, "RECOMMEND" );
	}

    /**
     * Writes one "name,id" line per entry in customerList, which must be built first.
     */
    public void createCustomerListCacheFile( String fileName ) 
    {
        createCacheFile( fileName, "CUSTOMERS" );
    }
    
	/**
	 * Builds the whole file body in memory by string concatenation and writes it in one go,
	 * replacing any existing content since FileWriter is opened without append. An unknown type
	 * writes an empty file. Errors are logged and printed, and the writer is always closed,
	 * ignoring close errors.
	 */
	private void createCacheFile( String fileName, String type) 
	{
		File file = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + getCacheDir() + eclSystem.getDirSep() + fileName);
		FileWriter jobOut = null;

		try 
		{
			String fileData = "";

			if ( type.equals("BESTSELLER" ) )
			{
				// The header holds "Best", so getProductsFromBestSellerCache skips it and
				// getProductsFromFile stops on it when the scans meet this file.
				fileData = "Best Seller List:\r\n";
				for( int i=0; i<bestSellingItems.getProductCount(); i++ ) 
				{
					eclProduct p = bestSellingItems.getProduct(i);
					fileData += (p.getPartID().getDescription() + "|" + p.getPartID().getPartNumber() + "|" + p.getPrice().getQuantity().getNumber() + "|" + p.getLastOrderDate() + "\r\n");
				}
			}
			else if ( type.equals("RECOMMEND" ) )
			{
				for(Map.Entry<String, Vector> item:userProductMap.entrySet()){
                    String key = item.getKey();
                    Vector products = ( Vector )item.getValue();            

					for( int i=0; i<products.size(); i++ ) 
					{
	                    eclProduct product = (eclProduct) products.get(i);
	    
	                    fileData +=(key + "," + product.getPartID().getPartNumber() + "," + 
						                product.getTotalTimesOrdered() + "," + product.getTotalQtyOrdered() + "\r\n" );
					}
                }
			}
			else if ( type.equals("CUSTOMERS" ) )
			{
				for( Entities customer : customerList ) 
                {
                    fileData +=(customer.getEntityName() + "," + customer.getEntityId() +  "\r\n" );
                }
			}

			// createNewFile only decides whether the trace message prints; the FileWriter below
			// creates or truncates the file either way.
			if( file.createNewFile() )
				if ( isTrace() ) System.out.println("New file created: " + file.getName());
			jobOut = new FileWriter(file);
			jobOut.write(fileData);
			jobOut.flush();
		} 
		catch (Exception e) 
		{
			eclSystem.alert(LogCategory.ReorderPad, LogLevel.Error, "eclReorderPad::createCacheFile Exception", 
					"Error creating " + type + " cache file", e);
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				if(jobOut != null) 
					jobOut.close();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	public int getReorderItemsCount()
	{
		return reorderItems.getProductCount();
	}

	/**
	 * Clamps the index into range instead of failing. For example, with 5 items index 9 returns
	 * item 4 and -2 returns item 0; an empty pad returns a new blank product rather than null.
	 */
	public eclProduct getReorderItem(int index)
	{
		if ( getReorderItemsCount() <= 0 )
			return new eclProduct(getUser(), getLSI());

		if ( index < 0 )
			index = 0;
		else if (index > getReorderItemsCount() -1)
			index = getReorderItemsCount() -1;

		return reorderItems.getProduct(index);
	}
	
	public eclMassProduct getReorderItems()
	{
		return reorderItems;
	}
	
	/**
	 * Same clamping as getReorderItem; returns the item's total quantity, which comes from the
	 * ReorderPadItem element or the cache's suggested quantity, or a new empty quantity on an
	 * empty pad.
	 */
	public eclQuantity getQuantity(int index)
	{
		if ( getReorderItemsCount() <= 0 )
			return new eclQuantity();

		if ( index < 0 )
			index = 0;
		else if (index > getReorderItemsCount() -1)
			index = getReorderItemsCount() -1;
		
		return reorderItems.getProduct(index).getTotalQuantity();
	}

	/**
	 * Alias for getQuantity, so the suggested quantity and the total quantity are the same value.
	 */
	public eclQuantity getSuggestedQty(int index)
	{
		return getQuantity( index );
	}

	/**
	 * Same clamping; returns the quantity stored in the item's price, which holds the last ordered
	 * quantity in cache rows.
	 */
	public eclQuantity getLastOrderedQty(int index)
	{
		if ( getReorderItemsCount() <= 0 )
			return new eclQuantity();
		
		if ( index < 0 )
			index = 0;
		else if (index > getReorderItemsCount() -1)
			index = getReorderItemsCount() -1;
		
		return reorderItems.getProduct(index).getPrice().getQuantity();
	}

	/**
	 * Same clamping; returns "" on an empty pad.
	 */
	public String getLastOrderDate(int index)
	{
		if ( getReorderItemsCount() <= 0 )
			return "";
		
		if ( index < 0 )
			index = 0;
		else if (index > getReorderItemsCount() -1)
			index = getReorderItemsCount() -1;
		
		return reorderItems.getProduct(index).getLastOrderDate();
	}

	public boolean isTrace()
	{
		return trace;
	}
	
	public void setTrace( boolean value )
	{
		trace = value;
	}
	
	public eclStatus getStatus()
	{
		return status;
	}

	public String getEntityID() 
	{
		return entityID;
	}

	public void setEntityID(String entityID) 
	{
		this.entityID = entityID;
	}

	public String getCacheDir() 
	{
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) 
	{
		this.cacheDir = cacheDir;
	}

	public boolean isUseCache()
	{
		return useCache;
	}

	public void setUseCache(boolean useCache)
	{
		this.useCache = useCache;
	}

	public eclMassProduct getBestSellingItems()
	{
		return bestSellingItems;
	}
	
	public void setBestSellingItems(eclMassProduct bestSellingItems)
	{
		this.bestSellingItems = bestSellingItems;
	}
	
	public List<Entities> getCustomerList()
    {
        return customerList;
    }

	/**
	 * Wraps each customer in a new eclEntity; customerList must have been built or set first,
	 * since it is null until then.
	 */
	public List<eclEntity> getEclCustomerList()
    {
        List<eclEntity> entities = new ArrayList<eclEntity>();

        for (Entities voEnt:customerList) {
            eclEntity ent = new eclEntity(voEnt);
            entities.add(ent);
        }
        
        return entities;
    }

    /**
     * Takes a Vector to match what getCustomerListFromReorderCache stores.
     */
    public void setCustomerList(Vector<Entities> customerList)
    {
        this.customerList = customerList;
    }

    public eclLightSpeedIndex getLSI()
	{
		return eclLSI;
	}

	public void setLSI(eclLightSpeedIndex eclLSI)
	{
		this.eclLSI = eclLSI;
	}

	public eclUser getUser()
	{
		return eclUser;
	}

	public void setUser(eclUser user)
	{
		this.eclUser = user;
	}

	public boolean isProductsLoaded() 
	{
		return productsLoaded;
	}

	public void setProductsLoaded(boolean productsLoaded) 
	{
		this.productsLoaded = productsLoaded;
	}

	public boolean isPricingLoaded()
	{
		return pricingLoaded;
	}

	public void setPricingLoaded(boolean pricingLoaded)
	{
		this.pricingLoaded = pricingLoaded;
	}
}
