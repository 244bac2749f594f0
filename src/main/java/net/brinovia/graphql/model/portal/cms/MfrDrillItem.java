/*
 * Wraps one node of the manufacturer drill tree for GraphQL and forwards its properties. Child,
 * parent and top nodes are built as new wrappers that share the same user and helper.
 * Argument-driven resolvers read from DataFetchingEnvironment: banner ads with a count limit,
 * featured and special products loaded through the helper's web template, and child lookup by
 * index or name. Leaf collection and search call the static walks in MfrDrillDown starting at this
 * node. getContent builds or adapts a page command, runs the LSI search page with it, and wraps
 * the outcome.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.GraphQLContext;
import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclMassProduct;
import net.brinovia.eclMfrDrillItem;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.model.portal.lsi.ContentResult;
import net.brinovia.graphql.model.portal.product.MassProduct;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.process.portal.cmd.ProcessCmdUtil;
import net.brinovia.graphql.process.portal.cmd.ProcessLSISearchCmd;
import net.brinovia.graphql.util.BeanHelper;

public class MfrDrillItem {
  private eclMfrDrillItem item;
  private eclUser user;
  /**
   * Supplies the web template, LSI, user and order used by the product and content resolvers.
   */
  private BeanHelper helper;
  
  public MfrDrillItem(eclUser user,eclMfrDrillItem item,BeanHelper helper) {
    this.item=item;
    this.user=user;
    this.helper=helper;
  }
  public String getAccessList(){
    return item.getAccessList();
  }
  public String getBreadCrumb(){
    return item.getBreadCrumb();
  }
  public String getBreadCrumbDrillId(){
    return item.getBreadCrumbDrillID();
  }
  public String getBreadCrumbValue(){
    return item.getBreadCrumbValue();
  }
  public List<String> getBannerAdNames(){
    int count=item.getBannerAdCount();
    List<String> rValue=new ArrayList<String>();
    for(int i=0;i<count;i++) {
      rValue.add(item.getBannerAdName(i));
    }
    return rValue;
  }

  /**
   * The total is clamped so that null, negative or too-large values mean all ads. Example: with 5
   * ads, a total of 8 gives 5 and a total of 2 gives 2.
   */
  public BannerAdList getBannerAdList(DataFetchingEnvironment env) {
    Integer total=env.getArgument("total");
    String type=env.getArgument("type");
    if(total==null||total<0||total>item.getBannerAdCount()) {
      total=item.getBannerAdCount();
    }
    return new BannerAdList(item.getBannerAds(total,type));
  }

  
  public String getCustom1(){
    return item.getCustom1();
  }
  public String getCustom2(){
    return item.getCustom2();
  }
  public String getCustom3(){
    return item.getCustom3();
  }
  public String getDataSource(){
    return item.getDataSource();
  }
  public String getDescription(){
    return item.getDescription();
  }

  /**
   * Drill id without its 3-character prefix and without anything from the category separator on.
   */
  public String getRealDrillId(){
    // The id must have at least three characters, or substring throws
    // StringIndexOutOfBoundsException.
    String rValue=item.getDrillID();
    rValue=rValue.substring(3);
    int index=rValue.indexOf(eclSystem.getCatSepChar());
    if(index>=0) {
      rValue=rValue.substring(0,index);
    }
    return rValue;
  }
  public String getDrillId(){
    return item.getDrillID();
  }
  public String getDrillIdValue(){
    return item.getDrillIDValue();
  }
  public Integer getDisplayLevels(){
    return item.getDisplayLevels();
  }
  public String getFeatured(){
    return item.getFeatured();
  }
  /**
   * Returns null when maxItem is negative, when the featured value is null or blank, or when the
   * template loads no products. maxItem is unboxed to int, so the argument must be present.
   */
  public MassProduct getFeaturedProducts(DataFetchingEnvironment env){
    String featured=item.getFeatured();
    int number=env.getArgument("maxItem");
    if(number<0) {
      return null;
    }
    if(featured==null) {
      return null;
    }
    featured=featured.trim();
    if("".equals(featured)) {
      return null;
    }
    // The template is given the helper's LSI before loading. The load uses the helper's user, not
    // this wrapper's user.
    eclWebTemplate silver=helper.getSilver();
    silver.setLSI(helper.getLSI());
    silver.loadFeatureProducts(helper.getUser(), featured, number);
    eclMassProduct massProduct=silver.getFeatureProducts();
    if(massProduct==null) {
      return null;
    }
    return new MassProduct(massProduct);
    
  }
  /**
   * The URL prefix picks the search kind. A prefix counts only at position 0, and the first
   * matching prefix in the chain wins.
   */
  public MassProduct getSpecialProducts(DataFetchingEnvironment env){
    int maxItem=env.getArgument("maxItem");
    if(maxItem<0) {
      return null;
    }
    String url=item.getURL();
    if(url==null) {
      return null;
    }
    String keyword="", family="",partnum="",search="", merchgroup="", nomatch_msg="", searchkey="";
    boolean isDrillItem=true;
    
    // Each substring offset equals the length of its prefix, for example 7 for "family=".
    if(url.indexOf("family=")==0) {
      family=url.substring(7);
    }else if(url.indexOf("keyword=")==0) {
      keyword=url.substring(8);
    }else if(url.indexOf("search=")==0) {
      search=url.substring(7);
    }else if(url.indexOf("partnum=")==0) {
      partnum=url.substring(8);
    }else if(url.indexOf("merchgroup=")==0) {
      merchgroup=url.substring(11);
    }else {
      isDrillItem=false;
    }
    if (family.length() > 0) {
      // Commas become plus signs, and one plus sign is trimmed from each end. Example: "A,B,"
      // becomes "A+B+", then "FAMILY:A+B".
      family=family.replace(',','+');
      //ltrim and rtrim +
      family=family.replaceAll("\\+$|^\\+", "");
      searchkey="FAMILY:"+family;
    } else if (keyword.length() > 0) {
      // Plus signs and commas become spaces, runs of spaces collapse to one, spaces become commas,
      // and one comma is trimmed from each end. Example: "red+ pump," becomes "red  pump ", then
      // "red pump ", then "red,pump,", then "KEYWORD:red,pump".
      keyword=keyword.replace('+',' ');
      keyword=keyword.replace(',',' ');
      keyword=keyword.replaceAll(" ++"," ");
      keyword=keyword.replace(' ',',');
      keyword=keyword.replaceAll(",$|^,", "");//ltrim and rtrim ,
      searchkey="KEYWORD:"+keyword;
    } else if (partnum.length() > 0) {
      partnum=partnum.replace('+',' ');
      partnum=partnum.replace(',',' ');
      partnum=partnum.replaceAll(" ++"," ");
      partnum=partnum.replace(' ',',');
      partnum=partnum.replaceAll(",$|^,", "");//ltrim and rtrim ,
      searchkey="PARTNUM:"+partnum; 
    } else if (search.length() > 0) {
      search=search.replace(',','+');
      search=search.replaceAll("\\+$|^\\+", "");//ltrim and rtrim +
      searchkey="SEARCH:"+search;
    } else if (merchgroup.length() > 0) {
      // Unlike the other kinds, merchgroup values get no end trimming after commas become plus
      // signs.
      merchgroup=merchgroup.replace(',','+');
      searchkey="MERCHGROUP:"+merchgroup;
    }
    // searchkey stays empty when the URL had no known prefix or nothing followed it, and the
    // method then returns null. This load passes the wrapper's user, which may be null.
    if(!"".equals(searchkey)) {
      eclWebTemplate silver=helper.getSilver();
      silver.loadSpecialsProducts(user, searchkey, maxItem);
      return new MassProduct(silver.getSpecialsProducts());
    }
    return null;
  }
  public String getImage(){
    return item.getImage();
  }
  public String getImageOver(){
    return item.getImageOver();
  }
  public String getImageRoll(){
    return item.getImageRoll();
  }
  public String getImageUp(){
    return item.getImageUp();
  }
  public String getIndexId(){
    return item.getIndexID();
  }
  public List<String> getIndexTails(){
    int count=item.getIndexTrailCount();
    List<String> rValue=new ArrayList<String>();
    for(int i=0;i<count;i++) {
      rValue.add(item.getIndexTrail(i));
    }
    return rValue;
  }
  public String getLsiSearchProfile(){
    return item.getLsiSearchProfile();
  }
  public String getMenuFileName(){
    return item.getMenuFileName();
  }
  public String getName(){
    return item.getName();
  }
  public String getSelectAllURLParams(){
    return item.getSelectAllURLParams();
  }

  public String getSubDir(){
    return item.getSubDir();
  }
  public SEO getSEO(){
    if(item.getSEO()==null) {
      return null;
    }
    return new SEO(item.getSEO());
  }
  public MfrDrillItem getTop(){
    if(item.getTop()==null) {
      return null;
    }
    return new MfrDrillItem(user,item.getTop(),helper);
  }

  public Integer getMaxSplitTreeDepth(){
    return item.getMaxSplitTreeDepth();
  }
  public String getURL(){
    return item.getURL();
  }
  public MfrDrillItem getParent() {
    if(item.getParent()==null) {
      return null;
    }
    return new MfrDrillItem(user,item.getParent(),helper);
  }
  /**
   * Walks upward from the direct parent, so the nearest ancestor comes first and the root last. A
   * node without a parent gives an empty list.
   */
  public List<MfrDrillItem> getParents(){
    eclMfrDrillItem parent=item.getParent();
    List<MfrDrillItem> rValue=new ArrayList<MfrDrillItem>();
    while(parent!=null) {
      rValue.add(new MfrDrillItem(user,parent,helper));
      parent=parent.getParent();
    }
    return rValue;
  }
  public Integer getGridColumns(){
    return item.getGridColumns();
  }
  
  public MfrDrillItem getDrillItemAt(DataFetchingEnvironment env){
    int index = env.getArgument("index");
    eclMfrDrillItem rValue=item.getDrillItem(index);
    if(rValue==null) {
      return null;
    }
    return new MfrDrillItem(user,rValue,helper);
  }
  /**
   * A null name matches nothing, because equalsIgnoreCase returns false for null, so the result is
   * null. With a user, inactive children are skipped.
   */
  public MfrDrillItem getDrillItemByName(DataFetchingEnvironment env) {
    String name=env.getArgument("name");
    int count=item.getDrillItemCount();
    if(user==null) {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem subItem=item.getDrillItem(i);
        if(subItem.getName().equalsIgnoreCase(name)) {
          return new MfrDrillItem(user,subItem,helper);
        }
      }
    }else {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem subItem=item.getDrillItem(i);
        if(subItem.isActive(user)&&subItem.getName().equalsIgnoreCase(name)) {
          return new MfrDrillItem(user,subItem,helper);
        }
      }
    }
    return null;
  }
  
      
  /**
   * Unlike the top-level list in MfrDrillDown, this list is filtered when a user is set: only
   * children active for that user are kept.
   */
  public List<MfrDrillItem> getDrillItems(){
    int count=item.getDrillItemCount();
    List<MfrDrillItem> rValue=new ArrayList<MfrDrillItem>();
    if(user==null) {
      for(int i=0;i<count;i++) {
        rValue.add(new MfrDrillItem(user,item.getDrillItem(i),helper));
      }
    }else {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem subItem=item.getDrillItem(i);
        if(subItem.isActive(user)) {
          rValue.add(new MfrDrillItem(user,subItem,helper));
        }
      }
    }
    return rValue;
  }
  
  /**
   * Delegates to the static walk starting at this node, so this node itself is never among the
   * results.
   */
  public List<MfrDrillItem> getLeafDrillItems(){
    List<MfrDrillItem> leafNodes=new ArrayList<MfrDrillItem>();
    MfrDrillDown.findLeafNode(user, item, false, leafNodes, helper);
    return leafNodes;
  }
  /**
   * The walk starts below this node and always keeps only items active for the user, just as the
   * top-level search does.
   */
  public List<MfrDrillItem>  getSearchDrillItems(DataFetchingEnvironment env){
    List<MfrDrillItem> searchNodes=new ArrayList<MfrDrillItem>();
    MfrDrillDown.searchNodes(user, item, env.getArgument("q"), env.getArgument("matchAll"), env.getArgument("matchAll"),env.getArgument("matchDrillId"), env.getArgument("matchDescription"),env.getArgument("matchKeyword"), env.getArgument("checkAllItems"),true,searchNodes,helper);
    return searchNodes;
  }
  

  public List<MfrDrillItem>  getActiveLeafDrillItems(){
    List<MfrDrillItem> leafNodes=new ArrayList<MfrDrillItem>();
    MfrDrillDown.findLeafNode(user, item, true, leafNodes, helper);
    return leafNodes;    
  }
  
  /**
   * Mirrors the top-level version: the general isActive() applies without a user, and
   * isActive(user) applies with one.
   */
  public List<MfrDrillItem>  getActiveDrillItems(){
    int count=item.getDrillItemCount();    
    List<MfrDrillItem> rValue=new ArrayList<MfrDrillItem>();
    if(user==null) {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem subItem=item.getDrillItem(i);
        if(subItem.isActive()) {
          rValue.add(new MfrDrillItem(user,subItem,helper));
        }
      }
    }else {
      for(int i=0;i<count;i++) {
        eclMfrDrillItem subItem=item.getDrillItem(i);
        if(subItem.isActive(user)) {
          rValue.add(new MfrDrillItem(user,subItem,helper));
        }
      }
     
    }
    return rValue;
  }
  public List<XRef> getXRefs(){
    int count=item.getXRefDataCount();
    List<XRef> rValue=new ArrayList<XRef>();
    for(int i=0;i<count;i++) {
      rValue.add(new XRef(item.getXRefData(i)));
    }
    return rValue;
  }
  public List<String> getIndexTrails(){
    int count=item.getIndexTrailCount();
    List<String> rValue=new ArrayList<String>();    
    for(int i=0;i<count;i++) {
      rValue.add(item.getIndexTrail(i));
    }
    return rValue;

  }
  public Boolean getIsActive(){
    return item.isActive();
  }
  public Boolean getIsDelete(){
    return item.isDeleted();
  }
  public Boolean getIsSelectAll(){
    return item.isSelectAll();
  }
  public Boolean getIsSubLoaded(){
    return item.isSubLoaded();
  }
  public Boolean getIsSubMenu(){
    return item.isSubMenu();
  }
  public Boolean getIsTrace(){
    return item.isTrace();
  }
  public Boolean getIsManufacturer(){
    return item.isManufacturer();
  }
  public Boolean getIsUseNameDrillId(){
    return item.isUseNameDrillID();
  }
  /**
   * The servlet request is taken from the GraphQL context under "__request__". A command from an
   * enclosing resolver may be supplied in the local context under "__command__".
   */
  public ContentResult getContent(DataFetchingEnvironment env) throws Exception {
    helper.getOrder();
    GraphQLContext context=env.getContext();
    HttpServletRequest request=context.get("__request__");
    Map<String,Object> localContext=env.getLocalContext();
    PageCmd cmd=localContext==null?null:(PageCmd)localContext.get("__command__");
    String startPath=cmd==null?null:cmd.getPath();
    // Without an enclosing command, a new command is built from the "cmd" argument and aimed at
    // this drill id with type "mfr". Submenus get path "to" and leaves get "find", and the current
    // page id is set to the same value.
    if(cmd==null) {
      cmd=ProcessCmdUtil.convertValue(env, "cmd", ProcessLSISearchCmd.class);
      cmd.setDrillId(item.getDrillID());
      cmd.setDrillType("mfr");
      if(item.isSubMenu()) {
        cmd.setPath("to");
        startPath="to";
        helper.getSilver().getCurrentPage().setPageID("to");
      }else {
        cmd.setPath("find");
        startPath="find";
        helper.getSilver().getCurrentPage().setPageID("find");
      }
    }else {
      // An inherited command is converted and its path reused. A "to" path on a leaf changes only
      // startPath to "find"; the command keeps "to".
      cmd=ProcessCmdUtil.convertValue(cmd, ProcessLSISearchCmd.class);
      startPath=cmd.getPath();
      if(startPath.equals("to")&&!item.isSubMenu()) {
        startPath="find";
      }
    }
    
    // The command must be fully set before the JSP runs, because ContentResult reads results for
    // this same command and startPath.
    ProcessCmdUtil.process("../silver/processLSISearch.jsp", request, helper, cmd);
    return new ContentResult(helper,cmd,startPath);
  }
}
