/*
 * Chooses the OrderSubmitter for an order's ERP type. A singleton scans a fixed list of submitter
 * instances and calls newSubmitter on the first whose getErpType is identical to the order's.
 * Types that no instance reports fall back on their SP REST flag to a new SP REST or Eclipse
 * submitter.
 */
package net.brinovia.v2.internal.erp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.eclipse.EclipseOrderSubmitter;
import net.brinovia.v2.internal.erp.inforsxe.InforSXEOrderSubmitter;
import net.brinovia.v2.internal.erp.p21.Prophet21OrderSubmitter;
import net.brinovia.v2.internal.erp.sprest.SPRESTOrderSubmitter;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.user.User;

public class OrderSubmitterFactory
{
    private static final OrderSubmitterFactory INSTANCE = new OrderSubmitterFactory();

    private OrderSubmitterFactory()
    {

    }

    public static OrderSubmitterFactory instance()
    {
        return INSTANCE;
    }

    /**
     * Shared by all calls. List order matters only if two submitters report the same ERP type, in
     * which case the earlier one wins.
     */
    private static List<OrderSubmitter> submitters = new ArrayList<OrderSubmitter>
    (
        Arrays.asList
        (
            new SPRESTOrderSubmitter(),
            new EclipseOrderSubmitter(),
            new InforSXEOrderSubmitter(),
            new Prophet21OrderSubmitter()
        )
    );

    public OrderSubmitter get(User user, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception
    {
        // A null order returns null rather than a submitter, so callers must handle that case.
        if (order == null)
            return null;
        
        for (OrderSubmitter submitter : submitters)
        {
            if (order.getErpType() == submitter.getErpType())
                return submitter.newSubmitter(user, order, systemSettings, connectionSettings);
        }

        // Fallback: SP REST types get a fresh SPRESTOrderSubmitter, and every other type gets an
        // EclipseOrderSubmitter.
        return order.getErpType().isSPREST() ? new SPRESTOrderSubmitter().newSubmitter(user, order, systemSettings, connectionSettings) : new EclipseOrderSubmitter().newSubmitter(user, order, systemSettings, connectionSettings);
    }
}
