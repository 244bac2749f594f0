/*
 * Handles a remote sales login and its authentication keys. login() runs its checks in order: the
 * lockout check, credentials through eclRemoteSalesList, an optional PIN, then the include or
 * exclude IP lists. Each path sets loggedIn and status. generateAuthKeyAndUserInfo logs in and
 * builds an encrypted key from a timestamp and the credentials. It places the key and the user
 * details in an XML document, then logs out, so it works only from a logged-out state. Most
 * property accessors delegate to salesUser, which login fills and init() resets.
 */
package net.brinovia;

import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Remote sales user login and authentication key handling
 */
public class eclRemoteSales
{

    private boolean trace = false;

    private boolean loggedIn;
    
    /**
     * This reference is replaced in init() and may be swapped for the list's status object when a
     * login fails.
     */
    private eclStatus status = new eclStatus();
    /**
     * The same salesUser object is kept for the life of this instance; init() resets its contents.
     */
    private eclRemoteSalesUser salesUser = new eclRemoteSalesUser();

    public eclRemoteSales()
    {
        init();
    }

    public void init()
    {

        // Builds a new status object each time. A reference taken earlier through getStatus keeps
        // its old state.
        status = new eclStatus(false, "Remote Sales configuration data has not been loaded");

        salesUser.init();

        setLoggedIn(false);
        
    }
    
    public void debug()
    {

        System.out.println(" ");
        System.out.println("*** eclRemoteSales Debug ***");
        System.out.println("loggedIn = " + loggedIn);
        System.out.println("trace = " + trace);
        
        status.debug();
        salesUser.debug();
    }

    public void logout()
    {
            // Logging out clears salesUser and loggedIn by running init().
            init();
    }

    public boolean login(HttpServletRequest req, String user, String pass)
    {

        // Passes "" as the PIN, so the PIN comparison still has a string to trim.
        return (login(req, user, pass, ""));
    }

    public boolean login(HttpServletRequest req, String user, String pass, String pin)
    {

        // Passes a null storefront through to eclRemoteSalesList.login.
        return (login(req, user, pass, pin, null));
    }

    public boolean login(HttpServletRequest req, String user, String pass, String pin, String storefront)
    {

        // check to see if already logged in
        //  - automatically log out the previous session
        if (isLoggedIn())
            logout();

        // check to see if this user has exceeded the max login attempts
        String sessionid = "";
        // Without a request the session id stays "", and that empty id is what the lockout calls
        // receive.
        if (req != null)
            sessionid = req.getSession().getId();

        // Lockout is checked before the credentials, so a locked-out user is refused even with the
        // correct password.
        if (!eclLoginLockout.allowLogin(user, "Remote Sales", sessionid))
        {
            setLoggedIn(false);
            status.setStatus(false, "Maximum number of login attempts reached.");
            return false;
        }
        
        // On success eclRemoteSalesList.login fills salesUser. On failure, a failed list status
        // means a lookup or load error, while a successful status means the user or password did
        // not match.
        if (!eclRemoteSalesList.login(user, pass, salesUser, storefront))
        {
            if (!eclRemoteSalesList.getStatus().isSuccess())
            {
                // status now points to the list's own status object, so later setStatus calls on
                // it change that shared object until init() replaces it.
                status = eclRemoteSalesList.getStatus();
            } else {
                // unknown userid/password
                status.setStatus(false, "Error: Invalid Admin user and/or password.");
            }
            setLoggedIn(false);
            return false;
        }

        // check the PIN here
        if (
            salesUser.getAccessPIN().length() > 0
            &&
            (
             !pin.trim().equals(salesUser.getAccessPIN())
            ) 
        )
        {
            // The PIN is checked only when the user has one, and the trimmed input must match it
            // exactly.
            setLoggedIn(false);
            status.setStatus(false, "Error: Invalid Remote Sales Access PIN (code).");
            return false;
        }

        // check to see if logging in from a valid IP address
        if (salesUser.getIncludeIPList().length() > 0)
        {
            Vector incIP = eclSystem.splitString(salesUser.getIncludeIPList(), ',');

            for (int i = 0; i < incIP.size(); i++)
            {
                if (eclSystem.getEndUserIPAddr(req).equals(((String) incIP.elementAt(i)).trim()))
                {
                    setLoggedIn(true);
                    status.setStatus(true, "ok");
                    // The lockout counter is reset only on the two successful return paths.
                    eclLoginLockout.resetUserLockout(user, "Remote Sales", sessionid);
                    return true;
                }
            }

            // IP address not in include list
            setLoggedIn(false);
            // No entry matched, so the login is refused.
            status.setStatus(false, "Error: Invalid Remote IP Address.");
            return false;
        }

        // Reached only when the include list is empty. Any match with the client address rejects
        // the login.
        if (salesUser.getExcludeIPList().length() > 0)
        {
            Vector excIP = eclSystem.splitString(salesUser.getExcludeIPList(), ',');

            for (int i = 0; i < excIP.size(); i++)
            {
                if (eclSystem.getEndUserIPAddr(req).equals(((String) excIP.elementAt(i)).trim()))
                {
                    setLoggedIn(false);
                    status.setStatus(false, "Error: Invalid Remote IP Address.");
                    return false;
                }
            }
        }

        // log in user from any allowed address
        setLoggedIn(true);
        status.setStatus(true, "ok");
        // An empty exclude list, or no match in it, allows the login from any address.
        eclLoginLockout.resetUserLockout(user, "Remote Sales", sessionid);
        return true;
    }

