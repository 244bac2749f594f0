/*
 * Exposes an eclBannerAdList's banner type, data source, ad count and status to GraphQL,
 * delegating each getter to the wrapped list.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclBannerAdList;
import net.brinovia.graphql.model.portal.shared.Status;

/**
 * Read-only view over an eclBannerAdList.
 */
public class BannerAdList {

	private eclBannerAdList list;

	public BannerAdList(eclBannerAdList list) {
		this.list = list;
	}

	public String getBannerType() {
		return list.getBannerType();
	}

	public String getDataSource() {
		return list.getDataSource();
	}

	public Integer getBannerAdCount() {
		return list.getBannerAdCount();
	}

	/**
	 * Builds a new Status wrapper on each call.
	 */
	public Status getStatus() {
		return new Status(list.getStatus());
	}
}
