/*
 * One described telephone number of a customer entity.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Telephone implements Serializable {
    private String entityId;
    private String telephoneNumber;
    private String description;
}
