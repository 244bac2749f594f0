/*
 * Outcome of a call; success is held as text, not a boolean.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Status implements Serializable {
    private String success;
    private String message;
}
