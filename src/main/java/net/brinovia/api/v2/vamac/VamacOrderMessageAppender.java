/*
 * Adds no instruction behavior beyond the no-email appender; it only supplies its own company
 * short code.
 */
package net.brinovia.api.v2.vamac;

import net.brinovia.api.v2.noemail.NoEmailOrderMessageAppender;

public class VamacOrderMessageAppender extends NoEmailOrderMessageAppender
{

    @Override
    public String getCompanyShort()
    {
        return "VMC";
    }

}
