package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.brinovia.external.CallRESTAPI;
import net.brinovia.external.MappingUtil;
import net.brinovia.external.ShipToQueryHelper;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.sprest.vo.Address;
import net.brinovia.sprest.vo.ContactNewRequest;
import net.brinovia.sprest.vo.ContactNewResponse;
import net.brinovia.sprest.vo.CustomerNewRequest;
import net.brinovia.sprest.vo.CustomerNewResponse;
import net.brinovia.sprest.vo.CustomerNewShipToResponse;
import net.brinovia.sprest.vo.CustomerShipToUpdateResponse;
import net.brinovia.sprest.vo.CustomerUpdateRequest;
import net.brinovia.sprest.vo.CustomerUpdateResponse;
import net.brinovia.sprest.vo.Entities;
import net.brinovia.sprest.vo.EntitiesCredit;
import net.brinovia.sprest.vo.PriceClass;
import net.brinovia.sprest.vo.ProductCertification;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.sprest.vo.Taxexemptcode;
import net.brinovia.sprest.vo.Telephone;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.user.classifications.EUPClassification;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;

/**
 * Defines an eclEntity data object and provides interface
 * methods to the XML web services to access and/or return
 * entity data for web use. An eclUser object defines who is asking for the
 * entity data.
 * <p>
 * An eclEntity includes all of the "persistent" data for a specific
 * customer/supplier. This data may include blind cost factors and
 * will be filtered for appropriate information based on the
 * eclUser object that is used to access the data.<br>
 * 
 */
public class eclEntity implements Serializable {

  /**
   * Trace indicator to output tracing information for the object
   * (set as a default value; always false for production use).
   */
  private boolean trace = false;

  /**
   * Status object that defines any error or successful conditions
   * for the object.
   */
  private eclStatus status = new eclStatus();

  /**
   * Enumeration of multiple get methods in this class
   */
  public static enum GetMethods {
    /**
     * getViewJSON uses these constant names as getter names. Renaming a getter means renaming its
     * constant too.
     */
    getStatus,
    getEntityID,
    getEntityName,        
    getBillToID,          
    getShipToCount,       
    getActiveShipTos,     
    getDefaultShipTo,    
    getBranchName,        
    getBranchID,          
    getAddress,           
    getContactCount,      
    getContactShortCount, 
    getCustomerTypeCount,
    getECommerceCount,    
    getFederalTaxID,      
    getTaxExemptCodeCount,
    getTaxExemptCodeList, 
    getEntityNoteCount,   
    getCredit,            
    getEmailAddressCount, 
    getCreditCardCount,   
    getUserDataCount,     
    getCertificationCount, 
    getProductCertificationList, 
    getProductCertificationListString, 
    getProductCertificationNames,
    getClassificationCount, 
    getShipViaIDCount, 
    getOrderStatusCount, 
    getWebAddress, 
    getInsideSalesperson, 
    getOutsideSalesperson, 
    getDefaultShipVia, 
    getARPassword, 
    getRemoteDiscount, 
    getCustomerPoints, 
    getLoginMessage, 
    getPendingOrderCount,
    getKeywords,
    getAllShipToCount,
    getAllShipTo, 
    getReleaseNumber, 
    getCustSelectCode,
    getAlternateAddress,
    getTelephoneList, 
    getPriceClassList,
    getTerms,
    getDefaultTaxCode
  }

  /**
   * Entity (customer/supplier) ID within the back office system. This
   * is the primary key for the object.
   */
  private String entityID;
  /**
   * Indicates if this is a new Entity to be added to the back office
   * system or not.
   * <ul>
   *   <li>true = a new entity to be added to the back office system
   *   <li>false = an existing entity or query for an existing entity
   * </ul>
   */
  private boolean newEntity;
  /**
   * Indicates if this is a new ship to Entity to be added to the back
   * office system or not.
   * <ul>
   *   <li>true = a new ship to entity to be added to the back office system
   *   <li>false = an existing entity or query for an existing entity
   * </ul>
   */
  private boolean newShipToEntity;
  /**
   * Company name for this entity.
   */
  private String entityName;
  /**
   * Bill to entity. This is the entity ID that this entity is a ship to
   * entity of.
   */
  private String billToID;
  /**
   * Entity's list of available ship to entities for this entity. If
   * this is a bill to entity shipToList contains a list of ship to
   * entities associated with this bill to entity. If this is a ship
   * to entity, this contains only this entity.
   */
  private Vector<eclShipTo> shipToList = new Vector<>();
  /**
   * Entity's list of inactive and active available ship to entities
   * for this entity. If this is a bill to entity shipToList contains
   * a list of ship to entities associated with this bill to entity.
   * If this is a ship to entity, this contains only this entity.
   */
  private Vector<eclShipTo> allShipToList = new Vector<>();
  /**
   * Entity address object.
   */
  private eclAddress address;
  /**
   * eCommerce branch name. The name of the branch at the entity.
   */
  private String branchName;
  /**
   * eCommerce branch ID. The ID of the branch at the entity.
   */
  private String branchID;
  /**
   * Vector list of eclContact ID's associated with this
   * entity. The Vector contains objects of type String.
   */
  private Vector contactList = new Vector<>();
  /**
   * Vector list of eclContactShort objects associated with this
   * entity. The Vector contains objects of type eclContactShort.
   */
  private Vector contactShortList = new Vector<>();
  /**
   * Vector list of customer types associated with this
   * entity. The Vector contains objects of type String.
   */
  private Vector customerTypeList = new Vector<>();
  /**
   * Vector list of eCommerce ID's associated with this
   * entity. The Vector contains objects of type String.
   */
  private Vector eCommerceList = new Vector<>();
  /**
   * Federal tax ID for this entity.
   */
  private String federalTaxID;
  /**
   * Vector list of eclTaxExemptCode objects associated with this
   * entity. A tax exempt code may be specific to a region
   * (state/city).
   */
  private Vector<eclTaxExemptCode> taxExemptCodeList = new Vector<>();
  /**
   * Vector list of eclNote objects associated with this entity.
   */
  private Vector entityNoteList = new Vector<>();
  /**
   * Credit information associated with this entity. This only applies
   * if this is a bill to entity.
   */
  private eclCredit credit;
  /**
   * Vector list of eclEmailAddress objects associated with this
   * entity.
   */
  private Vector emailAddressList = new Vector<>();
  /**
   * Web address URL that is associated with this entity.
   */
  private String webAddress;
  /**
   * Inside salesperson associated with this entity.
   */
  private String insideSalesperson;
  /**
   * Outside salesperson associated with this entity.
   */
  private String outsideSalesperson;
  /**
   * Default ship via to use for this entity.
   */
  private String defaultShipVia;
  /**
   * Remote discount percent to use for this entity.
   */
  private String remoteDiscount;
  /**
   * Entity optional accounts receivable password.
   */
  private String ARPassword;
  /**
   * Indicates if this entity can see/inquire on order history or
   * not.
   * <ul>
   *   <li>true = access to order history is prohibited
   *   <li>false = access to order history is granted
   * </ul>
   */
  private boolean hideOrderHistory;
  /**
   * Indicates if this entity can see account inquiry information
   * or not.
   * <ul>
   *   <li>true = account inquiry access is prohibited
   *   <li>false = account inquiry access is granted
   * </ul>
   */
  private boolean hideAccountInquiry;
  /**
   * Indicates if this entity can see/inquire on zero priced stock items
   * or not.
   * <ul>
   *   <li>true = access to zero priced stock items is prohibited
   *   <li>false = access to zero priced stock items is granted
   * </ul>
   */
  private boolean hideZeroPrice;
  /**
   * Login message associated with this entity.
   */
  private String loginMessage;
  /**
   * Vector list of eclCreditCard objects associated with this
   * entity.
   */
  private Vector creditCardList = new Vector<>();
  /**
   * Vector list of eclUserData objects associated with this
   * entity.
   */
  private Vector userDataList = new Vector<>();
  /**
   * Vector list of eclClassification objects associated with this
   * entity. The Vector contains objects of type eclClassification
   */
  private Vector<eclClassification> classifyList = new Vector<>();
  /**
   * Vector list of Shipping IDs associated with this
   * entity. The Vector contains objects of type String.
   */
  private Vector shipViaIDList = new Vector<>();
  /**
   * Vector list of eclOrderStatus objects associated with this
   * entity.
   */
  private Vector orderStatusList = new Vector<>();
  /**
   * New eclContact created during the newEntity() or newShipToEntity()
   * functions. This object can be examined or modified, and then
   * submitted to the back office system using the newEntity() or
   * newShipToEntity() functions.
   */
  private eclContact newContact;
  /**
   * Indicates if this entity has full available data or not.
   * <ul>
   *   <li>true = this is a partial ship to object without full data
   *   <li>false = this is a full entity object
   * </ul>
   */
  private boolean partialShipTo;
  /**
   * If this is a partial entity, the webUser is the user object that
   * should be used to getEntity when the full entity is required.
   */
  private eclUser webUser;
 /**
  * Indicates whether entity requires an order to have a purchase
  * number or not.
  * <ul>
  *   <li>true = purchase number required for orders to be placed
  *   <li>false = purchase number not required for orders to be placed.
  * </ul>
  */
  private boolean poRequired;
 /**
  * Indicates whether entity requires an order to have a release number
  * or not.
  * <ul>
  *   <li>true = release number required for orders to be placed
  *   <li>false = release number not required for orders to be placed.
  * </ul>
  */
  private boolean releaseRequired;
  
   /**
    *  the customer specific Customer Release Number
    */
  private String releaseNumber;
  
  /**
   * This is a customized string that will be passed back researved
   *  for what ever use the ERP wants for it.
   */
  private String custSelectCode; 
  
   /**
    * the customer\supplier Alternate Address
    */
  private eclAddress alternateAddress;
  
  /**
   * the customer payment terms
   */
  private String terms; 
  
   /**
    * this is the customer\supplier's default Tax Code
    */
  private String defaultTaxCode; 
  
   
 /**
  * List of orders from a customer/supplier that have not been
  * imported into the ERP system for processing.
  */
  private eclSavedCartList pendingOrders = new eclSavedCartList();
  /**
   * Customer loyalty reward points.
   */
  private double customerPoints;
  
   /**
    * This is a list of one or more full contacts, used for multi-instance carts. 
    */
  private Vector eclContactList = new Vector<>();
  
   /**
    * Arbitrary list of keywords for the entity. For example, "segments",
    * "APP", or "Other".
    */
  private String keywords;
  
  /**
   * Null until set. getPriceClass falls back to the default class when it is null.
   */
  private List<PriceClass> priceClassList;
  
  /**
   * Can become null through setProductCertificationList(List); initProductCertificationList
   * recreates it.
   */
  private List<eclProductCertification> productCertificationList = new Vector<>();

  private List<BasicContact> relatedContacts = new ArrayList<>();
  
  /**
   * Null until a telephone is set.
   */
  private List<Telephone> telephoneList;

  /**
   * eclEntity object default constructor. Once an eclEntity
   * has been instantiated for an entity, call the getEntity() method
   * with the appropriate eclUser object to access/return data.
   */
  public eclEntity() {
    initEntity();
  }

  /**
   * eclEntity object constructor with parameters. This generally is
   * only used to instantiate an eclEntity object when the site
   * is being configured.
   *
   * @param user      Current eclUser object that will be used to access the
   *                  data for this entity.
   * @param entity    The entity ID of the entity to be accessed.
   */
  public eclEntity(eclUser user, String entity) {
    // Loads immediately, so on return the status reflects the result of the inquiry.
    initEntity();
    getEntity(user, entity);
  }

  /**
   * Builds an entity from a REST Entities value without contacting the ERP.
   */
  public eclEntity(Entities customer) {
    initEntity();
    // A null, blank or 0 ID marks a customer that does not exist yet, and it is stored as New.
    if ((customer.getEntityId() != null && !(customer.getEntityId().equals("") || customer.getEntityId().equals("0")))) {
      this.entityID = customer.getEntityId();
    } else {
      this.entityID = "New";
    }    
    this.entityName = customer.getEntityName();
    eclAddress addr = new eclAddress();
    Address voAddr = null;
    // The first address becomes the main address and the second becomes the alternate; any further
    // ones are ignored. A null entry leaves the blank address set by initEntity.
    if ((customer.getEntitiesAddress() != null) && (customer.getEntitiesAddress().size() > 0)) {
      voAddr = (Address) customer.getEntitiesAddress().get(0);

      if (voAddr != null) {
        addr.setStreetLineOne(voAddr.getStreetLineOne());
        addr.setStreetLineTwo(voAddr.getStreetLineTwo());
        addr.setCity(voAddr.getCity());
        addr.setState(voAddr.getState());
        addr.setPostalCode(voAddr.getPostalCode());
        this.address = addr;
      }
      
      if(customer.getEntitiesAddress().size() > 1) {
        voAddr = (Address) customer.getEntitiesAddress().get(1);

        if (voAddr != null) {
          addr = new eclAddress();
          addr.setStreetLineOne(voAddr.getStreetLineOne());
          addr.setStreetLineTwo(voAddr.getStreetLineTwo());
          addr.setCity(voAddr.getCity());
          addr.setState(voAddr.getState());
          addr.setPostalCode(voAddr.getPostalCode());
          this.alternateAddress = addr;
        }
      }
    }

    // Only the first telephone is kept. telephoneList stays null when the value has none.
    if ((customer.getEntitiesTelephone() != null) && (customer.getEntitiesTelephone().size() > 0)) {
      if (this.telephoneList == null) {
        this.telephoneList = new ArrayList<>();
      }
      this.telephoneList.add(customer.getEntitiesTelephone().get(0));
    }

    // One email entry is always added, even when the value has no address.
    eclEmailAddress eAddr = new eclEmailAddress();
    String voEAddr = customer.getEmailaddress();
    eAddr.setAddress(voEAddr);
    this.emailAddressList.add((Object)eAddr);
    
    eclCredit cred = new eclCredit();
    // Credit limit and available credit must be numeric strings. A null or non-numeric value makes
    // parseDouble throw out of the constructor.
    if ((customer.getEntitiesCredit() != null) && (customer.getEntitiesCredit().size() > 0)) {
      EntitiesCredit voCred = (EntitiesCredit) customer.getEntitiesCredit().get(0);
      cred.setCreditLimit(Double.parseDouble(voCred.getCreditlimit()));
      cred.setCreditAvailable(Double.parseDouble(voCred.getCreditavailable()));
      cred.setOrderEntryOK(voCred.getOrderentryok());
      cred.setDescription(voCred.getDescription());
      this.credit = cred;
    }
    
    // The value's list is stored as is and may be null.
    this.priceClassList = customer.getEntitiesPriceClass();
    
    if (customer.getEntitiesProductCertifications() != null) {

      for (ProductCertification voProdCert : customer.getEntitiesProductCertifications()) {

        eclProductCertification prodCert = new eclProductCertification();
        prodCert.setName(voProdCert.getProductCertificationName());
        prodCert.setValue(voProdCert.getProductCertificationValue());
        prodCert.setField(voProdCert.getProductCertificationField());

        this.productCertificationList.add(prodCert);

      }

    }

    this.federalTaxID = customer.getFederaltaxid();
    this.terms = customer.getTerms();
    this.setBranchID(customer.getBranchId());
    this.insideSalesperson = customer.getInsideSalesperson();
    Taxexemptcode voCode = null;
    // Only tax exempt codes whose entity ID equals this entity's ID, compared case-sensitively,
    // are kept.
    if ((customer.getEntitiesTaxexemptcode() != null) && (customer.getEntitiesTaxexemptcode().size() >= 1)) {
      for (int i=0; i<customer.getEntitiesTaxexemptcode().size(); i++) {
        voCode  = (Taxexemptcode) customer.getEntitiesTaxexemptcode().get(i);
        if (this.entityID.equals(voCode.getEntityId())) {
          eclTaxExemptCode code = new eclTaxExemptCode();
          code.setCode(voCode.getCode());
          code.setCity(voCode.getCity());
          code.setState(voCode.getState());
          code.setExemptionNumber(voCode.getExemptionnumber());
          code.setExpirationDate(voCode.getExpirationdate());
          this.taxExemptCodeList.add(code);
        }
      }
    }
  }

  /**
   * Checks if this eclEntity object equals another eclEntity
   * object. The decision for this override is based on comparing the
   * result of matching entityIDs.
   *
   * @param o         eclEntity to check if this object is equal to or not.
   * @return          true if the objects are the same based, otherwise false.
   */
  @Override
  public boolean equals (Object o) {
    if (!(o instanceof eclEntity)) return false;
    eclEntity ent = (eclEntity)o;
    // Equality rests on entityID alone and is case-sensitive. An entity with a null ID equals
    // nothing. Two entities still holding the initial blank ID compare equal.
    return (this.entityID != null && this.entityID.equals(ent.getEntityID()));
  }

  @Override
  public int hashCode() {
    // Hashes the same field that equals compares, so equal entities share a hash code.
    return Objects.hash(this.entityID);
  }

  /**
   * Initialize the eclEntity object to its default values.
   */
  public void initEntity() {
    // A fresh or reset entity reports failure until a load or a call succeeds.
    status.setStatus(false, "Error: entity information has not been loaded");
    entityID = "";
    newEntity = false;
    newShipToEntity = false;
    entityName = "";
    billToID = "";
    shipToList.clear();
    allShipToList.clear();
    address = new eclAddress();
    alternateAddress = new eclAddress();
    branchName = "";
    branchID = "";
    contactList.clear();
    contactShortList.clear();
    customerTypeList.clear();
    eCommerceList.clear();
    federalTaxID = "";
    taxExemptCodeList.clear();
    entityNoteList.clear();
    credit = new eclCredit();
    emailAddressList.clear();
    defaultShipVia = "";
    remoteDiscount = "";
    ARPassword = "";
    hideOrderHistory = false;
    hideAccountInquiry = false;
    hideZeroPrice = false;
    loginMessage = "";
    creditCardList.clear();
    userDataList.clear();
    classifyList.clear();
    shipViaIDList.clear();
    orderStatusList.clear();
    webAddress = "";
    insideSalesperson = "";
    outsideSalesperson = "";
    partialShipTo = false;
    webUser = (eclUser)null;
    newContact = (eclContact)null;
    poRequired = false;
    releaseRequired = false;
    releaseNumber = "";
    custSelectCode = "";
    // Pending orders are reset too, so calling initEntity on a loaded object drops them.
    pendingOrders.init();
    customerPoints = 0;
    eclContactList.clear ();
    productCertificationList.clear();
    relatedContacts.clear();
    keywords = "";
    // Terms default to Cash rather than blank.
    terms = "Cash";
    defaultTaxCode = "";
  }

