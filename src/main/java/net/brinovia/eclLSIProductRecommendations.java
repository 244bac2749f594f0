/*
 * Holds one product's recommendation lists (similar, variance and fbt product ids), filled by
 * eclLSIRecommendations. Instances sort by product id.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.List;

public class eclLSIProductRecommendations implements Serializable, Comparable{
	private String				prodId;
	private List<String>		similarProducts;
	private List<String>		varianceProducts;
	private List<String>		fbtProducts;
	
	/**
	 * Orders by prodId alone; the argument must be an eclLSIProductRecommendations, and both
	 * prodIds must be non-null, or the cast or compareTo throws.
	 */
	@Override
	public int compareTo(Object another) {
		return this.getProdId().compareTo(((eclLSIProductRecommendations)another).getProdId());
	}	
	
	public void debug(){
		System.out.println("LSICollectionField data:");
		System.out.println("prodId = " + prodId);
		System.out.println("similarProducts = " + similarProducts);
		System.out.println("varianceProducts = " + varianceProducts);
		System.out.println("fbtProducts = " + fbtProducts);
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public List<String> getSimilarProducts() {
		return similarProducts;
	}

	public void setSimilarProducts(List<String> similarProducts) {
		this.similarProducts = similarProducts;
	}

	public List<String> getVarianceProducts() {
		return varianceProducts;
	}

	public void setVarianceProducts(List<String> varianceProducts) {
		this.varianceProducts = varianceProducts;
	}

	public List<String> getFbtProducts() {
		return fbtProducts;
	}

	public void setFbtProducts(List<String> fbtProducts) {
		this.fbtProducts = fbtProducts;
	}
}
