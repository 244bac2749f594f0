/*
 * Stock at one branch; nowQty is a primitive double, so it reads 0 rather than null when unset.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Availability implements Serializable {
    private String branchID;
    private String branchName;
    private String moreDate;
    private String plentyDate;
    private String nowUom;
    private double nowQty;
}
