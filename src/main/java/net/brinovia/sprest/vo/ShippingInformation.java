/*
 * Destination and delivery details of an order as flat text: name, two street lines, city, state,
 * postal code, country, signer, instructions, ship-via and shipping ids.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShippingInformation implements Serializable {
    private String entityName;
    private String streetLineOne;
    private String streetLineTwo;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String signedByName;
    private String instructions;
    private String shipViaId;
    private String shippingId;
}
