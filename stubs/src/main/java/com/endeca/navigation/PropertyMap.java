// Stand-in for the Endeca navigation client (search host that can't be had): the properties of a
// record or a dimension value; its entry set holds Property objects.
package com.endeca.navigation;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PropertyMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(Object key) {
        return values.get(key);
    }

    public Set<Property> entrySet() {
        Set<Property> entries = new LinkedHashSet<>();
        values.forEach((k, v) -> entries.add(new Property(k, v)));
        return entries;
    }

    void put(String key, Object value) {
        values.put(key, value);
    }
}
