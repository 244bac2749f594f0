package net.brinovia.graphql.model.portal.shared;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One entry of a map, for the GraphQL lists of attributes and settings.
 */
public class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * One pair per entry, in the map's iteration order; keys and values in their string form. A
     * null map gives null.
     */
    public static List<KeyValuePair> fromMap(Map<?, ?> map) {
        if (map == null) return null;
        List<KeyValuePair> rValue = new ArrayList<>(map.size());
        map.forEach((k, v) -> rValue.add(new KeyValuePair(Objects.toString(k, null), Objects.toString(v, null))));
        return rValue;
    }

    public String getKey() { return key; }

    public String getValue() { return value; }
}
