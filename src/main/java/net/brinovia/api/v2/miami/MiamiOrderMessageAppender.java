/*
 * Builds the order instructions text for one company. `updateInstructions` runs four appenders in
 * a fixed order, and each one takes the text the previous one returned. The storefront step first
 * removes any earlier storefront marker and then appends the ordering user's site code.
 */
package net.brinovia.api.v2.miami;

import net.brinovia.api.v2.OrderMessageAppender;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.v2.model.order.Order;

public class MiamiOrderMessageAppender extends OrderMessageAppender
{
    @Override
    public String getCompanyShort()
    {
        return "MIA";
    }

    @Override
    protected String updateInstructions(eclSalesOrder v1Order, Order v2Order, String instructions)
    {
        // The storefront step cuts the text from its marker to the end, so anything added after
        // that marker on an earlier run is dropped before the later steps append again.
        instructions = appendStoreFrontInstructions(v1Order, v2Order, instructions);
        instructions = appendEmailInstructions(v2Order, instructions);
        instructions = appendCouponInstructions(v2Order, instructions);
        instructions = appendQuoteInstructions(v2Order, instructions);
        return instructions;
    }

    protected String appendStoreFrontInstructions(eclSalesOrder v1Order, Order v2Order, String instructions)
    {
        int storefrontIndx = instructions.indexOf("**STOREFRONT:");
        if (storefrontIndx >= 0)
        {
            // For example, "Note **STOREFRONT: A" becomes "Note " and then "Note  **STOREFRONT:
            // B", so repeated runs keep a single marker.
            instructions = instructions.substring(0, storefrontIndx);
        }
        eclUser oUser = v1Order.getOrderUser();
        instructions += " **STOREFRONT: " + oUser.getSiteCode();
        return instructions;
    }
}
