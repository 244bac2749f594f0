/*
 * Holds one catalog's descriptive settings, its drill-down menu and a load status, and converts
 * them to and from a Catalog XML element. A new instance starts with blank strings, language "en",
 * both flags true and a failed "not loaded" status. loadCatalogFromXML overwrites the fields from
 * child elements and marks the status ok, and createXMLDocElement writes the same children back.
 * The drill-down menu is read from the filename and catalog code through loadDrillDown, and
 * isActive(user) combines the active flag with an access filter parsed from the access list.
 */
package net.brinovia;

import net.brinovia.filter.AccessFilterTree;

/**
 * This class contains basic catalog information
 */
public class eclCatalog implements java.io.Serializable
  {
    private boolean trace;
    /**
     * Starts as a failed "not loaded" status; loadCatalogFromXML sets it to success.
     */
    private eclStatus status;
    private String name;
    private String filename;
    private String catalogCode;
    private String description;
    private String image;
    private String type;
    private String version;
    private String expireDate;
    private String language;
    /**
     * JSON text that isActive(user) parses into an AccessFilterTree on every call; its setter
     * trims it.
     */
    private String accessList;
    private boolean useNameDrillID;
    private boolean active;
    /**
     * Its status decides whether loadDrillDown reads the file. The copy constructor shares this
     * object rather than duplicating it.
     */
    private eclDrillDown pddMenu;

    /**
     * The status and menu objects must exist before init, because init calls methods on both.
     */
    public eclCatalog()
      {
        this.status = new eclStatus();
        this.pddMenu = new eclDrillDown();
        init();
      }

    /**
     * Resets every field to its default. It calls init on the existing menu object rather than
     * replacing it, so anything else holding that menu sees the reset.
     */
    public void init()
      {
        this.trace = false;
        this.status.setStatus( false, "Catalog load has not been performed.");
        this.name = "";
        this.filename = "";
        this.catalogCode = "";
        this.description = "";
        this.image = "";
        this.type = "";
        this.version = "";
        this.expireDate = "";
        this.language = "en";
        this.accessList = "";
        this.useNameDrillID = true;
        this.active = true;
        this.pddMenu.init();
      }

    /**
     * Copies each field from cpn, but the drill-down menu is the same object as cpn's, so loading
     * or resetting it through either catalog affects both. The status is a new object that carries
     * cpn's success flag and message. Trace is reset to false instead of being copied.
     */
    public eclCatalog( eclCatalog cpn )
      {
        this.trace = false;
        this.name = cpn.getName();
        this.filename = cpn.getFilename();
        this.catalogCode = cpn.getCatalogCode();
        this.description = cpn.getDescription();
        this.image = cpn.getImage();
        this.type = cpn.getType();
        this.version = cpn.getVersion();
        this.expireDate = cpn.getExpireDate();
        this.language = cpn.getLanguage();
        this.accessList = cpn.getAccessList();
        this.useNameDrillID = cpn.isUseNameDrillID();
        this.active = cpn.isActive();
        this.pddMenu = cpn.getDrillDown();

        this.status = new eclStatus();
        this.status.setStatus(cpn.getStatus().isSuccess(),cpn.getStatus().getMessage());
      }

    public void debug()
      {
        System.out.println ("-----------------------------------------");
        System.out.println ("eclCatalog data:");
        System.out.println ("name = " + name);
        System.out.println ("filename = " + filename);
        System.out.println ("catalog code = " + catalogCode);
        System.out.println ("description = " + description);
        System.out.println ("image = " + image);
        System.out.println ("type = " + type);
        System.out.println ("version = " + version );
        System.out.println ("expire date = " + expireDate );
        System.out.println ("language = " + language);
        System.out.println ("access list = " + accessList);
        System.out.println ("useNameDrillID = " + useNameDrillID);
        System.out.println ("active = " + active);
        status.debug ();
        this.pddMenu.debug ();
        System.out.println ("----------------------------------------");
      }

    /**
     * Reads each field from the child element of the same name under listNode. The two flags
     * change only when the text is "yes" or "no" in any letter case; any other text keeps the
     * current value, which is true after init. The status becomes success whatever was found.
     */
    protected void loadCatalogFromXML ( org.w3c.dom.Element listNode )
      {
        this.setName( eclSystem.getTextElement (listNode,"Name",this.isTrace () ));
        this.setFilename ( eclSystem.getTextElement (listNode,"Filename",this.isTrace () ));
        this.setCatalogCode ( eclSystem.getTextElement (listNode,"CatalogCode",this.isTrace () ));
        this.setDescription( eclSystem.getTextElement (listNode,"Description",this.isTrace () ));
        this.setImage( eclSystem.getTextElement (listNode,"Image",this.isTrace () ));
        this.setType( eclSystem.getTextElement (listNode,"Type",this.isTrace () ));
        this.setExpireDate( eclSystem.getTextElement (listNode,"ExpireDate",this.isTrace () ));
        this.setVersion( eclSystem.getTextElement (listNode,"Version",this.isTrace () ));
        this.setLanguage( eclSystem.getTextElement (listNode,"Language",this.isTrace () ));
        this.setAccessList ( eclSystem.getTextElement (listNode,"AccessList",this.isTrace () ));
        String use = eclSystem.getTextElement (listNode,"UseNameDrillID",this.isTrace ());
            if ( use.equalsIgnoreCase("yes") )
                this.setUseNameDrillID(true);
            else if ( use.equalsIgnoreCase("no") )
                this.setUseNameDrillID(false);

        String act = eclSystem.getTextElement (listNode,"Active",this.isTrace () );
            if ( act.equalsIgnoreCase("yes") )
               this.setActive(true);
            else if ( act.equalsIgnoreCase("no") )
               this.setActive(false);
        status.setStatus(true,"ok");

      }

    /**
     * Appends a Catalog element under listNode with one child per field. The flags are written as
     * "Yes" or "No", which loadCatalogFromXML reads back without regard to case, so a save
     * followed by a reload keeps them. Returns the new element.
     */
    protected org.w3c.dom.Element createXMLDocElement ( org.w3c.dom.Document request, org.w3c.dom.Element listNode )
      {
        org.w3c.dom.Element CatalogElement  = eclSystem.createElement(request, listNode, "Catalog");
        eclSystem.createTextElement (request, CatalogElement, "Name", this.getName() );
        eclSystem.createTextElement (request, CatalogElement, "Filename", this.getFilename() );
        eclSystem.createTextElement (request, CatalogElement, "CatalogCode", this.getCatalogCode() );
        eclSystem.createTextElement (request, CatalogElement, "Description", this.getDescription() );
        eclSystem.createTextElement (request, CatalogElement, "Image", this.getImage() );
        eclSystem.createTextElement (request, CatalogElement, "Type", this.getType() );
        eclSystem.createTextElement (request, CatalogElement, "ExpireDate", this.getExpireDate() );
        eclSystem.createTextElement (request, CatalogElement, "Version", this.getVersion () );
        eclSystem.createTextElement (request, CatalogElement, "Language", this.getLanguage () );
        eclSystem.createTextElement (request, CatalogElement, "AccessList", this.getAccessList() );
        if ( this.isUseNameDrillID() )
            eclSystem.createTextElement (request, CatalogElement, "UseNameDrillID", "Yes");
        else
            eclSystem.createTextElement (request, CatalogElement, "UseNameDrillID", "No");

        if ( this.isActive() )
            eclSystem.createTextElement (request, CatalogElement, "Active", "Yes");
        else
            eclSystem.createTextElement (request, CatalogElement, "Active", "No");

        return CatalogElement;
      }

    public boolean isTrace() {return this.trace;}
    public void setTrace( boolean value)  {this.trace = value;}

    public eclStatus getStatus() { return this.status; }
    public void setStatus( eclStatus value) { this.status = value; }

    public String getName() { return this.name; }
    public void setName( String value ) { this.name = value; }

    public String getFilename() { return this.filename; }
    public void setFilename( String value ) { this.filename = value; }

    public String getCatalogCode() { return this.catalogCode; }
    public void setCatalogCode( String value ) { this.catalogCode = value; }

    public String getDescription() { return this.description; }
    public void setDescription( String value ) { this.description = value; }

    public String getType() { return this.type; }
    public void setType( String value ) { this.type = value; }

    public String getImage() { return this.image; }
    public void setImage( String value ) { this.image = value; }

    public String getExpireDate() { return this.expireDate; }
    public void setExpireDate( String value ) { this.expireDate = value; }


    public String getVersion() { return this.version; }
    public void setVersion( String value ) { this.version = value; }

    public String getLanguage() { return this.language; }
    public void setLanguage( String value ) { this.language = value; }

    public String getAccessList() { return this.accessList; }
    /**
     * Stores the value with leading and trailing whitespace removed.
     */
    public void setAccessList( String value ) { this.accessList = value.trim(); }

    public boolean isActive() { return this.active; }
    public void setActive( boolean value ) { this.active = value; }

    public boolean isUseNameDrillID() { return this.useNameDrillID; }
    public void setUseNameDrillID( boolean value ) { this.useNameDrillID = value; }

    public eclDrillDown getDrillDown () { return this.pddMenu; }
    public void setDrillDown ( eclDrillDown value ) { this.pddMenu = value; }

    /**
     * Reads the drill-down file only when the menu's status is not already success. Repeated calls
     * after a good load do nothing, and a failed load is tried again on the next call.
     */
    public void loadDrillDown()
      {
        if (this.pddMenu.getStatus ().isSuccess ())
            return;
        this.pddMenu.readDrillDownFile ( this.getFilename() ,this.getCatalogCode() );
      }

    /**
     * Re-reads the drill-down file after calling init on the menu, whatever the menu's current
     * status is.
     */
    public void reloadDrillDown()
      {
        this.pddMenu.init ();
        this.pddMenu.readDrillDownFile ( this.getFilename() ,this.getCatalogCode() );
      }

    /**
     * True only if the catalog is active and the filter built from the access list accepts the
     * user. For an inactive catalog the && stops before the access list is parsed.
     */
    public boolean isActive (eclUser user )
      {
        if ( this.isActive() && AccessFilterTree.fromJSON(this.getAccessList ()).evaluate ( user ))
                return true;
            else  // inactive
                return false;
      }
  }
