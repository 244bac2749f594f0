/*
 * Exposes one eclDrillDown menu to GraphQL. Plain getters pass the menu's own values through. Item
 * getters wrap each eclDrillItem in a DrillItem built from this object's fields. Lists start from
 * the top-level menu items, read by index from 0 to getDrillMenuCount() - 1. Leaf and search
 * lookups go further down: the static findLeafNode and searchNodes recurse depth-first through
 * submenus and append to one result list that the caller passes in. The GraphQL search always
 * keeps to active items.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclDrillDown;
import net.brinovia.eclDrillItem;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.util.BeanHelper;

/**
 * GraphQL view over an eclDrillDown menu (dept, pcdd, qb). Every item wrapper it creates gets the
 * same user, helper and drill type, so per-user activity checks and searches carry down the tree.
 */
public class DrillDown {
  private eclDrillDown drillDown;
  private eclUser user;
  private BeanHelper helper;
  private String drillType;

  public DrillDown(eclUser user, eclDrillDown drillDown, BeanHelper helper, String drillType) {
    this.drillDown = drillDown;
    this.user = user;
    this.helper = helper;
    this.drillType = drillType;
  }

  public String getCatalogCode() {
    return drillDown.getCatalogCode();
  }

  public String getCurrentNavString() {
    return drillDown.getCurrentNavString();
  }

  public String getCurrentNavURL() {
    return drillDown.getCurrentNavURL();
  }

  public String getDataSource() {
    return drillDown.getDataSource();
  }

  public String getDrillParam() {
    return drillDown.getDrillParam();
  }

  public String getLanguage() {
    return drillDown.getLanguage();
  }

  public String getPddFileName() {
    return drillDown.getPddFileName();
  }

  public Long getMaxIndexId() {
    return drillDown.getMaxIndexID();
  }

  public String getName() {
    return drillDown.getName();
  }

  public String getPrevMenuName() {
    return drillDown.getPrevMenuName();
  }

  public String getPrevNavURL() {
    return drillDown.getPrevNavURL();
  }

  public List<String> getNavTrails() {
    int count = drillDown.getNavTrailCount();
    // The trail is read by index, so a count of zero gives an empty list rather than null.
    List<String> rValue = new ArrayList<String>();
    for (int i = 0; i < count; i++) {
      rValue.add(drillDown.getNavTrail(i));
    }
    return rValue;
  }

  public String getTopMenuId() {
    return drillDown.getTopMenuID();
  }

  public Status getStatus() {
    return new Status(drillDown.getStatus());
  }

  public Boolean getIsTopMenu() {
    return drillDown.isTopMenu();
  }

  public Boolean getIsUseNameDrillId() {
    return drillDown.isUseNameDrillID();
  }

  public DrillItem getRootDrillItem() {
    eclDrillItem item = drillDown.getDrillItem("");
    // When the menu has no root item the field resolves to null instead of wrapping a null item.
    if (item == null) {
      return null;
    }
    return new DrillItem(user, item, helper, drillType);
  }

  public List<DrillItem> getDrillItems() {
    int count = drillDown.getDrillMenuCount();
    List<DrillItem> rValue = new ArrayList<DrillItem>();
    // Every top-level item is wrapped, whether active or not; getActiveDrillItems is the filtered
    // form.
    for (int i = 0; i < count; i++) {
      rValue.add(new DrillItem(user, drillDown.getDrillMenuItem(i), helper, drillType));
    }
    return rValue;
  }

  public DrillItem getDrillItemAt(DataFetchingEnvironment env) {
    // The "index" argument goes straight to getDrillMenuItem, and a null result makes the field
    // null.
    eclDrillItem item = drillDown.getDrillMenuItem(env.getArgument("index"));
    if (item == null) {
      return null;
    }
    return new DrillItem(user, item, helper, drillType);
  }

  /**
   * Returns the first item whose name equals the argument, ignoring case, or null when there is no
   * name or no match. With a user, items inactive for that user are skipped.
   */
  public DrillItem getDrillItemByName(DataFetchingEnvironment env) {
    String name = env.getArgument("name");
    if (name == null) {
      return null;
    }
    for (int i = 0; i < drillDown.getDrillMenuCount(); i++) {
      eclDrillItem item = drillDown.getDrillMenuItem(i);
      // The user check comes first, so an item inactive for the user is never compared by name.
      if ((user == null || item.isActive(user)) && item.getName().equalsIgnoreCase(name)) {
        return new DrillItem(user, item, helper, drillType);
      }
    }
    return null;
  }

  public List<DrillItem> getActiveDrillItems() {
    List<DrillItem> rValue = new ArrayList<DrillItem>();
    for (int i = 0; i < drillDown.getDrillMenuCount(); i++) {
      eclDrillItem item = drillDown.getDrillMenuItem(i);
      // Without a user, the item's own active flag decides; with one, the per-user check is used.
      if (user == null ? item.isActive() : item.isActive(user)) {
        rValue.add(new DrillItem(user, item, helper, drillType));
      }
    }
    return rValue;
  }

