/*
 * Request listing the part numbers whose customer numbers are to be deleted.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CustomerPartNumberDeleteRequest implements Serializable {
    private List<PartNumber> partNumberList;
}
