/*
 * One open order summary with the same header fields as OpenBids plus the order's lines.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class OpenOrders implements Serializable {
    private String orderId;
    private String customerPo;
    private String jobName;
    private String statusCode;
    private String statusText;
    private String orderDate;
    private String shipDate;
    private String invoiceDueDate;
    private String description;
    private String discountDate;
    private String currency;
    private Double generationId;
    private Double discountAmount;
    private Double percentage;
    private Double subTotal;
    private Double total;
    private ShipToEntity shipTo;
    private ShippingInformation shippingInformation;
    /**
     * Declared as ArrayList, not List, so the setter only accepts an ArrayList and callers holding
     * another list type must copy it first.
     */
    private ArrayList<LineItems> lines;
}
