// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the answer to a sale.
package com.litle.sdk.generate;

public class SaleResponse {
    private final long litleTxnId;
    private final String response;
    private final String message;

    public SaleResponse(long litleTxnId, String response, String message) {
        this.litleTxnId = litleTxnId;
        this.response = response;
        this.message = message;
    }

    public long getLitleTxnId() {
        return litleTxnId;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
