// Stand-in for the Endeca navigation client (search host that can't be had): the supplements of a navigation result.
package com.endeca.navigation;

import java.util.ArrayList;

public class SupplementList extends ArrayList<Supplement> {
}
