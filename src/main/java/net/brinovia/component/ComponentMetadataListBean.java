/*
 * Stores component metadata keyed by component ID and persists it as one JSON document named after
 * the class in saveDir. All file access goes through a single OurJSONPersister instance. The
 * lookup methods carry @JsonIgnore, so only the map is serialized.
 */
package net.brinovia.component;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class ComponentMetadataListBean implements JSONizable<ComponentMetadataListBean> {

   //
   // Persistence Support
   //

   public static String saveDir = "WEB-INF/resources";
   private static OurJSONPersister jsonPersister = new OurJSONPersister();

   @JsonIgnore
   public String getFilePath() throws Exception {
      // saveDir lands in the extension parameter, which OurJSONPersister replaces with ".json".
      // The write flag is passed as true.
      return jsonPersister.getFilePath(getLocation(), saveDir, true);
   }

   public static ComponentMetadataListBean readFromJSON() throws Exception {
      return (ComponentMetadataListBean) jsonPersister.read( getLocation(), ComponentMetadataListBean.class);
   }

   public void writeToJSON() throws Exception {
      jsonPersister.upsert(this, getLocation());
   }

   public static FileLocation getLocation() {
      return new FileLocation(ComponentMetadataListBean.class.getSimpleName(), saveDir);
   }

   //
   // Persisted Properties
   //

   private Map<String, ComponentMetadataBean> id2ComponentMetadata = new HashMap<String, ComponentMetadataBean>();

   //
   // Constructor
   //

   public ComponentMetadataListBean() { }

   //
   // Public Methods
   //

   public Map<String, ComponentMetadataBean> getId2ComponentMetadata() {
      return id2ComponentMetadata;
   }

   public void setId2ComponentMetadata(Map<String, ComponentMetadataBean> id2ComponentMetadata) {
      this.id2ComponentMetadata = id2ComponentMetadata;
   }

   @JsonIgnore
   public ComponentMetadataBean getComponentMetadata(String componentID) {
      return getId2ComponentMetadata().get(componentID);
   }

   @JsonIgnore
   public void setComponentMetadata(ComponentMetadataBean metadata) {
      // The key is taken from metadata.getID(), so the metadata must already carry its ID. A
      // second entry with the same ID replaces the first.
      getId2ComponentMetadata().put(metadata.getID(), metadata);
   }

   @JsonIgnore
   public boolean removeComponentMetadata(String componentID) {
      // Returns true only when an entry was actually removed.
      return getId2ComponentMetadata().remove(componentID) != null;
   }

   // Always resolves the file path with the JSON extension
   private static class OurJSONPersister extends JSONPersister {

      @Override //-------------------------------------------------------------+
      public String getFilePath(FileLocation location, String extension, boolean write)
      throws Exception  {
         // Any extension the caller passes is discarded, while the location and the write flag
         // pass through unchanged.
         return super.getFilePath(location, ".json", write);
      }

   }
}
