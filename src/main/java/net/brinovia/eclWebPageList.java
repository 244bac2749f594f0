/*
 * Keeps an ordered list of eclWebPage entries together with a language code, loads both from XML,
 * and writes them back sorted. Pages can be looked up by clamped position, by page ID, or by index
 * ID with a fallback to page ID. For a given user, the lookup picks the active page whose access
 * list names the most specific target. A further lookup finds an alternative page with the same
 * content, matched by a URL parameter. Lookups that find nothing return a new blank eclWebPage
 * instead of null. getWebPages hands out the internal Vector itself, so callers that change it
 * change this list.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

public class eclWebPageList implements Serializable {

  private Vector<eclWebPage> pages;
  private String language;

  public void debug() {
    System.out.println("eclWebPageList data:");
    System.out.println("langage = " + getLanguage());

    for (eclWebPage webPage : getWebPages()) {
      webPage.debug();
    }
  }

  public eclWebPageList() {
    pages = new Vector<eclWebPage>();
    init();
  }

  public void init() {
    pages.clear();
    // "en" is the default language; loadXML also falls back to it when the Language element is
    // empty.
    language = "en";
  }

  public void copy(final eclWebPageList copy) {
    init();

    setLanguage(copy.getLanguage());
    // Each source page goes through eclWebPage.copy into a new instance, so the source page
    // objects are not added themselves.
    for (int i = 0; i < copy.getWebPageCount(); i++) {
      final eclWebPage _np = new eclWebPage();
      _np.copy(copy.getWebPage(i));
      addWebPage(_np);
    }
  }

  public void loadXML(final org.w3c.dom.Element listNode) {
    setLanguage(eclSystem.getTextElement(listNode, "Language"));
    if (getLanguage().length() <= 0) {
      language = "en";
    }

    pages.clear();

    // getElementsByTagName searches every descendant, not only direct children, so WebPage
    // elements nested deeper are also loaded.
    final org.w3c.dom.NodeList pList = listNode.getElementsByTagName("WebPage");

    for (int i = 0; i < pList.getLength(); i++) {

      final org.w3c.dom.Element pNode = (org.w3c.dom.Element) pList.item(i);
      final eclWebPage pItem = new eclWebPage();
      pItem.loadXML(pNode);
      pages.addElement(pItem);

    }
  }

  protected org.w3c.dom.Element createDocElement(final org.w3c.dom.Document request,
      final org.w3c.dom.Element listNode) {
    final org.w3c.dom.Element docElement =
        net.brinovia.eclSystem.createElement(request, listNode, "WebPageList");
    net.brinovia.eclSystem.createTextElement(request, docElement, "Language", getLanguage());

    // sort the pages
    final Comparator comparator = new WebPageComparator();
    // Pages are sorted with WebPageComparator before being written, so the output follows that
    // order rather than insertion order.
    QuickSort.sort(pages, comparator, true);

    for (eclWebPage webPage : getWebPages()) {
      webPage.createXML(request, docElement);
    }

    return docElement;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(final String value) {
    language = value;
  }

  public int getWebPageCount() {
    return pages.size();
  }

  public Vector<eclWebPage> getWebPages() {
    return pages;
  }

  /**
   * Out-of-range indexes are clamped rather than rejected. For example, with 3 pages, index -2
   * returns page 0 and index 7 returns page 2. An empty list yields a new blank page.
   */
  public eclWebPage getWebPage(int index) {
    final int count = getWebPageCount();

    if (count <= 0) {
      return new eclWebPage();
    }

    if (index < 0) {
      index = 0;
    } else if (index > count - 1) {
      index = count - 1;
    }

    return (eclWebPage) pages.elementAt(index);
  }

  public eclWebPage getWebPage(final String pageID) {
    for (eclWebPage webPage : getWebPages()) {
      if (StringUtil.nullEquals(webPage.getPageID(), pageID, false)) {
        return webPage;
      }
    }

    // No match gives a blank page rather than null, so callers test the result's fields instead of
    // checking for null.
    return new eclWebPage();
  }

  public eclWebPage getWebPage(final String indexID, final String pageID) {
    for (eclWebPage webPage : getWebPages()) {
      if (pageMatches(webPage, indexID, pageID)) {
        return webPage;
      }
    }

    return new eclWebPage();
  }

  /**
   * Collects the indexes of all pages that have this page ID and are active for the user, then
   * returns the one whose access list ranks highest. If none qualifies, a blank page is returned.
   */
  public eclWebPage getWebPage(final eclUser user, final String pageID) {
    eclWebPage rwp = new eclWebPage();
    final Vector pgs = new Vector();

    // Take all pages with the same page ID that are active for the user
    // and put them into a separate list
    for (int i = 0; i < getWebPageCount(); i++) {
      final eclWebPage webPage = getWebPage(i);
      if (StringUtil.nullEquals(webPage.getPageID(), pageID, false)) { // Page
                                                                      // exists
        if (webPage.isActive(user)) {
          pgs.addElement(new Integer(i));
        }
      }
    }

    // Iterate thru list and take highest priority available page
    // according to its access list
    int contactclass = -1;
    int contact = -1;
    int customer = -1;
    int customertype = -1;
    int branch = -1;
    int storefront = -1;
    int none = -1;
    for (int i = 0; i < pgs.size(); i++) {
      final Integer pg = (Integer) pgs.elementAt(i);
      final eclWebPage tmp = getWebPage(pg.intValue());
      // The test order matters, because "contactclass" contains "contact" and "customertype"
      // contains "customer". The longer name is tested first, or is excluded explicitly as in the
      // customer branch. For example, "CustomerType" lands in customertype, not customer. When
      // several pages fall in the same bucket, the later index overwrites the earlier one.
      if (tmp.getAccessList().toLowerCase().contains("contactclass")) {
        contactclass = pg.intValue();
      } else if (tmp.getAccessList().toLowerCase().contains("contact")) {
        contact = pg.intValue();
      } else if (tmp.getAccessList().toLowerCase().contains("customer")
          && !tmp.getAccessList().toLowerCase().contains("customertype")) {
        customer = pg.intValue();
      } else if (tmp.getAccessList().toLowerCase().contains("customertype")) {
        customertype = pg.intValue();
      } else if (tmp.getAccessList().toLowerCase().contains("branch")) {
        branch = pg.intValue();
      } else if (tmp.getAccessList().toLowerCase().contains("sitecode")) {
        storefront = pg.intValue();
      } else {
        none = pg.intValue();
      }
    }

    // Grab only highest priority page available and return to load
    if (contactclass > -1) {
      rwp = getWebPage(contactclass);
    } else if (contact > -1) {
      rwp = getWebPage(contact);
    } else if (customer > -1) {
      rwp = getWebPage(customer);
    } else if (customertype > -1) {
      rwp = getWebPage(customertype);
    } else if (branch > -1) {
      rwp = getWebPage(branch);
    } else if (storefront > -1) {
      rwp = getWebPage(storefront);
    } else if (none > -1) {
      rwp = getWebPage(none);
    }

    return rwp;
  }

  /**
   * Returns the first active page with a different page ID but the same content whose named
   * parameter matches value. Failing that, it returns the last such page that has no value for
   * that parameter. Failing both, the given page is returned unchanged.
   */
  public eclWebPage getWebPage(final eclUser user, final eclWebPage page,
      final String parameter, String value) {
    value = eclSystem.clean4URL(value);

    final String pageContent = page.getContent();
    final String pageID = page.getPageID();
    int noParamIndex = -1;

    for (int i = 0; i < getWebPageCount(); i++) {
      final eclWebPage webPage = getWebPage(i);

      // search for all matches on pages with same content but different name
      // that are active

      if (webPage.isActive(user)) {

        // Comparing page IDs excludes the given page itself and any page that shares its ID.
        if (!StringUtil.nullEquals(webPage.getPageID(), pageID, false)) {

          if (StringUtil.nullEquals(webPage.getContent(), pageContent, false)) {

            final String param = webPage.getPageParameter(parameter);
            if (!StringUtil.isEmpty(param)) {

              // Both sides pass through clean4URL, so the parameter and the requested value are
              // compared in the same cleaned form.
              if (StringUtil.nullEquals(eclSystem.clean4URL(param), value)) {
                return webPage;
              }

            } else {
              // A later page without the parameter overwrites an earlier one, so the last such
              // index is the fallback.
              noParamIndex = i;
            }
          }
        }
      }
    }

    if (noParamIndex > -1) {
      return getWebPage(noParamIndex);
    }

    return page;
  }

  public void addWebPage(final eclWebPage value) {
    pages.addElement(value);
  }

  public void removeWebPage(final eclWebPage page) {
    pages.remove(page);
  }

  public void removeWebPage(final String pageID) {
    // Removing through the iterator lets the loop delete every page with this ID while walking the
    // Vector, without a ConcurrentModificationException.
    for (final Iterator<eclWebPage> iter = getWebPages().iterator(); iter.hasNext();) {
      if (StringUtil.nullEquals(iter.next().getPageID(), pageID, false)) {
        iter.remove();
      }
    }
  }

  public void removeWebPage(final String indexID, final String pageID) {
    for (final Iterator<eclWebPage> iter = getWebPages().iterator(); iter.hasNext();) {
      if (pageMatches(iter.next(), indexID, pageID)) {
        iter.remove();
      }
    }
  }

  public boolean isWebPage(final String pageID) {
    for (eclWebPage webPage : getWebPages()) {
      if (StringUtil.nullEquals(webPage.getPageID(), pageID, false)) {
        return true;
      }
    }

    return false;
  }

  public boolean isWebPage(final String indexID, final String pageID) {
    for (eclWebPage webPage : getWebPages()) {
      if (pageMatches(webPage, indexID, pageID)) {
        return true;
      }
    }

    return false;
  }

  /**
   * When indexID is non-empty, only index IDs are compared and pageID is ignored. When it is
   * empty, page IDs are compared instead. For example, ("", "home") matches any page whose page ID
   * is "home", while ("123", "home") matches only index ID "123".
   */
  private boolean pageMatches(eclWebPage webPage, final String indexID, final String pageID) {
    return (!StringUtil.isEmpty(indexID) && StringUtil.nullEquals(webPage.getIndexID(), indexID,
        false))
        || (StringUtil.isEmpty(indexID) && StringUtil.nullEquals(webPage.getPageID(), pageID, false));
  }
}
