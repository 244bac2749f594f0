/*
 * An entity's internal part number with its description and the customer numbers mapped to it.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PartNumber implements Serializable {
    private String entityId;
    private String partNum;
    private String description;
    private List<CustomerPartNumber> customerPartNumberList;
}
