package net.brinovia.graphql.model.portal.lsi;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclLightSpeedIndexConfig;
import net.brinovia.eclLightSpeedIndexSchemaField;
import net.brinovia.graphql.model.portal.shared.KeyValuePair;
import net.brinovia.graphql.model.portal.shared.KeyValuesPair;
import net.brinovia.graphql.model.portal.shared.Status;

import org.apache.commons.lang3.SerializationUtils;

/**
 * GraphQL view over an eclLightSpeedIndex. Nearly every getter delegates directly.
 */
public class LightSpeedIndex {
	
	private eclLightSpeedIndex lsi;
	
	/**
	 * With cached set, this works on a serialized deep copy, so later changes to the helper's LSI
	 * don't show here and the reverse also holds. Every object the LSI holds must be serializable,
	 * or the clone throws.
	 */
	public LightSpeedIndex(eclLightSpeedIndex lsi, boolean cached) {
		if (cached) {
			this.lsi = SerializationUtils.clone(lsi);
		} else {
			this.lsi = lsi;
		}
	}

	public String getBuyLineRestrictions() {
		return this.lsi.getBuyLineRestrictions();
	}

	/*
	 * Returns list of all facets (and their values) that were available in the active search specifications
	 * 
	 * @return List of facets, or null if there are none
	 */
	public List<LightSpeedIndexFacet> getFacets() {
		
		if (this.lsi.getFacets() == null) {
			return null;
		}
		
		// The configuration is read once and shared by every facet built below.
		eclLightSpeedIndexConfig config = this.lsi.getConfiguration();
		
		List<LightSpeedIndexFacet> rValue = new ArrayList<>();
		
		// Keys must be schema fields and values Maps, or this throws ClassCastException. Facet
		// order follows the underlying map.
		this.lsi.getFacets().forEach((key, value) -> rValue.add(new LightSpeedIndexFacet(config,
				(eclLightSpeedIndexSchemaField) key, (Map) value)));
		
		return rValue;
	}

	/*
	 * Returns any custom configured filters applied to the search
	 * 
	 * @return String [Custom Filters]
	 */
	public String getCustomFilters() {
		return this.lsi.getCustomFilters();
	}

	/*
	 * Returns search phrase restrictions of the search
	 * 
	 * @return String [Search Restrictions]
	 */
	public String getKeywordRestrictions() {
		return this.lsi.getKeywordRestrictions();
	}

	/*
	 * Returns pricing restrictions of the search
	 * 
	 * @return String [Price Restrictions]
	 */
	public String getPriceLineRestrictions() {
		return this.lsi.getPriceLineRestrictions();
	}

	/*
	 * getProdAttrSeparator returns the separator string for a given product attribute
	 * 
	 * @param	env argument "fieldId"
	 * 
	 * @return String [Separator]
	 */
	public String getProdAttrSeparator(DataFetchingEnvironment env) {
		
		// fieldId is null when the argument is omitted.
		String fieldId = env.getArgument("fieldId");
		
		return this.lsi.getProdAttrSeparator(fieldId);
	}

	/*
	 * getProdAttrValue returns the attribute value for the given product and attribute name
	 * 
	 * @param	env arguments "prodId", "attrName" and "checkConnector"
	 * 
	 * @return String [Attribute Value]
	 */
	public String getProdAttrValue(DataFetchingEnvironment env) {
		
		String prodId = env.getArgument("prodId");
		String attrName = env.getArgument("attrName");
		// Boxed, so an omitted checkConnector arrives as null and is passed on unchanged.
		Boolean checkConnector = env.getArgument("checkConnector");
		
		return this.lsi.getProdAttrValue(prodId, attrName, checkConnector);
	}

	public List<String> getProdAttrMultiValue(DataFetchingEnvironment env) {
		String prodId = env.getArgument("prodId");
		String attrName = env.getArgument("attrName");
		
		return this.lsi.getProdAttrMultiValue(prodId, attrName);
	}

	/*
	 * getProdAttrs returns the single (string) attribute values for the given product
	 * 
	 * @param	env argument "prodId"
	 * 
	 * @return List [Key Value Pair]
	 */
	public List<KeyValuePair> getProdAttrs(DataFetchingEnvironment env) {
		
		String prodId = env.getArgument("prodId");
		HashMap<Object, Object> map = this.lsi.getProdAttributes(prodId);
		
		List<KeyValuePair> rValue = new ArrayList<>(map.size());
		
		// Only String values are kept. List values are returned by getProdAttrMultiValues, so the
		// two split one attribute map. Keys must be Strings.
		map.forEach((k, v) -> {
			if (v instanceof String) {
				rValue.add(new KeyValuePair((String) k, (String) v));
			}
		});
		
		return rValue;
	}
	
	public List<KeyValuesPair> getProdAttrMultiValues(DataFetchingEnvironment env) {
		
		String prodId = env.getArgument("prodId");
		HashMap<Object, Object> map = this.lsi.getProdAttributes(prodId);
		
		List<KeyValuesPair> rValue = new ArrayList<>(map.size());
		
		map.forEach((k, v) -> {
			// The cast to List<String> is unchecked, so a non-String element fails only when it is
			// read.
			if (v instanceof List) {
				rValue.add(new KeyValuesPair((String) k, (List<String>) v));
			}
		});
		
		return rValue;
	}	

	public String getStoredDisplay() {
		return this.lsi.getStoredDisplay();
	}

	public String getStoredDrillSet() {
		return this.lsi.getStoredDrillSet();
	}
	
	public String getStockRestrictions() {
		return this.lsi.getStockRestrictions();
	}
	
	public String getStoredFacets() {
		return this.lsi.getStoredFacets();
	}
	
	public String getStoredNarrows() {
		return this.lsi.getStoredNarrows();
	}
	
	public String getStoredOrgSearch() {
		return this.lsi.getStoredOrgSearch();
	}
	
	public String getStoredSearchProfileId() {
		return this.lsi.getStoredSearchProfileId();
	}
	
	public String getStoredSearchType() {
		return this.lsi.getStoredSearchType();
	}
	
	public String getStoredSolrSearch() {
		return this.lsi.getStoredSolrSearch();
	}
	
	public String getStoredSort() {
		return this.lsi.getStoredSort();
	}
	
	public Integer getStoredNumItems() {
		return this.lsi.getStoredNumItems();
	}
	
	public Integer getStoredStart() {
		return this.lsi.getStoredStart();
	}
	
	public List<String> getStoredProdIds() {
		
		List<String> rValue = new ArrayList<>();
		
		// Each stored id is cast to String, so a non-String entry throws ClassCastException. No
		// stored ids gives an empty list.
		this.lsi.getStoredProdIds().forEach(obj -> rValue.add((String) obj));
		
		return rValue;
	}
	
	public Status getStatus() {
		return new Status(this.lsi.getStatus());
	}
	
	public Integer getTotalCount() {
		return this.lsi.getTotalCount();
	}

	public LightSpeedIndexConfig getConfiguration() {
		return new LightSpeedIndexConfig(this.lsi.getConfiguration());
	}

}
