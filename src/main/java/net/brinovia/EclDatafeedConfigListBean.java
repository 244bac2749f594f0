/*
 * Keeps a list of eclDatafeedConfig entries and saves or loads it as JSON through one static
 * JSONPersister, at a location built from the class's simple name and saveDir. The static
 * readFromJSON() returns a separately loaded bean, while writeToJSON() upserts the current
 * instance at that same location.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclDatafeedConfigListBean implements JSONizable<EclDatafeedConfigListBean> {

  /**
   * Not final: getLocation() reads it on every call, so reassigning it redirects all later reads
   * and writes.
   */
  public static String saveDir = eclSystem.getConfigDir();
  private static JSONPersister jsonPersister = new JSONPersister();

  private List<eclDatafeedConfig> datafeedConfigs = new ArrayList<eclDatafeedConfig>();

  public static EclDatafeedConfigListBean readFromJSON() throws Exception {
    return (EclDatafeedConfigListBean) jsonPersister.read(getLocation(), EclDatafeedConfigListBean.class);
  }

  public void writeToJSON() throws Exception {
    jsonPersister.upsert(this, getLocation());
  }

  public static FileLocation getLocation() {
    return new FileLocation(EclDatafeedConfigListBean.class.getSimpleName(), saveDir);
  }

  // Instance member methods

  public EclDatafeedConfigListBean() {
    init();
  }

  public void init() {
    // Clears whichever list is held, which after setDatafeedConfigs is the caller's own list.
    datafeedConfigs.clear();
  }


  public void debug() {
    System.out.println("file = " + getLocation());
    for (eclDatafeedConfig config : this.getDatafeedConfigs()) {
      config.debug();
    }
  }

  public List<eclDatafeedConfig> getDatafeedConfigs() {
    // Returns the live list, not a copy, so changes made through it show up in equals(),
    // toString() and the next writeToJSON().
    return datafeedConfigs;
  }

  public void setDatafeedConfigs(List<eclDatafeedConfig> datafeedConfigs) {
    this.datafeedConfigs = datafeedConfigs;
  }

  @Override
  public String toString() {
    try {
      return jsonPersister.toJSON(this);
    } catch (Exception exc) {
      return ("EclDatafeedConfigListBean.toString() ERROR: " + exc.getMessage());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    EclDatafeedConfigListBean other = (EclDatafeedConfigListBean) obj;
    if (!StringUtil.listEquals(this.datafeedConfigs, other.datafeedConfigs))
      return false;
    return true;
  }

}
