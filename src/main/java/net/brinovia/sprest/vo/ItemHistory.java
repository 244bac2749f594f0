/*
 * One past shipment of an item to a ship-to, listed in OrderHistoryResponse; the invoice date is
 * text and the shipped quantity is boxed.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ItemHistory implements Serializable {
    private String itemId;
    private String customerPartNumber;
    private String uom;
    private String invoiceDate;
    private String shipToId;
    private String ship2Name;
    private String ship2Contact;
    private Integer qtyShipped;
}
