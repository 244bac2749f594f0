/*
 * Exposes one eclDatafeedConfig's id, name, field list, filters, XSLT file name and flags to
 * GraphQL. Each getter reads the wrapped config when called, so later changes to that config show
 * through.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclDatafeedConfig;

/**
 * Read-only view over one eclDatafeedConfig.
 */
public class DatafeedItem {

	private eclDatafeedConfig config;

	public DatafeedItem(eclDatafeedConfig config) {
		this.config = config;
	}

	public String getId() {
		return config.getId();
	}

	public String getName() {
		return config.getName();
	}

	public String getFields() {
		return config.getFields();
	}

	public String getDdFilter() {
		return config.getDdFilter();
	}

	public String getMfrFilter() {
		return config.getMfrFilter();
	}

	public String getKeywordFilter() {
		return config.getKeywordFilter();
	}

	public String getXsltFilename() {
		return config.getXsltFilename();
	}

	/**
	 * Returns the config's flag boxed as a Boolean; by the bean get-prefix convention the property
	 * is named isActive.
	 */
	public Boolean getIsActive() {
		return config.isActive();
	}

	public Boolean getIsStockFilter() {
		return config.isStockFilter();
	}
}
