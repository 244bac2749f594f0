/*
 * Builds the Security block of Eclipse XML requests, posts request documents over HTTP, parses the
 * XML replies and copies their status into response objects. addSecurityElement stores retry
 * credentials beside either a SessionID or a Login block. When a reply reports a failure whose
 * code isInvalidCredentialsOrSession accepts, sendEclipseXMLRequest reads those credentials back
 * through getSessionRenewalRequest and posts a LoginSubmit request. upsertSessionID then caches
 * the new session ID in SessionManager and writes it into every SessionID element of the original
 * request, which is resent. Proxy settings go into JVM-wide system properties and the default
 * Authenticator, which every connection in the process shares.
 */
package net.brinovia.v2.internal.erp.eclipse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.erp.eclipse.EclipseOrder;
import net.brinovia.v2.model.erp.eclipse.EclipseOrderResponse;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionManager;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * All members are static; the one instance created in this class serves as the source object
 * passed to LogUtil.warning.
 */
public class EclipseTransferUtils
{
    private static final Logger log;
    static
    {
        log = LogManager.getLogger(EclipseTransferUtils.class);
    }

    // ---------------------------------------------------------------------------------
    // Methods for storing and retrieving ERP credential data in the Security
    // element of a request.

    public static void addRetrySessionCreds(Document request, Element parentElement, String apiKey, String username, String password)
    {
        // Writes the three retry credentials as child text elements of parentElement.
        // getRetrySessionCreds finds them only under the first Security element of the document,
        // and needs all three filled before it allows a renewal.
        XMLUtil.createTextElement(request, parentElement, "RetrySessionApiKey", apiKey);
        XMLUtil.createTextElement(request, parentElement, "RetrySessionUsername", username);
        XMLUtil.createTextElement(request, parentElement, "RetrySessionPassword", password);
    }

    /**
     * Same as the three-credential overload, but also records the active customer, and only when
     * it has a value; a renewal built from these credentials then uses the SitePass form only if
     * an active customer is found here or passed by the caller.
     */
    public static void addRetrySessionCreds(Document request, Element parentElement, String apiKey, String username, String password,
    		String activeCustomer)
    {
        XMLUtil.createTextElement(request, parentElement, "RetrySessionApiKey", apiKey);
        XMLUtil.createTextElement(request, parentElement, "RetrySessionUsername", username);
        XMLUtil.createTextElement(request, parentElement, "RetrySessionPassword", password);
        if (StringUtil.hasValue(activeCustomer))
        {
            XMLUtil.createTextElement(request, parentElement, "RetrySessionActiveCustomer", activeCustomer);
        }
    }

    /**
     * Removes the four retry credential elements by tag name, including the optional active
     * customer; once they are gone, getRetrySessionCreds yields null and no renewal can be built
     * from this request.
     */
    public static void removeRetrySessionCreds(Document request)
    {
    	XMLUtil.remove(request, "RetrySessionApiKey");
    	XMLUtil.remove(request, "RetrySessionUsername");
    	XMLUtil.remove(request, "RetrySessionPassword");
    	XMLUtil.remove(request, "RetrySessionActiveCustomer");
    }

    /**
     * Reads the retry credentials from the first Security element only and returns them as
     * {apiKey, username, password, activeCustomer}; the result is null when there is no Security
     * element or any of the first three lacks a value, while an empty active customer is still
     * accepted.
     */
    private static String[] getRetrySessionCreds(Document request)
    {
        String apiKey = "";;
        String username = "";
        String password = "";
        String activeCustomer = "";

        NodeList securityNodeList = request.getElementsByTagName("Security");
        if (securityNodeList.getLength() > 0)
        {
            Element securityElement = (Element) securityNodeList.item(0);
            apiKey = XMLUtil.getTextElement(securityElement, "RetrySessionApiKey");
            username = XMLUtil.getTextElement(securityElement, "RetrySessionUsername");
            password = XMLUtil.getTextElement(securityElement, "RetrySessionPassword");
            activeCustomer = XMLUtil.getTextElement(securityElement, "RetrySessionActiveCustomer");
        }

        return (StringUtil.hasValue(apiKey) && StringUtil.hasValue(username) && StringUtil.hasValue(password) ?
                new String[] {apiKey, username, password, activeCustomer} : null);
    }

    // ---------------------------------------------------------------------------------

