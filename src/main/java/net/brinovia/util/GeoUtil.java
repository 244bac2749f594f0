/*
 * Turns free-text state, province and country names into two-letter codes, using lookup tables
 * built once when the class loads. getCode looks up the lowercased name among a table's keys, then
 * accepts the input itself if it is one of that table's codes. The parse methods wrap this lookup
 * and skip it for input that already matches the two-letter pattern. They uppercase the result and
 * throw an Exception carrying the matching error message when nothing resolves. isUSTerritory
 * builds on parseStateCode.
 */
package net.brinovia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoUtil
{
    public static final String CANADA_COUNTRY_CODE = "CA";
    public static final String US_COUNTRY_CODE = "US";

    /**
     * Keys are country names, lowercased, as Locale.getDisplayCountry renders them in the JVM's
     * default locale. Under an English locale "united states" maps to "US"; another default locale
     * gives different keys.
     */
    private static final Map<String, String> COUNTRY2CODE;
    /**
     * Holds the codes of the US states, the District of Columbia and the territories AS, GU, PR
     * and VI; the Canadian entries and the three armed-forces codes are left out.
     */
    private static final List<String> US_TERRITORY_STATES;
    /**
     * Maps lowercase US and Canadian names, plus three armed-forces labels, to two-letter codes.
     */
    private static final Map<String, String> STATE2CODE;

    static
    {
      COUNTRY2CODE = new HashMap<>();
      for (String countryCode : Locale.getISOCountries()) {
          Locale locale = new Locale("", countryCode);
          COUNTRY2CODE.put(locale.getDisplayCountry().toLowerCase(), countryCode);
      }
      // Lets "USA" in any letter case resolve, even though it differs from the display name.
      COUNTRY2CODE.put("usa", US_COUNTRY_CODE);

      US_TERRITORY_STATES = new ArrayList<>();
      STATE2CODE = new HashMap<>();

      STATE2CODE.put("alabama", "AL");  US_TERRITORY_STATES.add("AL");
      STATE2CODE.put("alaska", "AK"); US_TERRITORY_STATES.add("AK");
      STATE2CODE.put("alberta", "AB");
      STATE2CODE.put("american samoa", "AS"); US_TERRITORY_STATES.add("AS");
      STATE2CODE.put("arizona", "AZ"); US_TERRITORY_STATES.add("AZ");
      STATE2CODE.put("arkansas", "AR"); US_TERRITORY_STATES.add("AR");
      STATE2CODE.put("armed forces (ae)", "AE");
      STATE2CODE.put("armed forces americas", "AA");
      STATE2CODE.put("armed forces pacific", "AP");
      STATE2CODE.put("british columbia", "BC");
      // California's "CA" lives only in the state table, so it never clashes with
      // CANADA_COUNTRY_CODE in the country table.
      STATE2CODE.put("california", "CA"); US_TERRITORY_STATES.add("CA");
      STATE2CODE.put("colorado", "CO"); US_TERRITORY_STATES.add("CO");
      STATE2CODE.put("connecticut", "CT"); US_TERRITORY_STATES.add("CT");
      STATE2CODE.put("delaware", "DE"); US_TERRITORY_STATES.add("DE");
      STATE2CODE.put("district of columbia", "DC"); US_TERRITORY_STATES.add("DC");
      STATE2CODE.put("florida", "FL"); US_TERRITORY_STATES.add("FL");
      STATE2CODE.put("georgia", "GA"); US_TERRITORY_STATES.add("GA");
      STATE2CODE.put("guam", "GU"); US_TERRITORY_STATES.add("GU");
      STATE2CODE.put("hawaii", "HI"); US_TERRITORY_STATES.add("HI");
      STATE2CODE.put("idaho", "ID"); US_TERRITORY_STATES.add("ID");
      STATE2CODE.put("illinois", "IL"); US_TERRITORY_STATES.add("IL");
      STATE2CODE.put("indiana", "IN"); US_TERRITORY_STATES.add("IN");
      STATE2CODE.put("iowa", "IA"); US_TERRITORY_STATES.add("IA");
      STATE2CODE.put("kansas", "KS"); US_TERRITORY_STATES.add("KS");
      STATE2CODE.put("kentucky", "KY"); US_TERRITORY_STATES.add("KY");
      STATE2CODE.put("louisiana", "LA"); US_TERRITORY_STATES.add("LA");
      STATE2CODE.put("maine", "ME"); US_TERRITORY_STATES.add("ME");
      STATE2CODE.put("manitoba", "MB");
      STATE2CODE.put("maryland", "MD"); US_TERRITORY_STATES.add("MD");
      STATE2CODE.put("massachusetts", "MA"); US_TERRITORY_STATES.add("MA");
      STATE2CODE.put("michigan", "MI"); US_TERRITORY_STATES.add("MI");
      STATE2CODE.put("minnesota", "MN"); US_TERRITORY_STATES.add("MN");
      STATE2CODE.put("mississippi", "MS"); US_TERRITORY_STATES.add("MS");
      STATE2CODE.put("missouri", "MO"); US_TERRITORY_STATES.add("MO");
      STATE2CODE.put("montana", "MT"); US_TERRITORY_STATES.add("MT");
      STATE2CODE.put("nebraska", "NE"); US_TERRITORY_STATES.add("NE");
      STATE2CODE.put("nevada", "NV"); US_TERRITORY_STATES.add("NV");
      STATE2CODE.put("new brunswick", "NB");
      STATE2CODE.put("new hampshire", "NH"); US_TERRITORY_STATES.add("NH");
      STATE2CODE.put("new jersey", "NJ"); US_TERRITORY_STATES.add("NJ");
      STATE2CODE.put("new mexico", "NM"); US_TERRITORY_STATES.add("NM");
      STATE2CODE.put("new york", "NY"); US_TERRITORY_STATES.add("NY");
      STATE2CODE.put("newfoundland", "NF");
      STATE2CODE.put("north carolina", "NC"); US_TERRITORY_STATES.add("NC");
      STATE2CODE.put("north dakota", "ND"); US_TERRITORY_STATES.add("ND");
      STATE2CODE.put("northwest territories", "NT");
      STATE2CODE.put("nova scotia", "NS");
      STATE2CODE.put("nunavut", "NU");
      STATE2CODE.put("ohio", "OH"); US_TERRITORY_STATES.add("OH");
      STATE2CODE.put("oklahoma", "OK"); US_TERRITORY_STATES.add("OK");
      STATE2CODE.put("ontario", "ON");
      STATE2CODE.put("oregon", "OR"); US_TERRITORY_STATES.add("OR");
      STATE2CODE.put("pennsylvania", "PA"); US_TERRITORY_STATES.add("PA");
      STATE2CODE.put("prince edward island", "PE");
      STATE2CODE.put("puerto rico", "PR"); US_TERRITORY_STATES.add("PR");
      STATE2CODE.put("quebec", "QC");
      STATE2CODE.put("rhode island", "RI"); US_TERRITORY_STATES.add("RI");
      STATE2CODE.put("saskatchewan", "SK");
      STATE2CODE.put("south carolina", "SC"); US_TERRITORY_STATES.add("SC");
      STATE2CODE.put("south dakota", "SD"); US_TERRITORY_STATES.add("SD");
      STATE2CODE.put("tennessee", "TN"); US_TERRITORY_STATES.add("TN");
      STATE2CODE.put("texas", "TX"); US_TERRITORY_STATES.add("TX");
      STATE2CODE.put("utah", "UT"); US_TERRITORY_STATES.add("UT");
      STATE2CODE.put("vermont", "VT"); US_TERRITORY_STATES.add("VT");
      STATE2CODE.put("virgin islands", "VI"); US_TERRITORY_STATES.add("VI");
      STATE2CODE.put("virginia", "VA"); US_TERRITORY_STATES.add("VA");
      STATE2CODE.put("washington", "WA"); US_TERRITORY_STATES.add("WA");
      STATE2CODE.put("west virginia", "WV"); US_TERRITORY_STATES.add("WV");
      STATE2CODE.put("wisconsin", "WI"); US_TERRITORY_STATES.add("WI");
      STATE2CODE.put("wyoming", "WY"); US_TERRITORY_STATES.add("WY");
      STATE2CODE.put("yukon territory", "YT");
    }

    /**
     * A name containing " (" keeps only its text before the first space, so "Ontario (ON)" becomes
     * "Ontario" and resolves to "ON".
     */
    public static String getStateCode(String state)
    {
      if (StringUtil.containsIgnoreCase(state, " (")) { state = state.split(" ")[0]; }
      return getCode(state, STATE2CODE);
    }



    public static String getCountryCode(String country)
    {
      return getCode(country, COUNTRY2CODE);
    }

  /**
   * Example: "Puerto Rico" resolves to "PR" and returns true, while "Ontario" resolves to "ON" and
   * returns false. Input that cannot be resolved throws instead of returning false.
   */
  public static boolean isUSTerritory(String state) throws Exception
  {
    String code = parseStateCode(state);
    return US_TERRITORY_STATES.contains(code);
  }

  /**
   * Input that matches StringUtil.TWO_LETTER_ISO_PATTERN is only uppercased, not checked against
   * the table, so a matching value absent from STATE2CODE still passes.
   */
  public static String parseStateCode(String state) throws Exception
  {
    String code = state;
    if (!StringUtil.TWO_LETTER_ISO_PATTERN.matcher(state).matches())
    {
      code = getStateCode(state);
      if (StringUtil.isEmpty(code)) { throw new Exception(getStateError()); }
    }
    return code.toUpperCase();
  }

  /**
   * Empty input, as StringUtil.isEmpty judges it, defaults to US instead of failing.
   */
  public static String parseCountryCode(String country) throws Exception
  {
    String code = country;
    if (StringUtil.isEmpty(code))
    {
      code = US_COUNTRY_CODE;
    }
    else if (!StringUtil.TWO_LETTER_ISO_PATTERN.matcher(country).matches())
    {
      code = GeoUtil.getCountryCode(country);
      if (StringUtil.isEmpty(code)) { throw new Exception(getCountryError()); }
    }
    return code.toUpperCase();
  }

  /**
   * The state and country messages become the text of the Exceptions that the parse methods throw.
   */
  public static final String getStateError()
  {
    return "state must be a two-letter ISO code";
  }

  public static final String getCountryError()
  {
    return "country must be a two-letter ISO code";
  }

  public static final String getPostalCodeError()
  {
    return"postal code is required";
  }

  public static final String getUSPostalCodeError()
  {
    return "postal code must be a standard US postal code";
  }

  /**
   * Resolution order is the lowercased name as a key first, then the name itself if
   * StringUtil.containsIgnoreCase finds it among the map's codes, returned uppercased, so "on"
   * yields "ON". Anything else gives "". The code list is rebuilt on every call.
   */
  private static String getCode(String name, Map<String, String> map)
  {
    if (StringUtil.isEmpty(name)) { return ""; }
    String code = map.get(name.toLowerCase());
    if (!StringUtil.isEmpty(code)) { return code; }
    List<String> codes = new ArrayList<>(map.values());
    if (StringUtil.containsIgnoreCase(codes, name)) { return name.toUpperCase(); }
    return "";
  }
}
