/*
 * Supplies per-session objects by reading them from HttpSession attributes, and for most getters
 * builds, stores and loads an object when its attribute is absent, so each session keeps one
 * instance per attribute name. The getters for silver, user, deptMenu, mfrMenu, qbMenu, pcddMenu,
 * order and eclLSI only read and return null when nothing has stored them. Several builders depend
 * on those plain reads: search keys use both menus and the user, the price, specials, datafeed and
 * blog builders consult silver's web page flags, and the product objects take the LSI and user.
 * Those attributes therefore have to be in the session before the first call to a builder that
 * uses them.
 */
package net.brinovia.graphql.util;

import javax.servlet.http.HttpSession;

import net.brinovia.VantivProcessor;
import net.brinovia.WorldpayExpressProcessor;
import net.brinovia.eclAccountHistory;
import net.brinovia.eclAdmin;
import net.brinovia.eclBlog;
import net.brinovia.eclCouponList;
import net.brinovia.eclDatafeedConfigList;
import net.brinovia.eclDrillDown;
import net.brinovia.eclDrillItem;
import net.brinovia.eclEventList;
import net.brinovia.eclFedEx;
import net.brinovia.eclFilterItemList;
import net.brinovia.eclFreightList;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMarketingCampaignList;
import net.brinovia.eclMassProductList;
import net.brinovia.eclMfrDrillDown;
import net.brinovia.eclMfrDrillItem;
import net.brinovia.eclPayPal;
import net.brinovia.eclPaySimple;
import net.brinovia.eclProduct;
import net.brinovia.eclQuickPadList;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSearchKeyList;
import net.brinovia.eclShipViaList;
import net.brinovia.eclSystem;
import net.brinovia.eclUPS;
import net.brinovia.eclUSPS;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;

/**
 * Session bean helper. Get or build session beans.
 */
public class SessionBeanHelper implements BeanHelper {

	/**
	 * Backing store for every getter; all caching lives in its attributes, so any helper built
	 * over the same session sees the same objects.
	 */
	private HttpSession session;

	public SessionBeanHelper(HttpSession session) {
		super();
		this.session = session;
	}

	@Override
	public eclWebTemplate getSilver() {
		return (eclWebTemplate)session.getAttribute("silver");
	}

	@Override
	public eclSearchKeyList getSearchKey() {
		// Built only on the first call in a session; deptMenu and mfrMenu must already be stored,
		// since getDrillItem is called on them without a null check.
		eclSearchKeyList searchKey = (eclSearchKeyList)session.getAttribute("searchkey") ;
		if (searchKey == null) {
			searchKey = new eclSearchKeyList() ;
			// Stored before init and loading, so if loading throws partway, later calls return
			// this partly loaded instance instead of retrying.
			session.setAttribute("searchkey", searchKey) ;
			eclDrillDown deptMenu = this.getDeptMenu() ;
			eclMfrDrillDown mfrMenu = this.getMfrMenu() ;
			// Both menus are queried with an empty key, and the items found are passed to the
			// auto-suggest load together with the current user.
			eclDrillItem _rootDeptMenu = deptMenu.getDrillItem("");
			eclMfrDrillItem _rootMfrMenu = mfrMenu.getDrillItem("");
			searchKey.init() ;
			searchKey.loadSearchKeysAutoSuggest(eclSystem.getConfigDir(),_rootDeptMenu,_rootMfrMenu, this.getUser()) ;
		}
		return searchKey ;
	}

	@Override
	public eclUser getUser() {
		return (eclUser)session.getAttribute("user") ;
	}

	@Override
	public eclDrillDown getDeptMenu() {
		return (eclDrillDown)session.getAttribute("deptMenu");
	}

	@Override
	public eclMfrDrillDown getMfrMenu() {
		return (eclMfrDrillDown)session.getAttribute("mfrMenu");
	}

	@Override
	public eclDrillDown getQbMenu() {
		return (eclDrillDown)session.getAttribute("qbMenu");
	}

	@Override
	public eclDrillDown getPcddMenu() {
		return (eclDrillDown)session.getAttribute("pcddMenu");
	}

	@Override
	public eclSalesOrder getOrder() {
		return (eclSalesOrder)session.getAttribute("order");
	}

	@Override
	public eclDrillDown getPriceMenu() {
		// Cached under priceMenu even when nothing is loaded, so an inactive prodconfigadmin page
		// leaves an empty menu for the rest of the session.
		eclDrillDown priceMenu = (eclDrillDown)session.getAttribute("priceMenu");
		if (priceMenu == null) {
			priceMenu = new eclDrillDown();
			session.setAttribute("priceMenu", priceMenu);
			// Requires silver to be in the session, since its web page is read without a null
			// check.
			if(this.getSilver().getWebPage("prodconfigadmin").isActive()) {
				if (!priceMenu.getStatus().isSuccess()) {
					// Removes any menu entry for PRICE-DD.xml before reading that file.
					priceMenu.init();
					priceMenu.removeDrillMenuItem("PRICE-DD.xml");
					priceMenu.readDrillDownFile("PRICE-DD.xml");
				}
			}
		}
		return priceMenu;
	}

