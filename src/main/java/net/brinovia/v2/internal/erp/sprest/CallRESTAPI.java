/*
 * Sends a sales order header to the SPREST service, either to save it or to ask for tax. Both
 * public entry points go through submit, which wraps the header in an update request and posts it
 * through a ConnectionResource to the endpoint URL plus a fixed suffix. When XML trace is on, the
 * request, the calling stack and the user's API key and session ID are written to a trace file and
 * to the log before sending.
 */
package net.brinovia.v2.internal.erp.sprest;

import net.brinovia.eclSystem;
import net.brinovia.external.RequestData;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderUpdateRequest;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.erp.sprest.SPRESTRequestData;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class CallRESTAPI {
    private static final Logger log = LogManager.getLogger(CallRESTAPI.class);

    private static final ModuleType[] MODULE_TYPES = new ModuleType[] {ModuleType.ERP, ModuleType.SPREST_API};

    public static SPRestResponse submitSalesOrder(SalesOrderHeader salesOrder, User user, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        return submit(salesOrder, user, systemSettings, connectionSettings, "/saveSalesOrderNew");
    }

    public static SPRestResponse submitSalesOrderForErpTax(SalesOrderHeader salesOrder, User user, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        return submit(salesOrder, user, systemSettings, connectionSettings, "/salesTaxInquiry");
    }

    private static SPRestResponse submit(SalesOrderHeader salesOrder, User user, SystemSettings systemSettings, ConnectionSettings connectionSettings, String urlSuffix) throws Exception {
        boolean isXmlTrace = systemSettings.isXmlTrace(MODULE_TYPES);

        SPRestRequest spRestRequest = new SPRestRequest();
        SalesOrderUpdateRequest updateRequest = new SalesOrderUpdateRequest();
        updateRequest.setSalesOrderHeader(salesOrder);

        spRestRequest.setSprestRequest(updateRequest);
        // The same flag asks for an ERP trace in the response, and ConnectionWrapper.connect reads
        // it back from the request to set tracing for the call.
        spRestRequest.setIncludeErpTrace(isXmlTrace);

        if (isXmlTrace) {
            eclSystem.logToFile("XMLTrace.txt", "SPRest Request: " + DateUtil.getCurrentLogDateTimeMsShort());
            // A JSON failure while capturing the stack is ignored, so the order is still sent.
            try { eclSystem.logToFile("XMLTrace.txt", "    StackTrace: " + new ViewJSON().put("Stack", new JSONArray(LogUtil.getStackTraceList(""))).toString()); } catch (JSONException e) { }
            eclSystem.logToFile("XMLTrace.txt", "    SPRest Request Params: [" + "api_key" + ":" + user.getClientApiKey() + "; " + "session_id" + ":" + user.getSessionID() + " ]");
            eclSystem.logToFile("XMLTrace.txt", "    SPRest Request Content:\n" + RequestData.writeJsonAsPrettyPrint(spRestRequest));

            LogUtil.info(CallRESTAPI.class, log, "", new StringBuilder()
                    .append("SPRest Call - ").append(DateUtil.getCurrentDateTime()).append("\n    ")
                    .append("api_key").append(" = ").append(user.getClientApiKey()).append("\n    ")
                    .append("session_id").append(" = ").append(user.getSessionID()).append("\n    Request:\n")
                    .append(SPRESTRequestData.writeJsonAsPrettyPrint(spRestRequest))
                    .toString());
        }

        // A new connection is built on every call from the connection settings, with the unlock
        // flag from the system settings.
        ConnectionResource conn = new ConnectionResource(connectionSettings.getErpEndPointURL(), connectionSettings.getSiteUser(), connectionSettings.getSitePass(), connectionSettings.getAnonUser(), connectionSettings.getAnonPass(), systemSettings.isUnlock());
        // The URL gets the suffix and a trailing slash, for example endpoint +
        // "/saveSalesOrderNew/"; no extra request properties are sent, and the session key comes
        // from the user's API key, login ID and password.
        return ConnectionWrapper.connect(conn, connectionSettings.getErpEndPointURL() + urlSuffix + "/", spRestRequest, null, SessionManager.createLoginCredsKey(user.getClientApiKey(), user.getLoginID(), user.getPassword()));
    }
}
