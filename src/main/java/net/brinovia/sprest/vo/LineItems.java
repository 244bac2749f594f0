/*
 * One order line, used by open orders and sales order headers: product identity, quantities,
 * prices, add-ons and tracking.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class LineItems implements Serializable {
    private Integer lineItemId;
    private Integer qtyOrdered;
    private Integer qtyShipped;
    private String productId;
    private String upcCode;
    private String prodDesc;
    private String cpn;
    private String available;
    private String manufacturer;
    private String manufacturerPartNumber;
    private String comment;
    private String serials;
    private String UNSPSC;
    private String uom;
    private String confirmedDeliveryDate;
    /**
     * Prices are primitive doubles defaulting to 0.0, unlike the boxed ids and quantities above,
     * which default to null.
     */
    private double unitPrice;
    private double listPrice;
    private double extendedPrice;
    /**
     * Created empty, so getQuantity returns an object until it is replaced.
     */
    private Quantity quantity = new Quantity();
    private List<AddonInfo> addonInfo;
    private List<TrackingInfo> trackingInfo;
}
