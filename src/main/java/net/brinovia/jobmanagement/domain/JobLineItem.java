/*
 * Builds a job line item domain object from the sprest value object of the same name. It copies
 * the identifiers, status, quantity counters and completion percentage field by field, and
 * converts the nested vendor and shipment list into domain types. Lombok @Data supplies accessors,
 * equals, hashCode and toString over all fields. Because an explicit constructor exists, no
 * no-argument constructor is generated, so instances are made only from a sprest object.
 */
package net.brinovia.jobmanagement.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class JobLineItem {

    private String lineItemId;
    private String lineItemType;
    private String lineItemName;
    private String description;
    private Vendor vendor = null;
    private String orderId;
    private String status;

    /**
     * Quantities are boxed and copied unchanged, so any of them may be null when the source leaves
     * it unset.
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

    private List<JobLineItemShipment> shipments = null;

    public JobLineItem(net.brinovia.sprest.vo.JobLineItem sprestJobLineItem) {
        // Starting from an empty list keeps shipments non-null after construction, even when the
        // source has no shipment list.
        List<JobLineItemShipment> shipments = new ArrayList<>();
        if (sprestJobLineItem.getShipments() != null) {
            shipments = sprestJobLineItem.getShipments().stream().map(JobLineItemShipment::new)
                                         .collect(Collectors.toList());
        }
        this.lineItemId = sprestJobLineItem.getLineItemId();
        this.lineItemType = sprestJobLineItem.getLineItemType();
        this.lineItemName = sprestJobLineItem.getLineItemName();
        this.description = sprestJobLineItem.getDescription();
        // The vendor is always wrapped in a new Vendor, whatever the source returns for it.
        this.vendor = new Vendor(sprestJobLineItem.getVendor());
        this.orderId = sprestJobLineItem.getOrderId();
        this.status = sprestJobLineItem.getStatus();
        this.qtyOrdered = sprestJobLineItem.getQtyOrdered();
        this.qtyNotOnPO = sprestJobLineItem.getQtyNotOnPO();
        this.qtyHFR = sprestJobLineItem.getQtyHFR();
        this.qtyReleased = sprestJobLineItem.getQtyReleased();
        this.qtyReceived = sprestJobLineItem.getQtyReceived();
        this.qtyNotReceived = sprestJobLineItem.getQtyNotReceived();
        this.qtyReturned = sprestJobLineItem.getQtyReturned();
        this.qtyReturnedReceived = sprestJobLineItem.getQtyReturnedReceived();
        this.qtyDTSTotalAvail = sprestJobLineItem.getQtyDTSTotalAvail();
        this.percentageComplete = sprestJobLineItem.getPercentageComplete();
        this.shipments = shipments;
    }

}
