package net.brinovia.testsupport;

import graphql.ExecutionResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.brinovia.graphql.service.GraphQLService;

/**
 * A POST to /graphql/api on localhost, a session and a response, as plain java.lang.reflect
 * proxies (no servlet container is on the test classpath). Calls they don't answer give null,
 * false or 0. Also the GraphQL engine as the start builds it, from the site's shipped schema.
 */
public final class FakeHttp {
	private FakeHttp() {
	}

	/** Builds the engine from WEB-INF/schema.graphqls of the site that TestSite loaded. */
	public static void startEngine() {
		try (InputStream schema = Files.newInputStream(TestSite.load().resolve("WEB-INF/schema.graphqls"))) {
			GraphQLService.initInstance(schema);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the query through the engine, as the servlet does, with this session (may be null). */
	public static ExecutionResult query(String query, HttpSession session, List<Runnable> cleanup) {
		return GraphQLService.getInstance().executeGraph(post("", session), response(new StringWriter()), query, null,
				cleanup);
	}

	/** A session holding these attributes. */
	public static HttpSession session(Map<String, Object> attributes) {
		Map<String, Object> attrs = new HashMap<>(attributes);
		return proxy(HttpSession.class, (name, args) -> switch (name) {
			case "getId" -> "test-session";
			case "getAttribute" -> attrs.get(args[0]);
			case "setAttribute" -> attrs.put((String) args[0], args[1]);
			case "removeAttribute" -> attrs.remove(args[0]);
			default -> null;
		});
	}

	/** A POST with this body; getSession(false) gives the session, which may be null. */
	public static HttpServletRequest post(String body, HttpSession session) {
		HttpSession created = session != null ? session : session(Map.of());
		Map<String, Object> attrs = new HashMap<>();
		return proxy(HttpServletRequest.class, (name, args) -> switch (name) {
			case "getAttribute" -> attrs.get(args[0]);
			case "setAttribute" -> attrs.put((String) args[0], args[1]);
			case "getMethod" -> "POST";
			case "getProtocol" -> "HTTP/1.1";
			case "getServerName" -> "localhost";
			case "getRequestURI", "getServletPath" -> "/graphql/api";
			case "getContextPath" -> "";
			case "getReader" -> new BufferedReader(new StringReader(body));
			case "getParameterMap" -> Collections.emptyMap();
			case "getParameterNames", "getHeaderNames", "getAttributeNames" -> Collections.emptyEnumeration();
			case "getSession" -> args == null || (Boolean) args[0] ? created : session;
			default -> null;
		});
	}

	/** A response whose writer prints into out. */
	public static HttpServletResponse response(StringWriter out) {
		PrintWriter writer = new PrintWriter(out, true);
		return proxy(HttpServletResponse.class, (name, args) -> "getWriter".equals(name) ? writer : null);
	}

	private interface Answer {
		Object answer(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
			Object value = answer.answer(m.getName(), args);
			if (value != null || !m.getReturnType().isPrimitive() || m.getReturnType() == void.class) {
				return m.getReturnType() == void.class ? null : value;
			}
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == long.class ? 0L : 0;
		});
	}
}
