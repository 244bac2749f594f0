/*
 * Holds one blog category: its ID, display fields, status, sort method, language and access list.
 * eclBlog reads and writes these through loadXMLData and createDocElement, which use the same ten
 * XML tags, so those fields survive a save and reload. isActive(user, lang) decides visibility. It
 * checks the language first, then an access list stored as JSON text and parsed by
 * AccessFilterTree on each call. The separate active flag is set only through init and setActive
 * and is not written to XML. themeName lists the display themes with labels and short
 * descriptions, while the category stores its theme as a plain string.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Date;

import net.brinovia.filter.AccessFilterTree;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// ********************************************************************/
// Component: eclBlogCategory
//
/**
 * This Class provides the generic interface to blog category information.
 *
 */
public class eclBlogCategory implements Serializable {

  /**
   * Only read and written through isTrace and setTrace.
   */
  private boolean trace = false;
  private String id;
  private String name;
  private String description;
  private String image;
  private String theme;
  private String copy;
  private String status;
  private String sortMethod;
  private String accessList;
  private String language;
  /**
   * Kept apart from isActive(user, lang). It is neither saved to nor loaded from XML, so a loaded
   * category keeps the value init gave it.
   */
  private boolean active;


  // developed themes
  public enum themeName {

    /**
     * Each theme carries a display label and a short description. The category's theme field is a
     * free string and is not checked against these values.
     */
    BLOCK("Block", "Stacking blocks - best for short news or announcements"),
    BLOG("Blog", "Entries with a View More link - best for longer blog-style articles"),
    FAQ("FAQ", "Questions listed at the top, with links down the page to the answers"),
    GRID("Grid", "Grid of images and info - best for images that link to remote articles or PDFs"),
    GRID_SMALL("Grid Small", "Small grid of images and short info - best for line cards"),
    SLIDESHOW("Slideshow", "Slideshow with thumbnail carousel images"),
    GALLERY("Gallery", "Gallery of click-to-enlarge thumbnail images, with a carousel"),
    CALENDAR("Calendar", "Full-page calendar of events - sorts by date");


    // fields
    private String label;
    private String shortDesc;

    // constructor
    private themeName( String label, String shortDesc ){
      this.label = label;
      this.shortDesc = shortDesc;
    }

    // methods
    public String getLabel(){
      return this.label;
    }
    public String getShortDesc(){
      return this.shortDesc;
    }

  }

  // status constants
  public static final String statusDraft = "draft";
  /**
   * New categories start as statusDraft, set by init. loadXMLData takes whatever Status text the
   * file holds.
   */
  public static final String statusPublished = "published";



  /*
  * eclBlogCategory()
  * Constructor
  */
  public eclBlogCategory() {
    // Calls init, so a new category gets a timestamp ID and the default values.
    init();
  }


  /*
  * eclBlogCategory(ref)
  * cloning constructor
  */
  public eclBlogCategory( eclBlogCategory ref ) {
    // Copies the ten string fields through their getters. init is not called, so active keeps
    // Java's default false and trace stays false.
    this.id = ref.getID();
    this.name = ref.getName();
    this.description = ref.getDescription();
    this.image = ref.getImage();
    this.theme = ref.getTheme();
    this.copy = ref.getCopy();
    this.status = ref.getStatus();
    this.sortMethod = ref.getSortMethod();
    this.accessList = ref.getAccessList();
    this.language = ref.getLanguage();
  }


    /*
  * init()
  */
  public void init() {
    // The ID is the current time in milliseconds as text. Two categories created in the same
    // millisecond get equal IDs. loadXMLData replaces it with the stored ID.
    id = String.valueOf(new Date().getTime());
    name = "";
    description = "";
    image = "";
    theme = "";
    copy = "";
    // Defaults: draft status, sort by "date", an empty access list, no language, and active true.
    status = statusDraft;
    sortMethod = "date";
    accessList = "";
    language = "";
    active = true;
  }


  /*
  * debug()
  * Writes category debug information to System.out.println
  */
  public void debug() {
    System.out.println("eclBlogCategory data:");
    System.out.println("id = " + id);
    System.out.println("name = " + name);
    System.out.println("description = " + description);
    System.out.println("image = " + image);
    System.out.println("theme = " + theme);
    System.out.println("copy = " + copy);
    System.out.println("status = " + status);
    System.out.println("sortMethod = " + sortMethod);
    System.out.println("access list = " + accessList);
    System.out.println("language = " + language);
    System.out.println("active = " + active);
  }


