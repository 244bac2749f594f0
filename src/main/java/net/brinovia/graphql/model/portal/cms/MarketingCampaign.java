/*
 * Read-only GraphQL view over one eclMarketingCampaign. Every getter forwards to the wrapped
 * campaign, dates stay as strings, and flags are exposed through get-prefixed Boolean accessors.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclMarketingCampaign;

public class MarketingCampaign {

  private eclMarketingCampaign campaign;

  public MarketingCampaign(eclMarketingCampaign campaign) {
    this.campaign = campaign;
  }

  public String getAccessList() {
    return campaign.getAccessList();
  }

  /**
   * Exposed as code, but it reads the campaign code.
   */
  public String getCode() {
    return campaign.getCampaignCode();
  }

  public String getContent() {
    return campaign.getContent();
  }

  public String getDateStart() {
    return campaign.getDateStart();
  }

  public String getDateEnd() {
    return campaign.getDateEnd();
  }

  public String getName() {
    return campaign.getName();
  }

  public String getRedirect() {
    return campaign.getRedirect();
  }

  public String getTrigger() {
    return campaign.getTrigger();
  }

  public Boolean getIsActive() {
    return campaign.isActive();
  }

  public Boolean getIsEnabled() {
    return campaign.isEnabled();
  }

  public Boolean getIsTrace() {
    return campaign.isTrace();
  }
}
