/*
 * Exposes one eclProductPrice record: the effective date and pricing unit fields pass through
 * unchanged, and its indexed price entries are turned into a new list of Price wrappers on each
 * call.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclProductPrice;

public class ProductPrice {

    private eclProductPrice price;

    public ProductPrice(eclProductPrice price){
        this.price = price;
    }

    public String getEffectiveDate() { return price.getEffectiveDate(); }

    public String getPricingUOMName() { return price.getPricingUOMName(); }

    public String getPricingUOMQuantity() { return price.getPricingUOMQuantity(); }

    /**
     * A price count of zero yields an empty list.
     */
    public List<Price> getPrices() {
        int count = price.getPriceCount();
        List<Price> rValue = new ArrayList<Price>();
        for (int i = 0; i < count; i++) {
            rValue.add(new Price(price.getPrice(i)));
        }
        return rValue;
    }

}
