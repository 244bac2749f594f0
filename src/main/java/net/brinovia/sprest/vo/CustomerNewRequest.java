/*
 * Creates a customer from a contact, an entity and a template id.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerNewRequest implements Serializable {
    private Contact contact;
    private Entities entity;
    private String customerTemplateId;
}
