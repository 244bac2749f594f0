/*
 * Builds a product datafeed by loading products into the shared eclMassProduct and passing them to
 * the ProductWriter. The full constructor stores the output settings, creates a task key and reads
 * the request's stock, narrowing and price parameters once. KeywordScraper pages through one
 * combined keyword search and writes every product, reporting progress under the task key.
 * MfrScraper and DeptScraper walk a drill-down tree depth-first and hand each leaf's URL to
 * CategoryScraper, which builds search text, pages through results, narrows each page in two
 * passes and writes it. All inner scrapers use the outer _mp, batch, max_products and narrowing
 * fields.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Generates a datafeed from a list of products
 */
public class DataScraper implements Serializable {

	/**
	 * Upper bound on the product offset or count a scrape requests; the full constructor sets
	 * 120000.
	 */
	int max_products;
	/**
	 * Page size per database call; a page holding exactly this many products means more may
	 * follow; the full constructor sets 60.
	 */
	int batch;
	String outfile;
	String formatID;
	String stock;

	/**
	 * Client address from the request; only the second narrowing pass receives it.
	 */
	String remoteaddr;
	/**
	 * Narrowing switch as read from the request: "1" and "true" act as true, a missing value or
	 * "0" becomes "false", any other text is kept unchanged.
	 */
	String donarrow;
	String narrowby;
	String narrowstr;
	String pricelow;
	String pricehigh;
	/**
	 * Product holder used by every inner scraper of this object; each search loads its results
	 * here before they are narrowed and written.
	 */
	eclMassProduct _mp;

	ProductWriter productWriter;
	
	/**
	 * Key under which KeywordScraper reports status and progress; setTaskKey can replace the one
	 * the full constructor creates.
	 */
	String taskKey;

	/**
	 * Leaves every field at its Java default: 0 for max_products and batch, null for the strings
	 * and references.
	 */
	public DataScraper()
	{
		init();		
	}

	private void init()
	{
	}

	/**
	 * Reads every request value here, so the scrapers later work only from these fields and never
	 * touch the request.
	 */
	public DataScraper(String file, String format, HttpServletRequest request, eclMassProduct mp, ProductWriter pw)
	{
		init();

		outfile = file;
		formatID = format;
		_mp = mp;
		productWriter = pw;

		taskKey = eclTask.createKey();

		max_products = 120000;
		batch = 60;
		
		// store variables from request for later use

		stock = eclSystem.getURLParameter(request, "stock");
		// Absent parameters become empty strings so later length() checks and concatenations do
		// not meet null.
		if(stock == null)
		{
			stock = "";
		}

		// Example: n=1 gives "true", n=0 or no n gives "false", n=yes stays "yes".
		donarrow = eclSystem.getURLParameter(request, "n");
		if(donarrow == null)
		{
			donarrow = "false";
		}
		if(donarrow.equals("1"))
		{
			donarrow = "true";
		}
		if(donarrow.equals("0"))
		{
			donarrow = "false";
		}

		narrowby = eclSystem.getURLParameter(request, "narrowby");
		if(narrowby == null)
		{
			narrowby = "";
		}


		narrowstr = eclSystem.getURLParameter(request, "nstr");
		if(narrowstr == null)
		{
			narrowstr = "";
		}

		pricelow = eclSystem.getURLParameter(request, "pl");
		if(pricelow == null)
		{
			pricelow = "";
		}
		pricehigh = eclSystem.getURLParameter(request, "ph");
		if(pricehigh == null)
		{
			pricehigh = "";
		}
		
		remoteaddr = eclSystem.getEndUserIPAddr(request);
	}	

	public void setMaxProducts(int max_products) {
		this.max_products = max_products;
	}

	public void setBatch(int batch) {
		this.batch = batch;
	}	

	public void setTaskKey(String key) {
		taskKey = key;
	}

	public String getTaskKey() {
		return taskKey;
	}
	
	/**
	 * Fetches, narrows and writes the products for one leaf category, described by whichever of
	 * its five source strings is non-empty.
	 */
	class CategoryScraper
	{
		private eclUser user;
		private eclFilterItemList filters;

		public CategoryScraper(eclUser u, eclFilterItemList f)
		{
			user = u;
			filters = f;
		}

