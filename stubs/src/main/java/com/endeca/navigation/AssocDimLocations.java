// Stand-in for the Endeca navigation client (search host that can't be had): the values a record holds in one dimension.
package com.endeca.navigation;

import java.util.ArrayList;

public class AssocDimLocations extends ArrayList<DimLocation> {

    private final DimVal dimRoot;

    AssocDimLocations(DimVal dimRoot) {
        this.dimRoot = dimRoot;
    }

    public DimVal getDimRoot() {
        return dimRoot;
    }
}