  /**
  * loadXMLData()
  * loads in the data from the submission of the main list
  */
  protected void loadXMLData( Element listNode )
  {
      // set all the values...
      setID( eclSystem.getTextElement( listNode, "ID" ));
      // Every field is overwritten from its child tag, including the ID that init generated.
      // Access list and language are trimmed by their setters.
      setName( eclSystem.getTextElement( listNode, "Name" ));
      setDescription( eclSystem.getTextElement( listNode, "Description" ));
      setImage( eclSystem.getTextElement( listNode, "Image" ));
      setTheme( eclSystem.getTextElement( listNode, "Theme" ));
      setCopy( eclSystem.getTextElement( listNode, "Copy" ));
      setStatus( eclSystem.getTextElement( listNode, "Status" ));
      setSortMethod( eclSystem.getTextElement( listNode, "SortMethod" ));
      setAccessList( eclSystem.getTextElement( listNode, "AccessList" ));
      setLanguage( eclSystem.getTextElement( listNode, "Language" ));
  }


    /**
  * createDocElement()
  * creates a document element of this category
  */
  protected Element createDocElement( Document request,
                                      Element listNode )
  {

      // create a blog category node
      Element Item = eclSystem.createElement( request, listNode, "BlogCategory" );

      // and populate it...
      eclSystem.createTextElementEncoded(request, Item, "ID", getID());
      // Writes the tags in the same set loadXMLData reads. The active and trace flags are not
      // written.
      eclSystem.createTextElementEncoded(request, Item, "Name", getName());
      eclSystem.createTextElementEncoded(request, Item, "Description", getDescription());
      eclSystem.createTextElementEncoded(request, Item, "Image", getImage());
      eclSystem.createTextElementEncoded(request, Item, "Theme", getTheme());
      eclSystem.createTextElementEncoded(request, Item, "Copy", getCopy());
      eclSystem.createTextElementEncoded(request, Item, "Status", getStatus());
      eclSystem.createTextElementEncoded(request, Item, "SortMethod", getSortMethod());
      eclSystem.createTextElementEncoded(request, Item, "AccessList", getAccessList());
      eclSystem.createTextElementEncoded(request, Item, "Language", getLanguage());

      // all done!
      return Item;
  }


  /**
  * isActive()
  * checks whether the category is shown for the given user and language
  **/
  public boolean isActive(eclUser user) {
    return isActive(user, "");
  }
  /**
   * The language test fails only when both the requested and stored languages are non-empty and
   * differ without regard to case. For example, "en" matches "EN", "fr" fails, and an empty value
   * on either side passes.
   */
  public boolean isActive(eclUser user, String lang) {
    // Lang first
    if( !lang.isEmpty() && !this.getLanguage().isEmpty() && !lang.equalsIgnoreCase(this.getLanguage()) ) return false;
    
    // then go to the AccessFilter classes
    AccessFilterTree aft = AccessFilterTree.fromJSON(this.getAccessList());
    // The access list is parsed from its JSON text on every call, and its evaluation for the user
    // is the final answer.
    return aft.evaluate(user);
  }

  public boolean isActive() {
    // Returns only the stored flag and does no user or language check.
    return active;
  }
  public void setActive(boolean active) {
    this.active = active;
  }


  /**
  * getID()
  * returns the unique ID of this category...
  */
  public String getID() {
    return id;
  }
  public void setID(String value) {
    this.id = value;
  }


  /*
  * getName()
  */
  public String getName() {
    return name;
  }
  public void setName(String value) {
    this.name = value;
  }


  /*
  * getDescription()
  */
  public String getDescription() {
    return description;
  }
  public void setDescription(String value) {
    this.description = value;
  }


  /*
  * getImage()
  * get the category image to display
  */
  public String getImage() {
    return image;
  }
  public void setImage(String value) {
    this.image = value;
  }


  /*
  * getTheme()
  * get the category display theme
  */
  public String getTheme() {
    return theme;
  }
  public void setTheme(String value) {
    this.theme = value;
  }


  /*
  * getCopy()
  */
  public String getCopy() {
    return copy;
  }
  public void setCopy(String value) {
    this.copy = value;
  }

  
  /*
  * getStatus()
  */
  public String getStatus() {
    return status;
  }
  public void setStatus(String value) {
    this.status = value;
  }


  /*
  * getSortMethod()
  * how will we sort the content?
  */
  public String getSortMethod() {
    return sortMethod;
  }
  public void setSortMethod(String value) {
    this.sortMethod = value;
  }


  /*
  * isTrace()
  */
  public boolean isTrace() {
    return trace;
  }
  public void setTrace(boolean trace) {
    this.trace = trace;
  }
  

  /*
  * getAccessList()
  * getter, setter
  */
  public String getAccessList() {
    return accessList;
  }
  public void setAccessList(String value) {
    // Trims whitespace so padded XML text does not alter the JSON that isActive parses.
    this.accessList = value.trim();
  }


  /*
  * getLanguage()
  * getter, setter
  */
  public String getLanguage() {
    return language;
  }
  public void setLanguage(String value) {
    // Trimmed so that the language comparison in isActive ignores surrounding whitespace.
    this.language = value.trim();
  }


}
