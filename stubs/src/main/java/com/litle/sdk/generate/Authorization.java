// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// an authorisation.
package com.litle.sdk.generate;

public class Authorization {
    private String reportGroup;
    private Long amount;
    private OrderSourceType orderSource;
    private String orderId;
    private String id;
    private CardType card;
    private Contact billToAddress;

    public void setReportGroup(String value) {
        reportGroup = value;
    }

    public void setAmount(Long value) {
        amount = value;
    }

    public void setOrderSource(OrderSourceType value) {
        orderSource = value;
    }

    public void setOrderId(String value) {
        orderId = value;
    }

    public void setId(String value) {
        id = value;
    }

    public void setCard(CardType value) {
        card = value;
    }

    public void setBillToAddress(Contact value) {
        billToAddress = value;
    }
}