		/**
		 * Precedence is partnum, then keyword, family, search and url; only the first non-empty
		 * one is used. A non-empty url with all others empty returns before any fetch. With all
		 * five empty, no fetch branch runs inside the loop.
		 */
		public void processCategory(String family, String keyword, String search, String partnum, String url)
			throws InterruptedException
		{

			boolean isDrillItem = true;

			// normalize the separators of the entries
			if(partnum.length() > 0)
			{
				partnum = partnum.replace(',',' ');
				// Example: "A, B  C" becomes "A  B  C" after the comma step, "A B C" once runs of
				// spaces collapse, then "A+B+C".
				partnum = partnum.replaceAll(" ++"," ");
				partnum = partnum.replace(' ','+');
				partnum = partnum.replace(',','+');
			}
			else if (keyword.length() > 0)
			{
				keyword = keyword.replace(',','+');
			}
			else if(family.length() > 0)
			{
				family = family.replace(',','+');
			}
			else if(search.length() > 0)
			{
				search = search.replace(',','+');
			}
			else if(url.length() > 0)
			{
				// IWE scraping.. get asap
				return;
			}
			

			Vector pnSet = new Vector();
			Vector go_text = new Vector();
			String compkey_text = "";

			if(partnum.length() > 0)
			{
				pnSet = eclSystem.splitString(partnum, '+');
			}

			else if(keyword.length() > 0)
			{
				// Each term returned by splitString gets the global include keywords, the
				// contact's include keywords and the filter key appended, and the terms are
				// rejoined with '+'. Example: terms red and blue with include keywords usb,cable
				// and nothing else give "red usb cable+blue usb cable".
				Vector keySet =eclSystem.splitString(keyword, '+', false);	 
				Vector includes;
	
				for(int i=0; i<keySet.size(); i++)
				{
					String _search_item = (String)keySet.elementAt(i);		

					if(eclSystem.getProductIncludeKeywords().length()>0)
					{
						includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
	
						for(int j=0; j<includes.size(); j++)
						{
							_search_item = _search_item + " " + (String)includes.elementAt(j);
						}
					}
					
					if(user.getContact().getKeywordInclude().length()>0)
					{
						includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
						for(int j=0; j<includes.size(); j++)
						{
							_search_item = _search_item + " " + (String)includes.elementAt(j);
						}
					}
					
					// The current filter item's search key is added only when a selection above 0
					// is active.
					if(filters.getCurrentSelection()>0)
					{
						_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey(); 
					}
			
					if(i>0)
					{
						compkey_text = compkey_text + "+";		
					}
		
					compkey_text = compkey_text + _search_item;
				}
					
				// The whole joined string is one element, so massProductSearch receives a single
				// combined query.
				go_text.addElement(compkey_text);
	
			}

			else if(family.length() > 0)

			{
				go_text.addElement(family);
			}
			else if(search.length() > 0)

			{
				Vector searchSet = eclSystem.splitString(search, '+', false);	 
				String compsrc_text = "";
				Vector includes;
	
				for(int i=0; i<searchSet.size(); i++)
				{
					String _search_item = (String)searchSet.elementAt(i);		

					if(eclSystem.getProductIncludeKeywords().length()>0)
					{
						includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
	
						for(int j=0; j<includes.size(); j++)
						{
							_search_item = _search_item + " " + (String)includes.elementAt(j);
						}
					}
					
					if(user.getContact().getKeywordInclude().length()>0)
					{
						includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
						for(int j=0; j<includes.size(); j++)
						{
							_search_item = _search_item + " " + (String)includes.elementAt(j);
						}
					}
					
					if(filters.getCurrentSelection()>0)
					{
						_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey(); 
					}
					
					// Unlike the keyword branch, the search branch also appends the narrowing text
					// to every term.
					if(narrowstr.length() > 0)
					{	
						_search_item = _search_item + " " + narrowstr;			
					}
					
						
					if(i>0)
					{
						compsrc_text = compsrc_text + "+";		
					}
		
					compsrc_text = compsrc_text + _search_item;
				}

				go_text = new Vector();
				go_text.addElement(compsrc_text);

				// Nothing in this class turns duplicate removal back on, so the setting stays on
				// the shared _mp for later categories and scrapers.
				_mp.setRemoveDuplicates(false);
			}
			else if(url.length() > 0)

			{
				go_text.addElement(url);
			}
			
			

			// One narrowing object serves every page of this category.
			NarrowMassProduct narrowObj = new NarrowMassProduct(user, filters);

			// search family/keyword/category's
			boolean moreProducts = true; /* whether there are more products to fetch */
			// Ends when a page comes back short, a search fails, a page is empty or startidx
			// reaches max_products. Example with batch 60: a first page of 60 sets moreProducts
			// and the next pass starts at 60; a page of 42 is still narrowed and written, then the
			// loop stops.
			for(int startidx=0; moreProducts && startidx < max_products; startidx += batch) {
				// load feed with products from the database
				if (keyword.length() > 0) {
					_mp.massProductSearch(user, go_text, startidx, max_products);
				} else if(partnum.length() > 0) {
					_mp.getMassProductByPartNo(user, pnSet, 0, batch);
				} else if(search.length() > 0) {
					_mp.massProductSearch(user, go_text, startidx, max_products);
				} else if(family.length() > 0) {
					_mp.getMassProductByFamily(user, (String)go_text.elementAt(0), 0, batch);
				} else if(url.length() > 0) {
					// IWE scraping.. get asap
					return;
				}

				// A failed search stops this category; pages already written are kept.
				if(! _mp.getStatus().isSuccess() )
				{
					break; // TODO: indicate that an error occurred
				}


				// see if there are more products to load
				moreProducts = (_mp.getProductCount() == batch);

				// ---  narrow Search ---	

				if( _mp.getProductCount() > 0 )
				{
					// Both passes work on the same holder in this order, and only what remains
					// after them is written.
					narrowObj.narrowProductsPass1(_mp, stock, donarrow, narrowby, narrowstr, pricelow, pricehigh);
					narrowObj.narrowProductsPass2(_mp, stock, donarrow, narrowby, narrowstr, pricelow, pricehigh, remoteaddr);
		
					// write the narrowed products to the datafeed result holder
					productWriter.writeMassProduct(_mp);
				}
				else
				{
					break; // no products returned; end loop                
				}
			}
		}
	}
	/**
	 * Writes the products of one combined keyword search page by page, without narrowing, and
	 * reports progress through eclTask.
	 */
	public class KeywordScraper
	{
		private eclUser user;
		private eclFilterItemList filters;