  /**
   * Copies the attributes from another eclEntity object to this object.
   *
   * @param _cent     eclEntity to copy attributes for.
   */
  public void copy(eclEntity _cent) {

    // Status, address, alternate address, credit, web user and new contact are shared with the
    // source, not copied. A later change made through either entity shows in both.
    this.status = _cent.getStatus();
    this.entityID = _cent.getEntityID();
    this.entityName = _cent.getEntityName();
    this.billToID = _cent.getBillToID();

    shipToList.clear();
    // Reading counts from the source calls its loadFullShipToData, so copying from a partial
    // ship-to fetches its full data first.
    for (int i = 0; i < _cent.getShipToCount(); i++) {
      setShipTo(_cent.getShipTo(i));
    }

    // setShipTo above also filled allShipToList. Clearing it again here leaves it an exact copy of
    // the source's full list.
    allShipToList.clear();
    for (int i = 0; i < _cent.getAllShipToCount(); i++) {
      setAllShipTo(_cent.getAllShipTo(i));
    }
    this.address = _cent.getAddress();
    this.alternateAddress = _cent.getAlternateAddress();
    this.branchName = _cent.getBranchName();
    this.setBranchID(_cent.getBranchID());

    // List entries are added one by one, but the element objects themselves are shared with the
    // source.
    contactList.clear();
    for (int i = 0; i < _cent.getContactCount(); i++) {
      setContact(_cent.getContact(i));
    }

    contactShortList.clear();
    for (int i = 0; i < _cent.getContactShortCount(); i++) {
      setContactShort(_cent.getContactShort(i));
    }

    customerTypeList.clear();
    for (int i = 0; i < _cent.getCustomerTypeCount(); i++) {
      setCustomerType(_cent.getCustomerType(i));
    }

    eCommerceList.clear();
    for (int i = 0; i < _cent.getECommerceCount(); i++) {
      setECommerce(_cent.getECommerce(i));
    }

    this.federalTaxID = _cent.getFederalTaxID();

    taxExemptCodeList.clear();
    for (int i = 0; i < _cent.getTaxExemptCodeCount(); i++) {
      setTaxExemptCode(_cent.getTaxExemptCode(i));
    }

    entityNoteList.clear();
    for (int i = 0; i < _cent.getEntityNoteCount(); i++) {
      setEntityNote(_cent.getEntityNote(i));
    }

    this.credit = _cent.getCredit();

    emailAddressList.clear();
    for (int i = 0; i < _cent.getEmailAddressCount(); i++) {
      setEmailAddress(_cent.getEmailAddress(i));
    }

    this.defaultShipVia = _cent.getDefaultShipVia();
    this.remoteDiscount = _cent.getRemoteDiscount();
    this.ARPassword = _cent.getARPassword();
    this.hideOrderHistory = _cent.isHideOrderHistory();
    this.hideAccountInquiry = _cent.isHideAccountInquiry();
    this.hideZeroPrice = _cent.isHideZeroPrice();
    this.loginMessage = _cent.getLoginMessage();

    creditCardList.clear();
    for (int i = 0; i < _cent.getCreditCardCount(); i++) {
      setCreditCard(_cent.getCreditCard(i));
    }

    userDataList.clear();
    for (int i = 0; i < _cent.getUserDataCount(); i++) {
      setUserData(_cent.getUserData(i));
    }

    classifyList.clear();
    for (int i = 0; i < _cent.getClassificationCount(); i++) {
      setClassification(_cent.getClassification(i));
    }

    shipViaIDList.clear();
    for (int i = 0; i < _cent.getShipViaIDCount(); i++) {
      setShipViaID(_cent.getShipViaID(i));
    }

    orderStatusList.clear();
    for (int i = 0; i < _cent.getOrderStatusCount(); i++) {
      setOrderStatus(_cent.getOrderStatus(i));
    }

    this.webAddress = _cent.getWebAddress();
    this.insideSalesperson = _cent.getInsideSalesperson();
    this.outsideSalesperson = _cent.getOutsideSalesperson();
    this.webUser = _cent.getWebUser();
    this.newContact = _cent.getNewContact();
    this.poRequired = _cent.isPORequired();
    this.releaseRequired = _cent.isReleaseRequired();
    this.releaseNumber = _cent.getReleaseNumber();
    this.custSelectCode = _cent.getCustSelectCode();

    // Pending orders are not copied; this entity's own pending orders are reset to empty.
    this.pendingOrders.init();

    // The full contact list is emptied, not copied from the source.
    eclContactList.clear ();

    this.customerPoints = _cent.getCustomerPoints();
    this.keywords = _cent.getKeywords();
    this.terms = _cent.getTerms();
    // Price classes and certifications are the source's own lists, so the two entities share them.
    this.priceClassList = _cent.getPriceClassList();

    this.productCertificationList = _cent.getProductCertificationList();

    // Related contacts are copied into new BasicContact objects and appended to any this entity
    // already holds.
    for(BasicContact relatedContact: _cent.getRelatedContacts()){
      relatedContacts.add(new BasicContact(relatedContact));
    }
  }

  /**
   * Debugs the eclEntity object (send output to the console).
   */
  public void debug() {
    System.out.println(" ");
    System.out.println("*** eclEntity Debug ***");
    System.out.println("trace = " + trace);
    status.debug();
    System.out.println("entityID = " + entityID);
    System.out.println("new entity = " + newEntity);
    System.out.println("new ship to entity = " + newShipToEntity);
    System.out.println("entity name = " + entityName);
    System.out.println("bill to ID = " + billToID);
    for (int i = 0; i < getShipToCount(); i++) {
      System.out.println("Ship to entityID = " + shipToList.elementAt(i).getEntityID() + " Name = " + shipToList.elementAt(i).getName());
    }
    for (int i = 0; i < getAllShipToCount(); i++) {
      System.out.println("AllShip to entityID = " + allShipToList.elementAt(i).getEntityID() + " Name = " + allShipToList.elementAt(i).getName());
    }
    System.out.println("entity address:");
    address.debug();
    System.out.println("alternate address:");
    alternateAddress.debug();
    System.out.println("branch name = " + branchName);
    System.out.println("branch ID = " + branchID);
    for (int i = 0; i < getContactCount(); i++) {
      System.out.println("contact ID = " + (String)contactList.elementAt(i));
    }
    for (int i=0; i<contactShortList.size(); i++) {
      ((eclContactShort)contactShortList.elementAt(i)).debug();
    }
    for (int i=0; i<customerTypeList.size(); i++) {
      System.out.println("customer type = " + (String)customerTypeList.elementAt(i));
    }
    for (int i=0; i<eCommerceList.size(); i++) {
      System.out.println("ECommerce ID = " + (String)eCommerceList.elementAt(i));
    }
    System.out.println("Federal tax ID = " + federalTaxID);
    for (int i=0; i<taxExemptCodeList.size(); i++) {
      taxExemptCodeList.elementAt(i).debug();
    }
    for (int i=0; i<entityNoteList.size(); i++) {
      ((eclNote)entityNoteList.elementAt(i)).debug();
    }
    credit.debug();
    for (int i=0; i<emailAddressList.size(); i++) {
      ((eclEmailAddress)emailAddressList.elementAt(i)).debug();
    }
    for (int i=0; i<creditCardList.size(); i++) {
      ((eclCreditCard)creditCardList.elementAt(i)).debug();
    }
    for (int i=0; i<userDataList.size(); i++) {
      ((eclUserData)userDataList.elementAt(i)).debug();
    }
    for (int i=0; i<classifyList.size(); i++) {
      classifyList.elementAt(i).debug();
    }
    for (int i=0; i<shipViaIDList.size(); i++) {
      System.out.println("ship via ID = " + (String)shipViaIDList.elementAt(i));
    }
    for (int i=0; i<orderStatusList.size(); i++) {
      ((eclOrderStatus)orderStatusList.elementAt(i)).debug();
    }
    System.out.println("web address = " + webAddress);
    System.out.println("inside salesperson = " + insideSalesperson);
    System.out.println("outside salesperson = " + outsideSalesperson);
    System.out.println("default ship via = " + defaultShipVia);
    System.out.println("remote discount = " + remoteDiscount);
    // The AR password is shown only as **** when set, so its value never reaches console output.
    System.out.println("AR password = " + (ARPassword != null && !ARPassword.isEmpty() ? "****" : ""));
    System.out.println("hide order history = " + hideOrderHistory);
    System.out.println("hide account inquiry = " + hideAccountInquiry);
    System.out.println("hide zero price stock items = " + hideZeroPrice);
    System.out.println("login message = " + loginMessage);
    System.out.println("partial shipto = " + partialShipTo);
    System.out.println("customer points = " + customerPoints);
    if (newContact != (eclContact)null) {
      newContact.debug();
    }
    System.out.println("isPORequired = " + poRequired);
    System.out.println("isReleaseRequired = " + releaseRequired);
    System.out.println("release number = " + releaseNumber);
    System.out.println("customer select code = " + custSelectCode);
    for (int i = 0; i < pendingOrders.getSavedCartCount(); i++) {
      pendingOrders.getSavedCart(i).debug();
    }
    for (int i = 0; i < getEclContactCount(); i++) {
      ((eclContact)eclContactList.elementAt(i)).debug();
    }
    System.out.println("keywords = " + keywords);
    System.out.println("terms = " + terms);
    
      for (int i =0; i < this.productCertificationList.size(); i++) {
        System.out.println("productCertification " + productCertificationList.get(i).getName() + " Field = " + productCertificationList.get(i).getField() + " Value = " + productCertificationList.get(i).getValue());
      }
   }

