/*
 * Runs a product search against a light speed index and hands back part numbers in fixed-size
 * batches. initSearch turns one request into a queue of SearchItems, one for a text search or one
 * per leaf of a drill-down menu, and marks the processor initialized. searchLSI must come after
 * it: it drains the queue item by item, while getProducts pages through the current item with
 * retries. Part numbers beyond a full batch wait in carryOver for the next call, and both
 * searchLSI methods and the parameter-driven initSearch hold syncLock while they work on this
 * state. Progress goes to eclTask under taskTrackerId, counted either in search items or in
 * products.
 */
package net.brinovia;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * Holds one search at a time; calling initSearch again discards the previous queue and any
 * carried-over results.
 */
public class LSISearchProcessorGPF
{
  private eclUser user;
  private eclLightSpeedIndex eclLSI;
  private eclMfrDrillDown mfrMenu;
  private eclDrillDown deptMenu;
  private eclDrillDown specialsMenu;
  /**
   * Key passed to eclTask for progress updates and cancel checks.
   */
  private String taskTrackerId;

  public enum SearchMethod
  {
    MfrDD, // manufacturer drill down
    DeptDD, // department drill down
    SpecialsDD, // specials drill down
    General,
    Keyword,
    Family,
    Partnum,
    PDWMeta,
    MerchGroup
  }

  /**
   * One unit of work in the queue: the text sent to the index plus its own paging position, so
   * each item is paged from its first result independently of the others.
   */
  private class SearchItem
  {
    private eclDrillItem PDDitem = null;
    private eclMfrDrillItem MDDitem = null;
    private SearchMethod searchMethod;
    private String searchData; // whatever the user specified
    private String searchText; // human readable search text
    private String compText; // the '+'-separated list of search keywords
    /**
     * Pages already requested; 0 means the next request is the first, which is the one that
     * records totalCount.
     */
    private int currentPage;
    /**
     * Offset of the next page, advanced by the batch size after every request, failed or not.
     */
    private int startIndex;
    /**
     * Total hits reported by the index on the first page; later pages use it to tell an empty page
     * that should have had results from the real end.
     */
    private int totalCount;

    /**
     * Resets every field so each constructor starts from the same blank item with method General.
     */
    private void init()
    {
      searchMethod = SearchMethod.General;
      searchData = "";
      PDDitem = null;
      MDDitem = null;
      searchText = "";
      compText = "";
      currentPage = 0;
      startIndex = 0;
      totalCount = 0;
    }

    public void debug()
    {
      System.out.println("SearchItem:");
      System.out.println("search method = " + searchMethod);
      System.out.println("search string = " + searchText);
    }

    private String printHTML()
    {
      String eol = "\n";
      StringBuilder msg = new StringBuilder("");
      msg.append("<p>SearchItem </p>").append(eol);
      msg.append("<ul style=\"list-style-type:none\">").append(eol);
      msg.append("<li>searchMethod = " + searchMethod + "</li>").append(eol);
      msg.append("<li>searchData = " + searchData + "</li>").append(eol);
      msg.append("<li>searchText = " + searchText + "</li>").append(eol);
      msg.append("<li>compText = " + compText + "</li>").append(eol);
      if(PDDitem != null) {
        msg.append("<li>PDD = " + PDDitem.getDrillIDValue() + "</li>").append(eol);
      }
      if(MDDitem != null) {
        msg.append("<li>MDD = " + MDDitem.getDrillIDValue() + "</li>").append(eol);
      }
      msg.append("</ul>").append(eol);
      return msg.toString();
    }
    
    /**
     * Keeps the drill item only for printHTML; searchText and compText stay empty.
     */
    public SearchItem(SearchMethod m, eclDrillItem item)
    {
      init();
      searchMethod = m;
      PDDitem = item;
    }

    public SearchItem(SearchMethod m, eclMfrDrillItem item)
    {
      init();
      searchMethod = m;
      MDDitem = item;
    }

