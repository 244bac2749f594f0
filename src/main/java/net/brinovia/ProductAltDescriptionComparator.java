/*
 * Orders eclProduct objects by alternate description with case-sensitive String.compareTo, so
 * "Zinc" sorts before "bolt".
 */
package net.brinovia;

import java.util.Comparator;

public class ProductAltDescriptionComparator implements Comparator 
{

	@Override
	public int compare(Object o1, Object o2) {
		eclProduct item_a = (eclProduct)o1;
		eclProduct item_b = (eclProduct)o2;

		String str1 = item_a.getAltDescription();
		String str2 = item_b.getAltDescription();

		return str1.compareTo(str2);
	}

}
