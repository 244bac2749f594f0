/*
 * Static pass-throughs to ConnectionResource that set the HTTP method and trace flag for each kind
 * of call. Calls without a request body send GET or DELETE with a trace flag the caller gives;
 * calls with an SPRestRequest send POST or DELETE and take the flag from the request. The two
 * login methods forward unchanged, and getConnectionResource builds a connection from system-wide
 * settings.
 */
package net.brinovia.v2.internal.erp.sprest;

import java.security.InvalidKeyException;
import java.util.HashMap;

import javax.naming.AuthenticationException;

import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.CustomerLoginResponse;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.v2.session.ERPLoginCredsKey;
import net.brinovia.v2.session.SessionCredsKey;

public class ConnectionWrapper {

	public static SPRestResponse connect(ConnectionResource connection, String url, HashMap<String, String> reqProps, SessionCredsKey ERPSessionCreds, boolean isErpTrace) throws Exception {
        return connection.connect(url, null, "GET", reqProps, ERPSessionCreds, isErpTrace);
    }

    /**
     * The trace flag is read from the request, so a null sprestRequest throws here before any
     * connection is made.
     */
    public static SPRestResponse connect(ConnectionResource connection, String url, SPRestRequest sprestRequest, HashMap<String, String> reqProps, SessionCredsKey ERPSessionCreds) throws Exception {
        return connection.connect(url, sprestRequest, "POST", reqProps, ERPSessionCreds, sprestRequest.isIncludeErpTrace());
    }

    public static SPRestResponse delete(ConnectionResource connection, String url, HashMap<String, String> reqProps, SessionCredsKey ERPSessionCreds, boolean isErpTrace) throws Exception {
        return connection.connect(url, null, "DELETE", reqProps, ERPSessionCreds, isErpTrace);
    }

    /**
     * Same flag rule as the POST variant, but sends the request body with DELETE.
     */
    public static SPRestResponse delete(ConnectionResource connection, String url, SPRestRequest sprestRequest, HashMap<String, String> reqProps, SessionCredsKey ERPSessionCreds) throws Exception {
        return connection.connect(url, sprestRequest, "DELETE", reqProps, ERPSessionCreds, sprestRequest.isIncludeErpTrace());
    }

    public static CustomerLoginResponse logInSiteUser(ConnectionResource connection, ERPLoginCredsKey loginCreds, String tomcatID, boolean isErpTrace) throws Exception {
	    return connection.logInSiteUser(loginCreds, tomcatID, isErpTrace);
	}

    public static CustomerLoginResponse logIn(ConnectionResource connection, ERPLoginCredsKey loginCredsKey, String tomcatIDForLogging, boolean isErpTrace) throws InvalidKeyException, AuthenticationException, Exception {
        return connection.logIn(loginCredsKey, tomcatIDForLogging, isErpTrace);
    }

    /**
     * Unlike CallRESTAPI, which uses ConnectionSettings, this reads endpoint, site credentials and
     * unlock flag from eclSystem, with anonymous credentials looked up for the given user.
     */
    public static ConnectionResource getConnectionResource(eclUser user) {
        return new ConnectionResource(eclSystem.getERPEndPointURL(), eclSystem.getSiteUser(), eclSystem.getSitePass(), eclSystem.getAnonUser(user), eclSystem.getAnonPass(user), eclSystem.isUnLock());
    }
}
