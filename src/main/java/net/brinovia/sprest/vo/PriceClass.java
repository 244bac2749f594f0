/*
 * Assigns a price class to a customer entity for one branch.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class PriceClass implements Serializable {
    private String entityId;
    private String branchId;
    private String priceClass;
}
