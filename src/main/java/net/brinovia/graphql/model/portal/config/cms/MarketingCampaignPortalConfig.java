/*
 * Adapts an eclMarketingCampaignList for GraphQL. The list getters map each campaign into a new
 * MarketingCampaign. The lookup getters take an "index" or "code" argument from the
 * DataFetchingEnvironment. A missing argument and a lookup that finds nothing both resolve to
 * null.
 */
package net.brinovia.graphql.model.portal.config.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclMarketingCampaign;
import net.brinovia.eclMarketingCampaignList;
import net.brinovia.graphql.model.portal.cms.MarketingCampaign;
import net.brinovia.graphql.model.portal.shared.Status;

public class MarketingCampaignPortalConfig {
	private eclMarketingCampaignList list;

	public MarketingCampaignPortalConfig(eclMarketingCampaignList list) {
		this.list = list;
	}

	public String getSiteCode() {
		return list.getSiteCode();
	}

	public Status getStatus() {
		return new Status(list.getStatus());
	}

	public List<MarketingCampaign> getCampaigns() {
		return list.getCampaignList().stream().map(campaign -> {
			return new MarketingCampaign(campaign);
		}).collect(Collectors.toList());
	}

	public MarketingCampaign getCampaignAt(DataFetchingEnvironment env) {
		Integer index = env.getArgument("index");
		// Checks the argument before use, so an absent "index" never reaches getCampaign and is
		// never unboxed.
		if (index == null) return null;
		eclMarketingCampaign c = list.getCampaign(index);
		if (c == null) return null;
		return new MarketingCampaign(c);
	}

	public MarketingCampaign getCampaignByCode(DataFetchingEnvironment env) {
		String code = env.getArgument("code");
		// The same guard applies to the code lookup, which returns null when the "code" argument
		// is absent.
		if (code == null) return null;
		eclMarketingCampaign c = list.getCampaign(code);
		if (c == null) return null;
		return new MarketingCampaign(c);
	}

	/**
	 * Uses the same mapping as getCampaigns, but over the subset that the list's
	 * getActiveCampaigns returns.
	 */
	public List<MarketingCampaign> getActiveCampaigns() {
		return list.getActiveCampaigns().stream().map(campaign -> {
			return new MarketingCampaign(campaign);
		}).collect(Collectors.toList());
	}

	public Boolean getIsIncludeAll() {
		return list.isIncludeAll();
	}
}
