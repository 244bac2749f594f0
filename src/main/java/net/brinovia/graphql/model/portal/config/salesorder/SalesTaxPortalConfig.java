/*
 * Loads the sales tax configuration on construction and then exposes its API key, tax part number
 * and estimator flags by reading static methods on SalesTaxConfig.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.tax.SalesTaxConfig;

public class SalesTaxPortalConfig {
  public SalesTaxPortalConfig() {
    // Every new instance reloads the configuration, so values read through its getters reflect the
    // load made at construction or any later one.
    SalesTaxConfig.configFileLoad();
  }

  public String getTaxJarApiKey() {
    return SalesTaxConfig.getTaxJarApiKey();
  }

  public String getTaxLineItemPartNumber() {
    return SalesTaxConfig.getTaxLineItemPartNumber();
  }

  public Boolean getIsTaxAPIAsEstimator() {
    return SalesTaxConfig.isTaxAPIAsEstimator();
  }

  public Boolean getIsTaxAPIAsEstimatorForGuest() {
    return SalesTaxConfig.isTaxAPIAsEstimatorForGuest();
  }

  public Boolean getIsTaxAPIEstimateAsTaxCharge() {
    return SalesTaxConfig.isTaxAPIEstimateAsTaxCharge();
  }

  public Boolean getIsTaxAppliedByERP() {
    return SalesTaxConfig.isTaxAppliedByERP();
  }

  public Boolean getIsTrace() {
    return SalesTaxConfig.isTrace();
  }
}
