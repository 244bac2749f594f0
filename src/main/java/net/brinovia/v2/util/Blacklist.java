package net.brinovia.v2.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks run in a fixed order: strict (only when requested), then lax, then script. The first
 * match wins and blanks the value.
 */
public class Blacklist {

    // Checked by both strict and lax filtering: event-handler attributes and other unwanted content
    private static final List<String> LaxBlackList = new ArrayList<> (Arrays.asList(
        "ONMOUSE", "ONCLICK", "ONLOAD", "ONBLUR", "ONFOCUS", "ONERROR", "ONTOGGLE", "ONEVENT",
        "FUCK",
        "[URL="
    ));

    // Strict blacklist checks for attempts to inject arbitrary links into boxes
    private static final List<String> StrictBlackList = new ArrayList<> (Arrays.asList(
        "<","%3C","X3C","U003C",
        ">","%3E","X3E","U003E",
        "HTTP", "//", "%2F%2F", "X2FX2F", "U002FU002F"
    ));

    // Script-related words; only rejected when an item of ScriptHackList2 is present as well
    private static final List<String> ScriptHackList1 = new ArrayList<>(Arrays.asList(
        "FRAME","FUNCTION",
        "ALERT","WINDOW","PROMPT","PARENT",
        "MARQUEE","OBJECT","EVAL","QSS","INPUT","EMBED"
    ));

    /**
     * Encoded brackets, slashes, quotes and backticks. A script word alone, such as ALERT, passes
     * unless one of these also appears.
     */
    private static final List<String> ScriptHackList2 = new ArrayList<>(Arrays.asList(
        "<", "%3C", "X3C", "U003C",
        ">", "%3E", "X3E", "U003E",
        "&lt", "&gt",
        "//", "%2F%2F", "X2FX2F", "U002FU002F",
        "%22", "X22", "U0022",
        "%27", "X27", "U0027",
        "`", "%60", "X60", "U0060"
    ));

    /**
     * Filters out various types of known JavaScript hacks
     * that can be embedded into text boxes.
     *   LAX filter: eliminates common link-based hacks. Appropriate for:
     *     - name
     *     - memo
     *   STRICT filter: eliminates all HREFs. Appropriate for:
     *     - eclBranchList Title
     *     - Any element that should not contain links
     *
     * @param value         The value under consideration
     * @param strictBlacklist    If false, will only filter a limited set of common hack-types that don't prohibit all links.
     * @return              The value, or '' if the blacklist was tripped
     */
    public static String filter(String value, boolean strictBlacklist) {
        return filter(value,strictBlacklist,null);
    }
    /**
     * A null value returns null. A tripped value returns "", and the matching list name is
     * appended to blackListType when that buffer is given.
     */
    public static String filter(String value, boolean strictBlacklist, java.lang.StringBuffer blackListType) {
        // The word exemptions look at the whole value, not the matched spot. ONKEY is allowed when
        // DONKEY or MONKEY appears anywhere. FORM is allowed alongside INFORMATION or TRANSFORM,
        // and SCRIPT alongside DESCRIPTION.
        if (value == null) {
            return null;
        } else if (strictBlacklist && (StringUtil.containsListItemIgnoreCase(value, net.brinovia.v2.util.Blacklist.StrictBlackList) ||
            (StringUtil.containsIgnoreCase(value,"ONKEY")&&!StringUtil.containsIgnoreCase(value,"DONKEY")&&!StringUtil.containsIgnoreCase(value,"MONKEY")))) {
            if (blackListType != null) blackListType.append("StrictBlackList");
            return "";
        } else if (StringUtil.containsListItemIgnoreCase(value, net.brinovia.v2.util.Blacklist.LaxBlackList)) {
            if (blackListType != null) blackListType.append("LaxBlackList");
            return "";
        } else if ((StringUtil.containsListItemIgnoreCase(value, net.brinovia.v2.util.Blacklist.ScriptHackList1) ||
            ( StringUtil.containsIgnoreCase(value,"FORM") && !StringUtil.containsIgnoreCase(value,"INFORMATION") && !StringUtil.containsIgnoreCase(value,"TRANSFORM"))||
            ( StringUtil.containsIgnoreCase(value,"SCRIPT") && !StringUtil.containsIgnoreCase(value,"DESCRIPTION"))) &&
            StringUtil.containsListItemIgnoreCase(value, net.brinovia.v2.util.Blacklist.ScriptHackList2)) {
            if (blackListType != null) blackListType.append("ScriptHackList");
            return "";
        } else {
            // An untripped value is returned as the same instance.
            return value;
        }
    }
}
