/*
 * Read-only view of an eclEmailAddress that gives its address, HTML preference and type straight
 * from the wrapped record.
 */
package net.brinovia.graphql.model.portal.shared;

import net.brinovia.eclEmailAddress;

public class Email {

    private eclEmailAddress email;

    public Email(eclEmailAddress email){
        this.email = email;
    }

    public String getAddress() { return email.getAddress(); }

    public String getHTMLPref() { return email.getHTMLPref(); }

    public String getType() { return email.getType(); }

}
