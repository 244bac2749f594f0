/*
 * Groups product-related portal configuration objects, creating a new one on each getter call.
 * Most configs are built with no arguments. The LSI config and the four menus draw their data from
 * the shared BeanHelper, and the menus also receive the current user and the helper itself, so
 * they can make further lookups.
 */
package net.brinovia.graphql.model.portal.config;

import net.brinovia.graphql.model.portal.cms.DrillDown;
import net.brinovia.graphql.model.portal.cms.MfrDrillDown;
import net.brinovia.graphql.model.portal.config.product.DatafeedPortalConfig;
import net.brinovia.graphql.model.portal.config.product.LSIPortalConfig;
import net.brinovia.graphql.model.portal.config.product.ProductCertificationPortalConfig;
import net.brinovia.graphql.model.portal.config.product.ProductConfiguratorPortalConfig;
import net.brinovia.graphql.model.portal.config.product.ProductPortalConfig;
import net.brinovia.graphql.model.portal.config.product.ProductQuestionPortalConfig;
import net.brinovia.graphql.model.portal.config.product.ProductReviewPortalConfig;
import net.brinovia.graphql.model.portal.config.product.UOMPortalConfig;
import net.brinovia.graphql.util.BeanHelper;

public class ProductModule {
	private BeanHelper helper;
	
	public ProductModule(BeanHelper helper) {
		this.helper = helper;
	}
	
	public ProductPortalConfig getProduct() {
		return new ProductPortalConfig();
	}
	
	public DatafeedPortalConfig getDatafeed() {
		return new DatafeedPortalConfig();
	}
	
	public UOMPortalConfig getUom() {
		return new UOMPortalConfig();
	}
	
	/**
	 * Passes the configuration of the helper's LSI rather than the LSI object itself, so getLSI()
	 * must return a non-null value or this call throws NullPointerException.
	 */
	public LSIPortalConfig getLsi() {
		return new LSIPortalConfig(helper.getLSI().getConfiguration());
	}
	
	public ProductCertificationPortalConfig getProductCertification() {
		return new ProductCertificationPortalConfig();
	}
	
	public ProductConfiguratorPortalConfig getProductConfigurator() {
		return new ProductConfiguratorPortalConfig();
	}
	
	public ProductReviewPortalConfig getProductReview() {
		return new ProductReviewPortalConfig();
	}
	
	public ProductQuestionPortalConfig getProductQuestion() {
		return new ProductQuestionPortalConfig();
	}
	
	/**
	 * The department, PCDD and QB menus share the DrillDown type. They differ only in the menu
	 * data and the tag string passed last, "dept", "pcdd" or "qb", which lets one class serve all
	 * three.
	 */
	public DrillDown getDeptMenu() {
		return new DrillDown(helper.getUser(), helper.getDeptMenu(), helper, "dept");
	}
	
	/**
	 * The manufacturer menu uses its own MfrDrillDown type, which takes no tag string.
	 */
	public MfrDrillDown getMfrMenu() {
		return new MfrDrillDown(helper.getUser(), helper.getMfrMenu(), helper);
	}
	
	public DrillDown getPcddMenu() {
		return new DrillDown(helper.getUser(), helper.getPcddMenu(), helper, "pcdd");
	}
	
	public DrillDown getQbMenu() {
		return new DrillDown(helper.getUser(), helper.getQbMenu(), helper, "qb");
	}
}
