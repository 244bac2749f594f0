package net.brinovia;

import java.util.Comparator;

/** This sorts two Strings but treats them separately as numbers
  *
*/
public class StringDoubleComparator implements Comparator
{

	public StringDoubleComparator()
	{
	}

    public int compare(Object a, Object b)
    {
		// Compared as numbers after conversion, so "10" sorts after "9", unlike string order.
		final double   item_a = eclSystem.StringToDouble((String)a);
		final double   item_b = eclSystem.StringToDouble((String)b);
		if (item_a < item_b)
			return -1;
		else if (item_a > item_b)
			return 1;
		else
			return 0;
    }

}
