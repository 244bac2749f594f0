/*
 * Generates client-side script that reports cart quantity edits as add and remove analytics
 * events. The server serialises the cart products with their stored quantities into productsArr.
 * The emitted loop reads each product's edited quantity from the page and sorts the product into
 * an added or removed list by the difference. getShopCartProducts builds the product list from the
 * cart's order lines, so its order must match the page's quantity inputs.
 */
package net.brinovia.tagmanager.datalayer.shopcart;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclProduct;
import net.brinovia.eclUser;
import net.brinovia.jspOrderLineItem;
import net.brinovia.jspOrderLineItemList;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_V1ShopCart_AddAndRemoveFromCart extends DataLayerBuilder
{
    @Override
    public String buildDataLayerInternal()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("var productsArr = "   ).append(buildProductsArr().toString()).append(";\n");
        sb.append("var addProductsArr = [];\n");
        sb.append("var removeProductsArr = [];\n");
        sb.append("for (var i = 0; i < productsArr.length; i++) {\n");
        sb.append("    var product = productsArr[i];\n");
        // Product i is compared with the input whose id is cartqty followed by i, so the inputs
        // must be numbered from 0 in productsArr order. A blank or non-numeric field parses to
        // NaN, both comparisons fail, and the product is skipped.
        sb.append("    var newProductQuantity = parseInt($('#cartqty'+i).val());\n");
        // The quantity field is overwritten with the difference, not the new total. With a stored
        // quantity of 3, entering 5 pushes the product with quantity 2 to addProductsArr, entering
        // 1 pushes it with quantity 2 to removeProductsArr, and entering 3 pushes nothing.
        sb.append("    if (newProductQuantity > product['quantity']) {\n");
        sb.append("        quantityAdded = newProductQuantity - productsArr[i]['quantity'];\n");
        sb.append("        product['quantity'] = quantityAdded;\n");
        sb.append("        addProductsArr.push(product);\n");
        sb.append("    } else if (newProductQuantity < product['quantity']) {\n");
        sb.append("        quantityRemoved = productsArr[i]['quantity'] - newProductQuantity;\n");
        sb.append("        product['quantity'] = quantityRemoved;\n");
        sb.append("        removeProductsArr.push(product);\n");
        sb.append("    }\n");
        sb.append("}\n");
        // Each event fires only when its list is non-empty, so saving an unchanged cart sends
        // nothing.
        sb.append("if (addProductsArr.length > 0) {\n");
        sb.append("    universalAnalytics_addToCart(addProductsArr);\n");
        sb.append("}\n");
        sb.append("if (removeProductsArr.length > 0) {\n");
        sb.append("    universalAnalytics_removeFromCart(removeProductsArr);\n");
        sb.append("}\n");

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
                // Price is sent as a string, so 12.5 becomes "12.5", while quantity stays a
                // number. Category and variant are always empty.
                productObj.put("price"    , String.valueOf(productPrice));
                productObj.put("brand"    , productBrand);
                productObj.put("category" , "");
                productObj.put("variant"  , "");
                productObj.put("quantity" , productQuantity);
                
                productsArr.put(productObj);
            }
            catch (JSONException e) { /* TODO: LOGGING */ }
        }
        
        return productsArr;
    }
    
    public static List<eclProduct> getShopCartProducts(eclUser user, eclLightSpeedIndex eclLSI, jspOrderLineItemList itemList) 
    {
        Vector<String> shopCartProductIds = new Vector<>();
        List<Integer>  shopCartProductQuantities = new ArrayList<>();
        
        eclMassProduct massProduct = new eclMassProduct(user, eclLSI);
        
        for (int i = 0; i < itemList.getLineItemCount(); i++) 
        {
            jspOrderLineItem lineItem = itemList.getLineItem(i);
            
            if (!lineItem.isSpecialLine()) 
            {
                // Part numbers and ordered quantities go into two lists at matching positions, and
                // special lines are skipped in both.
                shopCartProductIds.add(lineItem.getPartNumber());
                shopCartProductQuantities.add(lineItem.getQtyOrdered().getNumber());
            }
        }
        
        massProduct.getMassProductByPartNo(user, shopCartProductIds, 0, itemList.getLineItemCount());
        
        List<eclProduct> shopCartProducts = new ArrayList<>();
        
        for (int i = 0; i < massProduct.getProductCount(); i++) 
        {
            shopCartProducts.add(massProduct.getProduct(i));
            // Quantities are paired with the looked-up products by position, which holds only if
            // getMassProductByPartNo returns products in the order of the part numbers given. The
            // quantity is written onto the product's total quantity, which buildProductsArr later
            // reads.
            shopCartProducts.get(i).getTotalQuantity().setNumber(shopCartProductQuantities.get(i));
        }
        
        return shopCartProducts;
    }
}
