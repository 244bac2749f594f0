// Stand-in for the Endeca navigation client (search host that can't be had): the navigation references of a supplement.
package com.endeca.navigation;

import java.util.ArrayList;

public class NavigationRefsList extends ArrayList<DimValList> {
}
