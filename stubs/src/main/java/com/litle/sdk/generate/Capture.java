// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// the capture of an authorisation.
package com.litle.sdk.generate;

public class Capture {
    private String id;
    private Long litleTxnId;
    private String reportGroup;

    public void setId(String value) {
        id = value;
    }

    public void setLitleTxnId(Long value) {
        litleTxnId = value;
    }

    public void setReportGroup(String value) {
        reportGroup = value;
    }
}
