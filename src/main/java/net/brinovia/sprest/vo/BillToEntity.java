/*
 * address starts as an empty Address, so getAddress is non-null unless it is replaced.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class BillToEntity implements Serializable {
    private String entityId;
    private String entityName;
    private Address address = new Address();
}
