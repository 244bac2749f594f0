/*
 * Sends a "WebSpecialInquiry" request for a user through eclSystem and loads each returned
 * "Product" element into a list of eclProduct. An eclStatus records success or the failure
 * message. The user constructor runs the inquiry straight away, while the no-argument one leaves
 * an empty list whose status says no inquiry has been performed. getSpecials clears earlier
 * results before each request, whereas setWebSpecial appends to the current list.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclWebSpecial implements Serializable {

  private boolean trace;
  private eclStatus status;

  /**
   * Raw Vector whose entries are eclProduct objects; getWebSpecial casts them back.
   */
  private Vector Items;

  public void debug() {
    System.out.println("eclWebSpecial data:");

    for (int i = 0; i < getWebSpecialCount(); i++) {
      getWebSpecial(i).debug();
    }

    status.debug();
  }

  public eclWebSpecial() {
    trace = false;

    Items = new Vector();
    initSpecials();
  }

  public eclWebSpecial(final eclUser user) {
    trace = false;

    Items = new Vector();
    initSpecials();

    getSpecials(user);
  }

  public void initSpecials() {
    Items.clear();
    status =
        new eclStatus(false, "Web Special Inquiry has not been performed");
  }

  public void getSpecials(final eclUser user) {

    // This early return comes before initSpecials, so products from an earlier successful inquiry
    // stay in the list while only the status changes to failure.
    if (!eclSystem.isAllowAnonymous(user) && !user.isLoggedIn()) {
      status.setSuccess(false);
      status
          .setMessage("Error: you must be logged in to access this function");
      return;
    }

    // initSpecials replaces status with a new object, so a status fetched through getStatus before
    // this call will not reflect this inquiry.
    initSpecials();

    try {

      org.w3c.dom.Document request = eclSystem.createDocument();
      org.w3c.dom.Element IDMS_XML = request.getDocumentElement();

      Element mainElement = eclSystem.createElement(request, IDMS_XML,
          "WebSpecialInquiry");

      // Logged-in users get a full security element; anonymous callers, allowed by the check
      // above, get the anonymous variant.
      if (user.isLoggedIn()) {
        eclSystem.addSecurityElement(request, mainElement, user);
      } else {
        eclSystem.addSecurityAnonElement(request, mainElement, user);
      }

      org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "",
          true);

      loadWebSpecial(user, doc);

    } catch (final Exception e) {
      System.out.println(e);
      System.out
          .println("eclWebSpecial::getSpecials - Exception Error: communication problem with the Eclipse server");
      status
          .setStatus(false,
              "Exception Error: communication problem with the Eclipse server");
    }

  }

  protected void loadWebSpecial(final eclUser user, final Document doc) {
    try {
      // Products are read only when the status loaded from the response reports success.
      status.loadStatus(user, doc);
      if (status.isSuccess()) {
        final NodeList productList = doc.getElementsByTagName("Product");

        for (int i = 0; i < productList.getLength(); i++) {
          final Element productNode = (Element) productList.item(i);
          final eclProduct item = new eclProduct(user, null);

          // Each product is loaded with the user's active branches and the system's
          // excluded-branch set.
          item.loadProductDataEclipse(productNode, user,
              user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
          Items.addElement(item);
        }
      }
    } catch (final Exception e) {
      System.out.println(e);
      System.out
          .println("eclWebSpecial::loadWebSpecial - Exception Error: unable to load web special data from the Eclipse server");
      status
          .setStatus(false,
              "Exception Error: unable to load web special data from the Eclipse server");
    }

  }

  public int getWebSpecialCount() {
    return Items.size();
  }

  /**
   * Clamps the index as the other list getters do, and returns a new blank eclProduct when the
   * list is empty.
   */
  public eclProduct getWebSpecial(int index) {
    if (getWebSpecialCount() <= 0) {
      return new eclProduct();
    }
    if (index < 0) {
      index = 0;
    } else if (index > (getWebSpecialCount() - 1)) {
      index = getWebSpecialCount() - 1;
    }
    return (eclProduct) Items.elementAt(index);
  }

  public void setWebSpecial(final eclProduct p) {
    Items.addElement(p);
  }

  public boolean isTrace() {
    return trace;
  }

  public void setTrace(final boolean value) {
    trace = value;
  }

  public eclStatus getStatus() {
    return status;
  }

}
