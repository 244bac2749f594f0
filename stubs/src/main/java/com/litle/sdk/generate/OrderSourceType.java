// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// where an order comes from.
package com.litle.sdk.generate;

public enum OrderSourceType {
    ECOMMERCE
}
