/*
 * A unit of measure name with its umqt, an int that defaults to zero.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Uom implements Serializable {
    private String name;
    private int umqt;
}
