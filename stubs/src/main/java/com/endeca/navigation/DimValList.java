// Stand-in for the Endeca navigation client (search host that can't be had): a list of dimension values.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimValList extends ArrayList<DimVal> {

    public DimVal getDimValue(int index) {
        return get(index);
    }
}