    /**
     * Derives searchText and compText from the raw string according to the method. It reads and
     * may change the outer wildcard field, so the flag set while building one item carries over
     * into the items built after it.
     */
    public SearchItem(SearchMethod m, String s)
    {
      init();
      searchMethod = m;
      searchData = s;
      switch(searchMethod) {
        case General:
          searchText = searchData;
          // quoted text turns wildcard search off, an explicit * turns it on
          if(searchText.contains("'") || searchText.contains("\"")) {
            wildcard = false;
          }
          else if (searchText.contains("*")) {
            wildcard = true;
          }
          // Only a wildcard search on a non-cloud index is rewritten; otherwise searchText keeps
          // the text as given.
          if(wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
            // normalize the text, strip common word endings and append a trailing *
            searchText = searchText.toLowerCase();
            searchText = searchText.replace("-", "");
            searchText = searchText.replace("_", "");
            searchText = searchText.replace("/", "");
            searchText = searchText.replace("[", "");
            searchText = searchText.replace("]", "");
            searchText = searchText.replace(".", "");
            // The endings are checked in this order, each on the result of the last and only while
            // the text is long enough: "Pipe-Fittings" becomes "pipefittings", then "pipefitting",
            // then "pipefitt", and finally "pipefitt*". A text that already ends in * keeps its
            // endings, since none of the checks match.
            if (searchText.length() > 2 && searchText.endsWith("s")) {
              searchText = searchText.substring(0, searchText.length() - 1);
          }
          if (searchText.length() > 4 && searchText.endsWith("ing")) {
            searchText = searchText.substring(0, searchText.length() - 3);
          }
          if (searchText.length() > 2 && searchText.endsWith("e")) {
            searchText = searchText.substring(0, searchText.length() - 1);
          }
          if (searchText.length() > 2 && searchText.endsWith("y")) {
            searchText = searchText.substring(0, searchText.length() - 1);
          }
          if(!searchText.endsWith("*")) {
              searchText += "*";
            }
          }
          // Splits on '+' and joins the pieces back with single '+' separators to form compText,
          // which goes to the index alongside searchText.
          Vector<String> search_text =
            eclSystem.splitString(searchText, '+', false);
          compText = "";
          for(String _search_item : search_text) {
            if(!compText.isEmpty()) {
              compText += "+";
            }
            compText += _search_item;
          }
          // quoted text turns wildcard search off, an explicit * turns it on
          if(compText.contains("'") || compText.contains("\"")) {
            wildcard = false;
          }
          else if (compText.contains("*")) {
            wildcard = true;
          }
          // This second pass only lowercases and removes -, _ and ., leaving the slashes and
          // brackets that the searchText pass strips.
          if(wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
            compText = compText.toLowerCase();
            compText = compText.replace("-", "");
            compText = compText.replace("_", "");
            compText = compText.replace(".", "");
          }
          break;
        // Commas become '+', so "ABC,DEF" gives compText "ABC+DEF"; searchText stays empty.
        case Family:
          String family = searchData;
          if (family.length() > 0) {
            family = family.replace(',', '+');
          }
          compText = family;
          break;
        case Keyword:
          String keyword = searchData;
          // Same rewrite as the general text except that dots are kept and the * is added without
          // checking for an existing one, so "Hammers" becomes "hammer*".
          if(wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
            // normalize the keyword, strip common word endings and append a trailing *
            keyword = keyword.toLowerCase();
            keyword = keyword.replaceAll("-", "");
            keyword = keyword.replaceAll("_", "");
            keyword = keyword.replaceAll("/", "");
            if (keyword.length() > 2 && keyword.endsWith("s")) {
              keyword = keyword.substring(0, keyword.length() - 1);
          }
          if (keyword.length() > 4 && keyword.endsWith("ing")) {
            keyword = keyword.substring(0, keyword.length() - 3);
          }
          if (keyword.length() > 2 && keyword.endsWith("e")) {
            keyword = keyword.substring(0, keyword.length() - 1);
          }
          if (keyword.length() > 2 && keyword.endsWith("y")) {
            keyword = keyword.substring(0, keyword.length() - 1);
          }
            keyword += "*";
          }
          // Split and rejoined with '+' as in the general case; the raw Vector's elements are cast
          // back to String.
          Vector keySet = eclSystem.splitString(keyword,'+',false);
          compText = "";
          for (int i = 0; i < keySet.size(); i++) {
            String _search_item = (String) keySet.elementAt(i);
            if (i > 0) compText += "+";
            compText += _search_item;
          }
          // quoted text turns wildcard search off, an explicit * turns it on
          if(compText.contains("'") || compText.contains("\"")) {
            wildcard = false;
          }
          else if (compText.contains("*")) {
            wildcard = true;
          }
          if(wildcard && !eclLSI.getConfiguration().isCloudLSI()) {
            compText = compText.toLowerCase();
            compText = compText.replace("-", "");
            compText = compText.replace("_", "");
            compText = compText.replace(".", "");
          }
          // searchText carries the rewritten keyword, while compText is the rejoined and possibly
          // re-normalized form.
          searchText = keyword;
          break;
        // Example: "A1, B2  C3" has its comma turned into a space, runs of spaces collapsed to
        // one, and spaces turned into '+', giving "A1+B2+C3"; a leading or trailing space ends up
        // as a '+' at that edge.
        case Partnum:
          String partnum = searchData;
          if (partnum.length() > 0) {
            partnum = partnum.replace(',', ' ');
            partnum = partnum.replaceAll(" ++", " ");
            partnum = partnum.replace(' ', '+');
            partnum = partnum.replace(',', '+');
          }
          compText = partnum;
          break;
        // PDWMeta and MerchGroup pass the text through unchanged as compText, with an empty
        // searchText.
        case PDWMeta:
          compText = searchData;
          break;
        case MerchGroup:
          compText = searchData;
          break;
        default:
          break;
      }
    }
  }
  private boolean doUpdateProgress = false;
  private boolean initialized;
  private LSIParams lsip;
  private HashMap allIncludes;
  /**
   * Whether keyword and general text get wildcard treatment; starts false and is changed only
   * while SearchItems are built, by quotes or a *.
   */
  private boolean wildcard;
  private eclDrillDown drillMenu;
  private boolean doFacet;
  private int productsProcessed;
  /**
   * Items not yet started; the one being paged has already been removed and sits in currentItem.
   */
  private LinkedList<SearchItem> searchItems;
  private SearchItem currentItem;
  /**
   * Queue length at the end of initSearch, kept for progress after items are removed.
   */
  private int searchItemsCount;
  /**
   * Attempts per page, including the first.
   */
  private final int LSISEARCH_MAXTRIES = 6;
  /**
   * Part numbers fetched beyond a full batch, returned first by the next searchLSI call.
   */
  private Vector<String> carryOver;
  /**
   * Lock held by the parameter-driven initSearch and both searchLSI methods while they touch the
   * queue, the current item and carryOver.
   */
  private final Object syncLock = new Object();

