/*
 * One named classification value of a customer, keyed by entity id and numbered by sno.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesClassification implements Serializable {
    private Integer sno;
    private String entityId;
    private String classificationName;
    private String classificationValue;
}
