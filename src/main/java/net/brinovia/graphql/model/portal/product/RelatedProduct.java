/*
 * Exposes one eclRelatedProduct: part number, type, suggested quantity and flags pass straight
 * through, while branch territories are copied out of the record's indexed accessors into a new
 * list.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclRelatedProduct;

public class RelatedProduct {

    private eclRelatedProduct product;

    public RelatedProduct(eclRelatedProduct product){
        this.product = product;
    }

    public String getPartNumber() { return product.getPartNumber(); }

    public String getType() { return product.getType(); }

    public Integer getSuggestedQuantity() { return product.getSuggestedQuantity(); }

    /**
     * Walks indices zero to count minus one; a count of zero gives an empty list.
     */
    public List<String> getBranchTeritories() {
        int count = product.getBranchTerritoryCount();
        List<String> rValue = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rValue.add(product.getBranchTerritory(i));
        }
        return rValue;
    }

    public Boolean isRequired() { return product.isRequired(); }

    public Boolean getIsSplitShipment() { return product.isSplitShipment(); }

    public Boolean getIsTrace() { return product.isTrace(); }

}
