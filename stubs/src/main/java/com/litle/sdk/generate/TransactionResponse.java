// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// what the answers to a sale, an authorisation and a capture hold.
package com.litle.sdk.generate;

public abstract class TransactionResponse {
    private final long litleTxnId;
    private final String response;
    private final String message;

    protected TransactionResponse(long litleTxnId, String response, String message) {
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
