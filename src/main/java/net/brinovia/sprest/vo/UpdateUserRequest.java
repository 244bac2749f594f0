/*
 * Update request carrying the user to write and an apiKey.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateUserRequest implements Serializable {
    private User updateUser;
    private String apiKey;
}
