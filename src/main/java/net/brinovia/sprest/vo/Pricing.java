/*
 * Price of a product: primitive prices and quantity default to zero, while pricingQuantity starts
 * null.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Pricing implements Serializable {
    private String currency;
    private String uomName;
    private double listPrice;
    private double customerPrice;
    private double extendedPrice;
    private int quantity;
    private Quantity pricingQuantity;
}
