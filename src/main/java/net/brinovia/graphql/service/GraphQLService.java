/*
 * Builds one shared GraphQL engine from a schema IDL stream and runs queries against it.
 * initInstance must be called first: getInstance returns null until then, and each later call
 * replaces the shared instance. The constructor reads the whole stream, parses it, and wires a
 * data fetcher for each class annotated with GraphQLQueryResolver, creating one new instance per
 * listed parent type. executeGraph stores the session, request, response and cleanup list under
 * the GraphQLConst keys so fetchers can read them from the context.
 */
package net.brinovia.graphql.service;

import static net.brinovia.graphql.util.GraphQLConst.CTX_CLEANUP;
import static net.brinovia.graphql.util.GraphQLConst.CTX_REQUEST;
import static net.brinovia.graphql.util.GraphQLConst.CTX_RESPONSE;
import static net.brinovia.graphql.util.GraphQLConst.CTX_SESSION;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.brinovia.graphql.annotation.GraphQLQueryResolver;

import org.reflections.Reflections;

public class GraphQLService {

    /**
     * Records only the reflective construction failures from loadAllAnotations, and logs them with
     * no message.
     */
    private Logger logger = Logger.getLogger(GraphQLService.class.getName());
    private GraphQL graphQL;

    private static GraphQLService gService;

    /**
     * Builds the GraphQL engine from the schema IDL read from the stream.
     * Nothing is built when the stream is missing or empty.
     *
     * @param input the schema IDL
     */
    private GraphQLService(InputStream input) {
        SchemaParser schemaParser = new SchemaParser();
        String schema = null;
        if (input != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            // Decodes with the platform default charset and joins lines with "\n", so line-ending
            // style does not reach the parser and a trailing newline is dropped.
            schema = reader.lines().collect(Collectors.joining("\n"));
        }
        // A zero-byte stream gives an empty string, so graphQL stays null and every later
        // executeGraph call returns null from its catch block.
        if (schema != null && schema.length() > 0) {
            TypeDefinitionRegistry typeDefinitionRegistry = schemaParser.parse(schema);

            RuntimeWiring.Builder rBuilder = RuntimeWiring.newRuntimeWiring();
            
            // Fetchers must be registered before build(), because the wiring is fixed once it is
            // built.
            loadAllAnotations(rBuilder);

            RuntimeWiring runtimeWiring = rBuilder.build();
            SchemaGenerator schemaGenerator = new SchemaGenerator();

            GraphQLSchema graphQLSchema = schemaGenerator.makeExecutableSchema(typeDefinitionRegistry, runtimeWiring);

            graphQL = GraphQL.newGraphQL(graphQLSchema)
                    .build();
        }
    }

    /**
     * Registers an instance of every class annotated with
     * {@link GraphQLQueryResolver} as the data fetcher of its field on each of
     * its parent types.
     *
     * @param rBuilder the wiring to register the data fetchers with
     * @return always {@code null}
     */
    private List loadAllAnotations(RuntimeWiring.Builder rBuilder) {
        String packageName = "net.brinovia.graphql";
        final ClassLoader loader = this.getClass().getClassLoader();
        // Scans the classpath for each class whose package starts with this prefix.
        final Reflections ref = new Reflections(packageName);
        for (final Class<?> cl : ref.getTypesAnnotatedWith(GraphQLQueryResolver.class)) {
            GraphQLQueryResolver findable = cl.getAnnotation(GraphQLQueryResolver.class);

            try {
                for (String parent : findable.parents()) {
                    // Calls the first declared constructor with no arguments, so that constructor
                    // must take none. A class that does not implement DataFetcher fails the cast
                    // with a ClassCastException that these catches do not handle.
                    DataFetcher obj = (DataFetcher) cl.getDeclaredConstructors()[0].newInstance(null);

                    // For example, parents {"Query","Product"} with field "items" wires two
                    // separate instances, one on each type.
                    rBuilder = rBuilder.type(parent, builder -> builder.dataFetcher(findable.field(), obj));
                }
            } catch (InstantiationException ex) {
                // A failing constructor skips the remaining parents of this class, but other
                // annotated classes still load.
                logger.log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                logger.log(Level.SEVERE, null, ex);
            } catch (IllegalArgumentException ex) {
                logger.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                logger.log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    public static void initInstance(InputStream inputStream) {
        gService = new GraphQLService(inputStream);
    }

    public static GraphQLService getInstance() {
        return gService;
    }

    public ExecutionResult executeGraph(HttpServletRequest request, HttpServletResponse response, String query, Map<String, Object> variables, List<Runnable> cleanupCallbacks) {
        // Passing false keeps a query from creating a session, so CTX_SESSION is absent when none
        // exists yet.
        HttpSession session = request.getSession(false);
        GraphQLContext.Builder cBuilder = GraphQLContext.newContext();
        if (session != null) {
            cBuilder = cBuilder.of(CTX_SESSION, session);
        }
        cBuilder = cBuilder.of(CTX_REQUEST, request);

        cBuilder = cBuilder.of(CTX_RESPONSE, response);

        // When no list is given, the key is left out of the context.
        if (cleanupCallbacks != null) {
            cBuilder = cBuilder.of(CTX_CLEANUP, cleanupCallbacks);
        }

        ExecutionInput.Builder builder = ExecutionInput.newExecutionInput()
                .query(query);

        // An empty map is treated the same as no variables.
        if (variables != null && variables.size() > 0) {
            builder = builder.variables(variables);
        }

        builder = builder.context(cBuilder.build());

        try {
            return graphQL.execute(builder.build());
        } catch (Exception e) {
            // Any exception, including the NullPointerException raised when no schema was built,
            // reaches the caller as a null result.
            return null;
        }
    }

}
