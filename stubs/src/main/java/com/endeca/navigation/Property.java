// Stand-in for the Endeca navigation client (search host that can't be had): one property of a
// record or a dimension value.
package com.endeca.navigation;

public class Property {
    private final String key;
    private final Object value;

    Property(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
