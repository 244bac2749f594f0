/*
 * Links a contact to one account id, with an Integer sno.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactAccount implements Serializable {
    private Integer sno;
    private String accountId;
    private String contactId;
}
