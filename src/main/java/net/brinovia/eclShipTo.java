package net.brinovia;

import java.io.Serializable;

import net.brinovia.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  eclShipTo contains the information of a ship-to address for a particular
 *  Entity.
 *
 */
public class eclShipTo implements Serializable {

	/**
	 * trace takes part in equals and hashCode, so two ship-tos that differ only in trace are not
	 * equal.
	 */
	private boolean trace = false; // turn trace on? (show debug info on console)
	
     /**
      * Most accessors dereference this field; the no-argument constructor fills it with an empty
      * eclEntity.
      */
     private eclEntity shipEntity;
     private boolean defaultShip;
     private String displayName;    // optional ship-to name
     private boolean active;
    /**
     * Still written by createDocElement and compared in equals and hashCode.
     */
    @Deprecated
    private String taxGroupID;

     /**
      * Display the classes data for debugging purposes.
      */
     public void debug()
     {
        // display the ship to classes data for testing
        System.out.println("eclShipTo data:");
        shipEntity.debug();
        System.out.println("ship to default = " + defaultShip);
        System.out.println("ship to displayName = " + displayName);
        System.out.println("ship to active = " + active);
        System.out.println("taxGroupID = " + taxGroupID);
     }

     /**
      *  Creates a new instance of eclShipTo
      */
     public eclShipTo()
     {
    shipEntity = new eclEntity();
    defaultShip = false;
          displayName = "";
          taxGroupID = "";
          active = true;
     }

    /**
     * Create the ship-to Entity by Defining
     * value as the ShipTo for the Entity.
     *
     * @param ship  The eclEntity that is the ship-to.
     */
    public eclShipTo(eclEntity ship)
    {
	   // The entity's web address serves as the default flag: "true" in any case marks this as the
	   // default ship-to. The entity and its web address must be non-null.
	   shipEntity = ship;
           // establish convention that a value of true indicates default ship as set here
           if(shipEntity.getWebAddress().equalsIgnoreCase("true"))
           {
	         setDefaultShip(true);
           }
           else setDefaultShip(false);
        displayName = "";
        taxGroupID = "";
        active = true;
    }

    public eclShipTo copy()
    {
    // Only the listed fields are copied into a fresh entity. defaultShip and active keep the
    // constructor values false and true, and contacts and email addresses are not carried over.
    eclShipTo out = new eclShipTo();

       out.setEntityID(getEntityID());
       out.setDisplayName(getDisplayName());
       out.setTaxGroupID(getTaxGroupID());

       out.getEntity().setPartialShipTo(getEntity().isPartialShipTo());
       out.getEntity().setEntityID(getEntity().getEntityID());
       out.getEntity().setEntityName(getEntity().getEntityName());
       out.getEntity().setBillToID(getEntity().getBillToID());
       out.getEntity().getAddress().setStreetLineOne(getEntity().getAddress().getStreetLineOne());
       out.getEntity().getAddress().setStreetLineTwo(getEntity().getAddress().getStreetLineTwo());
       out.getEntity().getAddress().setCity(getEntity().getAddress().getCity());
       out.getEntity().getAddress().setState(getEntity().getAddress().getState());
       out.getEntity().getAddress().setPostalCode(getEntity().getAddress().getPostalCode());
       out.getEntity().getAddress().setCountry(getEntity().getAddress().getCountry());
       out.getEntity().getCredit().setCreditAvailable(getEntity().getCredit().getCreditAvailable());
       out.getEntity().getCredit().setCreditLimit(getEntity().getCredit().getCreditLimit());
       out.getEntity().getCredit().setCurrency(getEntity().getCredit().getCurrency());
       out.getEntity().getCredit().setDescription(getEntity().getCredit().getDescription());
       out.getEntity().getCredit().setOrderEntryOK(getEntity().getCredit().getOrderEntryOK());
       out.getEntity().getCredit().setTerms(getEntity().getCredit().getTerms());

       return (out);
    }


