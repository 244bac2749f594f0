/*
 * Sends HTTP requests to the SPREST endpoint over HttpURLConnection and turns JSON replies into
 * SPRestResponse objects, keeping session IDs in the SessionManager singleton along the way.
 * connect looks up the session ID for the given credentials and logs in through renewSessionID
 * when none exists, then hands off to execute. execute puts the api_key and session_id headers
 * into the caller's property map, sends the request and parses the reply. On a 401 that carries
 * the invalid-session error code, it renews the session and calls itself again with one fewer
 * retry left. logIn and logInSiteUser call execute with zero retries and store any session they
 * get in SessionManager. Most failures are logged through LogRESTAPI, raised as eclSystem alerts
 * built by the payload helpers, and rethrown.
 */
package net.brinovia.v2.internal.erp.sprest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.AuthenticationException;

import net.brinovia.eclSystem;
import net.brinovia.external.RequestData;
import net.brinovia.external.ResponseData;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.sprest.vo.CustomerLoginRequest;
import net.brinovia.sprest.vo.CustomerLoginResponse;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.v2.session.ERPEntityCredsKey;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionCredsKey;
import net.brinovia.v2.session.SessionCredsType;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.LogTiming;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the endpoint and credentials given at construction; the fields are assigned only in the
 * constructor, and all per-request state lives in locals of execute.
 */
public class ConnectionResource {
    /**
     * HttpURLConnection takes milliseconds, so 700000 means 700 seconds, about 11.7 minutes, for
     * each timeout; execute copies these into locals, and no caller can change them per request.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 700000;
    public static final int DEFAULT_READ_TIMEOUT = 700000;

    /**
     * Base URL that the login methods extend with "/siteuserlogin" or "/customerlogin", so it is
     * expected without a trailing slash.
     */
    private String erpEndpointURL;
    private String siteUser;
    private String sitePass;
    /**
     * Sent as the username and password headers on every customer login, while the customer's own
     * login and password travel in the request body.
     */
    private String anonUser;
    private String anonPass;
    /**
     * When false, every execute call throws InvalidKeyException before any network traffic, logins
     * included.
     */
    private boolean isUnlock;

    public ConnectionResource(String erpEndpointURL, String siteUser,
            String sitePass, String anonUser, String anonPass,
            boolean isUnlock) {
        this.erpEndpointURL = erpEndpointURL;
        this.siteUser = siteUser;
        this.sitePass = sitePass;
        this.anonUser = anonUser;
        this.anonPass = anonPass;
        this.isUnlock = isUnlock;
    }


    ///////////
    // ALERTS
    ///////////

    protected static ViewJSON buildAlertPayloadRequestJson(String apiKey, String url,
            SPRestRequest sprestRequest, String requestMethod,
            Map<String, String> reqProps) {
        // Builds {"Request":{"ApiKey","Url","Props":{...},"Body":...}} for alerts; a JSONException
        // is swallowed, so the alert still gets an object, possibly one without "Request".
        ViewJSON requestJson = new ViewJSON();

        ViewJSON obj = new ViewJSON();
        try {
            obj.put("ApiKey", apiKey);
            obj.put("Url", url);

            ViewJSON propsJson = new ViewJSON();
            // Copies every header, including the api_key and session_id that execute has already
            // written into the same map.
            for (Map.Entry<String, String> reqEntry : reqProps.entrySet()) {
                propsJson.put(reqEntry.getKey(), reqEntry.getValue());
            }
            obj.put("Props", propsJson);

            if (sprestRequest != null) {
                try {
                    // A serialization failure only drops "Body", so a bad request object cannot
                    // stop the alert from being raised.
                    obj.put("Body", RequestData.writeJsonAsPlainMap(sprestRequest));
                } catch (Exception ex) {
                    // ignored, the body is left out of the payload
                }
            }

            requestJson.put("Request", obj);
        } catch (JSONException ex) {
        }

        return requestJson;
    }

