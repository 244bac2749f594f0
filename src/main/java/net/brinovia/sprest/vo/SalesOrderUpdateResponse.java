package net.brinovia.sprest.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SalesOrderUpdateResponse extends SPRestResponse {
    private Status status = new Status();
    private SalesOrderHeader salesOrder;

    /**
     * The order is written under this name and read back with getSalesOrder.
     */
    public void setSalesOrderHeader(SalesOrderHeader salesOrderHeader) {
        this.salesOrder = salesOrderHeader;
    }
}
