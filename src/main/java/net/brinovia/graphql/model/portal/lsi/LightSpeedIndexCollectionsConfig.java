/*
 * Turns the index's configured collection fields into LightSpeedIndexCollectionField wrappers, one
 * per field and in the same order. A null field list gives null rather than an empty list.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclLSICollectionField;
import net.brinovia.eclLSICollectionsConfig;

public class LightSpeedIndexCollectionsConfig {

	private eclLSICollectionsConfig config;

	public LightSpeedIndexCollectionsConfig(eclLSICollectionsConfig config) {
		this.config = config;
	}

	public List<LightSpeedIndexCollectionField> getCollections() {
		List<eclLSICollectionField> list = this.config.getCollections();
		if (list == null) {
			return null;
		}

		List<LightSpeedIndexCollectionField> rValue = new ArrayList<>();

		list.forEach(obj -> rValue.add(new LightSpeedIndexCollectionField(obj)));

		return rValue;
	}

}
