/*
 * Gives the portal read-only access to contact email addresses and phone numbers. Each getter
 * returns the matching static eclSystem value unchanged. There is no constructor work or instance
 * state, so the values are whatever eclSystem holds at call time.
 */
package net.brinovia.graphql.model.portal.config.system;

import net.brinovia.eclSystem;

public class ContactPortalConfig {

  public String getSalesEmail() {
    return eclSystem.getSalesEmail();
  }

  public String getSupportEmail(){
    return eclSystem.getSupportEmail();
  }

  public String getWebEmail(){
    return eclSystem.getWebEmail();
  }

  public String getAccountEmail(){
    return eclSystem.getAccountEmail();
  }

  public String getOrderNotificationEmail(){
    return eclSystem.getOrderNotificationEmail();
  }

  public String getAbandonedCartBCCEmail(){
    return eclSystem.getAbandonedCartBCCEmail();
  }

  public String getPaymentEmail(){
    return eclSystem.getPaymentEmail();
  }

  public String getReceiptEmail(){
    return eclSystem.getReceiptEmail();
  }

  /**
   * The CC address is a separate setting from the per-purpose addresses above and is passed
   * through as stored.
   */
  public String getEmailCC(){
    return eclSystem.getEmailCC();
  }

  public String getSalesPhone(){
    return eclSystem.getSalesPhone();
  }

  public String getSupportPhone(){
    return eclSystem.getSupportPhone();
  }

}
