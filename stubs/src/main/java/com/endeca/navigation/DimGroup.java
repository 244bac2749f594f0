// Stand-in for the Endeca navigation client (search host that can't be had): a named group of refinement dimensions.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimGroup extends ArrayList<Dimension> {

    private final String name;

    DimGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
