/*
 * Builds, on demand, the storefront objects needed while one HTTP request is handled, and caches
 * each one in a string-keyed map so later calls on the same helper get the same instance. The
 * constructor first loads application-wide configuration whose shared status is not yet
 * successful. It then attaches the light-speed index to the web template, which can already build
 * the user through getLSI. Getters depend on one another: the order, wishlist, product and search
 * keys pull in the user and index, and most optional loads are gated by whether a named page of
 * the template is active.
 */
package net.brinovia.graphql.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.PaymentMethodConfig;
import net.brinovia.ShipToConfig;
import net.brinovia.VantivProcessor;
import net.brinovia.WorldpayExpressProcessor;
import net.brinovia.account.AccountAccessConfig;
import net.brinovia.api.v2.V2Configuration;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclAccountHistory;
import net.brinovia.eclAdmin;
import net.brinovia.eclBlog;
import net.brinovia.eclBranchList;
import net.brinovia.eclCouponList;
import net.brinovia.eclDatafeedConfigList;
import net.brinovia.eclDrillDown;
import net.brinovia.eclDrillItem;
import net.brinovia.eclEntity;
import net.brinovia.eclEventList;
import net.brinovia.eclFedEx;
import net.brinovia.eclFilterItemList;
import net.brinovia.eclFraudProtect;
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
import net.brinovia.eclSavedCart;
import net.brinovia.eclSearchKeyList;
import net.brinovia.eclShipTo;
import net.brinovia.eclShipViaList;
import net.brinovia.eclSystem;
import net.brinovia.eclUOMList;
import net.brinovia.eclUPS;
import net.brinovia.eclUSPS;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.StringUtil;

public class InternalBeanHelper implements BeanHelper {

	/**
	 * Cache of lazily built objects keyed by fixed names. Most getters put the new object here
	 * before initialising it, so a nested getter call during that initialisation finds the same
	 * instance instead of building a second one.
	 */
	private Map<String, Object> map = new HashMap<>();
	/**
	 * Web template whose page flags, such as "deptadmin" or "wishlist", decide which optional data
	 * the getters load; it is also handed to the user in getUser.
	 */
	private eclWebTemplate silver = new eclWebTemplate();
	/**
	 * Branch list shared by the whole helper; getUser fills it only while its status is not
	 * successful, so getBranches returns it empty until getUser has run.
	 */
	private eclBranchList branches = new eclBranchList();

    /**
     * Request kept for getUser's store-front setup and the order and wishlist cart loads; it is
     * assigned before any loading so that getLSI, called from this constructor, can reach getUser
     * safely.
     */
    private HttpServletRequest request;
    
