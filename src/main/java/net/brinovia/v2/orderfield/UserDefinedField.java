package net.brinovia.v2.orderfield;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One user-defined order field, stored by id in UserDefinedFieldListBean. No code reads or sets a
 * member on it, so it carries no properties of its own: it is written as an empty JSON object, and
 * properties found in an existing file are ignored on load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDefinedField {

    public UserDefinedField() {
    }

    /**
     * With no properties, any two fields compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
