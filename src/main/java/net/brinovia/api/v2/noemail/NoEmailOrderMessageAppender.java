/*
 * Suppresses the email part of the order instructions and strips an email marker left by an
 * earlier run.
 */
package net.brinovia.api.v2.noemail;

import net.brinovia.api.v2.OrderMessageAppender;
import net.brinovia.v2.model.order.Order;

public class NoEmailOrderMessageAppender extends OrderMessageAppender
{

    @Override
    protected String appendEmailInstructions(Order v2Order, String instructions)
    {
        //don't append email...remove any prior
        int emailIndx = instructions.indexOf("**EMAIL:");
        if (emailIndx >= 0)
        {
            // Everything from the marker to the end goes, including any markers appended after it.
            instructions = instructions.substring(0, emailIndx);
        }
        return instructions;
    }

}
