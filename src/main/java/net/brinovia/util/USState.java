package net.brinovia.util;

/**
 * The US states, DC and territories by their two-letter postal code, as GeoUtil lists them.
 */
public enum USState
{
    AL, AK, AS, AZ, AR, CA, CO, CT, DE, DC, FL, GA, GU, HI, ID, IL, IN, IA, KS, KY, LA, ME, MD, MA,
    MI, MN, MS, MO, MT, NE, NV, NH, NJ, NM, NY, NC, ND, OH, OK, OR, PA, PR, RI, SC, SD, TN, TX, UT,
    VT, VI, VA, WA, WV, WI, WY,
    UNKNOWN;

    /**
     * Takes a name ("New York") or a code ("ny"); anything else, Canadian provinces included,
     * gives UNKNOWN.
     */
    public static USState get(String state)
    {
        String code = GeoUtil.getStateCode(StringUtil.trim(state));
        for (USState usState : values()) {
            if (usState != UNKNOWN && usState.name().equals(code)) return usState;
        }
        return UNKNOWN;
    }

    public String getCode()
    {
        return name();
    }
}
