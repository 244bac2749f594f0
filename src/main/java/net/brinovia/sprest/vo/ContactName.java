/*
 * A contact's name parts, read through SPRESTContactName; this class has no full-name field.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactName implements Serializable {
    private String firstName;
    private String middleName;
    private String lastName;
    private String salutation;
}
