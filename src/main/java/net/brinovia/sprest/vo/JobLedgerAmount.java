/*
 * Material, freight, tax and total amounts; all boxed, so any of them can be null.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class JobLedgerAmount implements Serializable {
    private Double materialAmount;
    private Double freightAmount;
    private Double taxAmount;
    private Double totalAmount;
}
