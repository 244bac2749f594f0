/*
 * Exposes trace, status, account, URL and capture settings taken from the eclVantiv configuration
 * object a VantivProcessor holds.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.VantivProcessor;
import net.brinovia.eclVantiv;
import net.brinovia.graphql.model.portal.shared.Status;

public class VantivPortalConfig {
    private eclVantiv config;
    private VantivProcessor pay;

    public VantivPortalConfig(final VantivProcessor pay) {
        this.pay = pay;
        // The configuration is fetched once here, so later getters keep reading this object even
        // if the processor afterwards returns a different one.
        this.config = pay.getVantivConfig();
    }

    public Boolean getIsTrace() {
        return config.isTrace();
    }

    public Status getStatus() {
        return new Status(config.getStatus());
    }

    public String getAccountId() {
        return config.getAccountId();
    }

    public String getApiURL() {
        return config.getApiURL();
    }

    public Boolean getIsUseCapture() {
        return config.isUseCapture();
    }
}
