/*
 * One typed comment attached to an order by its id.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderLineComment implements Serializable {
    private String orderId;
    private String type;
    private String comment;
}