  /**
   * Throws IllegalStateException while any of the three index admin pages is active, otherwise
   * builds its own index configured for the user and the template's language and marked active.
   */
  public LSISearchProcessorGPF(eclUser user, eclWebTemplate silver, eclMfrDrillDown mfrMenu,
          eclDrillDown deptMenu, eclDrillDown specialsMenu, eclFilterItemList filters, String language, String taskTrackerId)
          throws IllegalStateException
  {
    if(silver.getWebPage("lsiadmin").isActive() || silver.getWebPage("lsiadmindb").isActive() || silver.getWebPage("cloudlsiadmin").isActive()) {
      throw new IllegalStateException();
    }
    boolean boolCloud = false;
    if (silver.getWebPage("cloudlsiadmin").isActive()) {
      boolCloud = true;
    }
    eclLightSpeedIndex _lsi = new eclLightSpeedIndex();
    _lsi.setConfiguration(user, silver.getLanguage(), boolCloud);
    _lsi.setLSIActive(true);
    init(user, mfrMenu, deptMenu, specialsMenu, _lsi, filters, language, taskTrackerId);
  }

  /**
   * Uses an index the caller has already configured.
   */
  public LSISearchProcessorGPF(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu,
          eclDrillDown specialsMenu, eclLightSpeedIndex eclLSI,
          eclFilterItemList filters, String language, String taskTrackerId)
  {
    init(user, mfrMenu, deptMenu, specialsMenu, eclLSI, filters, language, taskTrackerId);
  }

