/*
 * Holds one customer type value within an Entities record.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesCustomerType implements Serializable {
    private String type;
}
