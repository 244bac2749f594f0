/*
 * A product as listed in ProductInquiryResponse: identity and catalog text, order statistics,
 * dimensions, pricing, kit component and lists of availability, units, attributes, related and
 * substitute products and quantity breaks.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Product implements Serializable {
    private String productId;
    private String description;
    private String altDescription;
    private String catalogNumber;
    private String upcPrimary;
    private String customerItemCode;
    private String buyLine;
    private String priceLine;
    private String stockStatus;
    private String lastOrderDate;
    private String weightUnit;
    /**
     * Counts and dimensions are boxed, so missing values are null.
     */
    private Integer totalQtyOrdered;
    private Integer totalTimesOrdered;
    private Integer sellPkgQty;
    private Double weight;
    private Double length;
    private Double width;
    private Double depth;
    /**
     * Pricing and kitComponent start null and stay null unless set.
     */
    private Pricing pricing;
    private KitComponent kitComponent;
    private List<Availability> availability;
    private List<Uom> uomList;
    private List<Attributes> attributes;
    private List<RelatedProducts> relatedProducts;
    private List<SubstituteProducts> substituteProducts;
    private List<QuantityBreak> quantityBreakList;
}
