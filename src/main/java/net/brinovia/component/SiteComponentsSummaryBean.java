/*
 * Carries the data for a site-wide component view: the active package and one ComponentSummary per
 * component, kept in the order addComponent received them. It declares JSONizable but has no read
 * or write methods of its own.
 */
package net.brinovia.component;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.JSONizable;

public class SiteComponentsSummaryBean implements JSONizable<SiteComponentsSummaryBean> {

   //
   // Persistence Support
   //

   public static String saveDir = "WEB-INF/resources";

   // Summary of all components as a list with the active package
   public SiteComponentsSummaryBean() { }

   private ComponentPackage activePackage;
   private List<ComponentSummary> components = new ArrayList<ComponentSummary>();   

   public ComponentPackage getActivePackage() {
      return activePackage;
   }

   public void setActivePackage(ComponentPackage activePackage) {
      this.activePackage = activePackage;
   }

   public void addComponent(ComponentSummary componentSummary) {
      components.add(componentSummary);
   }
   
   public List<ComponentSummary> getComponents() {
      return components;
   }

   public void setComponents(List<ComponentSummary> components) {
      this.components = components;
   }
}
