/*
 * One shipment of a job line: shipped quantity, estimated, actual and required on-site dates as
 * text, tracking, shipper, note, customs codes and status.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class JobLineItemShipment implements Serializable {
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
}
