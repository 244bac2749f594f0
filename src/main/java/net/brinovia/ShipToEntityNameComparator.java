/*
 * Orders ship-tos by name and then by address city, with an option to reverse the city order. The
 * name test ignores case but the ordering does not, so names that differ only in case are ordered
 * by city alone.
 */
package net.brinovia;

import java.util.Comparator;

public class ShipToEntityNameComparator implements Comparator
{
  private boolean reverseCitySortOrder;

	public ShipToEntityNameComparator()
	{
		reverseCitySortOrder = false;
	}

	public ShipToEntityNameComparator(final boolean reverseCitySort)
	{
		reverseCitySortOrder = reverseCitySort;
	}

    public int compare(Object a, Object b)
    {
		String   str1;
		String   str2;
		String   city1;
		String   city2;
		eclShipTo item_a = (eclShipTo) a;
		eclShipTo item_b = (eclShipTo) b;
		str1 = item_a.getName();
		str2 = item_b.getName();
		city1 = item_a.getAddress().getCity();
		city2 = item_b.getAddress().getCity();
		// Example: "ACME" and "acme" match here, so their order comes from the city comparison.
		// "Acme" and "Beta" return the case-sensitive compareTo of the names.
		if (!str1.equalsIgnoreCase(str2))
		{
			return str1.compareTo( str2 );
		}
		else
		{
			// Only the city comparison is reversed; names always sort ascending.
			if (reverseCitySortOrder)
				return city2.compareTo( city1 );
			else
				return city1.compareTo( city2 );
		}
    }
}
