/*
 * Holds one ERP contact and keeps two stores in step with it: the ERP record and a per-contact
 * preferences XML file under the admin directory. The ERP record is reached through XML documents
 * built with eclSystem or, when the REST API is active, through CallRESTAPI. Loading runs
 * getContact, then the XML or REST inquiry, then loadContactData or copy, and finally
 * loadPreferences, which reads the file and folds in entity and contact classifications. Setters
 * raise contactUpdateRequired for ERP-stored fields or savePrefsRequired for locally kept
 * preferences, and updateERPContactAndPrefs later sends or writes only what is flagged, merging
 * both outcomes into the shared status. Permission and display settings live as layered values in
 * a UserPropertySet, while ship-to enablement, ship-via account numbers, classifications and
 * account managers sit in the inner Properties object, and carts, product groups, quotes and
 * customer part numbers are kept as eclSavedCartList objects.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.external.MappingUtil;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.inspect.ViewJSONArray;
import net.brinovia.sprest.vo.ContactNewRequest;
import net.brinovia.sprest.vo.ContactNewResponse;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.model.user.classifications.UserClassificationSet;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import net.brinovia.sprest.vo.ContactUpdateRequest;
import net.brinovia.sprest.vo.ContactUpdateResponse;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.NodeList;
import java.util.ArrayList;
import java.util.List;
import net.brinovia.v2.model.user.classifications.EUPClassification;
import net.brinovia.v2.model.user.properties.ValueType;
import net.brinovia.v2.session.ERPEntityCredsKey;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.sprest.vo.CustomerPartNumber;
import net.brinovia.sprest.vo.CustomerPartNumberInquiryResponse;
import net.brinovia.sprest.vo.PartNumber;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.sprest.vo.CustomerPartNumberDeleteRequest;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateRequest;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateResponse;
import org.w3c.dom.DOMException;
import org.w3c.dom.Text;
import java.io.IOException;
import java.util.Comparator;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import java.io.File;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class eclContact implements Serializable {

  /**
   * When set, loadContactData, loadCPNData and loadPrefsFromXML finish by dumping the whole
   * contact through debug(), the preference reader and writer print their XML documents, and the
   * product-group calls print success lines.
   */
  private boolean   trace = false;

  /**
   * Result of the most recent ERP call or file operation, shared by nearly every method here;
   * failures are recorded in it rather than thrown, so callers read getStatus() after each call.
   * newContact() starts it as a failure, so a contact that was never loaded does not report
   * success.
   */
  private eclStatus status = new eclStatus();

// common properties

  private String      contactID = null;
  /**
   * True only while a create request is being built, where createDocElement adds New="Yes" to the
   * ContactID element; copy() and the update paths reset it to false, and setNewContact raises no
   * change flag.
   */
  private boolean     newContact;
  private String      entityID;

  /**
   * Replaced by setName only when the new value differs by equals(); loadContactData instead fills
   * the existing object in place through loadName.
   */
  private eclName     name;

  /**
   * Bundles the collections whose changes decide whether a bulk edit needs saving:
   * setClassificationItems and syncAccountManagerList take a copy, edit, then compare with
   * equals(Properties). Manager contacts are held by reference, and activeManagerList stays null
   * until loadActiveAccountManagerList builds it, so null means "not computed" rather than
   * "empty".
   */
  public class Properties {
    /**
     * Records whether this instance carries manager lists; equals() compares them only when both
     * sides have this set.
     */
    boolean includeAccountManagers;

    /**
     * Ship-via ID to account number; a LinkedHashMap, so debug output and the saved
     * ShipViaAcctNumList keep insertion order.
     */
    private Map<String,String>    shipViaAcctNumList;
    /**
     * Classification items of the contact, reached through getClassifications(); they are copied
     * with the other collections but equals() does not compare them.
     */
    private UserClassificationSet classifications;
    /**
     * Explicitly enabled ship-to IDs; consulted only while the AllShipTosEnabled property is
     * false, and emptied whenever everything is enabled.
     */
    private Set<String>           enabledShipToIds;
    private Vector<eclContact>    accountManagerList;
    /**
     * Filtered, name-sorted subset of accountManagerList holding the managers that qualify for
     * this contact; built lazily on the REST path and rebuilt by syncAccountManagerList.
     */
    private Vector<eclContact>    activeManagerList;

    // default constructor
    public Properties()  { init (true); }

    /**
     * Copies the containers so later edits to either side do not reach the other, but the
     * eclContact manager objects themselves are shared with ref. With includeAccountManagers false
     * both manager lists stay as init() leaves them, which is how setClassificationItems takes a
     * snapshot that ignores managers.
     */
    public Properties( Properties ref, boolean includeAccountManagers ) {
      init( includeAccountManagers );
      // Built through the set's own copy constructor, so the snapshot does not share the
      // classification container with ref.
      classifications = new UserClassificationSet( ref.classifications );
      for( Map.Entry<String,String> entry : ref.shipViaAcctNumList.entrySet() )
        shipViaAcctNumList.put( entry.getKey(), entry.getValue() );
      for( String enabledShipToId : ref.enabledShipToIds )
        enabledShipToIds.add( enabledShipToId );
      if( includeAccountManagers ) {
        for( eclContact accountManager : ref.accountManagerList )
          accountManagerList.add( accountManager );
        // A null active list in ref is carried over as null, keeping the "not yet built" state
        // rather than turning it into an empty list.
        if( ref.activeManagerList != null ) {
          activeManagerList = new Vector<eclContact>();
          for( eclContact activeManager : ref.activeManagerList )
            activeManagerList.add( activeManager );
        }
      }
    }

    /**
     * Shared by both constructors; it replaces every container, so calling it discards anything
     * held before.
     */
    private void init( boolean inclAManagers ) {
      includeAccountManagers = inclAManagers;
      classifications = new UserClassificationSet();
      shipViaAcctNumList = new LinkedHashMap<String, String>();
      enabledShipToIds = new HashSet<String>();
      accountManagerList = new Vector<eclContact>();
      activeManagerList = null;
    }

    // account managers are compared by contact ID, and only when both sides include them
    public boolean equals( Properties ref ) {
      if( includeAccountManagers && ref.includeAccountManagers ) {
        Set<String> thisAccountManagerContacts = new HashSet<String>();
        Set<String> refAccountManagerContacts = new HashSet<String>();
        Set<String> thisActiveManagerContacts = new HashSet<String>();
        Set<String> refActiveManagerContacts = new HashSet<String>();
        for( eclContact accountManager : accountManagerList )
          thisAccountManagerContacts.add( accountManager.getContactID() );
        for( eclContact accountManager : ref.accountManagerList )
          refAccountManagerContacts.add( accountManager.getContactID() );
        if( activeManagerList != null ) {
          for( eclContact accountManager : activeManagerList )
            thisActiveManagerContacts.add( accountManager.getContactID() );
        }
        if( ref.activeManagerList != null ) {
          for( eclContact accountManager : ref.activeManagerList )
            refActiveManagerContacts.add( accountManager.getContactID() );
        }
        return thisAccountManagerContacts.equals( refAccountManagerContacts )
            && thisActiveManagerContacts.equals( refActiveManagerContacts )
            && shipViaAcctNumList.equals( ref.shipViaAcctNumList )
            && enabledShipToIds.equals( ref.enabledShipToIds );
      }
      // The two comparisons used when either side carries no managers.
      return shipViaAcctNumList.equals( ref.shipViaAcctNumList ) && enabledShipToIds.equals( ref.enabledShipToIds );
    }

    @JsonIgnore
    public Object getViewJSON() {
      ViewJSON jview = new ViewJSON();
      try {
        jview.put( "Ship Via Account Numbers", new ViewJSONArray( eclContact.this.getShipViaAcctNumList() ) );
        jview.put( "Enabled ShipTo IDs", new ViewJSONArray( eclContact.this.getEnabledShipToIds() ) );
        // ViewJSONArray is handed the method name getViewJSON to apply to each manager, so each
        // entry nests that manager's full contact view.
        jview.put( "Account Managers", new ViewJSONArray( accountManagerList, "getViewJSON" ) );
        jview.put( "Active Account Managers", new ViewJSONArray( activeManagerList, "getViewJSON" ) );
        jview.put( "User Classifications", classifications.getViewJSON() );
      } catch( JSONException e ) {}
      return jview;
    }

  }

  /**
   * Replaced wholesale by newContact() and copy(); code holding a reference to the old object will
   * not see later changes.
   */
  Properties properties;

// public instance properties

  private boolean      useEntityAddress;

  /**
   * Replaced by setAddress only on a differing non-null value; loadContactData fills it in place
   * from the first Address element.
   */
  private eclAddress   address;

  /**
   * Position matters: setTelephoneMain keeps the main number at index 0 and setTelephoneFax keeps
   * the fax at index 1, and contactCreationLogging reads those two slots.
   */
  private Vector<eclTelephone>    telephoneList = new Vector<eclTelephone>();

  private String               title;
  /**
   * Plain fax string, separate from the fax kept at telephone index 1; only setFax changes it and
   * copy() carries it over.
   */
  private String               fax;

  /**
   * Index 0 is the primary address that updateEmailAddress replaces; setEmailAddress appends only
   * addresses not already present.
   */
  private Vector<eclEmailAddress> emailAddressList = new Vector<eclEmailAddress>();
  /**
   * Cards are keyed by number plus holder name: setCreditCard replaces a matching card instead of
   * adding a second.
   */
  private Vector<eclCreditCard>   creditCardList   = new Vector<eclCreditCard>();

  private String               webAddress;

  private eclLogin             login;

  /**
   * Saved carts, product groups and part numbers share the eclSavedCartList type; newContact()
   * re-initialises each list in place rather than replacing it.
   */
  private eclSavedCartList     savedCarts  = new eclSavedCartList();
  private eclSavedCartList     productGroups = new eclSavedCartList();
  /**
   * Holds at most the single cart named "Customer Part Numbers"; getCPNData() creates an empty one
   * on demand.
   */
  private eclSavedCartList     cpnData = new eclSavedCartList();

  private String               currentCartName = "default";
  private String               currentWishName = "default";

  /**
   * "XML" keeps part numbers in a per-entity file, while "Eclipse" or "EclipseV2" route loads and
   * saves through the XML interface, V2 using different element names; the REST API, when active,
   * takes precedence over all three for loading and saving.
   */
  private String               CPNDataSource   = "XML";

  /**
   * The session user this contact acts for; most ERP methods call setUser before running, and
   * getUser() creates a blank eclUser when none was set.
   */
  private   eclUser            wuser;

  /**
   * Copy of the part-number cart as last loaded or saved; the save methods diff cpnData against it
   * to decide what to update and delete, then refresh it on success.
   */
  private   eclSavedCartList                originalCPNData = new eclSavedCartList();

  private   eclSavedCartList      savedQuotes = new eclSavedCartList();

  /**
   * "Eclipse" sends product-group changes to the ERP through eclProductGroups; any other value
   * keeps them only in the entity's "-grps" file.
   */
  private   String                productGroupDataSource = "";
  private   String                externalID = "";

  /**
   * A non-empty owner login ID is what isMultiAccountProxyUser tests; neither field raises a
   * change flag when set.
   */
  private   String                multiAccountOwnerLoginID;
  private   String                multiAccountOwnerPassword;

// temp

  private   boolean               contactUpdateRequired;
  /**
   * Raised when a locally stored preference changes; savePrefsToXMLImpl writes the preferences
   * file only while it is set and clears it afterwards.
   */
  private   boolean               savePrefsRequired;

  /**
   * Password-change state, persisted in the preferences file through loadTrackerData and
   * createDocElement.
   */
  private PasswordChangeTracker  passwordChangeTracker;

  /**
   * Holds every permission and display setting as layered values (base, entity override, contact
   * override, derived); getters read the derived value and updateProperty writes it.
   */
  private UserPropertySet userProperties;

  /**
   * Leaves the user unset, so getUser() will later supply a blank eclUser; every field gets its
   * starting value from newContact().
   */
  @Deprecated
  public eclContact() {
    wuser = null;
    newContact();
  }

  public eclContact( eclUser user ) {
    this();
    setUser( user );
  }

  /**
   * Loads the contact immediately; on failure the object is still constructed and the error sits
   * in getStatus().
   */
  public eclContact( eclUser user, String contact ) {
    this();
    setUser( user );
    getContact(user, contact);
  }

  public eclContact( eclContact _cont ) { this( _cont, true ); }

  /**
   * Starts from a blank contact; status is not copied, so a copy reports the "not loaded" failure
   * until it is itself loaded or saved.
   */
  public eclContact( eclContact _cont, boolean includeAccountManagers ) {
    this();
    copy(_cont, includeAccountManagers);
  }

  /**
   * Resets the contact to an empty state in place. The phone, email and card vectors and the cart
   * lists are cleared rather than replaced, while name, address, login, properties and
   * userProperties get new objects; trace, the user and externalID keep their current values.
   */
  public void newContact() {

    name = new eclName();

    // Starts as a failure so an object that was never loaded cannot pass a status check.
    status.setStatus( false, "Error: contact information has not been loaded" );

    properties = new Properties();
    userProperties = new UserPropertySet();

    // Empty strings rather than null, so equals() and the ID comparisons on these fields can run
    // on a fresh contact.
    contactID = "";
    newContact = false;
    entityID = "";
    useEntityAddress = false;

    address = new eclAddress();

    telephoneList.clear();

    title = "";
    fax   = "";

    emailAddressList.clear();
    creditCardList.clear();

    webAddress = "";

    login = new eclLogin();

    savedCarts.init();
    productGroups.init();
    cpnData.init();

    currentCartName = "default";
    currentWishName = "default";

    CPNDataSource = "XML";

    originalCPNData.init();
    savedQuotes.init();

    productGroupDataSource = "";

    multiAccountOwnerLoginID = "";
    multiAccountOwnerPassword = "";

    // Both flags start cleared; setters called later raise them only for sessions that are not
    // anonymous.
    contactUpdateRequired = false;
    savePrefsRequired = false;
    passwordChangeTracker = new PasswordChangeTracker();
  }

  public void copy( eclContact _cont ) {
    copy(_cont, true);
  }

  /**
   * Builds this contact from another through the copy constructors of name, address, phones,
   * emails, cards, login, carts and quotes; the user reference and the account-manager contacts
   * are shared with the source. Status and trace are not copied.
   */
  protected void copy( eclContact _cont, boolean includeAccountManagers ) {

    name         = new eclName  ( _cont.getName() );
    contactID    = _cont.getContactID();
    newContact   = false;
    entityID     = _cont.getEntityID();
    multiAccountOwnerLoginID = _cont.getMultiAccountOwnerLoginID();
    multiAccountOwnerPassword = _cont.getMultiAccountOwnerPassword();

    useEntityAddress = _cont.isUseEntityAddress();

    address = new eclAddress( _cont.getAddress() );

    // Cleared first because setTelephone only appends; without it the source's numbers would
    // follow this contact's old ones.
    telephoneList.clear();

    for( int i = 0; i < _cont.getTelephoneListCount(); i++ )
      setTelephone( new eclTelephone( _cont.getTelephone(i) ) );

    title = _cont.getTitle();

    emailAddressList.clear();

    // setEmailAddress skips entries it finds already present, so repeated addresses in the source
    // collapse to one.
    for( int i = 0; i < _cont.getEmailAddressListCount(); i++ )
      setEmailAddress( new eclEmailAddress( _cont.getEmailAddress(i) ) );

    creditCardList.clear();
    // setCreditCard replaces a card with the same number and holder, so such duplicates in the
    // source collapse and the survivor moves to the end.
    for( int i = 0; i < _cont.getCreditCardCount(); i++  )
      setCreditCard( new eclCreditCard( _cont.getCreditCard(i) ) );

    webAddress = _cont.getWebAddress();

    login = new eclLogin( _cont.getLogin() );

    // Shared, not copied: both contacts act for the same session user.
    wuser = _cont.wuser;

    // Controls whether manager lists are carried over; on the REST path getContact(user, id,
    // false) reaches here with false, which is how syncAccountManagerList loads managers without
    // their own managers.
    properties = new Properties( _cont.properties, includeAccountManagers );

    userProperties = new UserPropertySet( _cont.userProperties );

    savedCarts.init();
    for( int i = 0; i < _cont.getSavedCartCount(); i++ )
      setSavedCart( new eclSavedCart( _cont.getSavedCart(i) ) );

    productGroups.init();
    for( int i = 0; i < _cont.getProductGroupCount(); i++ )
      setProductGroup( new eclSavedCart( _cont.getProductGroup(i) ) );

    // The part-number list is copied but the snapshot is emptied, so a part-number save on this
    // copy has no loaded snapshot to diff against until the part numbers are loaded again.
    cpnData = new eclSavedCartList( _cont.cpnData );
    originalCPNData.init();

    currentCartName = _cont.getCurrentCartName();
    currentWishName = _cont.getCurrentWishName();

    CPNDataSource = _cont.getCPNDataSource();

    savedQuotes.init();
    for( int i = 0; i < _cont.getSavedQuoteCount(); i++ )
      setSavedQuote( new eclSavedCart( _cont.getSavedQuote(i) ) );

    productGroupDataSource = _cont.getProductGroupDataSource();

    fax = _cont.getFax();

    externalID = _cont.getExternalID();
    passwordChangeTracker = new PasswordChangeTracker(_cont.getPasswordChangeTracker());

    // The adders above raise contactUpdateRequired as a side effect; copying both flags from the
    // source last overwrites that, so the copy carries exactly the source's pending state.
    contactUpdateRequired = _cont.contactUpdateRequired;

    savePrefsRequired = _cont.savePrefsRequired;

  }

//---------------------------------------------------------------------------

  public void debug() {

    System.out.println(" ");

    System.out.println( "*** eclContact Debug ***" );

    System.out.println( "trace = " + trace );

    status.debug();

    System.out.println( "contactID = " + contactID );
    System.out.println( "new contact = " + newContact );
    System.out.println( "entityID = " + entityID );
    System.out.println( "multiAccountOwnerLoginID = " + multiAccountOwnerLoginID );
    System.out.println( "multiAccountOwnerPassword = " + ( multiAccountOwnerPassword == null || multiAccountOwnerPassword.isEmpty() ? "" : "********" ) );

    name.debug();

    for( UserClassification item : getClassifications().getClassificationMap().values() ) {
      System.out.println( "classification item = " + item.getClassificationString() + " source = " + item.getSource() + " type = " + item.getType() + " key = " + item.getKey() + " value = " + item.getValue() );
    }

    for( String enabledShipTo : getEnabledShipToIds() )
      System.out.println( "enabled shipTo = " + enabledShipTo );

    System.out.println( "all shipTos enabled = " + isAllShipTosEnabled() );

    System.out.println( "use entity address = " + useEntityAddress );
    address.debug();

    for( int i = 0; i < telephoneList.size(); i++ )
      telephoneList.elementAt(i).debug();

    System.out.println( "title = " + title );

    for( int i = 0; i < emailAddressList.size(); i++ )
      emailAddressList.elementAt(i).debug();

    for( int i = 0; i < creditCardList.size(); i++ )
      creditCardList.elementAt(i).debug();

    System.out.println( "web address = " + webAddress );

    System.out.println( "is super user = " + getIsSuperuser() );

    login.debug();

    System.out.println( "allow order = " + isAllowOrder() );
    System.out.println( "bid approval = " + isBidApproval() );
    System.out.println( "allow access = " + isAllowAccess() );

    System.out.println( "show prices = " + isShowPrices() );
    System.out.println( "show availability = " + isShowAvailability() );
    System.out.println( "show images = " + isShowImages() );

    System.out.println( "show accounting = " + isShowAccounting() );

    System.out.println( "edit profile = " + isEditProfile() );
    System.out.println( "account management = " + isAccountManagement() );
    System.out.println( "group modification = " + isGroupModification() );

    System.out.println( "disabled = " + isDisabled() );

    System.out.println( "orderConfirmation = " + isOrderConfirmation() );
    System.out.println( "abandonedCartEmail = " + isAbandonedCartEmail() );
    System.out.println( "orderSummary = " + isOrderSummary() );
    System.out.println( "showNonStocks = " + isShowNonStocks() );
    System.out.println( "products per page = " + getProductsPerPage() );
    System.out.println( "show zero availability items = " + isShowZeroAvailItems() );
    System.out.println( "quickpad lines = " + getQuickpadLines() );
    System.out.println( "default product sort = " + getDefaultProductSort() );
    System.out.println( "grid view = " + isGridView() );
    System.out.println( "default shipping instructions = " + getDefaultShippingInstructions() );

    System.out.println( "add price mark up = " + isShowPriceMarkUp() );
    System.out.println( "price mark up percent = " + getPriceMarkUpPercent() );
    System.out.println( "price mark up base = " + getPriceMarkUpBase() );
    System.out.println( "catalog = " + getCatalog() );
    System.out.println( "do not allow edit shipinfo = " + isDoNotEditShipInfo() );
    System.out.println( "keyword restrict = " + getKeywordRestrict() );
    System.out.println( "buy line restrict = " + getBuyLineRestrict() );
    System.out.println( "price line restrict = " + getPriceLineRestrict() );
    System.out.println( "keyword include = " + getKeywordInclude() );
    System.out.println( "buy line include = " + getBuyLineInclude() );
    System.out.println( "price line include = " + getPriceLineInclude() );
    System.out.println( "buyers guide = " + getBuyersGuide() );

    // Built by string concatenation, one "key : value" line per ship-via entry in map order.
    String acctNumValues = "[\n";
    Set<String> acctNumListKeys = getShipViaAcctNumList().keySet();
    for(String key : acctNumListKeys ) {
      acctNumValues += key + " : " + getShipViaAcctNumList().get(key) + "\n";
    }
    System.out.println( "shipvia account numbers = " + acctNumValues + "]");

    System.out.println( "default shipto ID = " + getDefaultShipToId() );
    System.out.println( "default shipbranch = " + getDefaultShipBranch() );
    System.out.println( "default shipvia = " + getDefaultShipVia() );
    System.out.println( "default payment type = " + getDefaultPaymentType() );

    for( int i = 0; i < savedCarts.getSavedCartCount(); i++ )
      savedCarts.getSavedCart( i ).debug();

    for( int i = 0; i < productGroups.getSavedCartCount(); i++ )
      productGroups.getSavedCart( i ).debug();

    cpnData.getSavedCart( 0 ).debug();

    originalCPNData.debug();

    System.out.println( "current cart name = " + currentCartName );
    System.out.println( "current wish name = " + currentWishName );

    System.out.println( "show money saver alert = " + isShowMoneySaverAlert() );

    System.out.println( "All account managers:" );
    for( int i = 0; i < getAccountManagerCount(); i++ )
      getAccountManager(i).debug();

    System.out.println( "is credit decision maker = " + isCreditDecisionMaker() );
    System.out.println( "credit limit = " + getCreditLimit() );
    System.out.println( "CPN data source = " + CPNDataSource );
    for( int i = 0; i < savedQuotes.getSavedCartCount(); i++ )
      savedQuotes.getSavedCart( i ).debug();
    System.out.println( "productGroup data source = " + productGroupDataSource );
    System.out.println( "external ID = " + externalID );
    System.out.println( "ERP contact updated required = " + contactUpdateRequired );
    System.out.println( "contact preferences save required = " + savePrefsRequired );
    passwordChangeTracker.debug();

  }

  /**
   * Identity is the entity ID plus the contact ID; every other field is ignored, matching
   * hashCode().
   */
  @Override
  public boolean equals( Object o ) {
    if( !( o instanceof eclContact ) ) return( false );
    eclContact ent = ( eclContact )o;
    return ( entityID != null && entityID.equals( ent.getEntityID() ) && contactID.equals(ent.getContactID()) );
  }

  @Override
  public int hashCode() { return Objects.hash(entityID, contactID); }

  /**
   * Appends one tab-separated registration record: a "1.0" field, a timestamp, the literal "New
   * User:", the entity, first and last name, title, up to two phone numbers, the first email and
   * the login ID.
   */
  public void contactCreationLogging (String entityId)
  {

      StringBuilder sb = new StringBuilder();
      String STRING_TAB = "\t";

      sb.append("1.0").append(STRING_TAB);
      sb.append(eclSystem.getCurrentDateTimeShort()).append(STRING_TAB);
      sb.append("New User:").append(STRING_TAB);
      sb.append(entityId).append(STRING_TAB);
      sb.append(getName().getFirstName()).append(STRING_TAB);
      sb.append(getName().getLastName()).append(STRING_TAB);
      sb.append(getTitle()).append(STRING_TAB);

      // Both phone columns are written whenever at least one phone exists; getTelephone clamps the
      // index, so with a single number stored the second column repeats it. With no phones both
      // columns are left out, and the record has two fewer fields.
      if(getTelephoneListCount()>0) {
        sb.append(getTelephone(0)!=null?getTelephone(0).getNumber():"").append(STRING_TAB);
        sb.append(getTelephone(1)!=null?getTelephone(1).getNumber():"").append(STRING_TAB);
      }

      // Likewise the email column is present only when an email exists.
      if(getEmailAddressListCount()>0) {
        sb.append(getEmailAddress(0)!=null?getEmailAddress(0).getAddress():"").append(STRING_TAB);
      }

      sb.append(getLogin().getLoginID());

      eclSystem.logUserRegistration (sb.toString());
      sb.setLength(0);
  }

