/*
 * Exposes one eclProductReview as read-only fields for the GraphQL layer: reviewer name and
 * location, product id and description, title, text, status, rating and trace flag, each fetched
 * from the wrapped record at call time with no conversion or caching.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProductReview;

public class ProductReview {

    private eclProductReview review;

    public ProductReview(eclProductReview review){
        this.review = review;
    }

    public String getCreatedDate() { return review.getCreatedDate(); }

    public String getLocation() { return review.getLocation(); }

    public String getName() { return review.getName(); }

    public String getProdDesc() { return review.getProdDesc(); }

    public String getProdId() { return review.getProdId(); }

    public String getReview() { return review.getReview(); }

    public String getReviewStatus() { return review.getReviewStatus(); }

    public String getTitle() { return review.getTitle(); }

    public Integer getRating() { return review.getRating(); }

    public Boolean getIsTrace() { return review.isTrace(); }

}
