/*
 * Lombok data holder for an entity address with a telephone; SPRESTEntityAddress exposes each
 * field to GraphQL.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Address implements Serializable {
    private String streetLineOne;
    private String streetLineTwo;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String telephone;
}
