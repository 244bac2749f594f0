/*
 * System-level admin user named "System" with super, system and master admin flags set, which can
 * keep a server name taken from a referrer URL.
 */
package net.brinovia;

import java.util.Locale;

import net.brinovia.v2.util.StringUtil;

public class eclMasterAdminUser extends eclAdminUser {

  private String internalServerName = "";

  public eclMasterAdminUser() {
    // BASIC USER INFO
    setName("System");
    // SECURITY LEVEL
    setSuperAdmin(true);
    setSystemAdmin(true);
    setMasterAdmin(true);
  }

  public eclMasterAdminUser(String referrerURL) {
	this();
	setInternalServerName(referrerURL);
  }

  public String getInternalServerName() {
    return internalServerName;
  }
  
  /**
   * Cuts the URL at its first "/silver", ignoring case, so "host/Silver/page" gives "host"; a URL
   * without it is stored unchanged.
   */
  public void setInternalServerName(String referrerURL) {
	  if (StringUtil.containsIgnoreCase(referrerURL, "/silver")){
		  int silverIndex = referrerURL.toLowerCase(Locale.ROOT).indexOf("/silver");
		  if (silverIndex >= 0) {
			  referrerURL = referrerURL.substring(0, silverIndex);
		  }
	  }
	  
	  this.internalServerName = referrerURL;
  }
}
