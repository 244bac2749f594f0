package net.brinovia.graphql.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Wraps the GraphQL request before it is forwarded to a JSP: parameters added with addPrameter
 * take the place of the request's own parameters of that name, and the wrapper has a session of
 * its own (ProcessHttpSession).
 */
public class ProcessHttpServletRequest extends HttpServletRequestWrapper {

    private final Map<String, String[]> addedParameters = new LinkedHashMap<>();
    private final ProcessHttpSession session;

    public ProcessHttpServletRequest(HttpServletRequest request) {
        super(request);
        session = new ProcessHttpSession(request.getServletContext());
    }

    /**
     * A null value adds nothing. Returns this wrapper, so calls can be chained.
     */
    public ProcessHttpServletRequest addPrameter(String name, String value) {
        if (value != null) {
            addedParameters.put(name, new String[] {value});
        }
        return this;
    }

    @Override
    public String getParameter(String name) {
        String[] values = addedParameters.get(name);
        return values != null ? values[0] : super.getParameter(name);
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = addedParameters.get(name);
        return values != null ? values.clone() : super.getParameterValues(name);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        Map<String, String[]> map = new LinkedHashMap<>(super.getParameterMap());
        map.putAll(addedParameters);
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(getParameterMap().keySet());
    }

    @Override
    public ProcessHttpSession getSession() {
        return session;
    }

    @Override
    public ProcessHttpSession getSession(boolean create) {
        return session;
    }
}
