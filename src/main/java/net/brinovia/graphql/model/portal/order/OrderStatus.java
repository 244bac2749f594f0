/*
 * Exposes an order status record's code, status text and trace flag by passing each getter
 * straight through to the wrapped status.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclOrderStatus;

public class OrderStatus {

    private eclOrderStatus status;

    public OrderStatus(eclOrderStatus status) {
        this.status = status;
    }

    public String getCode() {
        return status.getCode();
    }

    public String getStatus() {
        return status.getStatus();
    }

    public Boolean getIsTrace() {
        return status.isTrace();
    }

}
