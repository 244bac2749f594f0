package net.brinovia.v2.model.user.classifications;

import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.util.StringUtil;

/**
 * Each constant ties a classification name to a UserProperty and two flags. Several names share
 * one property and differ only in their flags, so look up by name, never by property.
 */
public enum EUPClassification {
  NOORDERS (UserProperty.AllowOrder, true, true),
  NOBIDAPPROVAL (UserProperty.BidApproval, true, true),
  NOPRICING (UserProperty.ShowPrices, true, true),
  NOACCOUNTING (UserProperty.AllowAccess, true, true),
  NOACCTINQUIRY (UserProperty.ShowAccounting, true, true),
  NOACCTMANAGE (UserProperty.AccountManagement, true, true),
  /**
   * NOADJUSTMENTS and NOPROFILE both map to EditProfile. Only NOPROFILE has updateERP set.
   */
  NOADJUSTMENTS (UserProperty.EditProfile, false, true),
  NOPROFILE (UserProperty.EditProfile, true, true),
  NOGRPMOD (UserProperty.GroupModification, true, true),
  /**
   * NOSHIPCHANGE and NOSHIPEDIT both map to DoNotEditShipInfo. Only NOSHIPCHANGE has updateERP
   * set.
   */
  NOSHIPCHANGE (UserProperty.DoNotEditShipInfo, true, false),
  NOSHIPEDIT (UserProperty.DoNotEditShipInfo, false, false),
  NOAVAIL (UserProperty.ShowAvailability, true, true),
  AVAIL (UserProperty.ShowAvailability, false, false),
  DISABLED (UserProperty.Disabled, true, false),

  /**
   * These list-style properties have a null negateValue. Unboxing negateValue() to boolean for
   * them throws NullPointerException.
   */
  KEYX (UserProperty.KeywordRestrict, true, null),
  KEYI (UserProperty.KeywordInclude, true, null),
  PRICEX (UserProperty.PriceLineRestrict, true, null),
  PRICEI (UserProperty.PriceLineInclude, true, null),
  BUYX (UserProperty.BuyLineRestrict, true, null),
  BUYI (UserProperty.BuyLineInclude, true, null),

  BGUIDE (UserProperty.BuyersGuide, true, false),
  BUYERSGUIDE (UserProperty.BuyersGuide, false, false),

  //Fallback when a classification does not match any extended user property
  NOMATCH(UserProperty.NoMatch, false, false);

  private UserProperty userProperty;
  private Boolean updateERP;
  private Boolean negateValue;

  private EUPClassification(UserProperty up, Boolean updateERP, Boolean negateValue) {
    userProperty = up;
    this.updateERP = updateERP;
    this.negateValue = negateValue;
  }

  /**
   * Returns EUPClassification enum name.
   * @return String
   */
  public String getName() { return name(); }

  /**
   * Returns associated UserProperty enum from current EUPClassification.
   * DO NOT rely on enum ordinals matching between EUPClassification and UserProperty.
   * @return UserProperty
   */
  public UserProperty getUserProperty() { return userProperty; }

  /**
   * Returns true if User should update ERPContact property.
   * @return Boolean
   */
  public Boolean updateERP() { return updateERP; }

    /**
     * Returns true if UserProperty value should be negated.
     * @return Boolean
     */
  public Boolean negateValue() { return negateValue; }

  /**
   * Compares against the constant name. Anything unmatched returns NOMATCH, never null.
   */
  public static EUPClassification toExtendedProperty(String s) {
    for (EUPClassification prop: values()) {
      if (StringUtil.nullEquals(prop.name(), s)) {
        return prop;
      }
    }

    return NOMATCH;
  }

  /**
   * Only the key part is looked up, so "KEYX=abc" resolves to KEYX and the value "abc" is dropped.
   */
  public static EUPClassification getEUPClassification(String classify) {
    String classifyKey = UserClassification.getKeyFromString(classify);
    if (StringUtil.isEmpty(classifyKey)) {
      return NOMATCH;
    }

    return toExtendedProperty(classifyKey);
  }

  public static boolean isExtendedUserProperty(String classify) {
    return getEUPClassification(classify) != EUPClassification.NOMATCH;
  }
}
