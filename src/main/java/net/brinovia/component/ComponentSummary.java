/*
 * Builds a display-only view of one component: its name, its package, an enabled flag and per-page
 * summaries. The metadata constructor copies only the name and package, so callers must set the
 * flag and add pages themselves.
 */
package net.brinovia.component;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclWebPage;

/**
 * ComponentSummary - provides a summary of a component for the UI to display
 */
public class ComponentSummary {

   private String name;
   private ComponentPackage thePackage;

   /**
    * Stays false until setEnabled is called. Nothing in this class derives it from the pages.
    */
   private boolean enabled = false;

   private List<PageSummary> webPages = new ArrayList<ComponentSummary.PageSummary>();

   public ComponentSummary() { }

   public ComponentSummary( ComponentMetadataBean metadata ) {
      setName( metadata.getName() );
      setThePackage( metadata.getThePackage() );
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public ComponentPackage getThePackage() {
      return thePackage;
   }

   public void setThePackage(ComponentPackage thePackage) {
      this.thePackage = thePackage;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void addWebPage( eclWebPage webPage ) {
      // Each page is reduced to a PageSummary at the moment of the call, so later changes to the
      // page's active flag are not reflected.
      getWebPages().add( new PageSummary( webPage ) );
   }

   public List<PageSummary> getWebPages() {
      return webPages;
   }

   public void setWebPages(List<PageSummary> webPages) {
      this.webPages = webPages;
   }

   /**
    * PageSummary - summary of a web page
    */
   public static class PageSummary {
      private String pageID;
      private boolean enabled;

      /**
       * Captures only the page ID and the result of isActive.
       */
      public PageSummary( eclWebPage webPage ) {
         setPageID( webPage.getPageID() );
         setEnabled( webPage.isActive() );
      }

      public String getPageID() {
         return pageID;
      }

      public void setPageID(String pageID) {
         this.pageID = pageID;
      }

      public boolean isEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }
   }
}
