/*
 * Orders eclDrillItem objects by name with String.compareTo, so ordering is case-sensitive by
 * character code.
 */
package net.brinovia;

import java.util.Comparator;

public class DrillItemNameComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		eclDrillItem item_a = (eclDrillItem) a;
		eclDrillItem item_b = (eclDrillItem) b;

		String str1 = item_a.getName();
		String str2 = item_b.getName();

		return str1.compareTo(str2);
	}
	
}
