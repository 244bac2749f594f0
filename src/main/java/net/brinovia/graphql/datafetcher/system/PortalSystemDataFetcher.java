/*
 * Resolves the "portal" field by logging an admin in with the login and password arguments for the
 * current HTTP request. The request and a list of cleanup tasks come from the GraphQL context
 * under fixed keys. A PortalSystem built on the same bean helper is returned only when the login
 * succeeds, and in that case a logout task is queued so the admin session ends after the query.
 */
package net.brinovia.graphql.datafetcher.system;

import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclAdmin;
import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.shared.PortalSystem;
import net.brinovia.graphql.util.InternalBeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;

@GraphQLQueryResolver(field = "portal")
public class PortalSystemDataFetcher implements DataFetcher<PortalSystem> {
    @Override
    public PortalSystem get(DataFetchingEnvironment environment) throws Exception {
        String login = environment.getArgument("login");
        String password = environment.getArgument("password");
        GraphQLContext context = environment.getContext();
        HttpServletRequest request = (HttpServletRequest) context.get("__request__");
        // Both context entries must have been put in by whoever builds the context. The cleanup
        // list is only touched after a successful login.
        List<Runnable> cleanup = (List<Runnable>) context.get("__cleanup__");
        InternalBeanHelper beanHelper = new InternalBeanHelper(new ProcessHttpServletRequest(request));
        eclAdmin admin = beanHelper.getAdmin();
        // This stays null when the login fails, so the field resolves to null and no logout is
        // queued.
        PortalSystem portalPortal = null;
        admin.login(login,password,request);
        if(admin.isLoggedIn()){
            portalPortal = new PortalSystem(beanHelper);
            // log out once the query has completed
            Runnable runAfterUse = ()->{
                admin.logout();
            };
            cleanup.add(runAfterUse);
        }
        return portalPortal;
    }
}
