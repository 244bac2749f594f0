// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the countries.
package com.litle.sdk.generate;

public enum CountryTypeEnum {
    US
}
