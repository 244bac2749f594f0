/*
 * Full customer record: scalar account fields plus lists of addresses, phones, classifications,
 * credit, contacts, notes, ship-tos, ship-vias, tax exemptions and related contacts, written
 * through CustomerUpdateRequest and returned in CustomerUpdateResponse.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Entities implements Serializable {
    private Integer sno;
    private String entityId;
    private String entityName;
    private String bofl;
    private String branchId;
    private String custtype;
    private String defaultTaxCode;
    private String emailaddress;
    private String federaltaxid;
    private String insideSalesperson;
    private String ionEntityIdForShipToUpdate;
    private String shipToID;
    private String slsrepin;
    private String slsrepout;
    private String taxState;
    private String terms;
    /**
     * Boxed, so null means no value was given rather than zero.
     */
    private Double pricecd;
    /**
     * Primitive, so an absent value reads as false; the two email flags after it are Boolean and
     * stay null when absent.
     */
    private boolean sendDunningLettersbyEmail;
    private Boolean sendInvoicesbyEmail;
    private Boolean sendStatementsbyEmail;
    private List<String> contactIDList;
    private List<Address> entitiesAddress;
    private List<Telephone> entitiesTelephone;
    private List<EntitiesClassification> entitiesClassification;
    private List<EntitiesCredit> entitiesCredit;
    private List<EntitiesContact> entitiesContact;
    private List<EntitiesCustomerType> entitiesCustomerType;
    private List<EntitiesNote> entitiesNote;
    private List<PriceClass> entitiesPriceClass;
    private List<ProductCertification> entitiesProductCertifications;
    /**
     * The same ShipToEntity type is used by the ship-to query and ship-to creation answers.
     */
    private List<ShipToEntity> entitiesShipTo;
    private List<EntitiesShipvia> entitiesShipvia;
    private List<Taxexemptcode> entitiesTaxexemptcode;
    private List<RelatedContact> relatedContactList;
}
