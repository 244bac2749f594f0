/*
 * Lists all product questions, one ProductQuestionItem per product id key in the TreeMap from
 * eclProductQAList, in the map's key order.
 */
package net.brinovia.graphql.model.portal.config.product;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.brinovia.eclProductQAList;
import net.brinovia.graphql.model.portal.product.ProductQuestionItem;

public class ProductQuestionPortalConfig {
    
    public List<ProductQuestionItem> getProducts() {
        TreeMap map = eclProductQAList.getAllQuestions();
        List<ProductQuestionItem> rValue = new ArrayList<>();
        
        for(Object keyObj : map.keySet()) {
            String prodId = (String)keyObj;
            // Keys are cast to String and values to a raw List, so the map must hold those types.
            List items = (List)map.get(prodId);
            rValue.add(new ProductQuestionItem(prodId, items));
        }
        
        return(rValue);
    }
    
}
