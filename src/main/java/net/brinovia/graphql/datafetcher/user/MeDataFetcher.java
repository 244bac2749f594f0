/*
 * Resolves the "me" field by wrapping, in a User, the HTTP session that the context holds under
 * "__session__". Unlike the login fields, it takes no arguments, performs no login and queues no
 * cleanup.
 */
package net.brinovia.graphql.datafetcher.user;

import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import javax.servlet.http.HttpSession;

import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.user.User;

@GraphQLQueryResolver(field = "me")
public class MeDataFetcher implements DataFetcher<User> {
    @Override
    public User get(DataFetchingEnvironment environment) throws Exception {
        GraphQLContext context = environment.getContext();
        HttpSession session = (HttpSession) context.get("__session__");
        User loggedInUser = new User(session);
        return loggedInUser;
    }
}
