/*
 * Produces the JavaScript for a refund analytics event on the return-order page:
 * buildDataLayerInternal serialises the inherited products through buildProductsArr into a
 * productsArr literal, then emits a universalAnalytics_refund call. The emitted script names the
 * page variables orderId and productQuantities instead of embedding their values, so the page must
 * define both before the script runs. getReturnProducts builds that product list from order line
 * items, one product per non-special line, in line order.
 */
package net.brinovia.tagmanager.datalayer.returnorder;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclProduct;
import net.brinovia.eclUser;
import net.brinovia.jspOrderLineItem;
import net.brinovia.jspOrderLineItemList;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;
import net.brinovia.tagmanager.datalayer.JSONStringWithoutQuotes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_ReturnOrder_Refund extends DataLayerBuilder
{
    public static final String PRODUCT_QUANTITIES_JS_VAR = "productQuantities";
    public static final String ORDER_ID_JS_VAR = "orderId";
    
    @Override
    protected String buildDataLayerInternal()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("var productsArr = "   ).append(buildProductsArr().toString()).append(";\n");
        sb.append("universalAnalytics_refund(").append(ORDER_ID_JS_VAR).append(", productsArr);\n");
        
        return sb.toString();
    }
    
    private JSONArray buildProductsArr()
    {
        JSONArray productsArr = new JSONArray();
        int       productQuantitiesIndex = 0;
        
        for (int i = 0; i < products.size(); i++)
        {
            JSONObject productObj = new JSONObject();
            
            eclProduct product         = products.get(i);
            String     productId       = product.getPartNumber();
            // productQuantitiesIndex rises in step with i, so product n reads
            // productQuantities[n]. It is incremented before the try, so a product dropped by a
            // JSONException does not shift the indices of later products.
            String     productQuantity = PRODUCT_QUANTITIES_JS_VAR + "[" + (productQuantitiesIndex++) + "]";
            
            try
            {
                productObj.put("id"       , productId);
                productObj.put("quantity" , new JSONStringWithoutQuotes(productQuantity));
                
                productsArr.put(productObj);
            }
            catch (JSONException e) { /* TODO: LOGGING */ }
        }

        return productsArr;
    }
    
    public static List<eclProduct> getReturnProducts(eclUser user, eclLightSpeedIndex eclLSI, jspOrderLineItemList itemList) 
    {
        List<eclProduct> returnProducts = new ArrayList<>();
        
        for (int i = 0; i < itemList.getLineItemCount(); i++) 
        {
            jspOrderLineItem lineItem = itemList.getLineItem(i);
            
            if (!lineItem.isSpecialLine()) 
            {
                // Only the part number is set, which is all buildProductsArr reads. For lines A,
                // special, B the result is [A, B], matching productQuantities[0] and
                // productQuantities[1].
                eclProduct returnProduct = new eclProduct(user, eclLSI);
                returnProduct.getPartID().setPartNumber(lineItem.getPartNumber());
                
                returnProducts.add(returnProduct);
            }
        }
        
        return returnProducts;
    }
}
