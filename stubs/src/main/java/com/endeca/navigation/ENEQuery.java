// Stand-in for the Endeca navigation client (search host that can't be had): a query, as its
// parameters and its settings.
package com.endeca.navigation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ENEQuery {
    final Map<String, String> params = new LinkedHashMap<>();
    /** The N ids without the root 0, and the Ne ids. */
    final List<Long> descriptors = new ArrayList<>();
    final List<Long> exposed = new ArrayList<>();
    boolean navAllRefinements;
    int navNumERecs = 10;
    boolean dimSearchCompound;

    public void setNavAllRefinements(boolean value) {
        navAllRefinements = value;
    }

    public void setNavNumERecs(int value) {
        navNumERecs = value;
    }

    public void setDimSearchCompound(boolean value) {
        dimSearchCompound = value;
    }
}
