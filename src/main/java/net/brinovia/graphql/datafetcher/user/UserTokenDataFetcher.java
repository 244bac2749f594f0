/*
 * Resolves the "userToken" field. The cognitoToken argument is checked with OAuthHelper against
 * the configured Cognito pool, the string it returns is unpacked into login credentials, and those
 * credentials drive a normal user login. On success it returns a User for the chosen ship-to and
 * queues a logout in the context's cleanup list; otherwise it returns null.
 */
package net.brinovia.graphql.datafetcher.user;

import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclLogin;
import net.brinovia.eclShipTo;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.user.User;
import net.brinovia.graphql.util.InternalBeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.oauth.OAuthHelper;
import net.brinovia.util.StringUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.commons.lang3.StringUtils;

@GraphQLQueryResolver(field = "userToken")
public class UserTokenDataFetcher implements DataFetcher<User> {
    @Override
    public User get(DataFetchingEnvironment environment) throws Exception {
       
    	String cognitoToken = environment.getArgument("cognitoToken");
        String shipToEntityId = environment.getArgument("shipToEntityId");
        String siteCode = environment.getArgument("siteCode");
        
        String poolID = eclSystem.getCognitoPoolID();
        // It is the value returned by verify, not the raw cognitoToken, that gets unpacked into
        // credentials below.
        String token = OAuthHelper.verify(poolID,cognitoToken);
        
        GraphQLContext context = environment.getContext();
        HttpServletRequest request = (HttpServletRequest) context.get("__request__");
        List<Runnable> cleanup = (List<Runnable>) context.get("__cleanup__");
        InternalBeanHelper beanHelper = new InternalBeanHelper(new ProcessHttpServletRequest(request).addPrameter("rfid",siteCode));
        
        // If unpacking fails, the empty eclLogin's ID and password are passed to eclUserLogin as
        // they are.
        eclLogin eclLogin = remoteAuthorizationLogin(token);
        eclUser eclUser = beanHelper.getUser();
        eclUser.eclUserLogin(eclLogin.getLoginID(),eclLogin.getPassword());
        User user = null;
        if(eclUser.isLoggedIn()){
            // The ship-to rule matches the other login fields: only a present but blank argument
            // is replaced by the first default ship-to.
            if (shipToEntityId!=null && StringUtils.isEmpty(shipToEntityId.trim())) {
                for (int i = 0; i < eclUser.getEntity().getShipToCount(); i++) {
                    eclShipTo shipto = eclUser.getEntity().getShipTo(i);
                    if (shipto.isDefaultShip()) {
                        shipToEntityId = shipto.getEntityID();
                        break;
                    }
                }
            }
            beanHelper.setShipToId(shipToEntityId);
            user = new User(beanHelper);
            // log out once the query has completed
            Runnable runAfterUse = ()->{
                eclUser.eclUserLogout();
            };
            cleanup.add(runAfterUse);
         }
        return user;
    }
    
    // Builds the login credentials from an encrypted auth key; returns an empty login if it cannot be unpacked
    public eclLogin remoteAuthorizationLogin(String pAuthKey) {

        String[] authData = null;
        // This is created up front so every exit path returns a non-null eclLogin, which stays
        // empty unless loadFromAuthKey fills it.
        eclLogin returnAuthLogin = new eclLogin();
        try {
            // The system license key is the key used to unpack the auth key into its parts.
            authData = StringUtil.unpackEncryptedAuthKey(eclSystem.getLicenseKey(), pAuthKey);
        } catch (Exception exc) {
            // An unpacking failure is logged under the Login category at Error level, and the
            // empty login is returned.
            eclSystem.alert(LogCategory.Login, LogLevel.Error,
                    "eclSystem::unpackEncryptedAuthKey Exception", exc.getMessage(), exc);
            return returnAuthLogin;
        }

        // An empty array leaves the login unfilled.
        if (authData.length > 0) {
            try {
                // Any exception from loadFromAuthKey is caught, and the login is returned in
                // whatever state it reached.
                returnAuthLogin.loadFromAuthKey(authData);
            } catch (Exception exc) {

            }
        }
        return returnAuthLogin;
    }
}
