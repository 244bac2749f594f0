package net.brinovia.external;

import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.AuthenticationException;

import net.brinovia.BasicContact;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclAddress;
import net.brinovia.eclClassification;
import net.brinovia.eclContact;
import net.brinovia.eclContactShort;
import net.brinovia.eclCredit;
import net.brinovia.eclCreditCard;
import net.brinovia.eclEmailAddress;
import net.brinovia.eclEntity;
import net.brinovia.eclLogin;
import net.brinovia.eclName;
import net.brinovia.eclNote;
import net.brinovia.eclProductCertification;
import net.brinovia.eclShipTo;
import net.brinovia.eclShipToList;
import net.brinovia.eclSystem;
import net.brinovia.eclTaxExemptCode;
import net.brinovia.eclTelephone;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.Contact;
import net.brinovia.sprest.vo.ContactCreditCard;
import net.brinovia.sprest.vo.ContactInquiryResponse;
import net.brinovia.sprest.vo.ContactListResponse;
import net.brinovia.sprest.vo.ContactNewRequest;
import net.brinovia.sprest.vo.ContactNewResponse;
import net.brinovia.sprest.vo.ContactUpdateRequest;
import net.brinovia.sprest.vo.ContactUpdateResponse;
import net.brinovia.sprest.vo.CustomerInquiryResponse;
import net.brinovia.sprest.vo.CustomerListResponse;
import net.brinovia.sprest.vo.CustomerLoginResponse;
import net.brinovia.sprest.vo.CustomerLogoutResponse;
import net.brinovia.sprest.vo.CustomerNewRequest;
import net.brinovia.sprest.vo.CustomerNewResponse;
import net.brinovia.sprest.vo.CustomerNewShipToResponse;
import net.brinovia.sprest.vo.CustomerPartNumberDeleteRequest;
import net.brinovia.sprest.vo.CustomerPartNumberInquiryResponse;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateRequest;
import net.brinovia.sprest.vo.CustomerShipToUpdateResponse;
import net.brinovia.sprest.vo.CustomerUpdateRequest;
import net.brinovia.sprest.vo.CustomerUpdateResponse;
import net.brinovia.sprest.vo.EntitiesClassification;
import net.brinovia.sprest.vo.EntitiesCredit;
import net.brinovia.sprest.vo.EntitiesCustomerType;
import net.brinovia.sprest.vo.ErpCheckRequest;
import net.brinovia.sprest.vo.ErpCheckResponse;
import net.brinovia.sprest.vo.Job;
import net.brinovia.sprest.vo.JobDetailResponse;
import net.brinovia.sprest.vo.JobListResponse;
import net.brinovia.sprest.vo.PriceClass;
import net.brinovia.sprest.vo.ProductInquiryRequest;
import net.brinovia.sprest.vo.RelatedContact;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderUpdateRequest;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.sprest.vo.ShipToEntityResponse;
import net.brinovia.sprest.vo.ShipToQueryRequest;
import net.brinovia.sprest.vo.Status;
import net.brinovia.sprest.vo.Taxexemptcode;
import net.brinovia.sprest.vo.UpdateUserRequest;
import net.brinovia.sprest.vo.UpdateUserResponse;
import net.brinovia.sprest.vo.User;
import net.brinovia.sprest.vo.UserInquiryResponse;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.internal.erp.p21.Prophet21Helper;
import net.brinovia.v2.internal.erp.sprest.ConnectionResource;
import net.brinovia.v2.internal.erp.sprest.ConnectionWrapper;
import net.brinovia.v2.internal.erp.sprest.LogRESTAPI;
import net.brinovia.v2.session.ERPEntityCredsKey;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.JobManagementCredsKey;
import net.brinovia.v2.session.SPRESTCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.json.JSONException;

/**
 * Static entry points for calls to the SpREST API. Each call builds a URL or request body, picks
 * credentials and maps the response. Most calls log failures and return an empty response. The
 * rest, noted where they occur, propagate their exceptions.
 */
public class CallRESTAPI {

    /**
     * Module types checked when deciding whether a call asks SpREST to include ERP trace data.
     */
    private static final ModuleType[] MODULE_TYPES = new ModuleType[]{
            ModuleType.ERP,
            ModuleType.SPREST_API
    };

    /**
     * Builds the connection settings from system configuration. Only the anonymous credentials
     * depend on the user. getAccountInquiry uses this to renew a session ID directly.
     */
    @VisibleForTesting
    protected static ConnectionResource getConnectionResource(eclUser user) {
        return new ConnectionResource(eclSystem.getERPEndPointURL()
                , eclSystem.getSiteUser()
                , eclSystem.getSitePass()
                , eclSystem.getAnonUser(user)
                , eclSystem.getAnonPass(user)
                , eclSystem.isUnLock());
    }

