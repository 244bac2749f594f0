/*
 * Links a customer entity id to one ship-via id.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesShipvia implements Serializable {
    private String entityId;
    private String shipViaId;
}
