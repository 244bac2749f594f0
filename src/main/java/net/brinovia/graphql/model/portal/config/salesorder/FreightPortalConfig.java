/*
 * Exposes a wrapped eclFreightList: its status and trace flag, all entries as Freight model
 * objects, and a single entry looked up by the "id" argument of a GraphQL field request.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.EclFreightListBean;
import net.brinovia.eclFreight;
import net.brinovia.eclFreightList;
import net.brinovia.graphql.model.portal.order.Freight;
import net.brinovia.graphql.model.portal.shared.Status;

public class FreightPortalConfig {
  private eclFreightList fList;
  public FreightPortalConfig(final eclFreightList fList) {
    this.fList = fList;
  }

  public String getSaveDir() {
    return EclFreightListBean.saveDir;
  }

  public Status getStatus() {
    return new Status(fList.getStatus());
  }

  public Boolean getIsTrace() {
    return fList.isTrace();
  }

  /**
   * Same index walk as the other list getters; a count of zero yields an empty list, and a new
   * list is built on every call.
   */
  public List<Freight> getFreights() {
    int count = fList.getFreightCount();
    List<Freight> rValue = new ArrayList<>();
    for (int i=0; i<count; i++) {
      rValue.add(new Freight(fList.getFreight(i)));
    }
    return rValue;
  }

    /**
     * The "id" argument is used as the lookup key; when no entry matches, null is returned instead
     * of a Freight wrapping nothing.
     */
    public Freight getFreightById(DataFetchingEnvironment env) {
        String name = env.getArgument("id");
        eclFreight f = fList.getFreight(name);
        if (f == null) {
            return null;
        }
        return new Freight(f);
    }
  }
