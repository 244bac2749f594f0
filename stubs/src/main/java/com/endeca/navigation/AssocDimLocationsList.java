// Stand-in for the Endeca navigation client (search host that can't be had): the dimension values of one record, grouped by dimension.
package com.endeca.navigation;

import java.util.ArrayList;

public class AssocDimLocationsList extends ArrayList<AssocDimLocations> {
}
