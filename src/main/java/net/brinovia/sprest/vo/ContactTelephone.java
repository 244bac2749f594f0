/*
 * One telephone number of a contact with its description and an Integer sno.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactTelephone implements Serializable {
    private Integer sno;
    private String contactId;
    private String telephoneNumber;
    private String description;
}