    /**
     * Complete the process of creating the ship-to Entity.
     *
     * @param user             the user (from the execution procedure)
     * @param parentEntity     the parent entity (from the execution procedure)
     * @param ship             the ship->to entity.
     */
    public void loadShipTo(eclUser user, eclEntity parentEntity, String ship)
    {
    eclEntity shipEnt;

        // When the ship-to ID equals the parent's ID, the parent object itself is reused rather
        // than loaded again.
        if (parentEntity.getEntityID().equals(ship))
        {
            // ship-to matches parent, so use it!
            shipEnt = parentEntity;
        }
        else
        {
          // otherwise load the ship-to entity
          shipEnt = new eclEntity(user, ship);
        }
        // When the load fails, the existing entity and default flag are left unchanged.
        if(shipEnt.getStatus().isSuccess())
        {
	   // The ship-to is marked default only when the parent has exactly one ship-to.
	   shipEntity  = shipEnt;
	   // establish convention that a value of 1 indicates default ship as only ship-to returned
	   if(parentEntity.getShipToCount() == 1) setDefaultShip(true);
	   else setDefaultShip(false);
        }
     }

    /**
     * Default the ship-to to the given entity. This is useful
     * when the ship-to was not sent downstream on the request
     *
     * @param ship             the ship->to entity.
     */
    public void setShipTo(eclEntity ship)
    {
           shipEntity = ship;
    }

    @Deprecated
    public boolean isTaxExempt()
    {
       return StringUtil.nullEquals(getTaxGroupID(), "EXEMPT", false);
    }

    /**
     * Display friendly string for ship to address
     */
    public String getAddressDisplayString()
    {
    StringBuilder display = new StringBuilder();

      // The result looks like "12 Main St - Springfield, IL"; a null part is appended as the text
      // "null".
      display.append(getAddress().getStreetLineOne());
      display.append(" - ");
      display.append(getAddress().getCity());
      display.append(", ");
      display.append(getAddress().getState());

      return(display.toString());
    }

    /**
    * Display friendly string for ship to details
    */
   public String getDisplayString()
   {
   StringBuilder display = new StringBuilder();

     // Uses getName(), so a non-empty display name takes precedence over the entity name.
     display.append(getName());
     display.append(" - ");
     display.append(getAddress().getCity());
     display.append(", ");
     display.append(getAddress().getState());

     return(display.toString());
   }

    @Deprecated
    public String getTaxGroupID()
    {
       return taxGroupID;
    }

    @Deprecated
    public void setTaxGroupID(String taxGroupID)
    {
       this.taxGroupID = taxGroupID;
    }

    public String getName()
    {
       // An empty display name falls back to the entity name; displayName must not be null here.
       if (displayName.length() > 0)
        return(displayName);
       else
	return(shipEntity.getEntityName());
    }

    /**
     * Get the ship-to Entity.
     *
     * @return The ship-to (designated) eclEntity.
     */
    public eclEntity getEntity()
    {
	  return(shipEntity);
    }

     public void setEntity(eclEntity value)
    {
	  shipEntity = value;
    }


    /**
     * Get the ship-to Entity Id.
     *
     * @return The ship-to (designated) Entity Id.
     */
    public String getEntityID()
    {
      return(shipEntity.getEntityID());
    }

    public void setEntityID(String eid)
    {
      shipEntity.setEntityID(eid);
    }


    /**
     * Get the ship-to Entity's address object.
     *
     * @return The ship-to (designated) Entity's address (eclAddress).
     */
    public eclAddress getAddress()
    {
      return(shipEntity.getAddress());
    }

    /**
     * Get the ship-to Entity's contact name (first contact only).
     *
     * @return The first contact name.
     */
    public String getContact()
    {
      // Only the first contact is used; returns an empty string when there are no contacts.
      if (shipEntity.getContactShortCount() > 0)
         return(shipEntity.getContactShort(0).getDescription());
      return "";
   }

    /**
     * Get the ship-to Entity's telephone number (first contact only).
     *
     * @return The first contact's telephone number.
     */
    public String getTelephone()
    {
           if (shipEntity.getContactShortCount() > 0)
         return(shipEntity.getContactShort(0).getTelephone().getNumber());
      return "";
    }

