/*
 * One certification of a customer as name, field and value, listed in Entities.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProductCertification implements Serializable {
    private String productCertificationName;
    private String productCertificationField;
    private String productCertificationValue;
}