// submitNewContact submits a new contact to the ERP system, through the Eclipse XML
// interface or, when active, the REST API
//
// postconditions:
//
//                     on success, the contactID is set and the contact preferences are saved
//                     on failure, status contains error information

  public void submitNewContact( eclUser user ) {

    // Anonymous creation is allowed only where eclSystem.isAllowAnonymous permits it; otherwise
    // the session must be logged in.
    if( !eclSystem.isAllowAnonymous(user) && !user.isLoggedIn() ) {
      status.setSuccess( false );
      status.setMessage( "Error: you must be logged in to access this function" );
      return;
    }

    // The user is attached first because the change-flag setters consult getUser() to ignore
    // anonymous sessions.
    setUser(user);
    // The registration record is written before the ERP is contacted, so it is logged even when
    // creation then fails.
    contactCreationLogging(this.getEntityID());

    if( !eclSystem.isRestAPIActive() ) {
      try {

  // generate the new contact request

        setNewContact( true );
        setContactID( "" );

  // send the XML and get the response

        Document request = eclSystem.createDocument();

        Element IDMS_XML = request.getDocumentElement();
        Element ContactUpdate = eclSystem.createElement( request, IDMS_XML, "ContactNewSubmit" );
        // Logged-in users authenticate with their own credentials; anonymous sign-ups use the
        // anonymous security element.
        if( user.isLoggedIn() ) {
          eclSystem.addSecurityElement( request, ContactUpdate, user );
        } else {
          eclSystem.addSecurityAnonElement( request, ContactUpdate, user );
        }
        // false leaves out the CreditCardList element, so cards are not sent when creating.
        createDocElement( request, ContactUpdate, false );

        // XMLSendRequest records the ERP's outcome in status; the reply is then parsed for the
        // assigned ContactID and the stored contact fields.
        Document doc = eclSystem.XMLSendRequest( request, status, "", false );

  //
  // load the contact data from the response
  //

        loadContactData(user, doc, UserClassification.Source.ERPCustomClassification);
      }

      catch( Exception e ) {
        eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclContact::submitNewContact Exception","Communication problem with the Eclipse server, customer: "+
                        user.getEntityID()+" "+user.getEntity().getEntityName()+" contact: "+user.getContactID()+" "+user.getContact().getName().getFirstName()+" "+user.getContact().getName().getLastName()+" - "+e.getMessage(), e);

        status.setStatus( false, "Exception Error: communication problem with the Eclipse server" );
      }
    }else {
        // The REST path sets status itself and takes the new ID from the response.
        submitNewERPContact( user );
    }

  // On success - store contact preferences to XML file
    if( status.isSuccess() ) {
      setSavePrefsRequired();
      if( !savePrefsToXMLImpl( FileSettings.getAdminDir(), this.getContactID() + ".xml" ) ) {
        status.setStatus( false, "Error: could not save preferences for " + getName().getFirstName() + " " + getName().getLastName() + " (" + getContactID() + ")" );
        return;
      }
    }
  }

  /**
   * Maps this contact to the REST model with MappingUtil and sends it with the placeholder ID
   * "New"; on a "Yes" success the ERP-assigned ID is stored. Every outcome, including a null
   * response and thrown exceptions, is reported through status.
   */
  public void submitNewERPContact( eclUser user ) {
    try {

        ContactNewRequest contNewReq = new ContactNewRequest();
        ContactNewResponse contNewResp = new ContactNewResponse();
        contNewReq.setContact(MappingUtil.mapEclContactToContact(this));
        contNewReq.getContact().setContactId("New");

        contNewResp = CallRESTAPI.contactNew(contNewReq, user);

        if( contNewResp != null ) {
            // Success is the exact string "Yes" here, whereas updateSPRESTContact accepts any
            // case.
            if("Yes".equals(contNewResp.getStatus().getSuccess())) {
                this.setContactID(contNewResp.getContact().getContactId());
                status.setStatus( true, "New Contact created" );
            }
            else if (contNewResp.getStatus().getMessage().contains("Already Exists")) {
                eclSystem.alert(LogCategory.User,LogLevel.Error,"eclContact::submitNewERPContact Error","LoginID already exists in the ERP system");

                getStatus().setStatus( false, contNewResp.getStatus().getMessage());
                status.setStatus( false, contNewResp.getStatus().getMessage() );
            }
            else status.setStatus( false, contNewResp.getStatus().getMessage());
        }
        else {
            eclSystem.alert(LogCategory.SprestComm,LogLevel.Error,"eclContact::submitNewERPContact Error","Communication problem with the ERP System, customer: "+
                        user.getEntityID()+" "+user.getEntity().getEntityName()+" contact: "+user.getContactID()+" "+user.getContact().getName().getFirstName()+" "+user.getContact().getName().getLastName());

            status.setStatus( false, "Exception Error: communication problem with the ERP system" );
        }
    }catch( Exception e ) {

        // An exception message containing "RecordAlreadyExist" is reported as an existing account;
        // anything else as a communication failure.
        if(e.getMessage() != null && e.getMessage().contains("RecordAlreadyExist")) {
            eclSystem.alert(LogCategory.User,LogLevel.Error,"eclContact::submitNewERPContact Error","User Name Already Exists - "+ e.getMessage(), e);
            status.setStatus( false, "Exception : User Account Already Exists");
        }
        else {
            eclSystem.alert(LogCategory.SprestComm,LogLevel.Error,"eclContact::submitNewERPContact Exception","Communication problem with the ERP System, customer: "+
                        user.getEntityID()+" "+user.getEntity().getEntityName()+" contact: "+user.getContactID()+" "+user.getContact().getName().getFirstName()+" "+user.getContact().getName().getLastName()+" - "+e.getMessage(), e);
            status.setStatus( false, "Exception Error: communication problem with the ERP system" );
        }
    }
  }

