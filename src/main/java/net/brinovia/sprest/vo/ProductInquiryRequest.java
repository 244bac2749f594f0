/*
 * Asks about a list of product ids for a customer, warehouse and ship-to; the include switches are
 * strings, not booleans.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ProductInquiryRequest implements Serializable {
    private String includeAvailability;
    private String includePrice;
    private String customerId;
    private String warehouseId;
    private String shipToId;
    private List<String> productIdList;
}
