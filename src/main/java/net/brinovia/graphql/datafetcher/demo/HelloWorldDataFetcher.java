/*
 * Resolves the "hello" field at the Query root and on User objects, choosing its text from the
 * parent object that graphql-java passes as the source.
 */
package net.brinovia.graphql.datafetcher.demo;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.user.User;

@GraphQLQueryResolver(field = "hello", parents = {"User","Query"})
public class HelloWorldDataFetcher implements DataFetcher<String> {
    @Override
    public String get(DataFetchingEnvironment environment) throws Exception {
        Object obj = environment.getSource();
        // At the root there is no parent, so the source is null and the plain greeting is
        // returned.
        if(obj == null){
            return "world";
        }
        if(obj instanceof  User){
            User user = (User) obj;
            return user.getName();
        }
        // Any other parent is turned into text through string concatenation, which calls the
        // object's toString.
        return "world from "+obj+" class";
    }
}
