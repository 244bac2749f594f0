/*
 * Loads the products whose part numbers were stored by the helper's search index, then picks which
 * web page to render based on how many products were found. ensureMassProduct does the loading and
 * keeps a successful result in mass. getMassProduct and getPage both call it first, so either can
 * be called first. The lsi field is shared by getLsi and ensureMassProduct, and whichever runs
 * first decides whether it wraps the helper's index directly or a serialized copy. The page
 * command supplies the sort and narrow phrases.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.Date;
import java.util.Vector;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclMassProductList;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.graphql.model.portal.cms.WebPage;
import net.brinovia.graphql.model.portal.product.MassProduct;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.util.BeanHelper;

public class ContentResult {

	private BeanHelper helper;

	private eclMassProduct mass;
	private PageCmd cmd;
	private String beginPath;
	private String currentPath;

	private LightSpeedIndex lsi;

	/**
	 * currentPath starts out equal to beginPath, and only getPage changes it.
	 */
	public ContentResult(BeanHelper helper, PageCmd cmd, String beginPath) {
		this.helper = helper;
		this.cmd = cmd;
		this.beginPath = beginPath;
		this.currentPath = this.beginPath;
	}

	public LightSpeedIndex getLsi() {
		if (this.lsi == null) {
			// Wraps the helper's index without copying it. If ensureMassProduct ran earlier, its
			// cloned wrapper is returned instead.
			this.lsi = new LightSpeedIndex(this.helper.getLSI(), false);
		}
		return this.lsi;
	}

	public MassProduct getMassProduct() {
		this.ensureMassProduct();
		// This is null when no part numbers were stored or the index status was not a success.
		if (this.mass == null) {
			return null;
		}
		return new MassProduct(this.mass);
	}

	public WebPage getPage() {
		this.ensureMassProduct();
		
		// Only a "find" request is remapped, and any other beginPath goes to getWebPage unchanged.
		// For example, a total count of 1 goes to "product", a count of 0 or no load goes to
		// "search", and a count of 12 stays "find".
		if (this.beginPath.equals("find")) {
			// No products loaded means there were no results
			if (this.mass == null || this.mass.getTotalCount() == 0) {
				this.currentPath = "search";
			} else if (this.mass.getTotalCount() == 1) {
				this.currentPath = "product";
			} else if (this.mass.getTotalCount() > 0) {
				this.currentPath = "find";
			}
		}

		return new WebPage(this.helper.getUser(), this.helper.getSilver().getWebPage(this.helper.getUser(), this.currentPath));
	}

	private void ensureMassProduct() {
		
		if (this.lsi == null) {
			// Passing true makes the wrapper hold a serialized copy of the helper's index.
			this.lsi = new LightSpeedIndex(this.helper.getLSI(), true);
		}

		// A loaded product is kept, so later calls skip the reload. A null result is loaded again
		// on every call.
		if (this.mass != null) {
			return;
		}

		eclMassProductList product_lists = this.helper.getProductList();

		eclLightSpeedIndex eclLSI = this.helper.getLSI();

		eclUser user = this.helper.getUser();

		eclSalesOrder order = this.helper.getOrder();

		eclSystem.getCurrentDateTimeShort();
		new Date().getTime();

		product_lists.init();
		product_lists.setLSI(eclLSI);

		// Determine if we need to calculate product pricing for the results
		if (user.getContact().isShowPrices()
				|| eclSystem.isExcludeZeroPrice()
				|| user.getEntity().isHideZeroPrice()) {
			// Pricing is switched on if any one of the three flags is set.
			product_lists.setCalculatePrice(true);
		} else {
			product_lists.setCalculatePrice(false);
		}

		// Will we be viewing product availability?
		if (eclSystem.isProductAvailability(user) || eclSystem.getIncludeBranches().length() > 0) {
			product_lists.setCalculateAvailability(true);
		} else {
			product_lists.setCalculateAvailability(false);
		}

		// Do we have PDW data?
		if (eclSystem.isIncludePDWData()) {
			product_lists.setIncludeRichContent(true);
			product_lists.setIncludeCatalogSearch(true);
		} else {
			product_lists.setIncludeRichContent(false);
			product_lists.setIncludeCatalogSearch(false);
		}

		// Avoid including catalog parts with the stocked inventory products
		if (eclSystem.isExcludeCatalogParts()) {
			product_lists.setIncludeCatalogProducts(false);
		}

		// Override default settings for including pieces of the product data
		product_lists.setIncludeImageData(true);
		product_lists.setIncludeClassData(false);
		product_lists.setIncludeXRefData(true);
		product_lists.setIncludeKitData(true);
		product_lists.setIncludeExtendedData(false);

		// Load products for the ship to entity which is stored in the order object
		if (eclSystem.StringToInt(order.getShipToEntity().getEntityID()) > 0) {
			// The entity ID is set only when the ship-to ID converts to a number above zero.
			// Otherwise the list keeps whatever entity it already has.
			product_lists.setEntityID(order.getShipToEntity().getEntityID());
		}

		String sortby = this.cmd.getSortBy();
		String narrowstr = this.cmd.getNarrowBy();

		// Specify sort and narrow phrases
		product_lists.setSortBy(sortby);
		product_lists.setRefinedSearch(true);
		product_lists.setNarrowSearchString(narrowstr);

		Vector partNums = eclLSI.getStoredProdIds();
		// The status and part numbers are read from the helper's index, not from the copy held in
		// lsi. Loading needs both a successful status and at least one part number.
		if (eclLSI.getStatus().isSuccess() && partNums.size() > 0) {

			product_lists.loadMassProductsByPartNo(user, partNums);
			// Only the first entry of the loaded list becomes mass.
			this.mass = product_lists.getMassProduct(0);

		}
		
	}
}
