/*
 * Wraps one drill-down menu node (eclDrillItem) as a GraphQL object. Most getters pass node fields
 * straight through, and a few derive values from product searches. Each navigation method (parent,
 * top, children, leaves, search matches) wraps the node it reaches in a new DrillItem with the
 * same user, helper and drill type, so those three values flow unchanged through every part of the
 * tree a query walks. When a user is set, child lists are filtered for that user. Product loads go
 * through the helper's web template and LSI object, and getContent runs a search command through a
 * server-side page and wraps the outcome.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.GraphQLContext;
import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclDrillItem;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclMassProduct;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.model.portal.lsi.ContentResult;
import net.brinovia.graphql.model.portal.product.MassProduct;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.process.portal.cmd.ProcessCmdUtil;
import net.brinovia.graphql.process.portal.cmd.ProcessLSISearchCmd;
import net.brinovia.graphql.util.BeanHelper;

public class DrillItem {

  /**
   * The wrapped node; every getter reads from it, and it is not reassigned after construction.
   */
  private eclDrillItem item;

  /**
   * May be null, which switches the child getters to their user-free checks; it is handed to every
   * child wrapper and to the specials load.
   */
  private eclUser user;

  /**
   * Supplies the web template and LSI object used by the product, count and content methods; it is
   * shared by every wrapper derived from this one.
   */
  private BeanHelper helper;

  /**
   * Forwarded unchanged to child wrappers, to the LSI product load and to the search command in
   * getContent.
   */
  private String drillType;

  /**
   * The name argument becomes the drill type.
   */
  public DrillItem(eclUser user, eclDrillItem item, BeanHelper helper, String name) {
    this.item = item;
    this.user = user;
    this.helper = helper;
    this.drillType = name;
  }

  public String getAccessList() {
    return item.getAccessList();
  }

  public String getBreadCrumb() {
    return item.getBreadCrumb();
  }

  public String getBreadCrumbDrillId() {
    return item.getBreadCrumbDrillID();
  }

  public String getBreadCrumbValue() {
    return item.getBreadCrumbValue();
  }

  /**
   * Copies the banner ad names by index into a new list; the list is empty when the node has no
   * ads.
   */
  public List<String> getBannerAdNames() {
    int count = item.getBannerAdCount();
    List<String> rValue = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      rValue.add(item.getBannerAdName(i));
    }
    return rValue;
  }

  /**
   * Clamps the total argument to the node's ad count: with 5 ads, a total of 3 stays 3, while 8,
   * -1 or a missing total all become 5. The type argument is passed on unchecked and may be null.
   */
  public BannerAdList getBannerAdList(DataFetchingEnvironment env) {
    Integer total = env.getArgument("total");
    String type = env.getArgument("type");
    if (total == null || total < 0 || total > item.getBannerAdCount()) {
      total = item.getBannerAdCount();
    }
    return new BannerAdList(item.getBannerAds(total, type));
  }

  public String getCustom1() {
    return item.getCustom1();
  }

  public String getCustom2() {
    return item.getCustom2();
  }

  public String getCustom3() {
    return item.getCustom3();
  }

  public String getDataSource() {
    return item.getDataSource();
  }

  public String getDescription() {
    return item.getDescription();
  }

  /**
   * Drops the first three characters of the drill ID and keeps only what comes before the first
   * category separator, if there is one. For example, if the separator character is '|',
   * "abc123|9" gives "123". A drill ID shorter than three characters makes substring throw.
   */
  public String getRealDrillId() {
    String rValue = item.getDrillID();
    rValue = rValue.substring(3);
    int index = rValue.indexOf(eclSystem.getCatSepChar());
    if (index >= 0) {
      rValue = rValue.substring(0, index);
    }
    return rValue;
  }

  public String getDrillId() {
    return item.getDrillID();
  }

  public String getDrillIdValue() {
    return item.getDrillIDValue();
  }

  public Integer getDisplayLevels() {
    return item.getDisplayLevels();
  }

  public String getEclipseDrillId() {
    return item.getEclipseDrillID();
  }

  public String getFeatured() {
    return item.getFeatured();
  }

  /**
   * Returns null for a negative maxItem, or for a missing or blank featured value, before the
   * template is touched. The LSI object is set on the template before the load, and the loaded set
   * is read back and wrapped, or null is returned when the template holds none. maxItem must be
   * supplied because it is unboxed to int.
   */
  public MassProduct getFeaturedProducts(DataFetchingEnvironment env) {
    String featured = item.getFeatured();
    int maxItem = env.getArgument("maxItem");
    if (maxItem < 0) return null;
    if (featured == null) return null;
    featured = featured.trim();
    if ("".equals(featured)) return null;
    eclWebTemplate silver = helper.getSilver();
    silver.setLSI(helper.getLSI());
    silver.loadFeatureProducts(helper.getUser(), featured, maxItem);
    eclMassProduct massProduct = silver.getFeatureProducts();
    if (massProduct == null) return null;
    return new MassProduct(massProduct);
  }

  /**
   * Turns the node's URL into a typed search key for the specials load. Only the first prefix that
   * matches counts, checked case-sensitively at the start of the URL: family=, keyword=, search=,
   * partnum= or merchgroup=. A null URL, an unknown prefix or an empty value after the prefix
   * gives null.
   */
  public MassProduct getSpecialProducts(DataFetchingEnvironment env) {
    int maxItem = env.getArgument("maxItem");
    if (maxItem < 0) return null;
    String url = item.getURL();
    if (url == null) return null;
    String keyword = "";
    String family = "";
    String partnum = "";
    String search = "";
    String merchgroup = "";
    String nomatch_msg = "";
    String searchkey = "";
    boolean isDrillItem = true;

    // Each substring offset equals the length of its prefix, for example 7 for "family=".
    if (url.indexOf("family=") == 0) {
      family = url.substring(7);
    } else if (url.indexOf("keyword=") == 0) {
      keyword = url.substring(8);
    } else if (url.indexOf("search=") == 0) {
      search = url.substring(7);
    } else if (url.indexOf("partnum=") == 0) {
      partnum = url.substring(8);
    } else if (url.indexOf("merchgroup=") == 0) {
      merchgroup = url.substring(11);
    } else {
      isDrillItem = false;
    }
    // family and search values turn commas into plus signs. keyword and partnum values turn plus
    // signs and commas into commas, with runs of spaces collapsed first.
    if (family.length() > 0) {
      family = family.replace(',', '+');
      family = family.replaceAll("/\\+$|^\\+/", "");
      searchkey = "FAMILY:" + family;
    } else if (keyword.length() > 0) {
      // Example: "red+blue,,green" becomes "red blue,,green", then "red blue  green", then "red
      // blue green", and finally "red,blue,green", giving KEYWORD:red,blue,green.
      keyword = keyword.replace('+', ' ');
      keyword = keyword.replace(',', ' ');
      keyword = keyword.replaceAll(" ++", " ");
      keyword = keyword.replace(' ', ',');
      keyword = keyword.replaceAll("/,$|^,/", "");
      searchkey = "KEYWORD:" + keyword;
    } else if (partnum.length() > 0) {
      partnum = partnum.replace('+', ' ');
      partnum = partnum.replace(',', ' ');
      partnum = partnum.replaceAll(" ++", " ");
      partnum = partnum.replace(' ', ',');
      partnum = partnum.replaceAll("/,$|^,/", "");
      searchkey = "PARTNUM:" + partnum;
    } else if (search.length() > 0) {
      search = search.replace(',', '+');
      search = search.replaceAll("/\\+$|^\\+/", "");
      searchkey = "SEARCH:" + search;
    } else if (merchgroup.length() > 0) {
      merchgroup = merchgroup.replace(',', '+');
      searchkey = "MERCHGROUP:" + merchgroup;
    }

    // The load uses the wrapper's own user, which may be null, and the template's specials set is
    // wrapped as loaded.
    if (!"".equals(searchkey)) {
      eclWebTemplate silver = helper.getSilver();
      silver.loadSpecialsProducts(user, searchkey, maxItem);
      return new MassProduct(silver.getSpecialsProducts());
    }
    return null;
  }

  public String getImage() {
    return item.getImage();
  }

  public String getImageOver() {
    return item.getImageOver();
  }

  public String getImageRoll() {
    return item.getImageRoll();
  }

  public String getImageUp() {
    return item.getImageUp();
  }

  public String getIndexId() {
    return item.getIndexID();
  }

  /**
   * Builds the same list as getIndexTrails.
   */
  public List<String> getIndexTails() {
    int count = item.getIndexTrailCount();
    List<String> rValue = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      rValue.add(item.getIndexTrail(i));
    }
    return rValue;
  }

  /**
   * Cache for getItemCount, where -1 means not yet computed, so the count is worked out once per
   * wrapper instance. Navigation methods build new child wrappers on every call, so those wrappers
   * do not share this cache.
   */
  private int itemCount = -1;

  public Integer getItemCount() {
    // The node's own count is used unless it is zero on a non-submenu node. Only in that case, and
    // only when the LSI is active, is a product search run to count matches.
    if (itemCount >= 0) return itemCount;
    itemCount = item.getItemCount();
    if (itemCount == 0 && !item.isSubMenu()) {
      HashMap allIncludes = new HashMap();
      boolean searchLSI = false;
      eclLightSpeedIndex eclLSI = helper.getLSI();
      if (eclLSI.isLSIActive()) {
        searchLSI = true;
      }
      if (searchLSI) {
        // The &quot; entity is turned back into a quote before prefix matching. Matching is
        // case-insensitive, but the value is cut at the fixed length of "prefix=".
        String cleanDDURL = getURL().replaceAll("&quot;", "\"");
        // URLs that begin with drillid or url are not searched, and the count stays 0.
        if (cleanDDURL.toLowerCase().indexOf("drillid") != 0 && cleanDDURL.toLowerCase().indexOf("url") != 0) {
          String searchString = "";
          // Any other prefix falls through as a GENERAL search with an empty search string.
          String searchType = "GENERAL";
          if (cleanDDURL.toLowerCase().indexOf("family") == 0) {
            searchType = "FAMILY";
            searchString = cleanDDURL.substring("family=".length());
            searchString = searchString.replace(',', '+');
          } else if (cleanDDURL.toLowerCase().indexOf("keyword") == 0) {
            searchType = "KEYWORD";
            searchString = searchString.replace(',', '+');
            searchString = cleanDDURL.substring("keyword=".length());
            searchString = searchString.replace(',', '+');
          } else if (cleanDDURL.toLowerCase().indexOf("pdwmeta") == 0) {
            searchType = "PDWMETA";
            searchString = cleanDDURL.substring("pdwmeta=".length());
          } else if (cleanDDURL.toLowerCase().indexOf("merchgroup") == 0) {
            searchType = "MERCHGROUP";
            searchString = cleanDDURL.substring("merchgroup=".length());
          } else if (cleanDDURL.toLowerCase().indexOf("partnum") == 0) {
            searchType = "PARTNUM";
            searchString = cleanDDURL.substring("partnum=".length());
            if (searchString.length() > 0) {
              // Example: "a,b  c" becomes "a b  c", then "a b c", and finally "a+b+c".
              searchString = searchString.replace(',', ' ').replaceAll(" ++", " ").replace(' ', '+').replace(',', '+');
            }
          } else if (cleanDDURL.toLowerCase().indexOf("search") == 0) {
            searchType = "GENERAL";
            searchString = cleanDDURL.substring("search=".length());
          }
          // Loads with the full drill ID, the default sort order and this wrapper's drill type;
          // only the status and total count are read back afterwards.
          eclLSI.loadProducts(
              item.getDrillID(),
              searchString,
              "",
              eclSystem.getDefaultSortBy(),
              0,
              0,
              searchType,
              "",
              drillType,
              "thumb",
              false,
              allIncludes);
          // A failed search or a zero total leaves the cached count at 0.
          if (eclLSI.getStatus().isSuccess()) {
            if (eclLSI.getTotalCount() > 0) {
              itemCount = eclLSI.getTotalCount();
            }
          }
        } else {
          itemCount = 0;
        }
      }
    }
    return itemCount;
  }

  public String getLsiSearchProfile() {
    return item.getLsiSearchProfile();
  }

  public String getMenuFileName() {
    return item.getMenuFileName();
  }

  public String getName() {
    return item.getName();
  }

  public String getSelectAllURLParams() {
    return item.getSelectAllURLParams();
  }

  public String getSubDir() {
    return item.getSubDir();
  }

  /**
   * Builds a new SEO wrapper on each call, or returns null when the node has none.
   */
  public SEO getSEO() {
    if (item.getSEO() == null) return null;
    return new SEO(item.getSEO());
  }

  /**
   * Returns null when the node has no top; otherwise the new wrapper gets the same user, helper
   * and drill type, as in every navigation method.
   */
  public DrillItem getTop() {
    if (item.getTop() == null) return null;
    return new DrillItem(user, item.getTop(), helper, drillType);
  }

  public Integer getMaxSplitTreeDepth() {
    return item.getMaxSplitTreeDepth();
  }

  public String getURL() {
    return item.getURL();
  }

  public DrillItem getParent() {
    if (item.getParent() == null) return null;
    return new DrillItem(user, item.getParent(), helper, drillType);
  }

  /**
   * Walks upward from the immediate parent to the root, nearest first. The node itself is left
   * out, so a root node gives an empty list.
   */
  public List<DrillItem> getParents() {
    eclDrillItem parent = item.getParent();
    List<DrillItem> rValue = new ArrayList<>();
    while (parent != null) {
      rValue.add(new DrillItem(user, parent, helper, drillType));
      parent = parent.getParent();
    }
    return rValue;
  }

  public Integer getGridColumns() {
    return item.getGridColumns();
  }

  /**
   * The index argument is unboxed, so it must be supplied; a null node from the lookup gives null.
   */
  public DrillItem getDrillItemAt(DataFetchingEnvironment env) {
    int index = env.getArgument("index");
    eclDrillItem rValue = item.getDrillItem(index);
    if (rValue == null) return null;
    return new DrillItem(user, rValue, helper, drillType);
  }

  /**
   * Matches names case-insensitively, and the first match wins. With a user, unavailable children
   * are skipped, so a child hidden from that user yields null even though it exists.
   */
  public DrillItem getDrillItemByName(DataFetchingEnvironment env) {
    String name = env.getArgument("name");
    int count = item.getDrillItemCount();
    eclDrillItem subItem;
    if (user == null) {
      for (int i = 0; i < count; i++) {
        subItem = item.getDrillItem(i);
        if (subItem.getName().equalsIgnoreCase(name)) {
          return new DrillItem(user, subItem, helper, drillType);
        }
      }
    } else {
      for (int i = 0; i < count; i++) {
        subItem = item.getDrillItem(i);
        if (subItem.isAvailable(user) && subItem.getName().equalsIgnoreCase(name)) {
          return new DrillItem(user, subItem, helper, drillType);
        }
      }
    }
    return null;
  }

  /**
   * Keeps child order. Without a user every child is included; with a user only the children
   * available to that user are kept.
   */
  public List<DrillItem> getDrillItems() {
    int count = item.getDrillItemCount();
    List<DrillItem> rValue = new ArrayList<>();
    eclDrillItem subItem;
    if (user == null) {
      for (int i = 0; i < count; i++) {
        rValue.add(new DrillItem(user, item.getDrillItem(i), helper, drillType));
      }
    } else {
      for (int i = 0; i < count; i++) {
        subItem = item.getDrillItem(i);
        if (subItem.isAvailable(user)) {
          rValue.add(new DrillItem(user, subItem, helper, drillType));
        }
      }
    }
    return rValue;
  }

  /**
   * Differs from getActiveLeafDrillItems only in passing false to findLeafNode, which fills the
   * list.
   */
  public List<DrillItem> getLeafDrillItems() {
    List<DrillItem> leafNodes = new ArrayList<>();
    DrillDown.findLeafNode(user, item, false, leafNodes, helper, drillType);
    return leafNodes;
  }

  /**
   * Passes the GraphQL arguments through as given and sets the tenth parameter to true;
   * searchNodes adds the matches to the list.
   */
  public List<DrillItem> getSearchDrillItems(DataFetchingEnvironment env) {
    List<DrillItem> searchNodes = new ArrayList<>();
    DrillDown.searchNodes(
        user,
        item,
        env.getArgument("q"),
        env.getArgument("matchAll"),
        env.getArgument("matchAll"),
        env.getArgument("matchDrillId"),
        env.getArgument("matchDescription"),
        env.getArgument("matchKeyword"),
        env.getArgument("checkAllItems"),
        true,
        searchNodes,
        helper,
        drillType);
    return searchNodes;
  }

  public List<DrillItem> getActiveLeafDrillItems() {
    List<DrillItem> leafNodes = new ArrayList<>();
    DrillDown.findLeafNode(user, item, true, leafNodes, helper, drillType);
    return leafNodes;
  }

  /**
   * Uses the plain active check when there is no user and the user-specific check when there is
   * one.
   */
  public List<DrillItem> getActiveDrillItems() {
    int count = item.getDrillItemCount();
    List<DrillItem> rValue = new ArrayList<>();
    eclDrillItem subItem;
    if (user == null) {
      for (int i = 0; i < count; i++) {
        subItem = item.getDrillItem(i);
        if (subItem.isActive()) {
          rValue.add(new DrillItem(user, subItem, helper, drillType));
        }
      }
    } else {
      for (int i = 0; i < count; i++) {
        subItem = item.getDrillItem(i);
        if (subItem.isActive(user)) {
          rValue.add(new DrillItem(user, subItem, helper, drillType));
        }
      }
    }
    return rValue;
  }

  public List<XRef> getXRefs() {
    int count = item.getXRefDataCount();
    List<XRef> rValue = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      rValue.add(new XRef(item.getXRefData(i)));
    }
    return rValue;
  }

  public List<String> getIndexTrails() {
    int count = item.getIndexTrailCount();
    List<String> rValue = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      rValue.add(item.getIndexTrail(i));
    }
    return rValue;
  }

  public Boolean getIsActive() {
    return item.isActive();
  }

  public Boolean getIsDelete() {
    return item.isDeleted();
  }

  public Boolean getIsExtDataLoaded() {
    return item.isExtDataLoaded();
  }

  public Boolean getIsSelectAll() {
    return item.isSelectAll();
  }

  public Boolean getIsSubLoaded() {
    return item.isSubLoaded();
  }

  public Boolean getIsSubMenu() {
    return item.isSubMenu();
  }

  public Boolean getIsTrace() {
    return item.isTrace();
  }

  public Boolean getIsUseNameDrillId() {
    return item.isUseNameDrillID();
  }

  // This returns search results
  public ContentResult getContent(DataFetchingEnvironment env)
      throws Exception {
    helper.getOrder();
    // The servlet request is read from the GraphQL context under __request__, and the page
    // processing at the end needs it.
    GraphQLContext context = env.getContext();
    HttpServletRequest request = context.get("__request__");

    // A command already placed in the local context takes priority over the cmd argument.
    Map<String, Object> localContext = env.getLocalContext();
    PageCmd cmd = localContext == null ? null : (PageCmd) localContext.get("__command__");

    String startPath;
    if (cmd == null) {
      // Otherwise the cmd argument is converted to a search command and bound to this node's drill
      // ID and drill type.
      cmd = ProcessCmdUtil.convertValue(env, "cmd", ProcessLSISearchCmd.class);
      startPath = cmd.getPath();
      cmd.setDrillId(item.getDrillID());
      cmd.setDrillType(drillType);

      // If the part is empty, or there is no current page or its page ID is empty, the path is
      // forced to "to" for a submenu and "find" for any other node. The current page ID is set to
      // match.
      if ("".equals(cmd.getPart())
          || helper.getSilver().getCurrentPage() == null
          || "".equals(helper.getSilver().getCurrentPage().getPageID())) {
        if (item.isSubMenu()) {
          startPath = "to";
          cmd.setPath("to");
          helper.getSilver().getCurrentPage().setPageID("to");
        } else {
          startPath = "find";
          cmd.setPath("find");
          helper.getSilver().getCurrentPage().setPageID("find");
        }
      }
    } else {
      // An inherited command is converted but not rebound to this node. A "to" path on a
      // non-submenu node changes only startPath to "find", and the command keeps its own path.
      cmd = ProcessCmdUtil.convertValue(cmd, ProcessLSISearchCmd.class);
      startPath = cmd.getPath();
      if (startPath.equals("to") && !item.isSubMenu()) {
        startPath = "find";
      }
    }

    // The command runs through the server-side search page before the result is built, so
    // ContentResult receives the processed command and the start path chosen above.
    ProcessCmdUtil.process("../silver/processLSISearch.jsp", request, helper, cmd);
    return new ContentResult(helper, cmd, startPath);
  }
}
