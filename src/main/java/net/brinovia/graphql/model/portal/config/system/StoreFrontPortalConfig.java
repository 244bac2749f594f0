/*
 * Gives the portal the store-front list as StoreFront wrappers, plus lookups of the default store
 * front and by the "id" or "name" argument. The constructor keeps the list from
 * eclSystem.getStoreFrontList(), which is used only for counting. The entries themselves are
 * fetched through static eclStoreFrontList methods.
 */
package net.brinovia.graphql.model.portal.config.system;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclStoreFront;
import net.brinovia.eclStoreFrontList;
import net.brinovia.eclSystem;
import net.brinovia.graphql.model.portal.cms.StoreFront;

public class StoreFrontPortalConfig {
  /**
   * Captured once at construction; only getStoreFronts reads it, and only for the count.
   */
  private eclStoreFrontList sList;

  public StoreFrontPortalConfig() {
    sList = eclSystem.getStoreFrontList();
  }

  public List<StoreFront> getStoreFronts() {
    int count = sList.getStoreFrontCount();
    List<StoreFront> rValue = new ArrayList<>();
    // Indices 0 to count-1 are fetched and wrapped in order, so a count of 0 gives an empty list.
    for (int i=0; i<count; i++) {
      rValue.add(new StoreFront(eclStoreFrontList.getStoreFront(i)));
    }

    return rValue;
  }


  public StoreFront getDefaultStoreFront() {
    // Unlike the lookups below, this makes no null check, so whatever getDefaultStoreFront returns
    // goes straight to the StoreFront constructor.
    return new StoreFront(eclStoreFrontList.getDefaultStoreFront());
  }

  public StoreFront getStoreFrontById(DataFetchingEnvironment env) {
    String id = env.getArgument("id");
    if (id==null)
      return null;
    else {
      // Id and name lookups go to different eclStoreFrontList methods; each returns null both for
      // a missing argument and for no match.
      eclStoreFront sf = eclStoreFrontList.getStoreFrontById(id);
      if (sf==null)
        return null;
      else
        return new StoreFront(sf);
    }
  }

  public StoreFront getStoreFrontByName(DataFetchingEnvironment env) {
    String name = env.getArgument("name");
    if (name==null)
      return null;
    else {
      eclStoreFront sf = eclStoreFrontList.getStoreFront(name);
      if (sf==null)
        return null;
      else
        return new StoreFront(sf);
    }
  }

}
