/*
 * Orders PriceSheetItem objects for sorting by one field chosen at construction: UPC, priceline
 * description or description. Each field is compared with case-sensitive String.compareTo, so
 * uppercase letters sort before lowercase ones.
 */
package net.brinovia;

import java.util.Comparator;

public class PriceSheetItemComparator implements Comparator 
{

	private final SortMethod sortMethod;
	/**
	 * Passed to getPricelineDesc so that both items' priceline descriptions are built at the same
	 * length. It is used only by the PricelineDesc order.
	 */
	private final int pricelineLength;
	
    public static enum SortMethod {PartNum, UPC, Description, PricelineDesc}

    // Constructor
    public PriceSheetItemComparator (SortMethod sortMethod, int pricelineLength) 
    {
      this.sortMethod = sortMethod;
      this.pricelineLength = pricelineLength;
    }
    
	@Override
	public int compare(Object o1, Object o2) {
      // Casts required because compare() 
      // is passed base Object data type.
		PriceSheetItem item_a = (PriceSheetItem)o1;
		PriceSheetItem item_b = (PriceSheetItem)o2;

		switch (sortMethod) 
		{
			case UPC: 
				String title1 = item_a.getUPC();
				String title2 = item_b.getUPC();
				return title1.compareTo(title2);
			case PricelineDesc: 
				String pldesc1 = item_a.getPricelineDesc(pricelineLength);
				String pldesc2 = item_b.getPricelineDesc(pricelineLength);
				return pldesc1.compareTo(pldesc2);
			// PartNum has no case of its own, so it falls through to this default and sorts by
			// description.
			case Description:
			default: 
				String desc1 = item_a.getDescription();
				String desc2 = item_b.getDescription();
				return desc1.compareTo(desc2);
		}
	}

}
