/*
 * One invoice of a job with its amount breakdown; amounts are boxed, so null means not supplied,
 * and the date is text.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Invoice implements Serializable {
    private String invoiceRefId;
    private String date;
    private Double materialAmount;
    private Double freightAmount;
    private Double taxAmount;
    private Double invoiceAmount;
    private Double paidAmount;
    private Double balance;
    private Double percentBilled;
}
