// Stand-in for the Endeca navigation client (search host that can't be had): a record.
package com.endeca.navigation;

import java.util.ArrayList;
import java.util.List;

public class ERec {
    private final String spec;
    private final PropertyMap properties;
    private final AssocDimLocationsList dimValues = new AssocDimLocationsList();
    /** The ids of the values the record holds, for the stand-in's matching. */
    final List<Long> valueIds = new ArrayList<>();

    ERec(String spec, PropertyMap properties) {
        this.spec = spec;
        this.properties = properties;
    }

    public String getSpec() {
        return spec;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public AssocDimLocationsList getDimValues() {
        return dimValues;
    }
}
