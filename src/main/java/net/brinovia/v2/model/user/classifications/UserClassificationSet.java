/*
 * Collects user classifications in a map keyed by classification key, filling it from
 * separator-delimited strings, item lists or contact XML, and writing ERP-sourced entries back to
 * XML. Every load path ends in that map, where a later entry with a repeated key overwrites the
 * earlier one; lookups and removals first reduce their argument to its key through
 * UserClassification.getKeyFromString. The separator is read from the ClassificationSeparator
 * property when the set is built, or copied from another set. Most methods report failures through
 * eclSystem.alert and swallow them, returning false, an Empty item or leaving the map unchanged.
 */
package net.brinovia.v2.model.user.classifications;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSONArray;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserClassificationSet implements Serializable {

  /**
   * Keyed by each item's key, which for a pair is the part before '='; HashMap iteration order is
   * unspecified, which affects index lookups and the order of XML output.
   */
  private Map<String, UserClassification> classificationMap;
  /**
   * Appended after each written classification and, when non-empty, used to split incoming
   * strings; empty means split on ";" and append nothing.
   */
  private String classificationSeparator;

  /********************************************************************************************
   * ============== Constructors / Destructors ======================
   ********************************************************************************************/
  public UserClassificationSet() {
    init();
  }

  public UserClassificationSet(List<UserClassification> items) {
    init();
    setClassifications(items);
  }

  public UserClassificationSet(UserClassificationSet _ccs) {
    copy(_ccs);
  }

  /********************************************************************************************
   * ============== Public Methods ======================
   ********************************************************************************************/
  public boolean equals(UserClassificationSet _ccs) {
    // Takes a UserClassificationSet parameter, so it overloads rather than overrides
    // Object.equals; calls through an Object reference, as collections make, do not reach it.
    return this.classificationMap.equals(_ccs.classificationMap)
        && this.classificationSeparator.equals(_ccs.classificationSeparator);
  }

  /********************************************************************************************
   * ============== Private Methods ======================
   ********************************************************************************************/
  private void copy(UserClassificationSet _ccs) {
    // Builds a new map with new UserClassification objects, so later puts and removes on either
    // set leave the other unchanged.
    this.classificationSeparator = _ccs.getClassificationSeparator();
    this.classificationMap = new HashMap<String, UserClassification>();
    for (Map.Entry<String, UserClassification> entry : _ccs.getClassificationMap().entrySet()) {
      this.classificationMap.put(entry.getKey(), new UserClassification(entry.getValue()));
    }
  }

  private void init() {
    classificationMap = new HashMap<String, UserClassification>();

    try {
      // A missing property and any exception both fall back to "", so the separator is not left
      // null for the equals and concatenation calls that use it.
      classificationSeparator =
          eclSystem.getProperties().getProperty("ClassificationSeparator");

      if (classificationSeparator == null) {
        classificationSeparator = "";  //Default for both Entity or Contact Classifications
      }
    }
    catch (Exception ex) {
      classificationSeparator = "";

      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::init Exception", "Exception in init()", ex);
    }
  }

  /********************************************************************************************
   * ============== Getters / Setters ======================
   ********************************************************************************************/
  public String getClassificationSeparator() {
    return this.classificationSeparator;
  }

  public Map<String, UserClassification> getClassificationMap() {
    return this.classificationMap;
  }

  public int size() {
    return classificationMap.size();
  }

  /********************************************************************************************
   * ============== Public Methods ======================
   ********************************************************************************************/
  public void clear() {
    try {
      classificationMap.clear();
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error, "UserClassificationSet::clear Exception",
          "Exception in clear()", ex);
    }
  }

  public boolean contains(String classifyString) {
    try {
      // Looks up by key only: with "A" stored, contains("A=9") is also true because the argument
      // is reduced to "A" first.
      return (classificationMap.containsKey(UserClassification.getKeyFromString(classifyString)));
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error, "UserClassificationSet::contains Exception",
          "Exception in contains()", ex);
    }

    return false;
  }

  public void removeClassification(String classifyString) {
    try {
      // Removes by key, so removeClassification("A=1") also drops a stored "A=2".
      classificationMap.remove(UserClassification.getKeyFromString(classifyString));
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::removeClassification Exception",
          "Exception in removeClassification()", ex);
    }
  }

  public void removeClassification(UserClassification item) {
    try {
      classificationMap.remove(item.getKey());
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::removeClassification Exception",
          "Exception in removeClassification()", ex);
    }
  }

  /**
   * Copies the values into a new list on each call and indexes it in HashMap order, so positions
   * can shift after any put or remove; an index outside 0..size()-1 throws inside the try and
   * yields a new Empty instance without an alert.
   */
  public UserClassification getClassification(int index) {
    try {
      List<UserClassification> list = new ArrayList<UserClassification>(classificationMap.values());
      return (list.get(index));
    }
    catch (Exception ex) {
      // Return empty object instead of null
      return new UserClassification();
    }
  }

  /**
   * A missing key returns a new Empty instance that is not added to the map, so callers test
   * isEmpty() rather than null.
   */
  public UserClassification getClassification(String classifyString) {
    UserClassification classify = null;
    try {
      classify = classificationMap.get(UserClassification.getKeyFromString(classifyString));
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::getClassification Exception",
          "Exception in getClassification()", ex);
    }

    // Return empty object instead of null
    return (classify != null) ? classify : new UserClassification();
  }

  public void setClassifications(List<UserClassification> items) {
    try {
      // The map is cleared before iterating, so a null list leaves the set empty and only raises
      // an alert; items are stored as the same objects, Empty ones included under their blank key,
      // and a later duplicate key wins.
      this.classificationMap.clear();
      for (UserClassification item : items) {
        this.classificationMap.put(item.getKey(), item);
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet:setClassification", "Exception in setClassifications()", ex);
    }
  }

  /**
   * Adds to the current contents without clearing. With the default ";", "A;B=1;;C" splits into
   * "A", "B=1", "" and "C"; the empty piece becomes an Empty item and is skipped, leaving keys A,
   * B and C.
   */
  public void setClassifications(String classifyString, UserClassification.Source source) {
    try {
      String separator = StringUtil.isEmpty(this.classificationSeparator) ? ";" : this.classificationSeparator;

      String [] classifyStrings;

      // Use '; string separator' to split XML <Classification> entries into a String array.
      if (classifyString.contains(separator)) {
        // contains checks the separator literally, but split reads it as a regular expression, so
        // a configured separator with regex metacharacters acts as a pattern here.
        classifyStrings = classifyString.split(separator);
      } else { //Otherwise, just use the single <Classification> String.
        classifyStrings = new String [] {classifyString};
      }

      for (String str : classifyStrings) {
        UserClassification.Source lsource = source;

        // ERP entries whose key names an EUPClassification constant are re-sourced as
        // ERPExtendedUserProperty, which keeps them out of createDocElement; they are still stored
        // when the feature is off, with only a warning.
        if ((source == UserClassification.Source.ERPCustomClassification)
            && (EUPClassification.isExtendedUserProperty(str) == true)) {
          lsource = UserClassification.Source.ERPExtendedUserProperty;

          if (!eclSystem.isExtendedUserProperties()) {
            eclSystem.alert(LogCategory.User, LogLevel.Warn, "UserClassificationSet",
                            "Extended User Properties are not enabled, however ClassificationList contains Extended User Property '" + str + "'");
          }
        }

        UserClassification item = new UserClassification(str, lsource);
        if (!item.isEmpty()) {
          classificationMap.put(item.getKey(), item);
        }
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::setClassifications Exception",
          "Exception in setClassifications()", ex);
    }
  }

  /**
   * Builds a pair without splitting on '='; an empty key gives an Empty item that is not stored,
   * and an existing entry with the same key is replaced.
   */
  public void setClassification(String key, String value, UserClassification.Source source) {
    try {
      UserClassification item = new UserClassification(key, value, source);
      if (!item.isEmpty()) {
        classificationMap.put(item.getKey(), item);
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::setClassification Exception", "Exception in setClassification()",
          ex);
    }
  }

  /**
   * True as soon as any stored key names an EUPClassification constant; an empty set or an
   * exception gives false.
   */
  public boolean containsExtendedUserProperty() {
    try {
      for (UserClassification item : classificationMap.values()) {
        if (item.isExtendedUserProperty() == true) {
          return true;
        }
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::containsExtendedUserProperty Exception",
          "Exception in containsExtendedUserProperty()", ex);
    }

    return false;
  }

  /**
   * True only when the company short code equals "KEN", neither "WEB ORDER ENTRY" nor "PUNCHOUT"
   * is present by key, and the argument is one of the eight constants listed below; every other
   * case returns false.
   */
  public boolean isKendallIgnoredClassification(EUPClassification classification) {
    if (StringUtil.nullEquals(eclSystem.getCompanyShort(), "KEN")
        && !this.contains("WEB ORDER ENTRY") && !this.contains("PUNCHOUT")) {
      switch (classification) {
        case NOPRICING:
        case NOACCOUNTING:
        case NOACCTINQUIRY:
        case NOACCTMANAGE:
        case NOORDERS:
        case NOPROFILE:
        case NOGRPMOD:
        case DISABLED:
          return true;
        default:
          break;
      }
    }

    return false;
  }

  public void loadFromXML(Element contactNode) {
    try {
      // getElementsByTagName searches all descendants, so a ClassificationList at any depth under
      // the node counts, and only the first one found is read.
      NodeList clListHead = contactNode.getElementsByTagName("ClassificationList");

      if (clListHead.getLength() > 0) {
        Element cHeadNode = (Element)clListHead.item(0);
        NodeList clList = cHeadNode.getElementsByTagName("Classification");

        // Each element's text may hold several separator-delimited entries; all of them are added
        // with source ERPCustomClassification, empty texts are skipped and nothing is cleared
        // first.
        for (int i = 0; i < clList.getLength(); i++) {
          Element cNode = (Element)clList.item(i);
          String classifyString = eclSystem.getTextElement(cNode);
          if (classifyString.length() > 0) {
            setClassifications(classifyString, UserClassification.Source.ERPCustomClassification);
          }
        }
      } else {   //No ClassificationList, so read a single Classification element
        String classifyString = eclSystem.getTextElement(contactNode, "Classification");
        if (classifyString.length() > 0) {
          setClassifications(classifyString, UserClassification.Source.ERPCustomClassification);
        }
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::loadFromXML Exception", "Exception in loadFromXML(Element)", ex);
    }
  }

  /**
   * Reads only direct children named Classification, with source XMLContactPreferences; the name
   * check keeps text and other node kinds away from the Element cast. Overloads are chosen by
   * static type, so an Element held in a Node reference comes here rather than to the Element
   * version.
   */
  public void loadFromXML(Node contactNode) {
    try {
      NodeList childNodes = contactNode.getChildNodes();

      for (int j = 0; j < childNodes.getLength(); j++) {
        Node child = childNodes.item(j);
        if (child.getNodeName().equals("Classification")) {
          Element el = (Element)child;
          String classifyString = eclSystem.getTextElement(el);

          if (classifyString.length() > 0) {
            setClassifications(classifyString, UserClassification.Source.XMLContactPreferences);
          }
        }
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::loadFromXML Exception", "Exception in loadFromXML(Node)", ex);
    }
  }

  /**
   * Writes one Classification element for each entry still sourced as ERPCustomClassification and
   * not an extended user property, with the separator appended: the pair A=1 with separator ";"
   * becomes "A=1;". Entries from any other source are left out.
   */
  public void createDocElement(Document request, Element listNode) {
    try {
      for (UserClassification item : classificationMap.values()) {
        if (item.getSource() == UserClassification.Source.ERPCustomClassification
            && item.isExtendedUserProperty() == false) {
          eclSystem.createTextElement(request, listNode, "Classification", item.getClassificationString() + this.classificationSeparator);
        }
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassificationSet::createDocElement Exception",
          "Exception in createDocElement()", ex);
    }
  }

  @JsonIgnore
  public Object getViewJSON() {
    ViewJSONArray jview = new ViewJSONArray(classificationMap.values(), "getViewJSON");

    return jview;
  }
}
