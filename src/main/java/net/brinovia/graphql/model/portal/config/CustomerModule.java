/*
 * Groups the customer-related portal configuration objects. The helper given at construction is
 * kept in a field, and each of the four getters builds its config with no arguments. Every call
 * therefore yields a new, independent instance, and none of them takes data from the helper.
 */
package net.brinovia.graphql.model.portal.config;

import net.brinovia.graphql.model.portal.config.customer.CustomerPortalConfig;
import net.brinovia.graphql.model.portal.config.customer.PriceClassPortalConfig;
import net.brinovia.graphql.model.portal.config.customer.RemoteSalesPortalConfig;
import net.brinovia.graphql.model.portal.config.customer.TranslatorPortalConfig;
import net.brinovia.graphql.util.BeanHelper;

public class CustomerModule {
	private BeanHelper helper;
	
	public CustomerModule(BeanHelper helper) {
		this.helper = helper;
	}
	
	public CustomerPortalConfig getCustomer() {
		return new CustomerPortalConfig();
	}
	
	public PriceClassPortalConfig getPriceClass() {
		return new PriceClassPortalConfig();
	}
	
	public RemoteSalesPortalConfig getRemoteSales() {
		return new RemoteSalesPortalConfig();
	}
	
	public TranslatorPortalConfig getTranslator() {
		return new TranslatorPortalConfig();
	}
}