    protected static ViewJSON buildAlertPayloadRequestJson(ERPLoginCredsKey loginCredsKey,
            String apiKey, String staleSessionID, String url) {
        ViewJSON requestJson = new ViewJSON();

        ViewJSON obj = new ViewJSON();
        try {
            obj.put("ApiKey", apiKey);
            obj.put("Url", url);
            // loginCredsKey must be non-null here; renewSessionID, the only caller shown, resolves
            // it before any login attempt.
            obj.put("Username", loginCredsKey.getUsername());
            obj.put("StaleSessionID", staleSessionID);

            requestJson.put("Request", obj);
        } catch (JSONException ex) {
        }

        return requestJson;
    }

    protected static ViewJSON buildAlertPayloadResponseJson(SPRestResponse response) {
        ViewJSON responseJson = new ViewJSON();

        try {
            // Stores the response object as given; renewSessionID calls this with a null response
            // when login failed.
            responseJson.put("Response", response);
        } catch (JSONException ex) {
        }

        return responseJson;
    }

    protected static ViewJSON buildAlertPayloadResponseJson(StringBuilder responseBody) {
        ViewJSON responseJson = new ViewJSON();

        try {
            // The Java literal "\\n" is a backslash followed by n, so escaped newline sequences in
            // the text are removed, while the real line feeds appended during reading stay.
            responseJson.put("Response", responseBody.toString().replace("\\n", ""));
        } catch (JSONException ex) {
        }

        return responseJson;
    }


    ///////////
    // RETRIES
    ///////////

    // Logs in again to obtain a new sessionID and registers it with the SessionManager.
    public String renewSessionID(SessionCredsKey erpSessionCredsKey, String staleSessionID,
            String urlForLogging, HttpURLConnection connection, long startTime,
            boolean isERPTrace) throws Exception {
        CustomerLoginResponse response = null;
        // EntityCreds keys are treated as site users and log in through logInSiteUser; every other
        // type goes through logIn with the anonymous headers. For example, execute's 401 path
        // passes an ERPLoginCredsKey, so isSiteUser is false there.
        boolean isSiteUser = erpSessionCredsKey.getSessionCredsType() == SessionCredsType.EntityCreds;
        // Resolved once before logging in; for keys other than LoginCreds this throws when
        // SessionManager has no stored pair, so no login is attempted.
        ERPLoginCredsKey loginCredsKey = getLoginCredsKeyFor(erpSessionCredsKey);
        if (!isSiteUser) {
            // Log in using the provided credentials
            response = logIn(getLoginCredsKeyFor(erpSessionCredsKey), staleSessionID, isERPTrace);
        } else {
            // Log in using the site user credentials
            response = logInSiteUser(getLoginCredsKeyFor(erpSessionCredsKey), null, isERPTrace);
        }

        String apiKey = erpSessionCredsKey.getERPApiKey();
        // A null here comes from logIn, which returns null when its execute call fails with an
        // exception other than InvalidKeyException or AuthenticationException; those two propagate
        // out of renewSessionID instead.
        if (response == null) {
            LogRESTAPI.logErrorResponse(startTime, erpSessionCredsKey.getERPApiKey(), staleSessionID,
                    urlForLogging);
            LogRESTAPI.logErrorResponse(startTime, apiKey, staleSessionID, urlForLogging);
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "ConnectionResource::renewSessionID",
                    "Failed to log in to SPREST to establish a new sessionID",
                    buildAlertPayloadRequestJson(loginCredsKey, apiKey, staleSessionID, urlForLogging),
                    buildAlertPayloadResponseJson(response));
            Exception exc = new Exception("Failed to log in to SPREST to establish a new sessionID");
            // The connection is null when called from connect and is the failed 401 connection
            // when called from execute, so the log ties the failure to whichever request triggered
            // the renewal.
            LogRESTAPI.logThrownException(exc, "", connection, isERPTrace, DateUtil.getCurrentMs(),
                    erpSessionCredsKey.getERPApiKey(), staleSessionID, urlForLogging);
            throw exc;
        }

