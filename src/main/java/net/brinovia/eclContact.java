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

public class eclContact implements Serializable {

  private boolean   trace = false;

  private eclStatus status = new eclStatus();

// common properties

  private String      contactID = null;
  private boolean     newContact;
  private String      entityID;

  private eclName     name;

  /**
   * Inner, non-static class: each Properties belongs to an enclosing eclContact.
   */
  public class Properties {
    boolean includeAccountManagers;

    private Map<String,String>    shipViaAcctNumList;
    private UserClassificationSet classifications;
    private Set<String>           enabledShipToIds;
    private Vector<eclContact>    accountManagerList;
    private Vector<eclContact>    activeManagerList;

    // default constructor
    public Properties()  { init (true); }

    /**
     * Copies containers so later edits to either side stay separate, but the manager entries still
     * refer to the same eclContact objects. A null active list in ref stays null here.
     */
    public Properties( Properties ref, boolean includeAccountManagers ) {
      init( includeAccountManagers );
      classifications = new UserClassificationSet( ref.classifications );
      for( Map.Entry<String,String> entry : ref.shipViaAcctNumList.entrySet() )
        shipViaAcctNumList.put( entry.getKey(), entry.getValue() );
      for( String enabledShipToId : ref.enabledShipToIds )
        enabledShipToIds.add( enabledShipToId );
      // Without account managers both lists keep their init state: empty, and null for the active
      // list.
      if( includeAccountManagers ) {
        for( eclContact accountManager : ref.accountManagerList )
          accountManagerList.add( accountManager );
        if( ref.activeManagerList != null ) {
          activeManagerList = new Vector<eclContact>();
          for( eclContact activeManager : ref.activeManagerList )
            activeManagerList.add( activeManager );
        }
      }
    }

    private void init( boolean inclAManagers ) {
      includeAccountManagers = inclAManagers;
      classifications = new UserClassificationSet();
      shipViaAcctNumList = new LinkedHashMap<String, String>();
      enabledShipToIds = new HashSet<String>();
      accountManagerList = new Vector<eclContact>();
      // Null rather than empty for the active list; copy and equals keep that distinction intact.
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
      // If either side was built without account managers, only the ship-via map and the enabled
      // ship-to set decide equality.
      return shipViaAcctNumList.equals( ref.shipViaAcctNumList ) && enabledShipToIds.equals( ref.enabledShipToIds );
    }

    /**
     * A JSONException is swallowed, so the view may hold only the entries added before the
     * failure.
     */
    @JsonIgnore
    public Object getViewJSON() {
      ViewJSON jview = new ViewJSON();
      try {
        jview.put( "Ship Via Account Numbers", new ViewJSONArray( eclContact.this.getShipViaAcctNumList() ) );
        jview.put( "Enabled ShipTo IDs", new ViewJSONArray( eclContact.this.getEnabledShipToIds() ) );
        jview.put( "Account Managers", new ViewJSONArray( accountManagerList, "getViewJSON" ) );
        jview.put( "Active Account Managers", new ViewJSONArray( activeManagerList, "getViewJSON" ) );
        jview.put( "User Classifications", classifications.getViewJSON() );
      } catch( JSONException e ) {}
      return jview;
    }

  }

  Properties properties;

// public instance properties

  private boolean      useEntityAddress;

  private eclAddress   address;

  private Vector<eclTelephone>    telephoneList = new Vector<eclTelephone>();

  private String               title;
  private String               fax;

  private Vector<eclEmailAddress> emailAddressList = new Vector<eclEmailAddress>();
  private Vector<eclCreditCard>   creditCardList   = new Vector<eclCreditCard>();

  private String               webAddress;

  private eclLogin             login;

  private eclSavedCartList     savedCarts  = new eclSavedCartList();
  private eclSavedCartList     productGroups = new eclSavedCartList();
  private eclSavedCartList     cpnData = new eclSavedCartList();

  private String               currentCartName = "default";
  private String               currentWishName = "default";

  private String               CPNDataSource   = "XML";

  private   eclUser            wuser;

  private   eclSavedCartList                originalCPNData = new eclSavedCartList();

  private   eclSavedCartList      savedQuotes = new eclSavedCartList();

  private   String                productGroupDataSource = "";
  private   String                externalID = "";

  private   String                multiAccountOwnerLoginID;
  private   String                multiAccountOwnerPassword;

// temp

  private   boolean               contactUpdateRequired;
  private   boolean               savePrefsRequired;

  private PasswordChangeTracker  passwordChangeTracker;

  private UserPropertySet userProperties;

  /**
   * Leaves wuser null; newContact fills every other field with defaults.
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
   * setUser runs before getContact, so the user is in place when the contact data is loaded.
   */
  public eclContact( eclUser user, String contact ) {
    this();
    setUser( user );
    getContact(user, contact);
  }

  /**
   * A plain copy includes account managers.
   */
  public eclContact( eclContact _cont ) { this( _cont, true ); }

  /**
   * this() runs first so every list and cart container exists before copy clears and refills them.
   */
  public eclContact( eclContact _cont, boolean includeAccountManagers ) {
    this();
    copy(_cont, includeAccountManagers);
  }

