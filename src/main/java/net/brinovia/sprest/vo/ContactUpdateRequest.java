/*
 * Request body wrapping the contact whose fields are to be updated.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactUpdateRequest implements Serializable {
    private Contact contact;
}
