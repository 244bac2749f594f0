/*
 * Describes a theme (name, theme ID, folder, type, active flag) together with its list of
 * eclWebElement entries. The theme is converted to and from a WebTheme XML element, with the
 * elements nested under WebElements. isElementActive decides whether a named element shows on a
 * given page. It combines the page's own active and inactive lists with the element's settings.
 * init sets type to "silver" and empties the element list. copy adds the source's element objects
 * themselves, so both themes share those instances.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Vector;

public class eclWebTheme implements Serializable {

  private boolean active;
  private String name;
  private String themeID;
  private String folder; // Location of theme
  private String type;

  private Vector elements = null;

  public eclWebTheme() {
    elements = new Vector();
    init();
  }

  public void init() {
    active = false;
    name = "";
    themeID = "";
    // "silver" is only the default; loadXML replaces it with the Type text, even when that text is
    // empty.
    type = "silver";
    folder = "";

    if (elements == null) {
      elements = new Vector();
    } else {
      elements.clear();
    }
  }

  public void copy(final eclWebTheme copy) {
    init();

    active = copy.isActive();
    name = copy.getName();
    themeID = copy.getThemeID();
    type = copy.getType();
    folder = copy.getFolder();

    for (int i = 0; i < copy.getWebElementCount(); i++) {
      // The same eclWebElement objects are added, not copies, so a change to one is seen through
      // both themes.
      elements.addElement(copy.getWebElement(i));
    }
  }

  public void debug() {
    System.out.println("\n------ DEBUG eclWebTheme ------");
    System.out.println("active = " + active);
    System.out.println("name = " + name);
    System.out.println("theme ID = " + themeID);
    System.out.println("folder = " + folder);
    System.out.println("type = " + type);

    for (int i = 0; i < getWebElementCount(); i++) {
      getWebElement(i).debug();
    }
  }

  protected void loadXML(final org.w3c.dom.Element listNode) {
    setName(eclSystem.getTextElement(listNode, "Name"));
    // Only "No", in any letter case, clears the flag; any other value marks the theme active.
    if (eclSystem.getTextElement(listNode, "Active")
            .equalsIgnoreCase("No")) {
      setActive(false);
    } else {
      setActive(true);
    }
    setThemeID(eclSystem.getTextElement(listNode, "ThemeID"));
    setFolder(eclSystem.getTextElement(listNode, "Folder"));
    setType(eclSystem.getTextElement(listNode, "Type"));

    elements.clear();
    // getElementsByTagName searches the whole subtree, so it finds the elements that createXML
    // nests under the WebElements wrapper.
    final org.w3c.dom.NodeList eList = listNode.getElementsByTagName("WebElement");
    for (int i = 0; i < eList.getLength(); i++) {
      final org.w3c.dom.Element eNode = (org.w3c.dom.Element) eList.item(i);
      final eclWebElement eItem = new eclWebElement();
      eItem.loadXML(eNode);
      elements.addElement(eItem);
    }
  }

  protected org.w3c.dom.Element createXML(final org.w3c.dom.Document request, final org.w3c.dom.Element listNode) {
    org.w3c.dom.Element WebTheme = eclSystem.createElement(request, listNode, "WebTheme");

    org.w3c.dom.Element elem = eclSystem.createTextElement(request, WebTheme, "Name", getName());
    if (isActive()) {
      elem = eclSystem.createTextElement(request, WebTheme, "Active", "Yes");
    } else {
      elem = eclSystem.createTextElement(request, WebTheme, "Active", "No");
    }
    elem = eclSystem.createTextElement(request, WebTheme, "ThemeID", getThemeID());
    elem = eclSystem.createTextElement(request, WebTheme, "Folder", getFolder());
    elem = eclSystem.createTextElement(request, WebTheme, "Type", getType());

    org.w3c.dom.Element eList = eclSystem.createElement(request, WebTheme, "WebElements");
    Comparator comp = new WebElementComparator();
    // Elements are sorted with WebElementComparator before they are written, so the output follows
    // that order.
    QuickSort.sort(elements, comp, true);
    for (int i = 0; i < getWebElementCount(); i++) {
      getWebElement(i).createXML(request, eList);
    }

    return WebTheme;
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

  public String getThemeID() {
    return themeID;
  }

  public void setThemeID(final String themeID) {
    this.themeID = themeID;
  }

  public String getFolder() {
    return folder;
  }

  public void setFolder(final String folder) {
    this.folder = folder;
  }

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public int getWebElementCount() {
    return elements.size();
  }

  /**
   * Clamps out-of-range indexes to the nearest end, and returns a new blank element when the list
   * is empty.
   */
  public eclWebElement getWebElement(int index) {
    if (getWebElementCount() <= 0) {
      return new eclWebElement();
    }
    if (index < 0) {
      index = 0;
    } else if (index > getWebElementCount() - 1) {
      index = getWebElementCount() - 1;
    }
    return (eclWebElement) elements.elementAt(index);
  }

  /**
   * Returns the first element whose name matches case-insensitively, or a new blank element when
   * none does.
   */
  public eclWebElement getWebElement(final String value) {
    for (int i = 0; i < getWebElementCount(); i++) {
      if (getWebElement(i).getName().equalsIgnoreCase(value)) {
        return getWebElement(i);
      }
    }
    return new eclWebElement();
  }

  public void addWebElement(final eclWebElement value) {
    elements.addElement(value);
  }

  public void removeWebElement(final String value) {
    // Walking backwards means removing index i never shifts the lower indexes still to be visited.
    // Every matching element is removed, then spare capacity is released.
    for (int i = getWebElementCount() - 1; i >= 0; i--) {
      if (getWebElement(i).getName().equalsIgnoreCase(value)) {
        elements.removeElementAt(i);
      }
    }
    elements.trimToSize();
  }

  public boolean isWebElement(final String value) {
    for (int i = getWebElementCount() - 1; i >= 0; i--) {
      if (getWebElement(i).getName().equalsIgnoreCase(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Decides in order: an element with empty content is off; a name on the page's active list is
   * on; a name on its inactive list is off. Next, the element's page-specific isActive(_page) can
   * switch it on. Otherwise the element's own active flag decides.
   */
  public boolean isElementActive(final eclWebPage _page,
      final String element_name) {

    // an element without content is inactive

    final eclWebElement elem = getWebElement(element_name);
    if (elem.getContent().length() <= 0) {
      return false;
    }

    // Both lists are comma-split, and each entry is trimmed and compared case-insensitively.
    // Actives are checked first, so with active "Header, Footer" and inactive "footer", the
    // element "footer" is on.
    Vector actives = eclSystem.splitString(_page.getActiveElements(), ',');
    Vector inactives = eclSystem.splitString(_page.getInactiveElements(), ',');

    for (int i = 0; i < actives.size(); i++) {
      if (element_name.equalsIgnoreCase(((String) actives.elementAt(i)).trim())) {
        return true;
      }
    }

    for (int i = 0; i < inactives.size(); i++) {
      if (element_name.equalsIgnoreCase(((String) inactives.elementAt(i)).trim())) {
        return false;
      }
    }

    if (elem.isActive(_page)) {
      return true;
    }

    // The first element with this name is the one already fetched as elem, so this loop returns
    // that element's own active flag.
    for (int i = 0; i < getWebElementCount(); i++) {
      if (element_name.equalsIgnoreCase(getWebElement(i).getName())) {
        return getWebElement(i).isActive();
      }
    }

    return false;

  }
}
