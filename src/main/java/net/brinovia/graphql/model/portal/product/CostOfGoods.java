/*
 * Read-only cost-of-goods view forwarding to the wrapped eclCostOfGoods. When a branch is present
 * it is wrapped in the order package's Branch type on each call, and a missing branch yields null
 * rather than an empty Branch.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclCostOfGoods;
import net.brinovia.graphql.model.portal.order.Branch;

public class CostOfGoods {
    private eclCostOfGoods goods;
    public CostOfGoods(eclCostOfGoods goods) {
        this.goods = goods;
    }
    public String getCurrency() {
        return this.goods.getCurrency();
    }
    public String getEclPartNumber() {
        return this.goods.getEclPartNumber();
    }
    public String getEntityId() {
        return this.goods.getEntityID();
    }
    public Branch getBranch() {
        if(this.goods.getBranch() == null) {
            return null;
        }
        else {
            return new Branch(this.goods.getBranch());
        }
    }
}
