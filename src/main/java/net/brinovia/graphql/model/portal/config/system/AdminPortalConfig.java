/*
 * Builds a portal view of the admin list. The constructor calls eclAdminList.AdminFileLoad(), then
 * getAdminUsers copies each indexed eclAdminUser into a new AdminUser wrapper. Status and trace
 * flag are read straight from eclAdminList.
 */
package net.brinovia.graphql.model.portal.config.system;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAdminList;
import net.brinovia.eclAdminUser;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.model.portal.user.AdminUser;

public class AdminPortalConfig {
  public AdminPortalConfig() {
    eclAdminList.AdminFileLoad();
  }

  public Status getStatus() {
    return new Status(eclAdminList.getStatus());
  }

  public List<AdminUser> getAdminUsers() {
    // The count is read once, and indices 0 to count-1 are wrapped in order, so a count of 0
    // yields an empty list, not null.
    int count = eclAdminList.getAdminUserCount();

    List<AdminUser> rValue = new ArrayList<>();

    for (int i=0; i<count; i++) {
      eclAdminUser user = eclAdminList.getAdminUser(i);
      rValue.add(new AdminUser(user));
    }

    return rValue;
  }

  public Boolean getIsTrace() {
    return eclAdminList.isTrace();
  }

}
