/*
 * Orders eclProduct objects by one class attribute read as an integer through
 * eclSystem.StringToInt. This puts "9" before "10", which a string comparison would reverse.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductClassComparatorInt implements Comparator 
{

	/**
	 * Uppercased at construction; the no-argument constructor leaves it empty.
	 */
	private String classDataName;
	
	public ProductClassComparatorInt()
	{
		this.classDataName = "";  // uppercase name of class attribute
	}
	
	public ProductClassComparatorInt(String classDataName)
	{
		this.classDataName = classDataName.toUpperCase();  // uppercase name of class attribute
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		eclProduct item_a = (eclProduct)o1;
		eclProduct item_b = (eclProduct)o2;

		int iOne = eclSystem.StringToInt(item_a.getClassDataValue(this.classDataName));
		int iTwo = eclSystem.StringToInt(item_b.getClassDataValue(this.classDataName));
		
		// A three-way test avoids the overflow that iOne - iTwo could hit.
		if (iOne < iTwo)
			return -1;
		else if (iOne > iTwo)
			return 1;
		else
			return 0;
	}

}