		public KeywordScraper(eclUser u, eclFilterItemList f)
		{
			user = u;
			filters = f;
		}
	
		/**
		 * Generates a datafeed from a specified keyword(s)
		 * @param keyword The keyword(s) submitted to the search facility
		 * @throws InterruptedException 
		 */
		public void generateDatafeed(String keyword) throws InterruptedException
		{
			Vector newSearch = new Vector();	
			
			// Term composition matches CategoryScraper's keyword branch: include keywords and
			// filter key per term, joined with '+'.
			Vector search_text = eclSystem.splitString(keyword, '+', false);

			Vector includes;
	
			String _search_item;
	
			String comp_text = "";
	
			for(int i=0; i<search_text.size(); i++)
			{
				_search_item = (String)search_text.elementAt(i);		

				if(eclSystem.getProductIncludeKeywords().length()>0)
				{
					includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
	
					for(int j=0; j<includes.size(); j++)
					{
						_search_item = _search_item + " " + (String)includes.elementAt(j);
					}
				}
	
				if(user.getContact().getKeywordInclude().length()>0)
				{
					includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
	
					for(int j=0; j<includes.size(); j++)
					{
						_search_item = _search_item + " " + (String)includes.elementAt(j);
					}
				}
	
				if(filters.getCurrentSelection()>0)
				{
					_search_item = _search_item + " " + filters.getCurrentFilterItem().getSearchKey();
				}
	
				if(i>0)
				{
					comp_text = comp_text + "+";		
				}
	
				comp_text = comp_text + _search_item;
			}
			
			Vector go_text = new Vector();
			go_text.addElement(comp_text);
			
			// write the products returned from the search to the datafeed result holder
			int product_count = 0;
			int progress_total = 0;
			boolean complete = false;
	
			// Runs at least once; each pass loads one page starting at product_count.
			do {
				// load the page with all products		
				_mp.clear();
	
				// The last page is trimmed to the cap. Example: at product_count 119980 with batch
				// 60 and max 120000, 120040 exceeds the cap, so only 20 are requested.
				if( (product_count + batch ) > max_products )
				{
					_mp.massProductSearch(user, go_text, product_count, max_products - product_count);
				}
				else
				{
					_mp.massProductSearch(user, go_text, product_count, batch);
				}
	
	
				// A failed search returns quietly, keeping what was written and leaving the task
				// status at its last value.
				if(! _mp.getStatus().isSuccess() )
				{
					return;
				}
	
				if(product_count == 0)
				{
					// Set from the first page only: a total of 500 gives 500, a total of 200000 is
					// capped at 120000.
					progress_total = (_mp.getTotalCount() < max_products ? _mp.getTotalCount() : max_products);
					eclTask.setProgressTotal(taskKey, progress_total);
				}
				 
				// build the datafeed
				for(int j=0; j<_mp.getProductCount(); j++)
				{
					eclProduct product = _mp.getProduct(j);
	
					productWriter.writeProduct(product);
				}
	
				// The next offset grows by what this page actually returned; the loop continues
				// only while pages are full and the cap is not reached.
				product_count += _mp.getProductCount();
				eclTask.setStatus(taskKey, product_count + " products written");
				eclTask.setProgress(taskKey, product_count);
				// Runs after status and progress are updated for the page.
				eclTask.checkCancel(taskKey);			
			} while( (_mp.getProductCount() == batch) 
						&& (product_count < max_products)
			);
		}
	}	

