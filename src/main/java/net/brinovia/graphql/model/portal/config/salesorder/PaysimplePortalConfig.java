/*
 * Exposes a wrapped eclPaySimple configuration: key, URL, currency, payment type and user id pass
 * through unchanged, while both the general status and the transaction status are wrapped in new
 * Status objects on each call.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.eclPaySimple;
import net.brinovia.graphql.model.portal.shared.Status;

public class PaysimplePortalConfig {
  private eclPaySimple paySimple;
  public PaysimplePortalConfig(final eclPaySimple paySimple) {
    this.paySimple = paySimple;
  }

  public String getApiKey() {
    return paySimple.getApiKey();
  }

  public String getApiURL() {
    return paySimple.getApiURL();
  }

  public String getCurrencyCode() {
    return paySimple.getCurrencyCode();
  }

  public String getPaymentType() {
    return paySimple.getPaymentType();
  }

  public String getUserId() {
    return paySimple.getUserId();
  }

  public Status getStatus() {
    return new Status(paySimple.getStatus());
  }

  /**
   * Uses the same Status wrapper as getStatus but reads the transaction-specific status value.
   */
  public Status getTransactionStatus() {
    return new Status(paySimple.getTransactionStatus());
  }

  public Boolean getIsTrace() {
    return paySimple.isTrace();
  }
}
