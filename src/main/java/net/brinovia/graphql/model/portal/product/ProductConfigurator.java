/*
 * Read-only GraphQL view of an eclProdConfig: each getter forwards one configuration value
 * unchanged. The id comes from getID, and the trace flag is exposed as getIsTrace.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProdConfig;

public class ProductConfigurator {
    /**
     * Set once by the constructor and never replaced, so every getter reads the same configuration
     * object.
     */
    private eclProdConfig config;

    public ProductConfigurator(eclProdConfig config) {
        this.config = config;
    }

    public String getApiKey() {
		return config.getApiKey();
	}

	public String getCountry() {
		return config.getCountry();
	}

	public String getId() {
		return config.getID();
	}

	public String getLanguage() {
		return config.getLanguage();
	}

	public String getManufacturer() {
		return config.getManufacturer();
	}

	public String getName() {
		return config.getName();
	}

	public String getPresentation() {
		return config.getPresentation();
	}

	public String getURLParams() {
		return config.getURLParams();
	}

	public Boolean getIsTrace() {
		return config.isTrace();
	}

}