      /**
       * Get the ship-to Entity's email address (first email only).
       *
       * @return The first email address, if any. Otherwise empty string.
       */
      public String getEmail()
      {
            if (shipEntity.getEmailAddressCount() > 0)
           return(shipEntity.getEmailAddress(0).getAddress());

        return "";
      }

      public boolean isDefaultShip()
    {
       return(defaultShip);
    }

    public void setDefaultShip(boolean value)
    {
	  defaultShip = value;
    }

    public eclStatus getStatus()
    {
	// This status comes from the ship-to entity; this class keeps none of its own.
	return (shipEntity.getStatus());
    }


      /**
        * isTrace() returns the Trace flag for the class.
        */
      public boolean isTrace()
      {
          return(trace);
      }

      /**
        * setTrace() sets the Trace flag for the class
        */
      public void setTrace(boolean value)
      {
         trace = value;
      }
      public String getDisplayName() {
          return displayName;
      }

      public void setDisplayName(String displayName) {
          this.displayName = displayName;
      }

      public boolean isActive() {
          return active;
      }

      public void setActive(boolean active) {
          this.active = active;
      }

     
      /**
       * Writes DisplayName, TaxGroupID, DefaultShip and IsActive, then the entity under
       * ShipToEntity, all as children of a ShipTo element under listNode.
       */
      public Element createDocElement(Document request, Element listNode) {
         // Create the ShipTo element
         Element shipToElmt = eclSystem.createElement(request, listNode, "ShipTo");

         // Create the ShipTo data members
         eclSystem.createTextElement(request, shipToElmt, "DisplayName", getDisplayName());
      
         // TODO - tax group is a candidate for cleanup
         eclSystem.createTextElement(request, shipToElmt, "TaxGroupID", getTaxGroupID());
         // Boolean.toString writes the flags as "true" or "false".
         eclSystem.createTextElement(request, shipToElmt, "DefaultShip", Boolean.toString(isDefaultShip())); 
         eclSystem.createTextElement(request, shipToElmt, "IsActive", Boolean.toString(isActive()));
         
         //ShipToEntity
         Element shipEntityElmt = eclSystem.createElement(request, shipToElmt, "ShipToEntity");
         // include all ship to details by excluding partial
         getEntity().createDocElement(request, shipEntityElmt, false);

         return (shipToElmt);
      }
      
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof eclShipTo)) return false;
        eclShipTo other = (eclShipTo) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        if (this.isTrace() != other.isTrace()) return false;
        if (this.isDefaultShip() != other.isDefaultShip()) return false;
        if (this.isActive() != other.isActive()) return false;
        Object this$shipEntity = this.shipEntity;
        Object other$shipEntity = other.shipEntity;
        if (this$shipEntity == null ? other$shipEntity != null : !this$shipEntity.equals(other$shipEntity)) return false;
        Object this$displayName = this.getDisplayName();
        Object other$displayName = other.getDisplayName();
        if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName)) return false;
        Object this$taxGroupID = this.getTaxGroupID();
        Object other$taxGroupID = other.getTaxGroupID();
        if (this$taxGroupID == null ? other$taxGroupID != null : !this$taxGroupID.equals(other$taxGroupID)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof eclShipTo;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so the two methods must change together.
        // Booleans hash to 79 or 97, and null fields to 43.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isTrace() ? 79 : 97);
        result = result * PRIME + (this.isDefaultShip() ? 79 : 97);
        result = result * PRIME + (this.isActive() ? 79 : 97);
        Object $shipEntity = this.shipEntity;
        result = result * PRIME + ($shipEntity == null ? 43 : $shipEntity.hashCode());
        Object $displayName = this.getDisplayName();
        result = result * PRIME + ($displayName == null ? 43 : $displayName.hashCode());
        Object $taxGroupID = this.getTaxGroupID();
        result = result * PRIME + ($taxGroupID == null ? 43 : $taxGroupID.hashCode());
        return result;
    }

}
