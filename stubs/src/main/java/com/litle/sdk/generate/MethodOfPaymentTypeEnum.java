// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the card types.
package com.litle.sdk.generate;

public enum MethodOfPaymentTypeEnum {
    VI, MC, AX, DI, DC
}
