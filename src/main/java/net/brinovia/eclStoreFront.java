/*
 * Holds one storefront's configuration: identity, display text, branding files, contact and mail
 * settings, analytics IDs, feature flags and an SEO block. Values can come from defaults, from
 * another instance, from system-wide settings or from a versioned XML element. The constructor
 * builds the eclSEO and calls init, which gives a fresh time-based id and blank or default values;
 * copy, setDefaultStoreFrontValues and loadXML then overwrite fields mostly through the setters.
 * Two Boolean settings are tri-state, where null defers to the matching eclSystem value, and the
 * anonymous and test-user passwords are held only in encrypted form, converted through eclSystem
 * on the way in and out. Access for a given user combines the active flag with a filter parsed
 * from the stored access list.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;
import java.util.Properties;

import net.brinovia.account.AccountAccessConfig;
import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclStoreFront extends AbstractXMLConvertible {

  ////////////////////////////////////////////////////////////////////////////////
  private static final Object MUTEX = new Object();

  ////////////////////////////////////////////////////////////////////////////////
  public static final String DEFAULT_SITE_CODE = "default-storefront";

  ////////////////////////////////////////////////////////////////////////////////
  private String     storeFrontId;
  /**
   * Also the key for the per-storefront server name in the properties passed to loadXML
   * ("ServerName." plus this value) and the argument to eclSystem.loadRedirectMap, so it must be
   * set before those steps run.
   */
  private String     name;
  private String     description;

  /**
   * Created once in the constructor and reset in place by init and setDefaultStoreFrontValues;
   * copy and loadXML fill this same object, while setSEO can replace it outright.
   */
  private eclSEO     seo;

  /**
   * Only the stored flag; isActive(eclUser) adds the access-list check on top of it.
   */
  private boolean    active;

  /**
   * Serialized through isDefaultState/setDefaultState; copy always clears it, so duplicating the
   * default storefront yields a non-default one.
   */
  private boolean    defaultState;
  private boolean    punchoutRequired;
   private boolean   allowAnonymous;
  private boolean    accountLogin;
  private boolean    productCatalog;
  private boolean    eCommerce;
  private boolean    showProductImageFlags;
  private boolean    loginForAvailability;
  private boolean    loginForPrice;
  private String     searchCode;
  private String     serverName;
  /**
   * Never set on its own: setServerName derives it as "//" plus the lower-cased host plus "/", or
   * empty when the server name is empty, and it only has a getter.
   */
  private String     serverMatch;
  private String     companyName;
  private String     structuredDataCache;
  private String     webhooksPageHead;
  private String     webhooksPageTop;
  private String     webhooksPageBottom;
  private String     companyShort;
  private String     styleSheet;
  private String     branchList;
  private String     anonUser;
  /**
   * Holds the output of eclSystem.encryptStringGlobal rather than the plain password; getAnonPass
   * and setAnonPass convert, while copy and equals work on this stored form directly.
   */
  private String     encryptedAnonPass;
  private String     testUser;
  private String     encryptedTestPass;
  private String     customerTemplate;
  private String     logoFile;
  private String     printLogoFile;
  private String     notFoundImage;
  private String     tagLineFile;

  private String     googleAnalyticsID;
  private String     googleTagManagerID;
  private String     googleAdWordsID;
  private String     googleConversionLabel;
  private String     fullThemeName;
  private String     mobileThemeName;
  private String     pddImageOverrideDir;

  private String     receiptEmail;
  private String     supportEmail;
  private String     salesPhone;
  private String     supportPhone;
  private String     salesEmail;
  private String     lsiCatalogID;
  /**
   * Source text for AccessFilterTree.fromJSON in isActive(eclUser); setAccessList trims it on the
   * way in.
   */
  private String     accessList;
  private String     lsiSearchProfile;
  private String     lsiConnector;
  private String     webmasterEmail;
  private String     accountEmail;
  private String     orderNotificationEmail;
  private String     abandonedCartBCCEmail;
  private String     paymentEmail;
  private String     ccEmail;
  private String     emailUser;
  /**
   * Unlike the anonymous and test passwords, stored as given with no encryption step; debug masks
   * it when non-empty.
   */
  private String     emailPass;
  private String     mailServer;
  private boolean    sendUnencryptedPassword;  
  private String     RESTApiKey;

  
  /**
   * Tri-state: null means no storefront override, and isSubmitQuote then falls back to
   * eclSystem.isSubmitQuote(); a non-null value wins over the system setting.
   */
  private Boolean    submitQuote_JSONValue      = null;
  /**
   * Same tri-state rule as the quote setting: null defers to eclSystem.isAnonPriceFromLSI(), and a
   * non-null value overrides it for this storefront.
   */
  private Boolean    anonPriceFromLSI_JSONValue;


  /**
   * The eclSEO must exist before init runs, because init calls seo.init() and would otherwise
   * throw NullPointerException.
   */
  public eclStoreFront() {
    this.seo = new eclSEO();

    init();
  }


  /**
   * Resets each field to its blank state and gives the object a new storeFrontId, so calling it on
   * a loaded storefront changes its identity as well as its settings. Strings become empty, the
   * two tri-state Booleans become null so they defer to the system, the storefront is inactive and
   * non-default, and anonymous access, account login, catalog and e-commerce start enabled.
   */
  public void init() {
    // Runs first, so even a bare constructor call takes the MUTEX lock and sleeps for about a
    // millisecond.
    assignNewStoreFrontId();

    this.name                  = "";
    this.description           = "";
    this.logoFile              = "";
    this.printLogoFile         = "";
    this.notFoundImage         = "";
    this.tagLineFile           = "";
    this.companyName           = "";
    this.companyShort          = "";
    this.anonUser              = "";
    this.encryptedAnonPass     = "";
    this.testUser              = "";
    this.encryptedTestPass     = "";
    this.customerTemplate      = "";
    this.serverName            = "";
    this.serverMatch           = "";
    this.structuredDataCache   = "";
    this.webhooksPageHead      = "";
    this.webhooksPageTop       = "";
    this.webhooksPageBottom    = "";
    this.styleSheet            = "";
    this.branchList            = "";
    this.searchCode            = "";
    this.lsiCatalogID          = "";
    this.googleAnalyticsID     = "";
    this.googleTagManagerID    = "";
    this.googleAdWordsID       = "";
    this.googleConversionLabel = "";
    this.fullThemeName         = "";
    this.mobileThemeName       = "";
    this.pddImageOverrideDir   = "";
    this.receiptEmail          = "";
    this.salesEmail            = "";
    this.supportEmail          = "";
    this.salesPhone            = "";
    this.supportPhone          = "";

    // Resets the existing eclSEO in place rather than creating a new one.
    this.seo.init();

    this.active                = false;
    this.submitQuote_JSONValue = null;
    this.defaultState          = false;
    this.punchoutRequired      = false;
    this.allowAnonymous        = true;
    this.accountLogin          = true;
    this.productCatalog        = true;
    this.eCommerce             = true;
    this.showProductImageFlags = false;
    this.loginForAvailability  = false;
    this.loginForPrice         = false;
    this.anonPriceFromLSI_JSONValue = null;
    this.accessList            = "";
    this.lsiSearchProfile      = "";
    // The one string field with a non-empty starting value; setDefaultStoreFrontValues uses the
    // same value, while loadXML replaces it with whatever the XML holds.
    this.lsiConnector          = "ec2PWeb";
    this.webmasterEmail        = "";
    this.accountEmail          = "";
    this.orderNotificationEmail = "";
    this.abandonedCartBCCEmail = "";
    this.paymentEmail          = "";
    this.ccEmail               = "";
    this.emailUser             = "";
    this.emailPass             = "";
    this.mailServer            = "";
    this.sendUnencryptedPassword = false;
    this.RESTApiKey            = "";
  }


  /**
   * Makes this a duplicate of the given storefront under a new identity. init runs first, so
   * storeFrontId is freshly generated rather than taken from the source, and defaultState is
   * forced false; every other field is then overwritten from the source, which must be non-null.
   */
  public void copy(eclStoreFront copy) {
    init();

    this.name                   = copy.getName();
    this.description            = copy.getDescription();

    // Copies the SEO settings into this object's own eclSEO through its copy method instead of
    // sharing the source's instance.
    this.seo.copy(copy.getSEO());

    this.active                 = copy.isActive();
    // Copies the raw nullable value, not isSubmitQuote(), so a source that defers to the system
    // setting yields a copy that also defers.
    this.submitQuote_JSONValue  = copy.submitQuote_JSONValue;
    // A copy is never the default storefront, whatever the source says; only
    // setDefaultStoreFrontValues, setDefaultState, setIsDefault or loadXML mark one as default.
    this.defaultState           = false;
    this.punchoutRequired       = copy.isPunchoutRequired();
    this.allowAnonymous         = copy.isAllowAnonymous();
    this.logoFile               = copy.getLogoFile();
    this.printLogoFile          = copy.getPrintLogoFile();
    this.notFoundImage          = copy.getNotFoundImage();
    this.tagLineFile            = copy.getTagLineFile();
    this.companyName            = copy.getCompanyName();
    this.companyShort           = copy.getCompanyShort();
    // The encrypted fields are copied as stored, avoiding the decrypt and re-encrypt that going
    // through getAnonPass/setAnonPass would do.
    this.encryptedAnonPass      = copy.encryptedAnonPass;    
    this.anonUser               = copy.anonUser;
    this.testUser               = copy.getTestUser();
    this.encryptedTestPass      = copy.encryptedTestPass;
    this.customerTemplate       = copy.getCustomerTemplate();
    this.serverName             = copy.getServerName();
    this.serverMatch            = copy.getServerMatch();
    this.structuredDataCache    = copy.getStructuredDataCache();
    this.webhooksPageHead       = copy.getWebhooksHead();
    this.webhooksPageTop        = copy.getWebhooksTop();
    this.webhooksPageBottom     = copy.getWebhooksBottom();
    this.styleSheet             = copy.getStyleSheet();
    this.branchList             = copy.getBranchList();
    this.searchCode             = copy.getSearchCode();
    this.lsiCatalogID           = copy.getLsiCatalogID();
    this.googleAnalyticsID      = copy.getGoogleAnalyticsID();
    this.googleTagManagerID     = copy.getGoogleTagManagerID();
    this.googleAdWordsID        = copy.getGoogleAdWordsID();
    this.googleConversionLabel  = copy.getGoogleConversionLabel();
    this.accountLogin           = copy.isAccountLogin();
    this.productCatalog         = copy.isProductCatalog();
    this.eCommerce              = copy.isECommerce();
    this.showProductImageFlags  = copy.isShowProductImageFlags();
    this.loginForAvailability   = copy.isLoginForAvailability();
    this.loginForPrice          = copy.isLoginForPrice();
    this.anonPriceFromLSI_JSONValue = copy.anonPriceFromLSI_JSONValue;
    this.fullThemeName          = copy.getFullThemeName();
    this.mobileThemeName        = copy.getMobileThemeName();
    this.pddImageOverrideDir    = copy.getPddImageOverrideDir();
    this.receiptEmail           = copy.getReceiptEmail();
    this.salesEmail             = copy.getSalesEmail();
    this.salesPhone             = copy.getSalesPhone();
    this.supportEmail           = copy.getSupportEmail();
    this.supportPhone           = copy.getSupportPhone();
    this.accessList             = copy.getAccessList();
    this.lsiSearchProfile       = copy.getLsiSearchProfile();
    this.lsiConnector           = copy.getLsiConnector();
    this.webmasterEmail         = copy.getWebmasterEmail();
    this.accountEmail           = copy.getAccountEmail();
    this.orderNotificationEmail = copy.getOrderNotificationEmail();
    this.abandonedCartBCCEmail  = copy.getAbandonedCartBCCEmail();
    this.paymentEmail           = copy.getPaymentEmail();
    this.ccEmail                = copy.getEmailCC();
    this.emailUser              = copy.getEmailUser();
    this.emailPass              = copy.getEmailPass();
    this.mailServer             = copy.getMailServer();
    this.RESTApiKey             = copy.getRESTApiKey();
    this.sendUnencryptedPassword= copy.isSendUnencryptedPassword();
  }

  /**
   * Turns this object into the default storefront: named DEFAULT_SITE_CODE, active and marked
   * default, with company names and feature flags pulled from eclSystem, access flags from
   * AccountAccessConfig, and the remaining text fields cleared. It leaves storeFrontId, RESTApiKey
   * and the two tri-state Booleans untouched, so a caller that also wants a fresh id or cleared
   * overrides must call init first.
   */
  @JsonIgnore
  public void setDefaultStoreFrontValues() {
    this.name                  = DEFAULT_SITE_CODE;
    this.description           = "The default storefront";
    this.logoFile              = "";
    this.printLogoFile         = "";
    this.notFoundImage         = "";
    this.tagLineFile           = "";
    // Taken from the system-wide settings at call time; later changes in eclSystem do not reach
    // this storefront.
    this.companyName           = eclSystem.getCompanyName();
    this.companyShort          = eclSystem.getCompanyShort();
    this.anonUser              = "";
    this.encryptedAnonPass     = "";
    this.testUser              = "";
    this.encryptedTestPass     = "";
    this.customerTemplate      = "";
    this.serverName            = "";
    this.serverMatch           = "";
    this.structuredDataCache   = "";
    this.webhooksPageHead      = "";
    this.webhooksPageTop       = "";
    this.webhooksPageBottom    = "";
    this.styleSheet            = "";
    this.branchList            = "";
    this.searchCode            = "";
    this.lsiCatalogID          = "";
    this.googleAnalyticsID     = "";
    this.googleTagManagerID    = "";
    this.googleAdWordsID       = "";
    this.googleConversionLabel = "";
    this.fullThemeName         = "";
    this.mobileThemeName       = "";
    this.pddImageOverrideDir   = "";
    this.receiptEmail          = "";
    this.salesEmail            = "";
    this.supportEmail          = "";
    this.salesPhone            = "";
    this.supportPhone          = "";

    this.seo.init();

    // The only initializer here that makes the storefront active and default in one step.
    this.active                = true;
    this.defaultState          = true;
    this.punchoutRequired      = false;
    // Anonymous and account login follow the global access configuration rather than init's fixed
    // defaults of true.
    this.allowAnonymous        = AccountAccessConfig.allowAnonymousLogin();
    this.accountLogin          = AccountAccessConfig.allowAccountLogin();
    // Inherit current values for default storefront.
    this.productCatalog        = eclSystem.isProductCatalog();
    this.eCommerce             = eclSystem.isECommerce();
    this.showProductImageFlags = eclSystem.isShowProductImageFlags();
    this.loginForAvailability  = eclSystem.isLoginForAvailability();
    this.loginForPrice         = eclSystem.isLoginForPricing();
    this.accessList            = "";
    this.lsiSearchProfile      = "";
    this.lsiConnector          = "ec2PWeb";
    this.webmasterEmail        = "";
    this.accountEmail          = "";
    this.orderNotificationEmail = "";
    this.abandonedCartBCCEmail = "";
    this.paymentEmail          = "";
    this.ccEmail               = "";
    this.emailUser             = "";
    this.emailPass             = "";
    this.mailServer            = "";
    // Follows the system-wide setting, so the default storefront matches eclSystem as it stands
    // when this runs.
    this.sendUnencryptedPassword = eclSystem.isSendUnencryptedPassword();
  }

  /**
   * Version label for the XML layout this class reads; the XMLConverterFactory call in loadXML is
   * given this object, and the element it returns is what loadXML parses.
   */
  @Override
  @JsonIgnore
  public String getXMLConvertibleVersion() {
    return "4.0";
  }

  /**
   * Type name that goes with the version above, reported through the AbstractXMLConvertible
   * overrides.
   */
  @Override
  @JsonIgnore
  public String getConvertibleType() {
    return "eclStoreFront";
  }

  ////////////////////////////////////////////////////////////////////////////////

  public void debug() {
   // Dumps every field and the derived server parameter to standard output, plus the SEO block
   // through seo.debug(); it does not go through the eclSystem alert used in loadXML.
   System.out.println("\n------ DEBUG eclStoreFront ------");
   System.out.println("storeFrontId = " + this.storeFrontId);
   System.out.println("name = " + this.name);
   System.out.println("description = " + this.description);
   this.seo.debug();
   System.out.println("active = " + this.active);
   System.out.println("punchoutRequired = " + this.punchoutRequired);
   System.out.println("allowAnonymous = " + this.allowAnonymous);
   System.out.println("logoFile = " + this.logoFile);
   System.out.println("printLogoFile = " + this.printLogoFile);
   System.out.println("notFoundImage = " + this.notFoundImage);
   System.out.println("tagLineFile = " + this.tagLineFile);
   System.out.println("companyName = " + this.companyName);
   System.out.println("companyShort = " + this.companyShort);
   System.out.println("anonUser = " + this.anonUser);
   System.out.println("encryptedAnonPass = " + this.encryptedAnonPass);
   System.out.println("testUser = " + this.testUser);
   System.out.println("encryptedTestPass = " + this.encryptedTestPass);
   System.out.println("customerTemplate = " + this.customerTemplate);
   System.out.println("serverName = " + this.serverName);
   System.out.println("serverMatch = " + this.serverMatch);
   System.out.println("serverParam = " + this.getServerParam());
   System.out.println("structuredDataCache = " + this.structuredDataCache);
   System.out.println("webhooksPageHead = " + this.webhooksPageHead);
   System.out.println("webhooksPageTop = " + this.webhooksPageTop);
   System.out.println("webhooksPageBottom = " + this.webhooksPageBottom);   
   System.out.println("styleSheet = " + this.styleSheet);
   System.out.println("branchList = " + this.branchList);
   System.out.println("searchCode = " + this.searchCode);
   System.out.println("lsiCatalogID = " + this.lsiCatalogID);
   System.out.println("googleAnalyticsID = " + this.googleAnalyticsID);
   System.out.println("googleTagManagerID = " + this.googleTagManagerID);
   System.out.println("googleAdWordsID = " + this.googleAdWordsID);
   System.out.println("googleConversionLabel = " + this.googleConversionLabel);
   System.out.println("account login = " + this.accountLogin);
   System.out.println("product catalog = " + this.productCatalog);
   System.out.println("ecommerce = " + this.eCommerce);
   System.out.println("showProductImageFlags = " + this.showProductImageFlags);
   System.out.println("loginForAvaiability = " + this.loginForAvailability);
   System.out.println("loginForPrice = " + this.loginForPrice);
   System.out.println("full theme name = " + this.fullThemeName);
   System.out.println("mobile theme name = " + this.mobileThemeName);
   System.out.println("pddImageOverrideDir = " + this.pddImageOverrideDir);
   System.out.println("receipt email = " + this.receiptEmail);
   System.out.println("sales email = " + this.salesEmail);
   System.out.println("support email = " + this.supportEmail);
   System.out.println("sales phone = " + this.salesPhone);
   System.out.println("support phone = " + this.supportPhone);
   System.out.println("access list = " + this.accessList);
   System.out.println("lsiSearchProfile = " + this.lsiSearchProfile);
   System.out.println("lsiConnector = " + this.lsiConnector);
   System.out.println("webmasterEmail = " + this.webmasterEmail);
   System.out.println("accountEmail = " + this.accountEmail);
   System.out.println("orderNotificationEmail = " + this.orderNotificationEmail);
   System.out.println("abandonedCartBCCEmail = " + this.abandonedCartBCCEmail);
   System.out.println("paymentEmail = " + this.paymentEmail);
   System.out.println("ccEmail = " + this.ccEmail);
   System.out.println("emailUser = " + this.emailUser);
   // The mail password and the REST key print as eight asterisks when set and as empty text when
   // empty, so neither their content nor their length appears in the output.
   System.out.println("emailPass = " + (StringUtil.isEmpty(this.emailPass) ? "" : "********"));
   System.out.println("mailServer = " + this.mailServer);
   System.out.println("RESTApiKey = " + (StringUtil.isEmpty(this.RESTApiKey) ? "" : "********"));
   System.out.println("sendUnencryptedPassword = " + this.sendUnencryptedPassword);
  }

  ////////////////////////////////////////////////////////////////////////////////

  public void assignNewStoreFrontId() {
    // Every instance locks the same static object, so storefronts created on different threads
    // read the clock one at a time.
    synchronized(MUTEX) {
      // Unless interrupted, sleeping while holding the lock spaces successive clock reads at least
      // a millisecond apart, so back-to-back calls normally get different values; an interrupt
      // only ends the sleep early and is ignored.
      try { Thread.sleep(1); } catch (Exception e) {}

      // The id is the current epoch time in milliseconds as a decimal string, so ids made in one
      // JVM rise with creation order as long as the system clock does not move backwards.
      this.storeFrontId = String.valueOf(System.currentTimeMillis());
    }
  }

  /**
   * Fills this storefront from one XML element after first upgrading it to the current layout with
   * a converter. It returns false only when conversion throws, and then no field has been changed.
   * Yes/No fields fall back to per-field defaults on any other text, the properties object may be
   * written to for the server name, and fields with no element here, such as the webhooks,
   * structured data cache and REST key, keep their previous values.
   */
  @Deprecated
  protected boolean loadXML(Element listNode, Properties silverProps) {

      // The factory gets both this object and the raw node, and the converter it returns produces
      // the element every later lookup reads; the raw listNode is not read again.
      XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(this, listNode);
      Element convertedElement = null;

      try {
          // The converter's result is cast to Element, so a result of another node type fails here
          // and is handled by the same catch block.
          convertedElement = (Element)xmlConverter.convert(listNode);
      } catch (Exception exc) {
          // Conversion failures are reported through eclSystem.alert with the exception and stop
          // the load before any setter runs.
          eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclStoreFront:loadXML Exception", "StoreFront File load error: " + exc.getMessage(), exc);
          return false;
      }


    // When the file carries no id a new time-based one is generated; otherwise the stored id is
    // kept, so the storefront's identity survives reloading.
    String xmlStoreFrontId = eclSystem.getTextElement(convertedElement, "StoreFrontId");  // every store front should have this assigned, however there is a good chance
    if (StringUtil.isEmpty(xmlStoreFrontId)) {                                       // that some may be using files without them so generate one as needed
      assignNewStoreFrontId();
    }
    else {
      setStoreFrontId(xmlStoreFrontId);
    }

    // Name and description are each read inside their own try block, so an exception there is
    // printed to standard output and the field becomes empty instead of ending the load.
    try {
      setName(eclSystem.getTextElement(convertedElement, "Name"));
    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclStoreFront: XML Load Error on Name");
      setName("");
    }
    try {
      setDescription(eclSystem.getTextElement(convertedElement, "Description"));
    } catch (Exception e) {
      System.out.println(e);
      System.out.println("eclStoreFront: XML Load Error on Description");
        setDescription("");
    }
    // Only the text "Yes", in any case, activates the storefront: "yes" and "YES" work, while "Y",
    // "true" or any other text leaves it inactive.
    if (eclSystem.getTextElement(convertedElement, "Active").equalsIgnoreCase("Yes")) {
      setActive(true);
    }
    else {
      setActive(false);
    }

    // Empty text means no override and is stored as null, so isSubmitQuote defers to the system
    // setting; otherwise StringUtil.isYes decides the value.
    String submitQuote = eclSystem.getTextElement(convertedElement, "SubmitQuote");
    if (StringUtil.isEmpty(submitQuote)) {
      setSubmitQuote(null);
    }
    else {
      setSubmitQuote(StringUtil.isYes(submitQuote));
    }

    // Default and PunchoutRequired follow the same rule as Active: only "Yes", ignoring case,
    // turns them on.
    if (eclSystem.getTextElement(convertedElement, "Default").equalsIgnoreCase("Yes")) {
      setIsDefault(true);
    }
    else {
      setIsDefault(false);
    }

      if (eclSystem.getTextElement(convertedElement, "PunchoutRequired").equalsIgnoreCase("Yes")) {
          setPunchoutRequired(true);
      }
      else {
          setPunchoutRequired(false);
      }

    // Anonymous access is on unless this says "No"; the LoginRequired element below is checked
    // afterwards and, when it says "Yes" or "No", replaces that result. For example AllowAnonymous
    // "No" with LoginRequired "No" ends with anonymous access allowed, while any LoginRequired
    // text other than Yes or No keeps the AllowAnonymous result.
    if (eclSystem.getTextElement(convertedElement, "AllowAnonymous").equalsIgnoreCase("No")) {
          setAllowAnonymous(false);
    }
    else {
      setAllowAnonymous(true);
    }

    // LoginRequired, when present, overrides AllowAnonymous
    if (eclSystem.getTextElement      (convertedElement, "LoginRequired").equalsIgnoreCase("Yes")) {
      setAllowAnonymous(false);   // if the ecl requires login then we can't allow anonymous
    }
    else if (eclSystem.getTextElement(convertedElement, "LoginRequired").equalsIgnoreCase("No"))  {
      setAllowAnonymous(true);  // if the ecl does not require login then we can allow anonymous
    }

    // Plain text fields are copied straight from their elements; these setters store the value as
    // given.
    setLogoFile              (eclSystem.getTextElement(convertedElement, "LogoFile"));
    setPrintLogoFile         (eclSystem.getTextElement(convertedElement, "PrintLogoFile"));
    setNotFoundImage         (eclSystem.getTextElement(convertedElement, "NotFoundImage"));         // Default Product picture
    setTagLineFile           (eclSystem.getTextElement(convertedElement, "TagLineFile"));
    setCompanyName           (eclSystem.getTextElement(convertedElement, "CompanyName"));
    setCompanyShort          (eclSystem.getTextElement(convertedElement, "CompanyShort"));    



  // verify we have a serverName in the silverProps map before calling setter
        String serverName        = silverProps.getProperty("ServerName." + getName());
        // A non-empty value already in the properties under "ServerName." plus the name wins over
        // the XML; for a storefront named west the key is ServerName.west. This runs after setName
        // because the key depends on the loaded name.
        if (StringUtil.isEmpty(serverName)) {
            serverName = eclSystem.getTextElement(convertedElement, "ServerName");
            // The XML value is written back into the caller's properties, so when it is non-empty
            // a later load for the same name uses it instead of the XML element.
            silverProps.setProperty("ServerName." + getName(), serverName);
        }
    // setServerName also derives serverMatch from whichever value was chosen.
    setServerName(serverName);
    
    // setServerParam does nothing, so the XML ServerParam is read and discarded; the parameter is
    // always rebuilt from the name.
    setServerParam(eclSystem.getTextElement(convertedElement, "ServerParam"));

    setStyleSheet            (eclSystem.getTextElement(convertedElement, "StyleSheet"));
    setBranchList            (eclSystem.getTextElement(convertedElement, "BranchList"));
    setSearchCode            (eclSystem.getTextElement(convertedElement, "SearchCode"));
    setLsiCatalogID          (eclSystem.getTextElement(convertedElement, "LSICatalogID"));
    setAnonUser              (eclSystem.getTextElement(convertedElement, "AnonUser"));
    // The XML holds encrypted passwords: each is decrypted with decryptStringGlobal and handed to
    // the plain-text setter, which encrypts it again before storing, so the stored field is
    // whatever encryptStringGlobal returns for the decrypted text, or "" when that text is empty.
    setAnonPass              (eclSystem.decryptStringGlobal(eclSystem.getTextElement(convertedElement, "EncryptedAnonPass")));
    setTestPass              (eclSystem.decryptStringGlobal(eclSystem.getTextElement(convertedElement, "EncryptedTestPass")));
    setTestUser              (eclSystem.getTextElement(convertedElement, "TestUser"));
    setCustomerTemplate      (eclSystem.getTextElement(convertedElement, "CustomerTemplate"));

    setGoogleAnalyticsID     (eclSystem.getTextElement(convertedElement, "GoogleAnalyticsID"));
    setGoogleTagManagerID    (eclSystem.getTextElement(convertedElement, "GoogleTagManagerID"));
    setGoogleAdWordsID       (eclSystem.getTextElement(convertedElement, "GoogleAdWordsID"));
    setGoogleConversionLabel (eclSystem.getTextElement(convertedElement, "GoogleConversionLabel"));

    setFullThemeName         (eclSystem.getTextElement(convertedElement, "FullThemeName"));
    setMobileThemeName       (eclSystem.getTextElement(convertedElement, "MobileThemeName"));
    setPddImageOverrideDir   (eclSystem.getTextElement(convertedElement, "PddImageOverrideDir"));
    setReceiptEmail          (eclSystem.getTextElement(convertedElement, "ReceiptEmail"));
    setSalesEmail            (eclSystem.getTextElement(convertedElement, "SalesEmail"));    
    setSupportEmail          (eclSystem.getTextElement(convertedElement, "SupportEmail"));
    setSalesPhone            (eclSystem.getTextElement(convertedElement, "SalesPhone"));    
    setSupportPhone          (eclSystem.getTextElement(convertedElement, "SupportPhone"));
    setAccessList            (eclSystem.getTextElement(convertedElement, "AccessList"));
    setLsiSearchProfile      (eclSystem.getTextElement(convertedElement, "lsiSearchProfile"));
    setLsiConnector          (eclSystem.getTextElement(convertedElement, "lsiConnector"));
    setWebmasterEmail        (eclSystem.getTextElement(convertedElement, "webmasterEmail"));
    setAccountEmail          (eclSystem.getTextElement(convertedElement, "accountEmail"));
    setOrderNotificationEmail(eclSystem.getTextElement(convertedElement, "orderNotificationEmail"));
    setAbandonedCartBCCEmail (eclSystem.getTextElement(convertedElement, "abandonedCartBCCEmail"));
    setPaymentEmail          (eclSystem.getTextElement(convertedElement, "paymentEmail"));
    setEmailCC               (eclSystem.getTextElement(convertedElement, "ccEmail"));
    setEmailUser             (eclSystem.getTextElement(convertedElement, "EmailUser"));
    // The mail password is stored exactly as read, with no decryption step.
    setEmailPass             (eclSystem.getTextElement(convertedElement, "EmailPass"));
    setMailServer            (eclSystem.getTextElement(convertedElement, "MailServer"));


    // This flag and the next two default to true and are switched off only by the text "No",
    // ignoring case.
    if (eclSystem.getTextElement(convertedElement, "AccountLogin").equalsIgnoreCase("No")) {
      setAccountLogin(false);
    }
    else {
      setAccountLogin(true);
    }
    if (eclSystem.getTextElement(convertedElement, "ProductCatalog").equalsIgnoreCase("No")) {
      setProductCatalog(false);
    }
    else {
      setProductCatalog(true);
    }
    if (eclSystem.getTextElement(convertedElement, "eCommerce").equalsIgnoreCase("No")) {
      setECommerce(false);
    }
    else {
      setECommerce(true);
    }
    if (eclSystem.getTextElement(convertedElement, "showProductImageFlags").equalsIgnoreCase("Yes")) {
      setShowProductImageFlags(true);
    }
    else {
      setShowProductImageFlags(false);
    }
    // Turned on by any text other than "No", even though init starts this flag as false.
    if (eclSystem.getTextElement(convertedElement, "loginForAvailability").equalsIgnoreCase("No")) {
      setLoginForAvailability(false);
    }
    else {
      setLoginForAvailability(true);
    }
    // Like showProductImageFlags and sendUnencryptedPassword, this is on only for "Yes" and off
    // for any other text.
    if (eclSystem.getTextElement(convertedElement, "loginForPrice").equalsIgnoreCase("Yes")) {
      setLoginForPrice(true);
    }
    else {
      setLoginForPrice(false);
    }

    if (eclSystem.getTextElement(convertedElement, "sendUnencryptedPassword").equalsIgnoreCase("Yes")) {
      setSendUnencryptedPassword(true);
    }
    else {
      setSendUnencryptedPassword(false);
    }

    // Same empty-means-inherit rule as SubmitQuote: empty text stores null, so isAnonPriceFromLSI
    // falls back to eclSystem.
    String anonPriceFromLSIText = eclSystem.getTextElement(convertedElement, "AnonPriceFromLSI");
    if (StringUtil.isEmpty(anonPriceFromLSIText)) {
        setAnonPriceFromLSI(null);
    }
    else {
        setAnonPriceFromLSI(StringUtil.isYes(anonPriceFromLSIText));
    }

    // ========== Load SEO =========
    int i = 0;
    // getElementsByTagName searches all descendants of the converted element, so an SEO element
    // nested deeper is found too.
    NodeList seoList = convertedElement.getElementsByTagName("SEO");
    // i stays 0, so only the first SEO element is read and any others are ignored; with none, the
    // SEO settings keep their previous values.
    if (i < seoList.getLength()) {
        Element seoNode = (Element)seoList.item(i);

        this.seo.loadXMLData(seoNode);
    }

    // Runs last, after the name is loaded, because it takes the storefront name as its argument.
    eclSystem.loadRedirectMap(getName());

    return true;
  }

  /**
   * An inactive storefront is closed to everyone without the access list being parsed; otherwise
   * the list is parsed as JSON into an AccessFilterTree and evaluated for this user. The list is
   * parsed again on each call.
   */
  @JsonIgnore
  public boolean isActive(eclUser user) {
      if (!isActive()) return false;

      return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
  }


  ////////////////////////////////////////////////////////////////////////////////
  // getters and setters
  ////////////////////////////////////////////////////////////////////////////////

  public String getStoreFrontId() {
    return this.storeFrontId;
  }

  public void setStoreFrontId(String storeFrontId) {
    this.storeFrontId = storeFrontId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * The raw nullable value used for JSON; null means this storefront sets no override.
   */
  public Boolean getAnonPriceFromLSI_JSONValue() {
      return anonPriceFromLSI_JSONValue;
  }

  public void setAnonPriceFromLSI_JSONValue(Boolean anonPriceFromLSI_JSONValue) {
      this.anonPriceFromLSI_JSONValue = anonPriceFromLSI_JSONValue;
  }

  /**
   * True when no storefront-level value has been set, so the system setting applies.
   */
  @JsonIgnore
  public boolean isDefaultAnonPriceFromLSI() {
      return getAnonPriceFromLSI_JSONValue() == null;
  }

  @JsonIgnore
  public boolean isAnonPriceFromLSI() {
      // For example a null stored value with the system setting true returns true, while a stored
      // FALSE returns false whatever the system says; the non-null Boolean is unboxed.
      return !isDefaultAnonPriceFromLSI() ? getAnonPriceFromLSI_JSONValue() : eclSystem.isAnonPriceFromLSI();
  }

  /**
   * Jackson skips this alias, so JSON carries the value only through the _JSONValue accessors;
   * passing null restores the system default.
   */
  @JsonIgnore
  public void setAnonPriceFromLSI(Boolean anonPriceFromLSI) {
      setAnonPriceFromLSI_JSONValue(anonPriceFromLSI);
  }

  public Boolean getSubmitQuote_JSONValue() {
      return submitQuote_JSONValue;
  }

  public void setSubmitQuote_JSONValue(Boolean submitQuote_JSONValue) {
      this.submitQuote_JSONValue = submitQuote_JSONValue;
  }

  @JsonIgnore
  public boolean isDefaultSubmitQuote() {
    return getSubmitQuote_JSONValue() == null;
  }

  @JsonIgnore
  public boolean isSubmitQuote() {
    // Same override rule: a stored TRUE or FALSE wins, and null defers to
    // eclSystem.isSubmitQuote().
    return !isDefaultSubmitQuote() ? getSubmitQuote_JSONValue() : eclSystem.isSubmitQuote();
  }

  @JsonIgnore
  public void setSubmitQuote(Boolean submitQuote) {
    setSubmitQuote_JSONValue(submitQuote);
  }

  public boolean isDefaultState() {
    return defaultState;
  }

  public void setDefaultState(boolean defaultState) {
    this.defaultState = defaultState;
  }

    /**
     * These aliases for defaultState are hidden from Jackson, so the flag appears in JSON once,
     * under the defaultState accessors.
     */
    @JsonIgnore
    public boolean isDefault() {
        return isDefaultState();
    }

    @JsonIgnore
    public void setIsDefault(boolean isDefault) {
        setDefaultState(isDefault);
    }

    public boolean isPunchoutRequired() {
        return punchoutRequired;
    }

    public void setPunchoutRequired(boolean punchoutRequired) {
        this.punchoutRequired = punchoutRequired;
    }

  public boolean isAllowAnonymous() {
    return allowAnonymous;
  }

  public void setAllowAnonymous(boolean allowAnonymous) {
    this.allowAnonymous = allowAnonymous;
  }

    public eclSEO getSEO() {
        return this.seo;
    }

    public void setSEO(eclSEO value) {
        this.seo = value;
    }

    /**
     * Server name and match are hidden from Jackson, so neither is read from or written to JSON
     * through these accessors.
     */
    @JsonIgnore
  public String getServerName() {
    return serverName;
  }

    @JsonIgnore
    public String getServerMatch() {
        return serverMatch;
    }

    @JsonIgnore
  public void setServerName(String serverName) {
    // Strips every trailing slash, so "shop/" and "shop//" both become "shop"; an empty or null
    // value skips the loop.
    while (!StringUtil.isEmpty(serverName) && serverName.endsWith("/")) {
      serverName = serverName.substring(0, serverName.length() - 1);  // removing trailing slash here
    }
    this.serverName = serverName;

    // Empty or null names clear serverMatch, keeping the two fields consistent.
    if (StringUtil.isEmpty(serverName)) {
        this.serverMatch = "";
    }
    else {
        // The match wraps the lower-cased host between "//" and "/": if eclSystem.getHost returns
        // Store1, serverMatch is "//store1/". Only the value passed to getHost is trimmed, so the
        // stored serverName keeps any surrounding spaces.
        this.serverMatch = ("//" + eclSystem.getHost(serverName.trim()).toLowerCase() + "/");
    }
  }

  @JsonIgnore
  public String getServerParam() {
    // Built from the name on each call, so a name of outlet gives "refid=outlet" and a null name
    // gives "refid=null".
    return ("refid=" + this.getName());
  }

  /**
   * Accepts and discards its argument; the server parameter cannot be set apart from the name.
   */
  @JsonIgnore
  @Deprecated
  public void setServerParam(String no_op) {
  }

  public String getStructuredDataCache() {
    return structuredDataCache;
  }

  public void setStructuredDataCache(String data) {
    this.structuredDataCache = data;
  }

  public String getWebhooksHead() {
    return webhooksPageHead;
  }

  public void setWebhooksHead(String webhooks) {
    this.webhooksPageHead = webhooks;
  }

  public String getWebhooksTop() {
      return webhooksPageTop;
  }

  public void setWebhooksTop(String webhooks) {
      this.webhooksPageTop = webhooks;
  }

  public String getWebhooksBottom() {
      return webhooksPageBottom;
  }

  public void setWebhooksBottom(String webhooks) {
      this.webhooksPageBottom = webhooks;
  }



  public String getStyleSheet() {
    return styleSheet;
  }

  public void setStyleSheet(String styleSheet) {
    this.styleSheet = styleSheet;
  }

  public String getBranchList() {
    return branchList;
  }

  public void setBranchList(String branchList) {
    this.branchList = branchList;
  }

  public String getSearchCode() {
    return searchCode;
  }

  public void setSearchCode(String searchCode) {
    this.searchCode = searchCode;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getCompanyShort() {
    return companyShort;
  }

  public void setCompanyShort(String companyShort) {
    this.companyShort = companyShort;
  }

  public String getAnonUser() {
    return anonUser;
  }

  public void setAnonUser(String anonUser) {
    this.anonUser = anonUser;
  }

  public String getEncryptedAnonPass() {
    return encryptedAnonPass;
  }

  public void setEncryptedAnonPass(String encryptedAnonPass) {
    this.encryptedAnonPass = encryptedAnonPass;
  }

  /**
   * Decrypts on every call; an empty stored value returns "" without calling decryptStringGlobal.
   */
  @JsonIgnore
  public String getAnonPass() {
    return (!StringUtil.isEmpty(getEncryptedAnonPass())) ? eclSystem.decryptStringGlobal(getEncryptedAnonPass()) : "";
  }

    /**
     * Empty or null input stores ""; anything else is stored as the result of encryptStringGlobal.
     */
    @JsonIgnore
  public void setAnonPass(String anonPass) {
    if (StringUtil.isEmpty(anonPass)) {
      anonPass = "";
    } else {
          anonPass = eclSystem.encryptStringGlobal(anonPass);
      }
      setEncryptedAnonPass(anonPass);
  }

  public String getTestUser() {
    return testUser;
  }

  public void setTestUser(String testUser) {
    this.testUser = testUser;
  }

  public String getEncryptedTestPass() {
    return encryptedTestPass;
  }

  public void setEncryptedTestPass(String encryptedTestPass) {
      this.encryptedTestPass = encryptedTestPass;
  }

  /**
   * Same handling as the anonymous password: decrypt on each read, and an empty stored value gives
   * "".
   */
  @JsonIgnore
    public String getTestPass() {
    return (!StringUtil.isEmpty(getEncryptedTestPass())) ? eclSystem.decryptStringGlobal(getEncryptedTestPass()) : "";
  }

    /**
     * Empty or null input stores ""; anything else is encrypted with encryptStringGlobal before it
     * is stored.
     */
    @JsonIgnore
    public void setTestPass(String testPass) {
    if (StringUtil.isEmpty(testPass)) {
      testPass = "";
    }
    else {
      testPass = eclSystem.encryptStringGlobal(testPass);
    }
        setEncryptedTestPass(testPass);
    }

    public String getCustomerTemplate() {
    return customerTemplate;
  }

  public void setCustomerTemplate(String customerTemplate) {
    this.customerTemplate = customerTemplate;
  }

  public String getLogoFile() {
    return logoFile;
  }

  public void setLogoFile(String logoFile) {
    this.logoFile = logoFile;
  }

  public String getPrintLogoFile() {
    return printLogoFile;
  }

  public void setPrintLogoFile(String printLogoFile) {
    this.printLogoFile = printLogoFile;
  }

  public String getNotFoundImage() {
    return notFoundImage;
  }

  public void setNotFoundImage(String notFoundImage) {
    this.notFoundImage = notFoundImage;
  }

  public String getTagLineFile() {
    return tagLineFile;
  }

  public void setTagLineFile(String tagLineFile) {
    this.tagLineFile = tagLineFile;
  }


    public String getGoogleAnalyticsID() {
    return googleAnalyticsID;
  }

    public void setGoogleAnalyticsID(String value) {
        this.googleAnalyticsID = value;
    }

    public String getGoogleTagManagerID() {
        return googleTagManagerID;
    }

    public void setGoogleTagManagerID(String value) {
        this.googleTagManagerID = value;
    }

    public String getGoogleAdWordsID() {
        return googleAdWordsID;
    }

    public void setGoogleAdWordsID(String value) {
        this.googleAdWordsID = value;
    }

    public String getGoogleConversionLabel() {
        return googleConversionLabel;
    }

    public void setGoogleConversionLabel(String value) {
        this.googleConversionLabel = value;
    }

  public String getFullThemeName() {
    return fullThemeName;
  }

  public void setFullThemeName(String fname) {
    this.fullThemeName = fname;
  }

  public String getMobileThemeName() {
    return mobileThemeName;
  }

  public void setMobileThemeName(String mname) {
    this.mobileThemeName = mname;
  }


  public String getPddImageOverrideDir() {
    return pddImageOverrideDir;
  }

  public void setPddImageOverrideDir(String dir) {
    this.pddImageOverrideDir = dir;
  }


  public String getReceiptEmail() {
    return receiptEmail;
  }

  public void setReceiptEmail(String mname) {
    this.receiptEmail = mname;
  }

  public String getSalesEmail() {
    return salesEmail;
  }

  public void setSalesEmail(String salesEmail) {
    this.salesEmail = salesEmail;
  }

  public String getSupportEmail() {
    return supportEmail;
  }

  public void setSupportEmail(String supportEmail) {
    this.supportEmail = supportEmail;
  }

  public String getSalesPhone() {
    return salesPhone;
  }

  public void setSalesPhone(String salesPhone) {
    this.salesPhone = salesPhone;
  }

  public String getSupportPhone() {
    return supportPhone;
  }

  public void setSupportPhone(String supportPhone) {
    this.supportPhone = supportPhone;
  }

  public String getAccessList() { return accessList; }

  /**
   * Surrounding whitespace is removed before storing, so a padded JSON filter is saved without its
   * spaces; a null value throws NullPointerException from trim.
   */
  public void setAccessList(String value) { this.accessList = value.trim(); }                              // strips surrounding spaces

  public void setAccountLogin(boolean value) {
    accountLogin = value;
  }

  public boolean isAccountLogin() {
    return accountLogin;
  }

  public void setProductCatalog(boolean value) {
    productCatalog = value;
  }

  public boolean isProductCatalog() {
    return productCatalog;
  }

  public void setECommerce(boolean value) {
    eCommerce = value;
  }

  public boolean isECommerce() {
    return eCommerce;
  }

  public void setShowProductImageFlags(boolean value) {
    showProductImageFlags = value;
  }

  public boolean isShowProductImageFlags() {
    return showProductImageFlags;
  }

  public void setLoginForAvailability(boolean value) {
    loginForAvailability = value;
  }

  public boolean isLoginForAvailability() {
    return loginForAvailability;
  }

  public void setLoginForPrice(boolean value) {
    loginForPrice = value;
  }

  public boolean isLoginForPrice() {
    return loginForPrice;
  }

  public String getLsiCatalogID() {
    return lsiCatalogID;
  }

  public void setLsiCatalogID(String lsiCatalogID) {
    this.lsiCatalogID = lsiCatalogID;
  }

  public String getLsiSearchProfile() {
    return lsiSearchProfile;
  }

  public void setLsiSearchProfile(String lsiSearchProfile) {
    this.lsiSearchProfile = lsiSearchProfile;
  }

  public String getLsiConnector() {
    return lsiConnector;
  }

  public void setLsiConnector(String lsiConnector) {
    this.lsiConnector = lsiConnector;
  }


  public String getWebmasterEmail() {
    return webmasterEmail;
  }

  public void setWebmasterEmail(String webmasterEmail) {
    this.webmasterEmail = webmasterEmail;
  }

  public String getAccountEmail() {
    return accountEmail;
  }

  public void setAccountEmail(String accountEmail) {
    this.accountEmail = accountEmail;
  }

  public String getOrderNotificationEmail() {
    return orderNotificationEmail;
  }

  public void setOrderNotificationEmail(String orderNotificationEmail) {
    this.orderNotificationEmail = orderNotificationEmail;
  }

  public String getAbandonedCartBCCEmail() {
    return abandonedCartBCCEmail;
  }

  public void setAbandonedCartBCCEmail(String abandonedCartBCCEmail) {
    this.abandonedCartBCCEmail = abandonedCartBCCEmail;
  }

  public String getPaymentEmail() {
    return paymentEmail;
  }

  public void setPaymentEmail(String paymentEmail) {
    this.paymentEmail = paymentEmail;
  }

  public String getEmailCC() {
    return ccEmail;
  }

  public void setEmailCC(String ccEmail) {
    this.ccEmail = ccEmail;
  }

  public String getEmailUser() {
    return emailUser;
  }

  public void setEmailUser(String emailUser) {
    this.emailUser = emailUser;
  }

  public String getEmailPass() {
    return emailPass;
  }

  public void setEmailPass(String emailPass) {
    this.emailPass = emailPass;
  }

  public String getMailServer() {
    return mailServer;
  }

  public void setMailServer(String mailServer) {
    this.mailServer = mailServer;
  }

  public String getRESTApiKey() {
      return this.RESTApiKey;
  }

  public void setRESTApiKey(String RESTApiKey) {
      this.RESTApiKey = RESTApiKey;
  }

  public void setSendUnencryptedPassword(boolean value) {
    sendUnencryptedPassword = value;
  }

  public boolean isSendUnencryptedPassword() {
    return sendUnencryptedPassword;
  }


  ////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object obj) {
        // Compares every stored field, including storeFrontId and the raw tri-state Booleans. A
        // copy made with copy() therefore will not equal its source unless the ids happen to
        // match, and a null override differs from an explicit value even when the effective
        // setting is the same.
        if (this == obj)
        return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        eclStoreFront other = (eclStoreFront) obj;

        if (this.active != other.active)
            return false;

        if (this.defaultState != other.defaultState)
            return false;

        if (this.punchoutRequired != other.punchoutRequired)
            return false;

        if (this.allowAnonymous != other.allowAnonymous)
            return false;

        if (this.accountLogin != other.accountLogin)
            return false;

        if (this.productCatalog != other.productCatalog)
            return false;

        if (this.eCommerce != other.eCommerce)
            return false;

        if (this.showProductImageFlags != other.showProductImageFlags)
            return false;

        if (this.loginForAvailability != other.loginForAvailability)
            return false;

        if (this.loginForPrice != other.loginForPrice)
            return false;

        if (this.sendUnencryptedPassword != other.sendUnencryptedPassword)
            return false;

        // String fields use Objects.equals, so two nulls count as equal and null never equals "".
        if (!Objects.equals(this.storeFrontId, other.storeFrontId))
            return false;

        if (!Objects.equals(this.name, other.name))
            return false;

        if (!Objects.equals(this.description, other.description))
            return false;

        if (!Objects.equals(this.searchCode, other.searchCode))
            return false;

    if (!Objects.equals(this.serverName, other.serverName))
      return false;

        if (!Objects.equals(this.serverMatch, other.serverMatch))
            return false;

        // Because getServerParam is built from the name, this check always agrees with the name
        // comparison above.
        if (!Objects.equals(this.getServerParam(), other.getServerParam()))
            return false;

        if (!Objects.equals(this.companyName, other.companyName))
            return false;

        if (!Objects.equals(this.structuredDataCache, other.structuredDataCache))
            return false;

        if (!Objects.equals(this.webhooksPageHead, other.webhooksPageHead))
            return false;

        if (!Objects.equals(this.webhooksPageTop, other.webhooksPageTop))
            return false;

        if (!Objects.equals(this.webhooksPageBottom, other.webhooksPageBottom))
            return false;

        if (!Objects.equals(this.companyShort, other.companyShort))
            return false;

        if (!Objects.equals(this.styleSheet, other.styleSheet))
            return false;

        if (!Objects.equals(this.branchList, other.branchList))
            return false;

        if (!Objects.equals(this.anonUser, other.anonUser))
            return false;

        if (!Objects.equals(this.encryptedAnonPass, other.encryptedAnonPass))
            return false;

        if (!Objects.equals(this.testUser, other.testUser))
            return false;

        if (!Objects.equals(this.encryptedTestPass, other.encryptedTestPass))
            return false;

        if (!Objects.equals(this.customerTemplate, other.customerTemplate))
            return false;

        if (!Objects.equals(this.logoFile, other.logoFile))
            return false;

        if (!Objects.equals(this.printLogoFile, other.printLogoFile))
            return false;

        if (!Objects.equals(this.notFoundImage, other.notFoundImage))
            return false;

        if (!Objects.equals(this.tagLineFile, other.tagLineFile))
            return false;

        if (!Objects.equals(this.googleAnalyticsID, other.googleAnalyticsID))
            return false;

        if (!Objects.equals(this.googleTagManagerID, other.googleTagManagerID))
            return false;

        if (!Objects.equals(this.googleAdWordsID, other.googleAdWordsID))
            return false;

        if (!Objects.equals(this.googleConversionLabel, other.googleConversionLabel))
            return false;

        if (!Objects.equals(this.fullThemeName, other.fullThemeName))
            return false;

        if (!Objects.equals(this.mobileThemeName, other.mobileThemeName))
            return false;

        if (!Objects.equals(this.pddImageOverrideDir, other.pddImageOverrideDir))
            return false;

        if (!Objects.equals(this.receiptEmail, other.receiptEmail))
            return false;

        if (!Objects.equals(this.supportEmail, other.supportEmail))
            return false;

        if (!Objects.equals(this.salesPhone, other.salesPhone))
            return false;

        if (!Objects.equals(this.supportPhone, other.supportPhone))
            return false;

        if (!Objects.equals(this.salesEmail, other.salesEmail))
            return false;

        if (!Objects.equals(this.lsiCatalogID, other.lsiCatalogID))
            return false;

        if (!Objects.equals(this.accessList, other.accessList))
            return false;

        if (!Objects.equals(this.lsiSearchProfile, other.lsiSearchProfile))
            return false;

        if (!Objects.equals(this.lsiConnector, other.lsiConnector))
            return false;

        if (!Objects.equals(this.webmasterEmail, other.webmasterEmail))
            return false;

        if (!Objects.equals(this.accountEmail, other.accountEmail))
            return false;

        if (!Objects.equals(this.orderNotificationEmail, other.orderNotificationEmail))
            return false;

        if (!Objects.equals(this.abandonedCartBCCEmail, other.abandonedCartBCCEmail))
            return false;

        if (!Objects.equals(this.paymentEmail, other.paymentEmail))
            return false;

        if (!Objects.equals(this.ccEmail, other.ccEmail))
            return false;

        if (!Objects.equals(this.emailUser, other.emailUser))
            return false;

        if (!Objects.equals(this.emailPass, other.emailPass))
            return false;

        if (!Objects.equals(this.mailServer, other.mailServer))
            return false;

        if (!Objects.equals(this.RESTApiKey, other.RESTApiKey))
            return false;

        // SEO equality rests on eclSEO's own equals method.
        if (!Objects.equals(this.seo, other.seo))
            return false;

        // The tri-state values are compared as stored: null against FALSE is a mismatch even if
        // eclSystem also says false.
        if (!Objects.equals(this.submitQuote_JSONValue, other.submitQuote_JSONValue))
            return false;

        if (!Objects.equals(this.anonPriceFromLSI_JSONValue, other.anonPriceFromLSI_JSONValue))
            return false;

        // Reached only when every check above has matched.
        return true;
    }
}