    public static Element addSecurityLoginElement(Document request, Element parentNode, String userName, String password)
    {
        // Builds Security/Login with LoginID and Password and returns the Security element so
        // callers can add children; unlike addSecurityElement it stores no retry credentials, so a
        // request built only this way gives getSessionRenewalRequest nothing to renew with.
        Element Security = XMLUtil.createElement(request, parentNode, "Security");
        Element Login = XMLUtil.createElement(request,Security,"Login");
        XMLUtil.createTextElement(request,Login,"LoginID",userName);
        XMLUtil.createTextElement(request,Login,"Password",password);
        return Security;
    }

    public static Element addSecuritySitePassElement(Document request, Element parentNode, String userName,
    		String password, String activeCustomer)
    {
        // Same shape as addSecurityLoginElement but with a SitePass block that also carries
        // ActiveCustomer; getSessionRenewalRequestDoc chooses this form whenever an active
        // customer has a value.
        Element Security = XMLUtil.createElement(request, parentNode, "Security");
        Element Login = XMLUtil.createElement(request,Security,"SitePass");
        XMLUtil.createTextElement(request,Login,"LoginID",userName);
        XMLUtil.createTextElement(request,Login,"Password",password);
        XMLUtil.createTextElement(request,Login,"ActiveCustomer",activeCustomer);
        return Security;
    }

    // Upserts the sessionID for the ERP login credentials, both in the session cache and
    // in the optional 'originalRequest' document. If the 'originalRequest' document
    // contains SessionID elements, the new ID is written into those elements as well.
    public static String upsertSessionID(Document originalRequest, Document sessionRenewalResponse, ERPLoginCredsKey loginCredsKey)
    {
        // The new ID comes from the renewal response's SessionID element; this one value is cached
        // under loginCredsKey, copied into the request and returned.
        String newSessionID = XMLUtil.getTextElement(sessionRenewalResponse.getDocumentElement(), "SessionID");

        if (!SessionManager.getInstance().replaceSessionID(loginCredsKey, newSessionID))
        {
            // The session is not in the session cache, so it must be
            // explicitly re-inserted so future calls work.
            SessionManager.getInstance().set(loginCredsKey, null, newSessionID);
        }

        // Update the original request document if one is passed as parameter:
        if (originalRequest != null)
        {
            EclipseTransferUtils.updateSessionIDElement(originalRequest, newSessionID);
        }

        return newSessionID;
    }

    public static Document getSessionRenewalRequest(Document origRequest, String requestStatusCode,
            int remainingSessionRetries, String [] usernamePasswordContainer, String activeCustomerEntityID)
    {
        Document sessionRenewalRequest = null;

        // Renewal is attempted only while retries remain, only for the invalid-session code, and
        // never for a request that is itself a LoginSubmit; that last check keeps a failed login
        // from triggering another login.
        if (remainingSessionRetries > 0 && isInvalidCredentialsOrSession(requestStatusCode)
                && (origRequest.getDocumentElement().getElementsByTagName("LoginSubmit").getLength() == 0))
        {
            // Without stored retry credentials nothing can be renewed, so the method returns null
            // and sendEclipseXMLRequest rethrows the original error.
            String [] retryCreds = EclipseTransferUtils.getRetrySessionCreds(origRequest);
            if (retryCreds != null)
            {
                String apiKey = retryCreds[0];
                String username = retryCreds[1];
                String password = retryCreds[2];
                // An active customer passed by the caller takes precedence over the one stored in
                // the request.
                if (StringUtil.isEmpty(activeCustomerEntityID))
                {
                	activeCustomerEntityID = retryCreds[3];
                }

                // The caller's array must hold at least four slots; it receives the credentials so
                // the caller can build the SessionManager key under which the renewed session ID
                // is cached.
                usernamePasswordContainer[0] = apiKey;
                usernamePasswordContainer[1] = username;
                usernamePasswordContainer[2] = password;
                usernamePasswordContainer[3] = activeCustomerEntityID;
                
                sessionRenewalRequest = getSessionRenewalRequestDoc(username, password, activeCustomerEntityID);
            }
        }

        return sessionRenewalRequest;
    }
    
    public static Document getSessionRenewalRequest(Document origRequest, String requestStatusCode,
            int remainingSessionRetries, String [] usernamePasswordContainer)
    {
    	// Delegates with an empty active-customer ID, so the active customer comes from the
    	// request's own retry credentials.
    	return getSessionRenewalRequest(origRequest, requestStatusCode, remainingSessionRetries,
    			usernamePasswordContainer, "");
    }

