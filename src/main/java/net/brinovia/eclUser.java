/*
 * Keeps one storefront user's state: credentials, login flags, contact and customer entity data,
 * ship-to choice, punchout settings and the storefront site code. Login methods choose a path by
 * configuration, sending XML requests through eclSystem when the REST API is inactive and
 * CallRESTAPI calls otherwise, then load entity and contact, settle on one default ship-to and
 * cache active branches. ERP session IDs live in the SessionManager singleton under keys built
 * from the credentials on login, so those must be set before a session is stored or read. Results
 * are reported mainly through the shared eclStatus. It also imports tab-separated customer and
 * price-class files.
 */
package net.brinovia;

import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.download.ProcessMetadata;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.external.SPRestConnect;
import net.brinovia.payment.LegacyConfigPageManager;
import net.brinovia.sprest.vo.Contact;
import net.brinovia.sprest.vo.ContactListResponse;
import net.brinovia.sprest.vo.CustomerListResponse;
import net.brinovia.sprest.vo.CustomerLoginResponse;
import net.brinovia.sprest.vo.CustomerLogoutResponse;
import net.brinovia.sprest.vo.Entities;
import net.brinovia.sprest.vo.PriceClass;
import net.brinovia.sprest.vo.Telephone;
import net.brinovia.sprest.vo.UpdateUserResponse;
import net.brinovia.sprest.vo.UserInquiryResponse;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.internal.erp.eclipse.EclipseTransferUtils;
import net.brinovia.v2.internal.erp.sprest.LogRESTAPI;
import net.brinovia.v2.model.user.classifications.EUPClassification;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.session.ERPEntityCredsKey;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SPRESTCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.AppSource;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Constructors build every sub-object and then run initUser, so a fresh instance is logged out
 * with a success status, IDs of "0" and a new SPRestConnect. The login methods then change this
 * same instance in place rather than returning new users.
 */
public class eclUser implements Serializable {

  /**
   * When true, doEclipseLogin prints a header before loading data and calls debug() afterwards,
   * and setAriba_session passes it to a newly created eclAriba.
   */
  private boolean trace;
  /**
   * Set by full, site-user and master logins. After a successful doEclipseLogin it is always the
   * opposite of loggedInAnon.
   */
  private boolean loggedIn;
  /**
   * True only for the shared anonymous account. createLoginCredsKey checks it first, so session
   * lookups use the configured anonymous credentials even after the login fields have been
   * blanked.
   */
  private boolean loggedInAnon;
  /**
   * Servlet session ID copied from the request. It is passed to the lockout checks and to each
   * CallRESTAPI login and logout call, and it stays empty when no request or ID is supplied.
   */
  private String tomcatID;
  /**
   * initUser sets contactID and entityID to "0". Logins replace them with ERP values, and
   * setContactInfo and setEntity keep them in step with the loaded objects.
   */
  private String contactID;
  private String entityID;
  /**
   * Set to the entity ID after each login and reset to "0" by initUser. getAccountingShipTo
   * returns this same field; activeShipToID is reset to "" instead.
   */
  private String shipToID;
  private String activeShipToID;

  /**
   * Shared result slot. Many methods write their outcome here with setStatus instead of throwing,
   * and callers read getStatus() afterwards.
   */
  private eclStatus status;
  private eclLogin login;
  /**
   * Replaced wholesale by setContactInfo, which also links the contact back to this user and
   * copies its contact ID.
   */
  private eclContact contactInfo;
  private eclRemoteSales salesPerson;
  private eclEntity entity;
  /**
   * Cleared lazily by getRequestData once the data reports inactive or cannot be asked.
   */
  private eclRequestData requestData;
  /**
   * Web template used by getWebPage and the HTML page helpers. getHtmlPageBegin, getHtmlPageEnd
   * and getCurrentPageId call it directly, so setWebTemplate must have run before those three.
   */
  private eclWebTemplate silver = null;
  private AppSource appSource = null;
  private eclBranchList branches;
  /**
   * The String overload of setNonStockFilterOverride can only set this to true; the boolean
   * overload can set either value.
   */
  private boolean nonStockFilterOverride;
  private String customFilters = "";
  /**
   * Raw Vector of include filters; debug() prints each element when the list is present and
   * non-empty.
   */
  private Vector customIncludeFilters;

  /**
   * Together with OCI_active this lets setStoreFront choose storefronts that are marked as
   * punchout-required.
   */
  private boolean Ariba_active;
  private eclAriba ariba;

  /**
   * Set by setOCI_session. initUser clears it together with the other OCI fields, with the target
   * defaulting to "_top" and the version to "3.0".
   */
  private boolean OCI_active;
  private String OCI_hookURL;
  private String OCI_target;
  private String OCI_catalog;
  private String OCI_version;
  private String OCI_function;
  private String OCI_productID;
  private String OCI_productQty;
  private String OCI_searchStr;

  /**
   * Punchout contact data. It is filled by setOCI_session and by logInUserForPunchout when that
   * method has to prompt for missing fields, and initUser blanks it all.
   */
  private String punchout_uniqueName;
  private String punchout_userEmail;
  private String punchout_firstName;
  private String punchout_lastName;
  private String punchout_userPhone;
  private String punchout_userFax;

  /**
   * Starts at 0 and changes only through setCaptchaCount and incrementCaptchaCount; initUser does
   * not reset it.
   */
  private int captchaCount;

  private String destinationPage;

  /**
   * initUser, getStoreFront and the punchout flag setters call string methods on this field, so
   * the constructors keep it non-null, using "" when there is no code.
   */
  private String siteCode;
  private String language;

  private String userDef1;
  private String userDef2;
  private String userDef3;

  /**
   * Filled by loadCustomerListFromRestAPI. getEclCustomerList expands each entry into a fully
   * loaded eclEntity.
   */
  private List<Entities> customerList;
  /**
   * Filled by loadWebUserList; it is null until then.
   */
  private List<Contact> contactList;

  /**
   * Cached at the end of a successful login or anonymous attempt, so callers can read
   * getActiveBranches without recomputing it. initUser sets it back to null.
   */
  private Map<String, eclBranch> activeBranches;

  /**
   * Rebuilt by initUser and after each successful REST login so that it is bound to the current
   * credentials.
   */
  private SPRestConnect sprestConnect;

  /**
   * Chooses the storefront from the request only after the no-arg constructor has reset
   * everything, so the site-code lookup sees a logged-out user with no punchout flags.
   */
  public eclUser(HttpServletRequest request) {
    this();
    setStoreFront(request);
  }

  public eclUser(String siteCode) {
    this();
    // A null code becomes "" so that later string calls on siteCode cannot fail; an empty code
    // passes through unchanged.
    if (StringUtil.isEmpty(siteCode)) {
      siteCode = "";
    }
    setSiteCode(siteCode);
  }
  
  /**
   * Builds each sub-object before initUser runs, because initUser reads siteCode, login,
   * contactInfo, entity and status; calling it earlier would fail on the first null field.
   */
  public eclUser() {
    trace = false;
    status = new eclStatus();
    login = new eclLogin();
    // The contact is created with a back-reference to this user.
    contactInfo = new eclContact(this);
    salesPerson = null;
    entity = new eclEntity();
    requestData = null;
    branches = new eclBranchList();
    destinationPage = "";
    siteCode = "";
    ariba = null;
    captchaCount = 0;
    language = "en";
    customerList = new ArrayList<Entities>();
    tomcatID = "";
    activeBranches = null;
    initUser();
  } // constructor

  // ------------------------------------------------------------------------
  public void initUser() {
    // Full reset: credentials, IDs, contact, entity and punchout data are all cleared.
    initUser(true);
  } // initUser

  /**
   * Resets the login state. With clearUserData false, the credentials, IDs, contact, entity and
   * punchout settings survive; only the status and the two login flags are reset and a new
   * SPRestConnect is created. logInUserForPunchout relies on this to keep its entity ID across a
   * logout.
   */
  public void initUser(boolean clearUserData) {
    // Console trace only for site codes starting with "SAS", compared case-insensitively.
    if (getSiteCode().toUpperCase().startsWith("SAS")) {
      System.out.println(eclSystem.getCurrentDateTime() + ": eclUser.initUser() called, OCI_active and Ariba_active set to false");
    } // if
    if (clearUserData) {
      login.setLoginID("");
      login.setPassword("");
      // IDs go back to "0"; activeShipToID alone is reset to an empty string.
      setEntityID("0");
      setContactID("0");
      setShipToID("0");
      setActiveShipToID("");
      contactInfo.newContact();
      entity.initEntity();
      userDef1 = "";
      userDef2 = "";
      userDef3 = "";
      activeBranches = null;
      Ariba_active = false;
      ariba = null;
      OCI_active = false;
      OCI_hookURL = "";
      OCI_target = "_top";
      OCI_catalog = "";
      OCI_version = "3.0";
      OCI_function = "";
      OCI_productID = "";
      OCI_productQty = "";
      OCI_searchStr = "";
      punchout_uniqueName = "";
      punchout_userEmail = "";
      punchout_firstName = "";
      punchout_lastName = "";
      punchout_userPhone = "";
      punchout_userFax = "";
    } // if clear user data
    // The status is set to success even though the user is now logged out. Callers must check
    // isLoggedIn, not the status, to know whether a session exists.
    status.setStatus(true, "ok");
    setLoggedIn(false);
    setLoggedInAnon(false);
    // A new connection object is bound to this user on every reset, whichever branch ran above.
    setSPRestConnect(new SPRestConnect(this));
  } // initUser

  // ------------------------------------------------------------------------
  public void debug() {
    // Writes the user's state to standard output; doEclipseLogin calls it when trace is true.
    System.out.println(" ");
    System.out.println("*** eclUser Debug ***");
    System.out.println("loggedIn = " + loggedIn);
    System.out.println("loggedInAnon = " + loggedInAnon);
    System.out.println("trace = " + trace);
    // getSessionID consults SessionManager, so this prints "0" when no session is stored for the
    // current credentials.
    System.out.println("sessionID = " + getSessionID());
    System.out.println("tomcatID = " + tomcatID);
    System.out.println("contactID = " + contactID);
    System.out.println("entityID/BillToID = " + entityID);
    System.out.println("ShipToID = " + shipToID);
    System.out.println("activeShipToID = " + activeShipToID);
    login.debug();
    status.debug();
    System.out.println("destination page = " + destinationPage);
    System.out.println("ariba active = " + Ariba_active);
    if (ariba != null) {
      ariba.debug();
    } // if
    System.out.println("OCI active = " + OCI_active);
    System.out.println("OCI hook URL = " + OCI_hookURL);
    System.out.println("OCI target = " + OCI_target);
    System.out.println("OCI catalog = " + OCI_catalog);
    System.out.println("OCI version = " + OCI_version);
    System.out.println("OCI function = " + OCI_function);
    System.out.println("OCI productID = " + OCI_productID);
    System.out.println("OCI productQty = " + OCI_productQty);
    System.out.println("OCI searchStr = " + OCI_searchStr);
    System.out.println("punchout uniqueName = " + punchout_uniqueName);
    System.out.println("punchout userEmail = " + punchout_userEmail);
    System.out.println("punchout firstName = " + punchout_firstName);
    System.out.println("punchout lastName = " + punchout_lastName);
    System.out.println("punchout userPhone = " + punchout_userPhone);
    System.out.println("punchout userFax = " + punchout_userFax);
    System.out.println("site code = " + siteCode);
    System.out.println("language = " + language);
    System.out.println("userdef1 = " + userDef1);
    System.out.println("userdef2 = " + userDef2);
    System.out.println("userdef3 = " + userDef3);
    System.out.println("nonStockFilterOverride = " + nonStockFilterOverride);
    System.out.println("customFilters = " + customFilters);
    // customIncludeFilters may be null, so the loop is guarded.
    if (customIncludeFilters != null && customIncludeFilters.size() > 0) {
      for (int i = 0; i < customIncludeFilters.size(); i++) {
        System.out.println("customIncludeFilter = " + customIncludeFilters.get(i));
      } // for loop
    } // if
  } // debug

  public void eclUserLogout() {
    // Clears the user data as well as the login flags.
    eclUserLogout(true);
  } // logout

  public void eclUserLogout(boolean clearUserData) {
    // Locks on the class object, so the logouts of all users run one at a time. No other method
    // here takes that lock, so logins can still run alongside a logout.
    synchronized (eclUser.class) {
      initUser(clearUserData);
    } // synchronized
  } // eclUserLogout

  public void eclUserLogin() {
    // Uses whatever credentials are already on login, such as those set by setOCI_session or by
    // setLoginID and setPassword.
    eclUserLogin(this.getLoginID(), this.getPassword());
  } // eclUserLogin

  /**
   * Set tomcatID from the session and then log the user in
   */
  public void eclUserLogin(HttpServletRequest req) {
    // Without a request the previous tomcatID is kept.
    if (req != null) {
      setTomcatID(req.getSession().getId());
    }
    eclUserLogin(this.getLoginID(), this.getPassword());
  } // eclUserLogin(HttpServletRequest)

  /**
   * Set tomcatID from the session and then log the user in
   */
  public void eclUserLogin(String user, String pass, HttpServletRequest req) {
    if (req != null) {
      setTomcatID(req.getSession().getId());
    }
    eclUserLogin(user, pass);
  } // eclUserLogin(HttpServletRequest)
  
  public void eclUserLogin(String user, String pass) {
    // The previous login ID is compared with the new one below to decide whether a forced-logout
    // warning is raised.
    String loginLast = login.getLoginID();
    login.getPassword();

    // A user who is already logged in, fully or anonymously, is logged out with all data cleared
    // before the new attempt. A warning carrying the call stack is raised only when the login ID
    // changes, compared case-insensitively.
    if (this.isLoggedIn() || this.isLoggedInAnon()) {
      if (!user.equalsIgnoreCase(loginLast)) {
        eclSystem.alert(LogCategory.Login, LogLevel.Warn, "eclUser::eclUserLogin(" + user + ", *******)", "User " + getLoginChangeMessage());
      } // if
      this.eclUserLogout();
      // eclUserLogout blanked the credentials, so the new ones are stored again here. When nobody
      // was logged in, they stay as they were until the ERP login sets them.
      login.setLoginID(user);
      login.setPassword(pass);
    }

    // Limit failed login attempts
    if (!eclLoginLockout.allowLogin(user, "User", getTomcatID())) {
      // The lockout is checked before any ERP call. A refused user gets a failure status and
      // loggedIn false, and no credentials are sent.
      setLoggedIn(false);
      status.setStatus(false, "Maximum number of login attempts reached.");
      return;
    }
    
    // The XML path also logs in to job management when that feature is on. The REST path tries the
    // credentials as given and then upper-cased.
    if (!eclSystem.isRestAPIActive()) {
      eclipseLogin(user, pass, null, null, false);
      if(eclSystem.isJobManagementActive()) {
    	  jobManagementLogin(user, pass);
      }
    } else {
      sprestUserLoginWithUpperCaseRetry(user, pass);
    }
    
    // Runs whatever the login outcome. A disabled contact forces a full logout and overwrites the
    // status with the disabled message, so isLoggedIn is false afterwards.
    if (getContact().isDisabled()) {
      this.eclUserLogout();
      status.setStatus(false, "User " + user + " has been disabled.  Contact your system administrator to re-enable.");
    } // if

    // After success the failed-attempt counter is reset and the ship-to list is pruned. A ship-to
    // is removed when the contact has not enabled it, or when the storefront has a branch list
    // that does not contain the ship-to's branch ID.
    if (isLoggedIn()) {
      eclLoginLockout.resetUserLockout(user, "User", getTomcatID());
      // IDs are collected first and removed in a second loop, so the index-based walk over the
      // ship-to list is not disturbed by removals.
      List<String> remst = new ArrayList<String>();
      for (int i = 0; i < this.getEntity().getShipToCount(); i++) {
        eclShipTo shipTo = this.getEntity().getShipTo(i);
        String shipToEntityId = shipTo.getEntityID();
        if (!this.getContact().isShipToIdEnabled(shipToEntityId)) {
          remst.add(shipToEntityId);
        } else {
          String tstbranch = shipTo.getEntity().getBranchID();
          // An empty storefront branch list keeps every enabled ship-to. Otherwise the test is a
          // substring search in the list text; for example, branch "20" against the list
          // "10,20,30" keeps the ship-to.
          String stBranchList = eclSystem.getStoreFront(this).getBranchList();
          if ((stBranchList.length() > 0) && (stBranchList.indexOf(tstbranch) < 0)) {
            remst.add(shipToEntityId);
          }
        } // if
      } // for loop

      for (int i = 0; i < remst.size(); i++) {
        this.getEntity().remShipTo(remst.get(i));
      } // for loop

      // Called only after a successful login, once pruning is done.
      this.getContact().syncAccountManagerList(this,true);
      
      // keep the active branches on the user so we don't have to keep calling this method
      this.activeBranches = eclBranchList.getActiveBranchByUserAndExcludeSet(this, eclSystem.getExcludeBranchesSet());
    }
    
  } // eclUserLogin

