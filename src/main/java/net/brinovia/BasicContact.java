/*
 * Holds a contact's id, name, title, email, phone and list of roles. Fields start as empty strings
 * or new empty objects. Object setters ignore null. String setters skip values that
 * StringUtil.isEmpty rejects and trim the rest. The copy constructor and equals work over the same
 * six fields.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

public class BasicContact {

    private String id;
    private eclName name;
    private String title;
    private eclEmailAddress email;
    private eclTelephone phone;
    private List<String> roles;

    public BasicContact() {
        id = "";
        name = new eclName();
        title = "";
        email = new eclEmailAddress();
        phone = new eclTelephone();
        roles = new ArrayList<String>();
    }

    /**
     * Builds new name, email and phone objects from the original's and copies the roles into a new
     * list, so adding or clearing roles on the copy leaves the original's list unchanged.
     */
    public BasicContact(BasicContact original) {
        id = original.getId();
        name = new eclName(original.getName());
        title = original.getTitle();
        email = new eclEmailAddress(original.getEmail());
        phone = new eclTelephone(original.getPhone());
        roles = new ArrayList<String>();
        for (String role : original.getRoles()) {
            roles.add(role);
        }
    }

    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        if (!StringUtil.isEmpty(id)) {
            this.id = id.trim();
        }
    }

    public eclName getName() {
        return this.name;
    }
    /**
     * Keeps the caller's object itself, so later changes to it show through this contact;
     * setEmail, setPhone and setRoles behave the same way.
     */
    public void setName(eclName name) {
        if (name != null) {
            this.name = name;
        }
    }

    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            this.title = title.trim();
        }
    }

    public eclEmailAddress getEmail() {
        return this.email;
    }
    public void setEmail(eclEmailAddress email) {
        if (email != null) {
            this.email = email;
        }
    }

    public eclTelephone getPhone() {
        return this.phone;
    }
    public void setPhone(eclTelephone phone) {
        if (phone != null) {
            this.phone = phone;
        }
    }

    /**
     * Returns the live list. After setRoles, addRole and clearRoles act on the list the caller
     * passed in.
     */
    public List<String> getRoles() {
        return this.roles;
    }
    public void setRoles(List<String> roles) {
        if (roles != null) {
            this.roles = roles;
        }
    }
    /**
     * No duplicate check, so adding "Sales" twice leaves two entries.
     */
    public void addRole(String role) {
        if (!StringUtil.isEmpty(role)) {
            this.roles.add(role.trim());
        }
    }
    public void clearRoles() {
        this.roles.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null ) {
            return false;
        }
        // The exact class check means an instance of a subclass never equals a BasicContact, even
        // with identical fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        BasicContact c = (BasicContact)o;
        return  StringUtil.nullEquals(c.getId(), getId()) &&
                StringUtil.nullEquals(c.getName(), getName()) &&
                StringUtil.nullEquals(c.getTitle(), getTitle()) &&
                StringUtil.nullEquals(c.getEmail(), getEmail()) &&
                StringUtil.nullEquals(c.getPhone(), getPhone()) &&
                StringUtil.listEquals(c.getRoles(), getRoles());
        }
}
