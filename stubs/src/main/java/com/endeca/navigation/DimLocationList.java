// Stand-in for the Endeca navigation client (search host that can't be had): one dimension search match, as a list of values.
package com.endeca.navigation;

import java.util.ArrayList;

public class DimLocationList extends ArrayList<DimLocation> {
}
