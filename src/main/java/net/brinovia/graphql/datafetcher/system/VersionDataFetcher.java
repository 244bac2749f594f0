/*
 * Resolves the "version" field by returning the string from the static eclSystem.getVersion(). It
 * reads no arguments or context and needs no login.
 */
package net.brinovia.graphql.datafetcher.system;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import net.brinovia.eclSystem;
import net.brinovia.graphql.annotation.GraphQLQueryResolver;

@GraphQLQueryResolver(field = "version")
public class VersionDataFetcher implements DataFetcher<String> {

    @Override
    public String get(DataFetchingEnvironment environment) {
        return eclSystem.getVersion();
    }
}
