/*
 * Lombok @Data holder for a user's session, login, password, contact, entity, bill-to, site and
 * client API key strings, with generated accessors, equals, hashCode and toString.
 */
package net.brinovia.v2.model.user;

import lombok.Data;

@Data
public class User {

    private String sessionID;
    private String loginID;
    private String password;
    private String contactID;
    private String entityID;
    private String billToID;
    private String siteCode;
    private String clientApiKey;

    /**
     * Starts every field as an empty string rather than null.
     */
    public User() {
        sessionID = "";
        loginID = "";
        password = "";
        contactID = "";
        entityID = "";
        billToID = "";
        siteCode = "";
        clientApiKey = "";
    }

}
