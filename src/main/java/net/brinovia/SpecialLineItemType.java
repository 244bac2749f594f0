/*
 * Lists the kinds of special order lines, with NOT_SPECIAL marking an ordinary line.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SpecialLineItemType
{
	NOT_SPECIAL,
	FREIGHT,
	HANDLING,
	TAX;
	
	public static List<SpecialLineItemType> getSpecialTypes()
	{
	  // The copy is needed because Arrays.asList is fixed-size and does not support remove. The
	  // result is FREIGHT, HANDLING, TAX in declaration order.
	  List<SpecialLineItemType> typeList = new ArrayList<SpecialLineItemType>(Arrays.asList(values()));
	  typeList.remove(NOT_SPECIAL);
	  return typeList;
	}
}
