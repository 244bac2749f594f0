/*
 * Links a customer entity id to one of its contact ids.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesContact implements Serializable {
    private String entityId;
    private String contactId;
}
