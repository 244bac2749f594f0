// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served): the client.
// It sends nothing and answers every sale, authorisation and capture as declined, each with a new
// transaction id.
package com.litle.sdk;

import com.litle.sdk.generate.Authorization;
import com.litle.sdk.generate.AuthorizationResponse;
import com.litle.sdk.generate.Capture;
import com.litle.sdk.generate.CaptureResponse;
import com.litle.sdk.generate.Sale;
import com.litle.sdk.generate.SaleResponse;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class LitleOnline {
    private static final AtomicLong lastTxnId = new AtomicLong();
    private static final String RESPONSE = "DECLINED";
    private static final String MESSAGE = "Declined";

    public LitleOnline(Properties config) {
    }

    public SaleResponse sale(Sale sale) {
        return new SaleResponse(lastTxnId.incrementAndGet(), RESPONSE, MESSAGE);
    }

    public AuthorizationResponse authorize(Authorization authorization) {
        return new AuthorizationResponse(lastTxnId.incrementAndGet(), RESPONSE, MESSAGE);
    }

    public CaptureResponse capture(Capture capture) {
        return new CaptureResponse(lastTxnId.incrementAndGet(), RESPONSE, MESSAGE);
    }
}
