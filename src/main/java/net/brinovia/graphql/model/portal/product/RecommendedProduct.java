/*
 * Joins an eclRecommendedProduct entry, which supplies the part number and type, with the full
 * eclProduct it refers to, which is wrapped in a new Product on each detail request.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProduct;
import net.brinovia.eclRecommendedProduct;

public class RecommendedProduct {

    private eclRecommendedProduct rProduct;

    private eclProduct product;

    public RecommendedProduct(eclRecommendedProduct rProduct, eclProduct product){
        this.rProduct = rProduct;
        this.product = product;
    }

    public Product getDetail() { return new Product(product); }

    public String getPartNumber() { return rProduct.getPartNumber(); }

    public String getType() { return rProduct.getType(); }

}
