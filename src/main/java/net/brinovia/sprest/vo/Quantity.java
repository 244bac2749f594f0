/*
 * A count in a unit of measure, with umqt; both ints default to zero.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Quantity implements Serializable {
    private String uom;
    private int umqt;
    private int number;
}
