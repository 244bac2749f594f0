/*
 * Runs the cXML punchout exchange for one buyer session. It parses a PunchOutSetupRequest, from
 * the posted body or from a saved file, logs the eclUser in and answers with a start-page
 * response. It builds PunchOutOrderMessage XML from a sales order and imports an OrderRequest
 * purchase order into the shopping cart. Header values parsed first (version, payloadID,
 * organization, buyer cookie, return URL, ship-to ID, cart ID) are kept on the instance and read
 * back later by the order-message builders, so a setup call must run before getPunchoutXML. Every
 * step reports through one shared eclStatus, which later steps overwrite.
 */
package net.brinovia;

import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.util.USState;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides services for specification of CXML messages between systems.
 *
 */
public class eclAriba implements Serializable {

  /**
   * Extrinsic name attributes searched by the user-detail helpers; matching uses
   * StringUtil.nullEquals against the name attribute of each Extrinsic element under the first
   * PunchOutSetupRequest.
   */
  private static final String USER_EMAIL = "UserEmail";
  private static final String UNIQUE_NAME = "UniqueName";
  private static final String USER_PHONE = "UserPhone";
  private static final String USER_FAX = "UserFax";
  private static final String USER = "User";

  /**
   * Fallback Extrinsic name for the e-mail lookup, used only when no UserEmail extrinsic appears
   * anywhere in the request.
   */
  private static final String USER_ID = "userId";

  /**
   * Title of the entity note whose description may carry the POALTSHIPTO ship-to to contact
   * mapping read by logUserInAsContactFoundInEntityNoteIfApplicable.
   */
  private static final String DIT_INFORMATION = "DIT INFORMATION";

  /** Marker in the entity note that starts the alternate ship-to mappings. */
  @VisibleForTesting
  protected static final String POALTSHIPTO = "POALTSHIPTO;";

  private static final String SYMBOL_COMMA = ",";
  private static final String SYMBOL_COLON = ":";
  private static final String SYMBOL_SEMICOLON = ";";
  private static final String STRING_EMPTY = "";

  /**
   * When set, requests and responses are written to the trace log or printed, and debug() dumps
   * the parsed fields after each parse.
   */
  private boolean trace;
  private String timeStamp;
  private String payloadID;
  private String version;
  private String billToAddressID;
  private String shipToAddressID;
  private String releaseNumber;
  /**
   * Holds the PunchOutSetupRequest operation attribute; only "CREATE" (any case) is treated as
   * create, and every other value, inspect included, takes the ItemOut edit path.
   */
  private String operationMode;
  private String buyerCookie;
  private String organization;
  private String returnURL;
  private String userAgent;
  private String shipToName;
  private String contactName;
  private String contactEmail;
  private String adminDir;
  private String xmlFileName;
  private String defaultUNSPSC;
  /**
   * Supplier part IDs collected from SelectedItem or ItemOut elements, stored as Strings; copy()
   * shares this Vector rather than duplicating it.
   */
  private Vector partlist;
  /**
   * Query string that restores an edited cart, shaped as numaddbox=N followed by addqtyI and
   * addpnumI pairs for each ItemOut.
   */
  private String cartRestore;
  private boolean customerPartNumbers;
  private eclStatus status;
  /**
   * Cart identifier echoed back as the SupplierPartAuxiliaryID fallback; setCartID adds a prefix,
   * while the edit path assigns the field directly.
   */
  private String cartID;
  /**
   * Part number substituted during importPO when a SupplierPartID cannot be found; empty means no
   * substitution.
   */
  private String notFoundProductID;
  private Vector commentlist;
  /**
   * Enables building per-line internal comments from line Extrinsic data and part details during
   * importPO.
   */
  private boolean processInternalCommentsData;
  private String importInternalCommentsType;
  /**
   * Entries shaped "Name~Data"; each becomes an Extrinsic element in the order-message header,
   * split at the first tilde.
   */
  private Vector extrinsicData;
  /**
   * Scratch value recomputed for every line item in getPunchoutXML; after a call it holds the last
   * line's lead time.
   */
  private String leadtime;
  /**
   * Identity read from the setup request's To credential, written back as the From identity of the
   * order message.
   */
  private String returnFromID;

  /**
   * The Vectors must exist before init() runs, because init() clears them rather than creating
   * them.
   */
  public eclAriba() {
    trace = false;
    partlist = new Vector();
    commentlist = new Vector();
    extrinsicData = new Vector();
    this.init();
  }

  /**
   * Same as the default constructor except that tracing starts in the given state.
   */
  public eclAriba(boolean value) {
    trace = value;
    partlist = new Vector();
    commentlist = new Vector();
    extrinsicData = new Vector();
    this.init();
  }

  /**
   * initialize cxml structures
   */
  public void init() {
    // Resets every parsed field to empty so an instance can be reused between requests; the
    // Vectors are emptied in place, which also empties any instance sharing them through copy().
    operationMode = "";
    buyerCookie = "";
    timeStamp = "";
    payloadID = "";
    version = "";
    billToAddressID = "";
    shipToAddressID = "";
    organization = "";
    returnURL = "";
    userAgent = "";
    shipToName = "";
    contactName = "";
    contactEmail = "";
    defaultUNSPSC = "";
    cartRestore = "";
    xmlFileName = "";

    // Customer part number mapping is on by default and is applied to every imported ItemOut
    // unless turned off.
    customerPartNumbers = true;
    adminDir = eclSystem.getAdminDir();
    partlist.clear();
    // A fresh instance reports failure until a parse or login step sets status to success.
    status = new eclStatus(false,"Ariba punchout system has not been initialized.");
    cartID = "";
    notFoundProductID = "";
    commentlist.clear();
    processInternalCommentsData = false;
    importInternalCommentsType = "";
    extrinsicData.clear();
    leadtime = "";
    returnFromID = "";
  }

  /**
   * copy values to this structure from another
   *
   * @param   _ariba  source of copy
   */
  public void copy(eclAriba _ariba) {
    // Copies scalar fields one by one; the Vectors and the status object are taken as the same
    // references, so both instances see later changes to parts, comments, extrinsics and status.
    operationMode = _ariba.getOperationMode();
    buyerCookie = _ariba.getBuyerCookie();
    timeStamp = _ariba.getTimeStamp();
    payloadID = _ariba.getPayloadID();
    version = _ariba.getVersion();
    billToAddressID = _ariba.getBillToAddressID();
    shipToAddressID = _ariba.getShipToAddressID();
    organization = _ariba.getOrganization();
    returnURL = _ariba.getReturnURL();
    userAgent = _ariba.getUserAgent();
    shipToName = _ariba.getShipToName();
    contactName = _ariba.getContactName();
    contactEmail = _ariba.getContactEmail();
    defaultUNSPSC = _ariba.getDefaultUNSPSC();
    cartRestore = _ariba.getCartRestore();
    xmlFileName = _ariba.getXmlFileName();
    
    customerPartNumbers = _ariba.isCustomerPartNumbers();
    adminDir = _ariba.getAdminDir();
    // Shared reference, not a copy; clearing or adding parts on either instance affects the other.
    partlist = _ariba.partlist;
    status = _ariba.getStatus();
    cartID = _ariba.getCartID();
    notFoundProductID = _ariba.getNotFoundProductID();
    commentlist =_ariba.commentlist;
    processInternalCommentsData = _ariba.getProcessInternalCommentsData();
    importInternalCommentsType = _ariba.getImportInternalCommentsType();
    extrinsicData =  _ariba.extrinsicData;
    leadtime = _ariba.getLeadtime();
    returnFromID = _ariba.getReturnFromID();
  }

  /**
   * debug the Ariba punchout data
   */
  public void debug() {
    // Prints to standard output rather than the logger; each list element is cast to String, so
    // the lists must hold only Strings.
    System.out.println("eclAriba data:");
    System.out.println("timeStamp = " + this.getTimeStamp());
    System.out.println("payloadID = " + this.getPayloadID());
    System.out.println("version = " + this.getVersion());
    System.out.println("billToAddressID = " + this.getBillToAddressID());
    System.out.println("shipToAddressID = " + this.getShipToAddressID());
    System.out.println("operationMode = " + this.getOperationMode());
    System.out.println("buyerCookie = " + this.getBuyerCookie());
    System.out.println("organization = " + this.getOrganization());
    System.out.println("returnURL = " + this.getReturnURL());
    System.out.println("userAgent = " + this.getUserAgent());
    System.out.println("shipToName = " + this.getShipToName());
    System.out.println("contactName = " + this.getContactName());
    System.out.println("contactEmail = " + this.getContactEmail());
    System.out.println("adminDir = " + this.getAdminDir());
    System.out.println("xmlFileName = " + this.getXmlFileName());
    System.out.println("defaultUNSPSC = " + this.getDefaultUNSPSC());
    System.out.println("customer part numbers = " + this.customerPartNumbers);
    System.out.println("cart restore = " + this.getCartRestore());
    System.out.println("cart ID = " + this.getCartID());
    System.out.println("not Found Product ID = " + this.getNotFoundProductID());

    // Indexes run from zero and are printed beside each value to match the index used by
    // getPartID.
    for (int i = 0; i < this.partlist.size(); i++) {
      System.out.println("partlist(" + i + ") = " + (String) this.partlist.elementAt(i));
    }

    for (int i = 0; i < this.commentlist.size(); i++) {
      System.out.println("commentlist(" + i + ") = " + (String) this.commentlist.elementAt(i));
    }

    System.out.println("process Internal Comments Data = " + this.processInternalCommentsData);
    System.out.println("import Internal Comments Type = " + this.importInternalCommentsType);

    for (int i = 0; i < this.extrinsicData.size(); i++) {
      System.out.println("extrinsic data(" + i + ") = " + (String) this.extrinsicData.elementAt(i));
    }

    System.out.println("leadtime = " + this.getLeadtime());
    System.out.println("returnFromID = " + this.getReturnFromID());

    status.debug();
  }


  /**
   * Get user's Unique Name from list of Extrinsic data
   */
  private String getUniqueName(NodeList punchOutRequest) {
    // Searches the Extrinsic data of the first PunchOutSetupRequest, then falls back to DeliverTo,
    // then Contact Email, then Contact Name; for example, Extrinsics User="u1" and UniqueName="u2"
    // yield "u2", and User alone yields "u1".
    String uniqueName = STRING_EMPTY;

    // Only item(0) is read; any further PunchOutSetupRequest elements in the list are ignored.
    if (punchOutRequest != null && punchOutRequest.getLength() > 0) {//should always only be 1 PunchOutSetupRequest to parse
      NodeList extrinsics = ((Element) punchOutRequest.item(0)).getElementsByTagName("Extrinsic");
      Element extrinsic;
      String name;

      for (int i = 0; i < extrinsics.getLength(); i++) {
        extrinsic = (Element) extrinsics.item(i);
        name = extrinsic.getAttribute("name");

        // A UniqueName match ends the loop at once, even if a User extrinsic was already taken.
        if (StringUtil.nullEquals(name, UNIQUE_NAME, false)) {
          //strongest evidence, stop here
          uniqueName = eclSystem.getTextElement(extrinsic);

          break;
        } else if (StringUtil.nullEquals(name, USER, false) && StringUtil.isEmpty(uniqueName)) {
          //weaker evidence, used only if nothing was found yet
          uniqueName = eclSystem.getTextElement(extrinsic);
        }
      }

      // The fallbacks run only when neither UniqueName nor User produced a non-empty value.
      if (StringUtil.isEmpty(uniqueName)) {//should not be here but in alternative or unexpected cases

        Node xmlPNode = punchOutRequest.item(0);

        //check DeliverTo
        NodeList deliverToList = ((Element)xmlPNode).getElementsByTagName("DeliverTo");
        String deliverTo;
        Element deliverToElement;

        // The loop condition stops at the first DeliverTo with non-empty text; an empty DeliverTo
        // leaves uniqueName empty, so the next one is tried.
        for (int i = 0; i < deliverToList.getLength() && StringUtil.isEmpty(uniqueName); i++) {
          deliverToElement = (Element) deliverToList.item(i);
          deliverTo = eclSystem.getTextElement(deliverToElement);
          uniqueName = deliverTo;
        }
        if (StringUtil.isEmpty(uniqueName)) {

          Node contactNode;
          //check Contact
          NodeList contactList = ((Element)xmlPNode).getElementsByTagName("Contact");
          // Each Contact is tried in document order, its Email first and then its Name, before
          // moving to the next Contact; the first non-empty text wins.
          for (int i = 0; i < contactList.getLength() && StringUtil.isEmpty(uniqueName); i++) {
            contactNode = contactList.item(i);

            //check Contact Email
            NodeList contactEmailList = ((Element)contactNode).getElementsByTagName("Email");
            String contactEmailStr;
            Element contactEmailElement;
            // getElementsByTagName searches all descendants, so an Email nested anywhere under the
            // Contact counts.
            for (int j = 0; j < contactEmailList.getLength() && StringUtil.isEmpty(uniqueName); j++) {
              contactEmailElement = (Element) contactEmailList.item(j);
              contactEmailStr = eclSystem.getTextElement(contactEmailElement);
              uniqueName = contactEmailStr;
            }

            //check Contact Name
            NodeList contactNameList = ((Element)contactNode).getElementsByTagName("Name");
            String contactNameStr;
            Element contactNameElement;
            for (int j = 0; j < contactNameList.getLength() && StringUtil.isEmpty(uniqueName); j++) {
              contactNameElement = (Element) contactNameList.item(j);
              contactNameStr = eclSystem.getTextElement(contactNameElement);
              uniqueName = contactNameStr;
            }
          }
        }
      }
    }

    // Returns an empty string when the list is null or empty or when no source had text.
    return uniqueName;
  }


  /**
   * Get user's Email Address from list of Extrinsic data
   */
  private String getUserEmail(NodeList punchOutRequest) {
    // UserEmail wins as soon as it is seen; otherwise the first userId extrinsic with a non-empty
    // value is kept.
    String userEmail = STRING_EMPTY;

    if (punchOutRequest != null && punchOutRequest.getLength() > 0) {//should always only be 1 PunchOutSetupRequest to parse
      NodeList extrinsics = ((Element) punchOutRequest.item(0)).getElementsByTagName("Extrinsic");
      Element extrinsic;
      String name;

      for (int i = 0; i < extrinsics.getLength(); i++) {
        extrinsic = (Element) extrinsics.item(i);
        name = extrinsic.getAttribute("name");

        if (StringUtil.nullEquals(name, USER_EMAIL, false)) {
          userEmail = eclSystem.getTextElement(extrinsic);
          break;
        } else if (StringUtil.nullEquals(name, USER_ID, false) && StringUtil.isEmpty(userEmail)) {
          // Taken only while nothing has been found, so a later userId cannot replace an earlier
          // non-empty one.
          userEmail = eclSystem.getTextElement(extrinsic);
        }
      }
    }

    return userEmail;
  }


  /**
   * Get user's Phone Number from list of Extrinsic data
   */
  private String getUserPhone(NodeList punchOutRequest) {
    // Takes the first UserPhone extrinsic and stops; there is no fallback, so the result is empty
    // when it is absent.
    String userPhone = STRING_EMPTY;

    if (punchOutRequest != null && punchOutRequest.getLength() > 0) {//should always only be 1 PunchOutSetupRequest to parse
      NodeList extrinsics = ((Element) punchOutRequest.item(0)).getElementsByTagName("Extrinsic");
      Element extrinsic;
      String name;

      for (int i = 0; i < extrinsics.getLength(); i++) {
        extrinsic = (Element) extrinsics.item(i);
        name = extrinsic.getAttribute("name");

        if (StringUtil.nullEquals(name, USER_PHONE, false)) {
          userPhone = eclSystem.getTextElement(extrinsic);
          break;
        }
      }
    }

    return userPhone;
  }


  /**
   * Get user's Fax Number from list of Extrinsic data
   */
  private String getUserFax(NodeList punchOutRequest) {
    // Takes the first UserFax extrinsic and stops; an absent fax yields an empty string.
    String userFax = STRING_EMPTY;

    if (punchOutRequest != null && punchOutRequest.getLength() > 0) {//should always only be 1 PunchOutSetupRequest to parse
      NodeList extrinsics = ((Element) punchOutRequest.item(0)).getElementsByTagName("Extrinsic");
      Element extrinsic;
      String name;

      for (int i = 0; i < extrinsics.getLength(); i++) {
        extrinsic = (Element) extrinsics.item(i);
        name = extrinsic.getAttribute("name");

        if (StringUtil.nullEquals(name, USER_FAX, false)) {
          userFax = eclSystem.getTextElement(extrinsic);
          break;
        }
      }
    }

    return userFax;
  }

