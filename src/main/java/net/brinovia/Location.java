/*
 * Holds one location as a set of string fields plus an active flag, and moves it to and from XML
 * DOM elements. loadLocationData reads named child text of an element into the fields through the
 * setters. createDocElement writes the same fields out as attributes of a marker element, using
 * the same names (lat, lng, postal, Active and so on). Every string field starts empty through
 * init, and each setter ignores null, so no setter ever makes a field null.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Location implements Serializable {

  /**
   * When true, this flag is passed to the lookup of the Active value in loadLocationData. The copy
   * constructor does not copy it, so a copy starts with false.
   */
  private boolean trace = false;
  private String name;
  /**
   * Coordinates are kept as the text they were read as; nothing here parses or range-checks them.
   */
  private String latitude;
  private String longitude;
  private String category;
  private String address;
  private String address2;
  private String city;
  private String state;
  private String postalCode;
  private String country;
  private String phone;
  private String fax;
  private String email;
  private String web;
  private String hours1;
  private String hours2;
  private String hours3;
  private String featured;
  private String features;
  /**
   * init sets this to true. The XML loader and the tab-separated loader set it true only when the
   * source value is "yes", ignoring case.
   */
  private boolean active;

  /**
   * Every getter on a new object returns an empty string rather than null, and the location starts
   * out active.
   */
  public Location() {
    init();
  }

  /**
   * Copies each data field through ref's getters. Strings are immutable, so the copy shares no
   * mutable state with ref. The trace flag is not copied and stays false.
   */
  public Location(Location ref) {
    name = ref.getName();
    latitude = ref.getLatitude();
    longitude = ref.getLongitude();
    category = ref.getCategory();
    address = ref.getAddress();
    address2 = ref.getAddress2();
    city = ref.getCity();
    state = ref.getState();
    postalCode = ref.getPostalCode();
    country = ref.getCountry();
    phone = ref.getPhone();
    fax = ref.getFax();
    email = ref.getEmail();
    web = ref.getWeb();
    hours1 = ref.getHours1();
    hours2 = ref.getHours2();
    hours3 = ref.getHours3();
    featured = ref.getFeatured();
    features = ref.getFeatures();
    active = ref.isActive();
  }

  /**
   * Clears every data field to an empty string and sets active to true, leaving trace as it is.
   * The no-argument constructor calls it, and it can be called again to reset an object that is
   * being reused.
   */
  public void init() {
      name = "";
      latitude = "";
      longitude = "";
      category = "";
      address = "";
      address2 = "";
      city = "";
      state = "";
      postalCode = "";
      country = "";
      phone = "";
      fax = "";
      email = "";
      web = "";
      hours1 = "";
      hours2 = "";
      hours3 = "";
      featured = "";
      features = "";
      active = true;
  }

  /**
   * Prints each data field on its own line to standard output, in declaration order; trace is not
   * printed.
   */
  public void debug() {
      System.out.println("Location data:");
      System.out.println("name = "+name);
      System.out.println("latitude = "+latitude);
      System.out.println("longitude = "+longitude);
      System.out.println("category = "+category);
      System.out.println("address = "+address);
      System.out.println("address2 = "+address2);
      System.out.println("city = "+city);
      System.out.println("state = "+state);
      System.out.println("postalCode = "+postalCode);
      System.out.println("country = "+country);
      System.out.println("phone = "+phone);
      System.out.println("fax = "+fax);
      System.out.println("email = "+email);
      System.out.println("web = "+web);
      System.out.println("hours1 = "+hours1);
      System.out.println("hours2 = "+hours2);
      System.out.println("hours3 = "+hours3);
      System.out.println("featured = "+featured);
      System.out.println("features = "+features);
      System.out.println("active = "+active);
  }

  /**
   * Fills the fields from the text of named children of listNode. Latitude and longitude come from
   * lat and lng, and the postal code comes from postal. Each value goes through its setter, so a
   * null from the helper keeps the field's current value, which is an empty string for a new
   * Location.
   */
  protected void loadLocationData(Element listNode) {
      setName(eclSystem.getTextElement(listNode, "name"));
      setLatitude(eclSystem.getTextElement(listNode, "lat"));
      setLongitude(eclSystem.getTextElement(listNode, "lng"));
      setCategory(eclSystem.getTextElement(listNode, "category"));
      setAddress(eclSystem.getTextElement(listNode, "address"));
      setAddress2(eclSystem.getTextElement(listNode, "address2"));
      setCity(eclSystem.getTextElement(listNode, "city"));
      setState(eclSystem.getTextElement(listNode, "state"));
      setPostalCode(eclSystem.getTextElement(listNode, "postal"));
      setCountry(eclSystem.getTextElement(listNode, "country"));
      setPhone(eclSystem.getTextElement(listNode, "phone"));
      setFax(eclSystem.getTextElement(listNode, "fax"));
      setEmail(eclSystem.getTextElement(listNode, "email"));
      setWeb(eclSystem.getTextElement(listNode, "web"));
      setHours1(eclSystem.getTextElement(listNode, "hours1"));
      setHours2(eclSystem.getTextElement(listNode, "hours2"));
      setHours3(eclSystem.getTextElement(listNode, "hours3"));
      setFeatured(eclSystem.getTextElement(listNode, "featured"));
      setFeatures(eclSystem.getTextElement(listNode, "features"));
      // The location is active only when the text is "Yes" in any case; any other text, including
      // an empty string, marks it inactive. Only this lookup passes the trace flag.
      if (eclSystem.getTextElement(listNode, "Active", isTrace()).equalsIgnoreCase("Yes")) {
         setActive(true);
      } else {
         setActive(false);
      }
  }

  /**
   * Builds a marker element with the helper from request and listNode, then sets one attribute per
   * field. It returns that element so the caller can use it.
   */
  protected Element createDocElement(Document request, Element listNode) {
      Element Loc = eclSystem.createElement(request, listNode, "marker");
      Loc.setAttribute("name",getName());
      // Active is written as Yes or No. This matches loadLocationData, which treats only Yes (in
      // any case) as active.
      if (isActive()) {
         Loc.setAttribute("Active", "Yes");
      } else {
         Loc.setAttribute("Active", "No");
      }
      Loc.setAttribute("category",getCategory());
      Loc.setAttribute("address",getAddress());
      Loc.setAttribute("address2",getAddress2());
      Loc.setAttribute("city",getCity());
      Loc.setAttribute("state",getState());
      Loc.setAttribute("postal",getPostalCode());
      Loc.setAttribute("country",getCountry());
      Loc.setAttribute("phone",getPhone());
      Loc.setAttribute("fax",getFax());
      Loc.setAttribute("email",getEmail());
      Loc.setAttribute("web",getWeb());
      Loc.setAttribute("lat",getLatitude());
      Loc.setAttribute("lng",getLongitude());
      Loc.setAttribute("hours1",getHours1());
      Loc.setAttribute("hours2",getHours2());
      Loc.setAttribute("hours3",getHours3());
      Loc.setAttribute("featured",getFeatured());
      Loc.setAttribute("features",getFeatures());
      
      return Loc;
  }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }

    public String getName() {
        return name;
    }

    /**
     * This setter and the ones after it ignore null and keep the current value, so a missing value
     * from a loader never turns a field null.
     */
    public void setName(String value) {
        if (value != null) { this.name = value; }
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String value) {
        if (value != null) { this.latitude = value; }
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String value) {
        if (value != null) { this.longitude = value; }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        if (value != null) { this.category = value; }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        if (value != null) { this.address = value; }
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String value) {
        if (value != null) { this.address2 = value; }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        if (value != null) { this.city = value; }
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        if (value != null) { this.state = value; }
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        if (value != null) { this.postalCode = value; }
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        if (value != null) { this.country = value; }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        if (value != null) { this.phone = value; }
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String value) {
        if (value != null) { this.fax = value; }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        if (value != null) { this.email = value; }
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String value) {
        if (value != null) { this.web = value; }
    }

    public String getHours1() {
        return hours1;
    }

    public void setHours1(String value) {
        if (value != null) { this.hours1 = value; }
    }

    public String getHours2() {
        return hours2;
    }

    public void setHours2(String value) {
        if (value != null) { this.hours2 = value; }
    }

    public String getHours3() {
        return hours3;
    }

    public void setHours3(String value) {
        if (value != null) { this.hours3 = value; }
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String value) {
        if (value != null) { this.featured = value; }
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String value) {
        if (value != null) { this.features = value; }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }


}
