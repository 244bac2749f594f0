/*
 * Builds the product list for one storefront search and then narrows it. doHelper pulls the index,
 * user, order, template and drill-down menus from BeanHelper, configures an eclMassProductList,
 * and hands it to exactly one find method, picked by the first non-empty search input in a fixed
 * priority order. Each find method either loads products from part ids already stored in
 * eclLightSpeedIndex (when is_LSI is true) or runs its own query. Each then appends a
 * tab-separated line to web_search.txt, apart from the quick-link returns of findGeneralSearch.
 * When is_LSI is false, doHelper then runs a chain of system-wide and per-contact filters over the
 * mass product at index pIndx.
 */
package net.brinovia.graphql.process.portal.cmd;

import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.URLBuilder;
import net.brinovia.eclDrillDown;
import net.brinovia.eclFilterItemList;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclMassProductList;
import net.brinovia.eclMfrDrillDown;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.util.BeanHelper;

/**
 * Has no fields; all shared state travels as parameters, chiefly the one eclMassProductList and
 * eclLightSpeedIndex created or fetched in doHelper and mutated by whichever find method runs.
 */
public class SimulateFindXButNotUse
{
	/**
	 * Runs the whole search: configure the list, dispatch to one find method, then narrow on the
	 * non-LSI path. Returns early only when findGeneralSearch reports a quick link, and in that
	 * case no narrowing or logging happens here.
	 */
	public void doHelper(BeanHelper helper)
	{			
		String dosearch = "true";
		String narrowstr = "";
		String sortby = "";
		String stext = "";
		boolean isDrillItem = true;
		String _url ="";
		int pIndex =0;
		String process ="";
		String ecldrill ="";
		int qpIndx =0;
		// A new filter list; every use below is gated on getCurrentSelection() being greater than
		// 0, so with no selection no filter key is appended or applied.
		eclFilterItemList filters = new eclFilterItemList();
		int pIndx = 0;
		 boolean category_search = false;
		 // Each of these search inputs is tested with length() > 0 in the dispatch chain, so an
		 // empty string simply skips its branch.
		 String keyword = "";
		 String partnum = "";
		 int start_idx = 0;
		 int max_items =0;
		 String facetValue ="";
		 String family = "";
		 String search ="";
		 String pdwmeta ="";
		 String merchgroup ="";
		 String stock ="yes";
		 String dd = "";
		 String donarrow = "";
		 String narrowby ="";
		 String pricelow = "";
		 String pricehigh = "";
		 HttpServletRequest request = null; // TODO fix this to come from context
		 
		// Decides two things: whether find methods read stored ids from eclLSI or query directly,
		// and whether the narrowing chain after dispatch runs at all.
		Boolean is_LSI = true;
		 eclMassProductList product_lists = new eclMassProductList();
		 // No method in this class runs a query on eclLSI itself; the LSI branches only read the
		 // ids and totals it already holds through getStoredProdIds and getTotalCount.
		 eclLightSpeedIndex eclLSI = helper.getLSI();
		 eclUser user = helper.getUser();
		 eclSalesOrder order = helper.getOrder();
		 eclWebTemplate silver = helper.getSilver();
		 eclDrillDown deptMenu = helper.getDeptMenu();
    	 eclMfrDrillDown mfrMenu = helper.getMfrMenu();
		
		// True when the list's status is not success or dosearch equals "true" in any case, so
		// with dosearch set to "true" the block runs whatever the status of the fresh list.
		if ((!product_lists.getStatus().isSuccess()) || (dosearch.equalsIgnoreCase("true")))
		{
			// Captured once so that the partnum, drill search and general search log lines carry
			// the time the search began; the other logs call getCurrentDateTimeShort again when
			// they write.
			String curdate = eclSystem.getCurrentDateTimeShort();
			// Start time in milliseconds; every log divides the difference by 1000.0, so a search
			// from 1000 ms to 3500 ms logs 2.5.
			long starttime = (new Date()).getTime();

			product_lists.init();
			product_lists.setLSI(eclLSI);
			// Prices are worked out when the contact sees prices or when either zero-price flag is
			// on, because the zero-price narrowing further down filters by price and needs the
			// prices present.
			if ((user.getContact().isShowPrices()) || (eclSystem.isExcludeZeroPrice()) || (user.getEntity().isHideZeroPrice()))
				product_lists.setCalculatePrice(true);
			else
				product_lists.setCalculatePrice(false);
			// Availability is needed both for the no-stock removal and for branch narrowing
			// further down, which run under these same two conditions.
			if ((eclSystem.isProductAvailability(user)) || (eclSystem.getIncludeBranches().length() > 0))
				product_lists.setCalculateAvailability(true);
			else
				product_lists.setCalculateAvailability(false);
			// Here rich content and catalog search move together with the PDW setting;
			// findByDrillDown and findByPDW instead keep catalog search off in both branches.
			if (eclSystem.isIncludePDWData())
			{
				product_lists.setIncludeRichContent(true);
				product_lists.setIncludeCatalogSearch(true);
			} else
			{
				product_lists.setIncludeRichContent(false);
				product_lists.setIncludeCatalogSearch(false);
			}
			// There is no else branch, so this can only switch catalog products off; the later
			// narrowProductsByIndexType("CATALOG", false) call applies the same setting to the
			// loaded results.
			if (eclSystem.isExcludeCatalogParts())
				product_lists.setIncludeCatalogProducts(false);
			product_lists.setIncludeImageData(true); // we always want images
			product_lists.setIncludeClassData(false);
			product_lists.setIncludeXRefData(true);
			product_lists.setIncludeKitData(true);
			product_lists.setIncludeExtendedData(false);
			// Only a ship-to entity id whose StringToInt value is greater than 0 is passed on;
			// otherwise setEntityID is not called.
			if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0)
				product_lists.setEntityID(order.getShipToEntity().getEntityID());
			product_lists.setSortBy(sortby);
			// Narrow text is pushed into the query only on the non-LSI path; on the LSI path the
			// refined flag is cleared and the narrow string reset to "".
			if ((!is_LSI) && (narrowstr.length() > 0))
			{
				product_lists.setRefinedSearch(true);
				product_lists.setNarrowSearchString(narrowstr);
			} else
			{
				product_lists.setRefinedSearch(false);
				product_lists.setNarrowSearchString("");
			}
			
			// The chain below is ordered by priority: general text, part number, keyword, family,
			// search, pdwmeta, merchgroup, drill id, then dd. Only the first non-empty input runs.
			// General text also requires a non-null stext and isDrillItem false, while the part
			// number branch runs whether or not isDrillItem is set.
			if ((stext != null) && (!stext.equals("")) && (!isDrillItem))
			{
				// A true result means the text was a quick link to a single product, so no list
				// was loaded and nothing is left to narrow.
				if (this.findGeneralSearch(stext, is_LSI, eclLSI, process, qpIndx, user, filters, product_lists, pIndx, silver, start_idx, max_items, request, curdate, sortby, starttime, narrowstr, category_search,
						deptMenu, mfrMenu))
				{
					return; // Don't continue if it's just a product link
				}
			} else if (partnum.length() > 0)
			{
				this.findByPartNumber(is_LSI, isDrillItem, eclLSI, product_lists, user, pIndx, order, sortby, narrowstr, partnum, start_idx, max_items, curdate, request, starttime);
			} else if (keyword.length() > 0)
			{
				this.findByKeyword(keyword, user, filters, is_LSI, eclLSI, product_lists, pIndx, silver, start_idx, max_items, request, sortby, starttime);
			} else if (family.length() > 0)
			{
				this.findByFamily(is_LSI, eclLSI, product_lists, user, pIndx, family, start_idx, max_items, request, sortby, starttime);
			} else if (search.length() > 0)
			{
				this.findBySearch(search, user, filters, is_LSI, narrowstr, eclLSI, product_lists, pIndx, start_idx, max_items, curdate, request, sortby, starttime);
			} else if (pdwmeta.length() > 0)
			{
				this.findByPDW(is_LSI, eclLSI, product_lists, user, pIndx, order, sortby, narrowstr, pdwmeta, start_idx, max_items, request, starttime);
			} else if (merchgroup.length() > 0)
			{
				this.findByMerchGroup(is_LSI, eclLSI, product_lists, user, pIndx, request, merchgroup, starttime);
			} else if (ecldrill.length() > 0)
			{
				// Unlike most branches, this call is made the same way whether or not is_LSI is
				// set, since findByDrillDown has no LSI branch.
				this.findByDrillDown(eclLSI, order, sortby, narrowstr, user, ecldrill, start_idx, max_items, product_lists, request, pIndx, starttime);
			} else if ((is_LSI) && (dd.length() > 0))
			{
				this.findByDD(eclLSI, product_lists, user, pIndx,request, facetValue, starttime);
			}
			// The narrowing chain below reads the mass product at this index, which is 0.
			pIndx = 0;
		}

