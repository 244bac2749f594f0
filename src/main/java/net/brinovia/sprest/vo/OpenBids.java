/*
 * One open bid summary: header dates as text, boxed amounts, ship-to and shipping details;
 * OpenOrders has the same fields plus its lines.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class OpenBids implements Serializable {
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
    /**
     * Ship-to and shipping information start null, unlike the Address created inside a
     * ShipToEntity.
     */
    private ShipToEntity shipTo;
    private ShippingInformation shippingInformation;
}