	/**
	 * Walks a manufacturer drill-down tree from a given item and scrapes every leaf through
	 * CategoryScraper.
	 */
	public class MfrScraper
	{
		private eclMfrDrillDown menu;
	
		private eclUser user;
		private eclFilterItemList filters;

		public MfrScraper(eclMfrDrillDown m, eclUser u, eclFilterItemList f)
		{
			menu = m;
			user = u;
			filters = f;
		}
										
		/**
		 * Generate the datafeed for this manufacturer
		 * 
		 * @param item the starting point for traversing the category tree
		 * @throws InterruptedException 
		 */
		public void generateDatafeed(eclMfrDrillItem item) throws InterruptedException
		{
			// process the current manufacturer
			outputNodeData(item);	  

			// process all subcategories of the current category		
			outputAllNodeData(item);		   	
		}	

		/*
		* The recursive routine for traversing the program path
		*
		*/
		public void outputAllNodeData(eclMfrDrillItem item)	throws InterruptedException
		{
			// Pre-order depth-first walk: for root R with children A (a submenu holding A1) and B,
			// generateDatafeed processes R, A, A1, B.
			for (int i = 0; i < item.getDrillItemCount(); i++) 
			{
				eclMfrDrillItem subitem = item.getDrillItem(i);

				// process this manufacturer
				outputNodeData(subitem);

				// enter the next tree level
				if (subitem.isSubMenu ()) {
					outputAllNodeData(subitem);
				}
			}

		}

		/**
		 * 
		 * Builds the row data for a single node in the category tree
		 * and scrapes the products of a leaf node
		 * @param item
		 * @throws InterruptedException 
		 */
		
