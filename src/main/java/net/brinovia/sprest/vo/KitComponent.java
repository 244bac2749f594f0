/*
 * One component of a kit product; its numbers are primitives, so absent values read as zero rather
 * than null.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class KitComponent implements Serializable {
    private String componentId;
    private String componentPart;
    private String name;
    private String uom;
    private int quantity;
    private int umqt;
    private int width;
    private double minimumCost;
    private double spoilageFactor;
    private double unitPrice;
}
