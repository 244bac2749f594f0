/*
 * One line of a job: what was ordered, from which vendor, quantity counts by stage, percentage
 * complete and its shipments.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class JobLineItem implements Serializable {
    private String lineItemId;
    private String lineItemType;
    private String lineItemName;
    private String description;
    private String orderId;
    private String status;
    private Vendor vendor;
    /**
     * Every quantity count is a boxed Integer, so a missing count is null rather than zero; check
     * for null before arithmetic.
     */
    private Integer qtyOrdered;
    private Integer qtyNotOnPO;
    private Integer qtyHFR;
    private Integer qtyReleased;
    private Integer qtyReceived;
    private Integer qtyNotReceived;
    private Integer qtyReturned;
    private Integer qtyReturnedReceived;
    private Integer qtyDTSTotalAvail;
    private Double percentageComplete;
    private List<JobLineItemShipment> shipments;
}
