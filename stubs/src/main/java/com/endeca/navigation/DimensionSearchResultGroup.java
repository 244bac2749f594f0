// Stand-in for the Endeca navigation client (search host that can't be had): the dimension search matches in one dimension.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimensionSearchResultGroup extends ArrayList<DimLocationList> {

    private final DimValList roots = new DimValList();

    DimensionSearchResultGroup(DimVal root) {
        roots.add(root);
    }

    public DimValList getRoots() {
        return roots;
    }
}
