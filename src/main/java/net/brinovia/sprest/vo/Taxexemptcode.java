/*
 * One tax exemption of a customer entity with its city, state, number and expiration date as text.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Taxexemptcode implements Serializable {
    private String entityId;
    private String code;
    private String city;
    private String state;
    private String exemptionnumber;
    private String expirationdate;
}
