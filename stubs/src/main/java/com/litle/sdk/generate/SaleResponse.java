// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the answer to a sale.
package com.litle.sdk.generate;

public class SaleResponse extends TransactionResponse {
    public SaleResponse(long litleTxnId, String response, String message) {
        super(litleTxnId, response, message);
    }
}
