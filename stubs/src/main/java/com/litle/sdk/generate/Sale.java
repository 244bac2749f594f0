// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// a sale.
package com.litle.sdk.generate;

public class Sale {
    private String reportGroup;
    private Long amount;
    private OrderSourceType orderSource;
    private String orderId;
    private String id;
    private CardType card;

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
}
