/*
 * Holds one variant choice: its product ID, display title and the eclProduct it refers to, all
 * fixed at construction and read through getters; the trace and status fields are package-visible.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductVariant implements Serializable {
    final private String productID;
    final private String title;
    final private eclProduct product;
    boolean trace;
    eclStatus status;

    public ProductVariant(String productID, String title, eclProduct product) {
        this.productID = productID;
        this.title = title;
        this.product = product;
    }

    public String getProductID() {
        return productID;
    }

    public String getTitle() {
        return title;
    }

    public eclProduct getProduct() {
        return product;
    }
}