		// Series of steps for search by SQL
		if (!is_LSI)
		{
			// Every narrowing call works on the result of the one before, so the filters compound.
			// For keywords, price lines and buy lines the exclude and restrict lists (second
			// argument false) run before the include lists (second argument true).
			if ( eclSystem.isProductAvailability(user) )
				product_lists.getMassProduct(pIndx).narrowProductsByDeleteNoStock();
			if ( eclSystem.getProductExcludeStatus().length() > 0 )
			{
				// The comma-separated exclude statuses are applied one at a time. NonStock is
				// skipped when stock is "no" or "false" in any case: with "NonStock,Obsolete" and
				// stock "no" only Obsolete is narrowed, and with stock "yes" both are.
				Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeStatus(),',');
				for(int i=0;i<excludes.size();i++)
				{
					String _status = (String)excludes.elementAt(i);
					if ( (_status.equalsIgnoreCase("NonStock")) && ((stock.equalsIgnoreCase("no")) || (stock.equalsIgnoreCase("false"))) )
						continue;
					product_lists.getMassProduct(pIndx).narrowProductsByStockStatus(_status,false);
				}
			}
			if ( eclSystem.getProductExcludeKeywords().length() > 0 )
			{
				// System keyword exclusions first, then the contact's own keyword restrictions;
				// the size check skips the call when splitting yields no entries.
				Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeKeywords(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByKeywords(excludes,false);
			}
			if ( user.getContact().getKeywordRestrict().length() > 0 )
			{
				Vector excludes = eclSystem.splitString(user.getContact().getKeywordRestrict(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByKeywords(excludes,false);
			}
			// Inclusion lists follow, system first and then contact, each passing true so the
			// keywords act as an include rather than an exclude.
			if ( eclSystem.getProductIncludeKeywords().length() > 0 )
			{
				Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByKeywords(includes,true);
			}
			if ( user.getContact().getKeywordInclude().length() > 0 )
			{
				Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByKeywords(includes,true);
			}
			// Price line filters follow the same pattern as keywords: system exclude, contact
			// restrict, system include, contact include.
			if ( eclSystem.getExcludePriceLine().length() > 0 )
			{
				Vector excludes = eclSystem.splitString(eclSystem.getExcludePriceLine(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByPriceLine(excludes,false);
			}
			if ( user.getContact().getPriceLineRestrict().length() > 0 )
			{
				Vector excludes = eclSystem.splitString(user.getContact().getPriceLineRestrict(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByPriceLine(excludes,false);
			}
			if ( eclSystem.getIncludePriceLine().length() > 0 )
			{
				Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByPriceLine(includes,true);
			}
			if ( user.getContact().getPriceLineInclude().length() > 0 )
			{
				Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByPriceLine(includes,true);
			}
			// Buy line filters repeat that pattern once more, in the same order.
			if ( eclSystem.getExcludeBuyLine().length() > 0 )
			{
				Vector excludes = eclSystem.splitString(eclSystem.getExcludeBuyLine(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByBuyLine(excludes,false);
			}
			if ( user.getContact().getBuyLineRestrict().length() > 0 )
			{
				Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(),',');
				if ( excludes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByBuyLine(excludes,false);
			}
			if ( eclSystem.getIncludeBuyLine().length() > 0 )
			{
				Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByBuyLine(includes,true);
			}
			if ( user.getContact().getBuyLineInclude().length() > 0 )
			{
				Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(),',');
				if ( includes.size() > 0 )
					product_lists.getMassProduct(pIndx).narrowProductsByBuyLine(includes,true);
			}
			// Runs under the same include-branches setting that turned on availability calculation
			// for the list.
			if ( eclSystem.getIncludeBranches().length() > 0 )
				product_lists.getMassProduct(pIndx).narrowProductsByBranch();
			if ( eclSystem.isExcludeCatalogParts() )
				product_lists.getMassProduct(pIndx).narrowProductsByIndexType("CATALOG",false);
			// Passes false with the band -100000.0 to 0.001, unlike the true call for the user's
			// price range below; the band covers a price of 0.00 and anything under 0.001.
			if ( (eclSystem.isExcludeZeroPrice()) || (user.getEntity().isHideZeroPrice()) )
				product_lists.getMassProduct(pIndx).narrowProductsByPrice(-100000.0,0.001,false);
			// Applies the chosen filter's search key as narrowing text; on the non-LSI query paths
			// the same key was also appended to the search terms.
			if ( filters.getCurrentSelection() > 0 )
				product_lists.getMassProduct(pIndx).narrowProducts(filters.getCurrentFilterItem().getSearchKey());
			// The same call with the same arguments is used by the "avail" refinement below.
			if (!user.getContact().isShowZeroAvailItems())
				product_lists.getMassProduct(pIndx).narrowProductsByInStock(1, true);
			// Check for refine by narrow search
			if ( donarrow.equals("true") )
			{
				// narrowby is compared ignoring case, so "String", "PRICE" or "Avail" select the
				// same branches; any other value narrows nothing.
				if ( narrowby.equalsIgnoreCase("string") )
				{
					if (narrowstr.length() > 0)
					{
						// Tags are unencoded before narrowing, but the log line records narrowstr
						// as given and the product count after narrowing.
						StringBuffer narrow_str = eclSystem.unencodeTags(new StringBuffer(narrowstr));
						product_lists.getMassProduct(pIndx).narrowProducts(narrow_str.toString());
						
						eclSystem.logToFile("web_search.txt", 
								eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
								eclSystem.getEndUserIPAddr(request)+"\trefine\t"+narrowstr+"\t"+product_lists.getMassProduct(pIndx).getProductCount());
					}
				} else if ( narrowby.equalsIgnoreCase("price") )
				{
					// Both bounds go through StringToDouble; with pricelow "10" and pricehigh "50"
					// the list is narrowed to that range, while "50" and "10" leave it unchanged.
					double low = eclSystem.StringToDouble(pricelow);
					double high = eclSystem.StringToDouble(pricehigh);
					if (low <= high) // If low > high, don't do anything
					{
						product_lists.getMassProduct(pIndx).narrowProductsByPrice(low,high,true);
					}
					// Written whether or not the range was applied, with the raw strings joined by
					// a dash, for example "10-50", and the count that remains.
					eclSystem.logToFile("web_search.txt", 
							eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
							eclSystem.getEndUserIPAddr(request)+"\trefineByPriceRange\t"+pricelow+"-"+pricehigh+"\t"+
							product_lists.getMassProduct(pIndx).getProductCount());
				} else if (narrowby.equalsIgnoreCase("avail"))
				{
					product_lists.getMassProduct(pIndx).narrowProductsByInStock(1, true);
					eclSystem.logToFile("web_search.txt",
							eclSystem.getCurrentDateTimeShort() + "\t" + user.getEntityID() + "\t" + user.getEntity().getEntityName() + "\t"
									+ eclSystem.getEndUserIPAddr(request) + "\trefineByAvailable\t" + product_lists.getMassProduct(pIndx).getProductCount());
				}
			}
		}
	}

	/**
	 * Loads products from the ids stored in eclLSI when its status is success and the id list is
	 * non-empty, then rewrites the total count. It logs the stored search string and facet value
	 * along with the total count.
	 */
	private void findByDD(eclLightSpeedIndex eclLSI, eclMassProductList product_lists, eclUser user, int pIndx, HttpServletRequest request, String facetValue, long starttime)
	{
		System.out.println("\t FIND DD");
		Vector partNums = eclLSI.getStoredProdIds();
		if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
		{
			product_lists.loadMassProductsByPartNo(user,partNums);
			if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
			{
				product_lists.getMassProduct(pIndx).getStatus().getMessage();
			}
			// The total becomes the index total minus the list's own total: with an index total of
			// 250 and a loaded total of 20 the mass product is set to 230. The same formula
			// appears in each LSI branch of this class.
			product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
		} else
		{
			eclLSI.getStatus().getMessage();
		}
		long endtime = (new Date()).getTime();
		// Fields are tab-separated: date, entity id, entity name, end-user IP, tag, stored search,
		// facet tag, facet value, total count and seconds elapsed.
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tdrilldown\t"+eclLSI.getStoredSolrSearch()+"\tdrilldown_facet\t"+facetValue+"\t"+
				product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));
	}

	/**
	 * Builds its own eclMassProduct instead of reusing the list's settings: price and availability
	 * are forced on and catalog search stays off. It fetches by drill id with the paging values
	 * and appends the result to product_lists only on success.
	 */
	private void findByDrillDown(eclLightSpeedIndex eclLSI, eclSalesOrder order,
			String sortby, String narrowstr, eclUser user, String ecldrill, int start_idx, int max_items, eclMassProductList product_lists, HttpServletRequest request, int pIndx, long starttime)
	{
		System.out.println("\t FIND DRILL");
		eclMassProduct mp = new eclMassProduct();
		
		mp.setLSI(eclLSI);
		mp.setCalculatePrice(true);
		mp.setCalculateAvailability(true);
		mp.setIncludeImageData(true); // we always want images
		mp.setIncludeClassData(false);
		mp.setIncludeXRefData(true);
		mp.setIncludeKitData(true);
		mp.setIncludeExtendedData(false);
		// Same rule as in doHelper: only a ship-to id that parses to more than 0 is set.
		if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0)
			mp.setEntityID(order.getShipToEntity().getEntityID());
		// Only rich content follows the PDW setting here; catalog search is false in both
		// branches.
		if (eclSystem.isIncludePDWData())
		{
			mp.setIncludeRichContent(true);
			mp.setIncludeCatalogSearch(false);
		} else
		{
			mp.setIncludeRichContent(false);
			mp.setIncludeCatalogSearch(false);
		}
		if (eclSystem.isExcludeCatalogParts())
			mp.setIncludeCatalogProducts(false);
		mp.setSortBy(sortby);
		// Unlike doHelper, the narrow string is applied whenever it is non-empty, without checking
		// is_LSI.
		if (narrowstr.length() > 0)
		{
			mp.setRefinedSearch(true);
			mp.setNarrowSearchString(narrowstr);
		} else
		{
			mp.setRefinedSearch(false);
			mp.setNarrowSearchString("");
		}
		mp.getMassProductByDrillID(user, ecldrill, start_idx, max_items);
		if (mp.getStatus().isSuccess())
		{
			// Appending the mass product and marking the list as success go together; a failed
			// fetch adds nothing to the list.
			product_lists.addMassProduct(mp);
			product_lists.getStatus().setSuccess(true);
		} else
		{
			mp.getStatus().getMessage();
		}

		long endtime = (new Date()).getTime();
		// The logged total is read from the mass product at pIndx, which doHelper passes as 0.
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tdrillid\t"+ecldrill+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));
	}

	/**
	 * Loads from stored index ids only when is_LSI is true; with is_LSI false no products are
	 * loaded here and only the log line is written.
	 */
	private void findByMerchGroup(Boolean is_LSI, eclLightSpeedIndex eclLSI, eclMassProductList product_lists, eclUser user, int pIndx, HttpServletRequest request, String merchgroup, long starttime)
	{
		System.out.println("\t FIND MERCHGROUP");
		if (is_LSI)
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user,partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}

		long endtime = (new Date()).getTime();
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tmerchgroup\t"+merchgroup+"\t"+
				product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));
	}

