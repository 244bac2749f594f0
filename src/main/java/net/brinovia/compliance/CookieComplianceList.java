/*
 * Keeps one process-wide cookie preference list in a static CookieComplianceListBean and persists
 * it as JSON through the bean's read and write methods. listFileLoad reads the file at most once
 * per load cycle, which listLoadState tracks, and records the result in status. init starts a new
 * cycle. listFileSave writes the held bean back out, and the preference accessors delegate to
 * whichever bean is currently held.
 */
package net.brinovia.compliance;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CookieComplianceList {

   private static final Logger log = LogManager.getLogger (CookieComplianceList.class);

   /**
    * Reports failure with a "not loaded" message until listFileLoad sets it to success with "ok",
    * or to failure with the exception message.
    */
   private static eclStatus status = new eclStatus (false, "Cookie Compliance List data has not been loaded");
   private static boolean trace = false;
   /**
    * Null means no load has been attempted since init, TRUE means the last load worked, and FALSE
    * means it failed. Only null triggers a read, so a failed load is not retried until init runs
    * again.
    */
   private static Boolean listLoadState = null;

   private static CookieComplianceListBean complianceListBean = new CookieComplianceListBean();

   public static void init() {
      CookieComplianceList.setListLoadState (null);
   }

   public static boolean listFileSave() {
      // Takes the same class lock as listFileLoad, so a save never overlaps the bean being
      // swapped.
      synchronized (CookieComplianceList.class) {
         try {
            complianceListBean.writeToJSON();
            if ( CookieComplianceList.isTrace()) {
               System.out.println ("");
               System.out.println ("Write CookieComplianceList JSON Data to File:" );
               System.out.println (complianceListBean.toString());
            }
            return true;
         } catch (Exception e) {
            eclSystem.alert (LogCategory.SysConfig, LogLevel.Severe, true,
                  "CookieComplianceList::listFileSave Exception ",
                  "cookieComplianceList::listFileSave - exception writing JSON to file: "
                  + CookieComplianceListBean.getLocation()
                  + ", " + e.getMessage(), e);
            return false;
         }
      }
   }

   public static void listFileLoad() {
      // This check runs outside the lock so that calls after the first load skip synchronization.
      // It is repeated inside the lock because another thread may have finished loading while this
      // one waited.
      if ( !CookieComplianceList.isListLoadRequired() ) {
         return;
      }

      synchronized (CookieComplianceList.class) {
         if ( !CookieComplianceList.isListLoadRequired() ) {
            return;
         }
         
         boolean success = true;
         String msg = "ok";
         CookieComplianceListBean beanOnDisk = null;

         try {
            beanOnDisk = CookieComplianceListBean.readFromJSON();
         } catch (Exception exc) {
            eclSystem.alert ( LogCategory.SysConfig, LogLevel.Severe, true,
                  "cookieComplianceList::listFileLoad Exception",
                  "JSON file load exception while parsing input file "
                  + CookieComplianceListBean.getLocation()
                  + " - " + exc.getMessage(), exc);
            success = false;
            msg = exc.getMessage();
         }

         // When the read throws, beanOnDisk stays null and the in-memory list is kept, so entries
         // set before a failed load survive. A successful read replaces the list wholesale.
         if ( beanOnDisk != null ) {
            complianceListBean = beanOnDisk;
         }

         setListLoadState (success);
         status.setStatus (success, msg);
         return;
      }
   }

   public static void remove(String id) {
      complianceListBean.remove(id);
   }

   public static void setCookiePreferences( String id, CookieComplianceBean complianceBean ) {
      complianceListBean.setCookiePreferences( id, complianceBean );
   }

   public static CookieComplianceBean getCookiePreferences( String id ) {
      return complianceListBean.getCookiePreferences( id );
   }

   public static String getSaveDir() { return CookieComplianceListBean.saveDir; }
   public static eclStatus getStatus() { return status; }
   public static void setStatus(eclStatus status) { }

   public static boolean isTrace() { return trace; }
   public static void setTrace(boolean value) { trace = value; }

   public static Boolean getListLoadState() { return listLoadState; }

   public static Boolean isListLoadRequired() {
      return listLoadState == null;
   }

   protected static void setListLoadState( Boolean value ) {
      listLoadState = value;
   }

}