        // Swap the stale sessionID for the new one in the SessionManager
        String newSessionID = response.getSessionID();
        SessionManager sessionManager = SessionManager.getInstance();
        // A false result means no mapping held the stale ID, for example when connect passes ""
        // because no session existed yet; the else branch then builds the mapping from the login
        // response.
        if (!sessionManager.replaceSessionID(staleSessionID, newSessionID)) {
            // Nothing was replaced, so register a new mapping for the sessionID
            ERPEntityCredsKey entityCredsKey = getEntityCredsKeyFor(erpSessionCredsKey);
            entityCredsKey =
                    SessionManager.createEntityCredsKey(
                            erpSessionCredsKey.getERPApiKey(),
                            response.getContactID(), response.getEntityID(),
                            isSiteUser);
            // Registers newSessionID under the resolved login key together with a fresh entity key
            // built from the contact ID, entity ID and site-user flag that the login response
            // returned.
            sessionManager.set(loginCredsKey, entityCredsKey, newSessionID);
        }

        return newSessionID;
    }


    ///////////////
    // CONNECTION
    ///////////////

    /**
     * Connect to SPREST
     * @param url                   - URL string
     * @param sprestRequest         - SPRest request
     * @param requestMethod         - HTTP method type (i.e. GET, POST)
     * @param reqProps              - Map containing request properties
     * @param erpSessionCredsKey    - ERP site credentials (API key or Username/Password)
     * @param isErpTrace            - Whether to write ERP trace output
     * @return SPRestResponse
     * @throws InvalidKeyException
     * @throws AuthenticationException
     * @throws Exception
     */
    protected SPRestResponse connect(String url, SPRestRequest sprestRequest, String requestMethod,
            Map<String, String> reqProps, SessionCredsKey erpSessionCredsKey,
            boolean isErpTrace)
            throws InvalidKeyException, AuthenticationException, Exception {
        // Null is replaced with an empty map because execute writes headers into it; a non-null
        // caller map is changed in place by execute.
        if (reqProps == null) {
            reqProps = new HashMap<>();
        }

        String sessionID = "";
        // SPRestCreds keys skip the session lookup and keep the empty session ID, so execute adds
        // only the api_key header for them.
        if (erpSessionCredsKey.getSessionCredsType() != SessionCredsType.SPRestCreds) {
            // Only need sessionID for non-SPRest site users
            sessionID =
                    SessionManager.getInstance().getSessionID(erpSessionCredsKey);
            // A logout with no stored session skips the login, so ending a session never starts a
            // new one first.
            if (StringUtil.isEmpty(sessionID) && !isLogoutRequest(url)) {
                // No sessionID yet and this is not a logout request, so log in to get one
                sessionID =
                        renewSessionID(erpSessionCredsKey, "", url, null,
                                System.currentTimeMillis(), isErpTrace);
            }
        }

        // Reaches the 8-argument execute through the 7-argument overload, which allows one
        // session-renewal retry.
        return execute(sessionID, url, sprestRequest, requestMethod, reqProps,
                erpSessionCredsKey, isErpTrace);
    }

    /**
     * Execute a request against SPREST
     * @param sessionID             - sessionID to send as a header (or null if not needed)
     * @param url                   - URL string
     * @param sprestRequest         - SPRest request
     * @param requestMethod         - HTTP method type (i.e. GET, POST)
     * @param reqProps              - Map containing request properties
     * @param ERPSessionCreds    - ERP site credentials (API key or Username/Password)
     * @param isErpTrace            - Whether to write ERP trace output
     * @return SPRestResponse
     * @throws InvalidKeyException
     * @throws AuthenticationException
     * @throws Exception
     */
    public SPRestResponse execute(String sessionID, String url, SPRestRequest sprestRequest,
            String requestMethod, Map<String, String> reqProps,
            SessionCredsKey ERPSessionCreds, boolean isErpTrace) throws Exception {
        // One retry means at most one renew-and-resend after an invalid-session 401.
        return execute(sessionID, url, sprestRequest, requestMethod, reqProps, ERPSessionCreds,
                isErpTrace, 1);
    }

    /**
     * Execute a request against SPREST
     * @param sessionID             - sessionID to send as a header (or null if not needed)
     * @param url                   - URL string
     * @param sprestRequest         - SPRest request
     * @param requestMethod         - HTTP method type (i.e. GET, POST)
     * @param reqProps              - Map containing request properties
     * @param ERPSessionCreds	- ERP user credentials for this request
     * @param isErpTrace            - Whether to write ERP trace output
     * @param remainingLoginRetries - The number of login retries remaining
     * @return SPRestResponse
     * @throws InvalidKeyException
     * @throws AuthenticationException
     * @throws Exception
     */
    public SPRestResponse execute(String sessionID, String url, SPRestRequest sprestRequest,
            String requestMethod, Map<String, String> reqProps,
            SessionCredsKey ERPSessionCreds, boolean isErpTrace,
            int remainingLoginRetries) throws Exception {
        if (reqProps == null) {
            reqProps = new HashMap<>();
        }

        String apiKey = ERPSessionCreds.getERPApiKey();
        // put replaces any api_key the caller supplied; session_id is added only when non-empty,
        // so the login calls, which pass null, send no session header.
        reqProps.put("api_key", apiKey);
        if (!StringUtil.isEmpty(sessionID)) {
            reqProps.put("session_id", sessionID);
        }

        // The check comes after the headers are set, so the alert payload shows the headers the
        // request would have carried.
        if (!isUnlock) {
            InvalidKeyException ex =
                    new InvalidKeyException(
                            "Invalid System Security Key, Check system administration setting.");
            LogRESTAPI.logThrownException(ex, "", null, isErpTrace, DateUtil.getCurrentMs(), apiKey,
                    sessionID, url);
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe,
                    "ConnectionResource::execute",
                    "Invalid System Security Key, Check system administration setting.",
                    buildAlertPayloadRequestJson(apiKey, url, sprestRequest, requestMethod, reqProps));
            throw ex;
        }

        int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        int readTimeout = DEFAULT_READ_TIMEOUT;

        HttpURLConnection connection = null;
        OutputStreamWriter writer = null;
        BufferedReader reader = null;

        String requestBody = "";
        if (sprestRequest == null) {
            if (!url.contains("/getSPRestVersion")) {
                // Add include parameter in URL string
                if (!url.contains("?")) {
                    url += "?";
                } else if (!url.endsWith("?")) {
                    url += "&";
                }
                url += (isErpTrace ? "includeErpTrace=true" : "includeErpTrace=false");
            }
        } else {
            try {
                // Serialization happens before the try below, so a failure here bypasses the outer
                // catch and finally: no connection exists yet and no request log entry has been
                // written.
                requestBody = RequestData.writeJsonAsPlainMap(sprestRequest);
            } catch (Exception ex) {
                LogRESTAPI.logRethrownException(ex, "", null, isErpTrace, DateUtil.getCurrentMs(),
                        apiKey, sessionID, url);
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                        "ConnectionResource::execute",
                        "SPRest Request " + url + " failed with exception "
                                + ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex,
                        buildAlertPayloadRequestJson(apiKey, url, sprestRequest, requestMethod, reqProps));
                throw ex;
            }
        }

        // Trace output goes only to XMLTrace.txt and lists the headers as "[key:value; ...]".
        if (isErpTrace) {
            // Format request property string
            StringBuilder logParams = new StringBuilder();
            logParams.append("[");
            for (Map.Entry<String, String> reqEntry : reqProps.entrySet()) {
                logParams.append(reqEntry.getKey());
                logParams.append(":");
                // Any key containing "password", in any case, has its value replaced by stars of
                // the same length, so "secret" is written as "******".
                if (StringUtil.containsIgnoreCase(reqEntry.getKey(), "password")) {
                    logParams.append(StringUtils.repeat("*", reqEntry.getValue().length()));
                } else {
                    logParams.append(reqEntry.getValue());
                }
                logParams.append("; ");
            }
            logParams.append("]");
            eclSystem.logToFile("XMLTrace.txt", DateUtil.getCurrentLogDateTimeMsShort()
                    + "\tSPRest Request");
            try {
                eclSystem.logToFile("XMLTrace.txt",
                        "    StackTrace: "
                                + new ViewJSON().put("Stack",
                                        new JSONArray(LogUtil.getStackTraceList(""))).toString());
            } catch (JSONException ex) {
                // no-op, not worth cratering sprest over this...
            }
            eclSystem.logToFile("XMLTrace.txt", "    URL:        " + url);
            eclSystem.logToFile("XMLTrace.txt", "    Method:     " + requestMethod);
            eclSystem
                    .logToFile("XMLTrace.txt", "    Properties: " + logParams.toString());
            if (sprestRequest != null) {
                try {
                    eclSystem.logToFile("XMLTrace.txt",
                            "    Body:\n" + RequestData.writeJsonAsPrettyPrint(sprestRequest));
                } catch (Exception e) {
                    // no-op
                }
            }
        }

        // The start time returned here is reused by every later log, timing and renewal call in
        // this execute.
        long startTime = LogRESTAPI.logRequest(apiKey, sessionID, url, requestBody);

        // Chop the erpEndpoint from the logged URL
        String logUrl = url;
        try {
            logUrl = new URL(url).getPath();
            logUrl = logUrl.length() > 1 ? logUrl.substring(1) : logUrl;
        } catch (Exception e) {
            // no-op, best effort - just don't change it then
        }
        try {
            int responseCode;
            try {
                // Define URL
                URL u = new URL(url);
                // Open HttpURLConnection with URL
                connection = (HttpURLConnection) u.openConnection();
                connection.setRequestMethod(requestMethod);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // Add request properties to our connection. This can include
                // properties such as API (api_key), Sessions (session_id)
                for (Map.Entry<String, String> reqEntry : reqProps.entrySet()) {
                    connection.setRequestProperty(reqEntry.getKey(), reqEntry.getValue());
                }
                // With no body, the request sends Content-length 0 and calls connect explicitly;
                // with a body, getOutputStream opens the connection when the JSON is written.
                if (StringUtil.isEmpty(requestBody)) {
                    connection.setRequestProperty("Content-length", "0");
                    connection.setUseCaches(false);
                    connection.setAllowUserInteraction(false);

                    connection.connect();
                } else {
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    // Send RequestBody
                    writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(requestBody);
                    writer.flush();
                }

                // Get Response
                responseCode = connection.getResponseCode();
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                        "ConnectionResource::execute",
                        "SPRest Request " + url + " failed with exception "
                                + ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex,
                        buildAlertPayloadRequestJson(apiKey, url, sprestRequest, requestMethod, reqProps));
                throw ex;
            }

            SPRestResponse response = null;
            // Only 200 and 201 read a body; every other status, including a 401 the retry branch
            // does not handle, reaches the default branch and throws.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    StringBuilder responseBody = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a "\n" appended, so the collected body uses uniform line
                        // endings and ends with a trailing newline.
                        responseBody.append(line).append("\n");
                    }

                    SPRestResponse sprestResponse;
                    try {
                        sprestResponse =
                                ResponseData.readSPRestResponseJsonAsVo(responseBody.toString());
                    } catch (JSONException jsonex) {
                        eclSystem
                                .alert(LogCategory.SprestComm, LogLevel.Error,
                                        "ConnectionResource::execute",
                                        "ResponseData.readSPRestResponseJsonAsVo threw JSONException "
                                                + jsonex.getMessage(),
                                        jsonex,
                                        buildAlertPayloadRequestJson(apiKey, url, sprestRequest,
                                                requestMethod, reqProps),
                                        buildAlertPayloadResponseJson(responseBody));
                        throw jsonex;
                    }

                    if (sprestResponse == null) {
                        LogRESTAPI.logNullResponse(startTime, apiKey, sessionID, url);
                        IOException ex =
                                new IOException(
                                        "ConnectionResource::connect failed with null response");
                        LogRESTAPI.logThrownException(ex, "", connection, isErpTrace,
                                DateUtil.getCurrentMs(), apiKey, sessionID, url);
                        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                                "ConnectionResource::execute",
                                "Connect failed with null response",
                                buildAlertPayloadRequestJson(apiKey, url, sprestRequest,
                                        requestMethod, reqProps),
                                buildAlertPayloadResponseJson(responseBody));
                        throw ex;
                    }

                    // Authentication failure is recognized only when the payload is missing, an
                    // auth status exists, and its success value counts as "no" by StringUtil.isNo;
                    // a response that has a payload is accepted whatever its auth status says.
                    if (sprestResponse.getSprestResponse() == null
                            && sprestResponse.getAuthStatus() != null
                            && StringUtil.isNo(sprestResponse.getAuthStatus().getSuccess())) {
                        if (isErpTrace) {
                            eclSystem
                                    .logToFile("XMLTrace.txt",
                                            "    Authentication failed, threw AuthenticationException");
                        }
                        LogRESTAPI.logErrorResponse(startTime, apiKey, sessionID, url);
                        AuthenticationException ex =
                                new AuthenticationException(
                                        "sprestResponse.getAuthStatus() failure");
                        LogRESTAPI.logThrownException(ex, "", connection, isErpTrace,
                                DateUtil.getCurrentMs(), apiKey, sessionID, url);
                        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                                "ConnectionResource::execute",
                                "Connect failed with sprestResponse.getAuthStatus() failure",
                                buildAlertPayloadRequestJson(apiKey, url, sprestRequest,
                                        requestMethod, reqProps),
                                buildAlertPayloadResponseJson(sprestResponse));
                        throw ex;
                    }
                    if (isErpTrace) {
                        eclSystem.logToFile("XMLTrace.txt",
                                "SPRest Response:   " + DateUtil.getCurrentLogDateTimeMsShort());
                        eclSystem.logToFile("XMLTrace.txt", "    URL:           " + url);
                        eclSystem.logToFile("XMLTrace.txt", "    Response Code: " + responseCode);
                        eclSystem.logToFile("XMLTrace.txt", "    Response Body\n"
                                + ResponseData.parseJsonAsPrettyPrint(responseBody.toString()));
                    }
                    // The success response is logged only after the null and authentication checks
                    // pass.
                    LogRESTAPI.logResponse(startTime, apiKey, sessionID, url,
                            responseBody.toString());
                    response = sprestResponse;
                    break;

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // Retries only when the errorcode header equals INV_SESS_ERR01 and retries
                    // remain; nullEquals also handles a missing header. For example, connect
                    // starts with 1, so the first 401 renews the session and calls execute again
                    // with 0, and a second 401 falls through to the error path. The login methods
                    // pass 0 and so never retry.
                    if (StringUtil.nullEquals("INV_SESS_ERR01",
                            connection.getHeaderField("errorcode")) && remainingLoginRetries > 0) {
                        // A logout hitting an invalid session breaks with response still null, so
                        // execute returns null instead of throwing.
                        if (isLogoutRequest(url)) {
                            break;
                        }
                        String oldSessionID = sessionID;

                        // Refresh the sessionID and retry; the new one is added as a prop on the next call
                        ERPLoginCredsKey loginCredsKey =
                                getLoginCredsKeyFor(ERPSessionCreds);
                        sessionID =
                                renewSessionID(loginCredsKey, sessionID, url, connection,
                                        startTime, isErpTrace);
                        // The old header is removed so the nested call writes the new session_id
                        // into the same shared map.
                        reqProps.remove("session_id");
                        remainingLoginRetries--;

                        // The nested call runs inside this try, so its exceptions also pass
                        // through this level's catch and are logged here again; this level's
                        // finally then closes the first connection after the nested call returns.
                        response =
                                execute(sessionID, url, sprestRequest, requestMethod, reqProps,
                                        ERPSessionCreds, isErpTrace, remainingLoginRetries);
                        break;
                    }
                    // otherwise fall through to the error handling
                default:
                    LogRESTAPI.logErrorResponse(startTime, apiKey, sessionID, url);
                    String errmsg =
                            "SPRest Request " + url + " failed with response code " + responseCode;
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                            "ConnectionResource::execute", errmsg,
                            buildAlertPayloadRequestJson(apiKey, url, sprestRequest, requestMethod,
                                    reqProps));
                    // A generic Exception carrying the status code, so callers cannot tell HTTP
                    // errors apart by exception type.
                    Exception ex = new Exception(errmsg);
                    LogRESTAPI.logThrownException(ex, "", connection, isErpTrace,
                            DateUtil.getCurrentMs(), apiKey, sessionID, url);
                    throw ex;
            }

            // Success timing serializes the request again to record its body, keyed by "SPRest."
            // plus the trimmed path.
            if (eclSystem.isXmlTiming()) {
                LogTiming.logIntervalErp("SPRest." + logUrl, (sprestRequest != null
                        ? RequestData.writeJsonAsPlainMap(sprestRequest) : null), "Success", null,
                        startTime);
            }
            return response;
        } catch (Exception ex) {
            LogRESTAPI.logExceptionResponse(startTime, apiKey, sessionID, url);
            LogRESTAPI.logRethrownException(ex, "", connection, isErpTrace,
                    DateUtil.getCurrentMs(), apiKey, sessionID, url);

            if (eclSystem.isXmlTiming()) {
                // The timing log has its own try so that a serialization error there cannot
                // replace the exception being rethrown.
                try {
                    LogTiming.logIntervalErp("SPRest." + logUrl, (sprestRequest != null
                            ? RequestData.writeJsonAsPlainMap(sprestRequest) : null),
                            "Exception -" + ex.getMessage(), null, startTime);
                } catch (Exception e) {
                    // no-op, the original exception is rethrown below
                }
            }

            throw ex;
        } finally {
            // Each close runs in its own try, and its errors are only logged, so cleanup never
            // hides the returned response or the exception in flight.
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (Exception ex) {
                    LogRESTAPI.logHandledException(ex, "on BufferedReader.close()", connection,
                            isErpTrace, DateUtil.getCurrentMs(), apiKey, sessionID, url);
                    reader = null;
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                    writer = null;
                } catch (Exception ex) {
                    LogRESTAPI.logHandledException(ex, "on OutputStreamWriter.close()", connection,
                            isErpTrace, DateUtil.getCurrentMs(), apiKey, sessionID, url);
                    writer = null;
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                    connection = null;
                } catch (Exception ex) {
                    LogRESTAPI.logHandledException(ex, "on HttpURLConnection.disconnect()",
                            connection, isErpTrace, DateUtil.getCurrentMs(), apiKey, sessionID, url);
                    connection = null;
                }
            }
        }
    }


    ////////////
    // LOG IN
    ////////////

    public CustomerLoginResponse logInSiteUser(ERPLoginCredsKey loginCredsKey, String tomcatId,
            boolean isErpTrace) throws Exception {
        // Site login sends the API key, username and password as headers on a GET with no body and
        // no session header.
        HashMap<String, String> reqProps = new HashMap<>(5);

        reqProps.put("api_key", loginCredsKey.getERPApiKey());
        reqProps.put("username", loginCredsKey.getUsername());
        reqProps.put("password", loginCredsKey.getPassword());

        long startTime =
                LogRESTAPI.logLogin("site_login", loginCredsKey.getERPApiKey(), tomcatId,
                        "/customerlogin", loginCredsKey.getUsername());

        SPRestResponse sprestResponse;
        try {
            String url = erpEndpointURL + "/siteuserlogin";
            // Zero retries: a 401 during site login goes straight to the error path instead of
            // trying to renew a session.
            sprestResponse =
                    execute(null, url, null, "GET", reqProps, loginCredsKey, isErpTrace, 0);
        } catch (InvalidKeyException | AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "ConnectionResource::logInSiteUser Exception",
                    "Exception while connecting with SPRest", ex);
            sprestResponse = new SPRestResponse();
        }

        CustomerLoginResponse response =
                (CustomerLoginResponse) sprestResponse.getSprestResponse();

        // Success, judged by StringUtil.isYes, registers the session under the login key with a
        // null entity key.
        if (StringUtil.isYes(response.getStatus().getSuccess())) {
            SessionManager.getInstance().set(loginCredsKey,
                    (ERPEntityCredsKey) null, response.getSessionID());
        }

        // The result is logged whether or not the login succeeded, using the message from the
        // response status.
        LogRESTAPI.logLoginResult(startTime, loginCredsKey.getERPApiKey(), tomcatId,
                response.getSessionID(), "/customerlogin", response.getStatus().getMessage());

        return response;
    }

    public CustomerLoginResponse logIn(ERPLoginCredsKey loginCredsKey, String tomcatIdForLogging,
            boolean isErpTrace) throws Exception {
        // The anonymous credentials go in headers; the customer's login and password go in the
        // CustomerLoginRequest body sent by POST.
        HashMap<String, String> reqProps = new HashMap<>(2);
        reqProps.put("username", anonUser);
        reqProps.put("password", anonPass);

        SPRestRequest req = new SPRestRequest();
        CustomerLoginRequest clr = new CustomerLoginRequest();
        clr.setLogin(loginCredsKey.getUsername());
        clr.setPassword(loginCredsKey.getPassword());
        req.setIncludeErpTrace(isErpTrace);
        req.setSprestRequest(clr);

        // Defaults to "N/A" so the login log always carries an identifier; renewSessionID passes
        // the stale session ID here.
        if (StringUtil.isEmpty(tomcatIdForLogging)) {
            tomcatIdForLogging = "N/A";
        }

        SPRestResponse sprestResponse;
        CustomerLoginResponse response = null;
        long startTime =
                LogRESTAPI.logLogin("login", loginCredsKey.getERPApiKey(), tomcatIdForLogging,
                        "/customerlogin", loginCredsKey.getUsername());
        try {
            sprestResponse =
                    execute(null, (erpEndpointURL + "/customerlogin"), req, "POST", reqProps,
                            loginCredsKey, isErpTrace, 0);

            response =
                    (CustomerLoginResponse) sprestResponse.getSprestResponse();

            // On success the entity key comes from the contact and entity IDs in the response,
            // through the three-argument createEntityCredsKey, unlike renewSessionID, which also
            // passes the site-user flag.
            if (StringUtil.isYes(response.getStatus().getSuccess())) {
                SessionManager sessionManager = SessionManager.getInstance();
                ERPEntityCredsKey entityCredsKey =
                        SessionManager.createEntityCredsKey(loginCredsKey.getERPApiKey(),
                                response.getContactID(), response.getEntityID());
                sessionManager.set(loginCredsKey,
                        entityCredsKey,
                        response.getSessionID());
            }

            LogRESTAPI.logLoginResult(startTime, loginCredsKey.getERPApiKey(),
                    tomcatIdForLogging, response.getSessionID(), "/customerlogin", response
                            .getStatus().getMessage());
        } catch (InvalidKeyException | AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            // Other exceptions are alerted and swallowed; when execute itself threw, response
            // stays null, which renewSessionID treats as a failed login.
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "ConnectionResource::logIn Exception",
                    "Exception while connecting with SPRest", ex);
        }

        return response;
    }


    private ERPLoginCredsKey getLoginCredsKeyFor(SessionCredsKey credsKey) throws Exception {
        // A LoginCreds key is its own login key; any other type is mapped through the credential
        // pair SessionManager holds for it.
        if (SessionCredsType.LoginCreds == credsKey.getSessionCredsType()) {
            return (ERPLoginCredsKey) credsKey;
        }

        // get mapping for managed sessionID
        ERPLoginCredsKey loginCredKey =
                (ERPLoginCredsKey) SessionManager.getInstance().getCredKeysPairFor(credsKey)
                        .getLoginCredsKey();
        // The pair exists but holds no login key, so an alert is raised and an exception thrown
        // rather than logging in without credentials.
        if (loginCredKey == null) {
            Exception exc =
                    new Exception(
                            "Managed sessionID not associated with user credentials");
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "ConnectionResource:connect",
                    "Exception while connecting with SPRest", exc);
            throw exc;
        }

        return loginCredKey;
    }

    private ERPEntityCredsKey getEntityCredsKeyFor(SessionCredsKey credsKey) throws Exception {
        // Mirrors getLoginCredsKeyFor: an EntityCreds key is returned directly, and other types go
        // through SessionManager's stored pair.
        if (SessionCredsType.EntityCreds == credsKey.getSessionCredsType()) {
            return (ERPEntityCredsKey) credsKey;
        }

        // get mapping for managed sessionID
        ERPEntityCredsKey entityCredKey =
                (ERPEntityCredsKey) SessionManager.getInstance()
                        .getCredKeysPairFor(credsKey).getEntityCredsKey();
        if (entityCredKey == null) {
            Exception exc =
                    new Exception(
                            "Managed sessionID not associated with EntityCredsKey");
            // This alert uses the eclSystem.alert overload without a LogCategory.
            eclSystem.alert(LogLevel.Error, "ConnectionResource:connect",
                    "Exception while connecting with SPRest", exc);
            throw exc;
        }

        return entityCredKey;
    }


    ////////////
    // UTILITY
    ////////////

    private boolean isLogoutRequest(String url) {
        // Case-insensitive substring match, so "/CUSTOMERLOGOUT?x=1" also counts as a logout;
        // connect and the 401 retry branch use this to avoid creating or renewing a session for a
        // logout.
        return StringUtil.containsIgnoreCase(url, "/customerLogout");
    }
}
