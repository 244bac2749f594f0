/*
 * Holds a list of price classes, stored as one JSON file named after the class in the
 * configuration directory through a shared persister. debug prints that location and then has each
 * item print itself, and equals compares only the item list.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Price class list bean.
 */
public class EclPriceClassListBean implements JSONizable<EclPriceClassListBean> {

	public static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	/**
	 * Created with the bean so init's clear() has a list to act on.
	 */
	private List<eclPriceClass> priceClassItems = new ArrayList<>();

	//__Constructor __
	/**
	 * Creates a new instance of EclPriceClassListBean
	 */
	public EclPriceClassListBean() {
		init();
	}

	public static EclPriceClassListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclPriceClassListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		return new FileLocation(EclPriceClassListBean.class.getSimpleName(), saveDir);
	}

	//__Methods__
	public void init() {
		// Empties the current list in place; after setPriceClassItems this is the caller's list,
		// which is emptied too.
		priceClassItems.clear();
	}

	public void debug() {
		System.out.println("Price Class file = " + getLocation());
		for (eclPriceClass pc : getPriceClassItems()) {
			pc.debug();
		}
	}

	/**
	 * Returns the priceClassItems list.
	 *
	 * @return A List of eclPriceClass objects
	 */
	public List<eclPriceClass> getPriceClassItems() {
		return priceClassItems;
	}

	/**
	 * Sets the priceClassItems list.
	 *
	 * @param newPriceClassItems List of eclPriceClass objects
	 */
	public void setPriceClassItems(List<eclPriceClass> newPriceClassItems) {
		// Stores the given reference, not a copy, so later edits through either side are shared.
		this.priceClassItems = newPriceClassItems;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclPriceClassListBean other = (EclPriceClassListBean) obj;

        // The list is the only state, so this one comparison decides equality.
        if(!StringUtil.listEquals(priceClassItems, other.priceClassItems)) {
            return false;
        }
		
		return true;
	}

}
