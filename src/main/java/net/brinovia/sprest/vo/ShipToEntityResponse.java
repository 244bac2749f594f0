/*
 * Ship-to query answer: a status, the page of ship-tos, and counts before and after filtering,
 * both zero unless set.
 */
package net.brinovia.sprest.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ShipToEntityResponse extends SPRestResponse {
    private Status status = new Status();
    private List<ShipToEntity> shipToEntityList;
    private int totalShiptos;
    private int totalShiptosAfterFilter;
}