  /**
   * Parses and returns shipToId from extrinsics in punchOutRequest passed in if and only if
   * the shipToExtrinsicName parameter matches an extrinsic in the punchOutRequest element.
   *
   * @param punchOutRequest a node list punchOutRequest element to search for a matching extrinsic.
   * @param shipToExtrinsicName a String reference to the extrinsic element to search for.
   * @return a String reference containing the contents of the matching extrinsic;
   * empty String if no matching extrinsic found, matching extrinsic found but empty,
   * or punchOutRequest parameter is null.
   */
  @VisibleForTesting
  protected String parseShipToIdFromExtrinsics(NodeList punchOutRequest, String shipToExtrinsicName) {
    // Returns the text of the first Extrinsic under the first PunchOutSetupRequest whose name
    // equals shipToExtrinsicName.
    String shipToId = STRING_EMPTY;

    // An empty extrinsic name or an empty request list short-circuits to the empty string before
    // any element is read.
    if (StringUtil.isEmpty(shipToExtrinsicName)
        || (punchOutRequest == null || punchOutRequest.getLength() <= 0)) {
      return shipToId;
    }

    //should always only be 1 PunchOutSetupRequest to parse
    NodeList extrinsics = ((Element) punchOutRequest.item(0)).getElementsByTagName("Extrinsic");
    Element extrinsic;
    String name;
    // The loop breaks at the first match, so duplicate extrinsic names resolve to the earliest
    // one.
    for (int i = 0; i < extrinsics.getLength(); i++) {
      extrinsic = (Element) extrinsics.item(i);
      name = extrinsic.getAttribute("name");

      if (StringUtil.nullEquals(name, shipToExtrinsicName, false)) {
        shipToId = eclSystem.getTextElement(extrinsic);
        break;
      }
    }

    return shipToId;
  }


  /**
   * Derives and returns shipToId from extrinsics in requestData argument provided.
   * Checks for a configuration property "cXML.shipToExtrinsic.{eid}" (given the Entity Id
   * from the provided user's entity id in format "cXML.shipToExtrinsic.{eid}.") to
   * specify how the shipToId is searched for in the provided requestData.
   * Example: the config "cXML.shipToExtrinsic.00123" is set to "User".
   * This function would parse and return the ShipToId for a punchOutRequest from the
   * extrinsic with the name="User"
   *
   * @param requestData a node list request element to search for a matching punch out request.
   * @param user a reference to the user; cannot be null.
   * @return a String reference containing the contents of the matching extrinsic;
   * empty String if no matching extrinsic found.
   */
  @VisibleForTesting
  protected String getShipToId(NodeList requestData, eclUser user) {
    String shipToId = STRING_EMPTY;

    //Verify that there is a config available for the cxml shipToExtrinsic element name for this shipTo Id
    String shipToPropertyName = StringUtil.isEmpty(user.getEntityID()) ? "" : "cXML.shipToExtrinsic." + user.getEntityID();
    // The extrinsic name comes from the property cXML.shipToExtrinsic.<entityId>, with "" as the
    // default; for entity 00123 and a value of "User", the text of Extrinsic name="User" becomes
    // the ship-to ID.
    String shipToExtrinsicName = eclSystem.getProperties().getProperty(shipToPropertyName, "");

    // Without a configured extrinsic name, or without a Request element, no ship-to override is
    // produced.
    if (StringUtil.isEmpty(shipToExtrinsicName)
        || (requestData == null || requestData.getLength() <= 0)) {
      return shipToId;
    }

    // requestData is the list of Request elements, so the PunchOutSetupRequest is looked up under
    // the first Request before the extrinsic search.
    NodeList punchOutRequest = ((Element) requestData.item(0)).getElementsByTagName("PunchOutSetupRequest");

    // A Request without a PunchOutSetupRequest falls through to the empty result.
    if (punchOutRequest != null && punchOutRequest.getLength() > 0) {
      return parseShipToIdFromExtrinsics(punchOutRequest, shipToExtrinsicName);
    }
    return shipToId;
  }


  /**
   * If user has matching shipToId, for what is passed into this eclAriba object, assigned in its
   * DIT NOTE, form a de-facto "master user" login.
   */
  protected void logUserInAsContactFoundInEntityNoteIfApplicable(eclUser user) {

    //get the user's entity note
    eclEntity e = new eclEntity();
    // The entity is loaded fresh from the user's entity ID so that its notes can be searched.
    e.initEntity();
    e.getEntity(user, user.getEntityID());

    // A failed entity load leaves the current login untouched.
    if (e.getStatus().isSuccess()) {
      // The note titled DIT INFORMATION holds the POALTSHIPTO mapping, if any.
      eclNote note = e.getEntityNote(DIT_INFORMATION);

      // suppose no "POALTSHIPTO"
      String[] entityIdAndContactId = null;
      // The cheap contains() check skips parsing when the marker is absent; parsing would also
      // return null in that case.
      if (note.getDescription().contains(POALTSHIPTO)) {
        //yes "POALTSHIPTO" is present
        entityIdAndContactId = parseContactAndEntityFromEntityNote(note.getDescription(), getShipToAddressID());
      }

      // A switch happens only when both an entity ID and a contact ID were found for this
      // request's ship-to address ID.
      if (entityIdAndContactId != null
          && !StringUtil.isEmpty(entityIdAndContactId[0])
          && !StringUtil.isEmpty(entityIdAndContactId[1])) {

        // The user's current eclAriba is captured before logout so that the punchout state can be
        // copied onto the eclAriba held after the master-user login.
        eclAriba origAriba = user.getAriba();
        user.eclUserLogout();
        // Logs in as the mapped entity and contact; the new login replaces the one made with the
        // buyer's credentials.
        user.eclMasterUserLogin(entityIdAndContactId[0], entityIdAndContactId[1]);
        // copy() restores the buyer cookie, return URL, cart ID and the other punchout fields, so
        // the order message still reaches the buyer after the switch.
        user.getAriba().copy(origAriba);
      }
    }
  }


  /**
   * Parses specified noteDescription for relationship between shipToId and entityId and contactId
   * in the following format:
   *
   * "POALTSHIPTO;{shipToId},{shipToId2}...:{entityId}:{contactId};..."
   *
   * e.g.
   *
   * "POALTSHIPTO;shipToId1,shipToId2:eid:contactId;shipToId3,shipToId4,shipToId5:eid2:contactId2"
   *
   *
   * @param noteDescription a full String of the note description to search for the relationship.
   *   Example: "POALTSHIPTO;1,2:50:2;3:7009452:123123;"
   * @param shipToAddressId the shipToAddressId on which to parse the noteDescription.
   *   If entity or contact Id cannot be identified, null is returned.
   * @return a String reference to a String[] array with the entityId and contactId mapped
   *   to the shipToId; null if no noteDescription passed in (or entityId or contactId are blank)
   */
  @VisibleForTesting
  protected String[] parseContactAndEntityFromEntityNote(String noteDescription, String shipToAddressId) {
    // noteDescription must be non-null; the marker may appear anywhere, and only the text after
    // its first occurrence is parsed.
    int noteIndex = noteDescription.indexOf(POALTSHIPTO);
    if (noteIndex < 0) {
      return null;
    }

    // Blocks are split on ';' and String.split drops trailing empty strings; for
    // "POALTSHIPTO;1,2:50:2;3:7009452:123123;" this gives "1,2:50:2" and "3:7009452:123123".
    String[] addressBlocks
        = noteDescription.substring(noteIndex + POALTSHIPTO.length()).split(SYMBOL_SEMICOLON);

    String[] ids;
    String eId;
    String cId;
    List<String> addressIds;
    // Blocks are scanned in order and the first one whose ship-to list holds the ID wins, so a
    // later duplicate mapping is never reached.
    for (String block : addressBlocks) {
      if (block.contains(SYMBOL_COLON)) {
        ids = block.split(SYMBOL_COLON);
        // Fields beyond the third are ignored; blocks with fewer than three colon-separated fields
        // are skipped.
        if (ids.length >= 3) {
          // Ship-to IDs are compared as exact strings after splitting on commas, so " 3" does not
          // match "3".
          addressIds = !StringUtil.isEmpty(ids[0]) ? Arrays.asList(ids[0].split(SYMBOL_COMMA)) : null;
          // Tracing the example with ship-to "3": the second block splits into "3", "7009452" and
          // "123123", the list ["3"] contains "3", and {"7009452", "123123"} is returned.
          if (addressIds != null && addressIds.contains(shipToAddressId)) {
            eId = !StringUtil.isEmpty(ids[1]) ? ids[1] : null;
            cId = !StringUtil.isEmpty(ids[2]) ? ids[2] : null;
            if (eId != null && cId != null) {
              // Index 0 is the entity ID and index 1 is the contact ID, the order used by
              // logUserInAsContactFoundInEntityNoteIfApplicable.
              return new String[]{eId, cId};
            }
          }
        }
      }
    }

    // Null signals no usable mapping: the marker is absent, no block matches, or the entity or
    // contact field is empty.
    return null;
  }

  /**
   * Processes a posted cXML punchout setup request.
   *
   * @param xmldata request body; read from htreq when empty.
   * @return Document - cXML punchout setup response
   */
  public Document sessionSetup(eclUser user, String xmldata, HttpServletRequest htreq, HttpServletResponse htres) {
    // Every path returns a cXML Response document: 200 with a start URL, 200 for a "Prompt for"
    // login message, 401 for other failures, or 500 when an exception is thrown.
    try {
      // With no body passed in, the servlet input is read as UTF-8 and its lines are joined with
      // "\n".
      if (StringUtil.isEmpty(xmldata)) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(htreq.getInputStream(), StandardCharsets.UTF_8));
        xmldata = reader.lines().collect(Collectors.joining("\n"));
      }
      StringReader sr = new StringReader(xmldata);
      InputSource source = new InputSource(sr);

      DOMParser parser = new DOMParser();
      // Turns off external DTD loading and external entity resolution for this parser; if a
      // feature is not supported, parsing goes on with the parser's defaults after a console
      // message.
      try {
        // disable external DTD and entity loading
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception e) {
        System.out.println("external DTD load setting is not available for this parser");
      }

