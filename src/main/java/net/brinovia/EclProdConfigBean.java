/*
 * Holds one product configurator entry as eight text fields, all defaulting to "" through their
 * initializers and again through init(). The copy constructor copies each reference, which is
 * enough because every field is an immutable String. debug prints the fields with the API key
 * hidden when it is set, toString gives JSON from JSONPersister, and equals compares all eight
 * fields.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * Settings for one product configurator entry. Every field starts as "" rather than null, and
 * init() sets the same values again. A field added here also needs a line in init(), the copy
 * constructor, debug() and equals().
 */
public class EclProdConfigBean implements JSONizable<EclProdConfigBean> {

  private String id = "";
  private String manufacturer = "";
  private String name = "";
  private String apiKey = "";
  private String urlParams = "";
  private String country = "";
  private String language = "";
  private String presentation = "";

  public EclProdConfigBean() {
    init();
  }

  /**
   * Copies field by field; a null other throws NullPointerException.
   */
  public EclProdConfigBean(EclProdConfigBean other) {
    // Each field is assigned directly, so a field that is null in other is also null in the copy.
    this.id = other.id;
    this.manufacturer = other.manufacturer;
    this.name = other.name;
    this.apiKey = other.apiKey;
    this.urlParams = other.urlParams;
    this.country = other.country;
    this.language = other.language;
    this.presentation = other.presentation;
  }

  /**
   * Lets one instance be reused: every field goes back to "" without creating a new object.
   */
  public void init() {
    this.id = "";
    this.manufacturer = "";
    this.name = "";
    this.apiKey = "";
    this.urlParams = "";
    this.country = "";
    this.language = "";
    this.presentation = "";
  }

  /*
   * Debugging purposes only
   */
  public void debug() {
    System.out.println("id = " + this.id);
    System.out.println("manufacturer = " + this.manufacturer);
    System.out.println("name = " + this.name);
    // A null or empty key prints as it is, so the output still shows whether a key is set; any
    // other key prints as eight asterisks.
    System.out.println("apiKey = " + ((apiKey == null || apiKey.isEmpty()) ? apiKey : "********"));
    System.out.println("urlParams = " + this.urlParams);
    System.out.println("country = " + this.country);
    System.out.println("language = " + this.language);
    System.out.println("presentation = " + this.presentation);
  }

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }

  public String getManufacturer() { return manufacturer; }
  public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getApiKey() { return apiKey; }
  public void setApiKey(String apiKey) { this.apiKey = apiKey; }

  public String getUrlParams() { return urlParams; }
  public void setUrlParams(String urlParams) { this.urlParams = urlParams; }

  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }

  public String getLanguage() { return language; }
  public void setLanguage(String language) { this.language = language; }

  public String getPresentation() { return presentation; }
  public void setPresentation(String presentation) { this.presentation = presentation; }

  @Override
  public String toString() {
    try {
      // Errors during serialisation are returned as text naming this class, not thrown.
      return new JSONPersister().toJSON(this);
    } catch (Exception exc) {
      return ("EclProdConfigBean.toString() ERROR: " + exc.getMessage());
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
    EclProdConfigBean other = (EclProdConfigBean) obj;
    // The API key takes part in equality, so two entries that differ only in their key are
    // unequal.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.manufacturer, other.manufacturer)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.apiKey, other.apiKey)
        && Objects.equals(this.urlParams, other.urlParams)
        && Objects.equals(this.country, other.country)
        && Objects.equals(this.language, other.language)
        && Objects.equals(this.presentation, other.presentation);
  }

}
