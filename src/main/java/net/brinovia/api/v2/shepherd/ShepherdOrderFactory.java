/*
 * Builds an order through the base factory and then fills two fields from the ordering user's
 * entity classifications. Each classification named "WebWriter" sets `writtenBy`, and each one
 * named "WebSource" sets `salesSource`.
 */
package net.brinovia.api.v2.shepherd;

import net.brinovia.api.v2.OrderFactory;
import net.brinovia.eclClassification;
import net.brinovia.eclSalesOrder;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.StringUtil;

public class ShepherdOrderFactory extends OrderFactory
{

    @Override
    public String getCompanyShort()
    {
        return "SES";
    }

    @Override
    public Order get(eclSalesOrder salesOrder, ERPType erpType, OrderType orderType, boolean isOrderPreview) throws Exception
    {
        Order order = super.get(salesOrder, erpType, orderType, isOrderPreview);

        // The loop never breaks, so if several classifications share a name, the last one in
        // entity order wins. A user with neither classification leaves both fields as the base
        // factory set them.
        for (int i = 0; i < salesOrder.getOrderUser().getEntity().getClassificationCount(); i++)
        {
            eclClassification clas = salesOrder.getOrderUser().getEntity().getClassification(i);
            // The two checks are independent `if`s, so a single classification can only set the
            // field whose name it carries.
            if (StringUtil.nullEquals(clas.getName(), "WebWriter", false))
            {
                order.setWrittenBy(salesOrder.getOrderUser().getEntity().getClassification(i).getValue());
            }
            if (StringUtil.nullEquals(clas.getName(), "WebSource", false))
            {
                order.setSalesSource(salesOrder.getOrderUser().getEntity().getClassification(i).getValue());
            }
        }

        return order;
    }

}
