/*
 * Groups sales and order portal configuration objects, building a new wrapper on every call. The
 * coupon, payment-gateway, carrier, freight and ship-via configs wrap the matching data fetched
 * from the shared BeanHelper at call time. The sales tax, payment methods and order configs are
 * created with no arguments. Because nothing is stored, each GraphQL resolution sees the helper's
 * current values.
 */
package net.brinovia.graphql.model.portal.config;

import net.brinovia.graphql.model.portal.config.salesorder.CouponPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.FedExPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.FreightPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.OrderPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.PayPalPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.PaymentMethodPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.PaysimplePortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.SalesTaxPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.ShipViaPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.UPSPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.USPSPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.VantivPortalConfig;
import net.brinovia.graphql.model.portal.config.salesorder.WorldpayExpressPortalConfig;
import net.brinovia.graphql.util.BeanHelper;

public class SalesModule {
	private BeanHelper helper;
	
	public SalesModule(BeanHelper helper) {
		this.helper = helper;
	}
	
	public CouponPortalConfig getCoupon() {
		return new CouponPortalConfig(helper.getCoupons());
	}
	
	public WorldpayExpressPortalConfig getWorldpayExpress() {
		return new WorldpayExpressPortalConfig(helper.getWorldpay());
	}
	
	public VantivPortalConfig getVantiv() {
		return new VantivPortalConfig(helper.getVantiv());
	}
	
	/**
	 * The card and ACH getters both return PaysimplePortalConfig. They differ only in which helper
	 * source is wrapped, getPaySimpleCC or getPaySimpleACH, so changes to that class affect both
	 * fields.
	 */
	public PaysimplePortalConfig getPaysimplCC() {
		return new PaysimplePortalConfig(helper.getPaySimpleCC());
	}
	
	public PaysimplePortalConfig getPaysimpleACH() {
		return new PaysimplePortalConfig(helper.getPaySimpleACH());
	}
	
	public PayPalPortalConfig getPaypal() {
		return new PayPalPortalConfig(helper.getPayPal());
	}
	
	public FedExPortalConfig getFedex() {
		return new FedExPortalConfig(helper.getFedEx());
	}
	
	public UPSPortalConfig getUps() {
		return new UPSPortalConfig(helper.getUPS());
	}
	
	public USPSPortalConfig getUsps() {
		return new USPSPortalConfig(helper.getUSPS());
	}
	
	/**
	 * Freight and ship-via configs wrap whole collections from the helper rather than a single
	 * gateway object.
	 */
	public FreightPortalConfig getFreight() {
		return new FreightPortalConfig(helper.getFreights());
	}
	
	public ShipViaPortalConfig getShipVia() {
		return new ShipViaPortalConfig(helper.getShipVias());
	}
	
	/**
	 * These last three configs carry no helper data. Each call returns a fresh instance holding
	 * whatever its own constructor sets up.
	 */
	public SalesTaxPortalConfig getSalesTax() {
		return new SalesTaxPortalConfig();
	}
	
	public PaymentMethodPortalConfig getPaymentMethods() {
		return new PaymentMethodPortalConfig();
	}

	public OrderPortalConfig getOrder() {
		return new OrderPortalConfig();
	}
}
