/*
 * A contact's own address. The field names streetlineOne and streetlineTwo use a lowercase l, so
 * the getters are getStreetlineOne and getStreetlineTwo.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactAddress implements Serializable {
    private Integer sno;
    private String contactId;
    private String streetlineOne;
    private String streetlineTwo;
    private String city;
    private String state;
    private String postalCode;
    private String country;
}
