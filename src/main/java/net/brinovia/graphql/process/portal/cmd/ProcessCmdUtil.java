/*
 * Static helpers that turn GraphQL arguments into command objects through one shared Jackson
 * ObjectMapper. They then run a command by forwarding a wrapped request to a JSP and capture the
 * JSP's output in a fresh response.
 */
package net.brinovia.graphql.process.portal.cmd;

import com.fasterxml.jackson.databind.ObjectMapper;

import graphql.schema.DataFetchingEnvironment;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpServletResponse;

public class ProcessCmdUtil
{
    private ProcessCmdUtil()
    {
    }
    private static ObjectMapper mapper = new ObjectMapper();

    public static <T> T convertValue(PageCmd pageCmd, Class<T> pojo)
    {
        return mapper.convertValue(pageCmd,pojo);
    }
    /**
     * Binds the named GraphQL argument onto the bean properties of the given class; a missing
     * argument yields null.
     */
    public static <T> T convertValue(DataFetchingEnvironment env, String argName, Class<T> pojo)
    {
        return mapper.convertValue(env.getArgument(argName),pojo);
    }

    public static ProcessHttpServletResponse process(String processJSP, HttpServletRequest request, BeanHelper helper, PageCmd cmd) throws ServletException, IOException
    {
        ProcessHttpServletResponse response = new ProcessHttpServletResponse();
        RequestDispatcher rd = request.getRequestDispatcher(processJSP);
        /* Reuse the request if it is already wrapped, otherwise wrap it */
        if (request instanceof ProcessHttpServletRequest) {
            cmd.updateRequest(helper,(ProcessHttpServletRequest)request);
            rd.forward(request,response);
        }
        else {
            ProcessHttpServletRequest newRequest = new ProcessHttpServletRequest(request);
            cmd.updateRequest(helper,newRequest);
            rd.forward(newRequest,response);
        }
        return response;
    }
}
