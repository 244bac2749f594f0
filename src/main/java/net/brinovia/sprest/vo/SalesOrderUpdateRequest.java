/*
 * Wraps the one sales order header to submit as an update.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class SalesOrderUpdateRequest implements Serializable {
    private SalesOrderHeader salesOrderHeader;
}
