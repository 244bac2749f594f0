/*
 * Pairs a product id with its raw review list, converting the list into ProductReview wrappers in
 * a new list each time the reviews are read.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclProductReview;

public class ProductReviewItem {

    private String prodId;

    private List reviews;

    public ProductReviewItem(String prodId, List reviews){
        this.prodId = prodId;
        this.reviews = reviews;
    }

    public String getProdId() { return prodId; }

    public List<ProductReview> getReviews() {
        int count = reviews.size();
        List<ProductReview> rValue = new ArrayList<ProductReview>();
        for (int i = 0; i < count; i++) {
            // Each element is cast from the untyped list; any other element type fails with
            // ClassCastException.
            rValue.add(new ProductReview((eclProductReview) reviews.get(i)));
        }
        return rValue;
    }

}
