/*
 * Rewrites free-text order notes and instructions. updatePayOnlineNotes appends totals to the v1
 * order's notes and rebuilds the v2 line comments. updateInstructions appends email, coupon and
 * quote markers to the instructions field that suits the ERP type. Each marker step first cuts the
 * text at its own marker, so running it again replaces the earlier suffix instead of stacking a
 * second copy. The generic appender returns null as its company short; subclasses return their key
 * to OrderMessageAppenderFactory.
 */
package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclOrderLineComment;
import net.brinovia.eclSalesOrder;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

public class OrderMessageAppender {

    public String getCompanyShort() {
        return null;
    }

    /**
     * The handling part is added only when the charge is above zero; the grand total is always
     * added. The updated notes go back into the v1 order, while the comment list replaces the v2
     * order's line comments.
     */
    public void updatePayOnlineNotes(eclSalesOrder v1Order, Order v2Order) {
        // Update notes with just totals
        String notes = v1Order.getOrderNotes();
        double handlingCharge = v1Order.getHandlingCharge();
        if (handlingCharge > 0) {
            notes += ":Handling charge " + MathUtil.toString(handlingCharge, 2);
        }
        notes += ":Grand total " + MathUtil.toString(v1Order.getTotal(), 2);
        v1Order.updateOrderNotes(notes);

        // add the comments
        List<Comment> v2Comments = new ArrayList<Comment>();
        for (int i = 0; i < v1Order.getOrderLineCommentCount(); i++) {
            eclOrderLineComment v1Comment = v1Order.getOrderLineComment(i);
            v2Comments.add(new Comment(v1Comment.getItemID(), v1Comment.getType(), v1Comment.getComment()));
        }
        v2Order.setOrderLineComments(v2Comments);
    }

    /**
     * SPREST orders carry these markers in their internal notes and all other ERP types in the
     * shipping instructions; either result is trimmed before it is stored.
     */
    public void updateInstructions(eclSalesOrder v1Order, Order v2Order) {
        if (v2Order.getErpType().isSPREST()) {
            String instructions = v2Order.getInternalNotes();
            v2Order.setInternalNotes(updateInstructions(v1Order, v2Order,instructions).trim());
        } else {
            String instructions = v2Order.getShippingInfo().getInstructions();
            v2Order.getShippingInfo().setInstructions(updateInstructions(v1Order, v2Order, instructions).trim());
        }
    }

    /**
     * The order of the steps matters: cutting at the email marker also drops any coupon or quote
     * marker that an earlier run appended after it, and the later steps then append them again.
     */
    protected String updateInstructions(eclSalesOrder v1Order, Order v2Order, String instructions) {
        instructions = appendEmailInstructions(v2Order, instructions);
        instructions = appendCouponInstructions(v2Order, instructions);
        instructions = appendQuoteInstructions(v2Order, instructions);
        return instructions;
    }


    /**
     * Example: "Leave at door **EMAIL: old" is cut back to "Leave at door " and then gets "
     * **EMAIL: " followed by the current shipping email.
     */
    protected String appendEmailInstructions(Order v2Order, String instructions) {
        int emailIndx = instructions.indexOf("**EMAIL:");
        if (emailIndx >= 0) {
            instructions = instructions.substring(0, emailIndx);
        }
        instructions += " **EMAIL: " + v2Order.getShippingInfo().getEmailAddress();
        return instructions;
    }

    /**
     * A coupon marker is appended only when the discount has a coupon code; an old marker is still
     * cut away when the code has since been cleared.
     */
    protected String appendCouponInstructions(Order v2Order, String instructions) {
        int couponIndx = instructions.indexOf("**COUPON CODE:");
        if (couponIndx >= 0) {
            instructions = instructions.substring(0, couponIndx);
        }

        if (!StringUtil.isEmpty(v2Order.getDiscount().getCouponCode()))
            instructions += " **COUPON CODE: " + v2Order.getDiscount().getCouponCode();
        return instructions;
    }

    /**
     * Only quote orders get the marker back, so an order changed away from QUOTE loses it on the
     * next run.
     */
    protected String appendQuoteInstructions(Order v2Order, String instructions) {
        int quoteIndx = instructions.indexOf("**SUBMIT FOR QUOTE ONLY");
        if (quoteIndx >= 0) {
            instructions = instructions.substring(0, quoteIndx);
        }
        if ( OrderType.QUOTE == v2Order.getOrderType() )
            instructions += " **SUBMIT FOR QUOTE ONLY";
        return instructions;
    }
}