  private List<DrillItem> findLeafNode(boolean onlyActive) {
    List<DrillItem> leafNodes = new ArrayList<DrillItem>();
    // Leaves from all top-level items end up in one list, in menu order, each subtree walked
    // depth-first.
    for (int i = 0; i < drillDown.getDrillMenuCount(); i++) {
      findLeafNode(user, drillDown.getDrillMenuItem(i), onlyActive, leafNodes, helper, drillType);
    }
    return leafNodes;
  }

  protected static void findLeafNode(eclUser user, eclDrillItem item, boolean onlyActive, List<DrillItem> searchNodes, BeanHelper helper, String drillType) {
    // Only the children of item are visited, never item itself. With onlyActive, an inactive
    // submenu is skipped together with its whole subtree, so active leaves below it are not
    // reported.
    for (int i = 0; i < item.getDrillItemCount(); i++) {
      eclDrillItem subItem = item.getDrillItem(i);
      if (!onlyActive || subItem.isActive(user)) {
        if (subItem.isSubMenu()) {
          findLeafNode(user, subItem, onlyActive, searchNodes, helper, drillType);
        } else {
          searchNodes.add(new DrillItem(user, subItem, helper, drillType));
        }
      }
    }
  }

  private List<DrillItem> searchNodes(String query, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword, boolean check_all_items, boolean onlyActive) {
    List<DrillItem> searchNode = new ArrayList<DrillItem>();
    for (int i = 0; i < drillDown.getDrillMenuCount(); i++) {
      searchNodes(user, drillDown.getDrillMenuItem(i), query, match_all_terms, match_drillid, match_name, match_description, match_keyword, check_all_items, onlyActive, searchNode, helper, drillType);
    }
    return searchNode;
  }

  /**
   * Depth-first search of the children of item. The query is upper-cased and split on spaces, and
   * each term is matched as a substring of the enabled upper-cased fields. With match_all_terms
   * false, one hitting term makes the item match; with it true, one missing term rejects it. A
   * matched submenu is searched further only with check_all_items.
   */
  protected static void searchNodes(eclUser user, eclDrillItem item, String query, boolean match_all_terms, boolean match_drillid, boolean match_name, boolean match_description, boolean match_keyword, boolean check_all_items, boolean onlyActive, List<DrillItem> searchNodes, BeanHelper helper, String drillType) {
    // The query is split again on each recursive call. For example, "red pipe" gives the terms RED
    // and PIPE.
    List<String> search_terms = eclSystem.splitStringToList(query.toUpperCase(), ' ', true);
    for (int i = 0; i < item.getDrillItemCount(); i++) {
      eclDrillItem subitem = item.getDrillItem(i);
      if (!onlyActive || subitem.isActive(user)) {
        boolean match = false;
        // Example with match_all_terms true: for "Red Pipe Fitting", RED hits and PIPE hits, so
        // the item matches; for "Red Valve", PIPE misses, so match resets to false and the loop
        // stops. If there are no terms at all, match stays false.
        for (String term : search_terms) {
          if ((match_drillid && subitem.getDrillID().toUpperCase().indexOf(term) >= 0) || (match_name && subitem.getName().toUpperCase().indexOf(term) >= 0) || (match_description && subitem.getDescription().toUpperCase().indexOf(term) >= 0) || (match_keyword && subitem.getSEO().getKeywords().toUpperCase().indexOf(term) >= 0)) {
            match = true;
            if (!match_all_terms) {
              break;
            }
          } else if (match_all_terms) {
            match = false;
            break;
          }
        }
        // A match is recorded before the recursion, so a parent appears ahead of its matching
        // descendants.
        if (match) {
          searchNodes.add(new DrillItem(user, subitem, helper, drillType));
        }
        // Unmatched submenus are always searched further. A matched submenu is searched further
        // only when check_all_items is set; otherwise its descendants are left out.
        if (subitem.isSubMenu() && (!match || check_all_items)) {
          searchNodes(user, subitem, query, match_all_terms, match_drillid, match_name, match_description, match_keyword, check_all_items, onlyActive, searchNodes, helper, drillType);
        }
      }
    }
  }

  public List<DrillItem> getLeafDrillItems() {
    // onlyActive false: every leaf in the tree, whatever its activity.
    return findLeafNode(false);
  }

  public List<DrillItem> getActiveLeafDrillItems() {
    // onlyActive true: leaves reached only through items that are active for the user.
    return findLeafNode(true);
  }

  public List<DrillItem> getSearchDrillItems(DataFetchingEnvironment env) {
    // Each option is read by its argument name, and onlyActive is fixed to true, so the search
    // never returns items that are inactive for the user.
    return searchNodes(env.getArgument("q"), env.getArgument("matchAll"), env.getArgument("matchDrillId"), env.getArgument("matchName"), env.getArgument("matchDescription"), env.getArgument("matchKeyword"), env.getArgument("checkAllItems"), true);
  }
}
