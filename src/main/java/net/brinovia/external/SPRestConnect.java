/*
 * Wraps the SPRest calls made through CallRESTAPI so that failures come back as ordinary response
 * objects rather than as nulls or thrown exceptions. Each instance method first checks the held
 * user with initialized(), then calls the matching CallRESTAPI method with that user. Some calls
 * unwrap an SPRestResponse holder and cast its payload to the expected type. A null payload, any
 * caught exception, or an unusable user is replaced by a fresh response whose Status has success
 * "No", and each case is logged at debug level under the SPRest communication category. The static
 * login and version methods skip the user check, because they run before a session user exists.
 */
package net.brinovia.external;

import java.security.InvalidKeyException;
import java.util.Vector;

import javax.naming.AuthenticationException;

import net.brinovia.eclContact;
import net.brinovia.eclEntity;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.AccountInquirySummaryResponse;
import net.brinovia.sprest.vo.ContactListResponse;
import net.brinovia.sprest.vo.ContactNewRequest;
import net.brinovia.sprest.vo.ContactNewResponse;
import net.brinovia.sprest.vo.ContactUpdateRequest;
import net.brinovia.sprest.vo.ContactUpdateResponse;
import net.brinovia.sprest.vo.CustomerListResponse;
import net.brinovia.sprest.vo.CustomerLoginResponse;
import net.brinovia.sprest.vo.CustomerLogoutResponse;
import net.brinovia.sprest.vo.CustomerNewRequest;
import net.brinovia.sprest.vo.CustomerNewResponse;
import net.brinovia.sprest.vo.CustomerNewShipToResponse;
import net.brinovia.sprest.vo.CustomerPartNumberDeleteRequest;
import net.brinovia.sprest.vo.CustomerPartNumberDeleteResponse;
import net.brinovia.sprest.vo.CustomerPartNumberInquiryResponse;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateRequest;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateResponse;
import net.brinovia.sprest.vo.CustomerShipToUpdateResponse;
import net.brinovia.sprest.vo.CustomerUpdateRequest;
import net.brinovia.sprest.vo.CustomerUpdateResponse;
import net.brinovia.sprest.vo.OpenBidsResponse;
import net.brinovia.sprest.vo.OpenOrdersResponse;
import net.brinovia.sprest.vo.OrderHistoryResponse;
import net.brinovia.sprest.vo.ProductInquiryResponse;
import net.brinovia.sprest.vo.SPRestInfoResponse;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.sprest.vo.Status;
import net.brinovia.sprest.vo.UpdateUserResponse;
import net.brinovia.sprest.vo.UserInquiryResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Holds one eclUser and passes it to every instance call, so a single instance serves one session
 * and there is no other shared state.
 */
public class SPRestConnect {

    /**
     * Set only through the constructor. Every instance method reads it both for the initialized()
     * gate and as the credentials argument to CallRESTAPI.
     */
    eclUser user;

    /**
     * Storing a null or session-less user is allowed; the problem shows up later, when
     * initialized() returns false and every call answers with the misconfiguration status.
     */
    public SPRestConnect(eclUser user) {
        setUser(user);
    }

    private void setUser(eclUser user) {
        this.user = user;
    }

    /**
     * Decides whether the held user can make calls, in order: no user or an empty session ID gives
     * false; an anonymous login gives true even without credentials; otherwise both login ID and
     * password must be non-empty. For example, sessionID "s1" with login "bob" and an empty
     * password gives false, while the same user flagged as anonymous gives true.
     */
    public boolean initialized() {
        // The session check comes first, so an anonymous user without a session ID is still
        // rejected.
        if ((user == null) || StringUtil.isEmpty(user.getSessionID())) {
            return false;
        }
        // Anonymous sessions are accepted here before the credential check, which would fail them
        // for having no login ID or password.
        if (user.isLoggedInAnon()) {
            return true;
        }
        // Both fields are required; one empty value is enough to reject a named user.
        if (StringUtil.isEmpty(user.getLoginID()) || StringUtil.isEmpty(user.getPassword())) {
            return false;
        }
        return true;
    }

