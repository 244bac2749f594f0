package net.brinovia.json;

import java.util.Comparator;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicJSONComparator implements Comparator<JSONObject>{
    private String compareBy = "";
    private boolean isString = true;

    public DynamicJSONComparator (String value, boolean isString){
        this.compareBy = value;
        this.isString = isString;
    }

    // compares two JSON objects based on CompareBy tag
    // this is dynamic comparator so can be used for comparison on any tag by setting compareBy.
    public int compare(JSONObject a, JSONObject b) {
        String valA = new String();
        String valB = new String();
        try {
            // strip out any tags: "<p>, <dl>, etc so just sorting on the text
            valA = a.get(compareBy).toString().replaceAll("\\<.*?\\>", "");
            valB = b.get(compareBy).toString().replaceAll("\\<.*?\\>", "");
        }
        catch (JSONException e) {
            eclSystem.alert(LogCategory.System, LogLevel.Error,  "Invalid JSON string: ", compareBy, e);
            // A missing key is logged and the pair is treated as equal.
            return 0;
        }

        // user requested string compare
        if (isString)
            return valA.compareToIgnoreCase(valB);

        // determine if incoming is a potential date
        boolean is_date = false;
        // The delimiter is picked from the first value only, and both values must then hold
        // exactly two, as in "3/14/2021" or "2021-03-14".
        String delim = valA.contains("/") ? "/" : "-";
        int count1 = StringUtils.countMatches(valA, delim);
        int count2 = StringUtils.countMatches(valB, delim);
        if (count1 == 2 && count2 == 2)
            is_date = true;

        if (is_date)
            return DateUtil.compareTo(valA, valB);
        // else compare strings as if they are integers
        else {
            // Every non-digit is removed, so "$1,250" compares as 1250 and "1.5" as 15.
            valA = valA.replaceAll("[^\\d]", "");
            valB = valB.replaceAll("[^\\d]", "");
            int intA = eclSystem.StringToInt(valA);
            int intB = eclSystem.StringToInt(valB);
            if (intA < intB)
                return -1;
            else if (intA > intB)
                return 1;
            else
                return 0;
        }
    }
}
