/*
 * Holds the string keys for the GraphQL execution context, where the session, request, response
 * and cleanup callbacks are stored.
 */
package net.brinovia.graphql.util;

public final class GraphQLConst {

    public static final String CTX_SESSION = "__session__";
    public static final String CTX_REQUEST = "__request__";
    public static final String CTX_RESPONSE = "__response__";
    public static final String CTX_CLEANUP = "__cleanup__";
    public static final String CTX_COMMAND = "__command__";

}
