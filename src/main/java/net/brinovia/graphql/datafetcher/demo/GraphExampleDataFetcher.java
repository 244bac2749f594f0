/*
 * Resolves the "example" field under Query by returning a new, default-constructed GraphExample on
 * every call. The environment is not read.
 */
package net.brinovia.graphql.datafetcher.demo;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.example.GraphExample;

@GraphQLQueryResolver(field = "example", parents = "Query")
public class GraphExampleDataFetcher implements DataFetcher<GraphExample> {
    @Override
    public GraphExample get(DataFetchingEnvironment environment) throws Exception {
        GraphExample helloWorld = new GraphExample();
        return helloWorld;
    }
}
