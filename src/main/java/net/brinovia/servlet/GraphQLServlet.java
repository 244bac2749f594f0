package net.brinovia.servlet;

import com.fasterxml.jackson.databind.ObjectMapper;

import graphql.ExecutionResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.graphql.service.GraphQLService;

/**
 * The GraphQL endpoint: a POST of {"query": ..., "variables": {...}} answers with the result as
 * JSON. It sits two path levels deep because the fetchers forward to "../silver/*.jsp". The
 * logouts that the fetchers queue run after the answer is written.
 */
@WebServlet("/graphql/api")
public class GraphQLServlet extends HttpServlet {

    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    @SuppressWarnings("unchecked")
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Map<String, Object> body = mapper.readValue(request.getReader(), Map.class);
        List<Runnable> cleanup = new ArrayList<>();
        try {
            ExecutionResult result = GraphQLService.getInstance().executeGraph(request, response,
                    (String) body.get("query"), (Map<String, Object>) body.get("variables"), cleanup);
            if (result == null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            response.setContentType("application/json;charset=UTF-8");
            mapper.writeValue(response.getWriter(), result.toSpecification());
        } finally {
            cleanup.forEach(Runnable::run);
        }
    }
}
