/*
 * Holds a map from an ID to its CookieComplianceBean and loads or saves it as one JSON document
 * through a shared JSONPersister. The file location is built from the class's simple name and
 * saveDir. Equality depends on the map alone.
 */
package net.brinovia.compliance;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * cookieComplianceListBean - a list which keeps track of users preferences for cookies
 * and tracking.
 */
public class CookieComplianceListBean implements JSONizable<CookieComplianceListBean> {
   /**
    * Read from eclSystem.getConfigDir() once, when the class initializes. getLocation reads it on
    * each call, so assigning a new value redirects later reads and writes.
    */
   public static String saveDir = eclSystem.getConfigDir();

   private static JSONPersister jsonPersister = new JSONPersister();

   public static CookieComplianceListBean readFromJSON() throws Exception {
      return (CookieComplianceListBean) jsonPersister.read( getLocation(), CookieComplianceListBean.class);
   }

   public void writeToJSON() throws Exception {
      jsonPersister.upsert(this, getLocation());
   }

   public static FileLocation getLocation() {
      // A new FileLocation is built on every call, so no location object is shared between reads
      // and writes.
      return new FileLocation(CookieComplianceListBean.class.getSimpleName(), saveDir);
   }

   //
   // Persisted Properties
   //

   public Map<String, CookieComplianceBean> id2CookieBean = new HashMap<String, CookieComplianceBean>();

   //
   // Constructor
   //

   public CookieComplianceListBean() {
   }

   public void init() { 
      id2CookieBean.clear();
   }

   //
   // Public Methods
   //

   @JsonIgnore
   public void remove(String id) {
      id2CookieBean.remove(id);
   }
   /**
    * Replaces any existing entry for the same ID. getCookiePreferences returns null for an ID that
    * has no entry.
    */
   @JsonIgnore
   public void setCookiePreferences( String id, CookieComplianceBean complianceBean ) {
      id2CookieBean.put(id, complianceBean );
   }

   @JsonIgnore
   public CookieComplianceBean getCookiePreferences( String id ) {
      return id2CookieBean.get(id);
   }

   public Map<String, CookieComplianceBean> getId2CookieBean() { return id2CookieBean; }
   public void setId2CookieBean(Map<String, CookieComplianceBean> id2CookieBean) { this.id2CookieBean = id2CookieBean; }

   @Override
   public String toString() {
      try {
         // Renders the bean as its JSON text. A serialization failure becomes an error string
         // instead of an exception, so tracing a bean cannot throw.
         return jsonPersister.toJSON(this);
      } catch (Exception exc ) {
         return "CookieComplianceListBean.toString() ERROR: " + exc.getMessage();
      }
   }

   @Override
   public boolean equals(Object obj) {
      if ( this == obj ) { return true; }
      if ( obj == null ) { return false; }
      if (getClass() != obj.getClass()) { return false; }
      
      CookieComplianceListBean other = (CookieComplianceListBean) obj;

      // The persister and saveDir are static and play no part in equality.
      return StringUtil.mapEquals( id2CookieBean, other.id2CookieBean );
   }
}
