/*
 * Names one substitute product by its part number.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class SubstituteProducts implements Serializable {
    private String partNumber;
}