  /**
   * Shared by both constructors: stores the menus and index, empties all search state and leaves
   * initialized false, so searchLSI throws until initSearch has run. lsip is filled with fixed
   * search values; its page size is left to setBatchSize.
   */
  private void init(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu,
          eclDrillDown specialsMenu, eclLightSpeedIndex eclLSI,
          eclFilterItemList filters, String language, String taskTrackerId)
  {
    initialized = false;
    this.user = user;
    this.mfrMenu = mfrMenu;
    this.deptMenu = deptMenu;
    this.specialsMenu = specialsMenu;
    this.eclLSI = eclLSI;
    this.taskTrackerId = taskTrackerId;
    searchItems = new LinkedList<SearchItem>();
    searchItemsCount = 0;
    carryOver = new Vector<String>();
    currentItem = null;
    productsProcessed = 0;
    allIncludes = eclLSI.getAllIncludes(user);
    lsip = new LSIParams();
    lsip.dosearch = "true";
    lsip.donarrow = "false";
    lsip.path = "find";
    lsip.process = "process-datafeed";
  }

  /**
   * The size is kept as a string in lsip.itemsperpage and read back by getBatchSize, which serves
   * both as the page size asked of the index and as the target size of each returned batch.
   */
  public void setBatchSize(int batchSize)
  {
    lsip.itemsperpage = eclSystem.IntToString(batchSize);
  }

  public int getBatchSize()
  {
    return eclSystem.StringToInt(lsip.itemsperpage);
  }

  public void setDoUpdateProgress(boolean doUpdateProgress)
  {
    this.doUpdateProgress = doUpdateProgress;
  }

  /**
   * Drops carried-over results and the current item but keeps the queue and the initialized flag,
   * so a following searchLSI resumes with the next queued item.
   */
  public void clearResults()
  {
    carryOver.clear();
    currentItem = null;
    productsProcessed = 0;
  }

  /**
   * Builds an HTML list of the settings, each queued item nested inside through
   * SearchItem.printHTML, followed by the request parameters.
   */
  public String printHTML()
  {
    String eol = "\n";
    long startTime = new Date().getTime();
    StringBuilder msg = new StringBuilder("");
    msg.append("<h3>LSISearchProcessor configuration</h3>").append(eol);
    msg.append("<ul style=\"list-style-type:none\">").append(eol);
    msg.append("<li>wildcard = " + wildcard + "</li>").append(eol);
    msg.append("<li>itemsPerPage = " + getBatchSize() + "</li>").append(eol);
    msg.append("<li>search item count = " + searchItems.size() + "</li>").append(eol);
    if(!searchItems.isEmpty()) {
      msg.append("<li>").append(eol);
      msg.append("<ul style=\"list-style-type:none\">").append(eol);
      for(SearchItem item : searchItems) {
        msg.append("<li>").append(eol);
        msg.append(item.printHTML());  // add inner <ul> inside this method
        msg.append("</li>").append(eol);
      }
      msg.append("</ul>").append(eol);
      msg.append("</li>").append(eol);
    }
    msg.append("<li>").append(eol);
    msg.append(lsip.printHTML()).append(eol);
    msg.append("</li>").append(eol);
    msg.append("</ul>").append(eol);
    return msg.toString();
  }

