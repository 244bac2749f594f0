/*
 * Parses and holds one user classification, either a plain name or a Key=Value pair, together with
 * where it came from. Every constructor except the copy constructor goes through init, which sets
 * the Type: a trimmed string that contains '=' and does not start with it is split into key and
 * value, any other non-empty string becomes a Classification, and no key at all gives Empty. The
 * static string helpers are also used by UserClassificationSet to look entries up by key.
 */
package net.brinovia.v2.model.user.classifications;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class UserClassification implements Serializable {

  /**
   * Origin of the entry; UserClassificationSet writes only ERPCustomClassification entries back to
   * XML and re-sources ERP entries that name an extended user property as ERPExtendedUserProperty.
   */
  public enum Source {
    XMLContactPreferences,
    ERPCustomClassification,
    ERPExtendedUserProperty,
    ERPEntityClassification,
    DB,
    UserInput,
    Unknown
  }

  /**
   * Set only by init; Empty lets callers test isEmpty() instead of checking for null.
   */
  public enum Type {
    Classification,
    KeyValuePair,
    Empty
  }

  private Source source;  //Source of classification specification
  private Type type;      //Type of classification string

  private String key;     //Classification name, or key of a Key=Value pair
  private String value;   //Value of a Key=Value pair; empty for plain classifications

  /********************************************************************************************
   * ============== Constructors / Destructors ======================
   ********************************************************************************************/
  public UserClassification() {
    init("", "", "", Source.Unknown);
  }

  /**
   * Copies all four fields; they are strings and enums, which are immutable, so the two objects
   * share no mutable state.
   */
  public UserClassification(UserClassification _cc) {
    copy(_cc);
  }

  /**
   * Accepts a plain name or a Key=Value string: "COLOR=RED" gives type KeyValuePair, key "COLOR"
   * and value "RED".
   */
  public UserClassification(String classify, Source source) {
    init(classify, "", "", source);
  }

  /**
   * Passes an empty classify string, so init stores key and value as given without splitting on
   * '='; an empty key yields Empty whatever the value.
   */
  public UserClassification(String key, String value, Source source) {
    init("", key, value, source);
  }

  /********************************************************************************************
   * ============== Private Methods ======================
   ********************************************************************************************/
  private void copy(UserClassification _cc) {
    source = _cc.source;
    type = _cc.type;
    key = _cc.key;
    value = _cc.value;
  }

  private void init(String classify, String key, String value, Source source) {
    // Runs first and blanks classify, so the parsed pair then follows the same path as one passed
    // to the three-argument constructor.
    if (isKeyValuePair(classify)) {
      key = getKeyFromString(classify);
      value = getValueFromString(classify);
      classify = "";
    }

    this.source = source;

    if (StringUtil.isEmpty(classify)) {
      if (StringUtil.isEmpty(key)) {
        this.type = Type.Empty;
        this.key = "";
        this.value = "";
      }
      else {
        this.type = UserClassification.Type.KeyValuePair;
        this.key = key;
        this.value = value;
      }
    }
    else {
      this.type = Type.Classification;
      this.key = classify;
      this.value = "";
    }
  }

  /********************************************************************************************
   * ============== Getters / Setters ======================
   ********************************************************************************************/
  public boolean isEmpty() {
    return (this.type == Type.Empty);
  }

  public Source getSource() {
    return this.source;
  }

  public Type getType() {
    return this.type;
  }

  public String getKey() {
    return this.key;
  }

  public String getValue() {
    return this.value;
  }

  public String getClassificationString() {
    // Format of a 'classification string':
    // Classification
    // or
    //   KeyValuePair classification int the form Key=Value

    switch(type) {
      case KeyValuePair:
        return key + "=" + value;
      case Classification:
      // Empty instances also land here and return their blank key.
      default:
        return key;
    }
  }

  /********************************************************************************************
   * ============== Public Methods ======================
   ********************************************************************************************/
  public boolean isExtendedUserProperty() {
    // Delegates to EUPClassification, which re-extracts the key and compares it with each constant
    // name; no match, including the name NOMATCH itself, gives false.
    return isExtendedUserProperty(getKey());
  }

  public static boolean isExtendedUserProperty(String classify) {
    return EUPClassification.isExtendedUserProperty(classify);
  }

  public EUPClassification getEUPClassification() {
    return EUPClassification.getEUPClassification(getKey());
  }

  /**
   * Compares only the key, so both "NOPRICING" and "NOPRICING=X" match NOPRICING.
   */
  public boolean hasKey(EUPClassification prop) {
    return StringUtil.nullEquals(prop.getName(), key);
  }

  public boolean hasKey(String key) {
    return StringUtil.nullEquals(key, this.key);
  }

  public boolean hasValue(String value) {
    return StringUtil.nullEquals(value, this.value);
  }

  /**
   * Trims before testing, so " =X" counts as a plain classification while "A=" and "A=B" count as
   * pairs; a null argument throws from trim.
   */
  public static boolean isKeyValuePair(String classify) {
    // Format of a 'classification string':
    // Classification
    // or
    //   KeyValuePair classification int the form Key=Value

    classify = classify.trim();

    // If the classify string starts with =,
    // assume it is a Classification string (NOT KeyValuePair),
    // since no key is present.
    if (StringUtil.startsWith(classify, "=")) {
      return false;
    }

    if (StringUtil.containsIgnoreCase(classify, "=")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the trimmed string when it is not a pair, otherwise the text before the first '=':
   * "A=B=C" gives "A"; an exception, such as one from a null argument, is alerted and gives "".
   */
  public static String getKeyFromString(String p_classifyString) {
    // Format of a 'classification string':
    // Classification
    // or
    //   KeyValuePair classification int the form Key=Value

    try {
      String classifyString = p_classifyString.trim();

      if (!isKeyValuePair(classifyString)) {
        return classifyString;
      }
      else {
        return classifyString.split("=")[0];
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassification::getKeyFromString Exception", "Exception in getKeyFromString()", ex);
    }

    return "";
  }

  public static String getValueFromString(String p_classifyString) {
    // Format of a 'classification string':
    // Classification
    // or
    //   KeyValuePair classification int the form Key=Value

    try {
      String classifyString = p_classifyString.trim();

      if (!isKeyValuePair(classifyString)) {
        return "";
      }
      else if (StringUtils.endsWith(classifyString, "=")) {
        return "";
      }
      else if (!StringUtil.containsIgnoreCase(classifyString, "=")) {
        return "";
      }
      else {
        return classifyString.split("=")[1];
      }
    }
    catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error,
          "UserClassification::getKeyFromValue Exception", "Exception in getValueFromString()", ex);
    }

    return "";
  }

  @JsonIgnore
  public Object getViewJSON() {
    ViewJSON jview = new ViewJSON();

    try {
      // A JSONException from any put is swallowed, so the returned view may hold only the fields
      // added before it.
      jview.put("Source", this.source);
      jview.put("Type", this.type);
      jview.put("Key", this.key);
      jview.put("Value ", this.value);
    } catch (JSONException e) {
    }

    return jview;
  }
}
