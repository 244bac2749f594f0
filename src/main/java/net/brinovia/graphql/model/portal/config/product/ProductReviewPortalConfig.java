/*
 * Lists all product reviews, one ProductReviewItem per product id key in the TreeMap from
 * eclProductReviewList, in the map's key order.
 */
package net.brinovia.graphql.model.portal.config.product;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.brinovia.eclProductReviewList;
import net.brinovia.graphql.model.portal.product.ProductReviewItem;

public class ProductReviewPortalConfig {
    
    public List<ProductReviewItem> getProducts() {
        TreeMap map = eclProductReviewList.getAllReviews();
        List<ProductReviewItem> rValue = new ArrayList<>();
        
        for(Object keyObj : map.keySet()) {
            String prodId = (String)keyObj;
            // Keys are cast to String and values to a raw List, so the map must hold those types.
            List items = (List)map.get(prodId);
            rValue.add(new ProductReviewItem(prodId, items));
        }
        
        return(rValue);
    }
    
}
