/*
 * Declares 32 no-argument getters, each returning one bean directly. The interface holds no state
 * or default bodies, so an implementation must supply every getter. Several getters share a return
 * type, so the method name and not the type tells which bean a caller gets.
 */
package net.brinovia.graphql.util;

import net.brinovia.VantivProcessor;
import net.brinovia.WorldpayExpressProcessor;
import net.brinovia.eclAccountHistory;
import net.brinovia.eclAdmin;
import net.brinovia.eclBlog;
import net.brinovia.eclCouponList;
import net.brinovia.eclDatafeedConfigList;
import net.brinovia.eclDrillDown;
import net.brinovia.eclEventList;
import net.brinovia.eclFedEx;
import net.brinovia.eclFilterItemList;
import net.brinovia.eclFreightList;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMarketingCampaignList;
import net.brinovia.eclMassProductList;
import net.brinovia.eclMfrDrillDown;
import net.brinovia.eclPayPal;
import net.brinovia.eclPaySimple;
import net.brinovia.eclProduct;
import net.brinovia.eclQuickPadList;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSearchKeyList;
import net.brinovia.eclShipViaList;
import net.brinovia.eclUPS;
import net.brinovia.eclUSPS;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;

/**
 * This is simply an interface that contains the methods to get access to your
 * beans
 */
public interface BeanHelper {

    eclWebTemplate getSilver();

    eclUser getUser();

    eclAdmin getAdmin();

    /**
     * getDeptMenu, getPcddMenu, getSpecialMenu, getQbMenu and getPriceMenu all return
     * eclDrillDown, which is a different type from the eclMfrDrillDown returned by getMfrMenu.
     */
    eclDrillDown getDeptMenu();

    eclMfrDrillDown getMfrMenu();

    eclDrillDown getPcddMenu();

    eclDrillDown getSpecialMenu();

    eclDrillDown getQbMenu();

    eclDrillDown getPriceMenu();

    eclLightSpeedIndex getLSI();

    eclSalesOrder getOrder();

    eclSearchKeyList getSearchKey();

    eclEventList getEventList();

    eclBlog getBlog();

    eclAccountHistory getAccountHistory();

    eclCouponList getCoupons();

    eclFedEx getFedEx();

    eclFreightList getFreights();

    eclShipViaList getShipVias();

    eclMarketingCampaignList getCampaigns();

    eclPayPal getPayPal();

    /**
     * The ACH and CC getters share the eclPaySimple type and differ only by name.
     */
    eclPaySimple getPaySimpleACH();

    eclPaySimple getPaySimpleCC();

    eclUPS getUPS();

    eclUSPS getUSPS();

    WorldpayExpressProcessor getWorldpay();

    VantivProcessor getVantiv();

    eclDatafeedConfigList getDatafeedConfigList();

    eclQuickPadList getQuickPadList();

    eclFilterItemList getFilterItemList();

    eclMassProductList getProductList();
    
    eclProduct getProduct();
}
