// Stand-in for the Endeca navigation client (search host that can't be had): the result of a
// dimension search.
package com.endeca.navigation;

public class DimensionSearchResult {
    private final DimensionSearchResultGroupList results = new DimensionSearchResultGroupList();

    public DimensionSearchResultGroupList getResults() {
        return results;
    }
}
