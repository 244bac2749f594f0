/*
 * Holds one web page group record (active flag, index ID, name, comment, type, theme) and converts
 * it to and from XML. loadXML reads the record from child text elements, and createXML appends a
 * "WebPageGroup" element carrying the same children. The constructor and init reset every field,
 * then assign a time-based index ID. copy calls init first, so the new ID it draws is then
 * replaced by the source's ID.
 */
package net.brinovia;

public class eclWebPageGroup {

  private boolean active;
  private String indexID;
  private String name;
  private String comment;
  private String type;
  private String theme;

  /**
   * Static, so every instance shares it and assignNewIndexID calls from different threads run one
   * at a time.
   */
  private static Object MUTEX = new Object();

  public eclWebPageGroup() {
    init();
  }

  public void init() {
    active = false;
    indexID = "";
    name = "";
    comment = "";
    type = "";
    theme = "";

    // A group built without loadXML still ends up with a non-empty ID, since the empty value set
    // above is replaced here.
    assignNewIndexID();
  }

  public void copy(final eclWebPageGroup copy) {
    // init also draws a new index ID, but the lines below overwrite it with the source's indexID,
    // so the copy keeps the original ID.
    init();

    active = copy.isActive();
    indexID = copy.getIndexID();
    name = copy.getName();
    comment = copy.getComment();
    type = copy.getType();
    theme = copy.getTheme();
  }

  public void debug() {
    System.out.println("\n------ DEBUG eclWebPageGroup ------");
    System.out.println("active = " + active);
    System.out.println("indexID = " + indexID);
    System.out.println("name = " + name);
    System.out.println("comment = " + comment);
    System.out.println("type = " + type);
    System.out.println("theme = " + theme);
  }

  protected void loadXML(final org.w3c.dom.Element listNode) {
    setIndexID(eclSystem.getTextElement(listNode, "IndexID"));
    setName(eclSystem.getTextElement(listNode, "Name"));
    setComment(eclSystem.getTextElement(listNode, "Comment"));

    // Only an "Active" text equal to "No", in any letter case, clears the flag; any other text,
    // including an empty one, marks the group active.
    if (eclSystem.getTextElement(listNode, "Active").equalsIgnoreCase("No")) {
      setActive(false);
    } else {
      setActive(true);
    }

    setType(eclSystem.getTextElement(listNode, "Type"));
    setTheme(eclSystem.getTextElement(listNode, "Theme"));
  }

  protected org.w3c.dom.Element createXML(final org.w3c.dom.Document request,
      final org.w3c.dom.Element listNode) {
    // Children are appended under a new WebPageGroup element in the order IndexID, Name, Comment,
    // Active, Type, Theme.
    org.w3c.dom.Element WebPageGroup = eclSystem.createElement(request, listNode, "WebPageGroup");

    org.w3c.dom.Element elem = eclSystem.createTextElement(request, WebPageGroup, "IndexID",
        getIndexID());
    elem = eclSystem.createTextElement(request, WebPageGroup, "Name", getName());
    elem = eclSystem.createTextElement(request, WebPageGroup, "Comment", getComment());

    // The flag is written as "Yes" or "No", which loadXML reads back to the same boolean.
    if (isActive()) {
      elem = eclSystem.createTextElement(request, WebPageGroup, "Active", "Yes");
    } else {
      elem = eclSystem.createTextElement(request, WebPageGroup, "Active", "No");
    }

    elem = eclSystem.createTextElement(request, WebPageGroup, "Type", getType());
    elem = eclSystem.createTextElement(request, WebPageGroup, "Theme", getTheme());

    return WebPageGroup;
  }

  public void assignNewIndexID() {
    // Sleeping while holding the shared lock spaces out consecutive calls, so they are less likely
    // to read the same millisecond and produce equal IDs.
    synchronized (MUTEX) {
      try {
        // An interrupt only cuts the wait short; the ID is still assigned below.
        Thread.sleep(1);
      } catch (final Exception e) {
      }
      indexID = String.valueOf(System.currentTimeMillis());
    }
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(final boolean active) {
    this.active = active;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(final String comment) {
    this.comment = comment;
  }

  public String getIndexID() {
    return indexID;
  }

  public void setIndexID(final String indexID) {
    this.indexID = indexID;
  }

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public String getTheme() {
    return theme;
  }

  public void setTheme(final String theme) {
    this.theme = theme;
  }

}
