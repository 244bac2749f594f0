// Stand-in for the Endeca navigation client (search host that can't be had): the groups of refinement dimensions.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimGroupList extends ArrayList<DimGroup> {
}
