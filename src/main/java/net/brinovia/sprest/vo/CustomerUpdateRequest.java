/*
 * Customer update request wrapping the one Entities record to write.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerUpdateRequest implements Serializable {
    private Entities entities;
}
