// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// an authorisation: what a sale holds, and the bill-to address.
package com.litle.sdk.generate;

public class Authorization extends Sale {
    private Contact billToAddress;

    public void setBillToAddress(Contact value) {
        billToAddress = value;
    }
}
