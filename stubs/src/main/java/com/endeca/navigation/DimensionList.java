// Stand-in for the Endeca navigation client (search host that can't be had): a list of dimensions.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimensionList extends ArrayList<Dimension> {
}
