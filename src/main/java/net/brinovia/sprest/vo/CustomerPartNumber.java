/*
 * Maps one internal part number to the customer's own number for it.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerPartNumber implements Serializable {
    private String partNum;
    private String customerPartNum;
}