		public void outputNodeData(eclMfrDrillItem item) throws InterruptedException
		{
			StringBuffer outstr = new StringBuffer();

			// The returned item is discarded; the calls that follow read the menu's navigation
			// trail after this lookup.
			menu.getDrillItem(item.getDrillID());

			// build the category data from the hierarchy ...
			String category_data = "";
			String url = menu.navTrail2URL();

			for(int j=0; j<menu.getNavTrailCount(); j++)
			{
				category_data = category_data + eclSystem.getCatSepChar() + menu.getNavTrail(j);			
				outstr.append("\"" + menu.getDrillItem(category_data).getName().replaceAll("&quot;","\"\"") + "\",");
				menu.getDrillItem(url);
			}
		
			// .. description
			outstr.append("\"" + item.getDescription().replaceAll("&quot;","\"\"") + "\",");	

			outstr.append(item.isActive() ? "Yes," : "No,");

			// leaf node: scrape its products
			if( !item.isSubMenu() )
			{
				String family = "";
				String keyword = "";
				String search = "";
				String partnum = "";
				String url2 = "";


				// A prefix counts only at the start of the URL, and substring drops exactly the
				// prefix, e.g. "family=ABC" gives "ABC"; only the first matching prefix is used,
				// and an unmatched URL leaves all five strings empty.
				if(item.getURL().indexOf("family=") == 0)
				{
					family = item.getURL().substring(7);
				}
				else if(item.getURL().indexOf("keyword=") == 0)
				{
					keyword = item.getURL().substring(8);
				}				
				else if(item.getURL().indexOf("search=") == 0)
				{
					search = item.getURL().substring(7);
				}
				else if(item.getURL().indexOf("partnum=") == 0)
				{
					partnum = item.getURL().substring(8);
				}
				else if(item.getURL().indexOf("url=") == 0)
				{
					url2 = item.getURL().substring(4);
				}

				// A new CategoryScraper per leaf, all sharing the outer _mp, writer and narrowing
				// fields.
				CategoryScraper scraper = new CategoryScraper(user, filters);

				scraper.processCategory(family, keyword, search, partnum, url2);
			}
		}
	}

	/**
	 * Same traversal and leaf dispatch as MfrScraper, over an eclDrillDown tree of eclDrillItem
	 * nodes.
	 */
	public class DeptScraper
	{
		private eclDrillDown menu;
	
		private eclUser user;
		private eclFilterItemList filters;

		public DeptScraper(eclDrillDown m, eclUser u, eclFilterItemList f)
		{
			menu = m;
			user = u;
			filters = f;
		}
										
		/**
		 * Generate the datafeed for this category
		 * 
		 * @param item the starting point for traversing the category tree
		 * @throws InterruptedException 
		 */
		public void generateDatafeed(eclDrillItem item) throws InterruptedException
		{
			// process the current category
			outputNodeData(item);	  

			// process all subcategories of the current category		
			outputAllNodeData(item);		   	
		}	

		/*
		* The recursive routine for traversing the program path
		*
		*/
		public void outputAllNodeData(eclDrillItem item)	throws InterruptedException
		{
			// Pre-order depth-first: each child is processed before its own children.
			for (int i = 0; i < item.getDrillItemCount(); i++) 
			{
				eclDrillItem subitem = item.getDrillItem(i);

				// process this category
				outputNodeData(subitem);

				// enter the next tree level
				if (subitem.isSubMenu ()) {
					outputAllNodeData(subitem);
				}
			}

		}

		/**
		 * 
		 * Processes a single node in the category tree
		 * and scrapes the products of a leaf node
		 * @param item
		 * @throws InterruptedException 
		 */
		
		public void outputNodeData(eclDrillItem item) throws InterruptedException
		{

			// The returned item is discarded; the nav-trail calls below read the menu after this
			// lookup.
			menu.getDrillItem(item.getDrillID());

			// build the category data from the hierarchy ...
			String category_data = "";
			String url = menu.navTrail2URL();

			for(int j=0; j<menu.getNavTrailCount(); j++)
			{
				category_data = category_data + eclSystem.getCatSepChar() + menu.getNavTrail(j);			
				menu.getDrillItem(url);
			}
		

			// leaf node: scrape its products
			if( !item.isSubMenu() )
			{
				String family = "";
				String keyword = "";
				String search = "";
				String partnum = "";
				String url2 = "";


				// Same prefix parsing as MfrScraper: the prefix must start the URL and is cut off
				// by its exact length.
				if(item.getURL().indexOf("family=") == 0)
				{
					family = item.getURL().substring(7);
				}
				else if(item.getURL().indexOf("keyword=") == 0)
				{
					keyword = item.getURL().substring(8);
				}				
				else if(item.getURL().indexOf("search=") == 0)
				{
					search = item.getURL().substring(7);
				}
				else if(item.getURL().indexOf("partnum=") == 0)
				{
					partnum = item.getURL().substring(8);
				}
				else if(item.getURL().indexOf("url=") == 0)
				{
					url2 = item.getURL().substring(4);
				}

				CategoryScraper scraper = new CategoryScraper(user, filters);

				scraper.processCategory(family, keyword, search, partnum, url2);
			}
		}
	}
}
