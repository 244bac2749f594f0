/*
 * One quantity price break; the price is text while number and umqt are ints.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuantityBreak implements Serializable {
    private String price;
    private String uom;
    private int number;
    private int umqt;
}
