/*
 * Read-only GraphQL view over one eclEvent. Each getter forwards to the wrapped event without
 * conversion, so dates, cost and time come back as the strings the event holds, and capacity comes
 * back as a boxed number. Boolean flags use get-prefixed names so that a getter-based resolver can
 * serve fields such as isActive.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclEvent;

public class Event {

  /**
   * Set once in the constructor and read by every getter, so a null event makes each call throw.
   */
  private eclEvent event;

  public Event(eclEvent event) {
    this.event = event;
  }

  public String getAccommodations() {
    return event.getAccommodations();
  }

  public String getBullets() {
    return event.getBullets();
  }

  public String getCategory() {
    return event.getCategory();
  }

  public String getContact() {
    return event.getContact();
  }

  public String getCopy() {
    return event.getCopy();
  }

  public String getCost() {
    return event.getCost();
  }

  public String getCredits() {
    return event.getCredits();
  }

  public Integer getCapacity() {
    return event.getCapacity();
  }

  public String getDateEnd() {
    return event.getDateEnd();
  }

  public String getDateStart() {
    return event.getDateStart();
  }

  public String getDateTest() {
    return event.getDateTest();
  }

  public String getDescription() {
    return event.getDescription();
  }

  public String getEmailAddress() {
    return event.getEmailAddress();
  }

  public String getEventCode() {
    return event.getEventCode();
  }

  public String getExpireDate() {
    return event.getExpireDate();
  }

  public String getImage() {
    return event.getImage();
  }

  public String getLink() {
    return event.getLink();
  }

  public String getLinkText() {
    return event.getLinkText();
  }

  public String getLocation() {
    return event.getLocation();
  }

  public String getLocationDetail() {
    return event.getLocationDetail();
  }

  public String getName() {
    return event.getName();
  }

  public String getPresentedBy() {
    return event.getPresentedBy();
  }

  public String getPresenter() {
    return event.getPresenter();
  }

  /**
   * Only the casing differs from the wrapped getProductID.
   */
  public String getProductId() {
    return event.getProductID();
  }

  public String getPublishDate() {
    return event.getPublishDate();
  }

  public String getRelativeURL() {
    return event.getRelativeURL();
  }

  public String getSpecials() {
    return event.getSpecials();
  }

  public String getStatus() {
    return event.getStatus();
  }

  public String getTime() {
    return event.getTime();
  }

  public String getType() {
    return event.getType();
  }

  public String getURLTitle() {
    return event.getURLTitle();
  }

  /**
   * Each flag getter maps one is-method of the event to a get-prefixed accessor that returns a
   * boxed Boolean.
   */
  public Boolean getIsActive() {
    return event.isActive();
  }

  public Boolean getIsDisplay() {
    return event.isDisplay();
  }

  public Boolean getIsRegister() {
    return event.isRegister();
  }

  public Boolean getIsTrace() {
    return event.isTrace();
  }
}