// updateContact updates the contact in the ERP system and saves its preferences
//
// postconditions:
//
//                     on failure, status contains error information

  public void updateContact( eclUser user ) {
    // Saves to the admin directory in a file named after the contact ID, e.g. contact 4711 goes to
    // 4711.xml there.
    updateERPContactAndPrefs( user, FileSettings.getAdminDir(), getContactID() + ".xml" );
  }



    /**
     * Runs the two halves of a save in order: the ERP contact update when contactUpdateRequired is
     * set, then the preferences file when savePrefsRequired is set and the ERP step, if it ran,
     * succeeded. Each step overwrites the shared status, so a copy is kept after each. The result
     * is a failure carrying the failed step's message, or success when neither failed, including
     * when nothing was flagged.
     */
    private boolean updateERPContactAndPrefs(eclUser user, String subDir, String xmlName)
    {
        eclStatus contactUpdateStatus = null;
        eclStatus savePreferencesStatus = null;

        if (isContactUpdateRequired())
        {
            updateERPContact(user);
            // Copied because savePrefsToXMLImpl will overwrite status next.
            contactUpdateStatus = new eclStatus(getStatus());
        }

        // Preferences are only saved if the contact update (when one was needed) succeeded.

        if (isSavePrefsRequired() &&
            (contactUpdateStatus == null || contactUpdateStatus.isSuccess()))
        {
            savePrefsToXMLImpl(subDir, xmlName);
            savePreferencesStatus = new eclStatus(getStatus());
        }

        if ((contactUpdateStatus != null && !contactUpdateStatus.isSuccess()) ||
            (savePreferencesStatus != null && !savePreferencesStatus.isSuccess()))
        {
            StringBuilder statusMsg = new StringBuilder();

            if (contactUpdateStatus != null && !contactUpdateStatus.isSuccess())
            {
                statusMsg.append(contactUpdateStatus.getMessage());
            }

            if (savePreferencesStatus != null && !savePreferencesStatus.isSuccess())
            {
                if (statusMsg.length() > 0)
                    statusMsg.append("; ");
                statusMsg.append(savePreferencesStatus.getMessage());
            }

            // E.g. an ERP update failing with "Error: Contact password is unavailable" skips the
            // preference write and leaves exactly that message with success false.
            getStatus().setStatus(false, statusMsg.toString());
        }
        else
        {
            // Only the success flag is set, so the message from whichever step ran last is kept.
            getStatus().setSuccess(true);
        }
        return getStatus().isSuccess();
    }


    /**
     * Sends the contact to the ERP over the XML interface or REST. It requires a logged-in session
     * and a non-empty login password; either failure sets status and returns false without
     * contacting the ERP. On success contactUpdateRequired is cleared so the next save does not
     * resend unchanged data.
     */
    private boolean updateERPContact(eclUser user)
   {
        // Sends the current contact data to the ERP system on behalf of the given user.

        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return false;
        }

        // Reset to success before the checks so a stale failure from an earlier call does not
        // decide the result.
        status.setStatus(true, "OK");

        setUser(user);

        // The actual password should be non-blank by now ...

        if (StringUtil.isEmpty(getLogin().getPassword()))
        {
            // The alert carries a ten-frame stack trace so the caller that tried to update without
            // a password can be found.
            status.setStatus(false, "Error: Contact password is unavailable");
            String msg = "Update attempted for contact with empty password";

            eclSystem.alert(LogCategory.User, LogLevel.Warn,      msg,   msg + ": loginID=" + getLogin().getLoginID() +
                            ", contactID=" + getContactID() + "\n" +
                            StringUtil.getStackTrace(10));
            return false;
        }

        if(!eclSystem.isRestAPIActive())
        {
            try
            {
                // Existing contact: ContactID is written without the New attribute.
                setNewContact(false);

                Document request = eclSystem.createDocument();
                Element IDMS_XML = request.getDocumentElement();

                Element ContactUpdate = eclSystem.createElement(request, IDMS_XML, "ContactUpdateSubmit");

                eclSystem.addSecurityElement(request, ContactUpdate, user);

                // true includes the CreditCardList, so stored cards are sent with the update.
                createDocElement(request,ContactUpdate,true);

                Document doc = eclSystem.XMLSendRequest(request,status,"", true);

                // The reply is parsed back into this object, overwriting the local fields with
                // what the ERP returned.
                loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
            }
            catch (Exception e)
            {
                eclSystem.alert(   LogCategory.EclipseComm,
                                   LogLevel.Error,
                                   "eclContact::updateContact Exception",
                                   "Communication problem with the Eclipse server"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                            + " - " + e.getMessage(),
                                   e);
                status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
            }
        }
        else
        {
            updateSPRESTContact(user, false);
        }

        // Only a successful update clears contactUpdateRequired; on failure it stays set so a
        // later save tries again.
        if (status.isSuccess())
        {
            updateERPEntityCreds(user);
            clearContactUpdateRequired();
        }
        return status.isSuccess();
    }

    /**
     * REST form of the update, with the result left in status; updateERPContact passes false, so
     * the step after a successful update is skipped on that path.
     */
    private void updateSPRESTContact(eclUser user, boolean updateEntityCreds)
    {
        try
        {
            setNewContact(false);

            ContactUpdateRequest     updateReq  = new ContactUpdateRequest();
            ContactUpdateResponse    updateResp = new ContactUpdateResponse();
            updateReq.setContact(MappingUtil.mapEclContactToContact(this));
            updateResp = CallRESTAPI.contactUpdate(updateReq, user);
            if (updateResp != null)
            {
                // Success is matched regardless of case; "Already Exists" in the message is
                // reported as a duplicate login ID.
                if ("Yes".equalsIgnoreCase(updateResp.getStatus().getSuccess()))
                {
                    status.setStatus(true, "Ok");
                }
                else if (updateResp.getStatus().getMessage().contains("Already Exists") )
                {
                    status.setStatus(false,"LoginID already exists in the ERP system");
                }
                else
                {
                    status.setStatus(false, updateResp.getStatus().getMessage());
                }
            }
            else
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Error",
                                   "Communication problem with the ERP System"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
                status.setStatus(false,"Exception Error: communication problem with the ERP system");
            }
        }
        catch (Exception e)
        {
            if(e.getMessage() != null && e.getMessage().contains("RecordAlreadyExist"))
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Error",
                                   "User Name Already Exists - " + e.getMessage(),
                                   e);
                status.setStatus(false,"Exception : User Account Already Exists");
            }
            else
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Exception",
                                   "Communication problem with the ERP System"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                            + " - " + e.getMessage(),
                                   e);
             status.setStatus(false,"Exception Error: communication problem with the ERP system");
            }
        }

        if (status.isSuccess() && updateEntityCreds)
        {
            updateERPEntityCreds(user);
        }
    }


    /**
     * Loads the contact together with its account managers.
     */
    public void getContact(eclUser user, String contactID)
    {
        getContact(user, contactID, true);
    }

    /**
     * Requires a logged-in session. After the XML or REST inquiry, contactUpdateRequired is
     * cleared because the setters used while loading raise it, and preferences are then layered on
     * from the file and classifications. Both of those steps run even when the inquiry failed, so
     * check getStatus() first.
     */
    protected void getContact(eclUser user, String contactID, boolean includeAccountManagers)
	{
        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return;
        }

        setUser(user);
        
        if(!eclSystem.isRestAPIActive())
        {
            getEclipseContact(user, contactID, includeAccountManagers);
        }
        else
        {
            getSPRestContact(user, contactID, includeAccountManagers);
        }
        
        clearContactUpdateRequired();
        loadPreferences(user);
    }


    /**
     * Sends a ContactInquiry for the given contact and parses the reply with loadContactData; the
     * user's entity ID is also passed to XMLSendRequest.
     */
    protected void getEclipseContact(eclUser user, String contact, boolean includeAccountManagers)
    {
        // Create an XML document for the EDI layer to get the contact details
        try
        {
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();

            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");

            eclSystem.addSecurityElement(request,ContactInquiry, user);

            eclSystem.createTextElement(request,ContactInquiry,"ContactID",contact);


            // Card data is requested when isUseElement() is true, or when isUseElementAVS() is
            // true and the login differs, ignoring case, from the anonymous user's login.
            if (eclSystem.isUseElement() ||
                (eclSystem.isUseElementAVS() && !user.getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(user))))
            	eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","Yes");
            else
                eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","No");

            Document doc = eclSystem.XMLSendRequest(request,status,"", true, user.getEntityID());

            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::getContact Exception",
                               "Communication problem with the Eclipse server"
                                        + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                        + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
        }
    }
    /**
     * Fetches the contact as a complete eclContact over REST and copies it into this one, keeping
     * or dropping managers per includeAccountManagers. The entity ID is then forced to the session
     * user's entity.
     */
    protected void getSPRestContact(eclUser user, String contact, boolean includeAccountManagers)
    {
        try
        {
            eclContact eContact = CallRESTAPI.contactInquiry(contact,user);
            copy(eContact, includeAccountManagers);

            setEntityID(user.getEntityID());
            status.setStatus(true, "Ok");
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.SprestComm,
                               LogLevel.Error,
                               "eclContact:getContactFromExternalSystem Exception",
                               "Communication problem with the ERP Service - Contact:" + getContactID() + " - " + e.getMessage(), e);
            status.setStatus(false,"eclContact::getContactFromExternalSystem - Exception Error: communication problem with the ERP Service");
        }
    }

    /**
     * Loads the company's web contact, whose ID comes from configuration, instead of the session
     * user's own contact. On the REST path a session that is not logged in is first logged in as
     * the master user; if that fails, the method returns before clearing flags or loading
     * preferences.
     */
    public void getCompanyWebContact(eclUser user)
    {
        if(!eclSystem.isRestAPIActive())
		{
	        // Create an XML document for the EDI layer to get the contact details
	        try
	        {
	            Document request = eclSystem.createDocument();
	            Element IDMS_XML = request.getDocumentElement();
	
	            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");
	
	            // Company-level credentials are used because the web contact is not tied to the
	            // session's own login.
	            eclSystem.addSecurityCompanyElement(request,ContactInquiry,user);
	
	            eclSystem.createTextElement(request,ContactInquiry,"ContactID",eclSystem.getWebContactID());
	
	            Document doc = eclSystem.XMLSendRequest(request,status,"", true);
	
	            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
	        }
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.EclipseComm,
	                               LogLevel.Error,
	                               "eclContact::getCompanyWebContact Exception",
	                               "Communication problem with the Eclipse server, web contact: " + eclSystem.getWebContactID() + " - " + e.getMessage(), e);
	            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
	        }  
		}
		else
		{
			if(!user.isLoggedIn()){
				user.eclMasterUserLogin(eclSystem.getCompanyID(),"",user.getTomcatID());
				if(!user.isLoggedIn()){
					eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclEntity::getCompanyWebContact Error", "Communication problem with the external system for site user login");
		            status.setStatus(false,user.getStatus().getMessage());
		            return;
		        }
			}
			try
			{
				eclContact eContact = CallRESTAPI.contactInquiry(eclSystem.getWebContactID(),user);
				copy(eContact, true);

				setEntityID(user.getEntityID());
	            status.setStatus(true, "Ok");
			}
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.SprestComm,
	                               LogLevel.Error,
	                               "eclEntity::getCompanyWebContact Exception",
	                               "Communication problem with the external system, contact#: " + eclSystem.getWebContactID(), e);
	            status.setStatus(false,"Exception Error: communication problem with the external system");
	        }
        }	        
        clearContactUpdateRequired();
        loadPreferences(user);
    }


    
    /**
     * The same inquiry as getContact but authenticated with the site-pass credentials; the REST
     * path copies the managers as well, and preferences are loaded afterwards in either case.
     */
    public void getContactSitePass(eclUser user, String contact)
    {
        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return;
        }
        
        if(!eclSystem.isRestAPIActive())
        {
	        // Create an XML document for the EDI layer to get the contact details
	        try
	        {
	            Document request = eclSystem.createDocument();
	            Element IDMS_XML = request.getDocumentElement();
	
	            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");
	
	            eclSystem.addSecuritySitePassElement(request,ContactInquiry, user);
	
	            eclSystem.createTextElement(request,ContactInquiry,"ContactID",contact);
	
	            if (eclSystem.isUseElement() ||
	                (eclSystem.isUseElementAVS() && !user.getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(user))))
	            	eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","Yes");
	            else
	                eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","No");
	
	            Document doc = eclSystem.XMLSendRequest(request,status,"", true);
	
	            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
	        }
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.EclipseComm,
	                               LogLevel.Error,
	                               "eclContact::getContactSitePass Exception",
	                               "Communication problem with the Eclipse server, contact: " + contact + " - " + e.getMessage(), e);
	            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
	        }
        }
        else
        {
    		try
    		{
	            eclContact eContact = CallRESTAPI.contactInquiry(contact, user);
	            copy(eContact, true);
	            setEntityID(user.getEntityID());
	            status.setStatus(true, "Ok");
    		}
            catch (Exception e)
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclEntity::getContactSitePass Exception",
                                   "Communication problem with the external system, contact#: " + contact + " - " + e.getMessage(), e);
                status.setStatus(false,"Exception Error: communication problem with the external system");
            }
	    }
        loadPreferences(user);
    }



    /**
     * Reads the ERP status out of the reply first; only a successful reply is parsed, from its
     * first Contact element. A missing element or parse problem ends in the catch with a failure
     * status.
     */
    protected void loadContactData(eclUser user, Document doc, UserClassification.Source source)
    {
        setUser(user);
        try
        {
            status.loadStatus(user,doc);
            if (status.isSuccess())
            {
                NodeList contactList = doc.getElementsByTagName("Contact");

                Element contactNode = (Element) contactList.item(0);

                loadContactData(contactNode, source);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::loadContactData1 Exception",
                               "Unable to load contact data from the Eclipse server"
                                        + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                        + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            status.setStatus(false,"Exception Error: unable to load contact data from the Eclipse server");
        }
    }


    /**
     * Fills this contact from one Contact element; it also runs for each AccountManager element
     * and for managers stored in the preferences file. Most fields go through setters, which raise
     * contactUpdateRequired, so callers that only load clear it afterwards.
     */
    protected void loadContactData(Element contactNode, UserClassification.Source source)
    {
        if (isTrace())
        {
            System.out.println(" ");
            System.out.println("*** eclContact load contact data ***");
        }

        try
        {
            setContactID(  eclSystem.getTextElement(contactNode,"ContactID"));
            setEntityID(   eclSystem.getTextElement(contactNode,"EntityID"));

            NodeList namelist = contactNode.getElementsByTagName("ContactName");

            // A missing ContactName leaves the current name untouched.
            if(namelist.getLength() > 0)
            {
                Element nameNode = (Element) namelist.item(0);

                name.loadName(nameNode);
            }

            // Load the classifications that may be attached to the contact.

            getClassifications().loadFromXML(contactNode);

            // Only "Yes", in any case, sets the flag; any other value, including an empty one,
            // clears it.
            if (eclSystem.getTextElement(contactNode,"UseEntityAddress").equalsIgnoreCase("Yes"))
                setUseEntityAddress(true);
            else
                setUseEntityAddress(false);

            NodeList addlist = contactNode.getElementsByTagName("Address");

            if(addlist.getLength() > 0)
            address.loadAddress((Element) addlist.item(0));

            NodeList teleList = contactNode.getElementsByTagName("Telephone");
            // Phones, emails and cards are cleared before reading, so the element's lists replace
            // rather than extend the current ones.
            telephoneList.clear();

            for (int i = 0; i < teleList.getLength(); i++)
            {
                Element teleNode = (Element)teleList.item(i);
                eclTelephone teleItem = new eclTelephone();

                teleItem.loadTelephone(teleNode);
                telephoneList.addElement(teleItem);
            }

            setTitle(eclSystem.getTextElement(contactNode,"Title"));

            NodeList emailList = contactNode.getElementsByTagName("EmailAddress");
            emailAddressList.clear();

            for (int i = 0; i < emailList.getLength(); i++)
            {
                Element emailNode = (Element)emailList.item(i);
                eclEmailAddress emailItem = new eclEmailAddress();

                emailItem.loadEmailAddress(emailNode);
                emailAddressList.addElement(emailItem);
            }

            NodeList ccList = contactNode.getElementsByTagName("CreditCard");
            initCreditCardList();

            for (int i = 0; i < ccList.getLength(); i++)
            {
                Element ccNode = (Element)ccList.item(i);
eclCreditCard ccItem = new eclCreditCard();

                ccItem.loadCreditCard(ccNode);

                // Cards read here are tagged as stored on the contact.
                ccItem.setStorage("contact");

                // Going through setCreditCard means two elements with the same number and holder
                // leave only the later one.
                setCreditCard(ccItem);
            }

            setWebAddress(eclSystem.getTextElement(contactNode,"WebAddress"));

            NodeList loginlist = contactNode.getElementsByTagName("Login");
            if(loginlist.getLength() > 0)
            {
                login.loadLogin((Element) loginlist.item(0));
            }

            // Contact-level overrides of the user properties, applied only where a value is present.
            String option = eclSystem.getTextElement(contactNode,"IsSuperuser");
            // Each override is set only when the element has a value; an absent element leaves any
            // earlier override in place rather than clearing it.
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.IsSuperuser, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode,"HideAccountInquiry");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.HideAccountInquiry, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode,"HideOrderHistory");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.HideOrderHistory, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode, "PreventModification");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.PreventModification, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode, "EnableJobManagementLogin");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.EnableJobManagementLogin, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode,"IsCreditDecisionMaker");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.IsCreditDecisionMaker, StringUtil.isYes(option));
            else
            {
                // Support a previous option name for credit decision maker ...
                option = eclSystem.getTextElement(contactNode,"CreditDecisionMaker");
                // The alternative tag is read only when IsCreditDecisionMaker is empty.
                if (StringUtil.hasValue(option))
                    userProperties.setContactOverride(UserProperty.IsCreditDecisionMaker, StringUtil.isYes(option));
            }

            // "Unlimited", in any case, stores Constants.UNLIMITED_CREDIT; other text goes through
            // StringToDouble. createDocElement maps values at or above that constant back to
            // "Unlimited".
            String cLimit = eclSystem.getTextElement(contactNode, "CreditLimit");
            if (StringUtil.hasValue(cLimit))
            {
                if (cLimit.equalsIgnoreCase("Unlimited"))
                {
                    userProperties.setContactOverride(UserProperty.CreditLimit, Constants.UNLIMITED_CREDIT);
                }
                else
                {
                    userProperties.setContactOverride(UserProperty.CreditLimit, eclSystem.StringToDouble(cLimit));
                }
            }

            // The manager list is rebuilt from the AccountManager elements; each manager is a
            // fresh eclContact without a user, loaded through this same method, and
            // addAccountManager drops repeats of a contact ID.
            clearAccountManagerList();
            NodeList acctManagerList = contactNode.getElementsByTagName("AccountManager");
            for (int i =0; i<acctManagerList.getLength(); i++)
            {
                Element manager = (Element)acctManagerList.item(i);
                eclContact managerItem = new eclContact();

                managerItem.loadContactData(manager, source);
                addAccountManager(managerItem);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::loadContactData2 Exception",
                               "Unable to load contact data from the Eclipse server"
                                        + ", contact: "   + getContactID() + " " + getName().getFirstName() + " " + getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            status.setStatus(false,"Exception Error: unable to load contact data from the Eclipse server");
        }

        // With trace on, the contact is dumped even after a failure.
        if (isTrace())
            debug();
    }

    /**
     * Writes this contact as a Contact element under listNode for create and update requests.
     * Title, WebAddress and the EmailAddressList are left out when empty, and the CreditCardList
     * is written, even empty, only when includeCC is true. ERP-stored properties are sent only
     * where the contact has an override, and the login details come last.
     */
    protected Element createDocElement(Document request, Element listNode, boolean includeCC) {
        Element Contact = eclSystem.createElement(request, listNode, "Contact");
        Element ContactID = eclSystem.createTextElement(request, Contact, "ContactID", getContactID());
        if (isNewContact()) {
            ContactID.setAttribute("New", "Yes");
        }
        eclSystem.createTextElement(request, Contact, "EntityID", getEntityID());
        name.createDocElement(request, Contact);

        // if the erp is an eclipse system, this will be populated from the derived
        // values
        if (isEclipseExtendedUserProperties()) {
            // The ClassificationList holds the stored classifications plus items built from the
            // current property values by addExtendedUserPropertyClassificationItems.
            Element clList = eclSystem.createElement(request, Contact, "ClassificationList");
            getClassifications().createDocElement(request, clList);
            addExtendedUserPropertyClassificationItems(request, clList);
        }

        if (isUseEntityAddress()) {
            eclSystem.createTextElement(request, Contact, "UseEntityAddress", "Yes");
        } else {
            eclSystem.createTextElement(request, Contact, "UseEntityAddress", "No");
        }
        address.createDocElement(request, Contact);
        Element TelephoneList = eclSystem.createElement(request, Contact, "TelephoneList");
        for (int i = 0; i < getTelephoneListCount(); i++) {
            getTelephone(i).createDocElement(request, TelephoneList);
        }
        if (!getTitle().equals("")) {
            eclSystem.createTextElement(request, Contact, "Title", getTitle());
        }
        if (getEmailAddressListCount() > 0) {
            Element EmailAddressList = eclSystem.createElement(request, Contact, "EmailAddressList");
            for (int j = 0; j < getEmailAddressListCount(); j++) {
                getEmailAddress(j).createDocElement(request, EmailAddressList);
            }
        }
        if (includeCC) {
            Element ccList = eclSystem.createElement(request, Contact, "CreditCardList");
            if (getCreditCardCount() > 0) {
                for (int j = 0; j < getCreditCardCount(); j++) {
                    getCreditCard(j).createDocElement(request, ccList);
                }
            }
        }
        if (!getWebAddress().equals("")) {
            eclSystem.createTextElement(request, Contact, "WebAddress", getWebAddress());
        }

        // Only ERP-side properties with a contact override and no update-property redirect are
        // written, each as an element named after the enum constant. Booleans become Yes/No,
        // doubles are formatted without grouping to the property's digit count, and integers go
        // through IntToString.
        for (UserProperty property : UserProperty.values()) {

            // deals with eclipse specific derived values
            if (property.isEclipseProperty()) {
                if (userProperties.hasContactOverride(property) && (property.getUpdateProperty() == null )) {
                    String val = null;

                    switch (property.getPropertyType()) {
                        case BooleanProperty:
                            val = StringUtil.toYesOrNo(userProperties.getBooleanValue(property, ValueType.ContactOverride));
                            break;
                        case DoubleProperty:
                            val = eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(property, ValueType.ContactOverride).doubleValue(),
                                property.getDigits());
                            break;
                        case IntegerProperty:
                            val = eclSystem.IntToString(userProperties.getIntegerValue(property, ValueType.ContactOverride));
                            break;
                        case StringProperty:
                            val = userProperties.getStringValue(property, ValueType.ContactOverride);
                            break;
                        default:
                            break;
                    }

                    // Any credit-limit override at or above UNLIMITED_CREDIT is sent as
                    // "Unlimited", the word loadContactData turns back into the constant.
                    if (property == UserProperty.CreditLimit && (userProperties.getDoubleValue(property, ValueType.ContactOverride) >= Constants.UNLIMITED_CREDIT)) {
                        val = "Unlimited";
                    }

                    // A property type outside the four cases leaves val null, and nothing is
                    // written for it.
                    if (val != null) {
                        eclSystem.createTextElement(request, Contact, property.name(), val);
                    }
                }
            }
        }

        login.createDocElement(request, Contact);

        return Contact;
    }

    /**
     * Reduced Contact element stored for each account manager in the preferences file: IDs, name,
     * phones, emails, and the three values isQualifyingAccountManager reads (disabled, credit
     * decision maker, credit limit), all taken from derived values rather than overrides.
     */
    protected Element createAccountManagerDocElement(Document request, Element listNode) {
        Element Contact = eclSystem.createElement(request, listNode, "Contact");
        Element ContactID = eclSystem.createTextElement(request, Contact, "ContactID", getContactID());
        if (isNewContact()) {
            ContactID.setAttribute("New", "Yes");
        }
        eclSystem.createTextElement(request, Contact, "EntityID", getEntityID());
        name.createDocElement(request, Contact);
        Element TelephoneList = eclSystem.createElement(request, Contact, "TelephoneList");
        for (int i = 0; i < getTelephoneListCount(); i++) {
            getTelephone(i).createDocElement(request, TelephoneList);
        }
        if (getEmailAddressListCount() > 0) {
            Element EmailAddressList = eclSystem.createElement(request, Contact, "EmailAddressList");
            for (int j = 0; j < getEmailAddressListCount(); j++) {
                getEmailAddress(j).createDocElement(request, EmailAddressList);
            }
        }
        // Disabled; IsCreditDecisionMaker; CreditLimit
        eclSystem.createTextElement(request, Contact, UserProperty.Disabled.name(), getDisabled());
        eclSystem.createTextElement(request, Contact, UserProperty.IsCreditDecisionMaker.name(), StringUtil.toYesOrNo(isCreditDecisionMaker()));
        // An unlimited limit is stored as the word "Unlimited" so reloading through
        // loadContactData restores the constant.
        if (userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue) >= Constants.UNLIMITED_CREDIT) {
            eclSystem.createTextElement(request, Contact, UserProperty.CreditLimit.name(), "Unlimited");
        } else {
            eclSystem.createTextElement(request, Contact, UserProperty.CreditLimit.name(),
                eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue).doubleValue(),
                    UserProperty.CreditLimit.getDigits()));
        }
        return Contact;
    }

    public eclStatus getStatus() {
        return status;
    }

    public eclName getName() {
        return name;
    }

    /**
     * Null or an equal name is ignored; only a real change raises contactUpdateRequired. The
     * address, ID, title, fax and web address setters follow the same pattern.
     */
    public void setName(eclName value) {
        if (value != null && !value.equals(name)) {
            name = value;
            setContactUpdateRequired();
        }
    }

    public eclAddress getAddress() {
        return address;
    }

    public void setAddress(eclAddress add) {
        if (add != null && !add.equals(address)) {
            address = add;
            setContactUpdateRequired();
        }
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String d) {
        if (!StringUtil.nullEquals(d, contactID)) {
            contactID = d;
            setContactUpdateRequired();
        }
    }

    public boolean isNewContact() {
        return newContact;
    }

    /**
     * Raises no change flag; the value only affects the next request document.
     */
    public void setNewContact(boolean m) {
        newContact = m;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String d) {
        if (!StringUtil.nullEquals(d, entityID)) {
            entityID = d;
            setContactUpdateRequired();
        }
    }

    public String getMultiAccountOwnerLoginID() {
        return multiAccountOwnerLoginID;
    }

    /**
     * Multi-account fields are set without raising either change flag.
     */
    public void setMultiAccountOwnerLoginID(String u) {
        multiAccountOwnerLoginID = u;
    }

    public String getMultiAccountOwnerPassword() {
        return multiAccountOwnerPassword;
    }

    public void setMultiAccountOwnerPassword(String u) {
        multiAccountOwnerPassword = u;
    }

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String d) {
        if (!StringUtil.nullEquals(d, externalID)) {
            externalID = d;
            setContactUpdateRequired();
        }
    }

    public PasswordChangeTracker getPasswordChangeTracker() {
        return passwordChangeTracker;
    }

    public boolean isForcePasswordChange() {
        return getPasswordChangeTracker().isForcePasswordChange();
    }

    /**
     * Compares before and after so only an actual change flags the preferences for saving; the
     * String overload works the same way, leaving parsing to the tracker.
     */
    public void setForcePasswordChange(boolean forcePasswordChange) {
        boolean prev = isForcePasswordChange();
        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
        if (isForcePasswordChange() != prev) {
            setSavePrefsRequired();
        }
    }

    public void setForcePasswordChange(String forcePasswordChange) {
        boolean prev = isForcePasswordChange();
        getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
        if (isForcePasswordChange() != prev) {
            setSavePrefsRequired();
        }
    }

    public long getLastPasswordChangeEpochTime() {
        return getPasswordChangeTracker().getLastPasswordChangeEpochTime();
    }

    public void setLastPasswordChangeEpochTime(long lastPasswordChangeEpochTime) {
        long prev = getLastPasswordChangeEpochTime();
        getPasswordChangeTracker().setLastPasswordChangeEpochTime(lastPasswordChangeEpochTime);
        if (getLastPasswordChangeEpochTime() != prev) {
            setSavePrefsRequired();
        }
    }

    /**
     * Always flags a save, since the stored time changes on every call.
     */
    public void setLastPasswordChangeTimeToNow() {
        getPasswordChangeTracker().setLastPasswordChangeTimeToNow();
        setSavePrefsRequired();
    }

    /**
     * 
     * @return the contact's classifications, each followed by the classification
     *         separator.
     * 
     * @deprecated Renamed to getClassificationString
     */
    @Deprecated
    public String getClassification() {
        String classificationString = getClassificationString();
        return classificationString;
    }

    /**
     * 
     * @return the contact's classifications, each followed by the classification
     *         separator.
     * 
     */
    public String getClassificationString() {
        // Falls back to ";" when the set defines no separator. Each item is appended followed by
        // the separator, in map order: an item A of type Classification and an item B with value 5
        // of type KeyValuePair give "A;B=5;". Empty items and items of any other type are skipped.
        String classificationSeparator = getClassifications().getClassificationSeparator();

        if (StringUtil.isEmpty(classificationSeparator)) {
            classificationSeparator = ";";
        }

        StringBuilder classificationString = new StringBuilder();

        for (UserClassification classify : getClassifications().getClassificationMap().values()) {
            if (!classify.isEmpty()) {

                switch (classify.getType()) {
                    case KeyValuePair:
                        classificationString.append(classify.getKey()).append("=").append(classify.getValue()).append(classificationSeparator);
                        break;

                    case Classification:
                        classificationString.append(classify.getKey()).append(classificationSeparator);
                        break;
                }
            }
        }

        return classificationString.toString();
    }
    
    /**
     *
     * @param prop
     * @return true if this user has a classification associated to this extended user property
     */
    public boolean hasClassification(EUPClassification prop) {
        return hasClassification(prop.getName());
    }

    /**
     * 
     * @param classification
     * @return true if this user has a classification associated to this extended user property
     */
    public boolean hasClassification(String classification) {

        boolean found = hasClassificationItem(classification);

        EUPClassification prop = EUPClassification.toExtendedProperty(classification);
        switch (prop) {
            case NOORDERS:
                return !isAllowOrder();

            case NOBIDAPPROVAL:
                return !isBidApproval();

            case NOPRICING:
                return !isShowPrices();

            case NOACCOUNTING:
                return !isAllowAccess();

            case NOACCTINQUIRY:
                return !isShowAccounting();

            case NOACCTMANAGE:
                return !isAccountManagement();

            case NOPROFILE:
                return !isEditProfile();

            case NOGRPMOD:
                return !isGroupModification();

            case NOSHIPCHANGE:
                return isDoNotEditShipInfo();

            case NOAVAIL:
                return !isShowAvailability();

            case AVAIL:
                return isShowAvailability();

            case DISABLED:
                return isDisabled();

            default:
                break;

            // The KEYX/KEYI, PRICEX/PRICEI, BUYX/BUYI and BGUIDE cases report whether the matching
            // restrict, include or buyers-guide string is non-empty.
            case KEYX:
                return StringUtil.hasValue(getKeywordRestrict());

            case KEYI:
                return StringUtil.hasValue(getKeywordInclude());

            case PRICEX:
                return StringUtil.hasValue(getPriceLineRestrict());

            case PRICEI:
                return StringUtil.hasValue(getPriceLineInclude());

            case BUYX:
                return StringUtil.hasValue(getBuyLineRestrict());

            case BUYI:
                return StringUtil.hasValue(getBuyLineInclude());

            case BGUIDE:
                return StringUtil.hasValue(getBuyersGuide());
        }

        return found;
    }

    /**
     * Determine if contact has classification item
     *
     * @param prop Classification to look for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationItem(EUPClassification prop) {
        return hasClassificationItem(prop.getName());
    }

    /**
     * Determine if contact has classification item
     *
     * @param classification Classification to look for
     * @return true if found, false otherwise
     */
    private boolean hasClassificationItem(String classification) {
        return getClassifications().contains(classification);
    }

    /**
     * Determine if contact has classification which has key value pair
     *
     * @param prop the prop to check for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationKey(EUPClassification prop) {
        return hasClassificationKey(prop.getName());
    }

    /**
     * Determine if contact has classification which has key value pair
     *
     * @param key the key to check for
     * @return true if found, false otherwise
     */
    public boolean hasClassificationKey(String key) {
        // True only for a stored item whose type is KeyValuePair; a plain classification under the
        // same key gives false.
        return getClassifications().contains(key) ? getClassifications().getClassification(key).getType() == UserClassification.Type.KeyValuePair : false;
    }

    /**
     * Get classification value given classification key
     *
     * @param prop
     * @return value for prop
     */
    public String getClassificationValue(EUPClassification prop) {
        return getClassificationValue(prop.getName());
    }

    /**
     * Get classification value given classification key
     *
     * @param classificationKey
     * @return value for key
     */
    public String getClassificationValue(String classificationKey) {
        return getClassifications().getClassification(classificationKey).getValue();
    }
    
    /**
     * Set classification string
     *
     * @param classificationsString delimited list of classifications
     */
    @Deprecated
    public void setClassification(String classificationsString) {

        if (StringUtil.isEmpty(classificationsString)) {
            for (UserClassification classify : getClassifications().getClassificationMap().values()) {
                switch (classify.getSource()) {
                    // do not delete erp created
                    case ERPCustomClassification:
                        break;
                    default:
                        getClassifications().removeClassification(classify);
                }
            }
        } else {
            // Parse the Classification
            getClassifications().setClassifications(classificationsString, UserClassification.Source.Unknown);
        }
    }

    /**
     * Get a list of classifications which includes their keys/values
     *
     * @return a list of classifications
     */
    public Vector<String> getClassificationList() {
        // Each entry is the item's own classification string, in map order, empty items included.
        Vector<String> classificationVector = new Vector<>();
        for (UserClassification classify : getClassifications().getClassificationMap().values()) {
            classificationVector.add(classify.getClassificationString());
        }

        return classificationVector;
    }

    /**
     * The number of classifications
     *
     * @return the classification count
     */
    public int getClassificationCount() {
        return getClassifications().size();
    }

    /**
     * Get classification from the classification list
     *
     * @param index index of classification in list
     * @return the classification with the key/value pair string
     */
    @Deprecated
    public String getClassification(int index) {
        return getClassificationItem(index);
    }

    /**
     * Get classification from the classification list
     *
     * @param index index of classification in list
     * @return the classification with the key/value pair string
     */
    public String getClassificationItem(int index) {
        UserClassification classify = getClassifications().getClassification(index);
        return classify.getClassificationString();
    }

    /**
     *
     * @deprecated The classification list should not be edited outside the getClassifcationItem
     *             method
     */
    @Deprecated
    private void setClassificationStringFromList() {
    }

    /**
     * Set the classification items
     *
     * @param classify classification items separated by a ';'. can have key/value pairs
     * @deprecated Renamed to setClassificationItems
     */
    @Deprecated
    public void setClassificationItem(String classify) {
        setClassificationItems(classify, UserClassification.Source.Unknown);
    }

    /**
     * Set the classification items delimited string
     *
     * @param classifyString a string with the classification items delimited
     * @param source the source of the classification items
     *
     */
    public void setClassificationItems(String classifyString, UserClassification.Source source) {
        // Stores the parsed items, then repeatedly takes the first item that maps to an extended
        // user property, applies it to userProperties unless it is on the ignored list, and
        // removes it; iteration restarts after each removal and ends when none is left. Property
        // changes made by the loop only raise their own flags.
        getClassifications().setClassifications(classifyString, source);

        // Taken without managers and after the new items are stored, so the comparison below only
        // looks at ship-via numbers and enabled ship-tos.
        Properties priorState = new Properties(properties, false);

        while (getClassifications().containsExtendedUserProperty()) {

            for (UserClassification classify : getClassifications().getClassificationMap().values()) {

                if (classify.isExtendedUserProperty()) {

                    if (!getClassifications().isKendallIgnoredClassification(classify.getEUPClassification())) {
                        updatePropertyFromContactClassification(classify);
                    }

                    // private classifications are removed after they have been applied to get
                    // converted into user properties
                    getClassifications().removeClassification(classify);
                    // the iterator is modified here, so break so we don't loop again
                    break;
                }
            }
        }

        // A changed snapshot saves at once through updateERPContactAndPrefs, which also sends any
        // flagged ERP update and writes any flagged preferences.
        if (!properties.equals(priorState)) {
            updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(), getContactID() + ".xml");
        }
    }

    /**
     * Set a classification key/value pair for the given source
     *
     * @param key the classification key
     * @param value the value of the key
     * @param source the source of that classification
     */
    public void setClassificationItem(String key, String value, UserClassification.Source source) {
        // Stores the pair as given; no extended properties are derived and no flag is raised.
        getClassifications().setClassification(key, value, source);
    }

    /**
     * Remove classification item from the list
     *
     * @param classification item to remove
     *
     */
    public void unsetClassificationItem(EUPClassification classification) {
        unsetClassificationItem(classification.getName());
    }

    /**
     * Remove classification item from the list
     *
     * @param classification item to remove
     *
     */
    public void unsetClassificationItem(String classification) {
        // Removes by name and raises no change flag.
        getClassifications().removeClassification(classification);
    }

    /**
     * Determine if the classification is in the contact's classification list
     *
     * @param classification the classification to look for
     * @return true if it is, false otherwise
     */
    public boolean isClassificationItem(EUPClassification classification) {
        return isClassificationItem(classification.getName());
    }

    /**
     * Determine if the classification is in the contact's classification list
     *
     * @param classification the classification to look for
     * @return true if it is, false otherwise
     */
    public boolean isClassificationItem(String classification) {
        return getClassifications().contains(classification);
    }

    /**
     * Adds Classification elements that express current property values, only for classifications
     * marked for ERP update and only when the ERP uses extended user properties. Booleans are
     * written as a bare name when the derived value is true, or false for negated classifications.
     * Doubles, integers and strings are written as NAME=value, and only when the contact has an
     * override.
     */
    protected void addExtendedUserPropertyClassificationItems(Document request, Element clList) {

        // only ship private extended properties back to Eclipse
        if (!isEclipseExtendedUserProperties()) {
            return;
        }

        for (EUPClassification classification : EUPClassification.values()) {

            // only ship values that start off as eclipse and convert to erp formatting
            if (classification.updateERP()) {

                switch (classification.getUserProperty().getPropertyType()) {
                    case BooleanProperty: {
                        Boolean value = userProperties.getBooleanValue(classification.getUserProperty(), ValueType.DerivedValue);
                        if (value != null) {
                            // For a negated classification the element is written when the derived
                            // value is false and left out when it is true.
                            if (classification.negateValue()) {
                                if (!value) {
                                    eclSystem.createTextElement(request, clList, "Classification", classification.getName());
                                }
                            } else {
                                if (value) {
                                    eclSystem.createTextElement(request, clList, "Classification", classification.getName());
                                }
                            }
                        }
                        break;
                    }

                    case DoubleProperty:
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            Double value = userProperties.getDoubleValue(classification.getUserProperty(), ValueType.DerivedValue);
                            if (value != null) {
                                eclSystem.createTextElement(request, clList, "Classification",
                                    classification.getName() + "=" + eclSystem.DoubleToString(value.doubleValue()));
                            }
                        }
                        break;

                    case IntegerProperty:
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            Integer value = userProperties.getIntegerValue(classification.getUserProperty(), ValueType.DerivedValue);
                            if (value != null) {
                                eclSystem.createTextElement(request, clList, "Classification",
                                    classification.getName() + "=" + eclSystem.IntToString(value.intValue()));
                            }
                            // Without an override this case falls into the string case, whose
                            // identical override check is also false, so nothing is written.
                            break;
                        } // falls through to the string case when there is no contact override

                    case StringProperty:
                        if (userProperties.hasContactOverride(classification.getUserProperty())) {
                            String value = userProperties.getStringValue(classification.getUserProperty(), ValueType.DerivedValue);

                            if (StringUtil.hasValue(value)) {
                                eclSystem.createTextElement(request, clList, "Classification", classification.getName() + "=" + value);
                            }
                        }
                        break;

                }
            }
        }
    }

    /**
     * Formats a classification as "name=value", or just the name when the value is empty.
     */
    protected String getClassificationString(eclClassification classify) {
        if (StringUtil.hasValue(classify.getValue())) {
            return classify.getName() + "=" + classify.getValue();
        } else {
            return classify.getName();
        }
    }

    /**
     * All classification access goes through the current Properties object, so replacing
     * properties in copy or newContact also replaces the classification set.
     */
    private UserClassificationSet getClassifications() {
        return properties.classifications;
    }

    public void initClassificationList() {
        getClassifications().clear();
    }

    @Deprecated
    public void clearDisabledShipToIds() {
        enableAllShipTos();
    }

    public int getDisabledShipToIdCount() {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToIdCount", "Method was called even though all references should be removed");
        return 0;
    }

    public String getDisabledShipToId(int index) {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToId", "Method was called even though all references should be removed");
        return "";
    }

    public Vector getDisabledShipToIds() {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.getDisabledShipToIds", "Method was called even though all references should be removed");
        return new Vector();
    }

    @Deprecated
    public void addDisabledShipToId(String shipTo) {
        disableShipTo(shipTo);
    }

    /**
     * Acts only when the requested state differs from the current one, so enabling an already
     * enabled ID changes nothing.
     */
    @Deprecated
    public void setShipToIdDisabled(String shipToID, boolean disable) {
        if (disable && isShipToIdEnabled(shipToID)) {
            disableShipTo(shipToID);
        } else if (!disable && !isShipToIdEnabled(shipToID)) {
            enableShipTo(shipToID);
        }
    }

    private void updateERPEntityCreds(eclUser user) {
        String apiKey = eclSystem.isRestAPIActive() ? eclSystem.getApiKey(user) : null;
        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(apiKey, user.getLoginID(), user.getPassword());
        ERPEntityCredsKey origEntityCredsKey = (ERPEntityCredsKey) SessionManager.getInstance().getCredKeysPairFor(loginCredsKey).getEntityCredsKey();
    }

    /**
     * Returns the active ship-to IDs of the user's entity minus excludedShipTos. A null user, or
     * an entity that still has no ship-tos, yields an empty list with an error alert.
     */
    private List<String> buildInverseShipToList(List<String> excludedShipTos, eclUser user) {

        List<String> inverseShipToIds = new ArrayList<>();

        if (user == null) {
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact::buildInverseShipToList", "Cannot build ship-to list due to null user for contact " + getContactID() + ".");
            return inverseShipToIds;
        }

        eclEntity entity = user.getEntity();

        // When the REST ship-to query is on and the entity holds fewer than two ship-tos, pages of
        // 100 are fetched from page 0 until an empty page and added to the entity; 230 ship-tos
        // arrive as pages 0, 1 and 2 (100, 100, 30), and the empty page 3 ends the loop.
        if (eclSystem.isRestAPIShipToQueryActive() && entity.getShipToCount() < 2) {
            int pageNo = 0;
            eclShipToList shipTos = user.shipToQuery("", 100, pageNo);

            if (!shipTos.getShipTos().isEmpty()) {
                do {
                    for (eclShipTo shipTo : shipTos.getShipTos()) {
                        entity.setShipTo(shipTo);
                    }

                    pageNo++;
                    shipTos = user.shipToQuery("", 100, pageNo);
                } while (!shipTos.getShipTos().isEmpty());
            }
        }

        if (entity.getShipToCount() > 0) {
            for (int j = 0; j < entity.getShipToCount(); j++) {
                if (entity.getShipTo(j).isActive()) {
                    inverseShipToIds.add(entity.getShipTo(j).getEntityID());
                }
            }
            // removeAll drops every occurrence of each excluded ID, so an ID listed twice on the
            // entity is still removed.
            inverseShipToIds.removeAll(excludedShipTos);

            return inverseShipToIds;
        }

        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact::buildInverseShipToList", "Cannot build ship-to list: no ship-tos on entity " + getEntityID() + " and shipToQuery is inactive.");
        return inverseShipToIds;
    }

    
    /**
     * Applies the result of a ship-to edit. The all-enabled flag survives when everything was
     * enabled before and the user did not disable everything, or when the user enabled everything.
     */
    public void setEnabledShipTosFromUserEdit(boolean allShipTosOriginallyEnabled, boolean allShipTosNewlyEnabled, boolean allShipTosNewlyDisabled, List<String> newlyEnabledShipTos, List<String> newlyDisabledShipTos, eclUser user) {
        
        //Set if all were originally enabled and not all newly disabled, or if all were newly enabled.
        boolean allShipTosEnabledFlagSet = (allShipTosOriginallyEnabled && !allShipTosNewlyDisabled) || allShipTosNewlyEnabled;
        
        // E.g. all enabled before and nothing disabled now: the explicit list is emptied and the
        // flag stays on.
        if (allShipTosEnabledFlagSet && newlyDisabledShipTos.isEmpty()) {
            
            //All ship-tos enabled and nothing disabled.
            setAllShipTosEnabled(true);
            clearEnabledShipToIds();
        }
        else if (allShipTosEnabledFlagSet && !newlyDisabledShipTos.isEmpty()) {
            // E.g. S1, S2 and S3 all enabled and the user disables S2: the flag goes off and the
            // explicit list is rebuilt from every active ship-to except S2, giving {S1, S3}. Newly
            // enabled IDs are not consulted in this branch.
            setAllShipTosEnabled(false);
            //Build the list of enabled shipTo ids using the list of disabled ids.
            buildAndSetEnabledShipToListFromDisabledShipTos(newlyDisabledShipTos, user);
        }        
        else {
            
            //If the all newly disabled flag has been set.
            if (allShipTosNewlyDisabled) {
                // Disabling everything starts from an empty list; the enabled IDs below can then
                // switch individual ship-tos back on.
                setAllShipTosEnabled(false);
                clearEnabledShipToIds();
            }
            // Incremental edits skip blank IDs and run disables before enables, so an ID in both
            // lists ends up enabled.
            for (String newlyDisabledShipTo : newlyDisabledShipTos) {
                if (StringUtil.hasValue(newlyDisabledShipTo)) {
                    disableShipTo(newlyDisabledShipTo);
                }
            }
            
            for (String newlyEnabledShipTo : newlyEnabledShipTos) {
                if (StringUtil.hasValue(newlyEnabledShipTo)) {
                    enableShipTo(newlyEnabledShipTo);
                }
            }
        }
    }
    
    /**
     * Adds to the explicit list without turning the all-enabled flag off; while the flag is on,
     * the addition makes no difference to isShipToIdEnabled.
     */
    public void enableShipTo(String shipToId) {

        properties.enabledShipToIds.add(shipToId);
        setSavePrefsRequired();
    }

    /**
     * All-enabled is represented by the flag with an empty list, never by listing every ID.
     */
    public void enableAllShipTos() {
        properties.enabledShipToIds.clear();
        setAllShipTosEnabled(true);
        setSavePrefsRequired();
    }

    /**
     * Also turns the all-enabled flag off. Called while everything is enabled, this leaves an
     * empty explicit list and so no ship-to enabled; to disable one of many, build the explicit
     * list first with buildAndSetEnabledShipToListFromDisabledShipTos.
     */
    public void disableShipTo(String shipToId) {
        
        properties.enabledShipToIds.remove(shipToId);
        setAllShipTosEnabled(false);
        setSavePrefsRequired();
    }
    
    public void disableAllShipTos() {
        
        properties.enabledShipToIds.clear();
        setAllShipTosEnabled(false);
        setSavePrefsRequired();
    }
    
    /**
     * An empty ID is never enabled, even when all ship-tos are.
     */
    public boolean isShipToIdEnabled(String shipToID) {
        
        return (!StringUtil.isEmpty(shipToID)) && (isAllShipTosEnabled() || properties.enabledShipToIds.contains(shipToID));
    }
    
    /**
     * Returns a new vector: a full copy of shipTos when all are enabled, otherwise only those
     * whose entity ID passes isShipToIdEnabled, in input order.
     */
    public Vector<eclShipTo> getEnabledShipTos(Vector<eclShipTo> shipTos){//the original list of existing shipTos is passed in
        
        Vector<eclShipTo> filteredShipTos = new Vector<eclShipTo>();
        
        if(isAllShipTosEnabled()){
            
            filteredShipTos = new Vector<eclShipTo>(shipTos);               
        }
        else{
        
            for (eclShipTo shipTo : shipTos) {

                if (isShipToIdEnabled(shipTo.getEntityID())) {
                   filteredShipTos.add(shipTo);
                }
            }
        }
        
        return filteredShipTos;
    }
    
    /**
     * Returns the live set; changes made through it do not raise the save flag.
     */
    public Set<String> getEnabledShipToIds(){
        
        return properties.enabledShipToIds;
    }
    
    /**
     * Keeps the caller's set itself, so later changes the caller makes to it show up here.
     */
    public void setEnabledShipToIds(Set<String> enabledShipToIds) {
        
        properties.enabledShipToIds = enabledShipToIds;
        setSavePrefsRequired();
    }
    
    public void clearEnabledShipToIds() {
        
        getEnabledShipToIds().clear();
        setSavePrefsRequired();
    }
    
    /**
     * Stores value as the derived value when it differs from the current one and picks which save
     * flag to raise. value must be the boxed type matching the property (Boolean, Double, Integer
     * or String), or the casts below throw. Returns true when the change was flagged for saving,
     * false when nothing changed or a sticky property changed while sticky preferences are off.
     */
    private boolean updateProperty (UserProperty property, Object value) {
        
        boolean valueChanged = false;
        
        switch (property.getPropertyType()) {
            
            case BooleanProperty:
                
                valueChanged = !((Boolean)value).equals(userProperties.getBooleanValue(property, ValueType.DerivedValue));
                break;
            case DoubleProperty:
                
                // Doubles count as changed only when their strings, formatted to the property's
                // digit count, differ, so values that format alike are treated as equal.
                String savedString = eclSystem.DoubleToString_NoGroup(userProperties.getDoubleValue(property, ValueType.DerivedValue), property.getDigits());
                    
                String updateString = eclSystem.DoubleToString_NoGroup((Double)value, property.getDigits());
                
                valueChanged = !StringUtil.nullEquals(savedString, updateString);
                break;
            case IntegerProperty:
                
                valueChanged = !((Integer)value).equals(userProperties.getIntegerValue(property, ValueType.DerivedValue));
                break;
            case StringProperty:
                
                valueChanged = !StringUtil.nullEquals((String)value, userProperties.getStringValue(property, ValueType.DerivedValue));
                break;
            default: break;
        }
                
        // Non-sticky extended properties go to the ERP when it uses extended user properties and
        // to the preferences file otherwise; other non-sticky properties go to the ERP when the
        // ERP system is "Eclipse" and the property is ERP-side, else to the file.
        if (valueChanged) {
            
            userProperties.setDerivedValue(property, value);
            
            if (!property.isStickyProperty()) {

                if (property.isExtendedProperty()) {

                    if (isEclipseExtendedUserProperties()) {

                        setContactUpdateRequired();
                    }
                    else {
                        setSavePrefsRequired();
                    }
                    return true;//property was handled.
                }
                else if (eclSystem.getErpSystem().equals("Eclipse") && property.isEclipseProperty()) {

                    setContactUpdateRequired();
                }
                else { //Handle all other types of 3DC preferences.
                    setSavePrefsRequired();
                }
                
                return true;//property was handled.
            }
            else {//Is still treated as a 3DC preference when sticky sessions are turned on.
                // A sticky property still has its derived value updated above; it is flagged for
                // saving only when Contact.stickySessionPreferences is set.
                if (StringUtil.isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"))) {
                    
                    setSavePrefsRequired();
                    return true;//property was handled.
                }
            }
        }
        
        return false;//property wasn't updated.
    }

    public boolean isAllShipTosEnabled() {
        return userProperties.getBooleanValue(UserProperty.AllShipTosEnabled, ValueType.DerivedValue);
    }

    public void setAllShipTosEnabled(boolean allShipTosEnabled) {
        updateProperty(UserProperty.AllShipTosEnabled, allShipTosEnabled);
    }
    
    public boolean isUseEntityAddress() {
        return useEntityAddress;
    }

    /**
     * Raises contactUpdateRequired only on a real change; this value is ERP-stored, unlike most
     * preferences below.
     */
    public void setUseEntityAddress(boolean value) {
        if (value != useEntityAddress) {
            useEntityAddress = value;
            setContactUpdateRequired();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        if (!StringUtil.nullEquals(newTitle, title)) {
            title = newTitle;
            setContactUpdateRequired();
        }
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        if (!StringUtil.nullEquals(fax, this.fax)) {
            this.fax = fax;
            setContactUpdateRequired();
        }
    }

    public int getTelephoneListCount() {
        return telephoneList.size();
    }

    public Vector<eclTelephone> getTelephoneList() {
        return telephoneList;
    }

    /**
     * Never fails on an index: an empty list yields a new blank telephone that is not stored, a
     * negative index gives the first entry and an index past the end gives the last. With two
     * numbers, getTelephone(5) returns index 1.
     */
    public eclTelephone getTelephone(int i) {
        if (getTelephoneListCount() <= 0) {
            return new eclTelephone();
        } 
        else if (i < 0) {
            return telephoneList.elementAt(0);
        } 
        else if (i > getTelephoneListCount() - 1) {
            return telephoneList.elementAt(getTelephoneListCount() - 1);
        } 
        else {
            return telephoneList.elementAt(i);
        }
    }
    
    /**
     * Appends without checking for duplicates, unlike setTelephoneMain and setTelephoneFax.
     */
    @Deprecated
    public void setTelephone(eclTelephone value) {
        telephoneList.addElement(value);
        setContactUpdateRequired();
    }
    
    /**
     * Keeps the main number in slot 0: it is replaced only when the number differs, and on an
     * empty list an empty number is not added.
     */
    public void setTelephoneMain(eclTelephone main) {
        if(getTelephoneListCount() > 0) {
            if(!StringUtil.nullEquals(main.getNumber(), telephoneList.elementAt(0).getNumber())) {
                
                telephoneList.setElementAt(main, 0);
                setContactUpdateRequired();
            }
        } else {
            if(!StringUtil.isEmpty(main.getNumber())) {
                telephoneList.addElement(main);
                setContactUpdateRequired();
            }
        }
    }
    
    /**
     * The fax lives in slot 1 and needs a main number first, so with an empty list the call is
     * ignored. With one number a non-empty fax is appended; with two or more an empty fax removes
     * slot 1 and a different one replaces it.
     */
    public void setTelephoneFax(eclTelephone fax) {
        if(getTelephoneListCount() == 0) {
            return;
        } else {
            if(getTelephoneListCount() == 1) {
                if(!StringUtil.isEmpty(fax.getNumber())) {
                    telephoneList.addElement(fax);
                    setContactUpdateRequired();
                }
            } else if(getTelephoneListCount() >= 2) {
                    if(StringUtil.isEmpty(fax.getNumber())) {
                        telephoneList.remove(1);
                    }
                    else if(!StringUtil.nullEquals(fax.getNumber(), telephoneList.elementAt(1).getNumber())) {
                        telephoneList.setElementAt(fax, 1);
                        setContactUpdateRequired();
                    }
                }
        }
    }
    
    public void setTelephoneNumbers(eclTelephone phone, eclTelephone fax) {
        if(phone != null) {
            setTelephoneMain(phone);
        }
        if(fax != null) {
            setTelephoneFax(fax);
        }
    }
    
    /**
     * null leaves that number unchanged, while an empty fax string removes a stored fax.
     */
    public void setTelephoneNumbers(String phone, String fax) {
        if(phone != null) {
            setTelephoneMain(new eclTelephone(phone));
        }
        if(fax != null) {
            setTelephoneFax(new eclTelephone(fax));
        }
    }
    
    /**
     * Raises the flag only when something was actually removed.
     */
    public void initTelephoneList()
    {
        if (telephoneList.size() > 0)
        {
            telephoneList.clear();
            setContactUpdateRequired();
        }
    }

    public int getEmailAddressListCount() {
        return emailAddressList.size();
    }

    public Vector<eclEmailAddress> getEmailAddressList() {
        return emailAddressList;
    }

    /**
     * Same clamping rules as getTelephone.
     */
    public eclEmailAddress getEmailAddress(int i) {
        if (getEmailAddressListCount() <= 0) {
            return new eclEmailAddress();
        } 
        else if (i < 0) {
            return emailAddressList.elementAt(0);
        } 
        else if (i > getEmailAddressListCount() - 1) {
            return emailAddressList.elementAt(getEmailAddressListCount() - 1);
        } 
        else {
            return emailAddressList.elementAt(i);
        }
    }

    /**
     * Skips the value when an equal entry or one with the same address is already listed, raising
     * no flag; otherwise appends it.
     */
    public void setEmailAddress(eclEmailAddress value) {
        for (eclEmailAddress e: emailAddressList) {
            if (e.equals(value)) {
                return;
            }
            if (StringUtil.nullEquals(e.getAddress(), value.getAddress(), true)) {
                return;
            }
        }

        emailAddressList.addElement(value);
        setContactUpdateRequired();
    }

    /**
     * Replaces the primary address with a copy of value, or adds one to an empty list; unlike the
     * String overload it raises no change flag.
     */
    public void updateEmailAddress(eclEmailAddress value) {
        if(emailAddressList.isEmpty()) {
            emailAddressList.add(new eclEmailAddress(value));
        } else {
            emailAddressList.set(0, new eclEmailAddress(value));
        }
    }
    
    /**
     * Empty input is ignored. The existing primary entry is edited in place, and no flag is raised
     * when the address is unchanged.
     */
    public void updateEmailAddress(String value) {
        if(StringUtil.isEmpty(value)) {
            return;
        }

        if(emailAddressList.isEmpty()) {
            emailAddressList.add(new eclEmailAddress(value));
        } else {
            eclEmailAddress e = emailAddressList.get(0);
            if(e == null || Objects.equals(e.getAddress(), value)) return;
            e.setAddress(value);
        }
        setContactUpdateRequired();
    }

    public void initEmailList()
    {
        if (emailAddressList.size() > 0)
        {
            emailAddressList.clear();
            setContactUpdateRequired();
        }
    }
    
    public int getCreditCardCount() {
        return creditCardList.size();
    }

    /**
     * Same clamping rules as getTelephone.
     */
    public eclCreditCard getCreditCard(int i) {
        if (getCreditCardCount() <= 0) {
            return new eclCreditCard();
        } 
        else if (i < 0) {
            return creditCardList.elementAt(0);
        } 
        else if (i > getCreditCardCount() - 1) {
            return creditCardList.elementAt(getCreditCardCount() - 1);
        } 
        else {
            return creditCardList.elementAt(i);
        }
    }
    
    /**
     * A card with the same number and, ignoring case, the same holder is removed first, so the new
     * card replaces it and moves to the end of the list. The flag is raised on every call.
     */
    public void setCreditCard(eclCreditCard value) {
        
        eclCreditCard replaceCard = null;
        
        for (eclCreditCard card : creditCardList) {
            
            //Must have same card.
            if (card.getCardNumber().equals(value.getCardNumber()) && card.getCardHolder().equalsIgnoreCase(value.getCardHolder())) {
                replaceCard = card;
            }
        }
        
        if (replaceCard != null) {            
            creditCardList.removeElement(replaceCard);
        }

        creditCardList.addElement(value);
        setContactUpdateRequired();
    }

    /**
     * Raises the flag even when the list was already empty.
     */
    public void initCreditCardList() {
        creditCardList.clear();
        setContactUpdateRequired();
    }

    /**
     * Out-of-range indexes are ignored without error.
     */
    public void removeCreditCard(int idx) {
        if(idx >= 0 && idx < getCreditCardCount()) {
            creditCardList.removeElementAt(idx);
            creditCardList.trimToSize();
            setContactUpdateRequired();
        }
    }
    
    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String newWebAddress) {
        if (!StringUtil.nullEquals(newWebAddress, webAddress)) {
            webAddress = newWebAddress;
            setContactUpdateRequired();
        }
    }

    public boolean isIsSuperuser() {
        return userProperties.getBooleanValue(UserProperty.IsSuperuser, ValueType.DerivedValue);
    }

    public String getIsSuperuser() {
        return (isIsSuperuser()?"Yes":"No");
    }

    /**
     * Like every property setter below, this goes through updateProperty, which stores the derived
     * value and raises the matching save flag only when the value changed.
     */
    public void setIsSuperuser(boolean su) {
        updateProperty(UserProperty.IsSuperuser, su);
    }

    public void setIsSuperuser(String su) {
        updateProperty(UserProperty.IsSuperuser, StringUtil.isYes(su));
    }
    
    public eclLogin getLogin() {
        return login;
    }
    
    public void setLogin(eclLogin value) {
        if(value != null && !value.equals(login)) {
            login = value;
            
            setContactUpdateRequired();
        }
    }

    /**
     * Empty IDs are ignored; the login object is changed in place rather than replaced.
     */
    public void updateLoginID(String value) {
        if(!StringUtil.isEmpty(value)) {
            if(login != null && !StringUtil.nullEquals(login.getLoginID(), value)) {
                
                login.setLoginID(value);
                setContactUpdateRequired();
            }
        }
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    public boolean isAllowOrder() {
        return isAllowOrder(ValueType.DerivedValue);
    }

    /**
     * Lets callers read a layer other than the derived value, such as the contact override alone.
     */
    public boolean isAllowOrder(ValueType source) {
        return userProperties.getBooleanValue(UserProperty.AllowOrder, source);
    }

    /**
     * The String getters below render a boolean property as "Yes" or "No".
     */
    public String getAllowOrder() {
        return (isAllowOrder()?"Yes":"No");
    }

    public void setAllowOrder(boolean value) {
        updateProperty(UserProperty.AllowOrder, value);
    }

    /**
     * The String setters below convert text with StringUtil.isYes before calling the boolean
     * setter.
     */
    public void setAllowOrder(String value) {
        setAllowOrder(StringUtil.isYes(value));
    }

    public boolean isBidApproval() {
        return userProperties.getBooleanValue(UserProperty.BidApproval, ValueType.DerivedValue);
    }

    public String getBidApproval() {
        return (isBidApproval()?"Yes":"No");
    }

    public void setBidApproval(boolean value) {
        updateProperty(UserProperty.BidApproval, value);
    }

    public void setBidApproval(String value) {
        setBidApproval(StringUtil.isYes(value));
    }

    public boolean isAllowAccess() {
        return userProperties.getBooleanValue(UserProperty.AllowAccess, ValueType.DerivedValue);
    }

    public String getAllowAccess() {
        return (isAllowAccess()?"Yes":"No");
    }

    public void setAllowAccess(boolean value) {
        updateProperty(UserProperty.AllowAccess, value);
    }

    public void setAllowAccess(String value) {
        setAllowAccess(StringUtil.isYes(value));
    }

    public boolean isShowPrices() {
        return userProperties.getBooleanValue(UserProperty.ShowPrices, ValueType.DerivedValue);
    }

    public String getShowPrices() {
        return (isShowPrices()?"Yes":"No");
    }

    public void setShowPrices(boolean value) {
        updateProperty(UserProperty.ShowPrices, value);
    }

    public void setShowPrices(String value) {
        setShowPrices(StringUtil.isYes(value));
    }

    public boolean isShowAvailability() {
        return userProperties.getBooleanValue(UserProperty.ShowAvailability, ValueType.DerivedValue);
    }

    public String getShowAvailability() {
        return (isShowAvailability()?"Yes":"No");
    }

    public void setShowAvailability(boolean value) {
        updateProperty(UserProperty.ShowAvailability, value);
    }

    public void setShowAvailability(String value) {
        setShowAvailability(StringUtil.isYes(value));
    }

    public boolean isShowImages() {
        return userProperties.getBooleanValue(UserProperty.ShowImages, ValueType.DerivedValue);
    }

    public String getShowImages() {
        return (isShowImages()?"Yes":"No");
    }

    public void setShowImages(boolean value) {
    	updateProperty(UserProperty.ShowImages, value);
    }

    public void setShowImages(String value) {
        setShowImages(StringUtil.isYes(value));
    }

    public boolean isShowAccounting() {
        return userProperties.getBooleanValue(UserProperty.ShowAccounting, ValueType.DerivedValue);
    }

    public String getShowAccounting() {
        return (isShowAccounting()?"Yes":"No");
    }

    public void setShowAccounting(boolean value) {
    	updateProperty(UserProperty.ShowAccounting, value);
    }

    public void setShowAccounting(String value) {
        setShowAccounting(StringUtil.isYes(value));
    }

    public boolean isEditProfile() {
        return userProperties.getBooleanValue(UserProperty.EditProfile, ValueType.DerivedValue);
    }

    public String getEditProfile() {
        return (isEditProfile()?"Yes":"No");
    }

    public void setEditProfile(boolean value) {
    	updateProperty(UserProperty.EditProfile, value);
    }

    public void setEditProfile(String value) {
        setEditProfile(StringUtil.isYes(value));
    }

    public boolean isAccountManagement() {
        return userProperties.getBooleanValue(UserProperty.AccountManagement, ValueType.DerivedValue);
    }

    public String getAccountManagement() {
        return (isAccountManagement()?"Yes":"No");
    }

    public void setAccountManagement(boolean value) {
        updateProperty(UserProperty.AccountManagement, value);
    }

    public void setAccountManagement(String value) {
        setAccountManagement(StringUtil.isYes(value));
    }

    public boolean isGroupModification() {
        return userProperties.getBooleanValue(UserProperty.GroupModification, ValueType.DerivedValue);
    }

    public String getGroupModification() {
        return (isGroupModification()?"Yes":"No");
    }

    public void setGroupModification(boolean value) {
    	updateProperty(UserProperty.GroupModification, value);
    }

    public void setGroupModification(String value) {
    	setGroupModification(StringUtil.isYes(value));
    }

    /**
     * Read by isQualifyingAccountManager, which never accepts a disabled manager, and by
     * hasClassification for DISABLED.
     */
    public boolean isDisabled() {
        return userProperties.getBooleanValue(UserProperty.Disabled, ValueType.DerivedValue);
    }

    public String getDisabled() {
        return (isDisabled()?"Yes":"No");
    }

    public void setDisabled(boolean value) {
	   	updateProperty(UserProperty.Disabled, value);
    }

    public void setDisabled(String value) {
    	setDisabled(StringUtil.isYes(value));
    }

    public boolean isOrderConfirmation() {
        return userProperties.getBooleanValue(UserProperty.OrderConfirmation, ValueType.DerivedValue);
    }

    public String getOrderConfirmation() {
        return (isOrderConfirmation()?"Yes":"No");
    }

    public void setOrderConfirmation(boolean value) {
        updateProperty(UserProperty.OrderConfirmation, value);
    }

    public void setOrderConfirmation(String value) {
        setOrderConfirmation(StringUtil.isYes(value));
    }

    public boolean isAbandonedCartEmail() {
        return userProperties.getBooleanValue(UserProperty.AbandonedCartEmail, ValueType.DerivedValue);
    }

    public String getAbandonedCartEmail() {
        return (isAbandonedCartEmail()?"Yes":"No");
    }

    public void setAbandonedCartEmail(boolean value) {
    	updateProperty(UserProperty.AbandonedCartEmail, value);
    }

    public void setAbandonedCartEmail(String value) {
        setAbandonedCartEmail(StringUtil.isYes(value));
    }

    public boolean isOrderSummary() {
        return userProperties.getBooleanValue(UserProperty.OrderSummary, ValueType.DerivedValue);
    }

    public String getOrderSummary() {
        return (isOrderSummary()?"Yes":"No");
    }

    public void setOrderSummary(boolean value) {
    	updateProperty(UserProperty.OrderSummary, value);
    }

    public void setOrderSummary(String value) {
        setOrderSummary(StringUtil.isYes(value));
    }

    public boolean isShowNonStocks() {
        return userProperties.getBooleanValue(UserProperty.ShowNonStocks, ValueType.DerivedValue);
    }

    public String getShowNonStocks() {
        return (isShowNonStocks()?"Yes":"No");
    }

    public void setShowNonStocks(boolean value) {
    	updateProperty(UserProperty.ShowNonStocks, value);
    }

    public void setShowNonStocks(String value) {
        setShowNonStocks(StringUtil.isYes(value));
    }

    public boolean isShowZeroAvailItems() {
        return userProperties.getBooleanValue(UserProperty.ShowZeroAvailItems, ValueType.DerivedValue);
    }

    public String getShowZeroAvailItems() {
        return (isShowZeroAvailItems()?"Yes":"No");
    }

    public void setShowZeroAvailItems(boolean value) {
    	updateProperty(UserProperty.ShowZeroAvailItems, value);
    }

    public void setShowZeroAvailItems(String value) {
        setShowZeroAvailItems(StringUtil.isYes(value));
    }

    public boolean isShowPriceMarkUp() {
        return userProperties.getBooleanValue(UserProperty.ShowPriceMarkUp, ValueType.DerivedValue);
    }

    public String getShowPriceMarkUp() {
        return (isShowPriceMarkUp()?"Yes":"No");
    }

    public void setShowPriceMarkUp(boolean value) {
    	updateProperty(UserProperty.ShowPriceMarkUp, value);
    }

    public void setShowPriceMarkUp(String value) {
        setShowPriceMarkUp(StringUtil.isYes(value));
    }

    public int getProductsPerPage() {
        return userProperties.getIntegerValue(UserProperty.ProductsPerPage, ValueType.DerivedValue);
    }

    public void setProductsPerPage(int value) {
    	updateProperty(UserProperty.ProductsPerPage, value);
    }

    /**
     * Text is converted with eclSystem.StringToInt before the change check.
     */
    public void setProductsPerPage(String value) {
        setProductsPerPage(eclSystem.StringToInt(value));
    }

    public int getQuickpadLines() {
        return userProperties.getIntegerValue(UserProperty.QuickPadLines, ValueType.DerivedValue);
    }

    public void setQuickpadLines(int value) {
        updateProperty(UserProperty.QuickPadLines, value);
    }


	public void setQuickpadLines(String value) {
		this.setQuickpadLines(eclSystem.StringToInt(value));
	}

	/**
	 * Unboxes the derived Double.
	 */
	public double getPriceMarkUpPercent() { return this.userProperties.getDoubleValue(UserProperty.PriceMarkUpPercent, ValueType.DerivedValue);
	}

	public void setPriceMarkUpPercent(double value) {
		this.updateProperty(UserProperty.PriceMarkUpPercent, value);
	}

	public void setPriceMarkUpPercent(String value) {
		this.updateProperty(UserProperty.PriceMarkUpPercent, eclSystem.StringToDouble(value));
	}

	public double getPriceMarkUpBase() {
		return this.userProperties.getDoubleValue(UserProperty.PriceMarkUpBase, ValueType.DerivedValue);
	}

	public void setPriceMarkUpBase(double value) {
		this.updateProperty(UserProperty.PriceMarkUpBase, value);
	}

	public void setPriceMarkUpBase(String value) {
		this.updateProperty(UserProperty.PriceMarkUpBase, eclSystem.StringToDouble(value));
	}

	public String getCatalog() {
		return this.userProperties.getStringValue(UserProperty.Catalog, ValueType.DerivedValue);
	}

	public void setCatalog(String value) {
		this.updateProperty(UserProperty.Catalog, value);
	}

	/**
	 * DoNotEditShipInfo and AllowEditShipInfo are the same property read with opposite sense.
	 */
	public String getDoNotEditShipInfo() {
		return this.isDoNotEditShipInfo() ? "Yes" : "No";
	}

	public boolean isDoNotEditShipInfo() {
		return this.userProperties.getBooleanValue(UserProperty.DoNotEditShipInfo, ValueType.DerivedValue);
	}

	public String getAllowEditShipInfo() {
		return this.isAllowEditShipInfo() ? "Yes" : "No";
	}

	public boolean isAllowEditShipInfo() {
		return !this.userProperties.getBooleanValue(UserProperty.DoNotEditShipInfo, ValueType.DerivedValue);
	}

	public void setDoNotEditShipInfo(boolean value) {
		this.updateProperty(UserProperty.DoNotEditShipInfo, value);
	}

	public void setDoNotEditShipInfo(String value) {
		this.updateProperty(UserProperty.DoNotEditShipInfo, StringUtil.isYes(value));
	}

	public String getKeywordRestrict() {
		return this.userProperties.getStringValue(UserProperty.KeywordRestrict, ValueType.DerivedValue);
	}

	public void setKeywordRestrict(String value) {
		this.updateProperty(UserProperty.KeywordRestrict, value);
	}

	public String getPriceLineRestrict() {
		return this.userProperties.getStringValue(UserProperty.PriceLineRestrict, ValueType.DerivedValue);
	}

	public void setPriceLineRestrict(String value) {
		this.updateProperty(UserProperty.PriceLineRestrict, value);
	}

	public String getBuyLineRestrict() {
		return this.userProperties.getStringValue(UserProperty.BuyLineRestrict, ValueType.DerivedValue);
	}

	public void setBuyLineRestrict(String buyLineRestrict) {
		this.updateProperty(UserProperty.BuyLineRestrict, buyLineRestrict);
	}

	public String getKeywordInclude() {
		return this.userProperties.getStringValue(UserProperty.KeywordInclude, ValueType.DerivedValue);
	}

	public void setKeywordInclude(String keywordInclude) {
		this.updateProperty(UserProperty.KeywordInclude, keywordInclude);
	}

	public String getBuyLineInclude() {
		return this.userProperties.getStringValue(UserProperty.BuyLineInclude, ValueType.DerivedValue);
	}

	public void setBuyLineInclude(String buyLineInclude) {
		this.updateProperty(UserProperty.BuyLineInclude, buyLineInclude);
	}

	public String getPriceLineInclude() {
		return this.userProperties.getStringValue(UserProperty.PriceLineInclude, ValueType.DerivedValue);
	}

	public void setPriceLineInclude(String priceLineInclude) {
		this.updateProperty(UserProperty.PriceLineInclude, priceLineInclude);
	}

	public String getBuyersGuide() {
		return this.userProperties.getStringValue(UserProperty.BuyersGuide, ValueType.DerivedValue);
	}

	public void setBuyersGuide(String buyersGuide) {
		this.updateProperty(UserProperty.BuyersGuide, buyersGuide);
	}

	/**
	 * Live map; the add, remove and clear methods below edit it without raising a save flag.
	 */
	public Map<String, String> getShipViaAcctNumList() {
		return this.properties.shipViaAcctNumList;
	}

	public void addShipViaAcctNum(String shipVia, String acctNum) {
		this.properties.shipViaAcctNumList.put(shipVia, acctNum);
	}

	public void removeShipViaAcctNum(String shipVia) {
		this.properties.shipViaAcctNumList.remove(shipVia);
	}

	public void clearShipViaAcctNumList() {
		this.properties.shipViaAcctNumList.clear();
	}

	public int getShipViaAcctNumListCount() {
		return this.properties.shipViaAcctNumList.size();
	}

	public void setUPSCollectAcctNum(String upsAccountNum) { }

	public String getUPSCollectAcctNum() { return ""; }

	public String getDefaultProductSort() {
		return this.userProperties.getStringValue(UserProperty.DefaultProductSort, ValueType.DerivedValue);
	}

	public void setDefaultProductSort(String defaultProductSort) {
		this.updateProperty(UserProperty.DefaultProductSort, defaultProductSort);
	}

	public boolean isGridView() {
		return this.userProperties.getBooleanValue(UserProperty.GridView, ValueType.DerivedValue);
	}

	public String getGridView() {
		return this.isGridView() ? "Yes" : "No";
	}

	public void setIsGridView(boolean isGridView) {
		this.updateProperty(UserProperty.GridView, isGridView);
	}

	public void setIsGridView(String isGridView) {
		this.setIsGridView(StringUtil.isYes(isGridView));
	}

	public String getDefaultShippingInstructions() {
		return this.userProperties.getStringValue(UserProperty.DefaultShippingInstructions, ValueType.DerivedValue);
	}

	public void setDefaultShippingInstructions(String defaultShippingInstructions) {
		this.updateProperty(UserProperty.DefaultShippingInstructions, defaultShippingInstructions);
	}

	/**
	 * Numeric view of DefaultShipToId, converted with eclSystem.StringToInt; isPrefsLoaded
	 * requires it to be at least 0.
	 */
	public int getDefaultShipTo() {
		return eclSystem.StringToInt(this.getDefaultShipToId());
	}

	public void setDefaultShipTo(int defaultShipToIndex) {
		this.setDefaultShipToId(defaultShipToIndex);
	}

	public void setDefaultShipTo(String defaultShipTo) {
		this.setDefaultShipToId(defaultShipTo);
	}

	public String getDefaultShipToId() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipToId, ValueType.DerivedValue);
	}

	public void setDefaultShipToId(String defaultShipToId) {
		this.updateProperty(UserProperty.DefaultShipToId, defaultShipToId);
	}

	/**
	 * Stores the number in its string form.
	 */
	public void setDefaultShipToId(int defaultShipToId) {
		this.setDefaultShipToId(eclSystem.IntToString(defaultShipToId));
	}

	public String getDefaultShipBranch() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipBranch, ValueType.DerivedValue);
	}

	public void setDefaultShipBranch(String defaultShipBranch) {
		this.updateProperty(UserProperty.DefaultShipBranch, defaultShipBranch);
	}

	public String getDefaultShipVia() {
		return this.userProperties.getStringValue(UserProperty.DefaultShipVia, ValueType.DerivedValue);
	}

	public void setDefaultShipVia(String defaultShipVia) {
		this.updateProperty(UserProperty.DefaultShipVia, defaultShipVia);
	}

	public String getDefaultPaymentType() {
		return this.userProperties.getStringValue(UserProperty.DefaultPaymentType, ValueType.DerivedValue);
	}

	public void setDefaultPaymentType(String defaultPaymentType) {
		this.updateProperty(UserProperty.DefaultPaymentType, defaultPaymentType);
	}

	/**
	 * True when a default payment type and ship-via are set and the default ship-to converts to a
	 * non-negative number.
	 */
	public boolean isPrefsLoaded() {
		return StringUtil.hasValue(this.getDefaultPaymentType()) && this.getDefaultShipTo() >= 0 && StringUtil.hasValue(this.getDefaultShipVia());
	}

	public boolean isShowMoneySaverAlert() {
		return this.userProperties.getBooleanValue(UserProperty.ShowMoneySaverAlert, ValueType.DerivedValue);
	}

	public String getShowMoneySaverAlert() {
		return this.isShowMoneySaverAlert() ? "Yes" : "No";
	}

	public void setShowMoneySaverAlert(boolean showMoneySaverAlert) {
		this.updateProperty(UserProperty.ShowMoneySaverAlert, showMoneySaverAlert);
	}

	public void setShowMoneySaverAlert(String showMoneySaverAlert) {
		this.setShowMoneySaverAlert(StringUtil.isYes(showMoneySaverAlert));
	}

	public boolean isBillTrustOK() {
		return this.userProperties.getBooleanValue(UserProperty.BillTrustOK, ValueType.DerivedValue);
	}

	public String getBillTrustOK() {
		return this.isBillTrustOK() ? "Yes" : "No";
	}

	public void setBillTrustOK(boolean billTrustOK) {
		this.updateProperty(UserProperty.BillTrustOK, billTrustOK);
	}

	public void setBillTrustOK(String billTrustOK) {
		this.setBillTrustOK(StringUtil.isYes(billTrustOK));
	}

	public int getSavedCartCount() { return this.savedCarts.getSavedCartCount(); }

	public eclSavedCart getSavedCart(int i) {
		return this.savedCarts.getSavedCart(i);
	}

	public eclSavedCart getSavedCart(String cName) {
		return this.savedCarts.getSavedCart(cName);
	}

	public int getSavedCartIndex(String name) {
		return this.savedCarts.getSavedCartIndex(name);
	}

	public eclSavedCart getActiveCart(eclUser user) {
		return this.savedCarts.getActiveCart(user);
	}

	public int getProductGroupCount() { return this.productGroups.getSavedCartCount(); }

	public eclSavedCart getProductGroup(int i) {
		return this.productGroups.getSavedCart(i);
	}

	public eclSavedCart getProductGroup(String cName) {
		return this.productGroups.getSavedCart(cName);
	}

	public int getProductGroupIndex(String cName) {
		return this.productGroups.getSavedCartIndex(cName);
	}

	/**
	 * Makes sure cpnData holds a cart before returning its first entry; the placeholder takes this
	 * contact's IDs, today's date and the "CPN" type, and exists only in memory until saved.
	 */
	public eclSavedCart getCPNData() {
		// create an empty part number list on first access
		if (this.cpnData.getSavedCartCount() <= 0) {
			eclSavedCart _sc = new eclSavedCart();
			_sc.setContactID(this.getContactID());
			_sc.setDataSource("XML");
			_sc.setDate(eclSystem.getCurrentDate());
			_sc.setDescription("Customer Part Numbers");
			_sc.setEntityID(this.getEntityID());
			_sc.setName("Customer Part Numbers");
			_sc.setType("CPN");
			this.cpnData.setSavedCart(_sc);
		}
		return this.cpnData.getSavedCart(0);
	}

	public int getSavedQuoteCount() { return this.savedQuotes.getSavedCartCount(); }

	public eclSavedCart getSavedQuote(int i) {
		return this.savedQuotes.getSavedCart(i);
	}

	public eclSavedCart getSavedQuote(String cName) {
		return this.savedQuotes.getSavedCart(cName);
	}

	public String getCurrentCartName() { return this.currentCartName; }

	public void setCurrentCartName(String cartName) { this.currentCartName = cartName; }

	public String getCurrentWishName() { return this.currentWishName; }

	public void setCurrentWishName(String wishName) { this.currentWishName = wishName; }

	/**
	 * Replaces the list object itself, so the caller and this contact share it.
	 */
	public void setSavedCarts(eclSavedCartList savedCarts) { this.savedCarts = savedCarts; }
	public eclSavedCartList getSavedCarts() { return this.savedCarts; }
	
	public void setSavedCart(eclSavedCart cart) { 
		this.savedCarts.setSavedCart(cart); 
	}
	
	public List<String> deleteActiveCart(eclUser user) { 
		return this.savedCarts.deleteActiveCart(user); 
	}
	
	public List<String> deleteSavedCart(String cartname) { 
		return this.savedCarts.deleteSavedCart(cartname); 
	}
	
	public void addSavedCart(eclSavedCart cart) {
		this.savedCarts.addSavedCart(cart);
    }
    
	/**
	 * init() first, so the file's carts replace rather than join the current ones.
	 */
	public boolean loadSavedCartsFromXML(String dName, String sName) {
		this.savedCarts.init();
		return this.savedCarts.loadSavedCartsFromXML(dName, sName, "");
	}
	
	public boolean savedCartsToXML(String subDir, String xmlName) {
		return this.savedCarts.saveCartsToXML(subDir, xmlName);
	}

	public boolean mergeXMLAndSave(FileLocation fileLocation, String... cartNamesToDelete) {
		return this.savedCarts.mergeXMLAndSave(fileLocation, cartNamesToDelete);
	}

	public boolean loadSavedCartsFromXML(String subDir, String xmlName, String _type) {
		this.savedCarts.init();
		return this.savedCarts.loadSavedCartsFromXML(subDir, xmlName, _type);
	}

	public void setProductGroup(eclSavedCart cart) {
		this.productGroups.setSavedCart(cart);
	}

	/**
	 * With the "Eclipse" source the group is deleted in the ERP first and removed locally only if
	 * that succeeded; other sources remove it locally and return true.
	 */
	public boolean deleteProductGroup(String cartname) {
		boolean rtn = true;
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.deleteProductGroupFromEclipse(cartname);
		}
		if (rtn) {
			this.productGroups.deleteSavedCart(cartname);
		}
		return rtn;
	}

	public boolean deleteProductGroup(eclSavedCart cart) {
		boolean rtn = true;
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.deleteProductGroupFromEclipse(cart);
		}
		if (rtn) {
			this.productGroups.deleteSavedCart(cart.getName());
		}
		return rtn;
	}

	/**
	 * Same order as deleteProductGroup: the ERP create must succeed before the group is added
	 * locally.
	 */
	public boolean addProductGroup(eclSavedCart cart) {
		boolean rtn = true;
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			rtn = this.addProductGroupToEclipse(cart);
		}
		if (rtn) {
			this.productGroups.addSavedCart(cart);
		}
		return rtn;
	}

	/**
	 * Non-ERP groups come from the file named after the entity ID plus "-grps" in the admin
	 * directory, read with type "all".
	 */
	public boolean loadProductGroups() {
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			return this.loadProductGroupsFromEclipse();
		}
		return this.loadProductGroupsFromXML(FileSettings.getAdminDir(), this.getUser().getEntityID() + "-grps", "all");
	}
	
	public boolean loadProductGroupsFromXML(String dName, String sName) {
		this.productGroups.init();
		return this.loadProductGroupsFromXML(dName, sName, "");
	}
	
	/**
	 * The list is replaced by whatever eclProductGroups returns, even when its status reports
	 * failure, in which case false is returned.
	 */
	public boolean loadProductGroupsFromEclipse() {
		this.productGroups.init();
		eclProductGroups pg = new eclProductGroups();
		this.productGroups = pg.loadProductGroups(this.getUser());
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.loadProductGroupsFromEclipse() failed");
			return false;
		}
		return true;
	}
	
	/**
	 * With the "Eclipse" source each group is pushed to the ERP one by one; their failures do not
	 * affect the result, which is that of writing the "-grps" file, done in every case.
	 */
	public boolean saveProductGroups() {
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			for (int i = 0; i < this.productGroups.getSavedCartCount(); i++) {
				this.updateProductGroupInEclipse(this.productGroups.getSavedCart(i));
			}
		}
		return this.productGroups.saveCartsToXML(FileSettings.getAdminDir(), this.getUser().getEntityID() + "-grps");
	}

	public boolean deleteProductGroupFromEclipse(String groupName) {
		eclProductGroups pg = new eclProductGroups();
		pg.deleteProductGroup(this.getUser(), groupName);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.deleteProductGroupFromEclipse() - failed for group " + groupName);
			return false;
		} else {
			System.out.println("eclContact.addProductGroupToEclipse() deleted group " + groupName);
			return true;
		}
	}
	
	public boolean deleteProductGroupFromEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.deleteProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.deleteProductGroupFromEclipse() - failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.addProductGroupToEclipse() deleted group " + cart.getName());
			}
			return true;
		}
	}
	
	public boolean addProductGroupToEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.createProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.addProductGroupToEclipse() failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.addProductGroupToEclipse() added group " + cart.getName());
			}
			return true;
		}
	}

	public boolean updateProductGroupInEclipse(eclSavedCart cart) {
		eclProductGroups pg = new eclProductGroups();
		pg.updateProductGroup(this.getUser(), cart);
		if (!pg.getStatus().isSuccess()) {
			System.out.println("eclContact.updateProductGroupInEclipse() - failed for group " + cart.getName());
			return false;
		} else {
			if (this.isTrace()) {
				System.out.println("eclContact.updateProductGroupInEclipse() updated group " + cart.getName());
			}
			return true;
		}
	}

	public boolean productGroupsToXML(String subDir, String xmlName) {
		return this.productGroups.saveCartsToXML(subDir, xmlName);
	}

	/**
	 * With the "Eclipse" source the file arguments are ignored and the groups come from the ERP.
	 */
	public boolean loadProductGroupsFromXML(String subDir, String xmlName, String _type) {
		this.productGroups.init();
		if (this.getProductGroupDataSource().equalsIgnoreCase("Eclipse")) {
			return this.loadProductGroupsFromEclipse();
		} else {
			return this.productGroups.loadSavedCartsFromXML(subDir, xmlName, _type);
		}
	}

	public void sortProductGroupsByName() {
		this.productGroups.sortSavedCarts("name_ascending");
	}
	
	/**
	 * Replaces any stored part-number cart; the snapshot is untouched, so a later save diffs this
	 * cart against the last loaded data.
	 */
	public void setCPNData(eclSavedCart cart) {
		this.cpnData.init();
		this.cpnData.setSavedCart(cart);
	}

	public void deleteCPNData() {
		this.cpnData.init();
	}
	
	/**
	 * Picks the source in order: the REST API when active, then an "Eclipse" or "EclipseV2" data
	 * source, else the entity's "-cpn" file, where a failed read leaves an empty placeholder cart.
	 * Always returns true; failures show up in status.
	 */
	public boolean loadCustomerPartNumbers(String eid) {
		this.cpnData.init();
		if (eclSystem.isRestAPIActive()) {
			loadCPNFromErp(eid, this.getUser());
		} else {
			if (this.getCPNDataSource().equalsIgnoreCase("Eclipse") || this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
				this.loadCPNFromEclipse(eid);
			} else {
				boolean ok = this.cpnData.loadSavedCartsFromXML(FileSettings.getAdminDir(), eid + "-cpn", "all");
				if (!ok) {
					eclSavedCart _sc = new eclSavedCart();
					_sc.setContactID(this.getContactID());
					_sc.setDataSource("XML");
					_sc.setDate(eclSystem.getCurrentDate());
					_sc.setDescription("Customer Part Numbers");
					_sc.setEntityID(this.getEntityID());
					_sc.setName("Customer Part Numbers");
					_sc.setType("CPN");
					this.cpnData.setSavedCart(_sc);
				}
			}
		}
		return true;
	}
	
	public boolean loadCPNFromXML(String dName, String sName) {
		this.cpnData.init();
		return this.loadCPNFromXML(dName, sName, "all");
	}
	
	/**
	 * With an "Eclipse" data source the file arguments are ignored and the contact's own entity ID
	 * is used.
	 */
	public boolean loadCPNFromXML(String subDir, String xmlName, String _type) {
		this.cpnData.init();
		if (this.getCPNDataSource().equalsIgnoreCase("Eclipse") || this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			this.loadCPNFromEclipse(this.getEntityID());
		} else {
			boolean ok = this.cpnData.loadSavedCartsFromXML(subDir, xmlName, _type);
			if (!ok) {
				eclSavedCart _sc = new eclSavedCart();
				_sc.setContactID(this.getContactID());
				_sc.setDataSource("XML");
				_sc.setDate(eclSystem.getCurrentDate());
				_sc.setDescription("Customer Part Numbers");
				_sc.setEntityID(this.getEntityID());
				_sc.setName("Customer Part Numbers");
				_sc.setType("CPN");
				this.cpnData.setSavedCart(_sc);
			}
		}
		return true;
	}

	/**
	 * Turns the REST reply into one cart item per customer part number; loadOrder is the position
	 * within that part's list, so part P with CPNs A and B gives (P, A, 0) and (P, B, 1). A copy
	 * goes into originalCPNData as the snapshot for later saves.
	 */
	private void loadCPNFromErp(String eid, eclUser user) {
		try {
			CustomerPartNumberInquiryResponse customerPartNumberInquiryResponse = getCPNDetails(eid, user);
			List<PartNumber> pnList = customerPartNumberInquiryResponse.getPartNumberList();
			eclSavedCart sc = new eclSavedCart();
			sc.setContactID(this.getContactID());
			sc.setDataSource("ERP");
			sc.setDate(eclSystem.getCurrentDate());
			sc.setDescription("Customer Part Numbers");
			sc.setEntityID(this.getEntityID());
			sc.setName("Customer Part Numbers");
			sc.setType("CPN");
			Vector<String> pnSet = new Vector<String>();
			for (PartNumber pn : pnList) {
				int j = 0;
				String prodID = pn.getPartNum();
				String prodDesc = pn.getDescription();
				String cpntag = "CustomerPN";
				String cpnlisttag = "CustomerPNList";
				for (CustomerPartNumber cpn : pn.getCustomerPartNumberList()) {
					eclCartItem item = new eclCartItem();
					item.setPartNumber(prodID);
					item.setDescription(prodDesc);
					item.setCPN(cpn.getCustomerPartNum());
					item.setLoadOrder(j);
					sc.addCartItem(item);
					j++;
				}
				pnSet.addElement(prodID);
			}
			this.cpnData.setSavedCart(sc);
			this.originalCPNData.setSavedCart(new eclSavedCart(sc));
		} catch (Exception e) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclContact::loadCPNFromErp Exception", "Communication problem with the sprest server, contact: " + this.getContactID() + " " + this.getName().getFirstName() + " " + this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the sprest server");
		}
	}


	public boolean saveCustomerPartNumbers(String eid) {
		if (eclSystem.isRestAPIActive()) {
			return saveCPNToErp(eid, this.getUser());
		}
		if (getCPNDataSource().equalsIgnoreCase("Eclipse") || getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			return saveCPNToEclipse(eid);
		} else {
			return cpnData.saveCartsToXML(FileSettings.getAdminDir(), eid + "-cpn");
		}
	}

	/**
	 * Saves customer part numbers data to an XML, or sends them to Eclipse
	 * when the data source is Eclipse.
	 * 
	 * The XML name will match xmlName, under the subDir directory.
	 */
	public boolean CPNToXML(String subDir, String xmlName) {
		if (getCPNDataSource().equalsIgnoreCase("Eclipse") || getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			return saveCPNToEclipse("");
		} else {
			return cpnData.saveCartsToXML(subDir, xmlName);
		}
	}


	/**
	 * Errors are alerted and replaced by an empty response object, so callers receive a response
	 * rather than an exception.
	 */
	public static CustomerPartNumberInquiryResponse getCPNDetails(String ei, eclUser user) {

		CustomerPartNumberInquiryResponse customerPartNumberInquiryResponse;

		try {

			customerPartNumberInquiryResponse = CallRESTAPI.getCPNSelect(ei,user);
 
		} catch (Exception ex) {

			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "Error thrown while fetching user details", "Error - " + ex.getMessage());

			customerPartNumberInquiryResponse = new CustomerPartNumberInquiryResponse();

		}

		return customerPartNumberInquiryResponse;


	}


	/**
	 * An empty eid leaves out the EntityID element. Both the cart and the snapshot are emptied
	 * before parsing so earlier results are not mixed in.
	 */
	private void loadCPNFromEclipse(String eid) {
		// create document and setup the xml structure for an inquiry request
		try {
			Document request = eclSystem.createDocument(); // create an empty
															// Document
			Element IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberInquiry = eclSystem.createElement(request, IDMS_XML,
			"CustomerPartNumberInquiry");
			eclSystem.addSecurityElement(request, CustomerPartNumberInquiry, getUser());
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberInquiry, "EntityID", eid);
			}
			Document doc = eclSystem.XMLSendRequest(request, this.status, "", true);
			
			// Will return the cpn list of one contact, so need to clear the object everytime.
			cpnData.init();
			this.originalCPNData.init();
			loadCPNData(getUser(), doc);
		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNFromEclipse Exception", "Communication problem with the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}
	}

	/**
	 * Parses only a reply whose status is success, from its first
	 * CustomerPartNumberInquiryResponse element.
	 */
	protected void loadCPNData(eclUser user, Document doc) {

		try {
			this.status.loadStatus(user, doc);
			if (this.status.isSuccess()) {
				NodeList response = doc.getElementsByTagName("CustomerPartNumberInquiryResponse");
				Element responseNode = (Element) response.item(0);
				loadCPNData(responseNode);
			}
		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNData1 Exception", "Unable to load CPN data from the Eclipse server, customer: " + user.getEntityID() +
					" " + user.getEntity().getEntityName() + " contact: " + user.getContactID() + " " +
					user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " +
					e.getMessage(), e);
			status.setStatus(false, "Exception Error: unable to load CPN data from the Eclipse server");
		}

	}

	/**
	 * Builds one "Customer Part Numbers" cart with an item per CPN text node. "EclipseV2" replies
	 * use EclipsePartNumber, Description, CustomerPartNumberList and CustomerPartNumber in place
	 * of ProductID, ProductDesc, CustomerPNList and CustomerPN, and only the first CPN list inside
	 * each set is read.
	 */
	protected void loadCPNData(Element responseNode) {
		if (this.isTrace()) {
			System.out.println(" ");
			System.out.println("*** eclContact load CPN data ***");
		}
		try {
			eclSavedCart sc = new eclSavedCart();
			sc.setContactID(this.getContactID());
			sc.setDataSource("Eclipse");

			sc.setDate(eclSystem.getCurrentDate());
			sc.setDescription("Customer Part Numbers");
			sc.setEntityID(this.getEntityID());
			sc.setName("Customer Part Numbers");
			sc.setType("CPN");
			NodeList prodList = responseNode.getElementsByTagName("CustomerPartNumberSet");
			Vector<String> pnSet = new Vector<String>();

			for (int i = 0; i < prodList.getLength(); i++) {
				Element setNode = (Element) prodList.item(i);
				String prodID = eclSystem.getTextElement(setNode, "ProductID");
				String prodDesc = eclSystem.getTextElement(setNode, "ProductDesc");
				// EclipseV2 uses different tag names
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					prodID = eclSystem.getTextElement(setNode, "EclipsePartNumber");
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					prodDesc = eclSystem.getTextElement(setNode, "Description");

				String cpntag = "CustomerPN";
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					cpntag = "CustomerPartNumber";

				String cpnlisttag = "CustomerPNList";
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					cpnlisttag = "CustomerPartNumberList";

				NodeList cpnList = setNode.getElementsByTagName(cpnlisttag);
				if (cpnList.getLength() > 0) {
					Element listNode = (Element) cpnList.item(0);
					NodeList cpns = listNode.getElementsByTagName(cpntag);
					for (int j = 0; j < cpns.getLength(); j++) {
						Element cNode = (Element) cpns.item(j);
						if (cNode != null) {
							// Elements without a first child add no item.
							Text data = (Text) cNode.getFirstChild();
							if (data != null) {
								eclCartItem item = new eclCartItem();
								item.setPartNumber(prodID);
								item.setDescription(prodDesc);
								item.setCPN(data.getNodeValue());
								sc.addCartItem(item);
							}
						}
					}
				}
				pnSet.addElement(prodID);
			}
			this.cpnData.setSavedCart(sc);
			// The snapshot is a separate copy, so edits to cpnData show up as differences on the
			// next save.
			this.originalCPNData.setSavedCart(new eclSavedCart(sc));
		} catch (DOMException e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNData2 Exception", "Unable to load CPN data2 from the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: unable to load CPN data2 from the Eclipse server");
		}

		if (this.isTrace()) {
			debug();
		}

	}
	
	/**
	 * Compares cpnData with the snapshot in three passes. The first finds current items that match
	 * an original by part number and load order but hold another CPN, and removes one current
	 * item: the last one found that shares part number and load order with such an item but has a
	 * different CPN. The second sends old/new pairs for current items whose CPN is not in the
	 * snapshot, and the third deletes part numbers found only in the snapshot.
	 */
	private boolean saveCPNToErp (String eid, eclUser user) {

		CustomerPartNumberUpdateRequest cpnUpdateRequest = new CustomerPartNumberUpdateRequest();
		CustomerPartNumberDeleteRequest cpnDeleteRequest = new CustomerPartNumberDeleteRequest();

		try {
			eclSavedCart sc = this.cpnData.getSavedCart("Customer Part Numbers");
			eclSavedCart orgSc = this.originalCPNData.getSavedCart("Customer Part Numbers");

			boolean doUpdate = false;
			int originalToRemove = -1;
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {


					eclCartItem orgScItem = orgSc.getCartItem(j);
					if (scItem.getPartNumber().equalsIgnoreCase(orgScItem.getPartNumber()) && scItem.getLoadOrder() == orgScItem.getLoadOrder()) {
						// check if the lists are different, if not continue
						if (scItem.getCPN().equalsIgnoreCase(orgScItem.getCPN())) {
							break;
						} else {
							// we don't want to remove the old matching item yet
							doUpdate = true;
							// check if we will remove an item later
							for (int k = 0; k < sc.getCartItemCount(); k++) {
								eclCartItem orgItem = sc.getCartItem(k);
								if (scItem.getPartNumber().equalsIgnoreCase(orgItem.getPartNumber()) && scItem.getLoadOrder() == orgItem.getLoadOrder() && !scItem.getCPN().equalsIgnoreCase(orgItem.getCPN())) {
									originalToRemove = k;
								}
							}
						}
					}
				}
			}
			// now we can remove the old matching item
			if (originalToRemove >= 0) {
				sc.deleteCartItem(originalToRemove);
			}
			
			List<PartNumber> partNumberList_U_New = new ArrayList<PartNumber>();
			List<PartNumber> partNumberList_U_Old = new ArrayList<PartNumber>();

			for (int i = 0; i < sc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem scItem = sc.getCartItem(i);
				eclCartItem orgScItem = new eclCartItem();
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {
					orgScItem = orgSc.getCartItem(j);
					if (scItem.getCPN().equalsIgnoreCase(orgSc.getCartItem(j).getCPN())) {
						found = true;
						break;
					}
				}
				if (!found) {
					PartNumber pn_u_old = new PartNumber();
					
					pn_u_old.setEntityId(user.getEntityID());
					pn_u_old.setPartNum(scItem.getPartNumber());
					pn_u_old.setDescription(scItem.getDescription());
	
					CustomerPartNumber cpno = new CustomerPartNumber();
					cpno.setPartNum(scItem.getPartNumber());
					cpno.setCustomerPartNum(orgSc.getCartItem(i).getCPN());
	
					List<CustomerPartNumber> customerPartNumberList_U_Old = new ArrayList<CustomerPartNumber>();
					customerPartNumberList_U_Old.add(cpno);
	
					pn_u_old.setCustomerPartNumberList(customerPartNumberList_U_Old);
	
					partNumberList_U_Old.add(pn_u_old);
	
					PartNumber pn_u_new = new PartNumber();
					
					pn_u_new.setEntityId(user.getEntityID());
					pn_u_new.setPartNum(scItem.getPartNumber());
					pn_u_new.setDescription(scItem.getDescription());
	
					CustomerPartNumber cpnn = new CustomerPartNumber();
					cpnn.setPartNum(scItem.getPartNumber());
					cpnn.setCustomerPartNum(scItem.getCPN());
					
					List<CustomerPartNumber> customerPartNumberList_U_New = new ArrayList<CustomerPartNumber>();
					customerPartNumberList_U_New.add(cpnn);
					
					pn_u_new.setCustomerPartNumberList(customerPartNumberList_U_New);
	
					partNumberList_U_New.add(pn_u_new);
	
					doUpdate = true;
				}
			}
			
			cpnUpdateRequest.setPartNumberListOld(partNumberList_U_Old);
			cpnUpdateRequest.setPartNumberListNew(partNumberList_U_New);
			
			// The update is sent only when some pair was collected.
			if (doUpdate) {
				CustomerPartNumberUpdateResponse sprestResponse =
						(CustomerPartNumberUpdateResponse) (Object) CallRESTAPI.saveCPN(cpnUpdateRequest, user).getSprestResponse();
			}
			
			
			
			// delete cpn
			List<PartNumber> partNumberList_D = new ArrayList<PartNumber>();

			
			// Deletion compares part numbers only, so no delete is sent for a part while any
			// current item still has that part number.
			boolean doDelete = false;
			for (int i = 0; i < orgSc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem orgScItem = orgSc.getCartItem(i);
				for (int j = 0; j < sc.getCartItemCount(); j++) {
					eclCartItem scItem = sc.getCartItem(j);
					if (orgScItem.getPartNumber().equalsIgnoreCase(scItem.getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {
					PartNumber pn_d = new PartNumber();
					List<CustomerPartNumber> customerPartNumberList_D = new ArrayList<CustomerPartNumber>();
					pn_d.setEntityId(user.getEntityID());
					pn_d.setPartNum(orgScItem.getPartNumber());
					pn_d.setDescription(orgScItem.getDescription());
					CustomerPartNumber cpn = new CustomerPartNumber();
					cpn.setPartNum(orgScItem.getPartNumber());
					cpn.setCustomerPartNum(orgScItem.getCPN());
					
					customerPartNumberList_D.add(cpn);
					pn_d.setCustomerPartNumberList(customerPartNumberList_D);
					
					partNumberList_D.add(pn_d);
					
					doDelete = true;
				}
			}
			
			cpnDeleteRequest.setPartNumberList(partNumberList_D);
			
			if (doDelete) {
				CallRESTAPI.deleteCPN(cpnDeleteRequest, user).getSprestResponse();
			}
			
			// The snapshot is refreshed only while status reports success, so the next save diffs
			// against what was sent.
			if (this.status.isSuccess()) {
				this.originalCPNData.init();
				this.originalCPNData.setSavedCart(new eclSavedCart(sc));
			}

			return true;

		} catch (Exception e) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclContact::saveCPNToERP Exception", "Communication problem with the sprest server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the sprest server");
		}

		return false;
	}

	/**
	 * Sends differences as two XML requests: an update holding changed CPNs, as old and new pairs
	 * for the same part and load order, plus added part numbers; then a delete holding part
	 * numbers found only in the snapshot. Each request goes out only when it has content and each
	 * reply reloads status; the snapshot is refreshed on success.
	 */
	private boolean saveCPNToEclipse(String eid) {
		// create document and setup the xml structure for an update request
		try {
			Document request = eclSystem.createDocument(); // create an empty
															// Document
			Element IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberUpdate = eclSystem.createElement(request, IDMS_XML, "CustomerPartNumberUpdate");
			Element Security = eclSystem.addSecurityElement(request, CustomerPartNumberUpdate, getUser());
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberUpdate, "EntityID", eid);
			}
			Element CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberUpdate, "CustomerPartNumberList");
			if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) 
				CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberUpdate, "CustomerPartNumbers");

			eclSavedCart sc = this.cpnData.getSavedCart("Customer Part Numbers");
			eclSavedCart orgSc = this.originalCPNData.getSavedCart("Customer Part Numbers");

			boolean doUpdate = false;
			int originalToRemove = -1;
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {

					eclCartItem orgScItem = orgSc.getCartItem(j);
					if (scItem.getPartNumber().equalsIgnoreCase(orgScItem.getPartNumber()) && scItem.getLoadOrder() == orgScItem.getLoadOrder()) {
						// check if the lists are different, if not continue
						if (scItem.getCPN().equalsIgnoreCase(orgScItem.getCPN())) {
							break;
						} else {
							// Changed entries carry both the old and the new CPN under the part's
							// original number, using the V2 or the older tag names as in
							// loadCPNData.
							Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
							if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
								eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", orgScItem.getPartNumber());
								Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
								eclSystem.createTextElement(request, CustomerPNList, "OldCustomerPartNumber", orgScItem.getCPN());
								eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", scItem.getCPN());
							} else {
								eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", orgScItem.getPartNumber());
								Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
								eclSystem.createTextElement(request, CustomerPNList, "OldCustomerPN", orgScItem.getCPN());
								eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", scItem.getCPN());
							}
							// we don't want to remove the old matching item yet
							doUpdate = true;
							// check if we will remove an item later
							for (int k = 0; k < sc.getCartItemCount(); k++) {
								eclCartItem orgItem = sc.getCartItem(k);
								if (scItem.getPartNumber().equalsIgnoreCase(orgItem.getPartNumber()) && scItem.getLoadOrder() == orgItem.getLoadOrder() && !scItem.getCPN().equalsIgnoreCase(orgItem.getCPN())) {
									originalToRemove = k;
								}
							}
						}
					}
				}
			}
			// now we can remove the old matching item
			if (originalToRemove >= 0) {
				sc.deleteCartItem(originalToRemove);
			}

			for (int i = 0; i < sc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {
					// A part number counts as new only when no snapshot item has it, so extra CPNs
					// for a part already in the snapshot are not added by this pass.
					if (scItem.getPartNumber().equalsIgnoreCase(orgSc.getCartItem(j).getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {

					Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
					if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", scItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", scItem.getCPN());
					} else {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", scItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", scItem.getCPN());
					}
					doUpdate = true;
				}
			}
			if (doUpdate) {
				Document doc = eclSystem.XMLSendRequest(request, this.status, "", false);
				this.status.loadStatus(getUser(), doc);
			}

			// issue delete request variant of the xml
			
			request = eclSystem.createDocument();
			// A fresh document is built for the delete so the update elements are not sent again.
			IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberDelete = eclSystem.createElement(request, IDMS_XML, "CustomerPartNumberDelete");
			Security = eclSystem.addSecurityElement(request, CustomerPartNumberDelete, getUser());
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberDelete, "EntityID", eid);
			}
			CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberDelete, "CustomerPartNumberList");
			if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
				CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberDelete, "CustomerPartNumbers");


			boolean doDelete = false;
			for (int i = 0; i < orgSc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem orgScItem = orgSc.getCartItem(i);
				for (int j = 0; j < sc.getCartItemCount(); j++) {
					eclCartItem scItem = sc.getCartItem(j);
					if (orgScItem.getPartNumber().equalsIgnoreCase(scItem.getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {

					Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
					if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) { 
						eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", orgScItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", orgScItem.getCPN());
					} else {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", orgScItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", orgScItem.getCPN());
					}
					doDelete = true;
				}
			}
			if (doDelete) {
				Document doc = eclSystem.XMLSendRequest(request, this.status, "", false);
				this.status.loadStatus(getUser(), doc);
			}
			if (this.status.isSuccess()) {
				this.originalCPNData.init();
				this.originalCPNData.setSavedCart(new eclSavedCart(sc));
			}

			return true;

		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::saveCPNToEclipse Exception", "Communication problem with the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}

		return false;
	}


    /**
     * Used to map a CPN to an EPN
     * @param cpn
     * @return
     */
    public String mapCPNtoEPN(String cpn)
    {
    	// Case-insensitive lookup returning the first matching part number, or "" when none
    	// matches; getCPNData() creates an empty cart if none is loaded.
    	for (int i = 0; i < getCPNData().getCartItemCount(); i++) 
    	{		 
			if (getCPNData().getCartItem(i).getCPN().equalsIgnoreCase(cpn)) 
			{
				return getCPNData().getCartItem(i).getPartNumber();				
			}
		}
    	return "";	
    }
    
    /**
     * Used to map a EPN to a CPN
     * @param epn
     * @return
     */
    public String mapEPNtoCPN(String epn)
    {
    	// Returns the first CPN stored for the part number, ignoring case, or "".
    	for (int i = 0; i < getCPNData().getCartItemCount(); i++) 
    	{		 
			if (getCPNData().getCartItem(i).getPartNumber().equalsIgnoreCase(epn)) 
			{
				return getCPNData().getCartItem(i).getCPN();				
			}
		}
    	return "";    	
    }
    
    /**
     * The quote methods mirror the saved-cart ones on a separate list.
     */
    public void setSavedQuote(eclSavedCart cart) {
    	savedQuotes.setSavedCart(cart);
    }
    public void deleteSavedQuote(String cartname) {
    	savedQuotes.deleteSavedCart(cartname);
    }
    public void addSavedQuote(eclSavedCart cart) {
    	savedQuotes.addSavedCart(cart);
    }
    public boolean loadSavedQuotesFromXML(String dName, String sName) {
    	savedQuotes.init();
    	return savedQuotes.loadSavedCartsFromXML(dName, sName, "");
    }
    public boolean loadSavedQuotesFromXML(String subDir, String xmlName, String _type) {
    	savedQuotes.init();
    	return savedQuotes.loadSavedCartsFromXML(subDir,xmlName,_type);
    }
	
	public boolean isHideAccountInquiry() {
		return userProperties.getBooleanValue(UserProperty.HideAccountInquiry, ValueType.DerivedValue);
	}

	public String getHideAccountInquiry() {
		return StringUtil.toYesOrNo(isHideAccountInquiry());
	}	

	public void setHideAccountInquiry(boolean hideAccountInquiry) {
		updateProperty(UserProperty.HideAccountInquiry, hideAccountInquiry);
	}

	public void setHideAccountInquiry(String hideAccountInquiry) {
		setHideAccountInquiry(StringUtil.isYes(hideAccountInquiry));
	}

	public boolean isHideOrderHistory() {
		return userProperties.getBooleanValue(UserProperty.HideOrderHistory, ValueType.DerivedValue);
	}

	public String getHideOrderHistory() {
		return StringUtil.toYesOrNo(isHideOrderHistory());
	}

	public void setHideOrderHistory(boolean hideOrderHistory) {
		updateProperty(UserProperty.HideOrderHistory, hideOrderHistory);
	}

	public void setHideOrderHistory(String hideOrderHistory) {
		setHideOrderHistory(StringUtil.isYes(hideOrderHistory));
	}
	
	/**
	 * Named for bids but backed by the PreventModification property, the one loadContactData fills
	 * from the PreventModification element.
	 */
	public boolean isPreventBidModification() {
		return userProperties.getBooleanValue(UserProperty.PreventModification, ValueType.DerivedValue);
	}

	public String getPreventBidModification() {
		return StringUtil.toYesOrNo(isPreventBidModification());
	}

	public void setPreventBidModification(boolean preventBidModification) {
		updateProperty(UserProperty.PreventModification, preventBidModification);
	}

	public void setPreventBidModification(String preventBidModification) {
		setPreventBidModification(StringUtil.isYes(preventBidModification));
	}
	
	public boolean isEnableJobManagementLogin() {
		return userProperties.getBooleanValue(UserProperty.EnableJobManagementLogin, ValueType.DerivedValue);
	}

	public String getEnableJobManagementLogin() {
		return StringUtil.toYesOrNo(isEnableJobManagementLogin());
	}

	public void setEnableJobManagementLogin(boolean enableJobManagementLogin) {
		updateProperty(UserProperty.EnableJobManagementLogin, enableJobManagementLogin);
	}

	public void setEnableJobManagementLogin(String enableJobManagementLogin) {
		setEnableJobManagementLogin(StringUtil.isYes(enableJobManagementLogin));
	}
	
	public boolean isCreditDecisionMaker() {
		return userProperties.getBooleanValue(UserProperty.IsCreditDecisionMaker, ValueType.DerivedValue);
	}

	public String getCreditDecisionMaker() {
		return StringUtil.toYesOrNo(isCreditDecisionMaker());
	}

	public void setIsCreditDecisionMaker(boolean isCreditDecisionMaker) {
		updateProperty(UserProperty.IsCreditDecisionMaker, isCreditDecisionMaker);
	}

	public void setIsCreditDecisionMaker(String isCreditDecisionMaker) {
		setIsCreditDecisionMaker(StringUtil.isYes(isCreditDecisionMaker));
	}
	
	public double getCreditLimit() {
		return userProperties.getDoubleValue(UserProperty.CreditLimit, ValueType.DerivedValue);
	}

	public void setCreditLimit(double creditLimit) {
		updateProperty(UserProperty.CreditLimit, creditLimit);
	}
	
	public void setCreditLimit(String creditLimit) {
		Double dLimit;
		// Strips "$" and commas before parsing, so "$12,500.00" becomes 12500.0; null or
		// unparsable text becomes 0 rather than an error.
		try {dLimit = Double.parseDouble(creditLimit.replaceAll("\\$","").replaceAll(",",""));
		} catch (NullPointerException |NumberFormatException e) {
			dLimit = 0d;
		}
		setCreditLimit(dLimit.doubleValue());
	}

	/**
	 * Raises the save flag only when there was something to clear.
	 */
	public void clearAccountManagerList() {
		if (!properties.accountManagerList.isEmpty()) {
			properties.accountManagerList.clear();
			setSavePrefsRequired();
		}
	}
	
	/**
	 * A manager whose contact ID is already listed is ignored, so the list holds each ID once.
	 */
	public void addAccountManager(eclContact mgr) {
		for (eclContact c : properties.accountManagerList) {
			if (StringUtil.nullEquals(c.getContactID(),mgr.getContactID())) return;
		}
		properties.accountManagerList.add(mgr);
		setSavePrefsRequired();
	}
	
	/**
	 * Finds the entry by contact ID, but the removal itself uses Vector.remove, which matches
	 * through eclContact.equals on entity and contact ID.
	 */
	public void removeAccountManager(eclContact mgr) {
		for (eclContact c : properties.accountManagerList) {
			if (StringUtil.nullEquals(c.getContactID(),mgr.getContactID())) {
				properties.accountManagerList.remove(mgr);
				setSavePrefsRequired();
				return;
			}
		}
	}
	
	public Vector<eclContact> getAccountManagerList() {
		return properties.accountManagerList;
	}
	
	public int getAccountManagerCount() {
		return properties.accountManagerList.size();
	}
	
	/**
	 * Plain vector access; an index out of range throws ArrayIndexOutOfBoundsException.
	 */
	public eclContact getAccountManager(int i) {
		return (eclContact)properties.accountManagerList.elementAt(i);
	}
 	
 	/**
 	 * Without the REST API every manager counts as active; with it, the filtered list is built on
 	 * first use.
 	 */
 	public int getActiveAccountManagerCount() {
 		if(!eclSystem.isRestAPIActive()) return properties.accountManagerList.size();
 		if (properties.activeManagerList == null) loadActiveAccountManagerList();
 		return properties.activeManagerList.size();
 	}

 	public Vector<eclContact> getActiveAccountManagerList() {
 		if(!eclSystem.isRestAPIActive()) return getAccountManagerList();
 		if (properties.activeManagerList == null) loadActiveAccountManagerList();
 		return properties.activeManagerList;
 	}
 	
 	/**
 	 * Keeps the managers that pass isQualifyingAccountManager and sorts them with
 	 * ContactNameComparator.
 	 */
 	private void loadActiveAccountManagerList() {
 		if (properties.activeManagerList == null) properties.activeManagerList = new Vector<eclContact>();
 		else properties.activeManagerList.clear();
 		for (int i = 0; i < properties.accountManagerList.size(); i++) {
 	 		eclContact mgr = (eclContact)properties.accountManagerList.get(i);
 			if (isQualifyingAccountManager(mgr)) properties.activeManagerList.add(mgr);
 	 	}
 		Comparator comp = new ContactNameComparator();
 	 	QuickSort.sort(properties.activeManagerList,comp,true);
 	}
 	
 	/**
 	 * Rules a manager out when it is this contact, disabled, not a credit decision maker, or not
 	 * strictly above this contact's credit limit. With this contact at 1000, a decision maker at
 	 * 5000 qualifies, while one at exactly 1000 does not.
 	 */
 	public boolean isQualifyingAccountManager(eclContact mgr) {
 		if (mgr.getContactID().equals(this.getContactID())) return false; // Can't find ourself
 		if (mgr.isDisabled()) return false; // Disabled or Deleted
 		if (!mgr.isCreditDecisionMaker()) return false; // Credit decision maker
 		if (mgr.getCreditLimit() <= this.getCreditLimit()) return false; // Higher credit limit
 		return true;
 	}
 	
	/**
	 * REST only. Every listed manager is reloaded from the ERP without its own managers; those
	 * that fail to load, or whose login and first email both contain "DELETED", are dropped, and
	 * the rest are replaced by the fresh copies. If none qualifies afterwards and addQualifying is
	 * set with the orderapproval page active, qualifying contacts of the entity are added. The
	 * active list is rebuilt, and a change against the snapshot saves the contact.
	 */
	public void syncAccountManagerList(eclUser user, boolean addQualifying) {
		if (!eclSystem.isRestAPIActive()) return;
		Properties priorProperties = new Properties(properties,true);
		
		// Prune defunct and update manager refs
		int mgrCnt = properties.accountManagerList.size();
		int activeCnt = 0;
		// Walks backwards because each step removes the entry at i and appends the fresh copy at
		// the end; positions below i are unaffected, so the loop still reaches every unprocessed
		// entry.
		for (int i = (mgrCnt - 1); i >= 0; i--) {
			eclContact listMgr = (eclContact)properties.accountManagerList.get(i);
			String mgrID = listMgr.getContactID();
			eclContact mgr = new eclContact();
			mgr.newContact();
			mgr.getContact(user, mgrID, false);
			// Drop managers that failed to load or whose login and email are both marked deleted
			if (!mgr.getStatus().isSuccess() || (mgr.getLogin().getLoginID().contains("DELETED")&&
							  mgr.getEmailAddress(0).getAddress().contains("DELETED"))) {
				removeAccountManager(listMgr);
			} else {
				// Counted from the freshly loaded data, before the replacement.
				if (isQualifyingAccountManager(mgr)) activeCnt++;
				removeAccountManager(listMgr);
				addAccountManager(mgr);
			}
		}
		// Add new qualifying
		if (activeCnt == 0 && addQualifying && user.getWebPage("orderapproval").isActive()) addAllQualifyingAccountManagers(user);
		// Sort/Filter active list
		loadActiveAccountManagerList();

		if (!properties.equals(priorProperties)) updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(),getContactID()+".xml");
	}
	
	/**
	 * Checks each contact of the user's entity. Qualification is judged first from the contact's
	 * preferences file, before any ERP call, and only qualifying contacts are fetched; they are
	 * added when the load succeeded and the login and first email are not both marked "DELETED".
	 */
	public void addAllQualifyingAccountManagers(eclUser user) {
		if(!eclSystem.isRestAPIActive()) return;
		for (int i = 0; i < user.getEntity().getContactCount(); i++) {
			String mgrID = user.getEntity().getContact(i);
			eclContact mgr = new eclContact();
			mgr.newContact();
			mgr.setContactID(mgrID);
			mgr.loadPrefsFromXML();
			if (isQualifyingAccountManager(mgr)) {
				mgr.getContact(user, mgrID, false);
				// Skip managers that failed to load or whose login and email are both marked deleted
				if (mgr.getStatus().isSuccess() && 
				   (!mgr.getLogin().getLoginID().contains("DELETED")||
					!mgr.getEmailAddress(0).getAddress().contains("DELETED"))) {
					addAccountManager(mgr);
				}
			}
		}
 	}

	public String getCPNDataSource() {
		return CPNDataSource;
	}

	/**
	 * Also attaches the user, since the part-number load and save calls use getUser().
	 */
	public void setCPNDataSource(String CPNDataSource, eclUser user) {
		this.CPNDataSource = CPNDataSource;
		this.setUser(user);
	}
	
	public String getProductGroupDataSource() {
		return productGroupDataSource;
	}

	public void setProductGroupDataSource(String productGroupDataSource, eclUser user) {
		this.productGroupDataSource = productGroupDataSource;
		this.setUser(user);
	}	
	
	/**
	 * Loads contact preferences from XML file, & classification.
	
	 *@return boolean indicating success or failure
	 */
	public boolean loadPreferences(eclUser user) {
		// Load ERP preferences from contact XML
		loadPrefsFromXML(user);
		
		// For Eclipse ERP
		//
		if (eclSystem.getErpSystem().equalsIgnoreCase("Eclipse")) {
			//Override by classifications in the Entity to their properties
			overridePrefsFromERPEntityClassifications(user);
			//Calc any prefs from Classifications in the Contact and add any other Classifications not on Kendall Ignored list
			if(eclSystem.getErpSystem().equals("Eclipse"))
				updatePrefsFromERPContactClassifications();
		}
		
		//done setting preferences. if setSavePrefsRequired() was called as a result
		//we want to undo that.
		clearSavePrefsRequired();
		// Always true. The order above matters: file values are set first, entity classifications
		// then override them and contact classifications come last, after which the save flag
		// raised during loading is cleared.
		return true;
	}
	
	
	/**
	 * Overrides contact properties with the values of the entity's classifications (Eclipse ERP)
	 */
	protected void overridePrefsFromERPEntityClassifications(eclUser user) {		
		if (eclSystem.getErpSystem().equalsIgnoreCase("Eclipse")) {
			eclEntity ent = user.getEntity();
			for(EUPClassification classification: EUPClassification.values()) {
				if (!classification.getUserProperty().isEntityOverrideable()) continue;
				switch (classification.getUserProperty().getPropertyType()) {
				case BooleanProperty:
					if (ent.hasClassification(classification)) {
						userProperties.setEntityOverride(classification.getUserProperty(), !classification.negateValue());
					}
					break;
				case DoubleProperty:
				case IntegerProperty:
				case StringProperty:
					if (ent.hasClassification(classification)) {
						userProperties.setEntityOverride(classification.getUserProperty(), getClassificationValue(classification));
					}
					break;
				default:
					break;
				}
			}			
		}
	}

	/**
	 * Set list of UserClassifications. Avoid using this method and use
	 * {@link #setClassificationItems(String, net.brinovia.v2.model.user.classifications.UserClassification.Source)}.
	 * Use this only when dealing with existing classifications data structures obtained from other legacy methods.
	 * This method delegates to that one.
	 * @param clist list of classification values.
	 */
	@Deprecated
	public void setClassificationList(Vector<String> clist) {
		properties.classifications.clear();
		for (String classifyString : clist) {
			setClassificationItems(classifyString, UserClassification.Source.Unknown);
		}
	}

	/**
	 * With extended user properties on, each contact-overrideable classification is turned into a
	 * contact override and then removed, while ignored ones are just removed. Without them, every
	 * extended classification is removed.
	 */
	protected void updatePrefsFromERPContactClassifications() {
		if(isEclipseExtendedUserProperties()) {
			for (EUPClassification classification: EUPClassification.values()) {
				if (!classification.getUserProperty().isContactOverrideable())
					continue;
				if  (getClassifications().isKendallIgnoredClassification(classification)) {
					//remove the classification if we have one
					if (hasClassificationItem(classification)) {
						unsetClassificationItem(classification);
					}				
				}
				else {
					switch (classification.getUserProperty().getPropertyType()) {
					case BooleanProperty:
						if (hasClassificationItem(classification)) {
		                    // AVAIL is the one boolean read from its value text: an item AVAIL=Yes
		                    // sets the override true. Every other boolean becomes true, or false
		                    // when negated, just by being present.
		                    if (classification == EUPClassification.AVAIL) {
		                        userProperties.setContactOverride(classification.getUserProperty(), StringUtil.isYes(getClassificationValue(classification)));
			                } else {
			                    userProperties.setContactOverride(classification.getUserProperty(), !classification.negateValue());
			                }
							unsetClassificationItem(classification); // turn it off 
						} else if (classification != EUPClassification.AVAIL) {
							// Absence sets the base value to negateValue(): a negated
							// classification that is not present leaves the property true, a plain
							// one leaves it false.
							boolean hasVal = classification.negateValue();
							userProperties.setBaseValue(classification.getUserProperty(), hasVal);
						}												
						break;                        
					case DoubleProperty:
                    case IntegerProperty:
                    case StringProperty:
                        // Value-typed classifications count only in key=value form.
                        if (hasClassificationKey(classification)) {
			                userProperties.setContactOverride(classification.getUserProperty(), getClassificationValue(classification));
                            unsetClassificationItem(classification); // turned off
						}
						break;
					default:
						break;
					}
				}
			}
		} else
		{//remove classifications, they shouldn't be here
			for (EUPClassification classification: EUPClassification.values()) 
			{
				if(hasClassificationItem(classification)) {
					unsetClassificationItem(classification);
				}
			}
		}
	}

	/**
	 *  Update properties from classifications present in this contact.
	 * @param classify Classification to process
	 */
	protected void updatePropertyFromContactClassification(UserClassification classify)
	{
		// Applies the first extended classification whose key matches: booleans get true, or false
		// if negated, while value types pass the item's value text to updateProperty.
		if (!classify.isExtendedUserProperty()) {
			return;
		}
		for (EUPClassification classification: EUPClassification.values()) {	
			if (classify.hasKey(classification)) 
			{
				classify.getValue();
				switch (classification.getUserProperty().getPropertyType()) 
				{
				case BooleanProperty:
				{
					updateProperty(classification.getUserProperty(), !classification.negateValue());
					break;
				}
				case DoubleProperty:
				case IntegerProperty:
				case StringProperty:
				{
					updateProperty(classification.getUserProperty(), getClassificationValue(classification));
					break;
				}
				default:
					break;
				}
				return;
			}
		}
	}

	/**
	 * Loads contacts prefs from ERP XML file
	 * @return boolean indicating success or failure
	 */
	public boolean loadPrefsFromXML()
	{
		return loadPrefsFromXML(null);
	}
	
	protected boolean loadPrefsFromXML(eclUser user)
	{	
		// The file is named after the contact ID, e.g. contact 4711 reads 4711.xml in the admin
		// directory.
		return loadPrefsFromXML(FileSettings.getAdminDir(), getContactID() + ".xml", user);
	} 
	
	/**
	 * Reads the preferences file into base values and the local collections. Read and parse errors
	 * are caught and, like a missing file, leave the current values as they were; a file without
	 * ContactPreferences only applies the two configured defaults. Every return is true.
	 */
	protected boolean loadPrefsFromXML(String subDir, String xmlName, eclUser user)
	{	
		String source = "";

		if (subDir.length() > 0)
		{
			// E.g. local dir /data, separator "/", subDir "admin" and name "4711.xml" give
			// /data/admin/4711.xml; an empty subDir drops the middle part.
			source = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + subDir + FileSettings.getDirSeparator() + xmlName;
		}
		else
		{
			source = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + xmlName;
		}

		if (!eclSystem.fileReadCheck(source)) {
			return true;
		}
		try {
			DOMParser parser = new DOMParser();
			// Don't resolve external entities or external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse( source );

			Document doc = parser.getDocument();

			if (isTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}

			// Configured defaults are set as base values before the file's entries are read, so
			// values in the file replace them.
			String showMoneySaver = eclSystem.getProperties().getProperty("DefaultShowMoneySaverAlert");
			userProperties.setBaseValue(UserProperty.ShowMoneySaverAlert, StringUtil.isYes(showMoneySaver));
			String itemsPage = eclSystem.getProperties().getProperty("DefaultProductsPerPage");
			if ((itemsPage != null) && (eclSystem.StringToInt(itemsPage) > 0)) {
				userProperties.setBaseValue(UserProperty.ProductsPerPage, eclSystem.StringToInt(itemsPage));
			}

			NodeList pNodes = doc.getElementsByTagName( "ContactPreferences" );
			if ( pNodes.getLength() <= 0 )
			{
				clearSavePrefsRequired();
				return true;
			}

			Element pNode = (Element) pNodes.item( 0 );
			NodeList nodes = pNode.getChildNodes();
			boolean loadStickyProperties = StringUtil.isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"));

			for (UserProperty property: UserProperty.values()) {
				if (eclSystem.getErpSystem().equals("Eclipse")) {
					// If Eclipse property, skip for Eclipse ERP
					if (property.isEclipseProperty()) continue;
					// If extended property but not using Eclipse Extended User Properties, skip
					if (property.isExtendedProperty() && !isEclipseExtendedUserProperties()) continue;
				}
				// If sticky property but sticky properties not enabled, skip
				if (property.isStickyProperty() && !loadStickyProperties) continue;

				String pref = eclSystem.getTextElement(pNode, property.name());
				if (StringUtil.hasValue(pref)) {
					// A property with an update-property redirect stores its value on that other
					// property; the writer skips such properties, so these names are only ever
					// read.
					UserProperty propertyToUpdate = ((property.getUpdateProperty() == null) ? property : property.getUpdateProperty());

					switch (property.getPropertyType()) {
						case BooleanProperty:
							userProperties.setBaseValue(propertyToUpdate, StringUtil.isYes(pref));
							break;
						case DoubleProperty:
							userProperties.setBaseValue(propertyToUpdate, eclSystem.StringToDouble(pref));
							break;
						case IntegerProperty:
							userProperties.setBaseValue(propertyToUpdate, eclSystem.StringToInt(pref));
							break;
						case StringProperty:
							userProperties.setBaseValue(propertyToUpdate, pref);
							break;
						default:
							break;
					}
				}
			}

			/*
			 * ShipVia Acct# Map
			 */
			NodeList _shipViaAcctNumList = doc.getElementsByTagName("ShipViaAcctNum");
			// The map is cleared only when the file has entries, so a file without any keeps the
			// current numbers.
			if (_shipViaAcctNumList.getLength() > 0) {
				clearShipViaAcctNumList();
			}
			for (int i=0; i<_shipViaAcctNumList.getLength(); i++) {
				Element shipViaAcctNumEl = (Element) _shipViaAcctNumList.item( i );
				addShipViaAcctNum(eclSystem.getTextElement(shipViaAcctNumEl, "SVID"), eclSystem.getTextElement(shipViaAcctNumEl, "AcctNum"));
			}

			passwordChangeTracker.loadTrackerData(pNode);

			// For a non-Eclipse ERP, read the contact's account managers and classifications from XML
			if (!eclSystem.getErpSystem().equals("Eclipse")) {
				// Managers and classifications come from the file only for an ERP other than
				// "Eclipse"; the manager list is rebuilt from the stored reduced Contact elements.
				clearAccountManagerList();

				NodeList amListHead = pNode.getElementsByTagName("AccountManagerList");
				if (amListHead.getLength() > 0) {
					Element amListNode = (Element)amListHead.item(0);
					NodeList amItems = amListNode.getElementsByTagName("Contact");
					for (int i = 0; i < amItems.getLength(); i++) {
						Element amNode = (Element)amItems.item(i);
						eclContact manager = new eclContact();
						manager.loadContactData(amNode, UserClassification.Source.XMLContactPreferences);
						addAccountManager(manager);
					}
				}

				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					if (node.getNodeName().equals("ClassificationList")) {
						getClassifications().loadFromXML(node);
					}
				}
			}

			// Ship-to state is rebuilt from scratch, and a missing AllShipTosEnabled element means
			// all enabled.
			clearEnabledShipToIds();

			String allShipTosEnabledStr = eclSystem.getTextElement(pNode, UserProperty.AllShipTosEnabled.name());
			if (StringUtil.isEmpty(allShipTosEnabledStr)) {
				setAllShipTosEnabled(true);
			}
			else {
			  setAllShipTosEnabled(StringUtil.isYes(allShipTosEnabledStr));
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				 Node node = nodes.item(i);
				 // A DisabledShipToList, which the writer below never produces, is turned into an
				 // explicit enabled list holding every active ship-to except the listed IDs, with
				 // the flag switched off.
				 if (node.getNodeName().equals("DisabledShipToList")) {
					 List<String> disabledShipToIds = new ArrayList<String>();
					 NodeList childNodes = node.getChildNodes();
					 for (int j = 0; j < childNodes.getLength(); j++) {
						 Node child = childNodes.item(j);
						 if (child.getNodeName().equals("DisabledShipTo")) {
							 Element el = (Element) child;
							 String disabledShipToId = eclSystem.getTextElement(el, "ShipToId");
							 disabledShipToIds.add(disabledShipToId);
						 }
					 }
					 if (isAllShipTosEnabled() && !disabledShipToIds.isEmpty()) {
						 setAllShipTosEnabled(false);
					 }
					 buildAndSetEnabledShipToListFromDisabledShipTos(disabledShipToIds, user);
				 } else if (node.getNodeName().equals("EnabledShipToList")) {
					 NodeList childNodes = node.getChildNodes();
					 for (int j = 0; j < childNodes.getLength(); j++) {
						 Node child = childNodes.item(j);
						 if (child.getNodeName().equals("ShipToId")) {
							 enableShipTo(eclSystem.getTextElement(child));
						 }
					 }
				 }
			}
			// Flag off with an empty list would enable nothing, so that combination falls back to
			// all enabled; e.g. AllShipTosEnabled No with no list reads as all enabled.
			if (!isAllShipTosEnabled() && getEnabledShipToIds().isEmpty()) {
				setAllShipTosEnabled(true);
			}

			if (isTrace()) {
				debug();
			}
		} catch (IOException e) {
			clearSavePrefsRequired();
			return true;
		} catch (SAXException e) {
			clearSavePrefsRequired();
			return true;
		}	  

		// Loading raises the save flag through the setters; it is cleared so a freshly loaded
		// contact does not count as modified.
		clearSavePrefsRequired();
		return true;
	} 

    /**
     * Replaces the explicit enabled list with the complement of disabledShipToIds among the
     * entity's active ship-tos; an empty complement leaves nothing enabled. The all-enabled flag
     * is not changed here.
     */
    public void buildAndSetEnabledShipToListFromDisabledShipTos(final List<String> disabledShipToIds,
                                                                final eclUser user) {
        final List<String> enabledShipToIds = this.buildInverseShipToList(disabledShipToIds, user);
        this.clearEnabledShipToIds();
        for (final String enabledShipToId : enabledShipToIds) this.enableShipTo(enabledShipToId);
    }

    /**
     * Saves through updateERPContactAndPrefs with the admin directory and a file named after the
     * contact ID, so a pending ERP update is sent first.
     */
    public boolean savePrefsToXML(final String site) {
        return updateERPContactAndPrefs(getUser(), FileSettings.getAdminDir(), this.getContactID() + ".xml");
    }

    protected boolean savePrefsToXML(final String subDir, final String xmlName) {
        return updateERPContactAndPrefs(getUser(), subDir, xmlName);
    }

    /**
     * Writes the preferences file only when savePrefsRequired is set and otherwise returns true at
     * once. On success the flag is cleared and status gets a confirmation message; on any failure
     * an alert and status carry the error and false is returned.
     */
    private boolean savePrefsToXMLImpl(final String subDir, final String xmlName) {
        if (!this.isSavePrefsRequired()) {
            return true;
        }
        try {
            final Document request = eclSystem.createDocumentSPXML();
            final Element SP_XML = request.getDocumentElement();

            Element eCP = eclSystem.createElement(request, SP_XML, "ContactPreferences");
            Element esub = eclSystem.createTextElement(request, eCP, "ContactID", this.getContactID());

            esub = eclSystem.createTextElement(request, eCP, "EntityID", this.getEntityID());

            final boolean writeStickyProperties = StringUtil
                    .isYes(eclSystem.getProperties().getProperty("Contact.stickySessionPreferences"));

            for (final UserProperty property : UserProperty.values()) {
                // A property is written unless the ERP system is "Eclipse" and the property is
                // ERP-side or extended while extended user properties are on, or the property is
                // sticky while Contact.stickySessionPreferences is off.
                if (!(eclSystem.getErpSystem().equals("Eclipse") && (property.isEclipseProperty() || (property
                        .isExtendedProperty() && this.isEclipseExtendedUserProperties()))) && !(property
                        .isStickyProperty() && !writeStickyProperties)){
                    // Redirected properties are skipped, since their values live on the redirect
                    // target.
                    if (property.getUpdateProperty() != null) continue;
                    String val = null;
                    switch (property.getPropertyType()) {
                        case BooleanProperty:
                            val = StringUtil.toYesOrNo(this.userProperties.getBooleanValue(property, ValueType.DerivedValue));
                            break;
                        case DoubleProperty:
                            val = eclSystem.DoubleToString_NoGroup(this.userProperties.getDoubleValue(
                                    property, ValueType.DerivedValue), property.getDigits());
                            break;
                        case IntegerProperty:
                            val = eclSystem.IntToString(this.userProperties.getIntegerValue(property,
                                    ValueType.DerivedValue));
                            break;
                        case StringProperty:
                            val = this.userProperties.getStringValue(property, ValueType.DerivedValue);
                            break;
                        default:
                    }
                    if (val == null) continue;
                    esub = eclSystem.createTextElement(request, eCP, property.name(), val);
                }
            }

            /*
             * Save the shipViaAcctNums list: <ShipViaAcctNumList>
             * <ShipViaAcctNum> <SVID>...</SVID> <AcctNum>...</AcctNum>
             * </ShipViaAcctNumList>
             */

            final Element ShipViaAcctNumList = eclSystem.createElement(request, eCP, "ShipViaAcctNumList");

            String _SVID = "";
            String _AcctNum = "";

            final Set<String> acctNumListKeys = this.getShipViaAcctNumList().keySet();
            for (final String key : acctNumListKeys) {
                // key = ShipViaID like "UPSN"
                _SVID = key;

                // value = ShipViaAcctNum
                _AcctNum = this.getShipViaAcctNumList().get(key);

                // Entries with an empty ship-via ID are skipped.
                if (StringUtil.hasValue(_SVID)) {
                    final Element ShipViaAcctNum = eclSystem.createElement(request, ShipViaAcctNumList,
                            "ShipViaAcctNum");
                    esub = eclSystem.createTextElement(request, ShipViaAcctNum, "SVID", _SVID);
                    esub = eclSystem.createTextElement(request, ShipViaAcctNum, "AcctNum", _AcctNum);
                }
            }

            esub = this.passwordChangeTracker.createDocElement(request, eCP);

            // The list is written only when it has IDs, and null entries are skipped.
            if (!this.getEnabledShipToIds().isEmpty()) {
                final Element dstlist = eclSystem.createElement(request, eCP, "EnabledShipToList");
                for (final String enabledShipTo : this.getEnabledShipToIds()) {
                    if (enabledShipTo == null) continue;
                    eclSystem.createTextElement(request, dstlist, "ShipToId", enabledShipTo);
                }
            }
            esub = eclSystem.createTextElement(request, eCP, UserProperty.AllShipTosEnabled.name(),
                    StringUtil.toYesOrNo(this.isAllShipTosEnabled()));

            // For an ERP other than "Eclipse" the file also holds classifications and managers,
            // which loadPrefsFromXML reads back for that case only.
            if (!eclSystem.getErpSystem().equals("Eclipse")) {
                if (this.getClassifications().size() > 0) {
                    final Element clList = eclSystem.createElement(request, eCP, "ClassificationList");
                    for (final UserClassification item : this.getClassifications().getClassificationMap()
                            .values()) {
                        if (item.isEmpty()) continue;
                        // Only items from local sources are written; those that came from the ERP
                        // are left to it.
                        switch (item.getSource()) {
                            case XMLContactPreferences:
                            case UserInput:
                            case Unknown:
                                eclSystem.createTextElement(request, clList, "Classification",
                                        item.getClassificationString());
                                break;
                            default:
                        }
                    }
                }
                final Element accountManagerListHead = eclSystem.createElement(request, eCP, "AccountManagerList");
                for (final eclContact manager : this.properties.accountManagerList)
                    manager.createAccountManagerDocElement(request, accountManagerListHead);
            }

            if (this.isTrace()) {
                System.out.println("");
                System.out.println("Write Contact Prefs XML to File:");
                eclSystem.XMLPrintDoc(request);
            }

            String fileDir = FileSettings.getLocalDir() + FileSettings.getDirSeparator() + subDir;
            final File XMLFileDir = new File(fileDir);
            // mkdir creates only the last directory level, so the local root must already exist.
            if (!XMLFileDir.exists()) XMLFileDir.mkdir();

            // XMLWriteDoc is given the path relative to the local directory.
            final boolean ok = eclSystem.XMLWriteDoc(request,
                    subDir + FileSettings.getDirSeparator() + xmlName);
            if (!ok) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclContact::savePrefsToXML Error",
                        "Error writing XML to file: " + subDir + FileSettings.getDirSeparator() + xmlName
                                + ". contact: " + this.getContactID() + " " + this.getName().getFirstName()
                                + " " + this.getName().getLastName());
                this.status.setStatus(false, "Error: could not save preferences for "
                        + this.getName().getFirstName() + " " + this.getName().getLastName() + " ("
                        + this.getContactID() + ")");
                return false;
            }
        } catch (final Exception e) {
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclContact::savePrefsToXML Exception",
                    "Error writing XML to file: " + subDir + FileSettings.getDirSeparator() + xmlName
                            + ". contact: " + this.getContactID() + " " + this.getName().getFirstName() + " "
                            + this.getName().getLastName() + " - " + e.getMessage(),
                    e);
            this.status.setStatus(false,
                    "Error: could not save preferences for " + this.getName().getFirstName() + " "
                            + this.getName().getLastName() + " (" + this.getContactID() + ")");
            return false;
        }
        this.clearSavePrefsRequired();
        this.status.setStatus(true,
                "Contact preferences updated for " + this.getName().getFirstName() + " "
                        + this.getName().getLastName() + " (" + this.getContactID() + ")");

        return true;
    }

    /**
     * True when the user's entity lists at least one multi-account proxy user for this user.
     */
    public boolean isMultiAccountOwner(final eclUser user) {
        boolean isOwner = true;
        final boolean hasProxyUsers = user.getEntity().getMultiAccountProxyUsers(user).size() > 0;
        isOwner &= hasProxyUsers;
        return isOwner;
    }

    public boolean isMultiAccountProxyUser(final eclUser user) {
        // A contact is a proxy user when an owner login ID is set.
        return this.multiAccountOwnerLoginID.length() > 0;
    }

    /**
     * Requires both the "Eclipse" ERP system, ignoring case, and the extended user properties
     * setting.
     */
    public boolean isEclipseExtendedUserProperties() {
        return eclSystem.getErpSystem().equalsIgnoreCase("Eclipse") && eclSystem.isExtendedUserProperties();
    }

    /**
     * Creates a blank eclUser on the first call when none was set, so the flag setters never see
     * null.
     */
    public eclUser getUser() {
        if (this.wuser == null) this.wuser = new eclUser();
        return this.wuser;
    }

    public void setUser(final eclUser user) {
        this.wuser = user;
    }

    public boolean isSavePrefsRequired() {
        return this.savePrefsRequired;
    }

    public void clearSavePrefsRequired() {
        this.savePrefsRequired = false;
    }

    /**
     * Anonymous sessions never raise this flag, so their preference changes are not saved.
     */
    public void setSavePrefsRequired() {
        if (!this.getUser().isLoggedInAnon()) this.savePrefsRequired = true;
    }

    public boolean isContactUpdateRequired() {
        return this.contactUpdateRequired;
    }

    public void clearContactUpdateRequired() {
        this.contactUpdateRequired = false;
    }

    /**
     * Likewise no ERP update is queued for anonymous sessions.
     */
    public void setContactUpdateRequired() {
        if (!this.getUser().isLoggedInAnon()) this.contactUpdateRequired = true;
    }

    /**
     * Names of the no-argument getters that getViewJSON passes to ViewJSON.wrap; a getter added,
     * renamed or removed must be kept in step here.
     */
    private enum GetMethods {
        getAbandonedCartEmail, getAccountManagement, getAccountManagerCount, getActiveAccountManagerCount,
        getAddress, getAllowAccess, getAllowEditShipInfo, getAllowOrder, getBidApproval, getBillTrustOK,
        getBuyersGuide, getBuyLineInclude, getCatalog, getClassification, getClassificationCount,
        getClassificationString, getContactID, getCPNDataSource, getCreditCardCount, getCreditDecisionMaker,
        getCreditLimit, getCurrentCartName, getCurrentWishName, getDefaultPaymentType,
        getDefaultProductSort, getDefaultShipBranch, getDefaultShippingInstructions, getDefaultShipTo,
        getDefaultShipToId, getDefaultShipVia, getDisabled, getDisabledShipToIdCount,
        getDoNotEditShipInfo, getEditProfile, getEmailAddressList, getEnableJobManagementLogin,
        getEntityID, getExternalID, getFax, getGridView, getGroupModification, getHideAccountInquiry,
        getHideOrderHistory, getIsSuperuser, getKeywordInclude, getKeywordRestrict,
        getLastPasswordChangeEpochTime, getMultiAccountOwnerLoginID, getMultiAccountOwnerPassword,
        getName, getOrderConfirmation, getOrderSummary, getPreventBidModification, getPriceLineInclude,
        getPriceLineRestrict, getPriceMarkUpBase, getPriceMarkUpPercent, getProductGroupCount,
        getProductGroupDataSource, getProductsPerPage, getQuickpadLines, getSavedCartCount,
        getSavedQuoteCount, getShipViaAcctNumListCount, getShowAccounting, getShowAvailability,
        getShowImages, getShowMoneySaverAlert, getShowNonStocks, getShowPriceMarkUp, getShowPrices,
        getShowZeroAvailItems, getStatus, getTelephoneList, getTitle, getUPSCollectAcctNum,
        getWebAddress, isAbandonedCartEmail, isAccountManagement, isAllowAccess, isAllowEditShipInfo,
        isAllowOrder, isAllShipTosEnabled, isBidApproval, isBillTrustOK, isCreditDecisionMaker, isDisabled,
        isDoNotEditShipInfo, isEditProfile, isEnableJobManagementLogin, isEclipseExtendedUserProperties,
        isForcePasswordChange, isGridView, isGroupModification, isHideAccountInquiry, isHideOrderHistory,
        isIsSuperuser, isNewContact, isOrderConfirmation, isOrderSummary, isPrefsLoaded, isPreventBidModification, isShowAccounting,
        isShowAvailability, isShowImages, isShowMoneySaverAlert, isShowNonStocks, isShowPriceMarkUp,
        isShowPrices, isShowZeroAvailItems
    }


    /**
     * Exceptions are logged at Debug level and the partly filled view is returned.
     */
    @JsonIgnore
    public Object getViewJSON() {
        final ViewJSON jview = new ViewJSON();
        try {
            jview.put("eclContact.get() methods:",
                    ViewJSON.wrap(this, Stream.of(GetMethods.values()).map(Enum::name).collect(Collectors.toList())));

            jview.put("User Properties", ViewJSON.wrap(this.userProperties, "getViewJSON"));
            jview.put("User Property Sets", ViewJSON.wrap(this.properties, "getViewJSON"));

        } catch (final Exception ex) {
            eclSystem.alert(LogCategory.System, LogLevel.Debug, "eclContact::getViewJSON Exception", ex.getMessage(),
                    ex);
        }

        return jview;
    }

}
