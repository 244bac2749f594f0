/*
 * Holds the display settings of one theme element as plain fields, which init resets to empty
 * strings, zeros and false. The constructor runs init first, so a new object starts in that state.
 * loadXML fills every field from child text elements of a node, and createXML writes the same
 * fields back under a new WebElement node with the same tag names, so the two round-trip. The
 * isActive overloads that take a page or a group name check only the comma separated pageGroup
 * list, not the stored active flag. debug prints every field to standard output.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One element of a web template theme (a header, a footer, the body, ...): its content, colours,
 * text settings, size and position, and whether it shows. It is read from and written to XML.
 */
public class eclWebElement implements Serializable {

  private String name;
  private String elementID;
  private String type;
  /**
   * Raw HTML, copied unchanged from and to the Content tag.
   */
  private String content;        // HTML text of the element
  private String styleClass;
  /**
   * Matched against a single group by isActive(String), so entries such as "Home, Shop" may carry
   * spaces around the commas.
   */
  private String pageGroup;      // comma separated page groups the element is switched on for
  private String bgColor;
  private String bgImage;
  private String color1;
  private String color2;
  private String color3;
  private String textColor;
  private String textFont;
  /**
   * Whole number, read through eclSystem.StringToInt and written through eclSystem.IntToString,
   * like top and zIndex.
   */
  private int textSize;
  private String width;          // pixels or percentage
  private String height;         // pixels or percentage
  private int top;
  private int zIndex;
  private String overflow;
  /**
   * Stored as "Yes" or "No" in XML, and read back as true only for "Yes" in any case.
   */
  private boolean absolute;      // absolute positioning
  /**
   * The element's own on/off flag, returned by isActive(); the page-group overloads of isActive
   * ignore it.
   */
  private boolean active;
  private boolean visible;

  /**
   * Calling init here means every String getter returns an empty string, not null, until a setter
   * or loadXML stores something else.
   */
  public eclWebElement() {
    init();
  }

  /**
   * Public, so an existing object can be cleared and reused before another loadXML.
   */
  public void init() {
    name = "";
    elementID = "";
    type = "";
    content = "";
    styleClass = "";
    pageGroup = "";
    bgColor = "";
    bgImage = "";
    color1 = "";
    color2 = "";
    color3 = "";
    textColor = "";
    textFont = "";
    textSize = 0;
    width = "";
    height = "";
    top = 0;
    zIndex = 0;
    overflow = "";
    absolute = false;
    // A fresh object is inactive and hidden, while loadXML sets both flags true for any text other
    // than "No".
    active = false;
    visible = false;
  }

  /**
   * Writes to System.out, not to a logger; the three colours share one line, as do the text
   * settings and the size.
   */
  public void debug() {
    System.out.println("\n------ DEBUG eclWebElement ------");
    System.out.println("name = " + name);
    System.out.println("element ID = " + elementID);
    System.out.println("type = " + type);
    System.out.println("active = " + active);
    System.out.println("visible = " + visible);
    System.out.println("page group = " + pageGroup);
    System.out.println("style class = " + styleClass);
    System.out.println("bg color = " + bgColor);
    System.out.println("bg image = " + bgImage);
    System.out.println("colors = " + color1 + ", " + color2 + ", " + color3);
    System.out.println("text = " + textColor + ", " + textFont + ", " + textSize);
    System.out.println("size = " + width + " x " + height);
    System.out.println("position = absolute:" + absolute + ", top:" + top + ", z-index:" + zIndex);
    System.out.println("overflow = " + overflow);
    System.out.println("content = " + content);
  }

