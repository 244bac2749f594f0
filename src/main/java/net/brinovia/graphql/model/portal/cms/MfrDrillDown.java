/*
 * Wraps a manufacturer drill-down menu and exposes its fields and menu tree as GraphQL-resolvable
 * getters. Each returned item is wrapped in an MfrDrillItem that carries this object's user and
 * helper. Plain properties are forwarded as they are, and indexed collections are copied into new
 * lists. The leaf-collection and text-search walks are static so that MfrDrillItem can start them
 * at any node, while the instance versions here start below each top-level menu item. Several
 * lookups pick a general or a per-user active check depending on whether user is null.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclMfrDrillDown;
import net.brinovia.eclMfrDrillItem;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.util.BeanHelper;

public class MfrDrillDown {
  private eclMfrDrillDown drillDown;
  /**
   * May be null; name lookup and the active-item list then use checks that do not depend on a
   * user.
   */
  private eclUser user;
  private BeanHelper helper;
  
  public MfrDrillDown(eclUser user,eclMfrDrillDown drillDown,BeanHelper helper) {
    this.drillDown=drillDown;
    this.user=user;
    this.helper=helper;
    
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
  public String getMddFileName() {
    return drillDown.getMddFileName();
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
  /**
   * Copies trails for indexes 0 to count-1 in order, so a count of zero gives an empty list rather
   * than null.
   */
  public List<String> getNavTrails(){
    int count=drillDown.getNavTrailCount();
    List<String> rValue=new ArrayList<String>();
    for(int i=0;i<count;i++) {
      rValue.add(drillDown.getNavTrail(i));
    }
    return rValue;
  }
  
  public String getTopMenuId() {
    return drillDown.getTopMenuID();
  }
  public Status getSatus() {
    return new Status(drillDown.getStatus());
  }
  public Boolean getIsTopMenu() {
    return drillDown.isTopMenu();
  }
  public Boolean getIsUseNameDrillId() {
    return drillDown.isUseNameDrillID();
  } 
  /**
   * The root item is looked up with an empty key, and null comes back instead of a wrapper when
   * there is none.
   */
  public MfrDrillItem getRootDrillItem() {
    eclMfrDrillItem item=drillDown.getDrillItem("");
    if(item==null) {
      return null;
    }
    return new MfrDrillItem(user,item,helper);
  }
  /**
   * Returns every top-level item with no active filtering, whether or not a user is set.
   */
  public List<MfrDrillItem> getDrillItems(){
    int count=drillDown.getDrillMenuCount();
    List<MfrDrillItem> rValue=new ArrayList<MfrDrillItem>();
    for(int i=0;i<count;i++) {
      rValue.add(new MfrDrillItem(user,drillDown.getDrillMenuItem(i),helper));
    }
    return rValue;
  }

  /**
   * The index argument is passed straight to the menu lookup, and a null item becomes a null
   * result.
   */
  public MfrDrillItem getDrillItemAt(DataFetchingEnvironment env){
    eclMfrDrillItem item=drillDown.getDrillMenuItem(env.getArgument("index"));
    if(item==null) {
      return null;
    }
    return new MfrDrillItem(user,item,helper);
  }

  
  /**
   * Returns the first top-level item whose name equals the argument ignoring case, in menu order.
   * With a user, items inactive for that user are skipped even if their name matches. A null name
   * returns null before any scan.
   */
  public MfrDrillItem getDrillItemByName(DataFetchingEnvironment env) {
    int count=drillDown.getDrillMenuCount();
    String name=env.getArgument("name");
    if(name==null) {
      return null;
    }
    if(user==null) {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem item=drillDown.getDrillMenuItem(i);
        if(item.getName().equalsIgnoreCase(name)) {
          return new MfrDrillItem(user,item,helper);
        }
      }
    }else {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem item=drillDown.getDrillMenuItem(i);
        if(item.isActive(user)&&item.getName().equalsIgnoreCase(name)) {
          return new MfrDrillItem(user,item,helper);
        }
      }
    }
    return null;
  }

  
  /**
   * Without a user the general isActive() decides, and with a user the per-user isActive(user)
   * decides. Menu order is kept.
   */
  public List<MfrDrillItem> getActiveDrillItems(){
    int count=drillDown.getDrillMenuCount();    
    List<MfrDrillItem> rValue=new ArrayList<MfrDrillItem>();
    if(user==null) {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem item=drillDown.getDrillMenuItem(i);
        if(item.isActive()) {
          rValue.add(new MfrDrillItem(user,drillDown.getDrillMenuItem(i),helper));
        }
      }
    }else {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem item=drillDown.getDrillMenuItem(i);
        if(item.isActive(user)) {
          rValue.add(new MfrDrillItem(user,item,helper));
        }
      }
   
    }
    return rValue;
  }
 
  /**
   * Gathers leaves under every top-level item into one shared list in menu order. The top-level
   * items themselves are never added, only their descendants.
   */
  private List<MfrDrillItem> findLeafNode(boolean onlyActive){
    List<MfrDrillItem> leafNodes=new ArrayList<MfrDrillItem>();
    for(int i=0;i<drillDown.getDrillMenuCount();i++) {
      findLeafNode(user,drillDown.getDrillMenuItem(i),onlyActive,leafNodes,helper);
    }
    return leafNodes;    
  }

  
  /**
   * Depth-first walk over the children of item. A child that passes the filter is descended into
   * if it is a submenu and added if it is not. With onlyActive, an inactive submenu prunes its
   * whole subtree. Example: item with children B (a submenu holding leaf C) and D (a leaf) adds C,
   * then D.
   */
  protected static void findLeafNode(eclUser user,eclMfrDrillItem item,boolean onlyActive,List<MfrDrillItem> searchNodes,BeanHelper helper) {
    for(int i=0;i<item.getDrillItemCount();i++) {
      eclMfrDrillItem subItem=item.getDrillItem(i);
      if(!onlyActive||subItem.isActive(user)) {
        if(subItem.isSubMenu()) {
          findLeafNode(user,subItem,onlyActive,searchNodes,helper);
        }else {
          searchNodes.add(new MfrDrillItem(user,subItem,helper));

        }
      }
    }

  }  

  /**
   * All hits go into one list, and each walk starts below a top-level item, so top-level items are
   * never tested themselves.
   */
  private List<MfrDrillItem> searchNodes(String query,boolean match_all_terms, boolean match_drillid,boolean match_name,boolean match_description,boolean match_keyword,boolean check_all_items,boolean onlyActive){
    List<MfrDrillItem> searchNode=new ArrayList<MfrDrillItem>();
    for(int i=0;i<drillDown.getDrillMenuCount();i++) {
      searchNodes(user,drillDown.getDrillMenuItem(i),query,match_all_terms,match_drillid,match_name,match_description,match_keyword,check_all_items,onlyActive,searchNode,helper);
    }
    return searchNode;    
  }
 
  
  /**
   * The query is upper-cased and split on spaces into terms. Each child that passes the active
   * filter is tested by substring containment in the enabled fields, with both sides upper-cased
   * so matching ignores case. Example: for query "red pump" and name "Pump Kit", any-term mode
   * matches on PUMP, but all-terms mode fails because RED is found nowhere.
   */
  protected static void searchNodes(eclUser user,eclMfrDrillItem item,String query,boolean match_all_terms,boolean match_drillid,boolean match_name,boolean match_description,boolean match_keyword,boolean check_all_items,boolean onlyActive,List<MfrDrillItem> searchNodes,BeanHelper helper) {
    List<String> search_terms=eclSystem.splitStringToList(query.toUpperCase(), ' ', true);
    for(int i=0;i<item.getDrillItemCount();i++) {
      eclMfrDrillItem subitem=item.getDrillItem(i);
      if(!onlyActive||subitem.isActive(user)) {
        String term;
        boolean match=false;
        // If the term list is empty, match stays false and the child is never added, though an
        // unmatched submenu is still descended into.
        for(int j=0;j<search_terms.size();j++) {
          term=(String) search_terms.get(j);
          if((match_drillid && subitem.getDrillID().toUpperCase().indexOf(term) >= 0) || (match_name && subitem.getName().toUpperCase().indexOf(term) >= 0) || (match_description && subitem.getDescription().toUpperCase().indexOf(term) >= 0) || (match_keyword && subitem.getSEO().getKeywords().toUpperCase().indexOf(term) >= 0)) {
            if(!match_all_terms) {
              match=true;
              break;
            }
            match=true;
          } else if((match_all_terms)) {
            match=false;
            break;
          }
        }
        if (match) {
          searchNodes.add(new MfrDrillItem(user,subitem,helper));
        }
        // A matching submenu normally stands in for its subtree. Its children are searched only
        // when it did not match or when check_all_items asks for every item.
        if(subitem.isSubMenu() && (!match || check_all_items)) {
          searchNodes(user,subitem,query,match_all_terms,match_drillid,match_name,match_description,match_keyword,check_all_items,onlyActive,searchNodes,helper);
        }
      }
    }

  }
  /**
   * No active filter is applied, so isActive is never called on any item.
   */
  public List<MfrDrillItem> getLeafDrillItems(){
    return findLeafNode(false);
  }


  public List<MfrDrillItem>  getActiveLeafDrillItems(){
    return findLeafNode(true);
  }
  /**
   * The search flags are read from the request arguments, and the walk always keeps only items
   * active for the user.
   */
  public List<MfrDrillItem>  getSearchDrillItems(DataFetchingEnvironment env){
    return searchNodes(env.getArgument("q"), env.getArgument("matchAll"), env.getArgument("matchAll"),env.getArgument("matchDrillId"), env.getArgument("matchDescription"),env.getArgument("matchKeyword"), env.getArgument("checkAllItems"),true);
  }

}
