// Stand-in for the Endeca navigation client (search host that can't be had): a dimension value
// as found in a record or a dimension search.
package com.endeca.navigation;

public class DimLocation {
    private final DimVal dimValue;

    DimLocation(DimVal dimValue) {
        this.dimValue = dimValue;
    }

    public DimVal getDimValue() {
        return dimValue;
    }
}