    /**
     * Builds the failure status used when initialized() is false, naming the user fields that were
     * checked so the log and the caller can see which one was empty.
     */
    private Status getMisconfigurationStatus() {
        Status status = new Status();
        status.setSuccess("No");
        if (user == null) {
            status.setMessage("SPRestConnect user not configured: null");
        } else {
            // the password itself is masked, only its presence is reported
            status.setMessage("SPRestConnect user not configured: sessionID=" + user.getSessionID() + " Username=" + user.getLoginID() + " Password=" + (StringUtil.isEmpty(user.getPassword()) ? "" : "********"));
        }
        return status;
    }

    /**
     * Shared failure status for a call that returned nothing. It is static so the static login and
     * version methods can use it too.
     */
    private static Status getNullStatus() {
        Status status = new Status();
        status.setSuccess("No");
        status.setMessage("SPRest API returned null response");
        return status;
    }

    /**
     * Puts the exception's simple class name and message into the status text, e.g. "SPRest API
     * exception:NullPointerException - null" when the message is null.
     */
    private static Status getExceptionStatus(Exception ex) {
        Status status = new Status();
        status.setSuccess("No");
        status.setMessage("SPRest API exception:" + ex.getClass().getSimpleName() + " - " + ex.getMessage());
        return status;
    }

