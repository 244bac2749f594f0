/*
 * Wraps one PriceClass from SPRESTEntity.getPriceClasses and returns its entity id, branch id and
 * price class unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.PriceClass;

public class SPRESTPriceClass {

	private PriceClass price;

	public SPRESTPriceClass(PriceClass price) {
		this.price = price;
	}

	public String getEntityId() {
		return price.getEntityId();
	}

	public String getBranchId() {
		return price.getBranchId();
	}

	public String getPriceClass() {
		return price.getPriceClass();
	}

}
