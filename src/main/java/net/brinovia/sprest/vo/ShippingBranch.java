/*
 * A shipping branch with id, name and an address created empty.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShippingBranch implements Serializable {
    private String branchId;
    private String branchName;
    private Address address = new Address();
}