  /**
   * Active and Visible are true unless the text is "No" (any case); Absolute is true only for
   * "Yes".
   */
  protected void loadXML(final Element listNode) {
    // Each setter is independent, so the order of these reads does not matter; every field is
    // overwritten, including fields left at their init values.
    setName(eclSystem.getTextElement(listNode, "Name"));
    setElementID(eclSystem.getTextElement(listNode, "ElementID"));
    setType(eclSystem.getTextElement(listNode, "Type"));
    // Examples: "no" or "NO" gives false; "Yes", "Off" or "true" all give true, because only the
    // word No switches these flags off.
    setActive(!eclSystem.getTextElement(listNode, "Active").equalsIgnoreCase("No"));
    setVisible(!eclSystem.getTextElement(listNode, "Visible").equalsIgnoreCase("No"));
    setPageGroup(eclSystem.getTextElement(listNode, "PageGroup"));
    setStyleClass(eclSystem.getTextElement(listNode, "StyleClass"));
    setBgColor(eclSystem.getTextElement(listNode, "BgColor"));
    setBgImage(eclSystem.getTextElement(listNode, "BgImage"));
    setColor1(eclSystem.getTextElement(listNode, "Color1"));
    setColor2(eclSystem.getTextElement(listNode, "Color2"));
    setColor3(eclSystem.getTextElement(listNode, "Color3"));
    setTextColor(eclSystem.getTextElement(listNode, "TextColor"));
    setTextFont(eclSystem.getTextElement(listNode, "TextFont"));
    // The int comes from whatever eclSystem.StringToInt returns for the tag's text; values written
    // by createXML read back as the same number.
    setTextSize(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "TextSize")));
    setWidth(eclSystem.getTextElement(listNode, "Width"));
    setHeight(eclSystem.getTextElement(listNode, "Height"));
    // The opposite default to Active and Visible: "YES" gives true, but "true" or "On" give false.
    setAbsolute(eclSystem.getTextElement(listNode, "Absolute").equalsIgnoreCase("Yes"));
    setTop(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "Top")));
    setZIndex(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "ZIndex")));
    setOverflow(eclSystem.getTextElement(listNode, "Overflow"));
    setContent(eclSystem.getTextElement(listNode, "Content"));
  }

  /**
   * eclSystem.createElement is given listNode as the parent, and the new WebElement node is
   * returned so the caller can keep working with it.
   */
  protected Element createXML(final Document request, final Element listNode) {
    Element WebElement = eclSystem.createElement(request, listNode, "WebElement");
    eclSystem.createTextElement(request, WebElement, "Name", getName());
    eclSystem.createTextElement(request, WebElement, "ElementID", getElementID());
    eclSystem.createTextElement(request, WebElement, "Type", getType());
    // Booleans go out as "Yes" or "No", which loadXML reads back as the same values for Active,
    // Visible and Absolute.
    eclSystem.createTextElement(request, WebElement, "Active", isActive() ? "Yes" : "No");
    eclSystem.createTextElement(request, WebElement, "Visible", isVisible() ? "Yes" : "No");
    eclSystem.createTextElement(request, WebElement, "PageGroup", getPageGroup());
    eclSystem.createTextElement(request, WebElement, "StyleClass", getStyleClass());
    eclSystem.createTextElement(request, WebElement, "BgColor", getBgColor());
    eclSystem.createTextElement(request, WebElement, "BgImage", getBgImage());
    eclSystem.createTextElement(request, WebElement, "Color1", getColor1());
    eclSystem.createTextElement(request, WebElement, "Color2", getColor2());
    eclSystem.createTextElement(request, WebElement, "Color3", getColor3());
    eclSystem.createTextElement(request, WebElement, "TextColor", getTextColor());
    eclSystem.createTextElement(request, WebElement, "TextFont", getTextFont());
    // Ints are turned to text through eclSystem.IntToString so loadXML can parse them back with
    // StringToInt.
    eclSystem.createTextElement(request, WebElement, "TextSize", eclSystem.IntToString(getTextSize()));
    eclSystem.createTextElement(request, WebElement, "Width", getWidth());
    eclSystem.createTextElement(request, WebElement, "Height", getHeight());
    eclSystem.createTextElement(request, WebElement, "Absolute", isAbsolute() ? "Yes" : "No");
    eclSystem.createTextElement(request, WebElement, "Top", eclSystem.IntToString(getTop()));
    eclSystem.createTextElement(request, WebElement, "ZIndex", eclSystem.IntToString(getZIndex()));
    eclSystem.createTextElement(request, WebElement, "Overflow", getOverflow());
    eclSystem.createTextElement(request, WebElement, "Content", getContent());
    return WebElement;
  }

  /**
   * The element's own rule for a page: it is switched on for the page when the page's group is
   * one of the element's page groups.
   */
  public boolean isActive(final eclWebPage page) {
    // A null page gives false without touching it; otherwise the answer depends only on the page's
    // group string.
    return page != null && isActive(page.getPageGroup());
  }

  /**
   * True when pageGroup is listed in the element's comma separated page groups, compared trimmed
   * and ignoring case.
   */
  public boolean isActive(final String pageGroup) {
    // A null or blank group never matches, even when the element's own pageGroup is empty.
    if (pageGroup == null || pageGroup.trim().length() == 0) {
      return false;
    }
    // The groups are split again on every call, so a change through setPageGroup takes effect at
    // once.
    Vector groups = eclSystem.splitString(getPageGroup(), ',');
    for (int i = 0; i < groups.size(); i++) {
      // Both sides are trimmed and compared ignoring case, for example " shop " against the entry
      // " Shop" from "Home, Shop" gives true.
      if (pageGroup.trim().equalsIgnoreCase(((String) groups.elementAt(i)).trim())) {
        return true;
      }
    }
    // Reached when no entry matches, including a page-group list with no entries.
    return false;
  }

  public String getName() { return name; }
  public void setName(final String name) { this.name = name; }

  public String getElementID() { return elementID; }
  public void setElementID(final String elementID) { this.elementID = elementID; }

  public String getType() { return type; }
  public void setType(final String type) { this.type = type; }

  public String getContent() { return content; }
  public void setContent(final String content) { this.content = content; }

  public String getStyleClass() { return styleClass; }
  public void setStyleClass(final String styleClass) { this.styleClass = styleClass; }

  public String getPageGroup() { return pageGroup; }
  /**
   * Setters store the value as given, and isActive(String) reads this string on each call.
   */
  public void setPageGroup(final String pageGroup) { this.pageGroup = pageGroup; }

  public String getBgColor() { return bgColor; }
  public void setBgColor(final String bgColor) { this.bgColor = bgColor; }

  public String getBgImage() { return bgImage; }
  public void setBgImage(final String bgImage) { this.bgImage = bgImage; }

  public String getColor1() { return color1; }
  public void setColor1(final String color1) { this.color1 = color1; }

  public String getColor2() { return color2; }
  public void setColor2(final String color2) { this.color2 = color2; }

  public String getColor3() { return color3; }
  public void setColor3(final String color3) { this.color3 = color3; }

  public String getTextColor() { return textColor; }
  public void setTextColor(final String textColor) { this.textColor = textColor; }

  public String getTextFont() { return textFont; }
  public void setTextFont(final String textFont) { this.textFont = textFont; }

  public int getTextSize() { return textSize; }
  public void setTextSize(final int textSize) { this.textSize = textSize; }

  public String getWidth() { return width; }
  public void setWidth(final String width) { this.width = width; }

  public String getHeight() { return height; }
  public void setHeight(final String height) { this.height = height; }

  public int getTop() { return top; }
  public void setTop(final int top) { this.top = top; }

  public int getZIndex() { return zIndex; }
  public void setZIndex(final int zIndex) { this.zIndex = zIndex; }

  public String getOverflow() { return overflow; }
  public void setOverflow(final String overflow) { this.overflow = overflow; }

  public boolean isAbsolute() { return absolute; }
  public void setAbsolute(final boolean absolute) { this.absolute = absolute; }

  /**
   * Returns only the stored flag, which loadXML sets and createXML writes as Active.
   */
  public boolean isActive() { return active; }
  public void setActive(final boolean active) { this.active = active; }

  /**
   * Defaults to false after init, but loadXML sets it true unless the Visible tag says "No".
   */
  public boolean isVisible() { return visible; }
  public void setVisible(final boolean visible) { this.visible = visible; }
}
