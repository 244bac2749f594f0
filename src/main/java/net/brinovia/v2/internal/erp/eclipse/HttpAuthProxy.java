package net.brinovia.v2.internal.erp.eclipse;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Answers the HTTP proxy's authentication challenge with the network user and password, and
 * carries the HTTP proxy over to HTTPS connections.
 */
public class HttpAuthProxy extends Authenticator
{
    private static final Logger log = LogManager.getLogger(HttpAuthProxy.class);

    private final String user;
    private final String password;

    public HttpAuthProxy(String user, String password)
    {
        this.user = user;
        this.password = StringUtil.parse(password);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(user, password.toCharArray());
    }

    /**
     * HTTPS connections read their own proxy properties, so the HTTP proxy set for the ERP
     * connection is copied to them.
     */
    public static void enableHttps(String checkoutID)
    {
        String proxyHost = System.getProperty("http.proxyHost");
        if (!StringUtil.isEmpty(proxyHost))
        {
            System.setProperty("https.proxyHost", proxyHost);
            String proxyPort = System.getProperty("http.proxyPort");
            if (!StringUtil.isEmpty(proxyPort))
                System.setProperty("https.proxyPort", proxyPort);
        }
        LogUtil.debug(null, log, checkoutID, "HTTPS enabled, proxyHost=" + StringUtil.parse(proxyHost));
    }
}
