/*
 * Orders eclProductAnswer objects by their created-date strings, letting eclSystem.isLaterDate
 * settle pairs that differ.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductAnswerDateComparator implements Comparator 
{

	@Override
	public int compare(Object o1, Object o2) {
		eclProductAnswer item_a = (eclProductAnswer)o1;
		eclProductAnswer item_b = (eclProductAnswer)o2;

		String date1 = item_a.getCreatedDate();
		String date2 = item_b.getCreatedDate();

		// If either date is shorter than ten characters, the pair counts as equal.
		if (date1.length() >= 10 && date2.length() >= 10 )
		{
			// When isLaterDate(date2, date1) holds, o1 sorts after o2.
			if (date1.equals(date2))
				return 0;
			else if (eclSystem.isLaterDate(date2, date1))
				return 1;
			else
				return -1;
		}
		else
			return 0;
	}

}
