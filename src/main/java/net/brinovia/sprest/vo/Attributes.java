/*
 * One name and value pair, both strings, with Lombok accessors.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Attributes implements Serializable {
    private String name;
    private String value;
}
