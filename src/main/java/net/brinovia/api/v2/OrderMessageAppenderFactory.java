/*
 * Picks the message appender for a company. The three custom appenders registered in the static
 * block are checked in list order, and the first whose getCompanyShort matches the requested name
 * through StringUtil.nullEquals is returned. Otherwise every caller receives the same default
 * instance, created once at class load.
 */
package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.api.v2.miami.MiamiOrderMessageAppender;
import net.brinovia.api.v2.palmer.PalmerOrderMessageAppender;
import net.brinovia.api.v2.vamac.VamacOrderMessageAppender;
import net.brinovia.v2.util.StringUtil;

public class OrderMessageAppenderFactory {
    private static List<OrderMessageAppender> customAppenders = new ArrayList<OrderMessageAppender>();
    private static OrderMessageAppender DEFAULT_APPENDER;

    static {
        customAppenders.add( new VamacOrderMessageAppender() );
        customAppenders.add( new PalmerOrderMessageAppender() );
        customAppenders.add( new MiamiOrderMessageAppender() );
        DEFAULT_APPENDER = new OrderMessageAppender();
    }

    public static OrderMessageAppender getAppender(String companyShort) {
        for (OrderMessageAppender customAppender : customAppenders) {
            if (StringUtil.nullEquals(companyShort,customAppender.getCompanyShort(),false))
                return customAppender;
        }
        return DEFAULT_APPENDER;
    }
}
