/*
 * Login name and password sent to log a customer in.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomerLoginRequest implements Serializable {
    private String login;
    private String password;
}