  /**
   * Resets the contact to a blank, unloaded state and can be reused on an existing object. wuser
   * and externalID keep their current values.
   */
  public void newContact() {

    name = new eclName();

    // Starts as a failure so a contact that is never loaded reports an error instead of success.
    status.setStatus( false, "Error: contact information has not been loaded" );

    properties = new Properties();
    userProperties = new UserPropertySet();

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

    contactUpdateRequired = false;
    savePrefsRequired = false;
    passwordChangeTracker = new PasswordChangeTracker();
  }

  public void copy( eclContact _cont ) {
    copy(_cont, true);
  }

  /**
   * Builds fresh name, address, telephone, email, card, login, cart and user-property objects from
   * the source. The user, status and account manager contacts are not duplicated: wuser and the
   * manager entries refer to the source's objects. The new-contact flag is always cleared,
   * originalCPNData is emptied rather than copied, and the pending update and save flags carry
   * over.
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

    // Each list is cleared before refilling, so copying into a contact that already holds data
    // replaces entries instead of appending to them.
    telephoneList.clear();

    for( int i = 0; i < _cont.getTelephoneListCount(); i++ )
      setTelephone( new eclTelephone( _cont.getTelephone(i) ) );

    title = _cont.getTitle();

    emailAddressList.clear();

    for( int i = 0; i < _cont.getEmailAddressListCount(); i++ )
      setEmailAddress( new eclEmailAddress( _cont.getEmailAddress(i) ) );

    creditCardList.clear();
    for( int i = 0; i < _cont.getCreditCardCount(); i++  )
      setCreditCard( new eclCreditCard( _cont.getCreditCard(i) ) );

    webAddress = _cont.getWebAddress();

    login = new eclLogin( _cont.getLogin() );

    wuser = _cont.wuser;

    properties = new Properties( _cont.properties, includeAccountManagers );

    userProperties = new UserPropertySet( _cont.userProperties );

    savedCarts.init();
    for( int i = 0; i < _cont.getSavedCartCount(); i++ )
      setSavedCart( new eclSavedCart( _cont.getSavedCart(i) ) );

    productGroups.init();
    for( int i = 0; i < _cont.getProductGroupCount(); i++ )
      setProductGroup( new eclSavedCart( _cont.getProductGroup(i) ) );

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
    // The password is never printed; any non-empty value shows as asterisks and null or empty
    // shows as blank.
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

    // Lists ship-via account numbers in the map's insertion order, one "key : value" per line.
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
   * Two contacts are equal only when both entity ID and contact ID match. A null entity ID is
   * never equal to anything, not even the same object.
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
   * Writes one tab-separated registration line: "1.0", timestamp, "New User:", entity ID, first
   * and last name, title, two telephone slots, email and login ID. The telephone slots only appear
   * when the contact has at least one telephone, and the email slot only when it has at least one
   * email address, so the column count varies.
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

      if(getTelephoneListCount()>0) {
        sb.append(getTelephone(0)!=null?getTelephone(0).getNumber():"").append(STRING_TAB);
        sb.append(getTelephone(1)!=null?getTelephone(1).getNumber():"").append(STRING_TAB);
      }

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

    // Anonymous submission is allowed only when the system permits it for this user; otherwise a
    // login is required.
    if( !eclSystem.isAllowAnonymous(user) && !user.isLoggedIn() ) {
      status.setSuccess( false );
      status.setMessage( "Error: you must be logged in to access this function" );
      return;
    }

    setUser(user);
    // Logged before either submit path runs, so attempts that later fail are logged as well.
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
        // A logged-in user signs the request with their own security element; others use the
        // anonymous one.
        if( user.isLoggedIn() ) {
          eclSystem.addSecurityElement( request, ContactUpdate, user );
        } else {
          eclSystem.addSecurityAnonElement( request, ContactUpdate, user );
        }
        createDocElement( request, ContactUpdate, false );

        // XMLSendRequest receives status, so the response outcome is recorded there.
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
   * REST path for a new contact. The request carries the placeholder ID "New", and the real ID is
   * taken from the response. Success requires the response's success field to equal "Yes" exactly;
   * any other value, including null, is treated as a failure with the response message.
   */
  public void submitNewERPContact( eclUser user ) {
    try {

        ContactNewRequest contNewReq = new ContactNewRequest();
        ContactNewResponse contNewResp = new ContactNewResponse();
        contNewReq.setContact(MappingUtil.mapEclContactToContact(this));
        contNewReq.getContact().setContactId("New");

        contNewResp = CallRESTAPI.contactNew(contNewReq, user);

        // A null response is reported as a communication failure rather than a rejection.
        if( contNewResp != null ) {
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

        // A duplicate-record exception is reported as an existing account; all other exceptions
        // are reported as communication failures.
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
    // Preferences file name follows the same <contactID>.xml rule used when a contact is created.
    updateERPContactAndPrefs( user, FileSettings.getAdminDir(), getContactID() + ".xml" );
  }



}
