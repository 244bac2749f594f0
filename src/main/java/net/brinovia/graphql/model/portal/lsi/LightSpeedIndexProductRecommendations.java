/*
 * Exposes a recommendations object to GraphQL through three pass-through getters: one string and
 * two string lists.
 */
package net.brinovia.graphql.model.portal.lsi;

import java.util.List;

import net.brinovia.eclLSIProductRecommendations;

public class LightSpeedIndexProductRecommendations {

	private eclLSIProductRecommendations re;

	public LightSpeedIndexProductRecommendations(eclLSIProductRecommendations re){
		super();
		this.re = re;
	}

	public String getProdId(){
		return re.getProdId();
	}

	/**
	 * The GraphQL field name follows this getter, FBTProducts, not the wrapped accessor's
	 * getFbtProducts casing.
	 */
	public List<String> getFBTProducts(){
		return re.getFbtProducts();
	}

	public List<String> getSimilarProducts(){
		return re.getSimilarProducts();
	}

}
