/*
 * Resolves the "user" field by logging in with the login and password arguments for the site given
 * by siteCode. It returns a User bound to the chosen ship-to, or null when the login fails. The
 * request and cleanup list are read from the GraphQL context, and on success a logout is queued so
 * the session ends after the query.
 */
package net.brinovia.graphql.datafetcher.user;

import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclShipTo;
import net.brinovia.eclUser;
import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.user.User;
import net.brinovia.graphql.util.InternalBeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;

import org.apache.commons.lang3.StringUtils;

@GraphQLQueryResolver(field = "user")
public class UserDataFetcher implements DataFetcher<User> {
    @Override
    public User get(DataFetchingEnvironment environment) throws Exception {
        String login = environment.getArgument("login");
        String password = environment.getArgument("password");
        String shipToEntityId = environment.getArgument("shipToEntityId");
        String siteCode = environment.getArgument("siteCode");
        GraphQLContext context = environment.getContext();
        HttpServletRequest request = (HttpServletRequest) context.get("__request__");
        List<Runnable> cleanup = (List<Runnable>) context.get("__cleanup__");
        // siteCode is passed as the "rfid" parameter of the wrapped request from which the helper
        // builds its user.
        InternalBeanHelper beanHelper = new InternalBeanHelper(new ProcessHttpServletRequest(request).addPrameter("rfid",siteCode));
        eclUser eclUser = beanHelper.getUser();
        eclUser.eclUserLogin(login,password);
        User user = null;
        if(eclUser.isLoggedIn()){
            // Only a present but blank shipToEntityId triggers the lookup, which takes the first
            // ship-to marked default. A null argument is passed on as is, and a blank value
            // survives when no ship-to is marked default.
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
            // The User is built on the same helper that holds the logged-in user and the ship-to
            // id set just above.
            user = new User(beanHelper);
            // log out once the query has completed
            Runnable runAfterUse = ()->{
                eclUser.eclUserLogout();
            };
            cleanup.add(runAfterUse);
         }
        return user;
    }
}