  private void jobManagementLogin(String user, String pass) {
	// Any failure from the job management login is logged as a warning and ignored, so the ERP
	// login result in status stands.
	try {
		CallRESTAPI.loginJobManagerUser(user, pass, getTomcatID(), this);
	} catch (Exception ex) {
		eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, "eclUser::sprestUserLogin Exception", "Please use a valid API license key to login to the system - " + ex.getMessage());
		return;
	}
  }
  
	/**
	 * Variant used by generateAuthInfo. Unlike eclUserLogin, numShipTos limits how many ship-tos
	 * the XML path loads, exceptions on that path are caught here with the previous credentials
	 * restored, and no job management login is made. The REST path goes through the same
	 * upper-case retry login.
	 */
	public void mobileAppUserLogin(String user, String pass, int numShipTos) {
		String loginLast = login.getLoginID();
		// Kept so that a communication failure can restore the credentials that were in place
		// before this call.
		String passwLast = login.getPassword();

		if (this.isLoggedIn() || this.isLoggedInAnon()) {
			if (!StringUtil.nullEquals(user, loginLast, false)) {
				eclSystem.alert(LogCategory.Login, LogLevel.Warn,
						"eclUser::mobileAppUserLogin(" + user + ", *******)", "User " + getLoginChangeMessage());
			} // if
			this.eclUserLogout();
			login.setLoginID(user);
			login.setPassword(pass);
		}

		// Limit failed login attempts
		if (!eclLoginLockout.allowLogin(user, "User", getTomcatID())) {
			setLoggedIn(false);
			status.setStatus(false, "Maximum number of login attempts reached.");
			return;
		}
		if (!eclSystem.isRestAPIActive()) {
			try {
				eclipseLogin(user, pass, null, numShipTos, false);
			} catch (Exception e) {
				this.setLoggedIn(false);
				eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::mobileAppUserLogin Exception",
						"Error, communication problem with the Eclipse server - LoginID: " + user + " - "
								+ e.getMessage(), e);
				status.setStatus(false,
						"eclUser::mobileAppUserLogin - Exception Error: communication problem with the Eclipse server");
				login.setLoginID(loginLast);
				login.setPassword(passwLast);
			}
		} else {
			this.sprestUserLogin(user, pass, numShipTos);
		}

		// The same disabled-contact check and post-login pruning as in eclUserLogin follow.
		if (this.getContact().isDisabled()) {
			this.eclUserLogout();
			status.setStatus(false, "User " + user + " has been disabled.  Contact your system administrator to re-enable.");
		} // if

		if (this.isLoggedIn()) {
			eclLoginLockout.resetUserLockout(user, "User", getTomcatID());
			List<String> remst = new ArrayList<String>();
			for (int i = 0; i < this.getEntity().getShipToCount(); i++) {
				eclShipTo shipTo = this.getEntity().getShipTo(i);
				String shipToEntityId = shipTo.getEntityID();
				if (!this.getContact().isShipToIdEnabled(shipToEntityId)) {
					remst.add(shipToEntityId);
				} else {
					String tstbranch = shipTo.getEntity().getBranchID();
					String stBranchList = eclSystem.getStoreFront(this).getBranchList();
					if ((stBranchList.length() > 0) && (stBranchList.indexOf(tstbranch) < 0)) {
						remst.add(shipToEntityId);
					}
				} // if
			} // for loop

			for (int i = 0; i < remst.size(); i++) {
				this.getEntity().remShipTo(remst.get(i));
			} // for loop

			this.getContact().syncAccountManagerList(this,true);
			
			this.activeBranches = eclBranchList.getActiveBranchByUserAndExcludeSet(this, eclSystem.getExcludeBranchesSet());
		}

	} // mobileAppUserLogin

	/**
	** Called to verify user hasn't been disabled or removed, etc.
	*/
  protected boolean eclUserLoginRenew() {
    // Chooses the renewal path by ERP name rather than by isRestAPIActive. Only an ERP named
    // "Eclipse" uses XML renewal; any other name goes through the REST login call.
    if (StringUtil.nullEquals(eclSystem.getErpSystem(),"Eclipse",false)) {
      eclipseLoginRenew();
    } else {
      sprestUserLoginRenew();
    } // if eclipse
    // Returns the success flag of the shared status that the renewal has just written.
    if (status.isSuccess()) {
      return true;
    } // if
    return false;
  } // eclUserLoginRenew

  /**
   * @param optionalNumShipTos: Determines how many shipTo to retrieve on Login. If null, all shipTos will be loaded.
   */
  private void eclipseLogin(String user, String pass, String optionalActiveCustomer, Integer optionalNumShipTos, boolean isAnonLogin) {
    // Tries up to three credential forms: as given, with the user upper-cased, then with both
    // upper-cased, e.g. "abc"/"pw1", "ABC"/"pw1", "ABC"/"PW1". Retries happen only for
    // non-anonymous, non-site users, and only while the failure code means invalid credentials or
    // session. If the last form fails, the previous login ID and password are restored; a first
    // failure of any other kind leaves the attempted ones on login.
    String loginLast = login.getLoginID();
    String passwLast = login.getPassword();
    try {
      doEclipseLogin(user, pass, optionalActiveCustomer, optionalNumShipTos, isAnonLogin);
      if (!status.isSuccess() && EclipseTransferUtils.isInvalidCredentialsOrSession(status.getCode())) {
        if (!isAnonLogin && !isSiteUser()) {
          doEclipseLogin(user.toUpperCase(), pass, optionalActiveCustomer, optionalNumShipTos, isAnonLogin);
          if (!status.isSuccess() && EclipseTransferUtils.isInvalidCredentialsOrSession(status.getCode())) {
            doEclipseLogin(user.toUpperCase(), pass.toUpperCase(), optionalActiveCustomer, optionalNumShipTos, isAnonLogin);
            if (!status.isSuccess()) {
              login.setLoginID(loginLast);
              login.setPassword(passwLast);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception marks the user logged out, raises an error alert and restores the previous
      // credentials.
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::eclUserLogin Exception", "Error, communication problem with the Eclipse server - LoginID: " + user + " - " + e.getMessage(), e);
      status.setStatus(false, "eclUser::eclUserLogin - Exception Error: communication problem with the Eclipse server");
      login.setLoginID(loginLast);
      login.setPassword(passwLast);
    }
  } // eclipseLogin

  private void eclipseLoginRenew() {
    // Site users send their entity ID with the renewal request; other users send null.
    Document doc = EclipseTransferUtils.getSessionRenewalRequestDoc(
      getLoginID(), getPassword(), isSiteUser() ? getEntityID() : null);
    Document renewSessionResponse = eclSystem.XMLSendRequest(doc, status);
    // On success the returned session ID is merged into SessionManager under this user's
    // credentials key.
    if (status.isSuccess()) {
      this.setLoggedIn(true);
      this.setSessionID(EclipseTransferUtils.upsertSessionID(null, renewSessionResponse, createLoginCredsKey()));
    }
  }

  private void doEclipseLogin(String user, String pass, String optionalActiveCustomer, Integer optionalNumShipTos, boolean isAnonLogin) {
    // Status starts false, so the checks below mean "no session yet".
    status.setSuccess(false);
    // The credentials go on login first because the security elements and setSessionID read them
    // from there.
    login.setLoginID(user);
    login.setPassword(pass);

    String contact_id = null;
    String entity_id = null;

    ERPLoginCredsKey loginCreds = createLoginCredsKey(user, pass, optionalActiveCustomer);
    // Looks for a cached ERP session for these credentials and active customer. A hit skips the
    // LoginSubmit round trip and restores the entity and contact IDs stored with it.
    String session_id = SessionManager.getInstance().getSessionID(loginCreds);
    if (isSessionIdValid(session_id)) {
      status.setSuccess(true);
      ERPEntityCredsKey entityCredsKey = (ERPEntityCredsKey) SessionManager.getInstance().getCredKeysPairFor(loginCreds).getEntityCredsKey();
      // Site users keep the entity and contact IDs their caller already set; only other users take
      // them from the cached entity key.
      if (!this.isSiteUser() && entityCredsKey != null) {
        this.setEntityID(entityCredsKey.getEntityID());
        this.setContactID(entityCredsKey.getContactID());
      }
      setSessionID(session_id);
    }

    if (!status.isSuccess()) {
      Document request = eclSystem.createDocument();
      Element IDMS_XML = request.getDocumentElement();
      Element LoginSubmit = eclSystem.createElement(request, IDMS_XML, "LoginSubmit");
      // Site users authenticate with the site password element, and everyone else with their own
      // login element.
      if (this.isSiteUser()) {
        eclSystem.addSecuritySitePassElement(request, LoginSubmit, this);
      } else {
        eclSystem.addSecurityLoginElement(request, LoginSubmit, this);
      }
      // XMLSendRequest writes the outcome into status. The IDs and session are read from the
      // response only on success.
      Document doc = eclSystem.XMLSendRequest(request, status, "", true);
      if (status.isSuccess()) {
        if (!this.isSiteUser()) {
          this.setEntityID(eclSystem.getTextElement(doc, "EntityID"));
          this.setContactID(eclSystem.getTextElement(doc, "ContactID"));
        }
        setSessionID(eclSystem.getTextElement(doc, "SessionID"));
      } // if
    }

    // On failure only the flag for this login kind is cleared. Invalid-credential failures are
    // logged at Info level and all other codes at Error level.
    if (!status.isSuccess()) {
      if (isAnonLogin) {
        this.setLoggedInAnon(false);
      } else {
        this.setLoggedIn(false);
      }
      if (EclipseTransferUtils.isInvalidCredentialsOrSession(status.getCode())) {
        eclSystem.alert(LogCategory.Login, LogLevel.Info, "eclUser::doEclipseLogin", "Eclipse user login failed for user \"" + user + "\" - " + status.getMessage());
      } else {
        eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::doEclipseLogin Error", "Error,  - " + status.getMessage());
      } // if
      return;
    } // if

    // Exactly one of the two flags is true after a successful login.
    this.setLoggedIn(!isAnonLogin);
    this.setLoggedInAnon(isAnonLogin);
    
    if (isTrace()) {
      System.out.println(" ");
      System.out.println("*** eclUser load data ***");
    } // if

    // The limited ship-to variant is used only for a named login that has a count.
    if (!isAnonLogin && optionalNumShipTos != null) {
      getContactEntity(this.getContactID(), this.getEntityID(), optionalNumShipTos.intValue(), isAnonLogin);
    } else {
      getContactEntity(this.getContactID(), this.getEntityID(), isAnonLogin);
    }

    // For the anonymous account, the loaded names, addresses, first e-mail and first phone are
    // blanked, leaving the IDs, ship-tos and preferences.
    if (isAnonLogin) {
      this.getEntity().getAddress().init();
      this.getEntity().setEntityName("");
      this.getEntity().getEmailAddress(0).setAddress("");
      this.getContact().getName().init();
      this.getContact().getAddress().init();
      this.getContact().getEmailAddress(0).setAddress("");
      this.getContact().getTelephone(0).setNumber("");
    }

    // The account itself becomes the initial ship-to.
    this.setShipToID(this.getEntityID());

	// Preferences are loaded after the contact inquiry, so they apply to the freshly loaded
	// contact.
	this.getContact().loadPreferences(this);

    // Anonymous credentials are removed from login after loading. Later session lookups still work
    // because createLoginCredsKey uses the configured anonymous credentials while loggedInAnon is
    // true.
    if (isAnonLogin) {
      this.setLoginID("");
      this.setPassword("");
    }

    if (isTrace()) {
      this.debug();
    }

  } // doEclipseLogin

  /**
   * Passes no request, so the temporary user gets no storefront from the host name.
   */
  @Deprecated
  public static String generateAuthKey(String user, String pass) {
      return generateAuthKey(null, user, pass);
  }
  
  /**
   * Returns the encrypted auth key, or the text "Invalid Login Credentials" when the login fails.
   */
  public static String generateAuthKey(HttpServletRequest request, String user, String pass) {
    return (String) generateAuthInfo(request, user, pass, false, -1);
  } // generateAuthKey

  @Deprecated
  public static Document generateAuthKeyAndUserInfo(String user, String pass) {
      return generateAuthKeyAndUserInfo(null, user, pass);
  } // generateAuthKeyAndUserInfo

  @Deprecated
  public static Document generateAuthKeyAndUserInfo(String user, String pass, int numShipTos) {
      return generateAuthKeyAndUserInfo(null, user, pass, numShipTos);
  } // generateAuthKeyAndUserInfo
  
  @Deprecated
  public static Document generateAuthKeyAndUserInfo(HttpServletRequest request, String user, String pass) {
      return generateAuthKeyAndUserInfo(request, user, pass, -1);
  } // generateAuthKeyAndUserInfo
  
  /**
   * A negative numShipTos returns every ship-to; the deprecated overloads pass -1.
   */
  public static Document generateAuthKeyAndUserInfo(HttpServletRequest request, String user, String pass, int numShipTos) {
    return (Document) generateAuthInfo(request, user, pass, true, numShipTos);
  } // generateAuthKeyAndUserInfo

  /**
   * Logs in a throwaway user, builds either the auth key string or an SP XML document with the key
   * and user details, then logs that user out. The calling user is never touched. With
   * includeUserInfo true a failed login returns null; with false it returns the failure text, and
   * each public caller casts to the matching type.
   */
  private static Object generateAuthInfo(HttpServletRequest request, String user, String pass, boolean includeUserInfo, int numShipTos) {

    String key = "Invalid Login Credentials";
    eclUser tmpUser = new eclUser(request);
    Document authInfoRequest = null;
    // The mobile login applies the lockout, the disabled-contact check, ship-to pruning and, on
    // the XML path, the ship-to limit.
    tmpUser.mobileAppUserLogin(user, pass,numShipTos);

    if (tmpUser.isLoggedIn()) {
      // The key must be taken before eclUserLogout below, because getAuthKey returns an error text
      // once the user is no longer logged in.
      key = tmpUser.getAuthKey();
      if (includeUserInfo) {
        authInfoRequest = eclSystem.createDocumentSPXML();
        Element SP_XML = authInfoRequest.getDocumentElement();
        eclSystem.createTextElement(authInfoRequest, SP_XML, "AuthKey", key);
        Element userInfoElmt = eclSystem.createElement(authInfoRequest, SP_XML, "UserInfo");
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "UserName", 
          tmpUser.getContact().getName().getFirstName() + " " + tmpUser.getContact().getName().getLastName());
        // A contact without e-mail addresses yields an empty EmailAddress element.
        String emailAddress = tmpUser.getContact().getEmailAddressListCount() > 0 ? 
            tmpUser.getContact().getEmailAddress(0).getAddress() : "";
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "EmailAddress", emailAddress);
        Element telephoneElement = eclSystem.createElement(authInfoRequest, userInfoElmt, "TelephoneList");
        for (int i=0; i < tmpUser.getContact().getTelephoneListCount(); i++) {
          tmpUser.getContact().getTelephone(i).createDocElement(authInfoRequest, telephoneElement);  
        } // for loop
        if (tmpUser.getContact().getAddress() != null) {
          tmpUser.getContact().getAddress().createDocElement(authInfoRequest, userInfoElmt);
        } // if
        // Missing branch or salesperson values become empty elements rather than being left out.
        String homeBranchID = tmpUser.getEntity() != null && tmpUser.getEntity().getBranchID() != null ? tmpUser.getEntity().getBranchID() : "";
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "HomeBranchID", homeBranchID);
        String salesPersonID = tmpUser.getEntity().getInsideSalesperson() != null ? tmpUser.getEntity().getInsideSalesperson() : "";
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "RemoteSalesPersonID", salesPersonID);
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "UserType", "ERP");
        Element shipTosElmt = eclSystem.createElement(authInfoRequest, userInfoElmt, "ShipTos");
        // Caps the ship-tos that are written, while TotalShipTos still reports the full count.
        // With 12 ship-tos, numShipTos 5 writes five ShipTo elements and TotalShipTos 12;
        // numShipTos -1 or 20 writes all 12.
        int numShipTosToReturn = tmpUser.getEntity().getShipToCount();
        if (numShipTos >= 0 && numShipTos < numShipTosToReturn) {
          numShipTosToReturn = numShipTos;
        }
        for (int i=0; i < numShipTosToReturn; i++) {
          eclShipTo shipTo = tmpUser.getEntity().getShipTo(i);
          shipTo.createDocElement(authInfoRequest, shipTosElmt);
        } // for loop
        eclSystem.createTextElement(authInfoRequest, userInfoElmt, "TotalShipTos", String.valueOf(tmpUser.getEntity().getShipToCount()));
      } // if
      // Logging out clears the temporary user's credentials and data; the object is then dropped.
      tmpUser.eclUserLogout();
    } // if

    return includeUserInfo ? authInfoRequest : key;

  } // generateAuthInfo

  public String getAuthKey() {
    // Encrypts the current login ID and password with the license key. A user who is not logged in
    // gets an error string instead of a key.
    return isLoggedIn() ? StringUtil.createEncryptedAuthKey(eclSystem.getLicenseKey(), this.getLogin().getLoginID(), this.getLogin().getPassword()) : "Error: User is not logged in.";
  } // getAuthKey

  public eclLogin remoteAuthorizationLogin(String auth) {
    // The local login shadows the field, so this user's own credentials are never changed. An
    // empty unpacked array, or an exception inside loadFromAuthKey, both yield an eclLogin holding
    // whatever it had at construction.
    eclLogin login = new eclLogin();
    String[] authData = StringUtil.unpackEncryptedAuthKey(eclSystem.getLicenseKey(), auth);
    if (authData.length > 0) {
      try {
        login.loadFromAuthKey(authData);
      } catch (Exception e) {}
    }
    return login;
  } // remoteAuthorisationLogin

  private void sprestSiteUserLogin(String entity_id, String contact_id) {
    // The first call allows one re-login and retry.
    sprestSiteUserLogin(entity_id, contact_id, true);
  }

  private void sprestSiteUserLogin(String entity_id, String contact_id, boolean retry) {

    try {
      CustomerLoginResponse loginResponse = null;
      // With neither an entity nor a contact, the user becomes a plain site-user session. A user
      // already logged in, fully or anonymously, is reported as success without any call.
      // Otherwise the system key must be unlocked before the site credentials are sent. The result
      // goes to status and loggedIn, and the method returns.
      if (StringUtil.isEmpty(entity_id) && StringUtil.isEmpty(contact_id)) {
        eclStatus _status = new eclStatus();
        if (!isLoggedIn() && !isLoggedInAnon()) {
          if(eclSystem.isUnLock()) {
            // Clears the previous data before the site credentials are stored.
            initUser();
            this.setLoginID(eclSystem.getSiteUser());
            this.setPassword(eclSystem.getSitePass());
            loginResponse = CallRESTAPI.loginSiteUser(eclSystem.getSiteUser(), eclSystem.getSitePass(),entity_id,contact_id,getTomcatID(),this);
            if (loginResponse == null || !StringUtil.isYes(loginResponse.getStatus().getSuccess())) {
              eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::sprestSiteUserLogin", "Site User Login failed for entityID=<empty>; contactID=<empty>");
              _status.setStatus(false, "Site User Login failed for entityID=<empty>; contactID=<empty>");
            } else {
              _status.setSuccess(true);
            }
          } else {
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestSiteUserLogin", "Invalid System Security Key, Check system administration setting.");
            _status.setStatus(false, "Invalid System Security Key, Check system administration setting.");
          }
        } else {
          _status.setSuccess(true);
        }
        status.setStatus(_status);
        this.setLoggedIn(_status.isSuccess());
        return;
      } // if user with no acct passed in

      // Skips logging in again when already logged in for exactly this entity and contact, with an
      // entity that loaded successfully.
      boolean erpLoginSuccess = this.isLoggedIn()
          && StringUtil.nullEquals(entity_id, this.getEntityID())
          && getEntity().getStatus().isSuccess()
          && StringUtil.nullEquals(contact_id, this.getContactID());
      if (!erpLoginSuccess) {
        // Next, reuses a cached session for the current credentials key. On a hit, the IDs and
        // site credentials are stored and the user is marked logged in without a REST call.
        ERPLoginCredsKey loginCreds = createLoginCredsKey();
        String sessionID = SessionManager.getInstance().getSessionID(loginCreds);
        if (!StringUtil.isEmpty(sessionID)) {
          this.setContactID(contact_id);
          this.setEntityID(entity_id);
          this.setLoginID(eclSystem.getSiteUser());
          this.setPassword(eclSystem.getSitePass());
          setSessionID(sessionID);
          setLoggedIn(true);
          status.setStatus(new eclStatus(true, ""));
          erpLoginSuccess = true;
        }
      }
      if (!erpLoginSuccess) {
        // Finally, a fresh REST site-user login for this entity and contact. A response without a
        // yes success flag ends in the general exception handler below.
        loginResponse = CallRESTAPI.loginSiteUser(eclSystem.getSiteUser(), eclSystem.getSitePass(),entity_id,contact_id,getTomcatID(),this);
        erpLoginSuccess = loginResponse != null && StringUtil.isYes(loginResponse.getStatus().getSuccess());
        if (!erpLoginSuccess) {
          throw new Exception("CallRESTAPI.loginSiteUser() returned failure status=" + loginResponse.getStatus().getMessage());
        }
        setSessionID(loginResponse.getSessionID());
        this.setContactID(contact_id);
        this.setEntityID(entity_id);
        this.setLoginID(eclSystem.getSiteUser());
        this.setPassword(eclSystem.getSitePass());      
        this.setSessionID(loginResponse.getSessionID());
        this.setLoggedIn(true);
        status.setStatus(new eclStatus(true, ""));
      }

      //if user previously logged in but has different EntityID get new entity with inquiry
      if (StringUtil.hasValue(entity_id) && 
         (!StringUtil.nullEquals(entity_id, getEntityID()) || !getEntity().getStatus().isSuccess())) {
        // The entity is re-read when the requested ID differs from the stored one or when the
        // stored entity failed to load.
        eclEntity entity = CallRESTAPI.customerInquiry(entity_id, this);
        if (!entity.getStatus().isSuccess()) {
          if (entity.getStatus().isSuccess()) {
            throw new Exception("CallRESTAPI.customerInquiry() returned failure status: " + entity.getStatus().getMessage());
          }
          // On a failed inquiry the site user logs in again and the whole method runs once more
          // with retry false. A second failure in that nested call throws instead of recursing
          // further.
          setLoginID(eclSystem.getSiteUser());
          setPassword(eclSystem.getSitePass());
          loginResponse = CallRESTAPI.loginSiteUser(eclSystem.getSiteUser(), eclSystem.getSitePass(), entity_id, contact_id, getTomcatID(), this);
          if (!(StringUtil.isYes(loginResponse.getStatus().getSuccess()) & retry)) {
            throw new Exception("CallRESTAPI.customerInquiry() returned failure status: " + entity.getStatus().getMessage());
          }
          sprestSiteUserLogin(entity_id, contact_id, false);
        } else {
          setEntity(entity);
        }
      }
      
      //if user previously logged in but has different ContactID get new contact with inquiry
      if (StringUtil.hasValue(contact_id)) {
        // The contact is re-read under the same rule as the entity, then linked to the current
        // entity ID, and its preferences are loaded.
        if (!StringUtil.nullEquals(contact_id, getContactID()) || !getContact().getStatus().isSuccess()) {
          eclContact contact = CallRESTAPI.contactInquiry(contact_id, this);
          if (!contact.getStatus().isSuccess()) {
            throw new Exception("CallRESTAPI.contactInquiry() returned failure status=" + contact.getStatus().getMessage());
          }
          this.setContactInfo(contact);
          this.getContact().setEntityID(this.getEntityID());
          this.getContact().loadPreferences(this);
        }
      } else {
        //not a contact user; make a contact with just an entity id
        //contact with only entity ID needed for notes queries 
        eclContact contact = new eclContact();
        // The entity ID comes from the field, which the steps above have already set for this
        // account.
        contact.setEntityID(this.entityID);
        this.setContactInfo(contact);
      }

      // Reaching here counts as full success, whichever branch was taken above.
      this.setLoggedIn(true);
      status.setStatus(new eclStatus(true, ""));

      this.setShipToID(this.getEntityID());

      // In ship-to query mode, the single default ship-to from getDefaultShipToFromShipToQuery is
      // added and marked default. Otherwise the entity's loaded list is normalized below.
      if (eclSystem.isRestAPIShipToQueryActive()) {
        eclShipTo defaultShipTo = this.getDefaultShipToFromShipToQuery();
        defaultShipTo.setDefaultShip(true);
        entity.setShipTo(defaultShipTo);
      } else {

        //load secondary shipto file
        if (this.entity.getShipToCount() > 1) {
          // Accounts with more than one ship-to also read the "<entityID>-shipto.xml"
          // configuration into the entity.
          ShipToConfig stcon = new ShipToConfig();
          stcon.configLoad(this.entity.getEntityID() + "-shipto.xml", this.entity);
        } // if

        // A default ship-to built from the entity is added when the list is empty, and always for
        // the "Standalone" and "Covestone" ERP names.
        if ((this.entity.getShipToCount() == 0) || eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || eclSystem.getErpSystem().equalsIgnoreCase("Covestone")) {
          eclShipTo _ship = new eclShipTo(this.entity);
          _ship.setDefaultShip(true);
          this.entity.setShipTo(_ship);
        }

        // Keeps only the first ship-to flagged as default; with flags true, false, true, only
        // index 0 stays default.
        boolean defaultShipToFound = false;
        for (int i = 0; i < this.entity.getShipToCount(); i++) {
          if (!defaultShipToFound && this.entity.getShipTo(i).isDefaultShip()) {
            defaultShipToFound = true;
          } else {
            this.entity.getShipTo(i).setDefaultShip(false);
          } // if
        } // for loop

        // Check to see if entID shipto is still in the customer list
        if (!defaultShipToFound) {
          // The second choice is the account's own ship-to, if its credit allows order entry and
          // it is active.
          eclShipTo btst = this.entity.getShipTo(this.getEntityID());
          if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
            btst.setDefaultShip(true);
            defaultShipToFound = true;
          } // if
        } // if

        // set first active shipto to defaultShip
        if (!defaultShipToFound) {
          for (int i = 0; i < this.entity.getShipToCount(); i++) {
            if (this.entity.getShipTo(i).getEntity().getCredit().isOrderEntryOK()
                && this.entity.getShipTo(i).isActive()) {
              this.entity.getShipTo(i).setDefaultShip(true);
              defaultShipToFound = true;
              break;
            } // if
          } // for loop
        } // if
        // The last resort is the first ship-to. Index 0 exists because an empty list received a
        // ship-to above.
        if (!defaultShipToFound) {
          this.entity.getShipTo(0).setDefaultShip(true);
        } // if
      }

    } catch (InvalidKeyException ex) {
      // Failures never escape. A bad license key, rejected site credentials or any other exception
      // logs the user out and leaves a matching message in status.
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestSiteUserLogin Error", "Invalid License Key", ex);
      status.setStatus(false, "Invalid license key:" + ex.getMessage());
    } catch (AuthenticationException ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestSiteUserLogin Error", "Invalid Site User Credentials; entityID=" + entity_id + "; contactID=" + contact_id, ex);
      status.setStatus(false, "Invalid Site UserName/Password:" + ex.getMessage());
    } catch (Exception ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::sprestSiteUserLogin Exception", "Site User Login failed; entityID=" + entity_id + "; contactID=" + contact_id, ex);
      status.setStatus(false, "Site User Login failed: " + ex.getMessage() + "; entityID=" + entity_id + "; contactID=" + contact_id);
    }

  }

  /**
   * Delegates to the upper-case retry login shared with eclUserLogin.
   */
  private void sprestUserLogin(String user, String password, int numShipTos) {

    sprestUserLoginWithUpperCaseRetry(user, password);

  } // sprestUserLogin

  private void sprestUserLoginWithUpperCaseRetry(String user, String password) {
    // A failed first attempt is retried with both user and password upper-cased, e.g. "abc"/"pw1"
    // and then "ABC"/"PW1". If that also fails, the original values are put back on login, because
    // each attempt overwrote them.
    sprestUserLogin(user, password);
    if (!status.isSuccess()) {
      sprestUserLogin(user.toUpperCase(), password.toUpperCase());
      if (!status.isSuccess()) {
        login.setLoginID(user);
        login.setPassword(password);
      }
    }
  }

  @VisibleForTesting
  protected void sprestUserLogin(String user, String password) {

    // The credentials are stored before the call because SPRestConnect, the inquiries and
    // setSessionID all key off the values on login.
    this.login.setLoginID(user);
    this.login.setPassword(password);

    try {
      CustomerLoginResponse loginResponse = CallRESTAPI.loginUser(user, password, getTomcatID(), this);
      if (loginResponse != null) {
        String isValidUser = loginResponse.getStatus().getSuccess();
        // Success requires a yes success flag. Then the IDs and session are stored, a new
        // SPRestConnect is bound to them, and the customer and contact inquiries run.
        if (StringUtil.isYes(isValidUser)) {
          status.setStatus(true, "Ok");
          this.setContactID(loginResponse.getContactID());
          this.setEntityID(loginResponse.getEntityID());
          this.setSessionID(loginResponse.getSessionID());
          this.setLoggedIn(true);
          setSPRestConnect(new SPRestConnect(this));
          eclEntity customerInquiryResponse = CallRESTAPI.customerInquiry(this.getEntityID(), this);
          // A failed inquiry after a successful login marks the user logged out. setSessionID
          // ignores "0", so any session already stored in SessionManager stays where it was; only
          // the flag and the status record the failure.
          if (!customerInquiryResponse.getStatus().isSuccess()) {
            setLoggedIn(false);
            setSessionID("0");
            status.setStatus(false, customerInquiryResponse.getStatus().getMessage());
            return;
          }
          this.setEntity(customerInquiryResponse);
          // Logins without a contact ID skip the contact inquiry and keep the current contact
          // object.
          if (!this.getContactID().isEmpty()) {
            eclContact contactInquiryResponse = CallRESTAPI.contactInquiry(this.getContactID(), this);
            if (!contactInquiryResponse.getStatus().isSuccess()) {
              setLoggedIn(false);
              setSessionID("0");
              status.setStatus(false, contactInquiryResponse.getStatus().getMessage());
              return;
            }
            this.setContactInfo(contactInquiryResponse);
            this.getContact().setEntityID(this.getEntityID());
            this.getContact().loadPreferences(this);
          } // if
          this.setShipToID(this.getEntityID());
          // Ship-to defaulting follows the same order as in sprestSiteUserLogin: query mode, the
          // optional ship-to file, an added default, the first flagged default, the account's own
          // ship-to, the first active one, then index 0.
          if (eclSystem.isRestAPIShipToQueryActive()) {
            eclShipTo defaultShipTo = this.getDefaultShipToFromShipToQuery();
            defaultShipTo.setDefaultShip(true);
            this.entity.setShipTo(defaultShipTo);
          } else {
            boolean found = false;
            //load secondary shipto file
            if (this.entity.getShipToCount() > 1) {
              ShipToConfig stcon = new ShipToConfig();
              stcon.configLoad(this.entity.getEntityID() + "-shipto.xml", this.entity);
            } // if
            if (this.entity.getShipToCount() == 0 || (!found && (eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || eclSystem.getErpSystem().equalsIgnoreCase("Covestone")))) {
              eclShipTo _ship = new eclShipTo(this.entity);
              _ship.setDefaultShip(true);
              this.entity.setShipTo(_ship);
            }
            boolean defaultShipToFound = false;
            for (int i = 0; i < this.entity.getShipToCount(); i++) {
              if (!defaultShipToFound && this.entity.getShipTo(i).isDefaultShip()) {
                defaultShipToFound = true;
              } else {
                this.entity.getShipTo(i).setDefaultShip(false);
              } // if
            } // for loop

            // Check to see if entID shipto is still in the customer list
            if (!defaultShipToFound) {
              eclShipTo btst = this.entity.getShipTo(this.getEntityID());
              if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
                btst.setDefaultShip(true);
                defaultShipToFound = true;
              } // if
            } // if

            // set first active shipto to defaultShip
            if (!defaultShipToFound) {
              for (int i = 0; i < this.entity.getShipToCount(); i++) {
                if (this.entity.getShipTo(i).getEntity().getCredit().isOrderEntryOK()
                    && this.entity.getShipTo(i).isActive()) {
                  this.entity.getShipTo(i).setDefaultShip(true);
                  defaultShipToFound = true;
                  break;
                } // if
              } // for loop
            } // if
            if (!defaultShipToFound) {
              this.entity.getShipTo(0).setDefaultShip(true);
            } // if
          } // else
          // Logs the resulting entity ID to the trace file when ERP XML tracing is on.
          if (eclSystem.isXmlTrace(this, ModuleType.ERP)) {
            eclSystem.logToFile("XMLTrace.txt", "CustomerPortal - eclUser.sprestUserLogin - Entity Id of User is :: " + this.entity.getEntityID());
          } // if
        } else {
          // A rejected login logs the user out and leaves "Invalid UserName/Password" as the
          // status.
          this.setLoggedIn(false);
          this.setSessionID("0");
          status.setMessage(loginResponse.getStatus().getMessage());
          status.setStatus(false, "Invalid UserName/Password");
        } // if
      } else {
        // No response at all means either the system key is locked or the external system did not
        // answer. The two cases get different messages, and only the second raises an alert.
        this.setLoggedIn(false);
        if (!eclSystem.isUnLock()) {
          status.setStatus(false, "Invalid System Security Key, Check system administration setting.");
        } else {
          eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::sprestUserLogin Error", "User Login failed: Error while fetching login details from the external system");
          status.setStatus(false, "Error while fetching login details from the external system");
        }
      } // if
    } catch (InvalidKeyException ex) {
      // Exception types map to distinct messages: license key, credentials, or any other
      // communication error.
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestUserLogin Exception", "Please use a valid API license key to login to the system - " + ex.getMessage(), ex);
      status.setStatus(false, "Invalid license keys. Please check whether the license key has expired.");
    } catch (AuthenticationException ex) {
      this.setLoggedIn(false);
      status.setStatus(false, "Invalid UserName/Password");
    } catch (Exception ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::sprestUserLogin Exception", "Error, communication problem with the external system - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching login details from the external system");
    }

  } // sprestUserLogin

  /**
   * Called when we're not doing a full login to just verify user hasn't been disabled or removed, etc.
   */
  private void sprestUserLoginRenew() {
    // Re-runs the REST login with the stored credentials without reloading the entity or contact.
    try {
      CustomerLoginResponse loginResponse = CallRESTAPI.loginUser(this.login.getLoginID(), this.login.getPassword(), getTomcatID(), this);
      if (loginResponse != null) {
        String isValidUser = loginResponse.getStatus().getSuccess();
        if (StringUtil.isYes(isValidUser)) {
          status.setStatus(true, "Ok");
          this.setLoggedIn(true);
          this.setSPRestConnect(new SPRestConnect(this));
          // replace is true, so a new session ID overwrites the stored one and the change is
          // logged.
          this.setSessionID(loginResponse.getSessionID(), true);
        }
      } else {
        eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::sprestUserLoginRenew Error", "User Login failed: Error while fetching login details from the external system");
        status.setStatus(false, "Error communicating with external system; no response received for login request.");
      }
    } catch (InvalidKeyException ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestUserLoginRenew Exception", "Please use a valid API license key to login to the system - " + ex.getMessage(), ex);
      status.setStatus(false, "Invalid license keys. Please check whether the license key has expired.");
    } catch (AuthenticationException ex) {
      this.setLoggedIn(false);
      status.setStatus(false, "Invalid UserName/Password");
    } catch (Exception ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::sprestUserLoginRenew Exception", "Error, communication problem with the external system - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching login details from the external system");
    }
  } //sprestUserLoginRenew 
   
  private void sprestAnonUserLogin() {
    // Anonymous credentials are looked up per user by passing this object.
    sprestAnonUserLogin(eclSystem.getAnonUser(this), eclSystem.getAnonPass(this));
  } // sprestAnonUserLogin

  private void sprestAnonUserLogin(String user, String password) {

    // Does nothing when anonymous access is off for this user or when an anonymous session already
    // exists.
    if (!eclSystem.isAllowAnonymous(this) || this.isLoggedInAnon()) {
      return;
    }

    try {
      CustomerLoginResponse loginResponse = CallRESTAPI.loginAnonUser(user, password, getTomcatID(), this);
      if (loginResponse != null) {
        String isValidUser = loginResponse.getStatus().getSuccess();
        if ("Yes".equalsIgnoreCase(isValidUser)) {
          status.setStatus(true, "Ok");
          this.setLoginID(user);
          this.setPassword(password);
          this.setContactID(loginResponse.getContactID());
          this.setEntityID(loginResponse.getEntityID());
          this.setSessionID(loginResponse.getSessionID());
          this.setLoggedInAnon(true);
          setSPRestConnect(new SPRestConnect(this));
          // The entity, and the contact when a contact ID came back, are loaded before the
          // identity fields are blanked below.
          this.setEntity(CallRESTAPI.customerInquiry(this.getEntityID(), this));
          if (!this.getContactID().isEmpty()) {
            this.setContactInfo(CallRESTAPI.contactInquiry(this.getContactID(), this));
            this.getContact().setEntityID(this.getEntityID());
          }
          // Same blanking as the anonymous XML path: the shared account's names, addresses, first
          // e-mail and first phone are cleared.
          this.getEntity().getAddress().init();
          this.getEntity().setEntityName("");
          this.getEntity().getEmailAddress(0).setAddress("");
          this.getContact().getName().init();
          this.getContact().getAddress().init();
          this.getContact().getEmailAddress(0).setAddress("");
          this.getContact().getTelephone(0).setNumber("");
          this.setShipToID(this.getEntityID());
          this.getContact().loadPreferences(this);
          // The credentials are cleared last. Session lookups still use the configured anonymous
          // credentials through createLoginCredsKey.
          this.setLoginID("");
          this.setPassword("");
        } else {
          this.setLoggedInAnon(false);
          this.setSessionID("0");
          eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser.sprestAnonUserLogin Error", "Anonymous Login Error - " + loginResponse.getStatus().getMessage());
          status.setStatus(false, loginResponse.getStatus().getMessage());
        } // if
      } else {
        this.setLoggedInAnon(false);
        this.setLoggedIn(false);
        if(!eclSystem.isUnLock()){
          status.setStatus(false, "Invalid System Security Key, Check system administration setting.");
        } else {
          eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser.sprestAnonUserLogin Error", "Anonymous Login error: Error while fetching login details from the external system");
          status.setStatus(false, "Error while fetching login details from the external system");
        }
        }
    } catch (InvalidKeyException ex) {
      this.setLoggedInAnon(false);
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestAnonUserLogin Exception", "Please use a valid license key to login to the system - " + ex.getMessage(), ex);
      status.setStatus(false, "Invalid license keys. Please check whether the license key has expired.");
    } catch (AuthenticationException ex) {
      this.setLoggedInAnon(false);
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::sprestAnonUserLogin Exception", "Anonymous login failed: The anonymous username and password does not match", ex);
      status.setStatus(false, "Invalid UserName/Password for anonymous account");
    } catch (Exception ex) {
      this.setLoggedInAnon(false);
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::sprestAnonUserLogin Exception", "Error, communication problem with the external system - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching login details from the external system");
    }

  } // sprestAnonUserLogin

  private void sprestLostLogin(String emailid) {
    try {
      UserInquiryResponse loginResponse = CallRESTAPI.lostLogin(emailid, this);
      // Any exception, including a response without a status, is reported as a communication
      // problem with success false.
      status.setSuccess(loginResponse.getStatus().getSuccess().equalsIgnoreCase("Yes"));
      status.setMessage(loginResponse.getStatus().getMessage());
      if (getStatus().isSuccess()) {
        // On success, the found user name and the value from getPasswordHash replace this user's
        // login ID and password, which lostLogin may then mail.
        this.setLoginID(loginResponse.getUser().getUserName());
        this.setPassword(loginResponse.getUser().getPasswordHash());
      }
    } catch (Exception ex) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::eclLostLogin Exception", "Error, communication problem with the external ERP system for: " + ex.getMessage(), ex);
      status.setSuccess(false);
      status.setMessage("Exception Error: communication problem with the external ERP System");
    }
  }

  @Deprecated
  private void sprestUserLogOut(String sessionID) {
    try {
      CustomerLogoutResponse logoutResponse = CallRESTAPI.logoutUser(getTomcatID(), this);
      status.setSuccess(logoutResponse.getStatus().getSuccess().equalsIgnoreCase("Yes"));
      status.setMessage(logoutResponse.getStatus().getMessage());
    } catch (Exception ex) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::sprestUserLogOut Exception", "Error, communication problem with the external ERP system for: " + ex.getMessage(), ex);
      status.setStatus(false, "Exception Error: communication problem with the external ERP System");
    }
    // The user is marked logged out whatever the response.
    this.setLoggedIn(false);
  }

  /**
   * Reads the contact for this user's contact ID into a new eclContact and returns it without
   * changing this user. The status starts false, so an XML reply lacking a ContactInquiryResponse
   * element, or a thrown exception, returns a contact whose status reports failure.
   */
  protected eclContact doContactInquiry() {
    eclContact contact = new eclContact();
    contact.getStatus().setSuccess(false);
    if (StringUtil.nullEquals(eclSystem.getErpSystem(), "Eclipse", false)) {
      try {

        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();

        Element ContactInquiry = eclSystem.createElement(request, IDMS_XML, "ContactInquiry");

        eclSystem.addSecurityElement(request, ContactInquiry, this);

        eclSystem.createTextElement(request, ContactInquiry, "ContactID", getContactID());
        // Card data is requested when element use is on, or when AVS element use is on and the
        // user is not the anonymous account.
        if (eclSystem.isUseElement() || (eclSystem.isUseElementAVS()
            && !getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(this)))) {
          eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "Yes");
        } else {
          eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "No");
        } // if

        Document doc = eclSystem.XMLSendRequest(request, status, "", true);

        NodeList ContactData = doc.getElementsByTagName("ContactInquiryResponse");
        if (ContactData.getLength() > 0) {
          contact.getStatus().loadStatus(this, (Element) ContactData.item(0));
          contact.loadContactData((Element) ContactData.item(0), UserClassification.Source.ERPCustomClassification);
        } // if
      } catch (Exception e) {
		eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclUser::doContactInquiry Exception", "communication problem with the Eclipse server, customer: " + getEntityID() + " " + getEntity().getEntityName() + " contact: " + getContactID() + " " + this.getContact().getName().getFirstName() + " " + this.getContact().getName().getLastName() + " - " + e.getMessage(), e);
      }
    } else {
      contact = CallRESTAPI.contactInquiry(contactID, this);
    }
    return contact;
  } // doContactInquiry

  public void loadCustomerList() {
    // Does nothing unless the REST API is active.
    boolean isRest = eclSystem.isRestAPIActive();
    if (isRest) {
      loadCustomerListFromRestAPI();
    }
  } // loadCustomerList

  /**
   * Turns this object into a site-user session, then fetches the customer list. A user already
   * logged in is logged out with data cleared, and a warning is raised unless that user was the
   * site user. The object stays logged in as the site user afterwards.
   */
  private void loadCustomerListFromRestAPI() {
    CustomerListResponse customerListResponse = null;
    if (this.isLoggedIn() || this.isLoggedInAnon()) {
      if (!this.getLoginID().equalsIgnoreCase(eclSystem.getSiteUser())) {
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "eclUser::loadCustomerListFromRestAPI()", getLoginChangeMessage());
      } // if
      this.eclUserLogout();
    }
    this.login.setLoginID(eclSystem.getSiteUser());
    this.login.setPassword(eclSystem.getSitePass());

    CustomerLoginResponse loginResponse = null;
    try {
      // Empty entity and contact IDs request a site session tied to no account.
      loginResponse = CallRESTAPI.loginSiteUser("", "", getTomcatID(), this);
      if (loginResponse != null) {
        String isValidUser = loginResponse.getStatus().getSuccess();
        if (("Yes".equalsIgnoreCase(isValidUser))) {
          status.setStatus(true, "Ok");
          status.setMessage(loginResponse.getStatus().getMessage());
          this.setLoggedIn(true);
          this.setSessionID(loginResponse.getSessionID());
          setSPRestConnect(new SPRestConnect(this));
        } else {
          status.setStatus(false, "No");
          status.setMessage(loginResponse.getStatus().getMessage());
          this.setLoggedIn(false);
          eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "getCustomerList - Invalid Site User !!! --> " + eclSystem.getSiteUser(), "");
        } // if
      } else {
        this.setLoggedIn(false);
        eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "getCustomerList - The Site User username and password does not match", "");
        status.setStatus(false, "Invalid UserName/Password");
      } // if
    } catch (Exception ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclUser::getCustomerList exception1", "Error, communication problem with the external system for site user login !!!  - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching site user login details from the external system");
    }
    if (loginResponse == null) {
      return;
    }
    // Without any login response the list is not fetched. License-key and authentication failures
    // here log the user out, and the list is stored only when a response arrives.
    try {
      //For getting Customers List
      customerListResponse = CallRESTAPI.getCustomerList(this);
    } catch (InvalidKeyException | AuthenticationException ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::getCustomerList exception2", "Error, communication problem with the external system - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching login details from the external system");
    }
    if (customerListResponse != null) {
      this.setCustomerList(customerListResponse.getEntitiesList());
    }
  } // loadCustomerList

  /**
   * Same site-user switch as loadCustomerListFromRestAPI, then fetches the web user list and
   * stores it when the response carries one.
   */
  public void loadWebUserList() {
    ContactListResponse contactListResponse = null;
    if (this.isLoggedIn() || this.isLoggedInAnon()) {
      if (!this.getLoginID().equalsIgnoreCase(eclSystem.getSiteUser())) {
        eclSystem.alert(LogCategory.User, LogLevel.Warn, "eclUser::loadWebUserList()", getLoginChangeMessage());
      } // if
      this.eclUserLogout();
    }
    this.login.setLoginID(eclSystem.getSiteUser());
    this.login.setPassword(eclSystem.getSitePass());

    CustomerLoginResponse loginResponse = null;
    try {
      loginResponse = CallRESTAPI.loginSiteUser("", "", getTomcatID(), this);
      if (loginResponse != null) {
        String isValidUser = loginResponse.getStatus().getSuccess();
        if (("Yes".equalsIgnoreCase(isValidUser))) {
          status.setStatus(true, "Ok");
          status.setMessage(loginResponse.getStatus().getMessage());
          this.setLoggedIn(true);
          this.setSessionID(loginResponse.getSessionID());
          setSPRestConnect(new SPRestConnect(this));
        } else {
          status.setStatus(false, "No");
          status.setMessage(loginResponse.getStatus().getMessage());
          this.setLoggedIn(false);
          eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::loadWebUserList Error", "Invalid Site User !!! --> " + eclSystem.getSiteUser());
        } // if
      } else {
        this.setLoggedIn(false);
        eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclUser::loadWebUserList Error", "Site User username and password do not match");
        status.setStatus(false, "Invalid UserName/Password");
      } // if
    } catch (Exception ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::loadWebUserList exception1", "Error, communication problem with the external system for site user login !!!  - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching site user login details from the external system");
    }
    try {
      contactListResponse = CallRESTAPI.getWebUserList(this);
      if (contactListResponse.getContactList() != null) {
        this.setContactList(contactListResponse.getContactList());
      }
    } catch (InvalidKeyException | AuthenticationException ex) {
      this.setLoggedIn(false);
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::loadUserList exception2", "Error, communication problem with the external system - " + ex.getMessage(), ex);
      status.setStatus(false, "Error while fetching login details from the external system");
    }
  } // loadWebUserList

  /**
   * Stores the servlet session ID from the request, if there is one, before the master login.
   */
  public void eclMasterUserLogin(String entity_id, String contact_id, HttpServletRequest req) {
    if (req != null) {
      setTomcatID(req.getSession().getId());
    }
    eclMasterUserLogin(entity_id, contact_id);
  } // eclMasterUserLogin(String, String, HttpServletRequest)

  public void eclMasterUserLogin(String entity_id, String contact_id, String tomcatID) {
    setTomcatID(tomcatID);
    eclMasterUserLogin(entity_id, contact_id);
  } // eclMasterUserLogin(String, String, tomcatID)
  
  /**
   * Logs in with the site credentials on behalf of the given entity and contact.
   */
  public void eclMasterUserLogin(String entity_id, String contact_id) {
    login.getLoginID();
    login.getPassword();

    // already logged in for this entity and contact
    if (this.isLoggedIn() && StringUtil.nullEquals(entity_id, this.getEntityID()) && getEntity().getStatus().isSuccess()) {
      // Returns early when already logged in for this entity with a loaded entity. A given contact
      // ID must match with a loaded contact; with no contact ID, the stored contact ID must match
      // too. E.g. entity "100", contact "" and stored contact "" returns at once.
      if (StringUtil.hasValue(contact_id)) {
        if (StringUtil.nullEquals(contact_id, this.getContactID()) && getContact().getStatus().isSuccess()) {
          return;
        }
      } else if (StringUtil.nullEquals(contact_id, this.getContactID())) {
        return;
      }
    }
    
    // Switching login to the site credentials makes isSiteUser true, which changes the security
    // elements, the credentials key and which IDs the XML login keeps.
    this.login.setLoginID(eclSystem.getSiteUser());
    this.login.setPassword(eclSystem.getSitePass());

    if (!eclSystem.isRestAPIActive()) {
      // The XML login keeps caller-supplied IDs for site users, so they are set before it runs.
      // The entity ID is also passed as the active customer in the session key.
      this.setEntityID(entity_id);
      this.setContactID(contact_id);
      eclipseLogin(eclSystem.getSiteUser(), eclSystem.getSitePass(), entity_id, null, false);
    } else {
      sprestSiteUserLogin(entity_id, contact_id);
    }
  } // eclMasterUserLogin(String, String)

  public void eclAnonUserLogin(HttpServletRequest req) {
    if (req != null) {
      setTomcatID(req.getSession().getId());
    }
    eclAnonUserLogin();
  } // eclAnonUserLogin(HttpServletRequest)

  public void eclAnonUserLogin(String tomcatID) {
    setTomcatID(tomcatID);
    eclAnonUserLogin();
  } // eclAnonUserLogin(String)

  public void eclAnonUserLogin() {
    eclAnonUserLogin(eclSystem.getAnonUser(this), eclSystem.getAnonPass(this));
  } // eclAnonUserLogin

  public void eclAnonUserLogin(String uid, String pw) {
    // Returns without action when anonymous access is off or an anonymous session already exists.
    // A full user is logged out first.
    if (!eclSystem.isAllowAnonymous(this)) {
      return;
    }
    if (isLoggedInAnon()) {
      return;
    }
    if (this.isLoggedIn() || this.isLoggedInAnon()) {
      if (!this.getLoginID().equalsIgnoreCase(uid)) {
        eclSystem.alert(LogCategory.Login, LogLevel.Warn, "eclUser::eclAnonUserLogin(" + uid + ", ******)", getLoginChangeMessage());
      } // if
      this.eclUserLogout();
    }

    if (!eclSystem.isRestAPIActive()) {
      eclipseLogin(uid, pw, null, null, true);
    } else {
      sprestAnonUserLogin(uid, pw);
    }

    // Active branches are recomputed after every attempt that passes the early returns.
    this.activeBranches=eclBranchList.getActiveBranchByUserAndExcludeSet(this, eclSystem.getExcludeBranchesSet());
  } // eclAnonUserLogin

  public void getContactEntity(String cont, String ent) {
    // Reuses the current anonymous flag to choose the credentials for the XML inquiries.
    this.getContactEntity(cont, ent, this.isLoggedInAnon());
  } // getContactEntity 

  /**
   * @param isAnonLogin Only matters for Eclipse. If true, does inquiries with anonymous credentials.
   */
  public void getContactEntity(String cont, String ent, boolean isAnonLogin) {

    // Requires some kind of login. On the XML path, one request carries a ContactInquiry, only
    // when a contact ID is stored, and an EntityInquiry, each with the security element for the
    // current login kind. That path reads the IDs stored on this user; cont and ent are used only
    // by the REST branch.
    if (!isLoggedIn() && !isLoggedInAnon()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    if (!eclSystem.isRestAPIActive()) {
      try {
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();

        if (!getContactID().isEmpty()) {
          Element ContactInquiry = eclSystem.createElement(request, IDMS_XML, "ContactInquiry");
          if (isSiteUser()) {
            eclSystem.addSecuritySitePassElement(request, ContactInquiry, this);
          } else if (isAnonLogin) {
            eclSystem.addSecurityAnonElement(request, ContactInquiry, this);
          } else {
            eclSystem.addSecurityLoginElement(request, ContactInquiry, this);
          } // if
          eclSystem.createTextElement(request, ContactInquiry, "ContactID", getContactID());
          if (eclSystem.isUseElement() || (eclSystem.isUseElementAVS()
              && !getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(this)))) {
            eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "Yes");
          } else {
            eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "No");
          } // if
        } // if

        Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
        if (isSiteUser()) {
          eclSystem.addSecuritySitePassElement(request, EntityInquiry, this);
        } else if (isAnonLogin) {
          eclSystem.addSecurityAnonElement(request, EntityInquiry, this);
        } else {
          eclSystem.addSecurityLoginElement(request, EntityInquiry, this);
        } // if
        eclSystem.createTextElement(request, EntityInquiry, "EntityID", getEntityID());
        if (eclSystem.isUseElement() || (eclSystem.isUseElementAVS()
            && !getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(this)))) {
          eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "Yes");
        } else {
          eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "No");
        } // if
        Document doc = eclSystem.XMLSendRequest(request, status, "", true);

        // Each part of the response is loaded only if present, into the existing contact and
        // entity objects.
        NodeList ContactData = doc.getElementsByTagName("ContactInquiryResponse");
        if (ContactData.getLength() > 0) {
          contactInfo.getStatus().loadStatus(this, (Element) ContactData.item(0));
          contactInfo.loadContactData((Element) ContactData.item(0), UserClassification.Source.ERPCustomClassification);
        } // if

        NodeList EntityData = doc.getElementsByTagName("EntityInquiryResponse");
        if (EntityData.getLength() > 0) {
          entity.getStatus().loadStatus(this, (Element) EntityData.item(0));
          entity.loadEntityData((Element) EntityData.item(0));
          // An entity with no ship-tos gets a default ship-to built from itself.
          if (entity.getShipToCount() == 0) {
            eclShipTo _ship = new eclShipTo(entity);
            _ship.setDefaultShip(true);
            entity.setShipTo(_ship);
          }
          // Collects the ship-tos other than the account itself. The account's own entry is linked
          // to the just-loaded entity instead of being fetched.
          Vector shiptos = new Vector();
          boolean loadShipToData = true;
          for (int i = 0; i < entity.getShipToCount(); i++) {
            if (!entity.getEntityID().equalsIgnoreCase(entity.getShipTo(i).getEntityID())) {
              shiptos.addElement(entity.getShipTo(i));
              // If any collected ship-to is partial, details are not fetched for the list, and
              // that ship-to gets this user attached.
              if (entity.getShipTo(i).getEntity().isPartialShipTo()) {
                loadShipToData = false;
                entity.getShipTo(i).getEntity().setWebUser(this);
              } // if
            } else {
              entity.getShipTo(i).setEntity(entity);
            }
          } // for loop

          if (shiptos.size() > 0 && loadShipToData) {
            // Fetches details for the collected ship-tos, then reduces the list to one default
            // ship-to in the usual order.
            entity.getEntityShipList(this, shiptos);

            boolean defaultShipToFound = false;
            for (int i = 0; i < entity.getShipToCount(); i++) {
              if (!defaultShipToFound && entity.getShipTo(i).isDefaultShip()) {
                defaultShipToFound = true;
              } else {
                entity.getShipTo(i).setDefaultShip(false);
              } // if
            } // for loop

            // Check to see if entID shipto is still in the customer list
            if (!defaultShipToFound) {
              eclShipTo btst = entity.getShipTo(this.getEntityID());
              if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
                btst.setDefaultShip(true);
                defaultShipToFound = true;
              } // if
            } // if

            // set first active shipto to defaultShip
            if (!defaultShipToFound) {
              for (int i = 0; i < entity.getShipToCount(); i++) {
                if (entity.getShipTo(i).getEntity().getCredit().isOrderEntryOK()
                    && entity.getShipTo(i).isActive()) {
                  entity.getShipTo(i).setDefaultShip(true);
                  defaultShipToFound = true;
                  break;
                } // if
              } // for loop
            } // if
            if (!defaultShipToFound) {
              entity.getShipTo(0).setDefaultShip(true);
            } // if
          } // if

        } // if
      } catch (Exception e) {
        // Any exception marks the user logged out and stores a communication error.
        this.setLoggedIn(false);
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclUser::getContactEntity Exception", "Error, communication problem with the Eclipse server - Customer:" + getEntityID() + " Contact:" + getContactID() + " - " + e.getMessage(), e);
        status.setStatus(false, "eclUser::getContactEntity - Exception Error: communication problem with the Eclipse server");
      } // try
    } else {
      getContactEntityFromERP(cont, ent);
    } // if
  } // getContactEntity

  public void getContactEntity(String cont, String ent, int numbShipTos) {
    this.getContactEntity(cont, ent, numbShipTos, this.isLoggedInAnon());
  } // getContactEntity 

  /**
   * @param isAnonLogin Only matters for eclipse. If true, does inquiries with anon login
   */
  public void getContactEntity(String cont, String ent, int numShipTos, boolean isAnonLogin) {
    // Same as the overload without a count, except that only the first numShipTos ship-tos are
    // examined for detail loading; a negative or too large count examines all. With 20 ship-tos
    // and a count of 5, indexes 0 to 4 are collected and the rest stay in the list unloaded.
    if (!isLoggedIn() && !isLoggedInAnon()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    if (!eclSystem.isRestAPIActive()) {
      try {
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();

        if (!getContactID().isEmpty()) {
          Element ContactInquiry = eclSystem.createElement(request, IDMS_XML, "ContactInquiry");
          if (isSiteUser()) {
            eclSystem.addSecuritySitePassElement(request, ContactInquiry, this);
          } else if (isAnonLogin) {
            eclSystem.addSecurityAnonElement(request, ContactInquiry, this);
          } else {
            eclSystem.addSecurityLoginElement(request, ContactInquiry, this);
          } // if
          eclSystem.createTextElement(request, ContactInquiry, "ContactID", getContactID());
          if (eclSystem.isUseElement() || (eclSystem.isUseElementAVS()
              && !getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(this)))) {
            eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "Yes");
          } else {
            eclSystem.createTextElement(request, ContactInquiry, "IncludeCreditCardData", "No");
          } // if
        } // if

        Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
        if (isSiteUser()) {
          eclSystem.addSecuritySitePassElement(request, EntityInquiry, this);
        } else if (isAnonLogin) {
          eclSystem.addSecurityAnonElement(request, EntityInquiry, this);
        } else {
          eclSystem.addSecurityLoginElement(request, EntityInquiry, this);
        } // if
        eclSystem.createTextElement(request, EntityInquiry, "EntityID", getEntityID());
        if (eclSystem.isUseElement() || (eclSystem.isUseElementAVS()
            && !getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(this)))) {
          eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "Yes");
        } else {
          eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "No");
        } // if
        Document doc = eclSystem.XMLSendRequest(request, status, "", true);

        NodeList ContactData = doc.getElementsByTagName("ContactInquiryResponse");
        if (ContactData.getLength() > 0) {
          contactInfo.getStatus().loadStatus(this, (Element) ContactData.item(0));
          contactInfo.loadContactData((Element) ContactData.item(0), UserClassification.Source.ERPCustomClassification);
        } // if

        NodeList EntityData = doc.getElementsByTagName("EntityInquiryResponse");
        if (EntityData.getLength() > 0) {
          entity.getStatus().loadStatus(this, (Element) EntityData.item(0));
          entity.loadEntityData((Element) EntityData.item(0));
          if (entity.getShipToCount() == 0) {
            eclShipTo _ship = new eclShipTo(entity);
            _ship.setDefaultShip(true);
            entity.setShipTo(_ship);
          }
          Vector shiptos = new Vector();
          boolean loadShipToData = true;
          int numShipTosToLoad = entity.getShipToCount();
          if (numShipTos < entity.getShipToCount() && numShipTos >= 0) {
            numShipTosToLoad = numShipTos;
          }
          for (int i = 0; i < numShipTosToLoad; i++) {
            if (!entity.getEntityID().equalsIgnoreCase(entity.getShipTo(i).getEntityID())) {
              shiptos.addElement(entity.getShipTo(i));
              if (entity.getShipTo(i).getEntity().isPartialShipTo()) {
                loadShipToData = false;
                entity.getShipTo(i).getEntity().setWebUser(this);
              } // if
            } else {
              entity.getShipTo(i).setEntity(entity);
            }
          } // for loop

          if (shiptos.size() > 0 && loadShipToData) {
            entity.getEntityShipList(this, shiptos);

            boolean defaultFound = false;
            for (int i = 0; i < entity.getShipToCount(); i++) {
              if (!defaultFound && entity.getShipTo(i).isDefaultShip()) {
                defaultFound = true;
              } else {
                entity.getShipTo(i).setDefaultShip(false);
              } // if
            } // for loop

            // Check to see if entID shipto is still in the customer list
            if (!defaultFound) {
              eclShipTo btst = entity.getShipTo(this.getEntityID());
              if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
                btst.setDefaultShip(true);
                defaultFound = true;
              } // if
            } // if

            // set first active shipto to defaultShip
            if (!defaultFound) {
              for (int i = 0; i < entity.getShipToCount(); i++) {
                if (entity.getShipTo(i).getEntity().getCredit().isOrderEntryOK()
                    && entity.getShipTo(i).isActive()) {
                  entity.getShipTo(i).setDefaultShip(true);
                  defaultFound = true;
                  break;
                } // if
              } // for loop
            } // if
            if (!defaultFound) {
              entity.getShipTo(0).setDefaultShip(true);
            } // if
          } // if

        } // if
      } catch (Exception e) {
        this.setLoggedIn(false);
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclUser::getContactEntity Exception", "Error, communication problem with the Eclipse server - Customer:" + getEntityID() + " Contact:" + getContactID() + " - " + e.getMessage(), e);
        status.setStatus(false, "eclUser::getContactEntity - Exception Error: communication problem with the Eclipse server");
      } // try
    } else {
      getContactEntityFromERP(cont, ent);
    } // if
  } // getContactEntity

  /**
   * REST counterpart: reads contact cont and entity ent, links the contact to the loaded entity
   * and sets the initial ship-to to that account. setEntity also updates entityID, so the loop and
   * fallbacks below compare against the new account.
   */
  public void getContactEntityFromERP(String cont, String ent) {
    try {
      this.setContactInfo(CallRESTAPI.contactInquiry(cont, this));
      this.setEntity(CallRESTAPI.customerInquiry(ent, this));
      this.getContactInfo().setEntityID(entity.getEntityID());
      this.setShipToID(this.getEntityID());

      boolean found = false;
      // The account's own ship-to entry gets its entity replaced by the one from a new eclShipTo
      // built on the loaded entity; found records that such an entry exists.
      for (int i = 0; i < entity.getShipToCount(); i++) {
        if (entity.getShipTo(i).getEntity().getEntityID().equalsIgnoreCase(this.getEntityID())) {
          eclShipTo _shipbill = new eclShipTo(entity);
          entity.getShipTo(i).setEntity(_shipbill.getEntity());
          found = true;
          break;
        } // if
      } // for loop

      // A default ship-to is added when there are no ship-tos, or when the own entry is missing
      // under the "Standalone" or "Covestone" ERP names.
      if (entity.getShipToCount() == 0 || (!found && (eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || eclSystem.getErpSystem().equalsIgnoreCase("Covestone")))) {
        eclShipTo _ship = new eclShipTo(entity);
        _ship.setDefaultShip(true);
        entity.setShipTo(_ship);
      }
      boolean defaultFound = false;
      for (int i = 0; i < entity.getShipToCount(); i++) {
        if (!defaultFound && entity.getShipTo(i).isDefaultShip()) {
          defaultFound = true;
        } else {
          entity.getShipTo(i).setDefaultShip(false);
        } // if
      } // for loop

      // Check to see if entID shipto is still in the customer list
      if (!defaultFound) {
        eclShipTo btst = entity.getShipTo(this.getEntityID());
        if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
          btst.setDefaultShip(true);
          defaultFound = true;
        } // if
      } // if

      // set first active shipto to defaultShip
      if (!defaultFound) {
        for (int i = 0; i < entity.getShipToCount(); i++) {
          if (entity.getShipTo(i).getEntity().getCredit().isOrderEntryOK()
              && entity.getShipTo(i).isActive()) {
            entity.getShipTo(i).setDefaultShip(true);
            defaultFound = true;
            break;
          } // if
        } // for loop
      } // if
      if (!defaultFound) {
        entity.getShipTo(0).setDefaultShip(true);
      } // if

      // Success is written to the contact, entity and user status only after every step above has
      // completed. Any exception leaves a communication error instead.
      getContact().loadPreferences(this);
      getContact().getStatus().setStatus(true, "Ok");
      getEntity().getStatus().setStatus(true, "Ok");
      status.setStatus(true, "Ok");
    } catch (Exception e) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::getContactEntity Exception", "Error, communication problem with the ERP Service - Customer:" + getEntityID() + " Contact:" + getContactID() + " - " + e.getMessage(), e);
      status.setStatus(false, "eclUser::getContactEntity - Exception Error: communication problem with the ERP Service");
    }
  }

  /**
   * Copies the entity's credit cards onto the contact unless a card with the same number is
   * already there. E.g. entity cards A and B and contact card B: only A is added. Requires a full
   * login.
   */
  public void combineCreditCards() {

    if (!isLoggedIn()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }

    for (int i = 0; i < getEntity().getCreditCardCount(); i++) {
      boolean addcard = true;
      for (int j = 0; j < getContact().getCreditCardCount(); j++) {
        if (getEntity().getCreditCard(i).getCardNumber().equals(
            getContact().getCreditCard(j).getCardNumber())) {
          addcard = false;
        } // if
      } // for loop
      if (addcard) {
        getContact().setCreditCard(getEntity().getCreditCard(i));
      } // if
    } // for loop

  } // combineCreditCards

  public boolean isDuplicateEmail(String emailInfo) {
    // Only non-"Eclipse" ERPs check: a successful lost-login lookup for the address means a user
    // already has it, and for "Eclipse" the result is always false. The lookup also writes the
    // found credentials onto this user's login.
    return	!StringUtil.nullEquals(eclSystem.getErpSystem(), "Eclipse", false) ?
      lostLogin(emailInfo, false) : false;
  }
  
  public boolean eclLostLogin(String emailInfo) {
    // Lost-login request that, on the REST path, also mails the credentials.
    return lostLogin(emailInfo, true);
  } // eclLostLogin

  /**
   * @param passwordLost - if a lost password email should go out
   */
  private boolean lostLogin(String emailInfo, boolean passwordLost) {
    // The XML path sends a LostLoginInquiry with site security and reports only the status. The
    // REST path looks the user up, which overwrites this user's login ID and password, and sends
    // the e-mail only when asked and when both values came back non-empty.
    if (!eclSystem.isRestAPIActive()) {
      try {
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();

        Element LostLogin = eclSystem.createElement(request, IDMS_XML, "LostLoginInquiry");
        eclSystem.addSecuritySiteElement(request, LostLogin);
        eclSystem.createTextElement(request, LostLogin, "EmailAddress", emailInfo);

        eclSystem.XMLSendRequest(request, status, "", true);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclUser::eclLostLogin Exception", "Error, communication problem with the Eclipse server for: " + emailInfo + " - " + e.getMessage(), e);
        status.setSuccess(false);
        status.setMessage("Exception Error: communication problem with the Eclipse server");
      }
    } else {
      this.sprestLostLogin(emailInfo);
      if (passwordLost && !StringUtil.isEmpty(this.getLoginID()) && !StringUtil.isEmpty(this.getPassword())) {
        sendLostPasswordEmail(emailInfo);
      }
    }
    return this.getStatus().isSuccess();
  } // eclLostLogin

  /**
   * Returns the looked-up login under the keys "username" and "password". If the lookup fails, the
   * map holds whatever credentials were already on login.
   */
  public HashMap eclLostLoginInfo(String email) {

    this.sprestLostLogin(email);

    HashMap<String, String> userInfo = new HashMap<>();
    userInfo.put("username", this.getLoginID());
    userInfo.put("password", this.getPassword());

    return userInfo;

  } // eclLostLoginInfo

  public void logInUserForPunchout(String uniqueName, String userEmail, HttpServletRequest htreq, boolean createUser) {
    logInUserForPunchout(uniqueName, userEmail, "", "", "", "", htreq, createUser);
  }

  /**
   * Punchout login for a buyer identified by uniqueName, under the company account stored on this
   * user. An admin site-user session lists the account's contacts, and an exact login-ID match
   * logs this user in as that contact. Otherwise a new contact can be created from supplied or
   * derived names, e-mail and phone. Missing or invalid data ends with the company credentials
   * restored, the known values saved in the punchout fields and a "Prompt for ..." status.
   */
  public void logInUserForPunchout(String uniqueName, String userEmail, String firstName, String lastName, String userPhone, String userFax, HttpServletRequest htreq, boolean createUser) {

    // log in as the contact whose login ID matches uniqueName; otherwise create it (when allowed) or prompt for missing data
    eclUser adminUser = new eclUser(this.getSiteCode());
    boolean contactExists = false;
    boolean emailInUse = false;
    // The company credentials from the punchout session are kept, to become the new contact's
    // password and to be restored whenever data must be prompted for.
    String companyLoginID = this.getLogin().getLoginID();
    String companyPassword = this.getLogin().getPassword();

    // Site-user session for this user's entity, with no contact.
    adminUser.eclMasterUserLogin(this.getEntityID(), "");
    if (!adminUser.getStatus().isSuccess()) {
      this.getStatus().setStatus(adminUser.getStatus().isSuccess(), adminUser.getStatus().getMessage());
      return;
    }
    // Logs out without clearing data, so the entity ID and punchout settings survive for the steps
    // below.
    this.eclUserLogout(false);

    // The REST contact search is used only when the API key equals "FSG"; otherwise each contact
    // ID listed on the entity is loaded one at a time.
    boolean contactSearchEnabled = StringUtil.nullEquals(eclSystem.getApiKey(), "FSG", false);
    if (contactSearchEnabled) {
      List<eclContact> contactsMatchingUsername = CallRESTAPI.contactSearch(uniqueName, "", "", "", adminUser.getEntity().getEntityID(), adminUser);
      for (eclContact c: contactsMatchingUsername) {
        // A contact is skipped only when both its login ID and its first e-mail contain "DELETED".
        if (c.getStatus().isSuccess() && (!c.getLogin().getLoginID().contains("DELETED") || !c.getEmailAddress(0).getAddress().contains("DELETED"))) {
          // Login IDs must match exactly, case included. A match logs in as that contact and ends
          // the search.
          if (c.getLogin().getLoginID().equals(uniqueName)) {
            //uniqueName already in use for this contact
            contactExists = true;
            //so just login as this contact
            eclUserLogin(c.getLogin().getLoginID(), c.getLogin().getPassword(), htreq);
            break;
          }
          // An e-mail match only blocks creating a new contact; the search goes on in case the
          // login ID turns up later.
          if (c.getEmailAddress(0).getAddress().equals(userEmail)) {
            emailInUse = true;
            //continue searching existing contacts to see if the loginID passed belongs to this contact
          }
        }
      }
    } else {
      for (int i = 0; i < adminUser.getEntity().getContactCount(); i++) {
        String contactId = adminUser.getEntity().getContact(i);
        eclContact c = new eclContact();
        c.newContact();
        c.getContact(adminUser, contactId);
        if (c.getStatus().isSuccess() && (!c.getLogin().getLoginID().contains("DELETED") || !c.getEmailAddress(0).getAddress().contains("DELETED"))) {
          if (c.getLogin().getLoginID().equals(uniqueName)) {
            //uniqueName already in use for this contact
            contactExists = true;
            //so just login as this contact
            eclUserLogin(c.getLogin().getLoginID(), c.getLogin().getPassword(), htreq);
            break;
          }
          if (c.getEmailAddress(0).getAddress().equals(userEmail)) {
            emailInUse = true;
            //continue searching existing contacts to see if the loginID passed belongs to this contact
          }
        }
      }
    }

    if (!contactExists && createUser) {
      // Splitting drops empty tokens, so "ALPHA  BETA" with two spaces still gives two names.
      String[] splitNames = StringUtils.split(uniqueName, " ");
            
      //names come from firstName/lastName or from a uniqueName of two words; otherwise prompt for them
      userPhone = StringUtil.formatPhoneNumber(userPhone);
      // Phone and fax are normalized by formatPhoneNumber before validation.
      userFax = StringUtil.formatPhoneNumber(userFax);
      // Names are usable when both were supplied, or when uniqueName splits into two words. "ALPHA
      // BETA" passes; "ALPHA" and "ALPHA BETA GAMMA" do not unless firstName and lastName are
      // given.
      if (!StringUtil.isEmpty(firstName) && !StringUtil.isEmpty(lastName) || splitNames.length != 1 && splitNames.length < 3) {
        if (!StringUtil.isEmpty(userEmail) && StringUtil.isValidEmailAddress(userEmail)) {
          if (!StringUtil.isEmpty(userPhone) && StringUtil.isValidPhoneNumber(userPhone)) {
            // A new contact is built, submitted through the admin session and then logged in; a
            // failed submit copies its status here.
            if (!emailInUse) {
              eclContact newContact = populateNewContactForPunchout(uniqueName, userEmail, companyPassword, adminUser.getEntity(), firstName, lastName, userPhone, userFax);
              if (newContact == null) {
                // populateNewContactForPunchout has already copied the failing status.
                return;
              } // if
              newContact.submitNewContact(adminUser);
              if (newContact.getStatus().isSuccess()) {
                eclUserLogin(newContact.getLogin().getLoginID(), newContact.getLogin().getPassword(), htreq);
              } else {
                this.getStatus().setStatus(newContact.getStatus().isSuccess(), newContact.getStatus().getMessage());
              }
            } else {
              //otherwise error in data passed - can't create new contact if email address already in use by another user
              this.getStatus().setStatus(false, "Cannot create new contact for UNIQUENAME " + uniqueName + " as email address " + userEmail + " is already associated with another user");
            }
          } else {
            //Phone number prompt is required/created if an incorrect value is passed.
            this.setLoginID(companyLoginID);
            this.setPassword(companyPassword);
            // When not supplied, the names default to the upper-cased first and second words of
            // uniqueName, e.g. "alpha beta" gives ALPHA and BETA.
            this.setPunchout_firstName(StringUtil.isEmpty(firstName) ? splitNames[0].toUpperCase() : firstName);
            this.setPunchout_lastName(StringUtil.isEmpty(lastName) ? splitNames[1].toUpperCase() : lastName);
            this.setPunchout_userEmail(userEmail);
            this.setPunchout_userPhone(userPhone);
            this.setPunchout_userFax(userFax);
            this.getStatus().setStatus(false, "Prompt for Telephone number Required");
          }
        } else {
          //email address prompt is required/created if an incorrect value is passed.
          this.setLoginID(companyLoginID);
          this.setPassword(companyPassword);
          this.setPunchout_firstName(StringUtil.isEmpty(firstName) ? splitNames[0].toUpperCase() : firstName);
          this.setPunchout_lastName(StringUtil.isEmpty(lastName) ? splitNames[1].toUpperCase() : lastName);
          this.setPunchout_userEmail(userEmail);
          this.setPunchout_userPhone(userPhone);
          this.setPunchout_userFax(userFax);
          this.getStatus().setStatus(false, "Prompt for Email Address Required");
          // An empty e-mail replaces the message just set with one that also asks for a phone.
          if (StringUtil.isEmpty(userEmail)) {
            this.getStatus().setStatus(false, "Prompt for Email Address and Phone required");
          }
        }
      } else {
        //prompt for the missing fields but retain any data already received
        this.setLoginID(companyLoginID);
        this.setPassword(companyPassword);
        this.setPunchout_userEmail(userEmail);
        this.setPunchout_userPhone(userPhone);
        this.setPunchout_userFax(userFax);
        
        //with more than 2 words in uniqueName, take the first word as first name and the rest as last name
        if (splitNames.length >= 3) {
          // Three or more words split at the first space only, so "alpha beta gamma" gives ALPHA
          // and BETA GAMMA.
          splitNames = StringUtils.split(uniqueName, " ", 2);
          this.setPunchout_firstName(splitNames[0].toUpperCase());
          this.setPunchout_lastName(splitNames[1].toUpperCase());
        }
        
        // Each later setStatus replaces the message. A valid e-mail with a phone keeps the
        // name-only prompt; a valid e-mail without a phone adds phone; an invalid e-mail with a
        // phone adds e-mail; an invalid e-mail without a phone asks for names, phone and e-mail.
        this.getStatus().setStatus(false, "Prompt for First and Last Name required");
        if (StringUtil.isEmpty(userEmail) || !StringUtil.isValidEmailAddress(userEmail)) {
          this.getStatus().setStatus(false, "Prompt for First Name, Last Name and Email Address required");
        }
        if (!StringUtil.isEmpty(userEmail) && StringUtil.isValidEmailAddress(userEmail) || !StringUtil.isEmpty(userPhone)) {
          if (StringUtil.isEmpty(userPhone)) {
            this.getStatus().setStatus(false, "Prompt for First Name, Last Name, and Phone required");
          }
        } else {
          this.getStatus().setStatus(false, "Prompt for First Name, Last Name, Phone and Email Address required");
        }
      }
    }
  }

  /**
   * Fills this user's own contact object, not a copy, with the new login, e-mail, names, phone and
   * fax, then returns it for submission. An admin site-user login is checked first; if it fails,
   * its status is copied and null is returned.
   */
  private eclContact populateNewContactForPunchout(String username, String userEmail, String companyPassword, eclEntity company, String fName, String lName, String phone, String fax) {

    eclUser adminUser = new eclUser(this.getSiteCode());
    adminUser.eclMasterUserLogin("", this.getContactID());
    if (!adminUser.getStatus().isSuccess()) {
      this.getStatus().setStatus(adminUser.getStatus().isSuccess(), adminUser.getStatus().getMessage());
      return null;
    }

    eclContact newContact = this.getContactInfo();
    eclLogin newLogin = new eclLogin();
    newLogin.setLoginID(username);
    newLogin.setPassword(companyPassword);
    newContact.setLogin(newLogin);
    newContact.updateEmailAddress(userEmail);

    eclName name = new eclName();
    // Both names default to the whole trimmed username. A multi-word username splits at the first
    // space, and supplied names take priority. All names are upper-cased, so "alpha q beta" gives
    // ALPHA and Q BETA.
    String firstName = username.trim();
    String lastName = username.trim();

    // first word is the first name, the rest is the last name
    String[] splitNames = StringUtils.split(username, " ", 2);
    if (splitNames.length > 1) {
      firstName = splitNames[0].trim();
      lastName = splitNames[1].trim();
    }
    name.setFirstName(StringUtil.isEmpty(fName) ? firstName.toUpperCase() : fName.toUpperCase());
    name.setLastName(StringUtil.isEmpty(lName) ? lastName.toUpperCase() : lName.toUpperCase());
    newContact.setName(name);

    eclTelephone newPhone = new eclTelephone(phone);
    newPhone.setDescription("Phone");
    newContact.setTelephoneMain(newPhone);

    // A null fax becomes an empty number.
    if (fax == null) {
      fax = "";
    }
    eclTelephone newFax = new eclTelephone(fax);
    newFax.setDescription("Fax");
    newContact.setTelephoneFax(newFax);

    newContact.setTitle("");
    newContact.setEntityID(company.getEntityID());
    // The new contact uses the account's address.
    newContact.setUseEntityAddress(true);

    return newContact;
  } // populateNewContactForPunchout

  public void setOCI_session(String l, String p, String c, String h, String t, String v) {
    // The shorter overloads pad the optional fields with empty strings.
    setOCI_session(l, p, c, h, t, v, "", "", "", "");
  } // setOCI_session

  public void setOCI_session(String l, String p, String c, String h, String t, String v, String f, String n, String q) {
    setOCI_session(l, p, c, h, t, v, f, n, q, "");
  } // setOCI_session

  public void setOCI_session(String l, String p, String c, String h, String t, String v, String f, String n, String q, String s) {
    setOCI_session(l, p, c, h, t, v, f, n, q, s, "", "", "", "");
  } // setOCI_session

  /**
   * Activates OCI and stores the session's login, password, catalog and hook URL unconditionally.
   * The remaining values overwrite only when non-empty, so initUser's defaults, such as target
   * "_top" and version "3.0", survive blank parameters.
   */
  public void setOCI_session(String l, String p, String c, String h, String t, String v, String f, String n, String q, String s, String uniqueName, String userEmail, String userPhone, String userFax) {
    this.setOCI_active(true);
    this.setLoginID(l);
    this.setPassword(p);
    this.setOCI_catalog(c);
    this.setOCI_hookURL(h);
    if (t.length() > 0) {
      this.setOCI_target(t);
    } // if
    if (v.length() > 0) {
      this.setOCI_version(v);
    } // if
    if (f.length() > 0) {
      this.setOCI_function(f);
    } // if
    if (n.length() > 0) {
      this.setOCI_productID(n);
    } // if
    if (q.length() > 0) {
      this.setOCI_productQty(q);
    } // if
    if (s.length() > 0) {
      this.setOCI_searchStr(s);
    } // if
    if (uniqueName.length() > 0) {
      this.setPunchout_uniqueName(uniqueName);
    } // if
    if (userEmail.length() > 0) {
      this.setPunchout_userEmail(userEmail);
    } // if
    if (!StringUtil.isEmpty(userPhone)) {
      this.setPunchout_userPhone(userPhone);
    } // if
    if (!StringUtil.isEmpty(userFax)) {
      this.setPunchout_userFax(userFax);
    } // if
  } // setOCI_session

  @Deprecated
  public boolean setAriba_session(String sid) {
    // Forwards with empty contact data and no request.
    return setAriba_session(sid, "", "", "", "", "", null);
  } // setAriba_session

  public boolean setAriba_session(String sid, String userEmail, String firstName, String lastName, String userPhone, String userFax, HttpServletRequest htreq) {

    // The eclAriba helper is created with this user's trace flag on first use.
    if (ariba == null) {
      ariba = new eclAriba(isTrace());
    } // if

    // Ariba_active mirrors whether sessionSetup succeeded, and that flag is returned.
    if (getAriba().sessionSetup(this, sid, userEmail, firstName, lastName, userPhone, userFax, htreq)) {
      this.setAriba_active(true);
    } else {
      this.setAriba_active(false);
    } // if

    return this.isAriba_active();

  } // setAriba_session

  public Document setAriba_session(String xmldata, HttpServletRequest htreq, HttpServletResponse htres) {

    if (ariba == null) {
      ariba = new eclAriba(isTrace());
    } // if

    Document resp = ariba.sessionSetup(this, xmldata, htreq, htres);
    // For the XML variant the flag follows this user's status after sessionSetup, not the returned
    // document.
    if (this.getStatus().isSuccess()) {
      this.setAriba_active(true);
    } else {
      this.setAriba_active(false);
    } // if

    return resp;

  } // setAriba_session

  public eclStoreFront getStoreFront() {
    // Null when no storefronts are configured or no site code has been chosen.
    if (eclStoreFrontList.getStoreFrontCount() > 0) {
      if (getSiteCode().length() > 0) {
        return eclStoreFrontList.getStoreFront(this);
      } // if
    } // if
    return null;
  } // getStoreFront

  public void setStoreFront(HttpServletRequest request, eclWebTemplate silver) {
    if (eclSystem.getStoreFrontCount() <= 0) {
      return;
    }
    String prevsf = getSiteCode();
    setStoreFront(request);
    // The template is re-initialized only when the chosen site code changed, compared
    // case-insensitively.
    if (!prevsf.equalsIgnoreCase(getSiteCode())) {
      silver.init();
    }
  } // setStoreFront

  /**
   * Picks the site code in this order: host name match, refid or catalogid URL parameter, a
   * reverse scan, then the default storefront. A null request, or no storefronts at all, leaves
   * the site code unchanged.
   */
  public void setStoreFront(HttpServletRequest request) {

    if (request == null) {
      return;
    }

    if (eclSystem.getStoreFrontCount() <= 0) {
      return;
    }

    // try server name to determine site code
    String _dmn = request.getServerName();
    if (_dmn == null) {
      _dmn = "";
    } // if
    // When both environment variables are set, occurrences of SP_HOST_MAP_FROM in the host name
    // are replaced by SP_HOST_MAP_TO before matching.
    if (System.getenv("SP_HOST_MAP_FROM") != null && System.getenv("SP_HOST_MAP_TO") != null) {
      _dmn = _dmn.replace(System.getenv("SP_HOST_MAP_FROM"), System.getenv("SP_HOST_MAP_TO"));
    }
    // Forward scan. An eligible storefront is active for this user, has a server name containing
    // the host (ignoring case), and is not punchout-only unless OCI or Ariba is active. Each match
    // overwrites the site code, so the last match wins unless one whose access list contains
    // "include" stops the scan.
    for (int i = 0; i < eclSystem.getStoreFrontCount(); i++) {
      eclStoreFront storefrontI = eclStoreFrontList.getStoreFront(i);
      if (!storefrontI.getServerName().isEmpty() && storefrontI.isActive(this)
          && (!storefrontI.isPunchoutRequired() || this.isOCI_active()
          || this.isAriba_active())
          && storefrontI.getServerName().toLowerCase().contains(_dmn.toLowerCase())) {
        setSiteCode(storefrontI.getName());
        if (storefrontI.getAccessList().toLowerCase().contains("include")) {
          break;
        } // if
      } // if
    } // for loop

    // see if refid included in request in order to set site code
    String storefront = eclSystem.getURLParameter(request, "refid");
    // A refid parameter, or failing that a catalogid one, overrides the host choice when that
    // storefront is active for this user or active in general and the punchout rules allow it.
    if (storefront == null) {
      storefront = eclSystem.getURLParameter(request, "catalogid");
    }
    if (storefront == null) {
      storefront = "";
    }
    if (!StringUtil.isEmpty(storefront)) {
      eclStoreFront refidStoreFront = eclStoreFrontList.getStoreFront(storefront);
      if (refidStoreFront.isActive(this)
          && (!refidStoreFront.isPunchoutRequired() || this.isOCI_active()
          || this.isAriba_active())) {
        this.setSiteCode(storefront);
      } else if (refidStoreFront.isActive()
          && (!refidStoreFront.isPunchoutRequired() || this.isOCI_active()
          || this.isAriba_active())) {
        this.setSiteCode(storefront);
      } // if
    } // if

    // if all else fails, go to last one defined
    if (StringUtil.isEmpty(getSiteCode())) {
      // Scanning downward without stopping leaves the match with the lowest index in siteCode.
      // This pass checks general activity rather than activity for this user.
      for (int i = eclSystem.getStoreFrontCount() - 1; i >= 0; i--) {
        eclStoreFront storefrontI = eclStoreFrontList.getStoreFront(i);
        if (storefrontI.isActive()
            && storefrontI.getServerName().toLowerCase().contains(_dmn.toLowerCase())
            && (!storefrontI.isPunchoutRequired() || this.isOCI_active()
            || this.isAriba_active())) {
          setSiteCode(storefrontI.getName());
        } // if
      } // for loop
    } // if

    // set site code to the default one
    if (StringUtil.isEmpty(getSiteCode())) {
      // Final fallback, so the site code is never left empty.
      setSiteCode(eclStoreFrontList.getDefaultStoreFront().getName());
    } // if

  } // setStoreFront

  public boolean customerFileImport(String filePath, HttpServletRequest httpreq, String logfile)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    return customerFileImport(filePath, httpreq, logfile, null);
  }

  /**
   * Makes two passes over the file. The first counts records for progress reporting; the second
   * turns each tab-separated line into an eclEntity and sends it with updateErpEntity. Requires a
   * full login. A bad record is logged and skipped, while a cancelled task or an unreadable file
   * ends the import with false.
   */
  public boolean customerFileImport(String filePath, HttpServletRequest httpreq, String logfile, ProcessMetadata importMetadata)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

    String CUSTOMER_RECORD_MATCH = "Customer"; //value used to match and skip the heading that is passed through in the import file (to prevent record count from being +1)

    if (!isLoggedIn()) {
      eclSystem.alert(LogCategory.User, LogLevel.Error, "eclUser::customerFileImport Error", "Error, user is not logged in");
      status.setStatus(false, "eclUser::customerFileImport error - user is not logged in");
      return false;
    }

    if (importMetadata == null) {
      // A local tracker is used when none is given, so the progress calls need no null checks.
      importMetadata = new ProcessMetadata();
    }

    String msg;
    int totalRecords = 0;

    //read customer records to total for reporting purposes
    {
      try (BufferedReader fileIn = new BufferedReader(new FileReader(filePath))) {
        String fileln = fileIn.readLine();
        for (; fileln != null; fileln = fileIn.readLine()) {
          // Blank lines and lines starting with "Customer" are not counted, matching the skip rule
          // in the second pass.
          if (!fileln.trim().isEmpty() && !fileln.startsWith(CUSTOMER_RECORD_MATCH)) {
            totalRecords++;
          }
        }
      } catch (Exception ex) {
        msg = "error reading file " + filePath;
        eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
        status.setStatus(false, msg);
        return false;
      }
    }

    eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\tCustomer Import started, " + totalRecords + " customer records found");
    importMetadata.setTaskStatus(TaskTracker.StatusType.InProgress, "Customer Import started, " + totalRecords + " customer records found.");

    int currentRecord = 0;
    int recordsUpdated = 0;
    int recordsSkipped = 0;
    String currentEntityId = "unknown";
    try (BufferedReader fileIn = new BufferedReader(new FileReader(filePath))) {
      StringBuilder sb = new StringBuilder();
      String strD = "~";
      String strEmpty = "";
      String strEntityId = null;

      // An empty file yields no records and goes straight to the summary.
      if (fileIn.ready()) {
        String fileln = fileIn.readLine();

        for (; fileln != null; fileln = fileIn.readLine()) {
          try {

            if (fileln.trim().isEmpty() || fileln.startsWith(CUSTOMER_RECORD_MATCH)) {
              continue;
            }
            
            currentRecord++;
            // Reset so that a failure before the ID is parsed is reported as "unknown".
            currentEntityId = "unknown";

            importMetadata.setTaskStatus(TaskTracker.StatusType.InProgress,"Processing record " + currentRecord + " of " + totalRecords, currentRecord, totalRecords);

            // The -1 limit keeps trailing empty fields, so "A\t\t" gives three fields and column
            // positions stay fixed.
            String[] splitElements = fileln.split("\t", -1);

            // One pair of surrounding double quotes is removed from each field; a quoted NORTH
            // becomes NORTH.
            for (int i = 0; i < splitElements.length; i++) {
              if (splitElements[i].startsWith("\"") && splitElements[i].endsWith("\"")) {
                splitElements[i] = splitElements[i].substring(1, splitElements[i].length() - 1);
              } // if
            } // for loop

            eclEntity newEntity = new eclEntity();
            eclAddress newAddress = new eclAddress();

            // columns: 0 customer id, 1 name, 2 address 1, 3 address 2, 4 city, 5 state, 6 country, 7 postal code,
            // 8 phone, 9 fax, 10 email, 11 payment terms, 12 inside salesperson, 13 credit limit, 14 order entry ok,
            // 15 credit description, 16 branch id, 17 federal tax id, 18 tax exempt code, 19 tax exempt city,
            // 20 tax exempt state, 21 tax exempt number, 22 tax exempt expiration date, 23 price classes,
            // 24 product certifications (optional), 25 customer types (optional)

            strEntityId = !StringUtil.isEmpty(splitElements[0]) ? splitElements[0].trim().replace(' ', '_').replace('&', '-').replace('\'', '-').replace('"', '-') : splitElements[0];
            // The ID just derived is trimmed, with spaces turned into underscores and &,
            // apostrophes and double quotes into hyphens, so "AB & CO" becomes "AB_-_CO". It is
            // also set on this user so the telephone records below take it.
            currentEntityId = strEntityId;
            // The log line collects each value followed by "~" and is written after the record,
            // whether or not the record succeeded.
            sb.append(strEntityId);
            sb.append(strD);
            newEntity.setEntityID(strEntityId);
            this.setEntityID(strEntityId); //this overwrites the entity id on the user object

            // Names longer than 100 characters keep their first 99. A leading or trailing comma is
            // then removed after the logged value was taken, so ",NORTH," is logged as is and
            // stored as NORTH.
            String strEntityName = !StringUtil.isEmpty(splitElements[1]) ? splitElements[1].trim().length() > 100 ? splitElements[1].trim().substring(0, 99) : splitElements[1].trim() : strEmpty;
            sb.append(strEntityName);
            sb.append(strD);
            if (!StringUtil.isEmpty(strEntityName) && strEntityName.startsWith(",")) {
              strEntityName = strEntityName.substring(1, strEntityName.length());
            } // if
            if (!StringUtil.isEmpty(strEntityName) && strEntityName.endsWith(",")) {
              strEntityName = strEntityName.substring(0, strEntityName.length() - 1);
            } // if
            newEntity.setEntityName(strEntityName);

            // Address fields follow the same pattern with a 50-character threshold, keeping the
            // first 49 characters.
            String strStreetLineOne = !StringUtil.isEmpty(splitElements[2]) ? splitElements[2].trim().length() > 50 ? splitElements[2].trim().substring(0, 49) : splitElements[2].trim() : strEmpty;
            sb.append(strStreetLineOne);
            sb.append(strD);
            if (!StringUtil.isEmpty(strStreetLineOne) && strStreetLineOne.startsWith(",")) {
              strStreetLineOne = strStreetLineOne.substring(1, strStreetLineOne.length());
            } // if
            if (!StringUtil.isEmpty(strStreetLineOne) && strStreetLineOne.endsWith(",")) {
              strStreetLineOne = strStreetLineOne.substring(0, strStreetLineOne.length() - 1);
            } // if
            newAddress.setStreetLineOne(strStreetLineOne);

            String strStreetLineTwo = !StringUtil.isEmpty(splitElements[3]) ? splitElements[3].trim().length() > 50 ? splitElements[3].trim().substring(0, 49) : splitElements[3].trim() : strEmpty;
            sb.append(strStreetLineTwo);
            sb.append(strD);
            if (!StringUtil.isEmpty(strStreetLineTwo) && strStreetLineTwo.startsWith(",")) {
              strStreetLineTwo = strStreetLineTwo.substring(1, strStreetLineTwo.length());
            } // if
            if (!StringUtil.isEmpty(strStreetLineTwo) && strStreetLineTwo.endsWith(",")) {
              strStreetLineTwo = strStreetLineTwo.substring(0, strStreetLineTwo.length() - 1);
            } // if
            newAddress.setStreetLineTwo(strStreetLineTwo);
              
            String strCity = !StringUtil.isEmpty(splitElements[4]) ? splitElements[4].trim().length() > 50 ? splitElements[4].trim().substring(0, 49) : splitElements[4].trim() : strEmpty;
            sb.append(strCity);
            sb.append(strD);
            newAddress.setCity(strCity);

            String strState = !StringUtil.isEmpty(splitElements[5]) ? splitElements[5].trim().length() > 50 ? splitElements[5].trim().substring(0, 49) : splitElements[5].trim() : strEmpty;
            sb.append(strState);
            sb.append(strD);
            newAddress.setState(strState);

            String strCountry = !StringUtil.isEmpty(splitElements[6]) ? splitElements[6].trim().length() > 50 ? splitElements[6].trim().substring(0, 49) : splitElements[6].trim() : strEmpty;
            sb.append(strCountry);
            sb.append(strD);
            newAddress.setCountry(strCountry);

            String strPostalCode = !StringUtil.isEmpty(splitElements[7]) ? splitElements[7].trim().length() > 50 ? splitElements[7].trim().substring(0, 49) : splitElements[7].trim() : strEmpty;
            sb.append(strPostalCode);
            sb.append(strD);
            newAddress.setPostalCode(strPostalCode);

            newEntity.setAddress(newAddress);
            
            List<Telephone> telephoneList = new ArrayList<>();
            Telephone telephone1 = new Telephone();
            Telephone telephone2 = new Telephone();
            telephone1.setEntityId(this.getEntityID());
            telephone1.setDescription("Phone");
            telephone2.setEntityId(this.getEntityID());
            telephone2.setDescription("Fax");
            // Phone and fax values longer than 15 characters keep their first 14.
            String strPhone = !StringUtil.isEmpty(splitElements[8]) ? splitElements[8].trim().length() > 15 ? splitElements[8].trim().substring(0, 14) : splitElements[8].trim() : strEmpty;
            sb.append(strPhone);
            sb.append(strD);
            telephone1.setTelephoneNumber(strPhone);
            
            String strFax = !StringUtil.isEmpty(splitElements[9]) ? splitElements[9].trim().length() > 15 ? splitElements[9].trim().substring(0, 14) : splitElements[9].trim() : strEmpty;
            sb.append(strFax);
            sb.append(strD);
            telephone2.setTelephoneNumber(strFax);
            
            telephoneList.add(telephone1);
            telephoneList.add(telephone2);
            newEntity.setTelephoneList(telephoneList);
            
            eclEmailAddress email = new eclEmailAddress();
            String strEmailAddress = !StringUtil.isEmpty(splitElements[10]) ? splitElements[10].trim().length() > 50 ? splitElements[10].trim().substring(0, 49) : splitElements[10].trim() : strEmpty;
            sb.append(strEmailAddress);
            sb.append(strD);
            email.setAddress(strEmailAddress);
            newEntity.setEmailAddress(email);

            String strTerms = !StringUtil.isEmpty(splitElements[11]) ? splitElements[11].trim().length() > 25 ? splitElements[11].trim().substring(0, 24) : splitElements[11].trim() : strEmpty;
            sb.append(strTerms);
            sb.append(strD);
            newEntity.setTerms(strTerms);

            String strInsideSalesperson = !StringUtil.isEmpty(splitElements[12]) ? splitElements[12].trim().length() > 100 ? splitElements[12].trim().substring(0, 99) : splitElements[12].trim() : strEmpty;
            sb.append(strInsideSalesperson);
            sb.append(strD);
            newEntity.setInsideSalesperson(strInsideSalesperson);

            eclCredit credit = new eclCredit();
            // An empty credit limit counts as 0. A non-numeric one throws, which skips the record
            // through the general handler.
            String strCreditLimit = StringUtil.isEmpty(splitElements[13]) ? "0" : splitElements[13].trim();
            sb.append(strCreditLimit);
            sb.append(strD);
            credit.setCreditLimit(Double.parseDouble(strCreditLimit));
            
            String strCreditAvailable = StringUtil.isEmpty(splitElements[13]) ? "0" : splitElements[13].trim();
            sb.append(strCreditAvailable);
            sb.append(strD);
            credit.setCreditAvailable(Double.parseDouble(strCreditAvailable));
            
            // Order-entry values longer than five characters keep their first four.
            String strOrderEntryOK = !StringUtil.isEmpty(splitElements[14]) ? splitElements[14].trim().length() > 5 ? splitElements[14].trim().substring(0, 4) : splitElements[14].trim() : strEmpty;
            sb.append(strOrderEntryOK);
            sb.append(strD);
            credit.setOrderEntryOK(strOrderEntryOK);
            
            String strDescription = !StringUtil.isEmpty(splitElements[15]) ? splitElements[15].trim().length() > 50 ? splitElements[15].trim().substring(0, 49) : splitElements[15].trim() : strEmpty;
            sb.append(strDescription);
            sb.append(strD);
            credit.setDescription(strDescription);
            
            newEntity.setCredit(credit);
            
            String strBranchID = !StringUtil.isEmpty(splitElements[16]) ? splitElements[16].trim().length() > 50 ? splitElements[16].trim().substring(0, 49) : splitElements[16].trim() : strEmpty;
            sb.append(strBranchID);
            sb.append(strD);
            newEntity.setBranchID(strBranchID);
            
            String strFederalTaxID = !StringUtil.isEmpty(splitElements[17]) ? splitElements[17].trim().length() > 25 ? splitElements[17].trim().substring(0, 24) : splitElements[17].trim() : strEmpty;
            sb.append(strFederalTaxID);
            sb.append(strD);
            
            newEntity.setFederalTaxID(strFederalTaxID);
            
            eclTaxExemptCode taxExemptCode = new eclTaxExemptCode();
            String strCode = !StringUtil.isEmpty(splitElements[18]) ? splitElements[18].trim().length() > 50 ? splitElements[18].trim().substring(0, 49) : splitElements[18].trim() : strEmpty;
            sb.append(strCode);
            sb.append(strD);
            taxExemptCode.setCode(strCode);
            
            strCity = !StringUtil.isEmpty(splitElements[19]) ? splitElements[19].trim().length() > 50 ? splitElements[19].trim().substring(0, 49) : splitElements[19].trim() : strEmpty;
            sb.append(strCity);
            sb.append(strD);
            taxExemptCode.setCity(strCity);
            
            strState = !StringUtil.isEmpty(splitElements[20]) ? splitElements[20].trim().length() > 50 ? splitElements[20].trim().substring(0, 49) : splitElements[20].trim() : strEmpty;
            sb.append(strState);
            sb.append(strD);
            taxExemptCode.setState(strState);
            
            String strExemptionNumber = !StringUtil.isEmpty(splitElements[21]) ? splitElements[21].trim().length() > 50 ? splitElements[21].trim().substring(0, 49) : splitElements[21].trim() : strEmpty;
            sb.append(strExemptionNumber);
            sb.append(strD);
            taxExemptCode.setExemptionNumber(strExemptionNumber);
            
            String strExpirationDate = !StringUtil.isEmpty(splitElements[22]) ? splitElements[22].trim().length() > 50 ? splitElements[22].trim().substring(0, 49) : splitElements[22].trim() : strEmpty;
            sb.append(strExpirationDate);
            sb.append(strD);
            taxExemptCode.setExpirationDate(strExpirationDate);
            
            newEntity.setTaxExemptCode(taxExemptCode);

            //price classes, product certifications and customer types are comma separated lists
            String strPriceClass = splitElements[23];
            // Price classes are a comma list. One leading and one trailing comma are dropped, so
            // ",A,B," becomes classes A and B.
            if (!StringUtil.isEmpty(strPriceClass)) {
              strPriceClass = strPriceClass.trim();
              sb.append(strPriceClass);
              sb.append(strD);
              if (strPriceClass.startsWith(",")) {
                strPriceClass = strPriceClass.substring(1, strPriceClass.length());
              } // if
              if (strPriceClass.endsWith(",")) {
                strPriceClass = strPriceClass.substring(0, strPriceClass.length() - 1);
              } // if
              String[] splitElementsPC = strPriceClass.trim().split(",");
              List<PriceClass> priceClasses = new ArrayList();
              for (String splitElementsPC1 : splitElementsPC) {
                PriceClass p = new PriceClass();
                p.setPriceClass(splitElementsPC1);
                priceClasses.add(p);
              }
              newEntity.setPriceClassList(priceClasses);
            } else {
              sb.append(strEmpty);
              sb.append(strD);
            } //if PriceClass

            // Columns 24 and 25 are optional and guarded by length. A record missing any of
            // columns 0 to 23 raises ArrayIndexOutOfBoundsException and is skipped as incomplete.
            if (splitElements.length >= 25) {
              String strProductCertificationNames = splitElements[24];
              if (!StringUtil.isEmpty(strProductCertificationNames)) {
                strProductCertificationNames = strProductCertificationNames.trim();
                sb.append(strProductCertificationNames);
                sb.append(strD);
                if (strProductCertificationNames.startsWith(",")) {
                  strProductCertificationNames = strProductCertificationNames.substring(1, strProductCertificationNames.length());
                } // if
                if (strProductCertificationNames.endsWith(",")) {
                  strProductCertificationNames = strProductCertificationNames.substring(0, strProductCertificationNames.length() - 1);
                } // if
                String[] splitElementsPrdCertNames = strProductCertificationNames.trim().split(",");
                List<eclProductCertification> productCertificationList = new ArrayList();
                for (String splitElementsPrdCertName : splitElementsPrdCertNames) {
                  // Certifications are looked up by name in the global certification list.
                  eclProductCertification pc = eclProductCertificationList.getProductCertificationByName(splitElementsPrdCertName);
                  productCertificationList.add(pc);
                }
                newEntity.setProductCertificationItems(productCertificationList);
              } else {
                sb.append(strEmpty);
                sb.append(strD);
              }
            } //if splitElements.length >= 25 

            if (splitElements.length >= 26) {
              String strCustomerTypeList = splitElements[25];
              if (!StringUtil.isEmpty(strCustomerTypeList)) {
                strCustomerTypeList = strCustomerTypeList.trim();
                sb.append(strCustomerTypeList);
                sb.append(strD);
                if (strCustomerTypeList.startsWith(",")) {
                  strCustomerTypeList = strCustomerTypeList.substring(1, strCustomerTypeList.length());
                } // if
                if (strCustomerTypeList.endsWith(",")) {
                  strCustomerTypeList = strCustomerTypeList.substring(0, strCustomerTypeList.length() - 1);
                } // if
                String[] splitElementsCustTypeList = strCustomerTypeList.trim().split(",");
                // The customer types are reset before the listed ones are added.
                newEntity.initCustomerType();
                for (String splitElementsCustType : splitElementsCustTypeList) {
                  newEntity.setCustomerType(splitElementsCustType);
                }
              } else {
                sb.append(strEmpty);
                sb.append(strD);
              }
            } //if splitElements.length >= 26

            // Each record is sent with this user's credentials, and the count grows only when the
            // update call returns without throwing.
            newEntity.updateErpEntity(this);
            recordsUpdated++;
            
            // Cancellation is checked after each record and surfaces as InterruptedException,
            // which ends the whole import.
            importMetadata.checkTaskCancelled();
            
          } catch (InterruptedException ex) {
            msg = "task cancelled after processing record " + currentRecord + " of " + totalRecords + ", Customer ID " + currentEntityId;
            eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
            status.setStatus(false, msg);
            importMetadata.setTaskEndCancelled(msg);
            return false;
          } catch (ArrayIndexOutOfBoundsException ex) {
            msg = "error while processing record " + currentRecord + " of " + totalRecords + ", Customer ID " + currentEntityId + ": record is incomplete";
            eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
            recordsSkipped++;
          } catch (Exception ex) {
            msg = "error while processing record " + currentRecord + " of " + totalRecords + ", Customer ID " + currentEntityId + ": " + ex.toString();
            eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
            recordsSkipped++;
          }

          // The log line is written and cleared for every record, including ones that failed
          // partway.
          eclSystem.logToFile(logfile, sb.toString());
          sb.setLength(0);

        } // for loop
      } // if

    } catch (IOException ex) {
      msg = "error reading file " + filePath;
      eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
      status.setStatus(false, msg);
      return false;
    }
    
    // The summary reports the updated and skipped counts, e.g. "8 customer records updated, 2
    // invalid records skipped".
    msg = "Customer Import complete, " + recordsUpdated + " customer records updated";
    if (recordsSkipped > 0) {
      msg += ", " + recordsSkipped + " invalid records skipped";
    }
    eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\t" + msg);
    importMetadata.setTaskStatus(TaskTracker.StatusType.InProgress, msg);
    status.setStatus(true, msg);
    
    return true;
  } // customerFileImport

  /**
   * True when any tax-exempt code on the entity equals "EXEMPT", ignoring case; an empty list
   * gives false.
   */
  public boolean isTaxExempt() {
    boolean isExempt = false;
    
    for (eclTaxExemptCode tec: this.getEntity().getTaxExemptCodeList()) {
      
      boolean flaggedAsExempt = tec.getCode().equalsIgnoreCase("EXEMPT");

      if (flaggedAsExempt) {
        isExempt = true;
        break; //we only need one to be exempt to return true
      }
    }
    
    return isExempt;
  }
  
  public boolean customerFileImport(String filePath, HttpServletRequest httpreq)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // Default log file for the import.
    return customerFileImport(filePath, httpreq, "custFileImport.txt");
  } // customerFileImport

  /**
   * Reads price classes from a tab-separated file, updating existing ones or adding new ones, then
   * saves the list once at the end. An IOException returns false before anything is saved.
   */
  public boolean priceClassImport(String filePath, HttpServletRequest httpreq, String logfile)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

    eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\tPrice class import started");

    try {
      BufferedReader fileIn = new BufferedReader(new FileReader(filePath));
      StringBuilder sb = new StringBuilder();
      String strD = "~";
      String strEmpty = "";

      if (fileIn.ready()) {
        String fileln = fileIn.readLine();

        // The line read before the loop is discarded when the loop header reads the next one, so
        // the first line acts as a header. The loop ends at end of file or at the first blank
        // line.
        for (fileln = fileIn.readLine(); fileln != null && !fileln.trim().equals(""); fileln = fileIn.readLine()) {
          String[] splitElements = fileln.split("\t", -1);

          for (int i = 0; i < splitElements.length; i++) {
            if (splitElements[i].startsWith("\"") && splitElements[i].endsWith("\"")) {
              splitElements[i] = splitElements[i].substring(1, splitElements[i].length() - 1);
            } // if
          } // for loop

          boolean add = false;
          //0	PriceClassID
          //1	name
          //2	discount
          //3	multiplierprice
          //4	basis
          //5	override
          //6	fixedprice
          //7	listtype
          //8	listvalue

          String ids = splitElements[0] != null
              ? splitElements[0].trim() : strEmpty;
          // The lookup result is modified in place; an empty ID or name on it marks the record as
          // new.
          eclPriceClass newPC = eclPriceClassList.getPriceClass(ids);
          newPC.setActive(true);
          //if the id or name is not set, the record is added as a new price class
          if (newPC.getId().isEmpty() || newPC.getName().isEmpty()) {
            add = true;
          }

          sb.append(splitElements[0]);
          sb.append(strD);
          newPC.setId(splitElements[0] != null
              ? splitElements[0].trim() : strEmpty);

          sb.append(splitElements[1]);
          sb.append(strD);
          newPC.setName(splitElements[1] != null
              ? splitElements[1].trim() : strEmpty);

          sb.append(splitElements[2]);
          sb.append(strD);
          newPC.setDiscount(eclSystem.StringToDouble(splitElements[2] != null
              ? splitElements[2].trim() : strEmpty));

          sb.append(splitElements[3]);
          sb.append(strD);
          newPC.setMultiplier(eclSystem.StringToDouble(splitElements[3] != null
              ? splitElements[3].trim() : strEmpty));

          sb.append(splitElements[4]);
          sb.append(strD);
          newPC.setBasis(splitElements[4] != null ? splitElements[4].trim() : strEmpty);

          //if only one of the discount or multiplier values is set then set the other based on that value

          if (newPC.getDiscount() == 0.0 && newPC.getMultiplier() != 0.0) {
            // Fills in whichever of discount and multiplier is missing. Multiplier 0.85 with no
            // discount gives discount -15; discount -20 gives multiplier 0.8; both zero gives
            // multiplier 1.0. A non-zero discount always recomputes the multiplier from the
            // discount.
            newPC.setDiscount(100.0 * (newPC.getMultiplier() - 1.0));
          } else {
            newPC.setMultiplier(1.0 + newPC.getDiscount() / 100.0);
          }

          boolean ov = false;
          String ovs = splitElements[5] != null ? splitElements[5].trim() : strEmpty;
          // Override is set by "true" or "yes" in any case; anything else leaves it off.
          if (ovs.equalsIgnoreCase("true") || ovs.equalsIgnoreCase("yes")) {
            ov = true;
          } // if
          sb.append(splitElements[5]);
          sb.append(strD);
          newPC.setOverride(ov);

          sb.append(splitElements[6]);
          sb.append(strD);
          newPC.setFixedPrice(eclSystem.StringToDouble(splitElements[6] != null
              ? splitElements[6].trim() : strEmpty));

          // An "override" basis turns the multiplier into a fixed price. Discount 0 and multiplier
          // 12.5 become fixed price 12.5, multiplier 1.0, a blank basis and override on.
          if (newPC.getBasis().equalsIgnoreCase("override")) {
            newPC.setOverride(true);
            newPC.setFixedPrice(newPC.getMultiplier());
            newPC.setBasis("");
            newPC.setMultiplier(1.0);
          }

          //add the record to the access list
          sb.append(splitElements[7]);
          sb.append(strD);
          sb.append(splitElements[8]);
          sb.append(strD);
          String aclt = splitElements[7] != null ? splitElements[7].trim() : strEmpty;
          String aclv = splitElements[8] != null ? splitElements[8].trim() : strEmpty;
          // The access list becomes "type=value" only when both columns are set, and is empty
          // otherwise.
          if (!aclt.isEmpty() && !aclv.isEmpty()) {
            newPC.setAccessList(aclt + "=" + aclv);
          } else {
            newPC.setAccessList("");
          }

          eclSystem.logToFile(logfile, sb.toString());
          sb.setLength(0);

          //if the key attributes are blank or empty then change to add mode and allocate a new price class id
          if (add) {
            // New price classes get an ID from the current time in milliseconds before being
            // added.
            newPC.setId(Long.toString(System.currentTimeMillis()));
            eclPriceClassList.addPriceClass(newPC);
          }

        } // for loop
      } // if

    } catch (IOException iEx) {
      eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\tProblem while processing record: " + iEx.toString());
      status.setStatus(false, "Problem while processing record: " + iEx.toString());
      return false;
    }
    // Everything is written to disk once, after the loop.
    eclPriceClassList.priceClassFileSave();
    eclSystem.logToFile(logfile, DateUtil.getCurrentDateTimeShort() + "\tPrice class import complete");
    return true;
  } // priceClassImport

  public boolean priceClassImport(String filePath, HttpServletRequest httpreq)
      throws NoSuchMethodException, IllegalAccessException,
      InvocationTargetException {
    return priceClassImport(filePath, httpreq, "priceClassImport.txt");
  } // priceClassImport

  public eclStatus updateSiteUser(eclLogin user) {
    // Only the REST path updates anything; otherwise the status is returned unchanged. Success
    // requires a yes flag in the response.
    if (eclSystem.isRestAPIActive()) {
      try {
        UpdateUserResponse updateUserRep = new UpdateUserResponse();
        updateUserRep = CallRESTAPI.updateAdminUser(user.getLoginID(), user.getPassword(), this);
        if (updateUserRep.getStatus().getSuccess().equalsIgnoreCase("yes")) {
          status.setStatus(true, "Site user credential is updated successfully");
        } else {
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclLogin::updateSiteUser Error", "Communication problem with the ERP System");
          status.setStatus(false, "XML updated but " + updateUserRep.getStatus().getMessage() + " in SPRest side to update the site user credentials");
        }
      } catch (Exception e) {
        status.setStatus(false, "Exception Error: communication problem with the ERP system");
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclLogin::updateSiteUser Exception", "Communication problem with the ERP System", e);
      }
    }
    return status;
  } // updateSiteUser

  private void sendLostPasswordEmail(String email) {
    // Sends an HTML mail from the storefront receipt address containing the login ID and password
    // now on login, which sprestLostLogin has just filled.
    String from = eclSystem.getReceiptEmail(this);
    String to = email;
    String subject = "Lost Password Message from " + eclSystem.getServerName(this);
    String message = "<html><body bgcolor=\"white\">\n"
        + "<p><b>Lost Password Message from " + eclSystem.getServerName(this) + "</b><br><br>\n"
        + "Your username and password are provided below.<br><br>\n"
        + "Username: " + this.getLoginID() + "<br>\n"
        + "Password: " + this.getPassword() + "<br><br>\n"
        + "If you did not request this email, someone may have tried to register a new account using your email address.<br>\n"
        + "Thank you!</p>\n</body></html>\n";

    EmailBean mailer = new EmailBean();
    mailer.sendMail(this, to, from, subject, null, message);
  } // sendLostPasswordEmail

  @Deprecated
  public boolean saveCartsToXML() {
    // Saves the contact's carts in the admin directory under a name based on "<entityID>-cart".
    return this.getContact().savedCartsToXML(FileSettings.getAdminDir(), this.getEntityID() + "-cart");
  } // saveCartsToXML

  public eclShipToList shipToQuery(String searchStr, int resultsPerPage, int pageNo) {
    eclShipToList shipTos = new eclShipToList();
    // Queries only when both the REST API and ship-to query mode are active; otherwise an empty
    // list is returned. The contact's enabled ship-to IDs are passed only when that list is
    // non-empty.
    if (eclSystem.isRestAPIActive() && eclSystem.isRestAPIShipToQueryActive()) {
      List<String> enabledShiptoIds = null;
      if (!getContact().getEnabledShipToIds().isEmpty()) {
        enabledShiptoIds = new ArrayList<>(getContact().getEnabledShipToIds());
      }
      shipTos = shipToQuery(searchStr, resultsPerPage, pageNo, enabledShiptoIds);
    }
    return shipTos;
  }

  /**
   * Queries SPRest API for ShipTos
   *
   * @param searchStr     term to search on (i.e. address info, name, etc) or blank to return all
   * @param resultsPerPage    number of results to return per page
   * @param pageNo            0-based page number to return
   * @param enabledShiptoIds  If contact has an enabled ShipTo list, must be passed in here otherwise pass null or list would include other ShipTos not in contacts list 
   * @return list of matching ShipTos
   */
  public eclShipToList shipToQuery(String searchStr, int resultsPerPage, int pageNo, List<String> enabledShiptoIds) {
    // The storefront's comma-separated branch list restricts the results: "10,20" becomes branches
    // 10 and 20, and an empty list sends null. A failed query is logged and copied into this
    // user's status, and the list is still returned.
    List<String> allowedBranchIds = null;
    String branchListStr = eclSystem.getStoreFront(this).getBranchList();
    if (!StringUtil.isEmpty(branchListStr)) {
      allowedBranchIds = Arrays.asList(branchListStr.split(","));
    }
    eclShipToList shipToList = CallRESTAPI.shipToQuery(getEntityID(), searchStr, resultsPerPage, pageNo, enabledShiptoIds, allowedBranchIds, this);
    if (!shipToList.getStatus().isSuccess()) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclUser::ShipToQuery Error", shipToList.getStatus().getMessage());
      getStatus().setStatus(shipToList.getStatus().isSuccess(), "eclUser::ShipToQuery error: " + shipToList.getStatus().getMessage());
    }
    return shipToList;
  }

  /**
   * Retrieves the contact's default shipTo; if contact has enabledShipToIds, the default shipTo must be contained in it.
   * 
   * If spid is null, is disabled, or not a valid ShipTo, this will try to find entityID account in entity's ShipTo list and return
   * that shipTo.
   *
   * @return the ShipTo or if none can be found a default empty ShipTo.
   */
  public eclShipTo getDefaultShipToFromShipToQuery() {
    // Tries three sources in order: the contact's default ship-to when it is not "0" and is
    // enabled, the account's own entry, then pages of 100 ship-tos scanned for the first active
    // one until a page comes back empty. Each source counts only if its ship-to is active.
    String spid = getContact().getDefaultShipToId();
    List<eclShipTo> shipToList = new ArrayList<>();
    if (StringUtil.nullEquals(spid, "0") || !getContact().isShipToIdEnabled(spid)) {
      //no usable defaultShipTo for this contact; fall back to the queries below
    } else {
      List<String> defaultShipIdList = new ArrayList<>();
      defaultShipIdList.add(spid);
      shipToList = shipToQuery("", 1, 0, defaultShipIdList).getShipTos();
      if ((shipToList.size()>0) && shipToList.get(0).isActive()) {
        return shipToList.get(0);
      }
    }

    // to get its own entity account
    List<String> defaultShipIdList = new ArrayList<>();
    defaultShipIdList.add(this.getEntityID());
    shipToList = shipToQuery("", 1, 0, defaultShipIdList).getShipTos();
    if ((shipToList.size()>0) && shipToList.get(0).isActive()) {
      return shipToList.get(0);
    }
    
    // to pick first active shipto for entity
    int pageNo = 0;
    // This overload applies the contact's enabled ship-to list and returns nothing unless REST
    // ship-to query mode is active.
    shipToList = shipToQuery("", 100, pageNo).getShipTos();
    if (shipToList.isEmpty()) {
      //nothing there, just return empty shipTo
      return new eclShipTo();
    } else {
      do {
        for (eclShipTo shipTo : shipToList) {
          if (shipTo.isActive()) {
            return shipTo;
          }
        }
        pageNo++;
        shipToList = shipToQuery("", 100, pageNo).getShipTos();
      } while (!shipToList.isEmpty());
    }
    
    //all else failed and no active shipTos were found, return blank shipTo
    return new eclShipTo();
  } // getDefaultShipToFromShipToQuery

  /**
   * Order matters. The anonymous flag is checked first, then whether the site credentials are on
   * login; those are keyed with the entity ID as active customer, so each account gets its own
   * site session. Other users are keyed by their own credentials.
   */
  public ERPLoginCredsKey createLoginCredsKey() {
    if (isLoggedInAnon()) {
      return createLoginCredsKey(eclSystem.getAnonUser(this), eclSystem.getAnonPass(this), "");
    } else if (isSiteUser()) {
      return createLoginCredsKey(eclSystem.getSiteUser(), eclSystem.getSitePass(), getEntityID());
    } else {    
      return createLoginCredsKey(getLoginID(), getPassword(), "");
    }
  } // createLoginCredsKey

  private ERPLoginCredsKey createLoginCredsKey(String user, String pass, String activeCustomer) {
    // The API key part is null for "Eclipse" without job management.
    return SessionManager.createLoginCredsKey(getSessionAPIKey(), user, pass, activeCustomer);
  } // createLoginCredsKey

  private ERPEntityCredsKey getEntityCredsKey() {
    return SessionManager.createEntityCredsKey(getSessionAPIKey(), getContactID(), getEntityID(), isSiteUser());
  } // getEntityCredsKey

  public SPRESTCredsKey getSPRESTCredsKey() {
    return new SPRESTCredsKey(getSessionAPIKey());
  } // getSPRESTCredsKey

  private String getSessionAPIKey() {
    // Eclipse sessions are not keyed by API key unless job management is active
    if (eclSystem.getErpSystem().equalsIgnoreCase("Eclipse") && !eclSystem.isJobManagementActive()) {
      return null;
    }
    return eclSystem.getApiKey(this);
  } // getSessionAPIKey

  private void setSessionID(String sessionID) {
    setSessionID(sessionID, false);
  } // setSessionID

  /**
   * Stores a session ID under the login and entity keys, ignoring "0". With nothing stored the ID
   * is saved, and an equal ID changes nothing. A different ID replaces the stored one only when
   * replace is true, which logs it and, on REST, records it remotely; otherwise the attempt is
   * logged and the old ID kept. E.g. stored "S1", new "S2" and replace false keeps "S1".
   */
  private void setSessionID(String sessionID, boolean replace) {
    if (StringUtil.nullEquals("0", sessionID)) {
      return;
    }
    ERPLoginCredsKey loginCredsKey = this.createLoginCredsKey();
    ERPEntityCredsKey entityCredsKey = getEntityCredsKey();
    String preexistingSessionID = SessionManager.getInstance().getSessionID(loginCredsKey, entityCredsKey);
    if (StringUtil.isEmpty(preexistingSessionID)) {
      SessionManager.getInstance().set(loginCredsKey, entityCredsKey, sessionID);
    } else if (!StringUtil.nullEquals(sessionID, preexistingSessionID)) {
      if (replace) {
        String msg = "Replaced sessionID " + preexistingSessionID + " replaced with sessionID " + sessionID + ": Entity=" + this.getEntityID() + ";Contact=" + this.getContactID() + ";User=" + this.getLogin().getLoginID();
        eclSystem.alert(LogCategory.ErpSession, LogLevel.Info, "eclUser:setSessionID()", msg);
        if(eclSystem.isRestAPIActive()) {
          LogRESTAPI.logUserSessionChange(eclSystem.getApiKey(), this.getTomcatID(), preexistingSessionID, sessionID, msg);
        }
        SessionManager.getInstance().set(loginCredsKey, entityCredsKey, sessionID);
      } else {
        String msg = "Attempt to replace sessionID " + preexistingSessionID + " with sessionID " + sessionID + ": Entity=" + this.getEntityID() + ";Contact=" + this.getContactID() + ";User=" + this.getLogin().getLoginID() + " blocked";
        eclSystem.alert(LogCategory.ErpSession, LogLevel.Info, "eclUser:setSessionID()", msg);
      }
    }
  } // setSessionID

  public String getSessionID() {
    // Looks up by the login key alone and returns "0" when nothing is stored, the same value that
    // setSessionID ignores.
    String sessionID = SessionManager.getInstance().getSessionID(this.createLoginCredsKey());
    return StringUtil.isEmpty(sessionID) ? "0" : sessionID;
  } // getSessionID

  public boolean sessionIdInvalid() {
    // True when no session is stored for the current credentials.
    return isSessionIdInvalid(getSessionID());
  } // sessionIdInvalid

  private boolean isSessionIdValid(String id) {
    return !isSessionIdInvalid(id);
  } // isSessionIdValid

  private boolean isSessionIdInvalid(String id) {
    return StringUtil.nullEquals("0", getSessionID());
  } // isSessionIdInvalid

  public String getTomcatID() {
    return this.tomcatID;
  }

  private void setTomcatID(String tomcatId) {
    this.tomcatID = tomcatId;
  }

  public String getContactID() {
    return contactID;
  } // getContactID

  public void setContactID(String contactId) {
    contactID = contactId;
  } // setContactID

  public String getEntityID() {
    return entityID;
  } // getEntityID

  public void setEntityID(String entityId) {
    entityID = entityId;
  } // setEntityID

  public String getBillToID() {
    // Falls back to the account's own ID when the entity has no separate bill-to.
    if (StringUtil.isEmpty(getEntity().getBillToID())) {
      return getEntity().getEntityID();
    } else {
      return getEntity().getBillToID();
    } // if
  } // getBillToID

  public void setBillToID(String entityId) {
    // no-op: the bill-to ID is taken from the entity
  } // setBillToID

  /**
   * Same field as getShipToID.
   */
  public String getAccountingShipTo() {
    return shipToID;
  } // getAccountingShipTo

  public String getShipToID() {
    return shipToID;
  } // getShipToID

  protected void setAccountingShipTo(String entityId) {
    shipToID = entityId;
  } // setAccountingShipTo

  public void setShipToID(String entityId) {
    shipToID = entityId;
  } // setShipToID

  public String getActiveShipToID() {
    return activeShipToID;
  } // getActiveShipToID

  public void setActiveShipToID(String shipToId) {
    activeShipToID = shipToId;
  } // setActiveShipToID

  public String getDestinationPage() {
    return destinationPage;
  } // getDestinationPage

  @SuppressWarnings("unused")
  private void setDestinationPage(String value) {
    destinationPage = value;
  } // setDestinationPage

  public String getSiteCode() {
    return siteCode;
  } // getSiteCode

  public void setSiteCode(String value) {
    siteCode = value;
  } // setSiteCode

  public String getLanguage() {
    return language;
  } // getLanguage

  public void setLanguage(String value) {
    language = value;
  } // setLanguage

  public eclContact getContact() {
    return contactInfo;
  } // getContact

  public eclContact getContactInfo() {
    return contactInfo;
  } // getContactInfo

  public void setContactInfo(eclContact contactInfo) {
    // Links the contact back to this user and keeps contactID in step with it.
    this.contactInfo = contactInfo;
    this.contactInfo.setUser(this);
    setContactID(contactInfo.getContactID());
  } // setContactInfo

  public eclRemoteSales getSalesPerson() {
    return salesPerson;
  } // getSalesPerson

  public void setSalesPerson(eclRemoteSales salesPerson) {
    this.salesPerson = salesPerson;
  } // setSalesPerson

  public void clearSalesPerson() {
    salesPerson = null;
  } // clearSalesPerson

  public eclEntity getEntity() {
    return entity;
  } // getEntity

  public void setEntity(eclEntity entity) {
    // entityID follows the new entity.
    this.entity = entity;
    setEntityID(entity.getEntityID());
  } // setEntity

  protected eclRequestData getRequestData() {
    try {
      // Request data that is null, inactive or throws from isActive clears the field, and null is
      // returned.
      if (!requestData.isActive()) {
        requestData = null;
      }
    } catch (Exception e) {
      requestData = null;
    }
    return requestData;
  } // getRequestData

  protected void setRequestData(eclRequestData _requestData) {
    requestData = _requestData;
  } // setRequestData

  protected void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  } // setLoggedIn

  protected void setLoggedInAnon(boolean loggedIn) {
    this.loggedInAnon = loggedIn;
  } // setLoggedInAnon

  public String getLoginID() {
    return login.getLoginID();
  } // getLoginID

  public String getPassword() {
    return login.getPassword();
  } // getPassword

  public eclLogin getLogin() {
    return login;
  }

  public eclStatus getStatus() {
    return status;
  } // getStatus

  /** Logged in as site user **/
  public boolean isSiteUser() {
    // True only when site credentials are configured and exactly those are on login. Master logins
    // set them, so this decides which security element and credentials key are used.
    return StringUtil.hasValue(eclSystem.getSiteUser()) && StringUtil.hasValue(eclSystem.getSitePass())
    		&& StringUtil.nullEquals(eclSystem.getSiteUser(), getLoginID())
    		&& StringUtil.nullEquals(eclSystem.getSitePass(), getPassword());
  }

  public boolean isLoggedIn() {
    return loggedIn;
  } // isLoggedIn

  public boolean isLoggedInAnon() {
    return loggedInAnon;
  } // isLoggedInAnon

  public void setLoginID(String value) {
    login.setLoginID(value);
  } // setLoginID

  public void setPassword(String value) {
    login.setPassword(value);
  } // setPassword

  public boolean isTrace() {
    return trace;
  } // isTrace

  public void setTrace(boolean trace) {
    this.trace = trace;
  } // setTrace

  public boolean isAriba_active() {
    return Ariba_active;
  } // isAriba_active

  public void setAriba_active(boolean value) {
    // Logs a change of value to the console for "SAS" site codes only; !value == Ariba_active is
    // true when the new value differs from the current one.
    if (!value == Ariba_active && this.getSiteCode().toUpperCase().startsWith("SAS")) {
      System.out.println(eclSystem.getCurrentDateTime() + ": Ariba_active changed to = " + value + ", was " + Ariba_active);
    } // if
    this.Ariba_active = value;
  } // setAriba_active

  public eclAriba getAriba() {
    // Created lazily without trace; setAriba_session creates it with the user's trace flag
    // instead.
    if (ariba == null) {
      ariba = new eclAriba();
    } // if
    return ariba;
  } // getAriba

  public void initAriba(boolean trace, String admindir) {
    // Always replaces any existing helper; the admin directory is set only when non-empty.
    ariba = new eclAriba();
    ariba.setTrace(trace);
    if (admindir != null && admindir.length() > 0) {
      ariba.setAdminDir(admindir);
    } // if
  } // initAriba

  public boolean isOCI_active() {
    return OCI_active;
  } // isOCI_active

  public void setOCI_active(boolean value) {
    // Same change trace as setAriba_active.
    if (!value == OCI_active && this.getSiteCode().toUpperCase().startsWith("SAS")) {
      System.out.println(eclSystem.getCurrentDateTime() + ": OCI_active changed to = " + value + ", was " + OCI_active);
    } // if
    this.OCI_active = value;
  } // setOCI_active

  public String getOCI_hookURL() {
    return OCI_hookURL;
  } // getOCI_hookURL

  private void setOCI_hookURL(String value) {
    OCI_hookURL = value;
  } // setOCI_hookURL

  public String getOCI_target() {
    return OCI_target;
  } // getOCI_target

  private void setOCI_target(String value) {
    OCI_target = value;
  } // setOCI_target

  public String getOCI_catalog() {
    return OCI_catalog;
  } // getOCI_catalog

  private void setOCI_catalog(String value) {
    OCI_catalog = value;
  } // setOCI_catalog

  public String getOCI_version() {
    return OCI_version;
  } // getOCI_version

  private void setOCI_version(String value) {
    OCI_version = value;
  } // setOCI_version

  public String getOCI_function() {
    return OCI_function;
  } // getOCI_function

  private void setOCI_function(String value) {
    OCI_function = value;
  } // setOCI_function

  public String getOCI_productID() {
    return OCI_productID;
  } // getOCI_productID

  private void setOCI_productID(String value) {
    OCI_productID = value;
  } // setOCI_productID

  public String getOCI_productQty() {
    return OCI_productQty;
  } // getOCI_productQty

  private void setOCI_productQty(String value) {
    OCI_productQty = value;
  } // setOCI_productQty

  public String getOCI_searchStr() {
    return OCI_searchStr;
  } // getOCI_searchStr

  private void setOCI_searchStr(String value) {
    OCI_searchStr = value;
  } // setOCI_searchStr

  public String getPunchout_uniqueName() {
    return punchout_uniqueName;
  } // getPunchout_uniqueName

  private void setPunchout_uniqueName(String value) {
    punchout_uniqueName = value;
  } // setPunchout_uniqueName

  public String getPunchout_firstName() {
    return punchout_firstName;
  } // getPunchout_firstName

  private void setPunchout_firstName(String value) {
    punchout_firstName = value;
  } // setPunchout_firstName

  public String getPunchout_lastName() {
    return punchout_lastName;
  } // getPunchout_lastName

  private void setPunchout_lastName(String value) {
    punchout_lastName = value;
  } // setPunchout_lastName

  public String getPunchout_userEmail() {
    return punchout_userEmail;
  } // getPunchout_userEmail

  private void setPunchout_userEmail(String value) {
    punchout_userEmail = value;
  } // setPunchout_userEmail

  public String getPunchout_userPhone() {
    return punchout_userPhone;
  } // getPunchout_userPhone

  private void setPunchout_userPhone(String value) {
    punchout_userPhone = value;
  } // setPunchout_userPhone

  public String getPunchout_userFax() {
    return punchout_userFax;
  } // getPunchout_userFax

  private void setPunchout_userFax(String value) {
    punchout_userFax = value;
  } // setPunchout_userFax

  public String getUserDef1() {
    return userDef1;
  }

  public void setUserDef1(String userDef1) {
    this.userDef1 = userDef1;
  }

  public String getUserDef2() {
    return userDef2;
  }

  public void setUserDef2(String userDef2) {
    this.userDef2 = userDef2;
  }

  public String getUserDef3() {
    return userDef3;
  }

  public void setUserDef3(String userDef3) {
    this.userDef3 = userDef3;
  }

  public int getCaptchaCount() {
    return captchaCount;
  }

  public void setCaptchaCount(int captchaCount) {
    this.captchaCount = captchaCount;
  }

  public void incrementCaptchaCount() {
    this.captchaCount++;
  }

  public void setCustomerList(List<Entities> customerList) {
    this.customerList = customerList;
  }

  public List<Entities> getCustomerList() {
    return customerList;
  }

  public List<eclEntity> getEclCustomerList(eclUser user) {
    // Builds one fully loaded eclEntity per customer list entry, with one lookup each, using the
    // given user's session.
    List<eclEntity> entityList = new ArrayList<>();
    for (Entities voEnt : this.customerList) {
      eclEntity ent = new eclEntity();
      ent.getEntity(user, voEnt.getEntityId());
      entityList.add(ent);
    }
    return entityList;
  }

  public List<Contact> getContactList() {
    return this.contactList;
  }

  public void setContactList(List<Contact> contactList) {
    this.contactList = contactList;
  }

  public void setWebTemplate(eclWebTemplate value) {
    silver = value;
  } // setWebTemplate

  public AppSource getAppSource() {
    return appSource;
  } // getAppSource
  
  public void setAppSource(AppSource appSource) {
    this.appSource = appSource;
  } // setAppSource
  
  public eclWebPage getWebPage(String pageid) {
    // A legacy payment configuration page, when one exists for the ID, replaces the template page.
    // Without a template a blank page is returned.
    if (silver != null) {
      eclWebPage foundPage = silver.getWebPage(this, pageid);
      eclWebPage legacyConfigPage = LegacyConfigPageManager.getLegacyPaymentConfigPage(pageid, silver, this);
      if (legacyConfigPage != null) {
        foundPage = legacyConfigPage;
      }
      return foundPage;
    }
    return new eclWebPage();
  } // getWebPage

  public boolean isWebPageActive(String pageid) {
    return (getWebPage(pageid).isActive(this));
  } // isWebPageActive

  public String getHtmlPageBegin() {
    // The page content is a path relative to the parent folder; empty content falls back to the
    // built-in JSP. The template must be set.
    String content = silver.getWebPage(this, "htmlpage-begin").getContent();
    if (StringUtil.isEmpty(content)) {
      return "../silver/htmlPageBegin.jsp";
    }
    return "../" + content;
  } // getHtmlPageBegin

  public String getHtmlPageEnd() {
    String content = silver.getWebPage(this, "htmlpage-end").getContent();
    if (StringUtil.isEmpty(content)) {
      return "../silver/htmlPageEnd.jsp";
    }
    return "../" + content;
  } // getHtmlPageEnd

  public boolean isBidApproval() {
    // A yes on the account's NOBIDAPPROVAL classification turns bid approval off whatever the
    // contact says; otherwise the contact decides.
    if (StringUtil.isYes(getEntity().getClassificationValue(EUPClassification.NOBIDAPPROVAL))) {
      return false;
    } else if (!getContact().isBidApproval()) {
      return false;
    }
    return true;
  } // isBidApproval

  public boolean isShowPrices() {
    // Same rule with NOPRICING: the account can hide prices for all its contacts; otherwise the
    // contact setting applies.
    if (StringUtil.isYes(getEntity().getClassificationValue(EUPClassification.NOPRICING.getName()))) {
      return false;
    } else if (!getContact().isShowPrices()) {
      return false;
    }
    return true;
  } // isShowPrices

  public void loadBranches() {
    eclBranchList.loadBranches(this);
  }

  @Deprecated
  public eclBranchList getBranches() {
    return branches;
  }

  @Deprecated
  public void setBranches(eclBranchList value) {}

  public boolean isNonStockFilterOverride() {
    return nonStockFilterOverride;
  }

  public void setNonStockFilterOverride(boolean nonStockFilterOverride) {
    this.nonStockFilterOverride = nonStockFilterOverride;
  }

  public void setNonStockFilterOverride(String stock) {
    // Only "no" or "false", in any case, set the override, and only to true; other values leave it
    // unchanged.
    if (stock != null && (stock.equalsIgnoreCase("no") || stock.equalsIgnoreCase("false"))) {
      this.nonStockFilterOverride = true;
    }
  }

  public String getCustomFilters() {
    return customFilters;
  }

  public void setCustomFilters(String customFilters) {
    this.customFilters = customFilters;
  }

  public Vector getCustomIncludeFilters() {
    return customIncludeFilters;
  }

  public void setCustomIncludeFilters(Vector customIncludeFilters) {
    this.customIncludeFilters = customIncludeFilters;
  }

  /**
   * Builds a compact call stack from startLevel outward. Frames are prepended, so the outermost
   * ends up first, each written as file-based class name, method and line followed by "|". The
   * walk stops at the first JSP service method and adds the JSP file name instead.
   */
  private String getCallStack(int startLevel) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    if (startLevel >= stackTrace.length) {
      return "";
    }
    StringBuilder callStack = new StringBuilder();
    int level = startLevel;
    for (; level < stackTrace.length; ++ level) {
      if (stackTrace[level].getMethodName().contains("_jspService")) {
        String jspName = stackTrace[level].getFileName().replace("_jsp.java", ".jsp");
        callStack.insert(0, jspName + "|");
        break;
      }
      String className = stackTrace[level].getFileName().replace(".java", ".");
      String methodName = stackTrace[level].getMethodName();
      int lineNumber = stackTrace[level].getLineNumber();
      callStack.insert(0, className + methodName + ":" + lineNumber + "|");
    }
    return callStack.toString();
  }

  private String getLoginChangeMessage() {
    StringBuilder msg = new StringBuilder();
    msg.append("eclUser - forced logout: ");
    msg.append("Current Login ID=").append(this.getLogin().getLoginID()).append(";");
    msg.append("Entity ID=").append(this.getEntityID()).append(";");
    msg.append("Contact ID=").append(this.getContactID()).append(";");
    msg.append("ERP Session ID=").append(this.getSessionID()).append(";");
    // Level 3 skips the frames for getStackTrace, getCallStack and this method, so the trace
    // starts at the method that forced the logout.
    msg.append("Stack Trace=").append(getCallStack(3));
    return msg.toString();
  } // getLoginChangeMessage

  public SPRestConnect getSPRestConnect() {
    return sprestConnect;
  } // getSPRestConnect

  private void setSPRestConnect(SPRestConnect s) {
    this.sprestConnect = s;
  } // setSPRestConnect

  /**
   * Convenience method to determine if user is allowed to order
   * this requires both the entity credit order entry ok and the
   * contact allow order to be true
   * 
   * @return allowOrder
   */
  public boolean isAllowOrder() {
    return (this.getEntity().getCredit().isOrderEntryOK() && this.getContact().isAllowOrder());
  }
  
  public boolean loadContactList(Integer maxContacts, Vector<eclContact> contactList) {
    // Returns false without loading when the account has more than maxContacts contacts; null
    // means no limit. Otherwise each contact is loaded, those whose login ID or first e-mail
    // contains "DELETED" are left out, and the rest are appended to the given vector and sorted by
    // name.
    int contactcount = this.getEntity().getContactCount();

    if (maxContacts != null && contactcount > maxContacts) {
      return false;
    }

    for (int i = 0; i < contactcount; i++) {
      String contactID = this.getEntity().getContact(i);
      eclContact contact = new eclContact();
      contact.newContact();
      contact.getContact(this, contactID);
      //if username or email contains "DELETED" then don't show

      if (contact.getStatus().isSuccess()
          && !contact.getLogin().getLoginID().contains("DELETED")
          && !contact.getEmailAddress(0).getAddress().contains("DELETED")) {
        contactList.add(contact);
      }
    } // for loop

    Comparator comp = new ContactNameComparator();
    QuickSort.sort(contactList, comp, true);

    return true;
  } // loadContactList

  public Map<String, eclBranch> getActiveBranches() {
    return activeBranches;
  }
  
  public String getCurrentPageId() {
		// Requires the web template to be set.
		return silver.getCurrentPage().getPageID();
	}
	
}