	public InternalBeanHelper(HttpServletRequest request ) {
		super();
		this.request = request;
		
		// load config
		if (!eclSystem.isServerInit()) {
			eclSystem.setServerInit(false);
			// System configuration is read from the request only when the server is not yet marked
			// initialised.
			eclSystem.loadConfig(request);
		}
		
		// load silver
		if (!eclWebTemplate.getStatus().isSuccess()) {
			// The template is initialised and read from the system's template file only while the
			// shared template status is not successful.
			silver.init(); 
			silver.loadXMLFile(eclSystem.getWebTemplate()); 
		}
		
		// load sales tax
		if (!SalesTaxConfig.getStatus().isSuccess()) { 
			SalesTaxConfig.configFileLoad();
		}
		
		// and anything else at application scope
		if (!AccountAccessConfig.getStatus().isSuccess()) {
			AccountAccessConfig.configFileLoad();
		}
		
		if (!TempConfigRecord.getStatus().isSuccess()) {
			// The temporary record is saved and logged only when this load has just succeeded, so
			// a failed load writes nothing.
			TempConfigRecord.configFileLoad();
			if (TempConfigRecord.getStatus().isSuccess()) {
				TempConfigRecord.saveAndLog();
			}
		}
		
		try {
			// Runs on every construction; any exception is printed and swallowed so the helper
			// still gets built.
			V2Configuration.configFileLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Payment methods are loaded only when the payment admin page is active and their shared
		// status is not yet successful.
		if (silver.getWebPage("paymentadmin").isActive()) {

            if (!PaymentMethodConfig.getStatus().isSuccess()) {
			    PaymentMethodConfig.getStatus().setSuccess(false);
			    PaymentMethodConfig.loadPaymentMethods(false);
            }
		 }
		
		// Must come after the template is loaded, because getLSI reads its page flags; when an
		// index admin page is active this also builds and caches the user.
		silver.setLSI(getLSI());
		
	}
       
    /**
     * A null or blank id is ignored. The id is trimmed and looked up among the user's ship-tos,
     * falling back to index 0. With ship-tos ["A","B"], input "B" selects index 1, while "Z"
     * selects index 0 and the id becomes "A". The chosen ship-to is set on the template and the
     * order.
     */
    public void setShipToId(String shipToEntityId) {
    	
    	if (shipToEntityId == null) shipToEntityId = "";
    	shipToEntityId = shipToEntityId.trim();
     
        if ("".equals(shipToEntityId)) {
            return;
        }
        
        eclUser user = getUser();
        eclSalesOrder order = getOrder();
        
        // Reset ShipTo 
	    // Determine which ShipTo to be used from User's  EntityList; falls back to the first one
	    int shipToEntityIndex = 0;
	    eclEntity userEntity = user.getEntity();
	    int count = user.getEntity().getShipToCount();
	    for (int i = 0; i < count; i++) {
		    if (userEntity.getShipTo(i).getEntityID().equals(shipToEntityId)) {
		        shipToEntityIndex = i;
		        break ;
		    } 
	    }
		eclShipTo shipToEntity = user.getEntity().getShipTo(shipToEntityIndex);
		// The id is replaced by the selected entity's own id, so an unmatched input never reaches
		// the template or the order.
		shipToEntityId = shipToEntity.getEntityID();
		silver.setAccountShipTo(shipToEntityId);
		order.setShipToEntity(shipToEntity);
		// Only a non-empty cart is refreshed for the new ship-to.
		if (order.getLineItemCount() > 0) {
			order.refreshCart(user, shipToEntityId);
		}
		if (eclSystem.isShipToCustomerPartNumbers()) {
			// Part numbers depend on the ship-to only when the system keys them that way, so they
			// are reloaded just in that case.
			user.getContact().loadCustomerPartNumbers(shipToEntityId);
		}
    }
		
	@Override
	public eclEventList getEventList() {
		
		eclEventList eventList = (eclEventList) map.get("eventlist");
		if (eventList == null) {
			eventList = new eclEventList();
			map.put("eventlist", eventList);

			eventList.init();
			// Events are read once per helper from EVENTS.xml in the PDD menu directory, with the
			// "all" filter.
			eventList.loadEventsFromXML(eclSystem.getPddMenuDir(), "EVENTS.xml", "all");
		}
		return eventList;
	}
	
	@Override
	public eclAccountHistory getAccountHistory() {
		
		eclAccountHistory acctHistory = (eclAccountHistory) map.get("acctHistory");
		if (acctHistory == null) {
			acctHistory = new eclAccountHistory();
			map.put("acctHistory", acctHistory);
		}
		return acctHistory;
	}

	@Override
    public eclAdmin getAdmin() {
		
		eclAdmin admin = (eclAdmin) map.get("admin");
		if (admin == null) {
			admin = new eclAdmin();
			map.put("admin", admin);
		}
		return admin;
	}
	
	@Override
	public eclSearchKeyList getSearchKey() {
		
		eclSearchKeyList searchKey = (eclSearchKeyList) map.get("searchkey");
		if (searchKey == null) {
			searchKey = new eclSearchKeyList();
			map.put("searchkey", searchKey);
			
			eclDrillDown deptMenu = getDeptMenu();
			eclMfrDrillDown mfrMenu = getMfrMenu();
			// An empty key asks each menu for its root item; the suggestions need both roots plus
			// the user, so this getter builds the department menu, the manufacturer menu and the
			// user if they are not cached yet.
			eclDrillItem _rootDeptMenu = deptMenu.getDrillItem("");
			eclMfrDrillItem _rootMfrMenu = mfrMenu.getDrillItem("");
	        
			searchKey.init();
			searchKey.loadSearchKeysAutoSuggest(eclSystem.getConfigDir(), _rootDeptMenu, _rootMfrMenu, getUser());
		}
		return searchKey;
	}
	
	@Override
	public eclUser getUser() {
		
		eclUser user = (eclUser) map.get("user");
		if (user == null) {
			user = new eclUser();
			map.put("user", user);

			// The template and request are attached before anything else, since the later loads
			// read the user's store-front setup.
			user.setWebTemplate(silver);
			user.setStoreFront(this.request, silver);
			
			// The shared branch list is loaded from this user and then copied into the user only
			// while its status is not successful.
			if (!branches.getStatus().isSuccess()) {
				branches.loadBranches(user);
		   		user.loadBranches();
	   		}
			
			if (eclSystem.isInnovoProductGroups()) {
				user.getContact().setProductGroupDataSource("Eclipse", user);
				user.getContact().loadProductGroups();
			} else {
				
				String F = "";
				
				// Without system product groups, groups come from the admin XML file named after
				// the entity, e.g. entity "123" reads "123-grps".
				F = user.getEntityID()+"-grps";	
				user.getContact().loadProductGroupsFromXML(eclSystem.getAdminDir(), F, "all");
			}
			
			// Saved carts are read from the admin file "<entityID>-cart"; getOrder reads the same
			// file again and later writes it back.
			String f = user.getEntityID()+"-cart";	
			user.getContact().loadSavedCartsFromXML(eclSystem.getAdminDir(), f, "all");
             
			// add properties from additionalLocations field to entity		
			String classifyStr = user.getContact().getClassification().toUpperCase();

			// First, check classification string for ADDLENTS keyword
			if (user.getEntity().getClassificationValue("ADDLENTS").length() > 0) 
			{
				// First source of extra ship-tos: the entity's ADDLENTS classification value,
				// split on commas. Each id becomes a partial ship-to billed to the user's entity,
				// marked loaded, filled by loadShipTo and added to the entity.
				Vector ships = eclSystem.splitString( user.getEntity().getClassificationValue("ADDLENTS"), ',');
				for (int i = 0; i < ships.size(); i++) {
					eclShipTo st = new eclShipTo();
					st.setEntityID((String) ships.elementAt(i));
					st.getEntity().setPartialShipTo(true);
					st.getEntity().setEntityID((String) ships.elementAt(i));
					st.getEntity().setBillToID(user.getEntityID());
					st.getEntity().getStatus().setStatus(true, "Ok, partial ShipTo data has been loaded.");
					st.loadShipTo(user, user.getEntity(), (String)ships.elementAt(i));
					user.getEntity().setShipTo(st);
				}
			}
			// Second source: the upper-cased contact classification. The 9 skips "ADDLENTS=" and
			// the list ends at the next ";". From "X;ADDLENTS=S1,S2;Y" the text after the key is
			// "S1,S2;Y", cut to "S1,S2", which adds two ship-tos. Ids from this source are
			// therefore upper case.
			int indx = classifyStr.indexOf("ADDLENTS=");

			if (indx >= 0) {
				String addlEnts = classifyStr.substring(indx+9);
				indx = addlEnts.indexOf(";");
				if (indx > 0) addlEnts = addlEnts.substring(0, indx);
				Vector ships = eclSystem.splitString(addlEnts, ',');
				for (int i=0; i < ships.size(); i++) {
					eclShipTo st = new eclShipTo();
					st.setEntityID((String) ships.elementAt(i));
					st.getEntity().setPartialShipTo(true);
					st.getEntity().setEntityID((String) ships.elementAt(i));
					st.getEntity().setBillToID(user.getEntityID());
					st.getEntity().getStatus().setStatus(true, "Ok, partial ShipTo data has been loaded.");
					st.loadShipTo(user, user.getEntity(), (String)ships.elementAt(i));
					user.getEntity().setShipTo(st);
				}
			}
			
			// load ShipTo config file
			if (user.getEntity().getShipToCount() > 1) {
				// The per-entity "<entityID>-shipto.xml" file is read only when the entity has
				// more than one ship-to.
				ShipToConfig stcon = new ShipToConfig();
				stcon.configLoad( user.getEntity().getEntityID() + "-shipto.xml", user.getEntity());
			}
			
		}
		return user;
	}
	
	public eclBranchList getBranches() {
		
		return branches;
	}
	
	public eclUOMList getUoms() {
		
		eclUOMList uoms = (eclUOMList) map.get("uoms");
		if (uoms == null) {
			uoms = new eclUOMList();
			map.put("uoms", uoms);

			// Units of measure are loaded only when the UOM admin page is active.
			if ((silver.getWebPage("uomadmin").isActive()) && (!uoms.getStatus().isSuccess()))
				uoms.loadUOMs();
		}
		return uoms;
	}

	@Override
	public eclSalesOrder getOrder() {
		
		eclSalesOrder order = (eclSalesOrder) map.get("order");
		String cartName = "";
		if (order == null) {
			order = new eclSalesOrder();
			map.put("order", order);
            order.newSalesOrder();
			order.setLSI(getLSI());
			
			eclUser user = getUser();
			order.setOrderUser(user);
			
			// The cart name is the company short name for the user's site plus "cart", and the
			// contact id is appended unless anonymous use is allowed, e.g. "ACMEcart42".
			cartName = eclSystem.getCompanyShort(user.getSiteCode()) + "cart";
			if (!eclSystem.isAllowAnonymous(user)) {
				cartName = cartName + user.getContactID();
			}
			
			if (user.getWebPage("editcpn").isActive()) {
				// With the part-number page active, numbers load for the bill-to entity. When they
				// are keyed by ship-to, the order's ship-to is used, or the entity's default
				// ship-to if the order's is empty.
				user.getContact().setCPNDataSource("EclipseV2", user); 
				String eid = user.getEntityID();
				if (eclSystem.isShipToCustomerPartNumbers()) {
					if (StringUtil.isEmpty(order.getShipToEntity().getEntityID())) {
						eid = user.getEntity().getDefaultShipTo().getEntityID();
					} else {
						eid = order.getShipToEntity().getEntityID();
					}
				}
				user.getContact().loadCustomerPartNumbers(eid);
			}
			
			order.loadCartDefaults(user, request, cartName, true, "shopcart.txt", true, true,
					eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData());
			
			// The user is set again after loadCartDefaults, so the order ends with this user even
			// if the load changed it.
			order.setOrderUser(user);
			
			user.getContact().loadSavedCartsFromXML(eclSystem.getAdminDir(), user.getEntityID()+"-cart", "all");
			
			// merge/restore the shopcart records
			eclSavedCart scart = null;
			// Only logged-in users outside Ariba and OCI sessions get cart merging. The active
			// saved cart, or a new one named for the site, is merged with the order. It replaces
			// any saved cart of that name and the contact's carts are written to
			// "<entityID>-cart". The order is then rebuilt from that saved cart.
			if (user.isLoggedIn() && !user.isAriba_active() && !user.isOCI_active()) {
				scart = user.getContact().getActiveCart(user);
				
				if (scart == null) {
					
					// create one
					scart = new eclSavedCart();
					scart.setName(eclSystem.getActiveSiteCodeCartName(user));
					scart.setType("cart");
					scart.setEntityID(user.getEntityID());
					scart.setDate(eclSystem.getCurrentDate());
					scart.setContactID(user.getContactID());
				}
			
				scart.mergeCart(order);
				
				user.getContact().deleteSavedCart(scart.getName());
				user.getContact().addSavedCart(scart);
				user.getContact().mergeXMLAndSave(new FileLocation(user.getEntityID()+"-cart", FileSettings.getAdminDir()));
				// Line items are deleted from the last index down, so each remaining index stays
				// valid as the list shrinks; the order is empty before the restore.
				for (int i = order.getLineItemCount()-1; i >= 0; i--){
		            order.deleteLineItem(i);
		      	}
				order.restoreSavedCart(user, request, scart, true, eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData());
			}
			
			if (silver.getWebPage("fraudprotectadmin").isActive()) {
			       // The fraud-protection config is loaded only when its admin page is active and
			       // its shared status is not yet successful.
			       if (!eclFraudProtect.getStatus().isSuccess()) {
			    	   	eclFraudProtect.getStatus().setSuccess(false);
				    	eclFraudProtect.configFileLoad();
			       }	    			       	 
			}
			
			
		}
		return order;
	}
	
	public eclSalesOrder getDisplay() {
		
		eclSalesOrder display = (eclSalesOrder) map.get("display");
		if (display == null) {
			display = new eclSalesOrder();
			map.put("display", display);
			// A second order object, separate from the cart, with the same index and user; nothing
			// is loaded into it here.
			display.setLSI(getLSI());
			display.setOrderUser(getUser());
		}
		return display;
	}

	public eclSalesOrder getWishlist() {
		
		eclSalesOrder wishlist = (eclSalesOrder) map.get("wishlist");
		String wishName = "";
		if (wishlist == null) {
			wishlist = new eclSalesOrder();
			map.put("wishlist", wishlist);
			wishlist.newSalesOrder();
			
			eclUser user = getUser();
			wishlist.setLSI(getLSI());
			wishlist.setOrderUser(user);
			// Named like the cart, with "wish" in place of "cart"; its contents load from
			// "wishlist.txt" defaults only when the wishlist page is active.
			wishName = eclSystem.getCompanyShort(user.getSiteCode()) + "wish";
			if (!eclSystem.isAllowAnonymous(user)) {
				wishName = wishName + user.getContactID();
			}
			
			if (user.getWebPage("wishlist").isActive()) {
			    wishlist.loadCartDefaults(user, request, wishName, true, "wishlist.txt", true, true,
			    		eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData());
			}

		}
		return wishlist;
	}
	
	@Override
	public eclLightSpeedIndex getLSI() {

		eclLightSpeedIndex eclLSI = (eclLightSpeedIndex) map.get("eclLSI");
		if (eclLSI == null) {
			eclLSI = new eclLightSpeedIndex();
			map.put("eclLSI", eclLSI);
		
			// The index is active when any of the three index admin pages is active; the cloud
			// page's flag is passed on to select its configuration. This getter builds the user,
			// but getUser never calls back here.
			if ((silver.getWebPage("lsiadmin").isActive()) || (silver.getWebPage("lsiadmindb").isActive()) || (silver.getWebPage("cloudlsiadmin").isActive())) {
				eclLSI.setConfiguration(getUser(), silver.getLanguage(), silver.getWebPage("cloudlsiadmin").isActive());
				eclLSI.setLSIActive(true);
			} else {
				eclLSI.setLSIActive(false);
			}
			
		}
		return eclLSI;
	}
	
	@Override
	public eclDrillDown getSpecialMenu() {
		
		eclDrillDown specialsMenu = (eclDrillDown) map.get("specialsMenu");
		if (specialsMenu == null) {
			specialsMenu = new eclDrillDown();
			map.put("specialsMenu", specialsMenu);
		
			if ((silver.getWebPage("specialsadmin").isActive()) && (!specialsMenu.getStatus().isSuccess())) {
				specialsMenu.init();
				// Each drill-down getter follows the same pattern: only when its admin page is
				// active is the menu initialised, its file entry removed and the file read fresh,
				// here SPECIALS-DD.xml.
				specialsMenu.removeDrillMenuItem("SPECIALS-DD.xml");
				specialsMenu.readDrillDownFile("SPECIALS-DD.xml");
			}
		}
		return specialsMenu;
	}
	
	@Override
	public eclDrillDown getDeptMenu() {
		
		eclDrillDown deptMenu = (eclDrillDown) map.get("deptMenu");
		if (deptMenu == null) {
			deptMenu = new eclDrillDown();
			map.put("deptMenu", deptMenu);
		
			if ((silver.getWebPage("deptadmin").isActive()) && (!deptMenu.getStatus().isSuccess())) {
				deptMenu.init();
				deptMenu.removeDrillMenuItem("DEPT-DD.xml");
				deptMenu.readDrillDownFile("DEPT-DD.xml");
			}
		}
		return deptMenu;
	}
	
	@Override
	public eclDrillDown getQbMenu() {

		eclDrillDown qbMenu = (eclDrillDown) map.get("qbMenu");
		if (qbMenu == null) {
			qbMenu = new eclDrillDown();
			map.put("qbMenu", qbMenu);
		
			// The quick-buy menu loads when either quick-buy page is active.
			if (((silver.getWebPage("quickbuyadmin").isActive()) || (silver.getWebPage("quickbuygroups").isActive())) && (!qbMenu.getStatus().isSuccess())) {
				qbMenu.init();
				qbMenu.removeDrillMenuItem("QBPG-DD.xml");
				qbMenu.readDrillDownFile("QBPG-DD.xml");
			}
		}
		return qbMenu;
	}
	
	@Override
	public eclDrillDown getPriceMenu() {
		
		eclDrillDown priceMenu = (eclDrillDown) map.get("priceMenu");
		if (priceMenu == null) {
			priceMenu = new eclDrillDown();
			map.put("priceMenu", priceMenu);
		
			// The price menu and getPcddMenu are both gated by the product-configuration page but
			// read different files.
			if ((silver.getWebPage("prodconfigadmin").isActive()) && (!priceMenu.getStatus().isSuccess())) {
				priceMenu.init();
				priceMenu.removeDrillMenuItem("PRICE-DD.xml");
				priceMenu.readDrillDownFile("PRICE-DD.xml");
			}
		}
		return priceMenu;
	}
	
	@Override
	public eclDrillDown getPcddMenu() {

		eclDrillDown pcddMenu = (eclDrillDown) map.get("pcddMenu");
		if (pcddMenu == null) {
			pcddMenu = new eclDrillDown();
			map.put("pcddMenu", pcddMenu);
		
			if ((silver.getWebPage("prodconfigadmin").isActive()) && (!pcddMenu.getStatus().isSuccess())) {
				pcddMenu.init();
				pcddMenu.removeDrillMenuItem("PCPG-DD.xml");
				pcddMenu.readDrillDownFile("PCPG-DD.xml");
			}
		}
		return pcddMenu;
	}
	
	@Override
	public eclMfrDrillDown getMfrMenu() {
		
		eclMfrDrillDown mfrMenu = (eclMfrDrillDown) map.get("mfrMenu");
		if (mfrMenu == null) {
			mfrMenu = new eclMfrDrillDown();
			map.put("mfrMenu", mfrMenu);
		
			if ((silver.getWebPage("mfradmin").isActive()) && (!mfrMenu.getStatus().isSuccess())) {
				mfrMenu.init();
				mfrMenu.removeDrillMenuItem("MFR-DD.xml");
				mfrMenu.readDrillDownFile("MFR-DD.xml");
			}
		}
		return mfrMenu;
	}
	
	@Override
	public eclProduct getProduct() {
		
		eclProduct product = (eclProduct) map.get("product");
		if (product == null) {
			product = new eclProduct();
			map.put("product", product);
			// The product is wired to the shared index and the cached user so lookups use this
			// request's settings.
			product.setLSI(getLSI());
			product.setUser(getUser());
		}
		return product;
	}
	
	@Override
	public eclBlog getBlog() {
		
		eclBlog blog = (eclBlog) map.get("blog");
		if (blog == null) {
			blog = new eclBlog();
			map.put("blog", blog);
		
			if ((silver.getWebPage("blogadmin").isActive()) && (!blog.getStatus().isSuccess())) {
				blog.init();
				// The blog reads Blog.xml from the config directory when the blog admin page is
				// active.
				blog.loadFromXML(eclSystem.getConfigDir(), "Blog.xml");
			}
		}
		return blog;
	}
	
	@Override
	public eclDatafeedConfigList getDatafeedConfigList() {
		
		eclDatafeedConfigList datafeedConfigList = (eclDatafeedConfigList) map.get("datafeedConfigList");
		
		if (datafeedConfigList == null) {
			datafeedConfigList = new eclDatafeedConfigList();
			map.put("datafeedConfigList", datafeedConfigList);
		
			// Datafeed configs load only when the datafeed admin page is active.
			if ((getSilver().getWebPage("datafeedadmin").isActive())) {
				datafeedConfigList.loadDatafeedConfigs();
			}
		}
		return datafeedConfigList;
	}

	@Override
	public eclWebTemplate getSilver() {
		return silver;
	}
	
	@Override
	public eclCouponList getCoupons() {
		eclCouponList coupons = (eclCouponList) map.get("coupons");
		if (coupons == null) {
			coupons = new eclCouponList();
			// Unlike most getters, the coupon list and the carrier, freight, ship-via, campaign
			// and payment objects below are loaded before being cached, so an exception during
			// loading leaves nothing in the map.
			coupons.couponsFileLoad();
			map.put("coupons", coupons);
		}
		return coupons;
	}
	
	@Override
    public eclFedEx getFedEx() {
      	eclFedEx fedex = (eclFedEx) map.get("fedex");
      	if(fedex == null) {
      		fedex = new eclFedEx();
      		fedex.configFileLoad();
      		map.put("fedex", fedex);
      	}
      	return fedex;
      }
    
	@Override
    public eclFreightList getFreights() {
    	
    	eclFreightList freights = (eclFreightList) map.get("freights");
    	if(freights == null) {
    		freights = new eclFreightList();
    		freights.freightFileLoad();
    		map.put("freights", freights);
    	}
    	return freights;
    }
      
	@Override
	public eclShipViaList getShipVias() {
    	
    	eclShipViaList shipvias = (eclShipViaList) map.get("shipvias");
    	if(shipvias == null) {
    		shipvias = new eclShipViaList();
    		// Ship-via options are loaded for the cached user, building the user first if needed.
    		shipvias.shipViaLoad(getUser());
    		map.put("shipvias", shipvias);
    	}
    	return shipvias;
    }
	
	@Override
	public eclMarketingCampaignList getCampaigns() {
    	
    	eclMarketingCampaignList campaigns = (eclMarketingCampaignList) map.get("campaignList");
    	if(campaigns == null) {
    		campaigns = new eclMarketingCampaignList();
    		campaigns.loadCampaigns();
    		map.put("campaignList", campaigns);
    	}
    	return campaigns;
    }
    
	@Override
    public eclPayPal getPayPal() {
    	
    	eclPayPal paypal = (eclPayPal) map.get("payPal");
    	if(paypal == null) {
    		paypal = new eclPayPal();
    		paypal.configFileLoad();
    		map.put("payPal", paypal);
    	}
    	return paypal;
    }
	
	@Override
	public eclPaySimple getPaySimpleACH() {
    	
    	eclPaySimple paySimple = (eclPaySimple) map.get("paySimpleACH");
    	if (paySimple == null) {
    		paySimple = new eclPaySimple();
    		// ACH and card variants are separate instances under separate keys; the payment type
    		// is set before the config load.
    		paySimple.setPaymentType("ACH");
    		paySimple.configFileLoad();
    		map.put("paySimpleACH", paySimple);
    	}
    	return paySimple;
    }

	@Override
	public eclPaySimple getPaySimpleCC() {
    	
    	eclPaySimple paySimple = (eclPaySimple) map.get("paySimpleCC");
    	if (paySimple == null) {
    		paySimple = new eclPaySimple();
    		paySimple.setPaymentType("CC");
    		paySimple.configFileLoad();
    		map.put("paySimpleCC", paySimple);
    	}
    	return paySimple;
    }
	
	@Override
	public eclUPS getUPS() {
    	
    	eclUPS ups = (eclUPS) map.get("ups");
    	if (ups == null) {
    		ups = new eclUPS();
    		ups.configFileLoad();
    		map.put("ups", ups);
    	}
    	return ups;
    }
	
	@Override
	public eclUSPS getUSPS() {
    	
    	eclUSPS usps = (eclUSPS) map.get("usps");
    	if (usps == null) {
    		usps = new eclUSPS();
    		usps.configFileLoad();
    		map.put("usps", usps);
    	}
    	return usps;
    }
	
	@Override
	public WorldpayExpressProcessor getWorldpay() {
    	
    	WorldpayExpressProcessor pay = (WorldpayExpressProcessor) map.get("worldpayExpressProcessor");
    	if (pay == null) {
    		// The payment processors are created empty; no configuration is loaded here.
    		pay = new WorldpayExpressProcessor();
    		map.put("worldpayExpressProcessor", pay);
    	}
    	return pay;
    }
	
	@Override
	public VantivProcessor getVantiv() {
    	
    	VantivProcessor pay = (VantivProcessor) map.get("vantivProcessor");
    	if (pay == null) {
    		pay = new VantivProcessor();
    		map.put("vantivProcessor", pay);
    	}
    	return pay;
    }

	@Override
	public eclQuickPadList getQuickPadList() {
		
		eclQuickPadList quickList = (eclQuickPadList) map.get("quickpadList");
		
		if (quickList == null) {
			quickList = new eclQuickPadList();
			map.put("quickpadList", quickList);
		}
		return quickList;
	}
	
	@Override
	public eclFilterItemList getFilterItemList() {
		
		eclFilterItemList item = (eclFilterItemList) map.get("filters");
		
		if (item == null) {
			item = new eclFilterItemList();
			map.put("filters", item);
		}
		return item;
	}
	
	@Override
	public eclMassProductList getProductList() {
		
		eclMassProductList item = (eclMassProductList) map.get("product_lists");
		
		if (item == null) {
			item = new eclMassProductList();
			map.put("product_lists", item);
			// The product list gets the shared index so its lookups match the other objects built
			// by this helper.
			item.setLSI(getLSI());
		}
		return item;
	}
}
