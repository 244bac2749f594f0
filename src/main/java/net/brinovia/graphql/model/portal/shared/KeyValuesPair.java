package net.brinovia.graphql.model.portal.shared;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A key with several values, for the GraphQL lists of multi-valued attributes.
 */
public class KeyValuesPair {

    private String key;
    private List<String> values;

    public KeyValuesPair(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    /**
     * One pair per entry, in the map's iteration order. A null map gives null.
     */
    @SuppressWarnings("unchecked")
    public static List<KeyValuesPair> fromMap(Map<?, ?> map) {
        if (map == null) return null;
        List<KeyValuesPair> rValue = new ArrayList<>(map.size());
        map.forEach((k, v) -> rValue.add(new KeyValuesPair(Objects.toString(k, null), (List<String>) v)));
        return rValue;
    }

    public String getKey() { return key; }

    public List<String> getValues() { return values; }
}
