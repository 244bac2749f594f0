package net.brinovia.component;

/**
 * ComponentPackage - customers are offered packages of components
 * 
 * Standard has the core components, customers may add silver to get more components,
 * gold for even more and so on, each package includes the previous packages.
 */
public enum ComponentPackage {
   /**
    * Levels must stay distinct and run consecutively from 1. ComponentMetadataList indexes an
    * array sized by the number of constants with level - 1.
    */
   STANDARD(1),
   SILVER(2),
   GOLD(3),
   PLATINUM(4);

   private int level = 1;

   private ComponentPackage( int level ) {
      this.level = level;
   }

   public int getLevel() { return level; }

   /**
    * Returns the desired package or null if not found
    */
   public static ComponentPackage getPackage( int level ) {
      // A level with no constant, such as 0, returns null; ablePackage relies on this to stop
      // recursing.
      for (ComponentPackage thePackage : ComponentPackage.values()) {
         if( level == thePackage.getLevel() ) {
            return thePackage;
         }
      }
      return null;
   }
}