  /**
   * Calls the back office system to create a new entity (customer/supplier) for the
   * user and populates the entity with the returned values.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   */
  public void newEntity(eclUser user) {
    // The flags and the blank ID must be set before createDocElement runs. It reads them to add
    // New="Yes" and to leave BillTo out.
    setNewEntity(true);
    setNewShipToEntity(false);
    setEntityID("");
    // The registration log line is written before any ERP call, so it records the attempt whether
    // or not creation succeeds.
    customerCreationLogging();
    if (!eclSystem.isRestAPIActive()) {
      try {
        //Call the Create New entity on the ERP server
        String template = eclSystem.getCustomerTemplate(user);
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityNew = eclSystem.createElement(request, IDMS_XML, "EntityNewSubmit");
        //Anon Xml
        if (eclSystem.getAnonUser(user).length() > 0) {
          // The anonymous security element is added only when an anonymous user is configured.
          // Otherwise this request carries no security element.
          eclSystem.addSecurityAnonElement(request, EntityNew, user);
        }
        // The customer template is sent as a TemplateOverride, and credit cards are not sent on
        // create.
        createDocElement(request, EntityNew, false, true, template);
        if (isTrace()) {
          System.out.println("");
          System.out.println("New Entity Submit");
          eclSystem.XMLDocDebug(request);
        }
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", false);
        // The response overwrites this object, including the entity ID assigned by the back
        // office.
        loadEntityData(user, doc);
        //Log the contact creation for the new entity
        newContact.contactCreationLogging(getEntityID());        
        if (newContact != (eclContact)null) {
          newContact.getStatus().setStatus(true, "ok");
        }

      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::newEntity Exception", "communication problem with the Eclipse server, customer: " + user.getEntity().getEntityName() + " contact: " +
                        user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {

      //Create the entity and contact through the REST API
      setEntityID(newERPSystemEntity(user));
    }
  }
  /**
   * Calls the ERP to create a new entity (customer) and its contact for the
   * user.
   *
   * @param user      Current eclUser object with authentication information.
   * @return          the new EntityID
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   */
  public String newERPSystemEntity(eclUser user) {
    String retEntityID = "";
    try {
      // The template copy is skipped for the ERP named in this check (compared case-insensitively)
      // and when no customer template is configured.
      if (!(eclSystem.getErpSystem().equalsIgnoreCase("Ximple"))) {
        if (!(eclSystem.getCustomerTemplate(user).isEmpty())) {
          //Get Existing Customer Info from template
          eclUser _tempuser = new eclUser(user.getSiteCode());
          _tempuser.eclMasterUserLogin(eclSystem.getCustomerTemplate(user), this.entityID , user.getTomcatID()); //Master login
          if (_tempuser.getStatus().isSuccess()) {
            // With a template, branch, terms, credit, price classes and certifications come from
            // the entity loaded by the master login. The credit, price class and certification
            // objects are shared with that entity, not copied.
            setBranchID(_tempuser.getEntity().getBranchID());
            setTerms(_tempuser.getEntity().getTerms());
            setCredit(_tempuser.getEntity().getCredit());
            setPriceClassList(_tempuser.getEntity().getPriceClassList());
            setProductCertificationList(_tempuser.getEntity().getProductCertificationList());
            // The template's tax exempt codes are appended to any codes already held.
            for (int i = 0; i < _tempuser.getEntity().getTaxExemptCodeCount(); i++) {
              setTaxExemptCode(_tempuser.getEntity().getTaxExemptCode(i));
            }
            // The federal tax ID is blanked so the template's value is not sent for the new
            // customer.
            setFederalTaxID("");
          } else {
            eclSystem.alert(LogCategory.User, LogLevel.Error, "New ERP System Entity Template Error", "eclEntity::newERPSystemEntity new customer template error, unable to retrieve template information - " + _tempuser.getStatus().getMessage());
          }
        }
      }

      CustomerNewRequest custNewReq = new CustomerNewRequest();
      CustomerNewResponse custNewResp = new CustomerNewResponse();
      ContactNewRequest contNewReq = new ContactNewRequest();
      ContactNewResponse contNewResp = new ContactNewResponse();
      // newContact must be set before this call. It is mapped into the customer request here and
      // again into the follow-up contact request.
      custNewReq.setContact(MappingUtil.mapEclContactToContact(this.newContact));
      custNewReq.setEntity(MappingUtil.mapEclEntityToEntity(this));
      custNewReq.setCustomerTemplateId(eclSystem.getCustomerTemplate(user));
      custNewResp = CallRESTAPI.customerNew(custNewReq, user);
      if (custNewResp != null) {
        // For the customer response, success is the literal Yes compared case-insensitively.
        if ("Yes".equalsIgnoreCase(custNewResp.getStatus().getSuccess())) {
          retEntityID = custNewResp.getEntity().getEntityId();
          // The new ID is stored only as billToID. entityID is left as it was, and the ID is
          // handed back through the return value.
          setBillToID(custNewResp.getEntity().getEntityId());
          contNewReq.setContact(MappingUtil.mapEclContactToContact(this.newContact));
          // The contact request is tied to the ID the ERP has just assigned.
          contNewReq.getContact().setEntityId(retEntityID);
          //Log the contact creation for the new entity
          this.newContact.contactCreationLogging(retEntityID);
          contNewResp = CallRESTAPI.contactNew(contNewReq, user);
          // newContact is replaced by an empty contact that afterwards holds only the new contact
          // ID and status. The submitted contact details are no longer kept here.
          this.newContact = new eclContact();
          if (contNewResp != null) {
            // For the contact response, only exactly Yes counts as success.
            if ("Yes".equals(contNewResp.getStatus().getSuccess())) {
              newContact.setContactID(contNewResp.getContact().getContactId());
              newContact.getStatus().setStatus(true, "ok");
              status.setStatus(true, "New Contact created");
            } else {
              // A duplicate login is recognised by the substring Already Exists in the ERP
              // message.
              if (contNewResp.getStatus().getMessage().contains("Already Exists")) {
                eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", "LoginID already exists in the ERP system for the customer: " + user.getEntity().getEntityName() + " LoginID : " + user.getContact().getLogin().getLoginID());
                newContact.getStatus().setStatus(false, contNewResp.getStatus().getMessage());
                status.setStatus(false, "LoginID already exists in the ERP system");
              } else {
                eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", "Communication problem with the ERP system during contactNew, customer: " + user.getEntity().getEntityName() + " contact: " +
                                user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
                newContact.getStatus().setStatus(false, contNewResp.getStatus().getMessage());
                status.setStatus(false, contNewResp.getStatus().getMessage());
              }
            }
          } else {
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", "Communication problem with the ERP system during contactNew, customer: " + user.getEntity().getEntityName() + " contact: " +
                            user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
            status.setStatus(false, "Exception Error: communication problem with the ERP system");
          }
        } else {
          if (custNewResp.getStatus().getMessage().contains("Already Exists")) {
            newContact.getStatus().setStatus(false, custNewResp.getStatus().getMessage());
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", "LoginID already exists in the ERP system for the customer: " + user.getEntity().getEntityName() + " LoginID : " + user.getContact().getLogin().getLoginID());
            status.setStatus(false, custNewResp.getStatus().getMessage());
          } else {
            newContact.getStatus().setStatus(false, custNewResp.getStatus().getMessage());
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", custNewResp.getStatus().getMessage() + " - + - " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " +
                            user.getContact().getName().getLastName());
            status.setStatus(false, custNewResp.getStatus().getMessage());
          }
        }
      } else {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Error", "Communication problem with the ERP system during customerNew, customer: " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " +
                        user.getContact().getName().getLastName());
        status.setStatus(false, "Exception Error: communication problem with the ERP system");
      }
    } catch (Exception ex) {
      eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::newERPSystemEntity Exception", "Communication problem with the ERP system, customer: " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() +
                      " " + user.getContact().getName().getLastName() + " - " + ex.getMessage(), ex);
      status.setStatus(false, "Exception Error: communication problem with the ERP system");
    }
    // Returns the new customer ID once customerNew succeeds, even if the contact step failed, and
    // "" otherwise. Check status for the outcome of the contact step.
    return retEntityID;
  }

  /**
  * Logs the customer submit
  */
  public void customerCreationLogging() {
      // Builds one tab-separated registration record. The fields are a leading format field, the
      // timestamp, a label, the name, both street lines, city, state, postal code and country,
      // then the first email when there is one. Every field, including the last, is followed by a
      // tab.
      StringBuilder sb = new StringBuilder();
      final String STRING_TAB = "\t";
      
      sb.append("1.0").append(STRING_TAB);
      sb.append(eclSystem.getCurrentDateTimeShort()).append(STRING_TAB);
      sb.append("New Customer:").append(STRING_TAB);
      sb.append(getEntityName()).append(STRING_TAB);
      sb.append(getAddress().getStreetLineOne()).append(STRING_TAB);
      sb.append(getAddress().getStreetLineTwo()).append(STRING_TAB);
      sb.append(getAddress().getCity()).append(STRING_TAB);
      sb.append(getAddress().getState()).append(STRING_TAB);
      sb.append(getAddress().getPostalCode()).append(STRING_TAB);
      sb.append(getAddress().getCountry()).append(STRING_TAB);
      // The email field is appended only when an entry exists. A null entry contributes an empty
      // field.
      if (getEmailAddressCount() > 0) {
          sb.append(getEmailAddress(0) != null ? getEmailAddress(0).getAddress() : "").append(STRING_TAB);
      }
     eclSystem.logUserRegistration(sb.toString());
     sb.setLength(0);
  }

  /**
   * Calls the back office system to create a new ship to entity (customer/supplier)
   * for the logged in user's bill to entity.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   */
  public void newShipToEntity(eclUser user) {
    // A new ship-to is attached to the logged-in user's bill-to, so the call is refused when no
    // user is logged in.
    if (!user.isLoggedIn()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    setNewEntity(false);
    setNewShipToEntity(true);
    setEntityID("");
    // The new ship-to is billed to the user's entity and starts with a blank ID, which the
    // response load fills in.
    setBillToID(user.getEntityID());
    // The user's contact ID is appended to the contact list so it is sent in ContactIDList.
    // Repeated calls append it again.
    setContact(user.getContactID());
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityUpdate = eclSystem.createElement(request, IDMS_XML, "EntityNewSubmit");
        eclSystem.addSecurityElement(request, EntityUpdate, user);
        // The user's entity ID is sent as the TemplateOverride entity ID.
        createDocElement(request, EntityUpdate, false, true, user.getEntityID());
        if (isTrace()) {
          System.out.println("");
          System.out.println("New Ship To Entity Submit");
          eclSystem.XMLDocDebug(request);
        }
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", false);
        loadEntityData(user, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::newShipToEntity Exception", "Communication problem with the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                        " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {
      //Use the REST API for the new ERP ship to
      newErpShipToEntity(user);

    }
  }

  /**
   * ERP new ship to.
  *
   * @param user      Current eclUser object with authentication information.
   *
   */
  public void newErpShipToEntity(eclUser user) {

    CustomerNewRequest newRequest = new CustomerNewRequest();
    CustomerNewShipToResponse newResponse = new CustomerNewShipToResponse();

    // The ERP request is keyed on the bill-to, so entityID is overwritten with billToID before
    // mapping. It keeps that value after the call.
    setEntityID(getBillToID());
    newRequest.setEntity(MappingUtil.mapEclToShipToEntity(this));
    // The bill-to ID doubles as the customer template ID.
    newRequest.setCustomerTemplateId(this.getEntityID());
    try {
      newResponse = CallRESTAPI.customerNewShipTo(newRequest, user);
      if (newResponse != null) {
        List<ShipToEntity> shipTos = newResponse.getEntityList();
        // Returned ship-tos are added before the status is checked, so they are kept even when the
        // ERP reports failure. setShipTo skips IDs already held.
        for (ShipToEntity shipTo : shipTos) {
          setShipTo(MappingUtil.createShipTo(shipTo));
        }
        if ("Yes".equalsIgnoreCase(newResponse.getStatus().getSuccess())) {
          status.setStatus(true, "Ok");
        } else {
          status.setStatus(false, newResponse.getStatus().getMessage());
        } 
      } else {
        //Null response                  
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::newErpShipToEntity Error", "Communication problem with the ERP server, customer: " + this.getEntityID() + " " + this.getEntityName());
        status.setStatus(false, "Exception Error: communication problem with the ERP server");
      }
    } catch (Exception e) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::newErpShipToEntity Exception", "Communication problem with the ERP server, customer: " + this.getEntityID() + " " + this.getEntityName() + " - " + e.getMessage(), e);
      status.setStatus(false, "Exception Error: communication problem with the ERP server");
    }
  }

  /**
   * Calls the back office system to update an existing entity (customer/supplier) with the entity
   * data.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   */
  public void updateEntity(eclUser user) {
    
    if (!user.isLoggedIn()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    if (!eclSystem.isRestAPIActive()) {
      try {
        setNewEntity(false);
        setNewShipToEntity(false);
        // An update always targets the logged-in user's entity, whatever ID this object held
        // before.
        setEntityID(user.getEntityID());
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityUpdate = eclSystem.createElement(request, IDMS_XML, "EntityUpdateSubmit");
        eclSystem.addSecurityLoginElement(request, EntityUpdate, user);
        // Entity updates send credit card data; ship-to updates do not.
        createDocElement(request, EntityUpdate, true, true, "");
        if (isTrace()) {
          System.out.println("");
          System.out.println("Update Entity Submit");
          eclSystem.XMLDocDebug(request);
        }
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        // The response reloads this object, replacing local edits with the values the back office
        // now holds.
        loadEntityData(user, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::updateEntity Exception", "communication problem with the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                        " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {

      updateErpEntity(user);
    }
  }

  /**
   * Calls the ERP to update an existing entity (customer/supplier) with the entity
   * data.
   *
   * @param user      Current eclUser object with authentication information.
   * @return     retEntityID = The reteurned EntityID.
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   */
  public String updateErpEntity(eclUser user) {
    String retEntityID = "";
    try {
      setNewEntity(false);
      setNewShipToEntity(false);
      // Like the XML path, this always updates the logged-in user's entity.
      setEntityID(user.getEntityID());
      CustomerUpdateRequest updateReq = new CustomerUpdateRequest();
      CustomerUpdateResponse updateResp = new CustomerUpdateResponse();
      updateReq.setEntities(MappingUtil.mapEclEntityToEntity(this));
      updateResp = CallRESTAPI.customerUpdate(updateReq, user);
      if (updateResp != null) {
        if ("Yes".equalsIgnoreCase(updateResp.getStatus().getSuccess())) {
          status.setStatus(true, "Ok");
          // The returned ID is taken only on success; otherwise "" is returned.
          retEntityID = updateResp.getEntities().getEntityId();
        } else {
          status.setStatus(false, updateResp.getStatus().getMessage());
        }
      } else {//Null response                  
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::updateEntity Error", "Communication problem with the External ERP, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContactID() + " " +
                        user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
        status.setStatus(false, "Exception Error: communication problem with the ERP server");
      }
    } catch (Exception e) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::updateEntity Exception", "Communication problem with the External ERP, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " +
                      user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
      status.setStatus(false, "Exception Error: communication problem with the External ERP");
    }
    return retEntityID;
  }

  /**
   * Calls the back office system to update an existing ship to entity
   * (customer/supplier) with the entity data.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             eclStatus
   * @see             eclSystem
   */
  public void updateShipToEntity(eclUser user) {
    if (!user.isLoggedIn()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    setNewEntity(false);
    setNewShipToEntity(false);
    // The ship-to keeps its own entityID; only billToID is reset to the user's entity before the
    // submit.
    setBillToID(user.getEntityID());
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityUpdate = eclSystem.createElement(request, IDMS_XML, "EntityUpdateSubmit");
        eclSystem.addSecurityLoginElement(request, EntityUpdate, user);
        // Ship-to updates are sent without credit card data.
        createDocElement(request, EntityUpdate, false, true, "");
        if (isTrace()) {
          System.out.println("");
          System.out.println("Update Ship To Entity Submit");
          eclSystem.XMLDocDebug(request);
        }
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        loadEntityData(user, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::updateShipToEntity Exception", "Communication problem with the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                        " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communicaton problem with the Eclipse server");
      }
    } else {
      //Update the ship to through the ERP
      updateERPShipToEntity(user);
    }
  }

  /**
   * Calls the ERP to update an existing ship to entity (customer/supplier) with the entity data.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             eclStatus
   * @see             eclSystem
   */
  private void updateERPShipToEntity(eclUser user) {
    CustomerUpdateRequest updateReq = new CustomerUpdateRequest();
    CustomerShipToUpdateResponse shipToUpdateResp = new CustomerShipToUpdateResponse();
    updateReq.setEntities(MappingUtil.mapEclToShipToEntity(this));
    //Call update ship to rest api
    try {
      shipToUpdateResp = CallRESTAPI.customerShipToUpdate(updateReq, user);
      if (shipToUpdateResp != null) {
        if ("Yes".equalsIgnoreCase(shipToUpdateResp.getStatus().getSuccess())) {
          status.setStatus(true, "Ok");
        } else {//Fault  
          status.setStatus(false, shipToUpdateResp.getStatus().getMessage());
        }
      } else {//No response from the REST API
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::updateERPShipToEntity Error", "communication problem with the External ERP, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " +
                        user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
        status.setStatus(false, "Exception Error: communication problem with the ERP server");
      }
    } catch (Exception e) {
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::updateERPShipToEntity Exception", "Communication problem with the External ERP, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " +
                      user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
      status.setStatus(false, "Exception Error: communication problem with the External ERP");
    }
  }

  /**
   * Calls the back office system to retrieve an entity (customer/ship to) data into
   * the eclEntity object.
   *
   * @param user      Current eclUser object with authentication information.
   * @param entity    Company/Customer ID for the entity (customer/supplier) to retrieve data for.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   * @see             net.brinovia.eclUser
   * @see             eclEntity#loadEntityData(eclUser, org.w3c.dom.Document)
   */
  public void getEntity(eclUser user, String entity) {
      // This overload always loads ship-to data as well.
      getEntity(user, entity, true);
  }

  /**
   * Calls the back office system to retrieve an entity (customer/ship to) data into
   * the eclEntity object.
   *
   * @param user      Current eclUser object with authentication information.
   * @param entity    Company/Customer ID for the entity (customer/supplier) to retrieve data for.
   * @param loadShipTo Load the ship to Entities.
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   * @see             net.brinovia.eclUser
   * @see             eclEntity#loadEntityData(eclUser, org.w3c.dom.Document)
   */
  public void getEntity(eclUser user, String entity, boolean loadShipTo) {
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
        eclSystem.addSecurityElement(request, EntityInquiry, user);
        eclSystem.createTextElement(request, EntityInquiry, "EntityID", entity);
        // Credit card data is not requested for plain inquiries.
        eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "No");
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        loadEntityData(user, doc, loadShipTo);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::getEntity Exception", "Communication problem with the Eclipse server, customer#: " + entity + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {
      try {
        eclEntity _gent = CallRESTAPI.customerInquiry(entity, user);

        // When the inquiry returns no ship-tos, one is supplied: either the user's default from
        // the ship-to query, or a ship-to built from the inquired entity itself. The result
        // therefore always has at least one ship-to.
        if (_gent.getShipToCount() == 0) {
          if (eclSystem.isRestAPIShipToQueryActive()) {
            //use the default ship to from the query
            _gent.setShipTo(user.getDefaultShipToFromShipToQuery());
          } else {
            //Use the single ship to from the customer Inquiry object
            eclShipTo _ship = new eclShipTo(_gent);
            // The ship-to built from the entity is flagged as default, so getDefaultShipTo finds
            // it at once.
            _ship.setDefaultShip(true);
            _gent.setShipTo(_ship);
          }
        }
        // On failure only the status changes and the object keeps its previous data. On success,
        // copy replaces it.
        if (_gent.getStatus().isSuccess() != true) {
          status.setStatus(false, _gent.getStatus().getMessage());
        } else {
          copy(_gent);
          status.setStatus(true, "Ok");
        }
      } catch (Exception e) {
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::getEntity Exception", "Communication problem with the SPRest data service, customer#: " + entity + " - " + e.getMessage(), e);
        status.setStatus(false, "Exception Error: communication problem with the SPRest data service");
      }
    }
  }

  /**
   * Calls the back office system to retrieve company entity (supplier) data into
   * the eclEntity object.
   *
   * @param user      Current eclUser object with authentication information.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   * @see             net.brinovia.eclUser
   * @see             eclEntity#loadEntityData(eclUser, org.w3c.dom.Document)
   */
  public void getCompanyEntity(eclUser user) {
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
        eclSystem.addSecurityCompanyElement(request, EntityInquiry, user);
        eclSystem.createTextElement(request, EntityInquiry, "EntityID", eclSystem.getCompanyID());
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        loadEntityData(user, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::getCompanyEntity Exception", "communication problem with the Eclipse server, customer#: " + eclSystem.getCompanyID() + " - " + e.getMessage());
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {
      //Call the Company Entity method on the ERP server
      eclUser tempUser = new eclUser(user.getSiteCode());
      // A temporary master login with the company ID must succeed before the inquiry. The inquiry
      // itself runs with the caller's user, and the temporary login is logged out afterwards.
      tempUser.eclMasterUserLogin(eclSystem.getCompanyID(), "", user.getTomcatID());
      if (!tempUser.isLoggedIn()) {
        eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclEntity::getCompanyEntity Error", "unable to log in ");
        status.setStatus(false, tempUser.getStatus().getMessage());
        return;
      }
      try {
        eclEntity _comp = CallRESTAPI.customerInquiry(eclSystem.getCompanyID(), user);
        this.copy(_comp);
        status.setStatus(true, "Ok");
      } catch (Exception e) {
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::getCompanyEntity Exception", "communication problem with the SPRest data service, customer#: " + eclSystem.getCompanyID() + " - " + e.getMessage());
        status.setStatus(false, "Exception Error: communication problem with the SPRest data service");
      }
      tempUser.eclUserLogout();
    }
  }

  /**
   * Calls the back office system to retrieve an entity (customer/supplier) data into
   * the eclEntity object.
   *
   * @param user      User login authentication.
   * @param eid       the entity id.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   * @see             net.brinovia.eclUser
   * @see             eclEntity#loadEntityData(eclUser, org.w3c.dom.Document)
   */
  public void getEntitySitePass(eclUser user, String eid) {

    if (!user.isLoggedIn()) {
      status.setStatus(false, "Error: you must be logged in to access this function");
      return;
    }
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        org.w3c.dom.Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
        // Uses the site-pass security element rather than the user login element.
        eclSystem.addSecuritySitePassElement(request, EntityInquiry, user);
        eclSystem.createTextElement(request, EntityInquiry, "EntityID", eid);
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        loadEntityData(user, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::getEntitySitePass Exception", "communication problem with the Eclipse server, customer#: " + eid + " - " + e.getMessage());
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {
      //Call the Entity Inquiry method on the ERP server
      try {
        eclEntity _gent = CallRESTAPI.customerInquiry(eid, user);
        this.copy(_gent);
        status.setStatus(true, "Ok");
      } catch (Exception e) {
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::getEntitySitePass Exception", "communication problem with the SPRest data service, customer#: " + eid + " - " + e.getMessage());
        status.setStatus(false, "Exception Error: communication problem with the SPRest data service");
      }
    }
  }

  /**
   * Calls the back office system to retrieve the entity (customer/supplier) data
   * of a list of ship tos.
   *
   * @param user      User login authentication.
   * @param ships     Vector of shipTo's to retrieve.
   *
   * @see             net.brinovia.eclStatus
   * @see             net.brinovia.eclSystem
   * @see             net.brinovia.eclUser
   * @see             eclEntity#loadShipListData(eclUser, Vector, org.w3c.dom.Document)
   */
  protected void getEntityShipList(eclUser user, Vector ships) {
    if (!eclSystem.isRestAPIActive()) {
      try {
        org.w3c.dom.Document request = eclSystem.createDocument();
        org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
        // One EntityInquiry element per ship-to goes into a single request. loadShipListData pairs
        // the returned Entity elements with this vector by position, so the response must keep the
        // request order.
        for (int i = 0; i < ships.size(); i++) {
          eclShipTo tship = (eclShipTo)ships.elementAt(i);
          org.w3c.dom.Element EntityInquiry = eclSystem.createElement(request, IDMS_XML, "EntityInquiry");
          eclSystem.addSecurityElement(request, EntityInquiry, user);
          eclSystem.createTextElement(request, EntityInquiry, "EntityID", tship.getEntity().getEntityID());
          eclSystem.createTextElement(request, EntityInquiry, "IncludeCreditCardData", "No");
        }
        org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, status, "", true);
        loadShipListData(user, ships, doc);
      } catch (Exception e) {
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::getEntityShipList Exception", "Communication problem with the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " +
                        user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage());
        status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
      }
    } else {
      // Under the REST API this call only raises an alert and fails the status.
      eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "Get Entity ShipList function called and NYI", "eclEntity:getEntityShipList() called and NYI for SPEST");
      status.setStatus(false, "Exception Error: eclEntity:getEntityShipList() called and NYI for SPEST");
    }
  }

  /**
   * Loads an XML document with entity (customer/supplier) data into the
   * eclEntity object. It is checked for success or error based on
   * the content.
   *
   * @param user      Current eclUser object with authentication information.
   * @param doc       The XML document to read data from.
   *
   * @see             net.brinovia.eclStatus
   * @see             eclEntity#getEntity(eclUser, String)
   * @see             eclEntity#newEntity(eclUser)
   * @see             eclEntity#newShipToEntity(eclUser)
   * @see             eclEntity#updateEntity(eclUser)
   * @see             eclEntity#updateShipToEntity(eclUser)
   * @see             eclEntity#loadFullShipToData()
   */
  protected void loadEntityData(eclUser user, org.w3c.dom.Document doc) {
    loadEntityData(user, doc, true);
  }

  /**
   * Loads an XML document with entity (customer/supplier) data into the
   * eclEntity object. It is checked for success or error based on
   * the content.
   *
   * @param user      Current eclUser object with authentication information.
   * @param doc       The XML document to read data from.
   * @param loadShipTo Load ship to Entity records.
   * @see             net.brinovia.eclStatus
   * @see             eclEntity#getEntity(eclUser, String)
   * @see             eclEntity#newEntity(eclUser)
   * @see             eclEntity#newShipToEntity(eclUser)
   * @see             eclEntity#updateEntity(eclUser)
   * @see             eclEntity#updateShipToEntity(eclUser)
   * @see             eclEntity#loadFullShipToData()
   */
  protected void loadEntityData(eclUser user, org.w3c.dom.Document doc, boolean loadShipTo) {
    try {
      // The response status is read first, and entity data is parsed only when it reports success.
      status.loadStatus(user, doc);
      if (status.isSuccess()) {
        // Only the first Entity element in the response is loaded into this object.
        org.w3c.dom.NodeList entityList = doc.getElementsByTagName("Entity");
        org.w3c.dom.Element entityNode = (org.w3c.dom.Element)entityList.item(0);
        loadEntityData(entityNode);
        Vector shiptos = new Vector();
        boolean loadShipToData = true;
        for (int i = 0; i < getShipToCount(); i++) {
          // Ship-to entries that carry this entity's own ID stand for the bill-to itself. They are
          // pointed at this object, so the bill-to ship-to shares this entity's data instead of
          // holding a second copy. Every other entry is collected for one batched inquiry.
          if (!getEntityID().equalsIgnoreCase(getShipTo(i).getEntityID())) {
            shiptos.addElement(getShipTo(i));
            // A single partial entry turns off the batched load for the whole list. Each partial
            // entry keeps the user instead, so its getters can fetch full data on first use
            // through loadFullShipToData.
            if (getShipTo(i).getEntity().isPartialShipTo()) {
              loadShipToData = false;
              getShipTo(i).getEntity().setWebUser(user);
            }
          } else {
            getShipTo(i).setEntity(this);
          }
        }
        // Default selection below runs only after a batched load. With partial entries, or with
        // loadShipTo false, the default flags stay as the response delivered them.
        if (shiptos.size() > 0) {
          //Load Ship To Data
          if ((loadShipTo) && (loadShipToData)) {
            getEntityShipList(user, shiptos);
            boolean defaultFound = false;
            for (int i = 0; i < getShipToCount(); i++) {
              // Only the first ship-to flagged as default keeps the flag, and all later ones are
              // cleared. Flags on entries 1 and 3 leave only entry 1 as the default.
              if (defaultFound != true && getShipTo(i).isDefaultShip()) {
                defaultFound = true;
              } else {
                getShipTo(i).setDefaultShip(false);
              }
            }           
            // Check if bill to is full shipto
            if (!defaultFound) {
              // When no entry was flagged, the bill-to entry is preferred if its credit allows
              // order entry and it is active. getShipTo(String) returns a fresh eclShipTo when the
              // bill-to is not in the list.
              eclShipTo btst = getShipTo(getEntityID());
              if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
                btst.setDefaultShip(true);
                defaultFound = true;
              }              
            }
            // The next choice is the first entry in sorted order that is both active and open for
            // order entry. The loop stops at the first hit, so only one entry gets the flag.
            if (!defaultFound) {
              //Not found choose first ship to that is active and orderEntryOK              
              for (int i = 0; i < getShipToCount(); i++) {
                if (getShipTo(i).getEntity().getCredit().isOrderEntryOK() && getShipTo(i).isActive()) {
                  getShipTo(i).setDefaultShip(true);
                  defaultFound = true;
                  break;
                }
              }
            }
            // With no qualifying entry at all, entry 0 of the sorted list becomes the default.
            // After a batched load, exactly one ship-to carries the flag.
            if (!defaultFound) {
              //still not found defaults to first ship to
              getShipTo(0).setDefaultShip(true);
            }
          }
        }
      }
    } catch (Exception e) {
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::loadEntityData Exception", "Unable to load entity data from the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                      " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage());
      status.setStatus(false, "Exception Error: unable to load entity data from the Eclipse server");
    }
  }

  /**
   * Loads an XML document with entity (customer/supplier) data into the
   * eclEntity object. It is checked for success or error based on
   * the content.
   *
   * @param user      Current eclUser object with authentication information.
   * @param ships     Vector of the shipTo's to update.
   * @param doc       The XML document to read data from.
   *
   * @see             net.brinovia.eclStatus
   * @see             eclEntity#getEntityShipList(eclUser, Vector)
   * @see             eclEntity#loadFullShipToData()
   */
  protected void loadShipListData(eclUser user, Vector ships, org.w3c.dom.Document doc) {
    try {
      status.loadStatus(user, doc);
      if (status.isSuccess()) {
        org.w3c.dom.NodeList entityList = doc.getElementsByTagName("Entity");
        // The i-th Entity element is loaded into the i-th requested ship-to. If the response holds
        // more Entity elements than ship-tos were requested, elementAt throws and the catch below
        // fails the status.
        for (int i = 0; i < entityList.getLength(); i++) {
          org.w3c.dom.Element entityNode = (org.w3c.dom.Element)entityList.item(i);
          eclShipTo tship = (eclShipTo)ships.elementAt(i);
          eclEntity tent = tship.getEntity();
          tent.loadEntityData(entityNode);
          // After a full load the entry is no longer partial, so its getters stop calling back to
          // the server.
          tent.setPartialShipTo(false);
        }

        //Sort & Load Shipto Config XML Data
        ShipToConfig config = new ShipToConfig();
        // The ship-to configuration file is named from this entity's ID; entity 1234 reads
        // 1234-shipto.xml. saveShipToConfigXML writes the same name.
        config.configLoad(this.getEntityID() + "-shipto.xml", this);
      }
    } catch (Exception e) {
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclEntity::loadShipListData Exception", "Unable to load entity data from the Eclipse server, customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                      " contact: " + user.getContactID() + " " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage());
      status.setStatus(false, "Exception Error: unable to load entity data from the Eclipse server");
    }
  }

  /**
   * Loads the full entity data for a partial ship to entity, using the
   * webUser of this eclEntity.
   *
   * @see             eclEntity#getEntity(eclUser, String)
   * @see             eclEntity#updateShipToEntity(eclUser)
   */
  protected void loadFullShipToData() {
    // Almost every getter calls this first. Reading a partial ship-to therefore triggers a full
    // inquiry on first access, using the user that loadEntityData stored.
    if (isPartialShipTo()) {
      //So we load the full ship to data
      if (getWebUser() != null) {
        getEntity(getWebUser(), getEntityID());
        // The partial flag is cleared whatever getEntity reported, so the fetch is attempted only
        // once per entity.
        setPartialShipTo(false);
      } else {
        // Without a stored user the entity stays partial, and every later getter call raises this
        // alert again.
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::loadFullShipToData Error", "Null web user for ShipTo " + getEntityID() + ", customer: " + getEntityName());
      }
    }
  }

  /**
   * Loads an entity (customer/supplier) from an XML Element into the
   * eclEntity object. Normally this was called from
   * loadEntityData(eclUser, org.w3c.dom.Document)
   * {@link #loadEntityData(eclUser, org.w3c.dom.Document)}.
   *
   * @param entityNode Entity XML element to load from.
   *
   * @see             org.w3c.dom.Element
   * @see             net.brinovia.eclSystem
   * @see             eclEntity#loadEntityData(eclUser, org.w3c.dom.Document)
   */
  protected void loadEntityData(org.w3c.dom.Element entityNode) {
    org.w3c.dom.NodeList elist;
    if (isTrace()) {
      System.out.println(" ");
      System.out.println("*** eclEntity load entity data ***");
    }
    // The ID is read from the element, so after a new-entity submit this object carries the ID the
    // back office assigned.
    setEntityID(eclSystem.getTextElement(entityNode, "EntityID", isTrace()));
    setEntityName(eclSystem.getTextElement(entityNode, "EntityName", isTrace()));
    setReleaseNumber(eclSystem.getTextElement(entityNode, "CustRelNbr", isTrace()));
    setCustSelectCode(eclSystem.getTextElement(entityNode, "CustomerSelectCode", isTrace()));
    // BillTo is optional. When it is missing, billToID keeps its previous value.
    org.w3c.dom.NodeList billlist = entityNode.getElementsByTagName("BillTo");
    if (billlist.getLength() > 0) {
      org.w3c.dom.Element billNode = (org.w3c.dom.Element)billlist.item(0);
      setBillToID(eclSystem.getTextElement(billNode, "EntityID", isTrace()));
    }
    org.w3c.dom.NodeList shiplist = entityNode.getElementsByTagName("ShipToList");
    if (shiplist.getLength() > 0) {
      // Both ship-to lists are reset only when a ShipToList element is present. A response without
      // one keeps the ship-tos already held.
      initShipTo();
      org.w3c.dom.Element shipNode = (org.w3c.dom.Element)shiplist.item(0);
      org.w3c.dom.NodeList stlist = shipNode.getElementsByTagName("ShipTo");
      // ShipToList comes in two forms. It holds either full ShipTo elements with name, addresses
      // and credit, or bare EntityID elements with nothing else.
      if (stlist.getLength() > 0) {
        //Have a full list of ship tos, not just entity ID's
        org.w3c.dom.NodeList addlist;
        org.w3c.dom.NodeList creditlist;
        org.w3c.dom.Element addNode;
        for (int i=0; i<stlist.getLength(); i++) {
          eclShipTo st = new eclShipTo();
          st.setEntityID(eclSystem.getTextElement((org.w3c.dom.Element)stlist.item(i), "EntityID", isTrace()));
          // Ship-tos built here hold only summary data. They are marked partial and linked to this
          // entity as their bill-to.
          st.getEntity().setPartialShipTo(true);
          st.getEntity().setEntityID(eclSystem.getTextElement((org.w3c.dom.Element)stlist.item(i), "EntityID", isTrace()));
          st.getEntity().setEntityName(eclSystem.getTextElement((org.w3c.dom.Element)stlist.item(i), "EntityName", isTrace()));
          st.getEntity().setBillToID(getEntityID());
          addlist = ((org.w3c.dom.Element)stlist.item(i)).getElementsByTagName("Address");
          if (addlist.getLength() > 0) {
            addNode = (org.w3c.dom.Element)addlist.item(0);
            st.getEntity().getAddress().loadAddress(addNode);
          }
          addlist = ((org.w3c.dom.Element)stlist.item(i)).getElementsByTagName("AlternateAddress");
          if (addlist.getLength() > 0) {
            addNode = (org.w3c.dom.Element)addlist.item(0);
            st.getEntity().getAlternateAddress().loadAddress(addNode);
          }
          creditlist = ((org.w3c.dom.Element)stlist.item(i)).getElementsByTagName("Credit");
          if (creditlist.getLength() > 0) {
            org.w3c.dom.Element creditNode = (org.w3c.dom.Element)creditlist.item(0);
            st.getEntity().getCredit().loadCredit(creditNode);
          }
          // The entry is marked successful so callers treat the summary as loaded. The remaining
          // fields arrive later through loadFullShipToData.
          st.getEntity().getStatus().setStatus(true, "Ok, partial ShipTo data has been loaded.");
          setShipTo(st);
        }
      } else {
        //Get Only the Entity ID of the ship to
        elist = shipNode.getElementsByTagName("EntityID");
        for (int i=0; i<elist.getLength(); i++) {
          org.w3c.dom.Element eNode = (org.w3c.dom.Element)elist.item(i);
          // The first child of the EntityID element is taken to be a text node. An empty element
          // yields null, getNodeValue then throws, and the calling loader's catch fails the
          // status.
          org.w3c.dom.Text the_data = (org.w3c.dom.Text)eNode.getFirstChild();
          if (trace) {
            System.out.println(eNode.getNodeName() + "=" + the_data.getNodeValue());
          }
          eclShipTo st = new eclShipTo();
          st.setEntityID(the_data.getNodeValue());
          setShipTo(st);
        }
      }
    }
    org.w3c.dom.NodeList addlist = entityNode.getElementsByTagName("Address");
    for (int i = 0; i < addlist.getLength(); i++) {
      org.w3c.dom.Element aNode = (org.w3c.dom.Element)addlist.item(i);
      // getElementsByTagName searches all descendants, so Address elements inside ShipTo entries
      // also match. The parent check picks the element that belongs directly to this Entity.
      if (aNode.getParentNode().getNodeName().equalsIgnoreCase("Entity")) {
        address.loadAddress(aNode);
        break;
      }
    }
    
    org.w3c.dom.NodeList addlist1 = entityNode.getElementsByTagName("AlternateAddress");
    for (int i = 0; i < addlist1.getLength(); i++) {
      org.w3c.dom.Element aNode = (org.w3c.dom.Element)addlist1.item(i);
      // Uses the same parent check as Address, so a ship-to's AlternateAddress is never loaded
      // into this entity.
      if (aNode.getParentNode().getNodeName().equalsIgnoreCase("Entity")) {
        alternateAddress.loadAddress(aNode);
        break;
      }
    }
    
    org.w3c.dom.NodeList brnodes = entityNode.getElementsByTagName("Branch");
    for (int i = 0; i < brnodes.getLength(); i++) {
      org.w3c.dom.Element bNode = (org.w3c.dom.Element)brnodes.item(i);
      // Branch data is read only from a Branch element directly under Entity. Nested Branch
      // elements are ignored.
      if (bNode.getParentNode().getNodeName().equalsIgnoreCase("Entity")) {
        setBranchID(eclSystem.getTextElement(bNode, "BranchID", isTrace()));
        setBranchName(eclSystem.getTextElement(bNode, "BranchName", isTrace()));
        break;
      }
    }
    org.w3c.dom.NodeList contactlist = entityNode.getElementsByTagName("ContactIDList");
    // Each list below is cleared before its element is looked up. A list that is absent from the
    // response therefore ends up empty rather than keeping older values.
    initContact();
    if (contactlist.getLength() > 0) {
      org.w3c.dom.Element contactNode = (org.w3c.dom.Element)contactlist.item(0);
      elist = contactNode.getElementsByTagName("ContactID");
      for (int i=0; i<elist.getLength(); i++) {
        org.w3c.dom.Element eNode = (org.w3c.dom.Element)elist.item(i);
        org.w3c.dom.Text the_data = (org.w3c.dom.Text)eNode.getFirstChild();
        if (trace) {
          System.out.println(eNode.getNodeName() + "=" + the_data.getNodeValue());
        }
        setContact(the_data.getNodeValue());
      }
    }
    org.w3c.dom.NodeList contactShortlist = entityNode.getElementsByTagName("ContactShortList");
    initContactShortList();
    if (contactShortlist.getLength() > 0) {
      org.w3c.dom.Element contactShortNode = (org.w3c.dom.Element)contactShortlist.item(0);
      elist = contactShortNode.getElementsByTagName("ContactShort");
      for (int i=0; i<elist.getLength(); i++) {
        org.w3c.dom.Element csElement = (org.w3c.dom.Element)elist.item(i);
        eclContactShort cs = new eclContactShort();
        cs.loadContactShort(csElement);
        setContactShort(cs);
      }
    }
    org.w3c.dom.NodeList ecommlist = entityNode.getElementsByTagName("ECommerceIDList");
    initECommerce();
    if (ecommlist.getLength() > 0) {
      org.w3c.dom.Element ecommNode = (org.w3c.dom.Element)ecommlist.item(0);
      elist = ecommNode.getElementsByTagName("ECommerceID");
      for (int i=0; i<elist.getLength(); i++) {
        org.w3c.dom.Element eNode = (org.w3c.dom.Element)elist.item(i);
        org.w3c.dom.Text the_data = (org.w3c.dom.Text)eNode.getFirstChild();
        // Empty ECommerceID elements have no text child and are skipped, so no blank ID is added.
        if (the_data != null) {
          if (trace) {
            System.out.println(eNode.getNodeName() + "=" + the_data.getNodeValue());
          }
          setECommerce(the_data.getNodeValue());
        }
      }
    }
    setFederalTaxID(eclSystem.getTextElement(entityNode, "FederalTaxID", isTrace()));
    org.w3c.dom.NodeList taxExemptlist = entityNode.getElementsByTagName("TaxExemptCodeList");
    initTaxExemptCode();
    if (taxExemptlist.getLength() > 0) {
      org.w3c.dom.Element taxExemptNode = (org.w3c.dom.Element)taxExemptlist.item(0);
      elist = taxExemptNode.getElementsByTagName("TaxExemptCode");
      for (int i=0; i<elist.getLength(); i++) {
        org.w3c.dom.Element taxElement = (org.w3c.dom.Element)elist.item(i);
        eclTaxExemptCode tax = new eclTaxExemptCode();
        tax.loadTaxExemptCode(taxElement);
        setTaxExemptCode(tax);
      }
    }
    org.w3c.dom.NodeList eNotelist = entityNode.getElementsByTagName("EntityNoteList");
    initEntityNote();
    if (eNotelist.getLength() > 0) {
      org.w3c.dom.Element eNode = (org.w3c.dom.Element)eNotelist.item(0);
      elist = eNode.getElementsByTagName("EntityNote");
      for (int i=0; i<elist.getLength(); i++) {
        org.w3c.dom.Element nElement = (org.w3c.dom.Element)elist.item(i);
        eclNote enote = new eclNote();
        enote.loadNote(nElement);
        setEntityNote(enote);
        //This is Kluge to remove data entry carriage returns
        getEntityNote(i).setDescription(getEntityNote(i).getDescription().replaceAll("&#xFD;", "").replaceAll("\u00fd", " "));
      }
    }
    org.w3c.dom.NodeList creditlist = entityNode.getElementsByTagName("Credit");
    for (int i = 0; i < creditlist.getLength(); i++) {
      org.w3c.dom.Element creditNode = (org.w3c.dom.Element)creditlist.item(i);
      // Only the Credit element directly under Entity fills this entity's credit. Ship-to Credit
      // elements were already handled in the ship-to loop above.
      if (creditNode.getParentNode().getNodeName().equalsIgnoreCase("Entity")) {
        credit.loadCredit(creditNode);
        break;
      }
    }
    org.w3c.dom.NodeList emailList = entityNode.getElementsByTagName("EmailAddress");
    initEmailList();
    for (int i = 0; i < emailList.getLength(); i++) {
      org.w3c.dom.Element emailNode = (org.w3c.dom.Element)emailList.item(i);
      eclEmailAddress emailItem = new eclEmailAddress();
      emailItem.loadEmailAddress(emailNode);
      setEmailAddress(emailItem);
    }
    // After loading there is always at least one email entry. When the response has none, a blank
    // eclEmailAddress is added, so getEmailAddress(0) returns a stored object.
    if (getEmailAddressCount() <= 0)
      setEmailAddress(new eclEmailAddress());
    org.w3c.dom.NodeList ctList = entityNode.getElementsByTagName("CustomerType");
    initCustomerType();
    for (int i = 0; i < ctList.getLength(); i++) {
      org.w3c.dom.Element cNode = (org.w3c.dom.Element)ctList.item(i);
      org.w3c.dom.Text c_data = (org.w3c.dom.Text)cNode.getFirstChild();
      if (c_data != (org.w3c.dom.Text)null) {
        if(isTrace()){
          System.out.println(cNode.getNodeName() + "=" + c_data.getNodeValue());
        }
        setCustomerType(c_data.getNodeValue());
      }
    }
    org.w3c.dom.NodeList svList = entityNode.getElementsByTagName("ShipViaID");
    initShipViaIDList();
    for (int i = 0; i < svList.getLength(); i++) {
      org.w3c.dom.Element cNode = (org.w3c.dom.Element)svList.item(i);
      org.w3c.dom.Text c_data = (org.w3c.dom.Text)cNode.getFirstChild();
      if (c_data != (org.w3c.dom.Text)null) {
          if(isTrace()){
              System.out.println(cNode.getNodeName() + "=" + c_data.getNodeValue());
          }
          setShipViaID(c_data.getNodeValue());
      }
    }
    org.w3c.dom.NodeList ccList = entityNode.getElementsByTagName("CreditCard");
    initCreditCardList();
    for (int i = 0; i < ccList.getLength(); i++) {
      org.w3c.dom.Element ccNode = (org.w3c.dom.Element)ccList.item(i);
      eclCreditCard ccItem = new eclCreditCard();
      ccItem.loadCreditCard(ccNode);
      // Each card loaded here is tagged with entity storage.
      ccItem.setStorage("entity");
      setCreditCard(ccItem);
    }
    org.w3c.dom.NodeList userList = entityNode.getElementsByTagName("UserData");
    initUserDataList();
    for (int i = 0; i < userList.getLength(); i++) {
      org.w3c.dom.Element userNode = (org.w3c.dom.Element)userList.item(i);
      eclUserData userItem = new eclUserData();
      userItem.loadUserData(userNode);
      setUserData(userItem);
    }
    org.w3c.dom.NodeList clList = entityNode.getElementsByTagName("ClassificationItem");
    initClassificationList();
    for (int i = 0; i < clList.getLength(); i++) {
      org.w3c.dom.Element cNode = (org.w3c.dom.Element)clList.item(i);
      eclClassification clItem = new eclClassification();
      clItem.loadXMLData(cNode);
      // A PRODCERT classification is not kept as a classification. Its value is a comma list of
      // certification names, and only names that eclProductCertificationList reports active become
      // entries. Each PRODCERT item resets the list, so when there are several only the last one
      // counts.
      if ((clItem.getName().compareToIgnoreCase("PRODCERT")) == 0) {
        initProductCertificationList();
        // Semicolons are removed before splitting. A value of "CERT1,CERT2,;" gives CERT1 and
        // CERT2, because String.split drops the trailing empty entry.
        String[] certNames = clItem.getValue().replace(";", "").split(",");
        for (String certName : certNames) {
          if (eclProductCertificationList.getProductCertificationByName(certName).isActive()) {
            eclProductCertification cert = new eclProductCertification();
            eclProductCertification pc = eclProductCertificationList.getProductCertificationByName(certName);
            cert.setName(pc.getName());
            cert.setField(pc.getField());
            cert.setValue(pc.getValue());
            this.productCertificationList.add(cert);
          }
        }

 
      } else {
      setClassification(clItem);
    }
    }
    org.w3c.dom.NodeList osList = entityNode.getElementsByTagName("OrderStatusList");
    initOrderStatusList();
    if (osList.getLength() > 0) {
      org.w3c.dom.Element cNode = (org.w3c.dom.Element)osList.item(0);
      org.w3c.dom.NodeList statNodes = cNode.getElementsByTagName("OrderStatus");
      for (int i = 0; i < statNodes.getLength(); i++) {
        org.w3c.dom.Element singleNode = (org.w3c.dom.Element)statNodes.item(i);
        eclOrderStatus osItem = new eclOrderStatus();
        osItem.loadSingleOrderStatus(singleNode);
        setOrderStatus(osItem);
      }
    }
    setWebAddress(eclSystem.getTextElement(entityNode, "WebAddress", isTrace()));
    setInsideSalesperson(eclSystem.getTextElement(entityNode, "InSalesperson", isTrace()));
    setOutsideSalesperson(eclSystem.getTextElement(entityNode, "OutSalesperson", isTrace()));
    setDefaultShipVia(eclSystem.getTextElement(entityNode, "DefaultShipVia", isTrace()));
    setRemoteDiscount(eclSystem.getTextElement(entityNode, "RemoteDiscountPercent", isTrace()));
    setARPassword(eclSystem.getTextElement(entityNode, "ARPassword", isTrace()));
    // Only Y or y sets a hide flag. Any other value, including blank, clears it.
    setHideOrderHistory(eclSystem.getTextElement(entityNode, "HideOrderHistory", isTrace()).equalsIgnoreCase("Y"));
    setHideAccountInquiry(eclSystem.getTextElement(entityNode, "HideAccountInquiry", isTrace()).equalsIgnoreCase("Y"));
    setHideZeroPrice(eclSystem.getTextElement(entityNode, "HideZeroPrice", isTrace()).equalsIgnoreCase("Y"));
    setLoginMessage(eclSystem.getTextElement(entityNode, "LoginMessage", isTrace()));
    setCustomerPoints(eclSystem.StringToDouble(eclSystem.getTextElement(entityNode, "CustomerPoints", isTrace())));
    // setPOReleaseRequired only ever turns the flags on; initEntity is what resets them to false.
    setPOReleaseRequired(entityNode);
    setKeywords(eclSystem.getTextElement(entityNode, "EntityKeywords", isTrace()));
    // Success is set only after every field has been read without an exception.
    status.setStatus(true, "ok");
  }

  /**
   * Creates the XML elements for an entity (customer/supplier) to add, change, or
   * delete the entity in the back office system. The element is suitable
   * for inclusion into any other calling XML document.
   *
   * @param request   Document creating the Element for.
   * @param listNode  Calling XML document element to add the new Element to.
   * @param includeCC true to include credit card data, otherwise false for no
   *                  credit card data.
   *
   * @return  the Element that was created.
   * 
   * @see             net.brinovia.eclSystem
   * @see             eclEntity#updateEntity(eclUser)
   * @see             eclEntity#updateShipToEntity(eclUser)
   */
  protected org.w3c.dom.Element createDocElement(org.w3c.dom.Document request, org.w3c.dom.Element listNode, boolean includeCC) {
    // Same as the full form, with ContactShort data included and no template override.
    return createDocElement(request, listNode, includeCC, true, "");
  }

  /**
   * Creates the XML elements for an entity (customer/supplier) to add, change, or
   * delete the entity in the back office system. The element is suitable
   * for inclusion into any other calling XML document.
   *
   * @param request   Document creating the Element for.
   * @param listNode  Calling XML document element to add the new Element to.
   * @param includeCC true to include credit card data, otherwise false for no
   *                  credit card data.
   * @param includeContactShort = tru to include the ContactShort data.
   * @param template - if this is populated with an Entity ID then the system will add a
   *                   tag that says to use as the customer template.
   * @return  the Element that was created.
   *
   * @see             net.brinovia.eclSystem
   * @see             eclEntity#updateEntity(eclUser)
   * @see             eclEntity#updateShipToEntity(eclUser)
   */
  protected org.w3c.dom.Element createDocElement(org.w3c.dom.Document request, org.w3c.dom.Element listNode, boolean includeCC, boolean includeContactShort, String template) {

    // A template ID adds a TemplateOverride element ahead of Entity. Callers pass "" for no
    // template; a null template throws here.
    if(template.length() > 0) {
      org.w3c.dom.Element Template = eclSystem.createElement(request, listNode, "TemplateOverride");
      eclSystem.createTextElement(request, Template, "EntityID", template);
    }
    
    org.w3c.dom.Element Entity = eclSystem.createElement(request, listNode, "Entity");
    org.w3c.dom.Element EntityID = eclSystem.createTextElement(request, Entity, "EntityID", getEntityID());
    // Both new entities and new ship-tos mark the EntityID element with New="Yes". Updates send it
    // without the attribute.
    if (isNewEntity() || isNewShipToEntity()) {
      EntityID.setAttribute("New", "Yes");
    }
    eclSystem.createTextElement(request, Entity, "EntityName", getEntityName());
    // BillTo is left out only for a brand new entity. A new ship-to sends the bill-to that
    // newShipToEntity took from the user.
    if (!isNewEntity()) {
      org.w3c.dom.Element BillTo = eclSystem.createElement(request, Entity, "BillTo");
      eclSystem.createTextElement(request, BillTo, "EntityID", getBillToID());
    }
    address.createDocElement(request, Entity);
    // ShipToList and ContactIDList are always written, even when empty. The other lists below are
    // written only when they have entries.
    org.w3c.dom.Element _stl = eclSystem.createElement(request, Entity, "ShipToList");
    for (int i=0; i<getShipToCount(); i++) {
      eclSystem.createTextElement(request, _stl, "EntityID", getShipTo(i).getEntityID());
    }
    org.w3c.dom.Element _ctl = eclSystem.createElement(request, Entity, "ContactIDList");
    for (int i=0; i<getContactCount(); i++) {
      eclSystem.createTextElement(request, _ctl, "ContactID", getContact(i));
    }
    if ((includeContactShort) && (getContactShortCount() > 0)) {
      org.w3c.dom.Element ContactShortList = eclSystem.createElement(request, Entity, "ContactShortList");
      for (int i=0; i<getContactShortCount(); i++) {
        getContactShort(i).createDocElement(request, ContactShortList);
      }
    }
    if (getCustomerTypeCount() > 0) {
      org.w3c.dom.Element CustomerTypeList = eclSystem.createElement(request, Entity, "CustomerTypeList");
      for (int i=0; i<getCustomerTypeCount(); i++) {
        String customerType = getCustomerType(i);
        // Blank customer types are skipped, but the CustomerTypeList element is still written
        // whenever the count is positive.
        if (!StringUtil.isEmpty(customerType)) {
          eclSystem.createTextElement(request, CustomerTypeList, "CustomerType", customerType);
        }
      }
    }
    if (getECommerceCount() > 0) {
      org.w3c.dom.Element ECommerceList = eclSystem.createElement(request, Entity, "ECommerceIDList");
      for (int i=0; i<getECommerceCount(); i++) {
        eclSystem.createTextElement(request, ECommerceList, "ECommerceID", getECommerce(i));
      }
    }

    if (getTaxExemptCodeCount() > 0) {
      org.w3c.dom.Element TaxExemptList = eclSystem.createElement(request, Entity, "TaxExemptCodeList");
      for (int i=0; i<getTaxExemptCodeCount(); i++) {
        getTaxExemptCode(i).createDocElement(request, TaxExemptList);
      }
    }
    if (getEntityNoteCount() > 0) {
      org.w3c.dom.Element EntityNoteList = eclSystem.createElement(request, Entity, "EntityNoteList");
      for (int i=0; i<getEntityNoteCount(); i++) {
        // The check covers both raw and escaped angle brackets. The EntityNoteList element is
        // still written even when every note is skipped.
        if(getEntityNote(i).getDescription().indexOf("<") > -1
            || getEntityNote(i).getDescription().indexOf(">") > -1
            || getEntityNote(i).getDescription().indexOf("&lt;") > -1
            || getEntityNote(i).getDescription().indexOf("&gt;") > -1){
          //Skip html notes
        }else{
          getEntityNote(i).createDocElement(request, EntityNoteList);
        }
      }
    }
    if (getEmailAddressCount() > 0) {
      org.w3c.dom.Element EmailAddressList = eclSystem.createElement(request, Entity, "EmailAddressList");
      for (int j=0; j<getEmailAddressCount(); j++) {
        getEmailAddress(j).createDocElement(request, EmailAddressList);
      }
    }
    // With includeCC, an empty CreditCardList element is sent even when no cards are held. Without
    // it, no card element appears.
    if (includeCC) {
      org.w3c.dom.Element ccList = eclSystem.createElement(request, Entity, "CreditCardList");
      if (getCreditCardCount() > 0) {
        for (int j=0; j<getCreditCardCount(); j++) {
          getCreditCard(j).createDocElement(request, ccList);
        }
      }
    }
    if (getUserDataCount() > 0) {
      org.w3c.dom.Element userList = eclSystem.createElement(request, Entity, "UserDataList");
      for (int j=0; j<getUserDataCount(); j++) {
        getUserData(j).createDocElement(request, userList);
      }
    }
    // Product certifications travel as one PRODCERT classification, mirroring how loadEntityData
    // splits that item back into productCertificationList.
    if (getClassificationCount() > 0 || !getProductCertificationListString().equals("")) {
      org.w3c.dom.Element ClassificationList = eclSystem.createTextElement(request, Entity, "ClassificationItemList", "");
      if (getClassificationCount() > 0) {
        for (int i = 0; i < getClassificationCount(); i++) {
          getClassification(i).createDocElement(request, ClassificationList);
        }
      }
      if (this.getProductCertificationList().size() > 0) {
        // Names are joined with a trailing comma, so certifications A and B give "A,B,".
        String certifications = "";
        for (eclProductCertification certification : this.getProductCertificationList()) {
          certifications += certification.getName() + ",";
        }
        eclClassification citem = new eclClassification("PRODCERT", certifications);
        citem.createDocElement(request, ClassificationList);
      }
    }
    // Optional text fields are omitted when blank instead of being sent as empty elements.
    if (getWebAddress().length() > 0) {
      eclSystem.createTextElement(request, Entity, "WebAddress", getWebAddress());
    }
    if (getInsideSalesperson().length() > 0) {
      eclSystem.createTextElement(request, Entity, "InSalesperson", getInsideSalesperson());
    }
    if (getOutsideSalesperson().length() > 0) {
      eclSystem.createTextElement(request, Entity, "OutSalesperson", getOutsideSalesperson());
    }
    if (getCustSelectCode().length() > 0) {
      eclSystem.createTextElement(request, Entity, "CustomerSelectCode", getCustSelectCode());
    }
    if (getDefaultShipVia().length() > 0) {
      eclSystem.createTextElement(request, Entity, "DefaultShipVia", getDefaultShipVia());
    }

    // A new entity requires newContact to be set. Its contact ID is blanked and it is flagged new,
    // so the contact is created together with the entity.
    if (isNewEntity()) {
      newContact.setNewContact(true);
      newContact.setContactID("");
      newContact.createDocElement(request, Entity, false);
    }
    // For a new ship-to the contact is optional, and it is sent as an existing contact rather than
    // a new one.
    if (isNewShipToEntity() && newContact != (eclContact)null) {
      newContact.setNewContact(false);
      newContact.createDocElement(request, Entity, false);
    }
    return Entity;
  }

  /**
   * Saves the ship to configuration of this entity to its shipto XML file.
   *
   * @return  the result of saving the ship to configuration file.
   *
   * @see             eclUser#eclUserLogout()
   */
  public boolean saveShipToConfigXML() {
    //Save Shipto Config XML Data
    ShipToConfig config = new ShipToConfig();
    // Uses the same file name that loadShipListData reads, so an entity saves and reloads one
    // file, for example 1234-shipto.xml.
    return config.fileSave(this, this.getEntityID() + "-shipto.xml");
  }

  public Vector<eclContact> getMultiAccountProxyUsers(eclUser user) {

    Vector<eclContact> customers = new Vector<>();

    for(int i = 0; i < getClassificationCount(); i++){
      eclClassification classification = getClassification(i);

      String key = classification.getName();
      // Every MultiAccount classification contributes contacts; the name is compared ignoring
      // case.
      if (key.equalsIgnoreCase("MultiAccount")) {
        // The value is a comma list of contactID:entityID pairs, so "C1:E1,C2:E2" yields two
        // contacts. A pair without a colon throws ArrayIndexOutOfBoundsException.
        String[] contactDataList = classification.getValue().split(",");
        for (String contactData : contactDataList) {
          String[] data = contactData.split(":");
          eclContact multiContact = new eclContact();
          multiContact.setContactID(data[0]);
          multiContact.setEntityID(data[1]);
          // Each proxy contact carries the owning user's login ID and password.
          multiContact.setMultiAccountOwnerLoginID(user.getLoginID());
          multiContact.setMultiAccountOwnerPassword(user.getPassword());
          customers.add(multiContact);
        }
      }
    }

    return customers;
  }
  
  
  /**
   * Retrieves the status of the eclEntity object.
   *
   * @return          eclStatus object indicating if execution was successful
   *                  or not and any reason.
   *
   * @see             net.brinovia.eclStatus
   */
  public eclStatus getStatus() {
    return status;
  }

  /**
   * Retrieves the entityID of the eclEntity (customer/supplier)
   * object. This is PRIMARY KEY for the object.
   *
   * @return          Entity ID for the object.
   */
  public String getEntityID() {
    return entityID;
  }

  /**
   * Sets the entityID of the eclEntity (customer/supplier) object. This
   * is PRIMARY KEY for the object.
   *
   * @param value     Entity ID to set for the object.
   */
  public void setEntityID(String value) {
    entityID = value;
  }

  /**
   * Retrieves whether the eclEntity (customer/supplier) object is a new
   * entity to be added to the back office system or an existing entity
   * (may be query only).
   *
   * @return          true if the object is a new entity, otherwise false
   *                  for an existing entity.
   *
   * @see             eclEntity#setNewEntity(boolean)
   * @see             eclEntity#isNewShipToEntity()
   * @see             eclEntity#setNewShipToEntity(boolean)
   */
  public boolean isNewEntity() {
    return newEntity;
  }

  /**
   * Sets whether the eclEntity (customer/supplier) object is a new
   * entity to be added to the back office system or an existing entity
   * (may be query only).
   *
   * @param value     true if the object is a new entity, otherwise false
   *                  for an existing entity.
   *
   * @see             eclEntity#isNewEntity()
   * @see             eclEntity#isNewShipToEntity()
   * @see             eclEntity#setNewShipToEntity(boolean)
   */
  public void setNewEntity(boolean value) {
    newEntity = value;
  }

  /**
   * Retrieves whether the eclEntity (customer/supplier) object is a new
   * ship to entity to be added to the back office system or an existing entity
   * (may be query only).
   *
   * @return          true if the object is a new ship to entity, otherwise false
   *                  for an existing entity.
   *
   * @see             eclEntity#setNewShipToEntity(boolean)
   * @see             eclEntity#isNewEntity()
   * @see             eclEntity#setNewEntity(boolean)
   */
  public boolean isNewShipToEntity() {
    return newShipToEntity;
  }

  /**
   * Sets whether the eclEntity (customer/supplier) object is a new
   * ship to entity to be added to the back office system or an existing entity
   * (may be query only).
   *
   * @param value     true if the object is a new ship to entity, otherwise false
   *                  for an existing entity.
   *
   * @see             eclEntity#isNewShipToEntity()
   * @see             eclEntity#isNewEntity()
   * @see             eclEntity#setNewEntity(boolean)
   */
  public void setNewShipToEntity(boolean value) {
    newShipToEntity = value;
  }

  /**
   * Retrieves the company/customer name of the eclEntity (customer/supplier)
   * object.
   *
   * @return          Entity name for the object.
   */
  public String getEntityName() {
    return entityName;
  }

  /**
   * Sets the company/customer name of the eclEntity (customer/supplier)
   * object.
   *
   * @param value     Entity name to set for the object.
   */
  public void setEntityName(String value) {
    entityName = value;
  }

  /**
   * Retrieves the bill to entity ID of the eclEntity (customer/supplier)
   * object. This is the entity ID of the company that should be billed
   * for all orders placed by this object. Normally this is the same
   * as the entity ID.
   *
   * @return          Entity bill to destination.
   *
   * @see             eclEntity#setBillToID(String)
   */
  public String getBillToID() {
    return billToID;
  }

  /**
   * Sets the bill to entity ID of the eclEntity (customer/supplier)
   * object. This is the entity ID of the company that should be billed
   * for all orders placed by this object. Normally this is the same
   * as the entity ID.
   *
   * @param value     Entity bill to destination to set for the object.
   *
   * @see             eclEntity#getBillToID()
   */
  public void setBillToID(String value) {
   billToID = value;
  }

  /**
   * Retrieves the number of available ship to entities for this
   * eclEntity object. If this is a ship to entity
   * (getBillToID() <> entityID AND getBillToID() <> 0) then the
   * this contains only this entity. If this is a bill to entity,
   * this contains the active list of ship to entities associated
   * with this bill to entity.
   *
   * @return          Number of ship to entities available to this entity.
   *                  This may be 0 if there are no entities
   *                  associated with the bill to entity.
   */
  public int getShipToCount() {
    return shipToList.size();
  }

  /**
   * Retrieves an eclShipto object from the active vector of ship to objects.
   * If this is a ship to entity (getBillToID() <> entityID AND getBillToID() <> 0)
   * then the this contains only this entity (index of 0). If this is a bill
   * to entity, then there may be multiple entities with an index of
   * 0-1-##.
   *
   * @param index     Ship to sequential index.
   *
   * @return          eclShipTo correstonding to this getShipTo() numeric index.
   *
   * @see             eclEntity#setShipTo(eclShipTo)
   * @see             eclEntity#initShipTo()
   */
  public eclShipTo getShipTo(int index) {
    // Out-of-range indexes are clamped rather than rejected. With three ship-tos, index 7 returns
    // entry 2 and index -1 returns entry 0. An empty list returns a new eclShipTo. The other
    // indexed getters in this class follow the same rule.
    if (getShipToCount() <= 0) return new eclShipTo();
    if (index < 0) {
      index = 0;
    }
    else if (index > getShipToCount() - 1) {
      index = getShipToCount() - 1;
    }
    return (eclShipTo)shipToList.elementAt(index);
  }

  /**
   * Retrieves an eclShipto object from the active vector of ship to objects
   * by its entity ID.
   *
   * @param entID    the ship to or the Bill to ID
   *
   * @return          eclShipTo matching the entity ID, or a new eclShipTo if
   *                  none matches.
   *
   * @see             eclEntity#setShipTo(eclShipTo)
   * @see             eclEntity#initShipTo()
   */
  public eclShipTo getShipTo(String entID) {
    if (getShipToCount() <= 0) return new eclShipTo();
    for(int i=0; i<getShipToCount(); i++) {
      eclShipTo _ship = getShipTo(i);
      // The ID match is exact and case-sensitive. A miss returns a new eclShipTo rather than null.
      if(entID.equals(_ship.getEntityID())) return _ship;
    }
      return new eclShipTo();
  }

  /**
   * Sets the active list of sorted object eclShipto object(s) from
   * an existing valid eclShipto. Since the list is sorted there is no
   * index parameter.
   *
   * @param value     eclShipTo corresponding to a getShipTo() set.
   *
   * @see             eclEntity#getShipTo(String)
   * @see             eclEntity#getShipTo(int)
   * @see             eclEntity#initShipTo()
   */
  public void setShipTo(eclShipTo value) {
    for(int i=0; i<getShipToCount(); i++) {
      // Adding is skipped when a ship-to with the same entity ID, compared case-sensitively, is
      // already present.
      if(getShipTo(i).getEntityID().equals(value.getEntityID())) return;
    }
    shipToList.addElement(value);
    // The list is re-sorted after every add, so indexes shift; do not hold an index across calls
    // to setShipTo. Every active ship-to is also added to the full list.
    sortShipToList();
    //If ShipTo Add to all
    setAllShipTo(value);
  }

  public Vector<eclShipTo> getActiveShipTos() {
    // Returns the live vector, so a caller's changes affect this entity directly and bypass the
    // dedupe and sort in setShipTo.
    return  shipToList;
  }

  /**
   * Initialize/resets the vector of shiptos for this eclEntity
   * back to a default blank/clear state. This also initialize the allShipToList
   * vector of shiptos including inactive shiptos for this eclEntity.
   *
   * @see             eclEntity#setShipTo(eclShipTo)
   */
  public void initShipTo() {
    // Clears the full list too, so inactive ship-tos are dropped along with active ones.
    shipToList.clear();
    allShipToList.clear();
  }

  /**
   * Retrieves an eclShipto object from the vector of ship to objects.
   * The object may not be a new shipto entity.
   *
   * @return          eclShipTo corresponding to the currently selected default shipto.
   * @see             eclEntity#getShipToCount()
   * @see             eclEntity#setShipTo(eclShipTo)
   * @see             eclEntity#initShipTo()
   */
  public eclShipTo getDefaultShipTo() {
    // Picks a default without setting any flag. The order is the first flagged entry, then the
    // bill-to if it is active and open for order entry, then the first such entry, and finally
    // entry 0.
    for (int i = 0; i < getShipToCount(); i++) {
      if (getShipTo(i).isDefaultShip()) {
        return getShipTo(i);
      }
    }
    //No default found 
    //Test if bill to is is OrderEntryOK otherwise choose the 
    // first active ship to that is OrderEntryOK
    eclShipTo btst = getShipTo(getEntityID());
    if (btst.getEntity().getCredit().isOrderEntryOK() && btst.isActive()) {
      return btst;
    }
    // firstActive stays 0 when no entry is both active and open for order entry, so entry 0 is the
    // last resort.
    if (getShipToCount() > 0) {
      int firstActive = 0;
      for (int i = 0; i < getShipToCount(); i++) {
        if (getShipTo(i).getEntity().getCredit().isOrderEntryOK() && getShipTo(i).isActive()) {
          firstActive = i;
          break;
        }
      }
      return getShipTo(firstActive);
    }
    // An empty list yields a fresh eclShipTo rather than null.
    return new eclShipTo();
  }
  /**
   * Check if ShipTo is same as bill to.
   *
   * @return          boolean corresponding to the shipto same as bill to status
   * @see             eclEntity#getShipToCount()
   * @see             eclEntity#setShipTo(eclShipTo)
   */
  public boolean isShipToSameAsBillTo() {
    // True when every ship-to carries this entity's ID, and also when there are no ship-tos at
    // all.
    boolean same = true;
    for (int i = 0; i < this.getShipToCount(); i++) {
      if (!this.getEntityID().equals(this.getShipTo(i).getEntityID())) {
        same = false;
      }
    }
    return same;
  }

  /**
   * Retrieves the list of shiptos for this eclEntity that match the query
   *
   * @param searchStr The search string for the query
   * @param resultsPerPage Parameter for the max number of shiptos returned per page.
   * @param pageNo The specific page to query, if the query results in more than 1 page of returned ships.
   * @param enabledShiptoIds Optional list of shipto IDs that should be treated as enabled. An empty list means that all shiptos should be treated as enabled,
   *                         a non-empty list means that shiptos that are not in the list should be disabled
   * @param allowedBranchIds Optional list of branch IDs that are allowed for the returned shiptos (empty list for any branch IDs)
   * @param user eclUser - the calling user
   * @return shipToList - a vector of shipTo objects
   * @see             eclEntity#getShipToCount()
   * @see             eclEntity#setShipTo(eclShipTo)
   */
  public eclShipToList shipToQuery(String searchStr, int resultsPerPage, int pageNo, List<String> enabledShiptoIds, List<String> allowedBranchIds, eclUser user) {

    eclShipToList shipTos = new eclShipToList();
    
    // The query runs only when both the REST API and the ship-to query are enabled; otherwise an
    // empty list is returned.
    if (eclSystem.isRestAPIActive() && eclSystem.isRestAPIShipToQueryActive()) {
      // check if query is enabled
      String entityID = user.getEntityID();
      // The user's entity ID is used here, not this object's. A blank or 0 ID means no bill-to is
      // set yet, and an empty list is returned.
      if (StringUtil.isEmpty(entityID) || StringUtil.nullEquals(entityID, "0")) {
        // partial shipto or billto has not been set
        return shipTos;
      }
      
      eclShipToList shipToQueryShipToList = CallRESTAPI.shipToQuery(entityID, searchStr, resultsPerPage, pageNo, enabledShiptoIds, allowedBranchIds, user);
      if(shipToQueryShipToList != null && shipToQueryShipToList.getStatus().isSuccess()) {
        // A successful query with results records the success for this user and returns at once. A
        // successful query with no results falls through to the fallback below.
        if (shipToQueryShipToList.getShipTos().size() > 0) {
          // record success
          ShipToQueryHelper.setShipToInquirySuccess(user);
          // shipTo query was successful and returned some results
          // transfer displayname and active state from the billTo entity's ship tos to the queried ship tos
          List<eclShipTo> queriedShipTos = shipToQueryShipToList.getShipTos();
          // Display name and active flag come from this entity's full ship-to list. IDs not held
          // here keep whatever the query returned.
          for(eclShipTo queriedShipTo : queriedShipTos) {
            eclShipTo entityShipTo = getAllShipTo(queriedShipTo.getEntityID());
            if(entityShipTo != null && !StringUtil.isEmpty(entityShipTo.getEntityID())) {
              queriedShipTo.setDisplayName(entityShipTo.getDisplayName());
              queriedShipTo.setActive(entityShipTo.isActive());
            }
          }
          shipTos = shipToQueryShipToList;
          return shipTos;
        } 
        
      } else {
        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclEntity::ShipToQuery failed", shipToQueryShipToList != null ? shipToQueryShipToList.getStatus().getMessage() : "no response");
      }
      // The customer inquiry fallback runs only while no ship-to query for this user has
      // succeeded. Otherwise the empty list is returned without a second inquiry.
      if(shipTos.getTotalShipTos() <= 0 && !ShipToQueryHelper.isShipToInquirySuccess(user)) { // to avoid duplicate calls to customer inquiry if query failed previously
        // shipTo query found nothing - fall back on the customer inquiry response
        List<eclShipTo> customerInquiryShipToList = ShipToQueryHelper.getShipTosFromCustomerInquiry(user, null).getShipTos();
        
        // rebuild the full ship to list from the customer inquiry response
        allShipToList.clear();
        // The full ship-to list is rebuilt from the inquiry response; the active shipToList is
        // left unchanged.
        for (eclShipTo shipTo : customerInquiryShipToList) {
          setAllShipTo(shipTo);
        }
        // The total is the count before filtering; TotalShipTosAfterFilter below holds the count
        // after filtering.
        shipTos.setTotalShipTos(getAllShipToCount());
        
        List<eclShipTo> matchingShipTos = new ArrayList<>();
        for(eclShipTo shipTo : allShipToList) {
          // A blank search string matches every ship-to.
          if(StringUtil.isEmpty(searchStr)) {
            matchingShipTos.add(shipTo);
            continue;
          } 
          // Matching is a case-insensitive substring test on name, display name and entity ID.
          if (StringUtil.containsIgnoreCase(shipTo.getName(), searchStr) || 
              StringUtil.containsIgnoreCase(shipTo.getDisplayName(), searchStr) ||
              StringUtil.containsIgnoreCase(shipTo.getEntityID(), searchStr)) {
            matchingShipTos.add(shipTo);
          }
        }
        shipTos.setTotalShipTosAfterFilter(matchingShipTos.size());
        if(!matchingShipTos.isEmpty()) {
          shipTos.getStatus().setStatus(true, "Ship-tos loaded successfully");
          // Pages are 1-based. Page 3 at 10 per page over 25 matches gives start 20 and end 25, so
          // five entries. Page 0 or below is clamped to start 0.
          int startIndex = (pageNo - 1) * resultsPerPage;
          startIndex = Math.max(startIndex, 0);
          int endIndex = startIndex + resultsPerPage;

          // A page that starts past the last match returns no entries, but the status is still
          // success and the totals are set.
          if(startIndex < matchingShipTos.size()) {
            endIndex = Math.min(endIndex, matchingShipTos.size());
            for (int ii = startIndex; ii < endIndex; ii++) {
              shipTos.addShipTo(matchingShipTos.get(ii));
            }
          }
          // transfer displayname and active state from the billTo entity's ship tos to the page of ship tos
          List<eclShipTo> queriedShipTos = shipTos.getShipTos();
          for(eclShipTo queriedShipTo : queriedShipTos) {
            eclShipTo entityShipTo = getAllShipTo(queriedShipTo.getEntityID());
            if(entityShipTo != null && !StringUtil.isEmpty(entityShipTo.getEntityID())) {
              queriedShipTo.setDisplayName(entityShipTo.getDisplayName());
              queriedShipTo.setActive(entityShipTo.isActive());
            }
          }
        }
        return shipTos;
      }
      return shipTos;
    } else {
      return shipTos;
    }    
  }

  /**
   * Retrieves the branch name/location for the eclEntity (customer/supplier)
   * object.
   *
   * @return          Branch name for the object.
   */
  public String getBranchName() {
    // The branch name needs full data, so a partial ship-to is fetched first.
    loadFullShipToData();
    return branchName;
  }

  /**
   * Sets the branch name/location for the eclEntity (customer/supplier)
   * object.
   *
   * @param value     Branch name to set for the object.
   */
  public void setBranchName(String value) {
    branchName = value;
  }

  /**
   * Retrieves the branch ID of the eclEntity (customer/supplier) object.
   * This is used to manage orders by branch.
   *
   * @return          The branch ID, or the default branch ID if branch ID
   *                  is not set for this object.
   *
   * @see             eclEntity#setBranchID(String)
   * @see             net.brinovia.eclSystem#getHomeBranchID()
   */
  public String getBranchID() {
    loadFullShipToData();
    // A blank branch falls back to the home branch, so the result is blank only when the home
    // branch is blank too.
    if (branchID.length() <= 0) {
      return eclSystem.getHomeBranchID();
    } else {
      return branchID;
    }
  }

  /**
   * Sets the branch ID affiliation of the eclEntity (customer/supplier)
   * object. This is used to manage orders by branch. If the entity
   * is not associated with a specific branch it should be set
   * to blank.
   *
   * @param value     Branch ID to set for the object.
   *
   * @see             eclEntity#getBranchID()
   */
  public void setBranchID(String value) {
      // Null is stored as blank, so getBranchID can test the length without a null check.
      this.branchID = !StringUtil.isEmpty(value) ? value : "";
    }
  /**
   * Retrieves the address for this eclEntity
   * object.
   *
   * @return         object eclAddress for this entity.
   */
  public eclAddress getAddress() {
    return address;
  }
  /**
   * Sets the address for this eclEntity
   * object.
   *
   * @param add          object eclAddress for this entity.
   */
  public void setAddress(eclAddress add) {
    address = add;
  }
  /**
   * Retrieves the number of contacts that are associated with this
   * eclEntity object.
   *
   * @return          Number of contacts associated with this entity object.
   *                  This may be 0 if there are no contacts
   *                  associated with the entity.
   */
  public int getContactCount() {
    loadFullShipToData();
    return contactList.size();
  }
  /**
   * Retrieves one of the contactID available to this entity object.
   * The function is normally accessed within a loop using getContactCount
   * as the maximum index.
   *
   * @return          contact ID of the index into the available contacts
   *                  for this entity object.
   *
   */
  public String getContact(int index) {
    loadFullShipToData();
    if (getContactCount() <= 0) return "";
    if (index < 0) {
      index = 0;
    }
    else if (index > getContactCount() - 1) {
      index = getContactCount() - 1;
    }
    return (String)contactList.elementAt(index);
  }
  /**
   * Sets a contactID available to this entity object.
   *
   * @param value     Contact ID to set for the object.
   */
  public void setContact(String value) {
    contactList.addElement(value);
  }
  /**
   * Initialize/resets the vector of contacts for this eclEntity
   * back to a default blank/clear state.
   */
  public void initContact() {
    contactList.clear();
  }
  /**
   * remove a contactID from the list for this eclEntity object.
   *
   * @param _ctx set for the object.
   */
  public void remContact(String _ctx) {
    for (int i=0; i<getContactCount(); i++) {
      // Removes only the first contact ID that matches, ignoring case.
      if (getContact(i).equalsIgnoreCase(_ctx)) {
        contactList.removeElementAt(i);
        contactList.trimToSize();
        return;
      }
    }
  }
  /**
   * remove a shipToID from the list for this eclEntity object, but keeps the billToShipTo
   *
   * @param _ctx set for the object.
   */
  public void remShipTo(String _ctx) {
    this.remShipTo(_ctx, true);
  }
   /**
    *  remove a shipToID from the list for this eclEntity object, but keeps the billToShipTo if chosen
    * @param _ctx - the ShipToID to remove
    * @param keepBillToShipTo true to keep the bill to ship to
    */
  public void remShipTo(String _ctx,boolean keepBillToShipTo) {
  //keep the bill to if the parameter is true
    if(keepBillToShipTo && _ctx.equalsIgnoreCase(this.getEntityID())) {
      return;
    }
    // Only the active list loses the entry; the full ship-to list keeps it. Matching ignores case
    // and stops at the first hit.
    for (int i = 0; i < getShipToCount(); i++) {
      if (getShipTo(i).getEntityID().equalsIgnoreCase(_ctx)) {
        shipToList.removeElementAt(i);
        shipToList.trimToSize();
        return;
      }
    }
  }

  /**
   * Retrieves the number of length limited contacts that are associated
   * with this eclEntity object.
   *
   * @return          Number of length limited contacts associated with this
   *                  entity object. This may be 0 if there are no contacts
   *                  associated with the entity.
   */
  public int getContactShortCount() {
    loadFullShipToData();
    return contactShortList.size();
  }
  /**
   * Retrieves one of the contactShortID available to this entity object.
   * The function is normally accessed within a loop using
   * getContactShortCount as the maximum index.
   *
   * @return          contact ID of the index into the available contacts
   *                  for this entity object.
   *
   */
  public eclContactShort getContactShort(int index) {
    loadFullShipToData();
    if (getContactShortCount() <= 0) return new eclContactShort();
    if (index < 0) {
      index = 0;
    }
    else if (index > getContactShortCount() - 1) {
      index = getContactShortCount() - 1;
    }
    return (eclContactShort)contactShortList.elementAt(index);
  }
  /**
   * Sets a contactsShortID available to this entity object.
   *
   * @param value     REFERENCE ID to set for the object.
   */
  public void setContactShort(eclContactShort value) {
    contactShortList.addElement(value);
  }
  /**
   * Initialize/resets the vector of short length contacts for this
   * eclEntity back to a default blank/clear state.
   */
  public void initContactShortList() {
    contactShortList.clear();
  }
  /**
   * Retrieves the total number of customer types that are associated with this
   * eclEntity object.
   *
   * @return          Number of customer types associated with this entity object.
   *                  This may be 0 if there are no customer types that have been set for
   *                  the entity.
   */
  public int getCustomerTypeCount() {
    loadFullShipToData();
    return customerTypeList.size();
  }
  /**
   * Retrieves one of the customer type available to this entity object.
   * The function is normally accessed within a loop using getCustomerTypeCount
   * as the maximum index.
   *
   * @return          customer type string of the index into the available customer
   *                  types for this entity object.
   *
   */
  public String getCustomerType(int index) {
    loadFullShipToData();
    if (getCustomerTypeCount() <= 0) return "";
    if (index < 0) {
      index = 0;
    }
    else if (index > getCustomerTypeCount() - 1) {
      index = getCustomerTypeCount() - 1;
    }
    return (String)customerTypeList.elementAt(index);
  }

  /**
   * Checks if this customer implements the customer type.
   * @param type      Customer type string to check for.
   * @return true if customer has matching type, otherwise false
   */
  public boolean isCustomerType(String type) {
      loadFullShipToData();
      for (int i=0; i<getCustomerTypeCount(); i++) {
        // Customer types are compared ignoring case.
        if (getCustomerType(i).equalsIgnoreCase(type)) return true;
      }
    return false;
  }

  /**
   * Sets a customer type available to this entity object.
   * The types are set as you would like for the user to see them. For example,
   * "military", "wholesale", "valued", etc.
   * @param value     Customer type string to set for the object.
   */
  public void setCustomerType(String value) {
    customerTypeList.addElement(value);
  }

  /**
   * Initialize/resets the vector of customer types for this
   * eclEntity back to a default blank/clear state.
   */
  public void initCustomerType() {
    customerTypeList.clear();
  }

  /**
   * Retrieves the number of eCommerce ID's that are associated with this
   * eclEntity object.
   *
   * @return          Number of eCommerce ID's associated with this entity object.
   *                  This may be 0 if there are no IDs that have been set for
   *                  the entity.
   */
  public int getECommerceCount() {
    loadFullShipToData();
    return eCommerceList.size();
  }
  /**
   * Retrieves one of the eCommerce ID available to this entity object.
   * The function is normally accessed within a loop using getECommerceCount
   * as the maximum index.
   *
   * @return          eCommerce ID string of the index into the available IDs
   *                  for this entity object.
   *
   */
  public String getECommerce(int index) {
    loadFullShipToData();
    if (getECommerceCount() <= 0) return "";
    if (index < 0) {
      index = 0;
    }
    else if (index > getECommerceCount() - 1) {
      index = getECommerceCount() - 1;
    }
    return (String)eCommerceList.elementAt(index);
  }
  /**
   * Sets an eCommerce ID available to this entity object.
   * @param value     eCommerce ID string to set for the object.
   */
  public void setECommerce(String value) {
    eCommerceList.addElement(value);
  }
  /**
   * Initialize/resets the vector of eCommerce IDs for this
   * eclEntity back to a default blank/clear state.
   */
  public void initECommerce() {
    eCommerceList.clear();
  }

  /**
   * Retrieves the federal tax ID for the eclEntity (customer/supplier)
   * object.
   *
   * @return          Federal Tax ID for the object.
   */
  public String getFederalTaxID() {
    loadFullShipToData();
    return federalTaxID;
  }

  /**
   * Sets the federal tax ID for the eclEntity (customer/supplier)
   * object.
   *
   * @param value     Federal Tax ID for the entity.
   *
   */
  public void setFederalTaxID(String value) {
    federalTaxID = value;
  }

  /**
   * Retrieves the total number of tax exempt codes that are associated with
   * this eclEntity object.
   * @return          Number of tax exempt codes associated with this entity
   *                  object. This may be 0 if there are not tax codes that
   *                  have been set for the entity. Tax exempt codes are region
   *                  specific.
   */
  public int getTaxExemptCodeCount() {
    loadFullShipToData();
    return taxExemptCodeList.size();
  }

  public Vector<eclTaxExemptCode> getTaxExemptCodeList() {
    // Unlike getTaxExemptCodeCount, this does not load full data for a partial ship-to, and it
    // returns the live vector.
    return this.taxExemptCodeList;
  }
  /**
   * Retrieves one of the tax exempt code entries available to this entity
   * object. Tax exempt code(s) may be specific to a region (state/city).
   * The function is normally accessed within a loop using
   * getTaxExemptCodeCount as the maximum index.
   * @return          eclTaxExemptCode entry for the index into the available
   *                  tax exempt codes for this entity object.
   */
  public eclTaxExemptCode getTaxExemptCode(int index) {
    loadFullShipToData();
    if (getTaxExemptCodeCount() <= 0) return new eclTaxExemptCode();
    if (index < 0) {
      index = 0;
    }
    else if (index > getTaxExemptCodeCount() - 1) {
      index = getTaxExemptCodeCount() - 1;
    }
    return taxExemptCodeList.elementAt(index);
  }
  /**
   * Sets a tax exempt code available to this entity object.
    * Tax exempt code(s) may be specific to a region (state/city), or
    * blank (tax code for entire customer).
   *
   * @param value     eclTaxExemptCode value to set for the object.
   */
  public void setTaxExemptCode(eclTaxExemptCode value) {
    taxExemptCodeList.addElement(value);
  }
  /**
   * Initialize/resets the vector of tax exempt codes for this
   * eclEntity back to a default blank/clear state.
   */
  public void initTaxExemptCode() {
    taxExemptCodeList.clear();
  }
  /**
   * Retrieves the total number of notes associated with this
   * eclEntity.
   *
   * @return          Number of notes associated with this entity.
   *                  This may be 0 if there are no eclNotes
   *                  associated with the entity.
   */
  public int getEntityNoteCount() {
    loadFullShipToData();
    return entityNoteList.size();
  }
  /**
   * Retrieves one of the eclNote entries available to this entity object.
   * The function is normally accessed within a loop using getEntityNoteCount
   * as the maximum index.
   *
   * @return          eclNote entry for the index into the available notes
   *                  for this entity object.
   */
  public eclNote getEntityNote(int index) {
    loadFullShipToData();
    if (getEntityNoteCount() <= 0) return new eclNote();
    if (index < 0) {
      index = 0;
    }
    else if (index > getEntityNoteCount() - 1) {
      index = getEntityNoteCount() - 1;
    }
    return (eclNote)entityNoteList.elementAt(index);
  }

  /**
   * Retrieves the eclNote entry matching the type supplied as a parameter.
   * If there is no match for the type provided, a new eclNote object
   * is returned.
   *
   * @param type      Note type to search for.
   *
   * @return          eclNote entry matching the type parameter or a new eclNote
   *                  if the type was not found.
   */
  public eclNote getEntityNote(String type) {
    loadFullShipToData();
    for (int i=0; i<getEntityNoteCount(); i++) {
      // Returns the first note whose type matches, ignoring case, or a new eclNote when none does.
      if (getEntityNote(i).getType().equalsIgnoreCase(type)) {
        return getEntityNote(i);
      }
    }
    return new eclNote();
  }

  /**
   * Sets a note available to this entity object.
   *
   * @param value     eclNote value to set for the object.
   */
  public void setEntityNote(eclNote value) {
    entityNoteList.addElement(value);
  }
  /**
   * Initialize/resets the vector of notes for this
   * eclEntity back to a default blank/clear state.
   */
  public void initEntityNote() {
    entityNoteList.clear();
  }
  /**
   * Retrieves the credit information associated with this
   * eclEntity object. This only applies if this is a
   * bill to entity.
   *
   * @return          eclCredit object containg the credit information
   *                  for this entity - generally only applies to a
   *                  bill to entity.
   */
  public eclCredit getCredit() {
    return credit;
  }
  /**
   * Sets the credit informatin associated with this entity. This applies
   * only to a bill to entity.
   *
   * @param value     eclCredit value to set for the object.
   */
  public void setCredit(eclCredit value) {
    credit = value;
  }

  /**
   * Retrieves the number of E-mail addresses that are associated with this
   * eclEntity object.
   *
   * @return         E-mail addresses associated with this
   *                  entity object.
   */
  public int getEmailAddressCount() {
    loadFullShipToData();
    return emailAddressList.size();
  }

  /**
   * Retrieves one of the email address entries available to this entity
   * object. The function is normally accessed within a loop using
   * getEmailAddressCount as the maximum index.
   *
   * @return          eclEmailAddress entry for the index into the available
   *                  email addresses for this entity.
   */
  public eclEmailAddress getEmailAddress(int index) {
    loadFullShipToData();
    if (getEmailAddressCount() <= 0) return new eclEmailAddress();
    if (index < 0) {
      index = 0;
    }
    else if (index > getEmailAddressCount() - 1) {
      index = getEmailAddressCount() - 1;
    }
    return (eclEmailAddress)emailAddressList.elementAt(index);
  }

  /**
   * Sets the email addresses for this object.
   *
   * @param value   eclEmailAddress value to set for the object.
   */
  public void setEmailAddress(eclEmailAddress value) {
    emailAddressList.addElement(value);
  }

  /**
   * Initialize/resets the vector of E-mail addresses for this
   * eclEntity back to a default/blank clear state.
   */
  public void initEmailList() {
    emailAddressList.clear();
  }

  /**
   * Retrieves the number of credit cards that are associated with this
   * eclEntity object.
   * @return          Credit cards associated with this entity object.
   */
  public int getCreditCardCount() {
    loadFullShipToData();
    return creditCardList.size();
  }

  /**
   * Retrieves one of the credit card entries available to this entity object.
   * The function is normally accessed within a loop
   * using getCreditCardCount as the maximum index.
   * @return          eclCreditCard entry for the index into the available credit
   *                  cards for this entity.
   */
  public eclCreditCard getCreditCard(int index) {
    loadFullShipToData();
    if (getCreditCardCount() <= 0) return new eclCreditCard();
    if (index < 0) {
      index = 0;
    }
    else if (index > getCreditCardCount() - 1) {
      index = getCreditCardCount() - 1;
    }
    return (eclCreditCard)creditCardList.elementAt(index);
  }
  /**
   * Sets a credit card available to this entity object.
   *
   * @param value     eclCreditCard value to set for the object.
   */
  public void setCreditCard(eclCreditCard value) {
    creditCardList.addElement(value);
  }
  /**
   * Initialize/resets the vector of credit cards for this
   * eclEntity back to a default blank/clear state.
   */
  public void initCreditCardList() {
    creditCardList.clear();
  }

  /**
   * Removes an eclCreditCard from the eclEntity.
   *
   * @param   idx     Zero-based index of the credit card to remove. If
   *                  this does not exist or is invalid, this method does
   *                  nothing.
   */
  public void removeCreditCard(int idx) {
      // Out-of-range indexes are ignored.
      if (idx >= 0 && idx < getCreditCardCount()) {
          creditCardList.removeElementAt(idx);
          creditCardList.trimToSize();
      }
    }
  /**
   * Retrieves the number of userData objects that are associated with this
   * eclEntity object. The userData objects are generally used to
   * pass back custom data.
   * @return          User data objects associated with this entity object.
   */
  public int getUserDataCount() {
    loadFullShipToData();
    return userDataList.size();
  }
  /**
   * Retrieves one of the user data entries available to this entity object.
   * The data may be customized for functions. The function is normally
   * accessed within a loop using getUserDataCount as the maximum index.
   * @return          eclUserData entry for the index into the available user data
   *                  for this entity object.
   */
  public eclUserData getUserData(int index) {
    loadFullShipToData();
    if (getUserDataCount() <= 0) return new eclUserData();
    if (index < 0) {
      index = 0;
    }
    else if (index > getUserDataCount() - 1) {
      index = getUserDataCount() - 1;
    }
    return (eclUserData)userDataList.elementAt(index);
  }

  /**
   * Retrieves a user data value for the entity based on the user data
   * name.
   *
   * @param name      User data entry name to search entity data for.
   *
   * @return          User data entry value corresponding to the field name,
   *                  or blank if the field name does not exist.
   */
  public String getUserDataValue(String name) {
    loadFullShipToData();
    for (int i=0; i<getUserDataCount(); i++) {
      // The first entry whose name matches, ignoring case, wins; the result is blank when none
      // matches.
      if (getUserData(i).getName().equalsIgnoreCase(name)) {
        return getUserData(i).getData();
      }
    }
    return "";
  }

  /**
   * Sets user data entries available to this entity object.
   *
   * @param value     eclUserData value to set for the object.
   */
  public void setUserData(eclUserData value) {
    userDataList.addElement(value);
  }
  /**
   * Initialize/resets the vector of user data for this
   * entity back to a default blank/clear state.
   */
  public void initUserDataList() {
    userDataList.clear();
  }
  
  public int getCertificationCount() {
    loadFullShipToData();
    return productCertificationList.size();
  }

  public eclProductCertification getCertification(int index) {
    loadFullShipToData();
    if (getCertificationCount() <= 0) {
      return new eclProductCertification();
    }
    if (index < 0) {
      index = 0;
    } else if (index > getCertificationCount() - 1) {
      index = getCertificationCount() - 1;
    }
    // Returns a copy, so edits to the result do not change the stored certification.
    eclProductCertification cert = new eclProductCertification();
    cert.setName(this.productCertificationList.get(index).getName());
    cert.setField(this.productCertificationList.get(index).getField());
    cert.setValue(this.productCertificationList.get(index).getValue());
    return cert;
  }

  public void setProductCertification(eclProductCertification cert) {
    // Stores a copy of the argument, not the argument itself.
    eclProductCertification pc = new eclProductCertification();
    pc.setName(cert.getName());
    pc.setField(cert.getField());
    pc.setValue(cert.getValue());
    productCertificationList.add(pc);
  }

  public void initProductCertificationList() {
    // The list can be null after setProductCertificationList(List) received null, so it is
    // recreated before clearing.
    if(productCertificationList == null){
      productCertificationList = new Vector<>();
    }
    productCertificationList.clear();
  }

  public List<eclProductCertification> getProductCertificationList() {
    return productCertificationList;
  }

  /**
   * Each name is followed by a comma, giving for example "A,B,". With no certifications the result
   * is "", which createDocElement uses to decide whether to send a PRODCERT item.
   */
  public String getProductCertificationListString() {
    String certifications = new String();
    for (eclProductCertification certification : this.getProductCertificationList()) {
      certifications += certification.getName() + ",";
    }
    certifications = certifications.substring(0, certifications.length());
    return certifications;
  }
  public List<String> getProductCertificationNames() {
    List<String> certifications = new Vector<>();
    for (eclProductCertification certification : this.getProductCertificationList()) {
      certifications.add(certification.getName());
    }
    return certifications;
  }

  public void setProductCertificationList(List<eclProductCertification> certifications) {
    // Stores the caller's list itself, not a copy, so later edits on either side are shared. Null
    // is accepted.
    productCertificationList = certifications;
  }

  public void setProductCertificationItems(List<eclProductCertification> certifications) {
    // Unlike setProductCertificationList(List), this copies each entry into this entity's own
    // list.
    initProductCertificationList();

    for ( eclProductCertification pc : certifications) {
      eclProductCertification cert = new eclProductCertification();
      cert.setName(pc.getName());
      cert.setField(pc.getField());
      cert.setValue(pc.getValue());

      this.productCertificationList.add(cert);
    }


  }

  //This is used to load in names of certifications
  public void setProductCertificationList(String certificationNames) {
    initProductCertificationList();
    // Null or blank input leaves an empty list.
    if (certificationNames == null || certificationNames.length() == 0) {
      return;
    }
    // Parses the same way as the PRODCERT classification: semicolons are removed, the text is
    // split on commas, and only names active in eclProductCertificationList are kept.
    String[] names = certificationNames.replace(";", "").split(",");
    for (String pr : names) {
      if (eclProductCertificationList.getProductCertificationByName(pr).isActive()) {
        eclProductCertification cert = new eclProductCertification();
        eclProductCertification pc = eclProductCertificationList.getProductCertificationByName(pr);
        cert.setName(pc.getName());
        cert.setField(pc.getField());
        cert.setValue(pc.getValue());
        this.productCertificationList.add(cert);
      }
    }
  }

  public List<BasicContact> getRelatedContacts() {
    return relatedContacts;
  }

  public void setRelatedContacts(List<BasicContact> relatedContacts) {
    this.relatedContacts = relatedContacts;
  }

  public void addRelatedContact(BasicContact relatedContact) {
    relatedContacts.add(relatedContact);
  }

  public void clearRelatedContacts() {
    relatedContacts.clear();
  }


  //***** The eclClassification methods are the "catch-all" for erp name value rows
  /**
   * Retrieves the number of Classifications that are associated with this
   * eclEntity object. The eclClassification objects are generally used to 
   * determine access to items based on klass codes for customers.
   * @return          Classifications associated with this entity object.
   */  
  public int getClassificationCount() {
    loadFullShipToData();
    return classifyList.size();
  }
  /**
   * Retrieves one of the eclClassification entries available to this entity
   * object. The function is normally accessed within a loop using
   * getClassificationCount as the maximum index.
   * @return          eclClassification entry for the index into the available
   *                  eclClassification(s) for this entity object.
   */
  public eclClassification getClassification(int index) {
    loadFullShipToData();
    if (getClassificationCount() <= 0) return new eclClassification();
    if (index < 0) {
      index = 0;
    }
    else if (index > getClassificationCount() - 1) {
      index = getClassificationCount() - 1;
    }
    return (eclClassification) classifyList.elementAt(index);
  }

  public boolean hasClassification(EUPClassification prop) {
    return hasClassification(prop.getName());
  }
  public boolean hasClassification(String name) {
    loadFullShipToData();
    for (int i = 0; i < getClassificationCount(); i++) {
      if(StringUtil.nullEquals(getClassification(i).getName(), name, false)) {
        return true;
      }
    }
    return false;
  }
  /**
   * Retrieves the value of the eclClassification associated with this entity
   * whose name matches the classification property.
   * @param prop      Classification property whose name is searched for.
   * @return          Value of the matching eclClassification, or a blank
   *                  string if no classification matches.
   */
  public String getClassificationValue(EUPClassification prop) {
    return getClassificationValue(prop.getName());
  }
  /**
   * Retrieves the value of the eclClassification associated with this entity
   * whose name matches the name parameter.
   * @param name      Name of the classification you are searching for.
   * @return          Value of the matching eclClassification, or a blank
   *                  string if no classification matches.
   */
  public String getClassificationValue(String name) {
    loadFullShipToData();
    for (int i=0; i<getClassificationCount(); i++) {
      // The first match wins, compared ignoring case; the result is blank when none matches.
      if (getClassification(i).getName().equalsIgnoreCase(name)) {
        return getClassification(i).getValue();
      }
    }
    return "";
  }

  /**
   * Sets a classification available to this entity object.
   * @param value     eclClassification value to set for the object.
   */
  public void setClassification(eclClassification value) {
	  // Classifications without a name are ignored.
	  if(value.getName() == null || value.getName().isEmpty())
		  return;
    classifyList.addElement(value);
  }
  /**
   * Initialize/resets the vector of classifications for this
   * eclEntity back to a default blank/clear state.
   */
  public void initClassificationList() {
    classifyList.clear();
  }

  /**
   * Retrieves the number of Shipping Methods that are associated with this
   * eclEntity object.
   * @return          Number of Shipping methods associated with this entity object.
   */
  public int getShipViaIDCount() {
    loadFullShipToData();
    return shipViaIDList.size();
  }



  /**
   * Retrieves one of the shipViaId entries available to this entity object.
   * The function is normally accessed within a loop using
   * getShipViaIdCount as the maximum index.
   * @return          get the shipViaID of the index into the available shipViaIDs
   *                   this entity object.
   */
  public String getShipViaID(int index) {
    loadFullShipToData();
    if (getShipViaIDCount() <= 0) return "";
    if (index < 0) {
      index = 0;
    }
    else if (index > getShipViaIDCount() - 1) {
      index = getShipViaIDCount() - 1;
    }
    return (String)shipViaIDList.elementAt(index);
  }
  /**
   * Sets a ShipViaID available to this entity object.
   * @param value     shipViaID value to set for the object.
   */
  public void setShipViaID(String value) {
    shipViaIDList.addElement(value);
  }
  /**
   * Initialize/resets the vector of ShipViaIDs for this
   * eclEntity back to a default blank/clear state.
   */
  public void initShipViaIDList() {
    shipViaIDList.clear();
  }


  /**
   * Retrieves the number of orderStatus items that are associated with this
   * eclEntity object. The orderStatus objects are generally used to
   * determine if customers have valid access to order status for their orders.
   * @return          order status items associated with this entity object.
   */
  public int getOrderStatusCount() {
    loadFullShipToData();
    return orderStatusList.size();
  }
  /**
   * Retrieves one of the orderstatus entries available to this entity
   * object. The function is normally accessed within a loop using
   * getOrderStatusCount as the maximum index.
   * @return          eclOrderStatus entry for the index into the available
   *                  order status located for this entity object.
   */
  public eclOrderStatus getOrderStatus(int index) {
    loadFullShipToData();
    if (getOrderStatusCount() <= 0) return new eclOrderStatus();
    if (index < 0) {
      index = 0;
    }
    else if (index > getOrderStatusCount() - 1) {
      index = getOrderStatusCount() - 1;
    }
    return (eclOrderStatus)orderStatusList.elementAt(index);
  }
  /**
   * Sets an order status item available to this entity object.
   * @param value     eclOrderStatus value to set for the object.
   */
  public void setOrderStatus(eclOrderStatus value) {
    orderStatusList.addElement(value);
  }
  /**
   * Initialize/resets the vector of ordersStatus items for this
   * eclEntity back to a default blank/clear state.
   */
  public void initOrderStatusList() {
    orderStatusList.clear();
  }