      // A parse error jumps to the catch block, which logs the body with SharedSecret masked and
      // returns a 500 response.
      parser.parse(source);
      Document doc = parser.getDocument();
      // The trace copy of the request is appended to cXMLTrace.txt in the log directory.
      if (this.isTrace()) {
        eclSystem.logToFile("cXMLTrace.txt", "cXML Request - " + eclSystem.getCurrentDateTimeShort());
        eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "cXMLTrace.txt", true);
      }

      // Parse xml information
      Node xmlAttr;
      NamedNodeMap xmlAttrs;
      // version, timestamp and payloadID are echoed unchanged on the response root, so the buyer
      // can pair the response with its request.
      NodeList cxml = doc.getElementsByTagName("cXML");
      if (cxml.getLength() > 0) {
        Node xmlNode = cxml.item(0);
        if (xmlNode.hasAttributes()) {
          xmlAttrs = xmlNode.getAttributes();
          xmlAttr = xmlAttrs.getNamedItem("version");
          if (xmlAttr != null) {
            this.setVersion(xmlAttr.getNodeValue());
          }

          xmlAttr = xmlAttrs.getNamedItem("timestamp");
          if (xmlAttr != null) {
            this.setTimeStamp(xmlAttr.getNodeValue());
          }

          xmlAttr = xmlAttrs.getNamedItem("payloadID");
          if (xmlAttr != null) {
            this.setPayloadID(xmlAttr.getNodeValue());
          }
        }
      }
      // Only the first Header is read; From Identity becomes the login ID, To Identity becomes
      // returnFromID, and Sender Identity and SharedSecret become organization and password.
      NodeList header = doc.getElementsByTagName("Header");
      if (header.getLength() > 0) { // expecting only one header in the document
        NodeList from = ((Element) header.item(0)).getElementsByTagName("From"); // expecting only one from node
        if (from.getLength() > 0) {
          // The From Identity is the buyer code used as the login ID; the ship-to suffix may be
          // appended later.
          user.setLoginID(eclSystem.getTextElement((Element) from.item(0), "Identity")); // BuyerCode
        }

        NodeList to = ((Element) header.item(0)).getElementsByTagName("To");
        if (to.getLength() > 0) {
          // Saved so the order message can use it as its own From credential.
          setReturnFromID(eclSystem.getTextElement((Element) to.item(0), "Identity"));
        }

        NodeList sender = ((Element) header.item(0)).getElementsByTagName("Sender"); // expecting one per header
        if (sender.getLength() > 0) {
          this.setOrganization(eclSystem.getTextElement((Element) sender.item(0), "Identity"));

          // The SharedSecret is used as the login password.
          user.setPassword(eclSystem.getTextElement((Element) sender.item(0), "SharedSecret"));
          this.setUserAgent(eclSystem.getTextElement((Element) sender.item(0), "UserAgent"));
        }
      }

      // get request data parts
      eclStatus savestat = new eclStatus();
      // savestat keeps a cart ID failure from the edit path and, later, a snapshot of status taken
      // before saveDocToXML, which sets status to success on any good write.
      NodeList rdata = doc.getElementsByTagName("Request"); //expecting only one
      String uniqueName = "";
      String userEmail = "";
      String userPhone = "";
      String userFax = "";
      // When Request or PunchOutSetupRequest is missing, the operation, return URL and parts stay
      // empty; the login check then reports missing data.
      if (rdata.getLength() > 0) {
        NodeList por = ((Element) rdata.item(0)).getElementsByTagName("PunchOutSetupRequest"); //only one
        if (por.getLength() > 0) {
          Node xmlPNode = por.item(0);
          if (xmlPNode.hasAttributes()) {
            xmlAttrs = xmlPNode.getAttributes();
            xmlAttr = xmlAttrs.getNamedItem("operation");
            if (xmlAttr != null) {
              this.setOperationMode(xmlAttr.getNodeValue()); // Operation mode - create, inspect, or edit
            }
          }

          // The buyer cookie is echoed in the order message so the buyer can match the returned
          // cart to this session.
          this.setBuyerCookie(eclSystem.getTextElement((Element) por.item(0), "BuyerCookie"));

          NodeList post = ((Element) por.item(0)).getElementsByTagName("BrowserFormPost"); // expecting only one
          // element in POR
          if (post.getLength() > 0) {
            // The BrowserFormPost URL is required: without it no login is attempted.
            this.setReturnURL(eclSystem.getTextElement((Element) post.item(0), "URL"));
          }

          NodeList ship = ((Element) por.item(0)).getElementsByTagName("ShipTo"); // expecting only one element by XML
          // standard
          if (ship.getLength() > 0) {
            // addressID attribute should contain the OCI user id for the user in the form of
            // [foreignlogin]-[shiptoid]
            // if no [shiptoid] component of addressID attribute exists, presume user's default shipTo.
            this.setShipToName(eclSystem.getTextElement((Element) ship.item(0), "Name"));
            NodeList shipaddline = ((Element) ship.item(0)).getElementsByTagName("Address"); // expecting only one element by XML standard
            if (shipaddline.getLength() > 0) {
              Node shNode = shipaddline.item(0);
              if (shNode.hasAttributes()) {
                xmlAttrs = shNode.getAttributes();
                xmlAttr = xmlAttrs.getNamedItem("addressID");
                if (xmlAttr != null) {
                  // The addressID attribute drives the ship-to qualified login ID and the
                  // entity-note lookup.
                  this.setShipToAddressID(xmlAttr.getNodeValue());
                }
              }
            }
          }

          // get parts
          String supplierPartID = "";
          String supplierPartAuxID = "";
          // The comparison ignores case, so "create" and "CREATE" both take the SelectedItem path.
          if (this.getOperationMode().equalsIgnoreCase("CREATE")) // operation is Create
          {
            NodeList parts = ((Element) por.item(0)).getElementsByTagName("SelectedItem");
            for (int i = 0; i < parts.getLength(); i++) {
              supplierPartID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartID");
              // A SupplierPartID of "AAA" is cleared and then skipped like an empty one.
              if (supplierPartID.equals("AAA")) {
                supplierPartID = "";
              }
              if (!supplierPartID.equals("")) {
                this.partlist.addElement(supplierPartID);
              }
            }

            // setCartID adds the company short code and "cart", so the cart ID here is that prefix
            // followed by the session ID.
            this.setCartID(user.getSessionID());
          } else /* operation is edit */ {


            NodeList parts;

            Node xmlNode;

            // Any operation other than create reads ItemOut elements to rebuild the buyer's
            // existing cart.
            parts = ((Element) por.item(0)).getElementsByTagName("ItemOut");


            if (parts.getLength() > 0) {
              // Example: two ItemOut elements, quantities 2 and 5 with parts P1 and P2, give
              // "numaddbox=2&addqty0=2&addpnum0=P1&addqty1=5&addpnum1=P2".
              this.cartRestore = "numaddbox=" + parts.getLength();
            }
            for (int i = 0; i < parts.getLength(); i++) {
              supplierPartID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartID");

              if (supplierPartID.equals("AAA")) {
                supplierPartID = "";
              }
              if (!supplierPartID.equals("")) {
                this.partlist.addElement(supplierPartID);
              }

              // Overwritten for each ItemOut, so the cart ID is taken from the last item's
              // SupplierPartAuxiliaryID.
              supplierPartAuxID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartAuxiliaryID");
              // Quantity defaults to "1" when the ItemOut has no quantity attribute.
              String qty = "1";
              xmlNode = parts.item(i);
              if (xmlNode.hasAttributes()) {
                xmlAttrs = xmlNode.getAttributes();
                xmlAttr = xmlAttrs.getNamedItem("quantity");
                if (xmlAttr != null) {
                  qty = xmlAttr.getNodeValue();
                }
              }

              // A cleared or empty part ID still produces an addpnum entry, so the indexes stay
              // aligned with numaddbox.
              this.cartRestore += "&addqty" + i + "=" + qty + "&addpnum" + i + "=" + supplierPartID;
            }
            // No ItemOut, or an empty auxiliary ID on the last one, fails the request; savestat
            // keeps that failure so a successful login cannot hide it.
            if (supplierPartAuxID.equals("")) {
              this.getStatus().setStatus(false, "Error: missing Cart ID in the punchout edit/inspect request document.");

              savestat.setStatus(this.getStatus().isSuccess(), this.getStatus().getMessage());
            } else {
              // Assigned directly to the field, so the buyer-supplied auxiliary ID is kept without
              // the setCartID prefix.
              this.cartID = supplierPartAuxID;
              this.getStatus().setStatus(true, STRING_EMPTY);
            }
          }

          // These values feed the company login below; phone and fax come only from Extrinsic
          // data.
          uniqueName = getUniqueName(por);
          userEmail = getUserEmail(por);
          userPhone = getUserPhone(por);
          userFax = getUserFax(por);
        }
      }

      // Replaces the buyer's timestamp with the current time, so every response carries the
      // server's time rather than the request's.
      this.setTimeStamp();
      if (this.isTrace()) {
        this.debug();
      }


      // log in only when login id, password and return URL are all present, otherwise report missing data
      if ((user.getLoginID().length() > 0) && (user.getPassword().length() > 0) && (this.getReturnURL().length() > 0)) {
        // userid, password, and return url passed in
        if (this.getShipToAddressID().length() > 0) {
          // The primary credentials are kept so the plain login can be retried after the ship-to
          // qualified attempt.
          String primaryUserID = user.getLoginID();
          String primaryPassword = user.getPassword();

          // try the ship-to qualified user ID first, then fall back to the primary user ID
          user.setLoginID(primaryUserID + "-" + this.getShipToAddressID());
          // Example: buyer code "b1" with ship-to "0042" first tries login ID "b1-0042" with the
          // same password.
          user.setPassword(primaryPassword);
          // A failed qualified login is not final; the primary ID is tried next.
          user.eclUserLogin();

          // Only a failure of the qualified ID triggers the retry; its status is replaced by the
          // retry's result.
          if (!user.getStatus().isSuccess()) {
            user.setLoginID(primaryUserID);
            user.setPassword(primaryPassword);
            user.eclUserLogin();
          }

          // The entity-note switch is attempted only after some login has succeeded.
          if (user.getStatus().isSuccess()) {
            // May log out and log in again as a different master user, based on the ship-to
            // address ID.
            logUserInAsContactFoundInEntityNoteIfApplicable(user);
          }

          // The login outcome, including its message, becomes this object's status.
          this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
        } else {
          // Without a ship-to address ID the From identity is used as is.
          user.eclUserLogin();

          this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
        }

        // company login: entity setting first, then the global setting; an entity "no" always wins
        boolean companyLogin = false;
        // Entity property first, then global: entity "yes" gives true; otherwise a global "yes"
        // gives true.
        if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.companyLogin." + user.getEntityID()))) {
          companyLogin = true;
        } else if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.companyLogin"))) {
          companyLogin = true;
        }
        //if it's set config to no for this user's entity, DON'T do the company settings
        if (StringUtil.isNo(eclSystem.getProperties().getProperty("cXML.companyLogin." + user.getEntityID()))) {
          // An entity "no" wins over a global "yes"; with the entity property unset, the global
          // value stands.
          companyLogin = false;
        }


        // user creation only applies with company login
        boolean createUser = false;

        // createUser uses the same entity-then-global rule and is evaluated only when company
        // login is on.
        if (companyLogin) {

          //do the same for the create user setting
          if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.createUser." + user.getEntityID()))) {
            // Entity-level cXML.createUser.<entityId> is checked before the global
            // cXML.createUser.
            createUser = true;
          } else if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.createUser"))) {
            createUser = true;
          }
          //if we're off by entity, create User will also be off
          if (StringUtil.isNo(eclSystem.getProperties().getProperty("cXML.createUser." + user.getEntityID()))) {
            // An entity "no" turns user creation off even if the global setting says yes.
            createUser = false;
          }
        }

        // only attempt a company login when the user has logged on and all contact data is present
        if (companyLogin && user.getStatus().isSuccess()
            && !StringUtil.isEmpty(uniqueName)
            && !StringUtil.isEmpty(userEmail)
            && !StringUtil.isEmpty(eclSystem.getSiteUser())
            && !StringUtil.isEmpty(eclSystem.getSitePass())
            && !StringUtil.isEmpty(userPhone)
            && !StringUtil.isEmpty(userFax)) {
          // log in (and optionally create) the punchout user
          user.logInUserForPunchout(uniqueName, userEmail, htreq, createUser);

          // In this path all of unique name, e-mail, phone, fax and the site credentials must be
          // non-empty before logInUserForPunchout is called; otherwise the earlier login stands.
          if (user.getStatus().isSuccess()) {
            // The punchout user's eclAriba takes this object's values, sharing its Vectors and
            // status object.
            user.getAriba().copy(this);
          }
          this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
        }

        // A ship-to chosen through the configured extrinsic is applied only if the contact has
        // that ship-to enabled.
        String selectedShipToId = getShipToId(rdata, user);
        if (!StringUtil.isEmpty(selectedShipToId)
            && user.getContact().isShipToIdEnabled(selectedShipToId)) {
          // Replaces the active ship-to chosen during login.
          user.setActiveShipToID(selectedShipToId);
        }

        // The storefront is set only after the login branch; the missing-data branch skips it.
        user.setStoreFront(htreq);
      } else { // login id, password or return URL missing
        // A missing login ID, password or return URL produces this error, and the 401 response
        // carries its text.
        this.getStatus().setStatus(false, "Error: missing data in the punchout request document." );
      }
      // Snapshots status before saving, because saveDocToXML sets status to success on a good
      // write; a cart ID failure already held in savestat is left as is.
      if (savestat.isSuccess()) {
        savestat.setStatus(this.getStatus().isSuccess(), this.getStatus().getMessage());
      }

      // Save xml data
      String uuid = "cxml-" + StringUtil.createLongID() + "-" + user.getEntityID();
      // The uuid is built as "cxml-" plus a generated long ID plus "-" plus the entity ID; the
      // same value names the saved request file and becomes the xsid in the start URL.
      String filename = uuid + ".xml";
      this.setXmlFileName(filename);
      // The logged-in user's eclAriba is kept pointing at the same saved file name.
      if (user.getAriba().getXmlFileName() == null
          || !user.getAriba().getXmlFileName().equals(this.getXmlFileName())) {
        user.getAriba().setXmlFileName(this.getXmlFileName());
      }
      // The save is attempted whatever the login result, so failed requests are also kept on disk.
      this.saveDocToXML(doc, this.getAdminDir(), filename);
      // Restores a failure recorded before the save, undoing the success the save may have set.
      if (!savestat.isSuccess()) {
        this.getStatus().setStatus(savestat.isSuccess(), savestat.getMessage());
      }

      // write response
      if (this.getStatus().isSuccess()) {
        // Success response: Status 200 OK and a StartPage URL that leads the browser to the xsid
        // session restore.
        Document resp = eclSystem.createDocumentCXML();
        Element cdoc = resp.getDocumentElement();
        cdoc.setAttribute("version", this.getVersion());
        cdoc.setAttribute("timestamp", this.getTimeStamp());
        cdoc.setAttribute("payloadID", this.getPayloadID());
        Element response = eclSystem.createElement(resp, cdoc, "Response");
        Element stat = eclSystem.createElement(resp, response, "Status");
        // The code and text follow the cXML status shape; 200 with "OK" marks a successful setup.
        stat.setAttribute("code", "200");
        stat.setAttribute("text", "OK");

        Element setup = eclSystem.createElement(resp, response, "PunchOutSetupResponse");
        Element start = eclSystem.createElement(resp, setup, "StartPage");

        // switch to ssl protocol if its enabled
        String server = "";
        int indx = eclSystem.getServerName(user.getSiteCode()).indexOf("//");
        if (indx >= 0) {
          server = eclSystem.getServerName(user.getSiteCode()).substring(indx + 2);
        }

        String gourl = "index.jsp?path=cxml&xsid=" + uuid;
        // The scheme comes from the SSL setting, not from the configured server name.
        if (eclSystem.isSSL_Enabled()) {
          gourl = "https://" + server + "/" + gourl;
        } else {
          gourl = "http://" + server + "/" + gourl;
        }

        // The start URL is the only content of StartPage; the buyer's browser is sent there.
        eclSystem.createTextElement(resp, start, "URL", gourl);

        if (this.isTrace()) {
          eclSystem.XMLPrintDoc(resp);
        }
        return resp;
      } else { // xml errors handled in eclStatus
        // a login that prompts for more information still gets a start page
        if (StringUtil.startsWith(user.getStatus().getMessage(), "Prompt for")) {
          // A login message starting "Prompt for" still yields 200 with a start URL, so the
          // session can continue through the xsid restore.
          Document resp = eclSystem.createDocumentCXML();
          Element cdoc = resp.getDocumentElement();
          cdoc.setAttribute("version", this.getVersion());
          cdoc.setAttribute("timestamp", this.getTimeStamp());
          cdoc.setAttribute("payloadID", this.getPayloadID());
          Element response = eclSystem.createElement(resp, cdoc, "Response");
          Element stat = eclSystem.createElement(resp, response, "Status");
          stat.setAttribute("code", "200");
          stat.setAttribute("text", "OK");

          Element setup = eclSystem.createElement(resp, response, "PunchOutSetupResponse");
          Element start = eclSystem.createElement(resp, setup, "StartPage");

          // switch to ssl protocol if its enabled
          String server = "";
          int indx = eclSystem.getServerName(user.getSiteCode()).indexOf("//");
          if (indx >= 0) {
            server = eclSystem.getServerName(user.getSiteCode()).substring(indx + 2);
          }


          String gourl = "index.jsp?path=cxml&xsid=" + uuid;
          if (eclSystem.isSSL_Enabled()) {
            gourl = "https://" + server + "/" + gourl;
          } else {
            gourl = "http://" + server + "/" + gourl;
          }

          eclSystem.createTextElement(resp, start, "URL", gourl);

          if (this.isTrace()) {
            eclSystem.XMLPrintDoc(resp);
          }
          return resp;

        } else {// any case besides the one special case above

          // Every other failure returns 401 with an empty StartPage URL.
          Document resp = eclSystem.createDocumentCXML();
          Element cdoc = resp.getDocumentElement();
          cdoc.setAttribute("version", this.getVersion());
          cdoc.setAttribute("timestamp", this.getTimeStamp());
          cdoc.setAttribute("payloadID", this.getPayloadID());
          Element response = eclSystem.createElement(resp, cdoc, "Response");
          Element stat = eclSystem.createElement(resp, response, "Status");
          // 401 is used for all non-exception failures, including missing data and a missing cart
          // ID.
          stat.setAttribute("code", "401");
          // Any message containing LOGINID, in any case, is replaced by "Invalid Secret"; all
          // other messages are passed through as the status text.
          if (this.getStatus().getMessage().toUpperCase().indexOf("LOGINID") >= 0) {
            stat.setAttribute("text", "Invalid Secret");
          } else {
            stat.setAttribute("text", getStatus().getMessage());
          }

          Element setup = eclSystem.createElement(resp, response, "PunchOutSetupResponse");
          Element start = eclSystem.createElement(resp, setup, "StartPage");
          // The URL element is present but empty, keeping the PunchOutSetupResponse structure.
          eclSystem.createElement(resp, start, "URL");
          if (this.isTrace()) {
            eclSystem.XMLPrintDoc(resp);
          }

          return resp;
        }
      }
    } catch (Exception e) {

      // The exception message and the parsed organization and login ID go to the punchout alert
      // log.
      eclSystem.alert(
          LogCategory.Punchout,
          LogLevel.Error,
          "eclAriba CXML Punchout::sessionSetup Exception",
          e.getMessage() + " - " + this.getOrganization() + " "
              + user.getLoginID(), e);

      // The request body goes to XMLError.txt only when one was read; punchout.txt gets a pointer
      // line.
      if (!StringUtil.isEmpty(xmldata)) {
        String messagePrefix = eclSystem.getCurrentDateTime()
            + " - eclAriba.sessionSetup - ";
        eclSystem.logToFile("punchout.txt",
            messagePrefix + "Bad cXML Request, "
            + "check XMLError.txt for request body");
        // The next write replaces each SharedSecret element's content with asterisks; (?s) lets
        // '.' cross line breaks and the lazy .*? stops at the first closing tag, so several
        // secrets are masked separately.
        eclSystem.logToFile("XMLError.txt", messagePrefix + "Bad cXML Request:");
        // mask the shared secret before logging the request body
        eclSystem.logToFile("XMLError.txt",
            xmldata.replaceAll("(?s)<SharedSecret>.*?</SharedSecret>", "<SharedSecret>*****</SharedSecret>"));
      }

      // Version, timestamp and payloadID carry whatever was parsed before the failure, or the
      // values left from init().
      Document resp = eclSystem.createDocumentCXML();
      Element cdoc = resp.getDocumentElement();
      cdoc.setAttribute("version", this.getVersion());
      cdoc.setAttribute("timestamp", this.getTimeStamp());
      cdoc.setAttribute("payloadID", this.getPayloadID());
      Element response = eclSystem.createElement(resp, cdoc, "Response");
      Element stat = eclSystem.createElement(resp, response, "Status");
      // Status 500 with "System Error - " and the exception message, plus an empty start URL.
      stat.setAttribute("code", "500");
      stat.setAttribute("text", "System Error - " + e.getMessage());
      Element setup = eclSystem.createElement(resp, response, "PunchOutSetupResponse");
      Element start = eclSystem.createElement(resp, setup, "StartPage");
      eclSystem.createElement(resp, start, "URL");
      if (this.isTrace()) {
        eclSystem.XMLPrintDoc(resp);
      }
      return resp;
    }
  }


  /**
   * Restores a saved session by xsid with no prompted values and no servlet request.
   */
  public boolean sessionSetup(eclUser user, String xsid){
    // Empty prompted strings leave the XML values in place, and a null request is passed on to
    // logInUserForPunchout.
    return sessionSetup(user, xsid, "", "", "", "", "", null);
  }

  /**
   * Processes cXML session setup exchange.
   *
   * @param xsid xml session id.
   * @return boolean - true if session successful
   */
  public boolean sessionSetup(eclUser user, String xsid, String promptedEmail, String firstName,
                              String lastName, String promptedPhone, String promptedFax, HttpServletRequest htreq) {
    // Finishes a session from the file saved by the web sessionSetup: parses it again, logs in and
    // applies prompted contact details; returns the final status.
    String source = STRING_EMPTY;
    String sourceDir;
    // The file sits in localDir/adminDir, or in localDir itself when no admin directory is set.
    if (this.getAdminDir().length() > 0) {
      sourceDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + this.getAdminDir();
    } else {
      sourceDir = eclSystem.getLocalDir();
    }
    // Example: xsid "cxml-123-50" resolves to sourceDir/cxml-123-50.xml.
    source = sourceDir + eclSystem.getDirSep() + xsid + ".xml";
    // Here the full path is stored, while the web path stores only the file name.
    this.setXmlFileName(source);
    // isInsideDir refuses an xsid that resolves outside the source directory, for example one
    // holding "..", before the file's readability is checked.
    if (!isInsideDir(sourceDir, source) || !eclSystem.fileReadCheck(source)) {
      status.setStatus(false, "Ariba punchout request XML file not found for " + xsid);
      return false;
    }

    // Same external DTD and entity settings as the web path; here only SAXException is caught, and
    // it is logged at debug level.
    DOMParser parser = new DOMParser();
    try {

      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (SAXException e) {
      eclSystem.alert(
          LogCategory.Punchout,
          LogLevel.Debug,
          "eclAriba.sessionSetup(eclUser user, String xsid) - ",
          "External DTD load setting is not available for this parser");
    }
    try {
      // The string is used as a system ID, so the parser opens the file itself and detects its
      // encoding.
      parser.parse(source);

    } catch (IOException | SAXException e) {
      // retry reading the file as ISO-8859-1
      try {
        // On a parse failure, the file is read again as ISO-8859-1, one char at a time, into a
        // string.
        InputStreamReader reader = new InputStreamReader(new FileInputStream(source), "ISO-8859-1");
        StringBuilder xmlBuilder = new StringBuilder();
        int character;
        while ((character = reader.read()) != -1) {
          xmlBuilder.append((char) character);
        }
        String xml = xmlBuilder.toString();
        // Replaces the first literal "UTF-8", normally in the XML declaration, so the parser does
        // not decode the Latin-1 text as UTF-8.
        xml = xml.replaceFirst(Pattern.quote("UTF-8"), "ISO-8859-1");
        // A second failure ends the restore with a status naming the organization and login ID.
        parser.parse(new InputSource(new StringReader(xml)));
      } catch (IOException | SAXException e2) {
        // Returns false; no login is attempted.
        this.getStatus().setStatus(false,
            "sessionSetup restore exception: " + e2.getMessage() + " - "
                + getOrganization() + " " + user.getLoginID());
        return false;
      }
    }
    // From here the parsing mirrors the web sessionSetup, except that the cart ID comes from xsid
    // and prompted values may override contact data.
    Document doc = parser.getDocument();
    if (this.isTrace()) {
      eclSystem.XMLPrintDoc(doc);
    }

    // Parse xml information
    Node xmlAttr;
    NamedNodeMap xmlAttrs;
    // The root attributes replace any values already held on this instance.
    NodeList cxml = doc.getElementsByTagName("cXML");
    if (cxml.getLength() > 0) {
      Node xmlNode = cxml.item(0);
      if (xmlNode.hasAttributes()) {
        xmlAttrs = xmlNode.getAttributes();
        xmlAttr = xmlAttrs.getNamedItem("version");
        if (xmlAttr != null) {
          this.setVersion(xmlAttr.getNodeValue());
        }

        xmlAttr = xmlAttrs.getNamedItem("timestamp");
        if (xmlAttr != null) {
          this.setTimeStamp(xmlAttr.getNodeValue());
        }

        xmlAttr = xmlAttrs.getNamedItem("payloadID");
        if (xmlAttr != null) {
          this.setPayloadID(xmlAttr.getNodeValue());
        }
      }
    }
    // The From, To and Sender identities and the SharedSecret are read again, because the user
    // object may not hold them yet.
    NodeList header = doc.getElementsByTagName("Header");
    if (header.getLength() > 0) { // expecting only one header in the document
      NodeList from = ((Element) header.item(0)).getElementsByTagName("From"); // expecting only one from node
      if (from.getLength() > 0) {
        // The login ID is set fresh from the file, so a ship-to suffix added by an earlier login
        // is dropped.
        user.setLoginID(eclSystem.getTextElement((Element) from.item(0), "Identity")); // BuyerCode
      }

      NodeList to = ((Element) header.item(0)).getElementsByTagName("To");
      if (to.getLength() > 0) {
        // Kept for the From credential of the order message.
        this.setReturnFromID(eclSystem.getTextElement((Element) to.item(0), "Identity"));
      }

      NodeList sender = ((Element) header.item(0)).getElementsByTagName("Sender"); // expecting one per header
      if (sender.getLength() > 0) {
        this.setOrganization(eclSystem.getTextElement((Element) sender.item(0), "Identity"));

        // The SharedSecret stored in the saved file supplies the password for this login.
        user.setPassword(eclSystem.getTextElement((Element) sender.item(0), "SharedSecret"));
        this.setUserAgent(eclSystem.getTextElement((Element) sender.item(0), "UserAgent"));
      }
    }

    // get request data parts
    NodeList rdata = doc.getElementsByTagName("Request"); //expecting only one
    String uniqueName = "";
    String userEmail = "";
    String userPhone = "";
    String userFax = "";
    // Missing Request or PunchOutSetupRequest leaves the return URL empty, so the login check
    // fails with missing data.
    if (rdata.getLength() > 0) {
      NodeList por = ((Element) rdata.item(0)).getElementsByTagName("PunchOutSetupRequest"); //only one
      if (por.getLength() > 0) {
        Node xmlPNode = por.item(0);
        if (xmlPNode.hasAttributes()) {
          xmlAttrs = xmlPNode.getAttributes();
          xmlAttr = xmlAttrs.getNamedItem("operation");
          if (xmlAttr != null) {
            this.setOperationMode(xmlAttr.getNodeValue()); // Operation mode - create, inspect, or edit
          }
        }

        // The restored buyer cookie must match the buyer's original request for the order message
        // to be accepted.
        this.setBuyerCookie(eclSystem.getTextElement((Element) por.item(0), "BuyerCookie"));

        NodeList post = ((Element) por.item(0)).getElementsByTagName("BrowserFormPost"); // expecting only one element in POR
        if (post.getLength() > 0) {
          this.setReturnURL(eclSystem.getTextElement((Element) post.item(0), "URL"));
        }

        NodeList ship = ((Element) por.item(0)).getElementsByTagName("ShipTo"); // expecting only one element by XML standard
        if (ship.getLength() > 0) {
          // addressID attribute should contain the OCI user id for the user in the form of
          // [foreignlogin]-[shiptoid]
          // if no [shiptoid] component of addressID attribute exists, presume user's default shipTo.
          this.setShipToName(eclSystem.getTextElement((Element) ship.item(0), "Name"));
          NodeList shipaddline = ((Element) ship.item(0)).getElementsByTagName("Address"); // expecting only one element by XML standard
          if (shipaddline.getLength() > 0) {
            Node shNode = shipaddline.item(0);
            if (shNode.hasAttributes()) {
              xmlAttrs = shNode.getAttributes();
              xmlAttr = xmlAttrs.getNamedItem("addressID");
              if (xmlAttr != null) {
                // Drives the ship-to qualified login and the entity-note switch below.
                this.setShipToAddressID(xmlAttr.getNodeValue());
              }
            }
          }
        }

        // get parts
        String supplierPartID = "";
        String supplierPartAuxID = "";
        // Create mode collects SelectedItem parts; any other mode rebuilds the cart from ItemOut.
        if (this.getOperationMode().equalsIgnoreCase("CREATE")) // operation is Create
        {
          NodeList parts = ((Element) por.item(0)).getElementsByTagName("SelectedItem");
          for (int i = 0; i < parts.getLength(); i++) {
            supplierPartID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartID");
            if (supplierPartID.equals("AAA")) {
              supplierPartID = "";
            }
            if (!supplierPartID.equals("")) {
              this.partlist.addElement(supplierPartID);
            }
          }
          // The cart ID becomes the company short code, "cart" and the xsid, so it matches the
          // saved file's name.
          this.setCartID(xsid);
        } else { /* operation is edit */
          // Parts and cartRestore append to the existing Vector and string, so a reused instance
          // must be reset with init() first.
          NodeList parts = ((Element) por.item(0)).getElementsByTagName("ItemOut");
          if (parts.getLength() > 0) {
            // cartRestore is overwritten here, then extended for each ItemOut with addqty and
            // addpnum pairs.
            this.cartRestore = "numaddbox=" + parts.getLength();
          }
          for (int i = 0; i < parts.getLength(); i++) {
            supplierPartID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartID");
            if (supplierPartID.equals("AAA")) {
              supplierPartID = "";
            }
            if (!supplierPartID.equals("")) {
              this.partlist.addElement(supplierPartID);
            }

            supplierPartAuxID = eclSystem.getTextElement((Element) parts.item(i), "SupplierPartAuxiliaryID");

            String qty = "1";
            Node xmlNode = parts.item(i);
            if (xmlNode.hasAttributes()) {
              xmlAttrs = xmlNode.getAttributes();
              xmlAttr = xmlAttrs.getNamedItem("quantity");
              if (xmlAttr != null) {
                qty = xmlAttr.getNodeValue();
              }
            }

            this.cartRestore += "&addqty" + i + "=" + qty + "&addpnum" + i + "=" + supplierPartID;
          }
          // Only the last ItemOut's SupplierPartAuxiliaryID is checked; empty means the cart ID is
          // missing.
          if (supplierPartAuxID.equals("")) {
            this.getStatus().setStatus(false, "Error: missing Cart ID in the punchout edit/inspect request document.");
          } else {
            // The auxiliary ID becomes the cart ID without the setCartID prefix.
            this.cartID = supplierPartAuxID;
            this.getStatus().setStatus(true, "");
          }
        }

        // Contact details start from the XML and may be replaced by prompted values just below.
        uniqueName = getUniqueName(por);
        userEmail = getUserEmail(por);
        userPhone = getUserPhone(por);
        userFax = getUserFax(por);
      }
    }

    // prompted values override the XML values
    if (!StringUtil.isEmpty(promptedEmail)) {
      // A non-empty prompted value replaces the XML value; empty prompts keep what the XML
      // supplied.
      userEmail = promptedEmail;
    }
    if (!StringUtil.isEmpty(promptedPhone)) {
      userPhone = promptedPhone;
    }
    if (!StringUtil.isEmpty(promptedFax)) {
      userFax = promptedFax;
    }

    // The timestamp is reset to the current time before any response is built from it.
    this.setTimeStamp();
    if (this.isTrace()) {
      this.debug();
    }


    // log in only when login id, password and return URL are all present, otherwise report missing data
    if ((user.getLoginID().length() > 0) && (user.getPassword().length() > 0) && (this.getReturnURL().length() > 0)) {
      // userid, password, and return url passed in
      if (this.getShipToAddressID().length() > 0) {
        // Same login order as the web path: the ship-to qualified ID first, then the primary ID.
        String primaryUserID = user.getLoginID();
        String primaryPassword = user.getPassword();

        // try the ship-to qualified user ID first, then fall back to the primary user ID
        user.setLoginID(primaryUserID + "-" + this.getShipToAddressID());
        // The password is set again because the failed first attempt may have changed it on the
        // user.
        user.setPassword(primaryPassword);
        // Uses the ID of the form buyer-shipTo, for example "b1-0042".
        user.eclUserLogin();

        // Retries with the plain buyer code when the qualified ID fails.
        if (!user.getStatus().isSuccess()) {
          user.setLoginID(primaryUserID);
          user.setPassword(primaryPassword);
          user.eclUserLogin();
        }

        // The entity-note switch runs only after a successful login.
        if (user.getStatus().isSuccess()) {
          logUserInAsContactFoundInEntityNoteIfApplicable(user);
        }

        // Status takes the final login result and message.
        this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
      } else {
        // No ship-to address ID, so the From identity is used unchanged.
        user.eclUserLogin();

        this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
      }

      // company login: entity setting first, then the global setting; an entity "no" always wins
      boolean companyLogin = false;
      // Same entity-then-global rule as the web path for cXML.companyLogin.
      if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.companyLogin." + user.getEntityID()))) {
        companyLogin = true;
      } else if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.companyLogin"))) {
        companyLogin = true;
      }
      //if it's set config to no for this user's entity, DON'T do the company settings
      if (StringUtil.isNo(eclSystem.getProperties().getProperty("cXML.companyLogin." + user.getEntityID()))) {
        // An entity "no" overrides a global "yes".
        companyLogin = false;
      }


      // user creation only applies with company login
      boolean createUser = false;

      // createUser stays false unless company login is on.
      if (companyLogin) {

        //do the same for the create user setting
        if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.createUser." + user.getEntityID()))) {
          // cXML.createUser.<entityId> "yes" takes effect before the global check.
          createUser = true;
        } else if (StringUtil.isYes(eclSystem.getProperties().getProperty("cXML.createUser"))) {
          createUser = true;
        }
        //if we're off by entity, create User will also be off
        if (StringUtil.isNo(eclSystem.getProperties().getProperty("cXML.createUser." + user.getEntityID()))) {
          // An entity "no" disables creation even with a global "yes".
          createUser = false;
        }
      }

      // Unlike the web path, only the unique name and site credentials are required; e-mail, phone
      // and fax may be empty and are passed along as they are.
      if (companyLogin && user.getStatus().isSuccess()
          && !StringUtil.isEmpty(uniqueName)
          && !StringUtil.isEmpty(eclSystem.getSiteUser())
          && !StringUtil.isEmpty(eclSystem.getSitePass())) {
        // log in (and optionally create) the punchout user
        user.logInUserForPunchout(uniqueName, userEmail, firstName, lastName, userPhone, userFax, htreq, createUser);

        // On success the punchout user's eclAriba takes this object's values, sharing its Vectors
        // and status.
        if (user.getStatus().isSuccess()) {
          user.getAriba().copy(this);
        }
        this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
      }

      // The configured ship-to extrinsic is applied here without checking that the contact has the
      // ship-to enabled.
      String selectedShipToId = getShipToId(rdata, user);
      // An empty result leaves the active ship-to from login unchanged.
      if (!StringUtil.isEmpty(selectedShipToId)) {
        // Sets the active ship-to on the user.
        user.setActiveShipToID(selectedShipToId);
      }
    } else { // login id, password or return URL missing
      // The return URL is required here as in the web path, so a saved file lacking
      // BrowserFormPost cannot be restored.
      this.getStatus().setStatus(false, "Error: missing data in the punchout request document." );

    }

    // The returned flag is the final status after login, the company login and any cart ID check.
    return this.getStatus().isSuccess();
  }

  /**
   * Checks that the given path resolves to a location within the given directory.
   */
  private static boolean isInsideDir(String baseDir, String path) {
    // Canonical paths resolve "..", "." and symbolic links before the prefix check.
    try {
      // The base directory need not exist; getCanonicalPath still resolves the path.
      String base = new File(baseDir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      // Adding the separator stops a sibling such as "/data/admin2/x" from passing as inside base
      // "/data/admin".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      // The target must be strictly below the base; the base path itself does not match its own
      // prefix.
      return target.startsWith(prefix);
    } catch (IOException e) {
      // Any resolution error counts as outside, so the caller reports the file as not found.
      return false;
    }
  }

  /**
   * Get punchout xml string based on given order
   *
   * @param   user   logged in user
   * @param   order  order to process
   * @return  punchout order message xml
   */

  public String getPunchoutXML(eclUser user, eclSalesOrder order, eclLightSpeedIndex eclLSI) {

    // Builds a PunchOutOrderMessage from the order's line items, using header values parsed
    // earlier into this instance; each line looks its product up again for UNSPSC, manufacturer
    // and stock date.
    Document resp = eclSystem.createDocumentCXML();
    Element cdoc = resp.getDocumentElement();
    cdoc.setAttribute("version", this.getVersion());
    cdoc.setAttribute("timestamp", this.getTimeStamp());

    String server = "";
    int indx = eclSystem.getServerName(user.getSiteCode()).indexOf("//");
    if (indx >= 0) {
      server = eclSystem.getServerName(user.getSiteCode()).substring(indx + 2);
    }
    String fromurl = "";
    if (eclSystem.isSSL_Enabled()) {
      fromurl = "https://" + server;
    } else {
      fromurl = "http://" + server;
    }
    cdoc.setAttribute("payloadID", this.getPayloadID() + "@" + fromurl); // append the url to the payload id

    Element header = eclSystem.createElement(resp, cdoc, "Header");

    Element from = eclSystem.createElement(resp, header, "From");
    Element credential = eclSystem.createElement(resp, from, "Credential");
    // The roles are swapped from the request: the request's To identity is sent as From, and the
    // request's Sender identity (organization) is sent as To.
    credential.setAttribute("domain", "DUNS");
    eclSystem.createTextElement(resp, credential, "Identity", getReturnFromID());

    Element to = eclSystem.createElement(resp, header, "To");
    Element cred2 = eclSystem.createElement(resp, to, "Credential");
    cred2.setAttribute("domain", "NetworkId");
    // The organization parsed from the request's Sender is the recipient here.
    eclSystem.createTextElement(resp, cred2, "Identity", getOrganization());

    Element sender = eclSystem.createElement(resp, header, "Sender");
    Element cred3 = eclSystem.createElement(resp, sender, "Credential");
    // The Sender credential domain is the site URL and its identity is the fixed text
    // PunchoutResponse.
    cred3.setAttribute("domain", fromurl);
    eclSystem.createTextElement(resp, cred3, "Identity", "PunchoutResponse");

    eclSystem.createTextElement(resp, sender, "UserAgent", "XML CUSTOMER");

    // Each entry must contain '~'; for "Dept~42", name is "Dept" and value is "42", and only the
    // first tilde splits, so "a~b~c" gives value "b~c".
    for (int i = 0; i < this.getExtrinsicDataCount(); i++) {
      String ex = this.getExtrinsicData(i);//actually in form Name~Data
      // Without a tilde, indexOf returns -1 and substring(0, -1) throws
      // StringIndexOutOfBoundsException.
      int parse = ex.indexOf("~");
      String name = ex.substring(0, parse);
      String value = ex.substring(parse + 1);
      Element extrinsic = eclSystem.createTextElement(resp, header, "Extrinsic", value);
      extrinsic.setAttribute("name", name);
    }

    // Items are added directly under PunchOutOrderMessage, after its header.
    Element message = eclSystem.createElement(resp, cdoc, "Message");
    Element pomess = eclSystem.createElement(resp, message, "PunchOutOrderMessage");
    eclSystem.createTextElement(resp, pomess, "BuyerCookie", getBuyerCookie());

    Element pomesshead = eclSystem.createElement(resp, pomess, "PunchOutOrderMessageHeader");
    // operationAllowed="edit" lets the buyer send the cart back for editing, which leads to the
    // ItemOut restore path.
    pomesshead.setAttribute("operationAllowed", "edit");

    Element total = eclSystem.createElement(resp, pomesshead, "Total");
    // The subtotal is written with two decimals and no grouping, always in USD in this overload.
    Element money = eclSystem.createTextElement(resp, total, "Money", (eclSystem.DoubleToString_NoGroup(order.getSubTotal(), 2)));
    money.setAttribute("currency", "USD");

    // Unit prices default to five decimals; 12.3 becomes "12.30000".
    int sigdigitup = 5;
    //decimal places for unit prices
    if (eclSystem.getProperties().getProperty("cXML.sigdigitUP") != null && eclSystem.getProperties().getProperty("cXML.sigdigitUP").length() > 0) {
      // A non-empty cXML.sigdigitUP replaces the default; "2" would make 12.3 into "12.30".
      sigdigitup = eclSystem.StringToInt(eclSystem.getProperties().getProperty("cXML.sigdigitUP"));
    }

    // One ItemIn per order line, in order-line order.
    for (int i = 0; i < order.getLineItemCount(); i++) {
      eclOrderLineItem _item = order.getLineItem(i);
      Element itemin = eclSystem.createElement(resp, pomess, "ItemIn");
      itemin.setAttribute("quantity", eclSystem.IntToString(_item.getQtyOrdered().getNumber()));

      Element itemid = eclSystem.createElement(resp, itemin, "ItemID");

      // A new product lookup is made for each line; its status decides between catalog data and
      // the line item's own data.
      eclProduct product = new eclProduct();
      product.setLSI(eclLSI);
      product.setUser(user);
      // The line's part number is the lookup key; getExternalID supplies the SupplierPartID.
      product.getProductByPartNo(user, _item.getPartID().getPartNumber());

      String productID = product.getExternalID();
      String UNSPSC = "";
      String manufacturerName = "";
      String MPN = "";
      // When the product is not found, UNSPSC, manufacturer and manufacturer part number come from
      // the order line instead.
      if(product.getStatus().isSuccess())
      {
        UNSPSC = product.getUNSPSC();
        manufacturerName = product.getManufacturer();
        MPN = product.getManufacturerPartNumber();
      } else {
        // product not found, fall back to the line item data
        UNSPSC = _item.getUNSPSC();
        manufacturerName = _item.getManufacturer();
        MPN = _item.getManufacturerPartID();
      }
      // The default UNSPSC fills in only when both the product and the line lack one.
      if (StringUtil.isEmpty(UNSPSC) && !StringUtil.isEmpty(getDefaultUNSPSC())) {
        UNSPSC = this.getDefaultUNSPSC();
      }

      // SupplierPartID is written from the lookup even when the product was not found.
      eclSystem.createTextElement(resp, itemid, "SupplierPartID", productID);
      boolean auxIdCreated = false;
      // For site codes SAS, SASLIVE, MRO, MROP and SASP, the auxiliary ID carries comment text
      // instead of the cart ID.
      if (user.getSiteCode().equalsIgnoreCase("SAS") || user.getSiteCode().equalsIgnoreCase("SASLIVE") || user.getSiteCode().equalsIgnoreCase("MRO") || user.getSiteCode().equalsIgnoreCase("MROP") || user.getSiteCode().equalsIgnoreCase("SASP")) {
        String comment = _item.getComment();
        // Reads the first order comment, so the order must hold at least one order line comment.
        String ordercomm = order.getOrderLineComment(0).getComment();
        String longText = "";
        String commentHdr = "#com#";
        //for this entity, start with the item description
        if (user.getEntity().getBillToID().equalsIgnoreCase("17245") ||
            user.getEntity().getEntityID().equalsIgnoreCase("17245")) {
          // For entity or bill-to 17245, the long text starts with the part description.
          longText = _item.getPartID().getDescription();
        }
        //order comments are added as well as line item comments
        if (!comment.isEmpty()) {
          //Look for other attributes the customer may want in their PO output
          //   Employee Name / ID:  <text up to ;>
          //   Free Form Fields: <rest of the comment>
          int pos1 = comment.indexOf("Employee Name / ID:");
          // The text after "Employee Name / ID:" is kept through its first ';'; for "X Employee
          // Name / ID: E7; Y" the piece " E7;" is added after a space.
          if (pos1 > -1) {
            int pos2 = comment.substring(pos1).indexOf(";");
            // Without a following ';', the employee text runs to the end of the comment.
            int end = pos2 > -1 ? pos1 + pos2 + 1 : comment.length();
            // The label itself is dropped and only the text after the colon is kept.
            longText = longText + " " + comment.substring(pos1 + "Employee Name / ID:".length(), end);
          }
          // The text after "Free Form Fields:" runs to the end of the comment and gets "; "
          // appended.
          int pos3 = comment.indexOf("Free Form Fields:");
          if (pos3 > -1) {
            int pos4 = comment.substring(pos3).indexOf(";");
            // The free-form piece ignores any later ';' and takes the rest of the comment.
            longText = longText + " " + comment.substring(pos3 + "Free Form Fields:".length()) + "; ";
          }
          // pos1 moves to the earlier of the two markers, so the prefix below ends where the first
          // marker starts.
          if (pos3 > -1 && (pos3 < pos1 || pos1 < 0)) {
            pos1 = pos3;
          }
          // Text before the first marker is appended as a prefix piece with "; ".
          if (!longText.isEmpty() && pos1 >= 0) {
            longText = longText + comment.substring(0, pos1) + "; ";
          } else {
            // With no marker, the whole comment plus "; " becomes the long text, replacing
            // anything set before, such as the description.
            longText = comment + "; ";
          }
        }
        // The order comment is added with "#com#" in front; for example an empty long text and the
        // order comment "AM" give "#com#AM; ".
        if (longText.isEmpty()) {
          if (!ordercomm.isEmpty()) {
            longText = commentHdr + ordercomm + "; ";
          }
        } else {
          if (!ordercomm.isEmpty()) {
            longText = longText + commentHdr + ordercomm + "; ";
          }
        }
        // An empty long text leaves the auxiliary ID to the later blocks.
        if (!longText.isEmpty()) {
          eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", longText);
          auxIdCreated = true;
        }
      }
      // For company short code SCH, the auxiliary ID is the line comment after its first "QUOTE ",
      // or the cart ID when the comment is empty; with a listed site code too, both blocks add an
      // element.
      if (eclSystem.getCompanyShort().equalsIgnoreCase("SCH")) {
        String comment = _item.getComment();
        if (!comment.isEmpty()) {
          // Only the text after the first "QUOTE " is kept; "ref QUOTE 991" gives "991", and a
          // comment without it is used whole.
          int pos1 = comment.indexOf("QUOTE ");
          if (pos1 > -1) {
            comment = comment.substring(pos1 + "QUOTE ".length());
          }
        } else {
          // With no line comment, the cart ID read from the user's eclAriba is used.
          comment = user.getAriba().getCartID();
        }
        eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", comment);
        auxIdCreated = true;
      }
      // Any line without an auxiliary ID so far gets the cart ID, which lets the buyer send the
      // cart back for editing.
      if(!auxIdCreated)
      {
        eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", user.getAriba().getCartID());
      }

      Element itemdt = eclSystem.createElement(resp, itemin, "ItemDetail");
      Element uprice = eclSystem.createElement(resp, itemdt, "UnitPrice");
      // Unit price is formatted with sigdigitup decimals and no grouping, in USD.
      Element umoney = eclSystem.createTextElement(resp, uprice, "Money", (eclSystem.DoubleToString_NoGroup(_item.getUnitPrice(), sigdigitup)));
      umoney.setAttribute("currency", "USD");

      Element desc = eclSystem.createTextElement(resp, itemdt, "Description", _item.getPartID().getDescription());
      desc.setAttribute("xml:lang", "en");

      eclSystem.createTextElement(resp, itemdt, "UnitOfMeasure", _item.getQtyOrdered().getUOM().toUpperCase());
      // Sites outside the listed codes always use the UNSPSC domain.
      if (!user.getSiteCode().equalsIgnoreCase("SAS") && !user.getSiteCode().equalsIgnoreCase("SASLIVE") && !user.getSiteCode().equalsIgnoreCase("MRO") && !user.getSiteCode().equalsIgnoreCase("MROP") && !user.getSiteCode().equalsIgnoreCase("SASP")) {
        Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
        clas.setAttribute("domain", "UNSPSC");

      } else {
        // For listed sites, entity 5587 gets the domain "UNSPSC_V21.0901"; every other entity gets
        // "UNSPSC".
        if (user.getEntityID().equalsIgnoreCase("5587")) {
          Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
          clas.setAttribute("domain", "UNSPSC_V21.0901");
        } else {
          Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
          clas.setAttribute("domain", "UNSPSC");

        }
      }

      eclSystem.createTextElement(resp, itemdt, "ManufacturerPartID", MPN);// The manufacturer's part number
      eclSystem.createTextElement(resp, itemdt, "ManufacturerName", manufacturerName);// manufacturer's name

      // Lead time defaults to one day for each line.
      setLeadtime("1");
      if (product.getStatus().isSuccess()) {
        // When the available quantity does not exceed the ordered quantity, the lead time is the
        // day difference from subtractDate between the earliest stock date and today, plus one; a
        // difference of 3 gives "4".
        if (_item.getQtyAvailable() <= _item.getQtyOrdered().getNumber()) {
          setLeadtime(eclSystem.IntToString(eclSystem.subtractDate(product.getEarliestStockDate(),
              eclSystem.getCurrentDate()) + 1));

          // Values above 14 are capped; a difference of 20 gives 21, written as "14".
          if (eclSystem.StringToInt(getLeadtime()) > eclSystem.StringToInt("14")) {
            setLeadtime("14");
          }
        }
      } else { //not stock mark as backorder 2 week default lead time
        // A product that is not found is given a 14-day lead time.
        setLeadtime("14");
      }

      // Written from the shared field, so the value reflects this line only.
      eclSystem.createTextElement(resp, itemdt, "LeadTime", getLeadtime());// lead time.
    }

    if (this.isTrace()) {
      eclSystem.XMLPrintDoc(resp);
    }

    // Serialized with three-space indentation; an IOException is logged and whatever the writer
    // holds is returned.
    StringWriter sw = new StringWriter();
    OutputFormat fmt = new OutputFormat(resp);
    fmt.setIndenting(true);
    fmt.setIndent(3);
    XMLSerializer serializer = new XMLSerializer(sw, fmt);
    try {
      // Writes the whole document, the XML declaration included, to the string writer.
      serializer.serialize(resp);
    } catch (IOException ex) {
      Logger.getLogger(eclAriba.class.getName()).log(Level.SEVERE, null, ex);
    }
    return sw.toString();//document to string and return
  }

  /**
   * Get punchout xml string based on given order
   *
   * @param   user   logged in user
   * @param   order  order to process
   * @return  punchout order message xml
   */

  public String getPunchoutXML(eclUser user, eclSalesOrder order, eclPunchout punchParms, eclLightSpeedIndex eclLSI) {

    // Same message as the three-argument overload, with currency, price decimals, UNSPSC, units of
    // measure and lead times taken from punchParms when it is non-null and its values are
    // non-empty.
    Document resp = eclSystem.createDocumentCXML();
    Element cdoc = resp.getDocumentElement();
    cdoc.setAttribute("version", this.getVersion());
    cdoc.setAttribute("timestamp", this.getTimeStamp());

    String server = "";
    int indx = eclSystem.getServerName(user.getSiteCode()).indexOf("//");
    if (indx >= 0) {
      server = eclSystem.getServerName(user.getSiteCode()).substring(indx + 2);
    }
    String fromurl = "";
    if (eclSystem.isSSL_Enabled()) {
      fromurl = "https://" + server;
    } else {
      fromurl = "http://" + server;
    }
    // The payloadID gets "@" and the site URL, as in the other overload.
    cdoc.setAttribute("payloadID", this.getPayloadID() + "@" + fromurl); // append the url to the payload id

    Element header = eclSystem.createElement(resp, cdoc, "Header");

    Element from = eclSystem.createElement(resp, header, "From");
    Element credential = eclSystem.createElement(resp, from, "Credential");
    credential.setAttribute("domain", "DUNS");
    eclSystem.createTextElement(resp, credential, "Identity", getReturnFromID());

    Element to = eclSystem.createElement(resp, header, "To");
    Element cred2 = eclSystem.createElement(resp, to, "Credential");
    cred2.setAttribute("domain", "NetworkId");
    eclSystem.createTextElement(resp, cred2, "Identity", getOrganization());

    Element sender = eclSystem.createElement(resp, header, "Sender");
    Element cred3 = eclSystem.createElement(resp, sender, "Credential");
    cred3.setAttribute("domain", fromurl);
    eclSystem.createTextElement(resp, cred3, "Identity", "PunchoutResponse");

    eclSystem.createTextElement(resp, sender, "UserAgent", "XML CUSTOMER");

    for (int i = 0; i < this.getExtrinsicDataCount(); i++) {
      String ex = this.getExtrinsicData(i);//actually in form Name~Data
      int parse = ex.indexOf("~");
      String name = ex.substring(0, parse);
      String value = ex.substring(parse + 1);
      Element extrinsic = eclSystem.createTextElement(resp, header, "Extrinsic", value);
      extrinsic.setAttribute("name", name);
    }

    Element message = eclSystem.createElement(resp, cdoc, "Message");
    Element pomess = eclSystem.createElement(resp, message, "PunchOutOrderMessage");
    eclSystem.createTextElement(resp, pomess, "BuyerCookie", getBuyerCookie());

    Element pomesshead = eclSystem.createElement(resp, pomess, "PunchOutOrderMessageHeader");
    pomesshead.setAttribute("operationAllowed", "edit");

    Element total = eclSystem.createElement(resp, pomesshead, "Total");
    // The subtotal keeps two decimals whatever price accuracy is configured.
    Element money = eclSystem.createTextElement(resp, total, "Money", (eclSystem.DoubleToString_NoGroup(order.getSubTotal(), 2)));

    // currency from punchout settings
    if (punchParms != null && punchParms.getCurrency().length() > 0) {
      // A non-empty currency setting replaces the USD default on the total.
      money.setAttribute("currency", punchParms.getCurrency());
    } else {
      money.setAttribute("currency", "USD");
    }

    // The price decimals default to five unless punchParms gives a non-empty price accuracy.
    int sigdigitup = 5;
    //decimal places for unit prices from punchout settings
    if (punchParms != null && punchParms.getPriceAccuracy().length() > 0) {
      // The accuracy string is converted with StringToInt.
      sigdigitup = eclSystem.StringToInt(punchParms.getPriceAccuracy());
    }

    for (int i = 0; i < order.getLineItemCount(); i++) {
      eclOrderLineItem _item = order.getLineItem(i);
      Element itemin = eclSystem.createElement(resp, pomess, "ItemIn");
      itemin.setAttribute("quantity", eclSystem.IntToString(_item.getQtyOrdered().getNumber()));

      Element itemid = eclSystem.createElement(resp, itemin, "ItemID");

      eclProduct product = new eclProduct();
      product.setLSI(eclLSI);
      product.setUser(user);
      // Class data is requested so that product attributes can be read for the UNSPSC override.
      product.setIncludeClassData(true);
      product.getProductByPartNo(user, _item.getPartID().getPartNumber());

      String productID = product.getExternalID();
      String UNSPSC = "";
      String manufacturerName = "";
      String MPN = "";
      if(product.getStatus().isSuccess())
      {
        UNSPSC = product.getUNSPSC();
        manufacturerName = product.getManufacturer();
        MPN = product.getManufacturerPartNumber();
      } else {
        // product not found, fall back to the line item data
        UNSPSC = _item.getUNSPSC();
        manufacturerName = _item.getManufacturer();
        MPN = _item.getManufacturerPartID();
      }

      // override UNSPSC from punchout settings
      if (punchParms != null) {
        // Overrides apply only to products that were found; line-item fallback data is left
        // unchanged.
        if(product.getStatus().isSuccess()) {
          // A configured attribute name is looked up first; its non-empty value wins.
          if (punchParms.getLSIunspsc().length() > 0 && product.getAttribute(punchParms.getLSIunspsc()).length() > 0) {
            UNSPSC = product.getAttribute(punchParms.getLSIunspsc());
          } else if (!punchParms.getUNSPSC().isEmpty()) {
            // Otherwise a non-empty UNSPSC setting replaces the catalog value for every found
            // product.
            UNSPSC = punchParms.getUNSPSC();
          }
        }
      }

      // The default UNSPSC fills in only after both overrides left the value empty.
      if (StringUtil.isEmpty(UNSPSC) && !StringUtil.isEmpty(getDefaultUNSPSC())) {
        UNSPSC = this.getDefaultUNSPSC();
      }

      eclSystem.createTextElement(resp, itemid, "SupplierPartID", productID);
      boolean auxIdCreated = false;
      // Same auxiliary ID rules as the other overload: comment text for the listed site codes, the
      // quote text for SCH, the cart ID otherwise.
      if (user.getSiteCode().equalsIgnoreCase("SAS") || user.getSiteCode().equalsIgnoreCase("SASLIVE") || user.getSiteCode().equalsIgnoreCase("MRO") || user.getSiteCode().equalsIgnoreCase("MROP") || user.getSiteCode().equalsIgnoreCase("SASP")) {
        String comment = _item.getComment();
        String ordercomm = order.getOrderLineComment(0).getComment();
        String longText = "";
        String commentHdr = "#com#";
        //for this entity, start with the item description
        if (user.getEntity().getBillToID().equalsIgnoreCase("17245") ||
            user.getEntity().getEntityID().equalsIgnoreCase("17245")) {
          longText = _item.getPartID().getDescription();
        }
        //order comments are added as well as line item comments
        if (!comment.isEmpty()) {
          //Look for other attributes the customer may want in their PO output
          //   Employee Name / ID:  <text up to ;>
          //   Free Form Fields: <rest of the comment>
          int pos1 = comment.indexOf("Employee Name / ID:");
          if (pos1 > -1) {
            int pos2 = comment.substring(pos1).indexOf(";");
            int end = pos2 > -1 ? pos1 + pos2 + 1 : comment.length();
            longText = longText + " " + comment.substring(pos1 + "Employee Name / ID:".length(), end);
          }
          int pos3 = comment.indexOf("Free Form Fields:");
          if (pos3 > -1) {
            int pos4 = comment.substring(pos3).indexOf(";");
            longText = longText + " " + comment.substring(pos3 + "Free Form Fields:".length()) + "; ";
          }
          if (pos3 > -1 && (pos3 < pos1 || pos1 < 0)) {
            pos1 = pos3;
          }
          if (!longText.isEmpty() && pos1 >= 0) {
            longText = longText + comment.substring(0, pos1) + "; ";
          } else {
            longText = comment + "; ";
          }
        }
        if (longText.isEmpty()) {
          if (!ordercomm.isEmpty()) {
            longText = commentHdr + ordercomm + "; ";
          }
        } else {
          if (!ordercomm.isEmpty()) {
            longText = longText + commentHdr + ordercomm + "; ";
          }
        }
        if (!longText.isEmpty()) {
          eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", longText);
          auxIdCreated = true;
        }
      }
      // For company short code SCH, the text after "QUOTE " or the cart ID becomes an additional
      // auxiliary ID.
      if (eclSystem.getCompanyShort().equalsIgnoreCase("SCH")) {
        String comment = _item.getComment();
        if (!comment.isEmpty()) {
          int pos1 = comment.indexOf("QUOTE ");
          if (pos1 > -1) {
            comment = comment.substring(pos1 + "QUOTE ".length());
          }
        } else {
          comment = user.getAriba().getCartID();
        }
        eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", comment);
        auxIdCreated = true;
      }
      // The cart ID is the fallback whenever neither block wrote an auxiliary ID.
      if(!auxIdCreated)
      {
        eclSystem.createTextElement(resp, itemid, "SupplierPartAuxiliaryID", user.getAriba().getCartID());
      }

      Element itemdt = eclSystem.createElement(resp, itemin, "ItemDetail");
      Element uprice = eclSystem.createElement(resp, itemdt, "UnitPrice");
      // Unit price uses the configured or default decimal count.
      Element umoney = eclSystem.createTextElement(resp, uprice, "Money", (eclSystem.DoubleToString_NoGroup(_item.getUnitPrice(), sigdigitup)));

      // currency from punchout settings
      if (punchParms != null && punchParms.getCurrency().length() > 0) {
        umoney.setAttribute("currency", punchParms.getCurrency());
      } else {
        umoney.setAttribute("currency", "USD");
      }

      Element desc = eclSystem.createTextElement(resp, itemdt, "Description", _item.getPartID().getDescription());
      desc.setAttribute("xml:lang", "en");

      // The unit of measure is upper-cased before the mapping lookup, so the map keys must be
      // upper case.
      String suom = _item.getQtyOrdered().getUOM().toUpperCase();
      String uomlu = null;

      // map UOM through punchout settings
      if (punchParms != null) {
        // getUoms() maps the order's unit to the buyer's unit; for example "EA" could map to
        // "each", which is then written as "EACH".
        uomlu = (String) punchParms.getUoms().get(suom);
      }

      // Units with no mapping pass through unchanged.
      if (uomlu != null) {
        suom = uomlu.toUpperCase();
      }

      // The mapped or original unit is written.
      eclSystem.createTextElement(resp, itemdt, "UnitOfMeasure", suom);

      if (!user.getSiteCode().equalsIgnoreCase("SAS") && !user.getSiteCode().equalsIgnoreCase("SASLIVE") && !user.getSiteCode().equalsIgnoreCase("MRO") && !user.getSiteCode().equalsIgnoreCase("MROP") && !user.getSiteCode().equalsIgnoreCase("SASP")) {
        Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
        clas.setAttribute("domain", "UNSPSC");
      } else {
        if (user.getEntityID().equalsIgnoreCase("5587")) {
          Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
          clas.setAttribute("domain", "UNSPSC_V21.0901");
        } else {
          Element clas = eclSystem.createTextElement(resp, itemdt, "Classification", UNSPSC);
          clas.setAttribute("domain", "UNSPSC");
        }
      }

      eclSystem.createTextElement(resp, itemdt, "ManufacturerPartID", MPN);// The manufacturer's part number
      eclSystem.createTextElement(resp, itemdt, "ManufacturerName", manufacturerName);// manufacturer's name

      // The default is one day; a product that is not found keeps "1" unless a lead time setting
      // is present, unlike the 14 used by the other overload.
      setLeadtime("1");
      if (product.getStatus().isSuccess()) {
        // Short stock: days until the earliest stock date plus one, as in the other overload.
        if (_item.getQtyAvailable() <= _item.getQtyOrdered().getNumber()) {
          setLeadtime(eclSystem.IntToString(eclSystem.subtractDate(product.getEarliestStockDate(),
              eclSystem.getCurrentDate()) + 1));

          // Above 14 days, the backorder lead time setting is used when the lead time setting is
          // non-empty; otherwise the value is capped at "14".
          if (eclSystem.StringToInt(getLeadtime()) > eclSystem.StringToInt("14")) {
            // backorder leadtime from punchout settings
            if (punchParms != null && punchParms.getLeadtime().length() > 0) {
              // The backorder value comes from getBOLeadtime while the guard tests getLeadtime.
              setLeadtime(punchParms.getBOLeadtime());
            } else {
              setLeadtime("14");
            }
          }
          // in stock: leadtime from punchout settings
        } else if (punchParms != null && punchParms.getLeadtime().length() > 0) {
          // With enough stock, the configured lead time replaces the one-day default.
          setLeadtime(punchParms.getLeadtime());
        }

        // product not found: leadtime from punchout settings
      } else if (punchParms != null && punchParms.getLeadtime().length() > 0) {
        // For a product that is not found, the configured lead time replaces the default.
        setLeadtime(punchParms.getLeadtime());
      }

      // The lead time is written from the shared field for this line.
      eclSystem.createTextElement(resp, itemdt, "LeadTime", getLeadtime());// lead time.
    }

    if (this.isTrace()) {
      eclSystem.XMLPrintDoc(resp);
    }

    // Serialization mirrors the other overload, with three-space indentation.
    StringWriter sw = new StringWriter();
    OutputFormat fmt = new OutputFormat(resp);
    fmt.setIndenting(true);
    fmt.setIndent(3);
    XMLSerializer serializer = new XMLSerializer(sw, fmt);
    try {
      serializer.serialize(resp);
    } catch (IOException ex) {
      Logger.getLogger(eclAriba.class.getName()).log(Level.SEVERE, null, ex);
    }
    return sw.toString();//document to string and return
  }

  /**
   * Get purchase order inspect response for client
   *
   * @return String containing response xml
   */
  public String getInspectPOXML() {
    // Builds a fixed 200 OK response that echoes version, timestamp and payloadID and adds
    // operMode="inspect"; no state is changed.
    Document resp = eclSystem.createDocumentCXML();
    Element cdoc = resp.getDocumentElement();
    cdoc.setAttribute("version", this.getVersion());
    cdoc.setAttribute("timestamp", this.getTimeStamp());
    cdoc.setAttribute("payloadID", this.getPayloadID());
    Element response = eclSystem.createElement(resp, cdoc, "Response");
    Element stat = eclSystem.createElement(resp, response, "Status");
    stat.setAttribute("code", "200");
    stat.setAttribute("text", "OK");
    // operMode is an extra attribute on Status outside the usual code and text.
    stat.setAttribute("operMode", "inspect");

    if (this.isTrace()) {
      eclSystem.XMLPrintDoc(resp);
    }

    StringWriter sw = new StringWriter();
    OutputFormat fmt = new OutputFormat( resp );
    fmt.setIndenting( true );
    fmt.setIndent( 3 );
    XMLSerializer serializer = new XMLSerializer( sw, fmt );
    try {
      serializer.serialize( resp );
    } catch (IOException ex) {
      Logger.getLogger(eclAriba.class.getName()).log(Level.SEVERE, null, ex);
    }
    return sw.toString();
  }

  /**
   * Save a document to an specified file.
   *
   * @param doc Document
   * @param subDir Sub directory to save file
   * @param extFile File name
   * @return boolean true if successful
   */
  public boolean saveDocToXML(Document doc, String subDir, String extFile){
    // Returns true only if XMLWriteDoc reports success; any exception is logged and turned into
    // false.
    try {
      // The directory is checked under localDir, and mkdir creates just one level, so its parent
      // must already exist.
      String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
      File XMLFileDir = new File(fileDir);
      // An existing directory is reused.
      if (!XMLFileDir.exists()){
        XMLFileDir.mkdir();
      }

      // The file path passed to XMLWriteDoc is subDir plus the file name, without the localDir
      // prefix.
      boolean ok = eclSystem.XMLWriteDoc(doc, subDir + eclSystem.getDirSep() + extFile);
      if (!ok) {
        eclSystem.alert(
              LogCategory.Punchout,
              LogLevel.Error,
              "eclAriba::saveDocToXML Error",
              "Error writing XML to file: " + subDir + eclSystem.getDirSep() + extFile);
      } else {
          // A good write sets status to success with "ok", which is why callers snapshot status
          // before saving and restore failures afterwards.
          this.status.setStatus(true, "ok");
      }

      // Failure of XMLWriteDoc is alerted but does not change status.
      return ok;
    } catch (Exception e) {
      // Exceptions are logged at error level with the target path and never reach the caller.
      eclSystem.alert(
              LogCategory.Punchout,
              LogLevel.Error,
              "eclAriba::saveDocToXML Exception",
              "Error writing XML to file: " + subDir + eclSystem.getDirSep() + extFile + " - " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * Upload and read xml for purchase order
   *
   * @param user logged in user
   * @param htreq HttpServletRequest from HTTP
   * @param order eclSalesOrder object used for processing orders
   * @return Document Document containing status in XML format
   */
  public Document importPO(eclUser user, String xmldata, HttpServletRequest htreq, eclSalesOrder order, HttpServletResponse htres){
    // Imports a cXML OrderRequest: logs in with the header credentials, loads punchout settings,
    // rebuilds the cart from ItemOut elements and sets order header data; returns a 200, 401 or
    // 500 cXML response.
    try {
      // An empty body parameter means the servlet input is read as UTF-8 and joined with "\n".
      if (StringUtil.isEmpty(xmldata)) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(htreq.getInputStream(), StandardCharsets.UTF_8));
        xmldata = reader.lines().collect(Collectors.joining("\n"));
      }
      StringReader sr = new StringReader( xmldata );
      InputSource source = new InputSource( sr );

      DOMParser parser = new DOMParser();
      try {
        // External DTD and entity loading are turned off when the parser supports these features.
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception e) {
        System.out.println("external DTD load setting is not available for this parser");
      }

      parser.parse(source);

      Document doc = parser.getDocument(); //get DOM
      // The trace copy is appended to cXMLTrace.txt.
      if (this.isTrace()) {
        eclSystem.logToFile("cXMLTrace.txt", "cXML PO Request - " +
              eclSystem.getCurrentDateTimeShort());
        eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() +
              "cXMLTrace.txt", true);
      }

      //normalize State values to USState codes
      XMLUtil.NodeTextReplacer replacer = node -> {
        // The replacer visits nodes and changes only elements named State, turning full state
        // names into USState codes.
        if (StringUtil.nullEquals(node.getNodeName(), "State")) {
          USState stateEnum = USState.get(node.getTextContent());
          // Text that USState.get cannot map is left as it is.
          if (stateEnum != USState.UNKNOWN) { //ignore "unknown" case
            node.setTextContent(stateEnum.getCode());
          }
        }
      };
      // Normalizing happens before the save, so the stored file and every later State read carry
      // the codes.
      XMLUtil.replaceNodeText(doc, replacer);

      // Snapshot of status before saveDocToXML can overwrite it with success.
      eclStatus savestat = new eclStatus();
      // Takes the status left by earlier calls on this instance.
      savestat.setStatus(this.getStatus().isSuccess(), this.getStatus().getMessage());

      // Save po xml data
      String filename = new Date().getTime() + "-PO.xml";
      // The file name is the current epoch milliseconds followed by "-PO.xml".
      this.setXmlFileName(filename);
      // The document is saved before login, so rejected orders are also kept on disk.
      this.saveDocToXML(doc, this.getAdminDir(), filename);
      // A prior failure is put back after the save.
      if (!savestat.isSuccess()) {
        this.getStatus().setStatus(savestat.isSuccess(), savestat.getMessage());
      }

      Node xmlAttr;
      NamedNodeMap xmlAttrs;
      // Stays null unless a punchout settings file loads and has a CXML entry for this user.
      eclPunchout punchParms = null;

      // Parse xml information
      NodeList cxml = doc.getElementsByTagName("cXML");
      if (cxml.getLength() > 0) {
        Node xmlNode = cxml.item(0);
        if (xmlNode.hasAttributes()) {
          xmlAttrs = xmlNode.getAttributes();
          xmlAttr = xmlAttrs.getNamedItem("version");
          if (xmlAttr != null ) this.setVersion(xmlAttr.getNodeValue());

          xmlAttr = xmlAttrs.getNamedItem("timestamp");
          if (xmlAttr != null ) this.setTimeStamp(xmlAttr.getNodeValue());

          xmlAttr = xmlAttrs.getNamedItem("payloadID");
          if (xmlAttr != null ) this.setPayloadID(xmlAttr.getNodeValue());
        }
      }
      // Kept after the header so that a failed ship-to qualified login can fall back to them.
      String primaryUserID = "";
      String primaryPassword = "";
      NodeList header = doc.getElementsByTagName("Header");
      if (header.getLength() > 0) { // expecting only one header in the document
        NodeList from = ((Element) header.item(0)).getElementsByTagName("From"); // expecting only one from node
        if (from.getLength() > 0) {
          // The From Identity is the buyer code used as login ID.
          user.setLoginID(eclSystem.getTextElement((Element) from.item(0), "Identity")); // BuyerCode
        }

        NodeList sender = ((Element)header.item(0)).getElementsByTagName("Sender"); // expecting one per header
        if (sender.getLength() > 0){
          this.setOrganization(eclSystem.getTextElement((Element)sender.item(0), "Identity"));
          // The Sender SharedSecret is the password; unlike setup, no return URL is needed to log
          // in.
          user.setPassword(eclSystem.getTextElement((Element)sender.item(0), "SharedSecret"));
          this.setUserAgent(eclSystem.getTextElement((Element)sender.item(0), "UserAgent"));
        }

        //save primary user and password
        primaryUserID = user.getLoginID();
        // Taken once the header is read; without a Header both stay empty and the login check
        // fails.
        primaryPassword = user.getPassword();
      }

      // The response timestamp becomes the current time.
      this.setTimeStamp();
      if (this.isTrace()) {
        this.debug();
      }

      // login user
      if (user.getLoginID().length() > 0 && user.getPassword().length() > 0) {

        // check for shiptoaddressid
        NodeList st0 = doc.getElementsByTagName("ShipTo");
        // The first ShipTo anywhere in the document supplies the ship-to address ID.
        if (st0.getLength() > 0) {
          NodeList shipaddline = ((Element)st0.item(0)).getElementsByTagName("Address");
          if (shipaddline.getLength() > 0) {
            Node shNode = shipaddline.item(0);
            if (shNode.hasAttributes()) {
              xmlAttrs = shNode.getAttributes();
              xmlAttr = xmlAttrs.getNamedItem("addressID"); // value contains optional ShipToID
              // An addressID attribute makes the login use the form buyer-shipTo.
              if (xmlAttr != null ) this.setShipToAddressID(xmlAttr.getNodeValue());
            }
          }
        }

        // change userid based on shiptoaddressid
        if (this.getShipToAddressID().length() > 0) {
          // Example: buyer "b1" with address "0042" first tries "b1-0042".
          user.setLoginID(primaryUserID + "-" + this.getShipToAddressID());
          user.setPassword(primaryPassword);
          user.eclUserLogin();
          // Falls back to the primary buyer code when the qualified ID fails.
          if (!user.getStatus().isSuccess()) {
            user.setLoginID(primaryUserID);
            user.setPassword(primaryPassword);
            user.eclUserLogin();
          }

          this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
        }
        else
        {
          // No ship-to ID, so the buyer code is used directly.
          user.eclUserLogin();

          this.getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
        }
        // The storefront is set even if the login failed.
        user.setStoreFront(htreq);

        // Punchout settings are looked up for this user under the key "CXML".
        eclPunchoutList pl = new eclPunchoutList();
        // If the settings file fails to load, punchParms stays null and the property fallbacks
        // below apply.
        if (pl.loadPunchoutFile()) {
          punchParms = pl.getPunchout(user, "CXML");
        }

        //check if product not found parameter is set in punchout properties
        if (punchParms != null && !punchParms.getNonStockProduct().equalsIgnoreCase("")) {
          // The settings' non-stock product wins over the cXML.notFoundProdID property.
          this.setNotFoundProductID(punchParms.getNonStockProduct());
        } else if (eclSystem.getProperties().getProperty("cXML.notFoundProdID") != null && eclSystem.getProperties().getProperty("cXML.notFoundProdID").length() > 0) {
          // The property is used only when the settings give no value.
          this.setNotFoundProductID(eclSystem.getProperties().getProperty("cXML.notFoundProdID"));
        }

        // A new sales order is started before the saved cart defaults are loaded into it.
        order.newSalesOrder();

        // Check for saved cart
        String saveName = eclSystem.getCompanyShort() + "importPO";

        // Anonymous-allowed users share one save name; otherwise the contact ID is appended so
        // each contact has its own saved cart.
        if (!eclSystem.isAllowAnonymous(user)) {
          saveName += user.getContactID();
        }

        // Loads saved cart defaults under saveName from shopcart.txt before items are added.
        order.loadCartDefaults(user, htreq, saveName, true, "shopcart.txt", false);

        // Customer part numbers are loaded only when the editcpn page is active for the user.
        if (user.getWebPage("editcpn").isActive()) {
          user.getContact().setCPNDataSource("EclipseV2", user);

          // pass the entity id in case of multiple entity shipto/billto
          String eid = user.getEntityID();
          // With ship-to level part numbers, the order's ship-to entity is used, or the entity's
          // default ship-to when the order has none.
          if (eclSystem.isShipToCustomerPartNumbers())
          {
            if (StringUtil.isEmpty(order.getShipToEntity().getEntityID()))
            {
              eid = user.getEntity().getDefaultShipTo().getEntityID();
            }
            else
            {
              eid = order.getShipToEntity().getEntityID();
            }
          }
          // Loads the mapping that mapCPNtoEPN uses below for each ItemOut.
          user.getContact().loadCustomerPartNumbers(eid);
        }
      }
      else {
        // A missing login ID or password is alerted with the organization name.
        eclSystem.alert(
              LogCategory.Punchout,
              LogLevel.Error,
              "eclAriba::importPO Error",
              "Missing header data in the cXML purchase order document. " + this.getOrganization());
        // This message has no LOGINID in it, so the 401 text shows it as is.
        this.getStatus().setStatus(false, "Error: missing header data in the cXML purchase order document." );
      }

      // Order content is read only after a successful login.
      if (this.getStatus().isSuccess()) {
        // Internal comments are kept by ItemOut index so they can be attached to order lines by
        // position after the cart restore.
        Vector intComm = new Vector();

        // get order
        NodeList rdata = doc.getElementsByTagName("OrderRequest"); //expecting only one
        // Header fields are read only when an OrderRequest exists; item import below runs
        // regardless.
        if (rdata.getLength() > 0) {
          String _orderDate = "";
          String _orderID = "";
          String _orderType = "";

          // The first OrderRequestHeader anywhere in the document supplies orderDate, orderID and
          // type; only orderID is used, as the customer PO.
          NodeList oh = doc.getElementsByTagName("OrderRequestHeader"); //only one
          if (oh.getLength() > 0) {
            Node ohNode = oh.item(0);
            if (ohNode.hasAttributes()) {
              xmlAttrs = ohNode.getAttributes();
              xmlAttr = xmlAttrs.getNamedItem("orderDate");
              if (xmlAttr != null ) _orderDate = xmlAttr.getNodeValue();
              xmlAttr = xmlAttrs.getNamedItem("orderID");
              if (xmlAttr != null ) _orderID = xmlAttr.getNodeValue();
              xmlAttr = xmlAttrs.getNamedItem("type");
              if (xmlAttr != null ) _orderType = xmlAttr.getNodeValue();
            }
          }
          // An absent orderID sets the customer PO to an empty string.
          order.setCustomerPO(_orderID);

          // check ship to
          NodeList st = ((Element)rdata.item(0)).getElementsByTagName("ShipTo"); // expecting only one element by XML standard
          // Only the first ShipTo under the OrderRequest fills the shipping address.
          if (st.getLength() > 0) {
            order.getShippingInfo().setEntityName(eclSystem.getTextElement((Element)st.item(0), "Name"));

            // save shipto name and ship to deliverto info
            this.setShipToName(eclSystem.getTextElement((Element)st.item(0), "Name"));
            // The DeliverTo text is kept as the ordered-by description.
            order.setOrderedByDescription(eclSystem.getTextElement((Element)st.item(0), "DeliverTo"));

            NodeList shipaddline = ((Element)st.item(0)).getElementsByTagName("Address"); // expecting only one element by XML standard
            if (shipaddline.getLength() > 0) {
              Node shNode = shipaddline.item(0);
              if (shNode.hasAttributes()) {
                xmlAttrs = shNode.getAttributes();
                xmlAttr = xmlAttrs.getNamedItem("addressID"); // value contains optional ShipToID
                if (xmlAttr != null ) this.setShipToAddressID(xmlAttr.getNodeValue());
              }
            }

            // get shipto address lines
            NodeList streetline = ((Element)st.item(0)).getElementsByTagName("Street");
            // The first Street is line one and line two is cleared; a second Street then fills
            // line two.
            if (streetline.getLength() > 0) {
              order.getShippingInfo().getAddress().setStreetLineOne(eclSystem.getTextElement(streetline.item(0)));
              order.getShippingInfo().getAddress().setStreetLineTwo(""); // set for blank
            }
            // Streets beyond the second are ignored.
            if (streetline.getLength() > 1) order.getShippingInfo().getAddress().setStreetLineTwo(eclSystem.getTextElement(streetline.item(1)));
            order.getShippingInfo().getAddress().setCity(eclSystem.getTextElement((Element)st.item(0), "City"));
            order.getShippingInfo().getAddress().setState(eclSystem.getTextElement((Element)st.item(0), "State"));
            String zip = eclSystem.getTextElement((Element)st.item(0), "PostalCode");

            //kill an embedded space that might happen if ariba does not work right
            if (zip.length() == 10 && zip.substring(5,6).equalsIgnoreCase(" ")) {
              // Example: "12345 6789" becomes "123456789", which the next step hyphenates.
              zip = zip.substring(0,5) + zip.substring(6);
            }

            //add hyphen to zip5+4
            if (zip.length() == 9) {
              // Example: "123456789" becomes "12345-6789"; other lengths are kept as they are.
              zip = zip.substring(0,5) + "-" + zip.substring(5,9);
            }
            order.getShippingInfo().getAddress().setPostalCode(zip);

            order.getShippingInfo().getAddress().setCountry(eclSystem.getTextElement((Element)st.item(0), "Country"));

            // purchaser email address and phone number
            order.getShippingInfo().getEmailAddress().setAddress(eclSystem.getTextElement((Element)st.item(0), "Email"));
            // The phone is joined as AreaOrCityCode-Number, for example "555" and "1234567" give
            // "555-1234567"; with no area code only the number is used.
            NodeList ph = ((Element)st.item(0)).getElementsByTagName("Phone"); // expecting only one element by XML standard
            if (ph.getLength() > 0) {
              String area = eclSystem.getTextElement((Element)ph.item(0), "AreaOrCityCode");
              if (area.length() > 0) area += "-";
              // Stored on the order's telephone, not on the shipping info.
              order.getTelephone().setNumber(area + eclSystem.getTextElement((Element)ph.item(0), "Number"));
            }

            // check to see if we find a ship to match in our lists
            eclAddress tempAddr = order.getShippingInfo().getAddress();
            // Matches order-entry-enabled ship-tos by postal code ignoring case; the loop does not
            // stop, so the last match wins.
            for (int i = 0; i < user.getEntity().getShipToCount(); i++){
              if (user.getEntity().getShipTo(i).getEntity().getCredit().isOrderEntryOK()) {
                if (user.getEntity().getShipTo(i).getEntity().getAddress().getPostalCode().equalsIgnoreCase(order.getShippingInfo().getAddress().getPostalCode())) {
                  // Setting the ship-to entity may change the shipping address, so it is put back
                  // below.
                  order.setShipToEntity(user.getEntity().getShipTo(i));
                  if (!tempAddr.getStreetLineOne().equals("") &&
                        !tempAddr.getCity().equals("") &&
                        !tempAddr.getState().equals("") &&
                        !tempAddr.getPostalCode().equals("")) {
                    // The buyer's parsed address is restored only when street, city, state and
                    // postal code are all non-empty.
                    order.getShippingInfo().setAddress(tempAddr);
                  }
                }
              }
            }
          }

          // check for bill to
          String billname = "";
          String billstreet1 = "";
          String billstreet2 = "";
          String billcity = "";
          String billstate = "";
          String billcountry = "";
          String billzip = "";
          String billemail = "";
          String billphone = "";
          String billfax = "";
          // The first BillTo under the OrderRequest is read; its addressID is stored on this
          // instance.
          NodeList bt = ((Element)rdata.item(0)).getElementsByTagName("BillTo"); // expecting only one element by XML standard
          if (bt.getLength() > 0) {
            billname = eclSystem.getTextElement((Element)bt.item(0), "Name");
            NodeList billaddline = ((Element)bt.item(0)).getElementsByTagName("Address"); // expecting only one element by XML standard
            if (billaddline.getLength() > 0){
              Node shNode = billaddline.item(0);
              if (shNode.hasAttributes()) {
                xmlAttrs = shNode.getAttributes();
                xmlAttr = xmlAttrs.getNamedItem("addressID");
                // Kept as billToAddressID on this instance.
                if (xmlAttr != null ) this.setBillToAddressID(xmlAttr.getNodeValue());
              }
            }

            // get billto address lines
            NodeList streetline = ((Element)bt.item(0)).getElementsByTagName("Street");
            if (streetline.getLength() > 0) billstreet1 = eclSystem.getTextElement(streetline.item(0)); // street address 1
            if (streetline.getLength() > 1) billstreet2 = eclSystem.getTextElement(streetline.item(1)); // street address 2
            billcity = eclSystem.getTextElement((Element)bt.item(0), "City");
            billstate = eclSystem.getTextElement((Element)bt.item(0), "State");
            billzip = eclSystem.getTextElement((Element)bt.item(0), "PostalCode");
            // A nine-digit bill-to zip gets the same hyphen as the ship-to zip.
            if (billzip.length() == 9) {
              billzip = billzip.substring(0,5) + "-" + billzip.substring(5,9);
            }
            billcountry = eclSystem.getTextElement((Element)bt.item(0), "Country");
            billemail = eclSystem.getTextElement((Element)bt.item(0), "Email");
            NodeList ph = ((Element)bt.item(0)).getElementsByTagName("Phone"); // expecting only one element by XML standard
            if (ph.getLength() > 0) {
              String area = eclSystem.getTextElement((Element)ph.item(0), "AreaOrCityCode");
              if (area.length() > 0) area += "-";
              billphone = area + eclSystem.getTextElement((Element)ph.item(0), "Number");
            }
          }

          //Check for Payment information
          NodeList pay = ((Element)rdata.item(0)).getElementsByTagName("Payment"); // expecting only one element by XML standard
          // Payment details are read only when a Payment element exists under the OrderRequest.
          if (pay.getLength() > 0) {
            String _expDate = "";
            String _cardNum = "";
            String _cardName = "";
            // The first PCard anywhere in the document supplies expiration, number and name.
            NodeList pc = doc.getElementsByTagName("PCard");
            if (pc.getLength() > 0) {
              Node pcNode = pc.item(0);

              if (pcNode.hasAttributes()) {
                xmlAttrs = pcNode.getAttributes();
                xmlAttr = xmlAttrs.getNamedItem("expiration");
                if (xmlAttr != null ) _expDate = xmlAttr.getNodeValue();
                xmlAttr = xmlAttrs.getNamedItem("number");
                if (xmlAttr != null ) _cardNum = xmlAttr.getNodeValue();
                xmlAttr = xmlAttrs.getNamedItem("name");
                if (xmlAttr != null ) _cardName = xmlAttr.getNodeValue();
              }

              // Add Payment into order comment
              if (!_cardNum.equals("")){
                // Only a non-empty card number creates the comment "*** Payment by PCard: name /
                // number / expiration ***".
                String comstr  = "*** Payment by PCard: " + _cardName + " / " + _cardNum + " / " + _expDate + " ***";

                // update the first order comment if one already exists
                if (order.getOrderLineCommentCount() >= 1) {
                  // An existing first order comment is overwritten with item ID "0", type "1" and
                  // the payment text.
                  order.getOrderLineComment(0).setItemID("0");
                  order.getOrderLineComment(0).setType("1");
                  order.getOrderLineComment(0).setComment(comstr);
                } else {
                  // With no order comment yet, a new one is built with the same item ID and type.
                  eclOrderLineComment comment = new eclOrderLineComment();
                  comment.setItemID("0");
                  comment.setType("1");
                  comment.setComment(comstr);
                  order.setOrderLineComment(comment);
                }
              }
            }
          }


          //Check for Contact information
          NodeList ct = ((Element)rdata.item(0)).getElementsByTagName("Contact"); // expecting only one element by XML standard
          // Only the first Contact under the OrderRequest updates the logged-in contact.
          if (ct.getLength() > 0) {
            // The whole Name text goes into the first name and the last name is cleared.
            user.getContact().getName().setFirstName(eclSystem.getTextElement((Element)ct.item(0), "Name"));
            user.getContact().getName().setLastName("");
            user.getContact().getEmailAddress(0).setAddress(eclSystem.getTextElement((Element)ct.item(0), "Email"));
            String area = eclSystem.getTextElement((Element)ct.item(0), "AreaOrCityCode");
            if (area.length() > 0) area += "-";
            user.getContact().getTelephone(0).setNumber(area + eclSystem.getTextElement((Element)ct.item(0), "Number"));
          }

          //Check for comments under header
          order.getShippingInfo().setInstructions(eclSystem.getTextElement((Element)oh.item(0), "Comments"));

          //Check for extrinsic tags
          NodeList exdata = ((Element)oh.item(0)).getElementsByTagName("Extrinsic");
          // Header Extrinsics are read from the first OrderRequestHeader.
          int numexitems = exdata.getLength();
          //initializing for scope access
          String _altPO = "";
          String _spcinst = "";
          String _txtVal = "";
          String _orderNote = "";
          Node exNode;
          // Each named Extrinsic adds one line to the internal note; PoAlternateId and Special
          // Instructions are also stored separately.
          for (int j = 0; j < numexitems; j++) {
            exNode = exdata.item(j);
            // getTextContent gathers all text below the element, nested elements included.
            _txtVal = exNode.getTextContent();
            if (exNode.hasAttributes()) {
              xmlAttrs = exNode.getAttributes();
              xmlAttr = xmlAttrs.getNamedItem("name");
              if (xmlAttr != null) {
                String _val = xmlAttr.getNodeValue();
                //set discrete data
                if (_val.equals("PoAlternateId")){
                  // A later PoAlternateId replaces an earlier one.
                  _altPO = _txtVal;
                } else if (_val.equals("Special Instructions")) {
                  _spcinst = _txtVal;
                }
                //add all possible valued to note
                if (_val.length() > 0) {
                  // Lines are joined with CRLF; for names A and B with values 1 and empty this
                  // gives "Extrinsic Data: A = 1\r\nExtrinsic Data: B".
                  if (_orderNote.length() > 0) {
                    _orderNote += "\r\n";
                  }
                  // Empty names are skipped, and " = value" is added only when the value is
                  // non-empty.
                  _orderNote += "Extrinsic Data: " + _val;
                  if (_txtVal.length() > 0) {
                    _orderNote += " = " + _txtVal;
                  }
                }
              }
            }
          }

          //set customer release number
          if (!_altPO.equalsIgnoreCase("")) {
            // The alternate PO becomes the customer release number.
            order.setCustomerReleaseNumber(_altPO);
          }

          //set special instructions
          if (!_spcinst.equalsIgnoreCase("")) {
            // Special instructions are appended after "; " when header Comments already set
            // instructions.
            if (order.getShippingInfo().getInstructions().equalsIgnoreCase("")) {
              order.getShippingInfo().setInstructions(_spcinst);
            }
            else {
              order.getShippingInfo().setInstructions(order.getShippingInfo().getInstructions() + "; " + _spcinst);
            }
          }

          //set internal note
          if (!_orderNote.equalsIgnoreCase("")) {
            // The collected note replaces the order's internal notes.
            order.setInternalNotes(_orderNote);
          }
        }

        // get list of items to put into cart
        NodeList idata = doc.getElementsByTagName("ItemOut");
        // ItemOut elements anywhere in the document are imported in document order.
        int numitems = idata.getLength();
        // The cart URL starts with "&numaddbox=" and the item count; each item adds indexed
        // parameters.
        String cartItemURL = "&numaddbox=" + numitems;
        Node itNode;
        for (int i = 0; i < numitems; i++) {
          String _qty = "";
          String _line = "";

          itNode = idata.item(i);
          if (itNode.hasAttributes()) {
            xmlAttrs = itNode.getAttributes();
            xmlAttr = xmlAttrs.getNamedItem("quantity");
            if (xmlAttr != null ){
              _qty = xmlAttr.getNodeValue();
              // Commas are removed from the quantity, so "1,000" becomes "1000".
              _qty = _qty.replaceAll(",","");
            }
            Node xmlAttr2 = xmlAttrs.getNamedItem("lineNumber");
            // The lineNumber attribute is passed as addlnum and as the item ID of internal
            // comments.
            if (xmlAttr2 != null ) _line = xmlAttr2.getNodeValue();
          }

          String _pnum = eclSystem.getTextElement((Element)idata.item(i), "SupplierPartID");
          String _desc = eclSystem.getTextElement((Element)idata.item(i), "Description");

          String _uom = eclSystem.getTextElement((Element)idata.item(i), "UnitOfMeasure");

          // map UOM codes
          if (_uom.equalsIgnoreCase("FOT")) {
            // Units are rewritten one after another, so each test sees the result of the tests
            // above it.
            _uom = "FT";
          }
          if (_uom.equalsIgnoreCase("PCE")) {
            _uom = "PC";
          }
          if (_uom.equalsIgnoreCase("CS")) {
            _uom = "CA";
          }
          if (_uom.equalsIgnoreCase("GLL")) {
            _uom = "GA";
          }
          if (_uom.equalsIgnoreCase("LBR")) {
            _uom = "LB";
          }
          if (_uom.equalsIgnoreCase("MIL")) {
            _uom = "M";
          }
          if (_uom.equalsIgnoreCase("MTR")) {
            _uom = "MR";
          }
          // An incoming RL becomes RE here.
          if (_uom.equalsIgnoreCase("RL")) {
            _uom = "RE";
          }
          // An incoming RO becomes RL; the RL test has already run, so it stays RL.
          if (_uom.equalsIgnoreCase("RO")) {
            _uom = "RL";
          }
          if (_uom.equalsIgnoreCase("SET")) {
            _uom = "ST";
          }
          if (_uom.equalsIgnoreCase("PAK")) {
            _uom = "PK";
          }

          // UnitPrice Check
          NodeList up = ((Element)idata.item(i)).getElementsByTagName("UnitPrice");
          // The price is the first UnitPrice Money text, used in internal comments and, with
          // override on, as addprice.
          String _price = "";
          if (up.getLength() > 0) {
            // Empty when the item has no UnitPrice.
            _price = eclSystem.getTextElement((Element)up.item(0), "Money");
          }

          // collect line extrinsic data as internal comment
          if (this.getProcessInternalCommentsData()) {
            // The line's Extrinsics are joined in the same "Extrinsic Data: name = value" form as
            // the header note.
            NodeList exdata = ((Element)idata.item(i)).getElementsByTagName("Extrinsic");
            int numexitems = exdata.getLength();
            String _txtVal = "";
            String _liComm = "";
            for (int j = 0; j < numexitems; j++) {
              Node exNode = exdata.item(j);
              _txtVal = exNode.getTextContent();
              if (exNode.hasAttributes()) {
                NamedNodeMap xmlAttrs2 = exNode.getAttributes();
                Node xmlAttr3 = xmlAttrs2.getNamedItem("name");
                if (xmlAttr3 != null) {
                  String _val = xmlAttr3.getNodeValue();
                  if (_val.length() > 0) {
                    if (_liComm.length() > 0) {
                      _liComm += "\r\n";
                    }

                    _liComm += "Extrinsic Data: " + _val;
                    if (_txtVal.length() > 0) {
                      _liComm += " = " + _txtVal;
                    }
                  }
                }
              }
            }

            // A comment is stored only when at least one named Extrinsic was found.
            if (!_liComm.equalsIgnoreCase("")) {
              eclOrderLineComment comment = new eclOrderLineComment();
              comment.setItemID(_line);
              comment.setComment(_liComm);
              comment.setType(this.getImportInternalCommentsType());

              // Vector.add(index, element) inserts and shifts later entries, and the index must
              // not exceed the current size.
              intComm.add(i, comment);
            }
          }

          // line comment
          String _txtVal = "";
          String _lineComm = "";
          // Line Comments text is sent as the addcom parameter of the cart URL.
          _txtVal = eclSystem.getTextElement((Element)idata.item(i), "Comments");
          if (_txtVal.length() > 0) {
            _lineComm = _txtVal;
          }

          //customer part number support
          if (isCustomerPartNumbers()) {
            // A mapped customer part number replaces the buyer's number; an empty mapping keeps
            // the original.
            String epn = user.getContact().mapCPNtoEPN(_pnum);
            if (epn.length() > 0) {
              _pnum = epn;
            }
          }

          // check to see if we need to substitute a partnumber
          eclProduct _ep = new eclProduct(user, null);

          // The lookup skips extended, class and note data, since only its found status is used.
          _ep.initProduct();
          _ep.setIncludeExtendedData(false);
          _ep.setIncludeClassData(false);
          _ep.setIncludeProductNotes(false);
          // The lookup uses the mapped part number, if any.
          _ep.getProductByPartNo(user, _pnum);

          // add comment to line
          if (this.getProcessInternalCommentsData()) {
            // This comment records the part number before any not-found substitution below.
            String _comm = "Part #: " + _pnum + "\r\n Description: " +
                  _desc + "\r\n Unit Price: " + _price;

            eclOrderLineComment comment = new eclOrderLineComment();
            comment.setItemID(_line);
            comment.setComment(_comm);
            comment.setType(this.getImportInternalCommentsType());

            // Inserted at index i, ahead of any Extrinsic comment added at the same index for this
            // line.
            intComm.add(i, comment);
          }

          // A part that is not found is replaced by the not-found product ID when one is
          // configured; otherwise the buyer's number is sent on.
          if (!_ep.getStatus().isSuccess() && !this.getNotFoundProductID().isEmpty()) {
            _pnum = this.getNotFoundProductID();
          }

          // check for price override
          if ((punchParms != null && punchParms.getPriceOverride().equalsIgnoreCase("YES")) || (eclSystem.getProperties().getProperty("cXMLPO.overridePrice") != null && eclSystem.getProperties().getProperty("cXMLPO.overridePrice").equalsIgnoreCase("YES"))) {
            // With price override from the settings or the cXMLPO.overridePrice property ("YES",
            // any case), the buyer's unit price is passed as addprice.
            cartItemURL += "&addpnum" + i + "=" + _pnum + "&addqty" + i + "=" + _qty + "&adduom" + i + "=" + _uom + "&addlnum" + i + "=" + _line + "&addcom" + i + "=" + _lineComm + "&addprice" + i + "=" + _price;
          } else {
            // Without override the cart prices the part itself; for item 0 the string is
            // &addpnum0=P&addqty0=Q&adduom0=U&addlnum0=L&addcom0=C.
            cartItemURL += "&addpnum" + i + "=" + _pnum + "&addqty" + i + "=" + _qty + "&adduom" + i + "=" + _uom + "&addlnum" + i + "=" + _line + "&addcom" + i + "=" + _lineComm;
          }
        }

        // call for products to shopping cart
        if (numitems > 0) {
          // restoreCart adds every item described by the URL to the order.
          order.restoreCart(user, htreq, cartItemURL, true, false, false, true);

          // Internal comments are attached by position, so order line i must match ItemOut i after
          // the restore.
          if (this.getProcessInternalCommentsData()) {
            for (int i = 0; i < numitems; i++) {
              // Reads the entry at the ItemOut's index in intComm.
              eclOrderLineComment comm = (eclOrderLineComment) intComm.get(i);

              if (comm != null) {
                if (!comm.getComment().equalsIgnoreCase("")) {
                  // Only non-empty comments are attached to the order line.
                  order.getLineItem(i).setInternalComm(comm);
                }
              }
            }
          }
        }
      }

      // write response
      if (this.getStatus().isSuccess()) {
        // Success response: 200 with "Purchase Order <orderID> Received".
        Document resp = eclSystem.createDocumentCXML();
        Element cdoc = resp.getDocumentElement();
        cdoc.setAttribute("version", this.getVersion());
        cdoc.setAttribute("timestamp", this.getTimeStamp());
        cdoc.setAttribute("payloadID", this.getPayloadID());
        Element response = eclSystem.createElement(resp, cdoc, "Response");
        Element stat = eclSystem.createElement(resp, response, "Status");
        stat.setAttribute("code", "200");
        // The customer PO set from the header orderID appears in the text.
        stat.setAttribute("text", "Purchase Order " + order.getCustomerPO() + " Received");

        if (this.isTrace()) {
          eclSystem.XMLPrintDoc(resp);
        }
        return resp;
      } else { // xml errors handled in eclStatus
        Document resp = eclSystem.createDocumentCXML();
        Element cdoc = resp.getDocumentElement();
        cdoc.setAttribute("version", this.getVersion());
        cdoc.setAttribute("timestamp", this.getTimeStamp());
        cdoc.setAttribute("payloadID", this.getPayloadID());
        Element response = eclSystem.createElement(resp, cdoc, "Response");
        Element stat = eclSystem.createElement(resp, response, "Status");
        // Failures return 401; this response has no order response body.
        stat.setAttribute("code", "401");

        // Messages containing LOGINID, in any case, become "Invalid Login Information"; other
        // messages are used as is.
        if (this.getStatus().getMessage().toUpperCase().indexOf("LOGINID") >= 0) {
          stat.setAttribute("text", "Invalid Login Information");

          eclSystem.alert(
                LogCategory.Punchout,
                LogLevel.Error,
                "eclAriba CXML::importPO Error",
                "Invalid Login Information - " + this.getOrganization() +
                      " " + user.getLoginID());
        } else {
          stat.setAttribute("text", getStatus().getMessage());

          eclSystem.alert(
                LogCategory.Punchout,
                LogLevel.Error,
                "eclAriba CXML::importPO Error",
                this.getStatus().getMessage() + " - " + this.getOrganization() +
                      " " + user.getLoginID());
        }

        if (this.isTrace()) {
          eclSystem.XMLPrintDoc(resp);
        }

        return resp;
      }
    } catch (Exception e) {
      // Exceptions are alerted with organization and login ID, then answered with 500.
      eclSystem.alert(
              LogCategory.Punchout,
              LogLevel.Error,
              "eclAriba CXML::importPO Exception",
              e.getMessage() + " - " + this.getOrganization() +
                      " " + user.getLoginID(), e);

      // The body is logged to XMLError.txt with each SharedSecret's content replaced by asterisks.
      if (!StringUtil.isEmpty(xmldata)) {
        String messagePrefix = eclSystem.getCurrentDateTime() +
                " - eclAriba.importPO - ";
        eclSystem.logToFile(
                "punchout.txt",
                messagePrefix + "Bad cXMLPO Request, "
                        + "check XMLError.txt for request body");
        eclSystem.logToFile("XMLError.txt", messagePrefix + "Bad cXMLPO Request:");
        // mask the shared secret before logging the request body
        eclSystem.logToFile("XMLError.txt",
                xmldata.replaceAll("(?s)<SharedSecret>.*?</SharedSecret>", "<SharedSecret>*****</SharedSecret>"));
      }

      // Root attributes carry whatever was parsed before the failure.
      Document resp = eclSystem.createDocumentCXML();
      Element cdoc = resp.getDocumentElement();
      cdoc.setAttribute("version", this.getVersion());
      cdoc.setAttribute("timestamp", this.getTimeStamp());
      cdoc.setAttribute("payloadID", this.getPayloadID());
      Element response = eclSystem.createElement(resp, cdoc, "Response");
      Element stat = eclSystem.createElement(resp, response, "Status");
      stat.setAttribute("code", "500");
      stat.setAttribute("text", "System Error - " + e.getMessage());
      // The error body holds an OrderRequestResponse with an empty StartPage URL.
      Element setup = eclSystem.createElement(resp, response, "OrderRequestResponse");
      Element start = eclSystem.createElement(resp, setup, "StartPage");
      eclSystem.createElement(resp, start, "URL");
      if (this.isTrace()) {
        eclSystem.XMLPrintDoc(resp);
      }
      return resp;
    }
  }

  /**
   * Holds either the request's timestamp or the value set by setTimeStamp().
   */
  public String getTimeStamp() {
      return this.timeStamp;
  }

  public void setTimeStamp(String value){
    this.timeStamp = value;
  }

  /**
   * Formats the current time as the date, "T", then hours, minutes and seconds, a hyphen and the
   * time-zone name from SimpleDateFormat's "zzz" pattern.
   */
  public void setTimeStamp() {
      Date now = new Date();
      SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat ftime = new SimpleDateFormat("HH:mm:ss-zzz");
      // Both formatters use the default time zone and the same Date, so date and time describe one
      // instant.
      this.setTimeStamp(fdate.format(now) + "T" + ftime.format(now));
  }

  public String getPayloadID() {
      return this.payloadID;
  }

  public void setPayloadID(String value){
    this.payloadID = value;
  }

  public String getVersion() {
      return this.version;
  }

  public void setVersion(String value) {
      this.version = value;
  }

  public String getBillToAddressID(){
    return this.billToAddressID;
  }

  public void setBillToAddressID(String value){
    this.billToAddressID = value;
  }

  /**
   * Empty unless the request carried a ShipTo Address addressID.
   */
  public String getShipToAddressID() {
      return this.shipToAddressID;
  }

  public void setShipToAddressID(String value) {
      this.shipToAddressID = value;
  }

  public String getOperationMode() {
      return this.operationMode;
  }

  public void setOperationMode(String value) {
      this.operationMode = value;
  }

  /**
   * Set from the setup request and echoed in the order message.
   */
  public String getBuyerCookie() {
    return buyerCookie;
  }

  public void setBuyerCookie(String cookie) {
    buyerCookie = cookie;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String org) {
    organization = org;
  }

  /**
   * Returns the live status object; callers that change it change this instance's status.
   */
  public eclStatus getStatus() {
    return this.status;
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  public void setUserAgent(String value) {
    this.userAgent = value;
  }

  public String getShipToName() {
    return shipToName;
  }

  public void setShipToName(String value) {
    shipToName = value;
  }

  public String getContactEmail() {
    return contactEmail;
  }

  public void setContactEmail(String value) {
    contactEmail = value;
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String value) {
    contactName = value;
  }

  /**
   * Empty return URL blocks login in both sessionSetup paths.
   */
  public String getReturnURL() {
    return returnURL;
  }

  public void setReturnURL(String value) {
    returnURL = value;
  }

  /**
   * Relative directory under localDir where request and PO files are saved.
   */
  public String getAdminDir() {
      return adminDir;
  }

  public void setAdminDir(String value) {
      adminDir = value;
  }

  /**
   * A bare file name after the web setup or importPO, a full path after the xsid restore.
   */
  public String getXmlFileName() {
      return xmlFileName;
  }

  public void setXmlFileName(String value) {
      xmlFileName = value;
  }

  /**
   * Used only when neither the product nor the order line supplies a UNSPSC.
   */
  public String getDefaultUNSPSC(){
    return defaultUNSPSC;
  }

  public void setDefaultUNSPSC(String value){
    defaultUNSPSC = value;
  }

  //customer part number support
  public boolean isCustomerPartNumbers() {
    // When true, importPO maps each customer part number through the contact's mapping.
    return customerPartNumbers;
  }

  public void setCustomerPartNumbers(boolean value) {
    customerPartNumbers = value;
  }

  /**
   * Empty until an edit or inspect request with ItemOut elements is parsed.
   */
  public String getCartRestore(){
    return this.cartRestore;
  }

  public void setCartRestore(String value){
    this.cartRestore = value;
  }

  /**
   * Prefixed when set through setCartID, or taken as is from an edit request's auxiliary ID.
   */
  public String getCartID() {
    return cartID;
  }

  /**
   * Adds the company short code and "cart"; the value "42" gives that code followed by "cart42".
   */
  public void setCartID(String value) {
    cartID = eclSystem.getCompanyShort() + "cart" + value;
  }

  /**
   * Empty means importPO keeps unknown part numbers as they are.
   */
  public String getNotFoundProductID() {
    return notFoundProductID;
  }

  public void setNotFoundProductID(String nfProductID) {
    notFoundProductID = nfProductID;
  }

  /**
   * Controls trace logging in every parse and build method.
   */
  public boolean isTrace() {
    return trace;
  }

  public void setTrace(boolean value) {
    trace = value;
  }

  public int getPartListCount() {
    return partlist.size();
  }

  /**
   * Returns an empty string for an empty list; other indexes are clamped, so -1 gives the first
   * part and 10 on a three-part list gives the third.
   */
  public String getPartID(int index) {
    if (this.getPartListCount() <= 0)
      return new String();

    // Clamping makes out-of-range indexes return the nearest end instead of throwing.
    if (index < 0)
      index = 0;
    else if (index > getPartListCount() - 1)
      index = getPartListCount() - 1;
    return (String) partlist.elementAt(index);
  }

  public int getCommentListCount() {
    return commentlist.size();
  }

  /**
   * Same clamping as getPartID: empty list gives an empty string, and other indexes are forced
   * into range.
   */
  public String getComment(int index) {
    if (this.getCommentListCount() <= 0)
      return new String();

    if (index < 0)
    index = 0;
    else if (index > getCommentListCount() - 1)
    index = getCommentListCount() - 1;
    return (String) commentlist.elementAt(index);
  }

  /**
   * Read by importPO to decide whether line internal comments are built.
   */
  public boolean getProcessInternalCommentsData() {
    return processInternalCommentsData;
  }

  public void setProcessInternalCommentsData(boolean value) {
    processInternalCommentsData = value;
  }

  /**
   * Passed as the type of each internal comment that importPO creates.
   */
  public String getImportInternalCommentsType() {
    return importInternalCommentsType;
  }

  public void setImportInternalCommentsType(String value) {
    importInternalCommentsType = value;
  }

  public int getExtrinsicDataCount() {
    return extrinsicData.size();
  }

  /**
   * Entries are "Name~Data"; the index is clamped like getPartID, and an empty list gives an empty
   * string.
   */
  public String getExtrinsicData(int index) {
    if (this.getExtrinsicDataCount() <= 0)
      return new String();

    if (index < 0)
    index = 0;
    else if (index > getExtrinsicDataCount() - 1)
    index = getExtrinsicDataCount() - 1;
    return (String) extrinsicData.elementAt(index);
  }

  /**
   * Empty values, ignoring case, are not stored; the value must not be null and should contain '~'
   * for the order message.
   */
  public void setExtrinsicData(String value) {
    if (!value.equalsIgnoreCase("")) {
      extrinsicData.addElement(value);
    }
  }

   /**
   * @return the leadtime
   */
  public String getLeadtime() {
    // Holds the lead time of the last line processed by getPunchoutXML.
    return leadtime;
  }


  /**
   * @param value the value to set
   */
  public void setLeadtime(String value) {
    this.leadtime = value;
  }

  /**
   * The To Identity of the parsed request, sent back as the From credential.
   */
  public String getReturnFromID() {
    return returnFromID;
  }

  public void setReturnFromID(String value) {
    returnFromID = value;
  }
}
