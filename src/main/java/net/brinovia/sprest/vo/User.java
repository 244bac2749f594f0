/*
 * A site user with ids, email, session and last login time; isUserActive is boxed, so it may be
 * null rather than false.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class User implements Serializable {
    private String userId;
    private String userName;
    private String passwordHash;
    private String emailid;
    private String clientId;
    private String contactId;
    private String entityId;
    private String sessionId;
    private Boolean isUserActive;
    private Date lastLoginDateTime;
}
