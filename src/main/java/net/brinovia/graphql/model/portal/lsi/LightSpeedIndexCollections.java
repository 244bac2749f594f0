/*
 * Wraps a collection set from the index for the portal model. getQuickBuyCollectionNames passes
 * its list straight through. getStatus and getConfig return null when the underlying value is
 * null, and otherwise wrap it in a Status or a LightSpeedIndexCollectionsConfig.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.List;

import net.brinovia.eclLSICollections;
import net.brinovia.eclLSICollectionsConfig;
import net.brinovia.eclStatus;
import net.brinovia.graphql.model.portal.shared.Status;

public class LightSpeedIndexCollections {

	private eclLSICollections collect;

	public LightSpeedIndexCollections(eclLSICollections collect) {
		this.collect = collect;
	}

	public List<String> getQuickBuyCollectionNames() {
		return this.collect.getQuickBuyCollectionNames();
	}

	public Status getStatus() {
		eclStatus status = this.collect.getStatus();
		if (status == null) {
			return null;
		}
		
		return new Status(this.collect.getStatus());
	}

	public LightSpeedIndexCollectionsConfig getConfig() {
		eclLSICollectionsConfig config = this.collect.getConfig();
		if (config == null) {
			return null;
		}
		return new LightSpeedIndexCollectionsConfig(config);
	}

}
