// Stand-in for the Endeca navigation client (search host that can't be had): the result of a
// query; each part is present only when the query asked for it.
package com.endeca.navigation;

public class ENEQueryResults {
    Navigation navigation;
    ERecList eRecs;
    DimensionSearchResult dimensionSearch;
    double totalNetworkAndComputeTime;

    public boolean containsNavigation() {
        return navigation != null;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public boolean containsERecs() {
        return eRecs != null;
    }

    public ERecList getERecs() {
        return eRecs;
    }

    public boolean containsDimensionSearch() {
        return dimensionSearch != null;
    }

    public DimensionSearchResult getDimensionSearch() {
        return dimensionSearch;
    }

    /** In seconds. */
    public double getTotalNetworkAndComputeTime() {
        return totalNetworkAndComputeTime;
    }
}
