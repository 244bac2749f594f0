/*
 * Configures and loads a mass product search for one page request. The constructor stores the
 * helper and page command and immediately runs doLoad. doLoad takes the product list, index, user
 * and order from the helper, sets price, availability, content and sort options on the list, and
 * loads products by part number. getMassProductAt later reads results back through the helper, so
 * it depends on the helper returning the same list object that doLoad filled.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.Date;
import java.util.Vector;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProductList;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.util.BeanHelper;

public class MassProductList {
    private BeanHelper helper;
    private PageCmd cmd;

    /**
     * Loading runs inside the constructor, so building this object triggers the search, and both
     * fields are assigned before doLoad reads them.
     */
    public MassProductList(BeanHelper helper, PageCmd cmd) {
        this.helper = helper;
        this.cmd = cmd;
        this.doLoad();
    }

    /**
     * Checks the index against the current count and returns null when it is out of range. For
     * example, with 5 products, index 4 is wrapped, while 5 or -1 gives null.
     */
    public MassProduct getMassProductAt(int index) {
        eclMassProductList list = this.helper.getProductList();
        if(index >= 0 && index < list.getMassProductCount()) {
            return new MassProduct(list.getMassProduct(index));
        }
        return null;
    }

    public void doLoad() {
        System.out.println("LOAD ERP");
        eclMassProductList product_lists = this.helper.getProductList();
        eclLightSpeedIndex eclLSI = this.helper.getLSI();
        eclUser user = this.helper.getUser();
        eclSalesOrder order = this.helper.getOrder();

        eclSystem.getCurrentDateTimeShort();
        new Date().getTime();

        product_lists.init();
        product_lists.setLSI(eclLSI);

        // Prices are calculated if any one of three settings asks for them: the contact's
        // show-prices flag, the system exclude-zero-price flag, or the entity's hide-zero-price
        // flag.
        if (user.getContact().isShowPrices() == true
                || eclSystem.isExcludeZeroPrice() == true
                || user.getEntity().isHideZeroPrice() == true) {
            product_lists.setCalculatePrice(true);
        } else {
            product_lists.setCalculatePrice(false);
        }
        // Availability is calculated when the system enables it for this user or when the
        // include-branches string is non-empty.
        if (eclSystem.isProductAvailability(user) == true
                || eclSystem.getIncludeBranches().length() > 0) {
            product_lists.setCalculateAvailability(true);
        } else {
            product_lists.setCalculateAvailability(false);
        }
        if (eclSystem.isIncludePDWData()) {
            product_lists.setIncludeRichContent(true);
            product_lists.setIncludeCatalogSearch(true);
        } else {
            product_lists.setIncludeRichContent(false);
            product_lists.setIncludeCatalogSearch(false);
        }
        if (eclSystem.isExcludeCatalogParts()) {
            product_lists.setIncludeCatalogProducts(false);
        }

        product_lists.setIncludeImageData(true);
        product_lists.setIncludeClassData(false);
        product_lists.setIncludeXRefData(true);
        product_lists.setIncludeKitData(true);
        product_lists.setIncludeExtendedData(false);
        // The ship-to entity ID is applied only when it converts to a number above 0; for example,
        // "1042" is set while "0" is not.
        if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0) {
            product_lists.setEntityID(order.getShipToEntity().getEntityID());
        }

        String sortby = this.cmd.getSortBy();
        String narrowstr = this.cmd.getNarrowBy();

        product_lists.setSortBy(sortby);

        product_lists.setRefinedSearch(true);
        product_lists.setNarrowSearchString(narrowstr);
        Vector partNums = eclLSI.getStoredProdIds();
        // Loading runs only when the index reports success and holds at least one stored part
        // number; otherwise the list is left configured but unloaded.
        if (eclLSI.getStatus().isSuccess() && partNums.size() > 0) {
            product_lists.loadMassProductsByPartNo(user, partNums);
        }
    }

}