	@Override
	public eclDrillDown getSpecialMenu() {
		// Same pattern as getPriceMenu, driven by the specialsadmin page and SPECIALS-DD.xml.
		eclDrillDown specialsMenu = (eclDrillDown)session.getAttribute("specialsMenu");
		if (specialsMenu == null) {
			specialsMenu = new eclDrillDown();
			session.setAttribute("specialsMenu", specialsMenu);
			if(this.getSilver().getWebPage("specialsadmin").isActive()) {
				if (!specialsMenu.getStatus().isSuccess()) {
					specialsMenu.init();
					specialsMenu.removeDrillMenuItem("SPECIALS-DD.xml");
					specialsMenu.readDrillDownFile("SPECIALS-DD.xml");
				}
			}
		}
		return specialsMenu;
	}

	@Override
	public eclLightSpeedIndex getLSI() {
		return (eclLightSpeedIndex)session.getAttribute("eclLSI");
	}

	@Override
	public eclAdmin getAdmin() {
		eclAdmin admin = (eclAdmin)session.getAttribute("admin");
		if (admin == null) {
			admin = new eclAdmin();
			session.setAttribute("admin", admin);
		}
		return admin ;
	}

	@Override
	public eclDatafeedConfigList getDatafeedConfigList() {
		// Configs load only when the datafeedadmin page is active at first use; otherwise an empty
		// list stays cached.
		eclDatafeedConfigList datafeedConfigList = (eclDatafeedConfigList)session.getAttribute("datafeedConfigList");
		if (datafeedConfigList == null) {
			datafeedConfigList = new eclDatafeedConfigList();
			session.setAttribute("datafeedConfigList", datafeedConfigList);
			if(this.getSilver().getWebPage("datafeedadmin").isActive()) 
				datafeedConfigList.loadDatafeedConfigs();
		}
		return datafeedConfigList ;
	}

	/**
	 * Shares the campaignList attribute with getCampaigns, so whichever runs first builds the list
	 * the other returns; this one stores before loading, getCampaigns loads before storing.
	 */
	public eclMarketingCampaignList getCampaignList() {
		eclMarketingCampaignList campaignList =
			(eclMarketingCampaignList)session.getAttribute("campaignList");
		if (campaignList == null) {
			campaignList = new eclMarketingCampaignList();
			session.setAttribute("campaignList", campaignList);
			campaignList.loadCampaigns();
		}
		return campaignList ;
	}

	@Override
	public eclEventList getEventList() {
		eclEventList eventList = (eclEventList)session.getAttribute("eventList") ;
		if (eventList == null) {
			eventList = new eclEventList() ;
			session.setAttribute("eventList", eventList) ;
			// Events come from EVENTS.xml in the pdd menu directory, with "all" passed as the
			// third argument.
			eventList.loadEventsFromXML(eclSystem.getPddMenuDir(), "EVENTS.xml", "all");
		}
		return eventList ;
	}

	@Override
	public eclBlog getBlog() {
		eclBlog blog = (eclBlog)session.getAttribute("blog");
		if (blog == null) {
			blog = new eclBlog();
			session.setAttribute("blog", blog);
			// Blog.xml is read from the config directory only when the blogadmin page is active
			// and the new blog's status is not already success.
			if(this.getSilver().getWebPage("blogadmin").isActive()) {
				if (!blog.getStatus().isSuccess()) {
					blog.loadFromXML(eclSystem.getConfigDir(), "Blog.xml");
				}
			}
		}
		return blog ;
	}

	@Override
	public eclAccountHistory getAccountHistory() {
		eclAccountHistory acctHistory = (eclAccountHistory)session.getAttribute("acctHistory");
		if (acctHistory == null) {
			acctHistory = new eclAccountHistory() ;
			session.setAttribute("acctHistory", acctHistory);
		}
		return acctHistory ;
	}

	@Override
	public eclCouponList getCoupons() {
		eclCouponList coupons = (eclCouponList)session.getAttribute("coupons");
		if (coupons == null) {
			coupons = new eclCouponList() ;
			// Loaded before being stored, so if couponsFileLoad throws, nothing is cached and the
			// next call builds again; the FedEx, freight, ship via, PayPal, PaySimple, UPS and
			// USPS getters follow the same order.
			coupons.couponsFileLoad() ;
			session.setAttribute("coupons", coupons) ;
		}
		return coupons ;
	}

	@Override
	public eclFedEx getFedEx() {
		eclFedEx fedex = (eclFedEx)session.getAttribute("fedex");
		if (fedex == null) {
			fedex = new eclFedEx() ;
			fedex.configFileLoad() ;
			session.setAttribute("fedex", fedex) ;
		}
		return fedex ;
	}

	@Override
	public eclFreightList getFreights() {
		eclFreightList freights = (eclFreightList)session.getAttribute("freights");
		if (freights == null) {
			freights = new eclFreightList() ;
			freights.freightFileLoad() ;
			session.setAttribute("freights", freights) ;
		}
		return freights ;
	}

