/*
 * Gathers search and browse parameters for one request as public string fields. The constructor
 * calls init to set defaults, load overwrites every field from the servlet request, and printHTML
 * renders the current values as an escaped HTML list. After load, no field is null. Before load,
 * qty and process are null, because init does not set them. Several fields read request keys with
 * other names, such as pagep from "pagenum" and qty from "qty0".
 */
package net.brinovia;

import javax.servlet.http.HttpServletRequest;

public class LSIParams {

	 
	public String path;
	public String newsearch;
	/**
	 * Filled only by load, from the "qty0" key, and left alone by init.
	 */
	public String qty;
	/**
	 * init sets this to "dept", but load replaces it with "" when "ds" is absent.
	 */
	public String drillSet;
	public String filterSelect;
	/**
	 * Read from "text", or from "psearch" when the strict lookup of "text" gives null.
	 */
	public String stext;
	public String part;
	public String partnum;
	public String dosort;
	public String donarrow;
	public String facetField;
	public String facetValue;
	public String allFacets;
	public String display;		
	public String dosearch;
	/**
	 * Like qty, set only by load, so it is null on a fresh object.
	 */
	public String process;
	public String itemsperpage;
	public String narrowby;
	public String narrowstr;
	public String allNarrowStrs;
	public String sortby;
	public String pagep;
	public String pricelow;
	public String pricehigh;
	public String searchField;
	public String stock;	
	public String cfilter;

	
	/**
	 * A fresh object has the init defaults, and qty and process are still null.
	 */
	public LSIParams(){	
		init();	
	}
	
	/**
	 * Resets the parameters to their default values
	 */
	public void init(){
		
		// Calling init again resets every field except qty and process, which keep their last
		// loaded values.
		this.path = "";
		this.newsearch = "";
		this.drillSet = "dept";
		this.filterSelect = "";
		this.stext = "";
		this.part = "";
		this.partnum = "";
		this.dosort = "";
		this.donarrow = "";
		this.facetField = "";
		this.facetValue = "";
		this.allFacets = "";
		this.display = "";		
		this.dosearch = "";
		this.itemsperpage = "";
		this.narrowby = "";
		this.narrowstr = "";
		this.allNarrowStrs = "";
		this.sortby = "";
		this.pagep = "";
		this.pricelow = "";
		this.pricehigh = "";
		this.searchField = "";
		this.stock = "";
		this.cfilter = "";		
	}
	

	/**
	 * Prints the value of the LSIParams as a string in HTML format
	 * @return String
	 */
	public String printHTML(){
	
		// A newline after each element keeps the generated markup readable one line per value.
		String eol = "\n";
		StringBuilder msg = new StringBuilder("");

		msg.append("<h3>LSIParams configuration</h3>").append(eol);
		
		msg.append("<ul style=\"list-style-type:none\">").append(eol);
		// Each value goes through escapeHtml, so request text is shown as characters and not as
		// markup.
		msg.append("<li>path = " + escapeHtml(this.path) + "</li>").append(eol);
		msg.append("<li>newsearch = " + escapeHtml(this.newsearch) + "</li>").append(eol);
		// On an object that was never loaded, qty prints as "null", because escapeHtml uses
		// String.valueOf.
		msg.append("<li>qty = " + escapeHtml(this.qty) + "</li>").append(eol);
		msg.append("<li>drillSet = " + escapeHtml(this.drillSet) + "</li>").append(eol);
		msg.append("<li>filterSelect = " + escapeHtml(this.filterSelect) + "</li>").append(eol);
		msg.append("<li>stext = " + escapeHtml(this.stext) + "</li>").append(eol);
		msg.append("<li>part = " + escapeHtml(this.part) + "</li>").append(eol);
		msg.append("<li>partnum = " + escapeHtml(this.partnum) + "</li>").append(eol);
		msg.append("<li>dosort = " + escapeHtml(this.dosort) + "</li>").append(eol);
		msg.append("<li>donarrow = " + escapeHtml(this.donarrow) + "</li>").append(eol);
		msg.append("<li>facetField = " + escapeHtml(this.facetField) + "</li>").append(eol);
		msg.append("<li>facetValue = " + escapeHtml(this.facetValue) + "</li>").append(eol);
		msg.append("<li>allFacets = " + escapeHtml(this.allFacets) + "</li>").append(eol);
		msg.append("<li>display = " + escapeHtml(this.display) + "</li>").append(eol);
		msg.append("<li>dosearch = " + escapeHtml(this.dosearch) + "</li>").append(eol);
		// process behaves like qty: it shows "null" until load has run.
		msg.append("<li>process = " + escapeHtml(this.process) + "</li>").append(eol);
		msg.append("<li>itemsperpage = " + escapeHtml(this.itemsperpage) + "</li>").append(eol);
		msg.append("<li>narrowby = " + escapeHtml(this.narrowby) + "</li>").append(eol);
		msg.append("<li>narrowstr = " + escapeHtml(this.narrowstr) + "</li>").append(eol);
		msg.append("<li>allNarrowStrs = " + escapeHtml(this.allNarrowStrs) + "</li>").append(eol);
		msg.append("<li>sortby = " + escapeHtml(this.sortby) + "</li>").append(eol);
		msg.append("<li>pagep = " + escapeHtml(this.pagep) + "</li>").append(eol);
		msg.append("<li>pricelow = " + escapeHtml(this.pricelow) + "</li>").append(eol);
		msg.append("<li>pricehigh = " + escapeHtml(this.pricehigh) + "</li>").append(eol);
		msg.append("<li>searchField = " + escapeHtml(this.searchField) + "</li>").append(eol);
		msg.append("<li>stock = " + escapeHtml(this.stock) + "</li>").append(eol);
		msg.append("<li>cfilter = " + escapeHtml(this.cfilter) + "</li>").append(eol);		
		msg.append("</ul>").append(eol);
		
		return msg.toString();
	}
	