  /**
   * Replaces the queue for a new search. Text methods queue one item; drill-down methods look up
   * the start item by searchText, collect the drill-downs below it and queue one item per
   * non-submenu entry whose URL begins with a known prefix, using the rest of the URL as the
   * search text.
   */
  public void initSearch(SearchMethod searchMethod, String searchText, int batchSize)
  {
    searchItems.clear();
    clearResults();
    setBatchSize(batchSize);
    switch(searchMethod) {
      case General:
      case Family:
      case Keyword:
      case Partnum:
      case PDWMeta:
      case MerchGroup:
        searchItems.add(new SearchItem(searchMethod, searchText));
        break;
      case DeptDD:
      case SpecialsDD:
        // Specials and department searches share this path and differ only in the menu read.
        drillMenu = (searchMethod == SearchMethod.SpecialsDD ? specialsMenu : deptMenu);
        eclDrillItem startDrillMenu = drillMenu.getDrillItem(searchText);
        Vector<eclDrillItem> ddList = drillMenu.getDrillDowns(startDrillMenu,10);
        for(eclDrillItem drillItem : ddList) {
          if(!drillItem.isSubMenu()) {
            // indexOf == 0 means the URL starts with the prefix, and each substring offset equals
            // the prefix length, so "family=ABC,DEF" queues a Family item with "ABC,DEF". Entries
            // with any other prefix are skipped.
            if(drillItem.getURL().indexOf("family=") == 0) {
              String family = drillItem.getURL().substring(7);
              searchItems.add(new SearchItem(SearchMethod.Family, family));
            }
            else if(drillItem.getURL().indexOf("keyword=") == 0) {
              String keyword = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.Keyword, keyword));
            }
            else if(drillItem.getURL().indexOf("search=") == 0) {
              String search_text = drillItem.getURL().substring(7);
              searchItems.add(new SearchItem(SearchMethod.General, search_text));
            }
            else if(drillItem.getURL().indexOf("partnum=") == 0) {
              String partnum = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.Partnum, partnum));
            }
            else if(drillItem.getURL().indexOf("pdwmeta=") == 0) {
              String pdwmeta = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.PDWMeta, pdwmeta));
            }
            else if(drillItem.getURL().indexOf("merchgroup=") == 0) {
              String merchgroup = drillItem.getURL().substring(11);
              searchItems.add(new SearchItem(SearchMethod.MerchGroup, merchgroup));
            }
          }
        }
        break;
      case MfrDD:
        // Manufacturer menus use their own item type but map URL prefixes the same way as the
        // department path.
        eclMfrDrillItem startMfrDrillMenu = mfrMenu.getDrillItem(searchText);
        Vector<eclMfrDrillItem> mfrList = mfrMenu.getDrillDowns(startMfrDrillMenu,10);
        for(eclMfrDrillItem drillItem : mfrList) {
          if(!drillItem.isSubMenu()) {
            if(drillItem.getURL().indexOf("family=") == 0) {
              String family = drillItem.getURL().substring(7);
              searchItems.add(new SearchItem(SearchMethod.Family, family));
            }
            else if(drillItem.getURL().indexOf("keyword=") == 0) {
              String keyword = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.Keyword, keyword));
            }
            else if(drillItem.getURL().indexOf("search=") == 0) {
              String search_text = drillItem.getURL().substring(7);
              searchItems.add(new SearchItem(SearchMethod.General, search_text));
            }
            else if(drillItem.getURL().indexOf("partnum=") == 0) {
              String partnum = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.Partnum, partnum));
            }
            else if(drillItem.getURL().indexOf("pdwmeta=") == 0) {
              String pdwmeta = drillItem.getURL().substring(8);
              searchItems.add(new SearchItem(SearchMethod.PDWMeta, pdwmeta));
            }
            else if(drillItem.getURL().indexOf("merchgroup=") == 0) {
              String merchgroup = drillItem.getURL().substring(11);
              searchItems.add(new SearchItem(SearchMethod.MerchGroup, merchgroup));
            }
          }
        }
        break;
      default:
        break;
    }
    // Set even when no entry produced an item; searchItemsCount fixes the denominator used by
    // progress.
    initialized = true;
    searchItemsCount = searchItems.size();
  }

  /**
   * Chooses the search method from request parameters: a non-blank drillID gives a manufacturer,
   * specials or department drill-down, otherwise stext is searched as a family or keyword. The
   * passed parameters are read only for drillSet, searchField and stext and do not replace the
   * processor's own lsip. The current batch size carries into the new search.
   */
  public void initSearch(LSIParams lsip, boolean doMfrSearch, String drillID)
  {
    synchronized(syncLock) {
      boolean isDrillItem = false;
      if ((drillID != null) && !(drillID.trim().isEmpty())) {
        // Each '^' is turned into an apostrophe before the menu lookup.
        drillID = drillID.replace('^', '\'');
        isDrillItem = true;
      }
      else {
        drillID = "";
      }
      int _itemsPerPage = getBatchSize();
      if (isDrillItem) {
        if (doMfrSearch) {
          initSearch(SearchMethod.MfrDD, drillID, _itemsPerPage);
        }
        else if (lsip.drillSet.equalsIgnoreCase("specials")) {
          initSearch(SearchMethod.SpecialsDD, drillID, _itemsPerPage);
        }
        else {
          initSearch(SearchMethod.DeptDD, drillID, _itemsPerPage);
        }
      }
      else {
        // The match is case-sensitive, and any searchField other than "family" takes the keyword
        // path.
        switch(lsip.searchField) {
          case "family":
            initSearch(SearchMethod.Family, lsip.stext, _itemsPerPage);
            break;
          default:
            initSearch(SearchMethod.Keyword, lsip.stext, _itemsPerPage);
            break;
        }
      }
    }
  }

  /**
   * Runs a whole search in one call: after initSearch it requests batches until one comes back
   * empty, collecting every part number and updating task progress after each batch. An
   * IllegalStateException ends the loop quietly, keeping what was gathered so far.
   */
  public Vector<String> searchLSI(LSIParams lsip, boolean doMfrSearch, String drillID) throws InterruptedException
  {
    initSearch(lsip, doMfrSearch, drillID);
    Vector<String> partNums = new Vector<String>();
    synchronized(syncLock) {
      try {
        Vector<String> pnums;
        do {
          pnums = searchLSI(false);
          partNums.addAll(pnums);
          eclTask.setProgress(taskTrackerId, getProgress(), getProgressTotal());
        } while(pnums.size() > 0);
      }
      catch(IllegalStateException e) {
      }
    }
    return partNums;
  }
  
  /**
   * Returns the next batch of up to getBatchSize() part numbers, starting with any carried over.
   * Example with a batch size of 50: item A gives 30, its next page is empty so item B is taken
   * and gives 50; the 80 collected exceed 50, so the last 30 go to carryOver and 50 are returned.
   * An empty result means the last item is exhausted and nothing was carried over.
   */
  public Vector<String> searchLSI(boolean clearCache) throws IllegalStateException, InterruptedException
  {
    Vector<String> partNums = new Vector<String>();
    synchronized(syncLock) {
      if(!initialized) {
        throw new IllegalStateException();
      }
      // The first call after initSearch or clearResults takes the head of the queue.
      if(currentItem == null) {
        currentItem = searchItems.removeFirst();
      }
      if(carryOver.isEmpty()) {
        // The product cache is cleared only when clearCache is true and nothing is carried over.
        if(clearCache) {
          eclLSI.clearProdCache();
        }
      }
      else {
        partNums.addAll(carryOver);
        carryOver.clear();
      }
      boolean searchComplete = false;
      do {
        Vector<String> batch = getProducts(currentItem);
        partNums.addAll(batch);
        // An empty page means the current item is done; the next item is taken but only fetched in
        // the next pass of the loop.
        if(batch.isEmpty()) {
          if(searchItems.isEmpty()) {
            searchComplete = true;
          }
          else {
            currentItem = searchItems.removeFirst();
          }
        }
      } while(!searchComplete && partNums.size() < getBatchSize());
      // The tail is copied into a new Vector before setSize truncates partNums, because subList is
      // only a view of partNums.
      if(partNums.size() > getBatchSize()) {
        carryOver.addAll(new Vector<String>(partNums.subList(getBatchSize(), partNums.size())));
        partNums.setSize(getBatchSize());
      }
    }
    // Counts only the part numbers returned by this call; carried-over ones are counted when they
    // are returned.
    productsProcessed += partNums.size();
    if(doUpdateProgress) {
      eclTask.setProgress(taskTrackerId, getProgress(), getProgressTotal());
    }
    return partNums;
  }

  /**
   * Delegates to the index's product cache.
   */
  public void removeFromCache(String partNum)
  {
    eclLSI.removeFromProdCache(partNum);
  }

  public void removeFromCache(Vector<String> partNums)
  {
    for(String partNum : partNums) {
      removeFromCache(partNum);
    }
  }

  /**
   * Fetches the next page for one item and advances its position. A pending cancel request is
   * passed to eclTask first. Each request sends the item's texts and the processor's own request
   * parameters to loadProducts, and the first page of an item records its total hit count.
   */
  private Vector<String> getProducts(SearchItem searchItem) throws IllegalStateException, InterruptedException
  {
    if(eclTask.isCancelRequested(taskTrackerId)) {
      eclTask.doCancel(taskTrackerId);
    }
    if(!initialized) {
      throw new IllegalStateException();
    }
    String searchType;
    switch(searchItem.searchMethod) {
      case General:
        searchType = "GENERAL";
        break;
      case Family:
        searchType = "FAMILY";
        break;
      case Keyword:
        searchType = "KEYWORD";
        break;
      case Partnum:
        searchType = "PARTNUM";
        break;
      case PDWMeta:
        searchType = "PDWMETA";
        break;
      case MerchGroup:
        searchType = "MERCHGROUP";
        break;
      // Drill-down methods have no search type; the empty result makes searchLSI move on to the
      // next item.
      default:
        return new Vector<String>();
    }
    int tries = 0;
    boolean retry = false;
    int retryPause = 1;
    eclEntity entity = null;
    Vector products = null;
    do {
      // Pauses grow fourfold: with six tries allowed, the retries wait 1, 4, 16, 64 and 256
      // seconds. An interrupted sleep restores the interrupt flag and retries without growing the
      // pause.
      if(retry) {
        // wait for a bit before retry
        eclSystem.alert(LogCategory.LsiComm, LogLevel.Warn, "LSISearchProcessorGTF.getProducts()", "waiting " + retryPause + " seconds before retry");
        try {
          Thread.sleep(retryPause * 1000);
          retryPause *= 4;
        }
        catch(InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      retry = false;
      try {
        products = eclLSI.loadProducts(searchItem.searchText, searchItem.compText,
                lsip.allNarrowStrs, lsip.sortby, searchItem.startIndex, getBatchSize(),
                searchType, lsip.allFacets, lsip.drillSet, lsip.display, doFacet, allIncludes);
        // On the first page an empty result is accepted as no hits; only later pages are checked
        // against totalCount.
        if(searchItem.currentPage == 0) {
          searchItem.totalCount = eclLSI.getTotalCount();
        }
        else {
          // An empty page before the reported total counts as a failed read. Example: with a batch
          // size of 50 and a total of 120, the page at 100 must not be empty, while the page at
          // 150 may be and then ends the item.
          if(products.isEmpty() && searchItem.startIndex < searchItem.totalCount) {
            String msg = "No products returned: " 
                    + "search='" + searchItem.searchText + "' "
                    + "startIndex=" + searchItem.startIndex + " "
                    + "totalCount=" + searchItem.totalCount;
            eclSystem.alert(LogCategory.LsiComm, LogLevel.Warn, "LSISearchProcessorGTF.getProducts()", msg);
            retry = true;
          }
        }
      }
      catch(Exception e) {
        // Any exception from loading is logged and retried like an empty page.
        String msg = "Exception " + e.getMessage() + " while retrieving products: "
              + "search='" + searchItem.searchText + "' "
              + "startIndex=" + searchItem.startIndex + " "
              + "totalCount=" + searchItem.totalCount;
        eclSystem.alert(LogCategory.LsiComm, LogLevel.Warn, "LSISearchProcessorGTF.getProducts()", msg);
        retry = true;
      }
    } while(retry && (++tries < LSISEARCH_MAXTRIES));
    // After the last try an error is logged if the page still has no products; the item moves on
    // regardless.
    if(retry && (products == null || products.isEmpty())) {
      String msg = "Could not retrieve products: " 
              + "search='" + searchItem.searchText + "' "
              + "startIndex=" + searchItem.startIndex + " "
              + "totalCount=" + searchItem.totalCount;
      eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "LSISearchProcessorGTF.getProducts()", msg);
    }
    // The position advances whether or not the request succeeded, so a page that failed every try
    // is skipped rather than repeated.
    searchItem.currentPage++;
    searchItem.startIndex += getBatchSize();
    // products stays null only when every attempt threw.
    if(products == null) {
      return new Vector<String>();
    }
    return products;
  }

  /**
   * With more than one queued item, progress is counted in items; otherwise it is counted in
   * products against the index's total, floored at 1 so the total is never zero.
   */
  public int getProgressTotal()
  {
    if(getSearchItemsCount() > 1) {
      return getSearchItemsCount();
    }
    else {
      return Math.max(1, eclLSI.getTotalCount());
    }
  }

  /**
   * Pairs with getProgressTotal: items processed, or products returned by searchLSI.
   */
  public int getProgress()
  {
    if(getSearchItemsCount() > 1) {
      return getSearchItemsProcessed();
    }
    else {
      return productsProcessed;
    }
  }

  public int numProductsTotal()
  {
    return productsProcessed;
  }

  public int getSearchItemsCount()
  {
    return searchItemsCount;
  }

  public int getSearchItemsRemaining()
  {
    return searchItems.size();
  }

  /**
   * The item being paged has already left the queue and counts as processed; with 5 items and the
   * first one started, this gives 1.
   */
  public int getSearchItemsProcessed()
  {
    return getSearchItemsCount() - getSearchItemsRemaining();
  }

}
