/*
 * Sorts web elements by name in ascending order, using String.compareTo, so the order is
 * case-sensitive.
 */
package net.brinovia;

import java.util.Comparator;

public class WebElementComparator implements Comparator {
	
	public int compare (Object o1, Object o2) {

		eclWebElement item_a = (eclWebElement) o1;
		eclWebElement item_b = (eclWebElement) o2;

		String str1 = item_a.getName();
		String str2 = item_b.getName();

		// ascending order
		return str1.compareTo(str2);
	}

}
