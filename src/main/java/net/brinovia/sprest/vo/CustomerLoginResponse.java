/*
 * Besides status it returns the session, contact and entity ids as strings; the getters keep the
 * uppercase ID, as in getSessionID.
 */
package net.brinovia.sprest.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerLoginResponse extends SPRestResponse {
    private Status status = new Status();
    private String sessionID;
    private String contactID;
    private String entityID;
}
