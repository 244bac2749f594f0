package net.brinovia;

import java.util.Comparator;

/**
 * Sorts by display sort ascending, with 0 placed after every positive value. A negative value
 * still sorts before 0. Ties, including two zeros, fall back to case-sensitive field name order. A
 * null name in a tie throws NullPointerException.
 */
public class LSISchemaFieldDisplaySortComparator implements Comparator {

	  @Override
	  public int compare(Object obj_a, Object obj_b) {

	    eclLightSpeedIndexSchemaField item_a = ((eclLightSpeedIndexSchemaField) obj_a);
	    eclLightSpeedIndexSchemaField item_b = ((eclLightSpeedIndexSchemaField) obj_b);

	    int sort1 = item_a.getDisplaySort();
	    int sort2 = item_b.getDisplaySort();
	    
	    String fieldName1 = item_a.getFieldName();
	    String fieldName2 = item_b.getFieldName();
	    
	    // if one of the values is zero then it should be last
	    if(sort1 == 0 && sort2 > 0){
	    	return 1;
	    }else if(sort1 > 0 && sort2 == 0){
	    	return -1;
	    }
	    
	    if (sort1 < sort2) {
	      return -1;
	    } else if (sort1 > sort2) {
	      return 1;
	    } else {
	      // if value are same then return the alphabetical order
	      return fieldName1.compareTo(fieldName2);
	    }

	  }

}