	@Override
	public eclShipViaList getShipVias() {
		eclShipViaList shipvias =
			(eclShipViaList)session.getAttribute("shipvias");
		if (shipvias == null) {
			shipvias = new eclShipViaList();
			// Ship vias are loaded for whichever user is in the session at the first call; a later
			// user change does not reload them.
			shipvias.shipViaLoad(this.getUser()) ;
			session.setAttribute("shipvias", shipvias) ;
		}
		return shipvias ;
	}

	@Override
	public eclMarketingCampaignList getCampaigns() {
		eclMarketingCampaignList campaigns =
			(eclMarketingCampaignList)session.getAttribute("campaignList");
		if (campaigns == null) {
			campaigns = new eclMarketingCampaignList() ;
			campaigns.loadCampaigns() ;
			session.setAttribute("campaignList", campaigns) ;
		}
		return campaigns ;
	}

	@Override
	public eclPayPal getPayPal() {
		eclPayPal paypal = (eclPayPal)session.getAttribute("payPal");
		if (paypal == null) {
			paypal = new eclPayPal() ;
			paypal.configFileLoad() ;
			session.setAttribute("payPal", paypal) ;
		}
		return paypal ;
	}

	@Override
	public eclPaySimple getPaySimpleACH() {
		eclPaySimple paySimple = (eclPaySimple)session.getAttribute("paySimpleACH");
		if (paySimple == null) {
			paySimple = new eclPaySimple() ;
			// ACH and CC use separate attributes, each with its payment type set before
			// configFileLoad.
			paySimple.setPaymentType("ACH") ;
			paySimple.configFileLoad() ;
			session.setAttribute("paySimpleACH", paySimple) ;
		}
		return paySimple ;
	}

	@Override
	public eclPaySimple getPaySimpleCC() {
		eclPaySimple paySimple = (eclPaySimple)session.getAttribute("paySimpleCC");
		if (paySimple == null) {
			paySimple = new eclPaySimple() ;
			paySimple.setPaymentType("CC") ;
			paySimple.configFileLoad() ;
			session.setAttribute("paySimpleCC", paySimple) ;
		}
		return paySimple ;
	}

	@Override
	public eclUPS getUPS() {
		eclUPS ups = (eclUPS)session.getAttribute("ups");
		if (ups == null) {
			ups = new eclUPS() ;
			ups.configFileLoad() ;
			session.setAttribute("ups", ups) ;
		}
		return ups ;
	}

	@Override
	public eclUSPS getUSPS() {
		eclUSPS usps = (eclUSPS)session.getAttribute("usps");
		if (usps == null) {
			usps = new eclUSPS() ;
			usps.configFileLoad() ;
			session.setAttribute("usps", usps) ;
		}
		return usps ;
	}

	@Override
	public WorldpayExpressProcessor getWorldpay() {
		WorldpayExpressProcessor pay =
			(WorldpayExpressProcessor)session.getAttribute("worldpayExpressProcessor");
		if (pay == null) {
			// Created without any loading step, as is the Vantiv processor below.
			pay = new WorldpayExpressProcessor() ;
			session.setAttribute("worldpayExpressProcessor", pay) ;
		}
		return pay ;
	}

	@Override
	public VantivProcessor getVantiv() {
		VantivProcessor pay =
			(VantivProcessor)session.getAttribute("vantivProcessor");
		if (pay == null) {
			pay = new VantivProcessor() ;
			session.setAttribute("vantivProcessor", pay) ;
		}
		return pay ;
	}

	@Override
	public eclQuickPadList getQuickPadList() {
		eclQuickPadList quickList = (eclQuickPadList)session.getAttribute("quickpadList");
		if (quickList == null) {
			quickList = new eclQuickPadList();
			session.setAttribute("quickpadList", quickList);
		}
		return quickList ;
	}

	@Override
	public eclFilterItemList getFilterItemList() {
		eclFilterItemList item = 
			(eclFilterItemList)session.getAttribute("filters");
		if (item == null) {
			item = new eclFilterItemList();
			session.setAttribute("filters", item);
		}
		return item;
	}

	@Override
	public eclMassProductList getProductList() {
		eclMassProductList item =
			(eclMassProductList)session.getAttribute("product_lists");
		if (item == null) {
			item = new eclMassProductList();
			session.setAttribute("product_lists", item);
			// The LSI is attached only when the list is first built; if eclLSI was not yet stored,
			// null is set and kept for the session.
			item.setLSI(this.getLSI());
		}
		return item;
	}

	@Override
	public eclProduct getProduct() {
		eclProduct product = (eclProduct)session.getAttribute("product");
		if (product == null) {
			product = new eclProduct();
			session.setAttribute("product", product);
			// LSI and user are copied in at creation only, with the same first-call rule as the
			// product list.
			product.setLSI(this.getLSI());
			product.setUser(this.getUser());
		}
		return product ;
	}
}
