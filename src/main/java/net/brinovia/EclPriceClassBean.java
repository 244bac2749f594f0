/*
 * Holds the settings of one price class: its name and active flag, a percent discount, a
 * multiplier with a basis, an optional fixed price with its override flag, and an access list.
 * Defaults are set twice, first by the field initializers and again by init(), which the
 * constructor calls. toString gives JSON through JSONPersister, and equals compares all nine
 * fields.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * Settings for one price class. Every String field starts as "" rather than null, and init() sets
 * the same values again. A field added here also needs a line in init(), debug() and equals().
 */
public class EclPriceClassBean implements JSONizable<EclPriceClassBean> {

  /**
   * The id is text that this class never generates; it stays "" until setId is called.
   */
  private String id = "";
  private boolean active = false;
  private String name = "";
  private double discount = 0.0;     // percent
  private double multiplier = 1.0;   // factor applied to the basis price
  private String basis = "";
  private boolean override = false;  // when true the fixed price replaces the calculated price
  private double fixedPrice = 0.0;
  private String accessList = "";    // AccessFilterTree JSON or a legacy access list

  public EclPriceClassBean() {
    init();
  }

  public void init() {
    this.id = "";
    this.active = false;
    this.name = "";
    this.discount = 0.0;
    // The multiplier resets to 1.0, not 0.0 like the other numbers, so a fresh bean leaves the
    // basis price unscaled.
    this.multiplier = 1.0;
    this.basis = "";
    this.override = false;
    this.fixedPrice = 0.0;
    this.accessList = "";
  }

  /*
   * Debugging purposes only
   */
  public void debug() {
    // The labels are capitalised, unlike the field names, and each field prints on its own line to
    // standard output.
    System.out.println("Id = " + this.id);
    System.out.println("Active = " + this.active);
    System.out.println("Name = " + this.name);
    System.out.println("Discount = " + this.discount);
    System.out.println("Multiplier = " + this.multiplier);
    System.out.println("Basis = " + this.basis);
    System.out.println("Override = " + this.override);
    System.out.println("FixedPrice = " + this.fixedPrice);
    System.out.println("AccessList = " + this.accessList);
  }

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }

  public boolean isActive() { return active; }
  public void setActive(boolean active) { this.active = active; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public double getDiscount() { return discount; }
  public void setDiscount(double discount) { this.discount = discount; }

  public double getMultiplier() { return multiplier; }
  public void setMultiplier(double multiplier) { this.multiplier = multiplier; }

  public String getBasis() { return basis; }
  public void setBasis(String basis) { this.basis = basis; }

  public boolean isOverride() { return override; }
  public void setOverride(boolean override) { this.override = override; }

  public double getFixedPrice() { return fixedPrice; }
  public void setFixedPrice(double fixedPrice) { this.fixedPrice = fixedPrice; }

  public String getAccessList() { return accessList; }
  public void setAccessList(String accessList) { this.accessList = accessList; }

  @Override
  public String toString() {
    try {
      // Serialisation errors come back as error text instead of as an exception.
      return new JSONPersister().toJSON(this);
    } catch (Exception exc) {
      return ("EclPriceClassBean.toString() ERROR: " + exc.getMessage());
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
    EclPriceClassBean other = (EclPriceClassBean) obj;
    // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, so a discount of
    // -0.0 does not equal a discount of 0.0.
    return this.active == other.active
        && this.override == other.override
        && Double.compare(this.discount, other.discount) == 0
        && Double.compare(this.multiplier, other.multiplier) == 0
        && Double.compare(this.fixedPrice, other.fixedPrice) == 0
        && Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.basis, other.basis)
        && Objects.equals(this.accessList, other.accessList);
  }

}
