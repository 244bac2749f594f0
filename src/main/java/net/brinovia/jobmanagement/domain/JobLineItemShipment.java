/*
 * Converts a sprest shipment value object into its domain counterpart by copying each of its
 * eleven fields unchanged; the JobLineItem constructor applies it to each shipment. Dates stay as
 * strings exactly as the source gives them, with no parsing or validation.
 */
package net.brinovia.jobmanagement.domain;

import lombok.Data;

@Data
public class JobLineItemShipment {
    private Integer id;
    private Integer qtyShipped;
    private String estShipDate;
    private String actShipDate;
    private String reqOnSiteDate;
    private String trackingNumber;
    private String shipper;
    private String externalNote;
    private String htcCode;
    private String countryOfOrigin;
    private String status;

    /**
     * The argument must be non-null, since every field is read from it directly.
     */
    public JobLineItemShipment(net.brinovia.sprest.vo.JobLineItemShipment sprestJobLineItemShipment) {
        this.id = sprestJobLineItemShipment.getId();
        this.qtyShipped = sprestJobLineItemShipment.getQtyShipped();
        this.estShipDate = sprestJobLineItemShipment.getEstShipDate();
        this.actShipDate = sprestJobLineItemShipment.getActShipDate();
        this.reqOnSiteDate = sprestJobLineItemShipment.getReqOnSiteDate();
        this.trackingNumber = sprestJobLineItemShipment.getTrackingNumber();
        this.shipper = sprestJobLineItemShipment.getShipper();
        this.externalNote = sprestJobLineItemShipment.getExternalNote();
        this.htcCode = sprestJobLineItemShipment.getHtcCode();
        this.countryOfOrigin = sprestJobLineItemShipment.getCountryOfOrigin();
        this.status = sprestJobLineItemShipment.getStatus();
    }

}
