/*
 * A product linked by part number and type; its flags and quantity are boxed and may be null.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RelatedProducts implements Serializable {
    private String partNumber;
    private String type;
    private Boolean required;
    private Boolean splitShipment;
    private Integer suggestedQuantity;
}
