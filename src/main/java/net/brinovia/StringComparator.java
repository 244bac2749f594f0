/*
 * Compares two Strings in case-sensitive natural order; non-String arguments throw
 * ClassCastException.
 */
package net.brinovia;

import java.util.Comparator;

public class StringComparator implements Comparator
{

	public StringComparator()
	{
	}

    public int compare(Object a, Object b)
    {
		String   item_a = (String) a;
		String   item_b = (String) b;
		return item_a.compareTo( item_b );
    }

}
