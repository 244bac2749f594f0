package net.brinovia.compliance;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One user's entry in the cookie compliance list, stored by id in CookieComplianceListBean. No
 * code reads or sets a preference on it, so it carries no properties of its own: it is written as
 * an empty JSON object, and properties found in an existing file are ignored on load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CookieComplianceBean {

   public CookieComplianceBean() {
   }

   /**
    * With no properties, any two entries hold the same preferences.
    */
   @Override
   public boolean equals(Object obj) {
      return obj != null && getClass() == obj.getClass();
   }

   @Override
   public int hashCode() {
      return getClass().hashCode();
   }
}
