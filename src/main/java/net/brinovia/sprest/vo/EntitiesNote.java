/*
 * One typed note with a description, attached to a customer entity.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesNote implements Serializable {
    private String entityId;
    private String type;
    private String description;
}
