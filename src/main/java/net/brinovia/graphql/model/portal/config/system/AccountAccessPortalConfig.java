/*
 * Exposes account-access settings as read-only getters for a GraphQL model. The constructor calls
 * the static AccountAccessConfig.configFileLoad(), and every getter then reads static
 * AccountAccessConfig state. The instance holds no fields of its own. The only reshaping on the
 * way out is the Status wrapper and the toString of the character policy.
 */
package net.brinovia.graphql.model.portal.config.system;

import net.brinovia.graphql.model.portal.shared.Status;

public class AccountAccessPortalConfig {

  /**
   * Constructing an instance triggers the config file load, which runs before any getter can be
   * called on that instance.
   */
  public AccountAccessPortalConfig() {
    net.brinovia.account.AccountAccessConfig.configFileLoad();
  }

  public Integer getUserPasswordMaxLength() {
    return net.brinovia.account.AccountAccessConfig.getUserPasswordMaxLength();
  }

  public Integer getUserPasswordDurationDays() {
    return net.brinovia.account.AccountAccessConfig.getUserPasswordDurationDays();
  }

  public Integer getUserPasswordMinLength() {
    return net.brinovia.account.AccountAccessConfig.getUserPasswordMinLength();
  }

  public Boolean getIsEnforceRequiredPasswordChange() {
    return net.brinovia.account.AccountAccessConfig.getEnforceRequiredPasswordChange();
  }

  public String getPasswordRegex() {
    return net.brinovia.account.AccountAccessConfig.getPasswordRegex();
  }

  public String getPasswordRule() {
    return net.brinovia.account.AccountAccessConfig.getPasswordRule();
  }

  public Status getStatus() {
    // Wraps the raw status from AccountAccessConfig in the portal Status type rather than
    // returning it directly.
    return new Status(net.brinovia.account.AccountAccessConfig.getStatus());
  }

  public String getPasswordCharacterPolicy() {
    // The policy object is turned into its toString() form; if AccountAccessConfig returned null
    // here, this call would throw NullPointerException.
    return net.brinovia.account.AccountAccessConfig.getPasswordCharacterPolicy().toString();
  }

  public Boolean getIsAccountCaseSensitive() {
    return net.brinovia.account.AccountAccessConfig.isAccountCaseSensitive();
  }

  public Boolean getIsTrace() {
    return net.brinovia.account.AccountAccessConfig.isTrace();
  }

  public Boolean getAllowAccountLogin() {
    return net.brinovia.account.AccountAccessConfig.allowAccountLogin();
  }

  public Boolean getAllowAnonymousLogin() {
    return net.brinovia.account.AccountAccessConfig.allowAnonymousLogin();
  }
}
