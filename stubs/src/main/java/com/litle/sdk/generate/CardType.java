// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// a card.
package com.litle.sdk.generate;

public class CardType {
    private String number;
    private String expDate;
    private String cardValidationNum;
    private MethodOfPaymentTypeEnum type;

    public void setNumber(String value) {
        number = value;
    }

    public void setExpDate(String value) {
        expDate = value;
    }

    public void setCardValidationNum(String value) {
        cardValidationNum = value;
    }

    public void setType(MethodOfPaymentTypeEnum value) {
        type = value;
    }
}
