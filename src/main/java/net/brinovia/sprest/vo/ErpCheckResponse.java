/*
 * ERP check answer carrying only a status, initialised to an empty Status.
 */
package net.brinovia.sprest.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ErpCheckResponse extends SPRestResponse {
    private Status status = new Status();
}
