/*
 * Exposes an eclSEO record to GraphQL. Each getter reads the canonical URL, change frequency,
 * description, keywords, page rank, title, or index or trace flag straight from the wrapped record
 * on every call.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclSEO;

public class SEO {
	private eclSEO eclSEO;

	public SEO(eclSEO eclSEO) {
		this.eclSEO = eclSEO;
	}
	
	public String getCanonicalURL() {
		return eclSEO.getCanonicalURL();
	}
	
	public String getChangeFrequency() {
		return eclSEO.getChangeFrequency();
	}
	
	public String getDescription() {
		return eclSEO.getDescription();
	}
	
	public String getKeywords() {
		return eclSEO.getKeywords();
	}
	
	public String getPageRank() {
		return eclSEO.getPageRank();
	}
	
	public String getTitle() {
		return eclSEO.getTitle();
	}
	
	public Boolean getIsIndex() {
		return eclSEO.isIndex();
	}
	
	public Boolean getIsTrace() {
		return eclSEO.isTrace();	
	}
}
