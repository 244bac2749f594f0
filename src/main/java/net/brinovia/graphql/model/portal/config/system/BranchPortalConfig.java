/*
 * Presents branch configuration to the portal. Constructing it calls eclBranchList.loadBranches(),
 * after which the getters read file name, save directory, flags and branches from eclBranchList's
 * static state. Lookups by index or name wrap the found eclBranch in a Branch and return null when
 * eclBranchList finds none.
 */
package net.brinovia.graphql.model.portal.config.system;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclBranch;
import net.brinovia.eclBranchList;
import net.brinovia.graphql.model.portal.order.Branch;
import net.brinovia.graphql.model.portal.shared.Status;

public class BranchPortalConfig {
  public BranchPortalConfig() {
    eclBranchList.loadBranches();
  }

  public String getBranchFileName() {
    return eclBranchList.getBranchFileName();
  }


  public String getSaveDir() {
    return eclBranchList.getSaveDir();
  }

  public Boolean getIsLoadEntityData() {
    return eclBranchList.isLoadEntityData();
  }

  public Status getStatus() {
    return new Status(eclBranchList.getStatus());
  }

  public List<Branch> getBranches() {
    // Each index from 0 to count-1 becomes one Branch, wrapped directly from
    // eclBranchList.getBranch(i) in index order.
    int count = eclBranchList.getBranchCount();
    List<Branch> list = new ArrayList<>();
    for (int i=0; i<count; i++) {
      list.add(new Branch(eclBranchList.getBranch(i)));
    }

    return list;
  }

  /**
   * A null result from the name overload of eclBranchList.getBranch passes through as null rather
   * than as an empty Branch.
   */
  public Branch getBranchByName(String name) {
    eclBranch branch = eclBranchList.getBranch(name);
    if (branch==null)
      return null;
    else
      return new Branch(branch);
  }

  /**
   * Same null pass-through as getBranchByName, but using the int overload of
   * eclBranchList.getBranch.
   */
  public Branch getBranchAt(int index) {

    eclBranch branch = eclBranchList.getBranch(index);
    if (branch==null)
      return null;
    else
      return new Branch(branch);
  }
}
