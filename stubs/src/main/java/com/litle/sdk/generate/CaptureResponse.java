// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the answer to a capture.
package com.litle.sdk.generate;

public class CaptureResponse extends TransactionResponse {
    public CaptureResponse(long litleTxnId, String response, String message) {
        super(litleTxnId, response, message);
    }
}
