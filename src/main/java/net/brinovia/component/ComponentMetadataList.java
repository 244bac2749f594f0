/*
 * Manages the catalogue of site components, held in a ComponentMetadataListBean that load and save
 * move to and from a JSON file under a class-wide lock. A component counts as enabled when each of
 * its pages exists and is active in the given site template. A package counts as enabled when
 * every component in it is enabled. ablePackage switches packages by walking the components and
 * calling ableComponent, which changes page active flags in the site. getEnabledPackages
 * recomputes from the site on every call, so no enabled state is cached.
 */
package net.brinovia.component;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.eclWebPage;
import net.brinovia.eclWebTemplate;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

public class ComponentMetadataList {

   private ComponentMetadataListBean configBean = new ComponentMetadataListBean();

   @JsonIgnore
   public String getFilePath() throws Exception {
      return configBean.getFilePath();
   }

   public void load() {
      // Make sure no moving target!
      synchronized ( ComponentMetadataList.class ) {
         // Read our bean from our persisted JSON file
         try {
            // If reading throws, the assignment never happens and the previous bean stays in
            // place. The null check below covers a read that returns null.
            configBean = ComponentMetadataListBean.readFromJSON();
         } catch (Exception exc) {
            eclSystem.alert ( LogCategory.SysConfig, LogLevel.Severe, true,
                  "ComponentMetadataList::load Exception",  
                  "ComponentMetadataList::load - ComponentMetadataList JSON file load exception while parsing input file "
                     + ComponentMetadataListBean.getLocation()
                     + " - " + exc.getMessage(), exc);
         }

         // Make sure we have something to work with!
         if ( configBean == null ) {
            configBean = new ComponentMetadataListBean();
         }
      }
   }

   public void save() {
      synchronized ( ComponentMetadataList.class ) {
         if ( configBean == null ) { return; }
         
         try {
            configBean.writeToJSON();
         } catch (Exception exc) {
            eclSystem.alert ( LogCategory.SysConfig, LogLevel.Severe, true,
                  "ComponentMetadataList::save Exception",  
                  "ComponentMetadataList::save - ComponentMetadataList JSON file save exception at "
                     + ComponentMetadataListBean.getLocation()
                     + " - " + exc.getMessage(), exc);
         }
      }
   }

   @JsonIgnore 
   public List<ComponentPackage> getEnabledPackages( eclWebTemplate silver ) {
      List<ComponentPackage> enabledPackages = new ArrayList<ComponentPackage>();
      
      Map<String, ComponentMetadataBean> allComponents = getAll();  
      if( allComponents.isEmpty() ) { return enabledPackages; }

      // Package status table is needed to support disabling child packages when parents are disabled
      ComponentPackage[] packages = ComponentPackage.values();
      // One slot per package, indexed by level minus one. Null means no component of that package
      // has been seen yet.
      Boolean isEnabled[] = new Boolean[packages.length];

      for (ComponentMetadataBean component : allComponents.values()) {
         if( component.getThePackage() == null ) { continue; }

         // Package 1 is at index 0, package two is index 1, etc
         int packageLevel = component.getThePackage().getLevel();
         Boolean packageIsEnabled = isEnabled[packageLevel-1];

         // A disabled package cannot be re-enabled by any one component
         if( packageIsEnabled != null && !packageIsEnabled ) { continue; }

         // A slot that is already FALSE is skipped above, so one disabled component keeps its
         // package disabled whatever the iteration order. For example, GOLD with component A
         // enabled and component B disabled ends FALSE whether A or B is visited first.
         isEnabled[packageLevel-1] = component.isEnabled(silver);
      }

      // Check each package getting the result of the components information
      for (int i = 0; i < isEnabled.length; i++) { 
         Boolean packageIsEnabled = isEnabled[i];
         // Null slots, which belong to packages with no components, are left out along with
         // disabled ones. The result comes out in ascending level order.
         if( packageIsEnabled != null && packageIsEnabled ) {
            enabledPackages.add( ComponentPackage.getPackage(i+1) );
         }
      }

      return enabledPackages;
   }

