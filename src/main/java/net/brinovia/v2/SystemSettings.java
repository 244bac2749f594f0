/*
 * Holds per-site runtime options passed through a checkout: test-failure switches, XML trace
 * controls, file locations and a card-type lookup. Lombok generates accessors for every field,
 * except that isUnlock gets no generated setter and only setIsUnlock changes it.
 */
package net.brinovia.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.util.StringUtil;

/**
 * A general methods for passing around system information.
 */
@Data
public class SystemSettings {

  // ========================= Extra controls ===========================

  private ProcessType paymentTestFailureType;
  private boolean orderTestFailureMode = false;
  private List<ModuleType> xmlTraceModuleTypes = new ArrayList<ModuleType>();
  private boolean xmlTrace = false, xmlTiming = false, consoleLogging = false;

  // ========================= Relative location info ===========================

  private String siteCode = "", localDir = "", logDir = "", characterEncoding = "";

  private String serverName = ""; //name of machine responding to this payment

  // set through setIsUnlock only
  @Setter(AccessLevel.NONE)
  private boolean isUnlock = false;
  private boolean useEclipseSessionID = false;
  private Map<String, String> creditCardType2Code = new HashMap<String, String>();

  public String getCreditCardCode(String creditCardType) {
    // Keys are stored lower-cased, so the lookup ignores case: after
    // setCreditCardType2Code("VISA", "V"), getCreditCardCode("visa") returns "V". Empty input
    // returns "", while an unregistered type gets null from the map.
    return !StringUtil.isEmpty(creditCardType) ? this.creditCardType2Code.get(creditCardType.toLowerCase()) : "";
  }

  public void setCreditCardType2Code(String creditCardType, String code) {
    // A later call for the same type in any case replaces the earlier code.
    this.creditCardType2Code.put(creditCardType.toLowerCase(), code);
  }

  public boolean isXmlTrace(ModuleType[] moduleTypes) {
    // Tracing needs both the global flag and a module-type match against the configured list.
    return isXmlTrace() && StringUtil.moduleTypesMatch(getXmlTraceModuleTypes(), moduleTypes);
  }

  public void setIsUnlock(boolean isUnlock) {
    this.isUnlock = isUnlock;
  }

}
