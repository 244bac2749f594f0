/*
 * Orders eclProduct objects by the now-quantity summed over all of their availability entries,
 * with the smaller total first.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductAvailabilityComparator implements Comparator 
{

	@Override
	public int compare(Object o1, Object o2) {
		eclProduct item_a = (eclProduct)o1;
		eclProduct item_b = (eclProduct)o2;
		
		int qtyOne = 0;
		int qtyTwo = 0;

		for(int i = 0; i < item_a.getAvailabilityCount(); i++ )
			qtyOne += item_a.getAvailability(i).getNowQuantity().getNumber();
	
		for(int i = 0; i < item_b.getAvailabilityCount(); i++ )
			qtyTwo += item_b.getAvailability(i).getNowQuantity().getNumber();
		
		// Three-way comparison instead of subtracting the totals avoids int overflow. For example,
		// totals 5 and 12 give -1.
		if (qtyOne < qtyTwo)
			return -1;
		else if (qtyOne > qtyTwo)
			return 1;
		else
			return 0;
	}

}
