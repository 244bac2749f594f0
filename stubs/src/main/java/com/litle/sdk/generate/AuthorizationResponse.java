// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the answer to an authorisation.
package com.litle.sdk.generate;

public class AuthorizationResponse extends TransactionResponse {
    public AuthorizationResponse(long litleTxnId, String response, String message) {
        super(litleTxnId, response, message);
    }
}
