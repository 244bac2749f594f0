/*
 * Evaluates one access rule string, such as "INCLUDE:BRANCH=01,02" or "EXCLUDE:STATE=OH", against
 * a user, an address and/or a product. The string is stored as given; the builder and static
 * helpers read its INCLUDE/EXCLUDE prefix, the flag between ":" and "=", and the comma-separated
 * targets after "=". evaluate asks the matches and get*Matches helpers for a tri-state result per
 * flag, then an include list passes when no result is false and an exclude list passes when no
 * result is true. Empty lists, lists without targets and calls with no objects all pass.
 */
package net.brinovia.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.brinovia.eclAddress;
import net.brinovia.eclProduct;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class AccessFilter implements AccessFilterIF {

    /**
     * Prefixes are compared against an upper-cased copy of the list, so "include:" is treated the
     * same as "INCLUDE:".
     */
    public static final String EXCLUDE_FLAG = "EXCLUDE:";
    public static final String INCLUDE_FLAG = "INCLUDE:";

    /**
     * Each flag is detected by whether the upper-cased list contains ":NAME="; the trailing "="
     * keeps ":CONTACT=" from matching a CONTACTCLASS list and ":CUSTOMER=" from matching a
     * CUSTOMERTYPE list.
     */
    public static final String BRANCH_FLAG = ":BRANCH=";
    public static final String CONTACT_FLAG = ":CONTACT=";
    public static final String CONTACT_CLASS_FLAG = ":CONTACTCLASS=";
    public static final String CUSTOMER_FLAG = ":CUSTOMER=";
    public static final String CUSTOMER_TYPE_FLAG = ":CUSTOMERTYPE=";
    public static final String EMAIL_FLAG = ":EMAIL=";
    public static final String SITE_CODE_FLAG = ":SITECODE=";

    /**
     * Bare names such as "BRANCH", cut out from between ":" and "=", used by buildAccessListStr to
     * reject unsupported flags.
     */
    public static final List<String> USER_FLAGS = new ArrayList<String>(Arrays.asList(
        StringUtils.substringBetween(BRANCH_FLAG, ":", "="),
        StringUtils.substringBetween(CONTACT_FLAG, ":", "="),
        StringUtils.substringBetween(CONTACT_CLASS_FLAG, ":", "="),
        StringUtils.substringBetween(CUSTOMER_FLAG, ":", "="),
        StringUtils.substringBetween(CUSTOMER_TYPE_FLAG, ":", "="),
        StringUtils.substringBetween(EMAIL_FLAG, ":", "="),
        StringUtils.substringBetween(SITE_CODE_FLAG, ":", "=")
    ));

    public static final String ZIP_CODE_FLAG = ":ZIP_CODE=";
    public static final String STATE_FLAG = ":STATE=";
    public static final String COUNTRY_FLAG = ":COUNTRY=";

    public static final List<String> ADDRESS_FLAGS = new ArrayList<String>(Arrays.asList(
        StringUtils.substringBetween(ZIP_CODE_FLAG, ":", "="),
        StringUtils.substringBetween(STATE_FLAG, ":", "="),
        StringUtils.substringBetween(COUNTRY_FLAG, ":", "=")
    ));

    public static final String BUYLINE_FLAG = ":BUYLINE=";
    public static final String PRICELINE_FLAG = ":PRICELINE=";
    public static final String PRODUCT_ID_FLAG = ":PRODUCTID=";
    public static final String LSI_FIELD_FLAG = ":LSIFIELD=";

    public static final List<String> PRODUCT_FLAGS = new ArrayList<String>(Arrays.asList(
        StringUtils.substringBetween(BUYLINE_FLAG, ":", "="),
        StringUtils.substringBetween(PRICELINE_FLAG, ":", "="),
        StringUtils.substringBetween(PRODUCT_ID_FLAG, ":", "="),
        StringUtils.substringBetween(LSI_FIELD_FLAG, ":", "=")
    ));

    /**
     * An empty list makes evaluate return true for any input.
     */
    private String accessListStr = "";

    public AccessFilter() {}

    public AccessFilter(String accessListStr) {
        this.setAccessListStr(accessListStr);
    }

    /**
     * Example: flag " branch ", include true, targets "01,02 " builds "INCLUDE:branch=01,02"; the
     * flag keeps the caller's case, which evaluate tolerates because it upper-cases before
     * searching.
     */
    public AccessFilter(String flag, boolean include, String commaDelimitedTargets) {
        this(AccessFilter.buildAccessListStr(flag, include, commaDelimitedTargets));
    }

    private static String buildAccessListStr(String flag, boolean include, String commaDelimitedTargets) {
        // Null or empty targets still build a valid string ending in "=", which evaluate treats as
        // always passing.
        if (StringUtil.isEmpty(flag)) throw new RuntimeException("flag must not be empty/null");

        flag = flag.trim();

        if (   !StringUtil.containsIgnoreCase(AccessFilter.USER_FLAGS, flag)
            && !StringUtil.containsIgnoreCase(AccessFilter.ADDRESS_FLAGS, flag)
            && !StringUtil.containsIgnoreCase(AccessFilter.PRODUCT_FLAGS, flag)
        ) throw new RuntimeException(flag + " is not a supported flag");

        return (include ? AccessFilter.INCLUDE_FLAG + flag : AccessFilter.EXCLUDE_FLAG + flag)
            + "=" + (!StringUtil.isEmpty(commaDelimitedTargets) ? commaDelimitedTargets.trim() : "");
    }

    /**
     * Null or empty input gives false; the prefix test ignores case.
     */
    public static boolean isIncludeList(String accessListStr) {
        return !StringUtil.isEmpty(accessListStr) ? accessListStr.toUpperCase().startsWith(AccessFilter.INCLUDE_FLAG) : false;
    }

    /**
     * Returns the text between the first ":" and the following "=", upper-cased, e.g.
     * "exclude:state=OH" gives "STATE"; null or empty input gives "".
     */
    public static String getAccessFlag(String accessListStr) {
        return !StringUtil.isEmpty(accessListStr) ? StringUtils.substringBetween(accessListStr, ":", "=").toUpperCase() : "";
    }

    /**
     * Tabs become spaces and the text is split on "="; only the segment after the first "=" is
     * used. A single target is trimmed, while several targets have every space removed, e.g.
     * "INCLUDE:STATE=OH, K Y" gives ["OH", "KY"].
     */
    public static List<String> getAccessPredicates(String accessListStr) {
        List<String> predicates = new ArrayList<>();

        if (StringUtil.isEmpty(accessListStr))
            return predicates; // empty

        accessListStr = accessListStr.replaceAll("\t", " ");

        String[] parts = accessListStr.split("=");

        // String.split drops trailing empty strings, so both "INCLUDE:STATE" and "INCLUDE:STATE="
        // give one part and return an empty list.
        if (parts.length == 1 || StringUtil.isEmpty(parts[1]))    // we don't care if the access text is legit, we just don't want arrayoutofbounds
            return predicates; // empty

        String predicateStr = parts[1];

        if (predicateStr.indexOf(",") == -1) {
            predicates.add(predicateStr.trim());
        } else {
            predicates = Stream.of(predicateStr.split(","))
                .map(target -> target.replace(" ", ""))
                .collect(Collectors.toList());
        }

        return predicates;
    }

    @Override
    public boolean isLeafNode() {
        return true;
    }

    /**
     * Example: "INCLUDE:STATE=OH,KY" gives "STATE IS OH,KY" and an EXCLUDE list gives "STATE IS
     * NOT ..."; any prefix other than INCLUDE is labelled IS NOT, and a list with no targets gives
     * "".
     */
    @Override
    public String toLabel() {

        String accessList = this.getAccessListStr();

        if (StringUtil.isEmpty(accessList))
            return "";

        accessList = accessList.trim();

        boolean include = accessList.toUpperCase().startsWith(AccessFilter.INCLUDE_FLAG);

        accessList = accessList.substring(accessList.indexOf(":") + 1);

        int equalsIndex = accessList.indexOf("=");

        String flag = accessList.substring(0, equalsIndex);
        String value = accessList.substring(equalsIndex + 1);

        return !StringUtil.isEmpty(value) ? flag + (include ? " IS " : " IS NOT ") + value : "";
    }

    public String getAccessListStr() {
        return accessListStr;
    }

    public void setAccessListStr(String accessListStr) {
        this.accessListStr = accessListStr;
    }

    @JsonIgnore
    public String getList() {
        return this.getAccessListStr();
    }

    @JsonIgnore
    public void setList(String accessList) {
        this.setAccessListStr(accessList);
    }

    /**
     * Each single-object overload passes null for the other two, and a null object leaves all of
     * its flags at null, which never affects the outcome.
     */
    @JsonIgnore
    public boolean isActive(eclUser user) {
        return this.isActive(user, null, null);
    }

    @JsonIgnore
    public boolean isActive(eclAddress address) {
        return this.isActive(null, address, null);
    }

    @JsonIgnore
    public boolean isActive(eclProduct product) {
        return this.isActive(null, null, product);
    }

    @JsonIgnore
    public boolean isActive(eclUser user, eclAddress address, eclProduct product) {
        return this.evaluate(user, address, product);
    }

    @Override
    public boolean evaluate(eclUser user, eclAddress address, eclProduct product) {

        String accessList = this.getList();
        // With no object to test there is nothing to compare, so access is granted.
        if ((user == null && address == null && product == null) // just checking for access, don't know what will be evaluated
            || StringUtil.isEmpty(accessList)) {
            return true;
        }

        int idx = accessList.indexOf("=");
        // No "=" or nothing after it means no targets, so the rule passes.
        if (idx < 0 || accessList.length() <= idx + 1) {
            return true;
        }

        // Targets after the first "=" are trimmed as a whole and split on commas; each item is
        // trimmed again where it is compared.
        Vector itemsToMatch = eclSystem.splitString(accessList.substring(idx + 1).trim(), ',');
        if (itemsToMatch.size() == 0) {
            return true;
        }

        // The upper-cased copy is used only to detect prefix and flags; targets keep their
        // original case from accessList.
        String accessListUC = accessList.toUpperCase();

        // all match objects are tri-state:
        // NULL = item not on access list, will not impact filtering
        // FALSE = item is on access list and it does NOT satisfy condition, fails an INCLUDE list
        // TRUE = item is on access list and it DOES satisfy condition, fails an EXCLUDE list
        Boolean customerMatch = null;
        Boolean contactMatch = null;
        Boolean branchMatch = null;
        Boolean siteCodeMatch = null;
        Boolean emailMatch = null;
        Boolean customerTypeMatch = null;
        Boolean contactClassMatch = null;

        // Each user result stays null unless the list names that flag, so a BRANCH list leaves
        // customer, email and the others neutral.
        if (user != null) {
            Boolean[] userMatches = this.getUserMatches(user, accessListUC, itemsToMatch);

            customerMatch = userMatches[0];
            contactMatch = userMatches[1];
            branchMatch = userMatches[2];
            siteCodeMatch = userMatches[3];
            emailMatch = userMatches[4];

            customerTypeMatch = userMatches[5];
            contactClassMatch = userMatches[6];
        }

        Boolean zipCodeMatch = null;
        Boolean stateMatch = null;
        Boolean countryMatch = null;

        if (address != null) {
            Boolean[] addressMatches = this.getAddressMatches(address, accessListUC, itemsToMatch);

            zipCodeMatch = addressMatches[0];
            stateMatch = addressMatches[1];
            countryMatch = addressMatches[2];
        }

        Boolean buyLineMatch = null;
        Boolean priceLineMatch = null;
        Boolean productIdMatch = null;
        Boolean lisFieldMatch = null;

        if (product != null) {
            Boolean[] productMatches = this.getProductMatches(product, accessListUC, itemsToMatch);

            buyLineMatch = productMatches[0];
            priceLineMatch = productMatches[1];
            productIdMatch = productMatches[2];
            lisFieldMatch = productMatches[3];
        }

        // Example: "INCLUDE:BRANCH=01,02" with a user on branch "03" gives branchMatch false and
        // denies; evaluating only a product leaves every result null and grants.
        if (accessListUC.startsWith(AccessFilter.INCLUDE_FLAG)) {
            return matchSatisfied(customerMatch) && matchSatisfied(contactMatch) &&
                matchSatisfied(branchMatch) && matchSatisfied(siteCodeMatch) && matchSatisfied(emailMatch) &&
                matchSatisfied(customerTypeMatch) && matchSatisfied(contactClassMatch) &&
                matchSatisfied(zipCodeMatch) && matchSatisfied(stateMatch) && matchSatisfied(countryMatch) &&
                matchSatisfied(buyLineMatch) && matchSatisfied(priceLineMatch) && matchSatisfied(productIdMatch) &&
                matchSatisfied(lisFieldMatch);
        } else if (accessListUC.startsWith(AccessFilter.EXCLUDE_FLAG)) {
            // Example: "EXCLUDE:STATE=OH" denies an address in "OH" because stateMatch is true,
            // and grants one in "KY".
            return matchFailed(customerMatch) && matchFailed(contactMatch) &&
                matchFailed(branchMatch) && matchFailed(siteCodeMatch) && matchFailed(emailMatch) &&
                matchFailed(customerTypeMatch) && matchFailed(contactClassMatch) &&
                matchFailed(zipCodeMatch) && matchFailed(stateMatch) && matchFailed(countryMatch) &&
                matchFailed(buyLineMatch) && matchFailed(priceLineMatch) && matchFailed(productIdMatch) &&
                matchFailed(lisFieldMatch);
        } else {
            // neither an INCLUDE nor an EXCLUDE item list
            return true;
        }
    }

    /**
     * Returns null when the list does not name the flag; otherwise true as soon as one trimmed
     * item equals the trimmed value through StringUtil.nullEquals, else false. A null or empty
     * value is compared as "".
     */
    private Boolean matches(Vector items, String flag, String matchString) {
        if (!this.getList().toUpperCase().contains(flag)) {
            return null;
        }
        matchString = !StringUtil.isEmpty(matchString) ? matchString.trim() : "";
        for (int i = 0; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            if (StringUtil.nullEquals(item.trim(), matchString, false)) {
                return true;
            }
        }
        return false;
    }

    private Boolean[] getUserMatches(eclUser user, String accessListUC, Vector itemsToMatch) {
        Boolean customer = this.matches(itemsToMatch, AccessFilter.CUSTOMER_FLAG, user.getEntityID());
        Boolean contact = this.matches(itemsToMatch, AccessFilter.CONTACT_FLAG, user.getContactID());
        Boolean branch = this.matches(itemsToMatch, AccessFilter.BRANCH_FLAG, user.getEntity().getBranchID());
        Boolean siteCode = this.matches(itemsToMatch, AccessFilter.SITE_CODE_FLAG, user.getSiteCode());
        // Only the contact's first email address, index 0, is compared.
        Boolean email = this.matches(itemsToMatch, AccessFilter.EMAIL_FLAG, user.getContact().getEmailAddress(0).getAddress());

        Boolean customerType = null;

        // True if any of the entity's customer types matches an item; false if none does or the
        // entity has no customer types.
        if (accessListUC.contains(AccessFilter.CUSTOMER_TYPE_FLAG)) {
            for (int j = 0; j < user.getEntity().getCustomerTypeCount(); j++) {
                if (this.matches(itemsToMatch, AccessFilter.CUSTOMER_TYPE_FLAG, user.getEntity().getCustomerType(j))) {
                    customerType = true;
                    break;
                }
            }
            if (customerType == null) customerType = false;
        }

        Boolean contactClass = null;

        // Same rule as customer types, applied to the contact's classifications.
        if (accessListUC.contains(AccessFilter.CONTACT_CLASS_FLAG)) {
            for (int j = 0; j < user.getContact().getClassificationCount(); j++) {
                if (this.matches(itemsToMatch, AccessFilter.CONTACT_CLASS_FLAG, user.getContact().getClassificationItem(j))) {
                    contactClass = true;
                    break;
                }
            }
            if (contactClass == null) contactClass = false;
        }

        return new Boolean[] { customer, contact, branch, siteCode, email, customerType, contactClass };
    }

    private Boolean[] getAddressMatches(eclAddress address, String accessListUC, Vector itemsToMatch) {
        Boolean state = this.matches(itemsToMatch, AccessFilter.STATE_FLAG, address.getState());
        Boolean country = this.matches(itemsToMatch, AccessFilter.COUNTRY_FLAG, address.getCountry());
        Boolean zipCode = null;

        // The first matching item wins; if none matches, or there are no items, the result is
        // false.
        if (accessListUC.contains(AccessFilter.ZIP_CODE_FLAG)) {
            for (Object obj : itemsToMatch) {
                String item = (String) obj;

                String zipOrig = address.getPostalCode();

                // A range item like "40100-40299" is compared numerically and inclusively against
                // the postal code's part before its first "-", so "40250-1234" matches via 40250.
                if (item.indexOf("-") > 0) { //zip code range ex/ 40100-40299
                    int zipTrim = eclSystem.StringToInt(zipOrig);
                    String[] zipRange = item.split("-");
                    int zipStart = eclSystem.StringToInt(zipRange[0]);
                    int zipEnd = eclSystem.StringToInt(zipRange[1]);

                    if (zipOrig.indexOf("-") > 0) {
                        String[] zipTrimmer = zipOrig.split("-");
                        zipTrim = eclSystem.StringToInt(zipTrimmer[0]);
                    }
                    if ((zipTrim < zipStart) || (zipTrim > zipEnd)) {
                        continue;
                    }
                    zipCode = true;
                    break;
                } else { //postal code contains the item
                    if (address.getPostalCode().indexOf(item.trim()) < 0) {
                        continue;
                    }
                    zipCode = true;
                    break;
                }
            }
            if (zipCode == null) zipCode = false;
        }

        return new Boolean[] { zipCode, state, country };
    }

    private Boolean[] getProductMatches(eclProduct product, String accessListUC, Vector itemsToMatch) {
        Boolean buyLine = this.matches(itemsToMatch, AccessFilter.BUYLINE_FLAG, product.getBuyLine());
        Boolean priceLine = this.matches(itemsToMatch, AccessFilter.PRICELINE_FLAG, product.getPriceLine());
        Boolean productId = this.matches(itemsToMatch, AccessFilter.PRODUCT_ID_FLAG, product.getPartNumber());
        Boolean lsiField = null;

        // Items are "field:value" pairs split at the first ":", e.g. "COLOR:Red"; items with no
        // ":" or nothing after it are skipped. The value is compared, ignoring case, with the
        // product's attribute for that field and part number, and the first match gives true.
        if (accessListUC.contains(AccessFilter.LSI_FIELD_FLAG)) {
            for (Object obj : itemsToMatch) {
                String item = (String) obj;

                // items are field:value pairs
                int isp = item.indexOf(":");

                if (isp < 0 || item.length() <= isp + 1) continue;

                String field = item.substring(0, isp);
                String value = item.substring(isp + 1);

                if (value.trim().equalsIgnoreCase(product.getLSI().getProdAttrValue(product.getPartNumber(), field).trim())) {
                    lsiField = true;
                    break;
                }
            }
            if (lsiField == null) lsiField = false;
        }

        return new Boolean[] { buyLine, priceLine, productId, lsiField };
    }

    /**
     * Used by EXCLUDE lists: a criterion passes only when the flag is absent (null) or not matched
     * (false).
     */
    private boolean matchFailed(Boolean matches) {
        return matches == null || !matches;
    }

    /**
     * Used by INCLUDE lists: a criterion passes when the flag is absent (null) or matched (true).
     */
    private boolean matchSatisfied(Boolean matches) {
        return matches == null || matches;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AccessFilter other = (AccessFilter) obj;
        // Two filters are equal only when their stored strings are identical, including case and
        // spaces, so "INCLUDE:STATE=OH" and "include:state=OH" differ.
        if (!Objects.equals(this.accessListStr, other.accessListStr)) {
            return false;
        }
        return true;
    }

}
