/*
 * Envelope and common base of every SPRest answer: each response subtype extends it, so a payload
 * itself carries authStatus and a nested sprestResponse, and Jackson picks the payload class from
 * the type name.
 */
package net.brinovia.sprest.vo;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * The body of every SPRest answer: the authentication status and the payload. The payload is one
 * of the response subtypes, named by its "type" property (the simple class name). An envelope
 * without a "type" is read as a plain SPRestResponse.
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = SPRestResponse.class)
@JsonSubTypes({
    // A response class must be listed here for its simple name to resolve to it when the type
    // property is read; the subtypes' equals and hashCode also compare the two fields below,
    // through callSuper.
    @JsonSubTypes.Type(AccountInquirySummaryResponse.class),
    @JsonSubTypes.Type(ContactInquiryResponse.class),
    @JsonSubTypes.Type(ContactListResponse.class),
    @JsonSubTypes.Type(ContactNewResponse.class),
    @JsonSubTypes.Type(ContactUpdateResponse.class),
    @JsonSubTypes.Type(CustomerInquiryResponse.class),
    @JsonSubTypes.Type(CustomerListResponse.class),
    @JsonSubTypes.Type(CustomerLoginResponse.class),
    @JsonSubTypes.Type(CustomerLogoutResponse.class),
    @JsonSubTypes.Type(CustomerNewResponse.class),
    @JsonSubTypes.Type(CustomerNewShipToResponse.class),
    @JsonSubTypes.Type(CustomerPartNumberDeleteResponse.class),
    @JsonSubTypes.Type(CustomerPartNumberInquiryResponse.class),
    @JsonSubTypes.Type(CustomerPartNumberUpdateResponse.class),
    @JsonSubTypes.Type(CustomerShipToUpdateResponse.class),
    @JsonSubTypes.Type(CustomerUpdateResponse.class),
    @JsonSubTypes.Type(ErpCheckResponse.class),
    @JsonSubTypes.Type(JobDetailResponse.class),
    @JsonSubTypes.Type(JobListResponse.class),
    @JsonSubTypes.Type(OpenBidsResponse.class),
    @JsonSubTypes.Type(OpenOrdersResponse.class),
    @JsonSubTypes.Type(OrderHistoryResponse.class),
    @JsonSubTypes.Type(ProductInquiryResponse.class),
    @JsonSubTypes.Type(SPRestInfoResponse.class),
    @JsonSubTypes.Type(SalesOrderInquiryResponse.class),
    @JsonSubTypes.Type(SalesOrderUpdateResponse.class),
    @JsonSubTypes.Type(ShipToEntityResponse.class),
    @JsonSubTypes.Type(UpdateUserResponse.class),
    @JsonSubTypes.Type(UserInquiryResponse.class)
})
public class SPRestResponse implements Serializable {
    // Null unless set; unlike the payload statuses it has no initial value.
    private Status authStatus;
    // Declared as the base type, so the type property selects the concrete payload class when the
    // envelope is read.
    private SPRestResponse sprestResponse;
}
