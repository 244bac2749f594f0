/*
 * Request body wrapping the one contact to create.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactNewRequest implements Serializable {
    private Contact contact;
}
