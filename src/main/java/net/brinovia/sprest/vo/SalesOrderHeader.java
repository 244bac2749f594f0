/*
 * Full sales order: identifiers, status text, dates as text, contact, branch, payment and tax
 * fields, boxed amounts, bill-to, ship-to, shipping and card details, line items and comments. It
 * is the order carried by SalesOrderInquiryResponse and by SalesOrderUpdateRequest.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SalesOrderHeader implements Serializable {
    private String orderId;
    private String externalOrderId;
    private String invoiceNumber;
    private String orderTypeName;
    private String orderStatus;
    private String statusCode;
    private String statusText;
    private String orderDate;
    private String invoiceDate;
    private String invoiceDueDate;
    private String requiredDate;
    private String shipDate;
    private String releaseNumber;
    private String customerPo;
    private String jobName;
    private String courierNo;
    private String contactId;
    private String externalId;
    private String orderedBy;
    private String telephoneNumber;
    private String emailAddress;
    /**
     * Entity ids sit beside the full BillToEntity and ShipToEntity objects below; both forms are
     * stored independently and nothing here keeps them in step.
     */
    private String billToEntityId;
    private String shipToEntityId;
    private String shippingBranchId;
    private String pricingBranchId;
    private String salesSource;
    private String internalNotes;
    private String paymentType;
    private String paymentDesc;
    private String paymentTransactionId;
    private String currency;
    private String defaultTaxCode;
    private String outsideSalesPerson;
    private String taxJurisdiction;
    private String printStatus;
    /**
     * Amounts are boxed Doubles, so each can be null; no total is derived from its parts here.
     */
    private Double generationId;
    private Double subTotal;
    private Double tax;
    private Double freight;
    private Double handling;
    private Double federalExciseTax;
    private Double total;
    private Double paymentAmount;
    private Double discountAmount;
    private Double percentage;
    private List<String> invoiceNoList;
    private BillToEntity billToEntity;
    private ShipToEntity shipToEntity;
    private ShippingBranch shippingBranch;
    private ShippingInformation shippingInformation;
    private CreditCard creditCard;
    /**
     * Order lines reuse LineItems, as open orders do.
     */
    private List<LineItems> orderLineItems;
    private List<OrderLineComment> orderLineComments;
}
