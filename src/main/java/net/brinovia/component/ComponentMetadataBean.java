package net.brinovia.component;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclWebPage;
import net.brinovia.eclWebTemplate;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Describes one component: its pages keyed by page ID and the package it belongs to.
 */
public class ComponentMetadataBean implements JSONizable<ComponentMetadataBean> {

   //
   // Persisted Properties
   //

   // The ID
   private String ID = "";

   // A nice name of the component
   private String name = "";

   // A detailed description of the component
   private String description = "";

   // Notes about the component
   private String notes = "";

   private boolean option = true;

   // To which package this component belongs
   private ComponentPackage thePackage;

   // The pages that this component comprises, keyed by page ID
   private Map<String, eclWebPage> pageID2Template = new HashMap<String, eclWebPage>();

   //
   // Constructors
   //

   public ComponentMetadataBean() {
      // Create a new ID just in case this is used to persist
      setID(StringUtil.createID());
   }

   //
   // Public Methods
   //

   public void upsert(eclWebPage webPageTemplate) {
      // Keyed by the page's own ID, so a page with the same ID replaces the earlier one.
      pageID2Template.put(webPageTemplate.getPageID(), webPageTemplate);
   }

   /**
    * True for a component with no pages. It turns false as soon as one page is missing from the
    * site or inactive there.
    */
   @JsonIgnore
   public boolean isEnabled( eclWebTemplate silver ) {
      // If a page in the component is not active in the site then the component is disabled
      boolean isEnabled = true;
      for (eclWebPage templatePage : getPageID2Template().values()) {
         // The lookup must return a page object, not null. A page with an empty ID stands for one
         // the site does not have.
         eclWebPage clientPage = silver.getWebPage(templatePage.getPageID());

         // If the page is new in the template it will not exist in the client
         if( StringUtil.isEmpty( clientPage.getPageID() ) || !clientPage.isActive() ) {
            isEnabled = false;
            break;
         }
      }

      return isEnabled;
   }

   @JsonIgnore
   public eclWebPage get(String pageID) {
      return pageID2Template.get(pageID);
   }

   public boolean remove(String pageID) {
      // True only if a page with that ID was present.
      return pageID2Template.remove(pageID) != null;
   }

   //
   // Persisted JavaBean Properties
   //

   public String getID() {
      return ID;
   }

   public void setID(String ID) {
      this.ID = ID;
   }
    
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getNotes() {
      return notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }

   public boolean isOption() {
      return option;
   }

   public void setOption(boolean option) {
      this.option = option;
   }

   public ComponentPackage getThePackage() {
      return thePackage;
   }

   public void setThePackage(ComponentPackage thePackage) {
      this.thePackage = thePackage;
   }

   public Map<String, eclWebPage> getPageID2Template() {
      return pageID2Template;
   }

   public void setPageID2Template(Map<String, eclWebPage> pageID2Template) {
      this.pageID2Template = pageID2Template;
   }

   @Override
   public boolean equals(Object obj) {
      if ( this == obj ) { return true; }
      if ( obj == null ) { return false; }
      if (getClass() != obj.getClass()) { return false; }

      ComponentMetadataBean other = (ComponentMetadataBean) obj;
      // Notes are not compared, so beans that differ only in notes are equal.
      if( !StringUtil.nullEquals( name, other.name) ) { return false; }
      if( !StringUtil.nullEquals( description, other.description) ) { return false; }
      if( !StringUtil.nullEquals( ID, other.ID) ) { return false; }
      if( option != other.option) { return false; }
      if( !StringUtil.nullEquals( thePackage, other.thePackage) ) { return false; }
      if( !StringUtil.mapEquals( pageID2Template, other.pageID2Template) ) { return false; }

      return true;
   }
}
