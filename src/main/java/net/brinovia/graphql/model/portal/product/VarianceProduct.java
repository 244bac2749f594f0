/*
 * Wraps a ProductVariant, passing through its product id and title and wrapping its underlying
 * product in a new Product on each request.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.ProductVariant;

public class VarianceProduct {

    private ProductVariant product;

    public VarianceProduct(ProductVariant product){
        this.product = product;
    }

    public String getProductId() { return product.getProductID(); }

    public String getTitle() { return product.getTitle(); }

    public Product getProduct() { return new Product(product.getProduct()); }

}