	/**
	 * On the LSI path behaves like the other stored-id loaders. Otherwise it builds a standalone
	 * eclMassProduct like findByDrillDown, queries it by the pdwmeta value with paging, and
	 * appends it on success.
	 */
	private void findByPDW(Boolean is_LSI, eclLightSpeedIndex eclLSI, eclMassProductList product_lists, eclUser user, int pIndx, eclSalesOrder order, String sortby, String narrowstr, String pdwmeta,
			int start_idx, int max_items, HttpServletRequest request, long starttime)
	{
		System.out.println("\t FIND PDWMETA");
		if (is_LSI)
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		} else
		{
			eclMassProduct mp = new eclMassProduct();
			
			mp.setLSI(eclLSI);
			mp.setCalculatePrice(true);
			mp.setCalculateAvailability(true);
			mp.setIncludeImageData(true); // we always want images
			mp.setIncludeClassData(false);
			mp.setIncludeXRefData(true);
			mp.setIncludeKitData(true);
			mp.setIncludeExtendedData(false);
			if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0)
				mp.setEntityID(order.getShipToEntity().getEntityID());
			if (eclSystem.isIncludePDWData())
			{
				mp.setIncludeRichContent(true);
				mp.setIncludeCatalogSearch(false);
			} else
			{
				mp.setIncludeRichContent(false);
				mp.setIncludeCatalogSearch(false);
			}
			if (eclSystem.isExcludeCatalogParts())
				mp.setIncludeCatalogProducts(false);
			mp.setSortBy(sortby);
			if (narrowstr.length() > 0)
			{
				mp.setRefinedSearch(true);
				mp.setNarrowSearchString(narrowstr);
			} else
			{
				mp.setRefinedSearch(false);
				mp.setNarrowSearchString("");
			}
			mp.getMassProductByPDWMeta(user, pdwmeta, start_idx, max_items);
			if (mp.getStatus().isSuccess())
			{
				product_lists.addMassProduct(mp);
				product_lists.getStatus().setSuccess(true);
			} else
			{
				mp.getStatus().getMessage();
			}
		}

		long endtime = (new Date()).getTime();
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tpdwmeta\t"+pdwmeta+"\t"+
				product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));
	}

	/**
	 * Rebuilds the search text term by term. Each '+'-separated term gets the system include
	 * keywords, the contact include keywords, the selected filter key and, off the LSI path, the
	 * narrow string appended with spaces, and the terms are joined again with '+'.
	 */
	private void findBySearch(String search, eclUser user, eclFilterItemList filters, Boolean is_LSI, String narrowstr, eclLightSpeedIndex eclLSI, eclMassProductList product_lists, int pIndx, int start_idx,
			int max_items, String curdate, HttpServletRequest request, String sortby, long starttime)
	{
		System.out.println("\t FIND SEARCH????");
		Vector searchSet = eclSystem.splitString(search, '+', false);
		String compsrc_text = "";
		for (int i = 0; i < searchSet.size(); i++)
		{
			String _search_item = (String) searchSet.elementAt(i);
			if (eclSystem.getProductIncludeKeywords().length() > 0)
			{
				Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (user.getContact().getKeywordInclude().length() > 0)
			{
				Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (filters.getCurrentSelection() > 0)
				_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey();
			if ((!is_LSI) && (narrowstr.length() > 0))
				_search_item = _search_item + " " + narrowstr;
			if (i > 0)
				compsrc_text = compsrc_text + "+";
			compsrc_text = compsrc_text + _search_item;
		}
		// The composed text is used only on the non-LSI path; the LSI path loads whatever ids the
		// index already holds.
		if (is_LSI)
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}
		else
		{
			// The whole composed string is passed as a single-element Vector, with duplicate
			// removal turned off before loading.
			Vector go_text = new Vector();
			go_text.addElement(compsrc_text);
			product_lists.setRemoveDuplicates(false);
			product_lists.loadMassProducts(user, go_text, false, start_idx, max_items);
			// The status message is read only when both no products were found and the status is
			// not success.
			if ((product_lists.getMassProduct(pIndx).getProductCount() <= 0) && (product_lists.getMassProduct(pIndx).getStatus().isSuccess() == false))
				product_lists.getMassProduct(pIndx).getStatus().getMessage();
		}

		long endtime = (new Date()).getTime();
		// Logs the original search text rather than the composed one, plus sort order, product
		// count, total count and seconds.
		eclSystem.logToFile("web_search.txt", 
				curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tdrill search\t"+search+"\t"+sortby+"\t"+
				product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));

	}

	/**
	 * Family lookup: the LSI path loads stored index ids, and the other path loads by a
	 * one-element family set with paging and duplicate removal off.
	 */
	private void findByFamily(Boolean is_LSI,
			eclLightSpeedIndex eclLSI, eclMassProductList product_lists, eclUser user, int pIndx, String family, int start_idx, int max_items, HttpServletRequest request, String sortby,
			long starttime)
	{
		System.out.println("\t FIND FAMILY");
		if (is_LSI)
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}
		else
		{
			Vector familySet = new Vector();
			familySet.addElement(family);
			product_lists.setRemoveDuplicates(false);
			product_lists.loadMassProductsByFamily(user,familySet,start_idx,max_items);

			if ((product_lists.getMassProduct(pIndx).getProductCount() <= 0) && (product_lists.getMassProduct(pIndx).getStatus().isSuccess() == false))
				product_lists.getMassProduct(pIndx).getStatus().getMessage();
		}

		long endtime = (new Date()).getTime();
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tfamily\t"+family+"\t"+sortby+"\t"+
				product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));

	}

	/**
	 * Composes keyword text the same way findBySearch does but never appends the narrow string. On
	 * the non-LSI path it passes the negation of eclWebTemplate.isHideEclipsePN() as the third
	 * argument to loadMassProducts.
	 */
	private void findByKeyword(String keyword, eclUser user, eclFilterItemList filters, Boolean is_LSI,
			eclLightSpeedIndex eclLSI, eclMassProductList product_lists, int pIndx, eclWebTemplate silver, int start_idx, int max_items, HttpServletRequest request, String sortby, long starttime)
	{
		System.out.println("\t FIND KEYWORD");
		// need to loop around if multiple words entered
		Vector keySet = eclSystem.splitString(keyword, '+', false);
		String compkey_text = ""; // Complete text for search term
		for (int i = 0; i < keySet.size(); i++)
		{
			// Each '+'-separated word is extended separately, so system and contact include
			// keywords repeat once per word.
			String _search_item = (String) keySet.elementAt(i);
			if (eclSystem.getProductIncludeKeywords().length() > 0)
			{
				Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (user.getContact().getKeywordInclude().length() > 0)
			{
				Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (filters.getCurrentSelection() > 0)
				_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey();
			if (i > 0)
				compkey_text = compkey_text + "+";
			compkey_text = compkey_text + _search_item;
		}

		if (is_LSI)
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}
		else
		{
			Vector go_text = new Vector();
			go_text.addElement(compkey_text); // includes system keywords
			product_lists.setRemoveDuplicates(false);
			// isHideEclipsePN is called on the class rather than on the silver instance passed in.
			product_lists.loadMassProducts(user,go_text,!eclWebTemplate.isHideEclipsePN(), start_idx, max_items);

			if ((product_lists.getMassProduct(pIndx).getProductCount() <= 0) && (product_lists.getMassProduct(pIndx).getStatus().isSuccess() == false))
				product_lists.getMassProduct(pIndx).getStatus().getMessage();
		}

		long endtime = (new Date()).getTime();
		eclSystem.logToFile("web_search.txt", 
				eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tkeyword\t"+keyword+"\t"+
				sortby+"\t"+product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));

	}

	/**
	 * The stored-id path needs both is_LSI and isDrillItem. Otherwise a standalone eclMassProduct
	 * is queried directly by the '+'-separated part numbers even when is_LSI is true.
	 */
	private void findByPartNumber(Boolean is_LSI, boolean isDrillItem, eclLightSpeedIndex eclLSI, eclMassProductList product_lists, eclUser user, int pIndx, eclSalesOrder order, String sortby,
			String narrowstr, String partnum, int start_idx, int max_items, String curdate, HttpServletRequest request, long starttime)
	{
		System.out.println("\t FIND PARTNUMBER");
		if ((is_LSI) && (isDrillItem))
		{
			Vector partNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (partNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, partNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}
		else
		{
			eclMassProduct mp = new eclMassProduct();
			
			mp.setLSI(eclLSI);
			mp.setCalculatePrice(true);
			mp.setCalculateAvailability(true);
			mp.setIncludeImageData(true); // we always want images
			mp.setIncludeClassData(false);
			mp.setIncludeXRefData(true);
			mp.setIncludeKitData(true);
			mp.setIncludeExtendedData(false);
			// Here catalog search follows the PDW setting, as in doHelper, unlike findByDrillDown
			// and findByPDW.
			if (eclSystem.isIncludePDWData())
			{
				mp.setIncludeRichContent(true);
				mp.setIncludeCatalogSearch(true);
			} else
			{
				mp.setIncludeRichContent(false);
				mp.setIncludeCatalogSearch(false);
			}
			if (eclSystem.isExcludeCatalogParts())
				mp.setIncludeCatalogProducts(false);
			if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0)
				mp.setEntityID(order.getShipToEntity().getEntityID());
			mp.setSortBy(sortby);
			if (narrowstr.length() > 0)
			{
				mp.setRefinedSearch(true);
				mp.setNarrowSearchString(narrowstr);
			} else
			{
				mp.setRefinedSearch(false);
				mp.setNarrowSearchString("");
			}
			// The two-argument splitString is used here, while the keyword and search paths pass a
			// third argument of false.
			Vector pnSet = eclSystem.splitString(partnum, '+');
			mp.getMassProductByPartNo(user, pnSet, start_idx, max_items);
			// As with the other standalone queries, the mass product is appended and the list
			// marked as success only when the query succeeded.
			if (mp.getStatus().isSuccess())
			{
				product_lists.addMassProduct(mp);
				product_lists.getStatus().setSuccess(true);
			} else
			{
				mp.getStatus().getMessage();
			}
		}

		long endtime = (new Date()).getTime();
		eclSystem.logToFile("web_search.txt", 
				curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
				eclSystem.getEndUserIPAddr(request)+"\tpartnum\t"+partnum+"\t"+sortby+"\t"+
				product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
				(((double)(endtime-starttime))/1000.0));

	}

	/**
	 * Returns true only for a quick link: text starting with '.' is a part number, and text
	 * starting with '#' from a logged-in user is a customer part number that resolves. Any other
	 * text runs a full search, logs it, and may search the category and manufacturer menus, then
	 * returns false.
	 */
	private boolean findGeneralSearch(String stext, Boolean is_LSI, eclLightSpeedIndex eclLSI, String process, int qpIndx, eclUser user, eclFilterItemList filters, eclMassProductList product_lists, int pIndx,
			eclWebTemplate silver, int start_idx, int max_items, HttpServletRequest request, String curdate, String sortby, long starttime, String narrowstr, boolean category_search, eclDrillDown deptMenu,
			eclMfrDrillDown mfrMenu)
	{
		Vector search_text = new Vector();
		// indexOf('.') == 0 means the first character is a dot, so ".A100" targets part "A100"; a
		// dot anywhere else leaves the text for the general search.
		if (stext.indexOf('.') == 0) // need to run as part number
		{
			if (is_LSI)
			{
				// Clears facets and stored ids on the index, so results from an earlier search are
				// not kept while the user jumps straight to one product.
				eclLSI.getFacets().clear();
				eclLSI.clearProdIds();
			}
			// Build the product page URL
			String _url = "index.jsp?path=product&part="+ URLBuilder.escapeParamValue(stext.substring(1))+"&process="+process+"&qdx="+eclSystem.IntToString(qpIndx);
			eclProduct prd = new eclProduct();
			prd.getPartID().setPartNumber(stext.substring(1));
			prd.setUser(user);
			// With LSI the title parameter is appended only if the index status is success;
			// without LSI it is always appended.
			if (is_LSI)
			{
				if (eclLSI.getStatus().isSuccess())
				{
					prd.setLSI(eclLSI);
					_url = _url+prd.getURLTitleParameter();
				}
			} else
			{
				_url = _url+prd.getURLTitleParameter();
			}
			_url = eclSystem.RewriteURL(_url);
			
			// Returns true without loading any products, so doHelper skips the list, the narrowing
			// and the search log.
			return true;
		} else if (user.isLoggedIn() && (stext.indexOf('#') == 0)) // need to run as customer part number
		{
			// The prefix is stripped before the lookup and stays stripped if the lookup fails, so
			// the fallback search and its log use the text without '#'.
			stext = stext.substring(1);
			eclProduct prd = new eclProduct();
			if (eclSystem.isIncludePDWData())
				prd.setIncludeRichContent(true);
			prd.getProductByCustomerPartNo(user, stext);
			// Only a successful customer part lookup ends the search; a failed one falls through
			// to the general search.
			if (prd.getStatus().isSuccess())
			{
				prd.setLSI(eclLSI);
				prd.setUser(user);
				String _url = "index.jsp?path=product&cpn=true&part="+ URLBuilder.escapeParamValue(stext)+"&process="+process+
						"&qdx="+eclSystem.IntToString(qpIndx)+prd.getURLTitleParameter();
				_url = eclSystem.RewriteURL(_url);

				return true;
			}
		}
		// Didn't find a quick link, so let's search for this text
		// split the search text on '+'
		search_text = eclSystem.splitString(stext, '+', false);
		// Same per-term composition as findByKeyword: system includes, contact includes and the
		// selected filter key, joined again with '+'; the narrow string is not added here.
		String comp_text = ""; // Complete text for search term
		for (int i = 0; i < search_text.size(); i++)
		{
			String _search_item = (String) search_text.elementAt(i);
			if (eclSystem.getProductIncludeKeywords().length() > 0)
			{
				Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (user.getContact().getKeywordInclude().length() > 0)
			{
				Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
				for (int j = 0; j < includes.size(); j++)
					_search_item = _search_item + " " + (String) includes.elementAt(j);
			}
			if (filters.getCurrentSelection() > 0)
				_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey();
			if (i > 0)
				comp_text = comp_text + "+";
			comp_text = comp_text + _search_item;
		}
		Vector go_text = new Vector();
		go_text.addElement(comp_text); // includes system keywords
		// Duplicate removal is turned off before the branch, so it holds for both the LSI and the
		// query path.
		product_lists.setRemoveDuplicates(false);
		if (is_LSI)
		{
			System.out.println("FROM LSI");
			Vector lsiPartNums = eclLSI.getStoredProdIds();
			if ((eclLSI.getStatus().isSuccess()) && (lsiPartNums.size() > 0))
			{
				product_lists.loadMassProductsByPartNo(user, lsiPartNums);
				if (product_lists.getMassProduct(pIndx).getProductCount() <= 0)
				{
					product_lists.getMassProduct(pIndx).getStatus().getMessage();
				}
				product_lists.getMassProduct(pIndx).setTotalCount(eclLSI.getTotalCount() - product_lists.getMassProduct(pIndx).getTotalCount());
			} else
			{
				eclLSI.getStatus().getMessage();
			}
		}
		else
		{
			System.out.println("FROM ");
			product_lists.loadMassProducts(user, go_text,!eclWebTemplate.isHideEclipsePN(), start_idx, max_items);

			if ((product_lists.getMassProduct(pIndx).getProductCount() <= 0) && (product_lists.getMassProduct(pIndx).getStatus().isSuccess() == false))
				product_lists.getMassProduct(pIndx).getStatus().getMessage();
		}

		

		// log search
		long endtime = (new Date()).getTime();
		// The log tag depends on the path. With LSI and both the fq and fqv URL parameters
		// non-empty, stext:fq=fqv is logged, for example "pipe:color=red". Otherwise a non-empty
		// narrow string gives stext:string=narrowstr, and anything else is logged as a general
		// search.
		if (is_LSI) //If a search was run with LSI
		{
			String searchFacetValue = eclSystem.getURLParameter(request, "fqv", false);
			// getURLParameter results are turned from null into "" so the length checks below can
			// run.
			if (searchFacetValue == null)
				searchFacetValue = "";
			String searchFacet = eclSystem.getURLParameter(request, "fq", false);
			if (searchFacet == null)
				searchFacet = "";
			if ((searchFacet.length() > 0) && (searchFacetValue.length() > 0))
			{
				eclSystem.logToFile("web_search.txt", 
						curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
						eclSystem.getEndUserIPAddr(request)+"\trefined search\t"+stext+":"+searchFacet+"="+searchFacetValue+"\t"+
						sortby+"\t"+product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
						(((double)(endtime-starttime))/1000.0));
			} else if (narrowstr.length() > 0)
			{
				eclSystem.logToFile("web_search.txt", 
						curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
						eclSystem.getEndUserIPAddr(request)+"\trefined search\t"+stext+":string="+narrowstr+"\t"+
						sortby+"\t"+product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
						(((double)(endtime-starttime))/1000.0));
			} else
			{
				eclSystem.logToFile("web_search.txt", 
						curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
						eclSystem.getEndUserIPAddr(request)+"\tgeneral search\t"+stext+"\t"+
						sortby+"\t"+product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
						(((double)(endtime-starttime))/1000.0));				
			}
		} else // regular search
		{
			eclSystem.logToFile("web_search.txt", 
					curdate+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+
					eclSystem.getEndUserIPAddr(request)+"\tgeneral search\t"+stext+"\t"+
					sortby+"\t"+product_lists.getMassProduct(pIndx).getProductCount()+"\t"+product_lists.getMassProduct(pIndx).getTotalCount()+"\t"+
					(((double)(endtime-starttime))/1000.0));
		}

		// If using drill-down, check for a product category search that matches exactly the search string
		if ( (category_search) && (eclSystem.isIncludeCatSearch()) )
		{
			// Starts from the raw text, which may have had its '#' stripped above, not from the
			// composed search text with include keywords.
			String _cats = stext;
			boolean match_all = true;
			// The filter key is added only to single-term text: "pipe" with filter key "brass"
			// becomes "pipe brass" and keeps match_all true.
			if ( (filters.getCurrentSelection() > 0) && (_cats.indexOf('+') < 0) )
				_cats = _cats + " " + filters.getCurrentFilterItem().getSearchKey();
			// Multi-term text is flattened and matched loosely: "pipe+valve" becomes "pipe valve"
			// with match_all false. A '+' at position 0 fails the > 0 test, so "+pipe" keeps its
			// '+' and match_all stays true.
			if ( (_cats.indexOf('+') > 0) )
			{
				_cats = _cats.replace('+',' ');
				match_all = false;
			}

			//Product Category Hierarchy
			boolean usedLSI = deptMenu.searchDrillDownLSI(_cats,eclLSI,user);
			if (!usedLSI)
				deptMenu.searchDrillDown(_cats,match_all,true,true,false,user);
			mfrMenu.searchDrillDown(_cats,match_all,true,true,false);
		}
		
		// False tells doHelper that a list was searched, so it goes on to the narrowing chain.
		return false;
	}
	
}
