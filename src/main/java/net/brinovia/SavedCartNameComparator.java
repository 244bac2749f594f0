/*
 * Orders saved carts by name, ignoring case by lowercasing both names before a plain String
 * comparison.
 */
package net.brinovia;

import java.util.Comparator;

public class SavedCartNameComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		eclSavedCart item_a = (eclSavedCart) a;
		eclSavedCart item_b = (eclSavedCart) b;
		String str1 = item_a.getName().toLowerCase();
		String str2 = item_b.getName().toLowerCase();
		
		return str1.compareTo(str2);
	}
}
