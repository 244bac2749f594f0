/*
 * Orders eclProdConfig objects by manufacturer, then by name, using case-sensitive
 * String.compareTo.
 */
package net.brinovia;

import java.util.Comparator;

public class ProdConfigComparator implements Comparator 
{

	public ProdConfigComparator()
	{
	}
	
	@Override
	public int compare(Object o1, Object o2) {
      // Casts required because compare() 
      // is passed base Object data type.
		eclProdConfig item_a = (eclProdConfig)o1;
		eclProdConfig item_b = (eclProdConfig)o2;
		
		String pconfig1 = item_a.getManufacturer();
		String pconfig2 = item_b.getManufacturer();
		int prodComp = pconfig1.compareTo(pconfig2);

		// A nonzero result means the manufacturers differ and decide the order. Zero means they
		// match, so the names break the tie.
		if (prodComp != 0)
			return prodComp;
		else
		{
			String name1 = item_a.getName();
			String name2 = item_b.getName();
			return name1.compareTo(name2);
		}
	}

}