   public void ableComponent( eclWebTemplate silver, String componentID, boolean disable ) throws Exception {
      // Throws when componentID is unknown. For each template page, the site is queried by the
      // same page ID, and an empty page ID on the returned page is taken to mean the site lacks
      // that page.
      ComponentMetadataBean component = get(componentID);
      
      if( component == null ) {
         throw new Exception("No component with id=" + componentID + " found");
      }

      for (eclWebPage templatePage : component.getPageID2Template().values()) {
         eclWebPage clientPage = silver.getWebPage(templatePage.getPageID());

         if( !StringUtil.isEmpty( clientPage.getPageID() ) ) {
            clientPage.setActive( !disable );
         } else if( !disable ) {
            // Page is missing from the site, add it from the template when enabling
            templatePage.setActive(true);
            // Missing pages are added only when enabling, so disabling leaves them absent. The
            // template page is marked active before it is passed to addWebPage.
            silver.addWebPage(templatePage);
         }
      }
   }

   public void ablePackage( eclWebTemplate silver, ComponentPackage thePackage, boolean disable ) throws Exception {
      if( thePackage == null ) { return; }

      // Preload information if disabling so only children and other packages are disabled not parents
      List<ComponentPackage> enabledParentPackages = new ArrayList<ComponentPackage>();
      List<ComponentPackage> enabledChildPackages = new ArrayList<ComponentPackage>();
      // Enabled packages are split by level against the target: higher levels go to
      // enabledParentPackages and lower levels to enabledChildPackages. The target itself goes to
      // neither list, so its own components are disabled below.
      if( disable ) {
         List<ComponentPackage> enabledPackages = getEnabledPackages( silver );
         for (ComponentPackage enabledPackage : enabledPackages) {
            if( enabledPackage.getLevel() > thePackage.getLevel() ) {
               enabledParentPackages.add( enabledPackage );
            } else if( enabledPackage.getLevel() < thePackage.getLevel() ) {
               enabledChildPackages.add( enabledPackage );               
            }
         }         
      }

      // Enable all components in this package, or disable all components not in an enabled child package
      for (ComponentMetadataBean component : getAll().values()) {
         if( component.getThePackage() == null ) { continue; }
         
         if( !disable && thePackage == component.getThePackage() ) {
            ableComponent( silver, component.getID(), false );
         } else if( disable && !enabledChildPackages.contains( component.getThePackage() ) ) {
            // When disabling, every component outside the still-enabled lower-level packages is
            // turned off. For example, disabling SILVER while STANDARD, SILVER and GOLD are
            // enabled keeps the STANDARD components on and turns off those of SILVER, GOLD and
            // PLATINUM.
            ableComponent( silver, component.getID(), true );
         }
      }

      // For disabling also disable every enabled parent package
      if( disable ) {
         for (ComponentPackage enabledParentPackage : enabledParentPackages) {
            // Each recursive call recomputes the enabled packages from the site as already
            // updated.
            ablePackage(silver, enabledParentPackage, true);
         }         
      } else {
         // Next package down the hill
         int childLevel = thePackage.getLevel() - 1;
         // Enabling recurses one level down each time. For example, enabling GOLD then enables
         // SILVER and then STANDARD, and getPackage(0) returns null, which stops at the null check
         // on entry.
         ablePackage( silver, ComponentPackage.getPackage(childLevel), false );
      }
   }

   public Map<String, ComponentMetadataBean> getAll() {
      return configBean.getId2ComponentMetadata();
   }

   public void upsert( ComponentMetadataBean metadata ) {
      // Keyed by the metadata's own ID, so an existing ID is replaced. Changes stay in memory
      // until save runs.
      configBean.setComponentMetadata(metadata);
   }

   public ComponentMetadataBean get( String componentID ) {
      return configBean.getComponentMetadata(componentID);
   }

   public boolean remove(String componentID) {
      return configBean.removeComponentMetadata(componentID);
   }
}
