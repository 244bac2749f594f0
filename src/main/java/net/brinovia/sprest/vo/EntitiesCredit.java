/*
 * Credit standing of a customer; limit, available credit and flags are kept as strings, only the
 * days past due as a number.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EntitiesCredit implements Serializable {
    private String entityId;
    private String creditlimit;
    private String creditavailable;
    private String currency;
    private String description;
    private String orderentryok;
    private String creditVerification;
    private Integer creditDaysPastDue;
}
