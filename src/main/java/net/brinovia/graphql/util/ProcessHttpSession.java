/*
 * Keeps session attributes in memory for one forwarded request, apart from the caller's real
 * session. Attributes are held in a concurrent map, the id is random, and the times are fixed at
 * construction. Nothing expires and no listeners are called. Invalidate only empties the map, and
 * the object stays usable afterwards.
 */
package net.brinovia.graphql.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * A session of its own for a request that the GraphQL layer forwards to a JSP: the session
 * beans it sets reach that JSP without touching the caller's HTTP session.
 */
public class ProcessHttpSession implements HttpSession {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why setAttribute removes the entry
     * on a null value; a null name throws NullPointerException in each method that takes an
     * attribute name.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    /**
     * A new random UUID is drawn for each instance, so every wrapper carries its own id.
     */
    private final String id = UUID.randomUUID().toString();
    private final long creationTime = System.currentTimeMillis();
    private final ServletContext servletContext;
    /**
     * This value is only stored and reported; it starts at 0 and never causes the session to
     * expire.
     */
    private int maxInactiveInterval;

    public ProcessHttpSession(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLastAccessedTime() {
        // The access time is never updated, so it always equals the creation time.
        return creationTime;
    }

    @Override
    public ServletContext getServletContext() {
        return servletContext;
    }

    @Override
    public void setMaxInactiveInterval(int interval) {
        maxInactiveInterval = interval;
    }

    @Override
    public int getMaxInactiveInterval() {
        return maxInactiveInterval;
    }

    @Override
    @Deprecated
    public HttpSessionContext getSessionContext() {
        return null;
    }

    @Override
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    @Deprecated
    public Object getValue(String name) {
        return getAttribute(name);
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        // Enumerates the live key set of the concurrent map, which tolerates attributes being
        // changed while the enumeration is in progress.
        return Collections.enumeration(attributes.keySet());
    }

    @Override
    @Deprecated
    public String[] getValueNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    /**
     * A null value removes the attribute, as the servlet API defines.
     */
    @Override
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    @Deprecated
    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    @Override
    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    @Override
    @Deprecated
    public void removeValue(String name) {
        removeAttribute(name);
    }

    @Override
    public void invalidate() {
        attributes.clear();
    }

    @Override
    public boolean isNew() {
        return true;
    }
}