    /**
     * Static and run without a user check. It unwraps the SPRestResponse holder and casts the
     * payload to SPRestInfoResponse.
     */
    public static SPRestInfoResponse getSPRestVersionInfo() {
        SPRestInfoResponse response;
        try {
            SPRestResponse sPRestResponse = CallRESTAPI.getSPRestVersionInfo();
            // If the holder itself is null, this line throws a NullPointerException, which ends up
            // in the catch below rather than in the null check.
            Object obj = sPRestResponse.getSprestResponse();
            // A payload of some other type makes this cast throw ClassCastException, which is also
            // handled by the catch below.
            response = (SPRestInfoResponse) obj;
            if (response == null) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSPRestVersionInfo()", "SPRest null response");
                response = new SPRestInfoResponse();
                response.setStatus(getNullStatus());
            }

        } catch (Exception ex) {
            // Unlike the instance methods, this catch gives the caller the null-response status,
            // so the exception's class and message appear only in the log.
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSPRestVersionInfo()", "Caught undeclared exception:", ex);
            response = new SPRestInfoResponse();
            response.setStatus(getNullStatus());
        }
        return response;
    }

    /**
     * Static, so it can log in before any SPRestConnect instance exists. The eclUser argument goes
     * straight to CallRESTAPI and is not stored in this class.
     */
    public static CustomerLoginResponse loginAnonUser(String userName, String password, String tomcatID, eclUser user) {
        CustomerLoginResponse response;
        try {
            response = CallRESTAPI.loginAnonUser(userName, password, tomcatID, user);
            if (response == null) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginAnonUser()", "SPRest null response");
                response = new CustomerLoginResponse();
                response.setStatus(getNullStatus());
            }
        } catch (InvalidKeyException | AuthenticationException ex) {
            // The checked InvalidKeyException and AuthenticationException get their own branch
            // only so the log says "declared". The caller receives the same exception status as in
            // the general branch. Java requires this narrower catch to come before catch
            // (Exception).
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginAnonUser()", "Caught declared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginAnonUser()", "Caught undeclared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        }
        return response;
    }

    /**
     * Same flow as loginAnonUser but calls the named-user login. Every path returns a
     * CustomerLoginResponse, and only its Status shows whether the login worked.
     */
    public static CustomerLoginResponse loginUser(String userName, String password, String tomcatID, eclUser user) {
        CustomerLoginResponse response;
        try {
            response = CallRESTAPI.loginUser(userName, password, tomcatID, user);
            if (response == null) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginUser()", "SPRest null response");
                response = new CustomerLoginResponse();
                response.setStatus(getNullStatus());
            }
        } catch (InvalidKeyException | AuthenticationException ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginUser()", "Caught declared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginUser()", "Caught undeclared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        }
        return response;
    }

    /**
     * Product lookup for the part numbers in a raw Vector, with flags for whether price and
     * availability are included. The result comes back wrapped in SPRestResponse and must be
     * unwrapped and cast.
     */
    public ProductInquiryResponse getProductJSON(Vector partnos, boolean includePrice, boolean includeAvailability) {
        ProductInquiryResponse response;

        // An unusable user stops the call here, so no network request is made and the caller gets
        // the misconfiguration status.
        if (initialized()) {
            try {
                // The user is passed first here, whereas most other CallRESTAPI calls in this
                // class take it last.
                SPRestResponse sPRestResponse = CallRESTAPI.getProductJSON(user, partnos, includePrice, includeAvailability);
                Object obj = sPRestResponse.getSprestResponse();
                // A payload of the wrong type throws ClassCastException inside the try and becomes
                // an exception status.
                response = (ProductInquiryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginUser()", "SPRest null response");
                    response = new ProductInquiryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                response = new ProductInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getProductJSON()", "Caught undeclared exception:", ex);
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getProductJSON()", "user not configured");
            response = new ProductInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Sends the e-mail ID with the session user. The response arrives already typed, so there is
     * no unwrapping, and a null result is the only non-exception failure.
     */
    public UserInquiryResponse lostLogin(String emailid) {
        UserInquiryResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.lostLogin(emailid, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.lostLogin()", "SPRest null response");
                    response = new UserInquiryResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.lostLogin()", "Caught undeclared exception:", ex);
                response = new UserInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.lostLogin()", "user not configured");
            response = new UserInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Passes the new name and password together with the session user. The declared
     * InvalidKeyException and AuthenticationException are logged apart from other exceptions, but
     * the caller sees the same exception status either way.
     */
    public UpdateUserResponse updateAdminUser(String userName, String password) {
        UpdateUserResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.updateAdminUser(userName, password, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.updateAdminUser()", "SPRest null response");
                    response = new UpdateUserResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (InvalidKeyException | AuthenticationException ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.updateAdminUser()", "Caught declared exception:", ex);
                response = new UpdateUserResponse();
                response.setStatus(getExceptionStatus(ex));
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.updateAdminUser()", "Caught undeclared exception:", ex);
                response = new UpdateUserResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.updateAdminUser()", "user not configured");
            response = new UpdateUserResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Ends the session for the given tomcatID. It requires initialized(), so a user whose session
     * ID has already been cleared cannot log out through this method and gets the misconfiguration
     * status.
     */
    public CustomerLogoutResponse logoutUser(String tomcatID) {
        CustomerLogoutResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.logoutUser(tomcatID, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.logoutUser()", "SPRest null response");
                    response = new CustomerLogoutResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.logoutUser()", "Caught undeclared exception:", ex);
                response = new CustomerLogoutResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.logoutUser()", "user not configured");
            response = new CustomerLogoutResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Static site-level login that identifies the user by entity and contact IDs as well as name
     * and password.
     */
    public static CustomerLoginResponse loginSiteUser(String userName, String password, String entityId, String contactId, String tomcatID) {

        CustomerLoginResponse response;
        try {
            // A new, empty eclUser is passed in place of a session user, so no state from any
            // SPRestConnect instance takes part in this login.
            response = CallRESTAPI.loginSiteUser(userName, password, entityId, contactId, tomcatID, new eclUser());
            if (response == null) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginSiteUser()", "SPRest null response");
                response = new CustomerLoginResponse();
                response.setStatus(getNullStatus());
            }
        } catch (InvalidKeyException | AuthenticationException ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginSiteUser()", "Caught declared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.loginSiteUser()", "Caught undeclared exception:", ex);
            response = new CustomerLoginResponse();
            response.setStatus(getExceptionStatus(ex));
        }
        return response;

    }

    /**
     * Creates a customer from the request using the session user. A null result or any exception
     * becomes a CustomerNewResponse with a failure status, so callers check the status rather than
     * testing for null.
     */
    public CustomerNewResponse customerNew(CustomerNewRequest custNewReq) {
        CustomerNewResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.customerNew(custNewReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNew()", "SPRest null response");
                    response = new CustomerNewResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNew()", "Caught undeclared exception:", ex);
                response = new CustomerNewResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNew()", "user not configured");
            response = new CustomerNewResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Updates a customer with the session user. It follows the same gate, null and exception
     * handling as customerNew, differing only in the request and response types.
     */
    public CustomerUpdateResponse customerUpdate(CustomerUpdateRequest updateReq) {
        CustomerUpdateResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.customerUpdate(updateReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerUpdate()", "SPRest null response");
                    response = new CustomerUpdateResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerUpdate()", "Caught undeclared exception:", ex);
                response = new CustomerUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNew()", "user not configured");
            response = new CustomerUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Adds a ship-to address. It reuses CustomerNewRequest as its input, so callers fill the same
     * request type they use for a new customer.
     */
    public CustomerNewShipToResponse customerNewShipTo(CustomerNewRequest custNewReq) {
        CustomerNewShipToResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.customerNewShipTo(custNewReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNewShipTo()", "SPRest null response");
                    response = new CustomerNewShipToResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNewShipTo()", "Caught undeclared exception:", ex);
                response = new CustomerNewShipToResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerNewShipTo()", "user not configured");
            response = new CustomerNewShipToResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Updates a ship-to address. It takes CustomerUpdateRequest, the same type customerUpdate
     * uses, and returns a ship-to-specific response.
     */
    public CustomerShipToUpdateResponse customerShipToUpdate(CustomerUpdateRequest custUpdateReq) {
        CustomerShipToUpdateResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.customerShipToUpdate(custUpdateReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerShipToUpdate()", "SPRest null response");
                    response = new CustomerShipToUpdateResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerShipToUpdate()", "Caught undeclared exception:", ex);
                response = new CustomerShipToUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerShipToUpdate()", "user not configured");
            response = new CustomerShipToUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Creates a contact. The response comes back typed from CallRESTAPI, so only null and
     * exceptions need replacing.
     */
    public ContactNewResponse contactNew(ContactNewRequest newReq) {
        ContactNewResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.contactNew(newReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactNew()", "SPRest null response");
                    response = new ContactNewResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactNew()", "Caught undeclared exception:", ex);
                response = new ContactNewResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactNew()", "user not configured");
            response = new ContactNewResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Updates a contact. It follows the same gate and failure handling as contactNew.
     */
    public ContactUpdateResponse contactUpdate(ContactUpdateRequest newReq) {
        ContactUpdateResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.contactUpdate(newReq, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactUpdate()", "SPRest null response");
                    response = new ContactUpdateResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactUpdate()", "Caught undeclared exception:", ex);
                response = new ContactUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactUpdate()", "user not configured");
            response = new ContactUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Fetches the customer part number list for the key ei together with the session user. The
     * response comes typed, with no holder to unwrap.
     */
    public CustomerPartNumberInquiryResponse getCPNSelect(String ei) {
        CustomerPartNumberInquiryResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.getCPNSelect(ei, user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCPNSelect()", "SPRest null response");
                    response = new CustomerPartNumberInquiryResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCPNSelect()", "Caught undeclared exception:", ex);
                response = new CustomerPartNumberInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCPNSelect()", "user not configured");
            response = new CustomerPartNumberInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Saves customer part numbers. Unlike getCPNSelect, this result comes inside an SPRestResponse
     * holder, so a null holder or a wrong payload type shows up as an exception status rather than
     * a null status.
     */
    public CustomerPartNumberUpdateResponse saveCPN(CustomerPartNumberUpdateRequest cpnuRequest) {
        CustomerPartNumberUpdateResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.saveCPN(cpnuRequest, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (CustomerPartNumberUpdateResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.saveCPN()", "SPRest null response");
                    response = new CustomerPartNumberUpdateResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.saveCPN()", "Caught undeclared exception:", ex);
                response = new CustomerPartNumberUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.saveCPN()", "user not configured");
            response = new CustomerPartNumberUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Deletes customer part numbers, using the same holder-unwrapping pattern as saveCPN.
     */
    public CustomerPartNumberDeleteResponse deleteCPN(CustomerPartNumberDeleteRequest cpndRequest) {
        CustomerPartNumberDeleteResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.deleteCPN(cpndRequest, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (CustomerPartNumberDeleteResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteCPN()", "SPRest null response");
                    response = new CustomerPartNumberDeleteResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteCPN()", "Caught undeclared exception:", ex);
                response = new CustomerPartNumberDeleteResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteCPN()", "user not configured");
            response = new CustomerPartNumberDeleteResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Lists open bids between the two date strings, filtered by searchStr. The dates are passed on
     * as strings without any parsing here.
     */
    public OpenBidsResponse getOpenBids(String startDate, String endDate, String searchStr) {
        OpenBidsResponse response;
        if (initialized()) {
            try {
                // The entity ID comes from the session user rather than from a parameter, so
                // results always belong to the logged-in customer.
                SPRestResponse sPRestResponse = CallRESTAPI.getOpenBids(user.getEntityID(), startDate, endDate, user, searchStr);
                Object obj = sPRestResponse.getSprestResponse();
                response = (OpenBidsResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrders()", "SPRest null response");
                    response = new OpenBidsResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenBids()", "Caught undeclared exception:", ex);
                response = new OpenBidsResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenBids()", "user not configured");
            response = new OpenBidsResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Lists open orders for the session user's entity, with the same argument order and failure
     * handling as getOpenBids.
     */
    public OpenOrdersResponse getOpenOrders(String startDate, String endDate, String searchStr) {
        OpenOrdersResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getOpenOrders(user.getEntityID(), startDate, endDate, user, searchStr);
                Object obj = sPRestResponse.getSprestResponse();
                response = (OpenOrdersResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrders()", "SPRest null response");
                    response = new OpenOrdersResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrders()", "Caught undeclared exception:", ex);
                response = new OpenOrdersResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrders()", "user not configured");
            response = new OpenOrdersResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Item-level history for the session user's entity. It returns an OrderHistoryResponse, the
     * same type that getOrderHistory returns.
     */
    public OrderHistoryResponse getItemHistory(String startDate, String endDate, String searchStr) {
        OrderHistoryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getItemHistory(user.getEntityID(), startDate, endDate, user, searchStr);
                Object obj = sPRestResponse.getSprestResponse();
                response = (OrderHistoryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getItemHistory()", "SPRest null response");
                    response = new OrderHistoryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getItemHistory()", "Caught undeclared exception:", ex);
                response = new OrderHistoryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getItemHistory()", "user not configured");
            response = new OrderHistoryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Open-order items for the session user's entity by date range. It is the only one of the
     * date-range lookups here that takes no search string.
     */
    public OpenOrdersResponse getOpenOrderItems(String startDate, String endDate) {
        OpenOrdersResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getOpenOrderItems(user.getEntityID(), startDate, endDate, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (OpenOrdersResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrderItems()", "SPRest null response");
                    response = new OpenOrdersResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrderItems()", "Caught undeclared exception:", ex);
                response = new OpenOrdersResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOpenOrderItems()", "user not configured");
            response = new OpenOrdersResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Reads a single sales order by order and generation ID, shaped by viewName.
     */
    public SalesOrderInquiryResponse getSalesOrder(String orderID, String generationID, String viewName) {
        SalesOrderInquiryResponse response;
        if (initialized()) {
            try {
                // The session ID is passed explicitly as well as inside the user object, so it
                // must already be set; initialized() has made sure of that.
                SPRestResponse sPRestResponse = CallRESTAPI.getSalesOrder(orderID, generationID, user.getSessionID(), viewName, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (SalesOrderInquiryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrder()", "SPRest null response");
                    response = new SalesOrderInquiryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrder()", "Caught undeclared exception:", ex);
                response = new SalesOrderInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrder()", "user not configured");
            response = new SalesOrderInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Lists sales orders by date range and view. No entity ID is passed here, so any scoping comes
     * from the user argument alone.
     */
    public SalesOrderInquiryResponse getSalesOrderList(String startDate, String endDate, String viewName) {
        SalesOrderInquiryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getSalesOrderList(startDate, endDate, viewName, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (SalesOrderInquiryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrderList()", "SPRest null response");
                    response = new SalesOrderInquiryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrderList()", "Caught undeclared exception:", ex);
                response = new SalesOrderInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getSalesOrderList()", "user not configured");
            response = new SalesOrderInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Deletes a sales order by ID. The outcome comes back as a SalesOrderInquiryResponse, the same
     * type used for reads.
     */
    public SalesOrderInquiryResponse deleteSalesOrder(String id) {
        SalesOrderInquiryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.deleteSalesOrder(id, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (SalesOrderInquiryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteSalesOrder()", "SPRest null response");
                    response = new SalesOrderInquiryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteSalesOrder()", "Caught undeclared exception:", ex);
                response = new SalesOrderInquiryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.deleteSalesOrder()", "user not configured");
            response = new SalesOrderInquiryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Submits the sales order header with the session user. The SalesOrderUpdateResponse is
     * unwrapped from the holder and keeps the usual null and exception fallbacks.
     */
    public SalesOrderUpdateResponse submitSalesOrder(SalesOrderHeader salesOrder) {
        SalesOrderUpdateResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.submitSalesOrder(salesOrder, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (SalesOrderUpdateResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrder()", "SPRest null response");
                    response = new SalesOrderUpdateResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrder()", "Caught undeclared exception:", ex);
                response = new SalesOrderUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrder()", "user not configured");
            response = new SalesOrderUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Same flow as submitSalesOrder but goes through the ERP-tax call, returning the same
     * SalesOrderUpdateResponse type.
     */
    public SalesOrderUpdateResponse submitSalesOrderForErpTax(SalesOrderHeader salesOrder) {
        SalesOrderUpdateResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.submitSalesOrderForErpTax(salesOrder, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (SalesOrderUpdateResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrderForErpTax()", "SPRest null response");
                    response = new SalesOrderUpdateResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrderForErpTax()", "Caught undeclared exception:", ex);
                response = new SalesOrderUpdateResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.submitSalesOrderForErpTax()", "user not configured");
            response = new SalesOrderUpdateResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Unlike getItemHistory, the caller supplies the entity ID, so it may differ from the session
     * user's own entity.
     */
    public OrderHistoryResponse getOrderHistory(String entityID, String startDate, String endDate, String searchStr) {
        OrderHistoryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getOrderHistory(entityID, startDate, endDate, user, searchStr);
                Object obj = sPRestResponse.getSprestResponse();
                response = (OrderHistoryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOrderHistory()", "SPRest null response");
                    response = new OrderHistoryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOrderHistory()", "Caught undeclared exception:", ex);
                response = new OrderHistoryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getOrderHistory()", "user not configured");
            response = new OrderHistoryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Account summary for the given entity as of the given date string, unwrapped from the holder.
     */
    public AccountInquirySummaryResponse getAccountInquiry(String entityID, String asOfDate) {
        AccountInquirySummaryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getAccountInquiry(entityID, asOfDate, user);
                Object obj = sPRestResponse.getSprestResponse();
                response = (AccountInquirySummaryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getAccountInquiry()", "SPRest null response");
                    response = new AccountInquirySummaryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getAccountInquiry()", "Caught undeclared exception:", ex);
                response = new AccountInquirySummaryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getAccountInquiry()", "user not configured");
            response = new AccountInquirySummaryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Returns the same summary type as getAccountInquiry, but for an invoice filter over a date
     * range. The invoice argument goes last, after the user.
     */
    public AccountInquirySummaryResponse getInvoicePayables(String entityID, String startDate, String endDate, String invoice) {
        AccountInquirySummaryResponse response;
        if (initialized()) {
            try {
                SPRestResponse sPRestResponse = CallRESTAPI.getInvoicePayables(entityID, startDate, endDate, user, invoice);
                Object obj = sPRestResponse.getSprestResponse();
                response = (AccountInquirySummaryResponse) obj;
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getInvoicePayables()", "SPRest null response");
                    response = new AccountInquirySummaryResponse();
                    response.setStatus(getNullStatus());
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getInvoicePayables()", "Caught undeclared exception:", ex);
                response = new AccountInquirySummaryResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getInvoicePayables()", "user not configured");
            response = new AccountInquirySummaryResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * The parameter named user hides the field of the same name.
     */
    public CustomerListResponse getCustomerList(eclUser user) {
        CustomerListResponse response;
        // initialized() tests the stored field, not the argument, so a usable stored user lets the
        // call run even if the argument is null or has no session.
        if (initialized()) {
            try {
                // The argument, not the stored user, is what reaches CallRESTAPI.
                response = CallRESTAPI.getCustomerList(user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCustomerList()", "SPRest null response");
                    response = new CustomerListResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (InvalidKeyException | AuthenticationException ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCustomerList()", "Caught declared exception:", ex);
                response = new CustomerListResponse();
                response.setStatus(getExceptionStatus(ex));
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCustomerList()", "Caught undeclared exception:", ex);
                response = new CustomerListResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getCustomerList()", "user not configured");
            response = new CustomerListResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Same split as getCustomerList: the gate checks the stored user while the list call uses the
     * argument, and the declared exceptions get their own log line.
     */
    public ContactListResponse getWebUserList(eclUser user) {
        ContactListResponse response;
        if (initialized()) {
            try {
                response = CallRESTAPI.getWebUserList(user);
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getWebUserList()", "SPRest null response");
                    response = new ContactListResponse();
                    response.setStatus(getNullStatus());
                }
            } catch (InvalidKeyException | AuthenticationException ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getWebUserList()", "Caught declared exception:", ex);
                response = new ContactListResponse();
                response.setStatus(getExceptionStatus(ex));
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getWebUserList()", "Caught undeclared exception:", ex);
                response = new ContactListResponse();
                response.setStatus(getExceptionStatus(ex));
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getWebUserList()", "user not configured");
            response = new ContactListResponse();
            response.setStatus(getMisconfigurationStatus());
        }
        return response;
    }

    /**
     * Returns an eclEntity rather than a response wrapper. Failures are written through the
     * entity's own status with setStatus(false, message) instead of a Status object.
     */
    public eclEntity customerInquiry(String entityID) {
        eclEntity entity;
        if (initialized()) {
            try {
                entity = CallRESTAPI.customerInquiry(entityID, user);
                if (entity == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerInquiry()", "SPRest null response");
                    entity = new eclEntity();
                    // The message mirrors getNullStatus, but it is written onto the entity since
                    // eclEntity carries no SPRest Status.
                    entity.getStatus().setStatus(false, "SPRest null response");
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerInquiry()", "Caught undeclared exception:", ex);
                entity = new eclEntity();
                // The same class name and message detail that getExceptionStatus builds, only
                // prefixed differently.
                entity.getStatus().setStatus(false, "Caught undeclared exception " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.customerInquiry()", "user not configured");
            entity = new eclEntity();
            entity.getStatus().setStatus(false, "user not configured");
        }
        return entity;
    }

    /**
     * Contact counterpart to customerInquiry, recording failures on the returned contact's own
     * status.
     */
    public eclContact contactInquiry(String contactID) {
        eclContact contact;
        if (initialized()) {
            try {
                contact = CallRESTAPI.contactInquiry(contactID, user);
                if (contact == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactInquiry()", "SPRest null response");
                    contact = new eclContact();
                    contact.getStatus().setStatus(false, "SPRest null response");
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactInquiry()", "Caught undeclared exception:", ex);
                contact = new eclContact();
                contact.getStatus().setStatus(false, "Caught undeclared exception " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.contactInquiry()", "user not configured");
            contact = new eclContact();
            contact.getStatus().setStatus(false, "user not configured");
        }
        return contact;
    }

    /**
     * Collapses every failure to false: an unusable user, an exception and a false answer from the
     * ERP check look the same to the caller, and only the debug log tells them apart.
     */
    public boolean statusCheckERP(String productId) {
        boolean response;
        if (initialized()) {
            try {
                response = CallRESTAPI.statusCheckERP(user, productId);
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.statusCheckERP()", "Caught undeclared exception:", ex);
                response = false;
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.statusCheckERP()", "user not configured");
            response = false;
        }
        return response;
    }

    /**
     * Returns the bare SPRestResponse. On failure it is a freshly constructed empty one with no
     * failure status set, so callers cannot read a reason from it.
     */
    public SPRestResponse getQboWebSiteStatus(String apiKey) {
        SPRestResponse response;
        if (initialized()) {
            try {
                // Only the exception path covers a null holder here: if getQboWebSiteStatus
                // returns null, the chained getSprestResponse() throws NullPointerException and
                // falls to the catch.
                response = CallRESTAPI.getQboWebSiteStatus(apiKey, user).getSprestResponse();
                if (response == null) {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.AccountInquirySummaryResponse()", "SPRest null response");
                    // An empty holder stands in for a null inner response, matching the exception
                    // and misconfiguration branches below.
                    response = new SPRestResponse();
                }
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getQboWebSiteStatus()", "Caught undeclared exception:", ex);
                response = new SPRestResponse();
            }
        } else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Debug, "net.brinovia.external.SPRestConnect.getQboWebSiteStatus()", "user not configured");
            response = new SPRestResponse();
        }
        return response;
    }

}
