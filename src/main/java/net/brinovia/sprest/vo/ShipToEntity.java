/*
 * A ship-to location with ids, branch, ERP request and response text, and an address that starts
 * as an empty Address.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShipToEntity implements Serializable {
    private String entityId;
    private String entityName;
    private String shipToID;
    private String branchId;
    private String erpRequest;
    private String erpResponse;
    private Address address = new Address();
}
