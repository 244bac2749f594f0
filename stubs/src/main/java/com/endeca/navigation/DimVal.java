// Stand-in for the Endeca navigation client (search host that can't be had): a dimension value.
package com.endeca.navigation;

public class DimVal {
    private final long id;
    private final String name;
    final long rootId;
    private final PropertyMap properties;

    DimVal(long id, String name, long rootId, PropertyMap properties) {
        this.id = id;
        this.name = name;
        this.rootId = rootId;
        this.properties = properties;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** Every value of the stand-in's dimension tree can be selected. */
    public boolean isNavigable() {
        return true;
    }
}
