/*
 * Orders eclProduct objects by the string value of one class attribute, named at construction,
 * with case-sensitive String.compareTo.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductClassComparator implements Comparator 
{

	/**
	 * Stored uppercased, so every lookup through getClassDataValue uses one casing. The
	 * no-argument constructor leaves it empty.
	 */
	private String classDataName;
	
	public ProductClassComparator()
	{
		this.classDataName = "";  // uppercase name of class attribute
	}
	
	public ProductClassComparator(String classDataName)
	{
		this.classDataName = classDataName.toUpperCase();  // uppercase name of class attribute
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		eclProduct item_a = (eclProduct)o1;
		eclProduct item_b = (eclProduct)o2;

		String str1 = item_a.getClassDataValue(this.classDataName);
		String str2 = item_b.getClassDataValue(this.classDataName);

		return str1.compareTo(str2);
	}

}
