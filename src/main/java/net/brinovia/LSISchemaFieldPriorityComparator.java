package net.brinovia;

import java.util.Comparator;

/**
 * Sorts by priority ascending, with 0 placed after every positive priority. A negative priority
 * still sorts before 0. Equal priorities, including two zeros, fall back to case-sensitive field
 * name order. A null name in a tie throws NullPointerException.
 */
public class LSISchemaFieldPriorityComparator implements Comparator {

	  @Override
	  public int compare(Object obj_a, Object obj_b) {

	    eclLightSpeedIndexSchemaField item_a = ((eclLightSpeedIndexSchemaField) obj_a);
	    eclLightSpeedIndexSchemaField item_b = ((eclLightSpeedIndexSchemaField) obj_b);

	    int priority1 = item_a.getPriority();
	    int priority2 = item_b.getPriority();
	    
	    String fieldName1 = item_a.getFieldName();
	    String fieldName2 = item_b.getFieldName();
	    
	    // if one of the values is zero then it should be last
	    if(priority1 == 0 && priority2 > 0){
	    	return 1;
	    }else if(priority1 > 0 && priority2 == 0){
	    	return -1;
	    }
	    
	    if (priority1 < priority2) {
	      return -1;
	    } else if (priority1 > priority2) {
	      return 1;
	    } else {
	      // if value are same then return the alphabetical order
	      return fieldName1.compareTo(fieldName2);
	    }
	

	  }

	
}
