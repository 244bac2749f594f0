/*
 * Orders eclProduct objects by their first customer part number (index 0) with case-sensitive
 * String.compareTo.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductCustomerPartNumberComparator implements Comparator 
{

	@Override
	public int compare(Object o1, Object o2) {
		eclProduct item_a = (eclProduct)o1;
		eclProduct item_b = (eclProduct)o2;

		String str1 = item_a.getCustomerPartNumber(0);
		String str2 = item_b.getCustomerPartNumber(0);

		return str1.compareTo(str2);
	}

}
