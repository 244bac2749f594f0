/*
 * A vendor id and name, referenced from job line items.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Vendor implements Serializable {
    private String vendorId;
    private String name;
}
