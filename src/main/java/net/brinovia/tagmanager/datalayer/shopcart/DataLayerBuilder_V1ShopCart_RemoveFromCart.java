/*
 * Emits script that reports the cart lines removed on the page. All cart products are serialised
 * into productsArr, and the page-side array productsRemovedIndexArr, which must be defined before
 * the script runs, selects which of them go into removeProductsArr. That list is then passed to
 * universalAnalytics_removeFromCart.
 */
package net.brinovia.tagmanager.datalayer.shopcart;

import net.brinovia.eclProduct;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_V1ShopCart_RemoveFromCart extends DataLayerBuilder
{
    public static final String PRODUCTS_REMOVED_INDEX_ARR = "productsRemovedIndexArr";
    
    @Override
    protected String buildDataLayerInternal()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("var productsArr = "   ).append(buildProductsArr().toString()).append(";\n");
        sb.append("var removeProductsArr = [];\n"); 
        // One test is written per product index instead of a script loop. With two products and
        // productsRemovedIndexArr set to [1], only productsArr[1] is pushed.
        for (int i = 0; i < products.size(); i++)
        {
            sb.append("if (").append(PRODUCTS_REMOVED_INDEX_ARR).append(".includes(").append(i).append(")) {\n");
            sb.append("    removeProductsArr.push(productsArr[").append(i).append("]);\n");
            sb.append("}\n");
        }
        // The call is emitted unconditionally, so it runs even when no index matched and the list
        // is empty.
        sb.append("universalAnalytics_removeFromCart(removeProductsArr);\n");
        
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
                // Quantity is the product's full total quantity, so the whole line is reported as
                // removed.
                productObj.put("quantity" , productQuantity);
                
                productsArr.put(productObj);
            }
            catch (JSONException e) { /* TODO: LOGGING */ }
        }
        
        return productsArr;
    }
}
