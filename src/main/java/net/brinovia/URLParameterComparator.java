/*
 * Orders URL parameter names for sorting by mapping each to an integer priority. The listed names
 * get fixed values just above Integer.MIN_VALUE, so they come first in the listed order. "mb" and
 * "refid" sit at the top end of the int range, so they come last.
 */
package net.brinovia;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class URLParameterComparator implements Comparator<String> {
    private static final int MINVAL = 0x80000000;
    private static final int MAXVAL = 0x7fffffff;
    private static final Map<String, Integer> SORTORDER = createMap();
    
    private static Map<String, Integer> createMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("text", MINVAL+1);
        map.put("process", MINVAL+2);
        map.put("ID", MINVAL+3);
        map.put("ds", MINVAL+4);
        map.put("pagenum", MINVAL+10);
        map.put("itemsperpage", MINVAL+11);
        map.put("sortby", MINVAL+12);
        map.put("display", MINVAL+13);
        map.put("fqall", MINVAL+20);
        map.put("fqv", MINVAL+21);
        map.put("fq", MINVAL+22);
        map.put("sf", MINVAL+23);
        map.put("mb", MAXVAL-2);
        map.put("refid", MAXVAL);
        return map;
    }
    
    /**
     * Lookup is case-sensitive, so "id" is not treated as "ID". Unlisted names fall back to their
     * String hash. For example, "text" maps to MINVAL+1 and "refid" to MAXVAL, so compare("refid",
     * "text") is positive.
     */
    private Integer getPriority(String param) {
        if (SORTORDER.containsKey(param)) {
            return SORTORDER.get(param);
        } else  {
            return param.hashCode();
        }
    }
    
    public int compare(String param1, String param2) {
        return getPriority(param1).compareTo(getPriority(param2));
    }
}
