/*
 * Runs a paged product search against the index object for one request and returns every part
 * number it loads in a single Vector. The request-based searchLSI loads an LSIParams from the
 * servlet request and picks a drill menu, while the LSIParams overload takes parameters already
 * loaded; both pass into the three-argument searchLSI. That method normalizes the parameters in
 * place, decodes the chosen drill item into one search kind, and calls loadProducts page by page
 * until a page comes back empty. Along the way it writes display, page size and sort choices back
 * to the user's contact, and reports progress and honors cancel requests under taskKey.
 */
package net.brinovia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class LSISearchProcessor {

	private eclUser user;
	private eclLightSpeedIndex eclLSI;
	private eclFilterItemList filters;
	private eclMfrDrillDown mfrMenu;
	private eclDrillDown specialsMenu, deptMenu;
	/**
	 * Parameters of the current search; the LSIParams overload replaces it, and the search
	 * rewrites its fields (defaults, normalized flags, accumulated facets), so later calls see
	 * those changes.
	 */
	private LSIParams lsip;
	/**
	 * Key under which cancel requests are checked and progress is reported; only the first
	 * constructor and setTaskKey assign it.
	 */
	private String taskKey;
	/**
	 * When false, progress totals and status messages are not written, but cancel checks still run
	 * in every page loop.
	 */
	private boolean doUpdateProgress = true;

	/**
	 * Configures the index with the user, the language and whether the "cloudlsiadmin" web page is
	 * active for this user; lsip stays empty until a searchLSI call loads or supplies it.
	 */
	public LSISearchProcessor(eclUser user,
			eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu,
			eclLightSpeedIndex eclLSI, eclFilterItemList filters,
			String language, String taskKey) {
		this.user = user;
		
		this.mfrMenu = mfrMenu;
		this.deptMenu = deptMenu;
		this.specialsMenu = specialsMenu;
		this.eclLSI = eclLSI;
		this.filters = filters;
		this.setTaskKey(taskKey);
		eclLSI.setConfiguration(user, language, user.isWebPageActive("cloudlsiadmin"));
		lsip = new LSIParams();
	}

	/**
	 * Configures the index with only the template's language; taskKey is not set here, so
	 * setTaskKey supplies it when cancel and progress tracking are wanted.
	 */
	public LSISearchProcessor(eclAdmin admin, eclUser user,
			eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu,
			eclLightSpeedIndex eclLSI, eclFilterItemList filters,
			eclWebTemplate silver, eclQuickPadList quickpadList) {
		this.user = user;
		this.mfrMenu = mfrMenu;
		this.deptMenu = deptMenu;
		this.specialsMenu = specialsMenu;
		this.eclLSI = eclLSI;
		this.filters = filters;
		eclLSI.setConfiguration(silver.getLanguage());
		lsip = new LSIParams();
	}
	
	public void setTaskKey(String key) {
		taskKey = key;		
	}
	
	/**
	 * Lets callers running the search outside a tracked task turn off progress reporting.
	 */
	public void setDoUpdateProgress(boolean doUpdateProgress ) {
		this.doUpdateProgress = doUpdateProgress;
	}

	/**
	 * Loads the parameters from the request, then chooses menus by drillSet: "mfr" means a
	 * manufacturer search, "specials" picks the specials menu and anything else the department
	 * menu.
	 */
	public Vector searchLSI(HttpServletRequest request) throws InterruptedException {

		lsip.load(request);
		boolean doMfrSearch = lsip.drillSet.equalsIgnoreCase("mfr");
		eclDrillDown drillMenu = lsip.drillSet.equalsIgnoreCase("specials") ? specialsMenu : deptMenu;
		// The drill ID is read from the request parameter whose name the chosen menu reports, so
		// each menu can use its own parameter name.
		String drillID = doMfrSearch ? eclSystem.getURLParameter(request,
				mfrMenu.getDrillParam()) : eclSystem.getURLParameter(request,
				drillMenu.getDrillParam());

		if (drillID == null) {
			drillID = "";
		} // if
		// A '^' in the request stands for an apostrophe, e.g. "o^brien" becomes "o'brien" before
		// the menu lookup.
		drillID = drillID.replace('^', '\'');
		return searchLSI(doMfrSearch, drillMenu, drillID);
	}
	
	/**
	 * Adopts the caller's parameters as the processor's current ones, so normalization below
	 * changes the caller's LSIParams object too.
	 */
	public Vector searchLSI(LSIParams lp,
			 boolean doMfrSearch, String drillID) throws InterruptedException {
		lsip = lp;
		eclDrillDown drillMenu = lsip.drillSet.equalsIgnoreCase("specials") ? specialsMenu : deptMenu;
		return searchLSI(doMfrSearch, drillMenu, drillID);
	}

	/**
	 * Decodes the search kind, normalizes parameters and pulls result pages; returns an empty
	 * Vector when the path is not a search path or no search kind has a value.
	 */
	public Vector searchLSI(boolean doMfrSearch, eclDrillDown drillMenu, String drillID) throws InterruptedException {
		// A pending cancel for this task is handed to doCancel before any index work starts.
		if (eclTask.isCancelRequested(taskKey)) {
			eclTask.doCancel(taskKey);
		}

		Vector partnums = new Vector();
		// Fetched once and passed unchanged to every loadProducts call below.
		HashMap allIncludes = eclLSI.getAllIncludes(user);
		boolean wildcard = true;
		boolean category_search = false;
		String search_string = "";
		
		// Null drill IDs become empty and '^' is turned back into an apostrophe, matching the
		// request overload.
		if (drillID==null) {
			drillID = "";
		} else {		
			drillID = drillID.replace('^', '\'');
		}

		// Product ids are kept only for a quickpadsummary path whose newsearch is "false"; every
		// other request starts from a cleared set.
		if ((!lsip.path.equalsIgnoreCase("quickpadsummary")) || (!lsip.newsearch.equalsIgnoreCase("false"))) {
			eclLSI.clearProdIds();
		}
		
		// Search
		if (lsip.path.equalsIgnoreCase("find")
				|| lsip.path.equalsIgnoreCase("product")
				|| lsip.path.equalsIgnoreCase("process-datafeed")
				|| ((lsip.path.equalsIgnoreCase("quickpadsummary")) && (lsip.newsearch.equalsIgnoreCase("true")))
				) {		
			// Do All Products Search
			boolean doFacet = true;
			// Facets are requested for every search path except quickpadsummary; only the
			// free-text branch uses this flag, the others always pass true.
			if (lsip.path.equalsIgnoreCase("quickpadsummary")) {
				doFacet = false;
			}			
			// Hard upper bound on page size; it later becomes the page size actually requested.
			int max_items = 100;
			// A product request with a part turns into an exact text search for "." plus the part,
			// e.g. part "AB12" gives stext ".AB12" with wildcard off.
			if ((lsip.path.equalsIgnoreCase("product")) && (lsip.part.length()>0)) {
				lsip.stext = "." + lsip.part;
				wildcard = false;
			}	
			// Quotes in the text switch wildcard matching off; a '*' keeps it on. category_search
			// is set only when text was given.
			if (lsip.stext == null) {
				lsip.stext = "";
			} else {
				lsip.stext = lsip.stext.replace('^', '\'');
				if ((lsip.stext.contains("'")) || (lsip.stext.contains("\""))) {
					wildcard = false;
				} else {
					if (lsip.stext.contains("*"))
						wildcard = true;
				} // if
				try {
					// Apostrophes go back to '^' before URL encoding, e.g. "o'brien" becomes
					// "text=o%5Ebrien"; if UTF-8 were unavailable the unencoded form is used.
					search_string = "text=" + URLEncoder.encode(lsip.stext.replace('\'', '^'), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					search_string = "text=" + lsip.stext.replace('\'', '^');
				}	
				category_search = true;
			} // if

			if (lsip.partnum == null) {
				lsip.partnum = "";
			} // if
			String partnum = lsip.partnum;

			// Accepts "1"/"0" as well as "true"/"false"; null or empty means "false", any other
			// value is kept as given.
			if (lsip.dosort == null || lsip.dosort.equals("")) {
				lsip.dosort = "false";
			}else if(lsip.dosort.equals("1"))
				lsip.dosort = "true";
			else if(lsip.dosort.equals("0"))
				lsip.dosort = "false";
			
			// Same normalization as dosort, applied to the narrow flag.
			if (lsip.donarrow == null || lsip.donarrow.equals(""))
				lsip.donarrow = "false";
			if(lsip.donarrow.equals("1"))
				lsip.donarrow = "true";
			if(lsip.donarrow.equals("0"))
				lsip.donarrow = "false";
			// A facet selection is added only when the request is neither a sort nor a narrow;
			// e.g. field "color" and value "red" append "color:.:red:::" to allFacets.
			if ((lsip.facetField.length()>0) && (lsip.dosort.equalsIgnoreCase("false")) && (lsip.donarrow.equalsIgnoreCase("false"))) {
				lsip.allFacets = lsip.allFacets + lsip.facetField + ":.:" + lsip.facetValue + ":::";
			}
		
			boolean isDrillItem = false;
			String family = "";
			String keyword = "";
			String pdwmeta = "";
			String ecldrill = "";
			String search = "";
			String merchgroup = "";
			// With free text present a newly built item replaces the menu lookup, so the text
			// search is not bound to the drill ID; the menu's nav trail is still taken as drillID.
			if (doMfrSearch) {
				eclMfrDrillItem drillItem = null;
				if (lsip.stext.length()>0){
					drillItem = new eclMfrDrillItem();
				}else{
					drillItem = mfrMenu.getDrillItem(drillID);
				}
				drillID = mfrMenu.navTrail2URL();
				
				isDrillItem = true;					
				// The item's URL prefix picks which search kind gets the rest of the URL, and each
				// substring offset equals its prefix length, e.g. "keyword=drill+bits" gives
				// keyword "drill+bits". An unmatched prefix clears isDrillItem.
				if (drillItem.getURL().indexOf("family=") == 0) {
					family = drillItem.getURL().substring(7);
				} else if (drillItem.getURL().indexOf("keyword=") == 0) {
					keyword = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("search=") == 0) {
					search = drillItem.getURL().substring(7);
				} else if (drillItem.getURL().indexOf("partnum=") == 0) {
					partnum = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("pdwmeta=") == 0) {
					pdwmeta = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("merchgroup=") == 0) {
					merchgroup = drillItem.getURL().substring(11);
				} else {
					isDrillItem = false;
				}
			} else {
				eclDrillItem drillItem = null;
				if (lsip.stext.length()>0){
					drillItem = new eclDrillItem();
				}else{
					drillItem = drillMenu.getDrillItem(drillID);
				}
				drillID = drillMenu.navTrail2URL();
				
				isDrillItem = true;
				// Same decoding for the department or specials menu, which also accepts a
				// "drillid=" prefix.
				if (drillItem.getURL().indexOf("family=") == 0) {
					family = drillItem.getURL().substring(7);
				} else if (drillItem.getURL().indexOf("keyword=") == 0) {
					keyword = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("search=") == 0) {
					search = drillItem.getURL().substring(7);
				} else if (drillItem.getURL().indexOf("partnum=") == 0) {
					partnum = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("pdwmeta=") == 0) {
					pdwmeta = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("drillid=") == 0) {
					ecldrill = drillItem.getURL().substring(8);
				} else if (drillItem.getURL().indexOf("merchgroup=") == 0) {
					merchgroup = drillItem.getURL().substring(11);
				} else {
					isDrillItem = false;
				}
			}

			// An explicit display choice updates the user's show-images setting ("text" turns
			// images off, any other value on); otherwise display is derived from that setting as
			// "thumb" or "text".
			if ((lsip.display != null) && (!lsip.display.equals(""))) {

				if(lsip.display.equals("text"))
					user.getContact().setShowImages(false);
				else
					user.getContact().setShowImages(true);
			}else{
				if(user.getContact().isShowImages()){
					lsip.display = "thumb";
				}else{
					lsip.display = "text";
				}
			}
			if (lsip.dosearch == null || lsip.dosearch.equals("")) {
				lsip.dosearch = "false";
			}
			if(lsip.dosearch.equals("1"))
				lsip.dosearch = "true";
			else if(lsip.dosearch.equals("0"))
				lsip.dosearch = "false";
			// searching is always enabled regardless of the request flag
			lsip.dosearch = "true";

			// Process defaults to "search" when the request leaves it out.
			if ((lsip.process == null || lsip.process.equals(""))) {
				lsip.process = "search";
			} // if

			// Missing page size falls back to the user's saved value; it is capped at 100 and
			// saved back, e.g. "250" becomes 100 and "20" stays 20, and that size is used for
			// every page request.
			if ((lsip.itemsperpage == null || lsip.itemsperpage.equals(""))) {
				lsip.itemsperpage = eclSystem.IntToString(user.getContact().getProductsPerPage());
			} // if
			int items_per_page = eclSystem.StringToInt(lsip.itemsperpage);
			if (items_per_page > max_items)
				items_per_page = max_items;
			max_items = items_per_page;
			user.getContact().setProductsPerPage(items_per_page);

			if (lsip.narrowby == null) {
				lsip.narrowby = "";
			} // if

			// Narrow strings with '*' and no quotes are lowercased, stripped of - _ / [ ] . and
			// trimmed of a trailing s, ing, e and y in that order. A trailing '*' blocks the
			// trims, while "*Batteries" becomes "*batterie" and then "*batteri".
			if (lsip.narrowstr == null) {
				lsip.narrowstr = "";
			} else if (!((lsip.narrowstr.contains("'")) || (lsip.narrowstr.contains("\"")))){
				if (lsip.narrowstr.contains("*")){
					lsip.narrowstr = lsip.narrowstr.toLowerCase();
		
					lsip.narrowstr = lsip.narrowstr.replace("-", "");
					lsip.narrowstr = lsip.narrowstr.replace("_", "");
					lsip.narrowstr = lsip.narrowstr.replace("/", "");
					lsip.narrowstr = lsip.narrowstr.replace("[", "");
					lsip.narrowstr = lsip.narrowstr.replace("]", "");
					lsip.narrowstr = lsip.narrowstr.replace(".", "");
		
					if ((lsip.narrowstr.length() > 2)
							&& (lsip.narrowstr.endsWith("s")))
						lsip.narrowstr = lsip.narrowstr.substring(0,
								lsip.narrowstr.length() - 1);
		
					if ((lsip.narrowstr.length() > 4)
							&& (lsip.narrowstr.endsWith("ing")))
						lsip.narrowstr = lsip.narrowstr.substring(0,
								lsip.narrowstr.length() - 3);
		
					if ((lsip.narrowstr.length() > 2)
							&& (lsip.narrowstr.endsWith("e")))
						lsip.narrowstr = lsip.narrowstr.substring(0,
								lsip.narrowstr.length() - 1);
		
					if ((lsip.narrowstr.length() > 2)
							&& (lsip.narrowstr.endsWith("y")))
						lsip.narrowstr = lsip.narrowstr.substring(0,
								lsip.narrowstr.length() - 1);
				}
			} // if
	
			if (lsip.allNarrowStrs == null) {
				lsip.allNarrowStrs = "";
			} // if
	
			// Narrow strings build up as a ';'-separated list only when donarrow is "true".
			if (lsip.narrowstr.length() > 0) {
				if (lsip.donarrow.equalsIgnoreCase("true"))
					lsip.allNarrowStrs += lsip.narrowstr + ";";
			} 
	
			if (lsip.narrowstr.length() > 0) {
				lsip.dosearch = "true";
			} // if
	
			if (lsip.pricelow == null) {
				lsip.pricelow = "";
			} // if
	
			if (lsip.pricehigh == null) {
				lsip.pricehigh = "";
			} // if
	
			// A requested sort becomes the user's default and turns sorting on; without one the
			// saved default is used, and sorting is on for drill items or active searches.
			if ((lsip.sortby != null) && (!lsip.sortby.equals(""))) {
				user.getContact().setDefaultProductSort(lsip.sortby);
	
				if (lsip.dosearch.equals("true")) {
					lsip.dosort = "true";
				} // if
			} else {
				lsip.sortby = user.getContact().getDefaultProductSort();
	
				if (isDrillItem || lsip.dosearch.equals("true")) {
					lsip.dosort = "true";
				} // if
			} // else
	
			if (lsip.sortby == null || lsip.sortby.equals("")) {
				lsip.sortby = "";
			} 
	
			// Commas in drill values become '+', the term separator that the split and join steps
			// below use.
			if (family.length() > 0) {
				family = family.replace(',', '+');
			} // if
			if (keyword.length() > 0) {
				keyword = keyword.replace(',', '+');
			} // if
			// Commas become spaces, runs of spaces collapse to one and spaces become '+', e.g.
			// "A1, B2,,C3" becomes "A1+B2+C3".
			if (partnum.length() > 0) {
				partnum = partnum.replace(',', ' ');
				partnum = partnum.replaceAll(" ++", " ");
				partnum = partnum.replace(' ', '+');
				partnum = partnum.replace(',', '+');
			} // if
			if (search.length() > 0) {
				search = search.replace(',', '+');
			} // if
			// For drill items the search string names the menu's drill parameter and the nav
			// trail, with apostrophes as '^'; e.g. parameter p and trail x'y give "p=x^y".
			if (isDrillItem) {
				if (doMfrSearch)
					search_string = mfrMenu.getDrillParam() + "=" + drillID;
				else
					search_string = drillMenu.getDrillParam() + "=" + drillID;
				search_string = search_string.replace('\'', '^');
			} // if
	
			// Page number defaults to 1 and sets the first offset, e.g. page 3 at 20 per page
			// starts at 40.
			if ((lsip.pagep == null) || (lsip.pagep.equals(""))) {
				lsip.pagep = "1";
			} // if
			int pagenum = eclSystem.StringToInt(lsip.pagep);
			int start_idx = (pagenum - 1) * items_per_page;
			if (lsip.searchField == null){
				lsip.searchField = "";
			}
			// Exactly one search kind runs, chosen in this order: free text (only when not a drill
			// item), keyword, family, pdwmeta, partnum, merchgroup, search.
			if ((lsip.dosearch.equalsIgnoreCase("true"))) {
				try {
					if ((lsip.stext != null) && (!lsip.stext.equals(""))
						&& (!isDrillItem)) {
						Vector search_text = new Vector();
						Vector sTextes = new Vector();
						sTextes.add(lsip.stext);
						// sTextes holds the one stext value, so this loop body runs once.
						for (int k=0;k<sTextes.size();k=k+1){
							search_text = new Vector();
							lsip.stext = (String)sTextes.get(k);
							String orgstext = lsip.stext;
							if ((lsip.stext.contains("'")) || (lsip.stext.contains("\""))) {
								wildcard = false;
							} else {
								if (lsip.stext.contains("*"))
									wildcard = true;
							}
							// Local index only: wildcard text is lowercased, stripped of
							// punctuation, trimmed of common suffixes and ends with '*', e.g.
							// "Hammers" gives "hammer*" and "Painting" gives "paint*".
							if (wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
								lsip.stext = lsip.stext.toLowerCase();

								lsip.stext = lsip.stext.replace("-", "");
								lsip.stext = lsip.stext.replace("_", "");
								lsip.stext = lsip.stext.replace("/", "");
								lsip.stext = lsip.stext.replace("[", "");
								lsip.stext = lsip.stext.replace("]", "");
								lsip.stext = lsip.stext.replace(".", "");

								if ((lsip.stext.length() > 2) && (lsip.stext.endsWith("s")))
									lsip.stext = lsip.stext.substring(0, lsip.stext.length() - 1);

								if ((lsip.stext.length() > 4) && (lsip.stext.endsWith("ing")))
									lsip.stext = lsip.stext.substring(0, lsip.stext.length() - 3);

								if ((lsip.stext.length() > 2) && (lsip.stext.endsWith("e")))
									lsip.stext = lsip.stext.substring(0, lsip.stext.length() - 1);

								if ((lsip.stext.length() > 2) && (lsip.stext.endsWith("y")))
									lsip.stext = lsip.stext.substring(0, lsip.stext.length() - 1);

								if (!lsip.stext.endsWith("*"))
									lsip.stext += "*";
							} // if
							// Terms split on '+' are joined back with '+' between them to form the
							// text sent to the index.
							search_text = eclSystem.splitString(lsip.stext, '+', false);
							String comp_text = "";
				
							for (int i = 0; i < search_text.size(); i=i+1) {
								String _search_item = (String) search_text.elementAt(i);
								if (i > 0) {
									comp_text += "+";
								} 
								comp_text += _search_item;
							} // for
							// Free text without a named field is searched in "GENERAL".
							if (lsip.searchField.length()==0)
								lsip.searchField = "GENERAL";
							
							if ((comp_text.contains("'")) || (comp_text.contains("\""))) {
								wildcard = false;
							} else {
								if (comp_text.contains("*"))
									wildcard = true;
							}
							// A second pass on the joined text lowercases it and drops - _ . for
							// wildcard searches on the local index.
							if (!eclLSI.getConfiguration().isCloudLSI() && wildcard) {
								comp_text = comp_text.toLowerCase();
								comp_text = comp_text.replace("-", "");
								comp_text = comp_text.replace("_", "");
								comp_text = comp_text.replace(".", "");
							}
							
							int totalcnt = 0;
							int partcnt = 0;
							// Reads pages from the requested offset onward until an empty page, so
							// the result covers the start page through the end, not just one page.
							// E.g. 20 per page, page 2, 45 matches: pages at 20, 40 and 60 yield
							// 20, 5 and 0 items, giving 25 part numbers.
							do {
								if (eclTask.isCancelRequested(taskKey))
									eclTask.doCancel(taskKey);
								Vector pnums = eclLSI.loadProducts(search_string, comp_text,
										lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
										lsip.searchField, lsip.allFacets, lsip.drillSet,
										lsip.display, doFacet, allIncludes);
								partcnt = pnums.size();
				
								partnums.addAll(pnums);
								start_idx += max_items;
				
								// The total is read after the first page and becomes the progress
								// total; progress shows the next offset, which can run past the
								// total.
								if (totalcnt == 0) {
									totalcnt = eclLSI.getTotalCount();
									if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
								} // if
								if (doUpdateProgress) {
									eclTask.setProgress(taskKey, start_idx);
									eclTask.setStatus(taskKey, "LSI search: " + start_idx + " of " + totalcnt + " products loaded");
								}
							} while (partcnt > 0);
							// The normalized text is also matched against both drill menus. A
							// selected filter's key is appended when there is no '+'; with a '+'
							// after the first character terms are space-separated and match_all is
							// off, e.g. "drill+bit" becomes "drill bit".
							if ((category_search) && (eclSystem.isIncludeCatSearch())) {
								String _cats = lsip.stext;
								boolean match_all = true;
								if (filters.getCurrentSelection()>0) {
									if (_cats.indexOf('+')<0) {
										_cats += " " + filters.getCurrentFilterItem().getSearchKey();
									} // if
								} // if
								if (_cats.indexOf('+')>0) {
									_cats = _cats.replace('+',' ');
									match_all = false;
								}
								deptMenu.searchDrillDown(_cats,match_all,true,false,false);
								mfrMenu.searchDrillDown(_cats,match_all,true,false,false);
							}
						}
					} else if (keyword.length() > 0) {
						// wildcard still holds the value set from stext above. This keyword
						// normalization skips [ ] . and appends '*' every time, even when one is
						// already there.
						if (wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
							keyword = keyword.toLowerCase();
							keyword = keyword.replaceAll("-", "");
							keyword = keyword.replaceAll("_", "");
							keyword = keyword.replaceAll("/", "");
						
							if ((keyword.length() > 2) && (keyword.endsWith("s")))
								keyword = keyword.substring(0, keyword.length() - 1);
						
							if ((keyword.length() > 4) && (keyword.endsWith("ing")))
								keyword = keyword.substring(0, keyword.length() - 3);
						
							if ((keyword.length() > 2) && (keyword.endsWith("e")))
								keyword = keyword.substring(0, keyword.length() - 1);
						
							if ((keyword.length() > 2) && (keyword.endsWith("y")))
								keyword = keyword.substring(0, keyword.length() - 1);
						
							keyword += "*";
						}
						// Keyword terms are split on '+' and joined back with '+' to form the
						// query text.
						Vector keySet = eclSystem.splitString(keyword, '+',
								false);
		
						String compkey_text = "";
		
						for (int i = 0; i < keySet.size(); i=i+1) {
							String _search_item = (String) keySet.elementAt(i);
							if (i > 0) {
								compkey_text += "+";
							}
							compkey_text += _search_item;
						} 
		
						if ((compkey_text.contains("'")) || (compkey_text.contains("\""))) {
							wildcard = false;
						} else {
							if (compkey_text.contains("*"))
								wildcard = true;
						}
						if (wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
							compkey_text = compkey_text.toLowerCase();
							compkey_text = compkey_text.replace("-", "");
							compkey_text = compkey_text.replace("_", "");
							compkey_text = compkey_text.replace(".", "");
						}
		
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							// Keyword, family, pdwmeta, partnum and merchgroup searches name their
							// own field and always request facets; each uses the same page loop as
							// the text search.
							Vector pnums = eclLSI.loadProducts(search_string, compkey_text,
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									"KEYWORD", lsip.allFacets, lsip.drillSet, lsip.display, true, allIncludes);
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI keyword search: " + start_idx + " of " + totalcnt + " products loaded");
							}
							
						} while (partcnt > 0);
					} else if (family.length() > 0) {
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							// Family values go to the index as decoded, with only the comma to '+'
							// change applied earlier.
							Vector pnums = eclLSI.loadProducts(search_string, family,
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									"FAMILY", lsip.allFacets, lsip.drillSet, 
									lsip.display, true, allIncludes);
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI family search: " + start_idx + " of " + totalcnt + " products loaded");
							}
							
						} while (partcnt > 0);
					} else if (pdwmeta.length() > 0) {
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							Vector pnums = eclLSI.loadProducts(search_string, pdwmeta,
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									"PDWMETA", lsip.allFacets, lsip.drillSet, lsip.display, true, allIncludes);
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI pdwmeta search: " + start_idx + " of " + totalcnt + " products loaded");
							}
							
						} while (partcnt > 0);
		
					} else if (partnum.length() > 0) {
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							// The part number list is sent in its '+'-joined form, e.g.
							// "A1+B2+C3".
							Vector pnums = eclLSI.loadProducts(search_string, partnum,
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									"PARTNUM", lsip.allFacets, lsip.drillSet, lsip.display, true, allIncludes);
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI part number search: " + start_idx + " of " + totalcnt + " products loaded");
							}
						} while (partcnt > 0);
		
					} else if (merchgroup.length() > 0) {
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							Vector pnums = eclLSI.loadProducts(search_string, merchgroup,
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									"MERCHGROUP", lsip.allFacets, lsip.drillSet, lsip.display, true, allIncludes);
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI merch group search: " + start_idx + " of " + totalcnt + " products loaded");
							}
						} while (partcnt > 0);
					} else if (search.length() > 0) {
						// A "search=" drill value is treated like free text: quote and '*' checks,
						// local-index normalization with a trailing '*', then a '+' join and the
						// GENERAL default field.
						if ((search.contains("'")) || (search.contains("\""))) {
							wildcard = false;
						} else {
							if (search.contains("*"))
								wildcard = true;
						}
						if (wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
							search = search.toLowerCase();

							search = search.replace("-", "");
							search = search.replace("_", "");
							search = search.replace("/", "");
							search = search.replace("[", "");
							search = search.replace("]", "");
							search = search.replace(".", "");
		
							if ((search.length() > 2) && (search.endsWith("s")))
								search = search.substring(0, search.length() - 1);
		
							if ((search.length() > 4) && (search.endsWith("ing")))
								search = search.substring(0, search.length() - 3);
		
							if ((search.length() > 2) && (search.endsWith("e")))
								search = search.substring(0, search.length() - 1);
		
							if ((search.length() > 2) && (search.endsWith("y")))
								search = search.substring(0, search.length() - 1);
		
							if (!search.endsWith("*"))
								search += "*";
						}
						Vector searchSet = eclSystem.splitString(search, '+',
								false);
		
						String compsrc_text = "";
		
						for (int i = 0; i < searchSet.size(); i=i+1) {
							String _search_item = (String) searchSet.elementAt(i);
							if (i > 0) {
								compsrc_text += "+";
							}
							compsrc_text += _search_item;
						} 
						if (lsip.searchField.length()==0)
							lsip.searchField = "GENERAL";
						if ((compsrc_text.contains("'")) || (compsrc_text.contains("\""))) {
							wildcard = false;
						} else {
							if (compsrc_text.contains("*"))
								wildcard = true;
						}
						if (wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
							compsrc_text = compsrc_text.toLowerCase();
							compsrc_text = compsrc_text.replace("-", "");
							compsrc_text = compsrc_text.replace("_", "");
							compsrc_text = compsrc_text.replace(".", "");
						}
		
						int totalcnt = 0;
						int partcnt = 0;
						do {
							if (eclTask.isCancelRequested(taskKey))
								eclTask.doCancel(taskKey);
							Vector pnums = eclLSI.loadProducts(search_string, compsrc_text,								
									lsip.allNarrowStrs, lsip.sortby, start_idx, max_items,
									lsip.searchField, lsip.allFacets, lsip.drillSet, lsip.display, true, allIncludes);
		
		
							partcnt = pnums.size();
		
							partnums.addAll(pnums);
							start_idx += max_items;
		
							if (totalcnt == 0) {
								totalcnt = eclLSI.getTotalCount();
								if (doUpdateProgress) eclTask.setProgressTotal(taskKey, totalcnt);
							} // if
							if (doUpdateProgress) {
								eclTask.setProgress(taskKey, start_idx);
								eclTask.setStatus(taskKey, "LSI search: " + start_idx + " of " + totalcnt + " products loaded");
							}
						} while (partcnt > 0);
					} // if
				} catch (InterruptedException e) {
					eclTask.setStatus(taskKey, "LSI search cancelled");
					throw e;
				}
			} // if
		} else {
			// Paths outside the search set return no products, and the index's facets and product
			// ids are cleared.
			if (!lsip.path.equalsIgnoreCase("product")) {
				eclLSI.getFacets().clear();
				eclLSI.clearProdIds();
			}
		} // if

		// Holds every part number from all loaded pages in load order, or is empty when no search
		// ran.
		return partnums;
	} // searchLSI

}
