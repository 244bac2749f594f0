/*
 * Groups the content-related portal configuration objects. Each getter builds a fresh wrapper on
 * every call from data pulled from the shared BeanHelper at that moment, so nothing is cached here
 * and later helper changes show up in later calls.
 */
package net.brinovia.graphql.model.portal.config;

import net.brinovia.graphql.model.portal.cms.WebTemplate;
import net.brinovia.graphql.model.portal.cms.WebTemplateStyle;
import net.brinovia.graphql.model.portal.config.cms.BlogPortalConfig;
import net.brinovia.graphql.model.portal.config.cms.EventPortalConfig;
import net.brinovia.graphql.model.portal.config.cms.MarketingCampaignPortalConfig;
import net.brinovia.graphql.util.BeanHelper;

public class ContentModule {
	private BeanHelper helper;
	
	public ContentModule(BeanHelper helper) {
		this.helper = helper;
	}
	
	public BlogPortalConfig getBlog() {
		return new BlogPortalConfig(helper.getBlog());
	}
	
	public EventPortalConfig getEvent() {
		return new EventPortalConfig(helper.getEventList());
	}
	
	public MarketingCampaignPortalConfig getMarketingCampaign() {
		return new MarketingCampaignPortalConfig(helper.getCampaigns());
	}
	
	/**
	 * The page template needs two helper values, the current user and the getSilver result, both
	 * read at call time.
	 */
	public WebTemplate getPages() {
		return new WebTemplate(helper.getUser(), helper.getSilver());
	}
	
	/**
	 * The page style is the one getter here that takes no data from the helper.
	 */
	public WebTemplateStyle getPageStyle() {
		return new WebTemplateStyle();
	}
}
