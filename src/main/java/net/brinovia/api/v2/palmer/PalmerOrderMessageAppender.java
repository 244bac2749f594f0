/*
 * Adds no instruction behavior beyond the no-email appender; it only supplies its own company
 * short code.
 */
package net.brinovia.api.v2.palmer;

import net.brinovia.api.v2.noemail.NoEmailOrderMessageAppender;

public class PalmerOrderMessageAppender extends NoEmailOrderMessageAppender
{

    @Override
    public String getCompanyShort()
    {
        return "PDM";
    }
}
