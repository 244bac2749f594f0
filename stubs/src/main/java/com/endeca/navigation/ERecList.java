// Stand-in for the Endeca navigation client (search host that can't be had): a list of records.
package com.endeca.navigation;

import java.util.ArrayList;

public class ERecList extends ArrayList<ERec> {
}