    public static SPRestResponse getProductJSON(eclUser user, Vector partnos, boolean includePrice, boolean includeAvailability) {
        SPRestResponse sprestResponse;
        try {
            SPRestRequest req = new SPRestRequest();
            req.setIncludeErpTrace(isErpTrace(user));
            ProductInquiryRequest pir;
            pir = new ProductInquiryRequest();
            // SpREST expects the strings "Yes" and "No" for these flags, not booleans.
            pir.setIncludeAvailability(includeAvailability ? "Yes" : "No");
            pir.setIncludePrice(includePrice ? "Yes" : "No");
            List<String> pil = new ArrayList<>();
            String str;
            // Every element must be a String. Any other type throws ClassCastException, which the
            // catch below turns into an empty response.
            for (int i = 0; i < partnos.size(); i++) {
                str = (String) partnos.get(i);
                pil.add(str);
            }
            pir.setProductIdList(pil);
            // The customer, warehouse and ship-to IDs below are read from the user. A visitor who
            // is not logged in is first logged in anonymously so that these values exist.
            if (!user.isLoggedIn() && !user.isLoggedInAnon()) {
                user.eclAnonUserLogin();
            }
            pir.setCustomerId(user.getEntityID());
            pir.setWarehouseId(user.getEntity().getBranchID());
            pir.setShipToId(user.getShipToID());

            req.setSprestRequest(pir);
            long startTime = DateUtil.getCurrentMs();

            // The trace flag travels in the request body. The product inquiry is posted with the
            // user's login credentials key.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getProductInquiryAPIStr(), req, null, user.createLoginCredsKey());

            long endTime = DateUtil.getCurrentMs();
            if (isErpTrace(user)) {
                // Integer division reports whole seconds, so a call of 1999 ms is logged as 1.
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, "CallRESTAPI::getProductJSON", "CallRESTAPI::getProductJSON() - Total execution time in Seconds - " + ((endTime - startTime) / 1000));
            }
        } catch (Exception ex) {
            // Any failure, including the anonymous login, is logged and replaced by an empty
            // response. Callers never receive an exception from this method.
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getProductJSON", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    public static UserInquiryResponse lostLogin(String emailid, eclUser user) throws Exception {
        HashMap<String, String> reqProps = new HashMap<>();
        reqProps.put(eclSystem.getEmailIdStr(), emailid);

        UserInquiryResponse uir = null;
        try {

            // The email address is both sent as a request property and appended, encoded, to the
            // URL.
            SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getLostPasswordAPIStr() + urlEncoder(emailid), reqProps, user.getSPRESTCredsKey(), isErpTrace(user));
            if (sprestResponse != null) {
                uir = (UserInquiryResponse) sprestResponse.getSprestResponse();
            }
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::lostLogin", "Caught Exception", ex);
        } finally {
            // Runs after both success and failure. A missing response, a missing payload or an
            // exception all produce the same "User Not Found" result with success "No", so callers
            // cannot tell a lookup miss from a communication error.
            if (uir == null) {
                uir = new UserInquiryResponse();
                Status status = new Status();
                status.setSuccess("No");
                status.setMessage("User Not Found");
                uir.setStatus(status);

            }
        }
        return uir;
    }

    /**
     * Logs into SpREST with anonymous user credentials.
     *
     * @param userName The username of the anonymous user
     * @param password The password of the anonymous user
     * @param tomcatId The tomcat ID
     * @return The response of the login call
     * @throws Exception When connecting to SpREST fails
     * @deprecated Use the overload that takes the calling user
     */
    @Deprecated
    public static CustomerLoginResponse loginAnonUser(String userName, String password, String tomcatId) throws Exception {
        // Passes a null user, so the API key and connection settings are resolved without a
        // calling user.
        return loginAnonUser(userName, password, tomcatId, null);
    }

    /**
     * Logs into SpREST with anonymous user credentials.
     *
     * @param userName The username of the anonymous user
     * @param password The password of the anonymous user
     * @param tomcatId The tomcat ID
     * @param user     The user calling the method
     * @return The response of the login call
     * @throws Exception When connecting to SpREST fails
     */
    public static CustomerLoginResponse loginAnonUser(String userName, String password, String tomcatId, eclUser user) throws Exception {
        // Same flow as loginUser. The credentials key is built from the anonymous user's name and
        // password instead of the site login.
        String apiKey = getAPIKey(user);
        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(apiKey, userName, password);
        return CallRESTAPI.loginUserImpl(loginCredsKey, tomcatId, user);
    }

    /**
     * Logs into SpREST with API Key (Xref) number, username, and password
     *
     * @param userName The user name for the site
     * @param password The password for the site
     * @param tomcatId The tomcat ID
     * @return The response of the login call
     * @throws Exception When connecting to SpREST fails
     * @deprecated Use the overload that takes the calling user
     */
    @Deprecated
    public static CustomerLoginResponse loginUser(String userName, String password, String tomcatId) throws Exception {
        return loginUser(userName, password, tomcatId, null);
    }

    /**
     * Logs into SpREST with API Key (Xref) number, username, and password
     *
     * @param userName The user name for the site
     * @param password The password for the site
     * @param tomcatId The tomcat ID
     * @return The response of the login call
     * @throws Exception When connecting to SpREST fails
     */
    public static CustomerLoginResponse loginJobManagerUser(String userName, String password, String tomcatId, eclUser user) throws Exception {
        String apiKey = getAPIKey(user);
        // Builds a job-management credentials key instead of a login key. The rest of the flow
        // matches loginUser.
        ERPLoginCredsKey loginCredsKey = SessionManager.createJobManagerCredsKey(apiKey, userName, password);
        return CallRESTAPI.loginUserImpl(loginCredsKey, tomcatId, user);
    }

    /**
     * Logs into SpREST with API Key (Xref) number, username, and password
     *
     * @param userName The user name for the site
     * @param password The password for the site
     * @param tomcatId The tomcat ID
     * @return The response of the login call
     * @throws Exception When connecting to SpREST fails
     */
    public static CustomerLoginResponse loginUser(String userName, String password, String tomcatId, eclUser user) throws Exception {
        String apiKey = getAPIKey(user);
        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(apiKey, userName, password);
        return CallRESTAPI.loginUserImpl(loginCredsKey, tomcatId, user);
    }

    /**
     * Trace is on for a user if XML trace is enabled for the ERP or SpREST API module.
     */
    private static boolean isErpTrace(eclUser user) {
        return eclSystem.isXmlTrace(user, MODULE_TYPES);
    }

    private static CustomerLoginResponse loginUserImpl(ERPLoginCredsKey loginCredsKey, String tomcatId, eclUser user) throws Exception {
        // A cached session ID is reused only if the session manager can also supply the entity
        // credentials tied to it. Without those, the response would have no contact or entity ID,
        // so the cached session is dropped and a fresh login is made below.
        String sessionID = SessionManager.getInstance().getSessionID(loginCredsKey);
        CustomerLoginResponse loginResponse = null;
        if (!StringUtil.isEmpty(sessionID)) {
            loginResponse = new CustomerLoginResponse();
            loginResponse.setSessionID(sessionID);

            // Fill out contact ID and entity ID if possible
            ERPEntityCredsKey entityCredsKey = (ERPEntityCredsKey) SessionManager.getInstance().getCredKeysPairFor(loginCredsKey).getEntityCredsKey();
            if (entityCredsKey != null) {
                loginResponse.setContactID(entityCredsKey.getContactID());
                loginResponse.setEntityID(entityCredsKey.getEntityID());
                loginResponse.getStatus().setSuccess("Yes");
            }
            // If we couldn't fill out contact and entity ID, log in again below
            else {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "CallRESTAPI:loginUserImpl", "Managed sessionID not associated with user credentials; logging in again");
                loginResponse = null;
            }
        }

        // The login is logged and timed whether or not a cached session was reused. The returned
        // start time is handed to logLoginResult, so these two calls must stay paired around the
        // login.
        long startTime = LogRESTAPI.logLogin("login", loginCredsKey.getERPApiKey(), tomcatId, eclSystem.getCustomerLoginAPIStr(), loginCredsKey.getUsername());
        if (loginResponse == null) {
            // Runs only when no usable cached session was found. This reaches SpREST, and its
            // exceptions propagate to the caller.
            loginResponse = ConnectionWrapper.logIn(ConnectionWrapper.getConnectionResource(user), loginCredsKey, tomcatId, isErpTrace(user));
        }

        if (loginResponse != null) {
            LogRESTAPI.logLoginResult(startTime, loginCredsKey.getERPApiKey(), tomcatId, loginResponse.getSessionID(), eclSystem.getCustomerLoginAPIStr(), loginResponse.getStatus().getMessage());
        }

        return loginResponse;
    }

    /**
     * Updates the specified admin user
     *
     * @param userName user name
     * @param password password user
     * @param user     current ecl user
     * @return Admin User Response
     * @throws InvalidKeyException     if Invalid Key returned
     * @throws AuthenticationException If authentication fails
     */
    public static UpdateUserResponse updateAdminUser(String userName, String password, eclUser user) throws InvalidKeyException, AuthenticationException {
        SPRESTCredsKey apiKeyCreds;
        HashMap<String, String> reqProps;
        SPRestResponse sprestResponse;

        // Authenticates with a fixed API key and fixed request properties, not with the user's
        // session. The user's own API key is sent only inside the request body.
        apiKeyCreds = new SPRESTCredsKey("commondb");

        reqProps = new HashMap<>(3);
        reqProps.put(eclSystem.getApikeyStr(), "commondb");
        reqProps.put(eclSystem.getUsernameStr(), "sprest");
        reqProps.put(eclSystem.getPasswordStr(), "PASSWORD_PLACEHOLDER");

        SPRestRequest req = new SPRestRequest();
        User u = new User();
        u.setUserId(userName);
        u.setPasswordHash(password);
        UpdateUserRequest updateReq = new UpdateUserRequest();
        updateReq.setUpdateUser(u);
        updateReq.setApiKey(getAPIKey(user));
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(updateReq);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getSiteUserUpdateAPIStr(), req, reqProps, apiKeyCreds);
        } catch (InvalidKeyException | AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI:updateAdminUser", "Exception while connecting with SPRest", ex);
            sprestResponse = new SPRestResponse();
        }

        return (UpdateUserResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Logs out the given session
     *
     * @param deprecatedSessionID The session id to log out (DEPRECATED)
     * @param tomcatId            The tomcat ID
     * @param user                The user whose session needs to be logged out
     * @return The response from the logout call
     * @deprecated Logouts are now considered a no-op.
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static CustomerLogoutResponse logoutUser(String deprecatedSessionID, String tomcatId, eclUser user) {
        return logoutUser(tomcatId, user);
    }

    /**
     * Logs out a user. Logging out is a no-op; a successful status is always returned.
     *
     * @param tomcatId The tomcat ID
     * @param user     The user to log out
     * @return The response of the call
     */
    @SuppressWarnings("unused")
    public static CustomerLogoutResponse logoutUser(String tomcatId, eclUser user) {
        // Logout never contacts SpREST and always reports success, whatever the session state.
        Status status = new Status();
        status.setSuccess("true");
        status.setMessage("logoutUser is now a no-op");

        CustomerLogoutResponse response = new CustomerLogoutResponse();
        response.setStatus(status);
        return response;
    }

    //Logs in with the site credentials for the given entity and contact.
    public static CustomerLoginResponse loginSiteUser(String entityId, String contactId, String tomcatId, eclUser user) throws Exception {
        // Uses the configured site user and password, acting for the given entity and contact.
        return loginSiteUser(eclSystem.getSiteUser(), eclSystem.getSitePass(), entityId, contactId, tomcatId, user);
    }
    
    public static CustomerLoginResponse loginSiteUser(String userName, String password, String entityId, String contactId, String tomcatId, eclUser user) throws Exception {
        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(getAPIKey(user), userName, password);
        return loginSiteUserImpl(loginCredsKey, entityId, contactId, tomcatId, user);
    }

    private static CustomerLoginResponse loginSiteUserImpl(ERPLoginCredsKey loginCredsKey, String entityId, String contactId, String tomcatId, eclUser user) throws Exception {
        CustomerLoginResponse loginResponse = null;
        String sessionID = SessionManager.getInstance().getSessionID(loginCredsKey);

        // A cached session is reused as is, and the returned contact and entity IDs are the ones
        // the caller passed in, not values read back from the session. A login against SpREST
        // happens only when no session ID is cached.
        if (!StringUtil.isEmpty(sessionID)) {
            loginResponse = new CustomerLoginResponse();
            loginResponse.setSessionID(sessionID);
            loginResponse.setContactID(contactId);
            loginResponse.setEntityID(entityId);
            loginResponse.getStatus().setSuccess("Yes");

        }
        long startTime = LogRESTAPI.logLogin("sitelogin", loginCredsKey.getERPApiKey(), tomcatId, eclSystem.getCustomerLoginAPIStr(), loginCredsKey.getUsername());

        if (loginResponse == null)
            loginResponse = ConnectionWrapper.logInSiteUser(ConnectionWrapper.getConnectionResource(user), loginCredsKey, tomcatId, isErpTrace(user));

        if (loginResponse != null) {
            LogRESTAPI.logLoginResult(startTime, loginCredsKey.getERPApiKey(), tomcatId, loginResponse.getSessionID(), eclSystem.getCustomerLoginAPIStr(), loginResponse.getStatus().getMessage());
        }

        return loginResponse;
    }

    /**
     * Attempts to create a new customer account
     *
     * @param custNewReq The request for the new customer
     * @param user       Current user
     * @return The response of the request
     */

    public static CustomerNewResponse customerNew(CustomerNewRequest custNewReq, eclUser user) {
        // New customers are created with the site credentials and a key built only from the API
        // key, not the user's login credentials key.
        HashMap<String, String> reqProps = new HashMap<>(2);
        reqProps.put(eclSystem.getUsernameStr(), eclSystem.getSiteUser());
        reqProps.put(eclSystem.getPasswordStr(), eclSystem.getSitePass());

        SPRestRequest req = new SPRestRequest();
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(custNewReq);
        SPRestResponse sprestResponse;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerNewAPIStr(), req, reqProps, new SPRESTCredsKey(getAPIKey(user)));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::customerNew", "CallRESTAPI::customerNew - Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return (CustomerNewResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Attempts to update a corporate/bill to customer
     *
     * @param updateReq           The request for the updating customer request
     * @param deprecatedSessionID The session id
     * @param user                Current user
     * @return The response of the request
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static CustomerUpdateResponse customerUpdate(CustomerUpdateRequest updateReq, String deprecatedSessionID, eclUser user) {
        return customerUpdate(updateReq, user);
    }

    /**
     * Attempts to update a corporate/bill to customer
     *
     * @param updateReq The request for the updating customer request
     * @param user      Current user
     * @return The response of the request
     */
    public static CustomerUpdateResponse customerUpdate(CustomerUpdateRequest updateReq, eclUser user) {
        SPRestRequest req = new SPRestRequest();

        req.setIncludeErpTrace(isErpTrace(user));

        req.setSprestRequest(updateReq);

        SPRestResponse sprestResponse;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerUpdateAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::customerUpdate", "CallRESTAPI::customerUpdate - Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return (CustomerUpdateResponse) sprestResponse.getSprestResponse();
    }


    /**
     * Attempts to create a new customer ship to
     *
     * @param custNewReq new ship to request
     * @param user       current ecl user
     * @return Ship to Response
     */
    public static CustomerNewShipToResponse customerNewShipTo(CustomerNewRequest custNewReq, eclUser user) {
        // Site credentials go in the request properties while the call itself authenticates with
        // the user's login credentials key.
        HashMap<String, String> reqProps = new HashMap<>(3);
        reqProps.put(eclSystem.getUsernameStr(), eclSystem.getSiteUser());
        reqProps.put(eclSystem.getPasswordStr(), eclSystem.getSitePass());

        SPRestRequest req = new SPRestRequest();
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(custNewReq);

        SPRestResponse sprestResponse;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerNewShipToAPIStr(), req, reqProps, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::customerNewShipTo", "CallRESTAPI::customerNewShipTo - Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return (CustomerNewShipToResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Attempts to update the specified customer ship to
     *
     * @param custUpdateReq       The request for the customer ship to
     * @param deprecatedSessionID The session ID
     * @param user                The current user
     * @return The response for the update
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static CustomerShipToUpdateResponse customerShipToUpdate(CustomerUpdateRequest custUpdateReq, String deprecatedSessionID, eclUser user) {
        return customerShipToUpdate(custUpdateReq, user);
    }

    /**
     * Attempts to update the specified customer ship to
     *
     * @param custUpdateReq The request for the customer ship to
     * @param user          The current user
     * @return The response for the update
     */
    public static CustomerShipToUpdateResponse customerShipToUpdate(CustomerUpdateRequest custUpdateReq, eclUser user) {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(custUpdateReq);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getUpdateShipToAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::customerShipToUpdate", "CallRESTAPI::customerShipToUpdate - Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return (CustomerShipToUpdateResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Create a new contact
     *
     * @param newReq The new contact request
     * @param user   The current user
     * @return The response of the call
     * @throws Exception If the call fails
     */
    public static ContactNewResponse contactNew(ContactNewRequest newReq, eclUser user) throws Exception {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(newReq);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getContactNewAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            // Unlike most calls here, the failure is logged and then propagated unchanged.
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactNew", "Threw Exception", ex);
            throw ex;
        }
        return (ContactNewResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Update an existing contact
     *
     * @param newReq              The contact with the contact's new information
     * @param deprecatedSessionID The current session (DEPRECATED)
     * @param user                The current user making the update request
     * @return The response from the update call
     * @throws Exception If connecting fails
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static ContactUpdateResponse contactUpdate(ContactUpdateRequest newReq, String deprecatedSessionID, eclUser user) throws Exception {
        return contactUpdate(newReq, user);
    }

    /**
     * Update an existing contact
     *
     * @param newReq The contact with the contact's new information
     * @param user   The current user making the update request
     * @return The response from the update call
     * @throws Exception If connecting fails
     */
    public static ContactUpdateResponse contactUpdate(ContactUpdateRequest newReq, eclUser user) throws Exception {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(newReq);
        try {

            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getContactUpdateAPIStr(), req, null, user.createLoginCredsKey());

        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactUpdate", "Caught Exception", ex);
            // Every failure is reported to callers as an AuthenticationException carrying only the
            // original message. The original stack trace is available only in the log entry above.
            AuthenticationException aex = new AuthenticationException(ex.getMessage());
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactUpdate", "Threw AuthenticationException", aex);
            throw aex;
        }
        return (ContactUpdateResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Gets a list of customer part numbers
     *
     * @param ei   Entityid - Used to identify the customer this response needs to be for
     * @param user The current user doing this query
     * @return List of customer part numbers
     */
    public static CustomerPartNumberInquiryResponse getCPNSelect(String ei, eclUser user) {
        HashMap<String, String> reqParams = new HashMap<>(2);
        reqParams.put(eclSystem.getSessionIdStr(), user.getSessionID());
        reqParams.put(eclSystem.getApikeyStr(), eclSystem.getApiKey(user));

        SPRestResponse sprestResponse = null;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerPartNumberInquiryAPIStr() + urlEncoder(ei), null, user.createLoginCredsKey(), isErpTrace(user));

        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getCPNSelect", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return (CustomerPartNumberInquiryResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Updates a customer's part number information
     *
     * @param cpnuRequest   The request and data for the customer part number
     * @param user   The user the request is for
     * @return The resposne from the request
     */
    @SuppressWarnings("unused")
    public static SPRestResponse saveCPN(CustomerPartNumberUpdateRequest cpnuRequest, eclUser user) {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        // The trace flag is set on the inner request here, not on the outer SPRestRequest.
        cpnuRequest.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(cpnuRequest);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerPartNumberUpdateAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::saveCPN", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Deletes a customer part number
     * @param cpndRequest is a request for customer part number delete
     * @param user the user to delete part number for
     * @return The result of the request
     */

    public static SPRestResponse deleteCPN(CustomerPartNumberDeleteRequest cpndRequest, eclUser user){
        SPRestResponse sprestResponse;
        try{
            SPRestRequest req = new SPRestRequest();
            req.setIncludeErpTrace(isErpTrace(user));
            req.setSprestRequest(cpndRequest);
            // Sends a DELETE with the request body, not a GET or POST.
            sprestResponse = ConnectionWrapper.delete(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL()+eclSystem.getCustomerPartNumberDeleteAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::deleteCPN", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return sprestResponse;
    }

    public static String getClientName() {
        // The properties are reloaded on every call before the value is read.
        ReadProps.loadSilverProps();
        return ReadProps.getProps("ClientName");
    }

    public static String getLicenseKey() {
        ReadProps.loadSilverProps();
        return ReadProps.getProps("Key");
    }

    public static SPRestResponse getOpenBids(String entityID, String startDate, String endDate, eclUser user, String searchStr) {
        SPRestResponse sprestResponse;
        try {
            // A null or empty search uses the plain open-quotes endpoint. Any other value switches
            // to the search endpoint and is appended as an encoded final segment. The equals call
            // handles null, because equals(null) returns false.
            if (eclSystem.getStrEmpty().equals(searchStr) || searchStr == null) {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOpenQuotesAPIStr() + urlEncoder(entityID) + eclSystem.getStartDateAPIStr() + urlEncoder(startDate) + eclSystem.getEndDateAPIStr() + urlEncoder(endDate), null, user.createLoginCredsKey(), isErpTrace(user));
            } else {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOpenBidsBySearchAPIStr() + urlEncoder(entityID) + eclSystem.getStartDateAPIStr() + urlEncoder(startDate) + eclSystem.getEndDateAPIStr() + urlEncoder(endDate) + eclSystem.getSearchAPIStr() + urlEncoder(searchStr), null, user.createLoginCredsKey(), isErpTrace(user));
            }
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getOpenBids", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    public static SPRestResponse getOpenOrders(String entityID, String startDate, String endDate, eclUser user, String search) {
        SPRestResponse sprestResponse;
        try {
            // A null or empty search selects the plain endpoint. Any other value selects the
            // search endpoint with the search text appended, encoded.
            if (eclSystem.getStrEmpty().equals(search) || search == null) {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOpenOrdersAPIStr() + urlEncoder(entityID) + eclSystem.getStartDateAPIStr() + urlEncoder(startDate) + eclSystem.getEndDateAPIStr() + urlEncoder(endDate), null, user.createLoginCredsKey(), isErpTrace(user));
            } else {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOpenOrdersBySearchAPIStr() + urlEncoder(entityID) + eclSystem.getStartDateAPIStr() + urlEncoder(startDate) + eclSystem.getEndDateAPIStr() + urlEncoder(endDate) + eclSystem.getSearchAPIStr() + urlEncoder(search), null, user.createLoginCredsKey(), isErpTrace(user));
            }
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getOpenOrders", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    public static SPRestResponse getItemHistory(String entityID, String startDate, String endDate, eclUser user, String search) {
        SPRestResponse sprestResponse;
        try {
            // Encodes the entity ID the same way as urlEncoder, with spaces as %20.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + "/itemHistory?entityid=" + URLEncoder.encode(entityID, "UTF-8").replace("+", "%20") + "&startdate=" + urlEncoder(startDate) + "&enddate=" + urlEncoder(endDate), null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getItemHistory", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }


    public static SPRestResponse getOpenOrderItems(String entityID, String startDate, String endDate, eclUser user) {
        SPRestResponse sprestResponse;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + "/openorders?entityid=" + URLEncoder.encode(entityID, "UTF-8").replace("+", "%20") + "&startdate=" + urlEncoder(startDate) + "&enddate=" + urlEncoder(endDate), null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getOpenOrderItems", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    public static SPRestResponse getSalesOrder(String orderID, String generationID, String sessionId, String viewName, eclUser user) {
        SPRestResponse sprestResponse = new SPRestResponse();
        try {
            // An empty generation ID is sent as "00". The trace flag is also appended as the last
            // path segment, as the text "true" or "false". The view name is appended without
            // encoding.
            if (eclSystem.getStrEmpty().equals(generationID)) {
                generationID = "00";
            }

            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user),
                    eclSystem.getERPEndPointURL() + eclSystem.getSalesOrderInquiryAPIStr() +
                            urlEncoder(orderID) + eclSystem.getSlash1Str() + urlEncoder(generationID) + eclSystem.getSlash1Str() +
                            viewName + eclSystem.getSlash1Str() + isErpTrace(user), null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getSalesOrder", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Gets a list of sales orders
     *
     * @param startDate           The starting date of the orders
     * @param endDate             The ending date of the orders
     * @param viewName            The name of the view
     * @param deprecatedSessionID The session id
     * @param user                The user to get orders for
     * @return The list of orders
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static SPRestResponse getSalesOrderList(String startDate, String endDate, String viewName, String deprecatedSessionID, eclUser user) {
        return getSalesOrderList(startDate, endDate, viewName, user);
    }

    /**
     * Gets a list of sales orders
     *
     * @param startDate The starting date of the orders
     * @param endDate   The ending date of the orders
     * @param viewName  The name of the view
     * @param user      The user to get orders for
     * @return The list of orders
     */
    public static SPRestResponse getSalesOrderList(String startDate, String endDate, String viewName, eclUser user) {
        SPRestResponse sprestResponse;
        try {

            // Dates and the view name are joined into the path with slashes and are not
            // URL-encoded, so they must already be path-safe.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getSalesOrderListAPIStr() + startDate + eclSystem.getSlash1Str() + endDate + eclSystem.getSlash1Str() + viewName, null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getSalesOrderList", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Delete a sales order
     *
     * @param id                  The ID of the sales order to delete
     * @param deprecatedSessionID The current session id
     * @param user                The user the sales order is for
     * @return The response for the delete
     * @throws IOException       If connecting fails
     * @throws JSONException     If JSON parsing fails
     * @throws Exception         If connection fails
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static SPRestResponse deleteSalesOrder(String id, String deprecatedSessionID, eclUser user) throws IOException, JSONException, Exception {
        return deleteSalesOrder(id, user);
    }

    /**
     * Delete a sales order
     *
     * @param id   The ID of the sales order to delete
     * @param user The user the sales order is for
     * @return The response for the delete
     * @throws IOException   If connecting fails
     * @throws JSONException If JSON parsing fails
     * @throws Exception     If connection fails
     */
    public static SPRestResponse deleteSalesOrder(String id, eclUser user) throws IOException, JSONException, Exception {
        // Unlike most calls here, connection and parsing failures propagate to the caller.
        return ConnectionWrapper.delete(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getSalesOrderDeleteAPIStr() + urlEncoder(id), null, user.createLoginCredsKey(), isErpTrace(user));
    }

    /**
     * Submit a sales order
     *
     * @param salesOrder          The sales order to submit
     * @param deprecatedSessionID The session id
     * @param user                The user submitting the order
     * @return The response for the submission
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static SPRestResponse submitSalesOrder(SalesOrderHeader salesOrder, String deprecatedSessionID, eclUser user) {
        return submitSalesOrder(salesOrder, user);
    }

    /**
     * Submit a sales order
     *
     * @param salesOrder The sales order to submit
     * @param user       The user submitting the order
     * @return The response for the submission
     */
    public static SPRestResponse submitSalesOrder(SalesOrderHeader salesOrder, eclUser user) {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        SalesOrderUpdateRequest updateRequest = new SalesOrderUpdateRequest();
        updateRequest.setSalesOrderHeader(salesOrder);

        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(updateRequest);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getSalesOrderNewAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::submitSalesOrder", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Submit a sales order for ERP Tax calculations
     *
     * @param salesOrder          The sales order to submit
     * @param deprecatedSessionID The session id
     * @param user                The user submitting the order
     * @return The response for the submission
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static SPRestResponse submitSalesOrderForErpTax(SalesOrderHeader salesOrder, String deprecatedSessionID, eclUser user) {
        return submitSalesOrderForErpTax(salesOrder, user);
    }

    /**
     * Submit a sales order for ERP Tax calculations
     *
     * @param salesOrder The sales order to submit
     * @param user       The user submitting the order
     * @return The response for the submission
     */
    public static SPRestResponse submitSalesOrderForErpTax(SalesOrderHeader salesOrder, eclUser user) {
        SPRestResponse sprestResponse;
        SPRestRequest req = new SPRestRequest();
        SalesOrderUpdateRequest updateRequest = new SalesOrderUpdateRequest();
        updateRequest.setSalesOrderHeader(salesOrder);

        req.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(updateRequest);
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getSalesTaxInquiryAPIStr(), req, null, user.createLoginCredsKey());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::submitSalesOrderForErpTax", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return sprestResponse;
    }

    public static SPRestResponse getOrderHistory(String entityID, String startDate, String endDate, eclUser user, String searchStr) throws IOException, JSONException {
        // An empty ship-to ID is passed through, so the ship-to parameter is present with no
        // value.
        return getOrderHistory(entityID, startDate, endDate, user, searchStr, "");
    }

    public static SPRestResponse getOrderHistory(String entityID, String startDate, String endDate, eclUser user, String searchStr, String shipToID) throws IOException, JSONException {
        SPRestResponse sprestResponse;
        try {
            // Without a search string, the dates and ship-to go in as encoded query values. With
            // one, the dates are placed unencoded as path segments between slashes and only the
            // entity ID and search text are encoded.
            if (searchStr == null || eclSystem.getStrEmpty().equals(searchStr)) {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOrderHistoryAPIStr() + urlEncoder(entityID) + eclSystem.getStartDateAPIStr() + urlEncoder(startDate) + eclSystem.getEndDateAPIStr() + urlEncoder(endDate) + eclSystem.getShipToAPIStr() + urlEncoder(shipToID), null, user.createLoginCredsKey(), isErpTrace(user));
            } else {
                sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getOrderHistoryBySearchAPIStr() + urlEncoder(entityID) + eclSystem.getSlash1Str() + startDate + eclSystem.getSlash1Str() + endDate + eclSystem.getSlash1Str() + urlEncoder(searchStr), null, user.createLoginCredsKey(), isErpTrace(user));
            }
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getOrderHistory", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return sprestResponse;
    }

    /**
     * Gets the account inquery as of date
     *
     * @param entityID            The entity ID to get inquiry for
     * @param asOfDate            The date to get account inquiry as of
     * @param deprecatedSessionID The session id
     * @param user                The current user
     * @return The response of the request
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static SPRestResponse getAccountInquiry(String entityID, String asOfDate, String deprecatedSessionID, eclUser user) {
        return getAccountInquiry(entityID, asOfDate, user);
    }

    /**
     * Gets the account inquery as of date
     *
     * @param entityID The entity ID to get inquiry for
     * @param asOfDate The date to get account inquiry as of
     * @param user     The current user
     * @return The response of the request
     */
    public static SPRestResponse getAccountInquiry(String entityID, String asOfDate, eclUser user) {
        return getAccountInquiry(entityID, asOfDate, user, null);
    }

    /**
     * Gets the account inquery as of date
     *
     * @param entityID The entity ID to get inquiry for
     * @param asOfDate The date to get account inquiry as of
     * @param user     The current user
     * @param shipto   The ship to to get inquiry for
     * @return The response of the request
     */
    public static SPRestResponse getAccountInquiry(String entityID, String asOfDate, eclUser user, String shipto) {
        SPRestResponse sprestResponse;
        boolean isERPTrace =  isErpTrace(user);

        try {
            ERPLoginCredsKey loginCredsKey = user.createLoginCredsKey();
            String sessionID = SessionManager.getInstance().getSessionID(loginCredsKey);

            // If we couldn't find a valid session ID, get one now
            if (StringUtil.isEmpty(sessionID)) {
                // The account inquiry call takes the session ID in its URL, so one is obtained now
                // if the session manager has none cached. The session ID is appended without URL
                // encoding.
                sessionID = getConnectionResource(user).renewSessionID(loginCredsKey, null, null, null, System.currentTimeMillis(), isERPTrace);
            }

            // Actually call SpREST
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getAccountInquiryAPIStr() + urlEncoder(entityID) + eclSystem.getAsOfDateAPIStr() + urlEncoder(asOfDate) + eclSystem.getSessionIdAPIStr() + sessionID, null, loginCredsKey, isERPTrace);

        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getAccountInquiry", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();

        }

        return sprestResponse;
    }

    /**
     * Gets the invoice payables list
     *
     * @param entityID    The entity ID to get payables for
     * @param startDate   The start date to start payables at
     * @param endDate     The end date to get payables until
     * @param user        The current user
     * @param invoice     Value sent in the session ID parameter of the request
     * @return The list of payables
     */
    public static SPRestResponse getInvoicePayables(String entityID, String startDate, String endDate, eclUser user, String invoice) {
        SPRestResponse sprestResponse;
        try {
            // Reuses the account inquiry endpoint. The start date goes in the as-of-date slot and
            // the invoice value goes in the session ID slot, as the javadoc states.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getAccountInquiryAPIStr() + urlEncoder(entityID) + eclSystem.getAsOfDateAPIStr() + urlEncoder(startDate) + eclSystem.getSessionIdAPIStr() + urlEncoder(invoice), null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getInvoicePayables", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Gets the list of customers known by SpREST
     *
     * @param deprecatedSessionID  The session ID
     * @param user The current user
     * @return The list of customers
     * @throws InvalidKeyException     If Invalid Key returned
     * @throws AuthenticationException If authentication fails
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static CustomerListResponse getCustomerList(String deprecatedSessionID, eclUser user) throws InvalidKeyException, AuthenticationException {
        return getCustomerList(user);
    }

    /**
     * Gets the list of customers known by SpREST
     *
     * @param user The current user
     * @return The list of customers
     * @throws InvalidKeyException     If Invalid Key returned
     * @throws AuthenticationException If authentication fails
     */
    public static CustomerListResponse getCustomerList(eclUser user) throws InvalidKeyException, AuthenticationException {
        SPRestResponse sprestResponse;
        try {
            // Lists are fetched with the site credentials, not the user's login. Authentication
            // and key failures propagate and everything else gives an empty response.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getCustomerListAPIStr(), null, SessionManager.createLoginCredsKey(getAPIKey(user), eclSystem.getSiteUser(), eclSystem.getSitePass()), isErpTrace(user));
        } catch (InvalidKeyException | AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getInvoicePayables", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }

        return (CustomerListResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Gets the list of web users
     *
     * @param deprecatedSessionID  The session id
     * @param user The current user
     * @return The list of web users
     * @throws InvalidKeyException     If Invalid Key returned
     * @throws AuthenticationException If authentication fails
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    public static ContactListResponse getWebUserList(String deprecatedSessionID, eclUser user) throws InvalidKeyException, AuthenticationException {
        return getWebUserList(user);
    }

    /**
     * Gets the list of web users
     *
     * @param user The current user
     * @return The list of web users
     * @throws InvalidKeyException     If Invalid Key returned
     * @throws AuthenticationException If authentication fails
     */
    public static ContactListResponse getWebUserList(eclUser user) throws InvalidKeyException, AuthenticationException {
        SPRestResponse sprestResponse;
        try {
            // Same credential handling as getCustomerList: site login, with authentication and key
            // failures rethrown.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getContactListAPIStr(), null, SessionManager.createLoginCredsKey(getAPIKey(user), eclSystem.getSiteUser(), eclSystem.getSitePass()), isErpTrace(user));
        } catch (InvalidKeyException | AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getWebUserList", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return (ContactListResponse) sprestResponse.getSprestResponse();
    }

    /**
     * Method for returning the customer inquiry response
     *
     * @param entityID            The EntityID to search for
     * @param deprecatedSessionID The sessionID that is currently logged in
     * @param user                The user who is calling this method
     * @return eclEntity containing the customer's data
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static eclEntity customerInquiry(String entityID, String deprecatedSessionID, eclUser user) {
        return customerInquiry(entityID, user);
    }

    /**
     * Method for returning the customer inquiry response
     *
     * @param entityID The EntityID to search for
     * @param user     The user who is calling this method
     * @return eclEntity containing the customer's data
     */
    public static eclEntity customerInquiry(String entityID, eclUser user) {
        // When the ship-to query endpoint is active, the inquiry asks SpREST to leave ship-tos out
        // of the response. Ship-tos are then expected to come from shipToQuery, page by page.
        return customerInquiry(entityID, user, eclSystem.isRestAPIShipToQueryActive());
    }

    /**
     * Method for returning the customer inquiry response
     *
     * @param entityID            The EntityID to search for
     * @param deprecatedSessionID The sessionID that is currently logged in
     * @param user                The user who is calling this method
     * @param noShipTos           Whether or not the associated customer data also needs to return ship tos.
     * @return eclEntity containing the customer's data
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static eclEntity customerInquiry(String entityID, String deprecatedSessionID, eclUser user, boolean noShipTos) {
        return customerInquiry(entityID, user, noShipTos);
    }

    /**
     * Method for returning the customer inquiry response
     *
     * @param entityID  The EntityID to search for
     * @param user      The user who is calling this method
     * @param noShipTos Whether or not the associated customer data also needs to return ship tos.
     * @return eclEntity containing the customer's data
     */
    public static eclEntity customerInquiry(String entityID, eclUser user, boolean noShipTos) {

        // The loop runs at most maxtries times. With maxtries at 1 there is one attempt, so the
        // half-second pause below only takes effect if maxtries is raised. Both failure paths
        // increment retry and continue, and that ends the loop once retry passes maxtries. Only
        // the break at the bottom leaves after a pass that read the response.
        int maxtries = 1;
        int retry = 1;
        eclEntity entity = null;

        while (retry <= maxtries) {
            // Wait a half second if you're repeating the API call
            if (retry > 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that Thread.sleep cleared, so code further up
                    // the stack can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            ERPLoginCredsKey loginCredsKey = user.createLoginCredsKey();

            // This session ID is used only in the error log message. "N/A" marks that no session
            // was cached for these credentials.
            String sessionIDForLogging = SessionManager.getInstance().getSessionID(loginCredsKey);
            if (sessionIDForLogging == null)
                sessionIDForLogging = "N/A";
            try {
                entity = new eclEntity();
                // The status starts as success and is replaced only for "Record Not Found" or for
                // an exception. The early continue for Prophet 21 leaves it as Ok.
                entity.getStatus().setStatus(true, "Ok");

                // The customer inquiry path already carries a query string after the encoded
                // entity ID, so the flag is appended with "&".
                String noShipTosStr = "&noshiptos=" + (noShipTos ? "true" : "false");
                String custInquiryURL = eclSystem.getERPEndPointURL() + eclSystem.getCustomerInquiryAPIStr() + urlEncoder(entityID) + noShipTosStr;

                SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), custInquiryURL, null, loginCredsKey, isErpTrace(user));
                // If the payload is missing or of another type, the cast or the getEntities call
                // throws. This ends in the catch below as a failed attempt, not as "Record Not
                // Found".
                CustomerInquiryResponse custInqRes = (CustomerInquiryResponse) sprestResponse.getSprestResponse();
                if (custInqRes.getEntities() != null) {
                    entity.setEntityID(custInqRes.getEntities().getEntityId());
                    //Sending back same EntityId as BillToId when making customerInquiry call.
                    entity.setBillToID(custInqRes.getEntities().getEntityId());

                    eclAddress addr = new eclAddress();
                    // Only the first address entry is mapped. If the list is null or its first
                    // entry is null, the entity gets an empty eclAddress.
                    if (custInqRes.getEntities().getEntitiesAddress() != null && custInqRes.getEntities().getEntitiesAddress().get(0) != null) {
                        addr.setStreetLineOne(custInqRes.getEntities().getEntitiesAddress().get(0).getStreetLineOne());
                        addr.setStreetLineTwo(custInqRes.getEntities().getEntitiesAddress().get(0).getStreetLineTwo());
                        addr.setCity(custInqRes.getEntities().getEntitiesAddress().get(0).getCity());
                        addr.setState(custInqRes.getEntities().getEntitiesAddress().get(0).getState());
                        addr.setPostalCode(custInqRes.getEntities().getEntitiesAddress().get(0).getPostalCode());
                        addr.setCountry(custInqRes.getEntities().getEntitiesAddress().get(0).getCountry());
                    }
                    entity.setAddress(addr);

                    entity.setEntityName(custInqRes.getEntities().getEntityName());

                    entity.setInsideSalesperson(custInqRes.getEntities().getInsideSalesperson());
                    if (custInqRes.getEntities().getEntitiesNote() != null && custInqRes.getEntities().getEntitiesNote().size() >= 1) {
                        eclNote eNote = new eclNote();
                        eNote.setType(custInqRes.getEntities().getEntitiesNote().get(0).getType());
                        eNote.setDescription(custInqRes.getEntities().getEntitiesNote().get(0).getDescription());
                        entity.setEntityNote(eNote);
                    }

                    entity.initCustomerType();
                    if (custInqRes.getEntities().getEntitiesCustomerType() != null && custInqRes.getEntities().getEntitiesCustomerType().size() >= 1) {
                        // Every non-empty type is passed to setCustomerType in list order. The
                        // custtype field further down, when non-empty, is applied after these.
                        for (EntitiesCustomerType cType : custInqRes.getEntities().getEntitiesCustomerType()) {
                            if (!StringUtil.isEmpty(cType.getType())) {
                                entity.setCustomerType(cType.getType());
                            }
                        }
                    }

                    if (custInqRes.getEntities().getEmailaddress() != null) {
                        entity.setEmailAddress(new eclEmailAddress(custInqRes.getEntities().getEmailaddress()));
                    }

                    // After this step, entry 0 of the email list always exists and never holds a
                    // null address. It is an empty eclEmailAddress when the response had none.
                    if (entity.getEmailAddressCount() <= 0) {
                        entity.setEmailAddress(new eclEmailAddress());
                    } else if (entity.getEmailAddress(0).getAddress() == null) {
                        entity.getEmailAddress(0).setAddress(eclSystem.getStrEmpty());
                    }

                    entity.setTelephoneList(custInqRes.getEntities().getEntitiesTelephone());

                    if (!StringUtil.isEmpty(custInqRes.getEntities().getCusttype())) {
                        entity.setCustomerType(custInqRes.getEntities().getCusttype());
                    }
                    // The first credit entry is required. A missing list, or a null or non-numeric
                    // available amount, throws here and ends in the catch below, which marks the
                    // whole entity as failed.
                    EntitiesCredit entitiesCredit = (EntitiesCredit) custInqRes.getEntities().getEntitiesCredit().get(0);
                    eclCredit credit = new eclCredit();
                    setCreditLimit(entitiesCredit, credit);
                    credit.setCreditAvailable(Double.valueOf(entitiesCredit.getCreditavailable()));
                    credit.setCurrency(entitiesCredit.getCurrency());
                    credit.setDescription(entitiesCredit.getDescription());
                    credit.setOrderEntryOK(entitiesCredit.getOrderentryok());
                    entity.setCredit(credit);
                    List<String> contactIDs = custInqRes.getEntities().getContactIDList();
                    for (String contactID : contactIDs) {
                        entity.setContact(contactID);
                    }
                    // A branch ID that is empty after the response was applied falls back to the
                    // system home branch.
                    if (custInqRes.getEntities() != null && custInqRes.getEntities().getBranchId() != null) {
                        entity.setBranchID(custInqRes.getEntities().getBranchId());
                    }
                    if (entity.getBranchID().isEmpty()) {
                        entity.setBranchID(eclSystem.getHomeBranchID());
                    }
                    entity.setFederalTaxID(custInqRes.getEntities().getFederaltaxid());
                    entity.setTerms(custInqRes.getEntities().getTerms());

                    if (custInqRes.getEntities().getEntitiesTaxexemptcode() != null && !custInqRes.getEntities().getEntitiesTaxexemptcode().isEmpty()) {
                        Taxexemptcode inqRespTaxCode = custInqRes.getEntities().getEntitiesTaxexemptcode().get(0);
                        eclTaxExemptCode taxCode = new eclTaxExemptCode();
                        taxCode.setCode(inqRespTaxCode.getCode());
                        taxCode.setExemptionNumber(inqRespTaxCode.getExemptionnumber());
                        taxCode.setCity(inqRespTaxCode.getCity());
                        taxCode.setState(inqRespTaxCode.getState());
                        taxCode.setExpirationDate(inqRespTaxCode.getExpirationdate());
                        entity.setTaxExemptCode(taxCode);
                    }

                    if (custInqRes.getEntities().getEntitiesPriceClass() != null && custInqRes.getEntities().getEntitiesPriceClass().size() >= 1) {
                        List<PriceClass> priceClassesList = new ArrayList<>();

                        for (PriceClass inqPriceClass : custInqRes.getEntities().getEntitiesPriceClass()) {
                            PriceClass eclPriceClass = new PriceClass();
                            eclPriceClass.setBranchId(inqPriceClass.getBranchId());
                            eclPriceClass.setPriceClass(inqPriceClass.getPriceClass());
                            priceClassesList.add(eclPriceClass);
                        }
                        entity.setPriceClassList(priceClassesList);
                    }

                    if (custInqRes.getEntities().getEntitiesProductCertifications() != null && custInqRes.getEntities().getEntitiesProductCertifications().size() >= 1) {

                        List<eclProductCertification> productCertificationList = new ArrayList<>();
                        custInqRes.getEntities().getEntitiesProductCertifications().stream().map((inqProductCertification) -> {
                            eclProductCertification certification = new eclProductCertification();
                            certification.setName(inqProductCertification.getProductCertificationName());
                            certification.setField(inqProductCertification.getProductCertificationField());
                            certification.setValue(inqProductCertification.getProductCertificationValue());
                            return certification;
                        }).forEachOrdered((certification) -> {
                            productCertificationList.add(certification);
                        });
                        entity.setProductCertificationList(productCertificationList);
                    }

                    if (custInqRes.getEntities().getEntitiesClassification() != null && !custInqRes.getEntities().getEntitiesClassification().isEmpty()) {
                        for (EntitiesClassification inqEntityClassification : custInqRes.getEntities().getEntitiesClassification()) {
                            eclClassification entClassification = new eclClassification();
                            entClassification.setName(inqEntityClassification.getClassificationName());
                            entClassification.setValue(inqEntityClassification.getClassificationValue());
                            entity.setClassification(entClassification);
                        }
                    }

                    if (custInqRes.getEntities().getDefaultTaxCode() != null && !custInqRes.getEntities().getDefaultTaxCode().isEmpty()) {
                        entity.setDefaultTaxCode(custInqRes.getEntities().getDefaultTaxCode());
                    }

                    List<RelatedContact> relatedContacts = custInqRes.getEntities().getRelatedContactList();
                    if (relatedContacts != null) {
                        for (RelatedContact relatedContact : relatedContacts) {
                            entity.addRelatedContact(mapBasicContact(relatedContact));
                        }
                    }

                    List<ShipToEntity> shipToList = custInqRes.getEntities().getEntitiesShipTo();
                    // For Prophet 21, an empty or missing ship-to list counts as incomplete data
                    // and as a failed attempt. If that attempt was the last one, the caller
                    // receives the entity built so far with its Ok status and no ship-tos. Other
                    // ERP types accept a customer without ship-tos.
                    if ((shipToList == null || shipToList.isEmpty()) && Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem())) {
                        eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, "CallRESTAPI::CustomerInquiry", "Error: Incomplete data returned, attempted API call #" + retry + " for Customer ID: " + entityID);
                        retry++;
                        continue;
                    }
                    if (shipToList != null) {
                        for (ShipToEntity shipTo : shipToList) {
                            eclShipTo st = mapEclShipTo(shipTo);
                            // Each ship-to is marked as billed to the customer that was queried,
                            // whatever the ship-to record itself says.
                            st.getEntity().setBillToID(entityID);
                            entity.setShipTo(st);
                        }
                    }
                } else {
                    entity.getStatus().setStatus(false, "Record Not Found");
                }
            } catch (Exception ex) {
                // The exception counts as one attempt. The entity is kept but its status is set to
                // failed, so with a single attempt the caller receives a failed entity, not an
                // exception.
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::CustomerInquiry", "Exception: communication problem with SPRest or no data found, attempted API call #" + retry + " for the EndPoint: " + eclSystem.getERPEndPointURL() + eclSystem.getCustomerInquiryAPIStr() + entityID + " sessionID - " + sessionIDForLogging, ex);
                entity.getStatus().setStatus(false, "Exception: incomplete data returned from API");
                retry++;
                continue;
            }
            // Reached after a complete mapping or after "Record Not Found". Neither of these is
            // retried.
            break;
        }
        return entity;
    }

    /**
     * Sets the credit limit from the ERP value, with Prophet 21 rules on top. With the respect
     * flag true, a description containing "Credit Hold" (any case) forces 0, for example 5000
     * becomes 0. With the flag false or absent, a limit of 0 or -100 becomes
     * Constants.UNLIMITED_CREDIT. Other ERP types keep the raw value. A null or non-numeric limit
     * throws from Double.valueOf.
     */
    private static void setCreditLimit(EntitiesCredit entitiesCredit, eclCredit credit) {
        double creditLimit = Double.valueOf(entitiesCredit.getCreditlimit());

        // For P21: if "P21.Customer.CreditTerms.RespectCreditLimitAndHold" is true,
        // a "Credit Hold" description sets the credit limit to 0 (zero)
        if (Prophet21Helper.isProphet21ERPType(eclSystem.getErpSystem()))
        {
            boolean respectLimitAndHold = Boolean.parseBoolean(eclSystem.getProperties().getProperty("P21.Customer.CreditTerms.RespectCreditLimitAndHold"));

            if (respectLimitAndHold) {
                if (StringUtil.containsIgnoreCase(entitiesCredit.getDescription(), "Credit Hold")) {
                    creditLimit = 0;
                }
            } else {
                // Otherwise a credit limit of 0 (zero) or less is treated as unlimited credit
                if (creditLimit <= 0)
                    creditLimit = Constants.UNLIMITED_CREDIT;
            }
        }

        credit.setCreditLimit(creditLimit);
    }

    /**
     * Method for returning the Contact Inquiry response
     * See SPRest {@link net.brinovia.sprest.vo.Contact} to see the documentation for what each field means
     *
     * @param contactID           ContactId to retrieve from the ERP system
     * @param deprecatedSessionID The sessionID that is currently logged in
     * @param user                The user who is calling this method
     * @return an eclContact object populated from the Rest API
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static eclContact contactInquiry(String contactID, String deprecatedSessionID, eclUser user) {
        return contactInquiry(contactID, user);
    }

    /**
     * Method for returning the Contact Inquiry response
     * See SPRest {@link net.brinovia.sprest.vo.Contact} to see the documentation for what each field means
     *
     * @param contactID ContactId to retrieve from the ERP system
     * @param user      The user who is calling this method
     * @return an eclContact object populated from the Rest API
     */
    public static eclContact contactInquiry(String contactID, eclUser user) {
        // On a connection failure the caller receives a fresh eclContact whose status this method
        // does not set. A mapped contact always has its status set explicitly.
        eclContact contact = new eclContact();
        SPRestResponse sprestResponse;

        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getContactInquiryAPIStr() + urlEncoder(contactID), null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactInquiry", "Caught Exception", ex);
            return contact;
        }

        ContactInquiryResponse inquiryRes = (ContactInquiryResponse) sprestResponse.getSprestResponse();
        // A missing payload yields a blank contact. A payload without a contact goes through the
        // mapper, which marks it as failed.
        if (inquiryRes == null) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactInquiry", "Null SPRest response");
            return new eclContact();
        }

        return mapVoContactToEclContact(inquiryRes.getContact());
    }

    /**
     * Method for returning a list of related Contacts
     * See SPRest {@link net.brinovia.sprest.vo.Contact} to see the documentation for what each field means
     *
     * @param firstName           Filter using only the given first name
     * @param lastName            Filter using only the given last name
     * @param entityID            Filter using only the given entity ID
     * @param deprecatedSessionID The sessionID that is currently logged in
     * @param user                The user who is calling this method
     * @return A list of eclContacts matching the filter criteria
     * @deprecated Don't pass a session to API calls
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static List<eclContact> contactSearch(String firstName, String lastName, String entityID, String deprecatedSessionID, eclUser user) {
        return contactSearch("", "", firstName, lastName, entityID, user);
    }

    /**
     * Method for returning a list of related Contacts
     * See SPRest {@link net.brinovia.sprest.vo.Contact} to see the documentation for what each field means
     *
     * @param username  Filter using only the given username
     * @param contactID Filter using only the given contact ID
     * @param firstName Filter using only the given first name
     * @param lastName  Filter using only the given last name
     * @param entityID  Filter using only the given entity ID
     * @param user      The user who is calling this method
     * @return A list of eclContacts matching the filter criteria
     */
    @SuppressWarnings("WeakerAccess")
    public static List<eclContact> contactSearch(String username, String contactID, String firstName, String lastName, String entityID, eclUser user) {
        List<eclContact> contacts = new ArrayList<>();
        String url = eclSystem.getERPEndPointURL() + eclSystem.getContactSearchAPIStr();

        // Null filters become empty strings, so every query parameter is always sent, possibly
        // empty.
        if (username == null) username = "";
        url += "?username=" + eclSystem.URLEncode(username);

        if (contactID == null) contactID = "";
        url += "&contactid=" + eclSystem.URLEncode(contactID);

        if (firstName == null) firstName = "";
        url += "&firstname=" + eclSystem.URLEncode(firstName);

        if (lastName == null) lastName = "";
        url += "&lastname=" + eclSystem.URLEncode(lastName);

        if (entityID == null) entityID = "";
        url += "&entityid=" + eclSystem.URLEncode(entityID);

        SPRestResponse sprestResponse;
        try {
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), url, null, user.createLoginCredsKey(), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactSearch", "Caught Exception", ex);
            return contacts;
        }

        ContactInquiryResponse inquiryRes = (ContactInquiryResponse) sprestResponse.getSprestResponse();
        if (inquiryRes == null) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::contactSearch", "Null SPRest response");
            return contacts;
        }

        // Each returned contact is mapped the same way as a single inquiry, so a null entry yields
        // a contact marked as failed.
        for (Contact c : inquiryRes.getContactList()) {
            contacts.add(mapVoContactToEclContact(c));
        }

        return contacts;
    }

    /**
     * Maps a SpREST contact to an eclContact. Null text fields become empty strings. The status is
     * false only when no contact was returned, and Ok otherwise.
     */
    private static eclContact mapVoContactToEclContact(Contact contactResponse) {
        eclContact contact = new eclContact();
        if (contactResponse == null) {
            contact.getStatus().setStatus(false, "No contact data was returned.");
            return contact;
        }
        contact.setContactID(contactResponse.getContactId());

        eclName name = new eclName();
        if (contactResponse.getName() != null) {
            name.setFirstName(contactResponse.getName().getFirstName() != null ? contactResponse.getName().getFirstName() : eclSystem.getStrEmpty());
            name.setLastName(contactResponse.getName().getLastName() != null ? contactResponse.getName().getLastName() : eclSystem.getStrEmpty());
            name.setMiddleName(contactResponse.getName().getMiddleName() != null ? contactResponse.getName().getMiddleName() : eclSystem.getStrEmpty());
            name.setSalutation(contactResponse.getName().getSalutation() != null ? contactResponse.getName().getSalutation() : eclSystem.getStrEmpty());
        }
        contact.setName(name);

        // The superuser flag is set only when the response carries it. Otherwise it keeps the
        // eclContact default.
        if (contactResponse.getSuperUser() != null)
            contact.setIsSuperuser(StringUtil.isYes(contactResponse.getSuperUser()));

        eclAddress address = new eclAddress();
        if (contactResponse.getAddress() != null) {
            address.setStreetLineOne(contactResponse.getAddress().getStreetlineOne() != null ? contactResponse.getAddress().getStreetlineOne() : eclSystem.getStrEmpty());
            address.setStreetLineTwo(contactResponse.getAddress().getStreetlineTwo() != null ? contactResponse.getAddress().getStreetlineTwo() : eclSystem.getStrEmpty());
            address.setCity(contactResponse.getAddress().getCity() != null ? contactResponse.getAddress().getCity() : eclSystem.getStrEmpty());
            address.setState(contactResponse.getAddress().getState() != null ? contactResponse.getAddress().getState() : eclSystem.getStrEmpty());
            address.setCountry(contactResponse.getAddress().getCountry() != null ? contactResponse.getAddress().getCountry() : eclSystem.getStrEmpty());
            address.setPostalCode(contactResponse.getAddress().getPostalCode() != null ? contactResponse.getAddress().getPostalCode() : eclSystem.getStrEmpty());
        }
        contact.setAddress(address);

        eclLogin login = new eclLogin();
        if (contactResponse.getLogin() != null) {
            login.setLoginID(contactResponse.getLogin().getUserName() != null ? contactResponse.getLogin().getUserName() : eclSystem.getStrEmpty());
            login.setPassword(contactResponse.getLogin().getPasswordHash() != null ? contactResponse.getLogin().getPasswordHash() : eclSystem.getStrEmpty());
        }
        contact.setLogin(login);

        contact.setTitle(contactResponse.getTitle());
        eclEmailAddress eMail = new eclEmailAddress();
        eMail.setAddress(contactResponse.getEmailAddress() != null ? contactResponse.getEmailAddress() : eclSystem.getStrEmpty());
        contact.setEmailAddress(eMail);
        contact.setExternalID(contactResponse.getExternalId() != null ? contactResponse.getExternalId() : eclSystem.getStrEmpty());

        // Only the first two telephone entries are mapped, in order. Any further entries are
        // ignored.
        if (contactResponse.getTelephone() != null && contactResponse.getTelephone().size() > 0) {
            eclTelephone eTelephone = new eclTelephone();
            if (contactResponse.getTelephone().get(0) != null) {
                eTelephone.setNumber(contactResponse.getTelephone().get(0).getTelephoneNumber() != null ? contactResponse.getTelephone().get(0).getTelephoneNumber() : eclSystem.getStrEmpty());
            }
            contact.setTelephone(eTelephone);
            if (contactResponse.getTelephone().size() >= 2) {
                eclTelephone eTelephone1 = new eclTelephone();
                if (contactResponse.getTelephone().get(1) != null) {
                    eTelephone1.setNumber(contactResponse.getTelephone().get(1).getTelephoneNumber() != null ? contactResponse.getTelephone().get(1).getTelephoneNumber() : eclSystem.getStrEmpty());
                }
                contact.setTelephone(eTelephone1);
            }
        }
        contact.initCreditCardList();
        if (contactResponse.getCreditCardList() != null) {
            for (int i = 0; i < contactResponse.getCreditCardList().size(); i++) {
                ContactCreditCard contactCreditCard = contactResponse.getCreditCardList().get(i);
                eclCreditCard ecard = new eclCreditCard();
                ecard.setAuthType(contactCreditCard.getAuthType());
                ecard.setCardHolder(contactCreditCard.getCardHolder());
                ecard.setCardType(contactCreditCard.getCardType());
                ecard.setCardNumber(contactCreditCard.getCardNumber());
                ecard.setExpirationDate(contactCreditCard.getExpirationDate());
                ecard.setExpirationMonth(contactCreditCard.getExpirationMonth());
                ecard.setExpirationYear(contactCreditCard.getExpirationYear());
                ecard.setStreetAddress(contactCreditCard.getStreetAddress());
                ecard.setCity(contactCreditCard.getCity());
                ecard.setState(contactCreditCard.getState());
                ecard.setCountry(contactCreditCard.getCountry());
                ecard.setPostalCode(contactCreditCard.getPostalCode());
                // The payment account ID fills both account ID fields on the card.
                ecard.setElementPaymentAccountID(contactCreditCard.getPaymentAccountId());
                ecard.setPaymentAccountID(contactCreditCard.getPaymentAccountId());
                contact.setCreditCard(ecard);
            }
        }
        contact.getStatus().setStatus(true, "Ok");

        return contact;
    }

    /**
     * Meant to return a list of ship tos based on query parameters
     *
     * @param entityId          Customer's entity id in the ERP system
     * @param search            Search string for shipto
     * @param resultsPerPage    Results per page for server-side pagination
     * @param pageNo            Page to retrieve n the server-side pagination
     * @param enabledShiptoIds  List of ship tos so owned by a customer that are enabled
     * @param allowedBranchIds  List of branches this customer purchases from
     * @param user              The current user
     * @return An eclShipToList object populated from the Rest API
     */
    public static eclShipToList shipToQuery(String entityId, String search, int resultsPerPage, int pageNo, List<String> enabledShiptoIds, List<String> allowedBranchIds, eclUser user) {
        // Returns a list whose status always reflects the outcome. A connection failure or an
        // unsuccessful SpREST status is recorded in the status, not thrown.
        eclShipToList shipTos = new eclShipToList();
        if (!eclSystem.isRestAPIShipToQueryActive()) {
            shipTos.getStatus().setStatus(false, "Cannot call shipToQuery because endpoint is not activated.");
        }

        SPRestRequest req = new SPRestRequest();
        ShipToQueryRequest shiptoReq = new ShipToQueryRequest();
        shiptoReq.setEntityId(entityId);
        shiptoReq.setSearchString(search);
        shiptoReq.setResultsPerPage(resultsPerPage);
        shiptoReq.setPageNo(pageNo);
        shiptoReq.setEnabledShipToIds(enabledShiptoIds);
        shiptoReq.setAllowedBranchIds(allowedBranchIds);
        // The trace flag is set on both the inner query request and the outer request.
        shiptoReq.setIncludeErpTrace(isErpTrace(user));
        req.setSprestRequest(shiptoReq);
        req.setIncludeErpTrace(isErpTrace(user));
        try {
            SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getShipToQueryAPIStr(), req, null, user.createLoginCredsKey());
            ShipToEntityResponse queryRes = (ShipToEntityResponse) sprestResponse.getSprestResponse();
            // The ship-tos and totals are copied only when SpREST reports success as "Yes".
            // Otherwise the server message is logged and carried in the status.
            if (StringUtil.isYes(queryRes.getStatus().getSuccess())) {
                for (ShipToEntity shipto : queryRes.getShipToEntityList()) {
                    shipTos.addShipTo(mapEclShipTo(shipto));
                }
                shipTos.setTotalShipTos(queryRes.getTotalShiptos());
                shipTos.setTotalShipTosAfterFilter(queryRes.getTotalShiptosAfterFilter());
                shipTos.getStatus().setStatus(true, "Ship-tos loaded successfully");
            } else {
                String msg = "Ship-to query not successful: " + queryRes.getStatus().getMessage();
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "CallRESTAPI::shipToQuery", msg);
                shipTos.getStatus().setStatus(false, msg);
            }
        } catch (Exception e) {
            // Only the exception message is logged here, without the stack trace.
            String msg = "Exception while getting ship-tos: " + e.getMessage();
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::shipToQuery", msg);
            shipTos.getStatus().setStatus(false, msg);
        }
        return shipTos;
    }

    /**
     * Maps between SPREST internal model gotten from this shipToQuery API
     * and SC native model.
     *
     * @param shipToEnt The value object gotten ShiptToQuery API
     * @return The eclShipTo object mapped to SC model
     */
    public static eclShipTo mapEclShipTo(ShipToEntity shipToEnt) {
        // Every mapped ship-to receives the same fixed credit values, 25000 USD with order entry
        // allowed, regardless of the response. The address and branch ID in the response must be
        // non-null.
        eclShipTo shipTo = new eclShipTo();
        eclEntity shipToEntity = new eclEntity();
        eclCredit credit = new eclCredit();
        credit.setCreditAvailable(Double.valueOf("25000"));
        credit.setCreditLimit(Double.valueOf("25000"));
        credit.setCurrency("USD");
        credit.setDescription("Ok");
        credit.setOrderEntryOK("Yes");
        shipToEntity.setCredit(credit);
        shipToEntity.setEntityID(shipToEnt.getEntityId());
        shipToEntity.setEntityName(shipToEnt.getEntityName());

        eclAddress addr = new eclAddress();
        addr.setStreetLineOne(shipToEnt.getAddress().getStreetLineOne());
        addr.setStreetLineTwo(shipToEnt.getAddress().getStreetLineTwo());
        addr.setCity(shipToEnt.getAddress().getCity());
        addr.setState(shipToEnt.getAddress().getState());
        addr.setCountry(shipToEnt.getAddress().getCountry());
        addr.setPostalCode(shipToEnt.getAddress().getPostalCode());
        shipToEntity.setAddress(addr);
        //Fall back to the home branch when the ship-to has no branch ID.
        if (shipToEnt.getBranchId().isEmpty()) {
            shipToEntity.setBranchID(eclSystem.getHomeBranchID());
        } else {
            shipToEntity.setBranchID(shipToEnt.getBranchId());
        }

        // A telephone on the address becomes a short contact with an empty name.
        if (shipToEnt.getAddress().getTelephone() != null) {
            eclContactShort cShort = new eclContactShort(eclSystem.getStrEmpty(), shipToEnt.getAddress().getTelephone());
            shipToEntity.setContactShort(cShort);
        }
        shipTo.setEntityID(shipToEnt.getEntityId());
        shipTo.setEntity(shipToEntity);
        return shipTo;
    }

    /**
     * Maps between SPREST internal model gotten from API
     * and SC native model.
     *
     * @param relatedContact The value object gotten from API
     * @return The BasicContact object mapped to SC model
     */
    public static BasicContact mapBasicContact(RelatedContact relatedContact) {
        // A null related contact maps to an empty BasicContact, not null.
        BasicContact contact = new BasicContact();
        if (relatedContact == null) {
            return contact;
        }

        contact.setId(relatedContact.getId());
        contact.setName(new eclName(relatedContact.getName()));
        contact.setTitle(relatedContact.getTitle());
        contact.getEmail().setAddress(relatedContact.getEmail());
        contact.getPhone().setNumber(relatedContact.getPhone());

        if (relatedContact.getRoles() != null) {
            for (String role : relatedContact.getRoles()) {
                // Roles that StringUtil.isEmpty rejects are skipped, and the rest are stored
                // trimmed.
                if (!StringUtil.isEmpty(role)) {
                    contact.addRole(role.trim());
                }
            }
        }
        return contact;
    }

    /**
     * Performs an ERP check call against the mapped ERP system
     *
     * @param user      The user the check is for
     * @param productId The product ID to check the status of
     * @return True if the the call was successful and returned online; false otherwise
     */
    public static boolean statusCheckERP(eclUser user, String productId) {

        // Returns true only when the call connects, the auth status is not "No", a payload is
        // present, and its success is "Yes". Every failure path logs and returns false.
        SPRestResponse sPRestResponse = null;
        SPRestRequest req = new SPRestRequest();

        ErpCheckRequest erpReq = new ErpCheckRequest();
        erpReq.setProductId(productId);
        erpReq.setLoginId(user.getLoginID());
        erpReq.setLoginPassword(user.getPassword());
        erpReq.setCustomerId(user.getEntityID());
        erpReq.setShipToId(user.getShipToID());
        // The trace flag comes from the global XML trace setting for these modules, not from the
        // user.
        erpReq.setIncludeErpTrace(TempConfigRecord.isXMLTrace(ModuleType.ERP, ModuleType.SPREST_API));
        req.setSprestRequest(erpReq);
        HashMap<String, String> reqParams = new HashMap<>(2);

        reqParams.put(eclSystem.getUsernameStr(), eclSystem.getSiteUser());
        reqParams.put(eclSystem.getPasswordStr(), eclSystem.getSitePass());

        SPRestResponse sprestResponse;
        try {
            // Authenticates with the site login while passing the user's own login and password
            // inside the check request.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + eclSystem.getErpcheckAPIStr(), req, reqParams, SessionManager.createLoginCredsKey(getAPIKey(user), eclSystem.getSiteUser(), eclSystem.getSitePass()));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "Error in CallRestAPI::statusCheckERP", "Error: Could not connect with ERP System: " + ex.toString());
            return false;
        }

        if (sprestResponse.getAuthStatus() != null && "No".equals(sprestResponse.getAuthStatus().getSuccess())) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "Error in CallRestAPI::statusCheckERP", "Error: Authentication issue connecting with SPRest: " + sprestResponse.getAuthStatus().getMessage());
            return false;
        }

        if (sprestResponse.getSprestResponse() != null) {
            ErpCheckResponse erpCheckResponse = (ErpCheckResponse) sprestResponse.getSprestResponse();
            if (StringUtil.isYes(erpCheckResponse.getStatus().getSuccess())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @SuppressWarnings("unused")
    public static SPRestResponse getQboWebSiteStatus(String apiKey, eclUser user) {

        SPRestResponse sprestResponse;
        HashMap<String, String> reqProps;

        reqProps = new HashMap<>(2);
        reqProps.put(eclSystem.getUsernameStr(), eclSystem.getSiteUser());
        reqProps.put(eclSystem.getPasswordStr(), eclSystem.getSitePass());
        try {
            // The given API key is appended to the path as is. The credentials key is built from
            // the user's API key, not from this argument.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(user), eclSystem.getERPEndPointURL() + "/checksitestatus/" +
                    apiKey, reqProps, new SPRESTCredsKey(getAPIKey(user)), isErpTrace(user));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI::getQboWebSiteStatus Exception", "Caught Exception", ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    public static SPRestResponse getSPRestVersionInfo() {
        SPRestResponse sprestResponse;
        try {
            // No user is involved, so the connection resource, API key and trace setting are
            // resolved with null or global values.
            sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(null), eclSystem.getERPEndPointURL() + eclSystem.getSprestVersionAPIStr(), null, new SPRESTCredsKey(getAPIKey(null)), eclSystem.isXmlTrace());
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "CallRESTAPI:getSPRestVersionInfo Exception", "CallRESTAPI:getSPRestVersionInfo: Exception Error: Error while connecting with SPREST: " + ex.toString(), ex);
            sprestResponse = new SPRestResponse();
        }
        return sprestResponse;
    }

    /**
     * Get the open sales orders (jobs) for a given user.
     *
     * @param user The current user
     * @return The list of jobs for the given user
     * @throws Exception When the operation fails
     */
    public static List<Job> getOpenJobs(eclUser user) throws Exception {
        // Authenticates with a job-management key built from the user's own login and password.
        // Connection failures propagate to the caller.
        SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(null),
                eclSystem.getERPEndPointURL() + "/openjobs"
                        + "?customerid=" + URLEncoder.encode(user.getEntityID(), "UTF-8"),
                null,
                new JobManagementCredsKey(getAPIKey(user), user.getLoginID(), user.getPassword()),
                eclSystem.isXmlTrace());
        JobListResponse jobListResponse = (JobListResponse) sprestResponse.getSprestResponse();
        // A "No" status is only logged. The job list from the response is still returned.
        if (StringUtil.isNo(jobListResponse.getStatus().getSuccess())) {
            String msg = "getOpenJobs query not successful: " + jobListResponse.getStatus().getMessage();
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "CallRESTAPI::getOpenJobs", msg);
        }
        return jobListResponse.getJobs();
    }

    /**
     * Get the completed sales orders (jobs) for a given user.
     *
     * @param user The current user
     * @return The list of jobs for the given user
     * @throws Exception When the operation fails
     */
    public static List<Job> getCompletedJobs(eclUser user) throws Exception {
        SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(null),
                eclSystem.getERPEndPointURL() + "/completedjobs"
                        + "?customerid=" + URLEncoder.encode(user.getEntityID(), "UTF-8"),
                null,
                new JobManagementCredsKey(getAPIKey(user)
                        , user.getLoginID()
                        , user.getPassword()),
                eclSystem.isXmlTrace());
        JobListResponse jobListResponse = (JobListResponse) sprestResponse.getSprestResponse();
        // As in getOpenJobs, an unsuccessful status is logged and the jobs from the response are
        // still returned.
        if (StringUtil.isNo(jobListResponse.getStatus().getSuccess())) {
            String msg = "getCompletedJobs query not successful: " + jobListResponse.getStatus().getMessage();
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "CallRESTAPI::getCompletedJobs", msg);
        }
        return jobListResponse.getJobs();
    }

    /**
     * Get the details for a job.
     *
     * @param jobId The job ID (sales order) to lookup detail for
     * @param user  The current user
     * @return The job details
     * @throws Exception When the operation fails
     */
    public static Job getJobDetails(String jobId, eclUser user) throws Exception {
        SPRestResponse sprestResponse = ConnectionWrapper.connect(ConnectionWrapper.getConnectionResource(null),
                eclSystem.getERPEndPointURL() + "/jobdetails"
                        + "?jobid=" + URLEncoder.encode(jobId, "UTF-8"),
                null,
                new JobManagementCredsKey(getAPIKey(user), user.getLoginID(), user.getPassword()),
                eclSystem.isXmlTrace());
        JobDetailResponse jobListResponse = (JobDetailResponse) sprestResponse.getSprestResponse();
        // An unsuccessful status is logged only, and the job from the response is still returned.
        if (StringUtil.isNo(jobListResponse.getStatus().getSuccess())) {
            String msg = "getJobDetails query not successful: " + jobListResponse.getStatus().getMessage();
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "CallRESTAPI::getJobDetails", msg);
        }
        return jobListResponse.getJob();
    }

    /**
     * URL-encodes a given string as UTF-8, encoding spaces as %20 instead of +
     *
     * @param id The string to URL encode
     * @return The converted string
     * @throws UnsupportedEncodingException If UTF-8 is not supported
     */
    private static String urlEncoder(String id) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into "+", but a path segment or query value needs "%20". A
        // literal plus is already encoded as "%2B" at this point, so the replace only affects
        // spaces. For example, "A B+C" encodes to "A+B%2BC" and is returned as "A%20B%2BC". A null
        // id throws NullPointerException.
        return URLEncoder.encode(id, "UTF-8").replace("+", "%20");
    }

    private static String getAPIKey(eclUser user) {
        return eclSystem.getApiKey(user);
    }
}