    public Document generateAuthKeyAndUserInfo(HttpServletRequest req, String username, String password, String salesPIN)
    {

        // Passes true for includeUserInfo, so a failed login returns a null Document.
        return ((Document) generateAuthKey(req, username, password, salesPIN, true));
    }
    
    
    private Object generateAuthKey(HttpServletRequest req, String user, String pass, String salesPIN, boolean includeUserInfo)
    {

        // Returns an error string when a session is already active, before any credentials are
        // checked.
        if (isLoggedIn())
            return "Error: user is already logged in.";

        // This default text is returned as the key when the login fails and user info was not
        // requested.
        String key = "Invalid Login Credentials";
        Document request = null;
        Element SP_XML = null;
        Element userInfoElmt = null;

        // Uses the four-argument login, so the storefront is null.
        login(req, user, pass, salesPIN);

        if (isLoggedIn())
        {
            // The millisecond timestamp makes each key different even for the same credentials.
            long now = (new Date()).getTime();
            key = generateAuthKey(now, user, pass, salesPIN);

            if (includeUserInfo)
            {
                request = eclSystem.createDocumentSPXML();
                SP_XML = request.getDocumentElement();

                eclSystem.createTextElement(request, SP_XML,"AuthKey", key);

                userInfoElmt = eclSystem.createElement(request, SP_XML,"UserInfo");
                eclSystem.createTextElement(request, userInfoElmt,"RemoteSalesID", salesUser.getSalesRepID());
                eclSystem.createTextElement(request, userInfoElmt,"UserName", salesUser.getName());
                eclSystem.createTextElement(request, userInfoElmt,"EmailAddress", salesUser.getEmail());
                eclSystem.createTextElement(request, userInfoElmt,"UserType", "REMOTE");
            }
            // Logs out after the document is built. The salesUser values are read above, before
            // logout clears them.
            logout();
        }

        return ((includeUserInfo) ? (Object) request : (Object) key);
    }

    
    private String generateAuthKey(long now, String user, String pass, String salesPIN)
    {
        // The plain text is "now:user:pass:REMOTE:pin", for example "1000:rep1:pw:REMOTE:42", and
        // it is then passed to eclSystem.encryptString.
        return eclSystem.encryptString(new StringBuilder().append(now).append(":").append(user).append(":").append(pass).append(":").append("REMOTE").append(":").append(salesPIN).toString());
    }

    
    public void log(eclUser user, String action, String status, String remoteAddr, String session)
    {
        // Log entries are written only while logged in and are otherwise dropped. The status
        // parameter hides the field of the same name.
        if (isLoggedIn())
            getSalesUser().log(user, action, status, remoteAddr, session);
    }

    
    public void configFileLoad()
    {

        // Delegates to the static list. This object's status is not updated.
        eclRemoteSalesList.salesFileLoad();
    }

    public boolean configFileSave()
    {

        return (eclRemoteSalesList.salesListFileSave());
    }

    /**
	 * @return the userID
	 */
	public String getUserID() {
		// This and the accessors below read and write salesUser, so values set through them are
		// cleared by init() or logout().
		return salesUser.getUserID();
	}

	/**
     * @param login the login to set
     */
    public void setUserID(String login) {
        salesUser.setUserID(login);
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return salesUser.getPassword();
    }
    
    /**
     * @param pass the password to set
     */
    public void setPassword(String pass) {
        salesUser.setPassword(pass);
    }

    /**
     * @return the includeIPList
     */
    public String getIncludeIPList() {
        return salesUser.getIncludeIPList();
    }

    /**
     * @param includeIPList the includeIPList to set
     */
    public void setIncludeIPList(String includeIPList) {
        salesUser.setIncludeIPList(includeIPList);
    }

    /**
     * @return the excludeIPList
     */
    public String getExcludeIPList() {
        return salesUser.getExcludeIPList();
    }

    /**
     * @param excludeIPList the excludeIPList to set
     */
    public void setExcludeIPList(String excludeIPList) {
        salesUser.setExcludeIPList(excludeIPList);
    }

    /**
     * @return the accessPIN
     */
    public String getAccessPIN() {
        return salesUser.getAccessPIN();
    }

    /**
     * @param accessPIN the accessPIN to set
     */
    public void setAccessPIN(String accessPIN) {
        salesUser.setAccessPIN(accessPIN);
    }
    
    
    /**
     * @return the salesUser
     */
    public eclRemoteSalesUser getSalesUser() {
        return salesUser;
    }

    /**
     * @return the status
     */
    public eclStatus getStatus() {
        return status;
    }

    /**
     * @return the loggedIn
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }
    /**
     * @param value the loggedIn to set
     */
    private void setLoggedIn(boolean value) {
        // Private, so loggedIn changes only through login() and init().
        this.loggedIn = value;
    }
    
    /**
     * @return trace value
     */
    public boolean isTrace() {
        return trace;
    }
    
    /**
     * @param trace trace value to set
     */
    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    
}
