// Stand-in for the Endeca navigation client (search host that can't be had): the dimension search matches, one group per dimension.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimensionSearchResultGroupList extends ArrayList<DimensionSearchResultGroup> {
}
