/*
 * ERP check request naming product, login, customer and ship-to; the trace flag is primitive, so
 * it is false unless set.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ErpCheckRequest implements Serializable {
    private String productId;
    private String loginId;
    private String loginPassword;
    private String customerId;
    private String shipToId;
    private boolean includeErpTrace;
}
