// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the answer to a card token registration (the caller only creates one).
package com.litle.sdk.generate;

public class RegisterTokenResponse {
}
