/*
 * Copies an external invoice record field by field into a domain object; Lombok's @Data generates
 * the accessors, equals, hashCode and toString. The amounts are boxed Double, so null values pass
 * through unchanged.
 */
package net.brinovia.jobmanagement.domain;

import lombok.Data;

@Data
public class Invoice {

    private String invoiceRefId;
    private String date;
    private Double materialAmount;
    private Double freightAmount;
    private Double taxAmount;
    private Double invoiceAmount;
    private Double paidAmount;
    private Double balance;
    private Double percentBilled;

    public Invoice(net.brinovia.sprest.vo.Invoice sprestInvoice) {
        invoiceRefId = sprestInvoice.getInvoiceRefId();
        date = sprestInvoice.getDate();
        materialAmount = sprestInvoice.getMaterialAmount();
        freightAmount = sprestInvoice.getFreightAmount();
        taxAmount = sprestInvoice.getTaxAmount();
        invoiceAmount =  sprestInvoice.getInvoiceAmount();
        paidAmount = sprestInvoice.getPaidAmount();
        balance = sprestInvoice.getBalance();
        percentBilled = sprestInvoice.getPercentBilled();
    }
}
