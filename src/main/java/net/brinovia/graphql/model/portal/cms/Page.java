/*
 * Builds the GraphQL view of one CMS page request. The constructor chooses the page, makes it
 * current on the shared eclWebTemplate, and runs the drill-head command. When enabled, it also
 * runs a schema command, then picks the drill menu and drill type. The page getters read that
 * current page back from the template, so the constructor must finish before any field resolves.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.GraphQLContext;
import graphql.schema.DataFetchingEnvironment;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclDrillDown;
import net.brinovia.eclMfrDrillDown;
import net.brinovia.eclProduct;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebPage;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.model.portal.product.MassProduct;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.process.portal.cmd.ProcessCmdUtil;
import net.brinovia.graphql.process.portal.cmd.ProcessDrillHeadCmd;
import net.brinovia.graphql.util.BeanHelper;

public class Page {
	private BeanHelper helper;
	private PageCmd cmd;
	private eclWebTemplate silver;
	private eclUser user;
	
	/**
	 * Set to the requested path only when that page needs a login and the login page is shown
	 * instead.
	 */
	private String destination = "";
	private String currentDrillType = "";
	/**
	 * A null menu makes getDrillItem or getMfrDrillItem return null.
	 */
	private eclDrillDown currentDrillMenu = null;
	private eclMfrDrillDown currentMfrMenu = null;

	public Page(BeanHelper helper, PageCmd cmd, HttpServletRequest request) throws Exception {
		this.helper = helper;
		this.cmd = cmd;
		this.silver = helper.getSilver();
		this.user = helper.getUser();
		
		String path = cmd.getPath();
		if (path == null || "".equals(path)) {
			path = eclWebTemplate.getDefaultPage();
		}
		// Unknown paths go to "notfound" with no login or maintenance check.
		if (silver.isWebPage(path)) {
			silver.setCurrentPage(user, path);
	        // For example, a request for "orders" that needs a login makes "login" current, keeps
	        // "orders" in destination and skips the maintenance check.
	        if (silver.getCurrentPage().isLoginRequired()) {
	            silver.setCurrentPage(user, "login");
	            destination = path;
	        }
	        else if (silver.getWebPage("maintenance").isActive()) {
	            if (!path.equalsIgnoreCase("contactus") && 
	                !path.equalsIgnoreCase("maintenance") && 
	                !path.equalsIgnoreCase("admin") && 
	                !path.equalsIgnoreCase("adminLogin") && 
	                !path.equalsIgnoreCase("pages") && 
	                !path.equalsIgnoreCase("editpage") && 
	                silver.getCurrentPage().getPageGroup().toLowerCase().indexOf("maintenance") < 0) {
	                silver.setCurrentPage(user, "maintenance");
	            }
	        }
		}
		else {
			 silver.setCurrentPage(user, "notfound");
		}
		ProcessCmdUtil.process("../silver/processDrillHead.jsp", request, helper, ProcessCmdUtil.convertValue(cmd, ProcessDrillHeadCmd.class));
		// Schema processing needs both URL rewrite and the cookie buffer to be on. If the
		// "process-schema" page content is empty, it falls back to silver/processSchema.jsp.
		if (eclSystem.isURLRewrite() && eclSystem.isCookieBufferActive()) {
			String processloc = silver.getWebPage("process-schema").getContent();
			if (processloc.isEmpty()) {
				processloc = "silver/processSchema.jsp";
			}
			ProcessCmdUtil.process("../" + processloc, request, helper, cmd);
		}
		// Runs last, so it sees the current page and drill set as the routing and both process
		// calls left them.
		normalizedDrillSet();

	}
	
	// Picks the drill menu and drill type that match the current page.
	private void normalizedDrillSet() {
		String drillSet = silver.getDrillSet();
		// This special menu survives only on an "mfr" page, because every other branch below
		// reassigns currentDrillMenu.
		if (drillSet.equalsIgnoreCase("specials")) {
			currentDrillMenu = helper.getSpecialMenu();
		}
		if (silver.getCurrentPage().getPageID().equalsIgnoreCase("quickbuy")) {
			currentDrillMenu = helper.getQbMenu();
			currentDrillType = "qb";
		}
		else if (silver.getCurrentPage().getPageID().equalsIgnoreCase("prodconfig") || silver.getCurrentPage().getPageID().equalsIgnoreCase("prodconfigdetail")) {
			currentDrillMenu = helper.getPcddMenu();
			currentDrillType = "pc";
		}
		else if (silver.getCurrentPage().getPageID().equalsIgnoreCase("mfr") || silver.getCurrentPage().getPageID().equalsIgnoreCase("mfr")) {
			currentMfrMenu = helper.getMfrMenu();
			currentDrillType = "mfr";
		}
		else {
			currentDrillMenu = helper.getDeptMenu();
			currentDrillType = "dept";
		}
		// On "find", the command's drill type, matched exactly, overrides the chain: "mfr" keeps
		// only the mfr menu and "dept" only the dept menu. Any other value keeps the chain's dept
		// result.
		if (silver.getCurrentPage().getPageID().equalsIgnoreCase("find")) {
			if (cmd.getDrillType().equals("mfr")) {
				currentMfrMenu = helper.getMfrMenu();
				currentDrillMenu = null;
				currentDrillType = "mfr";
			}
			else if(cmd.getDrillType().equals("dept")) {
				currentDrillMenu = helper.getDeptMenu();
				currentMfrMenu = null;
				currentDrillType = cmd.getDrillType();
			}
	    }
	} 
	
	
	public MassProduct getSpecialProducts(DataFetchingEnvironment env) {
		// A negative count returns null before anything loads; zero is passed on.
		int maxItem = env.getArgument("maxItem");
		if (maxItem < 0) {
			return null;
		}
		
		eclWebPage currentPage = silver.getCurrentPage();
		if (currentPage == null)
		    return null;
		
		String pageParms = currentPage.getPageParameters();
		
		try {
		  // Narrows the parameters to one merchgroup or drillid pair, and merchgroup wins when
		  // both appear. With neither, the whole string is passed on unchanged.
		  if(pageParms.contains("merchgroup=")) {
			  pageParms = "merchgroup=" + currentPage.getPageParameter("merchgroup");
		  }
		  else if (pageParms.contains("drillid=")) {
			  pageParms = "drillid=" + currentPage.getPageParameter("drillid");
		  }
		  // Loading fills the template's specials list, which the next line reads, so this order
		  // must hold.
		  silver.loadSpecialsProducts(user, pageParms, maxItem);
		  return new MassProduct(silver.getSpecialsProducts());
		}
		catch(Exception e){
		  return null;
		}
	}
	
	public String getDestination() {
		return destination;
	}
	
	public WebPage getCurrentPage() {
		return new WebPage(user,silver.getCurrentPage());
	}
	
	public SEO getSEO() {
		return new SEO(silver.getCurrentPage().getSEO());
	}
	
	public String getCanonicalURL(DataFetchingEnvironment env) {
	    if (eclSystem.getProperties().getProperty("URLRewrite.GAcanonical") == null || eclSystem.getProperties().getProperty("URLRewrite.GAcanonical").length() <= 0)
			return null;
		GraphQLContext context = env.getContext();
		HttpServletRequest request = (HttpServletRequest) context.get("__request__");
		String canonicalURL = silver.getCurrentPage().getSEO().getCanonicalURL();
		// An empty stored URL is computed once and written back into the page's SEO record, so
		// later calls return the stored value.
		if (canonicalURL.isEmpty()) {
			String _pid = silver.getCurrentPage().getCanonicalOverride();
			if (_pid.isEmpty()) {
				_pid = silver.getCurrentPage().getPageID();
			}
			if (silver.getCurrentPage().getPageID().equals("product")) {
				canonicalURL = eclSystem.getCanonicalURL(silver, request, helper.getDeptMenu(), helper.getMfrMenu(), user, helper.getProduct());
			}
			else {
				canonicalURL = eclSystem.getCanonicalURL(silver, request, helper.getDeptMenu(), helper.getMfrMenu(), user, new eclProduct());
			}
			silver.getCurrentPage().getSEO().setCanonicalURL(canonicalURL);
		}
		return canonicalURL;
	}	

	public String getGoogleAnalyticsId() {
		if(!eclSystem.getGoogleAnalyticsID(user).isEmpty() && user.getWebPage("googleanalytics").isActive() && user.getWebPage("googleanalytics").getContent().contains("universalEcommerce")){
		  return eclSystem.getGoogleAnalyticsID(user.getSiteCode());
		}
		return null;
	}
	
	
	public String getCurrentDescription() {
		return silver.getCurrentPage().getSEO().getDescription();
	}
	
	public String getCurrentKeywords() {
		// Each double quote becomes &quot;, so 5" pipe comes out as 5&quot; pipe.
		return silver.getCurrentPage().getSEO().getKeywords().replaceAll("\"", "&quot;");
	}
	
	public String getCurrentThemeFolder() {
		return silver.getCurrentTheme().getFolder();
	}
	
	public WebTheme getCurrentTheme() {
		return new WebTheme(silver.getCurrentTheme());
	}
	
	public WebTemplate getSilver() {
		return new WebTemplate(user, silver);
	}
	
	public String getDrillType() {
		return currentDrillType;
	}
	
	public DrillItem getDrillItem() {
		if (currentDrillMenu == null) return null;
		// Looks up the item for the template's current drill ID in the chosen menu and passes the
		// drill type on to the wrapper.
		return new DrillItem(user, currentDrillMenu.getDrillItem(user, silver.getDrillID()), helper, currentDrillType);
	}
	
	public MfrDrillItem getMfrDrillItem() {
		if (currentMfrMenu == null) return null;
		return new MfrDrillItem(user, currentMfrMenu.getDrillItem(user, silver.getDrillID()), helper);
	}

}