	/**
	 * String.valueOf turns null into "null" instead of throwing. Five characters are replaced. For
	 * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The capacity is only a starting size,
	 * and the builder grows as entities are added.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		// Sized to the input as a starting capacity, so unescaped text needs no growth.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c); break;
			}
		}
		return out.toString();
	}
	
	/**
	 * Load all the parameters from the request object
	 * @param request
	 */
	public void load(HttpServletRequest request) {
		
		// All fields are read first and null values are replaced afterwards. A key missing from
		// the request leaves a null here until that replacement step.
		this.path = eclSystem.getURLParameter(request, "path");
		this.newsearch = eclSystem.getURLParameter(request, "newsearch");
		this.qty = eclSystem.getURLParameter(request, "qty0");
		this.drillSet = eclSystem.getURLParameter(request, "ds");
		this.filterSelect = eclSystem.getURLParameter(request, "f");
		// The stricter lookup is used only for the search text and its "psearch" fallback. If
		// "text" gives a non-null value, "psearch" is never read.
		this.stext = eclSystem.getURLParameterStrict(request, "text");
		if(this.stext == null){
			this.stext = eclSystem.getURLParameterStrict(request, "psearch");
		}
		this.part = eclSystem.getURLParameter(request, "part");
		this.partnum = eclSystem.getURLParameter(request, "partnum");
		this.dosort = eclSystem.getURLParameter(request, "s");
		this.donarrow = eclSystem.getURLParameter(request, "n");
		this.facetField = eclSystem.getURLParameter(request, "fq");
		this.facetValue = eclSystem.getURLParameter(request, "fqv");
		this.allFacets = eclSystem.getURLParameter(request, "fqall");
		this.display = eclSystem.getURLParameter(request, "display");		
		this.dosearch = eclSystem.getURLParameter(request, "a");
		this.process = eclSystem.getURLParameter(request, "process");
		this.itemsperpage = eclSystem.getURLParameter(request, "itemsperpage");
		this.narrowby = eclSystem.getURLParameter(request, "narrowby");
		this.narrowstr = eclSystem.getURLParameter(request, "nstr");
		this.allNarrowStrs = eclSystem.getURLParameter(request, "allnstr");
		this.sortby = eclSystem.getURLParameter(request, "sortby");
		// The page number stays a string. No parsing or range check happens here, so "abc" is kept
		// as it is.
		this.pagep = eclSystem.getURLParameter(request, "pagenum");
		this.pricelow = eclSystem.getURLParameter(request, "pl");
		this.pricehigh = eclSystem.getURLParameter(request, "ph");
		this.searchField = eclSystem.getURLParameter(request, "sf");
		this.stock = eclSystem.getURLParameter(request, "stock");
		this.cfilter  = eclSystem.getURLParameter(request, "cfilter");		
		
		// if value is null then set to empty string
		if(this.path == null){this.path = "";}
		if(this.newsearch == null){this.newsearch = "";}
		if(this.qty == null){this.qty = "";}
		if(this.drillSet == null){this.drillSet = "";}
		if(this.filterSelect == null){this.filterSelect = "";}
		if(this.stext == null){this.stext = "";}
		if(this.part == null){this.part = "";}
		if(this.partnum == null){this.partnum= "";}
		if(this.dosort == null){this.dosort = "";}
		if(this.donarrow == null){this.donarrow= "";}
		if(this.facetField == null){this.facetField= "";}
		if(this.facetValue == null){this.facetValue= "";}
		if(this.allFacets == null){this.allFacets= "";}
		if(this.display == null){this.display= "";}
		if(this.dosearch == null){this.dosearch= "";}
		if(this.process == null){this.process= "";}
		if(this.itemsperpage == null){this.itemsperpage= "";}
		if(this.narrowby == null){this.narrowby= "";}
		if(this.narrowstr == null){this.narrowstr= "";}
		if(this.allNarrowStrs == null){this.allNarrowStrs= "";}
		if(this.sortby == null){this.sortby= "";}
		if(this.pagep == null){this.pagep= "";}
		if(this.pricelow == null){this.pricelow= "";}
		if(this.pricehigh == null){this.pricehigh= "";}
		if(this.searchField == null){this.searchField= "";}
		if(this.stock == null){this.stock= "";}
		if(this.cfilter == null){this.cfilter= "";}
		
		
	}

}