    public static Document getSessionRenewalRequestDoc(String username, String password, String activeCustomer)
    {
        // Builds a standalone login document with a LoginSubmit element under the root made by
        // XMLUtil.createDocument; that LoginSubmit element is the marker getSessionRenewalRequest
        // checks to refuse renewing a renewal.
        Document request = XMLUtil.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        Element LoginSubmit = XMLUtil.createElement(request, IDMS_XML, "LoginSubmit");
        if (StringUtil.hasValue(activeCustomer))
        {
        	addSecuritySitePassElement(request, LoginSubmit, username, password, activeCustomer);
        }
        else
        {
        	addSecurityLoginElement(request, LoginSubmit, username, password);
        }

        return request;
    }

    public static void addEclipseAddress(Address address, Document request, Element parentElement)
    {
        // Appends an Address element with six fields in fixed order, each taken straight from the
        // Address getters.
        Element mainElement = XMLUtil.createElement(request, parentElement, "Address");
        XMLUtil.createTextElement(request, mainElement,"StreetLineOne", address.getStreetLineOne());
        XMLUtil.createTextElement(request, mainElement,"StreetLineTwo", address.getStreetLineTwo());
        XMLUtil.createTextElement(request, mainElement,"City", address.getCity());
        XMLUtil.createTextElement(request, mainElement,"State", address.getState());
        XMLUtil.createTextElement(request, mainElement,"PostalCode", address.getPostalCode());
        XMLUtil.createTextElement(request, mainElement,"Country", address.getCountry());
    }

    public static Element addSecurityElement(Document request, Element parentNode, User user, SystemSettings sysSettings)
    {
    	// Builds the cache key from the user's login ID and password with no API key, then
    	// delegates; the system settings decide between SessionID and Login authentication.
    	ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(null,
    			user.getLoginID(), user.getPassword());

        return EclipseTransferUtils.addSecurityElement(request, parentNode, 
        		loginCredsKey, user.getSessionID(), sysSettings.isUseEclipseSessionID());
    }

    public static Element addSecurityElement(Document request, Element parentNode,
    		ERPLoginCredsKey loginCredsKey, String sessionID, boolean useEclipseSessionID)
    {
        Element Security = XMLUtil.createElement(request, parentNode, "Security");

        // Retry credentials are written first whichever authentication form follows, so a later
        // invalid-session reply can be answered with a renewal built by getRetrySessionCreds.
        EclipseTransferUtils.addRetrySessionCreds(request, Security, loginCredsKey.getERPApiKey(),
                loginCredsKey.getUsername(), loginCredsKey.getPassword(), loginCredsKey.getActiveCustomer());

        // In SessionID mode the element written here is the one updateSessionIDElement rewrites
        // after a renewal.
        if (useEclipseSessionID)
        {
            // Authenticate with the Eclipse SessionID.
            XMLUtil.createTextElement(request, Security, "SessionID", sessionID);
        }
        else
        {
        	// Authenticate with login ID and password.
            Element Login = XMLUtil.createElement(request, Security, "Login");
            // Login mode sends the key's plain credentials; if a renewal still happens, the new ID
            // is cached but this request has no SessionID element to update.
            XMLUtil.createTextElement(request, Login, "LoginID", loginCredsKey.getUsername());
            XMLUtil.createTextElement(request, Login, "Password", loginCredsKey.getPassword());
        }
        
        return Security;
    }

    public static void updateSessionIDElement(Document request, String newSessionID)
    {
        // update every session id element
        NodeList sessionIDElmts = request.getElementsByTagName("SessionID");
        // getElementsByTagName searches the whole document in document order, and changing text
        // content does not change the list, so the length read once stays valid; with no matches
        // the document is left as it is.
        int len = sessionIDElmts.getLength();
        for (int i = 0; i < len; i++)
        {
            Element sessionIDElmt = (Element) sessionIDElmts.item(i);
            // setTextContent replaces all existing children of the element with a single text node
            // holding the new ID.
            sessionIDElmt.setTextContent(newSessionID);
        }
    }

    /**
     * Sends an xml format request to Eclipse and returns the Eclipse response.
     */
    public static Document sendEclipseXMLRequest(String checkoutID, Document request,
            SystemSettings sysSettings, ConnectionSettings connSettings)
    throws Exception
    {
        // Starts with one allowed renewal; the renewal request is a LoginSubmit and the resend
        // runs with zero left, so each public call renews the session at most once.
        return sendEclipseXMLRequest(checkoutID, request, sysSettings, connSettings, 1);
    }
    
