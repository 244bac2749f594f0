/*
 * Wraps an eclMarketingCampaignList for GraphQL. It turns each campaign the list returns into a
 * MarketingCampaign and looks up single campaigns by index or by code taken from query arguments.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclMarketingCampaign;
import net.brinovia.eclMarketingCampaignList;
import net.brinovia.graphql.model.portal.shared.Status;

public class MarketingCampaignList {

  private eclMarketingCampaignList list;

  public MarketingCampaignList(eclMarketingCampaignList list) {
    this.list = list;
  }

  public String getSiteCode() {
    return list.getSiteCode();
  }

  /**
   * Builds a new Status wrapper on each call.
   */
  public Status getStatus() {
    return new Status(list.getStatus());
  }

  /**
   * Maps the whole list in order; getActiveCampaigns does the same for the list's active subset.
   */
  public List<MarketingCampaign> getCampaigns() {
    return list.getCampaignList()
        .stream()
        .map(campaign -> new MarketingCampaign(campaign))
        .collect(Collectors.toList());
  }

  /**
   * A missing index argument returns null without consulting the list, and a lookup that finds
   * nothing also gives null.
   */
  public MarketingCampaign getCampaignAt(DataFetchingEnvironment env) {
    Integer index = env.getArgument("index");
    if (index == null) return null;
    eclMarketingCampaign c = list.getCampaign(index.intValue());
    if (c == null) return null;
    return new MarketingCampaign(c);
  }

  /**
   * Uses the same null handling as getCampaignAt, but looks the campaign up by code.
   */
  public MarketingCampaign getCampaignByCode(DataFetchingEnvironment env) {
    String code = env.getArgument("code");
    if (code == null) return null;
    eclMarketingCampaign c = list.getCampaign(code);
    if (c == null) return null;
    return new MarketingCampaign(c);
  }

  public List<MarketingCampaign> getActiveCampaigns() {
    return list.getActiveCampaigns()
        .stream()
        .map(campaign -> new MarketingCampaign(campaign))
        .collect(Collectors.toList());
  }

  public Boolean getIsIncludeAll() {
    return list.isIncludeAll();
  }
}
