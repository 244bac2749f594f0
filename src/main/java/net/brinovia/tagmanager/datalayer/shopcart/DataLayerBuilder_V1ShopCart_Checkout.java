/*
 * Emits script that reports the review-cart checkout step. The inherited products are serialised
 * into a productsArr literal and passed to universalAnalytics_checkout, along with the ReviewCart
 * step number and an empty string as the second argument. Product entries carry the same fields as
 * the other cart builders, with quantity taken from each product's total quantity.
 */
package net.brinovia.tagmanager.datalayer.shopcart;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.CheckoutStep;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_V1ShopCart_Checkout extends DataLayerBuilder
{
    @Override
    protected String buildDataLayerInternal()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("var productsArr = "   ).append(buildProductsArr().toString()).append(";\n");
        sb.append("universalAnalytics_checkout("   ).append(CheckoutStep.ReviewCart.getStepNumber()).append(", '', productsArr);\n");
        
        return sb.toString();
    }
    
    private JSONArray buildProductsArr()
    {
        JSONArray productsArr = new JSONArray();

        for (int i = 0; i < products.size(); i++)
        {
            JSONObject productObj = new JSONObject();
            
            eclProduct product         = products.get(i);
            String     productName     = product.getName();
            String     productId       = product.getPartNumber();
            // The customer price is sent as a string, so 12.5 becomes "12.5", while quantity stays
            // a number. Category and variant are always empty.
            double     productPrice    = product.getPrice().getCustomerPrice();
            String     productBrand    = product.getBrand();
            int        productQuantity = product.getTotalQuantity().getNumber();
            
            try
            {
                productObj.put("name"     , productName);
                productObj.put("id"       , productId);
                productObj.put("price"    , String.valueOf(productPrice));
                productObj.put("brand"    , productBrand);
                productObj.put("category" , "");
                productObj.put("variant"  , "");
                productObj.put("quantity" , productQuantity);
                
                // A product whose put fails is left out of the array.
                productsArr.put(productObj);
            }
            catch (JSONException e) { /* TODO: LOGGING */ }
        }
        
        return productsArr;
    }
}