    private static Document sendEclipseXMLRequest(String checkoutID, Document request,
            SystemSettings sysSettings, ConnectionSettings connSettings, int
            remainingSessionRetries)
    throws Exception
    {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection connection = null;

        try {

            //  set proxy servers and authentication
            if (!StringUtil.isEmpty(connSettings.getNetworkUser()) ||
                  !StringUtil.isEmpty(connSettings.getNetworkPass()) ||
                  !StringUtil.isEmpty(connSettings.getProxyHost())
               )
            {
                // These are JVM-wide system properties, so host and port stay in effect for later
                // HTTP connections in the process; the port is set only inside this block, when a
                // network user, password or proxy host is configured.
                if (!StringUtil.isEmpty(connSettings.getProxyHost()))
                    System.getProperties().put("http.proxyHost",connSettings.getProxyHost());
                if (!StringUtil.isEmpty(connSettings.getProxyPort()))
                    System.getProperties().put("http.proxyPort",connSettings.getProxyPort());
            
                // Set the authenticator to use proxy authentication.
                if (!StringUtil.isEmpty(connSettings.getNetworkUser()))
                    Authenticator.setDefault(new HttpAuthProxy(connSettings.getNetworkUser(),connSettings.getNetworkPass()));
                
            }

            // if the servlet url uses https, enable https support
            if (connSettings.getEclServlet().toUpperCase().startsWith("HTTPS:"))
            { HttpAuthProxy.enableHttps(checkoutID); }

            //  create URLConnection
            URL u = new URL(connSettings.getEclServlet());
            // openConnection does not connect yet, so the request properties below can still be
            // set; the cast assumes an http or https servlet URL.
            URLConnection uc = u.openConnection();
            connection = (HttpURLConnection) uc;

            //  intialize connection defaults
            connection.setRequestProperty("Accept", "text/xml, */*");
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; " +
                    "Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)" );
            // Output must be enabled before getOutputStream is called, and POST carries the
            // serialized document as the request body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            //  set timeouts
            connection.setReadTimeout(connSettings.getReadTimeout());
            // Both timeouts are in milliseconds as HttpURLConnection defines them, and zero means
            // waiting without limit.
            connection.setConnectTimeout(connSettings.getConnectTimeout());

            // Send the request document to Eclipse using an XML serializer.
            out = connection.getOutputStream();
            // getOutputStream opens the connection, and the Xerces serializer writes the DOM, with
            // the output format taken from the document itself, straight into the request body.
            OutputFormat fmt = new OutputFormat(request);
            XMLSerializer serializer = new XMLSerializer(out, fmt);
            serializer.serialize(request);

            // Read in the response from Eclipse.
            in = connection.getInputStream();
            // getInputStream completes the request and waits for the reply; an HTTP error status
            // makes it throw, which leaves the method through the finally block.
            InputSource source = new InputSource(in);
            DOMParser parser = new DOMParser();
            try {
                // External DTDs and entities are switched off before parsing; if the parser
                // rejects a feature, only a warning is logged and parsing goes on with the other
                // settings.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception exc)
            {
                LogUtil.warning(new EclipseTransferUtils(), log, checkoutID,
                        "Failed to deactivate external DTD feature", exc);
            }
            parser.parse(source);
            Document resultDoc = parser.getDocument();

            // A non-null result means the reply carried an explicit failure status, given as
            // {message, code} by evaluateResultDocument.
            String[] errorMessageAndCode = evaluateResultDocument(resultDoc);
            if (errorMessageAndCode != null)
            {
                String errorMessage = errorMessageAndCode[0];
                String errorCode = errorMessageAndCode[1];
                // Built up front so every failure path below throws the same exception naming the
                // Eclipse message and code, even when the renewal itself fails.
                Exception eclipseException = new Exception("Eclipse error: " + errorMessage + " (code=" + errorCode + ")");

                if (isInvalidCredentialsOrSession(errorCode))
                {
                    // Four slots, filled by getSessionRenewalRequest with api key, username,
                    // password and active customer.
                    String [] renewalCreds = new String[4];
                    // The post-decrement passes the current count to getSessionRenewalRequest and
                    // the lowered count to the resend: starting from 1, renewal is allowed with 1
                    // and the resend gets 0, so a second invalid-session reply is thrown.
                    Document sessionRenewalRequest =
                        getSessionRenewalRequest(request, errorCode, remainingSessionRetries--, renewalCreds);
                    if (sessionRenewalRequest != null)
                    {
                        Document sessionRenewalResponse = null;

                        try
                        {
                            // The renewal goes through the public entry point; being a
                            // LoginSubmit, an error reply to it cannot start another renewal and
                            // surfaces as an exception.
                            sessionRenewalResponse =
                            	sendEclipseXMLRequest(checkoutID, sessionRenewalRequest, sysSettings, connSettings);
                        }
                        catch (Exception sessionRenewalExc)
                        {
                            // Any renewal failure is replaced by the original Eclipse error, so
                            // callers see why the first request failed; the renewal's own
                            // exception is not kept.
                            throw eclipseException;
                        }

                        // The key is built from the same credentials used to log in, so the new
                        // session ID is cached under them.
                        ERPLoginCredsKey loginCredsKey = SessionManager.createLoginCredsKey(
                        		renewalCreds[0], renewalCreds[1], renewalCreds[2], renewalCreds[3]);

                        // Ensure that the original request is sent with the correct refreshed
                        // session ID:
                        EclipseTransferUtils.upsertSessionID(request, sessionRenewalResponse, loginCredsKey);

                        // Retry the original request with the refreshed session.
                        resultDoc = sendEclipseXMLRequest(checkoutID, request, sysSettings, connSettings,
                                remainingSessionRetries);
                    }
                    else
                    {
                        throw eclipseException;
                    }
                }
                else
                {
                    throw eclipseException;
                }
            }

            // On success the streams and connection are closed here and again in finally, which
            // also covers every thrown path.
            out.close();
            in.close();
            connection.disconnect();

            return resultDoc;
        }
        finally
        {
            // Even with Exceptions from inner code, we still need to ensure
            // that these connection streams are cleaned up and closed.
            if (out != null)
            {
                out.flush();
                out.close();
            }
            if (in != null)
            {
                in.close();
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }

    }

    public static EclipseOrderResponse populateEclipseOrderResponse(EclipseOrder order, User user,
            EclipseOrderResponse submissionResponse) throws Exception
    {
        // The response document must already be set on submissionResponse; only the first
        // SalesOrder element is read, and its OrderID child becomes the order ID.
        Document salesOrderResponseDoc = submissionResponse.getResponseDocument();
        NodeList SalesOrderList = salesOrderResponseDoc.getElementsByTagName("SalesOrder");
        Element salesOrderResponseElmt = (Element) SalesOrderList.item(0);

        // Populate the response object with fields from the XML document.
        String orderID = XMLUtil.getTextElement(salesOrderResponseElmt, "OrderID");
        submissionResponse.setOrderID(orderID);

        // Use the Tax field of the order totals as tax preview, if present.
        NodeList OrderTotals = salesOrderResponseElmt.getElementsByTagName("OrderTotals");
        // item(0) returns null when no OrderTotals element exists, so the guard below skips the
        // tax preview; otherwise the first OrderTotals in document order is used.
        Element TotalNode = (Element) OrderTotals.item(0);
        if (TotalNode != null)
        {
            String taxStr = XMLUtil.getTextElement(TotalNode, "Tax");
            if (!StringUtil.isEmpty(taxStr))
            {
                // The Tax text is converted by MathUtil.stringToDouble; for example a Tax of
                // "12.50" gives a preview of 12.5.
                submissionResponse.setTaxPreview( MathUtil.stringToDouble(taxStr) );
            }
        }

        return submissionResponse;
    }

    public static void populateEclipseResponse(Document responseDoc, EclipseOrderResponse response)
    {
        // The document is stored first, so it is kept even when no StatusResult or Success
        // attribute is found, in which case the success flag and code stay as they were.
        response.setResponseDocument(responseDoc);
        //Search the response for the Success attribute under the StatusResult node.
        //If it is "Yes" (ignoring case) the response is successful, otherwise
        //the code and message of the last error message are taken over.
        Element docElem = responseDoc.getDocumentElement();
        NodeList statusList = docElem.getElementsByTagName("StatusResult");
        if (statusList.getLength() > 0)
        {
            // Only the first StatusResult in document order is inspected.
            Element statusNode = (Element)statusList.item(0);
            if (statusNode.hasAttributes())
            {
                NamedNodeMap statusAttrs = statusNode.getAttributes();
                Node statusAttr = statusAttrs.getNamedItem("Success");
                if (statusAttr == null)
                {
                    //do nothing....still a valid situation...
                }
                else if (statusAttr.getNodeValue().equalsIgnoreCase("Yes"))
                {
                    response.setSuccess(true);
                    response.addMessage("ok");
                    response.setCode("0");
                }
                else
                {
                    response.setSuccess(false);
                    //So it's not a success...get code and message
                    //from the error message node...
                    NodeList msgList = statusNode.getElementsByTagName("ErrorMessage");
                    if (msgList.getLength() > 0)
                    {
                        //There may be multiple messages...so we get the
                        //last one in the list...
                        Element msg = (Element)msgList.item(msgList.getLength()-1);
                        // Code and Description each come from their first occurrence inside the
                        // last ErrorMessage, using the element's first child as its text; an
                        // element without children leaves the code or message unset.
                        NodeList codes = msg.getElementsByTagName("Code");
                        if (codes.getLength() > 0)
                        {
                            Node ncode = codes.item(0);
                            Text code_data = (Text)ncode.getFirstChild();
                            if (!(code_data == null))
                                response.setCode(code_data.getNodeValue());
                        }

                        NodeList descripts = msg.getElementsByTagName("Description");
                        if (descripts.getLength() > 0)
                        {
                            Node descript = descripts.item(0);
                            Text descript_data = (Text)descript.getFirstChild();
                            if (!(descript_data == null))
                                response.addMessage(descript_data.getNodeValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same failure test as populateEclipseResponse without a response object. It
     * returns {message, code} only when the first StatusResult has a Success attribute other than
     * Yes (ignoring case) and holds at least one ErrorMessage, and null in every other case,
     * including a missing Success attribute.
     */
    private static String[] evaluateResultDocument(Document doc)
    {
        NodeList statusList = doc.getDocumentElement().getElementsByTagName("StatusResult");
        if (statusList.getLength() == 0)
        {
            return null;

        }
        Element statusNode = (Element) statusList.item(0);
        if (!statusNode.hasAttributes())
        {
            // Do nothing - this is still a valid situation
            return null;
        }
        NamedNodeMap statusAttrs = statusNode.getAttributes();
        Node statusAttr = statusAttrs.getNamedItem("Success");
        if (statusAttr != null && !statusAttr.getNodeValue().equalsIgnoreCase("Yes"))
        {
            // We've got a failure - build the error response
            NodeList msgList = statusNode.getElementsByTagName("ErrorMessage");
            if (msgList.getLength() == 0)
            {
                return null;
            }

            // Defaults cover an ErrorMessage lacking Code or Description. For example, with
            // Success="No" and two ErrorMessage elements, only the second is read; if it has a
            // Description but no Code, the result is that description with an empty code.
            String errorCode = "";
            String errorMessage = "N/A";

            // There may be multiple messages...so we get the
            // last one in the list...
            Element msg = (Element) msgList.item(msgList.getLength() - 1);
            NodeList codes = msg.getElementsByTagName("Code");
            if (codes.getLength() > 0)
            {
                Node ncode = codes.item(0);
                Text code_data = (Text) ncode.getFirstChild();
                if (!(code_data == null))
                {
                    errorCode = code_data.getNodeValue();
                }
            }
            NodeList descripts = msg.getElementsByTagName("Description");
            if (descripts.getLength() > 0)
            {
                Node descript = descripts.item(0);
                Text descript_data = (Text) descript.getFirstChild();
                if (!(descript_data == null))
                {
                    errorMessage = descript_data.getNodeValue();
                }
            }
            return new String[]
                                {
                    errorMessage, errorCode
                                };
        }
        return null;
    }

    /**
     * True only when the first Security element has a SessionID with a value; a missing Security
     * element or an empty SessionID gives false.
     */
    public static boolean isSecurityElementSessionID(Document requestDoc)
    {
        NodeList securityNodeList = requestDoc.getElementsByTagName("Security");
        if (securityNodeList.getLength() > 0)
        {
            Element securityElement = (Element) securityNodeList.item(0);
            String sessionID = XMLUtil.getTextElement(securityElement, "SessionID");
            return StringUtil.hasValue(sessionID);
        }
        return false;
    }

    public static boolean isSecurityElementLoginCredentials(Document requestDoc)
    {
        // Plain negation, so it is also true for a document without any Security element.
        return !isSecurityElementSessionID(requestDoc);
    }

    /**
     * Its result decides both whether sendEclipseXMLRequest attempts a renewal and whether
     * getSessionRenewalRequest builds one.
     */
    public static boolean isInvalidCredentialsOrSession(String code)
    {
        // Error code for invalid session / credentials
        return StringUtil.nullEquals("563", code);
    }

}