/**
 * Retrieves the entity web address for this eclEntity (customer/supplier)
 * object.
 * @return          Web address URL for the entity.
 */
  public String getWebAddress() {
    loadFullShipToData();
    return webAddress;
  }

  /**
   * Sets the web address for this eclEntity
   * object.
   * @param u         web address for this entity.
   */
  public void setWebAddress(String u) {
    webAddress = u;
  }

  /**
   * Retrieves the inside salesperson associated with this entity.
   * @return          Inside salesperson for the entity object.
   */
  public String getInsideSalesperson() {
    loadFullShipToData();
    return insideSalesperson;
  }

  /**
   * Sets the inside salesperson associated with this entity.
   * @param u         Inside salesperson for the entity object.
   */
  public void setInsideSalesperson(String u) {
    insideSalesperson = u;
  }

  /**
   * Retrieves the outside salesperson associated with this entity.
   * @return          Outside salesperson for the entity object.
   */
  public String getOutsideSalesperson() {
    loadFullShipToData();
    return outsideSalesperson;
  }

  /**
   * Sets the outside salesperson associated with this entity.
   * @param u         Outside salesperson for the entity object.
   */
  public void setOutsideSalesperson(String u) {
    outsideSalesperson = u;
  }

  /**
   * Retrieves the default ship via method associated with this entity.
   * @return          Ship via for the entity object.
   */
  public String getDefaultShipVia() {
    loadFullShipToData();
    return defaultShipVia;
  }

  /**
   * Sets the ship via method associated with this entity.
   * @param u         Ship via for the entity object.
   */
  public void setDefaultShipVia(String u) {
    defaultShipVia = u;
  }

  /**
   * Retrieves the optional accounts receivable field to use with account
   * inquiry to grant inquiry access.
   * @return          eclEntity optional accounts receivable field for the entity.
   */
  public String getARPassword() {
    loadFullShipToData();
    return ARPassword;
  }

  /**
   * Sets the optional accounts receivable field to use with account
   * inquiry to grant inquiry access.
   * @param u         eclEntity optional accounts receivable field.
   */
  public void setARPassword(String u) {
    ARPassword = u;
  }

  /**
   * Retrieves the customer discount rate from the list price. This may be
   * zero to indicate the price is from list.
   * @return          eclEntity discount perent basis.
   */
  public String getRemoteDiscount() {
    loadFullShipToData();
    return remoteDiscount;
  }


  /**
   * Get the customer loyalty reward number.
   * @return          Customer reward points.
   */
  public double getCustomerPoints() {
      return customerPoints;
  }

  /**
   * Sets the customer loyalty reward number.
   * @param _points         Number of reward points.
   */
  public void setCustomerPoints(double _points) {
      this.customerPoints = _points;
  }

  /**
   * Sets the customer discount rate from the list price. This may be
   * zero to indicate the price is from list.
   * @param u         eclEntity remote discount percent basis.
   */
  public void setRemoteDiscount(String u) {
    remoteDiscount = u;
  }

  /**
   * Retrieves whether the history is hidden or not for the eclEntity
   * (customer/supplier) object. This indicates whether the entity can
   * see history information or not.
   * @return         true if the object's history information is hidden, otherwise
   *                 false if it is accessible.
   * @see            eclEntity#setHideOrderHistory(boolean)
   */
  public boolean isHideOrderHistory() {
    loadFullShipToData();
    return hideOrderHistory;
  }
  /**
   * Sets whether the history information is hidden or not for the eclEntity
   * (customer/supplier) object. This indicates whether the entity can
   * see history information or not.
   * @param u     true if the entity's history information is hidden,
   *             otherwise false if it is accessible.
   * @see             eclEntity#isHideOrderHistory()
   */
  public void setHideOrderHistory(boolean u) {
    hideOrderHistory = u;
  }
  /**
   * Retrieves whether the account receivable information is hidden or not
   * for the eclEntity (customer/supplier) object. This is for the
   * entity to see accounts receivable (A/R) information or not.
   * @return          true if the object's A/R information is unavailable,
   *                  otherwise false if the A/R information is
   *                  accessible.
   * @see             eclEntity#setHideAccountInquiry(boolean)
   */
  public boolean isHideAccountInquiry() {
    loadFullShipToData();
    return hideAccountInquiry;
  }
  /**
   * Sets whether the account receivable information is hidden or not
   * for the eclEntity (customer/supplier) object. This is for the
   * entity to see accounts receivable (A/R) information or not.
   * @param u     true if the entity's A/R information is unavailable,
   *              otherwise false if the A/R information is
   *              accessible.
   * @see             eclEntity#isHideAccountInquiry()
   */
  public void setHideAccountInquiry(boolean u) {
    hideAccountInquiry = u;
  }

  /**
   * Retrieves whether zero price stock items are hidden or not
   * for the eclEntity (customer/supplier) object.
   * @return          true if zero priced stock items are hidden,
   *                  otherwise false.
   * @see             eclEntity#setHideZeroPrice(boolean)
   */
  public boolean isHideZeroPrice() {
    loadFullShipToData();
    return hideZeroPrice;
  }
  /**
   * Sets whether zero priced stock items are hidden or not
   * for the eclEntity (customer/supplier) object.
   * @param u     true if zero priced stock items are hidden,
   *              otherwise false.
   * @see             eclEntity#isHideZeroPrice()
   */
  public void setHideZeroPrice(boolean u) {
    hideZeroPrice = u;
  }
  /**
   * Retrieves the login message to display when this user logs
   * into the site.
   * @return          eclEntity Web login message.
   */
  public String getLoginMessage() {
    loadFullShipToData();
    return loginMessage;
  }

  /**
   * Indicates whether a purchase number is required to place and order or not.
   * @return        true = purchase order number required for orders
   *                false = purchase order number not required for orders.
   */
  public boolean isPORequired() {
    return this.poRequired;
  }

  /**
   * Sets whether a purchase order number is required to place an order or not.
   * @param isPORequired
   *                true = purchase order number required for orders
   *                false = purchase order number is not required for orders.
   */
  public void setIsPORequired(boolean isPORequired) {
    this.poRequired = isPORequired;
  }

  /**
   * Indicates whether a release number is required to place and order or not.
   * @return        true = release number required for orders
   *                false = release number not required for orders.
   */
  public boolean isReleaseRequired() {
    return this.releaseRequired;
  }

  /**
   * Sets whether a release number is required to place an order or not.
   * @param isReleaseRequired
   *                true = release number required for orders
   *                false = release number is not required for orders.
   */
  public void setIsReleaseRequired(boolean isReleaseRequired) {
    this.releaseRequired = isReleaseRequired;
  }
  /**
   * Sets whether a purchase order number or release number is required to place
   * an order or not.
   * @param entityNode From the XMLdoc. Get's parsed for the POReleaseRequired
   *                   Value.
   */
  public void setPOReleaseRequired(Element entityNode){
    final String PO = "PO Number";
    final String RELEASE = "Release Number";
    final String BOTH = "Both PO and Rel Number";
    String value = eclSystem.getTextElement(entityNode, "POReleaseRequired", isTrace());
    // Matching is exact and case-sensitive. Any other value, blank included, leaves both flags as
    // they were.
    if(value.equals(PO)){
      this.setIsPORequired(true);
    }else
    if(value.equals(RELEASE)){
      this.setIsReleaseRequired(true);
    }else
    if(value.equals(BOTH)){
      this.setIsPORequired(true);
      this.setIsReleaseRequired(true);
    }
  }
  /**
   * Sets the login message to display for the eclEntity
   * object when it is displayed on the web site.
   * @param u         eclEntity Web login message.
   */
  public void setLoginMessage(String u) {
    loginMessage = u;
  }

  /**
   * Indicates if the entity eclEntity object is partial or not.
   * <ul>
   *   <li>true = partial entity data loaded for this ship to
   *   <li>false = full data loaded for this entity.
   * </ul>
   *
   * @return          true if the object is a partial fill, otherwise false if it
   *                  is full.
   */
  public boolean isPartialShipTo() {
    return partialShipTo;
  }

  /**
   * Sets whether the eclEntity object is partial or not.
   * @param value     true to set a partial fill eclEntity object, false to set it
   *                  as a full eclEntity object.
   */
  public void setPartialShipTo(boolean value) {
    partialShipTo = value;
  }

  /**
   * Retrieves the web eclUser for a partial entity to use when getting
   * full entity data.
   * @return          eclUser corresponding to the entity. This is only
   *                  set for partial fill entities (web use only).
   */
  protected eclUser getWebUser() {
    return webUser;
  }

  /**
   * Sets the web eclUser for a partial entity to use when getting
   * full entity data.
   * @param value     eclUser corresponding to the entity. This is only
   *                  set for partial fill entities (web use only).
   */
  protected void setWebUser(eclUser value) {
    webUser = value;
  }
  /**
   * Retrieves the eclContact for a new entity to be added
   * using newEntity() or newShipToEntity(). This may be modified as
   * needed prior to a newEntity() or newShipToEntity() function call.
   * @return          eclContact corresponding to the new entity.
   * @see             eclEntity#newEntity(eclUser)
   * @see             eclEntity#newShipToEntity(eclUser)
   */
  public eclContact getNewContact() {
    return newContact;
  }

  /**
  * Sets the eclContact for a new entity to be added
  * using newEntity() or newShipToEntity().
  * @param value     eclContact to use for the new entity.
  * @see             eclEntity#newEntity(eclUser)
  * @see             eclEntity#newShipToEntity(eclUser)
  */
  public void setNewContact(eclContact value) {
    newContact = value;
  }

  /**
   * Retrieves whether trace is set for this object or not. If trace is
   * set, loading entity data prints values to the console.
   * @return          true if trace is set, otherwise false if it is not.
   * @see             eclEntity#setTrace(boolean)
   */
  public boolean isTrace() {
    return trace;
  }

  /**
   * Sets whether trace output should print or not for this object.
   * @param trace     true if trace should be set, otherwise false if it should not.
   * @see             eclEntity#isTrace()
   */
  public void setTrace(boolean trace) {
    this.trace = trace;
  }

  /**
   * Get the number of pending orders for this customer/supplier.
   * @return the number of pending orders.
   */
  public int getPendingOrderCount() {
    return pendingOrders.getSavedCartCount();
  }

  /**
   * Get a specific pending order by index.
   * @see #sortPendingOrders(java.lang.String)
   * @param index the index of the order list.
   * @return the pending order indicated by the index.
   */
  public eclSavedCart getPendingOrder(int index) {
    return pendingOrders.getSavedCart(index);
  }

  /**
   * Get a specific pending order by name.
   * @param cName The name of the order to retrieve.
   * @return the pending order indicated by the cName.
   */
  public eclSavedCart getPendingOrder(String cName) {
    return pendingOrders.getSavedCart(cName);
  }

  /**
   * Add a pending order to the current list.
   * @param order The order to add to the list.
   */
  public void addPendingOrder(eclSavedCart order) {
    pendingOrders.addSavedCart(order);
  }

  /**
   * Removes a pending order from the current list of orders in memory. If you
   * have loaded this order from an XML file and you wish to remove it
   * permanently, consider using {@link #deletePendingOrdersFromXML} in addition
   * to this method.
   * @param cartname is the name of the pending order to delete.
   * @see #deletePendingOrdersFromXML
   */
  public void deletePendingOrder(String cartname) {
    pendingOrders.deleteSavedCart(cartname);
  }

  /**
   * Saves all of the pending orders to a XML document.
   * @param subDir the subDirectory that the document should be saved into.
   * @param xmlName the name of the xml document.
   * @return the result of saving the pending orders.
   */
  public boolean savePendingOrdersToXML(String subDir, String xmlName) {
    return pendingOrders.saveCartsToXML(subDir, xmlName);
  }

  /**
   * Deletes one or more pending orders from the named XML file.
   * @param loc is the location containing the xml file.
   * @param cartNames is the names of the carts to delete from the XML file.
   * @return true if the file is successfully loaded, merged and saved.
   */
  public boolean deletePendingOrdersFromXML(FileLocation loc, final java.lang.String... cartNames) {
    return pendingOrders.mergeXMLAndSave(loc, cartNames);
  }

  /**
   * Loads one or more pending orders from an XML document into a cleared
   * pendingOrders list. If the string <i>_type</i> is passed, only carts of
   * a matching type will be returned.
   * To remove one of the pending orders, use
   * {@link #deletePendingOrder(String)}. To remove the pending orders
   * permanently from the XML file you may wish to use
   * {@link #deletePendingOrdersFromXML}.
   * @param  subDir the subDirectory.
   * @param  xmlName the name of the xml document.
   * @param  _type the optional cart type to restrict the returned list of carts.
   * @return the result of loading the pending orders.
   * @see   #sortPendingOrders(java.lang.String)
   */
  public boolean loadPendingOrdersFromXML(String subDir, String xmlName, String _type) {
    // The list is emptied before loading, so it ends up holding only the carts from the file.
    pendingOrders.init();
    return pendingOrders.loadSavedCartsFromXML(subDir, xmlName, _type);
  }

  /**
   * Sorts the list of pending orders by the specified field.
   * @param field the type of sorting to be performed.
   */
  public void sortPendingOrders(String field) {
    pendingOrders.sortSavedCarts(field);
  }

  /*************************   ELC Contact Methods *******************************/
  
  /**
   * Returns the number of eclContact's in the eclContactList
   * @return the number of contacts in the eclContactList
   */
  public int getEclContactCount() {
    return eclContactList.size();
  }
  /**
  * Returns eclContactList
  * @return  eclContactList
  */
  public Vector getEclContactList() {
    return  eclContactList;
  }

  /**
  * Set the eclContactList
  */
  public void setEclContactList(Vector eclContactList) {
    this.eclContactList = eclContactList;
  }

  /**
  * Return the keywords for this entity object.
  * @return the keywords.
  */
  public String getKeywords() {
    return keywords;
  }

  /**
  * Set the keywords for the entity. This is an arbitrary list 
  * keywords to identify the entity. For example, "segments", "test", "dealer",
  * etc.
  * @param keywords the keywords to set.
  */
  public void setKeywords(String keywords) {
    this.keywords = keywords;
  }

  /**
   * Retrieves the total number of ship to entities for this
   * eclEntity object. Note this includes inactive shipTo entities.
   *
   * @return          Number of shipTo entities.
   *                  This includes inactive shipTo entities.
   *                  This may be 0 if there are no entities
   *                  associated with the bill to entity.
   */
  public int getAllShipToCount() {
    return allShipToList.size();
  }

  /**
   * Adds a ship to entity to the list of all ship tos for this eclEntity
   * object, unless one with the same entity ID is already present.
   *
   * @param value     eclShipTo to add.
   */
  public void setAllShipTo(eclShipTo value) {
    // Skipped when the full list already has a ship-to with the same entity ID.
    if(!(getAllShipTo(value.getEntityID()).getEntityID().equals(value.getEntityID())))
        allShipToList.addElement(value);
  }

  /**
   * Removes a ship to entity from the list of all ship tos for this
   * eclEntity object.
   *
   * @param value     eclShipTo to remove.
   */
  public void removeAllShipTo(eclShipTo value) {
    if(getAllShipTo(value.getEntityID()).getEntityID().equals(value.getEntityID()))
        allShipToList.removeElement(value);
  }  
  
  /**
   * Retrieves one of the total ship to entities for this
   * eclEntity object. The function is normally accessed
   * within a loop using getAllShipToCount as the maximum index.
   *
   * @return          eclShipto of the index into the available shiptos
   *                  for this entity object.
   */
  public eclShipTo getAllShipTo(int index) {
    if (getAllShipToCount() <= 0) return new eclShipTo();
    if (index < 0) {
      index = 0;
    }
    else if (index > getAllShipToCount() - 1) {
      index = getAllShipToCount() - 1;
    }
    return (eclShipTo)allShipToList.elementAt(index);
  }
  /**
   * Retrieves a ship to bases on the entityID
   *
   * @param entID     the customer entity ID
   * @return          eclShipto matching the entity ID, or a new eclShipTo
   *                  if none matches.
   * 
   */
  public eclShipTo getAllShipTo(String entID) {
    if (getAllShipToCount() <= 0) return new eclShipTo();
    for(int i=0; i<getAllShipToCount(); i++) {
      eclShipTo _ship = getAllShipTo(i);
      if(entID.equals(_ship.getEntityID())) return _ship;
    }
      return new eclShipTo();
    
  }
  /**
   * Returns a vector of eclShipTo objects. Includes all ship tos,
   * including non active.
   *
   *
   * @return          all shiptos for this
   *                  entity object.
   */
  public Vector<eclShipTo> getAllShipTo() {
    return  this.allShipToList;
  }

  /**
   * Sorts the vector of the list of sorted shipto entity objects for this
   * eclEntity object.
   */
  public void sortShipToList() {
    // Sorted by name, so positions in shipToList change after every sort.
    Comparator comp = new ShipToEntityNameComparator(false);
    QuickSort.sort(this.shipToList, comp, true);
  }
  /**
   * Retrieves the customer specific release number for this object
   *
   * @return          String containing the customer release number
   */
  public String getReleaseNumber() {
    return releaseNumber;
  }
  /**
   * Sets the customer specific Release number for this objects default Ship To
   *
   * @param   releaseNumber set the Release string.
   */
  public void setReleaseNumber(String releaseNumber) {
    this.releaseNumber = releaseNumber;
  }
  /**
   * Retrieves the customer specific Customer Select code for this object
   *
   * @return          String containing the Customer Select Code
   */
  public String getCustSelectCode() {
    return custSelectCode;
  }
  /**
   * Sets the string token string for
   * this objects default Ship To
   *
   * @param   custSelectCode the String.
   */
  public void setCustSelectCode(String custSelectCode) {
    this.custSelectCode = custSelectCode;
  }

  /**
   * Retrieves the alternate address of this eclEntity
   * object.
   *
   * @return         object eclAddress for this entity.
   */
  public eclAddress getAlternateAddress() {
    return alternateAddress;
  }
  /**
   * Sets the alternate address of this eclEntity
   * object.
   *
   * @param alt          object eclAddress for this entity.
   */
  public void setAlternateAddress(eclAddress alt) {
    alternateAddress = alt;
  }

  public List<Telephone> getTelephoneList() {
    return telephoneList;
  }

  public void setTelephoneList(List<Telephone> phones) {
    this.telephoneList = phones;
  }

  public List<PriceClass> getPriceClassList() {
    return priceClassList;
  }

  public void setPriceClassList(List<PriceClass> priceClasses) {
    this.priceClassList = priceClasses;
  }

  public eclPriceClass getPriceClass(eclProduct product) {
    // This is the result when the list is null or no class applies: name default, basis Price, id
    // 0.
    eclPriceClass rpcBest = new eclPriceClass();
    rpcBest.setBasis("Price");
    rpcBest.setName("default");
    rpcBest.setId("0");
    boolean exclusive = false;
    boolean nonexclusive = false;
    if (this.getPriceClassList() != null) {
      // 1. Get price class names
      Vector prices = new Vector();
      for (PriceClass pc : this.getPriceClassList()) {
        prices.addElement(pc.getPriceClass());
      }
      // 2. Alphabetize price class names
      Comparator comp = new StringComparator();
      // Class names are sorted before the scan, so among equally ranked candidates the
      // alphabetically first one wins.
      QuickSort.sort(prices, comp, true);
      // 3. Iterate over prices
      for (int i = 0; i < prices.size(); i++) {
        // Class details come from eclPriceClassList by name, and each class is tested against the
        // product with isActive.
        eclPriceClass rpc = eclPriceClassList.getPriceClassByName((String) prices.elementAt(i));
        // 3a. Check product in accessList
        if (rpc.isActive(product)) {
          // Precedence among active classes, with the access list compared case-insensitively: a
          // class mentioning both include and productid wins outright and ends the scan; otherwise
          // the first mentioning include wins; otherwise the first active one. With A active
          // without include and B mentioning include and productid, B wins. With A and C both
          // mentioning include only, A wins.
          if (rpc.getAccessList().toLowerCase().contains("include") && rpc.getAccessList().toLowerCase().contains("productid")) {
            exclusive = true;
            rpcBest = rpc;
            break;
          } else if (rpc.getAccessList().toLowerCase().contains("include") && exclusive == false) {
            exclusive = true;
            rpcBest = rpc;
          } else if (exclusive == false && nonexclusive == false) {
            nonexclusive = true;
            rpcBest = rpc;
          }
        }
      }
    }
    // The trace line is logged only when XML trace is on for the price class module.
    if (eclSystem.isXmlTrace(null, ModuleType.PRICE_CLASS)) {
      eclSystem.alert(LogCategory.Product, LogLevel.Info, "Price Class Trace", "Price Class Trace for Product: " + product.getPartNumber() + " " + product.getDescription() + " Customer: " + this.getEntityID() + " Price Class: " + rpcBest.getName());
    }
    return rpcBest;
  }

  /**
   * Returns terms
   * @return the payment terms
   */
  public String getTerms() {
    return this.terms;
  }

  /**
   * Sets terms
   * @param val the payment terms
   */
  public void setTerms(String val) {
    this.terms = val;
  }

  /**
   * Retrieves the default tax code for this object
   *
   * @return          String containing the default tax code
   */
  public String getDefaultTaxCode() {
    return defaultTaxCode;
  }

  /**
   * Sets the string token string with the default tax code
   *
   * @param   defaultTaxCode the String.
   */
  public void setDefaultTaxCode(String defaultTaxCode) {
    this.defaultTaxCode = defaultTaxCode;
  }

   /**
    * Excluded from Jackson serialization, so the view is not written out as a property of the
    * entity.
    */
   @JsonIgnore
    public Object getViewJSON() {
        // View Data
        ViewJSON jview = new ViewJSON();
        try {
            // Every GetMethods constant is passed by name to ViewJSON.wrap, so each constant must
            // keep the exact spelling of a getter in this class.
            jview.put("eclEntity.get() methods:", ViewJSON.wrap(this, Stream.of(GetMethods.values()).map(Enum::name).collect(Collectors.toList())));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.System, LogLevel.Debug, "eclContact::getViewJSON", "Exception", ex);
        }
        return jview;
    }
}
