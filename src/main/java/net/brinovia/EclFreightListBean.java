/*
 * Keeps a Vector of eclFreight entries and stores it as JSON through one static JSONPersister, at
 * a location made from the class's simple name and the config directory. The static readFromJSON()
 * returns a separately loaded bean, while writeToJSON() upserts this one at that same location.
 */
package net.brinovia;

import java.util.Iterator;
import java.util.Vector;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclFreightListBean implements JSONizable<EclFreightListBean> {

	/**
	 * Final here, unlike its counterparts, so every read and write uses the directory fixed when
	 * the class was first initialised.
	 */
	public final static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

  // member variables
	
	private Vector<eclFreight> freights = new Vector<>();

	public void debug() {
		eclFreight freight;
		// Walks the vector in order and lets each entry print itself; an empty vector prints
		// nothing.
		Iterator<eclFreight> it = freights.iterator();
		while (it.hasNext()) {
			freight = it.next();
			freight.debug();
		}
	}

  // constructors

	public EclFreightListBean() {
		init();
	}

  public void init() {
    // Clears whichever Vector is held, which after setFreights is the caller's own Vector.
    freights.clear();
  }

  public static EclFreightListBean readFromJSON() throws Exception {
    return (EclFreightListBean) jsonPersister.read(getLocation(), EclFreightListBean.class);
  }

  public void writeToJSON() throws Exception {
    jsonPersister.upsert(this, getLocation());
  }

  public static FileLocation getLocation() {
    return new FileLocation(EclFreightListBean.class.getSimpleName(), saveDir);
  }

  // access methods

  public Vector<eclFreight> getFreights() {
    // Returns the live Vector, not a copy, so changes made through it reach equals(), toString()
    // and the next writeToJSON().
    return freights;
  }

  public void setFreights(Vector<eclFreight> freights) {
    this.freights = freights;
  }

  @Override
  public String toString() {
    try {
      return jsonPersister.toJSON(this);
    } catch (Exception e) {
      return ("EclFreightListBean.toString() ERROR: " + e.getMessage());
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
    EclFreightListBean other = (EclFreightListBean) obj;
    if (!StringUtil.listEquals(this.freights, other.freights))
      return false;
    return true;
  }
}
